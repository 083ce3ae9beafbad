/*
 * Reads one shape element from the XML reader into a new ClippableShape: first the element's
 * attributes, then its children, where an enhanced-geometry child supplies the view box,
 * modifiers, equations, handles, path, text areas and glue points. Most parsed values go into a
 * PropertyBag keyed by integer ids. parseShape copies that bag onto the shape once the body is
 * read, then applies the graphic style and appends the shape to its parent. Equations are infix
 * formulas turned into postfix tokens and evaluated on a string stack; they refer to each other by
 * ?name and to modifier values by $n. Path text, from enhanced-path or from a points list, is cut
 * into command-letter and operand tokens in a shared list, which buildPath turns into command and
 * point arrays. Inside enhanced-geometry the view box is read before handles use it, and equations
 * are evaluated before the path, text areas and glue points look up their results.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.arabic.internal.ProductKind;
import com.belvovio.metadata.internal.arabic.internal.Stack2;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.ref.BooleanRef;
import com.belvovio.metadata.internal.styles.ref.ObjectRef;
import com.belvovio.metadata.internal.styles.ref.WidthCounter;
import java.util.ArrayList;

/**
 * Keeps per-shape state in fields. parseShape replaces shapeData and properties for each shape,
 * while the equations, tokens and textBuffer collections are created only in the constructor.
 */
final class EnhancedGeometryParser {
    /**
     * Shape being filled in by the current parseShape call; readShapeChild and the style writers
     * work on it directly, while geometry values go through properties first.
     */
    private ClippableShape shapeData;
    private ShapeReaderContext reader;
    /**
     * Geometry and extrusion values keyed by integer property ids, filled during attribute and
     * body parsing and copied onto the shape's properties once the body is done.
     */
    private PropertyBag properties;

    /**
     * Handles whose handle-position gave both coordinates; null until an enhanced-geometry element
     * yields at least one such handle.
     */
    private HandleDef[] handles;
    /**
     * Equations in document order. Besides name lookups, parseHandleRange encodes a ?name
     * reference as the equation's position in this list plus 3, so the order must not change.
     */
    private ArrayList<EquationDef> equations;
    /**
     * Equations whose evaluation is in progress; evaluateEquation does not follow a reference to
     * any of these, which stops a chain of ?name references that loops back from recursing
     * forever.
     */
    private ArrayList<EquationDef> evaluatingEquations;

    /**
     * Raw modifier strings split on spaces; toNumber reads them by the index in a $n token.
     */
    private String[] modifiers;
    /**
     * Text-area values split on spaces, consumed four at a time by writeTextAreas.
     */
    private String[] textAreas;
    /**
     * Glue-point values split on spaces, consumed two at a time by writeGluePoints.
     */
    private String[] gluePoints;

    /**
     * Set by readTextInsets from properties 4125 to 4128; they feed the side keywords in handle
     * positions and ranges and two keyword lookups in toNumber, so they must be read before
     * handles and equations.
     */
    private int viewBoxWidth;
    private int viewBoxHeight;
    private int insetRight;
    private int insetBottom;
    /**
     * Set from the shape type in parseShape; decides whether parsePolylinePath wraps the path as F
     * ... N or closes it as ... Z N.
     */
    private boolean isPolyline;
    /**
     * Set by setFilled from the text-path keyword; when true, readGeometryBody moves the shape
     * text into property 192.
     */
    private boolean isFilled;

    /**
     * Characters of the operand being scanned by parseFormulaTokens; flushToken empties it into
     * tokens.
     */
    private StringBuilder textBuffer;
    /**
     * Path tokens: Character entries for command letters and String entries for operands. Each
     * parseFormulaTokens call appends here, and buildPath walks the whole list.
     */
    private ArrayList<Object> tokens;

    /**
     * Names looked up by position: every switch over keywords.indexOf uses the index of a name in
     * the static list, e.g. 0 is viewBox and 16 is atan2, so inserting a name shifts every later
     * case.
     */
    private static final NameTable keywords;

    /**
     * Only creates the collections; every per-shape field is set by parseShape and the steps it
     * calls.
     */
    EnhancedGeometryParser(ShapeReaderContext reader1) {
        reader = reader1;
        textBuffer = new StringBuilder();
        tokens = new ArrayList<Object>();
        equations = new ArrayList<EquationDef>();
        evaluatingEquations = new ArrayList<EquationDef>();
        isPolyline = false;
    }

    /**
     * Parses the current element as a shape of the given type and appends it to parent, with the
     * work bracketed by reader.add(true) and reader.add(false). The order is fixed: attributes are
     * read while the reader is still on the element, then styles, then child elements, then the
     * bag is copied, so values from both attributes and body reach the shape before its graphic
     * style is applied.
     */
    final void parseShape(CompositeNode parent, AttributeSink shapeStylesOutput, String type) throws Exception {
        reader.add(true);

        // Only the exact string polyline selects the open path form; any other type gets the
        // closed form.
        isPolyline = "polyline".equals(type);
        reader.setScale(1.0);
        shapeData = new ClippableShape(reader.getDocument());
        // The element name is captured before attributes are read, because readGeometryBody needs
        // it to know where the element's children end.
        String local = reader.getXmlReader().getLocalName();

        // A null output means the caller does not want the style attributes.
        if (shapeStylesOutput != null) {
            shapeStylesOutput.add(shapeData.getStyleAttributes());
        }

        properties = new PropertyBag();
        // Property 4155 starts at 0; setFilled changes it to 136 when text-path is true.
        properties.setProperty(4155, 0);

        // Attributes must be read before readGeometryBody moves the reader into child elements.
        readGeometryAttributes(type);
        ShapeStyleWriter2.applyStyles(reader, shapeData.getShapeProperties());

        readGeometryBody(local);

        // Copied only after the body, so values from enhanced-geometry are included.
        properties.copyTo(shapeData.getShapeProperties());

        GraphicStyle graphicStyle = (GraphicStyle) reader.getStyles().findStyle(reader.getStyleName(), "graphic", reader.getParentStyleName(), true);
        ShapeStyleWriter2.applyGraphicStyle(shapeData, graphicStyle);

        parent.appendChild(shapeData);
        reader.add(false);
    }

    /**
     * Visits each child of the shape element. A child is first offered to the generic shape and
     * property readers, and only when both decline is it checked for enhanced-geometry and for
     * unsupported names.
     */
    private void readGeometryBody(String rootName) throws Exception {
        XmlReader xmlReader = reader.getXmlReader();
        while (xmlReader.readChildElement(rootName)) {
            if (ShapeReaderContext.readShapeChild(reader, shapeData)) continue;
            if (reader.readPropertyChild(properties)) continue;
            if ("enhanced-geometry".equals(xmlReader.getLocalName())) {
                parseEnhancedGeometry();
            }
            // This check also runs after an enhanced-geometry child has been parsed, because no
            // continue follows that call.
            if (ShapeReaderContext.isUnsupportedElement(xmlReader.getLocalName())) {
                reader.warnUnsupported(1, true, rootName);
            }
        }

        // For a text-path shape the text becomes property 192 and the collection returned by
        // getChildNodes(0, false) is cleared, so the text is kept only as that property.
        if (isFilled) {
            properties.setProperty(192, shapeData.getText());
            shapeData.getChildNodes(0, false).clear();
        }

        // Written straight onto the shape properties rather than into the bag, and only when at
        // least one handle was kept.
        if (handles != null && handles.length > 0) {
            shapeData.getShapeProperties().setProperty(341, handles);
        }
    }

    /**
     * Reads the attributes of the shape element itself. A viewBox and a points list can both
     * appear here, and the path is built only when both were seen.
     */
    private void readGeometryAttributes(String rootName) {
        reader.setFrame(null);
        XmlReader xmlReader = reader.getXmlReader();
        reader.readCommonAttributes(xmlReader, properties, rootName);
        boolean loadedViewBox = false;
        boolean loadedPath = false;

        while (xmlReader.moveToNextAttribute()) {
            // The reader's general attribute handler sees each attribute first; only attributes it
            // declines reach the keyword switch.
            if (reader.readAttribute(reader, properties, rootName)) continue;
            switch (keywords.indexOf(xmlReader.getLocalName())) {
                case 0:
                    // readTextInsets runs right after, reading properties 4125 to 4128 from the
                    // same bag that applyViewBox received.
                    reader.applyViewBox(xmlReader.getValue(), false, false, properties);
                    readTextInsets();
                    loadedViewBox = true;
                    break;
                case 1:
                    parsePolylinePath(xmlReader.getValue());
                    loadedPath = true;
                    break;
                // data and engine are reported as unsupported; any other unmatched name is
                // reported as unknown.
                case 2:
                case 3:
                    reader.warnUnsupported(256, false, rootName);
                    break;
                default:
                    reader.warnUnknownAttribute(rootName, reader.getXmlReader().getLocalName());
                    break;
            }
        }

        if (loadedViewBox && loadedPath) {
            buildPath();
        }
    }

