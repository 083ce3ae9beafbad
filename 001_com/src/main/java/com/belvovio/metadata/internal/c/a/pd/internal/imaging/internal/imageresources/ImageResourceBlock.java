/*
 * Holds one image resource block: a short id, a name and a data array. The id range is checked
 * once at construction, and ImageResourceBlockCodec reads and writes these blocks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imageresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.KeyParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

public class ImageResourceBlock
{
    private final short resourceId;

    private final String name;

    private final byte[] data;

    public ImageResourceBlock(short resourceId, String name, byte[] data)
    {
        // Ids below 0x3e8 or above 0x2710 are rejected, and both bounds count as valid. Blocks
        // rebuilt during deserialization go through this same check.
        if (resourceId < 0x3e8 || resourceId > 0x2710) throw new ArgumentException(StringHelper.concatAll(new String[]{"Invalid id: ", KeyParser.toText(resourceId)}));
        if (data == null) throw new ArgumentNullException("data");

        this.resourceId = resourceId;
        this.data = data;
        // The name is not checked, so null is accepted here, but writeName rejects it at
        // serialization.
        this.name = name;
    }

    public ImageResourceBlock(short resourceId, byte[] data)
    {
        this(resourceId, StringHelper.empty, data);
    }

    public final short getResourceId()
    {
        return this.resourceId;
    }


    public final String getName()
    {
        return this.name;
    }


    public final byte[] getData()
    {
        return this.data;
    }
}
