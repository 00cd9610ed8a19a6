/*
 * Runs a photo slideshow for the current opus in an ImageSwitcher. requestAlbum fetches the album
 * and hands each entry's URL to the image loader. Each URL that answers is appended once to
 * photoUrls, and the first one to arrive while playing starts showNextPhoto. showNextPhoto moves
 * photoIndex round the list, posts showPhoto to the UI thread and schedules message 50021 after
 * 5000 ms; handleMessage routes that message back to showNextPhoto, which keeps the loop going.
 * The flags playing and loading gate the loop, reset clears it on pause and before each new album,
 * and the two event handlers restart, resume or stop it.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ViewSwitcher;

import com.zaltatro.common.utils.Logger;
import com.zaltatro.common.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.dto.sing.player.SGetPlayerAlbum;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.common.widget.KtvImageView;
import com.zaltatro.ktv.android.playopus.OpusPlayer;
import com.zaltatro.ktv.android.playopus.model.IntCounter;
import com.zaltatro.ktv.android.playopus.model.PlayDataChangedEvent;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.player.PlayerAlbumRequest;

import java.util.List;
import java.util.Vector;

/**
 * 歌人相册切换图片
 *
 */
public class PhotoSwitchDelegate extends KtvBaseDelegate
{
    /**
     * Set to null by releaseImageLoader; loadPhoto and the photo runnable check for null, so no
     * loads start after destruction.
     */
    private com.zaltatro.common.volley.toolbox.f imageLoader;
    private ImageSwitcher photoSwitcher;
    private Activity activity;
    /**
     * URLs whose load has answered, in the order the answers arrived rather than album order;
     * loadPhoto skips duplicates.
     */
    private List<String> photoUrls = new Vector<String>(10);
    /**
     * Index last picked by showNextPhoto; -1 means none yet, so the first advance lands on 0.
     */
    private int photoIndex = -1;
    private boolean playing = false;
    /**
     * Set once the slideshow loop has been started, so later URL arrivals do not start a second
     * chain of timed messages.
     */
    private boolean loading = false;
    private Handler handler;
    /**
     * Last position seen; onPositionChanged compares against it, and onFragmentResume passes it to
     * startPlay as the album id.
     */
    private int position = 0;
    private OpusPlayer opusPlayer;
    /**
     * Index last handed to the image loader by the runnable; with a single photo it stays 0, so
     * the same image is not reloaded every 5 s.
     */
    private int loadedIndex = -1;
    /**
     * Built once and reused; it reads the photoIndex field at run time, not the argument given to
     * showPhoto.
     */
    private Runnable photoRunnable;
    /**
     * Cycles 0..4 and selects the transition in switchAnimation.
     */
    private int animationIndex = 0;

    public PhotoSwitchDelegate(KtvBaseFragment fragment, OpusPlayer opusPlayer)
    {
        super(fragment);
        this.activity = fragment.getActivity();
        this.opusPlayer = opusPlayer;
        // The activity comes from the fragment, so the fragment must already be attached when this
        // delegate is built.
        imageLoader = new com.zaltatro.common.volley.toolbox.f(activity, "ktv_play_photo");
        // The fragment's UI handler carries message 50021; reset and stopPlay remove it from here.
        handler = fragment.getUiHandler();
    }

    @Override
    public void initView(View root)
    {
        photoSwitcher = (ImageSwitcher) root.findViewById(R.id.photo_switcher);
        initSwitcher();
    }

    /**
     * The factory must be set before reset or showPhoto call setImageDrawable; each view it makes
     * is a transparent KtvImageView filling the switcher.
     */
    private void initSwitcher()
    {
        photoSwitcher.setFactory(new ViewSwitcher.ViewFactory()
        {
            @Override
            public View makeView()
            {
                KtvImageView view = new KtvImageView(activity);
                view.setBackgroundColor(0);
                view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return view;
            }
        });
    }

    private void onPositionChanged(int position)
    {
        // A new position clears playing so that startPlay's guard passes, which resets and loads
        // the new album. Example: stored 12, new 15 gives startPlay(15).
        if (this.position != position)
        { // 如果不是同一个播放器，需要清除数据
            playing = false;
            startPlay(position);
        }
        else
        {
            playing = true;
            // Same position: resume, and start the loop only if photos exist and it isn't already
            // running.
            if (photoUrls.size() > 0 && !loading)
            {
                loading = true;
                showNextPhoto();
            }
        }
        // Stored last so the comparison above sees the previous value.
        this.position = position;
    }

