/*
 * Builds a mail record from a parsed MIME tree, holding its headers, plain and HTML bodies, body
 * parts and attachments. applyHeaders is the entry point. It takes headers from a
 * MimeContentReader, registers the multipart content, fixes the record-wide encoding, and then
 * decodes the two body streams in that order. parseChildren sorts child parts by media type into
 * bodyParts, attachments or the body readers. readPart decodes a part's text with the charset
 * chosen by resolveCharset, which falls back through several sources. refreshBody and
 * finalizeAttachments rework the collected state afterwards. The encoding, charsetForced and the
 * three collections are shared by all of these steps.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.encoding.Encoding;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.mime.internal.matching.TokenItem;
import com.belvovio.metadata.internal.mime.internal.matching.TokenScanner;
import com.belvovio.metadata.internal.mime.internal.strings.ResourceLocation;
import com.belvovio.metadata.internal.mime.internal.strings.StringHelper;
import com.belvovio.metadata.internal.mime.system.Disposable;
import com.belvovio.metadata.internal.mime.system.collections.generic.IEnumerable;
import com.belvovio.metadata.internal.mime.system.collections.generic.IEnumerator;
import com.belvovio.metadata.internal.system.collections.generic.List2;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;
import com.belvovio.metadata.internal.mime.system.io.MemoryStream;
import com.belvovio.metadata.internal.streams.system.io.StreamReader;
import java.io.Closeable;
import java.util.Iterator;

/**
 * Represents a parsed mail message backed by MIME content.
 */
public class ResultRecord extends MailObject implements IEnumerable<ResultRecord>, Disposable, Closeable {
	private Object payload = new LockHandle();
	/**
	 * Holds AngleRange parts added by parseChildren and readPart. refreshBody and resetFields
	 * empty or replace it.
	 */
	compositingMode bodyParts = new compositingMode();
	/**
	 * Holds StreamEntry attachments. After refreshBody it contains only the single serialized
	 * entry.
	 */
	AttachmentCollection attachments = new AttachmentCollection();
	/**
	 * Holds Attachment items; finalizeAttachments rewrites their content ids and clears their
	 * owners.
	 */
	AttachmentList attachments2 = new AttachmentList();
	String body;
	String htmlBody;
	Encoding bodyEncoding;
	boolean bodyHtml;
	boolean bodyParsed;
	RequestContext mailHeaders;
	int nestingLevel = 0;
	/**
	 * Record-wide encoding, first set by applyDefaultCharset and then used by loadHtmlBody and
	 * loadTextBody when decoding.
	 */
	Encoding encoding;
	private AngleRange bodyPart;
	boolean closed;
	/**
	 * When true, resolveCharset ignores a part's declared charset and writes the resolved charset
	 * name back into the part's content type.
	 */
	private boolean charsetForced;
	boolean closed2 = false;
	/**
	 * Set only when applyHeaders is asked to keep the root and the reader has at least one part.
	 */
	private MimeContentReader rootNode;

	/**
	 * Enumerator that yields the owning record exactly once.
	 */
	private static class SingleItemEnumerator implements IEnumerator {
		/**
		 * getCurrent and next return this same record on every call.
		 */
		private final ResultRecord record;
		private boolean consumed;

		public SingleItemEnumerator(ResultRecord record) {
			this.record = record;
			consumed = false;
		}

		public final ResultRecord getCurrent() {
			return record;
		}

		@Override
		public final boolean hasNext() {
			// The first call sets the flag and reports an item, and later calls report none, so
			// the record is yielded once until reset clears the flag.
			if (consumed) {
				return false;
			}
			consumed = true;
			return true;
		}

		@Override
		public final void reset() {
			consumed = false;
		}

		@Override
		public final void dispose() {
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next() {
			return getCurrent();
		}
	}

