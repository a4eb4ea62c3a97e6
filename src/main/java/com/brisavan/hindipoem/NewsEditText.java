/*
 * An EditText that takes its typeface from a Roboto font file in the app's assets, picked by an
 * integer attribute from the NewsTextView styleable.
 */
package com.brisavan.hindipoem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class NewsEditText extends EditText {
    String customFont;

    public NewsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        style(context, attrs);
    }

    public NewsEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        style(context, attrs);
    }

    /**
     * Reads index 0 of the NewsTextView styleable, with 0 as the default, and maps it to a string
     * resource that holds a font file's base name. Values 0, 5 and any value with no case all give
     * Roboto_Regular. The name becomes the asset path "roboto/<name>.ttf". For example, a value of
     * 1 loads the file named by R.string.Roboto_Bold.
     */
    private void style(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NewsTextView);
        int fontName = a.getInteger(0, 0);
        switch (fontName) {
            case 0 :
                fontName = R.string.Roboto_Regular;
                break;
            case 1:
                fontName = R.string.Roboto_Bold;
                break;
            case 2:
                fontName = R.string.Roboto_Italic;
                break;
            case 3:
                fontName = R.string.Roboto_Light;
                break;
            case 4:
                fontName = R.string.Roboto_Medium;
                break;
            case 5:
                fontName = R.string.Roboto_Regular;
                break;
            case 6:
                fontName = R.string.Roboto_Thin;
                break;
            default:
                fontName = R.string.Roboto_Regular;
                break;
        }
        // customFont keeps the resolved base name after construction.
        customFont = getResources().getString(fontName);
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "roboto/" + customFont + ".ttf");
        setTypeface(myTypeface);
        a.recycle();
    }
}
