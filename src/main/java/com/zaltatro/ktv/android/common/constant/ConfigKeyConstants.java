/*
 * Collects the request paths the app uses as shared ConfigKey constants, grouped by feature under
 * plain comment headings. Every field is public, static and final, so each key is a single object,
 * built once when the class initialises and read from anywhere without an instance. Most paths
 * take the form /area/action. Five end in .html and name web pages; the rest name calls. The class
 * has no methods, so nothing here reads or combines the keys.
 */
package com.zaltatro.ktv.android.common.constant;

import com.zaltatro.common.config.ConfigKey;

/**
 * The server paths (and web pages) of the app, each a key whose path follows the server's base URL.
 */
public class ConfigKeyConstants {

    // songs
    public static final ConfigKey HOT_SEARCH_SONGS = new ConfigKey("/song/hot_search");
    /**
     * The song keys share the /song/ prefix. SONG_FILE and SONG_LYRIC, placed under other
     * headings, use it as well.
     */
    public static final ConfigKey HOT_SINGERS = new ConfigKey("/song/hot_singers");
    public static final ConfigKey HUNDRED_SONG_PAGE = new ConfigKey("/song/hundred");
    public static final ConfigKey NEW_SONGS = new ConfigKey("/song/new");
    public static final ConfigKey RECOMMEND_SONGS = new ConfigKey("/song/recommend");
    public static final ConfigKey SINGER_SONGS = new ConfigKey("/song/singer_songs");
    public static final ConfigKey SONG_UPDATES = new ConfigKey("/song/updates");
    public static final ConfigKey TOP_HOT_SONGS = new ConfigKey("/song/top_hot");
    /**
     * TOP_HOT_SONGS_SECONDARY is its own path, /song/top_hot_secondary, and not a variant of
     * TOP_HOT_SONGS. Changing one leaves the other untouched.
     */
    public static final ConfigKey TOP_HOT_SONGS_SECONDARY = new ConfigKey("/song/top_hot_secondary");
    public static final ConfigKey SONG_SPECIFY = new ConfigKey("/song/specify");
    public static final ConfigKey SEARCH_SONGS = new ConfigKey("/song/search");
    public static final ConfigKey THEME_LIST = new ConfigKey("/song/theme_list");
    public static final ConfigKey THEME_SONGS = new ConfigKey("/song/theme_songs");

    // opus
    public static final ConfigKey OPUS_SUBMIT = new ConfigKey("/opus/submit");
    /**
     * OPUS_INFO, OPUS_APPEND_INFO and CHORUS_OPUS_INFO (listed with the record room) are three
     * separate paths under /opus/. A change to one info call does not carry to the others.
     */
    public static final ConfigKey OPUS_INFO = new ConfigKey("/opus/info");
    public static final ConfigKey OPUS_APPEND_INFO = new ConfigKey("/opus/append_info");
    public static final ConfigKey OPUS_LYRIC = new ConfigKey("/opus/lyric");
    public static final ConfigKey OPUS_STATUS = new ConfigKey("/opus/status");
    public static final ConfigKey OPUS_COMMENTS = new ConfigKey("/opus/comments");
    public static final ConfigKey OPUS_COMMENT_ADD = new ConfigKey("/opus/comment_add");
    public static final ConfigKey OPUS_PRAISES = new ConfigKey("/opus/praises");
    public static final ConfigKey OPUS_GIFTS = new ConfigKey("/opus/gifts");
    public static final ConfigKey OPUS_DEVOTES = new ConfigKey("/opus/devotes");
    public static final ConfigKey OPUS_OTHERS = new ConfigKey("/opus/others");
    public static final ConfigKey OPUS_CHORUSES = new ConfigKey("/opus/choruses");
    public static final ConfigKey OPUS_SONG_RANK = new ConfigKey("/opus/song_rank");
    /**
     * OPUS_SHARE_LINK and OPUS_SHARE, the latter under the upload heading, differ only by the
     * _link suffix in their paths. Look up both before renaming either.
     */
    public static final ConfigKey OPUS_SHARE_LINK = new ConfigKey("/opus/share_link");
    /**
     * Though listed with the opus keys, COMPETITION_INFO goes to /match/. That is the same prefix
     * as the match keys further down and as USER_MATCH_INFO in the zone group.
     */
    public static final ConfigKey COMPETITION_INFO = new ConfigKey("/match/competition_info");

    // friend feed
    public static final ConfigKey DYNAMIC_OPUS_LIST = new ConfigKey("/dynamic/opus_list");
    public static final ConfigKey DYNAMIC_COMMENTS = new ConfigKey("/dynamic/comments");
    public static final ConfigKey DYNAMIC_GIFTS = new ConfigKey("/dynamic/gifts");
    /**
     * The contact keys sit under the friend-feed heading but use their own /contact/ prefix.
     */
    public static final ConfigKey CONTACT_IMPORT = new ConfigKey("/contact/import");
    public static final ConfigKey CONTACT_IGNORE = new ConfigKey("/contact/ignore");

