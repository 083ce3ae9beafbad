/*
 * Sorts the parts of a parsed MIME tree into body parts, attachments and inline resources for one
 * message, and loads a message from a RecordContainer. parseChildren walks nested multiparts and
 * routes each child by its content kind. addPart names each attachment, or parses it as a nested
 * container through parseBody. parseBody either rebuilds this message from a provider-created
 * message or pulls out its raw and HTML bodies. htmlBody is shared state: parseBody sets it,
 * extractInlineParts rewrites it, and isNamedAttachment reads it, so resource matching depends on
 * the body having been parsed first.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.regex.Match;
import com.belvovio.metadata.internal.mime.internal.regex.Regex;
import com.belvovio.metadata.internal.mime.internal.runtime.TypeCast;
import com.belvovio.metadata.internal.mime.internal.strings.StringHelper;
import com.belvovio.metadata.internal.mime.internal.text.Encoding;
import com.belvovio.metadata.internal.mime.system.Disposable;
import com.belvovio.metadata.internal.mime.system.collections.generic.IEnumerable;
import com.belvovio.metadata.internal.mime.system.collections.generic.IEnumerator;
import com.belvovio.metadata.internal.mime.system.collections.generic.IGenericList2;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.mime.system.io.MemoryStream;

import java.io.Closeable;

/**
 * The class enumerates itself as a single item through SingleItemIterator.
 */
public class ResultRecord extends MailObject implements IEnumerable<ResultRecord>, Disposable, Closeable
{
	/**
	 * Yields its owner once; reset makes it yield the owner again.
	 */
	private static class SingleItemIterator implements IEnumerator
	{
		private final ResultRecord owner;
		private boolean consumed;

		public SingleItemIterator(ResultRecord owner)
		{
			this.owner = owner;
			this.consumed = false;
		}

		public final ResultRecord getOwner()
		{
			return owner;
		}

		@Override
		public final boolean hasNext()
		{
			// hasNext itself uses up the single item, so a second hasNext call before reset
			// returns false even if next was never called.
			if (consumed)
			{
				return false;
			}

			consumed = true;
			return true;
		}

		@Override
		public final void reset()
		{
			consumed = false;
		}

		@Override
		public final void dispose()
		{
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next()
		{
			// next does not check consumed and returns the owner on every call.
			return getOwner();
		}
	}

	/**
	 * Decoded HTML text set by parseBody; extractInlineParts rewrites it and isNamedAttachment
	 * reads it.
	 */
	String htmlBody;
	boolean bodyParsed;
	RequestContext mailHeaders;
	boolean closed;
	/**
	 * Holds the last RecordContainer that addPart parsed successfully through parseBody.
	 */
	private RecordContainer encryption;
	/**
	 * Passed to copyAttachmentsTo whenever container attachments are copied into this message.
	 */
	private boolean keepHeaders;

