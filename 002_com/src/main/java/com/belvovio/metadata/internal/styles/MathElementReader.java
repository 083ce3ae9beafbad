/*
 * Reads math-markup elements and their keyword properties into the math object held by the
 * builder's current node. The structure writer calls selectHandler, beginElement, handleProperty
 * or dispatchProperty, and endElement. Each of these first looks at the current token id, then
 * handles it here or passes it to XmlWriterBase. Keyword properties go to a per-object apply
 * method, found either directly from the token or, for tokens that several object kinds share,
 * from the current object's getKind(). Matrix column elements build up state across calls:
 * beginElement creates it, handleMathSettings fills it, and endElement adds it to the matrix.
 */
package com.belvovio.metadata.internal.styles;

final class MathElementReader extends XmlWriterBase implements StyleSettingsFactory {
    /**
     * Reads run-formatting properties for tokens 188 and 205, and 204 under a 195 parent. It is
     * built with this reader as its StyleSettingsFactory.
     */
    private RunPropertyReader runReader;
    /**
     * Column count for the matrix column being read. beginElement sets it to 1, and token 191 in
     * handleMathSettings may override it before endElement uses it.
     */
    private int pendingValue;
    /**
     * Settings of the matrix column being read. handleMathSettings assumes beginElement for token
     * 194 has already created it, and each new column replaces it.
     */
    private MatrixColumn pendingSettings;
    /**
     * Property names matched in handleProperty. Index 0 sets paragraph justification, index 1
     * marks a box as aligned, and any other name (indexOf result) falls to the default branch.
     */
    private static final com.belvovio.metadata.internal.core.document.styles.internal.NameTable justificationKeys = new com.belvovio.metadata.internal.core.document.styles.internal.NameTable("\\mjc",
            "\\maln");

    /**
     * The run reader shares the same structure writer, so run properties land in the same output
     * as the math objects.
     */
    MathElementReader(final StructureWriter structureWriter) {
        super(structureWriter);
        this.runReader = new RunPropertyReader(structureWriter, this);
    }

    /**
     * Only token 194 is handled here; every other token keeps the base class behaviour.
     */
    @Override
    final void beginElement(final MathAttribute properties) throws Exception {
        switch (this.currentTokenType()) {
            case 194: {
                // a matrix column applies to one column unless a count is given
                this.pendingValue = 1;
                // A new MatrixColumn for each element, so justification from an earlier column
                // never carries over.
                this.pendingSettings = new MatrixColumn();
                break;
            }
            default: {
                super.beginElement(properties);
                break;
            }
        }
    }

    /**
     * Token 194 commits the pending column, token 195 applies the document's math font to its text
     * runs, and all other tokens go to the base class.
     */
    @Override
    final void endElement() throws Exception {
        switch (this.currentTokenType()) {
            case 194: {
                final MathMatrix omathPara;
                (omathPara = (MathMatrix)this.currentMathObject()).getColumns().add(this.pendingSettings, this.pendingValue);
                break;
            }
            case 195: {
                // Goes through the current node's children from index 0. Only children that cast
                // to TextRun get the font name; other child nodes are left alone.
                for (final Node2 item : this.getBuilder().getCurrentNode().getChildNodes(0, false)) {
                    final TextRun run;
                    if ((run = com.belvovio.metadata.internal.core.document.styles.internal.TypeCaster.tryCast(item, TextRun.class)) != null) {
                        run.getFont().setName(this.getDocument().getSettings().mathProperties.getFontName());
                    }
                }
                break;
            }
            default: {
                super.endElement();
                break;
            }
        }
    }

