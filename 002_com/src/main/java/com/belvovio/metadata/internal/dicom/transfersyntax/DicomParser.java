/*
 * Reads a DICOM stream one element at a time up to the pixel data. It fills a DicomImage with
 * image geometry, window and rescale values, palettes and the transfer syntax, plus a list of
 * readable "name: value" lines and typed tag values. readDataSet drives the loop: readTag (through
 * readVr) loads the shared tag, vr, length and undefinedLength fields, then a switch passes the
 * element to a dedicated reader or to the generic addElement/formatElement path, which consume the
 * value so the next readTag starts at the following header. The stopped flag carries bounds
 * failures back to the loop, and readFile then attaches a frame loader to the same stream.
 */
package com.belvovio.metadata.internal.dicom.transfersyntax;

import com.belvovio.metadata.internal.bundled.imaging.core.fileformats.dicom.DicomImage;
import com.belvovio.metadata.internal.c.a.i.internal.dicomencoding.TagValue;
import com.belvovio.metadata.internal.c.a.i.internal.dicomencoding.ValueConverter;
import com.belvovio.metadata.internal.dicom.tags.DicomTag;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.dicomtags.DicomTags;
import com.belvovio.metadata.internal.dicom.tags.DicomValueType;
import com.belvovio.metadata.internal.dicom.tags.DicomVr;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.frames.DicomFrameLoader;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.globalization.CultureInfo2;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.lang.ObjectConverter;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.lang.StringHelper;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.photometric.DicomPhotometric;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.readers.BigEndianReader;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.readers.LittleEndianReader;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.readers.ValueReader;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.runtime.RuntimeHelper;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.text.Encoding;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class DicomParser {
    
    private final Stream2 stream;
    private final DicomImage dataset;
    
    /**
     * Fixed culture so decimal strings such as window and rescale values parse with a dot
     * separator whatever the default locale is.
     */
    private final CultureInfo2 culture = new CultureInfo2("en-US");
    /**
     * Set once the transfer syntax text contains the big-endian UID; the reader itself is only
     * swapped later, in readTag, when a byte-swapped group appears.
     */
    private boolean bigEndian;
    private ValueReader valueReader;
    /**
     * Set by abort and by the bounds checks in formatElement and readDataSet; readDataSet returns
     * false as soon as it sees it after a generic element.
     */
    private boolean stopped;
    /**
     * Parity of the stream position after the previous element header: readDataSet updates it only
     * after readTag, so readTag still sees the previous element's value.
     */
    private boolean oddOffset;
    /**
     * Set when a header carries length -1 and cleared only by the two tags formatElement checks
     * first; while it is set, readDataSet sends every element except pixel data down the generic
     * path.
     */
    private boolean undefinedLength;
    
    /**
     * State of the element just read: tag is group << 16 | element, vr is bytes 0 and 1 packed or
     * the marker 11565 that readVr sets when it treats the header as having no VR, vrCode is the
     * packed bytes as read, and length is the value length.
     */
    private int tag;
    private int vr;
    private int vrCode;
    private int length;
    
    /**
     * Null until readFile has run.
     */
    private DicomFrameLoader dataHandler;
    
    
    public DicomParser(Stream2 stream, DicomImage dataset) {
        this.stream = stream;
        this.dataset = dataset;
        this.bigEndian = false;
        // Parsing begins little-endian; only readTag switches readers.
        selectReader(true);
    }
    
    
    public final DicomFrameLoader getDataHandler() {
        return dataHandler;
    }
    
    
    /**
     * Parses the header, then builds the frame loader from the filled dataset and hands it the
     * stream, which readPixelData leaves at the pixel data offset. The loader is created even when
     * parsing returns false.
     */
    public final boolean readFile() {
        boolean result = readDataSet();
        dataHandler = DicomFrameLoader.create(dataset);
        dataHandler.setStream(stream);
        return result;
    }
    
    
    public final boolean readDataSet() {
        tag = -1;
        // Defaults so a file lacking these elements still reports one sample and an empty
        // photometric value.
        dataset.setSamplesPerPixel(1);
        dataset.setPhotometricInterpretation(StringHelper.empty);
        // Skip the 128-byte preamble; rewind when the "DICM" prefix is missing
        stream.seek(128L, 0);
        if (!"DICM".equals(valueReader.readString(4))) {
            stream.seek(0L, 0);
        }

        for (boolean dataRead = false; !dataRead; ) {
            readTag();
            // Reaching the end of the stream right after a header means the pixel data element was
            // never dispatched, which is reported as failure.
            if (stream.getPosition() == stream.getLength())
                return false;
            
            // Recorded after the header so the next readTag can make its length-13 adjustment.
            oddOffset = (stream.getPosition() & 1) != 0;
            int itemTag = tag;
            // 2145386512 is the tag dispatched to readPixelData below; every other element in an
            // undefined-length run bypasses the dedicated readers and the bounds check, relying on
            // formatElement's own check.
            if (undefinedLength && itemTag != 2145386512) {
                addElement(itemTag, null);
                if (stopped)
                    return false;
                continue;
            }
            
            // The pixel data value is not read here, so it is exempt; for any other element a
            // negative or overlong length stops parsing before a reader can run past the end.
            if (itemTag != 2145386512 && lengthExceedsStream()) {
                stopped = true;
                return false;
            }
            
            // Dedicated readers consume the value and also update dataset fields; unlisted tags go
            // to addElement, which reads or skips the value generically.
            switch (itemTag) {
                case 131088:
                    if (!readTransferSyntax())
                        return false;
                    break;
                case 524384:
                    readDate();
                    break;
                case 1572944:
                case 1573000:
                    readStringValue();
                    break;
                case 2621442:
                    readSamplesPerPixel();
                    break;
                case 2621444:
                    readPhotometric();
                    break;
                case 2621446:
                    readPlanarConfig();
                    break;
                case 2621448:
                    readNumberOfFrames();
                    break;
                case 2621456:
                    readRows();
                    break;
                case 2621457:
                    readColumns();
                    break;
                case 2621488:
                    readPixelSpacing();
                    break;
                case 2621696:
                    readBitsAllocated();
                    break;
                case 2621699:
                    readBitsStored();
                    break;
                case 2625616:
                    readFirstBackslashString();
                    break;
                case 2625617:
                    readBackslashNumber();
                    break;
                case 2625618:
                    readDecimalString();
                    break;
                case 2625619:
                    readDecimalPair();
                    break;
                case 2626049:
                    readShortList();
                    break;
                case 2626050:
                    readUnsignedShortList();
                    break;
                case 2626051:
                    readIntList();
                    break;
                case 2145386512:
                    // readPixelData returns false for undefined-length pixel data, so the loop
                    // keeps reading the headers that follow it.
                    dataRead = readPixelData();
                    break;
                default:
                    addElement(itemTag, null);
                    if (stopped)
                        return false;
                    break;
            }
        }

        return true;
    }
    
    
    /**
     * Tries three checks in turn: a first element at the current position with tag 524288 and
     * length 4, then the DICM prefix at offset 128, then a full readFile parse, whose effects on
     * the dataset and stream remain.
     */
    public final boolean isDicom() {
        readTag();
        if (tag == 524288 && length == 4)
            return true;
        stream.seek(128L, 0);
        return "DICM".equals(valueReader.readString(4)) || readFile();
    }
    
    
    
    // Private parts
    
    
    private String abort() {
        // Returns the empty string so callers can return it directly as their own result.
        stopped = true;
        return StringHelper.empty;
    }
    
    private boolean lengthExceedsStream() {
        // Length -1 has already become 0 in readTag; any other negative length, or one reaching
        // past the end, fails. The sum is done in long so a large length cannot wrap.
        return length < 0 || stream.getPosition() + (long)length > stream.getLength();
    }
    
    private void selectReader(boolean littleEndian) {
        if (littleEndian)
            valueReader = new LittleEndianReader(stream);
        else
            valueReader = new BigEndianReader(stream);
    }
    
    /**
     * Reads the four bytes after the tag and returns the value length; vr packs byte 0 high and
     * byte 1 low, so bytes 1 and 2 give 258.
     */
    private int readVr() {
        byte[] bytes = new byte[4];
        stream.read(bytes, 0, 4);
        vr = ((bytes[0] & 255) << 8) + (bytes[1] & 255);
        vrCode = vr & '\uFFFF';
        switch (vr) {
            // Value types with a 2-byte length field
            case 16191:
            case 16709:
            case 16723:
            case 16724:
            case 17235:
            case 17473:
            case 17491:
            case 17492:
            case 17988:
            case 17996:
            case 18771:
            case 19535:
            case 19540:
            case 20558:
            case 21076:
            case 21320:
            case 21324:
            case 21331:
            case 21332:
            case 21581:
            case 21833:
            case 21836:
            case 21843:
                // The length comes from the four bytes already read, so no further read happens
                // for these codes.
                return valueReader.decodeInt(bytes, 2);
            // When bytes 2 and 3 are both nonzero the header is treated as having no VR: the four
            // bytes are the length and vr becomes 11565. Otherwise (either byte zero) readInt32
            // reads the next four bytes as the length.
            case 20290:
            case 20292:
            case 20294:
            case 20300:
            case 20310:
            case 20311:
            case 21334:
            case 21827:
            case 21842:
            case 21846:
            case 21329:
            case 21838:
            case 21844:
                if ((bytes[2] & 255) != 0 && (bytes[3] & 255) != 0) {
                    vr = 11565;
                    return valueReader.decodeInt(bytes, 4);
                }
                return valueReader.readInt32();
            // Unrecognised codes: the header is treated as having no VR and the four bytes are the
            // length.
            default:
                vr = 11565;
                return valueReader.decodeInt(bytes, 4);
        }
    }
    
    private boolean readTag() {
        // Group number in the high half, element number in the low half
        int tag1 = valueReader.readUInt16();
        // 2048 is 8 with its two bytes swapped. Once bigEndian is set, a group 8 written
        // big-endian reads as 2048 through the little-endian reader, so the reader is replaced and
        // the group corrected before the element number is read.
        if (tag1 == 2048 && bigEndian) {
            selectReader(false);
            tag1 = 8;
        }
        
        tag = (tag1 << 16) | valueReader.readUInt16();
        length = readVr();
        // -1 marks an undefined length: the value is treated as empty and undefinedLength changes
        // how readDataSet dispatches what follows. A length of 13 becomes 10 unless the previous
        // header ended at an odd position.
        switch (length) {
            case -1:
                length = 0;
                undefinedLength = true;
                break;
            case 13:
                if (!oddOffset)
                    length = 10;
                break;
        }
        
        return tag != -1;
    }
    
    /**
     * Reads or skips the current value and turns it into an info line; known tags with nonempty
     * text are also stored as a TagValue. Returns an empty string when nothing should be listed,
     * including after a stop.
     */
    private String formatElement(int tag, String text) {
        int length1 = this.length;
        Stream2 stream2 = this.stream;
        long position = stream2.getPosition();
        long length2 = stream2.getLength();
        // Failing this check sets stopped without consuming anything.
        if (length1 < 0 || position + (long)length1 > length2) {
            stopped = true;
            return StringHelper.empty;
        }
        // These two tags end an undefined-length run; nothing is read or listed for them.
        if (tag == -73715 || tag == -73507) {
            undefinedLength = false;
            return StringHelper.empty;
        }
        
        // The switch below decodes with the VR as read, not the dictionary VR.
        int vr = this.vr;
        
        // Get tag data
        Object value = null;
        DicomTag dicomTag = DicomTags.findTag(tag);
        if (dicomTag != null && dicomTag.vr != null && vr == 11565)
            this.vr = dicomTag.vr.packedCode;
        // Caller-supplied text means the caller already consumed the value, so nothing is read and
        // nothing is stored; an unknown tag gets an empty name, so its line starts with ": ".
        if (text != null) {
            return StringHelper.format("{0}: {1}", new Object[]{dicomTag != null && dicomTag.name != null ? dicomTag.name : StringHelper.empty, text});
        }
        
        ValueReader reader = this.valueReader;
        switch (vr) {
            // Raw bytes are kept as the value, with NUL bytes stripped for the text.
            case 11565: {
                byte[] bytes = reader.readBytes(length1);
                text = toText(bytes);
                value = bytes;
                break;
            }
            case 20558: {
                byte[] bytes = reader.readBytes(length1);
                value = bytes;
                text = StringHelper.replace(Encoding.getAscii().getString(bytes, 0, bytes.length), "\0", StringHelper.empty);
                break;
            }
            case 16709:
            case 16723:
            case 16724:
            case 17235:
            case 17473:
            case 17491:
            case 17492:
            case 18771:
            case 19535:
            case 19540:
            case 21320:
            case 21332:
            case 21581:
            case 21833: {
                byte[] bytes = reader.readBytes(length1);
                value = bytes;
                text = toText(bytes);
                break;
            }
            // Skipped byte by byte with a bounds check on each; value and text stay null, so
            // nothing is listed or stored.
            case 17988:
            case 17996:
                for (int i = 0; i < length1; i++) {
                    if (stream2.getPosition() + 1L > length2)
                        return abort();
                    reader.readByte();
                }
                break;
            // An unknown tag here gets a placeholder entry with the sequence VR and an empty name,
            // so unlike other unknown tags its value is stored.
            case 21329: {
                if (dicomTag == null) {
                    int group = (this.tag >> 16) & 0xffff;
                    int element = this.tag & 0xffff;
                    dicomTag = new DicomTag(group, element, DicomVr.vrSQ, StringHelper.empty);
                }
                byte[] bytes = reader.readBytes(length1);
                value = bytes;
                text = toText(bytes);
                break;
            }
            // A two-byte value gives one unsigned number; other lengths give length/2 numbers
            // joined by spaces with a trailing space, so length 4 holding 1 and 2 gives "1 2 ".
            // Each read is bounds-checked first.
            case 21843:
                if (length1 == 2) {
                    if (stream.getPosition() + 2L > length2)
                        return abort();
                    int value2 = reader.readUInt16() & 0xffff;
                    value = value2;
                    text = ObjectConverter.toStr(value);
                } else {
                    StringBuilder builder = new StringBuilder(100);
                    int[] intValues = new int[length1 / 2];
                    for (int i = 0; i < intValues.length; i++) {
                        if (stream.getPosition() + 2L > length2)
                            return abort();
                        int value2 = reader.readUInt16() & 0xffff;
                        intValues[i] = value2;
                        builder.append(value2).append(' ');
                    }
                    value = intValues;
                    text = builder.toString();
                }
                break;
            // Any other VR is skipped: success yields empty text, so the element is neither listed
            // nor stored, and failure returns abort's empty string.
            default:
                String[] holder = {null};
                if (readValue(holder)) {
                    value = holder[0];
                    text = (String)value;
                    break;
                } else {
                    return holder[0];
                }
        }
        // Elements with tag -73728 are consumed but never listed or stored.
        if (tag == -73728)
            return StringHelper.empty;
        if (value == null)
            value = text;
        
        // Set tag data
        if (dicomTag != null && !StringHelper.isNullOrEmpty(text)) {
            if (dicomTag.vr == null) {
                byte[] vrBytes = ValueConverter.toBytes(vrCode);
                String vrName = StringHelper.charsToString(new char[] { (char)(vrBytes[0] & 255), (char)(vrBytes[1] & 255) });
                DicomValueType valueType = new DicomValueType(vrName, RuntimeHelper.getTypeInfo(byte[].class), false);
                dicomTag = new DicomTag(dicomTag.group, dicomTag.element, valueType, dicomTag.name);
            }
            TagValue tagValue = new TagValue(dicomTag, value, true);
            dataset.getTagValues().addItem(tagValue);
            return StringHelper.format("{0}: {1}", new Object[]{dicomTag.name, text});
        }
        return StringHelper.empty;
    }
    
    /**
     * Skips length bytes one at a time and passes the string result back through holder. Returns
     * false after abort if the stream ends early, with the bytes before that already consumed.
     */
    private boolean readValue(String[] holder) {
        int length1 = this.length;
        Stream2 stream2 = this.stream;
        for (int i = 0; i < length1; i++) {
            if (stream2.getPosition() + 1L > stream2.getLength()) {
                holder[0] = abort();
                return false;
            }
            valueReader.readByte();
        }
        holder[0] = StringHelper.empty;
        return true;
    }
    
    
    private void addElement(int tag, String text) {
        // Empty results from skipped, unknown or stopped elements are dropped, so infoLines gains
        // only nonempty lines.
        String element = formatElement(tag, text);
        if (!StringHelper.equalsOrdinal(element, StringHelper.empty))
            dataset.getInfoLines().addItem(element);
    }
    
    private void addNumber(int tag, int value) {
        addElement(tag, ObjectConverter.toStr(Integer.valueOf(value)));
    }
    
    
    
    /**
     * Returns true in every case. The big-endian test is a substring match on the UID text; the
     * registry gives an unknown entry for text it does not match.
     */
    private boolean readTransferSyntax() {
        boolean result = true;
        String text = valueReader.readString(length);
        addElement(tag, text);
        if (StringHelper.indexOfString(text, "1.2.840.10008.1.2.2") >= 0)
            bigEndian = true;
        dataset.setTransferSyntax(TransferSyntaxRegistry.fromUid(text));
        return result;
    }
    
    private void readDate() {
        String text = valueReader.readString(length);
        addElement(tag, text);
    }
    
    /**
     * Values of 1 or less leave the frame count as it was; "3" sets 3.
     */
    private void readNumberOfFrames() {
        String text = valueReader.readString(length);
        addElement(tag, text);
        double number = ObjectConverter.toDouble(text, culture);
        if (number > 1D)
            dataset.setNumberOfFrames(RuntimeHelper.doubleToInt(number));
    }
    
    private void readSamplesPerPixel() {
        dataset.setSamplesPerPixel(valueReader.readUInt16());
        addNumber(tag, dataset.getSamplesPerPixel());
    }
    
    /**
     * Samples per pixel is overwritten from the photometric value, so whichever of this element
     * and the samples-per-pixel element comes later in the stream decides the final count.
     */
    private void readPhotometric() {
        String text = StringHelper.trim(valueReader.readString(length));
        dataset.setPhotometricInterpretation(text);
        dataset.setSamplesPerPixel(DicomPhotometric.getChannelCount(text));
        addElement(tag, dataset.getPhotometricInterpretation());
    }
    
    private void readPlanarConfig() {
        dataset.setPlanarConfiguration(valueReader.readUInt16());
        addNumber(tag, dataset.getPlanarConfiguration());
    }
    
    private void readRows() {
        dataset.setHeight(valueReader.readUInt16());
        addNumber(tag, dataset.getHeight());
    }
    
    private void readColumns() {
        dataset.setWidth(valueReader.readUInt16());
        addNumber(tag, dataset.getWidth());
    }
    
    private void readPixelSpacing() {
        String text = valueReader.readString(length);
        addElement(tag, text);
    }
    
    private void readStringValue() {
        String text = valueReader.readString(length);
        addElement(tag, text);
    }
    
    private void readBitsAllocated() {
        dataset.setBitsAllocated(valueReader.readUInt16());
        addNumber(tag, dataset.getBitsAllocated());
    }
    
    private void readBitsStored() {
        dataset.setBitsStored(valueReader.readUInt16());
        addNumber(tag, dataset.getBitsStored());
    }
    
    /**
     * Keeps the first backslash-separated value as the window center, so 40\400 gives 40.
     */
    private void readFirstBackslashString() {
        String text = valueReader.readString(length);
        int pos = StringHelper.indexOfChar(text, '\\');
        if (pos != -1)
            text = StringHelper.substring(text, 0, pos);
        text = text.trim();
        dataset.setWindowCenter(ObjectConverter.toDouble(text, culture));
        addElement(tag, text);
    }
    
    /**
     * Same first-value rule as readFirstBackslashString, with a null guard, for the window width.
     */
    private void readBackslashNumber() {
        String text = valueReader.readString(length);
        if (text == null)
            text = StringHelper.empty;
        int pos = StringHelper.indexOfChar(text, '\\');
        if (pos != -1 && text.length() >= pos + 1)
            text = StringHelper.substring(text, 0, pos);
        text = text.trim();
        dataset.setWindowWidth(ObjectConverter.toDouble(text, culture));
        addElement(tag, text);
    }
    
    /**
     * The whole string is parsed, with no backslash split, as the rescale intercept.
     */
    private void readDecimalString() {
        String text = valueReader.readString(length);
        dataset.setRescaleIntercept(ObjectConverter.toDouble(text, culture));
        addElement(tag, text);
    }
    
    private void readDecimalPair() {
        String text = valueReader.readString(length);
        dataset.setRescaleSlope(ObjectConverter.toDouble(text, culture));
        addElement(tag, text);
    }
    
    /**
     * Palette bytes come from readHighBytesFromWords; the info line records the entry count, so
     * length 512 gives 256.
     */
    private void readShortList() {
        dataset.setRedPaletteData(valueReader.readHighBytesFromWords(length));
        addNumber(tag, length / 2);
    }
    
    private void readUnsignedShortList() {
        dataset.setGreenPaletteData(valueReader.readHighBytesFromWords(length));
        addNumber(tag, length / 2);
    }
    
    private void readIntList() {
        dataset.setBluePaletteData(valueReader.readHighBytesFromWords(length));
        addNumber(tag, length / 2);
    }
    
    /**
     * Records where the pixel value starts and copies every byte before it into headerData.
     * Reading pos bytes from offset 0 leaves the stream back at that offset, where the frame
     * loader starts. The position is cast to int, so the offset must fit in an int.
     */
    private boolean readPixelData() {
        Stream2 stream2 = this.stream;
        int pos = (int)stream2.getPosition();
        dataset.setPixelDataOffset(pos);
        dataset.getInfoLines().addItem(StringHelper.format("{0}: {1}", new Object[]{DicomTags.pixelData.name, Integer.valueOf(pos)}));
        dataset.setHeaderData(new byte[pos]);
        stream2.setPosition(0L);
        stream2.read(dataset.getHeaderData(), 0, pos);
        // Undefined-length pixel data: length is 0 here, so the generic path consumes nothing, and
        // returning false keeps readDataSet reading the headers that follow.
        if (undefinedLength) {
            addElement(tag, null);
            return false;
        }
        return true;
    }
    
    /**
     * ASCII decoding with NUL padding removed, so the bytes of "AB" followed by a 0 byte give
     * "AB".
     */
    private static String toText(byte[] bytes) {
        return StringHelper.replace(Encoding.getAscii().getString(bytes, 0, bytes.length), "\0", StringHelper.empty);
    }
    
}
