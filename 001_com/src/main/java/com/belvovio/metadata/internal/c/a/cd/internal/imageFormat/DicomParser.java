/*
 * Parses a DICOM byte stream element by element, copying image parameters into a DicomImageInfo
 * handler and adding "keyword: value" lines to its element list. readElements skips the 128-byte
 * preamble when "DICM" follows it, then loops: readTag decodes the tag, VR and length into shared
 * fields, and a switch sends known tags to small reader methods while every other tag goes through
 * addElement and formatTag. The loop ends at the pixel data tag, at the end of the stream, or when
 * a length overruns it. readFile then builds a PageDecoder from the filled handler and has it read
 * from the same stream. Each reader depends on the fields set by the readTag call just before it,
 * so the calls must stay in that order.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.imageFormat;

import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.globalization.Encodings;
import com.belvovio.metadata.internal.c.a.cd.internal.dicom.DicomTag;
import com.belvovio.metadata.internal.c.a.cd.internal.dicom.DicomTagTable;
import com.belvovio.metadata.internal.c.a.cd.internal.dicom.ValueRepresentation;
import com.belvovio.metadata.internal.c.a.cd.internal.dicom.ValueRepresentations;
import com.belvovio.metadata.internal.c.a.cd.internal.dicom.TransferSyntaxRegistry;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.elements.ByteConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.elements.DicomElement;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.readers.StreamReader;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.readers.BigEndianReader;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.readers.LittleEndianReader;
import com.belvovio.metadata.internal.c.a.cd.internal.tiles.PageDecoder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.system.io.Stream;

/**
 * Holds one cursor into the stream, so a parser reads one file once; the fields below carry the
 * state of the element that was read last.
 */
class DicomParser {
    private final Stream stream;
    private final DicomImageInfo handler;

    /**
     * Set by readTransferSyntax; it only changes the byte order once readTag next reads a group as
     * 2048.
     */
    private boolean bigEndian;
    private StreamReader reader;
    private boolean stopped;
    /**
     * Set once a header ends at an odd position and never cleared; readTag consults it when a
     * length of 13 is read.
     */
    private boolean oddOffset;
    private int bufferLength;

    /**
     * True while inside an element of undefined length; only the item and sequence delimiters in
     * formatTag clear it.
     */
    private boolean undefinedLength;
    private int tag;
    private int vr;
    private int unsignedVr;
    private int length;

    private PageDecoder dataset;

    /**
     * Starts with a little-endian reader; readTag swaps to big-endian only after the transfer
     * syntax asks for it.
     */
    public DicomParser(Stream stream, DicomImageInfo handler) {
        this.stream = stream;
        this.handler = handler;
        bigEndian = false;
        initReader(true);
    }

    public final PageDecoder getDataset() {
        return this.dataset;
    }

    private void setDataset(PageDecoder value) {
        this.dataset = value;
    }

    /**
     * The dataset is built even when readElements returns false, so callers should check the
     * result before trusting the decoder.
     */
    public final boolean readFile() {
        boolean result = readElements();
        setDataset(PageDecoder.create(handler));
        getDataset().readHeader(stream);
        return result;
    }

