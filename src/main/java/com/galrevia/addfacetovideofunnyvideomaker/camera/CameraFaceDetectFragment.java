/*
 * Runs the camera preview in a SurfaceView built in code, shows whether the camera currently sees
 * a face, and on Capture hands the JPEG bytes and the sensor rotation to a new
 * SavePictureFragment. The camera is opened in onResume and released in onPause, while the preview
 * surface comes and goes through the SurfaceHolder callbacks. startPreview runs only once both the
 * camera and the holder exist, whichever arrives second. The camera and holder fields are the
 * state these callbacks share, and camera is null whenever no camera is open.
 */
package com.galrevia.addfacetovideofunnyvideomaker.camera;

import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galrevia.addfacetovideofunnyvideomaker.R;

import java.io.IOException;

/**
 * Camera preview (front camera when there is one) with face detection where the camera supports
 * it. The captured JPEG goes to SavePictureFragment.
 */
public class CameraFaceDetectFragment extends Fragment implements SurfaceHolder.Callback, Camera.FaceDetectionListener, Camera.PictureCallback {
    public static final String TAG = "CameraFaceDetectFragment";
    Camera camera;
    SurfaceHolder holder;
    TextView faceText;
    /**
     * Sensor orientation in degrees of the opened camera, kept so SavePictureFragment can turn the
     * JPEG upright.
     */
    int rotation;

    public static CameraFaceDetectFragment newInstance() {
        return new CameraFaceDetectFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        SurfaceView preview = new SurfaceView(getActivity());
        // Registers this fragment for surfaceCreated and surfaceDestroyed, which supply and
        // withdraw holder.
        preview.getHolder().addCallback(this);
        root.addView(preview);
        faceText = new TextView(getActivity());
        faceText.setTextColor(Color.WHITE);
        root.addView(faceText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        Button capture = new Button(getActivity());
        capture.setText("Capture");
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // camera is null after onPause or when opening failed, so a tap then does nothing.
                if (camera != null) {
                    // Only the JPEG callback is given; the picture arrives in onPictureTaken.
                    camera.takePicture(null, null, CameraFaceDetectFragment.this);
                }
            }
        });
        root.addView(capture, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Camera.CameraInfo info = new Camera.CameraInfo();
        // id stays 0 when no camera faces front, so the first camera is used.
        int id = 0, count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                id = i;
                break;
            }
        }
        // When the loop found no front camera, info still describes the last camera it read, so it
        // is read again for camera 0, the one opened. Example: with only back cameras 0 and 1,
        // info held camera 1.
        if (count > 0 && info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            Camera.getCameraInfo(0, info);
        }
        try {
            // Camera.open throws RuntimeException when the camera is in use or cannot be reached;
            // camera then stays null and nothing below runs.
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            Toast.makeText(getActivity(), "Camera unavailable", Toast.LENGTH_SHORT).show();
            return;
        }
        // The screen is in portrait: the JPEG is turned by the sensor orientation, the front
        // preview the other way because it is mirrored.
        rotation = info.orientation;
        // Example: a front sensor at 270 degrees gives a display rotation of 90, and a back sensor
        // at 90 stays 90.
        camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - rotation) % 360 : rotation);
        camera.setFaceDetectionListener(this);
        // If surfaceCreated already ran, it found no camera and skipped the preview, so it is
        // started here; otherwise surfaceCreated starts it.
        if (holder != null) {
            startPreview();
        }
    }

    void startPreview() {
        try {
            // setPreviewDisplay must come before startPreview so the frames have a surface to go
            // to.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
        // Face detection has to start after the preview and is only requested when the camera
        // reports it can find at least one face; without it the face text never changes.
        if (camera.getParameters().getMaxNumDetectedFaces() > 0) {
            camera.startFaceDetection();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            // Stopping and releasing here frees the camera for other apps; nulling the field tells
            // the click handler and surfaceCreated that no camera is open.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
        if (camera != null) {
            // The camera stays open until onPause; only the preview stops, because its surface is
            // gone.
            camera.stopPreview();
        }
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        // Only the count matters: any detected face shows one message, an empty array the other.
        faceText.setText(faces.length > 0 ? "Face found" : "No face");
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The bytes and rotation go in through fields rather than arguments, so a recreated
        // SavePictureFragment has no data and pops itself.
        SavePictureFragment fragment = new SavePictureFragment();
        fragment.data = data;
        fragment.rotation = rotation;
        // addToBackStack lets Retake, through onCancel's popBackStack, return to this camera
        // fragment, which resumes and reopens the camera.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
    }
}
