/*
 * Checks the update flow end to end. With the installed versionName forced below the feed's
 * version, the version screen must raise an update dialog that cannot be cancelled. Its positive
 * button then downloads the package into the app's files and starts an install Intent for it. With
 * the versionName left as is, the Me page's update row must only toast that the app is current.
 * The Backend is started before each test so the feed and the package download get answers.
 */
package com.telbedex.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.caldevel.R;
import com.caldevel.backend.Backend;
import com.telbedex.BaseFragmentActivity;
import com.telbedex.Screens;
import com.telbedex.common.Constant;
import com.telbedex.view.VersionActivity;
import com.telbedex.view.fragment.FragmentMe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The update check against the backend stand-in's feed (version 1.0). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    @Test
    public void newerVersionShowsDialogAndUpdateInstallsDownload() throws Exception {
        // Lowering versionName to 0.9 makes the comparison with the feed's 1.0 come out newer: the
        // first parts differ and 1 > 0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        Screens.open(VersionActivity.class);
        // The dialog appears asynchronously, so the test polls for it rather than asserting at
        // once.
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本V1.0", shadowOf(dialog).getTitle().toString());
        assertEquals("1. 手势密码界面更新\n2. 修复退出登录的问题", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The one-slot array lets the lambda hand out the Intent it found. Polling also skips any
        // earlier started activity whose type is not the package MIME type, because each call
        // takes the next one.
        final Intent[] install = new Intent[1];
        Screens.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
                && "application/vnd.android.package-archive".equals(install[0].getType()));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        File apk = new File(install[0].getData().getPath());
        // The package must land directly in the app's files directory, and its bytes must equal
        // the fixture file the backend serves.
        assertEquals(app.getFilesDir(), apk.getParentFile());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/update/caldevel-1.0.apk")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void sameVersionUpdateRowToastsLatest() throws Exception {
        BaseFragmentActivity screen = Screens.open(BaseFragmentActivity.class,
                new Intent(app, BaseFragmentActivity.class).putExtra(Constant.FRAGMENT_CLAZZ, FragmentMe.class.getName()));
        screen.findViewById(R.id.layout_update).performClick();
        Screens.waitFor(() -> "您当前已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
