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

public class QuestionsService {

    private Context context;
    Activity activity;
    RequestQueue queue;
    int resultCode;
    String resultText;


    public QuestionsService(Context context) {
        this.context = context;
        queue = Volley.newRequestQueue(context);
    }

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
        final JSONObject finalObj = obj;
        String insertInfoForm = ServicesUrls.URL + "Form/InsertInfoForm/" + Constants.selectedLanguage;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, insertInfoForm, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("jsonInsertInfoFormRes", String.valueOf(response));
                        if (Constants.pg != null) {
                            Constants.pg.dismiss();
                        }
                        Intent intent = new Intent(activity, InitialActivity.class);
                        activity.startActivity(intent);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(String.valueOf(error));
                        System.out.println("QuestionErrResponse-->"+error);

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
                byte[] objAsBytes = finalObj.toString().getBytes();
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
