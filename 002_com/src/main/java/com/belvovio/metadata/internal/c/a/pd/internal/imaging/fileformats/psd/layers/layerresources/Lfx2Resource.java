/*
 * Holds a layer-effects resource for a PSD layer as an ordered list of OSTypeStructure
 * descriptors, and writes that list out with a size-prefixed header. getLength adds up the same
 * fields that save writes, and the static factories build a default tree of effect descriptors for
 * createWithDefaults. The resource also keeps rendering state: bind ties it to a Layer and
 * allocates a per-pixel ARGB buffer and a per-pixel random-byte array sized to that layer's
 * PsdImage. blendPixels then composites raster layers into that buffer, so bind must run before
 * any blend. Effect layers in the layers list get update called before saving and through
 * prepareLayers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.PsdImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.Layer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.BooleanStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.DoubleStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.EnumeratedDescriptorStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.IntegerStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.ListStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.StringStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.UnitStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ByteArrayComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.PsdStringWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RasterLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.structures.ColorStructures;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sizing.BlockSizer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects.EffectLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects.CurveStructures;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.ArrayConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lookup.StringSwitchMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

/**
 * The descriptors list is the only content that save serializes and getLength measures. The other
 * fields are state kept for rendering, or values held through accessors.
 */
public final class Lfx2Resource extends LayerResource
{
    public static final int TYPE_TOOL_KEY = 1818654770;
    /**
     * Length of each per-slot array field below, and of the outer dimension of tiles.
     */
    private static final int SIZE = 10;
    /**
     * indexOf gives each id's position in this order, 0 to 3. createShadowDescriptor accepts only
     * positions 0 and 1, and createGlowDescriptor accepts only 2 and 3.
     */
    private static final StringSwitchMap effectTypes =
            new StringSwitchMap("DrSh", "IrSh", "IrGl", "OrGl");
    /**
     * Written by PsdStringWriter right after the header-length value in save, and counted by
     * PsdStringWriter.getLength in getLength.
     */
    private String descriptorName = "\0";
    private ClassID classId = new ClassID("null");
    private byte[] data;
    private long blendMode;
    private Color effectColor = new Color();
    private double opacity;
    /**
     * save and prepareLayers call update on each element, and findLayer searches it by kind.
     * Replacing it with null through setLayers makes all three throw.
     */
    private List<EffectLayer> layers = new List<EffectLayer>();
    /**
     * Each per-slot array starts with SIZE entries. The setters store the caller's array reference
     * directly, with no copy and no length check.
     */
    private boolean[] enabledFlags = new boolean[SIZE];
    private boolean[] presentFlags = new boolean[SIZE];
    private long[] longValues = new long[SIZE];
    private byte[] byteValues = new byte[SIZE];
    private int[] indexes = new int[SIZE];
    private int[] positions = new int[SIZE];
    private int[] counts = new int[SIZE];
    private int[] strides = new int[SIZE];
    private int[] sizes = new int[SIZE];
    private int[] lengths = new int[SIZE];
    /**
     * Only the outer dimension is allocated; each inner row stays null until a caller assigns it.
     */
    private int[][] tiles = new int[SIZE][];
    /**
     * Filled lazily by bind with one entry per image pixel; an array set beforehand is kept as it
     * is.
     */
    private byte[] randomBytes;
    private Layer layer;
    /**
     * Packed ARGB, one int per image pixel, indexed row by row using the image width. It is
     * allocated by bind and written by blendPixels.
     */
    private int[] pixels;
    /**
     * Order is significant: save writes these entries in list order after their count, so
     * reordering changes the serialized bytes.
     */
    private List<OSTypeStructure> descriptors = new List<OSTypeStructure>();
    private boolean enabled;

    @Override
    public int getSignature()
    {
        return 943868237;
    }

    @Override
    public int getKey()
    {
        return TYPE_TOOL_KEY;
    }

    private static int getDataHeaderLength()
    {
        return 16;
    }

    @Override
    public int getLength()
    {
        // The terms mirror what save writes after its header: 4 bytes for the size placeholder, 4
        // for the header-length value, the encoded name, the class id, and 4 for the descriptor
        // count.
        int length = 4 + 4 + PsdStringWriter.getLength(this.descriptorName) + this.classId.getLength() + 4;
        if (this.descriptors != null)
        {
            for (OSTypeStructure descriptor : this.descriptors)
            {
                // Null entries add nothing here, so the total counts only the descriptors that are
                // present.
                if (descriptor != null)
                {
                    length += descriptor.getLength();
                }
            }
        }

        // The raw sum goes through BlockSizer's alignment, so callers get the padded length rather
        // than the exact byte total.
        return BlockSizer.getAlignedLength(length);
    }

    @Override
    public int getPsdVersion()
    {
        return 6;
    }

    public byte[] getData()
    {
        return data;
    }

    public void setData(byte[] value)
    {
        data = value;
    }