    public void loadAlbum(int opusId)
    {
        // Records the id without resetting or setting playing, so loaded URLs are stored but not
        // shown until playing turns true.
        position = opusId;
        if (opusId > 0)
            requestAlbum(opusId); // 获取歌人相册
    }

    public void onEventMainThread(PlayDataChangedEvent holder)
    {
        // Reacts only while the fragment is visible and the delegate alive.
        if (!isFragmentPaused && isAlive)
        {
            onPositionChanged(opusPlayer.getCurrentPosition());
        }
    }

    public void handleMessage(Message msg)
    {
        // Messages arriving after destruction are ignored.
        if (msg == null || !isAlive)
            return;

        switch (msg.what)

        {
        case 50021:// 读取下一张图片
            showNextPhoto();
            break;
        default:
            break;
        }
    }

    @Override
    public void onFragmentResume()
    {
        super.onFragmentResume();
        Logger.debug("PhotoSwitchDelegate", "onFragmentResume");
        // Pause cleared the list and playing, so resume reloads the album; startPlay ignores
        // non-positive ids.
        startPlay(position);
    }

    @Override
    public void onFragmentPause()
    {
        super.onFragmentPause();
        Logger.debug("PhotoSwitchDelegate", "onFragmentPause");
        // Clears the timer so no advance fires while the fragment is hidden.
        reset();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // reset runs before the handler is nulled because it calls handler.removeMessages.
        reset();
        releaseImageLoader();
        photoRunnable = null;
        handler = null;
        opusPlayer = null;
    }

    private void releaseImageLoader()
    {
        if (imageLoader != null)
        {
            imageLoader.c();
            imageLoader.f();
            imageLoader = null;
        }
    }

    public void onEventMainThread(IntCounter event)
    {
        if (isAlive)
        {
            // A count of 0 stops the timer but keeps the URLs and index; any other count resumes
            // with the next photo if stopped.
            if (event.count == 0)
            {
                stopPlay();
            }
            else
            {
                if (!playing)
                { // 如果是暂停状态，则重新开始
                    playing = true;
                    showNextPhoto();
                }
            }
        }
    }

    public void startPlay(int orgid)
    {
        // Calls made while already playing do nothing; reset first so the old album's URLs don't
        // mix with the new one.
        if (!playing && orgid > 0)
        {
            reset();
            playing = true;
            requestAlbum(orgid); // 获取歌人相册
        }
    }

    /**
     * Needs initView to have run and the handler to be non-null, so it must not be called after
     * onDestroy.
     */
    public void reset()
    {
        playing = false;
        loading = false;
        handler.removeMessages(50021);
        photoIndex = -1;
        loadedIndex = -1;
        animationIndex = 0;
        photoUrls.clear();
        photoSwitcher.setImageDrawable(null);
    }

    private void stopPlay()
    {
        // Keeps the list and indexes, so a later resume continues at the next photo.
        if (playing)
        { // 如果是播放状态，才清除
            playing = false;
            handler.removeMessages(50021);
        }
    }

    private void requestAlbum(final int opusId)
    {
        new PlayerAlbumRequest(activity).load(opusId, 0, 10, new PlayerAlbumRequest.Listener()
        {

            @Override
            public void onSuccess(SGetPlayerAlbum albums)
            {
                if (!isAlive || albums == null)
                    return;
                Logger.error("PhotoSwitchDelegate", albums.getTotal() + "");
                List<AlbumInfo> infos = albums.getAlbumInfo();
                // Empty or missing album info leaves the slideshow idle.
                if (infos == null || infos.size() == 0)
                    return;
                for (AlbumInfo info : infos)
                {
                    String url = info.getUrl();
                    PhotoSwitchDelegate.this.loadPhoto(url);
                }

            }

            @Override
            public void onFail(int responseCode, String message, ProtocolError error)
            {
                Logger.error("PhotoSwitchDelegate", message);
            }
        });
    }

