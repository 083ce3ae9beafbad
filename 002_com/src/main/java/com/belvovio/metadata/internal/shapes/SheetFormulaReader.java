package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.base.lang.NumberFormatter;
import com.belvovio.metadata.internal.shapes.base.lang.ObjectConverter;
import com.belvovio.metadata.internal.shapes.runtime.core.ArrayHelper;
import com.belvovio.metadata.internal.shapes.runtime.core.ByteConverter;
import com.belvovio.metadata.internal.shapes.runtime.core.StringHelper;
import com.belvovio.metadata.internal.shapes.runtime.core.collections.ListHelper;
import com.belvovio.metadata.internal.shapes.runtime.lang.switching.StringSwitchMap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

class SheetFormulaReader extends RecordReaderBase
{
    final ArrayList externalNames;
    private boolean codePageLocked;
    EncodingProvider stringDecoder;
    private final ArrayList xfIndexes;
    private boolean resolved;
    private ArrayList formulaParts;
    private int fallbackIndex;
    private FontInfo2 defaultFont;
    int position;
    int recordEnd;
    byte[] data;
    final int[] jumpTargets = new int[12];
    int jumpDepth = -2;
    private static final StringSwitchMap preferredFonts = new StringSwitchMap("Tahoma", "Segoe UI", "Microsoft YaHei UI");


    SheetFormulaReader(DocumentContext context, LoadOptions2 loadOptions, int recordIndex)
            throws Exception {
        super(context, loadOptions, recordIndex);
        stringDecoder = EncodingProvider.getEncoding(1251);
        if (context.getSettings().getCountryCode() == 86) {
            stringDecoder = context.getSettings().getRegion().getEncoding();
        }
        externalNames = new ArrayList<String>();
        context.getParseState().index = 0;
        xfIndexes = new ArrayList<Integer>();
        formulaParts = new ArrayList();
    }

    @Override
    boolean readSubRecords(RecordStream stream) throws Exception {
        skipBytes(stream, 4);
        readSubRecordList(stream, 0);
        return true;
    }

    @Override
    int getFormatId() {
        return 1;
    }

    @Override
    void readCellRanges(byte[] bytes, int[] offset, int count, ArrayList list) {
        int pos = offset[0];
        for (int i = 0; i < count; i++) {
            CellArea area = new CellArea();
            area.startRow = ByteConverter.toUInt16(bytes, pos) & 0xFFFF;
            area.endRow = ByteConverter.toUInt16(bytes, pos + 2) & 0xFFFF;
            area.startColumn = bytes[pos + 4] & 0xFF;
            area.endColumn = bytes[pos + 5] & 0xFF;
            pos += 6;
            ListHelper.addItem(list, area);
        }
        offset[0] = pos;
    }

    @Override
    void beginRecord(RecordStream stream) {
        if (fallbackIndex == 0) {
            fallbackIndex = workbook.getExternSheets().addReference(workbook.getSelfBookIndex(), 65535, 65535, true);
        }
        formulaParts = new ArrayList();
        readFormula(stream);
    }

    void readFormula(RecordStream stream) {
        try {
            IndexList formulaIndex = new IndexList();
            skipBytes(stream, 1);
            int beginIndex = 0;
            int length = 0xFF & data()[beginIndex];
            beginIndex++;
            int endIndex = (dataLength() & 0xFFFF) - 1;
            String text = stringDecoder.getString(data(), beginIndex, endIndex);
            NameEntry nameEntry = new NameEntry();
            int referenceIndex = fallbackIndex;
            int worksheetRef = workbook.getSelfBookIndex();
            int externBookMarker = 65534;
            int externSheetMarker = 65534;
            if (text.length() > 1) {
                if (text.charAt(0) == (char) 3) {
                    String sheetName = text.substring( 1);
                    Worksheet3 worksheet = workbook.getWorksheet(sheetName);
                    if (worksheet != null) {
                        int sheetIndex = worksheet.getIndex();
                        referenceIndex = workbook.getExternSheets().addReference(worksheetRef, sheetIndex, sheetIndex, true);
                        nameEntry = workbook.getExternalBooks().get(worksheetRef);
                    }
                }
                else {
                    int nameStartIndex = text.indexOf(3);
                    int bookEndIndex = text.indexOf(93);
                    nameEntry = new NameEntry();
                    if (nameStartIndex != -1 && bookEndIndex == -1) {
                        nameEntry.fileName = text;
                        nameEntry.setType(3);
                        int bookIndex = workbook.getExternalBooks().indexOf(nameEntry);
                        if (bookIndex == -1) {
                            workbook.getExternalBooks().add(nameEntry);
                            bookIndex = workbook.getExternalBooks().getCount() - 1;
                        }
                        else {
                            nameEntry = workbook.getExternalBooks().get(bookIndex);
                        }
                        referenceIndex = workbook.getExternSheets().addReference(bookIndex, externBookMarker, externSheetMarker, true);
                    }
                    else if (bookEndIndex != -1) {
                        int bookEndOffset = (text.charAt(0) == '\'') ? 1 : 0;
                        bookEndIndex = text.indexOf(']');
                        String bookName = StringHelper.replace(text.substring(bookEndOffset, bookEndOffset + (bookEndIndex - bookEndOffset)), "[", "");
                        String sheetName = text.substring(bookEndIndex + 1, bookEndIndex + 1 + (text.length() - bookEndIndex - bookEndOffset - 1));
                        int bookIndex = workbook.getExternalBooks().indexOfName(bookName);
                        int sheetIndex = 0;
                        if (bookIndex != -1) {
                            nameEntry = workbook.getExternalBooks().get(bookIndex);
                        }
                        else {
                            nameEntry = new NameEntry(0);
                            nameEntry.fileName = bookName;
                            workbook.getExternalBooks().add(nameEntry);
                            bookIndex = workbook.getExternalBooks().getCount() - 1;
                        }
                        sheetIndex = nameEntry.indexOfSheet(sheetName);
                        if (sheetIndex == -1) {
                            sheetIndex = ((nameEntry.getSheetNames() != null) ? nameEntry.getSheetNames().length : 0);
                            String[] newNames = new String[sheetIndex + 1];
                            if (sheetIndex != 0) {
                                System.arraycopy(nameEntry.getSheetNames(), 0, newNames, 0, nameEntry.getSheetNames().length);
                            }
                            newNames[sheetIndex] = sheetName;
                            nameEntry.setSheetNames(newNames);
                        }
                        referenceIndex = workbook.getExternSheets().addReference(bookIndex, sheetIndex, sheetIndex, true);
                    }
                    else {
                        int[] sheetRef = ReferenceResolver.resolve(workbook, text, false, -1);
                        referenceIndex = sheetRef[0];
                        int externIndex = sheetRef[1];
                        nameEntry = workbook.getExternalBooks().get(externIndex);
                    }
                }
            }

            formulaIndex.add(referenceIndex);
            formulaParts.add(formulaIndex);
            while (true) {
                int opCode = currentStream.peekRecordType() & 0xFFFF;
                if (opCode == 35) {
                    currentStream.readRecord();
                    if (nameEntry == null) {
                        continue;
                    }
                    ExternalSheet externSheet = new ExternalSheet(nameEntry);
                    externSheet.setOptions(currentStream.readOptions());
                    externSheet.setReserved(currentStream.readReserved());

                    if (externSheet.isBuiltIn()) {
                        currentStream.skip(2);
                        externSheet.builtInIndex = currentStream.readByte() & 0xFF;
                        switch (externSheet.builtInIndex) {
                            case 0:
                                externSheet.setName("CONSOLIDATE_AREA");
                                break;
                            case 1:
                                externSheet.setName("AUTO_OPEN");
                                break;
                            case 2:
                                externSheet.setName("AUTO_CLOSE");
                                break;
                            case 3:
                                externSheet.setName("EXTRACT");
                                break;
                            case 4:
                                externSheet.setName("DATABASE");
                                break;
                            case 5:
                                externSheet.setName("CRITERIA");
                                break;
                            case 6:
                                externSheet.setName("PRINT_AREA");
                                break;
                            case 7:
                                externSheet.setName("PRINT_TITLES");
                                break;
                            case 8:
                                externSheet.setName("RECORDER");
                                break;
                            case 9:
                                externSheet.setName("DATA_FORM");
                                break;
                            case 10:
                                externSheet.setName("AUTO_ACTIVATE");
                                break;
                            case 11:
                                externSheet.setName("AUTO_DEACTIVATE");
                                break;
                            case 12:
                                externSheet.setName("SHEET_TITLE");
                                break;
                            case 13:
                                externSheet.setName("_FILTERDATABASE");
                                break;
                        }
                    }
                    else {
                        cursor[0] = currentStream.offset;
                        externSheet.setName(readPascalString(currentStream.data, cursor));
                    }
                    int externReference = nameEntry.indexOfExternalName(externSheet.getName(), -1, true);
                    if (externReference == -1) {
                        ListHelper.addItem(nameEntry.getExternalNames(), externSheet);
                        externReference = nameEntry.getExternalNames().size() - 1;
                    }
                    formulaIndex.add(externReference);
                }
                else if (opCode == 23) {
                    currentStream.seek(-2);
                    readFormula(stream);
                }
                else if (opCode == 89) {
                    currentStream.seek(currentStream.length & 0xFFFF);
                }
                else if (opCode == 90) {
                    currentStream.seek(currentStream.length & 0xFFFF);
                }
                else {
                    currentStream.rewind();
                    break;
                }
            }
        }
        catch (Exception e) {
            return;
        }
    }

