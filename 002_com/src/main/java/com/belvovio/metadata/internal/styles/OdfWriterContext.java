/*
 * Turns an in-memory document tree into an OpenDocument text package: beginExport sets up state,
 * builds a set of helper writers that all share this object, writes the fixed parts, walks the
 * document, then writes settings and the manifest and saves the package. The class is both the
 * visitor and the shared context: nearly every visit method hands its node to one helper, and the
 * helpers read and change counters, flags and style collections through the accessors here. The
 * field exportMode selects what the mode-dependent paths emit, and it is 6 during the main walk.
 * Output goes to whichever part writer createPartWriter made last. Once the walk ends, the package
 * entries marked encryptable are collected, encrypted when a password is set, and then saved.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.docs.words.internal.ByteStream;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.core.docs.words.internal.ColorValue;
import com.belvovio.metadata.internal.core.docs.words.internal.StringUtils;
import com.belvovio.metadata.internal.core.docs.words.internal.TypeCaster;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Each helper gets this instance in its constructor, so state stays consistent only while one
 * export runs at a time on a given instance.
 */
final class OdfWriterContext extends NodeVisitor2 implements DocumentVisitor {
    /**
     * Entries of the output package. createPartWriter and visitPackagePart add to it, encryptFile
     * rewrites entries in place, and packages.save writes everything at the end.
     */
    private PackageCollection packages;
    private WriterContext2 saveContext;
    /**
     * The current part writer. Each createPartWriter call replaces it, so getXmlWriter and every
     * write helper below target the part created most recently.
     */
    private OdfXmlWriter xmlWriter;
    /**
     * Mode code read by isBodyMode (0, 1), isTextMode (0, 3) and isFrameMode (1, 4). None of these
     * is true for 6, the value set before the main walk. warnFormattingModifiers also checks for
     * 2.
     */
    private int exportMode;
    private int listDepth;
    private int imageCount;
    private int columnIndex;
    private int cellIndex;
    private int pendingCount;
    private int rowIndex;
    private int indentLevel;
    private int listIndex;
    private int spanCount;
    private int paragraphCount;
    /**
     * The three EmbeddedFile lists are created fresh in initializeExport. contentParts gets one
     * text/xml entry for each part exported in mode 6.
     */
    private ArrayList<EmbeddedFile> pendingEntries;
    private ArrayList<EmbeddedFile> pendingStyles;
    private ArrayList<EmbeddedFile> contentParts;
    private ArrayList<DocNode> nodeQueue;
    private boolean pendingParagraph;
    private int sectionIndex;
    private boolean hasHeaderFooter;
    private boolean inHyperlink;
    private boolean inTextBox;
    private boolean inTable;
    private boolean needsSectionBreak;
    private boolean inFootnote;
    private boolean inEndnote;
    private Formatter paragraphStyles;
    private Formatter borderStyles;
    private Formatter listStyles;
    private DocNode currentNode;
    private Paragraph currentParagraph;
    private CellNode currentSection;
    private NameRegistry nameRegistry;
    private com.belvovio.metadata.internal.core.docs.words.internal.ConnectorMap<String> usedFonts;
    private boolean titlePageSet;
    private boolean inBookmark;
    private boolean inDrawingFrame;
    private boolean inAnnotation;
    private boolean inSubDocument;
    private boolean hasFootnoteRef;
    private boolean inRevision;
    /**
     * Created once with the instance and not cleared by beginExport, so names pushed here outlive
     * a single export.
     */
    private com.belvovio.metadata.internal.core.docs.words.internal.Stack2<String> uniqueNames = new com.belvovio.metadata.internal.core.docs.words.internal.Stack2<String>();
    /**
     * Defaults to 1.0 until a helper calls setScale.
     */
    private double scale = 1.0;
    /**
     * Cleared at each beginExport and filled by collectEmbeddedFiles after the walk. The same list
     * is then encrypted and passed to packages.save.
     */
    private ArrayList<EmbeddedFile> embeddedFiles = new ArrayList<EmbeddedFile>();
    private NameGenerator textStyleMapper;
    private FrameWriter nodeFormatter;
    private OdtFieldWriter shapeWriter;
    private ShapeExporter tableWriter;
    private DocPropsWriter docPropsWriter;
    private SeriesPainter sectionWriter;
    private OdfFrameWriter paragraphWriter;
    private GroupTracker runWriter;
    private TextWriter textWriter;
    private FieldWriter fieldWriter;
    private HyperlinkWriter hyperlinkWriter;
    private FrameExporter frameWriter;
    private ImageWriter imageWriter;
    private PropertiesWriter propertiesWriter;

    /**
     * Creates a package entry with the given name, makes it the current xmlWriter using the
     * pretty-format option, and registers the entry so it is saved. Callers must finish one part
     * before creating the next, because the field is overwritten.
     */
    final OdfXmlWriter createPartWriter(String partName) throws Exception {
        PackageEntry packagePart = new PackageEntry(partName);
        xmlWriter = new OdfXmlWriter(packagePart, this.getExportOptions().getPrettyFormat());
        packages.getEntries().add(packagePart);
        return xmlWriter;
    }

    @Override
    public final ExportResult beginExport(WriterContext2 context) throws Exception {
        saveContext = context;
        inTable = false;
        needsSectionBreak = false;
        inFootnote = false;
        inEndnote = false;
        nameRegistry = new NameRegistry();
        embeddedFiles.clear();
        initializeExport();
        return new ExportResult(getMimeType());
    }

