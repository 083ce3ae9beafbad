/*
 * Builds an XMP metadata packet from a PDF's document information and stores it back into the
 * document's XMP container. updateXmpMetadata trims the info strings and copies them into the
 * metadata as language-alternative arrays or simple properties. It then normalises the creation
 * and modification dates, reads the resulting values back into the info object, and serialises the
 * metadata into a stream that becomes the packet. computeFileId fills the instance and document ID
 * fields, which subclasses read through the protected getters. Subclasses supply write and can use
 * escapeString and writeXml while producing XML.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linearization;

import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.SaveOptions;
import com.belvovio.metadata.internal.pdf.XmpField;
import com.belvovio.metadata.internal.pdf.XmpValue;
import com.belvovio.metadata.internal.c.a.pd.internal.xmlwriter.XmlWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.core.FontFace;
import com.belvovio.metadata.internal.c.a.pd.internal.core.FontProgram;
import com.belvovio.metadata.internal.c.a.pd.internal.core.StringChecks;
import com.belvovio.metadata.internal.c.a.pd.internal.docinfo.DocumentInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.docinfo.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.text.Utf8Encoder;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlDomDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlNode;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.XmpMetadata;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.XmpOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.XmpArray;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionaryMap;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.XmlIndentWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashAlgorithm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashAlgorithmFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DateTime2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.TimeZoneHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.HexConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DateTime;

import java.util.Iterator;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Allows to write XMP metadata.
 */
abstract class PdfXmpWriter implements XmpSerializer {
    
    /**
     * Starts empty; computeFileId sets it to the first element of the trailer ID array, or to the
     * instance ID when the trailer has no ID entry.
     */
    private String documentId;

    protected String getDocumentId() {
        return documentId;
    }

    protected void setDocumentId(String value) {
        documentId = value;
    }

    /**
     * Starts empty; computeFileId sets it to the hex text of an MD5 hash, cut to 16 characters.
     */
    private String instanceId;

    protected String getInstanceId() {
        return instanceId;
    }

    protected void setInstanceId(String value) {
        instanceId = value;
    }

    private static final Logger logger = LogFactory.getLogger(PdfXmpWriter.class.getName());

    /**
     * Both IDs start as the empty string, so the getters return non-null text even before
     * computeFileId runs.
     */
    protected PdfXmpWriter() {
        setDocumentId(StringUtils.EMPTY);
        setInstanceId(StringUtils.EMPTY);
    }

    /**
     * Pads the year to four digits and the other fields to two, with no fractional seconds and no
     * zone suffix; callers append the zone designator themselves.
     */
    private static String formatIsoDate(DateTime date) {
        return StringUtils.format("{0:D4}-{1:D2}-{2:D2}T{3:D2}:{4:D2}:{5:D2}", date.getYear(), date.getMonth(), date.getDay(), date.getHour(), date.getMinute(), date.getSecond());
    }

    /**
     * Registers the namespace only when the prefix lookup returns null, so an existing mapping for
     * the prefix is kept.
     */
    private static void addNamespaceIfMissing(XmpMetadata metadata, String prefix, String ns) {
        if (metadata.getPropertyValue(prefix) == null) {
            metadata.setObjectValue(prefix, ns);
        }
    }

    /**
     * A null value leaves any existing property untouched rather than clearing it.
     */
    private static void setProperty(XmpMetadata metadata, String propertyName, String propertyValue) {
        if (propertyValue == null) {
            return;
        }

        metadata.setProperty(propertyName, ObjectBridge.createValue(propertyValue, true));
    }

    /**
     * Wraps the single value in an XmpArray built with the given array options, using the
     * metadata's packet options or fresh ones when it has none. It tags the first item with
     * xml:lang="x-default" and replaces any existing "ns:name" property with the new array.
     */
    private static void setLangAltProperty(XmpMetadata metadata, String ns, String propertyName, String propertyValue, int arrayOptions) {
        if (propertyValue == null) {
            return;
        }

        XmpField field = ObjectBridge.createField(ns, propertyName, metadata.getPropertyValue(ns), new XmpValue[]{ObjectBridge.createValue(propertyValue, true)});
        XmpArray array = new XmpArray(field, metadata.hasExtraChecks(), arrayOptions, metadata.packet != null ? metadata.packet : new XmpOptions());
        XmpField valueField = ObjectBridge.createField("xml", "lang",
                "http://www.w3.org/XML/1998/namespace",
                XmpValue.fromString("x-default"));
        array.getItem(0).addChild(valueField);
        // The old property is removed before the array is added, so the name does not end up
        // holding both the old and the new value.
        metadata.removeProperty(StringUtils.format("{0}:{1}", ns, propertyName));
        metadata.hasExtraChecks().add(array);
    }

