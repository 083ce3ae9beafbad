/*
 * Registers a writer and a matching reader with SerializerFactory.registerPair for each boxed and
 * primitive boolean, char and numeric type, and for Decimal, String, byte[] and six point and
 * rectangle classes. Each writer puts a fixed sequence of BinaryWriter calls on the stream. Its
 * reader makes the same calls on BinaryReader in the same order, because the stream carries no
 * field tags and the reader relies on knowing the layout in advance. Only the String and byte[]
 * pairs write a leading presence flag, so they alone can carry null. Every other writer passes its
 * value through ObjectConverter.requireNotNull, and its reader always builds a value.
 */
package com.belvovio.metadata.internal.c.a.i.internal.serialization;

import com.belvovio.metadata.internal.streams2.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.Decimal;
import com.belvovio.metadata.internal.engine.imaging.graphics.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointI;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.engine.imaging.graphics.internal.drawing.Point2;
import com.belvovio.metadata.internal.engine.imaging.graphics.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.engine.imaging.graphics.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.engine.imaging.graphics.internal.io.BinaryReader;
import com.belvovio.metadata.internal.engine.imaging.graphics.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

/**
 * Registers serializers for primitive, string, byte array and geometry types.
 */
public final class PrimitiveTypeRegistrar {
    /**
     * The method holds no state and has no guard against running twice; each call simply hands the
     * same set of pairs to registerPair again, and what a repeated registration does is decided
     * there.
     */
    public static void registerPrimitiveSerializers() {
        // The boxed Boolean key is paired with a writer that checks the value against Boolean.TYPE
        // and unboxes it to a single writeBoolean. The reader reboxes with Boolean.valueOf, so
        // Boolean.TRUE goes out as writeBoolean(true) and comes back as Boolean.valueOf(true).
        SerializerFactory.registerPair(Boolean.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                writer.writeBoolean(ObjectConverter.requireNotNull(object, Boolean.TYPE).booleanValue());
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                return Boolean.valueOf(reader.readBoolean());
            }
        });

        // The primitive boolean token gets a pair identical to the boxed one, so a value written
        // under either key can be read under the other.
        SerializerFactory.registerPair(Boolean.TYPE, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                writer.writeBoolean(ObjectConverter.requireNotNull(object, Boolean.TYPE).booleanValue());
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                return Boolean.valueOf(reader.readBoolean());
            }
        });

        // A char is written with writeChar and rebuilt with Character.valueOf(readChar()); the
        // primitive key below repeats this pair so both lookups share one layout.
        SerializerFactory.registerPair(Character.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                writer.writeChar(ObjectConverter.requireNotNull(object, Character.TYPE).charValue());
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                return Character.valueOf(reader.readChar());
            }
        });

        SerializerFactory.registerPair(Character.TYPE, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                writer.writeChar(ObjectConverter.requireNotNull(object, Character.TYPE).charValue());
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                return Character.valueOf(reader.readChar());
            }
        });

        // A byte goes through writeByte and readByte unchanged in sign, so (byte) -1 written here
        // reads back as Byte.valueOf((byte) -1).
        SerializerFactory.registerPair(Byte.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                writer.writeByte(ObjectConverter.requireNotNull(object, Byte.TYPE).byteValue());
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                return Byte.valueOf(reader.readByte());
            }
        });

        SerializerFactory.registerPair(Byte.TYPE, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                writer.writeByte(ObjectConverter.requireNotNull(object, Byte.TYPE).byteValue());
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                return Byte.valueOf(reader.readByte());
            }
        });

        // Short values use the Int16 pair of calls; the writer unboxes with shortValue so no
        // widening happens before the write.
        SerializerFactory.registerPair(Short.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                writer.writeInt16(ObjectConverter.requireNotNull(object, Short.TYPE).shortValue());
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                return Short.valueOf(reader.readInt16());
            }
        });

        SerializerFactory.registerPair(Short.TYPE, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                writer.writeInt16(ObjectConverter.requireNotNull(object, Short.TYPE).shortValue());
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                return Short.valueOf(reader.readInt16());
            }
        });

        // Int values use the Int32 calls, for example 42 goes out as writeInt32(42) and returns as
        // Integer.valueOf(42); the same Int32 call also carries lengths and coordinates further
        // down.
        SerializerFactory.registerPair(Integer.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                writer.writeInt32(ObjectConverter.requireNotNull(object, Integer.TYPE).intValue());
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                return Integer.valueOf(reader.readInt32());
            }
        });

        SerializerFactory.registerPair(Integer.TYPE, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                writer.writeInt32(ObjectConverter.requireNotNull(object, Integer.TYPE).intValue());
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                return Integer.valueOf(reader.readInt32());
            }
        });

        // Long values use the Int64 calls, so the full long range passes through without
        // narrowing.
        SerializerFactory.registerPair(Long.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                writer.writeInt64(ObjectConverter.requireNotNull(object, Long.TYPE).longValue());
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                return Long.valueOf(reader.readInt64());
            }
        });

        SerializerFactory.registerPair(Long.TYPE, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                writer.writeInt64(ObjectConverter.requireNotNull(object, Long.TYPE).longValue());
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                return Long.valueOf(reader.readInt64());
            }
        });

        // Float values use the Single calls, the same pair the floating-point point and rectangle
        // layouts below are built from.
        SerializerFactory.registerPair(Float.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                writer.writeSingle(ObjectConverter.requireNotNull(object, Float.TYPE).floatValue());
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                return Float.valueOf(reader.readSingle());
            }
        });

        SerializerFactory.registerPair(Float.TYPE, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                writer.writeSingle(ObjectConverter.requireNotNull(object, Float.TYPE).floatValue());
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                return Float.valueOf(reader.readSingle());
            }
        });

        // Double values use writeDouble and readDouble; like every numeric pair here, the
        // primitive key that follows has the same body.
        SerializerFactory.registerPair(Double.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                writer.writeDouble(ObjectConverter.requireNotNull(object, Double.TYPE).doubleValue());
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                return Double.valueOf(reader.readDouble());
            }
        });

        SerializerFactory.registerPair(Double.TYPE, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                writer.writeDouble(ObjectConverter.requireNotNull(object, Double.TYPE).doubleValue());
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                return Double.valueOf(reader.readDouble());
            }
        });

        // Decimal has no primitive twin, so only its class is registered, and the object is passed
        // whole: the writer does no unboxing and the reader returns readDecimal's result as is,
        // which leaves the Decimal layout entirely to BinaryWriter and BinaryReader.
        SerializerFactory.registerPair(Decimal.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                writer.writeDecimal(ObjectConverter.requireNotNull(object, Decimal.class));
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                return reader.readDecimal();
            }
        });

        // Strings are framed as one boolean flag followed by the string only when the flag is
        // true. null becomes a single false, while "ab" becomes true followed by
        // writeString("ab").
        SerializerFactory.registerPair(String.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                // Null is tested directly instead of going through requireNotNull, because a null
                // string is a legal value in this layout and is encoded as the false flag.
                if (object == null) {
                    writer.writeBoolean(false);                                 // not null marker
                } else {
                    writer.writeBoolean(true);                                  // not null marker
                    writer.writeString((String) object);
                }
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                // When the flag is false, the reader stops after that one boolean and reads
                // nothing more, which mirrors the writer's null branch and keeps the stream
                // aligned for the next value.
                if (!reader.readBoolean()) {                                    // not null marker
                    return null;
                }

                return reader.readString();
            }
        });

        // Byte arrays are framed as a presence flag, then an Int32 length, then the raw bytes. For
        // example, {7, 8, 9} becomes true, 3, 7, 8, 9; an empty array becomes true, 0 with no
        // bytes; null becomes false alone, so empty and null stay distinct on the wire.
        SerializerFactory.registerPair(byte[].class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                if (object == null) {
                    writer.writeBoolean(false);                                 // not null marker
                } else {
                    writer.writeBoolean(true);                                  // not null marker
                    // The cast goes through ObjectConverter.castArray before the length is taken,
                    // and that length is written ahead of the data so the reader knows how many
                    // bytes to take.
                    byte[] array = ObjectConverter.castArray(object, byte[].class);
                    writer.writeInt32(array.length);                            // bytes length
                    writer.writeBytes(array);
                }
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                if (!reader.readBoolean()) {                                    // not null marker
                    return null;
                }

                // The Int32 length is read first, as the argument, so readBytes consumes exactly
                // that many bytes; reading the data before the length would break the framing.
                return reader.readBytes(reader.readInt32());                    // bytes array
            }
        });

        // PointI is written as two Int32 values, X then Y, with no flag. PointI(3, 4) goes out as
        // 3, 4 and is rebuilt as new PointI(3, 4).
        SerializerFactory.registerPair(PointI.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                PointI pointI = ObjectConverter.requireNotNull(object, PointI.class);
                writer.writeInt32(pointI.getX());                               // pointI.X
                writer.writeInt32(pointI.getY());                               // pointI.Y
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                // The two reads sit in separate statements in X, Y order to match the writer, and
                // the results are then passed positionally to the constructor.
                int x = reader.readInt32();
                int y = reader.readInt32();

                return new PointI(x, y);
            }
        });

        // PointF2 follows the PointI layout but with two Single values, so its reader must use
        // readSingle for both coordinates.
        SerializerFactory.registerPair(PointF2.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                PointF2 point = ObjectConverter.requireNotNull(object, PointF2.class);
                writer.writeSingle(point.getX());                               // point.X
                writer.writeSingle(point.getY());                               // point.Y
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                float x = reader.readSingle();
                float y = reader.readSingle();

                return new PointF2(x, y);
            }
        });

        // This Point2 is the internal drawing class, a different key from any same-named class
        // elsewhere, and it uses the same two-Int32 layout as PointI.
        SerializerFactory.registerPair(Point2.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                Point2 point = ObjectConverter.requireNotNull(object, Point2.class);
                writer.writeInt32(point.getX());                                // point.X
                writer.writeInt32(point.getY());                                // point.Y
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                int x = reader.readInt32();
                int y = reader.readInt32();

                return new Point2(x, y);
            }
        });

        // This PointF, from the internal drawing package, mirrors PointF2: two Singles in X, Y
        // order and no empty or null flag.
        SerializerFactory.registerPair(PointF.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                PointF pointF = ObjectConverter.requireNotNull(object, PointF.class);
                writer.writeSingle(pointF.getX());                              // pointF.X
                writer.writeSingle(pointF.getY());                              // pointF.Y
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                float x = reader.readSingle();
                float y = reader.readSingle();

                return new PointF(x, y);
            }
        });

        // Rectangle2 is written as left, top, width and height, four Int32 values in that order.
        // The reader collects them as x, y, width and height and passes them to the constructor in
        // the same positions, so Rectangle2 with left 10, top 20, width 30 and height 40
        // round-trips as 10, 20, 30, 40.
        SerializerFactory.registerPair(Rectangle2.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                Rectangle2 rect = ObjectConverter.requireNotNull(object, Rectangle2.class);
                writer.writeInt32(rect.getLeft());                              // rect.Left
                writer.writeInt32(rect.getTop());                               // rect.Top
                writer.writeInt32(rect.getWidth());                             // rect.Width
                writer.writeInt32(rect.getHeight());                            // rect.Height
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                // The first two reads land in locals named x and y, but they hold the left and top
                // that the writer emitted, because only the position in the stream links them.
                int x = reader.readInt32();
                int y = reader.readInt32();
                int width = reader.readInt32();
                int height = reader.readInt32();

                return new Rectangle2(x, y, width, height);
            }
        });

        // RectangleF uses the same four-field order as Rectangle2 but with Single values, so an
        // integer read anywhere in this sequence would misalign every field after it.
        SerializerFactory.registerPair(RectangleF.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                RectangleF rectF = ObjectConverter.requireNotNull(object, RectangleF.class);
                writer.writeSingle(rectF.getLeft());                            // rectF.Left
                writer.writeSingle(rectF.getTop());                             // rectF.Top
                writer.writeSingle(rectF.getWidth());                           // rectF.Width
                writer.writeSingle(rectF.getHeight());                          // rectF.Height
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                // These four reads must stay in left, top, width, height order to match the writer
                // above.
                float x = reader.readSingle();
                float y = reader.readSingle();
                float width = reader.readSingle();
                float height = reader.readSingle();

                return new RectangleF(x, y, width, height);
            }
        });
    }
}
