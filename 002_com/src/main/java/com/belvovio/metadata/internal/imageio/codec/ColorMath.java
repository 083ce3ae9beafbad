/*
 * Detects an image format from its first two bytes and reads the basic facts from its header:
 * width, height, bits per pixel, resolution, and for some formats comments and frame count. A
 * caller attaches an ImageInputStream with setStream and then calls tryReadHeader. tryReadHeader
 * hands off to one format reader, which continues from the third byte, fills the shared fields and
 * returns false on data it does not accept. Any IOException, including end of data, also gives
 * false. getImageResolution wraps that sequence and moves the stream back afterwards. The static
 * members load lookup tables from resources on first use, build a 16-bit to 8-bit component table
 * at class load, copy, crop, flip and convert BufferedImage pixels, and drain streams into memory.
 */
package com.belvovio.metadata.internal.imageio.codec;

import com.belvovio.metadata.internal.core.api.imaging.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.api.imaging.exceptions.ImageIOException;
import com.belvovio.metadata.internal.core.api.imaging.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.core.api.imaging.internal.io.SeekableStream;
import com.belvovio.metadata.internal.core.api.imaging.internal.io.StreamByteReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.bytes.BinaryReader;
import com.belvovio.metadata.internal.platform.internal.system.FeatureFlags;
import com.belvovio.metadata.internal.core.api.imaging.internal.streaming.StreamConverter;
import com.belvovio.metadata.internal.core.api.imaging.ms.core.resources.ResourceLoader;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.imageio.stream.ImageInputStream;

/**
 * Each instance holds the state of one parse: the stream, the header fields and the bit buffer.
 * One instance should therefore serve one stream at a time, while the static members need no
 * instance and share lazily loaded tables.
 */
public class ColorMath {
    public static final String[] blankStrings = {"", "", "", "", "", "", "", "", "", "", "", ""};
    /**
     * Twelve MIME types, listed in the order of the formatType numbers the readers assign.
     * readJpegHeader sets 0 for the first entry, readGifHeader sets 1, and so on up to
     * readPlaceableHeader, which sets 11 for the last.
     */
    public static final String[] mimeTypes = {
            "image/jpeg",
            "image/gif",
            "image/png",
            "image/bmp",
            "image/pcx",
            "image/iff",
            "image/ras",
            "image/x-portable-bitmap",
            "image/x-portable-graymap",
            "image/x-portable-pixmap",
            "image/psd",
            "application/x-shockwave-flash",
    };

    /**
     * Header results filled by the format readers. tryReadHeader sets each of these to -1 first,
     * so -1 after a call means the reader did not set it.
     */
    private int width;
    private int height;
    private int bitsPerPixel;
    /**
     * Only readPngHeader writes this, storing the IHDR colour type byte. tryReadHeader does not
     * reset it, so it keeps -1 or the value from an earlier PNG parse.
     */
    private int colorType = -1;
    /**
     * Set by the GIF, JPEG and PNG readers from their flags or start-of-frame marker.
     * tryReadHeader does not reset it between calls.
     */
    private boolean progressive;
    /**
     * Stays -1 until a reader accepts the data; the reader then sets its own number from 0 to 11,
     * in the order of mimeTypes.
     */
    private int formatType;

    // Input
    private ImageInputStream stream;
    /**
     * Stream position captured by setStream at the moment the stream is attached.
     */
    private long streamStartPosition = 0L;

    // Input settings
    private boolean readComments = true;

    // List of strings, or null if no comments found (null is better for memory
    // than an empty list)
    private List comments;

    // If true, scan all blocks, including images, otherwise, stop after the
    // first block
    private boolean scanAllBlocks;

    // Number of images
    private int frameCount;

    /**
     * Resolution in dots per inch, or -1 when the reader found none. Only the BMP, JPEG APP0, PCX
     * and placeable readers set these, through the private setters.
     */
    private int horizontalDpi;
    private int verticalDpi;
    /**
     * State for readBits. bitBuffer holds the not yet consumed bits of the last fetched byte,
     * right-aligned, and bitsInBuffer counts them; 0 makes the next readBits fetch a fresh byte.
     * tryReadHeader resets neither.
     */
    private int bitBuffer; // A buffer of bits, for readBits()
    private int bitsInBuffer; // Number of bits currently in the buffer
    /**
     * Loaded on the first call to getPixelFormatTable and kept for the life of the class.
     */
    private static int[] pixelFormatTable = null;

    /**
     * Loaded on the first call to toArgb and kept afterwards. Keys are 32-bit values and values
     * are 16-bit ones, read from six-byte resource records.
     */
    private static HashMap<Long, Integer> argbLookup = null;

    public ColorMath() {
    }

    /**
     * Creates the list only when the first comment arrives, so comments stays null for files
     * without any.
     */
    private void addComment(String comment) {
        if (comments == null) {
            comments = new ArrayList<Object>();
        }
        comments.add(comment);
    }

    /**
     * Resets the header fields, reads the first two bytes and returns the verdict of the matching
     * format reader, which continues from the third byte. Any IOException, including an
     * EOFException from a short file, gives false, and so does an unknown pair of bytes. Example:
     * a stream starting 0xff 0xd8 goes to readJpegHeader, and one starting 'P' '5' goes to
     * readPnmHeader(5). The stream is left wherever the reader stopped.
     */
    public boolean tryReadHeader() {
        formatType = -1;
        width = -1;
        height = -1;
        bitsPerPixel = -1;
        frameCount = 1;
        horizontalDpi = -1;
        verticalDpi = -1;

        comments = null;

        // Read first 2 bytes
        try {
            // The mask turns the signed byte from readByte into 0 to 255, so it can be compared
            // with values such as 0x89 and 0xff.
            int id1 = readByte() & 0xff;
            int id2 = readByte() & 0xff;
            if (id1 == 'G' && id2 == 'I') {
                return readGifHeader();
            } else if (id1 == 0x89 && id2 == 'P') {
                return readPngHeader();
            } else if (id1 == 0xff && id2 == 0xd8) // SOI for JPEG
            {
                return readJpegHeader();
            } else if (id1 == 'B' && id2 == 'M') {
                return readBmpHeader();
            } else if (id1 == 0x0a && id2 < 0x06) // Version number for ZSoft
            // Paintbrush file
            {
                // readPcxHeader continues with the encoding byte, so the version byte tested here
                // is not looked at again.
                return readPcxHeader();
            } else if (id1 == 'F' && id2 == 'O') {
                return readIffHeader();
            } else if (id1 == 0x59 && id2 == 0xa6) {
                return readSunRasterHeader();
            } else if (id1 == 'P' && id2 >= '1' && id2 <= '6') {
                return readPnmHeader(id2 - '0');
            } else if (id1 == '8' && id2 == 'B') {
                return readPsdHeader();
            } else if (id1 == 'F' && id2 == 'W') {
                // readPlaceableHeader reads its size as packed bit fields, not whole bytes.
                return readPlaceableHeader();
            }
        } catch (IOException ex) {
            // EOFException lands here too, so truncated data is reported as an unrecognised header
            // instead of being thrown.
            return false;
        }
        return false;
    }

