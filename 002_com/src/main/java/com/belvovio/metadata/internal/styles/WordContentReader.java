package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CultureLcids;
import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TextUtil;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.core.api.words.internal.XmlNodeReader;
import java.util.ArrayList;

abstract class WordContentReader
{
    // characters trimmed from text that does not preserve whitespace
    private static char[] whitespaceChars;
    private ReferenceResolver structureWriter;
    private RunReader runReader;
    private FieldReader fieldReader;
    private HyperlinkReader hyperlinkReader;
    private DrawingReader drawingReader;
    private TableReader2 tableReader;
    private ContentControlReader contentControlReader;
    private static final NameTable elementNameTable;
    
    protected WordContentReader(final ReferenceResolver wspaceWriter, final RunReader runReader, final FieldReader fieldReader, final HyperlinkReader hyperlinkReader, final DrawingReader drawingReader, final TableReader2 tableReader, final ContentControlReader contentControlReader) {
        this.structureWriter = wspaceWriter;
        this.runReader = runReader;
        this.fieldReader = fieldReader;
        this.hyperlinkReader = hyperlinkReader;
        this.drawingReader = drawingReader;
        this.tableReader = tableReader;
        this.contentControlReader = contentControlReader;
    }
    
    final void readElement(final AbstractDocumentWriter context) throws Exception {
        this.readBody(context, null);
    }
    
    final void readNode(final AbstractDocumentWriter context, final AttributeSink outAttributes) throws Exception {
        this.readBody(context, outAttributes);
    }
    
    final void readText(final AbstractDocumentWriter context, final AttributeSink outAttributes) throws Exception {
        final XmlElementReader2 reader = context.getCurrentRoot();
        final String currentElement = reader.getLocalName();
        // whitespace of a "t" element is trimmed unless xml:space="preserve" is set
        final boolean simpleTextMode = !context.isFinished() && !"preserve".equals(reader.getAttribute("space", "")) && "t".equals(currentElement);
        while (reader.matches(currentElement, 3)) {
            switch (WordContentReader.elementNameTable.indexOf(reader.getLocalName())) {
                case 0: {
                    String value = reader.getValue();
                    value = (value = StringUtils2.replaceChar(value.replace(BreakType.ESCAPE_START, BreakType.REPLACEMENT), '\n')).replace(BreakType.ESCAPE_END, BreakType.REPLACEMENT);
                    value = value.replace(BreakType.ESCAPE_OTHER, BreakType.REPLACEMENT);
                    if (simpleTextMode) {
                        value = StringUtils2.trimChars(value, WordContentReader.whitespaceChars);
                        value = StringUtils2.replaceCharWith(value, '\t', ' ');
                    }
                    if (isEnSpace(value)) {
                        readSpecialCharacter(context, outAttributes, value.charAt(0));
                        continue;
                    }
                    if (isCarriageReturnText(value)) {
                        continue;
                    }
                    TypeCaster.append(reader.getText(), value);
                    continue;
                }
                case 1: {
                    TypeCaster.append(reader.getText(), BreakType.NO_BREAK_HYPHEN);
                    continue;
                }
                case 2: {
                    this.readNestedParagraph(context, outAttributes);
                    continue;
                }
                case 3: {
                    this.readNodeDefault(context);
                    continue;
                }
                default: {
                    this.readElementByType(context, outAttributes);
                    continue;
                }
            }
        }
    }
    
    private void readBody(final AbstractDocumentWriter context, AttributeSink attributes) throws Exception {
        if (attributes == null) {
            attributes = new AttributeSink();
        }
        final XmlElementReader2 reader = context.getCurrentRoot();
        if (!context.getSource().isRootless()) {
            while (reader.advance()) {
                switch (WordContentReader.elementNameTable.indexOf(reader.getLocalName())) {
                    case 5: {
                        final int value;
                        if ((value = IntValueParser.parseInt(reader.getValue())) != Integer.MIN_VALUE && value != reader.getAttrValue()) {
                            attributes.put(40, value);
                            continue;
                        }
                        continue;
                    }
                    case 6: {
                        final int value;
                        if ((value = IntValueParser.parseInt(reader.getValue())) != Integer.MIN_VALUE) {
                            attributes.put(30, value);
                            continue;
                        }
                        continue;
                    }
                }
            }
        }
        this.readChildren(context, attributes, false);
        flushTextRun(context, attributes);
    }
    