	/**
	 * Returns at once for null or non-multipart entities. Otherwise it registers the multipart and
	 * handles each child by the index of its normalized media type in ContentKinds.
	 */
	private void parseChildren(EncodedWords entity)
	{
		if (entity == null || TypeCast.as(entity, MultipartEntity.class) == null)
		{
			return;
		}

		registerNode((EncodedWords)TypeCast.as(entity, MultipartEntity.class));
		IGenericList2<EncodedWords> parts = ((MultipartEntity)entity).getParts();
		if (parts == null || parts.size() < 1)
		{
			return;
		}

		for (EncodedWords entry : parts)
		{
			LinkItem child = (LinkItem)entry;
			CellAddressFormatter header = child.getDate();
			// A child with no date header gets a new one that is set back on the child, so header
			// is non-null below.
			if (header == null)
			{
				CellAddressFormatter temp = header = new CellAddressFormatter(md.a(new byte[]{}));
				child.setDate(temp);
			}

			// part is null when that header is missing or of another type, so every branch that
			// reads it checks for null first.
			HeaderCollection part = TypeCast.as(child.getHeaders().get(md.a(new byte[]{})), HeaderCollection.class);
			String contentType = StringHelper.normalize(header.getMediaType());

			// Only indexes 14, 15, 16, 18 and 19 have their own handlers; every other index,
			// including -1, goes to default.
			switch (ContentKinds.indexOf(contentType))
			{
				case 14:
				{
					parseBodyPart((EncodedWords)child);
					continue;
				}

				case 15:
				{
					addEntity((EncodedWords)child, false);
					continue;
				}

				case 16:
				{
					// Nested multiparts recurse with no depth limit.
					parseChildren((EncodedWords)child);
					continue;
				}

				case 18:
				{
					// A matching file name sends the child to addPart. Otherwise a missing format,
					// or one without the required ending, sends it to readPart.
					if (part != null && part.getFileName() != null)
					{
						if (StringHelper.areEqual(part.getFileName(), md.a(new byte[]{})))
						{
							addPart(child, false);
							continue;
						}
					}

					if (StringHelper.isNullOrEmpty(header.getFormat()) || !(StringHelper.endsWith(header.getFormat(), md.a(new byte[]{}))))
					{
						readPart(child, false, null);
						continue;
					}

					addPart(child, false);
					continue;
				}

				case 19:
				{
					readBodyText(child, false, null);
					continue;
				}

				default:
				{
					//Check to see if the attachment is referenced from the HTML body.
					if (isNamedAttachment(child))
					{
						getResourceCollection().addItem(new Attachment(child));
						continue;
					}

					// && binds tighter than ||, so each line is its own alternative. If any of
					// them holds, the child becomes an attachment; otherwise it is added as a
					// resource.
					if (part == null && StringHelper.startsWith(contentType, md.a(new byte[]{}))
									|| part == null && StringHelper.startsWith(contentType, md.a(new byte[]{})) ||
									StringHelper.areEqual(contentType, md.a(new byte[]{})) ||
									part != null && !StringHelper.isNullOrEmpty(part.getFileName()) && StringHelper.beginsWith(part.getFileName(), md.a(new byte[]{}), (short) 5)
									|| part != null && StringHelper.equalsWith(part.getDispositionType(), md.a(new byte[]{}), (short) 5))
					{
						addPart(child, false);
						continue;
					}

					getResourceCollection().addItem(new Attachment(child));
					continue;
				}
			}
		}
	}

	/**
	 * Returns false until htmlBody is set, and also when the part has no date header or its media
	 * type equals the excluded value.
	 */
	private boolean isNamedAttachment(LinkItem part)
	{
		if (StringHelper.isNullOrEmpty(htmlBody) || part.getDate() == null || part.getDate().getMediaType().equals(md.a(new byte[]{})))
		{
			return false;
		}

		// Parts without a content id are matched by file name; parts with one are matched by a
		// formatted reference to the trimmed id in the HTML.
		if (StringHelper.isNullOrEmpty(part.getContentId()))
		{
			//If there is no content-id, look for the file name among the matches in the HTML body.
			if (!StringHelper.isNullOrEmpty(part.getFileName()))
			{
				for (Match obj : Regex.matches(htmlBody, md.a(new byte[]{}), 0))
				{
					if (!StringHelper.isNullOrEmpty(obj.getValue()))
					{
						// Drops the first 5 and last 6 characters of each match. A 20-character
						// match leaves characters 5 to 13, 9 in all, and the start is then
						// trimmed.
						String candidate = StringHelper.trimStart(StringHelper.substring(obj.getValue(), 5, obj.getValue().length() - 6), new char[]{});
						// Tests whether the candidate appears inside the file name, not whether
						// the file name appears inside the candidate.
						if (StringHelper.indexOf(part.getFileName(), candidate, (short) 4) != -1)
						{
							return true;
						}
					}
				}
			}
			return false;
		}
		else
		{
			return StringHelper.contains(htmlBody, StringHelper.format(md.a(new byte[]{}),
					new Object[] { StringHelper.trimEnd(StringHelper.trimStart(part.getContentId(), new char[]{}), new char[]{}) }));
		}
	}

