package com.belvovio.metadata.internal.c.a.cd.internal.encoderoptions;

/**
 * This enum defines encoding stage.
 */
public final class EncoderStage extends com.belvovio.metadata.internal.c.a.cd.system.Enum
{
	/**
	 * Generation of entropy coding tables
	 */
	public static final int prepareEntropyTables = 0;
	/**
	 * Encoding of the image
	 */
	public static final int encode = 1;
	/**
	 * Optimization of quantization tables
	 */
	public static final int optimizeQTables = 2;

	/**
	 * Registers names and values with the shared enum registry so conversions by name work; the
	 * values must match the int constants above.
	 */
	static
	{
		com.belvovio.metadata.internal.c.a.cd.system.Enum.register(new com.belvovio.metadata.internal.c.a.cd.system.Enum.SimpleEnum(EncoderStage.class, Integer.class)
		{
			{
				addConstant("PrepareEntropyTables", 0L);
				addConstant("Encode", 1L);
				// OptimizeQTables is registered as 2 even though it is declared last; the numeric
				// value, not the position, is what the registry stores.
				addConstant("OptimizeQTables", 2L);
			}
		});
	}

	private EncoderStage()
	{
	}
}
