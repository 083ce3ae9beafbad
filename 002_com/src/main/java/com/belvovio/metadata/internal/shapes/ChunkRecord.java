/*
 * Serializes a ChartData into a record of type 314 made of nine 4-byte slots: seven fixed chart
 * fields, then a row range that is filled only when the data has points.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.binary.utils.ByteConverter;

class ChunkRecord extends RecordBase2 {

    ChunkRecord(ChartData data) {
        this.recordType = 314;

        // 36 bytes hold nine slots at offsets 0 to 32; any slot left unwritten stays zero.
        this.data = new byte[22 + 14];

        System.arraycopy(ByteConverter.toBytes(data.formatId), 0, this.data, 0, 4);

        System.arraycopy(ByteConverter.toBytes(data.categoryCount), 0, this.data, 4, 4);

        System.arraycopy(ByteConverter.toBytes(data.seriesCount), 0, this.data, 8, 4);

        System.arraycopy(ByteConverter.toBytes(data.flags), 0, this.data, 12, 4);

        System.arraycopy(ByteConverter.toBytes(data.axisId), 0, this.data, 16, 4);

        System.arraycopy(ByteConverter.toBytes(data.bounds), 0, this.data, 20, 4);

        System.arraycopy(ByteConverter.toBytes(data.extent), 0, this.data, 24, 4);

        if (data.getPoints().getCount() > 0) {
            // If either row bound is -1, the point count and 1 are written instead. For example, 5
            // points with startRow -1 write 5 then 1. With no points at all, bytes 28 to 35 stay
            // zero.
            if (data.startRow != -1 && data.endRow != -1) {
                System.arraycopy(ByteConverter.toBytes(data.startRow), 0, this.data, 28, 4);

                System.arraycopy(ByteConverter.toBytes(data.endRow), 0, this.data, 32, 4);
            } else {
                System.arraycopy(ByteConverter.toBytes(data.getPoints().getCount()), 0, this.data, 28, 4);

                System.arraycopy(ByteConverter.toBytes(1), 0, this.data, 32, 4);
            }
        }
    }
}
