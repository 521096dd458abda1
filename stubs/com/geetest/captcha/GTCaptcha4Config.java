// Stand-in for the GeeTest captcha v4 SDK (not served): the settings GTCaptcha4Client reads when it shows the captcha.
package com.geetest.captcha;

import android.graphics.Color;

import java.util.Map;

public class GTCaptcha4Config {
  int backgroundColor = Color.WHITE;
  boolean canceledOnTouchOutside = true;

  public static class Builder {
    private final GTCaptcha4Config config = new GTCaptcha4Config();

    /**
     * In this stub only the background color and cancel-on-outside-touch setters keep their value,
     * while the real builder applies the other settings too.
     */
    public Builder setDebug(boolean debug) { return this; }

    public Builder setLanguage(String language) { return this; }

    public Builder setResourcePath(String resourcePath) { return this; }

    public Builder setParams(Map<String, Object> params) { return this; }

    public Builder setTimeOut(int timeOut) { return this; }

    public Builder setBackgroundColor(int backgroundColor) { config.backgroundColor = backgroundColor; return this; }

    public Builder setApiServers(String[] apiServers) { return this; }

    public Builder setStaticServers(String[] staticServers) { return this; }

    public Builder setCanceledOnTouchOutside(boolean canceled) { config.canceledOnTouchOutside = canceled; return this; }

    public Builder setGTC4ViewHidden(boolean hidden) { return this; }

    public Builder setDialogStyle(String dialogStyle) { return this; }

    public GTCaptcha4Config build() { return config; }
  }
}
