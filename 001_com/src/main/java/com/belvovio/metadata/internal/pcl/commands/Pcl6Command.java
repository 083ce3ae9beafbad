/*
 * Serves as the base for PCL6 command objects that read typed attribute values and serialize
 * themselves as bytes. processAttributes drains a holder and hands each Node2 to the subclass's
 * processAttribute, which uses the static get helpers to turn a value of one of several accepted
 * types into a float, int, array or string form; a value of any other type raises
 * ArgumentException. getCommands gives the operand list a command expands to, and execute writes
 * its bytes to a ByteWriter. The write helpers share one layout: a value-type code byte, then the
 * payload, with array lengths, counts and attribute keys each framed by their own type-code byte.
 */
package com.belvovio.metadata.internal.pcl.commands;

import com.belvovio.metadata.internal.lib.imaging.cad.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.containers.Holder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.HpglCanvas;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.RenderSurface;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.model.AbstractAttribute;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.model.PathOperand;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.values.AttributeKey;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.values.ByteArrayValue;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.values.FloatArrayValue;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.values.FloatValue;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.values.IntArrayValue;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.values.IntPointValue;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.values.IntRectangleValue;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.values.IntValue;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.values.Node2;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.values.PointValue;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.values.RectangleValue;
import com.belvovio.metadata.internal.lib.imaging.cad.internal.values.ValueType;
import com.belvovio.metadata.internal.lib.imaging.cad.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.lib.imaging.cad.system.collections.Generic.List;

public abstract class Pcl6Command extends AbstractAttribute
{

    /**
     * Called once for each attribute, in the order the holder's take returns them.
     */
    protected abstract void processAttribute(Node2 value);

    public void processAttributes(Holder<Node2> attributes)
    {
        // The loop ends only when size reaches zero, so it relies on each take shrinking the
        // holder; an empty holder produces no calls.
        while (attributes.size() != 0)
        {
            processAttribute(attributes.take());
        }
    }

    public IGenericList<PathOperand> getCommands()
    {
        // By default a command expands to a one-element list holding itself; PassthroughCommand
        // overrides this and places extra operands before itself.
        IGenericList<PathOperand> cmdList = new List<PathOperand>();
        cmdList.addItem(this);
        return cmdList;
    }

    /// <inheritdoc/>
    @Override
    public int getIndex(String elId)
    {
        // Always throws, whatever elId is, so callers must not look up elements by id on a PCL6
        // command.
        throw new NotSupportedException("Method is not implemented in PCL6 commands");
    }

    /**
     * The default render draws nothing; subclasses such as PassthroughCommand override it.
     */
    @Override
    public void render(RenderContext2 context)
    {
    }

    @Override
    public String toString()
    {
        // Every command prints as StringHelper.EMPTY and not as a description of its opcode or
        // attributes.
        return StringHelper.EMPTY;
    }

    /**
     * Writes this command's encoding to idc; PassthroughCommand writes its single opcode byte
     * here.
     */
    public abstract void execute(ByteWriter idc);

    public static String toHexString(int value)
    {
        // Produces the base-16 digits of value; for example, 191 gives the digits B and F.
        return NumericConverter.toRadixString(value, 16);
    }