	/**
	 * Works only on records[0]. For each attachment with an absolute reference whose scheme
	 * matches, it builds a new content id and replaces the matching reference in the text body.
	 * For a relative reference equal to the file name, it replaces every matching reference. The
	 * rewritten body is stored at the end.
	 */
	private static void finalizeAttachments(ResultRecord[] records) {
		String html = records[0].getTextBody();
		// The matches are scanned once from the original body and iterated again for each
		// attachment, so replacements made later do not change which references are found.
		Iterable matches = TokenScanner.scan(html, StringDecoder.decodeString(new byte[]{}), 0);
		for (Iterator iterator = records[0].attachments2.iterator(); iterator.hasNext(); ) {
			Attachment attachment = (Attachment) iterator.next();
			if (attachment.getContentRef() != null) {
				if (attachment.getContentRef().isAbsolute()) {
					if (StringHelper.startsWithCulture(attachment.getContentRef().getScheme(), StringDecoder.decodeString(new byte[]{}))) {
						String reference = StringHelper.EMPTY;
						for (TokenItem match : (Iterable<TokenItem>) matches) {
							if (StringHelper.isNullOrEmpty(match.getValue())) {
								continue;
							}

							// Read as start 5 and length len-6, a 20-character match keeps
							// characters 5 through 18. This drops five leading characters and the
							// final one, and then trims with an empty character set.
							reference = StringHelper.trimStartChars(StringHelper.substringRange(match.getValue(), 5, match.getValue().length() - 6), new char[]{});
							// The loop stops at the first reference found in the content reference
							// text. Otherwise reference is reset to empty so that a non-matching
							// value is not used below.
							if (StringHelper.indexOfComparison(attachment.getContentRef().getText(), reference, (short) 4) != -1) {
								break;
							}
							reference = StringHelper.EMPTY;
						}

						String contentId = StringHelper.replaceText(StringHelper.toUpper(attachment.getContentId()), "-", StringHelper.EMPTY);
						attachment.setContentId(StringHelper.concatStrings(new String[]{attachment.getContentRef().getSegments()[attachment.getContentRef().getSegments().length - 1], "@", StringHelper.substringRange(contentId, 0, 8), ".", StringHelper.substringRange(contentId, 9, 8)}));
						if (!StringHelper.equalsOrdinal(reference, StringHelper.EMPTY)) {
							html = records[0].replaceEntity(html, attachment, reference);
						}

						// The owner is cleared only for attachments that went through this
						// rewrite.
						attachment.setOwner((ResourceLocation) null);
					}
				} else if (attachment.getHeaderInfo() != null && attachment.getHeaderInfo().getContentType() != null && StringHelper.equalsOrdinal(attachment.getHeaderInfo().getContentType().getFileName(), attachment.getContentRef().getText())) {
					// Unlike the absolute branch, this loop does not break, so every match whose
					// text occurs in the reference is replaced.
					for (TokenItem match : (Iterable<TokenItem>) matches) {
						if (!StringHelper.isNullOrEmpty(match.getValue())) {
							String reference = StringHelper.trimStartChars(StringHelper.substringRange(match.getValue(), 5, match.getValue().length() - 6), new char[]{});
							if (StringHelper.indexOfComparison(attachment.getContentRef().getText(), reference, (short) 5) != -1) {
								html = records[0].replaceEntity(html, attachment, reference);
							}
						}
					}
				}
			}
		}
		// The body passes through parseContentId before it is stored back on the record.
		records[0].setTextBody(parseContentId(html, records[0]));
	}

	/**
	 * Copies every header except keys whose lower-cased index is 13 or 25. Single-value keys
	 * overwrite the target, and all other keys append each value.
	 */
	private static void copyHeaders(LinkItem part, HeaderBag target) {
		if (part == null) {
			throw new ArgumentNullException(StringDecoder.decodeString(new byte[]{}));
		}
		if (target == null) {
			throw new ArgumentNullException(StringDecoder.decodeString(new byte[]{}));
		}
		for (String key : part.getHeaders().getAllKeys()) {
			switch (defaultHeaders.getIndex(StringHelper.toLower(key))) {
				case 13:
				case 25:
					break;
				default:
					for (Object value : part.getHeaders().getValues(key)) {
						if (HeaderKeys.isSingleValue(key)) {
							target.setValue(key, value);
						} else {
							target.addValue(key, value);
						}
					}
					break;
			}
		}
	}

