/*
 * Exposes a DomDocument to script by dispatching named calls onto the host document object.
 * defineMembers registers the callable names and the property names with the base class. invoke
 * later receives each call by name, looks up the name's position in a fixed name table and runs
 * the switch case for that position. Property reads arrive as get_ names and writes as set_ names,
 * and they share one table with the plain methods. Arguments are checked for count and converted
 * to Java strings, booleans or unwrapped nodes, and results are wrapped back into script values,
 * with several absent results turned into undefined.
 */
package com.belvovio.metadata.internal.c.a.s.internal.dom;

import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.vendor.html.engine.internal.collections.ElementCollection;
import com.belvovio.metadata.internal.vendor.html.engine.internal.events.Event;
import com.belvovio.metadata.internal.vendor.html.engine.internal.impl.AttributeNode;
import com.belvovio.metadata.internal.vendor.html.engine.internal.impl.CssNode;
import com.belvovio.metadata.internal.vendor.html.engine.internal.impl.CssSibling;
import com.belvovio.metadata.internal.vendor.html.engine.internal.impl.CssStyleSheet;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.vendor.html.engine.internal.javascript.ScriptObject;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.vendor.html.engine.internal.nodes.Attr;
import com.belvovio.metadata.internal.vendor.html.engine.internal.nodes.CDATASection;
import com.belvovio.metadata.internal.vendor.html.engine.internal.nodes.Comment;
import com.belvovio.metadata.internal.vendor.html.engine.internal.nodes.DocumentFragment;
import com.belvovio.metadata.internal.vendor.html.engine.internal.nodes.DocumentType;
import com.belvovio.metadata.internal.vendor.html.engine.internal.nodes.DomDocument;
import com.belvovio.metadata.internal.vendor.html.engine.internal.nodes.DomImplementation;
import com.belvovio.metadata.internal.vendor.html.engine.internal.nodes.EntityReference;
import com.belvovio.metadata.internal.vendor.html.engine.internal.nodes.Node;
import com.belvovio.metadata.internal.vendor.html.engine.internal.nodes.NodeList;
import com.belvovio.metadata.internal.vendor.html.engine.internal.nodes.ProcessingInstruction;
import com.belvovio.metadata.internal.vendor.html.engine.internal.nodes.Text;
import com.belvovio.metadata.internal.vendor.html.engine.ms.System.ClrType;
import com.belvovio.metadata.internal.vendor.html.engine.ms.System.ObjectUtil;

public class DocumentMethods extends FunctionBase {

    /**
     * Type descriptor computed once when the class loads; getWrappedType returns it to name
     * DomDocument as the host class this binding covers.
     */
    private static final ClrType documentType = TypeConverter.getTypeInfo(DomDocument.class);
    @Override
    public ClrType getWrappedType() {
        return documentType;
    }

    /**
     * The position of each name is the case number invoke switches on, starting at 0 for
     * get_domConfig. Inserting, removing or reordering an entry shifts every later case; for
     * example createElement is the seventh entry and therefore reaches case 6.
     */
    private static final AttributeNameTable documentMethodNames = new AttributeNameTable(
            "get_domConfig",
            "normalizeDocument",
            "renameNode",
            "get_doctype",
            "get_implementation",
            "get_documentElement",
            "createElement",
            "createDocumentFragment",
            "createTextNode",
            "createComment",
            "createCDATASection",
            "createProcessingInstruction",
            "createAttribute",
            "createEntityReference",
            "getElementsByTagName",
            "importNode",
            "createElementNS",
            "createAttributeNS",
            "getElementsByTagNameNS",
            "getElementById",
            "get_inputEncoding",
            "get_xmlEncoding",
            "get_xmlStandalone",
            "set_xmlStandalone",
            "get_xmlVersion",
            "set_xmlVersion",
            "get_strictErrorChecking",
            "set_strictErrorChecking",
            "get_documentURI",
            "set_documentURI",
            "adoptNode",
            "createEvent",
            "write",
            "writeln");

