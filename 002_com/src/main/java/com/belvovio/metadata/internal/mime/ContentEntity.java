package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.mime.internal.runtime.NumberUtil;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.arrays.system.Disposable;
import com.belvovio.metadata.internal.mime.system.EnumHelper;
import com.belvovio.metadata.internal.mime.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.mime.system.exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.mime.system.io.ByteStream;
import com.belvovio.metadata.internal.mime.system.io.MemoryStream;

/// 
/// Represents node of the MIME message used to store content.
/// 
class ContentEntity extends EncodedWords implements Disposable
{
	/// 
	/// Initializes new instance of the class.
	/// 
	ContentEntity()
	{
	}
	
	/// 
	/// Initializes new instance of the class.
	/// 
	/// Owner headers context.
	ContentEntity(MimeContext context)
	{
		super(context);
	}
	
	/// 
	/// Gets the stream holding the contents of the node, creating an empty one when missing.
	/// 
	final ByteStream getContentStream()
	{
		if (contentStream == null)
		{
			contentStream = new MemoryStream(new byte[0]);
		}
		return contentStream;
	}
	
	protected ByteStream contentStream;
	
	/// 
	/// Gets the decoded stream of the node.
	/// 
	final ByteStream getDecodedStream()
	{
		return decodedStream;
	}
	
	protected ByteStream decodedStream;
	
	/// 
	/// Gets or sets the value of the Content-Type header.
	/// 
	final HeaderCollection getContentType()
	{
		return NumberUtil.tryCast(headers.getValue(HeaderKeys.getName(4)), HeaderCollection.class);
	}
	
	final void setContentType(HeaderCollection value)
	{
		if (value == null)
		{
			this.getHeaders().removeValue(HeaderKeys.getName(4));
		}
		else
		{
			headers.setValue(HeaderKeys.getName(4), value);
		}
	}
	
	/// 
	/// Gets or sets the value of the Content-Transfer-Encoding header.
	/// Returns -1 when the header is missing or not recognized.
	/// 
	final int getTransferEncoding()
	{
		if (getHeaders().containsKey(HeaderKeys.getName(7)))
		{
			if (StringHelper.areEqual(getHeaders().getHeaderValue(HeaderKeys.getName(7)),
					StringDecoder.decode(new byte[]{}), (short) 5))
			{
				return 4;
			}
			else if (StringHelper.areEqual(getHeaders().getHeaderValue(HeaderKeys.getName(7)),
					StringDecoder.decode(new byte[]{}), (short) 5))
			{
				return 1;
			}
			else if (StringHelper.areEqual(getHeaders().getHeaderValue(HeaderKeys.getName(7)),
					StringDecoder.decode(new byte[]{}), (short) 5))
			{
				return 0;
			}
			else if (StringHelper.areEqual(getHeaders().getHeaderValue(HeaderKeys.getName(7)),
					StringDecoder.decode(new byte[]{}), (short) 5))
			{
				return 3;
			}
			else if (StringHelper.areEqual(getHeaders().getHeaderValue(HeaderKeys.getName(7)),
					StringDecoder.decode(new byte[]{}), (short) 5))
			{
				return 2;
			}
		}
		
		return -1;
	}
	
	final void setTransferEncoding(int value)
	{
		switch (value)
		{
			case -1:
				getHeaders().remove(HeaderKeys.getName(7));
				break;
			case 0:
				getHeaders().set_Item(HeaderKeys.getName(7), StringDecoder.decode(new byte[]{}));
				break;
			case 1:
				getHeaders().set_Item(HeaderKeys.getName(7), StringDecoder.decode(new byte[]{}));
				break;
			case 2:
				getHeaders().set_Item(HeaderKeys.getName(7), StringDecoder.decode(new byte[]{}));
				break;
			case 3:
				getHeaders().set_Item(HeaderKeys.getName(7), StringDecoder.decode(new byte[]{}));
				break;
			case 4:
				getHeaders().set_Item(HeaderKeys.getName(7), StringDecoder.decode(new byte[]{}));
				break;
			default:
				throw new NotSupportedException2(StringHelper.format(
						"The MIME transfer encoding '{0}' is not supported.",
						new Object[]{EnumHelper.toString(TransferEncoding.class, value)}
				));
		}
	}
	
	/// 
	/// Performs a rewind technique to position the stream head at the origin.
	/// 
	final void rewind()
	{
		if (contentStream != null)
		{
			if (contentStream.canSeek())
			{
				contentStream.seek(0L, 0);
			}
			else
			{
				throw new InvalidOperationException("One of the streams has already been used and can't be reset to the origin.");
			}
		}
	}
	
