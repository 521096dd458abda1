/*
 * Empty-bodied base whose callers override only the results they need.
 */
package com.welvetia.rn.bdmap.utils;

public abstract class SimpleCallback<T> {
    public void onSuccess(T ret) {
    }

    public void onError(String err) {
    }
}
