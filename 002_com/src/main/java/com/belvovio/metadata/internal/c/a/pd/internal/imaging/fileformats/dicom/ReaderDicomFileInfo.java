/*
 * Parses the header of a DICOM stream element by element, keeping image properties (size, bit
 * depth, windowing, rescale, palettes, frame count) in fields and collecting readable "name:
 * value" lines in an info list. parseElements checks for the DICM marker after a 128-byte preamble
 * and then loops. In each pass, readElementHeader sets the shared per-element state (currentTag,
 * vr, valueLength, undefinedLength), and a switch on currentTag hands the value either to a
 * dedicated read helper or to addElement, which formats or skips it through formatElement. The
 * loop stops with true at the pixel data tag, where the bytes before it are kept as header bytes,
 * or returns false when data runs out. loadImage runs this parse and then gives the stream to a
 * DicomFileReader built from this object. Most reads go through tagReader, which starts
 * little-endian and switches once to big-endian after a big-endian transfer syntax is seen.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.dicom;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.DisposableObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom.DicomStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom.DicomTagDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom.BigEndianDicomStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom.LittleEndianDicomStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom.EffectsResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom.TransferSyntaxResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicomfile.DicomFileReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BooleanConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.globalization.CultureConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.InputStream;

/**
 * Holds the results of one parse. Fields are filled as their tags are met and keep their defaults
 * when a tag is absent: bitsAllocated 16, rescaleSlope 1, and samplesPerPixel 1 once parseElements
 * has started.
 */
public class ReaderDicomFileInfo extends DisposableObject {
    private final List<String> infoList;
    /**
     * Final and set to true by both constructors, so isLittleEndian always returns true whatever
     * tagReader is doing.
     */
    private final boolean littleEndian;
    private Stream stream;
    /**
     * Starts as an empty EffectsResourceLoader and is replaced by TransferSyntaxResolver.resolve
     * when the transfer syntax element is read.
     */
    private EffectsResourceLoader dataSet;
    /**
     * Chosen by disposeInternal; both constructors install the little-endian reader, and
     * readElementHeader may switch it to big-endian once.
     */
    private DicomStreamReader tagReader;

    private DicomFileReader fileReader;
    /**
     * undefinedLength, currentTag, valueLength and vr describe the element whose header was read
     * last. formatElement and every read helper rely on them, and each header read overwrites
     * them, so a value must be consumed before the next header is read.
     */
    private boolean undefinedLength;
    private int currentTag;
    private int valueLength;
    private int vr;
    private int headerLength;
    private boolean pixelDataFound;
    private boolean signedImage;
    private boolean widthTagFound;
    private boolean heightTagFound;
    private double windowCentre;
    private double windowWidth;
    private int bitsAllocated;
    private int width;
    private int height;
    private int samplesPerPixel;
    private int planarConfiguration;
    private int numberOfFrames;
    private String photoInterpretation;
    private boolean dicomFound;
    /**
     * Set once any element header ends at an odd stream position and never cleared;
     * readElementHeader uses it to decide how a length of 13 is treated.
     */
    private boolean oddPosition;
    private int pixelRepresentation;
    private byte[] reds;
    private byte[] greens;
    private byte[] blues;
    private double rescaleSlope;
    private double rescaleIntercept;
    private boolean bigEndianTransfer;
    /**
     * Holds the same value as headerLength: the stream position just after the pixel data element
     * header.
     */
    private int offset;
    /**
     * Set by formatElement and markEndOfData when a value would run past the stream; parseElements
     * then returns false.
     */
    private boolean endOfData;
    /**
     * Null until readPixelDataOffset has run; appendHeaderBytes grows it.
     */
    private byte[] dicomHeaderBytes;
    private LoadOptions loadOptions;

    public ReaderDicomFileInfo(InputStream inputStream) {
        this(Stream.fromJava(inputStream));
    }

    public ReaderDicomFileInfo(Stream inputStream) {
        infoList = new List<String>();
        dataSet = new EffectsResourceLoader();
        bitsAllocated = 16;
        bigEndianTransfer = false;
        // Installs the little-endian tagReader. It must be in place before parseElements or
        // isDicomFile read anything.
        disposeInternal(true);
        rescaleSlope = 1;
        signedImage = false;
        windowCentre = windowWidth = 0.0;
        stream = inputStream;
        littleEndian = true;
        planarConfiguration = 0;
    }

