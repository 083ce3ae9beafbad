package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.LayerStyleMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class PsdBlockMatrix extends DescriptorResource {
    private ClassIdentifier classId;
    private String label;
    public static final int TYPE_ID = 1399800687;

    private Color2 matrix = new Color2();

    public PsdBlockMatrix() {
        this.label = "\u0000";
        classId = new ClassIdentifier("null");
    }

    public PsdBlockMatrix(Color2 matrix) {
        this();
        this.setMatrix(matrix);
    }

    public final Color2 getMatrix() {
        return matrix.Clone();
    }

    public final void setMatrix(Color2 value) {
        matrix = value.Clone();
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getId() {
        return 1399800687;
    }

    @Override
    public int getLength() {
        int length = 4 + (4 + label.length() * 2) + classId.getEncodedSize();
        length += 4;
        length += LayerStyleMapper.createColorSection(this.getMatrix(), this.getVersionCode()).getLength();
        return length;
    }

    @Override
    public int getDataSize() {
        return 6;
    }

    public final short getVersionCode() {
        return this.getOwner() != null ? this.getOwner().getVersionCode() : 3;
    }

    @Override
    public void writeData(DataStream stream, int length) {
        write(stream);

        long initialPosition = stream.getPosition();
        stream.write(BigEndianConverter.toBytes(16));
        StreamStringHelper.writeUtf16String(stream, label);

        classId.writeTo(stream);

        stream.write(BigEndianConverter.toBytes(1));

        LayerStyleMapper.createColorSection(this.getMatrix(), this.getVersionCode()).write(stream);

        AlignmentUtils.writePadding(stream, initialPosition);
    }

    public final void setLabelAndName(String label, ClassIdentifier name) {
        this.label = label;
        this.classId = name;
    }
}
