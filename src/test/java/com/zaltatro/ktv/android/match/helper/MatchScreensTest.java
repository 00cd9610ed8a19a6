/*
 * Exercises the voting page, the voting history and the match page on the MatchTestBase fixtures.
 * A test signs in a player, opens a page by link or by class, and uses await to pump the main
 * looper until the server's answers have been applied. playFor advances the looper clock so that
 * Robolectric's MediaPlayer, and the segment timers built on it, move on. The card helpers chain:
 * cards() gives the swipe view, topCard() the ViewHolder tagged on its selected view, and
 * topItem() the JudgesMainItem tagged on that card's pause image. Assertions check the views and
 * count the pkShown, votes and follows rows the store received.
 */
package com.zaltatro.ktv.android.match.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.KtvMainActivity;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.flingswipe.SwipeFlingAdapterView;
import com.zaltatro.ktv.android.match.activity.JudgesCourseFragment;
import com.zaltatro.ktv.android.match.activity.MatchMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The voting page (by its link), the voting history and the match page driven as a user does,
 * against the stand-in server, with the opuses played through Robolectric's MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchScreensTest extends MatchTestBase {

    private SwipeFlingAdapterView cards() {
        // find searches only the fragment on top, so this works only while the voting page is the
        // top page.
        return find(R.id.ktv_swipe_fling);
    }

    private ViewHolder topCard() {
        // getSelectedView is null until the adapter has filled the stack, so callers guard it
        // inside await.
        return (ViewHolder) cards().getSelectedView().getTag();
    }

    private JudgesMainItem topItem() {
        // The item comes from the tag on the card's pause image, not from the adapter, so it is
        // the PK that this card shows.
        return (JudgesMainItem) topCard().getView(R.id.ktv_pause_image).getTag();
    }

    /** The voting page opened by its link, with its cards up and the top card's lyric in. */
    private void openVotingPage() throws Exception {
        // launch builds a fresh activity whose ACTION_VIEW intent carries this link, and the link
        // type selects the voting page.
        launch("ktv://scheme?type=9");
        // Both conditions are needed: the swipe view can have a selected card before it turns
        // visible.
        await(() -> cards().getSelectedView() != null && cards().getVisibility() == View.VISIBLE);
    }

    @Test
    public void votingPageShowsTheStoredPairs() throws Exception {
        signIn(20021);
        openVotingPage();
        // Three of the four PKs in group 0 are served at first.
        // nextCardComesAndTheLastOneFetchesMore shows the fourth arriving later.
        assertEquals(3, cards().getAdapter().getCount());
        assertEquals(501, topItem().getPkId());
        assertEquals("夏夜 - 林一", ((TextView) topCard().getView(R.id.ktv_judge_song_name)).getText().toString());
        // Each served card adds a pkShown row for the judge, so three cards give three rows.
        assertEquals(3, rows("pkShown", "judgeId", 20021));
    }

    @Test
    public void voteWaitsForTheListeningGateThenIsRecorded() throws Exception {
        signIn(20021);
        openVotingPage();
        topCard().getView(R.id.ktv_match_select_star).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ktv_judge_disable_voted_tips),
                ShadowToast.getTextOfLatestToast());
        // The vote was refused, so the judge keeps the four votes the seed gives him. The later
        // successful vote makes five.
        assertEquals(4, rows("votes", "judgeId", 20021));

        // the left opus plays its segment (1 s to 8.5 s of the song), then the right one
        playFor(12000);
        topCard().getView(R.id.ktv_match_select_star).performClick();
        await(() -> rows("votes", "judgeId", 20021) == 5);
        // The newest vote is the last row of the table.
        JsonObject vote = server.store.table("votes").get(server.store.table("votes").size() - 1);
        assertEquals(501, vote.get("pkId").getAsLong());
        // select_star picks player 20011, the singer the seed puts in PK 501.
        assertEquals(20011, vote.get("selectPlayerId").getAsLong());
        await(() -> topItem().isSelect());
        assertEquals(100, topItem().getSupportRate());
        // once the vote's animation is over, the one-time tip tells when the result comes (from
        // MatchTimeRequest)
        TextView tip = find(R.id.ktv_judges_listen_tips_text);
        // Both parts are polled together because the pulse and the tip's text appear only once the
        // animation has run and the match time has arrived.
        await(() -> topCard().getView(R.id.ktv_judge_vote_pulse).getVisibility() == View.VISIBLE
                && tip.getText().toString().equals("投票结果将于18:00公布，记得回来看哦"));
    }

    @Test
    public void maskSwitchesTheSideHeardAndTheHeadsetPauses() throws Exception {
        signIn(20021);
        openVotingPage();
        // 2 s is inside the left opus's segment, which starts at 1 s, so the left side is the one
        // heard.
        playFor(2000);
        assertTrue(JudgesPlayerDelegate.isLeftPlaying());
        // Tapping the second mask switches playback to the right opus. Half a second later the
        // left one has stopped and the card shows its pause icon.
        topCard().getView(R.id.ktv_judge_mask2).performClick();
        playFor(500);
        assertFalse(JudgesPlayerDelegate.isLeftPlaying());
        assertEquals(View.VISIBLE, topCard().getView(R.id.ktv_pause_img).getVisibility());

        // The headset command arrives as a local broadcast. With togglepause, the playing card
        // turns to its play icon.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("com.zaltatro.ktv.action.action_headset_control").putExtra("command", "togglepause"));
        playFor(500);
        assertEquals(View.VISIBLE, topCard().getView(R.id.ktv_play_img).getVisibility());
    }

    @Test
    public void nextCardComesAndTheLastOneFetchesMore() throws Exception {
        signIn(20021);
        openVotingPage();
        // The next-group button drops the top card and brings up 502.
        find(R.id.ktv_judges_next_group).performClick();
        await(() -> cards().getSelectedView() != null && topItem().getPkId() == 502);
        // 400 ms passes before the next tap, more than the 300 ms that ClickGuard keeps between
        // taps, so the tap is not dropped.
        playFor(400);
        find(R.id.ktv_judges_next_group).performClick();
        await(() -> cards().getSelectedView() != null && topItem().getPkId() == 503);
        // one card left: the rest of the group is fetched
        await(() -> rows("pkShown", "judgeId", 20021) == 4);
        // 504 comes as the last batch, behind 503, and the button moves on to it
        await(() -> cards().getAdapter().getCount() == 2);
        playFor(400);
        find(R.id.ktv_judges_next_group).performClick();
        await(() -> cards().getSelectedView() != null && topItem().getPkId() == 504);
    }

    @Test
    public void nextGroupMidPlayPlaysTheNextCardsFirstOpusFromItsStart() throws Exception {
        signIn(20021);
        openVotingPage();
        // The adapter's private delegate is read by reflection so the test can check which opus
        // the current player holds and where its segment starts.
        JudgesPlayerDelegate player = ReflectionHelpers.getField(cards().getAdapter(), "delegate");
        // 501 is left in its last lyric row (from 29 s), so the row remembered for its song, 502's
        // too, is the last one: 502 starts over
        playFor(31000);
        find(R.id.ktv_judges_next_group).performClick();
        await(() -> cards().getSelectedView() != null && topItem().getPkId() == 502
                && player.getCurrentPlayer().isPlaying());
        assertTrue(JudgesPlayerDelegate.isLeftPlaying());
        // The player holds the left opus of the new top PK, matched by its hash.
        assertEquals(topItem().getOpusHash1(), player.getCurrentPlayer().getHash());
        // its first segment starts with the first row, at 1 s
        assertEquals(1000, player.startMs);
    }

    @Test
    public void followTheSingerVotedFor() throws Exception {
        signIn(20021);
        openVotingPage();
        playFor(12000);
        // select_star_other votes for the other singer in 501.
        topCard().getView(R.id.ktv_match_select_star_other).performClick();
        await(() -> topItem().isSelect());
        TextView follow = topCard().getView(R.id.ktv_attracted_select);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // contentEquals compares the CharSequence that getText returns without converting it.
        await(() -> "已关注".contentEquals(follow.getText()));
        // One follow by the judge, and it targets 20012, the other singer in PK 501.
        assertEquals(1, rows("follows", "userId", 20021));
        assertEquals(1, rows("follows", "targetId", 20012));
    }

    @Test
    public void redPointOnTheHistoryLinkThenTheHistory() throws Exception {
        signIn(20021);
        openVotingPage();
        View redPoint = find(R.id.ktv_common_title_right_text_redpoint);
        // The red point shows on the voting page before the history is opened. Opening it hides
        // the point and clears the stored flag for judge 20021.
        await(() -> redPoint.getVisibility() == View.VISIBLE);
        find(R.id.ktv_common_title_right_text).performClick();
        // Idling commits the fragment transaction the click started, before findFragmentById is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content)
                instanceof JudgesCourseFragment);
        assertEquals(View.GONE, redPoint.getVisibility());
        assertFalse(JudgesStateStore.getInstance().isRedPointVisible(20021));
    }

    @Test
    public void historyGroupsExpandIntoTheirVotes() throws Exception {
        signIn(20021);
        // An empty Bundle and, in the next test, null arguments both lead to the signed-in judge's
        // own votes.
        open(JudgesCourseFragment.class, new Bundle());
        ExpandableListView list = find(R.id.ktv_judges_course_list_view);
        // Two day groups: yesterday's and the day before's votes from the seed.
        await(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        // the newest day comes with its votes and opens at once
        assertTrue(list.isGroupExpanded(0));
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        // The works count is 4, all the judge's votes: 3 on the first day plus 1 on the second.
        assertEquals("4", ((TextView) find(R.id.ktv_judges_course_works_count)).getText().toString());
        // The group view is built off screen. Tapping its parent row expands group 1 in the real
        // list.
        View secondDay = list.getExpandableListAdapter().getGroupView(1, false, null, list);
        secondDay.findViewById(R.id.ktv_judge_voted_group_parent).performClick();
        await(() -> list.isGroupExpanded(1));
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
    }

    @Test
    public void historyOpenedWithoutArgumentsShowsTheOwnVotes() throws Exception {
        signIn(20021);
        open(JudgesCourseFragment.class, null);
        ExpandableListView list = find(R.id.ktv_judges_course_list_view);
        await(() -> list.getExpandableListAdapter().getGroupCount() == 2);
    }

    @Test
    public void anotherPlayersHistoryStaysHisWhenThePageIsRecreated() throws Exception {
        signIn(20011);
        // The activity is built here rather than through launch, and stored in the field, so open
        // uses it instead of launching another.
        ActivityController<KtvMainActivity> controller = Robolectric.buildActivity(KtvMainActivity.class).setup();
        activity = controller.get();
        Bundle args = new Bundle();
        // The history of judge 20021 is asked for while 20011 is signed in.
        args.putInt("ktv_judge_player_id", 20021);
        args.putInt("ktv_judge_sex", 1);
        open(JudgesCourseFragment.class, args);
        ExpandableListView list = find(R.id.ktv_judges_course_list_view);
        await(() -> list.getExpandableListAdapter().getGroupCount() == 2
                && "4".contentEquals(((TextView) find(R.id.ktv_judges_course_works_count)).getText()));
        // recreate destroys and rebuilds the activity. The field must be updated because find
        // reads it. The rebuilt page has to keep 20021's two groups from its saved arguments
        // rather than fall back to the signed-in player.
        activity = controller.recreate().get();
        ExpandableListView restored = find(R.id.ktv_judges_course_list_view);
        await(() -> restored.getExpandableListAdapter().getGroupCount() == 2);
    }

    /** The match page of player 20011, with its two PK rows in. */
    private ListView openMatchPage() throws Exception {
        // 20011 is the singer in PK 501, so his match page has PK rows to show.
        signIn(20011);
        open(MatchMainFragment.class, null);
        ListView list = find(R.id.ktv_match_pk_list);
        await(() -> list.getAdapter().getCount() == 2);
        return list;
    }

    @Test
    public void matchPageShowsTheOwnPkAndPlaysARow() throws Exception {
        ListView list = openMatchPage();
        assertEquals("比赛歌曲：夏夜", ((TextView) find(R.id.ktv_match_song_name)).getText().toString());
        assertEquals("陈默", ((TextView) find(R.id.ktv_match_result_opponent_nickname)).getText().toString());
        // The row is built off screen and passed to performItemClick. Play panel and pause icon
        // visible together mean this row is playing.
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        await(() -> row.findViewById(R.id.ktv_match_detail_play).getVisibility() == View.VISIBLE
                && row.findViewById(R.id.ktv_pause_img).getVisibility() == View.VISIBLE);
    }

    @Test
    public void matchPageSecondRowShowsItsPlayPanel() throws Exception {
        ListView list = openMatchPage();
        View first = list.getAdapter().getView(0, null, list);
        list.performItemClick(first, 0, 0);
        await(() -> first.findViewById(R.id.ktv_pause_img).getVisibility() == View.VISIBLE);
        View second = list.getAdapter().getView(1, null, list);
        // Clicking the second row moves the play panel to it and hides the first row's panel.
        list.performItemClick(second, 1, 1);
        await(() -> second.findViewById(R.id.ktv_match_detail_play).getVisibility() == View.VISIBLE
                && second.findViewById(R.id.ktv_pause_img).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, first.findViewById(R.id.ktv_match_detail_play).getVisibility());
    }

    @Test
    public void aPlayingRowReusedForTheOtherPkShowsItAtRest() throws Exception {
        ListView list = openMatchPage();
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        await(() -> row.findViewById(R.id.ktv_pause_img).getVisibility() == View.VISIBLE);
        // The playing row is passed as convertView for position 1. The adapter rebinds it for the
        // other PK, which must then show its play panel hidden.
        list.getAdapter().getView(1, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.ktv_match_detail_play).getVisibility());
    }
}
