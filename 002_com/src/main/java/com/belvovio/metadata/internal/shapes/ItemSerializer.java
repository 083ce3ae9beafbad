/*
 * Serializes a data connection (a ChartAxis, viewed through its LabelObject, ShapeObject or
 * ExtendedString forms) and the table settings bound to it (ObjectProperties) into binary records
 * through a PacketWriter. writeItem emits one self-contained 0x876 record for a connection.
 * writeEntry emits a fixed chain: header, descriptor with text frames and parameter records,
 * sub-header, widget record, optional link record, name records and field records. Each record is
 * opened with writer.writeHeader and closed with writer.finish, and many repeat their id as the
 * first body value. Long strings are split into 512-character pieces inside a record or into
 * 203-character continuation records.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.cells.shapes.util.text.StringBuilderUtil;
import com.belvovio.metadata.internal.office.cells.shapes.util.text.StringHelper;

/**
 * Each instance is bound to one PacketWriter. The helpers read the connection from the item field,
 * so item must be set before any of them runs, either by the four-argument constructor or by
 * writeItem.
 */
class ItemSerializer {
    /**
     * Settings read only by writeEntry and its helpers; stays null when built with the
     * two-argument constructor.
     */
    private ObjectProperties entryInfo;
    /**
     * Helpers cast this to LabelObject, ShapeObject or ExtendedString by sourceType or getType, so
     * those codes must match the object's actual class or a ClassCastException follows.
     */
    private ChartAxis item;
    private PacketWriter writer;
    /**
     * Used only by the four-argument constructor to look up the connection.
     */
    private BiffVersion context;

    /**
     * Compared unsigned through a 0xFF mask: 3 or more adds the list id to the 0x806 record, 4 or
     * more adds the previous field id to each 0x807 record.
     */
    private byte version = 0x03;
    /**
     * Piece length used by writeChunkedString for strings embedded inside a record.
     */
    private int chunkSize = 512;
    /**
     * Static, so shared by every instance: the maximum characters per 0xCD or 0x804 text record,
     * and the divisor in countBlocks.
     */
    private static int blockSize = 203;

    /**
     * Resolves the connection from the entry's connection id through the context, preparing the
     * instance for writeEntry.
     */
    ItemSerializer(BiffVersion context, ObjectProperties entry, PacketWriter stream, byte version) {
        this.entryInfo = entry;
        this.context = context;
        this.writer = stream;
        this.item = context.getConnections().getById(entry.getConnectionId());
        this.version = version;
    }

    /**
     * Leaves entryInfo and item null; only writeItem works on such an instance, since it sets item
     * itself.
     */
    ItemSerializer(BiffVersion context, PacketWriter stream) {
        this.context = context;
        this.writer = stream;
    }

