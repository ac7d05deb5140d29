/*
 * Renders a View into an ARGB_8888 bitmap on the UI thread and writes it as a PNG into the public
 * Pictures directory. The file name is "account_" followed by the current time in milliseconds.
 * Write errors are printed and dropped, and the caller gets no result either way.
 */
package com.daldara.game.sdk.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把 View 截图保存到手机相册（Pictures 目录）
 */
public class SaveViewPhoto {

    private Activity mActivity;

    public SaveViewPhoto(Activity activity) {
        mActivity = activity;
    }

    /**
     * 可在任意线程调用，截图在 UI 线程完成
     */
    public void SaveBitmapFromView(final View view) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A zero-sized view, such as one not yet laid out, is skipped, since
                // Bitmap.createBitmap rejects a width or height of zero.
                if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                    return;
                }
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                File file = new File(dir, "account_" + System.currentTimeMillis() + ".png");
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 100 has no effect here.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
