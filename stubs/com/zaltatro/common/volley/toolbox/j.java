// Stand-in for the app's copy of the Volley library: the drawable a fetched bitmap is shown with.
package com.zaltatro.common.volley.toolbox;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class j extends BitmapDrawable {

    public j(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
