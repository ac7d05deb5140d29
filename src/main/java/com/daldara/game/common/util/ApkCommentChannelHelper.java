package com.daldara.game.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The channel written into the APK file's zip comment.
 */
public class ApkCommentChannelHelper {

    private static final int EOCD_SIZE = 22;

    /** The comment's text, or null where there is none or the APK can't be read. */
    public static String getChannel(Context context) {
        // sourceDir is the path of the installed APK.
        try (RandomAccessFile file = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            // the end-of-central-directory record ends the file, followed only by the comment
            int tail = (int) Math.min(file.length(), EOCD_SIZE + 0xffff);
            byte[] buf = new byte[tail];
            file.seek(file.length() - tail);
            file.readFully(buf);
            // Searches from the end, so the record nearest the end of the file is tried first.
            for (int i = tail - EOCD_SIZE; i >= 0; i--) {
                // Comment length is a little-endian 16-bit value at offset 20 of the record.
                int commentLength = (buf[i + 20] & 0xff) | (buf[i + 21] & 0xff) << 8;
                // Requiring the comment to reach exactly the file end rejects "PK\5\6" bytes that
                // happen to sit inside the comment.
                if (buf[i] == 0x50 && buf[i + 1] == 0x4b && buf[i + 2] == 5 && buf[i + 3] == 6
                        && i + EOCD_SIZE + commentLength == tail) {
                    String channel = new String(buf, i + EOCD_SIZE, commentLength, "UTF-8").trim();
                    // A comment of only whitespace counts as no channel.
                    return TextUtils.isEmpty(channel) ? null : channel;
                }
            }
        } catch (IOException | RuntimeException e) {
            // no readable APK
        }
        return null;
    }
}
