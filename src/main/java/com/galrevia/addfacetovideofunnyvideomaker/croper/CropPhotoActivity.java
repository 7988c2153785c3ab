/*
 * Decodes the image at Help.path, shows it in a CropView and on Done writes the cropped square as
 * a new .jpg in the face folder. Every exit, including a failed decode and the end of a save, goes
 * through onBackPressed, which starts the list again and finishes this activity.
 */
package com.galrevia.addfacetovideofunnyvideomaker.croper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.galrevia.addfacetovideofunnyvideomaker.GALREVIA_ImageForSwapListActivity;
import com.galrevia.addfacetovideofunnyvideomaker.Help;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the face out of the picked image at Help.path, saves it as a .jpg in the face folder
 * and reopens the face list.
 */
public class CropPhotoActivity extends Activity {
    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bitmap = BitmapFactory.decodeFile(Help.path);
        // decodeFile gives null for a missing or unreadable file; the return stops onCreate before
        // the view is built.
        if (bitmap == null) {
            Toast.makeText(this, "Could not read the photo", Toast.LENGTH_SHORT).show();
            onBackPressed();
            return;
        }
        // show sets the content view, and cropView is assigned before any tap can reach the
        // listener that uses it.
        cropView = CropView.show(this, bitmap, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File dir = new File(Environment.getExternalStorageDirectory(), Help.ROOT_DIR + File.separator + Help.MASK_IMAGES_DIR);
                dir.mkdirs();
                try (FileOutputStream out = new FileOutputStream(new File(dir, "face_" + System.currentTimeMillis() + ".jpg"))) {
                    // crop maps the on-screen box back to bitmap pixels; quality is 95 out of 100.
                    cropView.crop().compress(Bitmap.CompressFormat.JPEG, 95, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Leaves for the list once the write is done.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The list finished itself when it opened this screen, so it is started again.
        startActivity(new Intent(this, GALREVIA_ImageForSwapListActivity.class));
        finish();
    }
}
