/*
 * Converts between bytes and characters for numbered code pages, and keeps the static registry
 * that finds a converter by number or by name. Subclasses supply the four abstract counting and
 * converting methods, and the overloads here build on them: each one sizes an output array with
 * the count method, then fills it with the converting method. getEncoding(int) looks in a shared
 * cache under cacheLock. It hands well-known pages to lazily built singletons, constructs a
 * dedicated class on each call for other listed pages, and otherwise wraps an EncodingData in a
 * cached GenericCodePageEncoding. getEncodingByName tries knownAliases, then infoByName, then the
 * alias table built by the static initializer, and finally calls getEncoding(int). The
 * fallback-taking factories deep-clone the looked-up instance and set fallbacks only on that
 * writable copy.
 */
package com.belvovio.metadata.internal.encoding2;

import com.belvovio.metadata.internal.common.dotnet.runtime.internal.arrays2.DeepCloneable;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage37Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage437Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.Ebcdic500Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage708Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage720Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage737Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage775Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage850Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage852Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage855Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage857Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage858Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage860Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage861Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage862Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage863Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage864Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage865Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage866Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage869Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage870Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage874Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage875Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage932Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage936Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage949Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage950Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage1026Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage1047Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage1140Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage1141Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage1142Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage1143Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage1144Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage1145Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage1146Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage1147Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage1148Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage1149Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage1250Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage1251Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage1252Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage1253Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage1254Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage1255Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage1256Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage1257Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage1258Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage1361Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage10000Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage10001Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage10002Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage10003Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage10004Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage10005Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage10006Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage10007Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage10008Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage10010Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage10017Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage10021Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage10029Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage10079Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage10081Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage10082Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20000Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20001Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20002Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20003Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20004Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20005Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20105Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20106Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20107Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20108Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20261Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20269Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20273Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20277Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20278Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20280Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20284Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20285Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20290Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20297Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20420Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20423Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20424Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20833Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20838Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20866Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20871Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20880Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20905Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20924Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20932Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20936Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage20949Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage21025Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage21866Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage28592Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage28593Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage28594Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage28595Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage28596Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage28597Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage28598Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage28599Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage28603Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage28605Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage29001Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage38598Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.Iso2022JpEncoding2;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage50221Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage50222Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage50225Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.Iso2022JpEncoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.EucJpEncoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.GB2312Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage51949Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.HzEncoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage54936Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage57002Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage57003Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage57004Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage57005Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage57006Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage57007Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage57008Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage57009Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage57010Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.CodePage57011Encoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.codepages.GenericCodePageEncoding;
import com.belvovio.metadata.internal.common.dotnet.runtime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.dotnet.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.dotnet.runtime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.common.dotnet.runtime.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.common.dotnet.runtime.system.exceptions.NotSupportedException;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;

/**
 * Represents a character encoding.
 */
public abstract class Encoding implements DeepCloneable, Cloneable {
    /**
     * The numeric code page this instance answers to; equals compares it, and the int constructor
     * uses it to choose the fallbacks.
     */
    protected int codePage;
    /**
     * Copied from EncodingData by the data constructor and carried into clones; getWindowsCodePage
     * returns it unchanged.
     */
    protected int windowsCodePage;
    /**
     * Guards setDecoderFallback and setEncoderFallback, which throw while it is true. It starts
     * true, the EncodingData constructor replaces it with data.isSingleByte(), and deepClone and
     * the fallback-taking getEncoding overloads clear it on their copies.
     */
    protected boolean readOnly = true;
    /**
     * Memo for getJavaCharset: it is null until the first successful Charset.forName lookup, then
     * reused by createEncoder and createDecoder; clone copies it, so a clone does not repeat the
     * lookup.
     */
    protected Charset charset = null;
    /**
     * Descriptor this instance was built from. isSingleByte, hashCode, getJavaCharset and the name
     * getters' fallbacks read it, so with the no-arg constructor, which leaves it null, those
     * members fail with NullPointerException.
     */
    protected EncodingData data;
    /**
     * Copied once from data by the EncodingData constructor and only read afterwards, through
     * isMailNewsDisplay and isMailNewsSave.
     */
    protected boolean mailNewsDisplay;
    protected boolean mailNewsSave;
    /**
     * These start false, so an instance made with the no-arg constructor reports false; the
     * EncodingData constructor overwrites both from data.
     */
    protected boolean browserSave = false;
    protected boolean browserDisplay = false;
    /**
     * Set from data by the EncodingData constructor; while it is null, getBodyName returns
     * data.getBodyName() instead.
     */
    protected String bodyName;
    /**
     * Not assigned in this class; while it is null, getHeaderName reads data.getHeaderName()
     * instead.
     */
    protected String headerName;
    /**
     * Copied from data by the EncodingData constructor; getWebName returns it as stored, with no
     * fallback to data.
     */
    protected String webName;
    protected String encodingName;
    /**
     * Maps a boxed code page to its Encoding, shared by all instances. Every read and write of it
     * in this class happens while holding cacheLock, because HashMap has no synchronization of its
     * own.
     */
    private static HashMap cache = new HashMap();
    /**
     * Single monitor for cache and for building every lazy singleton below. Java monitors are
     * reentrant, so getEncoding can call getAscii, getDefault and the other getters while already
     * holding it.
     */
    private static Object cacheLock = new Object();
    /**
     * Copied into the adapters by getEncoder and getDecoder and compared by equals. They are null
     * unless the int constructor, the setters, setFallbacks or the fallback-taking factories set
     * them.
     */
    private DecoderFallback decoderFallback;
    private EncoderFallback encoderFallback;

    /**
     * Initializes a new instance of the Encoding class.
     */
    protected Encoding() {
    }

    /**
     * Initializes a new instance of the Encoding class with the specified
     * {@link EncodingData} object.
     *
     * @param info The data of the encoding.
     */
    protected Encoding(EncodingData info) {
        // Rejects a missing descriptor before any field is read; the int constructor relies on
        // this check when EncodingData.forCodePage yields null.
        if (info == null) {
            throw new ArgumentNullException("data");
        }
        // Names, code pages and flags are copied into fields here. isSingleByte, hashCode and the
        // name fallbacks keep consulting data itself.
        data = info;
        encodingName = info.getEncodingName();
        codePage = info.getCodePage();
        windowsCodePage = info.getWindowsCodePage();
        bodyName = info.getBodyName();
        webName = info.getWebName();
        browserDisplay = data.isBrowserDisplay();
        browserSave = data.isBrowserSave();
        mailNewsDisplay = data.isMailNewsDisplay();
        mailNewsSave = data.isMailNewsSave();
        // The read-only state follows data.isSingleByte(): single-byte data gives an instance
        // whose fallback setters throw, and any other data gives one whose setters accept new
        // values.
        readOnly = data.isSingleByte();
    }

    /**
     * Initializes a new instance of the Encoding class with the specified
     * code page identifier.
     *
     * @param codePage The code page identifier.
     */
    protected Encoding(int codePage) {
        // Delegation must come first in a Java constructor, so the descriptor lookup and its null
        // check run before the switch. A code page without a descriptor therefore fails with
        // ArgumentNullException("data") whenever forCodePage returns null.
        this(EncodingData.forCodePage(codePage));
        // Chooses the fallbacks by code page and assigns the fields directly, so the choice takes
        // effect whatever readOnly was set to just above.
        switch (codePage) {
            case 12000:
            case 12001:
            case 65000:
            case 1200:
            case 1201:
            case 65001:
                // The six pages listed above get exception fallbacks, so invalid input raises an
                // error instead of being substituted.
                decoderFallback = DecoderFallback.getExceptionFallback();
                encoderFallback = EncoderFallback.getExceptionFallback();
                break;

            // Every other page, including 54936 and 20127, gets replacement fallbacks; for example
            // code page 1252 reaches the default branch and is configured the same way as these
            // two.
            case 54936:
            case 20127:
                decoderFallback = DecoderFallback.getReplacementFallback();
                encoderFallback = EncoderFallback.getReplacementFallback();
                break;

            default:
                decoderFallback = DecoderFallback.getReplacementFallback();
                encoderFallback = EncoderFallback.getReplacementFallback();
                break;
        }
    }

    /**
     * Returns the given message key unchanged.
     */
    protected static String getMessage(String name) {
        // No resource lookup takes place: the key itself becomes the exception text, so
        // convertRange reports "ArgRange_Array" as its message.
        return name;
    }

    /**
     * Reports the flag only; see the readOnly field for the constructors and factories that set
     * it.
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Read from data on each call rather than from a field, so it needs a non-null descriptor.
     */
    public boolean isSingleByte() {
        return data.isSingleByte();
    }

    public DecoderFallback getDecoderFallback() {
        return decoderFallback;
    }

    public void setDecoderFallback(DecoderFallback value) {
        // The read-only check runs before the null check, so on a read-only instance even a null
        // value yields InvalidOperationException rather than ArgumentNullException.
        if (isReadOnly()) {
            throw new InvalidOperationException("This Encoding is readonly.");
        }
        if (value == null) {
            throw new ArgumentNullException();
        }
        decoderFallback = value;
    }

    public EncoderFallback getEncoderFallback() {
        return encoderFallback;
    }

    /**
     * Same order of checks as setDecoderFallback. DecoderAdapter reads the encoder fallback when
     * it is constructed, so only adapters obtained from getDecoder after this call start with the
     * new value.
     */
    public void setEncoderFallback(EncoderFallback value) {
        if (isReadOnly()) {
            throw new InvalidOperationException("This Encoding is readonly.");
        }
        if (value == null) {
            throw new ArgumentNullException();
        }
        encoderFallback = value;
    }

    /**
     * Sets the fallbacks that are not null, ignoring the read-only state.
     */
    protected void setFallbacks(EncoderFallback encoderFallback, DecoderFallback decoderFallback) {
        // A null argument leaves the current fallback in place, and readOnly is not consulted, so
        // a subclass can configure a read-only instance; setFallbacks(null, f), for example,
        // changes only the decoder fallback.
        if (encoderFallback != null) {
            this.encoderFallback = encoderFallback;
        }
        if (decoderFallback != null) {
            this.decoderFallback = decoderFallback;
        }
    }

