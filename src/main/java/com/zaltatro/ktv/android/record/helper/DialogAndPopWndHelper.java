/*
 * Drives the recording screen's popups and dialogs for a RecordFragment. Each show method creates
 * or reuses its dialog and wires listeners that call back into the fragment to pause, resume or
 * start recording, or to finish; the matching dismiss method closes it only while it is showing.
 * Opening the lyric search or lyric error report page sets a flag, and showPendingMenu consumes it
 * to reopen the menu when the user returns. mergeSegments pairs a progress dialog with the record
 * service's segment merge and moves the service callbacks onto the UI thread. The microphone guide
 * methods compare a server ad with the one saved in preferences, show a locally cached image, and
 * download and persist new ones.
 */
package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.module.pref.PrefUtil;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.KGFile;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.ads.AdsMicrophoneGuideInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.PathConstant;
import com.zaltatro.ktv.android.common.dialog.CommonDialog;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.activity.RecordLyricErrorReportFragment;
import com.zaltatro.ktv.android.record.dialog.BottomSelectDialog;
import com.zaltatro.ktv.android.record.dialog.MergeProgressDialog;
import com.zaltatro.ktv.android.record.dialog.MicrophoneGuideDialog;
import com.zaltatro.ktv.android.record.dialog.SegmentListDialog;
import com.zaltatro.ktv.android.record.entity.RecordSegment;
import com.zaltatro.ktv.android.record.event.ChorusIndexEvent;
import com.zaltatro.ktv.android.record.popup.RecordMenuPopup;
import com.zaltatro.ktv.android.record.popup.RecordProgressPopup;
import com.zaltatro.ktv.android.record.popup.SlideGuidePopup;
import com.zaltatro.ktv.android.searchlyric.SearchLyricFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.IMergeSegmentCallback;
import com.zaltatro.ktv.framework.service.RecordServiceProxy;
import com.zaltatro.ktv.util.StatHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

/**
 * One instance is kept per dialog or popup, so repeated show calls reuse it and dismiss calls can
 * find it; activity hosts every dialog and fragment receives every callback.
 */
public class DialogAndPopWndHelper {
    private Activity activity;
    private RecordFragment fragment;
    public DialogAndPopWndHelper(Activity activity, RecordFragment fragment, View view) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Position and state are read before any pause, so the lyric page gets the point where singing
     * stopped; only a state of 5 triggers the pause. The statistics string joins six fields with
     * '#': songId 12, type "menu", hashes H and B, singer S and song N give "12#menu#H#B#S#N".
     */
    public void openSearchLyric(SongInfo songInfo, String mp3FilePath, String type) {
        int position = (int) RecordServiceProxy.getInstance().getRecordPosition();
        int status = RecordServiceProxy.getInstance().getRecordState();
        if (status == 5) {
            fragment.pauseRecord();
        }
        // Marks the visit so that showPendingMenu reopens the menu in type 1 (resume from lyric
        // page) when the user comes back.
        krcFloatOpened = true;
        Bundle bundle = new Bundle();
        bundle.putInt("songId", songInfo.getSongId());
        bundle.putString("songName", songInfo.getSongName());
        bundle.putString("singerName", songInfo.getSingerName());
        bundle.putString("songHash", songInfo.getHashKey());
        bundle.putLong("timeLength", songInfo.getPlayTime());
        bundle.putString("mp3FilePath", mp3FilePath);
        bundle.putString("bestHash", songInfo.getBestHash());
        bundle.putLong("recordPosition", position);
        FragmentRouter.startFragment(SearchLyricFragment.class, bundle);
        String output = songInfo.getSongId()+"#"+type+"#"+songInfo.getHashKey()+"#"+songInfo.getBestHash()+"#"+songInfo.getSingerName()+"#"+songInfo.getSongName();
        StatHelper.onEvent(activity, "ktv_click_record_krcfloatwindow", output);
    }

    /**
     * Set when the lyric search or error report page is opened, and cleared together by
     * showPendingMenu; while either is true, returning to this screen brings the menu back.
     */
    private boolean krcFloatOpened = false;
    private boolean errorReportOpened = false;

