/*
 * A DividerItemDecoration under this app's own name; the orders list adds it to draw lines between
 * its rows.
 */
package com.norrirex.stones;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * A divider between a list's rows, drawn by the support library's DividerItemDecoration.
 */
public class ItemDecoration extends DividerItemDecoration {
    public ItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