    /**
     * Resets the shared state and defaults to one sample per pixel and an empty string value
     * before any element is read.
     */
    public final boolean readElements() {
        tag = -1;
        boolean run = true;
        handler.setSamplesPerPixel(1);
        handler.setStringValue(StringHelper.EMPTY);
        stream.seek(128L, 0);
        // Files without the preamble and "DICM" marker are read from offset 0 instead.
        if (!"DICM".equals(reader.readString(4))) {
            stream.seek(0L, 0);
        }

        while (run) {
            readTag();
            // A header that ends exactly at the end of the stream leaves no value to read, so
            // parsing stops with false.
            if (stream.getPosition() == stream.getLength()) {
                return false;
            }

            if ((stream.getPosition() & 1L) != 0L) {
                oddOffset = true;
            }

            // While inside an undefined-length element, every tag takes the generic path,
            // including tags the switch below would otherwise handle.
            if (undefinedLength) {
                addElement(tag, null);
                if (stopped) {
                    return false;
                }
            } else {
                // Pixel data is exempt because readPixelData never reads the value by its length.
                if (tag != 2145386512 && !lengthFits()) {
                    return false;
                }

                // tags are (group << 16) | element
                switch (tag) {
                    case 131088: // (0002,0010)
                        if (!readTransferSyntax()) {
                            return false;
                        }
                        break;
                    case 524384: // (0008,0060)
                        readDate();
                        break;
                    case 1572944: // (0018,0050)
                    case 1573000: // (0018,0088)
                        readStringValue();
                        break;
                    case 2621442: // (0028,0002)
                        readUnsignedShort();
                        break;
                    case 2621444: // (0028,0004)
                        readOtherString();
                        break;
                    case 2621446: // (0028,0006)
                        readShortValue();
                        break;
                    case 2621448: // (0028,0008)
                        readDouble();
                        break;
                    case 2621456: // (0028,0010)
                        readLongValue();
                        break;
                    case 2621457: // (0028,0011)
                        readWordValue();
                        break;
                    case 2621488: // (0028,0030)
                        readAsciiString();
                        break;
                    case 2621696: // (0028,0100)
                        readUshortValue();
                        break;
                    case 2621699: // (0028,0103)
                        readSlongValue();
                        break;
                    case 2625616: // (0028,1050)
                        readFilename();
                        break;
                    case 2625617: // (0028,1051)
                        readFilenameChecked();
                        break;
                    case 2625618: // (0028,1052)
                        readTitle();
                        break;
                    case 2625619: // (0028,1053)
                        readDescription();
                        break;
                    case 2626049: // (0028,1201)
                        readShortArray();
                        break;
                    case 2626050: // (0028,1202)
                        readWordArray();
                        break;
                    case 2626051: // (0028,1203)
                        readIntArray();
                        break;
                    case 2145386512: // (7FE0,0010) pixel data
                        run = readPixelData();
                        break;
                    default:
                        addElement(tag, null);
                        if (stopped) {
                            return false;
                        }
                        break;
                }
            }
        }

        return true;
    }

    /**
     * Tries three checks in order and stops at the first that succeeds: the first tag read is
     * 524288, which is group 0008 element 0000 under the (group << 16) | element rule, with length
     * 4; the "DICM" marker at offset 128; and finally a full readFile.
     */
    public final boolean isDicom() {
        readTag();
        if (tag == 524288 && length == 4) {
            return true;
        }

        stream.seek(128L, 0);
        if ("DICM".equals(reader.readString(4))) {
            return true;
        }

        return readFile();
    }

    /**
     * Setting stopped makes readElements return false after the current addElement call.
     */
    private String markEnd() {
        stopped = true;
        return StringHelper.EMPTY;
    }

    /**
     * Adds in long so a large length cannot overflow, and rejects negative lengths.
     */
    private boolean lengthFits() {
        return length >= 0 && stream.getPosition() + (long) length <= stream.getLength();
    }

    private void initReader(boolean littleEndian) {
        if (littleEndian) {
            reader = new LittleEndianReader(stream);
        } else {
            reader = new BigEndianReader(stream);
        }
    }

