/*
 * Shows the photos of a Google account's albums in a grid, using JSON feeds fetched with Volley.
 * If preferences hold a token and an account name, loading starts at once. Otherwise a login
 * button opens the account picker of the activity's AccountManager, and requestAlbumList can be
 * called later with the credentials. requestAlbumList checks connectivity and starts AlbumLoad,
 * which queues the album feed. processAlbumFeed parses that feed into the static mAlbums and
 * starts one PhotosLoad per album. Each photo feed goes to processPhotoFeed, which appends only
 * the photos of the album titled "Auto Backup" to the grid. The static tempList keeps those
 * photos' full image URLs in grid order for ImageViewerActivity.
 */
package com.lanbetec.photo.photogallery3d.GooglePhotos;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lanbetec.photo.photogallery3d.Advertize.LoadAds;
import com.lanbetec.photo.photogallery3d.GooglePhotos.model.Album;
import com.lanbetec.photo.photogallery3d.GooglePhotos.model.Photo;
import com.lanbetec.photo.photogallery3d.ImageViewer.ImageViewerActivity;
import com.lanbetec.photo.photogallery3d.MainActivity;
import com.lanbetec.photo.photogallery3d.R;
import com.lanbetec.photo.photogallery3d.Utils.ConnectionDetector;
import com.lanbetec.photo.photogallery3d.Utils.Permission;
import com.lanbetec.photo.photogallery3d.Utils.PreferencesUtils;
import com.lanbetec.photo.photogallery3d.Utils.RecyclerTouchListener;
import com.lanbetec.photo.photogallery3d.Utils.Utils;

