/*
 * Fills a ForeignData object from binary format records. It first looks for record 152 and, if
 * found, reads a storage header whose layout depends on byte 36. It then loads the payload of the
 * record given to the constructor. The header must be read first, because loadRawData checks the
 * Left and compression type values that the header sets. With Left 32 and compression type 0, the
 * payload goes through DIB-to-BMP conversion; otherwise it is stored as is.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.imaging.bitmap.ImageFormatDetector;

class ForeignDataLoader extends DocumentLoaderBase {
    private ForeignData foreignData;
    private byte[] data;
    private RecordList records;

    public ForeignDataLoader(ForeignData foreignData, FormatRecord record, RecordList records) throws Exception {
        super(foreignData.getNode());
        this.foreignData = foreignData;
        this.data = record.getData();
        this.records = records;
    }

    @Override
    protected void read() throws Exception {
        readStorageRecord();
        loadRawData();
    }

    private void readStorageRecord() throws Exception {
        // With no record 152, the header fields keep whatever values foreignData already had.
        FormatRecord rec = this.records.findRecord(152);
        if (rec != null) {
            // byte 36 selects the layout of the header
            switch (rec.getData()[36] & 255) {
                case 1:
                    readStorageHeader(rec.getData());
                    return;
                // Layouts 3 and 4 use the same reader and differ only in Left, 16 versus 8; layout
                // 1 sets Left to 32.
                case 3:
                    readStorageHeader(rec.getData(), 16);
                    return;
                case 4:
                    readStorageHeader(rec.getData(), 8);
                    return;
                default:
                    return;
            }
        }
    }

    private void readStorageHeader(byte[] rec) throws Exception {
        this.foreignData.setLeft(32);
        this.foreignData.setWeight(TabMath.toDouble(rec, 41));
        // The compression type is the unsigned byte at offset 49, read as a value from 0 to 255.
        this.foreignData.setCompressionType(rec[49] & 255);
    }

    private void readStorageHeader(byte[] rec, int left) throws Exception {
        this.foreignData.setLeft(left);
        this.foreignData.setAngle(TabMath.toInt16(rec, 38));
        this.foreignData.setOffsetX(TabMath.toInt16(rec, 40));
        this.foreignData.setOffsetY(TabMath.toInt16(rec, 42));
    }

    private void loadRawData() throws Exception {
        // Example: layout 1 sets Left to 32, and with compression type 0 the payload is converted;
        // layout 3 (Left 16) always stores the bytes unchanged.
        if (this.foreignData.getLeft() == 32 && this.foreignData.getCompressionType() == 0) {
            inflateRawData();
        } else {
            this.foreignData.loadValue(this.data);
        }
    }

    private void inflateRawData() throws Exception {
        // An empty payload loads nothing, so the value already held is left in place.
        if (this.data.length != 0) {
            this.foreignData.loadValue(ImageFormatDetector.convertDibToBmp(this.data));
        }
    }
}
