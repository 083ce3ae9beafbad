package com.aspose.tasks.private_.ms.System.Text;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.exceptions.NotSupportedException;
import com.aspose.tasks.private_.convert.Disposable;
import com.aspose.tasks.private_.convert.IntegerFormat;
import com.aspose.tasks.private_.convert.ObjectUtils;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.lang.As;
import com.aspose.tasks.private_.runtime.ResolveContext;
import com.aspose.tasks.private_.runtime.Resolvable;

/**
 * Represents a character encoding.
 */
public abstract class Encoding implements Disposable, Cloneable {
    /**
     * One shared instance, so getDefault and code page 0 always return the same object.
     */
    private static final Utf8Encoding.DefaultEncoding defaultEncoding = new Utf8Encoding.DefaultEncoding(false);

    /**
     * Gets the default encoding for the current version of Windows.
     *
     * @return Core.Text.Encoding.
     */
    public static Encoding getDefault() {
        return defaultEncoding;
    }

    /**
     * Initializes a new instance of the {@link Encoding} class.
     */
    protected Encoding() {
        // Code page 0 is accepted and gives the default fallbacks.
        this(0);
    }


    /**
     * Initializes a new instance of the Encoding class.
     *
     * @param codePage The code page identifier of the preferred encoding. -or-
     *                 0, to use the default encoding.
     */
    protected Encoding(int codePage) {
        // Only negative code pages are rejected here. The 0–65535 range is enforced only by
        // getEncoding.
        if (codePage < 0) {
            throw new ArgumentException2("codePage");
        }
        this.codePage = codePage;
        initFallbacks();
    }

    /**
     * Initializes a new instance of the {@link Encoding} class.
     *
     * The instance will be created with the specified code page and encoder
     * and decoder fallbacks.
     *
     * @param codePage        The code page identifier of the preferred encoding;
     *                        or, 0, to use the default encoding.
     * @param encoderFallback C#EncoderFallback, providing the instance with
     *                        behavior to use in the event an unicode character is encountered that cannot
     *                        be encoded to a byte sequence in the specified code page.
     * @param decoderFallback C#DecoderFallback, providing the instance with
     *                        behavior to use in the event a byte sequence is encountered that cannot be
     *                        decoded to unicode characters in the specified code page.
     */
    protected Encoding(int codePage, EncoderFallback encoderFallback, DecoderFallback decoderFallback) {
        if (codePage < 0) {
            throw new ArgumentException2("codePage");
        }
        this.codePage = codePage;
        // A null fallback is replaced by the default rather than rejected, unlike
        // setEncoderFallback.
        this.encoderFallback = (encoderFallback != null) ? encoderFallback : new DefaultEncoderFallback(this);
        this.decoderFallback = (decoderFallback != null) ? decoderFallback : new DefaultDecoderFallback(this);
    }

    /**
     * For internal use only: Initializes a new instance of the C#Encoding
     * class with the default set of String Encoding
     */
    public void initFallbacks() {
        encoderFallback = new DefaultEncoderFallback(this);
        decoderFallback = new DefaultDecoderFallback(this);
    }

    // Code page identifier of this encoding
    public int codePage = 0;
    public CodePageData data = null;
    /**
     * Every instance starts read-only. Only a copy made by cloneInstance can have its fallback
     * changed.
     */
    private boolean readOnly = true;
    public EncoderFallback encoderFallback = null;
    public DecoderFallback decoderFallback = null;