    public long getBlendMode()
    {
        return blendMode;
    }

    public void setBlendMode(long value)
    {
        blendMode = value;
    }

    public Color getEffectColor()
    {
        return effectColor;
    }

    public void setEffectColor(Color value)
    {
        // The value is copied into the existing effectColor through CloneTo, so later changes to
        // the caller's Color do not reach this resource. A null argument throws
        // NullPointerException.
        value.CloneTo(effectColor);
    }

    public double getOpacity()
    {
        return opacity;
    }

    public void setOpacity(double value)
    {
        opacity = value;
    }

    public List<EffectLayer> getLayers()
    {
        return layers;
    }

    public void setLayers(List<EffectLayer> value)
    {
        layers = value;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean value)
    {
        enabled = value;
    }

    public boolean[] getEnabledFlags()
    {
        return enabledFlags;
    }

    public void setEnabledFlags(boolean[] value)
    {
        enabledFlags = value;
    }

    public boolean[] getPresentFlags()
    {
        return presentFlags;
    }

    public void setPresentFlags(boolean[] value)
    {
        presentFlags = value;
    }

    public long[] getLongValues()
    {
        return longValues;
    }

    public void setLongValues(long[] value)
    {
        longValues = value;
    }

    public byte[] getByteValues()
    {
        return byteValues;
    }

    public void setByteValues(byte[] value)
    {
        byteValues = value;
    }

    public int[] getIndexes()
    {
        return indexes;
    }

    public void setIndexes(int[] value)
    {
        indexes = value;
    }

    public int[] getPositions()
    {
        return positions;
    }

    public void setPositions(int[] value)
    {
        positions = value;
    }

    public int[] getCounts()
    {
        return counts;
    }

    public void setCounts(int[] value)
    {
        counts = value;
    }

    public int[] getStrides()
    {
        return strides;
    }

    public void setStrides(int[] value)
    {
        strides = value;
    }

    public int[] getSizes()
    {
        return sizes;
    }

    public void setSizes(int[] value)
    {
        sizes = value;
    }

    public int[] getLengths()
    {
        return lengths;
    }

    public void setLengths(int[] value)
    {
        lengths = value;
    }

    public Layer getLayer()
    {
        return layer;
    }

    public void setLayer(Layer value)
    {
        layer = value;
    }

    public byte[] getRandomBytes()
    {
        return randomBytes;
    }

    public void setRandomBytes(byte[] value)
    {
        randomBytes = value;
    }

    public int[][] getTiles()
    {
        return tiles;
    }

    public void setTiles(int[][] value)
    {
        tiles = value;
    }

    public final int[] getPixels()
    {
        return pixels;
    }

    public void setPixels(int[] value)
    {
        pixels = value;
    }

    @Override
    public void save(StreamContainer stream, int psdVersion)
    {
        // Every effect layer's update runs before any byte is written; this is the same loop
        // prepareLayers runs.
        for (EffectLayer layer : layers)
        {
            layer.update();
        }

        saveHeader(stream);
        // The size field's position is remembered because the size is only known after the
        // descriptors are written; BlockSizer.writeLength comes back to this offset and fills it
        // in.
        long sizeOffset = stream.getPosition();
        // Zero placeholder that writeLength overwrites later; removing it would shift every
        // following field.
        stream.write(BitConverter.getBytes(0));
        // The fixed value 16 from getDataHeaderLength.
        stream.write(BitConverter.getBytes(getDataHeaderLength()));
        PsdStringWriter.write(stream, this.descriptorName);
        this.classId.save(stream);
        // The count comes before the descriptors so a reader knows how many entries follow.
        stream.write(BitConverter.getBytes(this.descriptors.size()));
        for (OSTypeStructure descriptor : this.descriptors)
        {
            descriptor.save(stream);
        }

        // Must run last, after every descriptor has been written, so that the backfilled size
        // covers all of them.
        BlockSizer.writeLength(stream, sizeOffset);
    }

    /**
     * Builds one gradient color stop: black, a user-stop type, and the given location and
     * midpoint. createGradientDescriptor uses it three times with midpoint 50.
     */
    private static DescriptorStructure createColorStop(int location, int midpoint)
    {
        return new DescriptorStructure(
                new ClassID("VlLs"),
                new ClassID("Clrt"),
                "\0",
                new OSTypeStructure[]{
                        ColorStructures.create((byte) 0, (byte) 0, (byte) 0),
                        new EnumeratedDescriptorStructure(new ClassID("Type"), new ClassID("Clry"), new ClassID("UsrS")),
                        IntegerStructure.create(new ClassID("Lctn"), location),
                        IntegerStructure.create(new ClassID("Mdpn"), midpoint)});
    }

