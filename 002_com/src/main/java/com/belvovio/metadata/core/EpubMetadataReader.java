/*
 * Reads and writes the metadata of an EPUB held in a zip stream. readPackage, writePackage,
 * readDublinCore and writeDublinCore each call ensureLoaded first, which finds the package
 * document through the container entry, parses it, and caches packageDocument, metadataNode,
 * packagePath and basePath for the life of the reader. readPackage turns meta elements into custom
 * properties and adds the cover, version and unique identifier. writePackage edits the cached
 * document in place, rebuilds the prefix attribute for versions above 2, and calls save, which
 * writes the whole document back into its zip entry. Dublin Core work is handed to
 * DublinCoreMapper on the same metadata node.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.k;
import com.belvovio.metadata.internal.c.a.ms.e.g.m;
import com.belvovio.metadata.internal.c.a.ms.e.g.o;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.m.a.f;
import com.belvovio.metadata.internal.c.a.ms.e.m.r;
import com.belvovio.metadata.internal.c.a.ms.e.m.y;
import com.belvovio.metadata.internal.c.a.ms.e.W;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlNode;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlNodeList;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlDocument;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlElement;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import java.util.Iterator;

class EpubMetadataReader extends ZipPackageReader {
    private final String xmlHeader;
    private final DublinCoreMapper dublinCoreMapper;
    private XmlDocument packageDocument;
    private XmlNode metadataNode;
    private final ZipArchiveHelper archive;
    /**
     * Built-in prefix table, keyed by prefix with the namespace URI as value. The constructor
     * seeds it with dcterms, and invertNamespaces gives its prefixes priority over those declared
     * in the document.
     */
    private final b<String, String> namespaceMap = new b<String, String>();

    private String basePath;
    private String packagePath;

    public EpubMetadataReader(p stream) {
        this(stream, new ZipArchiveHelper(), new DublinCoreMapper());
    }

    private EpubMetadataReader(p stream, ZipArchiveHelper archive, DublinCoreMapper dublinCoreMapper) {
        super(stream);

        // Captured once; applyEncoding receives it before every save.
        xmlHeader = r.cIK().getWebName();
        namespaceMap.addItem("dcterms", "http://purl.org/dc/terms/");
        this.archive = archive;
        this.dublinCoreMapper = dublinCoreMapper;
    }

    @Override
    public boolean isZipArchive() {
        // Beyond the zip check, the archive must hold a mimetype entry whose bytes, converted
        // through getEncoding, equal application/epub+zip exactly, so any extra character fails
        // the check.
        if (!super.isZipArchive()) {
            return false;
        }

        getStream().seek(0, 0);
        m mimetypeEntry = archive.readEntry(getStream(), "mimetype", false);
        try {
            if (mimetypeEntry == null) {
                return false;
            }

            String mimetype = getEncoding().cI(mimetypeEntry.toArray());
            return "application/epub+zip".equals(mimetype);
        } finally {
            if (mimetypeEntry != null) {
                mimetypeEntry.dispose();
            }
        }
    }

    /**
     * Treats the package element's prefix attribute as token pairs, splitting on a colon followed
     * by whitespace or on whitespace alone. For example, "ex: urn:ex other: urn:o" gives ex,
     * urn:ex, other, urn:o, so ex and other map to their URIs. The colon inside urn:ex survives
     * because no whitespace follows it. A missing attribute yields an empty map.
     */
    private b<String, String> readPrefixes(XmlElement packageNode) {
        b<String, String> prefixes = new b<String, String>();
        String attr = EpubXmlHelper.getAttribute(packageNode, "prefix");
        if (attr != null) {
            String[] entries = f.do__2(attr, ":\\s+|\\s+");
            for (int i = 0; i < entries.length; i += 2) {
                // last pair is sometimes missing a value, skip if it's the case
                if (i + 1 < entries.length) {
                    prefixes.set_Item(
                            au.ns(entries[i]),
                            au.ns((entries[i + 1])));
                }
            }
        }

        return prefixes;
    }

    /**
     * Returns namespace URI to prefix, filling in namespaceMap first. A document prefix bound to
     * the dcterms URI under another name, say dc2, therefore resolves to dcterms. A declared
     * namespace not yet present keeps its own prefix unless that prefix is built in: a document
     * binding dcterms to another URI gets dcterms1, or dcterms2 if dcterms1 is also declared. When
     * two declared prefixes share a URI, only the first one reached is kept.
     */
    private b<String, String> invertNamespaces(b<String, String> prefixes) {
        b<String, String> namespaces = new b<String, String>();

        Iterator iterator = namespaceMap.hEI();
        try {
            while (iterator.hasNext()) {
                k entry = (k) iterator.next();
                namespaces.set_Item((String) entry.getValue(), (String) entry.getKey());
            }
        } finally {
            if (c.n(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }

        Iterator prefixIterator = prefixes.hEI();
        try {
            while (prefixIterator.hasNext()) {
                k entry = (k) prefixIterator.next();
                String prefix = (String) entry.getKey();
                String ns = (String) entry.getValue();
                if (!namespaces.containsKey(ns)) {
                    String newPrefix = prefix;
                    if (namespaceMap.containsKey(newPrefix)) {
                        int i = 0;
                        do {
                            newPrefix = au.o("{0}{1}", prefix, ++i);
                        } while (namespaceMap.containsKey(newPrefix) || prefixes.containsKey(newPrefix));
                    }

                    namespaces.addItem(ns, newPrefix);
                }
            }
        } finally {
            if (c.n(prefixIterator, R.class)) {
                ((R) prefixIterator).dispose();
            }
        }

        return namespaces;
    }

    public final EpubPackage readPackage() {
        ensureLoaded();

        EpubPackage epubPackage = new EpubPackage();
        String meta = EpubXmlHelper.buildStep(
                "http://www.idpf.org/2007/opf",
                "meta");
        // Meta elements are selected under metadataNode, while the prefix declarations come from
        // the root package element.
        XmlNodeList metaNodes = metadataNode.selectNodes(meta);
        if (metaNodes != null) {
            b<String, String> prefixes = readPrefixes(packageDocument.getDocumentElement());
            b<String, String> namespaces = invertNamespaces(prefixes);

            Iterator iterator = metaNodes.iterator();
            try {
                while (iterator.hasNext()) {
                    XmlNode node = (XmlNode) iterator.next();
                    // The constructor throws on a meta without a name or value, which aborts the
                    // whole read.
                    EpubMetaEntry metaEntry = new EpubMetaEntry(node, prefixes, namespaces);

                    // skip properties containing the refines attribute (i.e. properties related
                    // to other properties)
                    if (au.SF(metaEntry.getRefines())) {
                        epubPackage.setCustomProperty(metaEntry.getName(), metaEntry.getValue());
                    }
                }
            } finally {
                if (c.n(iterator, R.class)) {
                    ((R) iterator).dispose();
                }
            }
        }

        // The cover reader shares this reader's stream and resolves hrefs against the basePath set
        // by ensureLoaded.
        EpubCoverReader coverReader = new EpubCoverReader(getStream(), packageDocument, basePath);
        byte[] cover = coverReader.getCoverImage();
        if (cover != null) {
            epubPackage.setImageCover(cover);
        }

        String version = EpubXmlHelper.getAttribute(packageDocument.getDocumentElement(), "version");
        if (version != null) {
            epubPackage.setVersion(version);
        }

        //It is optional to have a specified unique identifier.
        String uniqueIdAttr = EpubXmlHelper.getAttribute(packageDocument.getDocumentElement(), "unique-identifier");
        if (uniqueIdAttr != null) {
            // The predicate matches a dc identifier whose id equals the package's
            // unique-identifier attribute; its inner XML, not its text, becomes the value.
            String identifierNode = au.o(
                    "*[namespace-uri()='{0}' and local-name()='{1}' and @id='{2}']",
                    "http://purl.org/dc/elements/1.1/",
                    "identifier",
                    uniqueIdAttr);

            XmlNode identifier = metadataNode.selectSingleNode(identifierNode);
            if (identifier != null && !au.SF(identifier.getInnerXml())) {
                epubPackage.setUniqueIdentifier(identifier.getInnerXml());
            }
        }

        return epubPackage;
    }

    public final void writePackage(EpubPackage epubPackage) {
        ensureLoaded();

        XmlElement packageNode = packageDocument.getDocumentElement();

        b<String, String> prefixes = readPrefixes(packageNode);
        b<String, String> namespaces = invertNamespaces(prefixes);

        String meta = EpubXmlHelper.buildStep(
                "http://www.idpf.org/2007/opf",
                "meta");
        XmlNodeList metaNodes = metadataNode.selectNodes(meta);
        StringSet updatedProperties = new StringSet<String>();
        StringSet knownPrefixes = new StringSet<String>();
        // For example, version 3.0 gives 3, so new entries use the property form; 2.0, or a
        // missing version that gives -1, uses the name and content form.
        int versionMajor = parseVersionMajor(epubPackage.getVersion());
        if (metaNodes != null) {
            // Walking from the last index down means a replaced or removed node never shifts the
            // indices still to be visited.
            for (int i = metaNodes.getCount() - 1; i >= 0; i--) {
                EpubMetaEntry existingEntry = new EpubMetaEntry(metaNodes.item(i), prefixes, namespaces);
                // The match is on the resolved name, and only String values count. A same-named
                // property holding another type falls to the branch below, so its meta is treated
                // as not overridden.
                if (epubPackage.contains(existingEntry.getName()) &&
                        epubPackage.get_Item(existingEntry.getName()).getValue().getType() == MetadataPropertyType.String) {
                    existingEntry.setValue((String) epubPackage.get_Item(existingEntry.getName()).getValue().getRawValue());
                    metadataNode.replaceChild(existingEntry.buildNode(), metaNodes.item(i));
                    updatedProperties.add(existingEntry.getName());
                    if (existingEntry.getPrefix() != null) {
                        knownPrefixes.add(existingEntry.getPrefix());
                    }
                } else if (au.SF(existingEntry.getRefines())) {
                    // delete entries that aren't overriden with new properties, but only
                    // if they don't relate to other ones
                    metadataNode.removeChild(metaNodes.item(i));
                }
            }
        }

        // Each new meta needs a descriptor whose access level includes the Add bit, a String
        // value, and a name that was not rewritten above.
        for (MetadataProperty prop : epubPackage) {
            if (prop.getDescriptor() != null &&
                    (prop.getDescriptor().getAccessLevel().getRawValue() & PropertyAccessLevels.Add.getRawValue()) != 0 &&
                    !updatedProperties.contains(prop.getName())) {
                // Skip properties that were already updated above.
                if (prop.getValue().getType() == MetadataPropertyType.String) {
                    EpubMetaEntry newEntry = versionMajor > 2 ?
                            EpubMetaEntry.createPropertyEntry(prop.getName(), (String) prop.getValue().getRawValue(), packageDocument) :
                            EpubMetaEntry.createNameContentEntry(prop.getName(), (String) prop.getValue().getRawValue(), packageDocument);
                    metadataNode.appendChild(newEntry.buildNode());
                    // The factories keep prefixes as written, so a new dcterms:modified adds
                    // dcterms here.
                    if (newEntry.getPrefix() != null) {
                        knownPrefixes.add(newEntry.getPrefix());
                    }
                }
            }
        }

        // Only prefixes used by a written meta are declared, each looked up by its value in
        // namespaces, so a used prefix absent from namespaces is not declared. The old attribute
        // is removed first, so with no used prefix the attribute disappears; for versions 2 and
        // below it is left as it was.
        if (versionMajor > 2) {
            //Add prefix attribute only for Epubs with a major version above 2
            y sb = new y();
            Iterator iterator = namespaces.hEI();
            try {
                while (iterator.hasNext()) {
                    k entry = (k) iterator.next();
                    if (knownPrefixes.contains(entry.getValue())) {
                        sb.g("{0}: {1} ", entry.getValue(), entry.getKey());
                    }
                }
            } finally {
                if (c.n(iterator, R.class)) {
                    ((R) iterator).dispose();
                }
            }

            packageNode.removeAttribute("prefix");
            if (sb.getLength() > 0) {
                // Drops the last character, the trailing space of the final "{0}: {1} " pattern.
                sb.setLength(sb.getLength() - 1);
                packageNode.setAttribute("prefix", sb.toString());
            }
        }

        EpubXmlHelper.applyEncoding(packageDocument, xmlHeader);
        save();
    }

    public final DublinCorePackage readDublinCore() {
        ensureLoaded();

        return dublinCoreMapper.read(metadataNode, PropertyAccessLevels.Full);
    }

    public final void writeDublinCore(DublinCorePackage dublinCore) {
        ensureLoaded();

        dublinCoreMapper.write(dublinCore, metadataNode);
        EpubXmlHelper.applyEncoding(packageDocument, xmlHeader);
        save();
    }

    /**
     * The stream is rewound because earlier reads moved it; the full cached document is serialized
     * and replaces the entry at packagePath.
     */
    private void save() {

        getStream().seek(0, 0);

        m packageContent = new m();
        try {
            packageDocument.save(packageContent);
            archive.replaceEntry(getStream(), packagePath, packageContent.toArray());
        } finally {
            if (packageContent != null) {
                packageContent.dispose();
            }
        }
    }

    /**
     * Only the text before the first '.' is used. When W.m returns true, the number it left in
     * parsed[0] becomes the result; otherwise, or for a null version, the result is -1.
     */
    private int parseVersionMajor(String version) {
        int versionMajor = -1;
        if (version != null) {
            String[] tokens = au.split(version, '.');
            int[] parsed = {0};
            if (W.m(tokens[0], parsed)) {
                versionMajor = parsed[0];
            }
        }
        return versionMajor;
    }

    /**
     * Reads the container entry, selects a single rootfile under container/rootfiles and returns
     * its normalized full-path. A missing entry, root element, rootfile, attribute collection or
     * full-path each throws InvalidFormatException.
     */
    private String findPackagePath() {
        XmlNode rootfile;

        getStream().seek(0, 0);
        m containerStream = archive.readEntry(getStream(), EpubKeywordsPaths.ContainerXml, true);
        try {
            if (containerStream == null) {
                throw new InvalidFormatException(au.o("{0} not found", EpubKeywordsPaths.ContainerXml));
            }

            XmlDocument container =  EpubXmlHelper.loadDocument(containerStream);
            if (container.getDocumentElement() == null) {
                throw new InvalidFormatException(au.o("{0} has no root node", EpubKeywordsPaths.ContainerXml));
            }

            StringBuilder xpath = new StringBuilder();
            xpath.append(EpubXmlHelper.buildPath(
                    "urn:oasis:names:tc:opendocument:xmlns:container",
                    "container",
                    "urn:oasis:names:tc:opendocument:xmlns:container",
                    "rootfiles",
                    "urn:oasis:names:tc:opendocument:xmlns:container",
                    "rootfile"));
            rootfile = container.getDocumentElement().selectSingleNode(xpath.toString());
        } finally {
            if (containerStream != null) {
                containerStream.dispose();
            }
        }

        if (rootfile == null || rootfile.getAttributes() == null) {
            throw new InvalidFormatException(au.o("Could not read {0}", EpubKeywordsPaths.ContainerXml));
        }

        String path = EpubXmlHelper.getAttribute(rootfile, "full-path");
        if (path == null) {
            throw new InvalidFormatException(au.o(
                    "The {0} attribute is missing in the selected {1} node", "full-path", "rootfile"));
        }

        return EpubXmlHelper.normalizePath(path);
    }

    private void ensureLoaded() {
        // packageDocument doubles as the loaded flag and is set only after parsing succeeds. A
        // failed load therefore leaves the reader unloaded and the next call retries, although
        // packagePath and basePath are already overwritten.
        if (packageDocument == null) {
            packagePath = findPackagePath();
            basePath = o.RX(packagePath);
            getStream().seek(0, 0);
            m packageStream = archive.readEntry(getStream(), packagePath, false);
            try {
                if (packageStream == null) {
                    throw new InvalidFormatException(au.o("Required {0} not found", packagePath));
                }

                packageDocument =  EpubXmlHelper.loadDocument(packageStream);
                metadataNode = getMetadataNode(packageDocument);
            } finally {
                if (packageStream != null) {
                    packageStream.dispose();
                }
            }
        }
    }

    /**
     * Throws only when the document has no root element; otherwise it returns whatever
     * selectSingleNode finds for package/metadata in the OPF namespace.
     */
    private XmlNode getMetadataNode(XmlDocument packageDoc) {
        if (packageDoc.getDocumentElement() == null) {
            throw new InvalidFormatException("The selected Package Document has no root element");
        }

        StringBuilder metadataNodePath = new StringBuilder();
        metadataNodePath.append(EpubXmlHelper.buildPath(
                "http://www.idpf.org/2007/opf",
                "package",
                "http://www.idpf.org/2007/opf",
                "metadata"));

        return packageDoc.getDocumentElement().selectSingleNode(metadataNodePath.toString());
    }
}
