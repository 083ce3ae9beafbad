/*
 * Describes a user coordinate system record: its name, flags, origin and two axis points,
 * orthographic settings, elevation and an orthographic view reference, each tied to its DXF group
 * code under the AcDbUCSTableRecord subclass. The constructor creates every value through
 * ParameterFactory or Point3D2.saveTo with this record as owner. The accessors expose those
 * parameter objects directly, so callers read and write values on them. accept hands the record to
 * the visitor's overload for this type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

public class UcsTableRecord extends CadTableRecord
{
    private StringParameter recordName;

    private ShortParameter flags;

    /**
     * Each point takes one group code per coordinate; the origin uses 10, 20 and 30 for x, y and
     * z.
     */
    private Point3D2 origin;

    private Point3D2 xAxis;

    private Point3D2 yAxis;

    private ShortParameter orthographicType;

    private DoubleParameter elevation;

    private StringParameter orthoViewHandle;

    private ShortParameter orthographicViewType;

    private Point3D2 orthoOrigin;

    public UcsTableRecord() {
        // Each value is registered under its DXF group code for this subclass
        String subclass = "AcDbUCSTableRecord";
        // createParameter returns a general parameter type, so each result is cast to the type
        // that matches its code; a mismatch would fail here with a ClassCastException.
        recordName = (StringParameter) ParameterFactory.createParameter(2, this, subclass);
        flags = (ShortParameter) ParameterFactory.createParameter(70, this, subclass);
        origin = Point3D2.of(10, 20, 30);
        // The of call only builds the point, and saveTo is the step that gives it this record and
        // the subclass name, so each point needs both calls.
        origin.saveTo(subclass, this);

        xAxis = Point3D2.of(11, 21, 31);
        xAxis.saveTo(subclass, this);
        yAxis = Point3D2.of(12, 22, 32);
        yAxis.saveTo(subclass, this);
        orthographicType = (ShortParameter) ParameterFactory.createParameter(79, this, subclass);
        elevation = (DoubleParameter) ParameterFactory.createParameter(146, this, subclass);
        orthoViewHandle = (StringParameter) ParameterFactory.createParameter(346, this, subclass);
        orthographicViewType = (ShortParameter) ParameterFactory.createParameter(71, this, subclass);
        // The orthographic origin uses codes 13, 23 and 33, following the same x, y, z pattern as
        // the axes on 11 and 12.
        orthoOrigin = Point3D2.of(13, 23, 33);
        orthoOrigin.saveTo(subclass, this);
    }

    public final StringParameter getRecordName() {
        return recordName;
    }

    /**
     * Setters replace only the field reference; they call neither the factory nor saveTo, which
     * only the constructor does with this record.
     */
    public final void setRecordName(StringParameter recordName) {
        this.recordName = recordName;
    }

    public final ShortParameter getFlags() {
        return flags;
    }

    public final void setFlags(ShortParameter flags) {
        this.flags = flags;
    }

    public final Point3D2 getOrigin() {
        return origin;
    }

    public final void setOrigin(Point3D2 origin) {
        this.origin = origin;
    }

    public final Point3D2 getXAxis() {
        return xAxis;
    }

    public final void setXAxis(Point3D2 xAxis) {
        this.xAxis = xAxis;
    }

    public final Point3D2 getYAxis() {
        return yAxis;
    }

    public final void setYAxis(Point3D2 yAxis) {
        this.yAxis = yAxis;
    }

    public final ShortParameter getOrthographicType() {
        return orthographicType;
    }

    public final void setOrthographicType(ShortParameter orthographicType) {
        this.orthographicType = orthographicType;
    }

    public final DoubleParameter getElevation() {
        return elevation;
    }

    public final void setElevation(DoubleParameter elevation) {
        this.elevation = elevation;
    }

    public final StringParameter getOrthoViewHandle() {
        return orthoViewHandle;
    }

    public final void setOrthoViewHandle(StringParameter orthoViewHandle) {
        this.orthoViewHandle = orthoViewHandle;
    }

    public final ShortParameter getOrthographicViewType() {
        return orthographicViewType;
    }

    public final void setOrthographicViewType(ShortParameter orthographicViewType) {
        this.orthographicViewType = orthographicViewType;
    }

    public final Point3D2 getOrthoOrigin() {
        return orthoOrigin;
    }

    public final void setOrthoOrigin(Point3D2 orthoOrigin) {
        this.orthoOrigin = orthoOrigin;
    }

	@Override
	public void accept(DxfEntityVisitor visitor) {
		visitor.visit(this);	
	}
}
