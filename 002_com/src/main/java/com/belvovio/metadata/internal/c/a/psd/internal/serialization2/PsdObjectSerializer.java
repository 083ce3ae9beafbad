/*
 * Converts PSD layer and document objects to and from a binary stream through the Codec interface.
 * serialize writes a presence flag, then a type description, then passes the object to a writer
 * chosen for that exact type. deserialize reads the flag and the type, creates an empty instance
 * of the matching class, and fills it with the paired reader. Most writers emit their own fields
 * and then chain to a shared tail (writeLayerResource, writeLayerExtra or writeLayerBase), and
 * each reader consumes the same fields in the same order, so a write method and its read method
 * must always change together. Nested values go through codecs looked up in CodecRegistry, and the
 * memory context held by the instance is used only while reading brush sources and brushes.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.serialization2;

import com.belvovio.metadata.internal.psd.core.BrushBase;
import com.belvovio.metadata.internal.psd.core.BrushData;
import com.belvovio.metadata.internal.imaging.lib.psd.BrushIndex;
import com.belvovio.metadata.internal.psd.core.BrushMask;
import com.belvovio.metadata.internal.psd.core.BrushPath;
import com.belvovio.metadata.internal.psd.core.BrushSource;
import com.belvovio.metadata.internal.psd.core.BrushTransform;
import com.belvovio.metadata.internal.psd.core.Color2;
import com.belvovio.metadata.internal.imaging.lib.psd.ColorInfo;
import com.belvovio.metadata.internal.psd.core.ColorStop;
import com.belvovio.metadata.internal.psd.core.FontDetails;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.lib.psd.MarkerRegistry;
import com.belvovio.metadata.internal.psd.core.Pen;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.records.RecordUtil;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.binary.StreamWriter;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.serialization.Codec;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.serialization.CodecRegistry;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.Adjustment;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.AdjustmentLayer;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.ChannelSet;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.ColorLayer;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.ColorStopGroup;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.DocumentInfo;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.EmptyLayer;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.FillLayer;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.GroupLayer;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.ImageData;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.IntegerHolder;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.Layer;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.LayerBase;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.LayerBlend;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.LayerChannels;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.LayerExtra;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.LayerHeader;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.LayerInfo;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.LayerMasks;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.LayerResource;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.LayerStyle;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.MaskArray;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.PlainLayer;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.PsdDocument;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.RasterLayer;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.Section;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.ShapeLayer;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.SmartObjectLayer;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.SolidColorLayer;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.TextLayer;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.layers.VectorMask;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.data.DataCollection;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemType;
import com.belvovio.metadata.internal.imaging.lib.psd.system.io.ByteStream;

/**
 * The only instance state is the memory context; serialize never touches it, while readLayer and
 * readLayerExtra pass it on to nested readers.
 */
public class PsdObjectSerializer implements Codec {
    /**
     * Memory scope handed to nested readers during deserialization; it stays null until setContext
     * is called, and readers receive whatever value it holds at the moment they run.
     */
    private MemoryScope context;

    public final MemoryScope getContext() {
        return this.context;
    }

    /**
     * The value is read at each use rather than captured, so set it before calling deserialize;
     * changing it between calls affects only later reads.
     */
    public final void setContext(MemoryScope value) {
        this.context = value;
    }

