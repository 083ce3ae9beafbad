/*
 * Reads a MIME message from a byte stream into a tree of entities. readMessage starts a recursive
 * parseEntity pass. Each call reads header parts through MimeParserBase and builds a MimeContext,
 * using an encoding taken from the first valid part's charset or from the fallback. It then reads
 * the body up to the active boundary, undoes the transfer encoding, and either recurses for child
 * entities or yields one content entity. The first boundary found is kept in lastBytes so nested
 * loops can stop at the outer delimiter, and after dispose readMessage throws.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.arrays.system.Disposable;
import com.belvovio.metadata.internal.mime.system.Predicate;
import com.belvovio.metadata.internal.mime.system.collections.generic.Dictionary2;
import com.belvovio.metadata.internal.mime.system.collections.generic.KeyValue2;
import com.belvovio.metadata.internal.mime.system.collections.generic.List2;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.mime.system.exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.mime.system.exceptions.ObjectDisposedException2;
import com.belvovio.metadata.internal.mime.system.exceptions.ValidationException2;
import com.belvovio.metadata.internal.mime.system.io.ByteStream;
import com.belvovio.metadata.internal.mime.system.io.LineReader;
import com.belvovio.metadata.internal.mime.system.io.MemoryStream;
import com.belvovio.metadata.internal.mime.internal.text.TextCompare;
import com.belvovio.metadata.internal.mime.internal.convert.DisposeRegistry;
import com.belvovio.metadata.internal.c.a.e.internal.convert.IntegerText;
import com.belvovio.metadata.internal.c.a.e.internal.convert.NewLine;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.mime.internal.helpers.KindResolver;
import com.belvovio.metadata.internal.mime.internal.helpers.NumberUtil;

class MultipartReader implements Disposable {
	/**
	 * UTF-8, used both to turn raw part type bytes into header text and to turn a boundary string
	 * back into bytes.
	 */
	static final Encoding defaultEncoding = Encoding.getUtf8();
	/**
	 * Replaced on each parseParts call that finds a valid part, but kept unchanged when no valid
	 * part is found, so a later entity can inherit an earlier entity's charset.
	 */
	private Encoding resolvedEncoding;
	private Encoding fallbackEncoding;
	private MimeParserBase source;
	private boolean disposed;
	/**
	 * True only during the first parseEntity call of readMessage, so lastBytes captures the
	 * boundary of the outermost entity and no other.
	 */
	private boolean firstPass;
	private byte[] lastBytes;
	/**
	 * Maps a lowercased, trimmed transfer-encoding value to an index from 0 to 8, which
	 * transferCodeOf turns into a codec type.
	 */
	private static final KindResolver headerLookup = new KindResolver(
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}));

	public MultipartReader(ByteStream stream) {
		if (stream == null)
			throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
		if (!stream.canRead())
			throw new NotSupportedException2(
					StringDecoder.decode(new byte[] {}));
		// A stream left at its end, for example one just written, is rewound to the start so
		// parsing has bytes to read.
		if (stream.getPosition() == stream.getLength())
			stream.seek(0L, 0);
		this.source = new MimeParserBase(stream);
	}

	public MultipartReader(ByteStream stream, Encoding fallbackEncoding) {
		this(stream);
		if (fallbackEncoding != null)
			setFallbackEncoding(fallbackEncoding);
	}

	final void setFallbackEncoding(Encoding encoding) {
		this.fallbackEncoding = encoding;
	}

	private boolean isAtEnd() {
		return (this.source == null || this.source.isEndOfInput());
	}

	@Override
	public final void dispose() {
		release(true);
		// Registration happens after release, so the registry only ever sees an already released
		// reader.
		DisposeRegistry.register(this);
	}

	public final MultipartMessage readMessage() {
		if (this.disposed)
			throw new ObjectDisposedException2(StringDecoder.decode(new byte[] {}));
		this.firstPass = true;
		// A null boundary marks the top level, and every non-null entity parseEntity builds on
		// that path is a MultipartMessage.
		MultipartMessage message = (MultipartMessage) parseEntity(null);
		// Bytes left after the top-level entity are read with no boundary and kept as the preamble
		// only if they are non-empty once decoded.
		ByteStream rawStream = this.source.openBodyStream(null);
		if (rawStream != null) {
			MemoryStream decodedStream = (MemoryStream) applyTransferDecoding(rawStream, message.getHeaders());
			if (decodedStream != null && decodedStream.getLength() > 0L)
				message.setPreamble(decodedStream);
		}
		return message;
	}

	/**
	 * Collects header parts until input ends or the parser returns null, then builds a context
	 * whose encoding comes from the first valid part.
	 */
	final MimeContext parseParts() {
		List2<MimePart> partList = new List2();
		int mark = this.source.markPosition();
		while (!this.source.isEndOfInput()) {
			MimePart part = this.source.readPart();
			if (part == null)
				break;
			partList.addItem(part);
		}
		// If no part was read, the position is restored so that body bytes are not lost to the
		// header scan.
		if (partList.size() == 0)
			this.source.resetPosition(mark);
		MimeContext context = new MimeContext();
		MimePart validPart = (MimePart) partList.firstMatch(new Predicate() {
			public boolean matches(MimePart part) {
				return MimePart.isValidPart(part);
			}

			@Override
			public boolean invoke(Object o) {
				return matches((MimePart) o);
			}
		});
		Encoding encoding = null;
		if (validPart != null) {
			String partTypeHeader = defaultEncoding.getString(validPart.getRawType());
			MimeHeaders typeHeaders = new MimeHeaders(partTypeHeader);
			// The one-element array carries the encoding out of CharsetResolver.resolve.
			Encoding[] resolvedHolder = { encoding };
			boolean resolved = CharsetResolver.resolve(typeHeaders.getCharSet(), resolvedHolder);
			encoding = resolvedHolder[0];
			if (resolved) {
				this.resolvedEncoding = encoding;
			} else if (this.fallbackEncoding != null) {
				this.resolvedEncoding = this.fallbackEncoding;
			}
		}
		// A part that fails validation is dropped silently, and the remaining parts are still
		// added with the same encoding.
		for (MimePart currentPart : partList) {
			try {
				Encoding targetEncoding = (this.resolvedEncoding != null) ? this.resolvedEncoding : this.fallbackEncoding;
				context.addPart(currentPart, targetEncoding);
			} catch (ValidationException2 ex) {
			}
		}
		return context;
	}

	/**
	 * Returns null at end of input, or when seeking the parent boundary lands directly on that
	 * boundary.
	 */
	final EncodedWords parseEntity(byte[] boundaryBytes) {
		if (isAtEnd())
			return null;
		if (boundaryBytes != null) {
			this.source.seekBoundary(boundaryBytes);
			if (this.source.isBoundaryReached())
				return null;
		}
		MimeContext context = parseParts();
		// The header at HeaderKeys index 8, cast to MimeHeaders, or null when it is absent or of
		// another type.
		MimeHeaders typeHeaders = NumberUtil.castTo(context.getHeader(HeaderKeys.get(8)), MimeHeaders.class);
		byte[] activeBoundary = null;
		// An entity with a non-empty boundary and a media type matching the prefix takes its own
		// boundary; otherwise it inherits the parent's.
		if (typeHeaders != null && !StringHelper.isNullOrEmpty(typeHeaders.getBoundary()) && StringHelper.startsWithComparison(typeHeaders.getMediaType(),
				StringDecoder.decode(new byte[] {}), (short) 5)) {
			activeBoundary = defaultEncoding.getBytes(typeHeaders.getBoundary());
		} else {
			activeBoundary = boundaryBytes;
		}
		if (this.firstPass) {
			this.lastBytes = activeBoundary;
			this.firstPass = false;
		}
		// For one media type, when neither this entity nor its parent has a boundary, the parser's
		// last bytes act as the delimiter.
		if (typeHeaders != null && StringDecoder.decode(new byte[] {})
				.equals(typeHeaders.getMediaType()) && boundaryBytes == null && activeBoundary == null)
			activeBoundary = this.source.getLastBytes();
		ByteStream decodedStream = applyTransferDecoding(this.source.openBodyStream(activeBoundary), context);
		boolean multipartType = (typeHeaders != null && StringHelper.startsWithComparison(typeHeaders.getMediaType(),
				StringDecoder.decode(new byte[] {}), (short) 5));
		// False only for the compared media type with an empty boundary, which keeps that case out
		// of the container branch.
		boolean missingBoundary = true;
		if (typeHeaders != null && StringDecoder.decode(new byte[] {})
				.equals(typeHeaders.getMediaType()) && StringHelper.isNullOrEmpty(typeHeaders.getBoundary()))
			missingBoundary = false;
		boolean messageType = (typeHeaders != null
				&& StringDecoder.decode(new byte[] {})
						.equals(typeHeaders.getMediaType())
				&& boundaryBytes == null
				&& activeBoundary != null
				&& activeBoundary.length > 0);
		if ((multipartType && missingBoundary) || messageType) {
			List2<EncodedWords> childParts = new List2();
			// Each pass parses one child. When a boundary is reached, the loop stops if
			// ByteMatcher finds the outermost boundary at offset 0 of activeBoundary; otherwise
			// line mode follows whether the current line is the boundary line.
			while (!isAtEnd() && !this.source.isBoundaryReached()) {
				EncodedWords childEntity = parseEntity(activeBoundary);
				String childBoundary = (childEntity != null && childEntity.getDate() != null) ? childEntity.getDate().getBoundary() : null;
				if (childEntity != null)
					childParts.addItem(childEntity);
				if (!this.source.isBoundaryReached())
					continue;
				if (activeBoundary != null && this.lastBytes != null && ByteMatcher.matchesAt(activeBoundary, 0, this.lastBytes))
					break;
				this.source.setLineMode(!this.source.isBoundaryLine(activeBoundary));
			}
			// Line mode is cleared so that reads after this container start in the default mode.
			this.source.setLineMode(false);
			if (boundaryBytes != null) {
				// A nested container with no children and no boundary stays an empty
				// MultipartEntity unless its disposition header equals one value. In that case its
				// type header gains a disposition and it becomes a ContentEntity holding the
				// decoded body.
				if (childParts.size() == 0 && typeHeaders.getBoundary() == null) {
					HeaderCollection disposition = NumberUtil.castTo(
							context.getHeader(HeaderKeys.get(4)), HeaderCollection.class);
					if (disposition == null
							|| !disposition.getDispositionType()
									.equals(StringDecoder.decode(new byte[] {}))) {
						return new MultipartEntity(context, childParts);
					}
					typeHeaders.setDisposition(StringDecoder.decode(new byte[] {}));
					context.setHeader(HeaderKeys.get(8), typeHeaders.toString());
					ContentEntity attachmentEntity = new ContentEntity(context);
					attachmentEntity.setContentStream(decodedStream);
					return attachmentEntity;
				}
				return new MultipartEntity(context, childParts);
			}
			// At the top level, decoded bytes left after the last child are stored as the
			// epilogue.
			MultipartMessage multipartMessage = new MultipartMessage(context, childParts);
			if (decodedStream != null && decodedStream.getLength() > 0L)
				multipartMessage.setEpilogue(decodedStream);
			return multipartMessage;
		}
		ContentEntity contentEntity = null;
		// A top-level leaf body with no transfer-encoding header may hold embedded blocks. If none
		// are found, the message keeps only its headers and body; otherwise a header is set and
		// the blocks become its parts.
		if (boundaryBytes == null) {
			List2<EncodedWords> splitParts = buildPartList(decodedStream, context);
			if (splitParts == null || splitParts.size() == 0) {
				contentEntity = new MultipartMessage(context);
			} else {
				context.set_Item(StringDecoder.decode(new byte[] {}),
						StringDecoder.decode(new byte[] {}));
				return new MultipartMessage(context, splitParts);
			}
		} else if (context.size() > 0 || (decodedStream != null && decodedStream.getLength() > 0L)) {
			contentEntity = new ContentEntity(context);
		}
		if (contentEntity != null && decodedStream != null && decodedStream.getLength() > 0L)
			contentEntity.setContentStream(decodedStream);
		return contentEntity;
	}

	/**
	 * source is cleared whether or not disposing is true, so isAtEnd reports true afterwards;
	 * repeat calls only set the flag again.
	 */
	protected void release(boolean disposing) {
		if (!this.disposed) {
			if (disposing)
				this.source.dispose();
			this.source = null;
		}
		this.disposed = true;
	}

	/**
	 * With no known codec, or with no source, the stream is returned as is. Otherwise it is
	 * decoded fully into memory and rewound, and the input is always disposed. A TextRun2 error is
	 * swallowed only for type 5, keeping the partial output.
	 */
	private static ByteStream applyTransferDecoding(ByteStream source, MimeContext context) {
		int decoderType = transferCodeOf(context.getHeaderText(HeaderKeys.get(7)));
		CodecTransform decoder = TransferCodecs.createDecoderByType(decoderType);
		if (decoder == null || source == null)
			return source;
		MemoryStream decodedStream = new MemoryStream();
		ByteStream input = source;
		try {
			decoder.decode(input, decodedStream);
		} catch (TextRun2 ex) {
			if (decoderType != 5)
				throw ex;
		} finally {
			if (input != null)
				input.dispose();
		}
		decodedStream.seek(0L, 0);
		return decodedStream;
	}

	/**
	 * Writes the line plus NewLine.value() as ASCII bytes, so the line breaks of the reader are
	 * normalised.
	 */
	private static void writeLine(ByteStream stream, String line) {
		byte[] bytes = Encoding.getASCII()
				.getBytes(StringHelper.concatStrings(new String[] { line, NewLine.value() }));
		stream.write(bytes, 0, bytes.length);
	}

	// Splits the stream into body text and embedded encoded blocks, keyed by name.
	static Dictionary2<String, ByteStream> splitParts(ByteStream source) {
		char[] trimChars = {};
		List2<MemoryStream> partChunks = new List2();
		MemoryStream currentPartChunk = null;
		List2<ByteStream> bodyChunks = new List2();
		ByteStream currentBodyChunk = new MemoryStream();
		List2<MemoryStream> noChunks = new List2();
		MemoryStream currentNoChunk = null;
		String previousLine = StringHelper.empty;
		LineReader reader = new LineReader(source);
		// Each line goes to at most one open chunk. A start-marker line closes the body chunk
		// (kept if non-empty) and opens a block chunk of one of two kinds depending on its suffix.
		// After a block ends no chunk is open, so lines before the next marker are discarded.
		while (!reader.getEndOfStream()) {
			String currentLine = reader.readLine();
			// A line failing the header-text check stops the whole scan, not just that line.
			if (!EncodedWords.isValidHeaderText(currentLine, true))
				break;
			if (currentLine == null)
				continue;
			if (TextCompare.startsWith(currentLine,
					StringDecoder.decode(new byte[] {}), 66)) {
				if (currentBodyChunk != null && currentBodyChunk.getLength() > 0L)
					bodyChunks.addItem(currentBodyChunk);
				currentBodyChunk = null;
				if (StringHelper.endsWithCulture(StringHelper.substringFrom(currentLine,
						StringDecoder.decode(new byte[] {}).length()),
						StringDecoder.decode(new byte[] {}))) {
					currentPartChunk = null;
					currentNoChunk = new MemoryStream();
				} else {
					currentNoChunk = null;
					currentPartChunk = new MemoryStream();
				}
			}
			if (currentBodyChunk != null) {
				writeLine(currentBodyChunk, currentLine);
			} else if (currentPartChunk != null) {
				writeLine(currentPartChunk, currentLine);
			} else if (currentNoChunk != null) {
				writeLine(currentNoChunk, currentLine);
			}
			// A block closes when the trimmed line matches the end text and the trimmed previous
			// line is a single backtick.
			if (StringHelper.equalsComparison(StringHelper.trimChars(currentLine, trimChars),
					StringDecoder.decode(new byte[] {}),
					(short) 5)
					&& StringHelper.equalsOrdinal(StringHelper.trimChars(previousLine, trimChars), "`")) {
				if (currentPartChunk != null) {
					partChunks.addItem(currentPartChunk);
					currentPartChunk = null;
				}
				if (currentNoChunk != null) {
					noChunks.addItem(currentNoChunk);
					currentNoChunk = null;
				}
			}
			previousLine = currentLine;
		}
		Dictionary2<String, ByteStream> results = new Dictionary2<String, ByteStream>();
		// Nothing is returned unless at least one block was closed; only the first body chunk and
		// the first block of the second kind are used.
		if (partChunks.size() > 0 || noChunks.size() > 0) {
			if (bodyChunks.size() > 0) {
				bodyChunks.get_Item(0).seek(0L, 0);
				results.addItem(
						StringDecoder.decode(new byte[] {}),
						bodyChunks.get_Item(0));
			}
			if (noChunks.size() > 0) {
				noChunks.get_Item(0).seek(0L, 0);
				Base64Decoder noDecoder = new Base64Decoder();
				MemoryStream noDecoded = new MemoryStream();
				noDecoder.decode(noChunks.get_Item(0), noDecoded);
				noChunks.get_Item(0).close();
				noDecoded.seek(0L, 0);
				results.addItem(
						StringDecoder.decode(new byte[] {}),
						noDecoded);
			}
			// Each block is Base64-decoded and named by its decoder. Repeated names get a counter,
			// for example "a", then "a(1)", then "a(2)": the third "a" finds both earlier names
			// taken before settling on index 2.
			for (MemoryStream partChunk : partChunks) {
				partChunk.seek(0L, 0);
				Base64Decoder partDecoder = new Base64Decoder();
				MemoryStream decodedPart = new MemoryStream();
				partDecoder.decode(partChunk, decodedPart);
				partChunk.dispose();
				decodedPart.seek(0L, 0);
				String partName = partDecoder.getPartName();
				int duplicateIndex = 0;
				while (results.containsKey(partName)) {
					duplicateIndex++;
					partName = StringHelper.concatStrings(new String[] {
							partDecoder.getPartName(), "(",
							IntegerText.toText(duplicateIndex), ")" });
				}
				results.addItem(partName, decodedPart);
			}
		}
		return results;
	}

	/**
	 * Returns null when there is no stream, when a transfer-encoding header exists, or when
	 * splitting yields nothing. Two reserved keys become the prolog and epilog streams, and every
	 * other key becomes a named ContentEntity.
	 */
	static List2<EncodedWords> buildPartList(ByteStream sourceStream, MimeContext context) {
		if (sourceStream == null)
			return null;
		String bodyHeader = null;
		if (context != null)
			bodyHeader = context.getHeaderText(HeaderKeys.get(7));
		if (bodyHeader != null)
			return null;
		Dictionary2<String, ByteStream> parts = splitParts(sourceStream);
		if (parts.size() == 0)
			return null;
		ByteStream prologStream = null;
		ByteStream epilogStream = null;
		List2<EncodedWords> partEntities = new List2();
		for (KeyValue2<String, ByteStream> pair : (Iterable<KeyValue2<String, ByteStream>>) parts) {
			if (StringHelper.equalsOrdinal(pair.getKey(),
					StringDecoder.decode(new byte[] {}))) {
				prologStream = pair.getValue();
				continue;
			}
			if (StringHelper.equalsOrdinal(pair.getKey(),
					StringDecoder.decode(new byte[] {}))) {
				epilogStream = pair.getValue();
				continue;
			}
			ContentEntity partEntity = new ContentEntity();
			partEntity.initContent(pair.getValue(), pair.getKey(),
					StringDecoder.decode(new byte[] {}));
			partEntities.addItem(partEntity);
		}
		// The prolog entity is added after the named parts, and its name depends on whether a
		// non-empty epilog exists. The epilog is always added last.
		if (prologStream != null && prologStream.getLength() > 0L) {
			ContentEntity bodyEntity = new ContentEntity();
			if (epilogStream != null && epilogStream.getLength() > 0L) {
				bodyEntity.initContent(prologStream,
						StringDecoder.decode(new byte[] {}),
						StringDecoder.decode(new byte[] {}));
			} else {
				bodyEntity.initContent(prologStream, "",
						StringDecoder.decode(new byte[] {}));
			}
			partEntities.addItem(bodyEntity);
		}
		if (epilogStream != null && epilogStream.getLength() > 0L) {
			ContentEntity epilogEntity = new ContentEntity();
			epilogEntity.initContent(epilogStream, "",
					StringDecoder.decode(new byte[] {}));
			partEntities.addItem(epilogEntity);
		}
		return partEntities;
	}

	// Maps the header value to the codec type used by TransferCodecs.
	private static int transferCodeOf(String encoding) {
		if (encoding == null)
			return -1;
		// Indices 6, 7 and 8 share code 5, the Base64Decoder. Any unmatched value gives -1, and
		// createDecoderByType returns null for it, so the body passes through unchanged.
		switch (headerLookup.resolve(StringHelper.trim(StringHelper.toLower(encoding)))) {
			case 4:
				return 0;
			case 5:
				return 2;
			case 1:
				return 4;
			case 0:
				return 1;
			case 6:
			case 7:
			case 8:
				return 5;
			case 3:
				return 3;
			case 2:
				return 6;
		}
		return -1;
	}
}
