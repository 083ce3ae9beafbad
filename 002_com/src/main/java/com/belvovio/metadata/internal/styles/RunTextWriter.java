package com.belvovio.metadata.internal.styles;

import java.util.Iterator;

final class RunTextWriter extends RunWriterBase {
    private WriterContext writerOptions;
    private DocxXmlWriter xmlWriter;
    private boolean boldActive;
    private boolean italicActive;
    private int noteType = 0;

    private static com.belvovio.metadata.internal.arabic.internal.CssPattern emptyTextKey = new com.belvovio.metadata.internal.arabic.internal.CssPattern("", 0);

    RunTextWriter(WriterContext options) {
        writerOptions = options;
        xmlWriter = (DocxXmlWriter) options.getXmlWriter();
    }

    final void visitFieldRun(TextRun run) throws Exception {
        writeTextRun(run);
    }

    final void visitSymbolRun(SymbolRun symbol) throws Exception {
        writeTextRun(symbol);
    }

    @Override
    final void writeTextRun(FieldFormat field) throws Exception {
        String text = field.getText();
        if (field.getRunFormat().hasAttribute(885)) {
            writeSpecialRun(writerOptions, field);
        } else {
            if (!com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(text))
                return;
            if (text.charAt(0) == 1)
                return;
            boolean wide = com.belvovio.metadata.internal.arabic.internal.StringUtils.isSymbolCharacter(text.charAt(0));
            boolean fontFlag = field.getRunFormat().hasAttribute(230);
            if (wide && fontFlag) {
                for (int index = 0; index < text.length(); ++index) {
                    applyRunProperties(field);
                    xmlWriter.writeAttributedElement("", "w:font", field.getRunFormat().getSymbolFont(), "w:char", com.belvovio.metadata.internal.arabic.internal.StringConverter.toHex(text.charAt(index)));
                    endRun(field.getRunFormat());
                }
            } else {
                applyRunProperties(field);
                com.belvovio.metadata.internal.styles.internal.PatternMatches tokens;
                Iterator iterator = (tokens = emptyTextKey.matches(text)).iterator();
                while (iterator.hasNext()) {
                    com.belvovio.metadata.internal.styles.internal.PatternMatch match = (com.belvovio.metadata.internal.styles.internal.PatternMatch) iterator.next();
                    String fieldCode;
                    String footnoteRef;
                    String separator;
                    String continuationSeparator;
                    String annotationRef;
                    String tab;
                    String marker;
                    String breakChar;
                    String softHyphen;
                    String noBreakHyphen;
                    if (com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(fieldCode = match.getGroups().get(10).getValue())) {
                        writeInstrText(fieldCode);
                    } else if (com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(footnoteRef = match.getGroups().get(1).getValue())) {
                        writeFootnoteRef();
                    } else if (com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(separator = match.getGroups().get(2).getValue())) {
                        xmlWriter.writeEmptyElement("w:separator");
                    } else if (com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(continuationSeparator = match.getGroups().get(3).getValue())) {
                        xmlWriter.writeEmptyElement("w:continuationSeparator");
                    } else if (com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(annotationRef = match.getGroups().get(4).getValue())) {
                        xmlWriter.writeEmptyElement("w:annotationRef");
                    } else if (com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(tab = match.getGroups().get(5).getValue())) {
                        writeTab();
                    } else if (com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(marker = match.getGroups().get(6).getValue())) {
                        xmlWriter.writeEmptyElement("");
                    } else if (com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(breakChar = match.getGroups().get(7).getValue())) {
                        writeBreak(breakChar.charAt(0), field.getRunFormat().getClearType());
                    } else if (com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(softHyphen = match.getGroups().get(9).getValue())) {
                        if (!com.belvovio.metadata.internal.arabic.internal.StringUtils2.areEqual(text, BreakType.SOFT_HYPHEN, com.belvovio.metadata.internal.arabic.internal.ProductKind.ORDINAL)) {
                            endRun(field.getRunFormat());
                            applyRunProperties(field);
                        }
                        xmlWriter.writeEmptyElement("w:softHyphen");
                    } else if (com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(noBreakHyphen = match.getGroups().get(8).getValue())) {
                        if (!com.belvovio.metadata.internal.arabic.internal.StringUtils2.areEqual(text, BreakType.NON_BREAKING_HYPHEN, com.belvovio.metadata.internal.arabic.internal.ProductKind.ORDINAL)) {
                            endRun(field.getRunFormat());
                            applyRunProperties(field);
                        }
                        xmlWriter.writeEmptyElement("w:noBreakHyphen");
                    }
                }
                endRun(field.getRunFormat());
            }
        }
    }

    @Override
    final void applyRunProperties(FieldFormat field) throws Exception {
        AttributeSink props = field.getRunFormat();
        if (writerOptions.usesRevisionFormatting() && field.getParent() != null) {
            if (field.getParent().hasMarkedRevision()) {
                int level = 1;
                FieldFormat fieldCopy = field;
                props = BinaryFormatUtil.resolveRunFormat(field, level);
            }
        }
        emitRunProperties(props, field, false);
    }

    final boolean emitRunProperties(AttributeSink props, InlineNode node, boolean flag) throws Exception {
        boldActive = props.isInserted() || props.isMovedTo();
        italicActive = props.isDeleted() || props.isMovedFrom();
        xmlWriter.startElement(xmlWriter.usesAlternateNames() ? "" : "");
        return RunPropertiesWriter.getInstance().write(props, node, false, writerOptions);
    }

    @Override
    final void endRun(AttributeSink props) {
        xmlWriter.endElement(xmlWriter.usesAlternateNames() ? "" : "");
        if (boldActive) {
            boldActive = false;
        }

        if (italicActive) {
            italicActive = false;
        }
    }

    private void writeFootnoteRef() {
        String tag = (noteType == 0) ? "w:footnoteRef" : "w:endnoteRef";
        xmlWriter.writeEmptyElement(tag);
    }

    private void writeInstrText(String text) {
        if (!com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(text)) {
            return;
        }

        String tag = (writerOptions.isInFieldCode()) ?
                (italicActive ? "w:delInstrText" : "w:instrText") :
                (!italicActive ?
                    (xmlWriter.usesAlternateNames() ? "" : "")
                    : "w:delText");

        xmlWriter.writeElementString(tag, text);
    }

    private void writeTab() {
        xmlWriter.writeEmptyElement("w:tab");
    }

    private void writeBreak(char kind, int clear) {
        String clearName = null;

        if (kind == '\u000b' && clear != 0) {
            clearName = FormatValueConverter.wrapTypeName(clear);
        }
        if (kind == '\u000b' && clear == 0) {
            xmlWriter.writeEmptyElement("");
        } else {
            xmlWriter.writeAttributedElement("", "w:type", FormatValueConverter.breakTypeName(kind, false), "w:clear", clearName);
        }
    }

    final void setNoteType(int type) {
        noteType = type;
    }
}
