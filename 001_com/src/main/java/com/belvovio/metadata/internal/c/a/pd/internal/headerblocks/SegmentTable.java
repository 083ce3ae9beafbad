package com.belvovio.metadata.internal.c.a.pd.internal.headerblocks;

/**
 * Segment table class (three segments described by three {@link TripleValue} objects).
 */
public class SegmentTable
{

	private final TripleValue firstTriple;
	private final TripleValue secondTriple;
	private final TripleValue thirdTriple;

	/**
	 * Initializes a new instance of the {@link SegmentTable} class from a byte buffer; the table is read from bytes 60 to 95.
	 *
	 * @param buffer The buffer.
	 */
	public SegmentTable(final byte[] buffer)
	{
		// The table is nine 32-bit words starting at byte 60 (15 words in), so the buffer must
		// hold at least 96 bytes.
		byte[] b = new byte[4 * 9];
		System.arraycopy(buffer, 15 * 4, b, 0, 4 * 9);

		// One 12-byte scratch buffer is reused for all three triples, so TripleValue must read its
		// values before the next copy overwrites it.
		byte[] b2 = new byte[4 * 3];

		System.arraycopy(b, 0, b2, 0, 4 * 3);
		firstTriple = new TripleValue(b2);

		// Second triple: words 3 to 5 of the table, bytes 72 to 83 of the buffer.
		System.arraycopy(b, 4 * 3, b2, 0, 4 * 3);
		secondTriple = new TripleValue(b2);

		// Third triple: words 6 to 8, bytes 84 to 95 of the buffer.
		System.arraycopy(b, 4 * 6, b2, 0, 4 * 3);
		thirdTriple = new TripleValue(b2);
	}

	/**
	 * Gets first {@link TripleValue} object.
	 *
	 * @return first {@link TripleValue} object.
	 */
	public TripleValue getFirstTriple()
	{
		return firstTriple;
	}

	/**
	 * Gets second {@link TripleValue} object.
	 *
	 * @return second {@link TripleValue} object.
	 */
	public TripleValue getSecondTriple()
	{
		return secondTriple;
	}

	/**
	 * Gets third {@link TripleValue} object.
	 *
	 * @return third {@link TripleValue} object.
	 */
	public TripleValue getThirdTriple()
	{
		return thirdTriple;
	}
}
