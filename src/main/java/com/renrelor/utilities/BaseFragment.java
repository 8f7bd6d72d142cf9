package com.renrelor.utilities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Parent of the app's screens: toasts, the app settings shortcut and runtime permission checks.
 * checkPermission asks for camera and storage, checkLocationPermission for location; the outcome
 * arrives in isPermission (location through isLocationPermission, which defaults to isPermission).
 */
public class BaseFragment extends Fragment {

    private static final int REQUEST_MEDIA_PERMISSION = 501;
    private static final int REQUEST_LOCATION_PERMISSION = 502;

    private static final String[] MEDIA_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public void showLongToast(Context context, String message) {
        Toast.makeText(context, "" + message, Toast.LENGTH_LONG).show();
    }

    public void showShortToast(Context context, String message) {
        Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
    }

    public void gotoAppSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", requireContext().getPackageName(), null));
        startActivity(intent);
    }

    public void checkPermission() {
        if (isGranted(MEDIA_PERMISSIONS, true)) {
            isPermission(true);
        } else {
            requestPermissions(MEDIA_PERMISSIONS, REQUEST_MEDIA_PERMISSION);
        }
    }

    public void checkLocationPermission() {
        if (isGranted(LOCATION_PERMISSIONS, false)) {
            isLocationPermission(true);
        } else {
            requestPermissions(LOCATION_PERMISSIONS, REQUEST_LOCATION_PERMISSION);
        }
    }

    public void isPermission(boolean isGranted) {
    }

    public void isLocationPermission(boolean isGranted) {
        isPermission(isGranted);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_MEDIA_PERMISSION) {
            isPermission(allGranted(grantResults, true));
        } else if (requestCode == REQUEST_LOCATION_PERMISSION) {
            isLocationPermission(allGranted(grantResults, false));
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private boolean isGranted(String[] permissions, boolean all) {
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = ContextCompat.checkSelfPermission(requireContext(), permissions[i]);
        }
        return allGranted(results, all);
    }

    private static boolean allGranted(int[] results, boolean all) {
        if (results.length == 0) {
            return false;
        }
        for (int result : results) {
            boolean granted = result == PackageManager.PERMISSION_GRANTED;
            if (all && !granted) {
                return false;
            }
            if (!all && granted) {
                return true;
            }
        }
        return all;
    }
}
