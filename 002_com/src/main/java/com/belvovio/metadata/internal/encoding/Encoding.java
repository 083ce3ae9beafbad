package com.belvovio.metadata.internal.encoding;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.DeepCloneable;
import com.belvovio.metadata.internal.core.runtime.platform.internal.arrays.ObjectHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.runtime.platform.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.runtime.platform.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.platform.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.runtime.platform.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.runtime.platform.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.runtime.platform.system.TypeMarker;
import com.belvovio.metadata.internal.encoding.cjk.Iso88596Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Iso88597Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Iso88598Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Iso88599Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Iso885913Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Iso885915Encoding;
import com.belvovio.metadata.internal.encoding.cjk.EuropaEncoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm037Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Iso88598IEncoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm437Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm500Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Iso2022JpEncoding;
import com.belvovio.metadata.internal.encoding.cjk.Iso2022JpMsEncoding;
import com.belvovio.metadata.internal.encoding.cjk.Iso2022JpJisEncoding;
import com.belvovio.metadata.internal.encoding.cjk.Iso2022KrEncoding;
import com.belvovio.metadata.internal.encoding.cjk.Cp50227Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Iso88595Encoding;
import com.belvovio.metadata.internal.encoding.cjk.MacRomanEncoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm852Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm855Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm857Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm858Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm860Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm861Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm862Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm863Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm864Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm865Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm866Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm869Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm870Encoding;
import com.belvovio.metadata.internal.encoding.cjk.WindowsThai874Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm875Encoding;
import com.belvovio.metadata.internal.encoding.cjk.ShiftJisEncoding;
import com.belvovio.metadata.internal.encoding.cjk.GbkEncoding;
import com.belvovio.metadata.internal.encoding.cjk.KoreanEncoding;
import com.belvovio.metadata.internal.encoding.cjk.Big5Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ebcdic277Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ebcdic278Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ebcdic280Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ebcdic284Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ebcdic285Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ebcdic290Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ebcdic297Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ebcdic420Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ebcdic423Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ebcdic424Encoding;
import com.belvovio.metadata.internal.encoding.cjk.EbcdicKoreanExtendedEncoding;
import com.belvovio.metadata.internal.encoding.cjk.Ebcdic838Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Koi8REncoding;
import com.belvovio.metadata.internal.encoding.cjk.Ebcdic871Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ebcdic880Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ebcdic905Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ebcdic924Encoding;
import com.belvovio.metadata.internal.encoding.cjk.EucJpEncoding;
import com.belvovio.metadata.internal.encoding.cjk.EucJpExtendedEncoding;
import com.belvovio.metadata.internal.encoding.cjk.EucKrCp20949Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ebcdic1025Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Koi8UEncoding;
import com.belvovio.metadata.internal.encoding.cjk.Iso88592Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Iso88593Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Iso88594Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm1147Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm1148Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm1149Encoding;
import com.belvovio.metadata.internal.encoding.cjk.WindowsCp1250Encoding;
import com.belvovio.metadata.internal.encoding.cjk.WindowsCp1251Encoding;
import com.belvovio.metadata.internal.encoding.cjk.WindowsCp1252Encoding;
import com.belvovio.metadata.internal.encoding.cjk.WindowsCp1253Encoding;
import com.belvovio.metadata.internal.encoding.cjk.WindowsCp1254Encoding;
import com.belvovio.metadata.internal.encoding.cjk.WindowsCp1255Encoding;
import com.belvovio.metadata.internal.encoding.cjk.WindowsCp1256Encoding;
import com.belvovio.metadata.internal.encoding.cjk.WindowsCp1257Encoding;
import com.belvovio.metadata.internal.encoding.cjk.WindowsCp1258Encoding;
import com.belvovio.metadata.internal.encoding.cjk.JohabEncoding;
import com.belvovio.metadata.internal.core.runtime.platform.internal.cjk.ChineseCnsEncoding;
import com.belvovio.metadata.internal.core.runtime.platform.internal.cjk.Cp20001Encoding;
import com.belvovio.metadata.internal.encoding.cjk.ChineseEtenEncoding;
import com.belvovio.metadata.internal.core.runtime.platform.internal.cjk.Cp20003Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Cp20004Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Cp20005Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ia5Encoding;
import com.belvovio.metadata.internal.core.runtime.platform.internal.cjk.Ia5GermanEncoding;
import com.belvovio.metadata.internal.encoding.cjk.Ia5SwedishEncoding;
import com.belvovio.metadata.internal.encoding.cjk.Ia5NorwegianEncoding;
import com.belvovio.metadata.internal.encoding.cjk.Cp20261Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Cp20269Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ebcdic273Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm1026Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm1047Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm1140Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm1141Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm1142Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm1143Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm1144Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm1145Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm1146Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Asmo708Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Dos720Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm737Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm775Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Ibm850Encoding;
import com.belvovio.metadata.internal.encoding.cjk.MacJapaneseEncoding;
import com.belvovio.metadata.internal.encoding.cjk.JavaCharsetEncoding;
import com.belvovio.metadata.internal.encoding.cjk.MacChineseTradEncoding;
import com.belvovio.metadata.internal.encoding.cjk.MacKoreanEncoding;
import com.belvovio.metadata.internal.encoding.cjk.MacArabicEncoding;
import com.belvovio.metadata.internal.encoding.cjk.MacHebrewEncoding;
import com.belvovio.metadata.internal.encoding.cjk.MacGreekEncoding;
import com.belvovio.metadata.internal.encoding.cjk.MacCyrillicEncoding;
import com.belvovio.metadata.internal.encoding.cjk.MacChineseSimpEncoding;
import com.belvovio.metadata.internal.encoding.cjk.MacRomanianEncoding;
import com.belvovio.metadata.internal.encoding.cjk.MacUkrainianEncoding;
import com.belvovio.metadata.internal.encoding.cjk.MacThaiEncoding;
import com.belvovio.metadata.internal.encoding.cjk.MacCentralEuropeEncoding;
import com.belvovio.metadata.internal.encoding.cjk.MacIcelandEncoding;
import com.belvovio.metadata.internal.encoding.cjk.MacTurkishEncoding;
import com.belvovio.metadata.internal.encoding.cjk.MacCroatianEncoding;
import com.belvovio.metadata.internal.core.runtime.platform.internal.cjk.Cp51932Encoding;
import com.belvovio.metadata.internal.encoding.cjk.EucCnEncoding;
import com.belvovio.metadata.internal.encoding.cjk.EucKrEncoding;
import com.belvovio.metadata.internal.encoding.cjk.HzGb2312Encoding;
import com.belvovio.metadata.internal.encoding.cjk.Gb18030Encoding;
import com.belvovio.metadata.internal.core.runtime.platform.internal.cjk.IsciiDeEncoding;
import com.belvovio.metadata.internal.core.runtime.platform.internal.cjk.IsciiBeEncoding;
import com.belvovio.metadata.internal.core.runtime.platform.internal.cjk.IsciiTaEncoding;
import com.belvovio.metadata.internal.core.runtime.platform.internal.cjk.IsciiTeEncoding;
import com.belvovio.metadata.internal.core.runtime.platform.internal.cjk.IsciiAsEncoding;
import com.belvovio.metadata.internal.core.runtime.platform.internal.cjk.IsciiOrEncoding;
import com.belvovio.metadata.internal.core.runtime.platform.internal.cjk.IsciiKaEncoding;
import com.belvovio.metadata.internal.core.runtime.platform.internal.cjk.IsciiMaEncoding;
import com.belvovio.metadata.internal.core.runtime.platform.internal.cjk.IsciiGuEncoding;
import com.belvovio.metadata.internal.core.runtime.platform.internal.cjk.IsciiPaEncoding;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Represents a character encoding.
 */
@TypeMarker
public abstract class Encoding implements DeepCloneable, Cloneable {

	protected int codePage;

	protected int flags;

	protected boolean readOnly = true;

	protected Charset charset = null;

	protected CodePage codePageData;

	protected boolean isSingleByte;

	protected boolean hasPreamble;

	protected boolean isBrowserDisplay = false;

	protected boolean isBrowserSave = false;

	protected String webName;

	protected String displayName;

	protected String bodyName;

	protected String name;

	private static final HashMap<Integer, Encoding> codePageCache = new HashMap<Integer, Encoding>();

	private static final Object cacheLock = new Object();

	static volatile Encoding asciiEncoding;

	static volatile Encoding bigEndianUnicode;

	static volatile Encoding defaultEncoding;

	static volatile Encoding utf7Encoding;

	static volatile Encoding utf8Encoding;

	static volatile Encoding utf8UnmarkedEncoding;

	static volatile Encoding unicodeEncoding;

	static volatile Encoding latin1Encoding;

	static volatile Encoding utf32Encoding;

