package com.belvovio.metadata.internal.c.a.s.internal.xmlsig;

import com.belvovio.metadata.internal.core.api.shared.internal.crypto.DigestAlgorithm;
import com.belvovio.metadata.internal.core.api.shared.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.core.api.shared.internal.text.Utf8Encoder;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlDocumentModel;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlTextNode;

/**
 * A node of type System.Xml.XmlNode that implements the CommentFlagged interface.
 */
public class XmlDataObject extends XmlTextNode implements CommentFlagged
{
    /**
     * One flag gates both the text output and the digest input, so the serialized form and the
     * hash never disagree.
     */
    private boolean includeComments;

    /**
     * Creates an instance of a XmlDataObject with the specified name and document.
     *
     * @param name             The name of the XmlDataObject.
     * @param document         The document.
     * @param includeComments  if set to <c>true</c> [include comments].
     */
    public XmlDataObject(String name, XmlDocumentModel document, boolean includeComments)
    {
        super(name, document);
        this.includeComments = includeComments;
    }

    /**
     * If set, comments are included.
     *
     * @return whether comments are included
     */
    public final boolean isIncludeComments()
    {
        return includeComments;
    }

    /**
     * If set, comments are included.
     *
     * @param value whether comments are included
     */
    @Override
    public final void setIncludeComments(boolean value)
    {
        includeComments = value;
    }

    /**
     * Writes the escaped value to the specified writer.
     *
     * @param writer        The writer.
     * @param indent        The indentation level.
     * @param diffAlgorithm The encryption context.
     */
    @Override
    public final void writeToWriter(ByteStringBuilder writer, int indent, EncryptionContext diffAlgorithm)
    {
        // With the flag off the node contributes nothing, not even an empty string.
        if (isIncludeComments())
        {
            writer.append(ChartShape.escapeText(getValue()));
        }
    }

    /**
     * Feeds the UTF-8 bytes of the escaped value to the digest.
     *
     * @param outStream     The digest to feed the bytes to.
     * @param indent        The indentation level.
     * @param diffAlgorithm The encryption context.
     */
    @Override
    public final void writeToStream(DigestAlgorithm outStream, int indent, EncryptionContext diffAlgorithm)
    {
        if (isIncludeComments())
        {
            Utf8Encoder enc = new Utf8Encoder(false);
            // These are the same escaped characters writeToWriter appends, encoded as UTF-8, so
            // the digest covers exactly the text written out.
            byte[] bInfo = enc.getBytes(ChartShape.escapeText(getValue()));
            outStream.transformBlock(bInfo, 0, bInfo.length, bInfo, 0);
        }
    }
}
