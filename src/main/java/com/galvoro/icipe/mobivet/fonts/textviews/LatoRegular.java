/*
 * Text view that draws its text in Lato Regular from the app's assets. Every constructor applies
 * the font after the superclass has set up the view.
 */
package com.galvoro.icipe.mobivet.fonts.textviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class LatoRegular extends AppCompatTextView {

    public LatoRegular(Context context) {
        super(context);
        applyFont();
    }

    public LatoRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public LatoRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    /**
     * There is no edit-mode check here, so the asset is also read in the layout editor's preview,
     * once per view built.
     */
    public final void applyFont() {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Lato-Regular.ttf");
        setTypeface(typeface);
    }

}
