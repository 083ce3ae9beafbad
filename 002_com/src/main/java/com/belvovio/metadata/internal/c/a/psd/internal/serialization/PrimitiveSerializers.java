/*
 * Registers a writer and reader pair with CodecRegistry for each boxed primitive, its primitive
 * class, Decimal, String, byte arrays and six geometry value types. Each reader consumes fields in
 * the same order and with the same widths its writer emits them, so a stream written by these
 * writers reads back only if every value is decoded by the pair registered for its own class.
 * Boxed and primitive class objects get identical pairs, so a value is encoded the same way
 * whichever of the two keys a lookup uses. Only String and byte[] carry a leading presence flag;
 * the other types write their fields directly.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.serialization;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.binary.CodecRegistry;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Decimal;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.io.StreamReader;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.io.StreamWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.IntRect;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.render2.Point;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Size;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.SizeF;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.runtime.TypeUtils;

/**
 * Registers binary serializers for primitive and basic value types.
 */
public final class PrimitiveSerializers {

    /**
     * Each call hands every pair to CodecRegistry.register, keyed by the Class object passed
     * first, so the registry can resolve a serializer from a runtime or declared type; lookups for
     * these types can only find a pair after this has run.
     */
    public static void registerSerializers() {
        CodecRegistry.register(Boolean.class, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                // The value arrives as Object, so it is unboxed to the primitive before writing;
                // the reader's primitive result is autoboxed back to Boolean because read returns
                // Object.
                writer.writeBoolean(TypeUtils.unboxTo(value, Boolean.TYPE).booleanValue());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                return reader.readBoolean();
            }
        });
        // Boolean.TYPE is the primitive boolean class, a different key from Boolean.class, so the
        // pair is repeated here to make primitive-typed lookups resolve to the same one-flag
        // encoding.
        CodecRegistry.register(Boolean.TYPE, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                writer.writeBoolean(TypeUtils.unboxTo(value, Boolean.TYPE).booleanValue());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                return reader.readBoolean();
            }
        });
        CodecRegistry.register(Character.class, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                // Characters go through writeChar and readChar as a pair; changing one side
                // without the other would shift every later field in the stream.
                writer.writeChar(TypeUtils.unboxTo(value, Character.TYPE).charValue());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                return reader.readChar();
            }
        });
        CodecRegistry.register(Character.TYPE, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                writer.writeChar(TypeUtils.unboxTo(value, Character.TYPE).charValue());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                return reader.readChar();
            }
        });
        // Byte uses a single writeByte and readByte; the reader's byte result is autoboxed to
        // Byte, matching the key it was registered under.
        CodecRegistry.register(Byte.class, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                writer.writeByte(TypeUtils.unboxTo(value, Byte.TYPE).byteValue());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                return reader.readByte();
            }
        });
        CodecRegistry.register(Byte.TYPE, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                writer.writeByte(TypeUtils.unboxTo(value, Byte.TYPE).byteValue());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                return reader.readByte();
            }
        });
        CodecRegistry.register(Short.class, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                // Short maps to Int16 on both sides, so a short value such as -2 is written and
                // read at the same width and comes back as a Short.
                writer.writeInt16(TypeUtils.unboxTo(value, Short.TYPE).shortValue());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                return reader.readInt16();
            }
        });
        CodecRegistry.register(Short.TYPE, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                writer.writeInt16(TypeUtils.unboxTo(value, Short.TYPE).shortValue());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                return reader.readInt16();
            }
        });
        CodecRegistry.register(Integer.class, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                // Integer maps to Int32; this same Int32 encoding is reused below for array
                // lengths and integer geometry fields.
                writer.writeInt32(TypeUtils.unboxTo(value, Integer.TYPE).intValue());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                return reader.readInt32();
            }
        });
        CodecRegistry.register(Integer.TYPE, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                writer.writeInt32(TypeUtils.unboxTo(value, Integer.TYPE).intValue());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                return reader.readInt32();
            }
        });
        CodecRegistry.register(Long.class, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                // Long maps to Int64 on both sides, so values beyond the int range round-trip
                // without narrowing.
                writer.writeInt64(TypeUtils.unboxTo(value, Long.TYPE).longValue());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                return reader.readInt64();
            }
        });
        CodecRegistry.register(Long.TYPE, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                writer.writeInt64(TypeUtils.unboxTo(value, Long.TYPE).longValue());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                return reader.readInt64();
            }
        });
        CodecRegistry.register(Float.class, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                // Float maps to writeSingle and readSingle, which take and return float; the float
                // geometry types below reuse this encoding for each component.
                writer.writeSingle(TypeUtils.unboxTo(value, Float.TYPE).floatValue());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                return reader.readSingle();
            }
        });
        CodecRegistry.register(Float.TYPE, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                writer.writeSingle(TypeUtils.unboxTo(value, Float.TYPE).floatValue());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                return reader.readSingle();
            }
        });
        CodecRegistry.register(Double.class, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                // Double maps to writeDouble and readDouble, keeping full double precision, unlike
                // the single-width float path above.
                writer.writeDouble(TypeUtils.unboxTo(value, Double.TYPE).doubleValue());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                return reader.readDouble();
            }
        });
        CodecRegistry.register(Double.TYPE, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                writer.writeDouble(TypeUtils.unboxTo(value, Double.TYPE).doubleValue());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                return reader.readDouble();
            }
        });
        CodecRegistry.register(Decimal.class, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                // Only the value from getRawValue is handed to writeDecimal; the reader returns
                // readDecimal's result directly, with no conversion in this method.
                writer.writeDecimal(TypeUtils.unboxTo(value, Decimal.class).getRawValue());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                return reader.readDecimal();
            }
        });
        CodecRegistry.register(String.class, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                // A leading boolean marks presence: null writes a single false and nothing else,
                // while "ab" writes true followed by writeString's output for "ab".
                if (value == null) {
                    writer.writeBoolean(false);
                    return;
                }
                writer.writeBoolean(true);
                writer.writeString((String) value);
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                // The flag is read first; when it is false the reader returns null without
                // consuming any string data, keeping the stream aligned with what the writer
                // produced for null.
                if (reader.readBoolean()) {
                    return reader.readString();
                }
                return null;
            }
        });
        CodecRegistry.register(byte[].class, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                // Same presence-flag scheme as String, then an Int32 length and the raw bytes, so
                // {1, 2, 3} becomes true, 3, then the three bytes.
                if (value == null) {
                    writer.writeBoolean(false);
                    return;
                }
                writer.writeBoolean(true);
                // castTo is used rather than unboxTo because an array is a reference type with no
                // primitive form to unbox to.
                byte[] byteArray = TypeUtils.castTo(value, byte[].class);
                writer.writeInt32(byteArray.length);
                writer.writeBytes(byteArray);
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                if (reader.readBoolean()) {
                    // The inner readInt32 runs before readBytes consumes anything, so the length
                    // is taken from the stream first, matching the writer's order; a stored length
                    // of 0 asks readBytes for zero bytes.
                    return reader.readBytes(reader.readInt32());
                }
                return null;
            }
        });
        CodecRegistry.register(Point.class, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                // Point is written as two Int32 values, x then y, with no presence flag.
                Point p = TypeUtils.unboxTo(value, Point.class);
                writer.writeInt32(p.getX());
                writer.writeInt32(p.getY());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                // x is read before y because the writer emits x first; swapping these would
                // transpose every decoded point.
                int x = reader.readInt32();
                int y = reader.readInt32();
                return new Point(x, y);
            }
        });
        CodecRegistry.register(PointF.class, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                // PointF uses the same x-then-y layout as Point, but each coordinate is a Single
                // rather than an Int32.
                PointF p = TypeUtils.unboxTo(value, PointF.class);
                writer.writeSingle(p.getX());
                writer.writeSingle(p.getY());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                float x = reader.readSingle();
                float y = reader.readSingle();
                return new PointF(x, y);
            }
        });
        CodecRegistry.register(Size.class, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                // Size is written as width then height, each an Int32.
                Size size = TypeUtils.unboxTo(value, Size.class);
                writer.writeInt32(size.getWidth());
                writer.writeInt32(size.getHeight());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                // Width is consumed before height to mirror the writer and match the Size(width,
                // height) constructor order.
                int width = reader.readInt32();
                int height = reader.readInt32();
                return new Size(width, height);
            }
        });
        CodecRegistry.register(SizeF.class, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                // SizeF repeats the width-then-height layout with Single components instead of
                // Int32.
                SizeF size = TypeUtils.unboxTo(value, SizeF.class);
                writer.writeSingle(size.getWidth());
                writer.writeSingle(size.getHeight());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                float width = reader.readSingle();
                float height = reader.readSingle();
                return new SizeF(width, height);
            }
        });
        CodecRegistry.register(IntRect.class, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                // IntRect writes four Int32 values in the order x, y, width, height, so a
                // rectangle at (10, 20) sized 30 by 40 becomes 10, 20, 30, 40.
                IntRect rect = TypeUtils.unboxTo(value, IntRect.class);
                writer.writeInt32(rect.getX());
                writer.writeInt32(rect.getY());
                writer.writeInt32(rect.getWidth());
                writer.writeInt32(rect.getHeight());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                // The four values are read in the order written and passed positionally to
                // IntRect(x, y, w, h); reordering any two reads would put them in the wrong
                // fields.
                int x = reader.readInt32();
                int y = reader.readInt32();
                int w = reader.readInt32();
                int h = reader.readInt32();
                return new IntRect(x, y, w, h);
            }
        });
        CodecRegistry.register(RectangleF.class, new CodecRegistry.Writer() {
            @Override
            public void write(Object value, StreamWriter writer) {
                // RectangleF uses the same x, y, width, height order as IntRect, with each field
                // written as a Single.
                RectangleF rect = TypeUtils.unboxTo(value, RectangleF.class);
                writer.writeSingle(rect.getX());
                writer.writeSingle(rect.getY());
                writer.writeSingle(rect.getWidth());
                writer.writeSingle(rect.getHeight());
            }
        }, new CodecRegistry.Reader() {
            @Override
            public Object read(StreamReader reader) {
                // Reads mirror the writer's x, y, width, height order before building the
                // RectangleF, so the stream position ends exactly after the four Singles.
                float x = reader.readSingle();
                float y = reader.readSingle();
                float w = reader.readSingle();
                float h = reader.readSingle();
                return new RectangleF(x, y, w, h);
            }
        });
    }
}
