/*
 * Adds to DataInfo one settable FilteredReader reference; the holder neither creates nor disposes
 * the reader, it only stores what setDecoder gives.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.decoding;

import com.belvovio.metadata.internal.streams2.DataInfo;

public class DecoderHolder extends DataInfo {
    private FilteredReader decoder;

    public FilteredReader getDecoder() {
        return decoder;
    }

    public void setDecoder(FilteredReader decoder) {
        this.decoder = decoder;
    }
}
