package com.belvovio.metadata.internal.pdf.action2.internal.docwriter;

import com.belvovio.metadata.internal.pdf.action2.internal.convert.ValueConverter;
import com.belvovio.metadata.internal.pdf.action2.internal.diagnostics.DebugLog;
import com.belvovio.metadata.internal.pdf.action2.internal.docformat.BlockReference;
import com.belvovio.metadata.internal.pdf.action2.internal.docformat.ChunkEntry;
import com.belvovio.metadata.internal.pdf.action2.internal.docformat.ChunkReader;
import com.belvovio.metadata.internal.pdf.action2.internal.docformat.FkpBuilder;
import com.belvovio.metadata.internal.pdf.action2.internal.docformat.RunOffset;
import com.belvovio.metadata.internal.pdf.action2.internal.docformat.Sprm;
import com.belvovio.metadata.internal.pdf.action2.internal.docformat.SprmCode;
import com.belvovio.metadata.internal.pdf.action2.internal.docformat.StructureBlock;
import com.belvovio.metadata.internal.pdf.action2.internal.docformat.WordSprmCodes;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.metadata.internal.pdf.action2.internal.formatting.LoadContext;
import com.belvovio.metadata.internal.pdf.action2.internal.formatting.TextListener;
import com.belvovio.metadata.internal.pdf.action2.internal.formatting.TextSource;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.StringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Run table mapping character positions to sprm chunk entries.
 * Reads and writes FKPs. One page of the table corresponds to 512 bytes of the file.
 */
public class FormattedRunTable implements TextListener
{
    /**
     * Character Positions (CPs) of individual runs
     */
    private final List<Long> offsets;

    /**
     * The list of indices indicating the style a specific fragment
     */
    private final List<Integer> indices;

    /**
     * The list of chunk entries
     */
    private final List<ChunkEntry> pages;

    /**
     * The text source. The contain a list of TextListener,
     * which includes instances of the current class
     */
    private final TextSource source;

    /**
     * A state indicating whether the table is blank
     */
    private boolean pristine = true;

    private int trimCount = 0;

    private int trimmedTotal = 0;

    /**
     * Constructor
     * Creates a new instance of the run table
     * Add itself in the source.listeners
     *
     * @param source textSource
     */
    public FormattedRunTable(TextSource source)
    {
        this.offsets = new ArrayList<Long>();
        this.indices = new ArrayList<Integer>();
        this.pages = new ArrayList<ChunkEntry>();
        this.source = source;
        source.getListeners().add(this);
    }

    /**
     * mark the trim
     */
    public void markTrim()
    {
        trimCount = offsets.size() - 1;
    }

    /**
     * Trimmed to a mark
     * Removed marked the entries
     *
     */
    public void trimToMark()
    {
        offsets.subList(0, trimCount).clear();
        indices.subList(0, trimCount).clear();
        int unused = pages.size();
        for (int index : indices)
            unused = Math.min(unused, index - trimmedTotal);
        pages.subList(0, unused).clear();
        trimmedTotal = (trimmedTotal + unused);
        trimCount = 0;
    }

    /**
     * Getters the offset
     *
     * @return offsets
     */
    public List<Long> getOffsets()
    {
        return offsets;
    }

    /**
     * Getters the indices
     *
     * @return indices
     */
    public List<Integer> getIndices()
    {
        return indices;
    }

    /**
     * Getters the pages
     *
     * @return pages
     */
    List<ChunkEntry> getPages()
    {
        return pages;
    }

    /**
     * Define whether a this and a specified object are the same type and the values of its fields are equivalents
     *
     * @param obj The object
     * @return TRUE if the values of its fields are equivalent; otherwise FALSE
     */
    @Override
    public boolean equals(Object obj)
    {
        FormattedRunTable castObj = ValueConverter.tryCast(obj, FormattedRunTable.class);
        if (castObj == null)
            return false;
        if (offsets.size() != castObj.offsets.size() || pages.size() != castObj.pages.size() || indices.size() != castObj.indices.size())
            return false;
        for (int i = 0; i < offsets.size(); i++)
        {
            if (!offsets.get(i).equals(castObj.offsets.get(i)))
                return false;
        }
        for (int i = 0; i < pages.size(); i++)
        {
            if (!pages.get(i).equals(castObj.pages.get(i)))
                return false;
        }
        for (int i = 0; i < indices.size(); i++)
        {
            if (!indices.get(i).equals(castObj.indices.get(i)))
                return false;
        }
        return true;
    }

