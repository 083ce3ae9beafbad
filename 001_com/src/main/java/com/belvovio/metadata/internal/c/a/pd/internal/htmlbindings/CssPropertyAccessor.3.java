/*
 * Bridges script values and CSS2 style values. Each getter reads one property from the
 * ICSS2Properties instance it is given and wraps the result with the inherited toJsValue. Each
 * setter goes the other way: it unwraps a JsValue, converts the raw value to a String with
 * ObjectConverter and ValueConverter's String type info, and passes that String to the matching
 * ICSS2Properties setter. The class has no fields of its own, so all state lives in the properties
 * object the caller supplies on every call. No method checks its arguments, so a null properties
 * object or a null JsValue fails at the first dereference.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSS2Properties;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.typeinfo.ValueConverter;

// Script-side getters and setters for the ICSS2Properties style values.
public class CssPropertyAccessor extends textMode<ICSS2Properties> {

    /**
     * Conversion is finished before the setter runs. value.getValue() unwraps the script value,
     * ObjectConverter.convertTo is asked for String through ValueConverter's type info, and the
     * result is cast. If convertTo returns anything other than a String or null, the cast throws
     * ClassCastException and setCaptionSide is never reached.
     */
    private void setCaptionSide(ICSS2Properties properties, JsValue value) {
        properties.setCaptionSide((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Because of the (Object) cast, overload resolution picks a toJsValue that accepts Object,
     * whatever type getClear declares. Every getter here wraps its result the same way.
     */
    private JsValue getClear(ICSS2Properties properties) {
        return toJsValue((Object) properties.getClear());
    }

    /**
     * A null result from convertTo passes the String cast unchanged, so setClear can receive null.
     * What null does to the stored value is decided by ICSS2Properties, not here.
     */
    private void setClear(ICSS2Properties properties, JsValue value) {
        properties.setClear((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getClip(ICSS2Properties properties) {
        return toJsValue((Object) properties.getClip());
    }

    /**
     * Only the raw Java value from getValue is handed to ObjectConverter, never the JsValue
     * wrapper itself. The order of unwrapping first and then converting is the same in every
     * setter.
     */
    private void setClip(ICSS2Properties properties, JsValue value) {
        properties.setClip((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getColor(ICSS2Properties properties) {
        return toJsValue((Object) properties.getColor());
    }

    /**
     * Colour is taken as text like every other property in this class. No parsing or checking of
     * the colour happens before it is stored.
     */
    private void setColor(ICSS2Properties properties, JsValue value) {
        properties.setColor((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getContent(ICSS2Properties properties) {
        return toJsValue((Object) properties.getContent());
    }

    private void setContent(ICSS2Properties properties, JsValue value) {
        properties.setContent((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Reads straight from the passed properties object on every call. Nothing is cached, so a
     * change made elsewhere to the same object shows up on the next read.
     */
    private JsValue getCounterIncrement(ICSS2Properties properties) {
        return toJsValue((Object) properties.getCounterIncrement());
    }

    private void setCounterIncrement(ICSS2Properties properties, JsValue value) {
        properties.setCounterIncrement((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getCounterReset(ICSS2Properties properties) {
        return toJsValue((Object) properties.getCounterReset());
    }

    /**
     * Counter values are stored as a single String. Any splitting into counter names and numbers
     * is not done in this method, which makes one call only.
     */
    private void setCounterReset(ICSS2Properties properties, JsValue value) {
        properties.setCounterReset((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getCue(ICSS2Properties properties) {
        return toJsValue((Object) properties.getCue());
    }

    private void setCue(ICSS2Properties properties, JsValue value) {
        properties.setCue((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * The same read-and-wrap path as the other getters. The result depends only on what
     * getCueAfter returns at the moment of the call.
     */
    private JsValue getCueAfter(ICSS2Properties properties) {
        return toJsValue((Object) properties.getCueAfter());
    }

    private void setCueAfter(ICSS2Properties properties, JsValue value) {
        properties.setCueAfter((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getCueBefore(ICSS2Properties properties) {
        return toJsValue((Object) properties.getCueBefore());
    }

    private void setCueBefore(ICSS2Properties properties, JsValue value) {
        properties.setCueBefore((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getCursor(ICSS2Properties properties) {
        return toJsValue((Object) properties.getCursor());
    }

    private void setCursor(ICSS2Properties properties, JsValue value) {
        properties.setCursor((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Direction is read as whatever getDirection returns, wrapped without any mapping of values.
     */
    private JsValue getDirection(ICSS2Properties properties) {
        return toJsValue((Object) properties.getDirection());
    }

    private void setDirection(ICSS2Properties properties, JsValue value) {
        properties.setDirection((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getDisplay(ICSS2Properties properties) {
        return toJsValue((Object) properties.getDisplay());
    }

    /**
     * A script assignment reaches setDisplay only after a successful String conversion. A failed
     * conversion leaves the property untouched because the setter call never happens.
     */
    private void setDisplay(ICSS2Properties properties, JsValue value) {
        properties.setDisplay((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getElevation(ICSS2Properties properties) {
        return toJsValue((Object) properties.getElevation());
    }

    private void setElevation(ICSS2Properties properties, JsValue value) {
        properties.setElevation((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getEmptyCells(ICSS2Properties properties) {
        return toJsValue((Object) properties.getEmptyCells());
    }

    private void setEmptyCells(ICSS2Properties properties, JsValue value) {
        properties.setEmptyCells((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getFloat(ICSS2Properties properties) {
        return toJsValue((Object) properties.getFloat());
    }

    private void setFloat(ICSS2Properties properties, JsValue value) {
        properties.setFloat((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getFont(ICSS2Properties properties) {
        return toJsValue((Object) properties.getFont());
    }

    /**
     * Font is set as one String in a single call. Any breakdown into family, size and other font
     * parts is left to ICSS2Properties.
     */
    private void setFont(ICSS2Properties properties, JsValue value) {
        properties.setFont((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getFontFamily(ICSS2Properties properties) {
        return toJsValue((Object) properties.getFontFamily());
    }

    private void setFontFamily(ICSS2Properties properties, JsValue value) {
        properties.setFontFamily((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getFontSize(ICSS2Properties properties) {
        return toJsValue((Object) properties.getFontSize());
    }

    /**
     * Sizes arrive as text too. A value such as "12px" goes to setFontSize as a String, and this
     * class does no unit arithmetic on it.
     */
    private void setFontSize(ICSS2Properties properties, JsValue value) {
        properties.setFontSize((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getFontSizeAdjust(ICSS2Properties properties) {
        return toJsValue((Object) properties.getFontSizeAdjust());
    }

    /**
     * Same unwrap, convert and cast sequence as the other setters. No special case exists for
     * numeric adjust values, which are also sent as a String.
     */
    private void setFontSizeAdjust(ICSS2Properties properties, JsValue value) {
        properties.setFontSizeAdjust((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getFontStretch(ICSS2Properties properties) {
        return toJsValue((Object) properties.getFontStretch());
    }

    private void setFontStretch(ICSS2Properties properties, JsValue value) {
        properties.setFontStretch((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getFontStyle(ICSS2Properties properties) {
        return toJsValue((Object) properties.getFontStyle());
    }

    private void setFontStyle(ICSS2Properties properties, JsValue value) {
        properties.setFontStyle((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getFontVariant(ICSS2Properties properties) {
        return toJsValue((Object) properties.getFontVariant());
    }

    private void setFontVariant(ICSS2Properties properties, JsValue value) {
        properties.setFontVariant((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getFontWeight(ICSS2Properties properties) {
        return toJsValue((Object) properties.getFontWeight());
    }

    private void setFontWeight(ICSS2Properties properties, JsValue value) {
        properties.setFontWeight((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Height is read fresh from the properties object each time and wrapped through the Object
     * overload of toJsValue.
     */
    private JsValue getHeight(ICSS2Properties properties) {
        return toJsValue((Object) properties.getHeight());
    }

    private void setHeight(ICSS2Properties properties, JsValue value) {
        properties.setHeight((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getLeft(ICSS2Properties properties) {
        return toJsValue((Object) properties.getLeft());
    }

    /**
     * Position offsets follow the same String path. Left gets no range check or unit handling
     * before it is stored.
     */
    private void setLeft(ICSS2Properties properties, JsValue value) {
        properties.setLeft((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getLetterSpacing(ICSS2Properties properties) {
        return toJsValue((Object) properties.getLetterSpacing());
    }

    private void setLetterSpacing(ICSS2Properties properties, JsValue value) {
        properties.setLetterSpacing((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Line height is wrapped exactly as returned by getLineHeight. No unitless number is turned
     * into a length here.
     */
    private JsValue getLineHeight(ICSS2Properties properties) {
        return toJsValue((Object) properties.getLineHeight());
    }

    private void setLineHeight(ICSS2Properties properties, JsValue value) {
        properties.setLineHeight((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getListStyle(ICSS2Properties properties) {
        return toJsValue((Object) properties.getListStyle());
    }

    /**
     * The list-style shorthand is passed as one converted String. Setting it does not call
     * setListStyleImage or setListStylePosition from this class.
     */
    private void setListStyle(ICSS2Properties properties, JsValue value) {
        properties.setListStyle((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getListStyleImage(ICSS2Properties properties) {
        return toJsValue((Object) properties.getListStyleImage());
    }

    /**
     * Image references are passed on as plain Strings after conversion. Nothing here resolves or
     * loads them.
     */
    private void setListStyleImage(ICSS2Properties properties, JsValue value) {
        properties.setListStyleImage((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getListStylePosition(ICSS2Properties properties) {
        return toJsValue((Object) properties.getListStylePosition());
    }

    /**
     * Like every setter here, it returns nothing to script. A failed conversion shows up only as
     * an exception from ObjectConverter or from the String cast.
     */
    private void setListStylePosition(ICSS2Properties properties, JsValue value) {
        properties.setListStylePosition((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
}
