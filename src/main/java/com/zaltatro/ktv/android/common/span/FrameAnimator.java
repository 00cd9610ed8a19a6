/*
 * Plays an array of drawable resource frames on an ImageView through a Handler, looping totalLoops
 * times. start posts one Runnable that reposts itself every frameIntervalMs and draws the next
 * frame. The Runnable ends, calling onFinished, when the animation is stopped, the view is
 * collected, or the loop count is reached. After the first frame, frames decode into a bitmap
 * reused through inBitmap, and the animator falls back to setImageResource when that decode fails.
 */
package com.zaltatro.ktv.android.common.span;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.lang.ref.SoftReference;

public class FrameAnimator {

	private int[] frameIds;

	private int frameIntervalMs;

	private int frameIndex = 0;

	private SoftReference<ImageView> targetView;

	private Runnable frameTask;

	private Handler handler;

	private boolean started;// 动画是否已启动
	private boolean waitingNext;// 是否消息还在执行中，状态判断

	private AnimationListener listener;

	private Bitmap reusableBitmap = null;
	private BitmapFactory.Options decodeOptions;

	/**
	 * The constructor turns 0 into 1; negative values are kept.
	 */
	private int totalLoops = 1;// 总共循环次数，默认为1，为0时按1处理
	private int loopsDone = 0;// 循环完的次数。

	public FrameAnimator(ImageView targetView, int total, int[] frameIds, int interval, Handler handler) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.targetView = new SoftReference<ImageView>(targetView);
		this.totalLoops = total;
		if (total == 0) {
			this.totalLoops = 1;
		}
		this.frameIds = frameIds;
		this.frameIntervalMs = interval;
		this.handler = handler;

	}

	public void setTargetView(ImageView targetView) {
		if(this.targetView != null){
			if(targetView != this.targetView.get()){
				this.targetView = new SoftReference<ImageView>(targetView);
			}
		}else{
			this.targetView = new SoftReference<ImageView>(targetView);
		}
	}

	public void setFrameIds(int[] drawablesId) {
		this.frameIds = drawablesId;
	}

	public void setFrameInterval(int frameInterval) {
		this.frameIntervalMs = frameInterval;
	}

	public void setListener(AnimationListener l) {
		this.listener = l;
	}

	public synchronized void start() {
		started = true;
		// waitingNext true means the frame task is already scheduled, so start only sets started
		// again and the running chain continues. The task is built once and reused on later
		// starts.
		if (!waitingNext) {
			if (frameTask == null) {
				frameTask = new Runnable() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void run() {
						ImageView view = targetView.get();
						if (!started || view == null) {//动画已停止或view已回收
							waitingNext = false;
							if (listener != null) {
								listener.onFinished();
							}
							return;
						}
						
						// nextFrameId counts a loop when it hands out the last frame, so this
						// check fires on the run after that frame was drawn. Resetting the state
						// lets a later start replay from frame 0.
						if(totalLoops == loopsDone){
							if (listener != null) {
								listener.onFinished();
							}
							loopsDone = 0;
							frameIndex = 0;
							started = false;
							waitingNext = false;
							return;
						}
						
						waitingNext = true;
						
						// The next run is posted before drawing, so the interval is measured from
						// the start of this run, not from the end of the decode.
						handler.postDelayed(this, frameIntervalMs);					
						drawFrame(view);
						
					}
				};
			}
			handler.post(frameTask);
		}
	}
	

	private void drawFrame(ImageView target) {
		if (target == null) {
			return;
		}

		// A hidden view skips the frame without advancing the index, so the animation holds in
		// place while the task keeps running.
		boolean isShow = target.isShown();
		if (!isShow) {
			return;
		}
		int frameId = nextFrameId();
		// If a decode into the reusable bitmap fails, the resource is shown directly and the
		// reusable bitmap is dropped. The next frame then rebuilds it from the drawable shown at
		// that point.
		if (reusableBitmap != null) {
			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeResource(target.getResources(), frameId, decodeOptions);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

			if (bitmap != null) {
				target.setImageBitmap(bitmap);
			} else {
				try {
					target.setImageResource(frameId);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				reusableBitmap.recycle();
				reusableBitmap = null;
			}
		} else {

			try {
				target.setImageResource(frameId);

				// Frames must be bitmap resources, because the drawable is cast to BitmapDrawable.
				// The reusable bitmap takes its size and config from the frame just shown.
				if (Build.VERSION.SDK_INT >= 11) {
					Bitmap bitmap = ((BitmapDrawable) target.getDrawable()).getBitmap();
					reusableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
					decodeOptions = new BitmapFactory.Options();
					decodeOptions.inBitmap = reusableBitmap;
					decodeOptions.inMutable = true;
					decodeOptions.inSampleSize = 1;
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
	}

	private int nextFrameId() {
		// With 3 frames, handing out index 2 counts a loop, and the next call finds index 3 and
		// wraps to 0.
		if(frameIndex == frameIds.length - 1){
			loopsDone++;
		}
		
		if(frameIndex >= frameIds.length){
			frameIndex = 0;
		}
		
		int current = frameIds[frameIndex];
		
		frameIndex++;
		return current;
	}

	public synchronized void stop() {
		started = false;
		if (handler != null) {
			// The frame task is already posted as a Runnable and still runs once. Seeing started
			// false, it clears waitingNext and calls onFinished.
			handler.removeMessages(2802);
		}
	}

	public interface AnimationListener {
		public void onFinished();
	}
}
