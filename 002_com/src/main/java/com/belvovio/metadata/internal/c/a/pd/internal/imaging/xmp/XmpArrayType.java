package com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp;

/**
 * Represents the enums of array types:
 * <list type="bullet">
 * <item>
 * <description>An unordered array. Maps to "rdf:Bag"</description>
 * </item>
 * <item>
 * <description>An ordered array. Maps to "rdf:Seq"</description>
 * </item>
 * <item>
 * <description>An alternative array. Maps to "rdf:Alt"</description>
 * </item>
 * </list>
 * See XMP Specification for details.
 */
public final class XmpArrayType extends com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum
{
	/**
	 * An unordered array. Maps to "rdf:Bag"
	 */
	public static final int UNORDERED = 0;

	/**
	 * An ordered array. Maps to "rdf:Seq"
	 */
	public static final int ORDERED = 1;

	/**
	 * An alternative array. Maps to "rdf:Alt"
	 */
	public static final int ALTERNATIVE = 2;

	static
	{
		// Registers the names with the Enum base; the numbers must stay equal to the int constants
		// above, or name and value lookups disagree.
		com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum.SimpleEnum(XmpArrayType.class, Integer.class)
		{
			{
				addConstant("UNORDERED", 0L);
				addConstant("ORDERED", 1L);
				addConstant("ALTERNATIVE", 2L);
			}
		});
	}

	private XmpArrayType()
	{
	}
}
