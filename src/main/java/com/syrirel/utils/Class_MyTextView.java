/*
 * A text view that, when inflated with attributes, loads a typeface from assets/fonts/ named by
 * its fontName attribute and redraws a trailing '*' in red. Built from code with only a Context,
 * it does neither.
 */
package com.syrirel.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syrirel.R;

public class Class_MyTextView extends TextView {

    public Class_MyTextView(Context context) {
        super(context);
        init(null);
    }

    public Class_MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Class_MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.Class_MyTextView);
            String typefaceName = ta.getString(R.styleable.Class_MyTextView_fontName);

            if (typefaceName != null) {
                // createFromAsset throws if the named font file is absent from assets.
                Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/" + typefaceName);
                setTypeface(myTypeface);
            }

            // Mark a trailing '*' in red
            String text = getText().toString();
            if (text != null && text.length() > 0 && text.charAt(text.length()-1) == '*') {
                // The text before the star is parsed as HTML too. Example: "Name*" shows "Name"
                // followed by a red "*".
                setText(Html.fromHtml(text.substring(0, text.length()-1)+"<font color=#ff0000>*</font>"));
            }

            ta.recycle();
        }
    }

}
