/*
 * Fetches a form from the server and copies its answer Ids into static fields of
 * MigrenTypeActivity and CursorActivity. getQuestions builds a JSON body and posts it to
 * Form/GetForm/ plus the selected language. Volley handles the reply in a main-thread callback.
 * Parsed parts are kept in instance fields, so overlapping calls on one service object share them.
 * The caller's listener hears only of a success; failed requests and refused or unreadable replies
 * just close Constants.pg.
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.caltatia.migrenapp.CursorActivity;
import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.Listeners.GetQuestionsListener;
import tr.com.caltatia.migrenapp.MigrenTypeActivity;

public class GetQuestionsService {

    private Context context;
    int resultCode, Id;
    String resultText, answerText;
    Activity activity;
    RequestQueue queue;
    JSONObject jsonObjectResultSet, jsonObjectForm;
    JSONArray formQuestionAnswers;

    /**
     * Each service object gets its own Volley queue, started at once, so requests added later go
     * out with no further setup.
     */
    public GetQuestionsService(Context context) {
        queue = Volley.newRequestQueue(context);
        this.context = context;

    }

    /**
     * paramIsInfoForm goes out as a string and paramWithQuestionAndAnswers as a JSON boolean; the
     * listener must not be null when ResultCode is 1, as it is called then.
     */
    public void getQuestions(final int paramFormId,
                             final String paramToken,
                             final String paramDeviceId,
                             final String paramIsInfoForm,
                             final boolean paramWithQuestionAndAnswers,
                             final GetQuestionsListener getQuestionsListener) {
        // If a put fails, the error is only printed and the request is still sent with the fields
        // put so far.
        JSONObject obj = new JSONObject();
        try {
            obj.put("FormId", paramFormId);
            obj.put("Token", paramToken);
            obj.put("DeviceId", paramDeviceId);
            obj.put("IsInfoform", paramIsInfoForm);
            obj.put("WithQuestionAndAnswers", paramWithQuestionAndAnswers);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String getQuestions = ServicesUrls.URL + "Form/GetForm/" + Constants.selectedLanguage;
        // The null body passed here is not what is sent: getBody below serializes obj when Volley
        // writes the request.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, getQuestions, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("getQuestionsResponse", String.valueOf(response));

                        try {

                            // ResultSet and Form are read before ResultCode, so a reply lacking
                            // them throws into the catch below and the listener is not called,
                            // whatever its code.
                            jsonObjectResultSet = response.getJSONObject("ResultSet");
                            jsonObjectForm = jsonObjectResultSet.getJSONObject("Form");
                            resultCode = response.getInt("ResultCode");
                            formQuestionAnswers = jsonObjectForm.getJSONArray("FormQuestionAnswers");

                            // Only code 1 walks the answers; any other code goes straight to
                            // closing the spinner.
                            if (resultCode == 1) {

                                // Id and answerText are overwritten on each pass, so after the
                                // loop they hold the last entry's values.
                                for (int i = 0; i < formQuestionAnswers.length(); i++) {
                                    JSONObject jsonObject = formQuestionAnswers.getJSONObject(i);
                                    Id = jsonObject.getInt("Id");
                                    answerText = jsonObject.getString("AnswerText").toLowerCase();


                                    // Each matching Id is stored as itself: Id 1 sets uAnswerId1
                                    // to 1, Id 4 sets uAnswerId2 to 4, and 5 and 6 work likewise;
                                    // Ids 2 and 3 set nothing, and a field whose Id is absent
                                    // keeps its earlier value.
                                    if (Id == 1) {
                                        MigrenTypeActivity.uAnswerId1 = Id;
                                    }
                                    if (Id == 4) {
                                        MigrenTypeActivity.uAnswerId2 = Id;
                                    }
                                    if (Id == 5) {
                                        MigrenTypeActivity.uAnswerId3 = Id;
                                    }
                                    if (Id == 6) {
                                        MigrenTypeActivity.uAnswerId4 = Id;
                                    }
                                    // Ids above 6 are shifted down by 7, so Id 7 gives uThreat 0
                                    // and Id 9 gives 2; with several such entries the last one
                                    // wins.
                                    if (Id > 6) {
                                        CursorActivity.uThreat = Id - 7;
                                    }
                                    System.out.println("getquestionResponse <-- : Migren Tipi = " + answerText + " ve ID'si " + String.valueOf(Id));
                                    System.out.println("ID1 " + String.valueOf(MigrenTypeActivity.uAnswerId1));
                                    System.out.println("ID2 " + String.valueOf(MigrenTypeActivity.uAnswerId2));
                                    System.out.println("ID3 " + String.valueOf(MigrenTypeActivity.uAnswerId3));
                                    System.out.println("ID4 " + String.valueOf(MigrenTypeActivity.uAnswerId4));


                                }
                                // Called once, after the whole array is stored, so the listener
                                // can read the static fields.
                                getQuestionsListener.onSuccess();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Every reply closes the spinner, a refusal or an unreadable one too.
                        Constants.pg.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP error only closes the spinner; the listener hears
                        // nothing.
                        Constants.pg.dismiss();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Only Accept is added here; the JSON content type comes from JsonObjectRequest
                // itself.
                params.put("Accept", "application/json");
                return params;
            }

            @Override
            public byte[] getBody() {
                // getBytes() uses the platform charset, which on Android is UTF-8.
                byte[] objAsBytes = obj.toString().getBytes();
                return objAsBytes;
            }

            @Override
            protected String getParamsEncoding() {
                return "utf-8";
            }
        };
        // Sending is asynchronous: getQuestions returns before any reply arrives.
        queue.add(jsonObjectRequest);
    }

}
