// Stand-in for Qiniu short video SDK (not served; native, needs MediaCodec): nothing is decoded. The source
// size and bitrate come from stub.video.width / .height / .bitrate (default 0), and transcode copies the
// file to the destination on a background thread, then reports success there (or failure on an I/O error).
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PLShortVideoTranscoder {
    private static final int ERROR_IO = -1;

    private final String src;
    private final String dst;

    public PLShortVideoTranscoder(Context context, String src, String dst) {
        this.src = src;
        this.dst = dst;
    }

    public int getSrcWidth() {
        return Integer.getInteger("stub.video.width", 0);
    }

    public int getSrcHeight() {
        return Integer.getInteger("stub.video.height", 0);
    }

    public int getSrcBitrate() {
        return Integer.getInteger("stub.video.bitrate", 0);
    }

    /** The copy keeps the source frames, so there is no frame rate to cap. */
    public void setMaxFrameRate(int maxFrameRate) {
    }

    /**
     * Width, height and bitrate are ignored, unlike the SDK, which re-encodes to them; the file is
     * copied unchanged.
     */
    public boolean transcode(int width, int height, int bitrate, PLVideoSaveListener listener) {
        new Thread(() -> {
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                byte[] buffer = new byte[64 * 1024];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } catch (IOException e) {
                listener.onSaveVideoFailed(ERROR_IO);
                return;
            }
            listener.onProgressUpdate(1f);
            listener.onSaveVideoSuccess(dst);
        }, "transcode").start();
        return true;
    }
}
