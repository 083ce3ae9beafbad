/*
 * Parses an image record in a fixed stream order: four ints (width, height, format, stride), a
 * payload of getCount entries, a block, and an optional extra section. Flag bits already on the
 * record, which this method does not read from the stream, decide whether a size is computed and
 * how long the block is.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.calculations.PathLengthCalculator;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser.ObjectHandler;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.records.ImageRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.structures.DefaultVariantReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.structures.ExtraDataReader;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.Stream2;

public class ImageRecordHandler extends ObjectHandler {
    @Override
    public boolean process(PsdObject[] objectHolder, Stream2 stream) {
        PsdObject obj = objectHolder[0];
        ImageRecord currentObject = new ImageRecord(obj);

        StreamReader reader = new StreamReader(stream);
        currentObject.setWidth(reader.readInt());
        currentObject.setHeight(reader.readInt());
        currentObject.setFormat(reader.readInt());
        currentObject.setStride(reader.readInt());
        currentObject.setPayload(PathLengthCalculator.read(currentObject.getCount(), reader));

        // Bit 1 triggers a size calculation from getLength. That call takes no reader, so it
        // consumes no stream bytes.
        if ((currentObject.getFlags() & 1) == 1) {
            currentObject.setComputedSize(PathLengthCalculator.calculate(currentObject.getLength()));
        }

        // Bit 4 forces a block length of 1. For example, flags 5 give a length of 1, while flags 2
        // give getCount.
        int length = (currentObject.getFlags() & 4) == 4
                ? 1
                : currentObject.getCount();

        currentObject.setBlock(DefaultVariantReader.read(length, reader));
        // The extra section is read only when getExtraFlag is exactly 1. Any other value leaves
        // those bytes to the reader loop's skip.
        if (currentObject.getExtraFlag() == 1){
            currentObject.setExtra(ExtraDataReader.read(reader));
        }

        objectHolder[0] = currentObject;
        return true;
    }
}
