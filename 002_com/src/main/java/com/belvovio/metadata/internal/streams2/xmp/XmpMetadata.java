package com.belvovio.metadata.internal.streams2.xmp;

import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.NumberStringBuilder;
import com.belvovio.metadata.internal.streams2.internal.operators.Operators;
import com.belvovio.metadata.internal.streams2.system.Disposable;

import java.util.Iterator;

/**
 * Represents whole xmp metadata as a model, is required to generate xmp metadata
 * document.
 */
public class XmpMetadata {
    /**
     * Contains packet header
     */
    private XmpHeader header;

    /**
     * Contains document footer
     */
    private XmpMeta footer;

    /**
     * Contains document packet trailer
     */
    private XmpTrailer trailer;

    /**
     * Contains container for metadata schemas
     */
    private XmpRootElement rootElement;

    /**
     * Contains schemas list
     */
    private XmpSchemaList schemas;

    /**
     * Initializes a new instance of the XmpMetadata class
     *
     * @param xpacketHeader  a XPackeg header
     * @param xpacketTrailer a XPacket trailer
     * @param xmlMetaFooter  an XmlMeta document footer
     */
    public XmpMetadata(XmpHeader xpacketHeader, XmpTrailer xpacketTrailer, XmpMeta xmlMetaFooter) {
        this.header = xpacketHeader;
        this.trailer = xpacketTrailer;
        this.footer = xmlMetaFooter;
        this.rootElement = new XmpRootElement();
        this.schemas = new XmpSchemaList();
    }

    /**
     * Initializes a new instance of the XmpMetadata class
     */
    public XmpMetadata() {
        // The default has no footer, so toXml writes the root element without an x:xmpmeta
        // wrapper.
        this(new XmpHeader(), new XmpTrailer(), null);
    }

    /**
     * Sets the value of document header
     *
     * @param header a new header value
     */
    public void setHeader(XmpHeader header) {
        this.header = header;
    }

    /**
     * Sets the value of document footer
     *
     * @param footer a new footer value
     */
    public void setFooter(XmpMeta footer) {
        this.footer = footer;
    }

    /**
     * Sets the value of document trailer
     *
     * @param trailer a new trailer value
     */
    public void setTrailer(XmpTrailer trailer) {
        this.trailer = trailer;
    }

    /**
     * Gets xmp metadata packages array.
     *
     * @return Xmp packages
     */
    public XmpSchema[] getSchemas() {
        return this.schemas.toArray();
    }

    /**
     * Sets the value of rootElement
     *
     * @param rootElement a rootElement value to set
     */
    public void setRootElement(XmpRootElement rootElement) {
        this.rootElement = rootElement;
    }

    /**
     * Add xmp package.
     *
     * @param pkg Xmp package to is being added
     */
    public void addSchema(XmpSchema pkg) {
        if (pkg == null) {
            throw new ArgumentNullException("package");
        }

        // Rejects a second schema with the same namespace URI; a null or empty URI throws
        // ArgumentNullException from containsPackage.
        if (this.containsPackage(pkg.getNamespaceUri())) {
            throw new ArgumentException("Package is already exist. Use GetPackage method before", "package");
        }

        this.schemas.add(pkg);
    }

    /**
     * Gets xmp package by namespace uri.
     *
     * @param namespaceUri Namespace uri is being searched
     * @return Found Xmp package or null
     */
    public XmpSchema findSchema(String namespaceUri) {
        if (StringHelper.isNullOrEmpty(namespaceUri)) {
            throw new ArgumentNullException("namespaceUri");
        }

        return this.schemas.findByNamespaceUri(namespaceUri);
    }

    /**
     * Checks if xmp package exists.
     *
     * @param namespaceUri Namespace uri is being searched
     * @return Returns true if package exists
     */
    public boolean containsPackage(String namespaceUri) {
        if (StringHelper.isNullOrEmpty(namespaceUri)) {
            throw new ArgumentNullException("namespaceUri");
        }

        return this.findSchema(namespaceUri) != null;
    }

    /**
     * Generates xmp metadata as valid xml string
     *
     * @return Representation xmp xml metadata document as well-formed xml string
     */
    public String toXml() {
        NumberStringBuilder result = new NumberStringBuilder();
        if (this.header != null) {
            result.append(this.header.getXmlValue());
            result.appendChar('\n');
        }

        // The root element's xml must itself contain a {0} placeholder, which later receives the
        // schema descriptions.
        String metadata = this.rootElement.getXmlValue();

        if (this.footer != null) {
            // Fills the footer template's {0} with the root element, nesting the root inside
            // x:xmpmeta.
            metadata = StringHelper.format(this.footer.getXmlValue(), new Object[]{metadata});
        }

        NumberStringBuilder packages = new NumberStringBuilder();
        Iterator iterator = this.schemas.schemaIterator();
        try {
            while (iterator.hasNext()) {
                XmpSchema item = (XmpSchema) iterator.next();
                // Each schema becomes one rdf:Description carrying its own namespace and type
                // namespace declarations.
                packages.appendFormat(
                        "<{0} {1}{2}>", "rdf:Description", item.getXmlNamespace(), item.getTypeNamespaceDeclarations());
                packages.append(item.getXmlValue());
                packages.appendFormat("</{0}>", new Object[]{"rdf:Description"});
                packages.appendChar('\n');
            }
        } finally {
            if (Operators.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The metadata string is used as a format pattern, so any other brace sequences in it are
        // read as format syntax.
        result.appendFormat(metadata, new Object[]{packages});

        // The trailer goes on its own line after the body, mirroring the header.
        if (this.trailer != null) {
            result.appendChar('\n');
            result.append(this.trailer.getXmlValue());
        }

        return result.toString();
    }
}
