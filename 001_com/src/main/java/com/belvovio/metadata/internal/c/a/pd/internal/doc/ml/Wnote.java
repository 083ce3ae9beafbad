/*
 * Describes a footnote or endnote by its kind and a reference-suppression flag, both written as
 * child elements with no attributes. The nested WftnValue lists the kinds, and its NullValue is
 * the starting type until another is set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class Wnote implements IXmlWordProperties {
    // <summary>
    // The type of the footnote/endnote
    // </summary>
    private WftnValue type = WftnValue.NullValue;

    // <summary>
    // ftnref suppression Properties
    // </summary>
    private WonOfType suppressRef;

    public Wnote() {
    }

    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[] {};
    }

    /**
     * Both elements are always added, type first; type starts as NullValue rather than null, so an
     * untouched object still emits a type element.
     */
    public XmlWordElement[] getElements() {
        GenericList<XmlWordElement> res = new GenericList<XmlWordElement>();
        res.addItem(new XmlWordElement("type", this.type));
        res.addItem(new XmlWordElement("suppressRef", this.suppressRef));

        return res.toArray(new XmlWordElement[] {});
    }

    // <summary>
    // Footnote/Endnote Separator Type
    // </summary>
    public static final class WftnValue extends ExtensibleEnum<WftnValue> {

        // Normal Footnotes/Endnotes
        public static final int _Normal = 0;
        public static final WftnValue Normal = new WftnValue(_Normal);
        // Separator
        public static final int _Separator = 1;
        public static final WftnValue Separator = new WftnValue(_Separator);
        // Footnote/Endnote Continuation Separator.
        public static final int _Continuation_separator = 2;
        public static final WftnValue Continuation_separator = new WftnValue(_Continuation_separator);
        // Footnote/Endnote Continuation Notice
        public static final int _Continuation_notice = 3;
        public static final WftnValue Continuation_notice = new WftnValue(_Continuation_notice);
        /**
         * NullValue (4) follows the four real kinds and marks that no kind has been chosen.
         */
        public static final int _NullValue = 4;
        public static final WftnValue NullValue = new WftnValue(_NullValue);


        static {
            // Static initializers run in source order, so all five constants exist before the
            // class is registered with ExtensibleEnum.
            register(WftnValue.class);
        }

        public WftnValue() {
        }

        public WftnValue(int value) {
            super(value);
        }
    }
}
