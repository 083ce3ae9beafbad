/*
 * Holds the fields written under the "AcDbOleFrame" marker: frame type, application version,
 * binary data and text, each stored in a parameter whose value the accessors get and set.
 * writeBody writes the shared entity data, the marker under tag "100", frame type under 70 and
 * version under 90. It then writes the binary data when non-empty, the text under 1, and finally
 * extended data. accept calls visitOleFrame.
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

public class OleFrameEntity extends CadEntity {
    private final ShortParameter frameType;
    private final ByteArrayParameter binaryData;
    private final IntegerParameter appVersion;
    private final StringParameter text;

    public OleFrameEntity() {
        this.frameType = (ShortParameter) ParameterFactory.create(70, this, "AcDbOleFrame");
        this.appVersion = (IntegerParameter) ParameterFactory.create(90, this, "AcDbOleFrame");
        // Created directly with code 310 and an empty array, so writeBody skips binary output
        // until setBinaryData stores bytes.
        this.binaryData = new ByteArrayParameter(310, 1);
        this.binaryData.setValue(new byte[0]);
        this.text = (StringParameter) ParameterFactory.create(1, this, "AcDbOleFrame");
        this.setOwnerIndex(27);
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

    public final short getFrameType() {
        return this.frameType.getValue();
    }

    public final void setFrameType(short value) {
        this.frameType.setValue(value);
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visitOleFrame(this);
    }

    @Override
    public void writeBody(DwgObjectWriter writer, DataStream stream) {
        // Runs first, putting the shared entity data ahead of the marker and the frame fields.
        this.writeEntity(writer, stream);
        writer.writeTaggedString(stream, "100", "AcDbOleFrame");
        writer.writeMappedShort(codeMap, stream, 70, this.getFrameType(), "AcDbOleFrame");
        writer.writeMappedInt(codeMap, stream, 90, this.getAppVersion(), "AcDbOleFrame");

        // Unlike Ole2FrameEntity, the bytes go through writeBinaryData, which gets no code or
        // other argument besides the stream.
        if (this.getBinaryData().length > 0)
            writer.writeBinaryData(this.getBinaryData(), stream);

        writer.writeMappedString(codeMap, stream, 1, this.getText(), "AcDbOleFrame");
        writer.writeExtendedData(stream, this.getExtendedData());
    }

}
