/*
 * Asks the server to start a password reset by posting the email as JSON, then reports the outcome
 * through the listener. The reply is logged, its ResultText and ResultCode are read into fields,
 * and only the code decides which callback runs. Requests go onto a queue owned by the instance,
 * so forgetPassword returns at once.
 */
package tr.com.caltatia.migrenapp.Services;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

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
import tr.com.caltatia.migrenapp.Listeners.ForgetPasswordListener;

public class ForgetPasswordService {
    RequestQueue queue;
    private Context context;
    int resultCode;
    String resultText;

    public ForgetPasswordService(Context context){
        queue = Volley.newRequestQueue(context);
        this.context = context;
    }

    public void forgetPassword(Activity activity, String paramEmail, final ForgetPasswordListener forgetPasswordListener){

        final JSONObject obj = new JSONObject();

        try{
            // A JSONException is ignored and the request is sent with whatever obj holds.
            obj.put("Email", paramEmail);
        }catch (JSONException jo){

        }

        // This address has its own setting, ServicesUrls.forgetPasswordURL, apart from ServicesUrls.URL.
        String forgetPassword = ServicesUrls.forgetPasswordURL + Constants.selectedLanguage;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, forgetPassword, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Logs the whole reply under the tag ForgetPasswordActivity.
                Log.d("ForgetPasswordActivity", String.valueOf(response));

                try {
                    // ResultText is read first, so if it is missing the exception also skips
                    // reading ResultCode.
                    resultText = response.getString("ResultText");
                    resultCode = response.getInt("ResultCode");

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // When parsing failed this uses the field's previous value: a fresh instance has 0
                // and calls onError, but after a reply with code 1 a malformed reply still calls
                // onSuccess.
                if (resultCode == 0){
                    forgetPasswordListener.onError();
                }else {
                    forgetPasswordListener.onSuccess();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are logged and reported as not sent.
                VolleyLog.d("Error: " + error.getMessage());
                forgetPasswordListener.onError();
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

                // Encoded with String.getBytes, so the platform default charset applies to the
                // email.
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
