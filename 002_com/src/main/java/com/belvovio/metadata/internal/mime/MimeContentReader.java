package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.mime.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;
import com.belvovio.metadata.internal.system.collections.generic.List2;

/**
 * MIME content with headers, whose body is read from a stream.
 */
class MimeContentReader extends MimeEntity
{
    /**
     * Initializes a new instance of the {@code MimeContentReader} class.
     *
     * @param headers The headers.
     */
    MimeContentReader(HeaderCollection headers)
    {
        if (headers == null)
        {
            throw new ArgumentNullException(Strings2.a(new byte[]{}));
        }

        this.headers = headers;

       //Check for an invalid header value.
        if (this.getDate() != null && StringHelper.startsWithCulture(this.getDate().getName(), Strings2.a(new byte[]{})) && StringHelper.isNullOrEmpty(this.getDate().getValue()))
        {
            super.initHeaders(false);
        }
    }

   /**
    * Initializes a new instance of the {@code MimeContentReader} class.
    *
    * @param headers     The headers.
    * @param childParts  The child parts.
    */
    MimeContentReader(HeaderCollection headers, List2<MimePart> childParts)
    {
        super(headers, childParts);
    }

   /**
    * Sets the stream from which to read content, closing the previous one.
    *
    * @param contentStream The content stream.
    */
    final void setContentStream(ByteStream contentStream)
    {
        if (this.contentStream != null)
        {
            this.contentStream.close();
            this.contentStream = null;
        }

        this.contentStream = contentStream;
    }
}
