/*
 * An auto-complete field whose suggestions can be filtered and shown with no text typed, because
 * enoughToFilter ignores the usual character threshold.
 */
package com.syrirel.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class My_AutoCompleteTextView extends AutoCompleteTextView {

    public My_AutoCompleteTextView(Context context) {
        super(context);
    }

    public My_AutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public My_AutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Show suggestions even with no text typed
    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    public void performFiltering(CharSequence text, int keyCode) {
        // Delegates unchanged to the default filtering, passing the current text, which may be
        // empty.
        super.performFiltering(text, keyCode);
    }

}