    private void readChildren(final AbstractDocumentWriter context, AttributeSink attributes, final boolean isArray) throws Exception {
        final XmlElementReader2 reader = context.getCurrentRoot();
        boolean flag = false;
        boolean isArray2 = false;
        reader.start();
        final String currentElement = reader.getLocalName();
        while (reader.isElement(currentElement)) {
            switch (WordContentReader.elementNameTable.indexOf(reader.getLocalName())) {
                case 1: {
                    TypeCaster.append(reader.getText(), BreakType.NO_BREAK_HYPHEN);
                    continue;
                }
                case 7: {
                    // new run properties start a new run when text is pending
                    if (flag) {
                        flushTextRun(context, attributes);
                        attributes = new AttributeSink();
                        flag = false;
                        isArray2 = true;
                    }
                    this.runReader.readRun(context, attributes);
                    continue;
                }
                case 8: {
                    this.runReader.readFonts(reader, attributes);
                    continue;
                }
                case 9: {
                    this.readRuby(context, attributes);
                    continue;
                }
                case 10:
                case 11:
                case 12:
                case 13: {
                    this.readText(context, attributes);
                    flag = true;
                    continue;
                }
                case 14: {
                    if (!isArray) {
                        TypeCaster.append(reader.getText(), BreakType.TAB);
                        flag = true;
                        continue;
                    }
                    continue;
                }
                case 15: {
                    TypeCaster.append(reader.getText(), BreakType.CARRIAGE_RETURN);
                    continue;
                }
                case 16: {
                    TypeCaster.append(reader.getText(), BreakType.SOFT_HYPHEN);
                    continue;
                }
                case 17: {
                    readCustomSymbol(context, attributes);
                    attributes = (AttributeSink)attributes.getParent();
                    isArray2 = true;
                    continue;
                }
                case 18:
                case 19: {
                    this.readFootnoteMark(context, attributes, 1);
                    continue;
                }
                case 20:
                case 21: {
                    this.readFootnoteMark(context, attributes, 0);
                    continue;
                }
                case 22:
                case 23: {
                    this.readFootnoteMark(context, attributes, '\u0002');
                    continue;
                }
                case 24: {
                    this.readFootnoteMark(context, attributes, '\u0003');
                    continue;
                }
                case 25: {
                    this.readFootnoteMark(context, attributes, '\u0004');
                    continue;
                }
                case 26:
                case 27:
                case 28: {
                    if (!context.ignoresComments()) {
                        this.readCommentMark(context, attributes);
                    }
                    continue;
                }
                case 29: {
                    this.readFootnoteMark(context, attributes, '\u0005');
                    continue;
                }
                case 30: {
                    readPgNum(context, attributes);
                    continue;
                }
                case 31: {
                    this.readAlternateContent(context, (AttributeSink)attributes.getParent());
                    continue;
                }
                case 32: {
                    readDocumentSettings(context, attributes);
                    continue;
                }
                case 33: {
                    flushTextRun(context, attributes);
                    CommentRangeMarker.markStart(context);
                    continue;
                }
                case 34: {
                    flushTextRun(context, attributes);
                    CommentRangeMarker.markEnd(context);
                    continue;
                }
                default: {
                    if (!this.readElementByType(context, attributes)) {
                        this.readChildren(context, attributes, true);
                        continue;
                    }
                    continue;
                }
            }
        }
        if (isArray2) {
            flushTextRun(context, attributes);
        }
    }
    
