package cn.solbedor.nirvana.device;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class AndroidKeyboardAdjustModule extends ReactContextBaseJavaModule {

  public AndroidKeyboardAdjustModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @NonNull
  @Override
  public String getName() {
    return "AndroidKeyboardAdjust";
  }
}