    /**
     * Finds the first node matching "//" plus the path and rebuilds its content as a chain of
     * nested elements. For example, ["rdf:Alt", "rdf:li"] gives property > rdf:Alt > rdf:li
     * xml:lang="x-default" > text. If the node's text is empty and it has attributes, the name of
     * its first attribute is used as the text.
     */
    private static void setRdfArrayProperty(XmlDomDocument metadata, XmlDocument document,
                                            String propertyNodePath, String[] arrayItemLocalNames) {
        final String rdfNs = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
        XmlNode propertyNode = metadata.selectSingleNode(StringUtils.concat(new String[]{"//", propertyNodePath}), document);
        if (propertyNode == null) {
            return;
        }
        String value = propertyNode.getValue();

        if ("".equals(value) && propertyNode.getAttributes().size() > 0) {
            value = propertyNode.getAttributes().get(0).getName();
        }

        // Existing children are dropped so that the rebuilt chain is the only content.
        propertyNode.clearChildren();
        for (String localName : arrayItemLocalNames) {
            XmlNode navigator = metadata.createNode(localName, rdfNs);
            if ("rdf:li".equals(localName)) {
                XmlAttribute attribute = metadata.createAttribute("xml:lang");
                attribute.setValue("x-default");
                navigator.getAttributes().add(attribute);
            }
            propertyNode.appendChild(navigator);
            // The next local name is nested inside this one instead of being added as a sibling.
            propertyNode = navigator;
        }
        // The saved value goes into the innermost element of the chain.
        propertyNode.appendChild(metadata.createText(value));
    }

    /**
     * Only trims: null stays null, and a string of spaces becomes "" rather than null.
     */
    private static String trimToNull(String text) {
        if (text != null) {
            return text.trim();
        }

        return null;
    }

