/*
 * Shows a brand's detail page for the brand id and name passed as the "id" and "nm" extras, and
 * lists the brand's stores with their distances. onCreate starts a cached brand-info request and,
 * when a uid is stored, an uncached is-favorite request; BrandInfoCallback answers both. It also
 * starts a CouponLoadTask. The static helpers take the activity as an explicit argument: they
 * compute distances, convert branches to MBSMallItemInfo, render store rows and toggle the
 * favourite. focusedFlag holds the favourite state, and focusPending blocks a second toggle
 * request until clearFocusPending runs. A user without a Sina login gets a login view added to the
 * share panel, and the back key hides that panel.
 */
package com.melridex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.data.ApiUrls;
import com.melridex.data.SearchManager;
import com.melridex.model2.Branch;
import com.melridex.model2.ListEntry;
import com.melridex.home.UserInfoListener;
import com.melridex.home.WeiboLoginHelper;
import com.melridex.layout.ProgressDialog;
import com.melridex.mbsmap.Base64;
import com.melridex.mbsmap.ImageLoader;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.mbsmap.MBSMallItemInfo;
import com.melridex.mbsmap.NetworkState;
import com.melridex.mbsmap.RequestTask;
import com.melridex.mbsmap.R;
import com.melridex.publicf.AppUtils;
import com.melridex.sns.sina.sdk.WeiboAuthListener;
import com.melridex.sns.utils.SessionManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 品牌门店列表 活动：
 */
public class BrandDetailActivity extends MBSActivity implements UserInfoListener {
    private final String weiboKey = "weibo", zanKey = "zan";
    LinearLayout bottomPanel, mapPanel, sharePanel, commentPanel;
    RelativeLayout leftPanel, rightPanel;
    ImageView logoView;
    private Button shareButton;
    FrameLayout contentFrame;
    Button followButton;
    ScrollView scrollView;
    Context context;
    ProgressDialog loadingDialog;
    String cityCode = null;//定位到城市的代码
    BrandInfoCallback adapterHelper = new BrandInfoCallback(this);
    private ArrayList storeList = null;
    ArrayList itemList = null, floorList = null;
    String brandId = null, brandName = null;
    /**
     * focusedFlag makes doZan choose the delete URL over the set URL; focusPending is true while a
     * toggle request is running.
     */
    boolean focusedFlag = false, focusPending = false;
    WeiboLoginHelper shareHelper;
    String detailText;

    SearchManager brandInfo = null;
    ArrayList extraList = null;
    TextView titleView = null;
    private final int maxZan = 70;
    ImageView logoImage = null;
    String actionType;
    TextView nameView = null;
    BrandFocusCallback weiboCallback = new BrandFocusCallback(this);

    ArrayList resultList = null;
    /** The brand's Weibo id, set by BrandInfoCallback; the Weibo square opens with it. */
    String shopId = null;

