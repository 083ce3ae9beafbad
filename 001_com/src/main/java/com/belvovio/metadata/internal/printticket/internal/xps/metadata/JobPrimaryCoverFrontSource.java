/*
 * Holds a front cover source name as a string option under psk:JobPrimaryCoverFrontSource.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class JobPrimaryCoverFrontSource extends StringOption implements PageFeatureSet {

    public JobPrimaryCoverFrontSource(String name) {
        super("psk:JobPrimaryCoverFrontSource", name);
    }
}
