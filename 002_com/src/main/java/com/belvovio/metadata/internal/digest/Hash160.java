/*
 * Computes a 20-byte digest of a byte stream. update gathers input into 64-byte blocks,
 * processBlock turns each block into sixteen 32-bit words, and compress mixes those words into
 * five 32-bit chaining values through two separate lines of 80 steps each. Bytes that do not yet
 * fill a block wait in buffer between update calls, while byteCount keeps the total length that
 * padMessage writes into the last block. finish pads, compresses the tail and copies the five
 * chaining values out as 20 bytes. finish does not call reset itself, so reusing an instance for a
 * new message needs a reset first.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.common.base.system.internal.util.ArrayHelper;
import com.belvovio.metadata.internal.common.base.system.internal.util.ArrayWrapper;
import com.belvovio.metadata.internal.common.base.system.internal.util.BufferHelper;

/**
 * Each 32-bit quantity is kept in the low half of a long and masked with 0xffffffffL after
 * arithmetic, so sums wrap modulo 2^32 as unsigned values. All per-message data lives in
 * unsynchronized instance fields, so one instance handles one message at a time.
 */
public class Hash160 extends HashBase {
    /**
     * compress reads these chaining values at the start of every block and adds its two lines'
     * results back into them. They keep only the low 32 bits.
     */
    private long[] state; // 5 words
    /**
     * Scratch space for the sixteen 32-bit words of the block being compressed. processBlock fills
     * it from input bytes, and padMessage rebuilds it for the final block or blocks.
     */
    private long[] words;
    /**
     * Total bytes passed to update since the last reset. padMessage turns it into a bit length.
     * For non-negative lengths its value modulo 64 equals bufferLength, which is why padMessage
     * can take the buffered byte count from it.
     */
    private long byteCount;
    /**
     * Input bytes that did not yet make a whole block, always stored from index 0.
     */
    private byte[] buffer; // 64 bytes
    /**
     * Number of valid bytes in buffer. It stays between 0 and 63 because update compresses a
     * buffer as soon as it fills.
     */
    private int bufferLength;

    /**
     * The arrays must exist before reset runs, because reset writes into them rather than
     * allocating them.
     */
    public Hash160() {
        this.words = new long[16];
        this.state = new long[5];
        this.buffer = new byte[64]; // 64*8 = 512 bits
        this.reset();
    }

    /**
     * Loads the fixed starting chaining values and zeroes the byte count, the buffer length and
     * both scratch arrays, so the next update begins a new message.
     */
    @Override
    public void reset() {
        this.state[0] = 0x67452301L;
        this.state[1] = 0xEFCDAB89L;
        this.state[2] = 0x98BADCFEL;
        this.state[3] = 0x10325476L;
        this.state[4] = 0xC3D2E1F0L;
        this.byteCount = 0L;
        this.bufferLength = 0;
        ArrayHelper.clearLongs(this.words, 0, this.words.length);
        ArrayHelper.clearBytes(this.buffer, 0, this.buffer.length);
    }

    /**
     * Feeds length bytes of data starting at offset. It first tops up any partly filled buffer,
     * then compresses whole 64-byte blocks straight from data, then keeps the leftover bytes.
     * Example: with 10 bytes already buffered and length 100, 54 bytes complete the buffer, which
     * is compressed. The remaining 46 are fewer than 64, so no block is read directly, and they
     * become the new buffer with bufferLength 46.
     */
    @Override
    protected void update(byte[] data, int offset, int length) {
        this.status = 1;
        // The count is updated before any bytes are consumed, so byteCount includes bytes still
        // waiting in buffer. That total is what the length field in padMessage needs.
        this.byteCount += length & 0xffffffffL;
        if (this.bufferLength != 0) {
            // Strict less-than: input that exactly fills the remaining room falls through and is
            // compressed now, which keeps bufferLength below 64.
            if (length < 64 - this.bufferLength) {
                BufferHelper.blockCopy(ArrayWrapper.wrap(data),offset,ArrayWrapper.wrap(this.buffer),this.bufferLength,length);
                this.bufferLength += length;
                return;
            }
            // fill is the room left in the buffer. After copying that many bytes, offset and
            // length move past them, so the rest of the method sees only unread input.
            int fill = 64 - this.bufferLength;
            BufferHelper.blockCopy(ArrayWrapper.wrap(data),offset,ArrayWrapper.wrap(this.buffer),this.bufferLength,fill);
            this.processBlock(this.buffer, 0);
            // The buffer is empty again here, so the tail copy below can write from index 0.
            this.bufferLength = 0;
            offset += fill;
            length -= fill;
        }
        // length - length % 64 is the largest multiple of 64 not above length. For example, 130
        // gives blocks at offsets 0 and 64 with 2 bytes left over. Each block is compressed in
        // place from data without copying.
        for (int k = 0; k < length - length % 64; k += 64) {
            this.processBlock(data, offset + k);
        }
        // Leftover bytes start right after the last whole block. They go to the front of buffer,
        // which is empty at this point because it was either empty on entry or was just
        // compressed.
        if (length % 64 != 0) {
            BufferHelper.blockCopy(ArrayWrapper.wrap(data),length - length % 64 + offset,ArrayWrapper.wrap(this.buffer),0,length % 64);
            this.bufferLength = length % 64;
        }
    }

    /**
     * Pads and compresses the final block or blocks, then narrows each chaining value to an int
     * and copies the five ints, 20 bytes in all, into a new array. The byte order within each int
     * is whatever BufferHelper.blockCopy produces. The chaining values are left changed by the
     * padding, so calling finish again without a reset would pad a second time.
     */
    @Override
    protected byte[] finish() {
        this.padMessage(this.byteCount);
        byte[] ret = new byte[20];
        int[] ints = new int[state.length];
        // k walks the ints array in step with the state values, keeping their order 0 to 4.
        int k = 0;
        for (long i : state)
            ints[k++] = (int) i;
        // Exactly 20 bytes are copied, the full size of the five ints.
        BufferHelper.blockCopy(ArrayWrapper.wrap(ints), 0, ArrayWrapper.wrap(ret), 0, 20);
        return ret;
    }

    /**
     * Reads 64 bytes starting at blockOffset into words and compresses them. The caller must make
     * sure blockOffset + 64 does not pass the end of block. blockOffset is a parameter copy, so
     * advancing it here has no effect on the caller.
     */
    private void processBlock(byte[] block, int blockOffset) {
        // read 16 little-endian 32-bit words
        for (int i = 0; i < this.words.length; ++i) {
            // Each byte is masked with 0xFF to drop sign extension, so a byte of -1 adds 255
            // rather than setting every high bit. Bytes 01 02 03 04 become the word 0x04030201.
            this.words[i] = (block[blockOffset] & 0xFF & 0xffffffffL) | (((long) (block[blockOffset + 1] & 0xFF) << 8) & 0xffffffffL) | (((long) (block[blockOffset + 2] & 0xFF) << 16) & 0xffffffffL) | (((long) (block[blockOffset + 3] & 0xFF) << 24) & 0xffffffffL);
            blockOffset += 4;
        }
        // All sixteen words have just been rewritten, so no value from an earlier block reaches
        // compress.
        this.compress();
    }

