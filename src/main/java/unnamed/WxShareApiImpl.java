/*
 * Stateless adapter that forwards every WxShareApi call to the WxShareManager singleton. Return
 * values and callbacks come straight from that manager, so behavior such as initialization state
 * lives there.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valdevia.android.share.api.callback.IWxApiEvent;
import com.valdevia.android.share.api.callback.IWxShareCallBack;
import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WxShareApiImpl implements WxShareApi {

    @Override
    public void init(Context context, String appId) {
        WxShareManager.getInstance().init(context, appId);
    }

    @Override
    public boolean isWxAppInstalled() {
        return WxShareManager.getInstance().isWxAppInstalled();
    }

    @Override
    public boolean openWXApp() {
        return WxShareManager.getInstance().openWXApp();
    }

    @Override
    public boolean isSupportCircleShare() {
        return WxShareManager.getInstance().isSupportCircleShare();
    }

    /**
     * The boolean result is the manager's, and the callback is handed over for the response.
     */
    @Override
    public boolean sendRequest(BaseReq request, IWxShareCallBack callback) {
        return WxShareManager.getInstance().sendRequest(request, callback);
    }

    /**
     * The activity lifecycle entry points onCreate and onNewIntent pass the activity and event
     * listener through, so the manager can handle an incoming request or response.
     */
    @Override
    public void onCreate(Bundle savedInstance, Activity activity, IWxApiEvent listener) {
        WxShareManager.getInstance().onCreate(savedInstance, activity, listener);
    }


    @Override
    public void onNewIntent(Intent intent, Activity activity, IWxApiEvent listener) {
        WxShareManager.getInstance().onNewIntent(intent, activity, listener);
    }

    @Override
    public void onResp(Activity activity) {
        WxShareManager.getInstance().onResp(activity);
    }

    @Override
    public void finish(Activity activity) {
        WxShareManager.getInstance().finish(activity);
    }

    /**
     * The mini program user name, path and type are passed unchanged, and the outcome arrives
     * through callBack.
     */
    @Override
    public void launchMiniProgram(String userName, String path, int miniProgramType, IWxShareCallBack callBack) {
        WxShareManager.getInstance().launchMiniProgram(userName, path, miniProgramType, callBack);
    }
}
