package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import com.belvovio.metadata.internal.arabic.internal.AnnotationSet;
import com.belvovio.metadata.internal.core.formats.words.internal.ByteReader;
import com.belvovio.metadata.internal.core.formats.words.internal.ByteSink;
import com.belvovio.metadata.internal.arabic.internal.ByteStream;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.ColorValue;
import com.belvovio.metadata.internal.arabic.internal.LicenseDate;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.core.formats.words.internal.NumberUtil;
import com.belvovio.metadata.internal.core.formats.words.internal.PathHelper;
import com.belvovio.metadata.internal.arabic.internal.PathList;
import com.belvovio.metadata.internal.arabic.internal.ProductKind;
import com.belvovio.metadata.internal.arabic.internal.RectF;
import com.belvovio.metadata.internal.arabic.internal.Stack2;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.core.formats.words.internal.TextEncoder;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.arabic.internal.UnicodeUtils;

final class HtmlDocumentVisitor extends BaseVisitor implements DocumentVisitor
{
    ArrayList<HtmlWriter> writers;
    private Property[] headerFooterCache;
    private Property[] lastHeaderFooters;
    private HeaderFooterSelector headerFooterSelector;
    private DocumentContext document;
    private FontRequest options;
    private SaveContext documentContext;
    private ByteSink outputStream;
    private String outputPath;
    private HtmlWriter htmlWriter;
    private DocumentPart documentPart;
    private PartState currentPart;
    private BlockStateTracker blockState;
    private ShapeWriter shapeWriter;
    private PictureWriter pictureWriter;
    private NodeSink runWriter;
    private ResultBuilder resultBuilder;
    private DocumentFinisher documentFinisher;
    private StyleWriter styleAttributes;
    private PartSplitter partSplitter;
    private AnnotationSet<String> bookmarks;
    private FieldWriter fieldWriter;
    private Renderer renderer;
    private ResourceManager resources;
    private ColorStack styleCollector;
    private LayoutTracker layoutTracker;
    private PageLayout pageLayout;
    private PageState pageState;
    private TabStops tabStops;
    private SaveCallback saveCallback;
    private StreamSink streamSink;
    private WarningSink warningSink;
    private TableRenderer runState;
    private ParagraphWriter paragraphWriter;
    private ElementWriter elementWriter;
    private TextPipeline textPipeline;
    private FieldFilter fieldFilter;
    private BorderWriter borderWriter;
    private DrawingWriter drawingWriter;
    private LinkedList<PendingAction> pendingActions;
    private FloatingShape[] floatingShapes;
    private Stack2<StackEntry> nodeStack;
    private TableContext tableContext;
    private boolean isRenderingFlag;
    private boolean nestedListPending;
    private Paragraph cachedParagraph;
    private SaveFormatOptions saveFormatOptions;
    private static int headerFooterCount;
    private FontSaver fontWriter;
    private ImageOptions imageOptions;
    
    HtmlDocumentVisitor(final DocumentContext document, final ByteSink outputStream, final String outputPath, final FontRequest options, final SaveContext documentContext, final StreamSink streamSink, final SaveCallback saveCallback) {
        this.document = document;
        this.outputStream = outputStream;
        this.outputPath = outputPath;
        this.options = options;
        this.documentContext = documentContext;
        this.streamSink = streamSink;
        this.saveCallback = saveCallback;
        this.bookmarks = TextEncoder.buildLookup(this.documentContext.nameMap);
        this.pendingActions = new LinkedList<PendingAction>();
        this.nodeStack = new Stack2<StackEntry>();
        if (this.documentContext.saveOptions.getSaveFormat() == 53 || this.documentContext.saveOptions.getSaveFormat() == 54) {
            this.saveFormatOptions = new SaveFormatOptions(this.documentContext.saveOptions.getSaveFormat());
            this.writers = new ArrayList<HtmlWriter>();
        }
        else {
            this.saveFormatOptions = null;
            this.writers = null;
        }
    }
    
    final void writeDocument() throws Exception {
        this.isRenderingFlag = false;
        this.initialize();
        this.writeDocumentShell();
        this.finish();
    }
    
    final void dispatchNode(final DocNode docNode) throws Exception {
        this.isRenderingFlag = true;
        switch (docNode.getNodeType()) {
            case 9:
            case 10:
            case 17:
            case 18:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 0:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 19:
            case 20: {
                this.initialize();
                this.renderChild(docNode);
                this.finish();
                break;
            }
            case 2: {
                this.initialize();
                final CellNode cellNode = (CellNode)docNode;
                this.openSection(cellNode);
                this.renderChildNodes(cellNode.getBody());
                this.closeSection(cellNode);
                this.finish();
                break;
            }
            case 1: {
                this.isRenderingFlag = false;
                this.initialize();
                this.writeDocumentShell();
                this.finish();
                break;
            }
            case 29: {
                this.initialize();
                final RenderableNode renderableNode = (RenderableNode)docNode;
                renderableNode.render(this.renderer);
                this.finish();
                break;
            }
            case 31: {
                throw new IllegalStateException("GlossaryDocument isn't supported!");
            }
            case 32: {
                throw new IllegalStateException("BuildingBlock isn't supported!");
            }
            default: {
                throw new IllegalStateException("Unexpected node type.");
            }
        }
    }
    
    static String headingTagName(final int level) {
        switch (level) {
            case 1: {
                return "h1";
            }
            case 2: {
                return "h2";
            }
            case 3: {
                return "h3";
            }
            case 4: {
                return "h4";
            }
            case 5: {
                return "h5";
            }
            case 6: {
                return "h6";
            }
            default: {
                return "p";
            }
        }
    }
    
    @Override
    final boolean skipsSelf() {
        return false;
    }
    
    @Override
    final int visitParagraph(final Paragraph paragraph) throws Exception {
        final PropertySet frame = ParagraphHelper.getFrameProperties(paragraph);
        final Paragraph previous = TypeCaster.castTo(paragraph.getPreviousBlock(), Paragraph.class);
        final PropertySet previousFrame = ParagraphHelper.getFrameProperties(previous);
        final Paragraph next = TypeCaster.castTo(paragraph.getNextBlock(), Paragraph.class);
        final PropertySet nextFrame = ParagraphHelper.getFrameProperties(next);
        if (paragraph != this.findBlockStart(paragraph, frame)) {
            return 0;
        }
        if (this.isCurrentPart(paragraph)) {
            this.partSplitter.advance();
            this.splitPart(paragraph);
        }
        final boolean visibleParagraph = isVisibleParagraph(paragraph);
        this.elementWriter.beginParagraph(paragraph, visibleParagraph);
        if (canMergeWithNext(paragraph, frame, previous, previousFrame)) {
            this.blockState.closeOpenBlocks();
            this.writeBlockStyle(frame);
        }
        this.tableContext.beginParagraph(paragraph);
        this.pageState.beginParagraph(paragraph, frame, this.options.exportRoundtripInfo());
        if (isEmptyParagraph(paragraph)) {
            this.pageState.endParagraph(paragraph);
            this.tableContext.endParagraph(paragraph);
            return 1;
        }
        final RunLayout runLayout = RunLayout.of(paragraph);
        if (hasSimpleFields(paragraph)) {
            this.measureRuns(paragraph, runLayout, frame, next, nextFrame);
            this.finishFieldParagraph(paragraph, frame, next, nextFrame);
            return 1;
        }
        this.styleCollector.push(paragraph.getShadingFormat().getShading());
        this.handlePageBreaks(paragraph, runLayout, frame);
        if (runLayout.isListParagraph()) {
            this.blockState.writeListParagraph(paragraph, frame, this.pageState.getState(), visibleParagraph);
        }
        else {
            this.blockState.closeOpenBlocks();
            this.paragraphWriter.writeParagraphStart(paragraph, frame, this.pageState.getState(), visibleParagraph);
        }
        this.shapeWriter.flushParagraph();
        this.pictureWriter.flushParagraph();
        this.layoutTracker.paragraphStarted();
        return 0;
    }
    
