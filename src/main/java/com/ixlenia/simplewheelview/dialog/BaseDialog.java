package com.ixlenia.simplewheelview.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Holds the context and the AlertDialog that a picker dialog builds and shows.
 */
public class BaseDialog {
    /**
     * Both fields start null; nothing in this class builds or shows the dialog.
     */
    protected Context context;
    protected AlertDialog dialog;
}
