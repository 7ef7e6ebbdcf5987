/*
 * Keeps one ZooKeeper session to an ensemble, runs znode reads and writes on it and builds a new
 * session after expiry. forEnsemble constructs the client and connects before returning it. The
 * client is also its own connection-state listener: the watcher given to each new ZooKeeper calls
 * back into it to open the shared latch or clear the session reference. Each znode operation
 * checks its arguments, then loops: take the live session, run the call, wait on the latch after a
 * connection loss, reconnect after expiry, rethrow the KeeperException subtypes its signature
 * names and wrap any other exception in RuntimeException.
 */
package com.brimera.prism.base.zk;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.ACL;
import org.apache.zookeeper.data.Stat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BasicConnectionManagingZkClient
        implements ICloseEnabledZkConnection, IZkConnectionStateListener {

    private static final Logger logger =
            LoggerFactory.getLogger(BasicConnectionManagingZkClient.class);

    // default = 30 mins
    private static final int DEFAULT_SESSION_TIMEOUT = 1800000;

    // default = 30 secs
    private static final int DEFAULT_CONNECT_TIMEOUT = 30000;

    /**
     * Checked non-blank in the constructor and passed to every new ZooKeeper; it never changes
     * afterwards.
     */
    private final String connectString;

    /**
     * Volatile because liveZooKeeper() and the listener callbacks read it without the lock; null
     * means no session, set by connect() and cleared by expired() or reconnect().
     */
    private volatile ZooKeeper zooKeeper;
    /**
     * Replaced by connect() for each new session and by disconnected(), counted down by
     * connected(), disconnected() and authFailed(); operations that hit a connection loss wait on
     * whichever latch is current.
     */
    private CountDownLatch zkConnectLatch;

    /**
     * Private, so clients come from forEnsemble, which connects before handing one out; a null or
     * blank string is refused before any session is made.
     */
    private BasicConnectionManagingZkClient(String connectString) {

        if (connectString == null || connectString.trim().length() == 0) {
            throw new IllegalArgumentException("Connect string not specifed");
        }
        this.connectString = connectString;
    }

    /**
     * Builds a session only when zooKeeper is null. It then blocks until connected(),
     * disconnected() or authFailed() opens the latch. A failed auth leaves the state not alive,
     * which ends in ZkClientConnectException, as does an ensemble that gives no connection event
     * within DEFAULT_CONNECT_TIMEOUT; that session is closed and cleared, so the next call builds
     * a new one. The listener methods are not synchronized, so the event thread can open the
     * latch while this lock is held.
     */
    private synchronized void connect()
            throws InterruptedException, ZkClientConnectException {
        if (zooKeeper == null) {
            zkConnectLatch = new CountDownLatch(1);

            try {
                zooKeeper = new ZooKeeper(connectString, DEFAULT_SESSION_TIMEOUT,
                        new EventTypeDiscriminatingZkWatcher(this, null));

                // Example: an ensemble that never answers leaves the count at 1, so await returns
                // false after 30000 ms.
                if (!zkConnectLatch.await(DEFAULT_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)) {
                    zooKeeper.close();
                    zooKeeper = null;
                    throw new ZkClientConnectException("No connection to Zk ensemble, "
                            + connectString + ", within " + DEFAULT_CONNECT_TIMEOUT + " ms");
                }

                if (!zooKeeper.getState().isAlive()) {
                    throw new ZkClientConnectException(zooKeeper.getState().name());
                }
            } catch (IOException e) {
                logger.error("Connection to Zk ensemble, {} ,failed: ", connectString, e);
                throw new ZkClientConnectException(e);
            }
        }
    }

    /** The current session, built first when expired() has cleared it. */
    private ZooKeeper liveZooKeeper() throws InterruptedException, ZkClientConnectException {
        // The volatile field is read once per pass so the null test and the returned handle are
        // the same object; the loop repeats because expired() can clear the field again right
        // after connect() returns.
        ZooKeeper zk;
        while ((zk = zooKeeper) == null) {
            connect();
        }
        return zk;
    }

    /**
     * Example: two threads get SessionExpiredException on handle H1; the first clears it and
     * connect() builds H2, the second then finds H2 in place, keeps it, and its connect() does
     * nothing.
     */
    private synchronized void reconnect(ZooKeeper expiredZooKeeper)
            throws InterruptedException, ZkClientConnectException {
        if (zooKeeper == expiredZooKeeper) {
            zooKeeper = null;
        }
        connect();
    }

    /**
     * Leaves the reference set, so a later operation reuses this handle instead of building a new
     * session through connect().
     */
    @Override
    public synchronized void close() throws InterruptedException {
        if (zooKeeper != null && zooKeeper.getState().isAlive()) {
            zooKeeper.close();
        }
    }

    /**
     * Connecting here means a blank ensemble fails with IllegalArgumentException and an
     * unreachable one with ZkClientConnectException; the return type gives callers no close().
     */
    public static ICloseDisabledZkConnection forEnsemble(String ensemble)
            throws InterruptedException, ZkClientConnectException {
        final BasicConnectionManagingZkClient client = new BasicConnectionManagingZkClient(ensemble);
        client.connect();
        return client;
    }

    /**
     * Releases connect() and any operation parked after a connection loss.
     */
    @Override
    public void connected() {
        logger.debug("Connection to Zk ensemble, {}, successful/restored", connectString);
        // The first event may come before the constructor's result is assigned in connect().
        logger.debug("...with session id : {} ",
                zooKeeper == null ? null : Long.toHexString(zooKeeper.getSessionId()));
        zkConnectLatch.countDown();
    }

    /**
     * Counting down before replacing lets a connect() already waiting on this latch return instead
     * of sitting out the full timeout.
     */
    @Override
    public void disconnected() {
        logger.debug("Disconnected from Zk ensemble, {}", connectString);
        zkConnectLatch.countDown();
        // fresh latch so later waiters block until the connection is back
        zkConnectLatch = new CountDownLatch(1);
    }

    @Override
    public void authFailed() {
        logger.debug("Auth failed while connecting to Zk ensemble, {}", connectString);
        zkConnectLatch.countDown();
    }

    @Override
    public void expired() {
        logger.debug("Zk client session on Zk ensemble, {}, expired", connectString);
        // Clearing the reference is what lets connect() build a new session. connect() does
        // nothing while zooKeeper is non-null. A handle that is still alive belongs to a newer
        // session and is kept.
        final ZooKeeper zk = zooKeeper;
        if (zk != null && !zk.getState().isAlive()) {
            zooKeeper = null;
        }
    }

    /**
     * ZooKeeper fills the caller's stat with the node's metadata, hence the null check; no watch
     * is set, and a missing node is rethrown as NoNodeException.
     */
    @Override
    public byte[] getData(final String path, final Stat stat)
            throws InterruptedException, ZkClientConnectException, KeeperException.NoNodeException {

        if (path == null || path.trim().length() == 0) {
            throw new IllegalArgumentException("znode path not specified");
        }

        if (stat == null) {
            throw new NullPointerException("null stat instance passed");
        }

        while (true) {
            final ZooKeeper zk = liveZooKeeper();
            try {
                return zk.getData(path, false, stat);
            } catch (KeeperException.ConnectionLossException connectionLossException) {
                zkConnectLatch.await();
            } catch (KeeperException.SessionExpiredException sessionExpiredException) {
                reconnect(zk);
            } catch (KeeperException.NoNodeException noNodeException) {
                throw noNodeException;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * ZooKeeper writes only when version matches the node's current version, or for any version
     * when it is -1; a mismatch is rethrown as BadVersionException.
     */
    @Override
    public Stat setData(final String path, final byte data[], final int version)
            throws InterruptedException, ZkClientConnectException, KeeperException.NoNodeException,
            KeeperException.BadVersionException {

        if (path == null || path.trim().length() == 0) {
            throw new IllegalArgumentException("znode path not specified");
        }

        if (data == null || data.length == 0) {
            throw new IllegalArgumentException("data to set not specified");
        }

        while (true) {
            final ZooKeeper zk = liveZooKeeper();
            try {
                return zk.setData(path, data, version);
            } catch (KeeperException.ConnectionLossException connectionLossException) {
                zkConnectLatch.await();
            } catch (KeeperException.SessionExpiredException sessionExpiredException) {
                reconnect(zk);
            } catch (KeeperException.NoNodeException noNodeException) {
                throw noNodeException;
            } catch (KeeperException.BadVersionException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Returns the path ZooKeeper actually created, which for a sequential mode carries the
     * appended counter; an existing node is rethrown as NodeExistsException.
     */
    @Override
    public String create(final String path, final byte data[], final List<ACL> acls,
                         final CreateMode mode)
            throws KeeperException.NodeExistsException, ZkClientConnectException, InterruptedException {

        if (path == null || path.trim().length() == 0) {
            throw new IllegalArgumentException("znode path not specified");
        }

        if (data == null || data.length == 0) {
            throw new IllegalArgumentException("data to set not specified");
        }

        if (acls == null || acls.size() == 0) {
            throw new IllegalArgumentException("ACL not specified");
        }

        if (mode == null) {
            throw new NullPointerException("createMode not specified");
        }

        while (true) {
            final ZooKeeper zk = liveZooKeeper();
            try {
                return zk.create(path, data, acls, mode);
            } catch (KeeperException.ConnectionLossException connectionLossException) {
                zkConnectLatch.await();
            } catch (KeeperException.SessionExpiredException sessionExpiredException) {
                reconnect(zk);
            } catch (KeeperException.NodeExistsException nodeExistsException) {
                throw nodeExistsException;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A missing node gives null from ZooKeeper rather than an exception; with watch true the watch
     * goes to the session's watcher, whose node listener is null, so the later node event reaches
     * no listener.
     */
    @Override
    public Stat exists(final String path, final boolean watch)
            throws ZkClientConnectException, InterruptedException {

        if (path == null || path.trim().length() == 0) {
            throw new IllegalArgumentException("znode path not specified");
        }

        while (true) {
            final ZooKeeper zk = liveZooKeeper();
            try {
                return zk.exists(path, watch);
            } catch (KeeperException.ConnectionLossException connectionLossException) {
                // blocks thread
                zkConnectLatch.await();
            } catch (KeeperException.SessionExpiredException sessionExpiredException) {
                reconnect(zk);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Lists child names of path; a missing node is rethrown as is, while other KeeperExceptions
     * are wrapped.
     */
    @Override
    public List<String> getChildren(final String path)
            throws ZkClientConnectException, InterruptedException, KeeperException.NoNodeException {

        if (path == null || path.trim().length() == 0) {
            throw new IllegalArgumentException("znode path not specified");
        }

        while (true) {
            final ZooKeeper zk = liveZooKeeper();
            try {
                // no watch set
                return zk.getChildren(path, false);
            } catch (KeeperException.NoNodeException noNodeException) {
                throw noNodeException;
            } catch (KeeperException.ConnectionLossException connectionLossException) {
                zkConnectLatch.await();
            } catch (KeeperException.SessionExpiredException sessionExpiredException) {
                //new connection
                reconnect(zk);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Returns true whenever it returns; a version mismatch falls to the catch-all and arrives as a
     * RuntimeException wrapping BadVersionException.
     */
    @Override
    public boolean delete(final String path, final int version)
            throws ZkClientConnectException, InterruptedException, KeeperException.NoNodeException {

        if (path == null || path.trim().length() == 0) {
            throw new IllegalArgumentException("znode path not specified");
        }

        while (true) {
            final ZooKeeper zk = liveZooKeeper();
            try {
                zk.delete(path, version);
                return true;
            } catch (KeeperException.NoNodeException noNodeException) {
                throw noNodeException;
            } catch (KeeperException.ConnectionLossException connectionLossException) {
                zkConnectLatch.await();
            } catch (KeeperException.SessionExpiredException sessionExpiredException) {
                reconnect(zk);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Shows the connect string and the session state name, or a placeholder before the first
     * session.
     */
    public String toString() {
        return new ToStringBuilder(this)
                .append(connectString)
                .append(zooKeeper != null ? zooKeeper.getState().name() : "Client not initialized")
                .toString();
    }
}
