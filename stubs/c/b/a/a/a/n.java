/*
 * Stand-in for the app store's billing library: billing is a service that is not rebuilt here. Nothing is
 * ever paid through it: a purchase ends in the handler's c(1, null), the user-cancelled code. The store's
 * record of paid purchases, PAID, starts empty; only a test's own call puts a purchase there.
 */
package c.b.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class n {
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    /** What the store holds as paid, by product id. */
    public static final Map<String, r> PAID = new LinkedHashMap<>();
    /** The products on sale and their prices. */
    static final Map<String, String> CATALOGUE = new HashMap<>();

    static {
        CATALOGUE.put("nm_isg_abonelik", "₺99,99");
        CATALOGUE.put("nm_isg_aylik_abonelik", "₺9,99");
    }

    /** The purchases owned, as last loaded from the store. */
    public final Map<String, r> f = new LinkedHashMap<>();
    private final h handler;

    public interface h {
        void a();

        void b(String productId, r details);

        void c(int errorCode, Throwable error);

        void d();
    }

    public interface i {
        void a();

        void b();
    }

    /** Told the listing of one product. */
    public interface ListingListener {
        void onListing(String price);

        void onError(Throwable error);
    }

    public static boolean o(Context context) {
        return true;
    }

    public n(Context context, String licenseKey, String merchantId, h handler) {
        this.handler = handler;
        f.putAll(PAID);
        new Handler(Looper.getMainLooper()).post(handler::d);
    }

    public ArrayList<String> w() {
        return new ArrayList<>(f.keySet());
    }

    public boolean p(String productId) {
        return f.containsKey(productId);
    }

    public r h(String productId, Map<String, r> purchases) {
        return purchases.get(productId);
    }

    public void j(String productId, ListingListener listener) {
        String price = CATALOGUE.get(productId);
        if (price == null) {
            listener.onError(new IllegalArgumentException("Ürün bulunamadı: " + productId));
        } else {
            listener.onListing(price);
        }
    }

    public void E(Activity activity, String productId) {
        handler.c(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
    }

    public void x(i listener) {
        f.clear();
        f.putAll(PAID);
        listener.a();
    }

    public void z() {
    }
}
