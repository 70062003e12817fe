/*
 * Lets the user write a Sina Weibo post of at most 140 characters, with an optional location and
 * picture. onCreate pre-fills the text from intent extras, loads the emoji tables, shows any
 * indoor map picture passed in and attaches helper listeners that read and write this activity's
 * package-private fields. send checks the text, connectivity and SNS type, then shows a progress
 * dialog and starts a WeiboPostTask; the dialog stays set until WeiboHandler or the back key
 * clears it. postWeibo calls StatusesApi with weiboCallback, and onActivityResult puts a camera or
 * gallery picture into photoPath.
 */
package com.melridex.sns.sina;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melridex.MelridexApp;
import com.melridex.R;
import com.melridex.activity.MainActivity;
import com.melridex.layout.ProgressDialog;
import com.melridex.layout.ResizeLinearLayout;
import com.melridex.layout.SizeCallback;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.publicf.AppUtils;
import com.melridex.sns.sina.sdk.RequestListener;
import com.melridex.sns.sina.sdk.api.StatusesApi;
import com.melridex.sns.utils.SessionManager;
import com.melridex.sns.utils.UiUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

/** 发表新浪微博 */
public class NewSinaWeibo extends MBSActivity {
	/**
	 * Single MediaStore DATA column, used to turn a gallery content Uri into a file path.
	 */
	private static final String[] dataProjection = { MediaStore.Images.Media.DATA };
	// 相机拍照是保存到SD上的位置
	final static String takePhotoPath = Environment.getExternalStorageDirectory() + File.separator
			+ "melridex" + File.separator + "sina_take_photo.jpg";
	Dialog pickerDialog = null;// 显示选择图片dialog
	View emojiPanel; // 选择图片dialog的布局
	Button photoButton = null;// 照片选择按钮
	/**
	 * Set when the user asks for the emoji grid; cleared when the emoji button or the back key
	 * hides it.
	 */
	boolean emojiVisible = false;
	/**
	 * Updated by LayoutSizeListener from layout height changes; ClickHandler shows the emoji grid
	 * at once only while this is false.
	 */
	boolean keyboardShown = false;
	boolean locationEnabled = false;// 是否显示位置
	/**
	 * Goes negative past the limit; TextCounterWatcher sets it to 140 minus the text length.
	 */
	int remainingChars = 140;// 剩余字数
	EditText contentInput;// 编辑框
	GridView emojiGrid; // 表情GridView
	ImageView photoView;// 微博照片
	private LinearLayout locationRow;// 位置布局
	private ResizeLinearLayout resizeLayout;
	TextView countView; // 剩余内容
	/**
	 * Non-null while a send is pending; send starts nothing while it is set, and WeiboHandler or
	 * the back key clears it.
	 */
	ProgressDialog progressDialog;
	/**
	 * Replaced by indoorBitmapPath whenever that is non-empty, both in send and when the picker
	 * opens.
	 */
	String photoPath = null; // 用户选择照片的路径
	private Context context;
	private WeiboPostTask sendTask;
	/**
	 * Static tables shared by all instances and refilled with the same values on each onCreate.
	 */
	private static String[] faceNames;
	static String[] faceLabels;
	private String replyToId;
	/**
	 * Read from the intent's indoorBitmapUri in onCreate while useIndoorBitmap is true; cleared by
	 * resetPhotoView.
	 */
	String indoorBitmapPath;

	boolean useIndoorBitmap = true;
	/**
	 * The handler and the listeners are made when the activity is constructed, and each holds this
	 * activity; the no-argument Handler binds to the constructing thread's looper.
	 */
	Handler handler = new WeiboHandler(this);
	TextWatcher textWatcher = new TextCounterWatcher(this);
	View.OnFocusChangeListener focusListener = new FocusListener(this);
	SizeCallback resizeListener = new LayoutSizeListener(this);
	View.OnClickListener clickListener = new ClickHandler(this);
	View.OnClickListener pickerClickListener = new WeiboImageClickListener(this);
	RequestListener weiboCallback = new WeiboRequestHandler(this);
	AdapterView.OnItemClickListener emojiItemListener = new EmoticonClickListener(this);

