/*
 * Rebuilds WOFF2 font tables from a decompressed buffer. It reads each table directory entry (a
 * flags byte, a tag and Base128 lengths), copies untransformed tables out as they are, and decodes
 * a transformed glyf table into in-memory glyphs that are later written back as plain glyf and
 * loca data. transformTable is called once per directory entry, in directory order. It records in
 * the shared glyfTable state the decoded glyphs, the loca index and the hmtx position, and
 * writeTransformedTables must run afterwards to cross-check and fill the glyf and loca outputs.
 * GlyphStreams reads every sub-stream of the transformed glyf data through one shared
 * StreamPositions object, so glyphs must be decoded strictly in index order.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.core.ported.runtime.system.Disposable;
import com.belvovio.metadata.internal.core.ported.runtime.system.SystemObject;
import com.belvovio.metadata.internal.core.ported.runtime.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.ported.runtime.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.core.ported.runtime.system.io.ByteStream;
import com.belvovio.metadata.internal.core.ported.runtime.system.io.Stream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Реализация восстановления трансформированных табличных данных для woff2.
 */
abstract class Woff2TableTransformer {

    /// <summary>
    /// Объект <see cref="GlyfTable"/>.
    /// </summary>
    protected GlyfTable glyfTable;

    /**
     * Format template with {0} for a calculated loca length and {1} for the actual one; the two
     * pieces are joined once when the class loads.
     */
    private static final String locaLengthErrorMessage = StringHelper.concatAll(new String[]{"Incorrect original length for loca table. Calculated value is {0} bytes,", " when actual length is {1} bytes"});

    /**
     * Template for a glyf/loca pairing error: {0} is the table whose transformed version was found
     * and {1} is the one that was missing. writeTransformedTables fills it in both directions.
     */
    private static final String transformedTableMismatchMessage = StringHelper.concatAll(new String[]{"Transformed version for '{0}' table was found, but at the same time ",

            "transformed version for  '{1}' table was not found"});

    /// <summary>
    /// Теги таблиц, которые могут храниться в преобразованном виде.
    /// </summary>
    private static final StringIndexMap transformedTableTags = new StringIndexMap("glyf", "loca",
            "hmtx");

    /// <summary>
    /// Читает заголовок шрифта из буфера.
    /// </summary>
    /// <param name="reader">Соединение с буфером компоновки.</param>
    /// <param name="header">Объект <see cref="TableHeader"/>.</param>
    public static void writeTableHeader(BinaryReader reader, TableHeader header) {
        // Fields are read strictly in sequence with no seeking, so the caller must position the
        // reader so that the first UInt32 consumed is the flavor field. Every value comes from the
        // reader and is stored into the header; nothing is written to the reader.
        header.setFlavor(reader.readUInt32());
        header.setLength(reader.readUInt32());
        // The UInt16 table count is widened to an unsigned int, so a raw value such as 0xFFFF
        // becomes 65535 rather than a negative number.
        header.setNumTables(ObjectConverter.toUnsignedInt(reader.readUInt16(), 8));
        header.setReserved(reader.readUInt16());
        header.setTotalSfntSize(reader.readUInt32());
        header.setTotalCompressedSize(reader.readUInt32());
        // Major and minor version words are widened the same way as numTables; they are stored but
        // never checked here.
        header.setMajorVersion(ObjectConverter.toUnsignedInt(reader.readUInt16(), 8));
        header.setMinorVersion(ObjectConverter.toUnsignedInt(reader.readUInt16(), 8));
        // The metadata and private-data offsets and lengths are stored as read; no range check
        // against the buffer size happens at this point.
        header.setMetaOffset(reader.readUInt32());
        header.setMetaLength(reader.readUInt32());
        header.setMetaOrigLength(reader.readUInt32());
        header.setPrivOffset(reader.readUInt32());
        header.setPrivLength(reader.readUInt32());
    }

    /// <summary>
    /// Считывает запись таблицы.
    /// </summary>
    /// <param name="reader">Соединение с потоком, из которого должна быть прочитана запись таблицы.</param>
    /// <returns>Объект <see cref="TableEntry"/>, содержащий информацию о введенной таблице.</returns>
    protected TableEntry readTableEntry(BinaryReader reader) {
        // Builds one directory entry in the order the stream stores it: flags byte, optional
        // 4-byte custom tag, original length, then the transform length only for transformed
        // tables.
        TableEntry entry = new TableEntry();

        // The flags byte carries both the tag index (low 6 bits) and the transform version (top 2
        // bits). Both getTagIndex and hasTransform decode it later.
        entry.setFlags(reader.readByte());

        // The tag must be assigned before hasTransform is called below, because hasTransform
        // treats glyf and loca differently from every other table. Tag index 63 also consumes four
        // extra bytes here, which moves the reader to the length field.
        assignTableTag(reader, entry);

        // Compute size of the current table (in source and transformed font files)
        long originalLength = 0;
        long[] tempValue = {0};
        // readBase128 reports failure through its return value instead of throwing, so the result
        // is turned into a FontException that names the table. The decoded value arrives through
        // the one-element array.
        boolean error = !readBase128(reader, tempValue);
        originalLength = tempValue[0];
        if (error) {
            throw new FontException(StringHelper.format("Original length field is absent for table '{0}'", new Object[]{entry.getTag()}));
        }
        entry.setOriginalLength(originalLength);

        // Only transformed tables carry a second Base128 length. For example, a glyf entry with
        // transform version 0 reads both lengths, while a cmap entry with version 0 reads only the
        // original length.
        if (entry.hasTransform()) {
            long transformLength;
            tempValue[0] = originalLength;
            error = !readBase128(reader, tempValue);
            transformLength = tempValue[0];
            if (error) {
                throw new FontException(StringHelper.format("Transform length field is absent for table '{0}'", new Object[]{entry.getTag()}));
            }
            entry.setTransformLength(transformLength);
        }
        return entry;
    }

    /// <summary>
    /// Преобразует текущую таблицу из коллекции таблиц, подготовленной для формирования шрифта.
    /// В случае с WOFF2, это может быть таблица преобразования.
    /// </summary>
    /// <param name="buffer">Исходный буфер.</param>
    /// <param name="currentTable">Запись таблицы, которая должна быть преобразована.</param>
    /// <param name="currentPosition">Индекс таблицы в коллекции таблиц.</param>
    /// <param name="transformOffset">Текущее смещение в исходном буфере.</param>
    /// <returns>Объект <see cref="FontTableWriter.TableEntry"/>, представляющий восстановленную таблицу.</returns>
    protected FontTableWriter.TableEntry transformTable(byte[] buffer, TableEntry currentTable, int currentPosition,
                                                        int[] transformOffset) {
        // Returns a fresh output entry carrying the tag. For untransformed tables the entry is
        // filled with copied bytes here. For transformed tables it stays empty, and
        // writeTransformedTables fills the glyf and loca data later through the dictionary.
        // transformOffset is a one-element in/out cursor into buffer that always advances past
        // this table's stored bytes.
        FontTableWriter.TableEntry tableEntry = new FontTableWriter.TableEntry();
        tableEntry.tag = currentTable.getTag();
        // The untransformed path copies originalLength bytes straight from the current offset.
        if (!currentTable.hasTransform()) // Нет преобразования для таблицы. Скопируйте ее из SFNT DATA буфера.
        {
            long originalLength = currentTable.getOriginalLength();
            // Rejects a negative length, a negative cursor, or a length that runs past the end of
            // the buffer. The subtraction is done in long so a large length cannot overflow. For
            // example, a buffer of 1000 bytes with offset 900 allows at most 100 bytes.
            if (originalLength < 0 || transformOffset[0] < 0
                    || originalLength > (long) buffer.length - (long) transformOffset[0]) {
                throw new FontException(StringHelper.format(
                        "Original length {0} of table '{1}' exceeds the data available in the buffer",
                        new Object[]{ObjectConverter.boxLong(originalLength), currentTable.getTag()}));
            }
            // The cast to int is only reached after the bounds check, so the length fits within
            // the buffer size.
            tableEntry.data = new byte[(int) originalLength];
            SystemArray.copy(SystemArray.wrap(buffer), transformOffset[0],
                    SystemArray.wrap(tableEntry.data), 0L, ObjectConverter.toLong(currentTable.getOriginalLength(), 10));
            // The output entry's offset field is set to the byte count of the copied data, not to
            // a position; checksum is computed over the same array.
            tableEntry.offset = ObjectConverter.toUnsignedInt(tableEntry.data.length, 9);
            tableEntry.checksum = Checksums.calculate(tableEntry.data);
            // Moves the shared cursor past the copied table so the next directory entry starts
            // where this one ended.
            transformOffset[0] += ObjectConverter.toInt(currentTable.getOriginalLength(), 10);
        } else {
            // transformedTableTags maps glyf, loca and hmtx to indices 0, 1 and 2. Any other
            // transformed tag falls to default and is skipped, though its transform length is
            // still added to the cursor below.
            switch (transformedTableTags.indexOf(currentTable.getTag())) {
                case 0: {
                    // Decodes every glyph at once from the transformed glyf bytes starting at the
                    // current offset. The result is kept in glyfTable for writeTransformedTables,
                    // and tableEntry is passed in but not filled by readGlyphs.
                    glyfTable.glyphs = this.readGlyphs(currentTable, buffer, transformOffset[0], tableEntry);
                    break;
                }
                case 1: {
                    // A transformed loca table must occupy no bytes of its own, because it is
                    // regenerated from the glyph data. Any non-zero transform length is rejected.
                    if (ObjectConverter.toUnsignedInt(currentTable.getTransformLength(), 10) != 0) {
                        throw new FontException(StringHelper.format(
                                "Transformed length for loca table must be zero, but actually this length is {0}",
                                new Object[]{ObjectConverter.boxLong(currentTable.getTransformLength())}));
                    }
                    // Only the directory index is recorded; writeTransformedTables later uses it
                    // to look up the expected loca length in the entry array.
                    glyfTable.locaIndex = currentPosition; // Запомните индекс таблицы loca для последующего создания
                    break;
                }
                case 2: {
                    // Position and offset of a transformed hmtx are recorded, but
                    // writeTransformedTables rejects any font where hmtxIndex was set.
                    glyfTable.hmtxIndex = currentPosition;
                    glyfTable.hmtxOffset = transformOffset[0];
                    break;
                }
                default:
                    break;
            }
            // Transformed tables advance the cursor by their transform length, not their original
            // length. For loca this adds zero, as checked above.
            transformOffset[0] += ObjectConverter.toInt(currentTable.getTransformLength(), 10);
        }
        return tableEntry;
    }

