/*
 * Erases the background of the shared bitmap gpe_ImageEditActivity.sourceBitmap and writes the
 * result back on save. After the first layout pass, setupEditor stacks two EraseView layers: an
 * editing one on top and a preview one, which is shown only in restore. The mode buttons switch
 * the editing layer between zoom, manual, auto and restore by numeric mode, touch enabling and
 * touch routing. The seek bars feed brush radius, threshold and offset into it. Undo and redo run
 * on the UI thread behind a short progress dialog.
 */
package com.cydevia.gardenphotoeditor;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class gpe_EraseActivity extends AppCompatActivity implements OnClickListener {
    /**
     * Editing layer that every seek bar and mode button drives. It is created in setupEditor, so
     * it is null until the posted setup has run.
     */
    public EraseView mainEditor;
    /**
     * Lower layer set to mode 5 with touch off; only the Restore button makes it visible.
     */
    private EraseView previewEditor;
    public LinearLayout manualButton;
    public LinearLayout autoButton;
    public LinearLayout zoomButton;
    public LinearLayout restoreButton;
    private ImageView backButton;
    private ImageView undoButton;
    private ImageView redoButton;
    private ImageView saveButton;
    private LinearLayout offsetLayout;
    private LinearLayout thresholdLayout;
    private RelativeLayout mainLayout;
    private SeekBar manualOffsetSeekBar, radiusSeekBar, autoOffsetSeekBar, thresholdSeekBar;
    private TextView manualLabel, zoomLabel, autoLabel, restoreLabel;
    private ImageView manualIcon, zoomIcon, autoIcon, restoreIcon;
    /**
     * Panel that slides up when a mode with seek bars is chosen.
     */
    private FrameLayout overlayLayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpe_activity_erase);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        bindViews();

        // Banner ids come from static fields on gpe_SplashScreen.
        AdHelper.getInstance().loadBanner(this, findViewById(R.id.banner_container),
                gpe_SplashScreen.admobBannerId, gpe_SplashScreen.fbBannerId);
    }

    private void bindViews() {
        backButton = findViewById(R.id.iv_Back);
        backButton.setOnClickListener(this);

        saveButton = findViewById(R.id.iv_save);
        saveButton.setOnClickListener(this);

        zoomButton = findViewById(R.id.iv_Zoom);
        zoomButton.setOnClickListener(this);

        restoreButton = findViewById(R.id.iv_Restore);
        restoreButton.setOnClickListener(this);

        autoButton = findViewById(R.id.iv_Auto);
        autoButton.setOnClickListener(this);

        manualButton = findViewById(R.id.iv_Manual);
        manualButton.setOnClickListener(this);

        redoButton = findViewById(R.id.iv_Redo);
        redoButton.setOnClickListener(this);

        undoButton = findViewById(R.id.iv_Undo);
        undoButton.setOnClickListener(this);

        offsetLayout = findViewById(R.id.lay_offset_seek);

        radiusSeekBar = findViewById(R.id.radius_seekbar);
        manualOffsetSeekBar = findViewById(R.id.offset_seekbar);
        thresholdLayout = findViewById(R.id.lay_threshold_seek);
        thresholdSeekBar = findViewById(R.id.threshold_seekbar);
        autoOffsetSeekBar = findViewById(R.id.offset_seekbar1);

        mainLayout = findViewById(R.id.main_rel);
        // Posted so setupEditor runs after the current UI work, when mainLayout normally has the
        // measured width and height that the resize needs.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                setupEditor(gpe_ImageEditActivity.sourceBitmap);
            }
        });

        radiusSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress,
                                          boolean fromUser) {
                // The bar adds 10, so progress 0 gives a radius of 10; the view is redrawn so the
                // new brush size shows at once.
                mainEditor.setBrushRadius(progress + 10);
                mainEditor.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        thresholdSeekBar.setOnSeekBarChangeListener(
                new OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seek, int progress,
                                                  boolean fromUser) {
                        // Same +10 shift as the radius, so progress 20 gives a threshold of 30.
                        mainEditor.setThreshold(seek.getProgress() + 10);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

        // Both offset bars show the offset shifted by 300, so progress 300 puts the brush under
        // the finger.
        OnSeekBarChangeListener offsetListener = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress,
                                          boolean fromUser) {
                mainEditor.setOffset(progress - 300);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        // One listener serves both bars, so the offset is shared by manual, auto and restore. Each
        // mode button copies the current offset back into its bar as offset + 300.
        manualOffsetSeekBar.setOnSeekBarChangeListener(offsetListener);
        autoOffsetSeekBar.setOnSeekBarChangeListener(offsetListener);

        restoreIcon = findViewById(R.id.image_restore);
        restoreLabel = findViewById(R.id.ttrestore);
        zoomIcon = findViewById(R.id.image_zoom);
        zoomLabel = findViewById(R.id.ttzoom);
        autoIcon = findViewById(R.id.image_auto);
        autoLabel = findViewById(R.id.ttauto);
        manualIcon = findViewById(R.id.image_manual);
        manualLabel = findViewById(R.id.tt_manual);
        overlayLayer = findViewById(R.id.bootmlayer);
    }

    private void hideSeekLayouts() {
        offsetLayout.setVisibility(View.GONE);
        thresholdLayout.setVisibility(View.GONE);
    }

    /**
     * Rebuilds both layers from scratch, so any earlier erase state in the old views is dropped
     * when this runs.
     */
    public void setupEditor(Bitmap bmp) {
        mainEditor = new EraseView(this);
        previewEditor = new EraseView(this);

        // The bitmap is sized against mainLayout's current size, which is why this must run after
        // layout.
        Bitmap resized = BitmapUtils.resizeBitmap(bmp,
                mainLayout.getWidth(),
                mainLayout.getHeight());
        mainEditor.setImageBitmap(resized);
        // Starts in mode 0 with touch off, the same state the Zoom button sets, so nothing is
        // erased until a tool is picked.
        mainEditor.setTouchEnabled(false);
        mainEditor.setMode(0);
        mainEditor.invalidate();

        // These calls fire the listeners above, so the offset starts at 200, the brush radius at
        // 28 and the threshold at 30.
        manualOffsetSeekBar.setProgress(500);
        radiusSeekBar.setProgress(18);
        thresholdSeekBar.setProgress(20);

        RelativeLayout parent = findViewById(R.id.main_rel_parent);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                parent.getWidth(), parent.getHeight());

        mainLayout.removeAllViews();
        // Scale is reset to 1 so any scaling left on mainLayout does not apply to the new layers.
        mainLayout.setScaleX(1f);
        mainLayout.setScaleY(1f);
        // Children added later are drawn on top, so the preview goes first and the editing layer
        // covers it.
        mainLayout.addView(previewEditor);
        mainLayout.addView(mainEditor);

        // Parent is fixed to the width and height it has at this moment.
        parent.setLayoutParams(params);

        previewEditor.setMode(5);
        previewEditor.setTouchEnabled(false);
        mainEditor.invalidate();
        previewEditor.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Both animations are built on every click, but only the modes with seek bars start
        // slideUp, moving the panel from 200 px below into place over 500 ms. fillAfter keeps it
        // there.
        TranslateAnimation slideDown = new TranslateAnimation(0, 0, 0, 200);
        TranslateAnimation slideUp = new TranslateAnimation(0, 0, 200, 0);

        switch (v.getId()) {
            case R.id.iv_Zoom:
                hideSeekLayouts();
                previewEditor.setVisibility(View.GONE);
                mainEditor.setTouchEnabled(false);
                // In zoom, touches go to mainLayout's ZoomTouchListener and the editor ignores
                // them; the other modes clear this listener so the editor gets the finger.
                mainLayout.setOnTouchListener(new ZoomTouchListener());
                mainEditor.setMode(0);
                mainEditor.invalidate();
                break;

            case R.id.iv_Manual:
                hideSeekLayouts();
                previewEditor.setVisibility(View.GONE);
                // Copies the current offset into the bar so it shows the same position;
                // setProgress then calls the listener, which writes the same offset back.
                manualOffsetSeekBar.setProgress(mainEditor.getOffset() + 300);
                mainEditor.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                mainEditor.setMode(1);
                mainEditor.invalidate();
                offsetLayout.setVisibility(View.VISIBLE);
                slideUp.setDuration(500);
                slideUp.setFillAfter(true);
                overlayLayer.startAnimation(slideUp);
                break;

            case R.id.iv_Auto:
                hideSeekLayouts();
                previewEditor.setVisibility(View.GONE);
                // Auto shows the threshold panel, which contains this second offset bar, instead
                // of the manual offset panel.
                autoOffsetSeekBar.setProgress(mainEditor.getOffset() + 300);
                thresholdLayout.setVisibility(View.VISIBLE);
                slideUp.setDuration(500);
                slideUp.setFillAfter(true);
                overlayLayer.startAnimation(slideUp);
                mainEditor.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                mainEditor.setMode(2);
                mainEditor.invalidate();
                break;

            case R.id.iv_Undo:
                ProgressDialog undoDialog = ProgressDialog.show(this, "",
                        getString(R.string.undoing) + "...", true);
                undoDialog.setCancelable(false);
                // Undo is posted back to the UI thread because it changes the view. The worker
                // thread only keeps the dialog up for about 500 ms before dismissing it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the UI thread, after the worker has posted it.
                                    mainEditor.undo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        undoDialog.dismiss();
                    }
                }).start();
                break;

            case R.id.iv_Restore:
                hideSeekLayouts();
                // Restore is the only mode that shows the preview layer under the editor; every
                // other mode hides it.
                previewEditor.setVisibility(View.VISIBLE);
                manualOffsetSeekBar.setProgress(mainEditor.getOffset() + 300);
                offsetLayout.setVisibility(View.VISIBLE);
                slideUp.setDuration(500);
                slideUp.setFillAfter(true);
                overlayLayer.startAnimation(slideUp);
                mainEditor.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                mainEditor.setMode(4);
                mainEditor.invalidate();
                break;

            case R.id.iv_Redo:
                ProgressDialog redoDialog = ProgressDialog.show(this, "",
                        getString(R.string.redoing) + "...", true);
                redoDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Same pattern as undo: the view change is posted to the UI
                                    // thread and the dialog closes after about 500 ms.
                                    mainEditor.redo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        redoDialog.dismiss();
                    }
                }).start();
                break;

            case R.id.iv_Back:
                hideSeekLayouts();
                previewEditor.setVisibility(View.GONE);
                // Back leaves without writing anything, so sourceBitmap keeps its value from
                // before this screen.
                finish();
                break;

            case R.id.iv_save:
                hideSeekLayouts();
                // The result replaces the same static bitmap that setupEditor read, so the calling
                // screen sees the erased image after this activity finishes.
                gpe_ImageEditActivity.sourceBitmap = mainEditor.getResultBitmap();
                previewEditor.setVisibility(View.GONE);
                finish();
                break;
        }
    }
}
