// Stand-in for an in-app billing library's purchase info: the response text (b) and the
// purchase data (d_4).
package d.a.a.a.a;

public class h {
    public final String b;
    public final a d_4;

    public h(String b, a d_4) {
        this.b = b;
        this.d_4 = d_4;
    }

    // Purchase data: e = purchase time (ms), f_2 = purchase state (0 = purchased),
    // i = auto-renewing.
    public static class a {
        public final long e;
        public final int f_2;
        public final boolean i;

        public a(long e, int f_2, boolean i) {
            this.e = e;
            this.f_2 = f_2;
            this.i = i;
        }

        @Override
        public String toString() {
            return "{purchaseTime=" + e + ", purchaseState=" + f_2 + ", autoRenewing=" + i + "}";
        }
    }
}
