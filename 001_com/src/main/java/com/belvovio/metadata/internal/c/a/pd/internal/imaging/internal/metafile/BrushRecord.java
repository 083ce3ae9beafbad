/*
 * Decodes a brush record into one of three renderer objects. After parse stores a position value,
 * a flag byte picks either the shape path, which reads a BlendMode with alpha, color and an
 * optional index list, or the brush path, whose type byte selects a solid BrushStyle or a pattern
 * BrushStyle carrying a Frame of colors and positions. Every color goes through readColorEntry,
 * and all helpers read the same stream in layout order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.fills.ByteSink;
import com.belvovio.metadata.internal.c.a.pd.internal.fills.BlendMode;
import com.belvovio.metadata.internal.c.a.pd.internal.fills.BrushStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.fills.Frame;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class BrushRecord extends Record {
    @Override
    public void parse(LayerContext context) {
        DataStream stream = context.getSourceStream();
        // seek origin 1 is the current position
        stream.seek(7L, 1);

        setPosition(context.getSource().readInt32() + 16L);
        stream.seek(4L, 1);

        if ((context.getSource().readByte() & 0xFF) == 0x91) {
            // The skip length depends on the position just stored: a stored value of 300 skips 300
            // - 161 = 139 bytes.
            stream.seek(getPosition2() - 140L - 21, 1);
            readShapeBrush(context);
        } else {
            stream.seek(57L, 1);
            readBrush(context);
        }
    }

    private static void readShapeBrush(LayerContext context) {
        BlendMode blend = new BlendMode();
        BinaryReader reader = context.getSource();
        blend.setAlpha(reader.readFloat());
        context.getSourceStream().seek(54L, 1);

        blend.setColor(readColorEntry(context));
        context.getSourceStream().seek(16L, 1);

        short count = reader.readInt16();

        // Indices are read and the type set to 4 only for a positive count; a zero or negative
        // count leaves the BlendMode with just alpha and color.
        if (count > 0) {
            int[] e = new int[count];
            for (int i = 0; i < count; i++) {
                e[i] = context.getSource().readInt16();
            }

            blend.setType((byte) 4);
            blend.setColorIndices(e);
        }

        context.getRenderer().draw(blend);
    }

    private static void readBrush(LayerContext context) {
        BrushStyle brush = null;

        // Type bytes other than 1 and 2 leave brush null, so nothing is drawn, although the type
        // byte has already been consumed.
        switch (context.getSource().readByte() & 0xFF) {
            case 1: {
                brush = readSolidBrush(context);
                break;
            }
            case 2: {
                brush = readPatternBrush(context);
                break;
            }
        }

        if (brush == null) {
            return;
        }

        context.getRenderer().draw(brush);
    }

    private static BrushStyle readSolidBrush(LayerContext context) {
        context.getSourceStream().seek(14L, 1);
        BrushStyle brush = new BrushStyle();

        brush.setStyle(2);
        brush.setColor(readColorEntry(context));

        return brush;
    }

    private static BrushStyle readPatternBrush(LayerContext context) {
        Frame frame = new Frame();
        DataStream stream = context.getSourceStream();
        stream.seek(9L, 1);

        BinaryReader reader = context.getSource();
        frame.setLastIndex((reader.readUInt16() & 0xFFFF) - 1);
        frame.setMode(1);
        frame.setInterpolation(3);
        frame.setThreshold(50);
        stream.seek(26L, 1);
        stream.seek(6L, 1);

        short length = reader.readInt16();
        // A zero length is replaced by 2, so an empty stop list is never built; each entry spans a
        // color entry, 26 skipped bytes, a 16-bit position and 5 skipped bytes.
        length = (length == 0)
                ? (short) 2
                : length;
        stream.seek(11L, 1);

        BrushStyle brush = new BrushStyle();
        brush.setStyle(3);
        brush.setFrame(frame);

        ByteSink[] colors = new ByteSink[length];
        frame.setColors(colors);

        float[] positions = new float[length];
        frame.setPositions(positions);

        for (int i = 0; i < length; i++) {
            colors[i] = readColorEntry(context);
            stream.seek(26L, 1);
            // Positions are stored as hundredths, so 50 becomes 0.5f.
            positions[i] = reader.readInt16() / 100f;
            stream.seek(5L, 1);
        }

        return brush;
    }

    private static ByteSink readColorEntry(LayerContext context) {
        ByteSink entry = new ByteSink();
        BinaryReader reader = context.getSource();
        // Each entry is one type byte, 7 skipped bytes and an unsigned 32-bit value, 12 bytes in
        // all.
        entry.setType(mapCode(reader.readByte() & 0xFF));

        context.getSourceStream().seek(7L, 1);
        entry.setValue(reader.readUInt32());

        return entry;
    }

    /**
     * Translates a stored color type code into the type set on ByteSink. Most codes map to
     * themselves: 17 joins 3, 11 joins 10, 5 becomes 12 and 18 becomes 13. Any unlisted code,
     * including 0, 12 and 16, yields 0.
     */
    private static int mapCode(int code) {
        switch (code) {
            case 1: {
                return 1;
            }
            case 2: {
                return 2;
            }
            case 3:
            case 17: {
                return 3;
            }
            case 4: {
                return 4;
            }
            case 5: {
                return 12;
            }
            case 6: {
                return 6;
            }
            case 7: {
                return 7;
            }
            case 8: {
                return 8;
            }
            case 9: {
                return 9;
            }
            case 10:
            case 11: {
                return 10;
            }
            case 18: {
                return 13;
            }
        }

        return 0;
    }
}