    @Override
    final int visitParagraphEnd(final Paragraph paragraph) throws Exception {
        final PropertySet frame = ParagraphHelper.getFrameProperties(paragraph);
        final Paragraph next = TypeCaster.castTo(paragraph.getNextBlock(), Paragraph.class);
        final PropertySet nextFrame = ParagraphHelper.getFrameProperties(next);
        if (paragraph != this.findBlockEnd(paragraph, frame)) {
            return 0;
        }
        this.elementWriter.endParagraph();
        this.styleCollector.pop();
        if (hasTrailingRuns(paragraph)) {
            this.elementWriter.writeState(paragraph.getBreakState(), 7);
        }
        this.layoutTracker.paragraphEnded();
        this.fieldFilter.reset();
        if (this.tabStops != null) {
            this.tabStops.reset();
        }
        ExportHelper.finishElement(this.htmlWriter.getCurrentNode());
        final boolean listParagraph = this.finishParagraph(paragraph, frame);
        this.endBlock(paragraph, frame, next, nextFrame);
        this.writeDocumentPartBreak();
        this.pageState.endParagraph(paragraph);
        this.tableContext.endParagraph(paragraph);
        if (listParagraph) {
            this.blockState.finishBlock();
        }
        return 0;
    }
    
    @Override
    final void enterSdt(final StructuredTag structuredTag) throws Exception {
        if (this.options.exportRoundtripInfo() && structuredTag.getLevel() != 3 && structuredTag.getLevel() != 4) {
            final boolean div = this.htmlWriter.getCurrentNode() == null || structuredTag.getLevel() == 2;
            if (div) {
                this.blockState.closeOpenBlocks();
            }
            this.htmlWriter.openTag(div ? "div" : "span", 0);
            final StyleBuilder styleBuilder = new StyleBuilder();
            styleBuilder.setValue("-aw-sdt-tag", structuredTag.getTag(), true);
            if (StringUtils.hasText(structuredTag.getTitle())) {
                styleBuilder.setQuoted("-aw-sdt-title", structuredTag.getTitle());
            }
            if (structuredTag.isShowingPlaceholder()) {
                styleBuilder.set("-aw-sdt-content", "placeholder");
            }
            this.htmlWriter.addStyle(styleBuilder.toCssText());
            this.nodeStack.push(new StackEntry(structuredTag, true, div));
            return;
        }
        this.nodeStack.push(new StackEntry(structuredTag, false, false));
    }
    
    @Override
    final void exitSdt(final StructuredTag structuredTag) throws Exception {
        this.nodeStack.size();
        this.nodeStack.peek().getNode();
        final StackEntry stackEntry = this.nodeStack.pop();
        if (!stackEntry.hasTag()) {
            return;
        }
        if (stackEntry.isDiv()) {
            this.blockState.closeOpenBlocks();
            this.htmlWriter.closeTag("div");
            return;
        }
        this.htmlWriter.closeTag("span");
    }
    
    @Override
    final int visitRun(final FieldFormat run) throws Exception {
        this.renderer.checkSkip();
        this.elementWriter.beginRun(run);
        boolean partBoundary = false;
        if (this.tabStops != null) {
            final int indent = this.tabStops.measure(run);
            this.elementWriter.setIndent(indent);
        }
        if (this.partSplitter != null) {
            int offset = 0;
            while (this.currentPart.endNode == run) {
                partBoundary = true;
                final String text = run.getText();
                if (this.currentPart.endOffset > offset) {
                    this.runWriter.writeText(text.substring(offset, offset + (this.currentPart.endOffset - offset)), run.getFont());
                }
                if (!this.partSplitter.advance()) {
                    this.renderer.skipRest();
                    return 1;
                }
                if (this.tabStops != null) {
                    this.tabStops.reset();
                }
                ExportHelper.finishElement(this.htmlWriter.getCurrentNode());
                this.elementWriter.endParagraph();
                if (!this.blockState.isInList()) {
                    this.paragraphWriter.writeParagraphEnd();
                }
                else {
                    this.htmlWriter.closeTag("li");
                }
                this.splitPart(run.getParagraph());
                DocNode startNode;
                for (startNode = this.currentPart.startNode; startNode != null && !(startNode instanceof FieldFormat); startNode = startNode.getNextSibling()) {}
                if (startNode instanceof FieldFormat) {
                    this.nestedListPending = false;
                    final Paragraph para = ((FieldFormat)startNode).getParagraph();
                    this.paragraphWriter.writeParagraphStart(para, ParagraphHelper.getFrameProperties(para), 0, true);
                }
                else {
                    this.nestedListPending = true;
                }
                if (this.currentPart.startNode == run) {
                    offset = this.currentPart.startOffset;
                    text.length();
                    if (this.currentPart.endNode != run) {
                        this.runWriter.writeText(text.substring(offset), run.getFont());
                    }
                }
            }
        }
        if (!partBoundary) {
            if (run.getRunProperties().isInsertRevision()) {
                this.borderWriter.openInsertion(true, this.options.exportRoundtripInfo(), run.getRunProperties().getInsertRevision().getAuthor(), run.getRunProperties().getInsertRevision().getDate(), false);
            }
            if (run.getRunProperties().isDeleteRevision()) {
                this.borderWriter.openDeletion(true, this.options.exportRoundtripInfo(), run.getRunProperties().getDeleteRevision().getAuthor(), run.getRunProperties().getDeleteRevision().getDate(), false);
            }
            this.styleCollector.push(run.getRunProperties().getShading());
            final RubyRun rubyRun = (RubyRun)run.getRunProperties().get(885);
            if (rubyRun != null) {
                this.writeRuby(run, rubyRun);
            }
            else {
                AttributeSink originalProperties = null;
                if (run.getRunProperties().isInsertRevision() || run.getRunProperties().isDeleteRevision()) {
                    originalProperties = run.getRunProperties();
                    run.setRunProperties((AttributeSink)originalProperties.cloneProperties());
                    if (run.getRunProperties().isInsertRevision()) {
                        this.borderWriter.writeInsertionStyle(run.getFont(), run.getRunProperties().getInsertRevision().getAuthor(), false);
                    }
                    if (run.getRunProperties().isDeleteRevision()) {
                        this.borderWriter.writeDeletionStyle(run.getFont(), run.getRunProperties().getDeleteRevision().getAuthor(), false);
                    }
                }
                this.runWriter.writeRun(run);
                if (originalProperties != null) {
                    run.setRunProperties(originalProperties);
                }
            }
            this.styleCollector.pop();
            this.borderWriter.closeRevisions();
        }
        if (this.tabStops != null) {
            this.tabStops.advance(run);
            this.elementWriter.setIndent(0);
        }
        return 0;
    }
    
    @Override
    final void visitShape(final DrawingNode drawingNode) throws Exception {
        this.shapeWriter.addShape(drawingNode);
    }
    
    @Override
    final void beginSection(final FieldStart fieldStart) {
        if (this.cachedParagraph == null) {
            final Paragraph paragraph = fieldStart.getParagraph();
            this.cachedParagraph = this.findBlockStart(paragraph, ParagraphHelper.getFrameProperties(paragraph));
        }
    }
    
    @Override
    final void writeText(final OleObject oleObject) {
        this.htmlWriter.writeText(oleObject.getContent(), false);
    }
    
    @Override
    final int visitSectionBreak(final BreakNode node) throws Exception {
        switch (this.options.getBreakExportMode()) {
            case 0: {
                return 1;
            }
            case 1: {
                if (node.isInserted()) {
                    this.borderWriter.openInsertion(false, false, "", LicenseDate.EMPTY, false);
                }
                if (node.isDeleted()) {
                    this.borderWriter.openDeletion(false, false, "", LicenseDate.EMPTY, false);
                }
                BreakRenderer.render(node, new HtmlSink(this.htmlWriter), false);
                this.borderWriter.closeRevisions();
                return 1;
            }
            case 2: {
                return 0;
            }
            default: {
                return 1;
            }
        }
    }
    
    @Override
    final void writeShapeBox(final double width, final double height) {
        this.htmlWriter.openTag("span", 2);
        final StyleBuilder styleBuilder = new StyleBuilder();
        styleBuilder.set("display", "block");
        styleBuilder.setLength("width", width, 4);
        styleBuilder.setLength("height", height, 4);
        this.styleAttributes.writeStyle(styleBuilder);
    }
    
    @Override
    final void closeSpan() {
        this.htmlWriter.closeTag("span");
    }
    
    @Override
    final int enterShape(final FormField formField) throws Exception {
        return this.shapeWriter.enter(formField);
    }
    
    @Override
    final int exitShape(final FormField formField) throws Exception {
        this.blockState.closeOpenBlocks();
        return this.shapeWriter.exit(formField);
    }
    
    @Override
    final int enterPicture(final Picture picture) throws Exception {
        return this.pictureWriter.enter(picture);
    }
    
    @Override
    final int exitPicture(final Picture picture) throws Exception {
        this.blockState.closeOpenBlocks();
        return this.pictureWriter.exit(picture);
    }
    
    @Override
    final int visitControl(final ControlNode controlNode) {
        if (this.options.getSaveFormat() != 52) {
            return this.pictureWriter.write(controlNode);
        }
        return 1;
    }
    
