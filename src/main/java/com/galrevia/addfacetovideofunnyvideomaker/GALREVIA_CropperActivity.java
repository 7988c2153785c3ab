/*
 * Shows the photo in a CropView. Its confirm click stores the crop and opens theme selection,
 * leaving this screen on the back stack. con is set first, so it points at this screen even when
 * the screen finishes at once because there is no photo.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galrevia.addfacetovideofunnyvideomaker.croper.CropView;

/**
 * Crops the face out of GALREVIA_Utils.bit into GALREVIA_Utils.savebit and opens the theme list.
 * Stays open underneath; GALREVIA_Create_Video_Activity finishes it through con.
 */
public class GALREVIA_CropperActivity extends Activity {
    /**
     * A static handle to the latest instance, set in onCreate.
     */
    public static Activity con;
    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        con = this;
        if (GALREVIA_Utils.bit == null) {
            Toast.makeText(this, "Could not read the photo", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropView = CropView.show(this, GALREVIA_Utils.bit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop is read at click time, so each click overwrites savebit and opens
                // another theme screen.
                GALREVIA_Utils.savebit = cropView.crop();
                startActivity(new Intent(GALREVIA_CropperActivity.this, GALREVIA_SelectTheme.class));
            }
        });
    }
}