    /**
     * Encodes one attribute as its type-code byte, then its payload, then its key (see
     * writeAttributeIndex). A null attribute writes nothing.
     */
    protected static void writeAttribute(Node2 attribute, ByteWriter idc)
    {
        if (attribute == null)
        {
            return;
        }

        int type = attribute.getType();
        // This byte goes out before the switch, so for an unmatched type, or when TypeConverter.as
        // returns null in a checked case, the type code is already in idc with no payload or key
        // after it.
        idc.writeByte((byte) ValueType.toCode(type));
        switch (type)
        {
            // Integer scalars: types 9 and 21 are written as 16 bits, 13 and 25 as 32 bits, and 17
            // as one byte.
            case 9:
            case 13:
            case 17:
            case 21:
            case 25:
                IntValue intVal = TypeConverter.as(attribute, IntValue.class);
                if (intVal != null)
                {
                    int v = intVal.getValue();
                    if (type == 9 ||
                        type == 21)
                    {
                        // The cast keeps only the low 16 bits; for example, 70000 is written as
                        // 4464 (70000 - 65536), and in the byte branch 300 becomes 44.
                        idc.writeShort((short) v);
                    }
                    else if (type == 13 ||
                        type == 25)
                    {
                        idc.writeInt(v);
                    }
                    else
                    {
                        idc.writeByte((byte) v);
                    }

                    writeAttributeIndex(attribute, idc);
                }

                break;
            // Integer arrays: a writeLength prefix, then each element as 16 bits for types 10 and
            // 22, or as 32 bits for types 14 and 26.
            case 10:
            case 14:
            case 22:
            case 26:
                IntArrayValue arrVal = TypeConverter.as(attribute, IntArrayValue.class);
                if (arrVal != null)
                {
                    int[] array = arrVal.getValues();

                    // The element count comes before the elements so that the reader knows how
                    // many follow; for example, a 3-element array gives the short-length form and
                    // then 3.
                    writeLength(array.length, idc);

                    if (type == 10 ||
                        type == 22)
                    {
                        for (int v : array)
                        {
                            idc.writeShort((short) v);
                        }
                    }
                    else
                    {
                        for (int v : array)
                        {
                            idc.writeInt(v);
                        }
                    }

                    writeAttributeIndex(attribute, idc);
                }

                break;
            // Unlike the integer cases, this uses a direct cast, so an attribute of type 18 that
            // is not a ByteArrayValue throws ClassCastException and not the invalid-type
            // exception.
            case 18:
                ByteArrayValue byteArrVal = (ByteArrayValue) attribute;
                byte[] barray = byteArrVal.getValues();

                writeLength(barray.length, idc);

                // Each byte is widened to int and narrowed back, so the bytes go out unchanged.
                for (int v : barray)
                {
                    idc.writeByte((byte) v);
                }

                writeAttributeIndex(attribute, idc);
                break;
            // A single float payload, written before the key.
            case 4:
                idc.writeFloat(((FloatValue) attribute).getValue());

                writeAttributeIndex(attribute, idc);
                break;
            // A float array is framed like the integer arrays: a length prefix, then the floats.
            case 5:
                float[] farray = ((FloatArrayValue) attribute).getValues();

                writeLength(farray.length, idc);

                for (float v : farray)
                {
                    idc.writeFloat(v);
                }

                writeAttributeIndex(attribute, idc);
                break;
            // A float point is written as x then y.
            case 7:
                PointValue pt = (PointValue) attribute;
                idc.writeFloat(pt.getX());
                idc.writeFloat(pt.getY());
                writeAttributeIndex(attribute, idc);
                break;
            // Integer points: types 12 and 24 write x and y as 16 bits, 16 and 28 as 32 bits, and
            // 20 as one byte each.
            case 12:
            case 16:
            case 20:
            case 24:
            case 28:
                IntPointValue iptVal = TypeConverter.as(attribute, IntPointValue.class);
                if (iptVal != null)
                {
                    if (type == 12 ||
                        type == 24)
                    {
                        idc.writeShort((short) iptVal.getX());
                        idc.writeShort((short) iptVal.getY());
                    }
                    else if (type == 16 ||
                        type == 28)
                    {
                        idc.writeInt(iptVal.getX());
                        idc.writeInt(iptVal.getY());
                    }
                    else
                    {
                        idc.writeByte((byte) iptVal.getX());
                        idc.writeByte((byte) iptVal.getY());
                    }

                    writeAttributeIndex(attribute, idc);
                }

                break;
            // A float box is written in left, top, right, bottom order, the same order
            // getRectangleValue returns.
            case 6:
                RectangleValue rect = (RectangleValue) attribute;

                idc.writeFloat(rect.getLeft());
                idc.writeFloat(rect.getTop());
                idc.writeFloat(rect.getRight());
                idc.writeFloat(rect.getBottom());

                writeAttributeIndex(attribute, idc);
                break;
            // Integer boxes use the same edge order: types 11 and 23 as 16 bits, 15 and 27 as 32
            // bits, and 19 as one byte per edge.
            case 11:
            case 15:
            case 19:
            case 23:
            case 27:
                IntRectangleValue irectVal = TypeConverter.as(attribute, IntRectangleValue.class);
                if (irectVal != null)
                {
                    if (type == 11 ||
                        type == 23)
                    {
                        idc.writeShort((short) irectVal.getLeft());
                        idc.writeShort((short) irectVal.getTop());
                        idc.writeShort((short) irectVal.getRight());
                        idc.writeShort((short) irectVal.getBottom());
                    }
                    else if (type == 15 ||
                        type == 27)
                    {
                        idc.writeInt(irectVal.getLeft());
                        idc.writeInt(irectVal.getTop());
                        idc.writeInt(irectVal.getRight());
                        idc.writeInt(irectVal.getBottom());
                    }
                    else
                    {
                        idc.writeByte((byte) irectVal.getLeft());
                        idc.writeByte((byte) irectVal.getTop());
                        idc.writeByte((byte) irectVal.getRight());
                        idc.writeByte((byte) irectVal.getBottom());
                    }

                    writeAttributeIndex(attribute, idc);
                }

                break;
            default:
                // The message shows the type code in base 16, taken from the same toCode mapping
                // used for the leading byte.
                throw new com.belvovio.metadata.internal.lib.imaging.cad.internal.Exceptions.Exception(StringHelper.concat(new String[] {
                    "Invalid attribute value type: ", NumericConverter.toRadixString(ValueType.toCode(attribute.getType()), 16) }));
        }
    }

