package com.zalmelor.gjegou.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zalmelor.gjegou.R;

/**
 * Dialog helper.
 */
public class DialogUtil {

    /**
     * Puts the push-message layout (tv_villagename, tv_content, tv_cancle, tv_comfirm) into the
     * dialog and returns it.
     */
    public static View initDialog(Context context, Dialog dialog) {
        // Inflated with a null root, so the root layout attributes of futil_dialog are not turned
        // into LayoutParams.
        View view = LayoutInflater.from(context).inflate(R.layout.futil_dialog, null);
        dialog.setContentView(view);
        return view;
    }
}
