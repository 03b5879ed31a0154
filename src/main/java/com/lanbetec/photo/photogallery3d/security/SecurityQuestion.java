/*
 * Records the security question and answer that ForgotPassword later checks. If the
 * ISSECURITYQUESTTIONSET flag is already true, onCreate starts MainActivity and finishes.
 * Otherwise a spinner is filled from R.array.array_question, and every selection is written
 * straight to the "securityquestion" preference, or cleared to null when the hint entry is picked.
 * Submit reads that preference back. With a question and a non-empty answer, it saves
 * "securityanswer", sets the flag and opens PinLockActivity with type "newpassword"; otherwise it
 * shows a toast naming what is missing.
 */
package com.lanbetec.photo.photogallery3d.security;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetec.photo.photogallery3d.MainActivity;
import com.lanbetec.photo.photogallery3d.PinLockActivity;
import com.lanbetec.photo.photogallery3d.R;
import com.lanbetec.photo.photogallery3d.Utils.PreferencesUtils;
import com.lanbetec.photo.photogallery3d.Utils.Utils;

public class SecurityQuestion extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    Button btn_submit;
    EditText edtAnswer;
    private Context mContext;
    ProgressDialog progress;
    public Toolbar toolbar;
    Spinner spinner;
    String SelectedQuestion;
    TextView txt_security_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The context must be set before the preference read on the next line.
        mContext = this;

        boolean isQuestionSet = PreferencesUtils.getValueFromPreference(mContext, Boolean.class, Utils.ISSECURITYQUESTTIONSET, false);
        if (isQuestionSet) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // finish() only schedules the close, so the setup calls below still run.
            finish();
        }
        // initview must come first, because SetAdapter and ButtonClickEvents use the spinner and
        // button fields it assigns.
        initview();
        SetAdapter();
        ButtonClickEvents();
    }

    private void initview() {
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/montserrat_light.otf");
        progress = new ProgressDialog(this);
        spinner = findViewById(R.id.spinner1);
        // Setting the adapter later makes the spinner report its initial item, so the question
        // preference is written or cleared before the user chooses anything.
        spinner.setOnItemSelectedListener(this);
        txt_security_title = findViewById(R.id.txt_security_title);

        edtAnswer = findViewById(R.id.edt_answer);
        edtAnswer.setTypeface(myTypeface);

        edtAnswer.setHint("Enter Your Answer");

        btn_submit = findViewById(R.id.btn_submit);
    }

    private void ButtonClickEvents() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetSecurity();
            }
        });
    }

    public void SetAdapter() {
        String[] QuetionslistArray = getResources().getStringArray(R.array.array_question);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(SecurityQuestion.this, R.layout.spinner_textview, QuetionslistArray);
        adapter.setDropDownViewResource(R.layout.spinner_dropdowntextview);
        spinner.setAdapter(adapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item
        SelectedQuestion = (String) parent.getItemAtPosition(position);
        // Choosing the entry that matches the hint text stores null, which makes SetSecurity
        // reject a submit until a real question is picked.
        if (SelectedQuestion.equalsIgnoreCase(getResources().getString(R.string.spinner_hint))) {
            PreferencesUtils.saveToPreference(mContext, "securityquestion", null);
        } else {
            PreferencesUtils.saveToPreference(mContext, "securityquestion", SelectedQuestion);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }


    public void SetSecurity() {
        System.out.println("----Select---->" + PreferencesUtils.getValueFromPreference(mContext, String.class, "securityquestion", null));
        // The question is taken from preferences rather than the field SelectedQuestion, so null
        // here means the hint is selected or nothing was saved.
        if (PreferencesUtils.getValueFromPreference(mContext, String.class, "securityquestion", null) != null) {
            // Only an empty answer is rejected; an answer of just spaces passes and is saved as
            // typed.
            if (edtAnswer.getText().length() > 0) {
                PreferencesUtils.saveToPreference(mContext, "securityanswer", edtAnswer.getText().toString());
                // This flag lets onCreate skip straight to MainActivity on later launches.
                PreferencesUtils.saveToPreference(getApplicationContext(), Utils.ISSECURITYQUESTTIONSET, true);
                Intent intent = new Intent(getApplicationContext(), PinLockActivity.class);
                // The "newpassword" extra tells PinLockActivity to set up a new PIN, unlike the
                // "forgotpassword" extra sent by ForgotPassword.
                intent.putExtra("type", "newpassword");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.enter_answer_msg), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_question_msg), Toast.LENGTH_LONG).show();
        }

    }


}
