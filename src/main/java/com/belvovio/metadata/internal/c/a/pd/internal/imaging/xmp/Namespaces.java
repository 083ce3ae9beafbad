package com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp;

/**
 * Represents XMP namespaces constants.
 */
public final class Namespaces
{
	/**
	 * Reserved xml namespace
	 */
	public static final String XML = "http://www.w3.org/XML/1998/namespace";

	/**
	 * XMP data namespace
	 */
	public static final String RDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

	/**
	 * Dublin Core schema namespace
	 */
	public static final String DUBLIN_CORE = "http://purl.org/dc/elements/1.1/";

	/**
	 * Basic XMP schema namespace
	 */
	public static final String XMP_BASIC = "http://ns.adobe.com/xap/1.0/";

	/**
	 * XMP Rights Management schema namespace
	 */
	public static final String XMP_RIGHTS = "http://ns.adobe.com/xap/1.0/rights/";

	/**
	 * XMP Media Management schema namespace
	 */
	public static final String XMP_MM = "http://ns.adobe.com/xap/1.0/mm/";

	/**
	 * XMP Dynamic Media schema namespace
	 */
	public static final String XMP_DM = "http://ns.adobe.com/xmp/1.0/DynamicMedia/";

	/**
	 * Adobe PDF schema namespace
	 */
	public static final String PDF = "http://ns.adobe.com/pdf/1.3/";

	/**
	 * Adobe Photoshop schema namespace
	 */
	public static final String PHOTOSHOP = "http://ns.adobe.com/photoshop/1.0/";

	/**
	 * XMP Colorant structured type namespace
	 */
	public static final String XMP_GRAPHICS = "http://ns.adobe.com/xap/1.0/g/";

	/**
	 * XMP Thumbnail structured type namespace
	 */
	public static final String XMP_GRAPHICS_THUMBNAIL = "http://ns.adobe.com/xap/1.0/g/img/";

	/**
	 * XMP Font structured type namespace
	 */
	public static final String XMP_TYPE_FONT = "http://ns.adobe.com/xap/1.0/sType/Font#";

	/**
	 * XMP Dimensions structured type namespace
	 */
	public static final String XMP_TYPE_DIMENSIONS = "http://ns.adobe.com/xap/1.0/sType/Dimensions#";

	/**
	 * XMP ResourceRef structured type namespace
	 */
	public static final String XMP_TYPE_RESOURCE_REF = "http://ns.adobe.com/xap/1.0/sType/ResourceRef#";

	/**
	 * XMP ResourceEvent structured type namespace
	 */
	public static final String XMP_TYPE_RESOURCE_EVENT = "http://ns.adobe.com/xap/1.0/sType/ResourceEvent#";

	/**
	 * XMP Version structured type namespace
	 */
	public static final String XMP_TYPE_VERSION = "http://ns.adobe.com/xap/1.0/sType/Version#";

	/**
	 * Holds only constants, so the private constructor keeps it from being instantiated.
	 */
	private Namespaces()
	{
	}
}
