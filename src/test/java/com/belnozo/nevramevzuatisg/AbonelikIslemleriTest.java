/*
 * Drives the subscription screen against the billing library in c.b.a.a.a. Its catalogue supplies
 * both prices, every purchase comes back through the handler with error code 1, and only entries a
 * test puts in n.PAID count as owned. Each test checks which panel is shown and what is stored
 * under the IsSubIsg preference afterwards.
 */
package com.belnozo.nevramevzuatisg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import c.b.a.a.a.n;
import c.b.a.a.a.r;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.TimeZone;

public class AbonelikIslemleriTest extends ScreenTestBase {
    // 1 March 2026, 23:30 UTC: already 2 March in Istanbul
    static final Date BOUGHT = new Date(1772407800000L);

    /**
     * n.PAID is static and each new n copies it in its constructor, so a purchase left here would
     * show as owned in the next test; the default time zone is likewise shared by the whole JVM.
     */
    @After
    public void emptyTheStore() {
        n.PAID.clear();
        TimeZone.setDefault(null);
    }

    static String text(AbonelikIslemleri screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The not-subscribed layout: both purchase options are visible and the member panel is gone.
     */
    static void assertPurchaseOptionsShown(AbonelikIslemleri screen) {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lyAboneOl).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lyAboneOlAylik).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ly_uyeyim).getVisibility());
    }

    /**
     * -1 is the fallback for a preference that was never written, so it tells "nothing stored"
     * apart from a stored 0.
     */
    static int storedState() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("IsSubIsg", -1);
    }

    @Test
    public void openingShowsBothPricesAndThePurchaseOptions() {
        AbonelikIslemleri screen = open(AbonelikIslemleri.class);
        assertEquals("₺99,99 / Yıl", text(screen, R.id.lblFiyat));
        assertEquals("₺9,99 / Ay", text(screen, R.id.lblFiyatAylik));
        assertPurchaseOptionsShown(screen);
        // Both texts must hold clickable links, which on Android needs LinkMovementMethod as their
        // movement method.
        assertTrue(((TextView) screen.findViewById(R.id.textView32)).getMovementMethod() instanceof LinkMovementMethod);
        assertTrue(((TextView) screen.findViewById(R.id.txtAbonelikler)).getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void anUnpaidPurchaseEndsInTheErrorToastWithTheOptionsStillShown() {
        AbonelikIslemleri screen = open(AbonelikIslemleri.class);
        // n.E answers every purchase with c(1, null), so the toast ends in code 1 and nothing is
        // stored.
        screen.findViewById(R.id.lyAboneOlAylik).performClick();
        assertEquals("İnternet Bağlantınızı kontrol ediniz. (Error Code) :1", ShadowToast.getTextOfLatestToast());
        assertPurchaseOptionsShown(screen);
        assertEquals(-1, storedState());
    }

    @Test
    public void restoreWithNothingOwnedSaysSoAndStoresZero() {
        // Storing 1 first makes the expected 0 prove that restore overwrites the flag, not only
        // that it stays unset.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("IsSubIsg", 1).commit();
        AbonelikIslemleri screen = open(AbonelikIslemleri.class);
        screen.findViewById(R.id.butRestore).performClick();
        // Runs anything the click queued on the main thread before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Abonelik Bulunamadı !", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertEquals(0, storedState());
        assertPurchaseOptionsShown(screen);
    }

    @Test
    public void anOwnedMonthlySubscriptionShowsTheMemberPanelWithItsUtcStartDate() {
        // With Istanbul as the default zone, formatting in local time would print 02-March-2026,
        // so the expected 01-March-2026 checks that the start date is formatted in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Istanbul"));
        // This is put in before opening because n copies PAID into its owned set only when it is
        // built; the monthly product id is what selects the "1 AYLIK" text.
        n.PAID.put("nm_isg_aylik_abonelik", new r("nm_isg_aylik_abonelik", BOUGHT));
        AbonelikIslemleri screen = open(AbonelikIslemleri.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ly_uyeyim).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lyAboneOl).getVisibility());
        assertTrue(text(screen, R.id.txtAbonelikSure).contains("1 AYLIK"));
        assertEquals("01-March-2026", text(screen, R.id.lbl_AbonelikBaslangici));
        assertEquals(1, storedState());
    }

    @Test
    public void restoreShowsAYearlySubscriptionBoughtSinceOpening() {
        AbonelikIslemleri screen = open(AbonelikIslemleri.class);
        assertFalse(screen.findViewById(R.id.ly_uyeyim).isShown());
        // This is added after opening, so the screen's n does not hold it yet; only restore can
        // find it, because x() clears the owned set and copies PAID again.
        n.PAID.put("nm_isg_abonelik", new r("nm_isg_abonelik", BOUGHT));
        screen.findViewById(R.id.butRestore).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ly_uyeyim).getVisibility());
        assertTrue(text(screen, R.id.txtAbonelikSure).contains("1 YILLIK"));
        assertEquals(1, storedState());
    }
}