    // Runs two parallel lines of 80 steps over the current words and folds both into the state.
    private void compress() {
        // The r variables are one working copy of the chaining values and the l variables a
        // second. The first 80 steps update only the l set and the next 80 only the r set, so the
        // two lines do not read each other's registers until the final combine.
        long ar = this.state[0];
        long br = this.state[1];
        long cr = this.state[2];
        long dr = this.state[3];
        long er = this.state[4];
        long al = ar;
        long bl = br;
        long cl = cr;
        long dl = dr;
        long el = er;
        // Each step passes the register being replaced and the register to be rotated by 10 as
        // one-element arrays, because the round helpers update two values and Java has no
        // out-parameters. Both results are copied back right after the call, before the next step
        // reads them.
        final long[] roundval = { al };
        final long[] ref = { cl };
        // The replaced register cycles a, e, d, c, b from one step to the next, and the other four
        // arguments shift with it. This pattern repeats every five steps through both lines.
        this.roundXor(roundval, bl, ref, dl, el, this.words[0], 11);
        al = roundval[0];
        cl = ref[0];
        final long[] roundval2 = { el };
        final long[] ref2 =  { bl };
        this.roundXor(roundval2, al, ref2, cl, dl, this.words[1], 14);
        el = roundval2[0];
        bl = ref2[0];
        final long[] roundval3 = { dl };
        final long[] ref3 = { al };
        this.roundXor(roundval3, el, ref3, bl, cl, this.words[2], 15);
        dl = roundval3[0];
        al = ref3[0];
        final long[] roundval4 =  { cl };
        final long[] ref4 = { el };
        this.roundXor(roundval4, dl, ref4, al, bl, this.words[3], 12);
        cl = roundval4[0];
        el = ref4[0];
        final long[] roundval5 =  { bl };
        final long[] ref5 = { dl };
        this.roundXor(roundval5, cl, ref5, el, al, this.words[4], 5);
        bl = roundval5[0];
        dl = ref5[0];
        final long[] roundval6 =  { al };
        final long[] ref6 =  { cl };
        this.roundXor(roundval6, bl, ref6, dl, el, this.words[5], 8);
        al = roundval6[0];
        cl = ref6[0];
        final long[] roundval7 =  { el };
        final long[] ref7 =  { bl };
        this.roundXor(roundval7, al, ref7, cl, dl, this.words[6], 7);
        el = roundval7[0];
        bl = ref7[0];
        final long[] roundval8 =  { dl };
        final long[] ref8 =  { al };
        this.roundXor(roundval8, el, ref8, bl, cl, this.words[7], 9);
        dl = roundval8[0];
        al = ref8[0];
        final long[] roundval9 =  { cl };
        final long[] ref9 =  { el };
        this.roundXor(roundval9, dl, ref9, al, bl, this.words[8], 11);
        cl = roundval9[0];
        el = ref9[0];
        final long[] roundval10 = { bl };
        final long[] ref10 = { dl };
        this.roundXor(roundval10, cl, ref10, el, al, this.words[9], 13);
        bl = roundval10[0];
        dl = ref10[0];
        final long[] roundval11 =  { al };
        final long[] ref11 =  { cl };
        this.roundXor(roundval11, bl, ref11, dl, el, this.words[10], 14);
        al = roundval11[0];
        cl = ref11[0];
        final long[] roundval12 =  { el };
        final long[] ref12 =  { bl };
        this.roundXor(roundval12, al, ref12, cl, dl, this.words[11], 15);
        el = roundval12[0];
        bl = ref12[0];
        final long[] roundval13 =  { dl };
        final long[] ref13 =  { al };
        this.roundXor(roundval13, el, ref13, bl, cl, this.words[12], 6);
        dl = roundval13[0];
        al = ref13[0];
        final long[] roundval14 =  { cl };
        final long[] ref14 =  { el };
        this.roundXor(roundval14, dl, ref14, al, bl, this.words[13], 7);
        cl = roundval14[0];
        el = ref14[0];
        final long[] roundval15 =  { bl };
        final long[] ref15 =  { dl };
        this.roundXor(roundval15, cl, ref15, el, al, this.words[14], 9);
        bl = roundval15[0];
        dl = ref15[0];
        final long[] roundval16 =  { al };
        final long[] ref16 =  { cl };
        this.roundXor(roundval16, bl, ref16, dl, el, this.words[15], 8);
        al = roundval16[0];
        cl = ref16[0];
        final long[] roundval17 =  { el };
        final long[] ref17 =  { bl };
        // Second group of sixteen left-line steps, using select with its own added constant. Like
        // every group in both lines, it reads each of the sixteen words exactly once, in a
        // different order.
        this.roundSelect(roundval17, al, ref17, cl, dl, this.words[7], 7);
        el = roundval17[0];
        bl = ref17[0];
        final long[] roundval18 =  { dl };
        final long[] ref18 =  { al };
        this.roundSelect(roundval18, el, ref18, bl, cl, this.words[4], 6);
        dl = roundval18[0];
        al = ref18[0];
        final long[] roundval19 =  { cl };
        final long[] ref19 =  { el };
        this.roundSelect(roundval19, dl, ref19, al, bl, this.words[13], 8);
        cl = roundval19[0];
        el = ref19[0];
        final long[] roundval20 =  { bl };
        final long[] ref20 =  { dl };
        this.roundSelect(roundval20, cl, ref20, el, al, this.words[1], 13);
        bl = roundval20[0];
        dl = ref20[0];
        final long[] roundval21 =  { al };
        final long[] ref21 =  { cl };
        this.roundSelect(roundval21, bl, ref21, dl, el, this.words[10], 11);
        al = roundval21[0];
        cl = ref21[0];
        final long[] roundval22 =  { el };
        final long[] ref22 =  { bl };
        this.roundSelect(roundval22, al, ref22, cl, dl, this.words[6], 9);
        el = roundval22[0];
        bl = ref22[0];
        final long[] roundval23 =  { dl };
        final long[] ref23 =  { al };
        this.roundSelect(roundval23, el, ref23, bl, cl, this.words[15], 7);
        dl = roundval23[0];
        al = ref23[0];
        final long[] roundval24 =  { cl };
        final long[] ref24 =  { el };
        this.roundSelect(roundval24, dl, ref24, al, bl, this.words[3], 15);
        cl = roundval24[0];
        el = ref24[0];
        final long[] roundval25 =  { bl };
        final long[] ref25 =  { dl };
        this.roundSelect(roundval25, cl, ref25, el, al, this.words[12], 7);
        bl = roundval25[0];
        dl = ref25[0];
        final long[] roundval26 =  { al };
        final long[] ref26 =  { cl };
        this.roundSelect(roundval26, bl, ref26, dl, el, this.words[0], 12);
        al = roundval26[0];
        cl = ref26[0];
        final long[] roundval27 =  { el };
        final long[] ref27 =  { bl };
        this.roundSelect(roundval27, al, ref27, cl, dl, this.words[9], 15);
        el = roundval27[0];
        bl = ref27[0];
        final long[] roundval28 =  { dl };
        final long[] ref28 =  { al };
        this.roundSelect(roundval28, el, ref28, bl, cl, this.words[5], 9);
        dl = roundval28[0];
        al = ref28[0];
        final long[] roundval29 =  { cl };
        final long[] ref29 =  { el };
        this.roundSelect(roundval29, dl, ref29, al, bl, this.words[2], 11);
        cl = roundval29[0];
        el = ref29[0];
        final long[] roundval30 =  { bl };
        final long[] ref30 =  { dl };
        this.roundSelect(roundval30, cl, ref30, el, al, this.words[14], 7);
        bl = roundval30[0];
        dl = ref30[0];
        final long[] roundval31 =  { al };
        final long[] ref31 =  { cl };
        this.roundSelect(roundval31, bl, ref31, dl, el, this.words[11], 13);
        al = roundval31[0];
        cl = ref31[0];
        final long[] roundval32 =  { el };
        final long[] ref32 =  { bl };
        this.roundSelect(roundval32, al, ref32, cl, dl, this.words[8], 12);
        el = roundval32[0];
        bl = ref32[0];
        final long[] roundval33 =  { dl };
        final long[] ref33 =  { al };
        // Third left-line group, using orNotXor and a third constant.
        this.roundOrNot(roundval33, el, ref33, bl, cl, this.words[3], 11);
        dl = roundval33[0];
        al = ref33[0];
        final long[] roundval34 =  { cl };
        final long[] ref34 =  { el };
        this.roundOrNot(roundval34, dl, ref34, al, bl, this.words[10], 13);
        cl = roundval34[0];
        el = ref34[0];
        final long[] roundval35 =  { bl };
        final long[] ref35 =  { dl };
        this.roundOrNot(roundval35, cl, ref35, el, al, this.words[14], 6);
        bl = roundval35[0];
        dl = ref35[0];
        final long[] roundval36 =  { al };
        final long[] ref36 =  { cl };
        this.roundOrNot(roundval36, bl, ref36, dl, el, this.words[4], 7);
        al = roundval36[0];
        cl = ref36[0];
        final long[] roundval37 =  { el };
        final long[] ref37 =  { bl };
        this.roundOrNot(roundval37, al, ref37, cl, dl, this.words[9], 14);
        el = roundval37[0];
        bl = ref37[0];
        final long[] roundval38 =  { dl };
        final long[] ref38 =  { al };
        this.roundOrNot(roundval38, el, ref38, bl, cl, this.words[15], 9);
        dl = roundval38[0];
        al = ref38[0];
        final long[] roundval39 =  { cl };
        final long[] ref39 =  { el };
        this.roundOrNot(roundval39, dl, ref39, al, bl, this.words[8], 13);
        cl = roundval39[0];
        el = ref39[0];
        final long[] roundval40 =  { bl };
        final long[] ref40 =  { dl };
        this.roundOrNot(roundval40, cl, ref40, el, al, this.words[1], 15);
        bl = roundval40[0];
        dl = ref40[0];
        final long[] roundval41 =  { al };
        final long[] ref41 =  { cl };
        this.roundOrNot(roundval41, bl, ref41, dl, el, this.words[2], 14);
        al = roundval41[0];
        cl = ref41[0];
        final long[] roundval42 =  { el };
        final long[] ref42 =  { bl };
        this.roundOrNot(roundval42, al, ref42, cl, dl, this.words[7], 8);
        el = roundval42[0];
        bl = ref42[0];
        final long[] roundval43 =  { dl };
        final long[] ref43 =  { al };
        this.roundOrNot(roundval43, el, ref43, bl, cl, this.words[0], 13);
        dl = roundval43[0];
        al = ref43[0];
        final long[] roundval44 =  { cl };
        final long[] ref44 =  { el };
        this.roundOrNot(roundval44, dl, ref44, al, bl, this.words[6], 6);
        cl = roundval44[0];
        el = ref44[0];
        final long[] roundval45 =  { bl };
        final long[] ref45 =  { dl };
        this.roundOrNot(roundval45, cl, ref45, el, al, this.words[13], 5);
        bl = roundval45[0];
        dl = ref45[0];
        final long[] roundval46 =  { al };
        final long[] ref46 =  { cl };
        this.roundOrNot(roundval46, bl, ref46, dl, el, this.words[11], 12);
        al = roundval46[0];
        cl = ref46[0];
        final long[] roundval47 =  { el };
        final long[] ref47 =  { bl };
        this.roundOrNot(roundval47, al, ref47, cl, dl, this.words[5], 7);
        el = roundval47[0];
        bl = ref47[0];
        final long[] roundval48 =  { dl };
        final long[] ref48 =  { al };
        this.roundOrNot(roundval48, el, ref48, bl, cl, this.words[12], 5);
        dl = roundval48[0];
        al = ref48[0];
        final long[] roundval49 =  { cl };
        final long[] ref49 =  { el };
        // Fourth left-line group, using selectReversed.
        this.roundSelectReversed(roundval49, dl, ref49, al, bl, this.words[1], 11);
        cl = roundval49[0];
        el = ref49[0];
        final long[] roundval50 =  { bl };
        final long[] ref50 =  { dl };
        this.roundSelectReversed(roundval50, cl, ref50, el, al, this.words[9], 12);
        bl = roundval50[0];
        dl = ref50[0];
        final long[] roundval51 =  { al };
        final long[] ref51 =  { cl };
        this.roundSelectReversed(roundval51, bl, ref51, dl, el, this.words[11], 14);
        al = roundval51[0];
        cl = ref51[0];
        final long[] roundval52 =  { el };
        final long[] ref52 =  { bl };
        this.roundSelectReversed(roundval52, al, ref52, cl, dl, this.words[10], 15);
        el = roundval52[0];
        bl = ref52[0];
        final long[] roundval53 =  { dl };
        final long[] ref53 =  { al };
        this.roundSelectReversed(roundval53, el, ref53, bl, cl, this.words[0], 14);
        dl = roundval53[0];
        al = ref53[0];
        final long[] roundval54 =  { cl };
        final long[] ref54 =  { el };
        this.roundSelectReversed(roundval54, dl, ref54, al, bl, this.words[8], 15);
        cl = roundval54[0];
        el = ref54[0];
        final long[] roundval55 =  { bl };
        final long[] ref55 =  { dl };
        this.roundSelectReversed(roundval55, cl, ref55, el, al, this.words[12], 9);
        bl = roundval55[0];
        dl = ref55[0];
        final long[] roundval56 =  { al };
        final long[] ref56 =  { cl };
        this.roundSelectReversed(roundval56, bl, ref56, dl, el, this.words[4], 8);
        al = roundval56[0];
        cl = ref56[0];
        final long[] roundval57 =  { el };
        final long[] ref57 =  { bl };
        this.roundSelectReversed(roundval57, al, ref57, cl, dl, this.words[13], 9);
        el = roundval57[0];
        bl = ref57[0];
        final long[] roundval58 =  { dl };
        final long[] ref58 =  { al };
        this.roundSelectReversed(roundval58, el, ref58, bl, cl, this.words[3], 14);
        dl = roundval58[0];
        al = ref58[0];
        final long[] roundval59 =  { cl };
        final long[] ref59 =  { el };
        this.roundSelectReversed(roundval59, dl, ref59, al, bl, this.words[7], 5);
        cl = roundval59[0];
        el = ref59[0];
        final long[] roundval60 =  { bl };
        final long[] ref60 =  { dl };
        this.roundSelectReversed(roundval60, cl, ref60, el, al, this.words[15], 6);
        bl = roundval60[0];
        dl = ref60[0];
        final long[] roundval61 =  { al };
        final long[] ref61 =  { cl };
        this.roundSelectReversed(roundval61, bl, ref61, dl, el, this.words[14], 8);
        al = roundval61[0];
        cl = ref61[0];
        final long[] roundval62 =  { el };
        final long[] ref62 =  { bl };
        this.roundSelectReversed(roundval62, al, ref62, cl, dl, this.words[5], 6);
        el = roundval62[0];
        bl = ref62[0];
        final long[] roundval63 =  { dl };
        final long[] ref63 =  { al };
        this.roundSelectReversed(roundval63, el, ref63, bl, cl, this.words[6], 5);
        dl = roundval63[0];
        al = ref63[0];
        final long[] roundval64 =  { cl };
        final long[] ref64 =  { el };
        this.roundSelectReversed(roundval64, dl, ref64, al, bl, this.words[2], 12);
        cl = roundval64[0];
        el = ref64[0];
        final long[] roundval65 =  { bl };
        final long[] ref65 =  { dl };
        this.roundXorOrNot(roundval65, cl, ref65, el, al, this.words[4], 9);
        bl = roundval65[0];
        dl = ref65[0];
        final long[] roundval66 =  { al };
        final long[] ref66 =  { cl };
        this.roundXorOrNot(roundval66, bl, ref66, dl, el, this.words[0], 15);
        al = roundval66[0];
        cl = ref66[0];
        final long[] roundval67 =  { el };
        final long[] ref67 =  { bl };
        this.roundXorOrNot(roundval67, al, ref67, cl, dl, this.words[5], 5);
        el = roundval67[0];
        bl = ref67[0];
        final long[] roundval68 =  { dl };
        final long[] ref68 =  { al };
        this.roundXorOrNot(roundval68, el, ref68, bl, cl, this.words[9], 11);
        dl = roundval68[0];
        al = ref68[0];
        final long[] roundval69 =  { cl };
        final long[] ref69 =  { el };
        this.roundXorOrNot(roundval69, dl, ref69, al, bl, this.words[7], 6);
        cl = roundval69[0];
        el = ref69[0];
        final long[] roundval70 =  { bl };
        final long[] ref70 =  { dl };
        this.roundXorOrNot(roundval70, cl, ref70, el, al, this.words[12], 8);
        bl = roundval70[0];
        dl = ref70[0];
        final long[] roundval71 =  { al };
        final long[] ref71 =  { cl };
        this.roundXorOrNot(roundval71, bl, ref71, dl, el, this.words[2], 13);
        al = roundval71[0];
        cl = ref71[0];
        final long[] roundval72 =  { el };
        final long[] ref72 =  { bl };
        this.roundXorOrNot(roundval72, al, ref72, cl, dl, this.words[10], 12);
        el = roundval72[0];
        bl = ref72[0];
        final long[] roundval73 =  { dl };
        final long[] ref73 =  { al };
        this.roundXorOrNot(roundval73, el, ref73, bl, cl, this.words[14], 5);
        dl = roundval73[0];
        al = ref73[0];
        final long[] roundval74 =  { cl };
        final long[] ref74 =  { el };
        this.roundXorOrNot(roundval74, dl, ref74, al, bl, this.words[1], 12);
        cl = roundval74[0];
        el = ref74[0];
        final long[] roundval75 =  { bl };
        final long[] ref75 =  { dl };
        this.roundXorOrNot(roundval75, cl, ref75, el, al, this.words[3], 13);
        bl = roundval75[0];
        dl = ref75[0];
        final long[] roundval76 =  { al };
        final long[] ref76 =  { cl };
        this.roundXorOrNot(roundval76, bl, ref76, dl, el, this.words[8], 14);
        al = roundval76[0];
        cl = ref76[0];
        final long[] roundval77 =  { el };
        final long[] ref77 =  { bl };
        this.roundXorOrNot(roundval77, al, ref77, cl, dl, this.words[11], 11);
        el = roundval77[0];
        bl = ref77[0];
        final long[] roundval78 =  { dl };
        final long[] ref78 =  { al };
        this.roundXorOrNot(roundval78, el, ref78, bl, cl, this.words[6], 8);
        dl = roundval78[0];
        al = ref78[0];
        final long[] roundval79 =  { cl };
        final long[] ref79 =  { el };
        this.roundXorOrNot(roundval79, dl, ref79, al, bl, this.words[15], 5);
        cl = roundval79[0];
        el = ref79[0];
        final long[] roundval80 =  { bl };
        final long[] ref80 =  { dl };
        this.roundXorOrNot(roundval80, cl, ref80, el, al, this.words[13], 6);
        bl = roundval80[0];
        dl = ref80[0];
        // The right line starts from the r copies, which still equal the chaining values. It
        // applies the same five mixing functions in the opposite order, beginning with xorOrNot,
        // with its own constants, word order and rotation amounts.
        final long[] roundval81 =  { ar };
        final long[] ref81 =  { cr };
        this.roundXorOrNotConst(roundval81, br, ref81, dr, er, this.words[5], 8);
        ar = roundval81[0];
        cr = ref81[0];
        final long[] roundval82 =  { er };
        final long[] ref82 =  { br };
        this.roundXorOrNotConst(roundval82, ar, ref82, cr, dr, this.words[14], 9);
        er = roundval82[0];
        br = ref82[0];
        final long[] roundval83 =  { dr };
        final long[] ref83 =  { ar };
        this.roundXorOrNotConst(roundval83, er, ref83, br, cr, this.words[7], 9);
        dr = roundval83[0];
        ar = ref83[0];
        final long[] roundval84 =  { cr };
        final long[] ref84 =  { er };
        this.roundXorOrNotConst(roundval84, dr, ref84, ar, br, this.words[0], 11);
        cr = roundval84[0];
        er = ref84[0];
        final long[] roundval85 =  { br };
        final long[] ref85 =  { dr };
        this.roundXorOrNotConst(roundval85, cr, ref85, er, ar, this.words[9], 13);
        br = roundval85[0];
        dr = ref85[0];
        final long[] roundval86 =  { ar };
        final long[] ref86 =  { cr };
        this.roundXorOrNotConst(roundval86, br, ref86, dr, er, this.words[2], 15);
        ar = roundval86[0];
        cr = ref86[0];
        final long[] roundval87 =  { er };
        final long[] ref87 =  { br };
        this.roundXorOrNotConst(roundval87, ar, ref87, cr, dr, this.words[11], 15);
        er = roundval87[0];
        br = ref87[0];
        final long[] roundval88 =  { dr };
        final long[] ref88 =  { ar };
        this.roundXorOrNotConst(roundval88, er, ref88, br, cr, this.words[4], 5);
        dr = roundval88[0];
        ar = ref88[0];
        final long[] roundval89 =  { cr };
        final long[] ref89 =  { er };
        this.roundXorOrNotConst(roundval89, dr, ref89, ar, br, this.words[13], 7);
        cr = roundval89[0];
        er = ref89[0];
        final long[] roundval90 =  { br };
        final long[] ref90 =  { dr };
        this.roundXorOrNotConst(roundval90, cr, ref90, er, ar, this.words[6], 7);
        br = roundval90[0];
        dr = ref90[0];
        final long[] roundval91 =  { ar };
        final long[] ref91 =  { cr };
        this.roundXorOrNotConst(roundval91, br, ref91, dr, er, this.words[15], 8);
        ar = roundval91[0];
        cr = ref91[0];
        final long[] roundval92 =  { er };
        final long[] ref92 =  { br };
        this.roundXorOrNotConst(roundval92, ar, ref92, cr, dr, this.words[8], 11);
        er = roundval92[0];
        br = ref92[0];
        final long[] roundval93 =  { dr };
        final long[] ref93 =  { ar };
        this.roundXorOrNotConst(roundval93, er, ref93, br, cr, this.words[1], 14);
        dr = roundval93[0];
        ar = ref93[0];
        final long[] roundval94 =  { cr };
        final long[] ref94 =  { er };
        this.roundXorOrNotConst(roundval94, dr, ref94, ar, br, this.words[10], 14);
        cr = roundval94[0];
        er = ref94[0];
        final long[] roundval95 =  { br };
        final long[] ref95 =  { dr };
        this.roundXorOrNotConst(roundval95, cr, ref95, er, ar, this.words[3], 12);
        br = roundval95[0];
        dr = ref95[0];
        final long[] roundval96 =  { ar };
        final long[] ref96 =  { cr };
        this.roundXorOrNotConst(roundval96, br, ref96, dr, er, this.words[12], 6);
        ar = roundval96[0];
        cr = ref96[0];
        final long[] roundval97 =  { er };
        final long[] ref97 =  { br };
        // Second right-line group, using selectReversed.
        this.roundSelectReversedConst(roundval97, ar, ref97, cr, dr, this.words[6], 9);
        er = roundval97[0];
        br = ref97[0];
        final long[] roundval98 =  { dr };
        final long[] ref98 =  { ar };
        this.roundSelectReversedConst(roundval98, er, ref98, br, cr, this.words[11], 13);
        dr = roundval98[0];
        ar = ref98[0];
        final long[] roundval99 =  { cr };
        final long[] ref99 =  { er };
        this.roundSelectReversedConst(roundval99, dr, ref99, ar, br, this.words[3], 15);
        cr = roundval99[0];
        er = ref99[0];
        final long[] roundval100 =  { br };
        final long[] ref100 =  { dr };
        this.roundSelectReversedConst(roundval100, cr, ref100, er, ar, this.words[7], 7);
        br = roundval100[0];
        dr = ref100[0];
        final long[] roundval101 =  { ar };
        final long[] ref101 =  { cr };
        this.roundSelectReversedConst(roundval101, br, ref101, dr, er, this.words[0], 12);
        ar = roundval101[0];
        cr = ref101[0];
        final long[] roundval102 =  { er };
        final long[] ref102 =  { br };
        this.roundSelectReversedConst(roundval102, ar, ref102, cr, dr, this.words[13], 8);
        er = roundval102[0];
        br = ref102[0];
        final long[] roundval103 =  { dr };
        final long[] ref103 =  { ar };
        this.roundSelectReversedConst(roundval103, er, ref103, br, cr, this.words[5], 9);
        dr = roundval103[0];
        ar = ref103[0];
        final long[] roundval104 =  { cr };
        final long[] ref104 =  { er };
        this.roundSelectReversedConst(roundval104, dr, ref104, ar, br, this.words[10], 11);
        cr = roundval104[0];
        er = ref104[0];
        final long[] roundval105 =  { br };
        final long[] ref105 =  { dr };
        this.roundSelectReversedConst(roundval105, cr, ref105, er, ar, this.words[14], 7);
        br = roundval105[0];
        dr = ref105[0];
        final long[] roundval106 =  { ar };
        final long[] ref106 =  { cr };
        this.roundSelectReversedConst(roundval106, br, ref106, dr, er, this.words[15], 7);
        ar = roundval106[0];
        cr = ref106[0];
        final long[] roundval107 =  { er };
        final long[] ref107 =  { br };
        this.roundSelectReversedConst(roundval107, ar, ref107, cr, dr, this.words[8], 12);
        er = roundval107[0];
        br = ref107[0];
        final long[] roundval108 =  { dr };
        final long[] ref108 =  { ar };
        this.roundSelectReversedConst(roundval108, er, ref108, br, cr, this.words[12], 7);
        dr = roundval108[0];
        ar = ref108[0];
        final long[] roundval109 =  { cr };
        final long[] ref109 =  { er };
        this.roundSelectReversedConst(roundval109, dr, ref109, ar, br, this.words[4], 6);
        cr = roundval109[0];
        er = ref109[0];
        final long[] roundval110 =  { br };
        final long[] ref110 =  { dr };
        this.roundSelectReversedConst(roundval110, cr, ref110, er, ar, this.words[9], 15);
        br = roundval110[0];
        dr = ref110[0];
        final long[] roundval111 =  { ar };
        final long[] ref111 =  { cr };
        this.roundSelectReversedConst(roundval111, br, ref111, dr, er, this.words[1], 13);
        ar = roundval111[0];
        cr = ref111[0];
        final long[] roundval112 =  { er };
        final long[] ref112 =  { br };
        this.roundSelectReversedConst(roundval112, ar, ref112, cr, dr, this.words[2], 11);
        er = roundval112[0];
        br = ref112[0];
        final long[] roundval113 =  { dr };
        final long[] ref113 =  { ar };
        // Third right-line group, using orNotXor.
        this.roundOrNotConst(roundval113, er, ref113, br, cr, this.words[15], 9);
        dr = roundval113[0];
        ar = ref113[0];
        final long[] roundval114 =  { cr };
        final long[] ref114 =  { er };
        this.roundOrNotConst(roundval114, dr, ref114, ar, br, this.words[5], 7);
        cr = roundval114[0];
        er = ref114[0];
        final long[] roundval115 =  { br };
        final long[] ref115 =  { dr };
        this.roundOrNotConst(roundval115, cr, ref115, er, ar, this.words[1], 15);
        br = roundval115[0];
        dr = ref115[0];
        final long[] roundval116 =  { ar };
        final long[] ref116 =  { cr };
        this.roundOrNotConst(roundval116, br, ref116, dr, er, this.words[3], 11);
        ar = roundval116[0];
        cr = ref116[0];
        final long[] roundval117 =  { er };
        final long[] ref117 =  { br };
        this.roundOrNotConst(roundval117, ar, ref117, cr, dr, this.words[7], 8);
        er = roundval117[0];
        br = ref117[0];
        final long[] roundval118 =  { dr };
        final long[] ref118 =  { ar };
        this.roundOrNotConst(roundval118, er, ref118, br, cr, this.words[14], 6);
        dr = roundval118[0];
        ar = ref118[0];
        final long[] roundval119 =  { cr };
        final long[] ref119 =  { er };
        this.roundOrNotConst(roundval119, dr, ref119, ar, br, this.words[6], 6);
        cr = roundval119[0];
        er = ref119[0];
        final long[] roundval120 =  { br };
        final long[] ref120 =  { dr };
        this.roundOrNotConst(roundval120, cr, ref120, er, ar, this.words[9], 14);
        br = roundval120[0];
        dr = ref120[0];
        final long[] roundval121 =  { ar };
        final long[] ref121 =  { cr };
        this.roundOrNotConst(roundval121, br, ref121, dr, er, this.words[11], 12);
        ar = roundval121[0];
        cr = ref121[0];
        final long[] roundval122 =  { er };
        final long[] ref122 =  { br };
        this.roundOrNotConst(roundval122, ar, ref122, cr, dr, this.words[8], 13);
        er = roundval122[0];
        br = ref122[0];
        final long[] roundval123 =  { dr };
        final long[] ref123 =  { ar };
        this.roundOrNotConst(roundval123, er, ref123, br, cr, this.words[12], 5);
        dr = roundval123[0];
        ar = ref123[0];
        final long[] roundval124 =  { cr };
        final long[] ref124 =  { er };
        this.roundOrNotConst(roundval124, dr, ref124, ar, br, this.words[2], 14);
        cr = roundval124[0];
        er = ref124[0];
        final long[] roundval125 =  { br };
        final long[] ref125 =  { dr };
        this.roundOrNotConst(roundval125, cr, ref125, er, ar, this.words[10], 13);
        br = roundval125[0];
        dr = ref125[0];
        final long[] roundval126 =  { ar };
        final long[] ref126 =  { cr };
        this.roundOrNotConst(roundval126, br, ref126, dr, er, this.words[0], 13);
        ar = roundval126[0];
        cr = ref126[0];
        final long[] roundval127 =  { er };
        final long[] ref127 =  { br };
        this.roundOrNotConst(roundval127, ar, ref127, cr, dr, this.words[4], 7);
        er = roundval127[0];
        br = ref127[0];
        final long[] roundval128 =  { dr };
        final long[] ref128 =  { ar };
        this.roundOrNotConst(roundval128, er, ref128, br, cr, this.words[13], 5);
        dr = roundval128[0];
        ar = ref128[0];
        final long[] roundval129 =  { cr };
        final long[] ref129 =  { er };
        // Fourth right-line group, using select.
        this.roundSelectConst(roundval129, dr, ref129, ar, br, this.words[8], 15);
        cr = roundval129[0];
        er = ref129[0];
        final long[] roundval130 =  { br };
        final long[] ref130 =  { dr };
        this.roundSelectConst(roundval130, cr, ref130, er, ar, this.words[6], 5);
        br = roundval130[0];
        dr = ref130[0];
        final long[] roundval131 =  { ar };
        final long[] ref131 =  { cr };
        this.roundSelectConst(roundval131, br, ref131, dr, er, this.words[4], 8);
        ar = roundval131[0];
        cr = ref131[0];
        final long[] roundval132 =  { er };
        final long[] ref132 =  { br };
        this.roundSelectConst(roundval132, ar, ref132, cr, dr, this.words[1], 11);
        er = roundval132[0];
        br = ref132[0];
        final long[] roundval133 =  { dr };
        final long[] ref133 =  { ar };
        this.roundSelectConst(roundval133, er, ref133, br, cr, this.words[3], 14);
        dr = roundval133[0];
        ar = ref133[0];
        final long[] roundval134 =  { cr };
        final long[] ref134 =  { er };
        this.roundSelectConst(roundval134, dr, ref134, ar, br, this.words[11], 14);
        cr = roundval134[0];
        er = ref134[0];
        final long[] roundval135 =  { br };
        final long[] ref135 =  { dr };
        this.roundSelectConst(roundval135, cr, ref135, er, ar, this.words[15], 6);
        br = roundval135[0];
        dr = ref135[0];
        final long[] roundval136 =  { ar };
        final long[] ref136 =  { cr };
        this.roundSelectConst(roundval136, br, ref136, dr, er, this.words[0], 14);
        ar = roundval136[0];
        cr = ref136[0];
        final long[] roundval137 =  { er };
        final long[] ref137 =  { br };
        this.roundSelectConst(roundval137, ar, ref137, cr, dr, this.words[5], 6);
        er = roundval137[0];
        br = ref137[0];
        final long[] roundval138 =  { dr };
        final long[] ref138 =  { ar };
        this.roundSelectConst(roundval138, er, ref138, br, cr, this.words[12], 9);
        dr = roundval138[0];
        ar = ref138[0];
        final long[] roundval139 =  { cr };
        final long[] ref139 =  { er };
        this.roundSelectConst(roundval139, dr, ref139, ar, br, this.words[2], 12);
        cr = roundval139[0];
        er = ref139[0];
        final long[] roundval140 =  { br };
        final long[] ref140 =  { dr };
        this.roundSelectConst(roundval140, cr, ref140, er, ar, this.words[13], 9);
        br = roundval140[0];
        dr = ref140[0];
        final long[] roundval141 =  { ar };
        final long[] ref141 =  { cr };
        this.roundSelectConst(roundval141, br, ref141, dr, er, this.words[9], 12);
        ar = roundval141[0];
        cr = ref141[0];
        final long[] roundval142 =  { er };
        final long[] ref142 =  { br };
        this.roundSelectConst(roundval142, ar, ref142, cr, dr, this.words[7], 5);
        er = roundval142[0];
        br = ref142[0];
        final long[] roundval143 =  { dr };
        final long[] ref143 =  { ar };
        this.roundSelectConst(roundval143, er, ref143, br, cr, this.words[10], 15);
        dr = roundval143[0];
        ar = ref143[0];
        final long[] roundval144 =  { cr };
        final long[] ref144 =  { er };
        this.roundSelectConst(roundval144, dr, ref144, ar, br, this.words[14], 8);
        cr = roundval144[0];
        er = ref144[0];
        final long[] roundval145 =  { br };
        final long[] ref145 =  { dr };
        // Last right-line group, using plain XOR with no added constant, like the first left-line
        // group.
        this.roundXorFinal(roundval145, cr, ref145, er, ar, this.words[12], 8);
        br = roundval145[0];
        dr = ref145[0];
        final long[] roundval146 =  { ar };
        final long[] ref146 =  { cr };
        this.roundXorFinal(roundval146, br, ref146, dr, er, this.words[15], 5);
        ar = roundval146[0];
        cr = ref146[0];
        final long[] roundval147 =  { er };
        final long[] ref147 =  { br };
        this.roundXorFinal(roundval147, ar, ref147, cr, dr, this.words[10], 12);
        er = roundval147[0];
        br = ref147[0];
        final long[] roundval148 =  { dr };
        final long[] ref148 =  { ar };
        this.roundXorFinal(roundval148, er, ref148, br, cr, this.words[4], 9);
        dr = roundval148[0];
        ar = ref148[0];
        final long[] roundval149 =  { cr };
        final long[] ref149 =  { er };
        this.roundXorFinal(roundval149, dr, ref149, ar, br, this.words[1], 12);
        cr = roundval149[0];
        er = ref149[0];
        final long[] roundval150 =  { br };
        final long[] ref150 =  { dr };
        this.roundXorFinal(roundval150, cr, ref150, er, ar, this.words[5], 5);
        br = roundval150[0];
        dr = ref150[0];
        final long[] roundval151 =  { ar };
        final long[] ref151 =  { cr };
        this.roundXorFinal(roundval151, br, ref151, dr, er, this.words[8], 14);
        ar = roundval151[0];
        cr = ref151[0];
        final long[] roundval152 =  { er };
        final long[] ref152 =  { br };
        this.roundXorFinal(roundval152, ar, ref152, cr, dr, this.words[7], 6);
        er = roundval152[0];
        br = ref152[0];
        final long[] roundval153 =  { dr };
        final long[] ref153 =  { ar };
        this.roundXorFinal(roundval153, er, ref153, br, cr, this.words[6], 8);
        dr = roundval153[0];
        ar = ref153[0];
        final long[] roundval154 =  { cr };
        final long[] ref154 =  { er };
        this.roundXorFinal(roundval154, dr, ref154, ar, br, this.words[2], 13);
        cr = roundval154[0];
        er = ref154[0];
        final long[] roundval155 =  { br };
        final long[] ref155 =  { dr };
        this.roundXorFinal(roundval155, cr, ref155, er, ar, this.words[13], 6);
        br = roundval155[0];
        dr = ref155[0];
        final long[] roundval156 =  { ar };
        final long[] ref156 =  { cr };
        this.roundXorFinal(roundval156, br, ref156, dr, er, this.words[14], 5);
        ar = roundval156[0];
        cr = ref156[0];
        final long[] roundval157 =  { er };
        final long[] ref157 =  { br };
        this.roundXorFinal(roundval157, ar, ref157, cr, dr, this.words[0], 15);
        er = roundval157[0];
        br = ref157[0];
        final long[] roundval158 =  { dr };
        final long[] ref158 =  { ar };
        this.roundXorFinal(roundval158, er, ref158, br, cr, this.words[3], 13);
        dr = roundval158[0];
        ar = ref158[0];
        final long[] roundval159 =  { cr };
        final long[] ref159 =  { er };
        this.roundXorFinal(roundval159, dr, ref159, ar, br, this.words[9], 11);
        cr = roundval159[0];
        er = ref159[0];
        final long[] roundval160 =  { br };
        final long[] ref160 =  { dr };
        this.roundXorFinal(roundval160, cr, ref160, er, ar, this.words[11], 11);
        br = roundval160[0];
        dr = ref160[0];
        // Each new chaining value is the old value one position further along plus one left
        // register and one right register. t holds the new state[0] aside because that value needs
        // the old state[1], which the next line overwrites.
        final long t = (dr & 0xffffffffL) + ((cl & 0xffffffffL) + (this.state[1] & 0xffffffffL)) & 0xffffffffL;
        this.state[1] = ((this.state[2] & 0xffffffffL) + (dl & 0xffffffffL) + (er & 0xffffffffL)) & 0xffffffffL;
        this.state[2] = ((this.state[3] & 0xffffffffL) + (el & 0xffffffffL) + (ar & 0xffffffffL)) & 0xffffffffL;
        this.state[3] = ((this.state[4] & 0xffffffffL) + (al & 0xffffffffL) + (br & 0xffffffffL)) & 0xffffffffL;
        // This line reads the old state[0], which is why state[0] is written last.
        this.state[4] = ((this.state[0] & 0xffffffffL) + (bl & 0xffffffffL) + (cr & 0xffffffffL)) & 0xffffffffL;
        this.state[0] = t;
    }

