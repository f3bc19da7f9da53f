/*
 * Fetches the person's averages for a report filter and draws them as a bar chart. statics posts
 * the token, device id and filter character to Form/PersonStaticFormsReport/ plus the language
 * code. The reply's ResultSet array of Key/Value pairs replaces the shared Constants.averageList,
 * which is then turned into one bar per pair, coloured by getColor from its value. The chart is
 * built fresh on each reply and placed in the given LinearLayout in place of what it held. The
 * shared progress dialog Constants.pg is dismissed after replies and network failures alike.
 */
package tr.com.caltatia.migrenapp.Services;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.Models.Average;
import tr.com.caltatia.migrenapp.R;

public class StaticFormsReport {
    RequestQueue queue;
    private Context context;
    private Activity activity;
    /**
     * Holds the last ResultSet array; Key and Value below are scratch fields reused for each of
     * its elements.
     */
    JSONArray jsonArrayResultSet;
    int resultCode;
    String resultText;
    int Key;
    int Value;

    public StaticFormsReport(Context context, Activity activity) {
        queue = Volley.newRequestQueue(context);
        this.context = context;
        this.activity = activity;
    }

    /**
     * paramReportFilter is sent as a one-character JSON string (put(String, char) alone would widen
     * it to its character code).
     */
    public void statics(final String paramToken, final String paramDeviceId, final char paramReportFilter, final LinearLayout barChart) {
        // Read by getBody when Volley sends the request.
        JSONObject obj = new JSONObject();
        try {
            obj.put("Token", paramToken);
            obj.put("DeviceId", paramDeviceId);
            obj.put("ReportFilter", String.valueOf(paramReportFilter));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String staticFormsReport = ServicesUrls.URL + "Form/PersonStaticFormsReport/" + Constants.selectedLanguage;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, staticFormsReport, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("staticFormsReport <-- :", String.valueOf(response));


                        try {

                            // A missing ResultCode, ResultText or ResultSet throws before
                            // averageList is cleared, so the previous averages and the chart
                            // already shown stay as they were.
                            resultCode = response.getInt("ResultCode");
                            resultText = response.getString("ResultText");
                            jsonArrayResultSet = response.getJSONArray("ResultSet");
                            // Cleared before refilling, so repeated calls never stack old
                            // averages; if a later element is malformed, the list keeps only the
                            // elements before it and no chart is drawn.
                            Constants.averageList.clear();


                            for (int i = 0; i < jsonArrayResultSet.length(); i++) {
                                JSONObject jsonObjectAverage = jsonArrayResultSet.getJSONObject(i);
                                Key = jsonObjectAverage.getInt("Key");
                                Value = jsonObjectAverage.getInt("Value");
                                // Example: an element {"Key": 3, "Value": 7} becomes new
                                // Average(3, 7).
                                Constants.averageList.add(new Average(Key, Value));
                            }
                            ArrayList<BarEntry> entries = new ArrayList<>();
                            List<Integer> listOfColors = new ArrayList<Integer>();
                            if (entries.size() > 0) {
                                entries.clear();
                                listOfColors.clear();
                            }
                            // Bars and colours are appended in the same order, so colour i belongs
                            // to bar i.
                            for (int i = 0; i < Constants.averageList.size(); i++) {
                                // The bar's x comes from getIndexKey and its height from
                                // getAverageValue of each Average.
                                entries.add(new BarEntry(Constants.averageList.get(i).getIndexKey(), Constants.averageList.get(i).getAverageValue()));
                                int color = getColor(Constants.averageList.get(i).getAverageValue());
                                listOfColors.add(color);
                            }

                            // The label text appears in the chart's legend.
                            BarDataSet dataSet = new BarDataSet(entries, "# of Calls");
                            BarData data = new BarData(dataSet);
                            System.out.println(String.valueOf(dataSet.getEntryCount()));
                            // MPAndroidChart picks colours by entry index, so each bar gets the
                            // colour computed for its own value.
                            dataSet.setColors(listOfColors);

                            // A new chart view is created from the stored context on every reply.
                            BarChart barChartFirstTime = new BarChart(context);
                            barChartFirstTime.setData(data);
                            if (barChart == null) {
                                barChart.addView(barChartFirstTime, barChart.getWidth(), barChart.getWidth());
                            } else {
                                // Removing the old views first means a second call replaces the
                                // chart instead of adding another beside it.
                                barChart.removeAllViews();
                                // The chart is sized square from the container's current width: a
                                // 720-pixel-wide container gets a 720 × 720 chart, and one not yet
                                // laid out reports width 0.
                                barChart.addView(barChartFirstTime, barChart.getWidth(), barChart.getWidth());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This sits outside the try, so the dialog is dismissed after a JSON
                        // failure as well.
                        Constants.pg.dismiss();

                    }
                }, new Response.ErrorListener() {

            // On a network error nothing is drawn; the error is shown and the progress dialog closed.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, context.getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                Constants.pg.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                return params;
            }

            @Override
            public byte[] getBody() {
                String requestBody = obj.toString();
                byte[] objAsBytes = requestBody.getBytes();
                return objAsBytes;
            }

            protected String getParamsEncoding() {
                return "utf-8";
            }

        };

        // 5000 ms first timeout, one retry, backoff multiplier 1: the retry waits 5000 + 5000 × 1
        // = 10000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1));
        queue.add(jsonObjectRequest);

    }

    /**
     * Maps a value to a colour from dark green at 1 through yellow at 5 to red at 10; any value
     * outside 1 to 10, such as 0 or 11, gets the same red as 10. For example, 4 gives rgb(138,
     * 175, 45).
     */
    private int getColor(int value) {
        switch (value) {
            case 1:
                return Color.rgb(28, 117, 39);
            case 2:
                return Color.rgb(49, 135, 42);
            case 3:
                return Color.rgb(83, 153, 42);
            case 4:
                return Color.rgb(138, 175, 45);
            case 5:
                return Color.rgb(208, 195, 45);
            case 6:
                return Color.rgb(249, 172, 43);
            case 7:
                return Color.rgb(242, 114, 39);
            case 8:
                return Color.rgb(237, 70, 37);
            case 9:
                return Color.rgb(234, 36, 33);
            case 10:
                return Color.rgb(231, 6, 29);
            default:
                return Color.rgb(231, 6, 29);

        }
    }
}