	/**
	 * Copies a header only when the target lacks it and its trimmed, lower-cased name has one
	 * prefix but not the other. The containsKey check uses the raw key, not the normalized one.
	 */
	private static void copyFilteredHeaders(LinkItem part, HeaderBag target) {
		if (part == null) {
			throw new ArgumentNullException(StringDecoder.decodeString(new byte[]{}));
		}
		if (target == null) {
			throw new ArgumentNullException(StringDecoder.decodeString(new byte[]{}));
		}
		for (String key : part.getHeaders().getAllKeys()) {
			String normalizedKey = key.trim().toLowerCase();
			if (!target.containsKey(key) && normalizedKey.startsWith(StringDecoder.decodeString(new byte[]{}))
					&& !normalizedKey.startsWith(StringDecoder.decodeString(new byte[]{}))) {
				for (Object value : part.getHeaders().getValues(key)) {
					if (HeaderKeys.isSingleValue(key)) {
						target.setValue(key, value);
					} else {
						target.addValue(key, value);
					}
				}
			}
		}
	}

	private void refreshBody() {
		// The body is captured before the collections are cleared, so setBody can restore it
		// afterwards.
		String body = this.getBody();
		// Without load options, a container is built from this record with the original content
		// preserved. Otherwise the container's pages are replaced by every StreamEntry, Attachment
		// and nested part attachment, and the body parts are read back in.
		if (this.getLoadOptions() == null) {
			RenderOptions options = new RenderOptions();
			options.setPreserveOriginal(true);
			TagBuilder builder = TagBuilder.convertMessage(this, options);
			this.setLoadOptions(new RecordContainer(builder));
		} else {
			List2 items = new List2<>();
			Iterator attachmentIterator = this.attachments.iterator();
			while (attachmentIterator.hasNext()) {
				items.addItem((StreamEntry) attachmentIterator.next());
			}
			Iterator listIterator = this.attachments2.iterator();
			while (listIterator.hasNext()) {
				items.addItem((Attachment) listIterator.next());
			}
			Iterator partIterator = this.bodyParts.iterator();
			while (partIterator.hasNext()) {
				Iterator nestedIterator = ((AngleRange) partIterator.next()).getAttachments().iterator();
				while (nestedIterator.hasNext()) {
					items.addItem((Attachment) nestedIterator.next());
				}
			}

			this.getLoadOptions().replacePages(items);
			this.getLoadOptions().readFromContainer(this.bodyParts);
		}

		// Clearing here means the container written below becomes the record's only attachment.
		this.attachments.clear();
		this.bodyParts.clear();
		this.attachments2.clear();
		this.setBody(body);
		MemoryStream stream = new MemoryStream();
		this.getLoadOptions().writeTo(stream);
		// An empty or null container content type falls back to the decoded default.
		String contentType = !StringHelper.isNullOrEmpty(this.getLoadOptions().contentType) ? this.getLoadOptions().contentType : StringDecoder.decodeString(new byte[]{});
		this.attachments.addItem(new StreamEntry(stream, contentType, RecordContainer.defaultPrefix));
	}

	/**
	 * Fresh collection instances are created, so any references handed out earlier still point to
	 * the old contents. encoding, charsetForced, rootNode and the closed flags are left as they
	 * are.
	 */
	private void resetFields() {
		this.bodyParts = new compositingMode();
		this.attachments = new AttachmentCollection();
		this.attachments2 = new AttachmentList();
		this.bodyPart = null;
		this.body = null;
		this.htmlBody = null;
		this.bodyEncoding = null;
		this.bodyHtml = false;
		this.bodyParsed = false;
		this.mailHeaders = null;
		this.nestingLevel = 0;
	}

	private void applyHeaders(MimeContentReader reader, boolean keepRoot) {
		if (reader != null) {
			if (keepRoot && reader.getParts().size() > 0) {
				this.rootNode = reader;
			}
			// Headers are wrapped before addMultipart and the body loaders run, because those
			// steps read or write mailHeaders.
			this.mailHeaders = new RequestContext(reader.getHeaders());
			this.addMultipart((MultipartNode) reader);
			// The reader's date is stored only for records that are neither signed nor encrypted.
			if (reader.getDate() != null && !this.isSigned() && !this.isEncrypted()) {
				this.mailHeaders.getSyncedProperties().setValue(StringDecoder.decodeString(new byte[]{}), reader.getDate());
			}
		} else {
			this.mailHeaders = new RequestContext(new HeaderBag());
		}
		// The charset must be settled before the two loaders run, since both decode with
		// this.encoding.
		this.applyDefaultCharset(reader);
		this.loadHtmlBody(reader);
		this.loadTextBody(reader);
	}

