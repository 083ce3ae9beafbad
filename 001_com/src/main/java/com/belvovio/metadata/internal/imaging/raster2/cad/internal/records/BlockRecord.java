package com.belvovio.metadata.internal.imaging.raster2.cad.internal.records;

import com.belvovio.metadata.internal.cad.dxf.objects.AbstractDbObject;
import com.belvovio.metadata.internal.imaging.raster2.cad.internal.tags.BlobFunction;
import com.belvovio.metadata.internal.imaging.raster2.cad.internal.tags.BytesTag;
import com.belvovio.metadata.internal.imaging.raster2.cad.internal.tags.Int16Tag;
import com.belvovio.metadata.internal.imaging.raster2.cad.internal.tags.StringTag;
import com.belvovio.metadata.internal.imaging.raster2.cad.internal.tags.TagFactory;

/**
 * Block table record. Every tag except the preview and the two XDATA shorts is created through the
 * factory with this record and the AcDbBlockTableRecord marker.
 */
public class BlockRecord extends AbstractDbObject {
    // <summary>
    //     Initializes a new instance of the <see cref="BlockRecord" /> class.
    // </summary>
    public BlockRecord() {
        final String tagClassName = "AcDbBlockTableRecord";
        this.name = (StringTag) TagFactory.create(2, this, tagClassName); // Block record name
        this.layoutHandle = (StringTag) TagFactory.create(340, this, tagClassName);
        this.flags = (Int16Tag) TagFactory.create(70, this, tagClassName); // Bit flag for block type

        this.explodable = (Int16Tag) TagFactory.create(280, this, tagClassName); // Block can be exploded flag (1 = can't explode, 0 = can explode)
        this.scalable = (Int16Tag) TagFactory.create(281, this, tagClassName); // Block can be scaled non-uniformly flag (1 = can be scaled non-uniformly, 0 = can be scaled only uniformly)

        // Unlike the other tags, this one is created without this record.
        this.previewData = (BytesTag) TagFactory.createBytes(310, 1);
        // The preview starts as a zero-length array, so getPreviewData returns an empty array
        // rather than nothing when no preview is present.
        this.previewData.setBytes(new byte[0]);

        // XDATA
        this.xdataAppName = TagFactory.create(1001, this, tagClassName);
        this.xdataString = TagFactory.create(1000, this, tagClassName);
        // Both tags use code 1070, so they are told apart by field, not by code. Both are built
        // directly rather than through the factory.
        this.xdataShortOne = new Int16Tag(1070);
        this.xdataShortTwo = new Int16Tag(1070);
    }

    // <summary>
    //     code 2
    //     Block record name
    // </summary>
    private final StringTag name;

    public final String getName() {
        return this.name.getValue();
    }

    // <summary>
    //     code 340
    //     Soft-pointer ID/handle to BLOCK object
    // </summary>
    private StringTag layoutHandle;

    /**
     * Returns the tag itself, so callers see and can change the live handle.
     */
    public final StringTag getLayoutHandle() {
        return this.layoutHandle;
    }

    public final short getFlags() {
        return this.flags.getValue();
    }

    // <summary>
    //     code 310 - Hex.
    //     Start of preview bitmap data.
    //
    //     Absent if BLOCKRECORD has no preview; zero-length chunk included to make the structure of the entity unambiguous.
    // </summary>
    private final BytesTag previewData;

    public final byte[] getPreviewData() {
        return this.previewData.getBytes();
    }

    // <summary>
    //     code 281
    //     Block can be scaled non-uniformly flag (1 = can be scaled non-uniformly, 0 = can be scaled only uniformly)
    // </summary>
    private final Int16Tag scalable;

    public final short getScalable() {
        return this.scalable.getValue();
    }

    // <summary>
    //     code 280
    //     Block can be exploded flag (1 = can't explode, 0 = can explode)
    // </summary>
    private final Int16Tag explodable;

    /**
     * The sense is inverted here: 1 means the block cannot be exploded.
     */
    public final short getExplodable() {
        return this.explodable.getValue();
    }

    // <summary>
    //     code 1001
    //     XDATA application name
    // </summary>
    private final BlobFunction xdataAppName;
    // <summary>
    //     code 1000
    //     XDATA string
    // </summary>
    private final BlobFunction xdataString;
    // <summary>
    //     code 1070
    //     XDATA short
    // </summary>
    private final Int16Tag xdataShortOne;
    // <summary>
    //     code 1070
    //     XDATA short
    // </summary>
    private final Int16Tag xdataShortTwo;
    /// <summary>
    /// code 70
    /// Bit flag for block type
    /// </summary>
    private final Int16Tag flags;
}
