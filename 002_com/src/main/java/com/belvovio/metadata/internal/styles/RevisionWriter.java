/*
 * Writes tracked changes as aml:annotation elements through the XmlWriter base. Each element is
 * opened by writeRevisionHeader with an id, an author, an optional creation date and a w:type. The
 * insertion methods and writeFormattingRevision leave both the annotation and an aml:content
 * element open, so the caller must write the content and then call writeContentEnd, which closes
 * the content first and the annotation second. Deletion and numbering methods close the annotation
 * at once. Table cell edit revisions are never written; when a LayoutHost is present, only a
 * warning is issued.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.DataStream;
import com.belvovio.metadata.internal.styles.internal.LicenseDate;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.styles.internal.TextEncoding;
import com.belvovio.metadata.internal.styles.internal.UnitConverter;

final class RevisionWriter extends XmlWriter {
    /**
     * May be null, in which case cell edit revisions are dropped without a warning.
     */
    private LayoutHost editRevisions;

    RevisionWriter(DataStream stream, boolean writeAllFormattingRevisions, LayoutHost editRevisions) throws Exception {
        super(stream, new TextEncoding(false), writeAllFormattingRevisions, true);
        this.editRevisions = editRevisions;
    }

    @Override
    protected final void writeBorder(String tag, BorderDescriptor border) {
        // Only the line width is converted, from points to twips, for wx:bdrwidth. Size, space and
        // color are written as stored, and the shadow and frame flags go through formatBoolean.
        writeElement(tag, "w:val", BorderStyleConverter.toXmlValue(border.getLineStyle()), "w:sz", Integer.valueOf(border.getSize()), "wx:bdrwidth", Integer.valueOf(UnitConverter.pointsToTwips(border.getLineWidth())), "w:space", Integer.valueOf(border.getSpace()), "w:color", border.getColor(), "w:shadow", formatBoolean(border.hasShadow()), "w:frame", formatBoolean(border.hasFrame()));
    }

    /**
     * Writes shading section.
     * <p>
     * Example: <![CDATA[<w:shd w:val="clear" w:color="auto" w:fill="auto"/>]]></p>
     */
    @Override
    final void writeShading(StyleAttributes preprocessedShading) {
        // Nothing is written when the shading is missing or has a parent.
        if (preprocessedShading == null || preprocessedShading.hasParent())
            return;

        writeElement("w:shd", "w:val", ShadingPatternConverter.formatShadingPattern(preprocessedShading.getColorIndex(),
                false), "w:color", preprocessedShading.getForegroundColor(), "w:fill",
                preprocessedShading.getBackgroundColor());
    }

    @Override
    final void writeFormattingRevision(Section revision, String text,
                                       int annotationIndex) {
        this.writeRevisionHeader(annotationIndex, revision.getAuthor(), revision.getDate(),
                "Word.Formatting");
        writeStartElement("aml:content");
    }

    /**
     * Writes the annotation header of a run revision and opens its content.
     */
    @Override
    final void writeInsertedRun(IndexedTextRun run, int annotationIndex) {
        // Level 0 is labelled an insertion and any other level a deletion; writeDeletedRun uses
        // the same mapping.
        String insertType = run.getLevel() == 0 ? "Word.Insertion" : "Word.Deletion";
        writeRevisionHeader(annotationIndex, run.getAuthor(), run.getDate(), insertType);
        writeStartElement("aml:content");
    }

    @Override
    final void writeInsertedParagraph(BorderFormat paragraph, int annotationIndex) {
        String revisionType = paragraph.getRevisionType() == 1 ? "Word.Insertion" : "Word.Deletion";
        writeRevisionHeader(annotationIndex, paragraph.getAuthor(), paragraph.getDate(), revisionType);
        writeStartElement("aml:content");
    }

    @Override
    final void writeContentEnd() {
        writeEndElement("aml:content");
        writeEndElement("aml:annotation");
    }

    /**
     * Writes numbering revision annotation.
     */
    @Override
    final void writeNumberingRevision(NumberingChange revision, int annotationIndex) {
        // Insertion when isInsertion is true, otherwise Word.Numbering. The w:original value is
        // written only when the revision has an original, before the annotation is closed.
        String revisionType = revision.isInsertion() ? "Word.Insertion" : "Word.Numbering";
        writeRevisionHeader(annotationIndex, revision.getAuthor(), revision.getDate(), revisionType);
        if (revision.hasOriginal())
            writeTextAttribute("w:original", IntValueParser.getOriginalValue(revision));

        writeEndElement("aml:annotation");
    }

    @Override
    final void writeDeletedRun(IndexedTextRun run, int annotationIndex) {
        String deleteType = run.getLevel() == 0 ? "Word.Insertion" : "Word.Deletion";
        writeRevisionHeader(annotationIndex, run.getAuthor(), run.getDate(), deleteType);
        writeEndElement("aml:annotation");
    }

    @Override
    final void writeDeletedParagraph(BorderFormat paragraph, int annotationIndex) {
        String deleteType;
        // Revision type 2 produces no annotation at all; type 1 is an insertion and any other type
        // a deletion.
        if (paragraph.getRevisionType() != 2) {
            deleteType = paragraph.getRevisionType() == 1 ? "Word.Insertion" : "Word.Deletion";
            writeRevisionHeader(annotationIndex, paragraph.getAuthor(), paragraph.getDate(), deleteType);
            writeEndElement("aml:annotation");
        }
    }

    @Override
    final void writeCellEditRevision(IndexedTextRun sourceRun, int flags) {
        if (editRevisions != null)
            BorderSprmWriter.warn(
                    editRevisions, 0x10000, 13, "Table cell edit revisions are lost.");
    }

    private void writeRevisionHeader(int annotationIndex, String author, LicenseDate creationDate, String revisionType) {
        // The attributes that follow must come straight after the start element, before any child
        // or content is written.
        writeStartElement("aml:annotation");
        writeIntAttribute("aml:id", annotationIndex);
        writeAttribute("aml:author", author);

        // The creation date is left out when it equals LicenseDate.EMPTY.
        if (!LicenseDate.areEqual(creationDate, LicenseDate.EMPTY))
            writeAttribute("aml:createdate", StringConverter.formatIsoWithOffset(creationDate));

        writeAttribute("w:type", revisionType);
    }
}
