package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

/**
 * Specifies the data type of the METAFILEDATA class.
 */
public final class EmfPlusMetafileDataType extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum
{
	/**
	 * Specifies a metafile with Windows Metafile Format (WMF) records.
	 */
	public static final int MetafileDataTypeWmf = 0x00000001;

	/**
	 * Specifies a Placeable Metafile.
	 */
	public static final int MetafileDataTypeWmfPlaceable = 0x00000002;

	/**
	 * Specifies a metafile with EMF records.
	 */
	public static final int MetafileDataTypeEmf = 0x00000003;

	/**
	 * Specifies a metafile with EMF+ records.
	 */
	public static final int MetafileDataTypeEmfPlusOnly = 0x00000004;

	/**
	 * Specifies a metafile with dual-mode (interleaved) EMF+ and EMF records.
	 */
	public static final int MetafileDataTypeEmfPlusDual = 0x00000005;

	/**
	 * Registers each constant name with its numeric value so the shared Enum base can map between
	 * the two. Each name string must match the field name exactly, and each value must equal that
	 * field. For example, "MetafileDataTypeEmf" must be paired with 3L because the field is
	 * 0x00000003.
	 */
	static
	{
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(EmfPlusMetafileDataType.class, Integer.class) {
			{
				// Values start at 1, so 0 has no registered name here.
				addConstant("MetafileDataTypeWmf", 1L);
				addConstant("MetafileDataTypeWmfPlaceable", 2L);
				addConstant("MetafileDataTypeEmf", 3L);
				addConstant("MetafileDataTypeEmfPlusOnly", 4L);
				addConstant("MetafileDataTypeEmfPlusDual", 5L);
			}
		});
	}

	/**
	 * Private constructor: this class only holds int constants and is never instantiated.
	 */
	private EmfPlusMetafileDataType()
	{
	}
}