	/**
	 * Registers the part and wraps it in a StreamEntry. When parentIsAttachment is set, the entry
	 * is built from the part's stream and a copy of its date header, and the disposition and the
	 * header named by key 7 are carried over.
	 */
	private void addPart(LinkItem part, boolean parentIsAttachment)
	{
		if (part == null)
		{
			return;
		}

		registerNode((EncodedWords)part);

		StreamEntry attachment;
		if (parentIsAttachment)
		{
			attachment = new StreamEntry(part.getContentStream(), part.getDate().copy());
			if (part.getContentDisposition() != null)
			{
				attachment.getEntity().setContentDisposition(part.getContentDisposition().duplicate());
			}
		}
		else
		{
			attachment = new StreamEntry(part);
		}

		if (parentIsAttachment)
		{
			String headerValue = part.getHeaders().getString(HeaderKeys.getName(7));
			if (StringHelper.isNullOrEmpty(attachment.getName()))
			{
				HeaderCollection typeHeader = part.getContentDisposition();
				if (typeHeader != null && !StringHelper.isNullOrEmpty(typeHeader.getFileName()))
				{
					attachment.setName(typeHeader.getFileName());
				}
			}

			if (!StringHelper.isNullOrEmpty(headerValue))
			{
				attachment.getEntity().getHeaders().set_Item(HeaderKeys.getName(7), headerValue);
			}
		}

		// Only unnamed entries reach here. Inline parts with a content id stay unnamed, parts of
		// the matched media type may get a display name from embedded headers, and all others get
		// a decoded or default name.
		if (StringHelper.isNullOrEmpty(attachment.getName()))
		{
			if (isInlineWithHeader(part))
			{
				// inline parts with a content-id keep an empty name
			}
			else if (part.getDate() != null && md.a(new byte[]{}).equals(part.getDate().getMediaType()))
			{
				if (part.getContentStream() != null && part.getContentStream().getLength() > 0)
				{
					// The stream is reset before reading so the reader starts at the beginning,
					// and reset again afterwards so later consumers do too.
					part.resetContentStream();
					DocumentInfo2 fileInfo = null;
					try
					{
						MimeContext fileHeaders = new MimeContentReader(part.getContentStream()).readHeaders();
						part.resetContentStream();
						fileInfo = TypeCast.as(fileHeaders.get(HeaderKeys.getName(30)), DocumentInfo2.class);
					}
					catch (RuntimeException ignored)
					{
					}

					if (fileInfo != null && !StringHelper.isNullOrEmpty(fileInfo.getName()))
					{
						// Carriage returns and line feeds are removed so the display name stays on
						// one line.
						attachment.setDisplayName(StringHelper.replace(StringHelper.replace(fileInfo.getName(), "\r",
								StringHelper.Empty), "\n",
								StringHelper.Empty));
					}
				}
			}
			else
			{
				String fileName = decodeHeaderValue(part.getContentDisposition());
				if (StringHelper.isNullOrEmpty(fileName))
				{
					// The default name is numbered from the current attachment count; with 2
					// attachments already present it is built with 3.
					fileName = part == null || part.getDate() == null ?
							null : attachment.createDefaultName(getAttachments().size() + 1);
				}

				attachment.setName(fileName);
			}
		}

		// A parseable, non-empty part is merged into this message through parseBody and not listed
		// as an attachment, unless this record owns its resources.
		if (RecordContainer.canParse(part) && !getOwnsResources() && part.getContentStream() != null && part.getContentStream().getLength() > 0)
		{
			try
			{
				RecordContainer attachmentContainer = new RecordContainer(attachment);
				parseBody(attachmentContainer);
				encryption = attachmentContainer;
			}
			catch (ParseException2 ex)
			{
				// Only a ParseException2 with this reason falls back to adding the entry as a
				// plain attachment; any other reason propagates to the caller.
				if (ex.hasReason(md.a(new byte[]{}), md.a(new byte[]{})))
				{
					getAttachments().addItem(attachment);
				}
				else
				{
					throw ex;
				}
			}
		}
		else
		{
			getAttachments().addItem(attachment);
		}
	}

