/*
 * Text view that draws its text in Lato Bold from the app's assets. Every constructor applies the
 * font after the superclass has set up the view.
 */
package com.galvoro.icipe.mobivet.fonts.textviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class LatoBold extends AppCompatTextView {

    public LatoBold(Context context) {
        super(context);
        applyFont();
    }

    public LatoBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public LatoBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    /**
     * Skipped in the layout editor's preview, where isInEditMode is true. On a device the asset is
     * read once per view built.
     */
    public final void applyFont() {
        if (!isInEditMode()) {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Lato-Bold.ttf");
            setTypeface(typeface);
        }
    }
}
