/*
 * Holds one image resource block: a 16-bit id, a name and a payload. ImageResourceSerializer
 * writes these blocks and builds them again when parsing.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.imageresources;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.Int16Formatter;

public class ImageResourceBlock {
    private final short id;
    private final String name;
    private final byte[] data;

    public ImageResourceBlock(short id, String name, byte[] data) {
        // Ids must lie in 1000..10000 inclusive, so 999 or 10001 throws ArgumentException with the
        // id in the message. Parsed blocks go through this check too.
        if (id < 1000 || id > 10000) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{"Invalid id: ", Int16Formatter.toString(id)}));
        }
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        this.id = id;
        this.data = data;
        this.name = name;
    }

    public ImageResourceBlock(short id, byte[] data) {
        // Blocks built without a name get the empty string, which writeName writes as a zero
        // length byte.
        this(id, StringHelper.empty, data);
    }

    public final short getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Returns the stored array itself, so changes made by the caller change the block's payload.
     */
    public final byte[] getData() {
        return this.data;
    }
}
