/*
 * Converts a document's field nodes into ODF text markup while the caller walks the nodes.
 * writeField handles each field start, writeFieldStart each separator and writeFieldEnd each end,
 * and they must see a field's nodes in that order, because the start captures the field code into
 * shared fields that the separator and end read again. Nesting is tracked through the context's
 * field depth: starts met while the depth is above zero, and ends or separators met deeper than
 * one, are only counted, and their handlers return 1. Several writers leave an element open at the
 * start, such as a bookmark reference, hyperlink or sequence; its text is written at the separator
 * and it is closed at the end. Type codes pick a writer through a chain of switches, and types
 * without a writer may add a warning and open a run that the end closes.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.LicenseDate;
import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.arabic.internal.Platform;
import com.belvovio.metadata.internal.arabic.internal.ProductKind;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.ref.ObjectRef;

import java.util.ArrayList;

/// Writes ODT fields into the output package.
final class OdtFieldWriter {
    private OdfWriterContext context;
    private OdtStyleNamer styleNamer;
    private OdtTextWriter textWriter;
    private OdtRunWriter elementWriter;
    private FreeformOptions fieldMarker;
    private ShapeStyleWriter sectionWriter;
    /**
     * Starts true and is recomputed by hasLaterFieldEnd for each outermost start. False means no
     * matching end follows in the same paragraph, which makes shouldSkipNode drop the start and
     * isPreUpdated return false at the separator.
     */
    private boolean topLevelField;
    /**
     * Variable name recorded by writeVariableSet; writeReference compares the next reference
     * target against it through isSameName.
     */
    private String bookmarkName;
    /**
     * Set when a reference directly follows a variable-set end with the same name, in which case
     * no bookmark-ref element was opened. writeBookmarkRefEnd and needsFieldValue read it so they
     * neither close nor fill an element that was never written.
     */
    private boolean bookmarkMatched;
    /**
     * Code text of the current outermost field, collected at its start and read again at the
     * separator and end. Nested starts return before captureFieldCode, so an inner field never
     * overwrites the code of the field around it.
     */
    private String fieldCode;
    /**
     * Texts of the \b and \f switches for type 59; captureFieldCode resets them to empty for every
     * field, so they are empty for every other type.
     */
    private String textBefore;
    private String textAfter;
    /**
     * Read by isTopLevelEnd. writeFieldByType and the result writers set it, and the default
     * branch and writeFieldResult clear it.
     */
    private boolean inFieldBody;
    /**
     * Taken from each start node by writeField; writeDateValue and writeUserFieldGet read the
     * result and lock state from it.
     */
    private ElementRef resultField;

    /**
     * lookup gives 0 for paragraphs and 1 for characterswithspaces, matching the case labels in
     * writeDocProperty; any other name falls to the default branch.
     */
    private static final NameTable DOC_PROPERTY_NAMES = new NameTable("paragraphs", "characterswithspaces");

    OdtFieldWriter(OdfWriterContext context, OdtStyleNamer styleNamer, OdtTextWriter textWriter, OdtRunWriter elementWriter, FreeformOptions fieldMarker, ShapeStyleWriter sectionWriter) {
        this.context = context;
        this.styleNamer = styleNamer;
        this.textWriter = textWriter;
        this.elementWriter = elementWriter;
        this.fieldMarker = fieldMarker;
        this.sectionWriter = sectionWriter;
        // Holds true until the first outermost start recomputes it in writeField.
        this.topLevelField = true;
    }

    /// Writes the field markup from a field start node.
    ///
    /// @param start The field start node in DOM.
    final int writeField(FieldCharNode start) throws Exception {
        // Field update is on while the start is handled. The separator later sets it from
        // isPreUpdated, and a top-level end turns it off.
        context.setFieldUpdate(true);
        resultField = start.getResultField();
        // Type 4 sets inFieldBody even when the start is nested and returns early below.
        if (start.getFieldType() == 4) {
            inFieldBody = true;
        }

        // Inside another counted field the start is not written. It only raises the depth for
        // counted types, and the returned 1 tells the caller the node was consumed as nested.
        if (context.getFieldDepth() > 0) {
            if (isCountedField(start)) {
                context.setFieldDepth(context.getFieldDepth() + 1);
            }
            return 1;
        }

        // Must run before shouldSkipNode, which reads topLevelField.
        topLevelField = hasLaterFieldEnd(start);
        // A skipped start is finished in the context but writes nothing and returns 0 without
        // raising the depth.
        if (shouldSkipNode(start)) {
            context.finishNode(start, null);
            return 0;
        }

        // Both flags are set only after the skip check, so a skipped field leaves them as they
        // were; writeFieldEnd clears them at the matching end.
        if (start.getFieldType() == 59) {
            context.setMailMergeActive(true);
        }

        if (start.getFieldType() == 6) {
            context.setSuppressText(true);
        }

        Paragraph paragraph = start.getParagraph();
        // Field content is emitted only when the paragraph has field text or the context is not in
        // field-value mode; otherwise the start is just finished and counted.
        if (paragraph.hasFieldText() || !context.isInFieldValue()) {
            if (OdtConversions.isSupportedFrameType(start)) {
                context.setFrameFlag(true);
            }

            // The code is captured before either branch because every writer below reads
            // fieldCode.
            captureFieldCode(start);
            // In field-result mode the result content is written instead of field elements. In
            // field mode 5 neither is written, yet the node is still finished and counted.
            if (context.isInFieldResult()) {
                writeFieldResult(start);
            } else if (context.getFieldMode() != 5) {
                // The marker calls bracket the typed writer, so whatever it emits sits between the
                // begin and end markers.
                fieldMarker.beginFieldMarker(start);
                writeFieldByType(start);
                fieldMarker.endFieldMarker(start);
            }
        }

        context.finishNode(start, null);
        // The depth rises after finishNode for every type except 88 and supported frame types,
        // mirroring the decrement rule in writeFieldEnd. A mismatch would leave later fields
        // treated as nested.
        if (isCountedField(start)) {
            context.setFieldDepth(context.getFieldDepth() + 1);
        }

        return 0;
    }

    /// Writes the field markup from another field-related node.
    ///
    /// @param node The field-related node in DOM.
    private void writeFieldByType(FieldCharNode node) throws Exception {
        // Set before dispatch; only the default branch clears it again.
        inFieldBody = true;

        // The grouped writers in writeSpecialField take precedence over the switch below, so a
        // type they claim never reaches it.
        if (writeSpecialField(node)) {
            return;
        }

        switch (node.getFieldType()) {
            case 3:
            case 37:
                writeReference(node);
                break;
            case 4:
                writeIndexMark();
                break;
            case 6:
                writeVariableSet();
                break;
            case 8:
            case 13:
                writeIndex(node);
                break;
            case 12:
                writeSequence();
                break;
            case 29:
                writeFileName();
                break;
            case 30:
                writeTemplateName();
                break;
            case 33:
                writePageNumber();
                break;
            case 64:
                writeUserFieldGet();
                break;
            case 84:
                writeFieldAdvance();
                break;
            case 85:
                writeDocProperty();
                break;
            case 88:
                writeHyperlink();
                break;
            // A type without a writer may add a warning. Unless isDirectlyWritten lists it, it
            // also opens a run here that writeFieldEndContent closes through needsFieldEnd. For
            // example, type 5 warns and opens a run, while type 0 warns and opens nothing.
            default:
                writeUnsupportedField(node);
                inFieldBody = false;
                if (!isDirectlyWritten(node.getFieldType())) {
                    elementWriter.beginRun();
                }
                break;
        }
    }

    /**
     * Tries the grouped writers in a fixed order and stops at the first that claims the type. No
     * type code appears in two groups, so the order does not change the result.
     */
    private boolean writeSpecialField(FieldCharNode node) {
        if (writeDocInfoField(node)) {
            return true;
        }

        if (writeDateField(node)) {
            return true;
        }

        if (writeMailMergeField(node)) {
            return true;
        }

        if (writeFormControl(node)) {
            return true;
        }

        if (writeCountField(node)) {
            return true;
        }

        return false;
    }

    /**
     * Types 70 and 83 cast the node to FieldStartNode, and both of their writers return quietly on
     * a null form field. Type 71 relies on shouldSkipNode having rejected starts with no following
     * form field, since writeControl reads the field without a null check.
     */
    private boolean writeFormControl(FieldCharNode node) {
        switch (node.getFieldType()) {
            case 70:
                writeTextInput(((FieldStartNode) node).getFormField());
                return true;
            case 71:
                writeControl(node);
                return true;
            case 83:
                writeDropDown(((FieldStartNode) node).getFormField());
                return true;
            default:
                return false;
        }
    }

    /**
     * Page and word counts share writeNumberedField, which adds the number format from the field
     * code's switch.
     */
    private boolean writeCountField(FieldCharNode node) {
        switch (node.getFieldType()) {
            case 26:
                writeNumberedField("text:page-count");
                return true;
            case 27:
                writeNumberedField("text:word-count");
                return true;
            default:
                return false;
        }
    }

    /**
     * Mail-merge types. Type 59 also sets mail-merge mode in writeField and uses the \b and \f
     * texts captured in captureFieldCode.
     */
    private boolean writeMailMergeField(FieldCharNode node) {
        switch (node.getFieldType()) {
            case 41:
                writeDatabaseNext();
                return true;
            case 44:
                writeDatabaseRowNumber();
                return true;
            case 59:
                writeMailMergeDisplay();
                return true;
            default:
                return false;
        }
    }

    /**
     * Each date or time type maps to one element name, and writeDateValue treats all five alike
     * for locking and format.
     */
    private boolean writeDateField(FieldCharNode node) {
        switch (node.getFieldType()) {
            case 21:
                writeDateValue("text:creation-date");
                return true;
            case 22:
                writeDateValue("text:modification-date");
                return true;
            case 23:
                writeDateValue("text:print-date");
                return true;
            case 31:
                writeDateValue("text:date");
                return true;
            case 32:
                writeDateValue("text:time");
                return true;
            default:
                return false;
        }
    }

    /**
     * The flag passed to writeSimpleField picks between writing nothing extra and writing
     * fixed="false"; true, meaning nothing extra, is passed only for title, initial creator and
     * creator.
     */
    private boolean writeDocInfoField(FieldCharNode node) {
        switch (node.getFieldType()) {
            case 15:
                writeSimpleField("text:title", true);
                return true;
            case 16:
                writeSimpleField("text:subject", false);
                return true;
            case 17:
                writeSimpleField("text:initial-creator", true);
                return true;
            case 18:
                writeSimpleField("text:keywords", false);
                return true;
            case 19:
                writeSimpleField("text:description", false);
                return true;
            case 20:
                writeSimpleField("text:creator", true);
                return true;
            case 24:
                writeSimpleField("text:editing-cycles", false);
                return true;
            case 25:
                writeSimpleField("text:editing-duration", false);
                return true;
            case 60:
                writeSimpleField("text:author-name", false);
                return true;
            case 61:
                writeSimpleField("text:author-initials", false);
                return true;
            default:
                return false;
        }
    }

    /**
     * Used in field-result mode, where result content is written instead of field elements. The
     * checks below are independent and can add to each other; for example, a type 71 result gets
     * the graphic style and, since 71 is not directly written, the node as well.
     */
    private void writeFieldResult(FieldCharNode node) {
        if (OdtConversions.isSupportedFrameType(node)) {
            textWriter.writeNodeText(node.getParagraph(), false, false);
        }

        // Cleared first, so inFieldBody ends up true only if one of the branches below writes
        // something.
        inFieldBody = false;
        if (node.getFieldType() == 59) {
            writeMergeText(node);
        }

        // For the five date types, the field code's quoted value is written as a label.
        if (isDocInfoType(node.getFieldType())) {
            inFieldBody = true;
            textWriter.writeFieldLabel(OdtConversions.extractQuotedValue(fieldCode));
        }

        if (node.getFieldType() == 71) {
            writeGraphicFrame();
        }

        if (!isDirectlyWritten(node.getFieldType())) {
            inFieldBody = true;
            textWriter.writeNode(node);
        }
    }

    /**
     * Emits a graphic style definition. The style state is anchored at the top with depth one
     * above a fresh state, the frame style element is opened with "graphic", its properties are
     * added, and style:style is closed here, so the three writer calls belong together.
     */
    private void writeGraphicFrame() {
        inFieldBody = true;
        StyleState state = new StyleState();
        state.anchor = "top";
        state.depth++;
        sectionWriter.setState(state);

        textWriter.writeFrameElement(styleNamer.frameStyleName(), "graphic");
        sectionWriter.writeGraphicProperties(false);
        context.getXmlWriter().closeElement("style:style");
    }

    /**
     * Writes the node once for each of the \b and \f texts that is present, so zero, one or two
     * times.
     */
    private void writeMergeText(FieldCharNode node) {
        inFieldBody = true;
        if (StringUtils.hasText(textBefore)) {
            textWriter.writeNode(node);
        }

        if (StringUtils.hasText(textAfter)) {
            textWriter.writeNode(node);
        }
    }

    /**
     * For example, DOCPROPERTY Paragraphs is lowered to paragraphs, looks up 0 and becomes
     * text:paragraph-count. DOCPROPERTY Status falls to the default and becomes a user-defined
     * field named Status, with its case kept.
     */
    private void writeDocProperty() {
        String property = OdtConversions.extractFieldArgument(fieldCode, "DOCPROPERTY");
        switch (DOC_PROPERTY_NAMES.lookup(property.toLowerCase())) {
            case 0:
                writeNumberedField("text:paragraph-count");
                break;
            case 1:
                writeNumberedField("text:character-count");
                break;
            default:
                writeUserDefined(property);
                break;
        }
    }

    /**
     * Self-closing file-name element. The display value comes from the code's switches through
     * getFileNameSwitch, and the tag is ended by writing /> after the attribute.
     */
    private void writeFileName() {
        elementWriter.beginRun();
        context.getXmlWriter().startElement("text:file-name");
        context.getXmlWriter().writeAttributeValue("text:display", OdtConversions.getFileNameSwitch(fieldCode));
        context.getXmlWriter().writeRaw("/>");
        elementWriter.endRun();
    }

    /**
     * Only adds warnings. The listed types get one of two messages that differ in their closing
     * phrase, and any other type gets no warning.
     */
    private void writeUnsupportedField(FieldCharNode node) {
        String typeName = FieldTypeNames.getFieldTypeName(node.getFieldType());
        switch (node.getFieldType()) {
            case 0:
            case 1:
            case 2:
            case 7:
            case 10:
            case 11:
            case 14:
            case 28:
            case 34:
            case 35:
            case 38:
            case 42:
            case 43:
            case 45:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 56:
            case 57:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 72:
            case 74:
            case 75:
            case 77:
            case 79:
            case 80:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
            case 6301:
            case 6302:
                context.addWarning(1, StringUtils2.format("Export of FieldType.{0} is not supported {1}", typeName, "by ODT format."));
                break;
            case 5:
            case 9:
            case 36:
            case 39:
            case 40:
            case 46:
            case 47:
            case 55:
            case 58:
            case 73:
            case 78:
            case 81:
            case 87:
            case 89:
            case 95:
            case 1980:
            case 100500:
                context.addWarning(1, StringUtils2.format("Export of FieldType.{0} is not supported {1}", typeName, "to this format by Aspose.Words."));
                break;
        }
    }

    /**
     * Example: the code XE "Main:Sub" loses XE and its quotes, trims to Main:Sub and splits into
     * two segments, giving key1 Main and string-value Sub. One segment gives only string-value,
     * and A:B:C:D gives key1 A, key2 B and string-value C:D rejoined by the loop.
     */
    private void writeIndexMark() {
        OdfXmlWriter writer = context.getXmlWriter();
        String value = StringUtils2.trimChar(fieldCode.replace("XE", "").replace("\"", ""), ' ');
        String[] segments = StringUtils2.splitString(value, ':');

        int count = segments.length;
        writer.openElement("text:alphabetical-index-mark");
        if (count > 0) {
            writer.writeAttribute(count == 1 ? "text:string-value" : "text:key1", segments[0]);
            if (count > 1) {
                writer.writeAttribute(count == 2 ? "text:string-value" : "text:key2", segments[1]);
                if (count > 2) {
                    String rest = segments[2];
                    for (int i = 3; i < count; i++) {
                        rest = StringUtils2.format("{0}:{1}", rest, segments[i]);
                    }

                    writer.writeAttribute("text:string-value", rest);
                }
            }
        }

        writer.closeElement("text:alphabetical-index-mark");
    }

    /**
     * Opens a table of contents, or an alphabetical index for type 8, as a block. The enclosing
     * paragraph element is closed unless the node is unterminated, then the index element, its
     * source and templates, and index-body are opened; writeIndexEnd closes them at the field end.
     */
    private void writeIndex(FieldCharNode node) throws Exception {
        OdfXmlWriter writer = context.getXmlWriter();
        Paragraph paragraph = node.getParagraph();
        String parent = context.beginBlock(paragraph);
        styleNamer.resetIndexStyles();

        String bodyName = "text:table-of-content";
        if (node.getFieldType() == 8) {
            bodyName = "text:alphabetical-index";
        }

        if (!node.isUnterminated()) {
            writer.closeElement(parent);
        }

        writer.openElement(bodyName);
        writeIndexLevels(node, bodyName);
        writer.openElement("text:index-body");
        context.endBlock(paragraph, parent);
    }

    /**
     * Example: a \o switch of "1-3" splits into 1 and 3, so outline-level 3 is written and three
     * entry templates follow for levels 1 to 3, using the styles at styleStart, styleStart+1 and
     * styleStart+2. Without a dash, 9 levels are written. Type 13 starts at style index 19, other
     * types at 10.
     */
    private void writeIndexLevels(FieldCharNode node, String bodyName) {
        OdfXmlWriter writer = context.getXmlWriter();
        String sourceName = StringUtils2.format("{0}-source", bodyName);
        String templateName = StringUtils2.format("{0}-entry-template", bodyName);
        String levelSpec = StringUtils2.trimChar(OdtConversions.extractFieldArgument(fieldCode, "o"), '\"');
        String[] levelParts = StringUtils2.splitString(levelSpec, '-');

        int outlineLevel = 9;
        int styleStart = node.getFieldType() == 13 ? 19 : 10;
        writer.openElement(sourceName);
        if (levelParts.length > 1) {
            writer.writeAttribute("text:outline-level", levelParts[1]);
            outlineLevel = StringConverter.toInt(levelParts[1]);
        } else {
            writer.writeIntAttribute("text:outline-level", 9);
        }
        writer.writeEmptyElement("text:index-title-template");

        for (int i = 0; i < outlineLevel; i++) {
            writeIndexEntry(templateName, i, styleStart);
        }

        writer.closeElement(sourceName);
    }

    /**
     * Each entry template lists chapter, text, a right tab stop with a dot leader and the page
     * number, in that order, for outline level index + 1.
     */
    private void writeIndexEntry(String templateName, int index, int styleStart) {
        OdfXmlWriter writer = context.getXmlWriter();
        writer.openElement(templateName);
        writer.writeIntAttribute("text:outline-level", index + 1);
        writer.writeAttribute("text:style-name", OdtStyleNames.getStyleName(context.getDocument().getStyles().getStyleAt(styleStart + index)));
        writer.writeEmptyElement("text:index-entry-chapter");
        writer.writeEmptyElement("text:index-entry-text");
        writer.openElement("text:index-entry-tab-stop");
        writer.writeAttribute("style:type", "right");
        writer.writeAttribute("style:leader-char", ".");
        writer.closeElement("text:index-entry-tab-stop");
        writer.writeEmptyElement("text:index-entry-page-number");
        writer.closeElement(templateName);
    }

    /**
     * Counterpart of writeIndex. It closes the paragraph element unless the node is unterminated,
     * then index-body, then calls endEmpty, undoing writeIndex's openings in reverse order.
     */
    private void writeIndexEnd(FieldCharNode node) throws Exception {
        OdfXmlWriter writer = context.getXmlWriter();
        Paragraph paragraph = node.getParagraph();
        String parent = context.beginBlock(paragraph);

        if (!node.isUnterminated()) {
            writer.closeElement(parent);
        }

        writer.closeElement("text:index-body");
        writer.endEmpty();
        context.endBlock(paragraph, parent);
    }

    /**
     * A reference that directly follows the end of a variable-set field with the same name writes
     * nothing and sets bookmarkMatched, so the separator and end skip it too. Otherwise a
     * bookmark-ref is opened with format page for type 37, direction when the code contains " \p",
     * and text otherwise.
     */
    private void writeReference(FieldCharNode node) {
        String refName = readRefTarget();
        FieldEndNode display;
        if ((display = TypeCaster.tryCast(node.getPreviousNode(), FieldEndNode.class)) != null
                && display.getFieldType() == 6
                && StringUtils2.isSameName(refName, bookmarkName)) {
            bookmarkMatched = true;
            return;
        }

        bookmarkMatched = false;
        OdfXmlWriter writer = context.getXmlWriter();
        writer.startElement("text:bookmark-ref");
        if (node.getFieldType() == 37) {
            writer.writeAttributeValue("text:reference-format", "page");
        } else if (StringUtils2.indexOfOrdinal(fieldCode, " \\p", ProductKind.ORDINAL) != -1) {
            writer.writeAttributeValue("text:reference-format", "direction");
        } else {
            writer.writeAttributeValue("text:reference-format", "text");
        }

        // The last attribute call; it leaves the element open for writeCollectedText, and
        // writeBookmarkRefEnd closes it.
        writer.writeOpenAttribute("text:ref-name", refName);
    }

    /**
     * Concatenates the text of the nodes after the separator up to the next FieldEndNode.
     * writeFieldStart passes the separator's own type, so the type test always holds and the first
     * end stops the loop; for example, runs Chapter and 3 give Chapter3.
     */
    private void writeCollectedText(FieldCharNode node, int fieldType) {
        docNodeHolder child = node.getNextNode();
        String text = "";
        while (child != null && !(child instanceof FieldEndNode && fieldType == node.getFieldType())) {
            text = StringUtils2.format("{0}{1}", text, child.getText());
            child = child.getNextSibling();
        }

        context.getXmlWriter().writeText(text);
    }

    /**
     * Resets all three texts so values from an earlier field never carry over. Only type 59 fills
     * textBefore and textAfter, from the \b and \f switches with quotes trimmed.
     */
    private void captureFieldCode(FieldCharNode node) {
        textBefore = "";
        textAfter = "";
        fieldCode = "";

        collectFieldCode(node);
        if (node.getFieldType() == 59) {
            textBefore = StringUtils2.trimChar(OdtConversions.extractFieldArgument(fieldCode, "\\b"), '\"');
            textAfter = StringUtils2.trimChar(OdtConversions.extractFieldArgument(fieldCode, "\\f"), '\"');
        }
    }

    /**
     * Walks forward from the start, counting nested starts (type 22) and ends (type 24), and keeps
     * non-blank text only at depth 0. Example: texts " REF ", a nested start, " SEQ x", its end, "
     * Bm", then a type 23 node give " REF  Bm", with the nested code dropped.
     */
    private void collectFieldCode(FieldCharNode node) {
        int depth = 0;
        docNodeHolder current = node.getNextNode();
        while (hasFieldNode(current, depth)) {
            switch (current.getNodeType()) {
                case 22:
                    depth++;
                    break;
                case 24:
                    depth--;
                    break;
                default:
                    if (isPlainFieldText(depth, current)) {
                        fieldCode = StringUtils2.concat(fieldCode, current.getText());
                    }
                    break;
            }

            current = current.getNextNode();
        }
    }

    /**
     * Continues while the node exists and is either neither type 23 nor 24, or lies inside a
     * nested field. An inner end at depth 1 is therefore still visited, so the depth can drop back
     * to 0.
     */
    private static boolean hasFieldNode(docNodeHolder node, int depth) {
        return node != null && (node.getNodeType() != 23 && node.getNodeType() != 24 || depth != 0);
    }

    /**
     * Whitespace-only nodes and type 23 nodes add nothing to the code.
     */
    private static boolean isPlainFieldText(int depth, docNodeHolder node) {
        return depth == 0
                && node.getNodeType() != 23
                && StringUtils.hasText(StringUtils2.trimChar(node.getText(), ' '));
    }

    private void writeTemplateName() {
        // Without a \p switch the display is name-and-extension, otherwise full. The attribute
        // text is passed inside the element name string, so it lands in the start tag.
        String display = StringUtils2.indexOfOrdinal(fieldCode, "\\p", ProductKind.ORDINAL) == -1 ? "name-and-extension" : "full";
        writeSimpleField(StringUtils2.format("text:template-name text:display=\"{0}\"", display), true);
    }

    /**
     * Any \b text is first written as a plain run, with field update off for that run only. Then a
     * database-display element follows whose content is the column name in guillemets; MERGEFIELD
     * "City" gives column City and text «City». The \f text is written at the end by
     * writeFieldEndContent.
     */
    private void writeMailMergeDisplay() {
        String column = StringUtils2.trimChar(StringUtils2.trimChar(OdtConversions.extractFieldArgument(fieldCode, "MERGEFIELD"), '\"'), ' ');
        OdfXmlWriter writer = context.getXmlWriter();
        if (StringUtils.hasText(textBefore)) {
            context.setFieldUpdate(false);
            elementWriter.writeTextRun(new TextRun(context.getDocument(), textBefore));
            context.setFieldUpdate(true);
        }

        elementWriter.beginRun();
        writer.startElement("text:database-display");
        writer.writeAttributeValue("text:column-name", column);
        writeDatabaseColumns();
        context.getXmlWriter().writeText(StringUtils2.format("\u00ab{0}\u00bb", column));
        writer.endElement("text:database-display");
        elementWriter.endRun();
    }

    /**
     * An element carrying only the database attributes and no content.
     */
    private void writeDatabaseNext() {
        OdfXmlWriter writer = context.getXmlWriter();
        writer.startElement("text:database-next");
        writeDatabaseColumns();
        writer.endElement("text:database-next");
    }

    /**
     * Same shape as writeDatabaseNext, with the row-number element.
     */
    private void writeDatabaseRowNumber() {
        OdfXmlWriter writer = context.getXmlWriter();
        writer.startElement("text:database-row-number");
        writeDatabaseColumns();
        writer.endElement("text:database-row-number");
    }

    /**
     * The database name is written empty only when the context has neither a database name nor a
     * table. The table name is always empty, and table-type is the last attribute, written with
     * writeOpenAttribute.
     */
    private void writeDatabaseColumns() {
        OdfXmlWriter writer = context.getXmlWriter();
        if (!context.hasDatabaseName() && !context.hasDatabaseTable()) {
            writer.writeAttributeValue("text:database-name", "");
        }

        writer.writeAttributeValue("text:table-name", "");
        writer.writeOpenAttribute("text:table-type", "table");
    }

    /// Writes the field markup from an end field node. Ends of nested fields are only counted.
    ///
    /// @param end The DOM node for the end of the field.
    final int writeFieldEnd(FieldEndNode end) throws Exception {
        OdfXmlWriter writer = context.getXmlWriter();

        // Field update is turned off before the nested check, so even an end that is then counted
        // as nested does this when isTopLevelEnd holds.
        if (isTopLevelEnd()) {
            context.setFieldUpdate(false);
        }

        // Nested ends only lower the depth and return 1, mirroring writeField, which counted the
        // nested start.
        if (isNestedFieldEnd(end)) {
            context.setFieldDepth(context.getFieldDepth() - 1);
            return 1;
        }

        int fieldType = end.getFieldType();
        // Text suppression is cleared before the skip check, so a skipped end cannot leave it on.
        if (fieldType == 6) {
            context.setSuppressText(false);
        }

        // A skipped end is finished but changes neither the depth nor the other flags below.
        if (shouldSkipField(end)) {
            context.finishNode(end, null);
            return 0;
        }

        Paragraph paragraph = end.getParagraph();
        if (paragraph.hasFieldText() || !context.isInFieldValue()) {
            // In field-result mode or field mode 5 only frame text is written; otherwise the
            // field's closing markup goes between the markers.
            if (context.isInFieldResult() || context.getFieldMode() == 5) {
                writeFieldEndMarker(end);
            } else {
                fieldMarker.beginFieldMarker(end);
                writeFieldEndContent(end, writer);
                fieldMarker.endFieldMarker(end);
            }
        }

        context.finishNode(end, null);
        if (fieldType == 59) {
            context.setMailMergeActive(false);
        }

        // Matches isCountedField: type 88 and supported frames never raised the depth, so they do
        // not lower it. For example, a single outer field ending at depth 1 returns the depth to
        // 0.
        if (fieldType != 88 && !OdtConversions.isSupportedFrameType(end)) {
            context.setFieldDepth(context.getFieldDepth() - 1);
        }

        // Clears the flag that writeFieldStart set at the type 37 separator.
        if (fieldType == 37) {
            context.setFieldBodyFlag(false);
        }

        if (OdtConversions.isSupportedFrameType(end)) {
            context.setFrameFlag(false);
        }

        return 0;
    }

    /**
     * Only supported frame types write anything here: the paragraph's text.
     */
    private void writeFieldEndMarker(FieldEndNode end) {
        if (OdtConversions.isSupportedFrameType(end)) {
            textWriter.writeNodeText(end.getParagraph(), false, false);
        }
    }

    /**
     * Closes what the start or separator left open, chosen by type: text:a when a hyperlink had an
     * href, the bookmark reference, the sequence, and index blocks. It then closes the default run
     * when needsFieldEnd holds and appends the \f text, which only type 59 fills.
     */
    private void writeFieldEndContent(FieldEndNode end, OdfXmlWriter writer) throws Exception {
        if (end.getFieldType() == 88) {
            // The href is resolved again from the saved code, so the same code that made
            // writeHyperlink open text:a decides whether to close it.
            String href = OdtConversions.resolveHref(fieldCode, context.getDocument().getBaseHref(), false);
            if (href != null) {
                writer.endElement("text:a");
            }
        }

        if (end.getFieldType() == 37 || end.getFieldType() == 3) {
            writeBookmarkRefEnd();
        }

        if (end.getFieldType() == 12) {
            writer.endElement("text:sequence");
        }

        if (end.getFieldType() == 6) {
            context.setSuppressText(false);
        }

        if (end.getFieldType() == 13 || end.getFieldType() == 8) {
            writeIndexEnd(end);
        }

        if (needsFieldEnd(end)) {
            elementWriter.endRun();
        }

        if (StringUtils.hasText(textAfter)) {
            elementWriter.writeTextRun(new TextRun(context.getDocument(), textAfter));
        }
    }

    /**
     * True for types whose run was opened in writeFieldByType's default branch. For type 88 it
     * holds only outside field code and with an href, which is exactly when writeHyperlink opened
     * its run.
     */
    private boolean needsFieldEnd(FieldEndNode end) {
        String href = OdtConversions.resolveHref(fieldCode, context.getDocument().getBaseHref(), false);
        return !isHandledType(end) && (href != null || end.getFieldType() != 88);
    }

    /**
     * Nothing is closed when writeReference skipped the element for a matching variable. Otherwise
     * the element is closed and the match flag cleared for the next reference.
     */
    private void writeBookmarkRefEnd() {
        if (isSameBookmarkRef()) {
            return;
        }

        context.getXmlWriter().endElement("text:bookmark-ref");
        bookmarkMatched = false;
    }

    /**
     * Re-reads the REF target from fieldCode, so it must run while fieldCode still holds the
     * reference field's code.
     */
    private boolean isSameBookmarkRef() {
        return StringUtils2.isSameName(readRefTarget(), bookmarkName) && bookmarkMatched;
    }

    /**
     * False only at depth above 1 with a body written and outside a nested context. For example,
     * depth 2 with inFieldBody true and no nested context leaves field update on.
     */
    private boolean isTopLevelEnd() {
        return !(context.getFieldDepth() > 1 && inFieldBody && !context.isInNestedContext());
    }

    /**
     * Example: at depth 2 any non-frame end is nested. At depth 1 only a type 88 end is nested,
     * because hyperlinks do not raise the depth and so sit inside the outer counted field.
     */
    private boolean isNestedFieldEnd(FieldEndNode end) {
        return !OdtConversions.isSupportedFrameType(end)
                && (context.getFieldDepth() > 1
                || end.getFieldType() == 88 && context.getFieldDepth() > 0);
    }

    /**
     * Skips in field mode 6, for an end with no matching start earlier in its paragraph unless it
     * is a frame type, and under an ID3V2Header parent.
     */
    private boolean shouldSkipField(FieldEndNode end) {
        return context.getFieldMode() == 6
                || !hasEarlierFieldStart(end) && !OdtConversions.isSupportedFrameType(end)
                || end.getParentNode() instanceof ID3V2Header;
    }

    /// Writes the field markup at a field separator node.
    ///
    /// @param start The field separator node in DOM.
    final int writeFieldStart(FieldSeparatorNode start) {
        // At depth 2 or more outside field code the separator belongs to a nested field and is
        // only consumed, so the function returns 1.
        if (context.getFieldDepth() <= 1 || context.isInFieldCode()) {
            // Field mode 6, or a paragraph without field text while in field-value mode, writes
            // nothing and returns 0 without finishing the node.
            if (context.getFieldMode() == 6 || !start.getParagraph().hasFieldText() && context.isInFieldValue()) {
                return 0;
            }

            // Stays set until the type 37 end clears it.
            if (start.getFieldType() == 37) {
                context.setFieldBodyFlag(true);
            }

            int type = start.getFieldType();
            // Depends on the type; for example, it is true for a top-level type 33 page number and
            // false whenever topLevelField is false.
            context.setFieldUpdate(isPreUpdated(type));

            // Reference and sequence elements were left open by the start, so their displayed text
            // is written into them here, before the end closes them.
            if (needsFieldValue(start)) {
                writeCollectedText(start, type);
            }

            context.finishNode(start, null);
            // The marker is ended under the same conditions that let writeField write field
            // markup, and only after finishNode.
            if ((start.getParagraph().hasFieldText() || !context.isInFieldValue())
                    && !context.isInFieldResult()
                    && context.getFieldMode() != 5) {
                fieldMarker.endFieldMarker(start);
            }

            return 0;
        }

        return 1;
    }

    /**
     * Holds for a reference not absorbed by a matching variable, or for a sequence, and only in
     * normal mode: not field-result mode, not field mode 5, and not in field code.
     */
    private boolean needsFieldValue(FieldSeparatorNode start) {
        return (isReferenceType(start.getFieldType()) && !isSameBookmarkRef() || start.getFieldType() == 12)
                && !context.isInFieldResult()
                && context.getFieldMode() != 5
                && !context.isInFieldCode();
    }

    /**
     * Type 88 and supported frames are never counted in the depth, so fields inside them are still
     * written.
     */
    private static boolean isCountedField(FieldCharNode node) {
        return node.getFieldType() != 88 && !OdtConversions.isSupportedFrameType(node);
    }

    private static boolean isReferenceType(int type) {
        return type == 3 || type == 37;
    }

    /**
     * Scans later siblings for an end of the same type at depth 0. The depth rises at each start
     * before the tests and falls at each end after them. Example: with start A, start B, end B,
     * end A, end B is tested at depth 1 and fails, and end A at depth 0 returns true. A start that
     * isMatchingNode pairs with this one stops the search with false.
     */
    private static boolean hasLaterFieldEnd(FieldCharNode start) {
        Paragraph paragraph = start.getParagraph();
        int startIndex = paragraph.getChildList(0, false).indexOfNode(start);
        int depth = 0;
        for (int i = startIndex + 1; i < paragraph.getChildList(0, false).getCount(); i++) {
            docNodeHolder node = paragraph.getChildList(0, false).getItemAt(i);
            if (node.getNodeType() == 22) {
                depth++;
            }

            if (node.getNodeType() == 22 && node.isMatchingNode(start)) {
                return false;
            }

            if (isMatchingEnd(start, node, depth)) {
                return true;
            }

            if (node.getNodeType() == 24) {
                depth--;
            }
        }

        return false;
    }

    /**
     * The type 24 test comes first, so the cast to FieldEndNode runs only for such nodes.
     */
    private static boolean isMatchingEnd(FieldCharNode start, docNodeHolder node, int depth) {
        return node.getNodeType() == 24
                && ((FieldEndNode) node).getFieldType() == start.getFieldType()
                && depth == 0;
    }

    /**
     * Backward counterpart of hasLaterFieldEnd: ends raise the depth before the tests, starts
     * lower it after them, and a start of the same type at depth 0 returns true.
     */
    private static boolean hasEarlierFieldStart(FieldCharNode end) {
        Paragraph paragraph = end.getParagraph();
        int startIndex = paragraph.getChildList(0, false).indexOfNode(end);
        int depth = 0;
        for (int i = startIndex - 1; i >= 0; i--) {
            docNodeHolder node = paragraph.getChildList(0, false).getItemAt(i);
            if (node.getNodeType() == 24) {
                depth++;
            }

            if (node.getNodeType() == 24 && node.isMatchingNode(end)) {
                return false;
            }

            if (isMatchingStart(end, node, depth)) {
                return true;
            }

            if (node.getNodeType() == 22) {
                depth--;
            }
        }

        return false;
    }

    /**
     * The type 22 test comes first, so the cast to FieldStartNode runs only for such nodes.
     */
    private static boolean isMatchingStart(FieldCharNode end, docNodeHolder node, int depth) {
        return node.getNodeType() == 22
                && ((FieldStartNode) node).getFieldType() == end.getFieldType()
                && depth == 0;
    }

    /**
     * Writes a string variable-set holding the value parsed from the code and records its name in
     * bookmarkName, so a reference to that name placed directly after it is not written as a
     * bookmark-ref.
     */
    private void writeVariableSet() {
        OdfXmlWriter writer = context.getXmlWriter();
        String valueName = OdtConversions.extractSetValue(fieldCode);
        elementWriter.beginRun();
        writer.startElement("text:variable-set");
        writer.writeAttributeValue("text:name", valueName);
        writer.writeOpenAttribute("office:value-type", "string");
        writer.writeText(OdtConversions.extractFieldValue(fieldCode, valueName));
        writer.endElement("text:variable-set");
        elementWriter.endRun();
        bookmarkName = valueName;
    }

    /**
     * Writes the title as the description, then the result split into runs. Runs of spaces go
     * through writeSpaces, with the first and last runs treated as edges.
     */
    private void writeTextInput(TextFormField formField) {
        if (formField == null) {
            return;
        }

        OdfXmlWriter writer = context.getXmlWriter();
        elementWriter.beginRun();
        writer.startElement("text:text-input");
        writer.writeOpenAttribute("text:description", formField.getProperties().getTitle());

        String value = formField.getResult();
        ArrayList<String> runs = splitTextRuns(value);
        for (int i = 0; i < runs.size(); i++) {
            String run = runs.get(i);
            if (StringUtils.isAllSpaces(run)) {
                writeSpaces(run.length(), i == 0, i == runs.size() - 1);
            } else {
                writer.writeText(run);
            }
        }

        writer.endElement("text:text-input");
        elementWriter.endRun();
    }

    /**
     * Groups neighbouring characters that charKind places in the same kind, starting a new group
     * wherever the kind changes; an empty string yields an empty list. For example, kinds L L S S
     * L give groups of two, two and one characters.
     */
    private static ArrayList<String> splitTextRuns(String value) {
        ArrayList<String> result = new ArrayList<>();
        if (value.length() == 0) {
            return result;
        }

        StringBuilder current = new StringBuilder();
        current.append(value.charAt(0));
        for (int i = 1; i < value.length(); i++) {
            char ch = value.charAt(i);
            char previous = value.charAt(i - 1);
            if (CollectionUtil.charKind(ch) != CollectionUtil.charKind(previous)) {
                CollectionUtil.addItem(result, current.toString());
                current.setLength(0);
            }

            current.append(ch);
        }

        if (current.length() > 0) {
            CollectionUtil.addItem(result, current.toString());
        }

        return result;
    }

    /**
     * Example: one space between other runs is written as plain text, and at an edge as an empty
     * text:s. Three leading spaces become text:s with count 3, while three spaces elsewhere become
     * a plain space followed by text:s with count 2.
     */
    private void writeSpaces(int count, boolean leading, boolean trailing) {
        if (count <= 0) {
            return;
        }

        OdfXmlWriter writer = context.getXmlWriter();
        if (count == 1) {
            if (!leading && !trailing) {
                writer.writeText(" ");
            } else {
                writer.writeEmptyElement("text:s");
            }
        } else if (leading) {
            writer.writeElementWithValue("text:s", "text:c", count);
        } else {
            writer.writeText(" ");
            writer.writeElementWithValue("text:s", "text:c", count - 1);
        }
    }

    /**
     * The element is written self-closing; when fixed is false, the fixed="false" text is written
     * before the closing />.
     */
    private void writeSimpleField(String elementName, boolean fixed) {
        String attribute = fixed ? "" : " text:fixed=\"false\"";
        elementWriter.beginRun();
        context.getXmlWriter().startElement(elementName);
        context.getXmlWriter().writeText(attribute);
        context.getXmlWriter().writeRaw("/>");
        elementWriter.endRun();
    }

    /**
     * Skipped entirely for a missing form field or protected forms. isDirectlyWritten reports type
     * 83 as direct when forms are protected, so writeFieldResult does not write the node then
     * either. Each option becomes a label, followed by the display text.
     */
    private void writeDropDown(TextFormField formField) {
        if (formField == null || context.getFormOptions().isProtected()) {
            return;
        }

        OdfXmlWriter writer = context.getXmlWriter();
        elementWriter.beginRun();
        writer.writeRaw("<text:drop-down>");
        for (String option : formField.getOptions()) {
            writer.startElement("text:label");
            writer.writeOpenAttribute("text:value", option);
            writer.endElement("text:label");
        }

        writer.writeText(formField.getDisplayText());
        writer.endElement("text:drop-down");
        elementWriter.endRun();
    }

    /**
     * Each control is named from the context counter (control0, control1 and so on), and the
     * counter is raised only after the element is written. Width and height share one size.
     */
    private void writeControl(FieldCharNode node) {
        TextFormField formField = findFormField(node);
        OdfXmlWriter writer = context.getXmlWriter();
        // Default control size when the form field defines none.
        String size = context.formatLength(formField.hasSize() ? formField.getSize() : 9.0);
        elementWriter.beginRun();
        writer.startElement("draw:control");
        writer.writeAttributeValue("draw:style-name", styleNamer.frameStyleName());
        writer.writeAttributeValue("svg:width", size);
        writer.writeAttributeValue("svg:height", size);
        writer.writeAttributeValue("text:anchor-type", "as-char");
        writer.writeOpenAttribute("draw:control", StringUtils2.format("control{0}", context.getControlCount()));
        writer.endElement("draw:control");
        elementWriter.endRun();
        context.setControlCount(context.getControlCount() + 1);
    }

    private void writeDateValue(String elementName) {
        OdfXmlWriter writer = context.getXmlWriter();
        elementWriter.beginRun();
        writer.startElement(elementName);
        // A locked result is written as a fixed date value parsed from the result text with the
        // current culture.
        if (resultField.isLocked()) {
            ObjectRef<LicenseDate> dateRef = new ObjectRef<>(null);
            // Because of the negation, result is true when parsing fails, and the fallback date is
            // then used.
            boolean result = !LicenseDate.tryParse(
                    resultField.getResult(),
                    Platform.currentCulture(),
                    24,
                    dateRef);
            LicenseDate parsedDate = dateRef.get();
            if (result) {
                parsedDate = LicenseDate.FALLBACK;
            }

            writer.writeAttributeValue("text:date-value", parsedDate.formatDate(dateFormatPattern(), Platform.currentCulture()));
            writer.writeAttributeValue("text:fixed", "true");
        }

        // A quoted format attaches the date style name; without one, the start tag is ended with a
        // plain >, which writeOpenAttribute does otherwise.
        String format = OdtConversions.extractQuotedValue(fieldCode);
        if (StringUtils.hasText(format)) {
            writer.writeOpenAttribute("style:data-style-name", styleNamer.dateStyleName());
        } else {
            writer.writeRaw(">");
        }

        writer.writeText(resultField.getResult());
        writer.endElement(elementName);
        elementWriter.endRun();
    }

    /**
     * Picks day-before-month order when the first D in the quoted format comes before the first M,
     * and month-before-day otherwise.
     */
    private String dateFormatPattern() {
        String formatText = OdtConversions.extractQuotedValue(fieldCode);
        if (StringUtils.indexOfFirst(formatText, "D") < StringUtils.indexOfFirst(formatText, "M")) {
            return "yyyy-dd-MMTHH:mm:ss";
        }

        return "yyyy-MM-ddTHH:mm:ss";
    }

    /**
     * Nothing is written when the code resolves to no href, and writeFieldEndContent then skips
     * closing text:a as well. The run opens only outside field code, matching needsFieldEnd, and a
     * \t switch adds a target frame.
     */
    private void writeHyperlink() {
        OdfXmlWriter writer = context.getXmlWriter();
        String href = OdtConversions.resolveHref(fieldCode, context.getDocument().getBaseHref(), false);
        if (href == null) {
            return;
        }

        if (!context.isInFieldCode()) {
            elementWriter.beginRun();
        }

        writer.startElement("text:a");
        writer.writeAttributeValue("xlink:type", "simple");
        String target = StringUtils2.trimChar(StringUtils2.trimChar(OdtConversions.extractFieldArgument(fieldCode, "\\t"), '\"'), ' ');
        if (StringUtils.hasText(target)) {
            writer.writeAttributeValue("office:target-frame-name", target);
        }

        writer.writeOpenAttribute("xlink:href", href);
    }

    /**
     * Example: SEQ Figure gives name Figure and formula ooow:Figure+1. The element stays open for
     * the number written at the separator and is closed when the type 12 end arrives.
     */
    private void writeSequence() {
        OdfXmlWriter writer = context.getXmlWriter();
        String name = OdtConversions.extractFieldArgument(fieldCode, "SEQ");
        elementWriter.beginRun();
        writer.startElement("text:sequence");
        if (name != null) {
            writer.writeAttributeValue("text:name", name);
            writer.writeAttributeValue("text:formula", StringUtils2.format("ooow:{0}+1", name));
        }

        writer.writeOpenAttribute("style:num-format", OdtConversions.extractNumberFormatSwitch(fieldCode));
    }

    /**
     * Unlike writeSequence, this closes its element and run itself, so nothing is left for the
     * end.
     */
    private void writePageNumber() {
        OdfXmlWriter writer = context.getXmlWriter();
        elementWriter.beginRun();
        writer.startElement("text:page-number");
        writer.writeAttributeValue("style:num-format", OdtConversions.extractNumberFormatSwitch(fieldCode));
        writer.writeOpenAttribute("text:select-page", "current");
        writer.endElement("text:page-number");
        elementWriter.endRun();
    }

    /**
     * Shared by page, word, paragraph and character counts, with the number format taken from the
     * code's switch.
     */
    private void writeNumberedField(String elementName) {
        OdfXmlWriter writer = context.getXmlWriter();
        elementWriter.beginRun();
        writer.startElement(elementName);
        writer.writeOpenAttribute("style:num-format", OdtConversions.extractNumberFormatSwitch(fieldCode));
        writer.endElement(elementName);
        elementWriter.endRun();
    }

    /**
     * The property name is written as given.
     */
    private void writeUserDefined(String text) {
        OdfXmlWriter writer = context.getXmlWriter();
        elementWriter.beginRun();
        writer.startElement("text:user-defined");
        writer.writeOpenAttribute("text:name", text);
        writer.endElement("text:user-defined");
        elementWriter.endRun();
    }

    private void writeUserFieldGet() {
        // For type 64, resultField must be a UserVariableField, or this cast throws
        // ClassCastException.
        UserVariableField field = (UserVariableField) resultField;
        String name = field.getVariableName();
        OdfXmlWriter writer = context.getXmlWriter();
        writer.openElement("text:user-field-get");
        writer.writeAttribute("text:name", name);
        writer.endEmpty();
    }

    /**
     * Looks forward for the first type 25 node and returns it as the form field; the first type 24
     * node, or running out of nodes, gives null.
     */
    private static TextFormField findFormField(FieldCharNode node) {
        docNodeHolder child = node.getNextNode();
        while (child != null) {
            if (child.getNodeType() == 25) {
                return (TextFormField) child;
            }

            if (child.getNodeType() == 24) {
                return null;
            }

            child = child.getNextNode();
        }

        return null;
    }

    /**
     * Example: REF "Intro" gives Intro once quotes and then spaces are trimmed.
     */
    private String readRefTarget() {
        return StringUtils2.trimChar(StringUtils2.trimChar(OdtConversions.extractFieldArgument(fieldCode, "REF"), '\"'), ' ');
    }

    private void writeFieldAdvance() {
        // The warning is added for every such field, even when its text is then written.
        context.addWarning(1, "Export of FieldType.FieldAdvance is not supported by ODT format.");
        if (!isAdvanceUsable()) {
            return;
        }

        elementWriter.beginRun();
        context.getXmlWriter().writeText(readAdvanceText());
        elementWriter.endRun();
    }

    /**
     * Usable only when text follows the keyword and contains no backslash (character 92). For
     * example, ADVANCE \d 4 is rejected, so isDirectlyWritten reports it as direct.
     */
    private boolean isAdvanceUsable() {
        String value = readAdvanceText();
        return StringUtils.hasText(value) && value.indexOf(92) == -1;
    }

    /**
     * Takes what follows the first "advance", found by lowering the code and then skipping its
     * seven letters, and trims spaces; ADVANCE 12 gives 12.
     */
    private String readAdvanceText() {
        int index = StringUtils2.indexOfOrdinal(fieldCode.toLowerCase(), "advance", ProductKind.ORDINAL);
        return StringUtils2.trimChar(fieldCode.substring(index + 7), ' ');
    }

    /**
     * Matches exactly the five types that writeDateField routes to writeDateValue.
     */
    private static boolean isDocInfoType(int fieldType) {
        return fieldType == 22 || fieldType == 21 || fieldType == 23 || fieldType == 31 || fieldType == 32;
    }

    /**
     * Decides the field-update setting at the separator: false for any field that is not top
     * level, true for the listed types, and true for type 37 only outside field code.
     */
    private boolean isPreUpdated(int fieldType) {
        if (!topLevelField) {
            return false;
        }

        switch (fieldType) {
            case 3:
            case 6:
            case 7:
            case 12:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 41:
            case 44:
            case 45:
            case 64:
            case 70:
            case 77:
            case 83:
            case 85:
                return true;
            case 37:
                if (!context.isInFieldCode()) {
                    return true;
                }
                break;
            case 59:
            case 60:
            case 61:
            case 71:
                return true;
        }

        return false;
    }

    /**
     * Types that need neither a run opened in writeFieldByType's default branch nor the node
     * written in writeFieldResult. Three depend on state: 88 on being in field code, 83 on form
     * protection, and 84 on whether the advance text is usable.
     */
    private boolean isDirectlyWritten(int fieldType) {
        switch (fieldType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 13:
            case 14:
            case 28:
            case 34:
            case 35:
            case 37:
            case 38:
            case 39:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 47:
            case 48:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 56:
            case 57:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 68:
            case 69:
            case 72:
            case 73:
            case 74:
            case 75:
            case 77:
            case 79:
            case 80:
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
            case 6301:
            case 6302:
                return true;
            case 88:
                return context.isInFieldCode();
            case 83:
                return context.getFormOptions().isProtected();
            case 84:
                return !isAdvanceUsable();
        }

        return false;
    }

    /**
     * A start is skipped in field mode 6, when it is not top level unless it is a frame type,
     * under an ID3V2Header parent, or for type 71 with no form field before its end, which also
     * keeps writeControl from receiving null.
     */
    private boolean shouldSkipNode(FieldCharNode start) {
        return context.getFieldMode() == 6
                || !topLevelField && !OdtConversions.isSupportedFrameType(start)
                || start.getParentNode() instanceof ID3V2Header
                || start.getFieldType() == 71 && findFormField(start) == null;
    }

    /**
     * Types whose end must not close a run in writeFieldEndContent: every directly written type,
     * plus those whose writers close their own run or open none.
     */
    private boolean isHandledType(FieldEndNode end) {
        if (isDirectlyWritten(end.getFieldType())) {
            return true;
        }

        switch (end.getFieldType()) {
            case 6:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 59:
            case 60:
            case 61:
            case 70:
            case 71:
            case 83:
            case 84:
            case 85:
                return true;
            default:
                return false;
        }
    }
}
