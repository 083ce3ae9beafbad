/*
 * Writes a DataRecordSetCollection through a PropWriter as one DataRecordSets element. The
 * collection's attributes come first, then one DataRecordSet per set in index order. Each set
 * holds a Rel, DataColumns, PrimaryKey and its RowMap children. Indentation is switched off before
 * the root element opens. A set with no relationship id gets one built from its position and
 * stored back on the set, so writing changes the model.
 */
package com.belvovio.metadata.internal.visio;

import java.util.ArrayList;
import java.util.Iterator;

class DataRecordSetsWriter {
    private DataRecordSetCollection sets;
    private PropWriter writer;
    private FormatWriter formatWriter;

    DataRecordSetsWriter(DataRecordSetCollection sets, PropWriter writer) {
        this.sets = sets;
        this.writer = writer;
        this.formatWriter = new FormatWriter(writer);
    }

    void write() throws Exception {
        this.writer.setIndent(false);
        this.writer.startElement("DataRecordSets");
        // NextID and ActiveRecordsetID are written before the common attributes and the child
        // sets.
        this.writer.writeAttribute("NextID", this.sets.getNextID());
        this.writer.writeAttribute("ActiveRecordsetID", this.sets.getActiveRecordsetID());
        FormatWriter.writeCommonAttributes(this.writer);
        writeRecordSets();
        this.writer.endElement();
    }

    private void writeRecordSets() throws Exception {
        // The loop position is passed on because writeRelation uses it to number missing
        // relationship ids.
        for (int i = 0; i < this.sets.getCount(); i++) {
            writeRecordSet(this.sets.getAt(i), i);
        }
    }

    private void writeRecordSet(DataRecordSet recordSet, int index) throws Exception {
        this.writer.startElement("DataRecordSet");
        writeRecordSetAttributes(recordSet);
        writeRelation(recordSet, index);
        writeColumns(recordSet.getDataColumns());
        writePrimaryKey(recordSet.getPrimaryKey());
        writeRowMaps(recordSet.getRowMaps());
        this.writer.endElement();
    }

    private void writeRecordSetAttributes(DataRecordSet recordSet) throws Exception {
        // unsigned 32-bit values
        this.writer.writeLongAttribute("ID", recordSet.getID() & 4294967295L);
        // Same masking as ID: a ConnectionID of -1 is written as 4294967295.
        this.writer.writeLongAttribute("ConnectionID", recordSet.getConnectionID() & 4294967295L);
        // TimeRefreshed is written as the full long with no masking.
        this.writer.writeLongAttribute("TimeRefreshed", recordSet.getTimeRefreshed());
        this.writer.writeLongAttribute("NextRowID", recordSet.getNextRowID() & 4294967295L);
        this.writer.writeLongAttribute("Checksum", recordSet.getChecksum() & 4294967295L);
        this.writer.writeAttribute("Command", recordSet.getCommand());
    }

    private void writeRelation(DataRecordSet recordSet, int index) throws Exception {
        this.writer.startElement("Rel");
        // Example: the first set (index 0) with no id gets "rId1", and the third gets "rId3".
        // Because the id is stored on the set, later writes reuse it.
        if (recordSet.getRelationshipId() == null) {
            recordSet.setRelationshipId("rId" + (index + 1));
        }
        this.writer.writeAttribute("r:id", recordSet.getRelationshipId());
        this.writer.endElement();
    }

    void writeColumns(DataColumnCollection columns) throws Exception {
        this.writer.startElement("DataColumns");
        Iterator it = columns.iterator();
        while (it.hasNext()) {
            writeColumn((DataColumn) it.next());
        }
        this.writer.endElement();
    }

    void writeColumn(DataColumn column) throws Exception {
        this.writer.startElement("DataColumn");
        this.writer.writeAttribute("ColumnNameID", column.getColumnNameID());
        this.writer.writeAttribute("Name", column.getName());
        this.writer.writeAttribute("Label", column.getLabel());
        this.writer.writeAttribute("LangID", ValueUtil.toName((int) column.getLangID()));
        // DataType and Currency are masked to 16 bits, so a value of -1 is written as 65535.
        this.writer.writeAttribute("DataType", column.getDataType() & 65535);
        this.writer.writeAttribute("Currency", column.getCurrency() & 65535);
        this.writer.writeLongAttribute("DisplayWidth", column.getDisplayWidth());
        this.writer.writeLongAttribute("DisplayOrder", column.getDisplayOrder());
        this.writer.endElement();
    }

    /**
     * All keys are written as ColumnNameID attributes of one PrimaryKey element; an empty list
     * gives an empty element.
     */
    void writePrimaryKey(ArrayList<String> primaryKey) throws Exception {
        this.writer.startElement("PrimaryKey");
        Iterator iterator = primaryKey.iterator();
        while (iterator.hasNext()) {
            this.writer.writeAttribute("ColumnNameID", (String) iterator.next());
        }
        this.writer.endElement();
    }

    /**
     * There is no wrapping element: each row becomes a RowMap directly inside the DataRecordSet,
     * and an empty collection writes nothing.
     */
    void writeRowMaps(RowMapCollection rowMaps) throws Exception {
        Iterator iterator = rowMaps.iterator();
        while (iterator.hasNext()) {
            Row row = (Row) iterator.next();
            this.writer.startElement("RowMap");
            this.writer.writeLongAttribute("RowID", row.getRowID());
            this.writer.writeLongAttribute("PageID", row.getPageID());
            this.writer.writeLongAttribute("ShapeID", row.getShapeID());
            this.writer.endElement();
        }
    }
}
