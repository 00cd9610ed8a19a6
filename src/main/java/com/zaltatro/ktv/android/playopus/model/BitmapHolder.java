/*
 * Wraps a single Android Bitmap in a BaseData subclass; the field starts null because there is no
 * constructor.
 */
package com.zaltatro.ktv.android.playopus.model;

import android.graphics.Bitmap;

import com.zaltatro.ktv.android.common.base.BaseData;

public class BitmapHolder extends BaseData {
	public Bitmap bitmap;
}
