package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.PathDataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ShapeLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 * Path Resource. Resource block which has descriptions of shapes
 * kept in an image.
 */
public final class PathResource implements ShapeLayer {
    /**
     * Block's header length.
     */
    public static final int HEADER_LENGTH = 8;
    /**
     * PathRecord length within a block.
     */
    private static final int RECORD_LENGTH = 26;
    /**
     * Version.
     */
    private int version;
    /**
     * Inverted flag.
     */
    private boolean inverted;
    /**
     * Not linked flag.
     */
    private boolean notLinked;
    /**
     * Disabled flag.
     */
    private boolean disabled;
    /**
     * Reserved field.
     */
    private byte reserved;
    /**
     * Path records.
     */
    private ObjectList<PathData> paths;

    /**
     * Initializes a new instance of the {@link PathResource} class.
     * 
     * @param data Data byte array.
     */
    public PathResource(byte[] data) {
        // The 8-byte header is a big-endian int version followed by one byte each for inverted,
        // not-linked, disabled and reserved. The data must hold at least 8 bytes.
        this.version = BigEndianConverter.readInt32(data, 0);

        // Reading attributes
        this.inverted = TypeConverter.toBoolean(data[4]);
        this.notLinked = TypeConverter.toBoolean(data[5]);
        this.disabled = TypeConverter.toBoolean(data[6]);
        this.reserved = data[7];

        // Reading records
        int colorCount = (data.length - HEADER_LENGTH) / RECORD_LENGTH;
        this.paths = new ObjectList<PathData>(colorCount);

        PathDataReader reader = new PathDataReader();

        for (int i = 0; i < colorCount; i++) {
            // We need to convert data into correct data size 
            byte[] bytes = new byte[RECORD_LENGTH];
            // Each record is copied into its own 26-byte buffer before being handed to the reader.
            System.arraycopy(data, HEADER_LENGTH + i * RECORD_LENGTH, bytes, 0, RECORD_LENGTH);
            this.paths.addItem(reader.read(bytes));
        }
    }

    /**
     * Initializes a new instance of the {@link PathResource} class.
     */
    public PathResource() {
        super();
        this.paths = new ObjectList<PathData>(0);
    }

    /**
     * Gets the paths.
     * 
     * @return Path data entities.
     */
    @Override
    public final PathData[] getPaths() {
        // Returns a new array, so changes to it do not alter the stored list.
        return this.paths.toArray(new PathData[0]);
    }

    /**
     * Sets the paths.
     * 
     * @param value The value.
     */
    @Override
    public final void setPaths(PathData[] value) {
        if (value != null) {
            // A null value clears the paths instead of throwing.
            this.paths = new ObjectList<PathData>(SystemArray.asList(value));
        } else {
            this.paths = new ObjectList<PathData>(0);
        }
    }

    /**
     * Gets version.
     * 
     * @return Version.
     */
    @Override
    public final int getVersion() {
        return this.version;
    }

    /**
     * Sets version.
     * 
     * @param value Version.
     */
    @Override
    public final void setVersion(int value) {
        this.version = value;
    }

    /**
     * Gets a value indicating whether access is disabled.
     * 
     * @return Disable flag.
     */
    @Override
    public final boolean isDisabled() {
        return this.disabled;
    }

    /**
     * Sets a value indicating whether access is disabled.
     * 
     * @param value Disable flag.
     */
    @Override
    public final void setDisabled(boolean value) {
        this.disabled = value;
    }

    /**
     * Gets a value indicating whether not linked flag is set.
     * 
     * @return Not linked flag.
     */
    @Override
    public final boolean isNotLinked() {
        return this.notLinked;
    }

    /**
     * Sets a value indicating whether not linked flag is set.
     * 
     * @param value Not linked flag.
     */
    @Override
    public final void setNotLinked(boolean value) {
        this.notLinked = value;
    }

    /**
     * Gets a value indicating whether inverted flag is set.
     * 
     * @return Inverted flag.
     */
    @Override
    public final boolean isInverted() {
        return this.inverted;
    }

    /**
     * Sets a value indicating whether inverted flag is set.
     * 
     * @param value Inverted flag.
     */
    @Override
    public final void setInverted(boolean value) {
        this.inverted = value;
    }

    /**
     * Gets the length of the resource byte representation.
     * 
     * @return Resource data length in bytes
     */
    public final int getDataLength() {
        // An odd record count adds 2 pad bytes so the total length stays a multiple of 4. Example:
        // 3 paths give 8 + 78 + 2 = 88.
        return HEADER_LENGTH + (this.paths.size() * RECORD_LENGTH)
                + (((this.paths.size() % 2) == 0) ? 0 : 2);
    }

    /**
     * Resource byte representation
     * 
     * @return byte[] Resource byte array
     */
    public final byte[] toBytes() {
        // The 2 pad bytes stay zero because the array starts zeroed and no record writes past the
        // last one.
        byte[] bytes = new byte[getDataLength()];

        ByteOrderSupport.BIG_ENDIAN_CONVERTER.writeInt32(this.version, bytes, 0);

        // Flags
        bytes[HEADER_LENGTH - 4] = TypeConverter.toByte(this.inverted);
        bytes[HEADER_LENGTH - 3] = TypeConverter.toByte(this.notLinked);
        bytes[HEADER_LENGTH - 2] = TypeConverter.toByte(this.disabled);
        bytes[HEADER_LENGTH - 1] = this.reserved;

        // Records
        for (int i = 0; i < this.paths.size(); i++) {
            // Saving each point
            System.arraycopy(this.paths.get_Item(i).getBytes(), 0, bytes, HEADER_LENGTH + i
                    * RECORD_LENGTH, RECORD_LENGTH);
        }

        return bytes;
    }
}
