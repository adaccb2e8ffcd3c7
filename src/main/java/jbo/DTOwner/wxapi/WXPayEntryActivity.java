/*
 * Receives WeChat Pay results. setLayout creates and registers the WeChat API and passes the
 * launching intent to the SDK, which calls back onResp. onNewIntent does the same for intents
 * delivered to an already running instance. onResp logs the error code, posts an EmptyMarker on
 * the default EventBus only on success, and then closes the activity.
 */
package jbo.DTOwner.wxapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import jbo.DTOwner.R;
import jbo.DTOwner.util.LogUtil;
import jbo.DTOwner.view.BaseNewActivity;
import jbo.DTOwner.view.data.EmptyMarker;

public class WXPayEntryActivity extends BaseNewActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public boolean readExtras() {
        return true;
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_wx_pay_result);

        // The api field is first set here, and onNewIntent relies on it.
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return the newest one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        int errCode = resp.errCode;
        LogUtil.logError("微信支付返回==" + errCode);
        // Notify listeners that the payment succeeded
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new EmptyMarker());
        }
        // Runs for every result code, so failed or cancelled payments also close the screen.
        finish();
    }
}