    private static void readDocumentSettings(final AbstractDocumentWriter context, final AttributeSink attributes) {
        final XmlElementReader2 reader = context.getCurrentRoot();
        AngleRange sdt = new AngleRange(context.getContext(), attributes);
        while (reader.advance()) {
            switch (WordContentReader.elementNameTable.indexOf(reader.getLocalName())) {
                case 35: {
                    sdt.setAlignment(NoteReferenceParser.parseAlignment(reader.getValue()));
                    continue;
                }
                case 36: {
                    sdt.setLeader(NoteReferenceParser.parseLeader(reader.getValue()));
                    continue;
                }
                case 37: {
                    sdt.setRelativeTo(NoteReferenceParser.parseRelativeTo(reader.getValue()));
                    continue;
                }
            }
        }
        context.insertAtCurrent(sdt);
    }
    
    static void flushTextRun(final AbstractDocumentWriter context, final AttributeSink attributes) {
        final XmlElementReader2 reader = context.getCurrentRoot();
        String value = reader.getText().toString();
        // attribute 885 holds the ruby settings of the run
        if (StringUtils.hasText(value) || attributes.has(885)) {
            final TextRun run = new TextRun(context.getContext(), value, attributes);
            context.insertAtCurrent(run);
            if (attributes.has(885)) {
                applyRubyOffset(run);
            }
            RunFinalizer.finish(run);
            context.collectStyleIds(run);
            reader.getText().setLength(0);
        }
    }
    
    final boolean readElementByType(final AbstractDocumentWriter context, final AttributeSink attributes) throws Exception {
        final XmlElementReader2 reader = context.getCurrentRoot();
        boolean value = true;
        switch (WordContentReader.elementNameTable.indexOf(reader.getLocalName())) {
            case 2: {
                value = this.readRunContent(context, attributes);
                break;
            }
            case 3: {
                this.readNodeDefault(context);
                break;
            }
            case 7: {
                this.runReader.readRun(context, attributes);
                break;
            }
            case 10: {
                this.readText(context, attributes);
                flushTextRun(context, attributes);
                break;
            }
            case 31: {
                this.readAlternateContent(context, (AttributeSink)attributes.getParent());
                break;
            }
            case 38:
            case 39: {
                value = this.readInlineRevisions(context, attributes);
                break;
            }
            case 40: {
                readDeletedRun(context, attributes);
                break;
            }
            case 41: {
                reader.getText().append(readRubyCharacter(reader, attributes));
                break;
            }
            case 42: {
                this.readHyperlink(context, attributes);
                break;
            }
            case 43: {
                this.drawingReader.readDrawing(context, attributes);
                break;
            }
            case 44: {
                this.readBody(context, (AttributeSink)attributes.getParent());
                break;
            }
            case 45: {
                this.readEmptyContainer(context);
                break;
            }
            case 46: {
                ItemGroupStartWriter.writeGroupStart(context);
                break;
            }
            case 47:
            case 48: {
                this.readTableElement(context, attributes);
                break;
            }
            case 49: {
                this.readChildren(context, attributes, false);
                break;
            }
            case 50: {
                context.endStream(false);
                break;
            }
            case 51: {
                flushTextRun(context, attributes);
                BorderSprmWriter.beginBookmark(context);
                break;
            }
            case 52: {
                flushTextRun(context, attributes);
                BorderSprmWriter.endBookmark(context);
                break;
            }
            default: {
                value = this.readCustomElement(reader.getLocalName(), context, attributes);
                break;
            }
        }
        return value;
    }
    
    protected abstract boolean readCustomElement(final String localName, final AbstractDocumentWriter context, final AttributeSink attributes) throws Exception;
    
    private static void applyRubyOffset(final TextRun run) {
        final int attr = 190;
        final TextRun element = run;
        final int baseHps = (Integer)BorderSprmWriter.getSprmValue(element, attr, 0);
        final RubyRun ruby = (RubyRun)run.getAttributes().get(885);
        ruby.hpsBaseText = baseHps;
        ruby.attach(run);
    }
    
    private static boolean isEnSpace(final String text) {
        return text.length() == 1 && text.charAt(0) == '\u2002';
    }
    
    private static boolean isCarriageReturnText(final String text) {
        return text.length() > 0 && text.charAt(0) == '\r' && StringUtils.isWhitespaceAfterCr(text);
    }
    
