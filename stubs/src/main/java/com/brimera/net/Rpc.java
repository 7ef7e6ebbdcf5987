package com.brimera.net;

import com.brimera.net.RpcProto.RpcResponseHeader.RpcStatus;
import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;

/**
 * Stand-in for the maker's RPC controller. One instance serves one call; after the call it holds
 * the RPC status, the application error code and the error text that the server (or the
 * transport) reported.
 */
public class Rpc implements RpcController {

  private RpcStatus responseRpcStatus = RpcStatus.kNoError;
  private int responseAppError;
  private String errorText;

  public RpcStatus getResponseRpcStatus() {
    return responseRpcStatus;
  }

  public int getResponseAppError() {
    return responseAppError;
  }

  void setResponse(RpcStatus status, int appError, String detail) {
    this.responseRpcStatus = status;
    this.responseAppError = appError;
    this.errorText = detail;
  }

  @Override
  public void reset() {
    setResponse(RpcStatus.kNoError, 0, null);
  }

  @Override
  public boolean failed() {
    return responseRpcStatus != RpcStatus.kNoError;
  }

  @Override
  public String errorText() {
    return errorText;
  }

  @Override
  public void startCancel() {
    setResponse(RpcStatus.kCanceled, 0, "canceled");
  }

  @Override
  public void setFailed(String reason) {
    setResponse(RpcStatus.kAppError, responseAppError, reason);
  }

  @Override
  public boolean isCanceled() {
    return responseRpcStatus == RpcStatus.kCanceled;
  }

  @Override
  public void notifyOnCancel(RpcCallback<Object> callback) {
    // Calls are blocking; there is nothing to notify.
  }
}
