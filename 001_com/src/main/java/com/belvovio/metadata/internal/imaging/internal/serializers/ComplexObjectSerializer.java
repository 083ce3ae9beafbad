/*
 * Writes several MetadataObject subtypes through one entry point and reads them back. serialize
 * writes a presence flag and the object's full type name, then chooses a private writer by runtime
 * type. deserialize reads the flag and the type name and picks the matching private reader.
 * FloatBlock writes its float value and then reuses the BlockBase item-array layout. Nested values
 * such as rectangles, bounds, colours, strings and arrays are handed to the serializers
 * SerializerFactory returns for their types.
 */
package com.belvovio.metadata.internal.imaging.internal.serializers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BoundsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BezierPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BitmapInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BlockBase;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BrushFill;
import com.belvovio.metadata.internal.c.a.pd.internal.records.CompoundBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ContentItem;
import com.belvovio.metadata.internal.c.a.pd.internal.records.FloatBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.MetadataObject;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PathSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Bounds;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 * Has no fields, and every helper is static, so one instance can serve any number of calls.
 */
public class ComplexObjectSerializer implements Serializer {
    @Override
    public final void serialize(Object obj, BinaryWriter writer) {
        writer.writeValue(obj != null);
        if (obj == null)
            return;

        // The full type name lets deserialize pick the matching reader.
        TypeDescriptor objType = ObjectUtils.getType(obj);
        writer.write(objType.getFullName());

        // A value that is not a MetadataObject fails this cast, after the presence flag and type
        // name are already on the writer.
        MetadataObject metadata = (MetadataObject) obj;
        // The checks run in order and the first match wins. FloatBlock is tested before BlockBase
        // because a FloatBlock is also a BlockBase (serializeFloatBlock passes it to
        // serializeBlockArray), and testing BlockBase first would drop its float value. Any other
        // MetadataObject type throws NotSupportedException after the flag and type name have been
        // written.
        if (ValueConverter.isInstanceOf(metadata, FloatBlock.class))
            serializeFloatBlock((FloatBlock) metadata, writer);
        else if (ValueConverter.isInstanceOf(metadata, BrushFill.class))
            serializeExtended((BrushFill) metadata, writer);
        else if (ValueConverter.isInstanceOf(metadata, PathSegment.class))
            serializeQuad((PathSegment) metadata, writer);
        else if (ValueConverter.isInstanceOf(metadata, BlockBase.class))
            serializeBlockArray((BlockBase) metadata, writer);
        else if (ValueConverter.isInstanceOf(metadata, CompoundBlock.class))
            serializeCompound((CompoundBlock) metadata, writer);
        else if (ValueConverter.isInstanceOf(metadata, BitmapInfo.class))
            serializeDetailed((BitmapInfo) metadata, writer);
        else if (ValueConverter.isInstanceOf(metadata, ContentItem.class))
            serializeRecord((ContentItem) metadata, writer);
        else
            throw new NotSupportedException(StringHelper.format(
                    "The {0} does not supported serialize operation for objects with type {1}.",
                    new Object[]{ObjectUtils.getType(this).getName(), objType.getName()}));
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        // A false flag means serialize was given null; nothing else follows it in the stream for
        // this value.
        if (!reader.readBoolean())
            return null;

        // Each branch below compares descriptors by identity with ==, so only the exact listed
        // types are recognised; any other name falls through to the exception at the end.
        TypeDescriptor valueType = TypeDescriptor.forName(reader.readTypeName());
        if (valueType == ValueConverter.getTypeDescriptor(FloatBlock.class))
            return deserializeFloatBlock(reader);

        if (valueType == ValueConverter.getTypeDescriptor(BrushFill.class))
            return deserializeExtended(reader);

        if (valueType == ValueConverter.getTypeDescriptor(PathSegment.class))
            return deserializeQuad(reader);

        if (valueType == ValueConverter.getTypeDescriptor(BlockBase.class))
            return deserializeBlockArray(reader);

        if (valueType == ValueConverter.getTypeDescriptor(CompoundBlock.class))
            return deserializeCompound(reader);

        if (valueType == ValueConverter.getTypeDescriptor(BitmapInfo.class))
            return deserializeDetailed(reader);

        if (valueType == ValueConverter.getTypeDescriptor(ContentItem.class))
            return deserializeRecord(reader);

        throw new NotSupportedException(StringHelper.format("The {0} does not supported deserialize operation for objects with type {1}.", new Object[]{ObjectUtils.getType(this).getName(), valueType.getName()}));
    }