    // record room, upload, share
    public static final ConfigKey UPLOAD_PATH = new ConfigKey("/upload/path");
    public static final ConfigKey UPLOAD_FILE = new ConfigKey("/upload/file");
    public static final ConfigKey UPLOAD_FILE_BACKUP = new ConfigKey("/upload/file_backup");
    public static final ConfigKey SINGER_AVATAR = new ConfigKey("/singer/avatar");
    public static final ConfigKey OPUS_SHARE = new ConfigKey("/opus/share");
    public static final ConfigKey CHORUS_OPUS_INFO = new ConfigKey("/opus/chorus_info");
    public static final ConfigKey LYRIC_SEARCH = new ConfigKey("/lyric/search");
    public static final ConfigKey LYRIC_ERROR_REPORT = new ConfigKey("/lyric/error_report");
    /**
     * MICROPHONE_GUIDE is the only key under /ads/.
     */
    public static final ConfigKey MICROPHONE_GUIDE = new ConfigKey("/ads/microphone_guide");
    public static final ConfigKey SONG_FILE = new ConfigKey("/song/file");

    // gifts, K-beans and recharge
    public static final ConfigKey GIFT_LIST = new ConfigKey("/gift/list");
    public static final ConfigKey GIFT_FREE_NUM = new ConfigKey("/gift/free_num");
    public static final ConfigKey GIFT_SEND = new ConfigKey("/gift/send");
    public static final ConfigKey GIFT_FREE_MONEY = new ConfigKey("/gift/free_money");
    /**
     * MY_PROPERTY is under /gift/ while MY_KBEAN is under /kbean/. KBEAN_COMMON_QUESTION, unlike
     * its neighbours, is a web page rather than a call.
     */
    public static final ConfigKey MY_PROPERTY = new ConfigKey("/gift/my_property");
    public static final ConfigKey MY_KBEAN = new ConfigKey("/kbean/mine");
    public static final ConfigKey KBEAN_COMMON_QUESTION = new ConfigKey("/web/kbean_question.html");
    public static final ConfigKey RECHARGE_ALIPAY_INFO = new ConfigKey("/recharge/alipay_info");
    public static final ConfigKey RECHARGE_CREATE_ORDER = new ConfigKey("/recharge/create_order");
    public static final ConfigKey RECHARGE_UNIONPAY_INFO = new ConfigKey("/recharge/unionpay_info");
    public static final ConfigKey RECHARGE_WECHAT_PAY = new ConfigKey("/recharge/wechat_pay");
    public static final ConfigKey RECHARGE_ORDER_STATUS = new ConfigKey("/recharge/order_status");
    public static final ConfigKey RECHARGE_RECORDS = new ConfigKey("/recharge/records");
    /**
     * These two /withdraw/ keys are grouped with recharge, apart from the other withdraw keys
     * lower down. A search by path prefix finds all of them.
     */
    public static final ConfigKey WITHDRAW_EXCHANGE_LIST = new ConfigKey("/withdraw/exchange_list");
    public static final ConfigKey WITHDRAW_LIST = new ConfigKey("/withdraw/list");

    // user centre
    public static final ConfigKey USER_FOLLOW = new ConfigKey("/user/follow");
    public static final ConfigKey USER_UNFOLLOW = new ConfigKey("/user/unfollow");

    // zone
    public static final ConfigKey PLAYER_INFO = new ConfigKey("/player/info");
    public static final ConfigKey PLAYER_OPUS_LIST = new ConfigKey("/player/opus_list");
    public static final ConfigKey PLAYER_FAVORITES = new ConfigKey("/player/favorites");
    public static final ConfigKey PLAYER_ALBUM = new ConfigKey("/player/album");
    public static final ConfigKey PLAYER_ALBUM_ADD = new ConfigKey("/player/album_add");
    public static final ConfigKey ZONE_ATTACH_INFO = new ConfigKey("/zone/attach_info");
    public static final ConfigKey ZONE_HOME_INFO = new ConfigKey("/zone/home_info");
    /**
     * FORWARD_LIST uses /forward/ and USER_MATCH_INFO uses /match/, so the zone heading covers
     * several path prefixes.
     */
    public static final ConfigKey FORWARD_LIST = new ConfigKey("/forward/list");
    public static final ConfigKey USER_MATCH_INFO = new ConfigKey("/match/user_info");

