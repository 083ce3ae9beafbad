/*
 * Collects the geometry of a VML shape through integer-keyed setProperty calls, then writes it out
 * through an XmlWriter and a TagWriter. Fields set by setProperty are read later by the write
 * methods, so all properties must be set before writing. writeAdjustments and writePath emit
 * attributes on whatever element the writer currently has open. writeFormulas, writeShape and
 * writeHandles emit the v:formulas, v:path and v:handles child elements. Named operands in
 * formulas reuse the same numbering as the property ids: 327 to 334 are adjustment slots and 339
 * and 340 are the limo coordinates.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.core.model.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.core.model.styles.internal.TypeCaster;

final class VmlShapeWriter {
    private XmlWriter writer;
    private TagWriter tagWriter;
    private ShapeNode node;

    /**
     * The constructor sets fill, stroke, shadow and extrusion to true and leaves the other flags
     * false, and writeShape passes those same values as the defaults for each attribute.
     */
    private boolean arrowOk;
    private boolean fillOk;
    private boolean strokeOk;
    private boolean shadowOk;
    private boolean extrusionOk;
    private boolean gradientShapeOk;
    private boolean textPathOk;
    /**
     * The limo point is written only when at least one of its coordinates is nonzero.
     */
    private int limoX;
    private int limoY;
    private String connectType;
    private Adjustment[] textBoxRects;
    private PathPoint[] connectLocs;
    private int[] connectAngles;
    private PathPoint[] pathPoints;
    private PathCommand[] pathSegments;
    /**
     * Holds ten formatted values indexed by property id minus 327; a null slot still keeps its
     * empty place in the adj list.
     */
    private String[] adjustments;
    private Formula[] formulas;
    private HandleDef[] handles;

    VmlShapeWriter(ShapeNode node, XmlWriter writer) {
        this.fillOk = true;
        this.strokeOk = true;
        this.shadowOk = true;
        this.extrusionOk = true;
        this.adjustments = new String[10];

        this.writer = writer;
        this.tagWriter = new TagWriter(writer);
        this.node = node;
    }

    /**
     * Unknown ids are ignored without error. Each value must have the type its case casts to, or a
     * ClassCastException is thrown. A null Integer or Boolean fails when it is unboxed.
     */
    final void setProperty(int id, Object value) {
        switch (id) {

            case 325:
                this.pathPoints = (PathPoint[]) value;
                break;

            case 326:
                this.pathSegments = (PathCommand[]) value;
                break;

            // Ten adjustment value slots
            case 327:
            case 328:
            case 329:
            case 330:
            case 331:
            case 332:
            case 333:
            case 334:
            case 335:
            case 336:
                // For example, id 330 fills slot 3.
                this.adjustments[id - 327] = StringConverter.formatInt((Integer) value);
                break;

            case 337:
                this.connectLocs = (PathPoint[]) value;
                break;

            case 338:
                this.connectAngles = (int[]) value;
                break;

            case 339:
                this.limoX = (Integer) value;
                break;

            case 340:
                this.limoY = (Integer) value;
                break;

            case 341:
                this.handles = (HandleDef[]) value;
                break;

            case 342:
                this.formulas = (Formula[]) value;
                break;

            case 343:
                this.textBoxRects = (Adjustment[]) value;
                break;

            case 344:
                // The mapped name is stored here, not the number, so hasConnectType and writeShape
                // compare against names.
                this.connectType = AttributeMappings.frameTypeName((Integer) value);
                break;

            case 378:
                this.shadowOk = (Boolean) value;
                break;

            case 379:
                this.extrusionOk = (Boolean) value;
                break;

            case 380:
                this.strokeOk = (Boolean) value;
                break;

            case 381:
                this.textPathOk = (Boolean) value;
                break;

            case 382:
                this.gradientShapeOk = (Boolean) value;
                break;

            case 383:
                this.fillOk = (Boolean) value;
                break;

            case 507:
                this.arrowOk = (Boolean) value;
                break;
        }
    }

    final void writeAdjustments() {
        // Nodes of kind 2 get no adj attribute at all.
        if (this.node.getNodeKind() == 2) {
            return;
        }

        if (this.node.getNodeKind() == 100) {
            // For kind 100, slots 0 and 2 get default values, but only when the caller left them
            // unset.
            if (this.adjustments[0] == null)
                this.adjustments[0] = "-11796480";

            if (this.adjustments[2] == null)
                this.adjustments[2] = "5400";
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Every slot is followed by a comma, and a null slot adds nothing else. With only slot 0 =
        // 5 and slot 2 = 7 the text is 5,,7 followed by eight commas before trimTrailing runs on
        // the end.
        for (int i = 0; i <= 9; i++) {
            if (this.adjustments[i] != null)
                TypeCaster.append(stringBuilder, this.adjustments[i]);

            stringBuilder.append(',');
        }

        this.tagWriter.writeAttribute("adj", StringUtils2.trimTrailing(stringBuilder.toString(), ','));
    }

    final void writePath() {
        // Both points and commands are required; if either is missing or empty, no path attribute
        // is written.
        if (this.pathPoints == null || this.pathPoints.length == 0)
            return;

        if (this.pathSegments == null || this.pathSegments.length == 0)
            return;

        // The point cursor is shared by all commands, so points are used in order. For example, a
        // command taking one point uses point 0, and a following command taking two uses points 1
        // and 2.
        int indexOfPoint = 0;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < this.pathSegments.length; i++) {
            PathCommand pathCommand = this.pathSegments[i];
            // The command name is followed directly by its points, with no separator in between.
            TypeCaster.append(stringBuilder, AttributeMappings.pathCommandName(pathCommand.getCommand()));
            int j = pathCommand.getPointCount();
            for (int k = 0; k < j; k++) {
                // Throws if the commands need more points than were supplied; extra points beyond
                // what the commands use are ignored.
                if (indexOfPoint >= this.pathPoints.length)
                    throw new IllegalStateException("Not enough parameters in geometry path.");

                PathPoint pathPoint = this.pathPoints[indexOfPoint];
                TypeCaster.append(stringBuilder, formatOperand(pathPoint.getX()));
                stringBuilder.append(',');
                TypeCaster.append(stringBuilder, formatOperand(pathPoint.getY()));
                stringBuilder.append(',');

                indexOfPoint++;
            }

            // Drop the trailing comma after this command's points
            if (j > 0)
                stringBuilder.delete(stringBuilder.length() - 1, (stringBuilder.length() - 1) + 1);
        }

        this.writer.writeAttributeString("path", stringBuilder.toString());
    }

    private static String formatOperand(ValueRef value) {
        if (value.isNamed())
            return new StringBuilder("@").append(value.getValue()).toString();

        return StringConverter.formatIntOrEmpty(value.getValue());
    }

    final void writeFormulas() {
        // Only null skips the element, so an empty array still writes an empty v:formulas element.
        if (this.formulas == null)
            return;

        this.writer.writeStartElement("v:formulas");
        for (int i = 0; i < this.formulas.length; i++) {
            Formula formula = this.formulas[i];
            this.writer.writeStartElement("v:f");
            this.writer.writeAttribute("eqn", formatFormula(formula));
            this.writer.writeEndElement();
        }

        this.writer.writeEndElement();
    }

    final void writeShape() {
        // When every flag is at its default and there is no connection or text box data, the whole
        // v:path element is omitted.
        if (!isPathRequired())
            return;

        this.writer.writeStartElement("v:path");
        this.tagWriter.writeBoolAttribute("arrowok", this.arrowOk, false);
        this.tagWriter.writeBoolAttribute("fillok", this.fillOk, true);
        this.tagWriter.writeBoolAttribute("strokeok", this.strokeOk, true);
        this.tagWriter.writeBoolAttribute("shadowok", this.shadowOk, true);
        this.tagWriter.writeBoolAttribute("o:extrusionok", this.extrusionOk, true);
        this.tagWriter.writeBoolAttribute("gradientshapeok", this.gradientShapeOk, false);
        this.tagWriter.writeBoolAttribute("textpathok", this.textPathOk, false);
        if (this.limoX != 0 || this.limoY != 0)
            this.writer.writeAttributeString("limo", StringUtils2.format("{0},{1}", this.limoX, this.limoY));

        // If connection locations exist but no type was set, the type is written as custom;
        // otherwise the set type is used, or none when it is null.
        if (this.connectLocs != null && this.connectLocs.length > 0 && this.connectType == null)
            this.writer.writeAttributeString("o:connecttype", "custom");
        else
            this.writer.writeAttributeOrDefault("o:connecttype", this.connectType, "none");

        writeConnectLocs();
        writeConnectAngles();
        writeTextBoxRect();
        this.writer.writeEndElement();
    }

    private boolean isPathRequired() {
        // Returns true as soon as any flag differs from its constructor value or any connection or
        // text box data is present. The node's own text box rectangles are not checked here, so on
        // their own they never cause a v:path element.
        if (this.arrowOk || !this.fillOk || !this.strokeOk || !this.shadowOk || !this.extrusionOk || this.gradientShapeOk || this.textPathOk || hasConnectType() || hasConnectLocs() || hasConnectAngles() || hasTextBoxRects())
            return true;

        return false;
    }

    private boolean hasConnectType() {
        // A type of none counts the same as an unset type.
        if (this.connectType != null && !"none".equals(this.connectType))
            return true;

        return false;
    }

    private boolean hasConnectLocs() {
        if (this.connectLocs != null && this.connectLocs.length > 0)
            return true;

        return false;
    }

    private boolean hasConnectAngles() {
        if (this.connectAngles != null && this.connectAngles.length > 0)
            return true;

        return false;
    }

    private boolean hasTextBoxRects() {
        // A non-null but empty array still counts as present.
        if (this.textBoxRects != null)
            return true;

        return false;
    }

    private void writeConnectLocs() {
        if (this.connectLocs != null && this.connectLocs.length > 0)
            this.writer.writeAttributeString("o:connectlocs", ContentParser.joinLocations(this.connectLocs, ',', ';'));
    }

    private void writeConnectAngles() {
        if (this.connectAngles != null && this.connectAngles.length > 0) {
            StringBuilder stringBuilder = new StringBuilder(32);
            for (int i = 0; i < this.connectAngles.length; i++) {
                TypeCaster.append(stringBuilder, ContentParser.formatAngle(this.connectAngles[i]));
                stringBuilder.append(',');
            }

            // Removes the comma left after the last angle.
            stringBuilder.delete(stringBuilder.length() - 1, (stringBuilder.length() - 1) + 1);
            this.writer.writeAttributeString("o:connectangles", stringBuilder.toString());
        }
    }

    private void writeTextBoxRect() {
        // Rectangles set on this writer take priority. Otherwise, a kind-202 node that has
        // children supplies its own rectangles through the ParagraphMark cast.
        if (this.textBoxRects != null) {
            String string = formatTextRects(this.textBoxRects);
            this.writer.writeAttributeString("textboxrect", string);
        } else if (this.node.hasChildNodes() && this.node.getNodeKind() == 202) {
            String string = formatTextRects(((ParagraphMark) this.node).getTextBoxRects());
            this.writer.writeAttributeString("textboxrect", string);
        }
    }

    private static String formatTextRects(Adjustment[] textBoxRects) {
        StringBuilder stringBuilder = new StringBuilder();
        // Each rectangle is written as left,top,right,bottom, with a semicolon between rectangles
        // and none after the last, giving a,b,c,d;e,f,g,h for two.
        for (int i = 0; i < textBoxRects.length; i++) {
            Adjustment textBoxRect = textBoxRects[i];
            TypeCaster.append(stringBuilder, ContentParser.formatCoord(textBoxRect.left));
            stringBuilder.append(',');
            TypeCaster.append(stringBuilder, ContentParser.formatCoord(textBoxRect.top));
            stringBuilder.append(',');
            TypeCaster.append(stringBuilder, ContentParser.formatCoord(textBoxRect.right));
            stringBuilder.append(',');
            TypeCaster.append(stringBuilder, ContentParser.formatCoord(textBoxRect.bottom));
            if (i < textBoxRects.length - 1)
                TypeCaster.append(stringBuilder, ";");
        }

        return stringBuilder.toString();
    }

    final void writeHandles() {
        // A null or empty array writes nothing, not even an empty v:handles element.
        if (this.handles == null || this.handles.length <= 0)
            return;

        this.writer.writeStartElement("v:handles");
        for (int i = 0; i < this.handles.length; i++) {
            HandleDef handleDef = this.handles[i];
            this.writer.writeStartElement("v:h");
            // The position is always written, and both coordinates are wrapped as named, so they
            // pass through the keyword and reference mapping in formatHandleValue.
            writeHandleAttribute("position", new ValueRef(handleDef.positionX.intValue(), true), new ValueRef(handleDef.positionY.intValue(), true));
            if (handleDef.hasSwitch)
                this.writer.writeAttribute("switch", "");

            if (handleDef.hasPolar)
                writeHandleAttribute("polar", handleDef.centerX, handleDef.centerY);

            if (handleDef.hasMap)
                writeHandleAttribute("map", handleDef.centerX, handleDef.centerY);

            if (handleDef.hasRadiusRange)
                writeHandleAttribute("radiusrange", handleDef.rangeMin, handleDef.rangeMax);

            if (handleDef.hasRanges) {
                // A bound left at the full int range counts as unbounded, so the range is written
                // only when at least one end has been narrowed.
                if (handleDef.rangeMin.getValue() != Integer.MIN_VALUE || handleDef.rangeMax.getValue() != Integer.MAX_VALUE)
                    writeHandleAttribute("xrange", handleDef.rangeMin, handleDef.rangeMax);

                if (handleDef.yMin.getValue() != Integer.MIN_VALUE || handleDef.yMax.getValue() != Integer.MAX_VALUE)
                    writeHandleAttribute("yrange", handleDef.yMin, handleDef.yMax);
            }

            this.writer.writeEndElement();
        }

        this.writer.writeEndElement();
    }

    private void writeHandleAttribute(String name, ValueRef min, ValueRef max) {
        String string = formatPair(formatHandleValue(min), formatHandleValue(max));
        this.writer.writeAttribute(name, string);
    }

    private static String formatPair(String min, String max) {
        return StringUtils2.format("{0},{1}", min, max);
    }

    private static String formatHandleValue(ValueRef value) {
        if (value.isNamed()) {
            switch (value.getValue()) {
                case 2:
                    return "center";

                case 0:
                    return "topLeft";

                case 1:
                    return "bottomRight";

                default:
                    // Values below 256 refer to formulas, the rest to adjustments
                    if (value.getValue() < 256)
                        return new StringBuilder("@").append(value.getValue() - 3).toString();

                    return new StringBuilder("#").append(value.getValue() - 256).toString();
            }
        }

        return Integer.toString(value.getValue());
    }

    private static String formatFormula(Formula formula) {
        // Operator 0 with operands 2 and 3 both zero is written as val and the first operand.
        // Operator 0 with any nonzero extra operand falls through to the three-operand default.
        if (formula.operator == 0 && formula.operand2 == 0 && formula.operand3 == 0)
            return joinTokens("val", operandToken(formula.operand1, formula.isOperand1Named()));

        String tag = AttributeMappings.formulaOperatorName(formula.operator);
        // The operator decides how many operands are written: 3 and 13 take one; 2, 4, 5, 8, 9 and
        // 10 take two; every other operator takes three, joined by spaces after the tag.
        switch (formula.operator) {

            default:
                return joinTokens(tag, operandToken(formula.operand1, formula.isOperand1Named()), operandToken(formula.operand2, formula.isOperand2Named()), operandToken(formula.operand3, formula.isOperand3Named()));

            case 2:
            case 4:
            case 5:
            case 8:
            case 9:
            case 10:
                return joinTokens(tag, operandToken(formula.operand1, formula.isOperand1Named()), operandToken(formula.operand2, formula.isOperand2Named()));

            case 3:
            case 13:
                return joinTokens(tag, operandToken(formula.operand1, formula.isOperand1Named()));
        }
    }

    /**
     * Joins the tokens with single spaces and needs at least one token, because the first is read
     * without checking.
     */
    private static String joinTokens(String... tokens) {
        StringBuilder stringBuilder;
        TypeCaster.append(stringBuilder = new StringBuilder(32), tokens[0]);
        for (int i = 1; i < tokens.length; i++) {
            stringBuilder.append(' ');
            TypeCaster.append(stringBuilder, tokens[i]);
        }

        return stringBuilder.toString();
    }

    private static String operandToken(int operand, boolean isNamed) {
        if (isNamed) {
            // The listed keyword cases are matched before the range checks, so 1271 gives
            // pixelLineWidth rather than @247.
            switch (operand) {
                default:
                    // Other named operands from 1024 upward are formula references, so 1026 gives
                    // @2.
                    if (operand >= 1024)
                        return new StringBuilder("@").append(operand - 1024).toString();

                    // Only ids 327 to 334 map to #0 to #7, so 329 gives #2. Adjustment ids 335 and
                    // 336, like any other unlisted named value, reach the exception below.
                    if (operand >= 327 && operand <= 334)
                        return new StringBuilder("#").append(operand - 327).toString();

                    throw new IllegalStateException("Unrecognized operand value in the formula.");

                case 320:
                    return "xcenter";

                case 321:
                    return "ycenter";

                case 322:
                    return "width";

                case 323:
                    return "height";

                case 339:
                    return "xlimo";

                case 340:
                    return "ylimo";

                case 508:
                    return "lineDrawn";

                case 1271:
                    return "pixelLineWidth";

                case 1272:
                    return "pixelWidth";

                case 1273:
                    return "pixelHeight";

                case 1276:
                    return "emuWidth";

                case 1277:
                    return "emuHeight";

                case 1278:
                    return "emuWidth2";

                case 1279:
                    return "emuHeight2";
            }
        }

        // Operands that are not named are written as plain integers.
        return StringConverter.formatInt(operand);
    }
}
