/*
 * Shows one album photo full screen and saves it when long-pressed. onViewCreated reads index and
 * play_id from the arguments, takes the AlbumHelper for that play id and loads the photo at index;
 * if the helper holds too few items it calls loadMore, and each AlbumDataEvent retries the load.
 * An empty view shows loading until the image view reports a view change, or an error when a
 * ZoneItem event comes with no photo found. setImageLoader must be called before the photo is
 * first read from the helper. Two listeners holding the fragment weakly are detached in
 * releaseResources when the view is destroyed.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.common.utils.ConnectionUtils;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;
import com.zaltatro.common.utils.StorageFile;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.events.zone.AlbumDataEvent;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.zone.helper.AlbumHelper;
import com.zaltatro.ktv.android.zone.model.ZoneItem;
import com.zaltatro.ktv.android.zone.utils.ImageViewTouch;
import com.zaltatro.ktv.android.zone.utils.KtvImageViewTouchBase;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 照片全屏预览
 *
 */
public class AlbumFullScreenFragment extends KtvBaseFragment {

    private static final String TAG = AlbumFullScreenFragment.class.getSimpleName();
    /** index of the photo in the album helper */
    private int index;
    private ImageViewTouch imageView;
    private ImageLoader imageLoader;
    /**
     * Starts a save and returns true so the long press is consumed and goes no further.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            saveImage();
            return true;
        }
    };
    private Toast toast;
    /**
     * Set when a save starts and cleared in showResult; while it is true further long presses are
     * ignored, so this fragment runs at most one save task at a time.
     */
    private boolean saving = false;
    /**
     * Both listener instances are kept in fields so releaseResources and AttachStateListener can
     * remove the same objects that initViews registered.
     */
    private AttachStateListener attachListener;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private KtvEmptyView emptyView;

    private AlbumHelper helper;
    private int playId;
    /**
     * Null until the photo at index is taken from the helper; once set, loadImage does nothing
     * more.
     */
    private AlbumInfo albumInfo;

    public AlbumFullScreenFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container is not used for the root's layout params.
        return inflater.inflate(R.layout.ktv_photo_detail_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be set; a missing key reads as 0 through Bundle.getInt.
        index = getArguments().getInt("index");
        playId = getArguments().getInt("play_id");
        helper = AlbumHelper.getInstance(playId);

        initViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the listeners and references this fragment holds each time its view is torn down.
        releaseResources();
    }

    private void initViews(View view) {
        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        layoutListener = new LayoutListener(this);
        // The layout listener removes itself after its first call, so the empty view is offset
        // once per created view.
        emptyView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        attachListener = new AttachStateListener(this);
        emptyView.addOnAttachStateChangeListener(attachListener);
        // Loading stays visible until the image view reports a view change or a ZoneItem event
        // turns it into an error.
        emptyView.showLoading();

        imageView = (ImageViewTouch) view.findViewById(R.id.photo);
        imageView.setDisplayType(KtvImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        imageView.setOnLongClickListener(longClickListener);
        imageView.setViewChangeListener(new ImageViewTouch.OnViewChangeListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onViewChange() {
                if(emptyView != null)
                    emptyView.hideAllView();
            }
        });
        // Called after the listeners are in place so the empty view is already showing loading
        // when the request starts.
        loadImage();
    }

    private void loadImage(){
        if(albumInfo == null){
            // the photo is not loaded yet: ask the helper for more items
            if(index >= helper.getCount()){
                helper.loadMore();
            }else {
                albumInfo = helper.getItem(index);
                // If the loader is still null here, albumInfo is already set, so later calls skip
                // this branch and no image request is made for this view.
                if (imageLoader != null && albumInfo != null) {
                    imageView.setImageUrl(StringUtil.toImageUrl(albumInfo.getUrl()), imageLoader);
                    imageView.setBackgroundColor(Color.TRANSPARENT);
                    Logger.debug(TAG, "set image from KGImageLoader:" + albumInfo.getUrl());
                }
            }
        }
    }

    private void updateEmptyViewLayout(){
        // New params replace the existing ones: full parent width and content height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Moves the view up by 43 dp converted to pixels; for example a top of 300 px and an
        // offset of 129 px give a top margin of 171 px.
        layoutParams.topMargin = emptyView.getTop() -  DisplayUtil.dip2px(activity, 43.0F);
        emptyView.setLayoutParams(layoutParams);
    }

    public void setImageLoader(ImageLoader imageLoader){
        this.imageLoader = imageLoader;
    }

