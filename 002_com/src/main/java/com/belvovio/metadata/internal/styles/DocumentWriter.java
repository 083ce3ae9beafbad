package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.office.word.internal.ByteStream;
import com.belvovio.metadata.internal.core.office.word.internal.OleClsidData;
import com.belvovio.metadata.internal.core.office.word.internal.OleContainer;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.core.office.word.internal.StringSource;
import com.belvovio.metadata.internal.core.office.word.internal.StringUtils2;
import com.belvovio.metadata.internal.core.office.word.internal.TextUtils;
import com.belvovio.metadata.internal.core.office.word.internal.TypeCaster;
import com.belvovio.metadata.internal.core.office.word.ref.ObjectRef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

final class DocumentWriter extends DocumentBase {

    private ChartType document;

    private DocumentContext workingDocument;

    private boolean preserveOleObjects = false;

    private DataWriter dataWriter;

    private FormatRun fieldWriter;

    private StylesWriter stylesWriter;

    private RowCollector tableWriter;

    private FieldTracker drawingContext;

    private boolean changed;

    private LoadOptions2 options;

    DocumentWriter(OleContainer container, DocumentContext context, LoadOptions2 loadOptions, boolean preserveOle) throws Exception {
        super(container, loadOptions.getPassword(), loadOptions.getWarningCallback());

        document = context;
        dataWriter = new DataWriterImpl(context, getSettings(), loadOptions);
        options = loadOptions;
        preserveOleObjects = preserveOle;
    }

    final void write() throws Exception {
        do {
            if (!options.isPartialLoad()) {
                PropsWriter.write(document.getProperties(), getSettings(), getTableReader(), getMainReader(), options.getWarningCallback());
            }

            TagRegistry registry = new TagRegistry(getSettings(), getTableReader());
            DocumentHeader header = DocumentHeader.create(getDataReader(), document.getProperties(), registry, getSettings().version, options.getWarningCallback());
            header.loadOptions = options;
            fieldWriter = new FormatRun(header);
            stylesWriter = new StylesWriter(header);
            tableWriter = new RowCollector(header);
            drawingContext = new FieldTracker(getWorkingDocument(), options.getWarningCallback());
            drawingContext.read(getTableReader(), getSettings().ranges.trackerRange.offset, getSettings().ranges.trackerRange.length, getMainReader());
            if (ClippableShape.exists(drawingContext.getBackground())) {
                document.setBackground(drawingContext.getBackground());
            }

            if (!options.isPartialLoad()) {
                StyleSheetReader styleReader = new StyleSheetReader(header, document.getStyles());
                styleReader.read(getTableReader(), getSettings());
                ListTableReader listReader = new ListTableReader(header, document.getListTable());
                listReader.read(getSettings(), getTableReader());
                getWorkingDocument().setListData(BorderSprmWriter.readListData(getSettings(), getTableReader(), document.getListTable()));
                listReader.complete();
                BorderSprmWriter.readListOverrides(getSettings(), getTableReader(), document.getListOverrideTable());
            }

            if (document.getNodeType() == 1) {
                ParaProps_ProcessHolder.read(getTableReader(), getSettings().ranges.propertiesRange, (DocumentContext) document, header);
            }

            document.getInfo().writeProtection.setReadOnlyRecommended(getSettings().readOnlyRecommended);
            if (getSettings().ranges.hasRangeData() && !DocSettings.isLegacyVersion(getSettings().version)) {
                getWorkingDocument().setListOverride(new ListOverride(getSettings(), getTableReader(), document.getInfo().listOverrides));
            }

            DataTable table = new DataTable();
            table.read(getTableReader(), getSettings().ranges.dataTableRange.offset, getSettings().ranges.dataTableRange.length);
            MinResultBuilder builder = new MinResultBuilder();
            builder.build(getTableReader(), getSettings(), table, document.getInfo().resultData);
            getDataTableHandler().apply(table, getWorkingDocument().getTableStore());
            if (document.getNodeType() == 1) {
                new ReflectionRenderer(options.getWarningCallback()).render(getContainer().getRootStorage(), getWorkingDocument().getViewSettings(), getWorkingDocument().getPrintSettings());
            }
            readDocumentInfo();
            readAssociatedStrings();
            readStringCount();
            getTableReader().getStream().setPosition(getSettings().ranges.rawPropertiesRange.offset);
            getWorkingDocument().setRawProperties(getTableReader().readBytes(getSettings().ranges.rawPropertiesRange.length));
            getTableReader().getStream().setPosition(getSettings().ranges.recordRange.offset);
            SlideRecord slideRecord = new SlideRecord();
            if (getTableReader().getStream().getPosition() < getTableReader().getStream().getLength() && !DocSettings.isLegacyVersion(getSettings().version)) {
                slideRecord.read(getTableReader(), getSettings().ranges.recordRange.length, getWorkingDocument());
            }

            byte[] macroData = null;
            if (!DocSettings.isLegacyVersion(getSettings().version)) {
                macroData = MacroDataReader.read(getSettings(), getTableReader(), getWorkingDocument());
            }
            getWorkingDocument().setCompObj(getContainer().getRootStorage().getStream("\u0001CompObj"));
            getWorkingDocument().setMacros(getContainer().getRootStorage().getStorage("Macros"), macroData);
            if (getWorkingDocument().getMacroProject() != null && slideRecord.getEntries().size() > 0) {
                getWorkingDocument().getMacroProject().addEntries(slideRecord.getEntries());
            }

            if (getSettings().extendedRanges.extendedDataRange.length > 0) {
                FileInfo extendedRange = getSettings().extendedRanges.extendedDataRange;
                getTableReader().getStream().setPosition(extendedRange.offset);
                getWorkingDocument().setExtendedData(getTableReader().readBytes(extendedRange.length));
            }

            readFieldIds();
            if (DocSettings.isLegacyVersion(getSettings().version) && getSettings().languageId == 1033) {
                AttributeSink runProperties = document.getStyles().get(0).getRunProperties();
                if (runProperties.hasAttribute(380)) {
                    setEncoding(StringSource.getEncoding(TextUtils.getCodePage(runProperties.getLanguageId())));
                }
            }

            DocumentRangeWriter rangeWriter = new DocumentRangeWriter(this);
            rangeWriter.write();
            if (getSettings().version <= 217) {
                writeObjectIds();
            }

            BorderSprmWriter.process(getContainer(), getWorkingDocument().getPartCollection(), options.getWarningCallback());
            ListWriter.process(getContainer(), getWorkingDocument().getListCollection(), options.getWarningCallback());
            if (getSettings().nextDocumentPage <= 0) {
                return;
            }

            // Continue with the next embedded document, which starts at the given 512-byte page.
            workingDocument = (DocumentContext) document;
            workingDocument.setStructure(new StructuredNode());
            openAt(getSettings().nextDocumentPage << 9, options.getPassword());
            document = workingDocument.getSubDocument();
            dataWriter = new DataWriterImpl(workingDocument.getSubDocument(), getSettings(), options);
        }
        while (true);
    }