    /**
     * Maps save format 60 to the text MIME type and 61 to the text-template MIME type. Any other
     * format throws IllegalStateException. The method is called several times per export, and each
     * call repeats this check.
     */
    private String getMimeType() {
        if (saveContext.saveOptions.getSaveFormat() == 60) {
            return "application/vnd.oasis.opendocument.text";
        }
        if (saveContext.saveOptions.getSaveFormat() == 61) {
            return "application/vnd.oasis.opendocument.text-template";
        }
        throw new IllegalStateException("Unexpected save format type.");
    }

    /**
     * Runs the full pipeline in a fixed order: style collections, helpers, fixed parts, document
     * walk, settings, collection of encryptable entries, optional encryption, manifest, optional
     * extra package step, and save.
     */
    private void initializeExport() throws Exception {
        borderStyles = new Formatter();
        paragraphStyles = new Formatter();
        listStyles = new Formatter();
        pendingEntries = new ArrayList<EmbeddedFile>();
        pendingStyles = new ArrayList<EmbeddedFile>();
        contentParts = new ArrayList<EmbeddedFile>();
        nodeQueue = new ArrayList<DocNode>();
        // The helpers are built in dependency order, because each constructor receives helpers
        // created above it. For example, runWriter needs paragraphWriter, and shapeWriter and
        // frameWriter need runWriter. Moving a line above its dependencies would pass null.
        ShapeStyleWriter shapeItem = new ShapeStyleWriter(this);
        TextStyleWriter notesEditor = new TextStyleWriter(this);
        SectionStyleWriter pageEditor = new SectionStyleWriter(this);
        ParagraphStyleWriter paragraphStyleWriter = new ParagraphStyleWriter(this);
        ImageWriter2 imageModel = new ImageWriter2(this);
        textWriter = new TextWriter(this);
        textStyleMapper = new NameGenerator(this);
        FreeformOptions freeform = new FreeformOptions(this, textStyleMapper);
        nodeFormatter = new FrameWriter(this, textStyleMapper, freeform, notesEditor, shapeItem, paragraphStyleWriter, pageEditor);
        paragraphWriter = new OdfFrameWriter(this, textStyleMapper, nodeFormatter);
        runWriter = new GroupTracker(this, textStyleMapper, nodeFormatter, freeform, paragraphWriter);
        shapeWriter = new OdtFieldWriter(this, textStyleMapper, nodeFormatter, runWriter, freeform, shapeItem);
        tableWriter = new ShapeExporter(this, runWriter, nodeFormatter, textStyleMapper, imageModel);
        docPropsWriter = new DocPropsWriter(this, freeform);
        sectionWriter = new SeriesPainter(this, nodeFormatter, textStyleMapper);
        fieldWriter = new FieldWriter(this, textStyleMapper, nodeFormatter);
        hyperlinkWriter = new HyperlinkWriter(this, freeform);
        imageWriter = new ImageWriter(this, textStyleMapper, nodeFormatter);
        frameWriter = new FrameExporter(this, textStyleMapper, freeform, nodeFormatter, runWriter);
        usedFonts = new com.belvovio.metadata.internal.core.docs.words.internal.ConnectorMap<String>();
        packages = new PackageCollection();
        propertiesWriter = new PropertiesWriter(this, nodeFormatter, docPropsWriter);
        // propertiesWriter is initialized before the walk, because visitDocument later calls
        // propertiesWriter.writeDocument.
        propertiesWriter.initialize();
        nodeQueue.clear();
        ContentSetup fontsWriter = new ContentSetup(this, nodeFormatter, freeform, imageModel, notesEditor);
        fontsWriter.write();
        ExportInitializer formatWriter = new ExportInitializer(this);
        formatWriter.write();
        // The walk runs with mode 6. In this mode visitPackagePart copies each part of type 0 into
        // its own content.xml entry, and the text-mode and frame-mode paths stay off unless a
        // helper changes the mode.
        this.exportMode = 6;
        // Dispatches the document tree to the visit methods below. Each one returns an int from
        // its helper to the traversal.
        saveContext.document.accept(this);
        SettingsWriter settingsWriter = new SettingsWriter(this);
        settingsWriter.write();
        // Collection must come before encryption, because encryptEmbeddedFiles iterates
        // embeddedFiles. Encryption runs only when the password is neither null nor empty.
        this.collectEmbeddedFiles();
        if (StringUtils.isNotNullOrEmpty(this.getExportOptions().getPassword())) {
            this.encryptEmbeddedFiles();
        }
        // Written after encryption, so the EmbeddedFile objects already hold the encryption data
        // set by encryptFile.
        ManifestWriter manifestWriter = new ManifestWriter(this);
        manifestWriter.write(this.getMimeType());
        DoubleIntPair tilePosition = null;
        // Both the export options and their package options may be null. The extra SlideShape
        // write runs only when a pair value is present.
        if (this.getExportOptions() != null && this.getExportOptions().getPackageOptions() != null) {
            tilePosition = this.getExportOptions().getPackageOptions().getPair();
            if (tilePosition != null) {
                SlideShape process = new SlideShape(this.packages);
                process.write(tilePosition);
            }
        }
        // The embeddedFiles list passed here is the one that was collected and, with a password,
        // encrypted.
        this.packages.save(saveContext.outputStream, this.getMimeType(), embeddedFiles);
    }

    /**
     * Zeroes the layout counters and resets the name generator. listDepth, imageCount and
     * pendingCount are left as they are.
     */
    final void resetCounters() {
        sectionIndex = 0;
        rowIndex = 0;
        indentLevel = 0;
        listIndex = 0;
        columnIndex = 0;
        paragraphCount = 0;
        spanCount = 0;
        cellIndex = 0;
        textStyleMapper.reset();
    }

