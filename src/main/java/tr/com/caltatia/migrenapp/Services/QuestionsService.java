/*
 * Submits the answered info form and moves on to InitialActivity when the server accepts it.
 * insertInfoForm wraps the caller's questions array with the token, device Id and info-form flag.
 * It posts them to Form/InsertInfoForm/ plus the selected language and handles the reply in
 * Volley's main-thread callback. Replies and errors both close Constants.pg when it is set. A
 * refused form or a failed request leaves the user on the current screen with a toast.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.InitialActivity;
import tr.com.caltatia.migrenapp.R;

public class QuestionsService {

    private Context context;
    Activity activity;
    RequestQueue queue;
    int resultCode;
    String resultText;


    /**
     * Each instance starts its own Volley queue; context is kept for toasts and resources.
     */
    public QuestionsService(Context context) {
        this.context = context;
        queue = Volley.newRequestQueue(context);
    }

    /**
     * paramQuestions is put in as a nested JSON array, so it is sent as an array, not a string;
     * paramIsInfoForm goes out as a string.
     */
    public void insertInfoForm(final Activity activity, final String paramToken,
                               final String paramDeviceId,
                               final JSONArray paramQuestions,
                               final String paramIsInfoForm) {
        JSONObject obj = new JSONObject();
        try {

            obj.put("Token", paramToken);
            obj.put("DeviceId", paramDeviceId);
            obj.put("Questions", paramQuestions);
            obj.put("IsInfoform", paramIsInfoForm);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String insertInfoForm = ServicesUrls.URL + "Form/InsertInfoForm/" + Constants.selectedLanguage;
        // getBody below supplies obj as the body in place of the null here.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, insertInfoForm, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("jsonInsertInfoFormRes", String.valueOf(response));
                        try {
                            // If either key is missing, the exception is only printed and the
                            // check below uses whatever value the field then holds.
                            resultCode = response.getInt("ResultCode");
                            resultText = response.getString("ResultText");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dialog is closed before the next screen starts, so it is gone before
                        // the activity changes.
                        if (Constants.pg != null) {
                            Constants.pg.dismiss();
                        }
                        // Only a saved form goes on; a refusal shows the server's text.
                        if (resultCode == 1) {
                            // Started from the passed Activity, so no NEW_TASK flag is needed.
                            Intent intent = new Intent(activity, InitialActivity.class);
                            activity.startActivity(intent);
                        } else {
                            Toast.makeText(context, resultText, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(String.valueOf(error));
                        System.out.println("QuestionErrResponse-->"+error);
                        // The app's connection_error text is shown, as there is no server message
                        // to use.
                        Toast.makeText(context, context.getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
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
     // No retry policy is set, so Volley's default applies, unlike the login and profile requests.
     queue.add(jsonObjectRequest);
    }

}