    /**
     * Writes one 0x876 record: two flag words, type code, version bytes, fixed strings, optional
     * table names and parameters, a block chosen by sourceType, command text, connection string,
     * post data, and finally the tagged reference value.
     */
    void writeItem(ChartAxis item) throws Exception {
        this.item = item;

        // lit is true only when the reference is a non-empty String; when lit, the connection
        // string and command text are left out and flag 0x10 is set.
        boolean lit = false;
        Object val = item.reference;
        if (val != null) {
            if (val instanceof String) {
                lit = !StringHelper.isNullOrEmpty(((String) val));
            }
        }

        writer.writeHeader(0x876);
        writer.writeIntOfSize(0x876, 4);

        // sourceType selects the subtype: 4 is read as ShapeObject, 1 and 5 as LabelObject, and 6
        // goes through writeStyleRecord as ExtendedString.
        writer.writeIntOfSize(this.item.sourceType, 2);
        int flags = 0;
        if (item.isSavePassword()) {
            flags |= 0x1;
        }

        // str remembers whether table names will be written further down, keeping flag 0x4 and the
        // trailing string in step.
        boolean str = false;
        if (this.item.sourceType == 4) {
            ShapeObject shape = (ShapeObject) item;

            if (shape.isTablesOnlyHtml()) {
                flags |= 0x2;
            }

            str = !StringHelper.isNullOrEmpty(shape.tableNames);
            if (str) {
                flags |= 0x4;
            }
        }

        if (item.isDeleted()) {
            flags |= 0x8;
        }

        // Set when standalone or when there is no literal reference; a non-standalone connection
        // with an empty reference still gets 0x10.
        if (item.isStandAlone() || !lit) {
            flags |= 0x10;
        }

        if (item.isAlwaysUseConnectionFile()) {
            flags |= 0x20;
        }

        if (item.isBackgroundQuery()) {
            flags |= 0x40;
        }

        if (item.isRefreshOnLoad()) {
            flags |= 0x80;
        }

        if (item.isSaveData()) {
            flags |= 0x100;
        }

        writer.writeIntOfSize(flags, 2);

        // Parameters count only for standalone connections; this same count drives the loop below,
        // so a non-standalone one writes 0 and no parameter blocks.
        int attrsCount = 0;
        if (this.item.parameters != null) {
            attrsCount = this.item.parameters.getCount();
        }
        if (!this.item.isStandAlone()) {
            attrsCount = 0;
        }

        writer.writeIntOfSize(attrsCount, 4);
        // Second flag word, reusing the variable after the first was written.
        flags = 0;

        if (item.isMaintainConnection()) {
            flags |= 0x01;
        }

        if (item.isNew()) {
            flags |= 0x02;
        }

        if (item.sourceType == 4) {
            ShapeObject shape = (ShapeObject) item;

            if (shape.isImportXmlSource()) {
                flags |= 0x4;
            }

            if (shape.isSourceXml()) {
                flags |= 0x80;
            }
        }

        if (item.reinitCache) {
            flags |= 0x10;
        }

        writer.writeIntOfSize(flags, 2);

        // Two-byte code from writeTypeCode; the widget record writes the same code.
        writeTypeCode();

        writer.writeByte(this.item.editVersion);

        writer.writeByte(this.item.refreshedVersion);

        writer.writeByte(this.item.minRefreshableVersion);

        writer.writeIntOfSize(this.item.refreshInterval, 2);

        // false makes htmlFormat be mapped for every source type, not just type 4.
        writeDirection(false);

        writeLevel();

        writeCategory();

        // One zero padding byte after the category byte.
        writer.writeZeros(1);

        // Five strings in fixed order; a null or empty one becomes a bare zero length with no
        // text.
        writeChunkedString(this.item.sourceDataFile, chunkSize);

        writeChunkedString(this.item.sourceConnectionFile, chunkSize);

        writeChunkedString(this.item.connectionName, chunkSize);

        writeChunkedString(this.item.getDescription(), chunkSize);

        writeChunkedString(this.item.getSsoApplicationId(), chunkSize);

        // Written only when str is set, matching flag 0x4 in the first word.
        if (str) {
            String url = null;

            if (this.item.sourceType == 4) {
                url = ((ShapeObject) this.item).tableNames;
            }

            writeChunkedString(url, chunkSize);
        }

        // Parameters are written in collection order, so the collection must hold at least
        // attrsCount entries.
        if (attrsCount > 0 && this.item.isStandAlone()) {
            ChildCollection collection = this.item.getParameters();

            for (int i = 0; i < attrsCount; i++) {
                writeAttribute(collection.get(i));

            }
        }

        // Type-specific block; source types not listed here write nothing at this point.
        switch (this.item.sourceType) {
            case 1: {
                LabelObject label = (LabelObject) this.item;
                // When lit, passing null yields just a zero length.
                writeChunkedString(lit ? null : label.connectionString, chunkSize);
                break;
            }

            case 4: {
                ShapeObject shape = (ShapeObject) this.item;
                writeOptionalString(shape.getUrl(), chunkSize);
                writeOptionalString(shape.getEditPage(), chunkSize);
                break;
            }

            // Type 5 layout: row count, 2-byte flag, then padding sized so the block before the
            // next two zeros is always 8 bytes.
            case 5: {
                LabelObject label = (LabelObject) this.item;

                writer.writeIntOfSize(this.item.getOlapOptions().drillthroughRowCount, 4);

                boolean hasConnectionString = !lit && !StringHelper.isNullOrEmpty(label.connectionString);

                writer.writeIntOfSize(hasConnectionString ? 1 : 0, 2);

                if (hasConnectionString) {
                    writer.writeIntOfSize(0, 2);
                }

                // With a connection string: 2 zeros above plus 2*(4-1)=6 here makes 8; without
                // one: 2*(4-0)=8 zeros here.
                writer.writeZeros(2 * (4 - (hasConnectionString ? 1 : 0)));

                writer.writeZeros(2);

                if (hasConnectionString) {
                    writeChunkedString(label.connectionString, chunkSize);
                }

                break;
            }

            // The style body is inlined into this 0x876 record (headerEnd true) instead of opening
            // its own 0x805 record.
            case 6: {
                writeStyleRecord(true);
                break;
            }
        }

        {
            // Command text only for types 1 and 5 when not lit; otherwise writeSplitString writes
            // a 2-byte zero.
            String value = null;
            if (this.item.sourceType == 1 || this.item.sourceType == 5) {
                if (!lit) {
                    value = ((LabelObject) this.item).getCommandText();
                }
            }

            writeSplitString(value, chunkSize);
        }

        {
            // Connection string again, as an optional string, only for type 1 when not lit.
            String value = null;
            if (this.item.sourceType == 1 && !lit) {
                value = ((LabelObject) this.item).connectionString;
            }

            writeOptionalString(value, chunkSize);
        }

        {
            String value = null;
            if (this.item.sourceType == 4) {
                value = ((ShapeObject) this.item).getPostData();
            }

            writeOptionalString(value, chunkSize);
        }

        // Tag byte 0 for absent, 1 for String followed by chunked text, 2 for Integer followed by
        // 2 bytes; any other type is written like null.
        if (val == null) {
            writer.writeByte((byte) 0);
        } else if (val instanceof String) {
            writer.writeByte((byte) 1);
            writeChunkedString(((String) val), chunkSize);
        } else if (val instanceof Integer) {
            writer.writeByte((byte) 2);
            writer.writeIntOfSize((int) ((Integer) val), 2);
        } else writer.writeByte((byte) 0);

        // Closes the 0x876 record, including any inlined style body.
        writer.finish();
    }

    /**
     * Writes a 4-byte character count, then the text in pieces of at most chunk characters. With
     * 1100 characters and chunk 512: 1100, then pieces [0,512), [512,1024) and the tail from 1024.
     */
    private void writeChunkedString(String value, int chunk) {
        if (StringHelper.isNullOrEmpty(value)) {
            writer.writeIntOfSize(0, 4);
        } else {
            writer.writeIntOfSize(value.length(), 4);

            for (int pos = 0; pos < value.length(); pos += chunk) {
                // Using >= makes a final piece exactly chunk long the tail: 1024 characters give a
                // piece at 0, then substring(512) and stop.
                if (pos + chunk >= value.length()) {
                    writer.writeString(value.substring(pos));
                    break;
                } else writer.writeString(value.substring(pos, pos + chunk));
            }
        }
    }

    /**
     * A 2-byte presence flag, 0 for null or empty, otherwise 1 followed by the chunked string.
     */
    private void writeOptionalString(String value, int chunk) {
        if (StringHelper.isNullOrEmpty(value)) {
            writer.writeIntOfSize(0x0, 2);
        } else {
            writer.writeIntOfSize(0x1, 2);
            writeChunkedString(value, chunk);
        }
    }

