package com.zentavio.alaabtalima;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class AdManager {
	public static String appStoreURI = "market://details?id=";
	public static String appName = "com.zentavio.alaabtalima";
	// The promotion server's address. Its stand-in (stubs/promotion) serves promotion.txt (code,
	// then link) and the pictures main.png, yes.png and no.png here.
	public static String promotionURL = "http://127.0.0.1:8765/";
	public static Bitmap promoteMain;
	public static Bitmap promoteYes;
	public static Bitmap promoteNo;
	public static String promoteLink;

	MainActivity activity;

	public AdManager(MainActivity activity) {
		this.activity = activity;
	}

	public void start() {
		// Loads off the main thread; the choices and views are handled on the main thread. With
		// no promotion to be had nothing changes.
		new Thread(new Runnable() {
			public void run() {
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(promotionURL + "promotion.txt").openStream()));
					final int code = Integer.parseInt(reader.readLine().trim());
					final String link = reader.readLine().trim();
					reader.close();
					final Bitmap main = loadPicture("main.png");
					final Bitmap yes = loadPicture("yes.png");
					final Bitmap no = loadPicture("no.png");
					activity.handler.post(new Runnable() {
						public void run() {
							// A new promotion asks again, whatever was chosen for the last one.
							if (code != activity.getPromoteCode()) {
								activity.resetDialogChoices();
								activity.setPromoteCode(code);
							}
							// Accepted once, or declined three times: not shown again.
							if (activity.getAdChoice() == 1 || activity.getNoCount() >= 3) {
								return;
							}
							promoteMain = main;
							promoteYes = yes;
							promoteNo = no;
							promoteLink = link;
							activity.createEndPromoDialog();
							if (activity.showAppsRelative) {
								createAppsRelative();
							}
						}
					});
				}
				catch (Exception e) {
				}
			}
		}, "promotion").start();
	}

	Bitmap loadPicture(String name) throws IOException {
		InputStream stream = new URL(promotionURL + name).openStream();
		Bitmap bitmap = BitmapFactory.decodeStream(stream);
		stream.close();
		return bitmap;
	}

	void createAppsRelative() {
		// A strip at the bottom of the screen, where the other screens show the banner ad. Example,
		// 1080 x 1920: 240 high, the picture 288 x 240 in its middle, below the tractor.
		int bannerHeight = Environment.heightInPixels/8;
		int bannerWidth = 6*bannerHeight/5;
		activity.imageBitmap = Bitmap.createScaledBitmap(promoteMain, bannerWidth, bannerHeight, true);

		ImageView bannerView = new ImageView(activity);
		bannerView.setImageBitmap(activity.imageBitmap);
		bannerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(promoteLink));
				activity.startActivity(intent);
			}
		});

		RelativeLayout.LayoutParams appsRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerHeight);
		appsRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		RelativeLayout.LayoutParams bannerViewParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
		bannerViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		activity.appsRelative = new RelativeLayout(activity);
		activity.appsRelative.setLayoutParams(appsRelativeParams);
		bannerView.setLayoutParams(bannerViewParams);
		activity.appsRelative.addView(bannerView);
		// Only the menu shows it; the other screens hide it when they open.
		if (activity.mode != 0) {
			activity.appsRelative.setVisibility(View.GONE);
		}
		activity.mainLayout.addView(activity.appsRelative);
	}
}