	/** 调用新浪接口发表微博，有图片时一并上传 */
	void postWeibo(HashMap<String, Object> options, String picPath) {
		// Does nothing when the shared helper is missing or invalid, so weiboCallback is never
		// called in that case.
		if (MainActivity.mShareHelper != null && MainActivity.mShareHelper.isValid()) {
			StatusesApi api = new StatusesApi(MainActivity.mShareHelper);
			String lat;
			// lat and long are present only when send added a location; otherwise both go to the
			// API as null.
			if (options.get("lat") != null) {
				lat = options.get("lat").toString();
			} else {
				lat = null;
			}
			String lon;
			if (options.get("long") != null) {
				lon = options.get("long").toString();
			} else {
				lon = null;
			}
			// An empty string counts as no picture and takes the text-only update call.
			if (picPath != null && !"".equals(picPath)) {
				api.upload(options.get("status").toString(), picPath, lat, lon, weiboCallback);
			} else {
				api.update(options.get("status").toString(), lat, lon, weiboCallback);
			}
		}
	}

	/**
	 * Clears the picture preview and drops the indoor map picture, so that neither the picker nor
	 * send puts it back.
	 */
	static void resetPhotoView(NewSinaWeibo weibo) {
		weibo.photoView.setBackgroundDrawable(null);
		weibo.indoorBitmapPath = null;
		weibo.useIndoorBitmap = false;
	}

	/** Deletes the picture file named by the intent's indoorBitmapUri. */
	static void deleteTempFile(NewSinaWeibo weibo) {
		// The intent must carry indoorBitmapUri: without it, getStringExtra returns null and new
		// File(null) throws NullPointerException.
		new File(weibo.getIntent().getStringExtra("indoorBitmapUri")).delete();
	}

