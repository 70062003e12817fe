/*
 * Searches brands from typed or spoken words and lists the results in listView. The key listener
 * and text watcher set here handle typed input. voiceButton opens the recognizer dialog built in
 * onCreateDialog, and the intent extra "isShow" opens that dialog at start. startSearch hides the
 * keyboard and runs BrandSearchTask, while search loads the items for a word through
 * ItemListLoader on the calling thread.
 */
package com.melridex.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.melridex.R;
import com.melridex.data.ItemListLoader;
import com.melridex.layout.ProgressDialog;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.publicf.AppUtils;
import com.melridex.publicf.InputUtils;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;

public class SearchBrandActivity extends MBSActivity {
	
	/**
	 * Id of the voice dialog; the showDialog(0) call in onCreate matches it.
	 */
	private final int dialogId = 0;
	RecognizerDialog recognizerDialog;
	private RecognizerDialogListener speechListener = new SpeechResultListener(this);
	private boolean showDialogOnStart = false;
	Context context;
	private Button closeButton;
	EditText searchEdit;
	
	
	ListView listView;
	BrandListAdapter brandAdapter;
	AdapterView.OnItemClickListener itemClickListener = new BrandItemClickListener2(this);
	View.OnClickListener voiceClickListener = new BrandDialogClickListener(this);
	
	ImageView clearButton;
	ImageView voiceButton;
	
	View.OnKeyListener keyListener = new SearchKeyListener(this);
	
	
	
	ProgressDialog progressHelper = null;
	ArrayList resultList = null;
	
	boolean cancelled = false;
	
	// Hides the keyboard and starts an asynchronous search for a non-empty word
	void startSearch(String word) {
		// Null or empty words start nothing.
		if(word != null && !word.equals("")) {
			InputUtils.hideKeyboard(context, searchEdit);
			// The task gets the word and "2" as its string parameters.
			new BrandSearchTask(this, (byte) 0).execute(new String[]{word, String.valueOf(2)});
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.search_brand);
		context = this;
		
		clearButton = (ImageView)findViewById(R.id.clearInput);
		
		closeButton = (Button) this.findViewById(R.id.shtexit);
		searchEdit = (EditText) this.findViewById(R.id.shttuijian_cnt);
		voiceButton = (ImageView) this.findViewById(R.id.shttuijian_cntkey);
		listView = (ListView) this.findViewById(R.id.shtlist);
		
		listView.setOnItemClickListener(itemClickListener);
		
		closeButton.setOnClickListener(new CloseClickListener2(this));
		closeButton.setOnTouchListener(AppUtils.touchListener);
		voiceButton.setOnClickListener(voiceClickListener);
		clearButton.setOnClickListener(new ClearSearchClickListener(this));
		searchEdit.setHint(R.string.searchbrand);
		searchEdit.setOnKeyListener(keyListener);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		
		searchEdit.setFocusableInTouchMode(true);
		searchEdit.setFocusable(true);
		searchEdit.requestFocus();
		
		showDialogOnStart = getIntent().getBooleanExtra("isShow", false);
		// The "isShow" extra, false when absent, opens the voice dialog as soon as the screen is
		// created.
		if(showDialogOnStart) {
			showDialog(0);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Only id 0 builds a dialog; any other id returns whatever recognizerDialog holds, which
		// is null before the first build.
		case dialogId:
			recognizerDialog = new RecognizerDialog(context, "appid=YOUR_APP_ID");
			recognizerDialog.setListener(speechListener);
			recognizerDialog.setEngine("sms", "asr_sch=1,plain_result=1,vad_eos=2000,vad_bos=3000,asr_ptt=0", null);
			recognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);
			break;
		default:
			break;
		}
		return recognizerDialog;
	}
	
	/**
	 * Called when the search task is cancelled: its progress dialog is closed.
	 */
	final void cancelSearch() {
		if (progressHelper != null) {
			progressHelper.dismiss();
		}
	}
	
	public final ArrayList search(String word) {
		// -1 means no page is set, so the loader keeps its default.
		return search(word, -1);
	}
	
	public final ArrayList search(String word, int page) {
		ArrayList results = null;
		ItemListLoader loader = new ItemListLoader(this);
		loader.category = word;
		if(page != -1) {
			loader.setPage(page);
		}
		results = loader.getItems();
		// Items already held by the loader are returned as they are; loadItems runs only when
		// getItems gives null, and the result may still be null.
		if(results == null) {
			loader.loadItems();
			results = loader.getItems();
		}
		return results;
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// The animation is set before finish, and the key event still goes to super
			// afterwards.
			this.setFinishAnimation(R.anim.slide_up, R.anim.fade_out);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
