/*
 * Models one ASN.1 node as a tag byte plus either raw primitive content or a list of child nodes,
 * decoded from bytes, a stream or a file and re-encoded on demand. Decoding peeks at the tag and
 * reads the header. It then either stores the content bytes, or decodes children recursively: from
 * a private copy of the content when the length is definite, or straight from the source stream up
 * to a 00 00 end mark when it is indefinite. Encoding writes tag, length and content. Lengths come
 * from a per-node cache that setValue and addChild clear up the parent chain. Accessors read
 * primitive content as an object identifier or an integer, and static helpers convert between
 * strings, hex and bytes.
 */
package com.belvovio.metadata.internal.crypto.asn1;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.pd.internal.unicode.ExceptionLogger;
import com.belvovio.metadata.internal.core.common.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.core.common.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.core.common.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.common.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.core.common.pd.internal.ms.System.IO.EndOfStreamException2;
import com.belvovio.metadata.internal.core.common.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.metadata.internal.core.common.pd.internal.ms.System.IO.ImageIOException;
import com.belvovio.metadata.internal.core.common.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.core.common.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.core.common.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.core.common.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.core.common.pd.internal.ms.System.LongUtils;
import com.belvovio.metadata.internal.core.common.pd.internal.ms.System.StringHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Asn1Node {
    /**
     * In the tag byte, bit 0x20 marks a constructed encoding and the top two bits (0xC0) hold the
     * tag class.
     */
    protected static final byte CONSTRUCTED_BIT = 0x20;
    protected static final byte CLASS_MASK = (byte)0xC0;

    private final static Logger LOG = ExceptionLogger.getLogger(Asn1Node.class.getName());

    /**
     * Never null once init has run; a non-empty list means the node is constructed and must not
     * also carry a value.
     */
    private GenericList<Asn1Node> children;
    private byte[] value;
    private Asn1Node parent;
    /**
     * Used only for tag 3: encode writes it as the first content byte, and computeLength counts
     * it.
     */
    private byte unusedBits;
    private byte tag;
    /**
     * Set by readHeader when the first length byte is 0x80; read when the decoded length is zero.
     */
    private boolean indefiniteLength;

    /**
     * Used by readConstructedContent to create an empty child before decoding into it.
     */
    protected Asn1Node()
    {
        init();
    }

    public Asn1Node(byte[] encodedData)
    {
        this();
        this.load(encodedData);
    }

    public Asn1Node(Stream stream)
    {
        this();
        // The whole stream is read from position 0, whatever its current position, and its length
        // is cast to int.
        byte[] buf = new byte[(int) stream.getLength()];
        stream.setPosition(0);
        stream.read(buf, 0, (int) stream.getLength());
        this.load(buf);
    }

    public Asn1Node(Asn1Node other)
    {
        // Encoding other and decoding the bytes gives an independent copy of its subtree; the copy
        // points at the same parent but is not added to that parent's children.
        this(other.getEncoded());
        this.parent = other.parent;
    }

    public Asn1Node(String fileName)
    {
        this();
        // The whole file is read into memory before decoding, and the stream is disposed even when
        // reading or loading throws.
        FileStream2 fs = new FileStream2(fileName, 3, 1);
        try
        {
            byte[] buf = new byte[(int) fs.getLength()];
            fs.read(buf, 0, buf.length);
            this.load(buf);
        }
        finally
        {
            if (fs != null) {
                fs.dispose();
            }
        }

    }

    public Asn1Node(byte tagValueByte, Asn1Node child)
    {
        init();

        // The tag is stored as given, so a caller building a constructed node must include the
        // constructed bit itself.
        this.tag = tagValueByte;
        this.addChild(child);
    }
    public Asn1Node(int tagValueByte, byte[] value)
    {
        this((byte) tagValueByte, value);
    }
    public Asn1Node(byte tagValueByte, byte[] value)
    {
        this.init();

        this.tag = tagValueByte;
        // The array is stored by reference, not copied.
        this.value = value;
    }

    public Asn1Node(byte tagValueByte)
    {
        this(tagValueByte, (byte[]) null);
    }
    public Asn1Node(int tagValueByte)
    {
        this((byte) tagValueByte);
    }

    /**
     * Returns only the content octets, without tag or length; for tag 3 the unused-bits byte is
     * left out here, unlike in encode.
     */
    public byte[] getContent()
    {
        MemoryStream ms = new MemoryStream();
        if (getChildCount() == 0)
        {
            // primitive value
            if (value != null)
            {
                ms.write(value, 0, value.length);
            }
        }
        else
        {
            // constructed from other objects
            for (int i = 0; i < getChildCount(); i++)
            {
                Asn1Node child = getChild(i);
                child.encode(ms);
            }
        }
        ms.setPosition(0);
        return ms.toArray();
    }

    public void setValue(byte[] value)
    {
        // A constructed node holds only children, so assigning raw content to it is refused.
        if (children.size() > 0)
        {
            throw new InvalidDataException2("Can't assign value to constructed object.");
        }

        this.value = value;
        resetCachedLength();
    }

    /**
     * Calculates length of value.
     *
     * @return Value length.
     */
    public final long getLength()
    {
        // The one-element array holds the cached length; null means it must be recomputed on the
        // next call.
        if (cachedLength[0] == null)
            cachedLength[0] = computeLength();
        return cachedLength[0];
    }

    private Long[] cachedLength = new Long[1];

    private void resetCachedLength()
    {
        // Walks the parent links upward so every ancestor, whose length sums this node's length,
        // recomputes it too.
        for (Asn1Node n = this; n != null; n = n.parent)
        {
            n.cachedLength[0] = null;
        }
    }

    /**
     * Calculates length of ASN1 object including tag value and length bytes.
     *
     * @return Length of object.
     */
    public final long getEncodedLength()
    {
        long valueLen = this.getLength();
        long lengthLen = getLengthSize(valueLen);
        // One tag byte plus the length field plus the content; e.g. content of 300 bytes needs a
        // 3-byte length field, giving 1 + 3 + 300 = 304.
        return 1 + lengthLen + valueLen;
    }

    /**
     * Return ASN1 code of object in byte array format.
     *
     * @return Array of bytes.
     */
    public byte[] getEncoded()
    {
        MemoryStream ms = new MemoryStream();
        this.encode(ms);
        ms.setPosition(0);
        return ms.toArray();
    }

    /**
     * Returns parent object or null if node has no parent.
     *
     * @return Node.
     */
    public Asn1Node getParent()
    {
        return parent;
    }

    /**
     * Return child object at specified position.
     *
     * @param index Child index.
     * @return Child object.
     */
    public Asn1Node getChild(int index)
    {
        // An index past the end returns null instead of throwing.
        return index < children.size() ? children.get_Item(index) : null;
    }

    /**
     * Return child object by specified path.
     *
     * @param path Path to child.
     * @return Child object.
     */
    public Asn1Node selectNode(String path)
    {
        // A null or blank path selects this node itself.
        if (path == null || StringHelper.isEqualOrdinal(StringHelper.trim(path), StringHelper.Empty)) {
            return this;
        }
        path = StringHelper.trim(path);

        Asn1Node curNode = this;
        String[] indexes = StringHelper.split(path, '/');
        try
        {
            // Starts at index 1, so the segment before the first '/' is ignored: "/0/2" selects
            // child 0, then its child 2. A missing child makes the next step throw, which the
            // catch turns into null.
            for (int i = 1; i < indexes.length; i++)
            {
                int nodeIndex = Integer.parseInt(indexes[i]);
                curNode = curNode.getChild(nodeIndex);
            }
        }
        catch (RuntimeException e) {
            // A non-numeric segment or a step through a missing child yields null rather than an
            // exception.
            LOG.log(Level.INFO, "Exception occur", e);
            curNode = null;
        }

        return curNode;
    }

    /**
     * @return Number of child nodes.
     */
    public long getChildCount()
    {
        return children.size();
    }

    /**
     * @return tag of object.
     */
    public byte getTag()
    {
        return tag;
    }

    public void setTag(byte value)
    {
        tag = value;
    }

    /**
     * @return Tag number of object.
     */
    public int getTagNumber()
    {
        // Only the constructed bit is cleared; class bits remain, so a tag of 0xA0 gives 0x80.
        return clearConstructedBit(tag);
    }

    /**
     * @return Tag number with the class bits cleared.
     */
    public byte getTagValueByte()
    {
        // Also clears the class bits: 0xA3 becomes 0x83, then 0x03.
        byte tagByte = (byte) getTagNumber();
        tagByte = (byte) (tagByte & 0xFF);
        tagByte = (byte) (tagByte & ~CLASS_MASK);
        return tagByte;
    }

    /**
     * Indicates whether object consists of child objects or it simple object.
     *
     * @return true if object is constructed.
     */
    public boolean isConstructed()
    {
        return hasConstructedFlag(tag);
    }

    public String getObjectIdentifier()
    {
        // Tag number 6 is the ASN.1 OBJECT IDENTIFIER type.
        if (getTagNumber() != 6)
        {
            throw new InvalidDataException2("ASN1 value is not an object identifier");
        }
        // The first content byte, converted by ValueConverter, yields the first two arcs as its
        // quotient and remainder by 40.
        String oid = StringHelper.concat(new String[]{IntFormatter.format(ValueConverter.toIntClamped(Byte.valueOf(value[0]), 6) / 40), ".",
                IntFormatter.format(ValueConverter.toIntClamped(Byte.valueOf(value[0]), 6) % 40)});
        try
        {
            // Each later arc is base-128, 7 bits per byte, with the top bit set on every byte but
            // the last: 0x86 0x48 gives (6 << 7) + 0x48 = 840. An arc whose last byte is missing
            // pushes b past the end, and the exception becomes InvalidDataException2.
            for (int b = 1; b < value.length; b++)
            {
                long v = 0;
                boolean finished = false;
                while (!finished)
                {
                    v = (v << 7) + ((value[b] & 0xFF) & 0x7F);
                    if (((value[b] & 0xFF) & 0x80) == 0)
                    {
                        finished = true;
                    }
                    else
                    {
                        b++;
                    }
                }
                oid = StringHelper.concat(oid, StringHelper.concat(new String[]{".", LongUtils.toString(v)}));
            }
        }
        catch (RuntimeException e)
        {
            LOG.log(Level.INFO, "Exception occur", e);
            throw new InvalidDataException2("Incorrect OID value");
        }
        return oid;
    }

    public int getInteger()
    {
        if (isConstructed())
        {
            throw new InvalidDataException2("ASN1 object is not primitive");
        }

        try
        {
            int result = 0;
            // Accumulates the bytes big-endian as unsigned values: 01 00 gives 256, and empty
            // content gives 0.
            for (byte b : value)
            {
                result = (result << 8) + (b & 0xFF);
            }
            return result;
        }
        catch (RuntimeException e)
        {
            LOG.log(Level.INFO, "Exception occur", e);
            throw new InvalidDataException2("Incorrect INT value");
        }
    }

    /**
     * Decodes backslash escape sequences in the given bytes.
     *
     * @param bytes Escaped bytes.
     * @return byte[]
     */
    protected static byte[] decodeEscapes(byte[] bytes)
    {
        // Maps the character after a backslash to the character it stands for; the CR entry is
        // used only to recognise the pair so that it can be dropped.
        Dictionary2<Character, Character> ht = new Dictionary2<Character, Character>(10);
        ht.set_Item('n', (char) 0x0A);
        ht.set_Item('r', (char) 0x0D);
        ht.set_Item('t', (char) 0x09);
        ht.set_Item('f', (char) 0x0C);
        ht.set_Item('b', (char) 0x08);
        ht.set_Item(')', ')');
        ht.set_Item('(', '(');
        ht.set_Item('\\', '\\');
        ht.set_Item('\r', (char) 0x00);

        GenericList<Byte> stringBytes = new GenericList<Byte>(bytes.length);
        for (int i = 0; i < bytes.length; )
        {
            // A backslash followed by a known character emits the replacement and skips both
            // bytes. A backslash followed by any other character is dropped alone, and that
            // character is copied on the next pass.
            if ((bytes[i] & 0xFF) == '\\')
            {
                if (ht.containsKey(ValueConverter.toChar((bytes[i + 1]), 6)))
                {
                    // A backslash followed by CR emits nothing, so both bytes vanish from the
                    // output.
                    if ((char) (bytes[i + 1] & 0xFF) != '\r')
                    {
                        stringBytes.addItem(ValueConverter.toByte(Character.valueOf(CharHelper.charToString(ht.get_Item(ValueConverter.toChar(Byte.valueOf(bytes[i + 1]), 6))).charAt(0)), 4));
                    }
                    i += 2;
                }
                else
                {
                    i++;
                }
            }
            else
            {
                stringBytes.addItem(bytes[i]);
                i++;
            }
        }
        byte[] result = new byte[stringBytes.size()];

        for (int i = 0; i < stringBytes.size(); i++)
        {
            result[i] = (byte) stringBytes.get_Item(i);
        }
        return result;
    }

    protected static byte[] hexToBytes(String string)
    {
        byte[] result = new byte[string.length() / 2];
        // Indexed by the upper-cased character minus '0': digits map to 0–9, 'A'–'F' (indexes
        // 17–22) map to 10–15, and the characters between them map to 0. For example, "3f" gives
        // 0x30 | 0x0F = 0x3F.
        int[] k = {(0), (1), (2), (3), (4), (5), (6), (7), (8), (9), (0), (0), (0), (0), (0), (0), (0), (10), (11), (12), (13), (14), (15)};

        for (int i = 0, j = 0; i < string.length(); i += 2, j++)
        {
            int t0 = k[CharHelper.toUpperCurrent(string.charAt(i)) - 48] << 4;
            int t1 = k[CharHelper.toUpperCurrent(string.charAt(i + 1)) - 48];
            result[j] = (byte) t0;
            result[j] |= t1;
        }
        return result;
    }

    protected static byte[] stringToBytes(String string)
    {
        if (string == null)
        {
            return new byte[0];
        }

        int index = 0;
        byte[] bytes = new byte[string.length()];
        for (int i = 0; i < string.length(); i++)
        {
            char c = string.charAt(i);
            // Only the low 8 bits of each char are kept, so characters above 0xFF lose their high
            // byte.
            bytes[index++] = (byte) c;
        }
        return bytes;
    }

    /**
     * Return bytes to hex string.
     *
     * @param bytes Bytes to convert.
     * @return String
     */
    protected static String bytesToHexString(byte[] bytes)
    {
        // Any '-' separators from BitConverter are removed and the digits lower-cased.
        return StringHelper.toLowerCurrent(StringHelper.replace(BitConverter.toHexString(bytes), "-", StringHelper.Empty));
    }

    public String getHexString(int encodedLength)
    {
        StringBuilder info = new StringBuilder(bytesToHexString(this.getEncoded()));
        // Pads on the right with '0' characters up to the requested length and never truncates a
        // longer string.
        while (info.length() < encodedLength)
        {
            info.append('0');
        }
        return info.toString();
    }

    private long sumChildLength()
    {
        long valueLen = 0;
        for (int i = 0, n = children.size(); i < n; i++)
        {
            Asn1Node child = children.get_Item(i);
            // Each child contributes its full encoded size, header included.
            valueLen += child.getEncodedLength();
        }
        return valueLen;
    }

    private int lengthOctetCount(long length)
    {
        // Counts significant bytes, scanning from the most significant of 8: for 300, 300 >> 8 = 1
        // is non-zero at i = 2, giving 2. Zero gives 0.
        int i = 8;
        while (i > 0)
        {
            long mask = length >> ((i - 1) * 8);
            if (mask != 0)
            {
                break;
            }
            i--;
        }
        return i;
    }

    public long computeLength()
    {
        if (value != null)
        {
            // Tag 3 adds one byte for unusedBits, whether the content is raw bytes or children.
            return value.length + (getTagNumber() == 3 ? 1 : 0);
        }
        else
        {
            return sumChildLength() + (getTagNumber() == 3 ? 1 : 0);
        }
    }

    private void writeLength(Stream stream, long length)
    {
        // Lengths up to 127 use the one-byte short form. Longer ones use 0x80 | byte count
        // followed by the length big-endian: 300 is written as 82 01 2C.
        if (length <= 0x7F)
        {
            stream.writeByte((byte) length);
        }
        else
        {
            stream.writeByte((byte) (lengthOctetCount(length) | 0x80));
            for (int i = lengthOctetCount(length); i > 0; i--)
            {
                stream.writeByte(((byte) (length >> (((i - 1) * 8)))));
            }
        }
    }

    private long getLengthSize(long length)
    {
        int lengthSize;
        if (length <= 0x7F)
        {
            lengthSize = 1;
        }
        else
        {
            lengthSize = 1 + lengthOctetCount(length);
        }
        // Returns 1 for the short form, else 1 plus the number of length bytes, matching exactly
        // what writeLength emits.
        return ValueConverter.toLongChecked(lengthSize, 9);
    }

    /**
     * Encode object.
     *
     * @param stream output stream
     * @return true if node is encoded successfully.
     */
    public boolean encode(Stream stream)
    {
        boolean result = true;

        stream.writeByte((tag));
        // The length comes from the cache, so it must agree with the bytes written below; mutators
        // keep it valid by resetting the cache.
        writeLength(stream, getLength());

        // The unused-bits byte goes before the content and is already counted in getLength.
        if (getTagNumber() == 3)
        {
            stream.writeByte((unusedBits));
        }

        if (getChildCount() == 0)
        {
            // primitive value
            if (value != null)
            {
                stream.write(value, 0, value.length);
            }
        }
        else
        {
            // constructed from other objects
            for (int i = 0; i < getChildCount(); i++)
            {
                Asn1Node child = getChild(i);
                // Only the last child's result is returned; the value is true when there are no
                // children.
                result = child.encode(stream);
            }
        }
        return result;
    }

    /**
     * Returns the tag number, decoding the high tag number form from the encoded bytes.
     *
     * @return Tag number.
     */
    public int getFullTagNumber()
    {
        int result = (getTag() & 0xFF);
        int tag = result & 0x1F;

        // When the low 5 bits of the tag are all ones, the tag number continues in the following
        // bytes.
        if (tag == 0x1f)  // high tag number form
        {
            int tagValue = 0;
            // Reads the encoded form from its first byte, shifting in 7 bits per byte while the
            // top bit is set; a negative readByte means the stream ended.
            MemoryStream ms = new MemoryStream(getEncoded());
            try
            {
                int i = ms.readByte();
                if ((i & 0x7F) == 0)
                {
                    throw new ImageIOException("Corrupted stream - invalid high tag number found");
                }
                while ((i >= 0) && (i & 0x80) != 0)
                {
                    tagValue |= (byte) (i & 0x7F);
                    tagValue <<= 7;
                    i = ms.readByte();
                }

                if (i < 0)
                {
                    throw new EndOfStreamException2("EOF found inside tag value.");
                }

                tagValue |= (byte) (i & 0x7F);
                return tagValue;
            }
            finally
            {
                ms.dispose();
            }
        }
        return tag;
    }

    private int clearConstructedBit(byte tagValue)
    {
        // Masks to an unsigned value first, so the result lies in 0..255 with bit 0x20 cleared.
        return (tagValue & 0xFF) & ~CONSTRUCTED_BIT;
    }

    private boolean hasConstructedFlag(byte tag)
    {
        return ((tag & 0xFF) & CONSTRUCTED_BIT) == CONSTRUCTED_BIT;
    }

    public boolean load(byte[] encodedByffer)
    {
        MemoryStream data = new MemoryStream(encodedByffer);
        // Decoding errors surface only as a false result, not as an exception.
        boolean result = decode(data);
        data.close();
        return result;
    }

    public boolean decode(Stream stream)
    {
        long startPosition = stream.getPosition();

        // The tag is only peeked at; the position is rewound so that readHeader reads it again.
        byte initialTag = (byte) ((stream.readByte()));

        int tagValue = clearConstructedBit(initialTag);

        stream.setPosition(startPosition);

        try
        {
            // Tag numbers 16 and 17 (SEQUENCE and SET) are decoded as constructed even when the
            // constructed bit is missing.
            if (hasConstructedFlag(initialTag) || tagValue == 16 || tagValue == 17) {
                readConstructedContent(stream);
            } else {
                readPrimitiveContent(stream);
            }
        }
        catch (RuntimeException e)
        {
            LOG.log(Level.INFO, "Exception occur", e);
            // A child failure makes the parent throw inside readConstructedContent, so the failure
            // cascades up and each level's decode reports false.
            return false;
        }

        return true;
    }

    private long readLengthValue(Stream stream)
    {
        long length;
        // In the short form one byte holds the length. In the long form its low 7 bits count the
        // bytes that follow: 81 C8 gives 200, and 0x80 counts none, giving 0, the indefinite form.
        byte v1 = (byte) stream.readByte();

        if (((v1 & 0xFF) & 0x80) != 0)
        {
            long size = (v1 & 0xFF) & 0x7F;
            length = 0;
            while (size > 0) {
                v1 = (byte) stream.readByte();
                length = (length << 8) | (v1 & 0xFF);
                size--;
            }
        }
        else
        {
            length = (v1 & 0xFF);
        }
        return length;
    }

    /**
     * Read header of ASN1 object.
     *
     * @param stream          Source stream.
     * @param decodingPrimvar Defines whether decoding object is a primitive or constructed.
     * @return Content length.
     */
    private long readHeader(Stream stream, boolean decodingPrimvar)
    {
        // Measured before the tag is read, so the available count includes this node's header
        // bytes.
        long availLength = stream.getLength() - stream.getPosition();

        int value = (stream.readByte());
        tag = (byte) value;

        long lengthStart = stream.getPosition();
        // each node records whether its length is indefinite
        indefiniteLength = stream.readByte() == 0x80;
        stream.setPosition(lengthStart);
        long contentLength = readLengthValue(stream);
        // Returns before the bounds check for both empty content and the indefinite form.
        if (contentLength == 0)
        {
            return 0;
        }

        long lengthEnd = stream.getPosition();
        // A primitive node needs its tag, length bytes and content to fit: 300 content bytes with
        // length field 82 01 2C need 1 + 300 + 3 = 304 bytes. A constructed node compares only its
        // content length.
        if (decodingPrimvar && availLength < (1 + contentLength + (lengthEnd - lengthStart)) ||
                !decodingPrimvar && availLength < (contentLength))
            throw new InvalidDataException2("ASN1 object has invalid length");

        return contentLength;
    }

    protected void readPrimitiveContent(Stream stream)
    {
        int len = (int) readHeader(stream, true);

        // For tag 3 the first content byte is the unused-bits count and the remaining len − 1
        // bytes are the value.
        if (getTagNumber() == 3) {
            unusedBits = (byte) ((stream.readByte()));
            value = new byte[len - 1];
            stream.read(value, 0, len - 1);
        } else {
            value = new byte[len];
            stream.read(value, 0, value.length);
        }
    }

    public void addChild(Asn1Node child)
    {
        // A null child is ignored; this method does not set the child's parent, it only clears
        // cached lengths from this node upward.
        if (child != null)
        {
            children.addItem(child);
            resetCachedLength();
        }
    }

    protected void readConstructedContent(Stream stream)
    {
        long contentLength = readHeader(stream, false);
        // For a constructed tag 3 node, the unused-bits byte precedes the children and is excluded
        // from the area they are decoded from.
        if (getTagNumber() == 3) {
            unusedBits = (byte) ((stream.readByte()));
            contentLength -= 1;
        }


        if (contentLength < 0)
        {
            throw new InvalidDataException2("ASN1 object has invalid length");
        }

        if (contentLength > 0)
        {
            // Copying the content into its own stream bounds child decoding to this node's bytes;
            // children are decoded until that copy is used up.
            Stream inStream = new MemoryStream((int) contentLength);
            byte[] data = new byte[(int) contentLength];
            stream.read(data, 0, (int) contentLength);
            if (getTagNumber() == 3) {
                contentLength += 1;

            }
            inStream.write(data, 0, data.length);
            inStream.setPosition(0);
            while (inStream.getPosition() < inStream.getLength())
            {
                Asn1Node child = new Asn1Node();
                // The parent is set before decoding and adding, so later cache resets from the
                // child reach this node.
                child.parent = this;
                if (!child.decode(inStream))
                {
                    throw new InvalidDataException2("Can't load ASN1 component object");
                }
                addChild(child);
            }
        }
        else
        {
            // indefinite length
            if (isIndefiniteLength())
            {
                boolean endMark = false;
                while (endMark == false)
                {
                    Asn1Node child = new Asn1Node();
                    child.parent = this;
                    if (!child.decode(stream))
                    {
                        throw new InvalidDataException2("Can't load ASN1 component object");
                    }

                    byte[] marks = new byte[2];
                    // After each child, the next two bytes are peeked at: 00 00 ends the list and
                    // stays consumed, otherwise they are put back. At least one child is always
                    // decoded before the mark is checked.
                    stream.read(marks, 0, 2);
                    if (marks[0] == 0x00 && marks[1] == 0x00) // end mark found
                    {
                        endMark = true;
                    }
                    else
                    {
                        stream.setPosition(stream.getPosition() - 2);
                    }
                    addChild(child);
                }
            }
        }
    }

    private boolean isIndefiniteLength()
    {
        return indefiniteLength;
    }

    private void init()
    {
        // Every constructor runs this to reset state; tag and indefiniteLength are not touched
        // here.
        children = new GenericList<Asn1Node>();
        value = null;
        unusedBits = (byte) (0x00);
        parent = null;
    }
}
