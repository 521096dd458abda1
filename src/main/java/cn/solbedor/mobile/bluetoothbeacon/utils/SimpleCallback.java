/*
 * Callback base with empty success and error hooks; subclasses override what they need.
 */
package cn.solbedor.mobile.bluetoothbeacon.utils;

public abstract class SimpleCallback<T> {

  public void onSuccess(T data) {

  }

  public void onError(String msg) {

  }
}
