/*
 * Reads a shape record made of a header of offsets and a path type, followed by a table of
 * property offsets and a table of property type codes. Each property is read by seeking to its
 * offset and dispatching on its type code. The results are fill, outline, text and render ids, a
 * transform factor and dimensions on the shape, plus nested objects read through handlers that
 * TypeMap finds. The context's group id then decides which group in the document gets the shape,
 * and the stream is left at the next record.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrrecords;

import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrContainer;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrContour;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrIndexedShape;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrObject;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrShape;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.cdrio.CdrReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cdrio.CdrReader;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.bC.TypeMap;
import com.belvovio.metadata.internal.c.a.i.internal.logging.Log;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

import java.util.SortedMap;

public class ComplexShapeReader extends RecordHandler {
    /**
     * Every offset in the header is relative to startPos, the stream position on entry. Each seek
     * below adds the offset to startPos, so properties can be visited in any order and the last
     * seek still lands on the next record.
     */
    @Override
    protected void readRecord(CdrReader reader, CdrReadContext context, CdrObject record, int length) {
        // A null result from castTo ends the read without touching the stream.
        CdrShape shape = ObjectConverter.<CdrShape>castTo(record, CdrShape.class);
        if (shape == null) {
            return;
        }
        Stream2 stream = reader.getStream();
        long startPos = stream.getPosition();
        long fullLength = stream.getLength();
        if (startPos >= fullLength) {
            return;
        }
        // Clamps length so that startPos + length never passes the end of the stream; for example,
        // startPos 100, stream length 150 and a declared length 80 give a length of 50.
        if (length > fullLength || fullLength - length < startPos) {
            length = (int) (fullLength - startPos);
        }

        // Header fields are read in this fixed order at the context precision: next-record offset,
        // property count, property-table offset, type-table offset, path type.
        int nextRecordOffset = reader.readInt(context.getPrecision());
        int propsCount = reader.readInt(context.getPrecision());
        int propsOffset = reader.readInt(context.getPrecision());
        // Both table offsets must fall inside the clamped length, or the record is abandoned at
        // once, without the final seek to the next record.
        if (propsOffset < 0 || propsOffset >= length) {
            return;
        }
        int typesOffset = reader.readInt(context.getPrecision());
        if (typesOffset < 0 || typesOffset >= length) {
            return;
        }
        if (propsCount < 0) {
            return;
        }
        // The cap assumes four bytes per table entry; with length 100 and propsOffset 60, at most
        // 10 entries are read.
        if (propsCount > (length - propsOffset) / 4) {
            propsCount = (length - propsOffset) / 4;
        }
        int pathType = reader.readInt(context.getPrecision());
        // Path type 38 sets the path flag, and the same pathType is later passed as the factory
        // type for nested objects of type 30.
        if (pathType == 38) {
            shape.setPathFlag(true);
        }
        int[] props = new int[propsCount];
        int[] types = new int[propsCount];

        // One counter i fills props upward, then counts back down from propsCount to fill types
        // from the last index to the first. With three entries stored t0, t1, t2 in the stream,
        // types[0] = t2 and types[2] = t0, so props[0] pairs with the last stored type.
        int i = 0;
        // Seek origin 0 is the start of the stream, 1 is the current position.
        stream.seek(startPos + propsOffset, 0);
        while (i < propsCount) {
            props[i++] = reader.readInt(context.getPrecision());
        }

        stream.seek(startPos + typesOffset, 0);
        while (i > 0) {
            types[--i] = reader.readInt(context.getPrecision());
        }

        // Collected values stay 0 when their property is absent. contour starts as the shape and
        // is replaced by each nested object read.
        int fillId = 0;
        int outlineId = 0;
        int renderProperties = 0;
        short shapeId = 0;
        short textId = 0;
        CdrObject contour = shape;
        for (int i2 = 0; i2 < types.length; i2++) {
            if (props[i2] < 0 || props[i2] >= length) {
                continue;
            }
            stream.seek(startPos + props[i2], 0);
            // A nested object becomes the parent of the next one only if it is a container;
            // otherwise, including when the factory returned null, the shape is the parent.
            CdrContainer stylizedContour = (contour instanceof CdrContainer) ? (CdrContainer) contour : shape;
            switch (types[i2]) {
                // Below version 400 no fill or outline id is read; only a debug line is logged,
                // and the id stays 0.
                case 20:
                    if (context.getVersion() < 400) {
                        Log.debug("WaldoFill");
                        break;
                    }
                    fillId = reader.readInt32();
                    break;
                case 10:
                    if (context.getVersion() < 400) {
                        Log.debug("WaldoFill");
                        break;
                    }
                    outlineId = reader.readInt32();
                    break;
                // Type 30 creates a nested object of the shape's pathType, while 11000 uses its
                // own code as the factory type. Both are read with nextRecordOffset as their
                // length limit.
                case 30:
                    contour = readReferencedObject(reader, context, stylizedContour, nextRecordOffset, pathType);
                    break;
                case 11000:
                    contour = readReferencedObject(reader, context, stylizedContour, nextRecordOffset, 11000);
                    break;
                // Outline matrices are read only for versions below 400; readShapeOutline checks
                // this again itself.
                case 100:
                    if (context.getVersion() < 400) {
                        readShapeOutline(reader, context, shape);
                    }
                    break;
                case 200:
                    renderProperties = reader.readInt(context.getPrecision());
                    break;
                // The group id is kept in the context rather than on this shape, so it also
                // affects later shapes until one of the clearing cases below sets it to 0.
                case 3500:
                    context.setGroupId(reader.readInt16());
                    break;
                // Before version 1300 the factor follows 10 skipped bytes. From 1300 an inner
                // version is read first, and above 106 an integer 57 bytes later is turned by
                // toBucketIndex into the factor, but only when the factor read before it is 0.
                // Factors are stored in thousandths, so a raw 1500 gives 1.5.
                case 8000:
                    if (context.getVersion() < 1300) {
                        stream.seek(10, 1);
                        shape.setTransformFactor(reader.readInt16() / 1000.0);
                    } else {
                        stream.seek(4, 1);
                        int version = reader.readInt32();
                        stream.seek(6, 1);
                        shape.setTransformFactor(reader.readInt16() / 1000.0);
                        if (version > 106) {
                            stream.seek(57, 1);
                            int index = (int) reader.readInt32();
                            if (shape.getTransformFactor() == 0) {
                                shape.setTransformFactor(toBucketIndex(index));
                            }

                            // The text id lies 36 bytes after that integer and is read only for
                            // inner versions above 106, so otherwise it stays 0.
                            stream.seek(36, 1);
                            textId = reader.readInt16();
                        }
                    }
                    break;
                case 8005:
                    if (context.isFinished()) {
                        break;
                    }

                    // The stored id is the read value plus one, narrowed to short, so a read 4 is
                    // recorded as 5. It is skipped entirely once the context is finished.
                    shapeId = (short) (reader.readInt32() + 1);

                    ObjectList<Short> list = context.getDocument().getListIds();
                    list.addItem(shapeId);

                    // When the document holds at least as many list ids as groups, the current
                    // group id is cleared, so following shapes are not grouped until a new id is
                    // set.
                    if (list.size() >= context.getDocument().getGroups().size()) {
                        context.setGroupId((short) 0);
                    }
                    break;
                // These three codes do nothing but clear the current group id, and only while the
                // context is not finished.
                case 40050:
                case 8500:
                case 19201:
                    if (context.isFinished()) {
                        break;
                    }

                    context.setGroupId((short) 0);
                    break;

                case 19130:
                    shape.setDimensionX(reader.readCoordinate(context.getPrecision()));
                    shape.setDimensionY(reader.readCoordinate(context.getPrecision()));
                    break;
            }
        }

        // setPathParams writes nothing when fill, outline and render properties are all 0, so a
        // non-zero textId alone is not stored.
        setPathParams(fillId, textId, outlineId, renderProperties, (CdrShape) record);
        if (!context.isFinished()) {
            // The shape id goes on the last nested object read, not on the shape, and only when
            // that object is a CdrIndexedShape.
            if (shapeId != 0 && contour instanceof CdrIndexedShape) {
                ((CdrIndexedShape) contour).setShapeId(shapeId);
            }

            short groupId = context.getGroupId();
            // An existing group gets the record inserted at index 0, so its children end up in
            // reverse reading order. An unknown id creates a new group shape with this record as
            // its only child and stores it under that id.
            if (groupId != 0) {
                SortedMap groups = context.getDocument().getGroups();
                if (groups.containsKey(groupId)) {
                    ((CdrShape) groups.get(groupId)).getChildren().insertItem(0, record);
                } else {
                    CdrShape group = new CdrShape();
                    group.getChildren().addItem(record);

                    groups.put(groupId, group);
                }

                shape.setGrouped(true);
            }
        }

        // Nested reads move the stream, so this seek is what places it at the next record; only
        // the early returns above skip it.
        stream.seek(startPos + nextRecordOffset, 0);
    }

    /**
     * Builds a contour holding one matrix from outline data at the current position and sets it on
     * the shape. From version 300 an offset 10 bytes in is read and followed relative to the entry
     * position; translations e and f are then stored in thousandths. Older versions read e and f
     * as coordinates first and add a thousandth of a later matrix value to each.
     */
    private static void readShapeOutline(CdrReader reader, CdrReadContext context, CdrShape shape) {
        if (context.getVersion() >= 400) {
            return;
        }

        double a, b, c, d, e, f;
        CdrContour contour = new CdrContour();
        if (context.getVersion() >= 300) {
            long streamPos = reader.getStream().getPosition();
            reader.getStream().seek(10, 1);
            int offset = reader.readInt(context.getPrecision());
            reader.getStream().seek(streamPos + offset, 0);
            a = reader.readMatrixValue();
            b = reader.readMatrixValue();
            e = reader.readInt32() / 1000.0;
            c = reader.readMatrixValue();
            d = reader.readMatrixValue();
            f = reader.readInt32() / 1000.0;
        } else {
            e = reader.readCoordinate(context.getPrecision());
            f = reader.readCoordinate(context.getPrecision());
            a = reader.readMatrixValue();
            b = reader.readMatrixValue();
            e += reader.readMatrixValue() / 1000.0;
            c = reader.readMatrixValue();
            d = reader.readMatrixValue();
            f += reader.readMatrixValue() / 1000.0;
        }

        contour.setTransforms(new ObjectList<Matrix>());
        // Matrix takes the values as floats in the order a, b, c, d, e, f, so the doubles are
        // narrowed here.
        Matrix trafo = new Matrix((float) a, (float) b, (float) c, (float) d, (float) e, (float) f);
        contour.getTransforms().addItem(trafo);

        shape.setContour(contour);
    }

    /**
     * Fill, text, outline and render values are written together, zeros included, but only when
     * fill, outline or render properties is non-zero.
     */
    private static void setPathParams(int fillId, int textId, int outlineId, int props, CdrShape shape) {
        if (fillId == 0 && outlineId == 0 && props == 0) {
            return;
        }
        shape.setFillId(fillId);
        shape.setTextId(textId);
        shape.setOutlineId(outlineId);
        shape.setRenderProperties(props);
    }

    /**
     * Creates an object of the given type through the context factory and gives it the container's
     * shared properties. It is read with the handler TypeMap finds, limited to length bytes, and
     * is added to the container only when a handler exists. Otherwise it is returned unread and
     * not attached; a null from the factory is returned as is.
     */
    private static CdrObject readReferencedObject(CdrReader reader, CdrReadContext context, CdrContainer stylizedContour, int length, int type) {
        CdrObject internalContour = context.getFactory().create(type);
        if (internalContour == null) {
            return internalContour;
        }

        internalContour.setSharedProperties(stylizedContour.getSharedProperties());
        RecordHandler handler = TypeMap.findHandler(internalContour);
        if (handler != null) {
            handler.read(reader, context, internalContour, length);
            stylizedContour.addChild(internalContour);
        }
        return internalContour;
    }

    // Maps the high word of a double value to an approximate integer from 0 to 100.
    private static int toBucketIndex(int value) {
        // 0 gives 0, and any value outside all ranges below, negative ones included, gives 100.
        if (value == 0) {
            return 0;
        }

        // The exact start of the first range returns 1, since bucketInRange would give 0 there;
        // the rest of that range is split into 9 steps.
        if (value >= 1072693248 && value < 1076101120) {
            if (value == 1072693248) {
                return 1;
            }
            return bucketInRange(1072693248, 1076101120, 9, value);
        }

        // Later ranges add a rounded step count to a base of 10, 20 and so on. In this range the
        // step is 1048576 / 10 = 104857.6, so a value 524288 above the start gives 5 and returns
        // 15; rounding near the end can reach base + 10.
        if (value >= 1076101120 && value < 1077149696) {
            return 10 + bucketInRange(1076101120, 1077149696, 10, value);
        }

        if (value >= 1077149696 && value < 1077805056) {
            return 20 + bucketInRange(1077149696, 1077805056, 10, value);
        }

        if (value >= 1077805056 && value < 1078198272) {
            return 30 + bucketInRange(1077805056, 1078198272, 10, value);
        }

        if (value >= 1078198272 && value < 1078525952) {
            return 40 + bucketInRange(1078198272, 1078525952, 10, value);
        }

        if (value >= 1078525952 && value < 1078853632) {
            return 50 + bucketInRange(1078525952, 1078853632, 10, value);
        }

        if (value >= 1078853632 && value < 1079083008) {
            return 60 + bucketInRange(1078853632, 1079083008, 10, value);
        }

        if (value >= 1079083008 && value < 1079246848) {
            return 70 + bucketInRange(1079083008, 1079246848, 10, value);
        }

        if (value >= 1079246848 && value < 1079410688) {
            return 80 + bucketInRange(1079246848, 1079410688, 10, value);
        }

        if (value >= 1079410688 && value < 1079574528) {
            return 90 + bucketInRange(1079410688, 1079574528, 10, value);
        }

        return 100;
    }

    /**
     * Splits the range into bucketLimit equal steps and returns the rounded number of steps value
     * lies past start. The multiplication by 1.0 keeps the step width fractional instead of
     * truncating it with integer division.
     */
    private static int bucketInRange(int start, int end, int bucketLimit, int value) {
        return ObjectConverter.doubleToInt(MathHelper.round((value - start) / ((end - start) * 1.0 / bucketLimit)));
    }
}
