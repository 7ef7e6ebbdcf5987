package com.brimera.prism.base.zk;

/**
 * Service discovery operation to fetch the current leader of a service.
 */
public interface IZeusOperations {

    /**
     * Fetch details of the current leader for the given service.
     *
     * @param serviceName name of the service which we want to discover service detail.
     * @return current leader details
     * @throws ZkClientConnectException
     */
    String fetchLeader(String serviceName) throws ZkClientConnectException;
}
