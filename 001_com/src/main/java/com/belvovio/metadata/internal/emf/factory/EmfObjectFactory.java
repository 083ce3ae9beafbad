/*
 * Implements EmfFactory by handing each kind of input to its own loader: streams to StreamFactory,
 * metafile records to BufferFactory and metafile sources to SourceFactory. It keeps no state, so
 * one instance can serve any number of calls, and the mask accessors return fixed constants.
 */
package com.belvovio.metadata.internal.emf.factory;

import com.belvovio.metadata.internal.common.graphics.imaging.ImageStream;
import com.belvovio.metadata.internal.common.graphics.imaging.MetafileRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.MetafileSource;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.emf.EmfImage;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.emfloaders.BufferFactory;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.emfloaders.SourceFactory;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.emfloaders.StreamFactory;

/**
 * Factory object to parse metafile objects
 * */
public class EmfObjectFactory implements EmfFactory {

    @Override
    public int getMaskMin() {
        return 0x80000008;
    }

    @Override
    public int getMaskMax() {
        return 0x80000005;
    }

    @Override
    public int getSizeOrDefault(int objectType) {
        // Object type 1 maps to 2, and every other type, including unknown ones, falls back to 1;
        // for example type 3 yields 1.
        switch (objectType) {
            case 1:
                return 2;
        }
        return 1;
    }

    /**
     * Parse stream using EMF parsers
     */
    @Override
    public EmfImage createFromStream(ImageStream input) {
        // Whatever StreamFactory.create returns or throws reaches the caller unchanged.
        return StreamFactory.create(input);
    }

    /**
     * Parse buffer using EMF parsers
     */
    @Override
    public EmfImage createFromBuffer(MetafileRecord record) {
        return BufferFactory.create(record);
    }

    /**
     * Parse source using EMF parsers
     */
    @Override
    public EmfImage createFromSource(MetafileSource handler) {
        return SourceFactory.create(handler);
    }
}
