/*
 * Resource block whose payload is the body of a text dictionary, stored as Windows-1251 bytes
 * without its outer "<<" and ">>" delimiters. To read or edit it, the decoded text is wrapped in
 * DICT_OPEN and DICT_CLOSE and parsed with ObjectParser, and the list paths are picked from the
 * layout found: "1.1" with "0.0" for version 1, or "DocumentObjects.TextObjects" with "Model.Text"
 * for version 0. addText, removeLine and updateFrame change the parsed tree, serialize it back and
 * replace data, so each one reparses the current data and data must be set before any of them is
 * called.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.FreeTextAnnotation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.TextLayerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.ByteReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.ObjectParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textresource.ResourceTextLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;

import java.util.Iterator;

public class Txt2ParsedResource extends ResourceBlock {
	public static final int RESOURCE_ID = 0x54787432;
	/**
	 * These bytes frame the UTF-16 text record built in updateFrame: FE FF before the encoded
	 * characters, and 00 followed by a carriage return after them.
	 */
	private static final byte BOM_HIGH = (byte) 0xFE;
	private static final byte BOM_LOW = (byte) 0xFF;
	private static final byte ZERO_BYTE = 0x00;
	private static final byte CR_BYTE = '\r';
	/**
	 * DICT_OPEN and DICT_CLOSE wrap the stored body so the parser sees a complete dictionary;
	 * their lengths also drive the trimming in toDictionaryString.
	 */
	private static final String DICT_OPEN = "<<" + '\n';
	private static final String DICT_CLOSE = '\n' + ">>";
	/**
	 * Raw payload; getLength reports its byte count, or 0 while it is null.
	 */
	private byte[] data;

	@Override
	public int getId() {
		return RESOURCE_ID;
	}

	@Override
	public int getLength() {
		int length = 0;
		if ((data != null)) {
			length += data.length;
		}

		return length;
	}

	@Override
	public int getDataSize() {
		return 5;
	}

	public final byte[] getData() {
		return data;
	}

	public final void setData(byte[] value) {
		data = value;
	}

	/**
	 * Gets the resource signature ('8BIM').
	 *
	 * @return 0x3842494D value
	 */
	@Override
	public int getSignature() {
		return 0x3842494D;
	}

	/**
	 * Gets resource text
	 *
	 * @return Text
	 */
	public final String getText() {
		// Decodes the whole payload as Windows-1251; data must be non-null because data.length is
		// read.
		return EncodingFactory.getEncoding("Windows-1251").getString(data, 0, data.length);
	}

	/**
	 * Sets the resource text
	 *
	 * @param value Text
	 */
	public final void setText(String value) {
		data = EncodingFactory.getEncoding("Windows-1251").getBytes(value);
	}

	/**
	 * Gets the lines of text elements
	 *
	 * @return lines
	 */
	public final String[] getLines() {
		// Tries the version 1 list path first; any RuntimeException from getList switches to the
		// version 0 path, and a failure there propagates. Each element's bytes at the chosen
		// content path are decoded with PdfObjectWriter.decodeText, so the lines come back in list
		// order.
		byte[] encodingObject = EncodingFactory.getEncoding("Windows-1251")
				.getBytes(StringHelper.concatAll(new String[] { DICT_OPEN, getText(), DICT_CLOSE }));
		ByteReader reader = new ByteReader(encodingObject);
		ObjectParser objectTreeParser = new ObjectParser(reader);
		Dictionary2 dictionary = (Dictionary2) objectTreeParser.parseObject();

		ObjectList textElements;
		String textLinesPath;
		try {
			textElements = ObjectParser.getList(dictionary, "1.1");// text version == 1
			textLinesPath = "0.0";
		} catch (RuntimeException e) {
			textElements = ObjectParser.getList(dictionary, "DocumentObjects.TextObjects");// text version == 0
			textLinesPath = "Model.Text";
		}

		ObjectList textContentKeys = new ObjectList();
		Iterator iteratorDictionaries = textElements.iterator();
		try {
			while (iteratorDictionaries.hasNext()) {
				textContentKeys.addItem(PdfObjectWriter.decodeText(ObjectParser.getBytes(iteratorDictionaries.next(), textLinesPath)));
			}
		} finally {
			// The finally block disposes a Disposable iterator even when decoding an element
			// throws.
			if (ValueConverter.isEnumeratorOf(iteratorDictionaries, Disposable.class)) {
				((Disposable) iteratorDictionaries).dispose();
			}
		}

		return (String[]) textContentKeys.toArray(new String[0]);
	}

	/**
	 * Builds a text entry from the version's template and appends it to the text list, then builds
	 * a frame from the version's frame template, applies rect to it and appends it to the frame
	 * list at the key given by resolveVersion. The return value is the new text's index: a list of
	 * three entries grows to four and 3 is returned.
	 */
	public final int addText(String text, RectangleF2 rect) {
		Dictionary2 txt2Dictionary = parseDictionary();
		ResourceNameSet resourceVersionName = resolveVersion(txt2Dictionary);

		String textListKey;
		String[] refHolder = new String[] { null };
		String[] refHolder2 = new String[] { null };
		String documentTextKey = resolveNames(txt2Dictionary, refHolder, refHolder2);
		textListKey = refHolder[0];
		String textContentKey = refHolder2[0];

		// register text model
		Dictionary2 documentTextDictionary = TextLayerFactory.createEngineDataMap(documentTextKey, textContentKey, text);

		// Register text in document
		ObjectList textList = ObjectParser.getList(txt2Dictionary, textListKey);
		textList.addItem(documentTextDictionary);
		ObjectParser.setPathValue(txt2Dictionary, textListKey, textList);

		// Add frame to the list
		String frameKey = resolveFrameResourceName(txt2Dictionary);
		Dictionary2 frameDictionary = TextLayerFactory.parseEngineData(frameKey);
		TextLayerFactory.applyTextBounds(frameDictionary, rect.Clone(), resourceVersionName, 1.0);

		// Register frame
		ObjectList frameList = ObjectParser.getList(txt2Dictionary, resourceVersionName.getFrameKey());
		frameList.addItem(frameDictionary);
		ObjectParser.setPathValue(txt2Dictionary, resourceVersionName.getFrameKey(), frameList);

		byte[] cp1251Bytes = PdfObjectWriter.toCp1251Bytes(txt2Dictionary);
		// The serialized dictionary loses 2 bytes at each end before it becomes the payload: 100
		// output bytes become 96, copied from index 2 through 97.
		byte[] resultData = new byte[cp1251Bytes.length - 4];
		System.arraycopy(cp1251Bytes, 2, resultData, 0, resultData.length);
		this.data = resultData;
		return textList.size() - 1;
	}

	@Override
	public void writeData(DataStream stream, int maxLength) {
		// The inherited header goes first, then the raw payload unchanged.
		write(stream);
		stream.write(getData());
	}

	/// Detects version of Txt2Resource
	/// Defines key for cos dictionaries
	public static ResourceNameSet resolveVersion(Dictionary2<String, Object> document) {
		// The key "1" is checked before "DocumentResources", so a document holding both gets
		// VersionInfo, and one holding neither raises ImageFormatException.
		if (document.containsKey("1")) {
			return new VersionInfo();
		}
		if (document.containsKey("DocumentResources"))
		{
			return new ResourceNames();
		}
		throw new ImageFormatException("Can't obtain resource version");
	}

	/// Remove text element in Txt2ParsedResource
	public final void removeLine(int lineIndex) {
		// Only the entry in the text list is removed and frame lists are left as they are; the
		// result is serialized and trimmed the same way as in addText.
		Dictionary2 txt2Dictionary = parseDictionary();
		String[] refHolder = new String[] { null };
		resolveNames(txt2Dictionary, refHolder, new String[] { null });
		String docKey = refHolder[0];

		// Remove text content from the list
		ObjectList textList = ObjectParser.getList(txt2Dictionary, docKey);
		textList.removeAt(lineIndex);
		ObjectParser.setPathValue(txt2Dictionary, docKey, textList);

		byte[] cp1251Bytes = PdfObjectWriter.toCp1251Bytes(txt2Dictionary);
		byte[] resultData = new byte[cp1251Bytes.length - 4];
		System.arraycopy(cp1251Bytes, 2, resultData, 0, resultData.length);
		this.data = resultData;
	}

	public final Dictionary2<String, Object> parseDictionary() {
		// Same wrapping and parsing as getLines; the cast assumes the top-level object is a
		// Dictionary2.
		byte[] encodingObject = EncodingFactory.getEncoding("Windows-1251").getBytes(StringHelper.concatAll(new String[] { DICT_OPEN, getText(), DICT_CLOSE }));
		ByteReader reader = new ByteReader(encodingObject);
		ObjectParser objectTreeParser = new ObjectParser(reader);
		return (Dictionary2) objectTreeParser.parseObject();
	}

	public static String toDictionaryString(Dictionary2<String, Object> txt2Dictionary) {
		byte[] outResultBytes = PdfObjectWriter.toCp1251Bytes(txt2Dictionary);
		String rawFile = EncodingFactory.getEncoding("Windows-1251").getString(outResultBytes, 0, outResultBytes.length);
		// With 3-character delimiters on both sides and a 20-character serialized string, the call
		// is substring(rawFile, 3, 14).
		return StringHelper.substring(rawFile, DICT_OPEN.length(), rawFile.length() - (DICT_OPEN.length() + DICT_CLOSE.length()));
	}

	/// Replaces the text element at the index and updates the opacity
	/// and fill color of its frames
	public final void updateFrame(int index, String text, double opacity, Color2 color) {
		// Works on a fresh parse of data and stores the rewritten dictionary only at the end
		// through setText, so data stays unchanged if any earlier step throws.
		Dictionary2 txt2Dictionary = parseDictionary();
		ResourceNameSet resourceVersionName = resolveVersion(txt2Dictionary);

		String docKey;
		String textContentKey;
		String[] refHolder = new String[] { null };
		String[] refHolder2 = new String[] { null };
		String documentTextKey = resolveNames(txt2Dictionary, refHolder, refHolder2);
		docKey = refHolder[0];
		textContentKey = refHolder2[0];

		// Replace the text element in the list
		ObjectList textList = ObjectParser.getList(txt2Dictionary, docKey);
		Dictionary2 documentTextDictionary = TextLayerFactory.createEngineDataMap(documentTextKey, textContentKey, text);
		// The entry at index is replaced by a fresh template map, and the index itself is written
		// into it under the version's text key.
		textList.set_Item(index, documentTextDictionary);
		ObjectParser.setPathValue(documentTextDictionary, resourceVersionName.getTextKey(), (int) index);

		// The record is FE FF, the encoded text, then 00 and a carriage return; for 6 content
		// bytes it is 10 bytes long, with the content copied to positions 2 through 7. encodeText
		// gets true as its second argument when the text contains a slash.
		byte[] content = FreeTextAnnotation.encodeText(text, StringHelper.contains(text, "/"));
		byte[] textRecord = new byte[content.length + 4];
		textRecord[0] = BOM_HIGH;
		textRecord[1] = BOM_LOW;
		textRecord[textRecord.length - 2] = ZERO_BYTE;
		textRecord[textRecord.length - 1] = CR_BYTE;
		System.arraycopy(content, 0, textRecord, 2, content.length);
		ObjectParser.setPathValue(documentTextDictionary, textContentKey, textRecord);

		String frameVersionKey = StringHelper.format("{0}.{1}.{2}", new Object[] { resourceVersionName.getVersionPart(53), resourceVersionName.getMinorVersion(), resourceVersionName.getPatchVersion() });

		// Each 0 to 255 channel becomes a fraction rounded to 5 places, for example 128 / 255 =
		// 0.501960... gives 0.50196; the & 0xFF reads the byte as unsigned.
		java.lang.Number alpha = MathUtils.round((double) (color.getA() & 0xFF) / (double) 255, 5);

		java.lang.Number red = MathUtils.round((double) (color.getR() & 0xFF) / (double) 255, 5);

		java.lang.Number green = MathUtils.round((double) (color.getG() & 0xFF) / (double) 255, 5);

		java.lang.Number blue = MathUtils.round((double) (color.getB() & 0xFF) / (double) 255, 5);

		// The fill color list holds alpha first, then red, green and blue.
		ObjectList fillColorValue = new ObjectList(new Object[] { alpha, red, green, blue });

		// Frames are read from the newly built text entry, and each frame's style dictionary gets
		// the opacity rounded to 9 places under getVersionPart(1) and the fill color under the
		// formatted three-part key.
		ObjectList frameList = ObjectParser.getList(documentTextDictionary, resourceVersionName.getFrameList());
		for (int f = 0; f < frameList.size(); f++) {
			Dictionary2 frameDictionary = ObjectParser.getDictionary(frameList.get_Item(f), resourceVersionName.getStyleKey());
			java.lang.Number dashA = MathUtils.round(opacity, 9);
			ObjectParser.setPathValue(frameDictionary, resourceVersionName.getVersionPart(1), dashA);
			ObjectParser.setPathValue(frameDictionary, frameVersionKey, fillColorValue);
		}

		// update the resource with reflected document
		this.setText(toDictionaryString(txt2Dictionary));
	}

	/**
	 * Resolves text resource name and key of text content in document
	 *
	 * @param document  Parsed resource document
	 * @param textListKey  Cos document key of text Document List
	 * @param textContentKey  Cos document key of text content
	 * @return Name of text model resource
	 */
	private static String resolveNames(Dictionary2<String, Object> document, String[] textListKey, String[] textContentKey) {
		// Results come back through index 0 of the two holder arrays, which callers read after the
		// call; the return value is the template text loaded for that version.
		int version = detectVersion(document);
		switch (version) {
		case 0:
			textListKey[0] = "DocumentObjects.TextObjects";
			textContentKey[0] = "Model.Text";
			return ResourceTextLoader.readTextResource("DefaultTxt2_TextNode_old");
		case 1:
			textListKey[0] = "1.1";
			textContentKey[0] = "0.0"; // text content key
			return ResourceTextLoader.readTextResource("DefaultTxt2_TextNode_new");
		default:
			throw new ImageFormatException("Unknown Txt2 Resource version.");
		}
	}

	/**
	 * Resolves the text frame resource for the document version
	 *
	 * @param document  Parsed resource document
	 * @return Text frame resource
	 */
	private static String resolveFrameResourceName(Dictionary2<String, Object> document) {
		// Version 1 documents get the compressed frame template, version 0 documents the plain
		// one.
		int version = detectVersion(document);
		switch (version) {
		case 0:
			return ResourceTextLoader.readTextResource("DefaultTxt2_TextFrameResource");
		case 1:
			return ResourceTextLoader.readTextResource("DefaultTxt2_TextFrameResource_Compressed");
		default:
			throw new ImageFormatException("Unknown Txt2 Resource version.");
		}
	}

	/**
	 * Probes the version 1 path first and treats any RuntimeException from getList as its absence,
	 * then probes the version 0 path; if both fail, the resource is reported as unknown or
	 * damaged. Unlike resolveVersion, this looks at list paths rather than top-level keys.
	 */
	private static int detectVersion(Dictionary2<String, Object> document) {
		int version;
		try {
			ObjectParser.getList(document, "1.1"); // text version == 1
			version = 1;
		} catch (RuntimeException e) {
			try {
				ObjectParser.getList(document, "DocumentObjects.TextObjects"); // old  text version == 0
				version = 0;
			} catch (RuntimeException ex) {
				throw new ImageFormatException("Unknown version of Txt2ParsedResource or resource is damaged");
			}
		}

		return version;
	}
}