    @Override
    void readExternalName(RecordStream stream) throws Exception {
        finishPendingRecords();
        skipBytes(stream, 1);
        int beginIndex = 0;
        int length = 0xFF & data()[beginIndex];
        beginIndex++;
        int endIndex = (dataLength() & 0xFFFF) - 1;
        String text = stringDecoder.getString(data(), beginIndex, endIndex);
        externalNames.add(text);
        if ("\0".equals(text)) {
            workbook.getExternSheets().addEntry(0, 65534, 65534);
        }
        else {
            workbook.getExternSheets().addEntry(0, 0, 0);
        }
    }

    @Override
    void resolveSheetIndexes(RecordStream stream) throws Exception {
        super.resolveSheetIndexes(stream);
        int worksheetIndex = 0;
        while (worksheetIndex < workbook.getSheetNameTables().getCount()) {
            SheetNameTable sheetName = workbook.getSheetNameTables().get(worksheetIndex);
            int sheetIndex = sheetName.getSheetIndex() - 1;
            int supbookIndex = ObjectConverter.toInt32(xfIndexes.get(worksheetIndex));
            if (supbookIndex >= 1) {
                supbookIndex--;
                sheetIndex = supbookIndex;
            }
            if (sheetIndex < 0 || sheetIndex >= externalNames.size()) {
                ++worksheetIndex;
            }
            else {
                String externName = (String) externalNames.get(sheetIndex);
                if (externName.charAt(0) == (char) 3) {
                    externName = externName.substring(1);
                }
                Worksheet3 worksheet = workbook.getWorksheet(externName);
                if (worksheet != null) {
                    sheetName.reference.sheetIndex = worksheet.getIndex() + 1;
                }
                ++worksheetIndex;
            }
        }
    }

    @Override
    void addXfIndex() {
        xfIndexes.add((ByteConverter.toUInt16(recordData, 6) & 0xFFFF));
    }

    @Override
    void resolveNames() {
        if (resolved) {
            return;
        }
        for (int nameIndex = 0; nameIndex < externalNames.size(); ++nameIndex) {
            String externName = (String) externalNames.get(nameIndex);
            int nameOffset = 0;
            if (externName.charAt(0) == '\'') {
                ++nameOffset;
            }
            if (externName.charAt(nameOffset) == (char) 3) {
                externName = externName.substring(1);
                Worksheet3 worksheet = workbook.getWorksheet(externName);
                if (worksheet != null) {
                    CellInfo cellInfo = workbook.getExternSheets().get(nameIndex);
                    cellInfo.firstSheet = worksheet.getIndex();
                    cellInfo.lastSheet = cellInfo.firstSheet;
                }
            }
            else if (externName.charAt(nameOffset) == (char) 1 && externName.indexOf(']') != -1) {
                int bookEndIndex = externName.indexOf(']');
                String bookName = StringHelper.replace(externName.substring(nameOffset, nameOffset + (bookEndIndex - nameOffset)), "[", "");
                String sheetName = externName.substring(bookEndIndex + 1, bookEndIndex + 1 + (externName.length() - bookEndIndex - nameOffset - 1));
                int bookIndex = workbook.getExternalBooks().indexOfName(bookName);
                int sheetIndex = 0;
                NameEntry book;
                if (bookIndex == -1) {
                    book = new NameEntry(0);
                    book.fileName = bookName;
                    workbook.getExternalBooks().add(book);
                    bookIndex = workbook.getExternalBooks().getCount() - 1;
                }
                else {
                    book = workbook.getExternalBooks().get(bookIndex);
                }
                sheetIndex = book.indexOfSheet(sheetName);
                if (sheetIndex == -1) {
                    sheetIndex = ((book.getSheetNames() == null) ? 0 : book.getSheetNames().length);
                    String[] sheetNames = new String[sheetIndex + 1];
                    if (sheetIndex != 0) {
                        System.arraycopy(book.getSheetNames(), 0, sheetNames, 0, book.getSheetNames().length);
                    }
                    sheetNames[sheetIndex] = sheetName;
                    book.setSheetNames(sheetNames);
                }
                CellInfo cellInfo = workbook.getExternSheets().get(nameIndex);
                cellInfo.bookIndex = bookIndex;
                cellInfo.firstSheet = sheetIndex;
                cellInfo.lastSheet = cellInfo.firstSheet;
            }
        }
        for (int i = 0; i < xfIndexes.size(); ++i) {
            int sheetIndex2 = ObjectConverter.toInt32(xfIndexes.get(i));
            SheetNameTable sheetNames2 = workbook.getSheetNameTables().get(i);
            if (sheetNames2.getSheetIndex() == 0 && sheetIndex2 > 0) {
                CellInfo cellInfo = workbook.getExternSheets().get(sheetIndex2 - 1);
                if (cellInfo != null) {
                    sheetNames2.setSheetIndex((cellInfo.firstSheet & 0xFFFF) + 1);
                }
            }
        }
        resolved = true;
    }

    @Override
    void setCodePage(int codePage, boolean explicit) {
        if (explicit) {
            if (codePageLocked) {
                return;
            }
        }
        stringDecoder = EncodingProvider.getEncoding(codePage);
        codePageLocked = true;
    }

