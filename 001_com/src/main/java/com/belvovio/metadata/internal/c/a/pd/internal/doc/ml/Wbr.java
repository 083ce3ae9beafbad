/*
 * Models a WordprocessingML break with a break type and a clear type, each starting at its "not
 * specified" value. It exposes them to the XML writer as two attributes with no child elements.
 * Each nested enum class gives every kind an int code and one shared instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

//
// Summary:
//     Represents wordprocessingML break.
public class Wbr implements IXmlWordProperties {
    //
    // Summary:
    //     Gets type
    //
    // Value:
    //     Type.
    private WbrType type = WbrType.NullValue;

    /**
     * The body converter compares the result with == against WbrType.Page to find paragraphs
     * holding only a page break, so setters should receive the shared constants.
     */
    public WbrType getType() {
        return type;
    }

    public void setType(WbrType value) {
        type = value;
    }

    //
    // Summary:
    //     Gets clear type
    //
    // Value:
    //     Clear type.
    private WbrClearType clear = WbrClearType.NullValue;

    public WbrClearType getClear() {
        return clear;
    }

    public void setClear(WbrClearType value) {
        clear = value;
    }

    //
    // Summary:
    //     Defines the type of break
    public static final class WbrType extends ExtensibleEnum<WbrType> {
        //
        // Summary:
        //     Page break.
        public final static int _Page = 0;
        /**
         * Codes run 0 to 3, with NullValue last.
         */
        public final static WbrType Page = new WbrType(_Page);
        //
        // Summary:
        //     Column break
        public final static int _Column = 1;
        public final static WbrType Column = new WbrType(_Column);
        // Summary:
        //     Line break
        public final static int _TextWrapping = 2;
        public final static WbrType TextWrapping = new WbrType(_TextWrapping);
        //
        // Summary:
        //     Not specified.
        public final static int _NullValue = 3;
        public final static WbrType NullValue = new WbrType(_NullValue);

        static {
            // Static initializers run in textual order, so register runs after all four constants
            // above have been built.
            register(WbrType.class);
        }

        public WbrType() {
            super();
        }

        public WbrType(final int value) {
            super(value);
        }
    }

    //
    // Summary:
    //     Defines the clear type of break
    public static final class WbrClearType extends ExtensibleEnum<WbrClearType> {
        //
        // Summary:
        //     None.
        static public final int _None = 0;
        /**
         * Codes run 0 to 4, with NullValue last.
         */
        static public final WbrClearType None = new WbrClearType(_None);

        //
        // Summary:
        //     Left.
        static public final int _Left = 1;
        static public final WbrClearType Left = new WbrClearType(_Left);

        //
        // Summary:
        //     Right.
        static public final int _Right = 2;
        static public final WbrClearType Right = new WbrClearType(_Right);

        //
        // Summary:
        //     All.
        static public final int _All = 3;
        static public final WbrClearType All = new WbrClearType(_All);

        //
        // Summary:
        //     Not specified.
        static public final int _NullValue = 4;
        static public final WbrClearType NullValue = new WbrClearType(_NullValue);

        static {
            // Runs after all five constants exist, for the same static-order reason.
            register(WbrClearType.class);
        }

        public WbrClearType() {
            super();
        }

        public WbrClearType(final int value) {
            super(value);
        }
    }


    public XmlWordAttribute[] getAttributes() {
        // Collected in a list, then copied into an array of the same size in insertion order.
        GenericList<XmlWordAttribute> list_Attr = new GenericList<XmlWordAttribute>();
        XmlWordAttribute u_attr = null;
        //Add type
        u_attr = new XmlWordAttribute("type", type);
        list_Attr.addItem(u_attr);

        //Add clear
        u_attr = new XmlWordAttribute("clear", clear);
        list_Attr.addItem(u_attr);

        XmlWordAttribute array[] = new XmlWordAttribute[list_Attr.size()];
        for (int i = 0; i < list_Attr.size(); i++) {
            array[i] = list_Attr.get_Item(i);
        }
        return array;
    }

    public XmlWordElement[] getElements() {
        // A break has no child elements.
        return new XmlWordElement[]
                {
                };
    }
}