    /**
     * Clear this run table
     */
    private void clearAll()
    {
        offsets.clear();
        indices.clear();
        pages.clear();
    }

    /**
     * Getters the offset list
     *
     * @return offset list
     */
    public List<Long> getOffsetList()
    {
        return offsets;
    }

    /**
     * Compute the size of the chunk entity
     *
     * @param page chunk entity
     * @return page size
     */
    public static short computeSize(ChunkEntry page)
    {
        short size = 1 + 1;
        for (Sprm sprm : page.getSprms())
            size += sprm.getSprmLength();
        return size;
    }

    /**
     * Interns the specified chunk entity
     * Add the entity in list
     *
     * @param page chunk entity
     * @return index of chunk entity
     */
    private int internPage(ChunkEntry page)
    {
        int index = -1;
        for (int i = 0; i < pages.size(); i++)
        {
            if (page.equals(pages.get(i)))
                index = i;
        }
        if (index == -1)
        {
            index = pages.size();
            pages.add(page);
        }
        return index;
    }

    public void insertRun(long cp, ChunkEntry page)
    {
        int index = Collections.binarySearch(offsets, cp);
        if (index >= 0)
        {
            indices.set(index, internPage(page));
            return;
        }

        index = ~index - 1;
        offsets.add(index, cp);
        indices.add(index, internPage(page));
    }

    public ChunkEntry getRunAt(long cp)
    {
        return pages.get(getPageIndex(cp));
    }

    public int getPageIndex(long cp)
    {
        return (int)indices.get(findEntry(cp)) - trimmedTotal;
    }

    public int findEntry(long cp)
    {
        long index = Collections.binarySearch(offsets, cp);
        if (index < 0)
            index = ~index - 1;

        if (index == -1)
            index = ~index;

        if (indices.size() == index && index != 0)
            index--;

        return ValueConverter.toIntClamped(index, 11);
    }

    /**
     * Writes the run table as FKP pages.
     *
     * @param context The load context.
     */
    public void writeRuns(LoadContext context)
    {
        StructureBlock structureBlock = new StructureBlock(0);
        Map<Integer, Long> fkpPages = new HashMap<Integer, Long>();
        List<Integer> validPages = new ArrayList<Integer>();

        // Bytes used so far in the current page
        short freeSpace = 0;

        MemoryStream2 chunkBuffer = new MemoryStream2();
        FkpBuilder fkp = new FkpBuilder();

        short pageSize;
        for (int i = 0; i < indices.size(); i++)
        {
            // Size of the grpprl, unless it is already in this page
            pageSize = 0;
            if (!fkpPages.containsKey(indices.get(i)))
                pageSize = computeSize(pages.get(indices.get(i) - trimmedTotal));

            if (pageSize > 450)
            {
                int runOffset = (int)context.getDataWriter().getStream().getPosition();

                // Move the oversized sprms to the data stream and reference them from a new page
                ChunkEntry oldPage = pages.get(indices.get(i) - trimmedTotal);
                context.getDataWriter().writeShort((short)(pageSize - 2));
                oldPage.modified = true;
                oldPage.writeTo(context.getDataWriter());

                ChunkEntry newPage = new ChunkEntry();
                newPage.setIstd(0);
                newPage.getSprms().add(SprmCode.createFloatSprm(26182, runOffset));

                pages.set(indices.get(i) - trimmedTotal, newPage);
                pageSize = computeSize(newPage);
            }

            short entrySize = 17;
            if (pageSize != 0)
            {
                entrySize += pageSize;
                // Sprms need to be padded to two-boundaries
                entrySize = (short)((pageSize % 2 == 0) ? entrySize + 1 : entrySize + 2);
            }

            // Check if we reached the boundary. If, then flush the page.
            if (freeSpace + entrySize + 4 + 1 > 511 && entrySize + 4 + 1 <= 511)
            {
                fkp.getFcs().add(source.cpToFc(offsets.get(i)));
                writeFkp(context.getWriter(), structureBlock, fkpPages, validPages, chunkBuffer, fkp);
                validPages.clear();
                fkpPages.clear();
                freeSpace = 0;
                chunkBuffer = new MemoryStream2();
                fkp = new FkpBuilder();

                // Repeat the same entry. We haven't written it yet.
                i--;
            }
            else
            {
                // Write the grpprl into the chunk buffer
                if (pageSize != 0)
                {
                    BinaryWriter sw = new BinaryWriter(chunkBuffer);

                    // Align to 2-byte. Sprms need to be read on word-boundary.
                    if (chunkBuffer.getPosition() % 2 != 0)
                        FormatUtils.writeByte(sw, (short)0);

                    long streamBegin = chunkBuffer.getPosition();

                    // First write the size of the chunk
                    if (pageSize % 2 == 0)
                    {
                        short cb = (short)(pageSize >> 1);
                        FormatUtils.writeByte(sw, (short)0);
                        FormatUtils.writeByte(sw, cb);
                    }
                    else
                    {
                        short cb = (short)((pageSize >> 1) + 1);
                        FormatUtils.writeByte(sw, cb);
                    }

                    // Write the Sprms.
                    pages.get(indices.get(i) - trimmedTotal).writeTo(sw);
                    fkpPages.put(indices.get(i), streamBegin);
                }

                fkp.getFcs().add(source.cpToFc(offsets.get(i)));
                validPages.add(indices.get(i));
                freeSpace = (short)(validPages.size() * 17 + chunkBuffer.getLength() + 1);
            }
        }

        // Flush the final page
        if (freeSpace < 511)
        {
            fkp.getFcs().add(source.cpToFc(offsets.get(offsets.size() - 1)));
            writeFkp(context.getWriter(), structureBlock, fkpPages, validPages, chunkBuffer, fkp);
        }

        context.setBlock(structureBlock);
    }

