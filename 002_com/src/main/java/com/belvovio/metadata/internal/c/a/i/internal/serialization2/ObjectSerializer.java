/*
 * Turns a fixed set of drawing-record objects into a binary stream and back, through the
 * Serializer interface. serialize writes a presence flag, then the object's type code, then that
 * type's own fields. deserialize reads the flag and code, creates the matching record, and fills
 * it by reading the same fields in the same order. Each _write/_read pair handles its own fields,
 * then hands off to a shared trailer: _writeBase/_readBase add an Image3 value,
 * _writeOwned/_readOwned add a Brush value, and every path ends in _writeCommon/_readCommon with
 * four index values. Nested values such as rectangles, points, matrices and bitmaps go to
 * serializers that SerializerFactory looks up by type.
 */
package com.belvovio.metadata.internal.c.a.i.internal.serialization2;

import com.belvovio.metadata.internal.lib.core.imaging.Bitmap;
import com.belvovio.metadata.internal.lib.core.imaging.Brush;
import com.belvovio.metadata.internal.lib.core.imaging.Color;
import com.belvovio.metadata.internal.streams2.ElementSpec;
import com.belvovio.metadata.internal.lib.core.imaging.Font;
import com.belvovio.metadata.internal.streams2.Image3;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.lib.core.imaging.Matrix;
import com.belvovio.metadata.internal.streams2.Matrix2;
import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.streams2.Region;
import com.belvovio.metadata.internal.streams2.StringFormat;
import com.belvovio.metadata.internal.lib.core.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.lib.core.imaging.internal.binding.DataBinder;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.lib.core.imaging.internal.defaults.DefaultSettings;
import com.belvovio.metadata.internal.lib.core.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.lib.core.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.lib.core.imaging.internal.options.ImageOptions;
import com.belvovio.metadata.internal.imaging.pixels.ServiceSettings;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.AlignedText;
import com.belvovio.metadata.internal.lib.core.imaging.internal.records.AlignedTextRecord;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.ArrayData;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.AttributeData;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.BaseData;
import com.belvovio.metadata.internal.lib.core.imaging.internal.records.Brush2;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.Brush3;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.Brush4;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.Brush5;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.Brush6;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.Brush7;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.BrushFill;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.BufferData;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.CommonData;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.CompositeData;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.DictionaryData;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.EndpointPair;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.EnumValues;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.Font2;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.GraphicsPath;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.ImageDrawer;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.ImageFrameDrawer;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.IndexedData;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.OffsetRectangle;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.OwnedData;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.PointArrayPath;
import com.belvovio.metadata.internal.lib.core.imaging.internal.records.Quadrilateral;
import com.belvovio.metadata.internal.lib.core.imaging.internal.records.RectangleData;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.RectangleFill;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.TiledImagePaint;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.TokenData;
import com.belvovio.metadata.internal.streams2.internal.serialization.Serializer;
import com.belvovio.metadata.internal.streams2.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.i.internal.writer.TypeWriter;

/**
 * Apart from context this class holds no state, so the writers can be static. The readers that
 * need context are instance methods, and the rest are static.
 */
public class ObjectSerializer implements Serializer {
    /**
     * Image options passed to the Brush reader in _readOwned, and, wrapped in LoadOptions2, to a
     * ContextualSerializer for bitmaps in _readLinked. It stays null until setContext is called,
     * and serialize never reads it.
     */
    private ImageOptions context;

    /**
     * Call this before deserialize whenever the stream may hold records read through _readOwned or
     * _readLinked, since those pass context on at read time. The value can be replaced between
     * calls.
     */
    public final void setContext(ImageOptions value) {
        context = value;
    }

    @Override
    public final void serialize(Object obj, BinaryWriter writer) {
        // The presence flag comes first so deserialize can return null after reading one boolean.
        // A null object therefore takes only this flag, with no type code.
        writer.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }

        // The descriptor comes from the runtime object, so each concrete class writes its own type
        // code. deserialize turns this code back into a descriptor with
        // TypeDescriptor.fromTypeCode.
        TypeDescriptor typeDesc = AnnotationTypeMatcher.getTypeDescriptor(obj);
        writer.writeInt(typeDesc.getTypeCode());