    /**
     * Same defaults as the stream constructor, but leaves stream unset.
     */
    public ReaderDicomFileInfo() {
        infoList = new List<String>();
        dataSet = new EffectsResourceLoader();
        bitsAllocated = 16;
        bigEndianTransfer = false;
        disposeInternal(true);
        rescaleSlope = 1;
        signedImage = false;
        windowCentre = windowWidth = 0.0;
        littleEndian = true;
        planarConfiguration = 0;
    }

    /**
     * Returns DICOM file info as ByteArray
     *
     * @return byte[]
     */
    public byte[] getDicomHeaderInfoByBytes() {
        // Null until the pixel data tag has been reached by parseElements.
        return dicomHeaderBytes;
    }

    public int getPlanarConfiguration() {
        return planarConfiguration;
    }

    public boolean getSignedImage() {
        return signedImage;
    }

    public void setSignedImage(boolean value) {
        signedImage = value;
    }

    /**
     * Returns DICOM header tags information as collection of strings.
     *
     * @return List
     */
    public java.util.List<String> getDicomInfo() {
        // Returns the result of List.toJava rather than the internal list; getDicomInfoList below
        // returns the live list that parsing appends to.
        return List.toJava(this.infoList);
    }

    public List<String> getDicomInfoList() {
        return this.infoList;
    }

    public int getSamplesPerPixel() {
        return samplesPerPixel;
    }

    public int getBitsAllocated() {
        return bitsAllocated;
    }

    public String getPhotoInterpretation() {
        return photoInterpretation;
    }

    public boolean getWidthTagFound() {
        return widthTagFound;
    }