    private static void writeFkp(BinaryWriter bw, StructureBlock structureBlock,
                                 Map<Integer, Long> fkpPages, List<Integer> validPages, MemoryStream2 chunkBuffer, FkpBuilder fkp)
    {
        long pageBegin = bw.getStream().getPosition();
        fkp.setCount((short)validPages.size());

        // Byte offset of the first chunk relative to the 512 page start
        int firstChunkOffset = validPages.size() * 17 + 4;
        if (firstChunkOffset % 2 != 0)
            firstChunkOffset++;

        for (int i = 0; i < validPages.size(); i++)
        {
            RunOffset runOffset = new RunOffset();
            runOffset.setOffset(
                    (short)((fkpPages.get(validPages.get(i)) + firstChunkOffset) / 2));
            fkp.getRunOffsets().add(runOffset);
        }

        fkp.writeTo(bw);

        bw.getStream().setPosition(pageBegin + firstChunkOffset);
        bw.write(chunkBuffer.toByteArray());

        bw.getStream().setPosition(pageBegin + 512);
        BlockReference blockReference = new BlockReference();
        blockReference.setIndex((int)(pageBegin >> 9));
        structureBlock.getBlocks().add(blockReference);

        // Set boundaries
        if (structureBlock.getBoundaries().size() == 0)
            structureBlock.getBoundaries().add(fkp.getFcs().get(0));

        structureBlock.getBoundaries().add(fkp.getFcs().get(fkp.getFcs().size() - 1));
    }

    /**
     * Getters the index of page
     *
     * @param page chunk entry
     * @return int
     */
    private int indexOfPage(ChunkEntry page)
    {
        for (int i = 0; i < pages.size(); i++)
        {
            if (pages.get(i).equals(page))
                return i;
        }
        return -1;
    }

    /**
     * Dumps the current run table to debug output.
     */
    public void dumpRuns()
    {
        for (int i = 0; i < indices.size(); i++)
        {
            String text = StringHelper.replace(StringHelper.replace(StringHelper
                    .replace(StringHelper.replace(source
                            .getText((int)(long)offsets.get(i), (int)(offsets.get(i + 1) - offsets.get(i))), "\r", ""), "", ""), "\t", ""), "", "");

            DebugLog.writeLine(
                    StringHelper.format("text: {0}, range {1} - {2}", new Object[] {text, offsets.get(i),
                            offsets.get(i + 1)}));
            dumpPage(pages.get(indices.get(i) - trimmedTotal));
        }
    }

    private static void dumpPage(ChunkEntry page)
    {
        DebugLog.writeLine(StringHelper.concat(new String[] {"len: ",
                IntFormatter.intToString(page.getSprms().size())}));
        DebugLog.writeLine(StringHelper.concat(new String[] {"Istd: ",
                IntFormatter.intToString(page.getIstd())}));

        for (Sprm sprm : page.getSprms())
        {
            DebugLog.writeLine(StringHelper.concat(new String[] {"",
                    EnumUtils.getName(WordSprmCodes.class, sprm.getSprmCode().pack())}));
            DebugLog.writeLine(StringHelper.concat(new String[] {"Operand: ",
                    BitConverter.toHexString(sprm.getOperandBytes())}));
        }
    }

