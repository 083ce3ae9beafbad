package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.f.b;
import com.belvovio.metadata.internal.c.a.ms.e.au;
/**
 * Represents a trailer PI of XMP packet.
 */
public final class XmpTrailerPI implements IXmpType {

    private boolean writable;

    /**
     * Initializes a new instance of the {@link XmpTrailerPI} class.
     *
     * @param writable A flag that indicates whether metadata is writable.
     */
    public XmpTrailerPI(boolean writable) {
        // The flag decides the end attribute of the trailer: true writes "w", false writes "r".
        setWritable(writable);
    }

    /**
     * Initializes a new instance of the {@link XmpTrailerPI} class.
     */
    public XmpTrailerPI() {
        // A default trailer marks the packet read-only.
        this(false);
    }

    /**
     * Gets a value indicating whether metadata is writable.
     */
    public final boolean isWritable() {
        return this.writable;
    }

    /**
     * Sets a value indicating whether metadata is writable.
     */
    final void setWritable(boolean value) {
        this.writable = value;
    }

    @Override
    public final String getXmpRepresentation() {
        // The invariant culture keeps the output the same on every locale; for example, writable
        // gives <?xpacket end="w"?>.
        return au.format(b.cHa(), "<?{0} end=\"{1}\"?>",
                "xpacket", isWritable()
                           ? "w" : "r");
    }
}
