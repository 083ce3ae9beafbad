package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Table Cell Text Flow Direction
 */
public class WtextFlow implements IXmlWordProperties {
    /**
     * The value
     */
    private WtextDirectionValue val = new WtextDirectionValue();

    /**
     * Gets the val.
     *
     * @return value.
     */
    public WtextDirectionValue getVal() {
        return val;
    }

    /**
     * Sets the val.
     *
     * @param value value to set.
     */
    public void setVal(WtextDirectionValue value) {
        val = value;
    }

    /**
     * Initializes a new instance of the TextFlow class.
     *
     * @param val value of the result tag.
     */
    public WtextFlow(WtextDirectionValue val) {
        this.val = val;
    }

    /**
     * Gets the attributes.
     *
     * @return array of <see cref="!:XmlWordAttribute(string, object)" /> objects representing attributes.
     */
    public XmlWordAttribute[] getAttributes() {
        // The only output is a single val attribute; there are no children.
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
     * Direction type
     */
    public static final class WtextDirectionValue extends EnumBase<WtextDirectionValue> {
        /**
         * 0 degrees
         */
        public static final int _Lr_tb = 0x00;
		public static final WtextDirectionValue Lr_tb = new WtextDirectionValue(_Lr_tb);
        /**
         * 90 degree
         */
        public static final int _Tb_rl = 0x01;
		public static final WtextDirectionValue Tb_rl = new WtextDirectionValue(_Tb_rl);
        /**
         * 270 degree
         */
        public static final int _Bt_lr = 0x02;
		public static final WtextDirectionValue Bt_lr = new WtextDirectionValue(_Bt_lr);
        /**
         * 0 degree with vertical text
         */
        public static final int _Lr_tb_v = 0x03;
		/**
		 * Lr_tb_v is 0x03 here, so a value of 3 elsewhere in the code does not correspond to this
		 * constant.
		 */
		public static final WtextDirectionValue Lr_tb_v = new WtextDirectionValue(_Lr_tb_v);
        /**
         * 90 degree with vertical text
         */
        public static final int _Tb_rl_v = 0x04;
		public static final WtextDirectionValue Tb_rl_v = new WtextDirectionValue(_Tb_rl_v);
        /**
         * NullValue (0x05) follows Tb_rl_v and means no direction has been set.
         */
        public static final int _NullValue = 0x05;
		public static final WtextDirectionValue NullValue = new WtextDirectionValue(_NullValue);

        static {
            registerValues(WtextDirectionValue.class);
        }

        /**
         * Initializes a new instance of the WTextDirectionValue class.
         */
        public WtextDirectionValue() {
        }

        /**
         * Initializes a new instance of the WTextDirectionValue class.
         *
         * @param value The value.
         */
        public WtextDirectionValue(int value) {
            super(value);
        }
    }
}
