/*
 * Opens the judge level, PK result and judge list pages through the shared MatchTestBase helpers
 * and awaits the server's answers. It also tests the playback and vote rules directly on a
 * JudgesPlayerDelegate2 or JudgesPlayerDelegate built on a bare KtvBaseFragment. These rule tests
 * write a lyric file for the delegate to split into segments, or set the private listening
 * counters by reflection, then check the results without any page or server involved.
 */
package com.zaltatro.ktv.android.match.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.dto.sing.match.UserMatchInfo;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.widget.flingswipe.SwipeFlingAdapterView;
import com.zaltatro.ktv.android.match.activity.JudgeListFragment;
import com.zaltatro.ktv.android.match.activity.JudgesGradeFragment;
import com.zaltatro.ktv.android.match.activity.MatchResultListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * The judge level page and the PK result and judge list pages driven as a user does, against the
 * stand-in server; then the rules the PK playback and the vote rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchTest extends MatchTestBase {

    @Test
    public void levelPageShowsTheLevelOfTheExperience() throws Exception {
        signIn(20021);
        open(JudgesGradeFragment.class, null);
        TextView level = find(R.id.ktv_judges_level);
        // 4 votes, 3 of them hits: 70 experience, level 1 (level 2 from 100)
        await(() -> level.getText().length() > 0);
        assertEquals("LV1", level.getText().toString());
        assertEquals("经验值：70", ((TextView) find(R.id.ktv_judges_course_experience)).getText().toString());
        // Only the start is compared; the text goes on after the experience still needed.
        assertTrue(((TextView) find(R.id.ktv_judges_grade_need_experience)).getText().toString().startsWith("距下一等级还需30经验"));
        // the bar: 70 of the 100 experience from LV1 (0) to LV2 (100)
        assertEquals(70, ((ProgressBar) find(R.id.ktv_progressbar)).getProgress());
    }

    @Test
    public void resultListFromAnIdAndFromMatchInfoOpensTheJudges() throws Exception {
        // No one signs in here. The result list is chosen purely by the player id in the
        // arguments.
        Bundle byId = new Bundle();
        byId.putInt("user_player_id", 20011);
        open(MatchResultListFragment.class, byId);
        ListView list = find(R.id.ktv_match_result_list);
        await(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Idling commits the transaction that pushes JudgeListFragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof JudgeListFragment);
        await(() -> "1位评委投票".contentEquals(((TextView) find(R.id.ktv_judge_list_count)).getText()));

        Parcel parcel = Parcel.obtain();
        parcel.writeInt(20011);
        parcel.writeInt(62);
        // Rewinding to 0 makes createFromParcel read the two ints from the start, in the order
        // written. Without it, reading would begin past the data.
        parcel.setDataPosition(0);
        Bundle byInfo = new Bundle();
        byInfo.putParcelable("user_match_info", UserMatchInfo.CREATOR.createFromParcel(parcel));
        // A second result page is pushed over the judge list, and find reads that top page. Here
        // the score comes from the parcel, not from a server lookup.
        open(MatchResultListFragment.class, byInfo);
        assertEquals("PK积分：62", ((TextView) find(R.id.ktv_match_result_list_pk_score)).getText().toString());
    }

    /** A player delegate on a page of the host, for the rules below. */
    private JudgesPlayerDelegate2 rowPlayer() {
        // A bare KtvBaseFragment is enough as host page for building a delegate.
        KtvBaseFragment page = (KtvBaseFragment) open(KtvBaseFragment.class, null);
        return new JudgesPlayerDelegate2(page, new Song(), null);
    }

    @Test
    public void segmentsAreBuiltFromLyricRows() throws Exception {
        File file = File.createTempFile("lyric", ".krc");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // rows every 4 s, 3 s long: each row ends half way into the 1 s gap
            for (int i = 0; i < 8; i++) {
                // Each line is "[start,duration]text": rows start at 1000, 5000 and so on up to
                // 29000, each 3000 ms long.
                out.write(("[" + (1000 + 4000 * i) + ",3000]row" + i + "\n").getBytes("UTF-8"));
            }
        }
        JudgesPlayerDelegate2 player = rowPlayer();
        player.buildRowTimeMap(LyricManager.getInstance().getLyricData(file.getPath()).lyricData);
        // The 8 rows are grouped in pairs, giving 4 segments. Segment 0 runs from row 0's start
        // (1000) to 8500, midway between row 1's end (8000) and row 2's start (9000). Segment 3
        // ends at row 7's end, 29000 + 3000 = 32000.
        assertEquals(4, player.rowCount);
        assertEquals(1000, player.rowTimes.get(0)[0]);
        assertEquals(8500, player.rowTimes.get(0)[1]);
        assertEquals(8500, player.rowTimes.get(1)[0]);
        assertEquals(32000, player.rowTimes.get(3)[1]);
        // a row resumes in the segment it belongs to
        Field map = BaseTwoNetPlayerDelegate.class.getDeclaredField("rowIndexMap");
        map.setAccessible(true);
        java.util.Map<?, ?> rowIndexMap = (java.util.Map<?, ?>) map.get(player);
        assertEquals(0, rowIndexMap.get(1));
        assertEquals(1, rowIndexMap.get(2));
        assertEquals(3, rowIndexMap.get(7));
    }

    @Test
    public void listeningGateCountsBothSides() throws Exception {
        KtvBaseFragment page = (KtvBaseFragment) open(KtvBaseFragment.class, null);
        // The delegate only needs an empty swipe view here, because the gate reads nothing from
        // its cards.
        JudgesPlayerDelegate gate = new JudgesPlayerDelegate(page, new SwipeFlingAdapterView(activity), null);
        Field left = JudgesPlayerDelegate.class.getDeclaredField("successCount");
        Field right = JudgesPlayerDelegate.class.getDeclaredField("otherCount");
        left.setAccessible(true);
        right.setAccessible(true);
        left.set(gate, 3);
        right.set(gate, 1);
        // With left 3 and right 1 the vote is refused with the both-sides message. With right 4 it
        // asks for 3 more seconds. Raising left to 6 lets the vote through.
        assertFalse(gate.updatePlayViewFromSong());
        assertEquals("两边的歌声都听一听再投票吧", ShadowToast.getTextOfLatestToast());
        right.set(gate, 4);
        assertFalse(gate.updatePlayViewFromSong());
        assertEquals("再听3秒才能投票哦", ShadowToast.getTextOfLatestToast());
        left.set(gate, 6);
        assertTrue(gate.updatePlayViewFromSong());
    }
}
