/*
 * Decodes a fill record: three 32-bit fields, an integer count, and a path built by
 * PathLengthCalculator from getSize(). Whatever the record holds beyond these fields is kept as
 * raw bytes. The record's stream position is remembered first so that the remainder length can be
 * worked out from getRawLength(). The LayerFillOpcode replaces value[0].
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser.ObjectHandler;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.IntegerReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.LayerFillOpcode;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.paths.PathLengthCalculator;
import com.belvovio.metadata.internal.imaging.formats.psd.system.io.Stream2;

public class PathRecordHandler2 extends ObjectHandler {
    @Override
    public boolean process(PsdObject[] value, Stream2 stream) {
        LayerFillOpcode fillOpcode = new LayerFillOpcode(value[0]);
        StreamReader streamReader = new StreamReader(stream);
        // The start position is taken before any field is read, because the remainder calculation
        // subtracts everything consumed from here onwards.
        long lastPosition = stream.getPosition();
        fillOpcode.setFirst(streamReader.readInt32());
        fillOpcode.setSecond(streamReader.readInt32());
        fillOpcode.setThird(streamReader.readInt32());
        fillOpcode.setCount(IntegerReader.read(streamReader).getValue());
        // The path parse consumes a variable number of bytes, so the remainder size can only be
        // known after this call returns.
        fillOpcode.setPath(PathLengthCalculator.calculate(fillOpcode.getSize(), streamReader));
        // keep whatever is left of the record after the parsed fields
        fillOpcode.setRemainder(streamReader.readBytes(fillOpcode.getRawLength() - (int) (stream.getPosition() - lastPosition)));
        value[0] = fillOpcode;

        return true;
    }
}