    @Override
    void readFormatRecord(RecordStream stream) throws Exception {
        skipBytes(stream, 4);
        int offset = 0;
        offset += 4;
        short formatId = ByteConverter.toInt16(recordData, offset);
        offset += 2;
        offset += 2;
        short flags = ByteConverter.toInt16(recordData, offset);
        offset += 2;
        short firstColumn = ByteConverter.toInt16(recordData, offset);
        offset += 2;
        short firstColumnOffset = ByteConverter.toInt16(recordData, offset);
        offset += 2;
        short firstRow = ByteConverter.toInt16(recordData, offset);
        offset += 2;
        short firstRowOffset = ByteConverter.toInt16(recordData, offset);
        offset += 2;
        short lastColumn = ByteConverter.toInt16(recordData, offset);
        offset += 2;
        short lastColumnOffset = ByteConverter.toInt16(recordData, offset);
        offset += 2;
        short lastRow = ByteConverter.toInt16(recordData, offset);
        offset += 2;
        short lastRowOffset = ByteConverter.toInt16(recordData, offset);
        offset += 2;
        short formulaLength = ByteConverter.toInt16(recordData, offset);
        offset += 2;
        offset += 6;
        BaseRecord node = createObjectByType(formatId);
        if (node == null) {
            return;
        }
        if (node.getType() == 20 && loader.hasAutoFilter()) {
            ViewRange viewRange = new ViewRange(loader.getWorksheet().cells, loader.getSheetIndex());
            short startColumn = firstColumn;
            short endColumn = lastColumn;
            if (startColumn == 255 && endColumn == 0) {
                endColumn = 256;
            }
            if (firstRow == viewRange.getArea().startRow && lastRow == viewRange.getArea().startRow + 1 && endColumn - startColumn >= 1 && endColumn <= viewRange.getArea().endColumn + 1 && startColumn >= viewRange.getArea().startColumn) {
                return;
            }
        }
        node.setAnchor(2, firstRow, firstRowOffset, firstColumn, firstColumnOffset, lastRow, lastRowOffset, lastColumn, lastColumnOffset);
        loader.getShapes().add(node);
        if ((flags & 0x0010) != 0) {
            node.setLocked(true);
        }
        if ((flags & 0x0200) == 0) {
            node.setHidden(true);
        }
        if ((flags & 0x0400) != 0) {
            node.setAutoFill(true);
        }
        switch (formatId) {
            case 2:
            case 3:
            case 4:
            case 5: {
                readObjectProperties(node, offset, false, true, formulaLength);
                break;
            }
            case 6: {
                readObjectProperties(node, offset, true, true, formulaLength);
                break;
            }
            case 9: {
                readObjectProperties(node, offset, false, true, formulaLength);
                break;
            }
            case 8: {
                readDrawingObject(node, offset, stream, formulaLength);
                break;
            }
            case 11:
            case 19:
            case 12: {
                readTextObject(node, offset, true, true, formulaLength);
                break;
            }
            case 17: {
                readTextObject(node, offset, false, true, formulaLength);
                break;
            }
            case 1: {
                applyFillStyle(node, offset);
                break;
            }
            case 14:
            case 7: {
                readObjectProperties(node, offset, true, true, formulaLength);
                break;
            }
        }
        if (formatId == 5) {
            DrawingReader dr = new DrawingReader(this, stream, workbook, loader, ((FrameNode) node).getDrawing());
            dr.read();
        }
    }

    private void readDrawingObject(BaseRecord node, int start, RecordStream stream, int formulaLength)
            throws Exception {
        int offset = readObjectProperties(node, start, false, false, formulaLength);
        if (node.getType() == 8) {
            int obj = ByteConverter.toInt32(recordData, offset + 6);
            loader.getPictures().add((PictureShape) node);
            offset += 16;
            if (offset < recordData.length) {
                int nameLen = recordData[offset] & 0xFF;
                if (nameLen != 0) {
                    if (offset + nameLen + 1 > (recordLength & 0xFFFF)) {
                        return;
                    }
                    cursor[0] = offset;
                    String name = readPascalString(recordData, cursor);
                    node.setName(name);
                    offset = cursor[0];
                    if (!StringHelper.isNullOrEmpty(name)) {
                        int add = name.length() + 1;
                        if (add <= 4) {
                            offset += (4 - add);
                        }
                        else {
                            offset += add % 2;
                        }
                    }
                }
            }
            if (obj != 0 && offset + 2 < (recordLength & 0xFFFF)) {
                short length2 = ByteConverter.toInt16(recordData, offset);
                if (length2 + 6 + offset <= (recordLength & 0xFFFF)) {
                    byte[] tempData = new byte[length2 + 2];
                    ArrayHelper.copy(recordData, offset, tempData, 0, 2);
                    ArrayHelper.copy(recordData, offset + 6, tempData, 2, length2);
                    byte[] sourceData = rewriteRecord(tempData);
                    byte[] baseData = new byte[sourceData.length - 2];
                    System.arraycopy(sourceData, 2, baseData, 0, baseData.length);
                    ((PictureShape) node).linkFormulaData = baseData;
                    ((PictureShape) node).hasLinkFormula = true;
                }
            }
        }
        else {
            loader.getOleObjects().add((FormulaRecord) node);
            offset += 6;
            ByteConverter.toInt32(recordData, offset);
            offset += 6;
            offset += 4;
            if (ByteConverter.toInt32(recordData, offset) != 5 && (recordData[offset] & 0xFF) != 0) {
                cursor[0] = offset;
                String name = readPascalString(recordData, cursor);
                if (!StringHelper.isNullOrEmpty(name) && name.charAt(0) != '\0') {
                    node.setName(name);
                }
                offset = cursor[0];
            }
            offset += 12;
            if (offset < (recordLength & 0xFFFF)) {
                short length2 = ByteConverter.toInt16(recordData, offset);
                if (length2 != 0 && length2 + offset > (recordLength & 0xFFFF)) {
                    if (node.isHidden()) {
                        node.setHidden(false);
                    }
                    offset -= 6;
                    length2 = ByteConverter.toInt16(recordData, offset);
                }
                offset += 2;
                if (length2 != 0 && length2 + offset < (recordLength & 0xFFFF)) {
                    cursor[0] = offset;
                    String formula = readStringAt(recordData, cursor, length2);
                    ((FormulaRecord) node).setProgId(formula);
                    offset = cursor[0];
                }
            }
            int obj = ByteConverter.toInt32(recordData, (recordLength & 0xFFFF) - 4);
            ((FormulaRecord) node).setStorageId(obj);
        }
        byte[] buffer = new byte[2];
        if ((stream.readRecordType(buffer) & 0xFFFF) != 127) {
            stream.seek(-2);
            return;
        }
        skipBytes(stream, 8);
        offset = 0;
        short length2 = ByteConverter.toInt16(recordData, offset);
        offset += 2;
        ByteConverter.toInt16(recordData, offset);
        offset += 2;
        int metafileBufferSize = ByteConverter.toInt32(recordData, offset);
        offset += 4;
        ByteArrayOutputStream metafileBuffer = new ByteArrayOutputStream();
        if (length2 == 9) {
            // Prepend a BMP file header to the bitmap data
            int imageLength = metafileBufferSize - 12 + 54;
            byte[] header = new byte[54];
            header[0] = 66;
            header[1] = 77;
            System.arraycopy(ByteConverter.getBytes(imageLength), 0, header, 2, 4);
            int headerPos = 10;
            header[headerPos] = 54;
            headerPos += 4;
            header[headerPos] = 40;
            headerPos += 4;
            System.arraycopy(recordData, 12, header, headerPos, 2);
            headerPos += 4;
            System.arraycopy(recordData, 14, header, headerPos, 2);
            headerPos += 4;
            header[headerPos] = 1;
            headerPos += 2;
            header[headerPos] = 24;
            headerPos += 2;
            headerPos += 4;
            System.arraycopy(ByteConverter.getBytes(imageLength - 54), 0, header, headerPos, 4);
            metafileBuffer.write(header, 0, header.length);
            metafileBufferSize -= 12;
            offset += 12;
        }
        else if (length2 == 2) {
            short extraSpace = ByteConverter.toInt16(recordData, offset);
            if (extraSpace == 0 && offset + 12 < (recordLength & 0xFFFF) && ByteConverter.toInt64(recordData, offset) == 0L) {
                int tempMono = ByteConverter.toInt32(recordData, offset + 8);
                if (tempMono == 589825 || tempMono == 589824) {
                    extraSpace = 8;
                }
            }
            offset += extraSpace;
            metafileBufferSize -= extraSpace;
        }
        while (metafileBufferSize > 0) {
            int numToCopy = (recordLength & 0xFFFF) - offset;
            if (numToCopy > metafileBufferSize) {
                numToCopy = metafileBufferSize;
            }
            metafileBuffer.write(recordData, offset, numToCopy);
            metafileBufferSize -= numToCopy;
            if (metafileBufferSize > 0) {
                int cc = stream.readRecordType(buffer) & 0xFFFF;
                skipBytes(stream, 0);
                offset = 0;
            }
        }
        if (node.getType() == 8) {
            ((PictureShape) node).setImageData(metafileBuffer.toByteArray());
        }
        else {
            ((FormulaRecord) node).setImageData(metafileBuffer.toByteArray());
        }
    }

