/*
 * Parses a proxy graphics byte blob into a list of DataRecord objects. The blob starts with a
 * 32-bit total length that must equal the array length, then a record count. Each record has a
 * 32-bit length that counts its own 8 header bytes, a 32-bit type and a payload. The type picks
 * the class that wraps the payload, and readEntity runs on each record before it is added. read
 * and readInt share one position cursor that is never reset, so a second read on the same instance
 * starts where the first one stopped.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image.PositionState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitarray.ByteConverter;

public class ProxyGraphicsReader {
    private byte[] data;
    /**
     * Byte offset of the next unread value; readInt moves it forward by 4 and read moves it past
     * each payload.
     */
    private int position;
    /**
     * Passed only to the records of types 10, 11 and 38.
     */
    private PositionState state;

    public ProxyGraphicsReader(byte[] data, PositionState state) {
        this.data = data;
        this.position = 0;
        this.state = state;
    }

    /**
     * Returns an empty list for null data or data shorter than 4 bytes. Any size mismatch throws
     * the same exception, and bytes left after the last counted record are not checked.
     */
    public final ObjectList<DataRecord> read() {
        ObjectList<DataRecord> records = new ObjectList<>();
        if (this.data != null && this.data.length >= 4) {
            // Reads the first 4 bytes as the total length; for a 64-byte array this value must be
            // 64.
            if (this.readInt() != this.data.length) {
                throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Error. Incorect size of graphic data.");
            } else {
                // A count of zero or less skips the loop and returns an empty list.
                int count = this.readInt();

                for(int i = 0; i < count; ++i) {
                    // each record starts with its total length and its type
                    if (this.data.length - this.position < 8) {
                        throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Error. Incorect size of graphic data.");
                    }
                    // Example: length 20 and type 2 give a 12-byte payload for a VectorDataRecord,
                    // and the cursor moves 20 bytes in all across header and payload.
                    int length = this.readInt();
                    int type = this.readInt();
                    // A length below 8 cannot hold its own header, and a payload longer than the
                    // bytes left would read past the array.
                    if (length < 8 || length - 8 > this.data.length - this.position) {
                        throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Error. Incorect size of graphic data.");
                    }
                    // The payload is copied out, so each record gets its own array and not a view
                    // of data.
                    byte[] bytes = new byte[length - 8];
                    SystemArray.copyRange(this.data, this.position, bytes, 0, bytes.length);
                    this.position += bytes.length;
                    Object record = null;
                    // Types not listed here, including any unused numbers, become an
                    // UnknownDataRecord, so an unknown type never stops parsing.
                    switch(type) {
                        case 2:
                            record = new VectorDataRecord(bytes);
                            break;
                        case 4:
                            record = new Ray(bytes);
                            break;
                        case 6:
                            record = new DwgVertexListObject(bytes);
                            break;
                        case 7:
                            record = new DwgPointListObject(bytes);
                            break;
                        case 10:
                            record = new DwgImageDefObject(bytes, this.state);
                            break;
                        case 11:
                            record = new DwgImageObject(bytes, this.state);
                            break;
                        case 14:
                            record = new IntegerRecord(bytes);
                            break;
                        case 16:
                            record = new CounterRecord(bytes);
                            break;
                        case 18:
                            record = new DwgHandleObject(bytes);
                            break;
                        case 19:
                            record = new DwgCountObject(bytes);
                            break;
                        case 20:
                            record = new BooleanRecord(bytes);
                            break;
                        case 22:
                            record = new ColorObject(bytes);
                            break;
                        case 23:
                           record = new DwgIntObject(bytes);
                            break;
                        case 24:
                            record = new DoubleRecord(bytes);
                            break;
                        case 25:
                            record = new DwgThicknessObject(bytes);
                            break;
                        case 26:
                            record = new DwgPairObject(bytes);
                            break;
                        case 27:
                            record = new DwgViewportObject(bytes);
                            break;
                        case 28:
                            record = new DwgLayoutObject(bytes);
                            break;
                        case 29:
                           record = new DwgReferenceObject(bytes);
                            break;
                        case 30:
                            record = new DwgReferenceSubObject(bytes);
                            break;
                        case 31:
                            record = new DwgEmptyObject(bytes);
                            break;
                        case 32:
                            record = new DwgVertexObject(bytes);
                            break;
                        case 38:
                           record = new DwgElevationObject(bytes, this.state);
                            break;
                        default:
                            record = new UnknownDataRecord(bytes);
                    }

                    ((DataRecord)record).readEntity();
                    records.addItem((DataRecord)record);
                }

                return records;
            }
        } else {
            return records;
        }
    }

    /**
     * Does no bounds check itself; read checks that enough bytes are left before each call.
     */
    private int readInt() {
        int result = ByteConverter.toInt32(this.data, this.position);
        this.position += 4;
        return result;
    }
}
