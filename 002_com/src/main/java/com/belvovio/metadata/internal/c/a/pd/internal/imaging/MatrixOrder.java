package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/// <summary>
/// Specifies the order for matrix transform operations.
/// </summary>
public final class MatrixOrder extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum
{
	/// <summary>
	/// The new operation is applied before the old operation.
	/// </summary>
	public static final int Prepend = 0;
	/// <summary>
	/// The new operation is applied after the old operation.
	/// </summary>
	public static final int Append = 1;

	static
	{
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(MatrixOrder.class, Integer.class)
		{
			{
			addConstant("Prepend", 0L);
			addConstant("Append", 1L);
			}
		});
	}

	private MatrixOrder()
	{
	}
}
