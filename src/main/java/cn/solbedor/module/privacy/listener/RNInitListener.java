package cn.solbedor.module.privacy.listener;

/**
 * Told of the user's privacy answer: onPreInit before the React host starts, onInit after it.
 */
public interface RNInitListener {

    void onPreInit(boolean agreed);

    void onInit(boolean agreed);
}
