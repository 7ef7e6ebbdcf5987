/*
 * Finds the current leader of a named component by scanning the child znodes under a fixed leaders
 * path in ZooKeeper. It lists the children once, reads each child's data, and returns the second
 * space-separated token from the first child whose data contains "Yes". If no child qualifies, it
 * pauses half a second and rescans the same list. After two passes without a match it returns
 * null.
 */
package com.brimera.prism.base.zk;

import java.util.List;

import org.apache.zookeeper.data.Stat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZeusOperationsImpl implements IZeusOperations {
  private static final Logger logger = LoggerFactory.getLogger(ZeusOperationsImpl.class);
  private static final String ZNODE_PATH_FOR_LEADERS = "/appliance/logical/leaders/";
  /**
   * Number of scan passes over the children; each pass that finds no leader is followed by a 500
   * ms sleep, the last one included.
   */
  private static final int MAX_RETRY_COUNT = 2;
  private static final String checkLeader = "Yes";
  private ICloseDisabledZkConnection zkClient;

  public ZeusOperationsImpl(final ICloseDisabledZkConnection pZkClient) {
    zkClient = pZkClient;
  }

  @Override
  public String fetchLeader(final String pComponentName)
      throws ZkClientConnectException {
    String leader = null;

    if (pComponentName == null || pComponentName.trim().length() == 0) {
      throw new IllegalArgumentException("Component name not specified");
    }

    try {
      // For component "arithmos" this gives "/appliance/logical/leaders/arithmos".
      String zNodeLeaderPath = String.format("%s%s", ZNODE_PATH_FOR_LEADERS, pComponentName);
      // Children are listed only once, so the second pass rereads the data of the same child
      // names.
      List<String> serviceLeaderSubNodes = zkClient.getChildren(zNodeLeaderPath);

      logger.debug("znode {} has {} children", zNodeLeaderPath, serviceLeaderSubNodes.size());

      for (int i = MAX_RETRY_COUNT; i > 0; i--) {
        for (String serviceLeaderSubNode : serviceLeaderSubNodes) {
          Stat stat = new Stat();
          String zNodeLeaderData = String.format("%s/%s", zNodeLeaderPath, serviceLeaderSubNode);
          byte[] data = zkClient.getData(zNodeLeaderData, stat);

          // new String decodes with the platform default charset.
          String serviceLeaderSubNodeData =
              (data != null) ? new String(data) : null;
          logger.debug("Data on node {} is {}", zNodeLeaderData, serviceLeaderSubNodeData);
          // contains matches "Yes" anywhere in the data. For data "Yes nodeA" the split gives
          // ["Yes", "nodeA"] and "nodeA" is returned, while data "Yes" alone has one token and is
          // passed over.
          if (serviceLeaderSubNodeData != null && serviceLeaderSubNodeData.contains(checkLeader)) {

            logger.debug("Leader node found at {} with data {}", zNodeLeaderData, serviceLeaderSubNodeData);

            // The leader details are the second space-separated token of the node data.
            if (serviceLeaderSubNodeData.split(" ").length > 1) {
              leader = serviceLeaderSubNodeData.split(" ")[1];
              logger.debug("Leader details for {} are {}", pComponentName, leader);
              return leader;
            }

          }
        }

        logger.debug("Could not find leader, retrying after 0.5 second.");
        Thread.sleep(500);
      }
    } catch (ZkClientConnectException e) {
      // Rewrapped so the checked connection failure still reaches the caller; everything else,
      // including an interrupted sleep, becomes a RuntimeException.
      throw new ZkClientConnectException(e);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    return leader;
  }

}