        // Descriptors are compared with ==, so a branch matches only when getTypeInfo returns the
        // same descriptor instance that getTypeDescriptor produced for the object. The first
        // matching branch wins.
        if (typeDesc == ObjectConverter.getTypeInfo(Brush4.class)) {
            // A Brush4 is cast to TokenData here, so a Brush4 instance must also be a TokenData or
            // the cast throws ClassCastException.
            _writeToken((TokenData) obj, writer);
        } else if (typeDesc == ObjectConverter.getTypeInfo(Brush6.class)) {
            _writeRecord((Brush6) obj, writer);
        } else if (typeDesc == ObjectConverter.getTypeInfo(Quadrilateral.class)) {
            _writeEntity((Quadrilateral) obj, writer);
        } else if (typeDesc == ObjectConverter.getTypeInfo(ArrayData.class) || typeDesc == ObjectConverter.getTypeInfo(Brush7.class)) {
            // Brush7 shares the ArrayData layout: it is cast to ArrayData and written by the same
            // helper. deserialize still rebuilds it as a Brush7, because the type code written
            // above names Brush7.
            _writeArray((ArrayData) obj, writer);
        } else if (typeDesc == ObjectConverter.getTypeInfo(RectangleData.class)) {
            _writeWrapper((RectangleData) obj, writer);
        } else if (typeDesc == ObjectConverter.getTypeInfo(CompositeData.class) || typeDesc == ObjectConverter.getTypeInfo(ImageDrawer.class)
                || typeDesc == ObjectConverter.getTypeInfo(ImageFrameDrawer.class)) {
            // ImageDrawer and ImageFrameDrawer objects go through the CompositeData writer. The
            // stored type code lets deserialize create the concrete class before filling it with
            // _readComposite.
            _writeComposite((CompositeData) obj, writer);
        } else if (typeDesc == ObjectConverter.getTypeInfo(TiledImagePaint.class)) {
            _writeLinked((TiledImagePaint) obj, writer);
        } else if (typeDesc == ObjectConverter.getTypeInfo(EndpointPair.class)) {
            _writeTagged((EndpointPair) obj, writer);
        } else if (typeDesc == ObjectConverter.getTypeInfo(BrushFill.class)) {
            _writeKeyed((BrushFill) obj, writer);
        } else if (typeDesc == ObjectConverter.getTypeInfo(OffsetRectangle.class)) {
            _writeSequence((OffsetRectangle) obj, writer);
        } else if (typeDesc == ObjectConverter.getTypeInfo(PointArrayPath.class)) {
            _writeSegment((PointArrayPath) obj, writer);
        } else if (typeDesc == ObjectConverter.getTypeInfo(RectangleFill.class)) {
            _writeReference((RectangleFill) obj, writer);
        } else if (typeDesc == ObjectConverter.getTypeInfo(AlignedText.class) || typeDesc == ObjectConverter.getTypeInfo(AlignedTextRecord.class)) {
            // AlignedTextRecord is cast to AlignedText and shares its field layout, so both kinds
            // are read back with _readNamedValue.
            _writeNamedValue((AlignedText) obj, writer);
        } else if (typeDesc == ObjectConverter.getTypeInfo(GraphicsPath.class)) {
            _writeMatrix((GraphicsPath) obj, writer);
        } else if (typeDesc == ObjectConverter.getTypeInfo(DictionaryData.class)) {
            _writeDictionary((DictionaryData) obj, writer);
        } else if (typeDesc == ObjectConverter.getTypeInfo(IndexedData.class)) {
            _writeIndexed((IndexedData) obj, writer);
        } else if (typeDesc == ObjectConverter.getTypeInfo(Brush2.class)) {
            _writeFlagged((Brush2) obj, writer);
        } else if (typeDesc == ObjectConverter.getTypeInfo(BufferData.class)) {
            _writeBuffer((BufferData) obj, writer);
        } else if (typeDesc == ObjectConverter.getTypeInfo(Font2.class)) {
            _writeSet((Font2) obj, writer);
        } else if (typeDesc == ObjectConverter.getTypeInfo(AttributeData.class)) {
            _writeAttribute((AttributeData) obj, writer);
        } else if (typeDesc == ObjectConverter.getTypeInfo(Brush3.class)) {
            _writeEnumValue((Brush3) obj, writer);
        } else if (typeDesc == ObjectConverter.getTypeInfo(Brush5.class)) {
            _writeStorage((Brush5) obj, writer);
        } else {
            // An unmatched type ends in NotSupportedException2, but only after the flag and type
            // code have already gone to the writer, so its output then holds a header with no
            // body. The message names this serializer's own type and the rejected one.
            throw new NotSupportedException2(StringHelper
                    .format("The {0} does not supported serialize operation for objects with type {1}.",
                            new Object[]{
                                    AnnotationTypeMatcher
                                            .getTypeDescriptor(this)
                                            .getName(), typeDesc.getName()}));
        }
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        // This must mirror serialize exactly. A false flag returns null having consumed only that
        // boolean.
        if (!reader.readBoolean()) {
            return null;
        }

