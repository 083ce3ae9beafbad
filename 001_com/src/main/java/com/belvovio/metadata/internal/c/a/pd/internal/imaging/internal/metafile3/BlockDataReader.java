/*
 * Looks through records for function 3907 and keeps its parameter bytes past a 22-byte prefix,
 * which selectObject returns (null until one is read); executeRecord returns true only for
 * functions 523 and 524.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.ImageDecoder;

class BlockDataReader extends MetafilePlayer {

    private byte[] data;

    @Override
    protected boolean executeRecord(int recordFunction, int paramSize) {
        switch (recordFunction) {
            case 523:
            case 524:
                return true;
            case 3907:
                // A record too short for the 22-byte prefix leaves data unchanged.
                if (paramSize < 22) {
                    return false;
                }
                // skip the 22 leading bytes of the record, keep the rest
                getReader().getStream().setPosition(getReader().getStream().getPosition() + 22L);
                data = ImageDecoder.readBytes(getReader(), paramSize - 22);
                return false;
            default:
                return false;
        }
    }

    byte[] selectObject() {
        return data;
    }
}
