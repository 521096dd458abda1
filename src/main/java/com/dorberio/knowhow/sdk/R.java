package com.dorberio.knowhow.sdk;

public final class R {

  private R() {}

  public static final class style {

    public static final int DialogTheme = 2131951867;

    public static final int activityAnimation = 2131952405;

    private style() {}
  }

  public static final class drawable {

    public static final int close = 2131230824;

    public static final int close_btn_bg = 2131230825;

    public static final int dialog_bg = 2131230852;

    private drawable() {}
  }

  public static final class anim {

    public static final int sheet_hide = 2130772028;

    public static final int sheet_show = 2130772029;

    private anim() {}
  }

  public static final class layout {

    public static final int dialog_widget = 2131558460;

    private layout() {}
  }

  public static final class id {

    public static final int webViewLayout = 2131362499;

    public static final int xsdk_webview = 2131362510;

    private id() {}
  }

  public static final class string {

    public static final int the_close_btn = 2131886435;

    public static final int sophon_cny = 2131886420;

    public static final int sophon_prod = 2131886421;

    public static final int sophon_usd = 2131886422;

    public static final int xm_cny = 2131886449;

    public static final int xm_prod = 2131886450;

    public static final int xm_usd = 2131886451;

    private string() {}
  }
}
