/*
 * Groups four independent pieces of tunnel state: the HTTP proxy, the service center, and two
 * CommunicationStatusDTO values for connection and transport. There is no validation or derived
 * state, so any field may be null.
 */
package com.brimera.prism.dto.appliance.configuration;

import com.brimera.prism.dto.base.CommunicationStatusDTO;

/**
 * DTO used for fetching and configuring the Http Proxy
 * information related to external Service Centres
 */
public class RemoteTunnelDetailsDTO
{
    private HttpProxyDTO httpProxy;
    private ServiceCenterDTO serviceCenter;
    /**
     * Connection and transport status share a type but are set and read separately, and nothing
     * here keeps them consistent with each other.
     */
    private CommunicationStatusDTO connectionStatus;
    private CommunicationStatusDTO transportStatus;

    public void setHttpProxy(HttpProxyDTO httpProxy)
    {
        this.httpProxy = httpProxy;
    }

    public void setServiceCenter(ServiceCenterDTO serviceCenter)
    {
        this.serviceCenter = serviceCenter;
    }

    public void setConnectionStatus(CommunicationStatusDTO connectionStatus)
    {
        this.connectionStatus = connectionStatus;
    }

    public void setTransportStatus(CommunicationStatusDTO transportStatus)
    {
        this.transportStatus = transportStatus;
    }

    public HttpProxyDTO getHttpProxy()
    {
        return httpProxy;
    }

    public ServiceCenterDTO getServiceCenter()
    {
        return serviceCenter;
    }

    public CommunicationStatusDTO getConnectionStatus()
    {
        return connectionStatus;
    }

    public CommunicationStatusDTO getTransportStatus()
    {
        return transportStatus;
    }
}