    public boolean getHeightTagFound() {
        return heightTagFound;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getWindowCentre() {
        return windowCentre;
    }

    public void setWindowCentre(double value) {
        windowCentre = value;
    }

    public double getWindowWidth() {
        return windowWidth;
    }

    public void setWindowWidth(double value) {
        windowWidth = value;
    }

    public int getPixelRepresentation() {
        return pixelRepresentation;
    }

    public double getRescaleIntercept() {
        return rescaleIntercept;
    }

    public double getRescaleSlope() {
        return rescaleSlope;
    }

    public int getNumberOfFrames() {
        // Stays 0 unless readNumberOfFrames parsed a value above 1.
        return numberOfFrames;
    }

    public boolean isLittleEndian() {
        return littleEndian;
    }

    public byte[] getReds() {
        // The raw palette bytes as read from the stream, or null when the palette tag was absent.
        return reds;
    }

    public byte[] getGreens() {
        return greens;
    }

    public byte[] getBlues() {
        return blues;
    }

    public boolean getDicomFound() {
        return dicomFound;
    }

    public boolean getPixelDataFound() {
        return pixelDataFound;
    }

    public int getOffset() {
        return offset;
    }

    public int getLengthValue() {
        return valueLength;
    }

    public EffectsResourceLoader getDataSet() {
        // Returns dataSet.copy() rather than the field itself.
        return dataSet.copy();
    }

    public DicomFileReader getFileReader() {
        return fileReader;
    }

    LoadOptions getLoadOptions() {
        return loadOptions;
    }

    void setLoadOptions(LoadOptions loadOptions) {
        this.loadOptions = loadOptions;
    }

    /**
     * Loads the image Tags from the specified data stream.
     *
     * @return bool
     */
    public boolean loadImage() {
        // Parsing runs first so that DicomFileReader.create sees the filled fields. The reader is
        // created and loaded even when parsing returned false, and that parse result is what the
        // caller gets.
        boolean readResult = parseElements();
        this.fileReader = DicomFileReader.create(this);
        // Loads from the stream at whatever position parseElements left it.
        this.fileReader.load(stream);
        return readResult;
    }

    public boolean parseElements() {
        // Resets the per-parse values so a repeated call does not keep a tag or samples value from
        // an earlier call.
        currentTag = -1;
        samplesPerPixel = 1;
        photoInterpretation = StringUtils.EMPTY;
        boolean more = true;
        // Looks for the 4-character marker after a 128-byte preamble. Without it, the stream is
        // rewound to 0 and elements are read from the very start.
        stream.seek(128, 0);
        String dicm = tagReader.readString(4, stream);
        if (!"DICM".equals(dicm)) {
            stream.seek(0, 0);
            dicomFound = false;
        } else {
            dicomFound = true;
        }
        while (more) {
            // The boolean result is ignored; end of stream is detected by the position check that
            // follows.
            readElementHeader(stream);
            // If a header ends exactly at the stream end, no value remains to read. For example,
            // with a length of 500 and a header ending at 500, the parse stops with false.
            if (stream.getPosition() == stream.getLength()) return false;
            // Sticky: once an odd position is seen, later lengths of 13 are kept as 13.
            if ((stream.getPosition() & 1) != 0) oddPosition = true;

            // An undefined-length element's value is not read here, since valueLength was set to
            // 0. Its contents are parsed as the following elements until formatElement meets one
            // of the two delimiter tags and clears the flag.
            if (undefinedLength) {
                addElement(stream, currentTag, null);
                if (endOfData) {
                    return false;
                }
                continue;
            }
            // Bounds check before any value read. For example, valueLength 10 at position 100 in a
            // 105-byte stream gives 110 > 105, so the parse stops. The pixel data tag is exempt.
            if (this.currentTag != 0x7FE00010 && !isValueWithinStream()) {
                endOfData = true;
                return false;
            }
            // The dedicated helpers read the value themselves, store it in a field and pass the
            // decoded text to addElement or addIntElement, so formatElement does not read the
            // stream again.
            switch (this.currentTag) {
                case 0x20010:
                    if (!readTransferSyntax()) return false;
                    break;
                case 0x80060:
                    readStringTag();
                    break;
                case 0x180050:
                case 0x180088:
                    readDescription();
                    break;
                case 0x280002:
                    readSamplesPerPixel();
                    break;
                case 0x280004:
                    readPhotometric();
                    break;
                case 0x280006:
                    readPlanarConfiguration();
                    break;
                case 0x280008:
                    readNumberOfFrames();
                    break;
                case 0x280010:
                    readHeight();
                    break;
                case 0x280011:
                    readWidth();
                    break;
                case 0x280030:
                    readTextValue();
                    break;
                case 0x280100:
                    readBitsAllocated();
                    break;
                case 0x280103:
                    readPixelRepresentation();
                    break;
                case 0x281050:
                    readWindowCentre();
                    break;
                case 0x281051:
                    readWindowWidth();
                    break;
                case 0x281052:
                    readRescaleIntercept();
                    break;
                case 0x281053:
                    readRescaleSlope();
                    break;
                case 0x281201:
                    readRedPalette();
                    break;
                case 0x281202:
                    readGreenPalette();
                    break;
                case 0x281203:
                    readBluePalette();
                    break;
                case 0x7FE00010:
                    // readPixelDataOffset returns false, which ends the loop. Reaching this tag is
                    // the only way parseElements returns true.
                    more = readPixelDataOffset();
                    break;
                default:
                    // Unlisted tags go to formatElement, which reads or skips the value according
                    // to vr.
                    addElement(stream, currentTag, null);
                    if (endOfData) {
                        return false;
                    }
                    break;
            }
        }
        return true;
    }

    /*
     * Determines if the file has a valid DICM header.
     *
     * @return true - if it is a DICOM file, false - otherwise.
     */

    public boolean isDicomFile() {
        // Reads from the current stream position; no seek happens first.
        readElementHeader(stream);
        // Accepted when the first element carries tag 0x80000 with a 4-byte length.
        if (currentTag == 0x80000 && valueLength == 4) {
            return true;
        }

        // Otherwise falls back to the marker check after the preamble. The stream is not moved
        // back afterwards.
        stream.seek(128, 0);
        String dicm = tagReader.readString(4, stream);
        return "DICM".equals(dicm);
    }

    @Override
    protected void disposeManaged() {
        // dispose managed resources here
        if (fileReader != null) {
            // fileReader exists only after loadImage has run.
            fileReader.dispose();
        }
        super.disposeManaged();
    }
    // Private methods
    /*
     * Signals the end of the Tags.
     */
    private String markEndOfData() {
        endOfData = true;
        return StringUtils.EMPTY;
    }

    private boolean isValueWithinStream() {
        // Negative lengths fail. For example, position 90 with length 20 in a 100-byte stream
        // gives 110 > 100, which is false.
        return valueLength >= 0 && stream.getPosition() + valueLength <= stream.getLength();
    }

    /**
     * true selects the little-endian reader and false the big-endian one. Only tagReader changes.
     */
    private void disposeInternal(boolean explicitVr) {
        if (explicitVr) {
            this.tagReader = new LittleEndianDicomStreamReader();
        } else {
            this.tagReader = new BigEndianDicomStreamReader();
        }
    }


    /**
     * Reads the element value representation and data length.
     *
     * @param inputStream The input stream.
     * @return int
     */
    private int readValueLength(Stream inputStream) {
        // These four bytes are read straight from the stream, not through tagReader, so their
        // order does not depend on the current reader.
        byte[] bytes = new byte[4];
        inputStream.read(bytes, 0, bytes.length);

        // Packs the first two bytes high byte first, the same packing formatElement applies to a
        // dictionary entry's first two characters.
        vr = ((bytes[0] & 0xff) << 8) + (bytes[1] & 0xff);

        switch (vr) {
            case 0x3F3F:
            case 0x4145:
            case 0x4153:
            case 0x4154:
            case 0x4353:
            case 0x4441:
            case 0x4453:
            case 0x4454:
            case 0x4644:
            case 0x464C:
            case 0x4953:
            case 0x4C4F:
            case 0x4C54:
            case 0x504E:
            case 0x5254:
            case 0x5348:
            case 0x534C:
            case 0x5353:
            case 0x5354:
            case 0x544D:
            case 0x5549:
            case 0x554C:
            case 0x5553:
                // Short explicit form: the four bytes hold the VR and then the length, and
                // toLength(bytes, 2) derives the length.
                return tagReader.toLength(bytes, 2);
            case 0x4F42:
            case 0x4F57:
            case 0x5351:
            case 0x554E:
            case 0x5554:
                // Long form: if either of the two bytes after the VR is zero, the length is the
                // next 32-bit value from tagReader. Otherwise the four bytes are reread as an
                // implicit-VR length.
                if (bytes[2] == 0 || bytes[3] == 0) return tagReader.readInt32(inputStream);

                vr = 0x2D2D;  // Implicit VR.
                return tagReader.toLength(bytes, 4);
            default:
                // Any unrecognised pair means implicit VR, and all four bytes are taken as the
                // length.
                vr = 0x2D2D;  // Implicit VR.
                return tagReader.toLength(bytes, 4);
        }
    }

    /**
     * Reads the element tag and value.
     *
     * @param stream The stream.
     * @return boolean
     */
    private boolean readElementHeader(Stream stream) {
        boolean eof = false;

        int groupTag = tagReader.readUInt16(stream);
        // Once big-endian transfer syntax has been read, a group word of 0x800 switches tagReader
        // to the big-endian reader. The group word itself was already read by the previous reader,
        // so it is set to 0x8 here. The switch applies from the element number onward and is never
        // undone.
        if (groupTag == 0x800 && bigEndianTransfer) {
            disposeInternal(false);
            groupTag = 0x8;
        }

        int elementTag = tagReader.readUInt16(stream);
        // Combines the group and element. For example, group 0x28 with element 0x10 gives
        // 0x280010, which parseElements routes to readHeight.
        currentTag = (groupTag << 16) + elementTag;
        valueLength = readValueLength(stream);

        switch (valueLength) {
            // A 32-bit length of all ones reads as -1 and marks an undefined length.
            case -1:
                valueLength = 0;
                // The pixel data tag never enters undefined-length mode; it only gets length 0.
                undefinedLength = currentTag != 0x7FE00010;
                break;
            case 13:
                // A length of 13 becomes 10 only while no odd position has been seen.
                if (!oddPosition) {
                    valueLength = 10;
                }
                break;
            default:
                break;
        }
        // True whenever currentTag is not -1; callers do not use the result.
        if (currentTag != -1) {
            eof = true;
        }
        return eof;
    }

    /**
     * Reads and formats an element.
     *
     * @param stream The stream.
     * @param tag    The tag.
     * @param str    The string.
     */
    private String formatElement(Stream stream, int tag, String str) {
        int tagID;
        String tagName;
        String asciiChars = null;
        int i;

        // Guards against negative lengths and values that run past the end; both set endOfData and
        // produce no entry.
        if (valueLength < 0) {
            endOfData = true;
            return StringUtils.EMPTY;
        }

        // Mixes this.stream's position with the parameter's length; every caller passes the stream
        // field, so both are the same object.
        if (this.stream.getPosition() + valueLength > stream.getLength()) {
            endOfData = true;
            return StringUtils.EMPTY;
        }

        // The two delimiter tags end undefined-length mode and add nothing to the list.
        if (tag == 0xFFFEE00D || tag == 0xFFFEE0DD) {
            undefinedLength = false;
            return StringUtils.EMPTY;
        }

        tagName = StringUtils.EMPTY;
        // A dictionary entry's first two characters are used as a VR code and the rest as the
        // display name.
        if (DicomTagDictionary.getTags().containsKey(tag)) {
            tagName = DicomTagDictionary.getTags().get_Item(tag);
            if (tagName != null) {
                if (vr == 0x2D2D) {
                    // An implicit VR is replaced by the VR taken from the dictionary entry, so the
                    // switch below can decode the value.
                    vr = (tagName.charAt(0) << 8) + tagName.charAt(1);
                }
            }
        }

        // Path for a value the caller already decoded: nothing is read from the stream. An entry
        // "XXRows" with str "512" gives "Rows: 512"; a tag missing from the dictionary leaves
        // tagName empty and yields no entry.
        if (str != null && tagName != null) {
            if (tagName.length() > 2) {
                tagName = StringUtils.concat(new String[]{StringUtils.substring(tagName, 2), ": ", str});
            } else {
                tagName = StringUtils.EMPTY;
            }
            return tagName;
        }

        int integer;

        // Group number of the tag, used below to tell even groups from odd ones.
        tagID = (tag >> 16) & 0xffff;
        int arraySize;

        String[] a;
        boolean success;

        // With str null, this switch consumes valueLength bytes in a way chosen by vr.
        switch (vr) {
            case 0x2D2D:  // unknown
            case 0x4145:
            case 0x4153:
            case 0x4154:
            case 0x4353:
            case 0x4441:
            case 0x4453:
            case 0x4454:
            case 0x4953:
            case 0x4C4F:
            case 0x4C54:
            case 0x504E:
            case 0x5348:
            case 0x5354:
            case 0x544D:
            case 0x5549:
                // Text-like VRs, including the implicit fallback, are read as a string and become
                // the listed value.
                if (stream.getPosition() + valueLength > stream.getLength()) {
                    return markEndOfData();
                }
                str = tagReader.readString(valueLength, stream);
                break;
            // These two VRs are skipped byte by byte; str stays null, so they produce no entry.
            case 0x4644:
                for (i = 0; i < valueLength; i++) {
                    if (stream.getPosition() + 1 > stream.getLength()) {
                        return markEndOfData();
                    }
                    tagReader.readByte(stream);
                }
                break;
            case 0x464C:
                for (i = 0; i < valueLength; i++) {
                    if (stream.getPosition() + 1 > stream.getLength()) {
                        return markEndOfData();
                    }
                    tagReader.readByte(stream);
                }
                break;
            case 0x5351:  // sequence
                str = StringUtils.EMPTY;
                // Sequences in even groups, other than tag 0x880200, consume nothing, so their
                // items follow as ordinary elements. Other sequences are skipped whole and listed
                // with no value.
                if (tag != 0x880200 && (tagID & 0x1) == 0) {
                    break;
                }
                a = new String[]{asciiChars};
                success = readMultiValue(a);
                asciiChars = a[0];
                if (success)
                    str = asciiChars;
                else
                    return asciiChars;
                break;
            case 0x5553:  // unsigned short
                // A single value is read when the length is 2. Otherwise valueLength / 2 values
                // are joined with trailing spaces; a length of 6 holding 1, 2 and 3 gives "1 2 3
                // ".
                if (valueLength == 2) {
                    if (stream.getPosition() + 2 > stream.getLength()) {
                        return markEndOfData();
                    }
                    integer = tagReader.readUInt16(stream);
                    str = BooleanConverter.convertToString(integer);
                } else {
                    str = StringUtils.EMPTY;
                    arraySize = valueLength / 2;
                    for (i = 0; i < arraySize; i++) {
                        if (stream.getPosition() + 2 > stream.getLength()) {
                            return markEndOfData();
                        }
                        integer = tagReader.readUInt16(stream);
                        str = StringUtils.concat(str, StringUtils.concat(new String[]{BooleanConverter.convertToString(integer), " "}));
                    }
                }
                break;
            default:
                // Any other VR is skipped and leaves str empty, so it adds no entry.
                a = new String[]{asciiChars};
                success = readMultiValue(a);
                asciiChars = a[0];
                if (success)
                    str = asciiChars;
                else
                    return asciiChars;
        }
        // Only a tag found in the dictionary with a non-empty value yields an entry; the
        // two-character VR prefix is dropped from the name.
        if (StringUtils.isNullOrEmpty(tagName))
            return StringUtils.EMPTY;

        if (tagName.length() > 2 && !StringUtils.isNullOrEmpty(str))
            return StringUtils.concat(new String[]{StringUtils.substring(tagName, 2), ": ", str});

        return StringUtils.EMPTY;
    }

    // Skips the element's value bytes; returns false when the stream ends first.
    private boolean readMultiValue(String[] chars) {
        for (int i1 = 0; i1 < valueLength; i1++) {
            if (stream.getPosition() + 1 > stream.getLength()) {
                // chars is a one-element out parameter; both outcomes leave it empty, and only the
                // failure path sets endOfData.
                chars[0] = markEndOfData();
                return false;
            }
            tagReader.readByte(stream);
        }
        chars[0] = StringUtils.EMPTY;
        return true;
    }

    /**
     * Adds an element.
     *
     * @param stream The stream.
     * @param tag    The tag.
     * @param str    The string.
     */
    private void addElement(Stream stream, int tag, String str) {
        String formatElement;
        formatElement = formatElement(stream, tag, str);
        // Empty results from formatElement, whether unknown tags, skipped values or end of data,
        // are never added.
        if (!StringUtils.areEqual(formatElement, StringUtils.EMPTY))
            infoList.addItem(formatElement);
    }

    /**
     * Adds an int element.
     *
     * @param stream The stream.
     * @param tag    The tag.
     * @param i      The integer value.
     */
    private void addIntElement(Stream stream, int tag, int i) {
        String s;

        // Passes the number as already-decoded text, so formatElement only formats it and reads no
        // bytes.
        s = BooleanConverter.convertToString(i);
        addElement(stream, tag, s);
    }

    private void appendHeaderBytes(byte[] bytes) {
        if (dicomHeaderBytes == null) {
            // The first call stores the array itself; later calls concatenate, so 10 existing
            // bytes plus 5 new ones give a 15-byte array.
            dicomHeaderBytes = bytes;
        } else {
            byte[] oldBytes = dicomHeaderBytes;
            dicomHeaderBytes = new byte[oldBytes.length + bytes.length];
            System.arraycopy(oldBytes, 0, dicomHeaderBytes, 0, oldBytes.length);
            System.arraycopy(bytes, 0, dicomHeaderBytes, oldBytes.length, bytes.length);
        }
    }

    private boolean readTransferSyntax() {
        boolean ret = true;
        String str;
        int k;

        // Reads the UID text once and passes it to addElement as already decoded, so it is listed
        // without a second read.
        str = tagReader.readString(valueLength, stream);
        addElement(stream, currentTag, str);
        k = StringUtils.indexOf(str, "1.2.840.10008.1.2.2"); // BigEndianExplicit
        if (k >= 0)
            bigEndianTransfer = true;

        // Replaces the default dataSet with the resolver's result for this UID.
        dataSet = TransferSyntaxResolver.resolve(str);
        return ret;
    }

    private void readStringTag() {
        String str;

        str = tagReader.readString(valueLength, stream);
        addElement(stream, currentTag, str);
    }

    private void readNumberOfFrames() {
        String str;
        double dvalue;

        str = tagReader.readString(valueLength, stream);
        addElement(stream, currentTag, str);
        dvalue = BooleanConverter.toDouble(str, new CultureConverter("en-US"));
        // For example, "12" sets 12 frames, while "1" leaves numberOfFrames at 0.
        if (dvalue > 1) {
            this.numberOfFrames = TypeHelper.toInt32(dvalue);
        }
    }

    private void readSamplesPerPixel() {
        // Consumes two bytes through readUInt16 and lists the number through addIntElement; the
        // other two-byte numeric helpers below work the same way.
        samplesPerPixel = tagReader.readUInt16(stream);
        addIntElement(stream, currentTag, samplesPerPixel);
    }

    private void readPhotometric() {
        photoInterpretation = tagReader.readString(valueLength, stream);
        // Trimmed before it is stored and listed, so padding does not reach
        // getPhotoInterpretation.
        photoInterpretation = StringUtils.trim(photoInterpretation);
        addElement(stream, currentTag, photoInterpretation);
    }

    private void readPlanarConfiguration() {
        planarConfiguration = tagReader.readUInt16(stream);
        addIntElement(stream, currentTag, planarConfiguration);
    }

    private void readHeight() {
        height = tagReader.readUInt16(stream);
        addIntElement(stream, currentTag, height);
        // The flags tell callers whether width and height came from the file rather than from the
        // default 0.
        heightTagFound = true;
    }

    private void readWidth() {
        width = tagReader.readUInt16(stream);
        addIntElement(stream, currentTag, width);
        widthTagFound = true;
    }

    private void readTextValue() {
        String str;

        str = tagReader.readString(valueLength, stream);
        addElement(stream, currentTag, str);
    }

    private void readDescription() {
        String str;

        str = tagReader.readString(valueLength, stream);
        addElement(stream, currentTag, str);
    }

    private void readBitsAllocated() {
        bitsAllocated = tagReader.readUInt16(stream);
        addIntElement(stream, currentTag, bitsAllocated);
    }

    private void readPixelRepresentation() {
        pixelRepresentation = tagReader.readUInt16(stream);
        addIntElement(stream, currentTag, pixelRepresentation);
    }

    private void readWindowCentre() {
        String str, str2;
        int index;

        str = tagReader.readString(valueLength, stream);
        index = StringUtils.indexOf(str, '\\');
        str2 = str;
        if (index != -1) {
            // Keeps the text after the first backslash: "40\50" gives "50", so windowCentre
            // becomes 50. Text without a backslash is used whole.
            str2 = StringUtils.substring(str2, index + 1);
        }
        windowCentre = BooleanConverter.toDouble(str2, new CultureConverter("en-US"));

        addElement(stream, currentTag, str2);
    }

    private void readWindowWidth() {
        String str, str2;
        int index;

        str = tagReader.readString(valueLength, stream);
        // A null read is treated as empty text before it is searched and converted.
        if (str == null)
            str = StringUtils.EMPTY;

        str2 = str;
        index = StringUtils.indexOf(str2, '\\');
        if (index != -1) {
            if (str2.length() >= (index + 1)) {
                str2 = StringUtils.substring(str2, index + 1);
            }
        }
        windowWidth = BooleanConverter.toDouble(str2, new CultureConverter("en-US"));

        addElement(stream, currentTag, str2);
    }

    private void readRescaleIntercept() {
        String str;

        str = tagReader.readString(valueLength, stream);
        // Converted with an en-US CultureConverter, as with the other decimal values.
        rescaleIntercept = BooleanConverter.toDouble(str, new CultureConverter("en-US"));

        addElement(stream, currentTag, str);
    }

    private void readRescaleSlope() {
        String str;

        str = tagReader.readString(valueLength, stream);
        rescaleSlope = BooleanConverter.toDouble(str, new CultureConverter("en-US"));

        addElement(stream, currentTag, str);
    }

    private void readRedPalette() {
        // Keeps the raw bytes and lists half the byte count: a 512-byte value is listed as 256.
        reds = tagReader.readBytes(valueLength, stream);
        addIntElement(stream, currentTag, valueLength / 2);
    }

    private void readGreenPalette() {
        greens = tagReader.readBytes(valueLength, stream);
        addIntElement(stream, currentTag, valueLength / 2);
    }

    private void readBluePalette() {
        blues = tagReader.readBytes(valueLength, stream);
        addIntElement(stream, currentTag, valueLength / 2);
    }

    private boolean readPixelDataOffset() {
        boolean pixelDataLoaded = false;
        byte[] bytes;
        // The position just after the pixel data header; everything before it is treated as
        // header.
        int pos = (int) stream.getPosition();
        bytes = new byte[pos];
        headerLength = (int) stream.getPosition();
        offset = (int) stream.getPosition();
        addIntElement(stream, currentTag, (int) stream.getPosition());
        pixelDataFound = true;
        // Rewinds and copies the first headerLength bytes into dicomHeaderBytes.
        stream.setPosition(0);
        stream.read(bytes, 0, headerLength);
        appendHeaderBytes(bytes);
        // Always false, which makes parseElements leave its loop.
        return pixelDataLoaded;
    }
}