    private BaseRecord createObjectByType(int objectType) throws Exception {
        switch (objectType) {
            case 0: {
                return new ContainerNode(loader.getShapes());
            }
            case 13:
            case 6: {
                return new ShapeSink(loader.getShapes());
            }
            case 7: {
                return new ShapeRecord(loader.getShapes());
            }
            case 16: {
                return new FrameRecord(loader.getShapes());
            }
            case 17: {
                return new FrameRecordExt(loader.getShapes());
            }
            case 19: {
                return new BoolRecord(loader.getShapes());
            }
            case 3: {
                return new GroupRecord(loader.getShapes());
            }
            case 12: {
                return new ChartRecord(loader.getShapes());
            }
            case 2: {
                return new ListRecord(loader.getShapes());
            }
            case 4: {
                return new Arrays2(loader.getShapes());
            }
            case 14: {
                return new ShapeRecord2(loader.getShapes());
            }
            case 15: {
                return new BarRecord(loader.getShapes());
            }
            case 18: {
                return new SeriesTextRecord2(loader.getShapes());
            }
            case 20: {
                return new SeriesRecord(loader.getShapes());
            }
            case 11: {
                return new AxisRecord(loader.getShapes());
            }
            case 1: {
                return new TextRecord(loader.getShapes());
            }
            case 9: {
                return new GenericRecord(loader.getShapes());
            }
            case 5: {
                DrawingShape frame = new DrawingShape(loader);
                loader.getDrawings().add(frame);
                return frame.getShape();
            }
            case 8: {
                if (54 > (dataLength() & 0xFFFF)) {
                    return null;
                }
                if (ByteConverter.toInt32(recordData, 50) != 0 && storage != null) {
                    int offset = (recordLength & 0xFFFF) - 4;
                    int formulaSize = ByteConverter.toInt32(recordData, offset);
                    String oleEntryName = "MBD" + NumberFormatter.format(formulaSize);
                    if (storage.getRootEntry().getEntry(oleEntryName) != null) {
                        return new FormulaRecord(loader.getShapes());
                    }
                }
                return new PictureShape(loader.getShapes());
            }
            default: {
                return new Resolution(loader.getShapes());
            }
        }
    }

    private int applyFillStyle(BaseRecord rec, int offset) {
        offset = applyBorderStyle(rec, offset);
        if (offset + 2 > (recordLength & 0xFFFF)) {
            return recordLength;
        }
        short options = ByteConverter.toInt16(recordData, offset);
        offset += 2;
        LineStyle lineStyle = rec.getLine();
        int tValue = 0;
        int lValue = 0;
        int arrowLeft = (options & 0x0F0) >> 4;
        switch (arrowLeft) {
            case 0: {
                lValue = 0;
                break;
            }
            case 1: {
                lValue = 1;
                break;
            }
            case 2: {
                lValue = 2;
                break;
            }
        }
        int arrowRight = (options & 0xF00) >> 8;
        switch (arrowRight) {
            case 0: {
                tValue = 0;
                break;
            }
            case 1: {
                tValue = 1;
                break;
            }
            case 2: {
                tValue = 2;
                break;
            }
        }
        int arrowType = options & 0x000F;
        switch (arrowType) {
            case 1: {
                lineStyle.setEndArrowType(5);
                lineStyle.setEndArrowLength(tValue);
                lineStyle.setEndArrowWidth(lValue);
                break;
            }
            case 2: {
                lineStyle.setEndArrowType(1);
                lineStyle.setEndArrowLength(tValue);
                lineStyle.setEndArrowWidth(lValue);
                break;
            }
            case 3: {
                lineStyle.setBeginArrowType(5);
                lineStyle.setEndArrowType(5);
                lineStyle.setEndArrowLength(tValue);
                lineStyle.setEndArrowWidth(lValue);
                lineStyle.setBeginArrowLength(tValue);
                lineStyle.setBeginArrowWidth(lValue);
                break;
            }
            case 4: {
                lineStyle.setBeginArrowType(1);
                lineStyle.setEndArrowType(1);
                lineStyle.setEndArrowLength(tValue);
                lineStyle.setEndArrowWidth(lValue);
                lineStyle.setBeginArrowLength(tValue);
                lineStyle.setBeginArrowWidth(lValue);
                break;
            }
        }
        int foregroundColorIndex = recordData[offset] & 0xFF;
        switch (foregroundColorIndex) {
            case 1: {
                rec.setFlipHorizontal(true);
                break;
            }
            case 2: {
                rec.setFlipHorizontal(true);
                rec.setFlipVertical(true);
                break;
            }
            case 3: {
                rec.setFlipVertical(true);
                break;
            }
        }
        offset += 2;
        return offset;
    }

    private int applyBorderStyle(final BaseRecord rec, int offset) {
        int borderLeft = recordData[offset] & 0xFF;
        offset++;
        int borderRight = recordData[offset] & 0xFF;
        offset++;
        int borderTop = recordData[offset] & 0xFF;
        offset++;
        int borderBottom = recordData[offset] & 0xFF;
        offset++;
        if ((borderBottom & 0x01) != 0) {
            rec.getLine().setFillType(0);
            return offset;
        }
        LineStyle lineStyle = rec.getLine();
        if (borderRight == 255) {
            lineStyle.setFillType(1);
            return offset;
        }
        lineStyle.setFillType(2);
        lineStyle.getSolidFill().color.set(3, borderLeft);
        switch (borderRight) {
            case 1: {
                lineStyle.setDashStyle(0);
                break;
            }
            case 2: {
                lineStyle.setDashStyle(5);
                break;
            }
            case 3: {
                lineStyle.setDashStyle(1);
                break;
            }
            case 4: {
                lineStyle.setDashStyle(2);
                break;
            }
        }
        switch (borderTop) {
            case 0: {
                lineStyle.setWeight(0.25);
                break;
            }
            case 1: {
                lineStyle.setWeight(1.0);
                break;
            }
            case 2: {
                lineStyle.setWeight(2.0);
                break;
            }
            case 3: {
                lineStyle.setWeight(3.0);
                break;
            }
        }
        return offset;
    }

    private int applyAreaStyle(BaseRecord rec, int offset) {
        int fillColor = recordData[offset] & 0xFF;
        offset++;
        int borderWidth = recordData[offset] & 0xFF;
        offset++;
        int fontFamily = recordData[offset] & 0xFF;
        offset++;
        int textEffects = recordData[offset] & 0xFF;
        offset++;
        if ((textEffects & 0x01) != 0) {
            return offset;
        }
        FillSpec fill = rec.getFill();
        switch (fontFamily) {
            case 0: {
                break;
            }
            case 1: {
                fill.setFillType(2);
                fill.getSolidFill().color.set(3, borderWidth);
                break;
            }
            default: {
                int dashType = mapFontId(fontFamily);
                if (dashType != 50) {
                    fill.setFillType(5);
                    fill.getPatternFill().setPattern(dashType);
                    fill.getPatternFill().foregroundColor.set(3, borderWidth);
                    fill.getPatternFill().backgroundColor.set(3, fillColor);
                    break;
                }
                break;
            }
        }
        return offset;
    }

    private static int mapFontId(int fontIndex) {
        switch (fontIndex) {
            case 2: {
                return 7;
            }
            case 3: {
                return 9;
            }
            case 4: {
                return 13;
            }
            case 5: {
                return 25;
            }
            case 6: {
                return 24;
            }
            case 7: {
                return 16;
            }
            case 8: {
                return 17;
            }
            case 9: {
                return 46;
            }
            case 10: {
                return 42;
            }
            case 11: {
                return 21;
            }
            case 12: {
                return 20;
            }
            case 13: {
                return 14;
            }
            case 14: {
                return 15;
            }
            case 15: {
                return 44;
            }
            case 16: {
                return 5;
            }
            case 17: {
                return 4;
            }
            case 18: {
                return 3;
            }
            default: {
                return 50;
            }
        }
    }