    /**
     * Builds one transparency stop at opacity 100 with the given location and midpoint.
     */
    private static DescriptorStructure createTransparencyStop(int location, int midpoint)
    {
        return new DescriptorStructure(
                new ClassID("VlLs"),
                new ClassID("TrnS"),
                "\0",
                new OSTypeStructure[]{
                        UnitStructure.create(new ClassID("Opct"), 592474723, 100.),
                        IntegerStructure.create(new ClassID("Lctn"), location),
                        IntegerStructure.create(new ClassID("Mdpn"), midpoint)});
    }

    /**
     * Default gradient with an interpolation of 4096. Its three color stops sit at 0, 2048 (half
     * of 4096) and 4096. Its two transparency stops sit at both ends, so the gradient is fully
     * opaque across its range.
     */
    private static OSTypeStructure createGradientDescriptor()
    {
        return new DescriptorStructure(
                new ClassID("Grad"),
                new ClassID("Grdn"),
                "Gradient\0",
                new OSTypeStructure[]{
                        StringStructure.create(new ClassID("Nm  "), "$$$/DefaultGradient/BlueRedYellow=Blue, Red, Yellow\0"),
                        new EnumeratedDescriptorStructure(new ClassID("GrdF"), new ClassID("GrdF"), new ClassID("CstS")),
                        DoubleStructure.create(new ClassID("Intr"), 4096),
                        ListStructure.create(
                                new ClassID("Clrs"),
                                new OSTypeStructure[]
                                        {
                                                createColorStop(0, 50), createColorStop(2048, 50), createColorStop(4096, 50),
                                        }),
                        ListStructure.create(
                                new ClassID("Trns"),
                                new OSTypeStructure[]
                                        {
                                                createTransparencyStop(0, 50), createTransparencyStop(4096, 50),
                                        })
                });
    }

    /**
     * Starts from the five common properties, then appends eight entries: the gradient, angle 41,
     * linear type, reverse, dither, align, scale 100, and an offset point of 129 by 156. That
     * gives 13 entries under class GrFl.
     */
    private static OSTypeStructure createGradientOverlay()
    {
        List<OSTypeStructure> values = createCommonEffectProperties();
        values.addItem(createGradientDescriptor());
        values.add(UnitStructure.create(new ClassID("Angl"), 591490663, 41.0));
        values.add(new EnumeratedDescriptorStructure(new ClassID("Type"), new ClassID("GrdT"), new ClassID("Lnr ")));
        values.add(BooleanStructure.create(new ClassID("Rvrs"), false));
        values.add(BooleanStructure.create(new ClassID("Dthr"), false));
        values.add(BooleanStructure.create(new ClassID("Algn"), true));
        values.add(UnitStructure.create(new ClassID("Scl "), 592474723, 100.0));
        values.add(
                new DescriptorStructure(
                        new ClassID("Ofst"),
                        new ClassID("Pnt "),
                        "\0",
                        new OSTypeStructure[]
                                {
                                        UnitStructure.create(new ClassID("Hrzn"), 592474723, 129.),
                                        UnitStructure.create(new ClassID("Vrtc"), 592474723, 156.)
                                }));

        return new DescriptorStructure(
                new ClassID("VlLs"),
                new ClassID("GrFl"),
                "\0",
                values.toArray(new OSTypeStructure[0]));
    }

    /**
     * Returns a new list on each call, so callers can append effect-specific entries without
     * affecting one another. It holds five entries: enab false, present false, showInDialog true,
     * blend mode Nrml, and opacity 100.
     */
    static List<OSTypeStructure> createCommonEffectProperties()
    {
        List<OSTypeStructure> descriptors = new List<OSTypeStructure>();
        descriptors.addItem(BooleanStructure.create(new ClassID("enab"), false));
        descriptors.addItem(BooleanStructure.create(new ClassID("present"), false));
        descriptors.addItem(BooleanStructure.create(new ClassID("showInDialog"), true));
        descriptors.addItem(new EnumeratedDescriptorStructure(new ClassID("Md  "), new ClassID("BlnM"), new ClassID("Nrml")));
        descriptors.addItem(UnitStructure.create(new ClassID("Opct"), 592474723, 100.0));

        return descriptors;
    }

