/*
 * Subclasses TokenProviderBase without adding or overriding any members.
 */
package com.google.firebase.token.internal;

import com.google.firebase.TokenProviderBase;

public class InternalTokenProvider extends TokenProviderBase {}
