/*
 * Holds an editable gradient (name, gradient type, interpolation value, color stops and
 * transparency stops) and moves it between fields and a "Grad" descriptor. fromDescriptor reads
 * the five known items into fields and keeps the source descriptor. updateDescriptor later writes
 * the fields back into that same descriptor in place, while toDescriptor and writeTo build a fresh
 * five-item layout. Color stops go through ColorStop.parse and ColorStop.toDescriptor,
 * transparency stops through GradientStop. Both stop lists must be non-null before any write,
 * since they are converted to arrays.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.gradient;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.arrays.ByteBuffer2;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ResourceName;
import com.belvovio.metadata.internal.c.a.cd.internal.fill.Configurable;
import com.belvovio.metadata.internal.c.a.cd.internal.fill.ColorStopSpec;
import com.belvovio.metadata.internal.serialization.records.ArrayItem;
import com.belvovio.metadata.internal.serialization.records.CompositeItem;
import com.belvovio.metadata.internal.serialization.records.DescriptorEntry;
import com.belvovio.metadata.internal.serialization.records.DoubleItem;
import com.belvovio.metadata.internal.serialization.records.StringRecord;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class GradientFill2
{
    /**
     * Its index order, name first and transparency stops last, is what the switches in
     * fromDescriptor and updateDescriptor depend on.
     */
    public static final KeywordTable keys;
    /**
     * The record that updateDescriptor edits in place; after fromDescriptor it is the caller's own
     * object, so those edits are visible to whoever holds it.
     */
    private CompositeItem descriptor;
    private List<ColorStop> colorStops;
    private List<GradientStop> transparencyStops;
    private String name;
    private double interpolation;
    private String gradientType;
    
    /**
     * Only gradientType and descriptor are set here; name and both stop lists stay null and
     * interpolation stays 0.0, even though the placeholder descriptor carries its own name and
     * 4096.0.
     */
    public GradientFill2() {
        this.gradientType = "CstS";
        this.descriptor = (CompositeItem)createDescriptor("Empty\0", this.gradientType, 4096.0, new ColorStopSpec[0], new Configurable[0]);
    }
    
    public static GradientFill2 fromDescriptor(final CompositeItem descriptor) {
        // Starts from the default instance, so any of the five items missing from the descriptor
        // keeps that default: type "CstS", interpolation 0.0, and a null name or stop list.
        final GradientFill2 result = new GradientFill2();
        for (final DescriptorItem o : descriptor.getItems()) {
            final String key = o.getKey().getValue();
            // Unknown keys are skipped; a known key whose item has a different record type fails
            // its cast with ClassCastException.
            switch (keys.indexOf(key)) {
                case 0: {
                    result.name = ((StringRecord)o).getValue();
                    continue;
                }
                case 1: {
                    result.gradientType = ((DescriptorEntry)o).getValueName().getValue();
                    continue;
                }
                case 2: {
                    result.interpolation = ((DoubleItem)o).getValue();
                    continue;
                }
                case 3: {
                    final ArrayItem array = (ArrayItem)o;
                    // A new list is made per array, so a repeated "Clrs" item replaces the stops
                    // read earlier rather than appending to them.
                    result.colorStops = new List<ColorStop>();
                    for (final DescriptorItem item2 : array.getItems()) {
                        result.colorStops.addItem(ColorStop.parse((CompositeItem)item2));
                    }
                    continue;
                }
                case 4: {
                    final ArrayItem array = (ArrayItem)o;
                    result.transparencyStops = new List<GradientStop>();
                    for (final DescriptorItem item2 : array.getItems()) {
                        result.transparencyStops.addItem(GradientStop.fromResources((CompositeItem)item2));
                    }
                    continue;
                }
            }
        }
        // Assigned last, replacing the placeholder that the constructor built.
        result.descriptor = descriptor;
        return result;
    }
    
    public static CompositeItem createDefaultDescriptor() {
        // Builds a fixed two-stop gradient: black at location 0 to white at 4096 for color,
        // opacity 100 at 0 to 50 at 4096 for transparency, with interpolation 0.0 and type "CstS".
        final ByteBuffer2 uniqueName = ByteBuffer2.createUniqueName();
        return new CompositeItem(new ResourceName("Grad"), new ResourceName("Grdn"), "Gradient\0", new DescriptorItem[] { StringRecord.create(new ResourceName("Nm  "), uniqueName.toString()), new DescriptorEntry(new ResourceName("GrdF"), new ResourceName("GrdF"), new ResourceName("CstS")), DoubleItem.create(new ResourceName("Intr"), 0.0), ArrayItem.create(new ResourceName("Clrs"), new DescriptorItem[] { ColorStop.toDescriptor(Color.getBlack(), 0), ColorStop.toDescriptor(Color.getWhite(), 4096) }), ArrayItem.create(new ResourceName("Trns"), new DescriptorItem[] { GradientStop.createResource(100.0, 0), GradientStop.createResource(50.0, 4096) }) });
    }
    
    public final List<ColorStop> getColorStops() {
        return this.colorStops;
    }
    
    /**
     * Stores the given list itself, so later changes made by the caller through that list are seen
     * here.
     */
    public final void setColorStops(final List<ColorStop> value) {
        this.colorStops = value;
    }
    
    public final List<GradientStop> getTransparencyStops() {
        return this.transparencyStops;
    }
    
    public final void setTransparencyStops(final List<GradientStop> value) {
        this.transparencyStops = value;
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final void setName(final String value) {
        this.name = value;
    }
    
    public final double getInterpolation() {
        return this.interpolation;
    }
    
    public final void setInterpolation(final double value) {
        this.interpolation = value;
    }
    
    public final String getGradientType() {
        return this.gradientType;
    }
    
    public final void setGradientType(final String value) {
        this.gradientType = value;
    }
    
    /**
     * Unlike writeTo, this keeps the descriptor's item list and order and overwrites only items
     * with known keys; unknown items stay and missing known items are not added.
     */
    public final void updateDescriptor() {
        if (this.descriptor == null) {
            return;
        }
        for (final DescriptorItem i : this.descriptor.getItems()) {
            final String key = i.getKey().getValue();
            switch (keys.indexOf(key)) {
                case 0: {
                    ((StringRecord)i).setValue(this.name);
                    continue;
                }
                case 1: {
                    ((DescriptorEntry)i).setValueName(new ResourceName(this.gradientType));
                    continue;
                }
                case 2: {
                    ((DoubleItem)i).setValue(this.interpolation);
                    continue;
                }
                case 3: {
                    // The existing array object is refilled, so it stays in place in the
                    // descriptor while all its items are replaced.
                    this.colorPropertyFrom((ArrayItem)i);
                    continue;
                }
                case 4: {
                    this.transparencyPropertyFrom((ArrayItem)i);
                    continue;
                }
            }
        }
    }
    
    /**
     * Items are written in the fixed order name, gradient type, interpolation, color stops,
     * transparency stops; toDescriptor and writeTo build the same layout from the fields.
     */
    public static DescriptorItem createDescriptor(final String name, final String gradientType, final double interpolation, final ColorStopSpec[] colorStops, final Configurable[] transparencyStops) {
        return new CompositeItem(new ResourceName("Grad"), new ResourceName("Grdn"), "Gradient\0", new DescriptorItem[] { StringRecord.create(new ResourceName("Nm  "), name), new DescriptorEntry(new ResourceName("GrdF"), new ResourceName("GrdF"), new ResourceName(gradientType)), DoubleItem.create(new ResourceName("Intr"), interpolation), buildColorProperty(colorStops), buildTransparencyProperty(transparencyStops) });
    }
    
    public final DescriptorItem toDescriptor() {
        return new CompositeItem(new ResourceName("Grad"), new ResourceName("Grdn"), "Gradient\0", new DescriptorItem[] { StringRecord.create(new ResourceName("Nm  "), this.name), new DescriptorEntry(new ResourceName("GrdF"), new ResourceName("GrdF"), new ResourceName(this.gradientType)), DoubleItem.create(new ResourceName("Intr"), this.interpolation), this.colorProperty(), this.transparencyProperty() });
    }
    
    /**
     * Replaces every item of the target, dropping any entries that the five fields do not cover.
     */
    public final void writeTo(final CompositeItem descriptor) {
        descriptor.setItems(new DescriptorItem[] { StringRecord.create(new ResourceName("Nm  "), this.name), new DescriptorEntry(new ResourceName("GrdF"), new ResourceName("GrdF"), new ResourceName(this.gradientType)), DoubleItem.create(new ResourceName("Intr"), this.interpolation), this.colorProperty(), this.transparencyProperty() });
    }
    
    protected static ArrayItem buildTransparencyProperty(final Configurable[] stops) {
        return fillTransparencyProperty(stops, null);
    }
    
    // Fills the given array item (or a new "Trns" item when null) with the stops
    private static ArrayItem fillTransparencyProperty(final Configurable[] stops, final ArrayItem layerField) {
        // With layerField null the result is a new "Trns" array; either way its previous items are
        // dropped and replaced by one record per stop, in stop order.
        final ArrayItem result = (layerField == null) ? new ArrayItem(new ResourceName("Trns")) : layerField;
        final List<DescriptorItem> items = new List<DescriptorItem>();
        for (final Configurable s : stops) {
            items.addItem(GradientStop.createResource(s.getOpacity(), s.getLocation(), s.getMidpoint()));
        }
        result.setItems(items.toArray(new DescriptorItem[0]));
        return result;
    }
    
    protected final ArrayItem transparencyProperty() {
        return this.transparencyPropertyFrom(null);
    }
    
    private ArrayItem transparencyPropertyFrom(final ArrayItem layerField) {
        // The GradientStop array is passed as Configurable values, from which opacity, location
        // and midpoint are read.
        return fillTransparencyProperty(this.getTransparencyStops().toArray(new GradientStop[0]), layerField);
    }
    
    protected static ArrayItem buildColorProperty(final ColorStopSpec[] stops) {
        return fillColorProperty(stops, null);
    }
    
    // Fills the given array item (or a new "Clrs" item when null) with the stops
    private static ArrayItem fillColorProperty(final ColorStopSpec[] stops, final ArrayItem layerField) {
        final ArrayItem result = (layerField == null) ? new ArrayItem(new ResourceName("Clrs")) : layerField;
        final List<DescriptorItem> items = new List<DescriptorItem>();
        for (final ColorStopSpec s : stops) {
            // The midpoint is kept but no type is passed, so every color stop written here gets
            // type 2, recorded as "UsrS", whatever type the ColorStop holds.
            items.addItem(ColorStop.toDescriptor(s.getColor(), s.getLocation(), s.getMidpoint()));
        }
        result.setItems(items.toArray(new DescriptorItem[0]));
        return result;
    }
    
    private ArrayItem colorProperty() {
        return this.colorPropertyFrom(null);
    }
    
    private ArrayItem colorPropertyFrom(final ArrayItem layerField) {
        return fillColorProperty(this.colorStops.toArray(new ColorStop[0]), layerField);
    }
    
    public final void setColorStops(final ColorStopSpec[] value) {
        // Each spec is copied into a fresh ColorStop with type 2 and its color copied into the
        // stop's own Color, so later edits to the specs do not reach this gradient; order is kept.
        final List<ColorStop> newStops = new List<ColorStop>(value.length);
        for (final ColorStopSpec s : value) {
            final ColorStop cs = new ColorStop();
            cs.setColor(s.getColor());
            cs.setLocation(s.getLocation());
            cs.setType(2);
            cs.setMidpoint(s.getMidpoint());
            newStops.addItem(cs);
        }
        this.colorStops = newStops;
    }
    
    /**
     * Copies each entry into a new GradientStop from its opacity, location and midpoint, keeping
     * order and replacing the whole list.
     */
    public final void setTransparencyStops(final Configurable[] value) {
        final List<GradientStop> newStops = new List<GradientStop>(value.length);
        for (final Configurable s : value) {
            final GradientStop gs = new GradientStop();
            gs.setOpacity(s.getOpacity());
            gs.setLocation(s.getLocation());
            gs.setMidpoint(s.getMidpoint());
            newStops.addItem(gs);
        }
        this.transparencyStops = newStops;
    }
    
    static {
        keys = new KeywordTable(new String[] { "Nm  ", "GrdF", "Intr", "Clrs", "Trns" });
    }
}