    private int readTextObject(BaseRecord rec, int offset, boolean hasText, boolean hasName, int formulaLength) {
        offset = applyAreaStyle(rec, offset);
        offset = applyBorderStyle(rec, offset);
        ByteConverter.toInt16(recordData, offset);
        offset += 2;
        if (rec.getType() == 12) {
            offset += 10;
            ByteConverter.toInt32(recordData, offset);
        }
        if (rec.getType() == 11) {
            offset += 32;
        }
        else if (rec.getType() == 19) {
            offset += 38;
        }
        else if (rec.getType() == 17) {
            FrameRecordExt ext = (FrameRecordExt) rec;
            offset += 4;
            ext.setValue(ByteConverter.toUInt16(recordData, offset) & 0xFFFF);
            offset += 2;
            ext.minimum = (ByteConverter.toUInt16(recordData, offset) & 0xFFFF);
            offset += 2;
            ext.maximum = (ByteConverter.toUInt16(recordData, offset) & 0xFFFF);
            offset += 2;
            ext.increment = (ByteConverter.toUInt16(recordData, offset) & 0xFFFF);
            offset += 2;
            ext.pageIncrement = (ByteConverter.toUInt16(recordData, offset) & 0xFFFF);
            offset += 2;
            ext.setHorizontal((ByteConverter.toUInt16(recordData, offset) & 0xFFFF) == 1);
            offset += 2;
            ext.barWidth = (ByteConverter.toUInt16(recordData, offset) & 0xFFFF);
            offset += 2;
            offset += 2;
        }
        else {
            offset += 34;
        }
        int nameLength = 0;
        if (hasName) {
            cursor[0] = offset;
            nameLength = (recordData[offset] & 0xFF);
            if (rec.getType() == 12 && loader.getType() == 6 && nameLength != 0 && recordData[offset + 1] == 0) {
                hasName = false;
            }
            if (hasName) {
                String text = readPascalString(recordData, cursor);
                offset = cursor[0];
                if (offset < recordData.length) {
                    if (!StringHelper.isNullOrEmpty(text)) {
                        rec.setName(text);
                        int num11 = nameLength + 1;
                        if (num11 <= 4) {
                            offset += 4 - num11;
                        } else {
                            offset += num11 % 2;
                        }
                    }
                    else {
                        offset++;
                    }
                }
            }
        }
        if (nameLength == 0) {
            offset -= 2;
        }
        int num = offset + (ByteConverter.toInt16(recordData, offset) + 2);
        if (rec.getType() != 19) {
            if (num >= (recordLength & 0xFFFF)) {
                return num;
            }
            short length2 = ByteConverter.toInt16(recordData, num);
            int next = num + length2 + 2;
            if (length2 != 0) {
                num += 2;
                short formulaSize = ByteConverter.toInt16(recordData, num);
                num += 6;
                byte[] tempData = new byte[2 + formulaSize];
                ArrayHelper.copy(recordData, num - 6, tempData, 0, 2);
                ArrayHelper.copy(recordData, num, tempData, 2, formulaSize);
                byte[] rewritten = rewriteRecord(tempData);
                byte[] copy = new byte[rewritten.length - 2];
                ArrayHelper.copy(rewritten, 2, copy, 0, copy.length);
                rec.formulaData = copy;
            }
            num = next;
        }
        if (hasText) {
            short length3 = ByteConverter.toInt16(recordData, num);
            num += 2;
            cursor[0] = num;
            String formula = readStringAt(recordData, cursor, length3);
            num = cursor[0] + length3 % 2;
            if (defaultFont == null) {
                for (FontInfo2 fontInfo2 : (Iterable<FontInfo2>) workbook.getFonts()) {
                    switch (preferredFonts.indexOf(fontInfo2.getName())) {
                        case 0:
                        case 1:
                        case 2:
                        {
                            defaultFont = fontInfo2;
                            break;
                        }
                    }
                    if (defaultFont != null) {
                        break;
                    }
                }
                if (defaultFont == null) {
                    defaultFont = new FontInfo2(workbook, null, false);
                    defaultFont.name = "Microsoft YaHei UI";
                    defaultFont.setSize(9);
                }
            }
            rec.getTextBody().text = formula;
            rec.getFont().setName(defaultFont.getName());
            rec.getFont().setSize(defaultFont.getSize());
            switch (rec.getType()) {
                case 12: {
                    rec.setTextAlignment(1802);
                    break;
                }
                case 11: {
                    rec.setTextAlignment(1802);
                    break;
                }
            }
        }
        if (rec.getType() == 12) {
            readChartFlags(rec, num);
        }
        return num;
    }

    private void readChartFlags(final BaseRecord rec, int num) {
        ((ChartRecord) rec).checked = recordData[num] != 0;
        num += 2;
        num += 4;
        if ((ByteConverter.toInt16(recordData, num) & 0x1) == 0x0) {
            rec.setShadowed(true);
        }
    }

    private int readObjectProperties(BaseRecord rec, int offset, boolean hasText, boolean hasName, int formulaLength)
            throws Exception {
        offset = applyAreaStyle(rec, offset);
        if (offset + 4 > recordData.length) {
            return recordData.length;
        }
        offset = applyBorderStyle(rec, offset);
        short v41 = ByteConverter.toInt16(recordData, offset);
        switch (rec.getType()) {
            case 2:
            case 6: {
                if ((v41 & 1) != 0) {
                    rec.setStyleType(2);
                }
                if ((v41 & 2) != 0) {
                    rec.setShadowed(true);
                    switch (rec.getType()) {
                        case 2:
                        case 3:
                        case 6: {
                            rec.getShadow().setVisible(true);
                            rec.getShadow().setColor(DrawingColor.getDefault());
                            rec.getEffects().getShadow().setEnabled(true);
                            break;
                        }
                    }
                }
                break;
            }
            case 4: {
                int num2 = recordData[offset] & 0xFF;
                switch (num2) {
                    case 1: {
                        rec.setFlipHorizontal(true);
                        break;
                    }
                    case 2: {
                        rec.setFlipHorizontal(true);
                        rec.setFlipVertical(true);
                        break;
                    }
                    case 3: {
                        rec.setFlipVertical(true);
                        break;
                    }
                }
                break;
            }
        }
        offset += 2;
        short textLength = 0;
        if (hasText) {
            textLength = ByteConverter.toInt16(recordData, offset);
            offset += 2;
            offset += 2;
            ByteConverter.toInt16(recordData, offset);
            offset += 2;
            ByteConverter.toInt16(recordData, offset);
            offset += 2;
            offset += 2;
            short num6 = ByteConverter.toInt16(recordData, offset);
            offset += 2;
            ByteConverter.toInt16(recordData, offset);
            offset += 2;
            offset += 12;
            if (rec.getType() == 6 && (num6 & 0xE) >> 1 == 1) {
                rec.getTextBody().getAlignment().setTopMargin(2.88);
                rec.getTextBody().getAlignment().setBottomMargin(0.0);
            }
            LineFormat line = rec.getTextBody().getAlignment();
            int patternFormatIndex = (num6 & 0xE) >> 1;
            switch (patternFormatIndex) {
                case 1: {
                    line.setHorizontalAlignment(257);
                    break;
                }
                case 2: {
                    line.setHorizontalAlignment(1802);
                    rec.getTextBody().getDefaultParagraph().setAlignment(1802);
                    break;
                }
                case 3: {
                    line.setHorizontalAlignment(259);
                    rec.getTextBody().getDefaultParagraph().setAlignment(259);
                    break;
                }
                case 4: {
                    line.setHorizontalAlignment(1821);
                    break;
                }
            }
            int barSpacing = (num6 & 0x70) >> 4;
            switch (barSpacing) {
                case 1: {
                    line.setVerticalAlignment(257);
                    break;
                }
                case 2: {
                    line.setVerticalAlignment(1802);
                    break;
                }
                case 3: {
                    line.setVerticalAlignment(259);
                    break;
                }
                case 4: {
                    line.setVerticalAlignment(1821);
                    break;
                }
            }
        }
        if (rec.getType() == 9) {
            offset += 22;
        }
        if (hasName) {
            if (rec.getType() == 5) {
                offset += 18;
            }
            if (offset < (recordLength & 0xFFFF) && offset + (recordData[offset] & 0xFF) < (recordLength & 0xFFFF)) {
                short length2 = ByteConverter.toInt16(recordData, offset);
                if (length2 + 6 + length2 % 2 != formulaLength) {
                    cursor[0] = offset;
                    int num = recordData[offset] & 0xFF;
                    String formula = readPascalString(recordData, cursor);
                    offset = cursor[0];
                    if (offset < recordData.length) {
                        if (!StringHelper.isNullOrEmpty(formula)) {
                            rec.setName(formula);
                            int add = num + 1;
                            if (add <= 4) {
                                offset += 4 - add;
                            } else {
                                offset += add % 2;
                            }
                        }
                        else {
                            offset++;
                        }
                    }
                }
            }
        }
        if (formulaLength > 0 && offset + 6 < (recordLength & 0xFFFF)) {
            short length2 = ByteConverter.toInt16(recordData, offset);
            offset = alignOffset(offset + (6 + length2), length2, 0);
        }
        if (hasText && offset + textLength < (recordLength & 0xFFFF)) {
            cursor[0] = offset;
            String formula = readStringAt(recordData, cursor, textLength);
            offset = cursor[0];
            if (formula.length() % 2 != 0) {
                ++offset;
            }
            rec.getTextBody().text = formula;
            ParagraphCollection formats = rec.getTextBody().getParagraphs();
            int count = formats.getCount();
            int i = 1;
            while (i < count) {
                formats.get(i).setAlignment(formats.get(0).getAlignment());
                i++;
            }
            while (offset + 8 <= (recordLength & 0xFFFF)) {
                short num3 = ByteConverter.toInt16(recordData, offset);
                int num4 = ByteConverter.toInt16(recordData, offset + 2);
                if (num4 > 4) {
                    num4--;
                }
                short length3 = num3;
                if (offset + 10 < (recordLength & 0xFFFF)) {
                    length3 = ByteConverter.toInt16(recordData, offset + 8);
                }
                offset += 8;
                if (num3 < formula.length() && num3 != length3 && num4 < workbook.getFonts().getCount() && num4 >= 0) {
                    if (num3 == 0 && length3 - num3 == formula.length()) {
                        rec.getFont().apply(workbook.getFonts().get(num4), null);
                    }
                    else {
                        rec.getTextBody().getCharacters(num3, length3 - num3).getFont().apply(workbook.getFonts().get(num4), null);
                    }
                }
            }
        }
        return offset;
    }