    /**
     * Does nothing when there is no document, or when the document already holds a metadata
     * object.
     */
    public static void updateXmpMetadata(final FontFace pdf) {
        if (pdf.getDocument() == null || pdf.getDocument().getMetadata() != null) {
            return;
        }

        DocumentInfo docInfo = PdfObjectFactory.getDocumentInfo(pdf);
        // When the info has no creation date, the modification date is set to the current UTC
        // time.
        if (!docInfo.hasCreationDate()) {
            docInfo.setModificationDate(DateTime.now().toUniversalTime());
        }

        // XMP is not updated in updatable mode.
        if (pdf.isUpdatable()) {
            return;
        }

        // Attach pages that have no parent to the document.
        Iterator iterator = pdf.getDocument().getPages().getAll().iterator();
        while (iterator.hasNext()) {
            PdfDictionary page = (PdfDictionary) iterator.next();
            // Only direct, non-indirect pages with no parent are attached; every other page is
            // left as it is.
            if (!page.isIndirect() && page.getParent() == null) {
                page.setParent(pdf.getDocument());
            }
        }

        XmpMetadata metadata = pdf.getXmpContainer().getXmpMetadata();
        // Starts from empty metadata when the container has none, or when isParallel() reports 0.
        if (metadata == null || metadata.isParallel() == 0) {
            metadata = new XmpMetadata();
        }

        // The namespaces are registered before any property is set, so the prefixes used below can
        // be resolved.
        addNamespaceIfMissing(metadata, "xmpMM", "http://ns.adobe.com/xap/1.0/mm/");
        addNamespaceIfMissing(metadata, "xmp", "http://ns.adobe.com/xap/1.0/");
        addNamespaceIfMissing(metadata, "dc", "http://purl.org/dc/elements/1.1/");
        addNamespaceIfMissing(metadata, "rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
        addNamespaceIfMissing(metadata, "pdf", "http://ns.adobe.com/pdf/1.3/");
        addNamespaceIfMissing(metadata, "pdfaExtension", "http://www.aiim.org/pdfa/ns/extension/");
        addNamespaceIfMissing(metadata, "pdfaSchema", "http://www.aiim.org/pdfa/ns/schema#");
        addNamespaceIfMissing(metadata, "pdfaProperty", "http://www.aiim.org/pdfa/ns/property#");
        addNamespaceIfMissing(metadata, "pdfaid", "http://www.aiim.org/pdfa/ns/id/");

        // Trimming happens before the values are copied, so surrounding whitespace never reaches
        // the XMP; null values stay null and are skipped below.
        docInfo.setDescription(trimToNull(docInfo.getDescription()));
        docInfo.setTitle(trimToNull(docInfo.getTitle()));
        docInfo.setAuthor(trimToNull(docInfo.getAuthor()));
        docInfo.setKeywords(trimToNull(docInfo.getKeywords()));

        // The last argument is passed as the XmpArray options: 2 for description and title, 0 for
        // creator.
        setLangAltProperty(metadata, "dc", "description", docInfo.getDescription(), 2);
        setLangAltProperty(metadata, "dc", "title", docInfo.getTitle(), 2);
        setLangAltProperty(metadata, "dc", "creator", docInfo.getAuthor(), 0);

        setProperty(metadata, "pdf:Producer", docInfo.getProducer());
        setProperty(metadata, "pdf:Keywords", docInfo.getKeywords());

        // "Z" denotes UTC
        String timezone = "Z";
        try {
            // Parses the stored creation date text, converts the creation date with it, and
            // normalises the result to UTC; any RuntimeException on this path leads to the
            // fallback below.
            docInfo.setCreationDate(docInfo.getCreationDate().convertTo(DateTime2.parse(docInfo.getCreationDateText()).toDateTime()).toUniversalTime());
        } catch (RuntimeException e) {
            logger.log(Level.INFO, "Exception occur", e);
            // The value set first is overwritten on the next line, so the creation date that
            // remains is the current time converted to the default time zone.
            DateTime now = DateTime.now().toUniversalTime();
            docInfo.setCreationDate(now.toUniversalTime());
            docInfo.setCreationDate((TimeZoneHelper.convertTimeZone(TimeZone.getDefault(), now.toUniversalTime())).toDateTime());
        }

        // An existing ModDate is shifted to the local-time offset; otherwise the current time is
        // used. Either way it is converted to UTC when formatted below.
        if (docInfo.getInfoDictionary().containsKey("ModDate")) {
            docInfo.setModificationDate(docInfo.getModificationDate().convertTo(docInfo.getLocalTime().getOffset()));
        } else {
            docInfo.setModificationDate(DateTime.now());
        }
        // Both dates are formatted in UTC before "Z" is appended, so the text and its zone marker
        // agree, giving e.g. "...T12:05:09Z".
        setProperty(metadata, "xmp:CreateDate", StringUtils.concat(new String[]{formatIsoDate(docInfo.getCreationDate().toUniversalTime()), timezone}));
        setProperty(metadata, "xmp:ModifyDate", StringUtils.concat(new String[]{formatIsoDate(docInfo.getModificationDate().toUniversalTime()), timezone}));
        setProperty(metadata, "xmp:CreatorTool", docInfo.getCreatorTool());

        // Runs after the properties are written, so the info object picks up the final metadata
        // values, including those that were already present.
        readDocumentInfo(metadata, docInfo);

        // Saves every index from 0 up to afterChecks() - 1 into one stream. If any save throws,
        // the error is logged and the container's packet is left unchanged.
        ResourceStream stream = new ResourceStream();
        try {
            boolean result = true;

            try {
                for (int index = 0; index < metadata.afterChecks(); ++index) {
                    metadata.saveToStreamAtIndex(stream, index);
                }
            } catch (RuntimeException e) {
                LogFactory.logError(e);
                result = false;
            }

            if (result) {
                // On success the stream bytes become the packet; the flag is true when the PDF is
                // not compressed.
                pdf.getXmpContainer().setPacket(stream.toArray(), !pdf.isCompressed());
            }
        } finally {
            // The stream is disposed on every path, including when saving fails.
            if (stream != null)
                stream.dispose();
        }
    }

    /**
     * Copies title, description and creator back only when they are non-empty arrays; keywords and
     * creator tool are copied only when their text is non-null.
     */
    private static void readDocumentInfo(XmpMetadata metadata, DocumentInfo docInfo) {
        XmpValue descriptionProperty = metadata.getProperty("dc:description");
        if (descriptionProperty != null && descriptionProperty.isArray() && descriptionProperty.getItems().length > 0)
            docInfo.setDescription(descriptionProperty.toString());

        XmpValue titleProperty = metadata.getProperty("dc:title");
        if (titleProperty != null && titleProperty.isArray() && titleProperty.getItems().length > 0)
            docInfo.setTitle(titleProperty.toString());

        XmpValue authorProperty = metadata.getProperty("dc:creator");
        if (authorProperty != null && authorProperty.isArray() && authorProperty.getItems().length > 0)
            docInfo.setAuthor(authorProperty.toString());

        XmpValue keywordsProperty = metadata.getProperty("pdf:Keywords");
        if (keywordsProperty != null) {
            String keywords = keywordsProperty.getText();
            if (keywords != null) {
                docInfo.setKeywords(keywords);
            }
        }

        XmpValue creatorToolProperty = metadata.getProperty("xmp:CreatorTool");
        if (creatorToolProperty != null) {
            String creatorTool = creatorToolProperty.getText();
            if (creatorTool != null) {
                docInfo.setCreatorTool(creatorTool);
            }
        }
    }

    @Override
    public abstract void write(XmlWriter w, FontFace pdf, SaveOptions options);

    /**
     * Requires pdf to be a FontProgram, because the cast fails otherwise. Hashes the current UTC
     * time text, the literal " EXAMPLE " and the string value of each Info entry that has a value
     * object, in key iteration order. The text is UTF-8 encoded and hashed with MD5, so the
     * instance ID changes on every call. Returns the trailer.
     */
    protected PdfDictionaryMap computeFileId(FontFace pdf) {
        PdfDictionaryMap info = ((FontProgram) pdf).getTrailer();
        String str = StringUtils.concat(DateTime.now().toUniversalTime().toString(), " EXAMPLE ");
        if (info.containsKey("Info")) {
            PdfDictionaryMap dict = info.get("Info").asDictionary();
            if (dict != null) {
                Iterator iterator = dict.getKeys().iterator();
                while (iterator.hasNext()) {
                    PdfDictionary v = dict.get((String) iterator.next());
                    if (v.getValueObject() != null) {
                        str = StringUtils.concat(str, v.getValueObject().getStringValue());
                    }
                }
            }
        }
        byte[] buffer = new Utf8Encoder().encode(str);
        HashAlgorithm instance = (HashAlgorithm) HashAlgorithmFactory.create("Md5");
        byte[] array = instance.computeHash(buffer);
        setInstanceId(HexConverter.toHex(array));
        // If the hex text is longer than 16 characters, only its first 16 are kept.
        if (getInstanceId().length() > 16) {
            setInstanceId(StringUtils.substring(getInstanceId(), 0, 16));
        }
        if (info.containsKey("ID")) {
            // Reads element 0 of the trailer's ID array, so the array must hold at least one
            // element with a value object.
            setDocumentId(info.get("ID").getArray().get(0).getValueObject().getStringValue());
        } else {
            setDocumentId(getInstanceId());
        }
        return info;
    }

    /**
     * Passes each character through StringChecks.escapeChar in mode 2 and joins the results; null
     * returns null and "" returns "".
     */
    protected String escapeString(String text) {
        if (text == null) {
            return null;
        }
        int i = 0;
        int length = text.length();
        final TextLine strBuilder = new TextLine();
        while (i < length) {
            char c = text.charAt(i);
            strBuilder.append(StringChecks.escapeChar(c, 2));

            i++;
        }
        return strBuilder.toString();
    }

    /**
     * Creates an indent writer from a three-space string and hands both writers to the shared XMP
     * serializer.
     */
    protected final void writeXml(XmlWriter writer) {
        XmlIndentWriter iwriter = PdfObjectFactory.createNameFromKey("   ");
        PdfObjectFactory.getXmpSerializer().serialize(writer, iwriter);
    }
}
