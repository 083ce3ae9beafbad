/*
 * Exposes a gradient fill's settings by forwarding every getter and setter to a GraphicsStateBase
 * delegate. It edits the color and opacity stop arrays by copying them into a list, changing the
 * list and writing the whole array back. Change notifications travel from the delegate (when the
 * fill is built from a GradientSettings resource) through ChildChangeHandler into notifyChanged2.
 * That method raises the public changed event and then the inherited notifyChanged. Stop removal
 * finds stops by value rather than identity and never empties either list, and
 * createDefaultProperties builds a default descriptor list without needing an instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.GradientSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.BooleanBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.EnumDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.IntDoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fills.GradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fills.GraphicsStateAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fills.GraphicsStateBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.GradientDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.ImageLayerSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.OffsetSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.SolidColorLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.MulticastEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.WeakOwnerHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GradientFill extends GradientBase implements GradientProperties {
    /**
     * Holds all gradient state; this class keeps no copy of its own, so every read reflects the
     * delegate's current values.
     */
    private final GraphicsStateBase delegate;

    public final MulticastEvent<ChangeEventArgs> changed = new MulticastEvent<ChangeEventArgs>();
    /**
     * Handler obtained from changed once at construction; notifyChanged2 dispatches through it to
     * raise the public event.
     */
    private final ChangeListener<ChangeEventArgs> changeNotifier = this.changed.createHandler();

    /**
     * Standalone fill backed by a new GradientBrush; unlike the resource constructor, it attaches
     * no handler to the delegate's changeSource.
     */
    public GradientFill() {
        this.delegate = new GradientBrush();
    }

    GradientFill(GradientSettings resource) {
        this.delegate = new GraphicsStateAdapter(resource);
        // Subscribing here makes changes reported by the adapter re-raise this fill's own
        // notifications through onChildChanged.
        this.delegate.changeSource.add(new ChildChangeHandler(this));
    }

    public static GradientFill create(GradientSettings resource) {
        return new GradientFill(resource);
    }

    @Override
    public final Color2 getStartColor() {
        return this.delegate.getStartColor();
    }

    @Override
    public final void setStartColor(Color2 value) {
        this.delegate.setStartColor(value);
    }

    @Override
    public final boolean isReversed() {
        return this.delegate.isReversed();
    }

    @Override
    public final void setReversed(boolean value) {
        this.delegate.setReversed(value);
    }

    @Override
    public final boolean isWrapped() {
        return this.delegate.isWrapped();
    }

    @Override
    public final void setWrapped(boolean value) {
        this.delegate.setWrapped(value);
    }

    @Override
    public final boolean isMirrored() {
        return this.delegate.isMirrored();
    }

    @Override
    public final void setMirrored(boolean value) {
        this.delegate.setMirrored(value);
    }

    @Override
    public final double getAngle() {
        return this.delegate.getAngle();
    }

    @Override
    public final void setAngle(double value) {
        this.delegate.setAngle(value);
    }

    @Override
    public final int getSteps() {
        return this.delegate.getSteps();
    }

    @Override
    public final void setSteps(int value) {
        this.delegate.setSteps(value);
    }

    @Override
    public final int getType() {
        return this.delegate.getType();
    }

    @Override
    public final void setType(int value) {
        this.delegate.setType(value);
    }

    @Override
    public final String getName() {
        return this.delegate.getName();
    }

    @Override
    public final void setName(String value) {
        this.delegate.setName(value);
    }

    @Override
    public final double getOffsetX() {
        return this.delegate.getOffsetX();
    }

    @Override
    public final void setOffsetX(double value) {
        this.delegate.setOffsetX(value);
    }

    @Override
    public final double getOffsetY() {
        return this.delegate.getOffsetY();
    }

    @Override
    public final void setOffsetY(double value) {
        this.delegate.setOffsetY(value);
    }

    /**
     * A single gradient fill reports a count of one.
     */
    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public final ColorStop[] getColorStops() {
        return this.delegate.getColorStops();
    }

    @Override
    public final void setColorStops(ColorStop[] value) {
        this.delegate.setColorStops(value);
    }

    @Override
    public final OpacityStop[] getStops() {
        return this.delegate.getStops();
    }

    @Override
    public final void setStops(OpacityStop[] value) {
        this.delegate.setStops(value);
    }

    /**
     * Builds eight descriptor items in fixed order: black RGB color, default gradient, angle 90,
     * gradient type from style key 0, reverse off, dither on, align off and default offsets. It
     * touches no instance, so it can be called before any fill exists.
     */
    public static ObjectList<DescriptorItem> createDefaultProperties() {
        ObjectList<DescriptorItem> items = new ObjectList<DescriptorItem>();
        items.addItem(LayerStyleMapper.createRgbColorSection((byte) 0x00, (byte) 0x00, (byte) 0x00));
        items.addItem(GradientDescriptor.createDefault());
        IntDoubleBlock angle = new IntDoubleBlock(new ClassIdentifier("Angl"));
        angle.setDoubleValue(90);
        items.addItem(angle);
        items.addItem(new EnumDescriptor(new ClassIdentifier("Type"), new ClassIdentifier("GrdT"),
                LayerStyleMapper.gradientStyleKey(0)));
        BooleanBlock reverse = new BooleanBlock(new ClassIdentifier("Rvrs"));
        reverse.setFlag(false);
        items.addItem(reverse);
        BooleanBlock dither = new BooleanBlock(new ClassIdentifier("Dthr"));
        dither.setFlag(true);
        items.addItem(dither);
        BooleanBlock align = new BooleanBlock(new ClassIdentifier("Algn"));
        align.setFlag(false);
        items.addItem(align);
        items.addItem(OffsetSettings.createDefault());
        return items;
    }

    /**
     * Appends a new stop (black, location 4096, midpoint 50, color type 2) to a copy of the
     * current stops and hands the delegate a complete replacement array. The stop is added to the
     * list before its setters run, which works because the list holds the same object. For
     * example, with three stops the delegate ends with four, the new one last.
     */
    public final GradientStop2 addColorStop() {
        SolidColorLayer descriptor = new SolidColorLayer();
        descriptor.setColorType(2);
        ColorStop[] stops = this.delegate.getColorStops();
        List<ColorStop> newStops = new ArrayList<ColorStop>();
        Collections.addAll(newStops, stops);

        GradientStop2 stop = new GradientStop2(descriptor);
        newStops.add(stop);
        stop.setColor(Color2.getBlack());
        stop.setLocation(4096);

        stop.setMidpoint(50);
        // Like the other stop operations, this one raises a change notification itself.
        this.delegate.setColorStops(newStops.toArray(new ColorStop[0]));
        this.notifyChanged2();

        return stop;
    }

    /**
     * Same copy-append-write pattern for opacity stops: the new stop gets offset 100, 4096 passed
     * to setColor and alpha 50. The delegate receives the array before listeners are notified.
     */
    public final GradientStop addTransparencyStop() {
        ImageLayerSettings descriptor = new ImageLayerSettings();

        OpacityStop[] stops = this.delegate.getStops();
        List<OpacityStop> newStops = new ArrayList<OpacityStop>();
        Collections.addAll(newStops, stops);

        GradientStop stop = new GradientStop(descriptor);
        newStops.add(stop);
        stop.setOffset(100);
        stop.setColor(4096);

        stop.setAlpha(50);
        this.delegate.setStops(newStops.toArray(new OpacityStop[0]));
        this.notifyChanged2();

        return stop;
    }

    /**
     * Removes the first stop equal in value to the argument, but throws ImageFormatException
     * instead if it is the only stop left. When nothing matches, no stop is removed, yet listeners
     * are still notified. For example, with stops [A, B], removing a value equal to A leaves [B],
     * and removing B next throws.
     */
    public final void removeTransparencyStop(OpacityStop value) {
        int index = this.indexOfTransparencyStop(value);
        if (index >= 0) {
            List<OpacityStop> newStops = new ArrayList<OpacityStop>();
            Collections.addAll(newStops, this.delegate.getStops());
            // The guard runs only after a match is found, so an unmatched value never throws, even
            // on a one-stop list.
            if (newStops.size() <= 1) {
                throw new ImageFormatException("You can't remove last transparency point");
            }
            newStops.remove(index);
            this.delegate.setStops(newStops.toArray(new OpacityStop[0]));
        }

        this.notifyChanged2();
    }

    /**
     * Mirrors removeTransparencyStop for color stops, matching on color, location and midpoint. It
     * likewise notifies even when nothing was removed and throws rather than leave zero color
     * stops.
     */
    public final void removeColorStop(ColorStop value) {
        int index = this.indexOfColorStop(value);
        if (index >= 0) {
            List<ColorStop> newStops = new ArrayList<ColorStop>();
            Collections.addAll(newStops, this.delegate.getColorStops());
            if (newStops.size() <= 1) {
                throw new ImageFormatException("You can't remove last color point");
            }
            newStops.remove(index);
            this.delegate.setColorStops(newStops.toArray(new ColorStop[0]));
        }

        this.notifyChanged2();
    }

    public final void setResource(ObjectBlock value) {
        this.delegate.setResource(value);
    }

    /**
     * Fires the public changed event with empty arguments, then the inherited notifyChanged, so
     * both kinds of listener hear of each stop edit and each child change.
     */
    private void notifyChanged2() {
        if (this.changeNotifier != null) {
            this.changeNotifier.dispatch(this, ChangeEventArgs.Empty);
        }

        this.notifyChanged();
    }

    /**
     * Linear scan that returns the first index whose color, location and midpoint all match, or
     * -1. Because matching is by value, a caller may pass a copy, and of two identical stops only
     * the first is found.
     */
    private int indexOfColorStop(ColorStop stop) {
        int index = 0;
        ColorStop[] stops = this.delegate.getColorStops();
        int length = stops.length;

        for (int i = 0; i < length; ++i) {
            ColorStop item = stops[i];
            if (Color2.op_Equality(item.getColor(), stop.getColor())
                    && item.getLocation() == stop.getLocation()
                    && item.getMidpoint() == stop.getMidpoint()) {
                return index;
            }

            ++index;
        }

        return -1;
    }

    /**
     * Same first-match scan for opacity stops, with alpha and midpoint compared exactly. For
     * example, a stored offset of 50.00005 matches a requested 50.0, while 50.001 does not.
     */
    private int indexOfTransparencyStop(OpacityStop stop) {
        int index = 0;
        OpacityStop[] stops = this.delegate.getStops();
        int length = stops.length;

        for (int i = 0; i < length; ++i) {
            OpacityStop item = stops[i];
            // the double value is compared with a small tolerance
            if (MathUtils.abs(item.getOffset() - stop.getOffset()) < 1.0E-4D
                    && item.getAlpha() == stop.getAlpha()
                    && item.getMidpoint() == stop.getMidpoint()) {
                return index;
            }

            ++index;
        }

        return -1;
    }

    /**
     * Private, so only ChildChangeHandler routes delegate changes into notifyChanged2.
     */
    private void onChildChanged() {
        this.notifyChanged2();
    }

    /**
     * Subscribed to the adapter's changeSource; the base class supplies the owning fill to
     * onOwnerEvent, which forwards to onChildChanged and ignores sender and arguments.
     */
    private static final class ChildChangeHandler extends WeakOwnerHandler<GradientFill, ChangeEventArgs> {
        public ChildChangeHandler(GradientFill owner) {
            super(owner);
        }

        @Override
        protected void onOwnerEvent(GradientFill owner, Object sender, ChangeEventArgs e) {
            owner.onChildChanged();
        }
    }
}
