/*
 * Loads one page of the current user's saved forms from Form/GetPersonStaticForms, turns each form
 * into a Record in the caller's list and re-sorts the whole list. After a good reply the caller's
 * adapter is bound to the list view, the shared progress dialog is closed and the listener runs. A
 * bad reply or a network error only closes the dialog and shows a toast. The list, adapter and
 * view belong to the caller and are changed in Volley's response callbacks.
 */
package tr.com.caltatia.migrenapp.Services;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.caltatia.migrenapp.Adapters.MyRecordsAdapter;
import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.Listeners.GetPersonStaticFormsListener;
import tr.com.caltatia.migrenapp.Models.Record;
import tr.com.caltatia.migrenapp.R;

/**
 * Instance fields such as Id and Note hold scratch values for the form being parsed and are
 * overwritten on each pass of the loop.
 */
public class GetPersonStaticForms {

    RequestQueue queue;
    private Context context;
    int resultCode, PersonId, Id, MigraineDegree;
    String resultText, StartDate, RegDate, EndDate, UpdateDate, Status, Note;
    JSONObject jsonObjectResultSet;
    JSONArray jsonArrayForms;
    Activity activity;

    public GetPersonStaticForms(Context context){
        queue = Volley.newRequestQueue(context);
        this.context = context;
    }

    /**
     * Page 1 is treated as the first page and the size is passed through unchanged; for example,
     * page 2 of size 10 adds up to 10 records to the 10 already held and re-sorts all 20.
     */
    public void getPersonStaticForms(String paramToken, String paramDeviceId, int paramPageIndex, int paramPageSize,
                                     final MyRecordsAdapter myRecordsAdapter, final List<Record> recordList, final ListView listView,
                                     final GetPersonStaticFormsListener getPersonStaticFormsListener){

        // The first page empties the list before the request is queued; later pages are added below
        // the earlier ones.
        if (paramPageIndex == 1) recordList.clear();
        final JSONObject obj = new JSONObject();

        try{
            obj.put("Token", paramToken);
            obj.put("DeviceId", paramDeviceId);
            obj.put("PageIndex", paramPageIndex);
            obj.put("PageSize", paramPageSize);
        } catch (JSONException e){
            e.printStackTrace();
        }

        // The language is the last path segment; if it is unset, the text "null" is appended.
        String getPersonStaticForms = ServicesUrls.URL + "Form/GetPersonStaticForms/" + Constants.selectedLanguage;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, getPersonStaticForms, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("getStaticForms <--: ", String.valueOf(response));

                try{
                    resultCode = response.getInt("ResultCode");
                    resultText = response.getString("ResultText");

                    // A reply without ResultSet or Forms throws here and lands in the catch, which
                    // shows the server's text.
                    jsonObjectResultSet = response.getJSONObject("ResultSet");
                    jsonArrayForms = jsonObjectResultSet.getJSONArray("Forms");

                    // An empty Forms array leaves the list empty, but the adapter is still bound
                    // and the listener still fires. A missing or non-numeric field throws and
                    // aborts the loop. Records added before that point remain in the list, the
                    // adapter is not bound, the dialog is dismissed and the server's text shown.
                    for (int i=0; i < jsonArrayForms.length(); i++){
                        JSONObject jsonObjectForm = jsonArrayForms.getJSONObject(i);

                        Id = jsonObjectForm.getInt("Id");
                        PersonId = jsonObjectForm.getInt("PersonId");
                        StartDate = jsonObjectForm.getString("StartDate");
                        // RegDate, UpdateDate and Status must also be present, though the Record
                        // keeps none of them.
                        RegDate = jsonObjectForm.getString("RegDate");
                        EndDate = jsonObjectForm.getString("EndDate");
                        MigraineDegree = jsonObjectForm.getInt("MigraineDegree");
                        UpdateDate = jsonObjectForm.getString("UpdateDate");
                        Status = jsonObjectForm.getString("Status");
                        Note = jsonObjectForm.getString("Note");

                        // The token comes from Constants.user, not paramToken, so the user must be
                        // set; the degree and person id are stored as text.
                        recordList.add(new Record(Id, Constants.user.getToken(), String.valueOf(PersonId), String.valueOf(MigraineDegree),
                                StartDate, EndDate, Note));

                    }

                    // newest finish date first
                    Collections.sort(recordList, new Comparator<Record>() {
                        // Compared as the dates "d.M.yyyy H.m" they are, so "9.10.2026" comes
                        // after "10.10.2026"; text that is no such date is compared as text.
                        final SimpleDateFormat format = new SimpleDateFormat("d.M.yyyy H.m");

                        @Override
                        public int compare(Record o1, Record o2) {
                            try {
                                // Comparing o2 with o1 gives descending order, so a finish of
                                // "12.5.2026 9.30" sorts before "3.5.2026 14.0".
                                return format.parse(o2.getFinishDate()).compareTo(format.parse(o1.getFinishDate()));
                            } catch (ParseException e) {
                                // If either date fails to parse, both are compared as text, so
                                // "9.5.2026" would come before "12.5.2026" in this descending
                                // order.
                                return o2.getFinishDate().compareTo(o1.getFinishDate());
                            }
                        }
                    });

                    // Records were added only to recordList; the adapter is bound and told of the
                    // change here but is not handed them.
                    listView.setAdapter(myRecordsAdapter);
                    myRecordsAdapter.notifyDataSetChanged();
                    Constants.pg.dismiss();

                    getPersonStaticFormsListener.onSuccess();

                } catch (JSONException e){
                    e.printStackTrace();
                    // optString returns an empty string when ResultText is absent, so the toast
                    // can be blank.
                    Toast.makeText(context, response.optString("ResultText"), Toast.LENGTH_SHORT).show();
                    Constants.pg.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // For page 1 the list was already cleared before the request, so it stays empty
                // after a network failure.
                Toast.makeText(context, context.getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                Constants.pg.dismiss();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String > params = new HashMap<String, String>();
                params.put("Accept", "application/json");

                return params;
            }

            @Override
            public byte[] getBody() {

                byte[] objAsBytes = obj.toString().getBytes();

                return objAsBytes;
            }

            @Override
            protected String getParamsEncoding() {
                return "utf-8";
            }
        };

        queue.add(jsonObjectRequest);
    }
}
