/*
 * Turns a list of Record objects into list rows. Each row shows the record's threat value on a
 * background colored by that value, plus start, finish and note text in Turkish or English
 * depending on the shared language setting. Dates pass through increasemonth before display, so
 * the middle dot-separated part is shown one higher than stored.
 */
package tr.com.caltatia.migrenapp.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.Models.Record;
import tr.com.caltatia.migrenapp.R;

public class MyRecordsAdapter extends BaseAdapter {

    //Variables
    private List<Record> mRecordList;
    private LayoutInflater mInflater;


    /**
     * Keeps the given list itself, so getCount, getItem and getView read it directly on every
     * call; the inflater comes from the activity's layout inflater service.
     */
    public MyRecordsAdapter(Activity context, List<Record> RecordList) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRecordList = RecordList;
    }

    @Override
    public int getCount() {
        return mRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A fresh row is inflated on every call and convertView is not reused, so every text and color
     * set below starts from the layout's defaults rather than from an earlier row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //Get rowLayout
        View rowView = mInflater.inflate(R.layout.row_my_records, null);
        //Get Texts
        TextView textThreat = (TextView) rowView.findViewById(R.id.textRecordsThreat);
        TextView textDate = (TextView) rowView.findViewById(R.id.textRecordsInfo);
        //Get Record from created Arraylist
        Record record = mRecordList.get(position);
        textThreat.setText(record.getRecordThreat());
        // Constants.selectedLanguage must be non-null here; only the exact string "tr-TR" picks
        // the Turkish labels, and any other value, "tr" included, gets the English ones.
        if(Constants.selectedLanguage.equals("tr-TR")){
            // Both dates go through increasemonth, so a stored start of "1.2.3" appears as
            // "1.3.3".
            textDate.setText("Başlangıç Tarihi: " + increasemonth(record.getStartDate()) + "\nBitiş Tarihi: " + increasemonth(record.getFinishDate()) + "\nNot: " + record.getNote());
        } else {
            textDate.setText("Start Time: " + increasemonth(record.getStartDate()) + "\nFinish Time: " + increasemonth(record.getFinishDate()) + "\nNote: " + record.getNote());
        }

        //Color
        if (record.getRecordThreat().equals("1")) {
            // Threat values "1" to "10" map to a scale running from green at 1 to red at 10; the
            // match is on exact strings, so " 5" or "11" keep the layout's default background.
            textThreat.setBackgroundColor(Color.rgb(28, 117, 39));
        } else if (record.getRecordThreat().equals("2")) {
            textThreat.setBackgroundColor(Color.rgb(49, 135, 42));
        } else if (record.getRecordThreat().equals("3")) {
            textThreat.setBackgroundColor(Color.rgb(83, 153, 42));
        } else if (record.getRecordThreat().equals("4")) {
            textThreat.setBackgroundColor(Color.rgb(138, 175, 45));
        } else if (record.getRecordThreat().equals("5")) {
            textThreat.setBackgroundColor(Color.rgb(208, 195, 45));
        } else if (record.getRecordThreat().equals("6")) {
            textThreat.setBackgroundColor(Color.rgb(249, 172, 43));
        } else if (record.getRecordThreat().equals("7")) {
            textThreat.setBackgroundColor(Color.rgb(242, 114, 39));
        } else if (record.getRecordThreat().equals("8")) {
            textThreat.setBackgroundColor(Color.rgb(237, 70, 37));
        } else if (record.getRecordThreat().equals("9")) {
            textThreat.setBackgroundColor(Color.rgb(234, 36, 33));
        } else if (record.getRecordThreat().equals("10")) {
            textThreat.setBackgroundColor(Color.rgb(231, 6, 29));
        }

        return rowView;
    }
    /**
     * Raises the middle part of a dot-separated date by one before display, so "a.4.b" becomes
     * "a.5.b". It throws on fewer than three parts or a non-numeric middle part. Everything after
     * the month (year, hour and minute) is kept, and the month does not wrap, so 11 becomes 12.
     */
    private static String increasemonth(String time){
        String [] sTemp = time.split("\\.", 3);
        return sTemp[0] + "." + (Integer.valueOf(sTemp[1]) + 1) + "." + sTemp[2];
    }
}
