/*
 * Shows the parts of a chorus song as a list in which each row has a part name, a head icon for
 * whoever sings it, and two checkboxes that mark the part as sung by the user or as chorus. The
 * constructor decodes the mask, backgrounds and flag icons once. renderData then picks the icon,
 * text color and checkbox states from the part's sing role. loadHeadImage fetches a head image,
 * composites it onto a background with maskHeadBitmap and caches one result per background.
 * Checkbox clicks write the role into the entity or pass unchecking to the pickup fragment, then
 * report to the listener given to setListener.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.record.activity.ChorusRecordPickupFragment;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;

/**
 * 合唱录音分段列表，支持用户选定哪些段落是自己唱的，哪些段落需要合唱
 *
 */
public class ChorusRecordDepartAdapter extends KtvBaseAdapter<ChorusRecordDepartEntity> {

    /** 选择唱歌部分回调 */
    public interface SingCheckListener {
        /**
         * Called after either checkbox is clicked, with that checkbox's new checked state.
         */
        void onCheckChanged(boolean checked);
    }

	/**
	 * Composited head images, one per background. A cache hit is chosen by background alone, so
	 * once filled, every row with that background reuses it whatever URL is passed.
	 */
	private Bitmap meHeadCache;
	private Bitmap otherHeadCache;
	private com.zaltatro.common.volley.toolbox.f imageLoader;
	private PlayerBase playerBase;
    private Bitmap meHeadBackground, otherHeadBackground;
    private Bitmap headMask;
    private Bitmap defaultHeadIcon, meFlagIcon, chorusFlagIcon;
    private int grayColor, whiteColor, chorusTextColor;

    private ChorusRecordPickupFragment pickupFragment;
    private SingCheckListener listener;

