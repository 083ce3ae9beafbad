/*
 * Decodes a binary PCL-XL command stream into parser elements by reading one tag byte at a time
 * and routing it by value range. A value tag builds a typed attribute in currentAttribute. An
 * attribute-id tag names that attribute and pushes it onto attributeStack. An operator tag first
 * flushes the previous command's elements into the parser's queue, then creates the mapped
 * operation class, lets it consume the stacked attributes, and clears the stack. Embedded data
 * attaches to the most recent command. readHeader must run before wrapStream and toFloatArray,
 * because it sets the shared static byteOrder that both of them use.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.hpgl.parser;

import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.LineCapOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.DefaultGsOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.CursorRelOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.HalftoneMethodOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.FontOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.ColorTreatmentOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.SetPointOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.FillModeOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.PenWidthOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.PageScaleOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.LineDashStyleOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.PageAngleOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.ColorAttributesOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.LineJoinOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.TxModeOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.ResetOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.MiterLimitOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.PageOriginOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.ObjectTypeOperator2;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.PenResetOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.Rop3Operator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.SourceTxModeOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.CharShearOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeNameRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeType;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.ByteArrayAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.IntArrayAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.IntAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.IntBoxAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.IntPointAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.FloatBoxAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.FloatArrayAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.FloatAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.FloatPointAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Element2;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ParserError;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.parser.PCLParser;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.LEDataInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * PCL-XL Stream
 */
public class PclXlStreamReader extends CommandParser {
    /**
     * Operator tags, from 0x41 to 0xBF inclusive, are looked up in commandClasses by
     * dispatchOperator.
     */
    private static final int OPERATOR_TAG_MIN = 0x41;
    private static final int OPERATOR_TAG_MAX = 0xBF;

    /**
     * Tags 0xC0 to 0xF7 announce a typed attribute value, decoded by readAttributeValue against
     * the AttributeType codes; a code in this range that matches no branch is only reported.
     */
    private static final int DATA_TAG_MIN = 0xC0;
    private static final int DATA_TAG_MAX = 0xF7;

    /**
     * Tags 0xF8 and 0xF9 announce an attribute id of one or two bytes, which names the value read
     * just before it.
     */
    private static final int ATTRIBUTE_TAG_MIN = 0xF8;
    private static final int ATTRIBUTE_TAG_MAX = 0xF9;

    /**
     * Tags 0xFA and 0xFB announce embedded data with a one-byte or four-byte length prefix.
     */
    private static final int EMBEDDED_DATA_TAG_MIN = 0xFA;
    private static final int EMBEDDED_DATA_TAG_MAX = 0xFB;

    /**
     * Stops readCommands; the stream is rewound onto this byte so the caller sees it next.
     */
    private static final int END_OF_STREAM_TAG = 0x1B;

    /**
     * Static and shared by every reader and by the static helpers, so the last header parsed
     * decides how all later multi-byte values are decoded. It starts as little-endian.
     */
    public static ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;

    /**
     * protocolName, version and unitOfMeasure are filled from the first, second and third
     * ';'-separated header tokens.
     */
    protected String protocolName;
    protected int version;
    protected int unitOfMeasure;
    /**
     * Maps an operator tag to the operation class instantiated for it; it stays null until
     * registerCommands builds it.
     */
    protected Map<Integer, Class<? extends AttributeOperation>> commandClasses;

    /**
     * Attributes collected since the last operator. push adds at the head, so the most recently
     * named attribute comes first when an operation reads the list.
     */
    protected LinkedList<Attribute2> attributeStack = new LinkedList<>();
    /**
     * Static, so it gathers unmapped operator codes from every reader instance for the whole run;
     * as a set, each code appears once.
     */
    private static Set<Integer> unsupportedTags = new HashSet<>();
    /**
     * The last decoded value. It is not cleared after being pushed, so an id tag that follows
     * without a new value renames and pushes the same object again.
     */
    protected Attribute2 currentAttribute;
    /**
     * The operation created by the last mapped operator. It receives embedded data and is flushed
     * to the queue when the next operator or the end tag arrives. It is null after an unmapped
     * operator.
     */
    protected AttributeOperation currentCommand2;

    public PclXlStreamReader(PCLParser pclParser) {
        super(pclParser);
    }

    /**
     * Prints each unmapped operator code collected so far in hex, under one heading, and prints
     * nothing when the set is empty.
     */
    public static synchronized void printUnsupportedTags() {
        if (!unsupportedTags.isEmpty()) {
            System.out.println("Unsupported PCL-XL operations: ");
            for (Integer tag : unsupportedTags)
                System.out.println(Integer.toHexString(tag));
        }
    }


