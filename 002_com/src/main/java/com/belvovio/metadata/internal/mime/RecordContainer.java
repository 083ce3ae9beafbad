/*
 * Reads, edits and writes a binary container of typed records, and converts it to and from a
 * TagBuilder image. parseStream finds a signature through FileHeader, takes a code page from the
 * header's second record, then reads records to the end of the stream. Level-1 records go to
 * topRecords, and level-2 records go to pages, where each 430082 record starts a new page.
 * buildImageFrom and createImage turn the records into a TagBuilder with one TiffStrip per page,
 * while the TagBuilder constructor goes the other way through initFromImage, initPages and the
 * write* serializers. populatePages, replacePages and addRecord read or rewrite record data in
 * place, and writeTo emits the header, then the top records, then the page records. Nearly every
 * reader decodes record data through parseItems into counted PropertyValue groups, and all of them
 * need a constructor to have set topRecords and pages first.
 */
package com.belvovio.metadata.internal.mime;

import java.util.Iterator;

import com.belvovio.metadata.internal.mime.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.mime.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.mime.internal.common.ByteView;
import com.belvovio.metadata.internal.mime.internal.common.CharArrayCopy;
import com.belvovio.metadata.internal.mime.internal.common.LongParser;
import com.belvovio.metadata.internal.mime.internal.common.StringHelper;
import com.belvovio.metadata.internal.mime.internal.logging.Logger;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.KindResolver;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.mime.internal.text.Encoding;
import com.belvovio.metadata.internal.mime.system.BitConverter;
import com.belvovio.metadata.internal.mime.system.FormatInfo;
import com.belvovio.metadata.internal.mime.system.Predicate;
import com.belvovio.metadata.internal.mime.system.SystemArray;
import com.belvovio.metadata.internal.mime.system.collections.generic.Collection;
import com.belvovio.metadata.internal.mime.system.collections.generic.Dictionary;
import com.belvovio.metadata.internal.mime.system.collections.generic.Enumerable;
import com.belvovio.metadata.internal.mime.system.collections.generic.KeyValuePair;
import com.belvovio.metadata.internal.system.collections.generic.List2;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.mime.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;
import com.belvovio.metadata.internal.mime.system.io.MemoryStream;

final class RecordContainer
{
	/**
	 * Used by isSupported as the value a link's text is compared with, under comparison mode 5.
	 */
	public static final String defaultPrefix = Strings2.decode(new byte[]{});

	/**
	 * Set from the part's subject by the MessagePart constructor and to a fixed decoded value by
	 * the TagBuilder constructor; the ByteStream constructor leaves it null.
	 */
	public String contentType;

	/**
	 * Filled by parseStream through readHeader; the build paths and writeTo read its second record
	 * for a code page, and writeTo writes it back out.
	 */
	private final FileHeader header = new FileHeader();
	/**
	 * Set in parseStream from the header's code page and passed to every PropertyValue that
	 * parseItems decodes; populatePages decodes subjects with it, and it stays null for containers
	 * built from a TagBuilder.
	 */
	private Encoding encoding;
	/**
	 * Level-1 records in stream order; every 430083 record here holds the image-level property
	 * list that most getters search.
	 */
	private List2<CssStyleBuilder> topRecords;
	/**
	 * Level-2 records grouped into pages; a Page is iterated as its records, in the order they
	 * were read or built.
	 */
	private List2<Page> pages;
	private boolean flag;

	public final boolean getFlag()
	{
		return flag;
	}

	public final void setFlag(boolean value)
	{
		flag = value;
	}

