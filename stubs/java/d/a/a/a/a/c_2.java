// Stand-in for an in-app billing library's billing processor (obfuscated name c_2): there is
// no billing on this device, so nothing can be bought. Owned ids are read from the set
// `owned`, which only tests in this package fill in.
package d.a.a.a.a;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class c_2 {
    static final Set<String> owned = Collections.synchronizedSet(new HashSet<String>());

    private final c_3 handler;
    private boolean initialised;

    private c_2(c_3 handler) {
        this.handler = handler;
    }

    public static c_2 B(Context context, String licenceKey, String merchantId, c_3 handler) {
        return new c_2(handler);
    }

    public static boolean s(Context context) {
        return false;
    }

    public void r() {
        if (!initialised) {
            initialised = true;
            handler.a();
        }
    }

    public boolean t() {
        return initialised;
    }

    public void z() {
    }

    public g q(String id) {
        if (!owned.contains(id)) {
            return null;
        }
        String response = "{\"productId\":" + JSONObject.quote(id)
                + ",\"purchaseState\":0,\"autoRenewing\":true}";
        return new g(new h(response, new h.a(System.currentTimeMillis(), 0, true)));
    }

    public boolean w(String id) {
        return owned.contains(id);
    }

    public boolean x(String id) {
        return owned.contains(id);
    }

    public boolean u() {
        return false;
    }

    public boolean y() {
        return false;
    }

    public boolean I(Activity activity, String subId) {
        return fail();
    }

    public boolean C(Activity activity, String productId) {
        return fail();
    }

    // 101: the purchase flow could not be started.
    private boolean fail() {
        handler.b(101, new IllegalStateException("In-app billing is not available"));
        return false;
    }

    // Billing events: a() initialised, d() purchased, b() error, c() purchase history restored.
    public interface c_3 {
        void a();

        void d(String productId, g details);

        void b(int errorCode, Throwable error);

        void c();
    }
}