    /**
     * Writes a byte count through writeIntValue and then the raw bytes; an empty array writes only
     * a zero count.
     */
    protected static void writeBytes(byte[] value, ByteWriter idc)
    {
        writeIntValue(value.length, idc);
        idc.writeBytes(value);
    }

    /**
     * Keys with index up to 0xFF take the toCode(0) marker plus one byte; larger keys take the
     * toCode(1) marker plus 16 bits. For example, index 300 gives toCode(1) then the short 300.
     */
    protected static void writeAttributeIndex(Node2 attribute, ByteWriter idc)
    {
        if (AttributeKey.toIndex(attribute.getKey()) <= 0xFF)
        {
            idc.writeByte((byte) ValueType.toCode(0));
            idc.writeByte((byte) AttributeKey.toIndex(attribute.getKey()));
        }
        else
        {
            idc.writeByte((byte) ValueType.toCode(1));
            idc.writeShort((short) AttributeKey.toIndex(attribute.getKey()));
        }
    }

    /**
     * Lengths up to 255 are written as the type-17 code plus one byte; larger lengths as the
     * type-21 code plus 16 bits. These are the same type codes writeAttribute uses for one-byte
     * and 16-bit integers, so 256 gives toCode(21) then the short 256.
     */
    protected static void writeLength(int length, ByteWriter idc)
    {
        if (length <= 0xFF)
        {
            idc.writeByte((byte) ValueType.toCode(17));
            idc.writeByte((byte) length);
        }
        else
        {
            idc.writeByte((byte) ValueType.toCode(21));
            idc.writeShort((short) length);
        }
    }

    /**
     * Values up to 255 take the type-3 code plus one byte; larger values take the type-2 code plus
     * 32 bits. The test has no lower bound, so a negative value takes the one-byte branch and
     * keeps only its low 8 bits.
     */
    protected static void writeIntValue(int value, ByteWriter idc)
    {
        if (value <= 0xFF)
        {
            idc.writeByte((byte) ValueType.toCode(3));
            idc.writeByte((byte) value);
        }
        else
        {
            idc.writeByte((byte) ValueType.toCode(2));
            idc.writeInt(value);
        }
    }

    /**
     * Converts a color to 0..255 integers. A float array is scaled per element, and the first
     * element outside [0, 1] throws, discarding the partly filled result. A byte array is accepted
     * only when its type is 18. Anything else throws.
     */
    protected static int[] toIntArray(Node2 attribute)
    {
        FloatArrayValue farr = TypeConverter.as(attribute, FloatArrayValue.class);
        if (farr != null)
        {
            int i = 0;
            int[] iarr = new int[farr.getValues().length];
            for (float v : farr.getValues())
            {
                // Both ends are accepted, so 0 maps to 0 and 1 maps to 255; rounding in between
                // depends on TypeConverter.toInt32.
                if ((v >= 0) && (v <= 1))
                {
                    iarr[i++] = TypeConverter.toInt32(v * 255);
                }
                else
                {
                    throw new ArgumentException(StringHelper.concat(new String[] {
                        "Float Color Component must be greater than 0 and less then 1, but it is ", FloatFormatter.format(v) }));
                }
            }

            return iarr;
        }

        ByteArrayValue barrVal = TypeConverter.as(attribute, ByteArrayValue.class);
        // The class test alone is not enough: a byte-array value whose type code is not 18 falls
        // through to the exception.
        if (barrVal != null && (attribute.getType() == 18))
        {
            int i = 0;
            int[] iarr = new int[barrVal.getValues().length];
            for (byte v : barrVal.getValues())
            {
                // Masking reads each byte as unsigned, so the byte -1 becomes 255 and not -1.
                iarr[i++] = (v & 0xFF);
            }

            return iarr;
        }

        throw new ArgumentException(StringHelper.concat(new String[] {
            "Color components must has REAL32_ARRAY or UBYTE_ARRAY value type, but has: ", ValueType.getName(attribute.getType()) }));
    }

