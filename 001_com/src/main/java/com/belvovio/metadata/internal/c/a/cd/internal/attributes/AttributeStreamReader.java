/*
 * Parses a tagged binary stream of attribute values and operator tags into handler objects.
 * readHeader reads the first line: a byte-order character, one skipped byte, then a
 * semicolon-separated name, width and height. It stores the byte order in a static field that
 * createReader and readTypedArray consult later. readAttributes then walks the body byte by byte:
 * value codes build currentAttribute, attribute-ID codes tag it and queue it in pendingAttributes,
 * and a tag byte creates the registered handler, hands it the queue and clears it, so values and
 * IDs must come before the tag they belong to. Embedded data blocks go to the handler created
 * last, and the end marker stops the walk.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.attributes;

import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.Exceptions.IO.IOException;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.runtime.Console;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.runtime.ObjectActivator;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.containers.ItemList;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.readers.ReaderContext;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.control.Operator48;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.control.Operator49;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.operators.Operator57;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.operators.Operator58;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.operators.Operator6B;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.operators.Operator6C;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.operators.Operator6D;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.operators.Operator6E;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.operators.Operator6F;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.operators.Operator70;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.operators.Operator71;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.operators.Operator72;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.operators.Operator73;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.operators.Operator74;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.operators.Operator75;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.operators.Operator76;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.operators.Operator77;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.operators.Operator78;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.operators.Operator7E;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.operators.Operator80;
import com.belvovio.metadata.internal.operators.BeginMarkedOperator;
import com.belvovio.metadata.internal.operators.EndMarkedOperator;
import com.belvovio.metadata.internal.operators.TextStateOperator;
import com.belvovio.metadata.internal.operators.ColorSpaceOperator;
import com.belvovio.metadata.internal.operators.LineWidthOperator;
import com.belvovio.metadata.internal.operators.IntParamOperator;
import com.belvovio.metadata.internal.operators.FloatParamOperator;
import com.belvovio.metadata.internal.operators.PointParamOperator;
import com.belvovio.metadata.internal.operators.PointParamAltOperator;
import com.belvovio.metadata.internal.operators.RenderingModeOperator;
import com.belvovio.metadata.internal.operators.AltRenderingModeOperator;
import com.belvovio.metadata.internal.operators.ImageDrawOperator;
import com.belvovio.metadata.internal.operators.PathClipOperator;
import com.belvovio.metadata.internal.operators.BeginObjectOperator;
import com.belvovio.metadata.internal.operators.ColorSpaceOperator2;
import com.belvovio.metadata.internal.operators.RenderingIntentOperator;
import com.belvovio.metadata.internal.operators.ColorStateOperator;
import com.belvovio.metadata.internal.operators.FlatnessOperator;
import com.belvovio.metadata.internal.operators.ShadingOperator;
import com.belvovio.metadata.internal.operators.TextRenderingOperator;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.primitives.Operator41;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.primitives.Operator42;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.primitives.Operator43;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.primitives.Operator44;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.primitives.Operator47;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.paths.PathOperand;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.values.Node2;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.values.AttributeIds;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.values.DataTypes;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.values.DataTypeNames;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.values.RealArrayValue;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.values.RealValue;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.values.RealBoxValue;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.values.RealPointValue;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.values.IntArrayValue;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.values.IntValue;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.values.IntBoxValue;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.values.IntPointValue;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.values.ByteArrayValue;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.BigEndianReader;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.c.a.cd.internal.records.ArcSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.records.CubicCurveSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.records.SmoothCubicCurveSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.records.QuadraticCurveSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.records.SmoothQuadraticCurveSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.records.ClosePathSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.records.LineSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.records.SmoothLineSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.records.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.records.SmoothPolyLineSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.records.NoOpRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.ResetStateRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.ArcRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.ClockwiseArcRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.ToggleFlagRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.SetFlagRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.PointRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.PointFlagRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl.RasterPageSetupCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl.RasterPageSetupExtCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl.BeginScanCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl.ListProvidingCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl.PageEndCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl.EmptyCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl.RasterPatternCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl.RasterPatternFillCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.pcl.OptionalOperandCommand;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.brackets.OpenBracket;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.brackets.CloseBracket;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.brackets.CaretOp;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.brackets.BackslashOp;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.brackets.UnderscoreOp;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.text.ShowText;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.text.ShowTextPositioned;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.text.NextLine;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.text.SaveState;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.text.ShowTextNextLine;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.text.SetFont;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.text.ShowKerned;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.text.ShowGlyphs;
import com.belvovio.metadata.internal.formats.printer.pcl.internal.text.ShowGlyphsRaw;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.system.Threading.ThreadInterruptedException;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.system.collections.Generic.IGenericDictionary;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.system.collections.Generic.List;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.system.io.MemoryStream;
import com.belvovio.metadata.internal.thirdparty.vendor.graphics.system.io.Stream;

import java.util.Iterator;

public class AttributeStreamReader extends AttributeReaderBase {
    /**
     * Byte classes used by readAttributes, each range inclusive: 65..191 select a handler,
     * 192..247 read a value, 248..249 give an attribute ID, and 250..251 carry embedded data.
     * Every tag registered in registerHandlers lies between 0x41 (65) and 0xB9 (185), inside the
     * first range.
     */
    private static final int minInlineCode = 65;
    private static final int maxInlineCode = 191;
    private static final int minSimpleCode = 192;
    private static final int maxSimpleCode = 247;
    private static final int minShortCode = 248;
    private static final int maxShortCode = 249;
    private static final int minLongCode = 250;
    private static final int maxLongCode = 251;
    /**
     * A byte of 27 ends the attribute section, and readAttributes leaves the stream positioned on
     * it.
     */
    private static final int endMarker = 27;
    /**
     * Shared by all instances: 1 makes createReader return a big-endian reader and any other value
     * the default one. A readHeader call on any instance therefore changes what createReader
     * returns for every instance.
     */
    public static int byteOrder = 0;

    /**
     * Filled by readHeader from the first, second and third semicolon-separated fields of the
     * header line.
     */
    protected String name;
    protected int width;
    protected int height;
    /**
     * Maps a tag byte to the handler type that selectHandler instantiates; it is built by
     * registerHandlers and handed out as the same object by getAttributeTypes.
     */
    protected IGenericDictionary<Integer, TypeInfo2> attributeTypes;
    /**
     * Holds the attributes tagged by storeAttribute since the last tag byte; selectHandler passes
     * them to the new handler and then empties the list.
     */
    protected ItemList<Node2> pendingAttributes = new ItemList<Node2>();
    /**
     * Static, so tags without a handler from every instance collect in one list; selectHandler
     * appends to it whenever a lookup or creation yields no handler.
     */
    private static IGenericList<Integer> unknownIds = new List<>();

    /**
     * The last value built by readValue; it stays set after storeAttribute queues it and is
     * replaced only when the next value is read.
     */
    protected Node2 currentAttribute;
    /**
     * The handler created for the most recent tag, or null when that tag had none or the end
     * marker was reached; readEmbeddedData and disposeItems act on it.
     */
    protected Pcl6Command currentHandler;

    public AttributeStreamReader(ReaderContext context) {
        super(context);
        // The table is built here, so selectHandler finds it populated on any instance made
        // through this constructor.
        registerHandlers();
    }

    public static void flushUnknownIds()
    {
        synchronized (syncRoot)
        {
            if (unknownIds.size() != 0)
            {
            }
        }
    }

    /**
     * Reads the header line from the current position and returns the resulting byte order. The
     * first byte picks the byte order, the second is discarded, and the rest, up to a line break
     * or the end of the stream, is collected as characters. For the header ") page1;800;600"
     * followed by a newline, name becomes page1, width 800, height 600, and the method returns 0.
     */
    public final int readHeader(Stream stream)
    {
        TextBuilder builder = new TextBuilder();
        try{
            // setByteOrder runs before anything else is read, so a reader obtained later from
            // createReader follows this header.
            setByteOrder(stream.readByte());
            stream.readByte();
            int aByte;
            // Each byte is appended as one char; a '\n' or '\r' ends the line and is consumed but
            // not kept.
            while ((aByte = stream.readByte()) != -1 && aByte != '\n' && aByte != '\r')
                builder.append((char)aByte);
        }
        catch(IOException e){handleException(e);}

        // The fields are taken in order: name first, then width, then height, the last two parsed
        // by IntFormatter.
        DelimitedTokenizer tokenizer = new DelimitedTokenizer(builder.toString(), ";");
        name = tokenizer.nextToken();
        width = IntFormatter.parse(tokenizer.nextToken());
        height = IntFormatter.parse(tokenizer.nextToken());

        return byteOrder;
    }

    /**
     * Always throws: this reader is driven through readHeader and readAttributes rather than
     * through per-command reads.
     */
    @Override
    public boolean readCommand(int ItemNumber, Stream stream) {
        throw new NotSupportedException("Method readCommand is not implemented in this class.");
    }

    /**
     * Reads codes until the end marker, sorting each byte by the ranges declared at the top of the
     * class. For example, a value code and its payload, then an attribute-ID code with its ID,
     * then the byte 0x68 build one value, queue it under that ID, and create an ImageDrawOperator
     * holding that single attribute.
     */
    public final boolean readAttributes(BinaryReader reader)
    {
        try
        {
            long  pos = 0L;
            int aByte, val = -1;
            while ((aByte = reader.readByte() & 0xFF) != -1)
            {
                if (aByte == endMarker)
                {
                    // The last handler's operands are released and the handler is dropped, so
                    // later embedded data has no target. pendingAttributes is not cleared here, so
                    // values queued after the last tag remain for the next call.
                    disposeItems();
                    currentHandler = null;
                    // step back onto the end marker (origin 1 = current position)
                    reader.getBaseStream().seek(-1L, 1);
                    return true;
                }
                // A tag byte: the values and IDs queued before it belong to the handler it
                // creates.
                if (aByte >= minInlineCode && aByte <= maxInlineCode)
                {
                    selectHandler(aByte);
                }
                else if (aByte >= minSimpleCode && aByte <= maxSimpleCode)
                {
                    // A value code replaces currentAttribute; how many payload bytes follow
                    // depends on the code.
                    readValue(aByte, reader);
                }
                else if (aByte >= minShortCode && aByte <= maxShortCode)
                {
                    // An attribute-ID code needs a value read before it.
                    storeAttribute(aByte, reader);
                }
                else if (aByte >= minLongCode && aByte <= maxLongCode)
                {
                    // An embedded-data code is followed by a length and then that many bytes.
                    readEmbeddedData(aByte, reader);
                }
                else
                {
                    // Bytes in none of the ranges, such as 0..26, 28..64 and 252..255, leave every
                    // field of the reader unchanged and are passed over.
                    pos = reader.getBaseStream().getPosition();
                }
            }
        }
        catch (IOException e){handleException(e);}
        catch (ThreadInterruptedException e){handleException(e);}

        // Also reached when an IOException or ThreadInterruptedException was caught, so callers
        // get true in that case too.
        return true;
    }

    // creates the handler registered for the tag and hands it the collected attributes
    protected final void selectHandler(int attrID)
    {
        // Locks this instance so two selectHandler calls on it cannot interleave a handler switch.
        // The previous handler's operands are released and currentHandler is reset first, so a
        // failed lookup leaves no stale handler for readEmbeddedData. The queue is cleared for
        // known and unknown tags alike; for example, tag 0x45 has no entry, so it is recorded in
        // unknownIds and its queued attributes are discarded.
        synchronized (this)
        {
            disposeItems();
            currentHandler = null;
            if (this.attributeTypes.containsKey(attrID))
            {
                // A new instance is created for each tag occurrence from an empty argument array,
                // and it is cast to Pcl6Command.
                Pcl6Command xfaObject = (Pcl6Command)ObjectActivator.createInstance(this.attributeTypes.get_Item(attrID), new Object[0]);
                if (xfaObject != null)
                {
                    // The list object passed here is cleared right after this call returns.
                    xfaObject.processAttributes(pendingAttributes);
                    currentHandler = xfaObject;
                }
            }

            // Reached both when the tag has no table entry and when ObjectActivator returned null.
            if (currentHandler == null)
                unknownIds.addItem(attrID);

            pendingAttributes.clear();
        }
    }

    // reads a value of the given data type into currentAttribute
    protected final void readValue(int code, BinaryReader reader)
    {
        // Compares code with DataTypes.getCode for type numbers 4 to 28, skipping 8, and builds
        // the matching value; a code that matches none of them leaves currentAttribute as it was.
        // Integer value objects are constructed with their type number. Box types read four
        // numbers in the order X1, Y1, X2, Y2, and point types read X then Y. Multi-byte reads
        // follow the byte order of the reader passed in.
        if (code == DataTypes.getCode(4))
        {
            RealValue attr = new RealValue();
            attr.setValue(reader.readSingle());
            currentAttribute = attr;
        }
        else if (code == DataTypes.getCode(5))
        {
            RealArrayValue attr = new RealArrayValue();
            // Array types read a length prefix first; a length of 0 yields an empty array and no
            // element reads.
            int length = readArrayLength(reader);
            float[] value = new float[length];
            for (int i = 0; i < length; i++)
            {
                value[i] = reader.readSingle();
            }
            attr.setValues(value);
            currentAttribute = attr;
        }
        else if (code == DataTypes.getCode(6))
        {
            RealBoxValue attr = new RealBoxValue();
            float x = reader.readSingle();
            float y = reader.readSingle();
            float x1 = reader.readSingle();
            float y1 = reader.readSingle();
            attr.setX1(x);
            attr.setY1(y);
            attr.setX2(x1);
            attr.setY2(y1);
            currentAttribute = attr;
        }
        else if (code == DataTypes.getCode(7))
        {
            RealPointValue attr = new RealPointValue();
            float width = reader.readSingle();
            float height = reader.readSingle();
            attr.setX(width);
            attr.setY(height);
            currentAttribute = attr;
        }
        else if (code == DataTypes.getCode(9))
        {
            IntValue attr = new IntValue(9);
            // A signed 16-bit read widened to int with its sign, so the bytes FF FF give -1.
            attr.setValue((int)reader.readInt16());
            currentAttribute = attr;
        }
        else if (code == DataTypes.getCode(10))
        {
            IntArrayValue attr = new IntArrayValue(10);
            int length = readArrayLength(reader);
            int[] value = new int[length];
            for (int i = 0; i < length; i++)
            {
                value[i] = (int)reader.readInt16();
            }
            attr.setValues(value);
            currentAttribute = attr;
        }
        else if (code == DataTypes.getCode(11))
        {
            IntBoxValue attr = new IntBoxValue(11);
            int x = (int)reader.readInt16();
            int y = (int)reader.readInt16();
            int x1 = (int)reader.readInt16();
            int y1 = (int)reader.readInt16();
            attr.setX1(x);
            attr.setY1(y);
            attr.setX2(x1);
            attr.setY2(y1);
            currentAttribute = attr;
        }
        else if (code == DataTypes.getCode(12))
        {
            IntPointValue attr = new IntPointValue(12);
            int x = (int)reader.readInt16();
            int y = (int)reader.readInt16();
            attr.setX(x);
            attr.setY(y);
            currentAttribute = attr;
        }
        else if (code == DataTypes.getCode(13))
        {
            IntValue attr = new IntValue(13);
            attr.setValue((int)reader.readInt32());
            currentAttribute = attr;
        }
        else if (code == DataTypes.getCode(14))
        {
            IntArrayValue attr = new IntArrayValue(14);

            int length = readArrayLength(reader);
            int[] value = new int[length];
            for (int i = 0; i < length; i++)
            {
                value[i] = (int)reader.readInt32();
            }
            attr.setValues(value);
            currentAttribute = attr;
        }
        else if (code == DataTypes.getCode(15))
        {
            IntBoxValue attr = new IntBoxValue(15);
            int x = (int)reader.readInt32();
            int y = (int)reader.readInt32();
            int x1 = (int)reader.readInt32();
            int y1 = (int)reader.readInt32();
            attr.setX1(x);
            attr.setY1(y);
            attr.setX2(x1);
            attr.setY2(y1);
            currentAttribute = attr;
        }
        else if (code == DataTypes.getCode(16))
        {
            IntPointValue attr = new IntPointValue(16);
            int x = (int)reader.readInt32();
            int y = (int)reader.readInt32();
            attr.setX(x);
            attr.setY(y);
            currentAttribute = attr;
        }
        else if (code == DataTypes.getCode(17))
        {
            IntValue attr = new IntValue(17);
            // Masking with 0xFF maps the signed byte into 0..255, so byte -1 becomes 255.
            attr.setValue(reader.readByte() &0xFF);
            currentAttribute = attr;
        }
        else if (code == DataTypes.getCode(18))
        {
            ByteArrayValue attr = new ByteArrayValue(18);

            int length = readArrayLength(reader);
            byte[] value = new byte[length];
            for (int i = 0; i < length; i++)
            {
                // Byte arrays keep the raw signed bytes, unlike the masked single-byte types.
                value[i] = reader.readByte();
            }
            attr.setValues(value);
            currentAttribute = attr;
        }
        else if (code == DataTypes.getCode(19))
        {
            IntBoxValue attr = new IntBoxValue(19);
            int x = reader.readByte() &0xFF;
            int y = reader.readByte()  &0xFF;
            int x1 = reader.readByte()  &0xFF;
            int y1 = reader.readByte()  &0xFF;
            attr.setX1(x);
            attr.setY1(y);
            attr.setX2(x1);
            attr.setY2(y1);
            currentAttribute = attr;
        }
        else if (code == DataTypes.getCode(20))
        {
            IntPointValue attr = new IntPointValue(20);
            int x = reader.readByte() &0xFF;
            int y = reader.readByte()&0xFF;
            attr.setX(x);
            attr.setY(y);
            currentAttribute = attr;
        }
        else if (code == DataTypes.getCode(21))
        {
            IntValue attr = new IntValue(21);
            // The 0xFFFF mask keeps results in 0..65535 even when the read yields a sign-extended
            // value.
            attr.setValue(reader.readUInt16()&0xFFFF);
            currentAttribute = attr;
        }
        else if (code == DataTypes.getCode(22))
        {
            IntArrayValue attr = new IntArrayValue(22);

            int length = readArrayLength(reader);
            int[] value = new int[length];
            for (int i = 0; i < length; i++)
            {
                value[i] = reader.readUInt16()&0xFFFF;
            }
            attr.setValues(value);
            currentAttribute = attr;
        }
        else if (code == DataTypes.getCode(23))
        {
            IntBoxValue attr = new IntBoxValue(23);
            int x = reader.readUInt16()&0xFFFF;
            int y = reader.readUInt16()&0xFFFF;
            int x1 = reader.readUInt16()&0xFFFF;
            int y1 = reader.readUInt16()&0xFFFF;
            attr.setX1(x);
            attr.setY1(y);
            attr.setX2(x1);
            attr.setY2(y1);
            currentAttribute = attr;
        }
        else if (code == DataTypes.getCode(24))
        {
            IntPointValue attr = new IntPointValue(24);
            int x = reader.readUInt16()&0xFFFF;
            int y = reader.readUInt16()&0xFFFF;
            attr.setX(x);
            attr.setY(y);
            currentAttribute = attr;
        }
        else if (code == DataTypes.getCode(25))
        {
            IntValue attr = new IntValue(25);
            // Narrowed to int, so unsigned values of 2^31 or more come out negative, for example
            // 0xFFFFFFFF as -1; the array, box and point forms below behave the same way.
            attr.setValue((int)reader.readUInt32());
            currentAttribute = attr;
        }
        else if (code == DataTypes.getCode(26))
        {
            IntArrayValue attr = new IntArrayValue(26);

            int length = readArrayLength(reader);
            int[] value = new int[length];
            for (int i = 0; i < length; i++)
            {
                value[i] = (int)reader.readUInt32();
            }
            attr.setValues(value);
            currentAttribute = attr;
        }
        else if (code == DataTypes.getCode(27))
        {
            IntBoxValue attr = new IntBoxValue(27);
            int x = (int)reader.readUInt32();
            int y = (int)reader.readUInt32();
            int x1 = (int)reader.readUInt32();
            int y1 = (int)reader.readUInt32();
            attr.setX1(x);
            attr.setY1(y);
            attr.setX2(x1);
            attr.setY2(y1);
            currentAttribute = attr;
        }
        else if (code == DataTypes.getCode(28))
        {
            IntPointValue attr = new IntPointValue(28);
            int x = (int)reader.readUInt32();
            int y = (int)reader.readUInt32();
            attr.setX(x);
            attr.setY(y);
            currentAttribute = attr;
        }
    }

    /**
     * Reads a type byte that gives the width of the length that follows. The unsigned-byte code
     * allows 0..255 and the unsigned 16-bit code allows 0..65535. Any other type byte throws with
     * the byte shown in hex, so an element count above 65535 cannot be encoded.
     */
    protected static int readArrayLength(BinaryReader reader)
    {
        int length;
        int type = reader.readByte()&0xFF;
        if (type == DataTypes.getCode(17))
            length = reader.readByte() &0xFF;
        else if (type == DataTypes.getCode(21))
            length = reader.readUInt16() &0xFFFF;
        else throw new com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.Exceptions.Exception(
                StringHelper.concat(new String[]{"Invalid type of array length: ", NumericConverter.format(type, 16)}));

        return length;
    }

    // tags currentAttribute with the attribute ID that follows and queues it for the next handler
    protected final void storeAttribute(int code, BinaryReader reader)
    {
        // An ID code with no value read before it is rejected. The ID is read as one unsigned byte
        // for getCode(0) or as an unsigned 16-bit number for getCode(1), then mapped through
        // AttributeIds.resolve. The object itself is queued and currentAttribute is not cleared,
        // so two ID codes after one value queue that object twice, and the second setId changes
        // the ID seen through both entries.
        if (currentAttribute == null)
            throw new InvalidOperationException("Current Attribute is null.");

        int aId = 0;
        if (code == DataTypes.getCode(0)) aId = reader.readByte() & 0xFF;
        else if (code == DataTypes.getCode(1)) aId = reader.readUInt16()&0xFFFF;
        else throw new com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.Exceptions.Exception(
                StringHelper.concat(new String[]{"Invalid type of attribute ID: ", NumericConverter.format(code, 16)}));
        aId = AttributeIds.resolve(aId);

        currentAttribute.setId(aId);

        // The queue keeps stream order, and processAttributes receives the attributes in that
        // order.
        pendingAttributes.add(currentAttribute);
    }

    // reads embedded data and passes it to the current handler, if any
    protected final void readEmbeddedData(int code, BinaryReader reader)
    {
        // A negative length can only come from the 32-bit form, when an unsigned value of 2^31 or
        // more wraps in the int cast; for example, 0x80000000 gives -2147483648 and throws. A
        // length larger than what is left in the stream is cut to the remainder, so length 500
        // with 120 bytes left reads 120, and a position past the end reads 0.
        int length = readDataLength(code, reader);
        if (length < 0)
            throw new com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.Exceptions.Exception(
                    StringHelper.concat(new String[]{"Invalid embedded data length: ", Integer.toString(length)}));

        long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        if (length > remaining)
            length = (int)Math.max(0L, remaining);

        byte[] embedData = reader.readBytes(length);

        // The bytes are consumed even without a handler, for example after an unknown tag, so the
        // codes that follow stay aligned; the data itself is dropped.
        if (currentHandler != null)
            currentHandler.setEmbeddedData(embedData);
    }

    /**
     * getCode(3) is followed by a one-byte length of 0..255, and getCode(2) by an unsigned 32-bit
     * length narrowed to int. Any other code throws with the code shown in hex.
     */
    protected static int readDataLength(int code, BinaryReader reader)
    {
        int length = 0;
        if (code == DataTypes.getCode(3)) length = reader.readByte()&0xFF;
        else if (code == DataTypes.getCode(2)) length = (int)reader.readUInt32();
        else throw new com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.Exceptions.Exception(
                StringHelper.concat(new String[]{"Invalid type of embedded data length: ", NumericConverter.format(code, 16)}));
        return length;
    }

    // maps each operator tag to the handler type created for it
    @Override
    void registerHandlers() {
        // Builds a fresh table on each call, replacing the earlier one. Each tag byte maps to the
        // TypeInfo2 of the class that selectHandler creates from an empty argument array. Every
        // key lies between 0x41 and 0xB9 and is reachable through the tag range; a tag missing
        // from the table, such as 0x4A, ends up in unknownIds. Supporting a new tag means adding
        // one entry here.
        this.attributeTypes = new Dictionary<Integer, TypeInfo2>();
        this.attributeTypes.addItem(0x49, TypeConverter.getTypeInfo(Operator49.class));
        this.attributeTypes.addItem(0x48, TypeConverter.getTypeInfo(Operator48.class));
        this.attributeTypes.addItem(0x60, TypeConverter.getTypeInfo(BeginMarkedOperator.class));
        this.attributeTypes.addItem(0x61, TypeConverter.getTypeInfo(EndMarkedOperator.class));
        this.attributeTypes.addItem(0x94, TypeConverter.getTypeInfo(TextStateOperator.class));
        this.attributeTypes.addItem(0x63, TypeConverter.getTypeInfo(ColorSpaceOperator.class));
        this.attributeTypes.addItem(0x64, TypeConverter.getTypeInfo(LineWidthOperator.class));
        this.attributeTypes.addItem(0x56, TypeConverter.getTypeInfo(IntParamOperator.class));
        this.attributeTypes.addItem(0x7D, TypeConverter.getTypeInfo(FloatParamOperator.class));
        this.attributeTypes.addItem(0x65, TypeConverter.getTypeInfo(PointParamOperator.class));
        this.attributeTypes.addItem(0x66, TypeConverter.getTypeInfo(PointParamAltOperator.class));
        this.attributeTypes.addItem(0x67, TypeConverter.getTypeInfo(RenderingModeOperator.class));
        this.attributeTypes.addItem(0x7F, TypeConverter.getTypeInfo(AltRenderingModeOperator.class));
        this.attributeTypes.addItem(0x68, TypeConverter.getTypeInfo(ImageDrawOperator.class));
        this.attributeTypes.addItem(0x62, TypeConverter.getTypeInfo(PathClipOperator.class));
        this.attributeTypes.addItem(0x69, TypeConverter.getTypeInfo(BeginObjectOperator.class));
        this.attributeTypes.addItem(0x6A, TypeConverter.getTypeInfo(ColorSpaceOperator2.class));
        this.attributeTypes.addItem(0x92, TypeConverter.getTypeInfo(RenderingIntentOperator.class));
        this.attributeTypes.addItem(0x58, TypeConverter.getTypeInfo(Operator58.class));
        this.attributeTypes.addItem(0x6B, TypeConverter.getTypeInfo(Operator6B.class));
        this.attributeTypes.addItem(0x6C, TypeConverter.getTypeInfo(Operator6C.class));
        this.attributeTypes.addItem(0x57, TypeConverter.getTypeInfo(Operator57.class));
        this.attributeTypes.addItem(0x6E, TypeConverter.getTypeInfo(Operator6E.class));
        this.attributeTypes.addItem(0x6F, TypeConverter.getTypeInfo(Operator6F.class));
        this.attributeTypes.addItem(0x6D, TypeConverter.getTypeInfo(Operator6D.class));
        this.attributeTypes.addItem(0x71, TypeConverter.getTypeInfo(Operator71.class));
        this.attributeTypes.addItem(0x70, TypeConverter.getTypeInfo(Operator70.class));
        this.attributeTypes.addItem(0x72, TypeConverter.getTypeInfo(Operator72.class));
        this.attributeTypes.addItem(0x73, TypeConverter.getTypeInfo(Operator73.class));
        this.attributeTypes.addItem(0x7E, TypeConverter.getTypeInfo(Operator7E.class));
        this.attributeTypes.addItem(0x74, TypeConverter.getTypeInfo(Operator74.class));
        this.attributeTypes.addItem(0x75, TypeConverter.getTypeInfo(Operator75.class));
        this.attributeTypes.addItem(0x76, TypeConverter.getTypeInfo(Operator76.class));
        this.attributeTypes.addItem(0x77, TypeConverter.getTypeInfo(Operator77.class));
        this.attributeTypes.addItem(0x80, TypeConverter.getTypeInfo(Operator80.class));
        this.attributeTypes.addItem(0x78, TypeConverter.getTypeInfo(Operator78.class));
        this.attributeTypes.addItem(0x79, TypeConverter.getTypeInfo(ColorStateOperator.class));
        this.attributeTypes.addItem(0x7A, TypeConverter.getTypeInfo(FlatnessOperator.class));
        this.attributeTypes.addItem(0x7B, TypeConverter.getTypeInfo(ShadingOperator.class));
        this.attributeTypes.addItem(0x7C, TypeConverter.getTypeInfo(TextRenderingOperator.class));
        this.attributeTypes.addItem(0x43, TypeConverter.getTypeInfo(Operator43.class));
        this.attributeTypes.addItem(0x41, TypeConverter.getTypeInfo(Operator41.class));
        this.attributeTypes.addItem(0x47, TypeConverter.getTypeInfo(Operator47.class));
        this.attributeTypes.addItem(0x44, TypeConverter.getTypeInfo(Operator44.class));
        this.attributeTypes.addItem(0x42, TypeConverter.getTypeInfo(Operator42.class));
        this.attributeTypes.addItem(0x91, TypeConverter.getTypeInfo(ArcSegment.class));
        this.attributeTypes.addItem(0x93, TypeConverter.getTypeInfo(CubicCurveSegment.class));
        this.attributeTypes.addItem(0x95, TypeConverter.getTypeInfo(SmoothCubicCurveSegment.class));
        this.attributeTypes.addItem(0x96, TypeConverter.getTypeInfo(QuadraticCurveSegment.class));
        this.attributeTypes.addItem(0x97, TypeConverter.getTypeInfo(SmoothQuadraticCurveSegment.class));
        this.attributeTypes.addItem(0x84, TypeConverter.getTypeInfo(ClosePathSegment.class));
        this.attributeTypes.addItem(0x98, TypeConverter.getTypeInfo(LineSegment.class));
        this.attributeTypes.addItem(0x99, TypeConverter.getTypeInfo(SmoothLineSegment.class));
        this.attributeTypes.addItem(0x9B, TypeConverter.getTypeInfo(PolyLineSegment.class));
        this.attributeTypes.addItem(0x9D, TypeConverter.getTypeInfo(SmoothPolyLineSegment.class));
        this.attributeTypes.addItem(0x85, TypeConverter.getTypeInfo(NoOpRecord.class));
        this.attributeTypes.addItem(0x86, TypeConverter.getTypeInfo(ResetStateRecord.class));
        this.attributeTypes.addItem(0x9E, TypeConverter.getTypeInfo(ArcRecord.class));
        this.attributeTypes.addItem(0x9F, TypeConverter.getTypeInfo(ClockwiseArcRecord.class));
        this.attributeTypes.addItem(0xA0, TypeConverter.getTypeInfo(ToggleFlagRecord.class));
        this.attributeTypes.addItem(0xA1, TypeConverter.getTypeInfo(SetFlagRecord.class));
        this.attributeTypes.addItem(0xA2, TypeConverter.getTypeInfo(PointRecord.class));
        this.attributeTypes.addItem(0xA3, TypeConverter.getTypeInfo(PointFlagRecord.class));
        this.attributeTypes.addItem(0xB0, TypeConverter.getTypeInfo(RasterPageSetupCommand.class));
        this.attributeTypes.addItem(0xB3, TypeConverter.getTypeInfo(RasterPageSetupExtCommand.class));
        this.attributeTypes.addItem(0xB6, TypeConverter.getTypeInfo(BeginScanCommand.class));
        this.attributeTypes.addItem(0xB2, TypeConverter.getTypeInfo(ListProvidingCommand.class));
        this.attributeTypes.addItem(0xB5, TypeConverter.getTypeInfo(PageEndCommand.class));
        this.attributeTypes.addItem(0xB8, TypeConverter.getTypeInfo(EmptyCommand.class));
        this.attributeTypes.addItem(0xB1, TypeConverter.getTypeInfo(RasterPatternCommand.class));
        this.attributeTypes.addItem(0xB4, TypeConverter.getTypeInfo(RasterPatternFillCommand.class));
        this.attributeTypes.addItem(0xB9, TypeConverter.getTypeInfo(OptionalOperandCommand.class));
        // Bracket and text handlers share this table, and their byte values are treated as tags
        // like any other.
        this.attributeTypes.addItem(0x5B, TypeConverter.getTypeInfo(OpenBracket.class));
        this.attributeTypes.addItem(0x5D, TypeConverter.getTypeInfo(CloseBracket.class));
        this.attributeTypes.addItem(0x5E, TypeConverter.getTypeInfo(CaretOp.class));
        this.attributeTypes.addItem(0x5C, TypeConverter.getTypeInfo(BackslashOp.class));
        this.attributeTypes.addItem(0x5F, TypeConverter.getTypeInfo(UnderscoreOp.class));
        this.attributeTypes.addItem(0x52, TypeConverter.getTypeInfo(ShowText.class));
        this.attributeTypes.addItem(0x4F, TypeConverter.getTypeInfo(ShowTextPositioned.class));
        this.attributeTypes.addItem(0x54, TypeConverter.getTypeInfo(NextLine.class));
        this.attributeTypes.addItem(0x51, TypeConverter.getTypeInfo(SaveState.class));
        this.attributeTypes.addItem(0x53, TypeConverter.getTypeInfo(ShowTextNextLine.class));
        this.attributeTypes.addItem(0x50, TypeConverter.getTypeInfo(SetFont.class));
        this.attributeTypes.addItem(0x55, TypeConverter.getTypeInfo(ShowKerned.class));
        this.attributeTypes.addItem(0xA8, TypeConverter.getTypeInfo(ShowGlyphs.class));
        this.attributeTypes.addItem(0xA9, TypeConverter.getTypeInfo(ShowGlyphsRaw.class));
    }

    // ')' selects the default (little-endian) reader, '(' the big-endian one
    private static void setByteOrder(int value){
        // Any other byte prints a notice and leaves byteOrder unchanged.
        if (value == ')'){
            byteOrder = 0;
        }
        else if (value == '(') {
            byteOrder = 1;
        }
        else{
            Console.getWriter().writeLine(StringHelper.concat(new Object[]{"Byte order is unknown: ", Character.valueOf((char)value),
                    ". Use LittleEndian reading."}));
        }
    }

    private void disposeItems()
    {
        // Returns each operand in the current handler's command list to operandPool, so it has to
        // run before currentHandler is replaced or set to null; selectHandler and readAttributes
        // both call it first. Each element is cast to PathOperand, so an element of another type
        // throws ClassCastException partway through the loop.
        if (currentHandler != null)
        {
            IGenericList commands = currentHandler.getCommands();
            if (commands != null)
            {
                Iterator iterator = commands.iterator();

                try
                {
                    while (iterator.hasNext())
                    {
                        PathOperand attributes = (PathOperand)iterator.next();
                        operandPool.getInstance().release(attributes);
                    }
                }
                finally
                {
                    // Runs even if a release throws, and disposes the iterator only when it
                    // implements Disposable.
                    if (TypeConverter.isIteratorOf(iterator, Disposable.class))
                        ((Disposable)iterator).dispose();
                }
            }
        }
    }

    /**
     * Chooses by the static byteOrder: 1 gives a BigEndianReader and any other value gives the
     * default BinaryReader, so the intended header must have been read before this call.
     */
    public static BinaryReader createReader(Stream stream)
    {
        Object reader = null;
        if (AttributeStreamReader.byteOrder == 1)
            reader = new BigEndianReader(stream);
        else
            reader = new BinaryReader(stream);
        return (BinaryReader)reader;
    }

    /**
     * Decodes length numbers from buffer into floats. Type 3 is signed 16-bit, 2 is unsigned
     * 16-bit, 1 is a signed byte and 0 is an unsigned byte; any other type throws
     * ArgumentException naming it. For the bytes FF FF, length 1 gives -1.0 with type 3 and
     * 65535.0 with type 2, while length 2 gives -1.0 twice with type 1 and 255.0 twice with type
     * 0.
     */
    public static float[] readTypedArray(byte[] buffer, int length, int type)
    {
        float[] res = new float[length];
        // The byte order for the 16-bit types comes from the static field at the time of this
        // call, and buffer must hold 2 bytes per element for those types.
        BinaryReader value = createReader(new MemoryStream(buffer));
        try
        {
            if (type == 3)
            {
                for (int i = 0; i < length; i++)
                    res[i] = (float)value.readInt16();
            }
            else if (type == 2)
            {
                for (int i = 0; i < length; i++)
                    res[i] = value.readUInt16()&0xFFFF;
            }
            else if (type == 1)
            {
                for (int i = 0; i < length; i++)
                    res[i] = value.readSByte();
            }
            else
            {
                if (type != 0)
                {
                    throw new ArgumentException(StringHelper.concat(new String[]{"Only Sint16, Uint16, Sbyte and Ubyte data types are supported, but it is ",
                            DataTypeNames.getName(type)}));
                }

                for (int i = 0; i < length; i++)
                    res[i] = value.readByte() & 0xFF;
            }
        }
        catch (IOException e)
        {
            // An IOException from the reads is rethrown wrapped, whereas readAttributes passes its
            // exceptions to handleException instead.
            throw new com.belvovio.metadata.internal.thirdparty.vendor.graphics.internal.Exceptions.Exception("Exception catched: ", e);
        }

        return res;
    }

    /**
     * Returns the table itself, so entries a caller adds or removes change what selectHandler
     * creates.
     */
    public final IGenericDictionary<Integer, TypeInfo2> getAttributeTypes() {
        return this.attributeTypes;
    }
}
