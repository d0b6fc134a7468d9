/*
 * Callback given an item's view and list position; the list tabs hand it to their adapters as the
 * long-click listener.
 */
package com.solmeza.skedit.screens.handlers;

import android.view.View;

public interface OnEventLongClickedListener {
    void onClick(View view, int position);
}