    /**
     * Builds 14 fixed entries, then branches on the id's position in effectTypes. DrSh (0) appends
     * layerConceals for 15 entries, and IrSh (1) adds nothing. Any other id throws
     * PsdImageException, including the glow ids: "OrGl" maps to 3 and falls to the default case.
     * The result uses the effect id as both its key and its class.
     */
    static DescriptorStructure createShadowDescriptor(String effectClassId)
    {
        List<OSTypeStructure> descriptors = new List<OSTypeStructure>();
        descriptors.addItem(BooleanStructure.create(new ClassID("enab"), false));
        descriptors.addItem(BooleanStructure.create(new ClassID("present"), false));
        descriptors.addItem(BooleanStructure.create(new ClassID("showInDialog"), true));
        descriptors.addItem(new EnumeratedDescriptorStructure(new ClassID("Md  "), new ClassID("BlnM"), new ClassID("Nrml")));
        descriptors.addItem(ColorStructures.create((byte) 0, (byte) 0, (byte) 0));
        descriptors.addItem(UnitStructure.create(new ClassID("Opct"), 592474723, 100.0));
        descriptors.addItem(BooleanStructure.create(new ClassID("uglg"), true));
        descriptors.addItem(UnitStructure.create(new ClassID("lagl"), 591490663, 90.0));
        descriptors.addItem(UnitStructure.create(new ClassID("Dstn"), 592476268, 3.0));
        descriptors.addItem(UnitStructure.create(new ClassID("Ckmt"), 592476268, 0.0));
        descriptors.addItem(UnitStructure.create(new ClassID("blur"), 592476268, 7.0));
        descriptors.addItem(UnitStructure.create(new ClassID("Nose"), 592474723, 0.0));
        descriptors.addItem(BooleanStructure.create(new ClassID("AntA"), false));
        descriptors.addItem(CurveStructures.create("TrnS"));
        // indexOf returns a position outside 0 and 1 for any id that is not a shadow id, so those
        // ids reach the throwing default.
        switch (effectTypes.indexOf(effectClassId) )
        {
            case 0:
                descriptors.addItem(BooleanStructure.create(new ClassID("layerConceals"), true));
                break;
            case 1:
                break;
            default:

                throw new PsdImageException(StringUtils.concat(
                        new String[]{
                                "Unknown shadow-like descriptor ", effectClassId
                        }));
        }
        return new DescriptorStructure(
                new ClassID(effectClassId),
                new ClassID(effectClassId),
                "\0",
                descriptors.toArray(new OSTypeStructure[0]));
    }

    /**
     * Builds 14 fixed entries, then branches on position. IrGl (2) appends a glow source entry for
     * 15 entries, and OrGl (3) adds nothing. A shadow id such as "DrSh" maps to 0 and throws
     * PsdImageException.
     */
    static DescriptorStructure createGlowDescriptor(String effectClassId)
    {
        List<OSTypeStructure> descriptors = new List<OSTypeStructure>();
        descriptors.addItem(BooleanStructure.create(new ClassID("enab"), false));
        descriptors.addItem(BooleanStructure.create(new ClassID("present"), false));
        descriptors.addItem(BooleanStructure.create(new ClassID("showInDialog"), true));
        descriptors.addItem(new EnumeratedDescriptorStructure(new ClassID("Md  "), new ClassID("BlnM"), new ClassID("Nrml")));
        descriptors.addItem(ColorStructures.create((byte) 0, (byte) 0, (byte) 0));
        descriptors.addItem(UnitStructure.create(new ClassID("Opct"), 592474723, 100.0));
        descriptors.addItem(new EnumeratedDescriptorStructure(new ClassID("GlwT"), new ClassID("BETE"), new ClassID("SfBL")));
        descriptors.addItem(UnitStructure.create(new ClassID("Ckmt"), 592476268, 0.0));
        descriptors.addItem(UnitStructure.create(new ClassID("blur"), 592476268, 7.0));
        descriptors.addItem(UnitStructure.create(new ClassID("Nose"), 592474723, 0.0));
        descriptors.addItem(UnitStructure.create(new ClassID("ShdN"), 592474723, 0.0));
        descriptors.addItem(BooleanStructure.create(new ClassID("AntA"), false));
        descriptors.addItem(CurveStructures.create("TrnS"));
        descriptors.addItem(UnitStructure.create(new ClassID("Inpr"), 592474723, 50.0));
        switch (effectTypes.indexOf(effectClassId) )
        {
            case 2:
                descriptors.addItem(new EnumeratedDescriptorStructure(new ClassID("glwS"), new ClassID("IGSr"), new ClassID("SrcE")));
                break;
            case 3:
                break;
            default:

                throw new PsdImageException(StringUtils.concat(
                        new String[]
                                {
                                        "Unknown glow-like descriptor ", effectClassId
                                }));
        }
        return new DescriptorStructure(
                new ClassID(effectClassId),
                new ClassID(effectClassId),
                "\0",
                descriptors.toArray(new OSTypeStructure[0]));
    }

    /**
     * Wraps a single drop shadow descriptor in a list keyed dropShadowMulti.
     */
    static ListStructure createDropShadowList()
    {
        ListStructure structure = new ListStructure(new ClassID("dropShadowMulti"));
        structure.setTypes(new OSTypeStructure[]{createShadowDescriptor("DrSh")});
        return structure;
    }

    /**
     * Unlike the shadow factories, the outer glow is returned as a bare descriptor, not wrapped in
     * a list.
     */
    static OSTypeStructure createOuterGlow()
    {
        return createGlowDescriptor("OrGl");
    }

    /**
     * Wraps a single inner shadow descriptor in a list keyed innerShadowMulti.
     */
    static ListStructure createInnerShadowList()
    {
        ListStructure structure = new ListStructure(new ClassID("innerShadowMulti"));
        structure.setTypes(new OSTypeStructure[]{createShadowDescriptor("IrSh")});
        return structure;
    }