    // header: byte order character, one skipped byte, then "name;version;unit" up to the line end
    public ByteOrder readHeader(InputStream pis) {
        // The header reading runs in order: one byte picks the byte order, one byte is discarded,
        // and the rest of the line is collected as text.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // This byte decides the static byteOrder, so readHeader has to run before wrapStream
            // builds the reader for the command data.
            setByteOrder(pis.read());
            pis.read();
            int curChar;
            // The header line ends at LF or CR, or at the end of the stream, where read returns -1.
            while ((curChar = pis.read()) != 0x0A && curChar != 0x0D && curChar != -1)
                stringBuilder.append((char) curChar);
        } catch (IOException e) {
            throwError(e);
        }
        // For example, a header line "NAME;3;1" gives protocolName "NAME", version 3 and
        // unitOfMeasure 1. If there are fewer than three tokens, nextToken throws
        // NoSuchElementException, and a token that is not a number makes parseInt throw
        // NumberFormatException.
        StringTokenizer stringTokenizer = new StringTokenizer(stringBuilder.toString(), ";");
        this.protocolName = stringTokenizer.nextToken();
        this.version = Integer.parseInt(stringTokenizer.nextToken());
        this.unitOfMeasure = Integer.parseInt(stringTokenizer.nextToken());
        // Returns the static field, which still holds its earlier value when the order byte was
        // not recognised.
        return byteOrder;
    }

    /**
     * This reader is driven through readCommands with a DataInput instead, so this entry point
     * only throws.
     */
    @Override
    public boolean parseCommands(int limit, InputStream stream) {
        throw new UnsupportedOperationException("Method readCommand is not implemented in this class.");
    }

    /**
     * Reads tags until the end tag or the end of input, and returns true in both cases. The input
     * must be a FilterInputStream whose mark and reset work, because the casts below rely on it.
     */
    public boolean readCommands(DataInput dataInputStream) {
        try {
            int tag = -1;
            ((FilterInputStream) dataInputStream).mark(1);
            while ((tag = dataInputStream.readUnsignedByte()) != -1) {
                if (tag == END_OF_STREAM_TAG) {
                    // Queues the elements of the last command before returning, since no later
                    // operator will arrive to trigger the flush.
                    flushPendingCommands();
                    // step back one byte to the escape tag
                    ((FilterInputStream) dataInputStream).reset();
                    return true;
                }
                // The ranges are tested in order and do not overlap. A byte below 0x41 other than
                // 0x1B, or one above 0xFB, falls to the last branch and is reported, and reading
                // goes on with the next byte.
                if (tag >= OPERATOR_TAG_MIN && tag <= OPERATOR_TAG_MAX) {
                    dispatchOperator(tag);
                } else if (tag >= DATA_TAG_MIN && tag <= DATA_TAG_MAX) {
                    readAttributeValue(tag, dataInputStream);
                } else if (tag >= ATTRIBUTE_TAG_MIN && tag <= ATTRIBUTE_TAG_MAX) {
                    readAttributeId(tag, dataInputStream);
                } else if (tag >= EMBEDDED_DATA_TAG_MIN && tag <= EMBEDDED_DATA_TAG_MAX) {
                    readEmbeddedData(tag, dataInputStream);
                } else {
                    String msg = "Unknown PCL-XL tag 0x" + Integer.toString(tag, 16);
                    // When errors are collected, the message is added to the options' error list.
                    // Otherwise it is only printed, and in either case parsing continues. Every
                    // report in this class follows this pattern.
                    if (!pclParser.getOptions().isCollectErrors()) {
                        System.out.println(msg);
                    } else {
                        pclParser.getOptions().getErrors().add(new ParserError(msg));
                    }
                }
                ((FilterInputStream) dataInputStream).mark(1);
            }
            return true;
        } catch (EOFException e) {
            System.out.println("The end of file is reached");
            return true;
        } catch (IOException e) {
            throwError(e);
        } catch (IllegalAccessException ex) {
            throwError(ex);
        } catch (java.lang.InstantiationException ex) {
            throwError(ex);
        } catch (InterruptedException ex) {
            throwError(ex);
        }

        return true;
    }

    /**
     * Runs when an operator tag arrives. By then its attributes have already been read, because in
     * this stream an operator's attributes come before the operator.
     */
    protected synchronized void dispatchOperator(int operatorCode) throws IOException, IllegalAccessException, java.lang.InstantiationException, InterruptedException {
        // Flushes the previous command first, after any embedded data that followed it has been
        // attached, and before currentCommand2 is replaced.
        flushPendingCommands();
        // The lookup needs registerCommands to have built commandClasses; while the map is null
        // this call throws NullPointerException.
        Class commandClass3 = commandClasses.get(operatorCode);
        if (commandClass3 == null) {
            // Records the code for printUnsupportedTags. The null command also makes any embedded
            // data that follows this operator be read and discarded.
            unsupportedTags.add(operatorCode);
            currentCommand2 = null;
            String msg = "Unknown PCL-XL tag 0x" + Integer.toString(operatorCode, 16);
            if (!pclParser.getOptions().isCollectErrors()) {
                System.out.println(msg);
            } else {
                pclParser.getOptions().getErrors().add(new ParserError(msg));
            }
        } else {
            // Creates the operation through its public no-argument constructor; if it has none,
            // the exception travels up to readCommands.
            AttributeOperation command = (AttributeOperation) commandClass3.newInstance();
            // The operation receives the whole accumulated stack, most recent attribute first.
            command.executeAll(this.attributeStack);
            this.currentCommand2 = command;
        }
        if (currentCommand2 == null) {
            String msg = "Unknown PCL-XL tag 0x" + Integer.toString(operatorCode, 16);
            if (!pclParser.getOptions().isCollectErrors()) {
                System.out.println(msg);
            } else {
                pclParser.getOptions().getErrors().add(new ParserError(msg));
            }
        }
        // The stack is cleared whether or not the operator was known, so attributes never carry
        // over to the next operator.
        this.attributeStack.clear();
    }

    /**
     * Reads the value that follows a data-type tag and leaves it in currentAttribute; the id tag
     * that follows names it and pushes it. Multi-byte reads follow the byte order of the DataInput
     * passed in. Box values are read in the order left, bottom, right, top, and point values in
     * the order x, y.
     */
    protected void readAttributeValue(int attributeValueType, DataInput pis) throws IOException {
        // A single REAL32 value takes 4 bytes and is read with readFloat.
        if (attributeValueType == AttributeType.REAL32.getCode()) {
            FloatAttribute currentAttr = new FloatAttribute();
            currentAttr.setValue(pis.readFloat());
            currentAttribute = currentAttr;
        } else if (attributeValueType == AttributeType.REAL32_ARRAY.getCode()) {
            FloatArrayAttribute currentAttr = new FloatArrayAttribute();
            // Array types first read a length with its own small type prefix, then that many
            // elements. A length of 0 gives an empty array.
            int arrayLength = readArrayLength(pis);
            float[] array = new float[arrayLength];
            for (int i = 0; i < arrayLength; i++) {
                array[i] = pis.readFloat();
            }
            currentAttr.setValues(array);
            currentAttribute = currentAttr;
        } else if (attributeValueType == AttributeType.REAL32_BOX.getCode()) {
            FloatBoxAttribute currentAttr = new FloatBoxAttribute();
            float left = pis.readFloat();
            float bottom = pis.readFloat();
            float right = pis.readFloat();
            float top = pis.readFloat();
            currentAttr.setLeft(left);
            currentAttr.setBottom(bottom);
            currentAttr.setRight(right);
            currentAttr.setTop(top);
            currentAttribute = currentAttr;
        } else if (attributeValueType == AttributeType.REAL32_XY.getCode()) {
            FloatPointAttribute currentAttr = new FloatPointAttribute();
            float x = pis.readFloat();
            float y = pis.readFloat();
            currentAttr.setX(x);
            currentAttr.setY(y);
            currentAttribute = currentAttr;
        } else if (attributeValueType == AttributeType.SINT16.getCode()) {
            IntAttribute currentAttr = new IntAttribute(AttributeType.SINT16);
            currentAttr.setValue(pis.readShort());
            currentAttribute = currentAttr;
        } else if (attributeValueType == AttributeType.SINT16_ARRAY.getCode()) {
            IntArrayAttribute currentAttr = new IntArrayAttribute(AttributeType.SINT16_ARRAY);
            int arrayLength = readArrayLength(pis);
            int[] array = new int[arrayLength];
            for (int i = 0; i < arrayLength; i++) {
                array[i] = pis.readShort();
            }
            currentAttr.setValues(array);
            currentAttribute = currentAttr;
        } else if (attributeValueType == AttributeType.SINT16_BOX.getCode()) {
            IntBoxAttribute currentAttr = new IntBoxAttribute(AttributeType.SINT16_BOX);
            short left = pis.readShort();
            short bottom = pis.readShort();
            short right = pis.readShort();
            short top = pis.readShort();
            currentAttr.setLeft(left);
            currentAttr.setBottom(bottom);
            currentAttr.setRight(right);
            currentAttr.setTop(top);
            currentAttribute = currentAttr;
        } else if (attributeValueType == AttributeType.SINT16_XY.getCode()) {
            IntPointAttribute currentAttr = new IntPointAttribute(AttributeType.SINT16_XY);
            short x = pis.readShort();
            short y = pis.readShort();
            currentAttr.setX(x);
            currentAttr.setY(y);
            currentAttribute = currentAttr;
        } else if (attributeValueType == AttributeType.SINT32.getCode()) {
            IntAttribute currentAttr = new IntAttribute(AttributeType.SINT32);
            currentAttr.setValue(pis.readInt());
            currentAttribute = currentAttr;
        } else if (attributeValueType == AttributeType.SINT32_ARRAY.getCode()) {
            IntArrayAttribute currentAttr = new IntArrayAttribute(AttributeType.SINT32_ARRAY);
            int arrayLength = readArrayLength(pis);
            int[] array = new int[arrayLength];
            for (int i = 0; i < arrayLength; i++) {
                array[i] = pis.readInt();
            }
            currentAttr.setValues(array);
            currentAttribute = currentAttr;
        } else if (attributeValueType == AttributeType.SINT32_BOX.getCode()) {
            IntBoxAttribute currentAttr = new IntBoxAttribute(AttributeType.SINT32_BOX);
            int left = pis.readInt();
            int bottom = pis.readInt();
            int right = pis.readInt();
            int top = pis.readInt();
            currentAttr.setLeft(left);
            currentAttr.setBottom(bottom);
            currentAttr.setRight(right);
            currentAttr.setTop(top);
            currentAttribute = currentAttr;
        } else if (attributeValueType == AttributeType.SINT32_XY.getCode()) {
            IntPointAttribute currentAttr = new IntPointAttribute(AttributeType.SINT32_XY);
            int x = pis.readInt();
            int y = pis.readInt();
            currentAttr.setX(x);
            currentAttr.setY(y);
            currentAttribute = currentAttr;
        } else if (attributeValueType == AttributeType.UBYTE.getCode()) {
            IntAttribute currentAttr = new IntAttribute(AttributeType.UBYTE);
            currentAttr.setValue(pis.readUnsignedByte());
            currentAttribute = currentAttr;
        } else if (attributeValueType == AttributeType.UBYTE_ARRAY.getCode()) {
            // For UBYTE_ARRAY, each byte is cast back to a Java byte, so values from 128 to 255
            // are stored as negative numbers (200 becomes -56).
            ByteArrayAttribute currentAttr = new ByteArrayAttribute(AttributeType.UBYTE_ARRAY);
            int arrayLength = readArrayLength(pis);
            byte[] array = new byte[arrayLength];
            for (int i = 0; i < arrayLength; i++) {
                array[i] = (byte) pis.readUnsignedByte();
            }
            currentAttr.setValues(array);
            currentAttribute = currentAttr;
        } else if (attributeValueType == AttributeType.UBYTE_BOX.getCode()) {
            IntBoxAttribute currentAttr = new IntBoxAttribute(AttributeType.UBYTE_BOX);
            int left = pis.readUnsignedByte();
            int bottom = pis.readUnsignedByte();
            int right = pis.readUnsignedByte();
            int top = pis.readUnsignedByte();
            currentAttr.setLeft(left);
            currentAttr.setBottom(bottom);
            currentAttr.setRight(right);
            currentAttr.setTop(top);
            currentAttribute = currentAttr;
        } else if (attributeValueType == AttributeType.UBYTE_XY.getCode()) {
            IntPointAttribute currentAttr = new IntPointAttribute(AttributeType.UBYTE_XY);
            int x = pis.readUnsignedByte();
            int y = pis.readUnsignedByte();
            currentAttr.setX(x);
            currentAttr.setY(y);
            currentAttribute = currentAttr;
        } else if (attributeValueType == AttributeType.UINT16.getCode()) {
            IntAttribute currentAttr = new IntAttribute(AttributeType.UINT16);
            currentAttr.setValue(pis.readUnsignedShort());
            currentAttribute = currentAttr;
        } else if (attributeValueType == AttributeType.UINT16_ARRAY.getCode()) {
            IntArrayAttribute currentAttr = new IntArrayAttribute(AttributeType.UINT16_ARRAY);
            int arrayLength = readArrayLength(pis);
            int[] array = new int[arrayLength];
            for (int i = 0; i < arrayLength; i++) {
                array[i] = pis.readUnsignedShort();
            }
            currentAttr.setValues(array);
            currentAttribute = currentAttr;
        } else if (attributeValueType == AttributeType.UINT16_BOX.getCode()) {
            IntBoxAttribute currentAttr = new IntBoxAttribute(AttributeType.UINT16_BOX);
            int left = pis.readUnsignedShort();
            int bottom = pis.readUnsignedShort();
            int right = pis.readUnsignedShort();
            int top = pis.readUnsignedShort();
            currentAttr.setLeft(left);
            currentAttr.setBottom(bottom);
            currentAttr.setRight(right);
            currentAttr.setTop(top);
            currentAttribute = currentAttr;
        } else if (attributeValueType == AttributeType.UINT16_XY.getCode()) {
            IntPointAttribute currentAttr = new IntPointAttribute(AttributeType.UINT16_XY);
            int x = pis.readUnsignedShort();
            int y = pis.readUnsignedShort();
            currentAttr.setX(x);
            currentAttr.setY(y);
            currentAttribute = currentAttr;
        } else if (attributeValueType == AttributeType.UINT32.getCode()) {
            IntAttribute currentAttr = new IntAttribute(AttributeType.UINT32);
            currentAttr.setValue(pis.readInt());
            currentAttribute = currentAttr;
        } else if (attributeValueType == AttributeType.UINT32_ARRAY.getCode()) {
            IntArrayAttribute currentAttr = new IntArrayAttribute(AttributeType.UINT32_ARRAY);
            int arrayLength = readArrayLength(pis);
            int[] array = new int[arrayLength];
            for (int i = 0; i < arrayLength; i++) {
                array[i] = pis.readInt();
            }
            currentAttr.setValues(array);
            currentAttribute = currentAttr;
        } else if (attributeValueType == AttributeType.UINT32_BOX.getCode()) {
            IntBoxAttribute currentAttr = new IntBoxAttribute(AttributeType.UINT32_BOX);
            int left = pis.readInt();
            int bottom = pis.readInt();
            int right = pis.readInt();
            int top = pis.readInt();
            currentAttr.setLeft(left);
            currentAttr.setBottom(bottom);
            currentAttr.setRight(right);
            currentAttr.setTop(top);
            currentAttribute = currentAttr;
        } else if (attributeValueType == AttributeType.UINT32_XY.getCode()) {
            IntPointAttribute currentAttr = new IntPointAttribute(AttributeType.UINT32_XY);
            int x = pis.readInt();
            int y = pis.readInt();
            currentAttr.setX(x);
            currentAttr.setY(y);
            currentAttribute = currentAttr;
        } else {
            // No bytes are consumed for an unrecognised type, so the bytes that follow are read as
            // tags. currentAttribute keeps its previous value.
            String msg = "Unknown attribute value type: 0x" + Integer.toString(attributeValueType, 16);
            if (!pclParser.getOptions().isCollectErrors()) {
                System.out.println(msg);
            } else {
                pclParser.getOptions().getErrors().add(new ParserError(msg));
            }
        }
    }

    /**
     * An array's element count is prefixed by its own type byte. For example, the UBYTE code
     * followed by 0x05 gives 5 elements, while the UINT16 code is followed by two bytes in stream
     * order.
     */
    protected int readArrayLength(DataInput pis) throws IOException {
        int dataType = pis.readUnsignedByte();
        int result = 0;

        if (dataType == AttributeType.UBYTE.getCode()) {
            result = pis.readUnsignedByte();
        } else if (dataType == AttributeType.UINT16.getCode()) {
            result = pis.readUnsignedShort();
        } else {
            // Any other length type stops parsing with an unchecked exception, which readCommands
            // does not catch.
            throw new RuntimeException("Invalid type of array length: " + Integer.toHexString(dataType));
        }
        return result;
    }


    /**
     * Names the pending value and moves it onto the attribute stack, so a value must always come
     * before its id.
     */
    protected void readAttributeId(int tag, DataInput pis) throws IOException {
        // An id tag that arrives before any value has been read fails here, because there is
        // nothing to name.
        if (currentAttribute == null)
            throw new IllegalStateException("Current Attribute is null.");

        int attributeId = 0;
        // For example, the one-byte form followed by 0x2A gives id 42.
        if (tag == AttributeType.ATTR_UBYTE.getCode()) {
            attributeId = pis.readUnsignedByte();
        } else if (tag == AttributeType.ATTR_UINT16.getCode()) {
            attributeId = pis.readUnsignedShort();
        } else {
            throw new RuntimeException("Invalid type of attribute ID: " + Integer.toHexString(tag));
        }
        AttributeName attributeName = AttributeNameRegistry.fromId(attributeId);
        // An id that is not in the registry is reported, but the attribute is still pushed with a
        // null name, so operations have to cope with unnamed entries.
        if (attributeName == null) {
            String msg = "Unknown Attribute ID: 0x" + Integer.toString(attributeId, 16);
            if (!pclParser.getOptions().isCollectErrors()) {
                System.out.println(msg);
            } else {
                pclParser.getOptions().getErrors().add(new ParserError(msg));
            }
        }
        this.currentAttribute.setName(attributeName);
        this.attributeStack.push(currentAttribute);
    }

    /**
     * Embedded data belongs to the operator read just before it, which is why dispatchOperator
     * only flushes a command when the next operator arrives.
     */
    protected void readEmbeddedData(int embeddedDataType, DataInput pis) throws IOException {
        // The bytes are always consumed, even when they are discarded, so the next tag is read
        // from the correct position.
        byte[] data = readBytes(pis, readEmbeddedDataLength(embeddedDataType, pis));

        if (this.currentCommand2 != null)
            this.currentCommand2.setData(data);
    }

    /**
     * Reads exactly length bytes in chunks of at most 8192, so memory grows only as bytes actually
     * arrive instead of being allocated from the declared length at the start. For example, a
     * length of 20000 is read as 8192, 8192 and 3616 bytes.
     */
    private static byte[] readBytes(DataInput pis, int length) throws IOException {
        // The four-byte length is read as a signed int, so a declared size of 2^31 or more is
        // negative here and is rejected. The message prints it as unsigned, for example 4294967295
        // for -1.
        if (length < 0)
            throw new IOException("Invalid embedded data length: " + Integer.toUnsignedString(length));
        // A length of 0 makes a zero-size buffer; the loop does not run, and an empty array is
        // returned.
        byte[] buffer = new byte[Math.min(length, 8192)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, buffer.length);
            // readFully throws EOFException if the stream ends before n bytes arrive, so a
            // truncated block ends reading through the EOFException handler in readCommands.
            pis.readFully(buffer, 0, n);
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Picks the width of the length prefix from the embedded-data tag. The one-byte form gives 0
     * to 255. The other form reads a signed 32-bit value that readBytes checks for sign.
     */
    protected int readEmbeddedDataLength(int dataType, DataInput pis) throws IOException {
        int result = 0;
        if (dataType == AttributeType.EMBEDDED_DATA_BYTE.getCode()) {
            result = pis.readUnsignedByte();
        } else if (dataType == AttributeType.EMBEDDED_DATA.getCode()) {
            result = pis.readInt();
        } else {
            throw new RuntimeException("Invalid type of embedded data length: " + Integer.toHexString(dataType));
        }
        return result;
    }

    /**
     * Builds the tag-to-class table used by dispatchOperator, with one entry per operator code.
     * Codes in the operator range that are left out are reported as unknown and recorded in
     * unsupportedTags.
     */
    @Override
    protected void registerCommands() {
        // operator tag -> operator class
        this.commandClasses = new HashMap<>();
        // Each class must be an AttributeOperation with a public no-argument constructor, because
        // dispatchOperator instantiates it through reflection.
        this.commandClasses.put(0x49, com.belvovio.metadata.internal.c.a.pd.internal.datasource.CloseDataSourceOperator.class);
        this.commandClasses.put(0x48, com.belvovio.metadata.internal.c.a.pd.internal.datasource.OpenDataSourceOperator.class);
        this.commandClasses.put(0x60, com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.PopGsOperator.class);
        this.commandClasses.put(0x61, com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.ResetOperation.class);
        this.commandClasses.put(0x94, com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.AdaptiveHalftoningOperator.class);
        this.commandClasses.put(0x63, com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.SetColorOperator.class);
        this.commandClasses.put(0x64, com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.CharAngleOperator.class);
        this.commandClasses.put(0x56, com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.CharAttributesOperator.class);
        this.commandClasses.put(0x7D, com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.SetCharBoldOperator.class);
        this.commandClasses.put(0x65, com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.CharScaleOperator.class);
        this.commandClasses.put(0x66, CharShearOperator.class);
        this.commandClasses.put(0x67, com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.ClipPathOperator.class);
        this.commandClasses.put(0x7F, com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.ClipModeOperator.class);
        this.commandClasses.put(0x68, com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.ClipBoundingBoxOperator.class);
        this.commandClasses.put(0x62, com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.ClipReplaceOperator.class);
        this.commandClasses.put(0x69, com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.NoOpOperation.class);
        this.commandClasses.put(0x6A, com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.ImagePaletteOperator.class);
        this.commandClasses.put(0x92, com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators.ObjectTypeOperator.class);
        this.commandClasses.put(0x58, ColorTreatmentOperator.class);
        this.commandClasses.put(0x6B, SetPointOperator.class);
        this.commandClasses.put(0x6C, CursorRelOperator.class);
        this.commandClasses.put(0x57, DefaultGsOperator.class);
        this.commandClasses.put(0x6E, FillModeOperator.class);
        this.commandClasses.put(0x6F, FontOperator.class);
        this.commandClasses.put(0x6D, HalftoneMethodOperator.class);
        this.commandClasses.put(0x71, LineCapOperator.class);
        this.commandClasses.put(0x70, LineDashStyleOperator.class);
        this.commandClasses.put(0x72, LineJoinOperator.class);
        this.commandClasses.put(0x73, MiterLimitOperator.class);
        this.commandClasses.put(0x7E, ObjectTypeOperator2.class);
        this.commandClasses.put(0x74, ResetOperator.class);
        this.commandClasses.put(0x75, PageOriginOperator.class);
        this.commandClasses.put(0x76, PageAngleOperator.class);
        this.commandClasses.put(0x77, PageScaleOperator.class);
        this.commandClasses.put(0x80, PenResetOperator.class);
        this.commandClasses.put(0x78, TxModeOperator.class);
        this.commandClasses.put(0x79, ColorAttributesOperator.class);
        this.commandClasses.put(0x7A, PenWidthOperator.class);
        this.commandClasses.put(0x7B, Rop3Operator.class);
        this.commandClasses.put(0x7C, SourceTxModeOperator.class);
        this.commandClasses.put(0x43, com.belvovio.metadata.internal.c.a.pd.internal.session.BeginPageOperator.class);
        this.commandClasses.put(0x41, com.belvovio.metadata.internal.c.a.pd.internal.session.BeginSessionOperator.class);
        this.commandClasses.put(0x47, com.belvovio.metadata.internal.c.a.pd.internal.session.CommentOperator.class);
        this.commandClasses.put(0x44, com.belvovio.metadata.internal.c.a.pd.internal.session.EndPageOperator.class);
        this.commandClasses.put(0x42, com.belvovio.metadata.internal.c.a.pd.internal.session.EndSessionOperator.class);
        this.commandClasses.put(0x91, com.belvovio.metadata.internal.c.a.pd.internal.pathsegments2.ArcPathSegment.class);
        this.commandClasses.put(0x93, com.belvovio.metadata.internal.c.a.pd.internal.pathsegments2.CubicBezierSegment.class);
        this.commandClasses.put(0x95, com.belvovio.metadata.internal.c.a.pd.internal.pathsegments2.FilledCubicBezierSegment.class);
        this.commandClasses.put(0x96, com.belvovio.metadata.internal.c.a.pd.internal.pathsegments2.ArcSegment.class);
        this.commandClasses.put(0x97, com.belvovio.metadata.internal.c.a.pd.internal.pathsegments2.ChordPathSegment.class);
        this.commandClasses.put(0x84, com.belvovio.metadata.internal.c.a.pd.internal.pathsegments2.CloseSubPathSegment.class);
        this.commandClasses.put(0x98, com.belvovio.metadata.internal.c.a.pd.internal.pathsegments2.EllipseSegment.class);
        this.commandClasses.put(0x99, com.belvovio.metadata.internal.c.a.pd.internal.pathsegments2.EllipsePathSegment.class);
        this.commandClasses.put(0x9B, com.belvovio.metadata.internal.c.a.pd.internal.pathsegments2.QuadraticBezierSegment.class);
        this.commandClasses.put(0x9D, com.belvovio.metadata.internal.c.a.pd.internal.pathsegments2.FilledQuadraticBezierSegment.class);
        this.commandClasses.put(0x85, com.belvovio.metadata.internal.c.a.pd.internal.pathsegments2.ClosePathSegment.class);
        this.commandClasses.put(0x86, com.belvovio.metadata.internal.c.a.pd.internal.pathsegments2.PaintPathSegment.class);
        this.commandClasses.put(0x9E, com.belvovio.metadata.internal.c.a.pd.internal.pathsegments2.ArcToSegment.class);
        this.commandClasses.put(0x9F, com.belvovio.metadata.internal.c.a.pd.internal.pathsegments2.PiePathSegment.class);
        this.commandClasses.put(0xA0, com.belvovio.metadata.internal.c.a.pd.internal.pathsegments2.RectangleSegment.class);
        this.commandClasses.put(0xA1, com.belvovio.metadata.internal.c.a.pd.internal.pathsegments2.RectanglePathSegment.class);
        this.commandClasses.put(0xA2, com.belvovio.metadata.internal.c.a.pd.internal.pathsegments2.RoundRectangleSegment.class);
        this.commandClasses.put(0xA3, com.belvovio.metadata.internal.c.a.pd.internal.pathsegments2.RoundRectanglePathSegment.class);
        this.commandClasses.put(0xB0, com.belvovio.metadata.internal.c.a.pd.internal.imagecommands.StartImageCommand.class);
        this.commandClasses.put(0xB3, com.belvovio.metadata.internal.pcl.command.BeginImageCommand.class);
        this.commandClasses.put(0xB6, com.belvovio.metadata.internal.pcl.command.BeginScanCommand.class);
        this.commandClasses.put(0xB2, com.belvovio.metadata.internal.pcl.command.ReadImageCommand.class);
        this.commandClasses.put(0xB5, com.belvovio.metadata.internal.c.a.pd.internal.imagecommands.EndRasterPatternCommand.class);
        this.commandClasses.put(0xB8, com.belvovio.metadata.internal.c.a.pd.internal.imagecommands.EndScanCommand.class);
        this.commandClasses.put(0xB1, com.belvovio.metadata.internal.pcl.command.BeginRasterCommand.class);
        this.commandClasses.put(0xB4, com.belvovio.metadata.internal.c.a.pd.internal.imagecommands.ReadRasterPatternCommand.class);
        this.commandClasses.put(0xB9, com.belvovio.metadata.internal.pcl.command.ScanLinesCommand.class);
        this.commandClasses.put(0x5B, com.belvovio.metadata.internal.c.a.pd.internal.streams.BeginStreamOperator.class);
        this.commandClasses.put(0x5D, com.belvovio.metadata.internal.c.a.pd.internal.streams.EndStreamOperator.class);
        this.commandClasses.put(0x5E, com.belvovio.metadata.internal.c.a.pd.internal.streams.ExecStreamOperator.class);
        this.commandClasses.put(0x5C, com.belvovio.metadata.internal.c.a.pd.internal.streams.ReadStreamOperator.class);
        this.commandClasses.put(0x5F, com.belvovio.metadata.internal.c.a.pd.internal.streams.RemoveStreamOperator.class);
        this.commandClasses.put(0x52, com.belvovio.metadata.internal.c.a.pd.internal.fontcommands.FontNameCommand.class);
        this.commandClasses.put(0x4F,com.belvovio.metadata.internal.c.a.pd.internal.fontcommands.FontNameFormatCommand.class);
        this.commandClasses.put(0x54, com.belvovio.metadata.internal.c.a.pd.internal.fontcommands.FontResetCommand.class);
        this.commandClasses.put(0x51, com.belvovio.metadata.internal.c.a.pd.internal.fontcommands.FontDefaultCommand.class);
        this.commandClasses.put(0x53, com.belvovio.metadata.internal.c.a.pd.internal.fontcommands.CharacterCodeCommand.class);
        this.commandClasses.put(0x50, com.belvovio.metadata.internal.c.a.pd.internal.fontcommands.FontHeaderLengthCommand.class);
        this.commandClasses.put(0x55,com.belvovio.metadata.internal.c.a.pd.internal.fontcommands.FontNameSetCommand.class);
        this.commandClasses.put(0xA8, com.belvovio.metadata.internal.c.a.pd.internal.fontcommands.TextDataSpacingCommand.class);
        this.commandClasses.put(0xA9, com.belvovio.metadata.internal.c.a.pd.internal.fontcommands.TextDataSpacingRelativeCommand.class);
    }

    /**
     * 0x29 selects little-endian and 0x28 selects big-endian. Any other value only prints a
     * message and leaves the static byteOrder unchanged, so it stays little-endian only if no
     * earlier header changed it.
     */
    private void setByteOrder(int byteOrderCode) {
        if (byteOrderCode == 0x29) {
            byteOrder = ByteOrder.LITTLE_ENDIAN;
        } else if (byteOrderCode == 0x28) {
            byteOrder = ByteOrder.BIG_ENDIAN;
        } else {
            System.out.println("Byte order is unknown: " + ((char) byteOrderCode) + ". Use LittleEndian reading.");
        }
    }

    /**
     * Hands the elements produced by the current command to the parser's queue in list order. It
     * does nothing when there is no current command or when the command's element list is null.
     */
    private void flushPendingCommands() throws InterruptedException {
        // currentCommand2 is not reset after flushing, so flushing twice with no new operator
        // would queue the same elements again.
        if (currentCommand2 != null) {
            List elements = currentCommand2.getCommands();
            if (elements == null)
                return;
            for (Element2 commandElement : (List<Element2>) elements) {
                // put may block until the queue accepts the element; an interruption is passed up
                // as InterruptedException and handed to throwError in readCommands.
                pclParser.getCommandsQueue().put(commandElement);
            }
        }
    }

    /**
     * Wrap InputStream into DataInput depending on ByteOrder
     *
     * @param inputStream stream to wrap
     * @return big-endian or little-endian reader over the stream
     */
    public static DataInput wrapStream(InputStream inputStream) {
        // Reads the static byteOrder at call time, so the reader returned depends on the last
        // header parsed, not on the stream being wrapped.
        DataInput byteInput = null;
        if (byteOrder.equals(ByteOrder.BIG_ENDIAN)) {
            byteInput = new DataInputStream(inputStream);
        } else {
            byteInput = new LEDataInputStream(inputStream);
        }
        return byteInput;
    }

    /**
     * Convert byte array to float array, using specified data type.
     *
     * @param data     - byte array
     * @param count    - number of values to read
     * @param dataType - Data type contained in array
     * @return float array
     */
    public static float[] toFloatArray(byte[] data, int count, com.belvovio.metadata.internal.c.a.pd.internal.attributes.DataType dataType) {
        // Decodes count numbers of the given width from the start of data and widens each one to
        // float, using the same static byte order as the command stream. For example, UINT16 with
        // count 2 and little-endian bytes 01 00 02 00 gives {1.0, 2.0}.
        float[] res = new float[count];
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        // Wrapping goes through wrapStream, so a header must already have set the byte order this
        // data was written in.
        DataInput dataInputStream = PclXlStreamReader.wrapStream(byteArrayInputStream);
        try {
            // Signed types keep their sign (the SBYTE byte 0xFF gives -1.0), while unsigned types
            // give values from 0 up to 255 or 65535.
            if (dataType == com.belvovio.metadata.internal.c.a.pd.internal.attributes.DataType.SINT16) {
                for (int i = 0; i < count; i++) {
                    res[i] = dataInputStream.readShort();
                }
            } else if (dataType == com.belvovio.metadata.internal.c.a.pd.internal.attributes.DataType.UINT16) {
                for (int i = 0; i < count; i++) {
                    res[i] = dataInputStream.readUnsignedShort();
                }
            } else if (dataType == com.belvovio.metadata.internal.c.a.pd.internal.attributes.DataType.SBYTE) {
                for (int i = 0; i < count; i++) {
                    res[i] = dataInputStream.readByte();
                }
            } else if (dataType == com.belvovio.metadata.internal.c.a.pd.internal.attributes.DataType.UBYTE) {
                for (int i = 0; i < count; i++) {
                    res[i] = dataInputStream.readUnsignedByte();
                }
            } else
                throw new IllegalArgumentException("Only Sint16, Uint16, Sbyte and Ubyte data types are supported, but it is " + dataType.name());
        } catch (IOException e) {
            // If data holds fewer bytes than count values need, the EOFException from the reader
            // is rethrown here as an unchecked exception.
            throw new RuntimeException("Exception catched: ", e);
        }
        return res;
    }


    /**
     * Returns the map itself rather than a copy, so changes made by a caller alter how
     * dispatchOperator resolves tags.
     */
    public Map<Integer, Class<? extends AttributeOperation>> getCommandClasses() {
        return commandClasses;
    }
}
