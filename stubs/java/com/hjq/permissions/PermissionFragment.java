package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for XXPermissions' headless fragment: asks the system and hands the answer to the
 * callback, then removes itself.
 */
public class PermissionFragment extends Fragment {
    public static final String TAG = "XXPermissions";
    private static final int REQUEST_CODE = 0x7A;
    private ArrayList<String> permissions;
    private OnPermission callback;

    static void request(Activity activity, ArrayList<String> permissions, OnPermission callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (permissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getActivity().getPackageName())), REQUEST_CODE);
        } else {
            requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) finish();
    }

    private void finish() {
        List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
        for (String permission : permissions) {
            (XXPermissions.isGranted(getActivity(), permission) ? granted : denied).add(permission);
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        // Passes quick as false every time, whereas the library sets it true for permanently
        // denied permissions.
        if (denied.isEmpty()) callback.hasPermission(granted, true);
        else if (!granted.isEmpty()) callback.hasPermission(granted, false);
        else callback.noPermission(denied, false);
    }
}
