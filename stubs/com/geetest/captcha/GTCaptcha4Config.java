// Stand-in for the GeeTest captcha v4 SDK (not served): the settings GTCaptcha4Client reads when it shows the captcha.
package com.geetest.captcha;

import android.graphics.Color;

import java.util.Map;

public class GTCaptcha4Config {
  boolean debug;
  String language;
  String resourcePath;
  Map<String, Object> params;
  int timeOut;
  int backgroundColor = Color.WHITE;
  String[] apiServers;
  String[] staticServers;
  boolean canceledOnTouchOutside = true;
  boolean gtc4ViewHidden;
  String dialogStyle;

  public static class Builder {
    private final GTCaptcha4Config config = new GTCaptcha4Config();

    public Builder setDebug(boolean debug) { config.debug = debug; return this; }

    public Builder setLanguage(String language) { config.language = language; return this; }

    public Builder setResourcePath(String resourcePath) { config.resourcePath = resourcePath; return this; }

    public Builder setParams(Map<String, Object> params) { config.params = params; return this; }

    public Builder setTimeOut(int timeOut) { config.timeOut = timeOut; return this; }

    public Builder setBackgroundColor(int backgroundColor) { config.backgroundColor = backgroundColor; return this; }

    public Builder setApiServers(String[] apiServers) { config.apiServers = apiServers; return this; }

    public Builder setStaticServers(String[] staticServers) { config.staticServers = staticServers; return this; }

    public Builder setCanceledOnTouchOutside(boolean canceled) { config.canceledOnTouchOutside = canceled; return this; }

    public Builder setGTC4ViewHidden(boolean hidden) { config.gtc4ViewHidden = hidden; return this; }

    public Builder setDialogStyle(String dialogStyle) { config.dialogStyle = dialogStyle; return this; }

    public GTCaptcha4Config build() { return config; }
  }
}
