// Stand-in for the axet android-library StoragePathPreferenceCompat (not served by any
// registry): a preference holding the folder the app stores its files in. A tap asks for the
// storage permissions when they are missing, then lets the user pick a folder through the
// system's document tree picker; the picked folder becomes the value.
package com.github.axet.androidlibrary.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.github.axet.androidlibrary.app.Storage;

public class StoragePathPreferenceCompat extends Preference {
    private Storage storage;
    private Fragment permissionsFragment;
    private String[] permissions;
    private int permissionsCode;
    private Fragment treeFragment;
    private int treeCode = -1;

    public StoragePathPreferenceCompat(Context context) {
        super(context);
    }

    public StoragePathPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStorage(Storage storage) {
        this.storage = storage;
    }

    public void setPermissionsDialog(Fragment fragment, String[] permissions, int code) {
        this.permissionsFragment = fragment;
        this.permissions = permissions;
        this.permissionsCode = code;
    }

    public void setStorageAccessFramework(Fragment fragment, int code) {
        this.treeFragment = fragment;
        this.treeCode = code;
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        String value = getPersistedString(defaultValue == null ? null : defaultValue.toString());
        setSummary(value);
    }

    private boolean hasPermissions() {
        if (permissions == null) {
            return true;
        }
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onClick() {
        if (!hasPermissions() && permissionsFragment != null) {
            permissionsFragment.requestPermissions(permissions, permissionsCode);
            return;
        }
        openTree();
    }

    private void openTree() {
        if (treeFragment == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        treeFragment.startActivityForResult(intent, treeCode);
    }

    public void onActivityResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        String value = uri.toString();
        if (callChangeListener(value)) {
            persistString(value);
            setSummary(value);
        }
    }

    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        openTree();
    }
}
