/*
 * Wraps whatever adapter is set so that the first grid row is the header followed by empty Space
 * cells, and the real items start on the next row. addHeaderView only stores the view and ignores
 * its data and selectable arguments. It must be called before setAdapter, because the wrapping
 * happens only in setAdapter.
 */
package com.telvevel.logocore.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Space;

/**
 * A grid with one header that takes the whole first row: the header sits in the row's first
 * cell and the other cells of the row stay empty.
 */
public class HeaderGridView extends GridView {
    private View header;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view, Object data, boolean isSelectable) {
        header = view;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no header or a null adapter, the adapter is passed through unwrapped.
        super.setAdapter(header == null || adapter == null ? adapter : new HeaderAdapter(adapter));
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter wrapped;

        HeaderAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
        }

        private int headerCells() {
            // At least one cell, because getNumColumns can be AUTO_FIT (-1) before layout. With 3
            // columns, positions 0 to 2 form the header row and wrapped item 0 sits at position 3.
            return Math.max(1, getNumColumns());
        }

        @Override
        public int getCount() {
            return headerCells() + wrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : wrapped.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            // Ids are grid positions, not the wrapped adapter's own ids.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header and Space cells can't be clicked or selected.
            return position >= headerCells();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) return header;
            if (position < headerCells()) return new Space(parent.getContext());
            // Passes null instead of convertView, so a recycled header or Space is never handed to
            // the wrapped adapter to reuse.
            return wrapped.getView(position - headerCells(), null, parent);
        }
    }
}
