/*
 * Supplies SubCounty rows to a spinner in the same shape as the county adapter. Counts and items
 * come from the list reference stored by the constructor. Both the closed spinner view and its
 * drop-down rows inflate simple_list_item when nothing is recycled, cache text1 in a holder tag,
 * and write the sub-county name.
 */
package app.registration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.galvoro.icipe.mobivet.R;
import com.galvoro.icipe.mobivet.models.db.SubCounty;

import java.util.ArrayList;

public class SubCountyAdapter extends ArrayAdapter<SubCounty> {
    /**
     * This list is shared with whoever created the adapter. Refilling its contents and calling
     * notifyDataSetChanged is how new sub-counties reach the spinner.
     */
    public ArrayList<SubCounty> subCounties;

    public SubCountyAdapter(Context context, int resource, ArrayList<SubCounty> subCounties) {
        super(context, resource, subCounties);
        this.subCounties = subCounties;
    }

    @Override
    public int getCount() {
        return subCounties.size();
    }

    @Override
    public SubCounty getItem(int position) {
        return subCounties.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, and no id from SubCounty is used.
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SubCounty subCounty;
        SubCountyViewHolder subCountyViewHolder;

        // A view is inflated only when the spinner has none to recycle; otherwise the holder in
        // the tag is reused, which relies on every recycled view having been built by this branch.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_list_item, null);
            subCountyViewHolder = new SubCountyViewHolder();
            subCountyViewHolder.nameView = view.findViewById(android.R.id.text1);
            view.setTag(subCountyViewHolder);
        } else {
            subCountyViewHolder = (SubCountyViewHolder) view.getTag();
        }

        if ((subCounty = subCounties.get(position)) != null) {
            subCountyViewHolder.nameView.setText(subCounty.getName());
        }

        return view;
    }

    /**
     * Builds the same row as getView, so the open drop-down and the closed spinner show identical
     * text.
     */
    @Override
    public View getDropDownView(int position,View view,ViewGroup parent) {
        SubCounty subCounty;
        SubCountyViewHolder subCountyViewHolder;

        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_list_item, null);
            subCountyViewHolder = new SubCountyViewHolder();
            subCountyViewHolder.nameView = view.findViewById(android.R.id.text1);
            view.setTag(subCountyViewHolder);
        } else {
            subCountyViewHolder = (SubCountyViewHolder) view.getTag();
        }

        // Null entries skip setText, leaving a recycled row's old text in place.
        if ((subCounty = subCounties.get(position)) != null) {
            subCountyViewHolder.nameView.setText(subCounty.getName());
        }

        return view;
    }

    public class SubCountyViewHolder {
        public AppCompatTextView nameView;
    }
}
