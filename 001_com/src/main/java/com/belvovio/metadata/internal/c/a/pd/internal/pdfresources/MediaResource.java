/*
 * Parses one media entry from XML into a MediaResource, a ResourceBase whose file, type and format
 * are written through inherited setters. fromElement fills one fresh instance, reading child
 * elements first and attributes second. A "MediaFile" child supplies the file text. The attributes
 * supply the object id, a numeric media type code and the format text. Unrecognised names, unknown
 * type text and unparsable ids are ignored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfresources;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.resourcemodel.ResourceBase;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Parser;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class MediaResource extends ResourceBase {
    /**
     * Defaults to 0 and changes only when an "ID" attribute parses as a 64-bit integer.
     */
    private long objectId;

    final long getObjectId() {
        return this.objectId;
    }

    final void setObjectId(long value) {
        this.objectId = value;
    }

    static MediaResource fromElement(XmlElement xmlElement) {
        MediaResource mediaResource = new MediaResource();
        readChildElements(xmlElement, mediaResource);
        readAttributes(xmlElement, mediaResource);
        return mediaResource;
    }

    /**
     * Each "MediaFile" child's text is passed to setMediaFile in document order. Other children
     * are ignored.
     */
    private static void readChildElements(XmlElement xmlElement, MediaResource mediaResource) {
        Iterator iterator = xmlElement.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement child = (XmlElement) iterator.next();
                if (StringHelper.isEqualWithComparison(child.getLocalName(), "MediaFile", (short) 5)) {
                    mediaResource.setMediaFile(child.getTextContent());
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Maps "Image", "Audio" and "Video" to codes 0, 1 and 2. Any other text makes no call, so the
     * media type is left unchanged.
     */
    private static void readType(MediaResource mediaResource, XmlAttributeNode xmlAttributeNode) {
        if (StringHelper.isEqualWithComparison(xmlAttributeNode.getTextContent(), "Image", (short) 5)) {
            mediaResource.setMediaType(0);
        } else if (StringHelper.isEqualWithComparison(xmlAttributeNode.getTextContent(), "Audio", (short) 5)) {
            mediaResource.setMediaType(1);
        } else if (StringHelper.isEqualWithComparison(xmlAttributeNode.getTextContent(), "Video", (short) 5)) {
            mediaResource.setMediaType(2);
        }
    }

    /**
     * A single pass over the attributes, matched by local name. Each recognised attribute calls
     * its setter as it is met.
     */
    private static void readAttributes(XmlElement xmlElement, MediaResource mediaResource) {
        Iterator iterator = xmlElement.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttributeNode attribute = (XmlAttributeNode) iterator.next();
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "ID", (short) 5)) {
                    long value = 0;
                    long[] result = new long[]{0};
                    // The id is set only when tryParse succeeds. For example, "42" gives 42, while
                    // "x" leaves the id at its previous value.
                    boolean parsed = Int64Parser.tryParse(attribute.getTextContent(), result);
                    long parsedValue = result[0];
                    if (parsed) {
                        mediaResource.setObjectId(parsedValue);
                    }
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Type", (short) 5)) {
                    readType(mediaResource, attribute);
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Format", (short) 5)) {
                    // Format is stored as raw text, with no checking against the media type.
                    mediaResource.setFormat(attribute.getTextContent());
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
