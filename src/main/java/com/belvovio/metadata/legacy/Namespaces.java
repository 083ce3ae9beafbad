package com.belvovio.metadata.legacy;

/// <summary>
/// The namespaces.
/// </summary>
@Deprecated
public class Namespaces {
    /// <summary>
    /// The XML namespace.
    /// </summary>
    public static final String XML = "http://www.w3.org/XML/1998/namespace";

    /// <summary>
    /// The RDF namespace.
    /// </summary>
    public static final String Rdf = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

    /// <summary>
    /// The BJ namespace.
    /// </summary>
    public static final String BasicJob = "http://ns.adobe.com/xap/1.0/bj/";

    /// <summary>
    /// The Camera Raw namespace.
    /// </summary>
    public static final String CameraRaw = "http://ns.adobe.com/camera-raw-settings/1.0/";

    /// <summary>
    /// The Dublin Core namespace.
    /// </summary>
    public static final String DublinCore = "http://purl.org/dc/elements/1.1/";

    /// <summary>
    /// The IIM namespace used in Iptc4XmpIIM.
    /// </summary>
    public static final String Iptc4XmpIIM = "http://iptc.org/std/iptc4xmpiim/1.0/xmlns/";

    /// <summary>
    /// The IPTC core namespace.
    /// </summary>
    public static final String Iptc4XmpCore = "http://iptc.org/std/iptc4xmpcore/1.0/xmlns/";

    /// <summary>
    /// The IPTC Extension namesapce.
    /// </summary>
    public static final String Iptc4XmpExt = "http://iptc.org/std/iptc4xmpext/2008-02-29/";

    /// <summary>
    /// The XMP Basic namespace.
    /// </summary>
    public static final String XMP_Basic = "http://ns.adobe.com/xap/1.0/";

    /// <summary>
    /// The XMP Rights namespace.
    /// </summary>
    public static final String XMP_Rights = "http://ns.adobe.com/xap/1.0/rights/";

    /// <summary>
    /// The XMP Media Management namespace.
    /// </summary>
    public static final String XMP_MM = "http://ns.adobe.com/xap/1.0/mm/";

    /// <summary>
    /// The XMP Dynamic Media namespace.
    /// </summary>
    public static final String XMP_DM = "http://ns.adobe.com/xmp/1.0/dynamicmedia/";

    /// <summary>
    /// The PDF Metadata namespace.
    /// </summary>
    public static final String Pdf = "http://ns.adobe.com/pdf/1.3/";

    /// <summary>
    /// The Photoshop namespace.
    /// </summary>
    public static final String Photoshop = "http://ns.adobe.com/photoshop/1.0/";

    /// <summary>
    /// The Paged-Text namespace.
    /// </summary>
    public static final String PagedText = "http://ns.adobe.com/xap/1.0/t/pg/";

    /// <summary>
    /// The Graphics namespace.
    /// </summary>
    public static final String XMP_Graphics = "http://ns.adobe.com/xap/1.0/g/";

    /// <summary>
    /// The Graphics thumbnail namespace.
    /// </summary>
    public static final String XMP_Graphics_Thumbnail = "http://ns.adobe.com/xap/1.0/g/img/";

    /// <summary>
    /// The Font type namespace.
    /// </summary>
    public static final String XMP_Type_Font = "http://ns.adobe.com/xap/1.0/sType/Font#";

    /// <summary>
    /// The Dimensions type namespace.
    /// </summary>
    public static final String XMP_Type_Dimensions = "http://ns.adobe.com/xap/1.0/sType/Dimensions#";

    /// <summary>
    /// The Resource reference namespace.
    /// </summary>
    public static final String XMP_Type_ResourceRef = "http://ns.adobe.com/xap/1.0/sType/ResourceRef#";

    /// <summary>
    /// The Resource event type namespace.
    /// </summary>
    public static final String XMP_Type_ResourceEvent = "http://ns.adobe.com/xap/1.0/sType/ResourceEvent#";

    /// <summary>
    /// The Version type namespace.
    /// </summary>
    public static final String XMP_Type_Version = "http://ns.adobe.com/xap/1.0/sType/Version#";

    /// <summary>
    /// The Job type namespace.
    /// </summary>
    public static final String XMP_Type_Job = "http://ns.adobe.com/xap/1.0/sType/Job#";
}
