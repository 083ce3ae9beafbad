/*
 * Holds the raw bytes of a text resource and edits them by a round trip. The bytes are decoded as
 * Windows-1251 text, wrapped in "<<\n" and "\n>>", and parsed into a nested ItemMap dictionary.
 * The dictionary is then changed and serialized back into data. getVersion probes which list path
 * exists and so picks one of two key layouts, while resolveVersion picks the ResourceVersion that
 * supplies further keys. Every editing method needs data to be set first through setData, setText
 * or setFrame; save writes the header and then data as it currently stands.
 */
package com.belvovio.metadata.internal.text.resources;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.Color2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.SeekableStream;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.StyleContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.coreexceptions.imageformats.UnsupportedFileFormatException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.dictionaries.ResourceDictionary;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.dictionaries.ResourceParser;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.textframes.TextFrame;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.textframes.TextFrameFactory;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.serialization.ResourceSerializer;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.textnodes.TextNodeFactory;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.resourceloading.ResourceTextLoader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.resources.ResourceEncoder;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.resources.SerializableObject;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.encoding.Encodings;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.utilities.MathUtils;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.utilities.StringConcat;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.collections.Generic.ObjectList;

public class TextResource extends SerializableObject {
	/**
	 * Null until a setter runs; size treats null as empty, but getText and every method that
	 * parses dereference it.
	 */
	private byte[] data;

	@Override
	public int getTypeId() {
		return 1417180210;// 'Txt2'
	}

	/**
	 * Counts only the payload bytes, so it is 0 while data is null; the header that save writes is
	 * not included.
	 */
	@Override
	public int size() {
		int size = 0;
		if (data != null) {
			size += data.length;
		}
		return size;
	}

	/**
	 * 
	 * @return byte[]
	 */
	public final byte[] getData() {
		return data;
	}

	/**
	 * 
	 * @param value
	 *            byte[]
	 */
	public final void setData(byte[] value) {
		data = value;
	}

	@Override
	public int getFormatId() {
		return 943868237;// '8BIM'
	}

	/**
	 * Decodes the whole array, so data must be non-null.
	 */
	public final String getText() {
		return Encodings.getEncoding("Windows-1251").getString(data, 0, data.length);
	}

	public final void setText(String value) {
		data = Encodings.getEncoding("Windows-1251").getBytes(value);
	}

	/**
	 * Appends a new text node built from the layout's template to the objects list, then appends a
	 * text frame sized to the context's bounds to the list under the layout-version key. Returns
	 * the new node's index: a list that held 2 nodes gives 2.
	 */
	public final int addText(String text, StyleContext context) {
		ItemMap<String, Object> resources = loadResourceDictionary();
		ResourceVersion ver = resolveVersion(resources);
		String[] outObjectsKey = new String[1];
		String[] outModel = new String[1];
		String initialText = findTextNodeKey(resources, outObjectsKey, outModel);
		String objectsKey = outObjectsKey[0];
		ItemMap<String, Object> textNodeValue = TextNodeFactory.createTextNode(initialText, outModel[0], text);
		ObjectList objects = ResourceDictionary.getList(resources, objectsKey);
		objects.addItem(textNodeValue);
		ResourceDictionary.setValue(resources, objectsKey, objects);
		String initialTextFrame = getTextFrameKey(resources);
		ItemMap<String, Object> textFrame = TextNodeFactory.createTextFrame(initialTextFrame);
		// The frame takes the rectangle from context.getBounds(); ver supplies the keys the
		// factory writes under.
		TextNodeFactory.initializeTextFrame(textFrame, context.getBounds(), ver, 1.0);
		ObjectList layoutToCreate = ResourceDictionary.getList(resources, ver.getLayoutVersion());
		layoutToCreate.addItem(textFrame);
		ResourceDictionary.setValue(resources, ver.getLayoutVersion(), layoutToCreate);
		byte[] resultData = ResourceSerializer.serialize(resources);
		// Keeps the serializer output minus its first two and last two bytes, e.g. 100 bytes
		// become 96, before storing it as data.
		byte[] newData = new byte[resultData.length - 4];
		System.arraycopy(resultData, 2, newData, 0, newData.length);
		data = newData;
		return objects.size() - 1;
	}

