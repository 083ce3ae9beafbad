package com.belvovio.metadata.internal.visio;

/**
 * Elliptical arc loader.
 */
class EllipticalArcToLoader extends BaseShapeLoader
{
	// *** Fields ***

	private EllipticalArcTo arcTo;
	private Geom geom;
	private byte[] data8;

	public EllipticalArcToLoader(SerialContext serialContext, Geom geom, EllipticalArcTo arcTo, byte[] data)
	{
		// The record layout is 56 bytes: six 9-byte value pairs followed by a flags byte at offset
		// 55.
		super(serialContext, data, arcTo.getNode(), 56);

		this.geom = geom;
		data8 = data;
		this.arcTo = arcTo;
	}

	/**
	 * Load shape cells, taking the matching row of the shape's geometry into account.
	 */
	@Override
	protected void onAfterLoad() throws Exception
	{
		// The flags byte at offset 55 marks which of the six cells are inherited, one bit per
		// cell: X=1, Y=2, A=4, B=8, C=16, D=32.
		int flags = data8[55] & 0xff;

		// The matching row is looked up by geometry index and then row index; if either is missing
		// the inherited source is null.
		Geom geometry = getShape() == null ? null : getShape().getGeoms().getByIndex(geom.getIndex());
		EllipticalArcTo ellipticalArcTo = geometry == null ? null : geometry.getRows().getEllipticalArcTos().getByIndex(arcTo.getIndex());

		loadInherited(arcTo.getX().getCell(), ellipticalArcTo == null ? null : ellipticalArcTo.getX().getCell(), 0, flags, 1);
		loadInherited(arcTo.getY().getCell(), ellipticalArcTo == null ? null : ellipticalArcTo.getY().getCell(), 1, flags, 2);
		loadInherited(arcTo.getA().getCell(), ellipticalArcTo == null ? null : ellipticalArcTo.getA().getCell(), 2, flags, 4);
		loadInherited(arcTo.getB().getCell(), ellipticalArcTo == null ? null : ellipticalArcTo.getB().getCell(), 3, flags, 8);
		loadInherited(arcTo.getC().getCell(), ellipticalArcTo == null ? null : ellipticalArcTo.getC().getCell(), 4, flags, 16);
		loadInherited(arcTo.getD().getCell(), ellipticalArcTo == null ? null : ellipticalArcTo.getD().getCell(), 5, flags, 32);
	}

	/**
	 * Parse shape data and create cells.
	 */
	@Override
	protected void onBeforeLoad() throws Exception
	{
		// Pairs sit 9 bytes apart: a cell at offset n is followed by its value at n+1, so 0/1,
		// 9/10 up to 45/46.
		loadFirstValuePair();
		loadSecondValuePair();
		loadThirdValuePair();
		loadFourthValuePair();
		loadFifthValuePair();
		loadSixthValuePair();
	}

	/**
	 * Load the first value pair from the data stream (offsets 0 and 1).
	 */
	private void loadFirstValuePair() throws Exception
	{
		readCell(arcTo.getX().getCell(), 0);
		readCell(arcTo.getX(), 1);
	}

	/**
	 * Load the second value pair from the data stream (offsets 9 and 10).
	 */
	private void loadSecondValuePair() throws Exception
	{
		readCell(arcTo.getY().getCell(), 9);
		readCell(arcTo.getY(), 10);
	}

	/**
	 * Load the third value pair from the data stream (offsets 18 and 19).
	 */
	private void loadThirdValuePair() throws Exception
	{
		readCell(arcTo.getA().getCell(), 18);
		readCell(arcTo.getA(), 19);
	}

	/**
	 * Load the fourth value pair from the data stream (offsets 27 and 28).
	 */
	private void loadFourthValuePair() throws Exception
	{
		readCell(arcTo.getB().getCell(), 27);
		readCell(arcTo.getB(), 28);
	}

	/**
	 * Load the fifth value pair from the data stream (offsets 36 and 37).
	 */
	private void loadFifthValuePair() throws Exception
	{
		readCell(arcTo.getC().getCell(), 36);
		readCell(arcTo.getC(), 37);
	}

	/**
	 * Load the sixth value pair from the data stream (offsets 45 and 46).
	 */
	private void loadSixthValuePair() throws Exception
	{
		readCell(arcTo.getD().getCell(), 45);
		readCell(arcTo.getD(), 46);
	}
}
