/*
 * Describes a field character whose type and lock flag become attributes of an element with no
 * children. The type starts as NullValue, so it is non-null unless a caller sets null, and the
 * setters can replace either value at any time.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum;
import java.util.ArrayList;
import java.util.List;

public class WfldChar implements IXmlWordProperties {
    private WfldCharTypeProperty fldCharType = WfldChar.WfldCharTypeProperty.NullValue;
    private WonOfType fldLock;

    public WfldCharTypeProperty getFldCharType() {
        return fldCharType;
    }

    public void setFldCharType(WfldCharTypeProperty fldCharType) {
        this.fldCharType = fldCharType;
    }

    public WonOfType getFldLock() {
        return fldLock;
    }

    public void setFldLock(WonOfType fldLock) {
        this.fldLock = fldLock;
    }

    public XmlWordAttribute[] getAttributes() {
        List<XmlWordAttribute> attributes = new ArrayList<XmlWordAttribute>();
        // The type is converted to text by XmlWordAttribute.enumToString before it is stored,
        // whereas fldLock is passed as an object.
        attributes.add(new XmlWordAttribute("fldCharType", XmlWordAttribute.enumToString(this.fldCharType)));
        attributes.add(new XmlWordAttribute("fldLock", this.fldLock));
        return attributes.toArray(new XmlWordAttribute[0]);
    }

    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }

    /**
     * Extensible enumeration of field character types: Begin, Separate and End are numbered 0 to
     * 2, and NullValue is 3 for an unset type.
     */
    public static final class WfldCharTypeProperty extends ExtensibleEnum<WfldCharTypeProperty> {
        public static final int _Begin = 0;
        public static final int _Separate = 1;
        public static final int _End = 2;
        public static final int _NullValue = 3;

        public static final WfldCharTypeProperty Begin = new WfldCharTypeProperty(_Begin);
        public static final WfldCharTypeProperty Separate = new WfldCharTypeProperty(_Separate);
        public static final WfldCharTypeProperty End = new WfldCharTypeProperty(_End);
        public static final WfldCharTypeProperty NullValue = new WfldCharTypeProperty(_NullValue);

        static {
            // Static initializers run in textual order, so all four constants already exist when
            // the class is registered here.
            register(WfldCharTypeProperty.class);
        }

        public WfldCharTypeProperty() {
        }

        public WfldCharTypeProperty(int value) {
            super(value);
        }
    }
}
