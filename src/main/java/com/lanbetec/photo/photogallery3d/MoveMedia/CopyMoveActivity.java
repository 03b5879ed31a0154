package com.lanbetec.photo.photogallery3d.MoveMedia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.lanbetec.photo.photogallery3d.R;
import com.lanbetec.photo.photogallery3d.Utils.PreferencesUtils;

/**
 * The Add photos screen: picks files from All images or an album and copies or moves them into
 * currentPath. The visible tab gets Back through buttonBackPressListener.
 */
public class CopyMoveActivity extends AppCompatActivity {
    public static ButtonBackPressListener buttonBackPressListener = null;
    public String currentPath;

    public interface ButtonBackPressListener {
        public void onButtonBackPressed(int keyCode, KeyEvent event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_move);
        currentPath = getIntent().getStringExtra("currentPath");
        getSupportFragmentManager().beginTransaction().replace(R.id.copy_frame, new MainTabFragment()).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && buttonBackPressListener != null) {
            buttonBackPressListener.onButtonBackPressed(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Request code 3 is the tree picker started by MainActivityHelper; the chosen tree URI is
     * saved under "URI" and kept across restarts.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        if (requestCode == 3 && responseCode == Activity.RESULT_OK && intent.getData() != null) {
            Uri treeUri = intent.getData();
            PreferencesUtils.saveToPreference(this, "URI", treeUri.toString());
            getContentResolver().takePersistableUriPermission(treeUri,
                    intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        }
    }
}
