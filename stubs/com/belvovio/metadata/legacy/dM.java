package com.belvovio.metadata.legacy;

/**
 * Stand-in for the metered-licence check that runs when a format loads; the metering service is
 * not part of this project, so the check has nothing to report.
 */
final class dM {
    public dM() {
    }

    void fc() {
    }
}
