/*
 * Serves a list of Average entries to an adapter view, with count and item lookups reading the
 * supplied list directly and each item's id being its position.
 */
package tr.com.caltatia.migrenapp.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import tr.com.caltatia.migrenapp.Models.Average;

public class StatisticAdapter extends BaseAdapter {
    //Variables
    private LayoutInflater mInflater;
    private List<Average> mAverageList;

    /**
     * The list is stored as passed, so later changes to it are seen by getCount and getItem.
     */
    public StatisticAdapter(Activity context, List<Average> AverageList) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAverageList = AverageList;
    }

    @Override
    public int getCount() {
        return mAverageList.size();
    }

   @Override
    public Object getItem(int position) {
        return mAverageList.get(position);
    }

   @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
