/*
 * Helpers that send the user from a React Native module to system screens and ask the user to turn
 * Bluetooth on. The Bluetooth request reports its outcome through a SimpleCallback once the system
 * dialog returns a result.
 */
package cn.solbedor.mobile.bluetoothbeacon.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.provider.Settings;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;

public class BluetoothUtils {

  /**
   * 跳转至设置
   */
  public static void openSetting(ReactApplicationContext context) {
    // With no foreground activity nothing can be started, so the call silently does nothing.
    if (context.getCurrentActivity() == null) {
      return;
    }
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_SETTINGS);
    context.getCurrentActivity().startActivity(intent);
  }

  /**
   * 请求开启蓝牙 返回蓝牙开启状态
   */
  public static void requestBluetooth(final ReactApplicationContext reactContext, SimpleCallback<Boolean> callback) {
    //如果没有获取到蓝牙适配器 判断不支持蓝牙
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    if (bluetoothAdapter == null) {
      callback.onError("你的设备不支持蓝牙");
      return;
    }
    //如果蓝牙没开启 请求用户同意开启
    if (!bluetoothAdapter.isEnabled()) {
      if (reactContext.getCurrentActivity() == null) {
        callback.onError("发生未知错误,请重试");
        return;
      }
      Intent openBlueTooth = new Intent();
      openBlueTooth.setAction(BluetoothAdapter.ACTION_REQUEST_ENABLE);
      // The request code 1002 is what the listener below matches to pick this dialog's result out
      // of other activity results.
      reactContext.getCurrentActivity().startActivityForResult(openBlueTooth, 1002);

      reactContext.addActivityEventListener(new ActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
          if (requestCode == 1002) {
            // The listener removes itself on its first matching result, so each request reports
            // once; RESULT_OK means the user agreed.
            reactContext.removeActivityEventListener(this);
            callback.onSuccess(resultCode == Activity.RESULT_OK);
          }
        }

        @Override
        public void onNewIntent(Intent intent) {

        }
      });
    } else {
      callback.onSuccess(true);
    }
  }
}
