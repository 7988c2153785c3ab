/*
 * Sets up a screen that shows the face bitmap from GALREVIA_Utils.savebit under a mask preview,
 * with every size scaled from a 1080 by 1920 reference to the real display. One random index,
 * chosen in onCreate, picks matching files from three asset folders: show_mask for the preview,
 * and face_mask and sub_mask for compositing. On a button press, the square save_lay is
 * snapshotted, cut to the face mask and overlaid with the sub mask into final_bit. SaveBitmap then
 * writes final_bit to storage off the main thread before the next screen opens. final_bit is the
 * state that carries the composite from the click handler to the background task.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrevia.addfacetovideofunnyvideomaker.listener.GALREVIA_TouchListener;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Puts a randomly chosen mask over the face image, builds a composite from it, saves it as img.png
 * and opens the video screen. The done, gif and video buttons share the same compositing steps and
 * differ only in GALREVIA_Utils.isVideo.
 */
public class GALREVIA_MaskActivity extends Activity {
    /**
     * Screen width in pixels. save_lay and both scaled masks are width by width, so the snapshot
     * and the masks line up at 0,0.
     */
    int width;
    ImageView img, gif, video;
    RelativeLayout save_lay;
    ImageView back, done;
    ImageView img_mask;
    /**
     * Composite written in a click handler and read by SaveBitmap.doInBackground on a worker
     * thread.
     */
    Bitmap final_bit;
    RelativeLayout head;
    TextView title;
    /**
     * Static reference to the current instance, replaced each time onCreate runs.
     */
    public static Activity con;
    /**
     * Index shared by the three asset lists; it is set once in onCreate and used by every button.
     */
    int position = 0;
    String[] mask_faceList = null;
    String[] sub_maskList = null;
    String[] show_maskList = null;
    ArrayList<String> mask_faceImage;
    ArrayList<String> sub_maskImage;
    ArrayList<String> show_maskImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galrevia_activity_mask);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        con = this;
        head = findViewById(R.id.head);
        title = findViewById(R.id.title);

        video = findViewById(R.id.video);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GALREVIA_Utils.isVideo = true;
                // The preview mask is hidden first so the drawing cache captures only the face
                // layer beneath it.
                img_mask.setVisibility(View.GONE);
                // Turning the cache off and on discards any earlier snapshot, so buildDrawingCache
                // renders the layout as it is now.
                save_lay.setDrawingCacheEnabled(false);
                save_lay.setDrawingCacheEnabled(true);
                save_lay.buildDrawingCache();
                Bitmap screenshot = save_lay.getDrawingCache();
                try (InputStream faceMask = getAssets().open("face_mask/" + mask_faceImage.get(position));
                     InputStream subMask = getAssets().open("sub_mask/" + sub_maskImage.get(position))) {
                    // Both masks are scaled to width by width to match the square snapshot; on a
                    // 1080 px screen each becomes 1080 by 1080. A missing asset or a failed decode
                    // throws into the catch below, and then no save starts.
                    Bitmap faceMaskBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(faceMask), width, width, true);
                    Bitmap subMaskBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(subMask), width, width, true);
                    final_bit = Bitmap.createBitmap(faceMaskBitmap.getWidth(), faceMaskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(final_bit);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // DST_IN keeps snapshot pixels only where the face mask is opaque, weighted by
                    // its alpha. subMaskBitmap is then drawn normally on top.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    Paint subMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // The snapshot goes down first, as the destination that the face mask then
                    // trims.
                    canvas.drawBitmap(screenshot, 0, 0, null);
                    canvas.drawBitmap(faceMaskBitmap, 0, 0, paint);
                    canvas.drawBitmap(subMaskBitmap, 0, 0, subMaskPaint);
                    paint.setXfermode(null);
                    // Runs the save off the main thread; the task reads final_bit as it was just
                    // set here.
                    new SaveBitmap().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        gif = findViewById(R.id.gif);
        gif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the video button, except that isVideo is cleared instead of set.
                GALREVIA_Utils.isVideo = false;
                img_mask.setVisibility(View.GONE);
                save_lay.setDrawingCacheEnabled(false);
                save_lay.setDrawingCacheEnabled(true);
                save_lay.buildDrawingCache();
                Bitmap screenshot = save_lay.getDrawingCache();
                try (InputStream faceMask = getAssets().open("face_mask/" + mask_faceImage.get(position));
                     InputStream subMask = getAssets().open("sub_mask/" + sub_maskImage.get(position))) {
                    Bitmap faceMaskBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(faceMask), width, width, true);
                    Bitmap subMaskBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(subMask), width, width, true);
                    final_bit = Bitmap.createBitmap(faceMaskBitmap.getWidth(), faceMaskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(final_bit);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    Paint subMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    canvas.drawBitmap(screenshot, 0, 0, null);
                    canvas.drawBitmap(faceMaskBitmap, 0, 0, paint);
                    canvas.drawBitmap(subMaskBitmap, 0, 0, subMaskPaint);
                    paint.setXfermode(null);
                    new SaveBitmap().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Sizes are scaled from a 1080 by 1920 design, multiplying before dividing so integer math
        // keeps precision. On a 720 by 1280 screen this button becomes 720*400/1080 = 266 by
        // 1280*150/1920 = 100 px.
        LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 400 / 1080, getResources().getDisplayMetrics().heightPixels * 150 / 1920);
        // The video button gets a right margin and the gif button a left margin, 25 reference
        // pixels each, which leaves a gap between them.
        videoParams.setMargins(0, 0, getResources().getDisplayMetrics().widthPixels * 25 / 1080, 0);
        video.setLayoutParams(videoParams);

        LinearLayout.LayoutParams gifParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 400 / 1080, getResources().getDisplayMetrics().heightPixels * 150 / 1920);
        gifParams.setMargins(getResources().getDisplayMetrics().widthPixels * 25 / 1080, 0, 0, 0);
        gif.setLayoutParams(gifParams);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Math.random() is below 1, so the index falls in 0 to 6; for example, 0.95 * 7 = 6.65
        // truncates to 6. Each asset folder needs at least seven files for every pick to exist.
        position = (int) (Math.random() * 7);
        width = getResources().getDisplayMetrics().widthPixels;
        save_lay = findViewById(R.id.save_lay);
        // save_lay is a width by width square centered in its parent, and this fixes the snapshot
        // size.
        RelativeLayout.LayoutParams saveParams = new RelativeLayout.LayoutParams(width, width);
        saveParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        save_lay.setLayoutParams(saveParams);
        try{
            // The listing order of each folder decides which file an index picks, so the three
            // folders are matched by position, not by name.
            mask_faceList = getAssets().list("face_mask");
        }catch (IOException e){
            e.printStackTrace();
        }
        mask_faceImage = new ArrayList<>(Arrays.asList(mask_faceList));

        try{
            sub_maskList = getAssets().list("sub_mask");
        }catch (IOException e){
            e.printStackTrace();
        }
        sub_maskImage = new ArrayList<>(Arrays.asList(sub_maskList));

        try{
            show_maskList = getAssets().list("show_mask");
        }catch (IOException e){
            e.printStackTrace();
        }
        show_maskImage = new ArrayList<>(Arrays.asList(show_maskList));

        done = findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The done button repeats the compositing steps but leaves GALREVIA_Utils.isVideo
                // at whatever value it already holds.
                img_mask.setVisibility(View.GONE);
                save_lay.setDrawingCacheEnabled(false);
                save_lay.setDrawingCacheEnabled(true);
                save_lay.buildDrawingCache();
                Bitmap screenshot = save_lay.getDrawingCache();
                try (InputStream faceMask = getAssets().open("face_mask/" + mask_faceImage.get(position));
                     InputStream subMask = getAssets().open("sub_mask/" + sub_maskImage.get(position))) {
                    Bitmap faceMaskBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(faceMask), width, width, true);
                    Bitmap subMaskBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(subMask), width, width, true);
                    final_bit = Bitmap.createBitmap(faceMaskBitmap.getWidth(), faceMaskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(final_bit);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    Paint subMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    canvas.drawBitmap(screenshot, 0, 0, null);
                    canvas.drawBitmap(faceMaskBitmap, 0, 0, paint);
                    canvas.drawBitmap(subMaskBitmap, 0, 0, subMaskPaint);
                    paint.setXfermode(null);
                    new SaveBitmap().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // The header spans the full width, since width * 1080 / 1080 is width, and is 150
        // reference pixels tall.
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080, getResources().getDisplayMetrics().heightPixels * 150 / 1920);
        head.setLayoutParams(headParams);

        // The back and done buttons are square, with both sides taken from the width; 81 and 90
        // reference pixels become 54 and 60 px on a 720 px wide screen.
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 81 / 1080, getResources().getDisplayMetrics().widthPixels * 81 / 1080);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.setMargins(getResources().getDisplayMetrics().widthPixels * 40 / 1080, 0, 0, 0);
        back.setLayoutParams(backParams);

        RelativeLayout.LayoutParams doneParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 90 / 1080, getResources().getDisplayMetrics().widthPixels * 90 / 1080);
        doneParams.addRule(RelativeLayout.CENTER_VERTICAL);
        doneParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        doneParams.setMargins(0, 0, getResources().getDisplayMetrics().widthPixels * 20 / 1080, 0);
        done.setLayoutParams(doneParams);


        img = findViewById(R.id.img);
        img_mask = findViewById(R.id.img_mask);
        // The preview mask is read straight from the asset folder by path and shown over the face
        // until a button hides it.
        Glide.with(GALREVIA_MaskActivity.this)
                .load("file:///android_asset/show_mask/" + show_maskImage.get(position))
                .into(img_mask);

        // Shows the bitmap held in GALREVIA_Utils.savebit. Touch gestures on it move the face under
        // the fixed mask.
        img.setImageBitmap(GALREVIA_Utils.savebit);
        img.setOnTouchListener(new GALREVIA_TouchListener());
    }

    /**
     * Writes final_bit as img.png and returns its path, or null on failure, to onPostExecute on
     * the main thread.
     */
    class SaveBitmap extends AsyncTask<String, String, String> {
        File file;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            // The video screen opens and this one finishes only once img.png is saved.
            if (s != null) {
                startActivity(new Intent(getApplicationContext(), GALREVIA_Create_Video_Activity.class));
                finish();
            } else {
                Toast.makeText(GALREVIA_MaskActivity.this, "Could not save the image", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The folder under external storage is built from two string resources; mkdirs creates
            // any missing directories on the way.
            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + "/" + getString(R.string.myFolder));
            folder.mkdirs();
            file = new File(folder, "img.png");
            // Any previous img.png is deleted first, so each save replaces the last one.
            if (file.exists())
                file.delete();
            try {
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                final_bit.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                // Set only after a successful write, which is also the result. A failed write
                // leaves my_path as it was and gives null.
                GALREVIA_Utils.my_path = file.getAbsolutePath();
                return GALREVIA_Utils.my_path;
            } catch (Exception e) {
            }
            // Any exception, including one from compress or close, ends here with null, so
            // onPostExecute shows the error toast.
            return null;
        }
    }
}