    /**
     * Reads the 44 bytes that follow the two-byte signature, so each index into buf is the file
     * offset minus 2. That puts width at file offset 18, height at 22, the bit count at 28 and the
     * two pixels-per-metre fields at 38 and 42. Only bit counts 1, 4, 8, 16, 24 and 32 with
     * positive sizes are accepted, so a negative height, which marks a top-down bitmap in this
     * format, is rejected as well.
     */
    private boolean readBmpHeader() throws IOException {
        byte buf[] = new byte[44];
        if (readFully(buf) != buf.length) {
            return false;
        }

        // Image Width and Height
        width = readInt32LittleEndian(buf, 16);
        height = readInt32LittleEndian(buf, 20);

        // Reject images with invalid sizes
        if (width < 1 || height < 1) {
            return false;
        }

        // Bits per pixel
        bitsPerPixel = readUInt16LittleEndian(buf, 26);
        if (bitsPerPixel != 1 && bitsPerPixel != 4 && bitsPerPixel != 8
                && bitsPerPixel != 16 && bitsPerPixel != 24
                && bitsPerPixel != 32) {
            return false;
        }

        // Converts pixels per metre to dots per inch by multiplying by 0.0254 and truncating: 2835
        // gives 72.009, stored as 72. A zero or negative result leaves the resolution at -1.
        int x = (int)((double)readInt32LittleEndian(buf, 36) * 0.0254);
        if (x > 0) {
            setHorizontalDpi(x);
        }
        int y = (int)((double)readInt32LittleEndian(buf, 40) * 0.0254);
        if (y > 0) {
            setVerticalDpi(y);
        }

        formatType = 3;
        return true;
    }

    /**
     * After 'G' 'I', buf receives the remaining four signature bytes and then the logical screen
     * descriptor: width, height and the packed flags at index 8. Without scanAllBlocks the method
     * returns right after that. With it, it skips the global colour table and walks the blocks
     * until the trailer 0x3B, counting image descriptors in frameCount and keeping the largest
     * local colour depth in bitsPerPixel.
     */
    private boolean readGifHeader() throws IOException {
        final byte alternateSignature[] = {};
        final byte signature[] = {};

        byte buf[] = new byte[11];

        // First 2 bytes ID already read
        if (readFully(buf) != buf.length) {
            return false;
        }

        // Check signature
        if (matchBytes(buf, 0, signature, 0, 4)
                || matchBytes(buf, 0, alternateSignature, 0, 4)) {
            formatType = 1;
        } else {
            return false;
        }

        // Read screen width and height
        width = readUInt16LittleEndian(buf, 4);
        height = readUInt16LittleEndian(buf, 6);

        // Number of bits per pixel
        int flags = buf[8] & 0xff;
        // Bits 4 to 6 of the packed byte are used here: flags 0xF7 gives ((0xF7 >> 4) & 7) + 1 =
        // 8.
        bitsPerPixel = ((flags >> 4) & 0x07) + 1;

        // Interlace flag
        progressive = (flags & 0x02) != 0;

        // If not scanning the whole file, bail at this point
        if (!scanAllBlocks) {
            // On this early return the stream is left just after the screen descriptor and
            // frameCount stays at 1.
            return true;
        }

        // Check if there is a global color table, and skip it if present
        if ((flags & 0x80) != 0) {
            // The low three bits n give a table of 2^(n+1) entries of three bytes each. For n = 7
            // that is 256 colours, so 768 bytes are skipped.
            int sizeTable = flags & 0x07;
            skipBytes((1 << (sizeTable + 1)) * 3);
        }

        // Block type
        frameCount = 0;
        // Restarts at 0 so that only the image descriptors found in the loop below are counted.
        int blockType;
        do {
            blockType = readByte();
            switch (blockType) {
                // Extension block. May contain comments for gif. Read the
                // block type.
                case 0x21: {
                    int extensionType = readByte();

                    // Extension type of comment, FE means comment
                    if (readComments && extensionType == 0xfe) {
                        // Builds the text one char per byte from a chain of sub-blocks. Each
                        // sub-block starts with its length byte, and a zero length ends the chain.
                        StringBuilder comment = new StringBuilder();
                        int c;
                        do {
                            c = readByte();
                            if (c == -1) {
                                return false;
                            }
                            // Length of block
                            int numChars = c;
                            if (numChars > 0) {
                                for (int i = 0; i < numChars; i++) {
                                    int ch = readByte();
                                    if (ch == -1) {
                                        return false;
                                    }
                                    comment.append((char)ch);
                                }
                            }
                        } while (c > 0);
                    } else {
                        // Any other extension is skipped sub-block by sub-block: each length byte
                        // is followed by that many data bytes, and a zero length ends the
                        // extension.
                        int b;
                        do {
                            b = readByte();
                            if (b > 0) {
                                skipBytes(b);
                            } else if (b == -1) {
                                return false;
                            }
                        } while (b > 0);
                    }
                }

                break;

                // Image block
                case 0x2c: {
                    // Reuses buf for the nine bytes of the image descriptor after the 0x2C code:
                    // left, top, width, height and the packed byte at index 8.
                    if (readFullyAt(buf, 0, 9) != 9) {
                        return false;
                    }
                    flags = buf[8] & 0xff;

                    // Number of bits per pixel
                    int bp = (flags & 0x07) + 1;
                    // Keeps the deepest colour depth seen so far across the screen descriptor and
                    // every local table.
                    if (bp > bitsPerPixel) {
                        bitsPerPixel = bp;
                    }

                    // Check if there is a local color table, and skip it if
                    // present
                    if ((flags & 0x80) != 0) {
                        // A local colour table has 2^bp entries of three bytes, so bp 8 means 768
                        // bytes are skipped.
                        skipBytes((1 << bp) * 3);
                    }
                    // Skips the single LZW minimum code size byte that comes before the image data
                    // sub-blocks.
                    skipBytes(1);

                    // Image data is skipped the same way as an extension, by following sub-block
                    // lengths to the zero terminator.
                    int b;
                    do {
                        b = readByte();
                        if (b > 0) {
                            skipBytes(b);
                        } else if (b == -1) {
                            return false;
                        }
                    } while (b > 0);

                    // A frame is counted only after all of its data has been passed.
                    frameCount++;
                }

                break;

                // Trailer
                case 0x3b:
                    // The trailer breaks out of the switch, and the loop condition then ends the
                    // scan with true.
                    break;

                default:
                    // Any other block code means the structure was not understood.
                    return false;
            }
        } while (blockType != 0x3B);
        return true;
    }

    /**
     * After 'F' 'O', reads the rest of the form header: two signature bytes, a four-byte size, and
     * at index 6 the form type, which must be ILBM or PBM. It then walks the chunks, each with an
     * eight-byte id and size header, until it reaches BMHD. Running out of data before BMHD ends
     * in an EOFException, which tryReadHeader turns into false.
     */
    private boolean readIffHeader() throws IOException {
        byte buf[] = new byte[10];
        if (readFullyAt(buf, 0, 10) != 10) {
            return false;
        }
        final byte iffMagic[] = {};
        if (!matchBytes(buf, 0, iffMagic, 0, 2)) {
            return false;
        }
        // Each form type is compared as a big-endian 32-bit value built from four ASCII
        // characters.
        int id = readInt32BigEndian(buf, 6);
        if (id != (('I' << 24) | ('L' << 16) | ('B' << 8) | 'M')
                && id != (('P' << 24) | ('B' << 16) | ('M' << 8) | ' ')) {
            return false;
        }

        while (readFullyAt(buf, 0, 8) == 8) {
            id = readInt32BigEndian(buf, 0);
            int size = readInt32BigEndian(buf, 4);
            // Chunk data is padded to an even length, so a chunk of odd size such as 41 is skipped
            // as 42.
            if ((size & 1) == 1) {
                ++size;
            }
            if (id == (('B' << 24) | ('M' << 16) | ('H' << 8) | 'D')) {
                if (readFullyAt(buf, 0, 9) != 9) {
                    return false;
                }
                formatType = 5;
                width = readUInt16BigEndian(buf, 0);
                height = readUInt16BigEndian(buf, 2);
                bitsPerPixel = buf[8] & 0xff;
                // Width and height must be positive and the plane count at index 8 must be 1 to
                // 32. The stream is left right after the nine BMHD bytes just read.
                return (width > 0 && height > 0 && bitsPerPixel > 0 && bitsPerPixel < 33);
            } else {
                skipBytes(size);
            }
        }
        return false;
    }

