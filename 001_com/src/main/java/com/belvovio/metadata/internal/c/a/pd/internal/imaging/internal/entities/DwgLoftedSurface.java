/*
 * Models a surface entity under the "AcDbLoftedSurface" subclass. The constructor creates one
 * typed parameter for each of codes 70, 41 to 44 and 290 to 297. writeBody writes the shared
 * entity and surface data, then the knot list under tag 40, then those parameters in a fixed
 * order, and ends with the modeler geometry. The getters and setters expose the parameter objects
 * themselves, and writeBody reads the fields at the moment it runs, so a parameter replaced
 * through a setter is what gets written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class DwgLoftedSurface extends CadEntityBase2
{
    /**
     * Each entry is written under tag 40, in list order, before the flag and draft values.
     */
    private ObjectList<DoubleParameter> knotParameters;
    private ShortParameter surfaceFlags;
    private DoubleParameter startDraftMagnitude;
    private DoubleParameter endDraftMagnitude;
    private DoubleParameter startDraftBend;
    private DoubleParameter endDraftBend;
    private BooleanParameter closedInU;
    private BooleanParameter closedInV;
    private BooleanParameter solidFlag;
    private BooleanParameter ruledFlag;
    private BooleanParameter virtualGuides;
    private BooleanParameter perpendicularFlag;
    private BooleanParameter normalFlag;
    private BooleanParameter ruledSurfaceFlag;
    /**
     * Each field comes from ParameterFactory.create with its group code, this entity and the
     * subclass name; the casts expect a ShortParameter for 70, DoubleParameter for 41 to 44 and
     * BooleanParameter for 290 to 297, and any other type fails here with ClassCastException.
     */
    public DwgLoftedSurface() {
        this.setTypeCode(58);
        this.knotParameters = new ObjectList<DoubleParameter>(16);
        this.surfaceFlags = (ShortParameter) ParameterFactory.create(70, this, "AcDbLoftedSurface");
        this.startDraftMagnitude = (DoubleParameter) ParameterFactory.create(41, this, "AcDbLoftedSurface");
        this.endDraftMagnitude = (DoubleParameter) ParameterFactory.create(42, this, "AcDbLoftedSurface");
        this.startDraftBend = (DoubleParameter) ParameterFactory.create(43, this, "AcDbLoftedSurface");
        this.endDraftBend = (DoubleParameter) ParameterFactory.create(44, this, "AcDbLoftedSurface");
        this.closedInU = (BooleanParameter) ParameterFactory.create(290, this, "AcDbLoftedSurface");
        this.closedInV = (BooleanParameter) ParameterFactory.create(291, this, "AcDbLoftedSurface");
        this.solidFlag = (BooleanParameter) ParameterFactory.create(292, this, "AcDbLoftedSurface");
        this.ruledFlag = (BooleanParameter) ParameterFactory.create(293, this, "AcDbLoftedSurface");
        this.virtualGuides = (BooleanParameter) ParameterFactory.create(294, this, "AcDbLoftedSurface");
        this.perpendicularFlag = (BooleanParameter) ParameterFactory.create(295, this, "AcDbLoftedSurface");
        this.normalFlag = (BooleanParameter) ParameterFactory.create(296, this, "AcDbLoftedSurface");
        this.ruledSurfaceFlag = (BooleanParameter) ParameterFactory.create(297, this, "AcDbLoftedSurface");
    }
    
    /**
     * Returns the field's own object rather than a copy, as the other getters do.
     */
    public final BooleanParameter getSolidFlag() {
        return this.solidFlag;
    }
    
    public final void setSolidFlag(final BooleanParameter value) {
        this.solidFlag = value;
    }
    
    public final BooleanParameter getClosedInU() {
        return this.closedInU;
    }
    
    public final void setClosedInU(final BooleanParameter value) {
        this.closedInU = value;
    }
    
    public final BooleanParameter getVirtualGuides() {
        return this.virtualGuides;
    }
    
    public final void setVirtualGuides(final BooleanParameter value) {
        this.virtualGuides = value;
    }
    
    public final DoubleParameter getEndDraftMagnitude() {
        return this.endDraftMagnitude;
    }
    
    public final void setEndDraftMagnitude(final DoubleParameter value) {
        this.endDraftMagnitude = value;
    }
    
    public final DoubleParameter getEndDraftBend() {
        return this.endDraftBend;
    }
    
    public final void setEndDraftBend(final DoubleParameter value) {
        this.endDraftBend = value;
    }
    
    public final BooleanParameter getClosedInV() {
        return this.closedInV;
    }
    
    public final void setClosedInV(final BooleanParameter value) {
        this.closedInV = value;
    }
    
    public final ShortParameter getSurfaceFlags() {
        return this.surfaceFlags;
    }
    
    public final void setSurfaceFlags(final ShortParameter value) {
        this.surfaceFlags = value;
    }
    
    public final BooleanParameter getNormalFlag() {
        return this.normalFlag;
    }
    
    public final void setNormalFlag(final BooleanParameter value) {
        this.normalFlag = value;
    }
    
    public final BooleanParameter getRuledFlag() {
        return this.ruledFlag;
    }
    
    public final void setRuledFlag(final BooleanParameter value) {
        this.ruledFlag = value;
    }
    
    public final BooleanParameter getPerpendicularFlag() {
        return this.perpendicularFlag;
    }
    
    public final void setPerpendicularFlag(final BooleanParameter value) {
        this.perpendicularFlag = value;
    }
    
    public final DoubleParameter getStartDraftMagnitude() {
        return this.startDraftMagnitude;
    }
    
    public final void setStartDraftMagnitude(final DoubleParameter value) {
        this.startDraftMagnitude = value;
    }
    
    public final DoubleParameter getStartDraftBend() {
        return this.startDraftBend;
    }
    
    public final void setStartDraftBend(final DoubleParameter value) {
        this.startDraftBend = value;
    }
    
    /**
     * Returns the list that writeBody iterates, so entries added to it become extra tag-40 values
     * in the output.
     */
    public final ObjectList<DoubleParameter> getKnotParameters() {
        return this.knotParameters;
    }
    
    /**
     * Stores the given list itself, so edits made to it afterwards change the knot values
     * writeBody emits.
     */
    public final void setKnotParameters(final ObjectList<DoubleParameter> value) {
        this.knotParameters = value;
    }
    
    public final BooleanParameter getRuledSurfaceFlag() {
        return this.ruledSurfaceFlag;
    }
    
    public final void setRuledSurfaceFlag(final BooleanParameter value) {
        this.ruledSurfaceFlag = value;
    }

    /**
     * Returns the constant 536, whatever value the constructor passed to setTypeCode.
     */
    @Override
    public int getTypeCode() {
        return 536;
    }
    
    /**
     * Hands this object to the visitor so that the overload for this class is chosen.
     */
    @Override
    public void accept(final DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
    
    /**
     * The order is fixed: shared entity data, surface data, the "100" subclass marker, the knots
     * and then the fields; moving one write shifts the position of every value after it in the
     * stream.
     */
    @Override
    public void writeBody(final DwgObjectWriter writer, final DataStream dataStream) {
        this.writeEntity(writer, dataStream);
        this.writeSurfaceData(writer, dataStream);
        writer.writeSubclassMarker(dataStream, "100", "AcDbLoftedSurface");
        // An explicit iterator is used so the finally block can release it even if a write throws.
        final Iterator<DoubleParameter> iterator = this.knotParameters.iterator();
        try {
            while (iterator.hasNext()) {
                final DoubleParameter element = iterator.next();
                // Three knots give three tag-40 entries in a row; an empty list writes none, and
                // the fields follow at once.
                writer.writeTaggedParameter(dataStream, IntFormatter.format(40), element);
            }
        }
        finally {
            // release the iterator if it holds resources
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        // The flag and draft values follow the knots in ascending code order: 70, then 41 to 44,
        // then 290 to 297.
        writer.writeValue(dataStream, this.surfaceFlags);
        writer.writeValue(dataStream, this.startDraftMagnitude);
        writer.writeValue(dataStream, this.endDraftMagnitude);
        writer.writeValue(dataStream, this.startDraftBend);
        writer.writeValue(dataStream, this.endDraftBend);
        writer.writeValue(dataStream, this.closedInU);
        writer.writeValue(dataStream, this.closedInV);
        writer.writeValue(dataStream, this.solidFlag);
        writer.writeValue(dataStream, this.ruledFlag);
        writer.writeValue(dataStream, this.virtualGuides);
        writer.writeValue(dataStream, this.perpendicularFlag);
        writer.writeValue(dataStream, this.normalFlag);
        writer.writeValue(dataStream, this.ruledSurfaceFlag);
        // The modeler geometry comes from the base class and is the last value this method writes.
        writer.writeValue(dataStream, this.getModelerGeometry());
    }
}
