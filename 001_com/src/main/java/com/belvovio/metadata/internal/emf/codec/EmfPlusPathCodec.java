/*
 * Reads a path as an Int32 version followed by path data. The version is stored first because
 * PathDataCodec.read receives it and decodes the data according to it.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.emf.emfplus.objects.EmfPlusPath;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.binaryio.LittleEndianReader;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.pathdata.PathDataCodec;

public final class EmfPlusPathCodec {
    public static EmfPlusPath readEmfPlusPath(LittleEndianReader reader) {
        EmfPlusPath path = new EmfPlusPath();
        path.setVersion(reader.readInt32());
        path.setData(PathDataCodec.read(path.getVersion(), reader));
        return path;
    }
}
