/*
 * A TextView that caps its line count from the layout's android:maxLines, or two lines when that
 * attribute is absent. It then applies a Roboto typeface from assets, chosen by the same
 * attribute-to-font mapping that NewsEditText uses.
 */
package com.brisavan.hindipoem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class NewsTextView extends TextView {
      String customFont;

    public NewsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // android:maxLines is read from the same attribute set as the font. With the default of 2,
        // any view of this class that lacks the attribute shows at most two lines, not the usual
        // unlimited count. Both constructors repeat these steps before style runs.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.maxLines});
        int maxLines = a.getInt(0, 2);
        a.recycle();
        setMaxLines(maxLines);
        style(context, attrs);
    }

    public NewsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.maxLines});
        int maxLines = a.getInt(0, 2);
        a.recycle();
        setMaxLines(maxLines);
        style(context, attrs);
    }

    private void style(Context context, AttributeSet attrs) {
        // Attribute value 1 picks Roboto_Bold, 3 Light, 4 Medium and 6 Thin. Values 0 and 5, and
        // any value outside 0 to 6, fall back to Roboto_Regular. The chosen name is loaded from
        // "roboto/<name>.ttf" in assets.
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
        customFont = getResources().getString(fontName);
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "roboto/" + customFont + ".ttf");
        setTypeface(myTypeface);
        a.recycle();
    }
}
