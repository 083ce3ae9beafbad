/*
 * Holds one colour stop with a colour, colour type, location and mode. It converts to and from
 * descriptor blocks keyed by four-character names. Each setter ignores writes of an unchanged
 * value and otherwise notifies through the listener field. ColorListenerCollection installs a
 * ChangeDispatcher in that field while colorListeners is initialised, so every notification
 * reaches the subscribers in colorListeners.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.vendor.graphics.pd.internal.events.IntegerCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.LayerStyleMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.EnumDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.LongDescriptor;
import com.belvovio.metadata.internal.vendor.graphics.pd.internal.imaging.internal.exceptions.ImagingException;

public class SolidColorLayer implements ColorStop
{
    /**
     * The case labels below depend on these positions: colour is 0, type 1, location 2, mode 3 and
     * the user-colour type name 4.
     */
    private static final KeywordTable KEYS = new KeywordTable("Clr ", "Type", "Lctn", "Mdpn", "UsrS");

    private final Color2 color = new Color2();
    private int colorType;
    private int location;
    private int mode;

    public SolidColorLayer()
    {

    }

    /**
     * Copies the given colour into the owned instance. Fields set here raise no change
     * notification.
     */
    public SolidColorLayer(final Color2 color, int location, int mode, int colorType)
    {
        color.CloneTo(this.color);
        this.location = location;
        this.mode = mode;
        this.colorType = colorType;
    }

    @Override
    public final Color2 getColor()
    {
        return this.color;
    }

    @Override
    public final void setColor(final Color2 newValue)
    {
        // An equal colour is a no-op and raises no event.
        if (Color2.op_Equality(this.color, newValue))
        {
            return;
        }
        // The contents are copied into the final owned colour, so the stop never keeps a reference
        // to the caller's object.
        newValue.CloneTo(this.color);
        notifyChanged();
    }

    public final int getColorType()
    {
        return this.colorType;
    }

    public final void setColorType(int value)
    {
        if (this.colorType == value)
        {
            return;
        }
        this.colorType = value;
        notifyChanged();
    }

    @Override
    public final int getLocation()
    {
        return this.location;
    }

    @Override
    public final void setLocation(int value)
    {
        if (this.location == value)
        {
            return;
        }
        this.location = value;
        notifyChanged();
    }

    @Override
    public final int getMode()
    {
        return this.mode;
    }

    @Override
    public final void setMode(int value)
    {
        if (this.mode == value)
        {
            return;
        }
        this.mode = value;
        notifyChanged();
    }

    /// Change event
    public final IntegerCollection<ChangeListener> colorListeners = new ColorListenerCollection(this);

    /**
     * This field has no initialiser of its own, so the dispatcher installed above is not
     * overwritten.
     */
    ChangeListener listener;

    /**
     * Unknown item names are skipped. Only the colour goes through its setter and so notifies;
     * type, location and mode are assigned directly without an event. A block missing any of these
     * items leaves that field at its default.
     */
    public static SolidColorLayer fromDescriptor(final ObjectBlock effectDescriptor)
    {
        final SolidColorLayer result = new SolidColorLayer();

        for (final DescriptorItem descriptorItem : effectDescriptor.getItems())
        {
            String className = descriptorItem.getClassId().getClassName();

            switch (KEYS.indexOf(className))
            {
                case 0://"Clr "
                    // Each cast assumes the item under that name has the matching descriptor type;
                    // any other type fails with a ClassCastException.
                    result.setColor(LayerStyleMapper.readColor((ObjectBlock)descriptorItem));
                    break;
                case 1:// "Type"
                    result.colorType = readColorType((EnumDescriptor)descriptorItem);
                    break;
                case 2://"Lctn"
                    result.location = ((LongDescriptor)descriptorItem).getValue();
                    break;
                case 3://"Mdpn"
                    result.mode = ((LongDescriptor)descriptorItem).getValue();
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    /**
     * Only the user-colour name maps to a type (2); any other name throws an ImagingException.
     */
    public static int readColorType(final EnumDescriptor source)
    {
        String className = source.getEnumName().getClassName();
        switch (KEYS.indexOf(className))
        {
            case 4: // "UsrS"
                return 2;
            default:
                throw new ImagingException("Unknown color type");
        }
    }

    /**
     * The defaults are mode 50 and colour type 2, the only type that colorTypeName accepts.
     */
    public static DescriptorItem createDescriptor(final Color2 color, int location)
    {
        return createDescriptor(color, location, 50, 2);
    }

    public static DescriptorItem createDescriptor(final Color2 color, int location, int mode)
    {
        return createDescriptor(color, location, mode, 2);
    }

    /**
     * Builds a block holding four items: an RGB colour section, the type as an enum, location and
     * mode. These are the items fromDescriptor reads back. Alpha is not written.
     */
    public static DescriptorItem createDescriptor(final Color2 color, int location, int mode, int colorType)
    {
        return new ObjectBlock(
                new ClassIdentifier("VlLs"),
                new ClassIdentifier("Clrt"), "\0",
                new DescriptorItem[] {
                        LayerStyleMapper.createRgbColorSection(color.getR(), color.getG(), color.getB()),
                        new EnumDescriptor(new ClassIdentifier("Type"), new ClassIdentifier("Type"), new ClassIdentifier(colorTypeName(colorType))),
                        LongDescriptor.create(new ClassIdentifier("Lctn"), location),
                        LongDescriptor.create(new ClassIdentifier("Mdpn"), mode)
                });
    }

    /**
     * Inverse of readColorType: type 2 maps to the user-colour name, and any other value throws an
     * ImagingException.
     */
    private static String colorTypeName(int input)
    {
        switch (input) {
            case 2: return "UsrS";
            default:
                throw new ImagingException("Unknown color type");
        }
    }

    public final DescriptorItem toDescriptor()
    {
        // Round-trips the current state through createDescriptor, so a colour type other than 2
        // throws here.
        return createDescriptor(this.color, this.location, this.mode, this.colorType);
    }

    private void notifyChanged()
    {
        // The field is read once into a local, so the null check and the call see the same
        // listener.
        final ChangeListener l = this.listener;
        if (l != null)
        {
            l.onChanged(this, ChangeEventArgs.Empty);
        }
    }
}