    /**
     * Reads the four bytes after the tag and works out both the VR and the value length from them.
     * For example, the bytes 'O' (79) and 'B' (66) give 79 * 256 + 66 = 20290.
     */
    private int readValueLength() {
        byte[] b = new byte[4];
        stream.read(b, 0, 4);

        // the value representation is two ASCII characters, e.g. 20290 is "OB"; 11565 ("--") marks an implicit one
        vr = ((int) b[0] & 255) << 8;
        vr += (int) b[1] & 255;
        // Keeps the VR as read, because vr may be replaced by 11565 below, and formatTag later
        // needs the original pair of characters.
        unsignedVr = vr & 65535;
        int length = 0;

        switch (vr) {
            case 20290: // OB
            case 20292: // OD
            case 20294: // OF
            case 20300: // OL
            case 20310: // OV
            case 20311: // OW
            case 21334: // SV
            case 21827: // UC
            case 21842: // UR
            case 21846: // UV
            case 21329: // SQ
            case 21838: // UN
            case 21844: // UT
                // explicit VR with a 4-byte length, unless bytes 2 and 3 are both set
                if ((b[2] & 255) != 0 && (b[3] & 255) != 0) {
                    vr = 11565;
                    length = reader.readLength(b, 4);
                } else {
                    // For these explicit VRs, bytes 2 and 3 are reserved and the real
                    // 32-bit length follows, so four more bytes are consumed here.
                    length = reader.readInt32();
                }
                break;

            case 16191: // ??
            case 16709: // AE
            case 16723: // AS
            case 16724: // AT
            case 17235: // CS
            case 17473: // DA
            case 17491: // DS
            case 17492: // DT
            case 17988: // FD
            case 17996: // FL
            case 18771: // IS
            case 19535: // LO
            case 19540: // LT
            case 20558: // PN
            case 21076: // RT
            case 21320: // SH
            case 21324: // SL
            case 21331: // SS
            case 21332: // ST
            case 21581: // TM
            case 21833: // UI
            case 21836: // UL
            case 21843: // US
                // 2-byte length
                length = reader.readLength(b, 2);
                break;

            default:
                // implicit VR: the four bytes hold the length
                vr = 11565;
                length = reader.readLength(b, 4);
                break;
        }

        return length;
    }

    /**
     * Reads the group, element and length header and stores the results in tag, vr, unsignedVr,
     * length and undefinedLength.
     */
    private boolean readTag() {
        boolean result = false;
        int group = reader.readUnsignedShort();
        // A big-endian group 0x0008 stored as 00 08 reads little-endian as 0x0800 = 2048, so the
        // reader is switched and the group corrected to 8.
        if (group == 2048 && bigEndian) {
            initReader(false);
            group = 8;
        }

        // unsigned short value
        int element = reader.readUnsignedShort();
        tag = (group << 16) | element;
        length = readValueLength();
        switch (length) {
            case 13:
                if (!oddOffset) {
                    length = 10;
                }
                break;
            // An undefined length (-1) becomes 0, so nested elements are read by the next loop
            // passes rather than skipped; pixel data is excluded so that its tag still reaches
            // readPixelData.
            case -1:
                length = 0;
                undefinedLength = tag != 2145386512;
                break;
        }

        if (tag != -1) {
            result = true;
        }

        return result;
    }

