/*
 * Base type for one filter effect entry. It holds an enabled flag, an opacity and a blend-mode
 * code, reads them from a filterFX descriptor when constructed from one, and writes them back
 * through toDescriptor. Subclasses supply the display name and type id, and they extend
 * loadParameters and toDescriptor with their own Fltr block. The base constructor calls the
 * overridable loadParameters, so a subclass override runs before that subclass's own field
 * initializers and constructor body; an initializer added to a subclass field would overwrite the
 * loaded value. Rendering is handed to FilterProcessor with this object as the filter. copy,
 * copyAsObject and deepClone all return Object.clone results, which share the descriptor instance
 * with the original.
 */
package com.belvovio.metadata.internal.ported.imaging.psd.internal.filtereffects;

import com.belvovio.metadata.internal.ported.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.fillsettings.BlendModeReader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.common.IDeepCloneable;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.common.SystemArray;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.descriptors.BoolResource;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.descriptors.CompositeItem;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.descriptors.DescriptorEntry;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.descriptors.DoubleItem;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.descriptors.DoubleValueRecord;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.descriptors.IntItem;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.descriptors.StringRecord;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.rendering.FilterProcessor;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.resources.ResourceName;
import com.belvovio.metadata.internal.ported.imaging.psd.system.collections.Generic.List;

public abstract class FilterEffect implements IDeepCloneable, Cloneable {
    /**
     * Source descriptor for a loaded effect, or an empty filterFX item for a new one. toDescriptor
     * starts from its children, so entries this class does not model are carried into the output.
     */
    protected final CompositeItem descriptor;
    /**
     * Kept within 0..100 by setOpacity.
     */
    private double opacity;
    private boolean enabled;
    /**
     * Numeric blend-mode code. BlendModeReader converts it from the Md entry on load and back to a
     * name on save.
     */
    private long blendMode;

    public abstract String getDisplayName();

    public abstract int getTypeId();

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public final double getOpacity() {
        return opacity;
    }

    public final void setOpacity(double value) {
        // Both ends are inclusive: 0 and 100 pass, while -1 or 100.5 throw.
        if ((value < 0.0) || (value > 100.0)) {
            throw new ArgumentException("The opacity value must be between 0 and 100.");
        }
        opacity = value;
    }

    public final long getBlendMode() {
        return blendMode;
    }

    public final void setBlendMode(long value) {
        blendMode = value;
    }

    /**
     * Builds an empty filterFX descriptor instead of reading one, so loadParameters is not called.
     * A new effect starts enabled at opacity 100.
     */
    FilterEffect() {
        descriptor = new CompositeItem(
                new ResourceName(new byte[1]), new ResourceName("filterFX"), "\0", new DescriptorItem[0]);

        setOpacity(100.0);
        setEnabled(true);
        // The code is stored unchanged; toDescriptor turns it into a name through BlendModeReader.
        setBlendMode(1852797549L);
    }

    /**
     * Loading happens here, before any subclass constructor body runs.
     */
    FilterEffect(CompositeItem descriptor) {
        this.descriptor = descriptor;
        loadParameters();
    }

    public void applyToTarget(ColorTarget colorTarget) {
        FilterProcessor.applyToTarget(colorTarget, this);
    }

    public void applyToLayer(PsdLayer layer) {
        FilterProcessor.applyToLayer(layer, new FilterEffect[]{this});
    }