        // The code read here picks the concrete class. Each branch creates an empty instance with
        // the no-argument constructor and lets the matching _read helper fill it field by field.
        TypeDescriptor typeDesc = TypeDescriptor.fromTypeCode(reader.readInt());
        if (typeDesc == ObjectConverter.getTypeInfo(Brush4.class)) {
            Brush4 obj = new Brush4();
            _readToken(obj, reader);
            return obj;
        }

        if (typeDesc == ObjectConverter.getTypeInfo(Brush6.class)) {
            Brush6 obj = new Brush6();
            _readRecord(obj, reader);
            return obj;
        }

        if (typeDesc == ObjectConverter.getTypeInfo(Quadrilateral.class)) {
            Quadrilateral obj = new Quadrilateral();
            _readEntity(obj, reader);
            return obj;
        }

        // Brush7 and ArrayData get separate branches even though serialize writes both through one
        // helper. The created object must match the recorded type before _readArray fills the
        // shared fields.
        if (typeDesc == ObjectConverter.getTypeInfo(Brush7.class)) {
            Brush7 obj = new Brush7();
            _readArray(obj, reader);
            return obj;
        }

        if (typeDesc == ObjectConverter.getTypeInfo(ArrayData.class)) {
            ArrayData obj = new ArrayData();
            _readArray(obj, reader);
            return obj;
        }

        if (typeDesc == ObjectConverter.getTypeInfo(RectangleData.class)) {
            RectangleData obj = new RectangleData();
            _readWrapper(obj, reader);
            return obj;
        }

        if (typeDesc == ObjectConverter.getTypeInfo(CompositeData.class)) {
            CompositeData obj = new CompositeData();
            _readComposite(obj, reader);
            return obj;
        }

        if (typeDesc == ObjectConverter.getTypeInfo(TiledImagePaint.class)) {
            TiledImagePaint obj = new TiledImagePaint();
            _readLinked(obj, reader);
            return obj;
        }

        // ImageDrawer and ImageFrameDrawer, below, are filled by the same _readComposite as
        // CompositeData, matching the shared writer.
        if (typeDesc == ObjectConverter.getTypeInfo(ImageDrawer.class)) {
            ImageDrawer obj = new ImageDrawer();
            _readComposite(obj, reader);
            return obj;
        }

        if (typeDesc == ObjectConverter.getTypeInfo(ImageFrameDrawer.class)) {
            ImageFrameDrawer obj = new ImageFrameDrawer();
            _readComposite(obj, reader);
            return obj;
        }

        if (typeDesc == ObjectConverter.getTypeInfo(EndpointPair.class)) {
            EndpointPair obj = new EndpointPair();
            _readTagged(obj, reader);
            return obj;
        }

        if (typeDesc == ObjectConverter.getTypeInfo(BrushFill.class)) {
            BrushFill obj = new BrushFill();
            _readKeyed(obj, reader);
            return obj;
        }

        if (typeDesc == ObjectConverter.getTypeInfo(OffsetRectangle.class)) {
            OffsetRectangle obj = new OffsetRectangle();
            _readSequence(obj, reader);
            return obj;
        }

        if (typeDesc == ObjectConverter.getTypeInfo(PointArrayPath.class)) {
            PointArrayPath obj = new PointArrayPath();
            _readSegment(obj, reader);
            return obj;
        }

        if (typeDesc == ObjectConverter.getTypeInfo(RectangleFill.class)) {
            RectangleFill obj = new RectangleFill();
            _readReference(obj, reader);
            return obj;
        }

        if (typeDesc == ObjectConverter.getTypeInfo(AlignedText.class)) {
            AlignedText obj = new AlignedText();
            _readNamedValue(obj, reader);
            return obj;
        }

        // AlignedTextRecord is created as its own class but filled by the AlignedText reader,
        // matching the shared writer used in serialize.
        if (typeDesc == ObjectConverter.getTypeInfo(AlignedTextRecord.class)) {
            AlignedTextRecord obj = new AlignedTextRecord();
            _readNamedValue(obj, reader);
            return obj;
        }

        if (typeDesc == ObjectConverter.getTypeInfo(GraphicsPath.class)) {
            GraphicsPath obj = new GraphicsPath();
            _readMatrix(obj, reader);
            return obj;
        }

        if (typeDesc == ObjectConverter.getTypeInfo(DictionaryData.class)) {
            DictionaryData obj = new DictionaryData();
            _readDictionary(obj, reader);
            return obj;
        }

        if (typeDesc == ObjectConverter.getTypeInfo(IndexedData.class)) {
            IndexedData obj = new IndexedData();
            _readIndexed(obj, reader);
            return obj;
        }

