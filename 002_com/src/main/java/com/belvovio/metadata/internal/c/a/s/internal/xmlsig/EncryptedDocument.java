/*
 * Builds a ByteReader over an XML source and writes its content either as UTF-8 bytes or into a
 * DigestAlgorithm, returning the resulting hash. Each constructor sets the reader's comment flag,
 * writer settings and source, and creates an Item from the namespace string; every write call
 * passes that Item along. Only the node-list constructor passes false as the reader's first flag.
 * It then walks the list's owning document beside the reader's tree and calls
 * setIncludeComments(true) on each MemoryStream node that matches a listed node or attribute.
 */
package com.belvovio.metadata.internal.c.a.s.internal.xmlsig;

import com.belvovio.metadata.internal.core.runtime.shared.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.runtime.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.shared.internal.crypto.DigestAlgorithm;
import com.belvovio.metadata.internal.core.runtime.shared.internal.io.SeekableStream;
import com.belvovio.metadata.internal.core.runtime.shared.internal.lang.TypeConverter;
import com.belvovio.metadata.internal.core.runtime.shared.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.core.runtime.shared.internal.text.Utf8Encoder;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Xml.DocumentNodeWrapper;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Xml.XmlAttributeCollection;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Xml.XmlDocumentModel;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Xml.XmlNodeItem;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Xml.XmlNodeList;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Xml.XmlWriterSettings;

import java.util.Arrays;

public class EncryptedDocument {
    /**
     * Created once per constructor and used by both output methods; the node-list constructor also
     * passes it as the destination document of the parallel walk.
     */
    private ByteReader encryptor;
    private Item nameContext;

    public EncryptedDocument(SeekableStream inputStream, boolean wantComments, String ns, XmlWriterSettings settings, String baseUri) {
        if (inputStream == null) {
            throw new ArgumentNullException("inputStream");
        }

        encryptor = new ByteReader(true, wantComments);
        encryptor.setSettings(settings);
        // The stream is first loaded into a document by ChartShape.loadDocument, using the same
        // settings and base URI, and that document becomes the reader's source.
        encryptor.setSource(ChartShape.loadDocument(inputStream, settings, baseUri));
        nameContext = new Item(ns);
    }

    public EncryptedDocument(XmlDocumentModel document, boolean wantComments, String ns, XmlWriterSettings settings) {
        if (document == null) {
            throw new ArgumentNullException("document");
        }

        encryptor = new ByteReader(true, wantComments);
        encryptor.setSettings(settings);
        encryptor.setSource(new DocumentNodeWrapper(document));
        nameContext = new Item(ns);
    }

    public EncryptedDocument(XmlNodeList nodeList, boolean wantComments, String ns, XmlWriterSettings settings) {
        if (nodeList == null) {
            throw new ArgumentNullException("nodeList");
        }

        final XmlDocumentModel document = ChartShape.toDocument(nodeList);
        if (document == null) {
            throw new ArgumentException("nodeList");
        }

        encryptor = new ByteReader(false, wantComments);
        encryptor.setSettings(settings);
        encryptor.setSource(new DocumentNodeWrapper(document));
        nameContext = new Item(ns);

        // Runs last, after the source is set, so the walk compares the list's document with the
        // tree the reader now holds.
        collectEncryptedNodes(nodeList, document, encryptor);
    }

    public final byte[] toByteArray() {
        ByteStringBuilder builder = new ByteStringBuilder();
        // The reader appends its text to the builder, and the whole text is then encoded as UTF-8
        // by a Utf8Encoder constructed with false.
        encryptor.write(builder, 0, nameContext);
        return new Utf8Encoder(false).encode(builder.toString());
    }

    public final byte[] writeTo(DigestAlgorithm transform) {
        encryptor.write(transform, 0, nameContext);
        transform.update(new byte[0], 0, 0);
        // The hash is copied before reset, so the returned array keeps its bytes after the
        // transform is cleared, and the transform is ready for another call.
        byte[] result = Arrays.copyOf(transform.getHashValue(), transform.getHashValue().length);
        transform.reset();
        return result;
    }

    private static void collectEncryptedNodes(XmlNodeList nodes, final XmlDocumentModel src, final XmlDocumentModel dest) {
        // Walk both trees in parallel and mark the destination nodes whose source nodes belong to the nodes list.
        QrSymbol srcList = new QrSymbol();
        QrSymbol dstList = new QrSymbol();
        srcList.addItem(src);
        dstList.addItem(dest);

        // Breadth-first walk in which the two lists act as parallel queues, so entry index in one
        // always pairs with entry index in the other. The loop stops when no queued node follows
        // index. The walk relies on the destination tree mirroring the source, with the same child
        // and attribute counts at each position.
        for (int index = 0; ; index++) {
            XmlNodeItem srcNode = srcList.get(index);
            XmlNodeItem dstNode = dstList.get(index);

            final XmlNodeList srcChildNodes = srcNode.getChildNodes();
            final XmlNodeList dstChildNodes = dstNode.getChildNodes();

            for (int i = 0; i < srcChildNodes.size(); i++) {
                srcList.addItem(srcChildNodes.get(i));
                dstList.addItem(dstChildNodes.get(i));

                if (ChartShape.isNodeIn(srcChildNodes.get(i), nodes)) {
                    markEncrypted(dstChildNodes.get(i));
                }

                final XmlAttributeCollection attrs = srcChildNodes.get(i).getAttributes();
                if (attrs == null) {
                    continue;
                }

                for (int j = 0; j < attrs.size(); j++) {
                    if (ChartShape.isNodeIn(attrs.get(j), nodes)) {
                        // Attributes are matched by position j, so the destination attribute at
                        // the same index is the one marked.
                        markEncrypted(dstChildNodes.get(i).getAttributes().itemAt(j));
                    }
                }
            }
            if (index + 1 >= srcList.size()) {
                break;
            }
        }
    }

    private static void markEncrypted(XmlNodeItem node) {
        // Nodes that are not MemoryStream instances are left unchanged.
        if (TypeConverter.isInstanceOf(node, MemoryStream.class)) {
            ((MemoryStream) node).setIncludeComments(true);
        }
    }
}