    private void logWarning(String message, Object... args) {
        BorderSprmWriter.warn(options.getWarningCallback(), 10, message, args);
    }

    private void writeObjectIds() {
        Iterator<CellNode> iterator = getWorkingDocument().getObjects().iterator();
        while (iterator.hasNext()) {
            CellNode cell = iterator.next();
            document.getInfo().objectIds.add(cell.getId());
        }
    }

    private void readFieldIds() throws Exception {
        if (getSettings().idRanges.fieldIdRange.length == 0) {
            return;
        }
        getTableReader().getStream().setPosition(getSettings().idRanges.fieldIdRange.offset);

        int count = getTableReader().readInt();
        getTableReader().readInt();
        getTableReader().readInt();
        getTableReader().readInt();
        getTableReader().readInt();
        getTableReader().readInt();
        long available = (getSettings().idRanges.fieldIdRange.length - 24) / 4;
        for (int i = 0; i < count && i < available; i++) {
            getWorkingDocument().getInfo().fieldIds.addId(getTableReader().readInt());
        }
    }

    private void readDocumentInfo() throws Exception {
        if (getSettings().infoRanges.documentInfoRange.length == 0) {
            return;
        }
        getTableReader().getStream().setPosition(getSettings().infoRanges.documentInfoRange.offset);
        byte[] data = getTableReader().readBytes(getSettings().infoRanges.documentInfoRange.length);
        document.getInfo().infoText = StringSource.getDefault().getString(data);
    }

    private void readAssociatedStrings() throws Exception {
        if (getSettings().ranges.associatedStringsRange.length == 0) {
            return;
        }
        ArrayList<String> strings = new ArrayList<String>();
        StringListReader.read(getTableReader(), getSettings().ranges.associatedStringsRange, strings);
        document.getInfo().associatedString = getAssociatedString(strings, 1);
        if (getSettings().hasWriteReservation) {
            document.getInfo().writeProtection.setPassword((getAssociatedString(strings, 17)));
        }
    }

    private String getAssociatedString(ArrayList<String> strings, int index) {
        int position = index;
        if (index < 0 || position > strings.size() - 1) {
            BorderSprmWriter.warn(options.getWarningCallback(), 10, "Invalid associated string requested for 0x{0:x4}, replaced with empty string.", index);
            return "";
        }
        return strings.get(position);
    }

    private void readStringCount() throws Exception {
        if (getSettings().ranges.stringTableRange.length == 0) {
            return;
        }
        ArrayList<String> strings = new ArrayList<String>();
        StringListReader.read(getTableReader(), getSettings().ranges.stringTableRange, strings);
        document.getInfo().stringCount = strings.size();
    }

