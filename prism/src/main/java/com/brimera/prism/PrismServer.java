package com.brimera.prism;

import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.apache.cxf.transport.servlet.CXFServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.filter.DelegatingFilterProxy;

/**
 * The program: an embedded Jetty serving the REST API at /api/v1 on the port given by the system
 * property prism.port (8080 by default). The Spring context (prism-context.xml) holds the
 * resources, their commands and the security filter chain.
 */
public final class PrismServer {

  public static final String API_PATH = "/api/v1";

  private PrismServer() {
  }

  public static void main(String[] args) throws Exception {
    start(Integer.getInteger("prism.port", 8080)).join();
  }

  /** Starts prism on port (0 takes a free one); the server's connector tells which. */
  public static Server start(int port) throws Exception {
    ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
    context.setContextPath("/");
    context.setInitParameter("contextConfigLocation", "classpath:prism-context.xml");
    context.addEventListener(new ContextLoaderListener());
    context.addFilter(new FilterHolder(new DelegatingFilterProxy("springSecurityFilterChain")),
        "/*", EnumSet.of(DispatcherType.REQUEST));
    context.addServlet(new ServletHolder(new CXFServlet()), API_PATH + "/*");
    Server server = new Server(port);
    server.setHandler(context);
    server.start();
    return server;
  }
}
