package com.belvovio.metadata.internal.components.bundled.imaging.internal.animation;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.BooleanProperty;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ClassDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.DoubleItem;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.DoubleProperty;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.EnumDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.IntItem;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ListDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.StringItem;
import com.belvovio.metadata.internal.components.bundled.imaging.internal.resources.Layer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.ResourceBlockBase;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.components.bundled.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.c.a.i.internal.layerEffects.EffectRenderer;
import com.belvovio.metadata.internal.components.bundled.imaging.internal.effects.ShapeCurves;
import com.belvovio.metadata.internal.imaging.pixels.BitConverter;
import com.belvovio.metadata.internal.components.bundled.imaging.internal.runtime.RandomGenerator;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.ContainerUtil;
import com.belvovio.metadata.internal.components.bundled.imaging.internal.formats.RasterImage;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.components.bundled.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.photoshop.colordata.PsdColorDescriptors;

import java.util.Iterator;

public final class Watch extends ResourceBlockBase {
    private final ClassIdentifier classId = new ClassIdentifier("null");
    private final Color2 color = new Color2();
    private ObjectList<EffectRenderer> effects = new ObjectList<>();
    private final long[] longs = new long[10];
    private final byte[] bytes = new byte[10];
    private final int[] firstInts = new int[10];
    private final int[] secondInts = new int[10];
    private final int[] thirdInts = new int[10];
    private final int[] fourthInts = new int[10];
    private final int[] fifthInts = new int[10];
    private final int[] sixthInts = new int[10];
    private final int[][] intRows = new int[10][];
    private byte[] noise;
    private Layer source;
    private int[] fillColors;
    private ObjectList<DescriptorEntry> descriptors = new ObjectList<>();
    private boolean enabled;
    private static final StringIndexMap EFFECT_KEYS = new StringIndexMap("DrSh", "IrSh", "IrGl", "OrGl");

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getTag() {
        return 1818654770;
    }

    private static int getDescriptorVersion() {
        return 16;
    }

    @Override
    public int getDataSize() {
        int result;
        result = 4 + 4 + ContainerUtil.getStringSize("\u0000") + this.classId.getSize() + 4;

        if (this.descriptors != null) {
            Iterator iterator = this.descriptors.getEnumerator();
            while (iterator.hasNext()) {
                DescriptorEntry c = (DescriptorEntry) iterator.next();
                if (c != null) {
                    result += c.getSize();
                }
            }
        }

        return BoxCodec.alignSize(result);
    }

    public ObjectList<EffectRenderer> getEffects() {
        return this.effects;
    }