    @Override
    final int visitFormField(final FormFieldNode formFieldNode) {
        if (this.options.getSaveFormat() != 52) {
            return this.pictureWriter.write(formFieldNode);
        }
        return 1;
    }
    
    @Override
    final void writeImage(final ShapeNode shapeNode, final boolean scaled, final boolean inlined, final String altText, final int index, final RectF rectF, final PathList list) throws Exception {
        final BreakNode breakNode;
        if ((breakNode = this.documentContext.findBreakNode(shapeNode)) != null) {
            if (breakNode.isInserted()) {
                this.borderWriter.openInsertion(false, false, "", LicenseDate.EMPTY, false);
            }
            if (breakNode.isDeleted()) {
                this.borderWriter.openDeletion(false, false, "", LicenseDate.EMPTY, false);
            }
        }
        this.drawingWriter.writeShape(shapeNode, scaled, inlined, altText, index, rectF, list);
        this.borderWriter.closeRevisions();
    }
    
    @Override
    final void writeImageData(final ShapeNode shapeNode, byte[] imageData, final RectF rectF, final boolean scale) throws Exception {
        if (scale) {
            imageData = this.scaleImage(imageData, shapeNode.getWidth(), shapeNode.getHeight());
        }
        this.drawingWriter.writeImage(shapeNode, imageData, rectF);
    }
    
    @Override
    final void visitHorizontalRule(final ClippableShape clippableShape) throws Exception {
        clippableShape.isHorizontalRule();
        clippableShape.isInline();
        final StyleBuilder containerStyle = this.drawingWriter.writeRuleContainer(clippableShape);
        this.htmlWriter.openTag("hr", 1);
        this.queueAction(new ElementAction(this.htmlWriter.getCurrentNode()));
        final StyleBuilder styleBuilder = new StyleBuilder();
        final RuleStyle ruleStyle = clippableShape.getShapeFormat().getHorizontalRule();
        if (!MathUtil.isNearZero(ruleStyle.getWidthPercent())) {
            styleBuilder.setPercent("width", ruleStyle.getWidthPercent());
        }
        else {
            styleBuilder.setLength("width", MathUtil.toIntSafe(TypeCaster.round(clippableShape.getWidth())), 6);
        }
        if (this.options.isHtml5()) {
            styleBuilder.setLength("height", clippableShape.getHeight(), 4);
            switch (ruleStyle.getAlignment()) {
                case 0: {
                    styleBuilder.setNumber("margin-left", 0.0);
                    break;
                }
                case 2: {
                    styleBuilder.setNumber("margin-right", 0.0);
                    break;
                }
                default: {
                    break;
                }
            }
            if (ruleStyle.isNoShade()) {
                styleBuilder.setColor("color", clippableShape.getFill().getColor());
                styleBuilder.setColor("background-color", clippableShape.getFill().getColor());
                styleBuilder.setNumber("border-width", 0.0);
            }
        }
        else {
            this.htmlWriter.setNumericAttribute("size", MathUtil.toIntSafe(TypeCaster.round(clippableShape.getHeight())));
            this.htmlWriter.setAttribute("align", ParagraphHelper.alignmentName(ruleStyle.getAlignment()));
            if (ruleStyle.isNoShade()) {
                this.htmlWriter.setAttribute("noshade", "");
                styleBuilder.setColor("color", clippableShape.getFill().getColor());
                styleBuilder.setColor("background-color", clippableShape.getFill().getColor());
            }
        }
        this.styleAttributes.writeStyle(styleBuilder);
        this.htmlWriter.closeTag("hr");
        this.styleAttributes.writeStyle(containerStyle);
        this.htmlWriter.closeTag("div");
    }
    
    @Override
    final void warnAbsoluteTab() {
        this.warningSink.warn(65536, "Absolute position tabs are not supported in HTML, using regular tab character.");
    }
    
    @Override
    final void visitCachedState(final CachedState cachedState) throws Exception {
        this.elementWriter.writeState(cachedState, 0);
    }
    
    @Override
    public final String resolveLink(String link) {
        if (UnicodeUtils.isFragment(link)) {
            final String name = link.substring(1);
            String target;
            if (this.bookmarks != null && (target = this.bookmarks.lookup(name)) != null) {
                link = "#" + target;
            }
            PartState part;
            if (this.partSplitter != null && (part = this.partSplitter.findPart(name)) != null && part != this.currentPart) {
                link = part.fileName + link;
            }
        }
        else if (!UnicodeUtils.isUrl(link) && UnicodeUtils.isLocalPath(link)) {
            link = StringUtils2.format("file:///{0}", link);
        }
        return link;
    }
    
    @Override
    public final void renderNode(final DocNode docNode) throws Exception {
        docNode.accept(this.renderer);
    }
    
    @Override
    public final void queueAction(final PendingAction pendingAction) throws Exception {
        final Iterator<PendingAction> iterator = this.pendingActions.iterator();
        while (iterator.hasNext()) {
            if (pendingAction.isSameAs(iterator.next())) {
                return;
            }
        }
        this.pendingActions.addLast(pendingAction);
    }
    
    @Override
    public final FloatingShape findFloatingShape(final ShapeNode shapeNode) {
        final FloatingShape[] floatingShapes = this.floatingShapes;
        for (int length = floatingShapes.length, i = 0; i < length; ++i) {
            final FloatingShape floatingShape = floatingShapes[i];
            if (floatingShape.getShape() == shapeNode) {
                return floatingShape;
            }
        }
        return null;
    }
    
    @Override
    public final HtmlWriter getXmlWriter() {
        return this.htmlWriter;
    }
    
    @Override
    public final String getPartName() {
        String fileName = "";
        if (this.currentPart != null) {
            fileName = this.currentPart.fileName;
        }
        return fileName;
    }
    
    @Override
    public final StyleWriter getStyleAttributes() {
        return this.styleAttributes;
    }
    
    @Override
    public final boolean isRendering() {
        return this.renderer.isRendering();
    }
    
    private byte[] scaleImage(final byte[] data, final double width, final double height) throws Exception {
        final ByteStream stream = new ByteStream(data);
        try {
            final ImageCodec image = ExportHelper.readImage(stream, this.document);
            if (!image.isNoop()) {
                image.scale(width, height);
            }
            final byte[] encoded = image.encode(this.options.getWriteOptions());
            image.applyOptions(this.imageOptions);
            return encoded;
        }
        finally {
            stream.close();
        }
    }
    
    private static boolean isEmptyParagraph(final Paragraph paragraph) {
        return (!paragraph.hasChildNodes() || allChildrenNamed(paragraph)) && paragraph.isInCell() && !paragraph.isEndOfRow() && !paragraph.getListFormat().isListItem();
    }
    
    private static boolean canMergeWithNext(final Paragraph paragraph, final PropertySet set, final Paragraph previous, final PropertySet previousSet) {
        return ParagraphHelper.isFramed(paragraph, set) && !isSameStyle(previous, previousSet, paragraph, set);
    }
    
    private void writeBlockStyle(final PropertySet set) {
        // Frame sizes are stored in twips.
        final double width = set.getWidth() / 20.0;
        final double height = set.getHeight() / 20.0;
        final StyleBuilder styleBuilder = new StyleBuilder();
        if (set.hasProperty(1310)) {
            styleBuilder.setLength("width", width, 4);
        }
        else {
            styleBuilder.set("width", "auto");
        }
        if (set.hasProperty(1430)) {
            styleBuilder.setLength("height", height, 4);
        }
        else {
            styleBuilder.set("height", "auto");
        }
        if (set.getWrapType() != 0) {
            if (set.getHorizontalAlignment() != 3 && set.getHorizontalAlignment() != 5) {
                styleBuilder.set("float", "left");
            }
            else {
                styleBuilder.set("float", "right");
            }
        }
        this.htmlWriter.openTag("div", 0);
        this.styleAttributes.writeStyle(styleBuilder);
    }
    
