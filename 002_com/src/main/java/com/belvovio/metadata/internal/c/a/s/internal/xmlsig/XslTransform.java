package com.belvovio.metadata.internal.c.a.s.internal.xmlsig;

import com.belvovio.metadata.internal.core.api.shared.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.shared.exceptions.CryptographicException;
import com.belvovio.metadata.internal.core.api.shared.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.core.api.shared.internal.io.SeekableStream;
import com.belvovio.metadata.internal.core.api.shared.internal.io.StringTextReader;
import com.belvovio.metadata.internal.core.api.shared.internal.typing.TypeConverter;
import com.belvovio.metadata.internal.core.api.shared.internal.xmldoc.XmlDocumentReader;
import com.belvovio.metadata.internal.core.api.shared.internal.xslt.XslCompiledTransform;
import com.belvovio.metadata.internal.core.api.shared.ms.System.ClrType;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.api.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlDocumentModel;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlElementNode;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlNodeItem;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlNodeList;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlReaderSettings;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlResolver;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlTextWriter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlWhitespace;

import java.util.Iterator;

/**
 * The implementation of the XSL transform method.
 */
public class XslTransform extends TransformBase
{
    private XmlNodeList transform;
    private String stylesheet;
    private SeekableStream stream;
    private ClrType[] inputTypes = new ClrType[]{TypeConverter.getTypeInfo(SeekableStream.class),
            TypeConverter.getTypeInfo(XmlDocumentModel.class),
            TypeConverter.getTypeInfo(XmlNodeList.class)};
    private ClrType[] outputTypes = new ClrType[]{TypeConverter.getTypeInfo(SeekableStream.class)};
    private boolean includeComments = false;

    /**
     * Creates a new instance of the transform.
     */
    public XslTransform()
    {
        // The algorithm URI identifies this transform as XSLT 1.0, and it is the value matched
        // when the transform is chosen by URI.
        setAlgorithm("http://www.w3.org/TR/1999/REC-xslt-19991116");
    }

    /**
     * Gets an array of types that are the valid input types for the XSLT transformation
     * algorithm.
     */
    @Override
    public ClrType[] getInputTypes()
    {
        return inputTypes;
    }

