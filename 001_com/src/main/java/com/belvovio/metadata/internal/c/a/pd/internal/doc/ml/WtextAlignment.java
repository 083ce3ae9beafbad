package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Vertical Character Alignment on Line
 */
public class WtextAlignment implements IXmlWordProperties {
    
    /**
     * The value
     */
    private WtextAlignmentValue val = WtextAlignmentValue.NullValue;

    /**
     * Gets the attributes.
     *
     * @return array of <see cref="!:XmlWordAttribute(string, object)" /> objects representing attributes.
     */
    public XmlWordAttribute[] getAttributes() {
        // val is emitted even when it is NullValue.
        return new XmlWordAttribute[] {new XmlWordAttribute("val", val)};
    }

    /**
     * Gets the elements.
     *
     * @return array of <see cref="!:XmlWordElement" /> objects representing elements.
     */
    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }

    /**
     * Possible values for text alignment type
     */
    public static final class WtextAlignmentValue extends EnumBase<WtextAlignmentValue> {
        /**
         * Align text to top of line
         */
        public static final int _Top = 0x00;
		public static final WtextAlignmentValue Top = new WtextAlignmentValue(_Top);
        /**
         * Center text on line
         */
        public static final int _Center = 0x01;
		public static final WtextAlignmentValue Center = new WtextAlignmentValue(_Center);
        /**
         * Align text along baseline
         */
        public static final int _Baseline = 0x02;
		public static final WtextAlignmentValue Baseline = new WtextAlignmentValue(_Baseline);
        /**
         * Align text to bottom of line
         */
        public static final int _Bottom = 0x03;
		public static final WtextAlignmentValue Bottom = new WtextAlignmentValue(_Bottom);
        /**
         * Automatic repositioning of direction
         */
        public static final int _Auto = 0x04;
		public static final WtextAlignmentValue Auto = new WtextAlignmentValue(_Auto);
        /**
         * NullValue (0x05) follows Auto and means no value has been set.
         */
        public static final int _NullValue = 0x05;
		public static final WtextAlignmentValue NullValue = new WtextAlignmentValue(_NullValue);

        static {
            registerValues(WtextAlignmentValue.class);
        }

        /**
         * Initializes a new instance of the WTextAlignmentValue class.
         */
        public WtextAlignmentValue() {
        }

        /**
         * Initializes a new instance of the WTextAlignmentValue class.
         *
         * @param value The value.
         */
        public WtextAlignmentValue(int value) {
            super(value);
        }
    }
}
