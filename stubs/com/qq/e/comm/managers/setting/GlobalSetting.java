// Stand-in for the Tencent ad SDK (com.qq.e, not served): takes the privacy and conversion settings; no ad service here reads them.
package com.qq.e.comm.managers.setting;

import java.util.Map;

public class GlobalSetting {
    public static void setEnableCollectAppInstallStatus(boolean enable) {
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
    }

    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
    }

    public static void setEnableMediationTool(boolean enable) {
    }
}
