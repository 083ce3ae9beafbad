/*
 * Decodes PackBits-compressed TIFF strips: a small state machine reads command bytes and literal
 * or repeated data from segments pulled from a source accessor and writes bytes into the caller's
 * output stream. The decoder is built in initialize around the StripReader and keeps its buffer,
 * read position and run counters in fields, so one run may span several segments or several
 * decodeBlock calls. decodeBlock forwards only the stream; the output length is the stream's size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DecodeResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DxfEmbeddedObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ImageSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.StripReader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public class TiffPackBitsImage extends TiffCodecImage {
    private PackBitsDecoder decoder;

    public TiffPackBitsImage(ImageOptions imageOptions, int width, int height, LoadOptions2 loadOptions) {
        super(imageOptions, width, height, loadOptions);
    }

    @Override
    public void initialize(StripReader reader) {
        this.decoder = new PackBitsDecoder(reader);
    }

    @Override
    public DecodeResult decodeBlock(ByteStreamCollection stream, int bytesToUnpack) {
        return this.decoder.decode(stream);
    }

    private static class PackBitsDecoder {
        private final DxfEmbeddedObject source;
        private byte[] buffer = null;
        private int runCount;
        private int runLength;
        private int readPos;
        private int segmentEnd;
        private int state = PackBitsOpcode.NUMBER;

        public PackBitsDecoder(DxfEmbeddedObject source) {
            this.source = source;
        }

        /**
         * Returns when the output is full or the source signals end (end true with the count
         * written), or when the source signals waiting (end false with the source's label). Output
         * is written from index 0 on every call.
         */
        public final DecodeResult decode(ByteStreamCollection stream) {
            int written;
            // decode strip/segment
            int count = stream.size();
            for (written = 0; written < count; ) {
                // load next segment?
                if (this.buffer == null || this.readPos > this.segmentEnd - 1) {
                    // load new segment
                    ImageSettings res = this.source.getAccessor().getNextImage();
                    // A segment is fetched when none is loaded or all usable bytes are read;
                    // height carries the source's signal: 1 ends decoding, 2 returns a waiting
                    // result, anything else supplies a new buffer. Because this check precedes
                    // reading a repeat byte, a command that is the last byte of a segment takes
                    // its repeat value from the next one.
                    if (res.height == 1) {
                        break; // end code
                    } else if (res.height == 2) { // waiting
                        DecodeResult decodeResult = new DecodeResult();
                        decodeResult.setEnd(false);
                        decodeResult.setLabel(res.label);
                        return decodeResult; //event
                    } else
                        this.buffer = res.pixels;

                    // Only the first width bytes are used, capped at the buffer length: width 10
                    // with a 6-byte buffer gives segmentEnd 6.
                    this.segmentEnd = Math.min(res.width, this.buffer.length);
                    this.readPos = 0;
                }

                // what?
                if (this.state == PackBitsOpcode.NUMBER) // get command
                {
                    // The byte is sign-extended to int, which splits the command ranges: 0x02
                    // reads as 2 and starts a copy of 3 literal bytes; 0xFE reads as -2 and
                    // repeats the next byte 3 times; 0x80 reads as -128, matches neither branch,
                    // so the state stays NUMBER and that byte is skipped.
                    int command = this.buffer[this.readPos++];
                    // Copying?
                    if (command >= 0x00) {
                        this.state = PackBitsOpcode.COPYING;
                        this.runLength = (command + 1);
                        this.runCount = 0x00;
                    } else if (command >= -127) // repeating
                    {
                        this.state = PackBitsOpcode.REPEATING;
                        this.runLength = ((-command) + 1);
                        this.runCount = 0x00;
                    } else {
                    }
                } else if (this.state == PackBitsOpcode.COPYING) {
                    // Copying pauses when the run ends, the segment runs out or the output is
                    // full; runCount keeps the progress so the next pass or call continues the
                    // same run.
                    while (this.runCount < this.runLength && this.readPos < this.segmentEnd && written < count) {
                        // copy it
                        stream.writeByte(written++, this.buffer[this.readPos++]);
                        this.runCount++;
                    }

                    // end?
                    if (this.runCount == this.runLength) {
                        this.state = PackBitsOpcode.NUMBER; // get next command code
                    }
                } else if (this.state == PackBitsOpcode.REPEATING) {
                    // The repeated byte is read without advancing, so if the output fills mid-run
                    // the same byte is reused on the next call; readPos moves past it only once
                    // the whole run is written.
                    byte n = this.buffer[this.readPos];
                    while (this.runCount < this.runLength && written < count) {
                        // write
                        stream.writeByte(written++, n);
                        this.runCount++;
                    }

                    // end?
                    if (this.runCount == this.runLength) {
                        this.readPos++;
                        this.state = PackBitsOpcode.NUMBER; // get next command code
                    }
                }
            }

            // out result
            DecodeResult decodeResult1 = new DecodeResult();
            decodeResult1.setEnd(true);
            decodeResult1.setCount(written);
            return decodeResult1;
        }


        private static final class PackBitsOpcode {
            public static final int NUMBER = 0;
            public static final int COPYING = 0x01;
            public static final int REPEATING = 0x02;

            static {
                EnumBase.register(new PackBitsOpcodeRegistration());
            }

            private static final class PackBitsOpcodeRegistration extends EnumBase.EnumTypeBuilder {


                PackBitsOpcodeRegistration() {
                    super(PackBitsOpcode.class, Integer.class);
                    addConstant("Number", 0L);
                    addConstant("Copying", 1L);
                    addConstant("Repeating", 2L);
                }
            }
        }
    }


}
