/*
 * A list view that toggles between itself and a placeholder layout found through its parent.
 * setEmptyView and setErrorView hide the list and show ll_empty_layout with a matching icon and
 * message, and setRecyclerView does the reverse and also hides the reload button. Each method
 * needs the view attached to a ViewGroup parent whose subtree holds ll_empty_layout,
 * tv_empty_layout_message and btn_empty_layout.
 */
package com.syrirel.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrirel.R;

public class EmptyRecyclerView extends RecyclerView {

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEmptyView() {
        // Before attachment getParent() returns null, and the lookups below fail.
        ViewGroup parent = (ViewGroup) getParent();

        LinearLayout emptyViewLayout = parent.findViewById(R.id.ll_empty_layout);
        TextView tv_emptyMessage = parent.findViewById(R.id.tv_empty_layout_message);
        // Places the icon above the message; the zeros mean no drawable on the other sides.
        tv_emptyMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty, 0, 0);
        Button btn_reloadAction = parent.findViewById(R.id.btn_empty_layout);

        tv_emptyMessage.setText("No Items Yet...!");
        this.setVisibility(View.GONE);
        // The reload button's visibility is left untouched here; only setRecyclerView changes it.
        emptyViewLayout.setVisibility(View.VISIBLE);
    }

    public void setErrorView() {
        ViewGroup parent = (ViewGroup) getParent();

        LinearLayout emptyViewLayout = parent.findViewById(R.id.ll_empty_layout);
        TextView tv_emptyMessage = parent.findViewById(R.id.tv_empty_layout_message);
        tv_emptyMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_error, 0, 0);
        Button btn_reloadAction = parent.findViewById(R.id.btn_empty_layout);

        tv_emptyMessage.setText("Oops! Something went wrong.");
        this.setVisibility(View.GONE);
        emptyViewLayout.setVisibility(View.VISIBLE);
    }

    public void setRecyclerView() {
        ViewGroup parent = (ViewGroup) getParent();

        LinearLayout emptyViewLayout = parent.findViewById(R.id.ll_empty_layout);
        TextView tv_emptyMessage = parent.findViewById(R.id.tv_empty_layout_message);
        Button btn_reloadAction = parent.findViewById(R.id.btn_empty_layout);

        tv_emptyMessage.setText("");
        this.setVisibility(View.VISIBLE);
        emptyViewLayout.setVisibility(View.GONE);
        btn_reloadAction.setVisibility(View.GONE);
    }

}
