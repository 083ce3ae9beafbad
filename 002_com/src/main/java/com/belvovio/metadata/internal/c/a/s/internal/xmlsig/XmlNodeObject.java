package com.belvovio.metadata.internal.c.a.s.internal.xmlsig;

import com.belvovio.metadata.internal.core.api.shared.internal.crypto.DigestAlgorithm;
import com.belvovio.metadata.internal.core.api.shared.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.NamedItem;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlDocumentModel;

/**
 * A node of type system.Xml.XmlNode that implements the CommentFlagged interface.
 */
public class XmlNodeObject extends NamedItem implements CommentFlagged
{
    /**
     * Both output paths go through NodeWriter under this one flag, so the written XML and the
     * digest include or drop the node together.
     */
    private boolean includeComments;

    /**
     * Initializes a new instance of the XmlNodeObject class with the given name and
     * document.
     *
     * @param name             The name of the XmlNodeObject.
     * @param document         The document.
     * @param includeComments  if set to <c>true</c> [include comments].
     */
    public XmlNodeObject(String name, XmlDocumentModel document, boolean includeComments)
    {
        super(name, document);
        this.includeComments = includeComments;
    }

    /**
     * If set, comments are included.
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
     * Writes the node to the specified writer.
     *
     * @param writer        The writer.
     * @param indent        The indentation level.
     * @param diffAlgorithm The encryption context.
     */
    @Override
    public final void writeToWriter(ByteStringBuilder writer, int indent, EncryptionContext diffAlgorithm)
    {
        // With the flag off nothing is written, so the node vanishes from the output entirely.
        if (isIncludeComments())
        {
            NodeWriter.write(this, writer, indent, diffAlgorithm);
        }
    }

    /**
     * Writes the node to the digest.
     *
     * @param outStream     The digest to write the XML node to.
     * @param indent        The indentation level.
     * @param diffAlgorithm The encryption context.
     */
    @Override
    public final void writeToStream(DigestAlgorithm outStream, int indent, EncryptionContext diffAlgorithm)
    {
        // This uses the same condition as writeToWriter. Changing one without the other would make
        // the digest differ from the written bytes.
        if (isIncludeComments())
        {
            NodeWriter.write(this, outStream, indent, diffAlgorithm);
        }
    }
}
