/*
 * Holds a gradient's name, style, interpolation and its colour and opacity stop lists, and
 * converts between them and a "Grad" class descriptor with the keys "Nm  ", "GrdF", "Intr", "Clrs"
 * and "Trns". fromDescriptor fills the fields from an existing descriptor. toDescriptor and
 * applyTo write the fields back out in that fixed key order: the first builds a new descriptor,
 * the second replaces the items of a given one. Stop lists become descriptor lists through shared
 * append helpers that accept any ColorSource or OpacitySource, so the static builders and the
 * instance fields go through the same conversion. The stop lists must be set before writing,
 * because the constructor leaves them null.
 */
package com.belvovio.metadata.internal.c.a.i.internal.layerEffects;

import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.c.a.i.internal.animation.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.i.internal.animation.DescriptorEntry;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteString;
import com.belvovio.metadata.internal.common.api.imaging.internal.colordata.OpacitySource;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ClassDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.DoubleItem;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.EnumDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ListDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.StringItem;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.ColorSource;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.common.api.imaging.system.collections.Generic.ObjectList;

public class GradientFill {
    private String name;
    private String style;
    private double interpolation;
    /**
     * The descriptor this object came from: fromDescriptor stores the caller's descriptor here,
     * while the constructor stores a freshly built placeholder; toDescriptor and applyTo do not
     * read it.
     */
    private ClassDescriptor descriptor;
    private ObjectList<ColorFill> colorStops;
    private ObjectList<OpacityStop> opacityStops;

    /**
     * A key's position in this map is its case number in fromDescriptor's switch: 0 is the name, 1
     * the style enum, 2 the interpolation, 3 the colour list and 4 the opacity list, so reordering
     * these strings remaps the fields.
     */
    public static final StringIndexMap gradientKeys = new StringIndexMap("Nm  ", "GrdF", "Intr", "Clrs", "Trns");

    /**
     * Leaves name, colorStops and opacityStops null and interpolation at 0.0; the placeholder
     * descriptor uses the name "Empty\0", interpolation 4096.0 and empty stop arrays, but none of
     * those values are copied into the fields.
     */
    public GradientFill() {
        style = "CstS";
        descriptor = (ClassDescriptor)buildDescriptor("Empty\0", style, 4096.0D, new ColorSource[0], new OpacitySource[0]);
    }

    /**
     * Starts from the constructor's defaults and overwrites only the fields whose keys appear, so
     * a descriptor without a "Clrs" entry leaves colorStops null. Each matched entry is cast to
     * the type its key implies, and an entry of another type under one of these keys throws
     * ClassCastException. Keys outside the five match no case and are skipped.
     */
    public static GradientFill fromDescriptor(ClassDescriptor descriptor) {
        GradientFill gradientFill = new GradientFill();
        for (DescriptorEntry key : descriptor.getItems()) {
            String name;
            switch (gradientKeys.indexOf(name = key.getKey().getName())) {
                case 0:
                    gradientFill.name = ((StringItem) key).getValue();
                    continue;
                case 1:
                    gradientFill.style = ((EnumDescriptor) key).getEnumName().getName();
                    continue;
                case 2:
                    gradientFill.interpolation = ((DoubleItem) key).getValue();
                    continue;
                case 3:
                    ListDescriptor listDescriptor = (ListDescriptor) key;
                    // A fresh list is made for each "Clrs" entry, so a duplicate key keeps only
                    // the last list rather than merging them; each item must be a ClassDescriptor
                    // for ColorFill.read.
                    gradientFill.colorStops = new ObjectList<ColorFill>();
                    for (DescriptorEntry item : listDescriptor.getItems())
                        gradientFill.colorStops.addItem(ColorFill.read((ClassDescriptor)item));
                    continue;
                case 4:
                    listDescriptor = (ListDescriptor) key;
                    gradientFill.opacityStops = new ObjectList<OpacityStop>();
                    for (DescriptorEntry item : listDescriptor.getItems())
                        gradientFill.opacityStops.addItem(OpacityStop.fromDescriptor((ClassDescriptor)item));
                    continue;
            }
        }
        // Replaces the constructor's placeholder so the object keeps a reference to the descriptor
        // it was parsed from.
        gradientFill.descriptor = descriptor;
        return gradientFill;
    }