    public void setEffects(ObjectList<EffectRenderer> value) {
        this.effects = value;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public long[] getLongs() {
        return this.longs;
    }

    public byte[] getBytes() {
        return this.bytes;
    }

    public int[] getInts1() {
        return this.firstInts;
    }

    public int[] getInts2() {
        return this.secondInts;
    }

    public int[] getInts3() {
        return this.thirdInts;
    }

    public int[] getInts4() {
        return this.fourthInts;
    }

    public int[] getInts5() {
        return this.fifthInts;
    }

    public int[] getInts6() {
        return this.sixthInts;
    }

    public Layer getSource() {
        return this.source;
    }

    public byte[] getNoise() {
        return this.noise;
    }

    public int[][] getIntRows() {
        return this.intRows;
    }

    @Override
    public void writeData(OffsetStream stream, int options) {
        Iterator effectIterator = this.effects.getEnumerator();
        while (effectIterator.hasNext()) {
            ((EffectRenderer) effectIterator.next()).update();
        }

        writeHeader(stream);
        long pos = stream.getPosition();
        stream.write(BitConverter.getBytes(0));
        stream.write(BitConverter.getBytes(getDescriptorVersion()));
        ContainerUtil.writeString(stream, "\u0000");
        this.classId.write(stream);
        stream.write(BitConverter.getBytes(this.descriptors.size()));

        Iterator descriptorIterator = this.descriptors.getEnumerator();
        while (descriptorIterator.hasNext()) {
            ((DescriptorEntry) descriptorIterator.next()).write(stream);
        }

        BoxCodec.writeSize(stream, pos);
    }

    private static ClassDescriptor createColorStop(int location, int modifier) {
        return new ClassDescriptor(new ClassIdentifier("VlLs"),
                new ClassIdentifier("Clrt"), "\u0000",
                new DescriptorEntry[]{PsdColorDescriptors.createColor((byte) 0, (byte) 0, (byte) 0),
                        new EnumDescriptor(new ClassIdentifier("Type"),
                                new ClassIdentifier("Clry"),
                                new ClassIdentifier("UsrS")),
                        IntItem.create(new ClassIdentifier("Lctn"), location),
                        IntItem.create(new ClassIdentifier("Mdpn"), modifier)});
    }

    private static ClassDescriptor createTransparencyStop(int location, int modifier) {
        return new ClassDescriptor(new ClassIdentifier("VlLs"),
                new ClassIdentifier("TrnS"), "\u0000",
                new DescriptorEntry[]{DoubleProperty.create(new ClassIdentifier("Opct"), 592474723, 100.0),
                        IntItem.create(new ClassIdentifier("Lctn"), location),
                        IntItem.create(new ClassIdentifier("Mdpn"), modifier)});
    }

    private static DescriptorEntry createGradient() {
        DescriptorEntry[] subItems = {StringItem.create(new ClassIdentifier("Nm  "),
                "$$$/DefaultGradient/BlueRedYellow=Blue, Red, Yellow\u0000"), new EnumDescriptor(new ClassIdentifier("GrdF"),
                new ClassIdentifier("GrdF"),
                new ClassIdentifier("CstS")),
                DoubleItem.create(new ClassIdentifier("Intr"), 4096.0),
                ListDescriptor.create(new ClassIdentifier("Clrs"),
                        new DescriptorEntry[]{createColorStop(0, 50),
                                createColorStop(2048, 50),
                                createColorStop(4096, 50)}),
                ListDescriptor.create(new ClassIdentifier("Trns"),
                        new DescriptorEntry[]{createTransparencyStop(0, 50),
                                createTransparencyStop(4096, 50)})
        };
        return new ClassDescriptor(
                new ClassIdentifier("Grad"),
                new ClassIdentifier("Grdn"), "Gradient\u0000",
                subItems
        );
    }

    private static DescriptorEntry createGradientFill() {
        ObjectList<DescriptorEntry> items = createCommonItems();
        items.addItem(createGradient());
        items.add(DoubleProperty.create(new ClassIdentifier("Angl"), 591490663, 41.0));
        items.add(new EnumDescriptor(new ClassIdentifier("Type"),
                new ClassIdentifier("GrdT"),
                new ClassIdentifier("Lnr ")));
        items.add(BooleanProperty.create(new ClassIdentifier("Rvrs"), false));
        items.add(BooleanProperty.create(new ClassIdentifier("Dthr"), false));
        items.add(BooleanProperty.create(new ClassIdentifier("Algn"), true));
        items.add(DoubleProperty.create(new ClassIdentifier("Scl "), 592474723, 100.0));
        items.add(new ClassDescriptor(new ClassIdentifier("Ofst"),
                new ClassIdentifier("Pnt "), "\u0000",
                new DescriptorEntry[]{DoubleProperty.create(new ClassIdentifier("Hrzn"), 592474723, 129.0), DoubleProperty.create(new ClassIdentifier("Vrtc"), 592474723, 156.0)}));
        return new ClassDescriptor(new ClassIdentifier("VlLs"),
                new ClassIdentifier("GrFl"), "\u0000",
                items.toArray(new DescriptorEntry[0]));
    }

    static ObjectList<DescriptorEntry> createCommonItems() {
        ObjectList<DescriptorEntry> items = new ObjectList<>();
        items.addItem(BooleanProperty.create(new ClassIdentifier("enab"), false));
        items.addItem(BooleanProperty.create(new ClassIdentifier("present"), false));
        items.addItem(BooleanProperty.create(new ClassIdentifier("showInDialog"), true));
        items.addItem(new EnumDescriptor(new ClassIdentifier("Md  "),
                new ClassIdentifier("BlnM"),
                new ClassIdentifier("Nrml")));
        items.addItem(DoubleProperty.create(new ClassIdentifier("Opct"), 592474723, 100.0));
        return items;
    }

    static ClassDescriptor createShadowDescriptor(String eventId) {
        ObjectList<DescriptorEntry> items = new ObjectList<>();
        items.addItem(BooleanProperty.create(new ClassIdentifier("enab"), false));
        items.addItem(BooleanProperty.create(new ClassIdentifier("present"), false));
        items.addItem(BooleanProperty.create(new ClassIdentifier("showInDialog"), true));
        items.addItem(new EnumDescriptor(new ClassIdentifier("Md  "),
                new ClassIdentifier("BlnM"),
                new ClassIdentifier("Nrml")));
        items.addItem(PsdColorDescriptors.createColor((byte) 0, (byte) 0, (byte) 0));
        items.addItem(DoubleProperty.create(new ClassIdentifier("Opct"), 592474723, 100.0));
        items.addItem(BooleanProperty.create(new ClassIdentifier("uglg"), true));
        items.addItem(DoubleProperty.create(new ClassIdentifier("lagl"), 591490663, 90.0));
        items.addItem(DoubleProperty.create(new ClassIdentifier("Dstn"), 592476268, 3.0));
        items.addItem(DoubleProperty.create(new ClassIdentifier("Ckmt"), 592476268, 0.0));
        items.addItem(DoubleProperty.create(new ClassIdentifier("blur"), 592476268, 7.0));
        items.addItem(DoubleProperty.create(new ClassIdentifier("Nose"), 592474723, 0.0));
        items.addItem(BooleanProperty.create(new ClassIdentifier("AntA"), false));
        items.addItem(ShapeCurves.create("TrnS"));

        switch (EFFECT_KEYS.indexOf(eventId)) {
            case 0: {
                items.addItem(BooleanProperty.create(new ClassIdentifier("layerConceals"), true));
                break;
            }

            case 1: {
                break;
            }

            default: {
                throw new ImageFormatException(StringHelper.concatAll(new String[]{"Unknown shadow-like descriptor ", eventId}));
            }
        }

        return new ClassDescriptor(
                new ClassIdentifier(eventId),
                new ClassIdentifier(eventId),
                "\u0000",
                items.toArray(new DescriptorEntry[0])
        );
    }

    static ClassDescriptor createGlowDescriptor(String eventId) {
        ObjectList<DescriptorEntry> items = new ObjectList<>();
        items.addItem(BooleanProperty.create(new ClassIdentifier("enab"), false));
        items.addItem(BooleanProperty.create(new ClassIdentifier("present"), false));
        items.addItem(BooleanProperty.create(new ClassIdentifier("showInDialog"), true));
        items.addItem(new EnumDescriptor(new ClassIdentifier("Md  "),
                new ClassIdentifier("BlnM"),
                new ClassIdentifier("Nrml")));
        items.addItem(PsdColorDescriptors.createColor((byte) 0, (byte) 0, (byte) 0));
        items.addItem(DoubleProperty.create(new ClassIdentifier("Opct"), 592474723, 100.0));
        items.addItem(new EnumDescriptor(new ClassIdentifier("GlwT"),
                new ClassIdentifier("BETE"),
                new ClassIdentifier("SfBL")));
        items.addItem(DoubleProperty.create(new ClassIdentifier("Ckmt"), 592476268, 0.0));
        items.addItem(DoubleProperty.create(new ClassIdentifier("blur"), 592476268, 7.0));
        items.addItem(DoubleProperty.create(new ClassIdentifier("Nose"), 592474723, 0.0));
        items.addItem(DoubleProperty.create(new ClassIdentifier("ShdN"), 592474723, 0.0));
        items.addItem(BooleanProperty.create(new ClassIdentifier("AntA"), false));
        items.addItem(ShapeCurves.create("TrnS"));
        items.addItem(DoubleProperty.create(new ClassIdentifier("Inpr"), 592474723, 50.0));

        switch (EFFECT_KEYS.indexOf(eventId)) {
            case 2: {
                items.addItem(new EnumDescriptor(new ClassIdentifier("glwS"),
                        new ClassIdentifier("IGSr"),
                        new ClassIdentifier("SrcE")));
                break;
            }

            case 3: {
                break;
            }

            default: {
                throw new ImageFormatException(StringHelper.concatAll(new String[]{"Unknown glow-like descriptor ", eventId}));
            }
        }

        return new ClassDescriptor(
                new ClassIdentifier(eventId),
                new ClassIdentifier(eventId),
                "\u0000",
                items.toArray(new DescriptorEntry[0])
        );
    }

    static ListDescriptor createDropShadowList() {
        ListDescriptor result = new ListDescriptor(new ClassIdentifier("dropShadowMulti"));
        result.setItems(new DescriptorEntry[]{createShadowDescriptor("DrSh")});
        return result;
    }

    static DescriptorEntry createOuterGlow() {
        return createGlowDescriptor("OrGl");
    }

    static ListDescriptor createInnerShadowList() {
        ListDescriptor result = new ListDescriptor(new ClassIdentifier("innerShadowMulti"));
        result.setItems(new DescriptorEntry[]{createShadowDescriptor("IrSh")});
        return result;
    }

    static ListDescriptor createGradientFillList() {
        ListDescriptor result = new ListDescriptor(new ClassIdentifier("gradientFillMulti"));
        result.setItems(new DescriptorEntry[]{createGradientFill()});
        return result;
    }

    public static Watch createDefault() {
        Watch watch = new Watch();
        DoubleProperty scale = DoubleProperty.create(new ClassIdentifier("Scl "), 592474723, 100.0);
        BooleanProperty masterSwitch = BooleanProperty.create(new ClassIdentifier("masterFXSwitch"), true);
        ObjectList<DescriptorEntry> items = new ObjectList<>();
        items.addItem(scale);
        items.addItem(masterSwitch);
        items.addItem(createDropShadowList());
        items.addItem(createInnerShadowList());
        items.addItem(createOuterGlow());
        items.addItem(createGradientFillList());
        items.addItem(createStrokeList());
        items.addItem(createInnerGlow());
        items.addItem(createBevelEmboss());
        items.addItem(createSatin());
        watch.descriptors = items;
        return watch;
    }

    private static DescriptorEntry createSatin() {
        ObjectList<DescriptorEntry> items = createCommonItems();
        items.addRange(SystemArray.asList(new DescriptorEntry[]{PsdColorDescriptors.createColor((byte) 0, (byte) 0, (byte) 0), BooleanProperty.create(new ClassIdentifier("AntA"), true),
                BooleanProperty.create(new ClassIdentifier("Invr"), true),
                DoubleProperty.create(new ClassIdentifier("lagl"), 591490663, 90.0), DoubleProperty.create(new ClassIdentifier("Dstn"), 592476268, 50.0),
                DoubleProperty.create(new ClassIdentifier("blur"), 592476268, 80.0), ShapeCurves.create("MpgS")}));
        return new ClassDescriptor(new ClassIdentifier("ChFX"),
                new ClassIdentifier("ChFX"), "\u0000",
                items.toArray(new DescriptorEntry[0]));
    }

    private static ClassDescriptor createBevelEmboss() {
        return new ClassDescriptor(
                new ClassIdentifier("ebbl"),
                new ClassIdentifier("ebbl"), "\u0000",
                new DescriptorEntry[]{BooleanProperty.create(new ClassIdentifier("enab"), false), BooleanProperty.create(new ClassIdentifier("present"), false),
                        BooleanProperty.create(new ClassIdentifier("showInDialog"), true),
                        new EnumDescriptor(new ClassIdentifier("hglM"), new ClassIdentifier("BlnM"), new ClassIdentifier("Scrn")),
                        new ClassDescriptor(new ClassIdentifier("hglC"), new ClassIdentifier("RGBC"), "\u0000",
                                new DescriptorEntry[]{DoubleItem.create(new ClassIdentifier("Rd  "), 255.0),
                                        DoubleItem.create(new ClassIdentifier("Grn "), 255.0), DoubleItem.create(new ClassIdentifier("Bl  "), 255.0)
                                }),
                        DoubleProperty.create(new ClassIdentifier("hglO"), 592474723, 50.0), new EnumDescriptor(new ClassIdentifier("sdwM"), new ClassIdentifier("BlnM"), new ClassIdentifier("Mltp")), new ClassDescriptor(new ClassIdentifier("sdwC"), new ClassIdentifier("RGBC"), "\u0000",
                        new DescriptorEntry[]{DoubleItem.create(new ClassIdentifier("Rd  "), 0.0), DoubleItem.create(new ClassIdentifier("Grn "), 0.0), DoubleItem.create(new ClassIdentifier("Bl  "), 0.0)
                        }), DoubleProperty.create(new ClassIdentifier("sdwO"), 592474723, 50.0), new EnumDescriptor(new ClassIdentifier("bvlT"), new ClassIdentifier("bvlT"), new ClassIdentifier("SfBL")), new EnumDescriptor(new ClassIdentifier("bvlS"), new ClassIdentifier("BESl"), new ClassIdentifier("InrB")), BooleanProperty.create(new ClassIdentifier("uglg"), true),
                        DoubleProperty.create(new ClassIdentifier("lagl"), 591490663, 90.0),
                        DoubleProperty.create(new ClassIdentifier("Lald"), 591490663, 30.0), DoubleProperty.create(new ClassIdentifier("srgR"), 592474723, 100.0), DoubleProperty.create(new ClassIdentifier("blur"), 592476268, 7.0), new EnumDescriptor(new ClassIdentifier("bvlD"), new ClassIdentifier("BESs"), new ClassIdentifier("In  ")), ShapeCurves.create("TrnS"), BooleanProperty.create(new ClassIdentifier("antialiasGloss"), false),
                        DoubleProperty.create(new ClassIdentifier("Sftn"), 592476268, 0.0), BooleanProperty.create(new ClassIdentifier("useShape"), false), BooleanProperty.create(new ClassIdentifier("useTexture"), false)
                });
    }

    private static DescriptorEntry createInnerGlow() {
        return createGlowDescriptor("IrGl");
    }

    private static ListDescriptor createStrokeList() {
        ObjectList<DescriptorEntry> items = createCommonItems();
        ObjectList<DescriptorEntry> itemsList = new ObjectList<>();
        itemsList.addItem(new EnumDescriptor(new ClassIdentifier("Styl"),
                new ClassIdentifier("FStl"),
                new ClassIdentifier("InsF")));
        itemsList.addItem(new EnumDescriptor(new ClassIdentifier("PntT"),
                new ClassIdentifier("FrFl"),
                new ClassIdentifier("SClr")));
        itemsList.addItem(DoubleProperty.create(new ClassIdentifier("Sz  "), 592476268, 1.0));
        itemsList.addItem(PsdColorDescriptors.createColor((byte) 0, (byte) 0, (byte) 0));
        itemsList.addItem(BooleanProperty.create(new ClassIdentifier("overprint"), false));
        items.addRange(itemsList);
        ClassDescriptor subItem = new ClassDescriptor(new ClassIdentifier("VlLs"),
                new ClassIdentifier("FrFX"), "\u0000",
                items.toArray(new DescriptorEntry[0]));
        ListDescriptor result = new ListDescriptor(new ClassIdentifier("frameFXMulti"));
        result.setItems(new DescriptorEntry[]{subItem});
        return result;
    }

    public void updateEffects() {
        Iterator iterator = this.effects.getEnumerator();
        while (iterator.hasNext()) {
            ((EffectRenderer) iterator.next()).update();
        }
    }

    public void attach(Layer image) {
        this.source = image;
        RasterImage format = (RasterImage) image.getContainer();
        int pixelCount = format.getWidth() * format.getHeight();

        if (noise == null) {
            noise = new byte[pixelCount];

            // One random byte per pixel.
            for (int i = 0; i < noise.length; i++) {
                noise[i] = (byte) ((byte) RandomGenerator.getInstance().next() & 255);
            }
        }

        if (fillColors == null) {
            fillColors = new int[format.getWidth() * format.getHeight()];

            for (int i = 0; i < pixelCount; i++) {
                fillColors[i] = 16777215;
            }
        }
    }

    public void addDescriptor(DescriptorEntry entry) {
        this.descriptors.addItem(entry);
    }

    public void removeDescriptor(String key) {
        int len = this.descriptors.size();

        for (int i = 0; i < len; i++) {
            if (StringHelper.equalsOrdinal(this.descriptors.get_Item(i).getKey().getName(), key)) {
                this.descriptors.removeAt(i);
                break;
            }
        }
    }

    public DescriptorEntry findDescriptor(String key) {
        int len = this.descriptors.size();

        for (int i = 0; i < len; i++) {
            DescriptorEntry result = this.descriptors.get_Item(i);

            if (StringHelper.equalsOrdinal(result.getKey().getName(), key)) {
                return result;
            }
        }

        return null;
    }

    public EffectRenderer findEffect(int taskType) {
        int len = this.effects.size();

        for (int i = 0; i < len; i++) {
            EffectRenderer result = this.effects.get_Item(i);
            if (result.getType() == taskType) return result;
        }

        return null;
    }
}