    /**
     * Reads the value of a generic element, or formats a value a reader has already read, and
     * returns "keyword: value" or an empty string. Known elements with a non-empty value are also
     * added to the handler's attributes.
     */
    private String formatTag(int tag, String value) {
        // check for length errors
        if (this.length < 0) {
            stopped = true;
            return StringHelper.EMPTY;
        }

        if (this.length + stream.getPosition() > stream.getLength()) {
            stopped = true;
            return StringHelper.EMPTY;
        }

        Object decoded = null;
        // (FFFE,E00D) item delimiter
        if (tag == -73715) {
            undefinedLength = false;
            return StringHelper.EMPTY;
        }

        // (FFFE,E0DD) sequence delimiter
        if (tag == -73507) {
            undefinedLength = false;
            return StringHelper.EMPTY;
        }

        DicomTag entry = DicomTagTable.lookup(tag);
        // For implicit VR the dictionary entry supplies the real VR, so the switch below decodes
        // by type.
        if (entry != null && entry.vr != null && vr == 11565) {
            vr = entry.vr.code;
        }

        // Values from the dedicated readers are only formatted; they are not added to the
        // attributes.
        if (value != null) {
            String keyword = entry != null ? entry.keyword : StringHelper.EMPTY;
            return StringHelper.format("{0}: {1}", new Object[]{keyword, value});
        }

        // Text VRs and an implicit VR the dictionary could not resolve are read as ASCII; FD and
        // FL values are skipped byte by byte, leave value null and so record nothing.
        switch (vr) {
            case 11565: // --
            case 16709: // AE
            case 16723: // AS
            case 16724: // AT
            case 17235: // CS
            case 17473: // DA
            case 17491: // DS
            case 17492: // DT
            case 18771: // IS
            case 19535: // LO
            case 19540: // LT
            case 20558: // PN
            case 21320: // SH
            case 21332: // ST
            case 21581: // TM
            case 21833: // UI
            {
                if (stream.getPosition() + (long) this.length > stream.getLength()) {
                    return markEnd();
                }

                byte[] bytes = reader.readBytes(this.length);
                value = decode(bytes);
                decoded = bytes;
                break;
            }

            case 17988: // FD
                for (int i = 0; i < this.length; ++i) {
                    if (stream.getPosition() + 1L > stream.getLength()) {
                        return markEnd();
                    }

                    reader.readByte();
                }
                break;

            case 17996: // FL
                for (int i = 0; i < this.length; ++i) {
                    if (stream.getPosition() + 1L > stream.getLength()) {
                        return markEnd();
                    }

                    reader.readByte();
                }
                break;

            case 21329: // SQ
            {
                if (entry == null) {
                    // Unknown sequence tags get an entry with an empty keyword so that their bytes
                    // can still be stored.
                    entry = new DicomTag(this.tag >> 16 & 0xffff, this.tag & 0xffff, ValueRepresentations.SEQUENCE, StringHelper.EMPTY);
                }
                // With an undefined length, length is 0 here, so nothing is read and the nested
                // items follow in later loop passes.
                byte[] bytes = reader.readBytes(this.length);
                decoded = bytes;
                value = decode(bytes);
                break;
            }

            case 21843: // US
            {
                if (this.length == 2) {
                    if (stream.getPosition() + 2L > stream.getLength()) {
                        return markEnd();
                    }

                    // The mask keeps the value in 0..65535.
                    decoded = 0xFFFF & reader.readUnsignedShort();
                    value = NumericConverter.toStringValue(decoded);
                    break;
                }

                value = StringHelper.EMPTY;
                // Several values are joined with trailing spaces: length 6 gives 3 shorts such as
                // "1 2 3 ".
                int count = this.length / 2;
                int[] numArray = new int[count];
                for (int i = 0; i < count; ++i) {
                    if (stream.getPosition() + 2L > stream.getLength()) {
                        return markEnd();
                    }

                    int number = 0xFFFF & reader.readUnsignedShort();
                    numArray[i] = number;
                    value = StringHelper.concat(value, StringHelper.concat(new String[]{NumericConverter.toStringValue(Integer.valueOf(number)), " "}));
                }
                decoded = numArray;
                break;
            }

            default:
            {
                // Other VRs are consumed without decoding; value becomes empty, so nothing is
                // stored, and on an overrun the empty string from markEnd is returned.
                String[] skipped = {null};
                boolean skippedAll = skipBytes(skipped);
                String skipResult = skipped[0];
                if (skippedAll) {
                    value = skipResult;
                    decoded = value;
                    break;
                }

                return skipResult;
            }
        }

        if (decoded == null) {
            decoded = value;
        }

        if (entry != null && !StringHelper.isNullOrEmpty(value)) {
            // An entry with no VR gets one built from the two header characters in unsignedVr,
            // typed as byte[].
            if (entry.vr == null) {
                byte[] b = ByteConverter.toBytes(unsignedVr);
                String vrString = StringHelper.fromChars(new char[]{(char) (b[0] & 255), (char) (b[1] & 255)});
                ValueRepresentation vr = new ValueRepresentation(vrString, TypeConverter.getTypeInfo(byte[].class), false);
                entry = new DicomTag(entry.group, entry.element, vr, entry.keyword);
            }

            DicomElement element = new DicomElement(entry, decoded, true);
            handler.getAttributes().addItem(element);
            return StringHelper.format("{0}: {1}", new Object[]{entry.keyword, value});
        }

        return StringHelper.EMPTY;
    }

