/*
 * Reads a binary entity stream into a dictionary of shape elements keyed by sequence number.
 * readEntitiesFrom checks the signature and reads a fixed header of counts, tagged strings and
 * tagged doubles, then calls readEntity for each entity. readEntity runs a byte-tag state machine
 * that joins a name from its parts and gathers operands, reference indices, values and labels
 * before asking BrepEntityFactory for the element. When the first element is an AsmHeaderElement,
 * text header lines are rebuilt from the binary header fields and given to it; the reader is
 * disposed in a finally block even when parsing throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.AsmHeaderElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.ShapeElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class SabReader extends EntityParserBase {
    /**
     * Only the first 14 bytes of each signature are compared, and this one is a byte longer than
     * asmSignature.
     */
    public static final byte[] sabSignature = new byte[] { 65, 67, 73, 83, 32, 66, 105, 110, 97, 114, 121, 70, 105, 108, 101 };
    public static final byte[] asmSignature = new byte[] { 65, 83, 77, 32, 66, 105, 110, 97, 114, 121, 70, 105, 108, 101 };
    /**
     * Only its length is used: when the header gives no entity count, reading stops once fewer
     * than this many bytes remain.
     */
    public static final byte[] endMarker = new byte[] { 17, 14, 3, 69, 110, 100, 14, 2, 111, 102, 14, 4, 65, 67, 73, 83, 13, 4, 100, 97, 116, 97 };

    public static Dictionary2<ShapeElement> readEntities(byte[] sab) {
        // The position is reset to 0 so that reading starts at the signature.
        DataStream stream = new MemoryStream2(sab);
        stream.setPosition(0);
        return readEntitiesFrom(stream);
    }

    public static Dictionary2<ShapeElement> readEntitiesFrom(DataStream stream) {
        Dictionary2<ShapeElement> result = new Dictionary2<ShapeElement>();
        BinaryReader reader = new BinaryReader(stream);
        try {
            // Fifteen bytes are consumed whatever the signature, so the header fields that follow
            // start at the same offset for both formats; the loop checks only 14 because
            // asmSignature has 14 entries.
            byte[] signatureBuffer = reader.readBytes(15);
            for (int i = 0; i < 14; i++) {
                // Each byte may match either signature on its own; the stream is rejected at the
                // first byte that matches neither.
                if ((signatureBuffer[i] & 0xff) != (sabSignature[i] & 0xff) &&
                        (signatureBuffer[i] & 0xff) != (asmSignature[i] & 0xff)) {
                    throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Incorrect SAB stream");
                }
            }

            // The header order is fixed: four 32-bit integers, then three strings and three
            // doubles, each preceded by a tag byte that is read into id and ignored.
            int sabFormatVersion = reader.readInt32();
            int numEntities = reader.readInt32();
            int dataFormatVersion = reader.readInt32();
            int dataModifierVersion = reader.readInt32();
            byte id = reader.readByte();
            String appName = reader.readString();
            id = reader.readByte();
            String appVersion = reader.readString();
            id = reader.readByte();
            String date = reader.readString();
            id = reader.readByte();
            double resabs = reader.readDouble();
            id = reader.readByte();
            double resnor = reader.readDouble();
            id = reader.readByte();
            double vnorm = reader.readDouble();

            // Null when the version string does not parse; it is passed to every readEntity and
            // factory call as is.
            VersionInfo version = VersionInfo.tryParse(appVersion);

            // A positive count means exactly that many entities are read, and any entity that
            // fails to parse aborts the whole read.
            if (numEntities > 0) {
                for (int i = 0; i < numEntities; i++) {
                    ShapeElement entity = readEntity(reader, version);
                    if (entity == null) {
                        throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Incorrect SAB entity");
                    }

                    result.add(i, entity);
                }
            } else {
                // With no count, entities are read until fewer than endMarker.length bytes remain;
                // an entity that yields null is skipped but still uses up its sequence number, so
                // later keys stay aligned, and the body runs at least once.
                int i = 0;
                long position;
                do {
                    // Start of the entity about to be read, kept so the stream can be rewound to
                    // it after the loop.
                    position = reader.getStream().getPosition();
                    ShapeElement entity = readEntity(reader, version);
                    if (entity != null) {
                        result.add(i, entity);
                    }
                    i++;
                } while (reader.getStream().getPosition() < reader.getStream().getLength() - endMarker.length);
                // Leaves the stream at the start of the last entity read rather than after it.
                reader.getStream().setPosition(position);
            }

            // The count written is result.getCount(), the number of elements actually stored,
            // which differs from numEntities when the header gave no count.
            if (result.getCount() != 0 && TypeCast.isInstanceOf(result.getValue(0), AsmHeaderElement.class)) {
                // A fixed en-US culture makes the number formatting in the rebuilt lines
                // independent of the platform locale.
                CultureInfo nullFormatProvider = new CultureInfo("en-US");
                ObjectList<String> lines = new ObjectList<String>();
                lines.addItem(StringHelper.formatWith(nullFormatProvider, "{0} {1} {2} {3} ", new Object[] {
                        sabFormatVersion, result.getCount(), dataFormatVersion, dataModifierVersion
                }));
                lines.addItem(StringHelper.formatWith(nullFormatProvider, "16 A utodesk A utoCA D 19 {0} 0 ", new Object[] {
                        appVersion
                }));
                // The three header doubles are formatted with ShapeElement.formatDouble in the
                // order they were read.
                lines.addItem(StringHelper.formatWith(nullFormatProvider, "{0} {1} {2} ", new Object[] {
                        ShapeElement.formatDouble(resabs),
                        ShapeElement.formatDouble(resnor),
                        ShapeElement.formatDouble(vnorm)
                }));

                ((AsmHeaderElement) result.getValue(0)).setLines(lines);
            }
        } finally {
            reader.dispose();
        }

        return result;
    }

    /**
     * Reads a name made of tagged parts, then tagged operands up to tag 17. Returns null when the
     * stream ends before that terminator, and throws NotImplementedException when a name part is
     * not introduced by tag 13 or 14.
     */
    private static ShapeElement readEntity(BinaryReader reader, VersionInfo version) {
        int state = 0;
        String guid = StringHelper.empty;
        IntSet entityDataIndices = new IntSet();
        FloatList values = new FloatList();
        ObjectList<String> labels = new ObjectList<String>();
        ObjectList<Object> operands = new ObjectList<Object>();
        // Set after a reference index and cleared by the value and string states; pushValue uses
        // it to drop a 0 or -1 that sits between references, and the direction flags leave it
        // unchanged.
        boolean previous4BytesValueWasCount = false;
        boolean completed = false;

        byte id = 0;
        // Reaching the end of the stream is the only way the loop can end with completed still
        // false.
        while (reader.getStream().getPosition() < reader.getStream().getLength() &&
                !completed) {
            switch (state) {
                case 0: {
                    id = reader.readByte();
                    // Tag 14 marks a name part with more parts after it and tag 13 marks the final
                    // part; any other first byte is not supported.
                    if ((id & 0xff) == 13 || (id & 0xff) == 14) {
                        state = 1;
                    } else {
                        throw new NotImplementedException("Please provide this file to developers to implement");
                    }
                }
                break;
                case 1: {
                    // Picks how the next name part is read from the tag just seen, without
                    // consuming input.
                    state = (id & 0xff) == 13 ? 3 : 2;
                }
                break;
                case 2: {
                    String name = reader.readString();
                    if (!StringHelper.isNullOrEmpty(guid)) {
                        // Name parts are joined with "-"; e.g. parts "a" (tag 14) and "b" (tag 13)
                        // give "a-b".
                        guid = StringHelper.concat2(guid, "-");
                    }
                    guid = StringHelper.concat2(guid, name);
                    id = reader.readByte();
                    if ((id & 0xff) == 13 || (id & 0xff) == 14) {
                        state = 1;
                    } else {
                        throw new NotImplementedException("Please provide this file to developers to implement");
                    }
                }
                break;
                case 3: {
                    String name = reader.readString();
                    if (!StringHelper.isNullOrEmpty(guid)) {
                        guid = StringHelper.concat2(guid, "-");
                    }
                    guid = StringHelper.concat2(guid, name);
                    // After the final name part, control moves to the operand loop in state 4.
                    state = 4;
                }
                break;
                case 4: {
                    // the tag byte selects the next parsing state
                    id = reader.readByte();
                    // A tag not listed here leaves state at 4, so that single byte is skipped and
                    // the next byte is read as a tag.
                    switch (id & 0xff) {
                        case 4: state = 6;
                            break;
                        case 6: state = 7;
                            break;
                        case 12: state = 5;
                            break;
                        case 7: state = 9;
                            break;
                        case 14: state = 8;
                            break;
                        case 10: state = 10;
                            break;
                        case 11: state = 11;
                            break;
                        case 19:
                        case 20: state = 12;
                            break;
                        case 17: state = 13;
                            break;
                    }
                }
                break;
                case 5: {
                    // The index goes into operands whatever its value, but only positive indices
                    // go into entityDataIndices.
                    int index = reader.readInt32();
                    operands.addItem(index);
                    if (index > 0) {
                        entityDataIndices.add(index);
                    }
                    state = 4;
                    previous4BytesValueWasCount = true;
                }
                break;
                case 6: {
                    // The 32-bit integer becomes a float, so magnitudes above 2^24 lose precision,
                    // and operands keep that float.
                    float value = reader.readInt32();
                    operands.addItem(value);
                    pushValue(reader, value, previous4BytesValueWasCount, values);
                    state = 4;
                    previous4BytesValueWasCount = false;
                }
                break;
                case 7: {
                    // NaN becomes -1 first; operands keep the double, while values get it narrowed
                    // to float.
                    double value = normalizeDouble(reader.readDouble());
                    operands.addItem(value);
                    pushValue(reader, (float) value, previous4BytesValueWasCount, values);
                    state = 4;
                    previous4BytesValueWasCount = false;
                }
                break;
                case 8: {
                    // Plain strings go to both labels and operands.
                    String label = reader.readString();
                    labels.addItem(label);
                    operands.addItem(label);
                    state = 4;
                    previous4BytesValueWasCount = false;
                }
                break;
                case 9: {
                    String value = reader.readString();
                    // Ampersand strings are kept only in operands, wrapped so they stay distinct
                    // from plain strings.
                    operands.addItem(new AmpersandString(value));
                    state = 4;
                    previous4BytesValueWasCount = false;
                }
                break;
                case 10: {
                    // Direction flags add only an operand and do not touch the reference flag.
                    operands.addItem(Direction.Reversed);
                    state = 4;
                }
                break;
                case 11: {
                    operands.addItem(Direction.Forward);
                    state = 4;
                }
                break;
                case 12: {
                    // Tags 19 and 20 both lead here; each coordinate is normalized and appended to
                    // values without the filtering that pushValue applies.
                    double x = normalizeDouble(reader.readDouble());
                    double y = normalizeDouble(reader.readDouble());
                    double z = normalizeDouble(reader.readDouble());
                    operands.addItem(x);
                    operands.addItem(y);
                    operands.addItem(z);
                    values.append((float) x);
                    values.append((float) y);
                    values.append((float) z);
                    state = 4;
                    previous4BytesValueWasCount = false;
                }
                break;
                case 13: {
                    // finish entity parsing
                    completed = true;
                }
                break;
                default: {
                    throw new ArgumentOutOfRangeException("nextElementToParse");
                }
            }
        }
        // In the counted loop of readEntitiesFrom this null becomes an exception, and in the
        // uncounted loop the slot is skipped.
        if (!completed) {
            return null;
        }

        // The element is chosen by the joined name and the file's version, and a null from the
        // factory is returned to the caller.
        ShapeElement result = BrepEntityFactory.create(guid, version);
        if (result != null) {
            // Receives every operand in read order, together with the separate index, value and
            // label lists.
            result.initializeWithOperands(guid, operands, entityDataIndices, values, labels);
        }

        return result;
    }

    /**
     * Adds value unless it is 0 or -1, the previous operand was a reference and the next byte is
     * tag 12; e.g. reference 5, then integer 0, then a reference tag drops the 0 here, though it
     * stays in operands.
     */
    private static void pushValue(BinaryReader reader, float value, boolean previous4BytesValueWasCcount, FloatList values) {
        if (value == 0 || value == -1) {
            // Peeks one byte and rewinds, so state 4 still reads the tag afterwards.
            long curPos = reader.getStream().getPosition();
            // At the end of the stream there is nothing to peek, so the value is kept.
            if (curPos < reader.getStream().getLength()) {
                int nextByte = reader.readByte() & 0xFF;
                reader.getStream().setPosition(curPos);

                // a reference tag follows
                if (nextByte == 12 &&
                        previous4BytesValueWasCcount) {
                    return;
                }
            }
        }

        values.append(value);
    }

    public static double normalizeDouble(double value) {
        if (DoubleFormatter.isNaN(value)) {
            // The float literal widens to exactly -1.0, and infinities and all other values pass
            // through unchanged.
            return -1f;
        }

        return value;
    }
}