    @Override
    public final int visitDocument(DocumentContext doc) throws Exception {
        pendingCount = 0;
        this.reportUnsupportedFeatures(doc);
        nameRegistry.complete();
        return propertiesWriter.writeDocument();
    }

    @Override
    public final int visitDocumentProperties(DocumentContext doc) {
        return docPropsWriter.writeDocumentEnd();
    }

    @Override
    public final int visitBodyStart(RowNode section) {
        // The section-break flag is derived from the first section's start kind using isLinkKind,
        // that is, kinds 2, 3 or 4. currentNode is cleared for the new body.
        needsSectionBreak = isLinkKind(section.getFirstSection().getPageSetup().getSectionStart());
        currentNode = null;
        return 0;
    }

    @Override
    public final int visitBodyEnd(RowNode RowNode) throws Exception {
        // Flushes buffered text so it is written before the body closes.
        textWriter.flush();
        return 0;
    }

    @Override
    public final int visitSectionStart(CellNode CellNode) {
        return sectionWriter.writeSectionStart(CellNode);
    }

    @Override
    public final int visitSectionEnd(CellNode CellNode) {
        return sectionWriter.writeSectionEnd();
    }

    @Override
    public final int visitParagraphStart(Paragraph paragraph) throws Exception {
        paragraphWriter.writeParagraphStart(paragraph);
        textWriter.flush();
        return 0;
    }

    @Override
    public final int visitParagraphEnd(Paragraph paragraph) throws Exception {
        return paragraphWriter.writeElement(paragraph);
    }

    @Override
    public final int visitStructuralNode(AngleRange node) throws Exception {
        // Break kind 0 is written inline here and returns 1. Every other kind goes to the base
        // visitor.
        if (node.getBreakKind() == 0) {
            this.writeInlineSpecial(node);
            return 1;
        }
        return super.visitStructuralNode(node);
    }

    private void writeInlineSpecial(AngleRange node) {
        // Does nothing for the first child or when the previous sibling is another AngleRange, so
        // runs of consecutive breaks produce output only for the first one. Text mode writes a
        // style entry. Frame mode writes a line-break wrapped in a span.
        if (node.getPreviousSibling() != null && !(node.getPreviousSibling() instanceof AngleRange)) {
            if (isTextMode()) {
                this.nodeFormatter.writeStyle(textStyleMapper.nextTableName(), "text");
                xmlWriter.endElement("style:style");
            }
            if (isFrameMode()) {
                runWriter.openSpan();
                xmlWriter.writeRaw("<text:line-break/>");
                runWriter.closeSpan();
            }
            return;
        }
    }

    @Override
    public final int visitText(NamedNode textNode) throws Exception {
        return textWriter.writeText(textNode);
    }

    @Override
    public final int visitSpecialText(DocumentTypeNode specialNode) {
        return textWriter.writeSpecialText(specialNode);
    }

    @Override
    public final int visitBookmarkStart(FormField formStart) {
        return fieldWriter.writeStart(formStart);
    }

    @Override
    public final int visitBookmarkEnd(FormField formEnd) throws Exception {
        // Buffered text is flushed before the end element is written, so the text stays inside the
        // bookmark.
        textWriter.flush();
        return fieldWriter.writeEnd(formEnd);
    }

    @Override
    public final int visitFieldStart(Property sdtStart) throws Exception {
        return hyperlinkWriter.writeStart(sdtStart);
    }

    @Override
    public final int visitFieldEnd(Property sdtEnd) throws Exception {
        // Flushing first keeps pending text inside the field before its end is written.
        textWriter.flush();
        return hyperlinkWriter.writeEnd(sdtEnd);
    }

    @Override
    public final int visitFrameStart(FrameNode frameStart) {
        return frameWriter.writeStart(frameStart);
    }

    @Override
    public final int visitFrameEnd(FrameNode frameEnd) throws Exception {
        // Flushing first keeps pending text inside the frame before it closes.
        textWriter.flush();
        return frameWriter.writeEnd();
    }

    @Override
    public final int visitRunStart(TextRun run) throws Exception {
        // A run whose properties contain key 885 is registered with runWriter before it is written
        // like any other run.
        if (run.getRunProperties().contains(885)) {
            runWriter.registerRun(run);
        }
        return this.writeRunNode(run);
    }

    @Override
    public final int visitInlineNode(GroupContainer inlineNode) throws Exception {
        return this.writeRunNode(inlineNode);
    }

    private int writeRunNode(FieldFormat node) throws Exception {
        // Nodes whose parent has node type 35 are skipped and return 0 without output.
        if (node.getParentNode().getNodeType() == 35) {
            return 0;
        }
        return runWriter.writeNode(node);
    }

    @Override
    public final int visitImageStart(TextRun3 image) throws Exception {
        return imageWriter.writeImageStart(image);
    }

    @Override
    public final int visitImageEnd(TextRun3 image) throws Exception {
        return imageWriter.writeImageEnd(image);
    }

    @Override
    public final int visitGroupStart(ParagraphNode groupStart) throws Exception {
        return imageWriter.writeGroupStart(groupStart);
    }

    @Override
    public final int visitGroupEnd(ParagraphNode groupEnd) throws Exception {
        return imageWriter.writeGroupEnd(groupEnd);
    }

    @Override
    public final int visitOleStart(Cell2 oleStart) throws Exception {
        return imageWriter.writeOleStart(oleStart);
    }

    @Override
    public final int visitOleEnd(Cell2 oleEnd) throws Exception {
        return imageWriter.writeOleEnd(oleEnd);
    }

    @Override
    public final int visitTableStart(ClippableShape tableStart) throws Exception {
        return tableWriter.writeTableStart(tableStart);
    }

