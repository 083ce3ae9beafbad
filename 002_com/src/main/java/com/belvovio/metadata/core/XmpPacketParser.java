/*
 * Parses a complete XMP packet, given as bytes or a string, into an XmpPacketWrapper. Both
 * constructors call initialize after the base constructor to create the readers, and the package
 * reader shares the RDF-root reader. buildPacket first loads packetXml with whitespace kept and
 * rewrites namespace prefixes. It then runs all readers on that one document and copies their
 * results into the wrapper. The rewrite must come first because RdfRootParser2 finds the root by
 * the literal tag "rdf:RDF".
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.k;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XPathNavigator;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlNodeList;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlDocument;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlElement;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Iterator;

final class XmpPacketParser extends XmpParserBase {
    private MetaParser metaReader;
    private HeaderParser headerReader;
    private TrailerParser trailerReader;
    private RdfRootParser rdfReader;
    private PackageParser packageReader;

    public XmpPacketParser(byte[] xmpPacketBytes) {
        super (xmpPacketBytes);
        initialize();
    }

    public XmpPacketParser(String xmpPacketString) {
        super (xmpPacketString);
        initialize();
    }

    private void initialize() {
        metaReader = new XmpMetaParser();
        headerReader = new XmpHeaderParser();
        trailerReader = new TrailerPIParser();
        rdfReader = new RdfRootParser2();
        packageReader = new PackageParserImpl(rdfReader);
    }

    @Override
    protected XmpPacketWrapper buildPacket() {
        XmlDocument document = new XmlDocument();
        document.a(new XmlDeclarationWriter());
        // Whitespace nodes stay in the tree. TrailerPIParser inspects the last child and its
        // previous sibling, so this setting decides which node it sees at the end.
        document.setPreserveWhitespace(true);
        document.loadXml(packetXml);

        applyPrefixes(document);

        // The required and strict flags come from the base class. With a trailer that is not
        // required, a missing one leaves trailerPI null.
        XmpHeaderPI headerPI = headerReader.parseXmpHeader(document, isHeaderRequired(), isStrictHeader());
        XmpTrailerPI trailerPI = trailerReader.parseTrailerPI(document, isTrailerRequired());
        XmpMeta meta = null;
        // meta stays null when the document has no XmpMeta, and the wrapper then receives null.
        if (metaReader.hasXmpMeta(document))
            meta = metaReader.parseXmpMeta(document);

        NamespaceRegistry container = rdfReader.parseRdfRoot(document);
        // A null here means RdfRootParser2 found zero or several rdf:RDF elements. The message
        // shows the original packetXml, not the rewritten document.
        if (container == null) {
            throw new XmpException(au.a(com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(),
                    "Invalid XMP structure. Rdf root not found. XMP: {0}", packetXml));
        }

        XmpPackageCollection packageCollection = packageReader.parse(document);

        XmpPacketWrapper output = new XmpPacketWrapper();
        output.setHeaderPI(headerPI);
        output.setMeta(meta);
        output.setTrailerPI(trailerPI);
        output.setRootContainer(container);
        // Packages are added to the wrapper in the collection's iteration order.
        Iterator<?> enumerator = packageCollection.blU();
        try {
            while (enumerator.hasNext()) {
                output.addPackage((XmpPackage) enumerator.next());
            }
        } finally {
            if (c.n(enumerator, R.class))
                ((R) enumerator).dispose();
        }

        return output;
    }

    // Declares each collected namespace on the rdf:RDF element and moves its nodes to that prefix.
    private static void applyPrefixes(XmlDocument doc) {
        // Maps namespace URI to preferred prefix; the same map is passed to collectNamespaces and
        // consulted below when choosing each prefix.
        final b<String, String> defaults = defaultNamespaces();
        b<String, String> res = collectNamespaces(doc, defaults);
        Iterator<?> enumerator = res.hEG().hEP();
        try {
            while (enumerator.hasNext()) {
                String uri = (String) enumerator.next();
                // Every URI without a default gets the prefix "default". With two such URIs, the
                // later setAttribute replaces the xmlns:default value written for the earlier one
                // on the root.
                String prefix = defaults.containsKey(uri)
                        ? defaults.get_Item(uri)
                        : "default";
                if (doc.getDocumentElement() != null) {
                    // The RDF element is matched by namespace URI and local name, so it is found
                    // whatever prefix it carries before the rewrite.
                    String xpath = au.o("//*[namespace-uri()='{0}' and local-name()='{1}']", new Object[]{"http://www.w3.org/1999/02/22-rdf-syntax-ns#", "RDF"});
                    XmlElement root = (XmlElement) doc.getDocumentElement().selectSingleNode(xpath);
                    if (root != null) {
                        xpath = au.o("//*[namespace-uri()='{0}']", uri);
                        XmlNodeList nodes = doc.getDocumentElement().selectNodes(xpath);
                        // The declaration is placed on the rdf:RDF element before the matching
                        // nodes are renamed. When uri is the RDF namespace, the root itself is
                        // among those nodes and gets the rdf prefix.
                        root.setAttribute(au.o("xmlns:{0}", prefix), uri);
                        if (nodes != null) {
                            for (int i = 0; i < nodes.getCount(); i++) {
                                nodes.item(i).setPrefix(prefix);
                            }
                        }
                    }
                }
            }
        } finally {
            if (c.n(enumerator, R.class))
                ((R) enumerator).dispose();
        }
    }

    private static b<String, String> collectNamespaces(XmlDocument document, b<String, String> defaults) {
        b<String, String> namespaces = new b<String, String>();
        XPathNavigator iterator = document.createNavigator();
        // Visits the document node by node with the navigator and reads each position's in-scope
        // namespaces as key/value pairs (prefix, URI).
        while (iterator.moveToFollowing(1)) {
            Iterator<?> enumerator = iterator.getNamespacesInScope(2).iterator();
            try {
                while (enumerator.hasNext()) {
                    k item = (k) enumerator.next();
                    String nspref = (String) item.getKey();
                    String nsuri = (String) item.getValue();
                    // Only namespaces without a prefix or with a prefix that conflicts with the defaults are collected
                    if (!au.SF(nspref)
                            && (!defaults.containsKey(nsuri) || au.dk(defaults.get_Item(nsuri), nspref))
                            && (defaults.containsKey(nsuri) || !defaults.containsValue(nspref))
                            || namespaces.containsKey(nsuri))
                        continue;

                    // A URI already in namespaces is skipped by the condition above, so the first
                    // pair kept for each URI wins and later bindings of it are ignored.
                    namespaces.addItem(nsuri, nspref);
                }
            } finally {
                if (c.n(enumerator, R.class))
                    ((R) enumerator).dispose();
            }
        }

        return namespaces;
    }

    /**
     * Only the RDF syntax namespace has a preferred prefix, "rdf". That lets applyPrefixes give
     * the root the tag name RdfRootParser2 looks up.
     */
    private static b<String, String> defaultNamespaces() {
        b<String, String> namespaces = new b<String, String>();
        namespaces.addItem("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "rdf");
        return namespaces;
    }
}