    /**
     * Turns a points list into path text and tokenizes it. For 0,0 10,20 the text grows to M 0 0 L
     * 10 20, then becomes F M 0 0 L 10 20 N for a polyline or M 0 0 L 10 20 Z N otherwise. A point
     * that does not split into exactly two parts still adds its M or L letter but no coordinates.
     */
    private void parsePolylinePath(String points) {
        String outputPath = null;

        for (String point : StringUtils2.split(points, ' ')) {
            outputPath = outputPath == null ? "M" : StringUtils2.format("{0} L", outputPath);
            String[] p = StringUtils2.split(point, ',');
            if (p.length == 2) {
                outputPath = StringUtils2.format("{0} {1} {2}", outputPath, p[0], p[1]);
            }
        }

        if (outputPath != null) {
            if (isPolyline) {
                outputPath = StringUtils2.format("F {0} N", outputPath);
            } else {
                outputPath = StringUtils2.format("{0} Z N", outputPath);
            }
        }

        parseFormulaTokens(outputPath);
    }

    /**
     * Order matters. The view box attributes come first because handle sides use viewBoxWidth and
     * the insets. Handles and equations are the element's children. Equations must be evaluated
     * before buildPath, writeTextAreas and writeGluePoints, whose ?name values read equation
     * results.
     */
    private void parseEnhancedGeometry() {
        parseViewBox();
        parseHandles();
        evaluateEquations();
        buildPath();
        writeTextAreas();
        writeGluePoints();
    }

    /**
     * An equation already evaluated through a ?name reference from an earlier one has a result and
     * is skipped.
     */
    private void evaluateEquations() {
        for (EquationDef equation : equations) {
            if (equation.result == null) {
                evaluateEquation(equation);
            }
        }
    }

    // Resolves "?name" references to other equations, then evaluates the postfix tokens.
    private void evaluateEquation(EquationDef equation) {
        // Tokens are stored on the equation so resolved references can be written into them in
        // place.
        equation.formulaTokens = tokenizeFormula(equation.formula);
        // Marked as in progress before its references are resolved, so a reference back to it is
        // not followed.
        evaluatingEquations.add(equation);
        for (int tokenIndex = 0; tokenIndex < equation.formulaTokens.length; ++tokenIndex) {
            String token;
            if (StringUtils2.startsWith(token = equation.formulaTokens[tokenIndex], "?", ProductKind.ORDINAL)) {
                boolean found = false;

                // The first equation with a matching name wins, because found ends the loop.
                for (int idx = 0; idx < equations.size() && !found; ++idx) {
                    EquationDef target;
                    if (found = StringUtils2.areEqual((target = equations.get(idx)).name, token.substring(1))) {
                        // Evaluated on demand when it has no result yet and is not already in
                        // progress.
                        if (target.result == null && !evaluatingEquations.contains(target)) {
                            evaluateEquation(target);
                        }

                        // A reference left unresolved, such as one into a loop, stays as ?name
                        // text and goes through toNumber like any other operand.
                        if (target.result != null) {
                            equation.formulaTokens[tokenIndex] = target.result;
                        }
                    }
                }
            }
        }
        evaluatingEquations.remove(equation);

        // Postfix evaluation on a string stack: operands are pushed, and each operator or function
        // pops its inputs and pushes its result. With a = 2*3 (tokens 2 3 *) and b = ?a+1 (tokens
        // ?a 1 +), b's ?a is replaced by a's result 6, and b evaluates to 7.
        Stack2<String> stack = new Stack2<String>();
        for (String token : equation.formulaTokens) {
            if (isOperand(token)) {
                stack.push(token);
            } else if (isOperatorString(token) || functionArgCount(token) > 0) {
                applyOperator(stack, token);
            }
        }

        // The last value on the stack is the result, normalized through toNumber and formatDouble.
        // formula is then replaced by the rounded integer text, or by 0 when the result does not
        // parse.
        equation.result = StringConverter.formatDouble(toNumber((String) stack.pop()));
        double result = StringConverter.tryParseDouble(equation.result);
        equation.formula = Double.isNaN(result) ? "0"
                : StringConverter.formatInt(MathUtil.round(result));
    }

    /**
     * Applies one postfix token to the stack. Binary operators pop the right operand first, so for
     * tokens 7 2 - v2 is 2 and the push is 7 - 2 = 5.
     */
    private void applyOperator(Stack2<String> stack, String operator) {
        switch (keywords.indexOf(operator)) {
            // [-] is the sign marker written by normalizeSigns, and it negates one operand.
            case 4:
                stack.push(StringConverter.formatDouble(-toNumber(stack.pop())));
                break;
            case 5:
                String v2 = stack.pop();
                stack.push(StringConverter.formatDouble(toNumber(stack.pop()) + toNumber(v2)));
                break;
            case 6:
                v2 = stack.pop();
                stack.push(StringConverter.formatDouble(toNumber(stack.pop()) - toNumber(v2)));
                break;
            case 7:
                v2 = stack.pop();
                stack.push(StringConverter.formatDouble(toNumber(stack.pop()) * toNumber(v2)));
                break;
            case 8:
                v2 = stack.pop();
                stack.push(StringConverter.formatDouble(toNumber(stack.pop()) / toNumber(v2)));
                break;
            case 9:
                stack.push(StringConverter.formatDouble(Math.sin(toNumber(stack.pop()))));
                break;
            case 10:
                stack.push(StringConverter.formatDouble(Math.cos(toNumber(stack.pop()))));
                break;
            // if pops the else-value, then the then-value, then the condition, and pushes the
            // then-value when the condition is above zero: 1 5 9 if gives 5, 0 5 9 if gives 9.
            case 11:
                v2 = stack.pop();
                String v3 = stack.pop();
                stack.push(StringConverter.formatDouble(toNumber(toNumber(stack.pop()) > 0.0 ? v3 : v2)));
                break;
            case 12:
                stack.push(StringConverter.formatDouble(Math.abs(toNumber(stack.pop()))));
                break;
            case 13:
                stack.push(StringConverter.formatDouble(Math.sqrt(toNumber(stack.pop()))));
                break;
            case 14:
                double vb = toNumber(stack.pop());
                double va = toNumber(stack.pop());
                stack.push(StringConverter.formatDouble(va < vb ? va : vb));
                break;
            case 15:
                vb = toNumber(stack.pop());
                va = toNumber(stack.pop());
                stack.push(StringConverter.formatDouble(va > vb ? va : vb));
                break;
            // The first-pushed operand becomes the first Math.atan2 argument, so 1 0 atan2
            // computes atan2(1, 0).
            case 16:
                vb = toNumber(stack.pop());
                va = toNumber(stack.pop());
                stack.push(StringConverter.formatDouble(Math.atan2(va, vb)));
                break;
            // A token that reaches here with an unsupported name inside, such as tan or atan,
            // leaves the stack unchanged; any other unknown token throws.
            default:
                if (!hasUnsupportedFunction(operator)) {
                    throw new IllegalStateException(
                            StringUtils2.format("Unknown operation function of custom shape formula: '{0}'",
                                    operator));
                }
        }
    }

    /**
     * Resolves one operand to a number. Blank text gives 0.0, a few keywords map to constants or
     * sizes, $n reads modifier n, and anything else is parsed as a double, giving 0.0 when that
     * fails.
     */
    private double toNumber(String value) {
        if (!StringUtils.hasText(value)) {
            return 0.0;
        }

        double result;
        // Compared in lower case, so keyword case in the formula does not matter.
        switch (keywords.indexOf(value.toLowerCase())) {
            case 17:
                return 3.141592653589793;
            // Keyword 18 yields viewBoxWidth and keyword 19 yields viewBoxHeight.
            case 18:
                return viewBoxWidth;
            case 19:
                return viewBoxHeight;
            // Keyword 20 gives the reader's width, multiplied by the size ratio when width scaling
            // is on; keyword 21 gives the height, divided by that ratio when height scaling is on.
            // With width 1000, height 1000, ratio 0.5 and both scalings on, that is 500 and 2000.
            case 20:
                boolean isScaled = reader.isWidthScaled();
                int sizeWidth = reader.getSizeWidth();
                result = reader.getSizeRatio();
                if (isScaled) {
                    return sizeWidth * result;
                }

                return sizeWidth;
            case 21:
                isScaled = reader.isHeightScaled();
                int sizeHeight = reader.getSizeHeight();
                result = reader.getSizeRatio();
                if (isScaled) {
                    return sizeHeight / result;
                }

                return sizeHeight;
            default:
                // For $n, an index that is negative, past the end, or not a number, or the absence
                // of any modifiers, gives 0.0.
                if (value.charAt(0) == '$') {
                    int modifierIndex = StringConverter.tryParseInt(value.substring(1));
                    if (modifiers == null || modifierIndex < 0 || modifierIndex > modifiers.length - 1) {
                        return 0.0;
                    }

                    // A modifier that does not parse falls through to parsing the whole $n text
                    // below.
                    if (!Double.isNaN(result = StringConverter.tryParseDouble(modifiers[modifierIndex]))) {
                        return result;
                    }
                }

                if (!Double.isNaN(result = StringConverter.tryParseDouble(value))) {
                    return result;
                } else {
                    return 0.0;
                }
        }
    }

