/*
 * Exposes the shared push-message service under this app's own package.
 */
package com.landavo.danielgalvin;

import com.landavo.wrapper.android.GCMIntentService;

public class service extends GCMIntentService {
    
}
