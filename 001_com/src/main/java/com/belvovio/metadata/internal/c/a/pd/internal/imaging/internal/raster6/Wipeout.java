/*
 * Builds a wipeout entity with the same typed parameters as the raster image, tagged
 * "AcDbWipeout", plus a Boolean parameter held in imageDef. RasterImageBase.writeBody detects this
 * class and writes the "AcDbWipeout" subclass marker instead of the raster one, then emits the
 * same fields in the same order. findRecords hands the entity's extended data and a
 * caller-supplied position state to a RecordFinder. copyFrom mirrors the raster image copy for
 * wipeout sources.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster6;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DataRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntityContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point2d;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.RecordFinder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image.PositionState;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class Wipeout extends RasterImageBase {
    /**
     * Every field writeBody dereferences must be filled here: the insertion point, both vectors
     * and the origin have their properties read directly, and each parameter is passed to the
     * writer.
     */
    public Wipeout() {
        setClassVersion((IntegerParameter) ParameterFactory.create(90, this, "AcDbWipeout"));
        // The point is stored before saveTo is called on it, since saveTo runs on the object the
        // getter returns.
        setInsertionPoint(Point3D2.of(10, 20, 30));
        getInsertionPoint().saveTo("AcDbWipeout", this);
        setUVector(Point3D2.of(11, 21, 31));
        getUVector().saveTo("AcDbWipeout", this);
        setVVector(Point3D2.of(12, 22, 32));
        getVVector().saveTo("AcDbWipeout", this);
        setOrigin(Point2d.of(13, 23));
        getOrigin().saveTo("AcDbWipeout", this);
        setClipBoundaryHandle((StringParameter) ParameterFactory.create(340, this, "AcDbWipeout"));
        setClipBoundaryType((ShortParameter) ParameterFactory.create(70, this, "AcDbWipeout"));
        setImageDisplayFlags((ShortParameter) ParameterFactory.create(280, this, "AcDbWipeout"));
        setDisplayFlags((ShortParameter) ParameterFactory.create(281, this, "AcDbWipeout"));
        // Display flags and brightness default to 50. Contrast keeps the factory's default.
        getDisplayFlags().setValue((short)50);
        setBrightness((ShortParameter) ParameterFactory.create(282, this, "AcDbWipeout"));
        getBrightness().setValue((short)50);
        setContrast((ShortParameter) ParameterFactory.create(283, this, "AcDbWipeout"));
        // RasterImage2 leaves imageDef null. Here it is created with code 290, although the shown
        // writeBody never writes this field.
        setImageDef((BooleanParameter) ParameterFactory.create(290, this, "AcDbWipeout"));
        setImageDefReactorHandle((StringParameter) ParameterFactory.create(360, this, "AcDbWipeout"));
        setClipInvert((ShortParameter) ParameterFactory.create(71, this, "AcDbWipeout"));
        setImageDefHandle((IntegerParameter) ParameterFactory.create(91, this, "AcDbWipeout"));
        setClipVertices(new ObjectList<>());
    }

    /**
     * A new RecordFinder is built on every call, so no search state is kept on the entity between
     * calls. Each result reflects the extended data as it is at that moment.
     */
    public final ObjectList<DataRecord> findRecords(PositionState positionState) {
        return new RecordFinder(getExtendedData(), positionState).find();
    }

    /**
     * Performs copy of properties and data members from given instance to current instance.
     *
     * @param source Source instance to copy from.
     */
    @Override
    public void copyFrom(EntityContainer source) {
        // Base data is copied first, and the wipeout fields are overwritten afterwards.
        super.copyFrom(source);
        // A source that is not a Wipeout makes tryCast return null, so only the base state is
        // copied.
        Wipeout typedObject = ValueConverter.tryCast(source, Wipeout.class);
        if (typedObject != null) {
            // Setters keep the source's objects rather than copies, so both entities end up
            // sharing them. imageDef and imageSize are not in this list and keep this entity's own
            // values.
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
            // The list itself is shared, not copied point by point, so adding a vertex to either
            // entity changes both.
            setClipVertices(typedObject.getClipVertices());
        }
    }
}
