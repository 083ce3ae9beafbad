/*
 * Reads one VSDX DataRecordSet element into a DataRecordSet. The element's attributes fill the
 * record set itself. Child elements are dispatched by name to loaders for the relationship id,
 * auto-link comparison, column list settings, each column, primary keys, refresh conflicts and row
 * maps. Columns, keys, conflicts and row maps are appended in document order, so repeated elements
 * add repeated entries rather than replacing earlier ones.
 */
package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// Reads data from a VSDX DataRecordSet object.
/// </summary>
///
class DataRecordSetMapperVsdx extends AbstractVsdxMapper {
    private Diagram diagram;
    private DataRecordSet recordSet;

    public DataRecordSetMapperVsdx(Diagram diagram, DataRecordSet recordSet, VsdxMapperContext context) throws Exception {
        // Unlike the collection mappers, this one is rooted at the record set's own node rather
        // than at the diagram's.
        super(recordSet.getNode(), context);
        this.diagram = diagram;
        this.recordSet = recordSet;
        registerFunctions();
    }

    @Override
    protected void registerFunctions() throws Exception {
		// Only loaders are bound. The Rel child carries the relationship id, and DataColumns and
		// DataColumn are bound separately, so the list's sort settings and each column come from
		// different elements.
		getKeyFunc().add("Rel", new MethodBinding[] { new MethodBinding(this, "LoadRelId") });
		getKeyFunc().add("AutoLinkComparison", new MethodBinding[] { new MethodBinding(this, "LoadAutoLinkComparison") });
		getKeyFunc().add("DataColumns", new MethodBinding[] { new MethodBinding(this, "LoadDataColumns") });
		getKeyFunc().add("DataColumn", new MethodBinding[] { new MethodBinding(this, "LoadDataColumn") });
		getKeyFunc().add("PrimaryKey", new MethodBinding[] { new MethodBinding(this, "LoadPrimaryKey") });
		getKeyFunc().add("RefreshConflict", new MethodBinding[] { new MethodBinding(this, "LoadRefreshConflict") });
		getKeyFunc().add("RowMap", new MethodBinding[] { new MethodBinding(this, "LoadRowMap") });
    }

    @Override
    protected void loadAttributes() throws Exception {
        // Each read passes the record set's current value as its fallback, so attributes absent
        // from the element leave those fields unchanged.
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

    /**
     * The id comes from the r:id attribute with an empty string as fallback, so a Rel element
     * without that attribute stores an empty id.
     */
    public void loadRelId() { this.recordSet.setRelId(getXmlHelperR().readAttribute("r:id", "")); }

    public void loadAutoLinkComparison() {
        // The comparison object already belongs to the record set, and its fields are updated in
        // place rather than replaced.
        AutoLinkComparison alc = this.recordSet.getAutoLinkComparison();
        alc.setColumnName(getXmlHelperR().readAttribute("ColumnName", alc.getColumnName()));
        alc.setContextType(getXmlHelperR().readNumericAttribute("ContextType", alc.getContextType()));
        alc.setContextTypeLabel(getXmlHelperR().readAttribute("ContextTypeLabel", alc.getContextTypeLabel()));
    }

    public void loadDataColumns() {
        // Sets only the sort column and direction; the columns themselves arrive through separate
        // DataColumn elements.
        DataColumnCollection dataColumns = this.recordSet.getDataColumns();
        dataColumns.setSortColumn(getXmlHelperR().readAttribute("SortColumn", dataColumns.getSortColumn()));
        dataColumns.setSortAsc(getXmlHelperR().readBooleanAttribute("SortAsc", dataColumns.getSortAsc()));
    }

    public void loadDataColumn() {
        // Each column is bound to the column collection's node and is added only after all of its
        // attributes have been read.
        DataColumn column = new DataColumn(this.recordSet.getDataColumns().getNode());
        column.setColumnNameID(getXmlHelperR().readAttribute("ColumnNameID", column.getColumnNameID()));
        column.setName(getXmlHelperR().readAttribute("Name", column.getName()));
        column.setLabel(getXmlHelperR().readAttribute("Label", column.getLabel()));
        column.setOrigLabel(getXmlHelperR().readAttribute("OrigLabel", column.getOrigLabel()));
        // LangID is read as raw text with an empty fallback and turned into the column's value by
        // StringHelper.parseLangId. The other attributes instead fall back to the column's current
        // value.
        column.setLangID(StringHelper.parseLangId(getXmlHelperR().readAttribute("LangID", "")));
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

    public void loadPrimaryKey() {
        // Here the key is taken from the ColumnNameID attribute, and a missing or empty attribute
        // adds nothing.
        String pk = getXmlHelperR().readAttribute("ColumnNameID", "");
        if (!Objects.isNullOrEmpty(pk))
            this.recordSet.getPrimaryKeys().add(pk);
    }

    /**
     * Refresh conflicts and row maps share the same row shape, so both are built by loadRow.
     */
    public void loadRefreshConflict() { this.recordSet.getRefreshConflicts().add(loadRow()); }

    public void loadRowMap() { this.recordSet.getRowMaps().add(loadRow()); }

    /**
     * Builds a new Row bound to the record set's node from the RowID, ShapeID and PageID
     * attributes. The caller decides which list the row joins.
     */
    public Row loadRow() {
        Row row = new Row(this.recordSet.getNode());
        row.setRowID(getXmlHelperR().readAttribute("RowID", row.getRowID()));
        row.setShapeID(getXmlHelperR().readAttribute("ShapeID", row.getShapeID()));
        row.setPageID(getXmlHelperR().readAttribute("PageID", row.getPageID()));
        return row;
    }
}
