/*
 * Holds status details of an opus: a deletion flag, the vocal track hash and size, and pitch,
 * sentence-score and sound-effects strings. Fields are set and read one by one with no checks.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SOpusStatus {

	private boolean isDel;
	private String vocalOpusHash;
	private int vocalOpusSize;
	private String pitch;
	private String sentenceScore;
	private String soundEffects;

	public SOpusStatus() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	/**
	 * Under JavaBeans naming, the getter isDel names a property del while setIsDel names a
	 * property isDel, so bean-based tools see two different properties.
	 */
	public boolean isDel() {
		return isDel;
	}

	public void setIsDel(boolean isDel) {
		this.isDel = isDel;
	}

	public String getVocalOpusHash() {
		return vocalOpusHash;
	}

	public void setVocalOpusHash(String vocalOpusHash) {
		this.vocalOpusHash = vocalOpusHash;
	}

	public int getVocalOpusSize() {
		return vocalOpusSize;
	}

	public void setVocalOpusSize(int vocalOpusSize) {
		this.vocalOpusSize = vocalOpusSize;
	}

	public String getPitch() {
		return pitch;
	}

	public void setPitch(String pitch) {
		this.pitch = pitch;
	}

	public String getSentenceScore() {
		return sentenceScore;
	}

	public void setSentenceScore(String sentenceScore) {
		this.sentenceScore = sentenceScore;
	}

	public String getSoundEffects() {
		return soundEffects;
	}

	public void setSoundEffects(String soundEffects) {
		this.soundEffects = soundEffects;
	}
}