    /**
     * Wraps the single gradient overlay descriptor in a list keyed gradientFillMulti.
     */
    static ListStructure createGradientFillList()
    {
        ListStructure structure = new ListStructure(new ClassID("gradientFillMulti"));
        structure.setTypes(new OSTypeStructure[]{createGradientOverlay()});
        return structure;
    }

    /**
     * Produces ten top-level entries: a scale of 100, masterFXSwitch true, then eight effects in
     * the order added below. save keeps that order. All other fields keep their initial values;
     * only descriptors is replaced.
     */
    public static Lfx2Resource createWithDefaults()
    {
        Lfx2Resource value = new Lfx2Resource();
        UnitStructure scaleStruct = UnitStructure.create(new ClassID("Scl "), 592474723, 100.0);
        BooleanStructure masterFXSwitch = BooleanStructure.create(new ClassID("masterFXSwitch"), true);
        List<OSTypeStructure> descriptors = new List<OSTypeStructure>();
        descriptors.addItem(scaleStruct);
        descriptors.addItem(masterFXSwitch);
        descriptors.addItem(createDropShadowList());
        descriptors.addItem(createInnerShadowList());
        descriptors.addItem(createOuterGlow());
        descriptors.addItem(createGradientFillList());
        descriptors.addItem(createFrameEffectList());
        descriptors.addItem(createInnerGlow());
        descriptors.addItem(createBevelEmboss());
        descriptors.addItem(createChannelEffect());
        // Assigned directly to the private field, replacing the empty list that the instance
        // started with.
        value.descriptors = descriptors;
        return value;
    }

    /**
     * The five common properties plus seven channel-effect entries make 12, under key and class
     * ChFX.
     */
    private static OSTypeStructure createChannelEffect()
    {
        List<OSTypeStructure> descriptors = createCommonEffectProperties();
        descriptors.addRange(
                ArrayConverter.toList(new OSTypeStructure[]
                        {
                                ColorStructures.create((byte) 0, (byte) 0, (byte) 0),
                                BooleanStructure.create(new ClassID("AntA"), true),
                                BooleanStructure.create(new ClassID("Invr"), true),
                                UnitStructure.create(new ClassID("lagl"), 591490663, 90.0),
                                UnitStructure.create(new ClassID("Dstn"), 592476268, 50.0),
                                UnitStructure.create(new ClassID("blur"), 592476268, 80.0),
                                CurveStructures.create("MpgS")
                        })
        );

        return new DescriptorStructure(
                new ClassID("ChFX"),
                new ClassID("ChFX"),
                "\0",
                descriptors.toArray(new OSTypeStructure[0]));
    }

    /**
     * A fixed list of 22 entries that does not use createCommonEffectProperties. It has separate
     * highlight and shadow blend modes, colors and opacities, with white highlight and black
     * shadow at 50 each. The trailing numbers give each entry's position.
     */
    private static DescriptorStructure createBevelEmboss()
    {
        return new DescriptorStructure(
                new ClassID("ebbl"),
                new ClassID("ebbl"),
                "\0",
                new OSTypeStructure[]
                        {
                                BooleanStructure.create(new ClassID("enab"), false), // 0
                                BooleanStructure.create(new ClassID("present"), false), // 1
                                BooleanStructure.create(new ClassID("showInDialog"), true), // 2
                                new EnumeratedDescriptorStructure(new ClassID("hglM"), new ClassID("BlnM"), new ClassID("Scrn")), // 3
                                new DescriptorStructure( // 4
                                        new ClassID("hglC"),
                                        new ClassID("RGBC"),
                                        "\0",
                                        new OSTypeStructure[]
                                                {
                                                        DoubleStructure.create(new ClassID("Rd  "), 255),
                                                        DoubleStructure.create(new ClassID("Grn "), 255),
                                                        DoubleStructure.create(new ClassID("Bl  "), 255)
                                                }),
                                UnitStructure.create(new ClassID("hglO"), 592474723, 50.0), // 5
                                new EnumeratedDescriptorStructure(new ClassID("sdwM"), new ClassID("BlnM"), new ClassID("Mltp")), // 6
                                new DescriptorStructure( // 7
                                        new ClassID("sdwC"),
                                        new ClassID("RGBC"),
                                        "\0",
                                        new OSTypeStructure[]
                                                {
                                                        DoubleStructure.create(new ClassID("Rd  "), 0),
                                                        DoubleStructure.create(new ClassID("Grn "), 0),
                                                        DoubleStructure.create(new ClassID("Bl  "), 0)
                                                }),
                                UnitStructure.create(new ClassID("sdwO"), 592474723, 50.0), // 8
                                new EnumeratedDescriptorStructure(new ClassID("bvlT"), new ClassID("bvlT"), new ClassID("SfBL")), // 9
                                new EnumeratedDescriptorStructure(new ClassID("bvlS"), new ClassID("BESl"), new ClassID("InrB")), // 10
                                BooleanStructure.create(new ClassID("uglg"), true), // 11
                                UnitStructure.create(new ClassID("lagl"), 591490663, 90.0), // 12
                                UnitStructure.create(new ClassID("Lald"), 591490663, 30.0), // 13
                                UnitStructure.create(new ClassID("srgR"), 592474723, 100.0), // 14
                                UnitStructure.create(new ClassID("blur"), 592476268, 7.0), // 15
                                new EnumeratedDescriptorStructure(new ClassID("bvlD"), new ClassID("BESs"), new ClassID("In  ")), // 16
                                CurveStructures.create("TrnS"), // 17
                                BooleanStructure.create(new ClassID("antialiasGloss"), false), // 18
                                UnitStructure.create(new ClassID("Sftn"), 592476268, 0.0), // 19
                                BooleanStructure.create(new ClassID("useShape"), false), // 20
                                BooleanStructure.create(new ClassID("useTexture"), false) // 21
                        });
    }

