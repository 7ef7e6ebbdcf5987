/*
 * Drives the upgrade endpoints over HTTP through Harness and checks their JSON replies: per-type
 * configuration, chunked bundle uploads with offset and MD5 checks, downloads, cancelling,
 * deleting and firmware uploads matched against stored metadata. Each test uses its own bundle
 * name, so what one test leaves behind does not change what another asserts. Uploads go through
 * upload, which posts raw bytes as the admin. chunkPath builds the query the server checks each
 * chunk against, and status reads the transfer state from a reply body.
 */
package com.brimera.prism.services.upgrade;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brimera.prism.Harness;
import com.brimera.prism.Harness.Reply;
import com.google.common.hash.Hashing;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;

/** /upgrade end to end: bundles on local disk, catalogued in the stand-in's ZooKeeper. */
class UpgradeTest {

  /**
   * Content type for every upload, so the body is sent as raw bytes rather than encoded as JSON.
   */
  private static final String OCTETS = "application/octet-stream";

  /**
   * Harness.send is used instead of post so the chunk goes out unencoded under OCTETS, with admin
   * credentials.
   */
  private static Reply upload(String path, byte[] chunk) throws Exception {
    return Harness.send("POST", path, chunk, OCTETS, Harness.ADMIN, Harness.ADMIN_PASSWORD);
  }

  /**
   * Every chunk repeats the whole file's size and MD5, and offset says where this chunk starts; a
   * 1000-byte file sent as 400 then 600 bytes uses offsets 0 and 400.
   */
  private static String chunkPath(String name, byte[] file, String md5, long offset) {
    return "/upgrade/nos/softwares/" + name + "/upload?fileSize=" + file.length + "&md5Sum=" + md5
        + "&version=5.2&offset=" + offset;
  }

  /**
   * Seeding Random with the size makes the content repeat across runs for a given size, so
   * bytes(64) always yields the same bytes, and bytes(65) differs in both length and digest.
   */
  private static byte[] bytes(int size) {
    byte[] bytes = new byte[size];
    new Random(size).nextBytes(bytes);
    return bytes;
  }

  /**
   * Lower-case hex of the MD5 digest, the form sent as md5Sum and compared with the md5Sum in
   * replies.
   */
  private static String md5(byte[] bytes) {
    return Hashing.md5().hashBytes(bytes).toString();
  }

  private static String status(Reply reply) {
    return reply.body.get("status").getTextValue();
  }

  @Test
  void setsTheConfigurationPerTypeWithFirmwareTypesSharingOne() throws Exception {
    // Enabling automatic downloads for kvm leaves xen false, so each hypervisor type keeps its own
    // setting.
    String path = "/upgrade/hypervisor.kvm/configuration";
    assertFalse(Harness.get(path).body.get("enableAutomaticDownloads").getBooleanValue());
    Reply set = Harness.put(path, "{\"enableAutomaticDownloads\":true}");
    assertEquals(200, set.status, set.toString());
    assertTrue(Harness.get(path).body.get("enableAutomaticDownloads").getBooleanValue());
    assertFalse(Harness.get("/upgrade/hypervisor.xen/configuration").body
        .get("enableAutomaticDownloads").getBooleanValue());

    // After setting firmware.disk, firmware.nic reads true, so these firmware types read and write
    // one shared setting.
    Harness.put("/upgrade/firmware.disk/configuration", "{\"enableAutomaticDownloads\":true}");
    assertTrue(Harness.get("/upgrade/firmware.nic/configuration").body
        .get("enableAutomaticDownloads").getBooleanValue());
  }

  @Test
  void uploadsABundleInChunksCheckingOffsetsSizeAndMd5() throws Exception {
    // 1000 bytes split at 400 into a first chunk of 400 bytes and a second of 600.
    byte[] file = bytes(1000);
    byte[] first = Arrays.copyOf(file, 400);
    byte[] rest = Arrays.copyOfRange(file, 400, 1000);
    Reply started = upload(chunkPath("nos-up", file, md5(file), 0), first);
    assertEquals(200, started.status, started.toString());
    assertEquals("INPROGRESS", status(started));
    assertEquals(400, started.body.get("currentSizeInBytes").getLongValue());

    // Offset 500 would skip bytes 400 to 499, so the server refuses with 500 and names the offset
    // it expects; the transfer stays at 400, as the next upload shows.
    Reply skipped = upload(chunkPath("nos-up", file, md5(file), 500), rest);
    assertEquals(500, skipped.status);
    assertTrue(skipped.text.contains("waits for the offset 500"), skipped.text);

    // The chunk at 400 brings the total to 1000, equal to fileSize, after which the status is
    // COMPLETED and the stored bundle reports version 5.2 and its size.
    Reply done = upload(chunkPath("nos-up", file, md5(file), 400), rest);
    assertEquals("COMPLETED", status(done), done.text);
    Reply got = Harness.get("/upgrade/nos/softwares/nos-up/");
    assertEquals("5.2", got.body.get("version").getTextValue());
    assertEquals(1000, got.body.get("totalSizeInBytes").getLongValue());
    assertTrue(Harness.get("/upgrade/nos/softwares").text.contains("\"nos-up\""));

    // nos-bad declares the MD5 of only the first 400 bytes, so once all 1000 arrive the digest
    // differs; the upload fails and the bundle is then read with status CORRUPTED.
    upload(chunkPath("nos-bad", file, md5(first), 0), first);
    Reply corrupted = upload(chunkPath("nos-bad", file, md5(first), 400), rest);
    assertEquals(500, corrupted.status);
    assertTrue(corrupted.text.contains("is corrupted"), corrupted.text);
    assertEquals("CORRUPTED", status(Harness.get("/upgrade/nos/softwares/nos-bad/")));
  }