    @Override
    public final int visitTableEnd(ClippableShape tableEnd) throws Exception {
        return tableWriter.writeTableEnd(tableEnd);
    }

    @Override
    public final int visitRowStart(ShapeNode rowStart) throws Exception {
        return tableWriter.writeRowStart(rowStart);
    }

    @Override
    public final int visitRowEnd(ShapeNode rowEnd) throws Exception {
        return tableWriter.writeRowEnd(rowEnd);
    }

    @Override
    public final int visitPictureStart(ElementNode2 drawing) throws Exception {
        return shapeWriter.writePictureStart(drawing);
    }

    @Override
    public final int visitPictureEnd(ElementEndNode drawing) {
        return shapeWriter.writePictureEnd(drawing);
    }

    @Override
    public final int visitShapeContent(DisplayNode shape) throws Exception {
        return shapeWriter.writeShapeContent(shape);
    }

    @Override
    public final int visitPackagePart(BreakNode packagePart) throws Exception {
        // When the previous sibling is a TextRun whose property 885 holds a RubyRun, the part is
        // skipped and returns 1.
        TextRun run = com.belvovio.metadata.internal.core.docs.words.internal.TypeCaster.as(packagePart.getPreviousSibling(), TextRun.class);
        if (run != null) {
            RubyRun horizontalRuler = com.belvovio.metadata.internal.core.docs.words.internal.TypeCaster.as(run.getRunProperties().get(885), RubyRun.class);
            if (horizontalRuler != null) {
                return 1;
            }
        }
        ByteStream memoryStream;
        // In mode 6 a part of type 0 is serialized into a memory stream and stored as its own
        // entry. For example, a part named Obj1 becomes the entry Obj1/content.xml with media type
        // text/xml, recorded in contentParts.
        if (this.exportMode == 6 && packagePart.getPartInfo().getPartType() == 0) {
            String partPath = packagePart.getPartName();
            contentParts.add(new EmbeddedFile("text/xml", com.belvovio.metadata.internal.core.docs.words.internal.StringUtils2.format("{0}/content.xml", partPath)));
            memoryStream = new ByteStream();
            NodeExporter.export(packagePart, new XmlStreamWriter(memoryStream, true), true);
            PackageEntry packagePartSource = new PackageEntry(com.belvovio.metadata.internal.core.docs.words.internal.StringUtils2.format("{0}/content.xml", partPath), memoryStream);
            packages.getEntries().add(packagePartSource);
        }
        // A part of type 0 always goes on to writeDrawingContent. Whether that emits anything
        // depends on the current mode.
        if (packagePart.getPartInfo().getPartType() == 0) {
            this.writeDrawingContent(packagePart);
        }
        return 0;
    }

    private void writeDrawingContent(BreakNode packagePart) throws Exception {
        // In text or frame mode every FrameNode descendant of the part is visited while
        // inDrawingFrame is true, so helpers can detect that they are inside a drawing.
        if (isTextMode() || isFrameMode()) {
            inDrawingFrame = true;
            for (FrameNode child : (Iterable<FrameNode>) packagePart.getChildNodes(19, true)) {
                child.accept(this);
            }
            inDrawingFrame = false;
        }
        // Only frame mode opens the draw:frame and draw:object elements that point at the part by
        // name. visitPackagePartEnd closes them.
        if (!isFrameMode()) {
            return;
        }
        xmlWriter.writeRaw("<draw:frame>");
        xmlWriter.writeStartElement("draw:object");
        xmlWriter.writeAttributeString("xlink:href", packagePart.getPartName());
    }

    @Override
    public final int visitPackagePartEnd(BreakNode packagePart) {
        // Closes the elements opened in writeDrawingContent. This happens only for parts of type
        // 0, outside mode 6 and in frame mode. Every path returns 0.
        if (packagePart.getPartInfo().getPartType() == 0 && this.exportMode != 6) {
            if (isFrameMode()) {
                xmlWriter.writeEndElement("draw:object");
                xmlWriter.writeEndElement("draw:frame");
            }
            return 0;
        }
        return 0;
    }

    @Override
    public final int reportSubDocument(SubDocument compoundNode) {
        // Each of these report methods emits a warning through warnUnsupported, which only fires
        // in frame mode. Each returns 0 and writes nothing for the node.
        this.warnUnsupported(1, "Export of element 'SubDocument' is not supported to this format by Aspose.Words.");
        return 0;
    }

    @Override
    public final int reportSmartTag(ID3V2Header smartTag) {
        this.warnUnsupported(1, "Export of element 'SmartTag' is not supported by ODT format.");
        return 0;
    }

    @Override
    public final int reportStructuredTag(StructuredTag structuredTag) {
        this.warnUnsupported(1, "Export of element 'StructuredDocumentTag' is not supported by ODT format.");
        return 0;
    }

    @Override
    public final int visitIgnored(IgnoredNode node) {
        return 0;
    }

    @Override
    public final int reportCommentRange(IntBoundValue commentRangeNode) {
        this.warnUnsupported(1, "Export of element 'CommentRange' is not supported to this format by Aspose.Words");
        return 0;
    }

    @Override
    public final int reportBuildingBlock(BuildingBlock autoTextNode) {
        this.warnUnsupported(1, "Export of element 'BuildingBlock' is not supported to this format by Aspose.Words");
        return 0;
    }

    @Override
    public final int reportGlossaryDocument(StructuredNode node) {
        this.warnUnsupported(1, "Export of element 'GlossaryDocument' is not supported by ODT format.");
        return 0;
    }