    /**
     * Default gradient with two colour stops at locations 0 and 4096 and two opacity stops of 100 at
     * 0 and 4096, each opacity stop taking midpoint 50 from createStop. Its interpolation is
     * 0, unlike the constructor's 4096.
     */
    public static ClassDescriptor createDefaultGradientDescriptor() {
        String prefix = ByteString.create().toString();
        return new ClassDescriptor(
                new ClassIdentifier("Grad"), new ClassIdentifier("Grdn"), "Gradient\0", new DescriptorEntry[] {
                StringItem.create(new ClassIdentifier("Nm  "), prefix),
                new EnumDescriptor(new ClassIdentifier("GrdF"), new ClassIdentifier("GrdF"), new ClassIdentifier("CstS")),
                DoubleItem.create(new ClassIdentifier("Intr"), 0.0D),
                ListDescriptor.create(new ClassIdentifier("Clrs"), new DescriptorEntry[] {
                        ColorFill.createDescriptor(Color2.gradientStartColor(), 0),
                        ColorFill.createDescriptor(Color2.gradientEndColor(), 4096)
                }),
                ListDescriptor.create(new ClassIdentifier("Trns"), new DescriptorEntry[] {
                        OpacityStop.createStop(100.0D, 0),
                        OpacityStop.createStop(100.0D, 4096)
                })
        });
    }

    public final ObjectList<ColorFill> getColorStops() {
        return this.colorStops;
    }

    public final void setColorStops(ObjectList<ColorFill> value) {
        this.colorStops = value;
    }

    public final ObjectList<OpacityStop> getOpacityStops() {
        return this.opacityStops;
    }

