package com.belvovio.metadata.internal.c.a.i.internal.animation;

import com.belvovio.metadata.internal.shaded.engine.imaging.internal.errors.InvalidArgumentException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.ResourceBlockBase;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.text.EncodingHelper;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.indexing.IndexedNameMap;
import com.belvovio.metadata.internal.streams2.OffsetStream;

/// <summary>
/// Layer type block ('lnsr').
/// Value is either rend, cont, bgnd, or layr.
/// </summary>
public class LayerTypeBlock extends ResourceBlockBase
{
    private static final IndexedNameMap<String> layerTypeNames = new IndexedNameMap<String>();

    static
    {
        layerTypeNames.put(0, "rend");
        layerTypeNames.put(1, "cont");
        layerTypeNames.put(2, "bgnd");
        layerTypeNames.put(3, "layr");
    }

    // len = 4.
    private final byte[] typeCode;

    /// <summary>
    /// Initializes a new instance of the <see cref="LayerTypeBlock"/> class.
    /// </summary>
    /// <param name="type">Type of the layer.</param>
    /// <exception cref="InvalidArgumentException"><para>
    /// You can not create lnsr with the unknown type value 4
    /// </para></exception>
    public LayerTypeBlock(int type)
    {
        // Index 4 is the unknown type; other values are looked up in the name map unchecked.
        if (type == 4)
        {
            throw new InvalidArgumentException("You can not create lnsr with Unknown type value");
        }

        // Each type name is four Latin-1 characters, so the payload is always 4 bytes.
        this.typeCode = EncodingHelper.getEncoding("Latin1").getBytes(layerTypeNames.get(type));
    }

    @Override
    public int getSignature()
    {
        return 0x3842494D;
    }

    @Override
    public int getTag()
    {
        // The tag 'lnsr' in big-endian ASCII.
        return 0x6C6E7372;
    }

    @Override
    public int getDataSize()
    {
        int result = 0;

        if (this.typeCode != null)
        {
            result += this.typeCode.length;
        }

        return result;
    }

    @Override
    public void writeData(OffsetStream g, int version)
    {
        writeHeader(g);

        g.write(this.typeCode);
    }
}
