/*
 * Exposes the shared web-view activity under this app's own package.
 */
package com.landavo.danielgalvin;

import com.landavo.wrapper.android.gapptandroid;

public class wrapper extends gapptandroid {
    
}
