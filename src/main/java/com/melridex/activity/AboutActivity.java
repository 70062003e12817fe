/*
 * Builds the about screen in MenuAdapterActivity's layout slot 5 and wires its market, refresh,
 * feedback and about rows to listener classes that receive this activity. It also drives sharing.
 * showShareDialog builds a dialog whose buttons map to three click listeners. shareToWeibo checks
 * the stored SNS login, then either reopens the login menu, launches Weibo with a cached URL, or
 * fetches a URL in the background. shareToWeChat sends a webpage message through the API handle
 * that registerWeChat creates. The wechatUrl, shareDialog, loadingDialog and wxApi fields are
 * shared between these methods and the callback classes.
 */
package com.melridex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.melridex.layout.MenuAdapter;
import com.melridex.layout.ProgressDialog;
import com.melridex.mbsmap.R;
import com.melridex.sns.utils.FetchUrlTask;
import com.melridex.sns.utils.DisplayUtils;
import com.melridex.sns.utils.SessionManager;
import com.melridex.sns.utils.UiUtils;
import com.melridex.sns.utils.WeiboLauncher;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 *关于页
 */
public class AboutActivity extends MenuAdapterActivity {
    
    private View contentView;
    private MenuAdapter menuHelper; 
    Context context;
    IWXAPI wxApi;
    String wechatUrl = null;
    Dialog shareDialog = null;
    ProgressDialog loadingDialog;
    boolean wechatShareInstalled = false;
    
    View.OnClickListener secondaryClickListener = new AboutShareClickListener(this);
    View.OnClickListener tertiaryClickListener = new AboutLoginClickListener(this);
    View.OnClickListener primaryClickListener = new AboutDetailClickListener(this);

    /**
     * Only records the caller through setParentContext; no activity is started here.
     */
    public static void openAbout(Context context) {
        setParentContext(context);
    }

