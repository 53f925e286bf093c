package com.ucweb.union.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ucweb.union.base.component.TaskRunner;
import com.ucweb.union.http.HttpClient2;
import com.ucweb.union.http.HttpRequest;
import com.ucweb.union.http.HttpResponse2;
import com.ucweb.union.http.IoException;
import com.ucweb.union.http.UploadCallback;

/**
 * Fetches an image in the background and hands the drawable to its delegate on the main thread.
 */
public final class ImageDownloader {
    /**
     * One client serves every download.
     */
    private static final HttpClient2 client = new HttpClient2();

    public interface Delegate {
        void onSuccess(Drawable drawable);

        void onFail();
    }

    private ImageDownloader() {
    }

    public static void downloadImage(NativeAdAssets.Image image, final Delegate delegate) {
        client.newCall(HttpRequest.builder().url(image.getUrl()).build()).enqueue(new UploadCallback() {
            @Override
            public void onResponse(HttpResponse2 response) {
                Bitmap bitmap = null;
                // A non-success response leaves the bitmap null. So does data that decodeByteArray
                // cannot decode, and both end in onFail.
                if (response.isSuccessful()) {
                    byte[] bytes = response.body.bytes();
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
                // The resources come from the SDK's context, so start() must have run first.
                deliver(bitmap == null ? null : new BitmapDrawable(AdRuntime.context.getResources(), bitmap));
            }

            @Override
            public void onFailure(HttpRequest request, IoException e) {
                deliver(null);
            }

            private void deliver(final Drawable drawable) {
                // Both outcomes are posted, so the delegate is called once, on the main thread,
                // whichever path ran.
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        if (drawable != null) {
                            delegate.onSuccess(drawable);
                        } else {
                            delegate.onFail();
                        }
                    }
                });
            }
        });
    }
}
