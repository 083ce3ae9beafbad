package com.belvovio.metadata.legacy;

/**
 * Stand-in for the usage reporter of the billing service, which is not part of this project.
 */
final class MeteredReporter {
    void report() {
    }
}
