/*
 * Base activity that applies the pending open transition when its window attaches and the finish
 * transition when it finishes, and on the first create passes the application context to the
 * shared NetworkState.
 */
package com.melridex.mbsmap;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * Transition choices are static, so an override applies to whichever activity next opens or
 * finishes. It is then reset to the IntResourceIds defaults.
 */
public class MBSActivity extends Activity {

	private static int finishEnterAnim = IntResourceIds.idFirst;
	private static int finishExitAnim = IntResourceIds.idFourth;
	private static int openEnterAnim = IntResourceIds.idSecond;
	private static int openExitAnim = IntResourceIds.idThird;
	private static boolean transitionEnabled = true;
	private Context appContext;
	private Resources resources;

	/**
	 * Also forces the exit animation to fade_in, replacing the idThird default until the next
	 * attach resets it.
	 */
	public static void setEnterAnimation(int resId) {
		openEnterAnim = resId;
		openExitAnim = R.anim.fade_in;
	}

	public static void setFinishAnimation(int resIdForEnter, int resIdForExit) {
		finishEnterAnim = resIdForEnter;
		finishExitAnim = resIdForExit;
	}

	/**
	 * Skips only the next open or finish, because both finish and onAttachedToWindow set
	 * transitionEnabled back to true.
	 */
	public static void disableTransition() {
		transitionEnabled = false;
	}

	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition is called after super.finish() so that it applies to this
		// exit.
		if (transitionEnabled) {
			overridePendingTransition(finishEnterAnim, finishExitAnim);
		}
		if (finishEnterAnim != IntResourceIds.idFirst) {
			finishEnterAnim = IntResourceIds.idFirst;
		}
		if (finishExitAnim != IntResourceIds.idFourth) {
			finishExitAnim = IntResourceIds.idFourth;
		}
		transitionEnabled = true;
	}

	/** 
	 * 界面已经显示
	 */
	@Override
	public void onAttachedToWindow() {
		// The open pair is applied and then reset here, so an override made before this activity
		// attaches is used once and then dropped.
		if (transitionEnabled) {
			overridePendingTransition(openEnterAnim, openExitAnim);
		}
		if (openEnterAnim != IntResourceIds.idSecond) {
			openEnterAnim = IntResourceIds.idSecond;
		}
		if (openExitAnim != IntResourceIds.idThird) {
			openExitAnim = IntResourceIds.idThird;
		}
		transitionEnabled = true;
		super.onAttachedToWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final NetworkState state = NetworkStateHolder.instance;
		// Only the first activity created supplies the context; later ones see a non-null context
		// and skip this.
		if (state.getContext() == null) {
			this.appContext = getApplicationContext();
			if (this.appContext != null) {
				state.setContext(this.appContext);
			}
		}
		this.resources = getResources();
	}

	@Override
	protected void onDestroy() {
		// resources is assigned in onCreate, so this relies on onCreate having run first.
		this.resources.flushLayoutCache();
		super.onDestroy();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

}
