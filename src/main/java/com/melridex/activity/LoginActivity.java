/*
 * Shows the login screen: the layout goes in through initLayout and its footer view holds the
 * login button, user name and avatar. When SessionManager.initSdk succeeds, the saved user's
 * subtitle is shown as the name and the avatar is fetched from the saved URL with caching on.
 */
package com.melridex.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melridex.R;
import com.melridex.model2.ListEntry;
import com.melridex.mbsmap.ImageLoader;
import com.melridex.sns.utils.SessionManager;

public class LoginActivity extends MenuAdapterActivity {
	private Button loginButton;
	ImageView avatarView;
	TextView nameView;
	private View contentView;
	SessionManager userManager;
	/**
	 * Only records the context passed as the parent; it starts nothing itself.
	 */
	public static void start(Context context){
		setParentContext(context);
	}
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		super.initLayout(0, R.layout.layout_login, R.id.login);
		
		this.contentView=this.getFooterView();
		userManager=SessionManager.getInstance();
		
		avatarView=(ImageView)contentView.findViewById(R.id.imageview_user_avatar);
		loginButton=(Button)contentView.findViewById(R.id.button_login);
    	nameView=(TextView)contentView.findViewById(R.id.textview_user_screenname);
    	nameView.getPaint().setFakeBoldText(true);
    	
    	
    	loginButton.setOnClickListener(new LoginLogoutListener(this));
        if(SessionManager.initSdk(context)){
    		ListEntry entry=userManager.loadUserInfo(context);
    		nameView.setText(entry.subtitle);
    		ImageLoader loader=new ImageLoader();
    		loader.loadDefaultDrawable();
    		loader.setUseCache(true);
    		// A null or empty avatar URL skips the download, and the avatar stays as the layout
    		// defines it.
    		if(entry.url!=null&&!"".equals(entry.url)){
    			loader.display(entry.url, avatarView);
    		}
        }
        
        
      }
}
