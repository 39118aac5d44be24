/*
 * These tests drive the attach menu that a script opens for a record, end to end under
 * Robolectric. Each test calls App.takePicture for table sony_jobs and record j1, picks an entry
 * in the menu dialog, and answers the activity that entry starts for a result. It then reads
 * system_files and the outbox back through Harness.rows, which joins columns with commas and ends
 * each row with a semicolon. Camera and scan answers carry no data, so the tests write camera.jpg
 * to external storage with photo() before answering. start() runs before every test, so each one
 * begins signed in with an empty files table.
 */
package rennevan.android.attach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import Evsavan.main.MainActivity;
import Evsavan.test.FakeProvider;
import Evsavan.test.Harness;
import rennevan.android.ui.annotate.AnnotateView;
import com.google.android.gms.drive.DriveId;

@RunWith(RobolectricTestRunner.class)
public class AttachMenuTest {

    /**
     * The columns the assertions compare, in this order; version is 0 for a new file and 1 after
     * one annotated save.
     */
    private static final String FILES = "SELECT name, mime, externalurl, linkedtable, linkedrecid, version FROM system_files";
    private MainActivity activity;

    /** The device's media store: it scans the file the camera is to write and keeps the gallery's pictures. */
    public static class MediaProvider extends FakeProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
    }

    @Before
    public void start() throws Exception {
        // The provider is registered before the launch, so media store calls made while the app
        // starts already reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        activity = Harness.launch().get();
        Harness.call("App", "signInAuto", "token1", "ann@example.com");
        Harness.call("Settings", "set", "username", "ann");
        // The column list is separated by semicolons; the attach code writes its rows into this
        // table.
        Harness.table("system", "files", "id;version;date;owner;mime;size;externalurl;name;linkedtable;linkedrecid");
    }

    /**
     * Encoding a blank bitmap yields real JPEG bytes, so the image code has an image of a known
     * width and height to decode.
     */
    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The script asks for a picture of a record; the user picks a source from the menu. */
    private Intent pick(String source) throws Exception {
        Harness.call("App", "takePicture", "sony_jobs", "j1");
        Harness.idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView list = Harness.find(menu.getWindow().getDecorView(), ListView.class);
        // There is no break, so every row whose dumped text contains the label is clicked; the
        // labels used here are expected to match one row each.
        for (int i = 0; i < list.getChildCount(); i++)
            if (Harness.dump(list.getChildAt(i)).contains(source))
                list.performItemClick(list.getChildAt(i), i, i);
        Harness.idle();
        // The chosen entry must start an activity for a result; that request intent is what
        // answer() replies to.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private void answer(Intent request, Intent result) {
        // This helper always replies with RESULT_OK; the cancel case calls receiveResult itself.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        Harness.idle();
    }

    private static void photo(byte[] bytes) throws Exception {
        // Every call overwrites the same camera.jpg, so only the last write before an answer
        // counts.
        FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "camera.jpg"));
        out.write(bytes);
        out.close();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are the same instant; the coordinates are in the view's
        // own pixels.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void cameraPhotoIsStoredQueuedAndItsAnnotatedVersionSavedOnDone() throws Exception {
        Intent camera = pick("Take photo");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        photo(jpeg(80, 40));
        // The camera reply has no data intent, so the stored photo can only come from the file
        // written on the line before.
        answer(camera, null);
        // With exactly one stored row the result is "id;", and dropping the semicolon leaves the
        // bare id.
        String id = Harness.rows("SELECT id FROM system_files").replace(";", "");
        // The name starts with "Photo ", the mime is JPEG, externalurl is empty, and the row links
        // to sony_jobs j1 at version 0.
        assertTrue(Harness.rows(FILES).matches("Photo .+,image/jpeg,,sony_jobs,j1,0;"));
        // Storing the photo also queues a POST whose params name the new file id.
        assertTrue(Harness.rows("SELECT verb, params FROM rennevan_outbox").contains("POST,id=" + id));

        Harness.call("App", "editPicture", id);
        Harness.idle();
        AnnotateView annotate = Harness.find(activity.findViewById(android.R.id.content), AnnotateView.class);
        // waitFor polls until the view holds the picture, so the stroke below is drawn over the
        // loaded image.
        Harness.waitFor(() -> annotate.getDrawable() != null);
        // One stroke: down at (200,300), a move to (260,340), and up at the same point.
        touch(annotate, MotionEvent.ACTION_DOWN, 200, 300);
        touch(annotate, MotionEvent.ACTION_MOVE, 260, 340);
        touch(annotate, MotionEvent.ACTION_UP, 260, 340);
        // The action bar's custom view is the done control; clicking it saves the annotated
        // picture.
        activity.getSupportActionBar().getCustomView().performClick();
        Harness.idle();
        // The saved annotation raises the version from 0 to 1.
        assertTrue(Harness.rows(FILES).endsWith("sony_jobs,j1,1;"));
        // The annotated save adds a second outbox entry to the POST from the first capture.
        assertEquals(2, Harness.rows("SELECT verb FROM rennevan_outbox").split(";").length);
    }

    @Test
    public void scanGalleryDriveAndDropboxPicksAreStored() throws Exception {
        // This ResolveInfo makes the package manager report an app for that action, so the Dropbox
        // entry has something to start.
        ResolveInfo dropboxApp = new ResolveInfo();
        dropboxApp.activityInfo = new ActivityInfo();
        dropboxApp.activityInfo.packageName = "com.dropbox.android";
        dropboxApp.activityInfo.name = "Chooser";
        shadowOf(Harness.app().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.dropbox.android.intent.action.GET_PREVIEW"), dropboxApp);
        ContentValues meta = new ContentValues();
        meta.put("_display_name", "dog.jpg");
        meta.put("mime_type", "image/jpeg");
        // The gallery item is a media store row with a display name and a mime type; its bytes
        // come from the stream supplier registered below.
        Uri picked = Harness.app().getContentResolver().insert(Uri.parse("content://media/images"), meta);
        byte[] dog = jpeg(30, 20);
        shadowOf(Harness.app().getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(dog));

        // The scan entry also replies without data, so it reads this 40×40 file.
        photo(jpeg(40, 40));
        answer(pick("Scan document"), null);
        answer(pick("Attach photo"), new Intent().setData(picked));
        // The picked Drive document arrives as a DriveId extra that carries its name and its URL.
        answer(pick("Google Drive"), new Intent().putExtra("response_drive_id", new DriveId("plan.pdf", "https://drive.example/plan")));
        // The Dropbox link arrives as the data URI, and the file name arrives as the "name" extra.
        answer(pick("Dropbox"), new Intent().setData(Uri.parse("https://dropbox.example/s/x")).putExtra("name", "x.doc"));

        String rows = Harness.rows(FILES + " ORDER BY rowid");
        String[] each = rows.split(";");
        // Four picks give four rows, and ordering by rowid puts them in pick order.
        assertEquals(4, each.length);
        // Scans are named "Scan " plus a suffix, while a gallery pick keeps its display name.
        assertTrue(each[0].matches("Scan .+,image/jpeg,,sony_jobs,j1,0"));
        assertEquals("dog.jpg,image/jpeg,,sony_jobs,j1,0", each[1]);
        // Cloud picks store no mime and no bytes; only the link is kept, in externalurl.
        assertEquals("plan.pdf,,https://drive.example/plan,sony_jobs,j1,0", each[2]);
        assertEquals("x.doc,,https://dropbox.example/s/x,sony_jobs,j1,0", each[3]);
    }

    @Test
    public void cancelledEmptyAndNonImagePicksStoreNothingAndAnUnchangedPictureKeepsItsVersion() throws Exception {
        // The extra "camera" argument skips the menu and starts the camera intent directly.
        Harness.call("App", "takePicture", "sony_jobs", "j1", "camera");
        Harness.idle();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled capture must store nothing.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        Harness.idle();
        // A zero-byte camera file, answered with RESULT_OK, must also store nothing.
        photo(new byte[0]);
        answer(pick("Take photo"), null);

        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ContentValues meta = new ContentValues();
        meta.put("_display_name", "plan.pdf");
        meta.put("mime_type", "application/pdf");
        Uri pdf = Harness.app().getContentResolver().insert(Uri.parse("content://media/images"), meta);
        // A gallery pick whose mime type is PDF is not taken as a photo.
        answer(pick("Attach photo"), new Intent().setData(pdf));
        // An empty result means none of the three attempts above left a row.
        assertEquals("", Harness.rows(FILES));

        photo(jpeg(20, 20));
        answer(pick("Take photo"), null);
        // The editor opens on the only stored photo, and nothing is drawn before done.
        Harness.call("App", "editPicture", Harness.rows("SELECT id FROM system_files").replace(";", ""));
        Harness.idle();
        activity.getSupportActionBar().getCustomView().performClick();
        Harness.idle();
        // Saving with no stroke keeps version 0, so an unchanged picture is not stored again.
        assertTrue(Harness.rows(FILES).endsWith(",0;"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does: an unreadable image gives no bitmap
    public void anUnreadableGalleryImageStoresNothing() throws Exception {
        ContentValues meta = new ContentValues();
        meta.put("_display_name", "cat.jpg");
        meta.put("mime_type", "image/jpeg");
        Uri broken = Harness.app().getContentResolver().insert(Uri.parse("content://media/images"), meta);
        // Three arbitrary bytes cannot be decoded as an image.
        shadowOf(Harness.app().getContentResolver()).registerInputStreamSupplier(broken, () -> new ByteArrayInputStream(new byte[] {1, 2, 3}));
        answer(pick("Attach photo"), new Intent().setData(broken));
        // The failed decode leaves no row at all, not even one without content.
        assertEquals("", Harness.rows(FILES));
    }
}
