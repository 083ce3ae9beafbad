/*
 * Exposes a layer's gradient fill properties by forwarding every property getter and setter to a
 * GradientSettingsStore. That store is backed by a GdFlResource or is a default in-memory store,
 * depending on the constructor. Color and transparency point lists are edited by copying the
 * store's array into an ArrayList, changing the list and writing a new array back. Changes are
 * announced through raiseChanged2, which calls the handler created with the changed event and then
 * the base notification. Static helpers build the default descriptor nodes for a new gradient
 * fill.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.ClassID;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.GdFlResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.OSTypeStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.BooleanStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.EnumeratedDescriptorStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.UnitStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p216.DefaultGradientSettingsStore;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p216.GradientSettingsStore;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p216.ResourceGradientSettingsStore;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p217.StructureFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.GradientColorPointData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.GradientStructureFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.GradientTransparencyPointData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.PatternOffset;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.ChannelEventArgs;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GradientFillSettings extends BaseFillSettings implements IGradientFillSettings
{
    /**
     * Receives every property read and write; set once by whichever constructor runs and never
     * replaced.
     */
    private GradientSettingsStore delegate;
        
    public static GradientFillSettings fromResource(GdFlResource resource)
    {
        return new GradientFillSettings(resource);
    }

    ChangeListener changeHandler2;
    /**
     * The anonymous Event subclass's initializer assigns changeHandler2 on this object. Field
     * initializers run before constructor bodies, so the handler exists before either constructor
     * starts.
     */
    public final Event<ChangeListener> changed = new Event<ChangeListener>(){{changeHandler2=new ChangeEventHandler(this); }};
    /**
     * Subscribes to the store's listeners so that any change the store reports is re-raised
     * through raiseChanged2, reaching both changeHandler2 and the base class listeners.
     */
    GradientFillSettings(GdFlResource resource)
    {
        this.delegate = new ResourceGradientSettingsStore(resource);
        this.delegate.listeners.add(new ChangeListener() {
            @Override
            public void onChanged(Object sender, ChannelEventArgs args) {
                onDelegateChanged(sender, args);
            }
        });
    }

    private void onDelegateChanged(Object sender, ChannelEventArgs args)
    {
        raiseChanged2();
    }

    /**
     * Uses a default store and adds no subscription, so store-side changes are not re-raised for
     * objects built this way.
     */
    public GradientFillSettings()
    {
        this.delegate = new DefaultGradientSettingsStore();
    }

    public final Color getColor()
    {
        return this.delegate.getColor();
    }

    /**
     * Like the other property setters, this only forwards to the store and raises nothing itself;
     * notification depends on the store subscription made by the resource constructor.
     */
    public final void setColor(Color value)
    {
        this.delegate.setColor(value);
    }

    public final boolean getAlignWithLayer()
    {
        return this.delegate.getAlignWithLayer();
    }

    public final void setAlignWithLayer(boolean value)
    {
        this.delegate.setAlignWithLayer(value);
    }

    public final boolean getDither()
    {
        return this.delegate.getDither();
    }

    public final void setDither(boolean value)
    {
        this.delegate.setDither(value);
    }

    public final boolean getReverse()
    {
        return this.delegate.getReverse();
    }

    public final void setReverse(boolean value)
    {
        this.delegate.setReverse(value);
    }

    public final double getAngle()
    {
        return this.delegate.getAngle();
    }

    public final void setAngle(double value)
    {
        this.delegate.setAngle(value);
    }

    public final int getGradientType()
    {
        return this.delegate.getGradientType();
    }

    public final void setGradientType(int value)
    {
        this.delegate.setGradientType(value);
    }

    public final String getGradientName()
    {
        return this.delegate.getGradientName();
    }

    public final void setGradientName(String value)
    {
        this.delegate.setGradientName(value);
    }

    public final double getHorizontalOffset()
    {
        return this.delegate.getHorizontalOffset();
    }

    public final void setHorizontalOffset(double value)
    {
        this.delegate.setHorizontalOffset(value);
    }

    public final double getVerticalOffset()
    {
        return this.delegate.getVerticalOffset();
    }

    public final void setVerticalOffset(double value)
    {
        this.delegate.setVerticalOffset(value);
    }
    
    /**
     * Reports 1 for a gradient fill, where PatternFillSettings reports 2.
     */
    @Override
    public int getFillType()
    {
        return 1;
    }
    
    public final IGradientColorPoint[] getColorPoints()
    {
        return this.delegate.getColorPoints();
    }
    
    public final void setColorPoints(IGradientColorPoint[] value)
    {
        this.delegate.setColorPoints(value);
    }
    
    public final IGradientTransparencyPoint[] getTransparencyPoints()
    {
        return this.delegate.getTransparencyPoints();
    }
    
    public final void setTransparencyPoints(IGradientTransparencyPoint[] value)
    {
        this.delegate.setTransparencyPoints(value);
    }

    /**
     * Same nodes as buildLfx2ResourceNodes, converted into a java.util.List.
     */
    public static List<OSTypeStructure> generateLfx2ResourceNodes()
    {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List.toJava(buildLfx2ResourceNodes());
    }

    /**
     * Builds a fresh node list on each call, with fixed defaults: a color node from three zero
     * bytes, the gradient structure, a 45 degree angle, a linear type, reverse false, dither true,
     * align false and a phase offset.
     */
    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List<OSTypeStructure> buildLfx2ResourceNodes()
    {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List<OSTypeStructure> result = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List<>();
        result.addItem(StructureFactory.create((byte)0x0, (byte)0x0, (byte)0x0));

        result.addItem(GradientStructureFactory.create());

        UnitStructure angl = new UnitStructure(new ClassID("Angl"));
        angl.setValue(45.0);
        result.addItem(angl);

        // The gradient type is stored as an enumerated value under the GrdT class, using
        // GradientType.Linear (0).
        result.addItem(new EnumeratedDescriptorStructure(new ClassID("Type"), new ClassID("GrdT"), StructureFactory.create(GradientType.Linear)));

        BooleanStructure rvrs = new BooleanStructure(new ClassID("Rvrs"));
        rvrs.setValue(false);
        result.addItem(rvrs);

        BooleanStructure dthr = new BooleanStructure(new ClassID("Dthr"));
        dthr.setValue(true);
        result.addItem(dthr);

        BooleanStructure algn = new BooleanStructure(new ClassID("Algn"));
        algn.setValue(false);
        result.addItem(algn);

        result.addItem(PatternOffset.create("phase"));

        return result;
    }

    /**
     * Appends one color point to the end of the store's list and returns it, so the caller can
     * edit the new point directly.
     */
    public final GradientColorPoint addColorPoint()
    {
        GradientColorPointData point = new GradientColorPointData();
        point.setType(2);
        IGradientColorPoint[] points = this.delegate.getColorPoints();
        java.util.List<IGradientColorPoint> collection = new ArrayList<IGradientColorPoint>();
        // The store returns a fixed-size array, so its entries are copied into an ArrayList that
        // can grow.
        Collections.addAll(collection, points);
        GradientColorPoint result = new GradientColorPoint(point);
        collection.add(result);
        // Setting the color, location 4096 and median 50 after the add still works, because the
        // list holds the same object reference.
        result.setColor(Color.getBlack());
        result.setLocation(4096);
        result.setMedianPointLocation(50);
        // The store only sees the new point once this new array replaces the old one.
        this.delegate.setColorPoints(collection.toArray(new IGradientColorPoint[0]));

        raiseChanged2();
        return result;
    }

    /**
     * Works like addColorPoint, but the new point starts at opacity 100, location 4096 and median
     * 50.
     */
    public final GradientTransparencyPoint addTransparencyPoint()
    {
        GradientTransparencyPointData point = new GradientTransparencyPointData();        
        IGradientTransparencyPoint[] points = this.delegate.getTransparencyPoints();
        java.util.List<IGradientTransparencyPoint> collection = new ArrayList<IGradientTransparencyPoint>();
        Collections.addAll(collection, points);
        GradientTransparencyPoint result = new GradientTransparencyPoint(point);
        collection.add(result);
        result.setOpacity(100);
        result.setLocation(4096);
        result.setMedianPointLocation(50);
        this.delegate.setTransparencyPoints(collection.toArray(new IGradientTransparencyPoint[0]));

        raiseChanged2();
        return result;
    }

    /**
     * Finds the point by value, not by reference, so an equal copy removes the first matching
     * entry. If nothing matches, the store is left unchanged.
     */
    public final void removeTransparencyPoint(IGradientTransparencyPoint point)
    {
        int pointIndex = indexOfTransparencyPoint(point);
        if (pointIndex >= 0)
        {
            java.util.List<IGradientTransparencyPoint> collection = new ArrayList<IGradientTransparencyPoint>();
            Collections.addAll(collection, this.delegate.getTransparencyPoints());
            // At least one transparency point must remain. With a single point left, the exception
            // is thrown before anything is written back and before any event is raised.
            if (collection.size() > 1)
            {
                collection.remove(pointIndex);
            }
            else
            {
                throw new PsdImageException("You can't remove last transparency point");
            }

            this.delegate.setTransparencyPoints(collection.toArray(new IGradientTransparencyPoint[0]));
        }

        // Raised whether or not a point was removed.
        raiseChanged2();
    }

    /**
     * Same flow as removeTransparencyPoint, with the match made by color, location and median, and
     * the last remaining color point protected.
     */
    public final void removeColorPoint(IGradientColorPoint point)
    {
        int pointIndex = indexOfColorPoint(point);
        if (pointIndex >= 0)
        {
            java.util.List<IGradientColorPoint> collection = new ArrayList<IGradientColorPoint>();
            Collections.addAll(collection, this.delegate.getColorPoints());
            if (collection.size() > 1)
            {
                collection.remove(pointIndex);
            }
            else
            {
               throw new PsdImageException("You can't remove last color point");
            }

            this.delegate.setColorPoints(collection.toArray(new IGradientColorPoint[0]));
        }

        raiseChanged2();
    }

    public final void addDescriptor(DescriptorStructure descriptor)
    {
        delegate.addDescriptor(descriptor);
    }

    /**
     * Calls changeHandler2 with this object and empty arguments first, then the base raiseChanged,
     * so both sets of listeners hear about each edit.
     */
    private void raiseChanged2()
    {
        if (changeHandler2 != null)
        {
            changeHandler2.onChanged(this, ChannelEventArgs.Empty);
        }
        raiseChanged();
    }

    /**
     * Returns the first index whose color, location and median all equal the argument's, or -1.
     * Example: two points, both black at 4096 with median 50; either one as the argument yields
     * index 0. A null argument fails as soon as one point is compared.
     */
    private int indexOfColorPoint(IGradientColorPoint colorPoint)
    {
        IGradientColorPoint[] points = this.delegate.getColorPoints();
        for (int i = 0; i < points.length; i++) {
            IGradientColorPoint point = points[i];
            if (Color.op_Equality(point.getColor(), colorPoint.getColor()) &&
                point.getLocation() == colorPoint.getLocation() &&
                point.getMedianPointLocation() == colorPoint.getMedianPointLocation())
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Opacity matches within 1e-4 while location and median must match exactly. Example: 50.00005
     * against a stored 50.0 differs by 5e-5, so it matches; 50.001 does not.
     */
    private int indexOfTransparencyPoint(IGradientTransparencyPoint transparencyPoint)
    {
        IGradientTransparencyPoint[] points = this.delegate.getTransparencyPoints();
        for (int i = 0; i < points.length; i++) {
            IGradientTransparencyPoint point = points[i];
            if (BitUtils.abs(point.getOpacity() - transparencyPoint.getOpacity()) < 1e-4 &&
                point.getLocation() == transparencyPoint.getLocation() &&
                point.getMedianPointLocation() == transparencyPoint.getMedianPointLocation())
            {
                return i;
            }
        }
        
        return -1;
    }
}
