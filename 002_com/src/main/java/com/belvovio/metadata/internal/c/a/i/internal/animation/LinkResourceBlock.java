/*
 * Serves as the base for resource blocks that hold a list of link data sources, all of one type.
 * Sources are kept in an array and also indexed by unique id so that repeated ids are refused. A
 * type of 0 means the resource is still uninitialised, and setSourceType fixes the type once.
 * getDataSize sums each source's padded record plus its length field. writeData writes a block
 * header, then each source's record, then the block length.
 */
package com.belvovio.metadata.internal.c.a.i.internal.animation;

import com.belvovio.metadata.internal.shaded.engine.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteString;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.errors.InvalidArgumentException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.ResourceBlockBase;
import com.belvovio.metadata.internal.shaded.engine.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.streams2.OffsetStream;

/// <summary>
/// A base class for link resources.
/// </summary>
abstract public class LinkResourceBlock extends ResourceBlockBase
{
    /**
     * Kept in step with sources by the constructor and addSource, and used to reject a repeated
     * unique id.
     */
    private final ItemMap<ByteString, LinkDataSource> indexByUniqueId;
    /**
     * The type every source must have. It is 0 until the first source or setSourceType sets it.
     */
    private int type;
    private LinkDataSource[] sources;

    public LinkResourceBlock(LinkDataSource[] sources)
    {
        // A null argument becomes an empty array, which leaves the type at 0.
        if (sources == null)
        {
            sources = new LinkDataSource[0];
        }

        final ItemMap<ByteString,LinkDataSource> index = this.indexByUniqueId = new ItemMap<ByteString, LinkDataSource>();

        this.sources = sources;
        this.type = sources.length > 0 ? sources[0].getType() : 0;

            // getUniqueId is called on every source, so a type-0 source throws here.
            for (LinkDataSource s : sources)
            {
                index.set_Item(s.getUniqueId(), s);
            }
    }

    @Override
    public int getSignature()
    {
        return 0x3842494D;
    }

    @Override
    public int getDataSize()
    {
        long result = 0;

        for (LinkDataSource fileLinkData : sources)
        {
            // Each source adds its padded record plus the 8-byte length that write puts in front
            // of it. Two sources padded to 100 and 48 give 164.
            result += fileLinkData.getPaddedSize() + 8;
        }

        // The long total is narrowed to int.
        return (int)result;
    }

    public final void setSourceType(int value)
    {
        if (this.type == 0) // That's it, this resource has not yet been initialized with data.
        {
            this.type = value;
        }
        else if (this.type != value)
        {
            throw new InvalidArgumentException("Cannot change type of the initialized link resource.");
        }
    }

    public final LinkDataSource[] getSources()
    {
        return this.sources;
    }

    @Override
    public void writeData(OffsetStream g, int version)
    {
        // The header uses the signature for this version and a flag that is true only for versions
        // above 1. The final position is then given to writeBlockLength.
        writeBlockHeader(g, this.getSignatureFor(version), version > 1);

        for (LinkDataSource source : this.sources)
        {
            source.write(g);
        }

        BoxCodec.writeBlockLength(g, g.getPosition());
    }

    public int getSignatureFor(int version)
    {
        return 0x3842494D;
    }

    public final void addSource(LinkDataSource source)
    {
        checkSourceType(source);

        // A repeated unique id throws before either the index or the array changes.
        if (this.indexByUniqueId.containsKey(source.getUniqueId()))
        {
            throw new ImageFormatException("Cannot add the data source because the specified uniqueId is not found.");
        }

            this.indexByUniqueId.addItem(source.getUniqueId(), source);
            // The array grows by one on each call: old entries are copied and the new source goes
            // last.
            int length = this.sources.length;
            LinkDataSource[] arr = new LinkDataSource[length + 1];
            arr[length] = source;
            System.arraycopy(this.sources, 0, arr, 0, length);
            this.sources = arr;
    }

    /// <summary>
    /// Checks that the given data sources have the type of this resource, then adds them.
    /// </summary>
    public final void addSources(LinkDataSource[] sources)
    {
        if (sources != null)
        {
            // Every type is checked before anything is added, so a wrong type leaves the resource
            // unchanged. A repeated id found part way still leaves the earlier sources added.
            for (LinkDataSource source : sources)
            {
                this.checkSourceType(source);
            }

            for (LinkDataSource source : sources)
            {
                this.addSource(source);
            }
        }
    }

    /**
     * A resource still at type 0 accepts only type-0 sources, so setSourceType must come first for
     * any other type.
     */
    private void checkSourceType(LinkDataSource source)
    {
        if (this.type != source.getType())
        {
            throw new ImageFormatException("The data source type is wrong.");
        }
    }
}