    /**
     * Registers the script-visible members; each function name here, and the get_ or set_ form of
     * each property, has to appear in the name table to reach a case in invoke.
     */
    @Override
    public void defineMembers() {
        defineFunction("normalizeDocument");
        defineFunction("renameNode");
        defineFunction("createElement");
        defineFunction("createDocumentFragment");
        defineFunction("createTextNode");
        defineFunction("createComment");
        defineFunction("createCDATASection");
        defineFunction("createProcessingInstruction");
        defineFunction("createAttribute");
        defineFunction("createEntityReference");
        defineFunction("getElementsByTagName");
        defineFunction("importNode");
        defineFunction("createElementNS");
        defineFunction("createAttributeNS");
        defineFunction("getElementsByTagNameNS");
        defineFunction("getElementById");
        defineFunction("adoptNode");
        defineFunction("createEvent");
        defineFunction("write");
        defineFunction("writeln");
        // The properties registered with 3 below are the ones whose name table also holds a set_
        // entry: xmlStandalone, xmlVersion, strictErrorChecking and documentURI.
        defineProperty("doctype", 1);
        defineProperty("implementation", 1);
        defineProperty("documentElement", 1);
        defineProperty("inputEncoding", 1);
        defineProperty("xmlEncoding", 1);
        defineProperty("xmlStandalone", 3);
        defineProperty("xmlVersion", 3);
        defineProperty("strictErrorChecking", 3);
        defineProperty("documentURI", 3);
        defineProperty("domConfig", 1);
        defineProperty("defaultView", 1);
    }