    private void readTableElement(final AbstractDocumentWriter context, final AttributeSink attributes) throws Exception {
        flushTextRun(context, attributes);
        this.tableReader.readTable(context);
    }
    
    private void readEmptyContainer(final AbstractDocumentWriter context) throws Exception {
        final Paragraph paragraph = (Paragraph)context.getCurrentNode();
        context.closeNode(8);
        if (paragraph.getChildList(0, false).getCount() == 0) {
            paragraph.remove();
        }
        this.structureWriter.resolve(context);
        context.pushNode(new Paragraph(context.getContext()));
    }
    
    private void readNodeDefault(final AbstractDocumentWriter context) throws Exception {
        switch (context.getCurrentNode().getNodeType()) {
            case 8: {
                this.readSdtBlock(context);
                return;
            }
            case 28: {
                this.readCommentRangeStart(context);
                return;
            }
            default: {
                context.getCurrentRoot().skipContent(context.isRootWriter());
                return;
            }
        }
    }
    
    private void readCommentRangeStart(final AbstractDocumentWriter context) throws Exception {
        final NodeStack nodes = context.getNodeStack();
        final SectionList marker = nodes.getSections();
        final int listIndex = nodes.push((SectionList)context.getCurrentNode(), 5);
        this.readAbstractNote(context);
        nodes.restore(marker, (ElementNode3)context.getCurrentNode().getLastChild(), listIndex);
    }
    
    private void readBookmarkRange(final AbstractDocumentWriter context) throws Exception {
        final NodeStack nodes = context.getNodeStack();
        final SectionList marker = nodes.getSections();
        final int listIndex = nodes.push((SectionList)context.getCurrentNode(), 8);
        this.fieldReader.readField(context);
        nodes.restore(marker, (Paragraph)context.getCurrentNode().getLastChild(), listIndex);
    }
    
    private void readSdtBlock(final AbstractDocumentWriter context) throws Exception {
        final Paragraph sdtParagraph = (Paragraph)context.getCurrentNode();
        context.closeNode(8);
        this.readAbstractNote(context);
        final ElementNode3 container = (ElementNode3)context.getCurrentNode().takeLastChild();
        final BinaryWriter section = container.getSection();
        if (section != null && section.getOwner() != null) {
            final Paragraph ownerParagraph = (Paragraph)section.getOwner().getChild(8, 0, true);
            if (ownerParagraph != null) {
                ownerParagraph.insertNode(sdtParagraph.getFirstChild(), null, null);
                final PropertySet sdtProps = sdtParagraph.getProps();
                final PropertySet sdtParent = (PropertySet)sdtProps.getParent();
                final PropertySet paragraphProps = ownerParagraph.getProps();
                paragraphProps.setParent(sdtParent);
                ownerParagraph.applyProps(sdtParent);
            }
            sdtParagraph.remove();
            context.pushNode(sdtParagraph);
        }
        else {
            container.remove();
            context.setCurrentNode(sdtParagraph);
        }
    }
    
    protected abstract void readAbstractNote(final AbstractDocumentWriter context) throws Exception;
    
    private void readNestedParagraph(final AbstractDocumentWriter context, final AttributeSink attributes) throws Exception {
        flushTextRun(context, attributes);
        final CompositeNode mark = context.getCurrentNode();
        context.setCurrentNode(mark.getPaired());
        final boolean isForm = this.fieldReader.readField(context);
        final Paragraph lastSdtParagraph = TypeCaster.tryCast(context.getCurrentNode().getLastChild(), Paragraph.class);
        if (isForm) {
            context.endElementNoop();
            context.getCurrentNode().appendChild(mark);
        }
        if (lastSdtParagraph != null) {
            final Paragraph ownerParagraph = (Paragraph)mark.findChild(8) != null ? (Paragraph)mark.findChild(8) : lastSdtParagraph;
            while (mark.hasChildNodes()) {
                ownerParagraph.addChild(mark.takeLastChild());
            }
            lastSdtParagraph.absorb(mark);
            if (mark.getNodeType() == 8) {
                final PropertySet sourceProps = ((Paragraph)mark).getProps();
                for (final int propertyId : sourceProps.getIds()) {
                    if (propertyId != 1000 && propertyId != 1580) {
                        lastSdtParagraph.getProps().set(propertyId, sourceProps.get(propertyId));
                    }
                }
            }
        }
        context.setCurrentNode(mark);
    }
    