    /**
     * Creates the WeChat API handle on the activity's context and registers the app id. wxApi
     * stays set even if registration returns false. shareToWeChat sends only when wxApi is
     * non-null, so it sends nothing until this has run.
     */
    static boolean registerWeChat(AboutActivity activity) {
        activity.wxApi = WXAPIFactory.createWXAPI(activity.context, "YOUR_WECHAT_APP_ID");
        return activity.wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Asks whether to download a newer WeChat. Confirm goes to WeChatDownloadListener and cancel
     * goes to AboutDialogCancelListener, both built on the activity.
     */
    static void showWeChatInstallDialog(AboutActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
        builder.setTitle("提示")
                .setMessage("您未安装最新版微信，是否现在就下载更新呢？")
                .setPositiveButton("确定", new WeChatDownloadListener(activity))
                .setNegativeButton("取消", new AboutDialogCancelListener(activity))
                .create();
        builder.show();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // initLayout runs first, because contentView and menuHelper are read from the base class
        // right after it.
        super.initLayout(5, R.layout.about_activity, R.id.about_wrapper);
        //设置内容显示框的页面布局：
        contentView = getFooterView();
        menuHelper = getAdapter();

        RelativeLayout market = (RelativeLayout) contentView.findViewById(R.id.about_market_bt);
        marketIntent = new Intent(Intent.ACTION_VIEW,
                                  Uri.parse("market://details?id=" + getPackageName()));
        if (getPackageManager().resolveActivity(marketIntent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            market.setVisibility(View.GONE);
        } else {
            market.setOnClickListener(new AboutMarketClickListener(this));
        }

        RelativeLayout refresh = (RelativeLayout) contentView.findViewById(R.id.about_refresh_bt);
        refresh.setOnClickListener(new AboutRefreshClickListener(this));

        RelativeLayout feedback = (RelativeLayout) contentView.findViewById(R.id.about_feedback_bt);
        feedback.setOnClickListener(new AboutFeedbackClickListener(this));

        RelativeLayout about = (RelativeLayout) contentView.findViewById(R.id.about_about_bt);
        about.setOnClickListener(new AboutDialogClickListener(this));
    }
    
    /**
     * Assigned in onCreate before the market listener is attached.
     */
    Intent marketIntent;

	public final boolean shareToWeChat() {
		WXWebpageObject wxMediaObj = new WXWebpageObject();
		wxMediaObj.webpageUrl = "http://www.indoormap.example";
		final WXMediaMessage msg = new WXMediaMessage(wxMediaObj);
		msg.title = "来自示例室内地图";
		final String description = context.getString(R.string.share_description);
		msg.description = description;

		final Resources resources = context.getResources();
		Bitmap thumb = BitmapFactory.decodeResource(resources,
				R.drawable.icon_share_sina);
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;

		// Returns false without sending when wxApi is null. The analytics event is logged only
		// after sendReq reports success.
		boolean shareResult = false;
		if (wxApi != null) {
			shareResult = wxApi.sendReq(req);
			if (shareResult) {
				MobclickAgent.onEvent(context, "ShareMelridexAppFromWeichat");
			}
		}

		return shareResult;
	}

    final public void shareToWeibo() {

        // Closes the dialog built by showShareDialog, so this must run only after that dialog
        // exists.
        shareDialog.cancel();
        shareDialog.dismiss();
        int snsType = SessionManager.getInstance().getSnsType(context);
        // Any state other than an initialised SDK with SNS type 1 reopens menu dialog 1 instead of
        // sharing.
        if (!SessionManager.initSdk(context) || 1 != snsType) {
            menuHelper.showMenuDialog(1);
            return;
        }
        // A previously fetched URL is reused. Otherwise a non-cancelable progress dialog is shown,
        // and FetchUrlTask hands its result to AboutShareCallback on this activity.
        if (null != wechatUrl) {
            WeiboLauncher.launchWeibo(context, snsType, wechatUrl, null);
        } else {
            loadingDialog = ProgressDialog.show(context, null, null, true, false);
            new FetchUrlTask(new AboutShareCallback(this)).execute();
        }
    }

    public final void showShareDialog() {
        
        String description = null;
        // Types -1 and 0 select the no-login text and type 1 selects the Sina text; any other
        // value leaves description null.
        switch (SessionManager.getInstance().getSnsType(context)) {
            case -1 :
            case 0 :
                description = context.getString(R.string.login_none);
                break;
            case 1 :
                description = context.getString(R.string.login_sina);
                break;
            default :
                break;
        }
        // The cast holds because onCreate sets context to this activity.
        Activity activity = (AboutActivity) context;
        HashMap<Integer, View.OnClickListener> listeners = new HashMap<>();
        // The detail button is always mapped; the SMS button is added only when a SIM is present.
        listeners.put(R.id.share_detail_bt, primaryClickListener);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.share_dialog, null);
        // The SMS entry is only offered when a SIM card is present
        int simState = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
        if (simState != TelephonyManager.SIM_STATE_UNKNOWN
                && simState != TelephonyManager.SIM_STATE_ABSENT) {
            listeners.put(R.id.share_sms_bt, secondaryClickListener);
            dialogView.findViewById(R.id.share_sms_bt).setVisibility(View.VISIBLE);
        }
        // Unlike the SMS entry, the login entry is always mapped and made visible.
        listeners.put(R.id.share_login_bt, tertiaryClickListener);
        dialogView.findViewById(R.id.share_login_bt).setVisibility(View.VISIBLE);
        shareDialog = UiUtils.createDialog(activity, -1, dialogView, listeners);
        shareDialog.show();
        
        // Outside-touch cancelling and the window layout are applied after show(). The width is
        // 275dp converted to pixels, and the height wraps the content.
        shareDialog.setCanceledOnTouchOutside(true);
        Window window = shareDialog.getWindow();
        window.setLayout(DisplayUtils.dip2px(context, 275), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