    /**
     * Converts a byte array from one encoding to another.
     *
     * @param srcEncoding The encoding format of bytes.
     * @param dstEncoding The target encoding format.
     * @param bytes       The bytes to convert.
     * @return The result of the conversion.
     */
    public static byte[] convert(Encoding srcEncoding, Encoding dstEncoding, byte[] bytes) {
        // All three arguments are checked before any decoding starts, so a null dstEncoding is
        // reported even when bytes is valid.
        if (srcEncoding == null) {
            throw new ArgumentNullException("srcEncoding");
        }
        if (dstEncoding == null) {
            throw new ArgumentNullException("dstEncoding");
        }
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        // Two passes: srcEncoding decodes the whole array into characters, then dstEncoding
        // encodes them. No preamble is added or stripped on either side.
        return dstEncoding.getBytes(srcEncoding.getChars(bytes, 0, bytes.length));
    }

    /**
     * Converts a range of a byte array from one encoding to another.
     *
     * @param srcEncoding The encoding format of bytes.
     * @param dstEncoding The target encoding format.
     * @param bytes       The bytes to convert.
     * @param index       The index of the first element of bytes to convert.
     * @param count       The number of bytes to convert.
     * @return The result of the conversion.
     * @throws ArgumentOutOfRangeException Index is less than 0 or greater than the
     *                                     length of bytes, or count is less than 0
     *                                     or exceeds the bytes left after index.
     */
    public static byte[] convertRange(Encoding srcEncoding, Encoding dstEncoding, byte[] bytes, int index, int count) {
        if (srcEncoding == null) {
            throw new ArgumentNullException("srcEncoding");
        }
        if (dstEncoding == null) {
            throw new ArgumentNullException("dstEncoding");
        }
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        // index may equal bytes.length, which is an empty range at the end, but may not exceed it.
        // For a 10-byte array, index 10 with count 0 passes both checks and hands an empty range
        // to getChars.
        if (index >= 0 && index <= bytes.length) {
            // Written as length minus index, so index plus count is never computed and cannot
            // overflow int. With length 10 and index 8, count 2 passes and count 3 throws for
            // "count".
            if (count >= 0 && bytes.length - index >= count) {
                return dstEncoding.getBytes(srcEncoding.getChars(bytes, index, count));
            } else {
                throw new ArgumentOutOfRangeException("count", getMessage("ArgRange_Array"));
            }
        } else {
            throw new ArgumentOutOfRangeException("index", getMessage("ArgRange_Array"));
        }
    }

    /**
     * Determines whether the specified object is equal to this Encoding.
     *
     * @param value The object to compare with this Encoding.
     * @return true if the code pages and both fallbacks are equal; otherwise, false.
     */
    @Override
    public boolean equals(Object value) {
        // Any value that is not an Encoding, including null, becomes null, which makes the result
        // false.
        Encoding e = (value instanceof Encoding) ? (Encoding) value : null;
        // Instances of different subclasses are equal when the code page and both fallbacks match.
        // Names, flags, readOnly and data are not compared.
        return (e != null &&
                this.codePage == e.codePage &&
                ObjectUtils.areEqual(this.getDecoderFallback(), e.getDecoderFallback()) &&
                ObjectUtils.areEqual(this.getEncoderFallback(), e.getEncoderFallback()));
    }

    /**
     * Gets the number of bytes produced by encoding a range of characters.
     *
     * @param chars     The set of characters to encode.
     * @param index     Index of the first character to encode.
     * @param charCount The number of characters to encode.
     * @return The number of bytes produced by encoding the range of characters.
     */
    public abstract int getByteCount(char[] chars, int index, int charCount);

    /**
     * Gets the number of bytes produced when encoding a set of characters.
     *
     * @param s The string containing the set of characters to encode.
     * @return The number of bytes produced by encoding the specified characters.
     */
    public int getByteCount(String s) {
        // The null check precedes the empty shortcut, so null throws, while "" returns 0 without
        // reaching the subclass's counting method.
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        if (s.length() == 0) {
            return 0;
        }
        // The string is turned into a char array and counted over its full length through the
        // abstract overload.
        char[] c = StringUtils.toCharArray(s);
        return getByteCount(c, 0, c.length);
    }

    /**
     * Calculates the number of bytes produced by encoding all the characters in
     * the specified character array.
     *
     * @param chars The character array containing the characters to encode.
     * @return The number of bytes produced by encoding the specified characters.
     */
    public int getByteCount(char[] chars) {
        // A non-null array is counted from 0 to its length; null falls through to the exception
        // below.
        if (chars != null) {
            return getByteCount(chars, 0, chars.length);
        }
        throw new ArgumentNullException("chars");
    }