    /**
     * Walks the children of enhanced-geometry, adding every equation and every handle that has
     * both coordinates; other children are passed over without a warning.
     */
    private void parseHandles() {
        XmlReader xmlReader = reader.getXmlReader();
        ArrayList<HandleDef> handlesRawList = new ArrayList<HandleDef>();

        while (xmlReader.readChildElement("enhanced-geometry")) {
            HandleDef handle;
            if ("equation".equals(xmlReader.getLocalName())) {
                CollectionUtil.add(equations, parseEquation(reader));
            } else if ("handle".equals(xmlReader.getLocalName()) && (handle = parseHandle(reader)) != null) {
                CollectionUtil.add(handlesRawList, handle);
            }
        }

        // When no usable handle is found, handles keeps its previous value.
        if (handlesRawList.size() > 0) {
            HandleDef[] emptyHandles = new HandleDef[0];
            handles = handlesRawList.toArray(emptyHandles);
        }
    }

    /**
     * Reads one handle's attributes into a new HandleDef and returns null when handle-position did
     * not supply both coordinates.
     */
    private HandleDef parseHandle(ShapeReaderContext reader) {
        XmlReader xmlReader = reader.getXmlReader();
        HandleDef hd = createHandleDef();

        while (xmlReader.moveToNextAttribute()) {
            String value = xmlReader.getValue();
            switch (keywords.indexOf(xmlReader.getLocalName())) {
                case 22:
                    parseHandlePosition(hd);
                    break;
                case 23:
                    hd.mirrorHorizontal = "true".equals(value);
                    break;
                case 24:
                    hd.mirrorVertical = "true".equals(value);
                    break;
                case 25:
                    hd.switched = "true".equals(value);
                    break;
                // Keywords 26 and 27, the x range, pass true to parseHandleRange, and 28 and 29,
                // the y range, pass false, so the flag follows the axis rather than minimum versus
                // maximum. Any range attribute sets hasRange.
                case 26:
                    hd.hasRange = true;
                    hd.rangeXMinimum = parseHandleRange(value, true);
                    break;
                case 27:
                    hd.hasRange = true;
                    hd.rangeXMaximum = parseHandleRange(value, true);
                    break;
                case 28:
                    hd.hasRange = true;
                    hd.rangeYMinimum = parseHandleRange(value, false);
                    break;
                case 29:
                    hd.hasRange = true;
                    hd.rangeYMaximum = parseHandleRange(value, false);
                    break;
                // handle-polar and the two radius ranges are reported as unsupported.
                case 30:
                case 31:
                case 32:
                    reader.warnUnsupported(256, false, "draw:handle");
                    break;
                default:
                    this.reader.warnUnknownAttribute("handle", xmlReader.getLocalName());
            }
        }

        return hd.positionX != null && hd.positionY != null ? hd : null;
    }

    /**
     * Ranges start at Integer.MIN_VALUE and Integer.MAX_VALUE, so a handle keeps those ends for
     * any range attribute it lacks.
     */
    private static HandleDef createHandleDef() {
        HandleDef hd = new HandleDef();
        hd.rangeXMinimum = new ValueRef(-2147483648);
        hd.rangeXMaximum = new ValueRef(2147483647);
        hd.rangeYMinimum = new ValueRef(-2147483648);
        hd.rangeYMaximum = new ValueRef(2147483647);
        return hd;
    }

    /**
     * Splits handle-position into an x and a y reference. A value without exactly two
     * space-separated parts leaves both null, and parseHandle then drops the handle.
     */
    private void parseHandlePosition(HandleDef handle) {
        String value = reader.getXmlReader().getValue();
        // A value equal to one of keywords 33 to 40, e.g. width, draws a warning but is still
        // passed on to the split.
        if (isHandlePositionKeyword(value)) {
            reader.warnUnsupportedValue(256, "draw:handle", "draw:handle-position", value);
        }

        String[] split;
        if ((split = StringUtils2.split(value, ' ')).length == 2) {
            handle.positionX = parseHandleReference(split[0], true);
            handle.positionY = parseHandleReference(split[1], false);
        }
    }

    /**
     * True only for keywords 33 to 40, hasfill through ystretch.
     */
    private static boolean isHandlePositionKeyword(String name) {
        switch (keywords.indexOf(name)) {
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                return true;
            default:
                return false;
        }
    }

    /**
     * Turns a range value into a ValueRef whose boolean is set for side keywords and references.
     * Side keywords depend on the flag: left gives 0 when it is true and viewBoxWidth + insetRight
     * when false, so with viewBoxWidth 21600 and insetRight 0 a y-range left gives 21600.
     */
    private ValueRef parseHandleRange(String value, boolean isMinimum) {
        if (!StringUtils.hasText(value)) {
            return new ValueRef(0, false);
        } else if ("left".equals(value)) {
            return new ValueRef(isMinimum ? 0 : viewBoxWidth + insetRight, true);
        } else if ("top".equals(value)) {
            return new ValueRef(isMinimum ? viewBoxHeight : 0, true);
        } else if ("right".equals(value)) {
            return new ValueRef(isMinimum ? 1 : viewBoxWidth + insetRight, true);
        } else if ("bottom".equals(value)) {
            return new ValueRef(isMinimum ? viewBoxHeight + insetBottom : 1, true);
        } else {
            int index;
            // ?name becomes the equation's list position plus 3: the third equation, at position
            // 2, gives 5.
            if (value.charAt(0) == '?') {
                for (index = 0; index < equations.size(); ++index) {
                    if (StringUtils2.areEqual(equations.get(index).name, value.substring(1))) {
                        return new ValueRef(index + 3, true);
                    }
                }
            }

            // $n becomes n + 256, e.g. $2 gives 258; -2147483648 is the failure value of
            // tryParseInt.
            if (value.charAt(0) == '$' && (index = StringConverter.tryParseInt(value.substring(1))) != -2147483648) {
                return new ValueRef(index + 256, true);
            } else {
                // A plain integer is converted with the reader's unit context; anything else
                // becomes 0.
                return (index = StringConverter.tryParseInt(value)) != -2147483648
                        ? new ValueRef(OdtConversions.convertLength(index, reader.getUnitContext()), false)
                        : new ValueRef(0, false);
            }
        }
    }

    /**
     * Turns one handle-position part into a PositionRef with a first argument of 1, 2, 5 or 6
     * chosen by the form of the text. Side keywords give 1 or 2 on one axis and 6 with a view-box
     * size on the other; ?name uses the equation's value under 6, $n keeps n under 5, and a plain
     * integer is converted under 6. For x, right gives (2, 0); for y, left gives (6, viewBoxWidth
     * + insetRight).
     */
    private PositionRef parseHandleReference(String reference, boolean isHorizontal) {
        if ("left".equals(reference)) {
            return new PositionRef(isHorizontal ? 1 : 6, isHorizontal ? 0 : viewBoxWidth + insetRight);
        } else if ("top".equals(reference)) {
            return new PositionRef(isHorizontal ? 6 : 1, isHorizontal ? viewBoxHeight : 0);
        } else if ("right".equals(reference)) {
            return new PositionRef(isHorizontal ? 2 : 6, isHorizontal ? 0 : viewBoxWidth + insetRight);
        } else if ("bottom".equals(reference)) {
            return new PositionRef(isHorizontal ? 6 : 2, isHorizontal ? viewBoxHeight + insetBottom : 0);
        } else if (reference.charAt(0) == '?') {
            return new PositionRef(6, findEquationValue(reference.substring(1)));
        } else {
            int value;
            if (reference.charAt(0) == '$') {
                if ((value = StringConverter.tryParseInt(reference.substring(1))) != -2147483648) {
                    return new PositionRef(5, value);
                } else {
                    return new PositionRef(6, 0);
                }
            } else {
                return (value = StringConverter.tryParseInt(reference)) != -2147483648
                        ? new PositionRef(6, OdtConversions.convertLength(value, reader.getUnitContext()))
                        : new PositionRef();
            }
        }
    }

