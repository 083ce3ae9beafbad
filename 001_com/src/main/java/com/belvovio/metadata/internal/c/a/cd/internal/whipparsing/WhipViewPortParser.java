/*
 * Turns one text line of key=value tokens into a DwfWhipViewPort made of a lower-left and an
 * upper-right point. The line is tokenized, and tokens starting with llx, lly, urx and ury supply
 * the four numbers. The result is null when any of the four is missing or when parsing throws.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.whipparsing;

import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLogicalPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipViewPort;
import com.belvovio.metadata.internal.globalization.Encodings;
import com.belvovio.metadata.internal.arrays.NullableDouble;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.text.LineTokenizer;

public class WhipViewPortParser {

    private String source;

    public WhipViewPortParser(String line) {
        this.source = line;
    }

    public final DwfWhipViewPort parseViewPort() {
        try {
            String[] points = LineTokenizer.tokenize(source);

            NullableDouble llx = new NullableDouble();
            NullableDouble lly = new NullableDouble();
            NullableDouble urx = new NullableDouble();
            NullableDouble ury = new NullableDouble();

            // Matching is by prefix, so a token like llxA=3 also counts as llx; tokens with none
            // of the four prefixes are ignored.
            for (String point : points) {
                if (StringHelper.startsWith(point, "llx")) {
                    parseCoordinate(point).copyTo(llx);
                } else if (StringHelper.startsWith(point, "lly")) {
                    parseCoordinate(point).copyTo(lly);
                } else if (StringHelper.startsWith(point, "urx")) {
                    parseCoordinate(point).copyTo(urx);
                } else if (StringHelper.startsWith(point, "ury")) {
                    parseCoordinate(point).copyTo(ury);
                }
            }

            boolean isFillLLXEmpty = !llx.hasValue();
            boolean isFillLLYEmpty = !lly.hasValue();
            boolean isFillURXEmpty = !urx.hasValue();
            boolean isFillURYEmpty = !ury.hasValue();

            // All four values are required; a line giving only three yields null rather than a
            // partial viewport.
            if (isFillLLXEmpty || isFillLLYEmpty || isFillURXEmpty || isFillURYEmpty) {
                return null;
            }

            NullableDouble lowerLeftX = llx.copy();
            if (!lowerLeftX.hasValue()) {
                lowerLeftX = new NullableDouble(0.);
            }
            NullableDouble lowerLeftY = lly.copy();
            if (!lowerLeftY.hasValue()) {
                lowerLeftY = new NullableDouble(0.);
            }
            // Example: llx=0 lly=0 urx=10.5 ury=20 yields points (0, 0) and (10.5, 20).
            DwfWhipLogicalPoint point1 = new DwfWhipLogicalPoint((Double) lowerLeftX.getValue(), (Double) lowerLeftY.getValue());

            NullableDouble upperRightX = urx.copy();
            if (!upperRightX.hasValue()) {
                upperRightX = new NullableDouble(0.);
            }
            NullableDouble upperRightY = ury.copy();
            if (!upperRightY.hasValue()) {
                upperRightY = new NullableDouble(0.);
            }
            DwfWhipLogicalPoint point2 = new DwfWhipLogicalPoint((Double) upperRightX.getValue(), (Double) upperRightY.getValue());

            return new DwfWhipViewPort(new DwfWhipLogicalPoint[]{point1, point2});
        } catch (RuntimeException ex) {
            return null;
        }
    }

    // Reads the number between '=' and the next space of a token.
    private NullableDouble<Double> parseCoordinate(String token) {
        // Example: "urx=10.5" splits at '=' into "urx" and "10.5", and the split at spaces keeps
        // "10.5"; a token with no '=' has no element 1, so this throws.
        String[] split = StringHelper.split(StringHelper.split(token, new String[]{"="}, 0)[1], new String[]{" "}, 0);
        return new NullableDouble<>(NumericConverter.parseDouble(split[0], Encodings.getInvariant()));
    }
}