	@Override
	public void save(SeekableStream stream, int indentLevel) {
		// The header is written first and data follows unmodified, so data must already hold
		// serialized content.
		writeHeader(stream);
		stream.write(data);
	}

	/**
	 * The "1" key is tested first, so a dictionary holding both keys gets the default layout; if
	 * neither key is present, the method throws.
	 */
	public static ResourceVersion resolveVersion(ItemMap<String, Object> resources) {
		if (resources.containsKey("1")) {
			return new DefaultResourceVersion();
		}

		if (resources.containsKey("DocumentResources")) {
			return new DocumentResourceVersion();
		}
		throw new UnsupportedFileFormatException("Can't obtain resource version");
	}

	/**
	 * Removes only the entry from the text-object list; any frame that addText appended under the
	 * layout key stays in place.
	 */
	public final void removeItem(int index) {
		ItemMap<String, Object> resources = loadResourceDictionary();
		String[] outObjectsKey = new String[1];
		String[] s = new String[1];
		findTextNodeKey(resources, outObjectsKey, s);
		String objectsKey = outObjectsKey[0];
		ObjectList objects = ResourceDictionary.getList(resources, objectsKey);
		objects.removeAt(index);
		ResourceDictionary.setValue(resources, objectsKey, objects);
		byte[] resultData = ResourceSerializer.serialize(resources);
		byte[] newData = new byte[resultData.length - 4];
		System.arraycopy(resultData, 2, newData, 0, newData.length);
		data = newData;
	}

	public final ItemMap<String, Object> loadResourceDictionary() {
		// The wrapper makes the stored body parse as a single top-level dictionary, which the cast
		// below expects.
		byte[] bytes = Encodings.getEncoding("Windows-1251")
				.getBytes(StringConcat.concat(new String[] { "<<\n", getText(), "\n>>" }));
		ResourceParser p = new ResourceParser(bytes);
		return (ItemMap<String, Object>) new ResourceDictionary(p)
				.parse();
	}

	/**
	 * Does the reverse of the wrapping in loadResourceDictionary, so the string can go back
	 * through setText.
	 */
	public static String serializeDictionary(ItemMap<String, Object> resources) {
		byte[] data = ResourceSerializer.serialize(resources);
		String s = Encodings.getEncoding("Windows-1251").getString(data, 0, data.length);
		return StringConcat.substring(s, "<<\n".length(), s.length() - ("<<\n".length() + "\n>>".length()));
	}

	public final TextFrame getFrame() {
		ItemMap<String, Object> resources = TextFrameHolder.getResources(this);
		// Frame parsing is delegated to TextFrameHolder and TextFrameFactory; this class only
		// supplies itself as the source.
		return TextFrameFactory.fromResource(resources);
	}

	public final void setFrame(TextFrame value) {
		// data is replaced by the frame's dictionary alone, so anything else it held before is
		// dropped.
		ItemMap<String, Object> resource = TextFrameFactory.toResource(value);
		byte[] resultData = ResourceSerializer.serialize(resource);
		byte[] newData = new byte[resultData.length - 4];
		System.arraycopy(resultData, 2, newData, 0, newData.length);
		data = newData;
	}

