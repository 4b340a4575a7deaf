/*
 * Stand-in for the matrixad ad SDK (not served by any registry): written from the app's calls only,
 * under the SDK's one-letter names that MainActivity calls. No ad is ever loaded or shown.
 */
package com.android.matrixad.c.a.b;

/** Stand-in for matrixad's trigger-ad style: colour and drawable resource ids set by MainActivity. */
public class a {
    private int g, h, i, j, k, l, m, n, o, p;

    public void g(int value) {
        g = value;
    }

    public void h(int value) {
        h = value;
    }

    public void i(int value) {
        i = value;
    }

    public void j(int value) {
        j = value;
    }

    public void k(int value) {
        k = value;
    }

    public void l(int value) {
        l = value;
    }

    public void m(int value) {
        m = value;
    }

    public void n(int value) {
        n = value;
    }

    public void o(int value) {
        o = value;
    }

    public void p(int value) {
        p = value;
    }
}
