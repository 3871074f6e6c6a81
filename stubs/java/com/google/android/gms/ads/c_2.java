// Stand-in for Google Mobile Ads' ad listener (obfuscated name c_2). Every callback is empty;
// k() = loaded, g(int) = failed to load, f() = closed. i(), p() and l() are never called.
package com.google.android.gms.ads;

public class c_2 {
    public void i() {
    }

    public void p() {
    }

    public void k() {
    }

    public void g(int errorCode) {
    }

    public void l() {
    }

    public void f() {
    }
}
