/*
 * Performs HTTP requests over one HttpURLConnection that the instance keeps in a field. get and
 * post call executeRequest, which appends the auth token and can rewrite the address to https. It
 * then sends gzip and no-cache headers plus any form body, and maps the response to a status code
 * or an HttpErrors constant, following 302 and 303 through followRedirect. getResponseText and
 * getInputStream read from whichever connection the last request left, so they belong after get or
 * post on the same instance. downloadFile makes its own request and stores the body with
 * FileCache.
 */
package rennevan.core.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import Evsavan.main.EvsavanApp;
import rennevan.core.feature.DateUtil;
import rennevan.core.feature.TextUtil;

public class HttpConnection {

    /**
     * Replaced by each request and read afterwards by getInputStream and getResponseText.
     */
    private HttpURLConnection connection;
    /**
     * After executeRequest this holds the address actually requested, including the auth parameter
     * and any redirect target.
     */
    public String url;
    /**
     * Set only by downloadFile.
     */
    public String contentType;
    /**
     * Sent as the "auth" query parameter on every request this instance makes.
     */
    public String authToken;
    /**
     * Redirects overwrite this from the Location scheme, so the value carries over to later calls
     * on the same instance.
     */
    public boolean forceHttps;
    private static final int MAX_REDIRECTS = 20;
    /**
     * Current redirect depth; followRedirect raises it before the nested request and lowers it
     * afterwards.
     */
    private int redirects;

    /**
     * Example: ("x?a=1", "b", v) gives "x?a=1&b=" followed by v as TextUtil.urlEncode returns it.
     */
    public static String appendParam(String url, String name, String value) {
        char sep = (url.indexOf('?') >= 0) ? '&' : '?';
        return url + sep + name + '=' + TextUtil.urlEncode(value);
    }

    /**
     * A network that is still connecting counts as available.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) EvsavanApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * Returns either an HTTP status (200, or the X-Status-Code value) or one of the HttpErrors
     * codes 2, 3, 5 or 6, which sit below every three-digit HTTP status.
     */
    private int executeRequest(String url, String method, String requestBody) {
        if (authToken != null)
            url = appendParam(url, "auth", authToken);

        if (forceHttps) {
            url = url.replace("http://", "https://");
        }

        this.url = url;

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
        } catch (MalformedURLException e1) {
            return HttpErrors.HTTP_ERROR_INIT;
        } catch (ProtocolException e1) {
            return HttpErrors.HTTP_ERROR_REQUEST;
        } catch (IOException e1) {
            return HttpErrors.HTTP_ERROR_INIT;
        }

        // It is necessary to set the headers on the HttpConnection object
        connection.setRequestProperty("Accept-Encoding", "gzip");

        // disable caching
        connection.setRequestProperty("Cache-Control", "no-transform;no-cache");
        connection.setRequestProperty("Pragma", "no-cache");

        // A body is written only when non-empty, so post with an empty body sends none.
        if (requestBody != null && requestBody.length() > 0) {
            try {
                writePostBody(requestBody);
            } catch (IOException e) {
                return HttpErrors.HTTP_ERROR_REQUEST;
            }
        }
        int response;
        try {
            // getResponseCode sends the request if it has not gone yet; any failure here maps to
            // HTTP_ERROR_REQUEST.
            response = connection.getResponseCode();
        } catch (IOException e) {
            Log.e("executePostRequest", e.getMessage());
            return HttpErrors.HTTP_ERROR_REQUEST;
        } catch (Exception e) {
            return HttpErrors.HTTP_ERROR_REQUEST;
        }

