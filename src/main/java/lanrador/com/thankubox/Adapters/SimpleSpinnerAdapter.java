/*
 * Wraps a list for a Spinner with a placeholder row at position 0. The constructor copies the list
 * and inserts null in front of it. getView and getDropDownView show the placeholder text there and
 * each element's toString elsewhere, and isEnabled keeps the placeholder from being picked.
 * Positions therefore run one ahead of the caller's list: with three items the spinner has four
 * rows, and item i sits at position i + 1.
 */
package lanrador.com.thankubox.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import lanrador.com.thankubox.R;

public class SimpleSpinnerAdapter<T> extends ArrayAdapter<T> {

    private Context _context = null;
    private List<T> _elementsList = null;
    private String _selectionPlaceholder = null;

    public SimpleSpinnerAdapter(Context context, List<T> objects, String selectionPlaceholder) {
        // A copy: the caller's list is the cached initial load, which must not gain a placeholder
        // each time an adapter is made.
        super(context, R.layout.list_item_simple, objects = new ArrayList<T>(objects));

        //Add an empty value
        objects.add(0, null);

        _context = context;
        _elementsList = objects;
        _selectionPlaceholder = selectionPlaceholder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // At position 0 this is the inserted null, so toString is only called under the position
        // check below.
        final T currentElement = this._elementsList.get(position);

        TextView rowView = (TextView) inflater.inflate(R.layout.list_item_simple, null);

        // The closed spinner shows both the placeholder and a chosen value in the primary colour.
        rowView.setTextColor(ContextCompat.getColor(_context, R.color.colorPrimary));

        if(position != 0) {
            rowView.setText(currentElement.toString());
        } else {
            rowView.setText(_selectionPlaceholder);
        }

        return rowView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final T currentElement = this._elementsList.get(position);

        TextView rowView = (TextView) inflater.inflate(R.layout.list_item_simple, null);

        if(position != 0) {
            rowView.setText(currentElement.toString());
        } else {
            rowView.setText(_selectionPlaceholder);
            // Only the placeholder is greyed in the drop-down; other rows keep the layout's own
            // text colour.
            rowView.setTextColor(ContextCompat.getColor(_context, R.color.colorGray));
        }

        return rowView;
    }

    @Override
    public boolean isEnabled(int position) {
        // A disabled row cannot be tapped in the drop-down, so a user can only choose real items.
        // Position 0 is still reachable as the spinner's starting selection or when set by code.
        if(position == 0) {
            return false;
        } else {
            return true;
        }
    }
}