    @Override
    public final void serialize(Object value, StreamWriter stream) {
        // write type for non null objects only
        stream.writeNumber(value != null);
        if (value == null) {
            return; // write nothing
        }

        // The runtime type is written as text before the payload, and deserialize parses it back
        // to decide which class to construct, so describe and tryParseType must round-trip the
        // same name.
        SystemType type = ObjectUtils.getType(value);
        // Types are compared by identity rather than with instanceof, so only the exact classes
        // named in a branch are accepted; a subclass that is not listed falls through to the
        // exception below.
        stream.write(type.describe());

        // dedicated serializers
        if (type == TypeUtils.typeOf(SolidColorLayer.class)) {
            writeColorLayer((ColorLayer) value, stream);
        } else if (type == TypeUtils.typeOf(LayerInfo.class))
        {
            writeLayerInfo((LayerInfo) value, stream);
        } else if (type == TypeUtils.typeOf(ColorStopGroup.class)) {
            writeColorStopGroup((ColorStopGroup) value, stream);
        } else if (type == TypeUtils.typeOf(MaskArray.class)
                || type == TypeUtils.typeOf(ChannelSet.class)) {
            // ChannelSet is written with the MaskArray layout; deserialize still rebuilds a
            // ChannelSet because the type name written above records the real class.
            writeMaskArray((MaskArray) value, stream);
        } else if (type == TypeUtils.typeOf(LayerHeader.class)) {
            writeLayerHeader((LayerHeader) value, stream);
        } else if (type == TypeUtils.typeOf(GroupLayer.class)
                || type == TypeUtils.typeOf(EmptyLayer.class)
                || type == TypeUtils.typeOf(PlainLayer.class)) {

            // EmptyLayer and PlainLayer share the GroupLayer layout, and the recorded type name is
            // what lets deserialize construct the right class before calling readGroupLayer.
            writeGroupLayer((GroupLayer) value, stream);
        } else if (type == TypeUtils.typeOf(Layer.class)) {
            writeLayer((Layer) value, stream);
        } else if (type == TypeUtils.typeOf(LayerMasks.class)) {
            writeLayerMasks((LayerMasks) value, stream);
        } else if (type == TypeUtils.typeOf(LayerBlend.class)) {
            writeLayerBlend((LayerBlend) value, stream);
        } else if (type == TypeUtils.typeOf(LayerChannels.class)) {
            writeLayerChannels((LayerChannels) value, stream);
        } else if (type == TypeUtils.typeOf(ImageData.class)) {
            writeImageData((ImageData) value, stream);
        } else if (type == TypeUtils.typeOf(Section.class)) {
            writeSection((Section) value, stream);
        } else if (type == TypeUtils.typeOf(TextLayer.class)
                || type == TypeUtils.typeOf(LayerStyle.class)) {

            // LayerStyle is written with the TextLayer layout and read back with readTextLayer
            // into a freshly built LayerStyle.
            writeTextLayer((TextLayer) value, stream);
        } else if (type == TypeUtils.typeOf(VectorMask.class)) {
            writeVectorMask((VectorMask) value, stream);
        } else if (type == TypeUtils.typeOf(AdjustmentLayer.class)) {
            writeAdjustmentLayer((AdjustmentLayer) value, stream);
        } else if (type == TypeUtils.typeOf(ShapeLayer.class)) {
            writeShapeLayer((ShapeLayer) value, stream);
        } else if (type == TypeUtils.typeOf(SmartObjectLayer.class)) {
            writeSmartObjectLayer((SmartObjectLayer) value, stream);
        } else if (type == TypeUtils.typeOf(RasterLayer.class)) {
            writeRasterLayer((RasterLayer) value, stream);
        } else if (type == TypeUtils.typeOf(FillLayer.class)) {
            writeFillLayer((FillLayer) value, stream);
        } else if (type == TypeUtils.typeOf(Adjustment.class)) {
            writeAdjustment((Adjustment) value, stream);
        } else if (type == TypeUtils.typeOf(DocumentInfo.class)) {
            writeDocumentInfo((DocumentInfo) value, stream);
        } else if (type == TypeUtils.typeOf(PsdDocument.class)) {
            // PsdDocument is the only type stored as a length-prefixed blob instead of field by
            // field.
            writePsdDocument((PsdDocument) value, stream);
        } else {
            // The message names this serializer's class and the full name of the type that has no
            // branch.
            throw new NotSupportedException(StringFormatter.format(
                    "The {0} does not supported serialize operation for objects with type {1}.",
                    new Object[]{ObjectUtils.getType(this).getFullName(), type.getFullName()}));
        }
    }

