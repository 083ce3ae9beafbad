package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads the package document of an EPUB container: the Dublin Core elements of its metadata, the
 * version, the unique identifier and the cover image.
 */
final class EpubPackageReader implements com.belvovio.metadata.internal.c.a.ms.e.R {
    private static final String DC = "http://purl.org/dc/elements/1.1/";
    private final Map<String, byte[]> entries = new HashMap<String, byte[]>();
    private final Element packageElement;
    private final String basePath;

    EpubPackageReader(p stream) {
        try {
            stream.seek(0, 0);
            ZipInputStream zip = new ZipInputStream(p.inputStreamOf(stream));
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                zip.transferTo(bytes);
                entries.put(entry.getName(), bytes.toByteArray());
            }
            Element rootFile = (Element) parse(entry("META-INF/container.xml")).getElementsByTagNameNS("*", "rootfile").item(0);
            String packagePath = rootFile.getAttribute("full-path");
            basePath = packagePath.lastIndexOf('/') < 0 ? "" : packagePath.substring(0, packagePath.lastIndexOf('/') + 1);
            packageElement = parse(entry(packagePath)).getDocumentElement();
        } catch (IOException | RuntimeException e) {
            throw new InvalidFormatException("Invalid EPUB format");
        }
    }

    EpubMetadata readMetadata() {
        EpubMetadata metadata = new EpubMetadata(readDublinCore());
        metadata.setVersion(packageElement.getAttribute("version"));
        String uniqueId = packageElement.getAttribute("unique-identifier");
        NodeList identifiers = packageElement.getElementsByTagNameNS(DC, "identifier");
        for (int i = 0; i < identifiers.getLength(); i++) {
            Element identifier = (Element) identifiers.item(i);
            if (uniqueId.equals(identifier.getAttribute("id"))) {
                metadata.setUniqueIdentifier(identifier.getTextContent().trim());
            }
        }
        EpubCover cover = readCover();
        if (cover != null) {
            metadata.setImageCover(cover.getImageData());
        }
        return metadata;
    }

    DublinCoreMetadata readDublinCore() {
        final Element metadataElement = (Element) packageElement.getElementsByTagNameNS("*", "metadata").item(0);
        if (metadataElement == null) {
            return null;
        }
        DublinCoreMetadata metadata = new DublinCoreMetadata(new IXmlValue() {
            public String getXmlValue() {
                return toXml(metadataElement);
            }
        });
        Map<String, java.util.List<String>> values = new java.util.LinkedHashMap<String, java.util.List<String>>();
        NodeList nodes = metadataElement.getElementsByTagNameNS(DC, "*");
        for (int i = 0; i < nodes.getLength(); i++) {
            String key = "dc:" + nodes.item(i).getLocalName();
            if (!values.containsKey(key)) {
                values.put(key, new java.util.ArrayList<String>());
            }
            values.get(key).add(nodes.item(i).getTextContent().trim());
        }
        for (Map.Entry<String, java.util.List<String>> value : values.entrySet()) {
            if (value.getValue().size() == 1) {
                metadata.set(value.getKey(), value.getValue().get(0));
            } else {
                metadata.setStringArray(value.getKey(), value.getValue().toArray(new String[0]));
            }
        }
        return metadata;
    }

    /**
     * The cover is the manifest item marked "cover-image" (EPUB 3) or named by the "cover" meta
     * element (EPUB 2); null when there is none.
     */
    EpubCover readCover() {
        String coverId = null;
        NodeList metas = packageElement.getElementsByTagNameNS("*", "meta");
        for (int i = 0; i < metas.getLength(); i++) {
            Element meta = (Element) metas.item(i);
            if ("cover".equals(meta.getAttribute("name"))) {
                coverId = meta.getAttribute("content");
            }
        }
        NodeList items = packageElement.getElementsByTagNameNS("*", "item");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            if (item.getAttribute("properties").contains("cover-image") || item.getAttribute("id").equals(coverId)) {
                byte[] data = entries.get(basePath + item.getAttribute("href"));
                if (data != null) {
                    return new EpubCover(item.getAttribute("media-type"), data);
                }
            }
        }
        return null;
    }

    public void dispose() {
        entries.clear();
    }

    private byte[] entry(String name) throws IOException {
        byte[] data = entries.get(name);
        if (data == null) {
            throw new IOException(name);
        }
        return data;
    }

    private static Document parse(byte[] data) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(data));
        } catch (Exception e) {
            throw new InvalidFormatException(e.getMessage());
        }
    }

    private static String toXml(Element element) {
        try {
            StringWriter writer = new StringWriter();
            javax.xml.transform.Transformer transformer = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(new javax.xml.transform.dom.DOMSource(element), new javax.xml.transform.stream.StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new BelvoVioMetadataException(e.getMessage());
        }
    }
}