    /**
     * The layout is the float value followed by the same item-array layout as a plain BlockBase,
     * which deserializeFloatBlock reads back in that order.
     */
    private static void serializeFloatBlock(FloatBlock block, BinaryWriter writer) {
        writer.write(block.getValue());
        serializeBlockArray(block, writer);
    }

    private static FloatBlock deserializeFloatBlock(BinaryReader reader) {
        float value = reader.readSingle();
        FloatBlock block = new FloatBlock();
        block.setValue(value);
        deserializeBlockItems(block, reader);
        return block;
    }

    private static void serializeBlockArray(BlockBase block, BinaryWriter writer) {
        // -1 marks a missing item array
        if (block.getItems() == null) {
            writer.writeValue(-1);
            return;
        }

        // The count comes first, then one record per point: for three points that is the value 3
        // followed by three serializeItem records, each starting with its own presence flag.
        writer.writeValue(block.getItems().length);
        for (int i = 0; i < block.getItems().length; i++)
            ComplexObjectSerializer.serializeItem(block.getItems()[i], writer);
    }

    private static BlockBase deserializeBlockArray(BinaryReader reader) {
        BlockBase block = new BlockBase();
        deserializeBlockItems(block, reader);
        return block;
    }

    /**
     * Fills the items of a block the caller has already created, so FloatBlock and BlockBase share
     * this code. Any negative count, not only the -1 that serializeBlockArray writes, leaves the
     * items unset. A count of 0 produces an empty array.
     */
    private static void deserializeBlockItems(BlockBase block, BinaryReader reader) {
        int length = reader.readInt();
        if (length < 0)
            return;

        ObjectList items = new ObjectList(length);
        // Post-decrement runs the body exactly length times: with length 2 the test sees 2, then
        // 1, and stops at 0.
        while (length-- > 0)
            items.addItem(deserializeItem(reader));

        block.setItems((BezierPoint[]) items.toArray(new BezierPoint[0]));
    }

    /**
     * Each point is a presence flag and, when present, x, y, kind, flag and weight in that order.
     * A null point costs only the flag and is read back by deserializeItem as null.
     */
    private static void serializeItem(BezierPoint point, BinaryWriter writer) {
        writer.writeValue(point != null);
        if (point == null)
            return;

        writer.write(point.getX());
        writer.write(point.getY());
        writer.writeValue(point.getKind());
        writer.writeValue(point.getFlag());
        writer.writeValue(point.getWeight());
    }

    private static BezierPoint deserializeItem(BinaryReader reader) {
        if (!reader.readBoolean())
            return null;

        float x = reader.readSingle();
        float y = reader.readSingle();
        int kind = reader.readInt();
        boolean flag = reader.readBoolean();
        int weight = reader.readInt();

        BezierPoint point = new BezierPoint();
        point.setX(x);
        point.setY(y);
        point.setKind(kind);
        point.setFlag(flag);
        point.setWeight(weight);
        return point;
    }

    /**
     * BrushFill layout: opacity, hue, saturation, the enabled flag, then the four channels red,
     * green, blue and alpha. deserializeExtended reads the same eight values in the same order.
     */
    private static void serializeExtended(BrushFill brush, BinaryWriter writer) {
        writer.write(brush.getOpacity());
        writer.write(brush.getHue());
        writer.write(brush.getSaturation());
        writer.writeValue(brush.isEnabled());
        writer.write(brush.getRed());
        writer.write(brush.getGreen());
        writer.write(brush.getBlue());
        writer.write(brush.getAlpha());
    }

    private static BrushFill deserializeExtended(BinaryReader reader) {
        float opacity = reader.readSingle();
        float hue = reader.readSingle();
        float saturation = reader.readSingle();
        boolean enabled = reader.readBoolean();
        float red = reader.readSingle();
        float green = reader.readSingle();
        float blue = reader.readSingle();
        float alpha = reader.readSingle();

        BrushFill brush = new BrushFill();
        brush.setOpacity(opacity);
        brush.setHue(hue);
        brush.setSaturation(saturation);
        brush.setEnabled(enabled);
        brush.setRed(red);
        brush.setGreen(green);
        brush.setBlue(blue);
        brush.setAlpha(alpha);
        return brush;
    }

