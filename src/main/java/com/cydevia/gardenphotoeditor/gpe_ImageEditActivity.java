/*
 * An editing screen that layers a background, a "suit" overlay and the user's photo inside
 * mainFrame and then passes a snapshot of that frame to the next screen. onCreate reads the
 * picture from ImageHolder.bitmap into the static sourceBitmap, scales it into a canvas sized from
 * the static viewWidth and viewHeight, and shows it in photoView. Two radio buttons decide which
 * of photoView and suitView gets an ImageTouchListener, and the flip button acts on that same
 * view. Toolbar taps toggle the two thumbnail lists, open the eraser with request code 1, or save.
 * When the eraser returns, onActivityResult scales sourceBitmap again.
 */
package com.cydevia.gardenphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.cydevia.gardenphotoeditor.touch.ImageTouchListener;

import java.util.ArrayList;

public class gpe_ImageEditActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView backgroundView;
    ImageView suitView;
    ImageView photoView;
    GridView suitList;
    gpe_HorizontalListView backgroundList;
    ImageView eraserButton;
    ImageView flipButton;
    ImageView suitButton;
    ImageView backgroundButton;
    ImageView saveButton;
    RadioButton suitRadio;
    RadioButton photoRadio;
    /**
     * Rebuilt by setupFrames on each suit-button tap; the grid's click handler looks items up in
     * it by position.
     */
    ArrayList<FrameItem> frameItems;
    ArrayList<BackgroundItem> backgroundItems;
    /**
     * Public and static, so other classes can read them; onCreate sets them before the first call
     * to scaleSourceBitmap, which depends on them.
     */
    public static int viewHeight;
    public static int viewWidth;
    FrameLayout mainFrame;
    /**
     * Static and shared: set from ImageHolder.bitmap in onCreate and read again by
     * scaleSourceBitmap on each rebuild.
     */
    public static Bitmap sourceBitmap;
    /**
     * The scaled photo shown in photoView, replaced on each rebuild.
     */
    private Bitmap photoBitmap;
    /**
     * Holds a horizontally mirrored copy of photoBitmap, made on each rebuild.
     */
    private Bitmap processedBitmap;
    /**
     * Display size in pixels, read from DisplayMetrics in onCreate.
     */
    private int screenHeight;
    private int screenWidth;
    // true while the photo shows its original orientation
    private boolean photoShowsOriginal = true;
    // true while the suit shows its original orientation
    private boolean suitShowsOriginal = true;

    /**
     * A single listener serves all five toolbar buttons registered in bindViews, and the clicked
     * view's id picks the action.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.eraser:
                // All three branches end the same way: the lists are hidden and the eraser opens
                // with request code 1. When an ad is shown, this happens only in onAdClosed, after
                // the ad.
                if (gpe_SplashScreen.admobAd == 1) {
                    // The eraser opens from inside the callback, so it starts only once AdHelper
                    // calls onAdClosed.
                    AdHelper.getInstance().showInterstitial(this, new AdHelper.AdCallback() {

                        @Override
                        public void onAdClosed() {
                            hideLists();
                            startActivityForResult(
                                    new Intent(gpe_ImageEditActivity.this,
                                            gpe_EraseActivity.class), 1);

                        }
                    });
                } else {
                    if (gpe_SplashScreen.fbAd == 1) {
                        AdHelper.getInstance().showInterstitial(this, new AdHelper.AdCallback() {

                            @Override
                            public void onAdClosed() {
                                hideLists();
                                startActivityForResult(
                                        new Intent(gpe_ImageEditActivity.this,
                                                gpe_EraseActivity.class), 1);

                            }
                        });
                    } else {
                        hideLists();
                        startActivityForResult(
                                new Intent(this,
                                        gpe_EraseActivity.class), 1);
                    }
                }
                break;
            // Flip acts only on the view whose radio button is checked. If neither is checked, it
            // only hides the lists.
            case R.id.flip:
                hideLists();

                if (photoRadio.isChecked()) {

                    // Each view keeps its own flag. A rotationY of 180 mirrors the view, and 360
                    // renders the same as 0.
                    if (!photoShowsOriginal) {
                        photoView.setRotationY(360);
                        photoShowsOriginal = true;
                    } else {
                        photoView.setRotationY(180);
                        photoShowsOriginal = false;
                    }
                } else if (suitRadio.isChecked()) {

                    if (!suitShowsOriginal) {
                        suitView.setRotationY(360);
                        suitShowsOriginal = true;
                    } else {
                        suitView.setRotationY(180);
                        suitShowsOriginal = false;
                    }
                }
                break;
            case R.id.suit:

                // The other list is hidden first, so at most one thumbnail list is visible at a
                // time.
                backgroundList.setVisibility(View.GONE);

                if (suitList.getVisibility() == View.VISIBLE) {
                    suitList.setVisibility(View.GONE);
                } else {
                    suitList.setVisibility(View.VISIBLE);
                }
                // Each tap builds a fresh item list and adapter, including the tap that hides the
                // grid.
                setupFrames();
                break;
            case R.id.backgrond_button:

                suitList.setVisibility(View.GONE);

                if (backgroundList.getVisibility() == View.VISIBLE) {
                    backgroundList.setVisibility(View.GONE);
                } else {
                    backgroundList.setVisibility(View.VISIBLE);
                }
                // Same as for the suit grid: the adapter is rebuilt on every tap, whether the list
                // opens or closes.
                setupBackgrounds();
                break;
            case R.id.save:
                hideLists();
                // The capture is stored in the static ImageHolder.editedBitmap, which is how the
                // snapshot reaches gpe_Image_Edit_Activity2; the intent carries no extras.
                ImageHolder.editedBitmap = captureView(mainFrame);
                Intent i = new Intent(gpe_ImageEditActivity.this,
                        gpe_Image_Edit_Activity2.class);
                startActivity(i);
                break;
        }

    }

    /**
     * Returns a new bitmap mirrored left to right; the input is left unchanged.
     */
    private Bitmap flipBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // A scale of -1 on x mirrors horizontally. Bitmap.createBitmap with a matrix brings the
        // mirrored result back into a bitmap of the same width and height.
        matrix.preScale(-1.0f, 1.0f);
        Bitmap mirrored = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        // Sets the bitmap's density to 160 dpi, the platform default, which governs how it scales
        // when drawn to a density-aware canvas or view.
        mirrored.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return mirrored;
    }


    /**
     * Renders the view and all its children into a new ARGB_8888 bitmap the size of the view.
     * Bitmap.createBitmap rejects a zero width or height, so the view must already be laid out.
     */
    private Bitmap captureView(View view) {

        Bitmap temp = Bitmap.createBitmap(
                view.getWidth(), view.getHeight(), Config.ARGB_8888);

        Canvas c = new Canvas(temp);
        // draw paints the current visible state, so hidden children and the views' present
        // rotations and positions appear in the result as they are on screen.
        view.draw(c);

        return temp;

    }

    /**
     * Looks up every view from the layout inflated in onCreate, so it must run after
     * setContentView and before anything touches photoView.
     */
    private void bindViews() {
        mainFrame = findViewById(R.id.main_frame);
        backgroundView = findViewById(R.id.background);
        suitView = findViewById(R.id.image_suit);
        photoView = findViewById(R.id.imagef1_1);

        suitList = findViewById(R.id.suit_list);
        backgroundList = findViewById(R.id.background_list);

        eraserButton = findViewById(R.id.eraser);
        eraserButton.setOnClickListener(this);
        flipButton = findViewById(R.id.flip);
        flipButton.setOnClickListener(this);
        suitButton = findViewById(R.id.suit);
        suitButton.setOnClickListener(this);
        backgroundButton = findViewById(R.id.backgrond_button);
        backgroundButton.setOnClickListener(this);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);

        suitRadio = findViewById(R.id.suitradio);
        photoRadio = findViewById(R.id.photoradio);
        // The photo radio is checked before any change listener is attached, so no listener fires
        // here. That is why the touch listener is added to photoView directly on the next line.
        photoRadio.setChecked(true);
        photoView.setOnTouchListener(new ImageTouchListener());

        photoRadio
                .setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        // Only the newly checked side does anything. Unchecking the other radio
                        // calls that radio's listener with isChecked false, which is ignored, so
                        // the two never keep toggling each other.
                        if (isChecked) {
                            photoView.setOnTouchListener(new ImageTouchListener());
                            suitRadio.setChecked(false);
                            // Removing the other view's touch listener means only the selected
                            // layer answers touches.
                            suitView.setOnTouchListener(null);
                        }
                    }
                });
        suitRadio.setOnCheckedChangeListener(
                new RadioButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        if (isChecked) {
                            suitView.setOnTouchListener(new ImageTouchListener());
                            photoRadio.setChecked(false);
                            photoView.setOnTouchListener(null);
                        }
                    }
                });
    }

    /**
     * Pairs each thumbnail with its full image, 21 entries in all, and rebuilds both the list and
     * the adapter on every call.
     */
    private void setupBackgrounds() {
        backgroundItems = new ArrayList<>();
        backgroundItems.add(new BackgroundItem(R.drawable.imgthumb1,
                R.drawable.img1));
        backgroundItems.add(new BackgroundItem(R.drawable.imgthumb2,
                R.drawable.img2));
        backgroundItems.add(new BackgroundItem(R.drawable.imgthumb3,
                R.drawable.img3));
        backgroundItems.add(new BackgroundItem(R.drawable.imgthumb4,
                R.drawable.img4));
        backgroundItems.add(new BackgroundItem(R.drawable.imgthumb5,
                R.drawable.img5));
        backgroundItems.add(new BackgroundItem(R.drawable.imgthumb6,
                R.drawable.img6));
        backgroundItems.add(new BackgroundItem(R.drawable.imgthumb7,
                R.drawable.img7));
        backgroundItems.add(new BackgroundItem(R.drawable.imgthumb8,
                R.drawable.img8));
        backgroundItems.add(new BackgroundItem(R.drawable.imgthumb9,
                R.drawable.img9));
        backgroundItems.add(new BackgroundItem(R.drawable.imgthumb10,
                R.drawable.img10));
        backgroundItems.add(new BackgroundItem(R.drawable.imgthumb11,
                R.drawable.img11));
        backgroundItems.add(new BackgroundItem(R.drawable.imgthumb12,
                R.drawable.img12));
        backgroundItems.add(new BackgroundItem(R.drawable.imgthumb13,
                R.drawable.img13));

        backgroundItems.add(new BackgroundItem(R.drawable.imgthumb14,
                R.drawable.img14));

        backgroundItems.add(new BackgroundItem(R.drawable.imgthumb15, R.drawable.img15));

        backgroundItems.add(new BackgroundItem(R.drawable.imgthumb16,
                R.drawable.img16));

        backgroundItems.add(new BackgroundItem(R.drawable.imgthumb17, R.drawable.img17));
        backgroundItems.add(new BackgroundItem(R.drawable.imgthumb18, R.drawable.img18));
        backgroundItems.add(new BackgroundItem(R.drawable.imgthumb19, R.drawable.img19));
        backgroundItems.add(new BackgroundItem(R.drawable.imgthumb20, R.drawable.img20));
        backgroundItems.add(new BackgroundItem(R.drawable.imgthumb21, R.drawable.img21));


        backgroundList.setAdapter(new BackgroundAdapter(this, backgroundItems));
        backgroundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes backgroundItems directly, because the adapter was built from
                // this same list. Unlike the suit grid, this list stays open after a pick.
                backgroundView.setImageResource(backgroundItems
                        .get(position).getImageResId());

            }
        });

    }

    /**
     * Works the same way as setupBackgrounds, with 13 thumbnail-and-overlay pairs for the suit
     * grid.
     */
    private void setupFrames() {
        frameItems = new ArrayList<>();
        frameItems.add(new FrameItem(R.drawable.thumb_f1, R.drawable.ff1));
        frameItems.add(new FrameItem(R.drawable.thumb_f2, R.drawable.ff2));
        frameItems.add(new FrameItem(R.drawable.thumb_f3, R.drawable.ff3));
        frameItems.add(new FrameItem(R.drawable.thumb_f4, R.drawable.ff4));
        frameItems.add(new FrameItem(R.drawable.thumb_f5, R.drawable.ff5));
        frameItems.add(new FrameItem(R.drawable.thumb_f6, R.drawable.ff6));
        frameItems.add(new FrameItem(R.drawable.thumb_f7, R.drawable.ff7));
        frameItems.add(new FrameItem(R.drawable.thumb_f8, R.drawable.ff8));
        frameItems.add(new FrameItem(R.drawable.thumb_f9, R.drawable.ff9));
        frameItems.add(new FrameItem(R.drawable.thumb_f10, R.drawable.ff10));
        frameItems.add(new FrameItem(R.drawable.thumb_f11, R.drawable.ff11));
        frameItems.add(new FrameItem(R.drawable.thumb_f12, R.drawable.ff12));
        frameItems.add(new FrameItem(R.drawable.thumb_f13, R.drawable.ff13));


        suitList.setAdapter(new FrameAdapter(this, frameItems));
        suitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                suitView.setImageResource(frameItems.get(position)
                        .getImageResId());
                // Picking a suit closes the grid right away.
                suitList.setVisibility(View.GONE);

            }
        });

    }

    private void hideLists() {
        suitList.setVisibility(View.GONE);
        backgroundList.setVisibility(View.GONE);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpe_activity_image_edit);
        // The interstitial is requested when the screen opens, ahead of the eraser taps in onClick
        // that ask AdHelper to show one.
        AdHelper.getInstance().loadInterstitial(this, gpe_SplashScreen.admobFullId, gpe_SplashScreen.fbFullAdId);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This is copied before bindViews and before any scaling, so every later rebuild reads
        // this static field and not ImageHolder.
        sourceBitmap = ImageHolder.bitmap;
        bindViews();

        // This throws a NullPointerException here when no image was placed in
        // ImageHolder.bitmap before this screen opened.
        sourceBitmap.getHeight();
        // These fixed sizes are kept for every rebuild, so a rescale after returning from the
        // eraser gives the photo the size it opened with.
        viewWidth = 1028;
        viewHeight = 2028;
        // ..............Getting Screen Width
        // Height.................................
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // ...............Setting Photo on image
        // view.........................................
        photoBitmap = scaleSourceBitmap();
        processedBitmap = flipBitmap(photoBitmap);
        showPhoto();
    }

    /**
     * The result is 0.8 x 0.7 of viewWidth x viewHeight, and the source is scaled to fit inside it,
     * centred, keeping its aspect ratio. With 1028 x 2028 the bitmap is 822 x 1419, and a square
     * source is drawn 822 x 822 from y = 298.
     */
    private Bitmap scaleSourceBitmap() {
        Bitmap scaleImageBitmap = Bitmap.createBitmap(
                (int) (viewWidth * 0.8), (int) (viewHeight * 0.7),
                Config.ARGB_8888);
        // The smaller of the two ratios makes the whole source fit. For a 2000 x 1000 source,
        // min(822/2000, 1419/1000) = 0.411, so it is drawn 822 x 411.
        float scale = Math.min(scaleImageBitmap.getWidth() / (float) sourceBitmap.getWidth(),
                scaleImageBitmap.getHeight() / (float) sourceBitmap.getHeight());
        // The leftover space is split evenly on both sides. In the 2000 x 1000 case, left = 0 and
        // top = (1419 - 411) / 2 = 504.
        float left = (scaleImageBitmap.getWidth() - sourceBitmap.getWidth() * scale) / 2,
                top = (scaleImageBitmap.getHeight() - sourceBitmap.getHeight() * scale) / 2;
        Canvas canvas = new Canvas(scaleImageBitmap);

        // A null source rect draws the whole bitmap, stretched into the destination rect. The
        // casts truncate the fractions, so an edge may fall short by a pixel.
        canvas.drawBitmap(sourceBitmap, null, new Rect((int) left, (int) top,
                (int) (left + sourceBitmap.getWidth() * scale), (int) (top + sourceBitmap.getHeight() * scale)), new Paint());

        return scaleImageBitmap;
    }

    /**
     * Only photoBitmap is displayed; the view's current rotationY stays as it is across rebuilds.
     */
    private void showPhoto() {
        photoView.setImageBitmap(photoBitmap);
    }

    // Rebuilds the photo when returning from the eraser screen
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Only results for request code 1, the eraser, trigger a rebuild, and resultCode is not
        // checked, so backing out of the eraser also rescales the photo.
        if (reqCode == 1) {

            // Scaling starts again from sourceBitmap with the fixed view sizes, which discards the
            // previous photoBitmap.
            photoBitmap = scaleSourceBitmap();

            processedBitmap = flipBitmap(photoBitmap);
            showPhoto();

        }
    }


}