    /**
     * Same builder as the outer glow, but the IrGl position adds the glow source entry, so the
     * descriptor has 15 entries instead of 14.
     */
    private static OSTypeStructure createInnerGlow()
    {
        return createGlowDescriptor("IrGl");
    }

    /**
     * The five common properties plus five frame entries (style, fill type, size 1, black color,
     * overprint false) make 10 entries. They are wrapped in a list keyed frameFXMulti.
     */
    private static ListStructure createFrameEffectList()
    {
        List<OSTypeStructure> descriptors = createCommonEffectProperties();
        List<OSTypeStructure> frameFXSpecific = new List<OSTypeStructure>();
        frameFXSpecific.addItem(new EnumeratedDescriptorStructure(new ClassID("Styl"), new ClassID("FStl"), new ClassID("InsF")));
        frameFXSpecific.addItem(new EnumeratedDescriptorStructure(new ClassID("PntT"), new ClassID("FrFl"), new ClassID("SClr")));
        frameFXSpecific.addItem(UnitStructure.create(new ClassID("Sz  "), 592476268, 1));
        frameFXSpecific.addItem(ColorStructures.create((byte) 0, (byte) 0, (byte) 0));
        frameFXSpecific.addItem(BooleanStructure.create(new ClassID("overprint"), false));
        descriptors.addRange(frameFXSpecific);
        DescriptorStructure descStruct = new DescriptorStructure(
                new ClassID("VlLs"),
                new ClassID("FrFX"),
                "\0",
                descriptors.toArray(new OSTypeStructure[0])
        );

        ListStructure listStructure = new ListStructure(new ClassID("frameFXMulti"));
        listStructure.setTypes(new OSTypeStructure[]{descStruct});

        return listStructure;
    }

    /**
     * Runs the same update loop that save starts with, without writing anything, for callers that
     * need effect layers refreshed before rendering.
     */
    public final void prepareLayers()
    {
        for (EffectLayer layer : layers)
        {
            layer.update();
        }
    }

