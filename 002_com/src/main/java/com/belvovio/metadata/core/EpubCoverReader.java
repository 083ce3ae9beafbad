/*
 * Reads the cover image of an EPUB as bytes from its zip stream, using an OPF package document
 * that was parsed elsewhere. getCoverImage first looks for a manifest item that carries the
 * cover-image property. Failing that, it looks for a metadata meta named cover whose content holds
 * a manifest item id. The chosen item's href is joined to basePath and read through
 * ZipArchiveHelper, and because the zip stream is shared with its caller it is rewound before the
 * read.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.g.m;
import com.belvovio.metadata.internal.c.a.ms.e.g.o;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.m.y;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlNode;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlDocument;
import com.belvovio.metadata.internal.c.a.ms.e.aE;
import com.belvovio.metadata.internal.c.a.ms.e.au;

class EpubCoverReader {
    private final XmlDocument packageDocument;
    private final p epubStream;
    private final String basePath;
    private final ZipArchiveHelper archive;

    /**
     * Only the stream and the package document are checked; basePath is stored as given and later
     * prefixed to each relative cover href.
     */
    public EpubCoverReader(p epubStream, XmlDocument epubPackage, String basePath) {
        Throw.ifNull(epubStream, "epubStream");
        Throw.ifNull(epubPackage, "epubPackage");

        this.epubStream = epubStream;
        this.packageDocument = epubPackage;
        this.basePath = basePath;
        this.archive = new ZipArchiveHelper();
    }

    public final byte[] getCoverImage() {
        XmlNode manifestItem = findCoverManifestItem();
        if (manifestItem == null) {
            // Fallback path: package/metadata followed by a predicate for an OPF-namespace meta
            // whose name attribute is cover.
            y coverMetaXPath = new y();
            coverMetaXPath.rw(EpubXmlHelper.buildPath(
                    "http://www.idpf.org/2007/opf",
                    "package",
                    "http://www.idpf.org/2007/opf",
                    "metadata"));
            coverMetaXPath.g(
                    "/*[namespace-uri()='{0}' and local-name()='{1}' and @name='{2}']",
                    "http://www.idpf.org/2007/opf",
                    "meta",
                    "cover");

            XmlNode coverMeta = packageDocument.getDocumentElement().selectSingleNode(coverMetaXPath.toString());
            if (coverMeta != null) {
                String coverAttr = EpubXmlHelper.getAttribute(coverMeta, "content");
                if (!au.SF(coverAttr)) {
                    manifestItem = findManifestItem(coverAttr);
                }
            }
        }

        // With no item from either lookup, or with an href that tests as an absolute URI, nothing
        // is read from the archive and the result is null.
        if (manifestItem != null) {
            String coverPath = EpubXmlHelper.getAttribute(manifestItem, "href");
            if (!new aE(coverPath, 0).isAbsoluteUri()) {
                coverPath = o.dd(basePath, EpubXmlHelper.normalizePath(coverPath));

                coverPath = au.S(coverPath, "\\", "/");
                // Other readers of this shared stream leave it at arbitrary positions, so it is
                // set back to 0 before the archive is scanned.
                epubStream.seek(0, 0);
                m coverStream = archive.readEntry(epubStream, coverPath, false);
                try {
                    if (coverStream != null) {
                        return coverStream.toArray();
                    }
                } finally {
                    if (coverStream != null) {
                        coverStream.dispose();
                    }
                }
            }
        }

        return null;
    }

    private XmlNode findCoverManifestItem() {
        return findManifestItem(null);
    }

    private XmlNode findManifestItem(String coverId) {
        y coverItemXPath = new y();
        coverItemXPath.rw(EpubXmlHelper.buildPath(
                "http://www.idpf.org/2007/opf",
                "package",
                "http://www.idpf.org/2007/opf",
                "manifest"));
        coverItemXPath.g(
                "/*[namespace-uri()='{0}' and local-name()='{1}' and ",
                "http://www.idpf.org/2007/opf",
                "item");
        // getCoverImage only passes a content value that failed au.SF, so that call takes the id
        // branch; either branch closes the predicate bracket left open above.
        if (au.SF(coverId)) {
            coverItemXPath.g(
                    "@properties='{0}']",
                    "cover-image");
        } else {
            coverItemXPath.g(
                    "@id='{0}']",
                    coverId);
        }
        return packageDocument.getDocumentElement().selectSingleNode(coverItemXPath.toString());
    }
}
