/*
 * Streams one audio url through a MediaPlayer that is created on play and prepared asynchronously.
 * The prepared and paused flags cover the buffering gap: a pause before preparation only flips
 * paused, and the prepared callback starts playback unless paused is set. activityStop and any
 * setup error both go through release, which drops the player and clears both flags so a later
 * play builds a fresh one.
 */
package com.taldario.common.util;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import java.io.IOException;

/*
 * 在线音频播放（景点语音讲解）
 */
public class Player {

	private final String url;
	private MediaPlayer mediaPlayer;
	/**
	 * True only after the prepared callback has run; isPlaying, start and stop are used only once
	 * it is set.
	 */
	private boolean prepared;
	private boolean paused;

	public Player(String url) {
		this.url = url;
	}

	/** 开始缓冲并播放 */
	public void play() {
		// A second play while a player exists does nothing, so resuming must go through pause.
		if (mediaPlayer != null || url == null || url.length() == 0) {
			return;
		}
		prepared = false;
		paused = false;
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_MEDIA)
					.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
			mediaPlayer.setDataSource(url);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					prepared = true;
					if (!paused) {
						mp.start();
					}
				}
			});
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			LogUtil.d("Player", "play: " + e);
			release();
		} catch (IllegalArgumentException e) {
			LogUtil.d("Player", "play: " + e);
			release();
		} catch (IllegalStateException e) {
			LogUtil.d("Player", "play: " + e);
			release();
		}
	}

	/** 暂停/继续 */
	public void pause() {
		if (mediaPlayer == null) {
			return;
		}
		// Pausing twice while buffering cancels out, and playback then starts when preparation
		// completes.
		if (!prepared) {
			// 还在缓冲：只记下状态，缓冲完成后据此决定是否播放
			paused = !paused;
			return;
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			paused = true;
		} else {
			mediaPlayer.start();
			paused = false;
		}
	}

	/** 页面停止时停止并释放 */
	public void activityStop() {
		if (mediaPlayer == null) {
			return;
		}
		try {
			// A player still buffering is not stopped; release alone ends it.
			if (prepared) {
				mediaPlayer.stop();
			}
		} catch (IllegalStateException e) {
			// 已经停止
		}
		release();
	}

	private void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
		paused = false;
	}
}
