/*
 * Receives Weibo authorization callbacks for a MenuAdapter. A completed login's Bundle goes to the
 * adapter's ActivityDelegate, cancellation is ignored, and dialog errors and exceptions are only
 * printed.
 */
package com.melridex.layout;

import android.os.Bundle;

import com.melridex.sns.sina.sdk.WeiboAuthListener;
import com.melridex.sns.sina.sdk.WeiboDialogError;
import com.melridex.sns.sina.sdk.WeiboException;

/**微博登录
 */
final class MenuLoginListener implements WeiboAuthListener {
	
	final MenuAdapter menu;
	
	/**
	 * @param menu
	 */
	MenuLoginListener(MenuAdapter menu) {
	    this.menu = menu;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onCancel() {
		
	}

	/**
     * {@inheritDoc}
     */
    @Override
    public final void onComplete(Bundle paramBundle) {
    	//登录返回，交给登录交互器处理
    	this.menu.weiboHandler.handleResult(paramBundle);
    }
    
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onWeiboDialogError(WeiboDialogError paramDialogError) {
		// On failure nothing is shown to the user or reported back to the adapter.
		paramDialogError.printStackTrace();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onWeiboException(WeiboException paramWeiboException) {
		paramWeiboException.printStackTrace();
	}
}
