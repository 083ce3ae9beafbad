package com.belvovio.metadata.internal.c.a.pd.internal.xmp;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Holds system constants.
 */
class XmpConstants {

    /**
     *
     * "[Prefix 'rdf:']about"
     */
    public static final String ABOUT = "about";

    /**
     *
     * "Colon symbol"
     */
    public static final String COLON = ":";

    /**
     *
     * "Prefix for DublinCore namespace"
     */
    public static final String DC_PREFIX = "dc";

    /**
     * "Dublin Core namespace"
     */
    public static final String DC_NAMESPACE = "http://purl.org/dc/elements/1.1/";

    /**
     * "The name of dc:creator element;"
     */
    public static final String DC_CREATOR = "dc:creator";

    /**
     *
     * The name of dc:subject element;"
     */
    public static final String DC_SUBJECT = "dc:subject";

    /**
     *
     * "Element name"
     */
    public static final String DESCRIPTION = "description";

    /**
     *
     * "The name of dc:description element;"
     */
    public static final String DC_DESCRIPTION = "dc:description";

    /**
     *
     * "[Prefix 'rdf:']Description"
     */
    public static final String DESCRIPTION_ELEMENT = "Description";

    /**
     *
     * "The name of dc:title element;"
     */
    public static final String DC_TITLE = "dc:title";

    /**
     *
     * "Qualifier name"
     */
    public static final String LANG = "lang";

    /**
     *
     * "Element name"
     */
    public static final String LI = "li";

    /**
     *
     * "RDF"
     */
    public static final String RDF_ELEMENT = "RDF";

    /**
     *
     * "Prefix for RDF namespace"
     */
    public static final String RDF_PREFIX = "rdf";

    /**
     *
     * "RDF namespace;"
     */
    public static final String RDF_NAMESPACE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

    /**
     *
     * "Prefix of xml namespace"
     */
    public static final String XML_PREFIX = "xml";

    /**
     *
     * "XML"
     */
    public static final String XML_UPPER = "XML";

    /**
     *
     * "Namespace identifier"
     */
    public static final String XMLNS = "xmlns";

    /**
     *
     * "Prefix for XMP namespace"
     */
    public static final String XMP_PREFIX = "xmp";

    /**
     *
     * "xmpmeta"
     */
    public static final String XMPMETA = "xmpmeta";

    /**
     *
     * "Id value in xpacket"
     */
    public static final String PACKET_ID = "W5M0MpCehiHzreSzNTczkc9d";

    /**
     *
     * "xpacket"
     */
    public static final String XPACKET = "xpacket";

    /**
     *
     * "The name of Date/Time element;"
     */
    public static final String CREATE_DATE = "xmp:CreateDate";

    /***
     *
     * "The name of Creator Tool element;"
     */
    public static final String CREATOR_TOOL = "xmp:CreatorTool";

    /**
     *
     * "The name of Date/Time element;"
     */
    public static final String MODIFY_DATE = "xmp:ModifyDate";

    /**
     *
     * "Basic namespace of schemas"
     */
    public static final String XAP_NAMESPACE = "http://ns.adobe.com/xap/1.0/";

    /**
     *
     * "The XMP graphics namespace"
     */
    public static final String XAP_IMAGE_NAMESPACE = "http://ns.adobe.com/xap/1.0/g/img/";

    /**
     *
     * "The name of Instance Id element;"
     */
    public static final String INSTANCE_ID = "xmpMM:InstanceID";

    /**
     *
     * "Thumbnails"
     */
    public static final String THUMBNAILS = "Thumbnails";

    /**
     *
     * "image"
     */
    public static final String IMAGE = "image";

    /**
     *
     * "Prefix for XMPMM namespace"
     */
    public static final String XMP_MM_PREFIX = "xmpMM";



    /***
     *  indicates whether the specified string is null or an Empty string.
     * @param str - the  string to test
     * @return true if the value parameter is null or an empty string (""); otherwise, false.
     */
    public static boolean isEmpty(String str) {
        // Both null and "" count as empty; a string of spaces does not.
        if (str == null || str.length() == 0) {
            return true;
        }
        return false;
    }

    /***
     * Indicates whether the string contains the given character.
     * @param str test string
     * @param symbol char to check if test string contains it
     * @return true if the input parameter str contains a char "symbol".
     */
    public static boolean containsChar(String str, char symbol) {
        // A null or empty str returns false before StringHelper.indexOf is reached.
        if (isEmpty(str)) {
            return false;
        }
        return StringHelper.indexOf(str, symbol) >= 0 ? true: false;
    }

    /***
     * Indicates whether the string contains the given text, using ordinal comparison.
     * @param  str the string to test
     * @param  text the string to find
     * @return true if the str contains the text string
     */
    public static boolean containsText(String str, String text) {
        // An empty text gives false, unlike String.contains, which reports true for "".
        if (isEmpty(text)) {
            return false;
        }
        if (isEmpty(str)) {
            return false;
        }
        // 4: ordinal comparison
        return StringHelper.indexOf(str, text, (short) 4) >= 0 ? true: false;
    }
}
