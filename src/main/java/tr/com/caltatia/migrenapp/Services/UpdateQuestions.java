package tr.com.caltatia.migrenapp.Services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.InitialActivity;

/**
 * Sends the answers of an info form for the user identified by Token and DeviceId.
 */
public class UpdateQuestions {
    RequestQueue queue;
    private Context context;
    String resultText;
    int resultCode;
    Activity activity;

    public UpdateQuestions(Context context) {
        queue = Volley.newRequestQueue(context);
        this.context = context;

    }
    /**
     * paramQuestions is nested in the body under Questions as a JSON array, alongside FormId.
     */
    public void updateInfoForm(final Activity activity, final String paramToken, final String paramDeviceId, final int paramFormId, final JSONArray paramQuestions) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("Token", paramToken);
            obj.put("DeviceId", paramDeviceId);
            obj.put("FormId", paramFormId);
            obj.put("Questions", paramQuestions);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        String updateInfoForm = ServicesUrls.URL + "Form/UpdateInfoForm/" + Constants.selectedLanguage;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, updateInfoForm, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply body is not read. Any successful HTTP response, whatever its
                        // ResultCode, closes the dialog and opens InitialActivity.
                        Log.d("UpdateQuestion -->", String.valueOf(response));

                        if (Constants.pg != null)
                            Constants.pg.dismiss();
                        Intent intent = new Intent(activity, InitialActivity.class);
                        activity.startActivity(intent);

                    }
                }, new Response.ErrorListener() {

            // On a network error nothing happens. The progress dialog stays open and no navigation
            // occurs.
            @Override
            public void onErrorResponse(VolleyError error) {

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

        // No retry policy is set, so Volley's default policy applies.
        queue.add(jsonObjectRequest);
    }
}
