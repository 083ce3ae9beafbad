/*
 * Represents the closing xpacket processing instruction, whose only state is whether the packet is
 * marked writable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.BooleanHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.IDeepCopy;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.StringUtils;

public final class XmpTrailerPi implements IDeepCopy<XmpTrailerPi>, IXmlValue {
    private boolean writable;

    public XmpTrailerPi(boolean writable) {
        this.writable = writable;
    }

    public XmpTrailerPi() {
        this(false);
    }

    public boolean isWritable() {
        return this.writable;
    }

    public void setWritable(boolean value) {
        this.writable = value;
    }

    @Override
    public String getXmlValue() {
        // A writable trailer renders as <?xpacket end='w'?> and a read-only one as <?xpacket
        // end='r'?>.
        return StringUtils.format("<?{0} end='{1}'?>", "xpacket", this.writable ? "w" : "r");
    }

    /**
     * Returns true if object is equals to XmpTrailer pi
     */
    public boolean isEquals(XmpTrailerPi other) {
        if (other == null)
            return false;
        return (BooleanHelper.equals(this.writable, other.writable));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof XmpTrailerPi))
            return false;
        return isEquals((XmpTrailerPi) obj);
    }

    @Override
    public int hashCode() {
        // Hashes a string built from a fixed tag and the flag, so two trailers equal by writable
        // also hash alike, keeping hashCode consistent with equals.
        return StringUtils.concat(new Object[]{"XMpTrailer", Boolean.valueOf(this.writable)}).hashCode();
    }

    public final XmpTrailerPi deepClone() {
        // The flag is the whole state, so a new instance with the same flag is a complete copy.
        return new XmpTrailerPi(this.writable);
    }
}
