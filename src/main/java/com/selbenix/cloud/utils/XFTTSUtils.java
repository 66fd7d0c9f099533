/*
 * Speaks a text aloud with the iFlytek synthesizer and repeats it a set number of times.
 * getInstance returns one shared object and resets its text, repeat limit and counter on each
 * call. startPlayText starts one playback with this object as the listener. Each onEnd callback
 * raises the counter and starts another playback until the counter reaches the limit, then resets
 * it.
 */
package com.selbenix.cloud.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;

public class XFTTSUtils implements SynthesizerPlayerListener{

	private Context context;
	private SharedPreferences mSharedPreferences;
	/**
	 * 需要朗读的文本内容
	 */
	private String playText;
	
	/**
	 * 当前播放次数
	 */
	private byte playTime;
	
	/**
	 * 播放次数
	 */
	private byte maxPlayTime;
	
	private SynthesizerPlayer mSynthesizerPlayer;
	
	/**
	 * Shared instance; it keeps the context from the first getInstance call.
	 */
	private static XFTTSUtils speechHelper;



	private XFTTSUtils(Context context, String playText, byte maxPlayTime){
		this.context = context;
		this.playText = playText;
		this.maxPlayTime = maxPlayTime;
		mSharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}
	
    /**
     * 获取实例
     * context Context对象
     */
	public static XFTTSUtils getInstance(Context context, String playText, byte maxPlayTime){
		if(null == speechHelper){
			speechHelper = new XFTTSUtils(context, playText, maxPlayTime);
		}
		speechHelper.playText = playText;
		speechHelper.maxPlayTime = maxPlayTime;
		// A new request restarts counting from zero, even if an earlier sequence was partway
		// through.
		speechHelper.playTime = 0;
		return speechHelper;
	}
	
	@Override
	public void onPlayBegin() {
	}
	
	@Override
	public void onPlayPaused() {
	}
	
	@Override
	public void onPlayResumed() {
	}
	
	/**
	 * 播放结束回调 
	 */
	@Override
	public void onEnd(SpeechError error) {
		playTime++;
		// With maxPlayTime 3, the ends raise the counter to 1 and 2 and replay each time, then to
		// 3, which stops and resets it to 0. A limit of 0 or 1 plays once. The error argument is
		// not checked.
		if(playTime < maxPlayTime){			
			startPlayText();
		}else{
			playTime = 0;
		}
	}

	@Override
	public void onBufferPercent(int percent, int beginPos, int endPos) {
		
	}

	@Override
	public void onPlayPercent(int percent, int beginPos, int endPos) {

	}
	
    /**
     * 开始播放
     */
	public void startPlayText(){
		// Create an instance of SynthesizerPlayer.
		if(mSynthesizerPlayer == null){
			// The player and its voice, speed, volume and background settings are built once on
			// first use, so later changes to the tts_ preferences do not reach the existing
			// player.
			mSynthesizerPlayer = SynthesizerPlayer.createSynthesizerPlayer(context,
					"appid=YOUR_XFYUN_APPID");
			// Setup your voice name.
			String role = mSharedPreferences.getString("tts_role", "xiaoyan");
			mSynthesizerPlayer.setVoiceName(role);		
			// Set the speed.
			int speed = mSharedPreferences.getInt("tts_speed", 50);
			mSynthesizerPlayer.setSpeed(speed);		
			// Set the volume.
			int volume =  mSharedPreferences.getInt("tts_volume", 60);
			mSynthesizerPlayer.setVolume(volume);
			// Set the background sound.
			String music = mSharedPreferences.getString("tts_music", "0");
			mSynthesizerPlayer.setBackgroundSound(music);
		}
		mSynthesizerPlayer.playText(playText, null, this);
	}

}
