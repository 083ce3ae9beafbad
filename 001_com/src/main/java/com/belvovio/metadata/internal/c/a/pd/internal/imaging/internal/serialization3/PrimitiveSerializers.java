/*
 * Registers a writer and a reader with SerializerFactory for each boxed and primitive Java number,
 * char and boolean type, the package's own Number type, String, byte arrays, and integer and float
 * points, sizes and rectangles. Every writer emits a value's fields in a fixed order, and the
 * paired reader consumes the same fields in the same order. The two halves of each pair must
 * therefore change together, or a stream falls out of step. Boxed and primitive forms of a type
 * get identical pairs, so either class key yields the same encoding. String and byte array encode
 * null with a leading boolean flag; every other writer goes through requireNotNull.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.IntPoint2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeI;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;

/**
 * Predefined writers and readers for basic data types, points, sizes
 * and rectangles.
 * <p>
 * Call the {@link #registerSerializers} method to register all the types.
 */
public final class PrimitiveSerializers {
   /**
    * The private constructor keeps the class from being instantiated, leaving registerSerializers
    * as its only entry point.
    */
   private PrimitiveSerializers() {
   }

   /**
    * Registers all the primitive serializers.
    */
   public static void registerSerializers() {
      // Each helper makes one register call, twenty-five in all. The eight wrapper and primitive
      // pairs come first, wrapper before primitive, and no helper relies on another having run
      // first.
      register_Boolean();
      register_boolean();
      register_Character();
      register_char();
      register_Byte();
      register_byte();
      register_Short();
      register_short();
      register_Integer();
      register_int();
      register_Long();
      register_long();
      register_Float();
      register_float();
      register_Double();
      register_double();
      register_Number();
      register_String();
      register_byte_array();
      register_IntPoint();
      register_FloatPoint();
      register_SizeI();
      register_SizeF();
      register_Rectangle();
      register_RectangleF();
   }

