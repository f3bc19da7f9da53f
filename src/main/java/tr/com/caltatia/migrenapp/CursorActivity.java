/*
 * Lets the user pick a monthly count from 0 to 9 by dragging across a strip that rotates a pointer
 * image. It then sends that count, together with the answers already chosen on MigrenTypeActivity,
 * as a two-question JSON array. On creation it preloads the pointer and label from the static
 * uThreat when Constants.isComplatedInfoForm is set, and builds a greeting from Constants.user.
 * The touch listener and fiilUserInformation both write the shared field threat, which the OK
 * handler reads. The OK handler either updates the existing info form or inserts a new one and
 * opens the next screen.
 */
package tr.com.caltatia.migrenapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.Services.QuestionsService;
import tr.com.caltatia.migrenapp.Services.UpdateQuestions;

public class CursorActivity extends AppCompatActivity {

    ImageView imgCursor;
    TextView labelThreatCount  ;
    RelativeLayout layoutCursorBackground;
    Button buttonCursorOK;
    /**
     * Selected count, 0 to 9; it starts at 0, so pressing OK with no drag and no preload sends
     * answer id 7.
     */
    int threat = 0;
    /**
     * Previously saved count, read only when the info form is already complete; a value outside 0
     * to 9 leaves the pointer's rotation as laid out but still reaches threat and the label.
     */
    public static int uThreat = 0;
    TextView textUserName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cursor);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        labelThreatCount = (TextView)findViewById(R.id.labelThreatCount) ;
        layoutCursorBackground = (RelativeLayout) findViewById(R.id.layoutCursorBackground) ;
        imgCursor = (ImageView)findViewById(R.id.imgCursor);
        buttonCursorOK = (Button) findViewById(R.id.buttonCursorOK) ;
        textUserName = (TextView)findViewById(R.id.textUserName);

        // The shared dialog is rebuilt with this activity as its context on every creation, so the
        // OK handler below shows a dialog tied to the current screen.
        Constants.pg = new ProgressDialog(this);



        // Must run after the views are looked up, since it rotates imgCursor and writes
        // labelThreatCount; it tests Constants.isComplatedInfoForm itself.
        fiilUserInformation(Constants.isComplatedInfoForm);

        // Turkish puts the name between the intro string and the title suffix, while English
        // prefixes the title with no separating space. Gender id 1 picks the mrs string and 0 the
        // mr string; any other id or language leaves textUserName as laid out.
        if (Constants.selectedLanguage.equals("tr-TR")) {
            if (Constants.user.getGenderId() == 1) {
                textUserName.setText(getResources().getString(R.string.migren_often_content) + " " + Constants.user.getName() + " " + getResources().getString(R.string.mrs));
            } else if (Constants.user.getGenderId() == 0){
                textUserName.setText(getResources().getString(R.string.migren_often_content) + " " + Constants.user.getName() + " " + getResources().getString(R.string.mr));
            }
        } else if (Constants.selectedLanguage.equals("en-US")) {
            if (Constants.user.getGenderId() == 1) {
                textUserName.setText(getResources().getString(R.string.mrs) + Constants.user.getName());
            } else if (Constants.user.getGenderId() == 0) {
                textUserName.setText(getResources().getString(R.string.mr) + Constants.user.getName());
            }
        }


        layoutCursorBackground.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_MOVE returns false; every other action, ACTION_DOWN included,
                // returns true, so the gesture is consumed and later move events keep arriving.
                boolean ret = false;
                // The background is split into ten equal cells, one per threat level
                int cell = layoutCursorBackground.getWidth() / 10;

                // Masking drops the pointer index bits, so multi-touch move events still match
                // ACTION_MOVE.
                switch (event.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_MOVE:

                    // Each branch covers an open interval, so an x exactly on a boundary (0, cell,
                    // 2*cell and so on) or past 10*cell matches nothing and threat keeps its last
                    // value. Rotation is -90 + 20*threat degrees. Example: width 1000 gives cell
                    // 100; x = 250 lies between 200 and 300, so threat is 2 and rotation is -50.
                    if(event.getX() > 0 && event.getX() < cell){
                        imgCursor.setRotation(0);
                        imgCursor.setRotation(-90);
                        threat = 0;


                    }else if(event.getX() > cell && event.getX() < cell*2){
                        imgCursor.setRotation(0);
                        imgCursor.setRotation(-70);
                        threat = 1;


                    }else if(event.getX() > cell*2 && event.getX() < cell*3){
                        imgCursor.setRotation(0);
                        imgCursor.setRotation(-50);
                        threat = 2;


                    }else if (event.getX() > cell*3 && event.getX() < cell*4){
                        imgCursor.setRotation(0);
                        imgCursor.setRotation(-30);
                        threat = 3;


                    }else if(event.getX() > cell*4 && event.getX() < cell*5){
                        imgCursor.setRotation(0);
                        imgCursor.setRotation(-10);
                        threat = 4;


                    }else if(event.getX() > cell*5 && event.getX() < cell*6){
                        imgCursor.setRotation(0);
                        imgCursor.setRotation(10);
                        threat = 5;


                    }else if(event.getX() > cell*6 && event.getX() < cell*7){
                        imgCursor.setRotation(0);
                        imgCursor.setRotation(30);
                        threat = 6;


                    }else if(event.getX() > cell*7 && event.getX() < cell*8){
                        imgCursor.setRotation(0);
                        imgCursor.setRotation(50);
                        threat = 7;


                    }else if(event.getX() > cell*8 && event.getX() < cell*9){
                        imgCursor.setRotation(0);
                        imgCursor.setRotation(70);
                        threat = 8;


                    }else if(event.getX() > cell*9 && event.getX() < cell*10){
                        imgCursor.setRotation(0);
                        imgCursor.setRotation(90);
                        threat = 9;


                    }
                    // Runs for every move event, even one that matched no cell, so the label
                    // always shows the current threat.
                    threatText(threat);
                    break;
                    default:
                        ret = true;
                }

                return ret;
            }
        });


        buttonCursorOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds [{QuestionId:1, Answers:[...]}, {QuestionId:2, Answers:[{AnswerId: threat
                // + 7}]}]. Each put sits in its own try, so a JSONException is only printed and
                // the rest of the payload is still built and sent.
                JSONArray Questions = new JSONArray();
                JSONObject Questions1 = new JSONObject();
                JSONArray Answers1 = new JSONArray();
                JSONObject Questions2 = new JSONObject();
                JSONArray Answers2 = new JSONArray();
                JSONObject AnswerItem = new JSONObject();


                try {
                    Questions1.put("QuestionId", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {

                    // Only ids above zero are added, in order 1 to 4. For answerId1 = 3, answerId2
                    // = 0, answerId3 = 5 and answerId4 = 0, the array is
                    // [{AnswerId:3},{AnswerId:5}]; if all four are zero, Answers is an empty
                    // array.
                    if(MigrenTypeActivity.answerId1 > 0 ) {
                    AnswerItem.put("AnswerId", MigrenTypeActivity.answerId1);
                    Answers1.put(AnswerItem);
                    System.out.println("User AnswerId 1: " + String.valueOf(MigrenTypeActivity.answerId1));
                    } if(MigrenTypeActivity.answerId2 > 0) {
                    JSONObject AnswerItem1 = new JSONObject();
                    AnswerItem1.put("AnswerId", MigrenTypeActivity.answerId2);
                    Answers1.put(AnswerItem1);
                        System.out.println("User AnswerId 2: " + String.valueOf(MigrenTypeActivity.answerId2));
                    } if(MigrenTypeActivity.answerId3 > 0) {
                    JSONObject AnswerItem1 = new JSONObject();
                    AnswerItem1.put("AnswerId", MigrenTypeActivity.answerId3);
                    Answers1.put(AnswerItem1);
                        System.out.println("User AnswerId 3: " + String.valueOf(MigrenTypeActivity.answerId3));
                    }
                    if(MigrenTypeActivity.answerId4 > 0) {
                    JSONObject AnswerItem1 = new JSONObject();
                    AnswerItem1.put("AnswerId", MigrenTypeActivity.answerId4);
                    Answers1.put(AnswerItem1);
                        System.out.println("User AnswerId 4: " + String.valueOf(MigrenTypeActivity.answerId4));
                    }
                    Questions1.put("Answers", Answers1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    Questions2.put("QuestionId", 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                try {

                    // Threat levels 0..9 map to answer ids starting at 7
                    JSONObject AnswerItem1 = new JSONObject();
                    // Example: threat 4 gives AnswerId 11; the full range is 7 to 16.
                    AnswerItem1.put("AnswerId", threat + 7 );
                    Answers2.put(AnswerItem1);
                    Questions2.put("Answers", Answers2);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The dialog is shown before the service call and cannot be cancelled by the user.
                Constants.pg.show();
                Constants.pg.setMessage(getResources().getString(R.string.please_wait));
                Constants.pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                Constants.pg.setCancelable(false);

                Questions.put(Questions1);
                Questions.put(Questions2);


                // A completed form is updated in place by its InfoFormId; otherwise a new form is
                // inserted with the flag "Y".
                if(Constants.isComplatedInfoForm) {
                    UpdateQuestions updateQuestions = new UpdateQuestions(getApplicationContext());
                    updateQuestions.updateInfoForm(CursorActivity.this, Constants.user.getToken(), Constants.deviceID, Constants.user.getInfoFormId(), Questions);
                } else {
                    QuestionsService questionsService = new QuestionsService(getApplicationContext());
                    questionsService.insertInfoForm(CursorActivity.this, Constants.user.getToken(), Constants.deviceID, Questions, "Y");
                    System.out.println("QuestionService--> UserDeviceId: " + Questions);

                    // The next screen depends on the user's own completion flag: HomeActivity when
                    // it is set, otherwise MigrenTypeActivity again. Both are started from the
                    // application context, which Android allows only with FLAG_ACTIVITY_NEW_TASK,
                    // and the start follows right after insertInfoForm returns.
                    if(Constants.user.getIsComplateInfoForm()) {
                        Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(i);
                    } else if(!Constants.user.getIsComplateInfoForm()) {
                        Intent i = new Intent(getApplicationContext(), MigrenTypeActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(i);
                    }
                    // Clears the u-prefixed answer ids on MigrenTypeActivity on the insert path
                    // only; the answerId1 to answerId4 values read above are left as they are.
                    MigrenTypeActivity.uAnswerId1 = 0;
                    MigrenTypeActivity.uAnswerId2 = 0;
                    MigrenTypeActivity.uAnswerId3 = 0;
                    MigrenTypeActivity.uAnswerId4 = 0;


                }


            }
        });
    }


    /**
     * Formats the label as the month string, the count and the times string, space separated;
     * threat 3 yields "<month> 3 <times>".
     */
    private void threatText(int threat) {
        labelThreatCount.setText(getResources().getString(R.string.migren_often_month) + " " + threat + " " + getResources().getString(R.string.migren_often_times) );
    }


    /**
     * Sets the pointer to the stored uThreat and copies it into threat, so pressing OK without
     * dragging resends the stored count. When the form is not complete it does nothing, leaving
     * threat at 0 and the label as laid out.
     */
    public void fiilUserInformation(boolean isComplatedInfoForm) {

        if (Constants.isComplatedInfoForm) {
            if (uThreat == 0) {
                imgCursor.setRotation(-90);
            } else if (uThreat == 1) {
                imgCursor.setRotation(-70);
            } else if (uThreat == 2) {
                imgCursor.setRotation(-50);
            } else if (uThreat == 3) {
                imgCursor.setRotation(-30);
            } else if (uThreat == 4) {
                imgCursor.setRotation(-10);
            } else if (uThreat == 5) {
                imgCursor.setRotation(10);
            } else if (uThreat == 6) {
                imgCursor.setRotation(30);
            } else if (uThreat == 7) {
                imgCursor.setRotation(50);
            } else if (uThreat == 8) {
                imgCursor.setRotation(70);
            } else if (uThreat == 9) {
                imgCursor.setRotation(90);
            }

            threat = uThreat;
            threatText(uThreat);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
}
