/*
 * Decodes an HP-GL/2 polyline-encoded (PE) string onto a Canvas2, turning marker characters into
 * mode, pen and scale changes and other characters into point pairs. decodePolyline walks the
 * characters and calls decodeValue for each number. The two share the static position index, which
 * decodeValue advances and leaves on the value's terminating character. The canvas's relative flag
 * and pen state are saved on entry and restored after the loop, so pen-up, absolute and pen-number
 * changes made by the string don't outlast a completed call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.util;

import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.Canvas2;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.PenState;

public final class PolylineDecoder {
    /**
     * Index into the character array being decoded; being static, it is shared by every call and
     * reset to 0 at the start of decodePolyline.
     */
    private static int position = 0;

    public static void decodePolyline(Canvas2 canvas, String polyline) {
        boolean canvasPen = canvas.isRelative();  // saved to re-establish it later
        // Mode 6 is the default; a '7' switches decodeValue to its mode 5 branch for the rest of
        // the string.
        int  polylineDecodeMode = 6;
        float multiplier = (float)(1.);
        PenState savedPen = (PenState)canvas.getPenState().clone();  // from Canvas state
        // Points are relative with the pen down unless the string says otherwise; '=' switches to
        // absolute for the remainder of the string, not only the next point.
        canvas.setRelative(true);
        canvas.setPenDown(true);

        char[] polylineArray = polyline.toCharArray();

        position = 0;
        while (position < polylineArray.length) {
            char c = polylineArray[position];
            switch(c) {
                case '7': polylineDecodeMode =5; break;
                case '=': canvas.setRelative(false); break;
                case '<': canvas.setPenDown(false); break;
                case '>':  // scaling factor integer follows
                    position++;
                    int igm = (int)decodeValue(polylineArray, polylineDecodeMode, 1);
                    // A scale of n makes later coordinates count 1/2^n, so n = 3 gives 0.125; the
                    // scale value itself is decoded with multiplier 1.
                    multiplier = (float)(1. / (1<<igm)); break;
                case ':':  // pen number follows
                    position++;
                    int penNumber = ((int)decodeValue(polylineArray,polylineDecodeMode, 1))-1;
                    if (penNumber<0 && penNumber>1) {
                        throw new RuntimeException("Incorrect pen  number decoded.");
                    }
                    canvas.getPenState().setPenNumber(penNumber);
                    break;
                default:
                    // A character above '>' starts a coordinate pair: x ends on its terminating
                    // character, the extra increment steps to the first character of y, and the
                    // loop's own increment steps past y's terminator.
                    if (c>'>') {
                        // A PE point follows
                        float x = decodeValue(polylineArray,polylineDecodeMode, multiplier);
                        position++;
                        float y = decodeValue(polylineArray, polylineDecodeMode, multiplier);
                        canvas.addPoint(new float[]{x, y});
                    } else {
                        System.out.println("Warning: Ignoring illegal PE char: "+(int)c);
                    }
                    break;
            }
            position++;
        }
        canvas.setRelative(canvasPen);
        canvas.setPenState(savedPen);
    }

    /**
     * Reads one signed number starting at position. Characters '_' to '~' (mode 5) or 0xBF to 0xFE
     * (mode 6) end the number. Any other character at or above '?' is a continuation digit worth
     * 32 (mode 5) or 64 (mode 6) times the one before it. The low bit of the first digit gives the
     * sign (odd is negative), and the rest of that digit is scaled by the starting factor of 0.5
     * times the multiplier. CR and LF below '?' are skipped silently and other such characters
     * with a warning. If the array ends first, the partial value is returned.
     */
    private static float decodeValue(char[] polyline, int polylineDecodeMode, float multiplier) {
        int derivativeValid = 0;
        float pointVal = 0f;
        int polylineChar;

        if (polylineDecodeMode == 5) {
            float factor = 0.5f * multiplier;
            while (position < polyline.length) {
                polylineChar = polyline[position];
                if ((polylineChar<'_') || (polylineChar>='\u007F')) {
                    if (polylineChar < '?') {  // PE ASCII range is 63 to 126
                        if ((polylineChar != '\r') && (polylineChar != '\n'))
                            System.out.println("Warning: Bad PE character: "+polylineChar);
                    } else {
                        if (derivativeValid == 0) {  // new point value coming
                            if (((polylineChar-'?')&1)==1) derivativeValid = -1;
                            else derivativeValid = 1;
                            pointVal += ((polylineChar-'?')&(~1)) * factor;  // 1st data
                        } else {
                            pointVal += (polylineChar-'?') * factor;  // add new data
                        }
                        factor *= 32.;  // more data needed
                    }
                } else {
                    if (derivativeValid == 0) {
                        if (((polylineChar-'_')&1)==1) derivativeValid = -1;
                        else derivativeValid = 1;
                        // Example in mode 5 with multiplier 1: a lone 'b' is 3 above '_', odd so
                        // negative, and (3 & ~1) × 0.5 = 1, giving -1.
                        pointVal += ((polylineChar-'_')&(~1)) * factor;  // 1st data
                    } else {
                        pointVal += (polylineChar-'_') * factor;  // add new data
                    }
                    break;  // terminating character ends the value
                }
                position++;
            }
        } else {
            float factor = 0.5f * multiplier;
            while (position < polyline.length) {
                polylineChar = polyline[position];
                if ((polylineChar<0xbf) || (polylineChar>=0xff)) {
                    if (polylineChar < '?') {
                        if ((polylineChar != '\r') && (polylineChar != '\n'))
                            System.out.println("Warning: Bad PE character: "+polylineChar);
                    } else {
                        if (derivativeValid == 0) {  // new point value coming
                            if (((polylineChar-'?')&1)==1) derivativeValid = -1;
                            else derivativeValid = 1;
                            pointVal += ((polylineChar-'?')&(~1)) * factor;  // 1st data
                        } else {
                            pointVal += (polylineChar-'?') * factor;  // add new data
                        }
                        factor *= 64.;  // more data needed
                    }
                } else {
                    if (derivativeValid == 0) {
                        if (((polylineChar-0xbf)&1)==1) derivativeValid = -1;
                        else derivativeValid = 1;
                        // Example in mode 6 with multiplier 1: '@' is 1 above '?', so it sets a
                        // negative sign, adds 0 and raises the factor to 32; a following 0xC0 is 1
                        // above 0xBF and adds 1 × 32, giving -32.
                        pointVal += ((polylineChar-0xbf)&(~1)) * factor;  // 1st data
                    } else {
                        pointVal += (polylineChar-0xbf) * factor;  // add new data
                    }
                    break;  // terminating character ends the value
                }
                position++;
            }
        }
        // A value with no digits leaves the sign at 0, so it returns 0.
        return pointVal * derivativeValid;
    }
}
