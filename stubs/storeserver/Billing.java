package storeserver;

import java.util.Map;

/**
 * Billing stand-in of the stand-in store server, not a payment service: the card gateway
 * (rest/mastercard_pgs), the web payment page (rest/confirm/confirm&page=pay) and the payment
 * confirmation (PUT rest/confirm/confirm) take no money and always end unpaid (declined). A new
 * card gets a 3-D Secure stand-in page (gateway_response) that ends at <base>payment-failed, the
 * URL the app's payment screens read as a failure; a saved card is declined at once; the web page
 * ends at the same URL. Each decline is written to the order's history, newest first.
 */
final class Billing {

    /** The session's last order when it still awaits a payment (any method but cash on delivery). */
    static Store.Order awaiting(Store.Sess s) {
        return s.lastOrder == null || "cod".equals(s.lastOrder.paymentCode) ? null : s.lastOrder;
    }

    static void decline(Store.Order o, String comment) {
        o.status = "Failed";
        o.histories.add(0, Store.m("date_added", Store.today(), "status", o.status, "comment", comment));
    }

    static Object cardPayment(Store store, Store.Req r, Store.Sess s) {
        Store.Order o = awaiting(s);
        if (o == null) return Store.fail("Warning: There is no order awaiting payment!");
        if ("1".equals(r.f("used_token"))) {
            decline(o, "Saved card declined (billing stand-in): no money was taken.");
            return Store.fail("Your card was declined.");
        }
        if (!r.f("cc_number").matches("\\d{10,19}")) return Store.fail("Card number must be 10 to 19 digits!");
        if (!r.f("cvv").matches("\\d{3,4}")) return Store.fail("CVV must be 3 or 4 digits!");
        if (!r.f("expiry_month").matches("0[1-9]|1[0-2]") || !r.f("expiry_year").matches("\\d{2}")) return Store.fail("Expiry date is not valid!");
        decline(o, "Card payment declined (billing stand-in): no money was taken.");
        Map<String, Object> reply = Store.ok(null);
        reply.put("gateway_response", page("Card check", "Order #" + o.orderId + ", " + Store.money(o.total)
                + ": the card issuer declined this payment.", store.base));
        return reply;
    }

    static String payPage(Store store, Store.Sess s) {
        Store.Order o = awaiting(s);
        if (o == null) return page("Online payment", "There is no order awaiting payment.", store.base);
        decline(o, "Online payment declined (billing stand-in): no money was taken.");
        return page("Online payment", "Order #" + o.orderId + ", " + Store.money(o.total) + ": the payment was declined.", store.base);
    }

    static Object confirmPayment(Store.Sess s) {
        return Store.fail(awaiting(s) == null ? "Warning: There is no order awaiting payment!" : "Warning: No payment has been received for this order!");
    }

    /** A page that goes on to the failure URL (a link, and a script for browsers that run it). */
    static String page(String title, String text, String base) {
        String failed = base + "payment-failed";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h3>" + title + "</h3><p>" + text + "</p><p>Billing stand-in: no payment is ever taken.</p>"
                + "<p><a id=\"next\" href=\"" + failed + "\">Continue</a></p>"
                + "<script>setTimeout(function(){location.href='" + failed + "';},1500);</script></body></html>";
    }

    static String failedPage() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment failed</title></head>"
                + "<body><h3>Payment failed</h3><p>The payment was declined.</p></body></html>";
    }
}