    /**
     * Returns without saving when there is no drawable, when it is not bitmap-backed, when its
     * bitmap is null, or while another save is running.
     */
    public void saveImage(){
        Drawable drawable = imageView.getDrawable();
        if(drawable == null || !(drawable instanceof BitmapDrawable))
            return;
        final Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
        if (bitmap == null || saving)
            return;
        // Set before the task starts so a second long press during the background work is
        // rejected.
        saving = true;

        // Passes the outcome from the background step to the main-thread step; success stays false
        // and savedPath stays empty unless a save directory was found.
        class SaveResult{
            public boolean success = false;
            public String savedPath = "";
            public String errorMessage = "";

            SaveResult() {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }
        }
        AsyncTask<Bitmap, Void, SaveResult> task = new AsyncTask<Bitmap, Void, SaveResult>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            protected SaveResult doInBackground(Bitmap... params) {
                // Runs off the main thread; only params[0] is used.
                return decodeAndSave(params);

            }

            @Override
            protected void onPostExecute(SaveResult result) {
                showResult(result);
            }

            protected SaveResult decodeAndSave(Bitmap... params){
                SaveResult result = new SaveResult();
                String dir = null;
                try {
                    // Any exception while finding the directory is swallowed and leaves dir null,
                    // which is reported like an empty directory, as a failure.
                    dir = BitmapUtil.getSaveDirectory(getActivity());
                }catch(Exception e){
                }
                if (TextUtils.isEmpty(dir)){
                    result.success = false;
                } else {

                    File storeDir = new StorageFile(dir);
                    // Creates the directory and any missing parents before writing into it.
                    if(!storeDir.exists())
                        storeDir.mkdirs();

                    // dir is reused to hold the full file path: the directory, a separator, the
                    // time stamp and .jpg.
                    dir = storeDir + File.separator + createTimeStamp() + ".jpg";
                    result.success = BitmapUtil.saveBitmap(activity, params[0], dir);
                    // Recorded even when saveBitmap returns false, but showResult only uses the
                    // path on success.
                    result.savedPath = dir;
                }
                return result;
            }

            protected void showResult(SaveResult result){
                // The success message ends with the saved path; the failure message points the
                // user at storage capacity.
                String message = result.success ? ("保存图片成功 " + result.savedPath) : ("保存图片失败，请检查您的储存卡容量");
                // Kept in the toast field so releaseResources can cancel it if the view goes away.
                toast = ToastUtil.show(activity, message);
                if (result.success)
                    MediaScannerConnection.scanFile(activity, new String[]{result.savedPath}, null, null);
                // Cleared last, on the main thread, so the next long press can start a new save.
                saving = false;
            }


        };
        task.execute(bitmap);
    }


    /**
     * Builds the file name from the current time as yyyy-MM-dd_HH-mm-ss, which has one-second
     * resolution.
     */
    private static String createTimeStamp() {

        Date temp = new Date();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",
                Locale.CHINA);

        return df.format(temp);
    }

    public boolean hasMenu() {
        return false;
    }

    /**
     * Reruns loadImage after the helper gets more data, so a photo whose index was beyond the item
     * count can be shown once it arrives.
     */
    public void onEventMainThread(AlbumDataEvent event){
        loadImage();
    }

    public void onEventMainThread(ZoneItem item){

        // Error is shown only while no photo has been taken from the helper.
        if(albumInfo == null)
            emptyView.showError();
    }

    public void releaseResources(){
        if(toast != null){
            toast.cancel();
            toast = null;
        }
        if(longClickListener != null)
            longClickListener = null;

        if(imageView != null){
            imageView.setOnLongClickListener(null);
            imageView.setViewChangeListener(null);
        }
        // Clearing albumInfo and the loader means a recreated view reads the photo again and needs
        // setImageLoader called again first.
        albumInfo = null;
        imageLoader = null;

        if(emptyView != null){
            ViewTreeObserver viewTreeObserver = emptyView.getViewTreeObserver();
            // removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN); older releases only
            // offer removeGlobalOnLayoutListener.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
            } else {
                viewTreeObserver.removeGlobalOnLayoutListener(layoutListener);
            }
            emptyView.removeOnAttachStateChangeListener(attachListener);
            attachListener = null;
            layoutListener = null;
        }

        emptyView = null;
    }

    /**
     * Holds the fragment weakly so the view does not keep it alive, and removes the layout
     * listener on detach in case it never fired.
     */
    private static class AttachStateListener implements View.OnAttachStateChangeListener{

        private WeakReference<AlbumFullScreenFragment> fragmentRef;

        public AttachStateListener(AlbumFullScreenFragment fragment) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onViewAttachedToWindow(View v) {

        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Does nothing once the fragment has been collected.
            AlbumFullScreenFragment fragment = fragmentRef.get();
            if(fragment != null){
                ViewTreeObserver viewTreeObserver = v.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewTreeObserver.removeOnGlobalLayoutListener(fragment.layoutListener);
                } else {
                    viewTreeObserver.removeGlobalOnLayoutListener(fragment.layoutListener);
                }
            }
        }
    }

    /**
     * Repositions the empty view once, on its first global layout, while the fragment is still
     * reachable.
     */
    private static class LayoutListener implements  ViewTreeObserver.OnGlobalLayoutListener{

        private WeakReference<AlbumFullScreenFragment> fragmentRef;

        public LayoutListener(AlbumFullScreenFragment fragment) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onGlobalLayout() {
            AlbumFullScreenFragment fragment = fragmentRef.get();
            if(fragment != null){
                // Runs after a layout pass, so emptyView.getTop() reflects the laid-out position
                // used for the offset.
                fragment.updateEmptyViewLayout();
                fragment.emptyView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}
