/*
 * Builds the list of React packages for every native library the app links, one new instance of
 * each per call, for React Native to collect native modules and view managers from. The
 * Application passed to the constructor is not kept.
 */
package com.facebook.react;

import android.app.Application;

import java.util.ArrayList;

/**
 * The React packages of the native libraries in this app (what autolinking generates in a React
 * Native build).
 */
public class PackageList {

  public PackageList(Application application) {
  }

  /**
   * Returns a new list on each call, so a caller may change it freely, and repeated calls create
   * new package objects. The list keeps the order of the adds below.
   */
  public ArrayList<ReactPackage> getPackages() {
    ArrayList<ReactPackage> packages = new ArrayList<>();
    packages.add(new org.devio.rn.splashscreen.SplashScreenReactPackage());
    packages.add(new cn.solbedor.mobile.ad.tecent.AdTencentPackage());
    packages.add(new cn.solbedor.mobile.idcard.reader.dg.IdcardReaderDgPackage());
    packages.add(new cn.solbedor.mobile.bluetoothbeacon.BluetoothBeaconPackage());
    packages.add(new com.jalnerix.HowkxmPackage());
    packages.add(new com.welvetia.rn.bdmap.BDMapPackage());
    packages.add(new com.reactlibrary.RNToastPackage());
    packages.add(new com.syvera.ImagePickerPackage());
    packages.add(new cn.solbedor.mobile.gt_captcha.GtCaptchaPackage());
    packages.add(new cn.solbedor.nirvana.device.DevicePackage());
    packages.add(new cn.solbedor.mobile.permissions.PermissionsPackage());
    packages.add(new cn.solbedor.netmonitor.YzwNetMonitorPackage());
    packages.add(new com.jalravia.TrackerPackage());
    packages.add(new cn.solbedor.mobile.localpush.LocalPushPackage());
    packages.add(new com.gardatix.DetectCheatPackage());
    return packages;
  }
}
