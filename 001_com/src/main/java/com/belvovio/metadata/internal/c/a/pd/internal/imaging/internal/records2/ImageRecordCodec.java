/*
 * Reads and writes path brush data in a fixed field order: flags, wrap mode, a center color, a
 * center point, a count-prefixed surround color array, a boundary whose codec flags bit 0 picks,
 * and finally optional fields when the flags carry any bit that OptionalFieldsCodec tests. The
 * same flags value drives both the boundary choice and the optional-field layout. read and write
 * therefore stay symmetric only if flags is written first and is unchanged between them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2;

import com.belvovio.metadata.internal.c.a.pd.internal.emfplus.ColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplus.PathBrushData;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplus.PathFigureRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplus.mathQuoteMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;

public final class ImageRecordCodec {
    private ImageRecordCodec() {
    }

    public static PathBrushData read(BinaryReader reader) {
        PathBrushData brushData = new PathBrushData();
        brushData.setFlags(reader.readInt32());
        brushData.setWrapMode(reader.readInt32());
        brushData.setCenterColor(Descriptor.read(reader));
        brushData.setCenterPoint(PointCodec.read(reader));

        // The surround color count comes before the colors. write emits the array length here, so
        // an empty array writes a zero count and no colors.
        int surroundColor = reader.readInt32();
        brushData.setSurroundColors(Descriptor.readArray(surroundColor, reader));
        mathQuoteMap data;

        // With bit 0 set, the boundary is read by DxfBlockTable; with it clear, by
        // PathFigureCodec. write repeats this test and casts the stored boundary to match.
        if ((brushData.getFlags() & 1) == 1) {
            data = DxfBlockTable.read(reader);
        } else {
            data = PathFigureCodec.read(reader);
        }

        brushData.setBoundary(data);

        if (OptionalFieldsCodec.hasExtraFlags(brushData.getFlags())) {
            brushData.setOptionalData(OptionalFieldsCodec.read(brushData.getFlags(), reader));
        }

        return brushData;
    }

    public static void write(PathBrushData brushData, BinaryWriter writer, WriteOptions writeOptions) {
        writer.writeInt32(brushData.getFlags());
        writer.writeInt32(brushData.getWrapMode());
        Descriptor.write(brushData.getCenterColor(), writer);
        PointCodec.write(brushData.getCenterPoint(), writer);
        writer.writeInt32(brushData.getSurroundColors().length);
        Descriptor.writeArray(brushData.getSurroundColors(), writer);

        if ((brushData.getFlags() & 1) == 1) {
            DxfBlockTable.write(ValueConverter.tryCast(brushData.getBoundary(), ColorRecord.class), writer);
        } else {
            PathFigureCodec.write(ValueConverter.tryCast(brushData.getBoundary(), PathFigureRecord.class), writer);
        }

        if (OptionalFieldsCodec.hasExtraFlags(brushData.getFlags())) {
            OptionalFieldsCodec.write(brushData.getOptionalData(), brushData.getFlags(), writer);
        }
    }
}
