/*
 * Builds the dialog in code: a text field, a font spinner, a colour button and an OK button,
 * stacked vertically. Both buttons dismiss it before handing the values on through the callback.
 */
package com.cydevia.gardenphotoeditor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.List;

/**
 * Asks for a sticker's text, its font family and its colour. The colour button hands the text and
 * font to pickColorForText, whose picker opens this dialog again; OK hands all three to addText.
 */
public class TextInputDialog extends Dialog {
    /** Font families that the platform has. */
    static final List<String> FONTS = Arrays.asList("sans-serif", "serif", "monospace",
            "sans-serif-condensed", "casual", "cursive");

    /**
     * A new text starts white, in the first listed family.
     */
    public TextInputDialog(Context context, String text, gpe_Image_Edit_Activity2.TextCallback callback) {
        this(context, callback, Color.WHITE, text, FONTS.get(0));
    }

    public TextInputDialog(Context context, final gpe_Image_Edit_Activity2.TextCallback callback,
                           final int color, String text, String fontName) {
        super(context);
        setTitle("Add text");
        final EditText textField = new EditText(context);
        textField.setText(text);
        final Spinner fontChoice = new Spinner(context);
        fontChoice.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, FONTS));
        // A family not in FONTS gives indexOf -1, so the spinner falls back to the first entry.
        fontChoice.setSelection(Math.max(0, FONTS.indexOf(fontName)));
        Button colorButton = new Button(context);
        colorButton.setText("Colour");
        colorButton.setTextColor(Color.WHITE);
        // The button's background previews the colour that OK will use.
        colorButton.setBackgroundColor(color);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Text and font are read at the click, so the edits made so far survive the trip
                // to the picker.
                callback.pickColorForText(textField.getText().toString(), (String) fontChoice.getSelectedItem());
            }
        });
        Button okButton = new Button(context);
        okButton.setText("OK");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // OK hands on the colour this dialog was opened with, as shown on the colour
                // button.
                callback.addText(textField.getText().toString(), color, (String) fontChoice.getSelectedItem(), null);
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textField);
        layout.addView(fontChoice);
        layout.addView(colorButton);
        layout.addView(okButton);
        setContentView(layout);
    }
}
