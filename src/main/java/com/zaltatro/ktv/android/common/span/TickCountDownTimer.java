package com.zaltatro.ktv.android.common.span;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 非强实时的计时器。没有系统定时器那么准。对于精度要去不高的计时器。countdowntimer。
 */
public abstract class TickCountDownTimer {
	 /**
     * millisInFuture The number of millis in the future from the call
     *   to {@link #start()} until the countdown is done and {@link #onFinish()}
     *   is called.
     * countDownInterval The interval along the way to receive
     *   {@link #onTick(long)} callbacks.
     */
    public TickCountDownTimer(long millisInFuture, long countDownInterval) {
        // A countdown driven by Handler messages that can pause and resume; ticks follow the
        // message queue, not exact real time.
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
	    // The stopped flag turns messages that were already dispatched into no-ops in
	    // handleMessage.
	    stopped = true;
	    mHandler.removeMessages(MSG);
	    mHandler.removeMessages(PAUSE);
    }
    
    public final void resume(){
		mHandler.removeMessages(PAUSE);
		// Pushes the deadline back by the time spent paused; a pause from 10000 to 13000 moves
		// stopTime 3000 ms later. The tick is posted at the front of the queue so it fires at
		// once.
		stopTime += SystemClock.elapsedRealtime() - pauseTime;
		Message msg = mHandler.obtainMessage(MSG);
		mHandler.sendMessageAtFrontOfQueue(msg);
    }
    
    /**
     * The pause time is recorded when the PAUSE message is handled, on the handler thread.
     */
    public final void pause(){
    	mHandler.removeMessages(MSG);
    	Message msg = mHandler.obtainMessage(PAUSE);
		mHandler.sendMessageAtFrontOfQueue(msg);
    }


    /**
     * Start the countdown.
     */
    public final synchronized TickCountDownTimer start() {
    	stopped = false;
        // A zero or negative duration finishes synchronously, without posting any message.
        if (mMillisInFuture <= 0) {
            onFinish();
        } else {
            // The extra 1000 ms means that with 5000 ms total and a 1000 ms interval, stopTime is
            // now + 6000 and the first tick reports 5000.
            stopTime = SystemClock.elapsedRealtime() + mMillisInFuture + 1000L;
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), mCountdownInterval);
        }
        return this;
    }
    
    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);
    public abstract void onPaused(long millisUntilPause);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();
    
    private static final int MSG = 1;
    private static final int PAUSE = 2;

    // 总时间，从开始到结束
    private final long mMillisInFuture;

    // 每一个计时周期，非实时时间
    private final long mCountdownInterval;

    private long stopTime; // 停止时间

    private long pauseTime;

    private boolean stopped = false;

    // handler,以此实现计时器
    private Handler mHandler = new Handler() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            synchronized (TickCountDownTimer.this) {
            	if(stopped){
            		return;
            	}
            	if(msg.what == MSG){
	                long lastTickStart = SystemClock.elapsedRealtime();
	                final long millisLeft = stopTime - lastTickStart;
	                if (millisLeft <= 0) {
	                    onFinish();
	                } else if (millisLeft < mCountdownInterval) {
	                    // no tick, just delay until done
	                    onTick(millisLeft);
	                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
	                } else {
	                	// 回调方法
	                	onTick(millisLeft);
	                    // 控制下次tick回调时间
	                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();
	                    // take into account user's onTick taking time to execute
	                    while (delay < 0) delay += mCountdownInterval;
	                    sendMessageDelayed(obtainMessage(MSG), delay);
	                }
            	}else if(msg.what == PAUSE){
            		// onPaused receives the milliseconds left until stopTime at the moment of
            		// pausing.
            		pauseTime = SystemClock.elapsedRealtime();
            		long delayMillis = stopTime - SystemClock.elapsedRealtime();
            		onPaused(delayMillis);
            	}
            }
        }
    };
}
