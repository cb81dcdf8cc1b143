package com.pribevan.bxfind.constant;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Environment;

import com.pribevan.bxfind.dto.ExpertDto;
import com.pribevan.bxfind.dto.Infogetall;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide constants and the state the screens share.
 */
public class ApplicationConstant {
	public static final String URL_BASE = System.getProperty("api.base", "http://api.insurer.example");

	private static final String SD_PATH = Environment.getExternalStorageDirectory().getPath();
	/** Folders end with a separator: callers append file names directly. */
	public static final String DEFAULT_CACHE_FOLDER = SD_PATH + "/bxfind/cache/";
	public static final String UIDPATH = SD_PATH + "/bxfinduid/";
	public static final String ID_FRONT_PATH = SD_PATH + "/bxfind/id_front.jpg";
	public static final String ID_BACK_PATH = SD_PATH + "/bxfind/id_back.jpg";
	/** Preference key of the avatar path or URL. */
	public static final String HEAD_PATH = "head_path";

	public static Context cont;
	public static Context conversation;
	public static ContentResolver cr;

	public static String chatid;
	public static String chatname;
	public static List<Infogetall> chatids;
	public static List<ExpertDto> ex;
	public static boolean isShowExpert;
	/** Ids of orders deleted in this run; OrderFragmentOne hides them. */
	public static List<String> orcot1 = new ArrayList<String>();
}
