/*
 * Static helpers that each wrap one resource constructor; the narrower helpers fill in false, zero
 * or empty defaults and delegate to the general form. buildItemList strings eight of them into the
 * sequence that FillItemFactory, LayerFactory and RectangleLayerFactory append after their own
 * leading items. Every call allocates new objects, so lists returned to different callers share no
 * resource instances.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psdtext;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.imagecore.ByteConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.encoding.CharsetEncodings;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.BoolResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.FlagResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.PlainBlockResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.PsdLinkedResourceList;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.IndexedResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.FlagsResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.NamedResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.CountResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.SingleFlagResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.psd.warp.PointResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.collections.Generic.List;

/**
 * A Class help to create the variables of ImageResource
 */
public final class ItemFactory {
    static final int HASH_SEED = 0x3842494D;

    private ItemFactory() {
    }

    /**
     * Encodes the string as Latin-1, one byte per character, and reads a 32-bit integer starting
     * at offset 0 of those bytes.
     */
    public static int computeHash(String str) {
        return ByteConverter.toInt32(CharsetEncodings.forName("Latin1").getBytes(str), 0);
    }

    public static NamedResource createNamedItem(String name) {
        NamedResource namedResource = new NamedResource();
        namedResource.setName(name);
        return namedResource;
    }

    public static IndexedResource createIndexedItem(int index) {
        return new IndexedResource(index);
    }

    public static CountResource createCountItem(int count) {
        return new CountResource(count);
    }

    /**
     * Returns a SingleFlagResource set to true, while createDisabledFlag returns a different type,
     * a BoolResource set to false.
     */
    public static SingleFlagResource createEnabledFlag() {
        return createFlag(true);
    }

    public static SingleFlagResource createFlag(boolean flag) {
        return new SingleFlagResource(flag);
    }

    public static BoolResource createDisabledFlag() {
        return createBoolItem(false);
    }

    public static BoolResource createBoolItem(boolean flag) {
        return new BoolResource(flag);
    }

    /**
     * Yields a FlagResource holding false, the same as createItemWithFlag(false).
     */
    public static FlagResource createEmptyItem() {
        return createItemWithFlag(false);
    }

    /**
     * The default, single and double variants pass false for every flag they do not take, so
     * createSingleFlags(true) builds FlagsResource(true, false, false).
     */
    public static FlagsResource createDefaultFlags() {
        return createTripleFlags(false, false, false);
    }

    public static FlagsResource createSingleFlags(boolean flag) {
        return createTripleFlags(flag, false, false);
    }

    public static FlagsResource createDoubleFlags(boolean flag1, boolean flag2) {
        return createTripleFlags(flag1, flag2, false);
    }

    public static FlagsResource createTripleFlags(boolean flag1, boolean flag2, boolean flag3) {
        return new FlagsResource(flag1, flag2, flag3);
    }

    public static FlagResource createItemWithFlag(boolean flag) {
        return new FlagResource(flag);
    }

    public static PlainBlockResource createZeroShortItem() {
        return createShortItem((short) 0);
    }

    public static PlainBlockResource createShortItem(short data) {
        return new PlainBlockResource(data);
    }

    public static PsdLinkedResourceList createEmptyNode() {
        return new PsdLinkedResourceList();
    }

    /**
     * Produces eight resources in this order: the count, an enabled SingleFlagResource, a disabled
     * BoolResource, a false FlagResource, an all-false FlagsResource, a short 0 block, an empty
     * linked list and the point (0, 0); only the first depends on the argument. Reordering or
     * adding entries shifts every later position in all the callers' arrays.
     */
    public static List<ImageResource> buildItemList(int count) {
        List<ImageResource> resources = new List<>();
        resources.addItem(createCountItem(count));
        resources.addItem(createEnabledFlag());
        resources.addItem(createDisabledFlag());
        resources.addItem(createEmptyItem());
        resources.addItem(createDefaultFlags());
        resources.addItem(createZeroShortItem());
        resources.addItem(createEmptyNode());
        resources.addItem(createZeroPoint());
        return resources;
    }

    /**
     * Missing coordinates default to 0, so createPointFromX(2.5) gives (2.5, 0).
     */
    public static PointResource createZeroPoint() {
        return createPoint(0, 0);

    }

    public static PointResource createPointFromX(double x) {
        return createPoint(x, 0);
    }

    public static PointResource createPoint(double x, double y) {
        return new PointResource(x, y);
    }
}