    /**
     * Reads enab at the top level and reads Opct and Md inside the blendOptions sub-descriptor.
     * The casts expect each entry to be present with that item type. Opacity goes through
     * setOpacity, so a stored value outside 0..100 throws ArgumentException during construction.
     */
    protected void loadParameters() {
        BoolResource enab = (BoolResource) DescriptorItem.findByKey(
                "enab", SystemArray.wrap(descriptor
                        .getItems()));
        CompositeItem blendOptions = (CompositeItem) DescriptorItem.findByKey(
                "blendOptions", SystemArray.wrap(descriptor.getItems()));
        DoubleValueRecord opct = (DoubleValueRecord) DescriptorItem.findByKey(
                "Opct", SystemArray.wrap(blendOptions.getItems()));
        DescriptorEntry md = (DescriptorEntry) DescriptorItem
                .findByKey("Md  ", SystemArray.wrap(blendOptions.getItems()));

        setEnabled(enab.getValue());
        setOpacity(opct.getValue());
        setBlendMode(BlendModeReader.getBlendModeCode(md));
    }

    /**
     * Copies the source descriptor's children and replaces or appends only the entries it owns, so
     * unknown entries are kept. Nm, blendOptions and enab come from current state, and filterID
     * comes from getTypeId. The result is a new CompositeItem built from the collected list.
     */
    public CompositeItem toDescriptor() {
        List<DescriptorItem> children = new List<DescriptorItem>(SystemArray.wrap(descriptor.getItems()));

        DescriptorItem.replaceOrAdd(new StringRecord(new ResourceName("Nm  "), getDisplayName()), children);
        DescriptorItem.replaceOrAdd(
                new CompositeItem(
                        new ResourceName("blendOptions"), new ResourceName("blendOptions"), "\0",
                        new DescriptorItem[]{
                                new DoubleValueRecord(
                                        new ResourceName("Opct"), getOpacity(), 592474723),
                                new DescriptorEntry(
                                        new ResourceName("Md  "), new ResourceName("BlnM"),
                                        new ResourceName(BlendModeReader.getBlendModeName(getBlendMode())))
                        }),
                children);
        DescriptorItem.replaceOrAdd(new BoolResource(new ResourceName("enab"), isEnabled()), children);

        BoolResource hasoptions = (BoolResource) DescriptorItem.findByKey(
                "hasoptions", SystemArray.wrap(descriptor
                        .getItems()));
        // An existing hasoptions item is reused so its value is preserved. Only when it is absent
        // is a fresh BoolResource built with that constructor's default.
        DescriptorItem.replaceOrAdd((hasoptions == null)
                        ? new BoolResource(new ResourceName("hasoptions"))
                        : hasoptions,
                children);

        // The FrgC block (class HSBC) and the BckC block (class RGBC, all components 255.0) are
        // written with these fixed values whatever the effect's state.
        DescriptorItem.replaceOrAdd(
                new CompositeItem(
                        new ResourceName("FrgC"), new ResourceName("HSBC"), "\0",
                        new DescriptorItem[]{
                                new DoubleValueRecord(
                                        new ResourceName("H   "), 214.0, 591490663),
                                new DoubleItem(new ResourceName("Strt"), 72.0),
                                new DoubleItem(new ResourceName("Brgh"), 86.77)
                        }),
                children);

        DescriptorItem.replaceOrAdd(
                new CompositeItem(
                        new ResourceName("BckC"), new ResourceName("RGBC"), "\0",
                        new DescriptorItem[]{
                                new DoubleItem(new ResourceName("Rd  "), 255.0),
                                new DoubleItem(new ResourceName("Grn "), 255.0),
                                new DoubleItem(new ResourceName("Bl  "), 255.0)
                        }),
                children);

        DescriptorItem.replaceOrAdd(new IntItem(new ResourceName("filterID"), getTypeId()), children);

        return new CompositeItem(
                new ResourceName(new byte[]{0}), new ResourceName("filterFX"), "\0",
                children.toArray(new DescriptorItem[0]));
    }

    public final FilterEffect copy() {
        return (FilterEffect) cloneSafely();
    }

    public final Object copyAsObject() {
        return cloneSafely();
    }

    /**
     * Object.clone cannot throw the checked exception here because the class implements Cloneable,
     * so the catch only rethrows unchecked to satisfy the compiler.
     */
    protected Object cloneSafely() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
