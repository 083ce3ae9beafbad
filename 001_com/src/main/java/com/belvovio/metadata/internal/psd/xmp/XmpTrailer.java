/*
 * Produces the closing processing instruction of an XMP packet, marking it writable or read-only,
 * and gives value equality based on that single flag.
 */
package com.belvovio.metadata.internal.psd.xmp;

import com.belvovio.metadata.internal.core.imaging.psd.internal.base.BooleanHelper;
import com.belvovio.metadata.internal.core.imaging.psd.internal.base.MessageFormatter;

// XMP Packet trailer
public final class XmpTrailer implements XmpPacketPart {

    private boolean writable;

    public XmpTrailer(boolean writable) {
        this.writable = writable;
    }

    public XmpTrailer() {
        this(false);
    }

    @Override
    public String getXmlValue() {
        // For example, writable true gives <?xpacket end='w'?> and false gives end='r'.
        return MessageFormatter.format("<?{0} end='{1}'?>",
                new Object[]{"xpacket", this.writable ? "w" : "r"});
    }

    public boolean isSameAs(XmpTrailer other) {
        if (other == null) {
            return false;
        }

        return BooleanHelper.areEqual(this.writable, other.writable);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof XmpTrailer)) {
            return false;
        }

        return this.isSameAs((XmpTrailer) obj);
    }

    @Override
    public int hashCode() {
        // The hash comes from a type tag joined with the flag, so two trailers that are equal
        // under isSameAs always share a hash.
        Object[] objArray = {"XMpTrailer", this.writable};

        String key = MessageFormatter.concatObjects(objArray);
        return key.hashCode();
    }
}
