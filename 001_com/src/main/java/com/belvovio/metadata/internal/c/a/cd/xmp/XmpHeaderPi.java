package com.belvovio.metadata.internal.c.a.cd.xmp;

import com.belvovio.metadata.internal.c.a.cd.internal.N.aE;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;
import com.belvovio.metadata.internal.c.a.cd.internal.N.ar;

/**
 * Class to render xpacket PI of XMP XML
 */
public final class XmpHeaderPi implements ar<XmpHeaderPi>, IXmlValue {
    private static final String PI_NAME = "xpacket";
    /**
     * The begin attribute carries the U+FEFF character itself, the byte-order mark expected in an
     * xpacket header, not an escaped form.
     */
    private static final String PI_BEGIN_VALUE_UTF8_BOM = "\uFEFF";
    private String guid;

    public XmpHeaderPi() {
    }

    public XmpHeaderPi(String guid) {
        this.guid = guid;
    }

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String value) {
        this.guid = value;
    }

    /**
     * Render xpacket as XML
     *
     * @return XML with xpacket
     */
    @Override
    public String getXmlValue() {
        // The id attribute is written from guid exactly as set. Nothing here checks its format.
        return aX.a("<?{0} begin=\"{1}\" id=\"{2}\" ?>", new Object[]{PI_NAME, PI_BEGIN_VALUE_UTF8_BOM, this.guid});
    }

    /**
     * Check the values are equal.
     *
     * @param other The other value.
     * @return true if values are equal; otherwise, false.
     */
    public boolean isEquals(XmpHeaderPi other) {
        if (other == null) {
            return false;
        }

        // Identical references or equal strings match at once. If aX.b holds for both guids they
        // are equal, and if it holds for only one they differ. Only two guids that aX.b does not
        // hold for reach the aX.d comparison.
        if (aE.b(this.guid, other.guid)) {
            return true;
        } else if (aX.b(this.guid) && aX.b(other.guid)) {
            return true;
        } else if (aX.b(this.guid) || aX.b(other.guid)) {
            return false;
        }

        return aX.d(
                this.guid,
                other.guid,
                (short) 5);
    }

    /**
     * Check if the other object is equal to the current one.
     *
     * @param other The other object
     * @return true if objects are equal; otherwise, false.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof XmpHeaderPi)) {
            return false;
        } else {
            return this.isEquals((XmpHeaderPi) other);
        }
    }

    /**
     * Returns current value hash code.
     *
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        // The hash depends only on the guid as returned by aX.g, and isEquals also looks at
        // nothing but the guid. Change the two together.
        int hashCode = 13 + "XmpHeader".hashCode();
        if (this.guid != null) {
            hashCode += aX.g(this.guid).hashCode();
        }

        return hashCode;
    }

    /**
     * Creates a copy of this header with the same guid.
     *
     * @return the copy
     */
    public final XmpHeaderPi a() {
        // Strings are immutable, so sharing the guid still gives an independent copy.
        return new XmpHeaderPi(this.guid);
    }
}
