/*
 * Binds the rows of a chorus lyric segment list. Each row shows the segment's nickname and an icon
 * chosen by its sing role, and the icon is hidden until the segment is finished. Rows for the
 * current user or for the partner held in player get a downloaded avatar. loadHeadImage fetches
 * it, and composeHeadBitmap clips it to the mask and centres it on a role-specific background. One
 * composite per side is cached in fields and reused for later rows, and a per-view token keeps
 * late downloads from landing on a recycled row.
 */
package com.zaltatro.ktv.android.record.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;

/**
 * 合唱歌词分段列表适配器
 */
public class ChorusDepartAdapter extends KtvBaseAdapter<ChorusRecordDepartEntity> {

    private f imageLoader;
    private PlayerBase player;
    private Bitmap maskBitmap;
    private Bitmap meHeadBg;
    private Bitmap otherHeadBg;
    private Bitmap chorusFlagIcon;
    private Bitmap meFlagIcon;
    private Bitmap defaultHead;
    /**
     * These composites are reused by loadHeadImage. The slot is chosen by which background bitmap
     * is passed in. A null result from composeHeadBitmap is stored as well, so the next bind
     * downloads again.
     */
    private Bitmap cachedOtherHead;
    private Bitmap cachedMeHead;
    private int textColorSelf;
    private int textColorOther;
    private int textColorChorus;

