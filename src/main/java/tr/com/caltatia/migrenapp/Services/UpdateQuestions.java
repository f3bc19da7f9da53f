/*
 * Saves the answers of an info form: the token, device id, form id and questions array are posted
 * as JSON to Form/UpdateInfoForm/ plus the language code, through a queue owned by the instance.
 * The response callback reads ResultCode and ResultText and closes the shared progress dialog
 * Constants.pg when it is set. It then either opens InitialActivity from the given activity or
 * shows the server's text. No retry policy is set, so Volley's default one applies.
 */
package tr.com.caltatia.migrenapp.Services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.InitialActivity;
import tr.com.caltatia.migrenapp.R;

public class UpdateQuestions {
    RequestQueue queue;
    private Context context;
    /**
     * Filled by the response callback and kept on the instance between calls.
     */
    String resultText;
    int resultCode;
    Activity activity;

    public UpdateQuestions(Context context) {
        queue = Volley.newRequestQueue(context);
        this.context = context;

    }
    public void updateInfoForm(final Activity activity, final String paramToken, final String paramDeviceId, final int paramFormId, final JSONArray paramQuestions) {

        // Read by getBody when Volley sends the request.
        JSONObject obj = new JSONObject();
        try {
            obj.put("Token", paramToken);
            obj.put("DeviceId", paramDeviceId);
            // FormId goes in as a JSON number, and Questions is nested as a JSON array rather than
            // as a string.
            obj.put("FormId", paramFormId);
            obj.put("Questions", paramQuestions);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // For example, a selectedLanguage of "tr" gives ServicesUrls.URL +
        // "Form/UpdateInfoForm/tr".
        String updateInfoForm = ServicesUrls.URL + "Form/UpdateInfoForm/" + Constants.selectedLanguage;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, updateInfoForm, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Any reply closes the dialog. Only ResultCode 1 opens InitialActivity; a
                        // refusal shows the server's text and stays.
                        Log.d("UpdateQuestion -->", String.valueOf(response));
                        try {
                            // ResultCode is read first, so a reply missing only ResultText still
                            // updates the code; one missing ResultCode keeps the earlier value, 0
                            // on first use, which takes the toast branch.
                            resultCode = response.getInt("ResultCode");
                            resultText = response.getString("ResultText");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (Constants.pg != null)
                            Constants.pg.dismiss();
                        if (resultCode == 1) {
                            // InitialActivity is started on top of the calling activity, which is
                            // not finished here.
                            Intent intent = new Intent(activity, InitialActivity.class);
                            activity.startActivity(intent);
                        } else {
                            Toast.makeText(context, resultText, Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {

            // On a network error the dialog closes and the error is shown; no navigation occurs.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, context.getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                if (Constants.pg != null)
                    Constants.pg.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Only Accept is set here; the JSON content type is supplied by JsonObjectRequest
                // itself.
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

        // updateInfoForm returns at once; the outcome arrives through the callbacks.
        queue.add(jsonObjectRequest);
    }
}
