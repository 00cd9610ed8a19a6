package com.zaltatro.framework.lyric;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses lyric files and drives the lyric views on screen: the shown lyric, the play time, and
 * refresh. A {@link SingleRowLyricView} joins while it is attached to a window.
 * <p>
 * A lyric file is UTF-8 text, one row a line:
 * <pre>
 * [1000,2400]&lt;0,600,0&gt;Hel&lt;600,1800,0&gt;lo   row start and duration in ms, then each word with its
 *                                         begin (from the row start) and duration in ms
 * [5000,2000]Hello                         a row without word times is one word
 * [00:07.50]Hello                          a plain timed line (mm:ss.xx); it lasts until the next
 *                                         row starts, the last one {@value #LAST_ROW_MS} ms
 * </pre>
 * Other lines, such as the [ti:...] and [ar:...] tags, are skipped.
 */
public class LyricManager {

    static final long LAST_ROW_MS = 5000;

    private static final Pattern TIMED_ROW = Pattern.compile("^\\[(\\d+),(\\d+)\\](.*)$");
    private static final Pattern WORD = Pattern.compile("<(\\d+),(\\d+),\\d+>([^<]*)");
    private static final Pattern LINE_TAGS = Pattern.compile("^((?:\\[\\d+:\\d+(?:[.:]\\d+)?\\])+)(.*)$");
    private static final Pattern LINE_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

    private static LyricManager instance;

    private final List<SingleRowLyricView> views = new CopyOnWriteArrayList<SingleRowLyricView>();
    private volatile LyricData lyricData;
    private volatile long currentTime;

    public static synchronized LyricManager getInstance() {
        if (instance == null) {
            instance = new LyricManager();
        }
        return instance;
    }

    /**
     * Parses the lyric file at path; the result's lyricData is null when that fails.
     */
    public LyricParseResult getLyricData(String path) {
        LyricParseResult result = new LyricParseResult();
        if (path != null) {
            try {
                result.lyricData = parse(readText(new File(path)));
            } catch (IOException e) {
                result.lyricData = null;
            }
        }
        return result;
    }

    public LyricParseResult loadLyric(String path) {
        return getLyricData(path);
    }

    /** The lyric the views show. */
    public void setLyricData(LyricData data) {
        lyricData = data;
        currentTime = 0;
    }

    public void setCurrentTime(long time) {
        currentTime = time;
    }

    /** Back to the start of the lyric. */
    public void reset() {
        currentTime = 0;
    }

    /** Shows the lyric at the current time in every view. */
    public void refresh() {
        for (SingleRowLyricView view : views) {
            view.showLyric(lyricData, currentTime);
        }
    }

    /** Drops the lyric; the views go blank. */
    public void release() {
        lyricData = null;
        currentTime = 0;
        refresh();
    }

    public void clearViews() {
        views.clear();
    }

    void addView(SingleRowLyricView view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    void removeView(SingleRowLyricView view) {
        views.remove(view);
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            Reader reader = new InputStreamReader(in, Charset.forName("UTF-8"));
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) > 0) {
                text.append(buffer, 0, n);
            }
            return text.toString();
        } finally {
            in.close();
        }
    }

    private static class Row {
        long start;
        long duration = -1;
        List<String> words = new ArrayList<String>();
        List<long[]> times = new ArrayList<long[]>();
    }

    /**
     * Parses lyric text (see the class comment); null when it holds no timed row.
     */
    static LyricData parse(String text) {
        List<Row> rows = new ArrayList<Row>();
        for (String line : text.replace("\uFEFF", "").split("\r\n|\r|\n")) {
            line = line.trim();
            Matcher m = TIMED_ROW.matcher(line);
            if (m.matches()) {
                Row row = new Row();
                row.start = Long.parseLong(m.group(1));
                row.duration = Long.parseLong(m.group(2));
                Matcher w = WORD.matcher(m.group(3));
                while (w.find()) {
                    row.words.add(w.group(3));
                    row.times.add(new long[]{Long.parseLong(w.group(1)), Long.parseLong(w.group(2))});
                }
                if (row.words.isEmpty()) {
                    row.words.add(m.group(3));
                    row.times.add(new long[]{0, row.duration});
                }
                rows.add(row);
                continue;
            }
            m = LINE_TAGS.matcher(line);
            if (m.matches()) {
                Matcher tag = LINE_TAG.matcher(m.group(1));
                while (tag.find()) {
                    Row row = new Row();
                    row.start = Long.parseLong(tag.group(1)) * 60000 + Long.parseLong(tag.group(2)) * 1000
                            + fraction(tag.group(3));
                    row.words.add(m.group(2));
                    rows.add(row);
                }
            }
        }
        if (rows.isEmpty()) {
            return null;
        }
        Collections.sort(rows, new Comparator<Row>() {
            @Override
            public int compare(Row a, Row b) {
                return Long.compare(a.start, b.start);
            }
        });
        int n = rows.size();
        String[][] words = new String[n][];
        long[][] begins = new long[n][];
        long[][] durations = new long[n][];
        long[] starts = new long[n];
        long[] rowDurations = new long[n];
        for (int i = 0; i < n; i++) {
            Row row = rows.get(i);
            if (row.duration < 0) {
                // A plain timed line lasts until the next row starts.
                row.duration = i + 1 < n ? rows.get(i + 1).start - row.start : LAST_ROW_MS;
                row.times.add(new long[]{0, row.duration});
            }
            int count = row.words.size();
            words[i] = row.words.toArray(new String[count]);
            begins[i] = new long[count];
            durations[i] = new long[count];
            for (int j = 0; j < count; j++) {
                begins[i][j] = row.times.get(j)[0];
                durations[i][j] = row.times.get(j)[1];
            }
            starts[i] = row.start;
            rowDurations[i] = row.duration;
        }
        return new LyricData(words, begins, durations, starts, rowDurations);
    }

    /** ".5" is 500 ms, ".50" 500 ms, ".500" 500 ms. */
    private static long fraction(String digits) {
        if (digits == null) {
            return 0;
        }
        String ms = (digits + "00").substring(0, 3);
        return Long.parseLong(ms);
    }
}