    /**
     * Named properties take priority over token-based handling. A name found in justificationKeys
     * is applied whatever the current token is.
     */
    @Override
    final void handleProperty(final MathAttribute properties) throws Exception {
        switch (MathElementReader.justificationKeys.indexOf(properties.getName())) {
            case 0: {
                final MathParagraphProperties mathChar;
                // If the current object is not paragraph properties, the value is silently dropped
                // and no error is raised.
                if ((mathChar = com.belvovio.metadata.internal.core.document.styles.internal.TypeCaster.tryCast(this.currentMathObject(), MathParagraphProperties.class)) != null) {
                    mathChar.setJustification(properties.getRawValue());
                    break;
                }
                break;
            }
            case 1: {
                final MathBox mathCtrlPr;
                if ((mathCtrlPr = com.belvovio.metadata.internal.core.document.styles.internal.TypeCaster.tryCast(this.currentMathObject(), MathBox.class)) != null) {
                    mathCtrlPr.setAligned(true);
                    break;
                }
                break;
            }
            default: {
                // Under token 188 the run reader gets the first try. Anything it does not
                // recognise is reported through handleUnknownProperty, not passed to the base
                // class.
                if (this.currentTokenType() == 188) {
                    if (!this.runReader.readProperty(properties)) {
                        this.handleUnknownProperty(properties);
                        break;
                    }
                    break;
                }
                else {
                    super.handleProperty(properties);
                    break;
                }
            }
        }
    }

    /**
     * Claims every token id from 138 to 229 inclusive for this reader, even ids that
     * dispatchProperty itself passes on to the base class.
     */
    @Override
    final ElementHandler selectHandler(final XmlToken tokenType) throws Exception {
        if (137 < tokenType.getId() && tokenType.getId() < 230) {
            return this;
        }
        return super.selectHandler(tokenType);
    }

    /**
     * Routes by the current token's id to the apply method for the object kind that token belongs
     * to. Direct routes cast the current math object without checking its kind. Tokens shared by
     * several kinds (159 to 161, 166, 179, 180, 204) go through a handle method that checks
     * getKind() first. Each apply method switches on currentTokenType() again and ignores ids it
     * has no case for.
     */
    @Override
    final void dispatchProperty(final MathAttribute properties) throws Exception {
        switch (this.getCurrentToken().getId()) {
            case 143:
            case 144:
            case 145:
            case 146:
            case 147:
            case 148:
            case 149:
            case 150: {
                // Any of the eight ids 143 to 150 sets one hide or strike flag on a border box.
                this.applyBorderBoxFlags((MathBorderBox)this.currentMathObject(), properties);
                break;
            }
            case 152:
            case 153:
            case 154:
            case 155: {
                this.applyDelimiterProperty((MathDelimiter)this.currentMathObject(), properties);
                break;
            }
            case 157:
            case 158: {
                this.applyEquationArrayProperty((MathEquationArray)this.currentMathObject(), properties);
                break;
            }
            case 159:
            case 160: {
                // Row spacing ids are valid on both equation arrays and matrices, so the target is
                // picked by kind.
                this.handleSpace(properties);
                break;
            }
            case 161: {
                this.handleBaseJustification(properties);
                break;
            }
            case 163: {
                this.applyFractionProperty((MathFraction)this.currentMathObject(), properties);
                break;
            }
            case 166: {
                // Position applies to bars and group characters, so it is routed by kind, not by
                // cast.
                this.handlePosition(properties);
                break;
            }
            case 167: {
                this.applyGroupCharacterProperty((MathGroupCharacter)this.currentMathObject(), properties);
                break;
            }
            case 171:
            case 172:
            case 173:
            case 174: {
                this.applyMatrixProperty((MathMatrix)this.currentMathObject(), properties);
                break;
            }
            case 176:
            case 177:
            case 178: {
                this.applyNaryProperty((MathNary)this.currentMathObject(), properties);
                break;
            }
            case 179: {
                // Character and grow ids are valid on several object kinds; the handle methods
                // below choose the target.
                this.handleChar(properties);
                break;
            }
            case 180: {
                this.handleGrow(properties);
                break;
            }
            case 182: {
                this.applyRadicalProperty((MathRadical)this.currentMathObject(), properties);
                break;
            }
            case 186: {
                this.applySubSuperscriptProperty((MathSubSuperscript)this.currentMathObject(), properties);
                break;
            }
            case 191:
            case 192: {
                // Matrix column count and justification do not touch the current math object; they
                // go into the pending column fields.
                this.handleMathSettings(properties);
                break;
            }
            case 201:
            case 202:
            case 203: {
                // Flags for box-like objects. Id 204 is kept separate because it also occurs under
                // run properties.
                this.applyAlignmentFlags((MathBox)this.currentMathObject(), properties);
                break;
            }
            case 204: {
                this.handleLineBreak(properties);
                break;
            }
            case 205: {
                // Run properties are accepted only directly under a 195 element; handleRunProperty
                // enforces this.
                this.handleRunProperty(properties);
                break;
            }
            case 206: {
                // Static call: only the parsed number is used, and the current token is not
                // checked again.
                applyIntProperty((MathArgument)this.currentMathObject(), properties);
                break;
            }
            case 218:
            case 219:
            case 220:
            case 221:
            case 222: {
                // Each of the five ids sets a single display flag on a phantom.
                this.applyDisplayFlags((MathPhantom)this.currentMathObject(), properties);
                break;
            }
            default: {
                super.dispatchProperty(properties);
                break;
            }
        }
    }