    /**
     * Writes a 2-byte frame count, then each frame as a chunked string. Text over chunk characters
     * is cut into 115-character frames instead: 600 characters give ceil(600/115)=6 frames, five
     * of 115 and one of 25; 300 characters with chunk 512 stay one frame.
     */
    private void writeSplitString(String value, int chunk) {
        if (StringHelper.isNullOrEmpty(value)) {
            writer.writeIntOfSize(0, 2);
        } else {
            if (value.length() > chunk) {
                chunk = 115;
            }

            // Computed after chunk may have been replaced, so the count matches the frames the
            // loop writes.
            int frames = (int) Math.ceil(((double) value.length()) / chunk);
            writer.writeIntOfSize(frames, 2);

            for (int pos = 0; pos < value.length(); pos += chunk) {
                if (pos + chunk >= value.length()) {
                    writeChunkedString(value.substring(pos), chunk);
                    break;
                } else writeChunkedString(value.substring(pos, pos + chunk), chunk);
            }
        }
    }

    /**
     * One byte: credentials method 0 and 1 map to themselves, 2 and 3 swap to 3 and 2, any other
     * value gives 0.
     */
    private void writeCategory() {
        int code = 0;
        switch (item.getCredentialsMethod()) {
            case 0: {
                code = 0;
                break;
            }
            case 1: {
                code = 1;
                break;
            }
            case 2: {
                code = 3;
                break;
            }
            case 3: {
                code = 2;
            }
        }
        writer.writeByte((byte) code);
    }

    /**
     * Two-byte code: type 1 gives 2, type 4 its shape flags, type 5 its command and format flags,
     * type 7 only the data-feed bit; any other type gives 0.
     */
    private void writeTypeCode() {
        int code = 0;
        switch (item.sourceType) {
            case 1: {
                code = 2;
                break;
            }

            case 4: {
                code = buildTypeFlags();
                break;
            }

            case 5: {
                code = buildFieldFlags();
                break;
            }

            case 7: {
                if (item.dataFeedEnabled) {
                    code |= 0x1;
                }
                break;
            }
        }

        writer.writeIntOfSize(code, 2);
    }

    /**
     * Four bytes: reconnection method 1, 2, 3 map down by one to 0, 1, 2; any other value, 0
     * included, also gives 0.
     */
    private void writeLevel() {
        int code = 0;

        switch (item.reconnectionMethod) {
            case 1: {
                code = 0;
                break;
            }
            case 2: {
                code = 1;
                break;
            }
            case 3: {
                code = 2;
            }
        }

        writer.writeIntOfSize(code, 4);
    }

    /**
     * Requires the four-argument constructor, since entryInfo and item are read throughout. The
     * raw entry bytes sit verbatim between the descriptor group and the sub-header; the link
     * record test repeats the one behind the widget record's flag, so that flag matches what
     * follows.
     */
    void writeEntry() throws Exception {
        writeHeader();
        writeDescriptor();

        if (entryInfo.rawData != null) {
            writer.writeRaw(entryInfo.rawData);
        }

        writeSubHeader();

        writeWidgetRecord();

        if (item.sourceType == 5 && ((LabelObject) item).getExtendedCommand() != null) {
            writeLinkRecord();
        }

        writeNameRecords();

        writeFormFields();
    }

    /**
     * 0x864 record: flags byte, id byte, 4-byte character count, two zeros, text. value must be
     * non-null, as its length is read first.
     */
    private void writeNameRecord(byte appFlags, byte appId, String value) throws Exception {
        writer.writeHeader(0x864);
        writer.writeIntOfSize(0x864, 4);

        writer.writeByte(appFlags);
        writer.writeByte(appId);
        writer.writeIntOfSize(value.length(), 4);
        writer.writeZeros(2);
        writer.writeString(value);

        writer.finish();
    }

    /**
     * Same layout as writeNameRecord with the number in the length slot and no text.
     */
    private void writeNumericRecord(byte appFlags, byte appId, int value) throws Exception {
        writer.writeHeader(0x864);
        writer.writeIntOfSize(0x864, 4);

        writer.writeByte(appFlags);
        writer.writeByte(appId);
        writer.writeIntOfSize(value, 4);
        writer.writeZeros(2);

        writer.finish();
    }

    /**
     * Group 5 opens with the title and always closes with (5, 0xFF); the optional label, data
     * file, tooltip and index records form a nested group 6, closed by (6, 0xFF) only when at
     * least one of them was written.
     */
    private void writeNameRecords() throws Exception {
        writeNameRecord((byte) 5, (byte) 0, entryInfo.title);

        boolean groupEnd = false;
        if (entryInfo.label != null) {
            groupEnd = true;
            writeNameRecord((byte) 6, (byte) 4, entryInfo.label);
        }

        if (!StringHelper.isNullOrEmpty(item.sourceDataFile)) {
            groupEnd = true;
            writeNameRecord((byte) 6, (byte) 5, item.sourceDataFile);
        }

        if (entryInfo.tooltip != null) {
            groupEnd = true;
            writeNameRecord((byte) 6, (byte) 6, entryInfo.tooltip);
        }

        // -1 marks an absent index, so no record is written for it.
        if (entryInfo.index != -1) {
            groupEnd = true;
            writeNumericRecord((byte) 6, (byte) 7, entryInfo.index);
        }

        if (groupEnd) writeNumericRecord((byte) 6, (byte) 0xFF, 0);
        writeNumericRecord((byte) 5, (byte) 0xFF, 0);
    }

