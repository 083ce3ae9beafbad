package com.belvovio.metadata.internal.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.fillsettings.PatternFillSettings;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.ArrayWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.layerdata.LengthUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;

public class PatternsResource extends LayerResource {
    private int key;
    private PatternEntry[] patterns;

    public final void addPattern(PatternFillSettings pattern) {
        if (getPatterns() == null) {
            setPatterns(new PatternEntry[0]);
        }
        boolean wasUpdated = false;
        String guid = StringFormatter.trimEnd(StringFormatter.normalize(pattern.getPatternId()), new char[]{'\u0000'});
        int i = 0;
        while (i < getPatterns().length) {
            if (StringFormatter.compare(guid, getPatterns()[i].getId(), true) == 0) {
                getPatterns()[i] = PatternEntry.create(pattern);
                wasUpdated = true;
                break;
            } else {
                i++;
            }
        }
        if (!wasUpdated) {
            GenericList list = new GenericList(SystemArray.asList(getPatterns()));
            list.addItem(PatternEntry.create(pattern));
            setPatterns((PatternEntry[]) list.toArray(new PatternEntry[0]));
        }
    }

    public PatternsResource() {
        this.key = 1348564084;
        setPatterns(new PatternEntry[0]);
    }

    public PatternsResource(int key, PatternEntry[] patterns) {
        this.key = key;
        setPatterns(patterns);
    }

    public final PatternEntry[] getPatterns() {
        return this.patterns;
    }

    public final void setPatterns(PatternEntry[] value) {
        this.patterns = value;
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return this.key;
    }

    @Override
    public int getLength() {
        return LengthUtils.align(getPayloadSize());
    }

    @Override
    public void write(RandomAccessStream stream, int padding) {
        writeHeader(stream);
        long startPos = stream.getPosition();
        for (PatternEntry patternEntry : getPatterns()) {
            stream.write(ArrayWriter.toBytes(patternEntry.getByteLength()));
            patternEntry.write(stream);
        }
        LengthUtils.writeLength(stream, startPos);
    }

    public static PatternsResource createForBitDepth(int bitDepth) {
        int key = 1348564084;
        if (bitDepth == 32) {
            key = 1348564019;
        } else if (bitDepth == 16) {
            key = 1348564018;
        }
        PatternsResource patternSettings = new PatternsResource(key, new PatternEntry[0]);
        addDefaultPattern(patternSettings);
        return patternSettings;
    }

    public static void addDefaultPattern(PatternsResource patternSettings) {
        PatternEntry defaultPattern = PatternEntry.createDefault();
        GenericList list = patternSettings.getPatterns() != null ? new GenericList(SystemArray.asList(patternSettings.getPatterns())) : new GenericList();
        list.addItem(defaultPattern);
        patternSettings.setPatterns((PatternEntry[]) list.toArray(new PatternEntry[0]));
    }

    private int getPayloadSize() {
        int payloadSize = 0;
        for (PatternEntry pattern : getPatterns()) {
            payloadSize += (pattern.getByteLength() + 4);
        }
        return payloadSize;
    }
}