    // Appends the 0x80 marker and the bit length, then compresses the last block(s).
    private void padMessage(final long byteCount) {
        // lo1 is the low 32 bits of the byte count and lo2 the bits above. lo1 & 63 equals the
        // number of bytes still in buffer.
        final long lo1 = byteCount & 0xffffffffL;
        final long lo2 = byteCount >> 32;
        // words must start at zero because the loop and the marker bit below combine into it with
        // XOR, which acts as OR only on cleared words.
        ArrayHelper.clearLongs(this.words, 0, this.words.length);
        int bufIndex = 0;
        // Copies the buffered bytes into words in the same little-endian layout processBlock uses:
        // byte i goes to word i / 4 at bit 8 * (i % 4). bufIndex advances in step with i.
        for (long i = 0L; (i & 0xffffffffL) < (((lo1 & 0xffffffffL) & 0x3FL) & 0xffffffffL); i += 1L) {
            final long[] words = this.words;
            final int index = (int)((i & 0xffffffffL) >> 2);
            words[index] ^= ((long) (this.buffer[bufIndex++] & 0xff) << ((int)(8L * (i & 0xffffffffL & 0x3L)) & 0x1f) & 0xffffffffL);
        }
        // The marker goes right after the last data byte. For position p = lo1 & 63 it lands in
        // word p / 4 at bit 8 * (p % 4) + 7. With 5 bytes buffered that is word 1, bit 15, the top
        // bit of byte 5.
        final int num = (int)((lo1 & 0xffffffffL) >> 2 & 0xfL);
        this.words[num] ^= (1L << ((int)(8L * (lo1 & 0xffffffffL & 3L) + 7L) & 0x1f) & 0xffffffffL);
        // Bytes 56 to 63 of the last block carry the bit length. A marker at index 56 or later
        // leaves no room, so that block is compressed as it is and a zeroed block carries the
        // length. Example: 60 buffered bytes put the marker at byte 60 and need two compressions.
        if ((lo1 & 0xffffffffL & 0x3FL) > 55L) {
            this.compress();
            ArrayHelper.clearLongs(this.words, 0, this.words.length);
        }
        // Words 14 and 15 take the message length in bits, byteCount * 8, as low and high 32-bit
        // halves. Example: byteCount 0x20000000 gives a low half of 0 after masking and a high
        // half of lo1 >> 29 = 1. High bits of lo2 that shift past bit 31 are masked away.
        this.words[14] = (lo1 << 3 & 0xffffffffL);
        this.words[15] = (((lo1 & 0xffffffffL) >> 29 | lo2 << 3) & 0xffffffffL);
        // This compress folds the length-carrying block into state, so finish reads the final
        // chaining values right after padMessage returns.
        this.compress();
    }

