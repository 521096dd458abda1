/*
 * Single-method callback that receives one value of type T.
 */
package cn.solbedor.mobile.bluetoothbeacon.utils;

public interface Consumer<T> {

  void accept(T data);
}