    /**
     * Writes the three coordinate pairs in the order x1, y1, x2, y2, x3, y3, which is also the
     * order deserializeQuad reads them.
     */
    private static void serializeQuad(PathSegment segment, BinaryWriter writer) {
        writer.write(segment.getX1());
        writer.write(segment.getY1());
        writer.write(segment.getX2());
        writer.write(segment.getY2());
        writer.write(segment.getX3());
        writer.write(segment.getY3());
    }

    private static PathSegment deserializeQuad(BinaryReader reader) {
        float x1 = reader.readSingle();
        float y1 = reader.readSingle();
        float x2 = reader.readSingle();
        float y2 = reader.readSingle();
        float x3 = reader.readSingle();
        float y3 = reader.readSingle();

        PathSegment segment = new PathSegment();
        segment.setX1(x1);
        segment.setY1(y1);
        segment.setX2(x2);
        segment.setY2(y2);
        segment.setX3(x3);
        segment.setY3(y3);
        return segment;
    }

    /**
     * The two rectangles share one serializer and are written rect1 then rect2. The bounds record,
     * the index and the BitmapInfo array follow, each nested value going through the serializer
     * for its type.
     */
    private static void serializeCompound(CompoundBlock block, BinaryWriter writer) {
        Serializer rectangleSerializer = SerializerFactory.forType(ValueConverter.getTypeDescriptor(RectangleF2.class));
        rectangleSerializer.serialize(block.getRect1(), writer);
        rectangleSerializer.serialize(block.getRect2(), writer);
        SerializerFactory.forType(ValueConverter.getTypeDescriptor(BoundsRecord.class)).serialize(block.getBounds(), writer);
        writer.write(block.getIndex());
        SerializerFactory.forType(ValueConverter.getTypeDescriptor(BitmapInfo[].class)).serialize(block.getBitmaps(), writer);
    }

    private static CompoundBlock deserializeCompound(BinaryReader reader) {
        Serializer rectangleSerializer = SerializerFactory.forType(ValueConverter.getTypeDescriptor(RectangleF2.class));
        // Both rectangles are read before the bounds, rect1 first, as serializeCompound wrote
        // them; each rectangle read here must not be null.
        RectangleF2 rect1 = ValueConverter.requireNotNull(rectangleSerializer.deserialize(reader), RectangleF2.class).Clone();
        RectangleF2 rect2 = ValueConverter.requireNotNull(rectangleSerializer.deserialize(reader), RectangleF2.class).Clone();
        BoundsRecord bounds = (BoundsRecord) SerializerFactory.forType(ValueConverter.getTypeDescriptor(BoundsRecord.class)).deserialize(reader);
        int index = reader.readInt16();
        // The nested serializer returns an Object, so the array is converted to BitmapInfo[]
        // rather than cast directly.
        BitmapInfo[] bitmaps = ValueConverter.toTypedObject(SerializerFactory.forType(ValueConverter.getTypeDescriptor(BitmapInfo[].class)).deserialize(reader), BitmapInfo[].class);

        CompoundBlock block = new CompoundBlock();
        block.setRect1(rect1.Clone());
        block.setRect2(rect2.Clone());
        block.setBounds(bounds);
        block.setIndex(index);
        block.setBitmaps(bitmaps);
        return block;
    }

    /**
     * Writes the dimensions, resolutions, compression flag, image size and colour counts, planes
     * and bit count as scalars. It then hands the palette and pixel arrays to the int[] and byte[]
     * serializers.
     */
    private static void serializeDetailed(BitmapInfo detailed, BinaryWriter writer) {
        writer.write(detailed.getWidth());
        writer.write(detailed.getHeight());
        writer.write(detailed.getXResolution());
        writer.write(detailed.getYResolution());
        writer.writeValue(detailed.isCompressed());
        writer.write(detailed.getSizeImage());
        writer.write(detailed.getColorsUsed());
        writer.write(detailed.getColorsImportant());
        writer.write(detailed.getPlanes());
        writer.write(detailed.getBitCount());
        SerializerFactory.forType(ValueConverter.getTypeDescriptor(int[].class)).serialize(detailed.getPalette(), writer);
        SerializerFactory.forType(ValueConverter.getTypeDescriptor(byte[].class)).serialize(detailed.getPixels(), writer);
    }

