/*
 * Lets the user regain access by answering the saved security question. onCreate lays out the
 * screen, fills the question field from the "securityquestion" preference and wires the submit
 * button. On a click, the typed answer is compared case-insensitively with the "securityanswer"
 * preference. A match opens PinLockActivity with type "forgotpassword" and closes this screen; a
 * mismatch vibrates for 200 ms and shows a toast.
 */
package com.lanbetec.photo.photogallery3d.security;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanbetec.photo.photogallery3d.PinLockActivity;
import com.lanbetec.photo.photogallery3d.R;
import com.lanbetec.photo.photogallery3d.Utils.PreferencesUtils;
import com.lanbetec.photo.photogallery3d.Widgets.CustomButton;

public class ForgotPassword extends AppCompatActivity {
    protected EditText edtQuestion, edtAnswer;
    protected CustomButton btnSubmit;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_forgot_password);
        // mContext must be assigned before initView, because initView reads preferences through
        // it.
        mContext = this;
        initView();

    }

    private void initView() {
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/montserrat_light.otf");
        edtQuestion = findViewById(R.id.edt_question);
        edtQuestion.setTypeface(myTypeface);
        // Shows whatever question SecurityQuestion stored; the default applies when none was
        // saved.
        String quetion = PreferencesUtils.getValueFromPreference(mContext, String.class, "securityquestion", "");
        edtQuestion.setText(quetion);

        edtAnswer = findViewById(R.id.edt_answer);
        edtAnswer.setTypeface(myTypeface);
        btnSubmit = findViewById(R.id.btn_submit);
        ButtonClickEvents();

    }

    private void ButtonClickEvents() {

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strAnswer = edtAnswer.getText().toString();
                // The stored answer is read on every click, so it always reflects the current
                // preference value.
                String useranswer = PreferencesUtils.getValueFromPreference(mContext, String.class, "securityanswer", "");

                // The comparison ignores case, so "Paris" matches "paris", but surrounding spaces
                // still make it fail.
                if (strAnswer.equalsIgnoreCase(useranswer)) {
                    Intent intent = new Intent(getApplicationContext(), PinLockActivity.class);
                    intent.putExtra("type", "forgotpassword");
                    // NEW_TASK is set because the activity is started with the application context
                    // rather than this activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Finishing removes this screen, so Back from the PIN screen does not return
                    // here.
                    finish();

                } else {
                    Vibrator vibratorService = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    vibratorService.vibrate(200);
                    Toast.makeText(getApplicationContext(), "Enter correct answer", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