    /**
     * Walks the JPEG segments that follow the SOI marker. Each segment has a two-byte marker
     * starting 0xFF and a big-endian length that counts its own two bytes. APP0 may set the
     * resolution and COM segments become comments. The first start-of-frame segment supplies size,
     * depth and the progressive flag and ends the scan with true. Other segments are skipped
     * whole, and a marker whose high byte is not 0xFF ends with false.
     */
    private boolean readJpegHeader() throws IOException {
        byte buf[] = new byte[12];

        // Segments consist of 0xff and a segment id (1 byte), followed by a
        // 2 byte length of the segment.

        // Loop until an SOFn block is found or until EOF
        while (true) {
            if (readFullyAt(buf, 0, 4) != 4) {
                return false;
            }

            // Segment tag
            int segmentId = readUInt16BigEndian(buf, 0);
            // All segment ids have upper byte 0xff
            if ((segmentId & 0xff00) != 0xff00) {
                return false;
            }

            // remaining bytes in the segment
            int restLength = readUInt16BigEndian(buf, 2);

            // The APP0 branch reads 12 bytes after the 2 length bytes, 14 in all. A restLength
            // below 14 cannot hold those fields and is rejected; otherwise the remaining
            // restLength - 14 bytes are skipped afterwards.
            if (segmentId == 0xffe0) {
                /*
                 * APP0 segment. Structure read here:
                 * 1) identifier (5 bytes) 2) version (2 bytes) 3)
                 * units (1 byte) 4) Xdensity (2 bytes) 5) Ydensity (2 bytes)
                 */

                // This marker is followed by 14 bytes
                if (restLength < 14) {
                    return false;
                }

                if (readFullyAt(buf, 0, 12) != 12) {
                    return false;
                }
                // Check the identifier
                if (matchBytes(new byte[] {}, 0, buf, 0, 5)) {
                    // Units
                    if (buf[7] == 1) {
                        // Dots per inch
                        setHorizontalDpi(readUInt16BigEndian(buf, 8));
                        // Units 1 stores the densities as they are. Units 0, which gives only an
                        // aspect ratio, sets nothing.
                        setVerticalDpi(readUInt16BigEndian(buf, 10));
                    } else if (buf[7] == 2) {
                        // Dots per cm
                        int x = readUInt16BigEndian(buf, 8);
                        int y = readUInt16BigEndian(buf, 10);
                        // Dots per centimetre are multiplied by 2.54 and truncated: 28 becomes
                        // 71.12, stored as 71.
                        setHorizontalDpi((int)((float)x * 2.54f));
                        setVerticalDpi((int)((float)y * 2.54f));
                    }
                }

                // 14 of the bytes have already been read. Skip past the rest
                // of this segment.
                skipBytes(restLength - 14);
            } else if (readComments && restLength > 2
                    && segmentId == 0xfffe) // COM tag (comment)
            {
                // restLength counts its own two bytes, so only the remainder is comment text. A
                // segment with restLength of 2 or less falls through to the general branch and is
                // skipped.
                restLength -= 2;
                byte[] bytes = new byte[restLength];
                if (readFullyAt(bytes, 0, restLength) != restLength) {
                    return false;
                }
                // Bytes are decoded as ISO-8859-1, one char per byte, and surrounding whitespace
                // is trimmed before the comment is stored.
                addComment(new String(bytes, "iso-8859-1").trim());
            } else if (segmentId >= 0xffc0 && segmentId <= 0xffcf
                    && segmentId != 0xffc4 && segmentId != 0xffc8) {
                // Start-of-frame markers are 0xFFC0 to 0xFFCF, except 0xFFC4 and 0xFFC8. Their
                // first six bytes are precision, height, width and component count, so buf indices
                // 1 and 3 hold height and width.
                if (readFullyAt(buf, 0, 6) != 6) {
                    return false;
                }

                formatType = 0;

                int x = buf[0] & 0xff; // Sample precision
                int y = buf[5] & 0xff; // Number of components in the image
                // Bits per pixel is precision times the number of components: 8-bit samples with 3
                // components give 24.
                bitsPerPixel = x * y;

                // The four markers 0xFFC2, 0xFFC6, 0xFFCA and 0xFFCE are the ones treated as
                // progressive frames.
                progressive = (segmentId == 0xffc2 || segmentId == 0xffc6
                        || segmentId == 0xffca || segmentId == 0xffce);

                // Dimensions, in pixels
                width = readUInt16BigEndian(buf, 3);
                // Returns as soon as the frame header is read, leaving the stream inside that
                // segment.
                height = readUInt16BigEndian(buf, 1);
                return true;
            } else {
                // Skips the segment body; restLength includes the two length bytes that were
                // already read.
                skipBytes(restLength - 2);
            }
        }
    }

    /**
     * buf starts at file offset 2, after the 0x0a id and the version byte. buf[0] is the encoding
     * byte, which must be 1; buf[1] is the bits per pixel per plane; buf[2..9] are the image
     * edges; and buf[63] is the plane count. One plane allows 1, 2, 4 or 8 bits, three planes of 8
     * bits give 24, and anything else is rejected.
     */
    private boolean readPcxHeader() throws IOException {
        byte buf[] = new byte[64];
        if (readFully(buf) != buf.length) {
            return false;
        }
        if (buf[0] != 1) {
            return false;
        }

        // Offsets 2, 4, 6 and 8 hold Xmin, Ymin, Xmax and Ymax - the edges
        // of the image, in pixels.
        int xmin = readUInt16LittleEndian(buf, 2);
        int ymin = readUInt16LittleEndian(buf, 4);
        int xmax = readUInt16LittleEndian(buf, 6);
        int ymax = readUInt16LittleEndian(buf, 8);

        // Reject files with negative or 0 sizes
        if (xmin < 0 || xmax < xmin || ymin < 0 || ymax < ymin) {
            return false;
        }
        // The edges are inclusive, so xmin 0 and xmax 639 give a width of 640.
        width = xmax - xmin + 1;
        height = ymax - ymin + 1;

        // Palette information

        // Number of bits per channel per pixel (1, 2, 4, or 8)
        int cc = buf[1];
        // Number of color planes (1, 3, 4),
        int bands = buf[63];

        if (bands == 1 && (cc == 1 || cc == 2 || cc == 4 || cc == 8)) {
            bitsPerPixel = cc;
        } else if (bands == 3 && cc == 8) {
            bitsPerPixel = 24;
        } else {
            return false;
        }

        // Resolution, both taken from offset 10
        setHorizontalDpi(readUInt16LittleEndian(buf, 10));
        setVerticalDpi(readUInt16LittleEndian(buf, 10));
        formatType = 4;
        return true;
    }

