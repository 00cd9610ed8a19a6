package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.R;

public class SkipPreludeController implements View.OnClickListener{
	private Activity activity;
	private View preludeContainer; 
	private TextView pretextView;
	private TextView remainTimeView;
	private TextView skipTextView;
	private ImageView closeView;
	private boolean skipEnabled = false;
	private boolean skipHandled = false;
	private boolean isOutro = false;//是否跳过尾奏
	private SkipListener listener;
	
	public interface SkipCallback{
		void onSkip(boolean isOutro);
	}
	
	private SkipCallback skipCallback;
	
	public SkipPreludeController(Activity activity, View root){
		this.activity = activity;
		bindViews(root);
		bindClicks();
	}
	
	public void setListener(SkipListener listener){
		this.listener = listener;
	}
	
	private void bindViews(View root){
		preludeContainer = root.findViewById(R.id.ktv_record_skip_prelude_view);
		pretextView = (TextView) root.findViewById(R.id.ktv_skip_prelude_pretext);
		remainTimeView = (TextView) root.findViewById(R.id.ktv_remain_time);
		skipTextView = (TextView) root.findViewById(R.id.ktv_skip_text);
		closeView = (ImageView) root.findViewById(R.id.ktv_skip_close);
		
		skipTextView.getPaint().setAntiAlias(true);
		skipTextView.getPaint().setUnderlineText(true);
	}
	
	private  void bindClicks(){
		closeView.setOnClickListener(this);
		skipTextView.setOnClickListener(this);
	}
	
	/**
	 * The argument is in milliseconds despite its name. For example, 5400 shows 5, and anything
	 * under 1000 leaves the text unchanged.
	 */
	public void updateRemainTime(long remainSec){
		if(remainTimeView == null) return;
		long remain = remainSec / 1000;
		if(remain > 0){
			String remainTime = activity.getResources().getString(R.string.ktv_record_skip_remain_second, remain);
			remainTimeView.setText(remainTime);
		}
	}
	
	public void setSkipEnabled(boolean enabled) {
		skipEnabled = enabled;
	}
	
	public void onTimeChanged(long time){
		// At 1000 ms or less the panel fades out instead of showing a zero count.
		if(time > 1000){
			updateRemainTime(time);
		} else {
			hideWithAnimation();
		}
	}
	
	@Override
	public void onClick(View v) {
		// A tap works once per showing. skipHandled is reset only by showPrelude, while
		// skipEnabled must be set again through setSkipEnabled.
		if(!skipEnabled || skipHandled) return;
		
		skipHandled = true;
		skipEnabled = false;
		
		int viewId = v.getId();
		if(viewId == R.id.ktv_skip_text){
			hideWithAnimation();
			if(skipCallback != null) {
				skipCallback.onSkip(isOutro);
			}
		} else if(viewId == R.id.ktv_skip_close){
			hideWithAnimation();
		}
	}
	
	/**
	 * Hides immediately, cancels any running animation and reports onHidden at once.
	 */
	public void hidePrelude(){
		preludeContainer.clearAnimation();
		preludeContainer.setVisibility(View.GONE);
		if(listener != null){
			listener.onHidden(isOutro);
		}
	}
	
	public void hideWithAnimation(){
		// If the panel is not shown, nothing happens and onHidden is not sent. Otherwise onHidden
		// fires when the fade ends.
		if(preludeContainer.isShown()){
			Animation anim = AnimationUtils.loadAnimation(activity, R.anim.ktv_short_time_fade_out);
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					preludeContainer.setVisibility(View.GONE);
					if (listener != null) {
						listener.onHidden(isOutro);
					}
				}
			});
			
			playAnimation(anim);
		}
	}
	
	public void showPrelude(boolean outroSkip) {
		if (preludeContainer == null)
			return;
		if (outroSkip) {
			pretextView.setText("离结束还有");
			skipTextView.setText("跳过尾奏");
		} else {
			pretextView.setText("离演唱还有");
			skipTextView.setText("跳过前奏");
		}
		Animation anim = AnimationUtils.loadAnimation(activity, R.anim.ktv_short_time_fade_in);
		playAnimation(anim);
		preludeContainer.setVisibility(View.VISIBLE);
		skipHandled = false;
		// isOutro is set before onShown so that the listener and later hides report this showing's
		// mode.
		isOutro = outroSkip;
		if(listener != null){
			listener.onShown(isOutro);
		}
	}
	
	public void playAnimation(Animation anim){
		Animation oldAnim = preludeContainer.getAnimation();
		preludeContainer.clearAnimation();
		// The new animation starts only if there was none or the previous one had ended. An
		// unfinished one is cleared and the new one is not played.
		if(oldAnim == null){
			preludeContainer.startAnimation(anim);
		} else if (oldAnim.hasEnded()){
			preludeContainer.startAnimation(anim);
		}
	}
	
	public void setSkipCallback(SkipCallback callback){
		this.skipCallback = callback;
	}
	
	public interface SkipListener{
		public void onHidden(boolean isOutro);
		public void onShown(boolean isOutro);
	}
}