  @Test
  void downloadsABundleFromTheReleaseServer() throws Exception {
    // The download runs in the background, so the first reply may still say INPROGRESS.
    Reply started = Harness.post("/upgrade/nos/softwares/nos-5.1.tar.gz/download", null);
    assertEquals(200, started.status, started.toString());
    Reply got = started;
    // Polls at most 100 times with 100 ms pauses, about ten seconds, and stops as soon as the
    // status leaves INPROGRESS.
    for (int i = 0; i < 100 && "INPROGRESS".equals(status(got)); i++) {
      Thread.sleep(100);
      got = Harness.get("/upgrade/nos/softwares/nos-5.1.tar.gz/");
    }
    assertEquals("COMPLETED", status(got), got.text);
    // The expected bundle is the test classpath resource at the same relative path; both the
    // reported MD5 and the file written under prism.software.dir must match it byte for byte.
    byte[] bundle = getClass().getClassLoader()
        .getResourceAsStream("release/nos/nos-5.1.tar.gz").readAllBytes();
    assertEquals(md5(bundle), got.body.get("md5Sum").getTextValue());
    assertArrayEquals(bundle, Files.readAllBytes(
        new File(System.getProperty("prism.software.dir"), "nos/nos-5.1.tar.gz").toPath()));

    // A bundle the release server lacks: its 404 reaches the caller as a 500 whose text carries
    // HTTP 404.
    Reply missing = Harness.post("/upgrade/nos/softwares/nos-0.1.tar.gz/download", null);
    assertEquals(500, missing.status);
    assertTrue(missing.text.contains("HTTP 404"), missing.text);
  }

  @Test
  void cancelsATransferInProgress() throws Exception {
    byte[] file = bytes(100);
    // Only the first 50 of 100 bytes are sent, leaving the transfer open.
    upload(chunkPath("nos-cancel", file, md5(file), 0), Arrays.copyOf(file, 50));
    // Cancelling drops the partial bundle: the reply shows NONE, reading the bundle then fails,
    // and a later chunk at offset 50 is refused.
    Reply cancelled = Harness.post("/upgrade/nos/softwares/nos-cancel/cancel_transfer", null);
    assertEquals("NONE", status(cancelled), cancelled.text);
    assertEquals(500, Harness.get("/upgrade/nos/softwares/nos-cancel/").status);
    Reply late = upload(chunkPath("nos-cancel", file, md5(file), 50), Arrays.copyOf(file, 50));
    assertEquals(500, late.status);
    // A second cancel has no open transfer left and says so.
    Reply again = Harness.post("/upgrade/nos/softwares/nos-cancel/cancel_transfer", null);
    assertTrue(again.text.contains("No transfer of nos-cancel is in progress"), again.text);
  }

  @Test
  void deletesABundle() throws Exception {
    byte[] file = bytes(10);
    // A 10-byte file sent whole at offset 0 completes in a single upload.
    upload(chunkPath("nos-delete", file, md5(file), 0), file);
    // Delete answers with a boolean under value: true when a bundle was removed, false on the
    // repeat call for the same name.
    assertTrue(Harness.delete("/upgrade/nos/softwares/nos-delete").body.get("value")
        .getBooleanValue());
    Reply gone = Harness.get("/upgrade/nos/softwares/nos-delete/");
    assertTrue(gone.text.contains("not found"), gone.text);
    assertFalse(Harness.delete("/upgrade/nos/softwares/nos-delete").body.get("value")
        .getBooleanValue());
  }

  @Test
  void uploadsFirmwareDescribedByTheStoredMetadata() throws Exception {
    byte[] firmware = bytes(64);
    // The entry keys the firmware by md5 and size; its firmware_version, date and models come back
    // on the upload reply as name, qualifiedDate and supportedModels.
    String metadata = "{\"firmware\":[{\"md5\":\"" + md5(firmware) + "\",\"firmware_version\":"
        + "\"FW-2.1\",\"models\":[\"BX-3000\"],\"date\":20140801,\"type\":\"firmware.disk\","
        + "\"size\":\"64\"}]}";
    Reply stored = upload("/upgrade/firmware.disk/metadata", metadata.getBytes("UTF-8"));
    assertTrue(stored.body.get("value").getBooleanValue(), stored.text);

    // This upload path takes no size, MD5 or offset in its query; the whole body is one chunk
    // matched against the stored metadata.
    Reply done = upload("/upgrade/firmware.disk/softwares/fw/upload", firmware);
    assertEquals("COMPLETED", status(done), done.text);
    assertEquals("FW-2.1", done.body.get("name").getTextValue());
    assertEquals(20140801, done.body.get("qualifiedDate").getLongValue());
    assertEquals("BX-3000", done.body.get("supportedModels").get(0).getTextValue());

    // bytes(65) has a size and MD5 that no metadata entry lists.
    Reply unknown = upload("/upgrade/firmware.disk/softwares/fw/upload", bytes(65));
    assertTrue(unknown.text.contains("matches no firmware"), unknown.text);
    Reply notJson = upload("/upgrade/firmware.disk/metadata", "firmware".getBytes("UTF-8"));
    assertTrue(notJson.text.contains("not JSON"), notJson.text);
    // A viewer may not store metadata and gets 403.
    String viewer = Harness.newViewer();
    assertEquals(403, Harness.send("POST", "/upgrade/firmware.disk/metadata",
        metadata.getBytes("UTF-8"), OCTETS, viewer, viewer).status);
  }
}