    /**
     * Only the exact lowercase value "on" counts as true. "On", "1", an empty value or null all
     * give false.
     */
    private static boolean isOn(final MathAttribute properties) {
        return "on".equals(properties.getValue());
    }

    /**
     * Uses only the first character of the value, so "ab" gives 'a'. An empty value gives '\0'.
     */
    private static char firstChar(final MathAttribute properties) {
        final String s;
        if ((s = properties.getValue()).length() > 0) {
            return s.charAt(0);
        }
        return '\0';
    }

    /**
     * The value is parsed once up front, because every case in this method sets a boolean flag.
     */
    private void applyDisplayFlags(final MathPhantom group, final MathAttribute properties) {
        final boolean on = isOn(properties);
        switch (this.currentTokenType()) {
            case 218: {
                group.setShow(on);
                break;
            }
            case 219: {
                group.setZeroWidth(on);
                break;
            }
            case 220: {
                group.setZeroAscent(on);
                break;
            }
            case 221: {
                group.setZeroDescent(on);
                break;
            }
            case 222: {
                group.setTransparent(on);
                break;
            }
        }
    }

    /**
     * Only id 163 has an effect. MathEnumParser turns the value text into the fraction type.
     */
    private void applyFractionProperty(final MathFraction box, final MathAttribute properties) {
        switch (this.currentTokenType()) {
            case 163: {
                box.setFractionType(MathEnumParser.parseFractionType(properties.getValue()));
                break;
            }
        }
    }

    /**
     * On a kind 5 object, id 204 becomes a break with an align-at position. Elsewhere it is
     * accepted only as a run property under a 195 parent; any other parent throws.
     */
    private void handleLineBreak(final MathAttribute properties) throws Exception {
        switch (this.currentMathObject().getKind()) {
            case 5: {
                this.applyAlignmentFlags((MathBox)this.currentMathObject(), properties);
                break;
            }
            default: {
                if (ReaderContext.current().getParentElement().getToken().getId() == 195) {
                    this.handleRunProperty(properties);
                    break;
                }
                throw new IllegalStateException("Unexpected MathObject type for MathLineBreak.");
            }
        }
    }

    /**
     * Unlike the 188 path in handleProperty, the run reader's result is ignored here, so unknown
     * run properties are not reported.
     */
    private void handleRunProperty(final MathAttribute properties) throws Exception {
        if (ReaderContext.current().getParentElement().getToken().getId() != 195) {
            throw new IllegalStateException("Unexpected token for MathRunProperty.");
        }
        this.runReader.readProperty(properties);
    }

    /**
     * Ids 201 to 203 set boolean flags. Id 204, reached only through handleLineBreak, replaces any
     * earlier break with a new MathElement holding the parsed align-at value.
     */
    private void applyAlignmentFlags(final MathBox mathCtrlPr, final MathAttribute properties) {
        switch (this.currentTokenType()) {
            case 201: {
                mathCtrlPr.setOperatorEmulator(isOn(properties));
                break;
            }
            case 202: {
                mathCtrlPr.setNoBreak(isOn(properties));
                break;
            }
            case 203: {
                mathCtrlPr.setDifferential(isOn(properties));
                break;
            }
            case 204: {
                final MathElement line = new MathElement();
                line.setAlignAt(com.belvovio.metadata.internal.arabic.internal.StringConverter.parseIntOrMin(properties.getValue()));
                mathCtrlPr.setBreak(line);
                break;
            }
        }
    }

