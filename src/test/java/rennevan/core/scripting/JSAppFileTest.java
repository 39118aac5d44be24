/*
 * Follows a picture through storing, syncing it up to the test server, downloading it through its
 * file URL into a cache, and duplicating it as a new file record. The server's request log is used
 * to count downloadfile requests, which shows whether a download came from the cache or the
 * network. Each test stops its server in finally.
 */
package rennevan.core.scripting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Evsavan.test.Harness;
import rennevan.core.app2.AppController;
import rennevan.core.forms.NameValuePair;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JSAppFileTest {

    /**
     * Counts logged requests whose text contains downloadfile.
     */
    private static int downloads(StandInServer server) {
        return (int) server.log().stream().filter(line -> line.contains("downloadfile")).count();
    }

    @Test
    public void aStoredPictureIsUploadedDownloadedAndDuplicated() throws Exception {
        StandInServer server = Harness.server();
        try {
            String email = "ann@example.com";
            Harness.launch();
            Harness.signUp(email);
            // The system files table, with the columns a file record carries.
            Harness.table("system", "files", "id;version;date;owner;mime;size;name;linkedtable;linkedrecid;externalurl");

            byte[] picture = new byte[3000];
            for (int i = 0; i < picture.length; i++)
                picture[i] = (byte) (i * 7 + i / 251); // every byte value, Base64 '+' and '/' among them
            NameValuePair pair = new NameValuePair();
            pair.imageData = picture;
            pair.mimeType = "image/jpeg";
            AppController.getInstance().storePicture(pair); // where the camera and gallery sources end
            // storePicture puts the new file id in the pair's label.
            String id = pair.label;
            Harness.sync();
            // After the sync the server holds the same bytes under that id.
            assertArrayEquals(picture, server.file(email, id, -1));

            String url = (String) Harness.call("Settings", "getFileUrl", id);
            // downloadFile returns the path of the saved local file.
            String path = (String) Harness.call("App", "downloadFile", url, "photo.jpg", "");
            assertArrayEquals(picture, Files.readAllBytes(Paths.get(path)));
            int downloads = downloads(server);
            // The trailing 1 takes the cached copy: the same path comes back and no new
            // downloadfile request is logged.
            assertEquals(path, Harness.call("App", "downloadFile", url, "photo.jpg", "", 1)); // from the cache
            assertEquals(downloads, downloads(server));
            // clearCache deletes the file, so the next cached call fetches again into the same
            // path and logs one more download.
            Harness.call("App", "clearCache");
            assertFalse(new File(path).exists());
            assertEquals(path, Harness.call("App", "downloadFile", url, "photo.jpg", "", 1));
            assertEquals(downloads + 1, downloads(server));

            // The copy gets a new id; after the sync the server holds its bytes and a
            // system.user.files row with the same mime type.
            String copy = (String) Harness.call("App", "duplicatePicture", id, "");
            assertNotEquals(id, copy);
            Harness.sync();
            assertArrayEquals(picture, server.file(email, copy, -1));
            assertEquals("image/jpeg", server.row(email, "system.user.files", copy).cols.get("mime"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aMissingFileOrABadAddressIsNoDownload() throws Exception {
        StandInServer server = Harness.server();
        try {
            Harness.launch();
            String missing = server.baseUrl() + "/nothing";
            // A file the server doesn't have, with or without the cache argument, and a string
            // that isn't an address all give an empty path.
            assertEquals("", Harness.call("App", "downloadFile", missing, null, ""));
            assertEquals("", Harness.call("App", "downloadFile", missing, null, "", 1));
            assertEquals("", Harness.call("App", "downloadFile", "no address", null, ""));
        } finally {
            server.stop();
        }
    }
}
