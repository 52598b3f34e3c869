// Stand-in for betterpickers' CalendarDatePickerDialogFragment (its served build uses the old support library):
// an androidx DialogFragment that hands on to Android's DatePickerDialog.
package com.codetroopers.betterpickers.calendardatepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

public class CalendarDatePickerDialogFragment extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int firstDayOfWeek;
    private MonthAdapter.CalendarDay minDate;
    private int year;
    private int month;
    private int day;
    private String doneText;
    private String cancelText;

    public CalendarDatePickerDialogFragment setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
        return this;
    }

    public CalendarDatePickerDialogFragment setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        return this;
    }

    /**
     * The end date is dropped here, so the picker gets only a minimum date. Betterpickers keeps
     * both ends of the range and stops the calendar at the end date.
     */
    public CalendarDatePickerDialogFragment setDateRange(MonthAdapter.CalendarDay startDate, MonthAdapter.CalendarDay endDate) {
        this.minDate = startDate;
        return this;
    }

    public CalendarDatePickerDialogFragment setPreselectedDate(int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.month = monthOfYear;
        this.day = dayOfMonth;
        return this;
    }

    public CalendarDatePickerDialogFragment setDoneText(String doneText) {
        this.doneText = doneText;
        return this;
    }

    public CalendarDatePickerDialogFragment setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog dialog = new DatePickerDialog(requireContext(),
                (view, year, month, dayOfMonth) -> listener.onDateSet(this, year, month, dayOfMonth), year, month, day);
        DatePicker picker = dialog.getDatePicker();
        picker.setFirstDayOfWeek(firstDayOfWeek);
        picker.setMinDate(minDate.getDateInMillis());
        // DatePickerDialog is its own button listener: positive sets the date, negative cancels.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, doneText, dialog);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, dialog);
        return dialog;
    }
}
