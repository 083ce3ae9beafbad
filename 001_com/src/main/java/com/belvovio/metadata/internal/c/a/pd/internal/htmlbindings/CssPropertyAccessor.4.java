package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSS2Properties;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.reflection.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * Script binding for ICSS2Properties. Every accessor here follows one rule: getters hand the
 * property's current value to toJsValue, and setters turn the incoming script value into a String
 * before passing it to the matching element setter. The element is the only place values are
 * stored; nothing is cached in this class. Any new accessor added here should follow the same
 * shape, so that all properties behave alike for scripts.
 */
public class CssPropertyAccessor extends ElementBinding2<ICSS2Properties>
{
    /**
     * Gets the 'list-style-type' property value.
     */
    private JsValue getListStyleType(ICSS2Properties element)
    {
        // The (Object) cast makes the argument's static type Object. If toJsValue has several
        // overloads, this call therefore always uses the one that accepts Object, whatever type
        // the getter returns. Removing the cast could silently switch to a more specific overload
        // and change how the value is wrapped.
        return toJsValue((Object) element.getListStyleType());
    }
    /**
     * Sets a new value for 'list-style-type' property.
     */
    private void setListStyleType(ICSS2Properties element, JsValue value)
    {
        // The result of convertTo is cast to String. If the converter ever returns something that
        // is not a String, this line throws ClassCastException before the element is touched, so
        // the property keeps its old value. A null result passes the cast and reaches
        // setListStyleType as null. If value itself is null, value.getValue() throws
        // NullPointerException, so callers must always pass a JsValue object, even for an empty
        // script value.
        element.setListStyleType((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'margin' property value.
     */
    private JsValue getMargin(ICSS2Properties element)
    {
        return toJsValue((Object) element.getMargin());
    }
    /**
     * Sets a new value for 'margin' property.
     */
    private void setMargin(ICSS2Properties element, JsValue value)
    {
        // 'margin' is a shorthand. This setter passes the whole string through unchanged. Whether
        // the four side values are split out and updated depends entirely on the element, not on
        // this binding.
        element.setMargin((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'margin-top' property value.
     */
    private JsValue getMarginTop(ICSS2Properties element)
    {
        return toJsValue((Object) element.getMarginTop());
    }
    /**
     * Sets a new value for 'margin-top' property.
     */
    private void setMarginTop(ICSS2Properties element, JsValue value)
    {
        element.setMarginTop((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'margin-right' property value.
     */
    private JsValue getMarginRight(ICSS2Properties element)
    {
        return toJsValue((Object) element.getMarginRight());
    }
    /**
     * Sets a new value for 'margin-right' property.
     */
    private void setMarginRight(ICSS2Properties element, JsValue value)
    {
        element.setMarginRight((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'margin-bottom' property value.
     */
    private JsValue getMarginBottom(ICSS2Properties element)
    {
        return toJsValue((Object) element.getMarginBottom());
    }
    /**
     * Sets a new value for 'margin-bottom' property.
     */
    private void setMarginBottom(ICSS2Properties element, JsValue value)
    {
        element.setMarginBottom((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'margin-left' property value.
     */
    private JsValue getMarginLeft(ICSS2Properties element)
    {
        return toJsValue((Object) element.getMarginLeft());
    }
    /**
     * Sets a new value for 'margin-left' property.
     */
    private void setMarginLeft(ICSS2Properties element, JsValue value)
    {
        element.setMarginLeft((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'marker-offset' property value.
     */
    private JsValue getMarkerOffset(ICSS2Properties element)
    {
        return toJsValue((Object) element.getMarkerOffset());
    }
    /**
     * Sets a new value for 'marker-offset' property.
     */
    private void setMarkerOffset(ICSS2Properties element, JsValue value)
    {
        element.setMarkerOffset((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'marks' property value.
     */
    private JsValue getMarks(ICSS2Properties element)
    {
        return toJsValue((Object) element.getMarks());
    }
    /**
     * Sets a new value for 'marks' property.
     */
    private void setMarks(ICSS2Properties element, JsValue value)
    {
        element.setMarks((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'max-height' property value.
     */
    private JsValue getMaxHeight(ICSS2Properties element)
    {
        return toJsValue((Object) element.getMaxHeight());
    }
    /**
     * Sets a new value for 'max-height' property.
     */
    private void setMaxHeight(ICSS2Properties element, JsValue value)
    {
        element.setMaxHeight((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'max-width' property value.
     */
    private JsValue getMaxWidth(ICSS2Properties element)
    {
        return toJsValue((Object) element.getMaxWidth());
    }
    /**
     * Sets a new value for 'max-width' property.
     */
    private void setMaxWidth(ICSS2Properties element, JsValue value)
    {
        element.setMaxWidth((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'min-height' property value.
     */
    private JsValue getMinHeight(ICSS2Properties element)
    {
        return toJsValue((Object) element.getMinHeight());
    }
    /**
     * Sets a new value for 'min-height' property.
     */
    private void setMinHeight(ICSS2Properties element, JsValue value)
    {
        element.setMinHeight((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'min-width' property value.
     */
    private JsValue getMinWidth(ICSS2Properties element)
    {
        return toJsValue((Object) element.getMinWidth());
    }
    /**
     * Sets a new value for 'min-width' property.
     */
    private void setMinWidth(ICSS2Properties element, JsValue value)
    {
        element.setMinWidth((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'orphans' property value.
     */
    private JsValue getOrphans(ICSS2Properties element)
    {
        return toJsValue((Object) element.getOrphans());
    }
    /**
     * Sets a new value for 'orphans' property.
     */
    private void setOrphans(ICSS2Properties element, JsValue value)
    {
        // 'orphans' takes an integer in CSS 2, but it is set as text here like every other
        // property. A script number reaches the element only as whatever String the converter
        // produces from it. Any parsing back to a number is left to the element.
        element.setOrphans((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'outline' property value.
     */
    private JsValue getOutline(ICSS2Properties element)
    {
        return toJsValue((Object) element.getOutline());
    }
    /**
     * Sets a new value for 'outline' property.
     */
    private void setOutline(ICSS2Properties element, JsValue value)
    {
        // 'outline' is a shorthand for color, style and width. Each of those also has its own
        // accessor below. Writing through this one passes the full text to the element as it
        // stands.
        element.setOutline((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'outline-color' property value.
     */
    private JsValue getOutlineColor(ICSS2Properties element)
    {
        return toJsValue((Object) element.getOutlineColor());
    }
    /**
     * Sets a new value for 'outline-color' property.
     */
    private void setOutlineColor(ICSS2Properties element, JsValue value)
    {
        element.setOutlineColor((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'outline-style' property value.
     */
    private JsValue getOutlineStyle(ICSS2Properties element)
    {
        return toJsValue((Object) element.getOutlineStyle());
    }
    /**
     * Sets a new value for 'outline-style' property.
     */
    private void setOutlineStyle(ICSS2Properties element, JsValue value)
    {
        element.setOutlineStyle((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'outline-width' property value.
     */
    private JsValue getOutlineWidth(ICSS2Properties element)
    {
        return toJsValue((Object) element.getOutlineWidth());
    }
    /**
     * Sets a new value for 'outline-width' property.
     */
    private void setOutlineWidth(ICSS2Properties element, JsValue value)
    {
        element.setOutlineWidth((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'overflow' property value.
     */
    private JsValue getOverflow(ICSS2Properties element)
    {
        return toJsValue((Object) element.getOverflow());
    }
    /**
     * Sets a new value for 'overflow' property.
     */
    private void setOverflow(ICSS2Properties element, JsValue value)
    {
        element.setOverflow((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'padding' property value.
     */
    private JsValue getPadding(ICSS2Properties element)
    {
        return toJsValue((Object) element.getPadding());
    }
    /**
     * Sets a new value for 'padding' property.
     */
    private void setPadding(ICSS2Properties element, JsValue value)
    {
        // 'padding' is a shorthand too. The same rule as for 'margin' applies: the text is handed
        // to the element unchanged.
        element.setPadding((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'padding-top' property value.
     */
    private JsValue getPaddingTop(ICSS2Properties element)
    {
        return toJsValue((Object) element.getPaddingTop());
    }
    /**
     * Sets a new value for 'padding-top' property.
     */
    private void setPaddingTop(ICSS2Properties element, JsValue value)
    {
        element.setPaddingTop((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'padding-right' property value.
     */
    private JsValue getPaddingRight(ICSS2Properties element)
    {
        return toJsValue((Object) element.getPaddingRight());
    }
    /**
     * Sets a new value for 'padding-right' property.
     */
    private void setPaddingRight(ICSS2Properties element, JsValue value)
    {
        element.setPaddingRight((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'padding-bottom' property value.
     */
    private JsValue getPaddingBottom(ICSS2Properties element)
    {
        return toJsValue((Object) element.getPaddingBottom());
    }
    /**
     * Sets a new value for 'padding-bottom' property.
     */
    private void setPaddingBottom(ICSS2Properties element, JsValue value)
    {
        element.setPaddingBottom((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'padding-left' property value.
     */
    private JsValue getPaddingLeft(ICSS2Properties element)
    {
        return toJsValue((Object) element.getPaddingLeft());
    }
    /**
     * Sets a new value for 'padding-left' property.
     */
    private void setPaddingLeft(ICSS2Properties element, JsValue value)
    {
        element.setPaddingLeft((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'page' property value.
     */
    private JsValue getPage(ICSS2Properties element)
    {
        return toJsValue((Object) element.getPage());
    }
    /**
     * Sets a new value for 'page' property.
     */
    private void setPage(ICSS2Properties element, JsValue value)
    {
        element.setPage((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'page-break-after' property value.
     */
    private JsValue getPageBreakAfter(ICSS2Properties element)
    {
        return toJsValue((Object) element.getPageBreakAfter());
    }
    /**
     * Sets a new value for 'page-break-after' property.
     */
    private void setPageBreakAfter(ICSS2Properties element, JsValue value)
    {
        element.setPageBreakAfter((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'page-break-before' property value.
     */
    private JsValue getPageBreakBefore(ICSS2Properties element)
    {
        return toJsValue((Object) element.getPageBreakBefore());
    }
    /**
     * Sets a new value for 'page-break-before' property.
     */
    private void setPageBreakBefore(ICSS2Properties element, JsValue value)
    {
        element.setPageBreakBefore((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'page-break-inside' property value.
     */
    private JsValue getPageBreakInside(ICSS2Properties element)
    {
        return toJsValue((Object) element.getPageBreakInside());
    }
    /**
     * Sets a new value for 'page-break-inside' property.
     */
    private void setPageBreakInside(ICSS2Properties element, JsValue value)
    {
        element.setPageBreakInside((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'pause' property value.
     */
    private JsValue getPause(ICSS2Properties element)
    {
        return toJsValue((Object) element.getPause());
    }
    /**
     * Sets a new value for 'pause' property.
     */
    private void setPause(ICSS2Properties element, JsValue value)
    {
        element.setPause((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'pause-after' property value.
     */
    private JsValue getPauseAfter(ICSS2Properties element)
    {
        return toJsValue((Object) element.getPauseAfter());
    }
    /**
     * Sets a new value for 'pause-after' property.
     */
    private void setPauseAfter(ICSS2Properties element, JsValue value)
    {
        element.setPauseAfter((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'pause-before' property value.
     */
    private JsValue getPauseBefore(ICSS2Properties element)
    {
        return toJsValue((Object) element.getPauseBefore());
    }
    /**
     * Sets a new value for 'pause-before' property.
     */
    private void setPauseBefore(ICSS2Properties element, JsValue value)
    {
        element.setPauseBefore((String) ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Gets the 'pitch' property value.
     */
    private JsValue getPitch(ICSS2Properties element)
    {
        // This getter follows the same wrapping rule as the others. The (Object) cast fixes the
        // toJsValue overload in the same way.
        return toJsValue((Object) element.getPitch());
    }
}
