/*
 * Provides static helpers that each construct one resource type, with no-argument overloads that
 * fill in fixed defaults: flag true, byte block and byte table false, all three section-type flags
 * false, short value 0 and reference point (0, 0). createDefaultResources combines eight of these
 * into the standard list that the layer factories add after their own entries. readLatin1Int
 * converts a four-character signature string into its big-endian int form.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.FlagResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ReferencePointResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ShortValueResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.TimestampResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.RawResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.SectionTypeResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerNameResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.BlockResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ByteBlockResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ByteTableResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public final class ResourceFactory {
    // "8BIM" signature
    static final int MAGIC_NUMBER = 0x3842494D;

    private ResourceFactory() {
    }

    /**
     * Latin1 turns each character into one byte, and readInt32 reads them big-endian from offset
     * 0; for example, "8BIM" gives 0x38, 0x42, 0x49 and 0x4D, so the result equals MAGIC_NUMBER.
     */
    public static int readLatin1Int(String signature) {
        byte[] latin1Bytes = EncodingFactory.getEncoding("Latin1").getBytes(signature);
        int signatureBytes = BigEndianConverter.readInt32(latin1Bytes, 0);
        return signatureBytes;
    }

    public static LayerNameResource createLayerNameResource(String name) {
        LayerNameResource resource = new LayerNameResource();
        resource.setName(name);
        return resource;
    }

    /**
     * The id is passed through unchecked; the layer factories use 1, 2 and 3.
     */
    public static RawResource createRawResource(int id) {
        return new RawResource(id);
    }

    /**
     * createDefaultResources passes the caller's bytesFromEnd here as the id.
     */
    public static BlockResource createBlockResource(int id) {
        return new BlockResource(id);
    }

    public static FlagResource createFlagResource() {
        return createFlagResource(true);
    }

    public static FlagResource createFlagResource(boolean isTransparency) {
        return new FlagResource(isTransparency);
    }

    public static ByteBlockResource createByteBlockResource() {
        return createByteBlockResource(false);
    }

    public static ByteBlockResource createByteBlockResource(boolean isEnable) {
        return new ByteBlockResource(isEnable);
    }

    public static ByteTableResource createByteTableResource() {
        return createByteTableResource(false);
    }

    public static SectionTypeResource createSectionTypeResource() {
        return createSectionTypeResource(false, false, false);
    }

    public static SectionTypeResource createSectionTypeResource(boolean open, boolean linkedToLayer, boolean clone) {
        return new SectionTypeResource(open, linkedToLayer, clone);
    }

    /**
     * Pairs with the no-argument createByteTableResource above, which passes false.
     */
    public static ByteTableResource createByteTableResource(boolean isTemp) {
        return new ByteTableResource(isTemp);
    }

    public static ShortValueResource createShortValueResource() {
        return createShortValueResource((short) 0);
    }

    public static ShortValueResource createShortValueResource(short id) {
        return new ShortValueResource(id);
    }

    public static TimestampResource createTimestampResource() {
        return new TimestampResource();
    }

    /**
     * Builds a new list on each call, so callers can append to it. The order is fixed, and
     * bytesFromEnd reaches only the BlockResource at the front; passing 0, as the fill-resource
     * path does, gives a BlockResource with id 0.
     */
    public static ObjectList<ResourceBlock> createDefaultResources(int bytesFromEnd) {
        ObjectList<ResourceBlock> list = new ObjectList<>();
        list.addItem(createBlockResource(bytesFromEnd));
        list.addItem(createFlagResource());
        list.addItem(createByteBlockResource());
        list.addItem(createByteTableResource());
        list.addItem(createSectionTypeResource());
        list.addItem(createShortValueResource());
        list.addItem(createTimestampResource());
        list.addItem(createReferencePointResource());
        return list;
    }

    public static ReferencePointResource createReferencePointResource() {
        return createReferencePointResource(0.0D, 0.0D);
    }

    public static ReferencePointResource createReferencePointResource(double x, double y) {
        return new ReferencePointResource(x, y);
    }
}
