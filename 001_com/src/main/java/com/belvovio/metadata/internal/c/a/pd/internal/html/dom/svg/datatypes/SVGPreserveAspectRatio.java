/*
 * Holds the align and meetOrSlice codes of the DOM SVGPreserveAspectRatio object as plain ints.
 * The named constants give the legal codes: 0 to 10 for align and 0 to 2 for meetOrSlice, where 0
 * is the unknown value. The constructor stores any pair as given, while the setters throw on a
 * read-only instance, silently drop codes outside the settable range, and report real changes
 * through setField.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.Errors;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPreserveAspectRatio")
public class SVGPreserveAspectRatio extends SVGValueType {
    /**
     * Both constant groups start at 0 for unknown, so the same number means different things for
     * align and for meetOrSlice; the two sets are kept apart only by the field they are used with.
     */
    @DOMNameAttribute(name = "SVG_PRESERVEASPECTRATIO_UNKNOWN")
    public static final int SVG_PRESERVEASPECTRATIO_UNKNOWN = 0;
    @DOMNameAttribute(name = "SVG_PRESERVEASPECTRATIO_NONE")
    public static final int SVG_PRESERVEASPECTRATIO_NONE = 1;
    @DOMNameAttribute(name = "SVG_PRESERVEASPECTRATIO_XMINYMIN")
    public static final int SVG_PRESERVEASPECTRATIO_XMINYMIN = 2;
    @DOMNameAttribute(name = "SVG_PRESERVEASPECTRATIO_XMIDYMIN")
    public static final int SVG_PRESERVEASPECTRATIO_XMIDYMIN = 3;
    @DOMNameAttribute(name = "SVG_PRESERVEASPECTRATIO_XMAXYMIN")
    public static final int SVG_PRESERVEASPECTRATIO_XMAXYMIN = 4;
    @DOMNameAttribute(name = "SVG_PRESERVEASPECTRATIO_XMINYMID")
    public static final int SVG_PRESERVEASPECTRATIO_XMINYMID = 5;
    @DOMNameAttribute(name = "SVG_PRESERVEASPECTRATIO_XMIDYMID")
    public static final int SVG_PRESERVEASPECTRATIO_XMIDYMID = 6;
    @DOMNameAttribute(name = "SVG_PRESERVEASPECTRATIO_XMAXYMID")
    public static final int SVG_PRESERVEASPECTRATIO_XMAXYMID = 7;
    @DOMNameAttribute(name = "SVG_PRESERVEASPECTRATIO_XMINYMAX")
    public static final int SVG_PRESERVEASPECTRATIO_XMINYMAX = 8;
    @DOMNameAttribute(name = "SVG_PRESERVEASPECTRATIO_XMIDYMAX")
    public static final int SVG_PRESERVEASPECTRATIO_XMIDYMAX = 9;
    @DOMNameAttribute(name = "SVG_PRESERVEASPECTRATIO_XMAXYMAX")
    public static final int SVG_PRESERVEASPECTRATIO_XMAXYMAX = 10;
    @DOMNameAttribute(name = "SVG_MEETORSLICE_UNKNOWN")
    public static final int SVG_MEETORSLICE_UNKNOWN = 0;
    @DOMNameAttribute(name = "SVG_MEETORSLICE_MEET")
    public static final int SVG_MEETORSLICE_MEET = 1;
    @DOMNameAttribute(name = "SVG_MEETORSLICE_SLICE")
    public static final int SVG_MEETORSLICE_SLICE = 2;

    /**
     * No range check is applied here, unlike in the setters, so any int, including 0, can be
     * stored.
     */
    public SVGPreserveAspectRatio(int align, int meetOrSlice) {
        this.align = align;
        this.meetOrSlice = meetOrSlice;
    }

    private int meetOrSlice;
    private int align;

    @DOMNameAttribute(name = "align")
    public int getAlign() {
        return align;
    }

    @DOMNameAttribute(name = "align")
    public void setAlign(int value) {
        if (isReadOnly()) {
            throw Errors.readOnlyModification();
        }

        // The value 0 and any value whose low 16 bits exceed 10 are ignored without error. For
        // example, 11 is dropped, and -1 is dropped because its low 16 bits give 65535.
        if (value == 0 || (value & 0xffff) > 10) {
            return;
        }

        if (!ObjectUtils.areEqual(align, value)) {
            align = value;
            setField("Align");
        }
    }

    @DOMNameAttribute(name = "meetOrSlice")
    public int getMeetOrSlice() {
        return meetOrSlice;
    }

    @DOMNameAttribute(name = "meetOrSlice")
    public void setMeetOrSlice(int value) {
        if (isReadOnly()) {
            throw Errors.readOnlyModification();
        }

        // This is the same filter with an upper bound of 2: 0 and 3 are ignored, while 1 and 2
        // pass on to the change check.
        if (value == 0 || (value & 0xffff) > 2) {
            return;
        }

        if (!ObjectUtils.areEqual(meetOrSlice, value)) {
            meetOrSlice = value;
            setField("MeetOrSlice");
        }
    }

    @Override
    public Object deepClone() {
        return new SVGPreserveAspectRatio(align, meetOrSlice);
    }

}
