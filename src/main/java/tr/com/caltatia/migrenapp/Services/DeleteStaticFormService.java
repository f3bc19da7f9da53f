/*
 * Deletes one saved form by posting its id, the user's token and the device id as JSON to
 * Form/DeleteStaticForm under the selected language. ResultCode 1 shows the deleted toast and any
 * other code an error toast, and in both cases the shared progress dialog is closed before the
 * listener runs. Each instance owns its own Volley queue. The call only queues the request, so
 * deleteStaticForm returns before the reply arrives.
 */
package tr.com.caltatia.migrenapp.Services;

import android.app.Activity;
import android.content.Context;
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
import tr.com.caltatia.migrenapp.Listeners.DeleteStaticFormListener;
import tr.com.caltatia.migrenapp.R;

public class DeleteStaticFormService {
    RequestQueue queue;
    private Context context;
    /**
     * Each reply overwrites these; with several requests on one instance they hold whichever reply
     * arrived last.
     */
    int resultCode;
    String resultText;

    public DeleteStaticFormService(Context context){
        queue = Volley.newRequestQueue(context);
        this.context = context;
    }

    public void deleteStaticForm(Activity activity, int paramFormId, String paramToken, String paramDeviceId,
                                 final DeleteStaticFormListener deleteStaticFormListener) {

        final JSONObject obj = new JSONObject();

        try{
            obj.put("FormId", paramFormId);
            obj.put("Token", paramToken);
            obj.put("DeviceId", paramDeviceId);
        } catch (JSONException e){
            e.printStackTrace();
        }

        // The language is the last path segment; if it is unset, string concatenation appends the
        // text "null".
        String deleteStaticForm = ServicesUrls.URL + "Form/DeleteStaticForm/" + Constants.selectedLanguage;

        // The body argument is null; the JSON goes out through the getBody override instead.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, deleteStaticForm, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Both fields must be present. A missing ResultCode or ResultText throws, so
                    // no toast, no dismissal and no listener call follow.
                    resultCode = response.getInt("ResultCode");
                    resultText = response.getString("ResultText");

                    //TODO: Form silinemediğinde bir şeyler yap.
                    if (resultCode == 1){
                        Toast.makeText(context, context.getResources().getString(R.string.record_deleted), Toast.LENGTH_SHORT).show();
                        Constants.pg.dismiss();
                    }else{
                        Toast.makeText(context, context.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                        Constants.pg.dismiss();
                    }

                    // Runs for both server outcomes. It does not run on a network error, which
                    // closes the dialog and shows the error instead.
                    deleteStaticFormListener.onSuccess();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, context.getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                // Constants.pg must be set here too; a null dialog would throw a
                // NullPointerException inside the callback.
                Constants.pg.dismiss();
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

                // Serialised when Volley asks for the body, using String.getBytes with the
                // platform default charset.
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