    /**
     * Rotates the low 32 bits left by bitsCount. The call sites in this class pass amounts from 5
     * to 15. Example: 0x80000001 rotated by 1 gives 0x00000003, with the top bit wrapping around
     * to bit 0.
     */
    private long rotateLeft(final long operand, final int bitsCount) {
        return ((operand & 0xffffffffL) << (bitsCount & 0x1f) & 0xffffffffL | (operand & 0xffffffffL) >> 32 - bitsCount);
    }

    /**
     * Bitwise XOR of the three low halves. The result stays within 32 bits, so the callers' masks
     * leave it unchanged.
     */
    private long xorAll(final long a, final long b, final long c) {
        return ((a & 0xffffffffL) ^ (b & 0xffffffffL) ^ (c & 0xffffffffL));
    }

    /**
     * Takes each bit from b where a has a 1 and from c where a has a 0. ~ sets the high half of
     * its operand, but ANDing with the masked c clears it again.
     */
    private long select(final long a, final long b, final long c) {
        return (a & 0xffffffffL) & (b & 0xffffffffL) | ~(a & 0xffffffffL) & (c & 0xffffffffL);
    }

    /**
     * Computes (a OR NOT b) XOR c bit by bit. ~b sets all 32 high bits and XOR with c leaves them
     * set, so the round helpers mask the result with 0xffffffffL before adding it.
     */
    private long orNotXor(final long a, final long b, final long c) {
        return ((a & 0xffffffffL) | ~(b & 0xffffffffL)) ^ (c & 0xffffffffL);
    }