    private void measureRuns(final Paragraph paragraph, final RunLayout runLayout, final PropertySet set, final Paragraph next, final PropertySet nextSet) throws Exception {
        final Paragraph copy = (Paragraph)paragraph.cloneNode(true);
        copy.setParentNode(paragraph.getParentNode());
        if (runLayout.isListParagraph()) {
            copy.copyFormattingFrom(paragraph);
        }
        copy.getParagraphFormat().setSpaceBefore(0.0);
        copy.getParagraphFormat().setSpaceAfter(0.0);
        final TextRun firstRun = copy.getFirstRun();
        final String text = firstRun.getText();
        firstRun.setText("firstDummyRun");
        copy.acceptStart(this.renderer);
        firstRun.setText(text);
        final Iterator iterator = copy.getRuns().iterator();
        while (iterator.hasNext()) {
            final TextRun textRun = (TextRun)iterator.next();
            if (!textRun.getFont().getColor().isEmpty()) {
                textRun.getFont().setColor(ColorValue.EMPTY);
            }
            if (textRun.getFont().getUnderline() != 0) {
                textRun.getFont().setUnderline(0);
            }
            if (textRun.getFont().isStrikeThrough()) {
                textRun.getFont().setStrikeThrough(false);
            }
            if (textRun.getFont().isDoubleStrikeThrough()) {
                textRun.getFont().setDoubleStrikeThrough(false);
            }
            textRun.accept(this.renderer);
        }
        if (this.shouldContinueBlock(paragraph, set, next, nextSet)) {
            copy.acceptEnd(this.renderer);
        }
    }
    
    private boolean finishParagraph(final Paragraph paragraph, final PropertySet set) {
        final Paragraph blockStart = (this.cachedParagraph != null) ? this.cachedParagraph : this.findBlockStart(paragraph, set);
        final boolean listParagraph = RunLayout.of(blockStart).isListParagraph();
        this.cachedParagraph = null;
        if (this.nestedListPending) {
            this.nestedListPending = false;
        }
        else if (!listParagraph || this.blockState.isInList()) {
            this.paragraphWriter.writeParagraphEnd();
        }
        return listParagraph;
    }
    
    private void writeDocumentPartBreak() throws Exception {
        if (this.pageState.getState() == 3) {
            this.blockState.closeOpenBlocks();
        }
    }
    
    private void endBlock(final Paragraph paragraph, final PropertySet set, final Paragraph next, final PropertySet nextSet) throws Exception {
        if (ParagraphHelper.isFramed(paragraph, set) && !isSameStyle(paragraph, set, next, nextSet)) {
            this.blockState.closeOpenBlocks();
            this.htmlWriter.closeTag("div");
            if (set.getWrapType() == 3 || set.getWrapType() == 1) {
                this.htmlWriter.openTag("br", 1);
                final StyleBuilder styleBuilder = new StyleBuilder();
                styleBuilder.set("clear", "both");
                this.htmlWriter.addStyle(styleBuilder.toCssText());
                this.htmlWriter.closeTag("br");
            }
        }
    }
    
    private void initialize() throws Exception {
        this.styleCollector = new ColorStack();
        this.resultBuilder = new ResultBuilder(this.document, this.options, this.styleCollector);
        if (this.options.isExportFontResources()) {
            this.fontWriter = this.createFontSaver();
            this.fontWriter.begin();
        }
        if (this.document.needsUpdate()) {
            this.document.update();
        }
        this.createImageSaverFolders();
        this.writeRootElementStyles();
        this.resources = new ResourceManager(this.document, this.options, 262144);
        this.createWriters();
        this.createOutputPart();
    }
    
    private void finish() throws Exception {
        if (this.fontWriter != null) {
            final FontResource[] fonts = this.fontWriter.getFonts();
            this.resultBuilder.addFonts(fonts);
        }
        this.finishDocumentParts();
        this.flushOutput();
        if (this.partSplitter == null && this.saveCallback != null) {
            this.saveCallback.notifyPartSaved(null, null);
        }
        this.resources.dispose();
    }
    
    private void createWriters() throws Exception {
        this.headerFooterCache = new Property[HtmlDocumentVisitor.headerFooterCount];
        this.lastHeaderFooters = new Property[HtmlDocumentVisitor.headerFooterCount];
        this.warningSink = new WarningSink(this.document);
        this.styleCollector = new ColorStack();
        this.fieldWriter = new FieldWriter(this.document, this.options.isPrettyFormat(), this);
        this.borderWriter = new BorderWriter(this.document.getRevisionOptions().getRevisionColors(), this);
        this.documentFinisher = new DocumentFinisher(this.outputPath, this.options, this.document, this.isRenderingFlag, this.streamSink, this.warningSink, this.saveFormatOptions);
        this.fieldFilter = new FieldFilter(this.bookmarks, this.options, this);
        this.layoutTracker = new LayoutTracker(this.document, this.options.isEpubMode(), this, this.fieldFilter);
        this.imageOptions = new ImageOptions(this.fontWriter);
        this.pageLayout = new PageLayout(this, this.layoutTracker, this.options.getImageResolution(), this.createImageSaver(), this.streamSink, this.document.getImageCache(), this.imageOptions, !this.options.keepImageSize(), this.options.getWriteOptions(), this.options.getEncoding(), this.saveFormatOptions);
        this.styleAttributes = new StyleWriter(this.document, this.resultBuilder, this, this.options, this.styleCollector, this.pageLayout);
        this.tableContext = new TableContext(this, this.document.getTableSettings(), this.options.exportRoundtripInfo());
        this.paragraphWriter = new ParagraphWriter(this.document, this, this.options, this.saveCallback, this.fieldWriter, this.styleCollector);
        this.elementWriter = new ElementWriter(this.document, this, this.fieldWriter, this.options);
        this.drawingWriter = new DrawingWriter(this, this.styleAttributes, this.borderWriter, this.options, this.documentContext, this.warningSink, this.saveFormatOptions);
        this.shapeWriter = new ShapeWriter(this, this.layoutTracker, this.fieldFilter, this.elementWriter, this.document.getDrawingDefaults(), this.document.getShapeDefaults(), this.options.exportRoundtripInfo());
        this.pictureWriter = new PictureWriter(this.document, this, this.layoutTracker, this.fieldFilter, this.documentContext);
        this.runState = new TableRenderer(this.document, this, this.fieldWriter, this.options, this.tableContext, this.isRenderingFlag);
        this.textPipeline = new TextPipeline(this.elementWriter, this, this.runState);
        this.runWriter = new NodeSink(this.textPipeline, this.document.getTextSettings(), this.options.isPrettyFormat() ? 3 : 1);
        final RowNode rowNode = new RowNode(this, this.fieldFilter);
        this.blockState = new BlockStateTracker(this.document, this.options, this.fieldWriter, this, this.paragraphWriter, this.runWriter, this.borderWriter, this.resultBuilder, this.saveCallback, rowNode);
        this.pageState = new PageState(this, this.blockState);
        if (this.options.getCssStyleSheetType() == 0) {
            this.tabStops = new TabStops(this, this.options.exportRoundtripInfo());
        }
        final InlineContentWriter contentWriter = new InlineContentWriter(this.document, this.options, this.runWriter, this.layoutTracker, this, this.elementWriter, this.fieldFilter);
        if (this.options.getDocumentSplitCriteria() != 0) {
            this.partSplitter = new PartSplitter(this.document, this.outputPath, this.options, contentWriter, this.options.getCssStyleSheetType() == 0);
            this.currentPart = this.partSplitter.nextPart();
        }
        final ShapeRenderer shapeRenderer = new ShapeRenderer(this, this.pageLayout, this.blockState);
        this.renderer = new Renderer(this.document, this.blockState, this, contentWriter, this.fieldFilter, this.runState, this.styleCollector, shapeRenderer, rowNode, this.resources);
        this.collectFloatingShapes();
    }
    
    private void handlePageBreaks(final Paragraph paragraph, final RunLayout runLayout, final PropertySet set) throws Exception {
        if (runLayout.isListParagraph() || set.getPageBreak() != 0 && this.options.getDocumentSplitCriteria() != 1 && this.options.getDocumentSplitCriteria() != 2 && !ParagraphHelper.isInsideTable(paragraph)) {
            this.textPipeline.resetBreaks();
            if (this.runState.isActive()) {
                return;
            }
            // Leading page (\f) and column (\u000e) break characters become styled <br> elements.
            for (DocNode node = paragraph.getFirstNode(); node != null; node = node.getNextNode()) {
                if (!(node instanceof FieldFormat)) {
                    return;
                }
                final String text = node.getText();
                for (int i = 0; i < text.length(); ++i) {
                    switch (text.charAt(i)) {
                        case '\f': {
                            this.writeColumnOrPageBreak(false);
                            break;
                        }
                        case '\u000e': {
                            this.writeColumnOrPageBreak(true);
                            break;
                        }
                        default: {
                            return;
                        }
                    }
                }
            }
        }
    }
    
