/*
 * Represents a PDF stream object, a dictionary paired with content bytes, and reads and writes its
 * "stream … endstream" file form. Every dictionary operation is forwarded to the dictionary of the
 * active accessor. When a delegate stream is set, accessor, raw-stream and cached-stream calls go
 * to the delegate instead. Each change the accessor reports marks this object dirty through a
 * listener. The nested serializer writes the dictionary, then the content (possibly encrypted),
 * fixing Length first. On reading it parses the dictionary, slices the content by Length, and
 * rescans for endstream when Length does not fit.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.streams;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.StreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.PdfObjectHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.PdfObjectReader;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.PdfObjectRef;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.PdfSerializationException;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.PdfSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.util.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.util.StreamSlice;
import com.belvovio.metadata.internal.c.a.pd.internal.enumeration.EnumerableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.DecodeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterParams;
import com.belvovio.metadata.internal.c.a.pd.internal.access.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.access.ChangeNotifier;
import com.belvovio.metadata.internal.c.a.pd.internal.access.StreamAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontFaceList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ICollection2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.pd.internal.unicode.ExceptionLogger;

import java.util.logging.Logger;

public class LazyPdfStream extends verbatim implements PdfObjectHandler, DictionaryEntry2 {
	/**
	 * The logger.
	 */
	private static final Logger LOGGER = ExceptionLogger.getLogger(LazyPdfStream.class.getName());
	/**
	 * Each change the accessor reports calls onAccessorChanged, which marks this object dirty;
	 * setAccessor swaps in a new listener each time, and release sets it to null.
	 */
	private ChangeListener accessorListener = new ChangeListener() {
		@Override
		public void onChanged() {
			onAccessorChanged();
		}
	};
	/**
	 * Holds the dictionary and content data. While a delegate is set, the getters ignore this
	 * field and go to the delegate.
	 */
	private StreamAccessor accessor;
	/**
	 * Shared by every instance; getSerializer creates it on first use, and resetSerializer clears
	 * it so the next call builds a new one.
	 */
	private static PdfObjectHandler serializer;
	private DictionaryEntry2 delegate;
	private RawStream cachedStream;

	private static PdfObjectHandler getSerializer() {
		if (serializer == null)
			serializer = (PdfObjectHandler) PdfFactory.createObject(7, new UnknownCommand());
		return serializer;
	}

	public static void resetSerializer() {
		serializer = null;
	}

	/**
	 * Constructor for a stream that delegates to another one.
	 * 
	 * @param delegate The stream to delegate to.
	 */
	public LazyPdfStream(DictionaryEntry2 delegate) {
		// Casting the delegate to EngineContext runs the context constructor, which installs an
		// empty accessor here; only after that is the delegate set, so from then on accessor and
		// raw-stream calls go to the delegate.
		this((EngineContext) delegate);
		this.delegate = delegate;
	}

	/**
	 * Constructor for an empty stream.
	 * 
	 * @param context The engine context.
	 */
	public LazyPdfStream(EngineContext context) {
		super(context);
		// The empty stream gets no filter (code 0), an empty dictionary and zero content bytes;
		// setAccessor registers the listener and marks the object dirty.
		setAccessor(PdfFactory.createRawStream(FilterParams.create(0), PdfFactory.createDictionary(context), new byte[0]));
	}

	/**
	 * Constructor for setting an accessor.
	 * 
	 * @param context  The engine context.
	 * @param accessor The stream accessor.
	 */
	public LazyPdfStream(EngineContext context, StreamAccessor accessor) {
		// The chained constructor has already installed an empty accessor; the given one is then
		// assigned directly, not through setAccessor, and gets the current listener attached.
		this(context);
		if (accessor == null)
			throw new ArgumentNullException("accessor");
		this.accessor = accessor;
		ValueConverter.castTo(this.accessor, ChangeNotifier.class).getEvents()
				.addListener(accessorListener);
	}

	private void onAccessorChanged() {
		setDirty(true);
	}

	@Override
	public RawStream getRawStream() {
		// The raw stream is read from and written to the delegate when one exists, otherwise
		// through the superclass.
		if (isDelegated())
			return delegate.getRawStream();
		return super.getRawStream();
	}

	@Override
	public void setRawStream(RawStream raw) {
		if (isDelegated()) {
			delegate.setRawStream(raw);
			return;
		}
		super.setRawStream(raw);
	}

	private boolean isDelegated() {
		return this.delegate != null;
	}

	@Override
	public EngineObject copy() {
		// The result is the superclass's dictionary copy with this stream attached to it, at
		// offset 0 and with the context's data, not a new LazyPdfStream.
		DictionaryEntry2 dictionaryCopy = super.copy().asDictionary();

		PdfFactory.attachStream(this, getContext().getData(), 0, dictionaryCopy);

		return dictionaryCopy;
	}

	@Override
	public int getTypeCode() {
		// Type code 9 is also used by getStreamTypeCode and by the scope reference the serializer
		// enters.
		return 9;
	}

	@Override
	public boolean isReference() {
		return true;
	}

	@Override
	public DictionaryEntry2 asDictionary() {
		return this;
	}

	@Override
	public PdfDictionary asArray() {
		return ValueConverter.castTo(this, PdfDictionary.class);
	}

	@Override
	public StreamAccessor getAccessor() {
		if (isDelegated())
			return delegate.getAccessor();
		return this.accessor;
	}

	/**
	 * Sets the stream accessor.
	 * 
	 * @param accessor The stream accessor.
	 */
	@Override
	public void setAccessor(StreamAccessor accessor) {
		// A delegated stream passes the new accessor on unchanged. Otherwise null is rejected, and
		// the old accessor is unhooked and disposed before the swap, so it can no longer mark this
		// object dirty.
		if (isDelegated()) {
			delegate.setAccessor(accessor);
			return;
		}

		if (accessor == null)
			throw new ArgumentException();
		if (this.accessor != null) {
			ValueConverter.castTo(this.accessor, ChangeNotifier.class).getEvents()
					.removeListener(this.accessorListener);
			this.accessor.dispose();
		}

		this.accessorListener = new ChangeListener() {

			@Override
			public void onChanged() {
				onAccessorChanged();
			}
		};

		this.accessor = accessor;

		ValueConverter.castTo(this.accessor, ChangeNotifier.class).getEvents()
				.addListener(accessorListener);

		// Installing any accessor counts as a change, even when its content matches the old one.
		setDirty(true);
	}

	/**
	 * Resets the object and releases all allocated resources.
	 */
	public void release() {
		// After release, getActiveAccessor returns null, so the dictionary methods below must not
		// be called on a released object.
		if (this.accessor != null) {
			ValueConverter.castTo(this.accessor, ChangeNotifier.class).getEvents()
					.removeListener(this.accessorListener);
			this.accessor.dispose();
		}

		this.accessor = null;
		this.delegate = null;
		this.accessorListener = null;
	}

	@Override
	protected EngineObject createMutableCopy() {
		// Casts this object to EngineContext and passes it to the factory, which builds the copy.
		return PdfFactory.copyObject((EngineContext) this);
	}

	@Override
	public StreamAccessor getActiveAccessor() {
		// Follows the delegate chain, so a nested delegate's accessor is found.
		if (this.isDelegated())
			return delegate.getActiveAccessor();

		return this.accessor;
	}

	@Override
	public RawStream getCachedStream() {
		// This object's own cache comes first; the delegate's cache is asked only while this one
		// is null.
		if (this.cachedStream == null && delegate != null)
			return delegate.getCachedStream();

		return this.cachedStream;
	}

	@Override
	public boolean acceptsReader(SeekableStream reader) {
		return false;
	}

	@Override
	public boolean matchesStreamHeader(byte[] header) {
		// A header counts as a match if the shared serializer accepts it or if it matches the
		// "stream" keyword.
		return getSerializer().matchesStreamHeader(header) || NumberParser.matchesHeader(header, "stream");
	}

	@Override
	public boolean acceptsWriter(StreamWriter writer) {
		return true;
	}

	@Override
	public int getStreamTypeCode() {
		return 9;
	}

	/**
	 * Every dictionary method below goes through this call, so a delegated stream reads and writes
	 * the delegate's dictionary.
	 */
	private PdfDictionary getDictionary() {
		return getActiveAccessor().getDictionary();
	}

	@Override
	public IEnumerator2<KeyValuePair2<String, EngineObject>> iterator() {
		return getDictionary().iterator();
	}

	public EnumerableSource toIterable() {
		return iterator();
	}

	@Override
	public ICollection2<EngineObject> getValues() {
		return getDictionary().getValues();
	}

	@Override
	public Dictionary2.KeyCollection getEntries() {
		return getDictionary().getEntries();
	}

	@Override
	public boolean isEmpty() {
		return getDictionary().isEmpty();
	}

	@Override
	public EngineObject getItemByName(String name) {
		return getDictionary().getItemByName(name);
	}

	@Override
	public EngineObject getItemByKey(PdfName key) {
		return getDictionary().getItemByKey(key);
	}

	@Override
	public EngineObject getItemOrNull(String name) {
		return getDictionary().getItemOrNull(name);
	}

	@Override
	public EngineObject getItemOrNullByKey(PdfName key) {
		// Converts the key to its name and uses the name lookup.
		return getItemOrNull(key.getName());
	}

	@Override
	public EngineObject putItemByKey(PdfName key, EngineObject value, boolean ignoreCase) {
		return getDictionary().putItemByKey(key, value, ignoreCase);
	}

	@Override
	public EngineObject putItemByName(String name, EngineObject value, boolean ignoreCase) {
		return getDictionary().putItemByName(name, value, ignoreCase);
	}

	@Override
	public void setItemByName(String name, EngineObject value) {
		getDictionary().setItemByName(name, value);
	}

	@Override
	public void setItemByKey(PdfName key, EngineObject value) {
		getDictionary().setItemByKey(key, value);
	}

	@Override
	public boolean containsName(String name) {
		return getDictionary().containsName(name);
	}

	@Override
	public boolean containsKey(PdfName key) {
		return getDictionary().containsKey(key);
	}

	@Override
	public void replaceItemByKey(PdfName key, EngineObject value) {
		getDictionary().replaceItemByKey(key, value);
	}

	@Override
	public void replaceItemByName(String name, EngineObject value) {
		getDictionary().replaceItemByName(name, value);
	}

	@Override
	public void removeByName(String name) {
		getDictionary().removeByName(name);
	}

	@Override
	public void removeByKey(PdfName key) {
		getDictionary().removeByKey(key);
	}

	@Override
	public DictionaryEntry2 asDictionaryEntry() {
		return getDictionary().asDictionaryEntry();
	}

	@Override
	public final EngineObject getItemsByNames(String... names) {
		return getDictionary().getItemsByNames(names);
	}

	@Override
	public final EngineObject getItemsByNameList(FontFaceList<String> names) {
		return getDictionary().getItemsByNameList(names);
	}

	@Override
	public final GenericList<GenericList<String>> getNestedItems(String name) {
		return getDictionary().getNestedItems(name);
	}

	@Override
	public PdfSerializer createSerializer() {
		// Each call returns a new StreamSerializer; the class holds no state of its own.
		return new StreamSerializer();
	}

	/**
	 * Sets only this object's cache, never the delegate's, even when a delegate exists.
	 */
	public void setCachedStream(RawStream cachedStream) {
		this.cachedStream = cachedStream;
	}

	static class StreamSerializer implements PdfSerializer {

		@Override
		public final long serialize(StreamWriter streamWriter, EngineObject pdfPrimitive) {
			// Always asks for the dictionary offset, so the result is where the dictionary starts
			// in the writer.
			return writeStreamBody(streamWriter, pdfPrimitive, true);
		}

		/**
		 * Serializes the stream object. Returns the offset of its dictionary if requested.
		 */
		public long writeStreamBody(StreamWriter writer, EngineObject value, boolean saveAttrOffset) {
			// attrOffs stays 0 unless an offset is requested on the non-delegated path.
			long attrOffs = 0;
			boolean skipLeaveObj = false;

			try {
				PdfSerializer serializer = PdfFactory.defaultSerializer();
				final LazyPdfStream stream = (LazyPdfStream) value;

				// The delegate is written by the default serializer, and its result is returned.
				// openContentStream never ran here, so no scope was entered, and skipLeaveObj
				// stops the finally block from exiting one.
				if (stream.isDelegated()) {
					skipLeaveObj = true;
					return saveAttrOffset ? serializer.serialize(writer, stream.delegate)
							: serializer.serialize(writer, stream.delegate);
				}

				// Must run before the dictionary is written, because it enters the write scope and
				// sets Length to the real content size.
				Stream contentStream = openContentStream(writer, stream);

				// Taken before the dictionary is written, so the offset points at the start of the
				// dictionary.
				if (saveAttrOffset)
					attrOffs = writer.getPosition();

				serializer.serialize(writer, stream.accessor.getDictionary());

				// The layout is: dictionary, "stream", CR LF, content bytes, CR LF, "endstream".
				writer.writeString("stream");
				writer.writeChar('\r');
				writer.writeChar('\n');

				// Write stream buffered
				byte[] buffer = new byte[(int) MathHelper.min(contentStream.getLength(), 4096)];

				// Moves the content stream to offset 0 before copying, so bytes already read are
				// still written.
				contentStream.seek(0, 0);
				int n;
				while ((n = contentStream.read(buffer, 0, buffer.length)) > 0)
					writer.writeBytes(buffer, 0, n);

				writer.writeChar('\r');
				writer.writeChar('\n');
				writer.writeString("endstream");
			} catch (ClassCastException e) {
				// Raised when the value is not a LazyPdfStream, from the cast above.
				throw new PdfSerializationException();
			} finally {
				// Exits the scope entered in openContentStream, even when writing fails.
				if (!skipLeaveObj)
					writer.getScope().exit();
			}

			return attrOffs;
		}

		/**
		 * Opens content stream for reading. Handles Length attribute.
		 */
		private Stream openContentStream(StreamWriter writer, LazyPdfStream stream) {
			// Entering here is paired with the exit in writeStreamBody's finally block.
			writer.getScope().enter(PdfFactory.createRef(9));
			Stream result = stream.getActiveAccessor().getStream();

			Stream contentStream;
			// In an encrypted scope Length is taken from the encrypted stream, so it matches the
			// bytes actually written.
			if (StreamPolicy.isEncrypted(writer.getScope()))
				contentStream = stream.getCryptoHandler().encryptStream(result, stream);
			else
				contentStream = result;

			PdfNumber length;
			EngineObject len = stream.getActiveAccessor().getDictionary().getItemOrNull("Length");
			// With no Length entry, one is created from the content length and inserted while
			// tracking is off; the finally block turns tracking back on even if the insertion
			// throws.
			if (len == null) {
				length = PdfFactory.createNumber(contentStream.getLength());
				try {
					((MathMode) stream.getActiveAccessor().getDictionary()).setTracking(false);
					stream.getActiveAccessor().getDictionary().replaceItemByName("Length", length);
				} finally {
					((MathMode) stream.getActiveAccessor().getDictionary()).setTracking(true);
				}
			} else
				StreamPolicy.resolve(len).asNumber().setValue(contentStream.getLength());

			return contentStream;
		}

		@Override
		public void deserialize(SeekableStream streamReader, EngineObject[] pdfPrimitive) {
			try {
				// Define scope and keep track of temporary object
				PdfObjectRef scope = PdfFactory.createRef(9);
				streamReader.getScope().enter(scope);

				final LazyPdfStream stream = (LazyPdfStream) pdfPrimitive[0];
				// Clearing the delegate makes setAccessor below install the accessor on this
				// object, not on a former delegate.
				stream.delegate = null;

				// Build the dictionary object
				EngineObject dict = PdfFactory.createObject(7,
						(EngineContext) ValueConverter.castTo(stream, EngineContext.class));
				stream.setResolving(true);
				dict.setRawStream(stream.getRawStream());

				// Read dictionary
				EngineObject[] temp = new EngineObject[] { dict };

				final PdfObjectReader reader = PdfObjectReader.getInstance();
				// The reader fills temp[0] and may replace the dictionary with another object.
				reader.deserialize(streamReader, temp);

				EngineObject fromDict = temp[0];
				// If the reader has already produced a stream, that object becomes the result and
				// no content is read here.
				if (fromDict instanceof LazyPdfStream) {
					// The reader already produced a stream object
					pdfPrimitive[0] = fromDict;
					return;
				}

				MathMode streamDict = ValueConverter.castTo(fromDict, MathMode.class);
				streamDict.setResolving(true);
				try {
					// Determine the filter and extract required data
					EngineObject filterRaw = streamDict.getItemOrNull("Filter");
					// A missing Filter gives filter code 0, the same as the empty-stream
					// constructor.
					DecodeFilter filterInfo = filterRaw == null ? FilterParams.create(0)
							: FilterParams.create(filterRaw);

					// Read the declared stream length
					EngineObject encodedLengthObj = streamDict.getItemOrNull("Length");
					double encodedLengthValue = 0.0;
					PdfNumber encodedLength = ValueConverter.castTo(encodedLengthObj, PdfNumber.class);
					if (encodedLength != null)
						encodedLengthValue = encodedLength.getValue();
					else {
						// Otherwise resolve the length object
						RawStream lenStream = ValueConverter.castTo(encodedLengthObj, RawStream.class);
						if (lenStream != null) {
							long current = streamReader.getPosition();
							try {
								EngineObject acc = lenStream.getLengthValue();
								if (acc != null) {
									PdfNumber n = acc.asNumber();
									if (n != null)
										encodedLengthValue = n.getValue();
								}
							} finally {
								streamReader.seek(current, 0);
							}
						}
					}

					// Skips past whitespace, the "stream" keyword and its line break, so
					// streamBegin is the first content byte.
					streamReader.skipWhitespace();

					// Skip the keyword and the line break that trails it
					streamReader.skip("stream".length(), 1);
					streamReader.skipLineBreak();

					long streamBegin = streamReader.getPosition();
					// The slice starts at the current source position and spans the declared
					// length.
					StreamSlice slice = new StreamSlice(streamReader.getSource(), (long) encodedLengthValue);

					streamReader.skipWhitespace();
					// If endstream is not found at the reader's position, the reader goes back to
					// streamBegin and moves forward until endstream or end of input. The slice
					// length becomes the distance scanned: content at 1000 with endstream found at
					// 1250 gives 250.
					if (!streamReader.matchKeyword("endstream")) {
						streamReader.seek(streamBegin, 0);
						while (!streamReader.matchKeyword("endstream") && !streamReader.isEof())
							streamReader.advance();
						// Re-define actual length
						slice.setLength(streamReader.getPosition() - streamBegin);
					}
					// Moves past the endstream keyword, so the reader ends after the stream
					// object.
					streamReader.skip("endstream".length(), 1);

					try {
						Stream stm;
						// A missing Type counts as not XRef; otherwise the Type value's text is
						// compared with "XRef". XRef streams are never decrypted, even in an
						// encrypted scope.
						boolean isNotXRef = !streamDict.containsName("Type") ? true
								: !"XRef".equals(streamDict.getItemOrNull("Type").toString());
						if (StreamPolicy.isEncrypted(streamReader.getScope()) && isNotXRef)
							stm = stream.getCryptoHandler().decryptStream(slice, stream);
						else
							stm = slice.getStream();

						// Install an accessor over the stream data
						stream.setAccessor(PdfFactory.createRawStream(filterInfo, streamDict, stm));
					} catch (InvalidDataException ex) {
						throw new StreamInitException("Can't initialize IPdfStreamAccessor", ex);
					}
				} finally {
					// Both resolving flags are cleared even when reading the content fails.
					stream.setResolving(false);

					// Don't forget resetting resolving dictionary!
					streamDict.setResolving(false);
				}
			} catch (ClassCastException e) {
				// Wrong object types at the casts are reported as invalid data.
				throw new PdfSerializationException(new InvalidDataException(e));
			} finally {
				// Matches the enter at the start of the read.
				streamReader.getScope().exit();
			}
		}

		/**
		 * Reads the content when the caller has already parsed the dictionary. The open scope is
		 * exited and a stream scope entered; no finally block here exits that scope, so it is
		 * still open when the method returns.
		 */
		public void readStreamObject(SeekableStream reader, EngineObject[] pdfPrimitive, MathMode dict) {
			try {
				// Define scope and keep track of temporary object
				PdfObjectRef scope = PdfFactory.createRef(9);
				reader.getScope().exit();
				reader.getScope().enter(scope);

				LazyPdfStream stream = (LazyPdfStream) pdfPrimitive[0];
				stream.delegate = null;
				stream.setResolving(true);
				// The stream takes the dictionary's raw stream, not the other way round as in
				// deserialize.
				stream.setRawStream(dict.getRawStream());

				MathMode streamDict = ValueConverter.castTo(dict, MathMode.class);
				streamDict.setResolving(true);
				try {
					// Determine the filter and extract required data
					EngineObject filterRaw = streamDict.getItemOrNull("Filter");
					// A Filter that is an indirect reference resolving to null counts as absent,
					// which gives filter code 0.
					if (filterRaw != null && filterRaw.isIndirect() && filterRaw.asIndirect().resolve().isNull())
						filterRaw = null;
					DecodeFilter filterInfo = filterRaw == null ? FilterParams.create(0)
							: FilterParams.create(filterRaw);

					// Read the declared stream length
					EngineObject encodedLengthObj = streamDict.getItemOrNull("Length");
					double encodedLengthValue = 0.0;
					PdfNumber encodedLength = ValueConverter.castTo(encodedLengthObj, PdfNumber.class);
					if (encodedLength != null)
						encodedLengthValue = encodedLength.getValue();
					else {
						// Otherwise resolve the length object
						RawStream lenStream = ValueConverter.castTo(encodedLengthObj, RawStream.class);
						if (lenStream != null) {
							long current = reader.getPosition();
							try {
								EngineObject acc = lenStream.getLengthValue();
								if (acc != null) {
									PdfNumber n = acc.asNumber();
									// As in deserialize, a Length that is not a number is ignored
									// here.
									if (n != null)
										encodedLengthValue = n.getValue();
								}
							} finally {
								reader.seek(current, 0);
							}
						}
					}

					reader.skipWhitespace();

					// Skip the keyword and the line break that trails it
					reader.skip("stream".length(), 1);
					reader.skipLineBreak();

					long streamBegin = reader.getPosition();
					StreamSlice slice = new StreamSlice(reader.getSource(), (long) encodedLengthValue);

					reader.skipWhitespace();

					if (!reader.matchKeyword("endstream")) {
						reader.seek(streamBegin, 0);
						while (!reader.matchKeyword("endstream") && !reader.isEof())
							reader.advance();
						// Re-define actual length
						slice.setLength(reader.getPosition() - streamBegin);
					}

					reader.skip("endstream".length(), 1);

					try {
						Stream stm;
						boolean isNotXRef = !streamDict.containsName("Type") ? true
								: !"XRef".equals(streamDict.getItemOrNull("Type").toString());
						if (StreamPolicy.isEncrypted(reader.getScope()) && isNotXRef)
							stm = stream.getCryptoHandler().decryptStream(slice, stream);
						else
							stm = slice.getStream();

						// Install an accessor over the stream data
						stream.setAccessor(PdfFactory.createRawStream(filterInfo, dict, stm));
					} catch (InvalidDataException ex) {
						throw new StreamInitException("Can't initialize IPdfStreamAccessor", ex);
					}
				} finally {
					stream.setResolving(false);

					// Don't forget resetting resolving dictionary!
					streamDict.setResolving(false);
				}
			} catch (ClassCastException e) {
				throw new PdfSerializationException(new InvalidDataException(e));
			}
		}
	}
}