	/**
	 * Thirteen entries, so indexOf can return 0 to 12: populatePages switches on 0 to 4 for
	 * lowercased attachment field keys, and resolveName switches on 5 to 12 for record names.
	 */
	private static final KindResolver lookupTable = new KindResolver(Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), "", "", Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}));

	/**
	 * Renders the part into memory and parses that. A RuntimeException from writing or parsing is
	 * logged rather than thrown, so the caller can get a container whose lists are empty or still
	 * null; isEmpty copes with both.
	 */
	public RecordContainer(MessagePart part)
	{
		MessageChecks.check(part, Strings2.decode(new byte[]{}));

		try
		{
			MemoryStream buffer = new MemoryStream();
			try
			{
				// parseStream is called with true, so it seeks back to offset 0 before looking for
				// the signature; where part.write leaves the position does not matter.
				part.write(buffer);
				parseStream(buffer, true);
				contentType = part.getSubject();
			}
			finally
			{
				if (buffer != null)
				{
					buffer.dispose();
				}
			}
		}
		catch (RuntimeException e)
		{
			Logger.error(e.getMessage());
		}
	}

	private RecordContainer()
	{
	}

	/**
	 * Same swallow-and-log behaviour as the MessagePart constructor; the stream is searched from
	 * offset 0 and is not disposed here, so the caller keeps ownership.
	 */
	public RecordContainer(ByteStream stream)
	{
		try
		{
			parseStream(stream, true);
		}
		catch (RuntimeException e)
		{
			Logger.error(e.getMessage());
		}
	}

	/**
	 * initFromImage must run before initPages only for readability, since each fills its own list;
	 * the header is never read on this path, so encoding stays null and writeTo emits only the
	 * signature part of the header.
	 */
	public RecordContainer(TagBuilder builder)
	{
		if (builder == null)
		{
			throw new ArgumentNullException(Strings2.decode(new byte[]{}));
		}

		initFromImage(builder);
		initPages(builder);

		contentType = Strings2.decode(new byte[]{});
	}

	/**
	 * Returns false whenever the link, its value or its text is missing or empty, so the prefix
	 * comparison runs only on real text.
	 */
	public static boolean isSupported(LinkItem link)
	{
		return link != null && link.getValue() != null && !StringHelper.isNullOrEmpty(link.getValue().getText()) ? StringHelper.equalsComparison(link.getValue().getText(), RecordContainer.defaultPrefix, (short) 5) : false;
	}

	/**
	 * Builds one MessagePart per page and adds it to parts in page order. A page's records are
	 * handled as they come: 98320 gives the subject, 425999 gives raw stream bytes, and 430085
	 * gives a property list whose encoding id can unpack a nested body. Both the part and the page
	 * get the zero-based position i, which replacePages later matches against page ids.
	 */
	public final void populatePages(PartList parts, boolean includeBody)
	{
		for (int i = 0; i < pages.size(); i++)
		{
			Page p = pages.get_Item(i);
			// A fresh part per page, so nothing from one page's records leaks into the next.
			MessagePart part = new MessagePart(new MemoryStream(), "");

			for (CssStyleBuilder r2 : p)
			{
				switch (r2.getType())
				{
					case 98320:
					{
						int length = r2.getData().length;
						// The last byte is dropped because encodeText stores text with a trailing
						// '\0'; a 6-byte record yields a 5-byte subject.
						part.setSubject(encoding.getString(r2.getData(), 0, length - 1));
						break;
					}
					case 425999:
						part.getStream().write(r2.getData(), 0, r2.getData().length);
						// Rewound so readers of the part see the content from its start.
						part.getStream().setPosition(0L);
						break;
					case 430085:
					{
						// Collected across the whole property list first, because the body can
						// only be interpreted once encodingId is known; two separate name sources
						// are kept for the fallbacks below.
						byte[] body = null;
						String fileName = StringHelper.empty;
						String dispParamFileName = StringHelper.empty;
						int encodingId = 0;

						// Only properties with at least one value count, and only the first value
						// is used. Paired keys such as 805371934 and 805371935 differ only in
						// their low word, 30 or 31, which writeTagValue treats as ASCII and
						// Unicode strings.
						for (PropertyValue hp2 : parseItems(r2.getData()))
						{
							if (hp2.getValues().size() > 0)
							{
								switch ((int)hp2.getTypeKey())
								{
									case 923074563:
										encodingId = (Integer) hp2.getValues().get_Item(0);
										break;
									case 805371934:
									case 805371935:
										dispParamFileName = (String) hp2.getValues().get_Item(0);
										break;
									case 923009054:
									case 923009055:
										fileName = (String) hp2.getValues().get_Item(0);
										break;
									case 923926559:
										part.setContentId((String) hp2.getValues().get_Item(0));
										break;
									case 2147352587:
										part.setIncluded(NumberUtil.unbox(hp2.getValues().get_Item(0), boolean.class).booleanValue());
										break;
									case 923205662:
									case 923205663:
										part.setSubject((String) hp2.getValues().get_Item(0));
										break;
									case 922812674:
									{
										byte[] bytes = (byte[]) hp2.getValues().get_Item(0);
										part.getStream().write(bytes, 0, SystemArray.wrap(bytes).getLength());
										part.getStream().setPosition(0L);
										break;
									}
									case 922812429:
										body = (byte[]) hp2.getValues().get_Item(0);
										break;
									default:
										break;
								}
							}
						}

						// When the subject is missing or equals the fixed placeholder, the display
						// file name from the properties takes its place.
						if ((StringHelper.isNullOrEmpty(part.getSubject()) || Strings2.decode(new byte[]{}).equals(part.getSubject())) && !StringHelper.isNullOrEmpty(dispParamFileName))
						{
							part.setSubject(dispParamFileName);
						}

						// The first 16 bytes of the body are a prefix that both branches skip; a
						// 40-byte body gives a 24-byte stream from offset 16. Bodies of 16 bytes
						// or fewer are left unused.
						if (body != null && body.length > 16)
						{
							switch (encodingId)
							{
								case 5:
								{
									// The body after the prefix is parsed as a nested container.
									// It is converted without body text, and its pages are built
									// by this instance's buildPage, so their properties decode
									// with this container's encoding.
									TagBuilder image = buildImageFrom(new RecordContainer(new MemoryStream(body, 16, body.length - 16)), false);
									MemoryStream d = new MemoryStream();

									try
									{
										image.saveTo(d);
										MemoryStream message = new MemoryStream();
										// With includeBody, the saved image is appended to the
										// part's stream. Otherwise the image is converted through
										// ResultRecord into a new MessagePart that replaces part,
										// so content id and included flag set on the old part are
										// not carried over.
										if (includeBody)
										{
											part.getStream().write(d.toArray(), 0, (int)d.getLength());
											if (!StringHelper.endsWithCulture(part.getSubject(), Strings2.decode(new byte[]{})))
											{
												part.setSubject(part.getSubject() + Strings2.decode(new byte[]{}));
											}
										}
										else
										{
											ResultRecord.read(d).write(message);
											part = new MessagePart(message, part.getSubject(), Strings2.decode(new byte[]{}));
										}
									}
									finally
									{
										if (d != null)
										{
											d.dispose();
										}
									}

									break;
								}
								case 6:
								{
									MimeDocument attachment;
									try
									{
										// If the nested body cannot be read as a MimeDocument,
										// continue moves on to the page's next record and keeps
										// the part as built so far.
										attachment = new MimeDocument(new MemoryStream(body, 16, body.length - 16));
									}
									catch (InvalidOperationException ex)
									{
										continue;
									}

									// Fields with empty keys or empty, non-MemoryStream values are
									// skipped. Each key is lowercased and looked up in
									// lookupTable; the first field that maps to 0 to 4 and is not
									// skipped is handled, and the break after the switch ends the
									// loop.
									for (String key : attachment.getFields().getKeys())
									{
										if (StringHelper.isNullOrEmpty(key))
										{
											continue;
										}

										MemoryStream value = NumberUtil.cast(attachment.getFields().getItem(key), MemoryStream.class);

										if (value == null || value.getLength() == 0L)
										{
											continue;
										}

										int resId = lookupTable.indexOf(StringHelper.toLower(key));

										switch (resId)
										{
											case 4:
											{
												// When the fields also hold a non-empty stream under
												// this key, this field is passed over and the search
												// goes on to the next key.
												if (attachment.getFields().containsKey(""))
												{
													MemoryStream descr = NumberUtil.cast(attachment.getFields().getItem(""), MemoryStream.class);

													if (descr != null && descr.getLength() != 0L)
													{
														continue;
													}
												}

												if (!StringHelper.isNullOrEmpty(dispParamFileName) && StringHelper.isNullOrEmpty(part.getSubject()))
												{
													part.setSubject(dispParamFileName);
												}

												String subparts_ref = StringHelper.empty;

												// Single-element arrays act as out-parameters for
												// extractText; of the three, only the returned file
												// name is read afterwards.
												int[] codePage_ref = {0};
												int[] length_ref = {0};
												String[] fileName_ref = {subparts_ref};
												byte[] textBodyBytes = UrlChecks.extractText(value, codePage_ref, length_ref, fileName_ref);
												String textFileName = fileName_ref[0];

												if (textBodyBytes != null)
												{
													part.getHeaders().setType(Strings2.decode(new byte[]{}));
													part.getStream().write(textBodyBytes, 0, textBodyBytes.length);
													part.getStream().seek(0L, 0);

													// The extracted name is appended to the subject
													// through a format string, but only when both are
													// non-empty.
													if (!StringHelper.isNullOrEmpty(textFileName) && !StringHelper.isNullOrEmpty(part.getSubject()))
													{
														part.setSubject(StringHelper.concatStrings(new String[]{part.getSubject(), StringHelper.format(Strings2.decode(new byte[]{}), new Object[]{textFileName})}));
													}
												}
												break;
											}
											case 1:
												part.getHeaders().setType(Strings2.decode(new byte[]{}));
												break;
											case 2:
												part.getHeaders().setType(Strings2.decode(new byte[]{}));
												break;
											case 3:
												UrlChecks.applyUrl(value, part);
												break;
											// The fallback name is the part's subject, and
											// buildEntry may extend it with a URL suffix before it
											// becomes the new subject.
											case 0:
											{
												if (StringHelper.isNullOrEmpty(fileName))
												{
													fileName = part.getSubject();
												}

												String[] entryUrl_ref = {fileName};

												OutputSpec spec = buildEntry(dispParamFileName, value, entryUrl_ref);

												String entryUrl = entryUrl_ref[0];
												part.addStream(value);
												part.addOutput(spec);
												part.setSubject(entryUrl);
												break;
											}
											default:
												continue;
										}
										break;
									}

									// If no handled field wrote content, the whole field set is
									// saved back as a MimeDocument, so the part still carries the
									// nested body; it is then rewound.
									if (part.getStream().getLength() < 1L)
									{
										new MimeDocument(attachment.getFields()).save(part.getStream());

										part.getStream().seek(0L, 0);
									}

									break;
								}
								default:
									break;
							}
						}
						break;
					}
					default:
						break;
				}
			}

			// Zero-based, unlike replacePages, which gives newly appended parts the one-based page
			// count.
			part.index = i;
			p.setIndex(i);

			parts.addItem(part);
		}
	}

	/**
	 * Null lists count as empty, so a container whose constructor failed before parsing reports
	 * true here.
	 */
	public final boolean isEmpty()
	{
		return (pages == null || pages.size() == 0) && (topRecords == null || topRecords.size() == 0);
	}

	/**
	 * Searches every 430083 record for the first property with flags 4105 and a value, and returns
	 * it decoded by ResourceEncoder. A decoding failure returns null at once instead of looking
	 * further, and null is also returned when no such property exists.
	 */
	public final byte[] getPreviewData()
	{
		for (CssStyleBuilder r4 : topRecords)
		{
			if (r4.getType() == 430083)
			{
				List2<PropertyValue> attributes = parseItems(r4.getData());

				if (attributes != null && attributes.size() > 0)
				{
					for (PropertyValue hp6 : attributes)
					{
						if ((hp6.getFlags() & 0xffffffffL) == 4105L && hp6.getValues().size() > 0)
						{
							try
							{
								return new ResourceEncoder().decodeResource((byte[]) hp6.getValues().get_Item(0));
							}
							catch (RuntimeException e)
							{
								return null;
							}
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * version is an out-parameter set from a flags-16350 property and left untouched when none
	 * exists. Only the first 430083 record is examined, since the method returns after it, and a
	 * later matching 4115 property overwrites an earlier one. Type 258 is taken as bytes, and
	 * types 30 and 31 are taken as a string converted to UTF-8.
	 */
	public final byte[] getImageBytes(int[] version)
	{
		for (CssStyleBuilder r4 : topRecords)
		{
			if (r4.getType() == 430083)
			{
				Iterable<PropertyValue> attributes = parseItems(r4.getData());
				byte[] body = null;
				for (PropertyValue hp : attributes)
				{
					if ((hp.getFlags() & 0xffffffffL) == 16350L && hp.getValues().size() > 0)
					{
						version[0] = (Integer) hp.getValues().get_Item(0);
					}

					if ((hp.getFlags() & 0xffffffffL) == 4115L && hp.getValues().size() > 0)
					{
						switch (hp.getDataType())
						{
							case 258:
								body = NumberUtil.cast(hp.getValues().get_Item(0), byte[].class);
								break;
							case 30:
							case 31:
							{
								String data = NumberUtil.cast(hp.getValues().get_Item(0), String.class);

								if (data != null)
								{
									body = Encoding.getUtf8().getBytes(data);
								}
								break;
							}
							default:
								break;
						}
					}
				}

				return body;
			}
		}

		return null;
	}

	/**
	 * writeHeader seeks to offset 0 first, so output starts at the beginning of the stream
	 * whatever its position was. Top records precede all page records, matching the order
	 * addRecord expects on reading, and the final seek leaves the writer back at offset 0.
	 */
	public final void writeTo(ByteStream stream)
	{
		BinaryWriter writer = new BinaryWriter(stream, Encoding.getUtf8());
		header.writeHeader(writer);

		for (CssStyleBuilder record : topRecords)
		{
			record.write(writer);
		}

		for (Page page : pages)
		{
			for (CssStyleBuilder record : page)
			{
				record.write(writer);
			}
		}

		writer.flush();
		writer.seek(0, 0);
	}

	/**
	 * An empty list removes every page but leaves top records alone. Otherwise, pages with no
	 * matching SourceItem index are removed, matching parts have their page records rewritten, and
	 * parts with index -1 are appended as new pages.
	 */
	public final void replacePages(List2<SourceItem> partList)
	{
		if (partList == null)
		{
			throw new ArgumentNullException(Strings2.decode(new byte[]{}));
		}

		if (partList.size() == 0)
		{
			pages.clear();
			return;
		}

		// Removals are collected first so that pages is not modified while it is being iterated.
		List2<Page> oldPages = new List2<>();

		for (Page page : pages)
		{
			if (!partList.exists(new Predicate() {
				public boolean check(SourceItem t)
				{
					return t.index == page.getId();
				}

				@Override
				public boolean invoke(Object arg0) {
					return check((SourceItem) arg0);
				}
			}))
			{
				oldPages.addItem(page);
			}
		}

		for (int i = 0; i < oldPages.size(); i++)
		{
			((List2)pages).removeItem(oldPages.get_Item(i));
		}

		for (SourceItem part : partList)
		{
			if (part.index != -1)
			{
				// findAll returns each page whose id equals the part index; iterating those pages
				// yields their records, which are then patched by type.
				for (CssStyleBuilder record : pages.findAll(new Predicate() {
					public boolean check(Page t)
					{
						return t.getId() == part.index;
					}

					@Override
					public boolean invoke(Object arg0) {
						return check((Page) arg0);
					}
				}))
				{
					switch (record.getType())
					{
						case 425999:
						{
							// Reads getLength() bytes from the stream's current position into the
							// new record data, which replaces the old data.
							int length = (int)part.getStream().getLength();
							byte[] streamBytes = new byte[length];
							part.getStream().read(streamBytes, 0, length);
							record.setData(streamBytes);
							break;
						}
						case 98320:
						{
							MessagePart messagePart = NumberUtil.cast(part, MessagePart.class);

							if (messagePart != null && !StringHelper.isNullOrEmpty(messagePart.getSubject()))
							{
								// The subject's encoding falls back from the part's own, to the
								// container's, to the default from Separators.
								Encoding enc = messagePart.getEncoding();

								if (enc == null)
								{
									enc = encoding;
								}

								Encoding subjectEncoding = enc;
								if (subjectEncoding == null)
								{
									subjectEncoding = Separators.getDefaultEncoding();
								}
								byte[] en_subject = subjectEncoding.getBytes(messagePart.getSubject());
								// One extra zero byte is kept at the end as the terminator that
								// populatePages strips: a 5-byte subject becomes 6 bytes of data.
								byte[] data = new byte[en_subject.length + 1];
								CharArrayCopy.copy(SystemArray.wrap(en_subject), 0, SystemArray.wrap(data), 0, en_subject.length);
								record.setData(data);
							}

							break;
						}
						case 430085:
						{
							MessagePart messagePart = NumberUtil.cast(part, MessagePart.class);

							if (messagePart != null)
							{
								List2<PropertyValue> props = parseItems(record.getData());

								boolean hasSubject = false;
								for (PropertyValue prop : props)
								{
									if ((prop.getFlags() & 0xffffffffL) == 12289L)
									{
										hasSubject = true;
									}
								}

								// Without a flags-12289 property, an empty property keyed
								// 805371934 is added, or 805371935 when getByteOrder returns 1.
								// Its value is then filled with the subject by the loop below.
								if (!hasSubject && !StringHelper.isNullOrEmpty(messagePart.getSubject())
										&& !StringHelper.equalsComparison(messagePart.getSubject(), Strings2.decode(new byte[]{}), (short) 5))
								{
									props.addItem(new PropertyValue(TagEntry.createBytes(805371934L + (getByteOrder() == 1 ? 1 : 0), new byte[0]), null));
								}

								MemoryStream d = new MemoryStream();

								try
								{
									BinaryWriter writer = new BinaryWriter(d);

									try
									{
										// The int32 count comes first because parseItems reads
										// each group as a count followed by that many properties;
										// the count is taken after any added property.
										writer.writeInt32(props.size());

										for (PropertyValue pa2 : props)
										{
											if ((pa2.getFlags() & 0xffffffffL) == 14084L || (pa2.getFlags() & 0xffffffffL) == 14087L || (pa2.getFlags() & 0xffffffffL) == 12289L)
											{
												pa2.getValues().set_Item(0, messagePart.getSubject());
											}

											// The body property, the same key populatePages reads
											// as the body, is replaced by the re-encoded image
											// only when StreamReader detects kind 1 or 2; other
											// kinds keep the old bytes.
											if ((pa2.getTypeKey() & 0xffffffffL) == 922812429L)
											{
												byte[] bytes = null;
												ParseOptions options = null;

												// Rewound because detect and load both read from the
												// current position.
												messagePart.getStream().setPosition(0L);
												TileGrid id = StreamReader.detect(messagePart.getStream());

												if (id.getKind() == 1)
												{
													options = new BinaryParseOptions();
												}
												else if (id.getKind() == 2)
												{
													options = new InputSource2();
												}

												if (options != null)
												{
													TagBuilder image = TagBuilder.load(messagePart.getStream(), options);
													MemoryStream imageStream = new MemoryStream();

													try
													{
														image.writeTo(imageStream);
														bytes = new byte[0];
														pa2.getValues().set_Item(0, BinaryHelper.concat(bytes, imageStream.toArray()));
													}
													finally
													{
														if (imageStream != null)
														{
															imageStream.dispose();
														}
													}
												}
											}

											pa2.write(writer);
										}

										writer.flush();
										record.setData(d.toArray());
									}
									finally
									{
										if (writer != null)
										{
											writer.dispose();
										}
									}
								}
								finally
								{
									if (d != null)
									{
										d.dispose();
									}
								}
							}

							break;
						}
						default:
							break;
					}
				}
			}
			else
			{
				// The page's code page is the page count for an Attachment, otherwise the int32 at
				// the start of the header's second record, otherwise ASCII's default code page.
				int codePage = part instanceof Attachment
					? pages.size()
					: header.getSecondRecord() != null && header.getSecondRecord().getData() != null
						? BitConverter.toInt32(header.getSecondRecord().getData(), 0)
						: Encoding.getASCII().getDefaultCodePage();

				TiffStrip item = part.buildPage(getByteOrder(), codePage, pages.size(), true);
				pages.addItem(buildPageRecord(item, null));
				// Set after the add, so it equals the new page's one-based position.
				part.index = pages.size();
			}
		}
	}

	/**
	 * Takes the stream of the last entry whose header type equals the fixed content type and
	 * returns early when there is none. It then rewrites each 430083 top record with property
	 * 269025538 replaced by the encoded text, keeping the count-then-properties layout.
	 */
	public final void addRecord(ContentCollection inputContent)
	{
		if (inputContent == null)
		{
			throw new ArgumentNullException(Strings2.decode(new byte[]{}));
		}

		byte[] text = null;
		String contentType = Strings2.decode(new byte[]{});

		for (Iterator iterator = inputContent.iterator(); iterator.hasNext();)
		{
			AngleRange entry = (AngleRange) iterator.next();
			if (contentType.equals(entry.getHeaders().getType()))
			{
				// Sized from the full stream length but read from the current position, so the
				// entry's stream is expected to be at its start.
				text = new byte[(int)entry.getStream().getLength()];
				entry.getStream().read(text, 0, text.length);
			}
		}

		if (text == null)
		{
			return;
		}

		for (CssStyleBuilder topRecord : topRecords)
		{
			switch (topRecord.getType())
			{
				case 430083:
				{
					List2<PropertyValue> attributes = parseItems(topRecord.getData());

					MemoryStream d = new MemoryStream();

					try
					{
						BinaryWriter writer = new BinaryWriter(d);

						try
						{
							writer.writeInt32(attributes.size());

							for (PropertyValue attribute : attributes)
							{
								if (attribute.getTypeKey() == 269025538L && attribute.getValues().size() > 0)
								{
									attribute.getValues().set_Item(0, new ResourceEncoder().encodeResource(text));
								}

								attribute.write(writer);
							}

							writer.flush();
							topRecord.setData(d.toArray());
						}
						finally
						{
							if (writer != null)
							{
								writer.dispose();
							}
						}
					}
					finally
					{
						if (d != null)
						{
							d.dispose();
						}
					}

					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Includes body text, unlike the nested conversion in populatePages.
	 */
	final TagBuilder createImage()
	{
		return buildImageFrom(this, true);
	}

	/**
	 * Returns 1 as soon as any 873267203 property has bit 0x40000 (262144) set. Otherwise it
	 * compares type-31 (m) against type-30 (i) counts: m=2, i=1 gives 1, and m=1, i=3 gives 0. A
	 * tie, including 0 and 0, moves on to the next 430083 record with counts carried over, and 1
	 * is the default.
	 */
	final int getByteOrder()
	{
		long flag = 0x0040000;
		int m = 0;
		int i = 0;
		for (CssStyleBuilder r1 : topRecords)
		{
			if (r1.getType() == 430083)
			{
				List2<PropertyValue> pa = parseItems(r1.getData());
				if (pa != null && pa.size() > 0)
				{
					for (PropertyValue pa2 : pa)
					{
						if (pa2.getTypeKey() == 873267203L && (pa2.toProperty().getLong() & 0x40000L) == 262144L)
						{
							return 1;
						}

						if (pa2.getDataType() == 31)
						{
							m++;
						}
						else if (pa2.getDataType() == 30)
						{
							i++;
						}
					}

					if (m > 0 && i == 0 || m > i)
					{
						return 1;
					}

					if (m == 0 && i > 0 || m < i)
					{
						return 0;
					}
				}
			}
		}

		return 1;
	}

	/**
	 * Returns the first property keyed 0x001A001E or 0x001A001F found in any 430083 record, cast
	 * to String, or the empty value when there is none.
	 */
	final String getFileName()
	{
		for (CssStyleBuilder r2 : topRecords)
		{
			if (r2.getType() == 430083)
			{
				List2<PropertyValue> attributes = parseItems(r2.getData());

				if (attributes != null && attributes.size() > 0)
				{
					for (PropertyValue hp2 : attributes)
					{
						if ((hp2.getTypeKey() == (long)0x001A001E) || (hp2.getTypeKey() == (long)0x001A001F))
						{
							return (String) hp2.getValues().get_Item(0);
						}
					}
				}
			}
		}

		return StringHelper.empty;
	}

	/**
	 * Reads groups until the stream ends: a 64-bit count whose low 32 bits give how many
	 * PropertyValues follow. A property with a non-zero raw long value that matches an earlier one
	 * is dropped, while zero-valued ones are kept. On a RuntimeException, the properties parsed so
	 * far are returned after logging.
	 */
	private List2<PropertyValue> parseItems(byte[] bytes)
	{
		List2<PropertyValue> attributes = new List2<>();
		BinaryReader reader = new BinaryReader(new MemoryStream(bytes));

		try
		{
			while (reader.getStream().getPosition() < reader.getStream().getLength())
			{
				long count = reader.readInt64();
				while ((count & 0xffffffffL) > 0L)
				{
					PropertyValue property = new PropertyValue(reader, encoding, true);

					if ((property.getLongValueRaw() & 0xffffffffL) == 0L || !isDuplicate(attributes, property))
					{
						attributes.addItem(property);
					}

					count--;
				}
			}
		}
		catch (RuntimeException e)
		{
			Logger.error(e.getMessage());
			return attributes;
		}
		finally
		{
			reader.close();
		}

		return attributes;
	}

	/**
	 * Builds one TiffStrip for the builder from a page's records. Record 425999 becomes resource
	 * 922812674. A 430085 property becomes a tag, with user-defined tags retyped and registered in
	 * the builder's resolver by string name or else by a non-zero numeric id. Finally the page id
	 * is stored under 237043715, and the page is added to the builder's parts.
	 */
	private void buildPage(Enumerable<CssStyleBuilder> records, TagBuilder builder, int pageId)
	{
		MessageChecks.check(builder, Strings2.decode(new byte[]{}));

		if (records == null)
		{
			throw new ArgumentNullException(Strings2.decode(new byte[]{}));
		}

		TiffStrip page = new TiffStrip();
		page.initFrom(builder);

		for (CssStyleBuilder record : records)
		{
			switch (record.getType())
			{
				case 425999:
					page.addResource(new TagEntry(922812674L, 6L, record.getData()));
					break;
				case 430085:
					for (PropertyValue attribute : parseItems(record.getData()))
					{
						TagEntry tag = attribute.toProperty();

						if (builder != null && builder.getResolver() != null && tag.isUserDefined())
						{
							tag.setTypeAndCount(builder.getResolver().getTypeId(tag.getDataType()));

							if (!StringHelper.isNullOrEmpty(attribute.getStringName()))
							{
								builder.getResolver().register(tag, attribute.getStringName(), attribute.getGuid().asView());
							}
							else if (attribute.getLongValueRaw() != 0L)
							{
								builder.getResolver().register(tag, attribute.getLongValueRaw(), attribute.getGuid().asView());
							}
						}

						switch (attribute.getDataType())
						{
							// For type 13 the first 16 bytes are compared with two fixed values,
							// mirroring the 16-byte prefix populatePages skips. The first value
							// loads a nested image into a new part and skips the rest of this
							// property. The second unpacks a MimeDocument into numbered sub-tags,
							// and any other type-13 data is not added.
							case 13:
								if (tag.getData().length > 16)
								{
									byte[] guid = new byte[16];

									CharArrayCopy.copy(SystemArray.wrap(tag.getData()), 0, SystemArray.wrap(guid), 0, guid.length);

									if (ByteView.equals(new ByteView(guid), new ByteView(Strings2.decode(new byte[]{}))))
									{
										TagBuilder image = TagBuilder.loadLight(new MemoryStream(tag.getData(), 16, tag.getData().length - 16));
										if (builder != null)
										{
											page = builder.getParts().addPart(StringHelper.empty, image, pageId);
										}
										continue;
									}

									if (ByteView.equals(new ByteView(guid), new ByteView(Strings2.decode(new byte[]{}))))
									{
										TagValue property = new TagValue(attribute.getTypeKey() & 0xffffffffL);
										byte[] blobData = new byte[tag.getData().length - 16];

										CharArrayCopy.copy(SystemArray.wrap(tag.getData()), 16, SystemArray.wrap(blobData), 0, blobData.length);

										property.setBytes(blobData);

										// Sub-tags are numbered from 0 in field order, but only
										// for fields whose value is a MemoryStream.
										long num = 0L;
										MimeDocument attachment = new MimeDocument(new MemoryStream(blobData));

										for (String key : attachment.getFields().getKeys())
										{
											MemoryStream value = NumberUtil.cast(attachment.getFields().getItem(key), MemoryStream.class);

											if (value != null)
											{
												byte[] data = value.toArray();
												TagEntry subTag = new TagEntry(key, num, 6L, data);
												property.getTags().setItem(num, subTag);
												num++;
											}
										}

										property.addEntry(new Token(attachment.getFields().getEncoding().asView()));
										page.addResource(property);

										// Key 923074563 with value 6 is what populatePages reads
										// as the encoding id that selects its MimeDocument branch.
										if (!page.getTags().containsId(923074563L))
										{
											page.addResource(TagEntry.createLong(923074563L, 6L));
										}
									}
								}
								break;
							default:
								page.addResource(tag);
								break;
						}
					}
					break;
				default:
					break;
			}
		}

		page.getTags().setItem(237043715L, TagEntry.createLong(237043715L, pageId));

		builder.getParts().add(page);
	}

	/**
	 * Top-level tags come from content.buildImage, which uses content's own header and records.
	 * Each page is then added through buildPage with zero-based ids, and finish is called only
	 * after all pages.
	 */
	private TagBuilder buildImageFrom(RecordContainer content, boolean includeBody)
	{
		if (content == null)
		{
			throw new ArgumentNullException(Strings2.decode(new byte[]{}));
		}

		TagBuilder image = content.buildImage(includeBody);
		int index = 0;

		for (Page page : content.pages)
		{
			buildPage(page, image, index);
			index++;
		}

		image.finish();

		return image;
	}

	/**
	 * fileName is an in/out array. The lowercased display name picks one of three fixed input data
	 * values, and in the second case the text is decoded from value and may yield a URL suffix.
	 * The suffix is appended to fileName[0] unless the name already ends with it, and the result
	 * pairs the input data with the name when one exists.
	 */
	private static OutputSpec buildEntry(String dispParamFileName, MemoryStream value, String[] fileName)
	{
		String inputData;
		String inputUrl;

		if (StringHelper.containsString(StringHelper.toLower(dispParamFileName), Strings2.decode(new byte[]{})))
		{
			inputData = Strings2.decode(new byte[]{});
			inputUrl = Strings2.decode(new byte[]{});
		}
		else if (StringHelper.containsString(StringHelper.toLower(dispParamFileName), Strings2.decode(new byte[]{})))
		{
			inputData = UrlChecks.decodeText(value.toArray());

			if (StringHelper.isNullOrEmpty(inputData))
			{
				inputData = Strings2.decode(new byte[]{});
				inputUrl = StringHelper.empty;
			}
			else if (StringHelper.startsWithCulture(inputData, Strings2.decode(new byte[]{})))
			{
				inputUrl = StringHelper.format(Strings2.decode(new byte[]{}), new Object[]{StringHelper.substringFrom(inputData, Strings2.decode(new byte[]{}).length())});
			}
			else
			{
				inputUrl = StringHelper.empty;
			}
		}
		else
		{
			inputData = Strings2.decode(new byte[]{});
			inputUrl = StringHelper.empty;
		}

		if (!StringHelper.isNullOrEmpty(inputUrl) && !StringHelper.isNullOrEmpty(fileName[0]) && !StringHelper.endsWithComparison(fileName[0], inputUrl, (short) 5))
		{
			fileName[0] = StringHelper.concat(fileName[0], inputUrl);
		}

		return new OutputSpec(StringHelper.isNullOrEmpty(fileName[0]) ? inputData : StringHelper.format(Strings2.decode(new byte[]{}), new Object[]{inputData, fileName[0]}));
	}

	/**
	 * Collects pieces from top records by type: 98308 body bytes, 163852 footer, 430083
	 * properties, 430084 attachments and 491528 name. A container without top records yields a
	 * bare TagBuilder(false).
	 */
	private TagBuilder buildImage(boolean includeBody)
	{
		if (topRecords == null)
		{
			return new TagBuilder(false);
		}

		Dictionary<PropertyValue, TagEntry> userDefined = new Dictionary<PropertyValue, TagEntry>();
		TagCollection tags = new TagCollection();

		Iterable attachments = null;
		byte[] body = null;
		byte[] resultBody = null;
		byte[] footer = null;
		String fileName = null;
		Boolean unicode = null;

		for (CssStyleBuilder record : topRecords)
		{
			switch (record.getType())
			{
				case 98308:
					body = record.getData();
					break;
				case 163852:
					footer = record.getData();
					break;
				case 430083:
					for (PropertyValue attribute : parseItems(record.getData()))
					{
						// The first property of type 31 or 4127 decides Unicode and 30 or 4126
						// decides ANSI; after that, once ANSI is chosen, type-31 properties are
						// skipped entirely.
						if (unicode == null)
						{
							if (attribute.getDataType() == 31 || attribute.getDataType() == 4127)
							{
								unicode = true;
							}

							if (attribute.getDataType() == 30 || attribute.getDataType() == 4126)
							{
								unicode = false;
							}
						}

						if (unicode != null && !unicode && attribute.getDataType() == 31)
						{
							continue;
						}

						TagEntry t = attribute.toProperty();
						if (t != null)
						{
							if (t.isUserDefined())
							{
								userDefined.addItem(attribute, t);
							}
							else
							{
								// Keyed by the low 32 bits of the type key, so a later property
								// with the same key replaces an earlier one.
								tags.setItem(attribute.getTypeKey() & 0xffffffffL, t);
							}
						}

						if (attribute.getTypeKey() == 269025538L && attribute.getValues().size() > 0)
						{
							// Decoded here and set as the HTML body further down, but only when
							// includeBody is true.
							resultBody = new ResourceEncoder().decodeResource((byte[]) attribute.getValues().get_Item(0));
						}
					}

					// 265849 has bit 0x40000 set, the bit getByteOrder tests, and 134777 does not;
					// this entry is rewritten after each 430083 record.
					tags.setItem(873267203L, TagEntry.createLongPair(873267203L, unicode != null && unicode.booleanValue() ? 265849 : 134777, 0L));
					break;
				case 430084:
					attachments = AttachmentReader.parse(record.getData());
					break;
				case 491528:
					// The trailing '\0' added by encodeText is trimmed before the name is mapped;
					// resolveName may return null, which stores no name.
					fileName = resolveName(StringHelper.trimChars(Encoding.getASCII().decode(record.getData()), new char[]{'\0'}));
					break;
				default:
					break;
			}
		}

		// The footer key's low word is 31 or 30, matching the Unicode choice, as with the name
		// keys below.
		if (includeBody && footer != null && footer.length > 0)
		{
			if (unicode != null && unicode)
			{
				tags.setItem((long)0x1000001F, new TagEntry((long)0x1000001F, footer));
			}
			else
			{
				tags.setItem((long)0x1000001E, new TagEntry((long)0x1000001E, footer));
			}
		}

		// A name found in the records is added only when the properties did not already supply
		// one.
		if (!StringHelper.isNullOrEmpty(fileName))
		{
			if (unicode != null && unicode)
			{
				if (!tags.containsId((long)0x001A001F))
				{
					tags.setItem((long)0x001A001F, new TagEntry(Strings2.decode(new byte[]{}), (long)0x001A001F, 6L, Encoding.getUnicode().getBytes(fileName)));
				}
			}
			else if (!tags.containsId((long)0x001A001E))
			{
				tags.setItem((long)0x001A001E, new TagEntry(Strings2.decode(new byte[]{}), (long)0x001A001E, 6L, Encoding.getASCII().getBytes(fileName)));
			}
		}

		TagBuilder image = TagBuilder.fromBlock(tags, true);

		// After fromBlock, a name tag of the width matching usesBigEndian is added when absent, so
		// the image always carries one of the two name keys.
		if (image.usesBigEndian() && !image.getTags().containsId((long)0x001A001F))
		{
			image.addTag(new TagEntry((long)0x001A001F, Encoding.getUnicode().getBytes(Strings2.decode(new byte[]{}))));
		}
		else if (!image.usesBigEndian() && !image.getTags().containsId((long)0x001A001E))
		{
			image.addTag(new TagEntry((long)0x001A001E, Encoding.getASCII().getBytes(Strings2.decode(new byte[]{}))));
		}

		if (image.getResolver() != null)
		{
			// User-defined tags with empty data are dropped, and a definition with neither a
			// string name nor a non-zero numeric id adds nothing.
			for (PropertyValue definition : (Dictionary.KeyCollection<PropertyValue, ?>) userDefined.getKeys())
			{
				TagEntry tag = (TagEntry) userDefined.get_Item(definition);

				if (tag.getData() != null && tag.getData().length > 0)
				{
					if (!StringHelper.isNullOrEmpty(definition.getStringName()))
					{
						image.addUserProperty(definition.getDataType(), tag.getData(), definition.getStringName(), definition.getGuid().asView(), tag.getBlobs());
						continue;
					}

					if (definition.getLongValueRaw() != 0L)
					{
						image.addUserProperty(definition.getDataType(), tag.getData(), definition.getLongValueRaw(), definition.getGuid().asView(), tag.getBlobs());
					}
				}
			}
		}

		if (attachments != null)
		{
			for (AttachmentNode attachment : (Iterable<AttachmentNode>) attachments)
			{
				image.getAttachments().add(attachment);
			}
		}

		if (includeBody)
		{
			Encoding mailboxEncoding = Encoding.getASCII();

			// At least 4 bytes are needed for the int32 code page; an unknown or unsupported code
			// page falls back to ASCII.
			if (header.getSecondRecord() != null && header.getSecondRecord().getData() != null && header.getSecondRecord().getData().length > 3)
			{
				int codePageNum = BitConverter.toInt32(header.getSecondRecord().getData(), 0);
				try
				{
					mailboxEncoding = Separators.getEncodingByCodePage(codePageNum);
				}
				catch (ArgumentOutOfRangeException e1)
				{
					mailboxEncoding = Encoding.getASCII();
				}
				catch (ArgumentException | UnsupportedOperationException e1)
				{
					mailboxEncoding = Encoding.getASCII();
				}
			}

			// Body text from the records is used only when the image did not already get one from
			// its tags.
			if (StringHelper.isNullOrEmpty(image.getBodyText()) && body != null && body.length > 0)
			{
				image.setBodyText(mailboxEncoding.decode(body));
			}

			if (resultBody != null && resultBody.length > 0)
			{
				image.setBodyHtml(mailboxEncoding.decode(resultBody));
			}
		}

		return image;
	}

	/**
	 * Linear scan on the raw long value, so parseItems does quadratic work for long property
	 * lists.
	 */
	private static boolean isDuplicate(List2<PropertyValue> attributes, PropertyValue attribute)
	{
		for (PropertyValue a : attributes)
		{
			if (a.getLongValueRaw() == attribute.getLongValueRaw())
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Builds top records in a fixed order: 561158, 430087 with the builder's content type as
	 * int64, name, and 294925, then optional body and bound records, and finally 430083 tags and
	 * 430084 attachment tags. For 294925, the value is 3 minus the value under 1507331 (value 1
	 * gives 2, value 0 gives 3), or 2 when that tag is absent or null.
	 */
	private void initFromImage(TagBuilder builder)
	{
		if (builder == null)
		{
			throw new ArgumentNullException(Strings2.decode(new byte[]{}));
		}

		topRecords = new List2<>();
		byte[] data = null;

		topRecords.addItem(new CssStyleBuilder(561158, 1, BitConverter.getInt32Bytes(65536)));
		topRecords.addItem(new CssStyleBuilder(430087, 1, BitConverter.getInt64Bytes(builder.contentType)));

		if (Strings2.decode(new byte[]{}).equals(builder.getCharset()))
		{
			topRecords.addItem(new CssStyleBuilder(491528, 1, encodeText(Strings2.decode(new byte[]{}))));
		}
		else
		{
			topRecords.addItem(new CssStyleBuilder(491528, 1, encodeText(builder.getCharset())));
		}

		if (builder.getTags().containsId(1507331L))
		{
			data = BitConverter.getInt16Bytes((short)(3 - (builder.getIntValue(1507331L) == null ? 1 : builder.getIntValue(1507331L).intValue())));
		}
		else
		{
			data = BitConverter.getInt16Bytes((short)2);
		}

		topRecords.addItem(new CssStyleBuilder(294925, 1, data));

		if (!StringHelper.isNullOrEmpty(builder.getBodyText()))
		{
			topRecords.addItem(new CssStyleBuilder(98308, 1, encodeText(builder.getBodyText())));
		}

		if (FormatInfo.equals(builder.readFlagsValue(), FormatInfo.MIN_VALUE))
		{
			topRecords.addItem(new CssStyleBuilder(229381, 1, serializeBounds(builder.readFlagsValue().getId())));
		}

		if (builder.getTags().containsId(805830720L))
		{
			FormatInfo rational = builder.getRational(805830720L);

			if (rational == null)
			{
				FormatInfo.MIN_VALUE.setValue(rational);
			}

			topRecords.addItem(new CssStyleBuilder(229408, 1, serializeBounds(rational.getId())));
		}

		if (builder.getTags().containsId(806027522L))
		{
			// The subject bytes are turned into text through decodeText and stored as a terminated
			// record.
			String subject = decodeText(builder.getDataBytes(806027522L));
			topRecords.addItem(new CssStyleBuilder(98313, 1, encodeText(subject)));
		}

		topRecords.addItem(new CssStyleBuilder(430083, 1, serializeImageTags(builder)));
		topRecords.addItem(new CssStyleBuilder(430084, 1, serializePageTags(builder)));
	}

	/**
	 * One page per builder part, in part order, with the builder passed on as the write context.
	 */
	private void initPages(TagBuilder builder)
	{
		if (builder == null)
		{
			throw new ArgumentNullException(Strings2.decode(new byte[]{}));
		}

		pages = new List2<>();

		for (TiffStrip part : builder.getParts())
		{
			pages.addItem(buildPageRecord(part, builder));
		}
	}

	/**
	 * Starts with a 14-byte 430082 record, the type addRecord uses to start a new page on reading:
	 * int16 1 at offset 0, int32 -1 at offset 2, and zeros after. Optional records follow, with
	 * file name preferred over display name, and a 430085 entry-tag record is added last.
	 */
	private Page buildPageRecord(TiffStrip part, WriteContext context)
	{
		if (part == null)
		{
			throw new ArgumentNullException(Strings2.decode(new byte[]{}));
		}

		Page page = new Page();
		byte[] data = new byte[14];

		SystemArray.wrap(BitConverter.getInt16Bytes((short)1)).copy(SystemArray.wrap(data), 0);
		SystemArray.wrap(BitConverter.getInt32Bytes(-1)).copy(SystemArray.wrap(data), 2);

		page.addItem(new CssStyleBuilder(430082, 2, data));

		if (part.getContents() != null)
		{
			page.addItem(new CssStyleBuilder(425999, 2, part.getContents()));
		}

		if (!StringHelper.isNullOrEmpty(part.getFileName()))
		{
			page.addItem(new CssStyleBuilder(98320, 2, encodeText(part.getFileName())));
		}
		else if (!StringHelper.isNullOrEmpty(part.getDisplayName()))
		{
			page.addItem(new CssStyleBuilder(98320, 2, encodeText(part.getDisplayName())));
		}

		if (part.getTags().containsId(923336962L))
		{
			page.addItem(new CssStyleBuilder(426001, 2, part.getDataBytes(923336962L)));
		}

		if (part.getTags().containsId(805765184L))
		{
			FormatInfo rational = part.getRational(805765184L);

			if (rational == null)
			{
				FormatInfo.MIN_VALUE.setValue(rational);
			}

			page.addItem(new CssStyleBuilder(229394, 2, serializeBounds(rational.getId())));
		}

		if (part.getTags().containsId(805830720L))
		{
			FormatInfo rational = part.getRational(805830720L);

			if (rational == null)
			{
				FormatInfo.MIN_VALUE.setValue(rational);
			}

			page.addItem(new CssStyleBuilder(229395, 2, serializeBounds(rational.getId())));
		}

		if (part.getTags().containsId(923533342L))
		{
			page.addItem(new CssStyleBuilder(430081, 2, encodeText(part.getStringValue(923533342L))));
		}

		page.addItem(new CssStyleBuilder(430085, 2, serializeEntryTags(part, context)));

		return page;
	}

	/**
	 * Serializes a single tag as one PropertyValue in the layout parseItems reads back.
	 */
	private byte[] serializeTag(TagEntry tag, WriteContext context)
	{
		if (tag == null)
		{
			throw new ArgumentNullException(Strings2.decode(new byte[]{}));
		}

		PropertyValue p = new PropertyValue(tag, context);
		MemoryStream d = new MemoryStream();

		try
		{
			BinaryWriter writer = new BinaryWriter(d);
			p.write(writer);
			writer.flush();
			return d.toArray();
		}
		finally
		{
			if (d != null)
			{
				d.dispose();
			}
		}
	}

	/**
	 * Takes tags with a high word below 32768 and non-empty data, excluding 922812674, whose
	 * content buildPageRecord writes separately as record 425999. The int32 count prefix forms one
	 * parseItems group.
	 */
	private byte[] serializeEntryTags(TiffStrip part, WriteContext context)
	{
		byte[] data = null;
		int count = 0;

		for (TagEntry tag : (Collection<TagEntry>) part.getTags().getItems())
		{
			if (tag.getHighWord() < 32768L && tag.getData() != null && tag.getData().length != 0 && tag.getRawType() != 922812674L)
			{
				data = BinaryHelper.concat(data, serializeTag(tag, context));
				count++;
			}
		}

		return BinaryHelper.concat(BitConverter.getInt32Bytes(count), data);
	}

	private byte[] serializePageTags(TagBuilder image)
	{
		MemoryStream d = new MemoryStream();
		writePages(d, image);
		return d.toArray();
	}

	/**
	 * Writes a uint32 attachment count, then each attachment's tags.
	 */
	private void writePages(ByteStream e, TagBuilder image)
	{
		byte[] count = BitConverter.getUInt32Bytes(image.getAttachments().size() & 0xffffffffL);

		e.write(count, 0, count.length);

		Iterator iterator = image.getAttachments().iterator();
		while (iterator.hasNext())
		{
			writeTags(e, (AttachmentNode) iterator.next());
		}
	}

	/**
	 * Writes a uint32 tag count, then each tag taken from the entry values of the tag map.
	 */
	private void writeTags(ByteStream e, ResourceContainer y)
	{
		byte[] count = BitConverter.getUInt32Bytes(y.getTags().size() & 0xffffffffL);

		e.write(count, 0, count.length);

		Iterator iterator = y.getTags().iterator();
		while (iterator.hasNext())
		{
			writeTag(e, (TagEntry) ((KeyValuePair) iterator.next()).getValue());
		}
	}

	private void writeTag(ByteStream e, TagEntry tag)
	{
		writeTagHeader(e, tag);
		writeTagValue(e, tag);
	}

	/**
	 * Writes uint16 data type and uint16 high word; only a high word above 32768 adds the extended
	 * part.
	 */
	private void writeTagHeader(ByteStream e, TagEntry tag)
	{
		byte[] type = BitConverter.getUInt16Bytes(tag.getDataType() & 0xffff);

		e.write(type, 0, type.length);

		byte[] highWord = BitConverter.getUInt16Bytes((int)tag.getHighWord());

		e.write(highWord, 0, highWord.length);

		if (tag.getHighWord() > 32768L)
		{
			writeExtended(e, (IfdEntry)tag);
		}
	}

	/**
	 * Writes context bytes and a uint32 count, and the count then decides between a numeric and a
	 * named entry.
	 */
	private void writeExtended(ByteStream e, IfdEntry tag)
	{
		byte[] context = tag.getContext().toBytes();

		e.write(context, 0, context.length);

		byte[] count = BitConverter.getUInt32Bytes(tag.getCount() & 0xffffffffL);

		e.write(count, 0, count.length);

		writeExtendedData(e, tag);
	}

	private void writeExtendedData(ByteStream e, IfdEntry tag)
	{
		// A count of zero writes the entry name parsed as a number with style 515; otherwise the
		// name is written as a UTF-16 string.
		if (tag.getCount() == 0)
		{
			writeEmptyExtended(e, tag);
		}
		else
		{
			writeBlobData(e, tag);
		}
	}

	private void writeEmptyExtended(ByteStream e, IfdEntry tag)
	{
		byte[] value = BitConverter.getUInt32Bytes(LongParser.parse(tag.getEntryName(), 515));

		e.write(value, 0, value.length);
	}

	private void writeBlobData(ByteStream e, IfdEntry tag)
	{
		byte[] data = Encoding.getUnicode().getBytes(tag.getEntryName());
		byte[] length = BitConverter.getUInt32Bytes(data.length & 0xffffffffL);

		e.write(length, 0, length.length);
		e.write(data, 0, data.length);

		// UTF-16 lengths are even, so the remainder is 0 or 2 and two zero bytes realign to 4: 6
		// bytes get padded to 8.
		if (data.length % 4 != 0)
		{
			byte[] pad = new byte[] { 0, 0 };

			e.write(pad, 0, pad.length);
		}
	}

	/**
	 * Dispatches on data type. Scalars are fixed-width, type 10 writes nothing, and string and
	 * binary types use counted, 4-byte-padded lists. Any other type throws
	 * ArgumentOutOfRangeException, which stops serialization of the whole tag list.
	 */
	private void writeTagValue(ByteStream e, TagEntry tag)
	{
		switch (tag.getDataType())
		{
			case 2:
				writeShort(e, tag.getShort());
				break;
			case 3:
				writeInt(e, tag.getInt());
				break;
			case 4:
				writeFloat(e, tag.getFloat());
				break;
			case 5:
				writeDouble(e, tag.getDouble());
				break;
			case 10:
				break;
			case 11:
				writeBool(e, tag.getBoolean());
				break;
			case 20:
				writeLong(e, tag.getLong());
				break;
			case 30:
			{
				List2<String> strings = new List2<String>(SystemArray.asList(new String[]{tag.getString()}));
				writeStrings(e, Encoding.getASCII(), strings);
				break;
			}
			case 31:
			{
				List2<String> strings = new List2<String>(SystemArray.asList(new String[]{tag.getString()}));
				writeStrings(e, Encoding.getUnicode(), strings);
				break;
			}
			case 64:
				// Type 64 is written as a 64-bit file time.
				writeLong(e, tag.getDateTimeFromLong().toFileTime());
				break;
			case 72:
				writeBytes(e, new ByteView(tag.getData()).asView());
				break;
			case 258:
			{
				List2<byte[]> bytes = new List2<>();

				bytes.addItem(tag.getData());
				writeByteArrays(e, bytes);
				break;
			}
			case 4098:
			{
				List2<Short> shorts = new List2<>();

				if (tag.getData() != null)
				{
					// Data is split into little chunks of two bytes each; an odd trailing byte is
					// dropped, and each value goes out through writeShort at 4 bytes.
					int length = tag.getData().length / 2;
					for (int i = 0; i < length; i++)
					{
						shorts.addItem((short)BitConverter.toInt16(tag.getData(), i * 2));
					}
				}

				writeShorts(e, shorts);
				break;
			}
			case 4126:
			{
				List2<String> strings = new List2<>();

				Iterator iterator = tag.getValueList().iterator();
				while (iterator.hasNext())
				{
					strings.addItem((String) iterator.next());
				}

				writeStrings(e, Encoding.getASCII(), strings);
				break;
			}
			case 4127:
			{
				List2<String> strings = new List2<>();

				Iterator iterator = tag.getValueList().iterator();
				while (iterator.hasNext())
				{
					strings.addItem((String) iterator.next());
				}

				writeStrings(e, Encoding.getUnicode(), strings);
				break;
			}
			case 4354:
			{
				List2<byte[]> bytes = new List2<>();

				Iterator iterator = tag.getValueList().iterator();
				while (iterator.hasNext())
				{
					bytes.addItem((byte[]) iterator.next());
				}

				writeByteArrays(e, bytes);
				break;
			}
			default:
				throw new ArgumentOutOfRangeException();
		}
	}

	/**
	 * An int32 count is followed by each item as int32 length, bytes, and zero padding to a
	 * multiple of 4. A 5-byte item has remainder 1, so three zero bytes are written for 8 in
	 * total.
	 */
	private void writeByteArrays(ByteStream e, List2<byte[]> items)
	{
		byte[] length = BitConverter.getInt32Bytes(items.size());

		e.write(length, 0, length.length);

		for (byte[] item : items)
		{
			byte[] itemLength = BitConverter.getInt32Bytes(item.length);

			e.write(itemLength, 0, itemLength.length);
			e.write(item, 0, item.length);

			int pad = item.length % 4;

			while (pad != 0 && pad < 4)
			{
				e.writeByte((byte)0);
				pad = pad + 1;
			}
		}
	}

	private void writeStrings(ByteStream e, Encoding encoding, List2<String> strings)
	{
		byte[] length = BitConverter.getInt32Bytes(strings.size());

		e.write(length, 0, length.length);

		for (String line : strings)
		{
			// A null string is written as empty, so the count still matches the list size.
			String text = line != null ? line : StringHelper.empty;
			byte[] data = encoding.getBytes(text);
			byte[] itemLength = BitConverter.getInt32Bytes(data.length);

			e.write(itemLength, 0, itemLength.length);
			e.write(data, 0, data.length);

			int pad = data.length % 4;
			while (pad != 0 && pad < 4)
			{
				e.writeByte((byte)0);
				pad = pad + 1;
			}
		}
	}

	private void writeBytes(ByteStream e, ByteView view)
	{
		byte[] bytes = view.toBytes();
		e.write(bytes, 0, bytes.length);
	}

	private void writeShort(ByteStream e, short value)
	{
		byte[] bytes = BitConverter.getInt16Bytes(value);
		e.write(bytes, 0, bytes.length);

		// Two zero bytes pad the 16-bit value to a 4-byte slot.
		byte[] fill = new byte[] { 0, 0 };
		e.write(fill, 0, fill.length);
	}

	private void writeInt(ByteStream e, int value)
	{
		byte[] bytes = BitConverter.getInt32Bytes(value);
		e.write(bytes, 0, bytes.length);
	}

	private void writeLong(ByteStream e, long value)
	{
		byte[] bytes = BitConverter.getInt64Bytes(value);
		e.write(bytes, 0, bytes.length);
	}

	private void writeDouble(ByteStream e, double value)
	{
		byte[] bytes = BitConverter.getDoubleBytes(value);
		e.write(bytes, 0, bytes.length);
	}

	private void writeFloat(ByteStream e, float value)
	{
		byte[] bytes = BitConverter.getSingleBytes(value);
		e.write(bytes, 0, bytes.length);
	}

	private void writeBool(ByteStream e, boolean value)
	{
		byte[] bytes = BitConverter.getBoolBytes(value);
		e.write(bytes, 0, bytes.length);

		// Three zero bytes follow the boolean's bytes to fill its slot.
		byte[] fill = new byte[] { 0, 0, 0 };
		e.write(fill, 0, fill.length);
	}

	private void writeShorts(ByteStream e, List2<Short> shorts)
	{
		byte[] length = BitConverter.getInt32Bytes(shorts.size());
		e.write(length, 0, length.length);

		for (short value : shorts)
		{
			writeShort(e, value);
		}
	}

	/**
	 * Uses the same filter as serializeEntryTags, and additionally leaves out 269680898, 268435487
	 * and 268435486 (0x1000001F and 0x1000001E, the footer keys) whenever 269025538 is present.
	 * Footer entries with data are appended after the tags, under one int32 count.
	 */
	private byte[] serializeImageTags(TagBuilder image)
	{
		byte[] data = null;
		int count = 0;

		for (TagEntry tag : (Collection<TagEntry>) image.getTags().getItems())
		{
			if (tag.getHighWord() < 32768L && tag.getData() != null && tag.getData().length != 0 && (tag.getRawType() != 269680898L && tag.getRawType() != 268435487L && tag.getRawType() != 268435486L || !image.getTags().containsId(269025538L)))
			{
				if (tag.getRawType() == 269025538L)
				{
					byte[] decodedData = null;
					TagEntry t = image.getTags().getItem(269025538L);
					CachedData cd = NumberUtil.cast(t, CachedData.class);

					if (cd != null && cd.getCachedData() != null)
					{
						decodedData = cd.getCachedData();
					}

					// Decoded tag data takes precedence over the cached copy, and the result is
					// re-encoded into a new tag with the same raw type.
					if (t != null && t.getData() != null)
					{
						decodedData = new ResourceEncoder().decodeResource(t.getData());
					}

					if (decodedData != null)
					{
						byte[] encodedData = new ResourceEncoder().encodeResource(decodedData);
						TagEntry clone = new TagEntry(tag.getRawType());

						clone.setBytes(encodedData);
						data = BinaryHelper.concat(data, serializeTag(clone, image));
					}
				}
				else
				{
					data = BinaryHelper.concat(data, serializeTag(tag, image));
				}

				count++;
			}
		}

		Iterator iterator = image.getFooter().getItems().iterator();
		while (iterator.hasNext())
		{
			IfdEntry footer = (IfdEntry) iterator.next();
			if (footer.getData() != null && footer.getData().length != 0)
			{
				data = BinaryHelper.concat(data, serializeTag(footer, image));
				count++;
			}
		}

		return BinaryHelper.concat(BitConverter.getInt32Bytes(count), data);
	}

	private String decodeText(byte[] data)
	{
		return StringHelper.replaceText(BitConverter.toString(data), "", StringHelper.empty);
	}

	/**
	 * ASCII bytes plus one '\0' terminator: "ab" becomes 3 bytes, the terminator that
	 * populatePages and buildImage later strip.
	 */
	private byte[] encodeText(String text)
	{
		return Encoding.getASCII().getBytes(StringHelper.concatObjects(new Object[]{text, Character.valueOf('\0')}));
	}

	/**
	 * Seven int16 values at offsets 0 to 12 (width, height, left, top, right, bottom, depth), each
	 * truncated to 16 bits, for 14 bytes.
	 */
	private byte[] serializeBounds(FormatInfo size)
	{
		byte[] bounds = new byte[14];

		SystemArray.wrap(BitConverter.getInt16Bytes((short)size.getWidth())).copy(SystemArray.wrap(bounds), 0);
		SystemArray.wrap(BitConverter.getInt16Bytes((short)size.getHeight())).copy(SystemArray.wrap(bounds), 2);
		SystemArray.wrap(BitConverter.getInt16Bytes((short)size.getLeft())).copy(SystemArray.wrap(bounds), 4);
		SystemArray.wrap(BitConverter.getInt16Bytes((short)size.getTop())).copy(SystemArray.wrap(bounds), 6);
		SystemArray.wrap(BitConverter.getInt16Bytes((short)size.getRight())).copy(SystemArray.wrap(bounds), 8);
		SystemArray.wrap(BitConverter.getInt16Bytes((short)size.getBottom())).copy(SystemArray.wrap(bounds), 10);
		SystemArray.wrap(BitConverter.getInt16Bytes((short)size.getDepth())).copy(SystemArray.wrap(bounds), 12);

		return bounds;
	}

	private void parseStream(ByteStream stream, boolean streamToCover)
	{
		if (stream == null)
		{
			throw new ArgumentNullException(Strings2.decode(new byte[]{}));
		}

		// The lists are replaced before reading, so a parse that fails after this point leaves
		// them empty rather than null.
		topRecords = new List2<>();
		pages = new List2<>();
		BinaryReader reader = new BinaryReader(stream);

		stream.getPosition();

		if (header.readHeader(reader, streamToCover))
		{
			// The header's second record starts with an int32 code page that becomes the encoding
			// for all later property decoding.
			encoding = Separators.getEncodingByCodePage(BitConverter.toInt32(header.getSecondRecord().getData(), 0));
			while (reader.peekByte() != -1)
			{
				addRecord(new CssStyleBuilder(reader));
			}
		}
		else
		{
			// The constructors catch this and log it, leaving the container empty.
			throw new InvalidOperationException(Strings2.decode(new byte[]{}));
		}
	}

	/**
	 * Level 1 goes to top records. At level 2, a 430082 record opens a new page and every level-2
	 * record joins the last page, so one must come before the others. Records of any other level
	 * are dropped.
	 */
	private void addRecord(CssStyleBuilder record)
	{
		switch (record.getLevel())
		{
			case 1:
				topRecords.addItem(record);
				break;
			case 2:
				if (record.getType() == 430082)
				{
					pages.addItem(new Page());
				}

				pages.get_Item(pages.size() - 1).addItem(record);
				break;
			default:
				break;
		}
	}

	/**
	 * Indexes 5 to 12 map to fixed names; any other name is kept only when it starts with the
	 * fixed prefix and otherwise becomes null.
	 */
	private String resolveName(String name)
	{
		switch (lookupTable.indexOf(name))
		{
			case 5:
				return Strings2.decode(new byte[]{});
			case 6:
				return Strings2.decode(new byte[]{});
			case 7:
				return Strings2.decode(new byte[]{});
			case 8:
				return Strings2.decode(new byte[]{});
			case 9:
				return Strings2.decode(new byte[]{});
			case 10:
				return Strings2.decode(new byte[]{});
			case 11:
				return Strings2.decode(new byte[]{});
			case 12:
				return Strings2.decode(new byte[]{});
			default:
				if (!StringHelper.isNullOrEmpty(name) && StringHelper.startsWithCulture(name, Strings2.decode(new byte[]{})))
				{
					return name;
				}

				return null;
		}
	}

	/**
	 * Holds the two records that follow the signature; the second one's data begins with the code
	 * page.
	 */
	private static class FileHeader
	{
		private CssStyleBuilder firstRecord;
		private CssStyleBuilder secondRecord;

		final CssStyleBuilder getSecondRecord()
		{
			return secondRecord;
		}

		/**
		 * With lookSignature set, the search starts from offset 0; findSignature leaves the reader
		 * just past the 4-byte signature.
		 */
		public final boolean readHeader(BinaryReader reader, boolean lookSignature)
		{
			if (lookSignature)
			{
				reader.getStream().seek(0L, 0);
			}

			if (!findSignature(reader))
			{
				return false;
			}

			reader.skip();

			firstRecord = new CssStyleBuilder(reader);
			secondRecord = new CssStyleBuilder(reader);

			return true;
		}

		// Scans the first 100 byte offsets of the stream for the signature value.
		private static boolean findSignature(BinaryReader reader)
		{
			for (int i = 0; i < 100; i++)
			{
				reader.getStream().setPosition(i);

				// Reaching the end before offset 100 ends the search early, so a short stream
				// without the signature returns false.
				if (reader.getStream().getPosition() == reader.getStream().getLength())
				{
					return false;
				}

				// Each attempt reads 4 bytes, but the next iteration repositions explicitly; a
				// signature at offset 3 is found on the fourth attempt.
				if (reader.readInt32() == 574529400)
				{
					return true;
				}
			}

			return false;
		}

		/**
		 * Seeks to 0 and writes the signature and an int16 zero. The two records are written only
		 * when both were read, so a container built from a TagBuilder writes no header records.
		 */
		public final void writeHeader(BinaryWriter writer)
		{
			writer.seek(0, 0);
			writer.writeInt32(574529400);
			writer.writeInt16(0);

			if (firstRecord != null && secondRecord != null)
			{
				firstRecord.write(writer);
				secondRecord.write(writer);
			}
		}
	}
}
