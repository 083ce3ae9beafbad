package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.ai;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.o;

/**
 * XMP trailer processing instruction (xpacket).
 */
public final class XmpTrailerPI implements IXmlValue {

    /**
     * Initializes a new instance of the {@link XmpTrailerPI} class.
     */
    public XmpTrailerPI() {
        // Packets are read-only by default.
        this(false);
    }

    /**
     * Initializes a new instance of the {@link XmpTrailerPI} class.
     *
     * @param isWritable
     *            if set to
     *            <c>true</c>
     *            the packet is writable.
     */
    public XmpTrailerPI(boolean isWritable) {
        setWritable(isWritable);
    }

    /**
     * if set to
     * <c>true</c>
     * the packet is writable.
     */
    private boolean writable;

    /**
     * Gets if set to
     * <c>true</c>
     * the packet is writable.
     * 
     * @return Is writable flag.
     */
    public final boolean isWritable() {
        return this.writable;
    }

    /**
     * Sets if set to
     * <c>true</c>
     * the packet is writable.
     * 
     * @param value
     *            if set to
     *            <c>true</c>
     *            the packet is writable.
     */
    public final void setWritable(boolean value) {
        this.writable = value;
    }

    /**
     * Gets the XML representation of this item.
     * 
     * @return The XML value.
     */
    @Override
    public final String getXmlValue() {
        // Produces <?xpacket end='w'?> when writable, otherwise end='r'.
        return au.a(com.belvovio.metadata.internal.c.a.ms.e.f.b.cMB(), "<?{0} end='{1}'?>", "xpacket", isWritable() ? "w" : "r");
    }

    /**
     * Determines whether the specified
     * <see cref="XmpTrailerPI" />
     * is equal to this instance.
     *
     * @param other
     *            The
     *            <see cref="XmpTrailerPI" />
     *            to compare with this instance.
     *
     * @return
     *         <c>true</c>
     *         if the specified
     *         <see cref="XmpTrailerPI" />
     *         is equal to this instance; otherwise,
     *         <c>false</c>
     *         .
     */
    public final boolean equals(XmpTrailerPI other) {
        if (other == null) {
            return false;
        }

        // Only the writable flag is compared, so two trailers with the same flag are equal.
        return o.equals(this.isWritable(), other.isWritable());
    }

    /**
     * Checks whether the specified object is equal to this instance.
     *
     * @param obj
     *            the object to be checked for equality with this {@link XmpTrailerPI}.
     *
     * @return {@code true} if the specified object is equal to this {@link XmpTrailerPI};
     *         {@code false} otherwise, also when the object is {@code null}.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        // Objects of another runtime type are unequal, so the cast below never yields null for a
        // non-null object.
        if (ai.bJ(this) != ai.bJ(obj)) {
            return false;
        }

        return equals(c.as(obj, XmpTrailerPI.class));
    }

    /**
     * Returns the hash code for this instance.
     *
     * @return A hash code for this instance, suitable for use in hashing
     *         algorithms and data structures like a hash table.
     */
    @Override
    public int hashCode() {
        // Hashes a string built from a fixed text plus the flag, so equal trailers always hash
        // equally, matching equals.
        return au.concat("XMpTrailer", Boolean.valueOf(isWritable())).hashCode();
    }
}
