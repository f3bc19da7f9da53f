/*
 * Asks the server to send a report by e-mail: the token, device id and target e-mail are posted as
 * JSON to Form/SendExcelReport/ plus the selected language code, through a queue owned by the
 * instance. The response callback reads ResultCode and ResultText, dismisses the shared progress
 * dialog Constants.pg when set, and shows either a fixed success text or the server's text. A
 * network failure shows the connection_error string. No retry policy is set, so Volley's default
 * one applies.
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

import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.R;

public class SendExcelReportService {
    Activity activity;
    RequestQueue queue;
    private Context context;

    /**
     * Filled by the response callback and kept on the instance between calls.
     */
    String resultText;
    int resultCode;
    public SendExcelReportService(Context context) {
        queue = Volley.newRequestQueue(context);
        this.context = context;
    }

    public void sendExcelReport(final Activity activity, final String paramToken, final String paramDeviceId, final String paramEmail ) {

        // Read by getBody when Volley sends the request, not when it is queued.
        JSONObject obj = new JSONObject();
        try {
            obj.put("Token", paramToken);
            obj.put("DeviceId", paramDeviceId);
            obj.put("Email", paramEmail);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String sendExcelReport = ServicesUrls.URL + "Form/SendExcelReport/" + Constants.selectedLanguage;

        // The JSON argument is null; the overridden getBody supplies obj as the body.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, sendExcelReport, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // ResultCode is read before ResultText, so a reply lacking only
                            // ResultText still updates the code; one lacking ResultCode keeps the
                            // earlier value, 0 on first use, and falls into the else branch below.
                            resultCode = response.getInt("ResultCode");
                            resultText = response.getString("ResultText");
                            System.out.println("SendExcelReportService <---" + response);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Every answer dismisses the progress dialog; a refusal shows the server's text.
                        if (Constants.pg != null)
                            Constants.pg.dismiss();
                        // Only exactly 1 counts as success; any other code, such as 0 or 2, shows
                        // resultText.
                        if(resultCode == 1) {
                            Toast.makeText(context, "Başarıyla gönderdik yea", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, resultText, Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {

            // Network errors are logged and shown, and the progress dialog is dismissed.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("SendExcelReportService", String.valueOf(error));
                Toast.makeText(context, context.getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                if (Constants.pg != null)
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
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                byte[] objAsBytes = requestBody.getBytes();
                return objAsBytes;
            }

            protected String getParamsEncoding() {
                return "utf-8";
            }

        };

        // sendExcelReport returns at once; the outcome arrives only through the toasts.
        queue.add(jsonObjectRequest);
    }
}
