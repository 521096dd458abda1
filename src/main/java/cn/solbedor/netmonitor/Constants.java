package cn.solbedor.netmonitor;

public class Constants {

    // 网络状态 -1 未知 0 未联网 1 移动网络 2 WIFI
    public static final int NetStatusUnknown = -1;
    public static final int NetStatusNotReachable = 0;
    public static final int NetStatusViaWWAN = 1;
    public static final int NetStatusViaWiFi = 2;

    // Wwan类型 -1 未知 0 4G 1 3G 2 5G 3 2G
    public static final int WWANTypeUnknown = -1;
    /**
     * The codes are not in generation order (4G is 0, 5G is 2), so compare them only for equality.
     */
    public static final int WWANType4G = 0;
    public static final int WWANType3G = 1;
    public static final int WWANType5G = 2;
    public static final int WWANType2G = 3;

}
