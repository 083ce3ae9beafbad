/*
 * Reads a block of cell records from a tagged binary stream and passes each record's byte maps to
 * a cell value reader. readCells opens the stream for the given range and stores the block's
 * position, span, style and flag fields. It hands each nested field 5 to readCellRecord, which
 * gathers one record's row, count and byte maps. readCellRecord then asks createCellReader for a
 * reader and calls readValueRuns or readCellRuns on it, with the row shifted by rowOffset. The
 * first reader created is cached and reused for every later record.
 */
package com.belvovio.metadata.internal.colors;

class CellRecordReader {
    private ScaleSpec2 workbook;
    private Worksheet2 context;
    private TableStorage storage;
    int firstRow;
    int firstColumn;
    int rowSpan;
    int columnSpan;
    int styleIndex;
    boolean merged;
    boolean hidden;
    /**
     * Added to each record's row index before the row is looked up, so a record with row 3 and an
     * offset of 10 writes to row 13.
     */
    private int rowOffset;
    /**
     * Cached by createCellReader; once set, every later record read by this instance uses the same
     * reader, whatever type that record declares.
     */
    private CellValueReader cellReader;
    
    CellRecordReader(ScaleSpec2 workbook, TableStorage storage, int rowOffset) {
        this.workbook = workbook;
        this.context = workbook.getWorksheet();
        this.storage = storage;
    	this.rowOffset = rowOffset;
    }
    
    /**
     * Returns without reading when range is null or the stream cannot be opened. Fields are taken
     * in whatever order they appear, and a field that occurs twice keeps its last value. Unknown
     * fields are skipped by their wire type so the stream stays aligned on the next tag.
     */
    void readCells(ReaderContext rc, ObjectReference range, boolean shared) throws Exception {
    	if (range == null) {
    		return;
    	}
        
        StreamReader2 reader = this.storage.documentReader.openReader(range.identifier, 6002, rc, true);
        if (reader == null) {
            return;
        }
        
        Tag tag = null;
        // The loop only ends on a tag with field number 0 or on an exception from the reader.
        while (true) {
            tag = reader.readTag();
            switch (tag.fieldNumber) {
            	case 1: {
            		this.firstColumn = reader.readInt();
            		break;
            	}
            	case 2: {
            		this.firstRow = reader.readInt();
            		break;
            	}
            	case 3: {
            		this.rowSpan = reader.readInt();
            		break;
            	}
            	case 4: {
            		this.columnSpan = reader.readInt();
            		break;
            	}
            	case 5: {
            		this.readCellRecord(reader);
            		break;
            	}
            	case 6: {
            		this.styleIndex = reader.readInt();
            		break;
            	}
            	case 7: {
            		this.merged = reader.readBoolean();
            		break;
            	}
            	case 8: {
            		this.hidden = reader.readBoolean();
            		break;
            	}
            	case 0: {
            		return;
            	}
            	default: {
            		reader.skipField(tag.wireType);
            		break;
            	}
            }
        }
    }
    
    /**
     * Enters the nested message and collects all its fields before acting, because the choice of
     * maps and reader depends on fields that may arrive in any order. Field 2 is passed on as the
     * colIndex argument, which the run readers use as the number of cells to read.
     */
    private void readCellRecord(StreamReader2 reader) throws Exception {
        reader.enterMessage();
        CellValueReader cellValueReader = null;
        int cellType = -1;
        int cellRowIndex = 0;
        int colIndex = 0;
        byte[] rstrMap = null;
        byte[] rwiMap = null;
        byte[] rcellstrMap = null;
        byte[] rcellwiMap = null;
        boolean shared = false;
        Tag tag = null;
        while (true) {
            tag = reader.readTag();
            switch (tag.fieldNumber) {
            	case 1: {
            		cellRowIndex = reader.readInt();
            		break;
            	}
            	case 2: {
            		colIndex = reader.readInt();
            		break;
            	}
            	case 3: {
            		rcellstrMap = reader.readBytes();
            		break;
            	}
            	case 4: {
            		rcellwiMap = reader.readBytes();
            		break;
            	}
            	case 5: {
            		cellType = reader.readInt();
            		break;
            	}
            	case 6: {
            		rstrMap = reader.readBytes();
            		break;
            	}
            	case 7: {
            		rwiMap = reader.readBytes();
            		break;
            	}
            	case 8: {
            		shared = reader.readBoolean();
            		break;
            	}
            	case 0: {
            		// For types up to 4 that are not shared, the per-cell maps from fields 3 and 4
            		// replace those from fields 6 and 7, while shared records keep fields 6 and 7.
            		// Both branches of this type test use readValueRuns for shared records, and
            		// readValueRuns does not check the version byte.
            		if (cellType <= 4) {
            			if (!shared) {
            				rstrMap = rcellstrMap;
            				rwiMap = rcellwiMap;
            			}
            			cellValueReader = this.createCellReader(cellType, rstrMap, shared);
            			if (cellValueReader != null) {
            				cellValueReader.readValueRuns(cellRowIndex + this.rowOffset, colIndex, rstrMap, rwiMap);
            			}
            		}
            		else {
            			// Types above 4 keep the maps from fields 6 and 7. Only non-shared records
            			// go through readCellRuns, which throws unless the map is at least 12
            			// bytes long and its first byte is 5.
            			cellValueReader = this.createCellReader(cellType, rstrMap, shared);
            			if (cellValueReader != null) {
            				if (shared) {
                				cellValueReader.readValueRuns(cellRowIndex + this.rowOffset, colIndex, rstrMap, rwiMap);
                			}
                			else {
                				cellValueReader.readCellRuns(cellRowIndex + this.rowOffset, colIndex, rstrMap, rwiMap);
                			}
            			}
            		}
            		return;
            	}
            	default: {
            		reader.skipField(tag.wireType);
            		break;
            	}
            }
        }
    }
    
    /**
     * Returns the cached reader when one exists, so the arguments only matter on the first call.
     * The map byte is read unsigned, so any value from 5 to 255 takes the type-5 branch. For
     * example, a map starting with byte 5 and shared false yields a ValueRecordReader, and the
     * same map with shared true yields a FormulaRecordReader. A null map with cellType 2 yields a
     * NumericCellReader.
     */
    CellValueReader createCellReader(int cellType, byte[] rstrMap, boolean shared) {
    	if (this.cellReader != null) {
    		return this.cellReader;
    	}
        int type = cellType;
        
        // the storage version byte takes precedence over the declared cell type
        if (rstrMap != null && rstrMap.length > 0) {
            type = (rstrMap[0] & 0xFF);
        }
        if (type == 4) {
        	if (shared) {
        		this.cellReader = new FormulaRecordReader(this.storage);
        	}
        	else {
        		this.cellReader = new TextCellReader(this.storage);
        	}
        }
        else if (type >= 5) {
        	if (shared) {
        		this.cellReader = new FormulaRecordReader(this.storage);
        	}
        	else {
        		this.cellReader = new ValueRecordReader(this.storage);
        	}
        }
        else {
        	if (this.cellReader == null) {
        		this.cellReader = new NumericCellReader(this.storage);
        	}
        }
        return this.cellReader;
    }
}
