/*
 * Draws a divider between the rows of a list, fixed to vertical orientation so callers pass only a
 * context.
 */
package xyz.seltalor.drawme.ui;

import android.content.Context;

/**
 * A divider between the rows of a vertical list.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
