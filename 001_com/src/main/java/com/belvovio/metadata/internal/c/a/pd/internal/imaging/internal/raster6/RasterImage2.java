/*
 * Builds a raster image entity whose typed parameters are all created up front and tagged
 * "AcDbRasterImage". The inherited writeBody reads the points and parameters without null checks,
 * so each field it uses must already be set here. copyFrom later swaps those same fields for the
 * source entity's objects.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster6;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntityContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point2d;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class RasterImage2 extends RasterImageBase {
    /**
     * The base constructor runs first and creates a clip vertex list, which the last statement
     * here replaces with a new empty one. imageDef and imageSize are left null.
     */
    public RasterImage2() {
        setClassVersion((IntegerParameter) ParameterFactory.create(90, this, "AcDbRasterImage"));
        // Each point is assigned before its saveTo call because saveTo is invoked on the object
        // the getter returns. Reversing the two steps would dereference a null field.
        setInsertionPoint(Point3D2.of(10, 20, 30));
        getInsertionPoint().saveTo("AcDbRasterImage", this);
        setUVector(Point3D2.of(11, 21, 31));
        getUVector().saveTo("AcDbRasterImage", this);
        setVVector(Point3D2.of(12, 22, 32));
        getVVector().saveTo("AcDbRasterImage", this);
        setOrigin(Point2d.of(13, 23));
        getOrigin().saveTo("AcDbRasterImage", this);
        setClipBoundaryHandle((StringParameter) ParameterFactory.create(340, this, "AcDbRasterImage"));
        setClipBoundaryType((ShortParameter) ParameterFactory.create(70, this, "AcDbRasterImage"));
        setImageDisplayFlags((ShortParameter) ParameterFactory.create(280, this, "AcDbRasterImage"));
        setDisplayFlags((ShortParameter) ParameterFactory.create(281, this, "AcDbRasterImage"));
        // Display flags and brightness start at 50. Contrast and the other factory-made parameters
        // keep whatever value the factory gives them.
        getDisplayFlags().setValue((short)50);
        setBrightness((ShortParameter) ParameterFactory.create(282, this, "AcDbRasterImage"));
        getBrightness().setValue((short)50);
        setContrast((ShortParameter) ParameterFactory.create(283, this, "AcDbRasterImage"));
        setImageDefReactorHandle((StringParameter) ParameterFactory.create(360, this, "AcDbRasterImage"));
        setClipInvert((ShortParameter) ParameterFactory.create(71, this, "AcDbRasterImage"));
        setImageDefHandle((IntegerParameter) ParameterFactory.create(91, this, "AcDbRasterImage"));
        setClipVertices(new ObjectList<>());
    }

    /**
     * Performs copy of properties and data members from given instance to current instance.
     *
     * @param source Source instance to copy from.
     */
    @Override
    public void copyFrom(EntityContainer source) {
        // The base state is copied first, so the entity-level data is in place before the raster
        // fields are overwritten.
        super.copyFrom(source);
        // tryCast yields null for a source of another type, and then only the base state is
        // copied.
        RasterImage2 typedObject = ValueConverter.tryCast(source, RasterImage2.class);
        if (typedObject != null) {
            // The setters store the source's objects directly. Afterwards both entities share the
            // same parameter, point and clip vertex list instances, so a change through one shows
            // in the other.
            setClassVersion(typedObject.getClassVersion());
            setInsertionPoint(typedObject.getInsertionPoint());
            setUVector(typedObject.getUVector());
            setVVector(typedObject.getVVector());
            setOrigin(typedObject.getOrigin());
            setClipBoundaryHandle(typedObject.getClipBoundaryHandle());
            setClipBoundaryType(typedObject.getClipBoundaryType());
            setImageDisplayFlags(typedObject.getImageDisplayFlags());
            setDisplayFlags(typedObject.getDisplayFlags());
            setBrightness(typedObject.getBrightness());
            setContrast(typedObject.getContrast());
            setImageDefReactorHandle(typedObject.getImageDefReactorHandle());
            setClipInvert(typedObject.getClipInvert());
            setImageDefHandle(typedObject.getImageDefHandle());
            setClipVertices(typedObject.getClipVertices());
        }
    }
}
