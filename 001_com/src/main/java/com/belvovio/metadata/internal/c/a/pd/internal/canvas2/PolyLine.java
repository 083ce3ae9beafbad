/*
 * Holds an ordered list of points and a line color, and writes them out as an indented XML
 * fragment with one Point element per point. The members are also reachable by name. setMember,
 * getMember and invoke handle the names Points, LineColor and toXML, and pass every other name to
 * LayoutBase. The no-argument constructor starts with an empty point list and an opaque white
 * color. The Context constructor leaves both fields null, so they must be assigned, for example
 * through setMember, before toXML is called.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.canvas2;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.ArgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;

public class PolyLine extends LayoutBase {
    /**
     * Points are written in list order, so the order of this list is the order of the Point
     * elements in the XML.
     */
    public ObjectList<PolyPoint> points;
    
    public ArgbColor lineColor;
    
    /**
     * Sets nothing, so points and lineColor stay null until they are assigned.
     */
    public PolyLine(Context context) {
    }
    
    public PolyLine() {
        PolyLine.initialize(this);
    }
    
    protected static void initialize(PolyLine target) {
        target.points = new ObjectList<PolyPoint>();
        // Passing "FFFFFFFF" through ArgbColor.setColor sets the color's white flag, so a new
        // PolyLine reports white until LineColor is replaced.
        target.lineColor = new ArgbColor(ObjectHelper.asString("FFFFFFFF"), null);
    }
    
    public String toXML() {
        // The stored ARGB string follows '#' unchanged, so the default color gives
        // LineColor="#FFFFFFFF".
        String str = "\t\t\t\t\t<PolyLine LineColor=\"#" + lineColor.getARGBString() + "\">\n";
        // When the list is empty, only the opening and closing PolyLine tags are produced.
        for (int i = 0; i < points.count; i++) {
            PolyPoint point = (com.belvovio.metadata.internal.c.a.pd.internal.canvas2.PolyPoint)points.get(i);
            // Both coordinates are boxed as Double and formatted by ObjectHelper.asString; each
            // element is cast to PolyPoint as it is read.
            str = str + "\t\t\t\t\t\t<Point X=\"" + ObjectHelper.asString((Object) Double.valueOf(point.x)) + "\" Y=\""
                + ObjectHelper.asString((Object) Double.valueOf(point.y))
                + "\"/>\n";
        }
        str = str + "\t\t\t\t\t</PolyLine>\n";
        return str;
    }
    
    /**
     * Sets a member by name; names not handled here go to the base class.
     */
    @Override
    public Object setMember(String identifier, Object value, boolean ignoreCase) {
        boolean invokeBase = true;
        if (identifier != null) {
            // Names are matched exactly; ignoreCase has no effect here and is only passed on to
            // the base class.
            switch (identifier) {
                case "Points":
                    // A value that is not an ObjectList throws ClassCastException here; the
                    // element types are not checked until toXML casts each element.
                    this.points = (ObjectList<PolyPoint>)value;
                    invokeBase = false;
                    return value;
                case "LineColor":
                    this.lineColor = (ArgbColor) value;
                    invokeBase = false;
                    return value;
                default:
                    break;
            }
        }
        if (invokeBase) {
            return super.setMember(identifier, value, ignoreCase);
        }
        return value;
    }
    
    /**
     * Gets a member by name; names not handled here go to the base class.
     */
    @Override
    public Object getMember(String identifier, boolean caseInsensitive, boolean byPassBaseMembers, boolean byBaseInstance) {
        boolean invokeBase = true;
        Object result = null;
        if (identifier != null) {
            switch (identifier) {
                case "Points":
                    result = this.points;
                    invokeBase = false;
                    return result;
                case "toXML":
                    // Returns a MemberAccessor bound to this object and the name, not the XML
                    // text; the call itself is served by invoke under the same name.
                    result = new MemberAccessor(this, "toXML");
                    invokeBase = false;
                    return result;
                case "LineColor":
                    result = this.lineColor;
                    invokeBase = false;
                    return result;
                default:
                    break;
            }
        }
        if (invokeBase) {
            return super.getMember(identifier, caseInsensitive, byPassBaseMembers,
                byBaseInstance);
        }
        return result;
    }
    
    /**
     * Invokes a method by name; names not handled here go to the base class.
     */
    @Override
    public Object invoke(String identifier, Object[] parameters) {
        boolean invokeBase = true;
        Object result = null;
        if (identifier != null) {
            switch (identifier) {
                case "toXML":
                    // The parameters array is ignored because toXML takes no arguments.
                    result = this.toXML();
                    invokeBase = false;
                    return result;
                default:
                    break;
            }
        }
        if (invokeBase) {
            return super.invoke(identifier, parameters);
        }
        return result;
    }
    
    @Override
    public void collectNames(ObjectList<String> lst) {
        // Only the two property names are added, not toXML, followed by whatever the base class
        // adds.
        lst.add("LineColor");
        lst.add("Points");
        super.collectNames(lst);
    }
}
