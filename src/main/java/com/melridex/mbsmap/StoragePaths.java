/*
 * Chooses a writable root directory for the app and builds file paths under it. The root is the
 * chosen base directory plus MapConstants.TAG, cached in a lazily created singleton. getRootDir
 * initializes the root on first use from the tag saved in "singleton_values", and setRootDir saves
 * a new tag and re-initializes. The path builders resolve the root through getRootDir and create
 * any missing parent directories.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/*
 * 本地存储根目录的选择与本地路径的构造
 */

public final class StoragePaths {
	private static StoragePaths instance = null;
	
	private String rootDir = null;
	private String tmpPath = null;
	private String dataPath = null;
	
	public static StoragePaths getInstance() {
		if (instance == null) {
			instance = new StoragePaths();
		}
		
		return instance;
	}
	
	/**
	 * 构造tmp路径下的本地临时文件路径，参数为空时返回null
	 */
	public static String buildTmpPath(String filename) {	
		String retVal;
		
		if (filename != null && filename.length() > 0) {
			
			// String.valueOf turns a null root into the text "null", so a path is still produced.
			final StringBuilder pathBuilder = new StringBuilder(String.valueOf(getInstance().getRootDir()));
			pathBuilder.append(File.separator).append("tmp/");
			
			final String tmpPath = pathBuilder.toString();
			
			if (!NetUtils.fileExists(tmpPath)) {
				
				new File(tmpPath).mkdirs();
			
			}

			pathBuilder.setLength(0);
			
			pathBuilder.append(tmpPath);
			// The name is Base64-encoded, and the alphabet includes '/', so an encoded name can
			// add subdirectories; ensureParentDirs creates them.
			pathBuilder.append(Base64.encode(filename));
			
			retVal = pathBuilder.toString();
			
			ensureParentDirs(retVal);
			
		} else {
			
			retVal = null;
		}
		
		return retVal;
	} 
	
	private boolean initRootDir(Context ctx) {

		boolean retval = false;

		// Order of candidates: mounted external storage, then /mnt/sdcard (or /sdcard if the
		// former is absent), then the app files directory, then the data directory. A mounted card
		// whose directory cannot be used falls through to the later candidates.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
				tryUseDir(Environment.getExternalStorageDirectory())) {
			
			retval = true;
		
		} else {
			
			final StringBuilder rootDirBuilder = new StringBuilder(File.separator);
			rootDirBuilder.append("mnt").append(File.separator).append("sdcard");
			
			File rootFile = new File(rootDirBuilder.toString());
			
			if (!rootFile.exists()) {
				
				rootDirBuilder.setLength(0);
				rootDirBuilder.append(File.separator).append("sdcard");
				
				rootFile = new File(rootDirBuilder.toString());
				
			}
			
			if (rootFile.exists() && rootFile.canWrite() && tryUseDir(rootFile)) {

				retval = true;

			} else if (ctx.getFilesDir().exists() && ctx.getFilesDir().canWrite()
					&& tryUseDir(ctx.getFilesDir())) {

				retval = true;

			} else if (Environment.getDataDirectory()
					.exists()
					&& Environment.getDataDirectory()
							.canWrite()
					&& tryUseDir(Environment.getDataDirectory())) {

				retval = true;

			} else if (this.rootDir != null
					&& this.rootDir.length() != 0) {

				retval = true;
			}
		}

		return retval;
	}
	
	private boolean tryUseDir(File path) {
		boolean retval = false;

		if (!path.canWrite()) {

			retval = false;

		} else {

			final StringBuilder rootBuilder = new StringBuilder(path.getAbsolutePath());
			// The app's TAG subdirectory is created under the candidate, and that becomes rootDir.
			rootBuilder.append(File.separator).append(MapConstants.TAG);
			
			rootDir = rootBuilder.toString();

			File testDir = new File(rootDir);

			if (!testDir.exists()) {
				testDir.mkdirs();
			}
 
			if (testDir.exists()) {
				retval = true;
			}
		}

		return retval;
	}
    
	/**
	 * 根据URL构造图片的本地路径
	 * URL中含有logo时，取logo开始到扩展名之前的部分作为文件名
	 */
	public static String buildLogoPath(String url) {
		String retVal;
		
		if (url != null && url.length() > 0) {
			
			final int logoOffset 	= url.indexOf("logo");
			final int dotOffset 	= url.lastIndexOf(".");
			
			if (logoOffset < 0) {
				
				final StringBuilder pathBuilder = new StringBuilder(
					String.valueOf(getInstance().getRootDir()));
				
				pathBuilder.append(File.separator).append(NetUtils.hashToLong(url));
				
				retVal = pathBuilder .toString();
				
				ensureParentDirs(retVal);
				
			} else {
				
				int length;

				if (dotOffset < logoOffset) {
					length = url.length();
				} else {
					length = dotOffset;
				}
				
				final StringBuilder pathBuilder = new StringBuilder(
					String.valueOf(getInstance().getRootDir()));
				
				pathBuilder.append(File.separator).append(
					url.substring(logoOffset, length));
				
				retVal = pathBuilder.toString();
				
				ensureParentDirs(retVal);
			}
			
		} else {
			
			retVal = null;
		}
		
		return retVal;
	}
   
	/**
	 * 取得临时文件夹的路径，不存在时创建
	 */
	public static String getTmpDir() {
		final StringBuilder pathBuilder = new StringBuilder(String.valueOf(getInstance().getRootDir()));
		pathBuilder.append(File.separator).append("tmp/");
		final String tmpPath = pathBuilder.toString();
		
		if (!NetUtils.fileExists(tmpPath)) {
			new File(tmpPath).mkdirs();
		}
		
		return tmpPath;
	}
 
	private static void ensureParentDirs(String pathname) {
		
		if (pathname != null) {

			// Only '/' is looked for. A path with no slash, or with only a leading one, creates
			// nothing.
			int lastSlash = pathname.lastIndexOf('/');

			if (lastSlash > 0) {

				String parentDir = pathname.substring(0, lastSlash);

				File test = new File(parentDir);

				if (!test.exists()) {

					test.mkdirs();
				}
			}
		}	
	}
	
	public final boolean setRootDir(Context ctx, String tag) {
		if (tag != null) {
			// A null tag keeps the current TAG and only re-runs root selection.
			MapConstants.TAG = tag;
			
			ctx.getSharedPreferences("singleton_values", 0).edit()
				.putString("root_dir", tag).commit();
		}
			
    	return initRootDir(ctx);
    }
    
	public final String getRootDir() {
		
    	if (rootDir == null) {
    		final Context ctx = NetworkStateHolder.instance.getContext();
    		
    		if (ctx == null) {
    			// Returns null when no root is cached and no context is available yet.
    			return null;
    		}
    		
	    	// The saved tag replaces the default TAG before the root is chosen, so the same
	    	// subdirectory is reused across runs.
	    	MapConstants.TAG = ctx.getSharedPreferences("singleton_values", 0).getString("root_dir", MapConstants.TAG);
	    	
	    	initRootDir(ctx);
    	}
    	
    	if (rootDir != null) {
    		File dir = new File(rootDir);
    		
    		// The cached root is recreated if it was deleted since selection.
    		if (!dir.exists()) {
    			dir.mkdirs();
    		}
    	}
    	
    	return rootDir;
    }
}