	/**
	 * True only for an inline disposition whose part also has a non-empty content id.
	 */
	private boolean isInlineWithHeader(LinkItem part)
	{
		HeaderCollection typeHeader = part.getContentDisposition();
		if (typeHeader != null && StringHelper.areEqual(Dispositions.INLINE, typeHeader.getDispositionType()))
		{
			return !StringHelper.isNullOrEmpty(part.getContentId());
		}
		return false;
	}

	/**
	 * Splits the parameter on apostrophes, so x'y'z gives three pieces: the charset is looked up
	 * from x and z is decoded with it. A value without apostrophes is used both as the charset
	 * name and as the text.
	 */
	private String decodeHeaderValue(HeaderCollection typeHeader)
	{
		String fileName = null;
		if (typeHeader != null && typeHeader.getParameters().containsKey(md.a(new byte[]{})))
		{
			String[] fileNames = StringHelper.split(typeHeader.getParameters().get(md.a(new byte[]{})), '\'');
			Encoding charset = null;

			try
			{
				charset = Separators.forName(fileNames[0]);
			}
			catch (RuntimeException ignored)
			{
				// An unknown charset name falls back to this message's encoding.
				charset = getEncoding();
			}

			fileName = TextEscaper.decode(fileNames[fileNames.length - 1], charset);
		}
		return fileName;
	}

	/**
	 * Takes one of three paths depending on the container type: a full rebuild, a rebuild that
	 * keeps the old headers, or extraction of the body text and attachments.
	 */
	private void parseBody(RecordContainer container)
	{
		if (container == null)
		{
			throw new ArgumentNullException(md.a(new byte[]{}));
		}

		String type = container.getType();
		TagBuilder typeHeader = container.getContent();
		if (md.a(new byte[]{}).equals(type) || md.a(new byte[]{}).equals(type))
		{
			ResultRecord rr = MimeProviders.getInstance().getProvider(typeHeader.getKind()).createMessage(typeHeader);

			// The headers are captured before loadFrom, which replaces them, so they can be
			// restored once the rebuilt message is loaded.
			MimeContext headers = getHeaders();
			MemoryStream is = new MemoryStream();
			try
			{
				// The provider's message is written to memory and read back, so this record takes
				// on its content; the stream is disposed even if loading throws.
				rr.writeDefault(is);

				loadFrom(is);
			}
			finally
			{
				if (is != null)
				{
					is.dispose();
				}
			}

			mailHeaders.setHeaders(headers);
			// Resources and attachments from the load are dropped and replaced with the
			// container's own attachments.
			getResourceCollection().clear();
			getAttachments().clear();
			container.copyAttachmentsTo(getAttachments(), keepHeaders);
		}
		else if (md.a(new byte[]{}).equals(type))
		{
			ResultRecord rr = MimeProviders.getInstance().getProvider(typeHeader.getKind()).createMessage(typeHeader);

			MimeContext headers = getHeaders();
			MemoryStream is = new MemoryStream();
			try
			{
				rr.writeDefault(is);

				loadFrom(is);
			}
			finally
			{
				if (is != null)
				{
					is.dispose();
				}
			}

			// The old headers are kept except for the header named by key 8, which is taken from
			// the newly loaded message.
			CellAddressFormatter savedHeader = TypeCast.as(mailHeaders.getSyncedProperties().get(HeaderKeys.getName(8)), CellAddressFormatter.class);
			headers.setHeader(HeaderKeys.getName(8), savedHeader);
			mailHeaders.setHeaders(headers);
		}
		else
		{
			// readRawBody always copies the container's attachments first, so extractInlineParts
			// below can find them.
			byte[] rawBody = readRawBody(container, typeHeader);
			if (StringHelper.isNullOrEmpty(getTextBody()))
			{
				// A one-element array serves as an out parameter for the code page.
				int[] cp = new int[1];
				byte[] body = container.readBody(cp);
				Encoding enc = getEncodingByCodePage(cp[0]);

				if (body == null && rawBody != null)
				{
					// With no decoded body, the raw bytes are read as text in the chosen encoding
					// and turned back into bytes.
					body = enc.getBytes(AddressFormatter.readToEnd(new MemoryStream(rawBody), enc));
				}

				if (body != null)
				{
					htmlBody = enc.getString(body);

					if (!StringHelper.isNullOrEmpty(htmlBody))
					{
						//Find any inline attachments that are used in the html and use them.
						IGenericList2<Attachment> inlineResources = extractInlineParts();

						CellAddressFormatter contentType = new CellAddressFormatter(StringHelper.format(md.a(new byte[]{}), new Object[] { Separators.getName(enc) }));
						AngleRange htmlBodyPart = AngleRange.create(htmlBody, contentType);

						for (Attachment inlineResource : (Iterable<Attachment>)inlineResources)
						{
							htmlBodyPart.getResourceCollection().addItem(inlineResource);
						}
						getBodyParts().addItem(htmlBodyPart);
					}
				}
				else
				{
					// The container's plain body is used only when there is no raw body, no
					// decoded body and no existing body.
					if (rawBody == null && body == null && StringHelper.isNullOrEmpty(getBody()) && !StringHelper.isNullOrEmpty(typeHeader.getBody()))
					{
						setBody(typeHeader.getBody());
					}
				}
			}
		}
	}