    /**
     * Returns 0.0 when the list is null or no user position is known. If no branch matches the id,
     * the branch coordinates stay 0.0 and the distance is measured from 0,0. Double.valueOf throws
     * NumberFormatException for non-numeric coordinates.
     */
    static double computeDistance(BrandDetailActivity activity, String id, ArrayList list) {
        double distance = 0.0;
        if (list == null) {
            return distance;
        }
        double lat = 0.0, lng = 0.0;
        for (Object item : list) {
            Branch branch = (Branch) item;
            // equals is called on spId, so every branch scanned before the match needs a non-null
            // spId; the first match wins.
            if (branch.spId.equals(id)) {
                lat = Double.valueOf(branch.lat);
                lng = Double.valueOf(branch.lng);
                break;
            }
        }
        MelridexApp app = (MelridexApp) activity.getApplication();
        Double myLng = app.getLongitude();
        Double myLat = app.getLatitude();
        // Fall back to the platform's last known location when the app has no current position
        if (myLat == null || myLng == null) {
            // The network provider's last fix is used only as a fallback; if it is null as well,
            // the method returns 0.0.
            Location location = ((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                myLat = Double.valueOf(location.getLatitude());
                myLng = Double.valueOf(location.getLongitude());
            }
        }
        if (myLat != null && myLng != null) {
            // Each point is passed longitude first: the branch point, then the user's point.
            distance = AppUtils.distanceKm(lng, lat, myLng.doubleValue(), myLat.doubleValue());
        }
        return distance;
    }

    /**
     * Reads the uid from a private preferences file. A missing key yields "", which callers treat
     * the same as no login by checking for both null and empty.
     */
    final String getUid() {
        SharedPreferences sp = this.context.getSharedPreferences("SharePeferenceName", MODE_PRIVATE);
        if (sp != null) {
            return sp.getString("UidKey", "");
        }
        return null;
    }

    /**
     * Copies each Branch into an MBSMallItemInfo in list order, with ntId going to extra and frNo
     * to floor. The list must be non-null and hold only Branch objects, or the cast throws.
     */
    static ArrayList toMallItems(ArrayList list) {
        ArrayList items = new ArrayList<>();
        for (int index = 0; index < list.size(); index++) {
            Branch branch = (Branch) list.get(index);
            MBSMallItemInfo info = new MBSMallItemInfo();
            info.distance = branch.distance;
            // Strips the branches' base-URL prefix, so base + "/a.png" becomes "a.png". A logo
            // without that prefix is kept unchanged.
            info.logo = branch.logo.replace(String.valueOf(NetworkState.getInstance().getAppKey()) + File.separator, "");
            info.extra = branch.ntId;
            info.id = branch.spId;
            info.name = branch.spName;
            info.floor = branch.frNo;
            info.lat = branch.lat;
            info.lng = branch.lng;
            items.add(info);
        }
        return items;
    }

    /**
     * Only drops the reference; the dialog is not dismissed here.
     */
    static void clearLoadingDialog(BrandDetailActivity activity) {
        activity.loadingDialog = null;
    }

    /**
     * Inflates one row per branch and appends it to the store layout after any rows already there.
     */
    static void showStores(BrandDetailActivity activity, ArrayList list) {
        LinearLayout storeLayout = (LinearLayout) activity.findViewById(R.id.brand_detail_store_ll);
        for (int index = 0; index < list.size(); index++) {
            Branch branch = (Branch) list.get(index);
            View itemView = LayoutInflater.from(activity.context).inflate(R.layout.brand_store_item, null);
            ImageView logoView = (ImageView) itemView.findViewById(R.id.ad_logo_iv);
            TextView nameView = (TextView) itemView.findViewById(R.id.ad_detail_desc_tv);
            TextView distanceView = (TextView) itemView.findViewById(R.id.store_distance_tv);
            double distance = branch.distance;
            String distanceText;
            // A distance of zero counts as unknown and hides the label. Under 1 km the value is
            // shown in whole truncated metres, so 0.4567 becomes 456 plus the metre unit.
            // Otherwise at most one decimal is shown, so 2.34 becomes 2.3 plus the kilometre unit.
            if (distance == 0.0) {
                distanceView.setVisibility(View.GONE);
                distanceText = null;
            } else if (distance < 1.0) {
                distanceText = String.valueOf((int) (distance * 1000.0))
                        + activity.context.getString(R.string.unit_meter);
            } else {
                distanceText = String.valueOf(new DecimalFormat("#0.#").format(distance))
                        + activity.context.getString(R.string.unit_kilometer);
            }
            if (distanceText != null) {
                distanceView.setText(distanceText);
            }
            if (branch.spName != null) {
                nameView.setText(branch.spName);
            }
            // Each row gets its own loader, with the default drawable loaded before display.
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.loadDefaultDrawable();
            // The path is the base prefix plus the branch logo, which is the reverse of the prefix
            // stripping in toMallItems.
            String logoPath = String.valueOf(NetworkState.getInstance().getAppKey()) + File.separator + branch.logo;
            if (branch.logo != null) {
                imageLoader.display(logoPath, logoView);
            }
            // A tap on the row passes that branch to BrandItemClickListener.
            itemView.setOnClickListener(new BrandItemClickListener(activity, branch));
            storeLayout.addView(itemView);
        }
    }

    /**
     * Toggles the brand favourite. actionType is set before any check, so it holds "zan" even on
     * the early returns. Without a Sina login (SNS type 1) or a stored uid, a login view is added
     * to the share panel instead of sending a request.
     */
    static void doZan(BrandDetailActivity activity) {
        activity.actionType = "zan";
        if (activity.brandId == null) {
            return;
        }
        if (SessionManager.getInstance().getSnsType(activity.context) != 1) {
            View loginView = activity.shareHelper.createView();
            if (loginView != null) {
                activity.sharePanel.addView(loginView);
                activity.sharePanel.setVisibility(View.VISIBLE);
            }
            return;
        }
        MelridexApp app = (MelridexApp) activity.getApplication();
        String uid = activity.getUid();
        if (uid != null && !"".equals(uid)) {
            // Both URLs use the city name, type "2", the uid, the brand id and "1"; focusedFlag
            // decides whether the favourite is removed or added.
            String url = activity.focusedFlag
                    ? ApiUrls.buildFavoriteDelUrl(app.getCityName(), "2", uid, activity.brandId, String.valueOf(1))
                    : ApiUrls.buildFavoriteSetUrl(app.getCityName(), "2", uid, activity.brandId, String.valueOf(1));
            activity.loadingDialog = ProgressDialog.show(activity, null, null, true, false);
            // The progress dialog is already shown, but a new request starts only while no toggle
            // is pending; only clearFocusPending resets the flag.
            if (!activity.focusPending) {
                if (SessionManager.getInstance().getSnsType(activity.context) > 0) {
                    activity.focusPending = true;
                    RequestTask connection = new RequestTask(activity.weiboCallback);
                    connection.setRequestKey("DoBrandFocus");
                    connection.setMode(3);
                    connection.load(url);
                }
            }
        } else {
            View loginView = activity.shareHelper.createView();
            if (loginView != null) {
                activity.sharePanel.addView(loginView);
                activity.sharePanel.setVisibility(View.VISIBLE);
            }
        }
    }

    static void clearFocusPending(BrandDetailActivity activity) {
        activity.focusPending = false;
    }

    String sinaToken = null, sinaUid = null;
    /**
     * Built at construction, so it already exists when onCreate passes it to WeiboLoginHelper.
     */
    private WeiboAuthListener sinaAuthListener = new BrandDetailSinaListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brand_detail_activity);
        context = this;
        sharePanel = (LinearLayout) this.findViewById(R.id.brand_detail_weibo_ll);
        bottomPanel = (LinearLayout) findViewById(R.id.brand_detail_bottom_pl);

