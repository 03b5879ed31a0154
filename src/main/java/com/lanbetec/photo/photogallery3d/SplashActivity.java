/*
 * Shows a fullscreen splash for SPLASH_TIME_OUT milliseconds, then starts MainActivity and
 * finishes. Meanwhile it starts GetFilesService for the "Camera" action, passing a ResultReceiver.
 * On success the receiver sorts the files newest first, puts a date header entry before each group
 * of files with the same date, and adds one "advertize" entry. The result is published in the
 * static photoList. Nothing orders the timer against the service result, so photoList may still be
 * empty when MainActivity starts.
 */
package com.lanbetec.photo.photogallery3d;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.WindowManager;

import com.lanbetec.photo.photogallery3d.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.photogallery3d.Services.GetFilesService;
import com.lanbetec.photo.photogallery3d.Utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds before MainActivity is started.
     */
    private static int SPLASH_TIME_OUT = 1000;
    /**
     * Static so other screens can read it, and each onCreate replaces it with a new empty list.
     */
    public static ArrayList<MediaFileListModel> photoList;
    private Utils utils;
    private GetFilesResultReceiver resultReceiever;

    @TargetApi(9)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        new Handler().postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer.
             */

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                SplashActivity.this.startActivity(i);
                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);

        utils = new Utils(SplashActivity.this);
        photoList = new ArrayList<MediaFileListModel>();
        photoList.clear();

        // The Handler is created on the main thread in onCreate, so onReceiveResult runs on the
        // main thread.
        resultReceiever=new GetFilesResultReceiver(new Handler());
        Intent intent=new Intent(this, GetFilesService.class);
        intent.putExtra("receiver",resultReceiever);
        intent.putExtra("action","Camera");
        intent.putExtra("albumDirPath","");
        startService(intent);

    }

    private class GetFilesResultReceiver extends ResultReceiver{
        public GetFilesResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode){
                // Only LOADING_FILES_SUCCESSFULLY is handled; other codes leave photoList untouched.
                case GetFilesService.LOADING_FILES_SUCCESSFULLY:
                    // A successful result whose list is missing or empty leaves photoList empty
                    // after the clear below.
                    ArrayList<MediaFileListModel> imagesList = resultData.getParcelableArrayList("FilesList");
                    photoList.clear();

                    if (imagesList != null && imagesList.size() > 0) {

                        // Comparing the second argument to the first gives descending order, so
                        // the newest files come first.
                        Collections.sort(imagesList,new Comparator<MediaFileListModel>() {
                            @Override
                            public int compare(MediaFileListModel mediaFileListModel, MediaFileListModel t1) {
                                return t1.getFileCreatedTimeDate().compareTo(mediaFileListModel.getFileCreatedTimeDate());
                            }
                        });


                        String lastHeaderDate = "";
                        // Counts the date headers emitted so far, and c == 1 marks the start of
                        // the second date group, where the advert entry goes.
                        int c = 0;

                        for (MediaFileListModel mediaFileListModel : imagesList) {
                            // A fresh header object is made for every file but is added only when
                            // the date changes.
                            MediaFileListModel headerData = new MediaFileListModel();

                            String headerDate = utils.convertTimeFromUnixTimeStamp(mediaFileListModel.getFileCreatedTimeDate()
                                    .toString());
                            mediaFileListModel.setHeaderTitle(headerDate);

                            // Example: dates A, A, B, C produce header A, a1, a2, advert, header
                            // B, b1, header C, c1.
                            if (!TextUtils.equals(lastHeaderDate, headerDate)) {
                                if (c == 1) {
                                    MediaFileListModel  advert=new MediaFileListModel();
                                    advert.setHeaderItem(true);
                                    advert.setHeaderTitle("advertize");
                                    photoList.add(advert);

                                }
                                c++;
                                lastHeaderDate = headerDate;
                                headerData.setHeaderItem(true);
                                headerData.setHeaderTitle(headerDate);
                                photoList.add(headerData);

                            } else {
                                mediaFileListModel.setHeaderItem(false);
                                mediaFileListModel.setHeaderTitle(headerDate);
                            }
                            photoList.add(mediaFileListModel);
                        }
                        int headercount = 0;
                        // Counts every entry flagged as a header, including the advert entry once
                        // it has been inserted.
                        for (MediaFileListModel mediaFileListModel : photoList) {
                            if (mediaFileListModel.isHeaderItem()){
                                headercount++;
                            }
                        }
                        // A single date group never reaches the c == 1 branch, so the advert is
                        // appended at the end instead: A, A gives header A, a1, a2, advert.
                        if (headercount == 1) {
                            MediaFileListModel  advert=new MediaFileListModel();
                            advert.setHeaderItem(true);
                            advert.setHeaderTitle("advertize");
                            photoList.add(advert);
                        }
                    }

                    break;
            }
            // Every result code reaches the base call, including codes that the switch ignores.
            super.onReceiveResult(resultCode, resultData);
        }
    }




}
