/* Billing stand-in (see n): the details of one purchase. */
package c.b.a.a.a;

import java.util.Date;

public class r {
    public final Purchase f;

    public r(String productId, Date purchaseTime) {
        this.f = new Purchase(productId, purchaseTime);
    }

    public static class Purchase {
        /** the product id */
        public final String e;
        /** when it was bought */
        public final Date f;

        public Purchase(String productId, Date purchaseTime) {
            this.e = productId;
            this.f = purchaseTime;
        }
    }
}
