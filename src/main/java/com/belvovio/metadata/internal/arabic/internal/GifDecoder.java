/*
 * Decodes a GIF stream into a list of full-size frames. decode resets state and reads the header
 * and logical screen with any global color table; then readContents walks the blocks. Graphic
 * control extensions set disposal, delay and transparency for the next image, other extensions are
 * skipped, and each image descriptor triggers readImage. readImage picks the active color table,
 * LZW-decodes the indices into a reused buffer, composites them over the previous frame according
 * to the last disposal code, stores the frame and resets per-frame state in finishFrame. Any
 * failure sets status to 1, which stops the block loop and is what decode returns.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class GifDecoder
{
    private BufferedInputStream input;
    /**
     * 0 while decoding goes well, 1 once any read or format check fails; only reset sets it back
     * to 0.
     */
    private int status;
    private int width;
    private int height;
    private boolean hasGlobalColorTable;
    private int globalColorTableSize;
    private int[] globalColorTable;
    private int[] localColorTable;
    private int[] activeColorTable;
    private int backgroundIndex;
    private int backgroundColor;
    private int fillColor;
    private boolean hasLocalColorTable;
    private boolean interlaced;
    private int localColorTableSize;
    private int frameLeft;
    private int frameTop;
    private int frameWidth;
    private int frameHeight;
    private Rectangle frameRect;
    private BufferedImage previousFrame;
    private BufferedImage currentFrame;
    private ArrayList<Frame> frames;
    /**
     * Holds one data sub-block; 256 bytes suffice because a block's length is a single byte.
     */
    private byte[] blockBuffer;
    private int blockLength;
    private int disposalCode;
    private int lastDisposalCode;
    private boolean transparencyFlag;
    private int delayMs;
    private int transparentIndex;
    private int frameCount;
    private byte[] pixelIndices;
    /**
     * With suffixTable this forms the LZW dictionary: for each code, the code it extends and its
     * last pixel, sized for the 4096 codes that 12-bit widths allow.
     */
    private short[] prefixTable;
    private byte[] suffixTable;
    private byte[] pixelStack;

    public GifDecoder()
    {
        this.blockBuffer = new byte[256];
        this.blockLength = 0;
        this.disposalCode = 0;
        this.lastDisposalCode = 0;
        this.transparencyFlag = false;
        this.delayMs = 0;
    }

    // LZW-decodes the image data of the current frame into palette indices
    private void decodeLzw()
    {
        // Width times height is computed as a long so a huge frame sets the error status instead
        // of overflowing; for example 65535 by 65535 is about 4.3 billion.
        final long area = (long)this.frameWidth * this.frameHeight;
        if (area > Integer.MAX_VALUE) {
            this.status = 1;
            return;
        }
        final int pixelCount = (int)area;
        if (this.pixelIndices == null || this.pixelIndices.length < pixelCount) {
            this.pixelIndices = new byte[pixelCount];
        }
        if (this.prefixTable == null) {
            this.prefixTable = new short[4096];
        }
        if (this.suffixTable == null) {
            this.suffixTable = new byte[4096];
        }
        if (this.pixelStack == null) {
            this.pixelStack = new byte[4097];
        }
        final int initialCodeBits = this.read();
        if (initialCodeBits > 11) {
            // codes are at most 12 bits wide
            this.status = 1;
            return;
        }
        // With a minimum code size of 8, clear is 256, end-of-information 257 and the first free
        // code 258, and codes start 9 bits wide with mask 511.
        final int clearCode = 1 << initialCodeBits;
        final int endOfInformationCode = clearCode + 1;
        int nextCode = clearCode + 2;
        int oldCode = -1;
        int codeBits = initialCodeBits + 1;
        int codeMask = (1 << codeBits) - 1;
        for (int code = 0; code < clearCode; ++code) {
            this.prefixTable[code] = 0;
            this.suffixTable[code] = (byte)code;
        }
        int blockIndex = 0;
        int pixelIndex = 0;
        int top = 0;
        int firstPixel = 0;
        int bs = 0;
        int bits = 0;
        int datum = 0;
        int emitted = 0;
        // Each pass either loads a byte, reads a code that refills the stack, or emits one pixel
        // from the stack, until the frame's pixel count is reached.
        while (emitted < pixelCount) {
            if (top == 0) {
                if (bits < codeBits) {
                    // not enough bits for a code yet: load the next byte
                    if (bs == 0) {
                        // A zero-length or failed block ends decoding early; the indices still
                        // missing are zero-filled below.
                        bs = this.readBlock();
                        if (bs <= 0) {
                            break;
                        }
                        blockIndex = 0;
                    }
                    // Each byte is placed above the bits already held, so codes are taken least
                    // significant bit first.
                    datum += (this.blockBuffer[blockIndex] & 255) << bits;
                    bits += 8;
                    ++blockIndex;
                    --bs;
                    continue;
                }
                int code = datum & codeMask;
                datum >>= codeBits;
                bits -= codeBits;
                // A code beyond the next free slot cannot be decoded, so it ends the frame just as
                // end-of-information does.
                if (code > nextCode || code == endOfInformationCode) {
                    break;
                }
                if (code == clearCode) {
                    codeBits = initialCodeBits + 1;
                    codeMask = (1 << codeBits) - 1;
                    nextCode = clearCode + 2;
                    oldCode = -1;
                    continue;
                }
                // The first code after a clear is a root, output directly and remembered as the
                // previous code.
                if (oldCode == -1) {
                    this.pixelStack[top++] = this.suffixTable[code];
                    oldCode = code;
                    firstPixel = code;
                    continue;
                }
                final int inCode = code;
                // A code equal to the next free slot is not yet in the table; it stands for the
                // previous string plus that string's first pixel, so that pixel is pushed first
                // and the previous code's chain follows.
                if (code == nextCode) {
                    this.pixelStack[top++] = (byte)firstPixel;
                    code = oldCode;
                }
                // Walks the prefix chain down to a root code, pushing suffixes so the string comes
                // out in order when popped.
                for (; code > clearCode; code = this.prefixTable[code]) {
                    this.pixelStack[top++] = this.suffixTable[code];
                }
                firstPixel = (this.suffixTable[code] & 255);
                // Once the table holds 4096 codes no entry is added, but the first pixel is still
                // output.
                if (nextCode >= 4096) {
                    this.pixelStack[top++] = (byte)firstPixel;
                    continue;
                }
                this.pixelStack[top++] = (byte)firstPixel;
                this.prefixTable[nextCode] = (short)oldCode;
                this.suffixTable[nextCode] = (byte)firstPixel;
                ++nextCode;
                // The code width grows when the next code reaches the mask plus one; for example
                // nextCode 512 with mask 511 gives 10 bits and mask 1023, up to the 12-bit limit.
                if ((nextCode & codeMask) == 0x0 && nextCode < 4096) {
                    ++codeBits;
                    codeMask += nextCode;
                }
                oldCode = inCode;
            }
            --top;
            this.pixelIndices[pixelIndex++] = this.pixelStack[top];
            ++emitted;
        }
        // If the data ends early, the remaining pixels get index 0.
        for (int i = pixelIndex; i < pixelCount; ++i) {
            this.pixelIndices[i] = 0;
        }
    }

    private boolean hasError()
    {
        return this.status != 0;
    }

    private void reset()
    {
        this.status = 0;
        this.frameCount = 0;
        this.frames = new ArrayList<Frame>();
        this.globalColorTable = null;
        this.localColorTable = null;
    }

    /**
     * Returns -1 at end of stream; an IOException sets the error status and yields 0.
     */
    private int read()
    {
        int c = 0;
        try {
            c = this.input.read();
        }
        catch (IOException e) {
            this.status = 1;
        }
        return c;
    }

    /**
     * Reads a length byte, then exactly that many bytes into blockBuffer, looping over partial
     * reads. Getting fewer bytes than promised sets the error status, and a length of 0 or end of
     * stream returns 0 without reading.
     */
    private int readBlock()
    {
        this.blockLength = this.read();
        int n = 0;
        if (this.blockLength > 0) {
            try {
                int count = 0;
                while (n < this.blockLength) {
                    count = this.input.read(this.blockBuffer, n, this.blockLength - n);
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            }
            catch (IOException ex) {}
            if (n < this.blockLength) {
                this.status = 1;
            }
        }
        return n;
    }

    /**
     * Entries are packed as opaque ARGB, so bytes 255, 0, 0 become 0xFFFF0000. The table always
     * has 256 slots so any one-byte index stays in range. A single read returning fewer than three
     * bytes per color leaves the result null and sets the error status.
     */
    private int[] readColorTable(final int ncolors)
    {
        final int nbytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nbytes];
        int n = 0;
        try {
            n = this.input.read(c);
        }
        catch (IOException e) {
            this.status = 1;
        }
        if (n < nbytes) {
            this.status = 1;
        }
        else {
            tab = new int[256];
            int i = 0;
            int j = 0;
            while (i < ncolors) {
                int r = c[j++] & 255;
                int g = c[j++] & 255;
                int b = c[j++] & 255;
                tab[i++] = (0xFF000000 | r << 16 | g << 8 | b);
            }
        }
        return tab;
    }

    private void readContents()
    {
        boolean done = false;
        while (!done && !this.hasError()) {
            // Block introducers follow the GIF format: 33 starts an extension, 44 an image
            // descriptor and 59 the trailer; a stray 0 is skipped and any other byte is an error.
            switch (this.read()) {
                case 33:
                    switch (this.read()) {
                        case 249:
                            this.readGraphicControl();
                            continue;
                        case 255:
                            // The application extension's first block carries an 11-byte
                            // identifier; both branches then skip the remaining sub-blocks.
                            this.readBlock();
                            String app = "";
                            for (int i = 0; i < 11; ++i) {
                                app = app + (char)this.blockBuffer[i];
                            }
                            if ("NETSCAPE2.0".equals(app)) {
                                this.skipNetscapeBlocks();
                                continue;
                            }
                            this.skipSubBlocks();
                            continue;
                        default:
                            this.skipSubBlocks();
                            continue;
                    }
                case 44:
                    this.readImage();
                    continue;
                case 59:
                    done = true;
                    continue;
                case 0:
                    continue;
                default:
                    this.status = 1;
                    continue;
            }
        }
    }

    private void readGraphicControl()
    {
        // The leading byte is the block size and the trailing one the terminator; both are read
        // and discarded.
        this.read();
        final int packed = this.read();
        // Disposal is bits 2 to 4 of the packed byte; an unspecified 0 is treated as 1, so the
        // next frame starts from a copy of this one.
        this.disposalCode = (packed & 28) >> 2;
        if (this.disposalCode == 0) {
            this.disposalCode = 1;
        }
        this.transparencyFlag = ((packed & 1) != 0x0);
        // The delay is stored in hundredths of a second, so 5 becomes 50 ms.
        this.delayMs = this.readShort() * 10;
        this.transparentIndex = this.read();
        this.read();
    }

    private void renderFrame()
    {
        BufferedImage dest = this.currentFrame;
        int[] dest2 = ((DataBufferInt)dest.getRaster().getDataBuffer()).getData();
        // The new image starts blank. When the last disposal code is positive, the previous frame
        // is copied in as the base, and disposal 2 then clears the previous frame's rectangle to
        // transparent or to the stored background color.
        if (this.lastDisposalCode > 0) {
            if (this.lastDisposalCode == 3) {
                // frameCount already counts the frame being drawn, so with frameCount 4 the base
                // becomes frame index 1; with 2 or fewer no base is used.
                int prevFrame = this.frameCount - 2;
                if (prevFrame > 0) {
                    this.previousFrame = this.getFrame(prevFrame - 1);
                }
                else {
                    this.previousFrame = null;
                }
            }
            if (this.previousFrame != null) {
                BufferedImage prev = this.previousFrame;
                int[] prev2 = ((DataBufferInt)prev.getRaster().getDataBuffer()).getData();
                System.arraycopy(prev2, 0, dest2, 0, this.width * this.height);
                if (this.lastDisposalCode == 2) {
                    final Graphics2D g = dest.createGraphics();
                    Color c = null;
                    if (this.transparencyFlag) {
                        c = new Color(0, 0, 0, 0);
                    }
                    else {
                        c = new Color(this.fillColor);
                    }
                    g.setColor(c);
                    g.setComposite(AlphaComposite.Src);
                    g.fill(this.frameRect);
                    g.dispose();
                }
            }
        }
        // rows of interlaced images arrive in four passes
        int pass = 1;
        // Pass 1 takes rows 0, 8, 16, pass 2 rows 4, 12, 20, pass 3 rows 2, 6, 10 and pass 4 the
        // odd rows. iline tracks the next row and moves on to the next pass once it passes the
        // frame height.
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < this.frameHeight; ++i) {
            int line = i;
            if (this.interlaced) {
                if (iline >= this.frameHeight) {
                    ++pass;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        case 4:
                            iline = 1;
                            inc = 2;
                            break;
                    }
                }
                line = iline;
                iline += inc;
            }
            line += this.frameTop;
            // Rows below the logical screen are dropped, and each row is clipped at the screen's
            // right edge.
            if (line < this.height) {
                int k = line * this.width;
                int dx = k + this.frameLeft;
                int dlim = dx + this.frameWidth;
                if (k + this.width < dlim) {
                    dlim = k + this.width;
                }
                int sx = i * this.frameWidth;
                while (dx < dlim) {
                    final int index = this.pixelIndices[sx++] & 255;
                    final int c2 = this.activeColorTable[index];
                    // Colors equal to 0, which includes the transparent entry zeroed in readImage,
                    // leave the base pixel untouched.
                    if (c2 != 0) {
                        dest2[dx] = c2;
                    }
                    ++dx;
                }
            }
        }
    }

    private void readHeader()
    {
        String id = "";
        for (int i = 0; i < 6; ++i) {
            id += (char)this.read();
        }
        if (!id.startsWith("GIF")) {
            this.status = 1;
            return;
        }
        this.readLogicalScreen();
        if (this.hasGlobalColorTable && !this.hasError()) {
            this.globalColorTable = this.readColorTable(this.globalColorTableSize);
            if (this.globalColorTable != null) {
                this.backgroundColor = this.globalColorTable[this.backgroundIndex];
            }
        }
    }

    private void readImage()
    {
        this.frameLeft = this.readShort();
        this.frameTop = this.readShort();
        this.frameWidth = this.readShort();
        this.frameHeight = this.readShort();
        final int packed = this.read();
        this.hasLocalColorTable = ((packed & 128) != 0x0);
        this.interlaced = ((packed & 64) != 0x0);
        // The size is 2 raised to the low three bits plus one, so 7 gives 256 entries and 0 gives
        // 2.
        this.localColorTableSize = 2 << (packed & 7);
        if (this.hasLocalColorTable) {
            this.localColorTable = this.readColorTable(this.localColorTableSize);
            this.activeColorTable = this.localColorTable;
        }
        else {
            this.activeColorTable = this.globalColorTable;
            if (this.backgroundIndex == this.transparentIndex) {
                this.backgroundColor = 0;
            }
        }
        int save = 0;
        // The transparent entry is set to 0 while rendering so renderFrame skips those pixels, and
        // it is restored once the frame is stored.
        if (this.transparencyFlag && this.activeColorTable != null) {
            save = this.activeColorTable[this.transparentIndex];
            this.activeColorTable[this.transparentIndex] = 0;
        }
        if (this.activeColorTable == null) {
            this.status = 1;
        }
        if (this.hasError()) {
            return;
        }
        this.decodeLzw();
        this.skipSubBlocks();
        if (this.hasError()) {
            return;
        }
        ++this.frameCount;
        // An int-packed image is needed because renderFrame casts its buffer to DataBufferInt.
        this.currentFrame = new BufferedImage(this.width, this.height, 3);
        this.renderFrame();
        this.frames.add(new Frame(this.currentFrame, this.delayMs));
        if (this.transparencyFlag) {
            this.activeColorTable[this.transparentIndex] = save;
        }
        this.finishFrame();
    }

    private void readLogicalScreen()
    {
        this.width = this.readShort();
        this.height = this.readShort();
        final int packed = this.read();
        this.hasGlobalColorTable = ((packed & 128) != 0x0);
        this.globalColorTableSize = 2 << (packed & 7);
        this.backgroundIndex = this.read();
        this.read();
    }

    private void skipNetscapeBlocks()
    {
        do {
            this.readBlock();
        } while (this.blockLength > 0 && !this.hasError());
    }

    /**
     * Little-endian: bytes 0x34 then 0x12 give 0x1234.
     */
    private int readShort()
    {
        return this.read() | this.read() << 8;
    }

    public final BufferedImage getFrame(final int n)
    {
        BufferedImage im = null;
        if (n >= 0 && n < this.frameCount) {
            im = this.frames.get(n).image;
        }
        return im;
    }

    /**
     * Returns 0 on success and 1 on failure; frames decoded before an error stay available from
     * getFrame.
     */
    public final int decode(final InputStream stream)
    {
        this.reset();
        this.input = new BufferedInputStream(stream);
        this.readHeader();
        if (!this.hasError()) {
            this.readContents();
            if (this.frameCount < 0) {
                this.status = 1;
            }
        }
        return this.status;
    }

    private void finishFrame()
    {
        // Keeps this frame's disposal, rectangle, image and background for the next renderFrame.
        // It then clears the control values so a following image without its own graphic control
        // extension uses defaults.
        this.lastDisposalCode = this.disposalCode;
        this.frameRect = new Rectangle(this.frameLeft, this.frameTop, this.frameWidth, this.frameHeight);
        this.previousFrame = this.currentFrame;
        this.fillColor = this.backgroundColor;
        this.localColorTable = null;
        this.disposalCode = 0;
        this.transparencyFlag = false;
        this.delayMs = 0;
    }

    private void skipSubBlocks()
    {
        do {
            this.readBlock();
        } while (this.blockLength > 0 && !this.hasError());
    }

    static final class Frame
    {
        private BufferedImage image;

        public Frame(final BufferedImage image, final int delay) {
            this.image = image;
        }
    }
}