    /**
     * A node that is not nested becomes the current node itself. A nested node normally makes its
     * parent the current node. The exception is a node whose parent is a RowNode, when the section
     * has a parent and is not nested: then currentNode is cleared.
     */
    final void updateCurrentNode(DocNode paragraph, CellNode CellNode) {
        if (paragraph.isNested()) {
            if (paragraph.getParentNode() instanceof RowNode && CellNode.getParentNode() != null && !CellNode.isNested()) {
                currentNode = null;
                return;
            }
            currentNode = paragraph.getParentNode();
        }
        else {
            currentNode = paragraph;
        }
    }

    /**
     * True only for a ParagraphProps that is not inline, has type 1 or 4, and has base index
     * 12287. Any other object returns false.
     */
    static boolean isSpecialBreak(Object breakType, boolean inInline) {
        if (!(breakType instanceof ParagraphProps)) {
            return false;
        }
        ParagraphProps breakNode = (ParagraphProps)breakType;
        return !inInline && (breakNode.getType() == 1 || breakNode.getType() == 4) && breakNode.getBasedOnIndex() == 12287;
    }

    /**
     * False when the node has no Story ancestor, and also when the Story's column count is
     * anything but 1.
     */
    static boolean isSingleColumnNode(DocNode node) {
        Story sectionPr = getSectionProperties(node);
        return sectionPr != null && sectionPr.getColumnCount() == 1;
    }

    static Story getSectionProperties(DocNode node) {
        return (Story)node.getAncestor(Story.class);
    }

    /**
     * Index 0 means no style and returns null. Otherwise the key is added only when no style of
     * that name exists yet, so repeated borders share one entry and one returned name.
     */
    final String registerBorderStyle(PropertyBag source, int index, boolean renumber) {
        if (index == 0) {
            return null;
        }
        StyleKey key = OdtConversions.getArrowEndMarker(source, index, renumber);
        if (borderStyles.find(key.getName(), null, false, false) == null) {
            borderStyles.add(key, false, false);
        }
        return key.getName();
    }

    /**
     * The type argument is not passed on: the warning always goes out with type 1, and only in
     * frame mode.
     */
    final void warnUnsupported(int type, String message) {
        this.addWarning(1, message, isFrameMode());
    }

    /**
     * Drops the warning when the condition is false or no callback is set. Otherwise it raises a
     * WarningEvent with the given type and source code 15.
     */
    final void addWarning(int type, String message, boolean condition) {
        if (!condition) {
            return;
        }
        if (getWarningCallback() != null) {
            getWarningCallback().warning(new WarningEvent(type, 15, message));
        }
    }

    /**
     * Warnings fire in mode 2 or text mode. The modifier is printed as four hex digits, so a uuid
     * of 26 appears as 0x001a.
     */
    final void warnFormattingModifiers(int uuid, String command, boolean isUnsupportedInGroup, boolean isUnsupported) {
        boolean inInline = exportMode == 2;
        boolean hasDocEndPara = inInline || isTextMode();
        if (isUnsupportedInGroup) {
            this.addWarning(256, com.belvovio.metadata.internal.core.docs.words.internal.StringUtils2.format("Export of {0} formatting modifier 0x{1:x4} is not supported for ODT format by Aspose.Words.", command, uuid), hasDocEndPara);
        }
        if (isUnsupported) {
            this.addWarning(256, com.belvovio.metadata.internal.core.docs.words.internal.StringUtils2.format("Export of {0} formatting modifier 0x{1:x4} is not supported by ODT format.", command, uuid), hasDocEndPara);
        }
    }

    /**
     * All of these warnings depend on text mode. The two property warnings are raised for every
     * document, and the template and font warnings only when the document has that feature.
     */
    private void reportUnsupportedFeatures(DocumentContext document) {
        if (StringUtils.isNotNullOrEmpty(document.getAttachedTemplate())) {
            this.addWarning(1, "Export of template attached to the document is not supported for ODT format by Aspose.Words.", isTextMode());
        }
        this.addWarning(1, "Export of all Document.DocPr members is not supported for ODT format by Aspose.Words except: DocPr.ShowRevisions, DocPr.DocumentProtection, DocPr.DefaultTabStop, DocPr.AutoHyphenation, DocPr.CompatibilityOptions.", isTextMode());
        this.addWarning(1, "Export of all Document.DocPr.CompatibilityOptions members is not supported for ODT format by Aspose.Words except: DoNotUseHTMLParagraphAutoSpacing, ApplyBreakingRules, NoColumnBalance, NoLeadin.", isTextMode());
        if (document.getFontSettings().embedTrueTypeFonts) {
            this.addWarning(262144, com.belvovio.metadata.internal.core.docs.words.internal.StringUtils2.format("Fonts are not embedded, as it is not supported for {0} file format.", "ODT"), isTextMode());
        }
    }

    /**
     * A paragraph counts as simple only when it is not a list item and its format is the default.
     */
    static boolean isSimpleParagraph(Paragraph para) {
        return !para.isListItem() && para.getParagraphFormat().isDefault();
    }

    /**
     * Chooses text:h for headings and text:p for everything else. beginParagraph relies on this to
     * decide whether to add an outline level.
     */
    final String getParagraphTag(Paragraph para) throws Exception {
        if (this.isHeadingParagraph(para)) {
            return "text:h";
        }
        return "text:p";
    }

    /**
     * A heading style counts as a heading unless the paragraph's direct parent is a floating
     * table. A heading inside an ordinary table still returns text:h.
     */
    private boolean isHeadingParagraph(Paragraph para) throws Exception {
        return nodeFormatter.getParagraphStyle(para).isHeading() && (!(para.getParentNode() instanceof ClippableShape) || !ShapeExporter.isFloatingTable(com.belvovio.metadata.internal.core.docs.words.internal.TypeCaster.as(para.getParentNode(), ClippableShape.class)));
    }

