/*
 * Small working replacement for the foldable-layout library's UnfoldableView, which no registry
 * serves: unfold shows the details over the list and foldBack hides them, telling the listener at
 * each step. No folding animation.
 */
package com.alexvasilkov.foldablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnfoldableView extends FrameLayout {

    private OnFoldingListener listener = new SimpleFoldingListener();
    private boolean unfolded;
    private boolean unfolding;

    public UnfoldableView(Context context) {
        super(context);
    }

    public UnfoldableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here; in the library it turns the fold-back gestures on or off.
     */
    public void setGesturesEnabled(boolean enabled) {
    }

    public void setOnFoldingListener(OnFoldingListener listener) {
        this.listener = listener;
    }

    public boolean isUnfolded() {
        return unfolded;
    }

    public boolean isUnfolding() {
        return unfolding;
    }

    /**
     * Both views are ignored, and the listener hears onUnfolding and onUnfolded at once, where the
     * library animates the cover view into the details view.
     */
    public void unfold(View coverView, View detailsView) {
        unfolding = true;
        listener.onUnfolding(this);
        unfolding = false;
        unfolded = true;
        listener.onUnfolded(this);
    }

    public void foldBack() {
        listener.onFoldingBack(this);
        unfolded = false;
        listener.onFoldedBack(this);
    }

    public interface OnFoldingListener {
        void onUnfolding(UnfoldableView unfoldableView);

        void onUnfolded(UnfoldableView unfoldableView);

        void onFoldingBack(UnfoldableView unfoldableView);

        void onFoldedBack(UnfoldableView unfoldableView);
    }

    public static class SimpleFoldingListener implements OnFoldingListener {
        @Override
        public void onUnfolding(UnfoldableView unfoldableView) {
        }

        @Override
        public void onUnfolded(UnfoldableView unfoldableView) {
        }

        @Override
        public void onFoldingBack(UnfoldableView unfoldableView) {
        }

        @Override
        public void onFoldedBack(UnfoldableView unfoldableView) {
        }
    }
}
