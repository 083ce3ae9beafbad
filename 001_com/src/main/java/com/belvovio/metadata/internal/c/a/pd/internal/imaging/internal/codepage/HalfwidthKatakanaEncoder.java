/*
 * Supplies a two-byte code for each char from 65377 through 65439 and reports JIS_X_0208 as the
 * charset, serving as the two hooks the DoubleByteEncoder base class overrides here. The mapping
 * is a fixed switch and the class declares no fields, so instances hold no state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

class HalfwidthKatakanaEncoder extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.DoubleByteEncoder {
    /**
     * This package-private constructor does nothing of its own. Iso2022JpEncoding.createDecoder
     * creates a new instance on each call.
     */
    HalfwidthKatakanaEncoder() {
    }

    @Override
    protected DoubleByteCharset getCharset() {
        // Returns the same constant on every call, so the charset never depends on the char being
        // encoded.
        return DoubleByteCharset.JIS_X_0208;
    }

    @Override
    protected byte[] getJisBytes(char ch) {
        // Each call builds a fresh two-element array, so a caller may modify the result without
        // affecting later calls. Every first byte is 33 or 37, and every second byte lies between
        // 33 and 115. The results do not follow the order of the inputs: 65382 gives {37, 114},
        // while 65383 gives {37, 33}.
        switch (ch) {
            case 65377:
                return new byte[]{33, 35};
            case 65378:
                return new byte[]{33, 86};
            case 65379:
                return new byte[]{33, 87};
            case 65380:
                return new byte[]{33, 34};
            case 65381:
                return new byte[]{33, 38};
            case 65382:
                return new byte[]{37, 114};
            case 65383:
                return new byte[]{37, 33};
            case 65384:
                return new byte[]{37, 35};
            case 65385:
                return new byte[]{37, 37};
            case 65386:
                return new byte[]{37, 39};
            case 65387:
                return new byte[]{37, 41};
            case 65388:
                return new byte[]{37, 99};
            case 65389:
                return new byte[]{37, 101};
            case 65390:
                return new byte[]{37, 103};
            case 65391:
                return new byte[]{37, 67};
            case 65392:
                return new byte[]{33, 60};
            case 65393:
                return new byte[]{37, 34};
            case 65394:
                return new byte[]{37, 36};
            case 65395:
                return new byte[]{37, 38};
            case 65396:
                return new byte[]{37, 40};
            case 65397:
                return new byte[]{37, 42};
            case 65398:
                return new byte[]{37, 43};
            case 65399:
                return new byte[]{37, 45};
            case 65400:
                return new byte[]{37, 47};
            case 65401:
                return new byte[]{37, 49};
            case 65402:
                return new byte[]{37, 51};
            case 65403:
                return new byte[]{37, 53};
            case 65404:
                return new byte[]{37, 55};
            case 65405:
                return new byte[]{37, 57};
            case 65406:
                return new byte[]{37, 59};
            case 65407:
                return new byte[]{37, 61};
            case 65408:
                return new byte[]{37, 63};
            case 65409:
                return new byte[]{37, 65};
            case 65410:
                return new byte[]{37, 68};
            case 65411:
                return new byte[]{37, 70};
            case 65412:
                return new byte[]{37, 72};
            case 65413:
                return new byte[]{37, 74};
            case 65414:
                return new byte[]{37, 75};
            case 65415:
                return new byte[]{37, 76};
            case 65416:
                return new byte[]{37, 77};
            case 65417:
                return new byte[]{37, 78};
            case 65418:
                return new byte[]{37, 79};
            case 65419:
                return new byte[]{37, 82};
            case 65420:
                return new byte[]{37, 85};
            case 65421:
                return new byte[]{37, 88};
            case 65422:
                return new byte[]{37, 91};
            case 65423:
                return new byte[]{37, 94};
            case 65424:
                return new byte[]{37, 95};
            case 65425:
                return new byte[]{37, 96};
            case 65426:
                return new byte[]{37, 97};
            case 65427:
                return new byte[]{37, 98};
            case 65428:
                return new byte[]{37, 100};
            case 65429:
                return new byte[]{37, 102};
            case 65430:
                return new byte[]{37, 104};
            case 65431:
                return new byte[]{37, 105};
            case 65432:
                return new byte[]{37, 106};
            case 65433:
                return new byte[]{37, 107};
            case 65434:
                return new byte[]{37, 108};
            case 65435:
                return new byte[]{37, 109};
            case 65436:
                return new byte[]{37, 111};
            case 65437:
                return new byte[]{37, 115};
            case 65438:
                // The last two code points of the range fall under first byte 33, like 65377
                // through 65381 and 65392, rather than under 37.
                return new byte[]{33, 43};
            case 65439:
                return new byte[]{33, 44};
            default:
                // Any char outside 65377 through 65439 is rejected with an
                // ArgumentOutOfRangeException naming the parameter ch. Callers must pass chars
                // only from that range or handle the exception.
                throw new ArgumentOutOfRangeException("ch");
        }
    }
}
