// Stand-in for an in-app billing library's transaction details (obfuscated name g).
package d.a.a.a.a;

public class g {
    public final h f;

    public g(h f) {
        this.f = f;
    }
}
