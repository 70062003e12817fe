/*
 * Looks up one string from the application's manifest meta-data. It returns null when context or
 * name is null, the package is not found, there is no meta-data bundle, or the key is absent.
 */
package com.melridex.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class MetaDataReader {
	public static String getMetaData(Context context, String name) {
		String metaData = null;
		if ((context != null) && (name != null)) {
			PackageManager pm = context.getPackageManager();
			try {
				ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 128);
				Bundle bundle = ai != null ? ai.metaData : null;
				metaData = bundle != null ? bundle.getString(name) : null;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return metaData;
	}
}
