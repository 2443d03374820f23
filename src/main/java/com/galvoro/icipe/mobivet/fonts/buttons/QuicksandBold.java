/*
 * Button that draws its text in the Quicksand Bold font from the app's assets. Every constructor
 * applies the font after the superclass has set up the view.
 */
package com.galvoro.icipe.mobivet.fonts.buttons;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class QuicksandBold extends AppCompatButton {

    public QuicksandBold(Context context) {
        super(context);
        applyFont();
    }

    public QuicksandBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public QuicksandBold (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    /**
     * Skipped in the layout editor's preview, where isInEditMode is true. On a device the asset is
     * read each time a button is built.
     */
    public final void applyFont() {
        if (!isInEditMode()) {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Quicksand-Bold.ttf");
            setTypeface(typeface);
        }
    }
}