    /**
     * Takes each bit from a where c has a 1 and from b where c has a 0. The arguments arrive in
     * the order b, cl[0], d, so the third argument is the selector here.
     */
    private long selectReversed(final long a, final long b, final long c) {
        return (a & 0xffffffffL) & (c & 0xffffffffL) | (b & 0xffffffffL) & ~(c & 0xffffffffL);
    }

    /**
     * Computes a XOR (b OR NOT c) bit by bit. The high half comes out set from ~c, and the round
     * helpers mask it off before use.
     */
    private long xorOrNot(final long a, final long b, final long c) {
        return (a & 0xffffffffL) ^ ((b & 0xffffffffL) | ~(c & 0xffffffffL));
    }

    /**
     * One step: vl[0] becomes rotl(vl[0] + f(b, cl[0], d) + m, amount) + e modulo 2^32, and then
     * cl[0] is rotated left by 10. This variant mixes with xorAll and adds no constant. The
     * unmasked sum of four 32-bit values fits easily in a long, so masking once afterwards gives
     * the result modulo 2^32.
     */
    private void roundXor(final long[] vl, final long b, final long[] cl, final long d, final long e, final long m, final int amount) {
        vl[0] = ((vl[0] & 0xffffffffL) + ((this.xorAll(b, cl[0], d) & 0xffffffffL) + (m & 0xffffffffL)));
        vl[0] &= 0xffffffffL;
        // e is added after the rotation, so it is not itself rotated.
        vl[0] = ((this.rotateLeft(vl[0], amount) & 0xffffffffL) + (e & 0xffffffffL));
        vl[0] &= 0xffffffffL;
        // cl[0] is rotated only after xorAll has read its old value. Swapping these lines would
        // change every step.
        cl[0] = this.rotateLeft(cl[0], 10);
    }

