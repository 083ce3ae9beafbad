/*
 * Binds an HtmlDocument to the scripting layer. registerMembers declares four callable functions
 * and twelve properties. invoke receives a member name such as "get_title" or "getElementsByName",
 * unwraps the document from the this-value and maps the name to its position in FUNCTION_NAMES. It
 * runs the matching branch and wraps the resulting strings, elements and collections back into
 * script values. Setters return the undefined value, and names outside the table raise a
 * ScriptException.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.c.a.s.internal.scriptbinding.FunctionBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;
import com.belvovio.metadata.internal.c.a.s.internal.interop.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.interop.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.htmldom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.s.internal.htmldom.ElementCollection;
import com.belvovio.metadata.internal.c.a.s.internal.htmldom.BodyElement;
import com.belvovio.metadata.internal.c.a.s.internal.browser.CssWindow;
import com.belvovio.metadata.internal.c.a.s.internal.xmldom.NodeList2;
import com.belvovio.metadata.internal.xmldom.ChildNodeList;
import com.belvovio.metadata.internal.c.a.s.internal.html.ArrayIndexResolver;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptException;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptType;

public class DocumentScriptable extends FunctionBase {
    /**
     * Resolved once when the class loads; getWrapperType returns it, tying the binding to the same
     * HtmlDocument type that invoke casts its this-value to.
     */
    private static final ClrType WRAPPER_TYPE = TypeConverter.getTypeInfo(HtmlDocument.class);
    /**
     * Order is significant: each name's position is the case label invoke switches on, so
     * "get_cookie" at position 12 reaches case 12, and inserting a name shifts every later branch.
     */
    private static final AttributeNameTable FUNCTION_NAMES = new AttributeNameTable("get_title", "set_title", "get_referrer", "get_domain", "get_URL", "get_body", "set_body", "get_images", "get_applets", "get_links", "get_forms", "get_anchors", "get_cookie", "set_cookie", "get_defaultView", "open", "close", "getElementsByName", "normalizeDocument");

    @Override
    public void registerMembers() {
        registerFunction("open");
        registerFunction("close");
        registerFunction("getElementsByName");
        registerFunction("normalizeDocument");
        // Flag 3 goes only to title, body and cookie, the properties that have both a get_ and a
        // set_ entry in FUNCTION_NAMES; the get-only properties use 1.
        registerProperty("title", 3);
        registerProperty("referrer", 1);
        registerProperty("domain", 1);
        registerProperty("URL", 1);
        registerProperty("body", 3);
        registerProperty("images", 1);
        registerProperty("applets", 1);
        registerProperty("links", 1);
        registerProperty("forms", 1);
        registerProperty("anchors", 1);
        registerProperty("cookie", 3);
        registerProperty("defaultView", 1);
    }

    @Override
    public ClrType getWrapperType() {
        return WRAPPER_TYPE;
    }

    @Override
    protected ScriptValue invoke(String s, ScriptValue scriptValue, ScriptValue[] scriptValues) {
        // The this-value must wrap an HtmlDocument; any other wrapped object fails this cast
        // before any branch runs.
        HtmlDocument value = (HtmlDocument)scriptValue.getWrappedObject();
        switch  (FUNCTION_NAMES.indexOf(s)) {
            case 17:
                if (scriptValues.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                } else {
                    // The lone argument's string form is the name searched for, and the resulting
                    // list is wrapped as a NodeList2.
                    ScriptValue scriptValue2 = wrapObject(value.getElementsByName(scriptValues[0].toString()), TypeConverter.getTypeInfo(NodeList2.class));
                    // Gives the returned list the prototype registered for ArrayIndexResolver,
                    // cast to ScriptType, in place of the one the wrapping set.
                    scriptValue2.setPrototype(TypeConverter.castTo(getPrototype(TypeConverter.getTypeInfo(ArrayIndexResolver.class)), ScriptType.class));
                    return scriptValue2;
                }
            case 16:
                // close
            case 15:
                // open
            case 18:
                // normalizeDocument
                break;
            case 0:
                return wrapString(value.getTitle());
            case 1:
                value.setTitle(scriptValues[0].toString());
                break;
            case 2:
                return wrapString(value.getReferrer());
            case 3:
                return wrapString(value.getDomain());
            case 4:
                return wrapString(value.getURL());
            case 5:
                return wrapObject(value.getBody(), TypeConverter.getTypeInfo(BodyElement.class));
            case 6:
                if (scriptValues.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                } else {
                    // The argument must wrap a BodyElement or the cast throws ClassCastException;
                    // on success the break leads to the undefined result.
                    value.setBody((BodyElement)scriptValues[0].getWrappedObject());
                    break;
                }
            case 7:
                return wrapObject(value.getImages(), TypeConverter.getTypeInfo(ElementCollection.class));
            case 8:
                return wrapObject(value.getApplets(), TypeConverter.getTypeInfo(ElementCollection.class));
            case 9:
                return wrapObject(value.getLinks(), TypeConverter.getTypeInfo(ElementCollection.class));
            case 10:
                return wrapObject(value.getForms(), TypeConverter.getTypeInfo(ElementCollection.class));
            case 11:
                return wrapObject(value.getAnchors(), TypeConverter.getTypeInfo(ElementCollection.class));
            case 12:
                return wrapString(value.getCookie());
            case 13:
                if (scriptValues.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }

                // Only the first argument's string form is stored; the length check above
                // guarantees it exists.
                value.setCookie(scriptValues[0].toString());
                break;
            case 14:
                return wrapObject(value.getDefaultView(), TypeConverter.getTypeInfo(CssWindow.class));
            default:
                throw new ScriptException("unknown function");
        }

        // Reached by the three setters and by open, close and normalizeDocument, all of which
        // leave the switch through break.
        return getUndefined();
    }

    @Override
    protected ClrType getBaseType() {
        // Names ChildNodeList, not the wrapped HtmlDocument, as this binding's base type.
        return TypeConverter.getTypeInfo(ChildNodeList.class);
    }
}