	/**
	 * Priority is the header encoding, then the reader's resolved encoding, then the default; an
	 * existing encoding is kept. The chosen encoding is pushed into the header info when no header
	 * encoding exists or when the charset is forced.
	 */
	private void applyDefaultCharset(MimeContentReader reader) {
		if (this.encoding == null) {
			if (this.getHeaderEncoding() != null) {
				this.encoding = this.getHeaderEncoding();
			} else if (reader != null) {
				this.encoding = reader.resolveEncoding();
			} else {
				this.encoding = HeaderCollection.defaultEncoding;
			}
		}
		if (this.getHeaderEncoding() == null && this.encoding != null || this.encoding != null && this.charsetForced) {
			DocumentInfo2 info = NumberUtil.cast(this.mailHeaders.getSyncedProperties().getProperty(HeaderKeys.getName(30)), DocumentInfo2.class);
			if (info != null) {
				info.setEncoding(this.encoding);
			}
		}
	}

	private void loadTextBody(MimeContentReader reader) {
		// Only a readable decoded stream that casts to MemoryStream and is non-empty is used;
		// otherwise the footer stays unset.
		if (reader != null && reader.getDecodedStream() != null && reader.getDecodedStream().canRead()) {
			MemoryStream stream = NumberUtil.cast(reader.getDecodedStream(), MemoryStream.class);
			if (stream != null && stream.getLength() > 0L) {
				Encoding textEncoding = this.encoding;
				if (textEncoding == null) {
					textEncoding = Encoding.getUtf8();
				}
				// Replaces '\r' with '\n', so a CRLF line end becomes two '\n' characters, for
				// example "a\r\nb" becomes "a\n\nb".
				this.mailHeaders.setFooter(StringHelper.replaceChar(textEncoding.getString(stream.toArray()), '\r', '\n'));
			}
		}
	}

	private void loadHtmlBody(MimeContentReader reader) {
		// Reads the raw content stream rather than the decoded one. The decoded text falls back to
		// UTF-8 when no encoding is set.
		if (reader != null && reader.getContentStream().canRead()) {
			MemoryStream stream = NumberUtil.cast(reader.getContentStream(), MemoryStream.class);
			if (stream != null && stream.getLength() > 0L) {
				Encoding textEncoding = this.encoding;
				if (textEncoding == null) {
					textEncoding = Encoding.getUtf8();
				}
				this.mailHeaders.setHeading(StringHelper.replaceChar(textEncoding.getString(stream.toArray()), '\r', '\n'));
			}
		}
	}

	/**
	 * Only multipart nodes are handled. Each child is dispatched on the lookup index of its
	 * lower-cased media type, and any other node is ignored.
	 */
	private void parseChildren(MimeNode node) {
		if (node != null && NumberUtil.cast(node, MultipartNode.class) != null) {
			this.attachChildren((MimeNode) NumberUtil.cast(node, MultipartNode.class));
			List2 parts = ((MultipartNode) node).getParts();
			if (parts != null && parts.size() >= 1) {
				Iterator iterator = parts.iterator();
				while (iterator.hasNext()) {
					LinkItem part = (LinkItem) iterator.next();
					CellAddressFormatter contentType = part.getDate();
					if (contentType == null) {
						// A default content type is attached to parts that lack one, so
						// getMediaType and getName can be called below.
						CellAddressFormatter created = new CellAddressFormatter(StringDecoder.decodeString(new byte[]{}));
						part.setDate(created);
						contentType = created;
					}

					String mediaType = StringHelper.toLower(contentType.getMediaType());
					switch (defaultHeaders.getIndex(mediaType)) {
						case 14:
							this.addMultipart(NumberUtil.cast(part, MultipartNode.class));
							break;
						case 15:
							this.addPart((MimeNode) part, true);
							break;
						case 16:
						case 17:
							AngleRange attachment = new AngleRange();
							this.readAttachment(part, attachment);
							// Attachments whose data stream is missing or empty are dropped.
							if (attachment.getDataStream() != null && attachment.getDataStream().getLength() > 0L) {
								this.getBodyParts().addItem(attachment);
							}
							break;
						case 18:
							// Only the first plain-text part becomes the body; later ones are
							// skipped.
							if (this.body == null) {
								this.readTextBody(part, false, (AngleRange) null);
							}
							break;
						case 19:
							this.readHtmlBody(part, false, (AngleRange) null);
							break;
						default:
							// Other parts become StreamEntry attachments when a header has the
							// expected value, or when the media type has the prefix and carries a
							// name. All remaining parts go to bodyParts.
							if (part.getHeaders().containsKey(StringDecoder.decodeString(new byte[]{})) && StringDecoder.decodeString(new byte[]{}).equals(part.getHeaders().getValue(StringDecoder.decodeString(new byte[]{})))
									|| StringHelper.startsWithCulture(mediaType, StringDecoder.decodeString(new byte[]{})) && !StringHelper.isNullOrEmpty(contentType.getName())) {
								this.getAttachments().addItem(new StreamEntry(part));
							} else {
								this.getBodyParts().addItem(new AngleRange(part));
							}
							break;
					}
				}
			}
		}
	}

