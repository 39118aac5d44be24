/*
 * Reads text from app assets, with a per-locale fallback. Also reads, writes and deletes files in
 * the app's private storage, reads whole files by absolute path, and looks up a MIME type from a
 * path. Assets and private files are reached through the application context returned by
 * getContext. Most failures end in a null result or a log entry rather than a thrown exception.
 */
package rennevan.core.net;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import Evsavan.main.EvsavanApp;

public class FileUtils {

    private static Context getContext() {
        return EvsavanApp.getInstance().getApplicationContext();
    }

    /**
     * Reads the whole asset into memory and decodes it as UTF-8. A missing asset gives null
     * silently; other I/O errors print a stack trace and also give null.
     */
    public static String readAsset(String path) {
        String result = null;
        try {
            InputStream in = getContext().getAssets().open(path);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            byte buffer[] = new byte[4096];

            while (true) {
                int howMuch = in.read(buffer);
                if (howMuch < 0)
                    break;
                bos.write(buffer, 0, howMuch);
            }

            in.close();

            result = new String(bos.toByteArray(), "UTF-8");
        } catch (FileNotFoundException ex) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Example: path "Help", locale "de" tries "help.de.js", then "help.en.js". With locale "en"
     * there is no second try, so the recursion is at most one level deep.
     */
    public static String readAssetForLocale(String path, String locale) {
        String filename = buildLocaleFileName(path, locale);
        String result = readAsset(filename);
        if (result == null && !locale.equals("en"))
            result = readAssetForLocale(path, "en");
        return result;
    }

    public static void deleteFile(String filename) {
        getContext().deleteFile(filename);
    }

    /**
     * Writes content as UTF-8 under the given name. Failures are only logged, so the caller cannot
     * tell that a write failed.
     */
    public static void writeString(String filename, String content) {
        Context context = getContext();

        if (context.getFileStreamPath(filename).exists()) {
            context.deleteFile(filename);
        }
        try {
            FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(content.getBytes("UTF-8"));
            fos.flush();
            fos.close();
        } catch (IOException ex) {
            Log.e("FileUtils.writeAsString", ex.getMessage());
        }
    }

    private static String buildLocaleFileName(String path, String locale) {
        // Only the path is lower-cased; the locale is appended as given.
        return new StringBuilder(path.toLowerCase()).append(".").append(locale).append(".js").toString();
    }

    /**
     * Matches names in the app's private files directory by suffix, e.g. ".tmp" removes every file
     * ending that way.
     */
    public static void deleteFilesEndingWith(String suffix) {
        Context context = getContext();
        String[] files = context.fileList();
        for (int i = 0; i < files.length; i++) {
            if (files[i].endsWith(suffix)) {
                context.deleteFile(files[i]);
            }
        }
    }

    /**
     * Returns null for a missing or empty file. If reading fails, the file is deleted so the
     * failure does not repeat, and null is returned.
     */
    public static String readString(String filename) {

        String result = null;

        Context context = getContext();
        File fn = context.getFileStreamPath(filename);
        if (!fn.exists() || fn.length() == 0)
            return null;
        // The buffer is sized from the file length and filled by a single read call.
        byte[] input = new byte[(int) fn.length()];
        try {
            FileInputStream fis = context.openFileInput(filename);
            fis.read(input);
            fis.close();
            result = new String(input, "UTF-8");
        } catch (FileNotFoundException ex) {
        } catch (IOException e) {
            context.deleteFile(filename);
        }
        return result;
    }

    /**
     * Takes a filesystem path rather than a private file name; missing or empty files and read
     * errors all give null.
     */
    public static byte[] readBytes(String path) {
        byte[] bytes = null;
        File fn = new File(path);
        if (!fn.exists() || fn.length() == 0)
            return null;
        bytes = new byte[(int) fn.length()];
        try {
            FileInputStream fis = new FileInputStream(fn);
            fis.read(bytes);
            fis.close();
        } catch (FileNotFoundException ex) {
            bytes = null;
        } catch (IOException e) {
            bytes = null;
        }
        return bytes;
    }

    /**
     * A path with no extension is treated as "jpg", e.g. "/x/photo" looks up the MIME type for
     * jpg. Lower-casing lets "PNG" match too. An unknown extension gives null.
     */
    public static String getMimeType(String path) {
        String type = null;

        File file = new File(path);
        if (file == null)
            return type;

        Uri uri = Uri.fromFile(file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (extension == null || extension.length() == 0)
            extension = "jpg";
        extension = extension.toLowerCase();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        type = mime.getMimeTypeFromExtension(extension);
        return type;
    }

    /**
     * Counts segments between CRLF breaks: "a\r\nb" gives 2, while text using bare LF counts as 1.
     */
    public static int countLines(String filename) {
        String text = readAsset(filename);
        String[] lines = text.split("\r\n");
        return lines.length;
    }

}
