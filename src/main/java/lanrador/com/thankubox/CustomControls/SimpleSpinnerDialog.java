/*
 * A Dialog whose content is always the dialog_spinner layout over a transparent window background.
 * Each of the three constructors passes its arguments to Dialog unchanged, then applies the same
 * two setup steps.
 */
package lanrador.com.thankubox.CustomControls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import lanrador.com.thankubox.R;

public class SimpleSpinnerDialog extends Dialog {

    public SimpleSpinnerDialog(Context context) {
        super(context);
        this.setContentView(R.layout.dialog_spinner);
        // Swapping the window's default background for a transparent one means only the layout's
        // own drawing shows around the spinner.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public SimpleSpinnerDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.setContentView(R.layout.dialog_spinner);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected SimpleSpinnerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.setContentView(R.layout.dialog_spinner);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