    /// <summary>
    /// Пишет трансформированные таблицы.
    /// </summary>
    /// <param name="destination">Буфер, в котором должны храниться записанные таблицы.</param>
    /// <param name="tableEntries">Массив <see cref="TableEntry"/>, хранящийся информацию о внесенных таблицах.</param>
    /// <param name="_outTables">Словарь выходных таблиц.</param>
    protected void writeTransformedTables(byte[] destination, TableEntry[] tableEntries,
                                          Dictionary<String, FontTableWriter.TableEntry> _outTables) {
        // Runs after every table has gone through transformTable. A non-null glyphs list means a
        // transformed glyf was seen, and it must be paired with a transformed loca; the opposite
        // pairing is checked in the else branch below.
        if (glyfTable.glyphs != null) {
            // locaIndex keeps its initial -1 unless transformTable met a transformed loca, so -1
            // here means glyf was transformed without loca.
            if (glyfTable.locaIndex == -1) {
                throw new FontException(StringHelper.format(transformedTableMismatchMessage, new Object[]{"glyf", "loca"}));
            }

            // indexFormat comes from the transformed glyf header and only 0 (short loca offsets)
            // or 1 (long offsets) can be turned into a loca table.
            if ((0 > ObjectConverter.toUnsignedShort(glyfTable.indexFormat, 8) || ObjectConverter.toUnsignedShort
                    (glyfTable.indexFormat, 8) > 1)
                    ) {
                throw new FontException(StringHelper.format(StringHelper.concatAll(new String[]{"Incorrect index format for font, {0} when acceptable", " " +
                                "values are [0,1]"}),
                        new Object[]{ObjectConverter.boxInt(glyfTable.indexFormat)}));
            }

            // Short loca entries take 2 bytes each and long entries take 4.
            int Mult = ObjectConverter.toUnsignedShort(glyfTable.indexFormat, 8) == 0 ? 2 : 4;
            // loca holds one offset per glyph plus a final end offset. For example, 10 glyphs in
            // format 0 give (10 + 1) * 2 = 22 bytes, which must equal the loca entry's declared
            // original length.
            int loca_length = (glyfTable.glyphs.size() + 1) * Mult;

            // Проверьте соответствие важных длин таблицы loca
            if (loca_length != ObjectConverter.toUnsignedInt(tableEntries[glyfTable.locaIndex].getOriginalLength(), 10)) {
                throw new FontException(StringHelper.format(StringHelper.concatAll(new String[]{
                        "Original length for transformed 'loca' table must be {0}", ", but acual value is {1}"}),
                        new Object[]{ObjectConverter.boxInt(loca_length),
                                ObjectConverter.boxLong(tableEntries[glyfTable.locaIndex].getOriginalLength())}));
            }

            // Two nested try/finally blocks dispose the loca stream before the glyph stream, even
            // when writing or the length checks fail.
            ByteStream glyph_data = new ByteStream();
            try {
                ByteStream loca_data = new ByteStream();
                try {
                    // Writes the glyf bytes and the matching loca offsets together, because each
                    // loca value depends on the sizes of the glyphs written before it.
                    writeGlyphData(glyph_data, loca_data, glyfTable, glyfTable.glyphs.size());
                    // The streams are closed before toArray is called below; the code relies on
                    // ByteStream still returning its contents after close.
                    loca_data.close();
                    glyph_data.close();

                    // код отвечает за создание таблицы
                    FontTableWriter.TableEntry loca_entry = _outTables.get_Item("loca");
                    // Both "glyf" and "loca" must already be present in _outTables, normally
                    // placed there from the entries returned by transformTable. Their data, offset
                    // and checksum are replaced here.
                    FontTableWriter.TableEntry glyf_entry = _outTables.get_Item("glyf");
                    // As in transformTable, offset receives the data length and checksum is
                    // computed over the final bytes.
                    loca_entry.data = loca_data.toArray();
                    loca_entry.offset = ObjectConverter.toUnsignedInt(loca_entry.data.length, 9);
                    loca_entry.checksum = Checksums.calculate(loca_entry.data);
                    glyf_entry.data = glyph_data.toArray();
                    glyf_entry.offset = ObjectConverter.toUnsignedInt(glyf_entry.data.length, 9);
                    glyf_entry.checksum = Checksums.calculate(glyf_entry.data);
                } finally {
                    if (loca_data != null) {
                        loca_data.dispose();
                    }
                }
            } finally {
                if (glyph_data != null) {
                    glyph_data.dispose();
                }
            }
        } else if (glyfTable.locaIndex != -1) {
            // A transformed loca without a transformed glyf cannot be rebuilt, so this is reported
            // as the reverse mismatch.
            throw new FontException(StringHelper.format(transformedTableMismatchMessage, new Object[]{"loca", "glyf"}));
        }

        // Преобразованная версия таблицы hmtx не поддерживается
        if (glyfTable.hmtxIndex != -1) {
            // Any transformed hmtx recorded by transformTable causes this exception, even after
            // glyf and loca were rebuilt successfully.
            throw new FontException(StringHelper.concatAll(new String[]{"'hmtx' table presented in font in transformed version, which is not supported",
                    " by current version of Aspose.Font"}));
        }
    }

    /// <summary>
    /// Читает инструкции для текущего считываемого глифа из потока инструкции.
    /// </summary>
    /// <param name="glyph">Считываемый глиф.</param>
    /// <param name="cursor">Положение курсора для чтения данных.</param>
    protected void readGlyphInstructions(Glyph glyph, GlyphStreams.Cursor cursor) {
        // Длина последовательности записана в формате 255UShort
        int length = read255UShort(new ByteSource() {
            // The instruction length is read as a 255UShort from the cursor. readCursorByte takes
            // bytes from the region at xCoordsOffset and advances the shared xPos, so the read is
            // interleaved with the point-coordinate reads of the same glyph.
            @Override
            public byte readByte() {
                return cursor.readCursorByte();
            }
        });

        // The length is stored even when it is zero. In that case glyph.instructions stays null,
        // which the writers handle by looping on the length rather than on the array.
        glyph.instructionLength = length;
        // Если длина последовательности ноль - инструкций нет
        if (ObjectConverter.toUnsignedShort(length, 8) != 0) {
            // Если инструкция потока пуст, но длина инструкций > 0 - получите исключение
            if (cursor.getReader().isInstructionStreamEmpty()) {
                // A non-zero length with an empty instruction stream means the data is
                // inconsistent, so it fails before any seek into the instruction region.
                throw new FontException("Attempt to read instructions when instruction stream is empty");
            }
            // Иначе прочитать последовательность инструкций для текущего глифа  и перейти к следующей позиции
            glyph.instructions = cursor.getReader().readInstructions(cursor.getCursor(),
                    ObjectConverter.toInt(length, 8));
        }
    }

    /// <summary>
    /// Читает глифы.
    /// </summary>
    /// <param name="currentTable">Табличная запись для чтения.</param>
    /// <param name="data">Буфер чтения.</param>
    /// <param name="offset">Смещение к текущей таблице.</param>
    /// <param name="outTable">Выходная таблица.</param>
    /// <returns>Список <see cref="Glyph"/>.</returns>
    protected ObjectList<Glyph> readGlyphs(TableEntry currentTable, byte[] data,
                                           int offset, FontTableWriter.TableEntry outTable) {
        // Decodes glyphs 0..numGlyphs-1 in order. The one StreamPositions instance is shared by
        // every stream read, so each glyph's reads move the counters that the next glyph starts
        // from.
        Glyph glyph;
        // Подготовьте курсор и потоки
        GlyphStreams glyphsReader = new GlyphStreams(data, offset, ObjectConverter.toInt(currentTable.
                getTransformLength(), 10));
        // All counters start at zero, meaning the start of each sub-stream relative to its
        // computed offset.
        StreamPositions pos = new StreamPositions();

        // The cursor wraps the same reader and positions object, so instruction and 255UShort
        // reads made through it advance the same counters as direct reads.
        GlyphStreams.Cursor cursor = new GlyphStreams.Cursor(glyphsReader, pos);
        ObjectList<Glyph> glyphs = new ObjectList<Glyph>();

        // numGlyphs comes from the transformed glyf header that the GlyphStreams constructor
        // reads.
        int numGlyphs = ObjectConverter.toInt(glyphsReader.getNumGlyphs(), 8);
        for (int curGlyph = 0; curGlyph < numGlyphs; ++curGlyph) {
            // число контуров текущего глифа
            short count = glyphsReader.getContourCount(curGlyph);

            // The sign of the contour count selects the glyph kind: positive means simple,
            // negative means composite, and zero means empty.
            if (count > 0) // Если количество контуров больше 0 - это простой глиф
            {
                // readSimpleGlyph fills endPoints, points, instructions and bounds in place on the
                // new object.
                glyph = new SimpleGlyph(count);
                this.readSimpleGlyph(glyphsReader, pos, cursor, curGlyph, ObjectConverter.castTo(glyph,
                        SimpleGlyph.class));
            } else if (count < 0) // контуров в глифе меньше чем нуль - это сложный глиф
            {
                // Composite glyphs keep their negative contour count, which writeGlyphHeader later
                // writes out unchanged.
                glyph = new CompositeGlyph(count);
                this.readCompositeGlyph(glyphsReader, pos, cursor, curGlyph,
                        ObjectConverter.castTo(glyph, CompositeGlyph.class));
            } else // пустой глиф
            {
                // An empty glyph has no outline, so a set bit for it in the bbox bitmap is treated
                // as corrupt data.
                if (glyphsReader.isBboxFlagSet(curGlyph)) {
                    throw new FontException(StringHelper.format("Incorrect bbox flag for glyph #{0}", new Object[]{ObjectConverter.boxInt(curGlyph)}));
                }

                // Empty glyphs become SimpleGlyph objects with zero contours and no points.
                // writeGlyphData writes zero bytes for them, so their loca offset equals the next
                // glyph's.
                glyph = new SimpleGlyph(count);
            }

            // Each glyph is appended at its index, so list position equals glyph id, which
            // writeGlyphData relies on.
            glyphs.addItem(glyph);
        }

        // The loca index format is copied into the shared state here, after all glyphs are read,
        // because writeTransformedTables validates and uses it.
        glyfTable.indexFormat = glyphsReader.getIndexFormat();
        return glyphs;
    }

    /// <summary>
    /// Читает простой глиф.
    /// </summary>
    /// <param name="glyphsReader">Чтение потоков.</param>
    /// <param name="pos">Позиция потоков.</param>
    /// <param name="cursor">Курсор.</param>
    /// <param name="curGlyph">Текущий глиф.</param>
    /// <param name="glyph">Текущий простой глиф.</param>
    protected void readSimpleGlyph(GlyphStreams glyphsReader, StreamPositions pos,
                                   GlyphStreams.Cursor cursor, int curGlyph, SimpleGlyph glyph) {
        // прочитать концевые точки
        glyph.endPoints = new int[glyph.contourCount];
        // endPoint runs as a total of points across contours. Each contour's point count is read
        // as a 255UShort from the region that readStreamByte reads (the flag position counter),
        // and the stored end point is the last point index of that contour.
        int endPoint = 0;
        for (int i = 0; i < glyph.contourCount; i++) {
            // The anonymous ByteSource lets read255UShort pull one to three bytes, each advancing
            // pos.flagPos.
            int uintValue = read255UShort(new ByteSource() {
                @Override
                public byte readByte() {
                    return cursor.readStreamByte();
                }
            });
            // Adds the contour's point count one step at a time. For example, counts 3 and 4 give
            // endPoints 2 and 6 and a total of 7 points.
            for (int j = 0; j < ObjectConverter.toUnsignedShort(uintValue, 8); j++) {
                // Подсчитать количество точек контура
                ++endPoint;
            }
            // Subtracting one turns the running total into the zero-based index of the contour's
            // last point.
            glyph.endPoints[i] = ObjectConverter.toUnsignedShort(endPoint - 1, 9);
        }

        // теперь мы знаем количество концевых точек, так что мы можем правильно инициализировать
        // массив для точек
        glyph.points = new GlyphPoint[endPoint];

        // читать точки
        for (int i = 0; i < endPoint; i++) {
            // One flag byte per point comes from the region at glyphsOffset via pos.glyphPos.
            // readPointCoordinates then pulls the coordinate bytes that flag calls for.
            byte flags = glyphsReader.readNextGlyphByte(pos);
            this.readPointCoordinates(glyphsReader, pos, glyph, i, flags);
        }

        // Instructions are read only after all points, which keeps the shared counters in the
        // order the streams were produced.
        readGlyphInstructions(glyph, cursor);

        // Compute/read bounding box
        if (!glyphsReader.isBboxFlagSet(curGlyph)) {
            // When the bitmap bit is clear the box is derived from the decoded point deltas;
            // otherwise eight bytes are read from the bbox stream and pos.boundsPos advances.
            glyph.bounds = this.computeBounds(glyph);
        } else {
            glyph.bounds = glyphsReader.readBounds(pos);
        }
    }