    /**
     * Reads the scalar fields in sequence, with width and height as 16-bit values and the others
     * as 64-bit values around one boolean. It then reads the palette and pixel arrays from the
     * int[] and byte[] serializers and sets everything on a new BitmapInfo.
     */
    private static BitmapInfo deserializeDetailed(BinaryReader reader) {
        int width = reader.readInt16();
        int height = reader.readInt16();
        long dataOffset = reader.readInt64();
        long imageSize = reader.readInt64();
        boolean compressed = reader.readBoolean();
        long xResolution = reader.readInt64();
        long yResolution = reader.readInt64();
        long clrUsed = reader.readInt64();
        long sizeImage = reader.readInt64();
        long colorsUsed = reader.readInt64();
        int[] palette = ValueConverter.toTypedObject(SerializerFactory.forType(ValueConverter.getTypeDescriptor(int[].class)).deserialize(reader), int[].class);
        byte[] pixels = ValueConverter.toTypedObject(SerializerFactory.forType(ValueConverter.getTypeDescriptor(byte[].class)).deserialize(reader), byte[].class);

        BitmapInfo detailed = new BitmapInfo();
        detailed.setWidth(width);
        detailed.setHeight(height);
        detailed.setDataOffset(dataOffset);
        detailed.setImageSize(imageSize);
        detailed.setCompressed(compressed);
        detailed.setXResolution(xResolution);
        detailed.setYResolution(yResolution);
        detailed.setClrUsed(clrUsed);
        detailed.setSizeImage(sizeImage);
        detailed.setColorsUsed(colorsUsed);
        detailed.setPalette(palette);
        detailed.setPixels(pixels);
        return detailed;
    }

    /**
     * A ContentItem is five nested values, each written by the serializer for its type: bounds,
     * colour, rectangle record, text and the point array. deserializeRecord reads them back in the
     * same order.
     */
    private static void serializeRecord(ContentItem item, BinaryWriter writer) {
        SerializerFactory.forType(ValueConverter.getTypeDescriptor(Bounds.class)).serialize(item.getBounds(), writer);
        SerializerFactory.forType(ValueConverter.getTypeDescriptor(ColorRecord.class)).serialize(item.getColor(), writer);
        SerializerFactory.forType(ValueConverter.getTypeDescriptor(BoundsRecord.class)).serialize(item.getRect(), writer);
        SerializerFactory.forType(ValueConverter.getTypeDescriptor(String.class)).serialize(item.getText(), writer);
        SerializerFactory.forType(ValueConverter.getTypeDescriptor(PointF2[].class)).serialize(item.getPoints(), writer);
    }

    /**
     * Every field comes from the factory serializer for its declared type. The point array is
     * converted to PointF2[] rather than cast, like the other array results in this class.
     */
    private static ContentItem deserializeRecord(BinaryReader reader) {
        Bounds bounds = (Bounds) SerializerFactory.forType(ValueConverter.getTypeDescriptor(Bounds.class)).deserialize(reader);
        ColorRecord color = (ColorRecord) SerializerFactory.forType(ValueConverter.getTypeDescriptor(ColorRecord.class)).deserialize(reader);
        BoundsRecord rect = (BoundsRecord) SerializerFactory.forType(ValueConverter.getTypeDescriptor(BoundsRecord.class)).deserialize(reader);
        String text = (String) SerializerFactory.forType(ValueConverter.getTypeDescriptor(String.class)).deserialize(reader);
        PointF2[] points = ValueConverter.toTypedObject(SerializerFactory.forType(ValueConverter.getTypeDescriptor(PointF2[].class)).deserialize(reader), PointF2[].class);

        ContentItem item = new ContentItem();
        item.setBounds(bounds);
        item.setColor(color);
        item.setRect(rect);
        item.setText(text);
        item.setPoints(points);
        return item;
    }
}
