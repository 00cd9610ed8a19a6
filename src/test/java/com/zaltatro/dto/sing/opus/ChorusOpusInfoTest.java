/*
 * Round-trips a ChorusOpusInfo through a Parcel and checks the fields the record page relies on,
 * including the nested chorus PlayerBase. Setters fill the object, then writeToParcel and
 * CREATOR.createFromParcel make a copy. The copy's getters are compared with what was set.
 */
package com.zaltatro.dto.sing.opus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.zaltatro.dto.sing.scommon.PlayerBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChorusOpusInfoTest {

    /** The record page gets the chorus opus through a Bundle, after the opus status was copied in. */
    @Test
    public void survivesAParcelWithItsChorusPlayer() {
        PlayerBase chorusPlayer = new PlayerBase();
        chorusPlayer.setPlayerId(7);
        chorusPlayer.setNickname("alice");
        chorusPlayer.setSex(1);
        ChorusOpusInfo info = new ChorusOpusInfo();
        info.setOpusId(12L);
        info.setOpusParentId(11L);
        info.setSongHash("song");
        info.setChorusPlayer(chorusPlayer);
        info.setVocalOpusHash("vocal");
        info.setVocalOpusSize(2048);
        info.setPitch("p");
        info.setSoundEffects(3);

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Reading has to start at the beginning of the data written above; without rewinding,
        // createFromParcel would read from the end.
        parcel.setDataPosition(0);
        ChorusOpusInfo read = ChorusOpusInfo.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after the copy is built, since the copy is read from it.
        parcel.recycle();

        assertEquals(12L, read.getOpusId());
        assertEquals(11L, read.getOpusParentId());
        assertEquals("song", read.getSongHash());
        // Fields never set stay null after the round trip, both the player here and the sentence
        // score below. A null must therefore be written and read back without shifting the fields
        // after it.
        assertNull(read.getPlayer());
        assertEquals(7, read.getChorusPlayer().getPlayerId());
        assertEquals("alice", read.getChorusPlayer().getNickname());
        assertEquals(1, read.getChorusPlayer().getSex());
        assertEquals("vocal", read.getVocalOpusHash());
        assertEquals(2048, read.getVocalOpusSize());
        assertEquals("p", read.getPitch());
        assertNull(read.getSentenceScore());
        assertEquals(3, read.getSoundEffects());
    }
}
