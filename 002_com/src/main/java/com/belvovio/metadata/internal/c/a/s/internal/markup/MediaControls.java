/*
 * Reads and writes the showMediaCtrls setting, which lives inside one item of an extension list
 * identified by a fixed uri attribute. setMediaControls locates the item with that uri, or obtains
 * the list's default item, serialises a fresh <p:ext> wrapper holding a single
 * <p14:showMediaCtrls> child to a UTF-8 memory stream, and loads it into the item's XML node.
 * getMediaControls finds the same item and parses the setting back out. Runtime failures in either
 * direction are logged and swallowed rather than thrown.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.office.documents.slides.internal.css.ErrorLogger;
import com.belvovio.metadata.internal.office.documents.slides.internal.streams.MemoryReadStream;
import com.belvovio.metadata.internal.office.documents.slides.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.office.documents.slides.ms.System.StringHelper;
import com.belvovio.metadata.internal.office.documents.slides.ms.System.Xml.XmlAttribute;
import com.belvovio.metadata.internal.office.documents.slides.ms.System.Xml.XmlDocumentModel;
import com.belvovio.metadata.internal.office.documents.slides.ms.System.Xml.XmlReader;
import com.belvovio.metadata.internal.office.documents.slides.ms.System.Xml.XmlWriter;

public class MediaControls {

    /**
     * Falls back to the list's default item when no item carries the uri; which item that is
     * depends on createDefaultItem.
     */
    private static PresentationExtension findExtension(ExtensionBase extLst, String uri) {
        PresentationExtension extension = findByUri(extLst, uri);
        if (extension == null) {
            extension = (PresentationExtension)extLst.createDefaultItem();
        }

        return extension;
    }


    private static PresentationExtension findByUri(ExtensionBase extLst, String uri) {
        if (extLst == null) {
            return null;
        }

        // The first item whose uri attribute equals the argument wins; items without a uri
        // attribute are passed over.
        for (ExtensionItem item : extLst.getItems()) {
            XmlAttribute uriAttr = item.getXmlNode().getContent().getAttributes().getAttribute("uri");
            if ((uriAttr != null) && StringHelper.equals(uriAttr.getValue(), uri)) {
                return (PresentationExtension)item;
            }
        }

        return null;
    }


    public static void setMediaControls(ExtensionBase extLst, boolean showMediaCtrls) {
        PresentationExtension extension = findExtension(extLst, "{2FDB2607-1784-4EEB-B798-7EB5836EED8A}");

        try {
            MemoryStream2 mediaContent = new MemoryStream2();
            try {
                XmlWriter writer = new XmlWriter(mediaContent, CodePageEncoding.getUtf8());
                try {
                    //<p:ext uri="{2FDB2607-1784-4EEB-B798-7EB5836EED8A}">
                    writer.writeStartElement("p", "ext", "http://schemas.openxmlformats.org/presentationml/2006/main");
                    writer.writeAttribute("uri", "{2FDB2607-1784-4EEB-B798-7EB5836EED8A}");

                    //<p14:showMediaCtrls val="[0|1]" />
                    writer.writeStartElement("p14", "showMediaCtrls", "http://schemas.microsoft.com/office/powerpoint/2010/main");
                    // The flag is stored as "1" when shown and "0" when hidden.
                    writer.writeAttribute("val", showMediaCtrls ? "1" : "0");

                    writer.writeEndElement();
                    writer.writeEndElement();

                    // Flushes so that every written byte is in the stream before it is rewound and
                    // loaded.
                    writer.flush();

                    // Rewinds to the start; otherwise load would begin at the end of what was
                    // written and find nothing.
                    mediaContent.setPosition(0);

                    // An item without an XML node gets a fresh model, with no schema, before
                    // loading.
                    if (extension.getXmlNode() == null) {
                        extension.setXmlNode(new XmlDocumentModel());
                        extension.getXmlNode().setSchema(null);
                    }

                    extension.getXmlNode().load(mediaContent);
                } finally {
                    if (writer != null) writer.dispose();
                }
            } finally {
                if (mediaContent != null) mediaContent.dispose();
            }
        } catch (RuntimeException ex) {
            // The failure is logged and swallowed, so the caller cannot tell whether the setting
            // was stored.
            ErrorLogger.log(ex);
        }
    }


    private static MediaCtrlsExtension readMediaControls(XmlDocumentModel ext) {
        try {
            if (ext == null) return null;

            MemoryReadStream mediaCtrls = new MemoryReadStream(ext.getContent().toByteArray());
            try {
                XmlReader reader = new XmlReader(mediaCtrls);
                try {
                    reader.setNamespaces(null);
                    // Reads node by node until the reader reports an end element; the first node
                    // named showMediaCtrls is handed to MediaCtrlsExtension with the reader
                    // positioned on it.
                    while (!reader.isEndElement()) {
                        reader.read();

                        if (("showMediaCtrls").equals(reader.getName())) {
                            return new MediaCtrlsExtension(reader);
                        }
                    }
                } finally {
                    if (reader != null) reader.dispose();
                }
            } finally {
                if (mediaCtrls != null) mediaCtrls.dispose();
            }
        } catch (RuntimeException ex) {
            ErrorLogger.log(ex);
        }

        // Reached when an end element comes before any showMediaCtrls node, or when reading threw
        // and the error was logged.
        return null;
    }


    public static MediaCtrlsExtension getMediaControls(ExtensionBase extLst) {
        // Repeats findByUri's search inline for the fixed uri; a null list or no match yields
        // null.
        if (extLst != null) {
            for (ExtensionItem item : extLst.getItems()) {
                XmlAttribute uriAttr = item.getXmlNode().getContent().getAttributes().getAttribute("uri");
                if ((uriAttr != null) &&
                    ("{2FDB2607-1784-4EEB-B798-7EB5836EED8A}").equals(uriAttr.getValue())) {

                    return readMediaControls(item.getXmlNode());
                }
            }
        }

        return null;
    }
}
