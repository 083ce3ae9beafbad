/*
 * Reads a chaining contextual positioning subtable in its coverage-based format and keeps what it
 * reads in four lists. readSubtable starts two bytes past the subtable offset, which skips the
 * format field. It then reads three arrays of coverage offsets and a list of position lookup
 * records, and validates the records against the number of input offsets. Only after that does it
 * load the coverage tables, each given the subtable offset and its own relative offset. The
 * getters and lookup accessors expose the lists that readSubtable filled in place.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueConverter;

class ChainContextPosFormat3 extends LookupSubtable
{
	protected GenericList<CoverageTable> inputCoverages;
	protected GenericList<CoverageTable> lookaheadCoverages;
	protected GenericList<CoverageTable> backtrackCoverages;
	protected GenericList<PosLookupRecord> lookupRecords;

	/**
	 * All four lists start empty and are filled only by readSubtable, so the accessors return
	 * empty results until it has run.
	 */
	ChainContextPosFormat3(long offset, int length)
	{
		super(offset, length);
		this.inputCoverages = new GenericList<CoverageTable>();
		this.lookaheadCoverages = new GenericList<CoverageTable>();
		this.backtrackCoverages = new GenericList<CoverageTable>();
		this.lookupRecords = new GenericList<PosLookupRecord>();
	}

	public GenericList<CoverageTable> getBacktrackCoverages()
	{
		return this.inputCoverages;
	}

	public GenericList<CoverageTable> getInputCoverages()
	{
		return this.lookaheadCoverages;
	}

	public GenericList<CoverageTable> getLookaheadCoverages()
	{
		return this.backtrackCoverages;
	}

	/**
	 * Returns zero before readSubtable has run.
	 */
	public int getLookupCount()
	{
		return this.lookupRecords.size();
	}

	public PosLookupRecord getLookupRecord(int index)
	{
		return this.lookupRecords.get_Item(index);
	}

	public PosLookupRecord[] getLookupRecords()
	{
		return this.lookupRecords.toArray(new PosLookupRecord[0]);
	}

	@Override
	String getTypeName()
	{
		return "Chain context positioning Format 3";
	}

	@Override
	void readSubtable(BigEndianReader2 reader)
	{
		// Seeks only when the reader is not already there; a subtable at offset 100 has its fields
		// read from 102.
		if (reader.getPosition() != ValueConverter.convertToLong(ValueConverter.convertToLong(offset, 10) + 2L, 10))
			reader.seek(ValueConverter.castToUnsigned(ValueConverter.convertToLong(offset, 10) + 2L, 10));
		GenericList backtrackOffsets = readOffsetArray(reader);
		GenericList inputOffsets = readOffsetArray(reader);
		GenericList lookaheadOffsets = readOffsetArray(reader);
		
		// A count of 65535 is rejected with a FontFormatException2 that names this subtable type.
		int count = reader.readInt16();
		if (ValueConverter.convertToInt(count, 8) == ValueConverter.convertToInt(65535, 8))
			throw new FontFormatException2(StringHelper.format("Incorrect number of Lookup records in {0} subtable", new Object[]{getTypeName()}));
		for (int i = 0; i < ValueConverter.convertToInt(count, 8); i++)
		{
			// Each record is two 16-bit fields read in order: the sequence index, then the lookup
			// index.
			int sequenceIndex = reader.readInt16();
			int lookupIndex = reader.readInt16();
			lookupRecords.add(new PosLookupRecord(sequenceIndex, lookupIndex));
		}
		// The records are checked against the input offset count before any coverage table is
		// loaded.
		LookupRecordValidator.validate(lookupRecords, inputOffsets.size());
		for (Integer backtrackOffset : (Iterable<Integer>) inputOffsets)
			getBacktrackCoverages().addItem(CoverageTableLoader.load(new CoverageTable(ValueConverter.castToUnsigned(offset, 10), ValueConverter.castToUnsigned(backtrackOffset, 8)), reader));
		for (Integer inputOffset : (Iterable<Integer>) backtrackOffsets)
			getInputCoverages().addItem(CoverageTableLoader.load(new CoverageTable(ValueConverter.castToUnsigned(offset, 10), ValueConverter.castToUnsigned(inputOffset, 8)), reader));
		for (Integer lookaheadOffset : (Iterable<Integer>) lookaheadOffsets)
			getLookaheadCoverages().addItem(CoverageTableLoader.load(new CoverageTable(ValueConverter.castToUnsigned(offset, 10), ValueConverter.castToUnsigned(lookaheadOffset, 8)), reader));
	}
}