    /**
     * 0x1AD record, which does not repeat its id: two flag words around the auto-format index,
     * four zeros, the name and two trailing zeros.
     */
    private void writeHeader() throws Exception {
        writer.writeHeader(0x1AD);
        short flags = 0;

        if (entryInfo.hasTitles()) {
            flags |= 0x1;
        }

        if (entryInfo.hasRowNumbers()) {
            flags |= 0x2;
        }

        if (entryInfo.isRefreshDisabled()) {
            flags |= 0x4;
        }

        if (entryInfo.isAsync()) {
            flags |= 0x8;
        }

        if (entryInfo.isNewAsync()) {
            flags |= 0x10;
        }

        if (entryInfo.isAutoRefresh()) {
            flags |= 0x20;
        }

        // Insertion mode 1 sets 0x40 and mode 2 sets 0x1000; any other mode sets neither.
        if (entryInfo.getInsertionMode() == 1) {
            flags |= 0x40;
        }

        if (entryInfo.isFill()) {
            flags |= 0x80;
        }

        if (entryInfo.autoFormat) {
            flags |= 0x100;
        }

        if (entryInfo.isSaveData()) {
            flags |= 0x200;
        }

        if (entryInfo.isEditDisabled()) {
            flags |= 0x400;
        }

        if (entryInfo.getInsertionMode() == 2) {
            flags |= 0x1000;
        }

        writer.writeIntOfSize(flags, 2);

        writer.writeIntOfSize(entryInfo.autoFormatIndex, 2);

        flags = 0;
        if (entryInfo.isApplyNumberFormat()) {
            flags |= 0x1;
        }

        if (entryInfo.isApplyFont()) {
            flags |= 0x2;
        }

        if (entryInfo.isApplyAlignment()) {
            flags |= 0x4;
        }

        if (entryInfo.isApplyBorder()) {
            flags |= 0x8;
        }

        if (entryInfo.isApplyPattern()) {
            flags |= 0x10;
        }

        if (entryInfo.isApplyProtection()) {
            flags |= 0x20;
        }

        writer.writeIntOfSize(flags, 2);

        writer.writeZeros(4);

        // A String reference replaces the entry name, keeping only what follows its first '!':
        // "Data!Query1" becomes "Query1"; without '!' the whole reference is used.
        String name = entryInfo.getName();
        if (item.reference != null) {
            if (item.reference instanceof String) {
                name = (String) item.reference;
                int pos = name.indexOf('!');
                if (pos != -1)
                    name = name.substring(pos + 1);
            }
        }
        writer.writeString(name);

        writer.writeZeros(2);

        writer.finish();
    }

    /**
     * 0x802 record: a refresh flag word, a 4-byte option word, fixed bytes and the entry's own
     * name, never the reference-derived one.
     */
    private void writeSubHeader() throws Exception {
        writer.writeHeader(0x802);
        writer.writeIntOfSize(0x802, 4);

        writer.writeIntOfSize(0, 2);

        short flags = 0;
        if (entryInfo.refreshEnabled) {
            flags |= 0x1;
        }
        writer.writeIntOfSize(flags, 2);

        int dwFlags = 0;

        if (entryInfo.isPreserveFormatting()) {
            dwFlags |= 0x00000001;
        }

        if (entryInfo.isAutoFitColumns()) {
            dwFlags |= 0x00000002;
        }

        if (entryInfo.isOverwriteCells()) {
            dwFlags |= 0x00000010;
        }

        if (entryInfo.isNoDuplicates()) {
            dwFlags |= 0x00000040;
        }

        if (entryInfo.isRemoveDataOnSave()) {
            dwFlags |= 0x00000080;
        }

        writer.writeIntOfSize(dwFlags, 4);

        writer.writeIntOfSize(0, 2);

        writer.writeByte((byte) 0x10);

        writer.writeByte((byte) 0x0);

        writer.writeString(entryInfo.getName());

        writer.writeZeros(2);

        writer.finish();
    }

    /**
     * Ceiling division by blockSize: 450 characters give 2 + 1 = 3 blocks, 406 give exactly 2, an
     * empty string gives 0; a null string throws.
     */
    private static int countBlocks(String value) {
        int len = value.length();

        return len / blockSize + (len % blockSize == 0 ? 0 : 1);
    }

