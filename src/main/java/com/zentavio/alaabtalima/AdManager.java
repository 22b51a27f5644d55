package com.zentavio.alaabtalima;

import android.graphics.Bitmap;

public class AdManager {
	public static String appStoreURI = "market://details?id=";
	public static String appName = "com.zentavio.alaabtalima";
	public static Bitmap promoteMain;
	public static Bitmap promoteYes;
	public static Bitmap promoteNo;
	public static String promoteLink;

	MainActivity activity;

	public AdManager(MainActivity activity) {
		this.activity = activity;
	}

	public void start() {
	}
}
