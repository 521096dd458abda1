/*
 * Turns a colour string into an Android packed ARGB int. It handles CSS-style rgba(r, g, b, a) and
 * nine-character #AARRGGBB itself and passes every other form to Color.parseColor.
 */
package cn.solbedor.mobile.gt_captcha.utils;

import android.graphics.Color;

public class ColorUtils {

    /**
     * 将各种样式（包括16进制的）颜色字符串转为android color
     *
     * @param colorString 颜色字符串
     * @return android color
     */
    public static int parseColor(String colorString) {
        // A null string throws NullPointerException here; the rgba branch expects the exact form
        // "rgba(" ... ")" with four comma-separated parts.
        if (colorString.startsWith("rgba")) {
            // 去掉 "rgba" 和括号
            String content = colorString.substring(5, colorString.length() - 1);

            // 分割字符串
            String[] parts = content.split(",");

            // 解析 r, g, b, a
            int r = Integer.parseInt(parts[0].trim());
            int g = Integer.parseInt(parts[1].trim());
            int b = Integer.parseInt(parts[2].trim());
            // Alpha arrives as a fraction, e.g. 0.5 gives Math.round(127.5) = 128.
            float a = Float.parseFloat(parts[3].trim());

            // 转换为 ARGB 格式
            int alpha = Math.round(a * 255);

            return Color.argb(alpha, r, g, b);
        } else if (colorString.startsWith("#") && colorString.length() == 9) {
            // 按 #AARRGGBB 拆分
            String alphaHex = colorString.substring(1, 3);
            // For "#80FF0000" the pairs give alpha 0x80 = 128, red 255, green 0, blue 0.
            String redHex = colorString.substring(3, 5);
            String greenHex = colorString.substring(5, 7);
            String blueHex = colorString.substring(7, 9);


            // 解析 ARGB 分量
            int alpha = Integer.parseInt(alphaHex, 16);
            int red = Integer.parseInt(redHex, 16);
            int green = Integer.parseInt(greenHex, 16);
            int blue = Integer.parseInt(blueHex, 16);

            return Color.argb(alpha, red, green, blue);
        }

        // Other formats, such as #RRGGBB, fall through here; an unrecognised string makes
        // Color.parseColor throw IllegalArgumentException.
        return Color.parseColor(colorString);
    }
}
