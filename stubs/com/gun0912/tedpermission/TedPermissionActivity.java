// Replacement for TedPermission's transparent screen that asks for the missing permissions.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;

public class TedPermissionActivity extends Activity {
    static PermissionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) requestPermissions(getIntent().getStringArrayExtra("permissions"), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reports at once, with none of TedPermission's rationale or denial dialogs.
        List<String> denied = TedPermission.denied(this, getIntent().getStringArrayExtra("permissions"));
        finish();
        if (denied.isEmpty()) listener.onPermissionGranted();
        else listener.onPermissionDenied(denied);
    }
}
