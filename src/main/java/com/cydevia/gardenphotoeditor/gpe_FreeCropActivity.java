/*
 * Free-form crop screen that takes the bitmap in ImageHolder.croppedBitmap, scales it to the
 * screen, and hosts a CropView where the traced points collect in the static CropView.points. On
 * Done, applyCrop fills that path as a blurred mask on a screen-sized bitmap and composites the
 * image into it. It keeps either the inside or the outside of the path, as
 * CropView.shouldKeepInside decides, and shows the result in ourImage. saveImage then captures
 * rootLayout into ImageHolder.bitmap and opens gpe_ImageEditActivity, after an interstitial when
 * the flags call for one. Reset and rotate rebuild the CropView from the current bitmap.
 */
package com.cydevia.gardenphotoeditor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

public class gpe_FreeCropActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Working image: scaled once in onCreate, replaced by each rotation, and used by setupCropView
     * for the container size.
     */
    private Bitmap bitmap;
    private CropView cropView;
    private int screenHeight, screenWidth, imageWidth, imageHeight;
    private RelativeLayout cropContainer, closeView;
    /**
     * Static flag set true on Done; nothing in this class sets it back to false.
     */
    public static boolean doneClicked;
    public RelativeLayout rootLayout;
    public ProgressDialog progressDialog;
    public ImageView ourImage;
    private LinearLayout resetLayout, doneLayout, rotateLayout;
    private TextView resetText, doneText, rotateText;
    private ImageView resetIcon, doneIcon, rotateIcon, showImage, closeImage;

    /**
     * Builds a new bitmap through a rotation matrix with filtering. A 90 degree turn swaps the
     * sides, so 400x300 becomes 300x400.
     */
    public static Bitmap rotateBitmap(Bitmap original, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
    }

    /**
     * Always set to 90 before use, so each rotate tap turns the current bitmap a further quarter
     * turn rather than setting an absolute angle.
     */
    int rotation = 0;

    private void initViews() {
        cropContainer = findViewById(R.id.crop_it);
        resetLayout = findViewById(R.id.reset);
        resetLayout.setOnClickListener(this);
        doneLayout = findViewById(R.id.done);
        doneLayout.setOnClickListener(this);
        closeView = findViewById(R.id.closeView);
        closeView.setOnClickListener(this);
        closeImage = findViewById(R.id.CloseView);
        showImage = findViewById(R.id.show);
        ourImage = findViewById(R.id.our_image);
        rotateLayout = findViewById(R.id.rotate);
        rotateLayout.setOnClickListener(this);
        rootLayout = findViewById(R.id.rootRelative);
        // Kept invisible until Done makes it visible.
        rootLayout.setVisibility(View.INVISIBLE);
        resetText = findViewById(R.id.tv_reset);
        resetIcon = findViewById(R.id.iv_reset);
        doneText = findViewById(R.id.tv_done);
        doneIcon = findViewById(R.id.iv_done);
        rotateText = findViewById(R.id.tv_rotate);
        rotateIcon = findViewById(R.id.iv_rotate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpe_activity_free_crop);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AdHelper.getInstance().loadInterstitial(gpe_FreeCropActivity.this, gpe_SplashScreen.admobFullId, gpe_SplashScreen.fbFullAdId);

        // Must be set before this activity starts; getWidth is called on it a few lines below.
        bitmap = ImageHolder.croppedBitmap;

        initViews();

        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();

        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Available area is the screen width minus a 1 dp margin and the height minus 60 dp. At
        // density 3 on a 1080x2340 screen, that gives 1077 by 2160 px.
        final float scale = getResources().getDisplayMetrics().density;
        final int upActionBarHeight = (int) (60 * scale);
        int leftRightMargin = (int) (1 * scale);
        int availableWidth = screenWidth - leftRightMargin;
        int availableHeight = screenHeight - upActionBarHeight;

        // Enlarges only when both sides are strictly smaller than the area; any other size goes to
        // the shrinking loop.
        if( imageWidth < availableWidth && imageHeight < availableHeight)
        {
            // Grows both sides by 10% per step while the grown width stays more than 20 px under
            // the available width and the grown height stays under it. Example: 300x200 with 1079
            // px available width gives 330x220, 363x242 and so on; the int cast truncates each step.
            while (availableWidth-20 > (int)(imageWidth * 1.1) && availableHeight > (int)(imageHeight * 1.1))
            {
                imageWidth = (int)(imageWidth * 1.1);
                imageHeight = (int)(imageHeight * 1.1);
                System.out.println("mImageWidth"+imageWidth+"mImageHeight"+imageHeight);
            }

            bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);
            System.out.println("mImageWidth"+imageWidth+"mImageHeight"+imageHeight);
        }
        else
        {

            // Shrinks both sides by 10% per step until both fit, truncating each time. Example
            // with 1077x2160 available: 2000x1500 steps through 1800x1350, 1620x1215, 1458x1093,
            // 1312x983 and 1180x884, then stops at 1062x795.
            while (imageWidth > availableWidth || imageHeight > availableHeight)
            {
                imageWidth = (int) (imageWidth * .9);
                imageHeight = (int) (imageHeight * .9);
                System.out.println("mImageWidth"+imageWidth+"mImageHeight"+imageHeight);
            }

            // An image that already fits in one side and matches the other exactly skips the loop
            // and is rescaled to its own size.
            bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);

            System.out.println("mImageWidth"+imageWidth+"mImageHeight"+imageHeight);
        }

        setupCropView();

    }

    /**
     * Shows a progress dialog, then runs the capture and navigation 100 ms later on the main
     * thread's looper, after the current click handling has returned.
     */
    private void saveImage() {
        progressDialog = ProgressDialog.show(gpe_FreeCropActivity.this, "Please Wait", "Image is saving");
        int delay = 100;

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if(gpe_SplashScreen.admobAd ==1){
                    AdHelper.getInstance().showInterstitial(gpe_FreeCropActivity.this, new AdHelper.AdCallback() {
                        @Override
                        public void onAdClosed() {
                            // The capture holds ourImage with the composited crop. Clearing
                            // ourImage and rebuilding the CropView afterwards leaves this screen
                            // ready for a new crop when the user comes back.
                            ImageHolder.bitmap = captureView(rootLayout);
                            startActivity(new Intent(gpe_FreeCropActivity.this,gpe_ImageEditActivity.class));
                            ourImage.setImageBitmap(null);
                            setupCropView();
                        }
                    });
                } else if(gpe_SplashScreen.fbAd !=1){
                    ImageHolder.bitmap = captureView(rootLayout);
                    startActivity(new Intent(gpe_FreeCropActivity.this,gpe_ImageEditActivity.class));
                    ourImage.setImageBitmap(null);
                    setupCropView();
                } else{

                    AdHelper.getInstance().showInterstitial(gpe_FreeCropActivity.this, new AdHelper.AdCallback() {
                        @Override
                        public void onAdClosed() {
                            ImageHolder.bitmap = captureView(rootLayout);
                            startActivity(new Intent(gpe_FreeCropActivity.this,gpe_ImageEditActivity.class));
                            ourImage.setImageBitmap(null);
                            setupCropView();
                        }
                    });

                }
                // Dismissed right after the ad call is started, not after onAdClosed, so the
                // dialog can close before navigation.
                progressDialog.dismiss();
            }
        }, delay);
    }

    /**
     * Renders the view at its current laid-out size into an ARGB_8888 bitmap. A view with zero
     * width or height makes createBitmap throw.
     */
    public Bitmap captureView(View v) {
        Bitmap screenshot;
        screenshot = Bitmap.createBitmap(v.getWidth(),v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        v.draw(canvas);
        return screenshot;
    }

    /**
     * Sizes the container to the bitmap, so the CropView and the bitmap drawn at 0,0 in applyCrop
     * share the same pixel size.
     */
    public void setupCropView() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropContainer.getLayoutParams();
        params.height = bitmap.getHeight();
        params.width = bitmap.getWidth();
        cropContainer.setLayoutParams(params);

        cropView = new CropView(gpe_FreeCropActivity.this, bitmap);
        // Each call replaces the container's earlier CropView with the new one.
        cropContainer.removeAllViews();
        cropContainer.addView(cropView);

    }

    public void applyCrop(boolean keepInside) {
        System.out.println("ImageCrop=-=-=-=-=-");

        // Screen-sized, so any scaled bitmap fits. Pixels outside the bitmap stay transparent in
        // both modes, because only the bitmap is drawn as source.
        Bitmap finalBitmap = Bitmap.createBitmap(screenWidth, screenHeight, bitmap.getConfig());
        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint();

        //=========== Apply blur on borders ===========
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);

        Path path = new Path();
        // Points are joined in their recorded order. The default fill style closes the shape
        // implicitly, so the last point links back to the first.
        for (int i = 0; i < CropView.points.size(); i++) {
            if (i == 0) path.moveTo(CropView.points.get(i).x, CropView.points.get(i).y);
            else path.lineTo(CropView.points.get(i).x, CropView.points.get(i).y);
        }
        System.out.println("points" + CropView.points.size());
        // Draws the mask in the paint's default opaque colour; only its blurred alpha matters to
        // the next step.
        canvas.drawPath(path, paint);

        // SRC_IN keeps bitmap pixels where the mask is, inside the path; SRC_OUT keeps them where
        // the mask is not, outside the path.
        if(keepInside){
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }

        // Drawn at 0,0, so the points must be in the bitmap's pixel coordinates for the mask to
        // line up.
        canvas.drawBitmap(bitmap, 0f, 0f, paint);

        ourImage.setImageBitmap(finalBitmap);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.closeView:
                // Hides only the close view; the crop state is left as it is.
                closeView.setVisibility(View.GONE);
                break;

            case R.id.reset:

                // Reset keeps any rotation, because bitmap is not restored to the original; only
                // the shown result and the traced view are rebuilt.
                ourImage.setImageBitmap(null);
                setupCropView();
                break;

            case R.id.rotate:
                rotation = 90;
                bitmap = rotateBitmap(bitmap, rotation);
                ourImage.setImageBitmap(null);
                setupCropView();
                break;

            case R.id.done:
                doneClicked = true;
                rootLayout.setVisibility(View.VISIBLE);

                // With no points, only a snackbar appears and nothing is saved, although
                // rootLayout has already been made visible above.
                if (CropView.points.size() == 0) {
                    Snackbar sn = Snackbar.make(rootLayout, "Please Crop it", Snackbar.LENGTH_SHORT);
                    View snView = sn.getView();
                    TextView tv = snView.findViewById(R.id.snackbar_text);
                    tv.setTextColor(Color.WHITE);
                    sn.show();
                } else {
                    // The crop mode is read from CropView's static state at the moment Done is
                    // pressed.
                    boolean keepInside = CropView.shouldKeepInside();
                    System.out.println("keepInside" + keepInside);
                    applyCrop(keepInside);
                    saveImage();
                }
                break;
        }

    }
}
