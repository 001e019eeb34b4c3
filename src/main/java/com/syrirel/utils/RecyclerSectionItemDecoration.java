/*
 * One inflated header view serves every header. getItemOffsets reserves headerOffset pixels above
 * each row that the callback marks as a section start. onDrawOver then sets that view's text for
 * each visible row and draws it into the gap, shifted right by headerLeft.
 */
package com.syrirel.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrirel.R;

/**
 * Draws a section header above each row that starts a section. With sticky headers the current
 * section's header stays at the top of the list.
 */
public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {

    private final int headerOffset;
    private final boolean sticky;
    private final SectionCallback sectionCallback;
    private final int headerLeft;

    /**
     * Inflated and measured on the first draw, once the parent's width is known; after that it is
     * reused without being measured again.
     */
    private View headerView;
    private TextView tvHeader;

    public RecyclerSectionItemDecoration(int headerHeight, boolean sticky, SectionCallback sectionCallback, int headerLeft) {
        this.headerOffset = headerHeight;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
        this.headerLeft = headerLeft;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Only section-start rows get the gap; rows with NO_POSITION, such as those being removed,
        // get none.
        if (position != RecyclerView.NO_POSITION && sectionCallback.isSection(position)) {
            outRect.top = headerOffset;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (headerView == null) {
            headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_section_header, parent, false);
            tvHeader = headerView.findViewById(R.id.tvSectionHeader);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(headerOffset, View.MeasureSpec.EXACTLY);
            headerView.measure(ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), headerView.getLayoutParams().width),
                    ViewGroup.getChildMeasureSpec(heightSpec, 0, headerOffset));
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        }

        // Starts empty so that the first visible row draws its header even in the middle of a
        // section, which is the header that sticky mode pins.
        CharSequence previousHeader = "";
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;

            CharSequence title = sectionCallback.getSectionHeader(position);
            tvHeader.setText(title);
            // A header is drawn when the title differs from the one last drawn, or when the row
            // starts a section.
            if (!previousHeader.toString().equals(title.toString()) || sectionCallback.isSection(position)) {
                c.save();
                int top = child.getTop() - headerView.getHeight();
                // For example, a child at top 20 with a header 60 high gives -40; sticky mode
                // clamps this to 0, so the header stays pinned, and non-sticky mode lets it scroll
                // off.
                c.translate(headerLeft, sticky ? Math.max(0, top) : top);
                headerView.draw(c);
                c.restore();
                previousHeader = title;
            }
        }
    }

    public interface SectionCallback {

        boolean isSection(int position);

        CharSequence getSectionHeader(int position);
    }
}
