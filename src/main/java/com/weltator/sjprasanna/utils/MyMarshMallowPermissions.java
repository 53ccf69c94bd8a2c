/*
 * Wraps ContextCompat checks and Fragment.requestPermissions for one fragment. The result arrives
 * in that fragment's callback with the code that tells which request it was.
 */
package com.weltator.sjprasanna.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks and requests for a fragment; the fragment's
 * onRequestPermissionsResult gets code 2 (storage), 3 (camera) or 4 (storage for the camera).
 */
public class MyMarshMallowPermissions {
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_CAMERA = 4;

    private final Fragment fragment;

    public MyMarshMallowPermissions(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Uses the fragment's activity as the context, so call this only while the fragment is
     * attached.
     */
    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(fragment.getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermissionForExternalStorage() {
        return granted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean checkPermissionForCamera() {
        return granted(Manifest.permission.CAMERA);
    }

    /**
     * Checks the same permission as checkPermissionForExternalStorage; the two paths differ only
     * in the request code used when asking.
     */
    public boolean checkPermissionForExternalStorageCamera() {
        return granted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void requestPermissionForExternalStorage() {
        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
    }

    public void requestPermissionForCamera() {
        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
    }

    /**
     * Asks for storage again but with code 4, so onRequestPermissionsResult can tell this request
     * from the plain storage one.
     */
    public void requestPermissionForExternalStorageCamera() {
        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_CAMERA);
    }
}
