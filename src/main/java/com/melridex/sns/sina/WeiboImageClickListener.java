/*
 * Handles the buttons of the picture dialog: the dialog is closed first, then the clicked view's
 * id chooses between taking a photo with the camera, picking one from the gallery, or removing the
 * attached photo. The camera and gallery paths start an activity for a result with request codes 1
 * and 2, so NewSinaWeibo's result handling must tell them apart by these codes. Both need mounted
 * external storage and otherwise show a toast. Removing clears photoPath, resets the photo views
 * and deletes a temporary indoor map image if the screen was opened with one.
 */
package com.melridex.sns.sina;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.melridex.R;
import com.melridex.mbsmap.StoragePaths;
import com.melridex.sns.utils.UiUtils;

import java.io.File;

final class WeiboImageClickListener implements View.OnClickListener {
	final NewSinaWeibo weibo;

	WeiboImageClickListener(NewSinaWeibo sinaWeibo) {
		weibo = sinaWeibo;
	}

	@Override
	public final void onClick(View view) {
		this.weibo.pickerDialog.cancel();
		switch (view.getId()) {
		case R.id.weibo_picture_dialog_camera: {
			if (UiUtils.isSdCardMounted()) {
				// takePhotoPath is used when it is set; otherwise the photo goes to
				// melridex/takephoto.jpg under the external storage root.
				Uri uri = Uri.fromFile(new File(
						NewSinaWeibo.takePhotoPath != null ? NewSinaWeibo.takePhotoPath
								: Environment.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/melridex/takephoto.jpg"));
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The "output" key is MediaStore.EXTRA_OUTPUT, which makes the camera write the
				// full-size image to this file instead of returning a small bitmap in the result.
				intent.putExtra("output", uri);
				this.weibo.startActivityForResult(intent, 1);
			} else {
				Toast.makeText(this.weibo,
						this.weibo.getResources().getString(R.string.melridex_96),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.weibo_picture_dialog_picture: {
			if (UiUtils.isSdCardMounted()) {
				Intent intent = new Intent(
						"android.intent.action.PICK", null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				this.weibo.startActivityForResult(intent, 2);
			} else {
				Toast.makeText(this.weibo, this.weibo.getResources()
						.getString(R.string.melridex_96), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
		case R.id.weibo_picture_dialog_delete: {
			this.weibo.photoPath = null;
			NewSinaWeibo.resetPhotoView(this.weibo);
			String uriString = weibo.getIntent().getStringExtra("indoorBitmapUri");
			// Only the temp image in the app's tmp directory is deleted; an indoorBitmapUri
			// pointing anywhere else is left on disk.
			if (uriString != null && uriString.equals(StoragePaths.getTmpDir() + "indoorMapTemp.png")) {
				NewSinaWeibo.deleteTempFile(weibo);
			}
			this.weibo.emojiPanel.findViewById(R.id.weibo_picture_dialog_delete)
					.setVisibility(View.GONE);
			this.weibo.photoButton
					.setBackgroundResource(R.drawable.melridex_sns_weibo_photo);
			this.weibo.photoView.setVisibility(View.GONE);
			break;
		}
		// A click on any other view only closes the dialog.
		default:
		}
	}
}
