package Evsavan.test;

import Evsavan.sony.BaseApplication;
import rennevan.core.app2.ServerUrls;

/**
 * The program's Application for the tests: the flavour's server address is replaced by a closed port on
 * this machine, so a test that starts no stand-in server sends nothing beyond the loopback address.
 */
public class TestApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate() so this address is the one left in place for every test.
        ServerUrls.BASE_URL = "http://127.0.0.1:9/uws";
    }
}
