/*
 * Builder calls store a URL and a placeholder; the request then queues one Volley ImageRequest on
 * the shared queue. into shows the placeholder first and swaps in the bitmap on success. download
 * sends the same request with a listener that drops the result. Each call to with returns a fresh
 * instance, so no builder state is shared.
 */
package com.daldara.game.common.volley.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.daldara.game.common.VolleySingleton;

/**
 * with(ctx).load(url).placeholder(id).into(view): the placeholder at once, the image once loaded.
 * download() only fetches the image into Volley's cache.
 */
public class ImageHelper {

    private String mUrl;
    private int mPlaceholder;

    public static ImageHelper with(Context context) {
        return new ImageHelper();
    }

    public ImageHelper load(String url) {
        mUrl = url;
        return this;
    }

    public ImageHelper placeholder(int resId) {
        mPlaceholder = resId;
        return this;
    }

    public void into(final ImageView view) {
        // Zero means no placeholder, and the view keeps whatever it showed.
        if (mPlaceholder != 0) {
            view.setImageResource(mPlaceholder);
        }
        request(new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                view.setImageBitmap(bitmap);
            }
        }, view.getScaleType());
    }

    public void download() {
        request(new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
            }
        }, ImageView.ScaleType.CENTER_INSIDE);
    }

    private void request(Response.Listener<Bitmap> listener, ImageView.ScaleType scaleType) {
        // A null or empty URL sends nothing; into has already set the placeholder by this point.
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // A width and height of 0 ask Volley for the full size without scaling; RGB_565 uses 2
        // bytes per pixel and drops alpha.
        VolleySingleton.getInstance().getRequestQueue().add(new ImageRequest(mUrl, listener, 0, 0, scaleType,
                Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // the placeholder stays
            }
        }));
    }
}
