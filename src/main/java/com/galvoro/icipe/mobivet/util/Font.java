/*
 * The constructor loads both font files, so one instance is meant to be built and reused.
 * applyFont walks a view tree depth-first and gives every TextView, buttons and edit texts
 * included, the regular face. The MenuItem overload wraps the title in TypefaceSpan instead,
 * because a menu item has no typeface setter.
 */
package com.galvoro.icipe.mobivet.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's typefaces, loaded once from assets/fonts: Quicksand Bold for titles, Lato Regular for
 * everything else.
 */
public class Font {
    private final Typeface titleTypeface;
    private final Typeface regularTypeface;

    public Font(Context context) {
        // A missing font file makes createFromAsset throw, so a wrong path fails when the Font is
        // constructed.
        titleTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Quicksand-Bold.ttf");
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
    }

    public void applyTitleFont(TextView textView) {
        textView.setTypeface(titleTypeface);
    }

    /**
     * Sets the regular typeface on the view, or on every text view inside it.
     */
    public void applyFont(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                applyFont(group.getChildAt(i));
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(regularTypeface);
        }
    }

    /**
     * Draws the menu item's title in the regular typeface.
     */
    public void applyFont(MenuItem menuItem) {
        SpannableString title = new SpannableString(menuItem.getTitle());
        // INCLUSIVE_INCLUSIVE lets text later inserted at either end of the title take the same
        // face.
        title.setSpan(new TypefaceSpan(regularTypeface), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(title);
    }

    /**
     * Draws text in a given typeface (android.text.style.TypefaceSpan takes only a family name
     * before API 28).
     */
    static class TypefaceSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        TypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        /**
         * Both overrides set the face: updateMeasureState so widths are measured with it, and
         * updateDrawState so glyphs are drawn with it. Leaving either out would make measuring and
         * drawing disagree.
         */
        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }
}