   /**
    * The writer checks the value with requireNotNull against the primitive boolean.class and
    * unboxes it with booleanValue before writing. The reader's boolean is autoboxed because read
    * returns Object.
    */
   private static void register_Boolean() {
      SerializerFactory.register(
              Boolean.class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    writer.write(ValueConverter.requireNotNull(value, boolean.class).booleanValue());
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    return reader.readBoolean();
                 }
              }
      );
   }

   /**
    * Same pair as register_Boolean, keyed by the primitive class, so a boolean and a Boolean
    * produce the same single written value.
    */
   private static void register_boolean() {
      SerializerFactory.register(
              boolean.class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    writer.write(ValueConverter.requireNotNull(value, boolean.class).booleanValue());
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    return reader.readBoolean();
                 }
              }
      );
   }

   /**
    * Character.TYPE is the same Class object as char.class, so this writer checks against the
    * primitive type like the other wrappers. The reader's char is autoboxed to Character.
    */
   private static void register_Character() {
      SerializerFactory.register(
              Character.class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    writer.write(ValueConverter.requireNotNull(value, Character.TYPE).charValue());
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    return reader.readChar();
                 }
              }
      );
   }

   /**
    * Primitive char key with the same pair as Character; both read and write one char through the
    * binary reader and writer.
    */
   private static void register_char() {
      SerializerFactory.register(
              char.class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    writer.write(ValueConverter.requireNotNull(value, char.class).charValue());
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    return reader.readChar();
                 }
              }
      );
   }

   /**
    * The Byte wrapper is checked against byte.class and written through byteValue; readByte's
    * result comes back boxed as a Byte.
    */
   private static void register_Byte() {
      SerializerFactory.register(
              Byte.class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    writer.write(ValueConverter.requireNotNull(value, byte.class).byteValue());
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    return reader.readByte();
                 }
              }
      );
   }

   /**
    * Identical to register_Byte apart from the primitive key.
    */
   private static void register_byte() {
      SerializerFactory.register(
              byte.class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    writer.write(ValueConverter.requireNotNull(value, byte.class).byteValue());
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    return reader.readByte();
                 }
              }
      );
   }

   /**
    * Short values are written through the short overload of write and read back with readShort,
    * boxed on return.
    */
   private static void register_Short() {
      SerializerFactory.register(Short.class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    writer.write(ValueConverter.requireNotNull(value, short.class).shortValue());
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    return reader.readShort();
                 }
              }
      );
   }

   /**
    * Same encoding as Short under the primitive key.
    */
   private static void register_short() {
      SerializerFactory.register(short.class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    writer.write(ValueConverter.requireNotNull(value, short.class).shortValue());
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    return reader.readShort();
                 }
              }
      );
   }

   /**
    * Integer is written as an int and read with readInt. This is also the encoding the byte array
    * pair uses for its length prefix.
    */
   private static void register_Integer() {
      SerializerFactory.register(
              Integer.class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    writer.write(ValueConverter.requireNotNull(value, int.class).intValue());
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    return reader.readInt();
                 }
              }
      );
   }

   /**
    * Primitive int key, with the same pair as Integer.
    */
   private static void register_int() {
      SerializerFactory.register(
              int.class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    writer.write(ValueConverter.requireNotNull(value, int.class).intValue());
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    return reader.readInt();
                 }
              }
      );
   }

   /**
    * Long values go through the long overload of write, paired with readLong.
    */
   private static void register_Long() {
      SerializerFactory.register(
              Long.class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    writer.write(ValueConverter.requireNotNull(value, long.class).longValue());
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    return reader.readLong();
                 }
              }
      );
   }

   /**
    * Same as register_Long, under the primitive key.
    */
   private static void register_long() {
      SerializerFactory.register(
              long.class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    writer.write(ValueConverter.requireNotNull(value, long.class).longValue());
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    return reader.readLong();
                 }
              }
      );
   }


   /**
    * Float is written with the float overload and read with readFloat; the float point, size and
    * rectangle pairs below use these same calls for each field.
    */
   private static void register_Float() {
      SerializerFactory.register(
              Float.class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    writer.write(ValueConverter.requireNotNull(value, float.class).floatValue());
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    return reader.readFloat();
                 }
              }
      );
   }

   /**
    * Primitive float key, with the same pair as Float.
    */
   private static void register_float() {
      SerializerFactory.register(
              float.class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    writer.write(ValueConverter.requireNotNull(value, float.class).floatValue());
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    return reader.readFloat();
                 }
              }
      );
   }

   /**
    * Double values use the double overload of write and readDouble.
    */
   private static void register_Double() {
      SerializerFactory.register(
              Double.class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    writer.write(ValueConverter.requireNotNull(value, double.class).doubleValue());
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    return reader.readDouble();
                 }
              }
      );
   }

   /**
    * Same pair as Double, keyed by double.class.
    */
   private static void register_double() {
      SerializerFactory.register(
              double.class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    writer.write(ValueConverter.requireNotNull(value, double.class).doubleValue());
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    return reader.readDouble();
                 }
              }
      );
   }

   /**
    * Writes what getValue returns on the package's own Number type, which the fully qualified name
    * keeps apart from java.lang.Number. The reader reads it back with readNumber, so the write
    * overload picked by getValue's return type must match what readNumber consumes.
    */
   private static void register_Number() {
      SerializerFactory.register(
              com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Number.class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    writer.write(ValueConverter.requireNotNull(value, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Number.class).getValue());
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    return reader.readNumber();
                 }
              }
      );
   }

   /**
    * The encoding is a boolean presence flag, followed by the string only when the flag is true. A
    * null value writes just false; "ab" writes true followed by the writer's string form of "ab".
    * The reader tests the flag first and returns null on false without reading further, so the
    * flag must always precede the string.
    */
   private static void register_String() {
      SerializerFactory.register(
              String.class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    if (value == null)
                       writer.write(false);
                    else {
                       writer.write(true);
                       writer.write((String) value);
                    }
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    return reader.readBoolean() ? reader.readString() : null;
                 }
              }
      );
   }

   /**
    * The encoding is a presence flag, an int length, then the raw bytes. A three-byte array writes
    * true, 3 and its three bytes. An empty array writes true and 0 with no bytes, so it reads back
    * as an empty array rather than null, while null writes only false.
    */
   private static void register_byte_array() {
      SerializerFactory.register(
              byte[].class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    if (value == null)
                       writer.write(false);
                    else {
                       writer.write(true);
                       // toTypedObject turns the value into a byte[] so its length and contents
                       // can be written.
                       byte[] array = ValueConverter.toTypedObject(value, byte[].class);
                       writer.write(array.length);
                       writer.write(array);
                    }
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    // The readInt argument is evaluated before readBytes is called, so the length
                    // is taken from the stream ahead of the data, matching the writer's order.
                    return reader.readBoolean() ? reader.readBytes(reader.readInt()) : null;
                 }
              }
      );
   }

   /**
    * Writes x and then y, using the writer overloads chosen by IntPoint2's getters. The reader
    * takes two ints in the same order, so (3, 7) is read as x = 3 and then y = 7.
    */
   private static void register_IntPoint() {
      SerializerFactory.register(
              IntPoint2.class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    IntPoint2 p = ValueConverter.requireNotNull(value, IntPoint2.class);
                    writer.write(p.getX());
                    writer.write(p.getY());
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    int x = reader.readInt();
                    int y = reader.readInt();
                    return new IntPoint2(x, y);
                 }
              }
      );
   }

   /**
    * Same x-then-y layout as IntPoint2, but with two floats; swapping the two reads would
    * transpose every point.
    */
   private static void register_FloatPoint() {
      SerializerFactory.register(
              FloatPoint.class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    FloatPoint p = ValueConverter.requireNotNull(value, FloatPoint.class);
                    writer.write(p.getX());
                    writer.write(p.getY());
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    float x = reader.readFloat();
                    float y = reader.readFloat();
                    return new FloatPoint(x, y);
                 }
              }
      );
   }

   /**
    * Writes width and then height. The reader's locals are named x and y, but they go to SizeI as
    * width and height in that order.
    */
   private static void register_SizeI() {
      SerializerFactory.register(SizeI.class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    SizeI size = ValueConverter.requireNotNull(value, SizeI.class);
                    writer.write(size.getWidth());
                    writer.write(size.getHeight());
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    int x = reader.readInt();
                    int y = reader.readInt();
                    return new SizeI(x, y);
                 }
              }
      );
   }

   /**
    * Float counterpart of SizeI: width and then height as floats, read back in the same order into
    * a new SizeF2.
    */
   private static void register_SizeF() {
      SerializerFactory.register(
              SizeF2.class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    SizeF2 size = ValueConverter.requireNotNull(value, SizeF2.class);
                    writer.write(size.getWidth());
                    writer.write(size.getHeight());
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    float x = reader.readFloat();
                    float y = reader.readFloat();
                    return new SizeF2(x, y);
                 }
              }
      );
   }

   /**
    * Writes four fields in the order x, y, width, height. The reader reads four ints in that order
    * and passes them to the constructor by position, so a rectangle at (1, 2) sized 30 by 40 reads
    * back the same, provided the getters yield ints to match readInt.
    */
   private static void register_Rectangle() {
      SerializerFactory.register(
              Rectangle2.class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    Rectangle2 rect = ValueConverter.requireNotNull(value, Rectangle2.class);
                    writer.write(rect.getX());
                    writer.write(rect.getY());
                    writer.write(rect.getWidth());
                    writer.write(rect.getHeight());
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    int x = reader.readInt();
                    int y = reader.readInt();
                    int width = reader.readInt();
                    int height = reader.readInt();
                    return new Rectangle2(x, y, width, height);
                 }
              }
      );
   }

   /**
    * Float version of the rectangle layout: x, y, width and height, each read with readFloat and
    * passed to RectangleF2 in that order.
    */
   private static void register_RectangleF() {
      SerializerFactory.register(RectangleF2.class,
              new SerializerFactory.ValueWriter() {
                 @Override
                 public void write(Object value, BinaryWriter writer) {
                    RectangleF2 rect = ValueConverter.requireNotNull(value, RectangleF2.class);
                    writer.write(rect.getX());
                    writer.write(rect.getY());
                    writer.write(rect.getWidth());
                    writer.write(rect.getHeight());
                 }
              },
              new SerializerFactory.ValueReader() {
                 @Override
                 public Object read(BinaryReader reader) {
                    float x = reader.readFloat();
                    float y = reader.readFloat();
                    float width = reader.readFloat();
                    float height = reader.readFloat();
                    return new RectangleF2(x, y, width, height);
                 }
              }
      );
   }
}
