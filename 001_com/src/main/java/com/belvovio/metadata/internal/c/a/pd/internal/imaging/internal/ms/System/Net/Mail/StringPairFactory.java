/*
 * Produces a MIME part from a name and value fixed at construction, so each create call yields the
 * same pair whatever arguments it receives.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ms.System.Net.Mail;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.MimePart;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.MimePartFactory;

@SuppressWarnings({"PackageVisibleInnerClass"})
class StringPairFactory implements MimePartFactory {
    private String name;
    private String value;

    public StringPairFactory(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public MimePart create(String source, int currentPos, String name) {
        // The passed source, position and name are ignored, and the stored pair is used.
        return new MimePart(this.name, this.value);
    }
}
