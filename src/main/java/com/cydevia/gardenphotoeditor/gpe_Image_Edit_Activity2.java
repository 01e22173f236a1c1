/*
 * Shows the image held in ImageHolder.editedBitmap and lets the user apply one of sixteen filter
 * thumbnails, pick a full-frame overlay, add image stickers and add text stickers, then saves the
 * result and opens gpe_SaveShare. onCreate binds the views, and onClick routes every button and
 * thumbnail by view id. The effect, overlay and sticker panels act as toggles, and opening one
 * hides the other two. Image and text stickers are added as children of saveFrame. layeredViews
 * keeps the image stickers in stacking order, and viewIds keeps the generated ids of text stickers
 * so hideControls can find them again. On save, saveFrame is drawn to a bitmap, cropped to its
 * non-transparent bounds, written as a JPEG, recorded in ImageHolder, and the activity hands over
 * to the share screen.
 */
package com.cydevia.gardenphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

import yuku.ambilwarna.AmbilWarnaDialog;

public class gpe_Image_Edit_Activity2 extends AppCompatActivity implements View.OnClickListener {

    /**
     * Ids that addText gives to text stickers. hideControls looks each one up in mainFrame, so an
     * id stays here even after its view is gone and is then skipped.
     */
    ArrayList<Integer> viewIds = new ArrayList<Integer>();

    // Main views
    FrameLayout saveFrame;
    /**
     * Shows ImageHolder.editedBitmap. Every effect thumbnail click passes this view to the
     * matching EffectFilters method.
     */
    ImageView editedImage;
    /**
     * Receives the overlay resource of the tapped overlay list item, drawn over the edited image.
     */
    ImageView overlayImage;

    // Panels
    LinearLayout effectList;
    /**
     * Its adapter and click listener are rebuilt by setupOverlayList each time the panel is
     * opened.
     */
    gpe_HorizontalListView overlayList;
    gpe_HorizontalListView stickerList;

    // Bottom buttons
    ImageView effectButton;
    ImageView overlayButton;
    ImageView textButton;
    ImageView stickerButton;
    ImageView saveButton;

    // Effect thumbnails
    ImageView originalThumb;
    ImageView effect1Thumb, effect2Thumb, effect3Thumb, effect4Thumb, effect5Thumb, effect6Thumb, effect7Thumb;
    ImageView effect8Thumb, effect9Thumb, effect10Thumb, effect11Thumb, effect12Thumb, effect13Thumb;
    ImageView effect14Thumb, effect15Thumb;

    // Lists and data
    ArrayList<Integer> stickerIds;
    /**
     * Resource id of the sticker last tapped in the list, read from stickerIds by list position.
     */
    public Integer selectedStickerRes;
    /**
     * The image sticker currently in edit mode. It is set when a sticker is added or selected, and
     * editStateListener only takes it out of edit mode without clearing the reference.
     */
    public StickerView selectedSticker;
    private StickerAdapter stickerAdapter;
    /**
     * Rebuilt on each panel opening. Item clicks index into it by position, so its order must
     * match the adapter's.
     */
    ArrayList<OverlayItem> overlays;

    /**
     * Used before panel switches and saving so that no sticker is left in edit mode. The check
     * covers the state before any sticker has been added.
     */
    EditStateListener editStateListener = new EditStateListener() {
        @Override
        public void clearSelection() {
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
        }
    };

