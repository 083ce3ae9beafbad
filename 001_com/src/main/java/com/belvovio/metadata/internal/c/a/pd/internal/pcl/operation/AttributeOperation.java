/*
 * Serves as the base for operations that take attributes: each subclass gives execute, which acts
 * on one decoded attribute, and write, which writes the operation out, and this class supplies
 * shared encoding and decoding helpers. On the reading side, executeAll drains a list of
 * attributes into execute. The as* helpers turn an attribute of any compatible shape into floats,
 * ints, pairs, boxes, arrays, colour components or strings, and throw IllegalArgumentException for
 * other shapes. On the writing side, writeAttribute writes a type tag, then the value, then the id
 * through writeAttributeId; writeSize and writeEmbeddedSize pick a one-byte or a wider length
 * form. toRectangle turns a decoded box into a rectangle for a given canvas.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation;

import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.Canvas2;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.HpglCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.AbstractOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.Element2;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.AttributeType;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.ByteArrayAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.FloatBoxAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.FloatArrayAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.FloatAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.FloatPointAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.IntArrayAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.IntAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.IntBoxAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.IntPointAttribute;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

import java.awt.geom.Rectangle2D;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class AttributeOperation extends AbstractOperation {

    public abstract void write(DataOutput output) throws IOException;

    protected abstract void execute(Attribute2 attr);

    /**
     * Removes attributes from the head of the list and hands each to execute in list order, so the
     * caller's list is empty when this returns. An empty list makes no execute call.
     */
    public void executeAll(LinkedList<? extends Attribute2> attributes) {
        while (attributes.size() != 0) {
            execute(attributes.pop());
        }
    }

    /**
     * By default the operation stands alone as a one-element command list; subclasses that need
     * set-up commands before them override this.
     */
    public List<Element2> getCommands() {
        List<Element2> commands = new ArrayList<Element2>();
        commands.add(this);
        return commands;
    }

    /**
     * Gives lower-case hex without a prefix or padding, e.g. 191 becomes "bf".
     */
    public String toHex(int nubmer) {
        return Integer.toHexString(nubmer);
    }

    @Override
    public int commandCode(String command) {
        // Looking up a code by command name does not apply to these operations, so every call
        // fails.
        throw new UnsupportedOperationException("Method is not implemented in PCL6 commands");
    }

    @Override
    public void apply(ComposerContext context) {
    }

    @Override
    public String toString() {
        return "";
    }

    // Writes the value type tag, the value itself and then the attribute id.
    protected void writeAttribute(Attribute2 attr, DataOutput output) throws IOException {
        // A null attribute writes nothing at all, not even a tag.
        if (attr == null) {
            return;
        }
        AttributeType type = attr.getType();
        // The tag byte goes out before the value for every type, so a reader learns the value's
        // layout from this first byte.
        output.writeByte((byte) type.getCode());
        if (type.equals(AttributeType.REAL32)) {
            output.writeFloat(((FloatAttribute) attr).getValue());
            writeAttributeId(attr, output);
        } else if (type.equals(AttributeType.REAL32_ARRAY)) {
            float[] value = ((FloatArrayAttribute) attr).getValue();
            // Arrays carry a length header between the tag and the elements, e.g. three floats
            // give a UBYTE-tagged length 3 and then 12 bytes of floats.
            writeSize(value.length, output);
            for (float val : value) {
                output.writeFloat(val);
            }
            writeAttributeId(attr, output);
        } else if (type.equals(AttributeType.REAL32_BOX)) {
            FloatBoxAttribute boxAttribute = (FloatBoxAttribute) attr;
            // Boxes are always written in x1, y1, x2, y2 order, which matches the order asFloatBox
            // and asIntBox return and toRectangle reads.
            output.writeFloat(boxAttribute.getX1());
            output.writeFloat(boxAttribute.getY1());
            output.writeFloat(boxAttribute.getX2());
            output.writeFloat(boxAttribute.getY2());
            writeAttributeId(attr, output);
        } else if (type.equals(AttributeType.REAL32_XY)) {
            FloatPointAttribute pointAttribute = (FloatPointAttribute) attr;
            output.writeFloat(pointAttribute.getX());
            output.writeFloat(pointAttribute.getY());
            writeAttributeId(attr, output);
        } else if (type.equals(AttributeType.SINT16)) {
            // The cast keeps only the low 16 bits, so SINT16 and UINT16 produce the same bytes:
            // 65535 and -1 both come out as FF FF.
            output.writeShort((short) ((IntAttribute) attr).getValue());
            writeAttributeId(attr, output);
        } else if (type.equals(AttributeType.SINT16_ARRAY)) {
            int[] value = ((IntArrayAttribute) attr).getValue();
            writeSize(value.length, output);
            for (int val : value) {
                output.writeShort((short) val);
            }
            writeAttributeId(attr, output);
        } else if (type.equals(AttributeType.SINT16_BOX)) {
            IntBoxAttribute boxAttribute = (IntBoxAttribute) attr;
            output.writeShort((short) boxAttribute.getX1());
            output.writeShort((short) boxAttribute.getY1());
            output.writeShort((short) boxAttribute.getX2());
            output.writeShort((short) boxAttribute.getY2());
            writeAttributeId(attr, output);
        } else if (type.equals(AttributeType.SINT16_XY)) {
            IntPointAttribute pointAttribute = (IntPointAttribute) attr;
            output.writeShort((short) pointAttribute.getX());
            output.writeShort((short) pointAttribute.getY());
            writeAttributeId(attr, output);
        } else if (type.equals(AttributeType.SINT32)) {
            output.writeInt(((IntAttribute) attr).getValue());
            writeAttributeId(attr, output);
        } else if (type.equals(AttributeType.SINT32_ARRAY)) {
            int[] value = ((IntArrayAttribute) attr).getValue();
            writeSize(value.length, output);
            for (int val : value) {
                output.writeInt(val);
            }
            writeAttributeId(attr, output);
        } else if (type.equals(AttributeType.SINT32_BOX)) {
            IntBoxAttribute boxAttribute = (IntBoxAttribute) attr;
            output.writeInt(boxAttribute.getX1());
            output.writeInt(boxAttribute.getY1());
            output.writeInt(boxAttribute.getX2());
            output.writeInt(boxAttribute.getY2());
            writeAttributeId(attr, output);
        } else if (type.equals(AttributeType.SINT32_XY)) {
            IntPointAttribute pointAttribute = (IntPointAttribute) attr;
            output.writeInt(pointAttribute.getX());
            output.writeInt(pointAttribute.getY());
            writeAttributeId(attr, output);
        } else if (type.equals(AttributeType.UBYTE)) {
            // The byte cast keeps the low 8 bits, e.g. a value of 300 is written as 44 (0x2C).
            output.writeByte((byte) ((IntAttribute) attr).getValue());
            writeAttributeId(attr, output);
        } else if (type.equals(AttributeType.UBYTE_ARRAY)) {
            byte[] value = ((ByteArrayAttribute) attr).getValue();
            writeSize(value.length, output);
            for (byte val : value) {
                output.writeByte(val);
            }
            writeAttributeId(attr, output);
        } else if (type.equals(AttributeType.UBYTE_BOX)) {
            IntBoxAttribute boxAttribute = (IntBoxAttribute) attr;
            output.writeByte((byte) boxAttribute.getX1());
            output.writeByte((byte) boxAttribute.getY1());
            output.writeByte((byte) boxAttribute.getX2());
            output.writeByte((byte) boxAttribute.getY2());
            writeAttributeId(attr, output);
        } else if (type.equals(AttributeType.UBYTE_XY)) {
            IntPointAttribute pointAttribute = (IntPointAttribute) attr;
            output.writeByte((byte) pointAttribute.getX());
            output.writeByte((byte) pointAttribute.getY());
            writeAttributeId(attr, output);
        } else if (type.equals(AttributeType.UINT16)) {
            output.writeShort((short) ((IntAttribute) attr).getValue());
            writeAttributeId(attr, output);
        } else if (type.equals(AttributeType.UINT16_ARRAY)) {
            int[] value = ((IntArrayAttribute) attr).getValue();
            writeSize(value.length, output);
            for (int val : value) {
                output.writeShort((short) val);
            }
            writeAttributeId(attr, output);
        } else if (type.equals(AttributeType.UINT16_BOX)) {
            IntBoxAttribute boxAttribute = (IntBoxAttribute) attr;
            output.writeShort((short) boxAttribute.getX1());
            output.writeShort((short) boxAttribute.getY1());
            output.writeShort((short) boxAttribute.getX2());
            output.writeShort((short) boxAttribute.getY2());
            writeAttributeId(attr, output);
        } else if (type.equals(AttributeType.UINT16_XY)) {
            IntPointAttribute pointAttribute = (IntPointAttribute) attr;
            output.writeShort((short) pointAttribute.getX());
            output.writeShort((short) pointAttribute.getY());
            writeAttributeId(attr, output);
        } else if (type.equals(AttributeType.UINT32)) {
            output.writeInt(((IntAttribute) attr).getValue());
            writeAttributeId(attr, output);
        } else if (type.equals(AttributeType.UINT32_ARRAY)) {
            int[] value = ((IntArrayAttribute) attr).getValue();
            writeSize(value.length, output);
            for (int val : value) {
                output.writeInt(val);
            }
            writeAttributeId(attr, output);
        } else if (type.equals(AttributeType.UINT32_BOX)) {
            IntBoxAttribute boxAttribute = (IntBoxAttribute) attr;
            output.writeInt(boxAttribute.getX1());
            output.writeInt(boxAttribute.getY1());
            output.writeInt(boxAttribute.getX2());
            output.writeInt(boxAttribute.getY2());
            writeAttributeId(attr, output);
        } else if (type.equals(AttributeType.UINT32_XY)) {
            IntPointAttribute pointAttribute = (IntPointAttribute) attr;
            output.writeInt(pointAttribute.getX());
            output.writeInt(pointAttribute.getY());
            writeAttributeId(attr, output);
        } else {
            // Any type not covered above, such as an embedded-data or id tag type, ends here. The
            // tag byte has already been written when this throws.
            throw new RuntimeException("Invalid attribute value type: " + Integer.toHexString(attr.getType().getCode()));
        }
    }

    protected void writeBytes(byte[] bytes, DataOutput output) throws IOException {
        // The bytes are preceded only by the embedded-size header, with no type tag or attribute
        // id.
        writeEmbeddedSize(bytes.length, output);
        output.write(bytes);
    }

    protected void writeAttributeId(Attribute2 attr, DataOutput output) throws IOException {
        // Ids up to 255 take the short form (ATTR_UBYTE tag plus one byte); larger ids take the
        // ATTR_UINT16 tag plus two bytes, written high byte first as DataOutput does.
        if (attr.getId().getCode() <= 0xff) {
            output.writeByte((byte) AttributeType.ATTR_UBYTE.getCode());
            output.writeByte((byte) attr.getId().getCode());
        } else {
            output.writeByte((byte) AttributeType.ATTR_UINT16.getCode());
            output.writeShort((short) attr.getId().getCode());
        }
    }

    protected void writeSize(int i, DataOutput output) throws IOException {
        // A length of 3 gives the UBYTE tag then 03. A length of 300 gives the UINT16 tag then 01
        // 2C. Only the low 16 bits of longer lengths are written.
        if (i <= 0xff) {
            output.writeByte((byte) AttributeType.UBYTE.getCode());
            output.writeByte(i);
        } else {
            output.writeByte((byte) AttributeType.UINT16.getCode());
            output.writeShort(i);
        }
    }

    protected void writeEmbeddedSize(int i, DataOutput output) throws IOException {
        // Unlike writeSize, the long form uses a four-byte int, e.g. 1000 bytes give the
        // EMBEDDED_DATA tag then 00 00 03 E8.
        if (i <= 0xff) {
            output.writeByte((byte) AttributeType.EMBEDDED_DATA_BYTE.getCode());
            output.writeByte(i);
        } else {
            output.writeByte((byte) AttributeType.EMBEDDED_DATA.getCode());
            output.writeInt(i);
        }
    }

    protected int[] asColorComponents(final Attribute2 attr) {
        if (attr instanceof FloatArrayAttribute) {
            final float[] floats = ((FloatArrayAttribute) attr).getValue();
            final int[] ints = new int[floats.length];
            int i = 0;
            for (final float f : floats) {
                // The check is inclusive at both ends and written negated so that NaN, which fails
                // every comparison, is rejected too.
                if (!(f >= 0.0f && f <= 1.0f)) {
                    throw new IllegalArgumentException("Float Color Component must be greater than 0 and less then 1, but it is " + f);
                }
                // Scales to 0..255 and truncates, e.g. 0.5 becomes 127 (127.5 cut down) and 1.0
                // becomes 255.
                ints[i++] = (int) (f * 255);
            }
            return ints;
        }
        // Byte arrays count only when tagged UBYTE_ARRAY, so a byte array with another type tag
        // falls through to the exception.
        if (attr instanceof ByteArrayAttribute && attr.getType() == AttributeType.UBYTE_ARRAY) {
            final byte[] bytes = ((ByteArrayAttribute) attr).getValue();
            final int[] ints = new int[bytes.length];
            int i = 0;
            for (final byte b : bytes) {
                // Masking reads each byte as unsigned, so the byte -1 gives 255 rather than -1.
                ints[i++] = b & 0xFF;
            }
            return ints;
        }
        throw new IllegalArgumentException("Color components must has REAL32_ARRAY or UBYTE_ARRAY value type, but has: " + attr.getType().name());
    }

    protected int asColorComponent(final Attribute2 attr) {
        if (attr instanceof FloatAttribute) {
            final float f = ((FloatAttribute) attr).getValue();
            if (!(f >= 0.0f && f <= 1.0f)) {
                throw new IllegalArgumentException("Float Color Component must be greater than 0 and less then 1, but it is " + f);
            }
            return (int) (f * 255);
        } else {
            // A UBYTE integer is returned as is, without scaling or a range check. Other integer
            // types are rejected.
            if (attr instanceof IntAttribute && attr.getType() == AttributeType.UBYTE) {
                return ((IntAttribute) attr).getValue();
            }
            throw new IllegalArgumentException("Color component must has REAL32 or UBYTE value type, but has: " + attr.getType().name());
        }
    }

    protected float asFloat(final Attribute2 attr) {
        if (attr instanceof FloatAttribute) {
            return ((FloatAttribute) attr).getValue();
        }
        if (attr instanceof IntAttribute) {
            // Integer types of every width are widened to float unchanged.
            return ((IntAttribute) attr).getValue();
        }
        throw new IllegalArgumentException(attr.getId().name() + " must be a number (REAL32, SINT, UINT, UBYTE), but it is a " + attr.getType().name());
    }

    protected int asInt(final Attribute2 attr) {
        if (attr instanceof FloatAttribute) {
            // Float values are truncated toward zero, e.g. 2.9 gives 2 and -2.9 gives -2.
            return (int) ((FloatAttribute) attr).getValue();
        }
        if (attr instanceof IntAttribute) {
            return ((IntAttribute) attr).getValue();
        }
        throw new IllegalArgumentException(attr.getId().name() + " must be a number (REAL32, SINT, UINT, UBYTE), but it is a " + attr.getType().name());
    }

    protected float[] asFloatPair(final Attribute2 attr) {
        if (attr instanceof FloatPointAttribute) {
            // Both point kinds give [x, y]. Integer coordinates are widened and float ones are
            // kept as they are.
            return new float[]{(((FloatPointAttribute) attr).getX()), (((FloatPointAttribute) attr).getY())};
        }
        if (attr instanceof IntPointAttribute) {
            return new float[]{(((IntPointAttribute) attr).getX()), (((IntPointAttribute) attr).getY())};
        }
        throw new IllegalArgumentException(attr.getId().name() + " must be a number (REAL32, SINT, UINT, UBYTE) XY, but it is a " + attr.getType().name());
    }

    protected int[] asIntPair(final Attribute2 attr) {
        if (attr instanceof FloatPointAttribute) {
            // Float coordinates are truncated toward zero, as in asInt.
            return new int[]{(int) (((FloatPointAttribute) attr).getX()), (int) (((FloatPointAttribute) attr).getY())};
        }
        if (attr instanceof IntPointAttribute) {
            return new int[]{(((IntPointAttribute) attr).getX()), (((IntPointAttribute) attr).getY())};
        }
        throw new IllegalArgumentException(attr.getId().name() + " must be a number (REAL32, SINT, UINT, UBYTE) XY, but it is a " + attr.getType().name());
    }

    protected float[] asFloatBox(final Attribute2 attr) {
        if (attr instanceof FloatBoxAttribute) {
            // Both box kinds give [x1, y1, x2, y2], the order toRectangle expects.
            return new float[]{(((FloatBoxAttribute) attr).getX1()), (((FloatBoxAttribute) attr).getY1()), (((FloatBoxAttribute) attr).getX2()), ((FloatBoxAttribute) attr).getY2()};
        }
        if (attr instanceof IntBoxAttribute) {
            return new float[]{(((IntBoxAttribute) attr).getX1()), (((IntBoxAttribute) attr).getY1()), (((IntBoxAttribute) attr).getX2()), ((IntBoxAttribute) attr).getY2()};
        }
        throw new IllegalArgumentException(attr.getId().name() + " must be a number (REAL32, SINT, UINT, UBYTE) box, but it is a " + attr.getType().name());
    }

    protected int[] asIntBox(final Attribute2 attr) {
        if (attr instanceof FloatBoxAttribute) {
            return new int[]{(int) ((FloatBoxAttribute) attr).getX1(), (int) ((FloatBoxAttribute) attr).getY1(), (int) ((FloatBoxAttribute) attr).getX2(), (int) ((FloatBoxAttribute) attr).getY2()};
        }
        if (attr instanceof IntBoxAttribute) {
            return new int[]{(((IntBoxAttribute) attr).getX1()), (((IntBoxAttribute) attr).getY1()), (((IntBoxAttribute) attr).getX2()), ((IntBoxAttribute) attr).getY2()};
        }
        throw new IllegalArgumentException(attr.getId().name() + " must be a number (REAL32, SINT, UINT, UBYTE) box, but it is a " + attr.getType().name());
    }

    protected float[] asFloatArray(final Attribute2 attr) {
        if (attr instanceof FloatArrayAttribute) {
            // A float array is returned as getValue gives it, without conversion. The other
            // branches build a new array.
            return ((FloatArrayAttribute) attr).getValue();
        }
        if (attr instanceof IntArrayAttribute) {
            final float[] floats = new float[((IntArrayAttribute) attr).getValue().length];
            for (int i = 0; i < floats.length; i++) {
                floats[i] = ((IntArrayAttribute) attr).getValue()[i];
            }
            return floats;
        }
        if (attr instanceof ByteArrayAttribute) {
            final float[] floats = new float[((ByteArrayAttribute) attr).getValue().length];
            for (int i = 0; i < floats.length; i++) {
                // Bytes are masked to 0..255 here as well, so the result never holds negative
                // values from a byte array.
                floats[i] = ((ByteArrayAttribute) attr).getValue()[i] & 0xFF;
            }
            return floats;
        }
        throw new IllegalArgumentException(attr.getId().name() + " must be a number (REAL32, SINT, UINT, UBYTE) array, but it is a " + attr.getType().name());
    }

    protected int[] asIntArray(final Attribute2 attr) {
        if (attr instanceof FloatArrayAttribute) {
            final int[] ints = new int[((FloatArrayAttribute) attr).getValue().length];
            for (int i = 0; i < ints.length; i++) {
                ints[i] = (int) ((FloatArrayAttribute) attr).getValue()[i];
            }
            return ints;
        }
        if (attr instanceof IntArrayAttribute) {
            // Integer arrays are returned as getValue gives them, without conversion.
            return ((IntArrayAttribute) attr).getValue();
        }
        if (attr instanceof ByteArrayAttribute) {
            final int[] ints = new int[((ByteArrayAttribute) attr).getValue().length];
            for (int i = 0; i < ints.length; i++) {
                ints[i] = ((ByteArrayAttribute) attr).getValue()[i] & 0xFF;
            }
            return ints;
        }
        throw new IllegalArgumentException(attr.getId().name() + " must be a number (REAL32, SINT, UINT, UBYTE) array, but it is a " + attr.getType().name());
    }

    protected String asString(final Attribute2 attr) {
        if (attr instanceof ByteArrayAttribute) {
            final byte[] bytes = ((ByteArrayAttribute) attr).getValue();
            // The bytes are decoded with the platform's default charset.
            return new String(bytes);
        }
        if (attr instanceof IntAttribute) {
            final int i = ((IntAttribute) attr).getValue();
            // A numeric attribute becomes a synthetic name, e.g. 12 gives "Font12".
            return "Font" + i;
        }
        throw new IllegalArgumentException(attr.getId().name() + " must be a number a byte array, but it is a " + attr.getType().name());
    }

    // Builds a rectangle from x1, y1, x2, y2; on an "ApsCanvas" a too small side is widened to 0.72 device units.
    protected Rectangle2D.Float toRectangle(final float[] box, final Canvas2 canvas) {
        // Corners are turned into origin and size, e.g. box {10, 20, 40, 25} gives x 10, y 20,
        // width 30, height 5.
        Rectangle2D.Float rect = new Rectangle2D.Float(box[0], box[1], box[2] - box[0], box[3] - box[1]);

        // Starting from the canvas's runtime class, climbs the superclasses until one is declared
        // with a parameterized superclass, then reads its first type argument.
        Class<?> csrCls = canvas.getClass();
        while (!(csrCls.getGenericSuperclass() instanceof ParameterizedType))
            csrCls = csrCls.getSuperclass();
        Class<?> parType = (Class<?>) ((ParameterizedType) csrCls.getGenericSuperclass()).getActualTypeArguments()[0];
        // Only the simple name of the type argument is compared, so any class with that simple
        // name matches whatever its package.
        if (parType.getSimpleName().equals("ApsCanvas")) {
            // A canvas that matches must also be an HpglCanvas, or this cast throws
            // ClassCastException.
            HpglCanvas hpglCanvas = (HpglCanvas) canvas;
            float w = (float) rect.getWidth();
            float h = (float) rect.getHeight();
            // Width is checked first and height only when width is large enough, so at most one
            // side is widened. E.g. width 0.5 at unit scales gives 0.5 < 0.72, so w becomes 0.72
            // and height is left as is.
            if (rect.getWidth() * hpglCanvas.getScaleX() * hpglCanvas.getAnisoScaleX() < 0.72f) {
                w = 0.72f / hpglCanvas.getScaleX() / hpglCanvas.getAnisoScaleX();
            } else if (rect.getHeight() * hpglCanvas.getScaleY() * hpglCanvas.getAnisoScaleY() < 0.72f) {
                h = 0.72f / hpglCanvas.getScaleY() / hpglCanvas.getAnisoScaleY();
            }
            // The origin stays the same; only the width or the height may change.
            rect = new Rectangle2D.Float(rect.x, rect.y, w, h);
        }
        return rect;
    }

}
