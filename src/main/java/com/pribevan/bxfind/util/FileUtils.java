package com.pribevan.bxfind.util;

import java.io.File;

public class FileUtils {
	/** Deletes everything inside the folder; the folder itself stays. */
	public static void deletecache(String folder) {
		File[] files = new File(folder).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deletecache(file.getPath());
			}
			file.delete();
		}
	}
}
