/*
 * Fills a shared factory with paired encode and decode callbacks for each supported value type, so
 * that a value written through BinaryWriter can be read back through BinaryReader by looking up
 * the same class. Each pair must stay symmetric: the decoder has to consume exactly the fields the
 * encoder produced, in the same order, or every value after it in the stream is read from the
 * wrong position. Boxed and primitive classes get identical pairs, so a lookup succeeds with
 * either form. Strings and byte arrays carry a leading presence flag; numbers, handles and
 * geometry values do not.
 */
package com.belvovio.metadata.internal.bundled.graphics.drawing.internal.serialization;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntRectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntSize;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.Handle;
import com.belvovio.metadata.internal.bundled.graphics.drawing.internal.io.BinaryReader;
import com.belvovio.metadata.internal.bundled.graphics.drawing.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.bundled.graphics.drawing.internal.serializer.SerializerFactory;

/**
 * Has no fields, so calling the registration method again only repeats the same register calls,
 * with whatever effect SerializerFactory.register has on a class it already holds.
 */
public final class SerializerRegistry {
    // Registers the built-in encoders and decoders for primitive, string, byte array and geometry types.
    public static void registerSerializers() {
        // Boolean and boolean are both registered with the same pair, and both encoders pass the
        // primitive class to requireValue, so the value handed to the writer does not depend on
        // which class key selected the encoder.
        SerializerFactory.register(Boolean.class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                writer.writeBoolean(TypeConverter.requireValue(obj, boolean.class));
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                // No flag is read before the value, matching the encoder, which writes the boolean
                // alone; a null Boolean has no separate encoding in this layout.
                return reader.readBoolean();
            }
        });
        SerializerFactory.register(boolean.class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                writer.writeBoolean(TypeConverter.requireValue(obj, boolean.class));
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                return reader.readBoolean();
            }
        });

        // Character and char follow the Boolean pattern: one char written, one char read, no
        // presence flag.
        SerializerFactory.register(Character.class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                writer.writeChar(TypeConverter.requireValue(obj, char.class));
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                return reader.readChar();
            }
        });
        SerializerFactory.register(char.class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                writer.writeChar(TypeConverter.requireValue(obj, char.class));
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                return reader.readChar();
            }
        });

        // Byte and byte keep the same one-field layout, using the byte-sized writer and reader
        // calls.
        SerializerFactory.register(Byte.class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                writer.writeByte(TypeConverter.requireValue(obj, byte.class));
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                return reader.readByte();
            }
        });
        SerializerFactory.register(byte.class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                writer.writeByte(TypeConverter.requireValue(obj, byte.class));
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                return reader.readByte();
            }
        });

        // Short, Integer, Long, Float and Double below repeat this shape, and in each pair the
        // writer and reader calls must name the same width, such as writeLong with readLong;
        // pairing writeInt with readLong would take bytes that belong to the next value.
        SerializerFactory.register(Short.class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                writer.writeShort(TypeConverter.requireValue(obj, short.class));
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                return reader.readShort();
            }
        });
        SerializerFactory.register(short.class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                writer.writeShort(TypeConverter.requireValue(obj, short.class));
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                return reader.readShort();
            }
        });

        SerializerFactory.register(Integer.class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                writer.writeInt(TypeConverter.requireValue(obj, int.class));
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                return reader.readInt();
            }
        });
        SerializerFactory.register(int.class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                writer.writeInt(TypeConverter.requireValue(obj, int.class));
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                return reader.readInt();
            }
        });

        SerializerFactory.register(Long.class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                writer.writeLong(TypeConverter.requireValue(obj, long.class));
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                return reader.readLong();
            }
        });
        SerializerFactory.register(long.class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                writer.writeLong(TypeConverter.requireValue(obj, long.class));
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                return reader.readLong();
            }
        });

        // Float values go through writeFloat and readFloat with no widening to double, so a stream
        // holding a Float cannot be read back through the Double decoder.
        SerializerFactory.register(Float.class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                writer.writeFloat(TypeConverter.requireValue(obj, float.class));
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                return reader.readFloat();
            }
        });
        SerializerFactory.register(float.class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                writer.writeFloat(TypeConverter.requireValue(obj, float.class));
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                return reader.readFloat();
            }
        });

        SerializerFactory.register(Double.class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                writer.writeDouble(TypeConverter.requireValue(obj, double.class));
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                return reader.readDouble();
            }
        });
        SerializerFactory.register(double.class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                writer.writeDouble(TypeConverter.requireValue(obj, double.class));
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                return reader.readDouble();
            }
        });

        // The encoder unwraps the handle with getValue() and writes that through writeHandle,
        // while the decoder returns whatever readHandle produces, so a round trip depends on those
        // two calls agreeing on layout.
        SerializerFactory.register(Handle.class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                writer.writeHandle(TypeConverter.requireValue(obj, Handle.class).getValue());
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                return reader.readHandle();
            }
        });

        // Strings start with a presence boolean: false alone stands for null, and true is followed
        // by the string. Example: null is written as [false], "ab" as [true, "ab"].
        SerializerFactory.register(String.class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                if (obj == null) {
                    writer.writeBoolean(false);
                } else {
                    writer.writeBoolean(true);
                    // This is a plain cast with no requireValue call, unlike the numeric encoders,
                    // so a non-string object reaching here throws ClassCastException.
                    writer.writeString((String) obj);
                }
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                // The decoder reads in the encoder's order, flag first and the string only when
                // the flag is true; reading the string unconditionally after a null would consume
                // the next value's data.
                if (!reader.readBoolean()) {
                    return null;
                }
                return reader.readString();
            }
        });

        // Byte arrays are written as a presence flag, then the length as an int, then the raw
        // bytes. Example: {7, 8, 9} becomes true, 3, 7, 8, 9, and null becomes false alone. An
        // empty array writes true and 0 with no bytes, so it decodes as an empty array, not null.
        SerializerFactory.register(byte[].class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                if (obj == null) {
                    writer.writeBoolean(false);
                } else {
                    writer.writeBoolean(true);
                    byte[] bytes = TypeConverter.checkedCast(obj, byte[].class);
                    // The bytes carry no terminator, so the length written here is the only way
                    // the decoder knows how many bytes to take.
                    writer.writeInt(bytes.length);
                    writer.writeBytes(bytes);
                }
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                if (!reader.readBoolean()) {
                    return null;
                }
                // The readInt call is evaluated as the argument, so the length is consumed before
                // readBytes takes that many bytes, and the count is passed on exactly as read.
                return reader.readBytes(reader.readInt());
            }
        });

        // Geometry values are written as their components only, with no flag or type tag, and
        // rebuilt through the constructor in the same order. Example: IntPoint(5, -2) is written
        // as the ints 5 and -2, then read back as x = 5, y = -2.
        SerializerFactory.register(IntPoint.class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                IntPoint pt = TypeConverter.requireValue(obj, IntPoint.class);
                writer.writeInt(pt.getX());
                writer.writeInt(pt.getY());
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                // x has to be read before y to match the encoder's write order; swapping these two
                // lines would silently transpose the coordinates.
                int x = reader.readInt();
                int y = reader.readInt();
                return new IntPoint(x, y);
            }
        });

        // FloatPoint uses float writes and reads for each coordinate, so the int and float point
        // layouts are not interchangeable even for whole-number values.
        SerializerFactory.register(FloatPoint.class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                FloatPoint pt = TypeConverter.requireValue(obj, FloatPoint.class);
                writer.writeFloat(pt.getX());
                writer.writeFloat(pt.getY());
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                float x = reader.readFloat();
                float y = reader.readFloat();
                return new FloatPoint(x, y);
            }
        });

        // IntSize is written as width then height, two ints, and read back in that order.
        SerializerFactory.register(IntSize.class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                IntSize sz = TypeConverter.requireValue(obj, IntSize.class);
                writer.writeInt(sz.getWidth());
                writer.writeInt(sz.getHeight());
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                int w = reader.readInt();
                int h = reader.readInt();
                return new IntSize(w, h);
            }
        });

        // SizeF2 is the float counterpart of IntSize, with the same width-then-height order.
        SerializerFactory.register(SizeF2.class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                SizeF2 sz = TypeConverter.requireValue(obj, SizeF2.class);
                writer.writeFloat(sz.getWidth());
                writer.writeFloat(sz.getHeight());
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                float w = reader.readFloat();
                float h = reader.readFloat();
                return new SizeF2(w, h);
            }
        });

        // Rectangles write the position first, then the size. Example: IntRectangle(10, 20, 30,
        // 40) becomes the ints 10, 20, 30, 40 and decodes as x = 10, y = 20, w = 30, h = 40.
        SerializerFactory.register(IntRectangle.class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                IntRectangle rc = TypeConverter.requireValue(obj, IntRectangle.class);
                writer.writeInt(rc.getX());
                writer.writeInt(rc.getY());
                writer.writeInt(rc.getWidth());
                writer.writeInt(rc.getHeight());
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                // The four reads must stay in x, y, width, height order to line up with the
                // encoder's four writes.
                int x = reader.readInt();
                int y = reader.readInt();
                int w = reader.readInt();
                int h = reader.readInt();
                return new IntRectangle(x, y, w, h);
            }
        });

        // RectangleF2 keeps the same four-field order as IntRectangle, using floats.
        SerializerFactory.register(RectangleF2.class, new SerializerFactory.Encoder() {
            @Override
            public void encode(Object obj, BinaryWriter writer) {
                RectangleF2 rc = TypeConverter.requireValue(obj, RectangleF2.class);
                writer.writeFloat(rc.getX());
                writer.writeFloat(rc.getY());
                writer.writeFloat(rc.getWidth());
                writer.writeFloat(rc.getHeight());
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object decode(BinaryReader reader) {
                float x = reader.readFloat();
                float y = reader.readFloat();
                float w = reader.readFloat();
                float h = reader.readFloat();
                return new RectangleF2(x, y, w, h);
            }
        });
    }
}
