package com.belvovio.metadata.internal.c.a.e.internal.compression;

import com.belvovio.metadata.internal.imaging.core.runtime.internal.buffers.BufferProcessor;
import com.belvovio.metadata.internal.c.a.e.internal.palette.ArrayHelper;
import com.belvovio.metadata.internal.imaging.core.runtime.system.exceptions.ArgumentNullException;

/**
 * Implements LZW compression with variable-size code words.
 */
public abstract class LzwEncoder2 extends LzwCodeBase
{
    /**
     * -1 marks that startEncoding has not run; encode rejects that state.
     */
    private int entryCount = -1;
    private int clearCode2;
    private int endCode2;
    // The dictionary of compressed strings, organized in blocks of endCode2 items.
    // The first (2^codeSize) blocks are the root codes of single characters.
    // The first item of a block holds the code of its string; the item at (1 + c) holds
    // the offset to the block of the string extended by the character c, or 0 if there is none.
    private int[] dictionary;
    // The index of the block for the next new string.
    private int nextEntry;
    // The index of the block of the current string.
    private int currentCode;
    /**
     * False until the first byte is seen, so the clear code is written exactly once at the start
     * of a stream.
     */
    private boolean started;
    // Receives the encoded bytes.
    private final BufferProcessor bufferProcessor;

    protected LzwEncoder2(BufferProcessor bufferProcessor, int lzwdms, int lzwVariant)
    {
        super(lzwdms, lzwVariant);

        if (bufferProcessor == null)
        {
            throw new ArgumentNullException("bufferProcessor");
        }

        this.bufferProcessor = bufferProcessor;
    }

    /**
     * Gets the used buffer processor.
     */
    protected BufferProcessor getBufferProcessor()
    {
        return this.bufferProcessor;
    }

    /**
     * Starts LZW encoding.
     */
    public void startEncoding()
    {
        // prepare to LZW encoding
        this.setCurrentBits(getCodeSize() + 1);
        // Equal to the base clear and end codes; kept here because the dictionary layout depends
        // on them.
        clearCode2 = 1 << getCodeSize();
        this.endCode2 = this.clearCode2 + 1;
        this.resetDictionary();
        this.updateMaxCode();

        this.started = false;
    }

    /**
     * Ends LZW encoding.
     * 
     * @param position
     *            the position passed on when the encoding is finished.
     */
    public void finishEncoding(int position)
    {
        // Write the final code
        this.writeCode(dictionary[this.currentCode]);
    }

    public void encode(byte[] values, int length)
    {
        if (values == null)
        {
            throw new ArgumentNullException("values");
        }

        if (this.entryCount == -1)
        {
            throw new IllegalArgumentException("LzwCompressorException:StartEncoding method was not called first.");
        }

        if (length > 0)
        {
            int k;
            int c = 0;

            if (!this.started) // the first char in a string
            {
                this.writeCode(getClearCode()); // it was reset before this encoding, so the
                                                // dictionary is free

                c = values[0] & 0xFF;
                // A block has endCode2 ints: one code slot and one slot per byte value 0..255 at 1
                // + c. Root blocks sit at c * endCode2.
                this.currentCode = c * this.endCode2;
                k = 1; // the second char

                this.started = true;
            }
            else
            {
                k = 0; // the next byte is the next char in a string
            }

            for (; k < length; k++)
            {
                // Get the next char
                c = (int)(values[k]) & 0xFF;

                // Try to find the string s:=(w:c)
                int newStr = this.currentCode + c + 1; // w:c word
                // The stored value is a relative offset from the slot to the child block; 0 means
                // no child, as a child is never at offset 0.
                int indexList = this.dictionary[newStr];
                if (indexList != 0)
                {
                    this.currentCode = newStr + indexList; // If the string s:=(w:c) is in the
                                                           // dictionary, set w:=s.
                }
                else
                {
                    // else - add the new string (w:c) to the dictionary.
                    int tmp = this.nextEntry - newStr;
                    this.dictionary[newStr] = tmp;
                    // Codes are handed out in order from the first free code; the block at
                    // nextEntry is new, so it gets the next code.
                    this.dictionary[this.nextEntry] = getFirstFreeCode() + this.entryCount++;

                    // the block for the next new string
                    this.nextEntry = (clearCode2 + this.entryCount) * endCode2;

                    // output the previously found code
                    this.writeCode(this.dictionary[this.currentCode]);

                    // Compared after the post-increment so the width grows at the same table count
                    // where the decoder grows.
                    if (this.entryCount > getMaxCode())
                    {
                        increaseCodeSize();
                    }

                    // At 12 bits the width cannot grow; a clear code is sent so the decoder
                    // empties its table at the same point.
                    if (getCurrentBits() == 12 &&
                        this.entryCount == getMaxCode())
                    {
                        // The dictionary is full.
                        // Clear table and reset incoming code size.
                        this.writeCode(getClearCode());
                        this.resetCodeSize();
                        this.resetDictionary();
                    }

                    // iterate to the next character
                    this.currentCode = c * this.endCode2;
                }
            }
        }
    }

    /**
     * Writes the next LZW-compressed code into the output stream. Implementations of this method
     * do the real writing job.
     * 
     * @param code
     *            the code to write.
     */
    protected abstract void writeCode(int code);

    private void resetDictionary()
    {
        if (this.dictionary == null)
        {
            // 4095 blocks of endCode2 ints are allocated once and cleared on every reset so they
            // can be reused.
            this.dictionary = new int[endCode2 * 4095];
        }
        else
        {
            ArrayHelper.clear(dictionary, 0, dictionary.length);
        }

        for (int i = 0; i < clearCode2; i++)
        {
            // Root blocks hold their own byte value as the code.
            this.dictionary[i * this.endCode2] = i;
        }

        this.entryCount = 0;
        // New strings start after the 2^codeSize root blocks.
        this.nextEntry = clearCode2 * endCode2;
    }
}