    /**
     * 加载图片
     */
    private void loadPhoto(String photo)
    {
        if (imageLoader == null || TextUtils.isEmpty(photo))
        {
            return;
        }
        // The URL is converted by StringUtil.toImageUrl, and the request URL from the response is
        // what gets stored, so showPhoto later asks for that same URL.
        imageLoader.a(StringUtil.toImageUrl(photo), new ImageLoader.ImageListener()
        {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
            {
                // A URL that answers more than once is kept only once.
                if (photoUrls.contains(response.getRequestUrl()))
                {
                    return;
                }
                photoUrls.add(response.getRequestUrl());
                // Only the first arrival while playing starts the loop; later ones just lengthen
                // the list.
                if (playing && !loading)
                {
                    loading = true;
                    showNextPhoto();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error)
            {

            }
        });
    }

    /**
     * 切换图片
     */
    private void showNextPhoto()
    {
        // Does nothing while stopped or with no URLs, so no timer gets scheduled.
        if (playing && photoUrls.size() > 0)
        {
            photoIndex++;
            // Wraps round: with 3 URLs, index 2 becomes 3 and then 0.
            if (photoIndex >= photoUrls.size())
                photoIndex = 0;
            showPhoto(photoIndex);
            // Removing before sending leaves exactly one pending advance, even when an event calls
            // this method while a timer is pending.
            handler.removeMessages(50021);
            handler.sendEmptyMessageDelayed(50021, 5000);
        }
    }

    /**
     * 正式加载图片
     */
    private synchronized void showPhoto(int photoIndex)
    {
        // The same index as the last load is skipped.
        if (loadedIndex == photoIndex)
            return;
        if (photoRunnable == null)
        {
            photoRunnable = new Runnable()
            {

                @Override
                public void run()
                {
                    if (imageLoader == null)
                        return;
                    loadedIndex = PhotoSwitchDelegate.this.photoIndex;
                    // The list may have been cleared by reset between posting and running, hence
                    // the bounds check.
                    if (photoUrls != null && photoUrls.size() > 0 && PhotoSwitchDelegate.this.photoIndex < photoUrls.size())
                    {
                        imageLoader.a(photoUrls.get(PhotoSwitchDelegate.this.photoIndex), new ImageLoader.ImageListener()
                        {

                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
                            {
                                // Results that arrive after stop or destruction are dropped.
                                if (!playing || !isAlive)
                                    return;
                                try
                                {
                                    // The animation is set before setImageDrawable so that this
                                    // switch uses it.
                                    switchAnimation();
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                Bitmap bitmap = response.getBitmap();
                                // A recycled bitmap cannot be drawn, so it is skipped.
                                if (bitmap != null && !bitmap.isRecycled())
                                {
                                    photoSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error)
                            {

                            }
                        }, 500, 500);
                    }
                }
            };
        }
        // runOnUiThread runs it at once on the UI thread, or posts it from any other thread.
        activity.runOnUiThread(photoRunnable);
    }

    private void switchAnimation()
    {
        // Sequence 1,2,3,4,0: for example, 4 becomes 5 % 5 = 0, which picks the fade.
        animationIndex++;
        animationIndex = animationIndex % 5;
        switch (animationIndex)
        {
        case 1:
            photoSwitcher.setInAnimation(activity, R.anim.ktv_slide_top_in);
            photoSwitcher.setOutAnimation(activity, R.anim.ktv_slide_top_out);
            break;
        case 2:
            photoSwitcher.setInAnimation(activity, R.anim.ktv_slide_bottom_in);
            photoSwitcher.setOutAnimation(activity, R.anim.ktv_slide_top_out);
            break;
        case 3:
            photoSwitcher.setInAnimation(activity, R.anim.ktv_slide_left_in);
            photoSwitcher.setOutAnimation(activity, R.anim.ktv_slide_left_out);
            break;
        case 4:
            photoSwitcher.setInAnimation(activity, R.anim.ktv_slide_right_in);
            photoSwitcher.setOutAnimation(activity, R.anim.ktv_slide_right_out);
            break;
        default:
            photoSwitcher.setInAnimation(activity, R.anim.ktv_fade_in);
            photoSwitcher.setOutAnimation(activity, R.anim.ktv_fade_out);
            break;
        }
    }
}
