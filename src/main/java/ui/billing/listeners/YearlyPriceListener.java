/*
 * Shows the yearly plan's price in its label as the price followed by " / Yıl", through
 * PriceListener.
 */
package ui.billing.listeners;

import android.widget.TextView;

import com.belnozo.nevramevzuatisg.AbonelikIslemleri;

/** The yearly subscription's price listener. */
public class YearlyPriceListener extends PriceListener {
    public YearlyPriceListener(AbonelikIslemleri activity, TextView label) {
        super(activity, label, "Yıl");
    }
}