    /**
     * Image stickers in the order they were added. onBringToFront moves a sticker to the end. Text
     * stickers are not put in this list.
     */
    public ArrayList<View> layeredViews = new ArrayList<View>();
    /**
     * Last random id given to a text sticker; see addText.
     */
    private int nextViewId;
    ControlsView controls;
    private RelativeLayout mainFrame;
    /**
     * Set to true whenever the panels are dismissed by a frame tap or by opening the text dialog.
     */
    private Boolean pendingDismiss = true;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.gpe_cimg);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bindViews();
        bindEffectThumbs();
    }

    /**
     * Wires the sixteen thumbnails to onClick, then runs each filter on its own thumbnail so the
     * row previews the effects. The thumbnail ids are the ones onClick maps back to the same
     * filter on editedImage.
     */
    private void bindEffectThumbs() {
        originalThumb = findViewById(R.id.ef_original);
        originalThumb.setOnClickListener(this);

        effect1Thumb = findViewById(R.id.ef1);
        effect1Thumb.setOnClickListener(this);

        effect2Thumb = findViewById(R.id.ef2);
        effect2Thumb.setOnClickListener(this);

        effect3Thumb = findViewById(R.id.ef3);
        effect3Thumb.setOnClickListener(this);

        effect4Thumb = findViewById(R.id.ef4);
        effect4Thumb.setOnClickListener(this);

        effect5Thumb = findViewById(R.id.ef5);
        effect5Thumb.setOnClickListener(this);

        effect6Thumb = findViewById(R.id.ef6);
        effect6Thumb.setOnClickListener(this);

        effect7Thumb = findViewById(R.id.ef7);
        effect7Thumb.setOnClickListener(this);

        effect8Thumb = findViewById(R.id.ef8);
        effect8Thumb.setOnClickListener(this);

        effect9Thumb = findViewById(R.id.ef9);
        effect9Thumb.setOnClickListener(this);

        effect10Thumb = findViewById(R.id.ef10);
        effect10Thumb.setOnClickListener(this);

        effect11Thumb = findViewById(R.id.ef11);
        effect11Thumb.setOnClickListener(this);

        effect12Thumb = findViewById(R.id.ef12);
        effect12Thumb.setOnClickListener(this);

        effect13Thumb = findViewById(R.id.ef13);
        effect13Thumb.setOnClickListener(this);

        effect14Thumb = findViewById(R.id.ef14);
        effect14Thumb.setOnClickListener(this);

        effect15Thumb = findViewById(R.id.ef15);
        effect15Thumb.setOnClickListener(this);

        // The same EffectFilters calls that onClick applies to editedImage are used here on the
        // thumbnails themselves.
        EffectFilters.applyOriginal(originalThumb);
        EffectFilters.applyEffect1(effect1Thumb);
        EffectFilters.applyEffect2(effect2Thumb);
        EffectFilters.applyEffect3(effect3Thumb);
        EffectFilters.applyEffect4(effect4Thumb);
        EffectFilters.applyEffect5(effect5Thumb);
        EffectFilters.applyEffect6(effect6Thumb);
        EffectFilters.applyEffect7(effect7Thumb);
        EffectFilters.applyEffect8(effect8Thumb);
        EffectFilters.applyEffect9(effect9Thumb);
        EffectFilters.applyEffect10(effect10Thumb);
        EffectFilters.applyEffect11(effect11Thumb);
        EffectFilters.applyEffect12(effect12Thumb);
        EffectFilters.applyEffect13(effect13Thumb);
        EffectFilters.applyEffect14(effect14Thumb);
        EffectFilters.applyEffect15(effect15Thumb);
    }

    /**
     * Binds the main image, the bottom buttons and the three panels, and makes a tap on the main
     * frame dismiss the panels and text controls.
     */
    private void bindViews() {
        saveFrame = findViewById(R.id.save_frame);

        editedImage = findViewById(R.id.edited_image);
        // ImageHolder.editedBitmap has to be set before this activity starts, or the main image
        // stays empty.
        editedImage.setImageBitmap(ImageHolder.editedBitmap);

        overlayImage = findViewById(R.id.overlay_image);

        effectButton = findViewById(R.id.btn_effect);
        effectButton.setOnClickListener(this);

        overlayButton = findViewById(R.id.btn_overlay);
        overlayButton.setOnClickListener(this);

        textButton = findViewById(R.id.btn_text);
        textButton.setOnClickListener(this);

        stickerButton = findViewById(R.id.btn_sticker);
        stickerButton.setOnClickListener(this);

        saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);

        saveFrame.setOnClickListener(this);

        effectList = findViewById(R.id.effect_list);
        overlayList = findViewById(R.id.fmoverlay);
        stickerList = findViewById(R.id.stickerlist);

        mainFrame = findViewById(R.id.main_frm);
        // The touch listener hides text controls on every touch and returns false so the event is
        // not consumed, and the click listener below still runs.
        mainFrame.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hideControls();
                return false;
            }
        });
        mainFrame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideControls();
                // controls can be null, so it is checked before use. Text sticker controls are
                // hidden separately by hideControls.
                if (controls != null) {
                    controls.setControlItemsHidden(true);
                }

                overlayList.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                pendingDismiss = true;
            }
        });

    }

    /**
     * Dispatches on the clicked view's id. The panel buttons toggle their panel, the save button
     * exports, and each thumbnail id applies its filter to editedImage.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            // The three panel cases follow one pattern. They clear the sticker selection, hide the
            // other two panels, then close the panel if it is visible, or else open it.
            case R.id.btn_effect:
                editStateListener.clearSelection();
                overlayList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                if (effectList.getVisibility() == View.VISIBLE) {
                    effectList.setVisibility(View.GONE);
                } else {
                    effectList.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btn_overlay:
                editStateListener.clearSelection();
                effectList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                if (overlayList.getVisibility() == View.VISIBLE) {
                    overlayList.setVisibility(View.GONE);
                } else {
                    // The overlay list is rebuilt before it is shown, so each opening starts with
                    // a fresh adapter.
                    setupOverlayList();
                    overlayList.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btn_text:
                hideControls();
                overlayList.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                pendingDismiss = true;
                // Opens with empty text. The dialog hands its result back through textCallback,
                // where addText creates the sticker.
                TextInputDialog txtinput = new TextInputDialog(gpe_Image_Edit_Activity2.this, "", textCallback);
                txtinput.show();
                break;

            case R.id.btn_sticker:
                editStateListener.clearSelection();
                overlayList.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                if (stickerList.getVisibility() == View.VISIBLE) {
                    stickerList.setVisibility(View.GONE);
                } else {
                    setupStickerList();
                    stickerList.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btn_save:
                // Selection is cleared and the panels and text controls are hidden before the frame
                // is drawn, so the drawn output reflects the sticker out of edit mode.
                editStateListener.clearSelection();
                hideControls();
                hideAllPanels();
                saveAndShare();
                break;

            // A tap on the frame outside any sticker takes the current sticker out of edit mode.
            case R.id.save_frame:
                editStateListener.clearSelection();
                break;

            // The case labels map each thumbnail id to the same EffectFilters method
            // bindEffectThumbs used on that thumbnail.
            case R.id.ef_original:
                EffectFilters.applyOriginal(editedImage);
                break;

            case R.id.ef1:
                EffectFilters.applyEffect1(editedImage);
                break;

            case R.id.ef2:
                EffectFilters.applyEffect2(editedImage);
                break;

            case R.id.ef3:
                EffectFilters.applyEffect3(editedImage);
                break;

            case R.id.ef4:
                EffectFilters.applyEffect4(editedImage);
                break;

            case R.id.ef5:
                EffectFilters.applyEffect5(editedImage);
                break;

            case R.id.ef6:
                EffectFilters.applyEffect6(editedImage);
                break;

            case R.id.ef7:
                EffectFilters.applyEffect7(editedImage);
                break;

            case R.id.ef8:
                EffectFilters.applyEffect8(editedImage);
                break;

            case R.id.ef9:
                EffectFilters.applyEffect9(editedImage);
                break;

            case R.id.ef10:
                EffectFilters.applyEffect10(editedImage);
                break;

            case R.id.ef11:
                EffectFilters.applyEffect11(editedImage);
                break;

            case R.id.ef12:
                EffectFilters.applyEffect12(editedImage);
                break;

            case R.id.ef13:
                EffectFilters.applyEffect13(editedImage);
                break;

            case R.id.ef14:
                EffectFilters.applyEffect14(editedImage);
                break;

            case R.id.ef15:
                EffectFilters.applyEffect15(editedImage);
                break;

        }
    }

    /**
     * The order matters. The capture is stored in ImageHolder and written to disk, which also sets
     * ImageHolder.finalImagePath, before gpe_SaveShare starts. This activity then finishes, so going
     * back from the share screen does not return to the editor.
     */
    private void saveAndShare() {
        Log.v("TAG", "saveImageInCache is called");
        // The capture is the saveFrame subtree as currently drawn, cropped by cropToContent.
        Bitmap output = captureView(saveFrame);
        // finalBitmap is assigned before the write, so it holds the capture even when saving
        // fails.
        ImageHolder.finalBitmap = output;
        // A failed write keeps the user in the editor, so the share screen never shows a missing file.
        if (!saveBitmap(output)) {
            Toast.makeText(this, "The image could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent share = new Intent(gpe_Image_Edit_Activity2.this, gpe_SaveShare.class);
        startActivity(share);
        finish();
    }

    /**
     * Draws the view at its laid-out size into an ARGB_8888 bitmap, then crops it. The view must
     * already be laid out, because Bitmap.createBitmap throws on a zero width or height.
     */
    private Bitmap captureView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);

        return cropToContent(b);
    }

    /**
     * Writes a JPEG at quality 90 to saved_images under external storage, creating the folder if
     * needed. The name uses a random number from 0 to 9999, so two saves can get the same name,
     * and an existing file with that name is deleted first. On a write error it returns false and
     * finalImagePath is left as it was.
     */
    private boolean saveBitmap(final Bitmap pic) {
        // The image is saved under the root of external storage, not in app-private storage.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();

        File myDir = new File(root + "/saved_images");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        // nextInt(10000) gives 0 to 9999. For example, n = 42 gives Image-42.jpg.
        int n = new Random().nextInt(10000);
        String fname = "Image-" + n + ".jpg";
        File file = new File(myDir, fname);
        if (file.exists())
            file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            pic.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // The path is recorded only after the stream is closed without an exception, so
        // finalImagePath always names a file that was fully written.
        ImageHolder.finalImagePath = file.toString();
        return true;
    }

    /**
     * Rebuilds the sticker list and its adapter on each opening. A tap creates a new StickerView
     * that covers saveFrame, adds it to layeredViews and makes it the one sticker in edit mode.
     */
    private void setupStickerList() {
        loadStickers();
        stickerAdapter = new StickerAdapter(this, stickerIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Takes the previous sticker out of edit mode before marking the new one, so at most
            // one sticker shows its controls.
            private void selectSticker(StickerView sticker) {
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                selectedSticker = sticker;
                selectedSticker.setInEdit(true);
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final StickerView sticker = new StickerView(gpe_Image_Edit_Activity2.this);
                // The position indexes stickerIds, the same list the adapter was built from, so
                // the tapped thumbnail and the added image match.
                selectedStickerRes = stickerIds.get(position);
                sticker.setImageResource(selectedStickerRes);
                sticker.setOperationListener(new StickerView.StickerOperationListener() {
                    @Override
                    public void onSelected(StickerView sticker) {
                        // Called when the user selects an existing sticker. The previous one
                        // leaves edit mode first.
                        selectedSticker.setInEdit(false);
                        selectedSticker = sticker;
                        selectedSticker.setInEdit(true);
                    }

                    @Override
                    public void onDeleted() {
                        // The sticker is removed from both the layer list and the frame, so it no
                        // longer appears in the saved capture.
                        layeredViews.remove(sticker);
                        saveFrame.removeView(sticker);
                    }

                    @Override
                    public void onBringToFront(StickerView sticker) {
                        // Moves the sticker to the end of layeredViews unless it is already last.
                        // For example, [A, B, C] with A brought forward becomes [B, C, A]. Only
                        // the list is reordered here.
                        int index = layeredViews.indexOf(sticker);
                        if (index != layeredViews.size() - 1) {
                            layeredViews.add(layeredViews.remove(index));
                        }
                    }
                });
                // FILL_PARENT gives each sticker view the whole frame. The sticker draws its image
                // inside that area.
                saveFrame.addView(sticker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                layeredViews.add(sticker);
                selectSticker(sticker);
            }
        });
    }

    /**
     * Fills stickerIds with the 25 sticker drawables. List order sets each item's position in the
     * panel.
     */
    private void loadStickers() {
        stickerIds = new ArrayList<Integer>();
        stickerIds.add(new Integer(R.drawable.st1));
        stickerIds.add(new Integer(R.drawable.st2));
        stickerIds.add(new Integer(R.drawable.st3));
        stickerIds.add(new Integer(R.drawable.st4));
        stickerIds.add(new Integer(R.drawable.st5));
        stickerIds.add(new Integer(R.drawable.st6));
        stickerIds.add(new Integer(R.drawable.st7));
        stickerIds.add(new Integer(R.drawable.st8));
        stickerIds.add(new Integer(R.drawable.st9));
        stickerIds.add(new Integer(R.drawable.st10));
        stickerIds.add(new Integer(R.drawable.st11));
        stickerIds.add(new Integer(R.drawable.st12));
        stickerIds.add(new Integer(R.drawable.st13));
        stickerIds.add(new Integer(R.drawable.st14));
        stickerIds.add(new Integer(R.drawable.st15));
        stickerIds.add(new Integer(R.drawable.st16));
        stickerIds.add(new Integer(R.drawable.st17));
        stickerIds.add(new Integer(R.drawable.st18));
        stickerIds.add(new Integer(R.drawable.st19));
        stickerIds.add(new Integer(R.drawable.st20));
        stickerIds.add(new Integer(R.drawable.st22));
        stickerIds.add(new Integer(R.drawable.st23));
        stickerIds.add(new Integer(R.drawable.st27));
        stickerIds.add(new Integer(R.drawable.st51));
        stickerIds.add(new Integer(R.drawable.st52));

    }

    /**
     * Builds the sixteen overlay entries, each pairing a list thumbnail resource with the overlay
     * resource that getOverlayResId returns on a tap. Position 0 pairs R.drawable.none with
     * R.drawable.trans.
     */
    private void setupOverlayList() {
        overlays = new ArrayList<OverlayItem>();
        overlays.add(new OverlayItem(R.drawable.none, R.drawable.trans));
        overlays.add(new OverlayItem(R.drawable.t1, R.drawable.o_1));
        overlays.add(new OverlayItem(R.drawable.t2, R.drawable.o_2));
        overlays.add(new OverlayItem(R.drawable.t3, R.drawable.o_3));
        overlays.add(new OverlayItem(R.drawable.t4, R.drawable.o_4));
        overlays.add(new OverlayItem(R.drawable.t5, R.drawable.o_5));
        overlays.add(new OverlayItem(R.drawable.t6, R.drawable.o_6));
        overlays.add(new OverlayItem(R.drawable.t7, R.drawable.o_7));
        overlays.add(new OverlayItem(R.drawable.t8, R.drawable.o_8));
        overlays.add(new OverlayItem(R.drawable.t9, R.drawable.o_9));
        overlays.add(new OverlayItem(R.drawable.t10, R.drawable.o_10));
        overlays.add(new OverlayItem(R.drawable.t11, R.drawable.o_11));
        overlays.add(new OverlayItem(R.drawable.t12, R.drawable.o_12));
        overlays.add(new OverlayItem(R.drawable.t13, R.drawable.o_13));
        overlays.add(new OverlayItem(R.drawable.t14, R.drawable.o_14));
        overlays.add(new OverlayItem(R.drawable.t15, R.drawable.o_15));
        OverlayAdapter overlayAdapter = new OverlayAdapter(this, overlays);
        overlayList.setAdapter(overlayAdapter);
        overlayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped overlay replaces any earlier one, because overlayImage holds one
                // resource at a time.
                overlayImage.setImageResource(overlays.get(position).getOverlayResId());
            }
        });

    }

    /**
     * Looks up every stored text sticker id inside mainFrame and hides its controls. Ids whose
     * view is no longer found give null, which fails both instanceof checks and is skipped.
     */
    private void hideControls() {
        for (int i = 0; i < viewIds.size(); i++) {
            View view = mainFrame.findViewById(viewIds.get(i));
            if (view instanceof ControlsView) {
                ((ControlsView) view).setControlItemsHidden(true);
            }
            if (view instanceof TextSticker) {
                ((TextSticker) view).setControlItemsHidden(true);
            }
        }
    }

    /**
     * addText receives the finished text, colour and font. pickColorForText opens a colour picker
     * and then reopens the text dialog with the chosen colour.
     */
    public interface TextCallback {
        void addText(String txt, int colorCode, String fontName, String id);
        void pickColorForText(String txt, String fontName);
    }

    TextCallback textCallback = new TextCallback() {
        @Override
        public void addText(String text, int color, String fontName, String id) {
            // The text sticker is created from the dialog's values and added on top of the frame's
            // existing children.
            TextSticker textSticker = new TextSticker(gpe_Image_Edit_Activity2.this);
            textSticker.setText(text);
            // Text stickers go into saveFrame, as stickers do, so they are drawn when the image is
            // captured in captureView.
            saveFrame.addView(textSticker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textSticker.setColor(color);
            textSticker.setFont(fontName);

            // random positive id so the sticker can be found again in hideControls()
            Random rand = new Random();
            // Random.nextInt() covers the whole int range. A negative value is turned positive by
            // n - 2n = -n, for example -5 - (-10) = 5, and the result is also stored in viewIds
            // for hideControls.
            nextViewId = rand.nextInt();
            if (nextViewId < 0) {
                nextViewId = nextViewId - (nextViewId * 2);
            }
            textSticker.setId(nextViewId);
            viewIds.add(nextViewId);

        }

        @Override
        public void pickColorForText(final String text, final String fontName) {
            // OK reopens the text dialog with the picked colour, and Cancel reopens it with the
            // same start colour. In both cases the typed text and font are passed back, so the
            // input is kept.
            new AmbilWarnaDialog(gpe_Image_Edit_Activity2.this, 0xFF4488CC, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    TextInputDialog txtinput = new TextInputDialog(gpe_Image_Edit_Activity2.this, textCallback, color, text, fontName);
                    txtinput.show();
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog) {
                    TextInputDialog txtinput = new TextInputDialog(gpe_Image_Edit_Activity2.this, textCallback, 0xFF4488CC, text, fontName);
                    txtinput.show();
                }
            }).show();
        }

    };

    /**
     * Scans every pixel and keeps the smallest and largest x and y whose alpha is above zero, then
     * cuts out that bounding box. For example, in a 100x50 bitmap with visible pixels only at x 10
     * to 89 and y 5 to 44, the result is 80x40 taken from (10, 5). If no pixel has any alpha, the
     * bounds stay inverted and it returns null.
     */
    public Bitmap cropToContent(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int top = height;
        int bottom = -1;
        int left = width;
        int right = -1;
        for (int y = 0; y < bmp.getHeight(); y++)
            for (int x = 0; x < bmp.getWidth(); x++) {
                // Shifting by 24 and masking with 0xff extracts the alpha byte, 0 to 255. Any
                // value above 0 counts as content, even a faint one.
                if (((bmp.getPixel(x, y) >> 24) & 0xff) > 0) {
                    if (x < left)
                        left = x;
                    if (x > right)
                        right = x;
                    if (y < top)
                        top = y;
                    if (y > bottom)
                        bottom = y;
                }
            }

        // top <= bottom and left <= right hold only if at least one pixel was found. The +1 turns
        // the inclusive bounds into a width and a height.
        if (top <= bottom && left <= right) {
            // bmp is not transparent
            return Bitmap.createBitmap(bmp, left, top, right - left + 1, bottom - top + 1);
        }
        return null;
    }

    /**
     * Closes all three panels at once, as used before saving.
     */
    public void hideAllPanels() {
        effectList.setVisibility(View.GONE);
        overlayList.setVisibility(View.GONE);
        stickerList.setVisibility(View.GONE);
    }

    /**
     * Empty handler, so changes in pointer capture have no effect on this screen.
     */
    public void onPointerCaptureChanged(boolean hasCapture) {}

}
