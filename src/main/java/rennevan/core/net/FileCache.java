/*
 * Stores downloaded or generated content on disk under a cache root, with one subdirectory per key
 * named after the key's hash code. saveFile empties that subdirectory before writing, so
 * getCachedFile can return its first entry as the stored file. saveText and saveBytes wrap their
 * content in a stream for saveFile. isExpired judges freshness from the file's modification time.
 * The root is chosen once by getCacheDir, kept in a static field, and shared by every method that
 * touches disk.
 */
package rennevan.core.net;

import android.os.Environment;
import android.text.format.DateUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import Evsavan.main.EvsavanApp;

public class FileCache {

    /**
     * Folder name under external storage; getCacheDir uses it with a leading dot, so the folder is
     * hidden.
     */
    private static String appFolder = "Rennevan";
    /**
     * Set on the first getCacheDir call and reused afterwards; nothing resets it.
     */
    private static File cacheDir;

    /**
     * Returns null when the key's directory is missing or empty.
     */
    public static File getCachedFile(String key) {

        File file = null;

        // Keys with equal hash codes map to the same directory, so they share one cache slot.
        File keyDir = new File(getCacheDir() + File.separator + String.valueOf(key.hashCode()) + File.separator);
        if (keyDir.isDirectory() && keyDir.exists()) {
            File[] files = keyDir.listFiles();
            if (files.length > 0) {
                file = files[0];
            }
        }

        return file;
    }

    /**
     * Copies the stream into keyDir/localName and returns the new file, or null when the name
     * leads outside keyDir or the copy fails. The caller still owns the input stream and must
     * close it.
     */
    public static File saveFile(String key, String localName, InputStream in) {

        File keyDir = new File(getCacheDir() + File.separator + String.valueOf(key.hashCode()));
        String fileName = keyDir.getPath() + File.separator + localName;

        // normally remove old file before saving new resource
        File file = new File(fileName);
        // Compares canonical paths, so a localName such as "../x" resolves into the cache root,
        // lies outside keyDir, and gives null.
        if (!isInsideDir(keyDir, file))
            return null;
        // For a plain localName the parent is keyDir itself, so this drops the key's earlier file
        // before mkdirs recreates the directory.
        deleteRecursively(file.getParentFile());
        file.getParentFile().mkdirs();

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte buf[] = new byte[1024 * 25];
            while (true) {
                int read = in.read(buf, 0, buf.length);
                // The copy stops at end of stream (-1) and also on a zero-length read.
                if (read <= 0)
                    break;
                out.write(buf, 0, read);
            }
            out.flush();
            out.close();
        } catch (Exception ex) {
            // On a read or write failure the partly written file is closed and removed, and null
            // returned, so it is never served from the cache.
            ex.printStackTrace();
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
            }
            file.delete();
            return null;
        }

        return file;
    }

    /**
     * Returns the whole file as one string, or null if opening or reading throws.
     */
    public static String readText(File file) {
        String result = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            StringBuilder builder = new StringBuilder();
            char[] buf = new char[4096];
            int read;

            while (true) {

                read = reader.read(buf);
                if (read < 0)
                    break;
                // Read as characters, so line breaks come back as they were saved.
                builder.append(buf, 0, read);
            }
            reader.close();
            return builder.toString();
        } catch (Exception ex) {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
            }
        }
        return result;
    }

    /**
     * Empties the cache root but keeps the root itself, then also clears the shared image loader.
     */
    public static void clearCache() {

        File[] files = getCacheDir().listFiles();
        for (File child : files)
            deleteRecursively(child);
        rennevan.android.ui.util.AppUtils.imageLoader.clear();
    }

    private static File getCacheDir() {

        // Check if we already have made it
        if (cacheDir != null)
            return cacheDir;

        // Try On The SD Card
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(Environment.getExternalStorageDirectory(), appFolder);
            File hiddenDir = new File(Environment.getExternalStorageDirectory(), "." + appFolder);
            // An existing visible folder is renamed to the dot-prefixed one, so earlier cached
            // files carry over.
            if (dir.exists())
                dir.renameTo(hiddenDir);

            cacheDir = hiddenDir;
        }

        // uhnn...guess we'll have to cache on internal memory then
        else {
            // This fallback is used only when external storage is not mounted.
            cacheDir = EvsavanApp.getInstance().getCacheDir();
        }

        // Create the directory if it does not exist yet
        if (!cacheDir.exists())
            cacheDir.mkdirs();

        return cacheDir;
    }

    /**
     * UTF-8 is a charset every JVM must support, so the catch is not expected to run. The file
     * from saveFile is discarded, so a failed save goes unnoticed here.
     */
    public static void saveText(String key, String name, String text) {
        try {
            byte[] bytes = text.getBytes("UTF-8");
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            saveFile(key, name, in);
        } catch (UnsupportedEncodingException ex) {
        }
    }

    public static void saveBytes(String key, String name, byte[] bytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        saveFile(key, name, in);
    }

    /**
     * A missing file counts as expired. Example: mins 30 and lastModified 10:00 give expired from
     * just after 10:30.
     */
    public static boolean isExpired(File file, long mins) {
        if (file == null || !file.exists())
            return true;
        long now = new Date().getTime();
        return ((file.lastModified() + mins * DateUtils.MINUTE_IN_MILLIS) < now) ? true : false;
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator stops a sibling such as "123abc" from passing as inside
            // "123".
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Deletes depth first and stops at the first failure, returning false and leaving the
     * remaining entries in place.
     */
    static private boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                if (!deleteRecursively(child)) {
                    return false;
                }
            }
        }
        return file.delete();
    }
}