    /**
     * Only id 182 has an effect: "on" hides the radical's degree.
     */
    private void applyRadicalProperty(final MathRadical align, final MathAttribute properties) {
        switch (this.currentTokenType()) {
            case 182: {
                align.setDegreeHidden(isOn(properties));
                break;
            }
        }
    }

    /**
     * Each id controls one edge or strike line. A value other than "on" clears the flag, so a
     * later keyword can undo an earlier one.
     */
    private void applyBorderBoxFlags(final MathBorderBox delimiter, final MathAttribute properties) {
        final boolean on = isOn(properties);
        switch (this.currentTokenType()) {
            case 143: {
                delimiter.setHideTop(on);
                break;
            }
            case 144: {
                delimiter.setHideBottom(on);
                break;
            }
            case 145: {
                delimiter.setHideLeft(on);
                break;
            }
            case 146: {
                delimiter.setHideRight(on);
                break;
            }
            case 147: {
                delimiter.setStrikeHorizontal(on);
                break;
            }
            case 148: {
                delimiter.setStrikeVertical(on);
                break;
            }
            case 149: {
                delimiter.setStrikeBottomLeftToTopRight(on);
                break;
            }
            case 150: {
                delimiter.setStrikeTopLeftToBottomRight(on);
                break;
            }
        }
    }

    /**
     * Ids 176 to 178 come in through dispatchProperty. Ids 179 and 180 come in through handleChar
     * and handleGrow when the object's kind is 21.
     */
    private void applyNaryProperty(final MathNary line, final MathAttribute properties) {
        switch (this.currentTokenType()) {
            case 176: {
                line.setLimitLocation(MathEnumParser.parseLimitLocation(properties.getValue()));
                break;
            }
            case 177: {
                line.setSubscriptHidden(isOn(properties));
                break;
            }
            case 178: {
                line.setSuperscriptHidden(isOn(properties));
                break;
            }
            case 179: {
                line.setCharacter(firstChar(properties));
                break;
            }
            case 180: {
                line.setGrow(isOn(properties));
                break;
            }
        }
    }

    /**
     * Ids 157 and 158 come in directly. Ids 159 to 161 come in through the kind-9 branch of the
     * shared handlers.
     */
    private void applyEquationArrayProperty(final MathEquationArray superSubSup, final MathAttribute properties) {
        switch (this.currentTokenType()) {
            case 157: {
                superSubSup.setMaxDistribution(isOn(properties));
                break;
            }
            case 158: {
                superSubSup.setObjectDistribution(isOn(properties));
                break;
            }
            case 159: {
                superSubSup.setRowSpacing(com.belvovio.metadata.internal.arabic.internal.StringConverter.parseIntOrMin(properties.getValue()));
                break;
            }
            case 160: {
                // The spacing rule is kept within 0 to 4 by clampedIntValue, while the spacing
                // amount itself is not clamped.
                superSubSup.setRowSpacingRule(clampedIntValue(properties));
                break;
            }
            case 161: {
                superSubSup.setBaseJustification(RtfKeywordMaps.parseTopBottom(properties.getValue()));
                break;
            }
        }
    }

    /**
     * Ids 152 to 155 come in directly. Id 180 comes in only through handleGrow for kind 6. Empty
     * character values are stored as '\0'.
     */
    private void applyDelimiterProperty(final MathDelimiter readabilityStats, final MathAttribute properties) {
        switch (this.currentTokenType()) {
            case 152: {
                readabilityStats.setBeginChar(firstChar(properties));
                break;
            }
            case 153: {
                readabilityStats.setSeparatorChar(firstChar(properties));
                break;
            }
            case 154: {
                readabilityStats.setEndChar(firstChar(properties));
                break;
            }
            case 155: {
                readabilityStats.setShape(MathEnumParser.parseDelimiterShape(properties.getValue()));
                break;
            }
            case 180: {
                readabilityStats.setGrow(isOn(properties));
                break;
            }
        }
    }

    /**
     * Used only for kind 3 objects, by way of handlePosition.
     */
    private void applyPositionValue(final MathBar choice, final MathAttribute properties) {
        switch (this.currentTokenType()) {
            case 166: {
                choice.setPosition(MathEnumParser.parsePosition(properties.getValue()));
                break;
            }
        }
    }

