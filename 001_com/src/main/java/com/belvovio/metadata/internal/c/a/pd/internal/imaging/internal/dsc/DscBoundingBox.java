/*
 * Converts between a DSC document's BoundingBox header comment, which holds four corner
 * coordinates, and a rectangle given as origin and size. getBoundingBox finds the comment through
 * DscComments, parses its value and turns the far corner into a width and height. setBoundingBox
 * does the reverse and rewrites both the BoundingBox and HiResBoundingBox lines in the document's
 * comments.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dsc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ApplicationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.comments.DscComments;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.comments.DscKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexMatch;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;

public final class DscBoundingBox {
    private DscBoundingBox() {
    }

    public static RectangleF2 getBoundingBox(DscDocument pdscDocument) {
        if (pdscDocument == null) {
            throw new ArgumentNullException("document");
        }
        String[] comments = {null};
        // tryGetComment writes the matched line into comments[0]; when it returns false, the
        // method throws before that value is used.
        boolean result = !DscComments.tryGetComment(pdscDocument.getComments(), DscKeywords.BOUNDING_BOX, comments);
        String comment = comments[0];
        if (result) {
            throw new ApplicationException(StringHelper.format("Comment '{0}' not found", new Object[]{DscKeywords.BOUNDING_BOX}));
        }
        String value = DscComments.getValue(comment);
        // The value must hold four signed integers separated by whitespace, and the third and
        // fourth are treated as the far corner.
        RegexMatch match = RegexPattern.match(value, "(?<X>-?\\d+)\\s+(?<Y>-?\\d+)\\s+(?<Width>-?\\d+)\\s+(?<Height>-?\\d+)");
        float num1 = FloatFormatter.parse(match.getGroups().get("X").getValue());
        float num2 = FloatFormatter.parse(match.getGroups().get("Y").getValue());
        float num3 = FloatFormatter.parse(match.getGroups().get("Width").getValue());
        float num4 = FloatFormatter.parse(match.getGroups().get("Height").getValue());
        // Example: "10 20 110 220" gives x 10, y 20, width 100, height 200.
        return new RectangleF2(num1, num2, num3 - num1, num4 - num2);
    }

    public static void setBoundingBox(DscDocument pdscDocument, RectangleF2 rect) {
        if (pdscDocument == null) {
            throw new ArgumentNullException("document");
        }
        // The rectangle is turned back into corners, so x 10, y 20, width 100, height 200 writes
        // "10 20 110 220". The integer form goes to BoundingBox and the float form to
        // HiResBoundingBox.
        float right = rect.getX() + rect.getWidth();
        float bottom = rect.getY() + rect.getHeight();
        String boundingBox = StringHelper.format("{0} {1} {2} {3}", new Object[]{TypeCast.toInt32(rect.getX()), TypeCast.toInt32(rect.getY()), TypeCast.toInt32(right), TypeCast.toInt32(bottom)});
        String hiResBoundingBox = StringHelper.format("{0} {1} {2} {3}", new Object[]{rect.getX(), rect.getY(), right, bottom});
        // Only lines already present are rewritten; a comment missing from the header is not
        // added.
        pdscDocument.setComments(DscComments.replaceValues(pdscDocument.getComments(), DscKeywords.BOUNDING_BOX, boundingBox, DscKeywords.HI_RES_BOUNDING_BOX, hiResBoundingBox));
    }

    // True when the defaults are empty or declare a viewing orientation.
    public static boolean hasDefaultOrientation(DscDocument pdscDocument) {
        if (pdscDocument == null) {
            throw new ArgumentNullException("document");
        }
        // The empty check comes first because containsComment throws on null or empty text.
        return StringHelper.isNullOrEmpty(pdscDocument.getDefaults()) || DscComments.containsComment(pdscDocument.getDefaults(), DscKeywords.VIEWING_ORIENTATION);
    }
}