    private void createOutputPart() throws Exception {
        if (this.partSplitter == null) {
            this.documentPart = new DocumentPart(this.outputStream, true);
        }
        else {
            DocumentPart part = null;
            if (this.options.getDocumentPartSavingCallback() != null) {
                final PartSavingArgs partSavingArgs = new PartSavingArgs(this.document, this.currentPart.fileName);
                this.options.getDocumentPartSavingCallback().documentPartSaving(partSavingArgs);
                if (this.streamSink != null && partSavingArgs.hasCustomStream()) {
                    throw new IllegalStateException("DocumentPartStream cannot be specified. When saving to EPUB format that is a container based on HTML, all document parts must be encapsulated into the output package.");
                }
                this.currentPart.fileName = partSavingArgs.resolvedName();
                if (partSavingArgs.hasCustomStream()) {
                    part = partSavingArgs.customStream();
                }
            }
            if (part == null) {
                if (this.documentPart == null && this.outputStream != null) {
                    part = new DocumentPart(this.outputStream, true);
                }
                else if (this.streamSink != null) {
                    part = new DocumentPart(new ByteStream(), true);
                }
                else {
                    if (!StringUtils.hasText(this.outputPath)) {
                        throw new IllegalStateException("Document part file cannot be written. When saving the document either output file name should be specified or custom streams should be provided via DocumentPartSavingCallback. Please see documentation for details.");
                    }
                    final String folder = PathHelper.getDirectoryName(this.outputPath);
                    part = new DocumentPart(TypeCaster.toFileStream(PathHelper.combine(folder, this.currentPart.fileName)), false);
                }
            }
            this.documentPart = part;
        }
        this.htmlWriter = new HtmlWriter();
        this.pendingActions.size();
    }
    
    private void flushOutput() throws Exception {
        while (this.pendingActions.size() != 0) {
            this.pendingActions.removeFirst().run();
        }
        if (!this.options.skipPostProcessing() && this.htmlWriter.getRoot() != null) {
            DomPostProcessor.process(this.htmlWriter.getRoot(), this.resultBuilder.getRules(), this.options, this.document.getListSettings());
        }
        if (this.htmlWriter.getRoot() != null) {
            NoteNode.finalizeTree(this.htmlWriter.getRoot());
        }
        if (this.documentContext.saveOptions.getSaveFormat() != 53 && this.documentContext.saveOptions.getSaveFormat() != 54) {
            final ByteSink stream = this.documentPart.getStream();
            if (this.htmlWriter.getRoot() != null) {
                final HtmlOutput htmlOutput = new HtmlOutput(stream, this.options);
                this.htmlWriter.getRoot().writeTo(htmlOutput);
                htmlOutput.finish();
            }
            if (this.partSplitter != null) {
                if (this.streamSink != null) {
                    final byte[] bytes = TypeCaster.readAllBytes(this.documentPart.getStream());
                    this.streamSink.addPart(new PartEntry(this.options.getEncoding(), this.options.getContentType(), this.currentPart.fileName, bytes, 0, bytes.length));
                }
                this.documentPart.close();
                if (this.saveCallback != null) {
                    this.saveCallback.notifyPartSaved(this.currentPart.fileName, this.currentPart.title);
                }
            }
        }
        else {
            CollectionUtil.add(this.writers, this.htmlWriter);
            if (this.partSplitter != null && this.saveCallback != null) {
                this.saveCallback.notifyPartSaved(this.currentPart.fileName, this.currentPart.title);
            }
        }
    }
    
    private ImageSaver createImageSaver() throws Exception {
        final String folder = !StringUtils2.areEqual(this.options.getImagesFolder(), "") ? this.options.getImagesFolder() : this.options.getResourceFolder();
        final String alias = !StringUtils2.areEqual(this.options.getImagesFolderAlias(), "") ? this.options.getImagesFolderAlias() : this.options.getResourceFolderAlias();
        return new ImageSaver(this.outputPath, this.streamSink, folder, alias, "Image file cannot be written to disk. When saving to a stream or to a string either ImagesFolder should be specified, or custom streams should be provided via ImageSavingCallback, or ExportImagesAsBase64 should be set to true. Please see documentation for details.", this.shouldSaveImagesInline(), this.options.getImageSavingCallback());
    }
    
    private FontSaver createFontSaver() throws Exception {
        final String folder = !StringUtils2.areEqual(this.options.getFontsFolder(), "") ? this.options.getFontsFolder() : this.options.getResourceFolder();
        final String alias = !StringUtils2.areEqual(this.options.getFontsFolderAlias(), "") ? this.options.getFontsFolderAlias() : this.options.getResourceFolderAlias();
        return new FontSaver(this.outputPath, this.streamSink, folder, alias, "Font file cannot be written to disk. When saving to a stream or to a string either FontsFolder should be specified, or custom streams should be provided via FontSavingCallback, or ExportFontsAsBase64 should be set to true. Please see documentation for details.", this.shouldEmbedFonts(), this.fontFoldersUnset(), this.saveFormatOptions, this.document, this.options);
    }
    
    private boolean shouldEmbedFonts() throws Exception {
        return (!StringUtils2.areEqual(this.options.getResourceFolder(), "") || !StringUtils2.areEqual(this.options.getResourceFolderAlias(), "")) && StringUtils2.areEqual(this.options.getFontsFolder(), "") && StringUtils2.areEqual(this.options.getFontsFolderAlias(), "") && this.options.getCssStyleSheetType() == 2 && StringUtils2.areEqual(this.getCssFileName(), "");
    }
    
    private boolean fontFoldersUnset() {
        return (!StringUtils2.areEqual(this.options.getResourceFolder(), "") || !StringUtils2.areEqual(this.options.getResourceFolderAlias(), "")) && StringUtils2.areEqual(this.options.getFontsFolder(), "") && StringUtils2.areEqual(this.options.getFontsFolderAlias(), "");
    }
    
    private boolean shouldSaveImagesInline() {
        return (!StringUtils2.areEqual(this.options.getResourceFolder(), "") || !StringUtils2.areEqual(this.options.getResourceFolderAlias(), "")) && StringUtils2.areEqual(this.options.getImagesFolder(), "") && StringUtils2.areEqual(this.options.getImagesFolderAlias(), "");
    }
    
    private String getCssFileName() throws Exception {
        String folder = "";
        if (!StringUtils2.areEqual(this.options.getCssStyleSheetFileName(), "")) {
            folder = PathHelper.getDirectoryName(this.options.getCssStyleSheetFileName());
        }
        return folder;
    }
    
    private void writeDocumentShell() throws Exception {
        this.htmlWriter.beginDocument();
        if (this.options.isHtml5()) {
            this.fieldWriter.writeHeader();
        }
        this.writeHead();
        if (this.document.getFrameset() != null) {
            this.writeFrameLayout();
        }
        else {
            this.writeBody();
        }
    }
    
    private void writeHead() throws Exception {
        this.htmlWriter.openTag("head", 0);
        switch (this.options.getMetaCharsetMode()) {
            case 0:
            case 1:
            case 3: {
                this.writeMetaCharsetHttp();
                break;
            }
            case 2: {
                this.writeCharsetMeta();
                break;
            }
        }
        this.writeMetaTag("description", this.document.getBuiltInProperties().getSubject());
        this.writeMetaTag("keywords", this.document.getBuiltInProperties().getKeywords());
        if (this.options.isExportGeneratorName()) {
            this.writeMetaTag("generator", "Aspose.Words for Java 24.6.0");
        }
        this.htmlWriter.openTag("title", 0);
        this.htmlWriter.writeContent(this.document.getBuiltInProperties().getTitle());
        this.htmlWriter.closeTag("title");
        if (this.options.isHtml5() && StringUtils2.areEqual(this.document.getBuiltInProperties().getTitle(), "")) {
            this.warningSink.warn(268435456, "Document title is empty that doesn't conform to HTML5 standard (element title must not be empty).");
        }
        if (this.options.isExportDocumentProperties()) {
            final ByteStream stream = new ByteStream();
            final TextEncoder writer = new TextEncoder(stream, this.options.getWriteOptions());
            ExportHelper.writeDocumentTo(this.document, writer, true);
            writer.flush();
            stream.setPosition(0L);
            final String xml = new ByteReader(stream).readAll();
            this.htmlWriter.writeComment("gte mso 9");
            this.htmlWriter.openTag("xml", 0);
            this.htmlWriter.writeText(xml, true);
            this.htmlWriter.closeTag("xml");
            this.htmlWriter.endXmlBlock();
        }
        final TargetValue baseTarget = this.document.getCustomProperties().findProperty("Base Target");
        if (baseTarget != null) {
            this.htmlWriter.openTag("base", 1);
            this.htmlWriter.setAttribute("target", baseTarget.toString());
            this.htmlWriter.closeTag("base");
        }
        this.htmlWriter.closeTag("head");
    }
    