	/**
	 * True when the part's disposition type equals the decoded string under comparison mode 5. A
	 * null disposition gives false.
	 */
	private static boolean hasMatchingDisposition(LinkItem part) {
		ContentDisposition disposition = part.getContentType();
		return disposition != null && StringHelper.equalsComparison(disposition.getDispositionType(), StringDecoder.decodeString(new byte[]{}), (short) 5);
	}

	/**
	 * Returns the decoded text, or null when the part is empty or handed to addPart. Without a
	 * target, a new body part is created; with a target, the text and all headers are merged into
	 * it.
	 */
	private String readPart(LinkItem part, boolean trimEnd, AngleRange target) {
		if (target == null && hasMatchingDisposition(part)) {
			this.addPart(part, trimEnd);
			return null;
		}
		Encoding partEncoding = this.resolveCharset(part);
		if (part.getContentStream() != null && part.getContentStream().getLength() != 0L) {
			// Rewinding is needed because resolveCharset may have read the stream while detecting
			// bytes.
			part.rewind();
			String text = readBodyText(part, trimEnd, partEncoding);
			CellAddressFormatter contentType = part.getDate();
			if (!StringHelper.isNullOrEmpty(text)) {
				if (target == null) {
					AngleRange created;
					// Reader parts are rebuilt from the text, keeping their transfer encoding
					// unless it is -1, and receive only the filtered headers.
					if (NumberUtil.isInstance(part, MimeContentReader.class)) {
						int transferEncoding = part.getTransferEncoding();
						if (transferEncoding == -1) {
							created = AngleRange.create(text, contentType);
						} else {
							created = AngleRange.createWithTransferEncoding(text, contentType, transferEncoding);
						}
						copyFilteredHeaders(part, created.getHeaderInfo().headers);
					} else {
						created = new AngleRange(part);
						created.setContent(text, (String) null, contentType, part.getTransferEncoding());
					}
					this.getBodyParts().addItem(created);
				} else {
					target.appendContent(text, contentType);
					copyHeaders(part, target.getHeaderInfo().headers);
				}
			}

			return StringHelper.isNullOrEmpty(text) ? null : text;
		}
		return null;
	}