    /**
     * A missing section on either side counts as equal. Otherwise the page widths and the page
     * heights must both match approximately.
     */
    static boolean sameSectionBorders(CellNode a, CellNode b) {
        if (a == null || b == null) {
            return true;
        }
        return com.belvovio.metadata.internal.core.docs.words.internal.MathUtil.approxEquals(b.getPageSetup().getPageWidth(), a.getPageSetup().getPageWidth())
                && com.belvovio.metadata.internal.core.docs.words.internal.MathUtil.approxEquals(b.getPageSetup().getPageHeight(), a.getPageSetup().getPageHeight());
    }

    /**
     * A section is skipped for start kinds 2, 3 or 4, for an explicit break, or for start kind 0
     * when its page size differs from the previous sibling section. A null previous sibling always
     * compares equal.
     */
    static boolean shouldSkipSection(CellNode CellNode) {
        return isLinkKind(CellNode.getPageSetup().getSectionStart()) || CellNode.isExplicitBreak()
                || CellNode.getPageSetup().getSectionStart() == 0
                && !sameSectionBorders(CellNode, com.belvovio.metadata.internal.core.docs.words.internal.TypeCaster.as(CellNode.getPreviousSibling(), CellNode.class));
    }

    /**
     * Opens the element and names its style from the generator. For text:h the outline level is
     * the list level plus one, so level 0 becomes outline level 1. A null block gets no level.
     */
    final void beginParagraph(Paragraph block, String tag) {
        xmlWriter.startElement(tag);
        xmlWriter.writeAttribute("text:style-name", textStyleMapper.nextPageName());
        if ("text:h".equals(tag) && block != null) {
            xmlWriter.writeIntAttribute("text:outline-level", block.getListProperties().getLevel() + 1);
        }
    }

    /**
     * Writes fo:border-{edge} with the value built by formatBorder. For example, edge top gives
     * fo:border-top.
     */
    final void writeBorder(BorderHelper table, String edge) {
        BorderDescriptor descriptor = table.getBorder(edge);
        xmlWriter.writeAttribute(com.belvovio.metadata.internal.core.docs.words.internal.StringUtils2.format("fo:border-{0}", edge), formatBorder(descriptor));
    }

    /**
     * Does nothing for an invisible border or for any style other than double. The value repeats
     * the width three times, for the inner line, the gap and the outer line.
     */
    final void writeBorderWidth(BorderHelper table, String edge) {
        BorderDescriptor descriptor = table.getBorder(edge);
        if (!BorderHelper.isVisible(descriptor)) {
            return;
        }
        if (!"double".equals(CharTable.getBorderStyleName(descriptor.getLineStyle()))) {
            return;
        }
        // Each of the three lines of a double border gets a third of the total width.
        String width = formatPoints(OdtConversions.getLeaderWidthFactor(descriptor.getLineStyle(), descriptor.getWidthUnits()) / 3.0);
        String value = com.belvovio.metadata.internal.core.docs.words.internal.StringUtils2.format("{0} {1} {2}", width, width, width);
        xmlWriter.writeAttribute(com.belvovio.metadata.internal.core.docs.words.internal.StringUtils2.format("style:border-line-width-{0}", edge), value);
    }

    /**
     * A shadow is written only for a positive width, as black with equal x and y offsets. For
     * example, 2 points in inches is about 0.02778in for both offsets.
     */
    final void writeShadow(BorderHelper table) {
        float shadowPoints = table.getShadowWidth();
        if (shadowPoints > 0) {
            String value = formatPoints(shadowPoints);
            xmlWriter.writeAttribute("style:shadow", com.belvovio.metadata.internal.core.docs.words.internal.StringUtils2.format("#000000 {0} {0}", value));
        }
    }

    /**
     * An empty colour falls back to ColorValue.DEFAULT. The result is the colour, a space when the
     * colour string is not empty, the width, and the style name. For example, a red double border
     * might give #FF0000 0.05cm double.
     */
    final String formatBorder(BorderDescriptor descriptor) {
        ColorValue colorAttr = descriptor.getColorAttr();
        if (colorAttr.isEmpty()) {
            colorAttr = ColorValue.DEFAULT;
        }
        String colorString = OdtConversions.formatOpaqueColor(colorAttr);
        String value = com.belvovio.metadata.internal.core.docs.words.internal.StringUtils2.format("{0}{1}", OdtConversions.formatOpaqueColor(colorAttr),
                com.belvovio.metadata.internal.core.docs.words.internal.StringUtils2.isNullOrEmpty(colorString) ? "" : " ");
        // Borders with the high style always use a fixed 0.06 points. Any other border derives its
        // width from its line style and width units.
        String widthString = descriptor.hasHighStyle() ? formatPoints( 0.06) : formatPoints(OdtConversions.getLeaderWidthFactor(descriptor.getLineStyle(), descriptor.getWidthUnits()));
        String type = CharTable.getBorderStyleName(descriptor.getLineStyle());
        return com.belvovio.metadata.internal.core.docs.words.internal.StringUtils2.format("{0}{1} {2}", value, widthString, type);
    }

    /**
     * Only entries that report themselves as encryptable become EmbeddedFile records. The rest are
     * saved without an EmbeddedFile record.
     */
    private void collectEmbeddedFiles() throws Exception
    {
        Iterator<PackageEntry> iterator = this.packages.getEntries().iterator();
        while (iterator.hasNext())
        {
            PackageEntry part = iterator.next();
            if (part.isEncryptable()) {
                CollectionUtil.addAndGetIndex(this.embeddedFiles, new EmbeddedFile(part));
            }
        }
    }

