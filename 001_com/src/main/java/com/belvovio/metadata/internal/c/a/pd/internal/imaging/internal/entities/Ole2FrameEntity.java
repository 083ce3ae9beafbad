/*
 * Holds the fields written under the "AcDbOle2Frame" marker: frame type, source name, two 3D
 * positions, display mode, lock flag, a value under code 73, application version, binary data and
 * text. Most of them are parameters created through ParameterFactory for this entity under that
 * marker, and the accessors get and set their values. writeBody emits the shared entity data, then
 * the marker, then each field under its numeric code, writing the binary data only when it is
 * non-empty, and ends with extended data. accept dispatches to the visitor's visitOle2Frame.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ByteArrayParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

public class Ole2FrameEntity extends CadEntity {
    private final ShortParameter frameType;
    private final ByteArrayParameter binaryData;
    private final StringParameter sourceName;
    private final ShortParameter displayMode;
    private final ShortParameter lockFlag;
    private final IntegerParameter appVersion;
    private final StringParameter text;
    private Point3D2 position;
    private Point3D2 secondPosition;

    public Ole2FrameEntity() {
        // Each factory call passes this entity and the marker, and the code given here is the one
        // writeBody later writes the value under, such as 70 for frame type and 3 for source name.
        this.frameType = (ShortParameter) ParameterFactory.create(70, this, "AcDbOle2Frame");
        this.sourceName = (StringParameter) ParameterFactory.create(3, this, "AcDbOle2Frame");
        // The three codes given to Point3D2.of match the codes writeBody uses for X, Y and Z, and
        // saveTo ties the point to this entity under the same marker.
        this.position = Point3D2.of(10, 20, 30);
        this.position.saveTo("AcDbOle2Frame", this);
        this.secondPosition = Point3D2.of(11, 21, 31);
        this.secondPosition.saveTo("AcDbOle2Frame", this);
        this.displayMode = (ShortParameter) ParameterFactory.create(71, this, "AcDbOle2Frame");
        this.lockFlag = (ShortParameter) ParameterFactory.create(72, this, "AcDbOle2Frame");
        // The parameter for code 73 is kept in no field; writeBody reads its value back from
        // codeMap under the marker.
        ParameterFactory.create(73, this, "AcDbOle2Frame");
        this.appVersion = (IntegerParameter) ParameterFactory.create(90, this, "AcDbOle2Frame");
        // Built directly rather than through the factory. It starts as an empty array, which makes
        // writeBody skip the binary group until data is set.
        this.binaryData = new ByteArrayParameter(310, 1);
        this.binaryData.setValue(new byte[0]);
        this.text = (StringParameter) ParameterFactory.create(1, this, "AcDbOle2Frame");
        this.setOwnerIndex(28);
    }

    public final String getText() {
        return this.text.getValue();
    }

    public final void setText(String value) {
        this.text.setValue(value);
    }

    public final byte[] getBinaryData() {
        return this.binaryData.getValue4();
    }

    public final void setBinaryData(byte[] value) {
        this.binaryData.setValue(value);
    }

    public final int getAppVersion() {
        return this.appVersion.getValue();
    }

    public final void setAppVersion(int value) {
        this.appVersion.setValue(value);
    }

    public final short getLockFlag() {
        return this.lockFlag.getValue();
    }

    public final void setLockFlag(short value) {
        this.lockFlag.setValue(value);
    }

    public final short getDisplayMode() {
        return this.displayMode.getValue();
    }

    public final void setDisplayMode(short value) {
        this.displayMode.setValue(value);
    }

    public final Point3D2 getSecondPosition() {
        return this.secondPosition;
    }

    public final void setSecondPosition(Point3D2 value) {
        this.secondPosition = value;
    }

    public final Point3D2 getPosition() {
        return this.position;
    }

    /**
     * Replaces the point object; writeBody reads whichever object is stored when it runs.
     */
    public final void setPosition(Point3D2 value) {
        this.position = value;
    }

    public final String getSourceName() {
        return this.sourceName.getValue();
    }

    public final void setSourceName(String value) {
        this.sourceName.setValue(value);
    }

    public final short getFrameType() {
        return this.frameType.getValue();
    }

    public final void setFrameType(short value) {
        this.frameType.setValue(value);
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visitOle2Frame(this);
    }

    @Override
    public void writeBody(DwgObjectWriter writer, DataStream stream) {
        this.writeEntity(writer, stream);
        writer.writeTaggedString(stream, "100", "AcDbOle2Frame");
        writer.writeMappedShort(codeMap, stream, 70, this.getFrameType(), "AcDbOle2Frame");
        writer.writeMappedString(codeMap, stream, 3, this.getSourceName(), "AcDbOle2Frame");
        writer.writeMappedDouble(codeMap, stream, 10, this.position.getX(), "AcDbOle2Frame");
        writer.writeMappedDouble(codeMap, stream, 20, this.position.getY(), "AcDbOle2Frame");
        writer.writeMappedDouble(codeMap, stream, 30, this.position.getZCoordinate(), "AcDbOle2Frame");
        writer.writeMappedDouble(codeMap, stream, 11, this.secondPosition.getX(), "AcDbOle2Frame");
        writer.writeMappedDouble(codeMap, stream, 21, this.secondPosition.getY(), "AcDbOle2Frame");
        writer.writeMappedDouble(codeMap, stream, 31, this.secondPosition.getZCoordinate(), "AcDbOle2Frame");
        writer.writeMappedShort(codeMap, stream, 71, this.getDisplayMode(), "AcDbOle2Frame");
        writer.writeMappedShort(codeMap, stream, 72, this.getLockFlag(), "AcDbOle2Frame");
        // The value comes from codeMap rather than from a field, since code 73 has no accessor on
        // this class.
        writer.writeMappedValue(codeMap, stream, 73, codeMap.get_Item("AcDbOle2Frame").getValue(73), "AcDbOle2Frame");
        writer.writeMappedInt(codeMap, stream, 90, this.getAppVersion(), "AcDbOle2Frame");

        // An empty array writes nothing here, so a frame without binary data has no 310 group.
        // Otherwise the bytes go out as a group under code 310, with 64 as the last argument.
        if (this.getBinaryData().length > 0)
            writer.writeBinaryGroup(this.getBinaryData(), stream, 310, 64);

        writer.writeMappedString(codeMap, stream, 1, this.getText(), "AcDbOle2Frame");
        writer.writeExtendedData(stream, this.getExtendedData());
    }

}
