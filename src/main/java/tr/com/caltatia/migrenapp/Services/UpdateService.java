/*
 * Saves profile changes and refreshes the locally held user from the server's answer. update posts
 * the token, device id and profile fields to Person/UpdateProfile/ plus the language code. The
 * reply's ResultSet.Person object is copied field by field onto the shared Constants.user, with
 * device id and model taken from Constants rather than from the reply. The server's ResultText is
 * then shown and, for any non-zero ResultCode, the listener's onSuccess runs.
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
import tr.com.caltatia.migrenapp.Listeners.UpdateListener;
import tr.com.caltatia.migrenapp.R;

public class UpdateService {
    RequestQueue queue;
    private Context context;

    /**
     * The last parsed ResultSet and its Person object, kept on the instance between calls.
     */
    JSONObject jsonObjectPerson;
    JSONObject jsonObjectResultSet;
    String resultText;
    int resultCode;

    public UpdateService(Context context) {
        queue = Volley.newRequestQueue(context);
        this.context = context;
    }

    /**
     * GenderId comes before BirthDate here, the reverse of register; the differing types keep a
     * swapped call from compiling.
     */
    public void update(final Activity activity, final String paramToken, final String paramDeviceId, final String paramName, final String paramSurname, final String paramEmail, final String paramPhoneNumber, final int paramGenderId, final String paramBirthDate,final UpdateListener updateListener) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("Token", paramToken);
            obj.put("DeviceId", paramDeviceId);
            obj.put("Name", paramName);
            obj.put("Surname", paramSurname);
            obj.put("Email", paramEmail);
            obj.put("PhoneNumber", paramPhoneNumber);
            obj.put("GenderId", paramGenderId);
            obj.put("BirthDate", paramBirthDate);
        } catch (JSONException e) {
        }

        // For example, a selectedLanguage of "tr" gives ServicesUrls.URL +
        // "Person/UpdateProfile/tr".
        String updateProfile = ServicesUrls.URL + "Person/UpdateProfile/" + Constants.selectedLanguage;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, updateProfile, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("UpdateService", String.valueOf(response));

                        try {
                            resultText = response.getString("ResultText");
                            // Both ResultText and ResultCode are set before ResultSet is read, so
                            // a refusal that carries no ResultSet still reaches the branch below
                            // with its own code.
                            resultCode = response.getInt("ResultCode");
                            System.out.println("UpdateService --> ResultCode: " + resultCode);

                            jsonObjectResultSet = response.getJSONObject("ResultSet");
                            jsonObjectPerson = jsonObjectResultSet.getJSONObject("Person");

                            // The setters run in order and stop at the first missing or mistyped
                            // field. If "Gender" were absent, Gender, LastFormDate and InfoFormId
                            // keep their old values while the earlier fields are already updated,
                            // and since resultCode is already set, onSuccess still runs.
                            Constants.user.setId(jsonObjectPerson.getInt("Id"));
                            Constants.user.setBirthdate(jsonObjectPerson.getString("BirthDate"));
                            // Device id and model are not read from the reply; they come from the
                            // values held in Constants.
                            Constants.user.setDeviceId(Constants.deviceID);
                            Constants.user.setDeviceInfo(Constants.userDeviceModel);
                            Constants.user.seteMail(jsonObjectPerson.getString("Email"));
                            Constants.user.setGenderId(jsonObjectPerson.getInt("GenderId"));
                            Constants.user.setName(jsonObjectPerson.getString("Name"));
                            // Password and Token are overwritten with what the server returns, so
                            // the stored values follow the server's answer.
                            Constants.user.setPassword(jsonObjectPerson.getString("Password"));
                            Constants.user.setPhoneNumber(jsonObjectPerson.getString("PhoneNumber"));
                            Constants.user.setRegisterDate(jsonObjectPerson.getString("RegDate"));
                            Constants.user.setRememberMe(jsonObjectPerson.getString("RememberMe"));
                            Constants.user.setSubSystemId(jsonObjectPerson.getString("SubSystemId"));
                            Constants.user.setSurName(jsonObjectPerson.getString("Surname"));
                            Constants.user.setToken(jsonObjectPerson.getString("Token"));
                            // getBoolean succeeds for a JSON boolean or the strings "true" and
                            // "false"; anything else throws and skips the remaining setters.
                            Constants.user.setComplateInfoForm(jsonObjectPerson.getBoolean("IsCompleteInfoForm"));
                            Constants.user.setGender(jsonObjectPerson.getString("Gender"));
                            Constants.user.setLastFormDate(jsonObjectPerson.getString("LastFormDate"));
                            Constants.user.setInfoFormId(jsonObjectPerson.getInt("InfoFormId"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Both outcomes show the server's ResultText; only a success is handed on to
                        // the listener.
                        if (resultCode == 0) {
                            // Only 0 is a refusal; any other code, such as 1 or 2, takes the else
                            // branch and calls the listener.
                            Toast.makeText(context, resultText, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, resultText, Toast.LENGTH_SHORT).show();
                            updateListener.onSuccess();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are logged and shown.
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
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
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

}
