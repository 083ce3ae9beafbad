/*
 * Declares, as a DOM object, a string getter and setter for each CSS2 style property: box, text,
 * table, generated-content, paged and aural. Each getter and its setter carry the same
 * DOMNameAttribute name, the camel-cased property name, so a lookup by that name sees the pair as
 * one read-write property. Every value, shorthand or longhand, crosses the interface as a plain
 * String, and the types carry no parsing, units or checks. The interface extends nothing and sets
 * no order of calls, so whether setting a shorthand updates its longhands is left to the
 * implementing class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "CSS2Properties")
public interface ICSS2Properties {
    /**
     * azimuth is a CSS2 aural property for the direction a sound comes from. The getter and setter
     * are declared apart but share one name, so changing one annotation without the other splits
     * the property in two.
     */
    @DOMNameAttribute(name = "azimuth")
    String getAzimuth();

    @DOMNameAttribute(name = "azimuth")
    void setAzimuth(String value);

    /**
     * background is the shorthand for the five backgroundX longhands that follow. Both forms are
     * separate string pairs here and nothing in the interface links them.
     */
    @DOMNameAttribute(name = "background")
    String getBackground();

    @DOMNameAttribute(name = "background")
    void setBackground(String value);

    @DOMNameAttribute(name = "backgroundAttachment")
    String getBackgroundAttachment();

    @DOMNameAttribute(name = "backgroundAttachment")
    void setBackgroundAttachment(String value);

    @DOMNameAttribute(name = "backgroundColor")
    String getBackgroundColor();

    @DOMNameAttribute(name = "backgroundColor")
    void setBackgroundColor(String value);

    @DOMNameAttribute(name = "backgroundImage")
    String getBackgroundImage();

    @DOMNameAttribute(name = "backgroundImage")
    void setBackgroundImage(String value);

    /**
     * The horizontal and vertical parts come back as one string, such as "50% 0" or "left top",
     * not as two separate values.
     */
    @DOMNameAttribute(name = "backgroundPosition")
    String getBackgroundPosition();

    @DOMNameAttribute(name = "backgroundPosition")
    void setBackgroundPosition(String value);

    @DOMNameAttribute(name = "backgroundRepeat")
    String getBackgroundRepeat();

    @DOMNameAttribute(name = "backgroundRepeat")
    void setBackgroundRepeat(String value);

    /**
     * border sets width, style and color on all four sides in one string, such as "1px solid red".
     * It overlaps borderTop through borderLeft and the per-side color, style and width pairs
     * below.
     */
    @DOMNameAttribute(name = "border")
    String getBorder();

    @DOMNameAttribute(name = "border")
    void setBorder(String value);

    /**
     * borderCollapse and borderSpacing apply to tables and are outside the border shorthand
     * despite the shared prefix.
     */
    @DOMNameAttribute(name = "borderCollapse")
    String getBorderCollapse();

    @DOMNameAttribute(name = "borderCollapse")
    void setBorderCollapse(String value);

    /**
     * In CSS, one to four values map to top, right, bottom and left in that order: "red blue"
     * makes top and bottom red and right and left blue.
     */
    @DOMNameAttribute(name = "borderColor")
    String getBorderColor();

    @DOMNameAttribute(name = "borderColor")
    void setBorderColor(String value);

    @DOMNameAttribute(name = "borderSpacing")
    String getBorderSpacing();

    @DOMNameAttribute(name = "borderSpacing")
    void setBorderSpacing(String value);

    @DOMNameAttribute(name = "borderStyle")
    String getBorderStyle();

    @DOMNameAttribute(name = "borderStyle")
    void setBorderStyle(String value);

    /**
     * The four side shorthands follow the top, right, bottom, left order that CSS uses for
     * four-value shorthands. The color, style and width groups below repeat that order.
     */
    @DOMNameAttribute(name = "borderTop")
    String getBorderTop();

    @DOMNameAttribute(name = "borderTop")
    void setBorderTop(String value);

    @DOMNameAttribute(name = "borderRight")
    String getBorderRight();

    @DOMNameAttribute(name = "borderRight")
    void setBorderRight(String value);

    @DOMNameAttribute(name = "borderBottom")
    String getBorderBottom();

    @DOMNameAttribute(name = "borderBottom")
    void setBorderBottom(String value);

    @DOMNameAttribute(name = "borderLeft")
    String getBorderLeft();

    @DOMNameAttribute(name = "borderLeft")
    void setBorderLeft(String value);

    @DOMNameAttribute(name = "borderTopColor")
    String getBorderTopColor();

    @DOMNameAttribute(name = "borderTopColor")
    void setBorderTopColor(String value);

    @DOMNameAttribute(name = "borderRightColor")
    String getBorderRightColor();

    @DOMNameAttribute(name = "borderRightColor")
    void setBorderRightColor(String value);

    @DOMNameAttribute(name = "borderBottomColor")
    String getBorderBottomColor();

    @DOMNameAttribute(name = "borderBottomColor")
    void setBorderBottomColor(String value);

    @DOMNameAttribute(name = "borderLeftColor")
    String getBorderLeftColor();

    @DOMNameAttribute(name = "borderLeftColor")
    void setBorderLeftColor(String value);

    @DOMNameAttribute(name = "borderTopStyle")
    String getBorderTopStyle();

    @DOMNameAttribute(name = "borderTopStyle")
    void setBorderTopStyle(String value);

    @DOMNameAttribute(name = "borderRightStyle")
    String getBorderRightStyle();

    @DOMNameAttribute(name = "borderRightStyle")
    void setBorderRightStyle(String value);

    @DOMNameAttribute(name = "borderBottomStyle")
    String getBorderBottomStyle();

    @DOMNameAttribute(name = "borderBottomStyle")
    void setBorderBottomStyle(String value);

    @DOMNameAttribute(name = "borderLeftStyle")
    String getBorderLeftStyle();

    @DOMNameAttribute(name = "borderLeftStyle")
    void setBorderLeftStyle(String value);

    @DOMNameAttribute(name = "borderTopWidth")
    String getBorderTopWidth();

    @DOMNameAttribute(name = "borderTopWidth")
    void setBorderTopWidth(String value);

    @DOMNameAttribute(name = "borderRightWidth")
    String getBorderRightWidth();

    @DOMNameAttribute(name = "borderRightWidth")
    void setBorderRightWidth(String value);

    @DOMNameAttribute(name = "borderBottomWidth")
    String getBorderBottomWidth();

    @DOMNameAttribute(name = "borderBottomWidth")
    void setBorderBottomWidth(String value);

    @DOMNameAttribute(name = "borderLeftWidth")
    String getBorderLeftWidth();

    @DOMNameAttribute(name = "borderLeftWidth")
    void setBorderLeftWidth(String value);

    /**
     * borderWidth sits after its four sides, while borderColor and borderStyle come before theirs.
     * Where a pair sits in the file has no effect on its DOM name.
     */
    @DOMNameAttribute(name = "borderWidth")
    String getBorderWidth();

    @DOMNameAttribute(name = "borderWidth")
    void setBorderWidth(String value);

    /**
     * bottom, left, right and top are box offsets that apply according to position. They are
     * spread through the file in alphabetical order rather than grouped.
     */
    @DOMNameAttribute(name = "bottom")
    String getBottom();

    @DOMNameAttribute(name = "bottom")
    void setBottom(String value);

    @DOMNameAttribute(name = "captionSide")
    String getCaptionSide();

    @DOMNameAttribute(name = "captionSide")
    void setCaptionSide(String value);

    @DOMNameAttribute(name = "clear")
    String getClear();

    @DOMNameAttribute(name = "clear")
    void setClear(String value);

    /**
     * clip takes a whole shape such as "rect(0, 10px, 10px, 0)" as one string. Its four edges are
     * not exposed on their own.
     */
    @DOMNameAttribute(name = "clip")
    String getClip();

    @DOMNameAttribute(name = "clip")
    void setClip(String value);

    @DOMNameAttribute(name = "color")
    String getColor();

    @DOMNameAttribute(name = "color")
    void setColor(String value);

    /**
     * content, counterIncrement and counterReset drive generated content. A counter string such as
     * "item 2" holds a name and an integer step together.
     */
    @DOMNameAttribute(name = "content")
    String getContent();

    @DOMNameAttribute(name = "content")
    void setContent(String value);

    @DOMNameAttribute(name = "counterIncrement")
    String getCounterIncrement();

    @DOMNameAttribute(name = "counterIncrement")
    void setCounterIncrement(String value);

    @DOMNameAttribute(name = "counterReset")
    String getCounterReset();

    @DOMNameAttribute(name = "counterReset")
    void setCounterReset(String value);

    /**
     * cue is the aural shorthand for cueBefore and cueAfter below.
     */
    @DOMNameAttribute(name = "cue")
    String getCue();

    @DOMNameAttribute(name = "cue")
    void setCue(String value);

    @DOMNameAttribute(name = "cueAfter")
    String getCueAfter();

    @DOMNameAttribute(name = "cueAfter")
    void setCueAfter(String value);

    @DOMNameAttribute(name = "cueBefore")
    String getCueBefore();

    @DOMNameAttribute(name = "cueBefore")
    void setCueBefore(String value);

    @DOMNameAttribute(name = "cursor")
    String getCursor();

    @DOMNameAttribute(name = "cursor")
    void setCursor(String value);

    @DOMNameAttribute(name = "direction")
    String getDirection();

    @DOMNameAttribute(name = "direction")
    void setDirection(String value);

    @DOMNameAttribute(name = "display")
    String getDisplay();

    @DOMNameAttribute(name = "display")
    void setDisplay(String value);

    @DOMNameAttribute(name = "elevation")
    String getElevation();

    @DOMNameAttribute(name = "elevation")
    void setElevation(String value);

    @DOMNameAttribute(name = "emptyCells")
    String getEmptyCells();

    @DOMNameAttribute(name = "emptyCells")
    void setEmptyCells(String value);

    /**
     * The DOM name is cssFloat, while the Java methods are getFloat and setFloat. This is the only
     * pair here whose DOM name differs from its method suffix, because float is reserved in
     * JavaScript. A lookup by the name float will not reach this pair.
     */
    @DOMNameAttribute(name = "cssFloat")
    String getFloat();

    @DOMNameAttribute(name = "cssFloat")
    void setFloat(String value);

    /**
     * font packs several values into one string. In "italic bold 12px/1.5 serif", the "/1.5" sets
     * lineHeight, which sits under l rather than among the font pairs.
     */
    @DOMNameAttribute(name = "font")
    String getFont();

    @DOMNameAttribute(name = "font")
    void setFont(String value);

    @DOMNameAttribute(name = "fontFamily")
    String getFontFamily();

    @DOMNameAttribute(name = "fontFamily")
    void setFontFamily(String value);

    @DOMNameAttribute(name = "fontSize")
    String getFontSize();

    @DOMNameAttribute(name = "fontSize")
    void setFontSize(String value);

    /**
     * fontSizeAdjust and fontStretch are not part of the CSS2 font shorthand. Setting font alone
     * does not name them.
     */
    @DOMNameAttribute(name = "fontSizeAdjust")
    String getFontSizeAdjust();

    @DOMNameAttribute(name = "fontSizeAdjust")
    void setFontSizeAdjust(String value);

    @DOMNameAttribute(name = "fontStretch")
    String getFontStretch();

    @DOMNameAttribute(name = "fontStretch")
    void setFontStretch(String value);

    @DOMNameAttribute(name = "fontStyle")
    String getFontStyle();

    @DOMNameAttribute(name = "fontStyle")
    void setFontStyle(String value);

    @DOMNameAttribute(name = "fontVariant")
    String getFontVariant();

    @DOMNameAttribute(name = "fontVariant")
    void setFontVariant(String value);

    @DOMNameAttribute(name = "fontWeight")
    String getFontWeight();

    @DOMNameAttribute(name = "fontWeight")
    void setFontWeight(String value);

    @DOMNameAttribute(name = "height")
    String getHeight();

    @DOMNameAttribute(name = "height")
    void setHeight(String value);

    @DOMNameAttribute(name = "left")
    String getLeft();

    @DOMNameAttribute(name = "left")
    void setLeft(String value);

    @DOMNameAttribute(name = "letterSpacing")
    String getLetterSpacing();

    @DOMNameAttribute(name = "letterSpacing")
    void setLetterSpacing(String value);

    /**
     * In CSS a bare "1.5" differs from "1.5em": the bare number is inherited as a factor, while
     * the em length is inherited as a computed size. Both pass through here as equal strings.
     */
    @DOMNameAttribute(name = "lineHeight")
    String getLineHeight();

    @DOMNameAttribute(name = "lineHeight")
    void setLineHeight(String value);

    /**
     * listStyle is the shorthand for the image, position and type pairs that follow.
     */
    @DOMNameAttribute(name = "listStyle")
    String getListStyle();

    @DOMNameAttribute(name = "listStyle")
    void setListStyle(String value);

    @DOMNameAttribute(name = "listStyleImage")
    String getListStyleImage();

    @DOMNameAttribute(name = "listStyleImage")
    void setListStyleImage(String value);

    @DOMNameAttribute(name = "listStylePosition")
    String getListStylePosition();

    @DOMNameAttribute(name = "listStylePosition")
    void setListStylePosition(String value);

    @DOMNameAttribute(name = "listStyleType")
    String getListStyleType();

    @DOMNameAttribute(name = "listStyleType")
    void setListStyleType(String value);

    /**
     * margin takes one to four values. "0 auto" sets top and bottom to 0 and right and left to
     * auto, overlapping marginTop through marginLeft.
     */
    @DOMNameAttribute(name = "margin")
    String getMargin();

    @DOMNameAttribute(name = "margin")
    void setMargin(String value);

    @DOMNameAttribute(name = "marginTop")
    String getMarginTop();

    @DOMNameAttribute(name = "marginTop")
    void setMarginTop(String value);

    @DOMNameAttribute(name = "marginRight")
    String getMarginRight();

    @DOMNameAttribute(name = "marginRight")
    void setMarginRight(String value);

    @DOMNameAttribute(name = "marginBottom")
    String getMarginBottom();

    @DOMNameAttribute(name = "marginBottom")
    void setMarginBottom(String value);

    @DOMNameAttribute(name = "marginLeft")
    String getMarginLeft();

    @DOMNameAttribute(name = "marginLeft")
    void setMarginLeft(String value);

    /**
     * markerOffset applies to marker boxes. marks, like page, size and the pageBreak pairs,
     * belongs to paged media.
     */
    @DOMNameAttribute(name = "markerOffset")
    String getMarkerOffset();

    @DOMNameAttribute(name = "markerOffset")
    void setMarkerOffset(String value);

    @DOMNameAttribute(name = "marks")
    String getMarks();

    @DOMNameAttribute(name = "marks")
    void setMarks(String value);

    /**
     * maxHeight, maxWidth, minHeight and minWidth bound height and width but are separate strings
     * here. Nothing in the interface compares them.
     */
    @DOMNameAttribute(name = "maxHeight")
    String getMaxHeight();

    @DOMNameAttribute(name = "maxHeight")
    void setMaxHeight(String value);

    @DOMNameAttribute(name = "maxWidth")
    String getMaxWidth();

    @DOMNameAttribute(name = "maxWidth")
    void setMaxWidth(String value);

    @DOMNameAttribute(name = "minHeight")
    String getMinHeight();

    @DOMNameAttribute(name = "minHeight")
    void setMinHeight(String value);

    @DOMNameAttribute(name = "minWidth")
    String getMinWidth();

    @DOMNameAttribute(name = "minWidth")
    void setMinWidth(String value);

    /**
     * orphans and widows are integer line counts in CSS, such as "2", but travel as String. Any
     * numeric check falls to the code that reads or writes them.
     */
    @DOMNameAttribute(name = "orphans")
    String getOrphans();

    @DOMNameAttribute(name = "orphans")
    void setOrphans(String value);

    /**
     * outline is the shorthand for the color, style and width pairs that follow, in the same
     * pattern as a single border side.
     */
    @DOMNameAttribute(name = "outline")
    String getOutline();

    @DOMNameAttribute(name = "outline")
    void setOutline(String value);

    @DOMNameAttribute(name = "outlineColor")
    String getOutlineColor();

    @DOMNameAttribute(name = "outlineColor")
    void setOutlineColor(String value);

    @DOMNameAttribute(name = "outlineStyle")
    String getOutlineStyle();

    @DOMNameAttribute(name = "outlineStyle")
    void setOutlineStyle(String value);

    @DOMNameAttribute(name = "outlineWidth")
    String getOutlineWidth();

    @DOMNameAttribute(name = "outlineWidth")
    void setOutlineWidth(String value);

    @DOMNameAttribute(name = "overflow")
    String getOverflow();

    @DOMNameAttribute(name = "overflow")
    void setOverflow(String value);

    /**
     * padding follows the same one-to-four-value rule as margin. CSS rejects negative padding, but
     * a String parameter accepts any text.
     */
    @DOMNameAttribute(name = "padding")
    String getPadding();

    @DOMNameAttribute(name = "padding")
    void setPadding(String value);

    @DOMNameAttribute(name = "paddingTop")
    String getPaddingTop();

    @DOMNameAttribute(name = "paddingTop")
    void setPaddingTop(String value);

    @DOMNameAttribute(name = "paddingRight")
    String getPaddingRight();

    @DOMNameAttribute(name = "paddingRight")
    void setPaddingRight(String value);

    @DOMNameAttribute(name = "paddingBottom")
    String getPaddingBottom();

    @DOMNameAttribute(name = "paddingBottom")
    void setPaddingBottom(String value);

    @DOMNameAttribute(name = "paddingLeft")
    String getPaddingLeft();

    @DOMNameAttribute(name = "paddingLeft")
    void setPaddingLeft(String value);

    @DOMNameAttribute(name = "page")
    String getPage();

    @DOMNameAttribute(name = "page")
    void setPage(String value);

    /**
     * pageBreakAfter, pageBreakBefore and pageBreakInside control breaks in paged output around
     * and within a box.
     */
    @DOMNameAttribute(name = "pageBreakAfter")
    String getPageBreakAfter();

    @DOMNameAttribute(name = "pageBreakAfter")
    void setPageBreakAfter(String value);

    @DOMNameAttribute(name = "pageBreakBefore")
    String getPageBreakBefore();

    @DOMNameAttribute(name = "pageBreakBefore")
    void setPageBreakBefore(String value);

    @DOMNameAttribute(name = "pageBreakInside")
    String getPageBreakInside();

    @DOMNameAttribute(name = "pageBreakInside")
    void setPageBreakInside(String value);

    /**
     * pause is the shorthand for pauseBefore and pauseAfter: "1s 2s" gives pauseBefore 1s and
     * pauseAfter 2s.
     */
    @DOMNameAttribute(name = "pause")
    String getPause();

    @DOMNameAttribute(name = "pause")
    void setPause(String value);

    @DOMNameAttribute(name = "pauseAfter")
    String getPauseAfter();

    @DOMNameAttribute(name = "pauseAfter")
    void setPauseAfter(String value);

    @DOMNameAttribute(name = "pauseBefore")
    String getPauseBefore();

    @DOMNameAttribute(name = "pauseBefore")
    void setPauseBefore(String value);

    /**
     * pitch through volume, apart from position, quotes, right, size and the box and text pairs,
     * are CSS2 aural properties. They share the same string get and set pattern as the visual
     * ones.
     */
    @DOMNameAttribute(name = "pitch")
    String getPitch();

    @DOMNameAttribute(name = "pitch")
    void setPitch(String value);

    @DOMNameAttribute(name = "pitchRange")
    String getPitchRange();

    @DOMNameAttribute(name = "pitchRange")
    void setPitchRange(String value);

    @DOMNameAttribute(name = "playDuring")
    String getPlayDuring();

    @DOMNameAttribute(name = "playDuring")
    void setPlayDuring(String value);

    /**
     * position takes values such as static, relative, absolute or fixed, and decides whether top,
     * right, bottom and left take effect.
     */
    @DOMNameAttribute(name = "position")
    String getPosition();

    @DOMNameAttribute(name = "position")
    void setPosition(String value);

    @DOMNameAttribute(name = "quotes")
    String getQuotes();

    @DOMNameAttribute(name = "quotes")
    void setQuotes(String value);

    @DOMNameAttribute(name = "richness")
    String getRichness();

    @DOMNameAttribute(name = "richness")
    void setRichness(String value);

    @DOMNameAttribute(name = "right")
    String getRight();

    @DOMNameAttribute(name = "right")
    void setRight(String value);

    /**
     * size is the page-box size for paged media, not the size of an element.
     */
    @DOMNameAttribute(name = "size")
    String getSize();

    @DOMNameAttribute(name = "size")
    void setSize(String value);

    @DOMNameAttribute(name = "speak")
    String getSpeak();

    @DOMNameAttribute(name = "speak")
    void setSpeak(String value);

    @DOMNameAttribute(name = "speakHeader")
    String getSpeakHeader();

    @DOMNameAttribute(name = "speakHeader")
    void setSpeakHeader(String value);

    @DOMNameAttribute(name = "speakNumeral")
    String getSpeakNumeral();

    @DOMNameAttribute(name = "speakNumeral")
    void setSpeakNumeral(String value);

    @DOMNameAttribute(name = "speakPunctuation")
    String getSpeakPunctuation();

    @DOMNameAttribute(name = "speakPunctuation")
    void setSpeakPunctuation(String value);

    @DOMNameAttribute(name = "speechRate")
    String getSpeechRate();

    @DOMNameAttribute(name = "speechRate")
    void setSpeechRate(String value);

    @DOMNameAttribute(name = "stress")
    String getStress();

    @DOMNameAttribute(name = "stress")
    void setStress(String value);

    /**
     * tableLayout chooses how table column widths are computed. It sits with the text pairs only
     * because of alphabetical order.
     */
    @DOMNameAttribute(name = "tableLayout")
    String getTableLayout();

    @DOMNameAttribute(name = "tableLayout")
    void setTableLayout(String value);

    @DOMNameAttribute(name = "textAlign")
    String getTextAlign();

    @DOMNameAttribute(name = "textAlign")
    void setTextAlign(String value);

    @DOMNameAttribute(name = "textDecoration")
    String getTextDecoration();

    @DOMNameAttribute(name = "textDecoration")
    void setTextDecoration(String value);

    @DOMNameAttribute(name = "textIndent")
    String getTextIndent();

    @DOMNameAttribute(name = "textIndent")
    void setTextIndent(String value);

    @DOMNameAttribute(name = "textShadow")
    String getTextShadow();

    @DOMNameAttribute(name = "textShadow")
    void setTextShadow(String value);

    @DOMNameAttribute(name = "textTransform")
    String getTextTransform();

    @DOMNameAttribute(name = "textTransform")
    void setTextTransform(String value);

    @DOMNameAttribute(name = "top")
    String getTop();

    @DOMNameAttribute(name = "top")
    void setTop(String value);

    @DOMNameAttribute(name = "unicodeBidi")
    String getUnicodeBidi();

    @DOMNameAttribute(name = "unicodeBidi")
    void setUnicodeBidi(String value);

    @DOMNameAttribute(name = "verticalAlign")
    String getVerticalAlign();

    @DOMNameAttribute(name = "verticalAlign")
    void setVerticalAlign(String value);

    @DOMNameAttribute(name = "visibility")
    String getVisibility();

    @DOMNameAttribute(name = "visibility")
    void setVisibility(String value);

    @DOMNameAttribute(name = "voiceFamily")
    String getVoiceFamily();

    @DOMNameAttribute(name = "voiceFamily")
    void setVoiceFamily(String value);

    @DOMNameAttribute(name = "volume")
    String getVolume();

    @DOMNameAttribute(name = "volume")
    void setVolume(String value);

    @DOMNameAttribute(name = "whiteSpace")
    String getWhiteSpace();

    @DOMNameAttribute(name = "whiteSpace")
    void setWhiteSpace(String value);

    @DOMNameAttribute(name = "widows")
    String getWidows();

    @DOMNameAttribute(name = "widows")
    void setWidows(String value);

    @DOMNameAttribute(name = "width")
    String getWidth();

    @DOMNameAttribute(name = "width")
    void setWidth(String value);

    @DOMNameAttribute(name = "wordSpacing")
    String getWordSpacing();

    @DOMNameAttribute(name = "wordSpacing")
    void setWordSpacing(String value);

    /**
     * Holds either "auto" or an integer such as "3" as text, so comparing stacking order means
     * parsing the string first.
     */
    @DOMNameAttribute(name = "zIndex")
    String getZIndex();

    @DOMNameAttribute(name = "zIndex")
    void setZIndex(String value);
}