	/// 
	/// Releases all resources used by the current instance.
	/// 
	@Override
	public final void dispose()
	{
		if (contentStream != null)
		{
			contentStream.close();
			contentStream = null;
		}
	}
	
	/// 
	/// Sets the content stream decoded from the MIME message submission.
	/// 
	final void setDecodedStream(ByteStream value)
	{
		if (decodedStream != null)
		{
			decodedStream.close();
			decodedStream = null;
		}
		decodedStream = value;
	}
	
	/// 
	/// Sets the content stream for further encoding and picks a transfer encoding
	/// when none is set or the current one does not fit the content.
	/// 
	final void setContentStream(ByteStream value)
	{
		if (contentStream != null)
		{
			contentStream.close();
			contentStream = null;
		}
		contentStream = value;
		switch (getTransferEncoding())
		{
			case -1:
				if (this.getDate() != null && !StringHelper.isNullOrEmpty(this.getDate().getMediaType()) &&
						StringHelper.areEqual(this.getDate().getMediaType(),
								StringDecoder.decode(new byte[]{}),
								(short) 5))
				{
					setTransferEncoding(3);
				}
				else
				{
					setTransferEncoding(1);
				}
				break;
			case 2:
				if (!BinaryStream.canEncode(value))
				{
					setTransferEncoding(1);
				}
				break;
			default:
				break;
		}
	}
	
	/// 
	/// Initializes the content stream and, when given, the content type and charset.
	/// 
	final void initContent(ByteStream stream, String encoding, String contentType)
	{
		if (!StringHelper.isNullOrEmpty(contentType))
		{
			this.setDate(new MimeHeaders(contentType));
		}
		if (!StringHelper.isNullOrEmpty(encoding))
		{
			this.getDate().setCharSet(encoding);
		}
		setContentStream(stream);
	}
	
	/// 
	/// Sets the content and content-type.
	/// 
	final void setContent(ByteStream source, MimeHeaders contentType)
	{
		setContentType(contentType == null ? null : contentType.toHeaderCollection());
		setContentStream(source);
	}
	
	/// 
	/// Creates a deep copy of the current entity.
	/// 
	/// Cloned object.
	final ContentEntity deepCopy()
	{
		ContentEntity entity = new ContentEntity();
		if (this.headers != null)
		{
			entity.headers = new MimeContext();
			entity.headers.copyFrom(this.headers);
		}
		entity.contentStream = StreamUtils.cloneStream(this.contentStream);
		return entity;
	}
	
	/// 
	/// Writes the current node to the stream defined by the specified <see cref="T:SaveContext"/> object.
	/// 
	@Override
	void writeOut(SaveContext saveContext, boolean stackCalled, boolean isLastBoundary, ProgressInfo
			submissionProgressInfo, ProgressCallback progressCallback)
	{
		if (getContentStream() != null)
		{
			rewind();
			// Write this entity's headers if needed
			if (!stackCalled)
			{
				saveContext.writeHeaders(getHeaders());
			}
			// Write this entity's content
			ByteStream content = wrapStream(saveContext.getStream(), saveContext.getBoundary());
			try
			{
				StreamUtils.copy(getContentStream(), content, 3950784);
			}
			finally
			{
				if (content != null)
				{
					content.dispose();
				}
			}
			// report the progress
			if (submissionProgressInfo != null && progressCallback != null)
			{
				submissionProgressInfo.setStatus(1);
				submissionProgressInfo.setPartsProcessed(submissionProgressInfo.getPartsProcessed() + 1);
				progressCallback.onProgress(submissionProgressInfo);
			}
			
			if (saveContext.getTextCallback() != null)
			{
				byte[] buffer = new byte[((int)(getContentStream().getLength()))];
				int bytesRead =
						getContentStream().read(buffer, 0, ((int)(getContentStream().getLength())));
				
				String tempString = Encoding.getUtf8().getString(buffer, 0, bytesRead);
				// report the saved text
				saveContext.getTextCallback().onText(tempString);
			}
		}
	}
	
	/// 
	/// Wraps the specified stream using the Decorator pattern depending on the current transfer
	/// encoding.
	/// 
	private ByteStream wrapStream(ByteStream input, byte[] boundary)
	{
		ByteStream nested = input;
		switch (getTransferEncoding())
		{
			case 0:
				nested = new Base64Stream(nested, boundary);
				break;
			case 1:
				nested = new QuotedPrintableStream(nested);
				break;
			case 2:
				nested = new BinaryStream(nested);
				break;
			default:
				break;
		}
		return nested;
	}
}
