package lanrador.com.thankubox.Helpers;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utility {

    /**
     * The date as the server takes it, in the client's "yyyy-MM-dd" format.
     */
    public static String CrDateString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * A server date ("yyyy-MM-dd HH:mm:ss") in the device's date and time formats. Text that is
     * not such a date is returned as it came.
     */
    public static String ConvertDate(String serverDate, Context c) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(serverDate);
            return android.text.format.DateFormat.getDateFormat(c).format(date) + " "
                    + android.text.format.DateFormat.getTimeFormat(c).format(date);
        } catch (ParseException e) {
            return serverDate;
        }
    }
}
