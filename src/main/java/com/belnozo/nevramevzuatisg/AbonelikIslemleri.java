/*
 * Activity that shows the user's subscription status, lets them pick a yearly or monthly plan, and
 * restores earlier purchases. In onCreate it sets up the toolbar and two help links, then builds
 * the billing object with a callback. When callback d fires, it asks for both prices and then
 * calls a, which passes each owned product id that billing.p accepts to showSubscription.
 * showSubscription either shows the purchase offers (empty id) or shows the active plan and stores
 * 1 under "IsSubIsg" through setSubscriptionState. The restore button repeats the owned-product
 * scan and stores 0 when it finds nothing.
 */
package com.belnozo.nevramevzuatisg;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import c.b.a.a.a.n;
import c.b.a.a.a.r;

import com.app.common.BackClickListener;
import com.app.common.StatusBarHelper;
import ui.billing.listeners.MonthlyPriceListener;
import ui.billing.listeners.YearlyPriceListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimeZone;

//Abonelik Satın Alımları için gerekli işlemlerin yapılacağı sınıf
public class AbonelikIslemleri extends AppCompatActivity {
    /**
     * Default shared preferences, assigned in onCreate. setSubscriptionState dereferences it, so
     * it must be set before any billing callback runs.
     */
    public SharedPreferences prefs;
    /**
     * Replaced with a fresh editor on every setSubscriptionState call.
     */
    public SharedPreferences.Editor editor;
    public n billing;
    public boolean priceLoaded;
    // Google Play public key of the app
    public String publicKey = "YOUR_PLAY_LICENSE_KEY";

    /**
     * Static helper that switches between two screens. An empty id shows the subscribe buttons and
     * the reminder and hides the member panel. Any other id does the reverse and fills in the plan
     * period and start date. When several owned ids are shown in turn, the last call's texts
     * remain.
     */
    public static void showSubscription(AbonelikIslemleri islemleri, String sku) {
        LinearLayout hatirlatma = islemleri.findViewById(R.id.ly_Hatirla);
        LinearLayout lyAboneol = islemleri.findViewById(R.id.lyAboneOl);
        LinearLayout lyAboneolaylik = islemleri.findViewById(R.id.lyAboneOlAylik);
        LinearLayout lyuyeyum = islemleri.findViewById(R.id.ly_uyeyim);
        // The c error callback takes this branch by passing "".
        if (sku == "") {

            lyAboneol.setVisibility(View.VISIBLE);
            lyAboneolaylik.setVisibility(View.VISIBLE);

            hatirlatma.setVisibility(View.VISIBLE);

            lyuyeyum.setVisibility(View.GONE);
        } else {
            // The flag is stored before any view is changed or any details are read.
            islemleri.setSubscriptionState(1);

            lyAboneol.setVisibility(View.GONE);
            lyAboneolaylik.setVisibility(View.GONE);
            hatirlatma.setVisibility(View.GONE);
            lyuyeyum.setVisibility(View.VISIBLE);
            // Details come from billing.h, called with the id and billing's own field f. Below,
            // the string f.e picks the period and the value f.f gives the start date.
            r details = islemleri.billing.h(sku, islemleri.billing.f);
            TextView t = islemleri.findViewById(R.id.lbl_AbonelikBaslangici);
            TextView txtsure = islemleri.findViewById(R.id.txtAbonelikSure);
            // "nm_isg_aylik_abonelik" contains "_aylik_", so it gets the monthly text.
            // "nm_isg_abonelik" does not, so it falls to the yearly text.
            if (details.f.e.contains("_aylik_"))
                txtsure.setText("Tarihinden itibaren 1 AYLIK aboneliğiniz bulunmaktadır.");
            else
                txtsure.setText("Tarihinden itibaren 1 YILLIK aboneliğiniz bulunmaktadır.");
            // MMMM prints the full month name in the device's default locale. Formatting in UTC
            // keeps the shown day from shifting with the device time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMMM-yyyy");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String dateString = sdf.format(details.f.f);
            t.setText(dateString);
        }
    }

    // Called when the activity is first created.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uyelik);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Abonelik İşlemleri");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarHelper.setStatusBarColor(AbonelikIslemleri.this, R.color.grey_900);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        // This must run before billing is constructed, because the callbacks call
        // setSubscriptionState, which uses prefs.
        prefs = PreferenceManager
                .getDefaultSharedPreferences(this);


        // Html.fromHtml turns the anchor into a link span, and LinkMovementMethod makes that span
        // respond to taps.
        TextView link = findViewById(R.id.textView32);
        link.setMovementMethod(LinkMovementMethod.getInstance());
        link.setText(Html.fromHtml("<a href=https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=tr>Yenilenme iptali ve Ücret İadesi hakkında yardım için tıklayın</a>"));



        TextView linkmanage = findViewById(R.id.txtAbonelikler);
        linkmanage.setMovementMethod(LinkMovementMethod.getInstance());
        linkmanage.setText(Html.fromHtml("<a href=https://play.google.com/store/account/subscriptions>Aboneliklerinizi Görüntüleyin</a>"));


