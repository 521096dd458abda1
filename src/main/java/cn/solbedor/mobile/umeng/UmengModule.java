package cn.solbedor.mobile.umeng;

import android.content.Context;

import cn.solbedor.mobile.umeng.utils.UmengUtils;

import com.umeng.commonsdk.UMConfigure;

public class UmengModule {

  /**
   * Pre-initialises Umeng with the manifest key and the manufacturer's channel; it collects nothing
   * until a full init.
   */
  public static void preInit(Context context) {
    UMConfigure.preInit(context, UmengUtils.getKey(), UmengUtils.getChannel());
  }
}
