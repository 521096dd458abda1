package cn.solbedor.laborx;

import com.blankj.utilcode.util.Utils;

/**
 * Robolectric's application for the tests (found by its name). In a real build utilcodex's merged
 * manifest provider hands each new application to Utils; Robolectric starts no providers, and keeps
 * Utils' static state from the previous test's application.
 */
public class TestMainApplication extends MainApplication {

  @Override
  public void onCreate() {
    super.onCreate();
    Utils.init(this);
    // Tests reach no host but this one: HTTP(S) to other hosts (such as NetMonitor's internet probe)
    // goes through a closed loopback port and fails as with no network; loopback stays direct.
    for (String scheme : new String[] {"http", "https"}) {
      System.setProperty(scheme + ".proxyHost", "127.0.0.1");
      System.setProperty(scheme + ".proxyPort", "9");
    }
  }
}
