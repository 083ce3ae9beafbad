/*
 * Maps one data record set to and from its XML element, reading into and writing from the
 * DataRecordSet given to the constructor. loadAttributes copies the element's attributes onto it.
 * loadChildren walks the child elements and sends each one, by name, to a read method that fills
 * the matching part of the record set. save writes the element only when getInfo() is not empty,
 * writing attributes first and then children through the write methods. RefreshConflict and RowMap
 * children share one row layout, which readRow and writeRow handle.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.common.collections.generic.KeywordIndex;

class DataRecordSetSerializer extends BaseMapper {
    /**
     * Every read and write method works on this record set. It is set once in the constructor, so
     * one serializer instance serves exactly one record set.
     */
    private DataRecordSet recordSet;
    /**
     * Child element names in the order the loadChildren switch relies on: a name's position is its
     * case number, so reordering this list sends children to the wrong read method.
     */
    private static final KeywordIndex KEYWORDS = new KeywordIndex("ADOData", "AutoLinkComparison", "DataColumns",
            "DataColumn", "PrimaryKey", "RefreshConflict", "RowMap");
    
    public DataRecordSetSerializer(DataRecordSet recordSet, ElementContext context) throws Exception {
    	super(recordSet.getNode(), context);
    	this.recordSet = recordSet;
	}

	@Override
	protected void loadChildren() throws Exception {
        ElementCursor cursor = new ElementCursor();
        // Reads child elements one at a time into the same cursor. An index outside 0–6 matches no
        // case, so that child is ignored.
        while (reader().next(cursor))
            switch (KEYWORDS.indexOf(cursor.getName())) {
                case 0: {
                	readADOData();
                    break;
                }
                case 1: {
                	readAutoLinkComparison();
                    break;
                }
                case 2: {
                	readDataColumns();
                    break;
                }
                // Each DataColumn child creates a new column; it is never merged with an existing
                // one.
                case 3: {
                	readDataColumn();
                    break;
                }
                case 4: {
                	readPrimaryKey();
                    break;
                }
                case 5: {
                	readRefreshConflict();
                    break;
                }
                case 6: {
                	readRowMap();
                    break;
                }
            }
	}

	@Override
	protected void loadAttributes() throws Exception {
        // Every attribute read passes the current value as the default, so attributes missing from
        // the element leave the record set's existing values untouched.
        recordSet.setID(reader().readUnsigned("ID", recordSet.getID()));
        recordSet.setConnectionID(reader().readUnsigned("ConnectionID", recordSet.getConnectionID()));
        recordSet.setCommand(reader().read("Command", recordSet.getCommand()));
        recordSet.setOptions(reader().readUnsigned("Options", recordSet.getOptions()));
        recordSet.setTimeRefreshed(reader().read("TimeRefreshed", recordSet.getTimeRefreshed()));
        recordSet.setNextRowID(reader().readUnsigned("NextRowID", recordSet.getNextRowID()));
        recordSet.setName(reader().read("Name", recordSet.getName()));
        recordSet.setRowOrder(reader().readBoolean("RowOrder", recordSet.getRowOrder()));
        recordSet.setRefreshOverwriteAll(reader().readBoolean("RefreshOverwriteAll", recordSet.getRefreshOverwriteAll()));
        recordSet.setRefreshNoReconciliationUI(reader().readBoolean("RefreshNoReconciliationUI", recordSet.getRefreshNoReconciliationUI()));
        recordSet.setRefreshInterval(reader().readUnsigned("RefreshInterval", recordSet.getRefreshInterval()));
        recordSet.setReplaceLinks(reader().readUnsigned("ReplaceLinks", recordSet.getReplaceLinks()));
        recordSet.setChecksum(reader().readUnsigned("Checksum", recordSet.getChecksum()));

	}

	@Override
	protected void saveAttributes() throws Exception {
        // ID, ConnectionID, NextRowID, RefreshInterval and Checksum go through writeRequired; the
        // other values use write, writeUnsigned or writeBoolean.
        writer().writeRequired("ID", recordSet.getID());
        writer().writeRequired("ConnectionID", recordSet.getConnectionID());
        writer().write("Command", recordSet.getCommand());
        writer().writeUnsigned("Options", recordSet.getOptions());
        writer().write("TimeRefreshed", recordSet.getTimeRefreshed());
        writer().writeRequired("NextRowID", recordSet.getNextRowID());
        
        writer().write("Name", recordSet.getName());
        writer().writeBoolean("RowOrder", recordSet.getRowOrder());
        writer().writeBoolean("RefreshOverwriteAll", recordSet.getRefreshOverwriteAll());
        writer().writeBoolean("RefreshNoReconciliationUI", recordSet.getRefreshNoReconciliationUI());
        writer().writeRequired("RefreshInterval", recordSet.getRefreshInterval());
        writer().writeUnsigned("ReplaceLinks", recordSet.getReplaceLinks());
        writer().writeRequired("Checksum", recordSet.getChecksum());

	}

	@Override
	protected void saveChildren() throws Exception {
		// Children are written in this fixed order. DataColumn elements are not written at this
		// level but nested inside DataColumns by writeDataColumns.
		writeADOData("ADOData");
        writeDataColumns("DataColumns");
        writePrimaryKeys("PrimaryKey");
        writeRefreshConflicts("RefreshConflict");
        writeRowMap("RowMap");
	}

    @Override
    public void save() throws Exception {
        // If the info block is empty, the whole element is skipped, attributes and children
        // included. Otherwise beginElement opens it, attributes are written before any child, and
        // endElement closes it.
        if (!getInfo().isEmpty() ) {
            writer().beginElement(getInfo().getTag(), 1);
            // Attributes
            saveAttributes();
            // Child elements
            saveChildren();
            writer().endElement();  
        }
    }

	/*
	 * Read Methods
	 */
	public void readADOData() throws Exception {
		// The whole ADOData child is handed to the record set through readChild, with no
		// field-level parsing here.
		recordSet.setAdoData(reader().readChild("ADOData"));		
	}

	public void readAutoLinkComparison() {
		// Fills the record set's existing AutoLinkComparison in place, and each attribute defaults
		// to its current value.
		AutoLinkComparison value = recordSet.getAutoLinkComparison();
		value.setColumnName(reader().read("ColumnName", value.getColumnName()));
		value.setContextType(reader().readUnsigned("ContextType", value.getContextType()));
		value.setContextTypeLabel(reader().read("ContextTypeLabel", value.getContextTypeLabel()));
	}

	public void readDataColumns() {
		// Only the sort settings live on the DataColumns element. Its DataColumn children reach
		// loadChildren as their own cursor entries and are handled by readDataColumn.
		DataColumnCollection value = recordSet.getDataColumns();
		value.setSortColumn(reader().read("SortColumn", value.getSortColumn()));
		value.setSortAsc(reader().readBoolean("SortAsc", value.getSortAsc()));
	}

	public void readDataColumn() {
		// A new column is built on the collection's node, so the default passed to each read is
		// that new column's initial value. The column is appended only after all its attributes
		// are read.
		DataColumn value = new DataColumn(recordSet.getDataColumns().getNode());
		value.setColumnNameID(reader().read("ColumnNameID", value.getColumnNameID()));
		value.setName(reader().read("Name", value.getName()));
		value.setLabel(reader().read("Label", value.getLabel()));
		value.setOrigLabel(reader().read("OrigLabel", value.getOrigLabel()));
		value.setLangID(reader().read("LangID", value.getLangID()));
		value.setCalendar(reader().read("Calendar", value.getCalendar()));
		value.setDataType(reader().read("DataType", value.getDataType()));
		value.setUnitType(reader().read("UnitType", value.getUnitType()));
		value.setCurrency(reader().read("Currency", value.getCurrency()));
		value.setDegree(reader().read("Degree", value.getDegree()));
		value.setDisplayWidth(reader().read("DisplayWidth", value.getDisplayWidth()));
		value.setDisplayOrder(reader().read("DisplayOrder", value.getDisplayOrder()));
		value.setMapped(reader().readBoolean("Mapped", value.getMapped()));
		value.setHyperlink(reader().readBoolean("Hyperlink", value.getHyperlink()));
		recordSet.getDataColumns().add(value);        
	}

	public void readPrimaryKey() throws Exception {
		// Primary keys are element text, not attributes. Null or empty text is dropped, so a blank
		// PrimaryKey element adds no key.
		String value = reader().readText();
		if (!FormulaText.isNullOrEmpty(value)) {
			recordSet.getPrimaryKeys().add(value);
		}
	}

	public void readRefreshConflict() {
		// Refresh conflicts and the row map hold rows of the same shape, so both append the result
		// of readRow to their own list.
		recordSet.getRefreshConflicts().add(readRow());
	}

	public void readRowMap() {
		recordSet.getRowMap().add(readRow());
	}

	/**
	 * Builds a Row on the record set's node: RowID goes to the first value, ShapeID to the second
	 * and PageID to the third. writeRow uses the same mapping when saving.
	 */
	public Row readRow() {
		Row row = new Row(recordSet.getNode());
		row.setFirstValue(reader().read("RowID", row.getFirstValue()));
		row.setSecondValue(reader().read("ShapeID", row.getSecondValue()));
		row.setThirdValue(reader().read("PageID", row.getThirdValue()));
		return row;
	}
	
	/*
	 * Write Methods
	 */
	public void writeADOData(String tag) throws Exception {
		writer().writeElement(tag, recordSet.getAdoData(), 1);  
	}

	public void writeDataColumns(String tag) throws Exception {
		// An empty column collection writes no DataColumns element at all, so its SortColumn and
		// SortAsc values are not saved in that case.
		if (!recordSet.getDataColumns().isEmpty()) {
			writer().beginElement(tag , 1);
			DataColumnCollection value = recordSet.getDataColumns();
			writer().write("SortColumn", value.getSortColumn());
			writer().writeBoolean("SortAsc", value.getSortAsc());
			// Column elements are written while DataColumns is still open, which nests them inside
			// it.
			writeDataColumn("DataColumn");
			writer().endElement();
		}
	}

	public void writeDataColumn(String tag) throws Exception {
        // Each column becomes its own element. Calendar, DataType and Currency are written with
        // writeEnum, the rest with write or writeBoolean.
        for (DataColumn value : (Iterable<DataColumn>) recordSet.getDataColumns()) {
        	writer().beginElement(tag, 1);
    		writer().write("ColumnNameID", value.getColumnNameID());
    		writer().write("Name", value.getName());
    		writer().write("Label", value.getLabel());  
    		writer().write("OrigLabel", value.getOrigLabel());
    		writer().write("LangID", value.getLangID());
    		writer().writeEnum("Calendar", value.getCalendar());
    		writer().writeEnum("DataType", value.getDataType());
    		writer().write("UnitType", value.getUnitType());
    		writer().writeEnum("Currency", value.getCurrency());
    		writer().write("Degree", value.getDegree());
    		writer().write("DisplayWidth", value.getDisplayWidth());
    		writer().write("DisplayOrder", value.getDisplayOrder());
    		writer().writeBoolean("Mapped", value.getMapped());
    		writer().writeBoolean("Hyperlink", value.getHyperlink());
        	writer().endElement();
        }
	}

	public void writePrimaryKeys(String tag) throws Exception {		
        // Each key becomes a separate text element under the given tag, the same form
        // readPrimaryKey reads.
        for (String value : recordSet.getPrimaryKeys()) {
        	writer().writeTextElement(tag, value, 1);
        }
	}

	public void writeRefreshConflicts(String tag) throws Exception {
        // Each conflict row gets its own element, and writeRow fills in that element's attributes.
        for (Row value : (Iterable<Row>) recordSet.getRefreshConflicts()) {
        	writer().beginElement(tag, 1);
        	writeRow(value);
        	writer().endElement();
        }
	}
	
	public void writeRowMap(String tag) throws Exception {
        for (Row value : (Iterable<Row>) recordSet.getRowMap()) {
        	writer().beginElement(tag, 1);
        	writeRow(value);
        	writer().endElement();
        }
	}
	
	public void writeRow(Row value) throws Exception {
		writer().write("RowID", value.getFirstValue());
		writer().write("PageID", value.getThirdValue());
		writer().write("ShapeID", value.getSecondValue());
	}
}
