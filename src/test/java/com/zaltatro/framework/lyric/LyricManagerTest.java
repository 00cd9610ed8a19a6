/*
 * Tests LyricManager's parsing of two lyric formats from files written to a temporary folder. One
 * format has rows given as start and duration in ms, with optional word timings; the other has
 * minute:second timestamp lines. The parsed LyricData is read back as parallel arrays indexed by
 * row, then by word, and findRow maps a time to a row.
 */
package com.zaltatro.framework.lyric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LyricManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 to a new file in the rule's folder, which JUnit deletes after each
     * test.
     */
    private String write(String text) throws IOException {
        File file = folder.newFile();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file.getPath();
    }

    @Test
    public void timedRowsGiveStartsDurationsAndWords() throws IOException {
        // The input starts with a byte order mark and has tag lines, a CRLF line ending and rows
        // out of order. The assertions expect these to be skipped or tolerated, and the rows to
        // come back sorted by start.
        String path = write("\uFEFF[ti:Song]\n[ar:Singer]\n[4000,3000]<0,1000,0>second <1000,2000,0>row\r\n"
                + "[1000,2000]<0,500,0>Hel<500,1500,0>lo\n[9000,1000]last\n");
        LyricData data = LyricManager.getInstance().loadLyric(path).lyricData;

        assertArrayEquals(new long[]{1000, 4000, 9000}, data.getRowStartTimes());
        assertArrayEquals(new long[]{2000, 3000, 1000}, data.getRowDurations());
        assertArrayEquals(new String[]{"Hel", "lo"}, data.getWords()[0]);
        // Word times are offsets from the row start: Hel begins at 0 and lasts 500 ms, lo begins
        // at 500 and lasts 1500 ms, which fills the row's 2000 ms.
        assertArrayEquals(new long[]{0, 500}, data.getWordBeginTimes()[0]);
        assertArrayEquals(new long[]{500, 1500}, data.getWordDurations()[0]);
        // A row without word times is one word lasting the whole row.
        assertArrayEquals(new String[]{"last"}, data.getWords()[2]);
        assertArrayEquals(new long[]{1000}, data.getWordDurations()[2]);
    }

    @Test
    public void plainTimedLinesLastUntilTheNextRow() throws IOException {
        // One line with two stamps gives two rows. Fractions count as parts of a second, so .50 is
        // 500 ms and .2 is 200 ms.
        String path = write("[00:01.50][00:20.00]chorus\n[00:05.2]verse\n");
        LyricData data = LyricManager.getInstance().getLyricData(path).lyricData;

        assertArrayEquals(new long[]{1500, 5200, 20000}, data.getRowStartTimes());
        // Each duration is the gap to the next start: 5200 - 1500 = 3700 and 20000 - 5200 = 14800.
        // The last row has no next start and gets LAST_ROW_MS.
        assertArrayEquals(new long[]{3700, 14800, LyricManager.LAST_ROW_MS}, data.getRowDurations());
        assertEquals("verse", data.getWords()[1][0]);
    }

    @Test
    public void rowLookupTakesTheLastRowStarted() throws IOException {
        LyricData data = LyricManager.getInstance().loadLyric(write("[1000,2000]a\n[4000,3000]b\n")).lyricData;

        // Before the first start there is no row.
        assertEquals(-1, data.findRow(999));
        assertEquals(0, data.findRow(1000));
        // The gap after a row still belongs to it.
        assertEquals(0, data.findRow(3500));
        assertEquals(1, data.findRow(4000));
        // Past the end of the last row, the lookup stays on it.
        assertEquals(1, data.findRow(60000));
    }

    @Test
    public void missingOrUntimedFileGivesNoLyricButAResult() throws IOException {
        // A missing file still gives a result object, only with a null lyricData; the same holds
        // for a file with no timed row.
        LyricParseResult missing = LyricManager.getInstance().getLyricData(folder.getRoot() + "/none.krc");
        assertNotNull(missing);
        assertNull(missing.lyricData);
        assertNull(LyricManager.getInstance().loadLyric(write("[ti:only tags]\nno times\n")).lyricData);
    }
}
