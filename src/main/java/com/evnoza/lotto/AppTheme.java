/*
 * Holds process-wide typefaces loaded from asset paths and applies them recursively to a view
 * tree. init must run before apply, as App.onCreate does; until then the fields are null and apply
 * passes null to setTypeface.
 */
package com.evnoza.lotto;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AppTheme {

    public static class AppThemeConfiguration {
        public String typefacePath;
        public String typefaceBoldPath;
        public String typefaceItalicPath;
        public String typefaceCustomFontPath;
    }

    public static Typeface typeface;
    public static Typeface typefaceBold;
    public static Typeface typefaceCustomFont;
    public static Typeface typefaceItalic;

    private AppTheme() {

    }

    public static void init(Context context, AppThemeConfiguration config) {
        // Each font is created once per process, so a second init call with other paths keeps the
        // first fonts.
        if(typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), config.typefacePath);
        }
        if(typefaceBold == null) {
            typefaceBold = Typeface.createFromAsset(context.getAssets(), config.typefaceBoldPath);
        }
        if(typefaceCustomFont == null) {
            typefaceCustomFont = Typeface.createFromAsset(context.getAssets(), config.typefaceCustomFontPath);
        }
        if(typefaceItalic == null) {
            typefaceItalic = Typeface.createFromAsset(context.getAssets(), config.typefaceItalicPath);
        }
    }

    public static void apply(View view) {
        if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            final Typeface oldTypeface = textView.getTypeface();
            // The tag is read only when it is a String; a tag equal to custom wins over bold and
            // italic.
            String tag = "";
            if(textView.getTag() instanceof String) {
                tag = (String) textView.getTag();
            }
            if(tag != null && tag.equals("custom")) {
                textView.setTypeface(typefaceCustomFont);
            } else if(oldTypeface != null && oldTypeface.isBold()) {
                textView.setTypeface(typefaceBold);
            } else if(oldTypeface != null && oldTypeface.isItalic()) {
                textView.setTypeface(typefaceItalic);
            } else {
            	textView.setTypeface(typeface);
            }
        }
        // Recurses into every child on the calling thread, so one call on a root view reaches
        // every TextView below it.
        if(view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            final int j = viewGroup.getChildCount();
            for (int i=0; i < j; i++) {
                apply(viewGroup.getChildAt(i));
            }
        }
    }

}