    public Sprm[] findSprms(int code)
    {
        List<Sprm> sprms = new ArrayList<Sprm>();
        for (ChunkEntry page : pages)
        {
            for (Sprm sprm : page.getSprms())
            {
                if (code == sprm.getSprmCode().pack())
                    sprms.add(sprm);
            }
        }
        return sprms.toArray(new Sprm[0]);
    }

    public int getEntryCount()
    {
        return indices.size();
    }

    public void readEntry(int index, long[] outCp, String[] outText, ChunkEntry[] outRun)
    {
        outCp[0] = offsets.get(index + 1);
        outText[0] = source.getText(offsets.get(index).intValue(),
                (int)(offsets.get(index + 1) - offsets.get(index)));
        outRun[0] = pages.get(indices.get(index) - trimmedTotal);
    }

    public void add(ChunkEntry page, long cp)
    {
        addEntry(page, cp, false);
    }

    public void addEntry(ChunkEntry page, long cp, boolean sharing)
    {
        if (pristine)
        {
            if (offsets.isEmpty())
            {
                offsets.add(0L);
                offsets.add(cp);
                pages.add(page);
                indices.add(trimmedTotal);
            }
            pages.set(0, page);
            offsets.set(1, cp);
            pristine = false;
            return;
        }

        int index = sharing ? -1 : indexOfPage(page);
        if (index == -1)
        {
            index = pages.size();
            pages.add(page);
        }

        indices.add(index + trimmedTotal);
        offsets.add(cp);
    }

    public ChunkEntry lastPage()
    {
        return pages.get(pages.size() - 1);
    }

    public void setLastOffset(long cp)
    {
        offsets.set(offsets.size() - 1, cp);
    }

    public void append(ChunkEntry page)
    {
        appendPage(page, false);
    }

    public void appendPage(ChunkEntry page, boolean copyPage)
    {
        // copy the sprms of the current last page into the new page
        ChunkEntry lastPage =
                pages.get(indices.get(indices.size() - 1) - trimmedTotal);
        for (Sprm sprm : lastPage.getSprms()) page.getSprms().add(sprm);

        int pageIndex = copyPage ? -1 : indexOfPage(page);

        if (pageIndex == -1)
        {
            pageIndex = pages.size() + trimmedTotal;
            pages.add(page);
        }

        // replace the page of the last entry
        indices.set(indices.size() - 1, pageIndex);
    }

    public void load(LoadContext context)
    {
        clearAll();

        // locate the page table structures
        context.getWordStream().getReader().seek(context.getFileInfo().plcfStart, 0);
        StructureBlock structureBlock = new StructureBlock(context.getFileInfo().plcfSize);
        structureBlock.readFrom(context.getWordStream());

        // read these blocks into the run table
        long fc = 0;
        for (FormatElement item : structureBlock.getBlocks())
        {
            BlockReference blockReference = (BlockReference)item;
            long blockPos = blockReference.getIndex() * 512;

            context.getTableStream().getReader().setPosition(blockPos);
            FkpBuilder fkpBuilder = new FkpBuilder();
            fkpBuilder.readFrom(context.getTableStream());

            Map<Long, Integer> fkpPages = new HashMap<Long, Integer>();
            for (int i = 0; i < fkpBuilder.getFcs().size() - 1; i++)
            {
                offsets.add(source.fcToCp(fkpBuilder.getFcs().get(i)));

                long piecePos = blockPos + (int)fkpBuilder.getRunOffsets().get(i)
                        .getOffset() * 2;

                if (fkpPages.containsKey(piecePos))
                {
                    indices.add(fkpPages.get(piecePos));
                }
                else
                {
                    context.getTableStream().getReader().setPosition(piecePos);

                    ChunkReader chunkReader = new ChunkReader();
                    chunkReader.readFrom(context.getTableStream());

                    // look for chunk page in the page table
                    int pieceIndex = indexOfPage(chunkReader.entry);

                    // no page matched in the table, add this one
                    if (pieceIndex == -1)
                    {
                        pieceIndex = pages.size();
                        pages.add(chunkReader.entry);
                    }

                    // store run index to chunk page
                    // note: page addr = current piece pos
                    fkpPages.put(piecePos, pieceIndex);
                    indices.add(pieceIndex);
                }
            }
            fc = fkpBuilder.getFcs().get(fkpBuilder.getFcs().size() - 1);
        }

        // finally add the final offset
        offsets.add(source.fcToCp(fc));
    }

}
