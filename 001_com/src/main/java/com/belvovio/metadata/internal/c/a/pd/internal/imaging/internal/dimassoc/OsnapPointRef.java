/*
 * Holds one object-snap point reference and fills it from a stream of coded records. readFrom
 * starts only when handed a record with code 1. It then pulls records from the DwgReader and
 * stores each one whose code matches the next expected optional field, checked in a fixed order,
 * and it gathers repeating handle records into two lists. It stops at the first record that fits
 * none of the remaining checks and returns it, so the caller can continue from there. The
 * constructor creates every field, so getters return non-null objects until a setter replaces
 * them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dimassoc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgReader;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 * Provides data for the Osnap Point Ref.
 */
public class OsnapPointRef {
    /**
     * Each parameter is built in the constructor with the same code that readFrom tests for before
     * filling it.
     */
    private ShortParameter osnapType;
    private ObjectList<StringParameter> objectHandles;
    private ShortParameter snapFlag;

    private IntegerParameter geometryId;
    private StringParameter pointHandle;
    private DoubleParameter snapDistance;
    private Point3D2 point;
    private ObjectList<StringParameter> extraHandles;
    private ShortParameter viewIndex;
    private IntegerParameter paramIndex;
    private StringParameter extraHandle;
    private ShortParameter extraFlag;
    /**
     * This is a plain string, not a parameter, so readFrom never sets it; it keeps the
     * constructor's default unless setClassName changes it.
     */
    private String className;

    public final String getClassName() {
        return this.className;
    }

    public final void setClassName(String value) {
        this.className = value;
    }

    public final ShortParameter getOsnapType() {
        return this.osnapType;
    }

    public final void setOsnapType(ShortParameter value) {
        this.osnapType = value;
    }

    public final ObjectList<StringParameter> getObjectHandles() {
        return this.objectHandles;
    }

    public final void setObjectHandles(ObjectList<StringParameter> value) {
        this.objectHandles = value;
    }

    public final ShortParameter getSnapFlag() {
        return this.snapFlag;
    }

    public final void setSnapFlag(ShortParameter value) {
        this.snapFlag = value;
    }

    public final IntegerParameter getGeometryId() {
        return this.geometryId;
    }

    public final void setGeometryId(IntegerParameter value) {
        this.geometryId = value;
    }

    public final StringParameter getPointHandle() {
        return this.pointHandle;
    }

    public final void setPointHandle(StringParameter value) {
        this.pointHandle = value;
    }

    public final DoubleParameter getSnapDistance() {
        return this.snapDistance;
    }

    public final void setSnapDistance(DoubleParameter value) {
        this.snapDistance = value;
    }

    public final Point3D2 getPoint() {
        return this.point;
    }

    public final void setPoint(Point3D2 value) {
        this.point = value;
    }

    public final ObjectList<StringParameter> getExtraHandles() {
        return this.extraHandles;
    }

    public final void setExtraHandles(ObjectList<StringParameter> value) {
        this.extraHandles = value;
    }

    public final ShortParameter getViewIndex() {
        return this.viewIndex;
    }

    public final void setViewIndex(ShortParameter value) {
        this.viewIndex = value;
    }

    public final IntegerParameter getParamIndex() {
        return this.paramIndex;
    }

    public final void setParamIndex(IntegerParameter value) {
        this.paramIndex = value;
    }

    public final StringParameter getExtraHandle() {
        return this.extraHandle;
    }

    public final void setExtraHandle(StringParameter value) {
        this.extraHandle = value;
    }

    public final ShortParameter getExtraFlag() {
        return this.extraFlag;
    }

    public final void setExtraFlag(ShortParameter value) {
        this.extraFlag = value;
    }

