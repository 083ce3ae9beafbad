/*
 * Reads a document sheet's binary records from a chunk and fills the diagram's DocumentSheet with
 * them. readCells walks the chunk's records in order and dispatches on each record's numeric type
 * to a read method. Most of those methods build a fresh entity under the sheet's parent, fill it
 * through a dedicated reader and append it to the sheet's matching list. Others fill objects the
 * sheet already owns, or set style, label size or name values directly. The text reader and the
 * record lookup built in the constructor are shared by all records handled in one pass.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.external.diagram.visio.runtime.system.LabelSize;

class DiagramContentReader extends QrSymbol {
    private Diagram diagram;
    private DocumentSheet documentSheet;
    private SerialContext context;
    private TextRecordReader textReader;
    private RecordLookup relationReader;

    public DiagramContentReader(Diagram diagram, RecordSource qrByteModeSegment, SerialContext context) throws Exception {
        super(diagram.getDocumentSheet().getParent(), qrByteModeSegment);
        this.diagram = diagram;
        documentSheet = diagram.getDocumentSheet();
        this.context = context;

        // The text reader takes the context's encoding, and the lookup is built once over the full
        // record list and handed to each section reader that needs it.
        textReader = new TextRecordReader(context.getEncoding());
        relationReader = new RecordLookup(getChunk().getRecords());
    }

    @Override
    protected void initialize() {
    }

    @Override
    protected void readCells() throws Exception {
        // Records are visited strictly in list order, and the index i is passed to readNameLink so
        // it can inspect the record after the current one.
        for (int i = 0; i < getChunk().getRecords().getCount(); i++) {
            FormatRecord record = getChunk().getRecords().get(i);
            // A type without a case is ignored; case 201 is last, so it needs no break.
            switch (record.getType()) {
                case 12:
                    readPageProperties(record);
                    break;
                case 66:
                    readFontRef(record);
                    break;
                case 79:
                    readStyleRefs(record);
                    break;
                case 152:
                    readSheetProperties(record);
                    break;
                case 153:
                    readConnectionSection(record);
                    break;
                case 158:
                    readScratchSection(record);
                    break;
                case 180:
                    readUserData(record);
                    break;
                case 182:
                    readPropData(record);
                    break;
                case 185:
                    readTextBlock(record);
                    break;
                case 188:
                    readShapeData(record);
                    break;
                case 196:
                    readHyperlinkData(record);
                    break;
                case 197:
                    readReviewerData(record);
                    break;
                case 198:
                    readAnnotationData(record);
                    break;
                case 201:
                    readNameLink(record, i);
            }
        }
    }

    public void readStyleRefs(FormatRecord record) {
        // Three int values are read from fixed offsets of the record data, in the order 42, 34,
        // 50, and each is resolved to a style sheet by id through the diagram's style sheets; the
        // record data must be long enough to hold all three.
        int lineLabStyle = ByteUtil.readInt(record.getData(), 42);
        int fillStyle = ByteUtil.readInt(record.getData(), 34);
        int textStyle = ByteUtil.readInt(record.getData(), 50);
        documentSheet.setLineStyle(diagram.getStyleSheets().getById(lineLabStyle));
        documentSheet.setFillStyle(diagram.getStyleSheets().getById(fillStyle));
        documentSheet.setTextStyle(diagram.getStyleSheets().getById(textStyle));
    }

    public void readFontRef(FormatRecord record) {
        // The number at offset 0 of the record data becomes the sheet's label size.
        documentSheet.setLabelSize(new LabelSize(ByteUtil.readNumber(record.getData(), 0)));
    }

    public void readShapeData(FormatRecord record) throws Exception {
        // Fills the sheet's existing shape data in place instead of adding a new entry.
        new ShapeDataReader(context, documentSheet.getShapeData(), record).read();
    }

    public void readScratchSection(FormatRecord record) throws Exception {
        // The scratch is appended only after its reader returns, so if read throws, nothing is
        // added to the sheet.
        Scratch scratch = new Scratch(documentSheet.getParent());
        new ScratchReader(context, scratch, record, relationReader).read();
        documentSheet.getScratches().add(scratch);
    }

    public void readConnectionSection(FormatRecord record) throws Exception {
        Connection connection = new Connection(documentSheet.getParent());
        new ConnectionReader(context, connection, record, relationReader).read();
        documentSheet.getConnections().add(connection);
    }

    public void readTextBlock(FormatRecord record) throws Exception {
        // Records of type 185 also produce Connection objects, read with the row reader and the
        // shared text reader, and land in the same connections list as type 153 sections.
        Connection connection = new Connection(documentSheet.getParent());
        new ConnectionRowReader(context, connection, record, textReader, relationReader).read();
        documentSheet.getConnections().add(connection);
    }

    public void readUserData(FormatRecord record) throws Exception {
        // Same create-read-append pattern as the other sections; the User, Prop and Hyperlink
        // readers also receive the shared text reader.
        User user = new User(documentSheet.getParent());
        new UserReader(context, user, record, relationReader, textReader).read();
        documentSheet.getUsers().add(user);
    }

    public void readPropData(FormatRecord record) throws Exception {
        Prop prop = new Prop(documentSheet.getParent());
        new PropReader(context, prop, record, relationReader, textReader).read();
        documentSheet.getProps().add(prop);
    }

    public void readHyperlinkData(FormatRecord record) throws Exception {
        Hyperlink hyperlink = new Hyperlink(documentSheet.getParent());
        new HyperlinkReader(context, hyperlink, record, relationReader, textReader).read();
        documentSheet.getHyperlinks().add(hyperlink);
    }

    public void readReviewerData(FormatRecord record) throws Exception {
        Reviewer reviewer = new Reviewer(documentSheet.getParent());
        new ReviewerReader(context, reviewer, record, relationReader).read();
        documentSheet.getReviewers().add(reviewer);
    }

    public void readAnnotationData(FormatRecord record) throws Exception {
        Annotation annotation = new Annotation(documentSheet.getParent());
        new AnnotationReader(context, annotation, record, relationReader).read();
        documentSheet.getAnnotations().add(annotation);
    }

    public void readSheetProperties(FormatRecord record) throws Exception {
        // Sheet properties and page properties are filled in place; the page properties reader
        // also gets the whole record list.
        new SheetPropertiesReader(context, documentSheet.getSheetProperties(), record).read();
    }

    public void readPageProperties(FormatRecord record) throws Exception {
        new PagePropertiesReader(documentSheet.getPageProperties(), record, getChunk().getRecords()).read();
    }

    public void readNameLink(FormatRecord record, int index) throws Exception {
        // Only the local copy of the index moves, so readCells still visits the following record
        // on its next iteration.
        index++;
        // When this is the last record in the chunk, there is no following record to inspect and
        // nothing is read.
        if (index >= getChunk().getRecords().getCount()) {
            return;
        }

        // If the following record has type 72, this record is read as a name entry with a fresh
        // text reader, and a non-null entry supplies the sheet's Name and NameU; otherwise its
        // text goes through the shared text reader.
        if (getChunk().getRecords().get(index).getType() == 72) {
            TextRecordReader linkReader = new TextRecordReader(record, context.getEncoding(), context.getVersion());
            NameEntry link = linkReader.readNameEntry(0L);
            if (link != null) {
                documentSheet.setName(link.getName());
                documentSheet.setNameU(link.getNameU());
            }
        } else {
            textReader.readText(record, true, context.getVersion());
        }
    }
}
