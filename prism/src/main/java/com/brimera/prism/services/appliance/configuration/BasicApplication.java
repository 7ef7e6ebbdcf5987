/*
 * Supplies a JAX-RS application with its resource classes, found by a Reflections scan for types
 * carrying the Swagger Api annotation. setResourcePackage must be called before getClasses, since
 * the scan reads that field.
 */
package com.brimera.prism.services.appliance.configuration;

import com.wordnik.swagger.annotations.Api;

import java.util.Collections;
import java.util.Set;

import javax.ws.rs.core.Application;

import org.reflections.Reflections;
import org.reflections.scanners.SubTypesScanner;
import org.reflections.scanners.TypeAnnotationsScanner;
import org.reflections.util.ClasspathHelper;
import org.reflections.util.ConfigurationBuilder;

/*********************
 * Basic Swagger Application class.
 *
 * Finds the api resources by scanning only the configured resource package
 * for classes annotated with Api, using the Reflections utility.
 *********************/
public class BasicApplication extends Application {

    private String resourcePackage;

    @Override
    public Set<Class<?>> getClasses() {

    	// Scans the classpath URLs that ClasspathHelper resolves for resourcePackage; the
    	// type-annotation scanner is what lets getTypesAnnotatedWith answer below.
    	final ConfigurationBuilder config = new ConfigurationBuilder()
                	.setUrls(ClasspathHelper.forPackage(resourcePackage))
                	.setScanners(new TypeAnnotationsScanner(), new SubTypesScanner());
        final Reflections reflections = new Reflections(config);
        final Set<Class<?>> classes = reflections.getTypesAnnotatedWith(Api.class);

        return classes;
    }

    @Override
    public Set<Object> getSingletons(){
    	// Empty, so the runtime gets its resources only from getClasses.
    	return Collections.emptySet();
    }

    public void setResourcePackage(String resourcePackage) {
        this.resourcePackage = resourcePackage;
    }

    public String getResourcePackage() {
        return resourcePackage;
    }


}
