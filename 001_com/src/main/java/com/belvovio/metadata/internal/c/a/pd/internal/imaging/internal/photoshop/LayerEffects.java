/*
 * Builds, holds and serializes a layer-effects resource block: a tree of descriptor items that
 * describe effect settings, plus per-layer raster state used to composite layer pixels. The static
 * create factory builds a default tree of ten top-level items from helper builders, which share
 * createCommonProperties and the effectKeywords lookup. getLength sizes that tree, and writeData
 * emits it after resetting every attached ImageDecoderState. For raster work, attachContext must
 * run before blendInto, because it stores the layer context and allocates the composite buffer
 * that blendInto alpha-blends pixels into. The descriptor and resource lists can be edited and
 * searched by class name or by id.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.LayerSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.PsdImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.LayerStyleMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.EffectRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.ImageDecoderState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.BooleanBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.DoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.EnumDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.IntDoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ListDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.LongDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.StringBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayCopy;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.l51f.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58k.ObjectList;

import java.util.Iterator;

/// <summary>
/// Layer effects ('lfx2'), a.k.a. layer styles
/// </summary>
public final class LayerEffects extends ResourceBlock
{
    /**
     * Returned by getId as this block's identifier; getSignature returns a separate fixed value.
     */
    public static final int lfx2Signature = 0x6c667832;
    private static final int effectCount = 10;

    @Override
    public final int getSignature()
    {
        return 0x3842494D;
    }

    @Override
    public final int getId()
    {
        return lfx2Signature;
    }

    /**
     * Decoder states that resetResources resets before each writeData and that findResource
     * searches by id; setResources installs the caller's list by reference.
     */
    private ObjectList<ImageDecoderState> resources = new ObjectList<ImageDecoderState>();
    /**
     * Ten-slot tables exposed through their getters; no method in this class fills them.
     */
    private final long[] longValues = new long[10];
    private final byte[] byteValues = new byte[10];
    private final int[] flags = new int[10];
    private final int[] modes = new int[10];
    private final int[] offsetsX = new int[10];
    private final int[] offsetsY = new int[10];
    private final int[] widths = new int[10];
    private final int[] heights = new int[10];
    private final int[][] tables = new int[10][];

    /**
     * Set by attachContext; blendInto reads its container for the canvas width.
     */
    private PsdLayer imageContext;

    /**
     * Canvas-sized ARGB buffer with one int per pixel in row-major order, created by attachContext
     * and written by blendInto.
     */
    private int[] composite;

    /**
     * Top-level items in serialization order; getLength sums their sizes and writeData writes them
     * after their count.
     */
    private ObjectList<DescriptorItem> descriptors = new ObjectList<DescriptorItem>();

    /**
     * Written after the name in writeData and counted through getEncodedSize in getLength.
     */
    private final ClassIdentifier classId = new ClassIdentifier("null");
    private byte[] rawData;
    private long offset;
    private final Color2 blendColor = new Color2();
    private double opacity;
    private boolean enabled;
    /**
     * One random byte per canvas pixel, filled on the first attachContext call.
     */
    private byte[] noiseMask;

    /**
     * Called first by writeData; if setResources installed null, iterator() throws
     * NullPointerException.
     */
    public final void resetResources()
    {
        // Resets all attached resources
        Iterator iterator = this.resources.iterator();
        while (iterator.hasNext())
        {
            ImageDecoderState resource = (ImageDecoderState)iterator.next();
            resource.reset();
        }
    }

    /**
     * createShadow accepts index 0 or 1 and createGlow accepts index 2 or 3, matching the order of
     * the names given here.
     */
    private static final KeywordTable effectKeywords = new KeywordTable("DrSh", "IrSh", "IrGl", "OrGl");

    /**
     * A name holding a single NUL character, used as the display name of most object blocks and as
     * the block name that writeData writes.
     */
    private static final String emptyName = "\0";

    @Override
    public final int getLength()
    {
        // Versions, name, class id and item count
        int nLen = 0x4 + 0x4 + StreamStringHelper.pascalStringSize(emptyName) + this.classId.getEncodedSize() + 0x4;

        if (this.descriptors != null)
        {
            Iterator iterator = this.descriptors.iterator();
            while (iterator.hasNext())
            {
                DescriptorItem descr = (DescriptorItem)iterator.next();
                // Null entries add nothing to the length.
                if (descr != null)
                {
                    nLen += descr.getSize();
                }
            }
        }

        // The summed length is rounded up by alignUp, and writeData pads its output through the
        // same AlignmentUtils helper.
        nLen = AlignmentUtils.alignUp(nLen);
        return nLen;
    }

    @Override
    public final int getDataSize()
    {
        // Constant, independent of the descriptor content that getLength measures.
        return 6;
    }

    public final byte[] getRawData()
    {
        return this.rawData;
    }

    public final void setRawData(byte value[])
    {
        this.rawData = value;
    }

    public final long getOffset()
    {
        return this.offset;
    }

    public final void setOffset(long value)
    {
        this.offset = value;
    }

    public final Color2 getBlendColor()
    {
        return blendColor;
    }

    public final void setBlendColor(Color2 value)
    {
        // Passes the final stored instance to value.CloneTo instead of replacing the reference, so
        // getBlendColor keeps returning the same object; a null value throws NullPointerException.
        value.CloneTo(blendColor);
    }

    public final double getOpacity()
    {
        return this.opacity;
    }

    public final void setOpacity(double value)
    {
        this.opacity = value;
    }

    public final ObjectList<ImageDecoderState> getResources()
    {
        return resources;
    }

    public final void setResources(ObjectList<ImageDecoderState> value)
    {
        resources = value;
    }

    public final boolean getEnabled()
    {
        return this.enabled;
    }

    public final void setEnabled(boolean value)
    {
        this.enabled = value;
    }

    /**
     * This getter and the array getters below return the internal arrays themselves, so callers
     * who write into them change this object's state directly.
     */
    public final long[] getLongValues()
    {
        return this.longValues;
    }

    public final byte[] getByteValues()
    {
        return this.byteValues;
    }

    public final int[] getFlags()
    {
        return this.flags;
    }

    public final int[] getModes()
    {
        return this.modes;
    }

    public final int[] getOffsetsX()
    {
        return this.offsetsX;
    }

    public final int[] getOffsetsY()
    {
        return this.offsetsY;
    }

    public final int[] getWidths()
    {
        return this.widths;
    }

    public final int[] getHeights()
    {
        return this.heights;
    }

    public final PsdLayer getImageContext()
    {
        return this.imageContext;
    }

    /**
     * Null until the first attachContext call.
     */
    public final byte[] getNoiseMask()
    {
        return this.noiseMask;
    }

    public final int[][] getTables()
    {
        return this.tables;
    }

    @Override
    public final void writeData(DataStream stream, int length)
    {
        long pos;

        // Resetting comes first, so every attached decoder state is reset before any byte is
        // written.
        resetResources();

        // The inherited write runs before pos is taken, so pos marks where this block's own body
        // starts.
        this.write(stream);

        pos = stream.getPosition();
        // A zero int comes first, followed by the version from getDescriptorVersion.
        stream.write(BigEndianConverter.toBytes((int)0));
        // Version (16)
        stream.write(BigEndianConverter.toBytes(getDescriptorVersion()));
        StreamStringHelper.writeUtf16String(stream, emptyName);
        this.classId.writeTo(stream);

        // The count is the list size and is followed by each item in list order.
        stream.write(BigEndianConverter.toBytes(descriptors.size()));
        Iterator iterator = this.descriptors.iterator();
        while (iterator.hasNext())
        {
            DescriptorItem descriptorItem = (DescriptorItem)iterator.next();
            descriptorItem.writeTo(stream);
        }

        // The padding call receives pos, the position recorded just before the leading zero int.
        AlignmentUtils.writePadding(stream, pos);
    }

    private static int getDescriptorVersion()
    {
        return 0x10;
    }

    // Unit codes: 592474723 = '#Prc', 591490663 = '#Ang', 592476268 = '#Pxl'

    private static ObjectBlock createColorStop(int position, int smoothness)
    {
        // Builds one black colour stop, with position and smoothness stored unchanged as Lctn and
        // Mdpn.
        return new ObjectBlock(
            new ClassIdentifier("VlLs"),
            new ClassIdentifier("Clrt"),
            emptyName,
            new DescriptorItem[]
            {
                // Black color
                LayerStyleMapper.createRgbColorSection((byte)0, (byte)0, (byte)0),
                new EnumDescriptor(new ClassIdentifier("Type"), new ClassIdentifier("Clry"), new ClassIdentifier("UsrS")),
                LongDescriptor.create(new ClassIdentifier("Lctn"), position),
                LongDescriptor.create(new ClassIdentifier("Mdpn"), smoothness)
            }
        );
    }

    /**
     * Builds one opacity stop at 100 in the percent unit, with location and midpoint taken from
     * the arguments.
     */
    private static ObjectBlock createTransparencyStop(int position, int smoothness)
    {
        return new ObjectBlock(
            new ClassIdentifier("VlLs"),
            new ClassIdentifier("TrnS"),
            emptyName,
            new DescriptorItem[]
            {
                IntDoubleBlock.create(new ClassIdentifier("Opct"), 592474723, 100.0),
                LongDescriptor.create(new ClassIdentifier("Lctn"), position),
                LongDescriptor.create(new ClassIdentifier("Mdpn"), smoothness)
            }
        );
    }

    private static final String gradientName = "Gradient\0";
    /**
     * Used as the value of the Nm item inside the gradient object, while gradientName names the
     * object itself.
     */
    private static final String defaultGradientName = "$$$/DefaultGradient/BlueRedYellow=Blue, Red, Yellow\0";

    private static DescriptorItem createGradient()
    {
        DescriptorItem interpolation;
        DescriptorItem trns;
        DescriptorItem clrs;
        ObjectBlock gradientDescriptor;

        // Intr 4096 equals the position of the last stop, so the stops span 0 to 4096.
        interpolation = DoubleBlock.create(new ClassIdentifier("Intr"), 4096.0);

        // Three black stops spaced evenly at 0, 2048 (half of 4096) and 4096, each with a midpoint
        // of 50.
        clrs = ListDescriptor.create(
            new ClassIdentifier("Clrs"),
            new DescriptorItem[]
                {
                    createColorStop(0, 50),
                    createColorStop(2048, 50),
                    createColorStop(4096, 50)
                }
        );

        // Two fully opaque stops at the two ends, so opacity stays at 100 across the gradient.
        trns = ListDescriptor.create(
            new ClassIdentifier("Trns"),
            new DescriptorItem[]
                {
                    createTransparencyStop(0, 50),
                    createTransparencyStop(4096, 50),
                }
        );

        gradientDescriptor = new ObjectBlock(
            new ClassIdentifier("Grad"),
            new ClassIdentifier("Grdn"),
            gradientName,
            new DescriptorItem[]
                {
                    StringBlock.create(new ClassIdentifier("Nm  "), defaultGradientName),
                    new EnumDescriptor(new ClassIdentifier("GrdF"), new ClassIdentifier("GrdF"), new ClassIdentifier("CstS")),
                    interpolation,
                    clrs,
                    trns
                }
        );
        return gradientDescriptor;
    }

    private static DescriptorItem createGradientFill()
    {
        // Gradient description
        DescriptorItem gradientDescriptor;

        // Starts from the shared enab, present, showInDialog, mode and opacity items and appends
        // the gradient items after them.
        ObjectList<DescriptorItem> items = createCommonProperties();

        gradientDescriptor = createGradient();

        items.addItem(gradientDescriptor);
        // Angle 41 uses the degree unit code listed above.
        items.add(IntDoubleBlock.create(new ClassIdentifier("Angl"), 591490663, 41.0));
        items.add(new EnumDescriptor(new ClassIdentifier("Type"), new ClassIdentifier("GrdT"), new ClassIdentifier("Lnr ")));
        items.add(BooleanBlock.create(new ClassIdentifier("Rvrs"), false));
        items.add(BooleanBlock.create(new ClassIdentifier("Dthr"), false));

        items.add(BooleanBlock.create(new ClassIdentifier("Algn"), true));
        items.add(IntDoubleBlock.create(new ClassIdentifier("Scl "), 592474723, 100.0));

        // Offset
        ObjectBlock offsetDescriptor = new ObjectBlock(
            new ClassIdentifier("Ofst"),
            new ClassIdentifier("Pnt "),
            emptyName,
            new DescriptorItem[]
                {
                    IntDoubleBlock.create(new ClassIdentifier("Hrzn"), 592474723, 129.0),
                    IntDoubleBlock.create(new ClassIdentifier("Vrtc"), 592474723, 156.0),
                }
        );
        // The offset point of 129 and 156 in the percent unit comes after Scl in the item order.
        items.add(offsetDescriptor);

        // Gradient layer
        ObjectBlock gradientLayerDescriptor = new ObjectBlock(
            new ClassIdentifier("VlLs"),
            new ClassIdentifier("GrFl"),
            emptyName,
            items.toArray(new DescriptorItem[0])
        );

        return gradientLayerDescriptor;
    }

    /**
     * Returns a new list on each call, so callers can append their own items without affecting one
     * another. The order is enab false, present false, showInDialog true, blend mode Nrml, then
     * opacity 100 percent.
     */
    static ObjectList<DescriptorItem> createCommonProperties()
    {
        ObjectList<DescriptorItem> items = new ObjectList<DescriptorItem>();
        items.addItem(BooleanBlock.create(new ClassIdentifier("enab"), false));
        items.addItem(BooleanBlock.create(new ClassIdentifier("present"), false));
        items.addItem(BooleanBlock.create(new ClassIdentifier("showInDialog"), true));
        items.addItem(new EnumDescriptor(new ClassIdentifier("Md  "), new ClassIdentifier("BlnM"), new ClassIdentifier("Nrml")));
        items.addItem(IntDoubleBlock.create(new ClassIdentifier("Opct"), 592474723, 100.0));
        return items;
    }

    /**
     * Lays out the common items itself rather than calling createCommonProperties, because the
     * colour item must sit between the blend mode and the opacity. The shared items that follow
     * are uglg true, lagl 90 degrees, Dstn 3, Ckmt 0 and blur 7 in pixels, Nose 0 percent, AntA
     * false and a TrnS contour.
     */
    static ObjectBlock createShadow(String effectName)
    {
        ObjectList<DescriptorItem> items = new ObjectList<DescriptorItem>();
        items.addItem(BooleanBlock.create(new ClassIdentifier("enab"), false));
        items.addItem(BooleanBlock.create(new ClassIdentifier("present"), false));
        items.addItem(BooleanBlock.create(new ClassIdentifier("showInDialog"), true));

        items.addItem(new EnumDescriptor(new ClassIdentifier("Md  "), new ClassIdentifier("BlnM"), new ClassIdentifier("Nrml")));
        items.addItem(LayerStyleMapper.createRgbColorSection((byte)0, (byte)0, (byte)0));
        items.addItem(IntDoubleBlock.create(new ClassIdentifier("Opct"), 592474723, 100.0));

        items.addItem(BooleanBlock.create(new ClassIdentifier("uglg"), true));
        items.addItem(IntDoubleBlock.create(new ClassIdentifier("lagl"), 591490663, 90.0));

        items.addItem(IntDoubleBlock.create(new ClassIdentifier("Dstn"), 592476268, 3.0));
        items.addItem(IntDoubleBlock.create(new ClassIdentifier("Ckmt"), 592476268, 0.0));
        items.addItem(IntDoubleBlock.create(new ClassIdentifier("blur"), 592476268, 7.0));
        items.addItem(IntDoubleBlock.create(new ClassIdentifier("Nose"), 592474723, 0.0));
        items.addItem(BooleanBlock.create(new ClassIdentifier("AntA"), false));
        items.addItem(EffectRenderer.createContour("TrnS"));

        // The name is checked only after the shared items are built. Glow names and unknown names
        // reach default and throw ImageFormatException, so nothing is returned for them.
        switch (effectKeywords.indexOf(effectName))
        {
            case 0: // DrSh, aka dropShadow
            {
                // Only the drop shadow gets layerConceals, appended as the last item.
                items.addItem(BooleanBlock.create(new ClassIdentifier("layerConceals"), true));
                break;
            }
            case 1: // IrSh, aka innerShadow
            {
                break;
            }
            default:
            {
                throw new ImageFormatException(StringHelper.concat(new String[]{"Unknown shadow-like descriptor ", effectName}));
            }
        }

        // Key and class are both the effect name, for example DrSh for the drop shadow.
        ObjectBlock shadowDescriptor = new ObjectBlock(
            new ClassIdentifier(effectName),
            new ClassIdentifier(effectName),
            emptyName,
            items.toArray(new DescriptorItem[0])
        );
        return shadowDescriptor;
    }

    /**
     * Like createShadow, it lays out enab, present, showInDialog, mode, colour and opacity itself.
     * The glow items follow: GlwT SfBL, Ckmt 0 and blur 7 in pixels, Nose and ShdN at 0 percent,
     * AntA false, a TrnS contour and Inpr 50 percent.
     */
    static ObjectBlock createGlow(String effectName)
    {
        ObjectList<DescriptorItem> items = new ObjectList<DescriptorItem>();

        items.addItem(BooleanBlock.create(new ClassIdentifier("enab"), false));
        items.addItem(BooleanBlock.create(new ClassIdentifier("present"), false));
        items.addItem(BooleanBlock.create(new ClassIdentifier("showInDialog"), true));

        items.addItem(new EnumDescriptor(new ClassIdentifier("Md  "), new ClassIdentifier("BlnM"), new ClassIdentifier("Nrml")));
        items.addItem(LayerStyleMapper.createRgbColorSection((byte)0, (byte)0, (byte)0));
        items.addItem(IntDoubleBlock.create(new ClassIdentifier("Opct"), 592474723, 100.0));

        items.addItem(new EnumDescriptor(new ClassIdentifier("GlwT"), new ClassIdentifier("BETE"), new ClassIdentifier("SfBL")));
        items.addItem(IntDoubleBlock.create(new ClassIdentifier("Ckmt"), 592476268, 0.0));
        items.addItem(IntDoubleBlock.create(new ClassIdentifier("blur"), 592476268, 7.0));
        items.addItem(IntDoubleBlock.create(new ClassIdentifier("Nose"), 592474723, 0.0));
        items.addItem(IntDoubleBlock.create(new ClassIdentifier("ShdN"), 592474723, 0.0));
        items.addItem(BooleanBlock.create(new ClassIdentifier("AntA"), false));

        items.addItem(EffectRenderer.createContour("TrnS"));
        items.addItem(IntDoubleBlock.create(new ClassIdentifier("Inpr"), 592474723, 50.0));

        // Accepts only index 2 or 3; shadow names fall through to default and throw, just as
        // unknown names do.
        switch (effectKeywords.indexOf(effectName))
        {
            case 2: // IrGl, aka innerGlow
            {
                // Only the inner glow gets a glwS item, appended last.
                items.addItem(new EnumDescriptor(new ClassIdentifier("glwS"), new ClassIdentifier("IGSr"), new ClassIdentifier("SrcE")));
                break;
            }
            case 3: // OrGl, aka outerGlow
            {
                break;
            }
            default:
            {
                throw new ImageFormatException(StringHelper.concat(new String[]{"Unknown glow-like descriptor ", effectName}));
            }
        }

        ObjectBlock glowDescriptor = new ObjectBlock(
            new ClassIdentifier(effectName),
            new ClassIdentifier(effectName),
            emptyName,
            items.toArray(new DescriptorItem[0])
        );
        return glowDescriptor;
    }

    /**
     * dropShadowMulti holds exactly one DrSh object; DrSh is a name createShadow accepts, so this
     * call does not reach the throwing branch.
     */
    static ListDescriptor createDropShadowMulti()
    {
        ListDescriptor dropShadow = new ListDescriptor(new ClassIdentifier("dropShadowMulti"));
        dropShadow.setItems(
                new DescriptorItem[] {
                        createShadow("DrSh"),
                }
        );
        return dropShadow;
    }

    /**
     * The outer glow is added as a bare object, not wrapped in a list like the shadows and the
     * gradient fill.
     */
    static DescriptorItem createOuterGlow()
    {
        return createGlow("OrGl");
    }

    /**
     * innerShadowMulti holds exactly one IrSh object built by createShadow.
     */
    static ListDescriptor createInnerShadowMulti()
    {
        ListDescriptor innerShadow = new ListDescriptor(new ClassIdentifier("innerShadowMulti"));
        innerShadow.setItems(
                new DescriptorItem[] {
                        createShadow("IrSh"),
                }
        );
        return innerShadow;
    }

    /**
     * gradientFillMulti holds one gradient fill object built by createGradientFill.
     */
    static ListDescriptor createGradientFillMulti()
    {
        ListDescriptor gradientFill = new ListDescriptor(new ClassIdentifier("gradientFillMulti"));
        gradientFill.setItems(
                new DescriptorItem[] {
                        createGradientFill(),
                }
        );
        return gradientFill;
    }

    /**
     * Produces a block whose descriptor list holds ten items in a fixed order: Scl at 100 percent,
     * masterFXSwitch true, then the eight effect entries added below. Every effect object starts
     * with enab false.
     */
    public static LayerEffects create()
    {
        LayerEffects layerEffects = new LayerEffects();

        IntDoubleBlock scale = IntDoubleBlock.create(new ClassIdentifier("Scl "), 592474723, 100.0);
        BooleanBlock masterFXSwitch = BooleanBlock.create(new ClassIdentifier("masterFXSwitch"), true);

        ObjectList<DescriptorItem> items = new ObjectList<DescriptorItem>();
        items.addItem(scale);
        items.addItem(masterFXSwitch);

        // Drop shadow multi
        items.addItem(createDropShadowMulti());

        // Inner shadow multi
        items.addItem(createInnerShadowMulti());

        // Outer glow
        items.addItem(createOuterGlow());

        // Gradient fill
        items.addItem(createGradientFillMulti());

        // Frame effect multi
        items.addItem(createFrameEffect());

        // Inner glow
        items.addItem(createInnerGlow());

        // Bevel and emboss
        items.addItem(createBevelEmboss());

        // Channel effects (satin)
        items.addItem(createChannelEffects());

        // Replaces the empty list from the field initializer; writeData emits the items in this
        // order.
        layerEffects.descriptors = items;

        return layerEffects;
    }

    /**
     * Appends to the common items a black colour, AntA and Invr true, lagl 90 degrees, Dstn 50 and
     * blur 80 in pixels, and an MpgS contour, where the shadow, glow and bevel builders use TrnS.
     */
    private static DescriptorItem createChannelEffects()
    {
        ObjectList<DescriptorItem> items = createCommonProperties();
        items.addRange(
            SystemArray.asList(
                new DescriptorItem[]
                    {
                            // Color
                            LayerStyleMapper.createRgbColorSection((byte)0, (byte)0, (byte)0),

                            BooleanBlock.create(new ClassIdentifier("AntA"), true),
                            BooleanBlock.create(new ClassIdentifier("Invr"), true),

                            IntDoubleBlock.create(new ClassIdentifier("lagl"), 591490663, 90.0),
                            IntDoubleBlock.create(new ClassIdentifier("Dstn"), 592476268, 50.0),
                            IntDoubleBlock.create(new ClassIdentifier("blur"), 592476268, 80.0),

                            EffectRenderer.createContour("MpgS")
                    }
            )
        );

        ObjectBlock channelEffects = new ObjectBlock(
            new ClassIdentifier("ChFX"),
            new ClassIdentifier("ChFX"),
            emptyName,
            items.toArray(new DescriptorItem[0])
        );
        return channelEffects;
    }

    /**
     * Spells out every item itself and uses separate highlight and shadow settings in place of one
     * mode and opacity: hglM Scrn with a white hglC at 50 percent, and sdwM Mltp with a black sdwC
     * at 50 percent. These colours are built inline as DoubleBlock channels of 255 or 0 rather
     * than through createRgbColorSection.
     */
    private static ObjectBlock createBevelEmboss()
    {
        ObjectBlock bevelEmboss = new ObjectBlock(
                new ClassIdentifier("ebbl"),
                new ClassIdentifier("ebbl"),
                emptyName,
                new DescriptorItem[]
                {
                        BooleanBlock.create(new ClassIdentifier("enab"), false),
                        BooleanBlock.create(new ClassIdentifier("present"), false),
                        BooleanBlock.create(new ClassIdentifier("showInDialog"), true),
                        new EnumDescriptor(new ClassIdentifier("hglM"), new ClassIdentifier("BlnM"), new ClassIdentifier("Scrn")),
                        // Highlight color
                        new ObjectBlock(
                                new ClassIdentifier("hglC"),
                                new ClassIdentifier("RGBC"),
                                emptyName,
                                new DescriptorItem[]
                                {
                                        DoubleBlock.create(new ClassIdentifier("Rd  "), 255.0),
                                        DoubleBlock.create(new ClassIdentifier("Grn "), 255.0),
                                        DoubleBlock.create(new ClassIdentifier("Bl  "), 255.0)
                                }
                        ),
                        IntDoubleBlock.create(new ClassIdentifier("hglO"), 592474723, 50.0),
                        new EnumDescriptor(new ClassIdentifier("sdwM"), new ClassIdentifier("BlnM"), new ClassIdentifier("Mltp")),
                        // Shadow color
                        new ObjectBlock(
                                new ClassIdentifier("sdwC"),
                                new ClassIdentifier("RGBC"),
                                emptyName,
                                new DescriptorItem[]
                                {
                                        DoubleBlock.create(new ClassIdentifier("Rd  "), 0.0),
                                        DoubleBlock.create(new ClassIdentifier("Grn "), 0.0),
                                        DoubleBlock.create(new ClassIdentifier("Bl  "), 0.0)
                                }
                        ),
                        IntDoubleBlock.create(new ClassIdentifier("sdwO"), 592474723, 50.0),
                        new EnumDescriptor(new ClassIdentifier("bvlT"), new ClassIdentifier("bvlT"), new ClassIdentifier("SfBL")),
                        new EnumDescriptor(new ClassIdentifier("bvlS"), new ClassIdentifier("BESl"), new ClassIdentifier("InrB")),
                        BooleanBlock.create(new ClassIdentifier("uglg"), true),
                        IntDoubleBlock.create(new ClassIdentifier("lagl"), 591490663, 90.0),
                        IntDoubleBlock.create(new ClassIdentifier("Lald"), 591490663, 30.0),
                        IntDoubleBlock.create(new ClassIdentifier("srgR"), 592474723, 100.0),
                        IntDoubleBlock.create(new ClassIdentifier("blur"), 592476268, 7.0),
                        new EnumDescriptor(new ClassIdentifier("bvlD"), new ClassIdentifier("BESs"), new ClassIdentifier("In  ")),
                        // Contour
                        EffectRenderer.createContour("TrnS"),
                        BooleanBlock.create(new ClassIdentifier("antialiasGloss"), false),
                        IntDoubleBlock.create(new ClassIdentifier("Sftn"), 592476268, 0.0),
                        BooleanBlock.create(new ClassIdentifier("useShape"), false),
                        BooleanBlock.create(new ClassIdentifier("useTexture"), false)
                }
        );
        return bevelEmboss;
    }

    private static DescriptorItem createInnerGlow()
    {
        return createGlow("IrGl");
    }

    /**
     * Appends Styl InsF, PntT SClr, Sz 1 pixel, a black colour and overprint false after the
     * common items. It wraps them in a VlLs/FrFX object and makes that object the only element of
     * frameFXMulti.
     */
    private static ListDescriptor createFrameEffect()
    {
        ObjectList<DescriptorItem> commonItems = createCommonProperties();
        ObjectList<DescriptorItem> items2 = new ObjectList<DescriptorItem>();
        items2.addItem(new EnumDescriptor(new ClassIdentifier("Styl"), new ClassIdentifier("FStl"), new ClassIdentifier("InsF")));
        items2.addItem(new EnumDescriptor(new ClassIdentifier("PntT"), new ClassIdentifier("FrFl"), new ClassIdentifier("SClr")));
        items2.addItem(IntDoubleBlock.create(new ClassIdentifier("Sz  "), 592476268, 1.0));

        items2.addItem(LayerStyleMapper.createRgbColorSection((byte)0, (byte)0, (byte)0));
        items2.addItem(BooleanBlock.create(new ClassIdentifier("overprint"), false));

        // addRange keeps the common items first and the frame items after them.
        commonItems.addRange(items2);

        ObjectBlock frameEffect = new ObjectBlock(new ClassIdentifier("VlLs"), new ClassIdentifier("FrFX"), emptyName, commonItems.toArray(new DescriptorItem[0]));

        ListDescriptor descrItem = new ListDescriptor(new ClassIdentifier("frameFXMulti"));
        descrItem.setItems(
            new DescriptorItem[]
                {
                    frameEffect
                }
        );
        return descrItem;
    }

    // Picks attached image context, generates stock color fill and noise masks
    public final void attachContext(PsdLayer layerContext)
    {
        // Stored before the checks below, so the new context stays attached even when the
        // dimension check throws.
        this.imageContext = layerContext;

        // The container must be a PsdImage; any other type fails this cast with
        // ClassCastException.
        PsdImage psdContext = (PsdImage)layerContext.getContainer();

        // The product is computed in long so large sizes cannot wrap: 50000 by 50000 gives
        // 2,500,000,000, which is above Integer.MAX_VALUE and is rejected.
        long pixelTotal = (long)psdContext.getWidth() * (long)psdContext.getHeight();
        if (psdContext.getWidth() < 0 || psdContext.getHeight() < 0 || pixelTotal > Integer.MAX_VALUE)
        {
            throw new ImageFormatException("Invalid image dimensions");
        }
        int pixelCount = (int)pixelTotal;

        // Allocated only when absent, so a later call keeps the existing mask and its length.
        if (this.noiseMask == null)
        {
            this.noiseMask = new byte[pixelCount];

            for (int i = 0; i < this.noiseMask.length; i++)
            {
                // Each byte is the next value from ArrayCopy.getRandom(), narrowed to byte.
                byte rand = (byte)ArrayCopy.getRandom().next();
                this.noiseMask[i] = rand;
            }
        }

        if (this.composite == null)
        {
            this.composite = new int[pixelCount];
            for (int i = 0; i < this.composite.length; i++)
            {
                // 0xFFFFFF leaves the top alpha byte at 0, so the canvas starts fully transparent
                // with white colour bits, and the first pixel blended onto it takes the dstAlpha 0
                // path in blendInto.
                this.composite[i] = 0xFFFFFF;
            }
        }
    }

    /**
     * Composites one layer's ARGB pixels into the composite buffer. attachContext must have run
     * first; otherwise imageContext is null and the first statement throws NullPointerException.
     */
    public final void blendInto(LayerSettings channels)
    {
        int[] output;
        int[] source;
        PsdImage psdContext;

        psdContext = (PsdImage)this.imageContext.getContainer();
        output = this.composite;
        source = channels.getData();

        int channelWidth = channels.getWidth();
        int channelHeight = channels.getHeight();
        // The layer opacity is masked to 0..255. A value of 255 selects the first loop, which uses
        // each pixel's own alpha; any other value selects the second loop, which scales that
        // alpha.
        int opacity = (channels.getOpacity() & 0xFF);

        // Negative positions are kept, so a layer partly off the top or left is cropped at the
        // canvas edge.
        int xOffset = channels.getRight();
        // In the index arithmetic below, xOffset (taken from getRight) shifts rows and yOffset
        // (taken from getTop) shifts columns.
        int yOffset = channels.getTop();
        // startCol skips source columns left of the canvas. For example, yOffset -3 gives startCol
        // 3, so the first column written is -3 + 3 = 0; a non-negative yOffset gives 0.
        int startCol = Math.max(-yOffset, 0);

        int outputIndex;
        int srcIndex;

        if (opacity == 0xFF)
        {
            for (int rowIndex = 0; rowIndex < channelHeight; rowIndex++)
            {
                // Row-major index: (row + xOffset) times the canvas width, plus column yOffset +
                // startCol. A row above the canvas yields a negative index and is dropped by the
                // range check.
                outputIndex = ((rowIndex + xOffset) * psdContext.getWidth()) + yOffset + startCol;
                srcIndex = (rowIndex * channels.getWidth()) + startCol;

                // Stops at the layer's width or at the canvas's right edge, whichever comes first.
                for (int colIndex = startCol; colIndex < channelWidth && colIndex + yOffset < psdContext.getWidth(); colIndex++)
                {
                    // The bounds check ends the current row only; the next row recomputes both
                    // indices, and columns past the canvas width are not visited.
                    if (!isInRange(srcIndex, source) || !isInRange(outputIndex, output))
                    {
                        break;
                    }
                    // Read as unsigned, so the top byte gives an alpha of 0..255 after >>> 24.
                    long src = source[srcIndex] & 0xFFFFFFFFL;
                    int alpha = (int)(src >>> 24);

                    switch (alpha)
                    {
                        case 0:
                            // A fully transparent source pixel leaves the canvas untouched.
                            break;
                        case 0xFF:
                            // An opaque source replaces the pixel outright. The blend formula
                            // would fall short here: dst 0 and src 255 at alpha 255 give 65025 >>
                            // 8 = 254.
                            output[outputIndex] = (int)src;
                            break;
                        default:
                            {
                                long original = output[outputIndex] & 0xFFFFFFFFL;
                                int dstAlpha = (int)(original >>> 24);
                                int dstRed = (int)((original & 0xFF0000L) >>> 16);
                                int dstGreen = (int)((original & 0xFF00L) >>> 8);
                                int dstBlue = (int)(original & 0xFFL);

                                switch (dstAlpha)
                                {
                                    case 0:
                                        // An empty canvas pixel takes the source as is, partial
                                        // alpha included.
                                        output[outputIndex] = (int)src;
                                        break;
                                    // On an opaque canvas, each channel becomes ((dst << 8) + (src
                                    // - dst) * alpha) >> 8 and the result stays opaque. For
                                    // example, dst red 100, src red 200 and alpha 128 give (25600
                                    // + 12800) >> 8 = 150.
                                    case 0xFF:
                                        // Alpha blend
                                        output[outputIndex] = 0xFF000000 |
                                            ((dstRed << 8) + ((int)((src & 0xFF0000L) >>> 16) - dstRed) * alpha >> 8) << 16 |
                                            ((dstGreen << 8) + ((int)((src & 0xFF00L) >>> 8) - dstGreen) * alpha >> 8) << 8 |
                                            ((dstBlue << 8) + ((int)(src & 0xFFL) - dstBlue) * alpha >> 8);
                                        break;
                                    default:
                                    {
                                        // alpha2 is the source's share of the combined alpha,
                                        // scaled to 256; its denominator is at least alpha, which
                                        // is 1 or more here. For example, alpha 128 and dstAlpha
                                        // 128 give alpha2 = 32768 / 192 = 170 and blendedAlpha =
                                        // 128 + 64 = 192, and dst red 100 with src red 200 becomes
                                        // (25600 + 17000) >> 8 = 166.
                                        int alpha2 = ((alpha << 8) / (alpha + ((256 - alpha) * dstAlpha >> 8)));
                                        // Alpha blend
                                        int blendedAlpha = dstAlpha + ((256 - dstAlpha) * alpha >> 8);

                                        output[outputIndex] = blendedAlpha << 24 |
                                            ((dstRed << 8) + ((int)((src & 0xFF0000L) >>> 16) - dstRed) * alpha2 >> 8) << 16 |
                                            ((dstGreen << 8) + ((int)((src & 0xFF00L) >>> 8) - dstGreen) * alpha2 >> 8) << 8 |
                                            ((dstBlue << 8) + ((int)(src & 0xFFL) - dstBlue) * alpha2 >> 8);
                                        break;
                                    }
                                }
                                break;
                            }
                    }
                    // Both indices advance together, so each source column maps to exactly one
                    // canvas pixel.
                    outputIndex++;
                    srcIndex++;
                }
            }
        }
        else
        {
            // Same clipping and indexing as the first loop; only the per-pixel alpha differs.
            for (int rowIndex = 0; rowIndex < channelHeight; rowIndex++)
            {
                outputIndex = ((rowIndex + xOffset) * psdContext.getWidth()) + yOffset + startCol;
                srcIndex = (rowIndex * channels.getWidth()) + startCol;

                for (int colIndex = startCol; colIndex < channelWidth && colIndex + yOffset < psdContext.getWidth(); colIndex++)
                {
                    if (!isInRange(srcIndex, source) || !isInRange(outputIndex, output))
                    {
                        break;
                    }
                    long src = source[srcIndex] & 0xFFFFFFFFL;
                    int srcAlpha = (int)(src >>> 24);

                    // Zero source alpha is skipped; otherwise the alpha is scaled by opacity, so
                    // srcAlpha 255 at opacity 128 gives 32640 >> 8 = 127. Opacity is at most 254
                    // here, so alpha peaks at 253, and this loop has no opaque shortcut.
                    if (srcAlpha != 0)
                    {
                        // Source alpha scaled by the layer opacity
                        int alpha = srcAlpha * opacity >> 8;
                        long original = output[outputIndex] & 0xFFFFFFFFL;
                        int dstAlpha = (int)(original >>> 24);
                        int dstRed = (int)((original & 0xFF0000L) >>> 16);
                        int dstGreen = (int)((original & 0xFF00L) >>> 8);
                        int dstBlue = (int)(original & 0xFFL);

                        switch (dstAlpha)
                        {
                            case 0:
                                // An empty canvas pixel gets the scaled alpha together with the
                                // source's colour bits.
                                output[outputIndex] = (alpha << 24) | (int)(src & 0xFFFFFFL);
                                break;
                            case 0xFF:
                                // Alpha blend
                                output[outputIndex] = 0xFF000000 |
                                    ((dstRed << 8) + ((int)((src & 0xFF0000L) >>> 16) - dstRed) * alpha >> 8) << 16 |
                                    ((dstGreen << 8) + ((int)((src & 0xFF00L) >>> 8) - dstGreen) * alpha >> 8) << 8 |
                                    ((dstBlue << 8) + ((int)(src & 0xFFL) - dstBlue) * alpha >> 8);
                                break;
                            default:
                            {
                                // alpha can be 0 here, for example srcAlpha 1 at opacity 100 gives
                                // 100 >> 8 = 0. The denominator then equals (256 * dstAlpha) >> 8
                                // = dstAlpha, which is at least 1 in this branch, so the division
                                // stays defined.
                                int alpha2 = ((alpha << 8) / (alpha + ((256 - alpha) * dstAlpha >> 8)));
                                // Alpha blend
                                int blendedAlpha = dstAlpha + ((256 - dstAlpha) * alpha >> 8);

                                output[outputIndex] = blendedAlpha << 24 |
                                    ((dstRed << 8) + ((int)((src & 0xFF0000L) >>> 16) - dstRed) * alpha2 >> 8) << 16 |
                                    ((dstGreen << 8) + ((int)((src & 0xFF00L) >>> 8) - dstGreen) * alpha2 >> 8) << 8 |
                                    ((dstBlue << 8) + ((int)(src & 0xFFL) - dstBlue) * alpha2 >> 8);
                                break;
                            }
                        }
                    }
                    outputIndex++;
                    srcIndex++;
                }
            }
        }
    }

    /**
     * Returns false for a null array, so a missing source or canvas ends each row at once instead
     * of throwing.
     */
    private static boolean isInRange(int index, int[] array)
    {
        return array != null && index >= 0 && index < array.length;
    }

    /**
     * Appends at the end, so writeData writes the new item last.
     */
    public final void addDescriptor(DescriptorItem descriptor)
    {
        this.descriptors.addItem(descriptor);
    }

    /**
     * Compares each item's key class name with name, null-safely, and removes only the first
     * match. Stopping right after removeAt also keeps the loop from indexing past the shortened
     * list.
     */
    public final void removeDescriptor(String name)
    {
        int count = this.descriptors.size();
        for (int i = 0; i < count; i++)
        {
            String descriptorName = this.descriptors.get_Item(i).getKey().getClassName();
            if (StringHelper.equalsNullSafe(descriptorName, name))
            {
                this.descriptors.removeAt(i);
                break;
            }
        }
    }

    /**
     * Returns the first item whose key class name equals name, or null when none matches.
     */
    public final DescriptorItem findDescriptor(String name)
    {
        int count = this.descriptors.size();
        for (int i = 0; i < count; i++)
        {
            DescriptorItem descriptorItem = this.descriptors.get_Item(i);
            if (StringHelper.equalsNullSafe(descriptorItem.getKey().getClassName(), name))
                return descriptorItem;
        }
        return null;
    }

    /**
     * Linear search by getId; returns the first resource with the id, or null when none matches.
     */
    public final ImageDecoderState findResource(int id)
    {
        int count = this.resources.size();
        for (int i = 0; i < count; i++)
        {
            ImageDecoderState resource = this.resources.get_Item(i);
            if (resource.getId() == id)
                return resource;
        }
        return null;
    }
}
