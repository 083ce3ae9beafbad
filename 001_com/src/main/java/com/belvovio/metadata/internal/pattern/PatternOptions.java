/*
 * Holds the editable settings of a pattern fill and reports changes through the inherited
 * notifyChanged. Most setters compare the new value with the old one and notify only on a real
 * change, while setVisible notifies on every call. loadFrom and applyDefaults copy values from a
 * PatternDefaults. buildElements turns style, color, label, scale, alignment flag and location
 * into an ordered list of descriptor items.
 */
package com.belvovio.metadata.internal.pattern;

import com.belvovio.metadata.internal.imaging.raster2.core.Color2;
import com.belvovio.metadata.internal.imaging.raster2.core.FloatPoint;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.descriptors.EmfMetafile;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.descriptors.FourCharKey;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.descriptors.PatternDefaults;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.geometry.OffsetPoint;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.items.BooleanItem;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.items.EnumItem;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.items.IntDoubleItem;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.util.MathUtils;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.util.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.numeric.ColorMath;
import com.belvovio.metadata.internal.imaging.raster2.core.system.collections.Generic.Iterable;
import com.belvovio.metadata.internal.imaging.raster2.core.system.collections.Generic.ObjectList;

public class PatternOptions extends PatternBase implements PatternSettings
{
    private boolean enabled = true;
    /**
     * Scale is a percentage; TiledBrush divides it by 100 before sizing its tile.
     */
    private double scale = 100.0;
    private String label;
    private String caption;
    private String description;
    /**
     * Stored with fractional coordinates; getOffsetX and getOffsetY round them to whole numbers.
     */
    private OffsetPoint offset = new OffsetPoint();
    /**
     * Final, so setColor works through assignFrom instead of swapping the instance, and getColor
     * returns this same object.
     */
    private final Color2 color = new Color2();
    private int[] dashes;
    private int thickness;
    private int angle;
    private boolean visible = true;

    /**
     * Package-private; code outside the package gets instances through create.
     */
    PatternOptions() 
    {
    }

    public static PatternOptions create()
    {
        return new PatternOptions();
    }
    
    public static Iterable<EmfMetafile> buildElements(String style, Color2 color, String label, String caption, double scale, boolean isAligned,FloatPoint location)
    {
        ObjectList<EmfMetafile> list = new ObjectList<EmfMetafile>();
        // Items go in a fixed order: fill type, color, label with caption, scale, linked flag,
        // then the phase point; a null location fails at getX.
        list.addItem(new EnumItem(new FourCharKey("PntT"), new FourCharKey("FrFl"), new FourCharKey(style)));
        // Only the R, G and B components are passed on.
        list.addItem(LayoutOptions.colorItem(color.getR(), color.getG(), color.getB()));
        list.addItem(LayoutOptions.labelItem(label, caption));

        IntDoubleItem intDoubleItem = new IntDoubleItem(new FourCharKey("Scl "));
        intDoubleItem.setDoubleValue(scale);
        list.addItem(intDoubleItem);

        BooleanItem booleanItem = new BooleanItem(new FourCharKey("Lnkd"));
        booleanItem.setFlag(isAligned);
        list.addItem(booleanItem);
        list.addItem(OffsetPoint.createItem("phase", location.getX(), location.getY()));
        return list;
    }

    public final Color2 getColor() 
    {
        return color;
    }

    public final void setColor(Color2 value)
    {
        // Notifies only when Color2.differs reports a difference; the value is then synced through
        // assignFrom before listeners hear of it.
        if (Color2.differs(this.color, value))
        {
            value.assignFrom(this.color);
            notifyChanged();
        }
    }

    @Override
    public int getKind()
    {
        return 2;
    }

    @Override
    public final boolean isEnabled() 
    {
        return enabled;
    }

    public final void setEnabled(boolean value)
    {
        if (this.enabled != value)
        {
            this.enabled = value;
            notifyChanged();
        }
    }

    @Override
    public final double getScale()
    {
        return scale;
    }

