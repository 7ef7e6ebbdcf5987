/*
 * Splits the comma-separated mapping text, reads this cluster's live vStore names from zeus, then
 * edits the remote site's vStore map inside RemoteSiteCommand.change, which writes the site back
 * and returns it. Each pair is checked inside the change, so a bad pair throws before the site is
 * written. In that case no earlier pair of the same call takes effect either.
 */
package com.brimera.prism.commands.dr;

import com.brimera.prism.adapter.service.ZeusConfigurationImpl;
import com.brimera.prism.commands.appliance.configuration.ZeusCommand;
import com.brimera.prism.dto.dr.RemoteSiteDTO;
import com.brimera.util.base.CommandException;
import com.brimera.util.base.ValidationException;
import com.brimera.zeus.protobuf.Configuration.ConfigurationProto.VStore;
import com.google.common.base.Splitter;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Setter;

/**
 * Maps vStores of this cluster to vStores of a remote site ("local:remote", several separated by
 * commas), or unmaps them ("local", several separated by commas). A local vStore must exist here
 * (and not be marked for removal); one not mapped is not unmapped.
 */
public class MapUnmapVStore extends RemoteSiteCommand<String> {

  @Setter
  private ZeusConfigurationImpl zeusConfiguration;

  private String vStores;
  private boolean map;

  public void init(String remoteSiteName, String vStores, boolean map) {
    setParameter(remoteSiteName);
    this.vStores = vStores;
    this.map = map;
  }

  @Override
  protected RemoteSiteDTO doExecute() throws CommandException {
    // Blanks around items are trimmed and empty items dropped, so "a:b, ,c:d" gives two pairs.
    // Text made only of commas gives none and leaves the map as it was.
    List<String> pairs = Splitter.on(',').trimResults().omitEmptyStrings()
        .splitToList(required(vStores, "vStore mapping"));
    // Read once, before the change; vStores flagged to remove count as absent.
    Set<String> local = ZeusCommand.read(zeusConfiguration).getVstoreListList().stream()
        .filter(vStore -> !vStore.getToRemove()).map(VStore::getVstoreName)
        .collect(Collectors.toSet());
    return change(getParameter(), site -> {
      for (String pair : pairs) {
        // When unmapping, only the first part is used, so "a:b" unmaps a. When mapping, "a:b:c"
        // has three parts and is refused.
        List<String> names = Splitter.on(':').trimResults().splitToList(pair);
        if (!map) {
          if (!site.containsVstoreNameMap(names.get(0))) {
            throw new ValidationException("Remote site " + site.getRemoteName()
                + " maps no vStore " + names.get(0));
          }
          site.removeVstoreNameMap(names.get(0));
        } else if (names.size() != 2 || names.get(1).isEmpty()) {
          throw new ValidationException("The vStore mapping " + pair + " is not local:remote");
        } else if (!local.contains(names.get(0))) {
          throw new ValidationException("vStore " + names.get(0) + " does not exist");
        } else {
          site.putVstoreNameMap(names.get(0), names.get(1));
        }
      }
    });
  }
}
