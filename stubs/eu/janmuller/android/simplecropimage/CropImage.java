/*
 * No crop frame is shown and the user picks nothing: the area is always the centred one.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the simple crop image library's CropImage activity (the eu.janmuller library is not
 * served): no UI. It crops the image at IMAGE_PATH to the ASPECT_X:ASPECT_Y rectangle around its
 * centre, scales it to OUTPUT_X x OUTPUT_Y when SCALE is set, writes it back as JPEG and finishes
 * with RESULT_OK and IMAGE_PATH. An unreadable or unwritable file finishes with RESULT_CANCELED.
 */
public class CropImage extends Activity {
    private static final String TAG = "CropImage";
    public static final String IMAGE_PATH = "image-path";
    public static final String SCALE = "scale";
    public static final String ASPECT_X = "aspectX";
    public static final String ASPECT_Y = "aspectY";
    public static final String OUTPUT_X = "outputX";
    public static final String OUTPUT_Y = "outputY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String path = intent.getStringExtra(IMAGE_PATH);
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            finish();
            return;
        }

        // The largest aspectX:aspectY rectangle that fits, centred.
        int width = source.getWidth();
        int height = source.getHeight();
        int aspectX = intent.getIntExtra(ASPECT_X, width);
        int aspectY = intent.getIntExtra(ASPECT_Y, height);
        int cropWidth = width;
        // With a 400x300 image and aspect 1:1, the height of 400 exceeds 300, so the crop becomes
        // 300x300 starting at x 50, y 0; without aspect extras the whole image is kept.
        int cropHeight = width * aspectY / aspectX;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * aspectX / aspectY;
        }
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2,
                (height - cropHeight) / 2, cropWidth, cropHeight);
        if (intent.getBooleanExtra(SCALE, false)) {
            cropped = Bitmap.createScaledBitmap(cropped, intent.getIntExtra(OUTPUT_X, cropWidth),
                    intent.getIntExtra(OUTPUT_Y, cropHeight), true);
        }

        try (FileOutputStream out = new FileOutputStream(path)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + path, e);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
        finish();
    }
}