    /**
     * Same step shape as roundXor, with select as the mixing function and a fixed constant added
     * inside the rotated sum. Used for the second left-line group.
     */
    private void roundSelect(final long[] vl, final long b, final long[] cl, final long d, final long e, final long m, final int amount) {
        vl[0] = ((vl[0] & 0xffffffffL) + (this.select(b, cl[0], d) & 0xffffffffL) + (m & 0xffffffffL) + 1518500249L);
        vl[0] &= 0xffffffffL;
        vl[0] = ((this.rotateLeft(vl[0], amount) & 0xffffffffL) + (e & 0xffffffffL));
        vl[0] &= 0xffffffffL;
        cl[0] = this.rotateLeft(cl[0], 10);
    }

    /**
     * Same step shape, with orNotXor mixing and the third left-line constant. The inner mask on
     * orNotXor's result removes its set high bits before the sum.
     */
    private void roundOrNot(final long[] vl, final long b, final long[] cl, final long d, final long e, final long m, final int amount) {
        vl[0] = ((vl[0] & 0xffffffffL) + ((this.orNotXor(b, cl[0], d) & 0xffffffffL) + (m & 0xffffffffL) + 1859775393L));
        vl[0] &= 0xffffffffL;
        vl[0] = ((this.rotateLeft(vl[0], amount) & 0xffffffffL) + (e & 0xffffffffL));
        vl[0] &= 0xffffffffL;
        cl[0] = this.rotateLeft(cl[0], 10);
    }

