/*
 * Checks the information screen, which picks its content from the pRaporTuru code. One code loads
 * a page from the app folder into a WebView under a progress dialog, and another copies a bundled
 * PDF to the cache for a viewer. It also checks the ad views: visible on the first run until no ad
 * arrives, and hidden once the database has been copied.
 */
package com.belnozo.nevramevzuatisg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.app.common.DatabaseManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class BilgiGosterTest extends ScreenTestBase {
    @Test
    public void aCodeLoadsItsPageFromTheAppFolderUnderItsTitle() {
        // Code 9 loads a page under the appFolder string, and a progress dialog that is still
        // showing carries that page's title.
        BilgiGoster screen = open(BilgiGoster.class, "pRaporTuru", "9");
        assertEquals(screen.getString(R.string.appFolder) + "4857paracezalari.htm",
                shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl());
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("4857 Sayılı İş Kanununa Göre Uygulanacak İdari Para Cezaları", shadowOf(progress).getTitle());
    }

    @Test
    public void code5HandsTheHazardClassListToAViewer() throws Exception {
        // Code 5 copies the asset byte for byte into the cache folder and opens it through the
        // FileProvider's cache path, with no dialog shown.
        BilgiGoster screen = open(BilgiGoster.class, "pRaporTuru", "5");
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("content://com.belnozo.nevramevzuatisg/cache/isyeritehlikesiniflarilistesi.pdf", viewer.getData().toString());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, viewer.getFlags());
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/isyeritehlikesiniflarilistesi.pdf")),
                Files.readAllBytes(new File(screen.getCacheDir(), "isyeritehlikesiniflarilistesi.pdf").toPath()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theFirstRunLoadsTheBannerWhichHidesWhenNoAdComes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BilgiGoster.class).putExtra("pRaporTuru", "4");
        // Only create() runs here, so the banner is read before the no-fill callback posted by
        // AdView.loadAd has had its turn; by then the database has already been copied.
        ActivityController<BilgiGoster> controller = Robolectric.buildActivity(BilgiGoster.class, intent).create();
        View banner = controller.get().findViewById(R.id.lyreklam);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(controller.get().getDatabasePath(DatabaseManager.DB_NAME).exists());

        // Driving the lifecycle forward lets the main looper run that posted callback, after which
        // the banner is expected to be GONE.
        controller.start().resume().visible();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void onceCopiedTheAdViewsStayHidden() {
        // The first open copies the database; the second finds it already in place and keeps both
        // ad views GONE from the start.
        open(BilgiGoster.class, "pRaporTuru", "4").finish();
        BilgiGoster screen = open(BilgiGoster.class, "pRaporTuru", "4");
        assertEquals(View.GONE, screen.findViewById(R.id.lyreklamMadde).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lyreklam).getVisibility());
    }
}
