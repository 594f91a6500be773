/*
 * Shows the monthly plan's price in its label as the price followed by " / Ay", through
 * PriceListener.
 */
package ui.billing.listeners;

import android.widget.TextView;

import com.belnozo.nevramevzuatisg.AbonelikIslemleri;

/** The monthly subscription's price listener. */
public class MonthlyPriceListener extends PriceListener {
    public MonthlyPriceListener(AbonelikIslemleri activity, TextView label) {
        super(activity, label, "Ay");
    }
}
