/*
 * Shows the Private tab's PIN screen, shaped by the "mode" argument set in newInstance. In set-up
 * mode, OK launches the set-up activities. In PIN mode, OK compares the typed PIN with the
 * PASSWORD preference and, on a match, asks the container through the static FragmentChange to
 * show the private album. onResume switches the set-up screen to the lock screen once a PIN
 * exists. newInstance must run before the fragment is shown, because it is the only place the
 * listener and mode are set.
 */
package com.lanbetec.photo.photogallery3d.Fragments.Tabs.PrivateAlbum;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetec.photo.photogallery3d.Interfaces.FragmentChange;
import com.lanbetec.photo.photogallery3d.PinLockActivity;
import com.lanbetec.photo.photogallery3d.R;
import com.lanbetec.photo.photogallery3d.Utils.PreferencesUtils;
import com.lanbetec.photo.photogallery3d.Utils.Utils;
import com.lanbetec.photo.photogallery3d.security.ForgotPassword;
import com.lanbetec.photo.photogallery3d.security.SecurityQuestion;

/**
 * The Private tab's PIN screen. In "password" mode the right PIN opens the vault; in
 * "newpassword" mode OK starts the set-up: the security question first, then the PIN.
 */
public class PinLockFragment extends Fragment {
    /**
     * Static, so it is shared by every instance, and the most recent newInstance call decides who
     * receives screen changes.
     */
    private static FragmentChange fragmentChangeListener;
    private String mode;

    public static PinLockFragment newInstance(FragmentChange fragmentChange, String mode) {
        fragmentChangeListener = fragmentChange;
        PinLockFragment fragment = new PinLockFragment();
        Bundle args = new Bundle();
        args.putString("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pin_lock, container, false);
        // Relies on the arguments from newInstance. A fragment made any other way has null
        // arguments and throws here.
        mode = getArguments().getString("mode");
        // Read once, when the view is made. The visibility of Forgot and the target of OK keep
        // this value until the view is rebuilt.
        final boolean questionSet = PreferencesUtils.getValueFromPreference(getActivity(), Boolean.class, Utils.ISSECURITYQUESTTIONSET, false);
        final boolean password = mode.equals("password");
        final EditText edt_pin = (EditText) view.findViewById(R.id.edt_pin);
        ((TextView) view.findViewById(R.id.txt_pin_prompt)).setText(password ? "Enter your PIN" : "Set a PIN to keep your private photos");
        edt_pin.setVisibility(password ? View.VISIBLE : View.GONE);
        View btn_forgot = view.findViewById(R.id.btn_forgot);
        // Forgot is shown only in PIN mode with a security question set, and is hidden in every
        // other case.
        btn_forgot.setVisibility(password && questionSet ? View.VISIBLE : View.GONE);
        btn_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ForgotPassword.class));
            }
        });
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!password) {
                    // Without a security question, set-up starts at SecurityQuestion; with one, it
                    // goes straight to PinLockActivity. In both cases the "newpassword" extra
                    // selects the new-PIN path.
                    Intent intent = new Intent(getActivity(), questionSet ? PinLockActivity.class : SecurityQuestion.class);
                    intent.putExtra("type", "newpassword");
                    startActivity(intent);
                } else if (edt_pin.getText().toString().equals(PreferencesUtils.getValueFromPreference(getActivity(), String.class, "PASSWORD", ""))) {
                    fragmentChangeListener.OnFragmentChange(PrivateAlbumMain.PRIVATEALBUMFRAGMENT, PrivateAlbumMain.PRIVATEALBUM_FRAGMENTTAG, "");
                } else {
                    // A wrong PIN clears the field, so the next try starts from empty.
                    edt_pin.setText("");
                    Toast.makeText(getActivity(), "Wrong PIN", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    /**
     * Back from the set-up with a PIN saved, the tab asks for that PIN from now on.
     */
    @Override
    public void onResume() {
        super.onResume();
        String pass = PreferencesUtils.getValueFromPreference(getActivity(), String.class, "PASSWORD", "");
        // PIN mode never switches. In set-up mode, this also fires on the first resume if a PIN
        // was already saved.
        if (mode.equals("newpassword") && !pass.isEmpty()) {
            fragmentChangeListener.OnFragmentChange(PrivateAlbumMain.LOCK_FRAGMENT, PrivateAlbumMain.LOCK_FRAGMENTTAG, "");
        }
    }
}
