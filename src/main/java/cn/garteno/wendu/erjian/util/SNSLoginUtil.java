/*
 * Starts OAuth login with Sina Weibo, QQ or WeChat through the Umeng social service obtained for
 * the SNS_LOGIN descriptor, and remembers which platform was chosen last. Each login method
 * records its platform in mCurrentSNS and then calls doOauthVerify, which reports back to the auth
 * listener given at construction. judgeLoginWay and getCurrentSNS let the caller map a result back
 * to a platform afterwards.
 */
package cn.garteno.wendu.erjian.util;

import android.app.Activity;

import cn.garteno.wendu.erjian.config.Constants;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class SNSLoginUtil {
    private Activity mActivity;
    private UMSocialService mController;
    private SocializeListeners.UMAuthListener mAuthListener;
    private SocializeListeners.UMDataListener mDataListener;
    private int mCurrentSNS;
    public SNSLoginUtil(Activity context,SocializeListeners.UMAuthListener listener) {
        this.mActivity = context;
        mController = UMServiceFactory.getUMSocialService(Constants.SNS_LOGIN);
        this.mAuthListener = listener;
    }


    public void sinaLogin() {
        mCurrentSNS = Constants.SNS_LOGIN_SINA;
        mController.doOauthVerify(mActivity, SHARE_MEDIA.SINA, mAuthListener);
    }
    /**
     * 使用QQ SSO授权登录
     */
    public void QQLogin() {
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        // The QQ SSO handler is registered with the SDK before doOauthVerify so that the SDK can
        // route to the QQ platform. This registration repeats on every call.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity, appId, appKey);
        qqSsoHandler.addToSocialSDK();
        mCurrentSNS = Constants.SNS_LOGIN_QQ;
        mController.doOauthVerify(mActivity, SHARE_MEDIA.QQ, mAuthListener);
    }
    /**
     * 使用微信授权登录
     */
    public void weChatLogin(){
        String appId = "YOUR_WECHAT_APP_ID";
        String appSecret = "YOUR_WECHAT_APP_SECRET";
        // The WeChat handler is registered the same way, before the verify call, on every call.
        UMWXHandler wxHandler = new UMWXHandler(mActivity, appId, appSecret);
        wxHandler.addToSocialSDK();
        mCurrentSNS = Constants.SNS_LOGIN_WEIXIN;
        mController.doOauthVerify(mActivity, SHARE_MEDIA.WEIXIN, mAuthListener);
    }
    /**
     * Any value other than the QQ or Sina codes maps to WEIXIN. That includes the 0 held before
     * any login method runs, unless one of those two codes is itself 0.
     */
    public SHARE_MEDIA judgeLoginWay() {
        SHARE_MEDIA snsPlatform;
        switch(mCurrentSNS){
            case Constants.SNS_LOGIN_QQ:
                snsPlatform = SHARE_MEDIA.QQ;
                break;
            case Constants.SNS_LOGIN_SINA:
                snsPlatform = SHARE_MEDIA.SINA;
                break;
            default:
                snsPlatform = SHARE_MEDIA.WEIXIN;
                break;
        }
        return snsPlatform ;
    }
    public int getCurrentSNS(){
        return mCurrentSNS;
    }

    public UMSocialService getController(){
        return mController;
    }

}