    /**
     * Same step shape, with selectReversed mixing and the fourth left-line constant.
     */
    private void roundSelectReversed(final long[] vl, final long b, final long[] cl, final long d, final long e, final long m, final int amount) {
        vl[0] = ((vl[0] & 0xffffffffL) + (this.selectReversed(b, cl[0], d) & 0xffffffffL) + (m & 0xffffffffL) + 2400959708L);
        vl[0] &= 0xffffffffL;
        vl[0] = ((this.rotateLeft(vl[0], amount) & 0xffffffffL) + (e & 0xffffffffL));
        vl[0] &= 0xffffffffL;
        cl[0] = this.rotateLeft(cl[0], 10);
    }

    /**
     * Same step shape, with xorOrNot mixing and the fifth left-line constant. xorOrNot's high bits
     * are masked away before adding.
     */
    private void roundXorOrNot(final long[] vl, final long b, final long[] cl, final long d, final long e, final long m, final int amount) {
        vl[0] = ((vl[0] & 0xffffffffL) + (this.xorOrNot(b, cl[0], d) & 0xffffffffL) + (m & 0xffffffffL) + 2840853838L);
        vl[0] &= 0xffffffffL;
        vl[0] = ((this.rotateLeft(vl[0], amount) & 0xffffffffL) + (e & 0xffffffffL));
        vl[0] &= 0xffffffffL;
        cl[0] = this.rotateLeft(cl[0], 10);
    }

