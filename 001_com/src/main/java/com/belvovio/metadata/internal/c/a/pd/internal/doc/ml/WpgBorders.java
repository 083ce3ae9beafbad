/*
 * Models page borders: four side borders decoded from sprms, plus z-order, display and offset
 * settings held as extensible enum values. accept fills the sides. getElements writes the sides as
 * child elements and getAttributes writes the three settings as attributes. The settings start at
 * their NullValue constants, accept never touches them, and only setOffsetFrom changes one of
 * them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class WpgBorders implements IXmlWordProperties
{
    /**
     * The z-order constants are 0 for Front and 1 for Back; NullValue (2) serves as the field
     * default.
     */
    public static final class WpageBorderZOrderValue extends ExtensibleEnum<WpageBorderZOrderValue>
    {
        public static final int _Front = 0;
        public static final WpageBorderZOrderValue Front = new WpageBorderZOrderValue(_Front);
        
        public static final int _Back = 1;
        public static final WpageBorderZOrderValue Back = new WpageBorderZOrderValue(_Back);
        
        public static final int _NullValue = 2;
        public static final WpageBorderZOrderValue NullValue = new WpageBorderZOrderValue(_NullValue);
        
        /**
         * Static initializers run in textual order, so the constants above already exist when the
         * class is registered with ExtensibleEnum.
         */
        static
        {
            register(WpageBorderZOrderValue.class);
        }
        
        public WpageBorderZOrderValue()
        {
        }
        
        public WpageBorderZOrderValue(int value)
        {
            super(value);
        }
    }
    
    /**
     * The display constants run 0 to 2, and NullValue (3) serves as the field default.
     */
    public static final class WpageBorderDisplayValue extends ExtensibleEnum<WpageBorderDisplayValue>
    {
        public static final int _AllPages = 0;
        public static final WpageBorderDisplayValue AllPages = new WpageBorderDisplayValue(_AllPages);
        
        public static final int _FirstPage = 1;
        public static final WpageBorderDisplayValue FirstPage = new WpageBorderDisplayValue(_FirstPage);
        
        public static final int _NotFirstPage = 2;
        public static final WpageBorderDisplayValue NotFirstPage = new WpageBorderDisplayValue(_NotFirstPage);
        
        public static final int _NullValue = 3;
        public static final WpageBorderDisplayValue NullValue = new WpageBorderDisplayValue(_NullValue);
        
        static
        {
            register(WpageBorderDisplayValue.class);
        }
        
        public WpageBorderDisplayValue()
        {
        }
        
        public WpageBorderDisplayValue(int value)
        {
            super(value);
        }
    }

    /**
     * The offset constants are 0 for Page and 1 for Text; NullValue (2) serves as the field
     * default.
     */
    public static final class WpageBorderOffsetValue extends ExtensibleEnum<WpageBorderOffsetValue>
    {
        public static final int _Page = 0;
        public static final WpageBorderOffsetValue Page = new WpageBorderOffsetValue(_Page);
        
        public static final int _Text = 1;
        public static final WpageBorderOffsetValue Text = new WpageBorderOffsetValue(_Text);
        
        public static final int _NullValue = 2;
        public static final WpageBorderOffsetValue NullValue = new WpageBorderOffsetValue(_NullValue);
        
        static
        {
            register(WpageBorderOffsetValue.class);
        }
        
        public WpageBorderOffsetValue()
        {
        }
        
        public WpageBorderOffsetValue(int value)
        {
            super(value);
        }
    }

    private WborderProperty top;

    private WborderProperty left;

    private WborderProperty bottom;

    private WborderProperty right;

    /**
     * None of the three settings is ever null, since each starts at its NullValue constant.
     */
    private WpageBorderZOrderValue zOrder = WpageBorderZOrderValue.NullValue;

    private WpageBorderDisplayValue display = WpageBorderDisplayValue.NullValue;

    private WpageBorderOffsetValue offsetFrom = WpageBorderOffsetValue.NullValue;

    /**
     * The top border
     */
    public WborderProperty getTop() {
        return top;
    }

    public void setTop(WborderProperty value) {
        top = value;
    }

    /**
     * The left border
     */
    public WborderProperty getLeft() {
        return left;
    }

    public void setLeft(WborderProperty value) {
        left = value;
    }

    /**
     * The bottom border
     */
    public WborderProperty getBottom() {
        return bottom;
    }

    public void setBottom(WborderProperty value) {
        bottom = value;
    }

    /**
     * The right border
     */
    public WborderProperty getRight() {
        return right;
    }

    public void setRight(WborderProperty value) {
        right = value;
    }

    /**
     * The offset from
     */
    public WpageBorderOffsetValue getOffsetFrom() {
        return offsetFrom;
    }

    public void setOffsetFrom(WpageBorderOffsetValue value) {
        offsetFrom = value;
    }

    /**
     * apply sprm
     */
    public boolean accept(Sprm prl) {
        // Each side has two codes, and both build a WborderProperty from the whole sprm. A later
        // sprm for the same side replaces the earlier one. Any other code returns false and leaves
        // all fields unchanged.
        boolean flag = true;
        switch (prl.getSprmCode().getValue())
        {
        case 28715:
        case 53812:
            top = new WborderProperty(prl);
            break;

        case 28716:
        case 53813:
            left = new WborderProperty(prl);
            break;

        case 28717:
        case 53814:
            bottom = new WborderProperty(prl);
            break;

        case 28718:
        case 53815:
            right = new WborderProperty(prl);
            break;

        default:
            flag = false;
            break;
        }

        return flag;
    }

    @Override
    public XmlWordAttribute[] getAttributes() {
        GenericList<XmlWordAttribute> attributeList = new GenericList<XmlWordAttribute>();

        attributeList.addItem(new XmlWordAttribute("zOrder", zOrder));
        attributeList.addItem(new XmlWordAttribute("display", display));
        attributeList.addItem(new XmlWordAttribute("offsetFrom", offsetFrom));

        // Copies the list into an array by index, keeping the order zOrder, display, offsetFrom.
        XmlWordAttribute[] result = new XmlWordAttribute[attributeList.size()];
        for (int i = 0; i < attributeList.size(); i++) {
            result[i] = attributeList.get_Item(i);
        }
        return result;
    }

    @Override
    public XmlWordElement[] getElements() {
        GenericList<XmlWordElement> elementList = new GenericList<XmlWordElement>();

        // Side elements always come in the order top, left, bottom, right, including sides that
        // are still null.
        elementList.addItem(new XmlWordElement("top", top));
        elementList.addItem(new XmlWordElement("left", left));
        elementList.addItem(new XmlWordElement("bottom", bottom));
        elementList.addItem(new XmlWordElement("right", right));

        return elementList.toArray(new XmlWordElement[0]);
    }

    public void convertToXslFo(XslFoProperties parent, FoCommonContext common, String page) {
        // A null or empty page becomes "not-first". This only changes the local parameter, so the
        // caller's value is unchanged.
        if (page == null || page.length() == 0) {
            page = "not-first";
        }
    }
}
