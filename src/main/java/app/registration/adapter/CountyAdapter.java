/*
 * Supplies County rows to a spinner by reading straight from the list given to the constructor, so
 * a caller that edits that list and then calls notifyDataSetChanged sees the change. getView and
 * getDropDownView build the same single-text row: they inflate simple_list_item only when no view
 * is recycled, keep its text1 view in a holder set as the tag, and write the county name.
 */
package app.registration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.models.db.County;

import java.util.ArrayList;

public class CountyAdapter extends ArrayAdapter<County> {
    /**
     * This is the same list object the caller passed in, and count and item lookups read it
     * directly, so its contents decide what the spinner shows.
     */
    public ArrayList<County> counties;

    public CountyAdapter(Context context, int resource, ArrayList<County> counties) {
        super(context, resource, counties);
        this.counties = counties;
    }

    @Override
    public int getCount() {
        return counties.size();
    }

    @Override
    public County getItem(int position) {
        return counties.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes whenever the list is reordered or refilled.
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        County county;
        CountyViewHolder countyViewHolder;

        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_list_item, null);
            countyViewHolder = new CountyViewHolder();
            countyViewHolder.nameView = view.findViewById(android.R.id.text1);
            view.setTag(countyViewHolder);
        } else {
            countyViewHolder = (CountyViewHolder) view.getTag();
        }

        // A null entry leaves the text untouched, so a recycled row keeps whatever name it showed
        // before.
        if ((county = counties.get(position)) != null) {
            countyViewHolder.nameView.setText(county.getName());
        }

        return view;
    }

    @Override
    public View getDropDownView(int position,View view,ViewGroup parent) {
        County county;
        CountyViewHolder countyViewHolder;

        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_list_item, null);
            countyViewHolder = new CountyViewHolder();
            countyViewHolder.nameView = view.findViewById(android.R.id.text1);
            view.setTag(countyViewHolder);
        } else {
            countyViewHolder = (CountyViewHolder) view.getTag();
        }

        if ((county = counties.get(position)) != null) {
            countyViewHolder.nameView.setText(county.getName());
        }

        return view;
    }

    /**
     * Holds the row's text view so that recycled rows skip findViewById.
     */
    public class CountyViewHolder {
        public AppCompatTextView nameView;
    }
}
