/*
 * Exposes only the short link.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** Stand-in for Firebase Dynamic Links' ShortDynamicLink: the short link that was built. */
public interface ShortDynamicLink {
    Uri getShortLink();
}