	/**
	 * Starts from bodyEncoding and tries sources in order: the declared charset (unless forced), a
	 * charset found inside the content for one media type, a record header, byte detection, and
	 * finally the default. The result is always passed to setEncoding.
	 */
	private Encoding resolveCharset(LinkItem part) {
		Encoding bodyEncoding = this.bodyEncoding;
		CellAddressFormatter contentType = part.getDate();
		// The one-element array carries the value that tryResolve writes back.
		Encoding[] resolved = new Encoding[]{bodyEncoding};
		boolean charsetFound = !this.charsetForced && contentType != null && contentType.getCharSet() != null && CharsetResolver.tryResolve(contentType.getCharSet(), resolved);
		Encoding result = resolved[0];
		if (charsetFound) {
			this.setEncoding(result);
		} else if (this.charsetForced && contentType != null && result != null) {
			contentType.setCharSet(result.getCharsetName());
		}

		if (result == null) {
			if (contentType != null && StringDecoder.decodeString(new byte[]{}).equals(contentType.getMediaType())) {
				// The content is decoded as UTF-8 only to find a charset declaration, and the
				// stream is assumed to be a MemoryStream.
				Encoding declared = parseCharset(Encoding.getUtf8().getString(((MemoryStream) part.getContentStream()).toArray()));
				if (declared != null) {
					result = declared;
					// The subject is re-decoded with the newly found encoding.
					this.applySubject(result);
				}
			}

			if (result == null && this.getHeaders() != null && this.getHeaders().containsKey(StringDecoder.decodeString(new byte[]{}))) {
				result = MimeNode.parseEncoding(this.getHeaders().getValue(StringDecoder.decodeString(new byte[]{})));
			}

			if (result == null) {
				Encoding detected = detectCharsetFromBody(part);
				if (detected == null) {
					detected = HeaderCollection.defaultEncoding;
				}
				result = detected;
			}
		}

		// Code page 50220 content that carries 8-bit bytes is read with code page 932 instead.
		if (result.getCodePage() == 50220 && this.isBinaryStream(part.getContentStream())) {
			result = EncodingFactory.fromCodePage(932);
		}

		this.setEncoding(result);
		return result;
	}

	private static Encoding detectCharsetFromBody(LinkItem part) {
		Encoding detected = null;
		// Detection needs more than two bytes. Any RuntimeException leaves the result null, and
		// the caller then uses the default encoding.
		if (part != null && part.getContentStream() != null && part.getContentStream().getLength() > 2L) {
			try {
				part.rewind();
				CodePageDetector detector = new CodePageDetector();

				int value;
				while ((value = part.getContentStream().readByte()) != -1) {
					// Each byte is passed as a char, so values 0 to 255 reach the detector
					// unchanged.
					detector.append((char) value);
				}

				int codePage = detector.detectCodePage();
				detector.reset();
				detected = EncodingFactory.fromCodePage(codePage);
			} catch (RuntimeException ignored) {
			}
		}

		return detected;
	}

	/**
	 * Re-decodes the raw subject bytes kept in the header info, but only when no header encoding
	 * exists and a subject is present.
	 */
	private void applySubject(Encoding subjectEncoding) {
		if (this.getHeaderEncoding() == null && !StringHelper.isNullOrEmpty(this.getSubject())) {
			DocumentInfo2 info = NumberUtil.cast(this.mailHeaders.getSyncedProperties().getProperty(HeaderKeys.getName(30)), DocumentInfo2.class);
			if (info != null && info.getData() != null && info.getData().length > 0) {
				this.setSubject(subjectEncoding.getString(info.getData()));
			}
		}
	}

	/**
	 * Reads the whole stream, applies one text substitution, and, when trimEnd is set, removes a
	 * trailing two-character ending or else a single trailing '\n'. For example, "abc\n" becomes
	 * "abc".
	 */
	private static String readBodyText(LinkItem part, boolean trimEnd, Encoding textEncoding) {
		String text = StringHelper.replaceText(new StreamReader(part.getContentStream(), textEncoding).readToEnd(), StringDecoder.decodeString(new byte[]{}), StringDecoder.decodeString(new byte[]{}));
		if (trimEnd && !StringHelper.isNullOrEmpty(text)) {
			if (StringHelper.endsWithCulture(text, StringDecoder.decodeString(new byte[]{}))) {
				text = StringHelper.substringRange(text, 0, text.length() - 2);
			} else if (text.charAt(text.length() - 1) == '\n') {
				text = StringHelper.substringRange(text, 0, text.length() - 1);
			}
		}

		return text;
	}

	// Looks for a byte with the high bit set, giving up early at an escape "$@" or "$B"; always rewinds the stream.
	private boolean isBinaryStream(ByteStream stream) {
		int value;
		while ((value = stream.readByte()) != -1) {
			if (value == 36) {
				value = stream.readByte();
				if (value == 64 || value == 66) {
					stream.setPosition(0L);
					return false;
				}
			}

			// After a '$', value holds the next byte, so that byte is tested here as well. If '$'
			// is the last byte, the -1 end marker has bit 0x80 set and the method returns true.
			if ((value & 0x80) > 0) {
				stream.setPosition(0L);
				return true;
			}
		}

		stream.setPosition(0L);
		return false;
	}
}