    private int alignOffset(int pos, int textLen, int recordOffset) {
        if (textLen != 0) {
            int temp = textLen + recordOffset;
            if (temp <= 4) {
                pos += 4 - temp;
            } else {
                pos += temp % 2;
            }
        } else {
            ++pos;
        }
        return pos;
    }

    @Override
    void readEndMarker(RecordStream stream) {
    }

    @Override
    String readString(int length) {
        String result = stringDecoder.getString(data(), cursor[0], length);
        cursor[0] = cursor[0] + length;
        return result;
    }

    @Override
    String readNextString() {
        return readPascalString(data(), cursor);
    }

    @Override
    String readPascalString(byte[] bytes, int[] offset) {
        int pos = offset[0];
        int length = 0xFF & bytes[pos];
        pos++;
        offset[0] = pos + length;
        return stringDecoder.getString(bytes, pos, length);
    }

    @Override
    String readHyperlinkTarget(byte[] bytes, int offset) {
        int linkType = 0xFF & recordData[offset];
        if (linkType == 0) {
            return null;
        }
        cursor[0] = offset;
        String linkTarget = readPascalString(bytes, cursor);
        if (linkTarget.charAt(0) == '\u0002') {
            linkTarget = linkTarget.substring(1);
        }
        return NameEntry.decodePath(linkTarget);
    }

    @Override
    void readIndexList(RecordStream stream, EntryCollection entries, ExclusionList exclusions) throws Exception {
        skipBytes(stream, 2);
        int count = ByteConverter.toUInt16(data(), 0);
        int i = 0;
        while (i < (count & 0xFFFF) && i < 1024) {
            int index = 0xFFFF & ByteConverter.toUInt16(data(), (2 * i) + 2);
            if (entries != null) {
                entries.add(index);
            } else {
                exclusions.add(index);
            }
            i++;
        }
    }

    @Override
    void readStringArray(RecordStream stream) throws Exception {
        skipBytes(stream, 4);
        try {
            short count = ByteConverter.toInt16(data(), 0);
            int bufferLen = 0xFF & data()[2];
            cursor[0] = 4;
            String first = readWideString(data(), cursor);
            int index = loader.getNotes().add(count, bufferLen);
            loader.getNotes().get(index).setText(first);
        } catch (Exception e) {
            return;
        }
    }

    @Override
    void readPassthrough(RecordStream stream) throws Exception {
        readRecordBody(stream);
    }

    @Override
    String readShortString(byte[] bytes) {
        cursor[0] = 2;
        return readPascalString(bytes, cursor);
    }

    @Override
    String readFontName(RecordStream stream) throws Exception {
        skipBytes(stream, 2);
        cursor[0] = 0;
        return readWideString(data(), cursor);
    }

    @Override
    void skipBytes2(RecordStream stream) throws Exception {
        skipRecord(stream, 2);
    }

    @Override
    void readBlank(RecordStream stream) throws Exception {
        skipBytes(stream, 0);
    }

    @Override
    void readEmptyRecord(RecordStream stream) throws Exception {
        skipBytes(stream, 0);
    }

    @Override
    boolean readStringValue(int[] offset, RecordStream stream, TextValue out) {
        out.value = readPascalString(recordData, offset);
        return true;
    }

    @Override
    String readStringAt(byte[] bytes, int[] offset, int pos) {
        int currentPos = offset[0];
        offset[0] = currentPos + pos;
        return stringDecoder.getString(bytes, currentPos, pos);
    }

    @Override
    void readTextFormula(RecordStream stream, TextFormula result) throws Exception {
        skipBytes(stream, 0);
        cursor[0] = 0;
        String formula = readPascalString(recordData, cursor);
        if (formula.startsWith("=")) {
            formula = formula.substring(1);
        }
        result.formula = buildLinkFormula(readHyperlinkTarget(recordData, cursor[0]), formula);
    }

    @Override
    String readNameToken(byte[] bytes, int[] offset, int unused) {
        return readPascalString(bytes, cursor);
    }

    @Override
    String readStringUntil(byte[] bytes, int[] offset, int start, int terminator) {
        int currentPos = offset[0];
        int endPos = currentPos + start;
        while (endPos < (recordLength & 0xFFFF)) {
            if ((bytes[endPos] & 0xFF) == terminator) {
                start = endPos - currentPos;
                break;
            }
            endPos++;
        }
        return readStringAt(bytes, cursor, start);
    }

    @Override
    String readWideString(byte[] bytes, int[] offset) {
        int startPos = offset[0];
        if (startPos + (0xFF & bytes[startPos]) > (dataLength() & 0xFFFF)) {
            return "";
        }
        int len = ByteConverter.toInt16(bytes, startPos);
        startPos += 2;
        offset[0] = startPos + len;
        if (startPos + len > (dataLength() & 0xFFFF)) {
            len = (dataLength() & 0xFFFF) - startPos;
        }
        return stringDecoder.getString(bytes, startPos, len);
    }

    @Override
    ReferencePair readDefinedName(RecordStream stream) throws Exception {
        skipBytes(stream, 3);
        ReferencePair pair = new ReferencePair();
        int nameIndex = ByteConverter.toUInt16(data(), 0);
        cursor[0] = 2;
        String namedRange = readPascalString(data(), cursor);
        pair.set(namedRange, nameIndex);
        return pair;
    }