    /**
     * Each collected file is encrypted in place, in list order. The password was already checked
     * for non-empty by the caller.
     */
    private void encryptEmbeddedFiles() throws Exception {
        Iterator<EmbeddedFile> iterator = this.embeddedFiles.iterator();
        while (iterator.hasNext()) {
            EmbeddedFile img = iterator.next();
            this.encryptFile(img);
        }
    }

    // Replaces the entry's content with its bytes encrypted by the export password.
    private void encryptFile(EmbeddedFile imgInfo) throws Exception {
        // The entry is looked up by the file's path, so the path must match an entry added
        // earlier.
        PackageEntry entry = this.packages.getEntry(imgInfo.getPath());
        imgInfo.setEncryptionData(new ByteBuffer());
        imgInfo.getEncryptionData().initialize();
        // The stream is rewound first because writing may have left its position at the end, and
        // reading from there would yield no bytes.
        entry.getStream().setPosition(0L);
        byte[] data = TypeCaster.toByteArray(entry.getStream(), 0);
        // The encryption data is fed the plain bytes before the entry content is replaced with the
        // encrypted result.
        imgInfo.getEncryptionData().update(data);
        entry.setContent(BorderSprmWriter.encrypt(data, this.getExportOptions().getPassword(), imgInfo.getEncryptionData()));
    }

    final PackageCollection getPackage() {
        return packages;
    }

    /**
     * Casts the save options, so any options object that is not an ExportOptions throws
     * ClassCastException.
     */
    final ExportOptions getExportOptions() {
        return (ExportOptions)saveContext.saveOptions;
    }

    final boolean isExportActive() {
        return saveContext.isActive();
    }

    final DocumentContext getDocumentModel() {
        return saveContext.document;
    }

    final CellNode getCurrentSection() {
        return currentSection;
    }

    final void setCurrentSection(CellNode CellNode) {
        currentSection = CellNode;
    }

    final OdfXmlWriter getXmlWriter() {
        return xmlWriter;
    }

    /**
     * Body mode covers codes 0 and 1. Code 0 is also text mode, and code 1 is also frame mode.
     */
    final boolean isBodyMode() {
        return exportMode == 0 || exportMode == 1;
    }

    final boolean isTextMode() {
        return exportMode == 0 || exportMode == 3;
    }

    final boolean isFrameMode() {
        return exportMode == 4 || exportMode == 1;
    }

    final int getExportMode() {
        return exportMode;
    }

    final void setExportMode(int value) {
        exportMode = value;
    }

    final int getListDepth() {
        return listDepth;
    }

    final void setListDepth(int value) {
        listDepth = value;
    }

    final int getImageCount() {
        return imageCount;
    }

    final void setImageCount(int value) {
        imageCount = value;
    }

    final int getColumnIndex() {
        return columnIndex;
    }

    final void setColumnIndex(int value) {
        columnIndex = value;
    }

    final int getCellIndex() {
        return cellIndex;
    }

    final void setCellIndex(int value) {
        cellIndex = value;
    }

    final int getPendingCount() {
        return pendingCount;
    }

    final void setPendingCount(int value) {
        pendingCount = value;
    }

    final int getRowIndex() {
        return rowIndex;
    }

    final void setRowIndex(int value) {
        rowIndex = value;
    }

    final int getIndentLevel() {
        return indentLevel;
    }

    final void setIndentLevel(int value) {
        indentLevel = value;
    }

    final int getListIndex() {
        return listIndex;
    }

    final void setListIndex(int value) {
        listIndex = value;
    }

    final int getSpanCount() {
        return spanCount;
    }

    final void setSpanCount(int value) {
        spanCount = value;
    }

    final int getParagraphCount() {
        return paragraphCount;
    }

    final void setParagraphCount(int value) {
        paragraphCount = value;
    }

    final ArrayList<EmbeddedFile> getPendingEntries() {
        return pendingEntries;
    }

    final ArrayList<EmbeddedFile> getPendingStyles() {
        return pendingStyles;
    }

    final ArrayList<EmbeddedFile> getContentParts() {
        return contentParts;
    }

    final ArrayList<DocNode> getNodeQueue() {
        return nodeQueue;
    }

    final boolean isInTextBox() {
        return inTextBox;
    }

    final void setInTextBox(boolean value) {
        inTextBox = value;
    }

    final boolean isInHyperlink() {
        return inHyperlink;
    }

    final void setInHyperlink(boolean value) {
        inHyperlink = value;
    }

    final boolean isInTable() {
        return inTable;
    }

    final void setInTable(boolean value) {
        inTable = value;
    }

    final boolean isPendingParagraph() {
        return pendingParagraph;
    }

    final void setPendingParagraph(boolean value) {
        pendingParagraph = value;
    }

    final int getSectionIndex() {
        return sectionIndex;
    }

    final void setSectionIndex(int value) {
        sectionIndex = value;
    }

    final boolean hasHeaderFooterFlag() {
        return hasHeaderFooter;
    }

    final void setHeaderFooterFlag(boolean value) {
        hasHeaderFooter = value;
    }

    final boolean isNeedsSectionBreak() {
        return needsSectionBreak;
    }

    /**
     * Clears the flag that visitBodyStart set from the first section's start kind.
     */
    final void clearNeedsSectionBreak(boolean ignored) {
        needsSectionBreak = false;
    }

    final boolean isInFootnote() {
        return inFootnote;
    }

    final void setInFootnote(boolean ignored) {
        inFootnote = true;
    }

