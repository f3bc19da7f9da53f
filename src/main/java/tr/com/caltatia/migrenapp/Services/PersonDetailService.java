/*
 * Fetches the logged-in person's profile, makes it the app's current user and stores it in the
 * local database. person posts the token and device Id to Person/Detail/ plus the selected
 * language. The reply's Person object becomes a User in Constants.user, and a DBUser copy replaces
 * the stored user. Only then is the listener's onSuccess called. A malformed reply or a network
 * error shows a toast and calls onError instead. LoginService calls this right after login and
 * reads Constants.user in onSuccess to choose the next screen.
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

import tr.com.caltatia.migrenapp.Database.DatabaseHandler;
import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.Listeners.PersonDetailListener;
import tr.com.caltatia.migrenapp.Models.DBUser;
import tr.com.caltatia.migrenapp.Models.User;
import tr.com.caltatia.migrenapp.R;

public class PersonDetailService {

    private Context context;
    RequestQueue queue;
    JSONObject jsonObjectResultSet, jsonObjectPerson;
    Activity activity;


    /**
     * Each instance starts its own Volley queue; context is kept for toasts and the database.
     */
    public PersonDetailService(Context context) {
        this.context = context;
        queue = Volley.newRequestQueue(context);
    }


    /**
     * Each reply path ends in one listener call: onSuccess after storing, onError on a parse or
     * network failure, so the listener must not be null.
     */
    public void person(final String paramToken,
                       final String paramDeviceId, final PersonDetailListener personDetailListener) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("Token", paramToken);
            obj.put("DeviceId", paramDeviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String personDetail = ServicesUrls.URL + "Person/Detail/" + Constants.selectedLanguage;
        // obj is sent as the body through getBody; the null passed here is replaced.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, personDetail, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("jsonPerDetailResponse", String.valueOf(response.optInt("ResultCode")));
                        try {
                            // ResultCode is not checked; a refused reply fails here for lack of
                            // ResultSet or Person and goes to onError.
                            jsonObjectResultSet = response.getJSONObject("ResultSet");
                            jsonObjectPerson = jsonObjectResultSet.getJSONObject("Person");

                            // Every key must be present or the catch runs. Device Id and token
                            // come from the arguments and the device model from Constants, not
                            // from the reply. Nothing is assigned to Constants until the whole
                            // User is built.
                            User user = new User(jsonObjectPerson.getInt("Id"),
                                    jsonObjectPerson.getString("BirthDate"),
                                    paramDeviceId, Constants.userDeviceModel,
                                    jsonObjectPerson.getString("Email"),
                                    jsonObjectPerson.getInt("GenderId"),
                                    jsonObjectPerson.getString("Name"),
                                    jsonObjectPerson.getString("Password"),
                                    jsonObjectPerson.getString("PhoneNumber"),
                                    jsonObjectPerson.getString("RegDate"),
                                    jsonObjectPerson.getString("RememberMe"),
                                    jsonObjectPerson.getString("SubSystemId"),
                                    jsonObjectPerson.getString("Surname"),
                                    paramToken,
                                    jsonObjectPerson.getBoolean("IsCompleteInfoForm"),
                                    jsonObjectPerson.getString("Gender"),
                                    jsonObjectPerson.getString("LastFormDate"),
                                    jsonObjectPerson.getInt("InfoFormId"));

                            // The same flag is read again from the reply into the static field,
                            // alongside the User's copy.
                            Constants.isComplatedInfoForm = jsonObjectPerson.getBoolean("IsCompleteInfoForm");
                            Constants.user = user;

                                System.out.println(
                                        "PersonDetailService'den gelenler: --> " +
                                                " User Id: " + user.getId() +
                                                " User BirthDate: " + user.getBirthdate() +
                                                " User DeviceID: " + Constants.deviceID +
                                                " User DeviceModel: " + Constants.userDeviceModel +
                                                " User Email: " + user.geteMail() +
                                                " User GenderId: " + user.getGenderId() +
                                                " User Name: " + user.getName() +
                                                " User PhoneNumber: " + user.getPhoneNumber() +
                                                " User RegDate : " + user.getRegisterDate() +
                                                " User RememberMe: " + user.getRememberMe() +
                                                " User SubSystemId: " + user.getSubSystemId() +
                                                " User Surname: " + user.getSurName() +
                                                " User IsCompleteInfoForm: " + user.getIsComplateInfoForm() +
                                                " User Gender: " + user.getGender() +
                                                " User LastFormDate: " + user.getLastFormDate() +
                                                " User InfoFormId: " + user.getInfoFormId());

                                // The id here is Constants.userId, which LoginService sets from
                                // the login reply, not the Id in this reply; the info-form flag is
                                // stored as the text "true" or "false".
                                DBUser dbUser = new DBUser(Constants.user.getGenderId(),
                                        Constants.user.getInfoFormId(),
                                        Constants.user.geteMail(),
                                        Constants.user.getName(), Constants.user.getSurName(), Constants.user.getPhoneNumber(),
                                        Constants.userId,
                                        Constants.user.getToken(),
                                        String.valueOf(Constants.user.getIsComplateInfoForm()),
                                        Constants.user.getBirthdate(), Constants.user.getLastFormDate());

                                DatabaseHandler databaseHandler = new DatabaseHandler(context);
                                // deleteUserTable runs before addUser, so the order of these two
                                // calls matters.
                                databaseHandler.deleteUserTable();
                                databaseHandler.addUser(dbUser);

                            // Called only after Constants.user and the database are updated, so
                            // LoginService's handler can read them.
                            personDetailListener.onSuccess();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // optString gives an empty string when the reply has no ResultText, so
                            // this toast may be blank.
                            Toast.makeText(context, response.optString("ResultText"), Toast.LENGTH_SHORT).show();
                            personDetailListener.onError();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("ErrorPerDetail: ", error.getMessage());
                        Toast.makeText(context, context.getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                        // No retry is left by this point: the policy below allows only one.
                        personDetailListener.onError();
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
        // 5 s for the first try, then one retry with 10 s, as the 1.0 multiplier adds the current
        // timeout to itself.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        queue.add(jsonObjectRequest);
    }


}
