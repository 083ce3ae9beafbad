package com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks;

import com.belvovio.metadata.internal.codecs.ms.lang.ValueConverter;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifBlockBase;
import com.belvovio.metadata.internal.codecs.ms.System.ArgumentNullException2;
import com.belvovio.metadata.internal.codecs.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.codecs.ms.System.IO.OutputTarget;

/// <summary>
/// The graphics control extension block: packed flags, delay time
/// and transparent color index.
/// </summary>
public class GraphicsControlBlock extends GifBlockBase
{
    /**
     * Bit 0 is the transparent color flag, bit 1 the user input flag and bits 2 to 4 the disposal
     * method; see packFields.
     */
    private byte packedFields;
    private int delayTime;
    private byte transparentIndex;

    /// <summary>
    /// Initializes a new instance of the GraphicsControlBlock class.
    /// </summary>
    public GraphicsControlBlock() {
    }

    /// <summary>
    /// Initializes a new instance of the GraphicsControlBlock class.
    /// </summary>
    /// <param name="packedFields">The packed flags.</param>
    /// <param name="delayTime">Duration of the delay.</param>
    /// <param name="transparentIndex">Index of the transparent.</param>
    public GraphicsControlBlock(byte packedFields, int delayTime, byte transparentIndex) {
        // The packed byte is stored as given, with no range check on the disposal bits.
        this.packedFields = packedFields;
        this.delayTime = delayTime;
        this.transparentIndex = transparentIndex;
    }

    /// <summary>
    /// Initializes a new instance of the GraphicsControlBlock class.
    /// </summary>
    /// <param name="delayTime">Duration of the delay.</param>
    /// <param name="hasTransparentColor">if set to <c>true</c> [has transparent color].</param>
    /// <param name="transparentIndex">Index of the transparent.</param>
    /// <param name="userInput">if set to <c>true</c> [user input].</param>
    /// <param name="disposalMethod">The disposal method.</param>
    public GraphicsControlBlock(int delayTime, boolean hasTransparentColor, byte transparentIndex, boolean userInput,
                                int disposalMethod) {
        // packFields throws for a disposal method above 7, so in that case no field is set.
        this.packedFields =
            packFields(hasTransparentColor, userInput, disposalMethod);
        this.delayTime = delayTime;
        this.transparentIndex = transparentIndex;
    }

    /// <summary>
    /// Gets index of the transparent color.
    /// </summary>
    /// <value>
    /// The index of the transparent color.
    /// </value>
    public byte getTransparentIndex() {
        return this.transparentIndex;
    }

    /// <summary>
    /// Gets or sets a value indicating whether this <see cref="GraphicsControlBlock"/> has transparent color.
    /// </summary>
    /// <value>
    ///   <c>true</c> if has transparent color; otherwise, <c>false</c>.
    /// </value>
    public boolean hasTransparentColor() {
        // Only bit 0 of the packed byte is tested; the other flags are ignored.
        return (ValueConverter.toInt(this.packedFields, 6) & 0x01) > 0;
    }

    /**
     * Sets or clears bit 0 only, leaving the user input and disposal bits as they were.
     */
    public void setTransparentColor(boolean value) {
        byte newPackedFields;
        if (value)
            newPackedFields = (byte) (ValueConverter.toInt(this.packedFields, 6) | 0x01);
        else
            newPackedFields = (byte) (ValueConverter.toInt(this.packedFields, 6) & 0xFE);

        // The block is marked changed only when the packed byte actually differs, so setting the
        // current value again leaves it unmarked.
        if (ValueConverter.toInt(this.packedFields, 6) != ValueConverter.toInt(newPackedFields, 6)) {
            this.packedFields = newPackedFields;
            markChanged(true);
        }
    }

    /// <summary>
    /// Packs the flags into a single byte value.
    /// </summary>
    ///
    /// <param name="hasTransparentColor">if set to <c>true</c> [has transparent color].</param>
    /// <param name="userInput">if set to <c>true</c> [user input].</param>
    /// <param name="disposalMethod">The disposal method.</param>
    ///
    /// <returns>byte value representing the flags.</returns>
    public static byte packFields(boolean hasTransparentColor,
                                  boolean userInput,
                                  int disposalMethod) {
        byte result = 0;

        // pack transparent flag to first bit
        if (hasTransparentColor)
            result = 0x01;

        // pack user input flag to second bit
        if (userInput)
            result = (byte) (ValueConverter.toInt(result, 6) | 0x02);

        // pack disposal method to third, fourth and fifth bits.
        byte disposal = (byte) disposalMethod;

        // Values above 7 do not fit the three disposal bits and are rejected; the check runs on
        // the low eight bits kept by the byte cast.
        if (ValueConverter.toInt(disposal, 6) > 7)
            throw new ArgumentOutOfRangeException2("disposalMethod", "The disposal method value is not supported.");

        // Example: transparent flag set, no user input and disposal 2 give 0x01 | (2 << 2) = 0x09.
        result = (byte) (ValueConverter.toInt(result, 6) |
            ValueConverter.toInt(ValueConverter.toByte(ValueConverter.toInt(disposal, 6) << 2, 9), 6));

        return result;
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
        stream.writeByte((byte) 0xF9); //graphic control label.

        // GraphicsControlLoader requires this size byte to be 4 when reading.
        stream.writeByte((byte) 4); //size.

        stream.writeByte(this.packedFields);

        stream.writeByte((byte) (this.delayTime & 0xFF));
        stream.writeByte((byte) ((this.delayTime >> 8) & 0xFF));

        stream.writeByte(this.transparentIndex);
        // A zero-length sub-block ends the extension; GraphicsControlLoader rejects any other
        // value here.
        stream.writeByte((byte) 0); //terminator
    }
}