    /**
     * Loads the XML representation of the transform.
     *
     * @param value The element to load.
     */
    @Override
    public void loadTransform(XmlNodeList value)
    {
        // A null list fails with the same generic message as every other rejected shape.
        if (value == null)
        {
            throw new CryptographicException("Unknown transform has been encountered.");
        }

        XmlElementNode stylesheet = null;
        int elementCount = 0;
        Iterator iterator = value.getEnumerator();

        try
        {
            // Whitespace nodes are skipped. Exactly one other node may remain, and it must be an
            // element. A non-element after the element raises the count to 2, which is rejected
            // below. A non-element before the element makes the element hit the nonzero count and
            // throw.
            while (iterator.hasNext())
            {
                XmlNodeItem baseNode = (XmlNodeItem) iterator.next();
                if (TypeConverter.isInstanceOf(baseNode, XmlWhitespace.class))
                {
                    continue;
                }

                if (TypeConverter.isInstanceOf(baseNode, XmlElementNode.class))
                {
                    if (elementCount != 0)
                    {
                        throw new CryptographicException("Unknown transform has been encountered.");
                    }

                    stylesheet = TypeConverter.asType(baseNode, XmlElementNode.class);
                    elementCount++;
                }
                else
                {
                    elementCount++;
                }
            }
        }
        finally
        {
            // The enumerator is disposed even when the loop throws.
            if (TypeConverter.implementsType(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        if (elementCount == 1 && stylesheet != null)
        {
            this.transform = value;
            // The trimmed outer markup of the stylesheet element is kept as stylesheet text. The
            // whole list is kept for getTransform.
            this.stylesheet = StringHelper.trim(stylesheet.getOuterXml(), null);
        }
        else
        {
            throw new CryptographicException("Unknown transform has been encountered.");
        }
    }

    /**
     * @return The XmlNode that represents the XML loaded into the object.
     */
    @Override
    protected XmlNodeList getTransform()
    {
        return transform;
    }

    /**
     * Sets the input for the transformation.
     *
     * @param obj The object to use as the input for the transformation.
     */
    @Override
    public void setInput(Object obj)
    {
        // Any earlier input is closed first, including a stream the caller passed in. A stream
        // handed to setInput therefore becomes this object's to close.
        if (stream != null)
        {
            stream.close();
        }
        // An object of none of the three accepted types, or a null byte array below, leaves an
        // empty stream as input.
        stream = new MemoryStream2();

        if (TypeConverter.isInstanceOf(obj, SeekableStream.class))
        {
            // The caller's stream is used as it is. Its position is not reset, so reading starts
            // wherever it currently stands.
            stream = (SeekableStream) obj;
        }
        else if (TypeConverter.isInstanceOf(obj, XmlNodeList.class))
        {
            // includeComments starts false and nothing in this class changes it.
            Dimensions r = new Dimensions((XmlNodeList) obj, null, includeComments);
            byte[] bits;
            if ((bits = r.toByteArray()) == null)
            {
                return;
            }

            stream.write(bits, 0, bits.length);
            stream.flush();
            // Rewind so the reader in getOutput starts at the first written byte.
            stream.setPosition(0);
        }
        else if (TypeConverter.isInstanceOf(obj, XmlDocumentModel.class))
        {
            Dimensions r = new Dimensions((XmlDocumentModel) obj, null, includeComments);
            byte[] bits;
            if ((bits = r.toByteArray()) == null)
            {
                return;
            }

            stream.write(bits, 0, bits.length);
            stream.flush();
            stream.setPosition(0);
        }
    }

    /**
     * @return The result of the transformation. This method returns a SeekableStream
     * class containing the resulting output of the XSL transformation.
     */
    @Override
    public Object getOutput()
    {
        // loadTransform must have run so stylesheet holds text, and setInput so stream is set. The
        // resolver from getResolver is used only to load the stylesheet.
        XmlResolver xslt = getResolver();
        XslCompiledTransform t = new XslCompiledTransform();
        XmlReaderSettings xrs = new XmlReaderSettings();
        // Neither the stylesheet reader nor the input reader gets a resolver of its own.
        xrs.setXmlResolver(null);
        xrs.setDtdProcessing(ChartShape.DTD_PROCESSING_MODE);
        xrs.setMaxCharacters(0);
        StringTextReader r = new StringTextReader(stylesheet);

        try
        {
            t.load(XmlNodeReader.create(r, xrs, (String) null), xslt);
            XmlNodeReader xnr = XmlNodeReader.create(this.stream, xrs, getBaseUri());
            XmlDocumentReader xdr = new XmlDocumentReader(xnr, 2);
            MemoryStream2 ms = new MemoryStream2();
            t.transform(xdr, null, new XmlTextWriter(ms, null));
            // A new stream is built on every call and returned at position 0. The caller owns it.
            ms.setPosition(0);
            return ms;
        }
        finally
        {
            // Only the stylesheet reader is disposed. The input stream stays open for the next
            // call or the next setInput.
            if (r != null)
            {
                r.dispose();
            }
        }
    }

    /**
     * Gets the result of the transform as an object.
     *
     * @param type The desired type of the transform result. This method only accepts
     *             types specified in GetOutputTypes.
     * @return An object representing the results of the transform (as specified by the type)
     * parameter.
     */
    @Override
    public Object getOutputAs(ClrType type)
    {
        // Only SeekableStream or a subclass is accepted. Any other type throws ArgumentException
        // naming "type". Each call runs the whole transform again.
        if (type != TypeConverter.getTypeInfo(SeekableStream.class) &&
                !type.isSubclassOf(TypeConverter.getTypeInfo(SeekableStream.class)))
        {
            throw new ArgumentException(
                    "The input type was invalid for this transform.",
                    "type");
        }

        return (SeekableStream) getOutput();
    }
}