    /**
     * Called for each member access on a wrapped document, with args holding the script arguments
     * in order; the returned value is what the script sees.
     */
    @Override
    protected ScriptValue invoke(String methodName, ScriptValue target, ScriptValue[] args) {
        // The host object is cast without a check, so a target that does not wrap a DomDocument
        // throws ClassCastException before any dispatch.
        DomDocument document = ((DomDocument)target.getHostObject());
        // Maps the requested name to its table position; any name whose position matches no case
        // below falls through to the default branch.
        int index = documentMethodNames.indexOf(methodName);
        switch (index) {
            case 0:
                return wrap(document.getDomConfig(), TypeConverter.getTypeInfo(CssStyleSheet.class));
            case 1:
                document.normalizeDocument();
                return undefinedValue();
            case 2:
                // Each method that takes arguments checks the exact count first and throws a
                // ScriptException otherwise, so extra or missing script arguments are rejected
                // rather than ignored or defaulted.
                if (args.length != 3)
                    throw new ScriptException("invalid arguments count.");
                // The first argument is unwrapped to its host object and cast to Node, so a script
                // value that does not wrap a node fails with ClassCastException; the other two
                // arguments are stringified.
                CssSibling n = document.renameNode((Node)args[0].unwrap(), args[1].toString(), args[2].toString());
                // Wrapping with the runtime type of the result instead of a fixed type gives the
                // script the most specific wrapper for whatever node class the document returned.
                return wrap(n, ObjectUtil.getType(n));
            case 3:
                return wrap(document.getDoctype(), TypeConverter.getTypeInfo(DocumentType.class));
            case 4:
                return wrap(document.getImplementation(), TypeConverter.getTypeInfo(DomImplementation.class));
            case 5:
                CssNode el = document.getDocumentElement();
                // A document without a root element yields undefined instead of a wrapped null.
                if(el == null) return undefinedValue();
                return wrap(el, ObjectUtil.getType(el));
            case 6:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                CssNode res6 = document.createElement(args[0].toString());
                return wrap(res6, ObjectUtil.getType(res6));
            case 7:
                return wrap(document.createDocumentFragment(), TypeConverter.getTypeInfo(DocumentFragment.class));
            case 8:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                return wrap(document.createTextNode(args[0].toString()), TypeConverter.getTypeInfo(Text.class));
            case 9:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                return wrap(document.createComment(args[0].toString()), TypeConverter.getTypeInfo(Comment.class));
            case 10:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                return wrap(document.createCDATASection(args[0].toString()), TypeConverter.getTypeInfo(CDATASection.class));
            case 11:
                if (args.length != 2)
                    throw new ScriptException("invalid arguments count.");
                return wrap(document.createProcessingInstruction(args[0].toString(), args[1].toString()), TypeConverter.getTypeInfo(ProcessingInstruction.class));
            case 12:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                return wrap(document.createAttribute(args[0].toString()), TypeConverter.getTypeInfo(Attr.class));
            case 13:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                return wrap(document.createEntityReference(args[0].toString()), TypeConverter.getTypeInfo(EntityReference.class));
            case 14:
                {
                    if (args.length != 1)
                        throw new ScriptException("invalid arguments count.");
                    // Unlike the element-level getElementsByTagName, this wrapped NodeList gets
                    // its prototype replaced with the one registered for ElementCollection, so
                    // script sees that prototype's members on the result.
                    ScriptValue scriptValue = wrap(document.getElementsByTagName(args[0].toString()),
                            TypeConverter.getTypeInfo(NodeList.class));
                    // the returned list uses the element collection prototype
                    scriptValue.setPrototype(TypeConverter.castTo(getPrototype(TypeConverter.getTypeInfo(ElementCollection.class)),
                            ScriptObject.class));
                    return scriptValue;
                }
            case 15:
                {
                    if (args.length != 2)
                        throw new ScriptException("invalid arguments count.");
                    // The second argument becomes the deep flag through toBoolean, so any truthy
                    // script value requests a deep import; a null result from the document becomes
                    // undefined.
                    CssSibling res15 = document.importNode((Node)args[0].unwrap(), args[1].toBoolean());
                    if(res15 == null) return undefinedValue();
                    return wrap(res15, ObjectUtil.getType(res15));
                }
            case 16:
                {
                    if (args.length != 2)
                        throw new ScriptException("invalid arguments count.");
                    CssNode res16 = document.createElementNS(args[0].toString(), args[1].toString());
                    return wrap(res16, ObjectUtil.getType(res16));
                }
            case 17:
                {
                    if (args.length != 2)
                        throw new ScriptException("invalid arguments count.");
                    AttributeNode res17 = document.createAttributeNS(args[0].toString(), args[1].toString());
                    return wrap(res17, ObjectUtil.getType(res17));
                }
            case 18:
                {
                    if (args.length != 2)
                        throw new ScriptException("invalid arguments count.");
                    ScriptValue scriptValue = wrap(document.getElementsByTagNameNS(args[0].toString(), args[1].toString()),
                            TypeConverter.getTypeInfo(NodeList.class));
                    // the returned list uses the element collection prototype
                    scriptValue.setPrototype(TypeConverter.castTo(getPrototype(TypeConverter.getTypeInfo(ElementCollection.class)),
                            ScriptObject.class));
                    return scriptValue;
                }
            case 19:
                {
                    if (args.length != 1)
                        throw new ScriptException("invalid arguments count.");
                    CssNode res19 = document.getElementById(args[0].toString());
                    if(res19 == null) return undefinedValue();
                    return wrap(res19, ObjectUtil.getType(res19));
                }
            case 20:
                // Scalar getters return plain string or boolean script values rather than wrapped
                // host objects.
                return stringValue(document.getInputEncoding());
            case 21:
                return stringValue(document.getXmlEncoding());
            case 22:
                return booleanValue(document.getXmlStandalone());
            case 23:
                // Setters take exactly one argument, convert it with toBoolean or toString, pass
                // it to the document and return undefined.
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                document.setXmlStandalone(args[0].toBoolean());
                return undefinedValue();
            case 24:
                return stringValue(document.getXmlVersion());
            case 25:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                document.setXmlVersion(args[0].toString());
                return undefinedValue();
            case 26:
                return booleanValue(document.getStrictErrorChecking());
            case 27:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                document.setStrictErrorChecking(args[0].toBoolean());
                return undefinedValue();
            case 28:
                return stringValue(document.getDocumentURI());
            case 29:
                // set_documentURI has no effect
                return undefinedValue();
            case 30:
                {
                    if (args.length != 1)
                        throw new ScriptException("invalid arguments count.");
                    // The argument must wrap a Node, as in renameNode; a null result from the
                    // document becomes undefined.
                    CssSibling res30 = document.adoptNode((Node)args[0].unwrap());
                    if(res30 == null) return undefinedValue();
                    return wrap(res30, ObjectUtil.getType(res30));
                }
            case 31:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                // Only the argument count is checked here; the Event is constructed without
                // arguments and wrapped with the fixed Event type.
                return wrap(new Event(), TypeConverter.getTypeInfo(Event.class));
            case 32:
                {
                    // Each argument is stringified in order into an array of the same length. A
                    // call with no arguments passes an empty array rather than null, and a call
                    // with two arguments passes two strings.
                    String[] params32 = new String[args.length];
                    if (args.length != 0) {
                        for (int i = 0; i < args.length; i++) {
                            params32[i] = args[i].toString();
                        }
                    }
                    document.write(params32);
                    return undefinedValue();
                }
            case 33:
                {
                    String[] params33 = new String[args.length];
                    if (args.length != 0) {
                        for (int i = 0; i < args.length; i++) {
                            params33[i] = args[i].toString();
                        }
                    }
                    // Same conversion as write; the whole array goes to the document's writeln in
                    // one call.
                    document.writeln(params33);
                    return undefinedValue();
                }
            default:
                // Reached for names absent from the table or whose position has no case, and
                // reported to the script as a ScriptException.
                throw new ScriptException("unknown function");
        }
    }

    /**
     * The host type reported here is the general Node type, while getWrappedType reports the
     * narrower DomDocument type.
     */
    @Override
    protected ClrType getHostType() {
        return TypeConverter.getTypeInfo(Node.class);
    }
}