    /**
     * Returns one color component: a float in [0, 1] is scaled by 255, and an integer is returned
     * unchanged only when its type is 17. Other integer types, floats outside the range, and all
     * other types throw ArgumentException.
     */
    protected static int getColorComponent(Node2 attribute)
    {
        FloatValue floatVal = TypeConverter.as(attribute, FloatValue.class);
        if (floatVal != null)
        {
            float v = floatVal.getValue();
            if ((v >= 0) && (v <= 1))
            {
                return TypeConverter.toInt32(v * 255);
            }
            else
            {
                throw new ArgumentException(StringHelper.concat(new String[] {
                    "Float Color Component must be greater than 0 and less then 1, but it is ", FloatFormatter.format(v) }));
            }
        }

        IntValue intVal = TypeConverter.as(attribute, IntValue.class);
        if (intVal != null && (attribute.getType() == 17))
        {
            return intVal.getValue();
        }

        throw new ArgumentException(StringHelper.concat(new String[] {
            "Color component must has REAL32 or UBYTE value type, but has: ", ValueType.getName(attribute.getType()) }));
    }

    /**
     * A float is tried first, then an integer is widened to float; for example, an integer 7
     * returns 7.0. No range check is made.
     */
    protected static float getFloatValue(Node2 attribute)
    {
        FloatValue floatVal = TypeConverter.as(attribute, FloatValue.class);
        if (floatVal != null)
        {
            return floatVal.getValue();
        }

        IntValue intVal = TypeConverter.as(attribute, IntValue.class);
        if (intVal != null)
        {
            return intVal.getValue();
        }

        throw new ArgumentException(StringHelper.concat(new String[] { AttributeKey.getName(attribute.getKey()),
            " must be a number (REAL32, SINT, UINT, UBYTE), but it is a ",
            ValueType.getName(attribute.getType()) }));
    }

    /**
     * A float is converted with TypeConverter.toInt32, so its rounding rule applies; an integer is
     * returned as is.
     */
    protected static int getIntValue(Node2 attribute)
    {
        FloatValue floatVal = TypeConverter.as(attribute, FloatValue.class);
        if (floatVal != null)
        {
            return TypeConverter.toInt32(floatVal.getValue());
        }

        IntValue intVal = TypeConverter.as(attribute, IntValue.class);
        if (intVal != null)
        {
            return intVal.getValue();
        }

        throw new ArgumentException(StringHelper.concat(new String[] { AttributeKey.getName(attribute.getKey()),
            " must be a number (REAL32, SINT, UINT, UBYTE), but it is a ",
            ValueType.getName(attribute.getType()) }));
    }

    /**
     * Returns [x, y] from either a float or an integer point, so callers can handle both point
     * types the same way.
     */
    protected static float[] getPointValue(Node2 attribute)
    {
        PointValue ptVal = TypeConverter.as(attribute, PointValue.class);
        if (ptVal != null)
        {
            return new float[] { ptVal.getX(), ptVal.getY() };
        }

        IntPointValue iptVal = TypeConverter.as(attribute, IntPointValue.class);
        if (iptVal != null)
        {
            return new float[] { iptVal.getX(), iptVal.getY() };
        }

        throw new ArgumentException(StringHelper.concat(new String[] { AttributeKey.getName(attribute.getKey()),
            " must be a number (REAL32, SINT, UINT, UBYTE) XY, but it is a ",
            ValueType.getName(attribute.getType()) }));
    }