	static volatile Encoding bigEndianUtf32Encoding;

	protected Encoding() {
	}

	/**
	 * Initializes Encoding instance by specified code page data.
	 * @param codePageData The non-null code page data
	 */
	protected Encoding(CodePage codePageData) {
		// The message names "data" where the parameter is codePageData, so callers see that name
		// in the exception.
		if (codePageData == null) {
			throw new ArgumentNullException("data");
		}
		else {
			this.codePageData = codePageData;
			this.name = codePageData.getAliasName();
			this.codePage = codePageData.getCodePage();
			// Each field is filled from a CodePage getter whose name differs from the field (flags
			// from getWindowsCodePage, webName from getBodyName, isSingleByte from
			// isMailNewsDisplay, readOnly from isSavable); the rest of this class reads these
			// fields as assigned, so changing a getter here changes what getWebName, isReadOnly
			// and equality observe.
			this.flags = codePageData.getWindowsCodePage();
			this.webName = codePageData.getBodyName();
			this.bodyName = codePageData.getHeaderName();
			// isBrowserSave and isBrowserDisplay are filled from each other's getter.
			this.isBrowserSave = this.codePageData.isBrowserDisplay();
			this.isBrowserDisplay = this.codePageData.isBrowserSave();
			this.isSingleByte = this.codePageData.isMailNewsDisplay();
			this.hasPreamble = this.codePageData.isMailNewsSave();
			// readOnly comes from the code page data and is not forced to true, so an Encoding may
			// be writable from the start.
			this.readOnly = this.codePageData.isSavable();
		}
	}

	/**
	 * Initializes Encoding instance by specified code page identifier.
	 * @param codePage The code page identifier.
	 */
	protected Encoding(int codePage) {
		// The delegated constructor throws ArgumentNullException when CodePage.fromCodePage yields
		// null, so only code pages known to that table can be constructed this way.
		this(CodePage.fromCodePage(codePage));
		// The Unicode family (UTF-16 LE/BE, UTF-7, UTF-8, UTF-32 LE/BE) gets strict fallbacks that
		// raise on invalid data; all other code pages, including the explicitly listed 54936 and
		// 20127, get replacement fallbacks.
		switch (codePage) {
		case 54936:
		case 20127:
			this.decoderFallback = DecoderFallback.replacementDecoderFallback();
			this.encoderFallback = EncoderFallback.replacementEncoderFallback();
			break;
		case 1200:
		case 1201:
		case 65000:
		case 65001:
		case 12000:
		case 12001:
			this.decoderFallback = DecoderFallback.strictDecoderFallback();
			this.encoderFallback = EncoderFallback.strictEncoderFallback();
			break;
		default:
			this.decoderFallback = DecoderFallback.replacementDecoderFallback();
			this.encoderFallback = EncoderFallback.replacementEncoderFallback();
			break;
		}
	}

	protected static String passThrough(String str) {
		return str;
	}

	/**
	 * Gets value indicating whether this instance of Encoding is read-only.
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	private DecoderFallback decoderFallback;

	/**
	 * Gets the DecoderFallback object for the current Encoding object.
	 */
	public DecoderFallback getDecoderFallback() {
		return this.decoderFallback;
	}

	/**
	 * Sets the DecoderFallback object for the current Encoding object.
	 * @param decoderFallback value
	 */
	public void setDecoderFallback(DecoderFallback decoderFallback) {
		// Mutation is refused while readOnly is true; the read-only check runs before the null
		// check, so a null argument on a read-only instance reports the read-only error.
		if (isReadOnly()) {
			throw new InvalidOperationException("This Encoding is readonly.");
		}
		if (decoderFallback == null) {
			throw new ArgumentNullException();
		}
		this.decoderFallback = decoderFallback;
	}

	private EncoderFallback encoderFallback;

	/**
	 * Gets the EncoderFallback object for the current Encoding object.
	 */
	public EncoderFallback getEncoderFallback() {
		return encoderFallback;
	}

	/**
	 * Null arguments leave the current fallback in place instead of clearing it, and this path
	 * skips the read-only check that setDecoderFallback applies.
	 */
	protected void setFallbacks(EncoderFallback encoderFallback, DecoderFallback decoderFallback) {
		if (encoderFallback != null) {
			this.encoderFallback = encoderFallback;
		}
		if (decoderFallback != null) {
			this.decoderFallback = decoderFallback;
		}
	}

	/**
	 * Converts a byte array from one encoding to another.
	 * @param srcEncoding The encoding format of bytes.
	 * @param dstEncoding The target encoding format.
	 * @param bytes The array of bytes to convert.
	 * @return An array of bytes containing the results of converting bytes from srcEncoding to dstEncoding.
	 */
	public static byte[] transcode(Encoding srcEncoding, Encoding dstEncoding, byte[] bytes) {
		if (srcEncoding == null) {
			throw new ArgumentNullException("srcEncoding");
		}
		if (dstEncoding == null) {
			throw new ArgumentNullException("dstEncoding");
		}
		if (bytes == null) {
			throw new ArgumentNullException("bytes");
		}
		// Decodes the whole byte array into chars with the source encoding, then encodes those
		// chars with the destination, so anything the source cannot decode has already passed
		// through its decoder fallback before the destination sees it.
		return dstEncoding.getBytes(srcEncoding.getChars(bytes, 0, bytes.length));
	}

	/**
	 * Returns a value indicating whether the specified object is an Encoding object
	 * that is the same as the current Encoding object.
	 * @param value The object to compare to the current Encoding object.
	 */
	@Override
	public boolean equals(Object value) {
		// Two encodings are equal when they have the same code page and equal fallbacks; name,
		// flags and read-only state are ignored.
		Encoding other = value instanceof Encoding ? (Encoding)value : null;
		return (other != null)
				&& this.codePage == other.codePage
				&& ObjectHelper.areEqual(this.getDecoderFallback(), other.getDecoderFallback())
				&& ObjectHelper.areEqual(this.getEncoderFallback(), other.getEncoderFallback());
	}

	/**
	 * When overridden in a derived class, calculates the number of bytes produced by
	 * encoding a set of characters from the specified character array.
	 * @param chars The character array containing the set of characters to encode.
	 * @param index The index of the first character to encode.
	 * @param count The number of characters to encode.
	 * @return The number of bytes produced by encoding the specified characters.
	 */
	public abstract int getByteCount(char[] chars, int index, int count);

	/**
	 * Calculates the number of bytes produced by encoding a string of characters.
	 * @param s The string containing the set of characters to encode.
	 * @return The number of bytes produced by encoding the specified characters.
	 */
	public int getByteCount(String s) {
		if (s == null) {
			throw new ArgumentNullException("s");
		}
		else if (s.length() == 0) {
			return 0;
		}
		else {
			char[] chars = StringHelper.toCharArray(s);
			return this.getByteCount(chars, 0, chars.length);
		}
	}

