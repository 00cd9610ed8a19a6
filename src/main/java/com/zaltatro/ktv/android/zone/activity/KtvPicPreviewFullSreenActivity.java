/*
 * Builds a zoomable image view that fills the screen on a black background, fitted to the screen.
 * It loads the picture whose address comes in the Intent extra "url", using a loader created in
 * onCreate. onDestroy calls c and f on that loader before the activity's own teardown.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.ktv.android.zone.utils.ImageViewTouch;
import com.zaltatro.ktv.android.zone.utils.KtvImageViewTouchBase;

/**
 * Shows the picture at the Intent's "url" on the whole screen, to zoom with two fingers.
 */
public class KtvPicPreviewFullSreenActivity extends Activity {

	private f loader;

	public KtvPicPreviewFullSreenActivity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageViewTouch picture = new ImageViewTouch(this);
		picture.setBackgroundColor(Color.BLACK);
		picture.setDisplayType(KtvImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		setContentView(picture);
		loader = new f(this, "");
		picture.setImageUrl(getIntent().getStringExtra("url"), loader);
	}

	@Override
	protected void onDestroy() {
		// The loader is handled before super.onDestroy here, the reverse of the fragments in this
		// package, which call super first.
		loader.c();
		loader.f();
		super.onDestroy();
	}
}
