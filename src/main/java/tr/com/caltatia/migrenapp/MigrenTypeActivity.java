/*
 * Lets the user mark any mix of four headache types. Each type is an image button that toggles
 * between a select and an unselect drawable and records its answer id in a public static field. On
 * open, the activity zeroes all fields and asks GetQuestionsService for the saved answers. The
 * callback then pre-selects each type whose uAnswerIdN came back non-zero. The screen also greets
 * the user by name with a gender title placed according to Constants.selectedLanguage, and the
 * Next button opens CursorActivity.
 */
package tr.com.caltatia.migrenapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.Listeners.GetQuestionsListener;
import tr.com.caltatia.migrenapp.Services.GetQuestionsService;

public class MigrenTypeActivity extends AppCompatActivity {

    ImageButton imgTypeSinus, imgTypeTension, imgTypeMigraine, imgTypeCluster;
    TextView textUserName;
    Button buttonMTNext;
    /**
     * Each answerIdN is 0 when its type is unselected and a fixed id when selected: 1, 4, 5 and 6
     * in order. Being public static, they keep their values after this activity closes; each visit
     * starts them from the saved answers.
     */
    public static int answerId1, answerId2, answerId3, answerId4;
    /**
     * Non-zero means the type was already chosen before this screen opened. All four start at 0
     * because static ints default to zero; the explicit "= 0" covers only uAnswerId4. Each visit
     * clears them, and GetQuestionsService sets those of the saved answers.
     */
    public static int uAnswerId1, uAnswerId2, uAnswerId3, uAnswerId4 = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migren_type);

        // widgets
        imgTypeSinus = (ImageButton)findViewById(R.id.imgTypeSinus);
        imgTypeTension = (ImageButton)findViewById(R.id.imgTypeTension);
        imgTypeMigraine = (ImageButton)findViewById(R.id.imgTypeMigranie);
        imgTypeCluster = (ImageButton)findViewById(R.id.imgTypeCluster);
        textUserName = (TextView)findViewById(R.id.textUserName);

       // read user migren type information from GetQuestionService
        answerId1 = answerId2 = answerId3 = answerId4 = 0;
        // The fields are zeroed before the request so choices from an earlier visit can't survive.
        // The callback then sets only the types the saved answers contain.
        uAnswerId1 = uAnswerId2 = uAnswerId3 = uAnswerId4 = 0;
        GetQuestionsService getQuestionsService = new GetQuestionsService(getApplicationContext());
        // The callback only turns types on, never off. If it runs after the user has toggled a
        // saved type off, that type is switched back on.
        getQuestionsService.getQuestions(Constants.user.getInfoFormId(), Constants.user.getToken(), Constants.deviceID, "Y", true, new GetQuestionsListener() {
            @Override
            public void onSuccess() {
                // set user migren type information

                if (uAnswerId1 != 0){
                    // setSelected(true) keeps the click handlers in step with the saved answers.
                    // The first tap on a pre-selected type reads isSelected as true and so
                    // unselects it.
                    imgTypeSinus.setBackground(getResources().getDrawable(R.drawable.ic_type1_select));
                    imgTypeSinus.setSelected(true);
                    answerId1 = 1;
                }
                if (uAnswerId2 != 0){
                    imgTypeTension.setBackground(getResources().getDrawable(R.drawable.ic_type2_select));
                    imgTypeTension.setSelected(true);
                    answerId2 = 4;
                }
                if (uAnswerId3 != 0){
                    imgTypeMigraine.setBackground(getResources().getDrawable(R.drawable.ic_type3_select));
                    imgTypeMigraine.setSelected(true);
                    answerId3 = 5;
                }
                if (uAnswerId4 !=0){
                    imgTypeCluster.setBackground(getResources().getDrawable(R.drawable.ic_type4_select));
                    imgTypeCluster.setSelected(true);
                    answerId4 = 6;
                }
            }
        });


        // tr-TR puts the title after the name with a space between them. en-US puts the title
        // before the name with no separator added, so any space must come from the string
        // resource. A genderId other than 1 or 0, or any other language, leaves the layout's text
        // unchanged.
        if(Constants.selectedLanguage.equals("tr-TR")){
            if (Constants.user.getGenderId() == 1){
                textUserName.setText(Constants.user.getName() + " " + getResources().getString(R.string.mrs));
            }else if (Constants.user.getGenderId() == 0){
                textUserName.setText(Constants.user.getName() + " " + getResources().getString(R.string.mr));
            }
        }else if (Constants.selectedLanguage.equals("en-US")){
            if (Constants.user.getGenderId() == 1){
                textUserName.setText(getResources().getString(R.string.mrs) + Constants.user.getName());
            }else if (Constants.user.getGenderId() == 0){
                textUserName.setText(getResources().getString(R.string.mr) + Constants.user.getName());
            }
        }

        // The handler flips the view's selected state first and then reads it back, so the new
        // state decides both the drawable and the answer id. For example, an unselected button
        // tapped once becomes selected with answerId1 = 1, and tapped again returns to 0.
        imgTypeSinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set view as selected.
                imgTypeSinus.setSelected(!imgTypeSinus.isSelected());

                if(imgTypeSinus.isSelected()) {
                    // First image type selected
                    imgTypeSinus.setBackground(getResources().getDrawable(R.drawable.ic_type1_select));
                    answerId1 = 1;
                }else {
                    // First image type unselected
                    answerId1 = 0;
                    imgTypeSinus.setBackground(getResources().getDrawable(R.drawable.ic_type1_unselect));
                }
            }
        });

        // This and the two handlers below repeat the same toggle, writing 4, 5 and 6 into
        // answerId2, answerId3 and answerId4 when selected and 0 otherwise.
        imgTypeTension.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set view as selected.
                imgTypeTension.setSelected(!imgTypeTension.isSelected());

                if(imgTypeTension.isSelected()){
                    imgTypeTension.setBackground(getResources().getDrawable(R.drawable.ic_type2_select));
                    answerId2 = 4;
                }else {
                    answerId2 = 0;
                    imgTypeTension.setBackground(getResources().getDrawable(R.drawable.ic_type2_unselect));
                }
            }
        });

        imgTypeMigraine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set view as selected.
                imgTypeMigraine.setSelected(!imgTypeMigraine.isSelected());

                if(imgTypeMigraine.isSelected()){
                    imgTypeMigraine.setBackground(getResources().getDrawable(R.drawable.ic_type3_select));
                    answerId3 = 5;
                }else {
                    answerId3 = 0;
                    imgTypeMigraine.setBackground(getResources().getDrawable(R.drawable.ic_type3_unselect));
                }
            }
        });

        imgTypeCluster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set view as selected.
                imgTypeCluster.setSelected(!imgTypeCluster.isSelected());

                if (imgTypeCluster.isSelected()){
                    imgTypeCluster.setBackground(getResources().getDrawable(R.drawable.ic_type4_select));
                    answerId4 = 6;
                }else {
                    answerId4 = 0;
                    imgTypeCluster.setBackground(getResources().getDrawable(R.drawable.ic_type4_unselect));
                }
            }
        });

        // Buttons
        buttonMTNext = (Button)findViewById(R.id.buttonMTNext);
        // The intent carries no extras, so the choices are not passed in it; they stay in the
        // static answerIdN fields.
        buttonMTNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open CursorActivity using intent
                Intent intent = new Intent(MigrenTypeActivity.this,CursorActivity.class);
                startActivity(intent);
            }
        });

    }
}
