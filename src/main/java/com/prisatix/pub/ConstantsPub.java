/*
 * Holds app-wide mutable static state: server base URLs, a shared Gson and JsonParser, server and
 * local version numbers, a list of activities, flags and screen metrics. Every field is a public
 * static with no synchronization, and most start at zero, empty or null until something assigns
 * them.
 */
package com.prisatix.pub;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class ConstantsPub {
	public static String SERVERURLBACK = "http://203.0.113.10:8001/";
	/**
	 * This is the SERVERURLBACK value plus "json/", so changing the host means editing both
	 * literals.
	 */
	public static String SERVERURL = "http://203.0.113.10:8001/json/";
	public static Gson gson = new Gson();
	public static JsonParser parser = new JsonParser();
	public static String upLoadApkUrl = "";
	
	
	public static String downloadDir = "jutaoapp/download/";
	public static int serverVersion = 0;//服务器版本
	public static int localVersion = 0;//本地版本
	public static String url = null;
	/**
	 * A static list keeps each added Activity referenced for the life of the process unless it is
	 * removed.
	 */
	public static ArrayList<Activity> activity = new ArrayList<Activity>();
	public static boolean upfileFlag = false;
	public static boolean fragment = false;

	public static float scale = 0;
	public static int mWidth = 0;
	public static int mHeight = 0;
	public static String PHOTO_PATH = "";
	public static String HEADIMG = "";
	public static float density = 0;
	public static int scaleHeight = 0;
	public static int mScreenHeight = 0;
	public static int mScreenWidth = 0;
}
