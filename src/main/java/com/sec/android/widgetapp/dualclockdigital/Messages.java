/*
 * Shows a short toast for a message id: id 1 gives a fixed out-of-space text, id 2 fills the
 * max_input string resource with Const.DC_INPUT_MAX through String.format, and any other id shows
 * nothing.
 */
package com.sec.android.widgetapp.dualclockdigital;

import android.content.Context;
import android.widget.Toast;

public class Messages {
    public static final int MESSAGE_1_SQLEX = 1;
    public static final int MESSAGE_2_restrictSize = 2;

    public void showTOAST(Context context, int messageID) {
        switch (messageID) {
        case MESSAGE_1_SQLEX:
            Toast.makeText(context, "Not Enough Space in DualClock DataBase.", Toast.LENGTH_SHORT).show();
            break;
        case MESSAGE_2_restrictSize: {
                String fmt = context.getResources().getString(R.string.max_input);
                fmt = String.format(fmt, Const.DC_INPUT_MAX);
                Toast.makeText(context, fmt, Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }
}
