/*
 * Turns CAD text entities (MText, multileader text, tolerance strings and single-line text) into
 * TextLayout2 objects for rendering. Each public method gets the entity's string and builds one
 * base TextFragment in createFragment, carrying size, style, bold and italic flags and width
 * factor. RtfConverter.parseRtf then splits the string into fragments from that template, and one
 * of three private factories wraps them in a layout. Rotations in degrees, from direction vectors
 * via getRotationFromDirection or from stored angles, are written through setTextHeight. The class
 * keeps no per-call state, so one builder can serve many calls.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadtext;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTolerance;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.ColorIndexLookup;
import com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline.ConversionContext;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Color;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.AngleConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.lang.TypeChecker;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.AngleUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.TextPathConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * The builder for the text layout which is used to represents cad text.
 */
public class CadTextLayoutBuilder {
    /**
     * Near-zero threshold for width factors and direction components; other checks in this class
     * repeat 1.0E-4 inline.
     */
    protected static final float EPSILON = 1.0E-4f;

    /**
     * Build mText layout
     *
     * @param context the draw context.
     * @param mText   the text to be converted to layout.
     * @return the text layout.
     */
    public final TextLayout2 layoutMText(CadDrawContext context, CadMText mText) {
        // The text is decoded with the drawing's specified encoding, but createFragment also gets
        // the raw text so it can tell whether the source was encoded.
        String decodedFullText = RtfConverter.decodeText(mText.getFullText(), context.getCadImage().getSpecifiedEncoding());
        TextFragment fragment = createFragment(context, decodedFullText, mText.getFullText(), mText.getInitialTextHeight(), mText.getTextStyleName());
        List<TextFragment> fragments = RtfConverter.parseRtf(decodedFullText, fragment, true);
        return createMTextLayout(fragments, mText, decodedFullText);
    }

    /**
     * Build mLeader layout
     *
     * @param context   the draw context.
     * @param mLeader   the text to be converted to layout.
     * @param offsetPos offset position.
     * @return the text layout.
     */
    public final TextLayout2 layoutMLeader(CadDrawContext context, CadMLeader mLeader, Cad3DPoint offsetPos) {
        // Here the style is found by the context data's style ID, not by name; if none is found,
        // createFragment gets a null style name.
        String decodedTxt = RtfConverter.decodeText(mLeader.getContextData().getDefaultText(), context.getCadImage().getSpecifiedEncoding());
        CadStyleTableObject styleTableObject = TextPathConverter.findStyle(context.getCadImage(), null, mLeader.getContextData().getTextStyleID());
        String currentStyle = styleTableObject == null ? null : styleTableObject.getStyleName();
        TextFragment fragment = createFragment(context, decodedTxt, mLeader.getContextData().getDefaultText(), mLeader.getContextData().getTextHeight(), currentStyle);
        List<TextFragment> fragments = RtfConverter.parseRtf(decodedTxt, fragment, true);
        return createLeaderLayout(fragments, mLeader, offsetPos);
    }

