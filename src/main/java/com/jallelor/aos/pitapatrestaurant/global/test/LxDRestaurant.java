/*
 * Hosts the Cocos2d-x game activity and links it to Android services. onCreate stores a static
 * self-reference and initializes the platform helpers in a fixed order. onCreateView stores a
 * static GL surface that this class and other classes use to queue native callbacks onto the GL
 * thread. A photo pick goes from the gallery to a temp file, then to the crop activity, and the
 * decoded, downscaled Bitmap is handed to native code. Runtime permissions are requested one at a
 * time through LxPermissionUtil's index, and native code is told once all are granted.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.LocaleList;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.jallelor.aos.pitapatrestaurant.global.test.util.APIInterface;
import com.jallelor.aos.pitapatrestaurant.global.test.util.LxFirebasePushMessage;
import com.jallelor.aos.pitapatrestaurant.global.test.util.LxLifecycleObserver;
import com.jallelor.aos.pitapatrestaurant.global.test.util.LxLocalPushMessage;
import com.jallelor.aos.pitapatrestaurant.global.test.util.LxPermissionUtil;
import com.jallelor.aos.pitapatrestaurant.global.test.util.RetroFitClient;
import com.google.firebase.FirebaseApp;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LxDRestaurant extends Cocos2dxActivity{
    public static final String TAG = "LxDRestaurant";
    /**
     * Set first thing in onCreate; static helpers here and in the manager classes reach the
     * activity through it, so they need onCreate to have run.
     */
    public static LxDRestaurant ms_LxDRestaurant = null;

    /**
     * Compared with the result of nativeGetServerType; when the two match, SendRetrofit sends
     * nothing.
     */
    private final static int SERVER_TYPE_REAL = 4;

    private static native int nativeGetServerType();
    public static native void nativeExitGame();

    /* pick photo */

    private static native void nativeOnPickPhoto(Bitmap bitmap);
    private static native void nativeOnPickPhotoCanceled();

    /**
     * onActivityResult tells the gallery and crop results apart by these request codes.
     */
    private final int REQUEST_CODE_GALLERY      = 0x13;
    private final int REQUEST_CODE_CROP_IMAGE   = 0x15;
    /**
     * Created in onCreateView; its queueEvent is how Java callbacks, here and in other classes,
     * run native methods on the GL thread.
     */
    public static LxCocos2dxGLSurfaceView m_glSurfaceView = null;
    /**
     * Stays non-null while the exit dialog is up, so showAlertExitGame can use it as a guard
     * against opening a second dialog.
     */
    private AlertDialog.Builder ms_exitBuilder = null;
    APIInterface m_apiInterface_retrofit;

    /**
     * Created lazily on the first pick and kept afterwards; the gallery step writes the picked
     * image here, the crop step reads this path, and the crop result deletes the file after
     * decoding.
     */
    private File m_fileTemp = null;

    static {
        // Runs once when the class loads, so that every native method declared here can bind.
        System.loadLibrary("LxDRestaurant");
    }

    public static native void nativePermissionsCheckResult();

    public static void consumeProcess() {
        LxInappBillingManager.getInstance().consumeProcess();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Assigned before the SDK setup below, because those calls read the activity through this
        // field, as initFacebook does.
        ms_LxDRestaurant = this;

        // Lets this thread do disk and network I/O without StrictMode penalties.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        LxLocalPushMessage.getInstance().init(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LxLifecycleObserver());
        LxFacebookManager.initFacebook();
        LxAppsFlyerManager.init(getApplicationContext());
        // Must precede initFirebaseAnalytics, which creates the analytics instance only when
        // FirebaseApp.getApps is not empty.
        FirebaseApp.initializeApp(getApplicationContext());
        LxFirebaseManager.initFirebaseAnalytics();           // firebaseAnalytics 초기화
        LxFirebaseManager.getFirebaseDynamicLinks();
        LxGoogleManager.initGoogleSignInClient();
        LxGoogleManager.createGoogleHandler();
        LxGooglePlayService.createPlayServiceHandler();
        LxGooglePlayService.createGoogleApiClient();
        LxIgaworksHelper.initialize();
        LxFirebasePushMessage.setToken();
        LxAdmobHelper.ump_initialize();
        LxPlatformManager.initReviewPopup();

        LxInappBillingManager.getInstance().initInappManager(getApplicationContext());

        LxPermissionUtil.setPermissions();

        // Google Play Game Services init
        GPGSController.initialize(this);

        //Retrofit
        m_apiInterface_retrofit = RetroFitClient.getClient().create(APIInterface.class);
        // Relies on the Retrofit client created on the line above.
        SendRetrofit("Start", getApplicationContext().getPackageName() + " " + Build.MODEL);
    }

    /**
     * Posts one log entry asynchronously; the response is ignored and a failed call is cancelled.
     * Nothing is sent when the server type equals SERVER_TYPE_REAL.
     */
    public void SendRetrofit(String _Index, String _text) {
        if(getCurrentServerType() == SERVER_TYPE_REAL)
            return;

        Call<String> call = m_apiInterface_retrofit.postLog(_Index, _text);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                call.cancel();
            }
        });
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView(){
        m_glSurfaceView = new LxCocos2dxGLSurfaceView(this);
        Cocos2dxGLSurfaceView.hideSystemUI();

        // Asks for 5/6/5 red, green and blue bits, no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        m_glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return m_glSurfaceView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LxIgaworksHelper.onDestroy();
    }

    public void paymentStart(String strProductID) {
        LxInappBillingManager.getInstance().purchase(strProductID, this);
    }
    public void consumePurchase(String transactionID){
        LxInappBillingManager.getInstance().consumePurchase(transactionID);
    }
    public void consumeCheck(String _sku) {LxInappBillingManager.getInstance().consumeCheck(_sku);}

    /**
     * First step of a photo pick: the temp file goes under the app's DCIM files directory when
     * external storage is mounted, or else under the external cache directory. The result comes
     * back in onActivityResult as REQUEST_CODE_GALLERY.
     */
    public void pickPhotoFromAlbum() {
        try {
            if (this.m_fileTemp == null){
                if( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ){
                    this.m_fileTemp = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), "temp_photo.jpg" );
                }else{
                    this.m_fileTemp = new File(getExternalCacheDir(), "temp_photo.jpg" );
                }
            }

            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");

            startActivityForResult( i, REQUEST_CODE_GALLERY);
        } catch (ActivityNotFoundException e){
            // Reached when no installed app can handle the pick intent.
            Toast.makeText(this, "Your device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
     * caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int length;
        while ((length = input.read(buffer)) != -1) {
            output.write(buffer,0, length);
        }
    }

    /**
     * Opens the cropper on the temp file with a square 3:3 aspect and a 320x320 output.
     */
    private void startCropImage(){
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra(CropImage.IMAGE_PATH, this.m_fileTemp.getPath());
        intent.putExtra(CropImage.SCALE, true);

        intent.putExtra(CropImage.ASPECT_X, 3);
        intent.putExtra(CropImage.ASPECT_Y, 3);
        intent.putExtra(CropImage.OUTPUT_X, 320);
        intent.putExtra(CropImage.OUTPUT_Y, 320);

        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
                if (resultCode == RESULT_OK) {
                    // Copies the picked content into m_fileTemp so the cropper can work on a file
                    // path. Any failure is reported to native as a cancel; both streams are closed
                    // either way.
                    try {
                        try (InputStream inputStream	= getContentResolver().openInputStream(data.getData());
                             FileOutputStream fileOutputStream = new FileOutputStream(this.m_fileTemp)) {
                            copyStream(inputStream, fileOutputStream);
                        }

                        startCropImage();
                    }catch (Exception e) {
                        Log.e(TAG, "Error while creating temp file", e);
                        nativeOnPickPhotoCanceled();
                    }
                }else if (resultCode == RESULT_CANCELED) {
                    nativeOnPickPhotoCanceled();
                }
                break;

            case REQUEST_CODE_CROP_IMAGE:
                if (resultCode == RESULT_OK) {
                    // With no path in the result the method returns at once, so native code gets
                    // no callback and the Google and Facebook forwarding at the end is skipped as
                    // well.
                    final String path = data.getStringExtra(CropImage.IMAGE_PATH);
                    if (path == null){
                        return;
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // Decoded as ARGB_8888 before the temp file is deleted; m_fileTemp keeps its
                    // path, so the next pick writes to the same location again.
                    final Bitmap bitmap = BitmapFactory.decodeFile(this.m_fileTemp.getPath(), options);
                    this.m_fileTemp.delete();

                    // Scale the picked photo down so its longer side is at most 320 px
                    m_glSurfaceView.queueEvent(() -> {
                        int nWidth = bitmap.getWidth();
                        int nHeight = bitmap.getHeight();
                        int nMaxSize = Math.max(nWidth, nHeight);

                        // This check runs on the GL thread, so nativeOnPickPhoto is called there;
                        // a bitmap whose longer side is already 320 px or less is passed on
                        // unscaled.
                        if (nMaxSize <= 320) {
                            nativeOnPickPhoto(bitmap);
                            return;
                        }

                        // Example: 640x480 gives a ratio of 320/640 = 0.5, so the result is
                        // 320x240; each *= truncates the float product back to an int.
                        float fRatio = 320 / (float)nMaxSize;
                        nWidth *= fRatio;
                        nHeight *= fRatio;
                        nativeOnPickPhoto(Bitmap.createScaledBitmap(bitmap, nWidth, nHeight, true));
                    });
                }else if (resultCode == RESULT_CANCELED) {
                    nativeOnPickPhotoCanceled();
                }else{
                    // Any result code other than OK or CANCELED is also reported as a cancel.
                    nativeOnPickPhotoCanceled();
                }
                break;
        }
        // Each request code reaches these two handlers, including the gallery and crop codes
        // handled above.
        LxGoogleManager.onGoogleActivityResult(requestCode, resultCode, data) ;
        LxFacebookManager.onFacebookActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "LxDRestaurant onStart");
        LxGooglePlayService.playGameOnStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "LxDRestaurant onStop");
        LxGooglePlayService.playGameOnStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "LxDRestaurant onResume");
        LxAdmobHelper.onResume();
        LxIgaworksHelper.onResume();
        LxFirebaseManager.getFirebaseDynamicLinks();

        // The flag is set outside this class; when it is set, one permission check runs on this
        // resume and the flag is then cleared.
        if(LxPermissionUtil.m_bResumeCheckPermission)
        {
            permissionsCheck();
            LxPermissionUtil.m_bResumeCheckPermission = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LxAdmobHelper.onPause();
        LxIgaworksHelper.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
        {
            // Hides the system bars again each time the window gets focus back, for example after
            // a dialog or another activity closes.
            Cocos2dxGLSurfaceView.hideSystemUI();
        }
    }

    public void exitGame()
    {
        // Queued so that the native exit runs on the GL thread.
        m_glSurfaceView.queueEvent(LxDRestaurant::nativeExitGame);
    }

    public void showAlertExitGame()
    {
        if(ms_exitBuilder != null)
            return;

        ms_exitBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        ms_exitBuilder.setTitle(R.string.exit_game_title);
        ms_exitBuilder.setIcon(R.drawable.icon);
        ms_exitBuilder.setMessage(R.string.exit_game);
        // The positive button is labelled button_no and only clears the guard; the negative
        // button, labelled button_yes, exits the game and leaves the guard set. Cancelling the
        // dialog also clears the guard.
        ms_exitBuilder.setPositiveButton(R.string.button_no,
                (dialog, which) -> ms_exitBuilder = null);
        ms_exitBuilder.setNegativeButton(R.string.button_yes,
                (dialog, which) -> exitGame());
        AlertDialog alertDialog = ms_exitBuilder.create();
        alertDialog.setOnCancelListener(dialog -> ms_exitBuilder = null);
        alertDialog.show();
    }

    public void playVideo()
    {
        System.out.println("Play Video");
        Intent intent = new Intent();
        intent.setClass(this, LxVideoPlay.class);
        startActivity(intent);
    }

    /**
     * Asks native code on every call; the value is not cached.
     */
    public static int getCurrentServerType() { return nativeGetServerType(); }

    public static String getDeviceLang(){
        Log.d(TAG, "getDeviceLang");
        // Reads the configuration's primary locale and returns its language code, such as "en".
        Locale locale = LxDRestaurant.ms_LxDRestaurant.getResources().getConfiguration().locale;
        String lang = locale.getLanguage();
        Log.d(TAG, "getDeviceLang lang :" + lang);
        return lang;
    }

    public static String getDeviceCountryCode() {
        Resources res = LxDRestaurant.ms_LxDRestaurant.getApplicationContext().getResources();
        Configuration config = res.getConfiguration();
        LocaleList loc_list = config.getLocales();
        // Takes the first entry, which is the user's top-priority locale; the result is empty when
        // that locale has no country.
        String countryCode = loc_list.get(0).getCountry();
        return countryCode;
    }

    public static void permissionsCheck() { LxPermissionUtil.permissionsCheck(); }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Permissions are requested one at a time by PERMISSION_INDEX under LxPermissionUtil.REQUEST_CODE.
        if (requestCode == LxPermissionUtil.REQUEST_CODE)
        {   // Request code와 일치하는지 확인
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // 승인된 경우 => 다음 권한 체크
                LxPermissionUtil.PERMISSION_INDEX++;
                // Example with two permissions: the first grant moves the index to 1 and requests
                // the second one; the second grant makes the index 2, which reaches the size of 2,
                // so the index is reset to 0 and native code is told on the GL thread.
                if(LxPermissionUtil.PERMISSION_INDEX >= LxPermissionUtil.m_listPermissions.size())
                {
                    //최종
                    LxPermissionUtil.PERMISSION_INDEX = 0;
                    m_glSurfaceView.queueEvent(LxDRestaurant::nativePermissionsCheckResult);
                    return;
                }
                permissionsCheck();
            } else {   // 거부된 경우
                // Request permission
                boolean blRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(LxDRestaurant.ms_LxDRestaurant, LxPermissionUtil.m_listPermissions.get(LxPermissionUtil.PERMISSION_INDEX));
                if (blRequestPermission == false)
                   LxPermissionUtil.showRequestAgainDialog();
                else
                    LxDRestaurant.permissionsCheck();
            }
        } else
        {
            // Results under other request codes get the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
