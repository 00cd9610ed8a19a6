package com.zaltatro.ktv.android.common.constant;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * Folders the app keeps its files in. Each ends with a slash, so a file name is appended directly.
 */
public class PathConstant {

	public static final String AD_IMAGE_DIR = KGCommonApplication.getContext().getFilesDir().getAbsolutePath()
			+ "/ktv/ad/";
}