    public final void setOpacityStops(ObjectList<OpacityStop> value) {
        this.opacityStops = value;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final void setInterpolation(double interpolation) {
        this.interpolation = interpolation;
    }

    public final void setStyle(String value) {
        this.style = value;
    }

    /**
     * Builds a full gradient descriptor straight from source arrays without creating a
     * GradientFill; the constructor calls it with empty arrays, which yields empty "Clrs" and
     * "Trns" lists.
     */
    public static DescriptorEntry buildDescriptor(String name, String style, double interpolation, ColorSource[] colorDescriptors, OpacitySource[] opacityDescriptors) {
        return new ClassDescriptor(
                new ClassIdentifier("Grad"), new ClassIdentifier("Grdn"), "Gradient\0", new DescriptorEntry[] {
                StringItem.create(new ClassIdentifier("Nm  "), name),
                new EnumDescriptor(new ClassIdentifier("GrdF"), new ClassIdentifier("GrdF"), new ClassIdentifier(style)),
                DoubleItem.create(new ClassIdentifier("Intr"), interpolation),
                buildColorStops(colorDescriptors),
                buildOpacityStops(opacityDescriptors)
        });
    }

    /**
     * Requires colorStops and opacityStops to be non-null, since both list builders call toArray
     * on them; each call creates new descriptor objects rather than editing the stored descriptor
     * field.
     */
    public final DescriptorEntry toDescriptor() {
        return new ClassDescriptor(
                new ClassIdentifier("Grad"), new ClassIdentifier("Grdn"), "Gradient\0", new DescriptorEntry[] {
                StringItem.create(new ClassIdentifier("Nm  "), this.name),
                new EnumDescriptor(new ClassIdentifier("GrdF"), new ClassIdentifier("GrdF"), new ClassIdentifier(this.style)),
                DoubleItem.create(new ClassIdentifier("Intr"), this.interpolation),
                buildColorElement(),
                buildOpacityElement()
        });
    }

    /**
     * Writes the same five entries as toDescriptor, but into the caller's descriptor, discarding
     * whatever items it held and keeping its own class identifiers.
     */
    public final void applyTo(ClassDescriptor classDescriptor) {
        classDescriptor.setItems(new DescriptorEntry[] {
                StringItem.create(new ClassIdentifier("Nm  "), this.name),
                new EnumDescriptor(new ClassIdentifier("GrdF"), new ClassIdentifier("GrdF"), new ClassIdentifier(this.style)),
                DoubleItem.create(new ClassIdentifier("Intr"), this.interpolation),
                buildColorElement(),
                buildOpacityElement()
        });
    }

    protected static ListDescriptor buildOpacityStops(OpacitySource[] entries) {
        return appendOpacityStops(entries, null);
    }

    /**
     * Every caller here passes null, so a new list keyed "Trns" is made; when a list is given, its
     * items are replaced wholesale, not appended to. Each source becomes a new stop descriptor
     * carrying its opacity, location and midpoint.
     */
    private static ListDescriptor appendOpacityStops(OpacitySource[] entries, ListDescriptor listDescriptor) {
        ListDescriptor listDescriptor1 = (listDescriptor == null) ? new ListDescriptor(new ClassIdentifier("Trns")) : listDescriptor;
        ObjectList<DescriptorEntry> objectList = new ObjectList();
        for (OpacitySource opacityDescriptor : entries)
            objectList.addItem(OpacityStop.createOpacityStop(opacityDescriptor.getOpacity(), opacityDescriptor.getLocation(), opacityDescriptor.getMidpoint()));
        listDescriptor1.setItems(objectList.<DescriptorEntry>toArray(new DescriptorEntry[0]));
        return listDescriptor1;
    }

    protected final ListDescriptor buildOpacityElement() {
        return appendOpacityElement(null);
    }

    private ListDescriptor appendOpacityElement(ListDescriptor listDescriptor) {
        // OpacityStop implements OpacitySource, so this array goes to the static helper unchanged
        // and the instance and static paths share one conversion.
        OpacityStop[] array = this.opacityStops.toArray(new OpacityStop[0]);
        return appendOpacityStops(array, listDescriptor);
    }

    protected static ListDescriptor buildColorStops(ColorSource[] entries) {
        return appendColorStops(entries, null);
    }

    private static ListDescriptor appendColorStops(ColorSource[] entries, ListDescriptor listDescriptor) {
        // Same shape as appendOpacityStops, but keyed "Clrs", and it copies colour, location and
        // mode from each source.
        ListDescriptor listDescriptor1 = (listDescriptor == null) ? new ListDescriptor(new ClassIdentifier("Clrs")) : listDescriptor;
        ObjectList<DescriptorEntry> objectList = new ObjectList();
        for (ColorSource colorDescriptor : entries)
            objectList.addItem(ColorFill.createDescriptorWithMode(colorDescriptor.getColor(), colorDescriptor.getLocation(), colorDescriptor.getMode()));
        listDescriptor1.setItems(objectList.<DescriptorEntry>toArray(new DescriptorEntry[0]));
        return listDescriptor1;
    }

    private ListDescriptor buildColorElement() {
        return appendColorElement(null);
    }

    private ListDescriptor appendColorElement(ListDescriptor listDescriptor) {
        // A ColorFill[] is accepted as a ColorSource[], so the stored stops go through the same
        // conversion as the arguments of buildColorStops.
        ColorFill[] array = this.colorStops.toArray(new ColorFill[0]);
        return appendColorStops(array, listDescriptor);
    }

    /**
     * Builds a new list instead of editing the current one, so a list obtained earlier from
     * getColorStops is left untouched. Every new stop gets colour type 2 whatever the source held;
     * an empty array gives an empty list, which toDescriptor writes as an empty "Clrs" list.
     */
    public final void replaceColorStops(ColorSource[] gradientColors) {
        ObjectList<ColorFill> objectList = new ObjectList(gradientColors.length);
        for (ColorSource gradientColor : gradientColors) {
            ColorFill colorFill = new ColorFill();
            colorFill.setColor(gradientColor.getColor());
            colorFill.setLocation(gradientColor.getLocation());
            colorFill.setColorType(2);
            colorFill.setMode(gradientColor.getMode());
            objectList.addItem(colorFill);
        }
        this.colorStops = objectList;
    }

    /**
     * Copies opacity, location and midpoint into new OpacityStop objects and swaps in the new
     * list; nothing here subscribes to the new stops' change notifiers.
     */
    public final void replaceOpacityStops(OpacitySource[] stops) {
        ObjectList<OpacityStop> objectList = new ObjectList(stops.length);
        for (OpacitySource stop : stops) {
            OpacityStop opacityStop = new OpacityStop();
            opacityStop.setOpacity(stop.getOpacity());
            opacityStop.setLocation(stop.getLocation());
            opacityStop.setMidpoint(stop.getMidpoint());
            objectList.addItem(opacityStop);
        }
        this.opacityStops = objectList;
    }
}
