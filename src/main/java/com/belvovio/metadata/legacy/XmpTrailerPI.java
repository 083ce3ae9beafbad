package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.BooleanHelper;

/**
 * Represents the xml notation (WXR format): End Xml PI
 * Implements the {@link com.belvovio.metadata.legacy.IXmlValue} interface.
 */
@Deprecated
@SuppressWarnings({"EqualsWhichDoesntCheckParameterClass", "unused"})
public final class XmpTrailerPI implements IXmlValue {

    private boolean writable;

    /**
     * Initializes a new instance of the {@link com.belvovio.metadata.legacy.XmpTrailerPI} class.
     */
    public XmpTrailerPI(boolean isWritable) {
        setWritable(isWritable);
    }

    /**
     * Initializes a new instance of the {@link com.belvovio.metadata.legacy.XmpTrailerPI} class.
     */
    public XmpTrailerPI() {
        this(false);
    }

    /**
     * Gets a value indicating whether this {@link com.belvovio.metadata.legacy.XmpTrailerPI} is writable
     *
     * @return true if writable; otherwise, false
     */
    public final boolean isWritable() {
        return writable;
    }

    /**
     * Sets a value indicating whether this {@link com.belvovio.metadata.legacy.XmpTrailerPI} is writable
     *
     * @param value true if writable; otherwise, false
     */
    public final void setWritable(boolean value) {
        writable = value;
    }

    /**
     * Gets the xml value
     *
     * @return The xml value
     */
    @Override
    public final String getXmlValue() {
        // Produces <?xpacket end='w'?> when writable, <?xpacket end='r'?> otherwise.
        return StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "<?{0} end='{1}'?>", "xpacket", isWritable() ? "w" : "r");
    }

    /**
     * Equals method
     *
     * @param other The other
     * @return True if equal; otherwise, false
     */
    public final boolean equals(XmpTrailerPI other) {
        if (other == null) {
            return false;
        }
        // Equality depends only on the writable flag.
        return BooleanHelper.equals(isWritable(), other.isWritable());
    }

    /**
     * Determines whether the specified {@link java.lang.Object}is equal to this instance
     * .
     *
     * @param obj The obj
     * @return <c>true</c> if the specified {@link java.lang.Object} is equal to this instance; otherwise, <c>
     * false</c>.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        // Objects of other runtime classes are never equal, which guards the cast below.
        if (ObjectHelper.getTypeOf(this) != ObjectHelper.getTypeOf(obj)) {
            return false;
        }

        {
            return equals(c.as(obj, XmpTrailerPI.class));
        }

    }


    /**
     * Returns the hash code of this instance
     *
     * @return The hash code
     */
    @Override
    public int hashCode() {
        // Hashes the concatenation of a constant and the flag, so equal objects always hash alike.
        return StringHelper.concat("XMpTrailer", isWritable()).hashCode();
    }
}
