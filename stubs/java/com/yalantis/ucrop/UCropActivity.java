// Replacement for uCrop's crop screen (not served by the reachable registries): no UI; synchronously crops the input
// image to the requested aspect ratio (largest centred rectangle), scales it down to the max size, writes a JPEG.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Uri outputUri = crop(getIntent().getExtras());
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, outputUri));
        } catch (Throwable t) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, t));
        }
        finish();
    }

    private Uri crop(Bundle extras) throws IOException {
        if (extras == null) {
            throw new IllegalArgumentException("No crop options given");
        }
        Uri inputUri = extras.getParcelable(UCrop.EXTRA_INPUT_URI);
        Uri outputUri = extras.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        if (inputUri == null || outputUri == null) {
            throw new IllegalArgumentException("Input or output Uri missing");
        }
        float ratioX = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
        float ratioY = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
        int maxX = extras.getInt(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxY = extras.getInt(UCrop.EXTRA_MAX_SIZE_Y, 0);
        int quality = extras.getInt(UCrop.EXTRA_COMPRESSION_QUALITY, 90);

        Bitmap bitmap;
        InputStream in = getContentResolver().openInputStream(inputUri);
        if (in == null) {
            throw new IOException("Cannot open " + inputUri);
        }
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + inputUri);
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            // Largest centred rectangle with ratio ratioX:ratioY.
            float ratio = ratioX / ratioY;
            int cw = w;
            int ch = Math.round(w / ratio);
            if (ch > h) {
                ch = h;
                cw = Math.round(h * ratio);
            }
            cw = Math.max(1, Math.min(cw, w));
            ch = Math.max(1, Math.min(ch, h));
            if (cw != w || ch != h) {
                bitmap = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
                w = cw;
                h = ch;
            }
        }
        if (maxX > 0 && maxY > 0 && (w > maxX || h > maxY)) {
            float scale = Math.min((float) maxX / w, (float) maxY / h);
            int sw = Math.max(1, Math.round(w * scale));
            int sh = Math.max(1, Math.round(h * scale));
            bitmap = Bitmap.createScaledBitmap(bitmap, sw, sh, true);
        }

        OutputStream out = getContentResolver().openOutputStream(outputUri);
        if (out == null) {
            throw new IOException("Cannot write " + outputUri);
        }
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("Cannot encode JPEG");
            }
        } finally {
            out.close();
        }
        return outputUri;
    }
}
