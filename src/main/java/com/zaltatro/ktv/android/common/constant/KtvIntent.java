package com.zaltatro.ktv.android.common.constant;

/**
 * Keys of the Bundles that the screens hand each other.
 */
public class KtvIntent {

	public static final String SELECT_TAB_INDEX = "select_tab_index";

	public static final String SCROLL_TO_LIST = "scroll_to_list";

	public static final String KEY_SONG_INFO = "songInfo";

	public static final String KEY_CHORUS_OPUS_INFO = "chorusOpusInfo";

	public static final String KEY_OPUS_TYPE = "opusType";

	public static final String KEY_OPUS_SOURCE = "opusSource";

	public static final String JUDGE_INFO = "judge_info";

	public static final String KEY_GROUP_INDEX = "group_index";

	public static final String KEY_FORCE_ARGUMENTS = "force_arguments";

	/** A Bundle of the invitation (RecordFragment's invite keys) that the song pages pass on to the record room. */
	public static final String KEY_INVITE = "invite";
}
