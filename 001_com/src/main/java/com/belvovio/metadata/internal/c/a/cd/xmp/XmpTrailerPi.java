package com.belvovio.metadata.internal.c.a.cd.xmp;

import com.belvovio.metadata.internal.c.a.cd.internal.core.BooleanFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.core.IEquatable;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * The xpacket end processing instruction.
 */
public final class XmpTrailerPi implements IEquatable<XmpTrailerPi>, IXmlValue {
    // field of processing instruction
    private boolean writable;


    /**
     * Initializes a new instance of the {@link XmpTrailerPi} class.
     *
     * @param writable if set to {@code true} [writable].
     */
    public XmpTrailerPi(boolean writable) {
        this.writable = writable;
    }

    /**
     * Initializes a new instance of the {@link XmpTrailerPi} class.
     */
    public XmpTrailerPi() {
        // A default trailer is read-only and renders with end='r'.
        this(false);
    }

    /**
     * Gets a value indicating whether this instance is writable.
     *
     * @return {@code true} if this instance is writable; otherwise, {@code false}.
     */
    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    @Override
    public String getXmlValue() {
        // Renders the trailer processing instruction: writable gives <?xpacket end='w'?>,
        // otherwise <?xpacket end='r'?>.
        return StringHelper.format("<?{0} end='{1}'?>", new Object[]{"xpacket", writable ? "w" : "r"});
    }

    public boolean isEquals(XmpTrailerPi pi) {
        if (pi == null)
            return false;

        // Equality rests only on the writable flag, so any two trailers with the same flag are
        // equal.
        return BooleanFormatter.areEqual(writable, pi.writable);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof XmpTrailerPi)) {
            return false;
        }

        return isEquals((XmpTrailerPi) o);
    }

    @Override
    public int hashCode() {
        // The hash depends only on writable, so equal trailers always hash alike, as equals
        // requires.
        return StringHelper.concat(new Object[]{"XMpTrailer", Boolean.valueOf(writable)}).hashCode();
    }

    public final XmpTrailerPi copy() {
        return new XmpTrailerPi(this.writable);
    }
}