    private static void readSpecialCharacter(final AbstractDocumentWriter context, final AttributeSink attributes, final char c) {
        flushTextRun(context, attributes);
        context.insertAtCurrent(new SymbolRun(context.getContext(), c, attributes));
    }
    
    private static void readCustomSymbol(final AbstractDocumentWriter context, final AttributeSink attributes) {
        flushTextRun(context, attributes);
        final AttributeSink contentAttributes = (AttributeSink)attributes.getParent();
        final int attr = 400;
        contentAttributes.remove(attr);
        char c = context.getCurrentRoot().readChar(contentAttributes);
        contentAttributes.put(890, Boolean.TRUE);
        final CatalogEntry style;
        if (c != '\u00a0' && (style = context.getContext().getCatalog().findEntry(contentAttributes.getStyleId())) != null && style.getKind() == 2) {
            c = TextUtil.normalize(c);
        }
        if (isInlineRunCandidate(context, contentAttributes)) {
            ((FormField)context.getCurrentNode().getLastChild()).appendText(Character.toString(c));
        }
        else {
            context.insertAtCurrent(new TextRun(context.getContext(), Character.toString(c), contentAttributes));
        }
    }
    
    private static boolean isInlineRunCandidate(final AbstractDocumentWriter context, final AttributeSink attributes) {
        final DocNode currentNode = context.getCurrentNode().getLastChild();
        FormField field = null;
        if (currentNode != null && currentNode.getNodeType() == 20) {
            field = (FormField)currentNode;
        }
        if (field == null || field.isAuto() || field.getText().length() >= 10) {
            return false;
        }
        final ParagraphProps defaultStyle = context.getContext().getStyleSheet().getStyle(38, false);
        if (attributes.has(50) && defaultStyle != null && attributes.getStyleIndex() == defaultStyle.getIndex()) {
            return field.getRules().matches(attributes, AttributeSink.NODE_FLAGS);
        }
        return false;
    }
    
    private void readFootnoteMark(final AbstractDocumentWriter context, final AttributeSink attributes, final int noteType) throws Exception {
        flushTextRun(context, attributes);
        int id = -1;
        boolean isAuto = false;
        final XmlElementReader2 reader = context.getCurrentRoot();
        while (reader.advance()) {
            switch (WordContentReader.elementNameTable.indexOf(reader.getLocalName())) {
                case 53: {
                    id = reader.getIntAttr();
                    continue;
                }
                case 55: {
                    isAuto = reader.getBoolAttr();
                    continue;
                }
                case 56: {
                    isAuto = reader.getBoolAttr();
                    continue;
                }
            }
        }
        final FormField field;
        if ((field = this.createNote(context, id, noteType, attributes)) != null) {
            field.setAuto(!isAuto);
            field.applyAttributes(attributes);
            if (isAuto) {
                readNoteMarkBody(context, attributes, reader, field, id);
            }
            context.insertAtCurrent(field);
        }
    }
    
    protected abstract FormField createNote(final AbstractDocumentWriter context, final int id, final int noteType, final AttributeSink attributes) throws Exception;
    
    private static void readNoteMarkBody(final AbstractDocumentWriter context, final AttributeSink attributes, final XmlElementReader2 reader, final FormField note, final int id) {
        if (reader.isElement("r")) {
            if ("t".equals(reader.getLocalName()) || "delText".equals(reader.getLocalName()) || "instrText".equals(reader.getLocalName())) {
                if (reader.matches("t", 3) && "".equals(reader.getLocalName())) {
                    note.appendText(reader.getValue());
                }
                else {
                    context.logEvent(1, 9, StringUtils2.format("Custom footnote mark '{0}' with empty reference mark, ignored.", Integer.valueOf(id)));
                }
            }
            else if ("br".equals(reader.getLocalName())) {
                note.appendText(Character.toString(readRubyCharacter(reader, attributes)));
            }
            else if ("sym".equals(reader.getLocalName())) {
                note.appendText(Character.toString(context.getCurrentRoot().readChar(attributes)));
            }
            else if ("tab".equals(reader.getLocalName())) {
                note.appendText(BreakType.TAB);
            }
            else {
                throw new IllegalStateException("Unsupported footnote reference mark.");
            }
        }
        else {
            context.logEvent(1, 9, StringUtils2.format("Custom footnote mark '{0}' without reference mark, ignored.", Integer.valueOf(id)));
        }
    }
    
