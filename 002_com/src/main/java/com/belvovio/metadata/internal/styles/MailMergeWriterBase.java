/*
 * Writes a document's mail-merge settings as one w:mailMerge XML element through the writer held
 * by the WriterContext, or writes nothing when the source reports itself as default.
 * writeMailMerge stores the source and context in fields, writes the scalar settings in a fixed
 * order, and finishes with a nested w:odso element that holds one w:fieldMapData per field map.
 * Subclasses supply the header source, recipient filter, odso filter, odso header and odso footer
 * output, and each hook runs at its point in that sequence. Enum-like values and language ids are
 * turned into text differently when the context uses strict format.
 */
package com.belvovio.metadata.internal.styles;

import java.util.Iterator;
import com.belvovio.metadata.internal.styles.internal.CultureLcids;
import com.belvovio.metadata.internal.styles.internal.StringUtils;

abstract class MailMergeWriterBase {
    /**
     * Set by writeMailMerge and read by the private helpers, so the helpers depend on a prior
     * writeMailMerge call with a non-default source.
     */
    private MailMergeSource dataSource;
    private WriterContext docContext;

    protected final void writeMailMerge(MailMergeSource mailMergeSource, WriterContext writerContext) throws Exception {
        // A default source returns before the fields are set, so no element is written at all.
        if (mailMergeSource.isDefault()) {
            return;
        }
        this.dataSource = mailMergeSource;
        this.docContext = writerContext;
        XmlWriter writer = this.docContext.getWriter();
        writer.startElement("w:mailMerge");
        writer.writeEnumValue("w:mainDocumentType", MailMergeEnums.mainDocumentTypeToString(this.dataSource.getMainDocumentType(), writerContext.isStrictFormat()));
        writer.writeBoolean("w:linkToQuery", this.dataSource.getLinkToQuery());
        writer.writeEnumValue("w:dataType", MailMergeEnums.dataTypeToString(this.dataSource.getDataType(), writerContext.isStrictFormat()));
        writer.writeEscapedValue("w:connectString", this.dataSource.getConnectString());
        writer.writeValue("w:query", this.dataSource.getQuery());
        writeHeaderSource(this.dataSource.getHeaderSource());
        writeRecipientFilter(this.dataSource.getDataSourcePath());
        writer.writeBoolean("w:doNotSuppressBlankLines", this.dataSource.getDoNotSuppressBlankLines());
        writer.writeValue("w:destination", MailMergeEnums.destinationToString(this.dataSource.getDestination(), writerContext.isStrictFormat()));
        writer.writeValue("w:addressFieldName", this.dataSource.getAddressFieldName());
        writer.writeValue("w:mailSubject", this.dataSource.getMailSubject());
        writer.writeBoolean("w:mailAsAttachment", this.dataSource.getMailAsAttachment());
        writer.writeBoolean("w:viewMergedData", this.dataSource.getViewMergedData());
        // The third argument is the value at which nothing is written: activeRecord is omitted
        // when it is 0, and checkErrors is omitted when it is 2.
        writer.writeIntegerIfNotDefault("w:activeRecord", this.dataSource.getActiveRecord(), 0);
        writer.writeIntegerIfNotDefault("w:checkErrors", this.dataSource.getCheckErrors(), 2);
        // The w:odso block comes after every scalar setting and before w:mailMerge is closed.
        writeDataSource();
        writer.endElement();
    }

    private void writeDataSource() throws Exception {
        XmlWriter writer = this.docContext.getWriter();
        writer.startElement("w:odso");
        DocumentProperties odso = this.dataSource.getOdso();
        writer.writeValue("w:udl", odso.getUdl());
        writer.writeValue("w:table", odso.getTable());
        writeOdsoFilter(odso.getSource());
        writer.writeIntegerIfNotDefault("w:colDelim", odso.getColumnDelimiter(), 0);
        writeOdsoHeader(odso);
        // Field maps are written in iteration order, between the odso header and footer hooks.
        Iterator<FieldMap> it = odso.getFieldMaps().iterator();
        while (it.hasNext()) {
            writeFieldMap(it.next(), writer);
        }
        writeOdsoFooter(odso);
        writer.endElement();
    }

    private void writeFieldMap(FieldMap fieldMap, XmlWriter xmlWriter) {
        xmlWriter.startElement("w:fieldMapData");
        xmlWriter.writeValue("w:type", MailMergeEnums.fieldMapTypeToString(fieldMap.getType(), this.docContext.isStrictFormat()));
        xmlWriter.writeValue("w:name", fieldMap.getName());
        xmlWriter.writeValue("w:mappedName", fieldMap.getMappedName());
        // In transitional output the column is always written; in strict output it is written only
        // when the name is null or empty, so a strict field map named "City" gets no w:column.
        if (!this.docContext.isStrictFormat() || StringUtils.isNullOrEmpty(fieldMap.getName())) {
            xmlWriter.writeInteger("w:column", fieldMap.getColumn());
        }
        // Strict output writes the language as a culture name and transitional output writes the
        // lcidToString form.
        xmlWriter.writeValue("w:lid", this.docContext.isStrictFormat() ? CultureLcids.lcidToName(fieldMap.getLanguageId()) : CultureLcids.lcidToString(fieldMap.getLanguageId()));
        xmlWriter.writeBoolean("w:dynamicAddress", fieldMap.getDynamicAddress());
        xmlWriter.endElement();
    }

    protected abstract void writeHeaderSource(String str) throws Exception;

    protected abstract void writeRecipientFilter(String str) throws Exception;

    protected abstract void writeOdsoFilter(String str) throws Exception;

    protected abstract void writeOdsoFooter(DocumentProperties documentProperties) throws Exception;

    protected abstract void writeOdsoHeader(DocumentProperties documentProperties) throws Exception;
}
