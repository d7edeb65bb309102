/*
 * Plays a video URI inside a frame layout, drawing to a SurfaceView or TextureView chosen at
 * construction by device model, API level, memory and TextureView support. Playback runs through a
 * MediaPlayerWrapper that reports back via a CallbackHandler. handleMessage turns those message
 * codes into stored position and duration, listener calls, release, resizing and a single retry.
 * Playing waits for the render surface: start() queues its play task until a surface callback
 * marks the surface ready and runs the pending tasks. After a start or seek, a handler runnable
 * polls the wrapper every 200 ms, beginning 800 ms after the request.
 */
package com.fenvenex.dsp.newvideo.nativevideo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.fenvenex.dsp.VideoPlayer;
import com.fenvenex.dsp.newvideo.DeviceCapabilities;
import com.fenvenex.dsp.newvideo.model.VideoSource;
import com.fenvenex.dsp.newvideo.player.MediaPlayerWrapper;
import com.fenvenex.dsp.newvideo.renderview.RenderCallback;
import com.fenvenex.dsp.newvideo.renderview.RenderView;
import com.fenvenex.dsp.newvideo.renderview.SSRenderSurfaceView;
import com.fenvenex.dsp.newvideo.renderview.SSRenderTextureView;
import com.fenvenex.shadow.handler.CallbackHandler;
import com.fenvenex.shadow.util.Logger;
import com.fenvenex.shadow.util.MemoryInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NativeVideoView extends FrameLayout implements VideoPlayer,
		RenderCallback, CallbackHandler.MessageCallback {
	private static final String TAG = NativeVideoView.class.getSimpleName();

	private final Context context;
	private final RenderView renderView;

	private CallbackHandler handler;
	/**
	 * Last position passed to seekTo; playback restarts from it.
	 */
	private long seekPosition;
	/**
	 * Stays zero until a positive duration arrives in handleMessage case 108; non-positive reports
	 * leave it unchanged.
	 */
	private long duration;

	private Uri videoUri;
	/**
	 * Updated from case 109 messages, and raised but never lowered by seekTo.
	 */
	private long currentPosition;
	private MediaPlayerWrapper mediaPlayerWrapper;
	/**
	 * Set by the surface callbacks of whichever render view is in use; start() and runWhenReady
	 * read it to decide whether to attach and play now or wait.
	 */
	private boolean surfaceReady;
	private SurfaceTexture surfaceTexture;
	/**
	 * Created lazily as a synchronized list; holds play tasks queued while no surface is ready.
	 */
	private List<Runnable> pendingTasks;
	private int viewWidth;
	private int viewHeight;
	private int retryCount; // 重试次数
	private OnPreparedListener preparedListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;
	private OnInfoListener infoListener;
	/**
	 * Reschedules itself every 200 ms until removed by stopProgressUpdates or release, and asks
	 * for the duration only while it is still unknown.
	 */
	private final Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayerWrapper != null) {
				if (duration <= 0) {
					mediaPlayerWrapper.updateDuration();
				}
				mediaPlayerWrapper.updateCurrentPosition();
			}
			handler.postDelayed(this, 200);
		}
	};

	public NativeVideoView(Context context) {
		super(context);
		this.context = context;
		handler = new CallbackHandler(this);
		String memStr = MemoryInfo.getValue(context, "MemTotal");
		// A missing value becomes "0", which is below the threshold, so on API 20 an unreadable
		// memory total also selects SurfaceView.
		if (memStr == null) {
			memStr = "0";
		}
		// API 20 且内存小于1.5G时不使用TextureView
		boolean lowMemory = (Build.VERSION.SDK_INT == 20 && Integer.valueOf(memStr) < 1024 * 1024f * 1.5);
		View tmpRenderView;
		// Any one of these conditions selects SurfaceView; TextureView is used only when none
		// holds.
		if (isBlacklistedModel() || lowMemory || !DeviceCapabilities.isTextureViewSupported() || Build.VERSION.SDK_INT < 14) {
			tmpRenderView = new SSRenderSurfaceView(this.context);
			Logger.log(TAG, "use SurfaceView......");

		} else {
			tmpRenderView = new SSRenderTextureView(this.context);
			Logger.log(TAG, "use TextureView......");
		}
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		// Index 0 places the render view beneath any other children, centered at its own size
		// until adjustVideoSize sets explicit dimensions.
		addView(tmpRenderView, 0, layoutParams);
		renderView = (RenderView) tmpRenderView;
		renderView.setRenderCallback(this);

		//View树的状态发生改变或者View树中的可见性发生改变时调用。
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Records the first laid-out size and then unregisters, so later layout
						// changes are not tracked.
						viewWidth = getWidth();
						viewHeight = getHeight();
						getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
	}

	private boolean isBlacklistedModel() {
		return "C8817D".equals(Build.MODEL);
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener l) {
		preparedListener = l;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener l) {
		completionListener = l;
	}

	@Override
	public void setOnErrorListener(OnErrorListener l) {
		this.errorListener = l;
	}

	@Override
	public void setOnInfoListener(OnInfoListener infoListener) {
		this.infoListener = infoListener;
	}

	@Override
	public void setVideoURI(Uri uri) {
		videoUri = uri;
	}

	@Override
	public void start() {
		// A new wrapper is built only on the first start or after release. It is handed the
		// surface at once when one already exists, since the surface callbacks attach only to a
		// wrapper that exists when they fire.
		if (mediaPlayerWrapper == null) {
			mediaPlayerWrapper = new MediaPlayerWrapper(handler);
			if (surfaceReady) {
				if (renderView instanceof TextureView) {
					mediaPlayerWrapper.setSurfaceTexture(surfaceTexture);
				} else {
					mediaPlayerWrapper.setSurfaceHolder(renderView.getHolder());
				}
			}
		}
		VideoSource videoSource = new VideoSource();
		// videoUri must have been set through setVideoURI before this call.
		videoSource.url = videoUri.toString();
		mediaPlayerWrapper.setDataSource(videoSource);
		// Plays from position 0; if no surface is ready, the task waits in pendingTasks until a
		// surface callback runs it.
		runWhenReady(new Runnable() {
			@Override
			public void run() {
				mediaPlayerWrapper.play(true, 0, true);
				startProgressUpdates();
			}
		});
	}

	@Override
	public void pause() {
		if (mediaPlayerWrapper != null) {
			mediaPlayerWrapper.pause();
		}
	}

	@Override
	public void resume() {
		if (mediaPlayerWrapper != null) {
			mediaPlayerWrapper.resume();
		}
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayerWrapper != null && mediaPlayerWrapper.isPlaying();
	}

	@Override
	public int getDuration() {
		return (int) duration;
	}

	@Override
	public void seekTo(int positon) {
		// Example: at position 5000, a seek to 3000 keeps currentPosition at 5000 until the next
		// progress message, while a seek to 8000 sets it to 8000. Without a wrapper the seek is
		// only recorded.
		seekPosition = positon;
		currentPosition = (currentPosition > seekPosition) ? currentPosition
				: seekPosition;
		if (mediaPlayerWrapper != null) {
			mediaPlayerWrapper
					.play(true, seekPosition, true);
			startProgressUpdates();
		}
	}

	@Override
	public int getCurrentStatus() {
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		return (int) currentPosition;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// 当前播放进度
			case 109:
				if (msg.obj instanceof Long) {
					currentPosition = (Long) msg.obj;
				}
				break;
			// 视频时长
			case 108:
				if (msg.obj instanceof Long) {
					long duration = (Long) msg.obj;
					if (duration > 0) {
						this.duration = duration;
					}
				}
				break;
			// 播放器状态出错
			case 308:
				// Reports a fixed (1, 1) error, then releases the player, which also stops
				// progress polling and clears queued messages.
				if (errorListener != null) {
					Log.d("SSMediaPlayerWrapper", "callback CALLBACK_ON_PLAYER_ERROR()");
					errorListener.onError(1, 1);
				}
				Logger.log("fbx", "播放器状态出错 STAT_ERROR 200 、、、、、、、");
				handlePlayerError();
				break;
			// 播放器已释放
			case 309:
				Logger.log(TAG, "SSMediaPlayerWrapper 释放了。。。。。");
				break;
			// 播放完成
			case 302:
				if (completionListener != null) {
					completionListener.onCompletion();
				}
				break;
			// 播放出错
			case 303:
				int errorCode = msg.arg1;
				int extra = msg.arg2;
				Logger.log("fbx", "CALLBACK_ON_ERROR、、before isVideoPlaying、、、、、");
				if (errorListener != null) {
					Log.d("SSMediaPlayerWrapper", "callback onError()");
					errorListener.onError(errorCode, extra);
				}
				// Release happens only when the player is not playing and the codes match
				// isRecoverableError; otherwise the listener call is the only reaction.
				if (!isPlaying()) {
					Logger.log("fbx", "出错后 errorcode,extra、、、、、、、" + errorCode + "," + extra);
					if (isRecoverableError(errorCode, extra)) {
						Logger.log("fbx", "出错后展示结果页、、、、、、、");
						release();
					}
				}
				break;
			// 播放信息
			case 304:
				Log.d(TAG, "CALLBACK_ON_INFO");
				int what = msg.arg1;
				extra = msg.arg2;

				if (infoListener != null) {
					infoListener.onInfo(what, extra);
				}
				break;
			// 准备完成
			case 305:
				if (preparedListener != null) {
					preparedListener.onPrepared();
				}
				break;
			// 视频尺寸变化
			case 311:
				adjustVideoSize();
				break;
			// 重试播放
			case 312:
				// release() already nulls the wrapper, so start() builds a new one, reuses
				// videoUri and the stored surface state, and plays from 0.
				if (canRetry()) {
					Logger.log(TAG, "CALLBACK_ON_RETRY_VIDEO_TIME-....重试....");
					release();
					mediaPlayerWrapper = null;
					start();// 触发重试
				} else {
					Logger.log(TAG, "不满足条件，无法重试");
				}
				break;
		}
	}

	/**
	 * True when the error code is one of the listed MediaPlayer errors or the extra is one of the
	 * listed unknown or info codes; either side alone is enough.
	 */
	private boolean isRecoverableError(int errorCode, int extra) {
		Logger.log("NativeVideoView", "OnError - Error code: " + errorCode + " Extra code: " + extra);
		return errorCode == MediaPlayer.MEDIA_ERROR_UNSUPPORTED
				|| errorCode == MediaPlayer.MEDIA_ERROR_MALFORMED
				|| errorCode == MediaPlayer.MEDIA_ERROR_IO
				|| errorCode == MediaPlayer.MEDIA_ERROR_TIMED_OUT
				|| errorCode == MediaPlayer.MEDIA_ERROR_SERVER_DIED || errorCode == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK
				|| extra == MediaPlayer.MEDIA_ERROR_UNKNOWN
				|| extra == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING
				|| extra == MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING;
	}

	/**
	 * Drops every queued handler message and callback, including progress polling, and the pending
	 * play tasks. It leaves surfaceReady and surfaceTexture so a later start() can reattach.
	 */
	public void release() {
		if (mediaPlayerWrapper != null) {
			mediaPlayerWrapper.release();
			mediaPlayerWrapper = null;
		}
		if (handler != null) {
			handler.removeCallbacks(progressRunnable);
			handler.removeCallbacksAndMessages(null);
		}
		if (pendingTasks != null) {
			pendingTasks.clear();
		}
	}

	private void handlePlayerError() {
		release();
	}

	private void adjustVideoSize() {
		try {
			if (mediaPlayerWrapper == null || mediaPlayerWrapper.getMediaPlayer() == null) {
				return;
			}
			boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			final DisplayMetrics dm = context.getResources().getDisplayMetrics();
			float displayWidth = dm.widthPixels;
			float displayHeight = dm.heightPixels;

			MediaPlayer player = mediaPlayerWrapper.getMediaPlayer();
			final float videoWidth = player.getVideoWidth();
			final float videoHeight = player.getVideoHeight();
			Logger.log(TAG, "videoHeight=" + videoHeight + ",videoWidth=" + videoWidth);
			Logger.log(TAG, "screenWidth=" + displayWidth + ",screenHeight="
					+ displayHeight);
			float changeWidth = videoWidth;
			float changeHeight = videoHeight;
			// Only videos at least as wide as tall are resized, and only in portrait: width
			// becomes the screen width and height keeps the aspect. Example: 1280x720 on a
			// 1080-pixel-wide screen gives 1080 x 607.5, cast to 607. Landscape screens and tall
			// videos keep the current layout.
			if (changeWidth >= changeHeight) {
				if (isPortrait) {
					changeWidth = displayWidth;
					changeHeight = changeWidth * videoHeight / videoWidth;;
				}
				// Zero video dimensions make the division 0 / 0 yield NaN, and the resize is
				// skipped.
				if (!Float.valueOf(changeHeight).isNaN()) {
					FrameLayout.LayoutParams params = null;
					if (isPortrait) {
						params = new LayoutParams((int) changeWidth,
								(int) changeHeight);
						params.gravity = Gravity.CENTER;
					}
					if (params != null) {
						if (renderView instanceof TextureView) {
							TextureView textureView = (TextureView) renderView;
							textureView.setLayoutParams(params);
						} else if (renderView instanceof SurfaceView) {
							SurfaceView surfaceView = (SurfaceView) renderView;
							surfaceView.setLayoutParams(params);
						}
						Logger.log(TAG, "changeSize=end");
					}
				}
			}
		} catch (Throwable t) {
			Logger.log(TAG, "changeSize error", t);
		}
	}

	private boolean canRetry() {
		Logger.log(TAG, "retryCount=" + retryCount);
		// 重试一次
		if (retryCount >= 1) {
			return false;
		}
		if (mediaPlayerWrapper == null) {
			return false;
		}
		// The count is used up even when the state check below returns false.
		++retryCount;
		// 目前不校验播放的时长
		Logger.log(TAG, "isPlaying=" + mediaPlayerWrapper.isPlaying()
				+ ",isPaused=" + mediaPlayerWrapper.isPaused()
				+ ",isPrepared=" + mediaPlayerWrapper.isPrepared()
				+ ",isStarted=" + mediaPlayerWrapper.isStarted());
		// False only when the wrapper reports playing, paused, prepared and started all at once.
		return !mediaPlayerWrapper.isPlaying()
				|| !mediaPlayerWrapper.isPaused()
				|| !mediaPlayerWrapper.isPrepared()
				|| !mediaPlayerWrapper.isStarted();
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
										  int height) {
		// Ready and the texture are recorded even without a player. A later start() then hands the
		// texture to its new player and runs its task immediately.
		surfaceReady = true;
		surfaceTexture = surface;
		if (mediaPlayerWrapper != null) {
			mediaPlayerWrapper.setSurfaceTexture(surface);
			runPendingTasks();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder s) {
		// Callbacks for other holders are ignored; the holder is not stored because start() reads
		// it from renderView.
		if (s == renderView.getHolder()) {
			surfaceReady = true;
			if (mediaPlayerWrapper != null) {
				mediaPlayerWrapper.setSurfaceHolder(s);
				runPendingTasks();
			}
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		surfaceReady = false;
		// Returning true lets the TextureView release the SurfaceTexture.
		return true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (holder == renderView.getHolder()) {
			surfaceReady = false;
		}
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
											int height) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {

	}

	private void runWhenReady(Runnable r) {
		// Null tasks are dropped.
		if (r != null) {
			if (surfaceReady) {
				r.run();
			} else {
				addPendingTask(r);
			}
		}
	}

	private void addPendingTask(Runnable r) {
		if (pendingTasks == null) {
			pendingTasks = Collections
					.synchronizedList(new ArrayList<Runnable>());
		}
		pendingTasks.add(r);
	}

	private void runPendingTasks() {
		if (pendingTasks != null && !pendingTasks.isEmpty()) {
			// Iterates over a copy so a task that changes pendingTasks does not disturb the loop;
			// the list is cleared afterwards.
			Iterator<Runnable> tasks = new ArrayList<Runnable>(pendingTasks)
					.iterator();
			while (tasks.hasNext()) {
				tasks.next().run();
			}
			pendingTasks.clear();
		}
	}

	@Override
	public void onVideoSizeChanged(float width, float height) {
	}

	private void startProgressUpdates() {
		// Removing first keeps repeated start or seek calls from scheduling the runnable more than
		// once.
		stopProgressUpdates();
		// 过了800毫秒后才开始更新进度条
		handler.postDelayed(progressRunnable, 800);
	}

	private void stopProgressUpdates() {
		handler.removeCallbacks(progressRunnable);
	}

	@Override
	public View getView() {
		return this;
	}

}
