package com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks;

import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifBlockBase;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifPaletteReader;
import com.belvovio.metadata.internal.codecs.ms.System.ArgumentNullException2;
import com.belvovio.metadata.internal.codecs.ms.System.IO.OutputTarget;

/// <summary>
/// The most generic form of a gif extension block containing
/// a label and a data buffer.
/// </summary>
public class ExtensionBlock extends GifBlockBase {
    private byte label;
    /**
     * Raw body of the extension; null is allowed and means no data.
     */
    private byte[] data;

    /// <summary>
    /// Initializes a new instance of the <see cref="ExtensionBlock" /> class.
    /// </summary>
    public ExtensionBlock() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ExtensionBlock" /> class.
    /// </summary>
    /// <param name="label">The byte value of the extension label.</param>
    /// <param name="data">The extension data as sequence of bytes.</param>
    public ExtensionBlock(byte label, byte[] data) {
        this.label = label;
        // The array is kept by reference, not copied.
        this.data = data;
    }

    /// <summary>
    /// Writes the block data into the specified output stream.
    /// </summary>
    /// <param name="stream">The output stream.</param>
    @Override
    public void writeBlock(OutputTarget stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        stream.writeByte((byte) 0x21); //extension introducer.
        // The label is written as given; only the introducer 0x21 is fixed.
        stream.writeByte(this.label);

        if (this.data != null) {
            GifPaletteReader.writeDataSubBlocks(this.data, stream);
        } else {
            // With no data, a lone zero byte ends the block, giving an extension with an empty
            // body.
            stream.writeByte((byte) 0x00);
        }
    }
}