    private void writeMetaCharsetHttp() {
        this.htmlWriter.openTag("meta", 1);
        this.htmlWriter.setAttribute("http-equiv", "Content-Type");
        final String contentType = StringUtils.hasText(this.options.getContentType()) ? this.options.getContentType() : "text/html";
        this.htmlWriter.setAttribute("content", StringUtils2.format("{0}; charset={1}", contentType, this.options.getEncoding().getWebName()));
        this.htmlWriter.closeTag("meta");
        this.htmlWriter.openTag("meta", 1);
        this.htmlWriter.setAttribute("http-equiv", "Content-Style-Type");
        this.htmlWriter.setAttribute("content", "text/css");
        this.htmlWriter.closeTag("meta");
    }
    
    private void writeCharsetMeta() {
        this.htmlWriter.openTag("meta", 1);
        this.htmlWriter.setAttribute("charset", this.options.getEncoding().getWebName());
        this.htmlWriter.closeTag("meta");
    }
    
    private void writeMetaTag(final String name, final String content) {
        StringUtils.hasText(name);
        if (!StringUtils.hasText(content)) {
            return;
        }
        this.htmlWriter.openTag("meta", 1);
        this.htmlWriter.setAttribute("name", name);
        this.htmlWriter.setAttribute("content", content);
        this.htmlWriter.closeTag("meta");
    }
    
    private void writeRootElementStyles() throws Exception {
        if (this.options.isEpubMode()) {
            final int writingMode = EpubWritingMode.fromTextDirection(this.document.getFirstSection().getPageSetup().getTextDirection());
            if (writingMode != 0) {
                final StyleBuilder styleBuilder = new StyleBuilder();
                styleBuilder.set("-epub-writing-mode", EpubWritingMode.toCss(writingMode));
                final DocumentNode rule = new DocumentNode(HtmlElementName.forTag("html"), styleBuilder);
                this.resultBuilder.addRule(rule);
            }
        }
        if (this.document.getViewOptions().isBackgroundVisible() && this.document.getBackgroundShape() != null && this.document.getBackgroundShape().isFilled() && this.document.getBackgroundShape().getFill().getFillType() == 7) {
            final StyleBuilder styleBuilder2 = new StyleBuilder();
            styleBuilder2.setPercent("height", 100.0);
            this.resultBuilder.addRule(new DocumentNode(HtmlElementName.forTag("html"), styleBuilder2));
        }
        if (this.options.getCssStyleSheetType() != 0) {
            this.resultBuilder.addDefaultRules();
        }
    }
    
    private void createImageSaverFolders() {
        if (this.options.isExportPageSetup() || this.options.isExportPageMargins()) {
            for (int i = 0; i < this.document.getSections().getCount(); ++i) {
                final StyleBuilder styleBuilder = new StyleBuilder();
                final String sectionName = this.resultBuilder.uniqueName("Section_" + NumberUtil.toInvariantString(i + 1));
                final SectionFormat pageSetup = this.document.getSections().get(i).getPageSetup();
                if (this.options.isExportPageSetup()) {
                    final StyleBuilder styleBuilder2 = new StyleBuilder();
                    EpubWritingMode.writeStyle(pageSetup, styleBuilder2);
                    if (this.options.exportRoundtripInfo()) {
                        writePageNumbers(pageSetup, styleBuilder2);
                        writeHeaderFooterDistances(pageSetup, styleBuilder2);
                    }
                    this.resultBuilder.addRule(new PageStyleRule(new SelectorList(new String[] { sectionName }), styleBuilder2.toCssText()));
                    styleBuilder.set("page", sectionName);
                }
                if (this.options.isExportPageMargins()) {
                    styleBuilder.setLength("margin-top", pageSetup.getTopMargin(), 4);
                    styleBuilder.setLength("margin-left", pageSetup.getLeftMargin(), 4);
                    styleBuilder.setLength("margin-right", pageSetup.getRightMargin(), 4);
                    styleBuilder.setLength("margin-bottom", pageSetup.getBottomMargin(), 4);
                }
                styleBuilder.size();
                this.resultBuilder.addRule(new DocumentNode(HtmlElementName.forTag("div").withClass(sectionName), styleBuilder));
            }
        }
    }
    
    private void writeFrameLayout() throws Exception {
        final FrameWriter frameWriter = new FrameWriter(this.outputPath, this.streamSink);
        if (this.options.isHtml5()) {
            this.htmlWriter.openTag("body", 0);
            final StyleBuilder styleBuilder = new StyleBuilder();
            styleBuilder.setPercent("height", 100.0);
            this.resultBuilder.addRule(new DocumentNode(HtmlElementName.forTag("html"), styleBuilder));
            final StyleBuilder styleBuilder2 = new StyleBuilder();
            styleBuilder2.setPercent("height", 100.0);
            styleBuilder2.setMargins(0.0, 0.0, 0.0, 0.0);
            this.resultBuilder.addRule(new DocumentNode(HtmlElementName.forTag("body"), styleBuilder2));
            final String tableClass = this.resultBuilder.uniqueName("aw-iframe-table");
            final String frameClass = this.resultBuilder.uniqueName("aw-iframe");
            final StyleBuilder styleBuilder3 = new StyleBuilder();
            styleBuilder3.setPercent("width", 100.0);
            styleBuilder3.setPercent("height", 100.0);
            this.resultBuilder.addRule(new DocumentNode(HtmlElementName.forClass(tableClass), styleBuilder3));
            this.resultBuilder.addRule(new DocumentNode(HtmlElementName.forClass(frameClass), styleBuilder3));
            new FrameTable(this.htmlWriter, frameWriter, this.warningSink, tableClass, frameClass).write(this.document);
            this.htmlWriter.closeTag("body");
        }
        else {
            new FrameBody(this.htmlWriter, frameWriter).write(this.document);
        }
    }
    
    private void writeBody() throws Exception {
        this.openBody();
        for (DocNode section = this.document.getFirstChild(); section != null; section = section.getNextSibling()) {
            this.visitPage((CellNode)section);
        }
        this.closeBody();
    }
    
    private void openBody() throws Exception {
        this.htmlWriter.openTag("body", 0);
        if (!this.options.isHtml5() && this.options.isPrettyFormat()) {
            this.fieldWriter.writeHeader();
        }
        this.writePageBackground();
    }
    
    private void closeBody() throws Exception {
        this.tableContext.finish();
        this.shapeWriter.finish();
        this.pictureWriter.finish(this.options.exportRoundtripInfo());
        if (!"body".equals(this.htmlWriter.getCurrentNode().getTagName())) {
            this.htmlWriter.getCurrentNode().getTagName();
        }
        this.htmlWriter.endDocument();
    }
    
    private void finishDocumentParts() throws Exception {
        this.documentFinisher.finish(this.resultBuilder, this.htmlWriter);
    }
    
    private void writePageBackground() throws Exception {
        this.styleAttributes.writeBodyStyle();
        final ClippableShape backgroundShape = this.document.getBackgroundShape();
        if (backgroundShape != null && backgroundShape.isFilled()) {
            final StyleAttributes set = new StyleAttributes();
            set.setBackgroundColor(backgroundShape.getFill().getColor());
            this.styleCollector.push(set);
        }
    }
    
    private void visitPage(final CellNode cellNode) throws Exception {
        boolean newPart = false;
        if (this.partSplitter != null && this.currentPart.endNode == cellNode) {
            this.renderer.checkSkip();
            this.blockState.closeOpenBlocks();
            this.closeBody();
            this.finishDocumentParts();
            this.flushOutput();
            this.currentPart = this.partSplitter.nextPart();
            newPart = (this.currentPart != null);
            this.createOutputPart();
            this.htmlWriter.beginDocument();
            this.writeHead();
            this.openBody();
        }
        if (!this.renderer.checkSkip()) {
            if (!newPart && !cellNode.isFirstSection() && !this.options.isEpubMode()) {
                this.htmlWriter.openTag("br", 1);
                final StyleBuilder styleBuilder = new StyleBuilder();
                EpubWritingMode.writeStyle(cellNode.getPageSetup().getSectionStart(), styleBuilder);
                this.styleAttributes.writeStyle(styleBuilder);
                this.htmlWriter.closeTag("br");
            }
            this.openSection(cellNode);
        }
        this.renderChildNodes(cellNode.getBody());
        if (!this.renderer.checkSkip()) {
            this.closeSection(cellNode);
        }
    }
    
