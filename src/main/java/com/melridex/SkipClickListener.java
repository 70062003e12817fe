/*
 * Handles ScrollLayoutActivity's main button. It recycles the bitmaps of every indicator but the
 * last, detaches them, opens MainActivity, and finishes the intro with R.anim.hold as the finish
 * animation.
 */
package com.melridex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.melridex.activity.MainActivity;

final class SkipClickListener implements View.OnClickListener
{
	final ScrollLayoutActivity activity;

	SkipClickListener( final ScrollLayoutActivity a )
	{
		activity = a;
	}

	@Override
	public final void onClick( final View view )
	{
		switch( view.getId() )
		{
			case R.id.mainbutton:
				// Release all indicator images except the last one, which onDestroy handles
				for( int i = 0; i < activity.indicators.length - 1; i++ )
				{
					final ImageView imageView = activity.indicators[i];
					final Drawable drawable = imageView.getDrawable();

					if( drawable instanceof BitmapDrawable )
					{
						Bitmap b = ( (BitmapDrawable)drawable ).getBitmap();
						// The drawable is cleared before recycling, so the view never draws a
						// recycled bitmap.
						imageView.setImageDrawable( null );
						b.recycle();
					}
					imageView.clearAnimation();
					activity.scrollLayout.removeView( imageView );
				}
				Intent intent = new Intent( activity,
				                            MainActivity.class );
				activity.startActivity( intent );
				// The animation is set before finish() so the transition uses it.
				ScrollLayoutActivity.setFinishAnimation( R.anim.hold, R.anim.hold );
				activity.finish();
				break;
		}
	}
}
