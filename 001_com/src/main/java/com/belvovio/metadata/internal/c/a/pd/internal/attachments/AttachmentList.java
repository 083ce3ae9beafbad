/*
 * Reads the list of attachments stored as XML in a package part. The archive overload finds the
 * part and opens its stream, the stream overload loads the XML and finds the Attachments element,
 * and parse turns each Attachment child into an AttachmentInfo. Null is returned when the part or
 * the Attachments element is missing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.attachments;

import com.belvovio.metadata.internal.c.a.pd.internal.packaging.PartStream;
import com.belvovio.metadata.internal.c.a.pd.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.c.a.pd.internal.packaging.ZipArchive;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.GeometryParser;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

class AttachmentList {
    private AttachmentInfo[] attachments;

    final AttachmentInfo[] getAttachments() {
        return this.attachments;
    }

    final void setAttachments(AttachmentInfo[] value) {
        this.attachments = value;
    }

    static AttachmentList load(ZipArchive archive, String path, String... extraPaths) {
        // The extra paths supply fallback directories that are tried when path alone names no
        // part; see findEntry.
        PackagePart part = GeometryParser.findEntry(archive, path, extraPaths);
        if (part == null) {
            return null;
        }

        PartStream stream = part.getStream();
        try {
            return load(stream);
        } finally {
            // The part stream is disposed whether parsing returns or throws.
            if (stream != null) stream.dispose();
        }
    }

    static AttachmentList load(Stream stream) {
        XmlDocument reader = new XmlDocument();
        reader.load(stream);
        Iterator iterator = reader.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement element = (XmlElement) iterator.next();
                // Only the document's own child nodes are searched; the first one named
                // Attachments is parsed and any later ones are ignored.
                if (StringHelper.isEqualWithComparison(element.getLocalName(), "Attachments", (short) 5)) {
                    return parse(element);
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }
        return null;
    }

    static AttachmentList parse(XmlElement element) {
        AttachmentList result = new AttachmentList();
        readAttachments(element, result);
        return result;
    }

    static private void readAttachments(XmlElement element, AttachmentList result) {
        GenericList<AttachmentInfo> attachments = new GenericList<AttachmentInfo>();

        Iterator iterator = element.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement child = (XmlElement) iterator.next();
                // Children with other names are skipped, and the attachments keep document order.
                if (StringHelper.isEqualWithComparison(child.getLocalName(), "Attachment", (short) 5)) {
                    attachments.addItem(AttachmentInfo.parse(child));
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }
        // With no Attachment children the result is an empty array, not null.
        result.setAttachments(attachments.toArray(new AttachmentInfo[0]));
    }
}
