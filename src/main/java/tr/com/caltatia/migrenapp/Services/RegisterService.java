/*
 * Registers a new person: the profile fields are put into a JSON object and posted to
 * Person/Register/ plus the selected language code, through a Volley queue owned by the instance.
 * The reply is handled in Volley's response callback. ResultCode 1 starts a follow-up login with
 * the same e-mail and password and then calls the listener, ResultCode 0 shows the server's text,
 * and a network failure shows a fixed message. Both of these failure paths dismiss the shared
 * progress dialog Constants.pg when it is set.
 */
package tr.com.caltatia.migrenapp.Services;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
import tr.com.caltatia.migrenapp.Listeners.LoginListener;
import tr.com.caltatia.migrenapp.Listeners.RegisterListener;

public class RegisterService {
    /**
     * One queue per service instance; Volley.newRequestQueue creates and starts its own worker
     * threads for it.
     */
    RequestQueue queue;
    private Context context;
    /**
     * resultText and resultCode are written by each response callback and persist between calls on
     * the same instance.
     */
    String resultText;
    int resultCode;
    JSONObject jsonObjectPerson;
    JSONObject jsonObjectResultSet;
    Activity activity;

    public RegisterService(Context context) {
        this.context = context;
        queue = Volley.newRequestQueue(context);
    }

    public void register(final Activity activity, final String paramEmail, final String paramPassword, final String paramName, final String paramSurname, final String paramPhoneNumber, final String paramBirthDate, final int paramGenderId, final RegisterListener registerListener) {

        // obj is captured by the anonymous request below, whose getBody serializes it when Volley
        // sends the request.
        JSONObject obj = new JSONObject();
        try {
            obj.put("Email", paramEmail);
            obj.put("Password", paramPassword);
            obj.put("Name", paramName);
            obj.put("Surname", paramSurname);
            obj.put("PhoneNumber", paramPhoneNumber);
            obj.put("BirthDate", paramBirthDate);
            // GenderId goes into the JSON as a number; the other fields go in as the strings
            // passed, BirthDate included, unformatted.
            obj.put("GenderId", paramGenderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, a selectedLanguage of "tr" gives ServicesUrls.URL + "Person/Register/tr".
        String personRegister = ServicesUrls.URL + "Person/Register/" + Constants.selectedLanguage;

        // The JSON argument is null, so the request has no body of its own; the overridden getBody
        // below supplies obj instead.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, personRegister, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("jsonRegisterResponse:", String.valueOf(response));

                        // Only an accepted registration (ResultCode 1) logs in and reaches
                        // registerListener.onSuccess. If ResultText or ResultCode is missing, both
                        // are skipped, and resultCode keeps its previous value, which is 0 on first use.
                        try {
                            resultText = response.getString("ResultText");
                            resultCode = response.getInt("ResultCode");

                            // Log in right after registering to obtain a token
                            if (resultCode == 1) {
                                // The login service is built from the application context, while
                                // the activity itself is handed to login.
                                LoginService loginService = new LoginService(activity.getApplicationContext());
                                // Its listener does nothing, so registerListener.onSuccess below
                                // fires without waiting for the login to finish.
                                loginService.login(activity, paramEmail, paramPassword, Constants.deviceID, Constants.userDeviceModel, 'Y', 'N', new LoginListener() {
                                    @Override
                                    public void onSuccess() {
                                    }
                                });

                                System.out.println("LoginInRegisterForToken-->" + paramEmail + " " + Constants.deviceID + " " + Constants.userDeviceModel);
                                System.out.println("RegisterService --> ResultCode: " + resultCode);
                                registerListener.onSuccess();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // ResultCode 0 is treated as a refusal: the server's ResultText is shown to
                        // the user, and the spinner closes so that another e-mail can be tried.
                        if (resultCode == 0) {
                            Toast.makeText(context, resultText, Toast.LENGTH_SHORT).show();
                            if (Constants.pg != null) {
                                Constants.pg.dismiss();
                            }
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: " + error.getMessage());
                // Any Volley failure lands here, including a timeout after the retry set below and
                // an HTTP error status.
                Toast.makeText(context, "Bağlantınızı Kontrol Edin", Toast.LENGTH_SHORT).show();
                if (Constants.pg != null) {
                    Constants.pg.dismiss();
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only Accept is set here; the JSON content type is supplied by JsonObjectRequest
                // itself.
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


        // 5000 ms first timeout, one retry, backoff multiplier 1: the retry waits 5000 + 5000 × 1
        // = 10000 ms, so a silent server is given up on after two attempts.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1));
        queue.add(jsonObjectRequest);
    }
}
