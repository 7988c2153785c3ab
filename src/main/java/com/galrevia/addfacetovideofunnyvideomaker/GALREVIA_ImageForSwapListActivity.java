/*
 * Shows the face images saved as .jpg files in a folder on external storage, in a two-column grid,
 * and lets the user pick, delete or add one. onCreate sizes the views, loads a banner ad, creates
 * the adapter over mFiles and then fills mFiles from the folder. Tapping an item sends a
 * '#'-joined message to the Unity player and closes the list. Long-pressing an item opens a delete
 * popup that removes the file and restarts this screen. The add button opens a chooser popup: the
 * camera path goes through the permission methods to CameraScreenActivity, and the gallery path
 * returns through onActivityResult to the crop screen.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.galrevia.addfacetovideofunnyvideomaker.camera.CameraScreenActivity;
import com.galrevia.addfacetovideofunnyvideomaker.croper.CropPhotoActivity;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class GALREVIA_ImageForSwapListActivity extends Activity implements GALREVIA_ImageForSwapRecyclerAdapter.Adapterclick,
        GALREVIA_ImageForSwapRecyclerAdapter.OnItemLongClickListener {

    /**
     * Request code for the gallery chooser; onActivityResult treats only this code as a new pick,
     * and every other code reloads the folder.
     */
    public static final int PICK_IMAGE = 1;
    /**
     * Request code passed when starting CropPhotoActivity; onActivityResult has no branch for it,
     * so a result carrying it would take the reload branch.
     */
    public static final int PICK_VID_IMAGE = 11;
    /**
     * Set to the newest instance in onCreate and never cleared in this class, so it keeps pointing
     * at a screen that has finished.
     */
    static GALREVIA_ImageForSwapListActivity GALREVIAImageForSwapListActivity;
    public static Bitmap bmp;
    private static final int REQUEST_CAMERA = 10;
    /**
     * Passed with every permission request here and matched in onRequestPermissionsResult to tell
     * camera requests from any others.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 12;
    /**
     * Grid data; the positions passed to recyclerviewclick and onItemLongClickListener are indexes
     * into this list, so it must line up with what the adapter shows.
     */
    private ArrayList<File> mFiles = new ArrayList<>();
    public AdView adView1;
    Cursor ecursor = null;
    Context context;
    ImageView noimag;
    PopupWindow pwindow;
    GALREVIA_ImageForSwapRecyclerAdapter imageForSwapRecyclerAdapter;
    RelativeLayout noImageAndText;
    RecyclerView rl;
    /**
     * Last tapped grid position; recyclerviewclick uses it to pick the file path it sends to
     * Unity.
     */
    int selectedPosition;
    public AdSize adSize;
    FrameLayout adContainerView;
    /**
     * Filled with the display size in onCreate.
     */
    private Point mSize;

    /**
     * The AdView is built in code and added to the container before the ad loads. Its size is set
     * before loadAd, because an AdView needs a size before it can load a request. The request
     * comes from ConsentSDK.
     */
    private void loadAdaptiveBanner (){

        adContainerView = findViewById( R.id.ad_view_container);
        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.admob_banner_masklist_id));
        adContainerView.addView(adView1);


        adSize = getAdSize();

        adView1.setAdSize(adSize);

        adView1.loadAd(ConsentSDK.getAdRequest(this));

    }

    /**
     * Anchored adaptive banners need the width in dp, so the pixel width is divided by the
     * density.
     */
    private AdSize getAdSize() {
        // Step 2 - Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The cast drops the fraction: 1080 px at density 2.625 is 411.43, which gives an ad width
        // of 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Step 3 - Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galrevia_activity_image_for_swap_list);
        this.context = this;
        GALREVIAImageForSwapListActivity = this;

        this.rl = findViewById(R.id.rl);

        Helper.setMargins(this, rl, 60, 65, 60, 65);

        loadAdaptiveBanner();
        final ImageView addMask = findViewById(R.id.addmask);
        this.noimag = findViewById(R.id.noimag);
        this.noImageAndText = findViewById(R.id.noImageAndText);

        Display display = getWindowManager().getDefaultDisplay();
        mSize = new Point();
        display.getSize(mSize);

        Helper.setHeightWidth(this, addMask, 673, 150);
        Helper.setMargins(addMask, 0, 0, 0, 175);


        Helper.setHeightWidth(this, noimag, 390, 390);
        Helper.setMargins(noimag, 0, 390, 0, 0);

        ImageView cancel = findViewById(R.id.cancel);
        Helper.setHeightWidthAsWidth(this, cancel, 81, 81);
        Helper.setMargins(this, cancel, 40, 0, 0, 0);

        Helper.setHeightWidthAsWidth(this, findViewById(R.id.rltop), 1080, 150);

        TextView pleaseAddMask_text = findViewById(R.id.pleaseAddMask_text);
        Helper.setMargins(pleaseAddMask_text, 0, 50, 0, 0);

        TextView nomask_text = findViewById(R.id.nomask_text);
        Helper.setMargins(nomask_text, 0, 30, 0, 0);

        rl.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter is created before getImages runs, because getImages calls
        // notifyDataSetChanged on it and would fail if it were still null.
        this.imageForSwapRecyclerAdapter = new GALREVIA_ImageForSwapRecyclerAdapter(this.context, this, this.mFiles, this);
        this.rl.setAdapter(this.imageForSwapRecyclerAdapter);
        // The list is still empty at this point; getImages notifies again if it finds files.
        this.imageForSwapRecyclerAdapter.notifyDataSetChanged();
        // Masks are read from Help.MASK_IMAGES_DIR inside Help.ROOT_DIR on external storage.
        getImages(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Help.ROOT_DIR + File.separator + Help.MASK_IMAGES_DIR));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        addMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup(v);
            }
        });

    }

    /**
     * Rebuilds mFiles from one directory. Nothing is added when the directory is missing. The
     * empty-state view is hidden only when at least one image was found, so an empty folder leaves
     * the placeholder showing.
     */
    private void getImages(File rootfile) {
        mFiles.clear();
        if (rootfile.exists()) {
            for (File file : rootfile.listFiles()) {
                final String Apath = file.getPath();
                Log.e("Apath",Apath);

                // The suffix check is case-sensitive, so names ending in ".JPG" or ".jpeg" are
                // left out.
                if (Apath.endsWith(".jpg")){
                    mFiles.add(file);
                }

            }
        }
        if (this.mFiles.size() > 0) {
            this.noImageAndText.setVisibility(View.GONE);
            this.imageForSwapRecyclerAdapter.notifyDataSetChanged();
        }
        // Only API levels above Q (29) reverse the order. The reversal runs after the adapter was
        // notified, so it affects later binds.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Collections.reverse(mFiles);
        }
    }

    /**
     * Reads the MediaStore DATA column for the first row of the URI. It returns null when the
     * query yields no rows.
     */
    public String getRealPathFromURI(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        String path = null;
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
        }
        cursor.close();
        return path;
    }

    /**
     * Even grid spacing. With includeEdge, the outer edges also get spacing and every column gets
     * the same total horizontal inset. Without it, the outer edges stay flush.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private boolean includeEdge;
        private int spacing;
        private int spanCount;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * Example with spanCount 2 and spacing 20. With edges, column 0 gets left 20 and right 10,
         * and column 1 gets left 10 and right 20, so the middle gap is 20. Without edges, column 0
         * gets 0/10 and column 1 gets 10/0.
         */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % this.spanCount;
            if (this.includeEdge) {
                outRect.left = this.spacing - ((this.spacing * column) / this.spanCount);
                outRect.right = ((column + 1) * this.spacing) / this.spanCount;
                // With edges, only the first row gets top space, and every row gets bottom space,
                // so rows are separated by one spacing.
                if (position < this.spanCount) {
                    outRect.top = this.spacing;
                }
                outRect.bottom = this.spacing;
                return;
            }
            outRect.left = (this.spacing * column) / this.spanCount;
            outRect.right = this.spacing - (((column + 1) * this.spacing) / this.spanCount);
            // Without edges, rows from the second one on get top space, so the first row is flush
            // with the top.
            if (position >= this.spanCount) {
                outRect.top = this.spacing;
            }
        }
    }

    /**
     * Creates the directory if it is missing and returns every entry in it. Unlike getImages, it
     * applies no .jpg filter.
     */
    public ArrayList<File> getFiles(String DirectoryPath) {
        File f = new File(DirectoryPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        return new ArrayList<>(Arrays.asList(f.listFiles()));
    }

    private int dpToPx(int dp) {
        // dp are scaled by display density and rounded. Example: 10 dp at density 3 gives 30 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    public void recyclerviewclick(int position) {
        try {
            File videoFile2 = new File( Util.slidevideopath);

            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();

            selectedPosition = position;
            Log.d("Util.slidevideopath: ", Util.slidevideopath);

            UnityPlayer.UnitySendMessage("Quad","fromandroidmain", Util.slidevideopath + "#" +mFiles.get(selectedPosition).getAbsolutePath()+"#"+ Util.videolength +"#"+"file://"+Util.slideaudiopath+"#"+"1"+"#"+displayMetrics.widthPixels+"#"+displayMetrics.heightPixels);
            // Reaching finish requires selectedPosition to be a valid index into mFiles; otherwise
            // get throws, the catch only logs, and the list stays open.
            finish();
        } catch (Exception e) {
            Log.d("recyclerviewclick: ", e.toString());
        }
    }

    /**
     * Builds a focusable delete-confirmation popup for one item; the item's position is captured
     * by the yes handler.
     */
    public void onItemLongClickListener(final int itemposition) {
        Log.d("onItemLongClick", String.valueOf(itemposition));
        pwindow = new PopupWindow(context);
        View deleteMask = getLayoutInflater().inflate(R.layout.image_delete_popup, null);
        pwindow.setContentView(deleteMask);

        RelativeLayout cont = deleteMask.findViewById(R.id.image_deletePopup_mainLayout);

        // Multiplying and then dividing by 1080 (or 1920) returns the same value, so the layout
        // takes the full screen width and height: 1080 px wide stays 1080.
        cont.setLayoutParams(new LinearLayout.LayoutParams((this.getResources().getDisplayMetrics().widthPixels * 1080) / 1080, (this.getResources().getDisplayMetrics().heightPixels * 1920) / 1920));
        Helper.setHeightWidth(this, deleteMask.findViewById(R.id.popup), 882, 597);
        Helper.setMargins(deleteMask.findViewById(R.id.yn_layout_2), 0, 380, 0, 0);

        ImageView yes = deleteMask.findViewById(R.id.ok);
        Helper.setHeightWidth(this, yes, 266, 121);
        ImageView no = deleteMask.findViewById(R.id.close);
        Helper.setHeightWidth(this, no, 266, 121);

        pwindow.setFocusable(true);
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Deleting...");
        yes.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The progress dialog is shown and dismissed in the same click handler, before the
                // handler returns.
                progressDialog.show();
                String mask = String.valueOf(mFiles.get(itemposition));
                File fdelete = new File(String.valueOf(mFiles.get(itemposition)));
                // When the file is already gone, nothing is deleted and the popup stays open.
                if (fdelete.exists()) {
                    fdelete.delete();
                    pwindow.dismiss();
                    progressDialog.dismiss();

                    // These notifications run while mFiles still holds the deleted file. The
                    // restart below is what rebuilds the list from disk.
                    imageForSwapRecyclerAdapter.notifyItemRemoved(itemposition);
                    imageForSwapRecyclerAdapter.notifyItemRangeChanged(itemposition, mFiles.size());
                    imageForSwapRecyclerAdapter.notifyDataSetChanged();
                    // The screen relaunches itself with transitions disabled on both finish and
                    // start, so the reload happens without a visible animation.
                    Intent intent = new Intent( GALREVIA_ImageForSwapListActivity.this, GALREVIA_ImageForSwapListActivity.class);
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
                // Reads mFiles after the delete; the list object was not changed, so the index
                // still resolves.
                Log.d("onItemLongClick", String.valueOf(mFiles.get(itemposition)));
            }
        });
        no.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                pwindow.dismiss();
            }
        });
        // MATCH_PARENT for both dimensions, so the popup covers the whole window.
        pwindow.setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Anchored to the full-screen container with Gravity.CENTER.
        pwindow.showAsDropDown(cont, 0, 0, Gravity.CENTER);
        this.imageForSwapRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Nothing runs when data is null, and resultCode is never checked. A gallery pick copies the
     * chosen image through Help.from and passes its path through the static Help.path before the
     * crop screen starts. Any other request code reloads mFiles from the face folder.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Camera", "onActivityResult");
        if (data != null) {
            Log.d("Camera", "data");
            if (requestCode == PICK_IMAGE) {
                File file2 = null;
                Uri imageUri = data.getData();
                try {
                    file2 = Help.from(this, imageUri);
                    imageForSwapRecyclerAdapter.notifyDataSetChanged();
                } catch (IOException e) {
                    e.printStackTrace();
                    // If copying the picked image fails, the method returns early, leaving
                    // Help.path unchanged, and the crop screen is not opened.
                    return;
                }
                // Help.path is the static handoff that carries the copied image to
                // CropPhotoActivity.
                Help.path = file2.getAbsolutePath();
                startActivityForResult(new Intent(getApplicationContext(), CropPhotoActivity.class), PICK_VID_IMAGE);
                // This instance finishes right after starting the crop screen, so it will not be
                // around to receive that screen's result.
                finish();
                this.imageForSwapRecyclerAdapter.notifyDataSetChanged();
            } else {
                Log.d("Camera", "else");
                this.mFiles.clear();
                // Replaces mFiles with a new, unfiltered list of the face folder instead of
                // refilling the list in place.
                this.mFiles = getFiles(Help.createDirs(getApplicationContext(), Help.ROOT_DIR, Help.MASK_IMAGES_DIR));
                Log.d("Camera", "" + this.mFiles.size());
                this.imageForSwapRecyclerAdapter.notifyDataSetChanged();
            }
            this.imageForSwapRecyclerAdapter.notifyDataSetChanged();
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any other request code goes to the framework handler unchanged.
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        int length = grantResults.length;
        boolean granted = true;
        // Counted as granted only when there is exactly one result and it is PERMISSION_GRANTED.
        // A denial does nothing further.
        if (length != 1 || grantResults[grantResults.length - 1] != PackageManager.PERMISSION_GRANTED) {
            granted = false;
        }
        if (granted) {
            launch();
        }
    }

    /**
     * Static entry point for other screens. It sets Util.openscene to 2 before this screen starts.
     */
    public static void Call(Activity callingactivity) {
        Log.d("imageForSwapList", "image for swap list call");
        Util.openscene = 2;
        callingactivity.startActivity(new Intent(callingactivity, GALREVIA_ImageForSwapListActivity.class));
    }

    /**
     * Back, and the cancel button that calls this method, always open
     * GALREVIA_CelebsVideoPreviewActivity rather than returning to the previous screen.
     */
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), GALREVIA_CelebsVideoPreviewActivity.class));
        finish();
    }

    /**
     * Full-screen popup with two choices: the ok image starts the camera path and the close image
     * opens the gallery. The cancel icon only dismisses it.
     */
    public void popup(View v) {
        View popupView = getLayoutInflater().inflate(R.layout.image_select_pop_window, null);
        pwindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout rg = popupView.findViewById(R.id.rltop);
        Helper.setHeightWidthAsWidth(this, rg, 1080, 150);
        ImageView cancel = popupView.findViewById(R.id.cancel);
        Helper.setHeightWidthAsWidth(this, cancel, 81, 81);
        Helper.setMargins(popupView.findViewById(R.id.cancel), 40, 0, 0, 0);

        RelativeLayout rlmiddle = popupView.findViewById(R.id.rlmiddle);
        Helper.setMargins(this, rlmiddle, 0, 90, 0, 120);

        ImageView topCenterImage = popupView.findViewById(R.id.top_centerImage);
        Helper.setHeightWidthAsWidth(this, topCenterImage, 856, 594);
        Helper.setMargins(this, topCenterImage, 0, 80, 0, 0);

        RelativeLayout threeImageLayout = popupView.findViewById(R.id.threeImageLayout);
        Helper.setHeightWidthAsWidth(this, threeImageLayout, 1080, 50);
        Helper.setMargins(this, threeImageLayout, 0, 50, 0, 0);

        TextView text_2 = popupView.findViewById(R.id.text_2);
        Helper.setMargins(this, text_2, 100, 0, 0, 0);
        TextView text_3 = popupView.findViewById(R.id.text_3);
        Helper.setMargins(this, text_3, 40, 0, 40, 0);

        TextView text_4 = popupView.findViewById(R.id.text_4);
        Helper.setMargins(this, text_4, 0, 0, 120, 0);

        LinearLayout cam_gallary_bg = popupView.findViewById(R.id.cam_gallary_bg);

        ImageView yes = popupView.findViewById(R.id.ok);
        Helper.setHeightWidthAsWidth(this, yes, 374, 400);
        Helper.setMargins(yes, 0, 0, 15, 0);
        ImageView no = popupView.findViewById(R.id.close);
        Helper.setHeightWidthAsWidth(this, no, 374, 400);
        Helper.setMargins(no, 15, 0, 0, 0);

        RelativeLayout rlBottom = popupView.findViewById(R.id.rlBottom);
        Helper.setMargins(this, rlBottom, 0, 170, 0, 120);

        TextView imginfo2 = popupView.findViewById(R.id.imginfo2);
        Helper.setHeightWidthAsWidth(this, imginfo2, 650, 150);

        // The same view as rg above, looked up by the same id and sized again with the same
        // values.
        RelativeLayout rltop = popupView.findViewById(R.id.rltop);
        Helper.setHeightWidthAsWidth(this, rltop, 1080, 150);

        pwindow.setFocusable(true);
        popupView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                pwindow.dismiss();
            }
        });
        yes.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The rationale dialog only appears when the system reports the user has refused
                // the permission before.
                if (ContextCompat.checkSelfPermission(GALREVIA_ImageForSwapListActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Without a prior refusal, the permission request goes straight to the system.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(GALREVIA_ImageForSwapListActivity.this, Manifest.permission.CAMERA)) {
                        showPermissionRationaleDialog("Test", Manifest.permission.CAMERA);
                    } else {
                        requestForPermission(Manifest.permission.CAMERA);
                    }
                } else {
                    launch();
                }
                // The popup is dismissed in every branch, including while the permission dialog is
                // up.
                pwindow.dismiss();
            }
        });
        no.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {


                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // A gallery image comes back to onActivityResult under PICK_IMAGE, where it is
                // copied and sent to the crop screen.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);


                pwindow.dismiss();
            }
        });
        pwindow.setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Shown centered over the view with id vv.
        if (!pwindow.isShowing()) {
            pwindow.showAtLocation((View) findViewById(R.id.vv), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Runs the same camera permission check as the popup's camera button, but leaves any popup as
     * it is.
     */
    public void requestForCameraPermission(View view) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                showPermissionRationaleDialog("Test", Manifest.permission.CAMERA);
            } else {
                requestForPermission(Manifest.permission.CAMERA);
            }
        } else {
            launch();
        }
    }

    /**
     * Ok sends the real permission request; Cancel only closes the dialog, so the camera does not
     * open.
     */
    private void showPermissionRationaleDialog(String message, final String permission) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                requestForPermission(permission);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    /**
     * Always uses REQUEST_CAMERA_PERMISSION, so every answer comes back to the camera branch of
     * onRequestPermissionsResult.
     */
    private void requestForPermission(String permission) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_CAMERA_PERMISSION);
    }

    /**
     * Opens the camera screen and finishes this list; this is reached only once the camera
     * permission is held or has just been granted.
     */
    private void launch() {
        startActivity(new Intent(this, CameraScreenActivity.class));
        finish();
    }
}