    /**
     * Writes the 0xDC header with the block counts, then the 0xCD frames, parameter records and
     * saved SQL that follow it; each count must equal the frames later written for that text.
     */
    private void writeDescriptor() throws Exception {
        writer.writeHeader(0xDC);

        int urlChunks = 0;
        int detailsChunks = 0;
        int mainTextChunks = 0;
        int extraTextChunks = 0;

        boolean url = false;
        boolean details = false;
        boolean mainText = false;
        boolean value = false;

        // The low bits carry sourceType; the presence bits 0x8 and up are ORed on below.
        short flags = (short) this.item.sourceType;

        // Switches on getType, not sourceType; every value other than 4, 6 and 103 treats the item
        // as a LabelObject.
        switch (this.item.getType()) {
            default: {
                LabelObject capt = (LabelObject) this.item;
                if (!StringHelper.isNullOrEmpty(capt.getCommandText())) {
                    url = true;
                    urlChunks = countBlocks(capt.getCommandText());
                }

                // details is set for type 1 even with an empty connection string; its count then
                // stays 0, and writeTextFrames with 0 writes the text as one record.
                if (this.item.sourceType == 1) {
                    details = true;

                    if (!StringHelper.isNullOrEmpty(capt.connectionString)) {
                        detailsChunks = countBlocks(capt.connectionString);
                    }
                } else if (!StringHelper.isNullOrEmpty(capt.savedSql)) {
                    mainText = true;
                    mainTextChunks = countBlocks(capt.savedSql);
                }
                break;
            }

            case 4: {
                ShapeObject shape = (ShapeObject) this.item;

                value = true;

                // The URL must be non-null here, since countBlocks reads its length.
                urlChunks = countBlocks(shape.getUrl());

                if (!StringHelper.isNullOrEmpty(shape.getPostData())) {
                    extraTextChunks = countBlocks(shape.getPostData());
                }
                break;
            }

            case 6:
            case 103:
                break;
        }

        if (details) flags |= 0x8;
        if (url) flags |= 0x10;
        if (mainText) flags |= 0x20;
        if (value) flags |= 0x40;

        if (this.item.isSavePassword()) flags |= 0x80;
        if (this.item.sourceType == 4 && ((ShapeObject) this.item).isTablesOnlyHtml()) flags |= 0x100;

        // Header order is flags, parameter count, then url, extra, main and details counts, which
        // differs from the order of the trailing records.
        writer.writeIntOfSize(flags, 2);

        // Counts every parameter, unlike writeItem, which writes 0 for non-standalone connections.
        int linksCount = 0;

        if (this.item.parameters != null) {
            linksCount = this.item.parameters.getCount();
        }

        writer.writeIntOfSize(linksCount, 2);
        writer.writeIntOfSize(urlChunks, 2);
        writer.writeIntOfSize(extraTextChunks, 2);
        writer.writeIntOfSize(mainTextChunks, 2);
        writer.writeIntOfSize(detailsChunks, 2);

        writer.finish();

        // Trailing records go in this order: command text, connection string, URL and post data,
        // parameters, saved SQL.
        if (url) {
            writeTextFrames(((LabelObject) this.item).getCommandText(), urlChunks);
        }

        if (details) {
            writeTextFrames(((LabelObject) this.item).connectionString, detailsChunks);
        }

        if (value) {
            ShapeObject shape = (ShapeObject) this.item;
            writeTextFrames(shape.getUrl(), urlChunks);

            if (extraTextChunks != 0) {
                writeTextFrames(shape.getPostData(), extraTextChunks);
            }
        }

        if (linksCount > 0) {
            ChildCollection attributes = this.item.getParameters();
            DataValue attribute = null;

            for (int i = 0; i < linksCount; i++) {
                attribute = attributes.get(i);
                // Each parameter becomes its name as text frames with a count of 1, then its own
                // 0xDC attribute record.
                writeTextFrames(attribute.name, 1);
                writeAttributeRecord(attribute);
            }
        }

        if (mainText) {
            if (mainTextChunks != 0) {
                writeTextFrames(((LabelObject) this.item).savedSql, mainTextChunks);
            }
        }
    }

    /**
     * Inline parameter block inside the 0x876 record: chunked name, type byte, zero byte, SQL
     * type, refresh flag, then a prompt or an 8-byte value slot.
     */
    private void writeAttribute(DataValue attribute) {
        writeChunkedString(attribute.name, chunkSize);

        int type = 0;
        int valType = 0;
        int frlaType = 0;
        boolean boolean_ = false;

        // Attribute type 1 writes 0; anything else writes 1, and its value's class code picks
        // valType.
        switch (attribute.getType()) {
            case 1: {
                type = 0;
                if (StringHelper.isNullOrEmpty(attribute.getPrompt())) {
                    frlaType = 0x1;
                }
                break;
            }

            default: {
                type = 1;

                if (attribute.getValue() != null) {
                    // Code 3 reads the value as Boolean, 14 later writes rawValue as a double, 9
                    // as a 4-byte int; other classes and null values fall back to text.
                    switch (TypeCodes.getTypeCode(attribute.getValue().getClass())) {
                        case 3: {
                            valType = 4;
                            boolean_ = (Boolean) attribute.getValue();
                            break;
                        }
                        case 14: {
                            valType = 1;
                            break;
                        }
                        case 9: {
                            valType = 2048;
                            break;
                        }
                        default: {
                            valType = 2;
                            break;
                        }
                    }

                } else {
                    valType = 2;
                }
                break;
            }
        }

        writer.writeByte((byte) type);

        writer.writeZeros(1);

        writer.writeIntOfSize(attribute.sqlType, 2);

        writer.writeIntOfSize(attribute.refreshOnChange ? 1 : 0, 2);

        // Parameter type 1 writes the prompt. Otherwise the double, int-plus-four-zeros and
        // byte-plus-seven-zeros forms each fill 8 bytes; the text form writes 8 zeros and then the
        // value's text.
        if (attribute.parameterType == 1) {
            writeChunkedString(attribute.getPrompt(), chunkSize);
        } else {
            if (valType == 1) {
                writer.writeDouble(((Double) attribute.rawValue).doubleValue());
            } else if (valType == 2048) {
                writer.writeIntOfSize((int) ((Integer) attribute.rawValue), 4);
                writer.writeZeros(4);
            } else if (valType == 4) {
                writer.writeByte((byte) (boolean_ ? 0 : 0x1));
                writer.writeZeros(7);
            } else {
                writer.writeZeros(8);
                writer.writeString(attribute.rawValue == null ? "" : StringBuilderUtil.toText(attribute.getValue()));
            }
        }
    }