    /**
     * Reads the name and formula of one equation; the formula stays infix text until
     * evaluateEquation tokenizes it, and other attributes are ignored.
     */
    private EquationDef parseEquation(ShapeReaderContext reader) {
        XmlReader xmlReader = reader.getXmlReader();
        EquationDef eq = new EquationDef();

        while (xmlReader.moveToNextAttribute()) {
            if ("name".equals(xmlReader.getLocalName())) {
                eq.name = xmlReader.getValue();
            } else if ("formula".equals(xmlReader.getLocalName())) {
                eq.formula = xmlReader.getValue();
                warnUnsupportedFormula(eq.formula);
            }
        }

        return eq;
    }

    /**
     * The check runs on the lower-cased formula.
     */
    private void warnUnsupportedFormula(String formula) {
        if (hasUnsupportedFunction(formula.toLowerCase())) {
            reader.warn(256,
                    "Import of hasfill, hasstroke, height, logheight, logwidth, width, xstretch, ystretch, tan(n) and atan(n) values for 'draw:equation' -> 'draw:formula' attribute are not supported for this format by Aspose.Words");
        }
    }

    /**
     * Matching is by substring, so logwidth and logheight are caught by width and height, and atan
     * and atan2 by tan. applyOperator uses the same test to let such tokens pass without a result.
     */
    private static boolean hasUnsupportedFunction(String formula) {
        return formula.contains("height") || formula.contains("width") ||
                formula.contains("xstretch") || formula.contains("ystretch") ||
                formula.contains("hasfill") || formula.contains("hasstroke")
                || formula.contains("tan");
    }

    /**
     * Reads the attributes of the enhanced-geometry element. Each attribute goes to the style,
     * extended and path handlers in turn, whose keyword sets do not overlap. The view box, state
     * counter and two flags are collected across all attributes and applied at the end, so
     * attribute order does not change them.
     */
    private void parseViewBox() {
        XmlReader xmlReader = reader.getXmlReader();
        // Default used when no viewBox attribute appears; the string is passed unchanged to
        // applyViewBox.
        String viewBox = "0 0 21600 21600";
        int filledState = 0;
        boolean shadowEnabled = false;
        boolean fill = false;

        while (xmlReader.moveToNextAttribute()) {
            String name = xmlReader.getLocalName();
            String value = xmlReader.getValue();
            // The handlers cannot assign these locals, so each is wrapped in a holder and copied
            // back after the call.
            ObjectRef<String> path = new ObjectRef<String>(viewBox);
            WidthCounter counter = new WidthCounter(filledState);
            BooleanRef shadowRef = new BooleanRef(shadowEnabled);
            BooleanRef fillRef = new BooleanRef(fill);
            boolean handled = applyStyleAttribute(name, value) ||
                    applyExtendedAttribute(name, value) ||
                    applyPathAttribute(reader, value, path, counter, shadowRef, fillRef);

            viewBox = path.get();
            filledState = counter.get();
            shadowEnabled = shadowRef.get();
            fill = fillRef.get();
            // Unhandled keywords 41 to 50, concentric-gradient-fill-allowed through type, are
            // reported as unsupported; anything else as unknown.
            if (!handled) {
                switch (keywords.indexOf(xmlReader.getLocalName())) {
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        reader.warnUnsupported(256, false, "draw:enhanced-geometry");
                        break;
                    default:
                        reader.warnUnknownAttribute("draw:enhanced-geometry", xmlReader.getLocalName());
                }
            }
        }

        // Applied once all attributes are known; readTextInsets then refreshes the view-box fields
        // before handles and equations use them.
        reader.applyViewBox(viewBox, shadowEnabled, fill, properties);
        readTextInsets();
        // Property 4096 gets the final state built by the two mirror keywords: 0, 1, 2 or 3.
        properties.setProperty(4096, filledState);
    }

    /**
     * Handles viewBox (keyword 0) and keywords 51 to 60, writing results through the holder
     * arguments or directly to properties; returns false for anything else.
     */
    private boolean applyPathAttribute(ShapeReaderContext reader, String value, ObjectRef<String> path, WidthCounter filledState, BooleanRef shadowEnabled, BooleanRef fill) {
        XmlReader xmlReader = reader.getXmlReader();
        switch (keywords.indexOf(xmlReader.getLocalName())) {
            case 0:
                path.set(value);
                return true;
            // enhanced-path is tokenized unless its prefix is drawooo, but counts as handled
            // either way.
            case 51:
                if (!"drawooo".equals(xmlReader.getPrefix())) {
                    parseFormulaTokens(value);
                }

                return true;
            // Modifiers are attributes, so they are stored before the child equations that read
            // them are evaluated.
            case 52:
                parseModifiers(value);
                return true;
            case 53:
                setFilled(value);
                return true;
            case 54:
                textAreas = StringUtils2.split(StringUtils2.trim(value),
                        ' ');
                return true;
            // mirror-horizontal and mirror-vertical combine into one state through
            // toggleStartArrow and toggleEndArrow.
            case 55:
                filledState.set(toggleStartArrow(filledState.get()));
                return true;
            case 56:
                filledState.set(toggleEndArrow(filledState.get()));
                return true;
            // path-stretchpoint-x and path-stretchpoint-y set the two flags later passed to
            // applyViewBox, whatever their values.
            case 57:
                shadowEnabled.set(true);
                return true;
            case 58:
                fill.set(true);
                return true;
            case 59:
                setShadeMode(value);
                return true;
            // Only perspective changes property 765; other projection values are accepted with no
            // effect.
            case 60:
                if ("perspective".equals(value)) {
                    properties.setProperty(765, Boolean.FALSE);
                }

                return true;
            default:
                return false;
        }
    }

    /**
     * 1 becomes 3, and every other state becomes 2, including 3.
     */
    private static int toggleEndArrow(int state) {
        return state == 1 ? 3 : 2;
    }

    /**
     * 2 becomes 3, and every other state becomes 1, including 3.
     */
    private static int toggleStartArrow(int state) {
        return state == 2 ? 3 : 1;
    }

