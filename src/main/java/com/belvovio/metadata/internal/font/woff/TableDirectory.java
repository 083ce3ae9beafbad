/*
 * Header fields of a font table directory, public and zero until assigned.
 */
package com.belvovio.metadata.internal.font.woff;

class TableDirectory {
	public int numTables;
	public int searchRange;
	public int entrySelector;
	public int rangeShift;
	public int checksum;
	public int tableOffset;
}
