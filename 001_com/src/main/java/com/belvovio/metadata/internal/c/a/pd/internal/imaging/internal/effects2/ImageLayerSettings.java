/*
 * Holds the opacity, location and depth of a stop, reads them from and writes them to a descriptor
 * object block, and raises a change event through its notifier whenever a setter actually changes
 * a value. read walks a block's items and feeds recognised keys through the setters, while create
 * and toNode build the matching three-item block in the reverse direction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.OpacityStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.MulticastEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.IntDoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.LongDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;

public class ImageLayerSettings implements OpacityStop
{

    /**
     * Change notifications for opacity, location and depth.
     */
    public final MulticastEvent<ChangeEventArgs> notifier = new MulticastEvent<ChangeEventArgs>();
    /**
     * Created in the instance initializer, so it exists before either constructor body runs;
     * notifyChanged depends on it.
     */
    private final ChangeListener<ChangeEventArgs> listener;

    {
        listener = notifier.<ChangeEventArgs>createHandler();
    }

    private double opacity;
    private int location;
    private int depth;

    public ImageLayerSettings()
    {
    }

    /**
     * Assigns the fields directly rather than through the setters, so building an instance never
     * raises a change event.
     */
    public ImageLayerSettings(double opacity, int location, int depth)
    {
        this.opacity = opacity;
        this.location = location;
        this.depth = depth;
    }

    /**
     * Gets the opacity.
     *
     * @return double.
     */
    @Override
    public final double getOpacity()
    {
        return this.opacity;
    }

    /**
     * Sets the opacity.
     *
     * @param value double.
     */
    @Override
    public final void setOpacity(double value)
    {
        // Differences below the tolerance are ignored: moving from 0.5 to 0.50005 keeps 0.5 and
        // raises no event.
        if (MathUtils.abs(this.opacity - value) < 0.0001) return;
        this.opacity = value;
        notifyChanged();
    }

    /**
     * Gets the location.
     *
     * @return int.
     */
    @Override
    public final int getLocation()
    {
        return this.location;
    }

    /**
     * Sets the location.
     *
     * @param value int.
     */
    @Override
    public final void setLocation(int value)
    {
        // Setting the same value returns early, so listeners only hear of real changes.
        if (this.location == value) return;
        this.location = value;
        notifyChanged();
    }


    /**
     * Gets the depth.
     *
     * @return int.
     */
    @Override
    public final int getDepth()
    {
        return this.depth;
    }

    /**
     * Sets the depth.
     *
     * @param value int.
     */
    @Override
    public final void setDepth(int value)
    {
        if (this.depth == value) return;
        this.depth = value;
        notifyChanged();
    }

    /**
     * The position of each key is the case number used in read, so reordering these strings would
     * route values to the wrong setter.
     */
    private static final KeywordTable tagKeys = new KeywordTable(
            "Opct", "Lctn", "Mdpn");

    /**
     * Starts from a default instance with all three values zero, so missing items leave zero. Keys
     * outside the table match no case and are skipped. A repeated key overwrites the earlier
     * value, and an item whose type does not match its key fails at the cast.
     */
    public static ImageLayerSettings read(ObjectBlock obj)
    {
        ImageLayerSettings settings = new ImageLayerSettings();

        for (DescriptorItem item : obj.getItems())
        {
            String key = item.getKey().getClassName();

            switch (tagKeys.indexOf(key))
            {
                case 0: // "Opct"
                    settings.setOpacity(((IntDoubleBlock) item).getDoubleValue());
                    break;

                case 1: // "Lctn"
                    settings.setLocation(((LongDescriptor) item).getValue());
                    break;

                case 2: // "Mdpn"
                    settings.setDepth(((LongDescriptor) item).getValue());
                    break;
            }
        }
        return settings;
    }

    public static DescriptorItem createDefault(double opacity, int location)
    {
        // Uses a fixed depth of 50 when the caller gives none.
        return create(opacity, location, 50);
    }

    public static DescriptorItem create(double opacity, int location, int depth)
    {
        // Items are written in the same key order that read recognises, so read can rebuild what
        // this method produces.
        return new ObjectBlock(
                new ClassIdentifier("VlLs"),
                new ClassIdentifier("TrnS"),
                "\0",
                new DescriptorItem[]
                        {
                                // unit code for percent
                                IntDoubleBlock.create(new ClassIdentifier("Opct"), 592474723, opacity),
                                LongDescriptor.create(new ClassIdentifier("Lctn"), location),
                                LongDescriptor.create(new ClassIdentifier("Mdpn"), depth)
                        }
        );

    }

    public final DescriptorItem toNode()
    {
        // Snapshots the current field values; later setter calls do not change the returned block.
        return ImageLayerSettings.create(this.opacity, this.location, this.depth);
    }

    /**
     * Raises the change event when opacity, location or depth changed.
     */
    private void notifyChanged()
    {
        if (listener != null)
            listener.onChanged(this, ChangeEventArgs.Empty);
    }

}