    // withdraw
    public static final ConfigKey WITHDRAW_ALIPAY_AUTH_RETURN = new ConfigKey("/withdraw/alipay_auth_return");
    public static final ConfigKey WITHDRAW_ALIPAY_AUTH_SIGN = new ConfigKey("/withdraw/alipay_auth_sign");
    public static final ConfigKey WITHDRAW_CHECK = new ConfigKey("/withdraw/check");
    public static final ConfigKey WITHDRAW_FANS_LIST = new ConfigKey("/withdraw/fans_list");
    public static final ConfigKey WITHDRAW_GET_VERIFICATION_CODE = new ConfigKey("/withdraw/get_verification_code");
    public static final ConfigKey WITHDRAW_INFO = new ConfigKey("/withdraw/info");
    public static final ConfigKey WITHDRAW_KNUM = new ConfigKey("/withdraw/knum");
    public static final ConfigKey WITHDRAW_MOBILE_BINDED_VALID = new ConfigKey("/withdraw/mobile_binded_valid");
    public static final ConfigKey WITHDRAW_MOBILE_VALID = new ConfigKey("/withdraw/mobile_valid");
    public static final ConfigKey WITHDRAW_REAL_NAME_AUTH = new ConfigKey("/withdraw/real_name_auth");
    public static final ConfigKey WITHDRAW_SAFE_STEP = new ConfigKey("/withdraw/safe_step");
    public static final ConfigKey WITHDRAW_SAVE_MOBILE_PHONE = new ConfigKey("/withdraw/save_mobile_phone");
    public static final ConfigKey WITHDRAW_SAVE_PWD = new ConfigKey("/withdraw/save_pwd");
    public static final ConfigKey WITHDRAW_SUBMIT = new ConfigKey("/withdraw/submit");
    public static final ConfigKey WITHDRAW_UNBUNDLING_ALIPAY = new ConfigKey("/withdraw/unbundling_alipay");
    public static final ConfigKey WITHDRAW_VALID_PWD = new ConfigKey("/withdraw/valid_pwd");
    public static final ConfigKey WITHDRAW_VALID_REAL_NAME = new ConfigKey("/withdraw/valid_real_name");
    /**
     * The three exchange keys use /exchange/ although they sit in the withdraw group.
     * WITHDRAW_EXCHANGE_LIST is a different path, under /withdraw/.
     */
    public static final ConfigKey EXCHANGE_CB = new ConfigKey("/exchange/cb");
    public static final ConfigKey EXCHANGE_CHECK = new ConfigKey("/exchange/check");
    public static final ConfigKey EXCHANGE_INFO = new ConfigKey("/exchange/info");

    // nearby (LBS), wealth rankings, invitations
    public static final ConfigKey LBS_OPUS_BY_LEVEL = new ConfigKey("/lbs/opus_by_level");
    public static final ConfigKey LBS_OPUS_BY_LOCATION = new ConfigKey("/lbs/opus_by_location");
    public static final ConfigKey WEALTH_RANK = new ConfigKey("/rank/wealth");
    /**
     * OPUS_SAME_SONG is filed with the nearby keys, but its path is /opus/same_song.
     */
    public static final ConfigKey OPUS_SAME_SONG = new ConfigKey("/opus/same_song");
    public static final ConfigKey INVITE_RECEIVED = new ConfigKey("/invite/received");
    public static final ConfigKey INVITE_ANSWER = new ConfigKey("/invite/answer");
    public static final ConfigKey INVITE_SEND = new ConfigKey("/invite/send");
    public static final ConfigKey INVITE_CAN_INVITE = new ConfigKey("/invite/can_invite");

    // match and judges
    public static final ConfigKey JUDGES_MAIN = new ConfigKey("/match/judges_main");
    public static final ConfigKey JUDGE_MASKS = new ConfigKey("/match/judge_masks");
    public static final ConfigKey MATCH_TIME = new ConfigKey("/match/time");
    /**
     * The key name says JUDGES but the path is /match/red_point. When matching keys to server
     * calls, search by path rather than by name.
     */
    public static final ConfigKey JUDGES_RED_POINT = new ConfigKey("/match/red_point");
    public static final ConfigKey JUDGES_RELATIONS = new ConfigKey("/match/relations");
    public static final ConfigKey JUDGES_VOTE = new ConfigKey("/match/vote");
    public static final ConfigKey MATCH_MAIN = new ConfigKey("/match/main");
    public static final ConfigKey MATCH_RESULT_LIST = new ConfigKey("/match/result_list");
    public static final ConfigKey MATCH_JUDGE_LIST = new ConfigKey("/match/judge_list");
    /**
     * The last three judge keys move from /match/ to /judge/, so the judge calls are split across
     * two prefixes.
     */
    public static final ConfigKey JUDGE_INFO = new ConfigKey("/judge/info");
    public static final ConfigKey JUDGE_VOTE_HISTORY = new ConfigKey("/judge/vote_history");
    public static final ConfigKey JUDGE_VOTE_DETAIL = new ConfigKey("/judge/vote_detail");

    // lyrics (song.LyricDownloader)
    public static final ConfigKey SONG_LYRIC = new ConfigKey("/song/lyric");

    // web pages on the same server
    public static final ConfigKey KEY_USER_PROVISION = new ConfigKey("/web/user_provision.html");
    /**
     * Like KEY_USER_PROVISION above, these keys end in .html. Their names share no prefix, so the
     * .html suffix is what marks them as pages.
     */
    public static final ConfigKey KTV_EXCHANGE_TIPS_URL = new ConfigKey("/web/exchange_tips.html");
    public static final ConfigKey JUDGE_GIFT_PAGE_URL = new ConfigKey("/web/judge_gift.html");
    /**
     * No two keys in the class share a path string, so each constant names a distinct path.
     */
    public static final ConfigKey JUDGE_MEDAL_RULE = new ConfigKey("/web/judge_medal_rule.html");
}
