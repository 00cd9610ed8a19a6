// Stand-in for the device: the microphone and the native audio engine. A capture writes a generated tone (16-bit stereo PCM, 44.1 kHz) of the real elapsed length; merge and convert join the files they are given into the files they name.
package com.zaltatro.ktv.framework.service;

import static com.zaltatro.ktv.framework.service.RecordServiceProxy.BYTES_PER_MS;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class NativeAudioEngine {

    /** Told how far a join is; returns false to stop it. */
    public interface Progress {
        boolean onProgress(long positionMs, long totalMs);
    }

    private static Capture capture;

    private NativeAudioEngine() {
    }

    /** Starts recording into the file (a new one), from now. */
    public static synchronized void startCapture(String path) throws IOException {
        stopCapture();
        capture = new Capture(new FileOutputStream(path));
        capture.start();
    }

    /** Ends the recording; returns its length in ms. */
    public static synchronized long stopCapture() {
        if (capture == null) {
            return 0;
        }
        long ms = capture.finish();
        capture = null;
        return ms;
    }

    /** How long the running recording has gone, in ms; 0 when none runs. */
    public static synchronized long capturedMs() {
        return capture == null ? 0 : capture.elapsedMs();
    }

    /**
     * Writes into each output the inputs on one time line, input i from at[i] ms on and cut to ms[i]
     * (all of it when ms[i] is negative): the output starts with the earliest input, a gap is
     * silence and a later input replaces what it overlaps.
     */
    public static void join(String[] inputs, long[] at, long[] ms, String[] outputs, Progress progress) throws IOException {
        long origin = Long.MAX_VALUE;
        for (long position : at) {
            origin = Math.min(origin, position);
        }
        long total = 0;
        long length = 0;
        long[] bytes = new long[inputs.length];
        long[] offsets = new long[inputs.length];
        for (int i = 0; i < inputs.length; i++) {
            long size = new java.io.File(inputs[i]).length();
            bytes[i] = ms[i] < 0 ? size : Math.min(size, frameAligned(ms[i] * BYTES_PER_MS));
            offsets[i] = frameAligned((at[i] - origin) * BYTES_PER_MS);
            total += bytes[i];
            length = Math.max(length, offsets[i] + bytes[i]);
        }
        RandomAccessFile[] outs = new RandomAccessFile[outputs.length];
        try {
            for (int o = 0; o < outputs.length; o++) {
                outs[o] = new RandomAccessFile(outputs[o], "rw");
                // emptied, then grown with zeros: silence wherever no input comes
                outs[o].setLength(0);
                outs[o].setLength(length);
            }
            long done = 0;
            byte[] buffer = new byte[64 * 1024];
            for (int i = 0; i < inputs.length; i++) {
                RandomAccessFile in = new RandomAccessFile(inputs[i], "r");
                try {
                    for (RandomAccessFile out : outs) {
                        out.seek(offsets[i]);
                    }
                    for (long left = bytes[i]; left > 0; ) {
                        int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                        if (n < 0) {
                            break;
                        }
                        for (RandomAccessFile out : outs) {
                            out.write(buffer, 0, n);
                        }
                        left -= n;
                        done += n;
                        if (progress != null && !progress.onProgress((long) (done / BYTES_PER_MS), (long) (total / BYTES_PER_MS))) {
                            return;
                        }
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            for (RandomAccessFile out : outs) {
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    /**
     * Writes the recording src into voiceOut as it is, and into mixOut mixed with the accompaniment
     * (from fromMs of it on; none when the file is missing).
     */
    public static void convert(String src, String accompaniment, long fromMs, String mixOut, String voiceOut,
            Progress progress) throws IOException {
        join(new String[]{src}, new long[]{0}, new long[]{-1}, new String[]{voiceOut}, progress);
        RandomAccessFile voice = new RandomAccessFile(src, "r");
        RandomAccessFile song = accompaniment != null && new java.io.File(accompaniment).isFile()
                ? new RandomAccessFile(accompaniment, "r") : null;
        OutputStream mix = new FileOutputStream(mixOut);
        try {
            if (song != null) {
                song.seek(frameAligned(fromMs * BYTES_PER_MS));
            }
            byte[] v = new byte[64 * 1024];
            byte[] a = new byte[v.length];
            for (int n; (n = voice.read(v)) > 0; ) {
                int m = song == null ? 0 : Math.max(0, song.read(a, 0, n));
                for (int i = 0; i + 1 < m; i += 2) {
                    int sum = (short) ((v[i] & 0xff) | (v[i + 1] << 8)) + (short) ((a[i] & 0xff) | (a[i + 1] << 8));
                    sum = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum));
                    v[i] = (byte) sum;
                    v[i + 1] = (byte) (sum >> 8);
                }
                mix.write(v, 0, n);
            }
        } finally {
            voice.close();
            if (song != null) {
                song.close();
            }
            mix.close();
        }
    }

    private static long frameAligned(double bytes) {
        return ((long) bytes) / 4 * 4;
    }

    /** Writes the tone as the time goes by, on its own thread. */
    private static class Capture extends Thread {
        private final OutputStream out;
        private final long startNanos = System.nanoTime();
        private long written;
        private volatile boolean running = true;

        Capture(OutputStream out) {
            this.out = out;
        }

        long elapsedMs() {
            return (System.nanoTime() - startNanos) / 1000000;
        }

        @Override
        public void run() {
            while (running) {
                writeUpTo(elapsedMs());
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        long finish() {
            running = false;
            interrupt();
            try {
                join();
            } catch (InterruptedException ignored) {
            }
            long ms = elapsedMs();
            writeUpTo(ms);
            try {
                out.close();
            } catch (IOException ignored) {
            }
            return ms;
        }

        private synchronized void writeUpTo(long ms) {
            long frames = frameAligned(ms * BYTES_PER_MS) / 4;
            if (frames <= written) {
                return;
            }
            byte[] pcm = new byte[(int) (frames - written) * 4];
            for (int i = 0; i < pcm.length / 4; i++) {
                short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * (written + i) / 44100.0));
                for (int c = 0; c < 2; c++) {
                    pcm[i * 4 + c * 2] = (byte) sample;
                    pcm[i * 4 + c * 2 + 1] = (byte) (sample >> 8);
                }
            }
            try {
                out.write(pcm);
                written = frames;
            } catch (IOException ignored) {
                running = false;
            }
        }
    }
}
