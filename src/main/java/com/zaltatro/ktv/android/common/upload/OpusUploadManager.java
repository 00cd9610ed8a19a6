/*
 * Converts a recorded performance into a work file, and for some jobs a separate vocal file, then
 * uploads them block by block, reporting progress, errors and APM statistics through an
 * UploadCallback. startConvert passes the source to RecordFileTransform, and ConvertListener posts
 * messages 100–103 to a private HandlerThread, which polls conversion progress and runs
 * startUpload on message 101. On that thread, uploadFile, requestUploadPath, queryRemoteUploadInfo
 * and doUpload run one after another and synchronously; doUpload recurses once per block, and
 * calcNextBlockSize resizes blocks from measured timing. The handler, the broadcast receiver and
 * cancelUpload share uploadState (0 idle, 1 converting, 2 uploading the work, 3 uploading the
 * vocal, 4 converted only) and the uploadCancelled flag. setCallback must be called before
 * conversion starts, because callback is used without null checks.
 */
package com.zaltatro.ktv.android.common.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmReport;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.environment.EnvironmentUtils;
import com.zaltatro.common.utils.ActivityUtils;
import com.zaltatro.common.utils.ConnectionUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.report.ErrorReporter;
import com.zaltatro.ktv.android.common.params.UploadParams;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.ktv.android.common.transform.RecordFileTransform;
import com.zaltatro.ktv.android.main.song.mode.DuetFileType;
import com.zaltatro.ktv.android.main.song.mode.SoloFileType;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.UploadFileProtocol;
import com.zaltatro.ktv.android.protocol.kugou.UploadPathProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.GetUploadPathEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.UploadFileEntity;
import com.zaltatro.ktv.android.share.ShareCache;
import com.zaltatro.ktv.statistics.EventStat;
import com.zaltatro.ktv.util.StatHelper;
import com.zaltatro.common.utils.DeviceUtil;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.service.ConvertProgress;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class OpusUploadManager {

	private Context context;// 上下文
	/**
	 * Bound to the private HandlerThread's looper, so conversion follow-up and the whole upload
	 * chain run on one thread, one message at a time.
	 */
	private Handler handler;
	private String sourceFilePath= "";// 待上传的原音效音频
	private String uploadFilePath= "";// 当前正在上传的文件
	private String convertFilePath= "";// 合成后的作品文件
	private String voiceFilePath= "";// 纯人声文件
	private UploadFileInfo mainUploadInfo;// 作品文件
	private UploadFileInfo voiceUploadInfo;// 人声文件
	private GetUploadPathEntity uploadPathEntity = null;
	private UploadFileProtocol uploadProtocol;
	private Timer progressTimer;
	private TimerTask progressTimerTask;
	private boolean uploadCancelled = false;
	/**
	 * 0 idle, 1 converting, 2 uploading the work file, 3 uploading the vocal file, 4 conversion
	 * finished without upload (uploadMode 1).
	 */
	private int uploadState = 0;
	private long uploadStartTime = 0L;
	/**
	 * Server offset from the last resume query; onUploadFinished subtracts it from totalFileSize
	 * so only bytes sent in this session count toward the average speed.
	 */
	private long uploadOffset = 0L;
	/**
	 * retryCount counts passes through handleUploadError, which can retry up to 3 times, while
	 * uploadFailCount counts failed block sends for the current file, which can be resent up to 3
	 * times.
	 */
	private int retryCount = 0;
	private int uploadFailCount = 0;
	private int lastProgress = 0;
	private int fileType = 0;
	private boolean isKtvOpusFile = true;// 记录是否为ktv作品
	private long totalFileSize = 0L;// 待上传文件总大小
	private boolean needVoiceUpload = false;// 是否需要上传人声文件
	/**
	 * Recorded while uploadMode is not 0, so a later upload gives the remaining conversion only
	 * its share of the bar.
	 */
	private long currentConvertPosition;
	private int currentConvertPer;

	private RecordFileTransform convertor;
	/**
	 * 0 converts then uploads; 1 only converts and waits in state 4 until the user_opus_upload
	 * broadcast arrives.
	 */
	private int uploadMode;

	/**
	 * Share of the 0–100 bar given to conversion; message 101 recomputes it, and
	 * updateUploadProgress scales upload progress into the rest of the bar.
	 */
	private int convertPercent = 70; // 默认合成进度占总进度70%
	private int maxBlockUploadTime = 1000; // 默认上传块最大时间阈值, 用后台下发数据驱动
	private int minBlockUploadTime = 0; // 默认上传块最小时间阈值, 用后台下发数据驱动
	private int blockSize = 524288; // 默认上传分块大小, 用后台下发数据驱动
	/**
	 * Set by the connectivity receiver; when non-zero it replaces blockSize at the next block-size
	 * decision and is then cleared to 0.
	 */
	private int configBlockSize = 0; // 网络变化时重新获取的初始上传分块大小
	private int uploadExpendTime = 0;// 完整分片上传时间
	/**
	 * Bytes per millisecond of the last full-size block; 524288 bytes sent in 1024 ms gives 512.
	 */
	private int blockUploadSpeed = 0;// 完整分片上传速度(byte/ms ~ kb/s)
	private int lastBlockSize = 0;// 最近一次分片大小

	private boolean convertStarted = false;

	private UploadCallback callback;

	public OpusUploadManager(Context context){
		this.context = context;

		// Registered before any conversion, so a network change during conversion already resets
		// the initial block size.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zaltatro.ktv.action.user_opus_upload");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");//网络变化
		intentFilter.addAction("com.zaltatro.android.action.net_mode_changed");
		BroadcastUtil.registerReceiver(networkReceiver, intentFilter);

		HandlerThread handlerThread = new HandlerThread("ktvOpusUploadHandler");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what){
					// Posted when conversion begins; starts the once-per-second poll that posts
					// 103.
					case 100:
						startProgressTimer();
						break;
					case 101: { //convert over, upload
						stopProgressTimer();
						if (uploadMode == 1){//只执行合成任务
							setUploadState(4);
							Logger.debug("KtvUploadFileLogic", "mUploadMode == 1 只转换操作 转换成功");
							return true;
						}

						// Tags the APM record "1" when the converter's start callback fired since
						// the last reset, otherwise "2".
						ApmManager.getInstance().addParam(ApmDataEnum.OPUS_UPLOAD, "para", convertStarted ? "1" : "2");

						// Gives conversion its unfinished part of 70%: in a normal run
						// currentConvertPer is 0 and the result is 70; if 40% was recorded
						// earlier, (100-40)*70/100 = 42; when conversion is complete or the state
						// is 4, the result is 0 and upload spans the whole bar.
						int per = 0;
						if (currentConvertPer == 100 || getUploadState() == 4) {
							per = 0;
						} else {
							final int convertInc = (100 - currentConvertPer) * 70 / 100;
							per = convertInc;
						}
						convertPercent = per;
						updateProgress(convertPercent);
						Logger.debug("KtvUploadFileLogic", "转换成功，开始上传  新合成占比newConvertPer：" + convertPercent);
						// Runs the entire upload chain synchronously; later messages wait in the
						// queue until it returns.
						startUpload();
						break;
					}
					// Conversion failed or produced a file of 10 KB or less: partial outputs are
					// deleted, the state returns to idle and the error is reported as a network
					// error.
					case 102: //convert fail, tips retry
						stopProgressTimer();
						ConvertProgress.reset();
						deleteDoingFiles();
						setUploadState(0);
						Logger.error("KtvUploadFileLogic", "上传失败:音效保存失败");
						callback.onError("作品上传失败，请重试一次", ProtocolError.NETWORK_ERROR);
						break;
					case 103: { // convert progress
						long total = ConvertProgress.getTotalMs();
						long position = ConvertProgress.getPositionMs();
						Logger.debug("KtvUploadFileLogic", "getConvertPositionMs total:" + total + " ,position:" + position);
						if (total > 0) {
							if (uploadMode == 0) {
								int per;
								if (currentConvertPer == 100) {
									per = 0;
								} else {
									// Maps conversion position onto conversion's share, measured
									// from the recorded start point: with currentConvertPer 40 at
									// position 40000 of total 100000, reaching 70000 gives 30000 *
									// 42 / 60000 = 21.
									per = (int) (((position - currentConvertPosition) * ((100 -
											currentConvertPer) * 70 / 100)) / (total -
											currentConvertPosition));
								}

								Logger.debug("KtvUploadFileLogic", "getConvertPositionMs per:" + per);
								updateProgress(per);
							} else {
								// Outside mode 0 nothing is shown; the point is recorded so a
								// later upload can scale from it.
								currentConvertPosition = position;
								currentConvertPer = (int) ((100 * position) / total);
								Logger.debug("KtvUploadFileLogic", "getConvertPositionMs" + " mCurrentConvertPosition:" + currentConvertPosition + " ,mCurrentConvertPer:" + currentConvertPer);
							}
						}

						// 合成完成，结束轮询定时器
						if (total == position) {
							// Polling ends once the converter reports position equal to total.
							stopProgressTimer();
						}
						break;
					}
					default:
						break;
				}
				return true;
			}
		});

	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.zaltatro.ktv.action.user_opus_upload".equals(intent.getAction())) {
				Logger.debug("KtvUploadFileLogic", "receiver com.zaltatro.ktv.action.user_opus_upload");
				// The extra can switch a converted-only job into upload mode before 101 is posted;
				// in any state the new mode is stored.
				uploadMode = intent.getIntExtra("UPLOAD_MODE", 0);

				// Only a conversion waiting in state 4 is resumed here.
				if (getUploadState() == 4) {//合成结束，开始上传
					ApmManager.getInstance().start(ApmDataEnum.OPUS_UPLOAD, -2L);
					ApmManager.getInstance().end(ApmDataEnum.OPUS_UPLOAD, -2L);
					handler.sendEmptyMessage(101);
				}

			} else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
				// 根据网络状态改变上传块大小
				if (ActivityUtils.isNetworkAvailable(context)) {
					if (getUploadState() != 0) {
						Logger.debug("KtvUploadFileLogic", "网络连接");
						// Only while a job is running; the fresh initial size waits in
						// configBlockSize until the next block is sized.
						configBlockSize = UploadConfig.getInitialBlockSize(OpusUploadManager.this.context);
					}
				} else {
					Logger.debug("KtvUploadFileLogic", "网络断开");
				}
			}
		}

	};

	private ConvertListener convertListener = new ConvertListener();
	/**
	 * Converter callbacks record output paths, report APM data and post a message so the state
	 * work happens on the handler thread.
	 */
	private class ConvertListener implements RecordFileTransform.TransformListener {
		@Override
		public void onConverted(String convertPath, String voicePath) {
			Logger.debug("KtvUploadFileLogic", "mConvertFilePath:" + convertPath + ", voiceFilePath:" + voicePath);
			convertFilePath = convertPath;
			voiceFilePath = voicePath;
			// An output of 10 KB or less is treated as a failed conversion (message 102).
			if (FileUtils.getFileSize(convertPath) <= 10 * 1024) {//合成的文件太小了
				handler.sendEmptyMessage(102);
				StatHelper.onEvent(context, "ktv_convert_opus_invalid");
				ApmManager.getInstance().finish(ApmDataEnum.OPUS_CONVERT, false);
				ApmReport.reportError(ApmDataEnum.OPUS_CONVERT, "00", 9, true);
			} else {
				handler.sendEmptyMessage(101);
				ApmManager.getInstance().finish(ApmDataEnum.OPUS_CONVERT, true);
				ApmManager.getInstance().end(ApmDataEnum.OPUS_CONVERT, -2L);
			}
			ApmManager.getInstance().end(ApmDataEnum.OPUS_UPLOAD, -2L);
		}

		@Override
		public void onDone(String convertPath) {
			Logger.debug("KtvUploadFileLogic", "ConvertListener startConvert:" + convertPath);
			ApmManager.getInstance().start(ApmDataEnum.OPUS_CONVERT, -2L);
			convertFilePath = convertPath;
			convertStarted = true;
			handler.sendEmptyMessage(100);
		}

		@Override
		public void onError(String convertPath, int error, int extra) {
			Logger.debug("KtvUploadFileLogic", "onError:" + convertPath + "what:" + error + "extra:" + extra);
			convertFilePath = convertPath;
			handler.sendEmptyMessage(102);
			ApmReport.reportError(ApmDataEnum.OPUS_UPLOAD, "01", 4, false);
			String errorString = "convert error what:" + error + " extra:" + extra +
					" mSourceFilePath:" + sourceFilePath +
					" mConvertFilePath:" + convertFilePath;
			ErrorReporter.report(context, 103, 0, errorString, "");
			ApmManager.getInstance().finish(ApmDataEnum.OPUS_CONVERT, false);

			// Maps converter error codes to APM codes: 2 gives 9, 3 gives 10, 10 passes extra
			// through, any other gives 11.
			int code;
			switch (error) {
				case 2:
					code = 9;
					break;
				case 3:
					code = 10;
					break;
				case 10:
					code = extra;
					break;
				default:
					code = 11;
					break;
			}
			ApmManager.getInstance().addParam(ApmDataEnum.OPUS_CONVERT, "para", error + "");
			ApmReport.reportError(ApmDataEnum.OPUS_CONVERT, "00", code, true);
		}
	}

	/**
	 * Uploads the work file, then possibly the vocal file. uploadFile returns only after the work
	 * file's whole chain has run; that chain sets needVoiceUpload when the work file finishes in a
	 * two-file job, and handleUploadError clears it on a state-2 failure, so the vocal upload
	 * starts only after the first file succeeded.
	 */
	private void startUpload() {
		ApmManager.getInstance().reset(ApmDataEnum.OPUS_UPLOAD, -2L);
		mainUploadInfo = createUploadFileInfo(convertFilePath);
		voiceUploadInfo = createUploadFileInfo(voiceFilePath);
		// Covers both files unless the job is single-file, so one bar spans both uploads.
		totalFileSize = getTotalUploadedSize();
		if (isSingleFileUpload()) {
			setUploadState(2);
			uploadFile(mainUploadInfo);
		} else {
			setUploadState(2);
			uploadFile(mainUploadInfo);// 先上传作品文件
			if (needVoiceUpload && voiceUploadInfo != null) {
				setUploadState(3);
				uploadFile(voiceUploadInfo);// 后上传人声文件
			}
		}
	}

	/**
	 * Entry point for a new job: marks state 1, clears per-job state and reloads block
	 * configuration, then starts the converter, whose callbacks drive everything else.
	 */
	public void startConvert(String sourceFilePath, int musicVolume, int micVolume,
							 int pitch, int resampling, float speed, float distortion,
							 int delay, int strength, int fileType, int cutScene,
							 RecordParam param, int[] seekPoints, int uploadMode) {
		Logger.debug("KtvUploadFileLogic", "startConvert:" + sourceFilePath);
		setUploadState(1);
		// Must run before the assignments below, because it clears sourceFilePath and fileType.
		resetState();
		this.sourceFilePath = sourceFilePath;
		this.uploadMode = uploadMode;
		this.fileType = fileType;
		isKtvOpusFile = KtvServiceUtil.isKtvOpusFile(this.sourceFilePath);
		convertor = new RecordFileTransform();
		convertor.transformFile(sourceFilePath, musicVolume, micVolume, pitch, resampling, speed, distortion, delay,
				strength, fileType, cutScene, param, convertListener, seekPoints);
	}

	/**
	 * Resets per-job fields; uploadState, uploadMode, convertPercent, configBlockSize,
	 * uploadStartTime and uploadOffset keep their values.
	 */
	private void resetState() {
		sourceFilePath = "";
		uploadFilePath = "";
		convertFilePath = "";
		lastProgress = 0;
		uploadPathEntity = null;
		mainUploadInfo = null;
		uploadCancelled = false;
		retryCount = 0;
		uploadFailCount = 0;
		voiceFilePath = "";
		voiceUploadInfo = null;
		fileType = 0;
		isKtvOpusFile = true;
		totalFileSize = 0L;
		needVoiceUpload = false;
		currentConvertPosition = 0L;
		currentConvertPer = 0;
		loadBlockConfig();
		lastBlockSize = 0;
		blockUploadSpeed = 0;
		convertStarted = false;
	}

	private void loadBlockConfig() {
		maxBlockUploadTime = UploadConfig.getMaxBlockUploadTime();
		minBlockUploadTime = UploadConfig.getMinBlockUploadTime();
		blockSize = UploadConfig.getInitialBlockSize(context);
	}

	/**
	 * Reports only increases, so the bar never moves backwards and repeated values are dropped.
	 * The third argument estimates the next step's time: lastBlockSize / blockUploadSpeed once a
	 * full block has been timed (524288 / 512 = 1024), a configured value in state 2 before any
	 * timing, otherwise 100.
	 */
	private void updateProgress(int progress) {
		Logger.debug("KtvUploadFileLogic", "uploadFileChangeProgress curProgress: " + progress);
		if (progress > lastProgress) {
			int time;
			if (blockUploadSpeed > 0 && lastBlockSize > 0) {//有实测数据
				time = lastBlockSize / blockUploadSpeed;
			} else if (blockUploadSpeed == 0 && getUploadState() == 2) {
				time = UploadConfig.getTotalPercent(context);
			} else {//默认值
				time = 100;
			}
			callback.onProgress(totalFileSize, progress, time);
			lastProgress = progress;
		}
	}

	/**
	 * Replaces any running timer; the first poll comes after one second and then every second,
	 * each only posting 103 so the work runs on the handler thread.
	 */
	private void startProgressTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		progressTimer = new Timer();
		progressTimerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(103);
			}
		};
		progressTimer.schedule(progressTimerTask, 1000, 1000);
	}

	/**
	 * Works when no timer was started; clearing progressTimer lets startProgressTimer create a
	 * fresh one.
	 */
	private void stopProgressTimer() {
		if (progressTimerTask != null) {
			progressTimerTask.cancel();
		}
		if (progressTimer != null) {
			progressTimer.purge();
			progressTimer.cancel();
			progressTimer = null;
		}
	}

	/**
	 * Prepares one file: publishes its path to ShareCache by type (1 is the vocal file), resets
	 * both retry counters, then either fails at once when offline or on mobile data, or goes on to
	 * the upload path request.
	 */
	private void uploadFile(final UploadFileInfo uploadFileInfo) {
		Logger.debug("KtvUploadFileLogic", "uploadFile:" + uploadFileInfo.getFilePath());
		if (uploadFileInfo.getFileType() == 1) {
			ShareCache.voiceFilePath = uploadFileInfo.getFilePath();
		} else {
			ShareCache.opusFilePath = uploadFileInfo.getFilePath();
			// Moves the bar just past the conversion share to show that upload has begun.
			updateProgress(convertPercent + 1);
		}
		uploadProtocol = new UploadFileProtocol(context);
		retryCount = 0;
		uploadFailCount = 0;
		uploadFilePath = uploadFileInfo.getFilePath();
		if (!ActivityUtils.isNetworkAvailable(context)) {
			//show offline
			retryCount = 3;
			handleUploadError(context.getString(R.string.ktv_no_network), ProtocolError.NETWORK_ERROR, "no network");

		} else if (!EnvironmentUtils.isOnline()) {
			//show offline tips
			retryCount = 3;
			handleUploadError("", ProtocolError.OFFLINE_ERROR, "offline");
		} else if (ConnectionUtils.isMobileDataConnected(context)) {
			//show flow tips
			retryCount = 3;
			handleUploadError("", ProtocolError.OFFLINE_ERROR, "online show flow tips");
		} else {
			requestUploadPath();
		}
	}

	/**
	 * Fetches the upload endpoint, falling back to GetUploadPathEntity's stored entity when the
	 * request fails or its status is not 1, then queries the remote state of the file that matches
	 * uploadState. Each retry enters here again and fetches the path anew.
	 */
	private void requestUploadPath() {
		Logger.debug("KtvUploadFileLogic", "start trckerktv");
		Logger.debug("KtvUploadFileLogic", "getUploadPath exit:" + uploadCancelled);
		// Cancellation is consumed here: the flag is cleared and onCancelled fires once.
		if (uploadCancelled) {
			uploadCancelled = false;
			callback.onCancelled();
		} else {
			UploadStatReporter.getInstance(context).setStep(2);
			UploadPathProtocol uploadPathProtocol = new UploadPathProtocol(context);
			GetUploadPathEntity uploadPathEntity = uploadPathProtocol
					.getUploadPath(mainUploadInfo.getFileName(), UploadParams.getSessionKey());
			if (uploadPathEntity == null || uploadPathEntity.status != 1) {
				uploadPathEntity = GetUploadPathEntity.getUploadPathEntity();
				if (uploadPathEntity == null) {
					//fetch default url failed
					handleUploadError("", ProtocolError.TRANSFER_ERROR, 211000032, true, "");
					return;
				}
			}
			// Kept in the field so doUpload and error reporting use this endpoint and can toggle
			// its URL type.
			OpusUploadManager.this.uploadPathEntity = uploadPathEntity;
			if (getUploadState() == 3) {
				queryRemoteUploadInfo(uploadPathEntity.getRealUrl(), voiceUploadInfo);
			} else {
				queryRemoteUploadInfo(uploadPathEntity.getRealUrl(), mainUploadInfo);
			}
		}
	}

	private UploadFileInfo createUploadFileInfo(String filePath) {
		UploadFileInfo fileInfo = new UploadFileInfo(filePath);
		return fileInfo;
	}

	/**
	 * Asks the server how much of the file it holds. With status 1, offset -1 and size 0 mean the
	 * file is complete, offset ≥ 0 with size > 0 resumes from offset, and other answers are
	 * transfer errors. A failed query is repeated with a toggled URL type while getUrlType() is
	 * not 4 and the local file exists.
	 */
	private void queryRemoteUploadInfo(final String url, final UploadFileInfo uploadFileInfo) {
		Logger.debug("KtvUploadFileLogic", "queryRemoteUploadInfo exit:" + uploadCancelled);
		if (uploadCancelled || uploadFileInfo == null) {
			uploadCancelled = false;
			callback.onCancelled();
		} else {
			//start upload file
			UploadStatReporter.getInstance(context).setStep(3);
			if (uploadProtocol == null) {
				uploadProtocol = new UploadFileProtocol(context);
			}
			UploadFileEntity fileEntity = uploadProtocol.queryUploadInfo(url, uploadFileInfo.getFileName(),
					uploadFileInfo.getFileSize());
			if (fileEntity != null && fileEntity.status == 1) {
				Logger.debug("KtvUploadFileLogic", "upload queryUploadInfo:" + fileEntity.status);
				// Already complete on the server: the job finishes, or for the work file in a
				// two-file job the vocal upload is flagged and the bar moves to the work file's
				// full size.
				if (fileEntity.offset == -1L && fileEntity.size == 0) {
					if (uploadFileInfo.getFileType() == 1
							|| isSingleFileUpload()) {
						onUploadFinished();
					} else {
						needVoiceUpload = true;
						updateUploadProgress(uploadFileInfo.getFileSize());
					}
				} else if (fileEntity.offset >= 0 && fileEntity.size > 0) {
					if (uploadFileInfo.getFileType() == 0) {
						// Only the work file sets the start time used for the average speed in
						// onUploadFinished.
						uploadStartTime = System.currentTimeMillis();
					}
					uploadOffset = fileEntity.offset;
					if (configBlockSize > 0) {
						Logger.debug("KtvUploadFileLogic", "合成阶段网络发生了变化 重置初始分片大小值mCurConfigBlockSize:" + configBlockSize);
						blockSize = configBlockSize;
						configBlockSize = 0;
					}
					// The first block is the smaller of blockSize and what remains: a
					// 3,000,000-byte file at offset 2,800,000 with blockSize 524288 reads 200,000
					// bytes.
					long getCurBlockSize = uploadFileInfo.getFileSize() - fileEntity.offset < blockSize ?
							uploadFileInfo.getFileSize() - fileEntity.offset : blockSize;
					byte[] blockBytes = FileUtils.readBytes(uploadFilePath, (int) fileEntity.offset,
							(int) getCurBlockSize);
					doUpload(fileEntity.offset, blockBytes, getCurBlockSize, uploadFileInfo);
				} else {
					String dbErrMsg = fileEntity.clientErrorMsg + " offset:" + fileEntity.offset + " size:" + fileEntity.size;
					handleUploadError("数据传输错误", ProtocolError.TRANSFER_ERROR, 311000032, true, dbErrMsg);
				}
			} else {
				String upnoerr = "";
				if (uploadPathEntity != null && uploadPathEntity.getUrlType() != 4) {
					if (FileUtils.exists(uploadFileInfo.getFilePath())) {
						uploadPathEntity.toggleUrlType();
						queryRemoteUploadInfo(uploadPathEntity.getRealUrl(), uploadFileInfo);
						return;
					}
				}
				if (fileEntity != null) {
					upnoerr = fileEntity.error;
				}
				int errorCode = 311000032;
				if (fileEntity != null) {
					errorCode = fileEntity.errorCode;
				}
				String dbErrMsg;
				if (fileEntity == null) {
					dbErrMsg = "fileInfo is null";
				} else {
					dbErrMsg = fileEntity.clientErrorMsg + " status:" + fileEntity.status + " error:" + upnoerr;
				}
				// A missing local file is reported as a network error, otherwise as a transfer
				// error; both may retry.
				handleUploadError(upnoerr,
						FileUtils.exists(uploadFileInfo.getFilePath()) ? ProtocolError.TRANSFER_ERROR : ProtocolError.NETWORK_ERROR, errorCode, true, dbErrMsg);
			}
		}
	}

	/**
	 * Sends one block and, on success, reads and sends the next by recursing until the server
	 * answers offset -1 and size 0. A failed send toggles the URL type and resends the same bytes;
	 * uploadFailCount is reset only in uploadFile, so the three resends are shared by all blocks
	 * of one file.
	 */
	private void doUpload(long curOffset, byte[] curBytes, long curBlockSize, final UploadFileInfo uploadFileInfo) {
		Logger.debug("KtvUploadFileLogic", "upload doUpload:" + curOffset);
		// Recorded before the send so updateProgress can estimate time from it.
		lastBlockSize = (int) curBlockSize;
		// Checked before every block; this is where a cancellation during state 2 or 3 takes
		// effect.
		if (uploadPathEntity == null || uploadCancelled) {
			Logger.debug("KtvUploadFileLogic", "doUpload exit:" + uploadCancelled);
			callback.onCancelled();
			uploadCancelled = false;
			return;
		}
		UploadStatReporter.getInstance(context).setStep(4);
		int appId = UploadParams.getAppId();
		String fileName = uploadFileInfo.getFileName() + ".m4a";
		String logId = String.valueOf(DeviceUtil.getDeviceId()) + "_" + String.valueOf(System.currentTimeMillis());
		String realUrl = uploadPathEntity.getRealUrl() + "?logId=" + logId;
		Logger.debug("KtvUploadFileLogic", "logId Url:" + realUrl);
		if (uploadProtocol == null) {
			uploadProtocol = new UploadFileProtocol(context);
		}
		// Progress moves to the end of this block before the block is sent.
		updateUploadProgress(curOffset + curBlockSize);
		ApmManager.getInstance().start(ApmDataEnum.OPUS_BLOCK_UPLOAD, -2L);
		long timeBegin = System.currentTimeMillis();
		UploadFileEntity fileEntity = uploadProtocol.uploadBlock(realUrl, appId, fileName,
				uploadFileInfo.getFileName(), uploadFileInfo.getFileSize(), curOffset, curBytes, curBlockSize);
		// Only full-size blocks are timed, so a short last block cannot distort the speed or the
		// next size decision.
		if (blockSize == curBlockSize) {//当前实际分片大小是由网络速度动态确定的分片大小，统计完整分片上传速度
			uploadExpendTime = (int) (System.currentTimeMillis() - timeBegin);
			if (uploadExpendTime > 0) {
				blockUploadSpeed = (int) (curBlockSize / uploadExpendTime);
			}
			Logger.debug("KtvUploadFileLogic", "mUploadExpendTime = " + uploadExpendTime
					+ ", blockSize:" + curBlockSize + ", mBlockUploadSpeed:" + blockUploadSpeed);
		}
		if (fileEntity != null && fileEntity.status == 1) {
			if (fileEntity.size == 0 && fileEntity.offset == -1L) {
				reportBlockUploadApm((int)curBlockSize);
				Logger.debug("KtvUploadFileLogic", uploadFileInfo.getFileName() + "上传完成, 文件类型为：" + uploadFileInfo.getFileType());
				if (uploadFileInfo.getFileType() == 1
						|| isSingleFileUpload()) {
					onUploadFinished();
				} else {
					needVoiceUpload = true;
					updateUploadProgress(uploadFileInfo.getFileSize());
				}
			} else if (fileEntity.offset > 0) {
				reportBlockUploadApm((int)curBlockSize);
				long getCurBlockSize = calcNextBlockSize(fileEntity, uploadFileInfo);
				byte[] blockBytes = FileUtils.readBytes(uploadFilePath, (int) fileEntity.offset,
						(int) getCurBlockSize);
				Logger.debug("KtvUploadFileLogic", "handleUploadFileResult offset:"
						+ fileEntity.offset + " fileSize:" + uploadFileInfo.getFileSize());
				doUpload(fileEntity.offset, blockBytes, getCurBlockSize, uploadFileInfo);
			} else {
				handleUploadError("数据传输错误", ProtocolError.TRANSFER_ERROR, 411000032, true,
						"offset:" + fileEntity.offset + "size:" + fileEntity.size);
				ApmManager.getInstance().finish(ApmDataEnum.OPUS_BLOCK_UPLOAD, false);
				ApmManager.getInstance().end(ApmDataEnum.OPUS_BLOCK_UPLOAD, -2L);
			}
		} else {//repost request
			ApmManager.getInstance().finish(ApmDataEnum.OPUS_BLOCK_UPLOAD, false);
			ApmManager.getInstance().end(ApmDataEnum.OPUS_BLOCK_UPLOAD, -2L);
			uploadFailCount += 1;
			Logger.debug("KtvUploadFileLogic", "uploadFailCount = " + uploadFailCount);
			if (uploadPathEntity != null && uploadFailCount <= 3) {
				uploadPathEntity.toggleUrlType();
				doUpload(curOffset, curBytes, curBlockSize, uploadFileInfo);
			} else {
				String uperr = "";
				int errorCode = 411000032;
				if (fileEntity != null) {
					uperr = fileEntity.error;
				}
				if (fileEntity != null) {
					errorCode = fileEntity.errorCode;
				}
				String dbErrMsg;
				if (fileEntity == null) {
					dbErrMsg = "uploadFileEntity is null";
				} else {
					dbErrMsg = fileEntity.clientErrorMsg + " status:" + fileEntity.status + " error:" + uperr;
				}
				// Once the resends are used up the error is final: canRetry false means no new
				// path request.
				handleUploadError(uperr, ProtocolError.TRANSFER_ERROR, errorCode, false, dbErrMsg);
			}
		}
	}

	/**
	 * Buckets the block size for APM: 256 KB gives 1, 512 KB gives 2, 1–4 MB give 3–6, and any
	 * other size, such as a short last block, gives 0; then closes the block timer as a success.
	 */
	private void reportBlockUploadApm(int curBlockSize) {
		int para = 0;
		if (curBlockSize == 262144) {//256KB
			para = 1;
		} else if (curBlockSize == 524288) {//512KB
			para = 2;
		} else if (curBlockSize == (1 * 1024 * 1024)) {//1MB
			para = 3;
		} else if (curBlockSize == (2 * 1024 * 1024)) {//2MB
			para = 4;
		} else if (curBlockSize == (3 * 1024 * 1024)) {//3MB
			para = 5;
		} else if (curBlockSize == (4 * 1024 * 1024)) {//4MB
			para = 6;
		}
		Logger.debug("KtvUploadFileLogic", "reportAPMBlockUpload" + " para:" + para + ", blockSize:" + curBlockSize);
		ApmManager.getInstance().addParam(ApmDataEnum.OPUS_BLOCK_UPLOAD, "para", String.valueOf(para));
		ApmManager.getInstance().addParam(ApmDataEnum.OPUS_BLOCK_UPLOAD, "ss", String.valueOf(curBlockSize));
		ApmManager.getInstance().finish(ApmDataEnum.OPUS_BLOCK_UPLOAD, true);
		ApmManager.getInstance().end(ApmDataEnum.OPUS_BLOCK_UPLOAD, -2L);
	}

	/**
	 * Chooses the next block from the timing of the last full block, and a pending configBlockSize
	 * takes priority. If the block took longer than maxBlockUploadTime * 1000 ms, sizes above 2 MB
	 * drop by 1 MB and smaller ones halve down to 256 KB (3 MB becomes 2 MB, 2 MB becomes 1 MB).
	 * If it took under minBlockUploadTime * 1000 ms and min < max, sizes above 2 MB grow by 1 MB
	 * and smaller ones double, capped at 4 MB.
	 */
	private long calcNextBlockSize(final UploadFileEntity fileEntity, final UploadFileInfo uploadFileInfo) {
		long unUploadFileSize = 0L;
		if (fileEntity != null && fileEntity.offset > 0 && uploadFileInfo != null) {
			unUploadFileSize = uploadFileInfo.getFileSize() - fileEntity.offset;
		}

		if (configBlockSize > 0) {
			Logger.debug("KtvUploadFileLogic", "重置初始分片大小值mCurConfigBlockSize:" + configBlockSize);
			blockSize = configBlockSize;
			configBlockSize = 0;
		} else {
			if (uploadExpendTime > 0 && uploadExpendTime > maxBlockUploadTime * 1000) {//2M,1M,500K,250K
				if (blockSize > 2 * 1024 * 1024) {
					blockSize -= 1 * 1024 * 1024;
				} else {
					blockSize = (blockSize / 2) > 256 * 1024 ? (blockSize / 2) : 256 * 1024;
				}
			} else if (uploadExpendTime > 0 && uploadExpendTime < minBlockUploadTime * 1000 && minBlockUploadTime < maxBlockUploadTime) {
				if (blockSize > 2 * 1024 * 1024) {
					blockSize += 1 * 1024 * 1024;
					if (blockSize > 4 * 1024 * 1024) {
						blockSize = 4 * 1024 * 1024;
					}
				} else {
					blockSize *= 2;
					if (blockSize > 4 * 1024 * 1024) {
						blockSize = 4 * 1024 * 1024;
					}
				}
			}//else保持minBlockUploadTime * 1000 <= mUploadExpendTime <= maxBlockUploadTime * 1000
		}

		// With blockSize 256 KB and 300 KB left, 300 KB is under 384 KB, so all of it goes in one
		// block instead of 256 KB plus 44 KB; when nothing is known to remain, blockSize is used.
		long getCurBlockSize;
		//定义的一个保底策略：
		// 1.当动态调整后的分片大小大于文件剩余未上传大小时，本次分片上传的文件大小为文件剩余未上传大小；
		// 2.当动态调整后的分片大小大于256K且剩余未上传大小小于512K时，全部上传；
		// 3.当动态调整后的分片大小为256K且剩余未上传大小小于384K时，全部上传
		if (unUploadFileSize > 0 && (blockSize > unUploadFileSize
				|| blockSize > (256 * 1024) && unUploadFileSize < (512 * 1024)
				|| blockSize == (256 * 1024) && unUploadFileSize < blockSize * 1.5)) {
			getCurBlockSize = unUploadFileSize;
		} else {
			getCurBlockSize = blockSize;
		}

		Logger.debug("KtvUploadFileLogic", "当前动态调整后分片大小dynamicBlockSize:" + blockSize
				+ ", 本次分片最终上传大小getCurBlockSize:" + getCurBlockSize
				+ ", 文件还未上传大小unUploadFileSize:" + unUploadFileSize
				+ ", 上个完整分片上传时长 mUploadExpendTime:" + uploadExpendTime);

		return getCurBlockSize;
	}

	/**
	 * Counts the failure in retryCount; up to three retriable failures per file restart from
	 * requestUploadPath with a smaller block. After that, or when canRetry is false, it reports
	 * statistics, returns to state 0 and calls onError; a work-file failure also clears
	 * needVoiceUpload so startUpload does not go on to the vocal file.
	 */
	private void handleUploadError(String errorMsg, ProtocolError error, int errorCode, boolean canRetry, String tip) {
		retryCount++;
		if (retryCount <= 3 && canRetry) {
			retryUploadWithSmallerBlock();
		} else {
			if (getUploadState() == 2) {
				needVoiceUpload = false;
			}
			reportUploadError(errorMsg, errorCode, error, tip);
			//retry failed
			setUploadState(0);
			callback.onError(errorMsg, error);
		}
	}

	/**
	 * Uses errorCode -1, which makes reportUploadError skip the APM and ErrorReporter part.
	 */
	private void handleUploadError(String errorMsg, ProtocolError error, String tip) {
		handleUploadError(errorMsg, error, -1, true, tip);
	}

	/**
	 * Shrinks blockSize by the same steps as calcNextBlockSize and fetches the path again. If
	 * cancelUpload has already set state 0, the retry is dropped and the pending cancellation is
	 * delivered instead.
	 */
	private void retryUploadWithSmallerBlock() {
		Logger.debug("KtvUploadFileLogic", "tryUploadFile: " + retryCount);
		if (getUploadState() == 2 ||
				getUploadState() == 3) {
			if (blockSize > 2 * 1024 * 1024) {
				blockSize -= 1 * 1024 * 1024;
			} else {
				blockSize = (blockSize / 2) > 256 * 1024 ? (blockSize / 2) : 256 * 1024;
			}
			requestUploadPath();
		} else if (uploadCancelled) {
			uploadCancelled = false;
			callback.onCancelled();
		}
	}

	/**
	 * Splits errorCode into decimal digits: for 311000032, statusType is "03", errorType "1" and
	 * the value 1000032. During the vocal upload, statusType 03 becomes 06 and 04 becomes 07.
	 * errorType chooses the APM report type, and a code too short to split throws and is caught.
	 */
	private void reportUploadError(String error, int errorCode, ProtocolError protocolError,
								   String tip) {
		StatHelper.onEvent(context, "ktv_upload_workds", "0");
		// Failures from no network or offline do not count as failures of event 10022.
		if (protocolError != ProtocolError.NETWORK_ERROR && protocolError != ProtocolError.OFFLINE_ERROR) {
			EventStat.reportFailure(context, 10022);
		}
		if (errorCode != -1) {
			try {
				String httpStatus = errorCode + "";
				String statusType = "0" + httpStatus.substring(0, 1);
				String errorType = httpStatus.substring(1, 2);
				String errorCodeTemp = httpStatus.substring(2);
				int errorCodeValue = Integer.valueOf(errorCodeTemp);
				if (getUploadState() == 3) {
					if (statusType.equals("03")) {
						statusType = "06";
					} else if (statusType.equals("04")) {
						statusType = "07";
					}
				}
				if ("1".equals(errorType)) {
					ApmReport.reportType1(ApmDataEnum.OPUS_UPLOAD, statusType, errorCodeValue, false);
				} else if ("2".equals(errorType)) {
					ApmReport.reportType2(ApmDataEnum.OPUS_UPLOAD, statusType, errorCodeValue, false);
				} else if ("3".equals(errorType)) {
					ApmReport.reportType3(ApmDataEnum.OPUS_UPLOAD, statusType, errorCodeValue, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String msg = tip + " " + errorCode;
			String url = "";
			if (uploadPathEntity != null) {
				url = uploadPathEntity.getRealUrl();
			}
			ErrorReporter.report(context, 103, 0, msg, url);
		}
	}

	/**
	 * Turns bytes finished into a bar value: the file fraction, which in state 3 also includes the
	 * whole work file, is scaled into the range above convertPercent. With convertPercent 42,
	 * total 2,000,000 and 500,000 done: 25 * 0.58 + 42 = 56.5, shown as 56. A value below
	 * convertPercent + 1, or a total under 1, becomes convertPercent + 2.
	 */
	private void updateUploadProgress(long finishedFileSize) {//文件上传进度的更新策略
		double percent;//文件上传百分比进度
		if (totalFileSize < 1L) {
			Logger.debug("KtvUploadFileLogic", "uploadFileChangeProgress filesize:" + totalFileSize);
			percent = convertPercent + 2;
		} else {
			if (getUploadState() == 3) {
				long mainFileFinishedFileSize = mainUploadInfo == null ? 0 : mainUploadInfo.getFileSize();
				percent = (mainFileFinishedFileSize + finishedFileSize) * 100.0 / totalFileSize;
			} else {
				percent = finishedFileSize * 100.0 / totalFileSize;
			}
			Logger.debug("KtvUploadFileLogic", "uploadFileChangeProgress 纯文件上传进度 per:" + percent);

			percent = percent * ((100.0 - convertPercent) / 100.0) + convertPercent;
			if (percent < convertPercent + 1) {
				percent = convertPercent + 2;
			}
		}
		updateProgress((int) percent);
	}

	/**
	 * Completes the job: forces 100%, records the average speed in bytes per millisecond when both
	 * terms are positive, passes the two file names and the vocal size to onSuccess, and returns
	 * to state 0.
	 */
	private void onUploadFinished() {
		updateProgress(100);
		long costTime = System.currentTimeMillis() - uploadStartTime;
		long finishedFileSize = totalFileSize - uploadOffset;
		if (finishedFileSize > 0L && costTime > 0) {
			long avgSpeed = finishedFileSize / costTime;
			StatHelper.onEvent(context, "ktv_upload_avgspeed", avgSpeed + "");
		}
		StatHelper.onEvent(context, "ktv_upload_workds", "1");
		ApmManager.getInstance().addParam(ApmDataEnum.OPUS_UPLOAD, "ss", finishedFileSize + "");
		if (mainUploadInfo != null) {
			callback.onSuccess(mainUploadInfo.getFileName(), voiceUploadInfo.getFileName(), voiceUploadInfo.getFileSize());
		}
		setUploadState(0);
		EventStat.reportSuccess(context, 10022);
	}

	/**
	 * Single-file jobs count only the work file; otherwise the two sizes are added so progress
	 * spans both uploads.
	 */
	private long getTotalUploadedSize() {
		long totalSize = 0L;
		if (isSingleFileUpload()) {
			totalSize = mainUploadInfo != null ? mainUploadInfo.getFileSize() : 0L;
		} else {
			long mainFileSize = mainUploadInfo == null ? 0 : mainUploadInfo.getFileSize();
			long voiceFileSize = voiceUploadInfo == null ? 0 : voiceUploadInfo.getFileSize();
			totalSize = mainFileSize + voiceFileSize;
		}
		return totalSize;
	}

	/**
	 * Removes the partial conversion outputs named after the source: /a/song.m4a yields
	 * /a/song_doing.m4a and /a/song_voice.m4a.
	 */
	private void deleteDoingFiles() {
		String filePath = getFileBaseName(sourceFilePath) + "_doing.m4a";
		if (FileUtils.exists(filePath)) {
			FileUtils.deleteFile(filePath);
		}
		String voiceFilePath = getFileBaseName(sourceFilePath) + "_voice.m4a";
		if (FileUtils.exists(voiceFilePath)) {
			FileUtils.deleteFile(voiceFilePath);
		}
	}

	/**
	 * Same as deleteDoingFiles but for the finished output, /a/song_done.m4a, plus the vocal file.
	 */
	private void deleteDoneFiles() {
		String filePath = getFileBaseName(sourceFilePath) + "_done.m4a";
		if (FileUtils.exists(filePath)) {
			FileUtils.deleteFile(filePath);
		}
		String voiceFilePath = getFileBaseName(sourceFilePath) + "_voice.m4a";
		if (FileUtils.exists(voiceFilePath)) {
			FileUtils.deleteFile(voiceFilePath);
		}
	}

	/**
	 * Acts by state. During conversion it detaches the converter listener, stops polling, deletes
	 * partial files and calls onCancelled at once. During upload it only raises uploadCancelled,
	 * which the upload thread turns into onCancelled at its next check. After a converted-only job
	 * it deletes the finished files. The state is then set to 0, even when it already was.
	 */
	public void cancelUpload() {
		if (getUploadState() == 1) {
			if (convertor != null) {
				convertor.unregisterPlayerListener();
			}
			stopProgressTimer();
			ConvertProgress.reset();
			Logger.debug("KtvUploadFileLogic", "cancelUpload stopConvert");
			deleteDoingFiles();
			callback.onCancelled();
		} else if (getUploadState() == 2 ||
				getUploadState() == 3) {
			Logger.debug("KtvUploadFileLogic", "cancelUpload cancel upload");
			// 上传过程中检查到该标记后回调取消
			uploadCancelled = true;
		} else if (getUploadState() == 4) {
			Logger.debug("KtvUploadFileLogic", "cancelUpload cancel upload, getUploadState is " +
					"UPLOAD_STATE_RECORD_CONVERT_FINISH");
			deleteDoneFiles();
			callback.onCancelled();
		}

		setUploadState(0);
	}

	public int getUploadProgress() {
		return getUploadState() != 0 ? lastProgress : 0;
	}

	/**
	 * Returns the text before the first ".m4a", or an empty string when the path has none.
	 */
	private String getFileBaseName(String filePath) {
		String fileName = "";
		if (!TextUtils.isEmpty(filePath) && filePath.contains(".m4a")) {
			fileName = filePath.substring(0, filePath.indexOf(".m4a"));
		}
		return fileName;
	}

	/**
	 * Duet and solo file types and non-KTV sources upload only the work file; other KTV works also
	 * upload the vocal file.
	 */
	private boolean isSingleFileUpload() {
		return fileType == DuetFileType.getType() || fileType == SoloFileType.getType()
				|| !isKtvOpusFile;
	}

	public int getUploadState() {
		return uploadState;
	}

	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}

	public void setCallback(UploadCallback callback) {
		this.callback = callback;
	}

	public interface UploadCallback {
		void onSuccess(String opusSongName, String voiceFileName, long voiceFileSize);

		void onError(String error, ProtocolError protoErr);

		/**
		 * Receives totalFileSize, the 0–100 bar value and the time estimate computed in
		 * updateProgress.
		 */
		void onProgress(long uploadedSize, float progress, int secondTime);

		void onCancelled();
	}
}
