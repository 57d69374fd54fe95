/*
 * Follows the photo pick flow that the native side starts with a PHOTO_PICK message. The activity
 * opens a gallery pick, turns the returned image into a CropImage request, and hands either the
 * cropped bitmap or a cancel to native hooks that the shadow records. Tests play the part of the
 * gallery and the cropper by feeding results back to LxDRestaurant in the order the app started
 * them.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LxPhotoPickTest.ShadowLxDRestaurant.class})
public class LxPhotoPickTest {
    @Implements(LxDRestaurant.class)
    public static class ShadowLxDRestaurant extends ShadowActivity {
        /**
         * Collects each bitmap passed to the native pick hook and counts cancels; both are static
         * and reset in setUp.
         */
        static List<Bitmap> photos = new ArrayList<>();
        static int canceled;
        @Implementation protected static void nativeOnPickPhoto(Bitmap b) { photos.add(b); }
        @Implementation protected static void nativeOnPickPhotoCanceled() { canceled++; }
    }

    private LxDRestaurant activity;

    @Before
    public void setUp() {
        ShadowLxDRestaurant.photos.clear();
        ShadowLxDRestaurant.canceled = 0;
        activity = Robolectric.buildActivity(LxDRestaurant.class).setup().get();
    }

    /** Asks for a photo as the native side does and returns the gallery intent. */
    private Intent pick() {
        // The message is handled on the main looper, so idling is needed before the gallery intent
        // is recorded.
        LxCocos2dxGLSurfaceView.sendJNIMessage(LxCocos2dxGLSurfaceView.PHOTO_PICK);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        return pick;
    }

    /** Returns a picked 1000 x 600 image to the gallery request; gives the crop intent. */
    private Intent pickImage() throws Exception {
        Intent pick = pick();
        // A real PNG file in the cache directory gives the app a readable URI, as a gallery would
        // return.
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // 1000 x 600 is not square, so a 320 x 320 result shows the image was both squared and
            // scaled.
            Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Receiving the picked image makes the app start CropImage for a result, which is read
        // back here.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        return crop;
    }

    @Test
    public void pickedPhotoIsCroppedTo320Square() throws Exception {
        Intent crop = pickImage();
        // Running CropImage with the app's own intent produces its result code and intent, which
        // are then returned to the game as the crop answer.
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLxDRestaurant.photos.size());
        assertEquals(320, ShadowLxDRestaurant.photos.get(0).getWidth());
        assertEquals(320, ShadowLxDRestaurant.photos.get(0).getHeight());
        assertEquals(0, ShadowLxDRestaurant.canceled);
    }

    @Test
    public void cancelledPickOrCropIsReported() throws Exception {
        // A cancelled gallery pick is counted without the looper being idled first.
        shadowOf(activity).receiveResult(pick(), Activity.RESULT_CANCELED, null);
        assertEquals(1, ShadowLxDRestaurant.canceled);
        shadowOf(activity).receiveResult(pickImage(), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling at the crop step counts as a second cancel and delivers no photo.
        assertEquals(2, ShadowLxDRestaurant.canceled);
        assertTrue(ShadowLxDRestaurant.photos.isEmpty());
    }
}
