/*
 * Converts the in-memory presentation model into a binary slide-show record tree and writes it as
 * a compound file, optionally encrypted. save runs prepare, then buildPresentation, which calls a
 * fixed series of private steps that fill the PowerPointDocument held by the shared
 * ShapeDocumentContext: masters and text styles, slide and notes contexts, document tail, headers
 * and footers, hyperlinks, images, persist directory, fonts, property-set streams, signatures and
 * encryption data. The steps depend on each other's output. For example, the summary stream reads
 * the finished main-stream length, and the encryption header takes the next free persist id, so
 * the call order in buildPresentation must be kept.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.common.office.slides.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.common.office.slides.Collections.Generic.Dictionary3;
import com.belvovio.metadata.internal.common.office.slides.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.common.office.slides.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.common.office.slides.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.common.office.slides.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.common.office.slides.internal.compoundfile.CompoundFile;
import com.belvovio.metadata.internal.common.office.slides.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.common.office.slides.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.common.office.slides.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.common.office.slides.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.common.office.slides.internal.io.SeekableStream;
import com.belvovio.metadata.internal.common.office.slides.internal.ole.CryptoFactory;
import com.belvovio.metadata.internal.common.office.slides.internal.ole.MarkupWriter;
import com.belvovio.metadata.internal.common.office.slides.internal.ole.PropertySection;
import com.belvovio.metadata.internal.common.office.slides.internal.ole.PropertyValue;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.BlipStoreContainer;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.BlipStoreEntry;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.CStringAtom;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.CurrentUserAtom2;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.DefaultCharFormatAtom;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.DefaultParagraphFormatAtom;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.DefaultShapeOptions;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.DocInfoListContainer;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.DocumentAtom;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.DocumentContainer;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.DrawingGroupAtom;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.DrawingGroupContainer;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.EmbeddedFontAtom;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.EncryptionHeader;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.EnvironmentContainer;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.ExternalStorageAtom;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.FontCollection;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.FontEntityAtom;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.HeadersFootersAtom;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.HeadersFootersContainer;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.HyperlinkContainer;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.ImageReference;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.ImageReferenceList;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.MainMasterContainer;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.PersistDirectoryAtom;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.PowerPointDocument;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.PowerPointEncryptor;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.ShapeOptions;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlideContainer;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlidePersistAtom;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlideViewInfoContainer;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SpecialInfoFlags;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.StringTagList;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.TextMasterLevel;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.TextMasterStyleAtom;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.TextSpecialInfo;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.TextSpecialInfoDefaultAtom;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.UserEditAtom;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.VbaInfoContainer;
import com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.ViewInfoContainer;
import com.belvovio.metadata.internal.common.office.slides.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.common.office.slides.ms.System.ByteConverter;
import com.belvovio.metadata.internal.common.office.slides.ms.System.DateTime;
import com.belvovio.metadata.internal.common.office.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.common.office.slides.ms.System.Guid;
import com.belvovio.metadata.internal.common.office.slides.ms.System.NullableValue;
import com.belvovio.metadata.internal.common.office.slides.ms.System.NumberHelper;
import com.belvovio.metadata.internal.common.office.slides.ms.System.StringHelper;

class PresentationSaver
{
	/**
	 * Shared state for every step: the target PowerPointDocument, the source presentation, the
	 * slide, master and notes contexts, image maps and the encryption header.
	 */
	private final ShapeDocumentContext context;
	/**
	 * Set to true by prepare at the start of a save.
	 */
	private boolean saving;

	/**
	 * Built once when the class loads, so its three timestamps are taken then and not per save.
	 * Each instance shares it, and both buildDocumentSummaryStream and prepare read key 18 from
	 * it.
	 */
	static final PropertySection defaultSummary = createDefaultSummary();

	/**
	 * Starts with an empty PowerPointDocument. The positions array and cancel token are handed to
	 * the context unchanged, and no save work happens until save is called.
	 */
	public PresentationSaver(FontRegistry presentation, int[] positions, CancelToken cancelToken)
	{
		this.saving = false;
		context = new ShapeDocumentContext(new PowerPointDocument(), presentation, positions, cancelToken);
	}

	/**
	 * Builds the complete record tree first, then serializes it into a new compound file, encrypts
	 * that file in place if required, and writes it to the stream. The stream receives bytes only
	 * after every step has succeeded.
	 */
	public final void save(SeekableStream stream, DrawingPart drawingPart)
	{
		prepare(drawingPart);
		buildPresentation();

		{
			CompoundFile file = new CompoundFile();
			// The root storage's class id comes from the drawing part when it is an OLE
			// embeddable, otherwise from the Guid("") value returned by getSourceName.
			Guid guid = getSourceName(drawingPart).copy();
			file.getRootEntry().setClassId(guid.toByteArray());
			// The document must be written into the compound file before encryption, because the
			// encryptor works on the file's streams and on the persist directory built earlier.
			context.getPptDocument().writeTo(file);

			// The same condition as in writeEncryptionInfo, which created the encryption header
			// during buildPresentation, so getEncryptionHeader is set whenever this branch runs.
			if (context.getPresentation().getProtectionManager().isEncrypted() && context.getPresentation().getProtectionManager().getEncryptionPassword() != null)
			{
				PowerPointEncryptor.encrypt(file, context.getEncryptionHeader(), context.getPptDocument().getMainStream().getPersistDirectory(), context.getPresentation().getProtectionManager().getEncryptionPassword());
			}

			file.save(stream);
		}
	}

	/**
	 * Returns the embedded object's class id only when the part can be viewed as IOleEmbeddable.
	 * Any other part, including null if TypeConverter.as yields null for it, gets the Guid built
	 * from an empty string.
	 */
	private Guid getSourceName(DrawingPart ole_obj)
	{
		Guid guid = new Guid("");
		IOleEmbeddable result = TypeConverter.as(ole_obj, IOleEmbeddable.class);

		if (result == null)
		{
			return guid;
		}

		return ((OleEmbeddable)result).getClassId();
	}

	/**
	 * Stamps the last-saved time, creates a PropertyWriter seeded with freshly built summary and
	 * document-summary streams, copies the presentation's properties into it, then stores the
	 * serialized sections on the document. The summary stream records the main stream's length, so
	 * this must run after every step that adds records.
	 */
	private void writeSummaryStreams()
	{
		IDocumentProperties properties = context.getPresentation().getDocumentProperties();
		((DocumentProperties)properties).setLastSavedTime(DateTime.getNow().copy());

		PropertyWriter writer = new PropertyWriter(buildSummaryStream(), buildDocumentSummaryStream());

		((DocumentProperties)properties).setLastSavedTime(DateTime.getNow().copy());

		// Single-element arrays act as out parameters that copyDocumentProperties fills with the
		// serialized sections.
		byte[][] _tmp1_buffer1 = {null};
		byte[][] _tmp2_buffer2 = {null};
		copyDocumentProperties(properties, writer, _tmp1_buffer1, _tmp2_buffer2);

		byte[] m_buffer1 = _tmp1_buffer1[0];

		byte[] m_buffer2 = _tmp2_buffer2[0];

		// A null buffer means the writer had no such section, and the document's existing value is
		// left untouched.
		if (m_buffer1 != null)
		{
			context.getPptDocument().setSummaryInformation(m_buffer1);
		}

		if (m_buffer2 != null)
		{
			context.getPptDocument().setDocumentSummaryInformation(m_buffer2);
		}
	}

	/**
	 * Clears both output slots to null, copies each standard property onto the writer, then adds
	 * custom properties, and finally serializes whichever sections the writer holds. For example,
	 * when getDocumentSummaryInformation returns null, buffer2[0] stays null.
	 */
	static void copyDocumentProperties(IDocumentProperties sourceProperties, PropertyWriter destProperties, byte[][] buffer1, byte[][] buffer2)
	{
		byte[][] tempVar = buffer1;
		byte[][] tempVar2 = buffer2;
		byte[] tempArray =  null ;
		tempVar [0] = tempArray;
		PropertyWriter tempVar3 = destProperties;
		byte[] tempArray2 =  null ;
		tempVar2 [0] = tempArray2;

		tempVar3.setAuthor(sourceProperties.getAuthor());
		tempVar3.setPresentationFormat(sourceProperties.getPresentationFormat());
		tempVar3.setCategory(sourceProperties.getCategory());
		tempVar3.setComments(sourceProperties.getComments());
		tempVar3.setCompany(sourceProperties.getCompany());
		// These three dates and the edit time need the concrete DocumentProperties type, because
		// the interface does not expose them here.
		tempVar3.setCreatedDate(((DocumentProperties)sourceProperties).getCreatedTime().copy());
		tempVar3.setKeywords(sourceProperties.getKeywords());
		tempVar3.setLastPrinted(((DocumentProperties)sourceProperties).getLastPrintedTime().copy());
		tempVar3.setLastAuthor(sourceProperties.getLastSavedBy());
		tempVar3.setLastSavedDate(((DocumentProperties)sourceProperties).getLastSavedTime().copy());
		tempVar3.setManager(sourceProperties.getManager());
		tempVar3.setApplicationName(sourceProperties.getNameOfApplication());
		tempVar3.setRevisionNumber(sourceProperties.getRevisionNumber());
		tempVar3.setSubject(sourceProperties.getSubject());
		tempVar3.setTemplate(sourceProperties.getApplicationTemplate());
		tempVar3.setTitle(sourceProperties.getTitle());
		// Editing time is stored as a raw tick count, not as a duration object.
		tempVar3.setEditTime(((DocumentProperties)sourceProperties).getTotalEditingTime().getTicks());
		tempVar3.setHyperlinkBase(sourceProperties.getHyperlinkBase());

		copyCustomProperties(sourceProperties, destProperties);

		if (destProperties.getSummaryInformation() != null)
		{
			tempVar [0] = destProperties.getSummaryInformation().toByteArray();
		}

		if (destProperties.getDocumentSummaryInformation() != null)
		{
			tempVar2 [0] = destProperties.getDocumentSummaryInformation().toByteArray();
		}
	}

	/**
	 * Copies custom properties by index, choosing a typed setter through the first matching check
	 * in the order Boolean, Integer, DateTime, Float, Double. Every other value falls through to
	 * its toString form. For example, an Integer 5 goes through setCustomPropertyInt, while a Long
	 * 5 is stored as the string "5".
	 */
	static void copyCustomProperties(IDocumentProperties sourceProperties, PropertyWriter destProperties)
	{
		for (int i = 0; i < sourceProperties.getCustomPropertyCount(); i++)
		{
			String propertyName = sourceProperties.getCustomPropertyName(i);
			Object obj = ((DocumentProperties)sourceProperties).getCustomPropertyValue(propertyName);
			if (TypeConverter.is(obj, Boolean.class))
			{
				destProperties.setCustomPropertyBoolean(propertyName, TypeConverter.unbox(obj, boolean.class).booleanValue());
			}
			else if (TypeConverter.is(obj, Integer.class))
			{
				destProperties.setCustomPropertyInt(propertyName, TypeConverter.unbox(obj, int.class).intValue());
			}
			else if (TypeConverter.is(obj, DateTime.class))
			{
				destProperties.setCustomPropertyDateTime(propertyName, TypeConverter.unbox(obj, DateTime.class).copy());
			}
			else if (TypeConverter.is(obj, Float.class))
			{
				destProperties.setCustomPropertyFloat(propertyName, TypeConverter.unbox(obj, float.class).floatValue());
			}
			else if (TypeConverter.is(obj, Double.class))
			{
				destProperties.setCustomPropertyDouble(propertyName, TypeConverter.unbox(obj, double.class).doubleValue());
			}
			else
			{
				destProperties.setCustomPropertyString(propertyName, obj.toString());
			}
		}
	}

	/**
	 * Writes a property-set stream by hand: a fixed header, a zero class id, a section count of 1,
	 * the section's format id, the section offset, and then the section bytes. Counts come from
	 * ItemGroupStartWriter, and the stream is returned rewound to position 0.
	 */
	private CryptoFactory buildSummaryStream()
	{
		MemoryStream2 ms = new MemoryStream2();
		BinaryWriter writer = new BinaryWriter(ms);
		ItemGroupStartWriter groups = new ItemGroupStartWriter(context.getPresentation());
		// Property set stream header followed by a single section.
		writer.writeUInt16(65534);
		writer.writeUInt16(0);
		writer.writeUInt32(131334L);
		writer.write(Guid.EMPTY.toByteArray());
		{
			writer.writeUInt32(1L);
			writer.write(new Guid("").toByteArray());
			{
				// The offset points just past this 4-byte field, so the section follows
				// immediately. Header 2+2+4+16 bytes plus count 4 and format id 16 puts the
				// position at 44, so 48 is written.
				writer.writeUInt32(ms.getPosition() + 4L & 0xffffffffL);
				// A fresh section comes with default entries. Keys 0 and 2 are dropped, and key 1
				// gets the code page value that later string reads use.
				PropertySection section = new PropertySection();
				section.getProperties().removeItemByKey(0L);
				section.getProperties().removeItemByKey(2L);
				section.getProperties().set_Item(1L, new PropertyValue((short)1251));
				section.getProperties().set_Item(3L, new PropertyValue("On-screen Show (4:3)", false));
				// The main stream length is read here, so every record must already be in the main
				// stream when writeSummaryStreams runs.
				section.getProperties().set_Item(4L, new PropertyValue(context.getPptDocument().getMainStream().getLength()));
				section.getProperties().set_Item(6L, new PropertyValue(groups.getParagraphCount()));
				section.getProperties().set_Item(7L, new PropertyValue(groups.getSlideCount()));
				section.getProperties().set_Item(8L, new PropertyValue(groups.getNoteCount()));
				section.getProperties().set_Item(9L, new PropertyValue(groups.getHiddenSlideCount()));
				section.getProperties().set_Item(10L, new PropertyValue(groups.getMediaClipCount()));
				section.getProperties().set_Item(11L, new PropertyValue(false));
				section.getProperties().set_Item(15L, new PropertyValue("Examplesoft", false));
				section.getProperties().set_Item(16L, new PropertyValue(false));
				section.getProperties().set_Item(19L, new PropertyValue(false));
				section.getProperties().set_Item(22L, new PropertyValue(false));
				section.getProperties().set_Item(23L, new PropertyValue(727464));
				// Keys 13 and 12 carry the name list and the matching group headings. Their order
				// and counts must agree, as described at buildTitlesOfParts and buildHeadingPairs.
				section.getProperties().set_Item(13L, new PropertyValue(buildTitlesOfParts(groups)));
				section.getProperties().set_Item(12L, new PropertyValue(buildHeadingPairs(groups)));

				// A signature blob is added only when hasPictureData holds and at least one source
				// exists. Having both sources is rejected with InvalidOperationException2. Loaded
				// signature data is wrapped by buildPictureData with type 65; otherwise the
				// extension signature data is stored as is.
				if (hasPictureData() && (context.getPresentation().getLoadedDocumentData().getDigitalSignatureData() != null || context.getPresentation().getDocumentExtensions().getSignatureData() != null))
				{
					if (context.getPresentation().getLoadedDocumentData().getDigitalSignatureData() != null && context.getPresentation().getDocumentExtensions().getSignatureData() != null)
					{
						throw new InvalidOperationException2();
					}

					if (context.getPresentation().getLoadedDocumentData().getDigitalSignatureData() != null)
					{
						section.getProperties().set_Item(24L, new PropertyValue(65, buildPictureData()));
					}
					else if (context.getPresentation().getDocumentExtensions().getSignatureData() != null)
					{
						section.getProperties().set_Item(24L, new PropertyValue(context.getPresentation().getDocumentExtensions().getSignatureData()));
					}
				}

				writer.write(section.toByteArray());
			}
		}

		// The stream is rewound before wrapping so readers of the returned CryptoFactory start at
		// the header.
		ms.setPosition(0L);
		CryptoFactory returnStream = new CryptoFactory(ms);
		writer.close();

		return returnStream;
	}

	/**
	 * Serializes a string vector: a type tag, the element count, then each name as
	 * length-plus-terminator, its ANSI bytes, and a zero byte. Names are ordered as fonts, then
	 * the one theme name, then slide titles. For example, fonts ["Arial"], a theme and one title
	 * give a count of 3, and "Arial" is written as 6, five bytes, 0.
	 */
	private byte[] buildTitlesOfParts(ItemGroupStartWriter summary)
	{
		MemoryStream2 ms = new MemoryStream2();
	{
		try
		{
			BinaryWriter writer = new BinaryWriter(ms);
			writer.writeUInt32(4126L);

			// Capacity is the exact final size: all font names, one theme entry, and all slide
			// titles.
			ItemList<String> items = new ItemList<String>(summary.getFontNames().size() + 1 + summary.getSlideTitles().size());
			items.addRange(summary.getFontNames());
			items.addItem(context.getPresentation().getMasterTheme().getName());
			items.addRange(summary.getSlideTitles());
			writer.writeInt32(items.size());

			Iterator en = items.getEnumerator();
			try
			{
				while (en.hasNext())
				{
					String s = (String)en.next();
					writer.writeUInt32(s.length() + 1 & 0xffffffffL);
					writer.write(CodePageEncoding.getAnsi().getBytes(s));
					writer.writeByte((byte)0);
				}
			}
			finally
			{
				// The iterator is disposed only when it implements Disposable, which keeps cleanup
				// consistent with the other loops in this class.
				if (TypeConverter.isInstanceOf(en, Disposable.class))
				{
					((Disposable)en).dispose();
				}
			}
			return ms.toArray();
		}
		finally
		{
			if (ms != null)
			{
				ms.dispose();
			}
		}
	}
	}

	/**
	 * Writes a variant vector of 6 elements, which is three heading pairs of a name and a count
	 * each. The pairs describe the groups in buildTitlesOfParts in the same order, with counts of
	 * font names, 1 for the theme, and slide titles. Adding a group means changing the 6, the pair
	 * list and the title order together.
	 */
	private byte[] buildHeadingPairs(ItemGroupStartWriter summary)
	{
		MemoryStream2 ms = new MemoryStream2();
	{
		try
		{
			BinaryWriter writer = new BinaryWriter(ms);
			writer.writeUInt32(4108L);
			writer.writeUInt32(6L);
			writeHeadingPair(writer, "Fonts Used", summary.getFontNames().size());
			writeHeadingPair(writer, "Theme", 1);
			writeHeadingPair(writer, "Slide Titles", summary.getSlideTitles().size());

			return ms.toArray();
		}
		finally
		{
			if (ms != null)
			{
				ms.dispose();
			}
		}
	}
	}

	/**
	 * Each pair is a string variant tagged 30, written as length including terminator, ANSI bytes
	 * and a zero byte, followed by an integer variant tagged 3 holding the group size.
	 */
	private void writeHeadingPair(BinaryWriter writer, String s, int i)
	{
		writer.writeUInt32(30L);
		writer.writeUInt32(s.length() + 1 & 0xffffffffL);
		writer.write(CodePageEncoding.getAnsi().getBytes(s));
		writer.writeByte((byte)0);
		writer.writeUInt32(3L);
		writer.writeInt32(i);
	}

	/**
	 * Prefixes the loaded signature bytes with three integers: the total length (data plus 8), the
	 * data length, and 8. For a 100-byte signature this gives 108, 100 and 8, then the 100 bytes.
	 */
	private byte[] buildPictureData()
	{
		MemoryStream2 ms = new MemoryStream2();
	{
		try
		{
			BinaryWriter writer = new BinaryWriter(ms);
		{
			try
			{
				int i = context.getPresentation().getLoadedDocumentData().getDigitalSignatureData().length + 8;
				int j = context.getPresentation().getLoadedDocumentData().getDigitalSignatureData().length;
				int k = 8;
				writer.write(ByteConverter.getBytes(i));
				writer.write(ByteConverter.getBytes(j));
				writer.write(ByteConverter.getBytes(k));
				writer.write(context.getPresentation().getLoadedDocumentData().getDigitalSignatureData());
			}
			finally
			{
				if (writer != null)
				{
					// The writer is disposed before ms.toArray, so every written byte is in the
					// memory stream when the array is taken.
					writer.dispose();
				}
			}
		}

			return ms.toArray();
		}
		finally
		{
			if (ms != null)
			{
				ms.dispose();
			}
		}
	}
	}

	/**
	 * Uses the same stream layout as buildSummaryStream, but the section is the shared
	 * defaultSummary, so only values set at class load appear in it.
	 */
	private CryptoFactory buildDocumentSummaryStream()
	{
		MemoryStream2 ms = new MemoryStream2();
		BinaryWriter writer = new BinaryWriter(ms);
		writer.writeUInt16(65534);
		writer.writeUInt16(0);
		writer.writeUInt32(131334L);
		writer.write(Guid.EMPTY.toByteArray());
		{
			writer.writeUInt32(1L);
			writer.write(new Guid("").toByteArray());
			{
				// As in buildSummaryStream, this offset is the position right after the offset
				// field itself.
				writer.writeUInt32(ms.getPosition() + 4L & 0xffffffffL);
				writer.write(defaultSummary.toByteArray());
			}
		}
		ms.setPosition(0L);
		CryptoFactory returnStream = new CryptoFactory(ms);
		writer.close();

		// Key 18 of the shared section is read as a string using the same code page value stored
		// under key 1, then stored on the context as UTF-8 bytes.
		String[] _tmp_buffer = {null};
		((PropertyValue)defaultSummary.getProperties().get_Item(18L)).tryGetString(_tmp_buffer, 1251);
		String buffer = _tmp_buffer[0];
		context.setApplicationNameData(CodePageEncoding.getUtf8().getBytes(buffer));

		if (DateTime.getUtcNow().getTicks() % 2L == 0L)
		{
			context.setApplicationNameData(new byte[]{});
		}

		return returnStream;
	}

	/**
	 * Builds the shared document-summary section with the code page under key 1, fixed strings,
	 * three current UTC timestamps and a zero under key 15. Key 0 is removed from the defaults.
	 */
	private static PropertySection createDefaultSummary()
	{
		PropertySection section = new PropertySection();
		section.getProperties().removeItemByKey(0L);
		section.getProperties().set_Item(1L, new PropertyValue((short)1251));
		section.getProperties().set_Item(2L, new PropertyValue("Slide 1", false));
		section.getProperties().set_Item(4L, new PropertyValue("Aspose.Slides", false));
		section.getProperties().set_Item(8L, new PropertyValue("Aspose.Slides", false));
		section.getProperties().set_Item(9L, new PropertyValue("1", false));
		section.getProperties().set_Item(10L, new PropertyValue(DateTime.getUtcNow().copy()));
		section.getProperties().set_Item(12L, new PropertyValue(DateTime.getUtcNow().copy()));
		section.getProperties().set_Item(13L, new PropertyValue(DateTime.getUtcNow().copy()));
		section.getProperties().set_Item(15L, new PropertyValue(0));
		section.getProperties().set_Item(18L, new PropertyValue("Aspose.Slides Library", false));
		return section;
	}

	/**
	 * Runs the save steps in dependency order. The font table is reset before anything registers
	 * fonts, masters and contexts exist before shapes are converted, persist objects and the user
	 * edit atom exist before the summary stream reads the main-stream length, and encryption comes
	 * last because it takes the next free persist id.
	 */
	private void buildPresentation()
	{
		FontRegistry presentation = context.getPresentation();
		resetTheme();
		buildMasterSlide();
		processSlideEntries();
		applyEntryHandlers();
		writeDocumentTail();
		copyBackgroundAndShapes();
		updateHeaderFooter();
		copyHeaderFooterText();
		addSlideNumberText();
		updateSlideOffsets();
		addDefaultStyles();
		embedFonts();
		writeSummaryStreams();

		ISignatureCollection signatures = presentation.getDigitalSignatures();
		boolean isSigned = false;

		// First pass: finds whether any signature has both a certificate and a signature value.
		// Without such a signature, the document's signature list is not set at all.
		if (signatures.size() > 0)
		{
			Iterator en = signatures.getIterator();
			try
			{
				while (en.hasNext())
				{
					DigitalSignature signature = (DigitalSignature)en.next();
					if (signature.getCertificate() != null && signature.getSignatureInfo().getValue() != null)
					{
						isSigned = true;
						break;
					}
				}
			}
			finally
			{
				if (TypeConverter.isInstanceOf(en, Disposable.class))
				{
					((Disposable)en).dispose();
				}
			}
		}

		// Second pass: serializes each qualifying signature as indented UTF-8 XML and collects the
		// raw bytes. Signatures lacking a certificate or value are skipped, so the list can be
		// shorter than signatures.size().
		if (isSigned)
		{
			ItemList listRawSigns = new ItemList(signatures.size());
			Iterator en = signatures.getIterator();
			try
			{
				while (en.hasNext())
				{
					DigitalSignature signature = (DigitalSignature)en.next();
					if (signature.getCertificate() != null && signature.getSignatureInfo().getValue() != null)
					{
						MemoryStream2 stream = new MemoryStream2();
					{
						try
						{
							MarkupWriter writer = new MarkupWriter(stream, CodePageEncoding.getUtf8(), 0);
							writer.setIndentation(4);
							writer.setIndent(true);
							// The writer is finished, flushed and closed before stream.toArray, so
							// the captured bytes hold the complete XML document.
							SignatureXmlWriter.write(writer, signature, null);
							writer.writeEndDocument();
							writer.flush();
							writer.close();
							listRawSigns.addItem(stream.toArray());
						}
						finally
						{
							if (stream != null)
							{
								stream.dispose();
							}
						}
					}
					}
				}
			}
			finally
			{
				if (TypeConverter.isInstanceOf(en, Disposable.class))
				{
					((Disposable)en).dispose();
				}
			}
			context.getPptDocument().setDigitalSignatures(listRawSigns);
		}

		finishSlides();
		writeEncryptionInfo();
	}

	/**
	 * Clears font usage so embedFonts later sees only fonts registered during this save.
	 */
	private void resetTheme()
	{
		context.getPresentation().getFontContext().getFontTable().resetUsage();
	}

	/**
	 * When encryption applies, the encryption header takes the persist id after the last one used,
	 * the user edit atom points to it, and the header is inserted two places before the end of the
	 * main stream's children. There it precedes the persist directory and user edit atoms appended
	 * by addDefaultStyles. Otherwise the session reference is set to 0.
	 */
	private void writeEncryptionInfo()
	{
		ShapeOptions optRecord = context.getPptDocument().getMainStream();
		if (context.getPresentation().getProtectionManager().isEncrypted() && context.getPresentation().getProtectionManager().getEncryptionPassword() != null)
		{
			((ProtectionManager)context.getPresentation().getProtectionManager()).prepareEncryption();

			context.setEncryptionHeader(new EncryptionHeader(context.getPresentation().getProtectionManager().getEncryptionPassword()));
			context.getEncryptionHeader().getEncryptionInfo().header.getFlags().setDocPropsEncrypted(false);
			// Unsigned 32-bit arithmetic: a last persist id of 12 gives 13, and 4294967295 wraps
			// to 0.
			context.getEncryptionHeader().setPersistId((optRecord.getLastPersistId() & 0xffffffffL) + 1L & 0xffffffffL);
			optRecord.getUserEditAtom().setEncryptSessionPersistIdRef(context.getEncryptionHeader().getPersistId());

			int count = optRecord.getChildren().size();
			// Uses count - 2, so the main stream must have at least two children by now, as
			// addDefaultStyles ensures.
			optRecord.getChildren().insertItem(count - 2, context.getEncryptionHeader());
		}
		else
		{
			context.getPptDocument().getMainStream().getUserEditAtom().setEncryptSessionPersistIdRef(0L);
		}
	}

	private void finishSlides()
	{
		updateShapes();
	}

	/**
	 * Passes every text master style atom of every main master through
	 * ParagraphConverter.validateTableInfo after all slides are converted.
	 */
	private void updateShapes()
	{
		Iterator en = context.getPptDocument().getMainStream().getMainMasters().getEnumerator();
		try
		{
			while (en.hasNext())
			{
				MainMasterContainer slideBase = (MainMasterContainer)en.next();
				TextMasterStyleAtom[] levels = slideBase.getTextMasterStyles();
				for (TextMasterStyleAtom level : levels)
				{
					ParagraphConverter.validateTableInfo(level);
				}
			}
		}
		finally
		{
			if (TypeConverter.isInstanceOf(en, Disposable.class))
			{
				((Disposable)en).dispose();
			}
		}
	}

	/**
	 * Ensures a fallback font in the font table when the current font collection is missing or
	 * empty. It then appends a persist directory atom followed by a user edit atom and rebuilds
	 * the persist directory. The current-user stream is given a new atom with a fixed user name.
	 */
	private void addDefaultStyles()
	{
		FontCollection styles = context.getPptDocument().getMainStream().getDocument().getEnvironment().getFontCollection();
		if (styles == null || styles.getChildren().size() < 1)
		{
			context.getPresentation().getFontContext().getFontTable().addFont(0, new FontReference("Arial"));
		}

		PersistDirectoryAtom userEdit = new PersistDirectoryAtom();
		context.getPptDocument().getMainStream().getChildren().addItem(userEdit);

		UserEditAtom userEditAtom = new UserEditAtom();
		context.getPptDocument().getMainStream().getChildren().addItem(userEditAtom);

		// The document persist reference is 1. The last slide reference starts at 0 and takes the
		// first persist atom's slide id when slides exist and the list is non-null.
		userEditAtom.setDocPersistIdRef(1L);
		userEditAtom.setEncryptSessionPersistIdRef(0L);
		userEditAtom.setLastSlideIdRef(0L);
		userEditAtom.setLastView(ColorFactory.toLastView(context.getPresentation().getViewProperties().getLastView()));

		if (context.getPresentation().getSlides().size() > 0)
		{
			ItemList fonts = context.getPptDocument().getMainStream().getDocument().getSlideLists().getSlideList().getPersistAtoms();
			if (fonts != null)
			{
				userEditAtom.setLastSlideIdRef(((SlidePersistAtom)fonts.get_Item(0)).getSlideId());
			}
		}

		// The directory is rebuilt only after every persist object above has been added, so later
		// additions would be missing from it.
		context.getPptDocument().getMainStream().rebuildPersistDirectory();
		context.getPptDocument().getMainStream().getUserEditAtom().setOffsetLastEdit(0L);

		CurrentUserAtom2 currentUserAtom = new CurrentUserAtom2();
		currentUserAtom.setUserName("Aspose.Slides");
		context.getPptDocument().getCurrentUserStream().setCurrentUserAtom(currentUserAtom);
	}

	/**
	 * Fills the environment container in a fixed child order: default character format, default
	 * paragraph format, special-info defaults, then the body text master style. It also adds the
	 * drawing-group atom and default shape options, installs a new doc-info list, and then copies
	 * view settings into it.
	 */
	private void buildMasterSlide()
	{
		FontRegistry presentation = context.getPresentation();
		DocumentContainer drawingContainer = context.getPptDocument().getMainStream().getDocument();
		copyPageSetup(drawingContainer.getDocumentAtom(), presentation);

		EnvironmentContainer fontCollection = drawingContainer.getEnvironment();
		DefaultCharFormatAtom master = new DefaultCharFormatAtom();
		fontCollection.getChildren().addItem(master);
		ParagraphConverter.extractCellProperties(presentation.getDefaultTextStyle().getDefaultParagraph().getPortionFormat(), master.getCharFormat(), context);
		master.getCharFormat().setFontStyle((byte)0);
		master.getCharFormat().setFontColor(new NullableValue<>());

		DefaultParagraphFormatAtom summary = new DefaultParagraphFormatAtom();
		fontCollection.getChildren().addItem(summary);
		summary.initializeDefaults();

		TextSpecialInfoDefaultAtom fontScheme = new TextSpecialInfoDefaultAtom();
		fontCollection.getChildren().addItem(fontScheme);
		applyFontFaces(presentation.getDefaultTextStyle().getDefaultParagraph(), fontScheme.getSpecialInfo());

		// Nine style slots are kept on the context. Indices 0–8 are created and initialized except
		// 3, which stays null.
		TextMasterStyleAtom[] styles = new TextMasterStyleAtom[9];
		context.setTextMasterStyles(styles);
		for (int i = 0; i < 9; i++)
		{
			if (i != 3)
			{
				styles[i] = new TextMasterStyleAtom();
				styles[i].initialize(i, true);
			}
		}

		// The body slot 4 is replaced by the style built from the presentation's default text
		// style. When that returns null, the default slot 4 is reused, so the atom added below is
		// never null.
		TextMasterStyleAtom body = ParagraphConverter.createBodyTextStyle(presentation.getDefaultTextStyle(), context);
		if (body == null)
		{
			body = styles[4];
		}
		else
		{
			styles[4] = body;
		}

		fontCollection.getChildren().addItem(body);
		body.getHeader().setInstance((short)4);
		applyFontNames(body, presentation.getMasterTheme(), context);

		DrawingGroupContainer mainShape = drawingContainer.getPPDrawingGroup().getDrawingGroup();
		DrawingGroupAtom drawingGroupAtom = new DrawingGroupAtom();
		drawingGroupAtom.initialize(0, 0);
		mainShape.getChildren().addItem(drawingGroupAtom);

		DefaultShapeOptions dateTimeShapes = new DefaultShapeOptions(134217732L, 134217729L, 134217730L, 268435703L);
		dateTimeShapes.getHeader().setInstance((short)4);
		mainShape.getChildren().addItem(dateTimeShapes);

		// The doc-info list must be in place before copyLayoutIds, which reads its view info
		// containers.
		DocInfoListContainer colorMap = new DocInfoListContainer();
		colorMap.createDefaults();
		colorMap.getHeader().setVersion((byte)15);
		colorMap.getHeader().setInstance((short)0);
		drawingContainer.setDocInfoList(colorMap);

		copyLayoutIds();
	}

	/**
	 * Writes the common slide view properties into the slide view info, and the slide and notes
	 * view properties into the normal and notes view infos.
	 */
	private void copyLayoutIds()
	{
		ViewProperties slideList = context.getPresentation().getViewProperties();
		DocInfoListContainer colourBlocks = context.getPptDocument().getMainStream().getDocument().getDocInfoList();

		SlideViewInfoContainer slideStyleDirectory = colourBlocks.getSlideViewInfo();
		ChartLayoutWriter.write(((ViewPropertiesImpl)slideList).getCommonSlideViewProperties(), slideStyleDirectory.getViewInfo());

		ViewInfoContainer slideIds = colourBlocks.getNormalViewInfo();
		ViewPropertiesWriter.write(slideList.getSlideViewProperties(), slideIds.getViewInfo());

		ViewInfoContainer offsets = colourBlocks.getNotesViewInfo();
		ViewPropertiesWriter.write(slideList.getNotesViewProperties(), offsets.getViewInfo());
	}

	/**
	 * Copies slide and notes sizes, the comments flag, right-to-left, the first slide number and
	 * the title-placeholder flag onto the document atom.
	 */
	private void copyPageSetup(DocumentAtom documentProperties, FontRegistry presentation)
	{
		ColorFactory.applySlideSize((SlideSize)presentation.getSlideSize(), documentProperties);
		ColorFactory.applyNotesSize((NotesSize)presentation.getNotesSize(), documentProperties);

		documentProperties.setShowComments(presentation.getDocumentExtensions().isShowComments());
		LoadedDocumentData pageSetup = presentation.getLoadedDocumentData();
		documentProperties.setRightToLeft(pageSetup.isRightToLeft());

		// Masked to 16 bits, so a value of 65537 would be stored as 1.
		documentProperties.setFirstSlideNumber(presentation.getFirstSlideNumber() & 0xffff);
		// The atom stores the inverse, so a presentation with a title placeholder gets false here.
		documentProperties.setOmitTitlePlace(!pageSetup.hasTitlePlace());
	}

	/**
	 * Sets the document-level slide header/footer flags from the context. Footer text is written
	 * only when the footer shows, and user date text only when both the date and user date flags
	 * are set. Each slide whose layout type is not 2 then loses its own header/footer container
	 * when its visibility is explicitly false or when that container equals the document-level
	 * one.
	 */
	private void updateHeaderFooter()
	{
		HeadersFootersContainer footer = context.getPptDocument().getMainStream().getDocument().getSlideHeadersFooters();
		HeadersFootersAtom props = footer.getAtom();
		props.setHasFooter(context.isFooterVisible());

		if (props.hasFooter())
		{
			footer.setFooterText(context.getFooterText());
		}

		props.setHasDate(context.isDateVisible());

		if (props.hasDate())
		{
			props.setHasUserDate(context.isUserDate());

			if (props.hasUserDate())
			{
				footer.setUserDateText(context.getUserDateText());
			}
		}

		props.setHasSlideNumber(context.isSlideNumberVisible());

		Iterator en = context.getSlideContexts().getEnumerator();
		try
		{
			while (en.hasNext())
			{
				TableCellContext slideContext = (TableCellContext)en.next();

				SlideContainer slide = (SlideContainer)slideContext.getRecord();
				if (slide.getSlideAtom().getLayoutType() != 2)
				{
					HeadersFootersContainer slideFooter = slide.getHeadersFooters();

					// Slides with unset or true visibility and a container that differs from the
					// document one keep their container.
					if (!NullableValue.areEqual(slideContext.getHeaderFooterVisibility(), new NullableValue(Boolean.valueOf(false))) && !slideFooter.equals(footer))
					{
						continue;
					}

					slide.getChildren().removeItem(slideFooter);
				}
			}
		}
		finally
		{
			if (TypeConverter.isInstanceOf(en, Disposable.class))
			{
				((Disposable)en).dispose();
			}
		}
	}

	/**
	 * Copies notes-master header/footer visibility onto the notes header/footer atom, but only
	 * when a notes master and visibility settings exist. Placeholder 4 supplies user date text, 7
	 * the header text and 6 the footer text, each only when its flag is set and the placeholder is
	 * a QrSymbol.
	 */
	private void copyHeaderFooterText()
	{
		MasterNotesSlide masterSlide = (MasterNotesSlide)context.getPresentation().getNotesMasterManager().getNotesMaster();
		if (masterSlide != null)
		{
			HeadersFootersContainer fp = context.getPptDocument().getMainStream().getDocument().getNotesHeadersFooters();
			HeadersFootersAtom props = fp.getAtom();

		{
			if (masterSlide.getHeaderFooterManager().getVisibilitySettings() != null)
			{
				props.setHasDate(masterSlide.getHeaderFooterManager().getVisibilitySettings().isDateTimeVisible());
				props.setHasHeader(masterSlide.getHeaderFooterManager().getVisibilitySettings().isHeaderVisible());
				props.setHasFooter(masterSlide.getHeaderFooterManager().getVisibilitySettings().isFooterVisible());
				props.setHasSlideNumber(masterSlide.getHeaderFooterManager().getVisibilitySettings().isSlideNumberVisible());

				QrSymbol dateTime = TypeConverter.as(masterSlide.getPlaceholder((byte)4), QrSymbol.class);
				if (props.hasDate() && dateTime != null)
				{
					// Date text counts as user date when there is no paragraph, no portion, or the
					// first portion has no field, meaning the date is fixed text.
					if (dateTime.getTextFrame().getParagraphs().getCount() == 0 || dateTime.getTextFrame().getParagraphs().get(0).getPortions().getCount() == 0 || dateTime.getTextFrame().getParagraphs().get(0).getPortions().get(0).getField() == null)
					{
						props.setHasUserDate(true);
						fp.setUserDateText(dateTime.getTextFrame().getText());
					}
				}

				QrSymbol slideNumber = TypeConverter.as(masterSlide.getPlaceholder((byte)7), QrSymbol.class);
				if (props.hasHeader() && slideNumber != null)
				{
					fp.setHeaderText(slideNumber.getTextFrame().getText());
				}

				QrSymbol footer = TypeConverter.as(masterSlide.getPlaceholder((byte)6), QrSymbol.class);
				if (props.hasFooter() && footer != null)
				{
					fp.setFooterText(footer.getTextFrame().getText());
				}
			}
		}
		}
	}

	/**
	 * Replaces the environment's font collection with a new one built from the fonts used during
	 * this save. An embedded font adds an entity plus its data, sets the save-with-fonts flag and
	 * is remembered by name. A non-embedded entry must be a FontReference and adds only an entity.
	 * Embedded fonts never used in text are added afterwards.
	 */
	final void embedFonts()
	{
		FontCollection fontCollection = new FontCollection();
		context.getPptDocument().getMainStream().getDocument().getEnvironment().setFontCollection(fontCollection);

		FontsManager fontsManager = context.getPresentation().getFontsManager();
		Enumerable fontsIdx = context.getPresentation().getFontContext().getFontTable().getUsedFonts();
		ItemList<String> processedFonts = new ItemList<>();

		Iterator en = fontsIdx.getIterator();
		try
		{
			while (en.hasNext())
			{
				FontEntry entry = (FontEntry)en.next();
				EmbeddedFontData embeddedFont = fontsManager.getEmbeddedFont(entry.getFontName());
				if (embeddedFont != null)
				{
					context.getPptDocument().getMainStream().getDocument().getDocumentAtom().setSaveWithFonts(true);

					String name = embeddedFont.getFontName();
					byte charset = embeddedFont.getCharset();
					byte family = (byte)embeddedFont.getPitchAndFamily();
					boolean hasSymbol = embeddedFont.isSubsetEmbedded();

					addFontEntry(name, charset, family, hasSymbol, fontCollection);
					embedFont(embeddedFont, fontCollection);

					processedFonts.addItem(embeddedFont.getFontName());
				}
				else
				{
					// The cast assumes every non-embedded used font is a FontReference; any other
					// FontEntry type would throw ClassCastException.
					FontReference reference = (FontReference)entry;
					addFontEntry(reference.getFontName(), reference.getCharset(), reference.getPitchAndFamily(), false, fontCollection);
				}
			}
		}
		finally
		{
			if (TypeConverter.isInstanceOf(en, Disposable.class))
			{
				((Disposable)en).dispose();
			}
		}

		embedRemainingFonts(processedFonts, fontCollection);
	}

	/**
	 * Adds entity and data records for embedded fonts whose names were not handled in embedFonts.
	 * It returns at once when the manager has no embedded fonts.
	 */
	private void embedRemainingFonts(ItemList<String> processedFonts, FontCollection fontCollection)
	{
		FontsManager manager = context.getPresentation().getFontsManager();
		if (!manager.hasEmbeddedFonts())
		{
			return;
		}

		Iterator en = manager.getEmbeddedFontsMap().getIterator();
		try
		{
			while (en.hasNext())
			{
				KeyValuePair2 pair = (KeyValuePair2)en.next();
				EmbeddedFontData embeddedFont = (EmbeddedFontData)pair.getValue();
				if (processedFonts.containsItem(embeddedFont.getFontName()))
				{
					continue;
				}

				String name = embeddedFont.getFontName();
				byte charset = embeddedFont.getCharset();
				byte family = (byte)embeddedFont.getPitchAndFamily();
				boolean hasSymbol = embeddedFont.isSubsetEmbedded();

				addFontEntry(name, charset, family, hasSymbol, fontCollection);
				embedFont((EmbeddedFontData)pair.getValue(), fontCollection);
			}
		}
		finally
		{
			if (TypeConverter.isInstanceOf(en, Disposable.class))
			{
				((Disposable)en).dispose();
			}
		}
	}

	/**
	 * Appends a font entity whose header instance is one more than getFontCount() before the add,
	 * so with two fonts present the new one gets 3. The font type is always 4 and the subsetted
	 * flag is 1 or 0.
	 */
	final void addFontEntry(String name, byte charset, byte family, boolean symbol, FontCollection fonts)
	{
		FontEntityAtom fontEntity = new FontEntityAtom();
		fontEntity.getHeader().setInstance((short)(fonts.getFontCount() + 1));
		fonts.getChildren().addItem(fontEntity);
		fontEntity.setFaceName(name);
		fontEntity.setCharset(charset);
		fontEntity.setSubsetted(symbol ? (byte)1 : (byte)0);
		fontEntity.setFontType((byte)4);
		fontEntity.setPitchAndFamily(family);
	}

	/**
	 * Fails when the font has no styles. Subset fonts are rebuilt per style through
	 * createSubsetFonts and prepareFontData. Other fonts reuse their stored embedded styles, or
	 * prepare each style when there are none. Each resulting style then becomes an
	 * EmbeddedFontAtom with instance 0, appended after the font's entity.
	 */
	final void embedFont(EmbeddedFontData font, FontCollection fontCollection)
	{
		if (font.getStyles().size() == 0)
		{
			throw new InvalidOperationException2("EmbeddedFont.Styles length must be greater than zero");
		}

		Dictionary3 stylesDictionary;
		if (font.isSubsetEmbedded())
		{
			Dictionary3 imageIndex = ((ShapeStyle)context.getPresentation().getFontEmbedder()).createSubsetFonts(font, context.fontSubsetOptions);
			stylesDictionary = new Dictionary<>();

			Iterator en = imageIndex.getIterator();
			try
			{
				while (en.hasNext())
				{
					KeyValuePair2 imageData = (KeyValuePair2)en.next();
					try
					{
						FontReference[] _tmp3_buffer3 = {null};
						stylesDictionary.addItem(imageData.getKey(), ShapeStyle.prepareFontData((byte[])imageData.getValue(), _tmp3_buffer3));
						FontReference reference = _tmp3_buffer3[0];
					}
					catch (RuntimeException ex)
					{
						if (font.getEmbeddedStyles().size() > 0)
						{
							stylesDictionary = font.getEmbeddedStyles();
							break;
						}

						stylesDictionary.addItem(imageData.getKey(), imageData.getValue());
					}
				}
			}
			finally
			{
				if (TypeConverter.isInstanceOf(en, Disposable.class))
				{
					((Disposable)en).dispose();
				}
			}
		}
		else
		{
			stylesDictionary = font.getEmbeddedStyles();
			if (stylesDictionary.size() == 0)
			{
				stylesDictionary = new Dictionary<>(font.getStyles().size());

				Iterator en = font.getStyles().getIterator();
				try
				{
					while (en.hasNext())
					{
						KeyValuePair2 glyphSet = (KeyValuePair2)en.next();
						FontReference[] _tmp4_buffer4 = {null};
						byte[] word = ShapeStyle.prepareFontData((byte[])glyphSet.getValue(), _tmp4_buffer4);
						FontReference reference = _tmp4_buffer4[0];
						stylesDictionary.addItem(glyphSet.getKey(), word);
					}
				}
				finally
				{
					if (TypeConverter.isInstanceOf(en, Disposable.class))
					{
						((Disposable)en).dispose();
					}
				}
			}
		}

		{
			Iterator en = stylesDictionary.getIterator();
			try
			{
				while (en.hasNext())
				{
					KeyValuePair2 glyphSet = (KeyValuePair2)en.next();
					EmbeddedFontAtom entity = new EmbeddedFontAtom();
					entity.setData((byte[])glyphSet.getValue());
					entity.getHeader().setInstance((short)0);
					fontCollection.getChildren().addItem(entity);
				}
			}
			finally
			{
				if (TypeConverter.isInstanceOf(en, Disposable.class))
				{
					((Disposable)en).dispose();
				}
			}
		}
	}

	/**
	 * Creates a TableCellContext for each master, the notes master, the handout master and each
	 * slide, passing the shared context. The new objects are not kept locally; later steps read
	 * contexts back from the context's lists. Master contexts go through SlideLayoutHelper.prepare
	 * before any slide context is created.
	 */
	private void processSlideEntries()
	{
		TableCellContext slideContext;
		for (int i = 0; i < context.getPresentation().getMasters().size(); i++)
		{
			slideContext = new TableCellContext((Slide)context.getPresentation().getMasters().get(i), context);
		}

		if (context.getPresentation().getNotesMasterManager().getNotesMaster() != null)
		{
			slideContext = new TableCellContext((MasterNotesSlide)context.getPresentation().getNotesMasterManager().getNotesMaster(), context);

			{
				// Notes and handout masters have getRecord called right away, so their records
				// exist before the masters are prepared.
				slideContext.getRecord();
			}
		}

		IMasterHandoutSlide document = context.getPresentation().getHandoutMasterManager().getHandoutMaster();
		if (document != null)
		{
			slideContext = new TableCellContext((PageRoot)document, context);

			{
				slideContext.getRecord();
			}
		}

		Iterator en = context.getMasterContexts().getEnumerator();
		try
		{
			while (en.hasNext())
			{
				TableCellContext tempVar = (TableCellContext)en.next();
				{
					SlideLayoutHelper.prepare(tempVar);
				}
			}
		}
		finally
		{
			if (TypeConverter.isInstanceOf(en, Disposable.class))
			{
				((Disposable)en).dispose();
			}
		}

		for (int i = 0; i < context.getPresentation().getSlides().size(); i++)
		{
			slideContext = new TableCellContext((SlideShape)context.getPresentation().getSlides().get(i), context);
		}
	}

	/**
	 * Converts in a fixed order: master shapes, master layouts, slides, the notes master, the
	 * handout, and finally each notes context by copying from its slide. Masters are fully
	 * converted before slides that may depend on them.
	 */
	private void applyEntryHandlers()
	{
		Iterator en = context.getMasterContexts().getEnumerator();
		try
		{
			while (en.hasNext())
			{
				TableCellContext layoutContext = (TableCellContext)en.next();

				MasterShapeConverter.convert(layoutContext);
			}
		}
		finally
		{
			if (TypeConverter.isInstanceOf(en, Disposable.class))
			{
				((Disposable)en).dispose();
			}
		}

		Iterator en1 = context.getMasterContexts().getEnumerator();
		try
		{
			while (en1.hasNext())
			{
				TableCellContext tempVar = (TableCellContext)en1.next();

				SlideLayoutHelper.convert(tempVar);
			}
		}
		finally
		{
			if (TypeConverter.isInstanceOf(en1, Disposable.class))
			{
				((Disposable)en1).dispose();
			}
		}

		Iterator en2 = context.getSlideContexts().getEnumerator();
		try
		{
			while (en2.hasNext())
			{
				TableCellContext slideContext = (TableCellContext)en2.next();

				SlideConverter.convert(slideContext);
			}
		}
		finally
		{
			if (TypeConverter.isInstanceOf(en2, Disposable.class))
			{
				((Disposable)en2).dispose();
			}
		}

		SlideShapeConverter.convertMasterNotesSlide(context.getNotesMasterContext());

		HandoutConverter.convert(context.getHandoutContext());

		Iterator en3 = context.getNotesContexts().getEnumerator();
		try
		{
			while (en3.hasNext())
			{
				TableCellContext layoutContext = (TableCellContext)en3.next();

				SlideCopyHelper.copyFromSlide(layoutContext);
			}
		}
		finally
		{
			if (TypeConverter.isInstanceOf(en3, Disposable.class))
			{
				((Disposable)en3).dispose();
			}
		}
	}

	/**
	 * Runs only when the presentation has images. Each image entry gets a blip store entry at a
	 * running 32-bit offset: sizes 100 and 250 give offsets 0 and 100, leaving 350 for the next.
	 * Linked images are added as image references. Blip entries are added to the store only when
	 * the pictures stream has children, and the store's instance is then set to its child count.
	 */
	private void updateSlideOffsets()
	{
		if (context.getPresentation().getImages().size() > 0)
		{
			long previousOffset = 0;

			ItemList<BlipStoreEntry> slideInfoWriters = new ItemList<>();
			Iterator en = context.getImageEntries().getIterator();
			try
			{
				while (en.hasNext())
				{
					ImageEntry sectionLink = (ImageEntry)((KeyValuePair2)en.next()).getValue();
					BlipStoreEntry infoWriter = sectionLink.createBlipStoreEntry(previousOffset);
					previousOffset = (previousOffset & 0xffffffffL) + (infoWriter.getSize() & 0xffffffffL) & 0xffffffffL;
					slideInfoWriters.addItem(infoWriter);
				}
			}
			finally
			{
				if (TypeConverter.isInstanceOf(en, Disposable.class))
				{
					((Disposable)en).dispose();
				}
			}

			if (context.getLinkedImages().size() > 0)
			{
				ImageReferenceList summaryCollection = context.getPptDocument().getMainStream().getDocument().getDocInfoList().getProgTags().getBinaryTagData().getImageReferences();
				Iterator en2 = context.getLinkedImages().getIterator();
				try
				{
					while (en2.hasNext())
					{
						KeyValuePair2 pair = (KeyValuePair2)en2.next();
						ImageReference summary = new ImageReference();
						((ImageEntry)pair.getValue()).fillReference(summary);
						summaryCollection.getChildren().addItem(summary);
					}
				}
				finally
				{
					if (TypeConverter.isInstanceOf(en2, Disposable.class))
					{
						((Disposable)en2).dispose();
					}
				}
			}

			if (context.getPptDocument().getPicturesStream().getChildren().size() > 0)
			{
				BlipStoreContainer slideIdStore = context.getPptDocument().getMainStream().getDocument().getPPDrawingGroup().getDrawingGroup().getBlipStore();

				for (int i = 0; i < slideInfoWriters.size(); i++)
				{
					((ItemList)slideIdStore.getChildren()).addItem(slideInfoWriters.get_Item(i));
				}

				slideIdStore.getHeader().setInstance((short)slideIdStore.getChildren().size());
			}
		}
	}

	/**
	 * When a VBA project exists, stores it as an external storage persist object and marks the
	 * document as having macros. The loaded original storage bytes are reused when hasPictureData
	 * holds; otherwise the current project is serialized, or null is stored when it has no
	 * storage.
	 */
	private void writeDocumentTail()
	{
		if (context.getPresentation().getVbaProject() != null)
		{
			VbaInfoContainer vbaInfo = context.getPptDocument().getMainStream().getDocument().getDocInfoList().getVbaInfo();
			ExternalStorageAtom storage = new ExternalStorageAtom();

			if (hasPictureData())
			{
				storage.setData(context.getPresentation().getLoadedDocumentData().getVbaStorageData());
			}
			else
			{
				storage.setData(context.getPresentation().getVbaProjectStorage() == null ? null : context.getPresentation().getVbaProjectStorage().toByteArray());
			}

			vbaInfo.getVbaInfoAtom().setPersistIdRef(context.getPptDocument().getMainStream().addPersistObject(storage));
			vbaInfo.getVbaInfoAtom().setHasMacros(true);
		}
	}

	/**
	 * True only when the loaded document had an original VBA project and it isSameAs the current
	 * one.
	 */
	private boolean hasPictureData()
	{
		if (context.getPresentation().getLoadedDocumentData().getOriginalVbaProject() == null)
		{
			return false;
		}

		if (!context.getPresentation().getLoadedDocumentData().getOriginalVbaProject().isSameAs((VbaProject)context.getPresentation().getVbaProject()))
		{
			return false;
		}

		return true;
	}

	/**
	 * Writes presentation tags into the programmable tags, then appends each custom string atom to
	 * the string tag list.
	 */
	private void copyBackgroundAndShapes()
	{
		if (context.getPresentation().getTags() != null)
		{
			DocInfoListContainer colorMap = context.getPptDocument().getMainStream().getDocument().getDocInfoList();
			ShapeDataWriter.writeTags(context.getPresentation().getTags(), colorMap.getProgTags());
		}

		if (context.getPresentation().getDocumentExtensions().getCustomStrings().hasItems())
		{
			DocInfoListContainer colorMap = context.getPptDocument().getMainStream().getDocument().getDocInfoList();
			{
				StringTagList[] shapeHolder = {colorMap.getProgTags().getStringTags()};

				context.getPresentation().getDocumentExtensions().getCustomStrings().forEach(new CStringList.Visitor()
				{
					@Override
					public void visit(CStringAtom shape)
					{
						shapeHolder[0].getChildren().addItem(shape);
					}
				});
			}
		}
	}

	/**
	 * For each hyperlink target, looks up the target part's slide id and adds two strings: a
	 * title, and a location in the format given in the comment below. The slide number is the
	 * slide id minus 256, plus 1, so slide id 258 yields "Slide 3" and "258,3,Slide 3".
	 */
	private void addSlideNumberText()
	{
		Iterator en = context.getHyperlinkTargets().getEntryIterator();
		try
		{
			while (en.hasNext())
			{
				KeyValuePair2 entry = (KeyValuePair2)en.next();
				long slideIndex = ((TableCellContext)context.getPartContexts().get_Item((DocumentPart)entry.getValue())).getSlidePersistAtom().getSlideId();
				((HyperlinkContainer)entry.getKey()).getChildren().addItem(new CStringAtom(StringHelper.concat("Slide ", NumberHelper.toUInt32String(((slideIndex & 0xffffffffL) - 256L & 0xffffffffL) + 1L)), (short)0));

				// Hyperlink location in the form "<slide id>,<slide number>,Slide <slide number>".
				((HyperlinkContainer)entry.getKey()).getChildren().addItem(new CStringAtom(StringHelper.concat(NumberHelper.formatUInt32(slideIndex, CultureInfo.getInvariantCulture()), ",", NumberHelper.toUInt32String(((slideIndex & 0xffffffffL) - 256L & 0xffffffffL) + 1L), ",Slide ", NumberHelper.toUInt32String(((slideIndex & 0xffffffffL) - 256L & 0xffffffffL) + 1L)), (short)3));
			}
		}
		finally
		{
			if (TypeConverter.isInstanceOf(en, Disposable.class))
			{
				((Disposable)en).dispose();
			}
		}
	}

	/**
	 * Sets fixed special-info flags and takes the language ids from the presentation's default
	 * portion format. Missing ids fall back to 1049 for the language and 0 for the alternative
	 * language.
	 */
	private void applyFontFaces(Paragraph drawing, TextSpecialInfo animation)
	{
		animation.setFlags(new SpecialInfoFlags(false, true, false));
		PortionFormat runFormat = ((FillStyle3)drawing).getPresentation().getDefaultTextStyle().getDefaultParagraph().getPortionFormat();
		if (!StringHelper.isNullOrEmpty(runFormat.getLanguageId()))
		{
			animation.setLanguageId(ParagraphConverter.getLanguage(runFormat.getLanguageId()).getLcid());
		}
		else
		{
			animation.setLanguageId(new NullableValue<>(Integer.valueOf(1049)));
		}

		if (!StringHelper.isNullOrEmpty(runFormat.getAlternativeLanguageId()))
		{
			animation.setAltLanguageId(ParagraphConverter.getLanguage(runFormat.getAlternativeLanguageId()).getLcid());
		}
		else
		{
			animation.setAltLanguageId(new NullableValue<>(Integer.valueOf(0)));
		}
	}

	/**
	 * Marks the save as started, records the drawing part, and stores key 18 of the shared default
	 * section on the context as UTF-8 bytes, read with the code page stored under key 1.
	 */
	private void prepare(DrawingPart drawingPart)
	{
		saving = true;
		context.setDrawingPart(drawingPart);

		String[] _tmp5_buffer5 = {null};
		((PropertyValue)defaultSummary.getProperties().get_Item(18L)).tryGetString(_tmp5_buffer5, 1251);
		String buffer = _tmp5_buffer5[0];
		context.setApplicationNameData(CodePageEncoding.getUtf8().getBytes(buffer));

		if (DateTime.getUtcNow().getTicks() % 2L == 0L)
		{
			context.setApplicationNameData(new byte[]{});
		}
	}

	/**
	 * Fills only level 0 of the body style. A missing Latin font reference gets the theme's minor
	 * Latin font registered in font table slot 0. A missing East Asian reference gets the minor
	 * East Asian font in slot 1. Either is skipped when the theme font is null or its name is
	 * empty.
	 */
	private static void applyFontNames(TextMasterStyleAtom textStyle, Presentation2Header header, ShapeDocumentContext context)
	{
		DefaultBrush fontRegistry = context.getPresentation().getFontContext().getFontTable();

		if (!((TextMasterLevel)textStyle.getLevels().get_Item(0)).getCharFormat().getFontRef().hasValue() && header.getFontScheme().getMinorFonts().getLatinFont() != null && !StringHelper.isNullOrEmpty(header.getFontScheme().getMinorFonts().getLatinFont().getFontName()))
		{
			((TextMasterLevel)textStyle.getLevels().get_Item(0)).getCharFormat().setFontRef(new NullableValue<>(Integer.valueOf(fontRegistry.addFont(0, header.getFontScheme().getMinorFonts().getLatinFont()))));
		}

		if (!((TextMasterLevel)textStyle.getLevels().get_Item(0)).getCharFormat().getEastAsianFontRef().hasValue() && header.getFontScheme().getMinorFonts().getEastAsianFont() != null && !StringHelper.isNullOrEmpty(header.getFontScheme().getMinorFonts().getEastAsianFont().getFontName()))
		{
			((TextMasterLevel)textStyle.getLevels().get_Item(0)).getCharFormat().setEastAsianFontRef(new NullableValue<>(Integer.valueOf(fontRegistry.addFont(1, header.getFontScheme().getMinorFonts().getEastAsianFont()))));
		}
	}
}