	public ChorusRecordDepartAdapter(Context context, ChorusRecordPickupFragment pickupFragment,
                                     com.zaltatro.common.volley.toolbox.f imageLoader, PlayerBase playerBase) {
		super(context);
        this.pickupFragment = pickupFragment;
		this.imageLoader = imageLoader;
		this.playerBase = playerBase;
		// The colors and bitmaps are read once here, so renderData never decodes resources per
		// row.
		whiteColor = mContext.getResources().getColor(R.color.ktv_chorus_white);
        grayColor = mContext.getResources().getColor(R.color.ktv_chorus_gray);
        chorusTextColor = mContext.getResources().getColor(R.color.ktv_chorus_white);

        headMask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ktv_lyric_head_mask);
        meHeadBackground = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ktv_lyric_me_head_bg);
        otherHeadBackground = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ktv_lyric_other_head_bg);
        chorusFlagIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ktv_chorus_flag_icon);
        meFlagIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ktv_me_flag_icon);
        defaultHeadIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ktv_lyric_other_default);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		// Lists the view ids that renderData later looks up through the holder.
		return new int[] { R.id.ktv_flag_icon, R.id.ktv_chorus_lyric_pickup_txt,
                R.id.i_sing_checkbox, R.id.chors_sing_checkbox };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_chorus_lyric_pickup_item, null);
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder holder) {
        final ImageView flagIcon = (ImageView) holder.getView(R.id.ktv_flag_icon);
        TextView lyricText = (TextView) holder.getView(R.id.ktv_chorus_lyric_pickup_txt);
        final CheckBox iSingCheckBox = (CheckBox) holder.getView(R.id.i_sing_checkbox);
		final CheckBox chorsCheckBox = (CheckBox) holder.getView(R.id.chors_sing_checkbox);

		final ChorusRecordDepartEntity entity = getItems().get(position);
		// The row starts from the default icon with its request token cleared. A recycled row
		// therefore shows no head from its previous position, and callbacks from a request started
		// for that position no longer match the tag.
		flagIcon.setImageBitmap(defaultHeadIcon);
		flagIcon.setTag(R.id.ktv_flag_icon, null);
		lyricText.setText(entity.getNickname());
		if (entity.getSingRole() == ChorusRecordDepartEntity.SingRole.I_SING) { // 我唱
            // Only a positive user id loads the account head. Otherwise the static flag is shown.
            // An empty head URL leaves the default icon set above.
            if (KtvAccount.getUserId() > 0) {
                loadHeadImage(KtvAccount.getHeadImg(), meHeadBackground, flagIcon);
            } else {
                flagIcon.setImageBitmap(meFlagIcon);
            }
			lyricText.setTextColor(whiteColor);
			iSingCheckBox.setChecked(true);
            chorsCheckBox.setChecked(false);
		} else if (entity.getSingRole() == ChorusRecordDepartEntity.SingRole.HE_SING) { // 他唱
            loadHeadImage(playerBase.getHeadImg(), otherHeadBackground, flagIcon);
            lyricText.setTextColor(grayColor);
            iSingCheckBox.setChecked(false);
            chorsCheckBox.setChecked(false);
        } else if (entity.getSingRole() == ChorusRecordDepartEntity.SingRole.SHE_SING) { // 她唱
            loadHeadImage(playerBase.getHeadImg(), otherHeadBackground, flagIcon);
            lyricText.setTextColor(grayColor);
            iSingCheckBox.setChecked(false);
            chorsCheckBox.setChecked(false);
        } else if (entity.getSingRole() == ChorusRecordDepartEntity.SingRole.IT_SING) { // 它唱
            loadHeadImage(playerBase.getHeadImg(), otherHeadBackground, flagIcon);
            lyricText.setTextColor(grayColor);
            iSingCheckBox.setChecked(false);
            chorsCheckBox.setChecked(false);
        } else if (entity.getSingRole() == ChorusRecordDepartEntity.SingRole.CHORUS_SING) { // 合唱
            flagIcon.setImageBitmap(chorusFlagIcon);
            lyricText.setTextColor(chorusTextColor);
			iSingCheckBox.setChecked(false);
			chorsCheckBox.setChecked(true);
		}

        // INVISIBLE rather than GONE keeps the icon's space, so unfinished rows stay aligned with
        // finished ones.
        if (entity.isFinished()) {
            flagIcon.setVisibility(View.VISIBLE);
        } else {
            flagIcon.setVisibility(View.INVISIBLE);
        }

		// A CheckBox toggles its own state before onClick runs, so isChecked here is the new
		// state. Checking sets the role directly, while unchecking is left to the fragment.
		// setListener must have been called before any click, because listener is used without a
		// null check.
		holder.getView(R.id.i_sing_checkbox).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iSingCheckBox.isChecked()) {
					entity.setSingRole(ChorusRecordDepartEntity.SingRole.I_SING);
				} else {
                    pickupFragment.onPartUnchecked(entity);
				}
                listener.onCheckChanged(iSingCheckBox.isChecked());
			}
		});

		holder.getView(R.id.chors_sing_checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chorsCheckBox.isChecked()) {
					entity.setSingRole(ChorusRecordDepartEntity.SingRole.CHORUS_SING);
				} else {
                    pickupFragment.onPartUnchecked(entity);
				}
                listener.onCheckChanged(chorsCheckBox.isChecked());
            }
		});
	}

    public void setListener(final SingCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Returns with nothing changed when there is no loader or the URL is empty, so the row keeps
     * whatever icon it already has. A cache hit is shown at once. Otherwise a fresh token is
     * stored on the view so that only this request's callback may change it.
     */
    private void loadHeadImage(final String url, final Bitmap background, final ImageView imageView) {
        if (imageLoader == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (background == otherHeadBackground && otherHeadCache != null && !otherHeadCache.isRecycled()) {
            imageView.setImageBitmap(otherHeadCache);
        } else if (background == meHeadBackground && meHeadCache != null && !meHeadCache.isRecycled()) {
            imageView.setImageBitmap(meHeadCache);
        } else {
            final Object token = new Object();
            imageView.setTag(R.id.ktv_flag_icon, token);
            imageLoader.a(StringUtil.toImageUrl(url), new ImageListener() {
                @Override
                public void onResponse(ImageContainer response, boolean arg1) {
                    // The composite is cached even when the view has moved on to another row. It
                    // is shown only if the token still matches, which means the row has not been
                    // rebound since the request started.
                    if (response.getBitmap() != null && !response.getBitmap().isRecycled()) {
                        Bitmap bitmap = response.getBitmap();
                        Bitmap maskBitmap = maskHeadBitmap(bitmap, background);
                        if (background == otherHeadBackground) {
                            otherHeadCache = maskBitmap;
                        } else if (background == meHeadBackground) {
                            meHeadCache = maskBitmap;
                        }
                        if (maskBitmap != null && !maskBitmap.isRecycled()
                                && imageView.getTag(R.id.ktv_flag_icon) == token) {
                            imageView.setImageBitmap(maskBitmap);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // On failure, the default head is restored only for the row that made this
                    // request.
                    if (imageView.getTag(R.id.ktv_flag_icon) == token) {
                        imageView.setImageBitmap(defaultHeadIcon);
                    }
                }
            });
        }
    }

    /**
     * Returns null unless the head, the background and the mask all have usable pixels. A null
     * result is still written to the cache by the caller, which then finds it empty and tries
     * loading again.
     */
    private Bitmap maskHeadBitmap(Bitmap head, Bitmap background) {
        Bitmap result = null;
        if (head != null && !head.isRecycled() &&
                background != null && !background.isRecycled() &&
                background.getWidth() > 0 && background.getHeight() > 0 &&
                headMask.getWidth() > 0 && headMask.getHeight() > 0) {
            // 头像图片裁剪蒙板
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // With SRC_IN, the head's pixels are kept only where the mask drawn just before is
            // opaque, and they take the mask's alpha, so the head is cut to the mask's shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            Bitmap scaledHead = BitmapUtil.scaleBitmap(head, headMask.getWidth(), headMask.getHeight());
            Bitmap headbmp = scaledHead;
            // If scaling fails, the original head is drawn at full size from the top-left corner,
            // and whatever falls outside the mask is clipped.
            if (headbmp == null || headbmp.isRecycled()) {
                headbmp = head;
            }
            Bitmap bmpmask = Bitmap.createBitmap(headMask.getWidth(), headMask.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas mCanvas = new Canvas(bmpmask);
            mCanvas.drawBitmap(headMask, 0, 0, null);
            mCanvas.drawBitmap(headbmp, 0, 0, paint);

            // 背景居中定位
            int l = (background.getWidth() - headMask.getWidth()) / 2;
            int t = (background.getHeight() - headMask.getHeight()) / 2;

            result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(background, 0, 0, null);
            canvas.drawBitmap(bmpmask, l, t, null);

            // Only the intermediates made here are recycled. The loader's head bitmap and the
            // returned result stay usable.
            if (scaledHead != null) {
                scaledHead.recycle();
            }
            bmpmask.recycle();
        }

        return result;
    }

}