    /**
     * Id 167 comes in directly. Ids 166 and 179 arrive through the kind-15 branches of
     * handlePosition and handleChar.
     */
    private void applyGroupCharacterProperty(final MathGroupCharacter textLevel, final MathAttribute properties) {
        switch (this.currentTokenType()) {
            case 166: {
                textLevel.setPosition(MathEnumParser.parsePosition(properties.getValue()));
                break;
            }
            case 167: {
                textLevel.setVerticalJustification(MathEnumParser.parseVerticalJustification(properties.getValue()));
                break;
            }
            case 179: {
                textLevel.setCharacter(firstChar(properties));
                break;
            }
        }
    }

    /**
     * Shares ids 159 to 161 with the equation array, with the same parsing and the same 0 to 4
     * clamp on the gap and spacing rules.
     */
    private void applyMatrixProperty(final MathMatrix omathPara, final MathAttribute properties) {
        switch (this.currentTokenType()) {
            case 159: {
                omathPara.setRowSpacing(com.belvovio.metadata.internal.arabic.internal.StringConverter.parseIntOrMin(properties.getValue()));
                break;
            }
            case 160: {
                omathPara.setRowSpacingRule(clampedIntValue(properties));
                break;
            }
            case 161: {
                omathPara.setBaseJustification(RtfKeywordMaps.parseTopBottom(properties.getValue()));
                break;
            }
            case 171: {
                omathPara.setPlaceholderHidden(isOn(properties));
                break;
            }
            case 172: {
                omathPara.setColumnGap(com.belvovio.metadata.internal.arabic.internal.StringConverter.parseIntOrMin(properties.getValue()));
                break;
            }
            case 173: {
                omathPara.setColumnGapRule(clampedIntValue(properties));
                break;
            }
            case 174: {
                omathPara.setColumnSpacing(com.belvovio.metadata.internal.arabic.internal.StringConverter.parseIntOrMin(properties.getValue()));
                break;
            }
        }
    }

    /**
     * Writes only to the pending column state, which endElement for token 194 later adds to the
     * matrix.
     */
    private void handleMathSettings(final MathAttribute properties) {
        switch (this.currentTokenType()) {
            case 191: {
                this.pendingValue = com.belvovio.metadata.internal.arabic.internal.StringConverter.parseIntOrMin(properties.getValue());
                break;
            }
            case 192: {
                this.pendingSettings.setJustification(AlignmentParser.parseHorzAlign(properties.getValue()));
                break;
            }
        }
    }

    /**
     * Reached only for kind 2 objects through handleChar, and only id 179 has an effect.
     */
    private void applyCharProperty(final MathAccent mathString, final MathAttribute properties) {
        switch (this.currentTokenType()) {
            case 179: {
                mathString.setCharacter(firstChar(properties));
                break;
            }
        }
    }

    /**
     * A result of 0 leaves the argument size unchanged. Any other result, negative ones included,
     * is stored.
     */
    private static void applyIntProperty(final MathArgument tabStop, final MathAttribute properties) {
        final int intOrMin;
        if ((intOrMin = com.belvovio.metadata.internal.arabic.internal.StringConverter.parseIntOrMin(properties.getValue())) != 0) {
            tabStop.setArgumentSize(intOrMin);
        }
    }

    /**
     * Only id 186 has an effect, turning script alignment on or off.
     */
    private void applySubSuperscriptProperty(final MathSubSuperscript string, final MathAttribute properties) {
        switch (this.currentTokenType()) {
            case 186: {
                string.setScriptsAligned(isOn(properties));
                break;
            }
        }
    }

    /**
     * Grow is accepted for kinds 6 and 21 only; any other kind stops reading with an
     * IllegalStateException.
     */
    private void handleGrow(final MathAttribute properties) {
        switch (this.currentMathObject().getKind()) {
            case 6: {
                this.applyDelimiterProperty((MathDelimiter)this.currentMathObject(), properties);
                break;
            }
            case 21: {
                this.applyNaryProperty((MathNary)this.currentMathObject(), properties);
                break;
            }
            default: {
                throw new IllegalStateException("Unexpected MathObject type for MathGrow.");
            }
        }
    }

