package rennevan.core.app2;

class AppInfo {

    public String name;
    public String version;
    public String url;

}
