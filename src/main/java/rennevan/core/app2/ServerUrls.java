/*
 * Builds the server endpoint URLs and converts app names between the client's short form and the
 * server's prefixed form. The logon, signup, signout and settings endpoints use BASE_URL directly.
 * The others go through buildUrl, which prefers a baseurl setting.
 */
package rennevan.core.app2;

public class ServerUrls {

    public static String BASE_URL = "http://www.sample-vendor.example/uws";

    public static String getLogonUrl() { return BASE_URL + "/logon"; }
    public static String getSignupUrl() { return BASE_URL + "/signup"; }
    public static String getSignoutUrl() { return BASE_URL + "/signout"; }
    public static String getSettingsUrl() { return BASE_URL + "/settings2"; }

    private static final String[] UNY_APP_NAMES = {
        "debtscredits", "news", "notes", "quoteoftheday",
        "shoppinglist", "wikipedia", "wordoftheday"
    };

    private static final String[] UNYBIZ_APP_NAMES = {
        "calendar", "contacts", "delivery", "expenses", "files",
        "forms", "ideas", "maintenance", "medicalrec", "projects",
        "sales", "tasks"
    };

    public static String getMaxUrl() {
        return buildUrl("/max");
    }

    /**
     * Reverse of toServerName: it lowercases and strips the prefixes, so uny.notes becomes notes
     * and system.user.x becomes system.x. Other names are only lowercased.
     */
    public static String toClientName(String app) {
        String clientName = app.toLowerCase();
        if (clientName.startsWith("sony.store")) {
            clientName = clientName.replace("sony.store", "sony");
        } else if (clientName.startsWith("unybiz.")) {
            clientName = clientName.substring("unybiz.".length());
        } else if (clientName.startsWith("uny.")) {
            clientName = clientName.substring("uny.".length());
        } else if (clientName.startsWith("system.user.")) {
            clientName = clientName.replace("system.user.", "system.");
        }
        return clientName;
    }

    public static String getBatchUrl() {
        return buildUrl("/batch3");
    }

    /**
     * Lowercases the name and adds the server prefix: unybiz for the first list and uny for the
     * second. A name matches only exactly or when followed by a dot, so tasks.edit becomes
     * unybiz.tasks.edit but newsletter stays unchanged. The replace calls swap every occurrence,
     * not only the leading one.
     */
    public static String toServerName(String app) {
        String serverName = app.toLowerCase();

        if (serverName.startsWith("sony")) {
            serverName = serverName.replace("sony", "sony.store");
        } else if (serverName.startsWith("system.")) {
            serverName = serverName.replace("system.", "system.user.");
        } else {
            for (String name : UNYBIZ_APP_NAMES) {
                if (serverName.startsWith(name + ".") || serverName.equals(name)) {
                    return "unybiz." + serverName;
                }
            }

            for (String name : UNY_APP_NAMES) {
                if (serverName.startsWith(name + ".") || serverName.equals(name)) {
                    return "uny." + serverName;
                }
            }
        }

        return serverName;
    }

    public static String getSoftwareUpdateUrl() {
        return buildUrl("/softwareupdate");
    }

    /**
     * Reads baseurl from settings, falling back to BASE_URL, so it needs the controller instance
     * to exist.
     */
    private static String buildUrl(String path) {
        String baseUrl = AppController.getSettings().getOrDefault("baseurl", BASE_URL);
        return baseUrl + path;
    }

    public static String getDownloadUrl() {
        return buildUrl("/downloadfile/");
    }

}
