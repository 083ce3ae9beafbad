package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 * Specifies how errors are handled while loading data.
 */
public final class DataRecoveryMode extends Enum
{
	private DataRecoveryMode()
	{
	}

	/**
	 * All errors are reported as exceptions
	 */
	public static final int None = 0;

	/**
	 * Ignore minor errors and attempt to load file consistent and repaired.  Minor errors are decoding errors, that do 
	 * not spoil other frames. If an unrecoverable or serious error occurs - exception will be thrown
	 */
	public static final int ConsistentRecover = 1;

	/**
	 * Ignore errors and attempt to load file consistent. Use default replacement value for damaged values. If an unrecoverable or serious error occurs - 
	 * exception will be thrown
	 */
	public static final int MaximalRecover = 2;

	static
	{
		// Registers the three modes; a new mode needs both a constant and an entry here.
		register(new SimpleEnum(DataRecoveryMode.class, Integer.class)
		{
			{
				addValue("None", None);
				addValue("ConsistentRecover", ConsistentRecover);
				addValue("MaximalRecover", MaximalRecover);
			}
		});
	}
}
