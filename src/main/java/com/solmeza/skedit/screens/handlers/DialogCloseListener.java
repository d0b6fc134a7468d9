/*
 * Callback fired when a dialog closes; origin names which dialog closed.
 */
package com.solmeza.skedit.screens.handlers;

import android.content.DialogInterface;

public interface DialogCloseListener {
    void handleDialogClose(DialogInterface dialog, String origin);
}
