/*
 * Turns the JPEG bytes from CameraFaceDetectFragment into an upright square bitmap and shows it
 * above Retake and Save buttons built in code. data and rotation must be set on the fields before
 * the fragment is shown, and onCreateView decodes them once. Save writes the square, or the raw
 * bytes when decoding failed, to a new file, stores its path in the static sfile and then calls
 * CameraScreenActivity.returnPhotoUri, which reads sfile. Both buttons assume the host activity is
 * a CameraScreenActivity.
 */
package com.galrevia.addfacetovideofunnyvideomaker.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.galrevia.addfacetovideofunnyvideomaker.Help;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the captured picture as an upright square; Save writes it as a .jpg into the face folder
 * and hands it to CameraScreenActivity, Retake goes back to the camera.
 */
public class SavePictureFragment extends Fragment {
    /**
     * Path of the last saved picture, shared through a static field with CameraScreenActivity,
     * which reads it after returnPhotoUri.
     */
    public static String sfile;
    byte[] data;
    int rotation;
    Bitmap bitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (data == null) {
            // Recreated without the picture, which lived only in memory.
            getFragmentManager().popBackStack();
            // A null view is returned because the fragment is being removed.
            return null;
        }
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            // The centre square is cut first, then turned: for a 640x480 picture s is 480 and the
            // crop starts at x 80, y 0; a square keeps its size under a 90 or 270 degree turn.
            int w = bitmap.getWidth(), h = bitmap.getHeight(), s = Math.min(w, h);
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // The last argument filters the bitmap while it is rotated.
            bitmap = Bitmap.createBitmap(bitmap, (w - s) / 2, (h - s) / 2, s, s, matrix, true);
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        PhotoViewIn_11Mode photo = new PhotoViewIn_11Mode(getActivity());
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photo.setImageBitmap(bitmap);
        // Height 0 with weight 1 gives the photo all the space the button row leaves.
        root.addView(photo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(getActivity());
        root.addView(buttons);
        Button retake = new Button(getActivity());
        retake.setText("Retake");
        retake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CameraScreenActivity) getActivity()).onCancel(v);
            }
        });
        buttons.addView(retake, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button save = new Button(getActivity());
        save.setText("Save");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        buttons.addView(save, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return root;
    }

    void save() {
        File dir = new File(Environment.getExternalStorageDirectory(), Help.ROOT_DIR + File.separator + Help.MASK_IMAGES_DIR);
        dir.mkdirs();
        // The millisecond time stamp makes each save a new file.
        File file = new File(dir, "face_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Bytes the platform cannot decode are kept as the camera gave them.
            if (bitmap != null) {
                // Quality 95 out of 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } else {
                out.write(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // sfile must be set before returnPhotoUri, which may read it at once.
        sfile = file.getAbsolutePath();
        ((CameraScreenActivity) getActivity()).returnPhotoUri(Uri.fromFile(file));
    }
}
