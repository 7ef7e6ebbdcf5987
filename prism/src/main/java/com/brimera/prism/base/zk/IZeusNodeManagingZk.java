package com.brimera.prism.base.zk;

/**
 * T is the node type. Every method may block and reports znode failures as
 * ProtobufZNodeManagementException.
 */
public interface  IZeusNodeManagingZk<T> {

     /** Method signature for fetching node of type T */

     T get() throws InterruptedException, ProtobufZNodeManagementException;

     /** Method to update node of type T */
     boolean update(T node)throws InterruptedException, ProtobufZNodeManagementException;

     /** Method to create node of type T */
     boolean create(T node)throws InterruptedException, ProtobufZNodeManagementException;

     /** Method to create or update node of type T */
     boolean createOrUpdate(T node)throws InterruptedException, ProtobufZNodeManagementException;

}
