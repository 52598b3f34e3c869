/*
 * Looks up display text in the language table of the stored initial-load data, shows a one-button
 * popup, and hides the soft keyboard. Text lookup depends on SettingsHelper already holding an
 * InitialLoadResponse under INITIAL_LOAD; until then every lookup returns the fixed fallback
 * string. The popup is not cancelable, so the user must tap its single button to close it.
 */
package lanrador.com.thankubox.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import java.util.Locale;

import lanrador.com.thankubox.R;
import lanrador.com.thankubox.Services.Models.InitialLoadResponse;
import lanrador.com.thankubox.Services.Models.Lenguaje;

public class UITextHelper {

    /**
     * Scans the lenguajes list for the first entry whose key equals propertyName and picks a
     * variant by the default locale's language. Codes starting with es give the Spanish text, pt
     * the Portuguese text, and anything else English; for example de gets getStringEn. The
     * fallback string is returned when no data is stored or no key matches.
     */
    public static String GetTextForUI(String propertyName, Context c)
    {
        String lang = Locale.getDefault().getLanguage();

        InitialLoadResponse updatedData = SettingsHelper.GetVariable(SettingType.INITIAL_LOAD, InitialLoadResponse.class);

        if(updatedData == null)
        {
            return "No text found.";
        }

        for(Lenguaje res: updatedData.getLenguajes())
        {
            if (res.getString().equals(propertyName)){
                if(lang.startsWith("es"))
                {
                    return res.getStringEs();
                }

                if(lang.startsWith("pt"))
                {
                    return res.getStringPr();
                }
                return res.getStringEn();
            }
        }
        return "No text found.";
    }

    public static void showPopUp(String title, String message, String confirm, final Context c)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(c,R.style.AlertDialogStyle);
        builder.setMessage(message).setTitle(title)
                .setCancelable(false)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            // An empty handler is enough, since AlertDialog closes itself after the button is
            // tapped.
            public void onClick(DialogInterface dialog, int id) { }
        });
        final AlertDialog alert = builder.create();

        alert.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                // This runs in onShow because the positive button exists only once the dialog has
                // been shown; the captured final alert is the same dialog.
                android.widget.Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setTextColor( c.getResources().getColor(R.color.colorAccent) );
            }
        });
        alert.show();

    }

    public static void hideKeyboard(Activity ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Se obtiene una referencia a la vista que tiene focus en el momento.
        View view = ctx.getCurrentFocus();
        if(view == null) {
            //Si no la hay se crea una para que no produzca fallo.
            view = new View(ctx);
        }
        // Flag 0 asks for the keyboard to be hidden with no extra conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
