/*
 * Wraps a job URI string as a UriValue named psk:JobURI.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class JobUri extends UriValue {

    public JobUri(String uri) {
        super("psk:JobURI", uri);
    }
}
