/*
 * Steps through PIN entry: the current PIN (change only), then a new PIN, then its confirmation.
 * Each OK press goes to onPinEntered, which clears the field, advances step or keeps it, and shows
 * the prompt for step. The step values double as indices into PROMPTS, and saving the PIN finishes
 * the activity.
 */
package com.lanbetec.photo.photogallery3d;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetec.photo.photogallery3d.Utils.PreferencesUtils;

/**
 * Sets the private album's PIN, kept in the "PASSWORD" preference. The "type" extra is
 * "newpassword" or "forgotpassword" (a new PIN, entered twice) or "changepassword" (the current
 * PIN first). It finishes once the PIN is saved.
 */
public class PinLockActivity extends AppCompatActivity {
    private static final int CURRENT_PIN = 0;
    private static final int NEW_PIN = 1;
    private static final int CONFIRM_PIN = 2;
    /**
     * Indices 0, 1 and 2 match CURRENT_PIN, NEW_PIN and CONFIRM_PIN.
     */
    private static final String[] PROMPTS = {"Enter your current PIN", "Enter a new PIN", "Enter the new PIN again"};
    private int step;
    private String newPin;
    private TextView txt_pin_prompt;
    private EditText edt_pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_lock);
        txt_pin_prompt = (TextView) findViewById(R.id.txt_pin_prompt);
        edt_pin = (EditText) findViewById(R.id.edt_pin);
        findViewById(R.id.btn_forgot).setVisibility(View.GONE);
        // Any other "type", or a missing one, starts at NEW_PIN.
        step = "changepassword".equals(getIntent().getStringExtra("type")) ? CURRENT_PIN : NEW_PIN;
        txt_pin_prompt.setText(PROMPTS[step]);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPinEntered(edt_pin.getText().toString());
            }
        });
    }

    private void onPinEntered(String pin) {
        // Cleared before the checks, so every outcome leaves an empty field.
        edt_pin.setText("");
        // Empty input keeps the current step.
        if (pin.isEmpty()) {
            Toast.makeText(this, "Enter your PIN", Toast.LENGTH_SHORT).show();
        } else if (step == CURRENT_PIN) {
            String password = PreferencesUtils.getValueFromPreference(this, String.class, "PASSWORD", "");
            if (pin.equals(password)) {
                step = NEW_PIN;
            } else {
                Toast.makeText(this, "Wrong PIN", Toast.LENGTH_SHORT).show();
            }
        } else if (step == NEW_PIN) {
            newPin = pin;
            step = CONFIRM_PIN;
        } else if (pin.equals(newPin)) {
            PreferencesUtils.saveToPreference(this, "PASSWORD", pin);
            Toast.makeText(this, "PIN saved.", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, "The PINs do not match. Please try again.", Toast.LENGTH_SHORT).show();
            step = NEW_PIN;
        }
        // Runs after every branch, including the one that has just called finish().
        txt_pin_prompt.setText(PROMPTS[step]);
    }
}
