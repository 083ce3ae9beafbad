package com.belvovio.metadata.internal.visio;

/**
 * Style sheet loader.
 */
class StyleSheetLoader extends BaseShapeLoader
{
	// *** Fields ***

	private StyleSheet styleSheet;
	private byte[] data9;
	private int count;
	private SerialContext context2;

	/**
	 * Create style sheet loader for the specified record.
	 */
	public StyleSheetLoader(SerialContext context, StyleSheet styleSheet, FormatRecord record)
	{
		// The record header is 35 bytes; the line data parsed below starts at offset 36.
		super(context, record.getData(), styleSheet.getNode(), 35);

		context2 = context;
		this.styleSheet = styleSheet;
		data9 = record.getData();
		count = context2.getVersion();
	}

	@Override
	protected void onAfterLoad() 
	{

	}

	/**
	 * Parse the line data that follows the first 36 bytes of the record.
	 */
	@Override
	protected void onBeforeLoad() throws Exception
	{
		// Line data is parsed only for version 4 or lower and for records longer than 64 bytes;
		// otherwise nothing is read.
		if (context2.getVersion() > 4 || data9.length <= 64)
		{
			return;
		}

		int offset = 36;
		// The slice copies everything after the first 36 bytes, so a 100-byte record gives a
		// 64-byte line buffer.
		byte[] bytes = new byte[data9.length - 36];
		System.arraycopy(data9, offset, bytes, 0, data9.length - 36);

		new LineReader(context2, styleSheet.getLine(), bytes).process(0);
	}
}
