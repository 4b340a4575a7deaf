/*
 * Declares one method that returns a g of TokenResult for a boolean flag.
 */
package com.google.firebase.token;

import com.google.android.gms.c.g;
import com.google.firebase.result.TokenResult;

public interface TokenProvider {
  g<TokenResult> getToken(boolean forceRefresh);
}
