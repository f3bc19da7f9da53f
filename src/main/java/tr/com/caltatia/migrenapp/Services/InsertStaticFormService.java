/*
 * Sends one migraine record (degree, start and end dates, note) to Form/InsertStaticForm/ plus the
 * selected language and reports the outcome in a toast. InsertStaticFrom builds the JSON body and
 * queues a POST, and Volley calls back on the main thread. Both an answer and a failure close
 * Constants.pg. When the request fails, the record is written to the local DatabaseHandler
 * instead. There is no listener, so callers learn nothing of the result.
 */
package tr.com.caltatia.migrenapp.Services;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.caltatia.migrenapp.Database.DatabaseHandler;
import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.Models.Record;
import tr.com.caltatia.migrenapp.R;

public class InsertStaticFormService {

    private Context context;
    int resultCode;
    String resultText;
    Activity activity;
    RequestQueue queue;

    /**
     * A fresh Volley queue for each instance, started at once; context is kept for the offline
     * database write.
     */
    public InsertStaticFormService(Context context) {
        queue = Volley.newRequestQueue(context);
        this.context = context;
    }

    /**
     * activity is used for toasts and resources; the error path also needs Constants.user to be
     * set, since it reads its Id, and calling getId on null would throw.
     */
    public void InsertStaticFrom(final Activity activity, final String paramToken,
                                 String paramDeviceId,
                                 final int paramMigrenDegree,
                                 final String paramStartDate,
                                 final String paramEndDate,
                                 final String paramNote) {
        // A failing put is only printed; the request still goes out.
        JSONObject obj = new JSONObject();
        try {
            obj.put("Token", paramToken);
            obj.put("DeviceId", paramDeviceId);
            obj.put("MigraineDegree", paramMigrenDegree);
            obj.put("StartDate", paramStartDate);
            obj.put("EndDate", paramEndDate);
            obj.put("Note", paramNote);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String insertStaticForm = ServicesUrls.URL + "Form/InsertStaticForm/" + Constants.selectedLanguage;
        // The null body is replaced by getBody, which serializes obj.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, insertStaticForm, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("insertStaticForm <-- :", String.valueOf(response));
                        try {
                            // If either key is missing, the exception is printed and the branch
                            // below still runs with whatever values the fields then hold.
                            resultText = response.getString("ResultText");
                            resultCode = response.getInt("ResultCode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Both codes show the server's ResultText and close the spinner; the code
                        // changes nothing else here.
                        if (resultCode == 1) {
                            Toast.makeText(activity, resultText, Toast.LENGTH_SHORT).show();
                            Constants.pg.dismiss();
                        } else {
                            Toast.makeText(activity, resultText, Toast.LENGTH_SHORT).show();
                            Constants.pg.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The record is not lost: it is kept offline, to be sent with the others
                        // when the records screen is next opened online.
                        new DatabaseHandler(context).addRecord(new Record(paramToken, String.valueOf(Constants.user.getId()),
                                String.valueOf(paramMigrenDegree), paramStartDate, paramEndDate, paramNote));
                        // The toast uses the app's connection_error text rather than a server
                        // message, as no reply was read.
                        Toast.makeText(activity, activity.getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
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
                // The bytes are UTF-8, since that is Android's default charset.
                byte[] objAsBytes = obj.toString().getBytes();
                return objAsBytes;
            }

            @Override
            protected String getParamsEncoding() {
                return "utf-8";
            }
        };
        // Returns at once; the record is sent, or saved locally, later in a callback.
        queue.add(jsonObjectRequest);
    }
}
