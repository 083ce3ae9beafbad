/*
 * Reads a root record and then its child records from the container's stream, either all at once
 * into the tree that readRoot builds (readItems) or one at a time through beginParsing, then
 * readNext until isFinished, then reset before another run. For each child it reads a header and
 * stops if the declared size reaches the stream end. It then parses with a parser chosen by the
 * header type and seeks to the header offset plus the size, however much the parser consumed.
 * Parse failures skip the record unless throwOnError is set, in which case they are rethrown
 * wrapped.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.readers2;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.elements.ElementNode;
import com.belvovio.metadata.internal.c.a.cd.internal.elements.ElementSequence;
import com.belvovio.metadata.internal.c.a.cd.internal.elements.ElementTree;
import com.belvovio.metadata.internal.c.a.cd.internal.elements.ParseContext;
import com.belvovio.metadata.internal.c.a.cd.internal.layout.LayoutHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.exceptions.ParsingException;
import com.belvovio.metadata.internal.c.a.cd.internal.headers.RecordHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.parsers.ParserFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.parsers.RecordParser;
import com.belvovio.metadata.internal.c.a.cd.internal.records.DataRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.IndexedInstruction;

public class RecordReader extends BaseReader
{
    private BinaryReader reader;
    /**
     * count and index stay -1 until beginParsing starts a run; state is the parse context shared
     * by every readNext call in that run.
     */
    private int count = -1;
    private int index = -1;
    private ParseContext state = null;
    private StreamContainer container;
    private final boolean throwOnError;

    public RecordReader(StreamContainer container, boolean throwOnError)
    {
        super(container.getInternalStream());
        this.reader = new BinaryReader(stream);
        this.container = container;
        this.throwOnError = throwOnError;
    }

    public RecordReader(StreamContainer container)
    {
        this(container, false);
    }

    @Override
    public boolean isValidItem(ColorMap item)
    {
        // Consumes the header from the current position without seeking back. The result is true
        // only for type 1 when the record built from it has children.
        IndexedInstruction instruction = RecordParser.readHeader(reader);
        if (instruction.getType() == 1)
        {
            DataRecord styleInfo = LayoutHelper.peekRecord(instruction, reader);
            return styleInfo != null && styleInfo.getHeader().hasChildren();
        }
        return false;
    }

    @Override
    public ElementNode readRoot()
    {
        ElementTree tree = new ElementTree();
        tree.init(this.container);
        IndexedInstruction instruction = RecordParser.readHeader(reader);
        DataRecord styleInfo = LayoutHelper.readRecord(instruction, reader);

        // A root without children is not attached, so readItems then reads nothing.
        if (styleInfo != null && styleInfo.getHeader().hasChildren())
        {
            tree.getItems().addItem(styleInfo);
            tree.setRecord(styleInfo);
        }
        return tree;
    }

    public void readItems(ElementTree tree)
    {
        ParseContext state = new ParseContext();
        DataRecord styleInfo = tree.getRecord();
        boolean next = false;

        if (styleInfo != null && styleInfo.getHeader().hasChildren())
        {
            ElementSequence items = tree.getItems();
            // The loop reads one fewer record than the header's child count; a count of 5 reads 4.
            int cnt = styleInfo.getHeader().getChildCount() - 1;
            // The container lock is held for the whole loop because every step moves the shared
            // stream position.
            synchronized (tree.getDataStreamContainer().getSyncRoot())
            {
                for (int i = 0; i < cnt; i++)
                {
                    long offset = stream.getPosition();
                    IndexedInstruction instruction = RecordParser.readHeader(reader);
                    // Example: offset 100 and size 40 give bound 132, so a stream of length 132 or
                    // less ends the loop.
                    long bound = (offset + instruction.getSize()) - 8;
                    if (bound >= stream.getLength())
                    {
                        break;
                    }
                    RecordParser parser = ParserFactory.create(instruction.getType());

                    try
                    {
                        // The one-element array lets the parser replace the instruction, and the
                        // replacement's size decides the seek below.
                        IndexedInstruction[] tmp = new IndexedInstruction[]{instruction};
                        next = parser.parse(tmp, reader, state);
                        instruction = tmp[0];
                        if (next)
                        {
                            items.addItem(instruction);
                        }
                    }
                    catch (RuntimeException ex)
                    {
                        if (throwOnError)
                            throw new RuntimeException(ex);
                    }
                    // Seeking by the declared size keeps the stream aligned on the next header
                    // even when parsing failed or read too little.
                    stream.setPosition(offset + instruction.getSize());
                }
            }
        }
    }

    public void beginParsing(DataRecord record) {
        // A null record or one without children leaves count at -1, so readNext returns null and
        // isFinished is true at once.
        if (count > -1)
        {
            throw new ParsingException("Double run parsing.");
        }
        if (record == null)
        {
            return;
        }
        RecordHeader header = record.getHeader();
        if (header.hasChildren())
        {
            state = new ParseContext();
            count = header.getChildCount() - 1;
            index = 0;
        }
    }

    public IndexedInstruction readNext() {
        if (index < count)
        {
            IndexedInstruction result = null;
            long start = stream.getPosition();
            boolean parsed = false;
            IndexedInstruction instruction = RecordParser.readHeader(reader);
            RecordParser parser = ParserFactory.create(instruction.getType());
            long bound = (start + instruction.getSize()) - 8;
            if (bound >= stream.getLength())
            {
                // Setting index to count ends the run, so isFinished reports true.
                index = count;
                return null;
            }
            else
            {
                try
                {
                    IndexedInstruction[] tmp = new IndexedInstruction[]{instruction};
                    parsed = parser.parse(tmp, reader, state);
                    instruction = tmp[0];
                    if (parsed)
                    {
                        // null is also returned when the parser declines or fails, so callers
                        // should test isFinished, not null, for the end.
                        result = instruction;
                    }
                }
                catch (RuntimeException ex)
                {
                    if (throwOnError)
                        throw new RuntimeException(ex);
                }
                stream.setPosition(start + instruction.getSize());
                ++index;
                return result;
            }
        }
        return null;
    }

    /**
     * Allows beginParsing to run again; the stream position is not rewound.
     */
    public void reset()
    {
        count = -1;
        index = -1;
        state = null;
    }

    /**
     * Also true before any run, since both fields start at -1.
     */
    public boolean isFinished()
    {
        return index == count;
    }
}