    /**
     * After 0x89 'P', buf holds the other six signature bytes, then the IHDR length and type, then
     * the IHDR fields. Width is at index 14, height at 18, bit depth at 22, colour type at 23 and
     * the interlace method at 26. No resolution is read, so both DPI fields stay -1.
     */
    private boolean readPngHeader() throws IOException {
        final byte signature[] = {};
        byte buf[] = new byte[27];
        if (readFully(buf) != buf.length) {
            return false;
        }
        if (!matchBytes(buf, 0, signature, 0, 6)) {
            return false;
        }

        formatType = 2;
        // Width (4 bytes) and height (4 bytes)
        width = readInt32BigEndian(buf, 14);
        height = readInt32BigEndian(buf, 18);

        // Bits per channel
        bitsPerPixel = buf[22] & 0xff;

        // Type of image; for colour types 2 and 6 (RGB) the bits per
        // channel are multiplied by 3
        colorType = buf[23] & 0xff;

        // Example: depth 8 with colour type 6 gives 24, while colour type 0 with depth 16 stays
        // 16.
        if (colorType == 2 || colorType == 6) {
            bitsPerPixel *= 3;
        }

        // Set to 1 if the image uses Adam7 interlacing.
        progressive = (buf[26] & 0xff) != 0;

        return true;
    }

