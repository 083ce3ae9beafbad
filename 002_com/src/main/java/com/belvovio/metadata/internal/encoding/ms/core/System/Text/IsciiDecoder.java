/*
 * Decodes a byte stream into chars through lookup tables chosen by a script code, and keeps state
 * between calls so a byte can depend on the byte after it. Bytes below 0xA0 pass straight through.
 * Higher bytes go to decodeSingle, which either yields a char at once or declines, and a declined
 * byte is held in pendingBytes until the next byte arrives. decodeChars then tries decodeCombined
 * on the held byte and the new one: a hit emits one char for the pair, a miss emits the held
 * byte's own value and decodes the new byte alone. A held 0xEF followed by one of nine script
 * codes instead changes which tables are used. The fields pendingBytes, pendingCount and script
 * persist across calls until a flush or reset clears them, and getCharCount counts by running the
 * same decoding and then restoring those fields.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import com.belvovio.metadata.internal.compat.dotnet.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.Text.Decoder;

/**
 * Every decoding step reads and writes the three state fields below, so the bytes of one stream
 * must pass through an instance in order. Interleaving two streams through one instance would pair
 * a byte held from one with a byte of the other. Outside code reaches the tables only through
 * getCharCount, getChars, countChars and decodeChars; decodeSingle and decodeCombined are private.
 */
class IsciiDecoder extends Decoder {
    /**
     * Script code that stands in whenever script is 0: both lookup methods substitute it before
     * choosing a table. decodeChars also compares the byte after a held 0xEF with it, and a match
     * resets state rather than recording an explicit script. That has the same table effect,
     * because reset sets script back to 0. The value is fixed by the constructor and never changed
     * afterwards.
     */
    private byte defaultCode;
    /**
     * Holds bytes across calls. decodeChars keeps this layout: with pendingCount 1 the single slot
     * is a byte that decodeSingle declined; with 2 the slots are 0xEF and a script code, written
     * when the script changed; with 3 that header is followed by one declined byte at index 2.
     * Only the first three slots are used, since pendingCount stays between 0 and 3. Slots are
     * also written and zeroed in place, which is why getCharCount saves a clone rather than the
     * reference.
     */
    private byte[] pendingBytes = new byte[5];
    /**
     * Number of meaningful slots in pendingBytes, from 0 to 3. An odd value, 1 or 3, means the
     * last slot holds a byte waiting to be resolved by the next byte, and each odd-value check in
     * decodeChars reads pendingBytes[pendingCount - 1]. An even value means nothing is waiting: 0
     * is empty and 2 is only the script header.
     */
    private int pendingCount = 0;
    /**
     * Active script code; 0 means use defaultCode. It is set only from the nine codes accepted
     * after a held 0xEF and is cleared to 0 by reset. The field is an int assigned from a byte.
     * The accepted codes lie between 0x42 and 0x4B, so they are positive and the (byte) casts at
     * each lookup give back the same value.
     */
    private int script = 0;

    /**
     * Only records the default code. pendingBytes, pendingCount and script start from their field
     * initializers, so a new decoder has nothing held and uses the defaultCode tables until an
     * 0xEF switch sequence arrives.
     */
    protected IsciiDecoder(byte defaultCode) {
        this.defaultCode = defaultCode;
    }

