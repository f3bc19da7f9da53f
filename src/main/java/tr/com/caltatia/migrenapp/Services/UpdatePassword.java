/*
 * Changes the signed-in person's password: the token, device id and new password are posted as
 * JSON to Person/UpdatePassword/ plus the language code, through a queue owned by the instance. A
 * ResultCode of 0 shows the server's text. Any other code stores the new password on the shared
 * Constants.user and opens HomeActivity from the given activity. A network failure only shows the
 * connection_error string; no progress dialog is touched and no retry policy is set.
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
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.HomeActivity;
import tr.com.caltatia.migrenapp.R;

public class UpdatePassword {
    RequestQueue queue;
    private Context context;

    /**
     * Filled by the response callback and kept on the instance between calls.
     */
    String resultText;
    int resultCode;

    public UpdatePassword(Context context) {
        queue = Volley.newRequestQueue(context);
        this.context = context;
    }

    public void updatePassword(final Activity activity, final String paramToken, final String paramDeviceId, final String paramPassword) {

        // Read by getBody when Volley sends the request.
        JSONObject obj = new JSONObject();
        try {
            obj.put("Token", paramToken);
            obj.put("DeviceId", paramDeviceId);
            obj.put("Password", paramPassword);

        } catch (JSONException e) {
        }

        // For example, a selectedLanguage of "tr" gives ServicesUrls.URL +
        // "Person/UpdatePassword/tr".
        String updatePassword = ServicesUrls.URL + "Person/UpdatePassword/" + Constants.selectedLanguage;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, updatePassword, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("UpdatePasswordService", String.valueOf(response));

                        try {
                            resultText = response.getString("ResultText");
                            // ResultText is read first, so if it is missing ResultCode is not read
                            // and keeps its earlier value, 0 on first use, which leads to the
                            // refusal branch.
                            resultCode = response.getInt("ResultCode");
                            System.out.println("UpdatePassword --> ResultCode: " + resultCode);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Only 0 is a refusal; any other code, such as 1 or 2, is handled as a
                        // success.
                        if (resultCode == 0) {
                            Toast.makeText(context, resultText, Toast.LENGTH_SHORT).show();
                        } else {
                            // The new password is the current one from now on. The calling
                            // activity is not finished, so it stays on the back stack under
                            // HomeActivity.
                            Constants.user.setPassword(paramPassword);
                            // The new screen is started from the activity passed in, not from the
                            // stored context.
                            Intent intent = new Intent(activity, HomeActivity.class);
                            activity.startActivity(intent);
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are logged and shown, and the user stays on the current screen.
                VolleyLog.d("Error: " + error.getMessage());
                Toast.makeText(context, context.getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();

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
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                byte[] objAsBytes = requestBody.getBytes();
                return objAsBytes;
            }

            protected String getParamsEncoding() {
                return "utf-8";
            }

        };

        // updatePassword returns at once; the result shows up only as a toast or a screen change.
        queue.add(jsonObjectRequest);
    }
}
