/*
 * Holds one alphaNames string under resource ID 1045. getDataSize and lI both hand that same field
 * to z43, so the reported size and the written bytes come from its current value. The field stays
 * null until setAlphaNames is called.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p155.z43;

/**
 * Alpha channel names in Unicode.
 *
 */
public final class UnicodeAlphaNamesResource extends ResourceBlock {
    private String alphaNames;

    public UnicodeAlphaNamesResource() {
        this.setID((short)1045);
    }

    @Override
    public int getDataSize() {
        return z43.m2(this.alphaNames);
    }

    @Override
    public int getMinimalVersion() {
        return 5;
    }

    public String getAlphaNames() {
        return this.alphaNames;
    }

    public void setAlphaNames(String value) {
        this.alphaNames = value;
    }

    @Override
    protected void lI(final StreamContainer streamContainer) {
        z43.m3(streamContainer, this.alphaNames);
    }
}
