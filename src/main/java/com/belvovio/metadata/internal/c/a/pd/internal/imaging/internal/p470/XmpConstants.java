package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p470;

/**
 * Contains XMP-related constants
 */
public final class XmpConstants {
    /**
     * Newline character
     */
    public final static char newline = 0x0A;
    /**
     * Xpaket name
     */
    public final static String xpacketName = "xpacket"; //$NON-NLS-1$
    /**
     * XMP packet header
     */
    public final static String packetHeader = "<?xpacket begin=\"" + "\uFEFF" + "\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>" + newline;
    /**
     * XMP packet end for writable packet
     */
    public final static String packetEndWritable = "<?xpacket end=\"w\"?>"; //$NON-NLS-1$
    /**
     * Begin attribute
     */
    public final static String beginAttribute = "begin"; //$NON-NLS-1$
    /**
     * UTF-8 byte order mark
     */
    public final static String byteOrderMark = "\uFEFF"; //$NON-NLS-1$
    /**
     * Id attribute
     */
    public final static String idAttribute = "id"; //$NON-NLS-1$
    /**
     * End attribute
     */
    public final static String endAttribute = "end"; //$NON-NLS-1$
    /**
     * Xpacket read-only mode
     */
    public final static String readMode = "r"; //$NON-NLS-1$
    /**
     * Xpacket writable mode
     */
    public final static String writeMode = "w"; //$NON-NLS-1$
    /**
     * XMP packet trailer for writable packet
     */
    public final static String packetEndWrite = "<?" + xpacketName + " " + endAttribute + "=\"" + writeMode + "\"?>"; //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * XMP packet trailer for read-only packet
     */
    public final static String packetEndReadOnly = "<?" + xpacketName + " " + endAttribute + "=\"" + readMode + "\"?>"; //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * XMP meta element
     */
    public final static String xmpMetaElement = "x:xmpmeta"; //$NON-NLS-1$
    /**
     * Adobe meta namespace
     */
    public final static String adobeMetaNamespace = "adobe:ns:meta/"; //$NON-NLS-1$
    /**
     * Toolkit attribute
     */
    public final static String xmpToolkitAttribute = "x:xmptk"; //$NON-NLS-1$
    /**
     * RDF root element
     */
    public final static String rdfRoot = "rdf:RDF"; //$NON-NLS-1$
    /**
     * Namespace declaration
     */
    public final static String rdfNamespaceDeclaration = "xmlns:rdf"; //$NON-NLS-1$
    /**
     * RDF namespace URI
     */
    public final static String rdfNamespaceUri = "http://www.w3.org/1999/02/22-rdf-syntax-ns#"; //$NON-NLS-1$
    /**
     * RDF description tag
     */
    public final static String rdfDescription = "rdf:Description"; //$NON-NLS-1$
    /**
     * RDF Bag keyword
     */
    public final static String rdfBag = "rdf:Bag"; //$NON-NLS-1$
    /**
     * RDF Seq keyword
     */
    public final static String rdfSeq = "rdf:Seq"; //$NON-NLS-1$
    /**
     * RDF Alt keyword
     */
    public final static String rdfAlt = "rdf:Alt"; //$NON-NLS-1$
    /**
     * RDF listItem keyword
     */
    public final static String rdfListItem = "rdf:li"; //$NON-NLS-1$
    /**
     * Attribute name constants. RDF resource attribute keyword
     */
    public final static String rdfResourceAttribute = "rdf:resource"; //$NON-NLS-1$
    /**
     * RDF parse type keyword
     */
    public final static String rdfParseTypeAttribute = "rdf:parseType"; //$NON-NLS-1$
    /**
     * Xmlns attribute
     */
    public final static String xmlnsAttribute = "xmlns"; //$NON-NLS-1$
    /**
     * RDF namespace prefix
     */
    public final static String rdfPrefix = "rdf"; //$NON-NLS-1$

    /**
     * Prevents instantiation
     */
    private XmpConstants() {
    }
}
