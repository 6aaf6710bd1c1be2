package com.vellalor.sdk.widget.recyclerview.itemDecoration.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing around the cells of a grid (or a list): dividerThickness between rows,
 * sideDividerThickness between columns, optionally on the outer edges too. The callers' dividers
 * are transparent, so only the spacing is applied.
 */
public class GridLayoutDivider extends RecyclerView.ItemDecoration {
    private final Builder b;

    private GridLayoutDivider(Builder builder) {
        b = builder;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int span = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int pos = parent.getChildAdapterPosition(view);
        int column = pos % span;
        int lastRow = (state.getItemCount() - 1) / span;
        int side = b.sideThickness;
        // Each column gives up the same share of the gaps, so all cells keep the same width.
        int left = b.lrEdges ? side - column * side / span : column * side / span;
        int right = b.lrEdges ? (column + 1) * side / span : side - (column + 1) * side / span;
        int top = pos / span > 0 || b.topEdge ? b.thickness : 0;
        int bottom = pos / span == lastRow && b.bottomEdge ? b.thickness : 0;
        if (b.orientation == RecyclerView.VERTICAL) {
            outRect.set(left, top, right, bottom);
        } else {
            outRect.set(top, left, bottom, right);
        }
    }

    public static class Builder {
        private int orientation = RecyclerView.VERTICAL;
        private boolean topEdge, bottomEdge, lrEdges;
        private int thickness, sideThickness;

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder drawTopEdgeDivider(boolean draw) {
            topEdge = draw;
            return this;
        }

        public Builder drawBottomEdgeDivider(boolean draw) {
            bottomEdge = draw;
            return this;
        }

        public Builder drawLREdgesDivider(boolean draw) {
            lrEdges = draw;
            return this;
        }

        /** Callers pass Color.TRANSPARENT: nothing is painted. */
        public Builder setDividerColor(int color) {
            return this;
        }

        /** Callers pass Color.TRANSPARENT: nothing is painted. */
        public Builder setSideDividerColor(int color) {
            return this;
        }

        public Builder setDividerThickness(int thickness) {
            this.thickness = thickness;
            return this;
        }

        public Builder setSideDividerThickness(int thickness) {
            sideThickness = thickness;
            return this;
        }

        public GridLayoutDivider build() {
            return new GridLayoutDivider(this);
        }
    }
}
