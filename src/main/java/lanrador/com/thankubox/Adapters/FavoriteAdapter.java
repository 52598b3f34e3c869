/*
 * Lists Locale entries by name, one freshly inflated list_item_favorite row per position. The
 * constructor hands the list to ArrayAdapter, so getItem and the count come from that storage, and
 * Init keeps the inflater and context that getView uses.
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

public class FavoriteAdapter extends ArrayAdapter<Locale>{

    /**
     * Each adapter keeps the inflater of its own context.
     */
    private LayoutInflater inflater = null;
    public Context mContext = null;

    public FavoriteAdapter(Context context, int resource, List<Locale> objects) {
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
        // convertView is not reused; every call inflates a new row.
        View rowView = inflater.inflate(R.layout.list_item_favorite, null);

        Locale locale = getItem(position);

        TextView placeNameText = rowView.findViewById(R.id.placeNameTextView);
        placeNameText.setText(locale.getName());

        return rowView;
    }
}
