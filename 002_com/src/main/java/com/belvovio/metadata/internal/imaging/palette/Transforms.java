/*
 * Converts a list of integer digits through an inverse transform chosen by a base index and a
 * type, and turns decoded digit values into a DecodedRecord. applyTransform derives the
 * FieldDecoder.inverse arguments from PowersOfTwo. buildRecord runs a StreamDecoder over the
 * values and copies its text, settings and optional macro block fields into the record.
 */
package com.belvovio.metadata.internal.imaging.palette;

import com.belvovio.metadata.internal.imaging.analysis.engine.internal.correction.FieldDecoder;
import com.belvovio.metadata.internal.imaging.analysis.engine.internal.decoding.StreamDecoder;
import com.belvovio.metadata.internal.imaging.analysis.engine.internal.fields.FieldFactory;
import com.belvovio.metadata.internal.imaging.analysis.engine.internal.grouping.DecodedRecord;
import com.belvovio.metadata.internal.symbology.decoding.SegmentTextDecoder;
import com.belvovio.metadata.internal.symbology.decoding.TextConverter;
import com.belvovio.metadata.internal.geometry.warp.Quad2;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/// <summary>
/// Coding transformations and record building
/// </summary>
public class Transforms {

    /**
     * Bases of the coding transformation
     */
    protected static final int[] PowersOfTwo = new int[]{
            2,
            4,
            8,
            16,
            32,
            64,
            128,
            256,
            512};

    /**
     * Apply mathematical coding transformation
     * <p>
     * <param name="digits"> Digits list
     * </param>
     * <param name="transformBase"> Base table for coding transformation
     * </param>
     * <param name="transformType"> Type of Transform to apply
     * </param>
     */
    public static List<Integer> applyTransform(List<Integer> digits, int transformBase,
                                               int transformType) {
        // The base index must be 0..8 to index PowersOfTwo; an out-of-range base, null digits or
        // empty digits all return null rather than throw.
        if (transformBase < 0 || transformBase >= PowersOfTwo.length)
            return null;

        if (null == digits) return null;

        int n = digits.size();
        if (n <= 0)
            return null;

        final FieldDecoder field = new FieldDecoder(FieldFactory.getDefault());
        int[] digitsOpt = new int[digits.size()];
        for (int i = 0; i < digits.size(); i++)
            digitsOpt[i] = digits.get(i);
        // type 0 leaves the digits unchanged
        int[] message = Arrays.copyOf(digitsOpt, digitsOpt.length);
        // Type 1 passes only the power. Type 2 passes (power - 2, power) for bases 0 and 1, that
        // is (0, 2) and (2, 4), and (power, power) otherwise, e.g. (8, 8) for base 2. Any other
        // type, negative ones included, uses (power - 2, power).
        switch (transformType) {
            case 0:
                break;
            case 1:
                message = field.inverse(digitsOpt, PowersOfTwo[transformBase]);
                break;
            case 2:
                switch (transformBase) {
                    case 0:
                    case 1:
                        message = field.inverse(digitsOpt, PowersOfTwo[transformBase] - 2, PowersOfTwo[transformBase]);
                        break;
                    default:
                        message = field.inverse(digitsOpt, PowersOfTwo[transformBase], PowersOfTwo[transformBase]);
                        break;
                }
                break;
            default:
                message = field.inverse(digitsOpt, PowersOfTwo[transformBase] - 2, PowersOfTwo[transformBase]);
                break;
        }
        //
        if (message == null)
            return null;
        //
        return Arrays.stream(message).boxed().collect(Collectors.toList());
    }

    /**
     * Build record object from decoded digits list
     * <p>
     * <param name="values"> Digits list
     * </param>
     * <param name="quad"> Position quad in image
     * </param>
     * <param name="isBw"> Whether data comes from the b&w image
     * </param>
     */
    public static DecodedRecord buildRecord(List<Integer> values, Quad2 quad, boolean isBw) {
        DecodedRecord record = new DecodedRecord();
        StreamDecoder streamDecoder = new StreamDecoder();
        String result = null;
        try {
            // The catch rethrows the same exception, so a decode failure reaches the caller
            // unchanged and no record is returned.
            result = streamDecoder.decode(values);
        } catch (RuntimeException rt) {
            throw rt;
        }
        //
        record.position = quad;
        // Text-encoded streams pass through TextConverter and then SegmentTextDecoder; otherwise
        // the decoded string is stored as is.
        if (!streamDecoder.textEncoded)
            record.text = result;
        else
            record.text = SegmentTextDecoder.decode(TextConverter.convert(result));
        record.codeSet = streamDecoder.getCodeSet();
        record.characterSet = streamDecoder.getCharacterSet();
        record.errorLevel = streamDecoder.getErrorLevel();
        // The macro block fields are set only when a macro block exists; otherwise they keep their
        // DecodedRecord defaults.
        if (streamDecoder.getMacroBlock() != null) {
            record.fileId = streamDecoder.getMacroBlock().getFileId();
            record.segmentIndex = streamDecoder.getMacroBlock().getSegmentIndex();
            // The timestamp is rebuilt as a LocalDateTime from its separate date and time parts.
            record.timestamp = LocalDateTime.of(
                    streamDecoder.getMacroBlock().getTimestamp().toLocalDate(),
                    streamDecoder.getMacroBlock().getTimestamp().toLocalTime()
            );
            record.sender = streamDecoder.getMacroBlock().getSender();
            record.addressee = streamDecoder.getMacroBlock().getAddressee();
            record.fileSize = streamDecoder.getMacroBlock().getFileSize();
            record.checksum = streamDecoder.getMacroBlock().getChecksum();
        }
        // operative flags
        record.structuredAppend = streamDecoder.structuredAppend;
        record.readerInit = streamDecoder.readerInit;
        record.textEncoded = streamDecoder.textEncoded;
        // isBw only records which image the data came from; it plays no part in decoding.
        record.blackAndWhite = isBw;
        return record;
    }
}
