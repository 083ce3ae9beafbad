package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.padding.PaddingHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.StringHelper;

/**
 * Unicode type tool information(Photoshop 6.0).
 */
public class TypeToolInfo6Resource extends LayerResource {
    /**
     * Resource key.
     */
    public final static int TYPE_TOOL_KEY = 1417237352;

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return TYPE_TOOL_KEY;
    }

    /**
     * Body length without the header. Fixed part: 2 version + 48 matrix (six 8-byte doubles) + 2
     * text version + 4 descriptor version + 2 warp version + 4 warp descriptor version + 16
     * bounding box, plus a 4-byte item count for each of the two item lists.
     */
    @Override
    public int getLength() {
        // version, matrix, text version, descriptor version, warp version, warp descriptor version, bounding box
        int length = 2 + 6 * 8 + 2 + 4 + 2 + 4 + 4 * 4 + StringHelper.getUnicodeStringLength(this.className) + 4 +
                this.classID.getLength() + StringHelper.getUnicodeStringLength(this.warpClassName) + 4 + this.warpClassID.getLength();
        // Null lists and null elements add nothing here; their count fields are already in the
        // fixed part.
        if (getItems() != null)
            for (OSTypeStructure item : getItems())
                if (item != null)
                    length += item.getLength();
        if (getWarpItems() != null)
            for (OSTypeStructure warpItem : getWarpItems())
                if (warpItem != null)
                    length += warpItem.getLength();
        // Padding must be computed the same way as writePadding in save, or the declared length
        // will disagree with the bytes written.
        return PaddingHelper.padLength(length);
    }

    @Override
    public int getPsdVersion() {
        // Reports format version 6, while TypeToolInfoResource reports 5.
        return 6;
    }

    private short version;
    private double[] transformMatrix;
    private short textVersion;
    private int descriptorVersion;
    private String className;
    private ClassID classID;
    private OSTypeStructure[] items;
    private short warpVersion;
    private int warpDescriptorVersion;
    private String warpClassName;
    private ClassID warpClassID;
    private OSTypeStructure[] warpItems;
    private int left;
    private int top;
    private int right;
    private int bottom;

    /**
     * Initializes a new instance of the {@link TypeToolInfo6Resource} class.
     *
     * @param classID Class identifier.
     * @param warpClassID Warp class identifier.
     */
    public TypeToolInfo6Resource(ClassID classID, ClassID warpClassID) {
        // Both class IDs are required because getLength and save call into them without a null
        // check; the setters keep the same rule.
        if (classID == null)
            throw new ArgumentNullException("classID");
        if (warpClassID == null)
            throw new ArgumentNullException("warpClassID");

        this.classID = classID;
        this.warpClassID = warpClassID;
    }


    /**
     * Gets a subclass of Type Tool Object Setting.
     */
    public OSTypeStructure[] getWarpItems() {
        return this.warpItems;
    }

    /**
     * Sets a subclass of Type Tool Object Setting.
     */
    public void setWarpItems(OSTypeStructure[] value) {
        this.warpItems = value;
    }

    /**
     * Gets class name (Warp subclass).
     */
    public String getWarpClassName() {
        return this.warpClassName;
    }

    /**
     * Sets class name (Warp subclass).
     */
    public void setWarpClassName(String value) {
        this.warpClassName = value;
    }

    /**
     * Gets class ID (Warp subclass).
     */
    public ClassID getWarpClassID() {
        return this.warpClassID;
    }

    /**
     * Sets class ID (Warp subclass).
     */
    public void setWarpClassID(ClassID value) {
        if (value == null)
            throw new ArgumentNullException("value");

        this.warpClassID = value;
    }

    /**
     * Gets version of Type Object Setting descriptor.
     */
    public short getWarpVersion() {
        return this.warpVersion;
    }

    /**
     * Sets version of Type Object Setting descriptor.
     */
    public void setWarpVersion(short value) {
        this.warpVersion = value;
    }

    /**
     * Gets descriptor version (Warp subclass).
     */
    public int getWarpDescriptorVersion() {
        return this.warpDescriptorVersion;
    }

    /**
     * Sets descriptor version (Warp subclass).
     */
    public void setWarpDescriptorVersion(int value) {
        this.warpDescriptorVersion = value;
    }

    /**
     * Gets version of Type Object Setting descriptor.
     */
    public short getVersion() {
        return this.version;
    }

    /**
     * Sets version of Type Object Setting descriptor.
     */
    public void setVersion(short value) {
        this.version = value;
    }

    /**
     * Gets left.
     */
    public int getLeft() {
        return this.left;
    }

    /**
     * Sets left.
     */
    public void setLeft(int value) {
        this.left = value;
    }

    /**
     * Gets top.
     */
    public int getTop() {
        return this.top;
    }

    /**
     * Sets top.
     */
    public void setTop(int value) {
        this.top = value;
    }

    /**
     * Gets right.
     */
    public int getRight() {
        return this.right;
    }

    /**
     * Sets right.
     */
    public void setRight(int value) {
        this.right = value;
    }

    /**
     * Gets bottom.
     */
    public int getBottom() {
        return this.bottom;
    }

    /**
     * Sets bottom.
     */
    public void setBottom(int value) {
        this.bottom = value;
    }

    /**
     * Gets transform matrix.
     */
    public double[] getTransformMatrix() {
        return this.transformMatrix;
    }

    /**
     * Sets transform matrix.
     */
    public void setTransformMatrix(double[] value) {
        this.transformMatrix = value;
    }

    /**
     * Gets text version.
     */
    public short getTextVersion() {
        return this.textVersion;
    }

    /**
     * Sets text version.
     */
    public void setTextVersion(short value) {
        this.textVersion = value;
    }

    /**
     * Gets descriptor version.
     */
    public int getDescriptorVersion() {
        return this.descriptorVersion;
    }

    /**
     * Sets descriptor version.
     */
    public void setDescriptorVersion(int value) {
        this.descriptorVersion = value;
    }

    /**
     * Gets class name (Text subclass).
     */
    public String getClassName() {
        return this.className;
    }

    /**
     * Sets class name (Text subclass).
     */
    public void setClassName(String value) {
        this.className = value;
    }

    /**
     * Gets class ID (Text subclass).
     */
    public ClassID getClassID() {
        return this.classID;
    }

    /**
     * Sets class ID (Text subclass).
     */
    public void setClassID(ClassID value) {
        if (value == null)
            throw new ArgumentNullException("value");

        this.classID = value;
    }

    /**
     * Gets a subclass of Type Tool Object Setting.
     */
    public OSTypeStructure[] getItems() {
        return this.items;
    }

    /**
     * Sets a subclass of Type Tool Object Setting.
     */
    public void setItems(OSTypeStructure[] value) {
        this.items = value;
    }

    @Override
    public void save(StreamContainer streamContainer, int psdVersion) {
        writeHeader(streamContainer);

        // Captured after the header so the padding at the end covers only the body, the same span
        // getLength measures.
        long startPosition = streamContainer.getPosition();
        // Version comes first. A matrix that is null or not exactly six values is replaced by 48
        // zero bytes, so the body keeps the fixed size getLength assumes.
        streamContainer.write(BitConverter.getBytes(this.version));

        //Matrix information
        if (getTransformMatrix() != null && getTransformMatrix().length == 6)
            for (double m : getTransformMatrix())
                streamContainer.write(BitConverter.getBytes(m));
        else
            streamContainer.write(new byte[6 * 8]);

        streamContainer.write(BitConverter.getBytes(this.textVersion));
        streamContainer.write(BitConverter.getBytes(this.descriptorVersion));


        StringHelper.writeUnicodeString(streamContainer, this.className);
        this.classID.save(streamContainer);
        // A null list is written as a 4-byte zero count with no items after it.
        if (getItems() != null) {
            streamContainer.write(BitConverter.getBytes(getItems().length));
            for (OSTypeStructure item : getItems())
                item.save(streamContainer);
        } else {
            streamContainer.write(new byte[4]);
        }

        streamContainer.write(BitConverter.getBytes(this.warpVersion));
        streamContainer.write(BitConverter.getBytes(this.warpDescriptorVersion));

        StringHelper.writeUnicodeString(streamContainer, this.warpClassName);
        this.warpClassID.save(streamContainer);
        // Same layout as the text subclass: count, then each item's own bytes.
        if (getWarpItems() != null) {
            streamContainer.write(BitConverter.getBytes(getWarpItems().length));
            for (OSTypeStructure warpItem : getWarpItems())
                warpItem.save(streamContainer);
        } else {
            streamContainer.write(new byte[4]);
        }

        //Bounding box
        streamContainer.write(BitConverter.getBytes(this.left));
        streamContainer.write(BitConverter.getBytes(this.top));
        streamContainer.write(BitConverter.getBytes(this.right));
        streamContainer.write(BitConverter.getBytes(this.bottom));

        // Pads relative to startPosition so the body length agrees with getLength.
        PaddingHelper.writePadding(streamContainer, startPosition);
    }

}
