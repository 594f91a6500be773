/*
 * Checks the attachments list screen and the attachment opener against the bundled database and a
 * local file server, which is started once for the class from AppFolderServer's folder. EkBelgeler
 * lists a law's attachments and starts BelgeGoster with the one that was tapped. BelgeGoster hands
 * a file in the app's files folder to a viewer through the FileProvider, downloading the file
 * first when it is not bundled, and then closes.
 */
package com.belnozo.nevramevzuatisg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import appfolder.AppFolderServer;
import com.app.common.DatabaseManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class AttachmentsTest extends ScreenTestBase {
    static HttpServer appFolder;

    /**
     * A single server serves every test in the class, and any context a test adds stays on it
     * until stopAppFolder.
     */
    @BeforeClass
    public static void startAppFolder() throws Exception {
        appFolder = AppFolderServer.start(AppFolderServer.PORT);
    }

    @AfterClass
    public static void stopAppFolder() {
        appFolder.stop(0);
    }

    @Test
    public void listsTheAttachmentsOfALawAndOpensTheTappedOne() {
        // Law 1 is expected to have three attachments; the header joins the title with the law's
        // number in brackets, followed by its name.
        EkBelgeler screen = open(EkBelgeler.class, "pMevzuatID", "1");
        assertEquals("Ek Belgeler\n[6331] İş Sağlığı ve Güvenliği Kanunu",
                ((TextView) screen.findViewById(R.id.txt_BelgeHeader)).getText().toString());
        ListView list = screen.findViewById(R.id.listview);
        assertEquals(3, list.getChildCount());
        TextView first = (TextView) list.getChildAt(0);
        assertEquals("Ek-1 İş Kazası Bildirim Formu", first.getText().toString());
        // Only the first row is expected to carry a colour background; the second has none.
        assertEquals(0xffdbdcdb, ((ColorDrawable) first.getBackground()).getColor());
        assertEquals("Ek-2 Risk Değerlendirme Formu", ((TextView) list.getChildAt(1)).getText().toString());
        assertNull(list.getChildAt(1).getBackground());

        // Tapping the second row (index 1) must pass attachment id 2, the law id and an empty file
        // name; the openings below show BelgeGoster then working out the file from the two ids.
        shadowOf(list).performItemClick(1);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(BelgeGoster.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("pMevzuatID"));
        assertEquals("2", started.getStringExtra("pEkID"));
        assertEquals("", started.getStringExtra("pDosyaAdi"));
    }

    @Test
    public void headerHasNoBracketsWhenTheNumberIsBlankOrMissing() {
        DatabaseManager database = new DatabaseManager(RuntimeEnvironment.getApplication());
        // Pass 0 uses law 2 with its blank number; pass 1 runs after the number is set to NULL, so
        // the same header is expected in both cases.
        for (int open = 0; open < 2; open++) {
            EkBelgeler screen = open(EkBelgeler.class, "pMevzuatID", "2");
            assertEquals("Ek Belgeler\nİşyeri Hekimi ve Diğer Sağlık Personelinin Görev, Yetki, Sorumluluk ve Eğitimleri Hakkında Yönetmelik",
                    ((TextView) screen.findViewById(R.id.txt_BelgeHeader)).getText().toString());
            // Writes to the copied database that the screen reads, which the first open has
            // already put in place, so the second pass sees the NULL.
            database.getWritableDatabase().execSQL("UPDATE Fihrist SET Numarasi = NULL WHERE MevzuatID = 2");
        }
    }

    @Test
    public void everyScreenHasItsTitleStatusBarAndABackArrowThatClosesIt() {
        EkBelgeler screen = open(EkBelgeler.class, "pMevzuatID", "1");
        assertEquals("Ek Belgeler", screen.getSupportActionBar().getTitle());
        assertEquals(ContextCompat.getColor(screen, R.color.grey_900), screen.getWindow().getStatusBarColor());
        clickBack(screen);
        assertTrue(screen.isFinishing());
    }

    /**
     * Reads the next started intent; its flags must equal the read grant alone, with no other flag
     * set.
     */
    static void assertViewerGets(Activity screen, String uri) {
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(uri, viewer.getData().toString());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, viewer.getFlags());
    }

    @Test
    public void aBundledFileGoesToTheViewer() throws Exception {
        BelgeGoster screen = open(BelgeGoster.class, "pMevzuatID", "1", "pEkID", "1", "pDosyaAdi", "");
        // Attachment 1 of law 1 is bundled, so its file is served from the FileProvider's files
        // path.
        assertViewerGets(screen, "content://com.belnozo.nevramevzuatisg/files/ek1_iskazasibildirim.pdf");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aGivenFileNameIsUsedAsItIs() {
        // When a file name is given, that name goes into the URI unchanged, even with both ids set
        // to 0.
        BelgeGoster screen = open(BelgeGoster.class, "pMevzuatID", "0", "pEkID", "0", "pDosyaAdi", "isyeritehlikesiniflarilistesi.pdf");
        assertViewerGets(screen, "content://com.belnozo.nevramevzuatisg/files/isyeritehlikesiniflarilistesi.pdf");
    }

    @Test
    public void aFileThatIsNotBundledIsDownloadedFromTheAppFolderThenShown() throws Exception {
        BelgeGoster screen = open(BelgeGoster.class, "pMevzuatID", "1", "pEkID", "2", "pDosyaAdi", "");
        assertViewerGets(screen, "content://com.belnozo.nevramevzuatisg/files/ek2_riskdegerlendirme.pdf");
        // The saved file must match the served one byte for byte, which shows the whole body was
        // written to the files folder.
        assertArrayEquals(Files.readAllBytes(AppFolderServer.FOLDER.resolve("ek2_riskdegerlendirme.pdf")),
                Files.readAllBytes(new File(screen.getFilesDir(), "ek2_riskdegerlendirme.pdf").toPath()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDownloadThatBreaksOffIsNotKeptForTheNextOpen() {
        // This path is more specific than the "/" context, so this handler answers kesik.pdf: a
        // 200 with length 0 (chunked), 100 bytes, then a broken connection.
        appFolder.createContext("/kesik.pdf", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[100]);
            exchange.getResponseBody().flush();
            throw new IOException("the connection drops");
        });
        // The second pass fails the same way only if the 100 bytes from the first pass were not
        // left in the files folder as if they were a complete file.
        for (int open = 0; open < 2; open++) {
            BelgeGoster screen = open(BelgeGoster.class, "pMevzuatID", "0", "pEkID", "0", "pDosyaAdi", "kesik.pdf");
            assertEquals("Belge indirilemedi, internet bağlantınızı kontrol ediniz.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void aFailedDownloadSaysSoAndCloses() {
        // Attachment 3 of law 1 is expected to end in the failure toast, with no viewer started
        // and the screen still closing.
        BelgeGoster screen = open(BelgeGoster.class, "pMevzuatID", "1", "pEkID", "3", "pDosyaAdi", "");
        assertEquals("Belge indirilemedi, internet bağlantınızı kontrol ediniz.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }
}