    public ChorusDepartAdapter(Context context, f imageLoader, PlayerBase player) {
        super(context);
        this.imageLoader = imageLoader;
        this.player = player;
        // All resource bitmaps and colours are decoded once here and shared by every row.
        textColorSelf = mContext.getResources().getColor(R.color.ktv_chorus_white);
        textColorOther = mContext.getResources().getColor(R.color.ktv_chorus_gray);
        textColorChorus = mContext.getResources().getColor(R.color.ktv_chorus_white);
        maskBitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ktv_lyric_head_mask);
        meHeadBg = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ktv_lyric_me_head_bg);
        otherHeadBg = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ktv_lyric_other_head_bg);
        chorusFlagIcon = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ktv_chorus_flag_icon);
        meFlagIcon = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ktv_me_flag_icon);
        defaultHead = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ktv_lyric_other_default);
    }

    @Override
    public int[] getFindViewByIDs(int context) {
        return new int[]{R.id.ktv_flag_icon, R.id.ktv_chorus_lyric_pickup_txt};
    }

    @Override
    public View getLayout(LayoutInflater mInflater, int position) {
        return mInflater.inflate(R.layout.ktv_chorus_lyric_depart_item, null);
    }

    @Override
    public void renderData(int position, View view, ViewHolder holder) {
        ImageView topIcon = (ImageView)holder.getView(R.id.ktv_flag_icon);
        TextView bottomText = (TextView)holder.getView(R.id.ktv_chorus_lyric_pickup_txt);
        ChorusRecordDepartEntity departEntity = getItems().get(position);
        bottomText.setText(departEntity.getNickname());
        // Each bind first resets the icon and clears the token tag, because the view may be
        // recycled from another row and an older download for it must no longer apply.
        topIcon.setImageBitmap(defaultHead);
        topIcon.setTag(R.id.ktv_flag_icon, null);
        if (departEntity.getSingRole() == ChorusRecordDepartEntity.SingRole.I_SING) {
            // A signed-in user gets their own avatar; otherwise the plain me-flag icon stands in.
            if (KtvAccount.getUserId() > 0) {
                loadHeadImage(KtvAccount.getHeadImg(),meHeadBg,topIcon);
            } else {
                topIcon.setImageBitmap(meFlagIcon);
            }
            bottomText.setTextColor(textColorSelf);
        } else if (departEntity.getSingRole() == ChorusRecordDepartEntity.SingRole.HE_SING) {
            loadHeadImage(player.getHeadImg(),otherHeadBg,topIcon);
            bottomText.setTextColor(textColorOther);
        } else if (departEntity.getSingRole() == ChorusRecordDepartEntity.SingRole.SHE_SING) {
            loadHeadImage(player.getHeadImg(),otherHeadBg,topIcon);
            bottomText.setTextColor(textColorOther);
        } else if (departEntity.getSingRole() == ChorusRecordDepartEntity.SingRole.IT_SING) {
            loadHeadImage(player.getHeadImg(),otherHeadBg,topIcon);
            bottomText.setTextColor(textColorOther);
        } else if (departEntity.getSingRole() == ChorusRecordDepartEntity.SingRole.CHORUS_SING) {
            topIcon.setImageBitmap(chorusFlagIcon);
            bottomText.setTextColor(textColorChorus);
        }
        // INVISIBLE rather than GONE keeps the icon's space in the layout while the segment is not
        // finished.
        if (departEntity.isFinished()) {
            topIcon.setVisibility(View.VISIBLE);
        } else {
            topIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 加载头像
     */
    private void loadHeadImage(String url, final Bitmap bg, final ImageView imageView) {
        // With no loader or an empty URL, the default head set by renderData stays.
        if (imageLoader == null || TextUtils.isEmpty(url)) {
            return;
        }
        // 如果是合唱的背景，就使用合唱队友的缓存，如果是自己就使用自己的缓存
        if (bg == otherHeadBg && cachedOtherHead != null && !cachedOtherHead.isRecycled()) {
            imageView.setImageBitmap(cachedOtherHead);
        } else if (bg == meHeadBg && cachedMeHead != null && !cachedMeHead.isRecycled()) {
            imageView.setImageBitmap(cachedMeHead);
        } else {
            // A fresh token object marks this view's current request; renderData clears it, and a
            // later call replaces it.
            final Object requestToken = new Object();
            imageView.setTag(R.id.ktv_flag_icon, requestToken);
            imageLoader.a(StringUtil.toImageUrl(url), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean status) {
                    // Responses without a usable bitmap are skipped, so the default head stays
                    // until a real image arrives.
                    if (response.getBitmap() != null && !response.getBitmap().isRecycled()) {
                        Bitmap srcBitmap = response.getBitmap();
                        Bitmap targetBitmap = composeHeadBitmap(srcBitmap, bg);
                        // The cache is filled even if the view has since been rebound, so later
                        // rows on the same side reuse the result.
                        if (bg == otherHeadBg) {
                            cachedOtherHead = targetBitmap;
                        } else if (bg == meHeadBg) {
                            cachedMeHead = targetBitmap;
                        }
                        if (targetBitmap != null && !targetBitmap.isRecycled()
                                && imageView.getTag(R.id.ktv_flag_icon) == requestToken) {
                            imageView.setImageBitmap(targetBitmap);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The default head is restored only if this request is still the view's
                    // current one.
                    if (imageView.getTag(R.id.ktv_flag_icon) == requestToken) {
                        imageView.setImageBitmap(defaultHead);
                    }
                }
            });
        }
    }

    /**
     * 构造大头像底图
     */
    private Bitmap composeHeadBitmap(Bitmap headBitmap, Bitmap bgBitmap) {
        // Returns null when any input is recycled or has no size; a null result leaves the icon
        // unchanged and empties the cache slot.
        if (headBitmap == null || headBitmap.isRecycled() || bgBitmap == null
                || bgBitmap.isRecycled() || bgBitmap.getWidth() <= 0 || bgBitmap.getHeight() <= 0
                || maskBitmap.getWidth() <= 0 || maskBitmap.getHeight() <= 0) {
            return null;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // SRC_IN keeps the head's pixels only where the mask already drawn on the canvas is
        // opaque, which gives the head the mask's shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Bitmap scaledHeadBitmap = BitmapUtil.scaleBitmap(headBitmap, maskBitmap.getWidth(), maskBitmap.getHeight());
        Bitmap realHeadBitmap = scaledHeadBitmap;
        // If scaling fails, the unscaled head is drawn instead, clipped to the mask's size.
        if (realHeadBitmap == null || realHeadBitmap.isRecycled()) {
            realHeadBitmap = headBitmap;
        }
        Bitmap avatarHead = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas avatarCanvas = new Canvas(avatarHead);
        avatarCanvas.drawBitmap(maskBitmap, 0, 0, null);
        avatarCanvas.drawBitmap(realHeadBitmap, 0, 0, paint);
        int width = bgBitmap.getWidth();
        int height = bgBitmap.getHeight();
        // The masked head is centred on the background. For example, a 120x120 background and a
        // 100x100 mask give x = y = 10.
        int x = (width - maskBitmap.getWidth()) / 2;
        int y = (height - maskBitmap.getHeight()) / 2;
        Bitmap composeHeadBitmap = Bitmap.createBitmap(bgBitmap.getWidth(),
                bgBitmap.getHeight(),
                Bitmap.Config.ARGB_4444);
        Canvas composeHeadCanvas = new Canvas(composeHeadBitmap);
        composeHeadCanvas.drawBitmap(bgBitmap, 0, 0, null);
        composeHeadCanvas.drawBitmap(avatarHead, x, y, null);
        // The intermediate bitmaps are recycled; only the composed bitmap is returned and kept.
        if (scaledHeadBitmap != null) {
            scaledHeadBitmap.recycle();
        }
        avatarHead.recycle();
        return composeHeadBitmap;
    }
}