import java.util.ArrayList;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePhotos extends Fragment {


    public GooglePhotos() {
        // Required empty public constructor
    }

    public static GooglePhotos newInstance() {
        GooglePhotos fragment = new GooglePhotos();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The default base for both feed URLs. feedApi returns it unless a "feed_api" preference
     * replaces it.
     */
    private static final String PICASA_FEED_API = "https://picasaweb.google.com/data/feed/api/user/";
    private final static String TAG = "PicasaClient";

    /**
     * JSON keys read from both feeds. "$t" holds the text value inside a field object, as in entry
     * → gphoto$id → $t.
     */
    private static final String TAG_FEED = "feed";
    private static final String TAG_ENTRY = "entry";
    private static final String TAG_GPHOTO_ID = "gphoto$id";
    private static final String TAG_TITLE = "title";
    private static final String TAG_MEDIA_GROUP = "media$group";
    private static final String TAG_MEDIA_THUMBNAIL = "media$thumbnail";
    private static final String TAG_MEDIA_CONTENT = "media$content";
    private static final String TAG_URL = "url";
    private static final String TAG_T = "$t";

    private AccountManager accountManager;

    /**
     * Static, so shared by every instance. processAlbumFeed refills mAlbums, and each
     * processPhotoFeed call clears and refills mPhotos before copying from it.
     */
    public static ArrayList<Album> mAlbums = new ArrayList<Album>();
    public static ArrayList<Photo> mPhotos = new ArrayList<Photo>();


    private ProgressBar images_loader;
    private RecyclerView google_photos_recyclerview;
    /**
     * The adapter's backing list. It is cleared before each load and grows only in
     * processPhotoFeed.
     */
    ArrayList<Photo> photoListFinal = new ArrayList<Photo>();
    private PhotoAdapter photoAdapter;

    private ConnectionDetector connectionDetector;
    private TextView check_internet_txt;

    private MainActivity mainActivity;

    /**
     * Parallel to photoListFinal: every photo added to the grid adds its image URL here at the
     * same index, so a tapped grid position also indexes this list.
     */
    public static ArrayList<String> tempList = new ArrayList<String>();

    private LinearLayout noMediaLayout;
    private Button btn_google_login;

    /**
     * The credentials of the current load. requestAlbumList overwrites them, and processAlbumFeed
     * hands them to every PhotosLoad.
     */
    private String mToken = "";
    private String mAccountName = "";

    private Permission permission;
    private FrameLayout frameLayout;
    private Utils utils;
    private LoadAds loadAds;
    private boolean isTablet;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_photos, container, false);

        // The cast requires the host to be MainActivity. The login button uses that activity's
        // shared accountManager.
        mainActivity = (MainActivity) getActivity();
        accountManager = mainActivity.accountManager;

        permission = new Permission(getActivity());
        utils = new Utils(getActivity());
        isTablet = utils.isTablet();

        loadAds = new LoadAds(getActivity());

        initView(view);

        setHasOptionsMenu(true);

        return view;
    }

    private void initView(View view) {

        check_internet_txt = (TextView) view.findViewById(R.id.check_internet_txt);
        noMediaLayout = (LinearLayout) view.findViewById(R.id.noMediaLayout);

        frameLayout = (FrameLayout) view.findViewById(R.id.native_ads);
        loadAds.LoardNativeAd(frameLayout);

        connectionDetector = new ConnectionDetector(mainActivity.getApplicationContext());

        images_loader = (ProgressBar) view.findViewById(R.id.images_loader);
        google_photos_recyclerview = (RecyclerView) view.findViewById(R.id.google_photos);

        // Five columns on tablets, three otherwise.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), (isTablet) ? 5 : 3);
        google_photos_recyclerview.setLayoutManager(gridLayoutManager);
        // The adapter holds photoListFinal itself, so after appending to the list a
        // notifyDataSetChanged call is enough to show the change.
        photoAdapter = new PhotoAdapter(getActivity(), photoListFinal);
        google_photos_recyclerview.setAdapter(photoAdapter);

        google_photos_recyclerview.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), google_photos_recyclerview, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                if (loadAds != null)
                    loadAds.LoadFullScreenAdd(2);

                Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
                intent.putExtra("viewImageType", "inner");
                intent.putExtra("imagePosition", position);
                // Only the position and the "inner" type travel in the intent. The viewer finds
                // the image through the saved URL list, and the position indexes tempList just as
                // it indexes the grid.
                PreferencesUtils.saveStringImageList(getActivity(), tempList);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);


            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        btn_google_login = (Button) view.findViewById(R.id.btn_google_login);

        // Both values default to "", so missing keys count as not logged in.
        mToken = PreferencesUtils.getValueFromPreference(mainActivity, String.class, AccountManager.ACCOUNT_TOKEN, "");
        mAccountName = PreferencesUtils.getValueFromPreference(mainActivity, String.class, AccountManager.ACCOUNT_NAME, "");

        // The login button shows when the token or the account name is missing; loading needs
        // both.
        if (mToken.equalsIgnoreCase("") || mAccountName.equalsIgnoreCase("")) {
            btn_google_login.setVisibility(View.VISIBLE);
            check_internet_txt.setVisibility(View.GONE);
            google_photos_recyclerview.setVisibility(View.GONE);
        } else {
            btn_google_login.setVisibility(View.GONE);
            google_photos_recyclerview.setVisibility(View.VISIBLE);

            requestAlbumList(mToken, mAccountName);
        }


        btn_google_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Without account permission the picker is not opened and only a toast
                    // appears.
                    if (permission.isAccountPermissionGranted())
                        accountManager.chooseAccount();
                    else
                        Toast.makeText(mainActivity, "Please give permission to access google photos", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("Account Error", e.getMessage());
                }
            }
        });

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();        // to make the menu items disappear when you come to this fragment

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.clear();     // keep the menu empty whenever it is prepared for this fragment

    }

    /**
     * Public so that a token obtained after login can start a load. An empty token or account name
     * resets the view to the login state instead of loading.
     */
    public void requestAlbumList(final String mToken, final String mAccountName) {

        this.mToken = mToken;
        this.mAccountName = mAccountName;

        if (mToken.equalsIgnoreCase("") || mAccountName.equalsIgnoreCase("")) {
            check_internet_txt.setVisibility(View.GONE);
            btn_google_login.setVisibility(View.VISIBLE);
            google_photos_recyclerview.setVisibility(View.GONE);
            images_loader.setVisibility(View.GONE);
        } else {

            // Every view change is posted with runOnUiThread, so it runs on the UI thread
            // whichever thread reports the connectivity result.
            connectionDetector.checkInternet(new ConnectionDetector.CheckInternetListener() {
                @Override
                public void onInternetAvailable(final boolean check) {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (check) {
                                frameLayout.setVisibility(View.VISIBLE);
                                // Both lists are emptied before a new AlbumLoad, so a reload does
                                // not append the earlier run's photos again.
                                photoListFinal.clear();
                                tempList.clear();
                                new AlbumLoad().execute(mToken, mAccountName);

                                btn_google_login.setVisibility(View.GONE);
                                google_photos_recyclerview.setVisibility(View.VISIBLE);
                                check_internet_txt.setVisibility(View.GONE);

                            } else {

                                // Offline, the ad frame is hidden and the message is shown. The
                                // grid keeps whatever it already contains.
                                frameLayout.setVisibility(View.GONE);
                                check_internet_txt.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });

        }
    }

    /**
     * The background step only builds and queues the request. Parsing happens later, in the Volley
     * response listener.
     */
    public class AlbumLoad extends AsyncTask<String, String, Void> {

        private String buildAlbumFeedRequest(String userID) {
            // The account name is the user ID in the URL; requestAlbumList starts no load without
            // one, so an empty name never reaches this assertion.
            Assert.assertFalse(userID.isEmpty());
            return feedApi() + userID + "?alt=json";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            images_loader.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(String... strings) {

            // strings[0] is the token and strings[1] the account name, in the order
            // requestAlbumList passes them to execute.
            String request = buildAlbumFeedRequest(strings[1]);
            JsonObjectRequest jsonRequest = new PicasaRequest(strings[0], request,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    processAlbumFeed(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        String msg = decodeVolleyError(error);
                        Log.d("Volly Eror", msg);
                    } catch (Exception e) {

                    }
                    // On failure the spinner stops and a toast appears. The decoded error is only
                    // logged.
                    images_loader.setVisibility(View.GONE);
                    Toast.makeText(mainActivity, "Could not load Google Photos. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            });

            try {
                jsonRequest.setTag(mainActivity);
                Volley.getInstance().addToRequestQueue(mainActivity, jsonRequest);
            } catch (Exception e) {
                Log.d("Volly Error", e.getMessage());
            }

            // Returns as soon as the request is queued, so onPostExecute does not mark the end of
            // the load.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * The feed address is a setting: PICASA_FEED_API unless another is stored under "feed_api".
     */
    private String feedApi() {
        return PreferencesUtils.getValueFromPreference(mainActivity, String.class, "feed_api", PICASA_FEED_API);
    }

    /**
     * Names the error by its class. Example: a server failure carrying status 500 gives
     * "ServerError HTTP response code: 500". NoConnectionError is tested before NetworkError, its
     * superclass, so it keeps its own name.
     */
    public String decodeVolleyError(VolleyError error) {
        String msg = "unknownError";
        if (error instanceof TimeoutError) {
            msg = "TimeoutError";
        } else if (error instanceof NoConnectionError) {
            msg = "NoConnectionError";
        } else if (error instanceof AuthFailureError) {
            msg = "AuthFailureError";
        } else if (error instanceof ServerError) {
            msg = "ServerError";
        } else if (error instanceof NetworkError) {
            msg = "NetworkError";
        } else if (error instanceof ParseError) {
            msg = "ParseError";
        }
        // errors without a server response (e.g. timeouts) carry no status code
        if (error.networkResponse == null) {
            return msg;
        }
        return msg + " HTTP response code: " + error.networkResponse.statusCode;
    }

    /**
     * Clears the shared album list and starts one PhotosLoad per album; a malformed entry aborts
     * the load, and the spinner gives way to the empty view.
     */
    private synchronized void processAlbumFeed(JSONObject response) {
        mAlbums.clear();
        try {
            // A missing "feed" or "entry" key throws, which leads to the catch below.
            JSONArray entryArray = response.getJSONObject(TAG_FEED).getJSONArray(TAG_ENTRY);
            JSONObject aEntry;
            for (int i = 0; i < entryArray.length(); i++) {
                // get JSONObject
                aEntry = (JSONObject) entryArray.get(i);

                String ID = aEntry.getJSONObject(TAG_GPHOTO_ID).getString(TAG_T);
                String title = aEntry.getJSONObject(TAG_TITLE).getString(TAG_T);
                // Only the first thumbnail of each album is kept.
                String thumbnailURL = aEntry.getJSONObject(TAG_MEDIA_GROUP)
                        .getJSONArray(TAG_MEDIA_THUMBNAIL)
                        .getJSONObject(0).getString(TAG_URL);

                Album album = new Album(ID, title, thumbnailURL);
                mAlbums.add(album);
            }
            // Photo loads start only after every entry has parsed, so one malformed entry means no
            // album loads at all, including the albums parsed before it.
            for (Album album : mAlbums) {
                // Each PhotosLoad receives the fragment's current mAccountName and mToken.
                new PhotosLoad(mAccountName, album, mToken).execute();
            }
        } catch (Exception e) {
            images_loader.setVisibility(View.GONE);
            noMediaLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads one album's photo feed. The account, album and token are fixed at construction.
     */
    public class PhotosLoad extends AsyncTask<String, String, Void> {

        String accountName;
        Album album;
        String token;

        public PhotosLoad(String accountName, Album album, String token) {
            this.accountName = accountName;
            this.album = album;
            this.token = token;
        }

        private String buildPhotoFeedRequest(String userID, String albumID) {
            // append the album to the base with the imgmax & thumbsize parameters
            return feedApi() + userID
                    + "/albumid/" + albumID + "?alt=json&imgmax=1600&thumbsize=160c";
        }


        private synchronized void processPhotoFeed(JSONObject response, Album mAl) {
            mPhotos.clear();
            try {
                JSONObject mJsonObject = response.getJSONObject(TAG_FEED);
                if (mJsonObject != null) {
                    JSONArray entryArray = mJsonObject.getJSONArray(TAG_ENTRY);
                    JSONObject aEntry;
                    for (int i = 0; i < entryArray.length(); i++) {
                        // get JSONObject
                        aEntry = (JSONObject) entryArray.get(i);
                        // photo
                        String ID = aEntry.getJSONObject(TAG_GPHOTO_ID).getString(TAG_T);
                        String title = aEntry.getJSONObject(TAG_TITLE).getString(TAG_T);
                        // The full image URL comes from the first media$content entry, and the
                        // thumbnail from the first media$thumbnail entry.
                        String imageURL = aEntry.getJSONObject(TAG_MEDIA_GROUP)
                                .getJSONArray(TAG_MEDIA_CONTENT)
                                .getJSONObject(0)
                                .getString(TAG_URL);
                        // thumbnail
                        String thumbnailURL = aEntry.getJSONObject(TAG_MEDIA_GROUP)
                                .getJSONArray(TAG_MEDIA_THUMBNAIL)
                                .getJSONObject(0)
                                .getString(TAG_URL);

                        Photo photo = new Photo(ID, title, imageURL, thumbnailURL);
                        mPhotos.add(photo);
                    }
                }

                for (Photo photo : mPhotos) {

                    // Only photos whose album title equals "Auto Backup", ignoring case, reach the
                    // grid and tempList. Photos from other albums are parsed and then dropped.
                    if (mAl.getTitle().equalsIgnoreCase("Auto Backup")) {
                        photoListFinal.add(photo);
                        // The adapter is notified after each append, so the grid updates one photo
                        // at a time.
                        photoAdapter.notifyDataSetChanged();
                        tempList.add(photo.getImageUrl());
                    }
                }

                images_loader.setVisibility(View.GONE);

                // photoListFinal is shared across albums, so the empty view reflects every album
                // processed so far, not just this one.
                if (photoListFinal.size() > 0) {
                    noMediaLayout.setVisibility(View.GONE);
                } else {
                    noMediaLayout.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                images_loader.setVisibility(View.GONE);

                if (photoListFinal.size() > 0) {
                    noMediaLayout.setVisibility(View.GONE);
                } else {
                    noMediaLayout.setVisibility(View.VISIBLE);
                }

                e.printStackTrace();
                Log.d("Photo Load Error", e.getMessage());
            }

            images_loader.setVisibility(View.GONE);

        }

        @Override
        protected Void doInBackground(String... strings) {

            String request = buildPhotoFeedRequest(accountName, album.getID());
            JSONObject cacheResponse = null;
            if (cacheResponse != null) {
                processPhotoFeed(cacheResponse, album);
            } else {
                JsonObjectRequest jsonRequest = new PicasaRequest(token, request,
                        null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        processPhotoFeed(response, album);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Photo feed errors are only logged; the user sees no message.
                        String msg = decodeVolleyError(error);
                        Log.e(TAG, "getImages Error : " + msg);
                    }
                });
                jsonRequest.setTag(mainActivity);
                Volley.getInstance().addToRequestQueue(mainActivity, jsonRequest);
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // This runs once the request is queued, not when the photos arrive, so the spinner is
            // hidden at that point.
            images_loader.setVisibility(View.GONE);
        }
    }

}
