/*
 * Bridges script code and a CSS2 style declaration: each get method asks the given ICSS2Properties
 * for one property string and passes it to the inherited wrapValue, and each set method unwraps a
 * JsValue, converts its payload to a String and stores it through the matching DOM setter. The
 * class declares no fields, so every call depends only on its arguments, and any state lives in
 * the DOM object. A getter and setter pair never share anything except that DOM object, so they
 * can be called in any order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSS2Properties;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.types.ValueConverter;

// Reads and writes the CSS2 properties of an ICSS2Properties object as script values.
public class CssPropertyAccessor extends textMode<ICSS2Properties> {
    /**
     * The result comes straight from dom.getAzimuth() and nothing is cached here, so two calls can
     * return different wrapped values if the DOM changed in between. A null dom fails with
     * NullPointerException before wrapValue is reached.
     */
    private JsValue getAzimuth(ICSS2Properties dom) {
        // The (Object) cast gives the argument the static type Object, so overload resolution
        // treats the property string as a plain Object when choosing wrapValue.
        return wrapValue((Object) dom.getAzimuth());
    }

    /**
     * Every setter follows one pattern: take the raw payload from jsValue, convert it to String
     * with ObjectConverter, then pass it to the DOM. A null jsValue throws NullPointerException at
     * getValue() before the DOM is touched.
     */
    private void setAzimuth(ICSS2Properties dom, JsValue jsValue) {
        // The cast to String is checked at run time, so if convertTo returns something that is not
        // a String, a ClassCastException is thrown and setAzimuth is never called. A null result
        // from the converter passes the cast and reaches the DOM setter as null.
        dom.setAzimuth((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    /**
     * This uses the same delegation as getAzimuth for the background value. Whatever string the
     * DOM returns, including empty or null, goes to wrapValue unchanged.
     */
    private JsValue getBackground(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBackground());
    }

    /**
     * For example, a script number 5 is handed to convertTo with String as the target, and the
     * converter's result is what setBackground stores. This method adds no validation of its own.
     */
    private void setBackground(ICSS2Properties dom, JsValue jsValue) {
        dom.setBackground((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBackgroundAttachment(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBackgroundAttachment());
    }

    private void setBackgroundAttachment(ICSS2Properties dom, JsValue jsValue) {
        dom.setBackgroundAttachment((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBackgroundColor(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBackgroundColor());
    }

    private void setBackgroundColor(ICSS2Properties dom, JsValue jsValue) {
        dom.setBackgroundColor((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBackgroundImage(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBackgroundImage());
    }

    private void setBackgroundImage(ICSS2Properties dom, JsValue jsValue) {
        dom.setBackgroundImage((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBackgroundPosition(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBackgroundPosition());
    }

    private void setBackgroundPosition(ICSS2Properties dom, JsValue jsValue) {
        dom.setBackgroundPosition((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBackgroundRepeat(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBackgroundRepeat());
    }

    private void setBackgroundRepeat(ICSS2Properties dom, JsValue jsValue) {
        dom.setBackgroundRepeat((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    /**
     * This reads the combined border value in a single DOM call. It does not assemble the value
     * from the per-side getters further down.
     */
    private JsValue getBorder(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBorder());
    }

    /**
     * The converted string is passed on as is. Any splitting into width, style or colour parts is
     * left to the ICSS2Properties implementation and is not done here.
     */
    private void setBorder(ICSS2Properties dom, JsValue jsValue) {
        dom.setBorder((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBorderCollapse(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBorderCollapse());
    }

    private void setBorderCollapse(ICSS2Properties dom, JsValue jsValue) {
        dom.setBorderCollapse((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBorderColor(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBorderColor());
    }

    private void setBorderColor(ICSS2Properties dom, JsValue jsValue) {
        dom.setBorderColor((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBorderSpacing(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBorderSpacing());
    }

    private void setBorderSpacing(ICSS2Properties dom, JsValue jsValue) {
        dom.setBorderSpacing((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBorderStyle(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBorderStyle());
    }

    private void setBorderStyle(ICSS2Properties dom, JsValue jsValue) {
        dom.setBorderStyle((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBorderTop(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBorderTop());
    }

    private void setBorderTop(ICSS2Properties dom, JsValue jsValue) {
        dom.setBorderTop((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBorderRight(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBorderRight());
    }

    private void setBorderRight(ICSS2Properties dom, JsValue jsValue) {
        dom.setBorderRight((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBorderBottom(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBorderBottom());
    }

    private void setBorderBottom(ICSS2Properties dom, JsValue jsValue) {
        dom.setBorderBottom((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBorderLeft(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBorderLeft());
    }

    private void setBorderLeft(ICSS2Properties dom, JsValue jsValue) {
        dom.setBorderLeft((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    /**
     * Each per-side colour getter reads one side on its own, separately from getBorderColor. This
     * class does not combine or reconcile the side values with the shared one.
     */
    private JsValue getBorderTopColor(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBorderTopColor());
    }

    /**
     * Writing one side's colour calls only setBorderTopColor on the DOM. The accessor does not
     * update or re-read borderColor afterwards.
     */
    private void setBorderTopColor(ICSS2Properties dom, JsValue jsValue) {
        dom.setBorderTopColor((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBorderRightColor(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBorderRightColor());
    }

    private void setBorderRightColor(ICSS2Properties dom, JsValue jsValue) {
        dom.setBorderRightColor((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBorderBottomColor(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBorderBottomColor());
    }

    private void setBorderBottomColor(ICSS2Properties dom, JsValue jsValue) {
        dom.setBorderBottomColor((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBorderLeftColor(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBorderLeftColor());
    }

    private void setBorderLeftColor(ICSS2Properties dom, JsValue jsValue) {
        dom.setBorderLeftColor((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBorderTopStyle(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBorderTopStyle());
    }

    private void setBorderTopStyle(ICSS2Properties dom, JsValue jsValue) {
        dom.setBorderTopStyle((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBorderRightStyle(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBorderRightStyle());
    }

    private void setBorderRightStyle(ICSS2Properties dom, JsValue jsValue) {
        dom.setBorderRightStyle((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBorderBottomStyle(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBorderBottomStyle());
    }

    private void setBorderBottomStyle(ICSS2Properties dom, JsValue jsValue) {
        dom.setBorderBottomStyle((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBorderLeftStyle(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBorderLeftStyle());
    }

    private void setBorderLeftStyle(ICSS2Properties dom, JsValue jsValue) {
        dom.setBorderLeftStyle((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBorderTopWidth(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBorderTopWidth());
    }

    /**
     * Width values travel as strings, so a script value such as 2 goes through ObjectConverter and
     * no unit is added here. The DOM setter sees only the converter's output.
     */
    private void setBorderTopWidth(ICSS2Properties dom, JsValue jsValue) {
        dom.setBorderTopWidth((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBorderRightWidth(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBorderRightWidth());
    }

    private void setBorderRightWidth(ICSS2Properties dom, JsValue jsValue) {
        dom.setBorderRightWidth((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBorderBottomWidth(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBorderBottomWidth());
    }

    private void setBorderBottomWidth(ICSS2Properties dom, JsValue jsValue) {
        dom.setBorderBottomWidth((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBorderLeftWidth(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBorderLeftWidth());
    }

    private void setBorderLeftWidth(ICSS2Properties dom, JsValue jsValue) {
        dom.setBorderLeftWidth((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    /**
     * Unlike the four per-side width getters above, this reads the combined width value in one DOM
     * call.
     */
    private JsValue getBorderWidth(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBorderWidth());
    }

    private void setBorderWidth(ICSS2Properties dom, JsValue jsValue) {
        dom.setBorderWidth((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    /**
     * This is the positioning property read by dom.getBottom(). Apart from the similar name, it
     * has nothing to do with the border-bottom methods above.
     */
    private JsValue getBottom(ICSS2Properties dom) {
        return wrapValue((Object) dom.getBottom());
    }

    /**
     * A conversion failure in ObjectConverter propagates out of this method. The DOM's bottom
     * value then stays as it was, because setBottom is never reached.
     */
    private void setBottom(ICSS2Properties dom, JsValue jsValue) {
        dom.setBottom((String) ObjectConverter.convertTo(jsValue.getValue(), ValueConverter.typeOf(String.class)));
    }

    /**
     * Like the other getters, this returns the DOM string through wrapValue with no conversion or
     * default value applied.
     */
    private JsValue getCaptionSide(ICSS2Properties dom) {
        return wrapValue((Object) dom.getCaptionSide());
    }

}