	/**
	 * Moves attachments referenced from htmlBody into a new list of inline resources and removes
	 * them from the attachments.
	 */
	private IGenericList2<Attachment> extractInlineParts()
	{
		IGenericList2<Attachment> usedResources = new IGenericList2<Attachment>();
		if (getAttachments().size() > 0)
		{
			// Iterates over an array snapshot because matching entries are removed from the live
			// attachment list inside the loop.
			StreamEntry[] resources = new StreamEntry[getAttachments().size()];
			getAttachments().copyToTArray(resources, 0);

			for (StreamEntry entry : resources)
			{
				boolean isUsed = false;
				String inlineHref = StringHelper.format(md.a(new byte[]{}), new Object[] { entry.getName() });

				if (StringHelper.contains(htmlBody, StringHelper.format(md.a(new byte[]{}), new Object[] { entry.getContentId() })))
				{
					isUsed = true;
				}
				else if (StringHelper.contains(htmlBody, inlineHref))
				{
					isUsed = true;
					htmlBody = StringHelper.replace(htmlBody, inlineHref, StringHelper.format(md.a(new byte[]{}), new Object[] { entry.getContentId() }));
				}

				if (isUsed)
				{
					// The content stream is cast to MemoryStream, so a stream of any other type
					// throws ClassCastException here.
					Attachment inlineResource = new Attachment(new MemoryStream(((MemoryStream)entry.getEntity().getContentStream()).toArray()));
					inlineResource.setContentId(entry.getContentId());
					inlineResource.setContentType(entry.getContentType());
					inlineResource.properties = entry.properties;
					usedResources.addItem(inlineResource);

					//Remove this item from the list of named resources since it was an inline resource.
					getAttachments().removeItem(entry);
				}

				// This runs for every entry, whatever isUsed is. The entry's bytes become an
				// inline resource only when UrlChecks.detect does not return -1.
				if (StringHelper.contains(htmlBody, md.a(new byte[]{})))
				{
					htmlBody = UrlChecks.replace(htmlBody, md.a(new byte[]{}), StringHelper.concat(new String[] { md.a(new byte[]{}), entry.getContentId() }));
					byte[] resourceContent = ((MemoryStream)entry.getEntity().getContentStream()).toArray();
					if ((UrlChecks.detect(resourceContent) != -1))
					{
						Attachment inlineResource = new Attachment(new MemoryStream(resourceContent));
						inlineResource.setContentId(entry.getContentId());
						inlineResource.setContentType(entry.getContentType());
						inlineResource.properties = entry.properties;
						usedResources.addItem(inlineResource);

						//Remove this item from the list of named resources since it was an inline resource.
						getAttachments().removeItem(entry);
					}
				}
			}
		}
		return usedResources;
	}