    /**
     * Returns its string through a one-element array; reading one byte at a time lets it stop at
     * the end of the stream.
     */
    private boolean skipBytes(String[] str) {
        for (int i = 0; i < length; ++i) {
            if (stream.getPosition() + 1L > stream.getLength()) {
                str[0] = markEnd();
                return false;
            }

            reader.readByte();
        }

        str[0] = StringHelper.EMPTY;
        return true;
    }

    /**
     * Only non-empty lines are added, so skipped or unresolved elements leave no trace.
     */
    private void addElement(int tag, String str) {
        String output = formatTag(tag, str);
        if (!StringHelper.isEqual(output, StringHelper.EMPTY)) {
            handler.getElements().addItem(output);
        }
    }

    /**
     * Turns the number into a value string, so formatTag only prints it and stores no attribute.
     */
    private void logInt(int tag, int value) {
        addElement(tag, NumericConverter.toStringValue(Integer.valueOf(value)));
    }

    /**
     * The first buffer is stored as is; later ones are appended, e.g. 100 existing bytes plus 50
     * give a new 150-byte array with the new bytes at 100..149.
     */
    private void appendBuffer(byte[] buffer) {
        if (handler.getPixelData() == null) {
            handler.setPixelData(buffer);
        } else {
            byte[] destinationArray = handler.getPixelData();
            handler.setPixelData(new byte[destinationArray.length + buffer.length]);
            SystemArray.copy(destinationArray, 0, handler.getPixelData(), 0, destinationArray.length);
            SystemArray.copy(buffer, 0, handler.getPixelData(), destinationArray.length, buffer.length);
        }
    }

    /// Reads the Transfer Syntax UID; UIDs comparing at or after the explicit big endian one mark the stream as big-endian.
    private boolean readTransferSyntax() {
        boolean result = true;
        // The big-endian flag takes effect only in a later readTag; the handler's string value set
        // here can be replaced by readOtherString.
        String stringValue = reader.readString(this.length);
        addElement(tag, stringValue);
        if (StringHelper.compare(stringValue, "1.2.840.10008.1.2.2") >= 0) {
            bigEndian = true;
        }
        handler.setStringValue(TransferSyntaxRegistry.findByUid(stringValue).getName());
        return result;
    }

    /**
     * The value is read as a string and logged; the handler is not changed.
     */
    private void readDate() {
        String stringValue = reader.readString(length);
        addElement(tag, stringValue);
    }

    /// Reads double value from string.
    private void readDouble() {
        String stringValue = reader.readString(this.length);
        addElement(tag, stringValue);
        // Parsed with en-US rules so "." is the decimal separator; a value of 1.0 or less leaves
        // the frame count unchanged, while "3" sets it to 3.
        double value = NumericConverter.parseDouble(stringValue, new Encodings("en-US"));
        if (value > 1.0) {
            handler.setFrameCount(TypeConverter.toInt32(value));
        }
    }

    /// Reads the samples per pixel value.
    private void readUnsignedShort() {
        handler.setSamplesPerPixel(reader.readUnsignedShort());
        logInt(tag, handler.getSamplesPerPixel());
    }

    private void readOtherString() {
        // Trimmed before storing, and it replaces the transfer syntax name stored in the same
        // handler field.
        handler.setStringValue(StringHelper.trim(reader.readString(length)));
        addElement(tag, handler.getStringValue());
    }

    private void readShortValue() {
        handler.setPlanarConfiguration(reader.readUnsignedShort());
        logInt(tag, handler.getPlanarConfiguration());
    }

    private void readLongValue() {
        handler.setRows(reader.readUnsignedShort());
        logInt(tag, handler.getRows());
    }

    private void readWordValue() {
        handler.setColumns(reader.readUnsignedShort());
        logInt(tag, handler.getColumns());
    }

    /// Reads a string and adds it to the output list.
    private void readAsciiString() {
        String value = reader.readString(length);
        addElement(tag, value);
    }

