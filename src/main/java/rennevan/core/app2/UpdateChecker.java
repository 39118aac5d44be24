/*
 * Checks a server at most once a day for a newer build and asks the user to install it when the
 * server answers with a non-empty body. checkForUpdate gates the check and starts the background
 * work. doInBackground posts the version, platform and device model, then moves to the UI thread
 * through UpdateDialogTask. A yes answer reaches openStore through InstallClickListener.
 */
package rennevan.core.app2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateUtils;

import java.net.HttpURLConnection;
import java.util.Date;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.feature.BackgroundTask;
import rennevan.core.feature.DateUtil;
import rennevan.core.feature.KeyValue;
import rennevan.core.net.HttpConnection;

public class UpdateChecker extends BackgroundTask {

    public static String STORE_PACKAGE = "Evsavan.pro";

    public static String PLATFORM = "android";

    Activity activity;

    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    final void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Software Update");
        builder.setMessage("A new version is available. Do you want to install it now?");
        builder.setPositiveButton(android.R.string.yes, new InstallClickListener(this));
        builder.setNegativeButton(android.R.string.no, null);
        builder.create();
        builder.show();

    }

    /**
     * Opens the store details page for STORE_PACKAGE with a view intent.
     */
    final void openStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + STORE_PACKAGE));
        activity.startActivity(intent);
    }

    public void checkForUpdate() {
        Settings settings = AppController.getSettings();
        String lastcheck = settings.getOrDefault("lastcheck", "0");
        // lastcheck holds milliseconds as text, and its default of 0 lets the first check run.
        long now = new Date().getTime();
        // check at most once a day
        if (now - DateUtil.parseDate(lastcheck) >= DateUtils.DAY_IN_MILLIS
                && HttpConnection.isNetworkAvailable() && !AppUtils.isBlackBerry()) {
            // The time is saved before the request starts, so a failed request still waits a full
            // day.
            settings.put("lastcheck", String.valueOf(now));
            start(null);
        }
    }

    @Override
    public void doInBackground(Object data) {

        KeyValue[] postData = new KeyValue[] {
            new KeyValue("version", "5.5.9"),
            new KeyValue("platform", PLATFORM),
            new KeyValue("device", android.os.Build.MODEL)
        };

        String query = KeyValue.toQueryString(postData);
        HttpConnection connection = new HttpConnection();
        int responseCode = connection.post(ServerUrls.getSoftwareUpdateUrl(), query);
        // Any non-empty body with status 200 counts as an update. The dialog is posted to the UI
        // thread because Android builds views only there.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            String body = connection.getResponseText();
            if (body != null && body.length() != 0)
                activity.runOnUiThread(new UpdateDialogTask(this));
        }
    }

}