	/**
	 * When overridden in a derived class, encodes a set of characters from the specified
	 * character array into the specified byte array.
	 * @param chars The character array containing the set of characters to encode.
	 * @param charIndex The index of the first character to encode.
	 * @param charCount The number of characters to encode.
	 * @param bytes The byte array to contain the resulting sequence of bytes.
	 * @param byteIndex The index at which to start writing the resulting sequence of bytes.
	 * @return The number of bytes written into bytes.
	 */
	public abstract int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex);

	/**
	 * Encodes a set of characters from the specified string into the specified byte array.
	 * @param s The string containing the set of characters to encode.
	 * @param charIndex The index of the first character to encode.
	 * @param charCount The number of characters to encode.
	 * @param bytes The byte array to contain the resulting sequence of bytes.
	 * @param byteIndex The index at which to start writing the resulting sequence of bytes.
	 * @return The number of bytes written into bytes.
	 */
	public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex) {
		if (s == null) {
			throw new ArgumentNullException("s");
		}
		// The string is converted whole, so charIndex and charCount are checked only by the
		// subclass implementation against the full array.
		return this.getBytes(StringHelper.toCharArray(s), charIndex, charCount, bytes, byteIndex);
	}

	/**
	 * Encodes all the characters in the specified string into a sequence of bytes.
	 * @param s The string containing the characters to encode.
	 * @return A byte array containing the results of encoding the specified set of
	 * characters.
	 */
	public byte[] getBytes(String s) {
		if (s == null) {
			throw new ArgumentNullException("s");
		}
		else {
			char[] chars = StringHelper.toCharArray(s);
			return this.getBytesBlock(chars, 0, chars.length);
		}
	}

	/**
	 * Encodes a set of characters from the specified character array into a byte array.
	 * @param chars The character array containing the set of characters to encode.
	 * @param index The index of the first character to encode.
	 * @param count The number of characters to encode.
	 * @return A byte array containing the results of encoding the specified set of
	 * characters.
	 */
	public byte[] getBytesBlock(char[] chars, int index, int count) {
		// Sized from getByteCount, so getByteCount and getBytes must agree on the same range; if
		// getBytes writes fewer bytes, the tail of the array stays zero.
		byte[] bytes = new byte[this.getByteCount(chars, index, count)];
		this.getBytes(chars, index, count, bytes, 0);
		return bytes;
	}

	/**
	 * Encodes a set of characters from the specified character array into a byte array.
	 * @param chars The character array containing the characters to encode.
	 * @return A byte array containing the results of encoding the specified set of
	 * characters.
	 */
	public byte[] getBytes(char[] chars) {
		// A null array throws NullPointerException when chars.length is read, not
		// ArgumentNullException.
		byte[] bytes = new byte[this.getByteCount(chars, 0, chars.length)];
		this.getBytes(chars, 0, chars.length, bytes, 0);
		return bytes;
	}

	/**
	 * When overridden in a derived class, calculates the number of characters
	 * produced by decoding a sequence of bytes from the specified byte array.
	 * @param bytes The byte array containing the sequence of bytes to decode.
	 * @param index The index of the first byte to decode.
	 * @param count The number of bytes to decode.
	 * @return The number of characters produced by decoding the specified sequence of bytes.
	 */
	public abstract int getCharCount(byte[] bytes, int index, int count);

	/**
	 * When overridden in a derived class, decodes a sequence of bytes from the specified
	 * byte array into the specified character array.
	 * @param bytes The byte array containing the sequence of bytes to decode.
	 * @param byteIndex The index of the first byte to decode.
	 * @param byteCount The number of bytes to decode.
	 * @param chars The character array to contain the resulting set of characters.
	 * @param charIndex The index at which to start writing the resulting set of characters.
	 * @return The number of characters written into chars.
	 */
	public abstract int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex);

	/**
	 * Decodes a sequence of bytes from the specified byte array into a character array.
	 * @param bytes The array of bytes to decode.
	 * @param index The index of the first byte to decode.
	 * @param count The number of bytes to decode.
	 * @return A character array containing the results of decoding the specified sequence of bytes.
	 */
	public char[] getChars(byte[] bytes, int index, int count) {
		// The array is exactly getCharCount long, so a subclass whose getChars writes more than it
		// counted overflows the array.
		char[] chars = new char[this.getCharCount(bytes, index, count)];
		this.getChars(bytes, index, count, chars, 0);
		return chars;
	}

	/**
	 * Adapts this Encoding to the Encoder interface; the flush flag is ignored, so the adapter
	 * keeps no state between calls and a surrogate pair split across calls is not joined.
	 */
	private static final class EncoderAdapter extends Encoder
	{
		private Encoding encoding;

		public EncoderAdapter(Encoding encoding)
		{
			this.encoding = encoding;
			EncoderFallback fallback = this.encoding.getEncoderFallback();
			// Encoding fallbacks can be null only through the no-argument constructor, and then
			// the Encoder keeps its own default.
			if (fallback != null)
				setFallback(fallback);
		}

		@Override
		public int getByteCount(char[] chars, int charIndex, int charCount, boolean flush)
		{
			return encoding.getByteCount(chars, charIndex, charCount);
		}

		@Override
		public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush)
		{
			return encoding.getBytes(chars, charIndex, charCount, bytes, byteIndex);
		}
	}

	/**
	 * Stateless like EncoderAdapter: every call decodes its byte range alone, so a multibyte
	 * sequence split across two calls is not rejoined.
	 */
	private static final class DecoderAdapter extends Decoder
	{
		private Encoding encoding;

		public DecoderAdapter(Encoding encoding)
		{
			this.encoding = encoding;
			DecoderFallback fallback = this.encoding.getDecoderFallback();
			if (fallback != null)
				setFallback(fallback);
		}

		@Override
		public int getCharCount(byte[] bytes, int byteIndex, int byteCount)
		{
			return encoding.getCharCount(bytes, byteIndex, byteCount);
		}

		@Override
		public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
		{
			return encoding.getChars(bytes, byteIndex, byteCount, chars, charIndex);
		}
	}

	/**
	 * Obtains a decoder that converts an encoded sequence of bytes into a sequence
	 * of characters.
	 * @return A Decoder object.
	 */
	public Decoder getDecoder() {
		return new DecoderAdapter(this);
	}

	/**
	 * Obtains an encoder that converts a sequence of characters into an encoded
	 * sequence of bytes.
	 * @return An Encoder object.
	 */
	public Encoder getEncoder() {
		return new EncoderAdapter(this);
	}

	/**
	 * Returns a encoding associated with the specified code page identifier.
	 * @param codePage The code page identifier of the preferred encoding.
	 * @return A Encoding object that corresponds to codepage.
	 */
	public static Encoding getEncoding(int codePage) {
		// Code pages outside 0 to 65535 are rejected with ArgumentOutOfRangeException before any
		// lookup.
		if (codePage >= 0 && codePage <= 65535) {
			Encoding result;
			// The first probe takes the lock only to read the HashMap, which is not safe for
			// concurrent access; the second probe repeats the read under the same lock so two
			// threads cannot both insert a JavaCharsetEncoding for one code page.
			synchronized (cacheLock) {
				result = codePageCache.get(codePage);
			}
			if (result == null) {
				synchronized (cacheLock) {
					if ((result = codePageCache.get(codePage)) == null) {
						// Only the default branch and the singleton getters put entries into
						// codePageCache; every other case returns a new instance on each call, so
						// the same code page is rebuilt every time and identity comparison between
						// two results fails.
						switch (codePage) {
						// Code page 0 means the platform default, resolved by name in
						// getDefaultEncoding, and it is cached under the resolved code page, not
						// under 0.
						case 0:
							return getDefaultEncoding();
						case 20127:
							return getAscii();
						case 29001:
							return new EuropaEncoding();
						case 28591:
							return getLatin1();
						case 1200:
							return getUnicode();
						case 1201:
							return getBigEndianUnicode();
						case 65000:
							return getUtf7();
						case 65001:
							return getUtf8();
						case 12000:
							return getUtf32();
						case 12001:
							return getBigEndianUtf32();
						case 437:
							return new Ibm437Encoding();
						case 874:
							return new WindowsThai874Encoding();
						case 932:
							return new ShiftJisEncoding();
						case 936:
							return new GbkEncoding();
						case 949:
							return new KoreanEncoding();
						case 950:
							return new Big5Encoding();
						case 1250:
							return new WindowsCp1250Encoding();
						case 1251:
							return new WindowsCp1251Encoding();
						case 1252:
							return new WindowsCp1252Encoding();
						case 1253:
							return new WindowsCp1253Encoding();
						case 1254:
							return new WindowsCp1254Encoding();
						case 1255:
							return new WindowsCp1255Encoding();
						case 1256:
							return new WindowsCp1256Encoding();
						case 1257:
							return new WindowsCp1257Encoding();
						case 1258:
							return new WindowsCp1258Encoding();
						case 10000:
							return new MacRomanEncoding();
						case 10079:
							return new MacIcelandEncoding();
						case 10006:
							return new MacGreekEncoding();
						case 10005:
							return new MacHebrewEncoding();
						case 10029:
							return new MacCentralEuropeEncoding();
						case 10082:
							return new MacCroatianEncoding();
						case 10081:
							return new MacTurkishEncoding();
						case 10017:
							return new MacUkrainianEncoding();
						case 10001:
							return new MacJapaneseEncoding();
						case 10021:
							return new MacThaiEncoding();
						case 10008:
							return new MacChineseSimpEncoding();
						case 10002:
							return new MacChineseTradEncoding();
						case 10003:
							return new MacKoreanEncoding();
						case 10004:
							return new MacArabicEncoding();
						case 10010:
							return new MacRomanianEncoding();
						case 10007:
							return new MacCyrillicEncoding();
						case 28592:
							return new Iso88592Encoding();
						case 28593:
							return new Iso88593Encoding();
						case 28594:
							return new Iso88594Encoding();
						case 28595:
							return new Iso88595Encoding();
						case 28596:
							return new Iso88596Encoding();
						case 28597:
							return new Iso88597Encoding();
						case 28598:
							return new Iso88598Encoding();
						case 28599:
							return new Iso88599Encoding();
						case 28603:
							return new Iso885913Encoding();
						case 28605:
							return new Iso885915Encoding();
						case 38598:
							return new Iso88598IEncoding();
						case 20423:
							return new Ebcdic423Encoding();
						case 20424:
							return new Ebcdic424Encoding();
						case 20871:
							return new Ebcdic871Encoding();
						case 20880:
							return new Ebcdic880Encoding();
						case 20277:
							return new Ebcdic277Encoding();
						case 20278:
							return new Ebcdic278Encoding();
						case 20280:
							return new Ebcdic280Encoding();
						case 20284:
							return new Ebcdic284Encoding();
						case 20285:
							return new Ebcdic285Encoding();
						case 20290:
							return new Ebcdic290Encoding();
						case 20297:
							return new Ebcdic297Encoding();
						case 20420:
							return new Ebcdic420Encoding();
						case 20905:
							return new Ebcdic905Encoding();
						case 20924:
							return new Ebcdic924Encoding();
						case 20273:
							return new Ebcdic273Encoding();
						case 21025:
							return new Ebcdic1025Encoding();
						case 20838:
							return new Ebcdic838Encoding();
						case 20833:
							return new EbcdicKoreanExtendedEncoding();
						case 50220:
							return new Iso2022JpEncoding();
						case 50221:
							return new Iso2022JpMsEncoding();
						case 50222:
							return new Iso2022JpJisEncoding();
						case 50225:
							return new Iso2022KrEncoding();
						case 50227:
							return new Cp50227Encoding();
						case 20105:
							return new Ia5Encoding();
						case 20107:
							return new Ia5SwedishEncoding();
						case 20106:
							return new Ia5GermanEncoding();
						case 20108:
							return new Ia5NorwegianEncoding();
						case 20269:
							return new Cp20269Encoding();
						case 20261:
							return new Cp20261Encoding();
						case 54936:
							return new Gb18030Encoding();
						// 42 and 1 to 3 are rejected by name; any other number without a case
						// still reaches the default branch.
						case 42:
							throw new ArgumentException("42 is not a supported code page.");
						case 21866:
							return new Koi8UEncoding();
						case 20866:
							return new Koi8REncoding();
						case 852:
							return new Ibm852Encoding();
						case 855:
							return new Ibm855Encoding();
						case 857:
							return new Ibm857Encoding();
						case 858:
							return new Ibm858Encoding();
						case 860:
							return new Ibm860Encoding();
						case 861:
							return new Ibm861Encoding();
						case 862:
							return new Ibm862Encoding();
						case 863:
							return new Ibm863Encoding();
						case 864:
							return new Ibm864Encoding();
						case 865:
							return new Ibm865Encoding();
						case 866:
							return new Ibm866Encoding();
						case 870:
							return new Ibm870Encoding();
						case 775:
							return new Ibm775Encoding();
						case 737:
							return new Ibm737Encoding();
						case 869:
							return new Ibm869Encoding();
						case 720:
							return new Dos720Encoding();
						case 850:
							return new Ibm850Encoding();
						case 1:
						case 2:
						case 3:
							throw new ArgumentException(codePage + " is not a supported code page.");
						case 1361:
							return new JohabEncoding();
						case 20004:
							return new Cp20004Encoding();
						case 20005:
							return new Cp20005Encoding();
						case 20001:
							return new Cp20001Encoding();
						case 20002:
							return new ChineseEtenEncoding();
						case 20936:
							return new EucJpExtendedEncoding();
						case 20949:
							return new EucKrCp20949Encoding();
						case 51936:
							return new EucCnEncoding();
						case 51949:
							return new EucKrEncoding();
						case 51932:
							return new Cp51932Encoding();
						case 20932:
							return new EucJpEncoding();
						case 57011:
							return new IsciiPaEncoding();
						case 57010:
							return new IsciiGuEncoding();
						case 57009:
							return new IsciiMaEncoding();
						case 57008:
							return new IsciiKaEncoding();
						case 57007:
							return new IsciiOrEncoding();
						case 57006:
							return new IsciiAsEncoding();
						case 57005:
							return new IsciiTeEncoding();
						case 57004:
							return new IsciiTaEncoding();
						case 57003:
							return new IsciiBeEncoding();
						case 57002:
							return new IsciiDeEncoding();
						case 20003:
							return new Cp20003Encoding();
						case 20000:
							return new ChineseCnsEncoding();
						case 37:
							return new Ibm037Encoding();
						case 52936:
							return new HzGb2312Encoding();
						case 500:
							return new Ibm500Encoding();
						case 875:
							return new Ibm875Encoding();
						case 1047:
							return new Ibm1047Encoding();
						case 1026:
							return new Ibm1026Encoding();
						case 708:
							return new Asmo708Encoding();
						case 1147:
							return new Ibm1147Encoding();
						case 1146:
							return new Ibm1146Encoding();
						case 1145:
							return new Ibm1145Encoding();
						case 1144:
							return new Ibm1144Encoding();
						case 1143:
							return new Ibm1143Encoding();
						case 1142:
							return new Ibm1142Encoding();
						case 1141:
							return new Ibm1141Encoding();
						case 1148:
							return new Ibm1148Encoding();
						case 1149:
							return new Ibm1149Encoding();
						case 1140:
							return new Ibm1140Encoding();
						// Code pages with no dedicated class fall back to the CodePage table; a
						// number missing from that table ends in NotSupportedException, distinct
						// from the ArgumentException raised for 1, 2, 3 and 42.
						default:
							// any other code page is served by the Java charset of its code page data
							CodePage data = (CodePage) dataByCodePage.get(codePage);
							if (data != null) {
								codePageCache.put(codePage,  result = new JavaCharsetEncoding(data));
							}
							else {
								throw new NotSupportedException(StringHelper.format("No data is available for encoding {0}.", new Object[]{codePage}));
							}
							break;
						}
					}
				}
			}
			// After a cache hit this returns the cached entry; the switch branches that return do
			// so from inside the lock.
			return result;
		}
		throw new ArgumentOutOfRangeException("codepage", "Valid values are between 0 and 65535, inclusive.");
	}

	@Override
	public Object deepClone() {
		Encoding copy = (Encoding)cloneEncoding();
		// Clearing readOnly acts on the copy only, so the shared cached instance stays read-only.
		copy.readOnly = false;
		return copy;
	}

	/**
	 * Returns an encoding object that has been modified to use the error handlers specified by
	 * the parameters <b>encoderFallback</b> and <b>decoderFallback</b>.
	 * @param codePage The code page identifier of the encoding.
	 * @param encoderFallback The encoder fallback error encoderFallback.
	 * @param decoderFallback The decoder fallback error encoderFallback.
	 * @return An encoding object that is a modified cloned version of encoding.
	 */
	public static Encoding getEncodingWithFallbacks(int codePage, EncoderFallback encoderFallback, DecoderFallback decoderFallback) {
		if (encoderFallback == null) {
			throw new ArgumentNullException("encoderFallback");
		}

		if (decoderFallback == null) {
			throw new ArgumentNullException("decoderFallback");
		}

		// The fallbacks are assigned directly to the fields below, bypassing setDecoderFallback
		// and its read-only check; the object that receives them is a copy, not the one getEncoding
		// hands to everyone.
		Object cloned = getEncoding(codePage).deepClone();
		// A non-Encoding clone would leave result null and the next line would throw
		// NullPointerException; deepClone as written always returns an Encoding.
		Encoding result = cloned instanceof Encoding ? (Encoding)cloned : null;
		result.readOnly = false;
		result.encoderFallback = encoderFallback;
		result.decoderFallback = decoderFallback;
		return result;
	}

	/**
	 * Returns a encoding associated with the specified encoding charset name.
	 * @param name The charset name or one of its aliases.
	 * @return The encoding associated with the specified name.
	 */
	public static Encoding getEncodingByName(String name) {
		// Lookup order is: the knownAliases table, then the CodePage header (Java) name, then the
		// alias index built from webNamesByCodePage; the first match wins.
		if (name == null || name.length() <= 0) {
			throw new ArgumentException("The argument cannot be null or empty string.\r\nParameter name: charsetName");
		}
		int codePage = 0;
		// The array is walked in order, and each Integer sets the code page for the strings that
		// follow it, so a string is tied to the nearest number before it.
		for (Object alias : knownAliases) {
			if (alias instanceof Integer) {
				codePage = (int)alias;
			}
			else if (((String)alias).equals(name.toLowerCase().replace('-', '_'))) {
				return Encoding.getEncoding(codePage);
			}
		}
		CodePage data = (CodePage) dataByHeaderName.get(name);
		if (data != null) {
			return Encoding.getEncoding(data.getCodePage());
		}
		else if (codePageByWebName.containsKey(name)) {
			// codePageByWebName ignores case; keys were lower-cased and trimmed when stored, but
			// the name looked up here is not trimmed.
			return getEncoding(codePageByWebName.get(name));
		}
		throw new ArgumentException(StringHelper.format("'{0}' is not a supported encoding", new Object[]{name}));
	}

	@Override
	public int hashCode() {
		// The hash comes from codePageData while equals compares codePage and fallbacks, so equal
		// objects share a hash only if equal code pages always carry equal CodePage data.
		return codePageData.hashCode();
	}

	/**
	 * Calculates the maximum number of bytes produced by encoding the specified number of characters.
	 * @param charCount The number of characters to encode.
	 * @return The maximum number of bytes produced by encoding the specified number of characters.
	 */
	public int getMaxByteCount(int charCount) {
		// Scales by the charset's worst case per char; for example 100 chars at 3.0 bytes per char
		// gives 300. A large charCount can overflow the int cast, and getCharset throws
		// IllegalStateException when Java has no charset for the code page's web name.
		return (int) (charCount * getCharsetEncoder().maxBytesPerChar());
	}

	/**
	 * Calculates the maximum number of characters produced by decoding the specified number of bytes.
	 * @param byteCount The number of bytes to decode.
	 * @return The maximum number of characters produced by decoding the specified number of bytes.
	 */
	public int getMaxCharCount(int byteCount) {
		// Same scaling for decoding, for example 50 bytes at 1.0 chars per byte gives 50, with the
		// same charset requirement.
		return (int) (byteCount * getCharsetDecoder().maxCharsPerByte());
	}

	/**
	 * Returns a sequence of bytes that specifies the encoding used.
	 * @return An empty byte array.
	 */
	public byte[] getPreamble() {
		// The base class has no byte order mark; subclasses that write one must override this.
		return new byte[0];
	}

	/**
	 * Decodes a range of bytes from a byte array into a string.
	 * @param bytes The byte array containing the sequence of bytes to decode.
	 * @param index The index of the first byte to decode.
	 * @param count The number of bytes to decode.
	 * @return A string that contains the results of decoding the specified sequence of bytes.
	 */
	public String getString(byte[] bytes, int index, int count) {
		return StringHelper.charsToString(getChars(bytes, index, count));
	}

	/**
	 * Decodes all the bytes in the specified byte array into a string.
	 * @param bytes The byte array containing the sequence of bytes to decode.
	 * @return A string that contains the results of decoding the specified sequence of bytes.
	 */
	public String getString(byte[] bytes) {
		if (bytes == null) {
			throw new ArgumentNullException("bytes");
		}
		return this.getString(bytes, 0, bytes.length);
	}

	/**
	 * Gets the name registered with the IANA for the current encoding.
	 */
	public String getWebName() {
		// Falls back to codePageData.getBodyName, the same value the CodePage constructor stores
		// in webName, so the fallback matters only for instances built without one.
		String name = this.webName;
		if (name == null) {
			name = this.codePageData.getBodyName();
		}
		return name;
	}

	/**
	 * Gets the code page identifier of the current Encoding.
	 */
	public int getCodePage() {
		return this.codePage;
	}

	/**
	 * Gets a friendly name for the current encoding.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Each singleton getter checks a volatile field, then checks again under cacheLock, so the
	 * instance is built once and published safely. The same lock guards codePageCache, so
	 * getEncoding can call these while holding it because Java monitors are reentrant.
	 */
	public static Encoding getAscii() {
		if (asciiEncoding == null) {
			synchronized (cacheLock) {
				if (asciiEncoding == null) {
					codePageCache.put(20127, asciiEncoding = new AsciiEncoding());
				}
			}
		}
		return asciiEncoding;
	}

	public static Encoding getBigEndianUnicode() {
		if (bigEndianUnicode == null) {
			synchronized (cacheLock) {
				if (bigEndianUnicode == null) {
					// The cache key comes from the instance's own code page instead of a literal
					// 1201, so the key is whatever Utf16Encoding reports.
					codePageCache.put((bigEndianUnicode = new Utf16Encoding(true, true)).getCodePage(), bigEndianUnicode);
				}
			}
		}
		return bigEndianUnicode;
	}

	public static Encoding getDefaultEncoding() {
		if (defaultEncoding == null) {
			synchronized (cacheLock) {
				if (defaultEncoding == null) {
					// Tries the JVM's file-name encoding property, then an IBM JVM property, then
					// the default charset; a name no table recognizes makes getEncodingByName
					// throw, and the field stays null, so the next call tries again.
					String encodingName = System.getProperty("sun.jnu.encoding");
					if (encodingName == null || encodingName.isEmpty()) encodingName = System.getProperty("ibm.system.encoding");
					if (encodingName == null || encodingName.isEmpty()) encodingName = Charset.defaultCharset().name();
					defaultEncoding = Encoding.getEncodingByName(encodingName);
					// This registers the default encoding under its real code page, so it can take
					// the slot that the matching singleton getter would fill; that getter then
					// adds a second, separate instance under the same key.
					codePageCache.put(defaultEncoding.getCodePage(), defaultEncoding);
				}
			}
		}
		return defaultEncoding;
	}

	private static Encoding getLatin1() {
		if (latin1Encoding == null) {
			synchronized (cacheLock) {
				if (latin1Encoding == null) {
					codePageCache.put(28591, latin1Encoding = new Latin1Encoding());
				}
			}
		}
		return latin1Encoding;
	}

	public static Encoding getUtf7() {
		if (utf7Encoding == null) {
			synchronized (cacheLock) {
				if (utf7Encoding == null) {
					codePageCache.put(65000, utf7Encoding = new Utf7Encoding());
				}
			}
		}
		return utf7Encoding;
	}

	public static Encoding getUtf8() {
		if (utf8Encoding == null) {
			synchronized (cacheLock) {
				if (utf8Encoding == null) {
					(utf8Encoding = new Utf8Encoding(true)).readOnly = true;
					codePageCache.put(65001, utf8Encoding);
				}
			}
		}
		return utf8Encoding;
	}

	/**
	 * Kept out of codePageCache, because code page 65001 already maps to the marked UTF-8
	 * instance.
	 */
	public static Encoding getUtf8Unmarked() {
		if (utf8UnmarkedEncoding == null) {
			synchronized (cacheLock) {
				if (utf8UnmarkedEncoding == null) {
					utf8UnmarkedEncoding = new Utf8Encoding(false, false);
				}
			}
		}
		return utf8UnmarkedEncoding;
	}

	public static Encoding getUnicode() {
		if (unicodeEncoding == null) {
			synchronized (cacheLock) {
				if (unicodeEncoding == null) {
					codePageCache.put(1200, unicodeEncoding = new Utf16Encoding(false, true));
				}
			}
		}
		return unicodeEncoding;
	}

	public static Encoding getUtf32() {
		if (utf32Encoding == null) {
			synchronized (cacheLock) {
				if (utf32Encoding == null) {
					codePageCache.put(12000, utf32Encoding = new Utf32Encoding(false, true));
				}
			}
		}
		return utf32Encoding;
	}

	public static Encoding getBigEndianUtf32() {
		if (bigEndianUtf32Encoding == null) {
			synchronized (cacheLock) {
				if (bigEndianUtf32Encoding == null) {
					codePageCache.put(12001, bigEndianUtf32Encoding = new Utf32Encoding(true, true));
				}
			}
		}
		return bigEndianUtf32Encoding;
	}

	/**
	 * Encodes a set of characters from a character array into a byte array,
	 * checking the arguments and the number of bytes produced.
	 * @param chars The character array containing the set of characters to encode.
	 * @param charIndex The index of the first character to encode.
	 * @param charCount The number of characters to encode.
	 * @param bytes The byte array to contain the resulting sequence of bytes.
	 * @param byteIndex The index at which to start writing the resulting sequence of bytes.
	 * @param byteCount The maximum number of bytes to write.
	 * @return The number of bytes produced.
	 */
	public int getBytesChecked(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount) {
		if (bytes == null) {
			throw new ArgumentNullException("bytes");
		}
		if (chars == null) {
			throw new ArgumentNullException("chars");
		}
		if (charCount < 0) {
			throw new ArgumentOutOfRangeException("charCount");
		}
		if (byteCount < 0) {
			throw new ArgumentOutOfRangeException("byteCount");
		}
		// The charCount chars from charIndex are copied to the start of the copy and encoded
		// from there.
		char[] sourceCopy = new char[charCount];
		if (charCount > 0) {
			System.arraycopy(chars, charIndex, sourceCopy, 0, charCount);
		}
		byte[] encoded = this.getBytesBlock(sourceCopy, 0, charCount);
		int length = encoded.length;
		// The limit is checked only after encoding, so a too-small byteCount still costs a full
		// encode before the exception.
		if (length > byteCount) {
			throw new ArgumentException("byteCount is less that the number of bytes produced", "byteCount");
		}
		if (length > 0) {
			System.arraycopy(encoded, 0, bytes, byteIndex, length);
		}
		return encoded.length;
	}

	protected Object cloneEncoding() {
		try {
			return clone();
		}
		catch (CloneNotSupportedException e) {
			// Encoding implements Cloneable and clone here never throws, so this wrapping only
			// covers subclasses that override clone.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Builds the copy from Object.clone, so a cached shared instance is never changed by the field
	 * writes below.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		Encoding copy = (Encoding)super.clone();
		copy.flags = this.flags;
		copy.readOnly = this.readOnly;
		copy.charset = this.charset;
		copy.codePageData = this.codePageData;
		return copy;
	}

	/**
	 * Replaces malformed or unmappable input with "?" instead of raising, whatever this Encoding's
	 * DecoderFallback is; the decoder is used here only for maxCharsPerByte.
	 */
	protected CharsetDecoder getCharsetDecoder() {
		CharsetDecoder decoder = getCharset(this).newDecoder();
		decoder.onMalformedInput(CodingErrorAction.REPLACE);
		decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
		decoder.replaceWith("\u003F");
		return decoder;
	}

	/**
	 * Used only for maxBytesPerChar; the replacement bytes are left at the charset default.
	 */
	protected CharsetEncoder getCharsetEncoder() {
		CharsetEncoder encoder = getCharset(this).newEncoder();
		encoder.onMalformedInput(CodingErrorAction.REPLACE);
		encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
		return encoder;
	}

	/**
	 * Caches the Java Charset in the instance on first use. The write is not synchronized, so two
	 * threads may each look it up, and since Charset.forName returns equivalent charsets the
	 * result is the same. A null encoding returns null instead of throwing.
	 */
	public static Charset getCharset(Encoding encoding) {
		if (encoding == null) return null;
		if (encoding.charset != null) return encoding.charset;
		try {
			// Looks the charset up by codePageData's web name; an unknown name, or one Java
			// rejects as illegal, becomes IllegalStateException carrying the code page.
			encoding.charset = Charset.forName(encoding.codePageData.getWebName());
		}
		catch (IllegalArgumentException e) {
			throw new IllegalStateException("Encoding missed in java CodePage:" + encoding.getCodePage(), e);
		}
		return encoding.charset;
	}

	/**
	 * These static maps are declared after getEncoding and the alias code that read them, but
	 * static initialization runs before any static method can be called from outside, so they are
	 * filled in time; the static block that fills them has to stay after these declarations.
	 */
	private static final HashMap dataByCodePage = new HashMap<>();
	private static final TreeMap dataByHeaderName = new TreeMap(String.CASE_INSENSITIVE_ORDER);
	private static final TreeMap dataByWebName = new TreeMap(String.CASE_INSENSITIVE_ORDER);
	/**
	 * Comma-separated aliases of each code page.
	 */
	private final static HashMap<Integer, String> webNamesByCodePage;

	private final static TreeMap<String, Integer> codePageByWebName;

	static {
		webNamesByCodePage = new HashMap<Integer, String>();
		codePageByWebName = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);

		for (CodePage cp : CodePage.getAll()) {
			dataByCodePage.put(cp.getCodePage(), cp);
			// Keys are the Java names, so getEncodingByName's dataByHeaderName step matches Java
			// charset names ignoring case; if two code pages share a name the later one wins.
			dataByHeaderName.put(cp.getJavaName(), cp);
			dataByWebName.put(cp.getWebName(), cp);
		}

		webNamesByCodePage.put(37, "ebcdic-cp-us, ebcdic-cp-ca, ebcdic-cp-wt, ebcdic-cp-nl, csibm037, ibm037, cp037," + 
				"cs-ebcdic-cp-nl, 037, ibm-37, cs-ebcdic-cp-us, cs-ebcdic-cp-wt, ibm-037, cs-ebcdic-cp-ca, cpibm37");
		webNamesByCodePage.put(437, "ibm437, 437, cp437, cspc8, codepage437, cspc8codepage437, ibm-437, windows-437");
		webNamesByCodePage.put(500, "ibm500, cp500, csibm500, ebcdic-cp-be, ebcdic-cp-ch, ibm-500, ebcdic-cp-bh, 500");
		webNamesByCodePage.put(708, "asmo-708, arabic, ibm1089, iso8859_6, iso-ir-127, 8859_6, cp1089, ECMA-114, ISO_8859-6, csISOLatinArabic, ibm-1089, 1089, ISO8859-6, ISO_8859-6:1987");
		webNamesByCodePage.put(720, "dos-720");
		webNamesByCodePage.put(737, "ibm737, CP737, ibm-737, 737");
		webNamesByCodePage.put(775, "ibm775, cp775, cspc775baltic, ibm-775, 775");

		webNamesByCodePage.put(850, "ibm850, cp850, 850, cspc850multilingual, ibm-850");
		webNamesByCodePage.put(852, "ibm852, cp852, 852, cspcp852, ibm-852");
		webNamesByCodePage.put(855, "ibm855, cp855, 855, csibm855, cspcp855, ibm-855");
		webNamesByCodePage.put(857, "ibm857, cp857, 857, csibm857, ibm-857");
		webNamesByCodePage.put(858, "ibm00858, ccsid00858, cp00858, pc-multilingual-850+euro, cp858, 858");
		webNamesByCodePage.put(860, "ibm860, cp860, 860, csibm860, ibm-860");
		webNamesByCodePage.put(861, "ibm861, cp861, 861, cp-is, csibm861, ibm-861");
		webNamesByCodePage.put(862, "dos-862, ibm862, cp862, 862, cspc862latinhebrew, ibm-862, csIBM862");
		webNamesByCodePage.put(863, "ibm863, cp863, 863, csibm863, ibm-863");
		webNamesByCodePage.put(864, "ibm864, cp864, csibm864, 864, ibm-864");
		webNamesByCodePage.put(865, "ibm865, cp865, 865, csibm865, ibm-865");
		webNamesByCodePage.put(866, "cp866, ibm866, 866, csibm866, ibm-866");
		webNamesByCodePage.put(869, "ibm869, cp869, 869, cp-gr, csibm869, ibm-869");
		webNamesByCodePage.put(870, "cp870, ebcdic-cp-roece, ebcdic-cp-yu, csibm870, ibm870, ibm-870, 870");

		webNamesByCodePage.put(874, "windows-874, dos-874, iso-8859-11, tis-620, cp874, ms-874, ms874");

		webNamesByCodePage.put(875, "x-ebcdic-greekmodern, cp875, ibm875, 875, ibm-875");
		webNamesByCodePage.put(932, "shift_jis, csshiftjis, cswindows31j, ms_kanji, shift-jis, x-ms-cp932, x-sjis, " + 
				"sjis, cp932, ms932, shifft_jis, shifft_jis-ms, sjis-ms, sjis-open, sjis-win, windows-932, windows-31j");
		webNamesByCodePage.put(936, "gb2312, chinese, cn-gb, csgb2312, csgb231280, csiso58gb231280, gb_2312-80, gb231280, " +
				"gb2312-80, gbk, iso-ir-58, cp936, ms936, windows-936, ms_936");
		webNamesByCodePage.put(949, "ks_c_5601-1987, csksc56011987, iso-ir-149, korean, ks_c_5601, ks_c_5601_1987, " + 
				"ks_c_5601-1989, ksc_5601, ksc5601, ks-c-5601, ks-c5601, cp949, uhc, 5601, ksc5601-1987, ksc5601_1987, euckr, euc_kr, csEUCKR");
		webNamesByCodePage.put(950, "big5, cn-big5, csbig5, x-x-big5, cp950, big5-hkscs");
		webNamesByCodePage.put(1026, "cp1026, csibm1026, ibm1026, ibm-1026, 1026");
		webNamesByCodePage.put(1047, "ibm01047, cp1047, 1047, ibm-1047");
		webNamesByCodePage.put(1140, "x-ebcdic-cp-us-euro, ibm01140, ccsid01140, cp01140, ebcdic-us-37+euro, 1140, cp1140");
		webNamesByCodePage.put(1141, "x-ebcdic-germany-euro, ibm01141, ccsid01141, cp01141, ebcdic-de-273+euro, cp1141, 1141");
		webNamesByCodePage.put(1142, "x-ebcdic-denmarknorway-euro, ibm01142, ccsid01142, cp01142, ebcdic-dk-277+euro, ebcdic-no-277+euro, cp1142, 1142");
		webNamesByCodePage.put(1143, "x-ebcdic-finlandsweden-euro, x-ebcdic-france, ibm01143, ccsid01143, cp01143, ebcdic-fi-278+euro, ebcdic-se-278+euro, 1143, cp1143");
		webNamesByCodePage.put(1144, "x-ebcdic-italy-euro, ibm01144, ccsid01144, cp01144, ebcdic-it-280+euro, cp1144, 1144");
		webNamesByCodePage.put(1145, "x-ebcdic-spain-euro, ibm01145, ccsid01145, cp01145, ebcdic-es-284+euro, cp1145, 1145");
		webNamesByCodePage.put(1146, "x-ebcdic-uk-euro, ibm01146, ccsid01146, cp01146, ebcdic-gb-285+euro, cp1146, 1146");
		webNamesByCodePage.put(1147, "x-ebcdic-france-euro, ibm01147, ccsid01147, cp01147, ebcdic-fr-297+euro, cp1147, 1147");
		webNamesByCodePage.put(1148, "x-ebcdic-international-euro, ibm01148, ccsid01148, cp01148, ebcdic-international-500+euro, cp1148, 1148");
		webNamesByCodePage.put(1149, "x-ebcdic-icelandic-euro, ibm01149, ccsid01149, cp01149, ebcdic-is-871+euro, cp1149, 1149");
		webNamesByCodePage.put(1200, "unicode, utf-16, cp1200, utf16le, ucs-2le, utf16, ucs-2, " + 
				"utf-16le, iso-10646-ucs-2, UnicodeLittleUnmarked, UTF_16LE, X-UTF-16LE");
		webNamesByCodePage.put(1201, "unicodefffe, cp1201, utf16be, ucs-2be, utf-16be, X-UTF-16BE, UTF_16BE, ISO-10646-UCS-2, UnicodeBigUnmarked");
		webNamesByCodePage.put(1250, "windows-1250, x-cp1250, cp1250, ms-ee, cp5346");
		webNamesByCodePage.put(1251, "windows-1251, x-cp1251, cp1251, ms-cyrl, ansi-1251, cp5347");
		webNamesByCodePage.put(1252, "windows-1252, x-ansi, cp1252, ms-ansi, cp5348");
		webNamesByCodePage.put(1253, "windows-1253, cp1253, ms-greek, cp5349");
		webNamesByCodePage.put(1254, "windows-1254, cp1254, ms-turk, cp5350");
		webNamesByCodePage.put(1255, "windows-1255, cp1255, ms-hebr");
		webNamesByCodePage.put(1256, "windows-1256, cp1256, cp1256, ms-arab");
		webNamesByCodePage.put(1257, "windows-1257, cp1257, winbaltrim, cp5353");
		webNamesByCodePage.put(1258, "windows-1258, cp1258");
		webNamesByCodePage.put(1361, "johab, cp1361, ksc5601_1992, ms1361, ksc5601-1992");
		webNamesByCodePage.put(10000, "macintosh, mac, csmacintosh, x-macroman, MacRoman");
		webNamesByCodePage.put(10001, "x-mac-japanese");
		webNamesByCodePage.put(10002, "x-mac-chinesetrad");
		webNamesByCodePage.put(10003, "x-mac-korean");
		webNamesByCodePage.put(10004, "x-mac-arabic, x-macarabic, MacArabic");
		webNamesByCodePage.put(10005, "x-mac-hebrew, x-machebrew, MacHebrew");
		webNamesByCodePage.put(10006, "x-mac-greek, x-macgreek, MacGreek");
		webNamesByCodePage.put(10007, "x-mac-cyrillic, x-maccyrillic, MacCyrillic");
		webNamesByCodePage.put(10008, "x-mac-chinesesimp");
		webNamesByCodePage.put(10010, "x-mac-romanian, x-macromania, MacRomania");
		webNamesByCodePage.put(10017, "x-mac-ukrainian, x-macukraine, MacUkraine");
		webNamesByCodePage.put(10021, "x-mac-thai, x-macthai, MacThai");
		webNamesByCodePage.put(10029, "x-mac-ce, x-maccentraleurope, MacCentralEurope");
		webNamesByCodePage.put(10079, "x-mac-icelandic, x-maciceland, MacIceland");
		webNamesByCodePage.put(10081, "x-mac-turkish, x-macturkish, MacTurkish");
		webNamesByCodePage.put(10082, "x-mac-croatian");
		webNamesByCodePage.put(12000, "utf-32, utf-32le, cp12000, utf32le, utf32, X-UTF-32LE, UTF_32LE");
		webNamesByCodePage.put(12001, "utf-32be, cp12001, utf32be, X-UTF-32BE, UTF_32BE");
		webNamesByCodePage.put(20000, "x-chinese-cns, x-chinese_cns, ISO-2022-CN-CNS, ISO2022CN_CNS");
		webNamesByCodePage.put(20001, "x-cp20001");
		webNamesByCodePage.put(20002, "x-Chinese-Eten, x_Chinese-Eten");
		webNamesByCodePage.put(20003, "x-cp20003");
		webNamesByCodePage.put(20004, "x-cp20004");
		webNamesByCodePage.put(20005, "x-cp20005");
		webNamesByCodePage.put(20105, "x-IA5, irv");
		webNamesByCodePage.put(20106, "x-IA5-German, din_66003, german");
		webNamesByCodePage.put(20107, "x-IA5-Swedish, sen_850200_b, swedish");
		webNamesByCodePage.put(20108, "x-IA5-Norwegian, norwegian, ns_4551-1");
		webNamesByCodePage.put(20127, "us-ascii, ANSI_X3.4-1968, ANSI_X3.4-1986, ascii, cp367, csASCII, IBM367, ISO_646.irv:1991, " + 
				"ISO646-US, iso-ir-6us, iso-ir-6, us,ascii7, 646, iso_646.irv:1983");
		webNamesByCodePage.put(20261, "x-cp20261");
		webNamesByCodePage.put(20269, "x-cp20269");
		webNamesByCodePage.put(20273, "x-EBCDIC-Germany, IBM273, CP273, csIBM273, ibm-273, 273");
		webNamesByCodePage.put(20277, "x-EBCDIC-DenmarkNorway, IBM277, EBCDIC-CP-DK, EBCDIC-CP-NO, csIBM277, cp277, 277, ibm-277");
		webNamesByCodePage.put(20278, "x-EBCDIC-FinlandSweden, IBM278, CP278, ebcdic-cp-fi, ebcdic-cp-se, csIBM278, 278, ebcdic-sv, ibm-278");
		webNamesByCodePage.put(20280, "x-EBCDIC-Italy, IBM280, CP280, ebcdic-cp-it, csIBM280, 280, ibm-280");
		webNamesByCodePage.put(20284, "X-EBCDIC-Spain, IBM284, CP284, ebcdic-cp-es, csIBM284, cpibm284, 284, ibm-284");
		webNamesByCodePage.put(20285, "x-EBCDIC-UK, IBM285, CP285, ebcdic-cp-gb, csIBM285, cpibm285, ebcdic-gb, 285, ibm-285");
		webNamesByCodePage.put(20290, "x-EBCDIC-JapaneseKatakana, IBM290, cp290, EBCDIC-JP-kana, csIBM290");
		webNamesByCodePage.put(20297, "IBM297, cp297, ebcdic-cp-fr, csIBM297, 297, cpibm297, ibm-297");
		webNamesByCodePage.put(20420, "IBM420, cp420, ebcdic-cp-ar1, csIBM420, 420, ibm-420");
		webNamesByCodePage.put(20423, "x-EBCDIC-Greek, IBM423, cp423, ebcdic-cp-gr, csIBM423");
		webNamesByCodePage.put(20424, "x-EBCDIC-Hebrew, IBM424, cp424, ebcdic-cp-he, csIBM424, ibm-424, 424");
		webNamesByCodePage.put(20833, "x-EBCDIC-KoreanExtended");
		webNamesByCodePage.put(20838, "x-EBCDIC-Thai, IBM-Thai, csIBMThai, 838, cp838, ibm838, ibm-838");
		webNamesByCodePage.put(20866, "koi8-r, csKOI8R, koi, koi8, koi8r, koi8_r");
		webNamesByCodePage.put(20871, "x-EBCDIC-Icelandic, IBM871, CP871, ebcdic-cp-is, csIBM871, ibm-871, 871");
		webNamesByCodePage.put(20880, "x-EBCDIC-CyrillicRussian, IBM880, cp880, EBCDIC-Cyrillic, csIBM880");
		webNamesByCodePage.put(20905, "x-EBCDIC-Turkish, IBM905, CP905, ebcdic-cp-tr, csIBM905");
		webNamesByCodePage.put(20924, "IBM00924, CCSID00924, CP00924, ebcdic-Latin9--euro");
		webNamesByCodePage.put(20932, "EUC-JP, csEUCPkdFmtJapanese, eucjis, x-eucjp, eucjp, euc_jp, x-euc-jp");
		webNamesByCodePage.put(20936, "x-cp20936");
		webNamesByCodePage.put(20949, "x-cp20949");
		webNamesByCodePage.put(21025, "x-EBCDIC-CyrillicSerbianBulgarian, cp1025, ibm-1025, 1025, ibm1025");
		webNamesByCodePage.put(21866, "koi8-u, koi8-ru, koi8_u");
		webNamesByCodePage.put(28591, "iso-8859-1, cp819, Latin1, ibm819, iso_8859-1, iso_8859-1:1987, iso8859-1, " + 
				"iso-ir-100, l1, csISOLatin1, IBM-819, 8859_1, ISO_8859_1, ISO8859_1, 819");
		webNamesByCodePage.put(28592, "iso-8859-2, csISOLatin2, iso_8859-2, iso_8859-2:1987, iso8859-2, iso-ir-101, l2," + 
				" latin2, ibm-912, 8859_2, ibm912, 912, iso8859_2, cp912");
		webNamesByCodePage.put(28593, "iso-8859-3, Latin3, ISO_8859-3, ISO_8859-3:1988, iso-ir-109, l3, csISOLatin3," + 
				" iso8859-3, ibm-913, 8859_3, ibm913, 913, iso8859_3, cp913");
		webNamesByCodePage.put(28594, "iso-8859-4, csISOLatin4, ISO_8859-4, ISO_8859-4:1988, iso-ir-110, l4, latin4," + 
				" iso8859-4, ibm914, ibm-914, 914, 8859_4, iso8859_4, cp914");
		webNamesByCodePage.put(28595, "iso-8859-5, csISOLatin5, csISOLatinCyrillic, cyrillic, ISO_8859-5, ISO_8859-5:1988," + 
				" iso-ir-144, iso8859-5, cp915, ibm915, ibm-915, 8859_5, 915, iso8859_5");
		webNamesByCodePage.put(28596, "iso-8859-6, arabic, csISOLatinArabic, ECMA-114, ISO_8859-6, ISO_8859-6:1987, iso-ir-127, iso8859-6," + 
				" ibm1089, iso8859_6, 8859_6, cp1089, ibm-1089, 1089, ASMO-708");
		webNamesByCodePage.put(28597, "iso-8859-7, csISOLatinGreek, ECMA-118, ELOT_928, greek, greek8, ISO_8859-7, ISO_8859-7:1987," + 
				" iso-ir-126, iso8859-7, sun_eu_greek, 813, ibm-813, iso8859_7, 8859_7, cp813, ibm813");
		webNamesByCodePage.put(28598, "iso-8859-8, csISOLatinHebrew, hebrew, ISO_8859-8, ISO_8859-8:1988, iso-ir-138, visual, " + 
				"iso8859-8, iso-8859-8 visual, logical, ibm916, cp916, ibm-916, iso8859_8, 916, 8859_8");
		webNamesByCodePage.put(28599, "iso-8859-9, Latin5, ISO_8859-9, ISO_8859-9:1989, iso-ir-148, l5, iso8859-9, csisolatin5," + 
				" 920, iso8859_9, 8859_9, ibm920, cp920, ibm-920");
		webNamesByCodePage.put(28603, "ISO-8859-13, iso8859-13, 8859_13, iso8859_13, iso_8859-13");
		webNamesByCodePage.put(28605, "iso-8859-15, Latin9, ISO_8859-15, l9, Latin-9, iso8859-15, csisolatin9, IBM923, 8859_15," + 
				" ISO8859_15_FDIS, 923, LATIN0, csISOlatin0, IBM-923, ISO8859_15, cp923");
		webNamesByCodePage.put(29001, "x-Europa");
		webNamesByCodePage.put(38598, "iso-8859-8-i, logical, iso8859-8-i");
		webNamesByCodePage.put(50220, "iso-2022-jp, x-windows-50220, cp50220, ms50220");
		webNamesByCodePage.put(50221, "csISO2022JP, _iso-2022-jp, CP50221, ISO-2022-JP-MS, ISO2022-JP-MS, MS50221, WINDOWS-50221, x-windows-50221");
		webNamesByCodePage.put(50222, "_iso-2022-jp$SIO, iso-2022-jp, jis_encoding, csjisencoding, jis, iso2022jp, csISO2022JP");
		webNamesByCodePage.put(50225, "iso-2022-kr, csISO2022KR, iso2022-kr, iso-2022-kr-7, iso-2022-kr-7bit, ISO2022KR");
		webNamesByCodePage.put(50227, "x-cp50227, cp50227");
		webNamesByCodePage.put(51932, "x-euc, x-euc-jp, CP51932, MS51932, WINDOWS-51932, iso-2022-jpeuc, euc-jp, eucjis, Extended_UNIX_Code_Packed_Format_for_Japanese, x-eucjp, eucjp, csEUCPkdFmtjapanese");
		webNamesByCodePage.put(51936, "EUC-CN, x-euc-cn, gb2312-1980, gb2312, gb2312-80, euccn, EUC_CN");
		webNamesByCodePage.put(51949, "euc-kr, csEUCKR, iso-2022-kr-8, iso-2022-kr-8bit, 5601, ksc5601-1987, " + 
				"ksc5601_1987, euckr, ksc5601, ksc_5601, ks_c_5601-1987, euc_kr");
		webNamesByCodePage.put(52936, "hz-gb-2312");
		webNamesByCodePage.put(54936, "GB18030, ISO-4873:1986, gb18030-2000");
		webNamesByCodePage.put(57002, "x-iscii-de");
		webNamesByCodePage.put(57003, "x-iscii-be");
		webNamesByCodePage.put(57004, "x-iscii-ta");
		webNamesByCodePage.put(57005, "x-iscii-te");
		webNamesByCodePage.put(57006, "x-iscii-as");
		webNamesByCodePage.put(57007, "x-iscii-or");
		webNamesByCodePage.put(57008, "x-iscii-ka");
		webNamesByCodePage.put(57009, "x-iscii-ma");
		webNamesByCodePage.put(57010, "x-iscii-gu");
		webNamesByCodePage.put(57011, "x-iscii-pa");
		webNamesByCodePage.put(65000, "utf-7, csUnicode11UTF7, unicode-1-1-utf-7, x-unicode-2-0-utf-7, unicode-2-0-utf-7, x-unicode-1-1-utf-7");
		webNamesByCodePage.put(65001, "utf-8, unicode-1-1-utf-8, unicode-2-0-utf-8, x-unicode-2-0-utf-8, x-unicode-1-1-utf-8, CP65001, UTF8");

		// index every trimmed, lower-cased alias by its code page
		for (Integer cpKey : webNamesByCodePage.keySet()) {
			// Aliases are split on commas and trimmed, so "us,ascii7" yields two aliases, and
			// empty pieces are skipped.
			String[] names = webNamesByCodePage.get(cpKey).split(",");
			for (String alias : names) {
				String trimmed = alias.toLowerCase().trim();
				if (!trimmed.equals("")) {
					// When one alias belongs to several code pages, the last code page visited in
					// HashMap order wins, so names such as "iso-2022-jp", "gb2312", "euc-jp" or
					// "arabic" resolve to whichever entry is stored last, not the first one
					// listed.
					codePageByWebName.put(trimmed, cpKey);
				}
			}
		}
	}


	// each code page number is followed by aliases compared against the
	// lower-cased name with '-' replaced by '_'
	private final static Object[] knownAliases = new Object[] {
		20127, "ascii", "us_ascii", "us",
		"ansi_x3.4_1968", "ansi_x3.4_1986", "cp367", "csascii", "ibm367",
		"iso_ir_6", "iso646_us", "iso_646.irv:1991",
		65000, "utf_7", "csunicode11utf7", "unicode_1_1_utf_7",
		"unicode_2_0_utf_7", "x_unicode_1_1_utf_7", "x_unicode_2_0_utf_7",
		65001, "utf_8", "unicode_1_1_utf_8", "unicode_2_0_utf_8",
		"x_unicode_1_1_utf_8", "x_unicode_2_0_utf_8",
		1200, "utf_16", "UTF_16LE", "ucs_2", "unicode", "iso_10646_ucs2",
		1201, "unicodefffe", "utf_16be",
		12000, "utf_32", "UTF_32LE", "ucs_4",
		12001, "UTF_32BE",
		28591, "iso_8859_1", "latin1",
	};

}