    /**
     * The integer counterpart of getPointValue: float coordinates go through TypeConverter.toInt32
     * one by one.
     */
    protected static int[] getIntPointValue(Node2 attribute)
    {
        PointValue ptVal = TypeConverter.as(attribute, PointValue.class);
        if (ptVal != null)
        {
            return new int[] { TypeConverter.toInt32(ptVal.getX()), TypeConverter.toInt32(ptVal.getY()) };
        }

        IntPointValue iptVal = TypeConverter.as(attribute, IntPointValue.class);
        if (iptVal != null)
        {
            return new int[] { iptVal.getX(), iptVal.getY() };
        }

        throw new ArgumentException(StringHelper.concat(new String[] { AttributeKey.getName(attribute.getKey()),
            " must be a number (REAL32, SINT, UINT, UBYTE) XY, but it is a ",
            ValueType.getName(attribute.getType()) }));
    }

    /**
     * Returns [left, top, right, bottom], the order createBoundingBox expects in its bbox
     * argument.
     */
    protected static float[] getRectangleValue(Node2 attribute)
    {
        RectangleValue ptVal = TypeConverter.as(attribute, RectangleValue.class);
        if (ptVal != null)
        {
            return new float[] { ptVal.getLeft(), ptVal.getTop(), ptVal.getRight(), ptVal.getBottom() };
        }

        IntRectangleValue iptVal = TypeConverter.as(attribute, IntRectangleValue.class);
        if (iptVal != null)
        {
            return new float[] { iptVal.getLeft(), iptVal.getTop(), iptVal.getRight(), iptVal.getBottom() };
        }

        throw new ArgumentException(StringHelper.concat(new String[] { AttributeKey.getName(attribute.getKey()),
            " must be a number (REAL32, SINT, UINT, UBYTE) box, but it is a ",
            ValueType.getName(attribute.getType()) }));
    }

    /**
     * The integer counterpart of getRectangleValue, converting each float edge with
     * TypeConverter.toInt32.
     */
    protected static int[] getIntRectangleValue(Node2 attribute)
    {
        RectangleValue ptVal = TypeConverter.as(attribute, RectangleValue.class);
        if (ptVal != null)
        {
            return new int[] { TypeConverter.toInt32(ptVal.getLeft()), TypeConverter.toInt32(ptVal.getTop()), TypeConverter.toInt32(ptVal.getRight()), TypeConverter.toInt32(ptVal.getBottom()) };
        }

        IntRectangleValue iptVal = TypeConverter.as(attribute, IntRectangleValue.class);
        if (iptVal != null)
        {
            return new int[] { iptVal.getLeft(), iptVal.getTop(), iptVal.getRight(), iptVal.getBottom() };
        }

        throw new ArgumentException(StringHelper.concat(new String[] { AttributeKey.getName(attribute.getKey()),
            " must be a number (REAL32, SINT, UINT, UBYTE) box, but it is a ",
            ValueType.getName(attribute.getType()) }));
    }

    /**
     * Accepts float, integer and byte arrays in that order of preference; only the integer and
     * byte cases build a new float array.
     */
    protected static float[] getFloatArray(Node2 attribute)
    {
        FloatArrayValue floatVal = TypeConverter.as(attribute, FloatArrayValue.class);
        if (floatVal != null)
        {
            return floatVal.getValues();
        }

        IntArrayValue intVal = TypeConverter.as(attribute, IntArrayValue.class);
        if (intVal != null)
        {
            float[] farr = new float[intVal.getValues().length];
            for (int i = 0; i < farr.length; i++)
            {
                farr[i] = intVal.getValues()[i];
            }

            return farr;
        }

        ByteArrayValue byteVal = TypeConverter.as(attribute, ByteArrayValue.class);
        if (byteVal != null)
        {
            float[] farr = new float[byteVal.getValues().length];
            for (int i = 0; i < farr.length; i++)
            {
                // Bytes are masked to unsigned before widening, so the byte -128 becomes 128.0.
                farr[i] = (byteVal.getValues()[i] & 0xFF);
            }

            return farr;
        }

        throw new ArgumentException(StringHelper.concat(new String[] { AttributeKey.getName(attribute.getKey()),
            " must be a number (REAL32, SINT, UINT, UBYTE) array, but it is a ",
            ValueType.getName(attribute.getType()) }));
    }