        // Progress is hidden at once when the static check n.o(this) returns false. Each callback
        // below also hides it.
        if (!n.o(this))
            hideProgress();
        // The callback is where the results come back. d loads prices and then runs a. b shows a
        // product that was just bought. c reports an error code and falls back to the offer
        // screen.
        billing = new n(this, publicKey, null, new n.h() {

            // Shows every subscription that is already owned.
            @Override
            public void a() {
                hideProgress();
                // The list from billing.w is cast to ArrayList, and each element is cast to
                // String. Only ids for which billing.p returns true are shown.
                ArrayList ownedList = (ArrayList) billing.w();
                Iterator iter = ownedList.iterator();
                while (iter.hasNext()) {
                    String sku = (String) iter.next();
                    if (billing.p(sku)) {
                        Log.d("isgmevzuati", "Owned Subscription: " + sku);
                        showSubscription(AbonelikIslemleri.this,sku);
                    }
                }


            }

            // Shows the subscription that was just bought.
            @Override
            public void b(String productId, r details) {
                // hide waiting form
                hideProgress();
                showSubscription(AbonelikIslemleri.this,productId);
            }

            // Requests the prices, then checks the owned subscriptions.
            @Override
            public void d() {

                hideProgress();

                priceLoaded = true;
                TextView t = findViewById(R.id.lblFiyat);
                TextView tAy = findViewById(R.id.lblFiyatAylik);

                // These two product ids match the ones the click handlers below pass to billing.E.
                // Each listener receives the activity and the label it will fill.
                billing.j("nm_isg_aylik_abonelik",new MonthlyPriceListener(AbonelikIslemleri.this,tAy));

                billing.j("nm_isg_abonelik",new YearlyPriceListener(AbonelikIslemleri.this,t));
                // Calling a here runs the owned-subscription scan right after both price requests
                // are issued.
                a();
            }

            @Override
            public void c(int errorCode, Throwable error) {
                Toast.makeText(AbonelikIslemleri.this, "İnternet Bağlantınızı kontrol ediniz. (Error Code) :" + errorCode, Toast.LENGTH_LONG)
                        .show();
                // Showing the offer screen gives the user the purchase buttons even when billing
                // has failed.
                showSubscription(AbonelikIslemleri.this,"");


            }
        });

        final LinearLayout lyAboneol = findViewById(R.id.lyAboneOl);
        final LinearLayout lyAboneolaylik = findViewById(R.id.lyAboneOlAylik);


        lyAboneol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The yearly id goes to billing.E. A successful result reaches callback b, which
                // calls showSubscription with that id.
                billing.E(AbonelikIslemleri.this, "nm_isg_abonelik");
            }
        });

        lyAboneolaylik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billing.E(AbonelikIslemleri.this, "nm_isg_aylik_abonelik");
            }
        });


    }

    /**
     * Stores 1 when an owned plan is shown and 0 when restore finds none. commit writes
     * synchronously, so the value is saved before the caller continues.
     */
    public void setSubscriptionState(int state) {
        editor = prefs.edit();
        editor.putInt("IsSubIsg", state);
        editor.commit();
    }


    // Click listener for Restore button.
    public void onButRestoreClicked(View view) {
        // The callback's a repeats the owned-product scan and records whether any id passed
        // billing.p. Its b reports that the subscription data could not be read.
        billing.x(new n.i() {
            @Override
            public void a() {
                boolean ownedSubscriptionFound = false;
                ArrayList ownedList = (ArrayList) billing.w();
                Iterator iter = ownedList.iterator();
                while (iter.hasNext()) {
                    String sku = (String) iter.next();
                    if (billing.p(sku)) {
                        Log.d("isgmevzuati", "Owned Subscription: " + sku);
                        if (billing.p(sku)) {
                            setSubscriptionState(1);
                            ownedSubscriptionFound = true;
                            showSubscription(AbonelikIslemleri.this,sku);
                        }
                    }
                }
                // Ids that were found have already stored 1. Only when none pass is the flag reset
                // to 0 and the user told.
                if (!ownedSubscriptionFound) {
                    setSubscriptionState(0);
                    AlertDialog.Builder builder = new AlertDialog.Builder(AbonelikIslemleri.this);
                    builder.setTitle(AbonelikIslemleri.this.getResources().getString(R.string.app_name));
                    builder.setIcon(R.drawable.nevramevzuatlogo);
                    builder.setMessage("Abonelik Bulunamadı !");

                    // With a null listener, OK only dismisses the dialog.
                    builder.setNeutralButton("OK", null);
                    builder.create().show();
                }


            }

            @Override
            public void b() {
                hideProgress();
                AlertDialog.Builder builder = new AlertDialog.Builder(AbonelikIslemleri.this);
                builder.setTitle(AbonelikIslemleri.this.getResources().getString(R.string.app_name));
                builder.setIcon(R.drawable.nevramevzuatlogo);
                builder.setMessage("Abonelik bilgileri okunamadı !");
                builder.setNeutralButton("OK", null);
                builder.create().show();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The null check means billing.z is called only on a billing object that was actually
        // built.
        if (billing != null)
            billing.z();
        super.onDestroy();
    }


    public void hideProgress() {

    }

    @Override
    public void onResume() {

        super.onResume();
    }
}
