/*
 * Exposes a font descriptor dictionary on top of an indirect object, either wrapping an existing
 * object or building a new one with the required keys. The getters read entries through getEntry,
 * which dereferences indirect values, and most of them return null when the key is absent. The
 * character set, the CID set and the split font name are built lazily and cached in fields. Some
 * of this depends on the owning font: its Type3 subtype makes Ascent, Descent and StemV optional,
 * and its concrete class decides whether CharSet or CIDSet can be built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonts3;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text.SubsetPrefixHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ObjectResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.convert.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineStreamRef;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.IndirectObjectSource;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfStream;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PrimitiveHelper;

public class FontDescriptor extends com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfIndirectObject implements inEnvironment {
	private FontResource font;
	private GlyphSubset charSet;
	private IntegerCollection cidSet;
	private String fontName;
	private String subsetPrefix;

	/**
	 * Wraps an object that already exists and keeps its object and generation numbers. A null font
	 * throws before the field is set.
	 */
	public FontDescriptor(FontResource f, IndirectObjectSource indObj) {
		super(indObj, indObj.getObjectNumber(), indObj.getGeneration());
		if (f == null) {
			throw new ArgumentNullException3("font");
		}

		this.font = f;
	}

	public FontDescriptor(FontResource f, PdfName fontName, int flags, PdfArray fontBBox, PdfNumber italicAngle, PdfNumber ascent, PdfNumber descent, PdfNumber capHeight, PdfNumber stemV) {
		// Delegates the required entries to the shorter constructor, then adds CapHeight and StemV
		// on top of them.
		this(f, fontName, flags, fontBBox, italicAngle, ascent, descent);
		getDictionary().set("CapHeight", capHeight);
		getDictionary().set("StemV", stemV);
	}

	public FontDescriptor(FontResource f, PdfName fontName, int flags, PdfArray fontBBox, PdfNumber italicAngle, PdfNumber ascent, PdfNumber descent) {
		// Takes a fresh object number from the font's structure with generation 0, so each call
		// allocates a new object. The font must also be an EngineContext for the cast below.
		super(f, f.getStructure().nextObjectNumber(), 0);
		setPrimitive(ObjectResolver.toReference((EngineContext) f));
		getDictionary().set("Type", ObjectResolver.toName("FontDescriptor"));
		getDictionary().set("FontName", fontName);
		getDictionary().set("FontBBox", fontBBox);
		getDictionary().set("ItalicAngle", italicAngle);
		getDictionary().set("Ascent", ascent);
		getDictionary().set("Descent", descent);
		getDictionary().set("Flags", ObjectResolver.toNumber(flags));

		this.font = f;
	}

	public PdfDictionary getDictionary() {
		// Every getter and setter goes through this cast of the primitive, so the primitive must
		// be a dictionary.
		return ValueConverter.castTo(getPrimitive(), PdfDictionary.class);
	}

	private EngineObject getEntry(String key) {
		// Dereferences the value so callers get the target object even when the entry is stored as
		// a reference.
		return PrimitiveHelper.dereference(getDictionary().get(key));
	}

	private boolean hasKey(String key) {
		return getDictionary().containsKey(key);
	}

	private void setEntry(String name, EngineObject object) {
		getDictionary().set(name, object);
	}

	@Override
	public PdfName getType() {
		return getEntry("Type").asString();
	}

	@Override
	public PdfName getFontName() {
		if (hasKey("FontName")) {
			return getEntry("FontName").asString();
		}
		return null;
	}

	@Override
	public void setFontName(PdfName value) {
		setEntry("FontName", value);
	}

	@Override
	public String getNormalizedName() {
		// Computed once and cached. A later setFontName does not change the value returned here.
		if (this.fontName == null) {
			normalizeName();
		}
		return this.fontName;
	}

	@Override
	public EngineStreamRef getFontFamily() {
		if (hasKey("FontFamily")) {
			return getEntry("FontFamily").asBoolean();
		}
		return null;
	}

	@Override
	public PdfName getFontStretch() {
		if (hasKey("FontStretch")) {
			return getEntry("FontStretch").asString();
		}
		return null;
	}

	@Override
	public PdfNumber getFontWeight() {
		if (hasKey("FontWeight")) {
			return getEntry("FontWeight").asArray();
		}
		return null;
	}

	@Override
	public int getFlags() {
		return getEntry("Flags").asArray().intValue();
	}

	@Override
	public Rectangle getFontBBox() {
		if (hasKey("FontBBox")) {
			return ObjectResolver.toRectangle(getEntry("FontBBox").asDictionary());
		}
		return null;
	}

	@Override
	public PdfNumber getItalicAngle() {
		return getEntry("ItalicAngle").asArray();
	}

	@Override
	public PdfNumber getAscent() {
		// For Type3 fonts the key is checked first and null is returned when it is absent. For
		// other subtypes the entry is read directly and null-checked.
		if ("Type3".equals(font.getSubtype().getValue())) {
			if (hasKey("Ascent")) {
				return getEntry("Ascent").asArray();
			}
			return null;
		}
		com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject obj = getEntry("Ascent");
		return (obj != null) ? obj.asArray() : null;
	}

	@Override
	public PdfNumber getDescent() {
		if ("Type3".equals(font.getSubtype().getValue())) {
			if (hasKey("Descent")) {
				return getEntry("Descent").asArray();
			}
			return null;
		}

		com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject obj = getEntry("Descent");
		return (obj != null) ? obj.asArray() : null;
	}

	@Override
	public PdfNumber getLeading() {
		if (hasKey("Leading")) {
			return getEntry("Leading").asArray();
		}
		return null;
	}

	@Override
	public PdfNumber getCapHeight() {
		if (hasKey("CapHeight")) {
			return getEntry("CapHeight").asArray();
		}
		return null;
	}

	@Override
	public PdfNumber getXHeight() {
		if (hasKey("XHeight")) {
			return getEntry("XHeight").asArray();
		}
		return null;
	}

	@Override
	public PdfNumber getStemV() {
		if ("Type3".equals(font.getSubtype().getValue())) {
			if (hasKey("StemV")) {
				return getEntry("StemV").asArray();
			}
			return null;
		}
		// For fonts other than Type3, StemV is read without a presence check, unlike the Type3
		// branch above.
		return getEntry("StemV").asArray();
	}

	@Override
	public PdfNumber getStemH() {
		if (hasKey("StemH")) {
			return getEntry("StemH").asArray();
		}
		return null;
	}

	@Override
	public PdfNumber getAvgWidth() {
		if (hasKey("AvgWidth")) {
			return getEntry("AvgWidth").asArray();
		}
		return null;
	}

	@Override
	public PdfNumber getMaxWidth() {
		if (hasKey("MaxWidth")) {
			return getEntry("MaxWidth").asArray();
		}
		return null;
	}

	@Override
	public PdfNumber getMissingWidth() {
		if (hasKey("MissingWidth")) {
			return getEntry("MissingWidth").asArray();
		}
		return null;
	}

	@Override
	public PdfStream getFontFile() {
		if (hasKey("FontFile")) {
			com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject obj = getEntry("FontFile");
			return (obj != null) ? obj.asReal() : null;
		}
		return null;
	}

	@Override
	public PdfStream getFontFile2() {
		if (hasKey("FontFile2")) {
			com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject obj = getEntry("FontFile2");
			return (obj != null) ? obj.asReal() : null;
		}
		return null;
	}

	@Override
	public PdfStream getFontFile3() {
		if (hasKey("FontFile3")) {
			com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject obj = getEntry("FontFile3");
			return (obj != null) ? obj.asReal() : null;
		}
		return null;
	}

	@Override
	public GlyphSubset getCharSet() {
		// Built only for Type1FontFile fonts that have a CharSet entry. Once cached, it is not
		// rebuilt from the dictionary.
		if (charSet == null && font instanceof Type1FontFile && hasKey("CharSet")) {
			charSet = new GlyphSubset((Type1FontFile) font, getEntry("CharSet").asBoolean());
		}

		return charSet;
	}

	@Override
	public void setCharSet(GlyphSubset value) {
		// Assigning null clears only the cache. An existing CharSet entry stays in the dictionary.
		charSet = value;
		if (charSet != null) {
			if (hasKey("CharSet")) {
				// The existing key is replaced rather than set again. The string written comes
				// from the given subset.
				getDictionary().replace("CharSet", charSet.toGlyphString());
			} else {
				getDictionary().set("CharSet", charSet.toGlyphString());
			}
		}
	}

	@Override
	public PdfDictionary getStyle() {
		if (hasKey("Style")) {
			return getEntry("Style").asNumber();
		}
		return null;
	}

	@Override
	public PdfName getLang() {
		if (hasKey("Lang")) {
			return getEntry("Lang").asString();
		}
		return null;
	}

	@Override
	public PdfDictionary getFD() {
		if (hasKey("FD")) {
			return getEntry("FD").asNumber();
		}
		return null;
	}

	@Override
	public IntegerCollection getCidSet() {
		// Needs a LineLinker font and a CIDSet entry that resolves to a non-null object, otherwise
		// the result stays null.
		if (cidSet == null && font instanceof LineLinker && hasKey("CIDSet")) {
			if (getEntry("CIDSet") != null) {
				cidSet = new IntegerCollection((LineLinker) font, getEntry("CIDSet").asReal());
			}
		}

		return cidSet;
	}

	@Override
	public void setCidSet(IntegerCollection value) {
		// Changes only the cached value, not the CIDSet entry in the dictionary.
		cidSet = value;
	}

	@Override
	public boolean isEmbedded() {
		// The font counts as embedded if any one of the three font file streams resolves to a
		// non-null value.
		return (getFontFile() != null || getFontFile2() != null || getFontFile3() != null);
	}

	// Splits the font name into the name itself and its subset prefix.
	private void normalizeName() {
		// A missing FontName becomes the empty string, so the cached name is never null after this
		// runs.
		this.fontName = (getFontName() != null) ? getFontName().getValue() : StringHelper.Empty;
		// Single-element arrays act as out-parameters: the helper writes the name without its
		// prefix into name[0] and the prefix into prefix[0].
		String[] name = new String[]{this.fontName};
		String[] prefix = new String[]{this.subsetPrefix};
		SubsetPrefixHelper.splitSubsetPrefix(this.fontName, name, prefix);
		this.fontName = name[0];
		this.subsetPrefix = prefix[0];
	}
}