    private void openSection(final CellNode cellNode) throws Exception {
        this.htmlWriter.openTag("div", 0);
        this.htmlWriter.getCurrentNode().setKind(2);
        this.styleAttributes.writeSectionStyle(cellNode);
        this.fieldWriter.beginSection(cellNode);
        this.writeHeaderFooter(cellNode, true);
    }
    
    private void closeSection(final CellNode cellNode) throws Exception {
        this.writeHeaderFooter(cellNode, false);
        this.htmlWriter.closeTag("div");
    }
    
    private void renderChildNodes(final SectionBody body) throws Exception {
        if (body != null) {
            this.renderChild(body);
        }
    }
    
    private void writeHeaderFooter(final CellNode cellNode, final boolean header) throws Exception {
        Property property = null;
        switch (this.options.getHeaderFooterExportMode()) {
            case 1: {
                property = this.getHeaderFooter(cellNode, header ? 1 : 3);
                break;
            }
            case 2: {
                final int type = header ? 1 : 3;
                property = this.getHeaderFooter(cellNode, type);
                if ((type == 1 && !cellNode.isFirstSection()) || (type == 3 && !cellNode.isLastSection())) {
                    property = null;
                    break;
                }
                break;
            }
            case 3: {
                property = this.getHeaderFooter(cellNode, header ? 4 : 5);
                break;
            }
        }
        if (property != null) {
            if (this.headerFooterSelector == null) {
                this.headerFooterSelector = new HeaderFooterSelector(this.document.getHeaderFooterInfo().getSectionLinks());
            }
            if (!this.headerFooterSelector.shouldExport(cellNode, property.getType())) {
                property = null;
            }
        }
        if (property != null) {
            String kind = "";
            switch (property.getType()) {
                case 1: {
                    kind = "header-primary";
                    break;
                }
                case 3: {
                    kind = "footer-primary";
                    break;
                }
                case 4: {
                    kind = "header-first";
                    break;
                }
                case 5: {
                    kind = "footer-first";
                    break;
                }
            }
            if (StringUtils.hasText(kind)) {
                this.htmlWriter.openTag("div", 0);
                this.htmlWriter.getCurrentNode().setKind(3);
                final Property own = cellNode.getHeadersFooters().getByType(property.getType());
                if ((own == null || own.isLinkedToPrevious()) && property == this.lastHeaderFooters[property.getType()]) {
                    kind = "linked";
                }
                final StyleBuilder styleBuilder = new StyleBuilder();
                if (this.options.exportRoundtripInfo()) {
                    styleBuilder.set("-aw-headerfooter-type", kind);
                    if (cellNode.getPageSetup().isDifferentFirstPage()) {
                        styleBuilder.set("-aw-different-first-page", "true");
                    }
                }
                styleBuilder.set("clear", "both");
                this.styleAttributes.writeStyle(styleBuilder);
            }
            this.renderChild(property);
            this.lastHeaderFooters[property.getType()] = property;
            if (StringUtils.hasText(kind)) {
                this.htmlWriter.closeTag("div");
            }
        }
    }
    
    private Property getHeaderFooter(final CellNode cellNode, final int type) {
        Property property = cellNode.getHeadersFooters().getByType(type);
        if (property == null || property.isLinkedToPrevious()) {
            property = this.headerFooterCache[type];
        }
        else {
            this.headerFooterCache[type] = property;
        }
        return property;
    }
    
    private void renderChild(final DocNode docNode) throws Exception {
        docNode.accept(this.renderer);
        this.blockState.closeOpenBlocks();
    }
    
    private void writeColumnOrPageBreak(final boolean columnBreak) throws Exception {
        this.textPipeline.writeBreak();
        this.blockState.closeOpenBlocks();
        this.htmlWriter.openTag("br", 1);
        final StyleBuilder styleBuilder = new StyleBuilder();
        if (columnBreak) {
            styleBuilder.set("mso-column-break-before", "always");
            styleBuilder.set("clear", "both");
        }
        else {
            styleBuilder.set("page-break-before", "always");
            styleBuilder.set("clear", "both");
        }
        this.styleAttributes.writeStyle(styleBuilder);
        this.htmlWriter.closeTag("br");
    }
    
    private boolean isCurrentPart(final Paragraph paragraph) {
        return this.partSplitter != null && this.currentPart.endNode == paragraph;
    }
    
    private void splitPart(final Paragraph paragraph) throws Exception {
        this.blockState.closeOpenBlocks();
        this.pageState.reset();
        final Stack2 nodeStack = this.collectNodeStack();
        this.closeSection(paragraph.getParentSection());
        this.closeBody();
        this.finishDocumentParts();
        this.flushOutput();
        this.currentPart = this.partSplitter.nextPart();
        this.createOutputPart();
        this.htmlWriter.beginDocument();
        this.writeHead();
        this.openBody();
        this.openSection(paragraph.getParentSection());
        this.restoreNodeStack(nodeStack);
        this.pageState.resumeParagraph(paragraph, this.options.exportRoundtripInfo());
    }
    
    private boolean shouldContinueBlock(final Paragraph paragraph, final PropertySet set, final Paragraph next, final PropertySet nextSet) {
        return paragraph == null || next == null || this.options.getCssStyleSheetType() != 0 || this.isCurrentPart(next) || hasNonEmptyNames(paragraph) || hasNonEmptyNames(next) || ParagraphHelper.isSameFrame(paragraph, set, next, nextSet);
    }
    
    private Paragraph findBlockStart(final Paragraph paragraph, final PropertySet set) {
        Paragraph current = paragraph;
        PropertySet currentSet = set;
        Paragraph previous = TypeCaster.castTo(paragraph.getPreviousNode(), Paragraph.class);
        PropertySet previousSet = ParagraphHelper.getFrameProperties(previous);
        while (!this.shouldContinueBlock(previous, previousSet, current, currentSet)) {
            current = previous;
            currentSet = previousSet;
            previous = TypeCaster.castTo(previous.getPreviousNode(), Paragraph.class);
            previousSet = ParagraphHelper.getFrameProperties(previous);
        }
        Paragraph next = TypeCaster.castTo(current.getNextNode(), Paragraph.class);
        PropertySet nextSet = ParagraphHelper.getFrameProperties(next);
        while (!this.shouldContinueBlock(current, currentSet, next, nextSet) && !current.hasChildNodes()) {
            current = next;
            currentSet = nextSet;
            next = TypeCaster.castTo(next.getNextNode(), Paragraph.class);
            nextSet = ParagraphHelper.getFrameProperties(next);
        }
        return current;
    }
    
    private Paragraph findBlockEnd(final Paragraph paragraph, final PropertySet set) {
        Paragraph current = paragraph;
        PropertySet currentSet = set;
        Paragraph next = TypeCaster.castTo(paragraph.getNextNode(), Paragraph.class);
        PropertySet nextSet = ParagraphHelper.getFrameProperties(next);
        while (!this.shouldContinueBlock(current, currentSet, next, nextSet)) {
            current = next;
            currentSet = nextSet;
            next = TypeCaster.castTo(next.getNextNode(), Paragraph.class);
            nextSet = ParagraphHelper.getFrameProperties(next);
        }
        return current;
    }
    
    private void collectFloatingShapes() throws Exception {
        final ArrayList<ShapeNode> list = new ArrayList<ShapeNode>();
        final NodeCollection shapes = this.document.getChildNodes(18, true);
        final Iterator iterator = shapes.iterator();
        while (iterator.hasNext()) {
            final ShapeNode shapeNode = (ShapeNode)iterator.next();
            if (shapeNode.getWrapType() == 3) {
                CollectionUtil.add(list, shapeNode);
            }
        }
        final NodeCollection groupShapes = this.document.getChildNodes(17, true);
        final Iterator iterator2 = groupShapes.iterator();
        while (iterator2.hasNext()) {
            final ShapeNode shapeNode2 = (ShapeNode)iterator2.next();
            if (shapeNode2.getWrapType() == 3) {
                CollectionUtil.add(list, shapeNode2);
            }
        }
        this.floatingShapes = ((list.size() != 0) ? FloatingShape.create(this.document, list) : null);
    }
    