	/**
	 * Overwrites the node at index with a fresh node from the template, so earlier content at that
	 * slot is lost. It stores index under the style key and the wrapped encoding of text under the
	 * model key. It then sets the font size and the colour on every paragraph entry in the node's
	 * font list.
	 */
	public final void applyStyle(int index, String text, double fontSize, Color2 color) {
		ItemMap<String, Object> resources = loadResourceDictionary();

		ResourceVersion v = resolveVersion(resources);
		// objects key
		String[] outObjectsKey = new String[1];
		// model of text object
		String[] outModel = new String[1];

		String nodeText = findTextNodeKey(resources, outObjectsKey, outModel);
		String objectsKey = outObjectsKey[0];
		String model = outModel[0];
		ObjectList objects = ResourceDictionary.getList(resources, objectsKey);
		ItemMap<String, Object> textNodeValue = TextNodeFactory.createTextNode(nodeText, model, text);

		objects.set_Item(index, textNodeValue);

		ResourceDictionary.setValue(textNodeValue, v.getStyleVersion(), index);

		String xx = StringConcat.append(text, "/");
		byte[] styledata = ResourceEncoder.encode(text, xx);

		// wrapped in a UTF-16 BE byte order mark and a trailing carriage return
		byte[] styleData = new byte[styledata.length + 4];
		// -2 and -1 are the signed bytes 0xFE and 0xFF; 10 encoded bytes give a 14-byte array with
		// the payload at offsets 2 to 11.
		styleData[0] = -2;
		styleData[1] = -1;
		styleData[styleData.length - 2] = 0;
		styleData[styleData.length - 1] = 0xd;
		System.arraycopy(styledata, 0, styleData, 2, styledata.length);

		ResourceDictionary.setValue(textNodeValue, model, styleData);

		// With DefaultResourceVersion this builds the key "53.0.1" from "53", "0" and "1".
		String textVersion = StringConcat.format("{0}.{1}.{2}",
				new Object[] { v.getResourceKey(53), v.getListVersion(), v.getTableVersion() });

		// Each ARGB channel is masked to 0 to 255, then scaled to 0 to 1 and rounded to 5 places,
		// e.g. 128 becomes 0.50196; the order is A, R, G, B.
		ObjectList colorValue = new ObjectList(new Object[] {
				MathUtils.round((color.getA() & 0xff) / 255.0, 5),
				MathUtils.round((color.getR() & 0xff) / 255.0, 5),
				MathUtils.round((color.getG() & 0xff) / 255.0, 5),
				MathUtils.round((color.getB() & 0xff) / 255.0, 5)
		});

		ObjectList fontVer = ResourceDictionary.getList(textNodeValue, v.getFontVersion());
		for (int i = 0; i < fontVer.size(); i++) {
			ItemMap<String, Object> paragraphVer = ResourceDictionary
					.getDictionary(fontVer.get_Item(i), v.getParagraphVersion());
			// The font size is rounded to 9 decimal places and stored under key "1" in the default
			// layout.
			ResourceDictionary.setValue(paragraphVer, v.getResourceKey(1), MathUtils.round(fontSize,
					9));
			ResourceDictionary.setValue(paragraphVer, textVersion, colorValue);
		}

		// Writes back through setText instead of trimming bytes as addText does.
		setText(serializeDictionary(resources));
	}

	/**
	 * Fills the two one-element arrays as out-parameters and returns the layout's text-node
	 * template. getVersion returns only 1 or 0 or throws, so the result follows that probe.
	 */
	private static String findTextNodeKey(ItemMap<String, Object> resources, String[] outObjectsKey, String[] outModel) {
		switch (getVersion(resources)) {
		case 1:
			outObjectsKey[0] = "1.1";
			outModel[0] = "0.0";
			return ResourceTextLoader.loadString("DefaultTxt2_TextNode_new");
		case 0:
			outObjectsKey[0] = "DocumentObjects.TextObjects";
			outModel[0] = "Model.Text";
			return ResourceTextLoader.loadString("DefaultTxt2_TextNode_old");
		default:
			throw new UnsupportedFileFormatException("Unknown Txt2 Resource version.");
		}
	}

	/**
	 * Uses the same version probe as findTextNodeKey, so both always pick templates for the same
	 * layout.
	 */
	private static String getTextFrameKey(ItemMap<String, Object> resources) {
		switch (getVersion(resources)) {
		case 1:
			return ResourceTextLoader.loadString("DefaultTxt2_TextFrameResource_Compressed");
		case 0:
			return ResourceTextLoader.loadString("DefaultTxt2_TextFrameResource");
		default:
			throw new UnsupportedFileFormatException("Unknown Txt2 Resource version.");
		}
	}

	/**
	 * Tests whether a path exists by calling getList and treating any RuntimeException as absence.
	 * "1.1" is tried before "DocumentObjects.TextObjects"; if both fail, the method throws.
	 */
	private static int getVersion(ItemMap<String, Object> resources) {
		try {
			ResourceDictionary.getList(resources, "1.1");
			return 1;
		} catch (RuntimeException e) {
			try {
				ResourceDictionary.getList(resources, "DocumentObjects.TextObjects");
				return 0;
			} catch (RuntimeException e2) {
				throw new UnsupportedFileFormatException(
						"Unknown version of Txt2ParsedResource or resource is damaged");
			}
		}
	}
}
