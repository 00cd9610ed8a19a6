package com.zaltatro.ktv.android.main.constant;

/**
 * How a take was sung, passed to the convert and upload steps as the file type. Plain takes are 0.
 */
public enum SongMode {
	CHORUS_INITIATOR(1), // 发起合唱：另存纯人声文件，供他人加入
	CHORUS_JOINER(2); // 加入合唱：只有合成后的文件

	private final int value;

	SongMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