    final boolean isInEndnote() {
        return inEndnote;
    }

    final void setInEndnote(boolean ignored) {
        inEndnote = true;
    }

    final boolean isInBookmark() {
        return inBookmark;
    }

    final void setInBookmark(boolean value) {
        inBookmark = value;
    }

    final Formatter getParagraphStyles() {
        return paragraphStyles;
    }

    final Formatter getBorderStyles() {
        return borderStyles;
    }

    final Formatter getListStyles() {
        return listStyles;
    }

    final DocNode getCurrentNode() {
        return currentNode;
    }

    final Paragraph getCurrentParagraph() {
        return currentParagraph;
    }

    final void setCurrentParagraph(Paragraph paragraph) {
        currentParagraph = paragraph;
    }

    final NameRegistry getNameRegistry() {
        return nameRegistry;
    }

    final com.belvovio.metadata.internal.core.docs.words.internal.ConnectorMap<String> getUsedFonts() {
        return usedFonts;
    }

    final boolean isTitlePageSet() {
        return titlePageSet;
    }

    final void setTitlePageSet(boolean ignored) {
        titlePageSet = true;
    }

    /**
     * Read from the document each time. It may return null, which addWarning handles by doing
     * nothing.
     */
    final WarningCallback getWarningCallback() {
        return saveContext.document.getWarningCallback();
    }

    final boolean isInDrawingFrame() {
        return inDrawingFrame;
    }

    final boolean isInAnnotation() {
        return inAnnotation;
    }

    final void setInAnnotation(boolean value) {
        inAnnotation = value;
    }

    final boolean isInSubDocument() {
        return inSubDocument;
    }

    final void setInSubDocument(boolean value) {
        inSubDocument = value;
    }

    final boolean hasFootnoteRefFlag() {
        return hasFootnoteRef;
    }

    final void setFootnoteRefFlag(boolean ignored) {
        hasFootnoteRef = true;
    }

    final boolean isInRevision() {
        return inRevision;
    }

    final void setInRevision(boolean value) {
        inRevision = value;
    }

    final com.belvovio.metadata.internal.core.docs.words.internal.Stack2<String> getUniqueNames() {
        return uniqueNames;
    }

    final double getScale() {
        return scale;
    }

    final void setScale(double value) {
        scale = value;
    }

    final ArrayList<EmbeddedFile> getEmbeddedFiles() {
        return embeddedFiles;
    }

    /**
     * Integer.MIN_VALUE means unset and returns null. In centimetres the divisor is 1440/2.54
     * twips per cm, so 1440 twips gives 2.54 before formatting with 3 digits. In inches 1440 twips
     * gives 1 with 5 digits. Any other unit throws.
     */
    final String formatTwips(int twips) {
        if (twips == Integer.MIN_VALUE) {
            return null;
        }
        else {
            String result;
            switch (this.getExportOptions().getMeasureUnit()) {
                case 0:
                    result = com.belvovio.metadata.internal.core.docs.words.internal.StringUtils2.format("{0}cm",
                            (Object)com.belvovio.metadata.internal.arabic.internal.StringConverter.formatDoubleDigits(twips / 566.9291338582677D, 3));
                    break;
                case 1:
                    result = com.belvovio.metadata.internal.core.docs.words.internal.StringUtils2.format(
                            "{0}in",
                            (Object)com.belvovio.metadata.internal.arabic.internal.StringConverter.formatDoubleDigits(twips / 1440.0, 5)
                    );
                    break;
                default:
                    throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: Unknown measure unit");
            }
            return result;
        }
    }

    /**
     * Uses 72 points per inch, so 36 points gives 0.5 with the in suffix. Centimetres go through
     * pointsToCm and are formatted with 3 digits. Any other unit throws.
     */
    final String formatPoints(double points) {
        switch (this.getExportOptions().getMeasureUnit()) {
            case 0:
                return com.belvovio.metadata.internal.core.docs.words.internal.StringUtils2.format("{0}cm",
                        (Object)com.belvovio.metadata.internal.arabic.internal.StringConverter.formatDoubleDigits(TypeCaster.pointsToCm(points), 3));
            case 1:
                return com.belvovio.metadata.internal.core.docs.words.internal.StringUtils2.format("{0}in",
                        (Object)com.belvovio.metadata.internal.arabic.internal.StringConverter.formatDoubleDigits(points / 72.0, 5));
            default:
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: Unknown measure unit");
        }
    }

    /**
     * Returns a zero length in the same unit that formatPoints and formatTwips use, so attributes
     * stay consistent.
     */
    final String getZeroLength() {
        String result;
        switch (this.getExportOptions().getMeasureUnit()) {
            case 0:
                result = "0cm";
                break;
            case 1:
                result = "0in";
                break;
            default:
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: Unknown measure unit");
        }
        return result;
    }

    /**
     * Uses 12700 EMU per point, so 914400 EMU is 72 points, which is 1in.
     */
    final String formatEmu(int emu) {
        return this.formatPoints(emu / 12700.0);
    }

    /**
     * The value is not rescaled, so 50 is written as a 50 percent value with two-digit formatting.
     */
    static String formatPercent(double percent) {
        return com.belvovio.metadata.internal.core.docs.words.internal.StringUtils2.format("{0}%",
                (Object)com.belvovio.metadata.internal.arabic.internal.StringConverter.formatDoubleTwoDigits(percent));
    }

    /**
     * True only for start kinds 2, 3 and 4. Both visitBodyStart and shouldSkipSection use this
     * test.
     */
    private static boolean isLinkKind(int kind) {
        return kind == 2 || kind == 3 || kind == 4;
    }
}
