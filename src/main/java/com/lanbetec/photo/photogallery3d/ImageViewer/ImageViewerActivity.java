/*
 * Full-screen image viewer that pages through image paths in a ViewPager with a user-chosen
 * transition effect. onCreate builds the path list in one of two ways: from preferences when the
 * caller marks the launch as inner, or from the single file behind an external image intent. It
 * then wires the buttons, the page counter and SelectEffect's effect listener. Back, more and
 * delete all go through onClick, which first reads the current page's path. Delete asks for
 * confirmation, hands the path to DeleteService and drops the page locally. The shared image list
 * is cleared from preferences when the activity is destroyed.
 */
package com.lanbetec.photo.photogallery3d.ImageViewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetec.photo.photogallery3d.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.photogallery3d.ImageViewer.ViewPagerEffect.MagicTransformer;
import com.lanbetec.photo.photogallery3d.ImageViewer.ViewPagerEffect.TransitionEffect;
import com.lanbetec.photo.photogallery3d.MainActivityHelper;
import com.lanbetec.photo.photogallery3d.R;
import com.lanbetec.photo.photogallery3d.Services.DeleteService;
import com.lanbetec.photo.photogallery3d.Utils.PreferencesUtils;
import com.lanbetec.photo.photogallery3d.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ImageViewerActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private ViewImageAdapter adapter;
    private ArrayList<String> imageList;
    /**
     * Index of the page shown first; it stays 0 unless an inner launch passes imagePosition.
     */
    int imagePosition = 0;
    /**
     * Null for external launches; popupMenu also uses it to decide whether Set as is offered.
     */
    private String imageType;
    private MainActivityHelper mainActivityHelper;
    private Utils utils;
    private SelectEffect selectEffect;
    public TransitionEffect transitionEffect;
    private ImageView imgBackArrow;

    private RelativeLayout layout_top;
    private LinearLayout layout_bottom;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The inner list lives in preferences only as a hand-off from the caller, so it is removed
        // once this viewer is gone.
        PreferencesUtils.removeAllImages(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);
        mainActivityHelper = new MainActivityHelper(this);
        utils = new Utils(this);
        selectEffect = new SelectEffect(this);
        // Reads the saved effect now so the pager starts with it before any dialog is opened.
        transitionEffect = selectEffect.getTransitionEffect();

        TextView imagecount = (TextView) findViewById(R.id.imagecount);
        ImageView share = (ImageView) findViewById(R.id.share);
        ImageView delete = (ImageView) findViewById(R.id.delete);
        imgBackArrow = (ImageView) findViewById(R.id.id_back_arrow);
        ImageView ic_more = (ImageView) findViewById(R.id.ic_more);
        viewPager = (ViewPager) findViewById(R.id.pager);

        try {
            Intent intent = getIntent();
            /*
            Check whether the viewer was opened from inside the app
            or by an external image intent
             */
            imageType = intent.getStringExtra("viewImageType");
            // There are three outcomes. "inner" loads the shared list and start position; any
            // other non-null type loads nothing; a null type means an external open. In the last
            // two cases the adapter and list can stay null.
            if (imageType != null) {
                if (imageType.equalsIgnoreCase("inner")) {
                    imagePosition = intent.getIntExtra("imagePosition", 0);
                    imageList = PreferencesUtils.getStringImageList(this);
                    adapter = new ViewImageAdapter(this, imageList);
                }
            } else {
                // For an external intent a content URI's file path is read from the media store and
                // any other URI's path is used directly, giving a one-item list; a missing type or
                // data throws and is only logged by the catch below.
                if (intent.getType().indexOf("image/") != -1) {
                    Uri receivedUri = intent.getData();
                    File file = new File("content".equals(receivedUri.getScheme()) ? getFilePath(receivedUri) : receivedUri.getPath());
                    imageList = new ArrayList<>();
                    imageList.add(file.getAbsolutePath());
                    adapter = new ViewImageAdapter(this, imageList);
                }
            }
        } catch (Exception e) {
            Log.d("Img Error", e.getMessage());
        }


        ic_more.setOnClickListener(this);
        share.setOnClickListener(this);
        delete.setOnClickListener(this);
        imgBackArrow.setOnClickListener(this);


        // Runs even when no branch above built an adapter, in which case the pager has no pages to
        // show.
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(imagePosition);

        // When a new effect is picked in the dialog, the pager swaps its transformer at once, so
        // the change applies to the next swipe without reopening the viewer.
        selectEffect.onEffectChangeListener(new SelectEffect.EffectListener() {
            @Override
            public void onEffectSelect() {
                transitionEffect = selectEffect.getTransitionEffect();
                viewPager.setPageTransformer(true, MagicTransformer.getPageTransformer(transitionEffect));
            }
        });


        // Applies the effect read at startup; true asks the pager to draw pages from last to
        // first, which transformers that overlap pages rely on.
        viewPager.setPageTransformer(true, MagicTransformer.getPageTransformer(transitionEffect));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // i is the leftmost visible page, so the label is one-based: on the first of five
                // images it reads "1 / 5", and it still reads "1 / 5" halfway through a swipe to
                // the second. The label is only written while a scroll is reported.
                imagecount.setText((i + 1) + " / " + imageList.size());
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        layout_top = (RelativeLayout) findViewById(R.id.layout_top);
        layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
        // Only the top bar is toggled by HideUnHide; the bottom bar starts hidden.
        layout_bottom.setVisibility(View.GONE);

        final GestureDetectorCompat tapGestureDetector = new GestureDetectorCompat(this, new TapGestureListener());
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapGestureDetector.onTouchEvent(event);
                // Returning false leaves the event unconsumed, so the ViewPager still receives it
                // and swiping keeps working while taps are also fed to the detector.
                return false;
            }
        });
    }


    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Claiming the tap only tells the detector it was handled; nothing on screen changes
            // here.
            return true;
        }
    }


    /**
     * Resolves a content URI to a file path by reading the MediaStore DATA column of the first
     * row, closing the cursor before returning.
     */
    private String getFilePath(Uri uris) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uris, projection, null, null, null);
        cursor.moveToFirst();
        // Link to the image
        final int columnIndex = cursor.getColumnIndex(projection[0]);
        final String picturePath = cursor.getString(columnIndex);
        cursor.close();
        return picturePath;
    }

    /**
     * Flips the top bar between visible and gone on each call.
     */
    public void HideUnHide() {
        if (layout_top.getVisibility() == View.VISIBLE) {
            layout_top.setVisibility(View.GONE);
        } else {
            layout_top.setVisibility(View.VISIBLE);
        }
    }

    public void popupMenu(View v, final String mediaFileListModel) {
        PopupMenu popup = new PopupMenu(this, v);
        //Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.imageviewer_menu, popup.getMenu());

        // imageType is set only for launches from inside the app, so Set as is offered only when
        // the viewer was opened by an external intent.
        if (imageType != null) {
            popup.getMenu().findItem(R.id.setas).setVisible(false);
        }

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.effect:
                        selectEffect.showDialog();
                        break;
                    case R.id.setas:
                        try {
                            // Offers the current file to other apps through a system chooser; any
                            // failure to start it is ignored.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setDataAndType(Uri.fromFile(new File(mediaFileListModel)), "image/*");
                            intent.putExtra("mimeType", "image/*");
                            startActivity(Intent.createChooser(intent, "Set as:"));
                        } catch (Exception e) {
                        }
                        break;
                    case R.id.moreinfo:
                        utils.file_detail_dialog(new File(mediaFileListModel));
                        break;
                }
                return true;
            }
        });

        popup.show();//showing popup menu
    }

    @Override
    public void onClick(View v) {
        try {
            // The buttons other than the back arrow read the current path, so they need imageList
            // to hold it. An exception there is caught below and the tap does nothing.
            switch (v.getId()) {
                case R.id.id_back_arrow:
                    finish();
                    break;

                case R.id.ic_more:
                    //creating a popup menu
                    popupMenu(v, imageList.get(viewPager.getCurrentItem()));
                    break;

                case R.id.share:
                    MediaFileListModel shareFile = new MediaFileListModel();
                    shareFile.setFilePath(imageList.get(viewPager.getCurrentItem()));
                    utils.shareFiles(new ArrayList<>(Collections.singletonList(shareFile)));
                    break;

                case R.id.delete:
                    final ArrayList<String> stringArrayList = new ArrayList<>();
                    // Wraps the single current path in a list because DeleteFile and the
                    // FILE_PATHS extra both work on a list.
                    stringArrayList.add(imageList.get(viewPager.getCurrentItem()));
                    DeleteFile(stringArrayList);
                    break;
            }
        } catch (Exception e) {

        }
    }

    private void DeleteFile(final ArrayList<String> stringArrayList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete this file? This cannot be undone.");
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Delete",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (stringArrayList.size() > 0) {

                            final File file = new File(stringArrayList.get(0));
                            // checkFolder rates the parent folder. 2 shows a permission toast and
                            // deletes nothing; 0 or 1 starts the delete; any other value does
                            // nothing.
                            int mode = mainActivityHelper.checkFolder(file.getParentFile());
                            if (mode == 2) {
                                Toast.makeText(ImageViewerActivity.this, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                            } else if (mode == 1 || mode == 0) {
                                Intent intent = new Intent(ImageViewerActivity.this, DeleteService.class);
                                intent.putExtra("FILE_PATHS", stringArrayList);
                                intent.putExtra("ServiceType", "show");
                                startService(intent);

                                // The page is removed right away, without waiting for the service,
                                // and the index removed is whichever page is current when Delete
                                // is pressed.
                                imageList.remove(viewPager.getCurrentItem());
                                adapter.notifyDataSetChanged();

                            }
                        }
                    }
                });
        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);

        // Request code 3 is the Storage Access Framework folder pick. On success its tree URI is
        // stored under the URI preference and access to it is kept across restarts.
        if (requestCode == 3) {
            String value = PreferencesUtils.getValueFromPreference(this,
                    String.class, "URI", null);
            Uri oldUri = null;
            if (value != null) {
                oldUri = Uri.parse(value);
            }
            Uri treeUri = null;
            if (responseCode == Activity.RESULT_OK) {
                // Get Uri from Storage Access Framework.
                treeUri = data.getData();
                // Persist URI - this is required for verification of writability.
                if (treeUri != null) {
                    PreferencesUtils.saveToPreference(this, "URI", treeUri.toString());
                }
            }

            if (responseCode != Activity.RESULT_OK) {
                if (treeUri != null)
                    PreferencesUtils.saveToPreference(this, "URI", oldUri.toString());
            } else {

                int takeFlags = data.getFlags();
                // Only the read and write grant bits can be persisted, so every other flag on the
                // result intent is masked off before taking the permission.
                takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);


            }
        }

    }
}