        switch (response) {
            case HttpURLConnection.HTTP_MOVED_TEMP: {
                // 302: try again on new url
                String location = connection.getHeaderField("Location");
                if (location != null && redirects < MAX_REDIRECTS) {
                    this.url = location;
                    forceHttps = location.startsWith("https");
                    // Redirects are followed with the first call's method and body, at most
                    // MAX_REDIRECTS deep, so a redirect loop ends as a receive error.
                    return followRedirect(location, method, requestBody);
                }
                return HttpErrors.HTTP_ERROR_RECEIVING;
            }
            case HttpURLConnection.HTTP_SEE_OTHER : {
                // 303: try again on new url
                String location = connection.getHeaderField("Location");
                if (location != null && redirects < MAX_REDIRECTS) {
                    this.url = location;
                    forceHttps = location.startsWith("https");
                    return followRedirect(location, method, requestBody);
                }
                return HttpErrors.HTTP_ERROR_RECEIVING;
            }
            case HttpURLConnection.HTTP_OK: {
                String xStatusCode = connection.getHeaderField("X-Status-Code");
                // The X-Status-Code header replaces 200; e.g. a value of "401" makes the call
                // return 401 as parsed by DateUtil.parseInt.
                return (xStatusCode != null) ? DateUtil.parseInt(xStatusCode) : HttpURLConnection.HTTP_OK;
            }
            default: {
                // Every other status, including 301, 307 and all 4xx/5xx, ends here, so the caller
                // never sees the actual code.
                return HttpErrors.HTTP_ERROR_RECEIVING;
            }
        }
    }

    /**
     * The finally block restores the token and the depth even if the nested request throws, so
     * later calls on this instance use the original token.
     */
    private int followRedirect(String location, String method, String requestBody) {
        // The auth token goes only to the host it was sent to; a redirect to another host gets none.
        String token = authToken;
        if (!connection.getURL().getHost().equalsIgnoreCase(Uri.parse(location).getHost()))
            authToken = null;
        redirects++;
        try {
            return executeRequest(location, method, requestBody);
        } finally {
            authToken = token;
            redirects--;
        }
    }

    private void writePostBody(String postBody) throws IOException {
        // getBytes without an argument encodes with the platform default charset.
        byte[] bytes = postBody.getBytes();

        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Enabling output is required before getOutputStream can be used to send the body.
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(bytes);
        out.close();
    }

    public int get(String url) {
        return executeRequest(url, "GET", null);
    }

    public int post(String url, String postBody) {
        return executeRequest(url, "POST", postBody);
    }

    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) EvsavanApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // The network info is null on devices without Wi-Fi, which count as not connected.
        return ni != null && ni.isConnected();
    }

    /**
     * Returns the saved file, or null if the request or the save fails. The connection is
     * disconnected in every case.
     */
    public File downloadFile(String url, String postBody) {
        try {
            if (authToken != null)
                url = appendParam(url, "auth", authToken);
            connection = (HttpURLConnection) new URL(url).openConnection();
            // It is necessary to set the headers on the HttpConnection object
            connection.setRequestProperty("Accept-Encoding", "gzip");

            // disable caching
            connection.setRequestProperty("Cache-Control", "no-transform;no-cache");
            connection.setRequestProperty("Pragma", "no-cache");

            // A null body means GET.
            if (postBody == null) {
                connection.setRequestMethod("GET");
                // GET connects explicitly; for POST, writing the body opens the connection.
                connection.connect();
            } else {
                connection.setRequestMethod("POST");
                writePostBody(postBody);
            }

            // Reading through getInputStream means gzip responses are saved decompressed.
            InputStream in = new BufferedInputStream(getInputStream());

            // save the reponses content type
            contentType = connection.getContentType();
            if (contentType == null || contentType.length() == 0)
                contentType = "text/plain";

            // the name of the file transmitted in filename
            String filename = null;
            String disposition = connection.getHeaderField("Content-Disposition");
            if (disposition != null) {
                String marker = "filename=";
                int pos = disposition.indexOf(marker);
                // The check pos > 0 skips a header that starts with the marker; "attachment;
                // filename=a.pdf" passes.
                if (pos > 0) {
                    // The name runs to the end of the header, with its quotes removed. Example:
                    // filename="a.pdf" and filename=a.pdf both give a.pdf.
                    filename = disposition.substring(pos + marker.length()).replace("\"", "");
                }
            }
            // Without a name in the header, the file is named after the end of the address.
            if (filename == null)
                filename = url.substring(url.lastIndexOf("/") + 1, url.length());

            // The cache key is the address including any auth parameter, so the same resource
            // fetched with a different token is stored separately.
            return FileCache.saveFile(url, filename, in);
        } catch (MalformedURLException e) {
            Log.e("downloadFile", e.getMessage());
        } catch (IOException e) {
            Log.e("downloadFile", e.getMessage());
        } finally {
            // The return value is computed before this runs, so saveFile has finished reading the
            // stream before disconnect.
            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    /**
     * Returns null when no request has been made or when opening the stream throws, which
     * HttpURLConnection does for error statuses.
     */
    public InputStream getInputStream() {
        InputStream is = null;
        try {
            is = (connection == null) ? null : "gzip".equals(connection.getContentEncoding()) ? new GZIPInputStream(
                    connection.getInputStream()) : connection.getInputStream();
        } catch (Exception e) {
        }
        return is;
    }

    /**
     * Reads the whole body and decodes it as UTF-8. Returns null when there is no stream or a read
     * fails, and closes the stream in either case.
     */
    public String getResponseText() {
        String result = null;
        InputStream in = getInputStream();

        if (in != null) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                byte buffer[] = new byte[4096];

                while (true) {
                    int howMuch = in.read(buffer);
                    if (howMuch < 0)
                        break;
                    bos.write(buffer, 0, howMuch);
                }

                result = new String(bos.toByteArray(), "UTF-8");
            } catch (IOException e) {
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return result;
    }

}
