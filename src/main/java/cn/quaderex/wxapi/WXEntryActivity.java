/*
 * Receives WeChat SDK callbacks: the launching intent is passed to the SDK, which calls onReq or
 * onResp, and the activity closes after any response.
 */
package cn.quaderex.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.quaderex.R;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 回调微信的请求对象
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The app id comes from a string resource. handleIntent sends the event back to this
        // class's onReq or onResp.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.WX_APPID), false);
        api.registerApp(getString(R.string.WX_APPID));
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int code = baseResp.errCode;
        String msg = baseResp.errStr;
        switch (code) {
            case BaseResp.ErrCode.ERR_OK:
                if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == baseResp.getType()) {
                    finish();
                }
                break;
            default:
                break;
        }
        // finish runs for every response code, so the ERR_OK branch only adds an earlier call.
        finish();
    }

}
