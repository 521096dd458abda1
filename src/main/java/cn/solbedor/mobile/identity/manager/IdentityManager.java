/*
 * Wraps the identity platform SDK's face verification behind a lazily created singleton and
 * reports its result through a callback for React Native. faceVerify passes the certify id and the
 * config's map to the SDK. The SDK's response then goes to onSuccess with the OCR info as a native
 * map, or to onError with a message chosen by errorCode2message.
 */
package cn.solbedor.mobile.identity.manager;

import cn.solbedor.mobile.identity.utils.SimpleCallback;
import cn.solbedor.mobile.identity.utils.TransformUtils;

import com.aliyun.identity.platform.api.IdentityCallback;
import com.aliyun.identity.platform.api.IdentityPlatform;
import com.aliyun.identity.platform.api.IdentityResponse;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;

public class IdentityManager {
    /**
     * Created on the first getInstance call; the null check is repeated inside the lock so that
     * two threads passing the outer check together still create one instance.
     */
    private static IdentityManager inst;
    private static final Object s_lockObj = new Object();

    private IdentityManager() {

    }

    public static IdentityManager getInstance() {
        if (inst == null) {
            synchronized (s_lockObj) {
                if (inst == null) {
                    inst = new IdentityManager();
                }
            }
        }
        return inst;
    }

    /**
     * 人脸识别身份认证
     */
    public void faceVerify(String certifyId, FaceVerifyConfig faceVerifyConfig, SimpleCallback<ReadableMap> simpleCallback) {
        // The SDK answers later through this callback, and each response triggers exactly one of
        // onSuccess or onError.
        IdentityPlatform.getInstance().faceVerify(certifyId, faceVerifyConfig.toMap(), new IdentityCallback() {
            @Override
            public boolean response(IdentityResponse response) {
                //1000 表示认证成功
                if (1000 == response.code) {
                    // The OCR info object is flattened to a map by a JSON round trip before it is
                    // handed to the React bridge.
                    simpleCallback.onSuccess(Arguments.makeNativeMap(TransformUtils.object2map(response.ocrInfo)));
                } else {
                    simpleCallback.onError(errorCode2message(response.code));
                }
                return true;
            }
        });
    }

    /**
     * 错误码映射
     */
    public String errorCode2message(int code) {
        // Any code outside the listed cases, such as 1000 or 1008, falls to the default
        // unknown-error text.
        String message = "";
        switch (code) {
            case 1001:
                //认证失败
                message = "认证失败";
                break;
            case 1002:
                //系统异常
                message = "系统异常";
                break;
            case 1003:
                //sdk初始化失败
                message = "SDK初始化失败";
                break;
            case 1004:
                //相机错误
                message = "摄像头错误";
                break;
            case 1005:
                //网络错误
                message = "网络错误";
                break;
            case 1006:
                //用户取消
                message = "用户取消";
                break;
            case 1007:
                //CertifyId非法
                message = "CertifyId无效";
                break;
            case 1009:
                //客户端时间戳错误
                message = "客户端时间戳错误";
                break;
            default:
                message = "未知错误";
                break;
        }
        return message;
    }


}
