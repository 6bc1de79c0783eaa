/*
 * Checks the version check against an offer of version 1 with a minimum of 1. With installed
 * version 0 the dialog is forced: it cannot be cancelled or put off, and its download saves the
 * APK and starts the installer. With installed version 1, neither start-up nor the Me tab's check
 * shows a dialog, and a toast says the app is current. A non-forced 1.1 offer shown by hand keeps
 * downloading after "next time" and closes when the file is complete.
 */
package com.evlara.tiku.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.evlara.tiku.R;
import com.evlara.tiku.model.ConfigUpgrade;
import com.evlara.tiku.ui.activity.TabActivity;
import com.evlara.tiku.ui.fragment.UpgradeDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The version check on start and on the Me tab; below the minimum version the update is forced. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest extends AccountTestBase {

    /** The installed app's version (the stand-in offers version 1, needing at least 1). */
    private void installed(int versionCode) {
        // The package info Robolectric reports for this app is edited in place; both version
        // fields are set so either one read by the app agrees.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = versionCode;
        info.setLongVersionCode(versionCode);
    }

    @Test
    public void tooOldAppMustDownloadTheUpdate() throws Exception {
        // 0 is below the minimum of 1, so the update is forced.
        installed(0);
        start(TabActivity.class);
        assertTrue(waitFor(() -> dialogText().contains("发现新版本V1.0")));
        Dialog upgrade = dialog("发现新版本");
        assertTrue(dialogText().contains("修复已知问题"));
        // In the forced dialog, putting the update off must not close it.
        tapDialog("下次再说");
        assertTrue("forced: it stays", upgrade.isShowing());
        assertFalse(shadowOf(upgrade).isCancelable());

        tapDialog("立即升级");
        // The button is disabled while the download runs and enabled again when it ends.
        assertFalse(upgrade.findViewById(R.id.goUpgrade).isEnabled());
        assertTrue(waitFor(() -> upgrade.findViewById(R.id.goUpgrade).isEnabled()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(app.getExternalFilesDir("apk"), "upgrade.apk");
        // The saved upgrade.apk must match the backend's tiku-1.0.apk byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(dataDir(), "www/app/tiku-1.0.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void currentAppIsToldItIsUpToDate() {
        installed(1);
        TabActivity tabs = start(TabActivity.class);
        // Gives the start-up check time to finish, so the missing dialog is not just a late one.
        keepRunning(300);
        assertFalse(dialogText().contains("发现新版本"));
        tap(me(tabs, R.id.checkVersion));
        awaitToast("当前已是最新版本");
        assertFalse(dialogText().contains("发现新版本"));
    }

    @Test
    public void anUpdateLeftForNextTimeWhileDownloadingFinishesQuietly() {
        installed(1);
        TabActivity tabs = start(TabActivity.class);
        ConfigUpgrade offer = new ConfigUpgrade();
        offer.version = "1.1";
        // With the installed version at 1, this offer is not forced.
        offer.minSupportVersionCode = 1;
        offer.downloadUrl = "https://files.quizapp.example/app/tiku-1.0.apk";
        new UpgradeDialogFragment().setConfigUpgrade(offer).show(tabs.getSupportFragmentManager(), "upgrade");
        assertTrue(waitFor(() -> dialog("发现新版本V1.1") != null));
        Dialog upgrade = dialog("发现新版本V1.1");
        upgrade.findViewById(R.id.goUpgrade).performClick();
        // "Next time" is tapped while the download started by the line above is still running.
        upgrade.findViewById(R.id.upgradeNextTime).performClick();
        File apk = new File(app.getExternalFilesDir("apk"), "upgrade.apk");
        long size = new File(dataDir(), "www/app/tiku-1.0.apk").length();
        // The download still completes to the full size of the source file before the dialog is
        // expected to close.
        assertTrue(waitFor(() -> apk.length() == size));
        keepRunning(300);
        assertFalse(upgrade.isShowing());
    }

    private static File dataDir() {
        // The backend's data folder, which holds the file served as the download.
        return com.evlara.tiku.stub.StubBackend.findDataDir();
    }
}