    @Override
    int readPictureInfo(TableStyleElement style, byte[] data) {
        int flags = readBitFields(style, data);
        int orientationBits = 0xFF & data[7] & 3;
        switch (orientationBits) {
            case 1: {
                style.setRotation(255);
                break;
            }
            case 2: {
                style.setRotation(90);
                break;
            }
            case 3: {
                style.setRotation(-90);
                break;
            }
        }
        int imgFlags = ByteConverter.toInt32(data, 8);
        style.indentLevel = imgFlags >> 16 & 63;
        applyAlignmentFlags(style, imgFlags);
        applyBitField(style, 8, imgFlags, 22, 25);
        int borderFlags = ByteConverter.toInt32(data, 12);
        applyBitField(style, 4, borderFlags, 0, 9);
        applyBitField(style, 1, borderFlags, 3, 16);
        applyBitField(style, 2, borderFlags, 6, 23);
        readColorRef(style, data, 7);
        return flags;
    }

    private void applyBitField(TableStyleElement style, int targetType, int bitsVal, int lineBits, int fillBits) {
        int lineWidth = bitsVal >> lineBits & 7;
        int fillColor = bitsVal >> fillBits & 127;
        setBorderLine(style, lineWidth, targetType);
        if (fillColor >= 0 && fillColor < 64) {
            style.getBorders().get(targetType).color.set(3, fillColor);
        }
        else {
            style.getBorders().get(targetType).color.set(1, fillColor);
        }
    }

    void copyBytes5(PathBuilder writer, PathBuilder extraWriter) {
        writer.write(data, position, 5);
        position += 5;
    }

    void skipBytes11(PathBuilder writer, PathBuilder extraWriter) {
        position += 11;
    }

    void skipBytes5(PathBuilder writer, PathBuilder extraWriter) {
        position += 5;
    }

    void copyFormatArray(PathBuilder writer, PathBuilder extraWriter) {
        writer.write(data, position, 8);
        position += 8;
        int groupSize = data[recordEnd] & 0xFF;
        int rowCount = ByteConverter.toInt16(data, recordEnd + 1);
        recordEnd += 3;
        if (rowCount == 0) {
            rowCount = 256;
        }
        extraWriter.writeByte((byte)(groupSize - 1));
        extraWriter.writeShort((short)(rowCount - 1));
        int r = 0;
        while (r < rowCount) {
            int c = 0;
            while (c < groupSize) {
                switch (data[recordEnd]) {
                    case 0x00:
                    case 0x01:
                    case 0x04:
                    case 0x10:
                        extraWriter.write(data, recordEnd, 9);
                        recordEnd += 9;
                        break;
                    case 0x02:
                        extraWriter.writeByte(data[recordEnd++]);
                        cursor[0] = recordEnd;
                        String sValue = readPascalString(data, cursor);
                        recordEnd = cursor[0];
                        extraWriter.writeString(sValue, true);
                        break;
                }
                c++;
            }
            r++;
        }
    }

    void copyBytes3(PathBuilder writer, PathBuilder extraWriter) {
        writer.write(data, position, 3);
        position += 3;
    }

    void copyBytes4(PathBuilder writer, PathBuilder extraWriter) {
        writer.write(data, position, 4);
        position += 4;
    }

    private void copyCellRef(PathBuilder writer, PathBuilder extraWriter) {
        writer.writeByte(data[position]);
        short externBook = ByteConverter.toInt16(data, position + 1);
        int colRef = ByteConverter.toInt16(data, position + 11);
        int resolvedSheet;
        if (externBook < 0) {
            int offset = Math.abs(externBook) - 1;
            resolvedSheet = workbook.getExternSheets().addReference(workbook.getSelfBookIndex(), offset, offset, true);
            --colRef;
        } else {
            int idx = Math.abs(externBook) - 1;
            if (idx >= 0 && idx < formulaParts.size()) {
                IndexList entry = (IndexList) formulaParts.get(idx);
                if (colRef < entry.getCount()) {
                    resolvedSheet = entry.get(0);
                    colRef = entry.get(colRef);
                } else {
                    resolvedSheet = fallbackIndex;
                }
            } else {
                resolvedSheet = fallbackIndex;
            }
        }
        writer.write(ByteConverter.getBytes(resolvedSheet), 0, 2);
        writer.write(ByteConverter.getBytes(colRef + 1), 0, 2);
        writer.reserve(2);
        position += 25;
    }

    private int resolveRangeIndex(int originalBook, int endRef) {
        int _book;
        if (originalBook >= 0 && originalBook < formulaParts.size()) {
            _book = ((IndexList) formulaParts.get(originalBook)).get(0);
            if (originalBook != endRef) {
                CellInfo firstRef = workbook.getExternSheets().get(_book);
                CellInfo lastRef = workbook.getExternSheets().get(endRef);
                if (firstRef != null && lastRef != null) {
                    int endRow = lastRef.firstSheet & 0xFFFF;
                    int startCol = firstRef.firstSheet & 0xFFFF;
                    _book = workbook.getExternSheets().addReference(firstRef.bookIndex & 0xFFFF, startCol, endRow, true);
                }
            }
        } else {
            _book = fallbackIndex;
        }
        return _book;
    }

    private void copyRowRef(boolean hasExtBook, boolean skipXf, PathBuilder writer, PathBuilder extraWriter, boolean isBiff2) {
        writer.writeByte(data[position]);
        ++position;
        if (hasExtBook) {
            short _book = ByteConverter.toInt16(data, position);
            short externSheet = ByteConverter.toInt16(data, position + 12);
            if (_book < 0) {
                short externBook = ByteConverter.toInt16(data, position + 10);
                int resolvedSheet = workbook.getExternSheets().addReference(workbook.getSelfBookIndex(), externBook, externSheet, true);
                writer.write(ByteConverter.getBytes(resolvedSheet), 0, 2);
            } else {
                int _book2 = Math.abs(_book) - 1;
                int resolvedSheet = resolveRangeIndex(_book2, externSheet);
                writer.write(ByteConverter.getBytes(resolvedSheet), 0, 2);
            }
            position += 14;
        }
        if (skipXf) {
            position += 3;
            writer.reserve(4);
        } else {
            writer.writeByte(data[position]);
            ++position;
            if (isBiff2) {
                copyColorRef(writer, 0);
            } else {
                writer.writeByte((byte)(0x3F & (data[position] & 0xFF)));
            }
            int xVec = 0xC0 & (data[position] & 0xFF);
            ++position;
            writer.writeByte(data[position]);
            writer.writeByte((byte)xVec);
            ++position;
        }
    }

    int[] skipPayload() {
        int payloadBytes;
        switch (data[position + 1]) {
            case 0x01:
                payloadBytes = 4;
                break;
            case 0x02:
                position += 4;
                payloadBytes = 0;
                break;
            case 0x04:
                position += (0xFFFF & ByteConverter.toUInt16(data, position + 2)) * 2 + 6;
                payloadBytes = 0;
                break;
            case 0x08:
                position += 4;
                payloadBytes = 0;
                break;
            case 0x10:
                payloadBytes = 4;
                break;
            case 0x20:
                payloadBytes = 4;
                break;
            case 0x40:
                payloadBytes = 4;
                break;
            default:
                payloadBytes = 4;
                break;
        }
        return new int[] { payloadBytes, -1 };
    }

    private void copyCellFormatWide(boolean hasExtBook, boolean skipXf, PathBuilder writer, PathBuilder extraWriter, boolean isBiff2) {
        writer.writeByte(data[position]);
        ++position;
        if (hasExtBook) {
            short _book = ByteConverter.toInt16(data, position);
            short externSheet = ByteConverter.toInt16(data, position + 12);
            if (_book < 0) {
                short externBook = ByteConverter.toInt16(data, position + 10);
                int resolvedSheet = workbook.getExternSheets().addReference(workbook.getSelfBookIndex(), externBook, externSheet, true);
                writer.write(ByteConverter.getBytes(resolvedSheet), 0, 2);
            } else {
                int _book2 = Math.abs(_book) - 1;
                int resolvedSheet = resolveRangeIndex(_book2, externSheet);
                writer.write(ByteConverter.getBytes(resolvedSheet), 0, 2);
            }
            position += 14;
        }
        if (skipXf) {
            position += 6;
            writer.reserve(8);
        } else {
            writer.writeByte(data[position]);
            ++position;
            if (isBiff2) {
                copyColorRef(writer, 0);
            } else {
                writer.writeByte((byte)(0x3F & (data[position] & 0xFF)));
            }
            int xVec = 0xC0 & (data[position] & 0xFF);
            ++position;
            writer.writeByte(data[position]);
            ++position;
            if (isBiff2) {
                copyColorRef(writer, 0);
            } else {
                writer.writeByte((byte)(0x3F & (data[position] & 0xFF)));
            }
            int xValue = 0xC0 & (data[position] & 0xFF);
            ++position;
            writer.writeByte(data[position]);
            writer.writeByte((byte)xVec);
            ++position;
            writer.writeByte(data[position]);
            writer.writeByte((byte)xValue);
            ++position;
        }
    }

