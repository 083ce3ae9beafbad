/*
 * Renders a gradient overlay layer effect and keeps its settings in step with a class descriptor.
 * The constructor and loadDescriptor read the enable flags, blend mode and opacity from known
 * keys, and hand the gradient settings to a ModuleContext through PsdColorDescriptors.
 * updateDescriptor writes those same fields and the context back into the descriptor in place. A
 * ChangeHandler subscribed to the context's changedEvent calls updateDescriptor, so context
 * changes flow back into the descriptor. applyEffect renders the context's gradient over the
 * overlap of the target and image source bounds, keeping the target's alpha.
 */
package com.belvovio.metadata.internal.c.a.i.internal.layerEffects;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.common.api.imaging.internal.animation.Canvas;
import com.belvovio.metadata.internal.c.a.i.internal.animation.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.i.internal.animation.DescriptorEntry;
import com.belvovio.metadata.internal.common.api.imaging.internal.arrays.Band;
import com.belvovio.metadata.internal.common.api.imaging.internal.colordata.GradientRenderer;
import com.belvovio.metadata.internal.common.api.imaging.internal.colordata.ModuleContext;
import com.belvovio.metadata.internal.photoshop.colordata.PsdColorDescriptors;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.BooleanProperty;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ClassDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.DoubleProperty;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.EnumDescriptor;
import com.belvovio.metadata.internal.common.api.imaging.internal.events.WeakEventHandler;
import com.belvovio.metadata.internal.common.api.imaging.internal.layers.ImageSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.common.api.imaging.internal.tiles.PixelBuffer;
import com.belvovio.metadata.internal.common.api.imaging.internal.tuples.Pair;
import com.belvovio.metadata.internal.common.api.imaging.system.collections.Generic.ObjectList;

public class GradientOverlayEffect implements EffectRenderer {
    /**
     * The descriptor that loadDescriptor reads and updateDescriptor edits in place; updates only
     * touch entries it already contains.
     */
    private ClassDescriptor descriptor;
    private boolean enabled;
    private boolean present;
    private boolean showInDialog;
    /**
     * Holds the blend mode code that toBlendModeCode derives from the "Md  " entry, and getColor
     * returns it as is.
     */
    private long colorValue;
    /**
     * Opacity from 0 to 255 held in a signed byte, so readers mask it with 0xFF before doing
     * arithmetic.
     */
    private byte alpha;
    private ModuleContext context;
    /**
     * Position in this map is the case number in both loadDescriptor and updateDescriptor, so both
     * switches depend on this order.
     */
    public static final StringIndexMap effectKeys = new StringIndexMap("enab", "present", "showInDialog", "Md  ", "Opct");

    /**
     * enabled is set to true before loading, so it stays true when the descriptor has no "enab"
     * entry. The handler is subscribed before loadDescriptor, so any change event the context
     * raises from then on triggers updateDescriptor.
     */
    public GradientOverlayEffect(DescriptorEntry descriptor) {
        this.enabled = true;
        this.descriptor = (ClassDescriptor)descriptor;
        this.context = new ModuleContext();
        this.context.changedEvent.add(new ChangeHandler(this));
        loadDescriptor(descriptor);
    }

