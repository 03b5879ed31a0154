package com.lanbetec.photo.photogallery3d.SettingActivitys;

import android.support.v7.app.AppCompatActivity;

/**
 * The FAQ screen that the settings list's "FAQ" case opens; no label leads to it.
 */
public class FAQActivity extends AppCompatActivity {
}
