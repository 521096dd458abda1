// Stand-in for the Tencent ad SDK (com.qq.e, not served): one native express ad, sized as requested.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    private final ADSize size;

    NativeExpressADView(Context context, ADSize size) {
        super(context);
        this.size = size;
    }

    public void render() {
        setLayoutParams(new LayoutParams(size.width, size.height == ADSize.AUTO_HEIGHT ? LayoutParams.WRAP_CONTENT : size.height));
    }

    public void destroy() {
        // Nothing is held beyond the view itself, which its parent removes.
    }
}
