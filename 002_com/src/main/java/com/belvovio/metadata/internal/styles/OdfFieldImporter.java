/*
 * Turns ODF text field, hyperlink and form field elements, read from the context's XmlReader, into
 * sequences of field nodes appended to a paragraph. importField looks up the current element's
 * local name in the shared name table and hands off to one importer per element kind. Each
 * importer walks the element's attributes through the same table, reports attributes it cannot
 * carry over to the context, builds an instruction string and passes it to emitField. emitField
 * appends FieldStart, instruction run, ElementNode2, result run and DisplayNode in that order,
 * each through finishField, and then skips the reader past the element. Importers must finish
 * reading attributes before calling anything that reads or skips element content, because both use
 * the same reader position.
 */
package com.belvovio.metadata.internal.styles;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Imports ODF text field elements as Word fields.
 *
 * <p>Holds the name table {@link #fieldNames} used to dispatch element and
 * attribute names, and the static {@link #importField} dispatcher.
 */
final class OdfFieldImporter {

    /**
     * Positions in this list are the integer labels of every switch in this file. Positions 0 to
     * 37 are the element names importField dispatches on; the rest are attribute names and
     * attribute values matched by the helper importers. Inserting, removing or reordering an entry
     * shifts every later position and silently rebinds those case labels, so new names belong at
     * the end. A name that matches no case label falls through to the switch's default branch.
     */
    private static final com.belvovio.metadata.internal.arabic.internal.NameTable fieldNames = new com.belvovio.metadata.internal.arabic.internal.NameTable(
            new String[]{
                    "bookmark-ref",
                    "editing-cycles",
                    "editing-duration",
                    "keywords",
                    "subject",
                    "description",
                    "a",
                    "database-display",
                    "database-next",
                    "database-row-number",
                    "sequence",
                    "file-name",
                    "template-name",
                    "variable-set",
                    "variable-get",
                    "page-number",
                    "author-name",
                    "author-initials",
                    "initial-creator",
                    "date",
                    "time",
                    "print-date",
                    "print-time",
                    "creation-date",
                    "creation-time",
                    "title",
                    "modification-time",
                    "modification-date",
                    "creator",
                    "paragraph-count",
                    "character-count",
                    "page-count",
                    "word-count",
                    "text-input",
                    "drop-down",
                    "user-defined",
                    "alphabetical-index-mark",
                    "user-field-get",
                    "name",
                    "data-style-name",
                    "display",
                    "num-format",
                    "num-letter-sync",
                    "database-name",
                    "table-name",
                    "table-type",
                    "value",
                    "condition",
                    "column-name",
                    "",
                    "connection-resource",
                    "boolean-value",
                    "date-value",
                    "string-value",
                    "time-value",
                    "fixed",
                    "ref-name",
                    "formula",
                    "key1",
                    "key2",
                    "key1-phonetic",
                    "key2-phonetic",
                    "main-entry",
                    "string-value-phonetic",
                    "page",
                    "number",
                    "direction",
                    "text",
                    "chapter",
                    "number-no-superior",
                    "number-all-superior",
                    "target-frame-name",
                    "href",
                    "style-name",
                    "visited-style-name",
                    "actuate",
                    "show",
                    "type",
                    "currency",
                    "value-type",
                    "label",
                    "page-adjust",
                    "select-page",
                    "time-adjust",
                    "date-adjust"
            });

    /** Returns {@code true} if this field element has been consumed here. */
    static boolean importField(ShapeReaderContext context, Paragraph para, AttributeSink fontInfo, ParagraphProps paraProps, AttributeSink textFrameDistFmt, CompositeNode nodeCollection) throws Exception {
        // The reader is expected to sit on the field element itself, so getLocalName yields the
        // element name. The importers below then move it onto the element's attributes and
        // children.
        XmlReader reader = context.getReader();
        String name = reader.getLocalName();

        // Only table positions 0 to 37 have cases here, so an element whose name matches one of
        // the attribute names later in the table, such as name, still returns false and stays with
        // the caller. Several pairs share one instruction: print-date and print-time both become
        // PRINTDATE, creation-date and creation-time become CREATEDATE, and modification-time and
        // modification-date become SAVEDATE.
        switch (fieldNames.indexOf(name)) {
            case 0:
                importReference(context, para, fontInfo, paraProps);
                return true;
            case 1:
                // The simple document-property elements only warn about a fixed attribute before
                // calling importFieldCode. importFieldCode always passes false for the lock, so
                // their FieldStart is never locked.
                addFixedMarker(context, "text:editing-cycles");
                importFieldCode(context, para, 24, "REVNUM", fontInfo, paraProps);
                return true;
            case 2:
                importEditTime(context, para, fontInfo, paraProps);
                return true;
            case 3:
                addFixedMarker(context, "text:keywords");
                importFieldCode(context, para, 18, "KEYWORDS", fontInfo, paraProps);
                return true;
            case 4:
                addFixedMarker(context, "text:subject");
                importFieldCode(context, para, 16, "SUBJECT", fontInfo, paraProps);
                return true;
            case 5:
                addFixedMarker(context, "text:description");
                importFieldCode(context, para, 19, "COMMENTS", fontInfo, paraProps);
                return true;
            case 6:
                importTextElement(context, para, fontInfo, nodeCollection, textFrameDistFmt, paraProps);
                return true;
            case 7:
                importMergeField(context, para, fontInfo, paraProps);
                return true;
            case 8:
                importDatabaseNext(context, para, fontInfo, paraProps);
                return true;
            case 9:
                importDatabaseRowNumber(context, para, fontInfo, paraProps);
                return true;
            case 10:
                importSequence(context, para, fontInfo, paraProps);
                return true;
            case 11:
                importFileName(context, para, fontInfo, paraProps);
                return true;
            case 12:
                importFilePathFormat(context, para, fontInfo, paraProps);
                return true;
            case 13:
                importSetVariable(context, para, fontInfo, paraProps);
                return true;
            case 14:
                importGetVariable(context, para, fontInfo, paraProps);
                return true;
            case 15:
                // importPageNumber receives PAGE as the instruction and forwards it unchanged
                // after checking attributes.
                importPageNumber(context, para, 33, "PAGE", fontInfo, paraProps);
                return true;
            case 16:
                addFixedMarker(context, "text:author-name");
                importFieldCode(context, para, 60, "USERNAME", fontInfo, paraProps);
                return true;
            case 17:
                addFixedMarker(context, "text:author-initials");
                importFieldCode(context, para, 61, "USERINITIALS", fontInfo, paraProps);
                return true;
            case 18:
                addFixedMarker(context, "text:initial-creator");
                importFieldCode(context, para, 17, "AUTHOR", fontInfo, paraProps);
                return true;
            case 19:
                importDateTime(context, para, "DATE", fontInfo, paraProps);
                return true;
            case 20:
                importDateTime(context, para, "TIME", fontInfo, paraProps);
                return true;
            case 21:
            case 22:
                importDateTime(context, para, "PRINTDATE", fontInfo, paraProps);
                return true;
            case 23:
            case 24:
                importDateTime(context, para, "CREATEDATE", fontInfo, paraProps);
                return true;
            case 25:
                addFixedMarker(context, "text:title");
                importFieldCode(context, para, 15, "TITLE", fontInfo, paraProps);
                return true;
            case 26:
            case 27:
                importDateTime(context, para, "SAVEDATE", fontInfo, paraProps);
                return true;
            case 28:
                addFixedMarker(context, "text:creator");
                importFieldCode(context, para, 20, "LASTSAVEDBY", fontInfo, paraProps);
                return true;
            case 29:
                // Paragraph and character counts share one DOCPROPERTY type value, while page and
                // word counts use their own values. importPropertyField decides its num-format
                // handling on exactly those two values, 26 and 27.
                importPropertyField(context, para, fontInfo, paraProps, "paragraph-count", 85, "DOCPROPERTY PARAGRAPHS");
                return true;
            case 30:
                importPropertyField(context, para, fontInfo, paraProps, "character-count", 85, "DOCPROPERTY CHARACTERSWITHSPACES");
                return true;
            case 31:
                importPropertyField(context, para, fontInfo, paraProps, "page-count", 26, "NUMPAGES");
                return true;
            case 32:
                importPropertyField(context, para, fontInfo, paraProps, "word-count", 27, "NUMWORDS");
                return true;
            case 33:
                importTextFormField(context, para, fontInfo, paraProps);
                return true;
            case 34:
                importDropDown(context, para, fontInfo, paraProps);
                return true;
            case 35:
                importUserDefinedProperty(context, para, fontInfo, paraProps);
                return true;
            case 36:
                // The index mark importer is given the reader directly. It appends its nodes
                // without the run attributes or paragraph properties that the other fields use.
                importIndexEntry(context, para, reader);
                return true;
            case 37:
                importDocVariable(context, para, fontInfo, paraProps);
                return true;
            default:
                return false;
        }
    }

    /**
     * Collects the name attribute and emits a DOCVARIABLE field whose result is the element text;
     * data-style-name and display only produce a warning. With name="Total" the instruction
     * becomes DOCVARIABLE "Total". Without a name attribute the name stays at its empty default.
     */
    private static void importDocVariable(ShapeReaderContext context, Paragraph para, AttributeSink fontInfo, ParagraphProps paraProps) {
        XmlReader reader = context.getReader();
        String variableName = "";

        while (reader.moveToNextAttribute()) {
            String localName = reader.getLocalName();
            switch (fieldNames.indexOf(localName)) {
                case 38:
                    variableName = reader.getValue();
                    break;

                case 39:
                case 40:
                    context.warnUnsupported(1, false, "text:user-field-get");
                    break;

                default:
                    context.warnUnknownAttribute("text:user-field-get", reader.getLocalName());
                    break;
            }
        }

        importFieldCode(context, para, 64,
                com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("DOCVARIABLE \"{0}\"", variableName),
                fontInfo, paraProps);
    }

    /**
     * The template-name element produces an instruction made only of a switch: \p when display is
     * full, and an empty string for any other display. That includes the name-and-extension
     * default used when the attribute is absent. An empty instruction makes appendTextRun add no
     * instruction run, so the field then has only its start, ElementNode2, result and DisplayNode.
     * No fixed warning is raised for this element.
     */
    private static void importFilePathFormat(ShapeReaderContext context, Paragraph para, AttributeSink fontInfo, ParagraphProps paraProps) {
        XmlReader reader = context.getReader();
        String display = reader.getAttribute("display", "name-and-extension");

        importFieldCode(context, para, 30, "full".equals(display) ? "\\p" : "", fontInfo, paraProps);
    }

    /**
     * Warns about a fixed attribute first. OdtConversions.buildFileNameField then turns the
     * display value, which defaults to name-and-extension, into the whole instruction text.
     */
    private static void importFileName(ShapeReaderContext context, Paragraph para, AttributeSink fontInfo, ParagraphProps paraProps) {
        addFixedMarker(context, "text:file-name");

        XmlReader reader = context.getReader();
        String display = reader.getAttribute("display", "name-and-extension");

        importFieldCode(context, para, 29, OdtConversions.buildFileNameField(display), fontInfo, paraProps);
    }

    /**
     * The attribute pass only reports to the context. num-format, num-letter-sync and the
     * database-name, table-name, table-type and value attributes are never copied into the
     * MERGEREC instruction.
     */
    private static void importDatabaseRowNumber(ShapeReaderContext context, Paragraph para, AttributeSink fontInfo, ParagraphProps paraProps) {
        XmlReader reader = context.getReader();

        while (reader.moveToNextAttribute()) {
            String localName = reader.getLocalName();
            switch (fieldNames.indexOf(localName)) {
                case 41:
                    context.warnUnsupported(256, false, "text:database-row-number");
                    break;

                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                    context.warnUnsupported(1, false, "text:database-row-number");
                    break;

                default:
                    context.warnUnknownAttribute("database-row-number", localName);
                    break;
            }
        }

        // The result text is read only after the attribute loop, from the element's children via
        // readTextContent. emitField then skips the element, with the lock always off.
        String text = readTextContent(context, "database-row-number");
        emitField(context, para, 44, "MERGEREC", text, fontInfo, paraProps, false);
    }

    /**
     * Follows the same pattern as the row-number importer. database-name, table-name, table-type
     * and condition are reported, never copied, and NEXT is emitted with the child text as its
     * result.
     */
    private static void importDatabaseNext(ShapeReaderContext context, Paragraph para, AttributeSink fontInfo, ParagraphProps paraProps) {
        XmlReader reader = context.getReader();

        while (reader.moveToNextAttribute()) {
            String localName = reader.getLocalName();
            switch (fieldNames.indexOf(localName)) {
                case 43:
                case 44:
                case 45:
                case 47:
                    context.warnUnsupported(1, false, "text:database-next");
                    break;

                default:
                    context.warnUnknownAttribute("text:database-next", reader.getLocalName());
                    break;
            }
        }

        String text = readTextContent(context, "database-next");
        emitField(context, para, 41, "NEXT", text, fontInfo, paraProps, false);
    }

    /**
     * Builds MERGEFIELD from column-name; for example, column-name="City" gives MERGEFIELD City.
     * data-style-name and the database and table attributes are reported only. The result is the
     * concatenated child text, not the element text used by importFieldCode.
     */
    private static void importMergeField(ShapeReaderContext context, Paragraph para, AttributeSink fontInfo, ParagraphProps paraProps) {
        String columnName = null;

        XmlReader reader = context.getReader();

        while (reader.moveToNextAttribute()) {
            String localName = reader.getLocalName();
            switch (fieldNames.indexOf(localName)) {
                case 39:
                case 43:
                case 44:
                case 45:
                    context.warnUnsupported(1, false, "text:database-display");
                    break;

                case 48:
                    columnName = reader.getValue();
                    break;

                default:
                    context.warnUnknownAttribute("text:database-display", reader.getLocalName());
                    break;
            }
        }

        String text = readTextContent(context, "database-display");
        emitField(context, para, 59,
                com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("MERGEFIELD {0}", columnName),
                text, fontInfo, paraProps, false);
    }

    /**
     * Concatenates, in document order, the values of the children matched at table position 49.
     * For two such children with values "12" and "3", the result is "123". connection-resource
     * children are reported as unsupported. Every other child is skipped so the loop keeps
     * advancing through the element.
     */
    private static String readTextContent(ShapeReaderContext context, String elementName) {
        String text = "";
        XmlReader reader = context.getReader();

        while (reader.moveToNextChild(elementName, 7)) {
            String localName = reader.getLocalName();
            switch (fieldNames.indexOf(localName)) {
                case 49:
                    text = com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("{0}{1}",
                            text, reader.getValue());
                    break;

                case 50:
                    context.warnUnsupported(1, true,
                            com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("text:{0}", elementName));
                    break;

                default:
                    context.getReader().skip();
                    break;
            }
        }

        return text;
    }

    /**
     * Reassigns its fieldCodeInstr parameter while walking attributes. The instruction passed to
     * importFieldCode is therefore the caller's base text plus any switch appended here.
     */
    private static void importPropertyField(ShapeReaderContext context, Paragraph para, AttributeSink fontInfo, ParagraphProps paraProps, String elementName, int fieldCode, String fieldCodeInstr) {
        XmlReader reader = context.getReader();

        while (reader.moveToNextAttribute()) {
            String localName = reader.getLocalName();
            switch (fieldNames.indexOf(localName)) {
                case 41:
                    // Only page-count and word-count accept num-format. For them, the switch
                    // returned by OdtConversions.getNumberFormatSwitch is appended, for example
                    // giving NUMPAGES followed by that switch. For paragraph-count and
                    // character-count the attribute is reported instead, as num-letter-sync is for
                    // all four.
                    if (fieldCode == 26 || fieldCode == 27) {
                        fieldCodeInstr = com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("{0}{1}",
                                fieldCodeInstr, OdtConversions.getNumberFormatSwitch(reader.getValue()));
                    } else {
                        context.warnUnsupported(256, false, elementName);
                    }
                    break;

                case 42:
                    context.warnUnsupported(1, false, elementName);
                    break;

                default:
                    context.warnUnknownAttribute(elementName, reader.getLocalName());
                    break;
            }
        }

        importFieldCode(context, para, fieldCode, fieldCodeInstr, fontInfo, paraProps);
    }

    /**
     * Compares attribute names directly instead of going through the table. data-style-name,
     * duration and fixed are reported, and any other attribute is ignored without the
     * unknown-attribute warning the other importers give. EDITTIME is always emitted, with the
     * element text as its result.
     */
    private static void importEditTime(ShapeReaderContext context, Paragraph para, AttributeSink fontInfo, ParagraphProps paraProps) {
        XmlReader reader = context.getReader();

        while (reader.moveToNextAttribute()) {
            String localName = reader.getLocalName();

            if ("data-style-name".equals(localName)) {
                context.warnUnsupported(256, false, "text:editing-duration");
            } else if ("duration".equals(localName) || "fixed".equals(localName)) {
                context.warnUnsupported(1, false, "text:editing-duration");
            }
        }

        importFieldCode(context, para, 25, "EDITTIME", fontInfo, paraProps);
    }

    /**
     * Emits DOCPROPERTY with the quoted name; for example, name="Client" gives DOCPROPERTY
     * "Client". value, boolean-value, date-value, string-value, time-value, data-style-name and
     * fixed are all reported. The stored value therefore does not reach the field, and the result
     * is the element text read by importFieldCode.
     */
    private static void importUserDefinedProperty(ShapeReaderContext context, Paragraph para, AttributeSink fontInfo, ParagraphProps paraProps) {
        String variableName = "";
        XmlReader reader = context.getReader();

        while (reader.moveToNextAttribute()) {
            String localName = reader.getLocalName();
            switch (fieldNames.indexOf(localName)) {
                case 38:
                    variableName = reader.getValue();
                    break;

                case 39:
                case 46:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                    context.warnUnsupported(1, false, "text:user-defined");
                    break;

                default:
                    context.warnUnknownAttribute("text:user-defined", reader.getLocalName());
                    break;
            }
        }

        importFieldCode(context, para, 85,
                com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("DOCPROPERTY \"{0}\"", variableName),
                fontInfo, paraProps);
    }

    /**
     * Emits SEQ followed by the name attribute; for example, name="Figure" gives SEQ Figure.
     * num-format and ref-name are reported with one warning argument, num-letter-sync and formula
     * with the other. None of them alter the instruction.
     */
    private static void importSequence(ShapeReaderContext context, Paragraph para, AttributeSink fontInfo, ParagraphProps paraProps) {
        String counterId = "";
        XmlReader reader = context.getReader();

        while (reader.moveToNextAttribute()) {
            String localName = reader.getLocalName();
            switch (fieldNames.indexOf(localName)) {
                case 38:
                    counterId = reader.getValue();
                    break;

                case 41:
                case 56:
                    context.warnUnsupported(256, false, "text:sequence");
                    break;

                case 42:
                case 57:
                    context.warnUnsupported(1, false, "text:sequence");
                    break;

                default:
                    context.warnUnknownAttribute("sequence", reader.getLocalName());
                    break;
            }
        }

        importFieldCode(context, para, 12,
                com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("SEQ {0}", counterId),
                fontInfo, paraProps);
    }

    /**
     * Only checks that a fixed attribute exists, whatever its value, and reports it. It never
     * locks a field, unlike importDateTime and the variable importers, which pass their fixed
     * value on to finishField.
     */
    private static void addFixedMarker(ShapeReaderContext context, String elementName) {
        XmlReader reader = context.getReader();
        if (reader.getAttribute("fixed", null) != null) {
            context.warnUnsupportedAttribute(1, false, elementName, "text:fixed");
        }
    }

    /**
     * Builds an XE instruction from string-value and the two keys, joined with colons. For
     * example, string-value="Apple", key1="Fruit" and no key2 gives XE "Apple:Fruit". The phonetic
     * attributes and main-entry are reported instead. Unlike emitField, it appends only a
     * FieldStart, one run and a DisplayNode, each with a fresh AttributeSink. It adds no
     * ElementNode2, no paragraph properties and no NodeTracker call.
     */
    private static void importIndexEntry(ShapeReaderContext context, Paragraph para, XmlReader reader) {
        String mainEntry = null;
        String key1 = null;
        String key2 = null;

        while (reader.moveToNextAttribute()) {
            String value = reader.getValue();
            switch (fieldNames.indexOf(reader.getLocalName())) {
                case 53:
                    mainEntry = value;
                    break;

                case 58:
                    key1 = value;
                    break;

                case 59:
                    key2 = value;
                    break;

                case 60:
                case 61:
                case 62:
                case 63:
                    context.warnUnsupported(256, false, "text:alphabetical-index-mark");
                    break;

                default:
                    context.warnUnknownAttribute("alphabetical-index-mark", reader.getLocalName());
                    break;
            }
        }

        String fieldText = com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("XE \"{0}{1}{2}\"", mainEntry,
                key1 != null ? com.belvovio.metadata.internal.arabic.internal.StringUtils2.format(":{0}", key1) : "",
                key2 != null ? com.belvovio.metadata.internal.arabic.internal.StringUtils2.format(":{0}", key2) : "");

        para.appendChild(new FieldStart(context.getDocument(), new AttributeSink(), 4));
        para.appendChild(new TextRun(context.getDocument(), fieldText, new AttributeSink()));
        para.appendChild(new DisplayNode(context.getDocument(), new AttributeSink(), 4, false));
    }

    /**
     * Reads reference-format (default text) and ref-name (default empty) directly, without moving
     * through attributes. The instruction is chosen by matching the format value against the
     * table: page and number give PAGEREF, direction gives REF with \p, and text gives REF. With
     * ref-name="intro" and no format, the result is REF intro. chapter and the two number-superior
     * formats are reported with their value, and any other value is reported as unknown; in both
     * cases no field is appended.
     */
    private static void importReference(ShapeReaderContext context, Paragraph para, AttributeSink fontInfo, ParagraphProps paraProps) {
        XmlReader reader = context.getReader();

        String referenceFormat = reader.getAttribute("reference-format", "text");
        String refName = context.getReader().getAttribute("ref-name", "");

        // The format value, not an attribute name, is looked up here. Format values therefore
        // share the table and its positions with element and attribute names.
        switch (fieldNames.indexOf(referenceFormat)) {
            case 64:
            case 65:
                importFieldCode(context, para, 37,
                        com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("PAGEREF {0}", refName),
                        fontInfo, paraProps);
                break;

            case 66:
                importFieldCode(context, para, 3,
                        com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("REF {0} \\p", refName),
                        fontInfo, paraProps);
                break;

            case 67:
                importFieldCode(context, para, 3,
                        com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("REF {0}", refName),
                        fontInfo, paraProps);
                break;

            case 68:
            case 69:
            case 70:
                context.warnUnsupportedValue(256, "text:bookmark-ref",
                        "text:reference-format", referenceFormat);
                break;

            default:
                context.warnUnknownAttribute("text:reference-format", referenceFormat);
                break;
        }
    }

    /**
     * Handles a link element for two prefixes. With the text prefix, it wraps the link contents in
     * a field of type 88: FieldStart, an instruction run built by FieldCode from the address and
     * target frame, ElementNode2, the converted contents, then DisplayNode. With the draw prefix,
     * no field nodes are added. Instead, the address and target frame are stored on the context
     * only while convertTextContainer runs and are cleared afterwards, so content converted later
     * does not inherit the link.
     */
    private static void importTextElement(ShapeReaderContext context, Paragraph para, AttributeSink fontInfo, CompositeNode nodeCollection, AttributeSink textFrameDistFmt, ParagraphProps paraProps) throws Exception {
        XmlReader reader = context.getReader();
        // The prefix is read before readNameAndValue moves the reader onto the attributes.
        String prefix = reader.getPrefix();

        String targetPath = "";
        String hyperlinkText = "";
        // ObjectRef acts as an out-parameter holder so readNameAndValue can hand back both values.
        // The locals are read back from the holders right after the call.
        com.belvovio.metadata.internal.styles.ref.ObjectRef targetPathRef = new com.belvovio.metadata.internal.styles.ref.ObjectRef<>(targetPath);
        com.belvovio.metadata.internal.styles.ref.ObjectRef hyperlinkTextRef = new com.belvovio.metadata.internal.styles.ref.ObjectRef<>(hyperlinkText);

        readNameAndValue(context, reader, targetPathRef, hyperlinkTextRef);
        targetPath = (String) targetPathRef.get();
        hyperlinkText = (String) hyperlinkTextRef.get();

        // The order of these calls fixes the node order in the paragraph. The start and the
        // instruction must be appended before convertTextContainer appends the link contents, and
        // importTextPrefixed appends the closing DisplayNode after them.
        importTextFieldSimple(context, para, fontInfo, paraProps, prefix);
        importTextField(context, para, fontInfo, paraProps, prefix, targetPath, hyperlinkText);

        if ("draw".equals(prefix)) {
            context.setDrawHyperlinkAddress(targetPath);
            context.setDrawHyperlinkTargetFrame(hyperlinkText);
        }

        OdfTextConverter.convertTextContainer(context, para, "a", textFrameDistFmt, nodeCollection);

        // Clearing both values here limits them to the nodes produced by the convertTextContainer
        // call above.
        if ("draw".equals(prefix)) {
            context.setDrawHyperlinkAddress(null);
            context.setDrawHyperlinkTargetFrame(null);
        }

        importTextPrefixed(context, para, fontInfo, paraProps, prefix);
    }

    /**
     * href becomes targetPath after OdtConversions.getPathFileName, and target-frame-name becomes
     * hyperlinkText. title, name, style-name, visited-style-name, actuate, show and type are
     * reported only. Attributes absent from the element leave the holders at the initial empty
     * strings.
     */
    private static void readNameAndValue(ShapeReaderContext context, XmlReader reader,
            com.belvovio.metadata.internal.styles.ref.ObjectRef<String> targetPath,
            com.belvovio.metadata.internal.styles.ref.ObjectRef<String> hyperlinkText) {
        while (reader.moveToNextAttribute()) {
            String localName = reader.getLocalName();
            switch (fieldNames.indexOf(localName)) {
                case 25:
                case 38:
                case 73:
                case 74:
                case 75:
                case 76:
                case 77:
                    context.warnUnsupported(256, false, "a");
                    break;

                case 71:
                    hyperlinkText.set(reader.getValue());
                    break;

                case 72:
                    targetPath.set(OdtConversions.getPathFileName(reader.getValue()));
                    break;

                default:
                    context.warnUnknownAttribute("a", reader.getLocalName());
                    break;
            }
        }
    }

    /**
     * Closes the text-prefixed link field with a DisplayNode of type 88 after the link contents
     * have been converted. Any other prefix returns without adding anything.
     */
    private static void importTextPrefixed(ShapeReaderContext context, Paragraph para, AttributeSink fontInfo, ParagraphProps paraProps, String prefix) {
        if (!"text".equals(prefix)) {
            return;
        }

        boolean fixed = "true".equals(context.getReader().getAttribute("fixed", null));
        DisplayNode displayNode = new DisplayNode(context.getDocument(), fontInfo, 88, true);
        NodeTracker.track(context, displayNode);
        finishField(context, para, paraProps, displayNode, fixed);
    }

    /**
     * Builds the link instruction with FieldCode from the address and target frame, trims it and
     * appends it as a run, then appends ElementNode2; the converted link contents follow it. A
     * code that is empty after trimming adds no run, because appendTextRun ignores empty text.
     */
    private static void importTextField(ShapeReaderContext context, Paragraph para, AttributeSink fontInfo, ParagraphProps paraProps, String prefix, String targetPath, String hyperlinkText) {
        if (!"text".equals(prefix)) {
            return;
        }

        FieldCode fieldCode = new FieldCode();
        fieldCode.setAddress(targetPath);
        fieldCode.setTargetFrame(hyperlinkText);

        appendTextRun(context, para,
                com.belvovio.metadata.internal.arabic.internal.StringUtils2.trim(fieldCode.getCode()),
                fontInfo, paraProps);

        boolean fixed = "true".equals(context.getReader().getAttribute("fixed", null));
        ElementNode2 elementNode = new ElementNode2(context.getDocument(), fontInfo, 88);
        NodeTracker.track(context, elementNode);
        finishField(context, para, paraProps, elementNode, fixed);
    }

    /**
     * Opens the link field with a FieldStart of type 88, which finishField locks when the
     * element's fixed attribute is "true". Non-text prefixes add nothing.
     */
    private static void importTextFieldSimple(ShapeReaderContext context, Paragraph para, AttributeSink fontInfo, ParagraphProps paraProps, String prefix) {
        if (!"text".equals(prefix)) {
            return;
        }

        FieldStart fieldStart = new FieldStart(context.getDocument(), fontInfo, 88);
        boolean fixed = "true".equals(context.getReader().getAttribute("fixed", null));
        NodeTracker.track(context, fieldStart);
        finishField(context, para, paraProps, fieldStart, fixed);
    }

    /**
     * Imports a variable declaration as two consecutive fields, followed by a bookmark pair named
     * after the variable. The first is a SET field with an empty result that assigns the value;
     * the second is a REF field that shows it. Nothing is appended when name is missing or empty,
     * or when display is none.
     */
    private static void importSetVariable(ShapeReaderContext context, Paragraph para, AttributeSink fontInfo, ParagraphProps paraProps) {
        XmlReader reader = context.getReader();

        String variableName = null;
        String valueType = null;
        String display = null;

        com.belvovio.metadata.internal.styles.ref.ObjectRef variableNameRef = new com.belvovio.metadata.internal.styles.ref.ObjectRef<String>(variableName);
        com.belvovio.metadata.internal.styles.ref.ObjectRef valueTypeRef = new com.belvovio.metadata.internal.styles.ref.ObjectRef<String>(valueType);
        com.belvovio.metadata.internal.styles.ref.ObjectRef displayRef = new com.belvovio.metadata.internal.styles.ref.ObjectRef<String>(display);

        readVariableSetAttributes(context, reader, variableNameRef, valueTypeRef, displayRef);
        variableName = (String) variableNameRef.get();
        valueType = (String) valueTypeRef.get();
        display = (String) displayRef.get();

        // string-value takes priority; the element text is used only when it is absent or empty.
        // With name="Qty" and string-value="5", the fields become SET Qty "5" and REF "Qty" with
        // result 5.
        String textContent = valueType;
        if (!com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(textContent)) {
            textContent = reader.getElementText();
        }

        if (com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(variableName) && !"none".equals(display)) {
            boolean fixed = "true".equals(reader.getAttribute("fixed", null));

            emitField(context, para, 6,
                    com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("SET {0} \"{1}\"", variableName, textContent),
                    "", fontInfo, paraProps, fixed);

            // The REF result reuses textContent, so the displayed value matches the assigned one.
            // Both fields share the same fixed value.
            emitField(context, para, 3,
                    com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("REF \"{0}\"", variableName),
                    textContent, fontInfo, paraProps, fixed);

            // Adds a bookmark for the variable unless one with this name already exists.
            DocumentContext document;
            // The bookmark list is searched by name. A second variable-set with the same name adds
            // its fields but no further NamedNode and DocumentTypeNode pair, so there is one pair
            // per name.
            if ((document = context.getDocument()).getRange().getBookmarks().indexOf(variableName) == -1) {
                para.appendChild(new NamedNode(document, variableName));
                para.appendChild(new DocumentTypeNode(document, variableName));
            }
        }
    }

    /**
     * string-value is handed back through valueType, and name and display through their own
     * holders. A holder keeps null when its attribute is absent. data-style-name, value,
     * boolean-value, date-value, time-value, formula, currency and value-type are reported only.
     */
    private static void readVariableSetAttributes(ShapeReaderContext context, XmlReader reader,
            com.belvovio.metadata.internal.styles.ref.ObjectRef<String> variableName,
            com.belvovio.metadata.internal.styles.ref.ObjectRef<String> valueType,
            com.belvovio.metadata.internal.styles.ref.ObjectRef<String> display) {
        while (reader.moveToNextAttribute()) {
            String value = reader.getValue();
            switch (fieldNames.indexOf(reader.getLocalName())) {
                case 38:
                    variableName.set(value);
                    break;

                case 40:
                    display.set(value);
                    break;

                case 53:
                    valueType.set(value);
                    break;

                case 39:
                case 46:
                case 51:
                case 52:
                case 54:
                case 57:
                case 78:
                case 79:
                    context.warnUnsupported(1, false, "text:variable-set");
                    break;

                default:
                    context.warnUnknownAttribute("variable-set", reader.getLocalName());
                    break;
            }
        }
    }

    /**
     * Emits REF "name" with the element text as its result, locked when fixed is "true". Like
     * importEditTime, it compares names directly and ignores unlisted attributes silently. Without
     * a non-empty name it returns before emitting anything, while importField still reports the
     * element as handled.
     */
    private static void importGetVariable(ShapeReaderContext context, Paragraph para, AttributeSink fontInfo, ParagraphProps paraProps) {
        String variableName = null;
        XmlReader reader = context.getReader();

        while (reader.moveToNextAttribute()) {
            String localName = reader.getLocalName();
            if ("name".equals(localName)) {
                variableName = reader.getValue();
            } else if ("data-style-name".equals(localName) || "display".equals(localName)) {
                context.warnUnsupported(256, false, "text:variable-get");
            }
        }

        if (!com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(variableName)) {
            return;
        }

        boolean fixed = "true".equals(reader.getAttribute("fixed", null));
        emitField(context, para, 3,
                com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("REF \"{0}\"", variableName),
                reader.getElementText(), fontInfo, paraProps, fixed);
    }

    /**
     * Appends FieldStart, the FORMDROPDOWN run, the form field and a DisplayNode, all of type 83,
     * before reading any children. The children then fill in the form field that is already in the
     * paragraph, so appending first loses nothing. When fontInfo is null, the paragraph's run
     * attributes are used.
     */
    private static void importDropDown(ShapeReaderContext context, Paragraph para, AttributeSink fontInfo, ParagraphProps paraProps) {
        if (fontInfo == null) {
            fontInfo = para.getRunAttributes();
        }

        DocumentContext document = context.getDocument();
        TextFormField formField = new TextFormField(document, new FormFieldOptions(), fontInfo);

        para.appendChild(new FieldStart(document, fontInfo, 83));

        appendTextRun(context, para, "FORMDROPDOWN", fontInfo, paraProps);
        para.appendChild(formField);
        para.appendChild(new DisplayNode(document, fontInfo, 83, false));

        XmlReader reader = context.getReader();
        // Children matched at table position 49 set the displayed result. Each label child adds
        // its value attribute as an item, or an empty string if that attribute is absent. Any
        // other child is skipped.
        while (reader.moveToNextChild("drop-down", 7)) {
            switch (fieldNames.indexOf(reader.getLocalName())) {
                case 49:
                    formField.setResult(reader.getValue());
                    break;

                case 80:
                    // At most 25 items are kept, and every further label produces its own warning.
                    // For example, 30 labels yield 25 items and 5 warnings.
                    if (formField.getDropDownItems().getCount() < 25) {
                        formField.getDropDownItems().add(reader.getAttribute("value", ""));
                    } else {
                        context.warn(1,
                                "The first 25 elements in a dropdown form field have been imported to Aspose.Word model only. There can be a maximum of 25 items in a dropdown form field in OOXML and Aspose.Word model.");
                    }
                    break;

                default:
                    context.getReader().skip();
                    break;
            }
        }
    }

    /**
     * Builds a checkbox form field directly into nodeCollection, which need not be a paragraph.
     * Without fontInfo it uses the run attributes when nodeCollection is a Paragraph, and a fresh
     * AttributeSink otherwise. The nodes are FieldStart, the FORMCHECKBOX run, the form field,
     * ElementNode2 and DisplayNode, all of type 71, followed by an optional label run.
     */
    static void importCheckBox(ShapeReaderContext context, CompositeNode nodeCollection, CheckBoxSpec checkBoxSpec, AttributeSink fontInfo, ParagraphProps paraProps) {
        if (fontInfo == null) {
            Paragraph para;
            fontInfo = (para = com.belvovio.metadata.internal.arabic.internal.TypeCaster.tryCast(nodeCollection, Paragraph.class)) != null
                    ? para.getRunAttributes()
                    : new AttributeSink();
        }

        TextFormField formField = new TextFormField(context.getDocument(), new FormFieldOptions(), fontInfo);

        // Only the exact state "checked" calls setChecked. Any other state, or none, leaves the
        // form field as constructed.
        if (com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(checkBoxSpec.getState())
                && "checked".equals(checkBoxSpec.getState())) {
            formField.setChecked(true);
        }

        // The box size is the larger of width and height, rounded; for example, width 10.4 and
        // height 12.6 give 13. Auto size is set from whether the two dimensions are approximately
        // equal.
        formField.setCheckBoxSize(com.belvovio.metadata.internal.arabic.internal.MathFunctions
                .round(Math.max(checkBoxSpec.getWidth(), checkBoxSpec.getHeight())));

        formField.setAutoSize(com.belvovio.metadata.internal.arabic.internal.MathUtil
                .approxEquals(checkBoxSpec.getWidth(), checkBoxSpec.getHeight()));

        nodeCollection.appendChild(new FieldStart(context.getDocument(), fontInfo, 71));
        appendTextRun(context, nodeCollection, "FORMCHECKBOX", fontInfo, paraProps);
        nodeCollection.appendChild(formField);
        nodeCollection.appendChild(new ElementNode2(context.getDocument(), fontInfo, 71));
        nodeCollection.appendChild(new DisplayNode(context.getDocument(), fontInfo, 71, true));

        // The label gets the width left after subtracting 8.5. A width below 8.5 drops the label
        // entirely; otherwise the run is appended and then trimmed to fit. For example, width 20
        // leaves 11.5 for the label text.
        if (com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(checkBoxSpec.getLabel())) {
            double maxDimension = checkBoxSpec.getWidth() - 8.5D;
            if (maxDimension < 0.0D) {
                return;
            }

            TextRun run;
            trimTextToWidth(run = (TextRun) nodeCollection.appendChild(new TextRun(context.getDocument(), checkBoxSpec.getLabel())), maxDimension);
        }
    }

    /** Drops trailing characters until the run is narrower than {@code width}; removes the run if it becomes empty. */
    private static void trimTextToWidth(TextRun run, double width) {
        // The measurer is fetched for the run's own font name, size and style, so widths are
        // measured in the font the label uses.
        com.belvovio.metadata.internal.styles.internal.TextMeasurer textMeasurer = run.getDocument().getTextMeasurers()
                .get(run.getFont().getName(), (float) run.getFont().getSize(), run.getFont().getStyle());

        float textWidth;

        // Each pass measures the text and, if it is not narrower than the limit, removes one
        // trailing character. With a limit of 11.5, a label measuring 14 loses characters until a
        // measurement falls below 11.5. If none does, the emptied run is removed from its parent.
        while (true) {
            if (com.belvovio.metadata.internal.arabic.internal.StringUtils2.isNullOrEmpty(run.getText())) {
                run.remove();
                return;
            }

            textWidth = textMeasurer.measureWidth(run.getText());

            if (textWidth < width) {
                return;
            }

            run.setText(com.belvovio.metadata.internal.arabic.internal.StringUtils2.remove(run.getText(), run.getText().length() - 1));
        }
    }

    /**
     * Builds a text-input form field: FieldStart, the FORMTEXT run, the form field, ElementNode2,
     * the default value run and DisplayNode, all of type 70. The help text comes from the
     * description attribute, and is null when that attribute is absent. The element content is
     * read whole with readContent and serialized back to XML, so normalizeWhitespace can interpret
     * embedded line-break, tab and s elements.
     */
    private static void importTextFormField(ShapeReaderContext context, Paragraph para, AttributeSink fontInfo, ParagraphProps paraProps) throws Exception {
        if (fontInfo == null) {
            fontInfo = para.getRunAttributes();
        }

        TextFormField formField;

        (formField = new TextFormField(context.getDocument(), new FormFieldOptions(), fontInfo)).getTextInput().setType(0);
        formField.getTextInput().setHelpText(context.getReader().getAttribute("description", null));

        DocumentContext document = context.getDocument();

        para.appendChild(new FieldStart(document, fontInfo, 70));
        appendTextRun(context, para, "FORMTEXT", fontInfo, paraProps);
        para.appendChild(formField);
        para.appendChild(new ElementNode2(document, fontInfo, 70));
        String s = com.belvovio.metadata.internal.styles.internal.XmlHelper.toXmlString(context.getReader().readContent());
        String defaultValue = normalizeWhitespace(s);

        // An empty default value adds no run, leaving ElementNode2 directly before DisplayNode.
        appendTextRun(context, para, defaultValue, fontInfo, paraProps);
        para.appendChild(new DisplayNode(document, fontInfo, 70, true));
    }

    /**
     * Converts an ODF text fragment to plain text in two stages. First, literal carriage returns,
     * line feeds and tabs become spaces, the string is trimmed unless blank, and runs of spaces
     * collapse to one. Then the fragment is parsed and its direct children are mapped: values of
     * children passing isNodeType(child, 4) are appended, line-break and tab elements append the
     * TileGrid constants, and s appends spaces. The collapse happens before parsing, so spaces
     * produced from s elements survive it.
     */
    private static String normalizeWhitespace(String str) throws Exception {
        str = com.belvovio.metadata.internal.arabic.internal.StringUtils2.replace(str, '\r', ' ');
        str = com.belvovio.metadata.internal.arabic.internal.StringUtils2.replace(str, '\n', ' ');
        str = com.belvovio.metadata.internal.arabic.internal.StringUtils2.replace(str, '\t', ' ');

        if (!com.belvovio.metadata.internal.arabic.internal.StringUtils.isBlank(str)) {
            str = com.belvovio.metadata.internal.arabic.internal.StringUtils2.trim(str);
        }

        // String.replace works left to right without overlaps, so one pass shortens a run of
        // spaces without always finishing it. For example, three spaces become two, then one on
        // the next pass. The loop repeats until a pass leaves the string unchanged.
        for (String prev = str; !com.belvovio.metadata.internal.arabic.internal.StringUtils2.areEqual(prev, str = str.replace("  ", " ")); prev = str) {
        }

        StringBuilder result = new StringBuilder();
        // Wraps the fragment in a root element that declares the text namespace so it parses as one document.
        Document doc = com.belvovio.metadata.internal.styles.internal.XmlHelper.parse(
                new StringBuilder("<fake xmlns:text=\"uri\">").append(str).append("</fake>").toString(),
                true);

        Node root = doc.getFirstChild();
        NodeList children = root.getChildNodes();

        // Only direct children of the wrapper element are visited, so text nested inside any other
        // element contributes nothing.
        for (int childIdx = 0; childIdx < children.getLength(); childIdx++) {
            Node child = children.item(childIdx);
            if (com.belvovio.metadata.internal.styles.internal.XmlHelper.isNodeType(child, 4)) {
                com.belvovio.metadata.internal.arabic.internal.TypeCaster.append(result, child.getNodeValue());
            }

            if (com.belvovio.metadata.internal.styles.internal.XmlHelper.isNodeType(child, 1)) {
                if ("line-break".equals(child.getLocalName())) {
                    com.belvovio.metadata.internal.arabic.internal.TypeCaster.append(result, TileGrid.LINE_BREAK);
                }

                if ("tab".equals(child.getLocalName())) {
                    com.belvovio.metadata.internal.arabic.internal.TypeCaster.append(result, TileGrid.TAB);
                }

                if ("s".equals(child.getLocalName())) {
                    Attr count = (Attr) child.getAttributes().getNamedItem("text:c");
                    // Without text:c, a single space is added. A value that is not an integer
                    // makes Integer.parseInt throw, and the exception leaves normalizeWhitespace.
                    // The lookup uses the qualified name text:c, so it depends on that prefix
                    // being used.
                    int spaceCount = count != null ? Integer.parseInt(count.getNodeValue()) : 1;

                    for (int i = 0; i < spaceCount; i++) {
                        com.belvovio.metadata.internal.arabic.internal.TypeCaster.append(result, TileGrid.SPACE);
                    }
                }
            }
        }

        return result.toString();
    }

    /**
     * Attributes are only reported: num-format, page-adjust and select-page with one argument, and
     * num-letter-sync and fixed with the other. The instruction passed in is emitted unchanged,
     * with the element text as its result.
     */
    private static void importPageNumber(ShapeReaderContext context, Paragraph para, int fieldCode, String fieldCodeInstr, AttributeSink fontInfo, ParagraphProps paraProps) {
        XmlReader reader = context.getReader();

        while (reader.moveToNextAttribute()) {
            String localName = reader.getLocalName();
            switch (fieldNames.indexOf(localName)) {
                case 41:
                case 81:
                case 82:
                    context.warnUnsupported(256, false, "text:page-number");
                    break;

                case 42:
                case 55:
                    context.warnUnsupported(1, false, "text:page-number");
                    break;

                default:
                    context.warnUnknownAttribute("page-number", localName);
                    break;
            }
        }

        importFieldCode(context, para, 33, fieldCodeInstr, fontInfo, paraProps);
    }

    /**
     * Builds, for example, DATE \@ "dd.MM.yyyy" when data-style-name names a style whose pattern
     * is dd.MM.yyyy. Without a found style, the instruction is the bare field name. The field type
     * comes from FieldTypes.fromFieldCode on that name, and fixed="true" locks the FieldStart.
     */
    private static void importDateTime(ShapeReaderContext context, Paragraph para, String fieldCode, AttributeSink fontInfo, ParagraphProps paraProps) {
        XmlReader reader = context.getReader();
        // The element name is captured before the attribute loop because, once moveToNextAttribute
        // has run, getLocalName returns attribute names.
        String elName = com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("text:{0}", reader.getLocalName());

        String dataStyle = null;
        boolean fixedFormat = false;

        while (reader.moveToNextAttribute()) {
            String value = reader.getLocalName();
            switch (fieldNames.indexOf(value)) {
                case 39:
                    dataStyle = reader.getValue();
                    break;

                case 52:
                case 54:
                    context.warnUnsupported(1, false, elName);
                    break;

                case 55:
                    fixedFormat = "true".equals(reader.getValue());
                    break;

                case 83:
                case 84:
                    context.warnUnsupported(256, false, elName);
                    break;

                default:
                    context.warnUnknownAttribute("*-date or *-time", reader.getLocalName());
                    break;
            }
        }

        FormatSpec formatSpec;
        // A found style's text properties are written into fontInfo before emitField, so the
        // field's runs and nodes carry the style's formatting. The lookup is made even when no
        // data-style-name was given.
        if ((formatSpec = (FormatSpec) context.getDataStyles().findStyle(dataStyle, null, context.getStyleScope(), true)) != null && formatSpec.getTextProperties() != null) {
            formatSpec.getTextProperties().applyTo(fontInfo);
        }

        String dateFmt = "";
        if (formatSpec != null) {
            dateFmt = com.belvovio.metadata.internal.arabic.internal.StringUtils2.format(" \\@ \"{0}\"", formatSpec.getPattern());
        }

        emitField(context, para, FieldTypes.fromFieldCode(fieldCode),
                com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("{0}{1}", fieldCode, dateFmt),
                reader.getElementText(), fontInfo, paraProps, fixedFormat);
    }

    /**
     * Shortcut for fields whose result is the element text and which are never locked.
     * getElementText is evaluated before emitField performs its final skip.
     */
    private static void importFieldCode(ShapeReaderContext context, Paragraph para, int fieldType, String fieldCodeInstr, AttributeSink fontInfo, ParagraphProps paraProps) {
        emitField(context, para, fieldType, fieldCodeInstr, context.getReader().getElementText(), fontInfo, paraProps, false);
    }

    /**
     * When fontInfo is null, the paragraph's run attributes are used for every node. A null or
     * empty instruction or result adds no run, but the three field nodes are always appended. The
     * final skip moves the reader past the element, so callers must read everything they need
     * before calling this.
     */
    private static void emitField(ShapeReaderContext context, Paragraph para, int fieldType, String fieldCodeInstr, String result, AttributeSink fontInfo, ParagraphProps paraProps, boolean isFixed) {
        if (fontInfo == null) {
            fontInfo = para.getRunAttributes();
        }

        DocumentContext document = context.getDocument();

        // The FieldStart goes in first, and it is the only node whose locked state follows
        // isFixed.
        finishField(context, para, paraProps, new FieldStart(document, fontInfo, fieldType), isFixed);
        appendTextRun(context, para, fieldCodeInstr, fontInfo, paraProps);
        finishField(context, para, paraProps, new ElementNode2(document, fontInfo, fieldType), isFixed);
        appendTextRun(context, para, result, fontInfo, paraProps);
        finishField(context, para, paraProps, new DisplayNode(document, fontInfo, fieldType, true), isFixed);
        context.getReader().skip();
    }

    /**
     * Only FieldStart nodes take the lock; the other field nodes ignore isFixed. Paragraph
     * properties are applied before the node is appended, and every node is registered with
     * NodeTracker once it is in the paragraph.
     */
    private static void finishField(ShapeReaderContext context, Paragraph para, ParagraphProps paraProps, FieldElement fieldNode, boolean isFixed) {
        if (fieldNode instanceof FieldStart) {
            fieldNode.setLocked(isFixed);
        }

        ShapeReaderContext.applyProperties(fieldNode, paraProps);
        para.appendChild(fieldNode);
        NodeTracker.track(context, fieldNode);
    }

    /**
     * Takes any CompositeNode so checkbox fields can be built into containers that are not
     * paragraphs. Null or empty text is dropped. Runs that are added receive paragraph properties
     * and NodeTracker registration just as field nodes do.
     */
    private static void appendTextRun(ShapeReaderContext context, CompositeNode parentNode, String text, AttributeSink fontInfo, ParagraphProps paraProps) {
        if (!com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(text)) {
            return;
        }

        TextRun run;
        ShapeReaderContext.applyProperties(run = new TextRun(
                context.getDocument(),
                text,
                fontInfo), paraProps);

        parentNode.appendChild(run);
        NodeTracker.track(context, run);
    }
}