        mapPanel = (LinearLayout) this.findViewById(R.id.brand_detail_map_ll);
        logoView = (ImageView)this.findViewById(R.id.brand_detail_logo_bt);
        leftPanel = (RelativeLayout)this.findViewById(R.id.brand_detail_zan_rl);
        rightPanel = (RelativeLayout)this.findViewById(R.id.brand_detail_favorite_rl);
        followButton = (Button)this.findViewById(R.id.brand_detail_comment_bt);
        commentPanel = (LinearLayout)this.findViewById(R.id.brand_detail_comment_ll);
        shareButton = (Button)this.findViewById(R.id.brand_detail_favorite_bt); // 关闭按钮
        scrollView = (ScrollView)this.findViewById(R.id.brand_detail_info_scview);
        contentFrame = (FrameLayout)this.findViewById(R.id.brand_detail_frame);

        shareHelper = new WeiboLoginHelper(this, this.sinaAuthListener);
        // The activity is passed as the UserInfoListener, so fetched user info arrives in
        // onUserInfo.
        this.shareHelper.fetchUid(this);

        Bundle bundle = this.getIntent().getExtras();
        // Missing extras leave the id and name empty rather than null.
        if (null != bundle) {
            brandId = bundle.getString("id");
            brandName = bundle.getString("nm");
        } else {
            brandId = "";
            brandName = "";
        }
        this.logoView.setOnClickListener(this.clickListener);
        this.logoView.setOnTouchListener(AppUtils.touchListener);
        this.cityCode=((MelridexApp) getApplication()).getCityName();

        this.followButton.setOnClickListener(new BrandMallListClickListener(this));
        this.shareButton.setOnClickListener(new BrandCloseClickListener(this));
        this.shareButton.setOnTouchListener(AppUtils.touchListener);

        this.nameView = (TextView) this.findViewById(R.id.brand_detail_tv);
        this.logoImage = (ImageView) this.findViewById(R.id.brand_detail_iv);

