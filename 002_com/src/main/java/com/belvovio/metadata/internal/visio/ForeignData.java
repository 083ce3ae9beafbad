/*
 * Holds an embedded foreign object's placement values and payload bytes, and unpacks OLE
 * compound-file payloads into image bytes, OLE bytes and a storage type code. loadValue stores the
 * payload and runs parseOleStreams, which picks streams by name and sends them to readDiagramData,
 * readVisioImage, setOleData or an inline native-stream parser; setOleData and loadOleData fill
 * the same fields from other entry points. The storage type starts at 255 and resolveStorageType
 * fills it in lazily from the file name or the OLE bytes. A ForeignDataNode places the object in
 * the NamedScope tree and reports emptiness through isEmpty.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.runtime.core.ByteConverter;
import com.belvovio.metadata.internal.io.codec.DataBuffer2;
import com.belvovio.metadata.internal.io.codec.DataStream;
import com.belvovio.metadata.internal.io.codec.FilePathUtils;

import java.util.HashMap;

public class ForeignData {
    /**
     * Placement fields start at sentinels (Integer.MIN_VALUE, -Double.MAX_VALUE or 0) that isEmpty
     * compares against, so any setter call with a non-sentinel value makes the object non-empty.
     */
    private int left = Integer.MIN_VALUE;
    private int top = Integer.MIN_VALUE;
    private int flags = 0;
    private double scaleX = -Double.MAX_VALUE;
    private double scaleY = -Double.MAX_VALUE;
    private int angle = Integer.MIN_VALUE;
    private double offsetX = -Double.MAX_VALUE;
    private double offsetY = -Double.MAX_VALUE;
    private int compressionType = 0;
    private double weight = 0;
    private String label;
    private HashMap properties = new HashMap();
    private byte[] value;
    /**
     * Holds its own copy of the bytes last given to setRawData; parseOleStreams may later replace
     * it with the whole compound-file payload.
     */
    byte[] rawData;
    private byte[] imageData;
    private byte[] oleData;
    private NamedScope node;
    /**
     * Becomes true only when parseOleStreams finds a VisioDocument stream.
     */
    boolean visio = false;
    /**
     * 255 marks an undetected type: detectStorageType only runs its detection while the field
     * still holds 255.
     */
    private int storageType = (int) 0xFF;
    String fileName;

    /**
     * The default Constructor. Creates an empty instance of the class.
     */
    ForeignData() {
    }

    /**
     * Initializes a new instance of the ForeignData class.
     *
     * @param node Node
     */
    ForeignData(NamedScope node) {
        // The node is named by getTypeName and hangs under the given parent node; the no-argument
        // constructor leaves node null.
        this.node = new ForeignDataNode(this, node);
    }

    NamedScope getNode() {
        return node;
    }

    String getTypeName() {
        return "ForeignData";
    }

    String getLabel() {
        return label;
    }

    void setLabel(String value) {
        label = value;
    }

    HashMap getProperties() {
        return properties;
    }

    void setProperties(HashMap value) {
        properties = value;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] value) {
        imageData = value;
    }

    public byte[] getOleData() {
        return oleData;
    }

    /**
     * A null value only clears oleData; a non-null value also becomes rawData (copied) and value
     * (same array), and drives storage type detection and a file name rename.
     */
    public void setOleData(byte[] value) throws Exception {
        oleData = value;
        if (oleData != null) {
            setRawData(oleData);
            setValue(oleData);
            DataBuffer2 buffer = new DataBuffer2(oleData);
            try {
                // The detected type is stored before resolveStorageType is called, so
                // detectStorageType only runs again when detection itself produced 255.
                setStorageType(OleFileTypes.detectFromStream(buffer).getFileType());
                String outputExt = OleFileTypes.getExtension(this.resolveStorageType(), ".bin");
                if (getFileName() != null) {
                    int idx = getFileName().indexOf('.');
                    if (idx != -1) {
                        // Everything from the first dot on is replaced, so "chart.old.xls" becomes
                        // "chart" followed by the resolved extension; a name without a dot keeps
                        // its form.
                        setFileName(getFileName().substring(0, 0 + idx) + outputExt);
                    }
                }
            } finally {
                if (buffer != null)
                    buffer.close();
            }
        }
    }

    /**
     * Starts with an int32 at offset 0 and an int16 version at offset 4; an empty buffer leaves
     * oleData untouched.
     */
    void readOleStream(DataBuffer2 buffer) throws Exception {
        byte[] data = buffer.toArray();
        if (data.length == 0)
            return;

        int dataPos = ByteConverter.toInt32(data, 0);
        int ver = ByteConverter.toInt16(data, 4);
        // Version 2 layout from offset 6: a zero-terminated string that is read and dropped, the
        // file name, 8 skipped bytes, another string, then an int32 size followed by the content.
        if (ver == 2) {
            int[] index = {6};
            readString(data, index);
            index[0] = index[0];
            fileName = readString(data, index);
            index[0] = index[0] + 8;
            skipString(data, index);

            // At least 4 bytes must remain to read the size; otherwise the method returns with
            // oleData unchanged.
            if (index[0] < data.length - 4) {
                int size = ByteConverter.toInt32(data, index[0]);

                index[0] += 4;
                // Rejects a negative size or one longer than the bytes left after the size field,
                // so the copy below stays inside the array.
                if (size < 0 || size > data.length - index[0])
                    return;
                byte[] content = new byte[size];
                System.arraycopy(data, index[0], content, 0, size);
                oleData = content;
                return;
            }
            return;
        }

        // Otherwise the first int32 is the content length and content starts at offset 4; with 20
        // bytes, a length of 16 passes (4 + 16 = 20) and 17 is rejected.
        if (dataPos < 0 || dataPos > data.length - 4)
            return;
        byte[] content = new byte[dataPos];
        System.arraycopy(data, 4, content, 0, dataPos);
        oleData = content;
    }

    void setRawData(byte[] value) {
        // Copies, so later writes to the caller's array do not reach rawData.
        rawData = new byte[value.length];
        System.arraycopy(value, 0, rawData, 0, value.length);
    }

    void setValue(byte[] value) {
        // Keeps the reference without copying.
        this.value = value;
    }

    /**
     * Whatever happens below, oleData first holds the whole input; non-compound data stays that
     * way.
     */
    void loadOleData(byte[] data) throws Exception {
        oleData = data;
        if (OleFileTypes.isCompoundFile(data)) {
            DataBuffer2 buffer = new DataBuffer2(data);
            CompoundFile root = new CompoundFile(buffer);
            OleFileInfo docInfo = OleFileTypes.detectFromStorage(null, null, root.getRootStorage());
            CompoundStorage dir = root.getRootStorage();
            setStorageType(docInfo.getFileType());
            switch (docInfo.getFileType()) {
                case 28:
                    // For type 28 the entry is only looked up, so oleData stays the whole input.
                    dir.findEntry("\1Ole");
                    break;
                case 32:
                    // readOleStream replaces oleData only when its bounds checks pass.
                    readOleStream(dir.getStream("\1Ole10Native"));
                    break;
                case 255:
                    // For type 255 the CONTENTS stream, when present, becomes oleData; other type
                    // codes keep the whole input.
                    DataBuffer2 stream = dir.getStream("CONTENTS");
                    if (stream != null)
                        oleData = stream.toArray();

                    break;
            }
        }

    }

    /**
     * Scans from index[0] through the terminating zero byte and leaves index[0] just past it, so
     * callers can chain reads on the same index array.
     */
    static String readString(byte[] value, int[] index) {
        int start = index[0];

        boolean extended = false;
        do {
            // One byte above 127 anywhere in the string switches decoding to the extended decoder.
            if ((int) (value[index[0]] & 0xff) > 127)
                extended = true;

        } while ((value[index[0]++] & 0xff) != 0);

        // The length excludes the terminator: "AB" followed by 0 at offset 6 leaves index[0] at 9
        // and decodes 9 - 6 - 1 = 2 bytes.
        return extended
                ? ByteDecoder.getExtendedDecoder().decode(value, start, (index[0] - start - 1))
                : ByteDecoder.getBasicDecoder().decode(value, start, (index[0] - start - 1));
    }

    static void skipString(byte[] data, int[] index) {
        while ((data[index[0]++] & 0xff) != 0) ;
    }

    /**
     * Drops a fixed 102-byte prefix, filters the rest, and stores the result in imageData or sets
     * it to null.
     */
    void readVisioImage(DataBuffer2 buffer)
            throws Exception {
        // Buffers shorter than the prefix leave imageData as it was.
        if (buffer.getLength() < 102)
            return;

        imageData = new byte[(int) buffer.getLength() - 102];
        byte[] data = new byte[(int) buffer.getLength() - 102];

        System.arraycopy(buffer.getBuffer(), 102, imageData, 0, (int) buffer.getLength() - 102);

        int pos = 0;
        // The loop stops 8 bytes before the end, so the last 8 bytes are never copied and those
        // slots of data stay zero.
        for (int i = 0; i < imageData.length - 8; i++) {
            // 44 bytes following any of these patterns are left out of the copy
            if ((imageData[i] == 0x16 && imageData[i + 1] == 0x10 && imageData[i + 2] == 0 && imageData[i + 3] == 0)
                    || (imageData[i] == 0x2c && imageData[i + 1] == 7 && imageData[i + 2] == 0 && imageData[i + 3] == 0)
                    || (imageData[i] == 0x72 && imageData[i + 1] == 7 && imageData[i + 2] == 0 && imageData[i + 3] == 0)
                    || (imageData[i + 2] == 0 && imageData[i + 3] == 0 && imageData[i + 4] == 0x26 && imageData[i + 5] == 6 && imageData[i + 6] == 0xf && imageData[i + 7] == 0)) {

                // After the jump the byte at the new i still goes through the rewrite and copy
                // steps below, and the loop's own i++ follows.
                i += 0x2c;
            }

            // The i bound matters because the jump above can land near the end; a match turns the
            // first two bytes of 9A 02 00 00 into 10 00.
            if (i < imageData.length - 4 && (imageData[i] & 0xff) == 0x9a && imageData[i + 1] == 2 && imageData[i + 2] == 0 && imageData[i + 3] == 0) {
                imageData[i] = 0x10;
                imageData[i + 1] = 0;
            }

            // A jump can move i past the end, so this check keeps the read in range.
            if (i < imageData.length) {
                data[pos] = imageData[i];
                pos++;
            }
        }

        // A result whose first byte is neither 1 nor 255 is dropped by nulling imageData; an empty
        // result becomes an empty array.
        if ((data.length > 0) && (data[0] != 1) && ((data[0] & 0xff) != 255)) {
            imageData = null;
        } else {
            imageData = new byte[data.length];
            System.arraycopy(data, 0, imageData, 0, imageData.length);
        }
    }

    /**
     * Parses the stream as a Diagram and saves it with format code 6 into a fresh buffer, whose
     * bytes become imageData.
     */
    void readDiagramData(DataBuffer2 stream)
            throws Exception {
        Diagram diagram = new Diagram(stream);
        DataStream diagStream = new DataBuffer2();
        diagram.save(diagStream, 6);
        imageData = ((DataBuffer2) diagStream).toArray();
    }

    /**
     * Checks streams in a fixed order; later steps overwrite fields earlier ones set, and any
     * exception falls back to imageData = value.
     */
    void parseOleStreams()
            throws Exception {
        try {
            // Keeps the original payload because setOleData below replaces value with the stream
            // bytes.
            byte[] data = value;
            DataBuffer2 buffer = new DataBuffer2(value);
            CompoundFile cfb = new CompoundFile(buffer);
            CompoundStorage cfbDir = cfb.getRootStorage();
            DataBuffer2 pres0 = cfbDir.getStream("\2OlePres000");
            DataBuffer2 pres1 = cfbDir.getStream("\2OlePres001");
            DataBuffer2 olePkg = cfbDir.getStream("\1Ole10Native");
            DataBuffer2 pkg = cfbDir.getStream("Package");
            cfbDir.getStream("\1CompObj");
            cfbDir.getStream("\1Ole");
            DataBuffer2 olex = cfbDir.getStream("VisioDocument");
            DataBuffer2 contents = cfbDir.getStream("CONTENTS");

            // A VisioDocument stream takes precedence over all other streams and ends the method;
            // the diagram is read from the whole compound buffer, not from this stream.
            if (olex != null) {
                readDiagramData(buffer);
                visio = true;
                storageType = 1;
                oleData = olex.toArray();
                return;
            }

            // The Word stream sets type 28, but a Package or CONTENTS stream below can still
            // overwrite oleData and the type.
            if (cfbDir.getStream("WordDocument") != null) {
                storageType = 28;
                oleData = cfbDir.getStream("WordDocument").toArray();
            }

            if (pkg != null) {
                setOleData(pkg.toArray());
            }
            // For type 22 the whole original payload is put back into rawData in place of the
            // CONTENTS bytes.
            if (contents != null && pres0 != null) {
                setOleData(contents.toArray());
                if (resolveStorageType() == 22) {
                    setRawData(data);
                }
            }

            // When both presentation streams exist, the second call overwrites the image read from
            // the first.
            if (pres0 != null) {
                readVisioImage(pres0);

                if (pres1 != null) {
                    readVisioImage(pres1);
                }
            } else {
                if (olePkg == null) {
                    return;
                }

                data = olePkg.getBuffer();
                // The leading int32 is kept as the fallback content length for the case where the
                // version 2 size field is unusable.
                int newUnit = ByteReader.readInt32(data, 0);

                // Any version other than 2 takes every byte after the first 4 as the image.
                if (ByteReader.readUInt16(data, 4) != 2) {
                    imageData = new byte[data.length - 4];
                    System.arraycopy(data, 4, imageData, 0, data.length - 4);
                    return;
                }

                int[] index = {6};
                readString(data, index);
                index[0] = index[0];
                fileName = readString(data, index);
                index[0] = index[0] + 8;
                skipString(data, index);

                int pos = index[0];

                int size = ByteConverter.toInt32(data, pos);
                pos += 4;

                // An invalid size falls back to the leading length at offset 4; if that is also
                // out of range, the raw payload becomes the image.
                if (size < 0 || size > data.length - pos) {
                    if (newUnit < 0 || newUnit > data.length - 4) {
                        imageData = value;
                        return;
                    }
                    byte[] newData = new byte[newUnit];
                    System.arraycopy(data, 4, newData, 0, newUnit);
                    oleData = newData;
                    return;
                }

                byte[] newData = new byte[size];
                System.arraycopy(data, pos, newData, 0, size);
                oleData = newData;
            }
        } catch (Exception ex) {
            // Parse failures do not propagate; the payload that value held at that point is used
            // as the image.
            imageData = value;
        }
    }

    /**
     * Only the placement fields and value count; label, properties, image, OLE data, file name and
     * storage type don't affect emptiness.
     */
    boolean isEmpty() {
        return left == Integer.MIN_VALUE && top == Integer.MIN_VALUE && flags == 0
                && scaleX == -Double.MAX_VALUE && scaleY == -Double.MAX_VALUE && angle == Integer.MIN_VALUE
                && offsetX == -Double.MAX_VALUE && offsetY == -Double.MAX_VALUE && compressionType == 0
                && weight == 0
                && value == null;
    }

    public int getLeft() {
        return this.left;
    }

    public void setLeft(int value) {
        this.left = value;
    }

    public int getTop() {
        return this.top;
    }

    public void setTop(int value) {
        this.top = value;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int value) {
        this.flags = value;
    }

    public double getScaleX() {
        return this.scaleX;
    }

    public void setScaleX(double value) {
        this.scaleX = value;
    }

    public double getScaleY() {
        return this.scaleY;
    }

    public void setScaleY(double value) {
        this.scaleY = value;
    }

    public int getAngle() {
        return this.angle;
    }

    public void setAngle(int value) {
        this.angle = value;
    }

    public double getOffsetX() {
        return this.offsetX;
    }

    public void setOffsetX(double value) {
        this.offsetX = value;
    }

    public double getOffsetY() {
        return this.offsetY;
    }

    public void setOffsetY(double value) {
        this.offsetY = value;
    }

    public int getCompressionType() {
        return compressionType;
    }

    public void setCompressionType(int value) {
        compressionType = value;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double value) {
        weight = value;
    }

    public byte[] getValue() {
        return this.value;
    }

    /**
     * Storing value before parsing is required because parseOleStreams reads the field rather than
     * a parameter.
     */
    public void loadValue(byte[] value)
            throws Exception {
        this.value = value;
        parseOleStreams();
    }

    /**
     * May trigger detection first, so the returned code can differ from the one stored before the
     * call.
     */
    int resolveStorageType()
            throws Exception {
        detectStorageType();
        return storageType;
    }

    void setStorageType(int value) {
        storageType = value;
    }

    void detectStorageType()
            throws Exception {
        DataBuffer2 buffer = null;

        if (storageType == 255) {
            if (fileName != null) {
                // The leading dot is dropped before lookup, and types the extension doesn't match
                // fall back to 255.
                setStorageType(OleFileTypes.fromExtension(
                        FilePathUtils.getExtension(fileName)
                                .substring(1),
                        255));
            } else if (oleData != null) {
                // With no file name the type is sniffed from the OLE bytes; the buffer is closed
                // in finally whether detection succeeds or throws.
                buffer = new DataBuffer2(oleData);
                try {
                    setStorageType(OleFileTypes.detectFromStream(buffer).getFileType());
                } finally {
                    if (buffer != null)
                        buffer.close();
                }
            } else {
                setStorageType(255);
            }
        }
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String value) {
        fileName = value;
    }

    /**
     * Performs a deep clone.
     *
     * @return A deep clone.
     */
    public Object deepClone() throws Exception {
        // The copy gets a node under this object's node and copies weight, compression type,
        // offsets, left, angle, flags and the payload bytes.
        ForeignData copy = new ForeignData(getNode());
        copy.weight = weight;
        copy.compressionType = compressionType;
        copy.offsetX = offsetX;
        copy.offsetY = offsetY;
        copy.left = left;
        copy.loadValue(new byte[getValue().length]);
        // copy.getValue() returns the array just handed to loadValue, so this copy fills that
        // array in place.
        System.arraycopy(getValue(), 0, copy.getValue(), 0, getValue().length);
        copy.angle = angle;
        copy.flags = flags;
        return copy;
    }

    class ForeignDataNode extends NamedScope {
        private ForeignData owner;

        /**
         * Creates a new node with the specified owner
         */
        ForeignDataNode(ForeignData owner, NamedScope parentNode) {
            // The node name comes from getTypeName, so the scope is named "ForeignData".
            super(owner.getTypeName(), parentNode);
            this.owner = owner;
        }

        @Override
        boolean isEmpty() {
            // Delegates so the node reflects the owner's current field values.
            return owner.isEmpty();
        }
    }
}
