/*
 * Connects script values to a CSS property object. Each getter reads one property from an
 * ICSS2Properties instance and wraps it as a JsValue with the inherited toJsValue. Each setter
 * unwraps its JsValue into a Java object, asks ObjectConverter.tryCast for the String type, casts
 * that result to String and passes it to the matching property setter. The methods hold no state
 * of their own and act only on the obj argument, so one accessor can serve any number of style
 * objects in any call order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSS2Properties;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.reflection.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

// Getter and setter pairs that read and write the remaining CSS text and speech properties.
@SuppressWarnings("Duplicates")
public class CssPropertyAccessor extends ObjectBinding<ICSS2Properties> {
    /**
     * Conversion takes three steps. First, value.toObject() gives the raw Java object. Next,
     * tryCast is asked for the String type that ValueConverter.typeOf(String.class) builds.
     * Finally, the (String) cast lets the result be passed to setPitch. For example, if toObject
     * yields the String "high", setPitch receives "high" unchanged.
     */
    private void setPitch(ICSS2Properties obj, JsValue value) {
        {
            {
                // A null from tryCast passes through the cast as null and reaches setPitch. A
                // non-null result that is not a String makes the cast throw ClassCastException, so
                // the property is left as it was.
                obj.setPitch((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    /**
     * The only work here is wrapping the property through toJsValue, so scripts get a JsValue
     * rather than the raw Java value.
     */
    private JsValue getPitchRange(ICSS2Properties obj) {
        return toJsValue(obj.getPitchRange());
    }

    /**
     * Nothing is returned and obj is changed in place. A caller that needs the stored value must
     * read it back through getPitchRange.
     */
    private void setPitchRange(ICSS2Properties obj, JsValue value) {
        {
            {
                obj.setPitchRange((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    /**
     * The value is read from obj on every call with no caching, so it shows the object's state at
     * the moment of the read.
     */
    private JsValue getPlayDuring(ICSS2Properties obj) {
        return toJsValue(obj.getPlayDuring());
    }

    private void setPlayDuring(ICSS2Properties obj, JsValue value) {
        {
            {
                obj.setPlayDuring((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getPosition(ICSS2Properties obj) {
        return toJsValue(obj.getPosition());
    }

    /**
     * The argument is evaluated before setPosition is invoked on obj. So with a null obj, the
     * conversion still runs first and a ClassCastException from it would surface before the
     * NullPointerException. A null value fails at once on value.toObject().
     */
    private void setPosition(ICSS2Properties obj, JsValue value) {
        {
            {
                obj.setPosition((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getQuotes(ICSS2Properties obj) {
        return toJsValue(obj.getQuotes());
    }

    /**
     * The whole quotes value travels as one String. This setter neither splits nor checks it, so
     * any parsing is left to the ICSS2Properties implementation.
     */
    private void setQuotes(ICSS2Properties obj, JsValue value) {
        {
            {
                obj.setQuotes((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getRichness(ICSS2Properties obj) {
        return toJsValue(obj.getRichness());
    }

    /**
     * The setter has no return value and no error report of its own. The only failures a caller
     * can see are the exceptions raised by the conversion, the cast or setRichness itself.
     */
    private void setRichness(ICSS2Properties obj, JsValue value) {
        {
            {
                obj.setRichness((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getRight(ICSS2Properties obj) {
        return toJsValue(obj.getRight());
    }

    private void setRight(ICSS2Properties obj, JsValue value) {
        {
            {
                obj.setRight((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    /**
     * The getter takes whatever type getSize declares and leaves the choice of JsValue form to
     * toJsValue.
     */
    private JsValue getSize(ICSS2Properties obj) {
        return toJsValue(obj.getSize());
    }

    private void setSize(ICSS2Properties obj, JsValue value) {
        {
            {
                // Input that looks like a number still travels as text here. If toObject yields
                // the String "10cm", setSize gets "10cm". Whether a script number turns into a
                // String depends on tryCast, not on this method.
                obj.setSize((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getSpeak(ICSS2Properties obj) {
        return toJsValue(obj.getSpeak());
    }

    private void setSpeak(ICSS2Properties obj, JsValue value) {
        {
            {
                obj.setSpeak((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getSpeakHeader(ICSS2Properties obj) {
        return toJsValue(obj.getSpeakHeader());
    }

    private void setSpeakHeader(ICSS2Properties obj, JsValue value) {
        {
            {
                obj.setSpeakHeader((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    /**
     * The getter and setter of a pair share nothing but the property on obj. Changing one of them
     * does not affect the other.
     */
    private JsValue getSpeakNumeral(ICSS2Properties obj) {
        return toJsValue(obj.getSpeakNumeral());
    }

    private void setSpeakNumeral(ICSS2Properties obj, JsValue value) {
        {
            {
                obj.setSpeakNumeral((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getSpeakPunctuation(ICSS2Properties obj) {
        return toJsValue(obj.getSpeakPunctuation());
    }

    private void setSpeakPunctuation(ICSS2Properties obj, JsValue value) {
        {
            {
                obj.setSpeakPunctuation((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getSpeechRate(ICSS2Properties obj) {
        return toJsValue(obj.getSpeechRate());
    }

    private void setSpeechRate(ICSS2Properties obj, JsValue value) {
        {
            {
                // As in every setter here, the target type is given as a String type, so a rate
                // such as "fast" or "180" is stored in its written form.
                obj.setSpeechRate((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getStress(ICSS2Properties obj) {
        return toJsValue(obj.getStress());
    }

    private void setStress(ICSS2Properties obj, JsValue value) {
        {
            {
                obj.setStress((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getTableLayout(ICSS2Properties obj) {
        return toJsValue(obj.getTableLayout());
    }

    private void setTableLayout(ICSS2Properties obj, JsValue value) {
        {
            {
                // Casing is kept as given: "Fixed" reaches setTableLayout as "Fixed" and is not
                // lowered.
                obj.setTableLayout((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getTextAlign(ICSS2Properties obj) {
        return toJsValue(obj.getTextAlign());
    }

    private void setTextAlign(ICSS2Properties obj, JsValue value) {
        {
            {
                obj.setTextAlign((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getTextDecoration(ICSS2Properties obj) {
        return toJsValue(obj.getTextDecoration());
    }

    private void setTextDecoration(ICSS2Properties obj, JsValue value) {
        {
            {
                // A text-decoration list such as "underline overline" is passed as a single String
                // with its spaces intact.
                obj.setTextDecoration((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getTextIndent(ICSS2Properties obj) {
        return toJsValue(obj.getTextIndent());
    }

    private void setTextIndent(ICSS2Properties obj, JsValue value) {
        {
            {
                obj.setTextIndent((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getTextShadow(ICSS2Properties obj) {
        return toJsValue(obj.getTextShadow());
    }

    private void setTextShadow(ICSS2Properties obj, JsValue value) {
        {
            {
                // A shadow list with commas, such as "1px 1px red, 2px 2px blue", stays one
                // String. Splitting happens nowhere in this method.
                obj.setTextShadow((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getTextTransform(ICSS2Properties obj) {
        return toJsValue(obj.getTextTransform());
    }

    private void setTextTransform(ICSS2Properties obj, JsValue value) {
        {
            {
                obj.setTextTransform((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getTop(ICSS2Properties obj) {
        return toJsValue(obj.getTop());
    }

    private void setTop(ICSS2Properties obj, JsValue value) {
        {
            {
                // Offsets such as "auto" or "12px" go through unchanged, because this layer
                // applies no unit handling.
                obj.setTop((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getUnicodeBidi(ICSS2Properties obj) {
        return toJsValue(obj.getUnicodeBidi());
    }

    private void setUnicodeBidi(ICSS2Properties obj, JsValue value) {
        {
            {
                // The same String path applies to bidi keywords. An empty String from the
                // conversion would be passed on as-is, with no check for blank input.
                obj.setUnicodeBidi((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getVerticalAlign(ICSS2Properties obj) {
        return toJsValue(obj.getVerticalAlign());
    }

    private void setVerticalAlign(ICSS2Properties obj, JsValue value) {
        {
            {
                obj.setVerticalAlign((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getVisibility(ICSS2Properties obj) {
        return toJsValue(obj.getVisibility());
    }

    private void setVisibility(ICSS2Properties obj, JsValue value) {
        {
            {
                obj.setVisibility((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getVoiceFamily(ICSS2Properties obj) {
        return toJsValue(obj.getVoiceFamily());
    }

    private void setVoiceFamily(ICSS2Properties obj, JsValue value) {
        {
            {
                // A family list with quoted names keeps its inner quotes, because only the outer
                // JsValue wrapper is removed.
                obj.setVoiceFamily((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getVolume(ICSS2Properties obj) {
        return toJsValue(obj.getVolume());
    }

    private void setVolume(ICSS2Properties obj, JsValue value) {
        {
            {
                obj.setVolume((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getWhiteSpace(ICSS2Properties obj) {
        return toJsValue(obj.getWhiteSpace());
    }

    private void setWhiteSpace(ICSS2Properties obj, JsValue value) {
        {
            {
                obj.setWhiteSpace((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getWidows(ICSS2Properties obj) {
        return toJsValue(obj.getWidows());
    }

    private void setWidows(ICSS2Properties obj, JsValue value) {
        {
            {
                // Widows is a count in CSS, but this setter carries it as a String. For example,
                // "2" arrives as "2", and turning it into a number is left to setWidows.
                obj.setWidows((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getWidth(ICSS2Properties obj) {
        return toJsValue(obj.getWidth());
    }

    private void setWidth(ICSS2Properties obj, JsValue value) {
        {
            {
                // Width values keep their units. If toObject yields "50%", setWidth receives "50%"
                // and no percentage is worked out here.
                obj.setWidth((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getWordSpacing(ICSS2Properties obj) {
        return toJsValue(obj.getWordSpacing());
    }

    private void setWordSpacing(ICSS2Properties obj, JsValue value) {
        {
            {
                obj.setWordSpacing((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }

    private JsValue getZIndex(ICSS2Properties obj) {
        return toJsValue(obj.getZIndex());
    }

    private void setZIndex(ICSS2Properties obj, JsValue value) {
        {
            {
                // The z-index also stays a String. If toObject gives "5", setZIndex receives "5",
                // not the integer 5.
                obj.setZIndex((String) ObjectConverter.tryCast(value.toObject(), ValueConverter.typeOf(String.class)));
            }
        }
    }
}