    /**
     * Kinds 3 and 15 accept a position. Both parse the value through MathEnumParser.parsePosition.
     */
    private void handlePosition(final MathAttribute properties) {
        switch (this.currentMathObject().getKind()) {
            case 3: {
                this.applyPositionValue((MathBar)this.currentMathObject(), properties);
                break;
            }
            case 15: {
                this.applyGroupCharacterProperty((MathGroupCharacter)this.currentMathObject(), properties);
                break;
            }
            default: {
                throw new IllegalStateException("Unexpected MathObject type for MathPosition.");
            }
        }
    }

    /**
     * Kinds 9 and 19 only. For other kinds the exception stops the document from being read any
     * further.
     */
    private void handleBaseJustification(final MathAttribute properties) {
        switch (this.currentMathObject().getKind()) {
            case 9: {
                this.applyEquationArrayProperty((MathEquationArray)this.currentMathObject(), properties);
                break;
            }
            case 19: {
                this.applyMatrixProperty((MathMatrix)this.currentMathObject(), properties);
                break;
            }
            default: {
                throw new IllegalStateException("Unexpected MathObject type for MathBaseJustification.");
            }
        }
    }

    /**
     * Three kinds accept a character, and each stores firstChar of the value.
     */
    private void handleChar(final MathAttribute properties) {
        switch (this.currentMathObject().getKind()) {
            case 2: {
                this.applyCharProperty((MathAccent)this.currentMathObject(), properties);
                break;
            }
            case 15: {
                this.applyGroupCharacterProperty((MathGroupCharacter)this.currentMathObject(), properties);
                break;
            }
            case 21: {
                this.applyNaryProperty((MathNary)this.currentMathObject(), properties);
                break;
            }
            default: {
                throw new IllegalStateException("Unexpected MathObject type for MathChar.");
            }
        }
    }

    /**
     * Used for both ids 159 and 160. The apply method then tells spacing from spacing rule by the
     * token id.
     */
    private void handleSpace(final MathAttribute properties) {
        switch (this.currentMathObject().getKind()) {
            case 9: {
                this.applyEquationArrayProperty((MathEquationArray)this.currentMathObject(), properties);
                break;
            }
            case 19: {
                this.applyMatrixProperty((MathMatrix)this.currentMathObject(), properties);
                break;
            }
            default: {
                throw new IllegalStateException("Unexpected MathObject type for MathSpace.");
            }
        }
    }

    /**
     * Reads the token of the element the reader context is on now, which is the id every apply
     * method switches on.
     */
    private int currentTokenType() {
        return ReaderContext.current().getCurrentElement().getToken().getId();
    }

    /**
     * Returns null when the builder's current node is not an EffectProvider.
     */
    private FormatDefaults currentMathObject() {
        if (this.getBuilder().getCurrentNode() instanceof EffectProvider) {
            return ((EffectProvider)this.getBuilder().getCurrentNode()).getMathObject();
        }
        return null;
    }

    // parsed value limited to the range 0..4
    private static int clampedIntValue(final MathAttribute properties) {
        final int intOrMin;
        // For example, parsed values of -2, 3 and 7 give 0, 3 and 4.
        if ((intOrMin = com.belvovio.metadata.internal.arabic.internal.StringConverter.parseIntOrMin(properties.getValue())) < 0) {
            return 0;
        }
        if (intOrMin > 4) {
            return 4;
        }
        return intOrMin;
    }

    /**
     * Returns the current node's own style set when it is an EffectProvider, so changes land on
     * that node. Otherwise it returns a new empty set.
     */
    @Override
    public final MathStyleSet createStyleSet() {
        MathStyleSet ac = new MathStyleSet();
        if (this.getBuilder().getCurrentNode() instanceof EffectProvider) {
            ac = ((EffectProvider)this.getBuilder().getCurrentNode()).getStyleSet();
        }
        return ac;
    }

    /**
     * Each call returns a new, separate PropertySet.
     */
    @Override
    public final PropertySet createDefaultSettings() {
        return new PropertySet();
    }
}
