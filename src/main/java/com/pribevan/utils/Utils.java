/*
 * Groups static helpers for numeric random strings, external-storage paths, saving a bitmap as a
 * JPEG file, and filtering repeated clicks. savePhotoToSDCard checks on its own that storage is
 * mounted and returns null when it isn't. The click filter keeps its last accepted time in one
 * static field shared by every caller.
 */
package com.pribevan.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/** 系统 **/
public class Utils {
	/** app在SDcard上的地址 **/
	private static final String WORKPLACE_SDCARD_PATH = "/RRBX_PHOTO/";
	// 上次点击的时间
	private static long lastClickTime = 0;
	
	
	 
	/**
	 * Only digits are drawn, so a length of 4 gives something like 0381; a length of zero or less
	 * gives an empty string. A new Random is built on each call.
	 */
	public static String getRandomString(int length){ //length表示生成字符串的长度  
	    String base = "0123456789";      
	    Random random = new Random();     
	    StringBuffer sb = new StringBuffer();     
	    for (int i = 0; i < length; i++) {     
	        int number = random.nextInt(base.length());     
	       sb.append(base.charAt(number));     
	    }     
	    return sb.toString();     
	 }     
	 
	/**
	 * 判断当前是否有SD卡
	 */
	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static void createPath(String path) {
		File file = new File(path);
		if (!file.exists()) {
			// mkdir creates just the last directory, so the parent must already exist; a failure
			// is ignored.
			file.mkdir();
		}
	}

	/**
	 * 获取sd卡可存取目录地址
	 */
	public static String genProjectPath() {
		File rootdir = Environment.getExternalStorageDirectory();
		// The folder sits directly under the external storage root, so mkdir has only one level to
		// create.
		String filePath = rootdir.getPath() + WORKPLACE_SDCARD_PATH;
		createPath(filePath);
		return filePath;
	}
	
	
	/**
	 * 将图片以jpg格式保存到SD卡
	 * @param photoBitmap
	 * @param path
	 * @param photoName
	 */
	public static File savePhotoToSDCard(Bitmap photoBitmap, String path,
			String photoName){
		File photoFile=null;
        // When storage is not mounted, the method writes nothing and returns null.
        if (checkSDCardAvailable()) {
            File dir = new File(path);
            if (!dir.exists()){
                dir.mkdirs();
            }
            // ".jpg" is appended to photoName, so callers pass the name without an extension.
            photoFile = new File(path, photoName+ ".jpg");
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(photoFile);
                // A null bitmap still leaves an empty file behind, and that file is returned.
                if (photoBitmap != null) {
                    // Quality 100 is the highest JPEG setting; flush runs only when compression
                    // succeeds, but the file is returned either way.
                    if (photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                        fileOutputStream.flush();
                    }
                }
            } catch (FileNotFoundException e) {
                // On a write error the partial file is deleted and null is returned.
                photoFile.delete();
                photoFile = null;
                e.printStackTrace();
            } catch (IOException e) {
                photoFile.delete();
                photoFile = null;
                e.printStackTrace();
            } finally {
                // Closing in finally releases the stream on both the success and the error paths.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return photoFile;
    }
	
	
	   public static boolean checkSDCardAvailable(){
	        return android.os.Environment.getExternalStorageState().equals(
	                android.os.Environment.MEDIA_MOUNTED);
	    }
	   
	   
	   
	    /**
	     * 防止快速点击的函数
	     * @return
	     */
		public synchronized static boolean isFastClick() {
			long time = System.currentTimeMillis();
			// A click within 1000 ms of the last accepted one counts as fast and does not move
			// lastClickTime. For example, clicks at 5000, 5600 and 6100 ms return false, true and
			// false, since 6100 - 5000 = 1100.
			if ( time - lastClickTime < 1000 ) {
				return true;
			}
			lastClickTime = time;
			return false;
		}
}
