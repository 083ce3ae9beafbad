/*
 * Models the closing processing instruction of an XMP packet, which holds only whether the packet
 * is writable. Equality and the hash depend solely on that flag.
 */
package com.belvovio.metadata.internal.xmp;

import com.belvovio.metadata.internal.array.BooleanUtils;
import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.conversion.ObjectConverter;

public final class XmpTrailer implements XmpNode {

    private boolean writable;

    public XmpTrailer(boolean writable) {
        setWritable(writable);
    }

    public XmpTrailer() {
        this(false);
    }

    public final boolean isWritable() {
        return writable;
    }
            
    public final void setWritable(boolean value) {
        writable = value;
    }

    public final String serialize() {
        // Example: a writable trailer serializes as <?xpacket end='w'?> and a read-only one as
        // <?xpacket end='r'?>.
        return StringUtils.format("<?{0} end='{1}'?>", new Object[]{"xpacket", isWritable() ? "w" : "r"});
    }

    public final boolean equalsTrailer(XmpTrailer xmpTrailer) {
        if (xmpTrailer == null) return false;

        return BooleanUtils.areEqual(isWritable(), xmpTrailer.isWritable());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;

        if (ObjectUtils.referenceEquals(this, obj)) return true;

        // Only an object of the exact same runtime type can compare equal.
        if (ObjectUtils.getType(this) != ObjectUtils.getType(obj)) return false;

        XmpTrailer xmpTrailer = ObjectConverter.coerce(obj, XmpTrailer.class);

        return equalsTrailer(xmpTrailer);
    }

    @Override
    public int hashCode() {
        // The hash comes from the label text joined with the flag, so equal flags always give
        // equal hashes.
        return StringUtils.concat(new Object[]{"XMpTrailer", Boolean.valueOf(isWritable())}).hashCode();
    }

}
