/*
 * Robolectric unit tests of shared helpers: Base64 text encoding through a charset, counting days
 * between dates and formatting them, the history list kept in preferences, and ranged file reads.
 * Each test calls static helpers or a fresh TextCodec directly and checks exact results, so the
 * expected values fix how the helpers treat null input, repeats and ranges past the end.
 */
package com.zaltatro.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zaltatro.common.module.pref.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void textCodecSendsTheCharsetBytesInBase64() {
        assertEquals("5byg5LiJ", new TextCodec().encode("张三", "utf-8"));
        // Without a charset the encoder gives the same result as with utf-8, and null text encodes
        // to an empty string instead of throwing.
        assertEquals(new TextCodec().encode("张三", "utf-8"), new TextCodec().encode("张三"));
        assertEquals("", new TextCodec().encode(null, "utf-8"));
    }

    @Test
    public void daysBetweenCountsWholeDaysAndFallsBackOnBadDates() {
        // Two dates seven days apart across a month boundary give 7; a null first date gives 0,
        // which is also the value passed as the third argument.
        assertEquals(7, DateUtil.daysBetween("2024-02-26", "2024-03-04", 0, "yyyy-MM-dd"));
        assertEquals(0, DateUtil.daysBetween(null, "2024-03-04", 0, "yyyy-MM-dd"));
        assertEquals("03月04日", DateUtil.formatTime(DateUtil.parseDate("2024-03-04", "yyyy-MM-dd"), "MM月dd日"));
    }

    @Test
    public void historyKeepsTheNewestFirstWithoutRepeatsUpToItsSize() {
        // With size 2: after a, b, a the list is a, b, because the repeat moves to the front;
        // adding c then drops the oldest entry, b, which leaves c, a.
        PrefUtil.saveHistory("h", "a", 2);
        PrefUtil.saveHistory("h", "b", 2);
        PrefUtil.saveHistory("h", "a", 2);
        PrefUtil.saveHistory("h", "c", 2);
        assertEquals(Arrays.asList("c", "a"), PrefUtil.getStringList("h"));
    }

    @Test
    public void readBytesStopsAtTheEndOfTheFile() throws Exception {
        File file = File.createTempFile("block", ".m4a");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3, 4, 5});
        out.close();
        // Offset 1 with length 2 reads the bytes 2 and 3. Offset 3 with length 10 runs past the
        // five-byte file and gets only the two bytes left, without padding or failing.
        assertArrayEquals(new byte[]{2, 3}, FileUtils.readBytes(file.getPath(), 1, 2));
        assertArrayEquals(new byte[]{4, 5}, FileUtils.readBytes(file.getPath(), 3, 10));
        file.delete();
    }
}