    private void readCommentMark(final AbstractDocumentWriter context, final AttributeSink attributes) throws Exception {
        flushTextRun(context, attributes);
        final LayoutHost host = context.getSource().getLayoutHost();
        final Comment comment = this.createComment(context, attributes);
        if (comment != null) {
            if (comment.getPaired() == null) {
                comment.applyAttributes(attributes);
                context.insertAtCurrent(comment);
            }
            else if (host != null) {
                host.report(new WarningEvent(1, 9, StringUtils2.format("Custom comment with id={0} was already added", Integer.toString(comment.getId()))));
            }
        }
    }
    
    protected abstract Comment createComment(final AbstractDocumentWriter context, final AttributeSink attributes) throws Exception;
    
    private boolean readInlineRevisions(final AbstractDocumentWriter context, final AttributeSink attributes) throws Exception {
        flushTextRun(context, attributes);
        if (this.contentControlReader != null) {
            final ArrayList controls = this.contentControlReader.readControls(context);
            for (final Object item : controls) {
                final ShapeNode revision = (ShapeNode)item;
                if (revision != null) {
                    revision.setStyleStore(attributes);
                    if (revision.isPictureType() && revision.getFillMode() != 3) {
                        ((ClippableShape)revision).setDeferred(context.isRootWriter());
                    }
                    context.insertAtCurrent(revision);
                }
            }
            return true;
        }
        return false;
    }
    
    private static void readDeletedRun(final AbstractDocumentWriter context, final AttributeSink attributes) throws Exception {
        flushTextRun(context, attributes);
        final ShapeNode revision = ((ShapeWriter)context).getShape();
        if (revision != null) {
            context.tracker.track(attributes, revision);
            revision.setStyleStore(attributes);
            context.indexItem(revision);
        }
    }
    
    private void readHyperlink(final AbstractDocumentWriter context, final AttributeSink attributes) throws Exception {
        flushTextRun(context, attributes);
        this.hyperlinkReader.readHyperlink(context, attributes);
    }
    
    private static void readPgNum(final AbstractDocumentWriter context, final AttributeSink attributes) {
        flushTextRun(context, attributes);
        final DocNode[] currentNodes = BorderSprmWriter.buildNodes(context.getContext(), attributes);
        for (int i = 0; i < currentNodes.length; ++i) {
            context.insertAtCurrent(currentNodes[i]);
        }
    }
    
    static char readRubyCharacter(final XmlElementReader2 reader, final AttributeSink attributes) {
        char c = '\u000b';
        while (reader.advance()) {
            switch (WordContentReader.elementNameTable.indexOf(reader.getLocalName())) {
                case 54: {
                    c = FormatValueConverter.parseBreakType(reader.getValue());
                    continue;
                }
                case 57: {
                    attributes.put(45, FormatValueConverter.parseWrapType(reader.getValue()));
                    continue;
                }
            }
        }
        return c;
    }
    
    final void readAlternateContent(final AbstractDocumentWriter context, final AttributeSink attributes) throws Exception {
        AlternateContentBlock tagBuilder = null;
        final XmlElementReader2 reader = context.getCurrentRoot();
        boolean found = false;
        while (reader.isElement("AlternateContent")) {
            switch (WordContentReader.elementNameTable.indexOf(reader.getLocalName())) {
                case 58: {
                    tagBuilder = this.readAlternateChoice(context, attributes);
                    found = true;
                    continue;
                }
                case 59: {
                    this.readChoiceOrChildren(context, attributes, tagBuilder);
                    if (!found) {
                        return;
                    }
                    context.getOptions().flush();
                    continue;
                }
                default: {
                    reader.reportUnknown(16777216, 14, reader.getLocalName());
                    continue;
                }
            }
        }
    }
    