    /**
     * Parses the text header line by line after 'P' and its digit. Blank lines are skipped and
     * lines starting with '#' become comments. The first other line must hold the width and
     * height, taken from before the first space and after the last space. P1 and P4 stop there
     * with 1 bit per pixel; the other formats read one more line as the maximum sample value.
     */
    private boolean readPnmHeader(int formatNumber) throws IOException {
        if (formatNumber < 1 || formatNumber > 6) {
            return false;
        }

        final int[] formats = {7, 8, 9};
        // Maps P1 to P6 onto 7, 8, 9, 7, 8, 9, so P4 shares type 7 with P1 and P6 shares type 9
        // with P3.
        formatType = formats[(formatNumber - 1) % 3];

        // 0 while waiting for the size line, and 1 once width and height are known and the maximum
        // value comes next.
        int valuesRead = 0;
        while (true) {
            // readLine keeps any carriage return, which trim then removes. Reading past the end
            // throws EOFException from the stream.
            String line = readLine();
            if (line != null) {
                line = line.trim();
            }
            if (line == null || line.length() < 1) {
                continue;
            }

            // Skip comments
            if (line.charAt(0) == '#') {
                if (readComments && line.length() > 1) {
                    addComment(line.substring(1));
                }
                continue;
            }

            if (valuesRead == 0) {
                // Width is before the first space, height after the last one
                int pos = line.indexOf(' ');
                if (pos == -1) {
                    return false;
                }
                // A line such as "640 480" gives sx "640" and sy "480". Any text between the first
                // and last space, as in "640 x 480", is ignored.
                String sx = line.substring(0, pos);
                pos = line.lastIndexOf(' ');
                if (pos == -1) {
                    return false;
                }
                String sy = line.substring(pos + 1);

                // Width and height as written in decimal format ASCII
                try {
                    width = Integer.parseInt(sx);
                    height = Integer.parseInt(sy);
                } catch (NumberFormatException e) {
                    return false;
                }
                // Reject files with 0 sizes
                if (width < 1 || height < 1) {
                    return false;
                }
                if (formatType == 7) {
                    // BITMAP
                    bitsPerPixel = 1;
                    return true;
                }

                valuesRead = 1;
                continue;
            }

            int maxValue;
            try {
                maxValue = Integer.parseInt(line);
            } catch (NumberFormatException nfe) {
                return false;
            }
            if (maxValue < 0) {
                return false;
            }

            // Finds the smallest bit count i+1 for which maxValue < 2^(i+1): 255 gives 8, 256
            // gives 9, and 0 or 1 give 1. A colour file with a maximum of 255 therefore ends up
            // with 24. Values of 2^25 or more fall through to false.
            for (int i = 0; i < 25; i++) {
                // Choose the lowest number of bits that can hold maxValue
                if (maxValue < (1 << (i + 1))) {
                    bitsPerPixel = i + 1;

                    // Multiply by 3 if it is RGB
                    if (formatType == 9) {
                        bitsPerPixel *= 3;
                    }
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * After '8' 'B', buf holds the rest of the header, with each index equal to the file offset
     * minus 2. Height is read at index 12 and width at 16, both as big-endian 32-bit values.
     * bitsPerPixel is the product of the 16-bit values at indices 10 and 20, so 3 and 8 give 24,
     * and it must stay within 1 to 64.
     */
    private boolean readPsdHeader() throws IOException {
        byte buf[] = new byte[24];
        if (readFully(buf) != buf.length) {
            return false;
        }
        final byte psdPrefix[] = {};
        if (!matchBytes(buf, 0, psdPrefix, 0, 2)) {
            return false;
        }
        formatType = 10;
        width = readInt32BigEndian(buf, 16);
        height = readInt32BigEndian(buf, 12);

        int bp = readUInt16BigEndian(buf, 10);
        int channels = readUInt16BigEndian(buf, 20);
        bitsPerPixel = bp * channels;

        // Reject images with invalid sizes
        return (width > 0 && height > 0 && bitsPerPixel > 0 && bitsPerPixel <= 64);
    }

    /**
     * After the two id bytes, buf holds two more id bytes and then width, height and depth as
     * big-endian 32-bit values at indices 2, 6 and 10. Depth must be 1 to 24.
     */
    private boolean readSunRasterHeader() throws IOException {
        byte buf[] = new byte[14];
        if (readFully(buf) != buf.length) {
            return false;
        }
        final byte rasMagic[] = {};
        if (!matchBytes(buf, 0, rasMagic, 0, 2)) {
            return false;
        }
        formatType = 6;
        width = readInt32BigEndian(buf, 2);
        height = readInt32BigEndian(buf, 6);
        bitsPerPixel = readInt32BigEndian(buf, 10);

        // Reject images with invalid sizes
        return (width > 0 && height > 0 && bitsPerPixel > 0 && bitsPerPixel <= 24);
    }

    /**
     * Reads and ignores six bytes, then reads a bit-packed rectangle: a 5-bit field width n,
     * followed by four signed n-bit values, of which only the second and fourth are kept as right
     * and bottom. Both are divided by 20 with integer division, so 11000 becomes a width of 550,
     * and anything under 20 gives 0, which fails. Resolution is fixed at 72 dpi.
     */
    private boolean readPlaceableHeader() throws IOException {
        byte buf[] = new byte[6];
        if (readFully(buf) != buf.length) {
            return false;
        }

        formatType = 11;

        int nBits = (int)readBits(5);
        readSignedBits(nBits);
        int right = readSignedBits(nBits);
        readSignedBits(nBits);
        int bottom = readSignedBits(nBits);

        // Values are stored in 20ths of a point
        width = right / 20;
        height = bottom / 20;

        setHorizontalDpi(72);
        setVerticalDpi(72);
        return width > 0 && height > 0;
    }

    /**
     * Checks the first 64 bytes of a SeekableStream, then seeks back to offset 0 rather than to
     * where it started, so it expects a stream positioned at 0. Any exception from the read or the
     * seek returns false. It accepts either a layout with value 1 at offset 0 and the fixed value
     * at offset 40, or a 16-bit first value from 1 to 8 or equal to 0xcdd7.
     */
    public static boolean isMetafile(SeekableStream stream) {
        int HEADER_SIZE = 64;

        byte[] header = new byte[HEADER_SIZE];
        try {
            stream.read(header, 0, header.length);
            stream.seek(0L, 0);
        } catch (Exception e) {
            return false;
        }

        // EMF = enhanced format
        if (BinaryReader.toInt32(header, 0) == 0x00000001
                && BinaryReader.toInt32(header, 40) == 0x464D4520) {
            return true;
        }

        // toInt16 yields a signed short, so 0xcdd7 is compared as (short)0xcdd7. Positive values
        // above 8 and all other negative values fail.
        short magic = BinaryReader.toInt16(header, 0);

        // Metafile type values:
        // 0x0001 = Memory metafile
        // 0x0002 = Disk metafile
        // 0xcdd7 = Placeable metafile
        if (magic > 0 && magic <= 0x8 || magic == (short)0xcdd7) {
            return true;
        }

        return false;
    }

    /**
     * Compares length bytes starting at the two indices and stops at the first differing byte. A
     * length of 0 returns true without touching either array.
     */
    private boolean matchBytes(byte[] array1, int startingIndex1,
                                           byte[] array2, int startingIndex2, int length) {
        int left = length;
        int i = startingIndex1;
        int j = startingIndex2;
        while (left-- > 0) {
            if (array1[i++] != array2[j++]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Assembles four bytes, most significant first. The result is signed, so bytes 0x80 0 0 0 give
     * a negative int.
     */
    private int readInt32BigEndian(byte[] buf, int offset) {
        return (buf[offset] & 0xff) << 24 | (buf[offset + 1] & 0xff) << 16
                | (buf[offset + 2] & 0xff) << 8 | buf[offset + 3] & 0xff;
    }

    /**
     * Same assembly but least significant byte first: bytes 0x40 0x01 0 0 give 320.
     */
    private int readInt32LittleEndian(byte[] buf, int offset) {
        return (buf[offset + 3] & 0xff) << 24 | (buf[offset + 2] & 0xff) << 16
                | (buf[offset + 1] & 0xff) << 8 | buf[offset] & 0xff;
    }

    public int getHorizontalDpi() {
        return horizontalDpi;
    }

    public int getVerticalDpi() {
        return verticalDpi;
    }

    /**
     * Unsigned 16-bit value, high byte first, in the range 0 to 65535: bytes 0x02 0x80 give 640.
     */
    private int readUInt16BigEndian(byte[] buf, int offset) {
        return (buf[offset] & 0xff) << 8 | buf[offset + 1] & 0xff;
    }

    /**
     * Unsigned 16-bit value, low byte first: bytes 0x80 0x02 give 640.
     */
    private int readUInt16LittleEndian(byte[] buf, int offset) {
        return buf[offset] & 0xff | (buf[offset + 1] & 0xff) << 8;
    }

    /**
     * Returns the stream's signed byte widened to int, -128 to 127. ImageInputStream.readByte
     * throws EOFException at the end of the data.
     */
    private int readByte() throws IOException {
        return this.stream.readByte();

    }

    /**
     * ImageInputStream.readFully either fills the whole buffer or throws EOFException. The
     * returned length therefore always equals buffer.length, and short data reaches the caller as
     * an exception.
     */
    private int readFully(byte[] buffer) throws IOException {
        this.stream.readFully(buffer);
        return buffer.length;
    }

    /**
     * Same as readFully, but for count bytes starting at index; whenever it returns, it returns
     * count.
     */
    private int readFullyAt(byte[] buffer, int index, int count) throws IOException {
        this.stream.readFully(buffer, index, count);
        return count;
    }

    private String readLine() throws IOException {
        return readLineInto(new StringBuilder());
    }

    /**
     * Appends bytes as chars up to, but not including, a '\n' byte, so a '\r' stays in the line.
     */
    private String readLineInto(StringBuilder buffer) throws IOException {
        while (true) {
            int nextByte = readByte();
            if (nextByte == -1 || nextByte == (int)('\n')) {
                break;
            }
            buffer.append((char)nextByte);
        }

        String line = buffer.toString();
        return line;
    }

    /**
     * Reads bits most significant first and fetches a stream byte only when the buffered bits run
     * out. Example: with an empty buffer and next byte 0x58, readBits(5) fetches the byte, shift
     * is 5 - 8 = -3, the value is 0x58 >> 3 = 11, and the low three bits stay buffered for the
     * next call. A request larger than the buffer first shifts the buffered bits left by the
     * missing count, then takes the rest from the following bytes.
     */
    private long readBits(int bits) throws IOException {
        long value = 0;

        // The overall strategy is to read a byte only when we actually need
        // more bits than exist in the current byte, so that the stream is
        // left positioned at the next byte to the right of the one we're
        // reading bits from now.

        if (bits == 0) {
            // Zero bits returns 0 without touching the stream or the buffer.
            return 0L;
        }

        int bitsLeft = bits;

        if (bitsInBuffer == 0) {
            bitBuffer = this.stream.readByte() & 0xff;
            bitsInBuffer = 8;
        }

        int shift;
        while (true) {
            shift = bitsLeft - bitsInBuffer;
            if (shift <= 0) {
                break;
            }

            value |= (long)(bitBuffer << shift);
            bitsLeft -= bitsInBuffer;
            bitBuffer = this.stream.readByte() & 0xff;
            bitsInBuffer = 8;
        }

        value |= bitBuffer >> -shift;

        // Only the unread low bits remain buffered; the mask clears the bits just returned. With 3
        // bits left, 0xff >> 5 = 0x07 keeps exactly those.
        bitsInBuffer = bitsInBuffer - bitsLeft;
        bitBuffer &= 0xff >> (8 - bitsInBuffer);

        return value;
    }

    /**
     * Reads numBits and sign-extends from the top bit. For 5 bits, 0b10110 (22) has bit 4 set, so
     * all higher bits are filled and the result is 22 - 32 = -10.
     */
    private int readSignedBits(int numBits) throws IOException {
        long value = readBits(numBits);

        if ((value & (1L << (numBits - 1))) != 0L) {
            value |= -1L << numBits;
        }
        return (int)value;

    }

    /**
     * Attaches the stream and records its current position, rethrowing any IOException as the
     * unchecked ImageIOException. Must be called before tryReadHeader, which reads from this
     * stream.
     */
    public void setStream(ImageInputStream stream) {
        this.stream = stream;
        try {
            streamStartPosition = this.stream.getStreamPosition();
        } catch (IOException e) {
            throw new ImageIOException("I/O error occurred", e);
        }
    }

    private void setVerticalDpi(int y) {
        this.verticalDpi = y;
    }

    private void setHorizontalDpi(int x) {
        this.horizontalDpi = x;
    }

    /**
     * ImageInputStream.skipBytes may skip fewer bytes than asked, so the loop repeats until num is
     * used up. A return of 0 or less means no progress and is treated as end of data. A zero or
     * negative num skips nothing.
     */
    private void skipBytes(int num) throws IOException {
        while (num > 0) {
            long l = this.stream.skipBytes(num);
            if (l <= 0) {
                throw new EOFException();
            }
            num -= l;
        }
    }

    /**
     * Parses the header of iis from its flushed position, the earliest point it can still seek to,
     * and returns the resolution as floats with the vertical value first. A failed parse gives an
     * empty array. A recognised format without resolution data gives {-1, -1}, for example PNG.
     * After a parse, successful or not, the bit offset and position are put back; an IOException
     * from the positioning calls gives an empty array and may leave the stream moved.
     */
    public static float[] getImageResolution(ImageInputStream iis) {
        float[] result;
        try {
            int bitOffset = iis.getBitOffset();
            long streamPosition = iis.getStreamPosition();

            iis.setBitOffset(0);
            iis.seek(iis.getFlushedPosition());

            ColorMath colorMath = new ColorMath();
            colorMath.setStream(iis);
            if (colorMath.tryReadHeader()) {
                result = new float[] {colorMath.getVerticalDpi(), colorMath.getHorizontalDpi()};
            } else {
                result = new float[0];
            }

            iis.setBitOffset(bitOffset);
            iis.seek(streamPosition);
        } catch (IOException e) {
            result = new float[0];
        }
        return result;
    }

    /**
     * Loads the table on first use by reading the resource as consecutive 16-bit values, with the
     * entry count being the length divided by 2, so 512 bytes give 256 entries. Later calls return
     * the same array, so every caller shares it.
     */
    public static int[] getPixelFormatTable() {
        if (pixelFormatTable == null) {
            SeekableStream stream = ResourceLoader.openResource("System.Drawing.Imaging", "");
            pixelFormatTable = new int[(int)(stream.getLength() / 2L)];
            StreamByteReader reader = new StreamByteReader(stream);
            for (int i = 0; i < pixelFormatTable.length; i++) {
                pixelFormatTable[i] = reader.readInt16();
            }
            reader.close();
        }
        return pixelFormatTable;
    }

    private static HashMap<Long, Integer> loadArgbLookup() {
        if (argbLookup == null) {
            SeekableStream stream = ResourceLoader.openResource("System.Drawing.Imaging", "");
            // Each record is six bytes, a 32-bit key followed by a 16-bit value, so a 600-byte
            // resource gives 100 entries. The same count sizes the map.
            int bytesLen = (int)(stream.getLength() / 6L);
            argbLookup = new HashMap<Long, Integer>(bytesLen);
            StreamByteReader reader = new StreamByteReader(stream);
            for (int i = 0; i < bytesLen; i++) {
                long bytes = reader.readUInt32();
                int color = reader.readUInt16();
                argbLookup.put(bytes, color);
            }
            reader.close();
        }
        return argbLookup;
    }

    /**
     * Looks up the value stored for the given 32-bit key in the lazily loaded table. A key that is
     * not in the table throws IllegalStateException instead of returning a default.
     */
    public static int toArgb(long bytes) {
        HashMap<Long, Integer> table = loadArgbLookup();
        Integer value = table.get(bytes);
        if (value == null) {
            throw new IllegalStateException("Unknown 64PArgb bytes");
        }
        return value;
    }

    private static final int[] byteLookup = {};

    /**
     * The mask maps the signed byte to 0..255, so negative bytes index the upper half of the
     * table.
     */
    public static int lookupByte(byte b) {
        return byteLookup[b & 0xff];
    }

    /**
     * Sparse map from input levels 0..8192 to 8-bit outputs 0..255, where each key is the lowest
     * input that reaches its output. The steps widen as outputs rise, from 2 or 3 inputs per level
     * near 0 to 73 at the top (8119 to 8192).
     */
    static SortedMap<Integer, Integer> componentMap;
    static {
        componentMap = new TreeMap<>();

        componentMap.put(0, 0);
        componentMap.put(2, 1);
        componentMap.put(5, 2);
        componentMap.put(7, 3);
        componentMap.put(10, 4);
        componentMap.put(12, 5);
        componentMap.put(15, 6);
        componentMap.put(17, 7);
        componentMap.put(20, 8);
        componentMap.put(22, 9);
        componentMap.put(25, 10);
        componentMap.put(27, 11);
        componentMap.put(30, 12);
        componentMap.put(33, 13);
        componentMap.put(36, 14);
        componentMap.put(39, 15);
        componentMap.put(42, 16);
        componentMap.put(46, 17);
        componentMap.put(50, 18);
        componentMap.put(53, 19);
        componentMap.put(57, 20);
        componentMap.put(61, 21);
        componentMap.put(66, 22);
        componentMap.put(70, 23);
        componentMap.put(75, 24);
        componentMap.put(80, 25);
        componentMap.put(85, 26);
        componentMap.put(90, 27);
        componentMap.put(95, 28);
        componentMap.put(101, 29);
        componentMap.put(106, 30);
        componentMap.put(112, 31);
        componentMap.put(118, 32);
        componentMap.put(125, 33);
        componentMap.put(131, 34);
        componentMap.put(138, 35);
        componentMap.put(145, 36);
        componentMap.put(152, 37);
        componentMap.put(159, 38);
        componentMap.put(166, 39);
        componentMap.put(174, 40);
        componentMap.put(182, 41);
        componentMap.put(190, 42);
        componentMap.put(198, 43);
        componentMap.put(206, 44);
        componentMap.put(215, 45);
        componentMap.put(224, 46);
        componentMap.put(233, 47);
        componentMap.put(242, 48);
        componentMap.put(252, 49);
        componentMap.put(261, 50);
        componentMap.put(271, 51);
        componentMap.put(281, 52);
        componentMap.put(292, 53);
        componentMap.put(302, 54);
        componentMap.put(313, 55);
        componentMap.put(324, 56);
        componentMap.put(335, 57);
        componentMap.put(347, 58);
        componentMap.put(358, 59);
        componentMap.put(370, 60);
        componentMap.put(382, 61);
        componentMap.put(395, 62);
        componentMap.put(407, 63);
        componentMap.put(420, 64);
        componentMap.put(433, 65);
        componentMap.put(446, 66);
        componentMap.put(460, 67);
        componentMap.put(474, 68);
        componentMap.put(488, 69);
        componentMap.put(502, 70);
        componentMap.put(516, 71);
        componentMap.put(531, 72);
        componentMap.put(546, 73);
        componentMap.put(561, 74);
        componentMap.put(576, 75);
        componentMap.put(592, 76);
        componentMap.put(608, 77);
        componentMap.put(624, 78);
        componentMap.put(641, 79);
        componentMap.put(657, 80);
        componentMap.put(674, 81);
        componentMap.put(691, 82);
        componentMap.put(709, 83);
        componentMap.put(726, 84);
        componentMap.put(744, 85);
        componentMap.put(762, 86);
        componentMap.put(781, 87);
        componentMap.put(799, 88);
        componentMap.put(818, 89);
        componentMap.put(838, 90);
        componentMap.put(857, 91);
        componentMap.put(877, 92);
        componentMap.put(897, 93);
        componentMap.put(917, 94);
        componentMap.put(937, 95);
        componentMap.put(958, 96);
        componentMap.put(979, 97);
        componentMap.put(1001, 98);
        componentMap.put(1022, 99);
        componentMap.put(1044, 100);
        componentMap.put(1066, 101);
        componentMap.put(1088, 102);
        componentMap.put(1111, 103);
        componentMap.put(1134, 104);
        componentMap.put(1157, 105);
        componentMap.put(1181, 106);
        componentMap.put(1204, 107);
        componentMap.put(1228, 108);
        componentMap.put(1253, 109);
        componentMap.put(1277, 110);
        componentMap.put(1302, 111);
        componentMap.put(1327, 112);
        componentMap.put(1353, 113);
        componentMap.put(1378, 114);
        componentMap.put(1404, 115);
        componentMap.put(1431, 116);
        componentMap.put(1457, 117);
        componentMap.put(1484, 118);
        componentMap.put(1511, 119);
        componentMap.put(1539, 120);
        componentMap.put(1566, 121);
        componentMap.put(1594, 122);
        componentMap.put(1623, 123);
        componentMap.put(1651, 124);
        componentMap.put(1680, 125);
        componentMap.put(1709, 126);
        componentMap.put(1739, 127);
        componentMap.put(1768, 128);
        componentMap.put(1798, 129);
        componentMap.put(1829, 130);
        componentMap.put(1859, 131);
        componentMap.put(1890, 132);
        componentMap.put(1921, 133);
        componentMap.put(1953, 134);
        componentMap.put(1985, 135);
        componentMap.put(2017, 136);
        componentMap.put(2049, 137);
        componentMap.put(2082, 138);
        componentMap.put(2115, 139);
        componentMap.put(2148, 140);
        componentMap.put(2182, 141);
        componentMap.put(2216, 142);
        componentMap.put(2250, 143);
        componentMap.put(2285, 144);
        componentMap.put(2320, 145);
        componentMap.put(2355, 146);
        componentMap.put(2390, 147);
        componentMap.put(2426, 148);
        componentMap.put(2462, 149);
        componentMap.put(2498, 150);
        componentMap.put(2535, 151);
        componentMap.put(2572, 152);
        componentMap.put(2610, 153);
        componentMap.put(2647, 154);
        componentMap.put(2685, 155);
        componentMap.put(2723, 156);
        componentMap.put(2762, 157);
        componentMap.put(2801, 158);
        componentMap.put(2840, 159);
        componentMap.put(2880, 160);
        componentMap.put(2920, 161);
        componentMap.put(2960, 162);
        componentMap.put(3000, 163);
        componentMap.put(3041, 164);
        componentMap.put(3082, 165);
        componentMap.put(3124, 166);
        componentMap.put(3166, 167);
        componentMap.put(3208, 168);
        componentMap.put(3250, 169);
        componentMap.put(3293, 170);
        componentMap.put(3336, 171);
        componentMap.put(3380, 172);
        componentMap.put(3423, 173);
        componentMap.put(3467, 174);
        componentMap.put(3512, 175);
        componentMap.put(3557, 176);
        componentMap.put(3602, 177);
        componentMap.put(3647, 178);
        componentMap.put(3693, 179);
        componentMap.put(3739, 180);
        componentMap.put(3785, 181);
        componentMap.put(3832, 182);
        componentMap.put(3879, 183);
        componentMap.put(3927, 184);
        componentMap.put(3974, 185);
        componentMap.put(4022, 186);
        componentMap.put(4071, 187);
        componentMap.put(4120, 188);
        componentMap.put(4169, 189);
        componentMap.put(4218, 190);
        componentMap.put(4268, 191);
        componentMap.put(4318, 192);
        componentMap.put(4369, 193);
        componentMap.put(4419, 194);
        componentMap.put(4471, 195);
        componentMap.put(4522, 196);
        componentMap.put(4574, 197);
        componentMap.put(4626, 198);
        componentMap.put(4679, 199);
        componentMap.put(4732, 200);
        componentMap.put(4785, 201);
        componentMap.put(4838, 202);
        componentMap.put(4892, 203);
        componentMap.put(4947, 204);
        componentMap.put(5001, 205);
        componentMap.put(5056, 206);
        componentMap.put(5111, 207);
        componentMap.put(5167, 208);
        componentMap.put(5223, 209);
        componentMap.put(5280, 210);
        componentMap.put(5336, 211);
        componentMap.put(5393, 212);
        componentMap.put(5451, 213);
        componentMap.put(5509, 214);
        componentMap.put(5567, 215);
        componentMap.put(5625, 216);
        componentMap.put(5684, 217);
        componentMap.put(5743, 218);
        componentMap.put(5803, 219);
        componentMap.put(5863, 220);
        componentMap.put(5923, 221);
        componentMap.put(5984, 222);
        componentMap.put(6045, 223);
        componentMap.put(6106, 224);
        componentMap.put(6168, 225);
        componentMap.put(6230, 226);
        componentMap.put(6293, 227);
        componentMap.put(6356, 228);
        componentMap.put(6419, 229);
        componentMap.put(6482, 230);
        componentMap.put(6546, 231);
        componentMap.put(6611, 232);
        componentMap.put(6675, 233);
        componentMap.put(6740, 234);
        componentMap.put(6806, 235);
        componentMap.put(6871, 236);
        componentMap.put(6938, 237);
        componentMap.put(7004, 238);
        componentMap.put(7071, 239);
        componentMap.put(7138, 240);
        componentMap.put(7206, 241);
        componentMap.put(7274, 242);
        componentMap.put(7342, 243);
        componentMap.put(7411, 244);
        componentMap.put(7480, 245);
        componentMap.put(7550, 246);
        componentMap.put(7619, 247);
        componentMap.put(7690, 248);
        componentMap.put(7760, 249);
        componentMap.put(7831, 250);
        componentMap.put(7903, 251);
        componentMap.put(7974, 252);
        componentMap.put(8047, 253);
        componentMap.put(8119, 254);
        componentMap.put(8192, 255);
    }

    /**
     * Dense form of componentMap, with one entry for each input from 0 to 8192.
     */
    private static int[] componentLookup = new int[8193];
    static {
        // An input between keys takes the value of the previous index, which is the value of the
        // largest key not above it: inputs 3 and 4 get 1 from key 2, and 5 gets 2. Index 0 is
        // itself a key, so i - 1 is never read at -1.
        for (int i = 0; i < componentLookup.length; i++) {
            Integer value = componentMap.get(i);
            if (value != null) {
                componentLookup[i] = value;
            } else {
                componentLookup[i] = componentLookup[i - 1];
            }
        }
    }

    /**
     * Maps a component to 8 bits: 0..8192 through componentLookup, 8193..32767 to 255, and 32768
     * or more to 0; negative input throws. Example: 100 falls between keys 95 and 101, so it
     * returns 28. Both 8192 and 20000 return (byte)255, which is -1 as a signed byte.
     */
    public static byte scale16To8(int colorComponent16bit) {
        if (colorComponent16bit < 0) {
            throw new IllegalArgumentException(
                    "colorComponent16bit must be not negative");
        }
        if (colorComponent16bit <= 8192) {
            return (byte)componentLookup[colorComponent16bit];
        } else if (colorComponent16bit <= 32767) {
            return (byte)255;
        }
        return (byte)0;

    }

    /**
     * Returns a new image for the given rectangle that shares no pixel data with image. The full
     * rectangle of an image with a standard data buffer is copied array by array. Otherwise
     * getSubimage gives a view onto the same data, whose elements are copied into a fresh
     * compatible raster. A rectangle outside the image makes getSubimage throw
     * RasterFormatException.
     */
    public static BufferedImage cropImage(BufferedImage image, int left, int top,
                                                      int width, int height) {
        if (isWholeImage(image, left, top, width, height)) {
            return copyImage(image);
        }
        BufferedImage subimage = image.getSubimage(left, top, width, height);
        WritableRaster raster = subimage.getRaster();
        WritableRaster copyRaster = raster.createCompatibleWritableRaster();
        copyRaster.setDataElements(0, 0, raster);
        return new BufferedImage(subimage.getColorModel(), copyRaster,
                subimage.getColorModel().isAlphaPremultiplied(), null);
    }

    /**
     * True only for the exact full rectangle over one of the six standard DataBuffer types that
     * copyBufferData handles.
     */
    private static boolean isWholeImage(BufferedImage image, int left, int top,
                                        int width, int height) {
        return left == 0 && top == 0 && width == image.getWidth()
                && height == image.getHeight() && isPrimitiveImage(image);
    }

    private static boolean isPrimitiveImage(BufferedImage image) {
        return isPrimitiveBuffer(image.getRaster().getDataBuffer());
    }

    private static boolean isPrimitiveBuffer(DataBuffer buffer) {
        return (buffer instanceof DataBufferByte
                ||
                buffer instanceof java.awt.image.DataBufferShort
                ||
                buffer instanceof java.awt.image.DataBufferUShort
                ||
                buffer instanceof java.awt.image.DataBufferInt
                ||
                buffer instanceof java.awt.image.DataBufferFloat
                ||
                buffer instanceof java.awt.image.DataBufferDouble);
    }

    /**
     * Creates a raster with the same layout and size, copies the backing array into it, and keeps
     * the original colour model and alpha setting.
     */
    private static BufferedImage copyImage(BufferedImage image) {
        WritableRaster raster = image.getRaster();
        WritableRaster copyRaster = raster.createCompatibleWritableRaster();
        copyBufferData(raster.getDataBuffer(), copyRaster.getDataBuffer());
        return new BufferedImage(image.getColorModel(), copyRaster, image
                .getColorModel().isAlphaPremultiplied(), null);
    }

    /**
     * Both buffers must be of the same class, which copyImage ensures by creating the copy with
     * createCompatibleWritableRaster. Any other buffer class throws ArgumentException2.
     */
    private static void copyBufferData(DataBuffer buffer, DataBuffer copyBuffer) {
        if (buffer instanceof DataBufferByte) {
            DataBufferByte bufferByte = (DataBufferByte)buffer;
            DataBufferByte copyBufferByte = (DataBufferByte)copyBuffer;
            System.arraycopy(bufferByte.getData(), 0, copyBufferByte.getData(),
                    0, bufferByte.getData().length);

        } else if (buffer instanceof DataBufferShort) {
            DataBufferShort bufferShort = (DataBufferShort)buffer;
            DataBufferShort copyBufferShort = (DataBufferShort)copyBuffer;
            System.arraycopy(bufferShort.getData(), 0, copyBufferShort
                    .getData(), 0, bufferShort.getData().length);

        } else if (buffer instanceof DataBufferUShort) {
            DataBufferUShort bufferUshort = (DataBufferUShort)buffer;
            DataBufferUShort copyBufferUshort = (DataBufferUShort)copyBuffer;
            System.arraycopy(bufferUshort.getData(), 0, copyBufferUshort
                    .getData(), 0, bufferUshort.getData().length);

        } else if (buffer instanceof DataBufferInt) {
            DataBufferInt bufferInt = (DataBufferInt)buffer;
            DataBufferInt copyBufferInt = (DataBufferInt)copyBuffer;
            System.arraycopy(bufferInt.getData(), 0, copyBufferInt.getData(), 0,
                    bufferInt.getData().length);

        } else if (buffer instanceof DataBufferFloat) {
            DataBufferFloat bufferFloat = (DataBufferFloat)buffer;
            DataBufferFloat copyBufferFloat = (DataBufferFloat)copyBuffer;
            System.arraycopy(bufferFloat.getData(), 0, copyBufferFloat
                    .getData(), 0, bufferFloat.getData().length);

        } else if (buffer instanceof DataBufferDouble) {
            DataBufferDouble bufferDouble = (DataBufferDouble)buffer;
            DataBufferDouble copyBufferDouble = (DataBufferDouble)copyBuffer;
            System.arraycopy(bufferDouble.getData(), 0, copyBufferDouble
                    .getData(), 0, bufferDouble.getData().length);

        } else {
            throw new ArgumentException2("Unexpected type of DataBuffer: "
                    + buffer.getClass().getName());
        }
    }

    /**
     * Builds a new image with the same layout whose row y is source row h - y - 1: with h = 4,
     * output row 0 gets source row 3 and row 3 gets row 0. The row object is reused, so every call
     * after the first fills the same array.
     */
    public static BufferedImage flipVertically(BufferedImage image) {
        WritableRaster sourceRaster = image.getRaster();
        WritableRaster outRaster = sourceRaster.createCompatibleWritableRaster();
        BufferedImage out = new BufferedImage(image.getColorModel(),
                outRaster, image.isAlphaPremultiplied(), null);
        int w = image.getWidth();
        int h = image.getHeight();
        Object row = null;
        for (int y = 0; y < h; y++) {
            row = sourceRaster.getDataElements(0, h - y - 1, w, 1, row);
            outRaster.setDataElements(0, y, w, 1, row);
        }
        return out;
    }

    /**
     * Converts any image to a TYPE_INT_ARGB image of the same size through copyPixels.
     */
    public static BufferedImage toArgbImage(BufferedImage image) {
        BufferedImage target = new BufferedImage(image.getWidth(), image
                .getHeight(), BufferedImage.TYPE_INT_ARGB);

        copyPixels(image, target);
        return target;
    }

    /**
     * Converts the same way to TYPE_4BYTE_ABGR, which uses one byte per channel.
     */
    public static BufferedImage toAbgrImage(BufferedImage image) {
        BufferedImage target = new BufferedImage(image.getWidth(), image
                .getHeight(), BufferedImage.TYPE_4BYTE_ABGR);

        copyPixels(image, target);
        return target;
    }

    /**
     * Copies every pixel through the default sRGB ARGB ints that getRGB produces and setRGB
     * converts back, so the two colour models may differ. target must be at least as large as
     * source, and the temporary array holds width times height ints.
     */
    public static void copyPixels(BufferedImage source, BufferedImage target) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = source.getRGB(0, 0, w, h, null, 0, w);
        target.setRGB(0, 0, w, h, pixels, 0, w);
    }

    /**
     * Returns true on any non-Windows system, false on the listed older Windows releases, and true
     * on every other Windows version.
     */
    public static boolean isAllowedFormat() {
        if (!FeatureFlags.isWindows) {
            return true;
        }

        if (FeatureFlags.isWindows95 || FeatureFlags.isWindows98
                || FeatureFlags.isWindowsMe || FeatureFlags.isWindowsCe
                || FeatureFlags.isWindowsNt || FeatureFlags.isWindowsXp
                || FeatureFlags.isWindowsVista || FeatureFlags.isWindows2000
                || FeatureFlags.isWindows2003 || FeatureFlags.isWindowsServer2008) {
            return false;
        }
        return true;
    }

    /**
     * Copies from the current position to the end of the stream in 10240-byte chunks; read returns
     * -1 at the end, which stops the loop. The stream is neither reset nor closed.
     */
    public static byte[] readAllBytes(ImageInputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[10240];
        int len = 0;
        while ((len = in.read(buffer)) >= 0) {
            out.write(buffer, 0, len);
        }
        // Closing a ByteArrayOutputStream does not discard its contents, so toByteArray still
        // works afterwards.
        out.close();
        return out.toByteArray();
    }

    /**
     * Wraps everything left in the stream in a new MemoryStream2.
     */
    public static MemoryStream2 readAsByteStream(ImageInputStream in) throws IOException {
        return new MemoryStream2(readAllBytes(in));
    }

    /**
     * Returns a ByteArrayInputStream over the bytes that toArray yields. A MemoryStream2 is used
     * directly and left open. Any other stream is converted first; then the temporary
     * MemoryStream2 and the input stream itself are disposed, even when the conversion throws, so
     * the caller must not use that stream afterwards.
     */
    public static InputStream toInputStream(SeekableStream stream) {
        if (stream instanceof MemoryStream2) {
            return new ByteArrayInputStream(((MemoryStream2)stream).toArray());
        }
        try {
            MemoryStream2 imageStream = null;
            try {
                imageStream = StreamConverter.toMemoryStream(stream);
                return new ByteArrayInputStream(imageStream.toArray());
            } finally {
                if (imageStream != null) {
                    imageStream.dispose();
                }
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * Reads the rest of the Image stream into memory and returns it as an
     * input stream.
     *
     * @param in
     *            an Image stream.
     * @return an input stream.
     * @throws IOException
     */
    public static InputStream streamToInputStream(final ImageInputStream in)
            throws IOException {
        // Uses the same copy loop as readAllBytes. The result is held in memory, so the returned
        // stream keeps no link to in.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[10240];
        int len = 0;
        while ((len = in.read(buffer)) >= 0) {
            out.write(buffer, 0, len);
        }
        out.close();
        byte[] bytes = out.toByteArray();
        return new ByteArrayInputStream(bytes);
    }

}
