/*
 * Renders the closing xpacket processing instruction, whose end attribute marks the packet as
 * writable or read-only. Trailers compare equal by that flag alone.
 */
package com.belvovio.metadata.internal.xmp;

import com.belvovio.metadata.internal.imaging.raster2.internal.lang.BooleanUtils;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.StringConcat;

public final class XmpPacketTrailer implements XmpPart {
    private boolean writable;

    public XmpPacketTrailer(boolean writable) {
        this.writable = writable;
    }

    public XmpPacketTrailer() {
        this(false);
    }

    @Override
    public String getXmlValue() {
        // For example, writable true yields <?xpacket end='w'?> and false yields <?xpacket
        // end='r'?>.
        return StringConcat.format("<?{0} end='{1}'?>", new Object[]{"xpacket", this.writable ? "w" : "r"});
    }

    public boolean isSameAs(XmpPacketTrailer other) {
        if (other == null) {
            return false;
        } else {
            return BooleanUtils.areEqual(this.writable, other.writable);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof XmpPacketTrailer)) {
            return false;
        } else {
            return this.isSameAs((XmpPacketTrailer)o);
        }
    }

    @Override
    public int hashCode() {
        // The hash comes from the writable flag only, as equals does, so equal trailers hash
        // alike.
        return StringConcat.concat(new Object[]{"XMpTrailer", this.writable}).hashCode();
    }
}