    final ParaProps getParagraphProperties(int position) throws Exception {
        int index = getParagraphBins().indexOfPosition(position);
        if (index < 0) {
            return null;
        }
        RowInfo row = getParagraphBins().get(index);
        ParaProps paraProps = new ParaProps();
        if (options.applyDefaultFormatting()) {
            paraProps.applyDefaults();
        }

        if (row.properties != null) {
            fieldWriter.apply(row.properties.getRecords(), paraProps);
        }

        int end = getParagraphBins().getPosition(index + 1);
        int annotationIndex = getAnnotationTable().lookup(end - 1);
        if (annotationIndex != -1) {
            Annotation annotation = getAnnotationTable().getEntry(annotationIndex);
            fieldWriter.apply(annotation.getFormatting().getRecords(), paraProps);
        }

        return paraProps;
    }

    final boolean isLastStyleEnd() {
        if (getParagraphBins().getCount() > 0) {
            RowInfo last = getParagraphBins().get(getParagraphBins().getCount() - 1);
            if (last.kind == 1) {
                return true;
            }
        }
        return false;
    }

    final RangeInfo getFormatRange(int position, BinaryBlockBase block) throws Exception {
        int index = getRowBins().findIndex(position);
        tableWriter.collect(getRowBins().get(index), block.getRecords());
        return new RangeInfo(tableWriter.getStart(), tableWriter.getEnd(), tableWriter.getFlags());
    }

    final int applyParagraphFormat(int position, BinaryBlockBase block, /*out*/ ObjectRef<AttributeSink> formatRef, /*out*/ ObjectRef<DrawingParams> drawingRef) throws Exception {
        formatRef.set(new AttributeSink());
        drawingRef.set(new DrawingParams());
        if (!getRunBins().hasItems()) {
            return getSettings().endPosition;
        }

        int index = getRunBins().findIndex(position);
        FormatEntry entry = getRunBins().get(index);
        stylesWriter.apply(entry.getRecords(), formatRef.get(), drawingRef.get());
        stylesWriter.apply(block.getRecords(), formatRef.get(), drawingRef.get());
        return getRunBins().getPosition(index + 1);

    }

    final ShapeNode getShape(int startPosition, int endPosition) {
        return drawingContext.findShape(startPosition, endPosition);
    }

    final ClippableShape getShapeData(int offset) throws Exception {
        return ShapeSerializer.read(drawingContext, getDataReader(), offset, options.getWarningCallback());
    }

    final ShapeBinding getOleObject(int objectId) throws Exception {
        Iterable objectPool = getContainer().getRootStorage().getStorage("ObjectPool");
        if (objectPool == null) {
            if (preserveOleObjects) {
                return readBinaryObject(objectId);
            }
            else {
                logWarning("Document 'ObjectPool' stream is missed, OLE objects will be lost.");
                return null;
            }
        }

        for (Map.Entry entry : (Iterable<Map.Entry>) objectPool) {
            int entryId = StringConverter.parseInt(StringUtils2.trimStart((String) entry.getKey(), '_'));
            if (entryId != Integer.MIN_VALUE && entryId == objectId) {
                return new ShapeBinding(objectId, (OleClsidData) entry.getValue());
            }
        }

        logWarning(StringUtils2.format("Embedded OLE object data is missed for ObjectID: 0x{0:x4}.", objectId));
        return null;

    }

    private ShapeBinding readBinaryObject(int offset) throws Exception {
        long savedPosition = getDataReader().getStream().getPosition();
        getDataReader().getStream().setPosition(offset);
        short marker;
        if ((marker = getDataReader().readShort()) == 8) {
            int flags = getDataReader().readShort();
            boolean compressed = (flags & 1) > 0;
            int size = getDataReader().readInt();
            size -= 8;
            ByteStream data = new ByteStream(getDataReader().readBytes(size));
            getDataReader().getStream().setPosition(savedPosition);
            if (compressed) {
                data = decompress(data);
            }
            return new ShapeBinding(new OleContainer(data).getRootStorage());
        }

        logWarning("Unrecognized binary data.");
        return null;
    }

    private static ByteStream decompress(ByteStream stream) throws Exception {
        stream.setPosition(4);
        byte[] data = TypeCaster.decompress(stream, 0, 1);
        stream.dispose();
        return new ByteStream(data);
    }

    final ChartType getDocument() {
        return document;
    }

    final DocumentContext getWorkingDocument() {
        return this.workingDocument != null ? workingDocument : (DocumentContext) document;
    }

    final DataWriter getDataWriter() {
        return dataWriter;
    }

    final boolean isChanged() {
        return changed;
    }

    final void setChanged(boolean value) {
        changed = value;
    }

    final LayoutOptions getLayoutOptions() {
        return options.getLayoutOptions();
    }
}
