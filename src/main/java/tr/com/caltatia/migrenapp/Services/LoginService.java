/*
 * Logs a user in, then loads the person's details before choosing the first screen. login posts
 * the credentials to Person/Login/ plus the selected language. On ResultCode 1 it stores the token
 * and user Id in Constants and asks PersonDetailService for the profile with that token. It then
 * calls the caller's listener without waiting for the profile. When the profile arrives,
 * Constants.user decides between HomeActivity and MigrenTypeActivity, while a refused login or a
 * network error shows a toast and closes Constants.pg if it is set.
 */
package tr.com.caltatia.migrenapp.Services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import tr.com.caltatia.migrenapp.HomeActivity;
import tr.com.caltatia.migrenapp.Listeners.LoginListener;
import tr.com.caltatia.migrenapp.Listeners.PersonDetailListener;
import tr.com.caltatia.migrenapp.MigrenTypeActivity;
import tr.com.caltatia.migrenapp.R;

public class LoginService {

    private Context contex;
    boolean IsCompleteInfoForm;
    int resultCode;
    String resultText;
    RequestQueue queue;
    JSONObject jsonObjectResultSet, jsonObjectPerson;

    /**
     * contex must stay usable after login returns: the callbacks use it for toasts, for the detail
     * request and for starting activities.
     */
    public LoginService(Context contex) {
        this.contex = contex;
        queue = Volley.newRequestQueue(contex);
    }

    /**
     * paramEmail and paramPassword go out as given; the listener is called only on ResultCode 1,
     * so it must not be null then.
     */
    public void login(final Activity activity, final String paramEmail,
                      final String paramPassword,
                      final String paramDeviceId,
                      final String paramDeviceInfo,
                      final char paramRememberMe,
                      final char paramIsAoLogin,
                      final LoginListener loginListener) {
        JSONObject obj = new JSONObject();
        try {

            obj.put("Email", paramEmail);
            obj.put("Password", paramPassword);
            obj.put("DeviceId", paramDeviceId);
            obj.put("DeviceInfo", paramDeviceInfo);
            // As one-letter strings: put(String, char) would send the char's code.
            obj.put("RememberMe", String.valueOf(paramRememberMe));
            obj.put("IsAoLogin", String.valueOf(paramIsAoLogin));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String login = ServicesUrls.URL + "Person/Login/" + Constants.selectedLanguage;
        // The body is obj, sent through getBody below; the null passed here is replaced.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, login, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("jsonLoginResponse:", String.valueOf(response.optInt("ResultCode")));

                        try {
                            // ResultCode and ResultText are read before ResultSet, so a refusal
                            // that carries no ResultSet still reaches the failure toast.
                            resultCode = response.getInt("ResultCode");
                            resultText = response.getString("ResultText");

                            if (resultCode == 1) {

                                jsonObjectResultSet = response.getJSONObject("ResultSet");
                                jsonObjectPerson = jsonObjectResultSet.getJSONObject("Person");
                                IsCompleteInfoForm = jsonObjectPerson.getBoolean("IsCompleteInfoForm");
                                // Token and Id go into Constants, where later requests read them;
                                // PersonDetailService stores this Id in its database row.
                                Constants.userToken = jsonObjectPerson.getString("Token");
                                Constants.userId = jsonObjectPerson.getInt("Id");

                                Log.d("userId", String.valueOf(Constants.userId));
                                Log.d("deviceID", Constants.deviceID);

                                // The detail request sends Constants.deviceID rather than
                                // paramDeviceId.
                                PersonDetailService personDetailService = new PersonDetailService(contex);
                                personDetailService.person(Constants.userToken, Constants.deviceID, new PersonDetailListener() {
                                    @Override
                                    public void onSuccess() {
                                        // The flag comes from the profile just loaded, not from
                                        // the IsCompleteInfoForm read above: true opens
                                        // HomeActivity, false opens MigrenTypeActivity.
                                        if (Constants.user.getIsComplateInfoForm()) {
                                            Intent intent = new Intent(contex, HomeActivity.class);
                                            // NEW_TASK is needed because contex may be a
                                            // non-Activity context, from which Android will not
                                            // start an activity without this flag.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            contex.startActivity(intent);
                                        } else if (!Constants.user.getIsComplateInfoForm()) {
                                            Intent intent = new Intent(contex, MigrenTypeActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            contex.startActivity(intent);
                                        }

                                    }

                                    // The user stays on the login screen, with the service's message.
                                    @Override
                                    public void onError() {
                                    }
                                });
                                // Runs as soon as the detail request is queued, so the caller
                                // resumes before the profile and the navigation arrive.
                                loginListener.onSuccess();

                            } else {
                                // A fixed message is shown instead of ResultText, and
                                // loginListener is not called.
                                Toast.makeText(contex, "Giriş Başarısız", Toast.LENGTH_SHORT).show();
                            }
                            if (Constants.pg != null) {
                                Constants.pg.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("ErrorLogin: ", error.getMessage());
                        Log.d("Error Login", String.valueOf(error));
                        // Network, timeout and HTTP errors all end here, once the retry set below
                        // is used up.
                        Toast.makeText(contex, contex.getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                        if (Constants.pg != null) {
                            Constants.pg.dismiss();
                        }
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
                byte[] objAsBytes = obj.toString().getBytes();
                return objAsBytes;
            }

            @Override
            protected String getParamsEncoding() {
                return "utf-8";
            }
        };
        // 5000 ms timeout and one retry; with multiplier 1.0 the retry's timeout grows by 5000 to
        // 10000 ms, so a silent server fails after about 15 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        queue.add(jsonObjectRequest);
    }
}
