/*
 * Shows the detail page of one store. onCreate reads the store id, mall id and name from the
 * intent extras and requests the store document through detailCallback under an encoded key.
 * showStoreDetail renders the photo, phone row and description from the store field. It then
 * checks the favorite state when a uid is stored and starts StoreDetailLoadTask. toggleFavorite
 * sends a set or delete request chosen by isFocused, gated by the requesting and loadingDialog
 * fields, which only the static clear helpers reset. Listener and callback classes in the package
 * receive this activity and read its package-private fields directly.
 */
package com.melridex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.data.ApiUrls;
import com.melridex.data.SearchManager;
import com.melridex.model2.ListEntry;
import com.melridex.layout.ProgressDialog;
import com.melridex.layout.ProgressDialogHelper;
import com.melridex.mbsmap.ImageLoader;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.mbsmap.RequestTask;
import com.melridex.mbsmap.NetworkState;
import com.melridex.mbsmap.ShopInfo;
import com.melridex.mbsmap.Base64;
import com.melridex.publicf.AppUtils;
import com.melridex.publicf.InputUtils;
import com.melridex.home.UserInfoListener;
import com.melridex.home.WeiboLoginHelper;
import com.melridex.sns.sina.sdk.WeiboAuthListener;
import com.melridex.sns.utils.SessionManager;
import com.melridex.sns.utils.TitleTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class StoreDetailActivity extends MBSActivity implements UserInfoListener
{
    /**
     * The received info is handed to a StoreDetailShareTask run through runOnUiThread; context is
     * this activity, assigned in onCreate.
     */
    @Override
    public final void onUserInfo(ListEntry info)
    {
        ((Activity)this.context).runOnUiThread(new StoreDetailShareTask(this, info));
    }
    private ImageView photoView = null;
    boolean isFocused = false;
    private LinearLayout contentLayout;
    String description = null;
    String storeName = null;
    /**
     * Results of the latest loadStoreData call; the previous list is cleared and dropped on each
     * call.
     */
    ArrayList dataList = null;
    private String city = null;
    String mallId = null;
    /**
     * Store document; when it is null, showStoreDetail hides the favorite row and the top section
     * instead of rendering.
     */
    ShopInfo store = null;
    String storeId;
    /**
     * Set when a favorite request is sent; while it is true toggleFavorite sends nothing, and only
     * clearRequesting resets it.
     */
    boolean requesting = false;
    StoreDetailCallback requestCallback = new StoreDetailCallback(this);
    StoreDetailLoadCallback detailCallback = new StoreDetailLoadCallback(this);
    /**
     * A brief longer than this is cut to this many characters and gets an expand control.
     */
    private final int maxDescriptionLength = 70;
    private LinearLayout tagContainer;
    private final String platformType = "weibo";
    private final String likeAction = "zan";
    LinearLayout popupLayout;
    private LinearLayout descriptionLayout;
    private LinearLayout favoriteLayout;
    RelativeLayout weiboLayout;
    String action;
    ImageView logoView;
    private LinearLayout bannerLayout;
    Context context;
    ImageView shareButton;
    private LinearLayout expandLayout;
    private SearchManager dataLoader;
    WeiboLoginHelper shareHelper;
    ProgressDialog loadingDialog;
    private WeiboAuthListener ssoListener = new ShareListener(this);

    TextView titleView;
    RelativeLayout contactLayout;

    /**
     * Reads the uid from the private preferences file; a missing key yields an empty string, so
     * callers test both null and empty. The null return only occurs if getSharedPreferences itself
     * returns null.
     */
    final String getUid()
    {
        SharedPreferences share = this.context.getSharedPreferences("SharePeferenceName", 0);
        if (share != null)
            return share.getString("UidKey", "");
        return null;
    }

    /**
     * Toggles the favorite state of the store; without a signed-in user the Weibo view is shown instead.
     */
    static void toggleFavorite(StoreDetailActivity activity)
    {
        // The action is set to "zan" before any check, so it is set even when no request is sent.
        activity.action = activity.likeAction;
        if (activity.storeId != null)
        {
            SessionManager.getInstance();
            // Any sns type other than 1 shows the Weibo login view in the popup instead of sending
            // a request; the same happens below when no uid is stored.
            if (SessionManager.getSnsType(activity.context) != 1)
            {
                View loginView = activity.shareHelper.createView();
                if (loginView != null)
                {
                    activity.popupLayout.addView(loginView);
                    activity.popupLayout.setVisibility(0);
                }
            }
            else {
                MelridexApp application = (MelridexApp)activity.getApplication();
                String uid = activity.getUid();
                if ((uid != null) && (!"".equals(uid)))
                {
                    // isFocused selects the endpoint: true builds the delete URL and false the set
                    // URL. Both use the city name, type "3", the uid, the store id and "1".
                    String url = activity.isFocused ? ApiUrls.buildFavoriteDelUrl(application.getCityName(), "3", uid, activity.storeId, String.valueOf(1))
                            : ApiUrls.buildFavoriteSetUrl(application.getCityName(), "3", uid, activity.storeId, String.valueOf(1));
                    // A request goes out only while loadingDialog is null. Once a dialog has been
                    // created, clearLoadingDialog must reset the field before a later toggle can
                    // send again.
                    if (activity.loadingDialog == null)
                    {
                        activity.loadingDialog = ProgressDialog.show(activity.context, null, null, true, false);
                        if (!activity.requesting)
                        {
                            SessionManager.getInstance();
                            if (SessionManager.getSnsType(activity.context) > 0)
                            {
                                // requesting is raised before load so a second toggle cannot send
                                // a duplicate while this one runs.
                                activity.requesting = true;
                                RequestTask mcn = new RequestTask(activity.requestCallback);
                                // The key DoStoreFocus labels this result for requestCallback.
                                mcn.setRequestKey("DoStoreFocus");
                                mcn.setMode(3);
                                mcn.load(url);
                            }
                        }
                    }
                }
                else {
                    View loginView = activity.shareHelper.createView();
                    if (loginView != null)
                    {
                        activity.popupLayout.addView(loginView);
                        activity.popupLayout.setVisibility(0);
                    }
                }
            }
        }
    }

    /**
     * Only drops the reference and does not dismiss anything; without this reset, toggleFavorite
     * never sends again.
     */
    static void clearLoadingDialog(StoreDetailActivity activity)
    {
        activity.loadingDialog = null;
    }

    static void clearRequesting(StoreDetailActivity activity)
    {
        activity.requesting = false;
    }

    /**
     * Runs whether or not store is set. After rendering or hiding the store views, it checks the
     * favorite state for a stored uid and starts StoreDetailLoadTask.
     */
    final void showStoreDetail()
    {
        if (this.store != null)
        {
            this.bannerLayout.setVisibility(0);
            this.photoView = (ImageView)findViewById(R.id.iv_main_pic);
            this.photoView.setVisibility(0);
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.loadDefaultDrawable();
            if (this.store.logo != null)
            {
                String storeId = this.storeId;
                String location = this.city;
                String mainPic = this.store.logo;
                ImageView target = this.photoView;
                NetworkState state = NetworkState.getInstance();

                // The image path is the network city code, a file separator and the logo name. For
                // example, code 21 and logo a.jpg give "21/a.jpg". Nothing is loaded while no city
                // code is known.
                if (state.hasCityCode())
                    imageLoader.display(new StringBuilder(String.valueOf(state.getCityCode())).append(File.separator).append(mainPic).toString(), target);
            }

            // The store document (mbsmap.ShopInfo) carries no contact text and no tag list, so
            // the tag container holds only the phone row.
            this.contentLayout.setVisibility(0);
            this.tagContainer.setVisibility(0);

            // The phone row goes into the tag container.
            if (this.store.phone != null)
            {
                LinearLayout layout = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.brand_detail_tag, null);
                TextView tv4 = (TextView)layout.findViewById(R.id.brand_detail_tag_content);
                tv4.setText(this.store.phone);
                ImageView iv4 = (ImageView)layout.findViewById(R.id.brand_detail_tag_img);
                iv4.setImageResource(R.drawable.phone);
                this.tagContainer.addView(layout);
            }

            if ((this.store.brief != null) && (this.store.brief.trim().length() > 0))
            {
                this.description = this.store.brief;
                TextView dirEntry = (TextView)findViewById(R.id.short_description);
                // For example, a 100-character brief shows its first 70 characters with a false
                // tag and the expand row. The row's ExpandClickListener receives the text view,
                // its action label and its arrow image. A brief of 70 or fewer characters is shown
                // whole.
                if (this.description.length() > this.maxDescriptionLength)
                {
                    dirEntry.setText(this.description.substring(0, this.maxDescriptionLength));
                    dirEntry.setTag(Boolean.valueOf(false));
                    this.expandLayout.setVisibility(0);
                    dirEntry.setVisibility(0);
                    TextView tv6 = (TextView)this.expandLayout.findViewById(R.id.doAction);
                    ImageView iv5 = (ImageView)this.expandLayout.findViewById(R.id.expandImage);
                    this.expandLayout.setOnClickListener(new ExpandClickListener(this, dirEntry, tv6, iv5));
                }
                else {
                    dirEntry.setText(this.description);
                }
                this.descriptionLayout.setVisibility(0);
            }
            else {
                this.descriptionLayout.setVisibility(8);
            }

            // The brand name from the document replaces the store name taken from the intent
            // extras.
            this.storeName = this.store.brandName;
            findViewById(R.id.ll_favorite).setVisibility(0);
        }
        else {
            findViewById(R.id.ll_favorite).setVisibility(8);
            findViewById(R.id.store_detail_top).setVisibility(8);
        }

        // The favorite-state check needs a non-empty uid and skips the local cache so the state is
        // fetched fresh; its result reaches detailCallback under the encoded key.
        String uid = getUid();
        if ((uid != null) && (!"".equals(uid))) {
            RequestTask mcn = new RequestTask(this.detailCallback);
            mcn.setUseLocalCache(false);
            mcn.setRequestKey("Zm9jdXNkaXNjb3VudA");
            mcn.load(ApiUrls.buildIsFavoriteUrl(this.storeId, 3, uid, String.valueOf(1)));
        }

        new StoreDetailLoadTask(this).execute(new Integer[0]);
    }

    public final void setAction(String action)
    {
        this.action = action;
    }

    /**
     * Creates the SearchManager on first use and runs the search by city, store id and mall id.
     * The boolean is the search's own result, and dataList then holds whatever getResults returns.
     */
    public final boolean loadStoreData() {
        if (this.dataLoader == null) this.dataLoader = new SearchManager(this);

        if (this.dataList != null) {
            this.dataList.clear();
            this.dataList = null;
        }

        boolean result = this.dataLoader.searchBySpid(this.city, this.storeId, this.mallId);
        this.dataList = this.dataLoader.getResults();
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A login result is forwarded to the Weibo view when one exists and the popup is hidden;
        // the superclass receives the result in every case.
        if ((this.shareHelper != null) && (this.shareHelper.getWeiboView() != null)) {
            this.shareHelper.getWeiboView().handleActivityResult(requestCode, resultCode, data);
            this.popupLayout.setVisibility(8);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or those lookups would return
        // null.
        setContentView(R.layout.store_detail_cover_layout);
        this.context = this;
        this.contentLayout = ((LinearLayout)findViewById(R.id.store_detail_content));
        this.popupLayout = ((LinearLayout)findViewById(R.id.weibo_layout));
        this.descriptionLayout = ((LinearLayout)findViewById(R.id.description_layout));
        this.bannerLayout = ((LinearLayout)findViewById(R.id.store_detail_banner));

        Button bActionTrac = (Button)findViewById(R.id.action);
        bActionTrac.setOnClickListener(this.actionClickListener);
        bActionTrac.setOnTouchListener(AppUtils.touchListener);

        this.logoView = ((ImageView)findViewById(R.id.action_img));
        this.titleView = ((TextView)findViewById(R.id.brand_detail_tag_content));
        this.shareHelper = new WeiboLoginHelper(this, this.ssoListener);
        this.shareHelper.fetchUid(this);
        this.shareButton = ((ImageView)findViewById(R.id.share));
        this.shareButton.setOnClickListener(this.shareClickListener);
        this.shareButton.setOnTouchListener(AppUtils.touchListener);
        this.favoriteLayout = ((LinearLayout)findViewById(R.id.ll_favorite));
        this.favoriteLayout.setOnClickListener(this.favoriteClickListener);
        this.expandLayout = ((LinearLayout)findViewById(R.id.expand_layout));
        this.weiboLayout = ((RelativeLayout)findViewById(R.id.wv_share_layout));
        this.contactLayout = ((RelativeLayout)findViewById(R.id.contact_share_layout));
        this.tagContainer = ((LinearLayout)findViewById(R.id.ll_tag_container));
        this.city = ((MelridexApp)getApplication()).getCityName();

        Bundle extras = getIntent().getExtras();
        TitleTextView tv1 = (TitleTextView)findViewById(R.id.store_detail_title);
        if (extras != null) {
            this.storeId = extras.getString(InputUtils.keyId);
            this.mallId = extras.getString("mallId");
            this.storeName = extras.getString("StoreName");
            if (this.storeName != null) {
                tv1.setText(this.storeName);
            }
        }

        this.contactLayout.setOnClickListener(new WeiboShareClickListener(this));
        // The progress dialog is shown before the store request starts.
        this.loadingDialog = ProgressDialogHelper.showProgressDialog(this, null, null, 0, false);
        RequestTask mcn = new RequestTask(this.detailCallback);
        mcn.setCacheTimeout(604800);
        // The store id names the cache subdirectory, so each store's document is cached
        // separately.
        mcn.setSubDir(this.storeId);
        mcn.setRequestKey("c3RvcmVkZXRhaWw");
        String location = this.city;
        String url;
        // Without a store id, the URL is null and load receives null. Otherwise the URL is the
        // decoded request key followed by "?ntid=" and the id, plus "&city=" and the city when one
        // is known. For example, id 42 and city X give the decoded path with "?ntid=42&city=X".
        if (this.storeId == null) {
            url = null;
        }
        else {
            StringBuilder builder = new StringBuilder(Base64.decode("c3RvcmVkZXRhaWw"));
            builder.append("?ntid=");
            builder.append(this.storeId);
            if (location != null) {
                builder.append("&city=");
                builder.append(location);
            }
            url = builder.toString();
        }
        mcn.load(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes an open popup and consumes the event; otherwise it finishes
                // the activity and still passes the key to the superclass.
                if (this.popupLayout.getVisibility() == 0) {
                    this.popupLayout.setVisibility(8);
                    return true;
                }

                finish();
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, paramKeyEvent);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Which listener serves which view is set here: the favorite row gets ShareClickListener, the
     * action button BackClickListener and the share icon (which shows the favorite state)
     * ReloadClickListener, which toggles the favorite.
     */
    View.OnClickListener favoriteClickListener = new ShareClickListener(this);
    View.OnClickListener actionClickListener = new BackClickListener(this);
    View.OnClickListener shareClickListener = new ReloadClickListener(this);
    Handler resultHandler = new FavoriteHandler(this);
}
