/*
 * Builds and shows an AlertDialog with two or three buttons in the app's AlertDialogStyle theme,
 * then restyles its buttons, title and message once it is on screen. The builder sets up the
 * texts, buttons and listeners. The font and colour changes happen in the show listener, because
 * the dialog builds its button and text views only as it is shown. Each call creates a new dialog
 * and stores it in the static field before showing it.
 */
package lanrador.com.thankubox.Helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import lanrador.com.thankubox.R;

public class PopUpHelper {

    /**
     * The dialog created most recently. The show listener styles the dialog it is given, not this
     * field, so two popups created in quick succession each get their own styling.
     */
    private static AlertDialog alert;
    /**
     * option1 becomes the positive button and option2 the negative. Each action runs when its
     * button is tapped. A null action still lets the button close the dialog, because AlertDialog
     * dismisses itself after any button click.
     */
    public static void showOptionsPopUp(String title, String message, String option1, String option2, DialogInterface.OnClickListener option1Action, DialogInterface.OnClickListener option2Action, boolean cancelable, final Context c)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(c, R.style.AlertDialogStyle);
        builder.setMessage(message).setTitle(title)
                .setCancelable(cancelable)
                .setPositiveButton(option1, option1Action)
                .setNegativeButton(option2, option2Action);
        // A cancelable popup also gets a neutral button. Its label comes from the localized text
        // table under conversacion_cancelar, and its null listener means tapping it only closes
        // the dialog.
        if(cancelable)
        {
            builder.setNeutralButton(UITextHelper.GetTextForUI("conversacion_cancelar", c), null);
        }
        alert = builder.create();

        alert.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                AlertDialog alert = (AlertDialog) arg0;
                // Only the positive and negative buttons are restyled here, so the neutral cancel
                // button keeps the theme's look.
                Button option1Button = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                option1Button.setTextColor( c.getResources().getColor(R.color.colorPrimary) );
                option1Button.setTypeface( Typeface.createFromAsset(c.getAssets(), "fonts/ProximaNova-Bold.otf"));

                Button option2Button = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                option2Button.setTypeface( Typeface.createFromAsset(c.getAssets(), "fonts/ProximaNova-Bold.otf"));
                option2Button.setTextColor( c.getResources().getColor(R.color.colorPrimary) );

                // android.R.id.message and R.id.alertTitle are the ids of the appcompat
                // AlertDialog layout's message and title views. View-start alignment makes their
                // text follow the layout direction.
                TextView popUpMessage = alert.findViewById(android.R.id.message);
                popUpMessage.setTypeface( Typeface.createFromAsset(c.getAssets(), "fonts/ProximaNova-Regular.otf"));
                popUpMessage.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

                TextView popUpTitle = alert.findViewById(R.id.alertTitle);
                popUpTitle.setTypeface( Typeface.createFromAsset(c.getAssets(), "fonts/ProximaNova-Bold.otf"));
                popUpTitle.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            }
        });
        alert.show();

    }
}