    /**
     * Encodes a range of characters in a character array into a range of bytes
     * in a byte array.
     *
     * @param chars      The set of characters to encode.
     * @param charIndex  The index of the first character to encode.
     * @param charCount  The number of characters to encode.
     * @param bytes      The byte array to contain the resulting sequence of bytes.
     * @param byteIndex  The index at which to start writing the resulting sequence
     *                   of bytes.
     * @return The actual number of bytes written into bytes.
     */
    public abstract int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex);

    /**
     * Encodes a range of characters in a string into a range of bytes
     * in a byte array.
     *
     * @param s         The string containing the set of characters to encode.
     * @param charIndex The index of the first character to encode.
     * @param charCount The number of characters to encode.
     * @param bytes     The byte array to contain the resulting sequence of bytes.
     * @param byteIndex The index at which to start writing the resulting sequence
     *                  of bytes.
     * @return The actual number of bytes written into bytes.
     */
    public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        // Only s is checked here. charIndex, charCount, bytes and byteIndex go unchanged to the
        // abstract overload, which does any range checking.
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        return getBytes(StringUtils.toCharArray(s), charIndex, charCount, bytes, byteIndex);
    }

    /**
     * Encodes all the characters in the specified string into a sequence of
     * bytes.
     *
     * @param s The string containing the set of characters to encode.
     * @return A byte array containing the results of encoding the specified set
     * of characters.
     */
    public byte[] getBytes(String s) {
        // Unlike getByteCount(String), there is no empty-string shortcut: "" reaches the abstract
        // overloads as a zero-length array.
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        // Encodes the whole string through the array-returning overload, which sizes its result
        // with getByteCount.
        char[] c = StringUtils.toCharArray(s);
        return getBytes(c, 0, c.length);
    }

    /**
     * Encodes a set of characters from a character array into a byte array.
     *
     * @param chars     The character array containing the set of characters to
     *                  encode.
     * @param index     The index of the first character to encode.
     * @param charCount The number of characters to encode.
     * @return byte array containing the results of encoding the specified set of
     * characters.
     */
    public byte[] getBytes(char[] chars, int index, int charCount) {
        // The array is sized by getByteCount and then filled by the abstract getBytes, so the two
        // subclass methods must agree on the count for the same range. If getBytes wrote fewer
        // bytes, the tail would stay zero; if it wrote more, the write would run past the array.
        // The count getBytes returns is not used.
        byte[] b = new byte[getByteCount(chars, index, charCount)];
        getBytes(chars, index, charCount, b, 0);
        return b;
    }

    /**
     * Encodes all the characters in the specified character array into a byte array.
     */
    public byte[] getBytes(char[] chars) {
        // There is no explicit null check; a null array fails with NullPointerException at
        // chars.length before any subclass method runs.
        byte[] b = new byte[getByteCount(chars, 0, chars.length)];
        getBytes(chars, 0, chars.length, b, 0);
        return b;
    }

    /**
     * Abstract counterpart of getChars; the array-returning getChars overloads, and through them
     * getString and getCharsCounted, size their results with it.
     */
    public abstract int getCharCount(byte[] bytes, int index, int count);

    /**
     * Calculates the number of characters produced by decoding all the bytes in
     * the specified byte array.
     *
     * @param bytes The byte array containing the sequence of bytes to decode.
     * @return The number of characters produced by decoding the specified
     * sequence of bytes.
     */
    public int getCharCount(byte[] bytes) {
        // Checks for null, then counts the whole array through the abstract overload.
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        return getCharCount(bytes, 0, bytes.length);
    }

    /**
     * Decodes a sequence of bytes from a byte array into a set of characters in
     * a character array.
     *
     * @param bytes     The byte array containing the sequence of bytes to decode.
     * @param byteIndex The index of the first byte to decode.
     * @param byteCount The number of bytes to decode.
     * @param chars     The character array to contain the resulting set of
     *                  characters.
     * @param charIndex The index at which to start writing the resulting set of
     *                  characters.
     * @return The actual number of characters written into chars.
     */
    public abstract int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex);

    /**
     * Decodes a sequence of bytes from a byte array into a character array.
     *
     * @param bytes     The byte array containing the sequence of bytes to decode.
     * @param index     The index of the first byte to decode.
     * @param byteCount The number of bytes to decode.
     * @return A character array containing the results of decoding the specified
     * sequence of bytes.
     */
    public char[] getChars(byte[] bytes, int index, int byteCount) {
        // Same count-then-fill pattern as getBytes(char[], int, int): getCharCount sizes the
        // array, and the abstract getChars fills it from position 0. convert, getString and
        // getCharsCounted all decode through this method.
        char[] c = new char[getCharCount(bytes, index, byteCount)];
        getChars(bytes, index, byteCount, c, 0);
        return c;
    }

    /**
     * Decodes all the bytes in the specified byte array into a character array.
     *
     * @param bytes The byte array containing the sequence of bytes to decode.
     * @return A character array containing the results of decoding the specified
     * sequence of bytes.
     */
    public char[] getChars(byte[] bytes) {
        // Unlike the ranged overload, this one rejects null with ArgumentNullException before
        // counting.
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        // Decodes the whole array; the count returned by the abstract getChars is not used.
        char[] c = new char[getCharCount(bytes, 0, bytes.length)];
        getChars(bytes, 0, bytes.length, c, 0);
        return c;
    }

    /**
     * Obtains a decoder that converts an encoded byte sequence into characters
     * using this encoding.
     *
     * @return A Decoder backed by this encoding.
     */
    public Decoder getEncoder() {
        // Returns an EncoderAdapter, which is a Decoder that forwards counting and decoding to
        // this instance and starts with this instance's decoder fallback when one is set.
        return new EncoderAdapter(this);
    }

    /**
     * Obtains an encoder that converts characters into an encoded byte sequence
     * using this encoding.
     *
     * @return An Encoder backed by this encoding.
     */
    public Encoder getDecoder() {
        // Returns a DecoderAdapter, which is an Encoder that forwards to this instance's
        // getByteCount and getBytes and starts with this instance's encoder fallback when one is
        // set.
        return new DecoderAdapter(this);
    }


    /**
     * Returns the encoding associated with the specified code page identifier.
     *
     * @param codePage The code page identifier of the preferred encoding.
     * @return An {@link Encoding} object that corresponds to the specified code
     * page.
     */
    public static Encoding getEncoding(int codePage) {
        // The range check comes first: -1 or 70000 throws ArgumentOutOfRangeException before the
        // cache is touched.
        if (codePage < 0 || codePage > 65535) {
            throw new ArgumentOutOfRangeException("codepage", "Valid values are between 0 and " + 65535 + ", inclusive.");
        }

        Encoding value;
        // Fast path: a cached instance is returned after one short locked lookup, without reaching
        // the switch.
        synchronized (cacheLock) {
            value = (Encoding) cache.get(codePage);
        }
        if (value == null) {
            // The lookup is repeated inside the second locked block because another thread may
            // have filled the cache between the two blocks.
            synchronized (cacheLock) {
                value = (Encoding) cache.get(codePage);
                if (value == null) {
                    // Each listed case returns or throws directly, so only the default branch can
                    // assign value. The dedicated subclasses below are constructed anew on every
                    // call and are not added to cache here.
                    switch (codePage) {
                        // Code page 0 maps to the JVM default charset through getDefault. That
                        // method caches its result under the resolved page, not under 0, so each
                        // later request for 0 misses the cache and is answered by getDefault's own
                        // fast path.
                        case 0:
                            return Encoding.getDefault();

                        // These well-known pages go to lazy singleton getters that run while
                        // cacheLock is held, which the reentrant monitor allows. Each getter
                        // registers its instance in cache, under a literal page or, for
                        // getBigEndianUnicode, under the instance's own getCodePage().
                        case 65001:
                            return Encoding.getUtf8();

                        case 65000:
                            return Encoding.getUtf7();

                        case 20127:
                            return Encoding.getAscii();

                        case 1200:
                            return Encoding.getUnicode();

                        case 1201:
                            return Encoding.getBigEndianUnicode();

                        case 12000:
                            return Encoding.getUtf32LittleEndian();

                        case 12001:
                            return Encoding.getUtf32BigEndian();

                        case 28591:
                            return Encoding.getLatin1();


                        // From here each case returns a fresh instance of its dedicated class. Two
                        // calls with 1252 give two distinct CodePage1252Encoding objects, which
                        // equals still treats as equal when their fallbacks match.
                        case 37:
                            return new CodePage37Encoding();

                        case 437:
                            return new CodePage437Encoding();

                        case 500:
                            return new Ebcdic500Encoding();

                        case 708:
                            return new CodePage708Encoding();

                        case 720:
                            return new CodePage720Encoding();

                        case 737:
                            return new CodePage737Encoding();

                        case 775:
                            return new CodePage775Encoding();

                        case 850:
                            return new CodePage850Encoding();

                        case 852:
                            return new CodePage852Encoding();

                        case 855:
                            return new CodePage855Encoding();

                        case 857:
                            return new CodePage857Encoding();

                        case 858:
                            return new CodePage858Encoding();

                        case 860:
                            return new CodePage860Encoding();

                        case 861:
                            return new CodePage861Encoding();

                        case 862:
                            return new CodePage862Encoding();

                        case 863:
                            return new CodePage863Encoding();

                        case 864:
                            return new CodePage864Encoding();

                        case 865:
                            return new CodePage865Encoding();

                        case 866:
                            return new CodePage866Encoding();

                        case 869:
                            return new CodePage869Encoding();

                        case 870:
                            return new CodePage870Encoding();

                        case 874:
                            return new CodePage874Encoding();

                        case 875:
                            return new CodePage875Encoding();

                        case 932:
                            return new CodePage932Encoding();

                        case 936:
                            return new CodePage936Encoding();

                        case 949:
                            return new CodePage949Encoding();

                        case 950:
                            return new CodePage950Encoding();

                        case 1026:
                            return new CodePage1026Encoding();

                        case 1047:
                            return new CodePage1047Encoding();

                        case 1140:
                            return new CodePage1140Encoding();

                        case 1141:
                            return new CodePage1141Encoding();

                        case 1142:
                            return new CodePage1142Encoding();

                        case 1143:
                            return new CodePage1143Encoding();

                        case 1144:
                            return new CodePage1144Encoding();

                        case 1145:
                            return new CodePage1145Encoding();

                        case 1146:
                            return new CodePage1146Encoding();

                        case 1147:
                            return new CodePage1147Encoding();

                        case 1148:
                            return new CodePage1148Encoding();

                        case 1149:
                            return new CodePage1149Encoding();

                        case 1250:
                            return new CodePage1250Encoding();

                        case 1251:
                            return new CodePage1251Encoding();

                        case 1252:
                            return new CodePage1252Encoding();

                        case 1253:
                            return new CodePage1253Encoding();

                        case 1254:
                            return new CodePage1254Encoding();

                        case 1255:
                            return new CodePage1255Encoding();

                        case 1256:
                            return new CodePage1256Encoding();

                        case 1257:
                            return new CodePage1257Encoding();

                        case 1258:
                            return new CodePage1258Encoding();

                        case 1361:
                            return new CodePage1361Encoding();

                        case 20000:
                            return new CodePage20000Encoding();

                        case 20001:
                            return new CodePage20001Encoding();

                        case 20002:
                            return new CodePage20002Encoding();

                        case 20003:
                            return new CodePage20003Encoding();

                        case 20004:
                            return new CodePage20004Encoding();

                        case 20005:
                            return new CodePage20005Encoding();

                        case 20105:
                            return new CodePage20105Encoding();

                        case 20106:
                            return new CodePage20106Encoding();

                        case 20107:
                            return new CodePage20107Encoding();

                        case 20108:
                            return new CodePage20108Encoding();

                        case 20261:
                            return new CodePage20261Encoding();

                        case 20269:
                            return new CodePage20269Encoding();

                        case 20273:
                            return new CodePage20273Encoding();

                        case 20277:
                            return new CodePage20277Encoding();

                        case 20278:
                            return new CodePage20278Encoding();

                        case 20280:
                            return new CodePage20280Encoding();

                        case 20284:
                            return new CodePage20284Encoding();

                        case 20285:
                            return new CodePage20285Encoding();

                        case 20290:
                            return new CodePage20290Encoding();

                        case 20297:
                            return new CodePage20297Encoding();

                        case 20420:
                            return new CodePage20420Encoding();

                        case 20423:
                            return new CodePage20423Encoding();

                        case 20424:
                            return new CodePage20424Encoding();

                        case 20833:
                            return new CodePage20833Encoding();

                        case 20838:
                            return new CodePage20838Encoding();

                        case 20866:
                            return new CodePage20866Encoding();

                        case 20871:
                            return new CodePage20871Encoding();

                        case 20880:
                            return new CodePage20880Encoding();

                        case 20905:
                            return new CodePage20905Encoding();

                        case 20924:
                            return new CodePage20924Encoding();

                        case 20932:
                            return new CodePage20932Encoding();

                        case 20936:
                            return new CodePage20936Encoding();

                        case 20949:
                            return new CodePage20949Encoding();

                        case 21025:
                            return new CodePage21025Encoding();

                        case 21866:
                            return new CodePage21866Encoding();

                        case 28592:
                            return new CodePage28592Encoding();

                        case 28593:
                            return new CodePage28593Encoding();

                        case 28594:
                            return new CodePage28594Encoding();

                        case 28595:
                            return new CodePage28595Encoding();

                        case 28596:
                            return new CodePage28596Encoding();

                        case 28597:
                            return new CodePage28597Encoding();

                        case 28598:
                            return new CodePage28598Encoding();

                        case 28599:
                            return new CodePage28599Encoding();

                        case 28603:
                            return new CodePage28603Encoding();
                        case 28605:
                            return new CodePage28605Encoding();
                        case 29001:
                            return new CodePage29001Encoding();

                        case 38598:
                            return new CodePage38598Encoding();

                        case 51932:
                            return new EucJpEncoding();

                        case 51936:
                            return new GB2312Encoding();

                        case 51949:
                            return new CodePage51949Encoding();

                        case 57002:
                            return new CodePage57002Encoding();

                        case 57003:
                            return new CodePage57003Encoding();

                        case 57004:
                            return new CodePage57004Encoding();

                        case 57005:
                            return new CodePage57005Encoding();

                        case 57006:
                            return new CodePage57006Encoding();

                        case 57007:
                            return new CodePage57007Encoding();

                        case 57008:
                            return new CodePage57008Encoding();

                        case 57009:
                            return new CodePage57009Encoding();

                        case 57010:
                            return new CodePage57010Encoding();

                        case 57011:
                            return new CodePage57011Encoding();

                        case 54936:
                            return new CodePage54936Encoding();

                        case 10000:
                            return new CodePage10000Encoding();


                        case 50227:
                            return new Iso2022JpEncoding();

                        case 50221:
                            return new CodePage50221Encoding();

                        case 50222:
                            return new CodePage50222Encoding();

                        case 50220:
                            return new Iso2022JpEncoding2();

                        case 50225:
                            return new CodePage50225Encoding();

                        case 10001:
                            return new CodePage10001Encoding();

                        case 10003:
                            return new CodePage10003Encoding();

                        case 10008:
                            return new CodePage10008Encoding();

                        case 10002:
                            return new CodePage10002Encoding();

                        case 10005:
                            return new CodePage10005Encoding();

                        case 10004:
                            return new CodePage10004Encoding();

                        case 10006:
                            return new CodePage10006Encoding();

                        case 52936:
                            return new HzEncoding();


                        case 10079:
                            return new CodePage10079Encoding();

                        case 10082:
                            return new CodePage10082Encoding();

                        case 10029:
                            return new CodePage10029Encoding();

                        case 10007:
                            return new CodePage10007Encoding();

                        case 10081:
                            return new CodePage10081Encoding();

                        case 10010:
                            return new CodePage10010Encoding();


                        case 10017:
                            return new CodePage10017Encoding();
                        case 10021:
                            return new CodePage10021Encoding();


                        // These pages are rejected with ArgumentException before any descriptor
                        // lookup, even though they pass the range check.
                        case 1:
                        case 2:
                        case 3:
                        case 42:
                            throw new ArgumentException(codePage + " is not a supported code page.");

                        default:
                            // Any other page in range is looked up in infoByCodePage, which the
                            // static initializer fills from EncodingData.values().
                            EncodingData ed = (EncodingData) infoByCodePage.get(codePage);
                            if (ed != null) {
                                value = new GenericCodePageEncoding(ed);
                                // This generic branch is the only one in the switch that stores
                                // its result in cache, so a second request for the same page is
                                // answered by the fast path.
                                cache.put(codePage, value);
                            } else {
                                // A page that is in range but has no descriptor throws
                                // NotSupportedException, with the page number formatted into the
                                // message.
                                throw new NotSupportedException(StringUtils.format("No data is available for encoding {0}.",
                                        new Object[]{Integer.valueOf(codePage)}));
                            }
                            break;
                    }
                }
            }
        }
        // Reached only from a cache hit or from the generic branch; every other path has already
        // returned or thrown.
        return value;
    }

    /**
     * Starts from cloneSafely, a shallow copy that shares data, charset and the fallback objects
     * with the original. It then clears readOnly so the copy's fallback setters work, while the
     * original keeps its own flag.
     */
    @Override
    public Object deepClone() {
        Encoding e = (Encoding) cloneSafely();
        e.readOnly = false;
        return e;
    }

    /**
     * Both fallbacks are checked before the lookup, so a null fallback throws
     * ArgumentNullException even for an unsupported page. The looked-up instance may be the shared
     * cached one, so it is deep-cloned and only the clone receives the fallbacks, assigned
     * directly without going through the setters' checks.
     */
    public static Encoding getEncoding(int codePage, EncoderFallback encoderFallback,
                                       DecoderFallback decoderFallback) {
        if (encoderFallback == null) {
            throw new ArgumentNullException("encoderFallback");
        }
        if (decoderFallback == null) {
            throw new ArgumentNullException("decoderFallback");
        }
        Object clone = getEncoding(codePage).deepClone();
        Encoding enc = clone instanceof Encoding ? (Encoding) clone : null;
        enc.readOnly = false;
        enc.encoderFallback = encoderFallback;
        enc.decoderFallback = decoderFallback;
        return enc;
    }

    /**
     * Works like the code-page overload, except that the encoding is found through
     * getEncodingByName, so an unknown name throws ArgumentException once the fallback checks have
     * passed.
     */
    public static Encoding getEncoding(String name, EncoderFallback encoderFallback,
                                       DecoderFallback decoderFallback) {
        if (encoderFallback == null) {
            throw new ArgumentNullException("encoderFallback");
        }
        if (decoderFallback == null) {
            throw new ArgumentNullException("decoderFallback");
        }
        Object clone = getEncodingByName(name).deepClone();
        Encoding enc = clone instanceof Encoding ? (Encoding) clone : null;
        enc.readOnly = false;
        enc.encoderFallback = encoderFallback;
        enc.decoderFallback = decoderFallback;
        return enc;
    }

    /**
     * Gets an array containing the encoding information for the supported
     * code pages.
     */
    public static EncodingInfo[] getEncodingInfos() {
        // Built lazily on the first call and kept in the static encodingInfos field; later calls
        // return that same array object.
        if (encodingInfos == null) {
            // The code pages are listed in ascending order, and each becomes one EncodingInfo at
            // the same position; 0 and the rejected pages 1, 2, 3 and 42 are not listed.
            final int[] codePages = {37, 437, 500, 708, 720, 737, 775, 850, 852, 855, 857, 858, 860,
                    861, 862, 863, 864, 865, 866, 869, 870, 874, 875, 932, 936, 949, 950, 1026,
                    1047, 1140, 1141, 1142, 1143, 1144, 1145, 1146, 1147, 1148, 1149, 1200, 1201,
                    1250, 1251, 1252, 1253, 1254, 1255, 1256, 1257, 1258, 1361, 10000, 10001,
                    10002, 10003, 10004, 10005, 10006, 10007, 10008, 10010, 10017, 10021, 10029,
                    10079, 10081, 10082, 12000, 12001, 20000, 20001, 20002, 20003, 20004, 20005,
                    20105, 20106, 20107, 20108, 20127, 20261, 20269, 20273, 20277, 20278, 20280,
                    20284, 20285, 20290, 20297, 20420, 20423, 20424, 20833, 20838, 20866, 20871,
                    20880, 20905, 20924, 20932, 20936, 20949, 21025, 21866, 28591, 28592, 28593,
                    28594, 28595, 28596, 28597, 28598, 28599, 28603, 28605, 29001, 38598, 50220,
                    50221, 50222, 50225, 50227, 51932, 51936, 51949, 52936, 54936, 57002, 57003,
                    57004, 57005, 57006, 57007, 57008, 57009, 57010, 57011, 65000, 65001};

            encodingInfos = new EncodingInfo[codePages.length];
            for (int i = 0; i < codePages.length; i++) {
                // Each EncodingInfo is constructed from its code page alone; no Encoding is
                // created here.
                encodingInfos[i] = new EncodingInfo(codePages[i]);
            }
        }
        return encodingInfos;
    }

    /**
     * Delegates to isFlagSet(1), so it is true exactly for AsciiEncoding instances, including any
     * of its subclasses.
     */
    public boolean isAlwaysUnicode() {
        return isFlagSet(1);
    }

    public boolean isFlagSet(int flag) {
        // Only the flag value 1 is recognised, and only for an AsciiEncoding; isFlagSet(2), for
        // example, is false for every instance.
        return (flag == 1 && this instanceof AsciiEncoding);
    }

    public static Encoding getEncodingByName(String name) {
        // null and "" are rejected together with ArgumentException, not ArgumentNullException.
        if (name == null || name.length() <= 0) {
            throw new ArgumentException("The argument cannot be null or empty string.\r\nParameter name: charsetName");
        }

        // knownAliases is a flat list in which each Integer sets the code page for the strings
        // that follow it, up to the next Integer. The list begins with an Integer, so no string is
        // paired with the starting value 0.
        int codePage = 0;
        for (Object o : knownAliases) {
            if (o instanceof Integer) {
                codePage = (Integer) o;
            } else {
                // The candidate is lowercased and its hyphens become underscores before an exact
                // comparison, so "UTF-8" becomes "utf_8", matches under 65001 and returns
                // getEncoding(65001). An entry can match only if it is already written in lower
                // case with underscores. The normalised form is rebuilt on each iteration.
                if (((String) o).equals(name.toLowerCase().replace('-', '_'))) {
                    return getEncoding(codePage);
                }
            }
        }

        // Second step: a case-insensitive lookup of descriptor names in infoByName, resolved
        // through the descriptor's code page.
        EncodingData ed = (EncodingData) infoByName.get(name);
        if (ed != null) {
            return getEncoding(ed.getCodePage());
        }
        // Third step: the case-insensitive alias table from the static initializer. The name is
        // not normalised here, so hyphens must match the stored alias; "CP1252", for example,
        // finds "cp1252" and returns getEncoding(1252) when no earlier step matched.
        if (codePageByAlias.containsKey(name)) {
            return getEncoding(((Integer) codePageByAlias.get(name)).intValue());
        }

        // Names that none of the three tables knows end here, with the name formatted into the
        // message.
        throw new ArgumentException(StringUtils.format("'{0}' is not a supported encoding", new Object[]{name}));
    }

    @Override
    public int hashCode() {
        // Derived from the shared descriptor, so instances built from the same EncodingData hash
        // alike whatever their fallbacks are.
        return data.hashCode();
    }

    /**
     * Calculates the maximum number of bytes produced by encoding the specified
     * number of characters.
     *
     * @param charCount The number of characters to encode.
     * @return The maximum number of bytes produced by encoding the specified
     * number of characters.
     */
    public int getMaxByteCount(int charCount) {
        // Multiplies by the float maxBytesPerChar of a freshly created Java encoder and truncates
        // the product to int. If the encoder reports 3.0, charCount 4 gives 12, while a product of
        // 7.5 becomes 7. Each call builds a new encoder, which requires getJavaCharset to succeed.
        return (int) (charCount * createEncoder().maxBytesPerChar());
    }

    /**
     * Calculates the maximum number of characters produced by decoding the
     * specified number of bytes.
     *
     * @param byteCount The number of bytes to decode.
     * @return The maximum number of characters produced by decoding the
     * specified number of bytes.
     */
    public int getMaxCharCount(int byteCount) {
        // Same calculation using the decoder's maxCharsPerByte; a value of 1.0, for example, makes
        // 16 bytes yield 16.
        return (int) (byteCount * createDecoder().maxCharsPerByte());
    }

    /**
     * When overridden in a derived class, returns a byte array containing a
     * preamble (optional).
     *
     * @return A byte array containing a preamble, or a zero-length byte array if
     * no preamble is required.
     */
    public byte[] getPreamble() {
        // The base version returns a new empty array on each call. Nothing in this class writes a
        // preamble, so convert and the getBytes overloads never prepend one.
        return new byte[0];
    }

    /**
     * Decodes a sequence of bytes from the specified byte array into a string.
     *
     * @param bytes The byte array containing the sequence of bytes to decode.
     * @param index The index of the first byte to decode.
     * @param count The number of bytes to decode.
     * @return A string that contains the results of decoding the specified
     * sequence of bytes.
     */
    public String getString(byte[] bytes, int index, int count) {
        // Decodes through the array-returning getChars and wraps the result with
        // StringUtils.fromChars; null bytes are not checked at this level.
        return StringUtils.fromChars((getChars(bytes, index, count)));
    }

    /**
     * Decodes all the bytes in the specified byte array into a string.
     *
     * @param bytes The byte array containing the sequence of bytes to decode.
     * @return A string that contains the results of decoding the specified
     * sequence of bytes.
     */
    public String getString(byte[] bytes) {
        // Checks for null, then decodes the whole array through the ranged overload.
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        return getString(bytes, 0, bytes.length);
    }

    /**
     * Gets the body name of the current encoding.
     */
    public String getBodyName() {
        // The field wins when it is set; when it is null the value comes from data, which must
        // then be non-null.
        String s = bodyName;
        if (s == null) {
            s = data.getBodyName();
        }
        return s;
    }

    /**
     * Gets the code page identifier of the current Encoding.
     */
    public int getCodePage() {
        return codePage;
    }

    /**
     * Gets the header name of the current encoding.
     */
    public String getHeaderName() {
        // headerName is not assigned in this class, so unless a subclass sets it the value comes
        // from data.
        String s = headerName;
        if (s == null) {
            s = data.getHeaderName();
        }
        return s;
    }

    /**
     * Gets the web name of the current encoding.
     */
    public String getWebName() {
        // There is no fallback to data: if webName was never set, the result is null.
        return webName;
    }

    public boolean isBrowserDisplay() {
        return browserDisplay;
    }

    public boolean isBrowserSave() {
        return browserSave;
    }

    public boolean isMailNewsDisplay() {
        return mailNewsDisplay;
    }

    public boolean isMailNewsSave() {
        return mailNewsSave;
    }

    /**
     * Gets the name of the current encoding.
     */
    public String getEncodingName() {
        return encodingName;
    }

    /**
     * Gets the Windows code page of the current encoding.
     */
    public int getWindowsCodePage() {
        return windowsCodePage;
    }

    /**
     * Lazily created singletons, each built once under cacheLock with double-checked locking.
     * volatile ensures that a thread which sees a non-null reference also sees the fully
     * constructed instance without taking the lock.
     */
    static volatile Encoding asciiEncoding;
    static volatile Encoding bigEndianUnicode;
    static volatile Encoding defaultEncoding;
    static volatile Encoding utf7Encoding;
    static volatile Encoding utf8Encoding;
    static volatile Encoding utf8WithoutBom;
    static volatile Encoding unicodeEncoding;
    static volatile Encoding latin1Encoding;
    static volatile Encoding utf8WithFallback;
    static volatile Encoding utf32LittleEndian;
    static volatile Encoding utf32BigEndian;

    /**
     * Gets an encoding for the ASCII (7-bit) character set.
     */
    public static Encoding getAscii() {
        // Checked once without the lock and again inside it, so two racing threads construct only
        // one instance. The result is also registered in cache under 20127, so getEncoding(20127)
        // later hits the fast path.
        if (asciiEncoding == null) {
            synchronized (cacheLock) {
                if (asciiEncoding == null) {
                    asciiEncoding = new AsciiEncoding();
                    cache.put(20127, asciiEncoding);
                }
            }
        }
        return asciiEncoding;
    }

    /**
     * Gets an encoding for the Unicode character set that stores the most
     * significant byte first.
     */
    public static Encoding getBigEndianUnicode() {
        // Same double-checked pattern; the cache key comes from the new instance's own
        // getCodePage() rather than from a literal.
        if (bigEndianUnicode == null) {
            synchronized (cacheLock) {
                if (bigEndianUnicode == null) {
                    bigEndianUnicode = new UnicodeEncoding(true, true);
                    cache.put(bigEndianUnicode.getCodePage(), bigEndianUnicode);
                }
            }
        }
        return bigEndianUnicode;
    }

    /**
     * Gets the encoding matching the JVM's default charset.
     */
    public static Encoding getDefault() {
        if (defaultEncoding == null) {
            synchronized (cacheLock) {
                if (defaultEncoding == null) {
                    // Resolves the JVM default charset by name through getEncodingByName. An
                    // unrecognised default name makes getDefault throw ArgumentException and
                    // leaves defaultEncoding null, so the next call tries again.
                    defaultEncoding = getEncodingByName(Charset.defaultCharset().name());
                    cache.put(defaultEncoding.getCodePage(), defaultEncoding);
                }
            }
        }
        return defaultEncoding;
    }

    /**
     * Private; reached only through getEncoding(28591), and registered in cache under that page.
     */
    private static Encoding getLatin1() {
        if (latin1Encoding == null) {
            synchronized (cacheLock) {
                if (latin1Encoding == null) {
                    latin1Encoding = new Latin1Encoding();
                    cache.put(28591, latin1Encoding);
                }
            }
        }
        return latin1Encoding;
    }

    /**
     * Gets an encoding for the UTF-7 format.
     */
    public static Encoding getUtf7() {
        // Same double-checked pattern, registered under 65000.
        if (utf7Encoding == null) {
            synchronized (cacheLock) {
                if (utf7Encoding == null) {
                    utf7Encoding = new Utf7Encoding();
                    cache.put(65000, utf7Encoding);
                }
            }
        }
        return utf7Encoding;
    }

    /**
     * Gets an encoding for the UTF-8 format.
     */
    public static Encoding getUtf8() {
        if (utf8Encoding == null) {
            synchronized (cacheLock) {
                if (utf8Encoding == null) {
                    utf8Encoding = new Utf8Encoding(true);
                    // readOnly is forced to true after construction, so the shared UTF-8
                    // instance's fallback setters throw, whatever the constructor left the flag
                    // as.
                    utf8Encoding.readOnly = true;
                    cache.put(65001, utf8Encoding);
                }
            }
        }
        return utf8Encoding;
    }

    /**
     * Built the same way but not registered in cache; getEncoding(65001) returns the getUtf8
     * instance instead.
     */
    public static Encoding getUtf8WithoutBom() {
        if (utf8WithoutBom == null) {
            synchronized (cacheLock) {
                if (utf8WithoutBom == null) {
                    utf8WithoutBom = new Utf8Encoding(false, false);
                }
            }
        }
        return utf8WithoutBom;
    }

    /**
     * Package-private and not registered in cache, so it is reachable only through this getter.
     */
    static Encoding getUtf8WithFallback() {
        if (utf8WithFallback == null) {
            synchronized (cacheLock) {
                if (utf8WithFallback == null) {
                    utf8WithFallback = new Utf8Encoding(false, false);
                    // readOnly is cleared just long enough for setEncoderFallback to pass its
                    // check, and restored right after.
                    utf8WithFallback.readOnly = false;
                    // A CustomFallback built from StringUtils.Empty becomes the encoder fallback;
                    // the decoder fallback stays as the Utf8Encoding constructor left it.
                    utf8WithFallback.setEncoderFallback(new CustomFallback(StringUtils.Empty));
                    utf8WithFallback.readOnly = true;
                }
            }
        }
        return utf8WithFallback;
    }

    /**
     * Gets an encoding for the Unicode character set that stores the least
     * significant byte first.
     */
    public static Encoding getUnicode() {
        // Same double-checked pattern, registered under 1200.
        if (unicodeEncoding == null) {
            synchronized (cacheLock) {
                if (unicodeEncoding == null) {
                    unicodeEncoding = new UnicodeEncoding(false, true);
                    cache.put(1200, unicodeEncoding);
                }
            }
        }
        return unicodeEncoding;
    }

    /**
     * Same double-checked pattern, registered under 12000.
     */
    public static Encoding getUtf32LittleEndian() {
        if (utf32LittleEndian == null) {
            synchronized (cacheLock) {
                if (utf32LittleEndian == null) {
                    utf32LittleEndian = new Utf32Encoding(false, true);
                    cache.put(12000, utf32LittleEndian);
                }
            }
        }
        return utf32LittleEndian;
    }

    /**
     * Same double-checked pattern, registered under 12001.
     */
    public static Encoding getUtf32BigEndian() {
        if (utf32BigEndian == null) {
            synchronized (cacheLock) {
                if (utf32BigEndian == null) {
                    utf32BigEndian = new Utf32Encoding(true, true);
                    cache.put(12001, utf32BigEndian);
                }
            }
        }
        return utf32BigEndian;
    }

    /**
     * Decodes a sequence of bytes from a byte array into a set of characters in
     * a character array.
     *
     * @param bytes     The byte array containing the sequence of bytes to decode.
     * @param byteIndex The index of the first byte to decode.
     * @param byteCount The number of bytes to decode.
     * @param chars     The character array to contain the resulting set of
     *                  characters.
     * @param charIndex The index at which to start writing the resulting set of
     *                  characters.
     * @param charCount Limit of chars to count out.
     * @return The actual number of characters written into chars.
     */
    public int getCharsCounted(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex,
                               int charCount) {
        // The checks cover nulls and negative counts only. A byteIndex or charIndex out of range
        // surfaces as ArrayIndexOutOfBoundsException from the copy loops below.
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
        // Copies the requested range into its own array, so the decode sees exactly byteCount
        // bytes starting at 0.
        byte[] bytesTemp = new byte[byteCount];
        for (int i = 0; i < byteCount; i++) {
            bytesTemp[i] = bytes[byteIndex + i];
        }
        // Decodes through the count-then-fill getChars, so the temporary result has exactly the
        // length getCharCount reports.
        char[] charsTemp = getChars(bytesTemp, 0, byteCount);

        int r = charsTemp.length;
        // The capacity check runs after decoding but before writing, so chars is untouched on
        // failure. Four bytes that decode to 2 chars with charCount 1 throw; with charCount 5 they
        // write 2 chars and return 2.
        if (r > charCount) {
            throw new ArgumentException("charCount is less than the number of characters produced", "charCount");
        }
        // Copies into chars starting at charIndex; positions past the produced length keep their
        // old contents.
        for (int i = 0; i < r; i++) {
            chars[charIndex + i] = charsTemp[i];
        }
        return charsTemp.length;
    }

    /**
     * Encodes a set of characters from a character array into a byte array.
     *
     * @param chars     The character array containing the set of characters to
     *                  encode.
     * @param charIndex The index of the first character to encode.
     * @param charCount The number of characters to encode.
     * @param bytes     The byte array to contain the resulting sequence of bytes.
     * @param byteIndex The index at which to start writing the resulting bytes.
     * @param byteCount Limit of bytes to count out.
     * @return Total number of bytes written.
     */
    public int getBytesCounted(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex,
                               int byteCount) {
        // Mirrors getCharsCounted in the other direction, with the same checks and the same
        // exceptions for out-of-range indexes.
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

        // Copies the requested characters into their own array, so the encode sees exactly
        // charCount chars starting at 0.
        char[] charsTemp = new char[charCount];
        for (int i = 0; i < charCount; i++) {
            charsTemp[i] = chars[charIndex + i];
        }
        // Encodes through the count-then-fill getBytes, so the temporary result has exactly the
        // length getByteCount reports.
        byte[] bytesTemp = getBytes(charsTemp, 0, charCount);

        int r = bytesTemp.length;
        // Checked before any byte is written: 3 chars that encode to 6 bytes with byteCount 4
        // throw and leave bytes unchanged; with byteCount 8 they write 6 and return 6.
        if (r > byteCount) {
            throw new ArgumentException("byteCount is less that the number of bytes produced", "byteCount");
        }
        for (int i = 0; i < r; i++) {
            bytes[byteIndex + i] = bytesTemp[i];
        }
        return bytesTemp.length;
    }

    /**
     * Wraps the checked CloneNotSupportedException in IllegalStateException so deepClone need not
     * declare it. Object.clone does not raise that exception for a class that implements
     * Cloneable, as Encoding does.
     */
    protected Object cloneSafely() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * super.clone already copies every field, including codePage, the names and both fallbacks.
     * The copy shares data, charset and the fallback objects with the original rather than
     * duplicating them.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Starts from a field-by-field copy of this object, then sets its windows code page,
        // read-only flag, charset and data to this object's values.
        Encoding e = (Encoding) super.clone();
        e.windowsCodePage = windowsCodePage;
        e.readOnly = readOnly;
        e.charset = charset;
        e.data = data;
        return e;
    }

    /**
     * Creates a new decoder on each call from the memoised Java charset. Malformed and unmappable
     * input are replaced with "?" instead of raising an error, independent of decoderFallback.
     */
    protected CharsetDecoder createDecoder() {
        CharsetDecoder decoder = getJavaCharset(this).newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPLACE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        decoder.replaceWith("?");
        return decoder;
    }

    /**
     * Creates a new encoder on each call that replaces bad input instead of raising an error. No
     * replaceWith call is made, so the charset encoder's own default replacement bytes are used.
     */
    protected CharsetEncoder createEncoder() {
        CharsetEncoder encoder = getJavaCharset(this).newEncoder();
        encoder.onMalformedInput(CodingErrorAction.REPLACE);
        encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        return encoder;
    }

    /**
     * A null charset maps to null. Otherwise the displayName goes through getEncodingByName, so a
     * charset whose display name no table knows raises ArgumentException.
     */
    public static Encoding getEncodingOf(Charset charset) {
        if (charset == null) {
            return null;
        }
        return getEncodingByName(charset.displayName());
    }

    /**
     * A null encoding maps to null; an encoding whose charset is already memoised returns it
     * without another lookup.
     */
    public static Charset getJavaCharset(Encoding enc) {
        if (enc == null) {
            return null;
        }
        if (enc.charset != null) {
            return enc.charset;
        }
        try {
            // Charset.forName raises IllegalArgumentException, or a subclass of it, for a null,
            // illegal or unsupported name. That is rewrapped with the code page, and enc.charset
            // stays null, so a later call retries.
            enc.charset = Charset.forName(enc.data.getJavaCharsetName());
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException("Encoding missed in java CodePage:" + enc.getCodePage(), e);
        }
        return enc.charset;
    }

    private static final char[] emptyChars = new char[0];

    /**
     * The Decoder returned by getEncoder. It holds the Encoding and forwards both calls unchanged,
     * keeping no state of its own beyond the fallback.
     */
    private static final class EncoderAdapter extends Decoder {
        private Encoding encoding;

        public EncoderAdapter(Encoding enc) {
            this.encoding = enc;
            // The decoder fallback is copied once here; a null one is skipped, so the Decoder's
            // own default stays in place.
            DecoderFallback dec = encoding.getDecoderFallback();
            if (dec != null) {
                setFallback(dec);
            }
        }

        /**
         * Arguments pass straight through, so range checking is left to the concrete Encoding
         * subclass.
         */
        @Override
        public int getCharCount(byte[] bytes, int byteIndex, int byteCount) {
            return encoding.getCharCount(bytes, byteIndex, byteCount);
        }

        @Override
        public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
            return encoding.getChars(bytes, byteIndex, byteCount, chars, charIndex);
        }
    }

    /**
     * The Encoder returned by getDecoder. It holds the Encoding and forwards counting and encoding
     * unchanged.
     */
    private static final class DecoderAdapter extends Encoder {
        private Encoding encoding;

        public DecoderAdapter(Encoding enc) {
            this.encoding = enc;
            // The encoder fallback is copied once at construction; a null one is skipped, so the
            // Encoder's own default stays in place.
            EncoderFallback fallback = encoding.getEncoderFallback();
            if (fallback != null) {
                setFallback(fallback);
            }
        }

        /**
         * flush is ignored: the forwarded Encoding methods take no flush argument and carry no
         * state between calls in this class.
         */
        @Override
        public int getByteCount(char[] chars, int index, int count, boolean flush) {
            return encoding.getByteCount(chars, index, count);
        }

        @Override
        public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
            return encoding.getBytes(chars, charIndex, charCount, bytes, byteIndex);
        }
    }

    /**
     * Maps a code page to its EncodingData; filled in the static initializer and read by the
     * default branch of getEncoding.
     */
    private static final HashMap infoByCodePage = new HashMap();
    /**
     * Maps an alias to a boxed code page. String.CASE_INSENSITIVE_ORDER makes "UTF-8" and "utf-8"
     * the same key, and keys are stored lowercased and trimmed.
     */
    private static final TreeMap codePageByAlias = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    /**
     * Maps a code page to one comma-separated alias string; in this class it is read only to build
     * codePageByAlias.
     */
    private static final HashMap aliasesByCodePage = new HashMap();
    /**
     * Maps a descriptor name to its EncodingData, case-insensitively; getEncodingByName uses it as
     * its second step.
     */
    private static final TreeMap infoByName = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    /**
     * Keyed by each descriptor's getJavaCharsetName, compared case-insensitively.
     */
    private static final TreeMap infoByWindowsCodePage = new TreeMap(String.CASE_INSENSITIVE_ORDER);

    static {
        // Entries sharing a code page, name or Java charset name replace earlier ones, because put
        // overwrites.
        for (EncodingData entry : EncodingData.values()) {
            infoByCodePage.put(entry.getCodePage(), entry);
            infoByName.put(entry.getName(), entry);
            infoByWindowsCodePage.put(entry.getJavaCharsetName(), entry);
        }

        // Each value is a single string of comma-separated aliases. Spacing around the commas does
        // not matter, because each piece is trimmed when the string is split below.
        aliasesByCodePage.put(37, "ebcdic-cp-us, ebcdic-cp-ca, ebcdic-cp-wt, ebcdic-cp-nl, csibm037, ibm037, cp037,"
                + "cs-ebcdic-cp-nl, 037, ibm-37, cs-ebcdic-cp-us, cs-ebcdic-cp-wt, ibm-037, cs-ebcdic-cp-ca, cpibm37");

        aliasesByCodePage.put(437, "ibm437, 437, cp437, cspc8, codepage437, cspc8codepage437, ibm-437, windows-437");

        aliasesByCodePage.put(500, "ibm500, cp500, csibm500, ebcdic-cp-be, ebcdic-cp-ch, ibm-500, ebcdic-cp-bh, 500");

        aliasesByCodePage.put(708, "asmo-708, arabic, ibm1089, iso8859_6, iso-ir-127, 8859_6, cp1089, ECMA-114, "
                + "ISO_8859-6, csISOLatinArabic, ibm-1089, 1089, ISO8859-6, ISO_8859-6:1987");

        aliasesByCodePage.put(720, "dos-720");

        aliasesByCodePage.put(737, "ibm737, CP737, ibm-737, 737");

        aliasesByCodePage.put(775, "ibm775, cp775, cspc775baltic, ibm-775, 775");

        aliasesByCodePage.put(850, "ibm850, cp850, 850, cspc850multilingual, ibm-850");

        aliasesByCodePage.put(852, "ibm852, cp852, 852, cspcp852, ibm-852");

        aliasesByCodePage.put(855, "ibm855, cp855, 855, csibm855, cspcp855, ibm-855");

        aliasesByCodePage.put(857, "ibm857, cp857, 857, csibm857, ibm-857");

        aliasesByCodePage.put(858, "ibm00858, ccsid00858, cp00858, pc-multilingual-850+euro, cp858, 858");

        aliasesByCodePage.put(860, "ibm860, cp860, 860, csibm860, ibm-860");

        aliasesByCodePage.put(861, "ibm861, cp861, 861, cp-is, csibm861, ibm-861");

        aliasesByCodePage.put(862, "dos-862, ibm862, cp862, 862, cspc862latinhebrew, ibm-862, csIBM862");

        aliasesByCodePage.put(863, "ibm863, cp863, 863, csibm863, ibm-863");

        aliasesByCodePage.put(864, "ibm864, cp864, csibm864, 864, ibm-864");

        aliasesByCodePage.put(865, "ibm865, cp865, 865, csibm865, ibm-865");

        aliasesByCodePage.put(866, "cp866, ibm866, 866, csibm866, ibm-866");

        aliasesByCodePage.put(869, "ibm869, cp869, 869, cp-gr, csibm869, ibm-869");

        aliasesByCodePage.put(870, "cp870, ebcdic-cp-roece, ebcdic-cp-yu, csibm870, ibm870, ibm-870, 870");

        aliasesByCodePage.put(874, "windows-874, dos-874, iso-8859-11, tis-620, cp874, ms-874, ms874");

        aliasesByCodePage.put(875, "x-ebcdic-greekmodern, cp875, ibm875, 875, ibm-875");

        aliasesByCodePage.put(932, "shift_jis, csshiftjis, cswindows31j, ms_kanji, shift-jis, x-ms-cp932, x-sjis, "
                + "sjis, cp932, ms932, shifft_jis, shifft_jis-ms, sjis-ms, sjis-open, sjis-win, windows-932, "
                + "windows-31j");

        aliasesByCodePage.put(936, "gb2312, chinese, cn-gb, csgb2312, csgb231280, csiso58gb231280, gb_2312-80, "
                + "gb231280, gb2312-80, gbk, iso-ir-58, cp936, ms936, windows-936, ms_936");

        aliasesByCodePage.put(949, "ks_c_5601-1987, csksc56011987, iso-ir-149, korean, ks_c_5601, ks_c_5601_1987, "
                + "ks_c_5601-1989, ksc_5601, ksc5601, ks-c-5601, ks-c5601, cp949, uhc, 5601, ksc5601-1987, "
                + "ksc5601_1987, euckr, euc_kr, csEUCKR");

        aliasesByCodePage.put(950, "big5, cn-big5, csbig5, x-x-big5, cp950, big5-hkscs");

        aliasesByCodePage.put(1026, "cp1026, csibm1026, ibm1026, ibm-1026, 1026");

        aliasesByCodePage.put(1047, "ibm01047, cp1047, 1047, ibm-1047");

        aliasesByCodePage.put(1140, "x-ebcdic-cp-us-euro, ibm01140, ccsid01140, cp01140, ebcdic-us-37+euro, 1140, cp1140");

        aliasesByCodePage.put(1141, "x-ebcdic-germany-euro, ibm01141, ccsid01141, cp01141, ebcdic-de-273+euro, "
                + "cp1141, 1141");

        aliasesByCodePage.put(1142, "x-ebcdic-denmarknorway-euro, ibm01142, ccsid01142,"
                + " cp01142, ebcdic-dk-277+euro, ebcdic-no-277+euro, cp1142, 1142");

        aliasesByCodePage.put(1143, "x-ebcdic-finlandsweden-euro, x-ebcdic-france, ibm01143, ccsid01143, cp01143, "
                + "ebcdic-fi-278+euro, ebcdic-se-278+euro, 1143, cp1143");

        aliasesByCodePage.put(1144, "x-ebcdic-italy-euro, ibm01144, ccsid01144, cp01144, ebcdic-it-280+euro, cp1144, 1144");

        aliasesByCodePage.put(1145, "x-ebcdic-spain-euro, ibm01145, ccsid01145, cp01145, ebcdic-es-284+euro, cp1145, 1145");

        aliasesByCodePage.put(1146, "x-ebcdic-uk-euro, ibm01146, ccsid01146, cp01146, ebcdic-gb-285+euro, cp1146, 1146");

        aliasesByCodePage.put(1147, "x-ebcdic-france-euro, ibm01147, ccsid01147, cp01147, ebcdic-fr-297+euro, cp1147, "
                + "1147");

        aliasesByCodePage.put(1148, "x-ebcdic-international-euro, ibm01148, ccsid01148, cp01148, "
                + "ebcdic-international-500+euro, cp1148, 1148");

        aliasesByCodePage.put(1149, "x-ebcdic-icelandic-euro, ibm01149, ccsid01149, cp01149, "
                + "ebcdic-is-871+euro, cp1149, 1149");

        aliasesByCodePage.put(1200, "unicode, utf-16, cp1200, utf16le, ucs-2le, utf16, ucs-2, utf-16le, "
                + "iso-10646-ucs-2, UnicodeLittleUnmarked, UTF_16LE, X-UTF-16LE");

        aliasesByCodePage.put(1201, "unicodefffe, cp1201, utf16be, ucs-2be, utf-16be, "
                + "X-UTF-16BE, UTF_16BE, ISO-10646-UCS-2, UnicodeBigUnmarked");

        aliasesByCodePage.put(1250, "windows-1250, x-cp1250, cp1250, ms-ee, cp5346");

        aliasesByCodePage.put(1251, "windows-1251, x-cp1251, cp1251, ms-cyrl, ansi-1251, cp5347");

        aliasesByCodePage.put(1252, "windows-1252, x-ansi, cp1252, ms-ansi, cp5348");

        aliasesByCodePage.put(1253, "windows-1253, cp1253, ms-greek, cp5349");

        aliasesByCodePage.put(1254, "windows-1254, cp1254, ms-turk, cp5350");

        aliasesByCodePage.put(1255, "windows-1255, cp1255, ms-hebr");

        aliasesByCodePage.put(1256, "windows-1256, cp1256, cp1256, ms-arab");

        aliasesByCodePage.put(1257, "windows-1257, cp1257, winbaltrim, cp5353");

        aliasesByCodePage.put(1258, "windows-1258, cp1258");

        aliasesByCodePage.put(1361, "johab, cp1361, ksc5601_1992, ms1361, ksc5601-1992");

        aliasesByCodePage.put(10000, "macintosh, mac, csmacintosh, x-macroman, MacRoman");

        aliasesByCodePage.put(10001, "x-mac-japanese");

        aliasesByCodePage.put(10002, "x-mac-chinesetrad");

        aliasesByCodePage.put(10003, "x-mac-korean");

        aliasesByCodePage.put(10004, "x-mac-arabic, x-macarabic, MacArabic");

        aliasesByCodePage.put(10005, "x-mac-hebrew, x-machebrew, MacHebrew");

        aliasesByCodePage.put(10006, "x-mac-greek, x-macgreek, MacGreek");

        aliasesByCodePage.put(10007, "x-mac-cyrillic, x-maccyrillic, MacCyrillic");

        aliasesByCodePage.put(10008, "x-mac-chinesesimp");

        aliasesByCodePage.put(10010, "x-mac-romanian, x-macromania, MacRomania");

        aliasesByCodePage.put(10017, "x-mac-ukrainian, x-macukraine, MacUkraine");

        aliasesByCodePage.put(10021, "x-mac-thai, x-macthai, MacThai");

        aliasesByCodePage.put(10029, "x-mac-ce, x-maccentraleurope, MacCentralEurope");

        aliasesByCodePage.put(10079, "x-mac-icelandic, x-maciceland, MacIceland");

        aliasesByCodePage.put(10081, "x-mac-turkish, x-macturkish, MacTurkish");

        aliasesByCodePage.put(10082, "x-mac-croatian");

        aliasesByCodePage.put(12000, "utf-32, utf-32le, cp12000, utf32le, utf32, X-UTF-32LE, UTF_32LE");

        aliasesByCodePage.put(12001, "utf-32be, cp12001, utf32be, X-UTF-32BE, UTF_32BE");

        aliasesByCodePage.put(20000, "x-chinese-cns, x-chinese_cns, ISO-2022-CN-CNS, ISO2022CN_CNS");

        aliasesByCodePage.put(20001, "x-cp20001");

        aliasesByCodePage.put(20002, "x-Chinese-Eten, x_Chinese-Eten");

        aliasesByCodePage.put(20003, "x-cp20003");

        aliasesByCodePage.put(20004, "x-cp20004");

        aliasesByCodePage.put(20005, "x-cp20005");

        aliasesByCodePage.put(20105, "x-IA5, irv");

        aliasesByCodePage.put(20106, "x-IA5-German, din_66003, german");

        aliasesByCodePage.put(20107, "x-IA5-Swedish, sen_850200_b, swedish");

        aliasesByCodePage.put(20108, "x-IA5-Norwegian, norwegian, ns_4551-1");

        aliasesByCodePage.put(20127, "us-ascii, ANSI_X3.4-1968, ANSI_X3.4-1986, ascii, cp367, csASCII, IBM367, "
                + "ISO_646.irv:1991, ISO646-US, iso-ir-6us, iso-ir-6, us,ascii7, 646, iso_646.irv:1983");

        aliasesByCodePage.put(20261, "x-cp20261");

        aliasesByCodePage.put(20269, "x-cp20269");

        aliasesByCodePage.put(20273, "x-EBCDIC-Germany, IBM273, CP273, csIBM273, ibm-273, 273");

        aliasesByCodePage.put(20277, "x-EBCDIC-DenmarkNorway, IBM277, EBCDIC-CP-DK, EBCDIC-CP-NO, csIBM277, cp277, "
                + "277, ibm-277");

        aliasesByCodePage.put(20278, "x-EBCDIC-FinlandSweden, IBM278, CP278, ebcdic-cp-fi, ebcdic-cp-se, csIBM278, "
                + "278, ebcdic-sv, ibm-278");

        aliasesByCodePage.put(20280, "x-EBCDIC-Italy, IBM280, CP280, ebcdic-cp-it, csIBM280, 280, ibm-280");

        aliasesByCodePage.put(20284, "X-EBCDIC-Spain, IBM284, CP284, ebcdic-cp-es, csIBM284, cpibm284, 284, ibm-284");

        aliasesByCodePage.put(20285, "x-EBCDIC-UK, IBM285, CP285, ebcdic-cp-gb, csIBM285, cpibm285, ebcdic-gb, "
                + "285, ibm-285");

        aliasesByCodePage.put(20290, "x-EBCDIC-JapaneseKatakana, IBM290, cp290, EBCDIC-JP-kana, csIBM290");

        aliasesByCodePage.put(20297, "IBM297, cp297, ebcdic-cp-fr, csIBM297, 297, cpibm297, ibm-297");

        aliasesByCodePage.put(20420, "IBM420, cp420, ebcdic-cp-ar1, csIBM420, 420, ibm-420");

        aliasesByCodePage.put(20423, "x-EBCDIC-Greek, IBM423, cp423, ebcdic-cp-gr, csIBM423");

        aliasesByCodePage.put(20424, "x-EBCDIC-Hebrew, IBM424, cp424, ebcdic-cp-he, csIBM424, ibm-424, 424");

        aliasesByCodePage.put(20833, "x-EBCDIC-KoreanExtended");

        aliasesByCodePage.put(20838, "x-EBCDIC-Thai, IBM-Thai, csIBMThai, 838, cp838, ibm838, ibm-838");

        aliasesByCodePage.put(20866, "koi8-r, csKOI8R, koi, koi8, koi8r, koi8_r");

        aliasesByCodePage.put(20871, "x-EBCDIC-Icelandic, IBM871, CP871, ebcdic-cp-is, csIBM871, ibm-871, 871");

        aliasesByCodePage.put(20880, "x-EBCDIC-CyrillicRussian, IBM880, cp880, EBCDIC-Cyrillic, csIBM880");

        aliasesByCodePage.put(20905, "x-EBCDIC-Turkish, IBM905, CP905, ebcdic-cp-tr, csIBM905");

        aliasesByCodePage.put(20924, "IBM00924, CCSID00924, CP00924, ebcdic-Latin9--euro");

        aliasesByCodePage.put(20932, "EUC-JP, csEUCPkdFmtJapanese, eucjis, x-eucjp, eucjp, euc_jp, x-euc-jp");

        aliasesByCodePage.put(20936, "x-cp20936");

        aliasesByCodePage.put(20949, "x-cp20949");

        aliasesByCodePage.put(21025, "x-EBCDIC-CyrillicSerbianBulgarian, cp1025, ibm-1025, 1025, ibm1025");

        aliasesByCodePage.put(21866, "koi8-u, koi8-ru, koi8_u");

        aliasesByCodePage.put(28591, "iso-8859-1, cp819, Latin1, ibm819, iso_8859-1, iso_8859-1:1987, "
                + "iso8859-1, iso-ir-100, l1, csISOLatin1, IBM-819, 8859_1, ISO_8859_1, ISO8859_1, 819");

        aliasesByCodePage.put(28592, "iso-8859-2, csISOLatin2, iso_8859-2, iso_8859-2:1987, iso8859-2, iso-ir-101, "
                + "l2, latin2, ibm-912, 8859_2, ibm912, 912, iso8859_2, cp912");

        aliasesByCodePage.put(28593, "iso-8859-3, Latin3, ISO_8859-3, ISO_8859-3:1988, iso-ir-109, l3, "
                + "csISOLatin3, iso8859-3, ibm-913, 8859_3, ibm913, 913, iso8859_3, cp913");

        aliasesByCodePage.put(28594, "iso-8859-4, csISOLatin4, ISO_8859-4, ISO_8859-4:1988, iso-ir-110, l4, "
                + "latin4, iso8859-4, ibm914, ibm-914, 914, 8859_4, iso8859_4, cp914");

        aliasesByCodePage.put(28595, "iso-8859-5, csISOLatin5, csISOLatinCyrillic, cyrillic, ISO_8859-5, "
                + "ISO_8859-5:1988, iso-ir-144, iso8859-5, cp915, ibm915, ibm-915, 8859_5, 915, iso8859_5");

        aliasesByCodePage.put(28596, "iso-8859-6, arabic, csISOLatinArabic, ECMA-114, ISO_8859-6, ISO_8859-6:1987, "
                + "iso-ir-127, iso8859-6, ibm1089, iso8859_6, 8859_6, cp1089, ibm-1089, 1089, ASMO-708");

        aliasesByCodePage.put(28597, "iso-8859-7, csISOLatinGreek, ECMA-118, ELOT_928, greek, greek8, ISO_8859-7, "
                + "ISO_8859-7:1987, iso-ir-126, iso8859-7, sun_eu_greek, 813, ibm-813, iso8859_7, 8859_7, cp813, "
                + "ibm813");

        aliasesByCodePage.put(28598, "iso-8859-8, csISOLatinHebrew, hebrew, ISO_8859-8, ISO_8859-8:1988, "
                + "iso-ir-138, visual, iso8859-8, iso-8859-8 visual, logical, ibm916, cp916, ibm-916, iso8859_8, "
                + "916, 8859_8");

        aliasesByCodePage.put(28599, "iso-8859-9, Latin5, ISO_8859-9, ISO_8859-9:1989, iso-ir-148, l5, iso8859-9, "
                + "csisolatin5, 920, iso8859_9, 8859_9, ibm920, cp920, ibm-920");

        aliasesByCodePage.put(28603, "ISO-8859-13, iso8859-13, 8859_13, iso8859_13, iso_8859-13");

        aliasesByCodePage.put(28605, "iso-8859-15, Latin9, ISO_8859-15, l9, Latin-9, iso8859-15, csisolatin9, "
                + "IBM923, 8859_15, ISO8859_15_FDIS, 923, LATIN0, csISOlatin0, IBM-923, ISO8859_15, cp923");

        aliasesByCodePage.put(29001, "x-Europa");

        aliasesByCodePage.put(38598, "iso-8859-8-i, logical, iso8859-8-i");

        aliasesByCodePage.put(50220, "iso-2022-jp, x-windows-50220, cp50220, ms50220");

        aliasesByCodePage.put(50221, "csISO2022JP, _iso-2022-jp, CP50221, ISO-2022-JP-MS, ISO2022-JP-MS, MS50221, "
                + "WINDOWS-50221, x-windows-50221");

        aliasesByCodePage.put(50222, "_iso-2022-jp$SIO, iso-2022-jp, jis_encoding, csjisencoding, jis, iso2022jp, "
                + "csISO2022JP");

        aliasesByCodePage.put(50225, "iso-2022-kr, csISO2022KR, iso2022-kr, iso-2022-kr-7, iso-2022-kr-7bit, "
                + "ISO2022KR");

        aliasesByCodePage.put(50227, "x-cp50227, cp50227");

        aliasesByCodePage.put(51932, "x-euc, x-euc-jp, CP51932, MS51932, WINDOWS-51932, iso-2022-jpeuc, euc-jp, "
                + "eucjis, Extended_UNIX_Code_Packed_Format_for_Japanese, x-eucjp, eucjp, csEUCPkdFmtjapanese");

        aliasesByCodePage.put(51936, "EUC-CN, x-euc-cn, gb2312-1980, gb2312, gb2312-80, euccn, EUC_CN");

        aliasesByCodePage.put(51949, "euc-kr, csEUCKR, iso-2022-kr-8, iso-2022-kr-8bit, 5601, ksc5601-1987, "
                + "ksc5601_1987, euckr, ksc5601, ksc_5601, ks_c_5601-1987, euc_kr");

        aliasesByCodePage.put(52936, "hz-gb-2312");

        aliasesByCodePage.put(54936, "GB18030, ISO-4873:1986, gb18030-2000");

        aliasesByCodePage.put(57002, "x-iscii-de");

        aliasesByCodePage.put(57003, "x-iscii-be");

        aliasesByCodePage.put(57004, "x-iscii-ta");

        aliasesByCodePage.put(57005, "x-iscii-te");

        aliasesByCodePage.put(57006, "x-iscii-as");

        aliasesByCodePage.put(57007, "x-iscii-or");

        aliasesByCodePage.put(57008, "x-iscii-ka");

        aliasesByCodePage.put(57009, "x-iscii-ma");

        aliasesByCodePage.put(57010, "x-iscii-gu");

        aliasesByCodePage.put(57011, "x-iscii-pa");

        aliasesByCodePage.put(65000, "utf-7, csUnicode11UTF7, unicode-1-1-utf-7, x-unicode-2-0-utf-7, "
                + "unicode-2-0-utf-7, x-unicode-1-1-utf-7");

        aliasesByCodePage.put(65001, "utf-8, unicode-1-1-utf-8, unicode-2-0-utf-8, x-unicode-2-0-utf-8, "
                + "x-unicode-1-1-utf-8, CP65001, UTF8");

        // Runs after every put above. An alias listed under two code pages, such as "arabic" under
        // 708 and 28596, ends up mapped to whichever of them the HashMap key iteration visits
        // last.
        for (Integer codepage : (Set<Integer>) aliasesByCodePage.keySet()) {
            // The split is on the comma alone, so "us,ascii7" in the 20127 list yields the two
            // aliases "us" and "ascii7".
            String[] entries = ((String) aliasesByCodePage.get(codepage)).split(",");
            for (String entry : entries) {
                // Lowercased and trimmed before insertion, matching the case-insensitive ordering
                // of codePageByAlias.
                String alias = entry.toLowerCase().trim();
                // Empty pieces, such as one left by a trailing comma, are skipped rather than
                // stored as an alias.
                if (!alias.equals("")) {
                    codePageByAlias.put(alias, codepage);
                }
            }
        }
    }

    /**
     * Cache for getEncodingInfos; null until its first call.
     */
    static EncodingInfo[] encodingInfos;
    /**
     * Order matters: each Integer must precede the strings that are its aliases. getEncodingByName
     * checks this list before any other table, so "latin1", for example, resolves here to 28591
     * without consulting infoByName or codePageByAlias.
     */
    private static final Object[] knownAliases = new Object[]{
            // page #, aliases ...
            Integer.valueOf(20127), "ascii", "us_ascii", "us", "ansi_x3.4_1968", "ansi_x3.4_1986",
            "cp367", "csascii", "ibm367", "iso_ir_6", "iso646_us", "iso_646.irv:1991",
            Integer.valueOf(65000), "utf_7", "csunicode11utf7", "unicode_1_1_utf_7", "unicode_2_0_utf_7",
            "x_unicode_1_1_utf_7", "x_unicode_2_0_utf_7",
            Integer.valueOf(65001), "utf_8", "unicode_1_1_utf_8", "unicode_2_0_utf_8", "x_unicode_1_1_utf_8",
            "x_unicode_2_0_utf_8",
            Integer.valueOf(1200), "utf_16", "UTF_16LE", "ucs_2", "unicode", "iso_10646_ucs2",
            Integer.valueOf(1201), "unicodefffe", "utf_16be", Integer.valueOf(12000), "utf_32",
            "UTF_32LE", "ucs_4", Integer.valueOf(12001), "UTF_32BE",
            Integer.valueOf(28591), "iso_8859_1", "latin1"
    };
}
