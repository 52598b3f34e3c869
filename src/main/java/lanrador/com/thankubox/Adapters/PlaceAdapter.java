/*
 * Lists Locale entries by name, building each row from list_item_place. ArrayAdapter holds the
 * list given to the constructor, so getItem and the count come from it, while Init stores the
 * inflater and context that getView uses.
 */
package lanrador.com.thankubox.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import lanrador.com.thankubox.R;
import lanrador.com.thankubox.Services.Models.Locale;

public class PlaceAdapter extends ArrayAdapter<Locale>{

    /**
     * This field is static, so it is shared by every PlaceAdapter, and each new adapter replaces
     * it with the inflater of its own context.
     */
    private static LayoutInflater inflater = null;
    public Context mContext = null;

    public PlaceAdapter(Context context, int resource, List<Locale> objects) {
        super(context, resource, objects);

        //Initialize objects
        Init(context);
    }

    private void Init(Context context) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.list_item_place, null);

        Locale locale = getItem(position);

        TextView placeNameText = rowView.findViewById(R.id.placeNameTextView);
        placeNameText.setText(locale.getName());

        return rowView;
    }
}
