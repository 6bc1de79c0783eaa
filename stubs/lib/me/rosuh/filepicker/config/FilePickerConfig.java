/*
 * Stand-in for AndroidFilePicker (me.rosuh.filepicker.config.FilePickerConfig), which no registry serves: the
 * settings of one pick (how many files may be chosen) and the call that opens the picker.
 */
package me.rosuh.filepicker.config;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import me.rosuh.filepicker.FilePickerActivity;

public class FilePickerConfig {
    private final FilePickerManager manager;
    private int maxSelectable = Integer.MAX_VALUE;

    public FilePickerConfig(FilePickerManager manager) {
        this.manager = manager;
    }

    public FilePickerConfig maxSelectable(int max) {
        maxSelectable = max < 1 ? 1 : max;
        return this;
    }

    public int getMaxSelectable() {
        return maxSelectable;
    }

    /** Opens the picker; the caller's onActivityResult gets requestCode with RESULT_OK once files are chosen. */
    public void forResult(int requestCode) {
        Activity activity = manager.contextRef == null ? null : manager.contextRef.get();
        Fragment fragment = manager.fragmentRef == null ? null : manager.fragmentRef.get();
        if (activity == null) return;
        Intent intent = new Intent(activity, FilePickerActivity.class);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