    /// <summary>
    /// Читает сложный глиф.
    /// </summary>
    /// <param name="glyphsReader">Чтение потоков.</param>
    /// <param name="position">Позиция потоков.</param>
    /// <param name="cursor">Курсор.</param>
    /// <param name="currentGlyph">Текущий сложный глиф.</param>
    /// <param name="currentGlyphObj">Текущий глиф.</param>
    protected void readCompositeGlyph(GlyphStreams glyphsReader, StreamPositions position,
                                      GlyphStreams.Cursor cursor, int currentGlyph, CompositeGlyph currentGlyphObj) {
        // Reads composite component records until the "more components" bit (32) is clear. Each
        // record's flags word and body come from the region at yCoordsOffset through pos.yPos, and
        // the body is kept as raw bytes without being parsed.
        int flags;
        boolean haveInstructions = false;

        // A do/while is used because every composite glyph has at least one component.
        do {
            // readNextUInt16 advances pos.yPos by 2, so the body read below starts right after the
            // flags.
            flags = glyphsReader.readNextUInt16(position);
            // Starts at 2 for the word that follows the flags in each component record, before the
            // argument and transform bytes are added.
            int length = 2;

            // Bit 1 chooses 4-byte arguments instead of 2-byte ones.
            if ((ObjectConverter.toInt(flags, 8) & ObjectConverter.toInt(1, 8)) != 0) // аргументы занимают 4 байта
            {
                length += 4;
            } else // аргументы занимают 2 байта
            {
                length += 2;
            }

            // Определить длину данных преобразования
            if ((ObjectConverter.toInt(flags, 8) & ObjectConverter.toInt(8, 8)) != 0) // 2 байта
            {
                // Transform size depends on which scale bit is set, checked in priority order: 8
                // adds 2 bytes, else 64 adds 4 bytes, else 128 adds 8 bytes. For example, flags
                // 0x0021 (bits 1 and 32) give 2 + 4 = 6 body bytes and another component follows.
                length += 2;
            } else if ((ObjectConverter.toInt(flags, 8) & ObjectConverter.toInt(64, 8)) != 0) // 4 байта
            {
                length += 4;
            } else if ((ObjectConverter.toInt(flags, 8) & ObjectConverter.toInt(128, 8)) != 0) // 8 байт
            {
                length += 8;
            }

            // A new Component is created for every record and appended in stream order, which
            // writeCompositeGlyph preserves when it writes.
            Component component = new Component();

            component.flags = flags;
            // readYCoords reads the computed number of bytes from the same yPos counter and
            // advances it, so record boundaries depend on the length computed above being exact.
            component.argumentBytes = glyphsReader.readYCoords(position, length);

            currentGlyphObj.components.addItem(component);

            // Запомнить, что у глифа есть инструкции
            if (!haveInstructions && (ObjectConverter.toInt(flags, 8) & ObjectConverter.toInt(256, 8)) != 0) {
                // Bit 256 on any component marks the whole glyph as having instructions, which are
                // read once after the last component.
                haveInstructions = true;
            }

        } while ((ObjectConverter.toInt(flags, 8) & ObjectConverter.toInt(32, 8)) != 0); // флаг следующего компонента

        // При наличии флага инструкций прочитайте инструкции
        if (haveInstructions) {
            // This read uses the x-stream cursor and instruction counters, so it does not disturb
            // the yPos position that the component records moved.
            readGlyphInstructions(currentGlyphObj, cursor);
        }

        // Определить, существует ли ограничительную рамку
        if (!glyphsReader.isBboxFlagSet(currentGlyph)) {
            // Composite glyphs cannot have their box computed from points, so the bbox bitmap bit
            // is required and its absence is an error.
            throw new FontException(StringHelper.format("Incorrect bbox flag for glyph #{0}", new Object[]{ObjectConverter.boxInt(currentGlyph)}));
        }

        // Bounds are read from the bbox stream, advancing pos.boundsPos by 8.
        currentGlyphObj.bounds = glyphsReader.readBounds(position);
    }