    private void writeRuby(final FieldFormat run, final RubyRun rubyRun) throws Exception {
        this.htmlWriter.openTag("ruby", 0);
        final StyleBuilder styleBuilder = new StyleBuilder();
        final StyleBuilder styleBuilder2 = new StyleBuilder();
        switch (rubyRun.alignment) {
            case 0: {
                styleBuilder.set("ruby-align", "center");
                styleBuilder2.set("text-align", "center");
                break;
            }
            case 3: {
                styleBuilder.set("ruby-align", "left");
                styleBuilder2.set("text-align", "left");
                break;
            }
            case 4: {
                styleBuilder.set("ruby-align", "right");
                styleBuilder2.set("text-align", "right");
                break;
            }
            case 1: {
                styleBuilder.set("ruby-align", "distribute-letter");
                break;
            }
            case 2: {
                styleBuilder.set("ruby-align", "distribute-space");
                break;
            }
            case 5: {
                styleBuilder.set("ruby-align", "right-vertical");
                break;
            }
        }
        final AttributeSink paragraphProperties = run.getParagraph().getParagraphFormat().getStyleSet().getProperties(1);
        final AttributeSink set = new AttributeSink();
        paragraphProperties.copyTo(set);
        rubyRun.getBase().getRun(0).properties.copyTo(set);
        this.htmlWriter.openTag("rb", 0);
        this.runWriter.writeText(rubyRun.getBase().getPlainText(), CachedState.from(set, run.getDocumentNode()));
        this.htmlWriter.closeTag("rb");
        final AttributeSink set2 = new AttributeSink();
        paragraphProperties.copyTo(set2);
        rubyRun.getRubyText().getRun(0).properties.copyTo(set2);
        set2.setFontSize(rubyRun.rubyFontSize);
        set2.setComplexFontSize(set2.getFontSize());
        this.htmlWriter.openTag("rt", 0);
        this.runWriter.writeText(rubyRun.getRubyText().getPlainText(), CachedState.from(set2, run.getDocumentNode()));
        if (styleBuilder2.size() > 0) {
            this.styleAttributes.writeStyle(styleBuilder2);
        }
        this.htmlWriter.closeTag("rt");
        this.styleAttributes.writeStyle(styleBuilder);
        this.htmlWriter.closeTag("ruby");
    }
    
    private void finishFieldParagraph(final Paragraph paragraph, final PropertySet set, final Paragraph next, final PropertySet nextSet) {
        this.pageState.endParagraph(paragraph);
        this.tableContext.endParagraph(paragraph);
        if (ParagraphHelper.isFramed(paragraph, set) && !isSameStyle(paragraph, set, next, nextSet)) {
            this.htmlWriter.closeTag("div");
        }
    }
    
    private Stack2<StructuredTag> collectNodeStack() throws Exception {
        final Stack2<StructuredTag> stack2 = new Stack2<StructuredTag>();
        while (this.nodeStack.size() > 0) {
            final StructuredTag node = this.nodeStack.peek().getNode();
            stack2.push(node);
            this.exitSdt(node);
        }
        return stack2;
    }
    
    private void restoreNodeStack(final Stack2<StructuredTag> stack2) throws Exception {
        while (stack2.size() > 0) {
            this.enterSdt(stack2.pop());
        }
    }
    
    private static boolean hasTrailingRuns(final Paragraph paragraph) {
        if (!paragraph.hasContent()) {
            if (paragraph.isFirstInBlock() && paragraph.getPreviousBlock() instanceof TableNode) {
                return false;
            }
            return !paragraph.isInCell() || paragraph.isEndOfRow() || paragraph.getListFormat().isListItem();
        }
        return onlyShapes(paragraph) || onlyRuby(paragraph) || onlyBookmarks(paragraph);
    }
    
    private static boolean onlyShapes(final Paragraph paragraph) {
        boolean b = false;
        for (DocNode docNode = paragraph.getFirstChild(); docNode != null; docNode = docNode.getNextSibling()) {
            if (docNode.getNodeType() != 9 && docNode.getNodeType() != 10) {
                if (!(docNode instanceof ShapeNode)) {
                    return false;
                }
                final ShapeNode shapeNode = (ShapeNode)docNode;
                if (ShapeRenderer.isVisible(shapeNode) && (shapeNode.getWrapType() != 3 || !ShapeRenderer.isDecorative(shapeNode))) {
                    return false;
                }
                b = true;
            }
        }
        return b;
    }
    
    private static boolean onlyRuby(final Paragraph paragraph) {
        final TextRun run;
        if ((run = paragraph.findRun(false)) != null && StringUtils2.compareEqual(run.getText(), TextConstants.MARKER, ProductKind.ORDINAL)) {
            return true;
        }
        return false;
    }
    
    private static boolean onlyBookmarks(final Paragraph paragraph) {
        boolean b = false;
        for (DocNode docNode = paragraph.getFirstChild(); docNode != null; docNode = docNode.getNextSibling()) {
            if (docNode.getNodeType() != 24) {
                return false;
            }
            b = true;
        }
        return b;
    }
    
    private static boolean isSameStyle(final Paragraph paragraph, final PropertySet set, final Paragraph paragraph2, final PropertySet set2) {
        return paragraph != null && paragraph2 != null && ParagraphHelper.isFramed(paragraph, set) && ParagraphHelper.isFramed(paragraph2, set2) && set.getLeft() == set2.getLeft() && set.getTop() == set2.getTop();
    }
    
    private static boolean hasSimpleFields(final Paragraph paragraph) {
        if (paragraph.getRuns().getCount() == 0) {
            return false;
        }
        final Iterator iterator = paragraph.getChildNodes(0, false).iterator();
        while (iterator.hasNext()) {
            final DocNode docNode = (DocNode)iterator.next();
            if ((docNode.getNodeType() != 21 || !StringUtils.isBlank(((TextRun)docNode).getText())) && (docNode.getNodeType() != 9 && docNode.getNodeType() != 10 || !FieldFilter.isHiddenName(TypeCaster.castTo(docNode, NamedNode.class).getName()))) {
                return false;
            }
        }
        return true;
    }
    
    private static boolean hasNonEmptyNames(final Paragraph paragraph) {
        boolean b = false;
        for (DocNode docNode = paragraph.getFirstChild(); docNode != null; docNode = docNode.getNextSibling()) {
            if (docNode.getNodeType() != 9 && docNode.getNodeType() != 10) {
                return false;
            }
            if (FieldFilter.isHiddenName(TypeCaster.castTo(docNode, NamedNode.class).getName())) {
                continue;
            }
            b = true;
        }
        return b;
    }
    
    private static boolean allChildrenNamed(final Paragraph paragraph) {
        boolean b = false;
        for (DocNode docNode = paragraph.getFirstChild(); docNode != null; docNode = docNode.getNextSibling()) {
            if (docNode.getNodeType() != 9 && docNode.getNodeType() != 10) {
                return false;
            }
            if (!FieldFilter.isHiddenName(TypeCaster.castTo(docNode, NamedNode.class).getName())) {
                return false;
            }
            b = true;
        }
        return b;
    }
    
    private static void writePageNumbers(final SectionFormat sectionFormat, final StyleBuilder styleBuilder) {
        if (sectionFormat.getPageNumberStyle() != 0) {
            styleBuilder.set("-aw-page-numbers-style", PageNumberStyle.toCss(sectionFormat.getPageNumberStyle()));
        }
        if (sectionFormat.getChapterSeparator() != 0) {
            styleBuilder.set("-aw-page-numbers-chapter-separator", ChapterSeparator.toCss(sectionFormat.getChapterSeparator(), true));
        }
        if (sectionFormat.getChapterHeadingLevel() > 0) {
            styleBuilder.setNumber("-aw-page-numbers-chapter-level", sectionFormat.getChapterHeadingLevel());
        }
        if (sectionFormat.isRestartPageNumbering()) {
            styleBuilder.setNumber("-aw-page-numbers-start", sectionFormat.getStartingPageNumber());
        }
    }
    
    private static void writeHeaderFooterDistances(final SectionFormat sectionFormat, final StyleBuilder styleBuilder) {
        styleBuilder.setLength("-aw-header-distance", sectionFormat.getHeaderDistance(), 4);
        styleBuilder.setLength("-aw-footer-distance", sectionFormat.getFooterDistance(), 4);
    }
    
    private static boolean isVisibleParagraph(final Paragraph paragraph) {
        return !paragraph.getBreakState().isHidden() || hasNonEmptyNames(paragraph);
    }
    
    static {
        HtmlDocumentVisitor.headerFooterCount = 6;
    }
    
    static final class StackEntry
    {
        private StructuredTag node;
        private boolean tagged;
        private boolean div;
        
        StackEntry(final StructuredTag node, final boolean tagged, final boolean div) {
            this.node = node;
            this.tagged = tagged;
            this.div = div;
        }
        
        final StructuredTag getNode() {
            return this.node;
        }
        
        final boolean hasTag() {
            return this.tagged;
        }
        
        final boolean isDiv() {
            return this.div;
        }
    }
}
