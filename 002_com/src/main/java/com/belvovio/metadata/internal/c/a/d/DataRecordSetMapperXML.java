/*
 * Reads and writes one DataRecordSet as an XML element. The element's attributes map to the record
 * set's own fields. Each child element name is bound to a loader and, except for DataColumn, to a
 * saver, and the savers walk the record set's lists to write one child per entry. save writes the
 * element only when its node is not empty, with attributes before children. Loaders append
 * entries, so a load followed by a save writes them back in list order.
 */
package com.belvovio.metadata.internal.c.a.d;

import java.util.Iterator;

/// <summary>
/// Reads/writes data from/into an XML DataRecordSet object.
/// </summary>
///
class DataRecordSetMapperXML extends AbstractXmlMapper {
    /**
     * The record set that is read into and written from; one mapper instance serves both
     * directions.
     */
    private DataRecordSet recordSet;

    public DataRecordSetMapperXML(DataRecordSet recordSet, XmlMapperContext context) throws Exception {
        super(recordSet.getNode(), context);
        this.recordSet = recordSet;
    }

    @Override
    protected void registerFunctions() throws Exception {
		// Bindings list the loader first, then the saver. DataColumn binds
		// only a loader; DataColumn elements are written from inside saveDataColumns.
		getFunctionMap().add("ADOData", new MethodBinding[] { new MethodBinding(this, "LoadADOData"), new MethodBinding(this, "SaveADOData") });
		getFunctionMap()
				.add("AutoLinkComparison", new MethodBinding[] { new MethodBinding(this, "LoadAutoLinkComparison"),
						new MethodBinding(this, "SaveAutoLinkComparison") });
		getFunctionMap().add("DataColumns",
				new MethodBinding[] { new MethodBinding(this, "LoadDataColumns"), new MethodBinding(this, "SaveDataColumns") });
		getFunctionMap().add("DataColumn", new MethodBinding[] { new MethodBinding(this, "LoadDataColumn") });
		getFunctionMap().add("PrimaryKey",
				new MethodBinding[] { new MethodBinding(this, "LoadPrimaryKey"), new MethodBinding(this, "SavePrimaryKey") });
		getFunctionMap().add("RefreshConflict", new MethodBinding[] { new MethodBinding(this, "LoadRefreshConflict"),
				new MethodBinding(this, "SaveRefreshConflict") });
		getFunctionMap().add("RowMap",
				new MethodBinding[] { new MethodBinding(this, "LoadRowMap"), new MethodBinding(this, "SaveRowMap") });
    }