    /**
     * songCode is parsed as the lyric id: "123" gives 123, while a non-numeric or null code throws
     * NumberFormatException, which is printed and leaves krcid at 0.
     */
    public void openLyricErrorReport(SongInfo songInfo, String songCode) {
        errorReportOpened = true;
        Integer krcCode = 0;
        try {
            krcCode = Integer.valueOf(songCode);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Recording is paused only in state 5, the same check openSearchLyric makes.
        int status = RecordServiceProxy.getInstance().getRecordState();
        if (status == 5) {
            fragment.pauseRecord();
        }
        Bundle bundle = new Bundle();
        // The file name joins singer and song with '-', so singer S and song N give "S-N".
        bundle.putString("fileName", songInfo.getSingerName() + "-" + songInfo.getSongName());
        bundle.putString("hash", songInfo.getHashKey());
        bundle.putInt("duration", songInfo.getPlayTime());
        bundle.putInt("krcid", krcCode);
        FragmentRouter.startFragment(RecordLyricErrorReportFragment.class, bundle);
    }

    private RecordProgressPopup progressPopup;

    private RecordMenuPopup menuPopup;

    private RecordMenuPopup secondMenuPopup;

    private SlideGuidePopup slideGuidePopup;

    private MergeProgressDialog mergeProgressDialog;

    private Dialog scoreLevelDialog;

    private SegmentListDialog songListDialog;

    private BottomSelectDialog bottomDialog;

    private MicrophoneGuideDialog microphoneGuideDialog;

    private Dialog permissionDialog;

    /**
     * The dialog is built once, with the fragment of the first call; later calls only replace its
     * segments, so a different fragment argument has no effect. Any exception from showing is
     * swallowed, so a failed show never reaches the caller.
     */
    public void showSongList(final RecordFragment fragment, final List<RecordSegment> recordSegmentList) {
        if (songListDialog == null) {
            songListDialog = new SegmentListDialog(activity, fragment);
        }
        songListDialog.setSegments(recordSegmentList);
        try {
            songListDialog.showFromBottom();
        } catch (Exception e) {

        }
    }

    /**
     * Reuses the dialog the same way showSongList does. The selected position is set before each
     * show, and a failure in either step is swallowed.
     */
    public void showBottomDialog(RecordFragment fragment, int postionSelet) {
        if (bottomDialog == null) {
            bottomDialog = new BottomSelectDialog(activity, fragment);
        }
        try {
            bottomDialog.setSelectedPosition(postionSelet);
            bottomDialog.showFromBottom();
        } catch (Exception e) {
        }
    }

    public void dismissProgressPopup() {
        if (progressPopup != null && progressPopup.isShowing()) {
            progressPopup.dismiss();
        }
    }

    public void dismissSongList() {
        if (songListDialog != null && songListDialog.isShowing()) {
            songListDialog.dismiss();
        }
    }

    /**
     * Closes the song list 50 ms after posting to the given handler. Null and showing are checked
     * only when the runnable runs, because by then the dialog may already be closed or may never
     * have been created.
     */
    public void dismissSongListDelayed(Handler handler) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (songListDialog != null) {
                    if (songListDialog.isShowing())
                    songListDialog.dismiss();
                }
            }
        }, 50);
    }

    public void dismissBottomDialog() {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
    }

    /**
     * Acts only after openSearchLyric or openLyricErrorReport. Both flags are cleared even when
     * showMenu returns early because the fragment isn't alive, so the menu is offered at most once
     * per visit.
     */
    public void showPendingMenu(View anchorView) {
        if (krcFloatOpened || errorReportOpened) {
            showMenu(1, anchorView);
            krcFloatOpened = false;
            errorReportOpened = false;
        }
    }

    /**
     * A toast replaces the menu when the fragment isn't alive. A new popup is built only when none
     * is showing, so a call made while it is displayed is ignored and the type from the first call
     * stays in effect. On click, type 1 resumes from the lyric page and any other type starts
     * recording.
     */
    public void showMenu(final int type, View anchorView) {
        if (!fragment.isAlive()) {
            ToastUtil.show(KGCommonApplication.getContext(), R.string.ktv_record_status_no_correct);
            return;
        }
        if (menuPopup == null || !menuPopup.isShowing()) {
            menuPopup = new RecordMenuPopup(activity);
            menuPopup.setOnMenuClickListener(new RecordMenuPopup.OnMenuClickListener() {
                @Override
                public void onMenuClick(View contentView) {
                    if (type == 1) {
                        fragment.resumeFromLyricPage();
                    } else {
                        fragment.startRecord();
                    }
                }
            });
            menuPopup.show(anchorView);
        }
    }

    /**
     * Takes exactly one action: it closes the first menu if showing, else the second menu (whose
     * dismiss listener then starts recording), else it resumes recording directly.
     */
    public void dismissMenus() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else if (secondMenuPopup != null && secondMenuPopup.isShowing()) {
            secondMenuPopup.dismiss();
        } else {
            fragment.resumeRecord();
        }
    }

    /**
     * Builds a fresh second-level popup whenever none is showing. Every dismissal starts recording
     * through the dismiss listener, including one from dismissSecondMenu or dismissAll.
     */
    public void showSecondMenu(final View anchorView) {
        if (anchorView == null || fragment == null) {
            return;
        }
        if (secondMenuPopup == null || !secondMenuPopup.isShowing()) {
            secondMenuPopup = new RecordMenuPopup(activity, true);
            secondMenuPopup.setOnMenuClickListener(new RecordMenuPopup.OnMenuClickListener() {
                @Override
                public void onMenuClick(View view) {
                    // The first click made while the fragment is alive removes the listener, so
                    // later clicks on this popup do nothing here.
                    if (fragment.isAlive()) {
                        secondMenuPopup.setOnMenuClickListener(null);
                    }
                }
            });
            secondMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    fragment.startRecord();
                }
            });
            secondMenuPopup.show(anchorView);
        }
    }

    public void dismissSecondMenu() {
        if (secondMenuPopup != null && secondMenuPopup.isShowing()) {
            secondMenuPopup.dismiss();
        }
    }

    /**
     * The popup and its dismiss listener are created once and reused on later calls.
     */
    public void showSlideGuide(View anchorView) {
        if (slideGuidePopup == null) {
            slideGuidePopup = new SlideGuidePopup(activity);
            slideGuidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Writing false marks the guide as seen before the fragment is told the guide
                    // closed.
                    PrefUtil.putBoolean("keyKtvRecordSlideGuideNew", false);
                    fragment.onSlideGuideDismiss();
                }
            });
        }
        slideGuidePopup.show(anchorView);
    }

    public boolean isSlideGuideShowing() {
        return slideGuidePopup != null && slideGuidePopup.isShowing();
    }

    public void dismissSlideGuide() {
        if (slideGuidePopup != null && slideGuidePopup.isShowing()) {
            slideGuidePopup.dismiss();
        }
    }

    /**
     * Shows or keeps the progress dialog and resets it to 0, starts an APM measurement, then asks
     * the record service to merge the two segment paths into pathMaster over the accompaniment
     * range; doneTime is only logged.
     */
    public void mergeSegments(long accompanyStartMs, long accompanyEndMs, long doneTime, String pathFirst, String pathSecond
            , String pathMaster) {
        if (mergeProgressDialog == null) {
            mergeProgressDialog = new MergeProgressDialog(activity);
            mergeProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean processed = false;
                    // Only the first back event (repeat count 0) goes to the fragment and is
                    // consumed. Repeat events from a held key, and all other keys, return false
                    // and fall through to the dialog's default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        fragment.onMergeBackPressed();
                        processed = true;
                    }
                    return processed;
                }
            });
        }

        if (!mergeProgressDialog.isShowing()) {
            mergeProgressDialog.show();
        }
        mergeProgressDialog.setProgress(0);
        Logger.debug("DialogAndPopWndHelper", "accompanyStartMs:" + accompanyStartMs + " doneTime:" + doneTime + " accompanyEndMs:" + accompanyEndMs);
        // The -2L passed here matches the one given to end on completion, which pairs the two APM
        // calls.
        ApmManager.getInstance().start(ApmDataEnum.KTV_MERGE_SEGMENT, -2L);
        RecordServiceProxy.getInstance().mergeMultiRecordFiles(pathFirst, pathSecond, pathMaster, accompanyStartMs, accompanyEndMs, new IMergeSegmentCallback.Stub() {
            @Override
            public void onMergeSegmentCompletion() throws RemoteException {
                Logger.debug("DialogAndPopWndHelper", "onMergeSegmentCompletion callback");
                ApmManager.getInstance().finish(ApmDataEnum.KTV_MERGE_SEGMENT, true);
                ApmManager.getInstance().end(ApmDataEnum.KTV_MERGE_SEGMENT, -2L);
                // The binder callback may arrive off the main thread, so UI work is posted with
                // runOnUiThread; the APM record is closed before that.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the fragment is no longer alive, the dialog is left open and only a
                        // toast is shown.
                        if (fragment.isAlive()) {
                            dismissMergeProgress();
                            fragment.onMergeFinished();
                        } else {
                            Logger.debug("DialogAndPopWndHelper",
                                    "mergeMultiRecordFiles isAlive() " + fragment.isAlive());
                            ToastUtil.show(KGCommonApplication.getContext(), R.string.ktv_record_status_no_correct);
                        }
                    }
                });
            }

            @Override
            public void onMergeSegmentUpdate(final int progress) throws RemoteException {
                Logger.debug("DialogAndPopWndHelper", "mergeSegmentUpdate progress:" + progress);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is applied only while the fragment is alive; updates that
                        // arrive after it died are dropped.
                        if (fragment.isAlive()) {
                            mergeProgressDialog.setProgress(progress);
                        }
                    }
                });
            }
        });
    }

    public void dismissMergeProgress() {
        if (mergeProgressDialog != null && mergeProgressDialog.isShowing()) {
            mergeProgressDialog.dismiss();
        }
    }

    /**
     * The service merge is cancelled only while the dialog is showing; once the dialog is
     * dismissed, for example by dismissMergeProgress after completion, this call does nothing.
     */
    public void cancelMerge() {
        if (mergeProgressDialog != null && mergeProgressDialog.isShowing()) {
            mergeProgressDialog.dismiss();
            RecordServiceProxy.getInstance().cancelMerge();
        }
    }

    /**
     * 如果是原唱，显示开启评分，耳返蓝牙或耳机插入的提示。
     */
    public void showOriginalScoreTips(ScoreTipsState songInfo, boolean isOriginal) {
        // 判断是否开启评分，有耳机或者蓝牙，满足三个任一条件，否则显示提示框。
        AudioManager audioManager = (AudioManager) activity
                .getSystemService(Context.AUDIO_SERVICE);
        // Today's date is captured once, so the click handler stores the same value it was
        // compared against.
        final String today = DateUtil.getToday();
        // The prompt is skipped if any of these holds: not original vocals, Bluetooth SCO on,
        // wired headset on, no state object, or a state that declines the tips.
        if (!isOriginal || audioManager.isBluetoothScoOn() || audioManager.isWiredHeadsetOn() || songInfo == null ||!songInfo.shouldShowScoreTips()) {
            return;
        }

        // Only a stored date equal to today suppresses the prompt, so it appears at most once per
        // day. The date is written only when the confirm button is clicked, so closing the prompt
        // another way lets it show again on the next call.
        String day = PrefUtil.getString("keyOriginalEnableScoreDayTips", null);
        if (StringUtil.isEmpty(day) || !day.equals(today)) {
            // Recording is paused while the prompt is up and resumed by its confirm button.
            fragment.pauseRecord();
            CommonDialog.show(activity, activity.getString(R.string.ktv_original_enable_score_tips),
                    activity.getString(R.string.ktv_original_enable_score_tips_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fragment.resumeRecord();
                            PrefUtil.putString("keyOriginalEnableScoreDayTips", today);
                        }
                    }, "", null);
        }
    }

    /**
     * Each call builds a new dialog and overwrites scoreLevelDialog. Any dismissal starts
     * recording, whether from this click handler, dismissScoreDialog or dismissAll.
     */
    public void showPkScoreDialog() {
        scoreLevelDialog = CommonDialog.showCheckboxDialog(activity
                , null
                , activity.getString(R.string.ktv_pk_score_level_tips)
                , activity.getString(R.string.ktv_pk_start_song)
                , activity.getString(R.string.ktv_pk_score_level_checkbox_tips)
                , new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A which value of 1 stores keyKtvScoreLevelTips as true; the dialog is
                        // dismissed in either case.
                        if (which == 1) {
                            PrefUtil.putBoolean("keyKtvScoreLevelTips", true);
                        }
                    }
                });
        scoreLevelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                fragment.startRecord();
            }
        });
    }

    public void dismissScoreDialog() {
        if (scoreLevelDialog != null && scoreLevelDialog.isShowing()) {
            scoreLevelDialog.dismiss();
        }
    }

    /**
     * The click handler always dismisses the dialog and finishes the fragment; a which value of 1
     * also stores keyKtvRecordPermissionTips as true. Closing the dialog through dismissAll does
     * not finish the fragment.
     */
    public void showPermissionDenied() {
        permissionDialog = CommonDialog.showCheckboxDialog(activity
                , null
                , activity.getString(R.string.ktv_record_permission_denied)
                , activity.getString(R.string.ktv_confirm)
                , "不再提示"
                , new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 1) {
                                    PrefUtil.putBoolean("keyKtvRecordPermissionTips", true);
                                }
                                dialog.dismiss();
                                fragment.finish();
                            }
                        });
    }

    /**
     *
     * @param resp 广告数据
     */
    public void showMicrophoneGuide(AdsMicrophoneGuideInfo resp, com.zaltatro.common.volley.toolbox.f queue) {
        // A null response does nothing, and no ChorusIndexEvent is posted either.
        if (resp != null) {
            // Reads back, from JSON, the last ad whose image was saved; malformed JSON is printed
            // and treated as no saved ad.
            String json = PrefUtil.getString("keyMicrophoneGuideInfo", null);
            AdsMicrophoneGuideInfo adsMicrophoneGuideInfo = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    Gson gson = new Gson();
                    adsMicrophoneGuideInfo = gson.fromJson(json, AdsMicrophoneGuideInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            // With no saved ad nothing is shown now; the image is downloaded so a later call can
            // show it.
            if (adsMicrophoneGuideInfo == null) {
                //第一次进入K歌页,下载广告图片
                EventBus.getDefault().post(new ChorusIndexEvent(0));
                downloadGuideImage(resp, PathConstant.AD_IMAGE_DIR + resp.getPicPath(), queue);
            } else if (adsMicrophoneGuideInfo.getPid() == resp.getPid()) {
                // For the same ad as the saved one, it is shown if a saved picture path exists;
                // otherwise its image is fetched again.
                if (!TextUtils.isEmpty(adsMicrophoneGuideInfo.getPicPath())) {
                    showMicrophoneGuideDialog(adsMicrophoneGuideInfo, queue);
                } else {
                    EventBus.getDefault().post(new ChorusIndexEvent(0));
                    downloadGuideImage(resp, PathConstant.AD_IMAGE_DIR + resp.getPicPath(), queue);
                }
            } else {
                // For a different ad, the saved one is still shown if it has a picture, and the
                // new ad's image is downloaded either way. Preferences switch to the new ad only
                // after its image is saved, so a saved pid 3 with server pid 4 shows ad 3 now and
                // ad 4 on a later call.
                if (!TextUtils.isEmpty(adsMicrophoneGuideInfo.getPicPath())) {
                    showMicrophoneGuideDialog(adsMicrophoneGuideInfo, queue);
                } else {
                    EventBus.getDefault().post(new ChorusIndexEvent(0));
                }
                downloadGuideImage(resp, PathConstant.AD_IMAGE_DIR + resp.getPicPath(), queue);
            }
        }
    }

    /**
     * Shows the dialog only when the image at AD_IMAGE_DIR plus picPath decodes and showStatus is
     * 0. Every other path posts ChorusIndexEvent(0), and a missing image also starts a download to
     * that path. The dialog is built with the adsInfo of its first call and reused afterwards.
     */
    public void showMicrophoneGuideDialog(AdsMicrophoneGuideInfo adsInfo,
            com.zaltatro.common.volley.toolbox.f queue) {
        if (adsInfo == null) {
            EventBus.getDefault().post(new ChorusIndexEvent(0));
            return;
        }
        String picPath = adsInfo.getPicPath();
        if (TextUtils.isEmpty(picPath)) {
            EventBus.getDefault().post(new ChorusIndexEvent(0));
            return;
        }
        String guideImgPath = PathConstant.AD_IMAGE_DIR + picPath;
        Bitmap guideImg = BitmapUtil.decodeFileIfExists(guideImgPath);
        if (guideImg != null && adsInfo.getShowStatus() == 0) {
            if (microphoneGuideDialog == null) {
                microphoneGuideDialog = new MicrophoneGuideDialog(activity, adsInfo);
            }
            microphoneGuideDialog.show();
        } else {
            EventBus.getDefault().post(new ChorusIndexEvent(0));
            if (guideImg == null) {
                downloadGuideImage(adsInfo, guideImgPath, queue);
            }
        }
    }

    public void dismissMicrophoneGuide() {
        if (microphoneGuideDialog != null) {
            microphoneGuideDialog.dismiss();
        }
    }

    private void downloadGuideImage(final AdsMicrophoneGuideInfo adsInfo, final String guideImgPath, com.zaltatro.common.volley.toolbox.f requestQueue) {
        // The remote URL is derived from picPath, while guideImgPath is the local file the image
        // is written to.
        String picUrl = StringUtil.toImageUrl(adsInfo.getPicPath());
        ImageLoader.ImageListener imgListener = new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug("loadNetworkImgSaveToLocal error");
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // A response without a bitmap, or with a recycled one, changes nothing.
                if (response != null && response.getBitmap() != null) {
                    Bitmap icon = response.getBitmap();
                    if (!icon.isRecycled()) {
                        boolean saveResult = BitmapUtil.saveBitmap(icon, guideImgPath, Bitmap.CompressFormat.JPEG);
                        // The ad is persisted only after its JPEG is written, so any ad read back
                        // by showMicrophoneGuide has had its image saved at least once. Old files
                        // are then removed on a separate thread, keeping file deletion off the
                        // listener's thread.
                        if (saveResult) {
                            PrefUtil.putString("keyMicrophoneGuideInfo",new Gson().toJson(adsInfo));
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    clearOldImages(adsInfo.getPicPath());
                                }
                            }).start();
                        }
                    }
                }
            }
        };
        requestQueue.a(picUrl, imgListener);
    }

    /**
     * Deletes cached ad images whose names are not contained in curName, going one directory level
     * deep; subdirectories themselves are kept. Matching is by substring: for curName
     * "ad/mic_4.jpg", ad/mic_3.jpg is deleted while ad/mic_4.jpg and a top-level mic_4.jpg both
     * stay.
     */
    private void clearOldImages(String curName) {
        KGFile file = new KGFile(PathConstant.AD_IMAGE_DIR);
        File[] tempFile = file.listFiles();
        // A null or empty listing leaves everything in place.
        if (null != tempFile) {
            int currLen = tempFile.length;
            if (currLen == 0) {
                return;
            }
            for (File temp : tempFile) {
                if (temp.exists() && temp.isDirectory()) {
                    File[] inf = temp.listFiles();
                    for (File in : inf) {
                        if (!curName.contains(in.getName())) {
                            FileUtils.deleteFile(PathConstant.AD_IMAGE_DIR + temp.getName() + "/" + in.getName());
                        }
                    }
                    continue;
                }
                if (!curName.contains(temp.getName())) {
                    FileUtils.deleteFile(PathConstant.AD_IMAGE_DIR + temp.getName());
                }
            }
        }
    }

    /** The room is left: its menus and dialogs still showing close with it. */
    public void dismissAll() {
        // The score dialog after the slide guide, whose dismissal may ask for the score level.
        dismissSlideGuide();
        dismissScoreDialog();
        // Closing the second menu here fires its dismiss listener, which starts recording.
        dismissSecondMenu();
        dismissSongList();
        dismissBottomDialog();
        dismissMergeProgress();
        dismissMicrophoneGuide();
        // The first menu is closed directly rather than through dismissMenus, so the resumeRecord
        // fallback does not run.
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        // The permission dialog closes without the fragment.finish() that its click handler would
        // trigger.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    /**
     * At most one popup closes per back press, the first menu taking priority over the slide
     * guide. It returns true only when one was closed; any other key or state returns false.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        boolean processed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
            processed = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && slideGuidePopup != null && slideGuidePopup.isShowing()) {
            slideGuidePopup.dismiss();
            processed = true;
        }
        return processed;
    }
}