    /**
     * Standalone 0xDC parameter record following the parameter's name frames: SQL type, type word,
     * value type, a boolean word, then a payload chosen by type.
     */
    private void writeAttributeRecord(DataValue attribute) throws Exception {
        writer.writeHeader(0xDC);

        writer.writeIntOfSize(attribute.sqlType, 2);

        int type;
        int valType = 0;
        boolean boolean_ = false;

        int flags = 0;

        if (attribute.refreshOnChange) flags |= 0x8;

        // Attribute type 0 maps to 2, 1 to 0, anything else to 1.
        switch (attribute.getType()) {
            case 0: {
                type = 2;
                break;
            }

            case 1: {
                type = 0;
                break;
            }

            default: {
                type = 1;

                if (attribute.getValue() != null) {
                    switch (TypeCodes.getTypeCode(attribute.getValue().getClass())) {
                        case 3: {
                            valType = 4;
                            boolean_ = (Boolean) attribute.getValue();
                            break;
                        }

                        case 14: {
                            valType = 1;
                            break;
                        }

                        case 9: {
                            valType = 2048;
                            break;
                        }

                        default: {
                            valType = 2;
                            break;
                        }
                    }
                } else {
                    valType = 2;
                }
                break;
            }
        }

        // Type in the low bits, with 0x8 added when refreshOnChange is set.
        writer.writeIntOfSize(flags | type, 2);

        writer.writeIntOfSize(valType, 2);

        writer.writeIntOfSize(boolean_ ? 1 : 0, 2);

        // Type 0 writes text; type 1 writes a double, text, or a 4-byte int; type 2 writes the
        // value's bytes, so the value must be a byte[].
        if (type == 0) {
            writer.writeString(attribute.rawValue == null ? "" : StringBuilderUtil.toText(attribute.getValue()));
        } else if (type == 1) {
            if (valType == 1) {
                writer.writeDouble(((Double) attribute.rawValue).doubleValue());
            } else if (valType == 2) {
                // When the count returned by writeString is even, one zero byte is appended after
                // the text.
                int count = writer.writeString(attribute.rawValue == null ? "" : StringBuilderUtil.toText(attribute.getValue()));

                if (count % 2 == 0) {
                    writer.writeByte((byte) 0);
                }
            } else if (valType != 4) {
                writer.writeIntOfSize(((Integer) attribute.rawValue).intValue(), 4);
            }
        } else {
            writer.writeBytes((byte[]) attribute.getValue());
        }

        writer.finish();
    }

    /**
     * Shape options as bits 0x1 to 0x20, used by writeTypeCode for type 4.
     */
    private int buildTypeFlags() {
        ShapeObject shape = (ShapeObject) this.item;

        int flags = 0;

        if (shape.isParsePreformatted()) {
            flags |= 0x1;
        }
        if (shape.isConsecutiveDelimiters()) {
            flags |= 0x2;
        }
        if (shape.isSameSettings()) {
            flags |= 0x4;
        }
        if (shape.isXl97Format()) {
            flags |= 0x8;
        }
        if (shape.isNoDateRecognition()) {
            flags |= 0x10;
        }
        if (shape.isNoRedirects()) {
            flags |= 0x20;
        }

        return flags;
    }

    /**
     * Command types 1 to 5 are copied into the low bits, any other gives 0; format options then
     * add bits. Command type 3 with a local connection and refreshCube off gives 3|0x8|0x10 =
     * 0x1B.
     */
    private int buildFieldFlags() {
        int flags = 0;
        switch (((LabelObject) item).getCommandType()) {
            case 1: {
                flags = 1;
                break;
            }
            case 2: {
                flags = 2;
                break;
            }
            case 3: {
                flags = 3;
                break;
            }
            case 4: {
                flags = 4;
                break;
            }
            case 5: {
                flags = 5;
                break;
            }
        }

        FormatOptions options = item.formatOptions;
        // Without format options only the command type bits are returned.
        if (options == null) {
            return flags;
        }

        if (options.localConnection) {
            flags |= 0x8;
        }

        if (!options.isRefreshCube()) {
            flags |= 0x10;
        }

        if (options.useOfficeLcid) {
            flags |= 0x20;
        }

        if (options.isServerFill()) {
            flags |= 0x800;
        }

        return flags;
    }

    /**
     * Two bytes: htmlFormat 0 gives 3, 1 and 2 map to themselves, other values give 0. With xl12
     * true only type 4 is mapped and every other type writes 0.
     */
    private void writeDirection(boolean xl12) {
        int code = 0;
        boolean check = false;

        if (xl12) {
            if (item.sourceType == 4) {
                check = true;
            }
        } else {
            check = true;
        }

        if (check) {
            switch (item.htmlFormat) {
                case 0: {
                    code = 3;
                    break;
                }
                case 1: {
                    code = 1;
                    break;
                }
                case 2: {
                    code = 2;
                    break;
                }
            }
        }

        writer.writeIntOfSize(code, 2);
    }

    /**
     * 0x803 record: connection flags, type code, a style flag, version bytes, link-record count,
     * interval, direction and one type word per parameter; for type 6 a separate 0x805 record
     * follows.
     */
    private void writeWidgetRecord() throws Exception {
        writer.writeHeader(0x803);
        writer.writeIntOfSize(0x803, 4);

        writer.writeIntOfSize(this.item.sourceType, 2);

        short flags = 0;
        if (this.item.isMaintainConnection()) {
            flags |= 0x1;
        }

        // Set when data is not saved, the opposite sense of 0x100 in writeItem's first flag word.
        if (!this.item.isSaveData()) {
            flags |= 0x2;
        }

        if (this.item.sourceType == 4) {
            ShapeObject shape = (ShapeObject) this.item;

            if (shape.isImportXmlSource()) {
                flags |= 0x4;
            }

            if (shape.isSourceXml()) {
                flags |= 0x80;
            }
        }

        writer.writeIntOfSize(flags, 2);

        writeTypeCode();

        flags = 0;

        // Bit 0x1 here marks that the style record written after this record follows.
        if (this.item.getType() == 6) {
            flags |= 0x1;
        }

        writer.writeIntOfSize(flags, 2);
        writer.writeByte(this.item.editVersion);
        writer.writeByte(this.item.refreshedVersion);
        writer.writeByte(this.item.minRefreshableVersion);

        writer.writeZeros(3);

        // Same test writeEntry uses before writing the 0x80A record, so this count matches what
        // follows.
        boolean hasLinkRecord = false;
        if (this.item.sourceType == 5 && ((LabelObject) this.item).getExtendedCommand() != null) {
            hasLinkRecord = true;
        }

        writer.writeIntOfSize(hasLinkRecord ? 1 : 0, 2);
        writer.writeIntOfSize(0, 2);

        writer.writeIntOfSize(this.item.refreshInterval, 2);

        writeDirection(true);

        int attrsCount = 0;
        if (this.item.parameters != null) {
            attrsCount = this.item.parameters.getCount();
        }

        writer.writeIntOfSize(attrsCount, 2);

        if (attrsCount > 0) {
            for (int i = 0; i < attrsCount; i++) {
                DataValue pair = this.item.parameters.get(i);

                int typeCode = 0;
                // Parameter type 0 gives 2, 1 gives 0, 2 gives 1, any other 0; fixedValue adds
                // 0x8, so a fixed type-0 parameter writes 0xA.
                switch (pair.getType()) {
                    case 0: {
                        typeCode = 2;
                        break;
                    }
                    case 1: {
                        typeCode = 0;
                        break;
                    }
                    case 2: {
                        typeCode = 1;
                        break;
                    }
                }

                if (pair.fixedValue) {
                    typeCode |= 0x8;
                }

                writer.writeIntOfSize(typeCode, 2);
            }
        }

        writer.finish();

        // Written after finish, so the style body gets its own 0x805 record.
        if (this.item.getType() == 6) {
            writeStyleRecord(false);
        }
    }