    private void copyColorRef(PathBuilder target, int param) {
        if ((data[position] & 0xFF & 0x20) != 0) {
            target.writeByte((byte)(0xC0 | (data[position] & 0xFF)));
        } else {
            target.writeByte((byte)(0x3F & (data[position] & 0xFF)));
        }
    }

    void copyBytes3Pair(PathBuilder writer, PathBuilder extraWriter) {
        writer.write(data, position, 3);
        writer.reserve(2);
        position += 15;
    }

    void copyCellFormat(boolean hasExtBook, PathBuilder writer, PathBuilder extraWriter) {
        int extBytes = hasExtBook ? 4 : 0;
        writer.write(data, position, 1 + extBytes);
        position += extBytes + 1;
        // Remember the jump distance and where its operand is written, to patch it later
        jumpDepth += 2;
        jumpTargets[jumpDepth] = ByteConverter.toInt16(data, position);
        jumpTargets[jumpDepth + 1] = writer.getPosition();
        writer.reserve(2);
        position += 2;
    }

    @Override
    byte[] rewriteRecord(byte[] recordData) {
        jumpDepth = -2;
        data = recordData;
        PathBuilder writer = new PathBuilder(recordData.length);
        writer.reserve(2);
        PathBuilder extendedWriter = new PathBuilder(recordData.length);
        position = 0;

        int streamID = ByteConverter.toInt16(recordData, position);
        position += 2;

        if (biffVersion == 2 && (streamID < 0 || streamID > recordData.length)) {
            streamID = recordData[position - 2] & 0xFF;
            --position;
        }

        recordEnd = position + streamID;
        int potentialRecordEnd = position + streamID;

        while (position < potentialRecordEnd) {
            boolean compressThis = false;
            int copyLength = 0;
            int paddingCount = -1;
            int startPosition = position;

            switch (recordData[position]) {
                case 0x01:
                case 0x02:
                    copyBytes5(writer, extendedWriter);
                    break;
                case 0x03:
                case 0x04:
                case 0x05:
                case 0x06:
                case 0x07:
                case 0x08:
                case 0x09:
                case 0x0A:
                case 0x0B:
                case 0x0C:
                case 0x0D:
                case 0x0E:
                case 0x0F:
                case 0x10:
                case 0x11:
                case 0x12:
                case 0x13:
                case 0x14:
                case 0x15:
                case 0x16:
                    copyLength = 1;
                    break;
                case 0x17: {
                    writer.writeByte(recordData[position]);
                    cursor[0] = position + 1;
                    String extName = readPascalString(data, cursor);
                    position = cursor[0];
                    writer.writeString(extName, false);
                    break;
                }
                case 0x18:
                    if (recordData[position + 1] == 0x19) {
                        copyLength = 14;
                        break;
                    }
                    if (recordData[position + 1] == 0x1D) {
                        copyLength = 6;
                        break;
                    }
                    copyLength = 1;
                    break;
                case 0x19: {
                    int[] payload = skipPayload();
                    copyLength = payload[0];
                    paddingCount = payload[1];
                    break;
                }
                case 0x1A:
                    skipBytes11(writer, extendedWriter);
                    break;
                case 0x1B:
                    skipBytes5(writer, extendedWriter);
                    break;
                case 0x1C:
                case 0x1D:
                    copyLength = 2;
                    break;
                case 0x1E:
                    copyLength = 3;
                    break;
                case 0x1F:
                    copyLength = 9;
                    break;
                case 0x20:
                case 0x40:
                case 0x60:
                    copyFormatArray(writer, extendedWriter);
                    break;
                case 0x21:
                case 0x41:
                case 0x61:
                    copyBytes3(writer, extendedWriter);
                    break;
                case 0x22:
                case 0x42:
                case 0x62:
                    copyBytes4(writer, extendedWriter);
                    break;
                case 0x23:
                case 0x43:
                case 0x63:
                    copyBytes3Pair(writer, extendedWriter);
                    break;
                case 0x24:
                case 0x44:
                case 0x64:
                    copyRowRef(false, false, writer, extendedWriter, false);
                    break;
                case 0x25:
                case 0x45:
                case 0x65:
                    copyCellFormatWide(false, false, writer, extendedWriter, false);
                    break;
                case 0x26:
                case 0x27:
                case 0x28:
                case 0x46:
                case 0x47:
                case 0x48:
                case 0x66:
                case 0x67:
                case 0x68:
                    compressThis = true;
                    copyCellFormat(true, writer, extendedWriter);
                    break;
                case 0x29:
                case 0x49:
                case 0x69:
                    compressThis = true;
                    copyCellFormat(false, writer, extendedWriter);
                    break;
                case 0x2A:
                case 0x4A:
                case 0x6A:
                    copyRowRef(false, true, writer, extendedWriter, false);
                    break;
                case 0x2B:
                case 0x4B:
                case 0x6B:
                    copyCellFormatWide(false, true, writer, extendedWriter, false);
                    break;
                case 0x2C:
                case 0x4C:
                case 0x6C:
                    copyRowRef(false, false, writer, extendedWriter, true);
                    break;
                case 0x2D:
                case 0x4D:
                case 0x6D:
                    copyCellFormatWide(false, false, writer, extendedWriter, true);
                    break;
                case 0x38:
                case 0x58:
                case 0x78:
                    writer.writeByte((byte)(0x22 | (0x3F & (recordData[position] & 0xFF))));
                    writer.writeByte(recordData[position + 1]);
                    writer.writeByte(recordData[position + 2]);
                    writer.writeByte((byte)0x80);
                    position += 3;
                    break;
                case 0x39:
                case 0x59:
                case 0x79:
                    copyCellRef(writer, extendedWriter);
                    break;
                case 0x3A:
                case 0x5A:
                case 0x7A:
                    copyRowRef(true, false, writer, extendedWriter, false);
                    break;
                case 0x3B:
                case 0x5B:
                case 0x7B:
                    copyCellFormatWide(true, false, writer, extendedWriter, false);
                    break;
                case 0x3C:
                case 0x5C:
                case 0x7C:
                    copyRowRef(true, true, writer, extendedWriter, false);
                    break;
                case 0x3D:
                case 0x5D:
                case 0x7D:
                    copyCellFormatWide(true, true, writer, extendedWriter, false);
                    break;
                default:
                    ++position;
                    break;
            }
            if (copyLength != 0) {
                writer.write(data, position, copyLength);
                position += copyLength;
                if (paddingCount != -1) {
                    for (int i = 0; i < paddingCount; i++) {
                        writer.writeByte((byte)0);
                    }
                }
            }

            // Patch the pending jump offset once the bytes it covers have been consumed
            if (jumpDepth >= 0 && !compressThis) {
                int consumed = position - startPosition;
                jumpTargets[jumpDepth] -= consumed;
                if (jumpTargets[jumpDepth] <= 0) {
                    writer.writeAt(
                            jumpTargets[jumpDepth + 1],
                            ByteConverter.getBytes(writer.getPosition() - jumpTargets[jumpDepth + 1] - 2),
                            0,
                            2);
                    jumpDepth -= 2;
                }
            }
        }

        writer.writeAt(0, ByteConverter.getBytes(writer.getPosition() - 2), 0, 2);
        if (extendedWriter.getPosition() != 0) {
            writer.write(extendedWriter.buffer, 0, extendedWriter.getPosition());
        }
        return writer.toArray();
    }
}
