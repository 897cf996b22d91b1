/* Stand-in for Kochava's AttributionUpdateListener: told when the attribution changes. */
package com.kochava.base;

public interface AttributionUpdateListener {

    void onAttributionUpdated(String attribution);
}
