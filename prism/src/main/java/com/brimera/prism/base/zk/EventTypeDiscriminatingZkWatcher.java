/*
 * Routes ZooKeeper watch events to two optional listeners: session events of type None go to the
 * connection-state listener by state, and node events go to the node-state listener with the
 * event's path. Events whose listener is null pass without effect.
 */
package com.brimera.prism.base.zk;

import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;

public class EventTypeDiscriminatingZkWatcher implements Watcher {

  private final IZkConnectionStateListener connectionStateListener;
  private final IZkNodeStateListener nodeStateListener;

  public EventTypeDiscriminatingZkWatcher(
      final IZkConnectionStateListener connStateListener,
      IZkNodeStateListener nodeStateListener) {
    this.connectionStateListener = connStateListener;
    this.nodeStateListener = nodeStateListener;
  }

  public void process(WatchedEvent event) {
    final String path = event.getPath();
    // Session events carry no path; states other than the four handled, such as read-only or SASL
    // events, reach default and are dropped.
    if (event.getType() == Watcher.Event.EventType.None && connectionStateListener != null) {
      switch (event.getState()) {
        case SyncConnected:
          connectionStateListener.connected();
          break;
        case AuthFailed:
          connectionStateListener.authFailed();
          break;
        case Disconnected:
          connectionStateListener.disconnected();
          break;
        case Expired:
          connectionStateListener.expired();
          break;
        default:
          break;
      }
    } else if (event.getType() == Watcher.Event.EventType.NodeCreated &&
        nodeStateListener != null) {
      // Each node event hands over the path read at the top of process.
      nodeStateListener.nodeCreated(path);

    } else if (event.getType() == Watcher.Event.EventType.NodeDeleted &&
        nodeStateListener != null) {
      nodeStateListener.nodeDeleted(path);

    } else if (event.getType() == Watcher.Event.EventType.NodeDataChanged &&
        nodeStateListener != null) {
      nodeStateListener.nodeDataChanged(path);

    } else if (event.getType() == Watcher.Event.EventType.NodeChildrenChanged &&
        nodeStateListener != null) {
      nodeStateListener.nodeChildrenChanged(path);
    }
  }
}
