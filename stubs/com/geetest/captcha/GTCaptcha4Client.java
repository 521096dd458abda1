// Stand-in for the GeeTest captcha v4 SDK (not served): shows the captcha as a plain dialog on the activity and answers from the captcha id and the user's answer.
package com.geetest.captcha;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GTCaptcha4Client {

  public interface OnSuccessListener {
    void onSuccess(boolean success, String result);
  }

  public interface OnFailureListener {
    void onFailure(String error);
  }

  private final Context context;
  private boolean logEnable;
  private String captchaId;
  private GTCaptcha4Config config = new GTCaptcha4Config();
  private OnSuccessListener successListener;
  private OnFailureListener failureListener;
  private AlertDialog dialog;

  private GTCaptcha4Client(Context context) {
    this.context = context;
  }

  public static GTCaptcha4Client getClient(Context context) {
    return new GTCaptcha4Client(context);
  }

  public void setLogEnable(boolean logEnable) {
    this.logEnable = logEnable;
  }

  public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) {
    this.captchaId = captchaId;
    this.config = config;
    return this;
  }

  public GTCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
    successListener = listener;
    return this;
  }

  public GTCaptcha4Client addOnFailureListener(OnFailureListener listener) {
    failureListener = listener;
    return this;
  }

  public GTCaptcha4Client verifyWithCaptcha() {
    if (TextUtils.isEmpty(captchaId)) {
      fail("-14400", "captchaId is empty", "init was given no captcha id", "IllegalArgumentException");
      return this;
    }
    final EditText answer = new EditText(context);
    // This stub shows an AlertDialog with a text field and accepts whatever is typed, while the
    // real SDK runs an interactive captcha in a web view and checks it with GeeTest's servers.
    dialog = new AlertDialog.Builder(context)
        .setTitle("GeeTest " + captchaId)
        .setView(answer)
        .setPositiveButton(android.R.string.ok, (d, which) -> succeed(answer.getText().toString()))
        .setNegativeButton(android.R.string.cancel, (d, which) -> d.cancel())
        .setOnCancelListener(d -> fail("-14460", "User cancelled 'Captcha'", "User cancelled 'Captcha'", ""))
        .create();
    dialog.setCanceledOnTouchOutside(config.canceledOnTouchOutside);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(config.backgroundColor));
    dialog.show();
    return this;
  }

  public void cancel() {
    if (dialog != null) dialog.dismiss();
  }

  public void destroy() {
    cancel();
    successListener = null;
    failureListener = null;
  }

  private void succeed(String answer) {
    String genTime = String.valueOf(System.currentTimeMillis() / 1000);
    String lotNumber = UUID.nameUUIDFromBytes((captchaId + answer + genTime).getBytes()).toString().replace("-", "");
    Map<String, Object> result = new HashMap<>();
    result.put("captcha_id", captchaId);
    result.put("lot_number", lotNumber);
    result.put("captcha_output", answer);
    // Here pass_token is a name-based UUID of lot_number and the answer, computed on the device
    // rather than issued by GeeTest's servers.
    result.put("pass_token", UUID.nameUUIDFromBytes((lotNumber + answer).getBytes()).toString().replace("-", ""));
    result.put("gen_time", genTime);
    log(result);
    if (successListener != null) successListener.onSuccess(true, new JSONObject(result).toString());
  }

  private void fail(String code, String msg, String description, String exception) {
    Map<String, Object> desc = new HashMap<>();
    desc.put("description", description);
    desc.put("exception", exception);
    Map<String, Object> error = new HashMap<>();
    error.put("code", code);
    error.put("msg", msg);
    error.put("desc", desc);
    log(error);
    if (failureListener != null) failureListener.onFailure(new JSONObject(error).toString());
  }

  private void log(Map<String, Object> answer) {
    if (logEnable) Log.d("GTCaptcha4", captchaId + " " + answer);
  }
}