    /**
     * Composites srcLayer over the effect pixel buffer, using ARGB packed one int per pixel. bind
     * must run first, since it sets layer and allocates pixels sized to the image. The buffer is
     * indexed by the image width and the source by its own width. Source rows and columns
     * outside the image are skipped.
     */
    public void blendPixels(RasterLayer srcLayer)
    {
        // layer is null until bind runs, so calling this first throws. The container must be a
        // PsdImage, or the cast fails.
        PsdImage psdImage = (PsdImage) layer.getContainer();
        // Only the low 8 bits count, so the opacity is in 0..255, and 255 selects the fast path
        // below.
        final int opacity = srcLayer.getOpacity() & 0xff;
        int y = srcLayer.getTop();
        int x = srcLayer.getLeft();
        // First source row that lands inside the image. With top -3, i0 is 3, and source row 3
        // goes to image row 0.
        final int i0 = Math.max(-y, 0);
        // First source column inside the image, by the same rule as i0.
        final int j0 = Math.max(-x, 0);
        // Exclusive column limit in source coordinates, clipped at the image's right edge. With
        // image width 100, left 90 and source width 20, sw is 10, so source columns 0 to 9 map to
        // image columns 90 to 99.
        final int sw = Math.min(srcLayer.getWidth(), psdImage.getWidth() - x);
        // Exclusive row limit, clipped at the image's bottom edge in the same way as sw.
        final int sh = Math.min(srcLayer.getHeight(), psdImage.getHeight() - y);

        int[] bdp = pixels;  //! Effect pixel buffer the source is blended into
        int[] sdata = srcLayer.getPixels();
        // At full layer opacity the source alpha is used unscaled, and an opaque source pixel can
        // be copied outright.
        if (opacity == 255)
        {
            for (int i = i0; i < sh; ++i)
            {
                // Both cursors start at column j0 and advance by one per pixel, so each source
                // pixel lines up with image column x + j.
                int dpos = (y + i) * psdImage.getWidth() + x + j0;
                int spos = i * srcLayer.getWidth() + j0;
                for (int j = j0; j < sw; ++j)
                {
                    // Masked into a long so the shifts below treat the pixel as unsigned 32-bit
                    // ARGB.
                    final long spixel = sdata[spos] & 0xffffffffL;
                    // The top byte is the source alpha, which chooses among the three cases below.
                    int flags = (int) (spixel >> 24 & 0xffffffffL);
                    switch (flags)
                    {
                        // A fully transparent source pixel leaves the destination unchanged.
                        case 0x00:

                            break;
                        case 0xFF:

                            // A fully opaque source pixel replaces the destination, alpha
                            // included.
                            bdp[dpos] = (int)spixel;
                            break;
                        default:

                            final long dpixel = bdp[dpos];
                            // Unpacks the destination's alpha and color channels for the
                            // partial-alpha blend.
                            int dstA = (int) ((dpixel & 0xffffffffL) >> 24 & 0xffffffffL);
                            int dstR = (int) ((dpixel & 0x00FF0000) >> 16 & 0xffffffffL);
                            int dstG = (int) ((dpixel & 0xFF00) >> 8 & 0xffffffffL);
                            int dstB = (int) (dpixel & 0xFF);
                            switch (dstA)
                            {
                                case 0x00:

                                    // Over a fully transparent destination, the source pixel is
                                    // copied as is.
                                    bdp[dpos] = (int)spixel;
                                    break;
                                case 0xFF:

                                    // Each channel moves toward the source by alpha/256, computed
                                    // in 8.8 fixed point as ((dst << 8) + (src - dst) * a) >> 8.
                                    // For example, dst 0, src 255 and a 128 give 32640 >> 8 = 127.
                                    // The result alpha stays 255.
                                    bdp[dpos] = 0xFF000000 |
                                            ((dstR << 8) + (((int) ((spixel & 0x00FF0000) >> 16  & 0xffffffffL)) - dstR) * flags >> 8 << 16) |
                                            ((dstG << 8) + (((int) ((spixel & 0xFF00) >> 8  & 0xffffffffL)) - dstG) * flags >> 8 << 8) |
                                            ((dstB << 8) + (((int) (spixel  & 0xFF)) - dstB) * flags >> 8);
                                    break;
                                default:

                                    // blend is the source's share of the combined alpha, scaled by
                                    // 256. With a 128 and dstA 128, the denominator is 128 + 64 =
                                    // 192, so blend is 32768 / 192 = 170. The new alpha is 128 +
                                    // 64 = 192. The denominator cannot be zero here because a is
                                    // at least 1 and dstA is at least 1.
                                    int blend = (flags << 8) / (flags + ((256 - flags) * dstA >> 8));
                                    bdp[dpos] = (int) ((dstA + ((256 - dstA) * flags >> 8) << 24) |
                                            ((dstR << 8) + (((int) ((spixel & 0x00FF0000) >> 16  & 0xffffffffL)) - dstR) * blend >> 8 << 16) |
                                            ((dstG << 8) + (((int) ((spixel & 0xFF00) >> 8  & 0xffffffffL)) - dstG) * blend >> 8 << 8) |
                                            ((dstB << 8) + (((int) (spixel  & 0xFF)) - dstB) * blend >> 8));
                                    break;
                            }

                            break;
                    }

                    ++dpos;
                    ++spos;
                }
            }
        }
        else //! apply some transparency
        {
            for (int i = i0; i < sh; ++i)
            {
                int dpos = (y + i) * psdImage.getWidth() + x + j0;
                int spos = i * srcLayer.getWidth() + j0;
                for (int j = j0; j < sw; ++j)
                {
                    final long spixel = sdata[spos] & 0xffffffffL;
                    int flags = (int) (spixel >> 24 & 0xffffffffL);
                    if (flags == 0x00)
                    {
                        ++dpos;
                        ++spos;
                        continue;
                    }

                    // Scales the source alpha by the layer opacity. Alpha 255 at opacity 128
                    // becomes 127. Because opacity is below 255 on this path, the result never
                    // reaches 255, so there is no copy case. A small alpha can drop to 0 and then
                    // changes little or nothing.
                    flags = flags * opacity >> 8;
                    final long dpixel = bdp[dpos];
                    int dstA = (int) ((dpixel & 0xffffffffL) >> 24 & 0xffffffffL);
                    int dstR = (int) ((dpixel & 0x00FF0000) >> 16 & 0xffffffffL);
                    int dstG = (int) ((dpixel & 0xFF00) >> 8 & 0xffffffffL);
                    int dstB = (int) (dpixel & 0xFF);
                    switch (dstA)
                    {
                        case 0x00:

                            // Over a transparent destination, the result takes the source color
                            // with the scaled alpha.
                            bdp[dpos] = (int)(((flags << 24) | (spixel & 0x00FFFFFF)) & 0xffffffffL);
                            break;
                        case 0xFF:

                            // Same fixed-point interpolation as the fast path, using the
                            // opacity-scaled alpha as the weight.
                            bdp[dpos] = 0xFF000000 |
                                    ((dstR << 8) + (((int) ((spixel & 0x00FF0000) >> 16 & 0xffffffffL)) - dstR) * flags >> 8 << 16) |
                                    ((dstG << 8) + (((int) ((spixel & 0xFF00) >> 8 & 0xffffffffL)) - dstG) * flags >> 8 << 8) |
                                    ((dstB << 8) + (((int) (spixel & 0xFF)) - dstB) * flags >> 8);
                            break;
                        default:

                            // Same alpha-share formula as the fast path. dstA is nonzero in this
                            // case, so the divisor stays positive even when the scaled alpha is 0.
                            int blend = (flags << 8) / (flags + ((256 - flags) * dstA >> 8));
                            bdp[dpos] = (int) ((dstA + ((256 - dstA) * flags >> 8) << 24) |
                                    ((dstR << 8) + (((int) ((spixel & 0x00FF0000) >> 16 & 0xffffffffL)) - dstR) * blend >> 8 << 16) |
                                    ((dstG << 8) + (((int) ((spixel & 0xFF00) >> 8 & 0xffffffffL)) - dstG) * blend >> 8 << 8) |
                                    ((dstB << 8) + (((int) (spixel & 0xFF)) - dstB) * blend >> 8));
                            break;
                    }

                    ++dpos;
                    ++spos;
                }
            }
        }
    }

