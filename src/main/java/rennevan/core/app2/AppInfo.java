/*
 * Plain holder with public url, errorMessage and body fields and no behavior.
 */
package rennevan.core.app2;

class AppInfo {

    public String url;
    public String errorMessage;
    public String body;

}