    /**
     * Converts an entire byte array from one encoding to another.
     *
     * @param srcEncoding A C#Encoding object that represents the source
     *                    encoding of the input byte array.
     * @param dstEncoding A C#Encoding object that represents the target
     *                    encoding of the output byte array.
     * @param bytes       The byte array to convert.
     * @return byte[].
     */
    public static byte[] convert(Encoding srcEncoding, Encoding dstEncoding, byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException3("bytes");
        } else {
            return convert(srcEncoding, dstEncoding, bytes, 0, bytes.length);
        }
    }

    /**
     * Converts a range of bytes in a byte array from one encoding to another.
     *
     * @param srcEncoding A C#Encoding object that represents the source
     *                    encoding of the input byte array.
     * @param dstEncoding A C#Encoding object that represents the target
     *                    encoding of the output byte array.
     * @param bytes       The byte array to convert.
     * @param index       The index of the first element of bytes to convert.
     * @param count       The number of bytes to convert.
     * @return byte[].
     */
    public static byte[] convert(Encoding srcEncoding, Encoding dstEncoding, byte[] bytes, int index, int count) {
        if (srcEncoding == null || dstEncoding == null) {
            throw new ArgumentNullException3((srcEncoding == null) ? "srcEncoding" : "dstEncoding", "Array cannot be null.");
        }
        if (bytes == null) {
            throw new ArgumentNullException3("bytes", "Array cannot be null.");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentException2("index", "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        // Written as length - index < count so index + count cannot overflow. index may equal
        // bytes.length when count is 0, which gives an empty result.
        if (count < 0 || bytes.length - index < count) {
            throw new ArgumentException2("count", "Count must be positive and count must refer to a location within the string/array/collection.");
        }
        // The data always passes through an intermediate char array. Characters that srcEncoding
        // cannot decode are handled by its decoder fallback before the target sees them.
        char[] chars = srcEncoding.getChars(bytes, index, count);
        return dstEncoding.getBytes(chars);
    }

    /**
     * Returns the encoding associated with the specified code page
     * identifier.
     *
     * @param codepage The code page identifier of the preferred encoding.
     * @return An object that represents the encoding associated with
     * the specified code page.
     */
    public static Encoding getEncoding(int codepage) {
        // The range is checked before the switch, so out-of-range values never reach the registry.
        if (codepage < 0 || codepage > 65535) {
            throw new ArgumentException2("codepage", Resources.format("Valid values are between {0} and {1}, inclusive.", 0, 65535));
        }
        switch (codepage) {
            case 0:
                return getDefault();
            // These code pages are rejected outright with ArgumentException. They never reach the
            // registry or the code page table.
            case 42:
            case 3:
            case 2:
            case 1:
                throw new ArgumentException(
                        Resources.getString("{0} is not a supported code page.",
                                Integer.valueOf(codepage)),
                        "codepage");
            case 1200:
                return getUnicode();
            case 1201:
                return getBigEndianUnicode();
            case 65000:
                return getUtf7();
            case 65001:
                return getUtf8();
            case 28591:
                return getLatin1();
            case 20127:
                return getAscii();
            case 12000:
                return getUtf32();
            case 12001:
                return getUtf32BE();
            default:
                // Registered encodings take precedence. A code page that only has table data and
                // no registered encoding is served by UTF-8. One with neither is
                // NotSupportedException.
                Encoding result = EncodingRegistry.findEncoding(codepage);
                if (result == null) {
                    if (EncodingTable.getCodePageData(codepage) == null) {
                        throw new NotSupportedException(Resources.getString("No data is available for encoding {0}. For information on defining a custom encoding, see the documentation for the Encoding.RegisterProvider method.", Integer.valueOf(codepage)));
                    } else {
                        result = getUtf8();
                    }
                }
                return result;
        }
    }

    /**
     * Returns the encoding associated with the specified code page name.
     *
     * @param name The code page name of the preferred encoding. Any value
     *             returned by the C#Encoding#getWebName method is a
     *             valid input.
     * @return A C#Encoding that corresponds to the specified code page.
     */
    public static Encoding getEncoding(String name) {
        Encoding result = EncodingRegistry.findEncoding(name);
        // Names that are not registered are mapped through the table to a code page number and
        // resolved as above.
        return result != null ? result : Encoding.getEncoding(EncodingTable.getCodePage(name));
    }

    /**
     * When overridden in a derived class, returns a sequence of bytes that
     * indicates the Unicode byte order mark, if any, in the byte arrays returned
     * by the C#Encoding#getBytes(char[]) method (some Unicode byte arrays
     * are prepended with Unicode byte order markings).
     *
     * @return byte[].
     */
    public byte[] getPreamble() {
        return new byte[0];
    }

    public byte[] getPreambleCopy() {
        return getPreamble();
    }

    private void ensureData() {
        // The data is loaded lazily and cached after the first success. A code page with no table
        // data throws NotSupportedException on every call.
        if (data == null) {
            data = EncodingTable.getCodePageData(codePage);
            if (data == null) {
                throw new NotSupportedException(Resources.getString("No data is available for encoding {0}. For information on defining a custom encoding, see the documentation for the Encoding.RegisterProvider method.", Integer.valueOf(codePage)));
            }
        }
    }

    /**
     * When overridden in a derived class, gets the name registered with
     * the Internet Assigned Numbers Authority (IANA) for the current encoding.
     *
     * @return String.
     */
    public String getWebName() {
        if (data == null) ensureData();
        return data.getWebName();
    }

    /**
     * When overridden in a derived class, gets the name for the current
     * encoding that can be used with mail agent body tags.
     *
     * @return String.
     */
    public String getResourceName() {
        // The key is built from the code page number. For example, code page 1200 gives
        // "Globalization_cp_1200".
        return Resources.getString(StringFormatter.concatAll(new String[]{"Globalization_cp_", IntegerFormat.format(codePage)}));
    }

    /**
     * Gets the name registered with the Internet Assigned Numbers Authority
     * (IANA) for the current encoding.
     *
     * @return String.
     */
    public String getHeaderName() {
        if (data == null) ensureData();
        return data.getHeaderName();
    }

    /**
     * When overridden in a derived class, gets a value indicating whether
     * the current encoding uses single-byte code points.
     *
     * @return true, if single byte.
     */
    public boolean isSingleByte() {
        return false;
    }

    /**
     * Gets the fallback used when a character cannot be encoded.
     *
     * @return Core.Text.EncoderFallback.
     */
    public final EncoderFallback getEncoderFallback() {
        return encoderFallback;
    }

    /**
     * Sets the encoder fallback. Fails on a read-only instance or a
     * null fallback.
     *
     * @param fallback The fallback.
     */
    public final void setEncoderFallback(EncoderFallback fallback) {
        // A read-only instance is checked before the null argument, so it fails even for a valid
        // fallback.
        if (isReadOnly()) {
            throw new ArgumentNullException2("Instance is read-only.");
        }
        if (fallback == null) {
            throw new ArgumentNullException3("value");
        }
        this.encoderFallback = fallback;
    }

    /**
     * Gets the fallback used when a byte sequence cannot be decoded.
     *
     * @return Core.Text.DecoderFallback.
     */
    public final DecoderFallback getDecoderFallback() {
        return decoderFallback;
    }

    /**
     * Creates a shallow copy of the {@link Encoding} containing
     * references to the original object's fields.
     *
     * @return Core.Object.
     * @see Encoding
     */
    @Override
    public Object cloneInstance() {
        // The copy is shallow: fallbacks and code page data are shared with the original. Only the
        // read-only flag differs.
        Encoding cloned = (Encoding) cloneInternal();
        // make this cloned object writable
        cloned.readOnly = false;
        return cloned;
    }

    /**
     * Gets a value indicating whether the current C#Encoding object is
     * read-only.
     *
     * @return boolean.
     */
    public final boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Gets an encoding for the ASCII (7-bit) character set.
     *
     * @return Core.Text.Encoding.
     */
    public static Encoding getAscii() {
        return AsciiEncoding.instance;
    }

    /**
     * Gets the LATIN1 (ISO 8859-1) encoding
     *
     * @return Core.Text.Encoding.
     */
    private static Encoding getLatin1() {
        return Latin1Encoding.instance;
    }

    /**
     * When overridden in a derived class, calculates the number of bytes
     * produced by encoding all the characters in the specified String
     *
     * @param s The String for which getByteCount() should get
     *          the number of bytes produced.
     * @return int.
     */
    public int getByteCount(String s) {
        if (s == null) {
            throw new ArgumentNullException3("s");
        }
        char[] chars = StringFormatter.toCharArray(s);
        return getByteCount(chars, 0, chars.length);
    }

    /**
     * When overridden in a derived class, calculates the number of bytes
     * produced by encoding a set of characters from the specified character
     * array.
     *
     * @param chars     The character array containing the set of characters to
     *                  encode.
     * @param index     The index of the first character to encode.
     * @param charCount The number of characters to encode.
     * @return int.
     */
    public abstract int getByteCount(char[] chars, int index, int charCount);

    /**
     * When overridden in a derived class, calculates the number of bytes
     * produced by encoding a set of characters from the specified character
     * array using the specified fallback encoder.
     *
     * @param chars        The character array containing the set of characters to
     *                     encode.
     * @param index        The index of the first character to encode.
     * @param count        The number of characters to encode.
     * @param fallbackBuf A fallback encoder.
     * @return int.
     */
    public int getByteCount(char[] chars, int index, int count, EncoderState fallbackBuf) {
        return getByteCount(chars, index, count);
    }

    /**
     * When overridden in a derived class, encodes all the characters in the
     * specified array of chars into a sequence of bytes.
     *
     * @param chars The character array containing the set of characters to encode.
     * @return byte[].
     */
    public byte[] getBytes(char[] chars) {
        if (chars == null) {
            throw new ArgumentNullException3("chars", "Array cannot be null.");
        }
        return getBytes(chars, 0, chars.length);
    }

    /**
     * When overridden in a derived class, encodes a set of characters from
     * the specified character array into a sequence of bytes.
     *
     * @param chars     The character array containing the set of characters to encode.
     * @param charIndex The index of the first character to encode.
     * @param charCount The number of characters to encode.
     * @return byte[].
     */
    public byte[] getBytes(char[] chars, int charIndex, int charCount) {
        // The exact byte count is computed first, so the array is sized to the output and has no
        // spare room.
        byte[] buf = new byte[getByteCount(chars, charIndex, charCount)];
        getBytes(chars, charIndex, charCount, buf, 0);
        return buf;
    }

    /**
     * When overridden in a derived class, encodes a set of characters from
     * the specified character array into the specified byte array.
     *
     * @param chars      The character array containing the set of characters to encode.
     * @param charIndex  The index of the first character to encode.
     * @param charCount  The number of characters to encode.
     * @param buffer     The byte array to contain the resulting sequence of bytes.
     * @param byteIndex The index at which to start writing the resulting
     *                   sequence of bytes.
     * @return int.
     */
    public abstract int getBytes(char[] chars, int charIndex, int charCount, byte[] buffer, int byteIndex);

    /**
     * When overridden in a derived class, encodes all the characters in the
     * specified string into a sequence of bytes.
     *
     * @param s The String containing the set of characters to encode.
     * @return byte[].
     */
    public byte[] getBytes(String s) {
        if (s == null) {
            throw new ArgumentNullException3("s", "String reference not set to an instance of a String.");
        }
        // The String overload converts to a char array twice: once for counting and once for
        // encoding.
        byte[] buf = new byte[getByteCount(s)];
        getBytes(s, 0, s.length(), buf, 0);
        return buf;
    }

    /**
     * When overridden in a derived class, encodes a set of characters from
     * the specified String into the specified byte array.
     *
     * @param s          The String containing the set of characters to encode.
     * @param charIndex  The index of the first character to encode.
     * @param charCount  The number of characters to encode.
     * @param bytes      The byte array to contain the resulting sequence of
     *                   bytes.
     * @param byteIndex The index at which to start writing the resulting
     *                   sequence of bytes.
     * @return int.
     */
    public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (s == null) {
            throw new ArgumentNullException3("s");
        }
        char[] chars = StringFormatter.toCharArray(s);
        return getBytes(chars, charIndex, charCount, bytes, byteIndex);
    }

    /**
     * Encodes a set of characters from the specified character array into
     * the specified byte array. This method uses the specified fallback encoder
     * for characters that cannot be encoded. (The default implementation invokes
     * {@link Encoding#getBytes(char[], int, int, byte[], int, int)}.)
     *
     * @param chars      The character array containing the set of characters to encode.
     * @param charIndex  The index of the first character to encode.
     * @param charCount  The number of characters to encode.
     * @param bytes      The byte array to contain the resulting sequence of
     *                   bytes.
     * @param byteIndex  The index at which to start writing the resulting
     *                   sequence of bytes.
     * @param byteCount  The maximum number of bytes to write.
     * @param fallbackBuf A fallback encoder for handling characters that cannot
     *                   be encoded.
     * @return int.
     */
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount, EncoderState fallbackBuf) {
        return getBytes(chars, charIndex, charCount, bytes, byteIndex, byteCount);
    }

    /**
     * Encodes a set of characters from the specified character array into
     * the specified byte array.
     *
     * @param chars      The character array containing the set of characters to encode.
     * @param charIndex  The index of the first character to encode.
     * @param charCount  The number of characters to encode.
     * @param bytes      The byte array to contain the resulting sequence of
     *                   bytes.
     * @param byteIndex  The index at which to start writing the resulting
     *                   sequence of bytes.
     * @param byteCount  The maximum number of bytes to write.
     * @return int.
     */
    public int getBytes(
            char[] chars, int charIndex, int charCount,
            byte[] bytes, int byteIndex, int byteCount) {
        if (bytes == null || chars == null) {
            throw new ArgumentNullException3((bytes == null) ? "bytes" : "chars", "Array cannot be null.");
        }
        if (charCount < 0 || byteCount < 0) {
            throw new ArgumentException2((charCount < 0) ? "charCount" : "byteCount", "Non-negative number required.");
        }

        // The requested range is copied to zero-based temporaries, so the 5-argument overload
        // always works from index 0.
        char[] tmpChars = new char[charCount];
        for (int i = 0; i < charCount; i++)
            tmpChars[i] = chars[i + charIndex];

        byte[] tmpBytes = new byte[byteCount];

        int bytesCount = getBytes(tmpChars, 0, charCount, tmpBytes, 0);

        // The result is capped at byteCount. Example: 5 bytes encoded, byteCount 8 gives 5 copied
        // and 5 returned. 12 encoded with byteCount 8 gives 8.
        if (bytesCount < byteCount)
            byteCount = bytesCount;

        for (int i = 0; i < byteCount; i++)
            bytes[i + byteIndex] = tmpBytes[i];

        return byteCount;
    }

    /**
     * When overridden in a derived class, calculates the number of characters
     * produced by decoding a sequence of bytes in the specified byte array.
     *
     * @param bytes     The byte array containing the sequence of bytes to decode.
     * @param index     The index of the first byte to decode.
     * @param byteCount The number of bytes to decode.
     * @return int.
     */
    public abstract int getCharCount(byte[] bytes, int index, int byteCount);

    /**
     * When overridden in a derived class, calculates the number of characters
     * produced by decoding a sequence of bytes in the specified byte array
     * using the specified fallback decoder.
     *
     * @param bytes     The byte array containing the sequence of bytes to decode.
     * @param index     The index of the first byte to decode.
     * @param count     The number of bytes to decode.
     * @param fallbackBuf A fallback decoder.
     * @return int.
     */
    public int getCharCount(byte[] bytes, int index, int count, DecoderState fallbackBuf) {
        return getCharCount(bytes, index, count);
    }

    /**
     * Decodes a sequence of bytes from the specified byte array into a set
     * of characters.
     *
     * @param bytes The byte array containing the sequence of bytes to decode.
     * @return char[].
     */
    public char[] getChars(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException3("bytes", "Array cannot be null.");
        }
        return getChars(bytes, 0, bytes.length);
    }

    /**
     * When overridden in a derived class, decodes a sequence of bytes from
     * the specified byte array into a set of characters.
     *
     * @param bytes     The byte array containing the sequence of bytes to decode.
     * @param index     The index of the first byte to decode.
     * @param byteCount The number of bytes to decode.
     * @return char[].
     */
    public char[] getChars(byte[] bytes, int index, int byteCount) {
        // The char array is sized by getCharCount, so both methods must agree on the result
        // length.
        char[] chars = new char[getCharCount(bytes, index, byteCount)];
        getChars(bytes, index, byteCount, chars, 0);
        return chars;
    }

    /**
     * When overridden in a derived class, decodes a sequence of bytes from
     * the specified byte array into the specified character array.
     *
     * @param bytes     The byte array containing the sequence of bytes to decode.
     * @param byteIndex The index of the first byte to decode.
     * @param byteCount The number of bytes to decode.
     * @param chars     The character array to contain the resulting set of
     *                  characters.
     * @param charIndex The index at which to start writing the resulting set
     *                  of characters.
     * @return int.
     */
    public abstract int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex);

    /**
     * When overridden in a derived class, decodes a sequence of bytes from
     * the specified byte array into the specified character array using the
     * specified fallback decoder.
     *
     * @param bytes        The byte array containing the sequence of bytes to decode.
     * @param byteIndex    The index of the first byte to decode.
     * @param byteCount    The number of bytes to decode.
     * @param chars        The character array to contain the resulting set of
     *                     characters.
     * @param charIndex    The index at which to start writing the resulting set
     *                     of characters.
     * @param charCount    The maximum number of characters to write.
     * @param fallbackBuf A fallback decoder.
     * @return int.
     */
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, int charCount, DecoderState fallbackBuf) {
        return getChars(bytes, byteIndex, byteCount, chars, charIndex, charCount);
    }

    /**
     * When overridden in a derived class, decodes a sequence of bytes from
     * the specified byte array into the specified character array.
     *
     * @param bytes     The byte array containing the sequence of bytes to decode.
     * @param byteIndex The index of the first byte to decode.
     * @param byteCount The number of bytes to decode.
     * @param chars     The character array to contain the resulting set of
     *                  characters.
     * @param charIndex The index at which to start writing the resulting set
     *                  of characters.
     * @param charCount The maximum number of characters to write.
     * @return int.
     */
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, int charCount) {
        if (chars == null || bytes == null) {
            throw new ArgumentNullException3((chars == null) ? "chars" : "bytes", "Array cannot be null.");
        }
        if (byteCount < 0 || charCount < 0) {
            throw new ArgumentException2((byteCount < 0) ? "byteCount" : "charCount", "Non-negative number required.");
        }

        // Same copy-then-truncate scheme as the encoding overload. The return value is min(chars
        // decoded, charCount).
        byte[] tmpBytes = new byte[byteCount];
        for (int i = 0; i < byteCount; i++)
            tmpBytes[i] = bytes[i + byteIndex];

        char[] tmpChars = new char[charCount];
        int charsCount = getChars(tmpBytes, 0, byteCount, tmpChars, 0);

        if (charsCount < charCount)
            charCount = charsCount;

        for (int i = 0; i < charCount; i++)
            chars[i + charIndex] = tmpChars[i];

        return charCount;
    }

    /**
     * When overridden in a derived class, calculates the maximum number of
     * bytes produced by encoding the specified number of characters.
     *
     * @param charCount The number of characters to encode.
     * @return int.
     */
    public abstract int getMaxByteCount(int charCount);

    /**
     * When overridden in a derived class, calculates the maximum number of
     * characters produced by decoding the specified number of bytes.
     *
     * @param byteCount The number of bytes to decode.
     * @return int.
     */
    public abstract int getMaxCharCount(int byteCount);

    /**
     * Decodes a sequence of bytes from the specified byte array into a String.
     *
     * @param bytes The byte array containing the sequence of bytes to decode.
     * @return String.
     */
    public String getString(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException3("bytes", "Array cannot be null.");
        }
        return getString(bytes, 0, bytes.length);
    }

    /**
     * When overridden in a derived class, decodes a sequence of bytes from
     * the specified byte array into a String.
     *
     * @param bytes The byte array containing the sequence of bytes to decode.
     * @param index The index of the first byte to decode.
     * @param count The number of bytes to decode.
     * @return String.
     */
    public String getString(byte[] bytes, int index, int count) {
        return StringFormatter.fromChars(getChars(bytes, index, count));
    }

    /**
     * Gets the code page identifier of the current C#Encoding.
     *
     * @return int.
     */
    public int getCodePage() {
        return codePage;
    }


    /**
     * When overridden in a derived class, obtains a decoder that converts
     * an encoded sequence of bytes into a set of unicode characters.
     *
     * @return Core.Text.Decoder.
     */
    public Decoder getDecoder() {
        return new DecoderAdapter(this);
    }

    /**
     * When overridden in a derived class, obtains an encoder that converts
     * a set unicode characters into a sequence of encoded bytes.
     *
     * @return Core.Text.Encoder.
     */
    public Encoder getEncoder() {
        return new EncoderAdapter(this);
    }

    /**
     * Gets an encoding for the UTF-16 format using the little endian byte
     * order.
     *
     * @return Core.Text.Encoding.
     */
    public static Encoding getUnicode() {
        return UnicodeEncoding.instance;
    }

    /**
     * Gets an encoding for the UTF-16 format using the big endian byte order.
     *
     * @return Core.Text.Encoding.
     */
    public static Encoding getBigEndianUnicode() {
        return UnicodeEncoding.bigEndianInstance;
    }

    /**
     * Gets an encoding for the UTF-7 format.
     *
     * @return Core.Text.Encoding.
     */
    public static Encoding getUtf7() {
        return Utf7Encoding.instance;
    }

    /**
     * Gets an encoding for the UTF-8 format.
     *
     * @return Core.Text.Encoding.
     */
    public static Encoding getUtf8() {
        return Utf8Encoding.instance;
    }

    public static Encoding getUtf8Unmarked() {
        return Utf8Encoding.unmarkedInstance;
    }

    /**
     * Gets the UTF-32 encoding in little endian.
     *
     * @return Core.Text.Encoding.
     */
    public static Encoding getUtf32() {
        return Utf32Encoding.instance;
    }

    /**
     * @return Core.Text.Encoding.
     */
    public static Encoding getUtf32BE() {
        return utf32BEInstance();
    }

    private static Encoding utf32BEInstance() {
        return Utf32Encoding.bigEndianInstance;
    }

    /**
     * Determines whether the specified C#Encoding is equal to the
     * current One.
     *
     * @param obj the specified C#Encoding to compare to this One.
     * @return true, if equals.
     */
    public boolean equals(Object obj) {
        Encoding enc = As.cast(obj, Encoding.class);
        if (enc == null) {
            return false;
        }

        // Equality needs the same code page and equal fallbacks. An encoding with a changed
        // fallback no longer equals the shared instance.
        return ((codePage == enc.codePage) &&
                (getEncoderFallback().equals(enc.getEncoderFallback())) &&
                (getDecoderFallback().equals(enc.getDecoderFallback())));

    }

    /**
     * Returns a hash code for this instance.
     *
     * @return int.
     */
    public int hashCode() {
        // Uses the same three fields as equals, so equal encodings hash alike. The int sum may
        // wrap, which is harmless for a hash.
        return
                codePage +
                        getEncoderFallback().hashCode() +
                        getDecoderFallback().hashCode();
    }

    public char[] getPreambleChars() {
        return new char[0];
    }

    public char[] getDecoderPreambleChars() {
        return new char[0];
    }

    /**
     * Create an argument exception for byte buffer overflow.
     *
     * return void.
     */
    public final void throwBytesOverflow() {
        throw new ArgumentException(
                Resources.format("The output byte buffer is too small to contain the encoded data, encoding '{0}' fallback '{1}'.", this.getResourceName(), ObjectUtils.describe(getEncoderFallback())), "bytes");
    }

    /**
     * Handle parameters after fallback with buffer.
     *
     * @param buffer Fallback buffer to validate
     * @param bUsed       if set to <c>true</c> nothing was written before the overflow.
     * @return void.
     */
    public final void finishEncoderFallback(EncoderState buffer, boolean bUsed) {
        // The method throws when there is no state, when the state asks to throw on overflow, or
        // when nothing at all was written. The fallback buffer is reset first so its leftover
        // chars do not block the next call.
        if (buffer == null || buffer.throwOnOverflow || bUsed) {
            if (buffer != null && buffer.hasFallbackBuffer())
                buffer.getFallbackBuffer().internalReset();
            this.throwBytesOverflow();
        }

        // A partial result is accepted only here. Clearing mustFlush lets the caller resume later.
        if (buffer != null)
            buffer.clearMustFlush();
    }

    /**
     * Create an argument exception for char buffer overflow.
     *
     * @return void.
     */
    public final void throwCharsOverflow() {
        throw new ArgumentException(
                Resources.format("The output char buffer is too small to contain the decoded characters, encoding '{0}' fallback '{1}'.", this.getResourceName(), ObjectUtils.describe(getDecoderFallback())), "chars");
    }

    /**
     * Handle parameters after fallback with buffer.
     *
     * @param buffer Fallback buffer to validate
     * @param bUsed       if set to <c>true</c> nothing was written before the overflow.
     * @return void.
     */
    public final void finishDecoderFallback(DecoderState buffer, boolean bUsed) {
        // Same rule as finishEncoderFallback, applied to the decoder side and the char buffer.
        if (buffer == null || buffer.throwOnOverflow || bUsed) {
            if (buffer != null && buffer.hasFallbackBuffer())
                buffer.getFallbackBuffer().internalReset();
            this.throwCharsOverflow();
        }

        if (buffer != null)
            buffer.clearMustFlush();
    }

    /**
     * Decodes a range of the given bytes into a string; returns the empty
     * string when no characters result.
     *
     * @return string
     */
    public final String decodeString(byte[] fixedBuf, int index, int length) {
        int stringLength = getCharCount(fixedBuf, index, length);
        // Empty input, or input that decodes to nothing, returns the shared empty string without
        // allocating.
        if (stringLength == 0) {
            return StringFormatter.empty;
        } else {
            char[] chrs = new char[stringLength];
            getChars(fixedBuf, index, length, chrs, 0);
            return StringFormatter.fromChars(chrs);
        }
    }

    /**
     * The checked CloneNotSupportedException is rethrown unchecked, so callers need no throws
     * clause.
     */
    protected Object cloneInternal() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Holds encoding data and functions for an in-progress
     * conversion.
     *
     */
    public static class EncoderContext {

        private Encoding encoding;
        private EncoderState fallbackBuffer;
        private byte[] bytes;
        private int byteIndex;
        private int byteStart;
        private int byteLimit;
        private char[] chars;
        /**
         * The index is held in a one-element array so fallback code can advance it through a
         * reference.
         */
        private int[] charIndex = new int[1];
        private int charStart;
        private int charLimit;
        private int bytesWritten = 0;

        // Internal state of the encoder, at the point of the get overflow
        public EncoderFallbackBuffer state;

        // Initialize this context.
        public EncoderContext(Encoding encoding, EncoderState fallbackBuffer,
                              byte[] bytes, int byteIndex, int byteCount,
                              char[] chars, int charIndex, int charCount) {
            // Record the encoding parameters.
            this.encoding = encoding;
            this.fallbackBuffer = fallbackBuffer;
            this.charStart = charIndex;
            this.chars = chars;
            this.charIndex[0] = charIndex;
            this.charLimit = charIndex + charCount;
            this.bytes = bytes;
            this.byteIndex = byteIndex;
            this.byteStart = byteIndex;
            this.byteLimit = byteIndex + byteCount;

            // Set up the encoder, fallback, and state information.
            if (this.fallbackBuffer == null) {
                this.state = this.encoding.getEncoderFallback().createFallbackBuffer();
            } else {
                this.state = this.fallbackBuffer.getFallbackBuffer();
                // A state that throws on overflow must not start a new call with fallback chars
                // still pending from an unfinished conversion. finishEncoderFallback resets the
                // buffer before throwing, so a failed call does not trip this check.
                if (this.fallbackBuffer.throwOnOverflow &&
                        this.fallbackBuffer.hasFallbackBuffer() &&
                        this.state.getRemaining() > 0) {
                    throw new ArgumentException(Resources.format("Must complete Convert() operation or call Encoder.Reset() before calling GetBytes() or GetByteCount(). Encoder '{0}' fallback '{1}'.",
                            this.fallbackBuffer.getEncoding().getResourceName(), ObjectUtils.describe(this.fallbackBuffer.getFallback())));
                }
            }
            // The last argument is true only when bytes are really written, not just counted.
            this.state.internalInitialize(this.charIndex[0], this.charLimit,
                    this.fallbackBuffer, (bytes != null));
        }

        // Handle byte writing from outside.
        public final boolean writeByte(byte b, int rest) {
            // A null bytes array means counting mode: nothing is stored and no overflow is
            // possible, only bytesWritten grows.
            if (this.bytes != null) {
                // rest is how many bytes of the same sequence still follow this one, so the whole
                // sequence must fit before its first byte is stored. Example: byteLimit 10,
                // byteIndex 8, three bytes: the first call has rest 2, 8 >= 10-2, so it overflows
                // with nothing written.
                if (this.byteIndex >= this.byteLimit - rest) {
                    this.handleOverflow(true);
                    return false;
                }
                this.bytes[this.byteIndex++] = b;
            }
            ++this.bytesWritten;
            return true;
        }

        // Handle byte writing from outside.
        public final boolean writeByte(byte b) {
            return writeByte(b, 0);
        }

        public final boolean writeBytes(byte b1, byte b2) {
            return writeBytes(b1, b2, 0);
        }

        public final boolean writeBytes(byte b1, byte b2, int rest) {
            // The first byte reserves room for the second, so a pair is written whole or not at
            // all. The 3-byte and 4-byte overloads below follow the same rule with rest+2 and 3.
            return writeByte(b1, rest + 1) &&
                    writeByte(b2, rest);
        }

        public final boolean writeBytes(byte b1, byte b2, byte b3) {
            return writeBytes(b1, b2, b3, 0);
        }

        public final boolean writeBytes(byte b1, byte b2, byte b3, int rest) {
            return writeByte(b1, rest + 2) &&
                    writeByte(b2, rest + 1) &&
                    writeByte(b3, rest);
        }

        public final boolean writeBytes(byte b1, byte b2, byte b3, byte b4) {
            return writeByte(b1, 3) &&
                    writeByte(b2, 2) &&
                    writeByte(b3, 1) &&
                    writeByte(b4, 0);
        }

        // Handle an overflow situation.
        public final void handleOverflow(boolean roomForBytes) {
            // There is not enough room in the byte buffer to write
            // the pending bytes, so put all pending bytes back into
            // the fallback buffer or the character buffer.
            if (this.state.fallingBack) {
                // On overflow the last char read is pushed back so the next call retries it. If
                // the char came from the fallback, the fallback buffer steps back instead. The
                // input index only steps back while it is past charStart.
                this.state.movePrevious();
            } else if (this.charIndex[0] > this.charStart) {
                --(this.charIndex[0]);
            }
            // Inform the fallback buffer by fallback.
            if (roomForBytes) {
                // Passing true (nothing written) when byteIndex still equals byteStart makes
                // finishEncoderFallback throw. Otherwise the call ends with a partial result and
                // the pending char is left for the next call.
                this.encoding.finishEncoderFallback
                        (this.fallbackBuffer, byteIndex == byteStart);
            }
        }

        /**
         * this function will write a char to fallback buffer.
         *
         * @param ch the character to fall back
         * @return TRUE success
         */
        public final boolean writeChar(char ch) {
            // A fresh copy of the index is passed, so the fallback cannot move this context's
            // charIndex.
            return state.internalFallback(ch,
                    chars, new int[]{charIndex[0]});
        }

        // Determine if there are fallback chars waiting to be written.
        public final boolean hasPending() {
            // Fallback chars are either in our state or are in the buffer.
            return (this.state.getRemaining() > 0) || (this.charIndex[0] < this.charLimit);
        }

        // Fetch the next fallback character, or the next normal character.
        public final char nextChar() {
            char ch = this.state.getNextChar();
            // Pending fallback chars are drained before more input is read. A result of 0 means
            // both are exhausted; use hasPending to tell this apart.
            if (ch != (char) 0) {
                return ch;
            } else if (this.charIndex[0] < this.charLimit) {
                return this.chars[(this.charIndex[0])++];
            } else {
                return (char) 0;
            }
        }

        // Get the number of characters that were converted.
        public final int getCharsUsed() {
            // Counts chars consumed from the input array, not fallback chars produced.
            return this.charIndex[0] - this.charStart;
        }

        // Get the number of bytes written into the byte array.
        public final int getBytesWritten() {
            return this.bytesWritten;
        }
    }

    /**
     * Holds decoding data and functions for an in-progress
     * conversion.
     *
     */
    public static class DecoderContext {
        private Encoding encoding;
        private DecoderState fallbackBuffer;
        private byte[] bytes;
        private int byteIndex;
        private int byteStart;
        private int byteLimit;
        private char[] chars;
        private int[] charIndex = new int[1];
        private int charStart;
        private int charLimit;
        private int charsWritten = 0;
        // Internal state of the decoder, at the point of the get overflow
        private DecoderFallbackBuffer state;

        // Initialize this context.
        public DecoderContext(Encoding encoding, DecoderState fallbackBuffer,
                              char[] chars, int charIndex, int charCount,
                              byte[] bytes, int byteIndex, int byteCount) {
            // Record the encoding parameters.
            this.encoding = encoding;
            this.fallbackBuffer = fallbackBuffer;
            this.chars = chars;
            this.charIndex[0] = charIndex;
            this.charStart = charIndex;
            this.charLimit = charIndex + charCount;
            this.bytes = bytes;
            this.byteStart = byteIndex;
            this.byteIndex = byteIndex;
            this.byteLimit = byteIndex + byteCount;

            // Set up the decoder, fallback, and state information.
            if (this.fallbackBuffer == null) {
                this.state = this.encoding.getDecoderFallback().createFallbackBuffer();
            } else {
                this.state = this.fallbackBuffer.getFallbackBuffer();
            }
            this.state.internalInitialize(byteIndex, charLimit);
        }

        // Handle char writing from outside.
        public final boolean writeChar(char ch, int rest) {
            if (this.chars != null) {
                if (this.charIndex[0] >= this.charLimit) {
                    // The rest bytes that made up this char are un-read, so the next call decodes
                    // them again. Overflow counts as "nothing used" when the byte index is back at
                    // or before byteStart.
                    this.byteIndex -= rest;
                    this.encoding.finishDecoderFallback
                            (this.fallbackBuffer, byteIndex <= byteStart);
                    return false;
                }
                this.chars[(this.charIndex[0])++] = ch;
            }
            ++(this.charsWritten);
            return true;
        }

        // Handle char writing from outside.
        public final boolean writeChar(char ch) {
            return writeChar(ch, 1);
        }

        // Output two chars, even though there may only be room for one.
        public final boolean writeChars(char ch1, char ch2, int rest) {
            // Two chars (such as a surrogate pair) need two free slots, so the check uses
            // charLimit - 1 and neither char is written unless both fit.
            if (this.chars != null && this.charIndex[0] >= this.charLimit - 1) {
                this.byteIndex -= rest;
                this.encoding.finishDecoderFallback
                        (this.fallbackBuffer, byteIndex <= byteStart);
                return false;
            }
            return writeChar(ch1, rest) && writeChar(ch2, rest);
        }

        // Advance the current byte index.
        public final void advance(int count) {
            this.byteIndex += count;
        }

        // Determine if there are more bytes to be decoded.
        public final boolean hasMoreBytes() {
            return (byteIndex < byteLimit);
        }

        // Determine whether or not a specified number of bytes are present.
        public final boolean hasBytes(int count) {
            // Written as byteLimit - count so that byteIndex + count cannot overflow.
            return (byteIndex <= (this.byteLimit - count));
        }

        // Fetch the next byte from the buffer; 0 when none is left.
        public final byte nextByte() {
            // A real zero byte and the end of input both give 0, so callers check hasMoreBytes
            // first.
            if (byteIndex >= byteLimit) {
                return (byte) 0;
            }
            return bytes[byteIndex++];
        }

        public final int getBytesRead() {
            return byteIndex - byteStart;
        }

        public final boolean writeByte(byte b) {
            byte[] TempInputBytes = new byte[]{b};
            return writeBytes(TempInputBytes);
        }

        public final boolean writeBytes(byte b1, byte b2) {
            byte[] TempInputBytes = new byte[]{b1, b2};
            return writeBytes(TempInputBytes);
        }

        public final boolean writeBytes(byte b1, byte b2, byte b3, byte b4) {
            byte[] TempInputBytes = new byte[]{b1, b2, b3, b4};
            return writeBytes(TempInputBytes);
        }

        public final boolean writeBytes(byte[] inputBytes) {
            if (this.chars != null) {
                int originalCharIndex = this.charIndex[0];
                //This shouldn't happen if the fall back buffer is large enough.
                if (!this.state.internalFallback(inputBytes, this.byteIndex,
                        this.chars, this.charIndex)) {
                    // When the fallback cannot place its chars, the input bytes are un-read and
                    // the fallback state is cleared before the overflow is reported. Here "nothing
                    // used" means no chars written yet.
                    byteIndex -= inputBytes.length;
                    state.internalReset();
                    this.encoding.finishDecoderFallback
                            (this.fallbackBuffer, charIndex[0] == charStart);
                    return false;
                }
                charsWritten += (this.charIndex[0] - originalCharIndex);
            } else {
                // In counting mode only the number of chars the fallback would produce is added.
                charsWritten += this.state.getFallbackCharCount(inputBytes, this.byteIndex);
            }
            return true;
        }

        // Get the number of characters that were converted.
        public final int getCharsWritten() {
            return this.charsWritten;
        }

    }

    /**
     * Custom Decoder class that wraps anEncoding object
     * when GetDecoder is called on that class.
     *
     */
    public static final class DecoderAdapter extends Decoder implements Resolvable {
        private Encoding encoding;

        public DecoderAdapter(Encoding encoding) {
            this.encoding = encoding;
        }

        public final Object resolve(ResolveContext s) {
            // Adapters cannot be resolved. Any resolve attempt throws.
            throw new UnsupportedOperationException();
        }

        public int getCharCount(byte[] bytes, int index, int count) {
            // refresh and flush are ignored throughout this adapter. Each call is independent and
            // keeps no state between calls.
            return getCharCount(bytes, index, count, false);
        }

        public int getCharCount(byte[] bytes, int index, int count, boolean refresh) {
            return encoding.getCharCount(bytes, index, count);
        }

        public int getChars(byte[] bytes, int byteIndex,
                            int byteCount, char[] chars, int charIndex) {
            return getChars(bytes, byteIndex, byteCount,
                    chars, charIndex, false);
        }

        public int getChars(byte[] bytes, int byteIndex,
                            int byteCount, char[] chars, int charIndex, boolean refresh) {
            return encoding.getChars(bytes, byteIndex, byteCount,
                    chars, charIndex);
        }

        public int getChars(byte[] bytes, int byteIndex, int byteCount,
                            char[] chars, int charIndex, int charCount, boolean flush) {
            return encoding.getChars(bytes, byteIndex, byteCount,
                    chars, charIndex, charCount);
        }
    }


    /**
     * Custom Encoder class that wraps anEncoding object
     * when GetEncoder is called on that class.
     *
     */
    public static final class EncoderAdapter extends Encoder implements Resolvable {
        private Encoding encoding;

        public EncoderAdapter(Encoding encoding) {
            this.encoding = encoding;
        }

        public final Object resolve(ResolveContext s) {
            throw new UnsupportedOperationException();
        }

        /**
         * Like the decoder adapter, refresh is ignored and every call goes straight to the wrapped
         * encoding.
         */
        public int getByteCount(char[] chars, int charIndex, int charCount, boolean refresh) {
            return encoding.getByteCount(chars, charIndex, charCount);
        }

        public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean refresh) {
            return encoding.getBytes(chars,
                    charIndex, charCount, bytes, byteIndex);
        }

        public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount, boolean refresh) {
            return encoding.getBytes(chars,
                    charIndex, charCount, bytes, byteIndex, byteCount);
        }
    }

}
