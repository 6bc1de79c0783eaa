/*
 * Stand-in for AndroidFilePicker (me.rosuh.filepicker.config.FilePickerManager), which no registry serves:
 * starts FilePickerActivity from an activity or fragment (from(...).maxSelectable(n).forResult(code)) and hands
 * out the paths chosen there (obtainData()).
 */
package me.rosuh.filepicker.config;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FilePickerManager {
    /** The request code the picker is started with unless the caller names another. */
    public static final int REQUEST_CODE = 10401;

    public static final FilePickerManager INSTANCE = new FilePickerManager();

    WeakReference<Activity> contextRef;
    WeakReference<Fragment> fragmentRef;
    FilePickerConfig config;
    private List<String> dataList = new ArrayList<>();

    private FilePickerManager() {
    }

    public static FilePickerConfig from(Activity activity) {
        INSTANCE.contextRef = new WeakReference<>(activity);
        INSTANCE.fragmentRef = null;
        INSTANCE.config = new FilePickerConfig(INSTANCE);
        return INSTANCE.config;
    }

    public static FilePickerConfig from(Fragment fragment) {
        INSTANCE.contextRef = new WeakReference<Activity>(fragment.requireActivity());
        INSTANCE.fragmentRef = new WeakReference<>(fragment);
        INSTANCE.config = new FilePickerConfig(INSTANCE);
        return INSTANCE.config;
    }

    /** The absolute paths chosen in the last pick. */
    public static List<String> obtainData() {
        return Collections.unmodifiableList(new ArrayList<>(INSTANCE.dataList));
    }

    /** Set by FilePickerActivity when the user confirms. */
    public static void saveData(List<String> paths) {
        INSTANCE.dataList = new ArrayList<>(paths);
    }

    /** The settings of the pick in progress (null before any from(...)). */
    public static FilePickerConfig getConfig() {
        return INSTANCE.config;
    }
}