    /**
     * Counts the chars that getChars would write for the same bytes in the current state, without
     * changing that state. flush is passed as false to match getChars, so a trailing declined byte
     * is held during counting and adds nothing to the count. Argument errors are thrown by
     * countChars's checks before any field is touched, so an exception leaves the state as it was.
     */
    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount) {
        // The held-byte and script state is saved and restored, so counting leaves it for getChars.
        byte[] savedBytes = pendingBytes.clone();
        int savedCount = pendingCount;
        int savedScript = script;
        // Runs the full validation and decode. Example with nothing held and script 0x42: bytes
        // [0x41, 0xA1] count as 1. 0x41 decodes at once, while 0xA1 is declined and held, and a
        // held byte adds nothing without flush.
        int count = countChars(bytes, byteIndex, byteCount, false);
        // Restoring all three fields undoes any hold, combine, script switch or reset caused by
        // the counting pass, so the following getChars call starts from the same state the count
        // was taken in.
        pendingBytes = savedBytes;
        pendingCount = savedCount;
        script = savedScript;
        return count;
    }

    /**
     * Decodes with flush false, so a byte that decodeSingle declines at the end of the input stays
     * in pendingBytes. It is resolved by the next call, or emitted by a later flushing call.
     * Returns the number of chars written from charIndex onward. chars needs room for byteCount +
     * 1 chars past charIndex, because a byte held from the previous call can be emitted as well as
     * one char per new byte. decodeChars writes into chars by index, so an array that is too short
     * raises ArrayIndexOutOfBoundsException partway through.
     */
    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return decodeChars(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    /**
     * Counts by decoding into a scratch buffer, but unlike getCharCount it keeps the resulting
     * state: held bytes and script switches carry into the next call as if the chars had been
     * produced. Its bounds checks mirror those of decodeChars but report the names "index" and
     * "count".
     */
    @Override
    public int countChars(byte[] bytes, int byteIndex, int byteCount, boolean flush) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        // byteIndex may equal bytes.length; only byteCount 0 can then pass the next check.
        if ((byteIndex < 0) || (byteIndex > bytes.length))
            throw new ArgumentOutOfRangeException("index");
        // Written as a subtraction so no int sum is formed. Example: with bytes.length 10 and
        // byteIndex 10, only byteCount 0 passes. Together with the previous check, this keeps
        // byteIndex + byteCount within bytes.
        if ((byteCount < 0) || (byteCount > (bytes.length - byteIndex)))
            throw new ArgumentOutOfRangeException("count");

        // The scratch size bounds the output. Each emitted char is charged to a distinct byte:
        // either one of the byteCount inputs or the one byte that can be held from an earlier
        // call. A combined pair spends two bytes on one char, and a script switch spends two bytes
        // on none. Example under script 0x42: with 0xA1 held, input [0x41] gives 2305 then 'A',
        // two chars for byteCount 1.
        int count = decodeChars(bytes, byteIndex, byteCount, new char[byteCount + 1], 0, flush);

        // With flush, the decoder ends cleared: nothing held, pendingCount 0 and script 0. The
        // next call therefore decodes with the defaultCode tables, even if an earlier 0xEF
        // sequence had switched scripts.
        if (flush) {
            if (pendingCount > 0) count += 1;
            reset();
        }
        return count;
    }

    /**
     * Main loop behind getChars and countChars. Each byte is handled in one of three ways,
     * depending on what is held: it is passed to decodeSingle, combined with the held byte, or
     * read as the script code after a held 0xEF. Chars are written from charIndex upward, and the
     * number written is returned. The state fields change as bytes are held, consumed or reset.
     * With flush true, any byte still held at the end is emitted and all state is cleared.
     */
    @Override
    public int decodeChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (chars == null)
            throw new ArgumentNullException("chars");
        if ((byteIndex < 0) || (byteIndex > bytes.length))
            throw new ArgumentOutOfRangeException("byteIndex");
        // Allows byteIndex + byteCount to equal bytes.length exactly, so a zero-length range at
        // the end of the array is accepted. The loop then runs zero times, and only the flush step
        // can write.
        if ((byteCount < 0) || ((byteIndex + byteCount) > bytes.length))
            throw new ArgumentOutOfRangeException("byteCount");
        // charIndex may equal chars.length. That passes here and fails only if a char is then
        // written.
        if ((charIndex < 0) || (charIndex > chars.length))
            throw new ArgumentOutOfRangeException("charIndex");

        // Single-slot out parameter shared across iterations. After decodeSingle declines a byte,
        // this slot still holds that byte's standalone value. Line 100 and the flush step emit it
        // when the byte is not consumed by a pair. The array is local to this call, so it is
        // seeded from any byte still held from the previous call.
        char[] charArray = new char[1];
        // Re-derives the held byte's standalone char under the current script. The script cannot
        // differ from the one the byte was held under, because every path that changes script also
        // empties the held slot. Example: a previous call under script 0x42 ended with 0xA6 held;
        // this sets charArray[0] to 2311, ready in case the next byte does not pair with it. With
        // pendingCount 0 or 2 nothing is waiting, and charArray is not read before decodeSingle
        // writes it.
        if (pendingCount == 1 || pendingCount == 3) decodeSingle(pendingBytes[pendingCount - 1], (byte) script, charArray);
        // Kept so the return value is the number of chars written by this call alone, whatever
        // charIndex the caller started at.
        int oldCharIndex = charIndex;

        // Starts true, so the first byte of a call with nothing held goes straight to
        // decodeSingle.
        boolean decode = true;
        // Post-decrement: the body runs exactly byteCount times, and byteCount is not read after
        // the loop.
        while (byteCount-- > 0) {
            // byteIndex advances with each byte; the caller's own variable is unaffected because
            // Java passes ints by value.
            byte b = bytes[byteIndex++];
            // A held byte or a script header changes how the current byte is treated. decode is
            // cleared first, so unless a branch below sets it back, the current byte counts as
            // consumed together with the held one.
            if (pendingCount > 0) {
                decode = false;
                // An odd count means the last slot holds a byte that is still waiting on this one:
                // index 0 when it was held on its own, index 2 when it follows the script header.
                if (pendingCount == 1 || pendingCount == 3) {
                    // 0xEF followed by a script code switches the active script
                    if ((pendingBytes[pendingCount - 1] & 0xFF) == 0xEF) {
                        // 0xEF followed by the default code returns to the default tables. reset
                        // clears the held 0xEF and any header and sets script to 0, and the two
                        // bytes produce no char. Example with defaultCode 0x42, after a switch to
                        // 0x43: 0xEF then 0x42 makes later bytes use the 0x42 tables again, and
                        // pendingCount ends at 0 rather than 2.
                        if (b == (byte)getDefaultCode()) {
                            reset();
                        }
                        else if (((b & 0xFF) == 0x42) || ((b & 0xFF) == 0x43) ||
                                ((b & 0xFF) == 0x4B) || ((b & 0xFF) == 0x4A) ||
                                ((b & 0xFF) == 0x47) || ((b & 0xFF) == 0x44) ||
                                ((b & 0xFF) == 0x45) || ((b & 0xFF) == 0x48) ||
                                ((b & 0xFF) == 0x49)) {
                            // From here on, every byte, in the rest of this call and in later
                            // calls, is looked up in the tables for b until another switch, a
                            // reset or a flush.
                            script = b;
                            // A fresh array gives the header layout: slot 0 holds 0xEF, slot 1
                            // holds the code, and pendingCount is 2, so the next declined byte
                            // lands at index 2 and pendingCount becomes 3. The switch sequence
                            // yields no char, and decode stays false so b is not also decoded as
                            // text.
                            pendingBytes = new byte[5];
                            pendingBytes[0] = (byte) 0xEF;
                            pendingBytes[1] = b;
                            pendingCount = 2;
                        }
                        else {
                            // Any other follower turns the held 0xEF into '?', and decode is set
                            // true so the follower is then decoded on its own. Example under
                            // script 0x42: 0xEF then 0x41 gives '?' followed by 'A'. The fresh
                            // array also drops a script header if one was present, but script
                            // keeps its value, so later bytes still use the switched tables.
                            chars[charIndex++] = '?';
                            pendingCount = 0;
                            pendingBytes = new byte[5];
                            decode = true;
                        }
                    }
                    else {
                        // a pending byte may form one character together with the current byte
                        char[] combined = new char[1];
                        // The pair is tried only now, once the next byte is known. A separate
                        // array is used because decodeCombined writes '?' on a miss, which would
                        // overwrite the standalone value that the fallback below emits from
                        // charArray[0]. Example under script 0x42: 0xDB held and next byte 0xE9
                        // give the key 0xDBE9, and one char, 2402, stands for both bytes.
                        if (decodeCombined(pendingBytes[pendingCount - 1], b, (byte) script, combined)) {
                            chars[charIndex++] = combined[0];
                            // Lowering the count by one and zeroing that slot removes only the
                            // held byte. From 1 the buffer becomes empty; from 3 the script header
                            // at indexes 0 and 1 stays in place. decode stays false, so b is not
                            // decoded a second time.
                            pendingCount--;
                            pendingBytes[pendingCount] = 0;
                        }
                        else {
                            // No pair, so the held byte is emitted as its standalone value.
                            // charArray[0] still holds it from the decodeSingle call that declined
                            // it, or from the seeding step at the top. decode is then set true so
                            // b is decoded on its own. Example under script 0x42: 0xA1 held, then
                            // 0x41, gives 2305 and then 'A'.
                            chars[charIndex++] = charArray[0];
                            pendingCount--;
                            pendingBytes[pendingCount] = 0;
                            decode = true;
                        }
                    }
                }
                else if (pendingCount == 2 || pendingCount == 0) {
                    decode = true;
                }
            }

            if (decode) {
                // decodeSingle writes charArray[0] on every path, even when it declines, so after
                // a decline the slot holds the value to emit if no pair follows.
                if (decodeSingle(b, (byte) script, charArray)) {
                    chars[charIndex++] = charArray[0];
                }
                else {
                    // Holds b in the next free slot: index 0 when the buffer was empty, index 2
                    // after a script header. pendingCount becomes odd, so the next byte, in this
                    // call or a later one, is checked against it.
                    pendingBytes[pendingCount++] = b;
                }
            }
        }

        // At flush, a byte held for pairing produces one char from charArray[0], the last value
        // decodeSingle wrote. Then all state is cleared.
        if (flush) {
            // Example under script 0x42: input ending in 0xEF with flush true yields a final '?',
            // the value decodeSingle gave the held 0xEF.
            if (pendingCount == 1 || pendingCount == 3)
                chars[charIndex++] = charArray[0];

            // Clears held bytes, the header and script, so after a flushed call the next input is
            // read with the default tables.
            reset();
        }

        return charIndex - oldCharIndex;
    }

    /**
     * Single reader of defaultCode. It serves both lookup methods when script is 0, and the check
     * of the byte after a held 0xEF.
     */
    private byte getDefaultCode() {
        return defaultCode;
    }

    /**
     * Looks up one char for a held first byte b1 and the byte b2 after it, under a script code. On
     * a hit it writes charArray[0] and returns true. A script with a table here but no entry for
     * the pair writes '?' and returns false. A script code with no table here returns false and
     * leaves charArray untouched. decodeChars uses the char only on true.
     */
    private boolean decodeCombined(byte b1, byte b2, byte script, char[] charArray) {
        // Starts true and is cleared by every default arm, so it ends false exactly when no case
        // matched the pair or the script.
        boolean bulpos = true;
        // Packs the two bytes into one int key, with b1 in the high byte. The masks matter because
        // Java bytes are signed: (byte) 0xDB is -37, and shifting it unmasked would sign-extend
        // into a negative key that matches no case. Example: b1 0xDB and b2 0xE9 give 0xDBE9.
        int data = (b1 & 0xFF) << 8 | b2 & 0xFF;
        // Reassigns the parameter only. The script field keeps 0, so the next lookup substitutes
        // the default again.
        if (script == 0) script = getDefaultCode();
        // Masked so the case labels can be written as unsigned hex. Of the scripts decodeSingle
        // has tables for, only 0x44 has no arm here. That matches decodeSingle declining only 0xEF
        // under 0x44, and a held 0xEF is handled by decodeChars before this method is called.
        switch (script & 0xFF) {
            // Script 0x42 has the most pairs: fifteen whose second byte is 0xE9 and two whose
            // first byte is 0xF0. Every byte that decodeSingle declines under 0x42, except 0xEF,
            // begins at least one of them.
            case 0x42:
                switch (data) {
                    // Example: 0xA1 held, then 0xE9, gives 2384. Had 0x41 followed, the held byte
                    // would have come out as 2305 from decodeSingle.
                    case 0xA1E9: {
                        charArray[0] = (char) (2384);
                        break;
                    }
                    case 0xA6E9: {
                        charArray[0] = (char) (2316);
                        break;
                    }
                    case 0xA7E9: {
                        charArray[0] = (char) (2401);
                        break;
                    }
                    case 0xAAE9: {
                        charArray[0] = (char) (2400);
                        break;
                    }
                    case 0xB3E9: {
                        charArray[0] = (char) (2392);
                        break;
                    }
                    case 0xB4E9: {
                        charArray[0] = (char) (2393);
                        break;
                    }
                    case 0xB5E9: {
                        charArray[0] = (char) (2394);
                        break;
                    }
                    case 0xBAE9: {
                        charArray[0] = (char) (2395);
                        break;
                    }
                    case 0xBFE9: {
                        charArray[0] = (char) (2396);
                        break;
                    }
                    case 0xC0E9: {
                        charArray[0] = (char) (2397);
                        break;
                    }
                    case 0xC9E9: {
                        charArray[0] = (char) (2398);
                        break;
                    }
                    case 0xDBE9: {
                        charArray[0] = (char) (2402);
                        break;
                    }
                    case 0xDCE9: {
                        charArray[0] = (char) (2403);
                        break;
                    }
                    case 0xDFE9: {
                        charArray[0] = (char) (2372);
                        break;
                    }
                    case 0xEAE9: {
                        charArray[0] = (char) (2365);
                        break;
                    }
                    // The two 0xF0 pairs are the only keys in this method whose second byte is not
                    // 0xE9. 0xF0 alone decodes to '?' in decodeSingle, so after a held 0xF0 only
                    // 0xB8 or 0xBF yields a real char.
                    case 0xF0B8: {
                        charArray[0] = (char) (2386);
                        break;
                    }
                    case 0xF0BF: {
                        charArray[0] = (char) (2416);
                        break;
                    }
                    // A miss writes '?' into the caller's temporary array and returns false.
                    // decodeChars ignores that '?', emits the held byte's standalone value, and
                    // then decodes the second byte by itself.
                    default: {
                        charArray[0] = (char) (0x3F);
                        bulpos = false;
                        break;
                    }
                }
                break;
            // Eight pairs, all ending in 0xE9. The bytes that decodeSingle declines under 0x43
            // without a pair here (0xA1, 0xB3, 0xB4, 0xB5, 0xBA, 0xC9 and 0xF0) always miss. They
            // come out as their standalone values only when the next byte arrives, or on flush.
            case 0x43:
                switch (data) {
                    case 0xA6E9: {
                        charArray[0] = (char) (2444);
                        break;
                    }
                    case 0xA7E9: {
                        charArray[0] = (char) (2529);
                        break;
                    }
                    case 0xAAE9: {
                        charArray[0] = (char) (2528);
                        break;
                    }
                    // 0xBF and 0xC0 pair with 0xE9 under this script to give 2524 and 2525; alone
                    // they decode to 2465 and 2466.
                    case 0xBFE9: {
                        charArray[0] = (char) (2524);
                        break;
                    }
                    case 0xC0E9: {
                        charArray[0] = (char) (2525);
                        break;
                    }
                    case 0xDBE9: {
                        charArray[0] = (char) (2530);
                        break;
                    }
                    case 0xDCE9: {
                        charArray[0] = (char) (2531);
                        break;
                    }
                    case 0xDFE9: {
                        charArray[0] = (char) (2500);
                        break;
                    }
                    default: {
                        charArray[0] = (char) (0x3F);
                        bulpos = false;
                        break;
                    }
                }
                break;
            // Four pairs, all ending in 0xE9 and starting with 0xA6, 0xA7, 0xAA or 0xDF. The other
            // bytes that decodeSingle declines under 0x45 always miss here.
            case 0x45:
                switch (data) {
                    case 0xA6E9: {
                        charArray[0] = (char) (3084);
                        break;
                    }
                    case 0xA7E9: {
                        charArray[0] = (char) (3169);
                        break;
                    }
                    case 0xAAE9: {
                        charArray[0] = (char) (3168);
                        break;
                    }
                    // 0xDF then 0xE9 gives 3140; decodeSingle under 0x45 declines 0xDF and gives
                    // 3139 for it alone.
                    case 0xDFE9: {
                        charArray[0] = (char) (3140);
                        break;
                    }
                    default: {
                        charArray[0] = (char) (0x3F);
                        bulpos = false;
                        break;
                    }
                }
                break;
            // Entry for entry the same keys and results as the 0x43 arm above, so the two scripts
            // decode pairs alike only while both arms are kept in step. Since decodeChars never
            // stores 0x46 in script, this arm runs only when script is 0 and defaultCode is 0x46.
            case 0x46:
                switch (data) {
                    case 0xA6E9: {
                        charArray[0] = (char) (2444);
                        break;
                    }
                    case 0xA7E9: {
                        charArray[0] = (char) (2529);
                        break;
                    }
                    case 0xAAE9: {
                        charArray[0] = (char) (2528);
                        break;
                    }
                    case 0xBFE9: {
                        charArray[0] = (char) (2524);
                        break;
                    }
                    case 0xC0E9: {
                        charArray[0] = (char) (2525);
                        break;
                    }
                    case 0xDBE9: {
                        charArray[0] = (char) (2530);
                        break;
                    }
                    case 0xDCE9: {
                        charArray[0] = (char) (2531);
                        break;
                    }
                    case 0xDFE9: {
                        charArray[0] = (char) (2500);
                        break;
                    }
                    default: {
                        charArray[0] = (char) (0x3F);
                        bulpos = false;
                        break;
                    }
                }
                break;
            // Six pairs. 0xEA is among the first bytes here, matching decodeSingle under 0x47,
            // which declines 0xEA even though its standalone value is 0x2E. Other held bytes
            // without a pair, such as 0xA1, always miss.
            case 0x47:
                switch (data) {
                    case 0xA6E9: {
                        charArray[0] = (char) (3084);
                        break;
                    }
                    case 0xA7E9: {
                        charArray[0] = (char) (3169);
                        break;
                    }
                    case 0xAAE9: {
                        charArray[0] = (char) (3168);
                        break;
                    }
                    case 0xBFE9: {
                        charArray[0] = (char) (2908);
                        break;
                    }
                    case 0xC0E9: {
                        charArray[0] = (char) (2909);
                        break;
                    }
                    // 0xEA then 0xE9 gives 2877. If anything else follows a held 0xEA, the emitted
                    // char is the 0x2E from decodeSingle.
                    case 0xEAE9: {
                        charArray[0] = (char) (2877);
                        break;
                    }
                    default: {
                        charArray[0] = (char) (0x3F);
                        bulpos = false;
                        break;
                    }
                }
                break;
            // Five pairs, all ending in 0xE9. Under 0x48, 0xA1 is not held at all: decodeSingle
            // has no entry for it and emits '?' at once.
            case 0x48:
                switch (data) {
                    case 0xA6E9: {
                        charArray[0] = (char) (3212);
                        break;
                    }
                    case 0xA7E9: {
                        charArray[0] = (char) (3297);
                        break;
                    }
                    case 0xAAE9: {
                        charArray[0] = (char) (3296);
                        break;
                    }
                    // 0xC9 has a pair only under 0x42, 0x48 and 0x4B; under 0x48 it gives 3294.
                    case 0xC9E9: {
                        charArray[0] = (char) (3294);
                        break;
                    }
                    case 0xDFE9: {
                        charArray[0] = (char) (3268);
                        break;
                    }
                    default: {
                        charArray[0] = (char) (0x3F);
                        bulpos = false;
                        break;
                    }
                }
                break;
            // Only three pairs: 0xA6, 0xA7 and 0xAA with 0xE9. The other bytes that decodeSingle
            // declines under 0x49, apart from 0xEF, always miss and come out as their standalone
            // values.
            case 0x49:
                switch (data) {
                    case 0xA6E9: {
                        charArray[0] = (char) (3340);
                        break;
                    }
                    case 0xA7E9: {
                        charArray[0] = (char) (3425);
                        break;
                    }
                    case 0xAAE9: {
                        charArray[0] = (char) (3424);
                        break;
                    }
                    default: {
                        charArray[0] = (char) (0x3F);
                        bulpos = false;
                        break;
                    }
                }
                break;
            // Four pairs. 0xA1 and 0xEA pair here as they do under 0x42, while 0xA6 and 0xA7,
            // which decodeSingle also declines under 0x4A, have no entry and always miss.
            case 0x4A:
                switch (data) {
                    case 0xA1E9: {
                        charArray[0] = (char) (2768);
                        break;
                    }
                    case 0xAAE9: {
                        charArray[0] = (char) (2784);
                        break;
                    }
                    case 0xDFE9: {
                        charArray[0] = (char) (2756);
                        break;
                    }
                    case 0xEAE9: {
                        charArray[0] = (char) (2749);
                        break;
                    }
                    default: {
                        charArray[0] = (char) (0x3F);
                        bulpos = false;
                        break;
                    }
                }
                break;
            // Five pairs. None starts with 0xA6, 0xA7, 0xB3, 0xBF, 0xDB, 0xDC or 0xF0, all of
            // which decodeSingle declines under 0x4B; those always miss, and for 0xF0 that means a
            // '?'.
            case 0x4B:
                switch (data) {
                    case 0xB4E9: {
                        charArray[0] = (char) (2649);
                        break;
                    }
                    case 0xB5E9: {
                        charArray[0] = (char) (2650);
                        break;
                    }
                    case 0xBAE9: {
                        charArray[0] = (char) (2651);
                        break;
                    }
                    case 0xC0E9: {
                        charArray[0] = (char) (2652);
                        break;
                    }
                    case 0xC9E9: {
                        charArray[0] = (char) (2654);
                        break;
                    }
                    default: {
                        charArray[0] = (char) (0x3F);
                        bulpos = false;
                        break;
                    }
                }
                break;
            default: {
                bulpos = false;
                break;
            }
        }
        return bulpos;
    }

    /**
     * Looks up the standalone char for one byte under a script code. Every path writes
     * charArray[0]. It returns false only for bytes that depend on the next byte; decodeChars
     * holds those and later emits either a combined char or the value written here. A false result
     * does not mark the byte as invalid, and a true result can still come with '?' when the byte
     * has no entry.
     */
    private boolean decodeSingle(byte bChar, byte nScr, char[] charArray) {
        boolean returnStatus = true;
        // Masked to 0 through 255 so the comparison below and the case labels work for bytes at or
        // above 0x80, which are negative as Java bytes.
        int data = (int)(bChar & 0xFF);
        // Bytes below 0xA0, including 0x80 to 0x9F, map to the char with the same number under
        // every script and are never held. So 0x41 decodes to 'A' even when the script code has no
        // table.
        if (data < 0xA0) {
            charArray[0] = (char)data;
            return true;
        }
        // Same substitution as in decodeCombined: script 0 means the defaultCode tables. Changing
        // the parameter leaves the field at 0.
        if (nScr == 0x00) nScr = getDefaultCode();
        // Ten tables, for codes 0x42 through 0x4B. Any other code, which can only be a defaultCode
        // outside that range while script is 0, falls to the final default.
        switch (nScr & 0xFF) {
            // Holds back seventeen bytes: 0xA1, 0xA6, 0xA7, 0xAA, 0xB3, 0xB4, 0xB5, 0xBA, 0xBF,
            // 0xC0, 0xC9, 0xDB, 0xDC, 0xDF, 0xEA, 0xEF and 0xF0. Each of them except 0xEF begins a
            // pair in decodeCombined's 0x42 arm; 0xEF waits for a possible script code.
            case 0x42:
                switch (data) {
                    // Declined although it has a value. If 0xE9 follows, decodeCombined yields
                    // 2384 instead; otherwise this 2305 is emitted when the next byte arrives, or
                    // on flush.
                    case 0xA1: {
                        charArray[0] = (char) (2305);
                        returnStatus = false;
                        break;
                    }
                    // Bytes that return true, like 0xA2 through 0xA5, are emitted with no
                    // lookahead and never sit in pendingBytes.
                    case 0xA2: {
                        charArray[0] = (char) (2306);
                        break;
                    }
                    case 0xA3: {
                        charArray[0] = (char) (2307);
                        break;
                    }
                    case 0xA4: {
                        charArray[0] = (char) (2309);
                        break;
                    }
                    case 0xA5: {
                        charArray[0] = (char) (2310);
                        break;
                    }
                    // Held for the same reason as 0xA1: 0xA6 then 0xE9 gives 2316, and anything
                    // else leaves 2311.
                    case 0xA6: {
                        charArray[0] = (char) (2311);
                        returnStatus = false;
                        break;
                    }
                    // 0xA7 then 0xE9 gives 2401; alone it gives 2312.
                    case 0xA7: {
                        charArray[0] = (char) (2312);
                        returnStatus = false;
                        break;
                    }
                    case 0xA8: {
                        charArray[0] = (char) (2313);
                        break;
                    }
                    case 0xA9: {
                        charArray[0] = (char) (2314);
                        break;
                    }
                    // 0xAA then 0xE9 gives 2400; alone it gives 2315.
                    case 0xAA: {
                        charArray[0] = (char) (2315);
                        returnStatus = false;
                        break;
                    }
                    case 0xAB: {
                        charArray[0] = (char) (2318);
                        break;
                    }
                    case 0xAC: {
                        charArray[0] = (char) (2319);
                        break;
                    }
                    case 0xAD: {
                        charArray[0] = (char) (2320);
                        break;
                    }
                    // Results do not follow byte order here: 0xAE gives 2317, below 0xAB's 2318,
                    // and 0xB2 gives 2321, below 0xAF's 2322.
                    case 0xAE: {
                        charArray[0] = (char) (2317);
                        break;
                    }
                    case 0xAF: {
                        charArray[0] = (char) (2322);
                        break;
                    }
                    case 0xB0: {
                        charArray[0] = (char) (2323);
                        break;
                    }
                    case 0xB1: {
                        charArray[0] = (char) (2324);
                        break;
                    }
                    case 0xB2: {
                        charArray[0] = (char) (2321);
                        break;
                    }
                    // 0xB3, 0xB4 and 0xB5 are each held; with 0xE9 following they give 2392, 2393
                    // and 2394.
                    case 0xB3: {
                        charArray[0] = (char) (2325);
                        returnStatus = false;
                        break;
                    }
                    case 0xB4: {
                        charArray[0] = (char) (2326);
                        returnStatus = false;
                        break;
                    }
                    case 0xB5: {
                        charArray[0] = (char) (2327);
                        returnStatus = false;
                        break;
                    }
                    case 0xB6: {
                        charArray[0] = (char) (2328);
                        break;
                    }
                    case 0xB7: {
                        charArray[0] = (char) (2329);
                        break;
                    }
                    case 0xB8: {
                        charArray[0] = (char) (2330);
                        break;
                    }
                    case 0xB9: {
                        charArray[0] = (char) (2331);
                        break;
                    }
                    // 0xBA then 0xE9 gives 2395; alone it gives 2332.
                    case 0xBA: {
                        charArray[0] = (char) (2332);
                        returnStatus = false;
                        break;
                    }
                    case 0xBB: {
                        charArray[0] = (char) (2333);
                        break;
                    }
                    case 0xBC: {
                        charArray[0] = (char) (2334);
                        break;
                    }
                    case 0xBD: {
                        charArray[0] = (char) (2335);
                        break;
                    }
                    case 0xBE: {
                        charArray[0] = (char) (2336);
                        break;
                    }
                    // 0xBF and 0xC0 are held; with 0xE9 they give 2396 and 2397.
                    case 0xBF: {
                        charArray[0] = (char) (2337);
                        returnStatus = false;
                        break;
                    }
                    case 0xC0: {
                        charArray[0] = (char) (2338);
                        returnStatus = false;
                        break;
                    }
                    case 0xC1: {
                        charArray[0] = (char) (2339);
                        break;
                    }
                    case 0xC2: {
                        charArray[0] = (char) (2340);
                        break;
                    }
                    case 0xC3: {
                        charArray[0] = (char) (2341);
                        break;
                    }
                    case 0xC4: {
                        charArray[0] = (char) (2342);
                        break;
                    }
                    case 0xC5: {
                        charArray[0] = (char) (2343);
                        break;
                    }
                    case 0xC6: {
                        charArray[0] = (char) (2344);
                        break;
                    }
                    case 0xC7: {
                        charArray[0] = (char) (2345);
                        break;
                    }
                    case 0xC8: {
                        charArray[0] = (char) (2346);
                        break;
                    }
                    // 0xC9 then 0xE9 gives 2398; alone it gives 2347.
                    case 0xC9: {
                        charArray[0] = (char) (2347);
                        returnStatus = false;
                        break;
                    }
                    case 0xCA: {
                        charArray[0] = (char) (2348);
                        break;
                    }
                    case 0xCB: {
                        charArray[0] = (char) (2349);
                        break;
                    }
                    case 0xCC: {
                        charArray[0] = (char) (2350);
                        break;
                    }
                    case 0xCD: {
                        charArray[0] = (char) (2351);
                        break;
                    }
                    // 0xCE gives 2399, outside the run its neighbours follow: 0xCD gives 2351 and
                    // 0xCF gives 2352.
                    case 0xCE: {
                        charArray[0] = (char) (2399);
                        break;
                    }
                    case 0xCF: {
                        charArray[0] = (char) (2352);
                        break;
                    }
                    case 0xD0: {
                        charArray[0] = (char) (2353);
                        break;
                    }
                    case 0xD1: {
                        charArray[0] = (char) (2354);
                        break;
                    }
                    case 0xD2: {
                        charArray[0] = (char) (2355);
                        break;
                    }
                    case 0xD3: {
                        charArray[0] = (char) (2356);
                        break;
                    }
                    case 0xD4: {
                        charArray[0] = (char) (2357);
                        break;
                    }
                    case 0xD5: {
                        charArray[0] = (char) (2358);
                        break;
                    }
                    case 0xD6: {
                        charArray[0] = (char) (2359);
                        break;
                    }
                    case 0xD7: {
                        charArray[0] = (char) (2360);
                        break;
                    }
                    case 0xD8: {
                        charArray[0] = (char) (2361);
                        break;
                    }
                    // There is no case for 0xD9, so that byte falls to the default and comes out
                    // as '?' without being held.
                    case 0xDA: {
                        charArray[0] = (char) (2366);
                        break;
                    }
                    // 0xDB and 0xDC are held; with 0xE9 they give 2402 and 2403.
                    case 0xDB: {
                        charArray[0] = (char) (2367);
                        returnStatus = false;
                        break;
                    }
                    case 0xDC: {
                        charArray[0] = (char) (2368);
                        returnStatus = false;
                        break;
                    }
                    case 0xDD: {
                        charArray[0] = (char) (2369);
                        break;
                    }
                    case 0xDE: {
                        charArray[0] = (char) (2370);
                        break;
                    }
                    // 0xDF then 0xE9 gives 2372; alone it gives 2371.
                    case 0xDF: {
                        charArray[0] = (char) (2371);
                        returnStatus = false;
                        break;
                    }
                    case 0xE0: {
                        charArray[0] = (char) (2374);
                        break;
                    }
                    case 0xE1: {
                        charArray[0] = (char) (2375);
                        break;
                    }
                    case 0xE2: {
                        charArray[0] = (char) (2376);
                        break;
                    }
                    case 0xE3: {
                        charArray[0] = (char) (2373);
                        break;
                    }
                    case 0xE4: {
                        charArray[0] = (char) (2378);
                        break;
                    }
                    case 0xE5: {
                        charArray[0] = (char) (2379);
                        break;
                    }
                    case 0xE6: {
                        charArray[0] = (char) (2380);
                        break;
                    }
                    case 0xE7: {
                        charArray[0] = (char) (2377);
                        break;
                    }
                    case 0xE8: {
                        charArray[0] = (char) (2381);
                        break;
                    }
                    // Reached only when 0xE9 is not consumed by a held byte. After a held 0xDB,
                    // for example, decodeChars combines the two and never calls this method for
                    // the 0xE9.
                    case 0xE9: {
                        charArray[0] = (char) (2364);
                        break;
                    }
                    // Held even though it has a value: 0xEA then 0xE9 gives 2365, and otherwise
                    // 2404 is emitted.
                    case 0xEA: {
                        charArray[0] = (char) (2404);
                        returnStatus = false;
                        break;
                    }
                    // '?' and held, so decodeChars can see whether a script code follows. If the
                    // input ends here with flush, or an unlisted byte follows, the '?' is what
                    // comes out.
                    case 0xEF: {
                        charArray[0] = (char) (0x3F);
                        returnStatus = false;
                        break;
                    }
                    // Held with '?' as its standalone value. Only 0xB8 or 0xBF after it produce a
                    // real char through decodeCombined: 2386 or 2416.
                    case 0xF0: {
                        charArray[0] = (char) (0x3F);
                        returnStatus = false;
                        break;
                    }
                    // 0xF1 through 0xFA map to ten consecutive values, 2406 to 2415. The result is
                    // the byte minus 0xF1 plus 2406, so 0xF5 gives 2410.
                    case 0xF1: {
                        charArray[0] = (char) (2406);
                        break;
                    }
                    case 0xF2: {
                        charArray[0] = (char) (2407);
                        break;
                    }
                    case 0xF3: {
                        charArray[0] = (char) (2408);
                        break;
                    }
                    case 0xF4: {
                        charArray[0] = (char) (2409);
                        break;
                    }
                    case 0xF5: {
                        charArray[0] = (char) (2410);
                        break;
                    }
                    case 0xF6: {
                        charArray[0] = (char) (2411);
                        break;
                    }
                    case 0xF7: {
                        charArray[0] = (char) (2412);
                        break;
                    }
                    case 0xF8: {
                        charArray[0] = (char) (2413);
                        break;
                    }
                    case 0xF9: {
                        charArray[0] = (char) (2414);
                        break;
                    }
                    case 0xFA: {
                        charArray[0] = (char) (2415);
                        break;
                    }
                    // Covers 0xA0, 0xD9, 0xEB to 0xEE and 0xFB to 0xFF under this script. '?' is
                    // emitted at once, and the byte is not held because returnStatus stays true.
                    default: {
                        charArray[0] = (char) (0x3F);
                        break;
                    }
                }
                break;
            // Holds back sixteen bytes, the 0x42 set minus 0xEA, which here decodes to 0x2E at
            // once. Several bytes share a result (0xAB and 0xAC, 0xAD and 0xAE, 0xAF and 0xB0,
            // 0xB1 and 0xB2, 0xC6 and 0xC7, 0xCF and 0xD0, 0xE0 and 0xE1, and more), so the
            // decoded text does not show which of them was in the input.
            case 0x43:
                switch (data) {
                    // Held, but decodeCombined's 0x43 arm has no 0xA1 pair, so it always comes out
                    // as 2433, one byte later than an unheld byte would.
                    case 0xA1: {
                        charArray[0] = (char) (2433);
                        returnStatus = false;
                        break;
                    }
                    case 0xA2: {
                        charArray[0] = (char) (2434);
                        break;
                    }
                    case 0xA3: {
                        charArray[0] = (char) (2435);
                        break;
                    }
                    case 0xA4: {
                        charArray[0] = (char) (2437);
                        break;
                    }
                    case 0xA5: {
                        charArray[0] = (char) (2438);
                        break;
                    }
                    // 0xA6 then 0xE9 gives 2444; alone it gives 2439.
                    case 0xA6: {
                        charArray[0] = (char) (2439);
                        returnStatus = false;
                        break;
                    }
                    case 0xA7: {
                        charArray[0] = (char) (2440);
                        returnStatus = false;
                        break;
                    }
                    case 0xA8: {
                        charArray[0] = (char) (2441);
                        break;
                    }
                    case 0xA9: {
                        charArray[0] = (char) (2442);
                        break;
                    }
                    case 0xAA: {
                        charArray[0] = (char) (2443);
                        returnStatus = false;
                        break;
                    }
                    // 0xAB and 0xAC both give 2447.
                    case 0xAB: {
                        charArray[0] = (char) (2447);
                        break;
                    }
                    case 0xAC: {
                        charArray[0] = (char) (2447);
                        break;
                    }
                    case 0xAD: {
                        charArray[0] = (char) (2448);
                        break;
                    }
                    case 0xAE: {
                        charArray[0] = (char) (2448);
                        break;
                    }
                    case 0xAF: {
                        charArray[0] = (char) (2451);
                        break;
                    }
                    case 0xB0: {
                        charArray[0] = (char) (2451);
                        break;
                    }
                    case 0xB1: {
                        charArray[0] = (char) (2452);
                        break;
                    }
                    case 0xB2: {
                        charArray[0] = (char) (2452);
                        break;
                    }
                    // Held like 0xB3 in the 0x42 table, yet with no pair under 0x43. Along with
                    // 0xB4, 0xB5, 0xBA and 0xC9, it resolves to its own value whatever byte
                    // follows.
                    case 0xB3: {
                        charArray[0] = (char) (2453);
                        returnStatus = false;
                        break;
                    }
                    case 0xB4: {
                        charArray[0] = (char) (2454);
                        returnStatus = false;
                        break;
                    }
                    case 0xB5: {
                        charArray[0] = (char) (2455);
                        returnStatus = false;
                        break;
                    }
                    case 0xB6: {
                        charArray[0] = (char) (2456);
                        break;
                    }
                    case 0xB7: {
                        charArray[0] = (char) (2457);
                        break;
                    }
                    case 0xB8: {
                        charArray[0] = (char) (2458);
                        break;
                    }
                    case 0xB9: {
                        charArray[0] = (char) (2459);
                        break;
                    }
                    case 0xBA: {
                        charArray[0] = (char) (2460);
                        returnStatus = false;
                        break;
                    }
                    case 0xBB: {
                        charArray[0] = (char) (2461);
                        break;
                    }
                    case 0xBC: {
                        charArray[0] = (char) (2462);
                        break;
                    }
                    case 0xBD: {
                        charArray[0] = (char) (2463);
                        break;
                    }
                    case 0xBE: {
                        charArray[0] = (char) (2464);
                        break;
                    }
                    // 0xBF then 0xE9 gives 2524, and 0xC0 then 0xE9 gives 2525.
                    case 0xBF: {
                        charArray[0] = (char) (2465);
                        returnStatus = false;
                        break;
                    }
                    case 0xC0: {
                        charArray[0] = (char) (2466);
                        returnStatus = false;
                        break;
                    }
                    case 0xC1: {
                        charArray[0] = (char) (2467);
                        break;
                    }
                    case 0xC2: {
                        charArray[0] = (char) (2468);
                        break;
                    }
                    case 0xC3: {
                        charArray[0] = (char) (2469);
                        break;
                    }
                    case 0xC4: {
                        charArray[0] = (char) (2470);
                        break;
                    }
                    case 0xC5: {
                        charArray[0] = (char) (2471);
                        break;
                    }
                    case 0xC6: {
                        charArray[0] = (char) (2472);
                        break;
                    }
                    case 0xC7: {
                        charArray[0] = (char) (2472);
                        break;
                    }
                    case 0xC8: {
                        charArray[0] = (char) (2474);
                        break;
                    }
                    case 0xC9: {
                        charArray[0] = (char) (2475);
                        returnStatus = false;
                        break;
                    }
                    case 0xCA: {
                        charArray[0] = (char) (2476);
                        break;
                    }
                    case 0xCB: {
                        charArray[0] = (char) (2477);
                        break;
                    }
                    case 0xCC: {
                        charArray[0] = (char) (2478);
                        break;
                    }
                    case 0xCD: {
                        charArray[0] = (char) (2479);
                        break;
                    }
                    // 0xCE gives 2527, outside the run its neighbours follow.
                    case 0xCE: {
                        charArray[0] = (char) (2527);
                        break;
                    }
                    case 0xCF: {
                        charArray[0] = (char) (2480);
                        break;
                    }
                    case 0xD0: {
                        charArray[0] = (char) (2480);
                        break;
                    }
                    // 0xD1, 0xD2 and 0xD3 all give 2482.
                    case 0xD1: {
                        charArray[0] = (char) (2482);
                        break;
                    }
                    case 0xD2: {
                        charArray[0] = (char) (2482);
                        break;
                    }
                    case 0xD3: {
                        charArray[0] = (char) (2482);
                        break;
                    }
                    // 0xD4 gives 2476, the same as 0xCA above.
                    case 0xD4: {
                        charArray[0] = (char) (2476);
                        break;
                    }
                    case 0xD5: {
                        charArray[0] = (char) (2486);
                        break;
                    }
                    case 0xD6: {
                        charArray[0] = (char) (2487);
                        break;
                    }
                    case 0xD7: {
                        charArray[0] = (char) (2488);
                        break;
                    }
                    case 0xD8: {
                        charArray[0] = (char) (2489);
                        break;
                    }
                    case 0xDA: {
                        charArray[0] = (char) (2494);
                        break;
                    }
                    // 0xDB and 0xDC pair with 0xE9 to give 2530 and 2531.
                    case 0xDB: {
                        charArray[0] = (char) (2495);
                        returnStatus = false;
                        break;
                    }
                    case 0xDC: {
                        charArray[0] = (char) (2496);
                        returnStatus = false;
                        break;
                    }
                    case 0xDD: {
                        charArray[0] = (char) (2497);
                        break;
                    }
                    case 0xDE: {
                        charArray[0] = (char) (2498);
                        break;
                    }
                    // 0xDF then 0xE9 gives 2500; alone it gives 2499.
                    case 0xDF: {
                        charArray[0] = (char) (2499);
                        returnStatus = false;
                        break;
                    }
                    case 0xE0: {
                        charArray[0] = (char) (2503);
                        break;
                    }
                    case 0xE1: {
                        charArray[0] = (char) (2503);
                        break;
                    }
                    case 0xE2: {
                        charArray[0] = (char) (2504);
                        break;
                    }
                    case 0xE3: {
                        charArray[0] = (char) (2504);
                        break;
                    }
                    case 0xE4: {
                        charArray[0] = (char) (2507);
                        break;
                    }
                    case 0xE5: {
                        charArray[0] = (char) (2507);
                        break;
                    }
                    case 0xE6: {
                        charArray[0] = (char) (2508);
                        break;
                    }
                    case 0xE7: {
                        charArray[0] = (char) (2508);
                        break;
                    }
                    case 0xE8: {
                        charArray[0] = (char) (2509);
                        break;
                    }
                    // 0xE9 is emitted alone only when no held byte has consumed it.
                    case 0xE9: {
                        charArray[0] = (char) (2492);
                        break;
                    }
                    // Not held here, unlike under 0x42: 0xEA gives 0x2E at once, and
                    // decodeCombined's 0x43 arm has no 0xEA pair.
                    case 0xEA: {
                        charArray[0] = (char) (0x2E);
                        break;
                    }
                    case 0xEF: {
                        charArray[0] = (char) (0x3F);
                        returnStatus = false;
                        break;
                    }
                    // Held with '?', and decodeCombined has no 0xF0 pair under 0x43. So a 0xF0
                    // yields '?' once the next byte arrives, and that byte is then decoded
                    // normally.
                    case 0xF0: {
                        charArray[0] = (char) (0x3F);
                        returnStatus = false;
                        break;
                    }
                    // 0xF1 through 0xFA give 2534 to 2543 in order: 0xF1 plus n gives 2534 plus n.
                    case 0xF1: {
                        charArray[0] = (char) (2534);
                        break;
                    }
                    case 0xF2: {
                        charArray[0] = (char) (2535);
                        break;
                    }
                    case 0xF3: {
                        charArray[0] = (char) (2536);
                        break;
                    }
                    case 0xF4: {
                        charArray[0] = (char) (2537);
                        break;
                    }
                    case 0xF5: {
                        charArray[0] = (char) (2538);
                        break;
                    }
                    case 0xF6: {
                        charArray[0] = (char) (2539);
                        break;
                    }
                    case 0xF7: {
                        charArray[0] = (char) (2540);
                        break;
                    }
                    case 0xF8: {
                        charArray[0] = (char) (2541);
                        break;
                    }
                    case 0xF9: {
                        charArray[0] = (char) (2542);
                        break;
                    }
                    case 0xFA: {
                        charArray[0] = (char) (2543);
                        break;
                    }
                    // Covers 0xA0, 0xD9, 0xEB to 0xEE and 0xFB to 0xFF: '?' is emitted without
                    // holding.
                    default: {
                        charArray[0] = (char) (0x3F);
                        break;
                    }
                }
                break;
            // Holds back only 0xEF, so under this script decodeChars never calls decodeCombined,
            // which has no 0x44 arm. Many bytes share a result: 0xB3 to 0xB6 all give 2965, 0xBD
            // to 0xC0 give 2975, 0xC2 to 0xC5 give 2980, and 0xC8 to 0xCB give 2986.
            case 0x44:
                switch (data) {
                    // The table starts at 0xA2. 0xA1 and 0xAA have no case, so they come out as
                    // '?' and are not held.
                    case 0xA2: {
                        charArray[0] = (char) (2946);
                        break;
                    }
                    case 0xA3: {
                        charArray[0] = (char) (2947);
                        break;
                    }
                    case 0xA4: {
                        charArray[0] = (char) (2949);
                        break;
                    }
                    case 0xA5: {
                        charArray[0] = (char) (2950);
                        break;
                    }
                    case 0xA6: {
                        charArray[0] = (char) (2951);
                        break;
                    }
                    case 0xA7: {
                        charArray[0] = (char) (2952);
                        break;
                    }
                    case 0xA8: {
                        charArray[0] = (char) (2953);
                        break;
                    }
                    case 0xA9: {
                        charArray[0] = (char) (2954);
                        break;
                    }
                    case 0xAB: {
                        charArray[0] = (char) (2959);
                        break;
                    }
                    case 0xAC: {
                        charArray[0] = (char) (2959);
                        break;
                    }
                    case 0xAD: {
                        charArray[0] = (char) (2960);
                        break;
                    }
                    case 0xAE: {
                        charArray[0] = (char) (2960);
                        break;
                    }
                    case 0xAF: {
                        charArray[0] = (char) (2962);
                        break;
                    }
                    case 0xB0: {
                        charArray[0] = (char) (2963);
                        break;
                    }
                    case 0xB1: {
                        charArray[0] = (char) (2964);
                        break;
                    }
                    case 0xB2: {
                        charArray[0] = (char) (2964);
                        break;
                    }
                    // 0xB3 through 0xB6 all give 2965.
                    case 0xB3: {
                        charArray[0] = (char) (2965);
                        break;
                    }
                    case 0xB4: {
                        charArray[0] = (char) (2965);
                        break;
                    }
                    case 0xB5: {
                        charArray[0] = (char) (2965);
                        break;
                    }
                    case 0xB6: {
                        charArray[0] = (char) (2965);
                        break;
                    }
                    case 0xB7: {
                        charArray[0] = (char) (2969);
                        break;
                    }
                    // 0xB8 and 0xB9 both give 2970.
                    case 0xB8: {
                        charArray[0] = (char) (2970);
                        break;
                    }
                    case 0xB9: {
                        charArray[0] = (char) (2970);
                        break;
                    }
                    // 0xBA and 0xBB both give 2972.
                    case 0xBA: {
                        charArray[0] = (char) (2972);
                        break;
                    }
                    case 0xBB: {
                        charArray[0] = (char) (2972);
                        break;
                    }
                    case 0xBC: {
                        charArray[0] = (char) (2974);
                        break;
                    }
                    case 0xBD: {
                        charArray[0] = (char) (2975);
                        break;
                    }
                    case 0xBE: {
                        charArray[0] = (char) (2975);
                        break;
                    }
                    case 0xBF: {
                        charArray[0] = (char) (2975);
                        break;
                    }
                    case 0xC0: {
                        charArray[0] = (char) (2975);
                        break;
                    }
                    case 0xC1: {
                        charArray[0] = (char) (2979);
                        break;
                    }
                    case 0xC2: {
                        charArray[0] = (char) (2980);
                        break;
                    }
                    case 0xC3: {
                        charArray[0] = (char) (2980);
                        break;
                    }
                    case 0xC4: {
                        charArray[0] = (char) (2980);
                        break;
                    }
                    case 0xC5: {
                        charArray[0] = (char) (2980);
                        break;
                    }
                    case 0xC6: {
                        charArray[0] = (char) (2984);
                        break;
                    }
                    case 0xC7: {
                        charArray[0] = (char) (2985);
                        break;
                    }
                    case 0xC8: {
                        charArray[0] = (char) (2986);
                        break;
                    }
                    case 0xC9: {
                        charArray[0] = (char) (2986);
                        break;
                    }
                    case 0xCA: {
                        charArray[0] = (char) (2986);
                        break;
                    }
                    case 0xCB: {
                        charArray[0] = (char) (2986);
                        break;
                    }
                    case 0xCC: {
                        charArray[0] = (char) (2990);
                        break;
                    }
                    case 0xCD: {
                        charArray[0] = (char) (2991);
                        break;
                    }
                    case 0xCE: {
                        charArray[0] = (char) (2991);
                        break;
                    }
                    case 0xCF: {
                        charArray[0] = (char) (2992);
                        break;
                    }
                    case 0xD0: {
                        charArray[0] = (char) (2993);
                        break;
                    }
                    case 0xD1: {
                        charArray[0] = (char) (2994);
                        break;
                    }
                    case 0xD2: {
                        charArray[0] = (char) (2995);
                        break;
                    }
                    case 0xD3: {
                        charArray[0] = (char) (2996);
                        break;
                    }
                    case 0xD4: {
                        charArray[0] = (char) (2997);
                        break;
                    }
                    // 0xD5 and 0xD6 both give 2999.
                    case 0xD5: {
                        charArray[0] = (char) (2999);
                        break;
                    }
                    case 0xD6: {
                        charArray[0] = (char) (2999);
                        break;
                    }
                    case 0xD7: {
                        charArray[0] = (char) (3000);
                        break;
                    }
                    case 0xD8: {
                        charArray[0] = (char) (3001);
                        break;
                    }
                    case 0xDA: {
                        charArray[0] = (char) (3006);
                        break;
                    }
                    case 0xDB: {
                        charArray[0] = (char) (3007);
                        break;
                    }
                    case 0xDC: {
                        charArray[0] = (char) (3008);
                        break;
                    }
                    case 0xDD: {
                        charArray[0] = (char) (3009);
                        break;
                    }
                    case 0xDE: {
                        charArray[0] = (char) (3010);
                        break;
                    }
                    // After 0xDE comes 0xE0: 0xDF has no case under this script and gives '?' at
                    // once.
                    case 0xE0: {
                        charArray[0] = (char) (3014);
                        break;
                    }
                    case 0xE1: {
                        charArray[0] = (char) (3015);
                        break;
                    }
                    case 0xE2: {
                        charArray[0] = (char) (3016);
                        break;
                    }
                    case 0xE3: {
                        charArray[0] = (char) (3016);
                        break;
                    }
                    case 0xE4: {
                        charArray[0] = (char) (3018);
                        break;
                    }
                    case 0xE5: {
                        charArray[0] = (char) (3019);
                        break;
                    }
                    case 0xE6: {
                        charArray[0] = (char) (3020);
                        break;
                    }
                    case 0xE7: {
                        charArray[0] = (char) (3020);
                        break;
                    }
                    case 0xE8: {
                        charArray[0] = (char) (3021);
                        break;
                    }
                    // 0xEA gives 0x2E at once. 0xE9 has no case here, so a lone 0xE9 gives '?'.
                    case 0xEA: {
                        charArray[0] = (char) (0x2E);
                        break;
                    }
                    // The only byte declined under 0x44, which lets 0xEF still start a script
                    // switch.
                    case 0xEF: {
                        charArray[0] = (char) (0x3F);
                        returnStatus = false;
                        break;
                    }
                    // 0xF1 gives 0x30, while 0xF2 through 0xFA give 3047 to 3055 in order. The
                    // rule that 0xF2 plus n gives 3047 plus n therefore holds only from 0xF2;
                    // 0xF3, for example, gives 3048.
                    case 0xF1: {
                        charArray[0] = (char) (0x30);
                        break;
                    }
                    case 0xF2: {
                        charArray[0] = (char) (3047);
                        break;
                    }
                    case 0xF3: {
                        charArray[0] = (char) (3048);
                        break;
                    }
                    case 0xF4: {
                        charArray[0] = (char) (3049);
                        break;
                    }
                    case 0xF5: {
                        charArray[0] = (char) (3050);
                        break;
                    }
                    case 0xF6: {
                        charArray[0] = (char) (3051);
                        break;
                    }
                    case 0xF7: {
                        charArray[0] = (char) (3052);
                        break;
                    }
                    case 0xF8: {
                        charArray[0] = (char) (3053);
                        break;
                    }
                    case 0xF9: {
                        charArray[0] = (char) (3054);
                        break;
                    }
                    case 0xFA: {
                        charArray[0] = (char) (3055);
                        break;
                    }
                    // Covers 0xA0, 0xA1, 0xAA, 0xD9, 0xDF, 0xE9, 0xEB to 0xEE, 0xF0 and 0xFB to
                    // 0xFF under 0x44.
                    default: {
                        charArray[0] = (char) (0x3F);
                        break;
                    }
                }
                break;
            // Holds back fifteen bytes: the 0x42 set without 0xEA and 0xF0. Only 0xA6, 0xA7, 0xAA
            // and 0xDF have pairs in decodeCombined's 0x45 arm. The others, such as 0xA1 and 0xB3,
            // come out as their own values when the next byte arrives.
            case 0x45:
                switch (data) {
                    // Held with 3073 as its value, which is what gets emitted, since no 0xA1 pair
                    // exists under 0x45.
                    case 0xA1: {
                        charArray[0] = (char) (3073);
                        returnStatus = false;
                        break;
                    }
                    case 0xA2: {
                        charArray[0] = (char) (3074);
                        break;
                    }
                    case 0xA3: {
                        charArray[0] = (char) (3075);
                        break;
                    }
                    case 0xA4: {
                        charArray[0] = (char) (3077);
                        break;
                    }
                    case 0xA5: {
                        charArray[0] = (char) (3078);
                        break;
                    }
                    // 0xA6 then 0xE9 gives 3084; alone it gives 3079.
                    case 0xA6: {
                        charArray[0] = (char) (3079);
                        returnStatus = false;
                        break;
                    }
                    case 0xA7: {
                        charArray[0] = (char) (3080);
                        returnStatus = false;
                        break;
                    }
                    case 0xA8: {
                        charArray[0] = (char) (3081);
                        break;
                    }
                    case 0xA9: {
                        charArray[0] = (char) (3082);
                        break;
                    }
                    case 0xAA: {
                        charArray[0] = (char) (3083);
                        returnStatus = false;
                        break;
                    }
                    case 0xAB: {
                        charArray[0] = (char) (3086);
                        break;
                    }
                    case 0xAC: {
                        charArray[0] = (char) (3087);
                        break;
                    }
                    case 0xAD: {
                        charArray[0] = (char) (3088);
                        break;
                    }
                    // 0xAD and 0xAE both give 3088.
                    case 0xAE: {
                        charArray[0] = (char) (3088);
                        break;
                    }
                    case 0xAF: {
                        charArray[0] = (char) (3090);
                        break;
                    }
                    case 0xB0: {
                        charArray[0] = (char) (3091);
                        break;
                    }
                    case 0xB1: {
                        charArray[0] = (char) (3092);
                        break;
                    }
                    case 0xB2: {
                        charArray[0] = (char) (3092);
                        break;
                    }
                    // Held, but there is no 0xB3 pair under 0x45, so 3093 comes out once the next
                    // byte arrives.
                    case 0xB3: {
                        charArray[0] = (char) (3093);
                        returnStatus = false;
                        break;
                    }
                    case 0xB4: {
                        charArray[0] = (char) (3094);
                        returnStatus = false;
                        break;
                    }
                    case 0xB5: {
                        charArray[0] = (char) (3095);
                        returnStatus = false;
                        break;
                    }
                    case 0xB6: {
                        charArray[0] = (char) (3096);
                        break;
                    }
                    case 0xB7: {
                        charArray[0] = (char) (3097);
                        break;
                    }
                    case 0xB8: {
                        charArray[0] = (char) (3098);
                        break;
                    }
                    case 0xB9: {
                        charArray[0] = (char) (3099);
                        break;
                    }
                    case 0xBA: {
                        charArray[0] = (char) (3100);
                        returnStatus = false;
                        break;
                    }
                    case 0xBB: {
                        charArray[0] = (char) (3101);
                        break;
                    }
                    case 0xBC: {
                        charArray[0] = (char) (3102);
                        break;
                    }
                    case 0xBD: {
                        charArray[0] = (char) (3103);
                        break;
                    }
                    case 0xBE: {
                        charArray[0] = (char) (3104);
                        break;
                    }
                    case 0xBF: {
                        charArray[0] = (char) (3105);
                        returnStatus = false;
                        break;
                    }
                    case 0xC0: {
                        charArray[0] = (char) (3106);
                        returnStatus = false;
                        break;
                    }
                    case 0xC1: {
                        charArray[0] = (char) (3107);
                        break;
                    }
                    case 0xC2: {
                        charArray[0] = (char) (3108);
                        break;
                    }
                    case 0xC3: {
                        charArray[0] = (char) (3109);
                        break;
                    }
                    case 0xC4: {
                        charArray[0] = (char) (3110);
                        break;
                    }
                    case 0xC5: {
                        charArray[0] = (char) (3111);
                        break;
                    }
                    case 0xC6: {
                        charArray[0] = (char) (3112);
                        break;
                    }
                    case 0xC7: {
                        charArray[0] = (char) (3112);
                        break;
                    }
                    case 0xC8: {
                        charArray[0] = (char) (3114);
                        break;
                    }
                    case 0xC9: {
                        charArray[0] = (char) (3115);
                        returnStatus = false;
                        break;
                    }
                    case 0xCA: {
                        charArray[0] = (char) (3116);
                        break;
                    }
                    case 0xCB: {
                        charArray[0] = (char) (3117);
                        break;
                    }
                    case 0xCC: {
                        charArray[0] = (char) (3118);
                        break;
                    }
                    case 0xCD: {
                        charArray[0] = (char) (3119);
                        break;
                    }
                    case 0xCE: {
                        charArray[0] = (char) (3119);
                        break;
                    }
                    case 0xCF: {
                        charArray[0] = (char) (3120);
                        break;
                    }
                    case 0xD0: {
                        charArray[0] = (char) (3121);
                        break;
                    }
                    case 0xD1: {
                        charArray[0] = (char) (3122);
                        break;
                    }
                    case 0xD2: {
                        charArray[0] = (char) (3123);
                        break;
                    }
                    case 0xD3: {
                        charArray[0] = (char) (3123);
                        break;
                    }
                    case 0xD4: {
                        charArray[0] = (char) (3125);
                        break;
                    }
                    case 0xD5: {
                        charArray[0] = (char) (3126);
                        break;
                    }
                    case 0xD6: {
                        charArray[0] = (char) (3127);
                        break;
                    }
                    case 0xD7: {
                        charArray[0] = (char) (3128);
                        break;
                    }
                    case 0xD8: {
                        charArray[0] = (char) (3129);
                        break;
                    }
                    case 0xDA: {
                        charArray[0] = (char) (3134);
                        break;
                    }
                    case 0xDB: {
                        charArray[0] = (char) (3135);
                        returnStatus = false;
                        break;
                    }
                    case 0xDC: {
                        charArray[0] = (char) (3136);
                        returnStatus = false;
                        break;
                    }
                    case 0xDD: {
                        charArray[0] = (char) (3137);
                        break;
                    }
                    case 0xDE: {
                        charArray[0] = (char) (3138);
                        break;
                    }
                    // 0xDF then 0xE9 gives 3140; alone it gives 3139.
                    case 0xDF: {
                        charArray[0] = (char) (3139);
                        returnStatus = false;
                        break;
                    }
                    case 0xE0: {
                        charArray[0] = (char) (3142);
                        break;
                    }
                    case 0xE1: {
                        charArray[0] = (char) (3143);
                        break;
                    }
                    case 0xE2: {
                        charArray[0] = (char) (3144);
                        break;
                    }
                    case 0xE3: {
                        charArray[0] = (char) (3144);
                        break;
                    }
                    case 0xE4: {
                        charArray[0] = (char) (3146);
                        break;
                    }
                    case 0xE5: {
                        charArray[0] = (char) (3147);
                        break;
                    }
                    case 0xE6: {
                        charArray[0] = (char) (3148);
                        break;
                    }
                    case 0xE7: {
                        charArray[0] = (char) (3148);
                        break;
                    }
                    case 0xE8: {
                        charArray[0] = (char) (3149);
                        break;
                    }
                    // 0xEA gives 0x2E at once. There is no 0xE9 case under 0x45, so a lone 0xE9
                    // gives '?', yet after a held 0xA6 it is consumed as the second byte of the
                    // pair.
                    case 0xEA: {
                        charArray[0] = (char) (0x2E);
                        break;
                    }
                    case 0xEF: {
                        charArray[0] = (char) (0x3F);
                        returnStatus = false;
                        break;
                    }
                    // 0xF1 through 0xFA give 3174 to 3183 in order.
                    case 0xF1: {
                        charArray[0] = (char) (3174);
                        break;
                    }
                    case 0xF2: {
                        charArray[0] = (char) (3175);
                        break;
                    }
                    case 0xF3: {
                        charArray[0] = (char) (3176);
                        break;
                    }
                    case 0xF4: {
                        charArray[0] = (char) (3177);
                        break;
                    }
                    case 0xF5: {
                        charArray[0] = (char) (3178);
                        break;
                    }
                    case 0xF6: {
                        charArray[0] = (char) (3179);
                        break;
                    }
                    case 0xF7: {
                        charArray[0] = (char) (3180);
                        break;
                    }
                    case 0xF8: {
                        charArray[0] = (char) (3181);
                        break;
                    }
                    case 0xF9: {
                        charArray[0] = (char) (3182);
                        break;
                    }
                    case 0xFA: {
                        charArray[0] = (char) (3183);
                        break;
                    }
                    // Covers 0xA0, 0xD9, 0xE9, 0xEB to 0xEE, 0xF0 and 0xFB to 0xFF: '?' is emitted
                    // without holding.
                    default: {
                        charArray[0] = (char) (0x3F);
                        break;
                    }
                }
                break;
            // Same bytes, results and held set as the 0x43 table above, entry for entry.
            // decodeChars never sets script to 0x46, so this table is used only when script is 0
            // and defaultCode is 0x46.
            case 0x46:
                switch (data) {
                    case 0xA1: {
                        charArray[0] = (char) (2433);
                        returnStatus = false;
                        break;
                    }
                    case 0xA2: {
                        charArray[0] = (char) (2434);
                        break;
                    }
                    case 0xA3: {
                        charArray[0] = (char) (2435);
                        break;
                    }
                    case 0xA4: {
                        charArray[0] = (char) (2437);
                        break;
                    }
                    case 0xA5: {
                        charArray[0] = (char) (2438);
                        break;
                    }
                    case 0xA6: {
                        charArray[0] = (char) (2439);
                        returnStatus = false;
                        break;
                    }
                    case 0xA7: {
                        charArray[0] = (char) (2440);
                        returnStatus = false;
                        break;
                    }
                    case 0xA8: {
                        charArray[0] = (char) (2441);
                        break;
                    }
                    case 0xA9: {
                        charArray[0] = (char) (2442);
                        break;
                    }
                    case 0xAA: {
                        charArray[0] = (char) (2443);
                        returnStatus = false;
                        break;
                    }
                    case 0xAB: {
                        charArray[0] = (char) (2447);
                        break;
                    }
                    case 0xAC: {
                        charArray[0] = (char) (2447);
                        break;
                    }
                    case 0xAD: {
                        charArray[0] = (char) (2448);
                        break;
                    }
                    case 0xAE: {
                        charArray[0] = (char) (2448);
                        break;
                    }
                    case 0xAF: {
                        charArray[0] = (char) (2451);
                        break;
                    }
                    case 0xB0: {
                        charArray[0] = (char) (2451);
                        break;
                    }
                    case 0xB1: {
                        charArray[0] = (char) (2452);
                        break;
                    }
                    case 0xB2: {
                        charArray[0] = (char) (2452);
                        break;
                    }
                    case 0xB3: {
                        charArray[0] = (char) (2453);
                        returnStatus = false;
                        break;
                    }
                    case 0xB4: {
                        charArray[0] = (char) (2454);
                        returnStatus = false;
                        break;
                    }
                    case 0xB5: {
                        charArray[0] = (char) (2455);
                        returnStatus = false;
                        break;
                    }
                    case 0xB6: {
                        charArray[0] = (char) (2456);
                        break;
                    }
                    case 0xB7: {
                        charArray[0] = (char) (2457);
                        break;
                    }
                    case 0xB8: {
                        charArray[0] = (char) (2458);
                        break;
                    }
                    case 0xB9: {
                        charArray[0] = (char) (2459);
                        break;
                    }
                    case 0xBA: {
                        charArray[0] = (char) (2460);
                        returnStatus = false;
                        break;
                    }
                    case 0xBB: {
                        charArray[0] = (char) (2461);
                        break;
                    }
                    case 0xBC: {
                        charArray[0] = (char) (2462);
                        break;
                    }
                    case 0xBD: {
                        charArray[0] = (char) (2463);
                        break;
                    }
                    case 0xBE: {
                        charArray[0] = (char) (2464);
                        break;
                    }
                    case 0xBF: {
                        charArray[0] = (char) (2465);
                        returnStatus = false;
                        break;
                    }
                    case 0xC0: {
                        charArray[0] = (char) (2466);
                        returnStatus = false;
                        break;
                    }
                    case 0xC1: {
                        charArray[0] = (char) (2467);
                        break;
                    }
                    case 0xC2: {
                        charArray[0] = (char) (2468);
                        break;
                    }
                    case 0xC3: {
                        charArray[0] = (char) (2469);
                        break;
                    }
                    case 0xC4: {
                        charArray[0] = (char) (2470);
                        break;
                    }
                    case 0xC5: {
                        charArray[0] = (char) (2471);
                        break;
                    }
                    case 0xC6: {
                        charArray[0] = (char) (2472);
                        break;
                    }
                    case 0xC7: {
                        charArray[0] = (char) (2472);
                        break;
                    }
                    case 0xC8: {
                        charArray[0] = (char) (2474);
                        break;
                    }
                    case 0xC9: {
                        charArray[0] = (char) (2475);
                        returnStatus = false;
                        break;
                    }
                    case 0xCA: {
                        charArray[0] = (char) (2476);
                        break;
                    }
                    case 0xCB: {
                        charArray[0] = (char) (2477);
                        break;
                    }
                    case 0xCC: {
                        charArray[0] = (char) (2478);
                        break;
                    }
                    case 0xCD: {
                        charArray[0] = (char) (2479);
                        break;
                    }
                    // 0xCE gives 2527, as under 0x43.
                    case 0xCE: {
                        charArray[0] = (char) (2527);
                        break;
                    }
                    case 0xCF: {
                        charArray[0] = (char) (2480);
                        break;
                    }
                    case 0xD0: {
                        charArray[0] = (char) (2480);
                        break;
                    }
                    case 0xD1: {
                        charArray[0] = (char) (2482);
                        break;
                    }
                    case 0xD2: {
                        charArray[0] = (char) (2482);
                        break;
                    }
                    case 0xD3: {
                        charArray[0] = (char) (2482);
                        break;
                    }
                    case 0xD4: {
                        charArray[0] = (char) (2476);
                        break;
                    }
                    case 0xD5: {
                        charArray[0] = (char) (2486);
                        break;
                    }
                    case 0xD6: {
                        charArray[0] = (char) (2487);
                        break;
                    }
                    case 0xD7: {
                        charArray[0] = (char) (2488);
                        break;
                    }
                    case 0xD8: {
                        charArray[0] = (char) (2489);
                        break;
                    }
                    case 0xDA: {
                        charArray[0] = (char) (2494);
                        break;
                    }
                    case 0xDB: {
                        charArray[0] = (char) (2495);
                        returnStatus = false;
                        break;
                    }
                    case 0xDC: {
                        charArray[0] = (char) (2496);
                        returnStatus = false;
                        break;
                    }
                    case 0xDD: {
                        charArray[0] = (char) (2497);
                        break;
                    }
                    case 0xDE: {
                        charArray[0] = (char) (2498);
                        break;
                    }
                    case 0xDF: {
                        charArray[0] = (char) (2499);
                        returnStatus = false;
                        break;
                    }
                    case 0xE0: {
                        charArray[0] = (char) (2503);
                        break;
                    }
                    case 0xE1: {
                        charArray[0] = (char) (2503);
                        break;
                    }
                    case 0xE2: {
                        charArray[0] = (char) (2504);
                        break;
                    }
                    case 0xE3: {
                        charArray[0] = (char) (2504);
                        break;
                    }
                    case 0xE4: {
                        charArray[0] = (char) (2507);
                        break;
                    }
                    case 0xE5: {
                        charArray[0] = (char) (2507);
                        break;
                    }
                    case 0xE6: {
                        charArray[0] = (char) (2508);
                        break;
                    }
                    case 0xE7: {
                        charArray[0] = (char) (2508);
                        break;
                    }
                    case 0xE8: {
                        charArray[0] = (char) (2509);
                        break;
                    }
                    case 0xE9: {
                        charArray[0] = (char) (2492);
                        break;
                    }
                    case 0xEA: {
                        charArray[0] = (char) (0x2E);
                        break;
                    }
                    case 0xEF: {
                        charArray[0] = (char) (0x3F);
                        returnStatus = false;
                        break;
                    }
                    // Held with '?'; no 0xF0 pair exists under 0x46 either.
                    case 0xF0: {
                        charArray[0] = (char) (0x3F);
                        returnStatus = false;
                        break;
                    }
                    case 0xF1: {
                        charArray[0] = (char) (2534);
                        break;
                    }
                    case 0xF2: {
                        charArray[0] = (char) (2535);
                        break;
                    }
                    case 0xF3: {
                        charArray[0] = (char) (2536);
                        break;
                    }
                    case 0xF4: {
                        charArray[0] = (char) (2537);
                        break;
                    }
                    case 0xF5: {
                        charArray[0] = (char) (2538);
                        break;
                    }
                    case 0xF6: {
                        charArray[0] = (char) (2539);
                        break;
                    }
                    case 0xF7: {
                        charArray[0] = (char) (2540);
                        break;
                    }
                    case 0xF8: {
                        charArray[0] = (char) (2541);
                        break;
                    }
                    case 0xF9: {
                        charArray[0] = (char) (2542);
                        break;
                    }
                    case 0xFA: {
                        charArray[0] = (char) (2543);
                        break;
                    }
                    // Same default set as the 0x43 table.
                    default: {
                        charArray[0] = (char) (0x3F);
                        break;
                    }
                }
                break;
            // Holds back sixteen bytes: the 0x42 set without 0xF0. 0xAD, 0xAE and 0xAF all give
            // 2832, and 0xD4 gives 2860, the same as 0xCA.
            case 0x47:
                switch (data) {
                    // Held with 2817 as its value. decodeCombined's 0x47 arm has no 0xA1 pair, so
                    // 2817 is what comes out.
                    case 0xA1: {
                        charArray[0] = (char) (2817);
                        returnStatus = false;
                        break;
                    }
                    case 0xA2: {
                        charArray[0] = (char) (2818);
                        break;
                    }
                    case 0xA3: {
                        charArray[0] = (char) (2819);
                        break;
                    }
                    case 0xA4: {
                        charArray[0] = (char) (2821);
                        break;
                    }
                    case 0xA5: {
                        charArray[0] = (char) (2822);
                        break;
                    }
                    case 0xA6: {
                        charArray[0] = (char) (2823);
                        returnStatus = false;
                        break;
                    }
                    case 0xA7: {
                        charArray[0] = (char) (2824);
                        returnStatus = false;
                        break;
                    }
                    case 0xA8: {
                        charArray[0] = (char) (2825);
                        break;
                    }
                    case 0xA9: {
                        charArray[0] = (char) (2826);
                        break;
                    }
                    case 0xAA: {
                        charArray[0] = (char) (2827);
                        returnStatus = false;
                        break;
                    }
                    case 0xAB: {
                        charArray[0] = (char) (2831);
                        break;
                    }
                    case 0xAC: {
                        charArray[0] = (char) (2831);
                        break;
                    }
                    case 0xAD: {
                        charArray[0] = (char) (2832);
                        break;
                    }
                    case 0xAE: {
                        charArray[0] = (char) (2832);
                        break;
                    }
                    case 0xAF: {
                        charArray[0] = (char) (2832);
                        break;
                    }
                    case 0xB0: {
                        charArray[0] = (char) (2835);
                        break;
                    }
                    case 0xB1: {
                        charArray[0] = (char) (2836);
                        break;
                    }
                    case 0xB2: {
                        charArray[0] = (char) (2836);
                        break;
                    }
                    case 0xB3: {
                        charArray[0] = (char) (2837);
                        returnStatus = false;
                        break;
                    }
                    case 0xB4: {
                        charArray[0] = (char) (2838);
                        returnStatus = false;
                        break;
                    }
                    case 0xB5: {
                        charArray[0] = (char) (2839);
                        returnStatus = false;
                        break;
                    }
                    case 0xB6: {
                        charArray[0] = (char) (2840);
                        break;
                    }
                    case 0xB7: {
                        charArray[0] = (char) (2841);
                        break;
                    }
                    case 0xB8: {
                        charArray[0] = (char) (2842);
                        break;
                    }
                    case 0xB9: {
                        charArray[0] = (char) (2843);
                        break;
                    }
                    case 0xBA: {
                        charArray[0] = (char) (2844);
                        returnStatus = false;
                        break;
                    }
                    case 0xBB: {
                        charArray[0] = (char) (2845);
                        break;
                    }
                    case 0xBC: {
                        charArray[0] = (char) (2846);
                        break;
                    }
                    case 0xBD: {
                        charArray[0] = (char) (2847);
                        break;
                    }
                    case 0xBE: {
                        charArray[0] = (char) (2848);
                        break;
                    }
                    // 0xBF and 0xC0 pair with 0xE9 to give 2908 and 2909.
                    case 0xBF: {
                        charArray[0] = (char) (2849);
                        returnStatus = false;
                        break;
                    }
                    case 0xC0: {
                        charArray[0] = (char) (2850);
                        returnStatus = false;
                        break;
                    }
                    case 0xC1: {
                        charArray[0] = (char) (2851);
                        break;
                    }
                    case 0xC2: {
                        charArray[0] = (char) (2852);
                        break;
                    }
                    case 0xC3: {
                        charArray[0] = (char) (2853);
                        break;
                    }
                    case 0xC4: {
                        charArray[0] = (char) (2854);
                        break;
                    }
                    case 0xC5: {
                        charArray[0] = (char) (2855);
                        break;
                    }
                    case 0xC6: {
                        charArray[0] = (char) (2856);
                        break;
                    }
                    case 0xC7: {
                        charArray[0] = (char) (2856);
                        break;
                    }
                    case 0xC8: {
                        charArray[0] = (char) (2858);
                        break;
                    }
                    case 0xC9: {
                        charArray[0] = (char) (2859);
                        returnStatus = false;
                        break;
                    }
                    case 0xCA: {
                        charArray[0] = (char) (2860);
                        break;
                    }
                    case 0xCB: {
                        charArray[0] = (char) (2861);
                        break;
                    }
                    case 0xCC: {
                        charArray[0] = (char) (2862);
                        break;
                    }
                    case 0xCD: {
                        charArray[0] = (char) (2863);
                        break;
                    }
                    case 0xCE: {
                        charArray[0] = (char) (2911);
                        break;
                    }
                    case 0xCF: {
                        charArray[0] = (char) (2864);
                        break;
                    }
                    case 0xD0: {
                        charArray[0] = (char) (2864);
                        break;
                    }
                    case 0xD1: {
                        charArray[0] = (char) (2866);
                        break;
                    }
                    case 0xD2: {
                        charArray[0] = (char) (2867);
                        break;
                    }
                    case 0xD3: {
                        charArray[0] = (char) (2867);
                        break;
                    }
                    case 0xD4: {
                        charArray[0] = (char) (2860);
                        break;
                    }
                    case 0xD5: {
                        charArray[0] = (char) (2870);
                        break;
                    }
                    case 0xD6: {
                        charArray[0] = (char) (2871);
                        break;
                    }
                    case 0xD7: {
                        charArray[0] = (char) (2872);
                        break;
                    }
                    case 0xD8: {
                        charArray[0] = (char) (2873);
                        break;
                    }
                    case 0xDA: {
                        charArray[0] = (char) (2878);
                        break;
                    }
                    case 0xDB: {
                        charArray[0] = (char) (2879);
                        returnStatus = false;
                        break;
                    }
                    case 0xDC: {
                        charArray[0] = (char) (2880);
                        returnStatus = false;
                        break;
                    }
                    case 0xDD: {
                        charArray[0] = (char) (2881);
                        break;
                    }
                    case 0xDE: {
                        charArray[0] = (char) (2882);
                        break;
                    }
                    case 0xDF: {
                        charArray[0] = (char) (2883);
                        returnStatus = false;
                        break;
                    }
                    case 0xE0: {
                        charArray[0] = (char) (2887);
                        break;
                    }
                    case 0xE1: {
                        charArray[0] = (char) (2887);
                        break;
                    }
                    case 0xE2: {
                        charArray[0] = (char) (2888);
                        break;
                    }
                    case 0xE3: {
                        charArray[0] = (char) (2888);
                        break;
                    }
                    case 0xE4: {
                        charArray[0] = (char) (2891);
                        break;
                    }
                    case 0xE5: {
                        charArray[0] = (char) (2891);
                        break;
                    }
                    case 0xE6: {
                        charArray[0] = (char) (2892);
                        break;
                    }
                    case 0xE7: {
                        charArray[0] = (char) (2892);
                        break;
                    }
                    case 0xE8: {
                        charArray[0] = (char) (2893);
                        break;
                    }
                    // 0xE9 alone gives 2876.
                    case 0xE9: {
                        charArray[0] = (char) (2876);
                        break;
                    }
                    // Declined with 0x2E as its value. 0xEA then 0xE9 gives 2877; anything else
                    // gives 0x2E, followed by the next byte's own char.
                    case 0xEA: {
                        charArray[0] = (char) (0x2E);
                        returnStatus = false;
                        break;
                    }
                    case 0xEF: {
                        charArray[0] = (char) (0x3F);
                        returnStatus = false;
                        break;
                    }
                    // 0xF1 through 0xFA give 2918 to 2927 in order.
                    case 0xF1: {
                        charArray[0] = (char) (2918);
                        break;
                    }
                    case 0xF2: {
                        charArray[0] = (char) (2919);
                        break;
                    }
                    case 0xF3: {
                        charArray[0] = (char) (2920);
                        break;
                    }
                    case 0xF4: {
                        charArray[0] = (char) (2921);
                        break;
                    }
                    case 0xF5: {
                        charArray[0] = (char) (2922);
                        break;
                    }
                    case 0xF6: {
                        charArray[0] = (char) (2923);
                        break;
                    }
                    case 0xF7: {
                        charArray[0] = (char) (2924);
                        break;
                    }
                    case 0xF8: {
                        charArray[0] = (char) (2925);
                        break;
                    }
                    case 0xF9: {
                        charArray[0] = (char) (2926);
                        break;
                    }
                    case 0xFA: {
                        charArray[0] = (char) (2927);
                        break;
                    }
                    // Covers 0xA0, 0xD9, 0xEB to 0xEE, 0xF0 and 0xFB to 0xFF: '?' is emitted
                    // without holding.
                    default: {
                        charArray[0] = (char) (0x3F);
                        break;
                    }
                }
                break;
            // Starts at 0xA2, so 0xA1 has no case and gives '?' at once. Holds back fourteen
            // bytes, of which only 0xA6, 0xA7, 0xAA, 0xC9 and 0xDF have pairs in decodeCombined's
            // 0x48 arm.
            case 0x48:
                switch (data) {
                    case 0xA2: {
                        charArray[0] = (char) (3202);
                        break;
                    }
                    case 0xA3: {
                        charArray[0] = (char) (3203);
                        break;
                    }
                    case 0xA4: {
                        charArray[0] = (char) (3205);
                        break;
                    }
                    case 0xA5: {
                        charArray[0] = (char) (3206);
                        break;
                    }
                    // 0xA6 then 0xE9 gives 3212; alone it gives 3207.
                    case 0xA6: {
                        charArray[0] = (char) (3207);
                        returnStatus = false;
                        break;
                    }
                    case 0xA7: {
                        charArray[0] = (char) (3208);
                        returnStatus = false;
                        break;
                    }
                    case 0xA8: {
                        charArray[0] = (char) (3209);
                        break;
                    }
                    case 0xA9: {
                        charArray[0] = (char) (3210);
                        break;
                    }
                    case 0xAA: {
                        charArray[0] = (char) (3211);
                        returnStatus = false;
                        break;
                    }
                    case 0xAB: {
                        charArray[0] = (char) (3214);
                        break;
                    }
                    case 0xAC: {
                        charArray[0] = (char) (3215);
                        break;
                    }
                    case 0xAD: {
                        charArray[0] = (char) (3216);
                        break;
                    }
                    case 0xAE: {
                        charArray[0] = (char) (3216);
                        break;
                    }
                    case 0xAF: {
                        charArray[0] = (char) (3218);
                        break;
                    }
                    case 0xB0: {
                        charArray[0] = (char) (3219);
                        break;
                    }
                    case 0xB1: {
                        charArray[0] = (char) (3220);
                        break;
                    }
                    case 0xB2: {
                        charArray[0] = (char) (3220);
                        break;
                    }
                    case 0xB3: {
                        charArray[0] = (char) (3221);
                        returnStatus = false;
                        break;
                    }
                    case 0xB4: {
                        charArray[0] = (char) (3222);
                        returnStatus = false;
                        break;
                    }
                    case 0xB5: {
                        charArray[0] = (char) (3223);
                        returnStatus = false;
                        break;
                    }
                    case 0xB6: {
                        charArray[0] = (char) (3224);
                        break;
                    }
                    case 0xB7: {
                        charArray[0] = (char) (3225);
                        break;
                    }
                    case 0xB8: {
                        charArray[0] = (char) (3226);
                        break;
                    }
                    case 0xB9: {
                        charArray[0] = (char) (3227);
                        break;
                    }
                    case 0xBA: {
                        charArray[0] = (char) (3228);
                        returnStatus = false;
                        break;
                    }
                    case 0xBB: {
                        charArray[0] = (char) (3229);
                        break;
                    }
                    case 0xBC: {
                        charArray[0] = (char) (3230);
                        break;
                    }
                    case 0xBD: {
                        charArray[0] = (char) (3231);
                        break;
                    }
                    case 0xBE: {
                        charArray[0] = (char) (3232);
                        break;
                    }
                    case 0xBF: {
                        charArray[0] = (char) (3233);
                        returnStatus = false;
                        break;
                    }
                    case 0xC0: {
                        charArray[0] = (char) (3234);
                        returnStatus = false;
                        break;
                    }
                    case 0xC1: {
                        charArray[0] = (char) (3235);
                        break;
                    }
                    case 0xC2: {
                        charArray[0] = (char) (3236);
                        break;
                    }
                    case 0xC3: {
                        charArray[0] = (char) (3237);
                        break;
                    }
                    case 0xC4: {
                        charArray[0] = (char) (3238);
                        break;
                    }
                    case 0xC5: {
                        charArray[0] = (char) (3239);
                        break;
                    }
                    case 0xC6: {
                        charArray[0] = (char) (3240);
                        break;
                    }
                    case 0xC7: {
                        charArray[0] = (char) (3240);
                        break;
                    }
                    case 0xC8: {
                        charArray[0] = (char) (3242);
                        break;
                    }
                    // 0xC9 then 0xE9 gives 3294; alone it gives 3243.
                    case 0xC9: {
                        charArray[0] = (char) (3243);
                        returnStatus = false;
                        break;
                    }
                    case 0xCA: {
                        charArray[0] = (char) (3244);
                        break;
                    }
                    case 0xCB: {
                        charArray[0] = (char) (3245);
                        break;
                    }
                    case 0xCC: {
                        charArray[0] = (char) (3246);
                        break;
                    }
                    case 0xCD: {
                        charArray[0] = (char) (3247);
                        break;
                    }
                    case 0xCE: {
                        charArray[0] = (char) (3247);
                        break;
                    }
                    case 0xCF: {
                        charArray[0] = (char) (3248);
                        break;
                    }
                    case 0xD0: {
                        charArray[0] = (char) (3249);
                        break;
                    }
                    case 0xD1: {
                        charArray[0] = (char) (3250);
                        break;
                    }
                    case 0xD2: {
                        charArray[0] = (char) (3251);
                        break;
                    }
                    case 0xD3: {
                        charArray[0] = (char) (3251);
                        break;
                    }
                    case 0xD4: {
                        charArray[0] = (char) (3253);
                        break;
                    }
                    case 0xD5: {
                        charArray[0] = (char) (3254);
                        break;
                    }
                    case 0xD6: {
                        charArray[0] = (char) (3255);
                        break;
                    }
                    case 0xD7: {
                        charArray[0] = (char) (3256);
                        break;
                    }
                    case 0xD8: {
                        charArray[0] = (char) (3257);
                        break;
                    }
                    case 0xDA: {
                        charArray[0] = (char) (3262);
                        break;
                    }
                    case 0xDB: {
                        charArray[0] = (char) (3263);
                        returnStatus = false;
                        break;
                    }
                    case 0xDC: {
                        charArray[0] = (char) (3264);
                        returnStatus = false;
                        break;
                    }
                    case 0xDD: {
                        charArray[0] = (char) (3265);
                        break;
                    }
                    case 0xDE: {
                        charArray[0] = (char) (3266);
                        break;
                    }
                    // 0xDF then 0xE9 gives 3268; alone it gives 3267.
                    case 0xDF: {
                        charArray[0] = (char) (3267);
                        returnStatus = false;
                        break;
                    }
                    case 0xE0: {
                        charArray[0] = (char) (3270);
                        break;
                    }
                    case 0xE1: {
                        charArray[0] = (char) (3271);
                        break;
                    }
                    case 0xE2: {
                        charArray[0] = (char) (3272);
                        break;
                    }
                    case 0xE3: {
                        charArray[0] = (char) (3272);
                        break;
                    }
                    case 0xE4: {
                        charArray[0] = (char) (3274);
                        break;
                    }
                    case 0xE5: {
                        charArray[0] = (char) (3275);
                        break;
                    }
                    case 0xE6: {
                        charArray[0] = (char) (3276);
                        break;
                    }
                    case 0xE7: {
                        charArray[0] = (char) (3276);
                        break;
                    }
                    case 0xE8: {
                        charArray[0] = (char) (3277);
                        break;
                    }
                    // 0xE9 has no case here, so it gives '?' unless a held byte consumes it. 0xEA
                    // gives 0x2E at once.
                    case 0xEA: {
                        charArray[0] = (char) (0x2E);
                        break;
                    }
                    case 0xEF: {
                        charArray[0] = (char) (0x3F);
                        returnStatus = false;
                        break;
                    }
                    // 0xF1 through 0xFA give 3302 to 3311 in order.
                    case 0xF1: {
                        charArray[0] = (char) (3302);
                        break;
                    }
                    case 0xF2: {
                        charArray[0] = (char) (3303);
                        break;
                    }
                    case 0xF3: {
                        charArray[0] = (char) (3304);
                        break;
                    }
                    case 0xF4: {
                        charArray[0] = (char) (3305);
                        break;
                    }
                    case 0xF5: {
                        charArray[0] = (char) (3306);
                        break;
                    }
                    case 0xF6: {
                        charArray[0] = (char) (3307);
                        break;
                    }
                    case 0xF7: {
                        charArray[0] = (char) (3308);
                        break;
                    }
                    case 0xF8: {
                        charArray[0] = (char) (3309);
                        break;
                    }
                    case 0xF9: {
                        charArray[0] = (char) (3310);
                        break;
                    }
                    case 0xFA: {
                        charArray[0] = (char) (3311);
                        break;
                    }
                    // Covers 0xA0, 0xA1, 0xD9, 0xE9, 0xEB to 0xEE, 0xF0 and 0xFB to 0xFF.
                    default: {
                        charArray[0] = (char) (0x3F);
                        break;
                    }
                }
                break;
            // Holds back the same fourteen bytes as 0x48, but decodeCombined's 0x49 arm pairs only
            // 0xA6, 0xA7 and 0xAA, so the rest resolve to their own values.
            case 0x49:
                switch (data) {
                    case 0xA2: {
                        charArray[0] = (char) (3330);
                        break;
                    }
                    case 0xA3: {
                        charArray[0] = (char) (3331);
                        break;
                    }
                    case 0xA4: {
                        charArray[0] = (char) (3333);
                        break;
                    }
                    case 0xA5: {
                        charArray[0] = (char) (3334);
                        break;
                    }
                    // 0xA6 then 0xE9 gives 3340; alone it gives 3335.
                    case 0xA6: {
                        charArray[0] = (char) (3335);
                        returnStatus = false;
                        break;
                    }
                    case 0xA7: {
                        charArray[0] = (char) (3336);
                        returnStatus = false;
                        break;
                    }
                    case 0xA8: {
                        charArray[0] = (char) (3337);
                        break;
                    }
                    case 0xA9: {
                        charArray[0] = (char) (3338);
                        break;
                    }
                    case 0xAA: {
                        charArray[0] = (char) (3339);
                        returnStatus = false;
                        break;
                    }
                    case 0xAB: {
                        charArray[0] = (char) (3342);
                        break;
                    }
                    case 0xAC: {
                        charArray[0] = (char) (3343);
                        break;
                    }
                    case 0xAD: {
                        charArray[0] = (char) (3344);
                        break;
                    }
                    case 0xAE: {
                        charArray[0] = (char) (3344);
                        break;
                    }
                    case 0xAF: {
                        charArray[0] = (char) (3346);
                        break;
                    }
                    case 0xB0: {
                        charArray[0] = (char) (3347);
                        break;
                    }
                    case 0xB1: {
                        charArray[0] = (char) (3348);
                        break;
                    }
                    case 0xB2: {
                        charArray[0] = (char) (3348);
                        break;
                    }
                    // Held, yet no 0xB3 pair exists under 0x49, so 3349 comes out once the next
                    // byte arrives.
                    case 0xB3: {
                        charArray[0] = (char) (3349);
                        returnStatus = false;
                        break;
                    }
                    case 0xB4: {
                        charArray[0] = (char) (3350);
                        returnStatus = false;
                        break;
                    }
                    case 0xB5: {
                        charArray[0] = (char) (3351);
                        returnStatus = false;
                        break;
                    }
                    case 0xB6: {
                        charArray[0] = (char) (3352);
                        break;
                    }
                    case 0xB7: {
                        charArray[0] = (char) (3353);
                        break;
                    }
                    case 0xB8: {
                        charArray[0] = (char) (3354);
                        break;
                    }
                    case 0xB9: {
                        charArray[0] = (char) (3355);
                        break;
                    }
                    case 0xBA: {
                        charArray[0] = (char) (3356);
                        returnStatus = false;
                        break;
                    }
                    case 0xBB: {
                        charArray[0] = (char) (3357);
                        break;
                    }
                    case 0xBC: {
                        charArray[0] = (char) (3358);
                        break;
                    }
                    case 0xBD: {
                        charArray[0] = (char) (3359);
                        break;
                    }
                    case 0xBE: {
                        charArray[0] = (char) (3360);
                        break;
                    }
                    case 0xBF: {
                        charArray[0] = (char) (3361);
                        returnStatus = false;
                        break;
                    }
                    case 0xC0: {
                        charArray[0] = (char) (3362);
                        returnStatus = false;
                        break;
                    }
                    case 0xC1: {
                        charArray[0] = (char) (3363);
                        break;
                    }
                    case 0xC2: {
                        charArray[0] = (char) (3364);
                        break;
                    }
                    case 0xC3: {
                        charArray[0] = (char) (3365);
                        break;
                    }
                    case 0xC4: {
                        charArray[0] = (char) (3366);
                        break;
                    }
                    case 0xC5: {
                        charArray[0] = (char) (3367);
                        break;
                    }
                    case 0xC6: {
                        charArray[0] = (char) (3368);
                        break;
                    }
                    case 0xC7: {
                        charArray[0] = (char) (3368);
                        break;
                    }
                    case 0xC8: {
                        charArray[0] = (char) (3370);
                        break;
                    }
                    case 0xC9: {
                        charArray[0] = (char) (3371);
                        returnStatus = false;
                        break;
                    }
                    case 0xCA: {
                        charArray[0] = (char) (3372);
                        break;
                    }
                    case 0xCB: {
                        charArray[0] = (char) (3373);
                        break;
                    }
                    case 0xCC: {
                        charArray[0] = (char) (3374);
                        break;
                    }
                    case 0xCD: {
                        charArray[0] = (char) (3375);
                        break;
                    }
                    case 0xCE: {
                        charArray[0] = (char) (3375);
                        break;
                    }
                    case 0xCF: {
                        charArray[0] = (char) (3376);
                        break;
                    }
                    case 0xD0: {
                        charArray[0] = (char) (3377);
                        break;
                    }
                    case 0xD1: {
                        charArray[0] = (char) (3378);
                        break;
                    }
                    case 0xD2: {
                        charArray[0] = (char) (3379);
                        break;
                    }
                    // 0xD3 has its own value here, 3380, rather than repeating 0xD2's, as it does
                    // in several other tables.
                    case 0xD3: {
                        charArray[0] = (char) (3380);
                        break;
                    }
                    case 0xD4: {
                        charArray[0] = (char) (3381);
                        break;
                    }
                    case 0xD5: {
                        charArray[0] = (char) (3382);
                        break;
                    }
                    case 0xD6: {
                        charArray[0] = (char) (3383);
                        break;
                    }
                    case 0xD7: {
                        charArray[0] = (char) (3384);
                        break;
                    }
                    case 0xD8: {
                        charArray[0] = (char) (3385);
                        break;
                    }
                    case 0xDA: {
                        charArray[0] = (char) (3390);
                        break;
                    }
                    case 0xDB: {
                        charArray[0] = (char) (3391);
                        returnStatus = false;
                        break;
                    }
                    case 0xDC: {
                        charArray[0] = (char) (3392);
                        returnStatus = false;
                        break;
                    }
                    case 0xDD: {
                        charArray[0] = (char) (3393);
                        break;
                    }
                    case 0xDE: {
                        charArray[0] = (char) (3394);
                        break;
                    }
                    case 0xDF: {
                        charArray[0] = (char) (3395);
                        returnStatus = false;
                        break;
                    }
                    case 0xE0: {
                        charArray[0] = (char) (3398);
                        break;
                    }
                    case 0xE1: {
                        charArray[0] = (char) (3399);
                        break;
                    }
                    case 0xE2: {
                        charArray[0] = (char) (3400);
                        break;
                    }
                    case 0xE3: {
                        charArray[0] = (char) (3400);
                        break;
                    }
                    case 0xE4: {
                        charArray[0] = (char) (3402);
                        break;
                    }
                    case 0xE5: {
                        charArray[0] = (char) (3403);
                        break;
                    }
                    case 0xE6: {
                        charArray[0] = (char) (3404);
                        break;
                    }
                    case 0xE7: {
                        charArray[0] = (char) (3404);
                        break;
                    }
                    case 0xE8: {
                        charArray[0] = (char) (3405);
                        break;
                    }
                    // 0xEA gives 0x2E at once. 0xE9 has no case here and gives '?'.
                    case 0xEA: {
                        charArray[0] = (char) (0x2E);
                        break;
                    }
                    case 0xEF: {
                        charArray[0] = (char) (0x3F);
                        returnStatus = false;
                        break;
                    }
                    // 0xF1 through 0xFA give 3430 to 3439 in order.
                    case 0xF1: {
                        charArray[0] = (char) (3430);
                        break;
                    }
                    case 0xF2: {
                        charArray[0] = (char) (3431);
                        break;
                    }
                    case 0xF3: {
                        charArray[0] = (char) (3432);
                        break;
                    }
                    case 0xF4: {
                        charArray[0] = (char) (3433);
                        break;
                    }
                    case 0xF5: {
                        charArray[0] = (char) (3434);
                        break;
                    }
                    case 0xF6: {
                        charArray[0] = (char) (3435);
                        break;
                    }
                    case 0xF7: {
                        charArray[0] = (char) (3436);
                        break;
                    }
                    case 0xF8: {
                        charArray[0] = (char) (3437);
                        break;
                    }
                    case 0xF9: {
                        charArray[0] = (char) (3438);
                        break;
                    }
                    case 0xFA: {
                        charArray[0] = (char) (3439);
                        break;
                    }
                    // Covers 0xA0, 0xA1, 0xD9, 0xE9, 0xEB to 0xEE, 0xF0 and 0xFB to 0xFF.
                    default: {
                        charArray[0] = (char) (0x3F);
                        break;
                    }
                }
                break;
            // Holds back sixteen bytes, the same set as 0x47.
            case 0x4A:
                switch (data) {
                    // 0xA1 then 0xE9 gives 2768; alone it gives 2689.
                    case 0xA1: {
                        charArray[0] = (char) (2689);
                        returnStatus = false;
                        break;
                    }
                    case 0xA2: {
                        charArray[0] = (char) (2690);
                        break;
                    }
                    case 0xA3: {
                        charArray[0] = (char) (2691);
                        break;
                    }
                    case 0xA4: {
                        charArray[0] = (char) (2693);
                        break;
                    }
                    case 0xA5: {
                        charArray[0] = (char) (2694);
                        break;
                    }
                    case 0xA6: {
                        charArray[0] = (char) (2695);
                        returnStatus = false;
                        break;
                    }
                    case 0xA7: {
                        charArray[0] = (char) (2696);
                        returnStatus = false;
                        break;
                    }
                    case 0xA8: {
                        charArray[0] = (char) (2697);
                        break;
                    }
                    case 0xA9: {
                        charArray[0] = (char) (2698);
                        break;
                    }
                    case 0xAA: {
                        charArray[0] = (char) (2699);
                        returnStatus = false;
                        break;
                    }
                    case 0xAB: {
                        charArray[0] = (char) (2703);
                        break;
                    }
                    case 0xAC: {
                        charArray[0] = (char) (2703);
                        break;
                    }
                    case 0xAD: {
                        charArray[0] = (char) (2704);
                        break;
                    }
                    // Byte order and result order differ here: 0xAE and 0xAF give 2701, below
                    // 0xAD's 2704, and 0xB2 below gives 2705, under 0xB0's 2707.
                    case 0xAE: {
                        charArray[0] = (char) (2701);
                        break;
                    }
                    case 0xAF: {
                        charArray[0] = (char) (2701);
                        break;
                    }
                    case 0xB0: {
                        charArray[0] = (char) (2707);
                        break;
                    }
                    case 0xB1: {
                        charArray[0] = (char) (2708);
                        break;
                    }
                    case 0xB2: {
                        charArray[0] = (char) (2705);
                        break;
                    }
                    case 0xB3: {
                        charArray[0] = (char) (2709);
                        returnStatus = false;
                        break;
                    }
                    case 0xB4: {
                        charArray[0] = (char) (2710);
                        returnStatus = false;
                        break;
                    }
                    case 0xB5: {
                        charArray[0] = (char) (2711);
                        returnStatus = false;
                        break;
                    }
                    case 0xB6: {
                        charArray[0] = (char) (2712);
                        break;
                    }
                    case 0xB7: {
                        charArray[0] = (char) (2713);
                        break;
                    }
                    case 0xB8: {
                        charArray[0] = (char) (2714);
                        break;
                    }
                    case 0xB9: {
                        charArray[0] = (char) (2715);
                        break;
                    }
                    case 0xBA: {
                        charArray[0] = (char) (2716);
                        returnStatus = false;
                        break;
                    }
                    case 0xBB: {
                        charArray[0] = (char) (2717);
                        break;
                    }
                    case 0xBC: {
                        charArray[0] = (char) (2718);
                        break;
                    }
                    case 0xBD: {
                        charArray[0] = (char) (2719);
                        break;
                    }
                    case 0xBE: {
                        charArray[0] = (char) (2720);
                        break;
                    }
                    case 0xBF: {
                        charArray[0] = (char) (2721);
                        returnStatus = false;
                        break;
                    }
                    case 0xC0: {
                        charArray[0] = (char) (2722);
                        returnStatus = false;
                        break;
                    }
                    case 0xC1: {
                        charArray[0] = (char) (2723);
                        break;
                    }
                    case 0xC2: {
                        charArray[0] = (char) (2724);
                        break;
                    }
                    case 0xC3: {
                        charArray[0] = (char) (2725);
                        break;
                    }
                    case 0xC4: {
                        charArray[0] = (char) (2726);
                        break;
                    }
                    case 0xC5: {
                        charArray[0] = (char) (2727);
                        break;
                    }
                    case 0xC6: {
                        charArray[0] = (char) (2728);
                        break;
                    }
                    case 0xC7: {
                        charArray[0] = (char) (2728);
                        break;
                    }
                    case 0xC8: {
                        charArray[0] = (char) (2730);
                        break;
                    }
                    case 0xC9: {
                        charArray[0] = (char) (2731);
                        returnStatus = false;
                        break;
                    }
                    case 0xCA: {
                        charArray[0] = (char) (2732);
                        break;
                    }
                    case 0xCB: {
                        charArray[0] = (char) (2733);
                        break;
                    }
                    case 0xCC: {
                        charArray[0] = (char) (2734);
                        break;
                    }
                    case 0xCD: {
                        charArray[0] = (char) (2735);
                        break;
                    }
                    case 0xCE: {
                        charArray[0] = (char) (2735);
                        break;
                    }
                    case 0xCF: {
                        charArray[0] = (char) (2736);
                        break;
                    }
                    case 0xD0: {
                        charArray[0] = (char) (2736);
                        break;
                    }
                    case 0xD1: {
                        charArray[0] = (char) (2738);
                        break;
                    }
                    case 0xD2: {
                        charArray[0] = (char) (2739);
                        break;
                    }
                    case 0xD3: {
                        charArray[0] = (char) (2739);
                        break;
                    }
                    case 0xD4: {
                        charArray[0] = (char) (2741);
                        break;
                    }
                    case 0xD5: {
                        charArray[0] = (char) (2742);
                        break;
                    }
                    case 0xD6: {
                        charArray[0] = (char) (2743);
                        break;
                    }
                    case 0xD7: {
                        charArray[0] = (char) (2744);
                        break;
                    }
                    case 0xD8: {
                        charArray[0] = (char) (2745);
                        break;
                    }
                    case 0xDA: {
                        charArray[0] = (char) (2750);
                        break;
                    }
                    case 0xDB: {
                        charArray[0] = (char) (2751);
                        returnStatus = false;
                        break;
                    }
                    case 0xDC: {
                        charArray[0] = (char) (2752);
                        returnStatus = false;
                        break;
                    }
                    case 0xDD: {
                        charArray[0] = (char) (2753);
                        break;
                    }
                    case 0xDE: {
                        charArray[0] = (char) (2754);
                        break;
                    }
                    // 0xDF then 0xE9 gives 2756; alone it gives 2755.
                    case 0xDF: {
                        charArray[0] = (char) (2755);
                        returnStatus = false;
                        break;
                    }
                    case 0xE0: {
                        charArray[0] = (char) (2759);
                        break;
                    }
                    case 0xE1: {
                        charArray[0] = (char) (2759);
                        break;
                    }
                    case 0xE2: {
                        charArray[0] = (char) (2760);
                        break;
                    }
                    // 0xE3 gives 2757 and 0xE7 gives 2761, below the values of the bytes next to
                    // them.
                    case 0xE3: {
                        charArray[0] = (char) (2757);
                        break;
                    }
                    case 0xE4: {
                        charArray[0] = (char) (2763);
                        break;
                    }
                    case 0xE5: {
                        charArray[0] = (char) (2763);
                        break;
                    }
                    case 0xE6: {
                        charArray[0] = (char) (2764);
                        break;
                    }
                    case 0xE7: {
                        charArray[0] = (char) (2761);
                        break;
                    }
                    case 0xE8: {
                        charArray[0] = (char) (2765);
                        break;
                    }
                    case 0xE9: {
                        charArray[0] = (char) (2748);
                        break;
                    }
                    // Declined with 0x2E as its value; 0xEA then 0xE9 gives 2749.
                    case 0xEA: {
                        charArray[0] = (char) (0x2E);
                        returnStatus = false;
                        break;
                    }
                    case 0xEF: {
                        charArray[0] = (char) (0x3F);
                        returnStatus = false;
                        break;
                    }
                    // 0xF1 through 0xFA give 2790 to 2799 in order.
                    case 0xF1: {
                        charArray[0] = (char) (2790);
                        break;
                    }
                    case 0xF2: {
                        charArray[0] = (char) (2791);
                        break;
                    }
                    case 0xF3: {
                        charArray[0] = (char) (2792);
                        break;
                    }
                    case 0xF4: {
                        charArray[0] = (char) (2793);
                        break;
                    }
                    case 0xF5: {
                        charArray[0] = (char) (2794);
                        break;
                    }
                    case 0xF6: {
                        charArray[0] = (char) (2795);
                        break;
                    }
                    case 0xF7: {
                        charArray[0] = (char) (2796);
                        break;
                    }
                    case 0xF8: {
                        charArray[0] = (char) (2797);
                        break;
                    }
                    case 0xF9: {
                        charArray[0] = (char) (2798);
                        break;
                    }
                    case 0xFA: {
                        charArray[0] = (char) (2799);
                        break;
                    }
                    // Covers 0xA0, 0xD9, 0xEB to 0xEE, 0xF0 and 0xFB to 0xFF.
                    default: {
                        charArray[0] = (char) (0x3F);
                        break;
                    }
                }
                break;
            // Holds back thirteen bytes: 0xA6, 0xA7, 0xB3, 0xB4, 0xB5, 0xBA, 0xBF, 0xC0, 0xC9,
            // 0xDB, 0xDC, 0xEF and 0xF0.
            case 0x4B:
                switch (data) {
                    // After 0xA2 comes 0xA4; 0xA1, 0xA3 and 0xAA have no case in this table and
                    // give '?' at once.
                    case 0xA2: {
                        charArray[0] = (char) (2562);
                        break;
                    }
                    case 0xA4: {
                        charArray[0] = (char) (2565);
                        break;
                    }
                    case 0xA5: {
                        charArray[0] = (char) (2566);
                        break;
                    }
                    // Held, but decodeCombined's 0x4B arm has no 0xA6 pair, so 2567 comes out once
                    // the next byte arrives. 0xA7 behaves the same way.
                    case 0xA6: {
                        charArray[0] = (char) (2567);
                        returnStatus = false;
                        break;
                    }
                    case 0xA7: {
                        charArray[0] = (char) (2568);
                        returnStatus = false;
                        break;
                    }
                    case 0xA8: {
                        charArray[0] = (char) (2569);
                        break;
                    }
                    case 0xA9: {
                        charArray[0] = (char) (2570);
                        break;
                    }
                    case 0xAB: {
                        charArray[0] = (char) (2575);
                        break;
                    }
                    case 0xAC: {
                        charArray[0] = (char) (2575);
                        break;
                    }
                    case 0xAD: {
                        charArray[0] = (char) (2576);
                        break;
                    }
                    case 0xAE: {
                        charArray[0] = (char) (2576);
                        break;
                    }
                    case 0xAF: {
                        charArray[0] = (char) (2576);
                        break;
                    }
                    case 0xB0: {
                        charArray[0] = (char) (2579);
                        break;
                    }
                    case 0xB1: {
                        charArray[0] = (char) (2580);
                        break;
                    }
                    case 0xB2: {
                        charArray[0] = (char) (2580);
                        break;
                    }
                    case 0xB3: {
                        charArray[0] = (char) (2581);
                        returnStatus = false;
                        break;
                    }
                    // 0xB4 then 0xE9 gives 2649, and 0xB5 then 0xE9 gives 2650.
                    case 0xB4: {
                        charArray[0] = (char) (2582);
                        returnStatus = false;
                        break;
                    }
                    case 0xB5: {
                        charArray[0] = (char) (2583);
                        returnStatus = false;
                        break;
                    }
                    case 0xB6: {
                        charArray[0] = (char) (2584);
                        break;
                    }
                    case 0xB7: {
                        charArray[0] = (char) (2585);
                        break;
                    }
                    case 0xB8: {
                        charArray[0] = (char) (2586);
                        break;
                    }
                    case 0xB9: {
                        charArray[0] = (char) (2587);
                        break;
                    }
                    // 0xBA then 0xE9 gives 2651; alone it gives 2588.
                    case 0xBA: {
                        charArray[0] = (char) (2588);
                        returnStatus = false;
                        break;
                    }
                    case 0xBB: {
                        charArray[0] = (char) (2589);
                        break;
                    }
                    case 0xBC: {
                        charArray[0] = (char) (2590);
                        break;
                    }
                    case 0xBD: {
                        charArray[0] = (char) (2591);
                        break;
                    }
                    case 0xBE: {
                        charArray[0] = (char) (2592);
                        break;
                    }
                    case 0xBF: {
                        charArray[0] = (char) (2593);
                        returnStatus = false;
                        break;
                    }
                    // 0xC0 then 0xE9 gives 2652, while 0xBF above has no pair and yields 2593.
                    case 0xC0: {
                        charArray[0] = (char) (2594);
                        returnStatus = false;
                        break;
                    }
                    case 0xC1: {
                        charArray[0] = (char) (2595);
                        break;
                    }
                    case 0xC2: {
                        charArray[0] = (char) (2596);
                        break;
                    }
                    case 0xC3: {
                        charArray[0] = (char) (2597);
                        break;
                    }
                    case 0xC4: {
                        charArray[0] = (char) (2598);
                        break;
                    }
                    case 0xC5: {
                        charArray[0] = (char) (2599);
                        break;
                    }
                    case 0xC6: {
                        charArray[0] = (char) (2600);
                        break;
                    }
                    case 0xC7: {
                        charArray[0] = (char) (2600);
                        break;
                    }
                    case 0xC8: {
                        charArray[0] = (char) (2602);
                        break;
                    }
                    // 0xC9 then 0xE9 gives 2654; alone it gives 2603.
                    case 0xC9: {
                        charArray[0] = (char) (2603);
                        returnStatus = false;
                        break;
                    }
                    case 0xCA: {
                        charArray[0] = (char) (2604);
                        break;
                    }
                    case 0xCB: {
                        charArray[0] = (char) (2605);
                        break;
                    }
                    case 0xCC: {
                        charArray[0] = (char) (2606);
                        break;
                    }
                    case 0xCD: {
                        charArray[0] = (char) (2607);
                        break;
                    }
                    case 0xCE: {
                        charArray[0] = (char) (2607);
                        break;
                    }
                    case 0xCF: {
                        charArray[0] = (char) (2608);
                        break;
                    }
                    case 0xD0: {
                        charArray[0] = (char) (2608);
                        break;
                    }
                    case 0xD1: {
                        charArray[0] = (char) (2610);
                        break;
                    }
                    case 0xD2: {
                        charArray[0] = (char) (2611);
                        break;
                    }
                    case 0xD3: {
                        charArray[0] = (char) (2611);
                        break;
                    }
                    case 0xD4: {
                        charArray[0] = (char) (2613);
                        break;
                    }
                    case 0xD5: {
                        charArray[0] = (char) (2614);
                        break;
                    }
                    // 0xD5 and 0xD6 both give 2614.
                    case 0xD6: {
                        charArray[0] = (char) (2614);
                        break;
                    }
                    case 0xD7: {
                        charArray[0] = (char) (2616);
                        break;
                    }
                    case 0xD8: {
                        charArray[0] = (char) (2617);
                        break;
                    }
                    case 0xDA: {
                        charArray[0] = (char) (2622);
                        break;
                    }
                    case 0xDB: {
                        charArray[0] = (char) (2623);
                        returnStatus = false;
                        break;
                    }
                    case 0xDC: {
                        charArray[0] = (char) (2624);
                        returnStatus = false;
                        break;
                    }
                    case 0xDD: {
                        charArray[0] = (char) (2625);
                        break;
                    }
                    case 0xDE: {
                        charArray[0] = (char) (2626);
                        break;
                    }
                    // After 0xDE comes 0xE0: 0xDF has no case here and gives '?'.
                    case 0xE0: {
                        charArray[0] = (char) (2631);
                        break;
                    }
                    case 0xE1: {
                        charArray[0] = (char) (2631);
                        break;
                    }
                    case 0xE2: {
                        charArray[0] = (char) (2632);
                        break;
                    }
                    case 0xE3: {
                        charArray[0] = (char) (2632);
                        break;
                    }
                    case 0xE4: {
                        charArray[0] = (char) (2635);
                        break;
                    }
                    case 0xE5: {
                        charArray[0] = (char) (2635);
                        break;
                    }
                    case 0xE6: {
                        charArray[0] = (char) (2636);
                        break;
                    }
                    case 0xE7: {
                        charArray[0] = (char) (2636);
                        break;
                    }
                    case 0xE8: {
                        charArray[0] = (char) (2637);
                        break;
                    }
                    // 0xE9 alone gives 2620.
                    case 0xE9: {
                        charArray[0] = (char) (2620);
                        break;
                    }
                    case 0xEA: {
                        charArray[0] = (char) (0x2E);
                        break;
                    }
                    case 0xEF: {
                        charArray[0] = (char) (0x3F);
                        returnStatus = false;
                        break;
                    }
                    // Held with '?', and there is no 0xF0 pair under 0x4B, so '?' is emitted once
                    // the next byte arrives.
                    case 0xF0: {
                        charArray[0] = (char) (0x3F);
                        returnStatus = false;
                        break;
                    }
                    // 0xF1 through 0xFA give 2662 to 2671 in order.
                    case 0xF1: {
                        charArray[0] = (char) (2662);
                        break;
                    }
                    case 0xF2: {
                        charArray[0] = (char) (2663);
                        break;
                    }
                    case 0xF3: {
                        charArray[0] = (char) (2664);
                        break;
                    }
                    case 0xF4: {
                        charArray[0] = (char) (2665);
                        break;
                    }
                    case 0xF5: {
                        charArray[0] = (char) (2666);
                        break;
                    }
                    case 0xF6: {
                        charArray[0] = (char) (2667);
                        break;
                    }
                    case 0xF7: {
                        charArray[0] = (char) (2668);
                        break;
                    }
                    case 0xF8: {
                        charArray[0] = (char) (2669);
                        break;
                    }
                    case 0xF9: {
                        charArray[0] = (char) (2670);
                        break;
                    }
                    case 0xFA: {
                        charArray[0] = (char) (2671);
                        break;
                    }
                    // Covers 0xA0, 0xA1, 0xA3, 0xAA, 0xD9, 0xDF, 0xEB to 0xEE and 0xFB to 0xFF.
                    default: {
                        charArray[0] = (char) (0x3F);
                        break;
                    }
                }
                break;
            // A script code with no table turns every byte from 0xA0 up into a '?' that is not
            // held, 0xEF included, so no switch sequence can start while such a code is active.
            // Because script holds only 0 or one of the nine accepted codes, this is reached only
            // when script is 0 and defaultCode lies outside 0x42 to 0x4B.
            default: {
                charArray[0] = (char) (0x3F);
                break;
            }
        }
        return returnStatus;
    }

    /**
     * Returns the decoder to its constructed state: nothing held, no header, script 0. decodeChars
     * calls it after a flush and when a held 0xEF is followed by the default code; countChars
     * calls it after a flushing count.
     */
    @Override
    public void reset() {
        pendingBytes = new byte[5];
        pendingCount = 0;
        script = 0;
    }
}
