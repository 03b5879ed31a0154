/*
 * Lists the app settings as text labels in a RecyclerView and acts on taps. Each label opens cloud
 * settings, shows the photo-view effect dialog, or starts a support email. initViews builds the
 * label list, the SettingAdapter and a RecyclerTouchListener. The click handler looks up the
 * tapped label by position in the same data list and picks its action by the label's exact text.
 * SelectEffect and InnerPurchase are created in onCreate before initViews, because the click
 * handler uses them.
 */
package com.lanbetec.photo.photogallery3d.SettingActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetec.photo.photogallery3d.Advertize.InnerPurchase;
import com.lanbetec.photo.photogallery3d.ImageViewer.SelectEffect;
import com.lanbetec.photo.photogallery3d.R;
import com.lanbetec.photo.photogallery3d.Utils.RecyclerTouchListener;

import java.util.ArrayList;

public class SettingActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private SelectEffect selectEffect;
    private SettingActivity mContext;

    RecyclerView settingRecyclerview;
    SettingAdapter settingAdapter;
    /**
     * Labels in display order. The adapter shows them, and the click handler reads them back by
     * position.
     */
    private ArrayList<String> data;

    private InnerPurchase innerPurchase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        mContext = this;
        setToolbar();
        selectEffect = new SelectEffect(this);

        innerPurchase = new InnerPurchase(this);
        initViews();
        innerAppPurchase();
    }


    private void innerAppPurchase() {

    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        settingRecyclerview = (RecyclerView) findViewById(R.id.settingRecyclerview);
        settingRecyclerview.setItemAnimator(new DefaultItemAnimator());
        // Vertical list that is not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        settingRecyclerview.setLayoutManager(linearLayoutManager);

        data = new ArrayList<>();
        // Order matters: a tap at position 0 maps to "Cloud Settings", 1 to "Photo View Effect", 2
        // to "Support".
        data.clear();
        data.add("Cloud Settings");
        data.add("Photo View Effect");
        data.add("Support");

        settingAdapter = new SettingAdapter(mContext, data);
        settingRecyclerview.setAdapter(settingAdapter);
        settingRecyclerview.addOnItemTouchListener(new RecyclerTouchListener(mContext, settingRecyclerview, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                String dataItem = data.get(position);
                // Actions are chosen by the exact label text, so renaming an entry in data
                // requires changing the matching case too.
                switch (dataItem) {
                    case "Remove ads":
                    case "Restore Purchase":
                    case "App in purchased":
                        // "App in purchased" shares this case but does nothing. Only the other two
                        // labels start the purchase flow.
                        if (!dataItem.equalsIgnoreCase("App in purchased")) {
                            innerPurchase.purchase();
                        }
                        break;
                    case "Cloud Settings":
                        Intent intent = new Intent(SettingActivity.this, CloudSettingActivity.class);
                        startActivity(intent);
                        break;
                    case "Photo View Effect":
                        // Uses the SelectEffect built in onCreate with this activity.
                        selectEffect.showDialog();
                        break;
                    case "FAQ":
                        Intent faqintent = new Intent(SettingActivity.this, FAQActivity.class);
                        startActivity(faqintent);
                        break;
                    case "Support":
                        try {
                            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                            String[] strTo = {"support@gallery.example"};
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, strTo);
                            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                            // The message/rfc822 type together with the Gmail package limits the
                            // target to that app. If it is missing, startActivity throws and the
                            // user is told so.
                            emailIntent.setType("message/rfc822");
                            emailIntent.setPackage("com.google.android.gm");
                            startActivity(emailIntent);
                        } catch (Exception e) {
                            Toast.makeText(SettingActivity.this, "No mail app found.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // Same toolbar setup as CloudSettingActivity: the default title is hidden, and the up
        // arrow finishes the activity through onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