    public final void setScale(double value)
    {
        // Differences of 0.00001 or less are ignored, so going from 100 to 100.000005 keeps the
        // old scale and sends no notification.
        if (MathUtils.abs(this.scale - value) > 0.00001)
        {
            this.scale = value;
            notifyChanged();
        }
    }

    public final void setVisible(boolean value)
    {
        // No equality check, so calling it again with the same value still notifies.
        visible = value;
        notifyChanged();
    }

    public final String getLabel()
    {
        return label;
    }

    public final void setLabel(String value)
    {
        // StringConcat.isEqual decides equality, so an unchanged label sends no notification.
        if (!StringConcat.isEqual(this.label, value))
        {
            this.label = value;
            notifyChanged();
        }
    }

    @Override
    public final String getCaption()
    {
        return caption;
    }

    public final void setCaption(String value)
    {
        if (!StringConcat.isEqual(this.caption, value))
        {
            this.caption = value;
            notifyChanged();
        }
    }

    @Override
    public final String getDescription()
    {
        return description;
    }

    public final void setDescription(String value)
    {
        if (!StringConcat.isEqual(this.description, value))
        {
            this.description = value;
            notifyChanged();
        }
    }

    @Override
    public final int getOffsetX()
    {
        // Rounds the stored coordinate, so an x offset of 2.6 reads back as 3.
        return ColorMath.toInt(MathUtils.round(this.offset.getX()));
    }

    public final void setOffsetX(int value)
    {
        // Because value is a whole number, any different whole number passes this tolerance check.
        if (MathUtils.abs(this.offset.getX() - value) > 0.00001)
        {
            this.offset.setX(value);
            notifyChanged();
        }
    }

    @Override
    public final int getOffsetY()
    {
        return ColorMath.toInt(MathUtils.round(this.offset.getY()));
    }

    public final void setOffsetY(int value)
    {
        if (MathUtils.abs(this.offset.getY() - value) > 0.00001)
        {
            this.offset.setY(value);
            notifyChanged();
        }
    }

    @Override
    public final int[] getDashes()
    {
        return dashes;
    }

    public final void setDashes(int[] value)
    {
        // Compares references: a new array with equal contents notifies, but editing the current
        // array in place does not.
        if (this.dashes != value)
        {
            this.dashes = value;
            notifyChanged();
        }
    }

    @Override
    public final int getThickness()
    {
        return thickness;
    }

    public final void setThickness(int value)
    {
        if (this.thickness != value)
        {
            this.thickness = value;
            notifyChanged();
        }
    }

    @Override
    public final int getAngle()
    {
        return angle;
    }

    public final void setAngle(int value)
    {
        if (this.angle != value)
        {
            this.angle = value;
            notifyChanged();
        }
    }

    public final OffsetPoint getOffset()
    {
        return offset;
    }

    public final void setOffset(OffsetPoint value)
    {
        // Reference comparison, as in setDashes.
        if (this.offset != value)
        {
            this.offset = value;
            notifyChanged();
        }
    }

    /**
     * Overwrites caption and description unconditionally, unlike applyDefaults; each setter may
     * notify on its own, so one call can notify up to five times.
     */
    public final void loadFrom(PatternDefaults patternDefaults)
    {
        setDashes(patternDefaults.dashes());
        setThickness(patternDefaults.thickness());
        setAngle(patternDefaults.angle());
        setCaption(patternDefaults.caption());
        setDescription(patternDefaults.description());
    }

    public static void applyDefaults(PatternOptions options)
    {
        PatternDefaults patternDefaults = PatternDefaults.defaults();
        options.setDashes(patternDefaults.dashes());
        options.setAngle(patternDefaults.angle());
        options.setThickness(patternDefaults.thickness());
        // Description and caption come from defaults only when null or empty, so caller-set text
        // survives, while dashes, angle and thickness are always replaced.
        if (StringConcat.isNullOrEmpty(options.description)) options.setDescription(patternDefaults.description());
        if (StringConcat.isNullOrEmpty(options.caption)) options.setCaption(patternDefaults.caption());
    }
}