    public final ModuleContext getContext() {
        return this.context;
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    @Override
    public final long getColor() {
        return this.colorValue;
    }

    @Override
    public final byte getAlpha() {
        return this.alpha;
    }

    @Override
    public final int getTypeId() {
        return 3;
    }

    @Override
    public final Pair<int[], Rectangle2> applyEffect(int[] target, Canvas canvas, Rectangle2 targetBounds, Point2 targetOrigin, Point2 imageSourcePoint, ImageSource imageSource) {
        // Sized to the whole image source, but only the first intersection-width times
        // intersection-height slots are written, using the intersection's width as the row stride.
        int[] colors = new int[imageSource.getWidth() * imageSource.getHeight()];
        Rectangle2 intersection = Rectangle2.intersect(targetBounds, new Rectangle2(imageSource.getLeft(), imageSource.getTop(), imageSource.getWidth(), imageSource.getHeight()));
        // With no overlap, the target array and bounds are returned unchanged and no buffer is
        // created.
        if (intersection.isEmpty())
            return new Pair(target, targetBounds);
        PixelBuffer buffer = new PixelBuffer(imageSource, targetBounds.getWidth(), targetBounds.getHeight());
        try {
            // The gradient spans either the layer's bounds or the target's bounds, as the context
            // selects, which changes where its start and end fall.
            Rectangle2 bounds = this.context.useLayerBounds() ? imageSource.getBounds() : targetBounds;
            GradientRenderer renderer = new GradientRenderer(buffer, bounds, this.context);
            renderer.render(bounds);
            // keep the target's alpha and take the rendered gradient's RGB
            for (int i = intersection.getLeft(); i < intersection.getRight(); i++) {
                // sx and sy index the target and the buffer, and dx the output. Example: with
                // target left 10, top 5, width 20 and intersection left 12, top 5, width 8, pixel
                // (14, 7) reads target[4 + 2*20] = target[44] and writes colors[2 + 2*8] =
                // colors[18].
                int sx = i - targetBounds.getLeft();
                int dx = i - intersection.getLeft();
                for (int y = intersection.getTop(); y < intersection.getBottom(); y++) {
                    int sy = y - targetBounds.getTop();
                    int argb = buffer.getPixel(sx, sy).toArgb();
                    int a8 = (target[sx + sy * targetBounds.getWidth()] >> 24) & 0xFF;
                    int r8 = (argb >> 16) & 0xFF;
                    int g8 = (argb >> 8) & 0xFF;
                    int b8 = argb & 0xFF;
                    colors[dx + (y - intersection.getTop()) * intersection.getWidth()] = a8 << 24 | r8 << 16 | g8 << 8 | b8;
                }
            }
        } finally {
            // Runs even if rendering throws, so the buffer is released on every path.
            buffer.dispose();
        }
        return new Pair(colors, intersection);
    }

    /**
     * Writes the fields back into the matching entries of the stored descriptor, then has
     * PsdColorDescriptors write the context's gradient settings into it. Entries missing from the
     * descriptor are not added.
     */
    @Override
    public final void updateDescriptor() {
        for (DescriptorEntry descriptorEntry : this.descriptor.getItems()) {
            String key = descriptorEntry.getKey().getName();
            switch (effectKeys.indexOf(key)) {
                case 0:
                    ((BooleanProperty)descriptorEntry).setValue(this.enabled);
                    break;
                case 1:
                    ((BooleanProperty)descriptorEntry).setValue(this.present);
                    break;
                case 2:
                    ((BooleanProperty)descriptorEntry).setValue(this.showInDialog);
                    break;
                case 3:
                    ((EnumDescriptor)descriptorEntry).setEnumName(new ClassIdentifier(PsdColorDescriptors.toBlendModeName(this.colorValue)));
                    break;
                // Converts the byte back to a percentage: alpha 128 gives 100 * 128 / 255, about
                // 50.2.
                case 4:
                    ((DoubleProperty)descriptorEntry).setValue(100.0D * ((this.alpha & 0xFF) / 255.0D));
                    break;
            }
        }
        PsdColorDescriptors.writeGradientDescriptor(this.context, this.descriptor);
    }

    public final void loadDescriptor(DescriptorEntry descriptor) {
        this.descriptor = (ClassDescriptor)descriptor;
        for (DescriptorEntry descriptorEntry : this.descriptor.getItems()) {
            String key = descriptorEntry.getKey().getName();
            switch (effectKeys.indexOf(key)) {
                case 0:
                    this.enabled = ((BooleanProperty)descriptorEntry).getValue();
                    break;
                case 1:
                    this.present = ((BooleanProperty)descriptorEntry).getValue();
                    break;
                case 2:
                    this.showInDialog = ((BooleanProperty)descriptorEntry).getValue();
                    break;
                case 3:
                    this.colorValue = PsdColorDescriptors.toBlendModeCode((EnumDescriptor)descriptorEntry);
                    break;
                case 4:
                    // Scales a 0 to 100 percentage to a byte, adding 0.5 before conversion: 50
                    // gives 127.5 + 0.5 = 128.0.
                    this.alpha = ObjectConverter.doubleToUnsignedByte(((DoubleProperty)descriptorEntry).getValue() * 2.55D + 0.5D);
                    break;
            }
        }
        // Runs after the key loop, so the context is loaded from the same descriptor just stored
        // in the field.
        PsdColorDescriptors.readGradientDescriptor(this.context, descriptor);
    }

    /**
     * The six entries listed here are followed by the ModuleContext default entries; opacity
     * starts at 100 and all three flags at true.
     */
    public static ClassDescriptor createDefaultDescriptor() {
        BooleanProperty booleanProperty1 = new BooleanProperty(new ClassIdentifier("enab"));
        booleanProperty1.setValue(true);
        BooleanProperty booleanProperty2 = new BooleanProperty(new ClassIdentifier("present"));
        booleanProperty2.setValue(true);
        BooleanProperty booleanProperty3 = new BooleanProperty(new ClassIdentifier("showInDialog"));
        booleanProperty3.setValue(true);
        EnumDescriptor enumDescriptor = new EnumDescriptor(new ClassIdentifier("Md  "), new ClassIdentifier("BlnM"), new ClassIdentifier(PsdColorDescriptors.toBlendModeName(1852797549L)));
        ClassDescriptor classDescriptor = PsdColorDescriptors.createRgbColorDescriptor((byte)0, (byte)0, (byte)0);
        DoubleProperty doubleProperty = new DoubleProperty(new ClassIdentifier("Opct"));
        doubleProperty.setValue(100.0D);
        ObjectList<DescriptorEntry> objectList = new ObjectList();
        objectList.addItem(booleanProperty1);
        objectList.addItem(booleanProperty2);
        objectList.addItem(booleanProperty3);
        objectList.addItem(enumDescriptor);
        objectList.addItem(classDescriptor);
        objectList.addItem(doubleProperty);
        objectList.addRange(ModuleContext.createDefaultEntries());
        return new ClassDescriptor(new ClassIdentifier("GrFl"), new ClassIdentifier("GrFl"), "\000", objectList.<DescriptorEntry>toArray(new DescriptorEntry[0]));
    }

    /**
     * Passes the effect to the base as its owner; onEvent receives it as target and rewrites its
     * descriptor, so each change event from the context is mirrored into the descriptor.
     */
    private static final class ChangeHandler extends WeakEventHandler<GradientOverlayEffect, Band> {
        public ChangeHandler(GradientOverlayEffect owner) {
            super(owner);
        }

        @Override
        protected void onEvent(GradientOverlayEffect target, Object sender, Band args) {
            target.updateDescriptor();
        }
    }
}