    /**
     * 0x80A record with a password flag and the block count of the extended command, followed by
     * that many 0x804 text records; the caller has already checked that the command is non-null.
     */
    private void writeLinkRecord() throws Exception {
        writer.writeHeader(0x80A);
        writer.writeIntOfSize(0x80A, 4);

        int flags = 0;
        if (item.isSavePassword()) {
            flags |= 0x1;
        }

        writer.writeIntOfSize(flags, 2);

        int blocksCount = countBlocks(((LabelObject) item).getExtendedCommand());

        writer.writeIntOfSize(blocksCount, 2);
        writer.writeZeros(4);

        writer.finish();

        if (blocksCount != 0) {
            writeLongTextRecords(((LabelObject) item).getExtendedCommand(), blocksCount);
        }
    }

    /**
     * Writes the 0x806 list record, then one 0x807 record per field.
     */
    private void writeFormFields() throws Exception {
        // && binds tighter than ||: the record is written when the list object is sorted, or when
        // deleted fields or fields are present.
        if (!(entryInfo.listObject != null && entryInfo.listObject.sorted || entryInfo.deletedFields != null || entryInfo.fields != null)) return;

        writer.writeHeader(0x806);
        writer.writeIntOfSize(0x806, 2);

        writer.writeByte((byte) 1);
        writer.writeByte((byte) 0);

        CellArea rect = null;

        // The list object's range is preferred; the entry's own range is used only when there is
        // no list object.
        if (entryInfo.listObject == null) {
            rect = entryInfo.getRange();
        } else {
            rect = entryInfo.getListObject().getRange();
        }

        writer.writeRectangle(rect);

        int bounds = 28;
        int allowedEntriesCount = entryInfo.deletedFields == null ? 0 : entryInfo.deletedFields.getCount();

        writer.writeIntOfSize(bounds, 2);
        writer.writeIntOfSize(12, 2);

        int spinnerFlags = 0;
        int spinnerFlags1 = 0;

        if (entryInfo.isPersist()) {
            spinnerFlags |= 0x1;
        }

        if (entryInfo.isPersistSort()) {
            spinnerFlags |= 0x2;
        }

        if (entryInfo.isPersistAutoFilter()) {
            spinnerFlags |= 0x4;
        }

        if (entryInfo.listObject != null) {
            if (entryInfo.getListObject().sorted) {
                spinnerFlags1 |= 0x10;
            }

            if (entryInfo.getListObject().isCaseSensitive()) {
                spinnerFlags1 |= 0x20;
            }

            if (entryInfo.getListObject().isHeaderRowSort()) {
                spinnerFlags1 |= 0x40;
            }
        }

        if (entryInfo.isIdWrapped()) {
            spinnerFlags1 |= 0x80;
        }

        if (entryInfo.isTitlesOld()) {
            spinnerFlags1 |= 0x200;
        }

        // The alert version starts at bit 10: version 3 adds 0xC00.
        spinnerFlags1 |= (entryInfo.getRefreshAlertVersion() << 10);

        writer.writeIntOfSize(spinnerFlags, 2);
        writer.writeIntOfSize(spinnerFlags1, 2);

        // Only the low byte of the list id is kept: id 300 gives 44.
        int groupId = entryInfo.listObject == null ? 0 : entryInfo.getListObject().id & 0xFF;

        writer.writeIntOfSize(groupId, 4);

        // The field count is written here and later drives the 0x807 loop.
        int fieldCellsCount = entryInfo.fields == null ? 0 : entryInfo.fields.getCount();
        int shapeType = fieldCellsCount;
        writer.writeIntOfSize(shapeType, 4);

        writer.writeIntOfSize(allowedEntriesCount, 4);

        int linkedToCell = entryInfo.nextFieldId;
        writer.writeIntOfSize(linkedToCell, 4);

        int linkedToRef = entryInfo.extraColumnsLeft;
        writer.writeIntOfSize(linkedToRef, 2);
        int imageIndex = entryInfo.extraColumnsRight;
        writer.writeIntOfSize(imageIndex, 2);

        if ((0xFF & version) >= 0x3) writer.writeIntOfSize(entryInfo.getListId(), 4);

        // Deleted field names follow in collection order, matching the count written above.
        if (allowedEntriesCount > 0) {
            for (int i = 0; i < allowedEntriesCount; i++) {
                ChildRecord pair = entryInfo.deletedFields.get(i);

                writer.writeString(pair.name);
            }
        }

        writer.finish();

        if (fieldCellsCount > 0) {
            for (int i = 0; i < fieldCellsCount; i++) {
                writeFormField(entryInfo.fields.get(i));
            }
        }
    }

