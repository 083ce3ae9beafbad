/*
 * Reads a tagged sequence from a StreamReader2 until tag id 0 and returns itself. Ids 1 and 4
 * parse a Record2 into firstRecords or secondRecords, also remembering the latest one. Ids 2 and 5
 * read longs into valuesA or valuesB, whose sizes are fixed by the constructor. Any other tag is
 * skipped by its type.
 */
package com.belvovio.metadata.internal.colors;

import java.util.ArrayList;

class RecordReader3
{
	Record2 firstRecord;
	long lastValueA;
	Record2 secondRecord;
	long lastValueB;
	ArrayList firstRecords;
	ArrayList secondRecords;
	long[] valuesA;
	long[] valuesB;

	RecordReader3(int nCountA, int nCountB)
	{
		valuesA = new long[nCountA];
		valuesB = new long[nCountB];
		firstRecords = new ArrayList();
		secondRecords = new ArrayList();
	}

	RecordReader3 readRecords(StreamReader2 streamReader)
	{
		int indexA = 0, indexB = 0;

		for (;;)
		{
			Tag tag = streamReader.readTag();

			switch (tag.id)
			{
				case 0:
					{
						return this;
					}
				case 1:
					{
						firstRecord = Record2.read(streamReader);
						firstRecords.add(firstRecord);
						break;
					}
				case 2:
					{
						lastValueA = streamReader.readLong();
						// Extra values beyond the array size are still read, keeping the stream
						// aligned, and stay visible in lastValueA but are not stored.
						if (indexA < valuesA.length)
						{
							valuesA[indexA++] = lastValueA;
						}
						break;
					}
				case 5:
					{
						lastValueB = streamReader.readLong();
						if (indexB < valuesB.length)
						{
							valuesB[indexB++] = lastValueB;
						}
						break;
					}
				case 4:
					{
						secondRecord = Record2.read(streamReader);
						secondRecords.add(secondRecord);
						break;
					}
				default:
					{
						// Skipping by type lets unknown tags pass without losing the position of
						// the fields that follow.
						streamReader.skip(tag.type);
						break;
					}
			}
		}
	}
}
