package com.zaltatro.common.skinpro.manager;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.drawable.SkinDrawable;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.entity.SkinDrawableType;

/**
 * Colours and images of the current skin. The app has one skin, its default one: everything is
 * read from the app's resources.
 */
public class SkinResourceManager {

    private static final SkinResourceManager INSTANCE = new SkinResourceManager();

    public static SkinResourceManager getInstance() {
        return INSTANCE;
    }

    private Resources res() {
        return KGCommonApplication.getContext().getResources();
    }

    public int getColor(SkinColorType type) {
        return getColor(type.colorId);
    }

    public int getColor(int colorId) {
        return res().getColor(colorId);
    }

    /** The skin colour named key; the colour defColorId where the skin has none under that name. */
    public int getColor(String key, int defColorId) {
        return getColor(resourceId(key, "color", defColorId));
    }

    public int getSkinColorId(SkinColor color) {
        return color.colorId;
    }

    /** Tints whatever it is set on with color, keeping its shape. */
    public ColorFilter getColorFilter(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public SkinDrawable getDrawable(int drawableId) {
        return new SkinDrawable(res().getDrawable(drawableId));
    }

    public SkinDrawable getDrawable(SkinDrawableType type) {
        return getDrawable(type.drawableId);
    }

    /** The image as a bitmap; null where the skin's image is no bitmap. */
    public Bitmap getBitmap(int drawableId) {
        return BitmapFactory.decodeResource(res(), drawableId);
    }

    public Bitmap getBitmap(SkinDrawableType type) {
        return getBitmap(type.drawableId);
    }

    /** The skin drawable named name; the drawable defDrawableId where the skin has none under that name. */
    public Drawable getSkinDrawable(String name, int defDrawableId) {
        return res().getDrawable(resourceId(name, "drawable", defDrawableId));
    }

    private int resourceId(String name, String type, int defId) {
        int id = res().getIdentifier(name, type, KGCommonApplication.getContext().getPackageName());
        return id != 0 ? id : defId;
    }
}