    /**
     * Initializes a new instance of the OsnapPointRef class.
     */
    public OsnapPointRef() {

        this.className = "AcDbOsnapPointRef";
        this.osnapType = new ShortParameter(72);
        this.objectHandles = new ObjectList<StringParameter>();
        this.snapFlag = new ShortParameter(73);
        this.geometryId = new IntegerParameter(91);
        this.pointHandle = new StringParameter(301);
        this.snapDistance = new DoubleParameter(40);
        this.point = Point3D2.of(10, 20, 30);
        this.extraHandles = new ObjectList<StringParameter>();
        this.viewIndex = new ShortParameter(74);
        this.paramIndex = new IntegerParameter(92);
        this.extraHandle = new StringParameter(302);
        this.extraFlag = new ShortParameter(75);
    }

    /**
     * Parses the specified data.
     *
     * @param startData  The start data.
     * @param dataReader The data reader.
     * @return DwgObject.
     */
    public final DwgObject readFrom(DwgObject startData, DwgReader dataReader) {
        StringParameter tempStr;
        DwgObject tempData;
        // Any other start record is handed back unread and nothing is consumed from the reader, so
        // the caller can still use it.
        if (startData.getCode() != 1) {
            return startData;
        }

        // The code 1 record serves only as a marker here; its value is not stored, and parsing
        // starts with the record after it.
        tempData = dataReader.readNext();
        // Each optional field is consumed only when its code appears at this point in the order,
        // and records out of order are not read. For example, a 73 record that arrives after the
        // 91 record is returned unread instead of filling snapFlag.
        if (tempData.getCode() == 72) {
            this.osnapType.readFrom(tempData);
            tempData = dataReader.readNext();
        }

        // Handles are appended to the existing list, so calling readFrom twice on one instance
        // keeps the handles from both calls.
        while (tempData.getCode() == 331) {
            tempStr = new StringParameter(331);
            tempStr.readFrom(tempData);
            this.objectHandles.addItem(tempStr);
            tempData = dataReader.readNext();
        }

        if (tempData.getCode() == 73) {
            this.snapFlag.readFrom(tempData);
            tempData = dataReader.readNext();
        }

        if (tempData.getCode() == 91) {
            this.geometryId.readFrom(tempData);
            tempData = dataReader.readNext();
        }

        if (tempData.getCode() == 301) {
            this.pointHandle.readFrom(tempData);
            tempData = dataReader.readNext();
        }

        if (tempData.getCode() == 40) {
            this.snapDistance.readFrom(tempData);
            tempData = dataReader.readNext();
        }

        // the X, Y and Z coordinates follow one another
        if (tempData.getCode() == 10) {
            // Only the X record's code is checked; the next two records are taken as Y and Z
            // whatever their codes, and the point object is changed in place.
            this.point.setX(tempData.getValue());
            tempData = dataReader.readNext();
            this.point.setY(tempData.getValue());
            tempData = dataReader.readNext();
            this.point.setZ(tempData.getValue());
            tempData = dataReader.readNext();
        }

        // Zero or more such records may follow; each gets its own new parameter before it is
        // appended.
        while (tempData.getCode() == 332) {
            tempStr = new StringParameter(332);
            tempStr.readFrom(tempData);
            this.extraHandles.addItem(tempStr);
            tempData = dataReader.readNext();
        }

        if (tempData.getCode() == 74) {
            this.viewIndex.readFrom(tempData);
            tempData = dataReader.readNext();
        }

        if (tempData.getCode() == 92) {
            this.paramIndex.readFrom(tempData);
            tempData = dataReader.readNext();
        }

        if (tempData.getCode() == 302) {
            this.extraHandle.readFrom(tempData);
            tempData = dataReader.readNext();
        }

        if (tempData.getCode() == 75) {
            this.extraFlag.readFrom(tempData);
            tempData = dataReader.readNext();
        }

        // The returned record has been read from the reader but not stored. For the sequence 1,
        // 72, 331, 331, 40, followed by a record that none of the later checks accept, osnapType,
        // two object handles and snapDistance are filled, and that last record is returned.
        return tempData;
    }
}