	/** 转化emoji字符 */
	public final SpannableString toEmojiText(String emoticon) {
		SpannableString spannableString = new SpannableString(emoticon);
		// 将第一个表情字符替换为表情图片
		if (emoticon.indexOf("[", 0) != -1 && emoticon.indexOf("]", 0) != -1) {
			// Only the first [ and the first ] are used, so there is one label per call; for
			// example, "[哈哈]" gives start 0, end 3, the label at index 11 and the drawable laugh.
			int start = emoticon.indexOf("[", 0), end = emoticon.indexOf("]", 0);
			String emoji = emoticon.substring(start, end + 1);
			// An unknown label leaves this empty; no drawable field has that name, so
			// NoSuchFieldException is caught and the text comes back with no image.
			String resourceName = "";
			// Relies on onCreate having filled faceLabels and faceNames.
			for (int i = 0; i < faceLabels.length; i++) {
				if (faceLabels[i].equals(emoji)) {
					resourceName = faceNames[i];
					break;
				}
			}
			try {
				Field f1 = R.drawable.class.getDeclaredField(resourceName);
				int resourceId = f1.getInt(R.drawable.class);
				// 取得表情图片
				Drawable drawable = getResources().getDrawable(resourceId);
				if (drawable != null) {
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
					// The span covers start through end inclusive, so the whole bracketed label is
					// drawn as the picture.
					spannableString.setSpan(imageSpan, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return spannableString;
	}

	/** 发表新浪微博 */
	protected final void send() {
		String str = contentInput.getText().toString();
		// Length is counted in chars, the same measure TextCounterWatcher uses, so the 140 limit
		// matches the counter.
		if (str.length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.weibo_sina_empty), Toast.LENGTH_SHORT)
					.show();
		} else if (str.length() > 140) {
			Toast.makeText(this, getResources().getString(R.string.weibo_sina_big), Toast.LENGTH_SHORT)
					.show();
		} else {
			// flag stays false when there is no connectivity service or no active network.
			boolean flag = false;
			// 判断网络不可用
			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (null != connMgr) {
				NetworkInfo nwinfo = connMgr.getActiveNetworkInfo();
				if (null != nwinfo) {
					flag = nwinfo.isConnected();
				}
			}
			if (!flag) {
				Toast.makeText(this, getResources().getString(R.string.weibo_sina_null), Toast.LENGTH_SHORT)
						.show();
			} else {
				SessionManager mgr = SessionManager.getInstance();
				int type = mgr.getSnsType(this.context);
				// Only SNS type 1 is posted here; any other type shows a toast and stops.
				if (type != 1) {
					Toast.makeText(this, getResources().getString(R.string.weibo_sina_no_select), Toast.LENGTH_SHORT).show();
					return;
				}
				// A pending send keeps progressDialog set, so repeated taps start no second task.
				if (progressDialog == null) {
					progressDialog = ProgressDialog.show(this, null, null, true, false);
					HashMap<String, Object> options = new HashMap<String, Object>();
					options.put("access_token", MainActivity.mShareHelper.getAccessToken());
					options.put("status", str);
					if (locationEnabled) {
						MelridexApp app = (MelridexApp) getApplication();
						options.put("lat", app.getLatitude());
						options.put("long", app.getLongitude());
					}
					// The indoor picture, when present, wins over any picture the user picked.
					if (indoorBitmapPath != null && !indoorBitmapPath.equals("")) {
						photoPath = indoorBitmapPath;
					}
					sendTask = new WeiboPostTask(this, options, photoPath, replyToId);
					sendTask.execute();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Request 1 takes the fixed camera path. Request 2 takes the gallery Uri's own path if
			// it names an existing file; otherwise it looks up the DATA column through the content
			// resolver.
			switch (requestCode) {
			case 1:
				photoPath = takePhotoPath;
				break;
			case 2:
				Uri originalUri = data.getData();
				if (originalUri != null) {
					String file_path = originalUri.getPath();
					File img_file = new File(file_path);
					if (img_file.isFile()) {
						photoPath = file_path;
					} else {
						Cursor cursor = getContentResolver().query(originalUri, dataProjection, null,
								null, null);
						if (cursor != null) {
							// An empty cursor leaves photoPath as it was.
							if (cursor.moveToFirst()) {
								photoPath = cursor.getString(cursor
										.getColumnIndex(MediaStore.Images.Media.DATA));
							}
							cursor.close();
						} else {
							// 转换失败
							Toast.makeText(this, getString(R.string.weibo_send_picture_failed),
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(this, getString(R.string.weibo_send_picture_failed),
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			// photoPath may still hold an earlier picture, which is then shown again.
			if (photoPath != null) {
				Drawable drawable = UiUtils.decodeScaledDrawable(photoPath);
				photoView.setBackgroundDrawable(drawable);
				photoView.setVisibility(View.VISIBLE);
			}
		} else {
			// Any result other than RESULT_OK, including the user cancelling, shows the failure
			// toast.
			Toast.makeText(this, getString(R.string.weibo_send_picture_failed), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first cancels a pending send and closes its dialog, then closes the emoji grid, and
		// only after that leaves the screen.
		if (progressDialog != null && progressDialog.isShowing()) {
			if (null != sendTask && sendTask.getStatus() != AsyncTask.Status.FINISHED) {
				sendTask.cancel(true);
				sendTask = null;
			}
			progressDialog.dismiss();
			progressDialog = null;
		} else if (emojiGrid.getVisibility() == View.VISIBLE) {
			emojiGrid.setVisibility(View.GONE);
			emojiVisible = false;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo);
		context = this;
		Intent i = getIntent();
		String ss = null;
		String replyToName = i.getStringExtra("tag_weibo_at");
		replyToId = i.getStringExtra("id");
		// Builds the initial text: reply name abc and content hi give "@abc hi", the name alone
		// gives "@abc ", and neither leaves content null.
		if (!TextUtils.isEmpty(replyToName)) {
			ss = "@" + replyToName + " ";
		}
		String content = i.getStringExtra("tag_weibo_content");
		if (!TextUtils.isEmpty(content)) {
			if (ss != null) {
				content = ss + content;
			}
		} else {
			content = ss;
		}
		resizeLayout = (ResizeLinearLayout) findViewById(R.id.weibo_root_layout);
		resizeLayout.setSizeCallback(resizeListener);
		emojiGrid = (GridView) findViewById(R.id.sina_emoji_gridView);
		countView = (TextView) findViewById(R.id.weibo_content_text_count);
		countView.setText("140");
		contentInput = (EditText) findViewById(R.id.sina_weibo_content);
		// The watcher is attached before setText, so pre-filled text updates the counter from its
		// initial 140.
		contentInput.addTextChangedListener(textWatcher);
		if (content != null) {
			contentInput.setText(content);
		}
		contentInput.setFocusableInTouchMode(true);
		contentInput.setFocusable(true);
		contentInput.setOnFocusChangeListener(focusListener);
		photoView = (ImageView) findViewById(R.id.weibo_image_view);
		Button cancelButton = (Button) findViewById(R.id.weibo_cancel_btn);
		cancelButton.setOnClickListener(clickListener);
		cancelButton.setOnTouchListener(AppUtils.touchListener);
		findViewById(R.id.weibo_submit_btn).setOnClickListener(clickListener);
		findViewById(R.id.weibo_emoji_button).setOnClickListener(clickListener);
		locationRow = (LinearLayout) findViewById(R.id.weibo_add_location_linear_layout);
		locationRow.setOnClickListener(clickListener);
		findViewById(R.id.weibo_picture_button).setOnClickListener(clickListener);
		// Both lists hold 40 entries in the same order; the label at each index names the drawable
		// at that index, which toEmojiText depends on.
		faceNames = "zz2_org,horse2_org,fuyun_org,geili_org,panda_org,rabbit_org,otm_org,j_org,liwu_org,smilea_org,tootha_org,laugh,tza_org,kl_org,kbsa_org,cj_org,shamea_org,zy_org,bz_org,bs2_org,sada_org,lovea_org,heia_org,qq_org,sb_org,mb_org,ldln_org,yhh_org,zhh_org,x_org,cry,wq_org,t_org,k_org,bba_org,face242,yw_org,cza_org,b88_org,sk_org"
				.split(",");
		faceLabels = "[织],[神马],[浮云],[给力],[熊猫],[兔子],[奥特曼],[囧],[礼物],[呵呵],[嘻嘻],[哈哈],[可爱],[可怜],[挖鼻屎],[吃惊],[害羞],[挤眼],[闭嘴],[鄙视],[泪],[爱你],[偷笑],[亲亲],[生病],[太开心],[懒得理你],[右哼哼],[左哼哼],[嘘],[衰],[委屈],[吐],[打哈气],[抱抱],[怒],[疑问],[馋嘴],[拜拜],[思考]"
				.split(",");
		PhotoGridAdapter adapter = new PhotoGridAdapter(this, faceNames);
		emojiGrid.setAdapter(adapter);
		emojiGrid.setOnItemClickListener(emojiItemListener);
		if (useIndoorBitmap) {
			indoorBitmapPath = i.getStringExtra("indoorBitmapUri");
		}
		if (indoorBitmapPath != null && !indoorBitmapPath.equals("")) {
			Drawable drawable = UiUtils.decodeScaledDrawable(indoorBitmapPath);
			photoView.setBackgroundDrawable(drawable);
			photoView.setVisibility(View.VISIBLE);
		}
		// Focus is requested last, after the focus listener is attached, so the listener places
		// the cursor after any pre-filled text.
		contentInput.requestFocus();
	}
}
