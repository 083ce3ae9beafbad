/*
 * Models an entity with type code 53 whose fields are group-coded parameters filed under the
 * subclass name AcDbFcf: a symbol string (code 3), a free string (code 1), a position (10/20/30),
 * a leader point (11/21/31) and the inherited insertion point. The constructor registers each one
 * with the entity. write later emits them after the common entity data and a subclass marker, and
 * ends with the extended data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.writing.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.ParameterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;

public class FcfEntity extends TypeCast {
    private StringParameter symbolText;
    private Point3D2 leaderPoint;
    private Point3D2 position;
    private StringParameter text;

    public FcfEntity() {
        setTypeCode(53);
        // The insertion point is registered before the class's own fields, so it is already filed
        // under AcDbFcf before codes 3, 10-30, 1 and 11-31 are added.
        this.getInsertionPoint().saveTo("AcDbFcf", this);
        this.symbolText = (StringParameter) ParameterFactory.create(3, this, "AcDbFcf");
        this.position = Point3D2.create(10, 20, 30);
        this.position.saveTo("AcDbFcf", this);
        this.text = (StringParameter) ParameterFactory.create(1, this, "AcDbFcf");
        this.leaderPoint = Point3D2.create(11, 21, 31);
        this.leaderPoint.saveTo("AcDbFcf", this);
    }

    public final String getSymbolText() {
        return this.symbolText.getValue();
    }

    public final void setSymbolText(String value) {
        this.symbolText.setValue(value);
    }

    public final Point3D2 getLeaderPoint() {
        return this.leaderPoint;
    }

    public final void setLeaderPoint(Point3D2 value) {
        // Only swaps the reference; unlike the constructor, it does not call saveTo on the new
        // point, while write reads the point through the getter.
        this.leaderPoint = value;
    }

    public final Point3D2 getPosition() {
        return this.position;
    }

    /**
     * Same as setLeaderPoint: the reference changes and no saveTo call is made.
     */
    public final void setPosition(Point3D2 value) {
        this.position = value;
    }

    public final String getText() {
        return this.text.getValue();
    }

    public final void setText(String value) {
        this.text.setValue(value);
    }

    @Override
    public void write(DwgObjectWriter writer, DataStream stream) {
        this.writeEntityCommon(writer, stream);
        writer.writeSubclassMarker(stream, "100", "AcDbFcf");
        writer.writeMappedString(this.groupCodes, stream, 3, this.getSymbolText(), "AcDbFcf");
        writer.writeMappedDouble(this.groupCodes, stream, 10, this.getPosition().getX(), "AcDbFcf");
        writer.writeMappedDouble(this.groupCodes, stream, 20, this.getPosition().getY(), "AcDbFcf");
        writer.writeMappedDouble(this.groupCodes, stream, 30, this.getPosition().getZCoordinate(), "AcDbFcf");
        writer.writeMappedString(this.groupCodes, stream, 1, this.getText(), "AcDbFcf");
        // The insertion point's coordinates go out under 210, 220 and 230, between the free string
        // and the leader point.
        writer.writeMappedDouble(this.groupCodes, stream, 210, this.getInsertionPoint().getX(), "AcDbFcf");
        writer.writeMappedDouble(this.groupCodes, stream, 220, this.getInsertionPoint().getY(), "AcDbFcf");
        writer.writeMappedDouble(this.groupCodes, stream, 230, this.getInsertionPoint().getZCoordinate(), "AcDbFcf");
        writer.writeMappedDouble(this.groupCodes, stream, 11, this.getLeaderPoint().getX(), "AcDbFcf");
        writer.writeMappedDouble(this.groupCodes, stream, 21, this.getLeaderPoint().getY(), "AcDbFcf");
        writer.writeMappedDouble(this.groupCodes, stream, 31, this.getLeaderPoint().getZCoordinate(), "AcDbFcf");
        // Extended data follows every AcDbFcf field and closes the record.
        writer.writeValue(stream, this.getExtendedData());
    }
}