        contentFrame.setVisibility(View.GONE);

        loadingDialog = ProgressDialog.show(this, null, null, true, false);
        RequestTask connection = new RequestTask(this.adapterHelper);
        connection.setCacheTimeout(604800);
        connection.setRequestKey("brand_info");
        String cityName = this.cityCode;
        // Without a city name, code 010 is used for both the cache directory and the city
        // parameter. For example, brand 123 is cached under /010/123.
        if (null == cityName) {
            cityName = "010";
        }
        connection.setSubDir("/" + cityName + "/" + brandId);
        String infoUrl = null;
        if (null != brandId) {
            // The query is the decoded endpoint followed by the brid parameter, then the city
            // parameter.
            StringBuilder builder = new StringBuilder();
            builder.append(Base64.decode("YnJhbmRkZXRhaWw"));
            builder.append("?brid=");
            builder.append(brandId);
            if (null != cityName) {
                builder.append("&city=");
                builder.append(cityName);
            }
            infoUrl = builder.toString();
        }
        connection.load(infoUrl);
        String uid = this.getUid();
        // The favourite state is requested only when a uid is stored, and always from the network
        // because the local cache is turned off.
        if (null != uid && ! "".equals(uid)) {
            RequestTask shopConnection = new RequestTask(this.adapterHelper);
            shopConnection.setUseLocalCache(false);
            shopConnection.setRequestKey("Zm9jdXNkaXNjb3VudA");
            shopConnection.load(ApiUrls.buildIsFavoriteUrl(brandId, 2, uid, String.valueOf(1)));
        }
        // The coupon task runs alongside the two requests and is started with 0.
        new CouponLoadTask(this).execute(0);

        
        TextView contentView = (TextView)this.commentPanel.findViewById(R.id.brand_detail_content_tv);
        ImageView iconView = (ImageView)this.commentPanel.findViewById(R.id.brand_detail_comment_iv);
        // Tapping the comment panel expands or collapses its content text and icon through
        // ExpandToggleListener.
        this.commentPanel.setOnClickListener(new ExpandToggleListener(this, contentView, iconView));
        

        this.rightPanel.setOnClickListener(new ShareClickListener2(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the Weibo view only once the helper has created one; otherwise only the
        // base handling runs.
        if (null == shareHelper
            || null == shareHelper.getWeiboView()) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        shareHelper.getWeiboView().handleActivityResult(requestCode, resultCode, data);

        // The share panel is hidden once the Weibo view has handled the result.
        sharePanel.setVisibility(View.GONE);
        super.onActivityResult(requestCode, resultCode, data);

    }
    
    public final void setZanType(String actionType) {

        this.actionType = actionType;
    }
    
    @Override
    public final void onUserInfo(ListEntry userInfo) {

        ((Activity) context).runOnUiThread(new BrandShareRunnable(this, userInfo));
    }
    
    /**
     * Opens the indoor map for one branch and ignores branches without spId or spName. The extras
     * reuse the "id" and "nm" keys that this activity reads.
     */
    public final void openIndoorMap(Branch branch) {
        
        if (branch.spId == null || branch.spName == null) {
            return;
        }
        
        Bundle bundle = new Bundle();
        bundle.putString("id", branch.spId);
        bundle.putString("nm", branch.spName);
        bundle.putString("StoreId", branch.ntId); 
        bundle.putString("FloorNum", branch.frNo);
        bundle.putString("lat", branch.lat); 
        bundle.putString("lng", branch.lng);
        bundle.putString("logo", branch.logo);
        Intent intent = new Intent(this, IndoorMapActivity.class);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }
    
    Handler handler = new BrandDetailHandler(this);
    
    /**
     * Created at construction, like the other listener fields, before onCreate attaches it to the
     * logo.
     */
    View.OnClickListener clickListener = new BrandFavoriteClickListener(this);
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first closes a visible share panel and consumes the key; otherwise the activity
        // finishes.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK ://返回键：
                if (sharePanel.getVisibility() == View.VISIBLE) {
                    sharePanel.setVisibility(View.GONE);
                    return true;
                }
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onPause() {
        super.onPause();

        // The analytics session is paused here and resumed in onResume, following the activity's
        // lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }
}