    /**
     * 0x807 record: option bits with the sort order from bit 3, field id, optional previous id,
     * then the name.
     */
    private void writeFormField(ChildRecord pair) throws Exception {
        writer.writeHeader(0x807);
        writer.writeIntOfSize(0x807, 4);

        int flags = 0;
        if (pair.isUserInserted()) flags |= 0x1;

        if (pair.isFillDown()) flags |= 0x2;

        if (pair.isSortDescending()) flags |= 0x4;

        // Sort order 2 becomes 0x10.
        int formatting = pair.getSortOrder() << 3;

        flags |= formatting;

        if (pair.isRowNumber()) flags |= 0x800;

        if (pair.isRefreshDisabled()) flags |= 0x2000;

        if (pair.isClipped()) flags |= 0x8000;

        writer.writeIntOfSize(flags, 4);

        writer.writeIntOfSize(pair.fieldId, 4);

        if ((0xFF & version) >= 0x4) {
            // A previous id of -1 falls back to the field's own id.
            writer.writeIntOfSize(pair.previousFieldId == -1 ? pair.fieldId : pair.previousFieldId, 4);
        }

        writer.writeString(pair.name);

        writer.finish();
    }

    /**
     * Writes the ExtendedString import settings: option word, start row, delimiter word,
     * column-format count, two separator bytes, index/format pairs and the file name.
     */
    private void writeStyleRecord(boolean headerEnd) throws Exception {
        ExtendedString shape = (ExtendedString) this.item;

        // headerEnd true means the body is being inlined into an open 0x876 record, so neither
        // header nor finish is written here.
        if (!headerEnd) {
            writer.writeHeader(0x805);
        }

        // The 0x805 id is written in the body even when inlined.
        writer.writeIntOfSize(0x805, 4);
        // Bit 0x1 is always set; the qualifier sets 0x4 for 1 and 0x8 for 2, other values neither.
        int flags = 1;

        if (shape.isDelimited()) {
            flags |= 0x2;
        }

        switch (shape.getQualifier()) {
            case 1: {
                flags |= 0x4;
                break;
            }

            case 2: {
                flags |= 0x8;
                shape.setQualifier(2);
                break;
            }
        }

        if (shape.isPromptForFile()) {
            flags |= 0x10;
        }

        // 8 << 12 adds the constant 0x8000.
        flags |= (8 << 12);

        // Origin code placed from bit 5 upward.
        flags |= ExtendedString.toOriginCode(shape.origin) << 5;

        writer.writeIntOfSize(flags, 4);
        writer.writeIntOfSize(shape.startRow, 4);

        flags = 0;

        if (shape.isTabDelimited()) {
            flags |= 0x1;
        }

        if (shape.isSemicolonDelimited()) {
            flags |= 0x2;
        }

        if (shape.isCommaDelimited()) {
            flags |= 0x4;
        }

        if (shape.isSpaceDelimited()) {
            flags |= 0x8;
        }

        if (shape.isCustomDelimited()) {
            flags |= 0x10;
        }

        if (shape.isConsecutiveDelimiters()) {
            flags |= 0x20;
        }

        writer.writeIntOfSize(flags, 4);

        int indexedParamsCount = shape.columnFormats == null ? 0 : shape.columnFormats.getCount();
        writer.writeIntOfSize(indexedParamsCount, 4);

        // Each separator is narrowed to one byte, keeping only the low 8 bits of the char.
        char decimalSep = (char) shape.decimalSeparator;
        writer.writeByte((byte) decimalSep);

        char digeatSep = (char) shape.thousandsSeparator;
        writer.writeByte((byte) digeatSep);

        // Each column format is written as two 4-byte values: column index, then format type.
        if (indexedParamsCount > 0) {
            for (int i = 0; i < indexedParamsCount; i++) {
                ValuePair pair = shape.getColumnFormats().get(i);

                writer.writeIntOfSize(pair.columnIndex, 4);
                writer.writeIntOfSize(pair.formatType, 4);
            }
        }

        writer.writeString(shape.fileName);

        if (!headerEnd) writer.finish();
    }

    // Writes the text as string records of at most blockSize characters each.
    private void writeTextFrames(String text, int chunksCount) throws Exception {
        // Walks the text in blockSize steps, writing a full block per step until a block would
        // reach the end, which is written as the tail. When chunksCount is 0, or too small to
        // reach the end, the loop exits and the whole text is written as one more record below.
        int markerPosition = 0;
        for (int i = 0; i < chunksCount; i++) {
            if (markerPosition + blockSize >= text.length()) {
                writeTextRecord(text.substring(markerPosition));
                return;
            }

            writeTextRecord(text.substring(markerPosition, markerPosition + blockSize));

            markerPosition += blockSize;
        }

        writer.writeHeader(0xCD);
        writer.writeString(text);
        writer.finish();
    }

    /**
     * Single 0xCD record holding the text, without a repeated id.
     */
    private void writeTextRecord(String value) throws Exception {
        writer.writeHeader(0xCD);
        writer.writeString(value);
        writer.finish();
    }

    /**
     * Same splitting as writeTextFrames, but into 0x804 records that repeat their id as a 4-byte
     * value.
     */
    private void writeLongTextRecords(String text, int blocksCount) throws Exception {
        int markerPosition = 0;
        for (int i = 0; i < blocksCount; i++) {
            if (markerPosition + blockSize >= text.length()) {
                writeTextRecordTail(text.substring(markerPosition));
                return;
            }

            writeTextRecordTail(text.substring(markerPosition, markerPosition + blockSize));

            markerPosition += blockSize;
        }

        // Reached only when blocksCount is 0 or too small to reach the end of the text.
        writer.writeHeader(0x804);
        writer.writeIntOfSize(0x804, 4);
        writer.writeString(text);
        writer.finish();
    }

    /**
     * One 0x804 record with its id repeated before the text.
     */
    private void writeTextRecordTail(String value) throws Exception {
        writer.writeHeader(0x804);
        writer.writeIntOfSize(0x804, 4);
        writer.writeString(value);
        writer.finish();
    }


}
