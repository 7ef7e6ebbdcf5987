package com.brimera.net;

import com.google.protobuf.BlockingRpcChannel;

/**
 * Stand-in for the maker's RPC client type: a channel that generated blocking stubs call through.
 */
public interface RpcClient extends BlockingRpcChannel {
}