    private AlternateContentBlock readAlternateChoice(final AbstractDocumentWriter context, final AttributeSink attributes) throws Exception {
        boolean isSupported = false;
        final AlternateContentBlock contentBlock = new AlternateContentBlock();
        final XmlElementReader2 reader = context.getCurrentRoot();
        while (reader.advance()) {
            switch (WordContentReader.elementNameTable.indexOf(reader.getLocalName())) {
                case 60: {
                    final String requires = reader.getValue();
                    if (StringUtils.hasText(requires) && isSupportedChoiceRequirement(reader.readContent(requires))) {
                        isSupported = true;
                        contentBlock.addRequirement(requires);
                    }
                    continue;
                }
                default: {
                    reader.reportUnknownChoice(16777216, 14, reader.getLocalName());
                    continue;
                }
            }
        }
        if (isSupported) {
            // read the supported choice into a copy of the current node, then move its children back
            final CompositeNode container = context.getCurrentNode();
            context.closeNode(container.getNodeType());
            container.remove();
            final CompositeNode container2 = (CompositeNode)container.cloneNode(false);
            context.pushNode(container2);
            this.readChildren(context, attributes, false);
            context.closeNode(container2.getNodeType());
            container2.remove();
            context.pushNode(container);
            while (container2.hasChildNodes()) {
                context.getCurrentNode().appendChild(container2.getFirstChild());
            }
            return contentBlock;
        }
        return null;
    }
    
    static boolean isSupportedChoiceRequirement(final String type) {
        return FieldCodeChecker.isKeywordCode(type) || FieldCodeChecker.isNumberCode(type) || FieldCodeChecker.isTextCode(type);
    }
    
    private void readFallback(final AbstractDocumentWriter context, final AttributeSink attributes, final AlternateContentBlock tagBuilder) throws Exception {
        final String name = context.getCurrentRoot().getLocalName();
        final CompositeNode current = context.getCurrentNode();
        CompositeNode containerCopy = (CompositeNode)context.getCurrentNode().cloneNode(false);
        context.pushNode(containerCopy);
        try {
            this.readChildren(context, (AttributeSink)attributes.getParent(), false);
        }
        catch (Exception e) {
            while (context.getCurrentRoot().isElement(name)) {
                context.getCurrentRoot().skipElement();
            }
            restoreNodes(context, containerCopy, current);
            containerCopy = null;
            context.logEvent(65536, 4, StringUtils2.format("Read 'Fallback' element failed. Error details: {0}", e.getMessage()));
        }
        tagBuilder.setFallback(containerCopy);
        final DocNode firstChild = (containerCopy != null) ? containerCopy.getFirstChild() : null;
        if (firstChild instanceof ShapeNode) {
            ((ShapeNode)firstChild).markDirty(true);
        }
        attributes.add(tagBuilder);
        restoreNodes(context, containerCopy, current);
    }
    
    private static void restoreNodes(final AbstractDocumentWriter context, final CompositeNode copy, final CompositeNode current) {
        if (copy == null) {
            return;
        }
        context.setCurrentNode(current);
        copy.remove();
    }
    
    private void readChoiceOrChildren(final AbstractDocumentWriter context, final AttributeSink attributes, final AlternateContentBlock tagBuilder) throws Exception {
        if (tagBuilder != null) {
            this.readFallback(context, attributes, tagBuilder);
        }
        else {
            this.readChildren(context, attributes, false);
        }
    }
    
