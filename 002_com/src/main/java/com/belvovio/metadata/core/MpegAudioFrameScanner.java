/*
 * Scans a stream for the first acceptable MPEG audio frame header and decodes it into an
 * MpegAudioPackage. findFrame gets candidate offsets from MpegFrameSearcher and hands each to
 * readFrame, which rereads four header bytes there and returns null for field values it rejects. A
 * rejected candidate makes the search resume one byte later; the first accepted header is
 * returned, or null when candidates run out.
 */
package com.belvovio.metadata.core;

class MpegAudioFrameScanner extends MpegRootPackageBase {
    public MpegAudioFrameScanner(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream);
    }

    public final MpegAudioPackage findFrame() {
        // The search starts at the beginning of the stream wherever an earlier read left the
        // position.
        getDataStream().seek(0L, 0);

        long probableFrameStartOffset =
                MpegFrameSearcher.findNextFrameOffset(getDataStream(), this);
        // A negative offset ends the loop, as does one too close to the end for four header bytes:
        // in a 100-byte stream the last candidate tried is 96.
        while (probableFrameStartOffset >= Long.valueOf(0) &&
                probableFrameStartOffset <= getDataStream().getLength() - Long.valueOf(4)) {
            MpegAudioPackage audioPackage = readFrame(probableFrameStartOffset);
            if (audioPackage != null) {
                return audioPackage;
            }

            // Stepping one byte past the rejected candidate keeps the searcher from finding the
            // same offset again.
            getDataStream().seek(probableFrameStartOffset + Long.valueOf(1), 0);

            probableFrameStartOffset =
                    MpegFrameSearcher.findNextFrameOffset(getDataStream(), this);

        }

        return null;
    }

    private MpegAudioPackage readFrame(long probableFrameStartOffset) {
        getDataStream().seek(probableFrameStartOffset, 0);

        // Decode the four-byte frame header
        byte[] rawFrameHeader = this.getByteReader().readBytes(getDataStream(), 4);

        MpegAudioVersion version = MpegAudioVersion.getByRawValue((rawFrameHeader[1] >> 3) & 0x03);
        int layer = (com.belvovio.metadata.internal.c.a.ms.lang.c.U(rawFrameHeader[1], 6) >> 1) & 0x03;
        // In the MPEG audio header, layer code 1 means Layer III, the only layer accepted here,
        // which is why the package records layer 3.
        if (layer != 1) {
            return null;
        }
        boolean protection = this.getByteReader().isBitSet(com.belvovio.metadata.internal.c.a.ms.lang.c.W(Byte.valueOf(rawFrameHeader[1]), 6), (byte) 0x01);
        int bitRateIndex = com.belvovio.metadata.internal.c.a.ms.lang.c.U(rawFrameHeader[2], 6) >> 4;
        // Bitrate index 15 is invalid in an MPEG audio header, so such bytes are not taken as a
        // frame.
        if (bitRateIndex == 0x0F) {
            return null;
        }
        int bitRate = MpegBitrateTable.getBitRate(version, layer, bitRateIndex);
        int sampleRateIndex = (com.belvovio.metadata.internal.c.a.ms.lang.c.U(Byte.valueOf(rawFrameHeader[2]), 6) >> 2) & 0x03;
        int sampleRate = this.sampleRateFor(version, sampleRateIndex);
        // A negative rate from sampleRateFor marks an unknown version or the reserved index 3 and
        // rejects the candidate.
        if (sampleRate < 0) {
            return null;
        }

        int extraSlot = (com.belvovio.metadata.internal.c.a.ms.lang.c.U(rawFrameHeader[2], 6) >> 1) & 0x01;
        boolean isPrivate = this.getByteReader().isBitSet(com.belvovio.metadata.internal.c.a.ms.lang.c.W(Byte.valueOf(rawFrameHeader[2]), 6), (byte) 0x01);
        MpegChannelMode channelMode = MpegChannelMode.getByRawValue((rawFrameHeader[3] >> 6) & 0x03);
        int modeExtension = (com.belvovio.metadata.internal.c.a.ms.lang.c.U(rawFrameHeader[3], 6) >> 4) & 0x03;
        boolean copyRighted = this.getByteReader().isBitSet(com.belvovio.metadata.internal.c.a.ms.lang.c.W(Byte.valueOf(rawFrameHeader[3]), 6), (byte) 0x04);
        boolean original = this.getByteReader().isBitSet(com.belvovio.metadata.internal.c.a.ms.lang.c.W(Byte.valueOf(rawFrameHeader[3]), 6), (byte) 0x03);
        MpegEmphasis emphasis = MpegEmphasis.getByRawValue(rawFrameHeader[3] & 0x03);
        // Reserved emphasis is one more sign that the bytes are not a real header.
        if (emphasis == MpegEmphasis.Reserved) {
            return null;
        }

        MpegAudioPackage audioPackage = new MpegAudioPackage();
        audioPackage.setHeaderOffset(probableFrameStartOffset);
        audioPackage.setVersion(version);
        audioPackage.setLayer(3);
        audioPackage.setProtected(protection);
        audioPackage.setBitrate(bitRate);
        audioPackage.setSampleRate(sampleRate);
        audioPackage.setPaddingBit(extraSlot);
        audioPackage.setPrivateBit(isPrivate);
        audioPackage.setChannelMode(channelMode);
        audioPackage.setModeExtension(modeExtension);
        audioPackage.setCopyrighted(copyRighted);
        audioPackage.setOriginal(original);
        audioPackage.setEmphasis(emphasis);

        return audioPackage;
    }

    /**
     * Scales the base rate for the index by the version: Mpeg1 with index 0 gives 11025 * 4 =
     * 44100, Mpeg2 with index 1 gives 12000 * 2 = 24000.
     */
    private int sampleRateFor(MpegAudioVersion mpegAudioVersion, int sampleRateIndex) {
        int sampleRate;
        int multiplier;

        switch (mpegAudioVersion) {
            case Mpeg1:
                multiplier = 4;
                break;
            case Mpeg2:
                multiplier = 2;
                break;
            case Mpeg25:
                multiplier = 1;
                break;
            default:
                return -1;
        }
        if (sampleRateIndex == 0) {
            sampleRate = 11025;
        } else if (sampleRateIndex == 1) {
            sampleRate = 12000;
        } else if (sampleRateIndex == 2) {
            sampleRate = 8000;
        } else {
            return -1;
        }

        return sampleRate * multiplier;
    }
}