    /**
     * Stores the layer, then allocates the random bytes and the pixel buffer only if they are
     * still null. A second bind with a different image size therefore keeps the existing arrays,
     * whatever their length.
     */
    public void bind(Layer layer)
    {
        this.layer = layer;
        PsdImage psdImage = (PsdImage) layer.getContainer();
        // Width times height of the container image; both arrays use this count and the row-by-row
        // layout that blendPixels assumes.
        int pixelCount = psdImage.getWidth() * psdImage.getHeight();
        //! One random byte per pixel
        if (randomBytes == null)
        {
            randomBytes = new byte[pixelCount];

            for (int i = 0; i < pixelCount; ++i)
            {
                // Takes the low 8 bits of each value from ByteArrayComparer's shared random
                // source.
                randomBytes[i] =
                        (byte) ((byte) ByteArrayComparer.getRandom().next() & 0xFF);
            }
        }

        //! One pixel value per image pixel
        if (pixels == null)
        {
            pixels = new int[psdImage.getWidth() * psdImage.getHeight()];

            //! Fill with 0xFFFFFF (white with zero alpha)
            for (int i = 0; i < pixelCount; ++i)
            {
                // With alpha 0 in every slot, the first blend into a pixel takes the
                // transparent-destination case: it copies the source, or uses its scaled alpha.
                pixels[i] = 0xFFFFFF;
            }
        }
    }

    /**
     * The new descriptor goes at the end of the list, so save writes it last.
     */
    public final void addDescriptor(OSTypeStructure descriptor)
    {
        descriptors.addItem(descriptor);
    }

    /**
     * Inserts at the given position, shifting later entries one place toward the end; the valid
     * range is whatever the List's insertItem accepts.
     */
    public final void insertDescriptor(OSTypeStructure descriptor, int index)
    {
        descriptors.insertItem(index, descriptor);
    }

    /**
     * Removes only the first descriptor whose key class name equals className, then stops. If
     * nothing matches, the list is unchanged. Because of the break, the loop never reads past the
     * shortened list.
     */
    public final void removeDescriptor(String className)
    {
        int count = descriptors.size();
        for (int i = 0; i < count; ++i)
        {
            if (StringUtils.areEqual(descriptors.get_Item(i).getKeyName().getClassName(), className))
            {
                descriptors.removeAt(i);
                break;
            }
        }
    }

    /**
     * Linear search on the key's class name, returning the first match or null. Later duplicates
     * are never returned.
     */
    public final OSTypeStructure findDescriptor(String className)
    {
        int count = descriptors.size();
        for (int i = 0; i < count; ++i)
        {
            OSTypeStructure descriptor = descriptors.get_Item(i);
            if (StringUtils.areEqual(descriptor.getKeyName().getClassName(), className))
            {
                return descriptor;
            }
        }

        return null;
    }

    /**
     * Returns the first effect layer whose getKind equals kind, or null when none matches or the
     * list is empty.
     */
    public EffectLayer findLayer(int kind)
    {
        int count = layers.size();
        for (int i = 0; i < count; ++i)
        {
            EffectLayer objectInfo = layers.get_Item(i);
            if (objectInfo.getKind() == kind)
            {
                return objectInfo;
            }
        }

        return null;
    }
}