        if (typeDesc == ObjectConverter.getTypeInfo(Brush2.class)) {
            Brush2 obj = new Brush2();
            _readFlagged(obj, reader);
            return obj;
        }

        if (typeDesc == ObjectConverter.getTypeInfo(BufferData.class)) {
            BufferData obj = new BufferData();
            _readBuffer(obj, reader);
            return obj;
        }

        if (typeDesc == ObjectConverter.getTypeInfo(Font2.class)) {
            Font2 obj = new Font2();
            _readSet(obj, reader);
            return obj;
        }

        if (typeDesc == ObjectConverter.getTypeInfo(AttributeData.class)) {
            AttributeData obj = new AttributeData();
            _readAttribute(obj, reader);
            return obj;
        }

        if (typeDesc == ObjectConverter.getTypeInfo(Brush3.class)) {
            Brush3 obj = new Brush3();
            _readEnumValue(obj, reader);
            return obj;
        }

        if (typeDesc == ObjectConverter.getTypeInfo(Brush5.class)) {
            Brush5 obj = new Brush5();
            _readStorage(obj, reader);
            return obj;
        }

        // Reached when the code names a type with no branch. By this point the flag and code have
        // already been consumed from the reader.
        throw new NotSupportedException2(StringHelper
                .format("The {0} does not supported deserialize operation for objects with type {1}.",
                        new Object[]{
                                AnnotationTypeMatcher.getTypeDescriptor(this)
                                        .getName(), typeDesc.getName()}));
    }

    /**
     * Layout is a RectangleF, then offsetX and offsetY as floats, then the BaseData trailer. A
     * whole Brush6 record is therefore: flag, type code, rectangle, two floats, Image3 value, four
     * indices. _readRecord consumes them in exactly this order.
     */
    private static void _writeRecord(Brush6 obj, BinaryWriter writer) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
        s.serialize(obj.getRect(), writer);
        writer.writeFloat(obj.getOffsetX());
        writer.writeFloat(obj.getOffsetY());
        _writeBase(obj, writer);
    }

    /**
     * Writes the four corner points in the fixed order 1 to 4, all through one PointF serializer.
     * _readEntity assigns them back in that order, so reordering these lines would permute the
     * corners on read.
     */
    private static void _writeEntity(Quadrilateral obj, BinaryWriter writer) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(PointF.class));
        s.serialize(obj.getPoint1(), writer);
        s.serialize(obj.getPoint2(), writer);
        s.serialize(obj.getPoint3(), writer);
        s.serialize(obj.getPoint4(), writer);
        _writeBase(obj, writer);
    }

    /**
     * Point array first, then the scale float, then the BaseData trailer. This layout serves both
     * ArrayData and Brush7 objects.
     */
    private static void _writeArray(ArrayData obj, BinaryWriter writer) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(PointF[].class));
        s.serialize(obj.getPoints(), writer);
        writer.writeFloat(obj.getScale());
        _writeBase(obj, writer);
    }

    /**
     * One RectangleF followed by the BaseData trailer.
     */
    private static void _writeWrapper(RectangleData obj, BinaryWriter writer) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
        s.serialize(obj.getRect(), writer);
        _writeBase(obj, writer);
    }

    /**
     * The byte layout is identical to _writeWrapper. Only the type code written by serialize tells
     * the two apart on read.
     */
    private static void _writeReference(RectangleFill obj, BinaryWriter writer) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
        s.serialize(obj.getRect(), writer);
        _writeBase(obj, writer);
    }

    /**
     * Writes matrix, rotation, bounds, clip bounds and bitmap in that order, reassigning s because
     * each field needs a different serializer. The trailer is only the four common indices, with
     * no Image3 or Brush value.
     */
    private static void _writeComposite(CompositeData obj, BinaryWriter writer) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Matrix.class));
        s.serialize(obj.getMatrix(), writer);
        // Rotation sits between the matrix and the rectangles as an index value. _readComposite
        // reads it with readIndex at the same position.
        writer.writeIndex(obj.getRotation());
        s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
        s.serialize(obj.getBounds(), writer);
        s.serialize(obj.getClipBounds(), writer);
        s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Bitmap.class));
        s.serialize(obj.getImage(), writer);
        _writeCommon(obj, writer);
    }

    /**
     * Same shape as _writeComposite except that a point array replaces the clip bounds. The fill
     * brush value is handed to the Matrix serializer, and _readLinked casts it back to Matrix.
     */
    private static void _writeLinked(TiledImagePaint obj, BinaryWriter writer) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Matrix.class));
        s.serialize(obj.getFillBrush(), writer);
        writer.writeIndex(obj.getRotation());
        s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
        s.serialize(obj.getBounds(), writer);
        s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(PointF[].class));
        s.serialize(obj.getPoints(), writer);
        s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Bitmap.class));
        s.serialize(obj.getImage(), writer);
        _writeCommon(obj, writer);
    }

    /**
     * Field order is bounds, font, format, text, each through its own serializer. The OwnedData
     * trailer follows: a Brush value plus four indices.
     */
    private static void _writeNamedValue(AlignedText obj, BinaryWriter writer) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
        s.serialize(obj.getBounds(), writer);
        s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Font.class));
        s.serialize(obj.getFont(), writer);
        s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(StringFormat.class));
        s.serialize(obj.getFormat(), writer);
        s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(String.class));
        s.serialize(obj.getText(), writer);
        _writeOwned(obj, writer);
    }

    /**
     * Start point before end point. _readTagged copies them back in the same order.
     */
    private static void _writeTagged(EndpointPair obj, BinaryWriter writer) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(PointF.class));
        s.serialize(obj.getStartPoint(), writer);
        s.serialize(obj.getEndPoint(), writer);
        _writeBase(obj, writer);
    }

    /**
     * The brush goes through the ElementSpec serializer, then the BaseData trailer. _writeIndexed
     * writes the same field but ends with the OwnedData trailer instead.
     */
    private static void _writeKeyed(BrushFill obj, BinaryWriter writer) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(ElementSpec.class));
        s.serialize(obj.getBrush(), writer);
        _writeBase(obj, writer);
    }

    /**
     * Same byte layout as _writeRecord: rectangle, offsetX, offsetY, then the BaseData trailer.
     */
    private static void _writeSequence(OffsetRectangle obj, BinaryWriter writer) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
        s.serialize(obj.getOffsetRect(), writer);
        writer.writeFloat(obj.getOffsetX());
        writer.writeFloat(obj.getOffsetY());
        _writeBase(obj, writer);
    }

    /**
     * Only the point array precedes the BaseData trailer.
     */
    private static void _writeSegment(PointArrayPath obj, BinaryWriter writer) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(PointF[].class));
        s.serialize(obj.getPoints(), writer);
        _writeBase(obj, writer);
    }

    /**
     * One RectangleF, then the OwnedData trailer. _writeSet writes the same layout for Font2.
     */
    private static void _writeDictionary(DictionaryData obj, BinaryWriter writer) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
        s.serialize(obj.getBounds(), writer);
        _writeOwned(obj, writer);
    }

    private static void _writeSet(Font2 obj, BinaryWriter writer) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
        s.serialize(obj.getRect(), writer);
        _writeOwned(obj, writer);
    }

    /**
     * Unlike most writers, a plain value comes before the nested one here: index, points, the
     * weight float, then the OwnedData trailer. _readMatrix follows this order.
     */
    private static void _writeMatrix(GraphicsPath obj, BinaryWriter writer) {
        writer.writeIndex(obj.getIndex());
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(PointF[].class));
        s.serialize(obj.getPoints(), writer);
        writer.writeFloat(obj.getWeight());
        _writeOwned(obj, writer);
    }

    private static void _writeIndexed(IndexedData obj, BinaryWriter writer) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(ElementSpec.class));
        s.serialize(obj.getBrush(), writer);
        _writeOwned(obj, writer);
    }

    /**
     * Rectangle and two offsets as in _writeRecord, but followed by the OwnedData trailer rather
     * than the BaseData one, so the two layouts differ after the offsets.
     */
    private static void _writeFlagged(Brush2 obj, BinaryWriter writer) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
        s.serialize(obj.getRect(), writer);
        writer.writeFloat(obj.getOffsetX());
        writer.writeFloat(obj.getOffsetY());
        _writeOwned(obj, writer);
    }

    /**
     * The region goes through the Region serializer here. _writeStorage sends its region through
     * DataBinder instead, so each reader must use the path its writer used.
     */
    private static void _writeAttribute(AttributeData obj, BinaryWriter writer) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Region.class));
        s.serialize(obj.getRegion(), writer);
        _writeOwned(obj, writer);
    }

    /**
     * Matrix, then count, then the kind as its ordinal, then the four common indices. There is no
     * Image3 or Brush trailer for this type.
     */
    private static void _writeEnumValue(Brush3 obj, BinaryWriter writer) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Matrix2.class));
        s.serialize(obj.getMatrix(), writer);
        writer.writeIndex(obj.getCount());
        // Only the position is stored. _readEnumValue maps it back by indexing
        // EnumValues.getValues(), so an ordinal of 2 reads back as getValues()[2], and that
        // array's order must match these ordinals.
        writer.writeIndex(obj.getKind().ordinal());
        _writeCommon(obj, writer);
    }

    /**
     * Skips the SerializerFactory lookup. DataBinder writes the settings and then the region
     * straight to writer.getTarget(), after which the four common indices go through the writer
     * itself.
     */
    private static void _writeStorage(Brush5 obj, BinaryWriter writer) {
        DataBinder dataBinder = new DataBinder();
        // missing values are written as defaults
        ServiceSettings serviceSettings =
                (obj.getServiceSettings() != null) ? obj.getServiceSettings() : new DefaultSettings();
        // Because of these fallbacks, a record whose region was null reads back holding a new
        // Region rather than null, and the settings behave the same way.
        Region region = (obj.getRegion() != null) ? obj.getRegion() : new Region();
        dataBinder.write(writer.getTarget(), serviceSettings);
        dataBinder.write(writer.getTarget(), region);
        _writeCommon(obj, writer);
    }

    /**
     * Count comes before the point array, and _readBuffer sets the count before the points.
     * Nothing here ties the count to the array length.
     */
    private static void _writeBuffer(BufferData obj, BinaryWriter writer) {
        writer.writeIndex(obj.getCount());
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(PointF[].class));
        s.serialize(obj.getPoints(), writer);
        _writeOwned(obj, writer);
    }

    /**
     * Color value, then the four common indices. There is no Image3 or Brush trailer for this
     * type.
     */
    private static void _writeToken(TokenData obj, BinaryWriter writer) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color.class));
        s.serialize(obj.getColor(), writer);
        _writeCommon(obj, writer);
    }

    /**
     * Shared trailer for BaseData records: an Image3 value followed by the common indices. Every
     * writer that calls this must be matched by a reader that calls _readBase at the same point.
     */
    private static void _writeBase(BaseData obj, BinaryWriter writer) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Image3.class));
        s.serialize(obj.getInfo(), writer);
        _writeCommon(obj, writer);
    }

    /**
     * Shared trailer for OwnedData records. TypeWriter.writeValue writes the Brush value against
     * the Brush type descriptor, then the common indices follow. _readOwned reads the value back
     * with getMemberValue, which also receives context.
     */
    private static void _writeOwned(OwnedData obj, BinaryWriter writer) {
        TypeWriter.writeValue(obj.getValue(), ObjectConverter.getTypeInfo(Brush.class), writer);
        _writeCommon(obj, writer);
    }

    /**
     * Last part of every record: four index values in the fixed order first to fourth. Every
     * writer ends by reaching this helper, directly or through _writeBase or _writeOwned, so each
     * record's bytes finish with these four values.
     */
    private static void _writeCommon(CommonData obj, BinaryWriter writer) {
        writer.writeIndex(obj.getFirst());
        writer.writeIndex(obj.getSecond());
        writer.writeIndex(obj.getThird());
        writer.writeIndex(obj.getFourth());
    }

    /**
     * Reads in _writeRecord's order. The rectangle passes through requireNotNull and is copied
     * into the record with copyRectTo rather than assigned.
     */
    private static void _readRecord(Brush6 obj, BinaryReader reader) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
        obj.copyRectTo(ObjectConverter
                .requireNotNull(s.deserialize(reader), RectangleF.class));
        obj.setOffsetX(reader.readFloat());
        obj.setOffsetY(reader.readFloat());
        _readBase(obj, reader);
    }

    /**
     * Each point passes through requireNotNull before being set, in order 1 to 4, then the
     * BaseData trailer is read.
     */
    private static void _readEntity(Quadrilateral obj, BinaryReader reader) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(PointF.class));
        obj.setPoint1(ObjectConverter
                .requireNotNull(s.deserialize(reader), PointF.class));
        obj.setPoint2(ObjectConverter
                .requireNotNull(s.deserialize(reader), PointF.class));
        obj.setPoint3(ObjectConverter
                .requireNotNull(s.deserialize(reader), PointF.class));
        obj.setPoint4(ObjectConverter
                .requireNotNull(s.deserialize(reader), PointF.class));
        _readBase(obj, reader);
    }

    /**
     * The array is converted with coerceTo rather than requireNotNull, unlike the single points
     * and rectangles. This helper fills both ArrayData and Brush7 instances.
     */
    private static void _readArray(ArrayData obj, BinaryReader reader) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(PointF[].class));
        obj.setPoints(ObjectConverter.coerceTo(s.deserialize(reader), PointF[].class));
        obj.setScale(reader.readFloat());
        _readBase(obj, reader);
    }

    private static void _readWrapper(RectangleData obj, BinaryReader reader) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
        obj.copyRectTo(ObjectConverter
                .requireNotNull(s.deserialize(reader), RectangleF.class));
        _readBase(obj, reader);
    }

    private static void _readReference(RectangleFill obj, BinaryReader reader) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
        obj.copyRectTo(ObjectConverter
                .requireNotNull(s.deserialize(reader), RectangleF.class));
        _readBase(obj, reader);
    }

    /**
     * Bounds are copied into the record with copyBoundsTo, while the clip bounds are assigned with
     * setClipBounds. Both rectangles come from the same RectangleF serializer, in the order
     * written.
     */
    private static void _readComposite(CompositeData obj, BinaryReader reader) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Matrix.class));
        // Matrix and bitmap are cast directly, with no requireNotNull step.
        obj.setMatrix((Matrix) s.deserialize(reader));
        obj.setRotation(reader.readIndex());
        s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
        obj.copyBoundsTo(ObjectConverter
                .requireNotNull(s.deserialize(reader), RectangleF.class));
        obj.setClipBounds(ObjectConverter
                .requireNotNull(s.deserialize(reader), RectangleF.class));
        s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Bitmap.class));
        obj.setImage((Bitmap) s.deserialize(reader));
        _readCommon(obj, reader);
    }

    /**
     * An instance method because the bitmap step may use context. The field order matches
     * _writeLinked.
     */
    private void _readLinked(TiledImagePaint obj, BinaryReader reader) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Matrix.class));
        obj.setFillBrush((Matrix) s.deserialize(reader));
        obj.setRotation(reader.readIndex());
        s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
        obj.copyBoundsTo(ObjectConverter
                .requireNotNull(s.deserialize(reader), RectangleF.class));
        s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(PointF[].class));
        obj.setPoints(ObjectConverter.coerceTo(s.deserialize(reader), PointF[].class));
        s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Bitmap.class));
        // a context-aware image serializer receives the current image options
        if (s instanceof ContextualSerializer) {
            // A fresh options object is built on each call, carrying only the image format
            // settings taken from context.
            LoadOptions2 loadOptions = new LoadOptions2();
            loadOptions.setImageFormatSettings(context);
            obj.setImage((Bitmap) ((ContextualSerializer) s).deserialize(reader, loadOptions));
        } else {
            // Otherwise the bitmap is read through the plain Serializer call, without any options.
            Serializer serializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Bitmap.class));
            obj.setImage((Bitmap) serializer.deserialize(reader));
        }
        _readCommon(obj, reader);
    }

    /**
     * Reads bounds, font, format and text in _writeNamedValue's order, and fills both AlignedText
     * and AlignedTextRecord instances. It is an instance method because _readOwned needs context.
     */
    private void _readNamedValue(AlignedText obj, BinaryReader reader) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
        obj.copyBoundsTo(ObjectConverter
                .requireNotNull(s.deserialize(reader), RectangleF.class));
        s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Font.class));
        obj.setFont((Font) s.deserialize(reader));
        s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(StringFormat.class));
        obj.setFormat((StringFormat) s.deserialize(reader));
        s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(String.class));
        obj.setText((String) s.deserialize(reader));
        _readOwned(obj, reader);
    }

    /**
     * Copies both points into the record rather than assigning them, start before end.
     */
    private static void _readTagged(EndpointPair obj, BinaryReader reader) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(PointF.class));
        obj.copyStartPointTo(ObjectConverter
                .requireNotNull(s.deserialize(reader), PointF.class));
        obj.copyEndPointTo(ObjectConverter.requireNotNull(s.deserialize(reader), PointF.class));
        _readBase(obj, reader);
    }

    /**
     * ElementSpec is cast directly, then the BaseData trailer is read.
     */
    private static void _readKeyed(BrushFill obj, BinaryReader reader) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(ElementSpec.class));
        obj.setBrush((ElementSpec) s.deserialize(reader));
        _readBase(obj, reader);
    }

    /**
     * Copies the rectangle with copyOffsetRectTo, then reads the two offsets, mirroring
     * _writeSequence.
     */
    private static void _readSequence(OffsetRectangle obj, BinaryReader reader) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
        obj.copyOffsetRectTo(ObjectConverter
                .requireNotNull(s.deserialize(reader), RectangleF.class));
        obj.setOffsetX(reader.readFloat());
        obj.setOffsetY(reader.readFloat());
        _readBase(obj, reader);
    }

    private static void _readSegment(PointArrayPath obj, BinaryReader reader) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(PointF[].class));
        obj.setPoints(ObjectConverter.coerceTo(s.deserialize(reader), PointF[].class));
        _readBase(obj, reader);
    }

    /**
     * This and the other OwnedData readers are instance methods only because _readOwned needs
     * context.
     */
    private void _readDictionary(DictionaryData obj, BinaryReader reader) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
        obj.copyBoundsTo(ObjectConverter
                .requireNotNull(s.deserialize(reader), RectangleF.class));
        _readOwned(obj, reader);
    }

    private void _readSet(Font2 obj, BinaryReader reader) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
        obj.copyRectTo(ObjectConverter
                .requireNotNull(s.deserialize(reader), RectangleF.class));
        _readOwned(obj, reader);
    }

    /**
     * The index is read first, where _writeMatrix put it, before the points and the weight.
     */
    private void _readMatrix(GraphicsPath obj, BinaryReader reader) {
        obj.setIndex(reader.readIndex());
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(PointF[].class));
        obj.setPoints(ObjectConverter.coerceTo(s.deserialize(reader), PointF[].class));
        obj.setWeight(reader.readFloat());
        _readOwned(obj, reader);
    }

    private void _readIndexed(IndexedData obj, BinaryReader reader) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(ElementSpec.class));
        obj.setBrush((ElementSpec) s.deserialize(reader));
        _readOwned(obj, reader);
    }

    private void _readFlagged(Brush2 obj, BinaryReader reader) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class));
        obj.copyRectTo(ObjectConverter
                .requireNotNull(s.deserialize(reader), RectangleF.class));
        obj.setOffsetX(reader.readFloat());
        obj.setOffsetY(reader.readFloat());
        _readOwned(obj, reader);
    }

    private void _readAttribute(AttributeData obj, BinaryReader reader) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Region.class));
        obj.setRegion((Region) s.deserialize(reader));
        _readOwned(obj, reader);
    }

    private static void _readEnumValue(Brush3 obj, BinaryReader reader) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Matrix2.class));
        obj.setMatrix((Matrix2) s.deserialize(reader));
        obj.setCount(reader.readIndex());
        // readIndex supplies the array position. A value outside the bounds of
        // EnumValues.getValues() throws ArrayIndexOutOfBoundsException.
        obj.setKind(EnumValues.getValues()[reader.readIndex()]);
        _readCommon(obj, reader);
    }

    /**
     * A new DataBinder reads the settings first, then the region, from reader.getSource(),
     * matching the order _writeStorage used. Both results are cast without a null check.
     */
    private static void _readStorage(Brush5 obj, BinaryReader reader) {
        DataBinder dataBinder = new DataBinder();
        obj.setServiceSettings((ServiceSettings) dataBinder.read(reader.getSource()));
        obj.setRegion((Region) dataBinder.read(reader.getSource()));
        _readCommon(obj, reader);
    }

    /**
     * Count first, then points, as _writeBuffer wrote them.
     */
    private void _readBuffer(BufferData obj, BinaryReader reader) {
        obj.setCount(reader.readIndex());
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(PointF[].class));
        obj.setPoints(ObjectConverter.coerceTo(s.deserialize(reader), PointF[].class));
        _readOwned(obj, reader);
    }

    /**
     * The color passes through requireNotNull before setColor, then only the common indices
     * follow.
     */
    private static void _readToken(TokenData obj, BinaryReader reader) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color.class));
        obj.setColor(ObjectConverter.requireNotNull(s.deserialize(reader), Color.class));
        _readCommon(obj, reader);
    }

    /**
     * Mirror of _writeBase: the Image3 value, then the four indices.
     */
    private static void _readBase(BaseData obj, BinaryReader reader) {
        Serializer s = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Image3.class));
        obj.setInfo((Image3) s.deserialize(reader));
        _readCommon(obj, reader);
    }

    /**
     * TypeWriter.getMemberValue reads the Brush value with context as an extra argument. This is
     * why this helper, and every reader that calls it, is an instance method.
     */
    private void _readOwned(OwnedData obj, BinaryReader reader) {
        obj.setValue((Brush) TypeWriter
                .getMemberValue(ObjectConverter.getTypeInfo(Brush.class), reader, context));
        _readCommon(obj, reader);
    }

    /**
     * Reads the four trailing indices in the order _writeCommon wrote them. This is the last step
     * of every record read.
     */
    private static void _readCommon(CommonData obj, BinaryReader reader) {
        obj.setFirst(reader.readIndex());
        obj.setSecond(reader.readIndex());
        obj.setThird(reader.readIndex());
        obj.setFourth(reader.readIndex());
    }
}
