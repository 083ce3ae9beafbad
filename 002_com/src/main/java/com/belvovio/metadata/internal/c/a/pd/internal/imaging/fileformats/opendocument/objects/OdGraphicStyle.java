/*
 * Holds the fill, stroke, font and text-layout attributes of one graphic style, together with its
 * transform, line-end markers and measure-line values. The constructor sets the defaults: an Arial
 * font with a derived height, and a pen of style 1 and width 1 with a solid brush; the fill brush
 * and both markers start null. The font and pen are final, and the transform has no setter, so
 * callers change these three through the objects their getters return. copy() builds a second
 * style from an existing one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.enums.OdTextAlignModeFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.brush.OdBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.brush.OdSolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.font.OdFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic.OdMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.pen.OdPen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.TypeHelper;

/// Object that contains the various elements which can alter the appearance of a text or image object, e.g. style:font-name
/// or fo:color. A style can, for instance, change the font, text color, and text size etc.
/// 
public class OdGraphicStyle {
    /**
     * Created once in the constructor and never replaced; copy() fills the new style's own font
     * field by field instead of sharing this one.
     */
    private final OdFont font;

    public final OdBrush getBrush() {
        return brush;
    }

    public final void setBrush(OdBrush value) {
        brush = value;
    }

    /**
     * Stays null until setBrush is called, and copy() then leaves the copy's brush null too.
     */
    private OdBrush brush;

    /**
     * Returns the live pen, not a copy. Since there is no setter, changes go through the pen's own
     * setters and show in every later read.
     */
    public OdPen getPen() {
        return pen;
    }

    /**
     * Never null, because the constructor always assigns it.
     */
    private final OdPen pen;

    /// Object that represent font properties.
    /// 
    public OdFont getFont() {
        return font;
    }

    /// fo:color
    /// 
    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int value) {
        textColor = value;
    }

    /**
     * Starts as 0xFF000000, the same value the constructor gives the pen's solid brush.
     */
    private int textColor = 0xFF000000;

    /// style:text-align
    /// 
    public int getTextAlign() {
        return textAlign;
    }

    /**
     * ORs the value into the current flags instead of replacing them, so bits can be added but
     * never cleared, and the default Updatecp stays set. Example: from the default 1,
     * setTextAlign(Center = 6) gives 7, and then setTextAlign(Bottom = 8) gives 15. Left and Top
     * are both 0, so passing either changes nothing.
     */
    public void setTextAlign(int value) {
        textAlign |= value;
    }

    private int textAlign = OdTextAlignModeFlags.Updatecp;

    /// fo:line-height
    /// 
    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int value) {
        lineHeight = value;
    }

    private int lineHeight = 100;

    /// svg:transform
    /// 
    public OdTransformInfo getTransformInfo() {
        // Returns the live object; callers edit rotation, translation and skew on it directly. The
        // field is never null, because only copy() reassigns it, on the new style, with a fresh
        // OdTransformInfo.
        return transformInfo;
    }

    private OdTransformInfo transformInfo = new OdTransformInfo();

    private OdMarker startMarker;

    /// draw:marker-start
    /// 
    public OdMarker getStartMarker() {
        return startMarker;
    }

    public void setStartMarker(OdMarker value) {
        startMarker = value;
    }

    private OdMarker endMarker;

    /// draw:marker-end
    /// 
    public OdMarker getEndMarker() {
        return endMarker;
    }

    public void setEndMarker(OdMarker value) {
        endMarker = value;
    }

    /// svg:width for start marker
    /// 
    public float getStartMarkerWidth() {
        return startMarkerWidth;
    }

    public void setStartMarkerWidth(float value) {
        startMarkerWidth = value;
    }

    private float startMarkerWidth;

    /// svg:width for end marker
    /// 
    public float getEndMarkerWidth() {
        return endMarkerWidth;
    }

    public void setEndMarkerWidth(float value) {
        endMarkerWidth = value;
    }

    private float endMarkerWidth;

    /// loext:opacity
    /// 
    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int value) {
        opacity = value;
    }

    private int opacity;

    /// fo:space-before
    /// 
    public float getSpaceBefore() {
        return spaceBefore;
    }

    public void setSpaceBefore(float value) {
        spaceBefore = value;
    }

    private float spaceBefore;

    /// fo:padding-top
    /// 
    public float getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(float value) {
        paddingTop = value;
    }

    private float paddingTop;

    /// fo:padding-left
    /// 
    public float getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(float value) {
        paddingLeft = value;
    }

    private float paddingLeft;

    /// fo:padding-right
    /// 
    public float getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(float value) {
        paddingRight = value;
    }

    private float paddingRight;

    /// fo:padding-bottom
    /// 
    public float getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(float value) {
        paddingBottom = value;
    }

    private float paddingBottom;

    /// fo:margin-bottom
    /// 
    public float getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(float value) {
        marginBottom = value;
    }

    private float marginBottom;

    /// fo:margin-top
    /// 
    public float getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(float value) {
        marginTop = value;
    }

    private float marginTop;

    /// svg:x1
    /// 
    public float getStartGuide() {
        return startGuide;
    }

    public void setStartGuide(float value) {
        startGuide = value;
    }

    private float startGuide;

    /// svg:x2
    /// 
    public float getEndGuide() {
        return endGuide;
    }

    public void setEndGuide(float value) {
        endGuide = value;
    }

    private float endGuide;

    /// draw:measure-line-distance
    /// 
    public float getMeasureLineDistance() {
        return measureLineDistance;
    }

    public void setMeasureLineDistance(float value) {
        measureLineDistance = value;
    }

    private float measureLineDistance;

    /// Used for measure style position
    public float getStylePosition() {
        return stylePosition;
    }

    public void setStylePosition(float value) {
        stylePosition = value;
    }

    private float stylePosition;

    /**
     * Builds an independent style. The brush and the pen's brush are deep-cloned, the font and
     * transform are copied into fresh objects, the listed scalar fields are copied by value, and
     * the start and end markers are shared with this style.
     */
    public OdGraphicStyle copy() {
        OdGraphicStyle newStyle = new OdGraphicStyle();
        // When this brush is null, the copy's field is left unassigned and so stays null as well.
        if (this.brush != null) newStyle.brush = (OdBrush) this.brush.deepClone();
        // The new style's constructor has already built a pen, so its brush, style and width are
        // overwritten in place. The default solid brush it received there is replaced.
        if (this.pen != null) {
            // Relies on this pen's brush being non-null, which the constructor guarantees for a
            // fresh pen.
            newStyle.pen.setBrush((OdBrush) this.pen.getBrush().deepClone());
            newStyle.pen.setPenStyle(this.pen.getPenStyle());
            newStyle.pen.setWidth(this.pen.getWidth());
        }

        // Only these five font properties carry over; anything else on the copy's font keeps what
        // OdFont's constructor set.
        newStyle.font.setFacename(this.font.getFacename());
        newStyle.font.setHeight(this.font.getHeight());
        newStyle.font.setStrikeout(this.font.getStrikeout());
        newStyle.font.setBold(this.font.getBold());
        newStyle.font.setItalic(this.font.getItalic());
        newStyle.textColor = this.textColor;
        newStyle.lineHeight = this.lineHeight;
        // The copy gets its own transform, so editing one style's rotation or translation does not
        // move the other.
        newStyle.transformInfo = this.transformInfo.copy();
        newStyle.opacity = this.opacity;
        newStyle.spaceBefore = this.spaceBefore;
        newStyle.startMarkerWidth = this.startMarkerWidth;
        newStyle.endMarkerWidth = this.endMarkerWidth;
        newStyle.paddingLeft = this.paddingLeft;
        newStyle.paddingTop = this.paddingTop;
        newStyle.paddingRight = this.paddingRight;
        newStyle.paddingBottom = this.paddingBottom;
        newStyle.marginTop = this.marginTop;
        newStyle.marginBottom = this.marginBottom;
        // Assigned directly because setTextAlign would OR into the copy's default flags rather
        // than replace them.
        newStyle.textAlign = this.textAlign;
        newStyle.startMarker = this.startMarker;
        newStyle.endMarker = this.endMarker;
        newStyle.startGuide = this.startGuide;
        newStyle.endGuide = this.endGuide;
        newStyle.measureLineDistance = this.measureLineDistance;
        newStyle.stylePosition = this.stylePosition;

        return newStyle;
    }

    /**
     * copy() depends on this constructor to give each new style its own font and pen before it
     * overwrites their properties.
     */
    public OdGraphicStyle() {
        font = new OdFont();

        //default settings
        font.setFacename("Arial");
        // The height is not the raw literal but the result of applying BitUtils.m4 and then
        // TypeHelper.m5 to it; copy() overwrites it with the source style's height.
        font.setHeight(TypeHelper.m5(BitUtils.m4(18.661998748779297)));
        OdSolidBrush solidBrush = new OdSolidBrush();
        solidBrush.setArgb32Color(0xFF000000);

        pen = new OdPen();
        pen.setBrush(solidBrush);
        // copy() always overwrites this style and width with the source pen's values.
        pen.setPenStyle(1);
        pen.setWidth(1);
    }
}
