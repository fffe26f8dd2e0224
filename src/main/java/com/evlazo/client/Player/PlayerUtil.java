/*
 * Plays one network audio stream at a time and keeps a seek bar and two mm:ss labels in step with
 * it. playUrl resets the single MediaPlayer and prepares it asynchronously; onPrepared sets the
 * bar's maximum to the duration in milliseconds and starts playback unless pause() came first.
 * While the player is playing, updateProgress runs on the main looper every second and reposts
 * itself. Dragging the bar updates the label as it moves and seeks only on release. stop()
 * releases the player, and a later playUrl builds a new one.
 */
package com.evlazo.client.Player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * 音频播放：wraps a MediaPlayer for the music detail screen. The seek bar follows the playback
 * once a second and moves it when dragged; the two labels show the length and the position as
 * mm:ss.
 */
public class PlayerUtil implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	private static final int UPDATE_INTERVAL = 1000;

	private MediaPlayer mediaPlayer;
	private SeekBar seekBar;
	/** 总时长 */
	private TextView totalTime;
	/** 当前播放时间 */
	private TextView currentTime;
	/**
	 * True only between onPrepared and the next playUrl or stop; each call into the player that
	 * needs a prepared state checks it first.
	 */
	private boolean prepared = false;
	/** false after pause() while the stream is still preparing, so it does not start then. */
	private boolean playWhenPrepared = true;
	/**
	 * Bound to the main looper, so updateProgress always touches the views on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null && prepared) {
				int position = mediaPlayer.getCurrentPosition();
				seekBar.setProgress(position);
				currentTime.setText(formatTime(position));
				// Stops rescheduling once the player is paused or finished; play() posts the
				// update again.
				if (mediaPlayer.isPlaying()) {
					handler.postDelayed(this, UPDATE_INTERVAL);
				}
			}
		}
	};

	public PlayerUtil(SeekBar seekBar, TextView totalTime, TextView currentTime) {
		this.seekBar = seekBar;
		this.totalTime = totalTime;
		this.currentTime = currentTime;
		seekBar.setProgress(0);
		totalTime.setText(formatTime(0));
		currentTime.setText(formatTime(0));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser) {
					PlayerUtil.this.currentTime.setText(formatTime(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				if (mediaPlayer != null && prepared) {
					// Progress values are milliseconds because the bar's max is the duration, so
					// the position passes straight to seekTo.
					mediaPlayer.seekTo(bar.getProgress());
				}
			}
		});
	}

	/**
	 * 播放网络音频：loads the address and starts it as soon as it is prepared.
	 */
	public void playUrl(String url) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
		}
		try {
			prepared = false;
			playWhenPrepared = true;
			// reset returns the player to the idle state, so a new data source can be set even
			// while another stream is loaded or playing.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 继续播放 */
	public void play() {
		playWhenPrepared = true;
		if (mediaPlayer != null && prepared) {
			mediaPlayer.start();
			// Removing the callback first keeps a single update loop when play() is called more
			// than once.
			handler.removeCallbacks(updateProgress);
			handler.post(updateProgress);
		}
	}

	/** 暂停 */
	public void pause() {
		playWhenPrepared = false;
		if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/** 停止并释放 */
	public void stop() {
		handler.removeCallbacks(updateProgress);
		if (mediaPlayer != null) {
			if (prepared) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
			prepared = false;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		int duration = mp.getDuration();
		seekBar.setMax(duration);
		totalTime.setText(formatTime(duration));
		if (playWhenPrepared) {
			play();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.removeCallbacks(updateProgress);
		seekBar.setProgress(seekBar.getMax());
		currentTime.setText(formatTime(seekBar.getMax()));
	}

	/** 毫秒 → mm:ss */
	private static String formatTime(int millis) {
		// Negative values count as zero. For example, 125000 ms gives 125 s, which prints as
		// 02:05.
		int seconds = Math.max(millis, 0) / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