	/**
	 * A code page of 0, or one that cannot be resolved, gives UTF-8.
	 */
	private static Encoding getEncodingByCodePage(int codePage)
	{
		Encoding enc = Encoding.getUtf8();
		if (codePage != 0)
		{
			try
			{
				enc = Separators.forCodePage(codePage);
			}
			catch (RuntimeException ignored)
			{
				//Ignore the exception and just use UTF-8.
				enc = Encoding.getUtf8();
			}
		}
		return enc;
	}

	/**
	 * Returns the container's raw body and adds it as a body part only when the body format equals
	 * 2.
	 */
	private byte[] readRawBody(RecordContainer container, TagBuilder typeHeader)
	{
		byte[] rawBody = container.getRawBody();
		container.copyAttachmentsTo(getAttachments(), keepHeaders);
		if (rawBody != null && typeHeader.getBodyFormat() == 2)
		{
			AngleRange rawBodyPart = new AngleRange(new MemoryStream(rawBody), md.a(new byte[]{}));
			getBodyParts().addItem(rawBodyPart);
		}
		return rawBody;
	}

	/**
	 * Returns htmlBody unchanged when the resource has no content link. Absolute links rewrite
	 * references only when their scheme has the required prefix. Relative links do so only when
	 * the prefixed reference is not already in the HTML, and they first set the content id.
	 */
	private String replaceContentIdReference(String htmlBody, Attachment inlineResource, String contentIdToFind)
	{
		if (inlineResource.getContentLink() != null)
		{
			if (inlineResource.getContentLink().isAbsolute())
			{
				if (StringHelper.startsWith(inlineResource.getContentLink().getScheme(), md.a(new byte[]{})) && !StringHelper.isNullOrEmpty(htmlBody))
				{
					htmlBody = StringHelper.replace(htmlBody, contentIdToFind, StringHelper.concat(new String[] { md.a(new byte[]{}), inlineResource.getContentId() }));
				}
			}
			else if (!StringHelper.isNullOrEmpty(htmlBody) && !StringHelper.contains(htmlBody, StringHelper.concat(new String[] { md.a(new byte[]{}), contentIdToFind })))
			{
				inlineResource.setContentId(contentIdToFind);
				htmlBody = StringHelper.replace(htmlBody, contentIdToFind, StringHelper.concat(new String[] { md.a(new byte[]{}), inlineResource.getContentId() }));
			}
		}
		return htmlBody;
	}

	/**
	 * Inserts the name at the front of the list, skipping null parts, missing names and names
	 * already present.
	 */
	private void addNameIfAbsent(LinkItem part, IGenericList2<String> resourceNames)
	{
		if (part == null || part.getDate() == null || part.getDate().getName() == null || resourceNames.containsItem(part.getDate().getName()))
		{
			return;
		}

		resourceNames.insertItem(0, part.getDate().getName());
	}

	/**
	 * Returns false when the header or its media type is missing. The cast throws if the stored
	 * value has another type.
	 */
	private boolean containsContentType(String contentType)
	{
		CellAddressFormatter contentHeader = (CellAddressFormatter)mailHeaders.getSyncedProperties().get(md.a(new byte[]{}));
		return contentHeader != null && contentHeader.getMediaType() != null &&
						StringHelper.indexOf(contentHeader.getMediaType(), contentType, (short) 5) >= 0;
	}

	/**
	 * Returns the parameter's value, or null when the header or parameter is absent.
	 */
	private String getContentTypeParameter()
	{
		CellAddressFormatter contentHeader = (CellAddressFormatter)mailHeaders.getSyncedProperties().get(md.a(new byte[]{}));
		if (contentHeader != null && contentHeader.getParameters().containsKey(md.a(new byte[]{})))
		{
			return contentHeader.getParameters().get(md.a(new byte[]{}));
		}
		else
		{
			return null;
		}
	}
}
