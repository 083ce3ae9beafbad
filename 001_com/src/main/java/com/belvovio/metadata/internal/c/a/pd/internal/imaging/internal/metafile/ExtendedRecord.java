/*
 * Parses records that carry a one-byte subtype and dispatches on it. Some subtypes reset the
 * renderer, and others build a page, flag, text item, color space, compound block or transform
 * bounds and pass it to the renderer. Before dispatch, parse reads the header and seekPadding
 * stores a position from a 16-bit offset; readRectRecord later consults that value. readMatrix is
 * shared by the matrix and path subtypes and reads six doubles into a BoundsRecord.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.BoundsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.Tags2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.ColorSpace2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.FlagRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PageInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.content.CompoundBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ContentItem;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class ExtendedRecord extends Record {
    @Override
    public void parse(LayerContext context) {
        // The anchor is 5 bytes before the current stream position; seekPadding measures from it.
        long position = context.getSourceStream().getPosition() - 5;
        // seek origin 1 is the current position
        context.getSourceStream().seek(3L, 1);

        byte type = context.getSource().readByte();

        context.getSourceStream().seek(8L, 1);
        seekPadding(context, position);

        // Subtypes that are not listed fall through with no further read and nothing drawn.
        switch (type) {
            case 71: {
                context.getRenderer().reset();
                break;
            }
            case 101: {
                readMatrixRecord(context);
                break;
            }
            case 92: {
                readPathRecord(context);
                break;
            }
            case 114: {
                readPolyPoints(context);
                break;
            }
            case 113: {
                readRectRecord(context);
                break;
            }
            case 14: {
                readFlagRecord(context);
                break;
            }
            case 11: {
                readPointRecord(context);
                break;
            }
        }
    }

    private void seekPadding(LayerContext context, long position) {
        short offset = context.getSource().readInt16();
        // When called from parse, the stream is always 19 bytes past the anchor, so current is 21
        // and a nonzero offset of 30 stores 51; an offset of 0 stores 20 instead.
        long current = (context.getSourceStream().getPosition() - position) + 2;

        int index = (offset == 0)
                ? 20
                : offset + (int) current;
        setPosition(index);
    }

    private static void readPointRecord(LayerContext context) {
        PageInfo page = new PageInfo();
        context.getSourceStream().seek(2L, 1);

        BinaryReader reader = context.getSource();
        // The name is prefixed by a 32-bit length that is passed to readString.
        page.setName(reader.readString(reader.readInt32()));
        page.setX(reader.readFloat());
        page.setY(reader.readFloat());

        context.getRenderer().draw(page);
    }

    private static void readFlagRecord(LayerContext context) {
        FlagRecord flag = new FlagRecord();
        context.getSourceStream().seek(2L, 1);

        BinaryReader reader = context.getSource();
        flag.setName(reader.readString(reader.readInt32()));
        context.getSourceStream().seek(4L, 1);

        // Only a byte value of exactly 1 enables the flag.
        flag.setEnabled((reader.readByte() & 0xFF) == 1);
        context.getRenderer().draw(flag);
    }

    private static void readPolyPoints(LayerContext context) {
        DataStream stream = context.getSourceStream();
        stream.seek(2L, 1);

        int count = context.getSource().readInt32();
        // Each entry copies two bytes and skips two, so the buffer holds count 16-bit code units,
        // decoded later with CodePageEncoding.getUnicode.
        byte[] bytes = new byte[count * 2];

        for (int i = 0; i < count; i++) {
            context.getSource().readInto(bytes, i * 2, 2);
            stream.seek(2L, 1);
        }

        // Each of the three point arrays is preceded by its own 32-bit length; the loops fill
        // count entries, the first and last from float pairs and the second from 16-bit pairs.
        PointF2[] p1 = (PointF2[]) SystemArray.unwrap(SystemArray.createInstance(
                ValueConverter.getTypeDescriptor(PointF2.class), context.getSource().readInt32()));

        for (int i = 0; i < count; i++) {
            p1[i] = new PointF2(context.getSource().readFloat(), context.getSource().readFloat());
        }

        stream.seek(8L, 1);

        PointF2[] p2 = (PointF2[]) SystemArray.unwrap(SystemArray.createInstance(
                ValueConverter.getTypeDescriptor(PointF2.class), context.getSource().readInt32()));

        for (int i = 0; i < count; i++) {
            p2[i] = new PointF2(context.getSource().readInt16(), context.getSource().readInt16());
        }

        PointF2[] p3 = (PointF2[]) SystemArray.unwrap(SystemArray.createInstance(
                ValueConverter.getTypeDescriptor(PointF2.class), context.getSource().readInt32()));

        for (int i = 0; i < count; i++) {
            p3[i] = new PointF2(context.getSource().readFloat(), context.getSource().readFloat());
        }

        String text = CodePageEncoding.getUnicode().getString(bytes);
        ContentItem item = new ContentItem();
        item.setTag(Tags2.kind);
        item.setText(text);
        item.setBounds(new BoundsRecord());
        // Only the first point array goes to the item; the other two are read to advance the
        // stream.
        item.setPoints(p1);

        context.getRenderer().draw(item);
    }

    private static void readMatrixRecord(LayerContext context) {
        context.getSourceStream().seek(109L, 1);
        BoundsRecord bounds = readMatrix(context);

        context.getRenderer().reset();
        context.getRenderer().setBounds(bounds);
    }

    private void readRectRecord(LayerContext context) {
        // The skip is 67 bytes when the stored position is 123 and 79 otherwise, so this relies on
        // seekPadding having run first in parse.
        if (getPosition2() == 123L) {
            context.getSourceStream().seek(67L, 1);
        } else {
            context.getSourceStream().seek(79L, 1);
        }

        BinaryReader reader = context.getSource();
        ColorSpace2 colors = new ColorSpace2();
        colors.setX(reader.readInt16());
        context.getSourceStream().seek(2L, 1);

        colors.setY(reader.readInt16());
        context.getSourceStream().seek(2L, 1);

        colors.setScale(reader.readFloat());
        context.getRenderer().draw(colors);
    }

    private static void readPathRecord(LayerContext context) {
        BoundsRecord bounds = new BoundsRecord();
        bounds.rotate(45);
        context.getSourceStream().seek(28L, 1);

        BinaryReader reader = context.getSource();
        // Four floats are read and discarded to advance 16 bytes.
        reader.readFloat();
        reader.readFloat();
        reader.readFloat();
        reader.readFloat();

        context.getSourceStream().seek(51L, 1);
        bounds = readMatrix(context);

        CompoundBlock block = new CompoundBlock();
        block.setFilled(true);
        block.setBounds(bounds);

        context.getRenderer().reset();
        context.getRenderer().draw(block);
    }

    private static BoundsRecord readMatrix(LayerContext context) {
        BinaryReader reader = context.getSource();
        reader.readByte();

        float a1 = (float) reader.readDouble();
        float b1 = (float) reader.readDouble();
        // A leading byte is discarded first. c1 and c2 are each a double narrowed to float and
        // passed through readFixed. The BoundsRecord constructor receives the values as a1, a2,
        // b1, b2, c1, c2, which is not the read order.
        float c1 = reader.readFixed((float) reader.readDouble());
        float a2 = (float) reader.readDouble();
        float b2 = (float) reader.readDouble();
        float c2 = reader.readFixed((float) reader.readDouble());

        return new BoundsRecord(a1, a2, b1, b2, c1, c2);
    }
}