    /**
     * Build tolerance layout
     *
     * @param context    the draw context.
     * @param tolerance  the tolerance object.
     * @param builder    the conversion context.
     * @param customTxtP3D custom point.
     * @return the text layout.
     */
    public final TextLayout2 layoutTolerance(CadDrawContext context, CadTolerance tolerance, ConversionContext builder, Cad3DPoint customTxtP3D) {
        // Both "^J" and real newlines become the \P code before decoding, so "A^JB" reaches the
        // parser as "A\PB".
        String decodedTxt = RtfConverter.decodeText(StringHelper.replace(StringHelper.replace(tolerance.getToleranceString(), "^J", "\\P"), "\n", "\\P"), context.getCadImage().getSpecifiedEncoding());
        double dimensionTextSize = context.getCadImage().getDimensionStyles().get_Item(tolerance.getDimensionStyleName()).getDimtxt();
        Color color = null;
        CadXdata cadXdata = tolerance.getXdataContainer().getData("ACAD");
        if (cadXdata != null) {
            // Reads the ACAD xdata as key/value pairs: an entry with code 1070 names a key, and
            // the next entry (j + 1) holds its value; key 41 is read as a double, the color keys
            // as short palette indexes.
            for (int j = 0; j < cadXdata.getCodeValues().size(); j++) {
                CadCodeValue codeValue = cadXdata.getCodeValues().get_Item(j);
                if (codeValue.getCode() != 1070) {
                    continue;
                }

                // Key 41 replaces the text size from the dimension style.
                if (codeValue.getIntValue() == 41) {
                    dimensionTextSize = cadXdata.getCodeValues().get_Item(j + 1).getDoubleValue();
                }
                // Color keys count only with rasterization options whose draw type is
                // UseObjectColor: 178 sets the conversion context's color, and 176 sets the layout
                // fill color, which otherwise stays null.
                if (context.getRasterizationOptions() != null && context.getRasterizationOptions().getDrawType() == CadDrawTypeMode.UseObjectColor) {
                    if (codeValue.getIntValue() == 178) {
                        short colorIndex = cadXdata.getCodeValues().get_Item(j + 1).getShortValue();
                        builder.setColor(Color.fromNative(new ColorIndexLookup(colorIndex, context.getPalette()).getColor().toNative()));
                    }
                    if (codeValue.getIntValue() == 176) {
                        short colorIndex = cadXdata.getCodeValues().get_Item(j + 1).getShortValue();
                        color = Color.fromNative(new ColorIndexLookup(colorIndex, context.getPalette()).getColor().toNative());
                    }
                }
            }
        }

        TextFragment fragment = createFragment(context, decodedTxt, tolerance.getToleranceString(), dimensionTextSize, "");
        List<TextFragment> fragments = RtfConverter.parseRtf(decodedTxt, fragment, true);
        // Hidden fragments and fragments whose text is exactly "gdt" are left alone; any other
        // non-blank font name gets one space on each side, so "Arial" becomes " Arial ". The
        // iterator is disposed in finally only if it implements Disposable.
        Iterator iterator = fragments.iterator();
        try {
            while (iterator.hasNext()) {
                TextFragment textFragment = (TextFragment) iterator.next();
                if (textFragment.isHidden() || "gdt".equals(textFragment.getText())) {
                    continue;
                }
                String fontName = textFragment.getFontName();
                if (StringHelper.trim(fontName).length() > 0) {
                    textFragment.setFontName(StringHelper.concat(new String[]{" ", fontName, " "}));
                }
            }
        } finally {
            if (TypeChecker.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // An explicit custom point takes priority over the tolerance's insertion point; tolerance
        // layouts are then marked upside down.
        Cad3DPoint offsetPos = customTxtP3D;
        if (offsetPos == null) {
            offsetPos = tolerance.getInsertionPoint();
        }

        TextLayout2 layout = createLayout(fragments, dimensionTextSize, offsetPos, true);
        layout.setFillColor(color);
        float rotation = getRotationFromDirection(tolerance.getDirectionVector());
        layout.setTextHeight(rotation);
        // Moves the insertion point by half the text size times the cosine of the rotation just
        // stored through setTextHeight: rotation 0 with size 2.5 adds 1.25 to X, while 90 degrees
        // adds almost nothing. The Point3D made in createLayout is changed in place.
        layout.getInsertionPoint().setX(layout.getInsertionPoint().getX() + MathUtils.cos(AngleUtils.toRadians(layout.getTextHeight())) * dimensionTextSize / 2.0);
        return layout;
    }

    /**
     * Build text layout
     *
     * @param context    the draw context.
     * @param text       the text to be converted to layout.
     * @param builder    the conversion context.
     * @param customPos3D custom position.
     * @return the text layout.
     */
    public final TextLayout2 layoutText(CadDrawContext context, CadText text, ConversionContext builder, Cad3DPoint customPos3D) {
        // Single-line text skips RtfConverter.decodeText and is parsed with false, unlike the
        // other three paths.
        String defTxt = text.getDefaultValue();

        String styleType = text.getStyleType();
        TextFragment fragment = createFragment(context, defTxt, text.getDefaultValue(), text.getTextHeight(), styleType);
        List<TextFragment> fragments = RtfConverter.parseRtf(defTxt, fragment, false);
        // customPos3D goes straight to createLayout, which reads its coordinates, so it must not
        // be null; there is no fallback to the entity's own point.
        TextLayout2 layout = createLayout(fragments, text.getTextHeight(), customPos3D, false);
        layout.setExtrusionDirection(text.getExtrusionDirection());
        layout.setWrapped(true);
        // The rotation is negated, so 30 is stored as -30.
        layout.setTextHeight((float) -text.getTextRotation());
        // The constructor default for both backgroundFill and drawOrder is 1; flag 2 sets
        // backgroundFill to -1, flag 4 sets drawOrder to -1 and 6 sets both. Other flag values
        // change neither.
        if (text.getGenerationFlag() == 2 || text.getGenerationFlag() == 6) {
            layout.setBackgroundFill(-1);
        }
        if (text.getGenerationFlag() == 4 || text.getGenerationFlag() == 6) {
            layout.setDrawOrder(-1);
        }
        Iterator iterator = fragments.iterator();
        try {
            while (iterator.hasNext()) {
                TextFragment textFragment = (TextFragment) iterator.next();
                // Each fragment gets the converted oblique angle as rightMargin and the X scale as
                // offsetY, replacing the style width factor from createFragment; an X scale below
                // 1.0E-4, such as 0, becomes 1.
                textFragment.setRightMargin((float) AngleConverter.convert(text.getObliqueAngle()));
                textFragment.setOffsetY(text.getScaleX() < 1.0E-4f ? 1.0f : (float) text.getScaleX());
            }
        } finally {
            if (TypeChecker.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return layout;
    }

    /**
     * Builds the multileader layout: the position is copied into a new Point3D, the text height
     * becomes the spacing factor, width is unbounded and extrusion is a new Cad3DPoint. A zero
     * line spacing factor is skipped, keeping the default of 1.
     */
    private TextLayout2 createLeaderLayout(List<TextFragment> fragments, CadMLeader mLeader, Cad3DPoint offsetPos) {
        TextLayout2 layout = new TextLayout2(fragments);
        // The degree result of getRotationFromDirection is used directly, as in the tolerance and
        // MText paths.
        layout.setTextHeight(getRotationFromDirection(mLeader.getContextData().getTextDirectionPoint()));
        layout.setInsertionPoint(new Point3D(offsetPos.getX(), offsetPos.getY(), offsetPos.getZ()));
        layout.setSpacingFactor((float) mLeader.getContextData().getTextHeight());
        layout.setReferenceRectangleWidth(Double.POSITIVE_INFINITY);
        layout.setExtrusionDirection(new Cad3DPoint());
        if (mLeader.getContextData().getTextLineSpacingFactor() != 0) {
            layout.setLineSpacingFactor((float) mLeader.getContextData().getTextLineSpacingFactor());
        }
        return layout;
    }

    /**
     * Copies the MText placement into a layout: rotation from getMTextRotation and initial text
     * height as spacing factor. It also sets extrusion, attachment point, fill color and the
     * background fill setting, which goes into the vertical alignment slot. A zero spacing factor
     * keeps the default of 1, and a reference width under 1.0E-4, such as 0, is replaced by
     * positive infinity.
     */
    private TextLayout2 createMTextLayout(List<TextFragment> fragments, CadMText mText, String fullText) {
        TextLayout2 layout = new TextLayout2(fragments);
        layout.setTextHeight(getMTextRotation(mText));
        layout.setInsertionPoint(new Point3D(mText.getInsertionPoint().getX(), mText.getInsertionPoint().getY(), mText.getInsertionPoint().getZ()));
        layout.setSpacingFactor((float) mText.getInitialTextHeight());
        layout.setReferenceRectangleWidth(mText.getReferenceRectangleWidth());
        layout.setExtrusionDirection(mText.getExtrusionDirection());
        layout.setAttachmentPoint(mText.getAttachmentPoint());
        layout.setVerticalAlignment(mText.getBackgroundFillSetting());
        layout.setFillColor(mText.getFillColor());
        if (mText.getSpacingFactor() != 0) {
            layout.setLineSpacingFactor((float) mText.getSpacingFactor());
        }


        if (mText.getReferenceRectangleWidth() < 1.0E-4f) {
            layout.setReferenceRectangleWidth(Double.POSITIVE_INFINITY);
        }

        return layout;
    }

    /**
     * Common base for tolerance and single-line text: the position is copied into a new Point3D,
     * height becomes the spacing factor, width is unbounded, and extrusion is a new Cad3DPoint
     * that layoutText later replaces.
     */
    private TextLayout2 createLayout(List<TextFragment> fragments, double height, Cad3DPoint offsetPosition, boolean upsideDown) {
        TextLayout2 layout = new TextLayout2(fragments);
        layout.setInsertionPoint(new Point3D(offsetPosition.getX(), offsetPosition.getY(), offsetPosition.getZ()));
        layout.setSpacingFactor((float) height);
        layout.setReferenceRectangleWidth(Double.POSITIVE_INFINITY);
        layout.setExtrusionDirection(new Cad3DPoint());
        layout.setUpsideDown(upsideDown);

        return layout;
    }

    /**
     * Falls back to the rotation angle only when all three direction components lie within 1.0E-4
     * of zero, folding angles above 180 as 360 minus the angle, so 270 becomes 90. Otherwise the
     * direction gives the angle, and an extrusion Z of exactly -1 adds 180, so direction (1, 0)
     * with extrusion (0, 0, -1) gives 180.
     */
    private static float getMTextRotation(CadMText mText) {
        Cad3DPoint dirVector = mText.getDirectionVector();
        if (MathUtils.abs(dirVector.getX()) < 1.0E-4f && MathUtils.abs(dirVector.getY()) < 1.0E-4f && MathUtils.abs(dirVector.getZ()) < 1.0E-4f) {
            float height = (float) AngleUtils.toDegrees(mText.getRotationAngleRad());
            if (height > 180) {
                height = 360 - height;
            }

            return height;
        }

        float height = getRotationFromDirection(dirVector);
        if (mText.getExtrusionDirection().getZ() == -1) {
            height += 180;
        }

        return height;
    }

    /**
     * Builds the template fragment for parseRtf: offsetX holds the text size and fontName the
     * decoded text. resolveStyleText reports bold and italic through the one-element arrays.
     * offsetY takes the named style's width factor, and a factor below EPSILON, such as 0, becomes
     * 1; with no style found, offsetY is not set here.
     */
    private static TextFragment createFragment(CadDrawContext context, String decodeText, String sourceText, double dimensionTextSize, String currentStyle) {
        TextFragment fragment = new TextFragment();
        fragment.setOffsetX((float) dimensionTextSize);
        fragment.setFontName(decodeText);
        boolean isEncoded = TextPathConverter.isEncodedText(sourceText, context.getCadImage().getSpecifiedEncoding());
        boolean[] isBold = new boolean[]{false};
        boolean[] isItalic = new boolean[]{false};
        fragment.setStyle(TextPathConverter.resolveStyleText(context.getCadImage(), currentStyle, context.getCadImage().getDefaultFont(), isEncoded, isBold, isItalic));
        fragment.setBold(isBold[0]);
        fragment.setItalic(isItalic[0]);
        float widthFactor = 1;
        CadStyleTableObject styleTableObject = TextPathConverter.findStyle(context.getCadImage(), currentStyle, null);
        if (styleTableObject != null) {
            widthFactor = (float) styleTableObject.getWidthFactor();
            fragment.setOffsetY((float) styleTableObject.getWidthFactor());
        }

        if (widthFactor < CadTextLayoutBuilder.EPSILON) {
            fragment.setOffsetY(1);
        }

        return fragment;
    }

    /**
     * Only X and Y count, rounded to four places; if both lie within EPSILON of zero the result is
     * 0. When X rounds to 0 at two places the result is -90 times the sign of Y, so (0, 1) gives
     * -90 and (0.004, -1) gives 90. Otherwise it is the negated arctangent of the unrounded Y/X,
     * plus 180 when X is negative: (1, 1) gives -45 and (-1, 0) gives 180.
     */
    private static float getRotationFromDirection(Cad3DPoint dirVector) {
        double radians = 0.0;
        double dx = MathUtils.round(dirVector.getX(), 4);
        double dy = MathUtils.round(dirVector.getY(), 4);
        if (MathUtils.abs(dx) > CadTextLayoutBuilder.EPSILON || MathUtils.abs(dy) > CadTextLayoutBuilder.EPSILON) {
            if (MathUtils.round(dx, 2) == 0) {
                radians = -(Math.PI / 2) * MathUtils.sign(dy);
            } else {
                radians = -MathUtils.atan(dirVector.getY() / dirVector.getX());
                if (dirVector.getX() < 0) {
                    radians += Math.PI;
                }
            }
        }

        return AngleUtils.toDegrees(radians);
    }
}