    /// <summary>
    /// Читает координаты точек из потока глифов.
    /// </summary>
    /// <param name="glyphsReader">Чтение потоков.</param>
    /// <param name="pos">Позиция потоков.</param>
    /// <param name="glyph">Текущий глиф.</param>
    /// <param name="iter">Итератор.</param>
    /// <param name="flag">Флаг, указывающий на диапазон точки xCoord и yCoord.</param>
    protected void readPointCoordinates(GlyphStreams glyphsReader, StreamPositions pos,
                                        SimpleGlyph glyph, int iter, byte flag) {
        // Младшие 7 бит флага задают способ кодирования смещений по x и y
        short x = 0, y = 0;
        // Bit 7 of the flag clear means the point is on the curve. encodeFlag later stores this as
        // bit 0 of the written flag.
        boolean onCurve = (ObjectConverter.toInt(flag, 6) & 0x80) == 0;
        int mask = 127;
        // The low 7 bits give a code 0..127 that selects how many coordinate bytes to read and how
        // to turn them into a signed x and y delta. Every coordinate byte comes from readXCoords,
        // which advances pos.xPos.
        int code = ObjectConverter.toInt(flag, 6) & ObjectConverter.toInt((byte) mask, 6);

        // The mask keeps code within 0..127 and every such value has a case, so the default branch
        // is not reached. Each case sets only the deltas it encodes; the other stays 0.
        switch (code) {
            // Codes 0..9 move only in y, using one byte: pairs of codes share a base of 0, 256,
            // 512, 768 or 1024, and even codes negate the result. For example, code 3 with byte 10
            // gives y = 256 + 10 = 266, and code 2 with byte 10 gives y = -266.
            case 0: {
                y = ObjectConverter.toShort(-ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 1: {
                y = ObjectConverter.toShort(glyphsReader.readXCoords(pos, 1)[0], 6);
                break;
            }
            case 2: {
                y = ObjectConverter.toShort(-(256 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 3: {
                y = ObjectConverter.toShort(256 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 4: {
                y = ObjectConverter.toShort(-(512 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 5: {
                y = ObjectConverter.toShort(512 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 6: {
                y = ObjectConverter.toShort(-(768 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 7: {
                y = ObjectConverter.toShort(768 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 8: {
                y = ObjectConverter.toShort(-(1024 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 9: {
                y = ObjectConverter.toShort(1024 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
            }
            break;
            // Codes 10..19 mirror codes 0..9 for x only, again in pairs over bases 0, 256, 512,
            // 768 and 1024, with even codes negative.
            case 10: {
                x = ObjectConverter.toShort(-ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 11: {
                x = ObjectConverter.toShort(glyphsReader.readXCoords(pos, 1)[0], 6);
                break;
            }
            case 12: {
                x = ObjectConverter.toShort(-(256 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 13: {
                x = ObjectConverter.toShort(256 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 14: {
                x = ObjectConverter.toShort(-(512 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 15: {
                x = ObjectConverter.toShort(512 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 16: {
                x = ObjectConverter.toShort(-(768 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 17: {
                x = ObjectConverter.toShort(768 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 18: {
                x = ObjectConverter.toShort(-(1024 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 19: {
                x = ObjectConverter.toShort(1024 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            // Codes 20..83 read one byte and split it into a high nibble dx and a low nibble dy.
            // With k = code - 20, x uses base 1 + 16 * (k / 16), y uses base 1 + 16 * ((k / 4) %
            // 4), bit 0 of k makes x positive and bit 1 makes y positive. For example, code 20
            // with byte 0x35 gives dx 3 and dy 5, so x = -4 and y = -6.
            case 20: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(1 + dx), 9);
                y = ObjectConverter.toShort(-(1 + dy), 9);
                break;
            }
            case 21: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(1 + dx, 9);
                y = ObjectConverter.toShort(-(1 + dy), 9);
                break;
            }
            case 22: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(1 + dx), 9);
                y = ObjectConverter.toShort(1 + dy, 9);
                break;
            }
            case 23: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(1 + dx, 9);
                y = ObjectConverter.toShort(1 + dy, 9);
                break;
            }
            case 24: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(1 + dx), 9);
                y = ObjectConverter.toShort(-(17 + dy), 9);
                break;
            }
            case 25: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(1 + dx, 9);
                y = ObjectConverter.toShort(-(17 + dy), 9);
                break;
            }
            case 26: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(1 + dx), 9);
                y = ObjectConverter.toShort(17 + dy, 9);
                break;
            }
            case 27: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(1 + dx, 9);
                y = ObjectConverter.toShort(17 + dy, 9);
                break;
            }
            case 28: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(1 + dx), 9);
                y = ObjectConverter.toShort(-(33 + dy), 9);
                break;
            }
            case 29: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(1 + dx, 9);
                y = ObjectConverter.toShort(-(33 + dy), 9);
                break;
            }
            case 30: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(1 + dx), 9);
                y = ObjectConverter.toShort(33 + dy, 9);
                break;
            }
            case 31: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(1 + dx, 9);
                y = ObjectConverter.toShort(33 + dy, 9);
                break;
            }
            case 32: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(1 + dx), 9);
                y = ObjectConverter.toShort(-(49 + dy), 9);
                break;
            }
            case 33: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(1 + dx, 9);
                y = ObjectConverter.toShort(-(49 + dy), 9);
                break;
            }
            case 34: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(1 + dx), 9);
                y = ObjectConverter.toShort(49 + dy, 9);
                break;
            }
            case 35: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(1 + dx, 9);
                y = ObjectConverter.toShort(49 + dy, 9);
                break;
            }
            case 36: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(17 + dx), 9);
                y = ObjectConverter.toShort(-(1 + dy), 9);
                break;
            }
            case 37: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(17 + dx, 9);
                y = ObjectConverter.toShort(-(1 + dy), 9);
                break;
            }
            case 38: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(17 + dx), 9);
                y = ObjectConverter.toShort(1 + dy, 9);
                break;
            }
            case 39: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(17 + dx, 9);
                y = ObjectConverter.toShort(1 + dy, 9);
                break;
            }
            case 40: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(17 + dx), 9);
                y = ObjectConverter.toShort(-(17 + dy), 9);
                break;
            }
            case 41: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(17 + dx, 9);
                y = ObjectConverter.toShort(-(17 + dy), 9);
                break;
            }
            case 42: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(17 + dx), 9);
                y = ObjectConverter.toShort(17 + dy, 9);
                break;
            }
            case 43: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(17 + dx, 9);
                y = ObjectConverter.toShort(17 + dy, 9);
                break;
            }
            case 44: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(17 + dx), 9);
                y = ObjectConverter.toShort(-(33 + dy), 9);
                break;
            }
            case 45: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(17 + dx, 9);
                y = ObjectConverter.toShort(-(33 + dy), 9);
                break;
            }
            case 46: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(17 + dx), 9);
                y = ObjectConverter.toShort(33 + dy, 9);
                break;
            }
            case 47: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(17 + dx, 9);
                y = ObjectConverter.toShort(33 + dy, 9);
                break;
            }
            case 48: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(17 + dx), 9);
                y = ObjectConverter.toShort(-(49 + dy), 9);
                break;
            }
            case 49: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(17 + dx, 9);
                y = ObjectConverter.toShort(-(49 + dy), 9);
                break;
            }
            case 50: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(17 + dx), 9);
                y = ObjectConverter.toShort(49 + dy, 9);
                break;
            }
            case 51: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(17 + dx, 9);
                y = ObjectConverter.toShort(49 + dy, 9);
                break;
            }
            case 52: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(33 + dx), 9);
                y = ObjectConverter.toShort(-(1 + dy), 9);
                break;
            }
            case 53: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(33 + dx, 9);
                y = ObjectConverter.toShort(-(1 + dy), 9);
                break;
            }
            case 54: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(33 + dx), 9);
                y = ObjectConverter.toShort(1 + dy, 9);
                break;
            }
            case 55: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(33 + dx, 9);
                y = ObjectConverter.toShort(1 + dy, 9);
            }
            break;
            case 56: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(33 + dx), 9);
                y = ObjectConverter.toShort(-(17 + dy), 9);
                break;
            }
            case 57: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(33 + dx, 9);
                y = ObjectConverter.toShort(-(17 + dy), 9);
                break;
            }
            case 58: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(33 + dx), 9);
                y = ObjectConverter.toShort(17 + dy, 9);
                break;
            }
            case 59: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(33 + dx, 9);
                y = ObjectConverter.toShort(17 + dy, 9);
                break;
            }
            case 60: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(33 + dx), 9);
                y = ObjectConverter.toShort(-(33 + dy), 9);
                break;
            }
            case 61: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(33 + dx, 9);
                y = ObjectConverter.toShort(-(33 + dy), 9);
                break;
            }
            case 62: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(33 + dx), 9);
                y = ObjectConverter.toShort(33 + dy, 9);
                break;
            }
            case 63: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(33 + dx, 9);
                y = ObjectConverter.toShort(33 + dy, 9);
                break;
            }
            case 64: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(33 + dx), 9);
                y = ObjectConverter.toShort(-(49 + dy), 9);
                break;
            }
            case 65: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(33 + dx, 9);
                y = ObjectConverter.toShort(-(49 + dy), 9);
                break;
            }
            case 66: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(33 + dx), 9);
                y = ObjectConverter.toShort(49 + dy, 9);
                break;
            }
            case 67: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(33 + dx, 9);
                y = ObjectConverter.toShort(49 + dy, 9);
                break;
            }
            case 68: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(49 + dx), 9);
                y = ObjectConverter.toShort(-(1 + dy), 9);
                break;
            }
            case 69: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(49 + dx, 9);
                y = ObjectConverter.toShort(-(1 + dy), 9);
                break;
            }
            case 70: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(49 + dx), 9);
                y = ObjectConverter.toShort(1 + dy, 9);
                break;
            }
            case 71: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(49 + dx, 9);
                y = ObjectConverter.toShort(1 + dy, 9);
                break;
            }
            case 72: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(49 + dx), 9);
                y = ObjectConverter.toShort(-(17 + dy), 9);
                break;
            }
            case 73: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(49 + dx, 9);
                y = ObjectConverter.toShort(-(17 + dy), 9);
                break;
            }
            case 74: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(49 + dx), 9);
                y = ObjectConverter.toShort(17 + dy, 9);
                break;
            }
            case 75: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(49 + dx, 9);
                y = ObjectConverter.toShort(17 + dy, 9);
                break;
            }
            case 76: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(49 + dx), 9);
                y = ObjectConverter.toShort(-(33 + dy), 9);
                break;
            }
            case 77: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(49 + dx, 9);
                y = ObjectConverter.toShort(-(33 + dy), 9);
                break;
            }
            case 78: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(49 + dx), 9);
                y = ObjectConverter.toShort(33 + dy, 9);
                break;
            }
            case 79: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(49 + dx, 9);
                y = ObjectConverter.toShort(33 + dy, 9);
                break;
            }
            case 80: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(49 + dx), 9);
                y = ObjectConverter.toShort(-(49 + dy), 9);
                break;
            }
            case 81: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(49 + dx, 9);
                y = ObjectConverter.toShort(-(49 + dy), 9);
                break;
            }
            case 82: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(-(49 + dx), 9);
                y = ObjectConverter.toShort(49 + dy, 9);
                break;
            }
            case 83: {
                byte byte0 = glyphsReader.readXCoords(pos, 1)[0];
                int dx = ((ObjectConverter.toInt(byte0, 6) & 0xf0) >> 4);
                int dy = (ObjectConverter.toInt(byte0, 6) & 0x0f);
                x = ObjectConverter.toShort(49 + dx, 9);
                y = ObjectConverter.toShort(49 + dy, 9);
                break;
            }
            // Codes 84..119 read one byte for x and then one for y. With k = code - 84, x uses
            // base 1 + 256 * (k / 12), y uses base 1 + 256 * ((k / 4) % 3), with the same sign
            // bits as the nibble codes. For example, code 99 with bytes 5 and 7 gives x = 257 + 5
            // = 262 and y = 1 + 7 = 8.
            case 84: {
                x = ObjectConverter.toShort(-(1 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                y = ObjectConverter.toShort(-(1 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 85: {
                x = ObjectConverter.toShort(1 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                y = ObjectConverter.toShort(-(1 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 86: {
                x = ObjectConverter.toShort(-(1 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                y = ObjectConverter.toShort(1 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 87: {
                x = ObjectConverter.toShort(1 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                y = ObjectConverter.toShort(1 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 88: {
                x = ObjectConverter.toShort(-(1 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                y = ObjectConverter.toShort(-(257 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 89: {
                x = ObjectConverter.toShort(1 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                y = ObjectConverter.toShort(-(257 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 90: {
                x = ObjectConverter.toShort(-(1 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                y = ObjectConverter.toShort(257 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 91: {
                x = ObjectConverter.toShort(1 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                y = ObjectConverter.toShort(257 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 92: {
                x = ObjectConverter.toShort(-(1 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                y = ObjectConverter.toShort(-(513 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 93: {
                x = ObjectConverter.toShort(1 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                y = ObjectConverter.toShort(-(513 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 94: {
                x = ObjectConverter.toShort(-(1 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                y = ObjectConverter.toShort(513 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 95: {
                x = ObjectConverter.toShort(1 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                y = ObjectConverter.toShort(513 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 96: {
                x = ObjectConverter.toShort(-(257 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                y = ObjectConverter.toShort(-(1 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 97: {
                x = ObjectConverter.toShort(257 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                y = ObjectConverter.toShort(-(1 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 98: {
                x = ObjectConverter.toShort(-(257 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                y = ObjectConverter.toShort(1 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 99: {
                x = ObjectConverter.toShort(257 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                y = ObjectConverter.toShort(1 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 100: {
                x = ObjectConverter.toShort(-(257 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                y = ObjectConverter.toShort(-(257 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 101: {
                x = ObjectConverter.toShort(257 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                y = ObjectConverter.toShort(-(257 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 102: {
                x = ObjectConverter.toShort(-(257 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                y = ObjectConverter.toShort(257 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 103: {
                x = ObjectConverter.toShort(257 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                y = ObjectConverter.toShort(257 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 104: {
                x = ObjectConverter.toShort(-(257 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                y = ObjectConverter.toShort(-(513 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 105: {
                x = ObjectConverter.toShort(257 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                y = ObjectConverter.toShort(-(513 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 106: {
                x = ObjectConverter.toShort(-(257 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                y = ObjectConverter.toShort(513 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 107: {
                x = ObjectConverter.toShort(257 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                y = ObjectConverter.toShort(513 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 108: {
                x = ObjectConverter.toShort(-(513 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                y = ObjectConverter.toShort(-(1 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 109: {
                x = ObjectConverter.toShort(513 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                y = ObjectConverter.toShort(-(1 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 110: {
                x = ObjectConverter.toShort(-(513 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                y = ObjectConverter.toShort(1 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 111: {
                x = ObjectConverter.toShort(513 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                y = ObjectConverter.toShort(1 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 112: {
                x = ObjectConverter.toShort(-(513 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                y = ObjectConverter.toShort(-(257 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 113: {
                x = ObjectConverter.toShort(513 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                y = ObjectConverter.toShort(-(257 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 114: {
                x = ObjectConverter.toShort(-(513 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                y = ObjectConverter.toShort(257 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 115: {
                x = ObjectConverter.toShort(513 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                y = ObjectConverter.toShort(257 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 116: {
                x = ObjectConverter.toShort(-(513 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                y = ObjectConverter.toShort(-(513 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 117: {
                x = ObjectConverter.toShort(513 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                y = ObjectConverter.toShort(-(513 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                break;
            }
            case 118: {
                x = ObjectConverter.toShort(-(513 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6)), 9);
                y = ObjectConverter.toShort(513 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            case 119: {
                x = ObjectConverter.toShort(513 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                y = ObjectConverter.toShort(513 + ObjectConverter.toInt(glyphsReader.readXCoords(pos, 1)[0], 6), 9);
                break;
            }
            // Codes 120..123 read three bytes holding two 12-bit magnitudes; bit 0 of (code - 120)
            // makes x positive and bit 1 makes y positive.
            case 120: {
                byte[] bytes = glyphsReader.readXCoords(pos, 3);
                int a = ObjectConverter.toInt(bytes [0], 6) << 8;
                // Because & binds tighter than |, this is (byte0 << 8 | (byte1 & 0xf0)) >> 4, the
                // top 12 bits. For example, bytes 0x12, 0x34, 0x56 give dx = 0x123 = 291.
                int dx = (a | ObjectConverter.toInt(bytes [1], 6) & 0xf0) >> 4;
                // The low nibble of the middle byte becomes the high bits of dy. With the same
                // example bytes, dy = 0x456 = 1110.
                int dy = ((ObjectConverter.toInt(bytes [1], 6) & 0xf) << 8) + ObjectConverter.toInt(bytes [2], 6);

                x = ObjectConverter.toShort(-(dx), 9);
                y = ObjectConverter.toShort(-(dy), 9);
                break;
            }
            case 121: {
                byte[] bytes = glyphsReader.readXCoords(pos, 3);
                int a = ObjectConverter.toInt(bytes [0], 6) << 8;
                int dx = (a | ObjectConverter.toInt(bytes [1], 6) & 0xf0) >> 4;
                int dy = ((ObjectConverter.toInt(bytes [1], 6) & 0xf) << 8) + ObjectConverter.toInt(bytes [2], 6);
                x = ObjectConverter.toShort(dx, 9);
                y = ObjectConverter.toShort(-(dy), 9);
                break;
            }
            case 122: {
                byte[] bytes = glyphsReader.readXCoords(pos, 3);
                int a = ObjectConverter.toInt(bytes [0], 6) << 8;
                int dx = (a | ObjectConverter.toInt(bytes [1], 6) & 0xf0) >> 4;
                int dy = ((ObjectConverter.toInt(bytes [1], 6) & 0xf) << 8) + ObjectConverter.toInt(bytes [2], 6);
                x = ObjectConverter.toShort(-dx, 9);
                y = ObjectConverter.toShort(dy, 9);
                break;
            }
            case 123: {
                byte[] bytes = glyphsReader.readXCoords(pos, 3);
                int a = ObjectConverter.toInt(bytes [0], 6) << 8;
                int dx = (a | ObjectConverter.toInt(bytes [1], 6) & 0xf0) >> 4;
                int dy = ((ObjectConverter.toInt(bytes [1], 6) & 0xf) << 8) + ObjectConverter.toInt(bytes [2], 6);
                x = ObjectConverter.toShort(dx, 9);
                y = ObjectConverter.toShort(dy, 9);
                break;
            }
            // Codes 124..127 read four bytes as two big-endian 16-bit magnitudes, x first, with
            // the same sign bits as codes 120..123 counted from 124.
            case 124: {
                byte[] bytes = glyphsReader.readXCoords(pos, 4);
                int a = ObjectConverter.toInt(bytes [0], 6) << 8;
                int dx = ((a | ObjectConverter.toInt(bytes [1], 6)));
                a = ObjectConverter.toInt(bytes [2], 6) << 8;
                int dy = (a | ObjectConverter.toInt(bytes [3], 6));
                x = ObjectConverter.toShort(-(dx), 9);
                y = ObjectConverter.toShort(-(dy), 9);
                break;
            }
            case 125: {
                byte[] bytes = glyphsReader.readXCoords(pos, 4);
                int a = ObjectConverter.toInt(bytes [0], 6) << 8;
                int dx = ((a | ObjectConverter.toInt(bytes [1], 6)));
                a = ObjectConverter.toInt(bytes [2], 6) << 8;
                int dy = (a | ObjectConverter.toInt(bytes [3], 6));
                x = ObjectConverter.toShort(dx, 9);
                y = ObjectConverter.toShort(-(dy), 9);
                break;
            }
            case 126: {
                byte[] bytes = glyphsReader.readXCoords(pos, 4);
                int a = ObjectConverter.toInt(bytes [0], 6) << 8;
                int dx = ((a | ObjectConverter.toInt(bytes [1], 6)));
                a = ObjectConverter.toInt(bytes [2], 6) << 8;
                int dy = (a | ObjectConverter.toInt(bytes [3], 6));
                x = ObjectConverter.toShort(-(dx), 9);
                y = ObjectConverter.toShort(dy, 9);
                break;
            }
            case 127: {
                byte[] bytes = glyphsReader.readXCoords(pos, 4);
                int a = ObjectConverter.toInt(bytes [0], 6) << 8;
                int dx = ((a | ObjectConverter.toInt(bytes [1], 6)));
                a = ObjectConverter.toInt(bytes [2], 6) << 8;
                int dy = (a | ObjectConverter.toInt(bytes [3], 6));
                x = ObjectConverter.toShort(dx, 9);
                y = ObjectConverter.toShort(dy, 9);
                break;
            }
            // Unreachable for masked codes; it would leave both deltas at 0.
            default:
                break;
        }
        // Points are stored as deltas relative to the previous point; computeBounds and
        // writeSimpleGlyph both rely on that.
        glyph.points[iter] = new GlyphPoint(x, y, onCurve);
    }

    /// <summary>
    /// Рассчитывает ограничительную рамку для простого глифа.
    /// </summary>
    /// <param name="glyph">Простой глиф.</param>
    /// <returns>Ограничительная рамка для глифа.</returns>
    protected BoundingBox computeBounds(SimpleGlyph glyph) {
        // Builds the box by walking the delta chain from the origin, so each point's absolute
        // position is the sum of all deltas up to it. Sums are kept in short, so they wrap past
        // the 16-bit range.
        short xMin, xMax, yMin, yMax, curX, curY;

        // Starting from the extreme values means the first point sets all four bounds. A glyph
        // with no points returns xMin = yMin = 32767 and xMax = yMax = -32768 unchanged.
        xMin = yMin = Short.MAX_VALUE;
        xMax = yMax = Short.MIN_VALUE;
        curX = curY = 0;

        // For example, deltas (10, 0), (5, 20) and (-30, -5) give positions (10, 0), (15, 20) and
        // (-15, 15), so the box is x -15..15 and y 0..20.
        for (GlyphPoint p : glyph.points) {
            // Обновите текущее положение для курсора
            curX += p.xDelta;
            // The compound assignments narrow back to short implicitly, which is why the shorts
            // need no cast here.
            curY += p.yDelta;

            // сравнить с границами
            if (curX < xMin) {
                xMin = curX;
            }

            if (curX > xMax) {
                xMax = curX;
            }

            if (curY < yMin) {
                yMin = curY;
            }

            if (curY > yMax) {
                yMax = curY;
            }
        }

        // The constructor takes xMin, yMin, xMax, yMax in that order, which differs from the field
        // declaration order of BoundingBox.
        return new BoundingBox(xMin, yMin, xMax, yMax);
    }

    /// <summary>
    /// Сохраняет данные глифа.
    /// </summary>
    /// <param name="glyfData">Поток для данных таблицы glyf.</param>
    /// <param name="locaData">Поток для данных таблицы loca.</param>
    /// <param name="glyfTable">Объект таблицы с <see cref="Glyph"/>.</param>
    /// <param name="numGlyphs">Количество глифов.</param>
    protected void writeGlyphData(Stream glyfData, Stream locaData, GlyfTable glyfTable, int numGlyphs) {
        // glyphOffset is the start of the current glyph in the glyf output and bytesWritten is the
        // size of the glyph written just before it, so each loop pass first moves the offset past
        // the previous glyph.
        int glyphOffset = 0;
        int bytesWritten = 0;

        // The BinaryWriter instances are disposed in finally blocks, innermost first; the false
        // argument is passed to both writers and its effect lies inside BinaryWriter.
        BinaryWriter glyfWriter = new BinaryWriter(glyfData, false);
        try {
            BinaryWriter locaWriter = new BinaryWriter(locaData, false);
            try {
                // One loca entry is written per glyph, holding that glyph's start offset, and one
                // more after the loop holding the end of the last glyph. For example, glyph sizes
                // 12, 0 and 20 give loca values 0, 12, 12 and 32.
                for (int i = 0; i < numGlyphs; i++) {
                    Glyph glyph = glyfTable.glyphs.get_Item(i);
                    // On the first pass bytesWritten is still 0, so glyph 0 starts at offset 0.
                    glyphOffset += bytesWritten;

                    if (ObjectConverter.isInstanceOf(glyph, SimpleGlyph.class)) //Простой глиф
                    {
                        // Empty glyphs write nothing, so the next glyph's loca value repeats this
                        // one's, which marks the glyph as empty.
                        if (glyph.contourCount == 0) {
                            bytesWritten = 0;
                        } else {
                            bytesWritten = this.writeSimpleGlyph(glyfWriter, ObjectConverter.castTo(glyph,
                                    SimpleGlyph.class));
                        }
                    } else {
                        // Any glyph that is not a SimpleGlyph is cast to CompositeGlyph;
                        // readGlyphs only ever creates these two kinds.
                        bytesWritten = this.writeCompositeGlyph(glyfWriter, ObjectConverter.castTo(glyph,
                                CompositeGlyph.class));
                    }

                    // The start offset is written after the glyph itself, but the value is the
                    // position before it was written, so the order of writes does not change the
                    // result.
                    writeLocaOffset(locaWriter, glyfTable.indexFormat, ObjectConverter.toUnsignedInt(
                            glyphOffset,
                            9));
                }

                // В конце сделайте еще одну запись
                writeLocaOffset(locaWriter, glyfTable.indexFormat,
                        ObjectConverter.toUnsignedInt(glyphOffset + bytesWritten, 9));
            } finally {
                if (locaWriter != null) {
                    locaWriter.dispose();
                }
            }
        } finally {
            if (glyfWriter != null) {
                glyfWriter.dispose();
            }
        }
    }

    /// <summary>
    /// Записывает простой глиф в буфер.
    /// </summary>
    /// <param name="writer">Писатель.</param>
    /// <param name="glyph">Простой глиф для записи.</param>
    /// <returns>Количество записанных байтов.</returns>
    protected int writeSimpleGlyph(BinaryWriter writer, SimpleGlyph glyph) {
        // Writes a simple glyph in glyf layout: header, contour end indices, instruction length
        // and bytes, one flag byte per point, all x deltas, then all y deltas, padded to an even
        // size. For example, one contour with 3 points and no instructions is 10 + 2 + 2 + 3 + 6 +
        // 6 = 29 bytes, padded to 30.
        int bytesWritten = 0;
        // Пишите ограничительной рамки глифа
        bytesWritten += this.writeGlyphHeader(writer, glyph);

        // Записывайте данные таблицы Simple Glyph.
        // Запишите индексы концевых точек контуров
        for (int i = 0; i < glyph.contourCount; i++) {
            // Each UInt16 write returns the number of bytes it wrote, and that sum is what the
            // loca offsets are built from.
            bytesWritten += writer.writeUInt16(glyph.endPoints [i]);
        }

        // Записывайте длину инструкции
        int instrLength = ObjectConverter.toInt(glyph.instructionLength, 8);
        // The stored instruction length is written even when it is zero, since a simple glyph
        // always carries the length field.
        bytesWritten += writer.writeUInt16(ObjectConverter.toUnsignedShort(instrLength, 9));
        // Loops on the stored length, not on the array, so a null instructions array is never
        // touched when the length is zero.
        for (int i = 0; i < instrLength; i++) {
            writer.writeByteDirect(glyph.instructions [i]);
            ++bytesWritten;
        }

        // Пишите флаги точек
        for (GlyphPoint p : glyph.points) {
            // encodeFlag sets only the on-curve bit, so every coordinate is written below as a
            // full signed 16-bit delta.
            writer.writeByteDirect(this.encodeFlag(p));
            ++bytesWritten;
        }

        // Пишите координаты точек (x-координаты, а затем y-координаты)
        for (GlyphPoint p : glyph.points) {
            // All x deltas are written before any y delta, matching the flag-per-point layout
            // above.
            bytesWritten += writer.writeInt16(p.xDelta);
        }

        for (GlyphPoint p : glyph.points) {
            bytesWritten += writer.writeInt16(p.yDelta);
        }

        // Pad размер таблицы до границы 2-байтового слова
        if (bytesWritten % 2 != 0) {
            // One zero byte keeps each glyph an even length, so short-format loca offsets, stored
            // divided by 2, stay exact.
            byte zero = 0;
            writer.writeByteDirect(zero);
            ++bytesWritten;
        }

        // The returned count includes the padding byte, so writeGlyphData places the next glyph
        // after it.
        return bytesWritten;
    }

    /// <summary>
    /// Записывает сложный глиф.
    /// </summary>
    /// <param name="writer">Писатель.</param>
    /// <param name="glyph">Глиф для записи.</param>
    /// <returns>Количество записанных байтов.</returns>
    protected int writeCompositeGlyph(BinaryWriter writer, CompositeGlyph glyph) {
        // Writes the header, then each component's flags word followed by its raw body bytes as
        // read, then instructions when present, padded to an even size.
        int bytesWritten = 0;

        // Пишите ограничительной рамки глифа
        bytesWritten += writeGlyphHeader(writer, glyph);

        // Записывайте данные таблицы Composite Glyph. Записывайте компоненты, информацию
        for (Component comp : glyph.components) {
            // Flags are written as read, so the "more components" and "have instructions" bits
            // still match the components and instructions written here.
            bytesWritten += writer.writeUInt16(comp.flags);
            writer.writeBytes(comp.argumentBytes);
            bytesWritten += comp.argumentBytes.length;
        }

        // Unlike simple glyphs, the length word is written only when the length is non-zero; in
        // that case readGlyphInstructions has filled the instructions array.
        if (ObjectConverter.toUnsignedShort(glyph.instructionLength, 8) != 0) {
            // Write length of instruction
            bytesWritten += writer.writeUInt16(ObjectConverter.toUnsignedShort(glyph.instructionLength, 8));

            // Запишите последовательность инструкций для текущего глифа
            for (byte b : glyph.instructions) {
                writer.writeByteDirect(b);
                ++bytesWritten;
            }
        }

        // Pad размер таблицы до границы 2-байтового слова
        if (bytesWritten % 2 != 0) {
            // Same even-length padding as for simple glyphs, for the same loca reason.
            byte padding = 0;
            writer.writeByteDirect(padding);
            ++bytesWritten;
        }

        return bytesWritten;
    }

    /// <summary>
    /// Пишет header глифа.
    /// </summary>
    /// <param name="writer">Писатель.</param>
    /// <param name="glyph">Глиф, который должен быть записан.</param>
    /// <returns>Байты записаны.</returns>
    protected int writeGlyphHeader(BinaryWriter writer, Glyph glyph) {
        // Writes the five signed 16-bit header fields: contour count (negative for composites),
        // then xMin, yMin, xMax, yMax.
        int bytesWritten = 0;

        // Each writeInt16 return value is added, so callers get the header size (10 bytes when
        // each call reports 2) to count into the glyph length.
        bytesWritten += writer.writeInt16(glyph.contourCount);
        bytesWritten += writer.writeInt16(glyph.bounds.xMin());
        bytesWritten += writer.writeInt16(glyph.bounds.yMin());
        bytesWritten += writer.writeInt16(glyph.bounds.xMax());
        bytesWritten += writer.writeInt16(glyph.bounds.yMax());

        return bytesWritten;
    }

    /// <summary>
    /// Кодирует типы точек в байты флага.
    /// </summary>
    /// <param name="p">Точка glyph, которая должна быть закодирована.</param>
    /// <returns>Байт флага точки.</returns>
    protected byte encodeFlag(GlyphPoint p) {
        // Only bit 0 is ever set, from onCurve; all other flag bits stay clear regardless of the
        // delta sizes.
        int flags = p.onCurve ? 1 : 0;
        return ObjectConverter.toUnsignedByte(flags, 9);
    }

    /// <summary>
    /// Записывает смещение в таблицу loca.
    /// </summary>
    /// <param name="locaWriter">Писатель потока таблицы loca.</param>
    /// <param name="indexFormat">Формат индекса: 0 - короткие смещения, иначе - длинные.</param>
    /// <param name="offset">Значение смещения для записи.</param>
    protected void writeLocaOffset(BinaryWriter locaWriter, int indexFormat, long offset) {
        // Format 0 stores half the byte offset in 16 bits, which is exact because every glyph is
        // padded to an even length. For example, offset 32 is written as 16.
        if (ObjectConverter.toUnsignedShort(indexFormat, 8) == 0) {
            locaWriter.writeUInt16(ObjectConverter.toUnsignedShort(ObjectConverter.toUnsignedInt(ObjectConverter.toUnsignedInt(offset,
                    10) / 2L, 10), 10));
        } else {
            // Format 1 stores the full offset in 32 bits.
            locaWriter.writeUInt32Masked(offset);
        }
    }

    /// <summary>
    /// Возвращает остаточную длину для чтения.
    /// </summary>
    /// <param name="reader">Чтение, из которого должна быть прочитана таблица.</param>
    /// <returns>Остаточная длина чтения.</returns>
    protected long remainingLength(BinaryReader reader) {
        // Returns how many bytes remain between the reader's position and its end, as a long.
        return reader.getLength() - reader.getPosition();
    }

    /// <summary>
    /// Читает 32 бита, закодированные в формат Base 128, и возвращает true при успешном чтении.
    /// Прочитанное значение помещается в первый элемент массива.
    /// </summary>
    /// <param name="reader">Чтение считывателя.</param>
    /// <param name="value">Массив, в первый элемент которого записывается значение.</param>
    /// <returns>true, если значение прочитано успешно.</returns>
    protected boolean readBase128(BinaryReader reader, long[] value) {
        // Decodes an unsigned value stored 7 bits per byte, most significant group first, where a
        // set high bit means another byte follows. For example, bytes 0x81 0x00 give 1, then 1 <<
        // 7 | 0 = 128. Returns false instead of throwing for bad input, leaving value[0] at 0.
        long res = 0;

        // Clearing the output first means every failure path leaves 0 in value[0], whatever the
        // caller put there.
        value[0] = 0;
        // At most five bytes are read, enough for 35 bits, and the overflow check below limits the
        // value to 32.
        for (int i = 0; i < 5; ++i) {
            // readByteChecked is used for each byte, so running out of data is reported by the
            // reader, not by a false return.
            byte byteValue = reader.readByteChecked();

            // Ведущий байт 0x80 недопустим
            if (i == 0 && ObjectConverter.toInt(byteValue, 6) == 128) {
                // A first byte of exactly 0x80 would only add a leading zero group, so it is
                // rejected.
                return false;
            }

            // Значение не должно выйти за 32 бита
            if (ObjectConverter.toUnsignedInt(ObjectConverter.toUnsignedInt(res, 10) & 0xfe000000L, 10) != 0) {
                // If any of the top 7 bits is already set, shifting by 7 would push bits past 32,
                // so the value is rejected before the shift.
                return false;
            }

            // Shifts the value so far left by 7 and ORs in the low 7 bits of the current byte.
            res = ObjectConverter.toUnsignedInt(ObjectConverter.toUnsignedInt(ObjectConverter.toUnsignedInt(ObjectConverter.toUnsignedInt(
                    ObjectConverter.toUnsignedInt(res, 10) << 7, 10), 10), 10)
                    | ObjectConverter.toUnsignedInt(ObjectConverter.toUnsignedInt(ObjectConverter.toInt(byteValue, 6) & 0x7f, 9), 10), 10);

            // A clear high bit ends the value and it is published through the array.
            if ((ObjectConverter.toInt(byteValue, 6) & 0x80) == 0) {
                // Only a complete, in-range value is stored into value[0].
                value[0] = res;
                return true;
            }
        }

        // Значение не уместилось в 5 байт
        return false;
    }

    /**
     * Читает 255UShort из буфера.
     *
     * @param source Источник байт, в котором хранятся данные.
     * @return Читает значение.
     */
    protected int read255UShort(ByteSource source) {
        // Decodes a 255UShort: a first byte of 253 is followed by a big-endian 16-bit value, 255
        // means the next byte plus 253, 254 means the next byte plus 506, and any other byte is
        // the value itself. For example, 255 then 10 gives 263, 254 then 10 gives 516, and 200
        // gives 200.
        int value;
        // code and wordCode both hold 253; code selects the two-byte form and wordCode is the
        // offset added in the one-extra-byte forms.
        int code = 253;
        int oneMoreByteCode1 = 254;
        int oneMoreByteCode2 = 255;
        int wordCode = 253;

        // Each call to source.readByte advances whatever counter the caller's ByteSource uses, so
        // one to three bytes are consumed depending on the first.
        byte code8 = source.readByte();
        byte second, third;
        // The first byte is compared as a signed int against unsigned values, so it equals them
        // only if ObjectConverter.toInt returns it unsigned.
        if (ObjectConverter.toInt(code8, 6) == ObjectConverter.toUnsignedShort(code, 8)) {
            second = source.readByte();
            // старший байт значения
            int b1 = ObjectConverter.toUnsignedShort(ObjectConverter.toInt(ObjectConverter.toUnsignedShort(ObjectConverter.toUnsignedShort(ObjectConverter.
                    toUnsignedShort(second, 6), 8) << 8, 9), 8) & 0xff00, 9);

            // The second byte is the high byte and the third the low byte. For example, 253, 0x01,
            // 0x02 gives 0x0102 = 258.
            third = source.readByte();
            // младший байт значения
            int b2 = ObjectConverter.toUnsignedShort(third, 6);

            // Combines the masked high and low bytes into one 16-bit value.
            value = ObjectConverter.toUnsignedShort(ObjectConverter.toInt(b1, 8) | ObjectConverter.toInt(
                    ObjectConverter.toUnsignedShort(ObjectConverter.toInt(b2, 8) & 0x00FF, 9), 8), 9);
        } else if (ObjectConverter.toInt(code8, 6) == ObjectConverter.toUnsignedShort(oneMoreByteCode2, 8)) {
            // Code 255 adds a single 253 to the following byte, so results fall in 253..508.
            byte next = source.readByte();
            int result = ObjectConverter.toUnsignedShort(next, 6);
            // For example, a following byte of 10 gives 10 + 253 = 263.
            value = ObjectConverter.toUnsignedShort(ObjectConverter.toInt(result, 8) + ObjectConverter.
                    toInt(wordCode, 8), 9);
        } else if (ObjectConverter.toInt(code8, 6) == ObjectConverter.toUnsignedShort(oneMoreByteCode1, 8)) {
            byte next = source.readByte();
            int result = ObjectConverter.toUnsignedShort(next, 6);
            // Code 254 adds 2 * 253 = 506 to the following byte, so results fall in 506..761.
            value = ObjectConverter.toUnsignedShort(ObjectConverter.toInt(result, 8) + ObjectConverter.
                    toInt(wordCode, 8) * 2, 9);
        } else {
            // Any byte other than 253, 254 or 255 is the value itself, 0..252.
            value = ObjectConverter.toUnsignedShort(code8, 6);
        }
        return value;
    }

    /// <summary>
    /// Назначает табличный тег для записи таблицы.
    /// </summary>
    /// <param name="reader">Чтение считывателя, in, из которого должен быть взят тег.</param>
    /// <param name="entry">Записи для изменения тега.</param>
    protected void assignTableTag(BinaryReader reader, TableEntry entry) {
        // Назначьте табличные теги. Тег может быть двух разных видов:
        // Стандартные и специальные (или соответственно индекс в массиве и значение
        // в следующих 4 байтах).
        switch ((int) (entry.getTagIndex())) {
            // Tag indices 0..62 map to fixed four-character tags, including the trailing spaces in
            // "cvt ", "CFF " and "SVG ". Index 10 gives "glyf" and 11 gives "loca", the two tags
            // hasTransform treats specially.
            case 0:
                entry.setTag("cmap");
                break;
            case 1:
                entry.setTag("head");
                break;
            case 2:
                entry.setTag("hhea");
                break;
            case 3:
                entry.setTag("hmtx");
                break;
            case 4:
                entry.setTag("maxp");
                break;
            case 5:
                entry.setTag("name");
                break;
            case 6:
                entry.setTag("OS/2");
                break;
            case 7:
                entry.setTag("post");
                break;
            case 8:
                entry.setTag("cvt ");
                break;
            case 9:
                entry.setTag("fpgm");
                break;
            case 10:
                entry.setTag("glyf");
                break;
            case 11:
                entry.setTag("loca");
                break;
            case 12:
                entry.setTag("prep");
                break;
            case 13:
                entry.setTag("CFF ");
                break;
            case 14:
                entry.setTag("VORG");
                break;
            case 15:
                entry.setTag("EBDT");
                break;
            case 16:
                entry.setTag("EBLC");
                break;
            case 17:
                entry.setTag("gasp");
                break;
            case 18:
                entry.setTag("hdmx");
                break;
            case 19:
                entry.setTag("kern");
                break;
            case 20:
                entry.setTag("LTSH");
                break;
            case 21:
                entry.setTag("PCLT");
                break;
            case 22:
                entry.setTag("VDMX");
                break;
            case 23:
                entry.setTag("vhea");
                break;
            case 24:
                entry.setTag("vmtx");
                break;
            case 25:
                entry.setTag("BASE");
                break;
            case 26:
                entry.setTag("GDEF");
                break;
            case 27:
                entry.setTag("GPOS");
                break;
            case 28:
                entry.setTag("GSUB");
                break;
            case 29:
                entry.setTag("EBSC");
                break;
            case 30:
                entry.setTag("JSTF");
                break;
            case 31:
                entry.setTag("MATH");
                break;
            case 32:
                entry.setTag("CBDT");
                break;
            case 33:
                entry.setTag("CBLC");
                break;
            case 34:
                entry.setTag("COLR");
                break;
            case 35:
                entry.setTag("CPAL");
                break;
            case 36:
                entry.setTag("SVG ");
                break;
            case 37:
                entry.setTag("sbix");
                break;
            case 38:
                entry.setTag("acnt");
                break;
            case 39:
                entry.setTag("avar");
                break;
            case 40:
                entry.setTag("bdat");
                break;
            case 41:
                entry.setTag("bloc");
                break;
            case 42:
                entry.setTag("bsln");
                break;
            case 43:
                entry.setTag("cvar");
                break;
            case 44:
                entry.setTag("fdsc");
                break;
            case 45:
                entry.setTag("feat");
                break;
            case 46:
                entry.setTag("fmtx");
                break;
            case 47:
                entry.setTag("fvar");
                break;
            case 48:
                entry.setTag("gvar");
                break;
            case 49:
                entry.setTag("hsty");
                break;
            case 50:
                entry.setTag("just");
                break;
            case 51:
                entry.setTag("lcar");
                break;
            case 52:
                entry.setTag("mort");
                break;
            case 53:
                entry.setTag("morx");
                break;
            case 54:
                entry.setTag("opbd");
                break;
            case 55:
                entry.setTag("prop");
                break;
            case 56:
                entry.setTag("trak");
                break;
            case 57:
                entry.setTag("Zapf");
                break;
            case 58:
                entry.setTag("Silf");
                break;
            case 59:
                entry.setTag("Glat");
                break;
            case 60:
                entry.setTag("Gloc");
                break;
            case 61:
                entry.setTag("Feat");
                break;
            case 62:
                entry.setTag("Sill");
                break;
            // Index 63 is the only case that reads from the stream: four more bytes become the
            // tag, which is why readTableEntry calls this before reading the lengths.
            case 63:
                // Пользовательский тег, прочитанный из следующих 4 байт
                String asciiValue = reader.readString(4);
                // The custom tag is used as read; no check is made here that it differs from the
                // fixed tags.
                entry.setTag(asciiValue);
                break;
            // getTagIndex masks the flags to 0..63, so every value is covered above; this branch
            // would leave the tag unset.
            default:
                break;
        }
    }

    /**
     * Adds up the bytes each table occupies in the decompressed buffer, using the original length
     * for untransformed tables and the transform length for transformed ones, and requires the
     * total to equal the buffer size. For example, a 100-byte cmap plus a glyf transformed to 400
     * bytes needs a 500-byte buffer.
     */
    protected void validateTableLengths(TableEntry[] tableEntries, long outputBufferSize) {
        // Despite its name, the running total counts decompressed bytes across all entries.
        long compressedOffset = 0;
        for (TableEntry t : tableEntries) {
            // hasTransform needs each entry's tag, so this must run after readTableEntry has
            // filled every entry.
            compressedOffset = ObjectConverter.toUnsignedInt(ObjectConverter.toUnsignedInt(compressedOffset, 10)
                    + ObjectConverter.toUnsignedInt(!t.hasTransform() ? t.getOriginalLength() : t.getTransformLength(), 10), 10);
        }

        // An exact match is required; a buffer larger than the tables need is rejected as well as
        // a smaller one.
        if (ObjectConverter.toUnsignedInt(compressedOffset, 10) != ObjectConverter.toUnsignedInt
                (outputBufferSize, 10)) {
            throw new FontException(StringHelper.format(
                    "Incorrect decompressed buffer. Size of buffer is {0}, when size required by font " + "tables is {1}",
                    new Object[]{ObjectConverter.boxLong(outputBufferSize), ObjectConverter.boxLong(compressedOffset)}));
        }
    }

    /// <summary>
    /// Источник байтов для чтения значений 255UShort.
    /// </summary>
    protected abstract static class ByteSource extends SystemObject {
        /**
         * Each implementation returns the next byte of some stream and advances that stream's own
         * position; read255UShort depends on that side effect.
         */
        public abstract byte readByte();
    }

    /// <summary>
    /// Состояние восстановления таблиц glyf, loca и hmtx.
    /// </summary>
    protected static class GlyfTable {
        /**
         * Null until readGlyphs decodes a transformed glyf; writeTransformedTables uses null to
         * mean no transformed glyf was present.
         */
        public ObjectList<Glyph> glyphs;
        /**
         * -1 means no transformed hmtx was met; any other value makes writeTransformedTables
         * throw.
         */
        public int hmtxIndex = -1;
        /**
         * Offset of the transformed hmtx data within the buffer, recorded by transformTable
         * alongside hmtxIndex.
         */
        public int hmtxOffset = -1;
        /**
         * Directory index of the transformed loca entry, or -1 if none was met. It is used to read
         * the declared loca length.
         */
        public int locaIndex = -1;
        /**
         * Copied from the transformed glyf header after all glyphs are read; 0 selects 16-bit loca
         * offsets and 1 selects 32-bit ones.
         */
        public int indexFormat = 0;
    }

    /// <summary>
    /// Структура глифов BoundingBox.
    /// </summary>
    protected static class BoundingBox {
        /**
         * Immutable once built; the values are signed 16-bit as glyf headers store them.
         */
        private short xMin;
        private short xMax;
        private short yMin;
        private short yMax;

        /**
         * Parameter order is xMin, yMin, xMax, yMax, matching the read order in readBounds and the
         * write order in writeGlyphHeader.
         */
        public BoundingBox(short xMin, short yMin, short xMax, short yMax) {
            this.xMin = xMin;
            this.xMax = xMax;
            this.yMin = yMin;
            this.yMax = yMax;
        }

        /// <summary>
        /// Возвращает значение <see cref="xMin"/>.
        /// </summary>
        public short xMin() {
            return xMin;
        }

        /// <summary>
        /// Возвращает значение <see cref="yMin"/>.
        /// </summary>
        public short yMin() {
            return yMin;
        }

        /// <summary>
        /// Возвращает значение <see cref="xMax"/>.
        /// </summary>
        public short xMax() {
            return xMax;
        }

        /// <summary>
        /// Возвращает значение <see cref="yMax"/>.
        /// </summary>
        public short yMax() {
            return yMax;
        }
    }

    /// <summary>
    /// Структура GlyphPoint.
    /// </summary>
    protected static class GlyphPoint {
        /**
         * Deltas are relative to the previous point of the same glyph, not absolute positions.
         */
        public short xDelta;
        public short yDelta;
        /**
         * Decoded from bit 7 of the stream flag (clear means on the curve) and written back as bit
         * 0 by encodeFlag.
         */
        public boolean onCurve;

        /**
         * Инициализирует новый экземпляр структуры <see cref="GlyphPoint"/> с указанными
         * x-координатами, y-координатами и информацией о конкретной кривой.
         *
         * @param xDelta X-координата точки.
         * @param yDelta значение <see cref="yDelta"/>.
         * @param onCurve значение <see cref="onCurve"/>.
         */
        public GlyphPoint(short xDelta, short yDelta, boolean onCurve) {
            // Stores the values as given, with no range checks.
            this.xDelta = xDelta;
            this.yDelta = yDelta;
            this.onCurve = onCurve;
        }
    }

    /// <summary>
    /// Компонент <see cref="CompositeGlyph"/>.
    /// </summary>
    protected static class Component {
        /// <summary>
        /// Флаги компонента.
        /// </summary>
        public int flags;

        /// <summary>
        /// Массив байтов, хранящий аргументы.
        /// </summary>
        public byte[] argumentBytes;
    }

    /// <summary>
    /// Структура хранится сложными глифлами и содержит объект  <see cref="Component"/>.
    /// </summary>
    protected static class CompositeGlyph extends Glyph {
        /// <summary>
        /// Список <see cref="Component"/>.
        /// </summary>
        public ObjectList<Component> components;

        /**
         * Инициализирует новый экземпляр <see cref="CompositeGlyph"/> с указанным количеством
         * контуров.
         *
         * @param count Номер контуров.
         */
        public CompositeGlyph(short count) {
            // The component list starts empty and readCompositeGlyph appends to it in stream
            // order.
            super(count);
            // Created eagerly so writeCompositeGlyph can iterate it even when no records were
            // appended.
            components = new ObjectList<Component>();
        }
    }

    /// <summary>
    /// Simple структура глифов.
    /// </summary>
    protected static class SimpleGlyph extends Glyph {
        /// <summary>
        /// Массив, содержащий индексы концевых точек контуров.
        /// Индексируется по счету контуров.
        /// </summary>
        public int[] endPoints;

        /// <summary>
        /// Массив, содержащий точки Glyph.
        /// </summary>
        public GlyphPoint[] points;

        /**
         * Инициализирует новый экземпляр структуры <see cref="SimpleGlyph"/> с указанным
         * числом контуров.
         *
         * @param count Количество контуров, доступных в glyph.
         */
        public SimpleGlyph(short count) {
            // endPoints and points stay null until readSimpleGlyph fills them; for empty glyphs
            // they stay null, which writeGlyphData avoids by writing nothing for zero contours.
            super(count);
        }
    }

    /// <summary>
    /// Структура глифов.
    /// </summary>
    protected static class Glyph {
        /**
         * Positive for simple glyphs, negative for composites and zero for empty glyphs;
         * readGlyphs uses the sign to choose the subclass.
         */
        public short contourCount;
        public BoundingBox bounds;
        /**
         * Stays 0 unless readGlyphInstructions runs, and both writers use it to decide how many
         * instruction bytes to emit.
         */
        public int instructionLength = 0;
        /**
         * Null when the length is zero; otherwise holds exactly the bytes read from the
         * instruction stream.
         */
        public byte[] instructions;

        /// <summary>
        /// Инициализирует новый экземпляр <see cref="Glyph"/> с указанным
        /// количеством контуров.
        /// </summary>
        /// <param name="contourCount">Количество контуров, доступных в этом glyph.</param>
        public Glyph(short contourCount) {
            this.contourCount = contourCount;
        }
    }

    /// <summary>
    /// Класс для чтения потока glyf.
    /// </summary>
    protected static class GlyphStreams implements Disposable {
        /**
         * The whole decompressed buffer is kept, and all offsets below are relative to baseOffset
         * within it.
         */
        private byte[] data;
        private int baseOffset;
        private int transformLength;
        /**
         * Guards dispose so the stream is closed at most once.
         */
        private boolean disposed = false;

        /**
         * One reader is shared by every stream method, and each method seeks before reading, so no
         * method depends on where the previous one left the reader.
         */
        private BinaryReader reader;
        private StreamSource stream;

        /// <summary>
        /// Версия
        /// </summary>
        private float version;

        /// <summary>
        /// Количество глифов.
        /// </summary>
        private int numGlyphs;

        /// <summary>
        /// Формат индекса, 0 является аналогом короткой версии loca, 1 - длинной version loca
        /// </summary>
        private int indexFormat;

        /// <summary>
        /// Размер contourStream. Содержит число контуров каждого глифа.
        /// </summary>
        private long contourStreamSize;

        /// <summary>
        /// Размер pointsStream.
        /// </summary>
        private long pointsStreamSize;

        /// <summary>
        /// Размер flagStream. Содержит флаги точек.
        /// </summary>
        private long flagsStreamSize;

        /// <summary>
        /// Размер glyphStream. Содержит значения дельты для координат x и y.
        /// </summary>
        private long glyphStreamSize;

        /// <summary>
        /// Размер compositeData. Содержит информацию о сложных глифах.
        /// </summary>
        private long compositeStreamSize;

        /// <summary>
        /// Размер данных bBoxBitmap и bBoxStream.
        /// </summary>
        private long bboxStreamSize;

        /// <summary>
        /// Размер instructionStream. Содержит байтовые потоки инструкций.
        /// </summary>
        private long instructionStreamSize;

        /// <summary>
        /// Длина данных флага bBoxBitmap.
        /// </summary>
        private long bboxLength;

        /**
         * Each offset is relative to baseOffset and marks where one sub-stream starts; the stream
         * methods add baseOffset, the offset and the matching StreamPositions counter to seek.
         */
        private int contoursOffset;
        private int flagsOffset;
        private int glyphsOffset;
        private int xCoordsOffset;
        private int yCoordsOffset;
        private int bboxFlagsOffset;
        private int boundsOffset;
        private int instructionsOffset;

        /**
         * Инициализирует новый экземпляр <see cref="GlyphStreams"/> для указанных данных.
         *
         * @param buffer          Массив байтов, который содержит данные <see cref="Glyph"/>.
         * @param baseOffset      Базовое смещение, в котором хранятся данные.
         * @param transformLength Длина преобразования.
         */
        public GlyphStreams(byte[] buffer, int baseOffset, int transformLength) {
            // The constructor reads the header of the transformed glyf data and derives the start
            // of every sub-stream from the sizes in it.
            this.data = buffer;
            this.baseOffset = baseOffset;
            this.transformLength = transformLength;

            // The reader works over the whole buffer, so seeks below use absolute positions built
            // from baseOffset.
            this.stream = new ByteArraySource(buffer);
            this.reader = new BinaryReader(stream);

            // считайте структуру таблицы
            reader.seek(this.baseOffset);
            // Header fields are read in fixed order: a 16.16 version, numGlyphs, indexFormat, then
            // seven UInt32 stream sizes, 36 bytes in all.
            this.version = reader.readFixed16Dot16();
            this.numGlyphs = reader.readUInt16();
            this.indexFormat = reader.readUInt16();
            // The seven sizes are read in the order the sub-streams are laid out, and each is used
            // below to find where the next one starts.
            this.contourStreamSize = reader.readUInt32();
            this.pointsStreamSize = reader.readUInt32();
            this.flagsStreamSize = reader.readUInt32();
            this.glyphStreamSize = reader.readUInt32();
            this.compositeStreamSize = reader.readUInt32();
            this.bboxStreamSize = reader.readUInt32();
            this.instructionStreamSize = reader.readUInt32();

            // прочитать сдвиг таблицы
            this.contoursOffset = (ObjectConverter.toInt(reader.getPosition(), 11) - this.baseOffset);
            // Each sub-stream starts where the previous one ends. The first starts right after the
            // 36-byte header, so contoursOffset is 36 relative to baseOffset.
            this.flagsOffset = this.contoursOffset + ObjectConverter.toInt(this.contourStreamSize, 10);
            // Each start offset adds the size read just before it in header order, so the layout
            // is a plain running sum.
            this.glyphsOffset = this.flagsOffset + ObjectConverter.toInt(this.pointsStreamSize, 10);
            this.xCoordsOffset = this.glyphsOffset + ObjectConverter.toInt(this.flagsStreamSize, 10);
            this.yCoordsOffset = this.xCoordsOffset + ObjectConverter.toInt(this.glyphStreamSize, 10);
            this.bboxFlagsOffset = this.yCoordsOffset + ObjectConverter.toInt(this.compositeStreamSize, 10);
            // The bbox bitmap has one bit per glyph, padded to whole 32-bit words. For example,
            // 100 glyphs give 4 * floor(131 / 32) = 16 bytes.
            this.bboxLength = ObjectConverter.toUnsignedInt(4 *
                    MathHelper.floor(
                            ObjectConverter.toDouble(ObjectConverter.toInt(this.numGlyphs, 8) + 31, 9) / 32),
                    14);

            // The bbox size from the header covers both the bitmap and the boxes, so the boxes
            // start right after the bitmap.
            this.boundsOffset = this.bboxFlagsOffset + ObjectConverter.toInt(this.bboxLength, 10);
            // Instructions start after the boxes, whose length is the bbox stream size minus the
            // bitmap length. For example, a bbox size of 40 with a 16-byte bitmap leaves 24 bytes,
            // or three boxes.
            this.instructionsOffset = this.boundsOffset +
                    ObjectConverter.toInt(ObjectConverter.toUnsignedInt(this.bboxStreamSize, 10)
                            - ObjectConverter.toUnsignedInt(this.bboxLength, 10), 10);
        }

        /// <summary>
        /// Получает количество глифов.
        /// </summary>
        /// <value>
        /// <see cref="numGlyphs"/>.
        /// </value>
        public int getNumGlyphs() {
            // Value read from the header; readGlyphs uses it as its loop bound.
            return numGlyphs;
        }

        /// <summary>
        /// Получает <see cref="indexFormat"/>.
        /// </summary>
        /// <value>
        /// Формат индекса. 0 является аналогом короткой версии loca, а 1 - длинной версии loca.
        /// </value>
        public int getIndexFormat() {
            // Returned as read from the header; writeTransformedTables rejects anything but 0 or
            // 1.
            return indexFormat;
        }

        /// <summary>
        /// Возвращает значение, указывающее, пуст ли поток инструкций.
        /// </summary>
        /// <value>
        /// True, если размер потока инструкций равен 0, в противном случае - false.
        /// </value>
        public boolean isInstructionStreamEmpty() {
            // A zero instruction stream size lets readGlyphInstructions reject non-zero
            // instruction lengths before seeking.
            return ObjectConverter.toUnsignedInt(this.instructionStreamSize, 10) == 0;
        }

        /// <summary>
        /// Получает количество контуров для указанного глифа.
        /// </summary>
        /// <param name="glyphIndex">Индекс Glyph.</param>
        /// <returns>Контуры глиф-контура.</returns>
        public short getContourCount(int glyphIndex) {
            // Contour counts are fixed-width 16-bit values, so glyph i is found by direct seek at
            // 2 * i instead of through a position counter.
            reader.seek(this.baseOffset + this.contoursOffset + (2 * glyphIndex));
            short contourCount = reader.readInt16();
            return contourCount;
        }

        /// <summary>
        /// Читает флаг следующей точки из потока flags.
        /// </summary>
        /// <param name="pos">Structure <see cref="StreamPositions"/>, содержащий позицию потока.</param>
        /// <returns>Ответный флаг.</returns>
        public byte readFlag(StreamPositions pos) {
            // Used both for per-contour point counts and, through the cursor, for 255UShort reads;
            // each byte advances flagPos.
            reader.seek(this.baseOffset + this.flagsOffset + pos.flagPos);
            byte flag = reader.readByteChecked();
            // The counter moves only after a successful read, so a failing readByteChecked leaves
            // the position unchanged.
            pos.flagPos++;
            return flag;
        }

        /// <summary>
        /// Читает следующий байт glyph, соответствующий текущей позиции из glyph потока.
        /// </summary>
        /// <param name="pos">Структура <see cref="StreamPositions"/>, содержащая позицию glyph потока.</param>
        /// <returns>Байт.</returns>
        public byte readNextGlyphByte(StreamPositions pos) {
            // Reads the byte at the current glyphPos and then advances it, one byte per point
            // flag.
            byte value = this.readGlyphByte(pos.glyphPos);
            pos.glyphPos++;
            return value;
        }

        /// <summary>
        /// Считывает байт из glyph потока.
        /// </summary>
        /// <param name="position">Позиция, из которой должен быть взят байт.</param>
        /// <returns>Байт.</returns>
        public byte readGlyphByte(int position) {
            // Random-access read with no counter; readNextGlyphByte supplies and advances the
            // position.
            reader.seek(this.baseOffset + this.glyphsOffset + position);
            return reader.readByteChecked();
        }

        /// <summary>
        /// Проверяет bit-карту границ флаг для указанного glyph.
        /// </summary>
        /// <param name="index">Индекс glyph.</param>
        /// <returns>True, если флаг установлен. В противном случае - false.</returns>
        public boolean isBboxFlagSet(int index) {
            // Bit i of the bitmap lives in byte floor(i / 8), most significant bit first. For
            // example, glyph 10 is bit 5 of byte 1.
            int dataIndex = ObjectConverter.toInt(MathHelper.floor(
                    (ObjectConverter.toDouble(index, 9)) / 8), 14);
            // The bitmap starts at bboxFlagsOffset, so the absolute position adds baseOffset and
            // the byte index.
            int byteIndex = this.baseOffset + this.bboxFlagsOffset + dataIndex;
            reader.seek(byteIndex);
            byte flags = reader.readByteChecked();
            // 7 - (index % 8) counts bits from the top of the byte, so glyph 0 is the highest bit
            // of byte 0.
            return BitHelper.isSet(flags, 7 - (index % 8));
        }

        /// <summary>
        /// Читает следующие ограничительным прямоугольнику из bbox-потока.
        /// </summary>
        /// <param name="pos">Structure <see cref="StreamPositions"/>, содержащий bbox поток для чтения.</param>
        /// <returns>Читать <see cref="BoundingBox"/>.</returns>
        public BoundingBox readBounds(StreamPositions pos) {
            // Перейдите к позиции bBox с StreamPositions.boundsPos
            this.reader.seek(this.baseOffset + this.boundsOffset + pos.boundsPos);

            // ReadInt16 ограничительную рамку одного глифа
            short xMin = reader.readInt16();
            // The box is read in the order xMin, yMin, xMax, yMax, the same order the constructor
            // takes.
            short yMin = reader.readInt16();
            short xMax = reader.readInt16();
            // Four signed 16-bit values make each box 8 bytes.
            short yMax = reader.readInt16();

            // инкремент bounds offset от StreamPositions
            pos.boundsPos += 8;

            // Returns the box after boundsPos has moved 8 bytes past it, so the next call reads
            // the next glyph's box.
            return new BoundingBox(xMin, yMin, xMax, yMax);
        }

        /// <summary>
        /// Читает инструкции в соответствии с заданной длиной.
        /// </summary>
        /// <param name="pos">Позиция для чтения байтов.</param>
        /// <param name="count">Длина инструкций.</param>
        /// <returns>Массив байтов, содержащий инструкции.</returns>
        public byte[] readInstructions(StreamPositions pos, int count) {
            // установите читатель в положение инструкции в структуре GlyphStreams
            reader.seek(this.baseOffset + this.instructionsOffset + pos.instructionPos);

            // прочитайте массив байт
            byte[] result = reader.readBytes(count);

            // Сдвиг StreamPosition от фактического размера массива
            pos.instructionPos += result.length;

            // instructionPos has moved by the number of bytes returned, ready for the next glyph's
            // instructions.
            return result;
        }

        /// <summary>
        /// Читает координаты xCoord для текущего глифа.
        /// </summary>
        /// <param name="pos">Structure <see cref="StreamPositions"/>, содержащий позицию потоков.</param>
        /// <param name="count">Длина читаемого массива.</param>
        /// <returns>Ассортимент координат.</returns>
        public byte[] readXCoords(StreamPositions pos, int count) {
            // установите читатель в "маркированную" позицию в структуре GlyphStreams
            reader.seek(this.baseOffset + this.xCoordsOffset + pos.xPos);

            // прочитайте массив байт
            byte[] result = reader.readBytes(count);

            // Сдвиг StreamPosition от фактического размера массива
            pos.xPos += result.length;

            // xPos has moved by the number of bytes returned. Point coordinates, 255UShort
            // instruction lengths and Cursor.readCursorByte all share this counter.
            return result;
        }

        /// <summary>
        /// Считывает значения yCoord, соответствующие значениям xCoord.
        /// </summary>
        /// <param name="pos">Structure <see cref="StreamPositions"/>, содержащий позицию потоков.</param>
        /// <param name="count">Длина читаемого массива.</param>
        /// <returns>Ассортимент координат.</returns>
        public byte[] readYCoords(StreamPositions pos, int count) {
            // установите читатель в "маркированную" позицию в структуре GlyphStreams
            reader.seek(this.baseOffset + this.yCoordsOffset + pos.yPos);

            // прочитайте массив байт
            byte[] result = reader.readBytes(count);

            // сдвиг StreamPosition от фактического размера массива
            pos.yPos += result.length;

            // yPos has moved by the number of bytes returned; composite component bodies and their
            // flag words share this counter.
            return result;
        }

        /// <summary>
        /// Считывает следующий UInt16 и изменяет структуру StreamPositions.
        /// </summary>
        /// <param name="pos">Structure <see cref="StreamPositions"/>, содержащий позицию потоков.</param>
        /// <returns>Читаемое значение.</returns>
        public int readNextUInt16(StreamPositions pos) {
            // установите читатель в "маркированную" позицию в структуре GlyphStreams
            reader.seek(this.baseOffset + this.yCoordsOffset + pos.yPos);
            // Reads from the same yCoordsOffset region and yPos counter as readYCoords, so flags
            // and component bodies alternate in one stream.
            int value = reader.readUInt16();
            // The counter advances by a fixed 2, the size of the UInt16 just read.
            pos.yPos += 2;
            return value;
        }

        /// <summary>
        /// Выпускает не управляемые і управляемые ресурсы, используемые  <see cref="GlyphStreams"/>.
        /// </summary>
        @Override
        public void dispose() {
            // Safe to call repeatedly; only the first call releases anything. After it, the reader
            // is null and any further stream read fails.
            if (!this.disposed) {
                // Dropping the reader happens before closing the stream, so a failing close still
                // leaves the object unusable for reads.
                this.reader = null;

                // The underlying stream is closed only when the source reports owning it;
                // otherwise its lifetime stays with whoever provided it.
                if (this.stream.ownsStream()) {
                    InputStream is = this.stream.getStream();
                    try {
                        is.close();
                    } catch (IOException ex) {
                        // A failing close is rethrown unchecked, and disposed then stays false, so
                        // a later dispose call tries to close again.
                        throw new RuntimeException(ex);
                    }
                }
                // Set only after the stream handling succeeds or is skipped.
                this.disposed = true;
            }
        }

        /// <summary>
        /// Вспомогательная структура для перемещения вдоль потоков.
        /// </summary>
        public static class Cursor {
            /**
             * The cursor holds references, not copies, so reads through it move the same counters
             * used directly by readSimpleGlyph and readCompositeGlyph.
             */
            private GlyphStreams reader;
            /**
             * Same StreamPositions instance as the one passed separately to the reading methods.
             */
            private StreamPositions cursor;

            /// <summary>
            /// Инициализирует новый экземпляр <see cref="Cursor"/>.
            /// </summary>
            /// <param name="reader"><see cref="GlyphStreams"/>.</param>
            /// <param name="cursor">Структура <see cref="StreamPositions"/>, содержащая позицию потоков.</param>
            public Cursor(GlyphStreams reader, StreamPositions cursor) {
                // Both arguments are stored as given; no null check is made.
                this.reader = reader;
                this.cursor = cursor;
            }

            public GlyphStreams getReader() {
                return reader;
            }

            public StreamPositions getCursor() {
                return cursor;
            }

            public byte readCursorByte() {
                // One byte from the x-coordinate region, advancing xPos, used as the byte source
                // for instruction-length 255UShort values.
                return reader.readXCoords(this.cursor, 1) [0];
            }

            public byte readStreamByte() {
                // One byte from the flag region, advancing flagPos, used as the byte source for
                // per-contour point counts.
                return reader.readFlag(this.cursor);
            }
        }
    }

    /// <summary>
    /// Структура StreamPositions.
    /// </summary>
    protected static class StreamPositions {
        // Позиция для уровня flag
        public int flagPos = 0;

        // Позиция в потоке глифов
        public int glyphPos = 0;

        // Текущая позиция на уровне xCoord
        public int xPos = 0;

        // Текущая позиция на уровне yCoord
        public int yPos = 0;

        // Текущая позиция от начала исходного boundes потока
        public int boundsPos = 0;

        // Текущая позиция от начала исходных инструкций потока
        public int instructionPos = 0;
    }

    /// <summary>
    /// Структура Source для таблицы шрифта.
    /// </summary>
    protected static class TableEntry {
        /**
         * Set by assignTableTag; hasTransform reads it, so it must be assigned before the
         * transform state is queried.
         */
        private String tag;

        /// <summary>
        /// Значение флага.
        /// </summary>
        private byte flags;

        /// <summary>
        /// Длина записи.
        /// </summary>
        private long originalLength;

        /// <summary>
        /// Преобразованная длина записи.
        /// </summary>
        private long transformLength;


        public String getTag() {
            return tag;
        }

        public void setTag(String value) {
            tag = value;
        }

        /**
         * The raw byte is kept; tag index and transform version are decoded from it on demand.
         */
        public void setFlags(byte value) {
            flags = value;
        }

        public long getOriginalLength() {
            return originalLength;
        }

        public void setOriginalLength(long value) {
            originalLength = value;
        }

        public void setTransformLength(long value) {
            transformLength = value;
        }

        public long getTransformLength() {
            return transformLength;
        }

        /// <summary>
        /// Возвращает индекс тега таблицы из младших 6 бит флага.
        /// </summary>
        public long getTagIndex() {
            // The low 6 bits select the tag: 0..62 are fixed tags and 63 means a custom tag
            // follows in the stream. For example, flags 0x0A give index 10.
            return (ObjectConverter.toUnsignedInt(flags, 6) & ObjectConverter.toUnsignedInt(63L, 10));
        }

        /// <summary>
        /// Возвращает тип преобразования таблицы.
        /// </summary>
        public long getTransformVersion() {
            // The top two bits give 0, 64, 128 or 192, returned without shifting, so comparisons
            // elsewhere use those raw values.
            return (ObjectConverter.toUnsignedInt(flags, 6) & ObjectConverter.toUnsignedInt(192L, 10));
        }

        /// <summary>
        /// Возвращает значение, указывающее, имеет ли запись преобразованную табличную версию.
        /// </summary>
        public boolean hasTransform() {
            // Decides whether the table's data is stored transformed, which controls both whether
            // a transform length is read and which length counts toward buffer offsets.
            long v = getTransformVersion();
            // Tag comparison is exact and case-sensitive.
            boolean shouldBeTransformed = StringHelper.equalsOrdinal(tag, "glyf") || StringHelper.equalsOrdinal(tag, "loca");
            if (shouldBeTransformed) // для glyf и loca значение 192 означает отсутствие преобразования
            {
                // For glyf and loca the meaning is inverted: 192 means stored untransformed and
                // any other value means transformed. For example, flags 0x0A mean a transformed
                // glyf and 0xCA an untransformed one.
                return ObjectConverter.toUnsignedInt(v, 10) != ObjectConverter.toUnsignedInt(192L, 10);
            }

            // For every other tag only version 0 means untransformed, so any non-zero top bits
            // mark the table as transformed.
            return ObjectConverter.toUnsignedInt(v, 10) != 0; // для остальных таблиц 0 означает отсутствие преобразования
        }
    }
}
