/*
 * Runs as a screenless step that another screen starts for a result. onCreate reads the path and
 * sizes from the intent and does the decoding, cropping, scaling and saving in one pass. It then
 * sets the result and finishes, so no layout is ever shown.
 */
package com.weltator.sjprasanna.cropImg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.weltator.sjprasanna.utils.Constants;

import java.io.FileOutputStream;

/**
 * Crops the JPEG at extra "image-path" without any UI: the largest centred aspectX:aspectY
 * rectangle, scaled to outputX x outputY, written back to the same file. Answers RESULT_OK with
 * "image-path", or RESULT_CANCELED on failure.
 */
public class CropImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String path = intent.getStringExtra("image-path");
        int aspectX = intent.getIntExtra("aspectX", 1);
        int aspectY = intent.getIntExtra("aspectY", 1);
        int outputX = intent.getIntExtra("outputX", 512);
        int outputY = intent.getIntExtra("outputY", 512);

        try {
            Bitmap source = BitmapFactory.decodeFile(path);
            if (source == null) throw new IllegalArgumentException("cannot decode " + path);

            int width = source.getWidth();
            // Fits the crop to full width first and falls back to full height. Example: a 1200x800
            // image at 1:1 gives height 1200, which is too tall, so height becomes 800 and width
            // 800; the crop then starts at x 200, y 0.
            int height = width * aspectY / aspectX;
            if (height > source.getHeight()) {
                height = source.getHeight();
                width = height * aspectX / aspectY;
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            // Scales both axes independently, so output sizes whose ratio differs from
            // aspectX:aspectY stretch the image.
            Bitmap scaled = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);

            // Writes over the source file, so after success the uncropped image is gone.
            FileOutputStream out = new FileOutputStream(path);
            try {
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            setResult(RESULT_OK, new Intent().putExtra("image-path", path));
        } catch (Exception e) {
            if (Constants.SHOW_LOG) Log.e(Constants.TAG, "CropImage failed: " + e.getMessage());
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