    /// Reads a string and adds it to the output list.
    private void readStringValue() {
        String value = reader.readString(length);
        addElement(tag, value);
    }

    private void readUshortValue() {
        handler.setBitsAllocated(reader.readUnsignedShort());
        logInt(tag, handler.getBitsAllocated());
    }

    private void readSlongValue() {
        handler.setBitsStored(reader.readUnsignedShort());
        logInt(tag, handler.getBitsStored());
    }

    /// Reads a string and adds it to the output list.
    private void readFilename() {
        String stringValue = reader.readString(length);
        // For backslash-separated multiple values the text after the first backslash is kept, e.g.
        // "40\50" becomes "50".
        int index = StringHelper.indexOf(stringValue, '\\');
        if (index != -1) {
            stringValue = StringHelper.substring(stringValue, index + 1);
        }
        double value = NumericConverter.parseDouble(stringValue, new Encodings("en-US"));
        handler.setWindowCenter(value);
        addElement(tag, stringValue);
    }

    /**
     * Same as readFilename, but a null string is first replaced by an empty one before it is
     * searched.
     */
    private void readFilenameChecked() {
        String stringValue = reader.readString(length);
        int index;

        if (stringValue == null) {
            stringValue = StringHelper.EMPTY;
        }

        index = StringHelper.indexOf(stringValue, '\\');
        if (index != -1 && stringValue.length() >= index + 1) {
            stringValue = StringHelper.substring(stringValue, index + 1);
        }

        double value = NumericConverter.parseDouble(stringValue, new Encodings("en-US"));
        handler.setWindowWidth(value);
        addElement(tag, stringValue);
    }

    /// Reads a string and adds it to the output list.
    private void readTitle() {
        String stringValue = reader.readString(length);
        // Parsed with en-US rules, so the decimal point is always ".".
        double value = NumericConverter.parseDouble(stringValue, new Encodings("en-US"));
        handler.setRescaleIntercept(value);
        addElement(tag, stringValue);
    }

    /// Reads a string and adds it to the output list.
    private void readDescription() {
        String stringValue = reader.readString(length);
        // Parsed with en-US rules, like the intercept above.
        double value = NumericConverter.parseDouble(stringValue, new Encodings("en-US"));
        handler.setRescaleSlope(value);
        addElement(tag, stringValue);
    }

    private void readShortArray() {
        handler.setGreenPalette(reader.readUnsignedShortArray(length));
        // The logged number is the entry count, two bytes per entry: 512 bytes give 256.
        logInt(tag, length / 2);
    }

    private void readWordArray() {
        handler.setRedPalette(reader.readUnsignedShortArray(length));
        logInt(tag, length / 2);
    }

    private void readIntArray() {
        handler.setBluePalette(reader.readUnsignedShortArray(length));
        logInt(tag, length / 2);
    }

    /// Copies everything before the pixel data into the handler's buffer.
    /// <returns>always false, which ends the element loop.</returns>
    private boolean readPixelData() {
        boolean result = true;
        // The buffer covers every byte from offset 0 up to the current position, just past the
        // pixel data header. Reading it back from 0 leaves the stream at that position again
        // (1,000 bytes read means it ends back at 1,000), which is where readFile's PageDecoder
        // starts.
        byte[] buffer = new byte[(int) stream.getPosition()];
        bufferLength = (int) stream.getPosition();
        handler.setPixelDataLength((int) stream.getPosition());
        logInt(tag, (int) stream.getPosition());

        result = false;
        stream.setPosition(0L);

        stream.read(buffer, 0, bufferLength);
        appendBuffer(buffer);

        return result;
    }

    /**
     * NUL characters are removed, since DICOM pads odd-length values with them.
     */
    private String decode(byte[] buffer) {
        String value = CodePageEncoding.getAsciiInstance().getString(buffer, 0, buffer.length);
        return StringHelper.replace(value, "\0", StringHelper.EMPTY);
    }
}
