/*
 * Turns a RecordSource into record bytes in two forms: fixed-offset attributes written into
 * caller-provided byte arrays, and variable-length blocks handed to a RecordSink under tags from
 * the OffsetTable. When a block is stored, the matching DocumentSettings flag is usually written
 * into the data array too, so the stored blocks are marked in it. The constructor sets the default
 * layout and builds a DataContext from the document's tables; settings, offsets and cell layout
 * are read through it, while the tag map and main store are set by subclasses. Component lists get
 * three leading placeholder pairs ahead of the caller's own pairs.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.collections.IndexedList;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.collections.Pair;
import com.aspose.tasks.private_.runtime.Operators;
import com.aspose.tasks.private_.system.ColorValue;
import com.aspose.tasks.private_.system.DateTime;
import com.aspose.tasks.private_.system.Guid;
import com.aspose.tasks.private_.system.IntParser;
import com.aspose.tasks.private_.system.StringHelper;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.system.ValueComparer;

abstract class RecordWriterBase extends RecordWriterCore
{
    private RecordStore mainStore;

    protected final RecordStore getMainStore()
    {
        return mainStore;
    }

    protected final void setMainStore(RecordStore value)
    {
        mainStore = value;
    }

    /**
     * Builds the range table: a 16-byte header followed by 20-byte entries, two per range plus
     * one. It returns an empty array when there are no ranges, so the caller stores no block and
     * sets no flag.
     */
    private byte[] encodeIndexTable(RecordSource source)
    {
        if (source.getRanges() == null || source.getRanges().size() == 0)
        {
            return LayoutBase.emptyBytes();
        }

        // For 3 ranges this gives 7 entries, so the buffer is 16 + 7 * 20 = 156 bytes.
        int totalEntries = (source.getRanges().size() * 2) + 1;


        int totalSize = 16 + (20 * totalEntries);

        byte[] data = new byte[totalSize];
        int offset = 16;

        // Header layout: entry count at byte 0, the constant 4 at byte 2, the first entry's offset
        // (16) at byte 4, and a fixed date value at byte 6.
        ValueConverter.writeInt16(totalEntries, data, 0);
        
        ValueConverter.writeInt16(4, data, 2);

        ValueConverter.writeInt16(offset, data, 4);
        
        ValueConverter.write(ValueConverter.toDateValue(new DateTime(1983, 12, 31)), data, 6);

        // Each range produces two 20-byte entries: its start and its finish.
        for (RangeEntry index : source.getRanges())
        {
            ValueConverter.write(new byte[] { }, data, offset + 8);
            // The start date sits 16 bytes into the entry, and offset then moves to the next
            // 20-byte entry.
            ValueConverter.write(ValueConverter.toDateValue(index.getStart().toDateTime()), data, offset + 16);
            offset += 20;

            // The range value is scaled by 10000, so 1.5 is written as 15000.0.
            ValueConverter.write(index.getValue() * 10000.0, data, offset);
            ValueConverter.write(new byte[] { }, data, offset + 8);
            ValueConverter.write(ValueConverter.toDateValue(index.getFinish().toDateTime()), data, offset + 16);
            offset += 20;
        }

        // After n ranges, offset ends at 16 + 40n, so the final 20-byte entry of the 36 + 40n byte
        // table stays zero-filled.
        return data;
    }

    /**
     * Created once in the constructor. Settings, offsets and cell layout are read from it.
     */
    private DataContext dataContext;

    protected final DocumentSettings getDocumentSettings()
    {
        return getDataContext().getSettings();
    }

    protected final DataContext getDataContext()
    {
        return dataContext;
    }

    private void setDataContext(DataContext value)
    {
        dataContext = value;
    }

    private TagMap tagMap;

    protected final TagMap getTagMap()
    {
        return tagMap;
    }

    protected final void setTagMap(TagMap value)
    {
        tagMap = value;
    }

    /**
     * Returns an empty array when the source or its blob list is missing or index is past its end,
     * so callers can probe fixed indexes. Otherwise the blob's data is wrapped in an ItemList and
     * encoded by the shared codec.
     */
    private byte[] readBlobAt(RecordSource source, int index)
    {
        if (source == null || source.getBlobs() == null || source.getBlobs().size() <= index)
        {
            return LayoutBase.emptyBytes();
        }

        ItemList data = new ItemList<>(source.getBlobs().getItem(index).getData());

        return getCodec().encode(data);
    }

    private BlobCodec codec;

    protected final BlobCodec getCodec()
    {
        // Created on first use, then reused by later calls.
        return codec != null ? codec : (codec = new BlobCodec());
    }

    protected final OffsetTable getOffsetTable()
    {
        return getDataContext().getOffsets();
    }

    /**
     * The writer's document must be present, because its tables seed the DataContext here.
     */
    protected RecordWriterBase(AttributeWriter writer, WriterContext context)
    {
        super(writer, context);
        setLayout(RecordLayouts.getDefault());
        setDataContext(new DataContext(writer.getDocument().getTables()));
    }

    /**
     * Copies the default-table entry for the slot into data. writeSecondSlot below does the same
     * with the metrics of the override-table entry.
     */
    protected final void writeFirstSlot(byte[] data, int slot)
    {
        getWriter().getDocument().getTables().getDefaultEntries().getEntry(slot).writeTo(data);
    }

    protected final void writeSecondSlot(byte[] data, int slot)
    {
        getWriter().getDocument().getTables().getOverrideEntries().getEntry(slot).getMetrics().writeTo(data);
    }

    // Uses the override entry of the slot when there is one, otherwise the default entry.
    private void writeEntryPair(byte[] data, byte[] source, int slot)
    {
        MetricsBase metrics = new MetricsBase();
        MetricsBase[] ref = new MetricsBase[] { metrics };
        // tryGetMetrics reports through its return value whether an override exists, and passes
        // the metrics back in ref[0], which are then copied into metrics.
        boolean exists = getWriter().getDocument().getTables().getOverrideEntries().tryGetMetrics(slot, ref);
        ref[0].copyTo(metrics);

        // An override is written into data. Without one, the default entry is copied into metrics
        // and written into source instead.
        if (exists)
        {
            metrics.writeTo(data);
            return;
        }

        getWriter().getDocument().getTables().getDefaultEntries().getEntry(slot).copyTo(metrics);
        metrics.writeTo(source);
    }

    @Override
    protected void setComponents(IndexedList<Pair<byte[], byte[]>> documentComponents)
    {
        // Three placeholder pairs of zeroed blocks, sized by getFirstBlockSize and
        // getSecondBlockSize, come before the caller's pairs. With 2 components the array holds 5
        // pairs, and the caller's pairs sit at indexes 3 and 4.
        Pair[] chains = (Pair[])SystemArray.getRawArray(SystemArray.createArray(Operators.typeOf(Pair.class), 3 + documentComponents.size()));
        for (int index = 0; index < 3; index++)
        {
            byte[] firstBlock = new byte[getFirstBlockSize()];
            byte[] secondBlock = new byte[getSecondBlockSize()];
            chains[index] = new Pair(firstBlock, secondBlock);
        }

        for (int index = 3; index < chains.length; index++)
        {
            // Index 3 and up maps back to caller position index - 3.
            documentComponents.getItem(index - 3).copyTo(chains[index]);
        }

        super.setComponents(SystemArray.asList(chains));
    }

    @Override
    protected void setDefaultComponents(IndexedList<Pair<byte[], byte[]>> documentComponents)
    {
        // Default records use a 16-byte second block for each placeholder.
        writeDefaultRecords(documentComponents, 16);
    }

    /**
     * Like setComponents, but the three placeholder pairs get initialized headers. The first block
     * holds 4 at bytes 0 and 8; the second block holds its own index (0, 1 or 2) and then -1, as
     * 16-bit values. dataOffset sets the second block's length, so it must be at least 4 for those
     * writes to fit. The result is passed to setChain rather than to the base setComponents.
     */
    protected final void writeDefaultRecords(IndexedList<Pair<byte[], byte[]>> documentComponents, int dataOffset)
    {
        Pair[] chains = (Pair[])SystemArray.getRawArray(SystemArray.createArray(Operators.typeOf(Pair.class), 3 + documentComponents.size()));
        for (int index = 0; index < 3; index++)
        {
            byte[] firstBlock = new byte[getDefaultBlockSize()];
            byte[] secondBlock = new byte[dataOffset];

            ValueConverter.writeInt32(4, firstBlock, 0);
            ValueConverter.writeInt32(4, firstBlock, 8);

            ValueConverter.writeInt16(index, secondBlock, 0);
            ValueConverter.writeInt16(-1, secondBlock, 2);

            chains[index] = new Pair(firstBlock, secondBlock);
        }

        for (int index = 3; index < chains.length; index++)
        {
            documentComponents.getItem(index - 3).copyTo(chains[index]);
        }

        setChain(new RecordChain(SystemArray.asList(chains), getDefaultBlockSize(), -1));
    }

    private void writeRowRecord(RecordSource source, Box recordInfo, RecordSink sink, int recordIndex)
    {
        // Row tags are spaced by the row stride, so row index 2 with a stride of 5 writes at its
        // base tags plus 10.
        int baseOffset = recordIndex * getOffsetTable().getRowStride();

        byte[] topValue = LayoutBase.emptyBytes();
        byte[] bottomValue = LayoutBase.emptyBytes();

        if (recordInfo.getHeaderStyle() != null && recordInfo.getHeaderBytes() != null)
        {
            topValue = recordInfo.getHeaderBytes();
        }

        if (recordInfo.getFooterStyle() != null && recordInfo.getFooterBytes() != null)
        {
            bottomValue = recordInfo.getFooterBytes();
        }

        // Without a row header style, the header is encoded from the source style keyed by
        // recordIndex + 1. This matches the row number the caller fetched from getRows().
        if (recordInfo.getHeaderStyle() == null)
        {
            ItemList attributeStyle = source.getStyles().getStyle(StyleKeys.headerKey(recordIndex + 1));
            topValue = StyleEncoder.encodeHeader(attributeStyle, source.get(SummaryField.FORMAT.getKey()));
        }

        if (recordInfo.getFooterStyle() == null)
        {
            ItemList attributeStyle = source.getStyles().getStyle(StyleKeys.footerKey(recordIndex + 1));
            bottomValue = StyleEncoder.encodeFooter(attributeStyle, source.get(SummaryField.FORMAT.getKey()));
        }

        // Empty encodings are skipped, so a row with nothing to store adds no header or footer
        // tag.
        if (topValue.length > 0)
        {
            sink.put(getOffsetTable().getRowHeaderTag() + baseOffset, topValue);
        }

        if (bottomValue.length > 0)
        {
            sink.put(getOffsetTable().getRowFooterTag() + baseOffset, bottomValue);
        }
    }

    /**
     * The Box's header and footer bytes are used when its styles are set. Otherwise source style
     * ids 7 and 8 are encoded, but only when a style collection exists and the style list is
     * non-empty. Each stored block also writes its flag into data.
     */
    private void writeCellStyles(RecordSource source, Box header, byte[] data, RecordSink sink)
    {
        byte[] headerStyle = LayoutBase.emptyBytes();
        byte[] footerStyle = LayoutBase.emptyBytes();

        if (header.getHeaderStyle() != null)
        {
            headerStyle = header.getHeaderBytes();
        }

        if (header.getFooterStyle() != null)
        {
            footerStyle = header.getFooterBytes();
        }

        if (source.getStyles() != null && header.getHeaderStyle() == null)
        {
            ItemList attributeStyle = source.getStyles().getStyle((byte)7);
            if (attributeStyle.size() > 0)
            {
                headerStyle = StyleEncoder.encodeHeader(attributeStyle, source.get(SummaryField.FORMAT.getKey()));
            }
        }

        if (source.getStyles() != null && header.getFooterStyle() == null)
        {
            ItemList attributeStyle = source.getStyles().getStyle((byte)8);
            if (attributeStyle.size() > 0)
            {
                footerStyle = StyleEncoder.encodeFooter(attributeStyle, source.get(SummaryField.FORMAT.getKey()));
            }
        }

        if (headerStyle.length > 0)
        {
            sink.put(getOffsetTable().getHeaderTag(), headerStyle);
            getDocumentSettings().getHeaderFlag().writeTo(data);
        }

        if (footerStyle.length > 0)
        {
            sink.put(getOffsetTable().getFooterTag(), footerStyle);
            getDocumentSettings().getFooterFlag().writeTo(data);
        }
    }

    protected final void writeOptionalBlocks(RecordSource data, byte[] options, byte[] tables, RecordSink sink)
    {
        // A source with no rows writes nothing and does not touch the scope.
        if (data.getRows().size() == 0)
            return;

        // Both row passes run inside a scope entered here and exited right after them.
        getScope().enter(43);
        writeLeadRecords(data, options, tables, sink);
        writeFollowingRecords(data, sink);
        getScope().exit();
    }

    /**
     * Writes summary values at offsets looked up in the tag map, with fixed offsets for 153 to
     * 155. Percentages are scaled by 100 through writeScaled, amounts are multiplied by 10000, and
     * colors are written as ARGB. Every value except FORMAT is dereferenced without a null check,
     * so the source must provide all the others.
     */
    protected final void writeCoreAttributes(RecordSource source, byte[] data)
    {
        ValueConverter.writeInt32(source.get(SummaryField.FIRST_NUMBER.getKey()).intValue(), data, getTagMap().getOffset(205520923));

        ValueConverter.writeInt32(source.get(SummaryField.SECOND_NUMBER.getKey()).intValue(), data, getTagMap().getOffset(205520896));

        if (source.get(SummaryField.FORMAT.getKey()) != null)
        {
            ValueConverter.writeInt32(source.get(SummaryField.FORMAT.getKey()).getCode(), data, getTagMap().getFixedOffset(155));
        }

        // The first unit's code is written here unconditionally, before the -1 check further down.
        ValueConverter.writeInt16(UnitCodes.toCode(source.get(SummaryField.FIRST_UNIT.getKey()).intValue()), data, getTagMap().getFixedOffset(153));

        writeValue(source.get(SummaryField.FIRST_COLOR.getKey()).toArgb(), data, getTagMap().getOffset(205520909));

        writeValue(source.get(SummaryField.SECOND_COLOR.getKey()).toArgb(), data, getTagMap().getOffset(205520934));

        writeValue(source.get(SummaryField.THIRD_COLOR.getKey()).toArgb(), data, getTagMap().getOffset(205520918));

        writeValue(source.get(SummaryField.FOURTH_COLOR.getKey()).toArgb(), data, getTagMap().getOffset(205520910));

        writeValue(source.get(SummaryField.FIFTH_COLOR.getKey()).toArgb(), data, getTagMap().getOffset(205520935));

        writeValue(source.get(SummaryField.SIXTH_COLOR.getKey()).toArgb(), data, getTagMap().getOffset(205520936));

        writeValue(source.get(SummaryField.SEVENTH_COLOR.getKey()).toArgb(), data, getTagMap().getOffset(205520912));

        writeScaled(source.getNumberField(SummaryField.FIRST_PERCENT).toDouble(), data, getTagMap().getOffset(205520908), 100);

        writeScaled(source.getNumberField(SummaryField.SECOND_PERCENT).toDouble(), data, getTagMap().getOffset(205520907), 100);

        writeScaled(source.getNumberField(SummaryField.THIRD_PERCENT).toDouble(), data, getTagMap().getOffset(205520917), 100);

        writeScaled(source.getNumberField(SummaryField.FOURTH_PERCENT).toDouble(), data, getTagMap().getOffset(205520943), 100);

        writeScaled(source.getNumberField(SummaryField.FIFTH_PERCENT).toDouble(), data, getTagMap().getOffset(205520944), 100);

        writeScaled(source.getNumberField(SummaryField.SIXTH_PERCENT).toDouble(), data, getTagMap().getOffset(205520945), 100);

        writeScaled(source.getNumberField(SummaryField.SEVENTH_PERCENT).toDouble(), data, getTagMap().getOffset(205520914), 100);

        writeRaw(source.getNumberField(SummaryField.FIRST_RATIO).toDouble(), data, getTagMap().getOffset(205520902));

        writeRaw(source.getNumberField(SummaryField.SECOND_RATIO).toDouble(), data, getTagMap().getOffset(205520903));

        // Amounts are stored times 10000, so 12.5 is written as 125000.0.
        ValueConverter.write(source.get(SummaryField.FIRST_AMOUNT.getKey()).doubleValue() * 10000, data, getTagMap().getOffset(205520922));

        ValueConverter.write(source.get(SummaryField.SECOND_AMOUNT.getKey()).doubleValue() * 10000, data, getTagMap().getOffset(205520900));

        // A value of -1 marks an unset unit or mode, and then no code is written at that offset.
        if (source.get(SummaryField.FIRST_UNIT.getKey()).intValue() != -1) {
            ValueConverter.writeInt16(UnitCodes.toCode(source.get(SummaryField.FIRST_UNIT.getKey()).intValue()), data, getTagMap().getFixedOffset(153));
        }

        if (source.get(SummaryField.SECOND_UNIT.getKey()).intValue() != -1) {
            ValueConverter.writeInt16(UnitCodes.toCode(source.get(SummaryField.SECOND_UNIT.getKey()).intValue()), data, getTagMap().getFixedOffset(154));
        }

        writeValue(source.getDateField(SummaryField.FIRST_DATE).toDateTime(), data, getTagMap().getOffset(205520953));

        writeValue(source.getDateField(SummaryField.SECOND_DATE).toDateTime(), data, getTagMap().getOffset(205520954));

        if (source.get(SummaryField.MODE.getKey()).intValue() != -1) {
            ValueConverter.writeInt16(ModeCodes.toCode(source.get(SummaryField.MODE.getKey()).intValue()), data, getTagMap().getOffset(205520915));
        }
    }

    /**
     * Primary and secondary flags are written unconditionally. The three option flags are written
     * only when their source value is true, and the second one is set by tag-map id rather than by
     * a settings flag.
     */
    protected void writeFlagAttributes(RecordSource source, byte[] data, byte[] attributes)
    {
        getDocumentSettings().getPrimaryFlag().writeTo(data);
        getDocumentSettings().getSecondaryFlag().writeTo(data);

        if (source.get(SummaryField.FIRST_FLAG.getKey()).getValue())
        {
            getDocumentSettings().getFirstOptionFlag().writeTo(data);
        }

        if (source.get(SummaryField.SECOND_FLAG.getKey()).getValue())
        {
            getTagMap().setFlag(163, data);
        }

        if (source.get(SummaryField.THIRD_FLAG.getKey()).getValue())
        {
            getDocumentSettings().getThirdOptionFlag().writeTo(data);
        }
    }

    /**
     * Row 0 is the lead row. Its fill and height go into the attributes array when the cell layout
     * has a color offset, and into sink blocks otherwise; each stored value sets its flag in data.
     * Its header and footer then go through writeCellStyles.
     */
    private void writeLeadRecords(RecordSource source, byte[] data, byte[] attributes, RecordSink sink)
    {
        Box recordInfo = source.getRows().getRow(0);
        if (recordInfo == null)
            return;

        // A color offset of -1 means the cell layout has no attribute slots for the lead row.
        boolean usesAttributes = getDataContext().getCellLayout().getColorOffset() != -1;

        if (ColorValue.notEquals(recordInfo.getFill().getColor(), ColorValue.EMPTY))
        {
            if (usesAttributes)
            {
                writeValue(recordInfo.getFill().toArgb(), attributes, getDataContext().getCellLayout().getColorOffset());
            }
            else
            {
                sink.put(getOffsetTable().getColorTag(), ValueConverter.encodeColor(recordInfo.getFill().toArgb()));
            }

            getDocumentSettings().getColorFlag().writeTo(data);
        }

        // A height of zero counts as unset. On the sink path the height is converted to double and
        // scaled by 100, so 12.5 becomes 1250.0.
        if (ValueComparer.notEquals(recordInfo.getHeight(), Operators.convert(0, 9)))
        {
            if (usesAttributes)
            {
                writeScaled(recordInfo.getHeight().toDouble(), attributes, getDataContext().getCellLayout().getHeightOffset(), 100);
            }
            else
            {
                double scaledHeight = Operators.castToDouble(recordInfo.getHeight(), 15) * 100.0;
                sink.put(getOffsetTable().getHeightTag(), ValueConverter.encodeNumber(scaledHeight));
            }

            getDocumentSettings().getHeightFlag().writeTo(data);
        }

        writeCellStyles(source, recordInfo, data, sink);
    }

    /**
     * Handles rows 1 to 10 only, and only when the offset table has row tags. Missing rows are
     * skipped but keep their tag slot, because the offset comes from the loop index rather than
     * from a count of written rows.
     */
    private void writeFollowingRecords(RecordSource source, RecordSink sink)
    {
        if (!getOffsetTable().hasRowTags())
            return;

        for (int index = 0; index < 10; index++)
        {
            int baseOffset = index * getOffsetTable().getRowStride();

            Box recordInfo = source.getRows().getRow(index + 1);
            if (recordInfo == null)
                continue;

            sink.put(getOffsetTable().getRowColorTag() + baseOffset, ValueConverter.encodeColor(recordInfo.getFill().toArgb()));

            // Unlike the lead row on the sink path, follower heights are stored unscaled.
            sink.put(getOffsetTable().getRowHeightTag() + baseOffset, ValueConverter.encodeNumber(Operators.castToDouble(recordInfo.getHeight(), 15)));

            writeRowRecord(source, recordInfo, sink, index);
        }
    }

    /**
     * Skips entries without a uid or whose key does not parse as an integer. The slot is the
     * parsed key plus one, so key "4" uses slot 5. If the sink already holds that slot nothing is
     * written, so the first entry for a slot wins.
     */
    protected void writeNamedEntry(byte[] data, byte[] source, RecordSink sink, NamedEntry entry)
    {
        if (entry.getUid() == null)
        {
            return;
        }

        int[] reference = new int[] { 0 };
        boolean hasInfo = IntParser.tryParse(entry.getKey(), reference);
        int baseSlot = reference[0];

        if (!hasInfo)
        {
            return;
        }

        // Layout of the 26-byte block: two marker bytes, the 32-bit type at byte 2, and the uid's
        // 16 GUID bytes at byte 6.
        byte[] data2 = new byte[26];

        data2[0] = 1;
        data2[1] = 7;

        int offset = 2;
        ValueConverter.writeInt32(entry.getType(), data2, offset);
        offset += 4;

        int slot = baseSlot + 1;

        if (sink.contains(slot))
        {
            return;
        }

        ValueConverter.write(new Guid(entry.getUid()).toByteArray(), data2, offset);

        sink.put(slot, data2);
        // The entry pair is written only after the block is stored, so skipped entries leave data
        // and source untouched.
        writeEntryPair(data, source, slot);
    }

    /**
     * A null entry list writes nothing, and entries with a null key are skipped before
     * writeNamedEntry.
     */
    protected final void writeNamedEntries(RecordSource source, byte[] data, byte[] otherByte, RecordSink sink)
    {
        if (source.getNamedEntries() == null)
        {
            return;
        }

        for (NamedEntry entry : source.getNamedEntries())
        {
            if (entry.getKey() == null)
            {
                continue;
            }

            writeNamedEntry(data, otherByte, sink, entry);
        }
    }

    /**
     * Probes blob indexes 0 to 4 and stores each non-empty blob under consecutive tags from the
     * blob tag. Its flag is set only when the encoded blob is longer than 16 bytes, so
     * getBlobFlags() must hold five elements once a blob at index 4 is that long.
     */
    private void writePictureBlocks(RecordSource source, byte[] data, RecordSink sink)
    {
        for (int index = 0; index < 5; index++)
        {
            byte[] blob = readBlobAt(source, index);
            if (blob.length > 0)
            {
                sink.put(getOffsetTable().getBlobTag() + index, blob);
                if (blob.length > 16)
                {
                    getDocumentSettings().getBlobFlags()[index].writeTo(data);
                }
            }
        }
    }

    /**
     * Null or empty rich text stores nothing. Otherwise the encoded text is stored and both text
     * flags are set.
     */
    private void writeTextBlock(RecordSource source, byte[] data, RecordSink sink)
    {
        String text = source.get(SummaryField.RICH_TEXT.getKey());
        if (StringHelper.isNullOrEmpty(text))
            return;

        byte[] textData = TextEncoder.encode(text);

        sink.put(getOffsetTable().getRichTextTag(), textData);
        getDocumentSettings().getRichTextFlag().writeTo(data);
        getDocumentSettings().getTextPresentFlag().writeTo(data);
    }

    /**
     * Stores each present label as bytes under its own tag and sets its flag. LAYOUT_KIND gates
     * some of them: the second and fourth labels are kept only when it is 1, the eighth only when
     * it is 0, and tag-map flag 166 or 167 is chosen by the same test. LAYOUT_KIND is read
     * unconditionally, so it must be present. Rich text, auxiliary data, the range table and
     * picture blobs follow, each only when non-empty.
     */
    protected void writeStyleBlocks(RecordSource source, byte[] data, byte[] attributes, RecordSink sink)
    {
        if (source.get(SummaryField.FIRST_LABEL.getKey()) != null)
        {
            sink.put(getOffsetTable().getFirstLabelTag(), ValueConverter.toBytes(source.get(SummaryField.FIRST_LABEL.getKey())));
            getDocumentSettings().getFirstLabelFlag().writeTo(data);
        }

        if (source.get(SummaryField.SECOND_LABEL.getKey()) != null)
        {
            if (source.get(SummaryField.LAYOUT_KIND.getKey()).intValue() == 1)
            {
                sink.put(getOffsetTable().getSecondLabelTag(), ValueConverter.toBytes(source.get(SummaryField.SECOND_LABEL.getKey())));
                getDocumentSettings().getSecondLabelFlag().writeTo(data);
                // Storing the second label also sets the first label's flag, even when no first
                // label was stored.
                getDocumentSettings().getFirstLabelFlag().writeTo(data);
            }
        }

        writeTextBlock(source, data, sink);

        if (source.get(SummaryField.THIRD_LABEL.getKey()) != null)
        {
            sink.put(getOffsetTable().getThirdLabelTag(), ValueConverter.toBytes(source.get(SummaryField.THIRD_LABEL.getKey())));
            getDocumentSettings().getThirdLabelFlag().writeTo(data);
        }

        if (source.get(SummaryField.FOURTH_LABEL.getKey()) != null)
        {
            if (source.get(SummaryField.LAYOUT_KIND.getKey()).intValue() == 1)
            {
                sink.put(getOffsetTable().getFourthLabelTag(), ValueConverter.toBytes(source.get(SummaryField.FOURTH_LABEL.getKey())));
                getDocumentSettings().getFourthLabelFlag().writeTo(data);
            }
        }

        if (source.get(SummaryField.FIFTH_LABEL.getKey()) != null)
        {
            sink.put(getOffsetTable().getFifthLabelTag(), ValueConverter.toBytes(source.get(SummaryField.FIFTH_LABEL.getKey())));
            getDocumentSettings().getFifthLabelFlag().writeTo(data);
        }

        if (source.get(SummaryField.SIXTH_LABEL.getKey()) != null)
        {
            sink.put(getOffsetTable().getSixthLabelTag(), ValueConverter.toBytes(source.get(SummaryField.SIXTH_LABEL.getKey())));
            getDocumentSettings().getSixthLabelFlag().writeTo(data);
        }

        if (source.get(SummaryField.SEVENTH_LABEL.getKey()) != null)
        {
            sink.put(getOffsetTable().getSeventhLabelTag(), ValueConverter.toBytes(source.get(SummaryField.SEVENTH_LABEL.getKey())));
            getDocumentSettings().getSeventhLabelFlag().writeTo(data);
        }

        if (source.get(SummaryField.EIGHTH_LABEL.getKey()) != null)
        {
            if (source.get(SummaryField.LAYOUT_KIND.getKey()).intValue() == 0)
            {
                sink.put(getOffsetTable().getEighthLabelTag(), ValueConverter.toBytes(source.get(SummaryField.EIGHTH_LABEL.getKey())));
                getDocumentSettings().getEighthLabelFlag().writeTo(data);
            }
        }

        getTagMap().setFlag(source.get(SummaryField.LAYOUT_KIND.getKey()).intValue() == 1 ? 166 : 167, data);

        // AuxiliaryEncoder reads the whole source, and an empty result means there is nothing to
        // store.
        byte[] auxiliaryData = AuxiliaryEncoder.encode(source);
        if (auxiliaryData.length > 0)
        {
            sink.put(getOffsetTable().getAuxiliaryTag(), auxiliaryData);
            getDocumentSettings().getAuxiliaryFlag().writeTo(data);
            getDocumentSettings().getAuxiliaryPresentFlag().writeTo(data);
        }

        byte[] indexTable = encodeIndexTable(source);
        if (indexTable.length > 0)
        {
            sink.put(getOffsetTable().getRangeTableTag(), indexTable);
            getDocumentSettings().getRangeTableFlag().writeTo(data);
        }

        writePictureBlocks(source, data, sink);

        // The timestamp is written only when the tag map knows this tag. Its 4 encoded bytes go to
        // the sink under the offset that the tag map gives for the tag.
        if (getTagMap().contains(205521622))
        {
            byte[] tagData = new byte[4];
            ValueConverter.writeDateTime(source.getDateField(SummaryField.TIMESTAMP).toDateTime(), tagData, 0);
            sink.put(getTagMap().getOffset(205521622), tagData);
        }
    }
}