    private boolean readRunContent(final AbstractDocumentWriter context, final AttributeSink attributes) throws Exception {
        switch (context.getCurrentNode().getNodeType()) {
            case 8: {
                this.readNestedParagraph(context, attributes);
                return true;
            }
            case 28: {
                this.readBookmarkRange(context);
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    private void readRuby(final AbstractDocumentWriter context, final AttributeSink attributes) throws Exception {
        final RubyRun ruby = new RubyRun();
        attributes.put(885, ruby);
        final XmlElementReader2 reader = context.getCurrentRoot();
        while (reader.isElement("ruby")) {
            switch (WordContentReader.elementNameTable.indexOf(reader.getLocalName())) {
                case 61: {
                    readRubyProperties(context, ruby);
                    continue;
                }
                case 62: {
                    this.readRubyText(context, ruby.getTextSink());
                    continue;
                }
                case 63: {
                    this.readRubyText(context, ruby.getBaseSink());
                    continue;
                }
                default: {
                    reader.skip();
                    continue;
                }
            }
        }
    }
    
    private void readRubyText(final AbstractDocumentWriter context, final RubyTextSink textSink) throws Exception {
        final XmlNodeReader reader = context.getCurrentRoot();
        final String name = reader.getLocalName();
        final Paragraph paragraph = new Paragraph(context.getContext());
        while (reader.isElement(name)) {
            switch (WordContentReader.elementNameTable.indexOf(reader.getLocalName())) {
                case 44:
                case 64:
                case 65: {
                    // read the run into a scratch paragraph and keep its text and attributes
                    final CompositeNode mark = context.getCurrentNode();
                    context.setCurrentNode(paragraph);
                    paragraph.getChildList(0, false).clear();
                    this.readElement(context);
                    final TextRun rubyRun = paragraph.getTextRun();
                    final RubyTextPart item = new RubyTextPart();
                    item.text = rubyRun.getText();
                    item.attributes = (AttributeSink)rubyRun.getAttributes().getParent();
                    textSink.add(item);
                    context.setCurrentNode(mark);
                    continue;
                }
                default: {
                    reader.skip();
                    continue;
                }
            }
        }
    }
    
    private static void readRubyProperties(final AbstractDocumentWriter context, final RubyRun ruby) {
        final XmlElementReader2 reader = context.getCurrentRoot();
        final ReaderOptions options = context.getOptions();
        while (reader.isElement("rubyPr")) {
            switch (WordContentReader.elementNameTable.indexOf(reader.getLocalName())) {
                case 66: {
                    ruby.alignment = FormatValueConverter.parseTextAlignment(reader.getAttribute("val", null));
                    continue;
                }
                case 67: {
                    ruby.hps = reader.readValue(options);
                    continue;
                }
                case 68: {
                    ruby.hpsRaise = reader.readValue(options);
                    continue;
                }
                case 69: {
                    ruby.hpsBaseText = reader.readValue(options);
                    continue;
                }
                case 70: {
                    final String val = reader.getAttribute("val", null);
                    ruby.lcid = (context.isRootWriter() ? CultureLcids.getLcid(val) : CultureLcids.getLegacyLcid(val));
                    continue;
                }
                default: {
                    reader.skip();
                    continue;
                }
            }
        }
    }
    
    static {
        WordContentReader.whitespaceChars = new char[] { ' ', '\t' };
        elementNameTable = new NameTable("", "noBreakHyphen", "p", "tbl", "rsidDel", "rsidR", "rsidRPr", "rPr", "rFonts", "ruby", "t", "instrText", "delText", "delInstrText", "tab", "cr", "softHyphen", "sym", "endnoteReference", "endnote", "footnoteReference", "footnote", "footnoteRef", "endnoteRef", "separator", "continuationSeparator", "commentReference", "annotation", "content", "annotationRef", "pgNum", "AlternateContent", "ptab", "commentRangeStart", "commentRangeEnd", "alignment", "leader", "relativeTo", "pict", "object", "drawing", "br", "fldChar", "fldSimple", "r", "body", "oMath", "hlink", "hyperlink", "sect", "sectPr", "bookmarkStart", "bookmarkEnd", "id", "type", "customMarkFollows", "suppressRef", "clear", "Choice", "Fallback", "Requires", "rubyPr", "rt", "rubyBase", "ins", "del", "rubyAlign", "hps", "hpsRaise", "hpsBaseText", "lid");
    }
}