    @Override
    public final Object deserialize(StreamReader stream) {
        // read type for non null objects only
        if (!stream.hasValue()) {
            return null;
        }

        // The parsed type decides which empty instance to create; each branch then fills that
        // instance using the reader that matches the writer serialize chose for the same type.
        SystemType type = SystemType.tryParseType(stream.readString());
        // dedicated deserializers
        if (type == TypeUtils.typeOf(SolidColorLayer.class)) {
            // Each branch constructs the object first and lets the reader set its properties, so
            // the readers never allocate the object that deserialize returns.
            SolidColorLayer other = new SolidColorLayer();
            readColorLayer(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(LayerInfo.class)) {
            LayerInfo other = new LayerInfo();
            readLayerInfo(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(ColorStopGroup.class)) {
            ColorStopGroup other = new ColorStopGroup();
            readColorStopGroup(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(ChannelSet.class)) {
            ChannelSet other = new ChannelSet();
            readMaskArray(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(MaskArray.class)) {
            MaskArray other = new MaskArray();
            readMaskArray(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(LayerHeader.class)) {
            LayerHeader other = new LayerHeader();
            readLayerHeader(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(GroupLayer.class)) {
            GroupLayer other = new GroupLayer();
            readGroupLayer(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(Layer.class)) {
            Layer other = new Layer();
            readLayer(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(EmptyLayer.class)) {
            EmptyLayer other = new EmptyLayer();
            readGroupLayer(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(PlainLayer.class)) {
            PlainLayer other = new PlainLayer();
            readGroupLayer(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(Section.class)) {
            Section other = new Section();
            readSection(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(LayerMasks.class)) {
            LayerMasks other = new LayerMasks();
            readLayerMasks(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(LayerBlend.class)) {
            LayerBlend other = new LayerBlend();
            readLayerBlend(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(LayerChannels.class)) {
            LayerChannels other = new LayerChannels();
            readLayerChannels(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(ImageData.class)) {
            ImageData other = new ImageData();
            readImageData(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(TextLayer.class)) {
            TextLayer other = new TextLayer();
            readTextLayer(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(LayerStyle.class)) {
            LayerStyle other = new LayerStyle();
            readTextLayer(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(VectorMask.class)) {
            VectorMask other = new VectorMask();
            readVectorMask(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(AdjustmentLayer.class)) {
            AdjustmentLayer other = new AdjustmentLayer();
            readAdjustmentLayer(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(ShapeLayer.class)) {
            ShapeLayer other = new ShapeLayer();
            readShapeLayer(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(SmartObjectLayer.class)) {
            SmartObjectLayer other = new SmartObjectLayer();
            readSmartObjectLayer(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(RasterLayer.class)) {
            RasterLayer other = new RasterLayer();
            readRasterLayer(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(FillLayer.class)) {
            FillLayer other = new FillLayer();
            readFillLayer(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(Adjustment.class)) {
            Adjustment other = new Adjustment();
            readAdjustment(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(DocumentInfo.class)) {
            DocumentInfo other = new DocumentInfo();
            readDocumentInfo(other, stream);
            return other;
        } else if (type == TypeUtils.typeOf(PsdDocument.class)) {
            PsdDocument other = new PsdDocument();
            readPsdDocument(other, stream);
            return other;
        } else {
            // Reached for a type name that parses to a class with no branch here.
            throw new NotSupportedException(StringFormatter.format(
                    "The {0} does not supported deserialize operation for objects with type {1}.",
                    new Object[]{ObjectUtils.getType(this).getFullName(), type.getFullName()}));
        }
    }

    /**
     * Order is the transform through the BrushTransform codec, the two values that readLayerInfo
     * reads back as floats, then the pen and the bounds from the LayerResource tail.
     */
    private void writeLayerInfo(LayerInfo obj, StreamWriter stream) {
        // The transform property is unwrapped with getValue before encoding; readers cast the
        // decoded object to BrushTransform and call getValue before setting it.
        CodecRegistry.getCodec(TypeUtils.typeOf(BrushTransform.class)).serialize(obj.getTransform().getValue(), stream);
        stream.write(obj.getFirstValue());
        stream.write(obj.getSecondValue());
        writeLayerResource(obj, stream);
    }

    /**
     * Layout is mask, flags as a number, transform, gradient stop array, source, then the four
     * bounds; readLayer consumes the fields in exactly this sequence.
     */
    private void writeLayer(Layer obj, StreamWriter stream) {
        CodecRegistry.getCodec(TypeUtils.typeOf(BrushMask.class)).serialize(obj.getMask(), stream);
        stream.writeNumber(obj.getFlags());
        CodecRegistry.getCodec(TypeUtils.typeOf(BrushTransform.class)).serialize(obj.getTransform().getValue(), stream);
        CodecRegistry.getCodec(TypeUtils.typeOf(ColorStop[].class)).serialize(obj.getGradientStops(), stream);
        CodecRegistry.getCodec(TypeUtils.typeOf(BrushSource.class)).serialize(obj.getSource(), stream);
        writeLayerBase(obj, stream);
    }

    /**
     * Mirrors writeLayer field for field; the only difference from a plain codec read is how the
     * brush source is decoded.
     */
    private void readLayer(Layer obj, StreamReader stream) {
        obj.setMask((BrushMask) CodecRegistry.getCodec(TypeUtils.typeOf(BrushMask.class)).deserialize(stream));
        obj.setFlags(stream.readInt());
        obj.setTransform(TypeUtils.cast(CodecRegistry.getCodec(TypeUtils.typeOf(BrushTransform.class)).deserialize(stream), BrushTransform.class).getValue());
        obj.setGradientStops(TypeUtils.castArray(CodecRegistry.getCodec(TypeUtils.typeOf(ColorStop[].class)).deserialize(stream), ColorStop[].class));
        // The BrushSource codec is looked up once so the code can check whether it also implements
        // StreamSerializer.
        Codec serializer = CodecRegistry.getCodec(TypeUtils.typeOf(BrushSource.class));
        // serializers that accept load options get the current memory context
        if (TypeUtils.isType(serializer, StreamSerializer.class)) {
            // A fresh LoadOptions2 is built on each call, so it carries whatever context is
            // current at that moment.
            LoadOptions2 loadOptions = new LoadOptions2();
            loadOptions.setContext(getContext());
            obj.setSource((BrushSource) ((StreamSerializer) serializer).deserializeWith(stream, loadOptions));
        } else {
            obj.setSource((BrushSource) CodecRegistry.getCodec(TypeUtils.typeOf(BrushSource.class)).deserialize(stream));
        }

        // The bounds come last because writeLayer writes them last.
        readLayerBase(obj, stream);
    }

    /**
     * Writes the four stops in fixed order A, B, C, D, then the LayerResource tail;
     * readColorStopGroup assigns them back in the same order.
     */
    private void writeColorStopGroup(ColorStopGroup obj, StreamWriter stream) {
        // The ColorStop codec is fetched once and reused for all four stops.
        Codec colorStopSerializer = CodecRegistry.getCodec(TypeUtils.typeOf(ColorStop.class));
        colorStopSerializer.serialize(obj.getStopA().getValue(), stream);
        colorStopSerializer.serialize(obj.getStopB().getValue(), stream);
        colorStopSerializer.serialize(obj.getStopC().getValue(), stream);
        colorStopSerializer.serialize(obj.getStopD().getValue(), stream);
        writeLayerResource(obj, stream);
    }

    private void readColorStopGroup(ColorStopGroup obj, StreamReader stream) {
        Codec colorStopSerializer = CodecRegistry.getCodec(TypeUtils.typeOf(ColorStop.class));
        obj.setStopA(TypeUtils.cast(colorStopSerializer.deserialize(stream), ColorStop.class).getValue());
        obj.setStopB(TypeUtils.cast(colorStopSerializer.deserialize(stream), ColorStop.class).getValue());
        obj.setStopC(TypeUtils.cast(colorStopSerializer.deserialize(stream), ColorStop.class).getValue());
        obj.setStopD(TypeUtils.cast(colorStopSerializer.deserialize(stream), ColorStop.class).getValue());
        readLayerResource(obj, stream);
    }

    /**
     * Layout is the stop array, the scale that readMaskArray reads back as a float, then the
     * LayerResource tail.
     */
    private void writeMaskArray(MaskArray obj, StreamWriter stream) {
        CodecRegistry.getCodec(TypeUtils.typeOf(ColorStop[].class)).serialize(obj.getStops(), stream);
        stream.write(obj.getScale());
        writeLayerResource(obj, stream);
    }

    /**
     * Used for both ChannelSet and MaskArray instances, since deserialize passes either one here.
     */
    private void readMaskArray(MaskArray obj, StreamReader stream) {
        obj.setStops(TypeUtils.castArray(CodecRegistry.getCodec(TypeUtils.typeOf(ColorStop[].class)).deserialize(stream), ColorStop[].class));
        obj.setScale(stream.readFloat());
        readLayerResource(obj, stream);
    }

    /**
     * LayerHeader and Section have the same layout, a transform followed by the LayerResource
     * tail; only the type name written by serialize tells them apart.
     */
    private void writeLayerHeader(LayerHeader obj, StreamWriter stream) {
        CodecRegistry.getCodec(TypeUtils.typeOf(BrushTransform.class)).serialize(obj.getTransform().getValue(), stream);
        writeLayerResource(obj, stream);
    }

    private void readLayerHeader(LayerHeader obj, StreamReader stream) {
        obj.setTransform(TypeUtils.cast(CodecRegistry.getCodec(TypeUtils.typeOf(BrushTransform.class)).deserialize(stream), BrushTransform.class).getValue());
        readLayerResource(obj, stream);
    }

    /**
     * Same field sequence as writeLayerHeader; keep the two in step with their readers.
     */
    private void writeSection(Section obj, StreamWriter stream) {
        CodecRegistry.getCodec(TypeUtils.typeOf(BrushTransform.class)).serialize(obj.getTransform().getValue(), stream);
        writeLayerResource(obj, stream);
    }

    private void readSection(Section obj, StreamReader stream) {
        obj.setTransform(TypeUtils.cast(CodecRegistry.getCodec(TypeUtils.typeOf(BrushTransform.class)).deserialize(stream), BrushTransform.class).getValue());
        readLayerResource(obj, stream);
    }

    /**
     * Like writeLayer but with two transforms, from then to, and no gradient stops; the bounds
     * still come last through writeLayerBase.
     */
    private void writeGroupLayer(GroupLayer obj, StreamWriter stream) {
        CodecRegistry.getCodec(TypeUtils.typeOf(BrushMask.class)).serialize(obj.getMask(), stream);
        stream.writeNumber(obj.getFlags());
        Codec transformSerializer = CodecRegistry.getCodec(TypeUtils.typeOf(BrushTransform.class));
        transformSerializer.serialize(obj.getTransformFrom().getValue(), stream);
        transformSerializer.serialize(obj.getTransformTo().getValue(), stream);
        CodecRegistry.getCodec(TypeUtils.typeOf(BrushSource.class)).serialize(obj.getSource(), stream);
        writeLayerBase(obj, stream);
    }

    /**
     * Also used for EmptyLayer and PlainLayer instances, which deserialize builds and passes here
     * as GroupLayer.
     */
    private void readGroupLayer(GroupLayer obj, StreamReader stream) {
        obj.setMask((BrushMask) CodecRegistry.getCodec(TypeUtils.typeOf(BrushMask.class)).deserialize(stream));
        obj.setFlags(stream.readInt());
        Codec transformSerializer = CodecRegistry.getCodec(TypeUtils.typeOf(BrushTransform.class));
        obj.setTransformFrom(TypeUtils.cast(transformSerializer.deserialize(stream), BrushTransform.class).getValue());
        obj.setTransformTo(TypeUtils.cast(transformSerializer.deserialize(stream), BrushTransform.class).getValue());
        // Unlike readLayer, the source is always read with the plain codec, so no memory context
        // reaches it.
        obj.setSource((BrushSource) CodecRegistry.getCodec(TypeUtils.typeOf(BrushSource.class)).deserialize(stream));
        readLayerBase(obj, stream);
    }

    /**
     * Layout is transform, font, color and name, each through its registered codec, then the
     * LayerExtra tail with the brush and bounds.
     */
    private void writeTextLayer(TextLayer obj, StreamWriter stream) {
        CodecRegistry.getCodec(TypeUtils.typeOf(BrushTransform.class)).serialize(obj.getTransform().getValue(), stream);
        CodecRegistry.getCodec(TypeUtils.typeOf(FontDetails.class)).serialize(obj.getFont(), stream);
        CodecRegistry.getCodec(TypeUtils.typeOf(ColorInfo.class)).serialize(obj.getColor(), stream);
        // The name goes through the registered String codec rather than a raw write, so its
        // encoding is whatever that codec defines.
        CodecRegistry.getCodec(TypeUtils.typeOf(String.class)).serialize(obj.getName(), stream);
        writeLayerExtra(obj, stream);
    }

    /**
     * Also fills LayerStyle instances, which deserialize passes here as TextLayer.
     */
    private void readTextLayer(TextLayer obj, StreamReader stream) {
        obj.setTransform(TypeUtils.cast(CodecRegistry.getCodec(TypeUtils.typeOf(BrushTransform.class)).deserialize(stream), BrushTransform.class).getValue());
        obj.setFont((FontDetails) CodecRegistry.getCodec(TypeUtils.typeOf(FontDetails.class)).deserialize(stream));
        obj.setColor((ColorInfo) CodecRegistry.getCodec(TypeUtils.typeOf(ColorInfo.class)).deserialize(stream));
        obj.setName((String) CodecRegistry.getCodec(TypeUtils.typeOf(String.class)).deserialize(stream));
        readLayerExtra(obj, stream);
    }

    /**
     * Same pattern as writeColorStopGroup but with only stops A and B before the LayerResource
     * tail.
     */
    private void writeLayerMasks(LayerMasks obj, StreamWriter stream) {
        Codec colorStopSerializer = CodecRegistry.getCodec(TypeUtils.typeOf(ColorStop.class));
        colorStopSerializer.serialize(obj.getStopA().getValue(), stream);
        colorStopSerializer.serialize(obj.getStopB().getValue(), stream);
        writeLayerResource(obj, stream);
    }

    private void readLayerMasks(LayerMasks obj, StreamReader stream) {
        Codec colorStopSerializer = CodecRegistry.getCodec(TypeUtils.typeOf(ColorStop.class));
        obj.setStopA(TypeUtils.cast(colorStopSerializer.deserialize(stream), ColorStop.class).getValue());
        obj.setStopB(TypeUtils.cast(colorStopSerializer.deserialize(stream), ColorStop.class).getValue());
        readLayerResource(obj, stream);
    }

    /**
     * Writes the path through the BrushPath codec, then the LayerResource tail; writeShapeLayer
     * writes a path too but ends with the LayerExtra tail instead.
     */
    private void writeLayerBlend(LayerBlend obj, StreamWriter stream) {
        CodecRegistry.getCodec(TypeUtils.typeOf(BrushPath.class)).serialize(obj.getPath(), stream);
        writeLayerResource(obj, stream);
    }

    private void readLayerBlend(LayerBlend obj, StreamReader stream) {
        obj.setPath((BrushPath) CodecRegistry.getCodec(TypeUtils.typeOf(BrushPath.class)).deserialize(stream));
        readLayerResource(obj, stream);
    }

    /**
     * Same layout as writeLayerInfo: transform, two values read back as floats, then the
     * LayerResource tail.
     */
    private void writeLayerChannels(LayerChannels obj, StreamWriter stream) {
        CodecRegistry.getCodec(TypeUtils.typeOf(BrushTransform.class)).serialize(obj.getTransform().getValue(), stream);
        stream.write(obj.getFirstValue());
        stream.write(obj.getSecondValue());
        writeLayerResource(obj, stream);
    }

    private void readLayerChannels(LayerChannels obj, StreamReader stream) {
        obj.setTransform(TypeUtils.cast(CodecRegistry.getCodec(TypeUtils.typeOf(BrushTransform.class)).deserialize(stream), BrushTransform.class).getValue());
        obj.setFirstValue(stream.readFloat());
        obj.setSecondValue(stream.readFloat());
        readLayerResource(obj, stream);
    }

    /**
     * Writes only the stop array before the LayerResource tail.
     */
    private void writeImageData(ImageData obj, StreamWriter stream) {
        CodecRegistry.getCodec(TypeUtils.typeOf(ColorStop[].class)).serialize(obj.getStops(), stream);
        writeLayerResource(obj, stream);
    }

    private void readImageData(ImageData obj, StreamReader stream) {
        obj.setStops(TypeUtils.castArray(CodecRegistry.getCodec(TypeUtils.typeOf(ColorStop[].class)).deserialize(stream), ColorStop[].class));
        readLayerResource(obj, stream);
    }

    /**
     * AdjustmentLayer and FillLayer share this layout, a transform followed by the LayerExtra
     * tail.
     */
    private void writeAdjustmentLayer(AdjustmentLayer obj, StreamWriter stream) {
        CodecRegistry.getCodec(TypeUtils.typeOf(BrushTransform.class)).serialize(obj.getTransform().getValue(), stream);
        writeLayerExtra(obj, stream);
    }

    private void readAdjustmentLayer(AdjustmentLayer obj, StreamReader stream) {
        obj.setTransform(TypeUtils.cast(CodecRegistry.getCodec(TypeUtils.typeOf(BrushTransform.class)).deserialize(stream), BrushTransform.class).getValue());
        readLayerExtra(obj, stream);
    }

    private void writeFillLayer(FillLayer obj, StreamWriter stream) {
        CodecRegistry.getCodec(TypeUtils.typeOf(BrushTransform.class)).serialize(obj.getTransform().getValue(), stream);
        writeLayerExtra(obj, stream);
    }

    private void readFillLayer(FillLayer obj, StreamReader stream) {
        obj.setTransform(TypeUtils.cast(CodecRegistry.getCodec(TypeUtils.typeOf(BrushTransform.class)).deserialize(stream), BrushTransform.class).getValue());
        readLayerExtra(obj, stream);
    }

    /**
     * Layout is flags as a number, color stop array, scale, then the LayerExtra tail;
     * readVectorMask reads flags with readInt and scale with readFloat in that order.
     */
    private void writeVectorMask(VectorMask obj, StreamWriter stream) {
        stream.writeNumber(obj.getFlags());
        CodecRegistry.getCodec(TypeUtils.typeOf(ColorStop[].class)).serialize(obj.getColorStops(), stream);
        stream.write(obj.getScale());
        writeLayerExtra(obj, stream);
    }

    private void readVectorMask(VectorMask obj, StreamReader stream) {
        obj.setFlags(stream.readInt());
        obj.setColorStops(TypeUtils.castArray(CodecRegistry.getCodec(TypeUtils.typeOf(ColorStop[].class)).deserialize(stream), ColorStop[].class));
        obj.setScale(stream.readFloat());
        readLayerExtra(obj, stream);
    }

    /**
     * Path through the BrushPath codec, then the LayerExtra tail with brush and bounds.
     */
    private void writeShapeLayer(ShapeLayer obj, StreamWriter stream) {
        CodecRegistry.getCodec(TypeUtils.typeOf(BrushPath.class)).serialize(obj.getPath(), stream);
        writeLayerExtra(obj, stream);
    }

    private void readShapeLayer(ShapeLayer obj, StreamReader stream) {
        obj.setPath((BrushPath) CodecRegistry.getCodec(TypeUtils.typeOf(BrushPath.class)).deserialize(stream));
        readLayerExtra(obj, stream);
    }

    /**
     * Same leading fields as writeLayerInfo, but the tail is LayerExtra (brush and bounds) rather
     * than LayerResource (pen and bounds).
     */
    private void writeSmartObjectLayer(SmartObjectLayer obj, StreamWriter stream) {
        CodecRegistry.getCodec(TypeUtils.typeOf(BrushTransform.class)).serialize(obj.getTransform().getValue(), stream);
        stream.write(obj.getFirstValue());
        stream.write(obj.getSecondValue());
        writeLayerExtra(obj, stream);
    }

    private void readSmartObjectLayer(SmartObjectLayer obj, StreamReader stream) {
        obj.setTransform(TypeUtils.cast(CodecRegistry.getCodec(TypeUtils.typeOf(BrushTransform.class)).deserialize(stream), BrushTransform.class).getValue());
        obj.setFirstValue(stream.readFloat());
        obj.setSecondValue(stream.readFloat());
        readLayerExtra(obj, stream);
    }

    /**
     * Writes the marker registry through its codec, then the LayerExtra tail.
     */
    private void writeAdjustment(Adjustment obj, StreamWriter stream) {
        CodecRegistry.getCodec(TypeUtils.typeOf(MarkerRegistry.class)).serialize(obj.getRegistry(), stream);
        writeLayerExtra(obj, stream);
    }

    private void readAdjustment(Adjustment obj, StreamReader stream) {
        obj.setRegistry((MarkerRegistry) CodecRegistry.getCodec(TypeUtils.typeOf(MarkerRegistry.class)).deserialize(stream));
        readLayerExtra(obj, stream);
    }

    /**
     * Writes brush data, brush index and handle through their codecs, then goes straight to the
     * bounds with no pen or brush.
     */
    private void writeDocumentInfo(DocumentInfo obj, StreamWriter stream) {
        CodecRegistry.getCodec(TypeUtils.typeOf(BrushData.class)).serialize(obj.getBrushData(), stream);
        CodecRegistry.getCodec(TypeUtils.typeOf(BrushIndex.class)).serialize(obj.getBrushIndex(), stream);
        CodecRegistry.getCodec(TypeUtils.typeOf(IntegerHolder.class)).serialize(obj.getHandle(), stream);
        writeLayerBase(obj, stream);
    }

    private void readDocumentInfo(DocumentInfo obj, StreamReader stream) {
        obj.setBrushData((BrushData) CodecRegistry.getCodec(TypeUtils.typeOf(BrushData.class)).deserialize(stream));
        obj.setBrushIndex((Integer) CodecRegistry.getCodec(TypeUtils.typeOf(BrushIndex.class)).deserialize(stream));
        obj.setHandle((Integer) CodecRegistry.getCodec(TypeUtils.typeOf(IntegerHolder.class)).deserialize(stream));
        readLayerBase(obj, stream);
    }

    /**
     * Encodes the whole document with RecordUtil into a private buffer and embeds it in the outer
     * stream as a length followed by the bytes.
     */
    private void writePsdDocument(PsdDocument obj, StreamWriter stream) {
        // A missing collection or marker registry is replaced with an empty one on the passed
        // object itself, so the caller's document holds non-null values afterward and the record
        // writer always sees both present.
        if (obj.getCollection() == null) {
            obj.setCollection(new DataCollection());
        }
        if (obj.getMarkers() == null) {
            obj.setMarkers(new MarkerRegistry());
        }
        // Writing to a separate buffer first means the size is known before anything reaches the
        // outer stream.
        ByteStream ds = new ByteStream();
        try {
            RecordUtil.writeValue(obj, TypeUtils.typeOf(PsdDocument.class), new StreamWriter(ds));
            byte[] data = ds.toArray();
            // Length prefix as a long: for a 120-byte record the outer stream receives the number
            // 120 followed by those 120 bytes, and readPsdDocument reads the long and then exactly
            // that many bytes.
            stream.writeNumber((long) data.length);
            stream.write(data);
        } finally {
            if (ds != null) {
                ds.dispose();
            }
        }
    }

    /**
     * Reads the length prefix, decodes a complete PsdDocument from the following bytes, and copies
     * its properties into obj, because deserialize has already created the instance it returns.
     */
    private void readPsdDocument(PsdDocument obj, StreamReader stream) {
        long length = stream.readLong();
        // The prefix is narrowed to int for readBytes, and the bytes are wrapped in their own
        // buffer so the nested reader cannot consume past this record.
        ByteStream ds = new ByteStream(stream.readBytes((int) length));
        try {
            // Unlike readLayerExtra, this nested read passes no memory context.
            PsdDocument other = (PsdDocument) RecordUtil.readValue(TypeUtils.typeOf(PsdDocument.class), new StreamReader(ds));
            obj.setCollection(other.getCollection());
            obj.setMarkers(other.getMarkers());
            obj.setTop(other.getTop());
            obj.setLeft(other.getLeft());
            obj.setSettings(other.getSettings());
            obj.setState(other.getState());
            // The offset is unwrapped with getValue before it is assigned, as the transforms are
            // elsewhere.
            obj.setOffset(other.getOffset().getValue());
            obj.setBottom(other.getBottom());
            obj.setRight(other.getRight());
        } finally {
            if (ds != null) {
                ds.dispose();
            }
        }
    }

    /**
     * Layout is flags as a number, stop array, then the LayerExtra tail.
     */
    private void writeRasterLayer(RasterLayer obj, StreamWriter stream) {
        stream.writeNumber(obj.getFlags());
        CodecRegistry.getCodec(TypeUtils.typeOf(ColorStop[].class)).serialize(obj.getStops(), stream);
        writeLayerExtra(obj, stream);
    }

    private void readRasterLayer(RasterLayer obj, StreamReader stream) {
        obj.setFlags(stream.readInt());
        obj.setStops(TypeUtils.castArray(CodecRegistry.getCodec(TypeUtils.typeOf(ColorStop[].class)).deserialize(stream), ColorStop[].class));
        readLayerExtra(obj, stream);
    }

    /**
     * Writes the color and then the bounds directly, with no pen or brush; serialize reaches it
     * only for SolidColorLayer.
     */
    private void writeColorLayer(ColorLayer obj, StreamWriter stream) {
        // The color is taken from the layer's color holder here, while readColorLayer sets it back
        // with setColor.
        CodecRegistry.getCodec(TypeUtils.typeOf(Color2.class)).serialize(obj.getColorHolder().getColor2(), stream);
        writeLayerBase(obj, stream);
    }

    /**
     * Shared tail that writes the pen through its codec before the bounds; readLayerResource must
     * stay in the same order.
     */
    private void writeLayerResource(LayerResource obj, StreamWriter stream) {
        CodecRegistry.getCodec(TypeUtils.typeOf(Pen.class)).serialize(obj.getPen(), stream);
        writeLayerBase(obj, stream);
    }

    /**
     * The brush is written with RecordUtil using BrushBase as the declared type, not through
     * CodecRegistry; readLayerExtra reads it back the same way but also supplies the memory
     * context.
     */
    private void writeLayerExtra(LayerExtra obj, StreamWriter stream) {
        RecordUtil.writeValue(obj.getBrush(), TypeUtils.typeOf(BrushBase.class), stream);
        writeLayerBase(obj, stream);
    }

    /**
     * Every writer except writePsdDocument ends here, and the order is top, left, bottom, right
     * rather than top, left, right, bottom; readLayerBase reads the four values back with readInt
     * in the same order.
     */
    private void writeLayerBase(LayerBase obj, StreamWriter stream) {
        stream.writeNumber(obj.getTop());
        stream.writeNumber(obj.getLeft());
        stream.writeNumber(obj.getBottom());
        stream.writeNumber(obj.getRight());
    }

    /**
     * Reads the color through the Color2 codec and then the bounds, mirroring writeColorLayer.
     */
    private void readColorLayer(ColorLayer obj, StreamReader stream) {
        obj.setColor(TypeUtils.cast(CodecRegistry.getCodec(TypeUtils.typeOf(Color2.class)).deserialize(stream), Color2.class).getColor2());
        readLayerBase(obj, stream);
    }

    /**
     * Reads the transform, then two floats, then the pen and bounds, matching writeLayerInfo.
     */
    private void readLayerInfo(LayerInfo obj, StreamReader stream) {
        obj.setTransform(TypeUtils.cast(CodecRegistry.getCodec(TypeUtils.typeOf(BrushTransform.class)).deserialize(stream), BrushTransform.class).getValue());
        obj.setFirstValue(stream.readFloat());
        obj.setSecondValue(stream.readFloat());
        readLayerResource(obj, stream);
    }

    /**
     * Counterpart of writeLayerResource: the pen first, then the four bounds.
     */
    private void readLayerResource(LayerResource obj, StreamReader stream) {
        obj.setPen((Pen) CodecRegistry.getCodec(TypeUtils.typeOf(Pen.class)).deserialize(stream));
        readLayerBase(obj, stream);
    }

    /**
     * The current memory context is passed to the nested brush reader here, so the context has to
     * be set before deserialize is called for any LayerExtra-based type.
     */
    private void readLayerExtra(LayerExtra obj, StreamReader stream) {
        obj.setBrush((BrushBase) RecordUtil.readValue(TypeUtils.typeOf(BrushBase.class), stream, context));
        readLayerBase(obj, stream);
    }

    /**
     * Reads the four bounds in the same top, left, bottom, right order that writeLayerBase wrote
     * them.
     */
    private void readLayerBase(LayerBase obj, StreamReader stream) {
        obj.setTop(stream.readInt());
        obj.setLeft(stream.readInt());
        obj.setBottom(stream.readInt());
        obj.setRight(stream.readInt());
    }
}