    /**
     * Float elements are converted with TypeConverter.toInt32, integer arrays are returned as
     * given, and bytes are read as unsigned.
     */
    protected static int[] getIntArray(Node2 attribute)
    {
        FloatArrayValue floatVal = TypeConverter.as(attribute, FloatArrayValue.class);
        if (floatVal != null)
        {
            int[] arr = new int[floatVal.getValues().length];
            for (int i = 0; i < arr.length; i++)
            {
                arr[i] = TypeConverter.toInt32(floatVal.getValues()[i]);
            }

            return arr;
        }

        IntArrayValue intVal = TypeConverter.as(attribute, IntArrayValue.class);
        if (intVal != null)
        {
            return intVal.getValues();
        }

        ByteArrayValue byteVal = TypeConverter.as(attribute, ByteArrayValue.class);
        if (byteVal != null)
        {
            int[] arr = new int[byteVal.getValues().length];
            for (int i = 0; i < arr.length; i++)
            {
                arr[i] = (byteVal.getValues()[i] & 0xFF);
            }

            return arr;
        }

        throw new ArgumentException(StringHelper.concat(new String[] { AttributeKey.getName(attribute.getKey()),
            " must be a number (REAL32, SINT, UINT, UBYTE) array, but it is a ",
            ValueType.getName(attribute.getType()) }));
    }

    /**
     * A byte array is decoded with the default code page. An integer becomes "Font" followed by
     * IntFormatter's text for it, so font 12 gives a name that starts with Font and ends with that
     * text.
     */
    protected static String getFontName(Node2 attribute)
    {
        ByteArrayValue byteVal = TypeConverter.as(attribute, ByteArrayValue.class);
        if (byteVal != null)
        {
            byte[] barr = byteVal.getValues();
            //todo: encoding??
            return CodePageEncoding.getDefault().getString(barr);
        }

        IntValue intVal = TypeConverter.as(attribute, IntValue.class);
        if (intVal != null)
        {
            int v = intVal.getValue();

            return StringHelper.concat(new String[] { "Font", IntFormatter.format(v) });
        }

        throw new ArgumentException(StringHelper.concat(new String[] { AttributeKey.getName(attribute.getKey()),
            " must be a byte array, but it is a ", ValueType.getName(attribute.getType()) }));
    }

    /// <summary>
    /// Creates a bounding box, enlarged to a minimum size on HPGL canvases.
    /// </summary>
    /// <param name="bbox"> Box as left, top, right, bottom </param>
    /// <param name="canvas"> Target canvas </param>
    /// <returns> Box as a rectangle </returns>
    protected static RectangleF2 createBoundingBox(float[] bbox, RenderSurface canvas)
    {
        // Converts edges to origin plus size; for example, [10, 20, 110, 70] gives x 10, y 20,
        // width 100 and height 50. bbox needs at least four elements.
        RectangleF2 boundingBox = new RectangleF2(bbox[0], bbox[1], bbox[2] - bbox[0], bbox[3] - bbox[1]);

        // On any canvas that is not an HpglCanvas, the box is returned unchanged.
        HpglCanvas hpglCanvas = TypeConverter.as(canvas, HpglCanvas.class);
        if (hpglCanvas != null)
        {
            // Keeps the scaled width, or else the scaled height, from falling below 0.72.
            if (boundingBox.getWidth() * hpglCanvas.getFitScaleX() * hpglCanvas.zoomX < 0.72F)
            {
                // Sets the width so that the scaled width is exactly 0.72; for example, with fit
                // scale 2 and zoom 1, a width of 0.1 scales to 0.2, so the width becomes 0.36.
                boundingBox.setWidth(0.72F / hpglCanvas.getFitScaleX() / hpglCanvas.zoomX);
            }
            else
            {
                // Height is checked only when the width needed no change, so a box that is both
                // narrow and short gets only its width enlarged.
                if (boundingBox.getHeight() * hpglCanvas.getFitScaleY() * hpglCanvas.zoomY < 0.72F)
                {
                    boundingBox.setHeight(0.72F / hpglCanvas.getFitScaleY() / hpglCanvas.zoomY);
                }
            }
        }

        // The returned box keeps its original x and y even when a size was enlarged.
        return boundingBox;
    }
}
