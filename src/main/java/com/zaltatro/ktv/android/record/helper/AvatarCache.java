package com.zaltatro.ktv.android.record.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zaltatro.common.module.pref.PrefUtil;
import com.zaltatro.common.utils.ColorExtractor;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.common.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.common.volley.toolbox.j;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.AvatarDownloadProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.AvatarEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.AvatarPicEntity;
import com.zaltatro.ktv.android.record.event.ChorusMessage;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

public class AvatarCache {
	private final Context appContext;
	private static final Object LOCK = new Object();
	private static AvatarCache instance;
	
	private Map<String, AvatarPicEntity> entityCache;
	public static interface AvatarCallback {
		void onAvatarLoaded(AvatarPicEntity entity);
		void onError(int errorCode, String msg);
	}
	
	private AvatarCache(Context context){
		entityCache = new LinkedHashMap<String, AvatarPicEntity>();
		appContext = context;
	}
	
	/**
	 * The application context keeps the singleton from holding an Activity. Only the first call's
	 * context is used; later arguments are ignored.
	 */
	public static AvatarCache getInstance(Context context){
		synchronized (LOCK) {
			if (instance == null) {
				instance = new AvatarCache(context.getApplicationContext());
			}
		}
		return instance;
	}
	
	public void fetchAvatar(final AvatarEntity entity, final AvatarCallback callback) {
		if(entity == null) return;
		// Key is "id-name", e.g. author 42 named "A" gives "42-A", so the same id with a different
		// name is fetched separately.
		final String key = String.format("%d-%s", entity.getAuthor_id(), entity.getAuthor_name());
		// A hit answers the callback at once with the stored entity. Entries are only ever added,
		// never removed, and failed fetches are not stored, so the next call retries.
		if (entityCache.containsKey(key) ) {
			if (callback != null) {
				callback.onAvatarLoaded(entityCache.get(key));
			}
		} else {
			AvatarDownloadProtocol protocol = new AvatarDownloadProtocol(appContext);
			protocol.request(new AvatarDownloadProtocol.Callback() {
				@Override
				public void onSuccess(AvatarPicEntity object) {
					entityCache.put(key, object);
					if (callback != null) {
						callback.onAvatarLoaded(entityCache.get(key));
					}
				}

				@Override
				public void onFail(int errorCode, String msg, ProtocolError error) {
					Logger.debug("AvatarDownloadProtocol fail errorCode:" + errorCode + " msg:" + msg);
					if (callback != null) {
						callback.onError(errorCode, msg);
					}
				}
			}, entity);
		}
	}
	
	public void showSingerAvatar(final f queue, final SongInfo songInfo, final ImageView imageView){
		// P2P songs and missing input load nothing, and the callback path is never entered.
		if (queue == null || songInfo == null || songInfo.isP2pSong()) {
			return;
		}
		
    	AvatarEntity avatarEntity = new AvatarEntity();
    	avatarEntity.setAuthor_id(songInfo.getSingerId());
    	avatarEntity.setAuthor_name(songInfo.getSingerName());
    	AvatarCache.getInstance(appContext).fetchAvatar(avatarEntity, new AvatarCache.AvatarCallback() {
			
			@Override
			public void onError(int errorCode, String msg) {
				ErrorCodeHandler.handle(appContext, errorCode);
				// Falls back to the skin's default avatar. An Exception or OutOfMemoryError here
				// leaves the view as it was.
				try {
					com.zaltatro.common.skinpro.drawable.SkinDrawable drawable = com.zaltatro.common.skinpro.manager.SkinResourceManager.getInstance().getDrawable(com.zaltatro.common.skinpro.constant.SkinResIds.DEFAULT_AVATAR);
					if (drawable != null) {
						imageView.setImageDrawable(drawable);
					} else {
						imageView.setImageBitmap(com.zaltatro.common.skinpro.manager.SkinResourceManager.getInstance().getBitmap(com.zaltatro.common.skinpro.constant.SkinResIds.DEFAULT_AVATAR));
					}
				} catch (Exception | OutOfMemoryError e) {
				}
			}
			
			@Override
			public void onAvatarLoaded(AvatarPicEntity entity) {
		        queue.a(true);
		        queue.b(false);
		        
		        //只显示歌手头像
		        queue.a(entity.getSmallPicUrl(), new ImageLoader.ImageListener() {
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
							int tag = 2131492885;
							imageView.setTag(tag, null);
							if (response.getBitmap() != null) {
								j drawable = new j(imageView.getResources(), response.getBitmap());
								imageView.setImageDrawable(drawable);
								generatePalette(response.getBitmap());
							}
					}
					
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		        
		        //if not a chorus song, save this singer
			    if (!TextUtils.isEmpty(songInfo.getSingerName()) && !songInfo.getSingerName().contains("、") && !songInfo.getSingerName().contains(",")) {
			    	StringBuilder headAndSinger = new StringBuilder();
		    		// Stored as "id#name#url", e.g. "42#A#" when the avatar URL is empty. This
		    		// runs whether or not the image request below succeeds.
		    		headAndSinger.append(songInfo.getSingerId()).append("#").append(songInfo.getSingerName()).append("#");
		    		if(!TextUtils.isEmpty(entity.getAvatarUrl())) {
		    			headAndSinger.append(entity.getAvatarUrl());
		    		}
		    		PrefUtil.saveHistory("keySingerNameHistory", songInfo.getSingerName(), 20);
		    		PrefUtil.saveHistory("keySingerNameHeaderHistory", headAndSinger.toString(), 8);
		    	}
			}
		});
	}
	
	private void generatePalette(final Bitmap bitmap){
		//extract a muted tone from the avatar and post it as an event
		Logger.debug("Palette", "genPalette start");
		Palette.generateAsync(bitmap,new Palette.PaletteAsyncListener() {
			
			@Override
			public void onGenerated(Palette palette) {
				Palette.Swatch swatch = palette.getMutedSwatch();
				int rgb = 0;
				// Without a muted swatch, ColorExtractor supplies the muted color instead.
				if (swatch == null) {
					rgb = ColorExtractor.extractColor(bitmap, ColorExtractor.Mode.MUTED);
				} else {
					rgb = swatch.getRgb();
				}
				//darken with a translucent black overlay
				int color = ColorUtils.compositeColors(Color.parseColor("#dd000000"), rgb);
				EventBus.getDefault().post(new ChorusMessage(
						293, new Integer(ColorUtils.setAlphaComponent(color, 100)))); 
				Logger.debug("Palette", "genPalette end");
			}
		});
	}
}