    @Override
    protected void loadAttributes() throws Exception {
        // Each read passes the current value as fallback, so missing attributes keep what the
        // record set already holds.
        this.recordSet.setID(getXmlHelperR().readNumericAttribute("ID", this.recordSet.getID()));
        this.recordSet.setConnectionID(getXmlHelperR().readNumericAttribute("ConnectionID", this.recordSet.getConnectionID()));
        this.recordSet.setCommand(getXmlHelperR().readAttribute("Command", this.recordSet.getCommand()));
        this.recordSet.setOptions(getXmlHelperR().readNumericAttribute("Options", this.recordSet.getOptions()));
        this.recordSet.setTimeRefreshed(getXmlHelperR().readAttribute("TimeRefreshed", this.recordSet.getTimeRefreshed()));
        this.recordSet.setNextRowID(getXmlHelperR().readNumericAttribute("NextRowID", this.recordSet.getNextRowID()));
        this.recordSet.setName(getXmlHelperR().readAttribute("Name", this.recordSet.getName()));
        this.recordSet.setRowOrder(getXmlHelperR().readBooleanAttribute("RowOrder", this.recordSet.getRowOrder()));
        this.recordSet.setRefreshOverwriteAll(getXmlHelperR().readBooleanAttribute("RefreshOverwriteAll", this.recordSet.getRefreshOverwriteAll()));
        this.recordSet.setRefreshNoReconciliationUI(getXmlHelperR().readBooleanAttribute("RefreshNoReconciliationUI", this.recordSet.getRefreshNoReconciliationUI()));
        this.recordSet.setRefreshInterval(getXmlHelperR().readNumericAttribute("RefreshInterval", this.recordSet.getRefreshInterval()));
        this.recordSet.setReplaceLinks(getXmlHelperR().readNumericAttribute("ReplaceLinks", this.recordSet.getReplaceLinks()));
        this.recordSet.setChecksum(getXmlHelperR().readNumericAttribute("Checksum", this.recordSet.getChecksum()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        // attribs
        getXmlHelperW().writeNumericAttribute("ID", this.recordSet.getID());
        getXmlHelperW().writeNumericAttribute("ConnectionID", this.recordSet.getConnectionID());
        getXmlHelperW().writeAttribute("Command", this.recordSet.getCommand());
        // Options and ReplaceLinks are written with writeIntAttribute and the other numbers with
        // writeNumericAttribute. All of them are read back through readNumericAttribute.
        getXmlHelperW().writeIntAttribute("Options", this.recordSet.getOptions());
        getXmlHelperW().writeAttribute("TimeRefreshed", this.recordSet.getTimeRefreshed());
        getXmlHelperW().writeNumericAttribute("NextRowID", this.recordSet.getNextRowID());
        getXmlHelperW().writeAttribute("Name", this.recordSet.getName());
        getXmlHelperW().writeBooleanAttribute("RowOrder", this.recordSet.getRowOrder());
        getXmlHelperW().writeBooleanAttribute("RefreshOverwriteAll", this.recordSet.getRefreshOverwriteAll());
        getXmlHelperW().writeBooleanAttribute("RefreshNoReconciliationUI", this.recordSet.getRefreshNoReconciliationUI());
        getXmlHelperW().writeNumericAttribute("RefreshInterval", this.recordSet.getRefreshInterval());
        getXmlHelperW().writeIntAttribute("ReplaceLinks", this.recordSet.getReplaceLinks());
        getXmlHelperW().writeNumericAttribute("Checksum", this.recordSet.getChecksum());
    }

    @Override
    public void save() throws Exception {
        // When the node reports empty, nothing is written, not even an empty DataRecordSet
        // element.
        if (!getNode().isEmpty()) {
            getXmlHelperW().writeStartElement(getNode().getName(), 1);

            // Attributes must be written while the start tag is still open, so saveAttributes has
            // to run before saveChildren.
            saveAttributes();
            saveChildren();

            getXmlHelperW().writeEndElement();
        }
    }

    /**
     * The whole ADOData content is kept as one string and saveADOData writes it back raw, so its
     * inner markup passes through without this mapper parsing it.
     */
    public void loadADOData() throws Exception { this.recordSet.setADOData(getXmlHelperR().readElementContent("ADOData")); }

    public void loadAutoLinkComparison() {
        // Updates the comparison object that the record set already holds, in place.
        AutoLinkComparison alc = this.recordSet.getAutoLinkComparison();
        alc.setColumnName(getXmlHelperR().readAttribute("ColumnName", alc.getColumnName()));
        alc.setContextType(getXmlHelperR().readNumericAttribute("ContextType", alc.getContextType()));
        alc.setContextTypeLabel(getXmlHelperR().readAttribute("ContextTypeLabel", alc.getContextTypeLabel()));
    }

    public void loadDataColumns() {
        DataColumnCollection dataColumns = this.recordSet.getDataColumns();
        dataColumns.setSortColumn(getXmlHelperR().readAttribute("SortColumn", dataColumns.getSortColumn()));
        dataColumns.setSortAsc(getXmlHelperR().readBooleanAttribute("SortAsc", dataColumns.getSortAsc()));
    }

    public void loadDataColumn() {
        // Each column is attached to the column collection's node and appended after all its
        // attributes are read, so columns keep document order.
        DataColumn column = new DataColumn(this.recordSet.getDataColumns().getNode());
        column.setColumnNameID(getXmlHelperR().readAttribute("ColumnNameID", column.getColumnNameID()));
        column.setName(getXmlHelperR().readAttribute("Name", column.getName()));
        column.setLabel(getXmlHelperR().readAttribute("Label", column.getLabel()));
        column.setOrigLabel(getXmlHelperR().readAttribute("OrigLabel", column.getOrigLabel()));
        // LangID is read here as plain text with the column's current value as fallback. The VSDX
        // reader instead parses it through StringHelper.
        column.setLangID(getXmlHelperR().readAttribute("LangID", column.getLangID()));
        column.setCalendar(getXmlHelperR().readAttribute("Calendar", column.getCalendar()));
        column.setDataType(getXmlHelperR().readAttribute("DataType", column.getDataType()));
        column.setUnitType(getXmlHelperR().readAttribute("UnitType", column.getUnitType()));
        column.setCurrency(getXmlHelperR().readAttribute("Currency", column.getCurrency()));
        column.setDegree(getXmlHelperR().readAttribute("Degree", column.getDegree()));
        column.setDisplayWidth(getXmlHelperR().readAttribute("DisplayWidth", column.getDisplayWidth()));
        column.setDisplayOrder(getXmlHelperR().readAttribute("DisplayOrder", column.getDisplayOrder()));
        column.setMapped(getXmlHelperR().readBooleanAttribute("Mapped", column.getMapped()));
        column.setHyperlink(getXmlHelperR().readBooleanAttribute("Hyperlink", column.getHyperlink()));
        this.recordSet.getDataColumns().add(column);
    }

    public void loadPrimaryKey() throws Exception {
        // The key is the element's text content, not an attribute, and empty or missing text adds
        // nothing.
        String pk = getXmlHelperR().readElementText();
        if (!Objects.isNullOrEmpty(pk))
            this.recordSet.getPrimaryKeys().add(pk);
    }

    public void loadRefreshConflict() { this.recordSet.getRefreshConflicts().add(loadRow()); }
    public void loadRowMap() { this.recordSet.getRowMaps().add(loadRow()); }
    /**
     * Builds a Row bound to the record set's node from RowID, ShapeID and PageID. Refresh
     * conflicts and row maps share it and differ only in the list the row is appended to.
     */
    public Row loadRow() {
        Row row = new Row(this.recordSet.getNode());
        row.setRowID(getXmlHelperR().readAttribute("RowID", row.getRowID()));
        row.setShapeID(getXmlHelperR().readAttribute("ShapeID", row.getShapeID()));
        row.setPageID(getXmlHelperR().readAttribute("PageID", row.getPageID()));
        return row;
    }

    /**
     * Writes the stored ADOData string as raw content under the given element name, the form that
     * loadADOData reads back.
     */
    public void saveADOData(String parNodeName) throws Exception { getXmlHelperW().writeRawElement(parNodeName, this.recordSet.getADOData(), 1); }
    public void saveAutoLinkComparison(String parNodeName) throws Exception {
        AutoLinkComparison alc = this.recordSet.getAutoLinkComparison();
        // The element is written only when ColumnName is not the empty string. With an empty name
        // the whole AutoLinkComparison is left out, ContextType and ContextTypeLabel included.
        if (!"".equals(alc.getColumnName())) {
            getXmlHelperW().writeStartElement(parNodeName, 1);
            getXmlHelperW().writeAttribute("ColumnName", alc.getColumnName());
            getXmlHelperW().writeIntAttribute("ContextType", alc.getContextType());
            getXmlHelperW().writeAttribute("ContextTypeLabel", alc.getContextTypeLabel());
            getXmlHelperW().writeEndElement();
        }
    }

    public void saveDataColumns(String parNodeName) throws Exception {
        // An empty column list writes no DataColumns element, so sort settings on an empty list
        // are not saved.
        if (!this.recordSet.getDataColumns().isEmpty()) {
            getXmlHelperW().writeStartElement(parNodeName, 1);
                DataColumnCollection dataColumns = this.recordSet.getDataColumns();
                getXmlHelperW().writeAttribute("SortColumn", dataColumns.getSortColumn());
                getXmlHelperW().writeBooleanAttribute("SortAsc", dataColumns.getSortAsc());
                // The column elements must go out before writeEndElement so that they nest inside
                // DataColumns.
                saveDataColumn("DataColumn");
            getXmlHelperW().writeEndElement();
        }
    }

    public void saveDataColumn(String parNodeName) throws Exception {
        // Walks the column collection in its iteration order and writes one DataColumn element per
        // column, closing each before the next opens.
        Iterator<DataColumn> enumerator = ((Iterable<DataColumn>) this.recordSet.getDataColumns()).iterator();
        while (enumerator.hasNext()) {
            DataColumn column = enumerator.next();
            getXmlHelperW().writeStartElement(parNodeName, 1);
                getXmlHelperW().writeAttribute("ColumnNameID", column.getColumnNameID());
                getXmlHelperW().writeAttribute("Name", column.getName());
                getXmlHelperW().writeAttribute("Label", column.getLabel());
                getXmlHelperW().writeAttribute("OrigLabel", column.getOrigLabel());
                getXmlHelperW().writeAttribute("LangID", column.getLangID());
                // Calendar, DataType and Currency use writeTypedAttribute while the rest use
                // writeAttribute. loadDataColumn reads all of them back with readAttribute.
                getXmlHelperW().writeTypedAttribute("Calendar", column.getCalendar());
                getXmlHelperW().writeTypedAttribute("DataType", column.getDataType());
                getXmlHelperW().writeAttribute("UnitType", column.getUnitType());
                getXmlHelperW().writeTypedAttribute("Currency", column.getCurrency());
                getXmlHelperW().writeAttribute("Degree", column.getDegree());
                getXmlHelperW().writeAttribute("DisplayWidth", column.getDisplayWidth());
                getXmlHelperW().writeAttribute("DisplayOrder", column.getDisplayOrder());
                getXmlHelperW().writeBooleanAttribute("Mapped", column.getMapped());
                getXmlHelperW().writeBooleanAttribute("Hyperlink", column.getHyperlink());
            getXmlHelperW().writeEndElement();
        }
    }

    public void savePrimaryKey(String parNodeName) throws Exception {
        // Writes one element per key with the key as its text, the form loadPrimaryKey reads back;
        // an empty list writes nothing.
        Iterator<String> enumerator = this.recordSet.getPrimaryKeys().iterator();
        while (enumerator.hasNext()) {
            String pk = enumerator.next();
            getXmlHelperW().writeElementString(parNodeName, pk, 1);
        }
    }

    public void saveRefreshConflict(String parNodeName) throws Exception {
        // Writes one RefreshConflict element per row. Each is opened, filled with the row's
        // attributes by saveRow and closed before the next, and an empty list writes nothing.
        Iterator<Row> enumerator = ((Iterable<Row>) this.recordSet.getRefreshConflicts()).iterator();
        while (enumerator.hasNext()) {
            Row row = enumerator.next();
            getXmlHelperW().writeStartElement(parNodeName, 1);
            saveRow(row);
            getXmlHelperW().writeEndElement();
        }
    }

    public void saveRowMap(String parNodeName) throws Exception {
        // Follows the same pattern as saveRefreshConflict, over the row maps.
        Iterator<Row> enumerator = ((Iterable<Row>) this.recordSet.getRowMaps()).iterator();
        while (enumerator.hasNext()) {
            Row row = enumerator.next();
            getXmlHelperW().writeStartElement(parNodeName, 1);
            saveRow(row);
            getXmlHelperW().writeEndElement();
        }
    }

    /**
     * Writes only attributes, so the caller must already have the row's element open. The
     * attribute order differs from loadRow's read order, which does not matter because reads go by
     * name.
     */
    public void saveRow(Row row) throws Exception {
        getXmlHelperW().writeAttribute("RowID", row.getRowID());
        getXmlHelperW().writeAttribute("PageID", row.getPageID());
        getXmlHelperW().writeAttribute("ShapeID", row.getShapeID());
    }
}
