/*
 * Holds two drawable resource identifiers as fixed constants; the class cannot be instantiated.
 */
package com.android.library.adfamily;

public final class R$drawable
{
    public static final int first;
    public static final int second;
    
    static {
        first = 2131230839;
        second = 2131230840;
    }

    private R$drawable() {
    }
}