    /**
     * Computes the same result as roundXor, with XOR mixing and no constant. compress uses it for
     * the final right-line group.
     */
    private void roundXorFinal(final long[] vl, final long b, final long[] cl, final long d, final long e, final long m, final int amount) {
        vl[0] = ((vl[0] & 0xffffffffL) + (this.xorAll(b, cl[0], d) & 0xffffffffL) + (m & 0xffffffffL));
        vl[0] &= 0xffffffffL;
        vl[0] = ((this.rotateLeft(vl[0], amount) & 0xffffffffL) + (e & 0xffffffffL));
        vl[0] &= 0xffffffffL;
        cl[0] = this.rotateLeft(cl[0], 10);
    }

    /**
     * Right-line counterpart of roundSelect, differing only in its added constant. Used for the
     * fourth right-line group.
     */
    private void roundSelectConst(final long[] vl, final long b, final long[] cl, final long d, final long e, final long m, final int amount) {
        vl[0] = ((vl[0] & 0xffffffffL) + (this.select(b, cl[0], d) & 0xffffffffL) + (m & 0xffffffffL) + 2053994217L);
        vl[0] &= 0xffffffffL;
        vl[0] = ((this.rotateLeft(vl[0], amount) & 0xffffffffL) + (e & 0xffffffffL));
        vl[0] &= 0xffffffffL;
        cl[0] = this.rotateLeft(cl[0], 10);
    }

    /**
     * Right-line counterpart of roundOrNot, with its own constant. Used for the third right-line
     * group.
     */
    private void roundOrNotConst(final long[] vl, final long b, final long[] cl, final long d, final long e, final long m, final int amount) {
        vl[0] = ((vl[0] & 0xffffffffL) + (this.orNotXor(b, cl[0], d) & 0xffffffffL) + (m & 0xffffffffL) + 1836072691L);
        vl[0] &= 0xffffffffL;
        vl[0] = ((this.rotateLeft(vl[0], amount) & 0xffffffffL) + (e & 0xffffffffL));
        vl[0] &= 0xffffffffL;
        cl[0] = this.rotateLeft(cl[0], 10);
    }

    /**
     * Right-line counterpart of roundSelectReversed, with its own constant. Used for the second
     * right-line group.
     */
    private void roundSelectReversedConst(final long[] vl, final long b, final long[] cl, final long d, final long e, final long m, final int amount) {
        vl[0] = ((vl[0] & 0xffffffffL) + (this.selectReversed(b, cl[0], d) & 0xffffffffL) + (m & 0xffffffffL) + 1548603684L);
        vl[0] &= 0xffffffffL;
        vl[0] = ((this.rotateLeft(vl[0], amount) & 0xffffffffL) + (e & 0xffffffffL));
        vl[0] &= 0xffffffffL;
        cl[0] = this.rotateLeft(cl[0], 10);
    }

    /**
     * Right-line counterpart of roundXorOrNot, with its own constant. Used for the first
     * right-line group, which reads the r copies of the chaining values.
     */
    private void roundXorOrNotConst(final long[] vl, final long b, final long[] cl, final long d, final long e, final long m, final int amount) {
        vl[0] = ((vl[0] & 0xffffffffL) + (this.xorOrNot(b, cl[0], d) & 0xffffffffL) + (m & 0xffffffffL) + 1352829926L);
        vl[0] &= 0xffffffffL;
        vl[0] = ((this.rotateLeft(vl[0], amount) & 0xffffffffL) + (e & 0xffffffffL));
        vl[0] &= 0xffffffffL;
        // The rotation by 10 of the second register is the same in every round variant; only the
        // mixing function and the added constant differ.
        cl[0] = this.rotateLeft(cl[0], 10);
    }
}
