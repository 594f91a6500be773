package ui.billing.listeners;

import android.widget.TextView;
import android.widget.Toast;

import c.b.a.a.a.n;
import com.belnozo.nevramevzuatisg.AbonelikIslemleri;

/**
 * Puts a subscription's price, followed by its period, in a label, or shows why it could not be read.
 */
public class PriceListener implements n.ListingListener {
    public final AbonelikIslemleri activity;
    public final TextView label;
    public final String period;

    public PriceListener(AbonelikIslemleri activity, TextView label, String period) {
        this.activity = activity;
        this.label = label;
        this.period = period;
    }

    @Override
    public void onListing(String price) {
        // The price arrives formatted with its currency: "₺99,99" and "Yıl" give "₺99,99 / Yıl".
        label.setText(price + " / " + period);
    }

    @Override
    public void onError(Throwable error) {
        // On error the label keeps its earlier text; only a long toast reports the failure.
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
