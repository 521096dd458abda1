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
  }
}
