package com.belvovio.metadata.internal.c.a.i.internal.layerEffects;

import com.belvovio.metadata.internal.c.a.i.internal.animation.DescriptorEntry;
import com.belvovio.metadata.internal.c.a.i.internal.animation.ClassIdentifier;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ClassDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.EnumDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.IntItem;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.ColorSource;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.arrays.Band;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ResultCallback;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.events.EventSource;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.exceptions.InvalidArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.photoshop.colordata.PsdColorDescriptors;
import com.belvovio.metadata.internal.streams2.Color2;

public class ColorFill implements ColorSource
{
    private static final StringIndexMap KEYS;
    private final Color2 color;
    private int colorType;
    private int location;
    private int mode;
    public final EventSource<Band> changeHub;
    private final ResultCallback<Band> changeObserver;

    @Override
    public final Color2 getColor()
    {
        return this.color;
    }

    @Override
    public final void setColor(Color2 value)
    {
        if (Color2.areEqual(this.color, value))
            return;
        value.copyTo(this.color);
        this.notifyChanged();
    }

    public final void setColorType(int value)
    {
        if (this.colorType == value)
            return;
        this.colorType = value;
        this.notifyChanged();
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
            return;
        this.location = value;
        this.notifyChanged();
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
            return;
        this.mode = value;
        this.notifyChanged();
    }

    public static ColorFill read(ClassDescriptor descriptor)
    {
        ColorFill fill = new ColorFill();
        for (DescriptorEntry item : descriptor.getItems())
        {
            String key = item.getKey().getValue();
            switch (ColorFill.KEYS.indexOf(key))
            {
                case 0:
                    fill.setColor(PsdColorDescriptors.toColor((ClassDescriptor)item));
                    break;

                case 1:
                    fill.colorType = readColorType((EnumDescriptor)item);
                    break;

                case 2:
                    fill.location = ((IntItem)item).getValue();
                    break;

                case 3:
                    fill.mode = ((IntItem)item).getValue();
                    break;
            }
        }
        return fill;
    }

    public static int readColorType(EnumDescriptor descriptor)
    {
        String key = descriptor.getEnumName().getValue();
        if (ColorFill.KEYS.indexOf(key) == 4)
            return 2;
        throw new InvalidArgumentException("Unknown color type");
    }

    public static DescriptorEntry createDescriptor(Color2 color, int location)
    {
        return createDescriptor(color, location, 50, 2);
    }

    public static DescriptorEntry createDescriptor(Color2 color, int location, int mode)
    {
        return createDescriptor(color, location, mode, 2);
    }

    public static DescriptorEntry createDescriptor(Color2 color, int location, int mode, int type)
    {
        return new ClassDescriptor(
                new ClassIdentifier("VlLs"), new ClassIdentifier("Clrt"),
                "\u0000",
                new DescriptorEntry[] {
                        PsdColorDescriptors.createRgbColorDescriptor(color.getR(), color.getG(), color.getB()),
                        new EnumDescriptor(new ClassIdentifier("Type"), new ClassIdentifier("Type"), new ClassIdentifier(colorTypeName(type))),
                        IntItem.create(new ClassIdentifier("Lctn"), location),
                        IntItem.create(new ClassIdentifier("Mdpn"), mode)
                }
        );
    }

    private static String colorTypeName(int type)
    {
        if (type == 2)
            return "UsrS";
        throw new InvalidArgumentException("Unknown color type");
    }

    private void notifyChanged()
    {
        ResultCallback<Band> callback = this.changeObserver;
        if (callback != null)
            callback.invoke(this, Band.EMPTY);
    }

    public ColorFill()
    {
        this.changeHub = new EventSource<>();
        this.changeObserver = this.changeHub.getCallback();
        this.color = new Color2();
    }

    static
    {
        KEYS = new StringIndexMap("Clr ", "Type", "Lctn", "Mdpn", "UsrS");
    }
}
