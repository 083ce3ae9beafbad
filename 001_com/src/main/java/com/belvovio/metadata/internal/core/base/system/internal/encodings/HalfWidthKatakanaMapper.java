/*
 * Encodes half-width katakana for code page 50222 by mapping each char from U+FF61 to U+FF9F onto
 * one byte from 33 to 95. It also reports a fixed kana mode. The bytes it returns hold no escape
 * or shift codes; they are the bare per-character values.
 */
package com.belvovio.metadata.internal.core.base.system.internal.encodings;

import com.belvovio.metadata.internal.core.base.system.internal.Exceptions.ArgumentException;

class HalfWidthKatakanaMapper extends EscapeSequenceEncoder {
    HalfWidthKatakanaMapper() {
    }

    /**
     * Fixed at SHIFT for every instance and every character; it never depends on what is being
     * encoded.
     */
    @Override
    protected EscapeSequenceEncoder.KanaMode getKanaMode() {
        return EscapeSequenceEncoder.KanaMode.SHIFT;
    }

    /**
     * Returns a new one-byte array on each call. The byte always equals ch - 0xFF40, a linear
     * offset written out case by case rather than computed.
     */
    @Override
    protected byte[] encodeKana(char ch) {
        byte[] encoded;
        // The 63 cases cover U+FF61 to U+FF9F with no gaps, so the output bytes run from 33 to 95
        // in the same order as the chars.
        switch (ch) {
            // Example: U+FF61, the first char of the range, gives byte 33 (0x21), since 0xFF61 -
            // 0xFF40 = 0x21.
            case '\uff61':
                encoded = new byte[]{33};
                break;
            case '\uff62':
                encoded = new byte[]{34};
                break;
            case '\uff63':
                encoded = new byte[]{35};
                break;
            case '\uff64':
                encoded = new byte[]{36};
                break;
            case '\uff65':
                encoded = new byte[]{37};
                break;
            case '\uff66':
                encoded = new byte[]{38};
                break;
            case '\uff67':
                encoded = new byte[]{39};
                break;
            case '\uff68':
                encoded = new byte[]{40};
                break;
            case '\uff69':
                encoded = new byte[]{41};
                break;
            case '\uff6a':
                encoded = new byte[]{42};
                break;
            case '\uff6b':
                encoded = new byte[]{43};
                break;
            case '\uff6c':
                encoded = new byte[]{44};
                break;
            case '\uff6d':
                encoded = new byte[]{45};
                break;
            case '\uff6e':
                encoded = new byte[]{46};
                break;
            case '\uff6f':
                encoded = new byte[]{47};
                break;
            // U+FF70 gives 48 (0x30), the same offset applied in the middle of the range.
            case '\uff70':
                encoded = new byte[]{48};
                break;
            case '\uff71':
                encoded = new byte[]{49};
                break;
            case '\uff72':
                encoded = new byte[]{50};
                break;
            case '\uff73':
                encoded = new byte[]{51};
                break;
            case '\uff74':
                encoded = new byte[]{52};
                break;
            case '\uff75':
                encoded = new byte[]{53};
                break;
            case '\uff76':
                encoded = new byte[]{54};
                break;
            case '\uff77':
                encoded = new byte[]{55};
                break;
            case '\uff78':
                encoded = new byte[]{56};
                break;
            case '\uff79':
                encoded = new byte[]{57};
                break;
            case '\uff7a':
                encoded = new byte[]{58};
                break;
            case '\uff7b':
                encoded = new byte[]{59};
                break;
            case '\uff7c':
                encoded = new byte[]{60};
                break;
            case '\uff7d':
                encoded = new byte[]{61};
                break;
            case '\uff7e':
                encoded = new byte[]{62};
                break;
            case '\uff7f':
                encoded = new byte[]{63};
                break;
            // U+FF80 gives 64 (0x40).
            case '\uff80':
                encoded = new byte[]{64};
                break;
            case '\uff81':
                encoded = new byte[]{65};
                break;
            case '\uff82':
                encoded = new byte[]{66};
                break;
            case '\uff83':
                encoded = new byte[]{67};
                break;
            case '\uff84':
                encoded = new byte[]{68};
                break;
            case '\uff85':
                encoded = new byte[]{69};
                break;
            case '\uff86':
                encoded = new byte[]{70};
                break;
            case '\uff87':
                encoded = new byte[]{71};
                break;
            case '\uff88':
                encoded = new byte[]{72};
                break;
            case '\uff89':
                encoded = new byte[]{73};
                break;
            case '\uff8a':
                encoded = new byte[]{74};
                break;
            case '\uff8b':
                encoded = new byte[]{75};
                break;
            case '\uff8c':
                encoded = new byte[]{76};
                break;
            case '\uff8d':
                encoded = new byte[]{77};
                break;
            case '\uff8e':
                encoded = new byte[]{78};
                break;
            case '\uff8f':
                encoded = new byte[]{79};
                break;
            // U+FF90 gives 80 (0x50).
            case '\uff90':
                encoded = new byte[]{80};
                break;
            case '\uff91':
                encoded = new byte[]{81};
                break;
            case '\uff92':
                encoded = new byte[]{82};
                break;
            case '\uff93':
                encoded = new byte[]{83};
                break;
            case '\uff94':
                encoded = new byte[]{84};
                break;
            case '\uff95':
                encoded = new byte[]{85};
                break;
            case '\uff96':
                encoded = new byte[]{86};
                break;
            case '\uff97':
                encoded = new byte[]{87};
                break;
            case '\uff98':
                encoded = new byte[]{88};
                break;
            case '\uff99':
                encoded = new byte[]{89};
                break;
            case '\uff9a':
                encoded = new byte[]{90};
                break;
            case '\uff9b':
                encoded = new byte[]{91};
                break;
            case '\uff9c':
                encoded = new byte[]{92};
                break;
            case '\uff9d':
                encoded = new byte[]{93};
                break;
            // U+FF9E and U+FF9F, the half-width voiced and semi-voiced sound marks, get their own
            // bytes 94 and 95 and are never merged with the kana before them.
            case '\uff9e':
                encoded = new byte[]{94};
                break;
            case '\uff9f':
                encoded = new byte[]{95};
                break;
            // Any char outside the range, including ASCII or full-width katakana, throws
            // ArgumentException naming ch instead of producing a substitute byte.
            default:
                throw new ArgumentException("ch");
        }

        return encoded;
    }
}