    /**
     * Handles keywords 61 to 63; glue-point-leaving-directions (63) is stored as comma-separated
     * integers in property 338.
     */
    private boolean applyExtendedAttribute(String name, String value) {
        switch (keywords.indexOf(name)) {
            case 61:
                properties.setProperty(344, CharTable.parseGluePointType(value));
                return true;
            case 62:
                gluePoints = StringUtils2.split(StringUtils2.trim(value),
                        ' ');
                return true;
            case 63:
                setPathStretchValues(value);
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles keywords 64 to 82, writing parsed extrusion values to properties. The boolean ones
     * write only for one text: extrusion, extrusion-metal and extrusion-second-light-harsh write
     * TRUE for true, while extrusion-first-light-harsh and extrusion-light-face write FALSE for
     * false.
     */
    private boolean applyStyleAttribute(String name, String value) {
        switch (keywords.indexOf(name)) {
            case 64:
                if ("true".equals(value)) {
                    properties.setProperty(700, Boolean.TRUE);
                }

                return true;
            case 65:
                properties.setProperty(722, OdtConversions.parsePercent(value));
                return true;
            case 66:
                setExtrusionBrightness(value);
                return true;
            case 67:
                properties.setProperty(640, OdtConversions.parsePercent(value));
                return true;
            case 68:
                properties.setProperty(641, OdtConversions.parsePercent(value));
                return true;
            case 69:
                if ("true".equals(value)) {
                    properties.setProperty(701, Boolean.TRUE);
                }

                return true;
            case 70:
                // -1 as a property id means that slot of the value is not stored.
                applyValues(properties, 705, 704, -1, value);
                return true;
            case 71:
                applyValues(properties, 718, 719, -1, value);
                return true;
            case 72:
                applyValues(properties, 723, 724, 725, value);
                return true;
            case 73:
                applyValues(properties, 727, 728, 729, value);
                return true;
            case 74:
                applyValues(properties, 710, 711, 712, value);
                return true;
            case 75:
                setExtrusionOrigin(value);
                return true;
            case 76:
                setExtrusionLightDirection(value);
                return true;
            case 77:
                setExtrusionRotation(value);
                return true;
            case 78:
                properties.setProperty(726, OdtConversions.parseNumber(value));
                return true;
            case 79:
                properties.setProperty(730, OdtConversions.parseNumber(value));
                return true;
            case 80:
                if ("false".equals(value)) {
                    properties.setProperty(766, Boolean.FALSE);
                }

                return true;
            case 81:
                if ("true".equals(value)) {
                    properties.setProperty(767, Boolean.TRUE);
                }

                return true;
            case 82:
                if ("false".equals(value)) {
                    properties.setProperty(703, Boolean.FALSE);
                }

                return true;
            default:
                return false;
        }
    }

    /**
     * Only draft maps to 1 without a warning; every other shade-mode value sets 0 and is reported.
     */
    private void setShadeMode(String value) {
        if ("draft".equals(value)) {
            properties.setProperty(713, 1);
        } else {
            properties.setProperty(713, 0);
            reader.warnUnsupportedValue(256, "draw:custom-shape", "dr3d:shade-mode", value);
        }
    }

    /**
     * Drops % and stores a tenth by integer division, so 85% stores 8. A value that is not an
     * integer writes nothing.
     */
    private void setExtrusionBrightness(String value) {
        int brightness;
        if ((brightness = StringConverter.tryParseInt(value.replace("%", ""))) != -2147483648) {
            properties.setProperty(642, brightness / 10);
        }
    }

    /**
     * Needs exactly two space-separated parts. The first is stored in 721 only if it is an
     * integer; the second always goes through parseInteger into 720.
     */
    private void setExtrusionOrigin(String value) {
        String[] parts;
        if ((parts = StringUtils2.split(value, ' ')).length == 2) {
            int first;
            if ((first = StringConverter.tryParseInt(parts[0])) != -2147483648) {
                properties.setProperty(721, first);
            }

            properties.setProperty(720, OdtConversions.parseInteger(parts[1]));
        }
    }

    /**
     * Needs exactly two parts: the first is parsed as a length into 645, the second as a double
     * cast to int into 644.
     */
    private void setExtrusionLightDirection(String value) {
        String[] parts;
        if ((parts = StringUtils2.split(value, ' ')).length != 2) {
            return;
        }

        properties.setProperty(645, ColorConverter2.parseLength(parts[0]));
        properties.setProperty(644,
                TypeCaster.toInt(StringConverter.parseDouble(parts[1])));
    }

    /**
     * Parentheses are removed before splitting, so (1 2 3) and 1 2 3 read the same; any count
     * other than three writes nothing.
     */
    private void setExtrusionRotation(String value) {
        String[] parts;
        if ((parts = StringUtils2.split(value.replace("(", "").replace(")", ""), ' ')).length
                == 3) {
            properties.setProperty(715, ColorConverter2.parseLength(parts[0]));
            properties.setProperty(716, ColorConverter2.parseLength(parts[1]));
            properties.setProperty(717, ColorConverter2.parseLength(parts[2]));
        }
    }

    /**
     * Splits on commas and trims spaces, so 1, 2 stores {1, 2} in property 338.
     */
    private void setPathStretchValues(String value) {
        String[] parts;
        int[] values = new int[(parts = StringUtils2.split(value, ',')).length];
        for (int index = 0; index < parts.length; ++index) {
            values[index] = OdtConversions.parseInteger(StringUtils2.trimChar(parts[index], ' '));
        }

        properties.setProperty(338, values);
    }

    /**
     * Only true enables; property 241 gets the flag either way, and 4155 changes from its starting
     * 0 only when enabled.
     */
    private void setFilled(String value) {
        isFilled = "true".equals(value);
        properties.setProperty(241, isFilled);
        if (isFilled) {
            properties.setProperty(4155, 136);
        }
    }

    /**
     * Strips parentheses and stores up to three numbers. values[0] is always read, while the
     * second and third are stored only when present and their id is not -1: (10 20) with ids 723,
     * 724, 725 sets 723 and 724 and leaves 725 unset.
     */
    private static void applyValues(PropertyBag2 propertyBag, int firstPropId, int secondPropId, int thirdPropId, String rawValue) {
        String[] values = StringUtils2.split(rawValue.replace("(", "").replace(")", ""), ' ');
        if (firstPropId != -1) {
            applyValue(propertyBag, firstPropId, values[0]);
        }

        if (values.length > 1 && secondPropId != -1) {
            applyValue(propertyBag, secondPropId, values[1]);
        }

        if (values.length > 2 && thirdPropId != -1) {
            applyValue(propertyBag, thirdPropId, values[2]);
        }
    }

    /**
     * Empty parts are skipped rather than stored.
     */
    private static void applyValue(PropertyBag2 propertyBag, int propertyId, String value) {
        if (StringUtils.hasText(value)) {
            propertyBag.setProperty(propertyId, OdtConversions.parseNumber(value));
        }
    }

    /**
     * Turns a text-area, glue-point or path operand into a ValueRef. $n reads an adjust value from
     * properties, ?name takes an equation result, and a number is unit-converted unless fromPoint
     * asks for the raw value; isXAxis picks which size check applies.
     */
    private ValueRef parseValue(String value, boolean fromPoint, boolean isXAxis) {
        Integer adjustValue;
        if (StringUtils2.startsWith(value, "$", ProductKind.ORDINAL)) {
            int adjustIndex;
            // Only $0 to $9 are looked up, as properties 327 to 336, and parseModifiers writes at
            // most 327 to 334. A value that is not found falls through to the empty ValueRef at
            // the end.
            if ((adjustIndex = StringConverter.tryParseInt(value.substring(1))) >= 0 && adjustIndex < 10
                    && (adjustValue = (Integer) properties.getProperty(adjustIndex + 327)) != null) {
                return new ValueRef(adjustValue, true);
            }
        } else {
            if (StringUtils2.startsWith(value, "?", ProductKind.ORDINAL)) {
                return new ValueRef(findEquationValue(value.substring(1)), false);
            }

            // tryParseInt gives -2147483648 on failure, and the check below turns that into the
            // empty ValueRef.
            int number = StringConverter.tryParseInt(value);
            boolean widthScaled = reader.isWidthScaled();
            boolean heightScaled = reader.isHeightScaled();
            int sizeWidth = reader.getSizeWidth();
            int sizeHeight = reader.getSizeHeight();
            double sizeRatio = reader.getSizeRatio();
            // A value equal to the reader's size is rescaled like in toNumber: with width 1000,
            // width scaling on and ratio 0.5, an x value of 1000 becomes 500; height divides
            // instead.
            if (widthScaled && isXAxis && number == sizeWidth) {
                number = (int) ((double) number * sizeRatio);
            }

            if (heightScaled && !isXAxis && number == sizeHeight) {
                number = (int) ((double) number / sizeRatio);
            }

            if (number != -2147483648) {
                return new ValueRef(fromPoint ? number : OdtConversions.convertLength(number, reader.getUnitContext()));
            }
        }

        return new ValueRef();
    }

    /**
     * Copies properties 4125 to 4128 into the view-box and inset fields; a missing id leaves its
     * field as it was.
     */
    private void readTextInsets() {
        Integer widthValue = (Integer) properties.getProperty(4125);
        Integer heightValue = (Integer) properties.getProperty(4126);
        Integer rightValue = (Integer) properties.getProperty(4127);
        Integer bottomValue = (Integer) properties.getProperty(4128);
        if (widthValue != null) {
            viewBoxWidth = widthValue;
        }

        if (heightValue != null) {
            viewBoxHeight = heightValue;
        }

        if (rightValue != null) {
            insetRight = rightValue;
        }

        if (bottomValue != null) {
            insetBottom = bottomValue;
        }

    }

    /**
     * Keeps every modifier string for $n lookups, but writes only the numeric ones among the first
     * eight, rounded and unit-converted, as properties 327 to 334. A non-numeric entry keeps its
     * slot in modifiers and writes no property.
     */
    private void parseModifiers(String value) {
        modifiers = StringUtils2.split(StringUtils2.trim(value), ' ');

        for (int index = 0; index < modifiers.length && index < 8; ++index) {
            double number;
            if (!Double.isNaN(number = StringConverter.tryParseDouble(modifiers[index]))) {
                properties.setProperty(index + 327,
                        OdtConversions.convertLength(MathUtil.round(number), reader.getUnitContext()));
            }
        }

    }

    /**
     * Scans path text one character at a time. Characters that CharTable reports as path commands
     * become Character tokens. Digits, minus and letters build up an operand, $ and ? end the
     * current operand and start a new one, and anything else, such as spaces and commas, ends an
     * operand. For 12,-5 $3 the tokens are 12, -5 and $3, while 3-4 stays one operand.
     */
    private void parseFormulaTokens(String value) {
        for (int index = 0; index < value.length(); ++index) {
            char token = value.charAt(index);
            if (CharTable.getPathCommand(token) != -1) {
                flushToken();
                CollectionUtil.add(tokens, Character.valueOf(token));
            } else if (token != '$' && token != '?') {
                if (Character.isDigit(token) || token == '-' || Character.isLetter(token)) {
                    textBuffer.append(token);
                } else {
                    flushToken();
                }
            } else {
                flushToken();
                textBuffer.append(token);
            }
        }

        // Flushes the last operand, which has no separator after it.
        flushToken();
    }

    /**
     * Adds the buffered operand if any, so runs of separators add no empty tokens, and always
     * clears the buffer.
     */
    private void flushToken() {
        String token;
        if ((token = textBuffer.toString()).length() > 0) {
            CollectionUtil.add(tokens, token);
        }

        textBuffer.setLength(0);
    }

    /**
     * Writes one Adjustment per complete group of four values, read as left, top, right, bottom.
     * With ten values, two groups are written and the last two values are ignored; fewer than four
     * values write nothing.
     */
    private void writeTextAreas() {
        if (textAreas != null && textAreas.length >= 4) {
            Adjustment[] adjustments = new Adjustment[textAreas.length / 4];

            for (int index = 0; index + 3 < textAreas.length; index += 4) {
                Adjustment adjustment;
                (adjustment = new Adjustment()).left = parseValue(textAreas[index], false, true);
                adjustment.top = parseValue(textAreas[index + 1], false, false);
                adjustment.right = parseValue(textAreas[index + 2], false, true);
                adjustment.bottom = parseValue(textAreas[index + 3], false, false);
                adjustments[index / 4] = adjustment;
            }

            properties.setProperty(343, adjustments);
        }
    }

    /**
     * Writes one point per pair of values; a trailing odd value is ignored, and an empty list
     * writes an empty array.
     */
    private void writeGluePoints() {
        if (gluePoints != null) {
            PathPoint[] points = new PathPoint[gluePoints.length / 2];

            for (int index = 0; index < points.length; ++index) {
                ValueRef x = parseValue(gluePoints[index << 1], false, true);
                ValueRef y = parseValue(gluePoints[(index << 1) + 1], false, false);
                points[index] = new PathPoint(x, y);
            }

            properties.setProperty(337, points);
        }
    }

    // Turns the collected path tokens into path commands and their points.
    private void buildPath() {
        ArrayList<PathCommand> commands = new ArrayList<PathCommand>();
        ArrayList<PathPoint> points = new ArrayList<PathPoint>();
        // commandStart holds the type of the current command, -1 before any command letter;
        // processedFrom holds its value from the previous loop pass, which the flip logic compares
        // against.
        int commandStart = -1;
        int processedFrom = -1;
        // True right after a command letter, so the first operand group after it is treated as
        // starting that command.
        boolean nextTokenIsCommand = true;
        PathCommand currentState = new PathCommand();

        int index = 0;
        while (index < tokens.size()) {
            // Only letters in the fixed set start a command; every other token is an operand of
            // the current one.
            if (isPathCommandChar(tokens.get(index))) {
                nextTokenIsCommand = true;
                WidthCounter counter = new WidthCounter(commandStart);
                ObjectRef<PathCommand> commandRef = new ObjectRef<PathCommand>(currentState);
                commandStart = appendCommand(index, commands, processedFrom, counter, commandRef);
                currentState = commandRef.get();
                index++;
            } else {
                ObjectRef<PathCommand> commandRef = new ObjectRef<PathCommand>(currentState);
                WidthCounter indexRef = new WidthCounter(index);
                // Consumes one operand group, or skips one token before any command, and adds the
                // command once per group: for a command with one point, four operands after it add
                // the command twice and two points.
                commandStart = processPathCommand(nextTokenIsCommand, commands, points, processedFrom, commandStart, commandRef, indexRef);
                currentState = commandRef.get();
                index = indexRef.get();
                nextTokenIsCommand = false;
            }

            processedFrom = commandStart;
        }

        // Points are written before commands, as array properties 325 and 326.
        writePathPoints(points);
        writePathCommands(commands);
    }

    private void writePathCommands(ArrayList<PathCommand> commands) {
        PathCommand[] commandResult = new PathCommand[0];
        PathCommand[] result = commands.toArray(commandResult);
        properties.setProperty(326, result);
    }

    private void writePathPoints(ArrayList<PathPoint> points) {
        PathPoint[] pointResult = new PathPoint[0];
        PathPoint[] result = points.toArray(pointResult);
        properties.setProperty(325, result);
    }

    private int processPathCommand(boolean swapFlag, ArrayList<PathCommand> commands, ArrayList<PathPoint> points, int previousCommandType, int currentCommandType, ObjectRef<PathCommand> lastCommand, WidthCounter counter) {
        // Operands before any command letter (type -1) are ignored, and the index moves past
        // them one token at a time.
        if (currentCommandType == -1) {
            counter.set(counter.get() + 1);
            return currentCommandType;
        } else {
            // The command is added, possibly switched by addCommandWithFlip, and its points are
            // read, moving the shared index past them; the possibly changed type becomes the new
            // current type.
            WidthCounter typeRef = new WidthCounter(currentCommandType);
            addCommandWithFlip(swapFlag, commands, previousCommandType, typeRef, lastCommand);
            int commandType = typeRef.get();
            addPathPoints(points, lastCommand.get(), counter);
            return commandType;
        }
    }

    /**
     * Reads getPointCount() points, each taking two consecutive tokens as x then y.
     */
    private void addPathPoints(ArrayList<PathPoint> points, PathCommand command, WidthCounter counter) {
        for (int index = 0; index < command.getPointCount(); ++index) {
            // For types 161 and 162 the third point is read raw and both coordinates are shifted
            // left by 16 bits, so 90 becomes 5898240; every other point goes through parseValue
            // with unit conversion.
            boolean isArcAngle = index == 2 && (command.getCommandType() == 162 || command.getCommandType() == 161);
            // Each of these reads the token at the shared index and leaves the index one further
            // on.
            ValueRef x = this.parseValue((String) this.tokens.get(counter.set(counter.get() + 1) - 1), isArcAngle, true);
            ValueRef y = this.parseValue((String) this.tokens.get(counter.set(counter.get() + 1) - 1), isArcAngle, false);
            if (isArcAngle) {
                x = new ValueRef(x.getValue() << 16);
                y = new ValueRef(y.getValue() << 16);
            }

            CollectionUtil.add(points, new PathPoint(x, y));
        }

    }

    /**
     * Adds the current command for one operand group. A continuing group, not the first after a
     * letter, whose type is 167 or 168 and equal to the previous type switches to the other of the
     * two and gets a new PathCommand with the same argument count, so repeated groups alternate
     * 167, 168, 167.
     */
    private static void addCommandWithFlip(boolean isFirstCommand, ArrayList<PathCommand> commands, int previousCommandType, WidthCounter counter, ObjectRef<PathCommand> lastCommand) {
        if (!isFirstCommand && counter.get() == previousCommandType && isSamePathFlag(previousCommandType,
                counter.get())) {
            counter.set(counter.get() == 167 ? 168 : 167);
            lastCommand.set(new PathCommand(counter.get(), lastCommand.get().getArgumentCount()));
        }

        CollectionUtil.add(commands, lastCommand.get());
    }

    /**
     * True only when both types are the same and are 167 or 168.
     */
    private static boolean isSamePathFlag(int previousCommandType, int currentCommandType) {
        return (currentCommandType == 167 || currentCommandType == 168) && currentCommandType == previousCommandType;
    }

    /**
     * Starts a command from the letter token at startIndex. A letter giving 167 or 168 right after
     * a command of that same type switches to the other value. commandCodeFor supplies the second
     * PathCommand argument, and a command with no points is added at once because no operand group
     * will add it.
     */
    private int appendCommand(int startIndex, ArrayList<PathCommand> commands, int previousCommandType, WidthCounter counter, ObjectRef<PathCommand> lastCommand) {
        counter.set(CharTable.getPathCommand((Character) tokens.get(startIndex)));
        if (isSamePathFlag(previousCommandType, counter.get())) {
            counter.set(counter.get() == 167 ? 168 : 167);
        }

        lastCommand.set(new PathCommand(counter.get(), commandCodeFor(counter.get())));
        if (lastCommand.get().getPointCount() == 0) {
            CollectionUtil.add(commands, lastCommand.get());
        }

        return counter.get();
    }

    /**
     * Command types 2, 3 and 4 give 0; 163, 164 and 165 give 4; 161 and 162 give 3; any other type
     * gives 1.
     */
    private static int commandCodeFor(int commandType) {
        if (commandType != 3 && commandType != 4 && commandType != 2) {
            if (commandType != 165 && commandType != 163 && commandType != 164) {
                return commandType != 162 && commandType != 161 ? 1 : 3;
            } else {
                return 4;
            }
        } else {
            return 0;
        }
    }

    /**
     * Returns the result of the first equation with this name whose result parses, truncated to
     * int and unit-converted, so 12.9 becomes 12 before conversion; 0 when none matches.
     */
    private int findEquationValue(String eqName) {

        for (EquationDef eq : equations) {
            double eqResult;
            if (StringUtils2.areEqual(eq.name, eqName)
                    && !Double.isNaN(eqResult = StringConverter.tryParseDouble(eq.result))) {
                return OdtConversions.convertLength((int) eqResult, reader.getUnitContext());
            }
        }

        return 0;
    }

    // Converts an infix formula into space-separated postfix tokens.
    private static String[] tokenizeFormula(String formula) {
        Stack2<Object> stack = new Stack2<Object>();
        StringBuilder builder = new StringBuilder();
        boolean parsingFunction = false;
        boolean hasNumericValue = false;
        boolean isFirstToken = true;
        // Signs that start an operand are first rewritten as [-] or [+] markers, so the loop can
        // tell unary from binary minus.
        String normalized = normalizeSigns(formula);

        for (int index = 0; index < normalized.length(); ++index) {
            char character = normalized.charAt(index);
            // Length of a function name or sign marker starting here, 0 if none; e.g. 3 at max(
            // and 5 at atan2.
            int argumentCount = functionArgCount(normalized.substring(index));
            // At a boundary, a pending [-] marker is emitted after the number just read: -3+1,
            // normalized to [-] 3+1, becomes 3 [-] 1 +.
            if (isOperatorBoundary(character)) {
                if (shouldPopBracket(stack, hasNumericValue)) {
                    TypeCaster.appendFormat(builder, " {0}", new Object[] { stack.pop() });
                }
                hasNumericValue = false;
            }

            // Outside a ?name reference digits and dots are collected; inside one, letters and
            // digits.
            if (isNumberChar(character, parsingFunction)) {
                builder.append(character);
                hasNumericValue = true;
            }

            // Constant words are copied and function names pushed only outside a ?name reference,
            // so a name such as ?width1 is not broken up.
            if (!parsingFunction) {
                index = flushFunctionName(normalized, index, builder, argumentCount, stack);
            }

            // handleChar returns whether a ?name reference is still being read.
            parsingFunction = handleChar(character, index, stack, builder, isFirstToken, parsingFunction);
            // True after (, an operator, a function name, or a space at such a point; a + or -
            // read there gets a 0 in front, so sin-1 becomes 0 1 - sin.
            isFirstToken = character == '('
                    || isOperator(character)
                    || argumentCount != 0
                    || (character == ' ' && isFirstToken);
        }

        // Whatever is left on the stack is emitted, so trailing operators and functions follow
        // their operands.
        flushStack(builder, stack);
        // The result is postfix: 1-2-3 gives 1 2 - 3 - and max(1,2) gives 1 2 max.
        return StringUtils2.split(builder.toString(), ' ');
    }

    private static boolean isNumberChar(char character, boolean parsingFunction) {
        return (Character.isDigit(character) || character == '.') && !parsingFunction
                || (Character.isLetterOrDigit(character) && parsingFunction);
    }

    private static boolean isOperatorBoundary(char character) {
        return character == ' ' || character == '?' || character == ',' || character == ')'
                || Character.isLetter(character) || isOperator(character);
    }

    /**
     * True when the stack top is the [-] marker and a number has been read since the last
     * boundary.
     */
    private static boolean shouldPopBracket(Stack2<Object> stack, boolean hasNumericValue) {
        return stack.size() > 0 && stack.peek() instanceof String
                && "[-]".equals((String) stack.peek()) && hasNumericValue;
    }

    /**
     * Copies a constant word such as pi or width to the output, and pushes a function name or sign
     * marker, moving index to its last character so the loop continues after it. For max(1,2) at
     * index 0, max is pushed and index becomes 2.
     */
    private static int flushFunctionName(String formula, int index, StringBuilder builder, int argumentCount, Stack2<Object> stack) {
        int functionLength;
        if ((functionLength = identifierLength(formula.substring(index))) != 0) {
            TypeCaster.append(builder, formula.substring(index, index + functionLength));
        }

        if (argumentCount != 0) {
            stack.push(formula.substring(index, index + argumentCount));
            index += argumentCount - 1;
        }

        return index;
    }

    /**
     * Handles the structural meaning of one character and returns the new reference-reading state:
     * ? starts a reference, while space, $, ), comma and operators end it, and ( or any other
     * character leaves it unchanged.
     */
    private static boolean handleChar(char character, int index, Stack2<Object> stack, StringBuilder builder, boolean isFirstToken, boolean parsingFunction) {
        switch (character) {
            case ' ':
                return false;
            case '$':
                builder.append(character);
                return false;
            case '(':
                stack.push(character);
                break;
            // A comma flushes the operators of the current argument; a closing parenthesis also
            // drops the ( and then emits any function name waiting under it.
            case ')':
            case ',':
                flushUntilParen(stack, builder, character);
                if (isClosingFunction(character, stack)) {
                    TypeCaster.appendFormat(builder, " {0}", new Object[] { stack.pop() });
                }

                return false;
            case '?':
                builder.append(character);
                return true;
            default:
                if (isOperator(character)) {
                    pushOperator(character, builder, stack, index == 0, isFirstToken);
                    return false;
                }
        }

        return parsingFunction;
    }

    /**
     * Checked after flushUntilParen has removed the (, so the top is the function name that owns
     * the parentheses.
     */
    private static boolean isClosingFunction(char character, Stack2<Object> stack) {
        return character == ')' && stack.size() > 0 && functionArgCount(stack.peek().toString()) > 0;
    }

    // Marks a sign at the start of an operand as "[+] " or "[-] ".
    private static String normalizeSigns(String formula) {
        StringBuilder builder = new StringBuilder();
        // A sign counts as unary at the start, after (, after an operator, or after a space that
        // follows one of these.
        boolean isSignToken = true;

        for (int index = 0; index < formula.length(); ++index) {
            char character;
            // A + or - in sign position becomes [+] or [-] and a space: 2*-3 becomes 2*[-] 3, and
            // -3 becomes [-] 3.
            if ((character = formula.charAt(index)) != '+' && character != '-' || !isSignToken) {
                builder.append(character);
            } else {
                TypeCaster.append(builder, StringUtils2.format("[{0}] ",
                        Character.valueOf(character)));
                isSignToken = false;
            }

            isSignToken = isSignContext(character, isSignToken);
        }

        return builder.toString();
    }

    private static boolean isSignContext(char character, boolean canBeSign) {
        return character == '(' || isOperator(character) || (character == ' ' && canBeSign);
    }

    /**
     * Shunting-yard step: operators of equal or higher precedence already on the stack go to the
     * output first, so 1-2-3 groups as (1-2)-3; the loop stops at a non-operator such as ( or a
     * function name.
     */
    private static void pushOperator(char operator, StringBuilder builder, Stack2<Object> stack, boolean isFirstOperand, boolean hasPrecedingOperand) {
        if (needsZeroPrefix(operator, isFirstOperand, hasPrecedingOperand)) {
            TypeCaster.append(builder, "0");
        }

        builder.append(' ');

        boolean pop = true;
        while (stack.size() != 0 && stack.peek() instanceof Character && pop) {
            char top = (Character) stack.peek();
            pop = isOperator(top) && operatorPrecedence(operator) <= operatorPrecedence(top);
            if (pop) {
                TypeCaster.appendFormat(builder, "{0} ", new Object[] { stack.pop() });
            }
        }

        stack.push(operator);
    }

    /**
     * Only + and - get the 0 prefix.
     */
    private static boolean needsZeroPrefix(char operator, boolean isFirstOperand, boolean hasPrecedingOperand) {
        return (operator == '+' || operator == '-') && (isFirstOperand || hasPrecedingOperand);
    }

    /**
     * Pops the rest: operators are emitted one by one, and anything else goes through popOperands.
     */
    private static void flushStack(StringBuilder builder, Stack2<Object> stack) {
        while (stack.size() != 0) {
            Object value = !isOperatorToken(stack.peek()) ? popOperands(stack) : stack.pop();
            TypeCaster.appendFormat(builder, " {0}", new Object[] { value });
        }
    }

    /**
     * Pops a run of non-operator entries, keeping only function names and dropping others such as
     * a leftover (. It throws when the run holds no function name, so 1+(2 with its unclosed
     * parenthesis fails here.
     */
    private static StringBuilder popOperands(Stack2<Object> stack) {
        StringBuilder builder = new StringBuilder();

        while (stack.size() != 0 && !isOperatorToken(stack.peek())) {
            if (stack.peek() instanceof String && functionArgCount(stack.peek().toString()) != 0) {
                TypeCaster.appendObject(builder, stack.pop());
            } else {
                stack.pop();
            }
        }

        if (functionArgCount(builder.toString()) == 0) {
            throw new IllegalStateException("ODT formula is wrong");
        } else {
            return builder;
        }
    }

    /**
     * Numbers, ?name, $n and constant words all count as operands: anything that is neither a
     * one-character operator nor starts with a function name or sign marker.
     */
    private static boolean isOperand(String token) {
        return functionArgCount(token) == 0 && !isOperatorString(token);
    }

    private static boolean isOperator(char token) {
        return token == '+' || token == '-' || token == '*' || token == '/';
    }

    private static boolean isOperatorString(String token) {
        return token.length() == 1 && isOperator(token.charAt(0));
    }

    /**
     * Accepts both the Character entries on the stack and String tokens.
     */
    private static boolean isOperatorToken(Object value) {
        if (value instanceof Character) {
            char operator;
            return isOperator(operator = (Character) value);
        } else {
            String text;
            return (text = (String) TypeCaster.tryCast(value, String.class)) != null && isOperatorString(text);
        }
    }

    /**
     * Acts only when the stack top is a Character. For ) it pops operators to the output and
     * discards the (; for a comma it pops operators but leaves the ( for the next argument and
     * adds a space. Running out of stack before reaching a ( throws.
     */
    private static void flushUntilParen(Stack2<Object> stack, StringBuilder builder, char character) {
        if (stack.peek() instanceof Character) {
            boolean fromPeek = character == ',';
            for (char top = (Character) (fromPeek ? stack.peek() : stack.pop());
                    top != '(';
                    top = (Character) (fromPeek ? stack.peek() : stack.pop())) {
                if (fromPeek) {
                    stack.pop();
                }

                TypeCaster.appendFormat(builder, " {0}", new Object[] { Character.valueOf(top) });
                if (stack.size() == 0) {
                    throw new IllegalStateException("ODT formula is wrong");
                }
            }

            if (fromPeek) {
                builder.append(' ');
            }
        }
    }

    /**
     * Higher numbers bind tighter: * and / over + and -.
     */
    private static int operatorPrecedence(char operator) {
        switch (operator) {
            case '*':
            case '/':
                return 2;
            case '+':
            case '-':
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Length of a constant word at the start of the text, compared in lower case: pi 2, top 3,
     * left 4, right and width 5, bottom and height 6, hasfill 7, xstretch, ystretch and logwidth
     * 8, hasstroke and logheight 9, otherwise 0.
     */
    private static int identifierLength(String token) {
        String lower;
        if (StringUtils2.startsWith(lower = token.toLowerCase(), "pi", ProductKind.ORDINAL)) {
            return 2;
        } else if (StringUtils2.startsWith(lower, "top", ProductKind.ORDINAL)) {
            return 3;
        } else if (StringUtils2.startsWith(lower, "left", ProductKind.ORDINAL)) {
            return 4;
        } else if (StringUtils2.startsWith(lower, "right",
                ProductKind.ORDINAL)
                || StringUtils2.startsWith(lower, "width",
                ProductKind.ORDINAL)) {
            return 5;
        } else {
            if (!StringUtils2.startsWith(lower, "bottom",
                    ProductKind.ORDINAL)) {
                if (!StringUtils2.startsWith(lower, "height",
                        ProductKind.ORDINAL)) {
                    if (StringUtils2.startsWith(lower, "hasfill",
                            ProductKind.ORDINAL)) {
                        return 7;
                    }

                    if (StringUtils2.startsWith(lower, "xstretch",
                            ProductKind.ORDINAL)
                            || StringUtils2.startsWith(lower, "ystretch",
                            ProductKind.ORDINAL)
                            || StringUtils2.startsWith(lower,
                            "logwidth", ProductKind.ORDINAL)) {
                        return 8;
                    }

                    if (StringUtils2.startsWith(lower, "hasstroke",
                            ProductKind.ORDINAL)
                            || StringUtils2.startsWith(lower,
                            "logheight", ProductKind.ORDINAL)) {
                        return 9;
                    }

                    return 0;
                }
            }

            return 6;
        }
    }

    /**
     * Returns the length of a function name or sign marker at the start of the text, not an
     * argument count: [-], [+], abs, sin, cos, tan, min and max give 3, if gives 2, atan2 gives 5,
     * sqrt and atan give 4, and anything else 0; compared in lower case.
     */
    private static int functionArgCount(String token) {
        String normalized;
        if (StringUtils2.startsWith(normalized = token.toLowerCase(),
                "[-]", ProductKind.ORDINAL)) {
            return 3;
        } else if (StringUtils2.startsWith(normalized, "[+]",
                ProductKind.ORDINAL)) {
            return 3;
        } else if (StringUtils2.startsWith(normalized, "if",
                ProductKind.ORDINAL)) {
            return 2;
        } else {
            boolean isMinMax = StringUtils2.startsWith(normalized,
                    "min", ProductKind.ORDINAL)
                    || StringUtils2.startsWith(normalized, "max",
                    ProductKind.ORDINAL);
            if (!StringUtils2.startsWith(normalized, "abs",
                    ProductKind.ORDINAL)
                    && !StringUtils2.startsWith(normalized, "sin",
                    ProductKind.ORDINAL)
                    && !StringUtils2.startsWith(normalized, "cos",
                    ProductKind.ORDINAL)
                    && !StringUtils2.startsWith(
                    normalized, "tan", ProductKind.ORDINAL)
                    && !isMinMax) {
                if (StringUtils2.startsWith(normalized, "atan2",
                        ProductKind.ORDINAL)) {
                    return 5;
                } else {
                    return (StringUtils2.startsWith(normalized, "sqrt",
                            ProductKind.ORDINAL)
                            || StringUtils2.startsWith(normalized, "atan",
                            ProductKind.ORDINAL)) ? 4 : 0;
                }
            } else {
                return 3;
            }
        }
    }

    private static boolean isPathCommandChar(Object token) {
        return token instanceof Character && "ABCFLMNQSTUVWXYZ".indexOf(((Character) token).charValue()) != -1;
    }

    static {
        // Order defines the case numbers used across the class: 0 to 3 shape attributes, 4 to 16
        // operators and functions, 17 to 21 formula constants, 22 to 32 handle attributes, 33 to
        // 40 handle-position keywords, 41 to 63 enhanced-geometry attributes and 64 to 82
        // extrusion attributes.
        keywords = new NameTable("viewBox", "points", "data", "engine",
                "[-]", "+", "-", "*", "/", "sin", "cos", "if", "abs", "sqrt",
                "min", "max", "atan2", "pi", "left", "top", "right", "bottom", "handle-position",
                "handle-mirror-horizontal", "handle-mirror-vertical",
                "handle-switched", "handle-range-x-minimum",
                "handle-range-x-maximum", "handle-range-y-minimum",
                "handle-range-y-maximum", "handle-polar",
                "handle-radius-range-maximum", "handle-radius-range-minimum",
                "hasfill", "hasstroke", "height", "logheight",
                "logwidth", "width", "xstretch",
                "ystretch", "concentric-gradient-fill-allowed",
                "extrusion-allowed", "extrusion-color",
                "extrusion-number-of-line-segments", "text-path-allowed",
                "text-path-mode", "text-path-same-letter-heights",
                "text-path-scale", "text-rotate-angle", "type", "enhanced-path",
                "modifiers", "text-path", "text-areas", "mirror-horizontal",
                "mirror-vertical", "path-stretchpoint-x",
                "path-stretchpoint-y", "shade-mode", "projection",
                "glue-point-type", "glue-points",
                "glue-point-leaving-directions", "extrusion", "extrusion-brightness",
                "extrusion-shininess", "extrusion-specularity",
                "extrusion-diffusion", "extrusion-metal",
                "extrusion-rotation-angle", "extrusion-origin",
                "extrusion-first-light-direction",
                "extrusion-second-light-direction",
                "extrusion-rotation-center", "extrusion-skew",
                "extrusion-depth", "extrusion-viewpoint",
                "extrusion-first-light-level",
                "extrusion-second-light-level", "extrusion-first-light-harsh",
                "extrusion-second-light-harsh",
                "extrusion-light-face");
    }
}
