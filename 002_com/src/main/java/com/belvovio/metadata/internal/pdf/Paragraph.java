/*
 * Turns keyword strings into instances of small integer-backed enumeration classes, with one
 * static parse method for each target type. Most methods find the string's position in the shared
 * keywords list and switch on it, so each case label is an index into that list and one keyword
 * can feed several methods. Five methods instead compare the input with literal strings through
 * StringUtils.matches, using the mode held in ignoreCase. Every method throws FontLoadException
 * for input it does not recognise, except parseVisibility, which returns Visibility.notSpecified.
 * Each nested class extends EnumBase and gives its constants their own int values, which are not
 * the keyword positions.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.pdf.internal.util.EnumBase;
import com.belvovio.metadata.internal.pdf.internal.util.StringSet;
import com.belvovio.metadata.internal.pdf.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;

/// <summary>
/// Converts keyword strings to enumerated types.
/// </summary>
class Paragraph {
    // comparison mode passed to StringUtils.matches
    private static short ignoreCase = 3;
    // the case labels in the parse methods are indices into this list
    private static final StringSet keywords = new StringSet("even",
            "left",
            "right",
            "none",
            "1mod10",
            "1mod10_1mod11",
            "2mod10",
            "auto",
            "flateCompress",
            "below",
            "above",
            "aboveEmbedded",
            "belowEmbedded",
            "usCarrier",
            "internationalCarrier",
            "secureSymbol",
            "standardSymbol",
            "once",
            "dataRef",
            "global",
            "close",
            "open",
            "visible",
            "hidden",
            "inactive",
            "invisible",
            "contentArea",
            "pageArea",
            "pageEven",
            "pageOdd",
            "inverted",
            "outline",
            "push",
            "disabled",
            "error",
            "ignore",
            "warning",
            "bottom",
            "inline",
            "top",
            "optional",
            "required",
            "default",
            "check",
            "circle",
            "cross",
            "diamond",
            "square",
            "star",
            "round",
            "select",
            "exit",
            "userControl",
            "always",
            "multiSelect",
            "onEntry",
            "exportAndImport",
            "exportOnly",
            "importOnly",
            "solid",
            "dashDot",
            "dashDotDot",
            "dashed",
            "dotted",
            "embossed",
            "etched",
            "lowered",
            "raised",
            "off",
            "on",
            "host",
            "butt",
            "click",
            "change",
            "docClose",
            "docReady",
            "enter",
            "full",
            "indexChange",
            "initialize",
            "mouseDown",
            "mouseEnter",
            "mouseExit",
            "mouseUp",
            "postExecute",
            "postOpen",
            "postPrint",
            "postSave",
            "postSign",
            "postSubmit",
            "preExecute",
            "preOpen",
            "prePrint",
            "preSave",
            "preSign",
            "preSubmit",
            "ready",
            "validationState",
            "refOnly",
            "refAndDescendents",
            "nonInteractive",
            "protected",
            "readOnly",
            "position",
            "lr-tb",
            "rl-tb",
            "row",
            "table",
            "tb",
            "pair",
            "all",
            "word",
            "normal",
            "italic",
            "bold",
            "link",
            "embed",
            "include",
            "exclude",
            "any",
            "blank",
            "notBlank",
            "odd",
            "first",
            "last",
            "only",
            "rest",
            "orderedOccurrence",
            "duplexPaginated",
            "simplexPaginated",
            "crossHatch",
            "crossDiagonal",
            "diagonalLeft",
            "diagonalRight",
            "vertical",
            "horizontal",
            "toEdge",
            "toCenter",
            "sign",
            "clear",
            "verify",
            "manual",
            "name",
            "ordered",
            "choice",
            "unordered",
            "xdp",
            "formdata",
            "pdf",
            "urlencoded",
            "xfd",
            "xml",
            "next",
            "back",
            "down",
            "up",
            "base64",
            "package",
            "import",
            "remerge",
            "client",
            "both",
            "server",
            "fit",
            "actual",
            "height",
            "width",
            "filler",
            "author",
            "portrait",
            "landscape",
            "custom",
            "caption",
            "toolTip");

    /**
     * Looks up the position of value in keywords and switches on it. The numeric labels only have
     * meaning against the list's current order, so adding, removing or reordering a keyword shifts
     * every later position and silently changes what every switch in this class returns. Positions
     * 0 to 2 are "even", "left" and "right". Any other position reaches default and throws
     * FontLoadException carrying the input, and so does whatever indexOf yields for a string that
     * is not in the list.
     */
    static PageSide parsePageSide(String value) {
        switch (keywords.indexOf(value)) {
            // Position 0 is also read by parseParity, which returns Parity.even for it; the two
            // results belong to different classes.
            case 0:
                return PageSide.even;

            case 1:
                return PageSide.left;

            case 2:
                return PageSide.right;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Maps the keywords at positions 3 to 7 onto NumberStyle. A Java identifier cannot begin with
     * a digit, so the constant names differ from the keywords: "1mod10" gives mod10,
     * "1mod10_1mod11" gives mod10Mod11 and "2mod10" gives mod2Mod10. Example: "auto" sits at
     * position 7 and returns NumberStyle.auto, whose own int value is 4. The switch index and the
     * enum value must therefore never be treated as the same number.
     */
    static NumberStyle parseNumberStyle(String value) {
        switch (keywords.indexOf(value)) {
            // Position 3 is "none". It is shared with the compression, caption placement, action
            // scope, highlight, storage scope, pairing, print region, naming, encoding and scale
            // parsers, so editing that one entry changes all eleven methods at once.
            case 3:
                return NumberStyle.none;

            case 4:
                return NumberStyle.mod10;

            case 5:
                return NumberStyle.mod10Mod11;

            case 6:
                return NumberStyle.mod2Mod10;

            case 7:
                return NumberStyle.auto;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts only "none" at position 3 and "flateCompress" at position 8. Any other keyword
     * throws, including one that lies between them in the list such as "auto" at 7. The results
     * carry the int values 0 and 1.
     */
    static Compression parseCompression(String value) {
        switch (keywords.indexOf(value)) {
            case 3:
                return Compression.none;

            case 8:
                return Compression.flateCompress;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Handles "none" and the four placements at positions 9 to 12. Positions and values are out of
     * step: "below" at 9 becomes CaptionPlacement.below with value 0, while "none" at 3 becomes
     * CaptionPlacement.none with value 4. Sorting by value therefore does not follow the keyword
     * order.
     */
    static CaptionPlacement parseCaptionPlacement(String value) {
        switch (keywords.indexOf(value)) {
            case 3:
                return CaptionPlacement.none;

            case 9:
                return CaptionPlacement.below;

            case 10:
                return CaptionPlacement.above;

            case 11:
                return CaptionPlacement.aboveEmbedded;

            case 12:
                return CaptionPlacement.belowEmbedded;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Covers the contiguous block of positions 13 to 16, and each result's value is its position
     * minus 13. Example: "secureSymbol" at 15 returns SymbolSet.secureSymbol, which has value 2.
     * There is no case for "none", so that keyword throws here.
     */
    static SymbolSet parseSymbolSet(String value) {
        switch (keywords.indexOf(value)) {
            case 13:
                return SymbolSet.usCarrier;

            case 14:
                return SymbolSet.internationalCarrier;

            case 15:
                return SymbolSet.secureSymbol;

            case 16:
                return SymbolSet.standardSymbol;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Reads "none" at position 3 and the scopes at positions 17 to 19. Example: "dataRef" at 18
     * gives ActionScope.dataRef with value 1, and "none" gives value 3, the last constant of its
     * class.
     */
    static ActionScope parseActionScope(String value) {
        switch (keywords.indexOf(value)) {
            case 3:
                return ActionScope.none;

            case 17:
                return ActionScope.once;

            case 18:
                return ActionScope.dataRef;

            case 19:
                return ActionScope.global;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Only positions 20 and 21 are accepted. The "open" entry at 21 is also read by
     * parseAccessMode, so the same string yields OpenClose.open here (value 1) and AccessMode.open
     * there (value 0).
     */
    static OpenClose parseOpenClose(String value) {
        switch (keywords.indexOf(value)) {
            case 20:
                return OpenClose.close;

            case 21:
                return OpenClose.open;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Maps positions 22 to 25 directly onto values 0 to 3. Unlike the other keyword switches,
     * default does not throw. An unknown or misspelled string, or a keyword that belongs to
     * another parser such as "none", comes back as Visibility.notSpecified, so callers cannot tell
     * bad input from an absent setting by catching an exception.
     */
    static Visibility parseVisibility(String value) {
        switch (keywords.indexOf(value)) {
            case 22:
                return Visibility.visible;

            case 23:
                return Visibility.hidden;

            case 24:
                return Visibility.inactive;

            case 25:
                return Visibility.invisible;

            default:
                // notSpecified has value 4 and is the only constant of this class with no keyword
                // of its own.
                return Visibility.notSpecified;
        }
    }

    /**
     * Accepts "auto" at position 7 and the four area keywords at 26 to 29. Positions 26 and 27 are
     * also read by parsePrintRegion, which has no "auto" case and instead accepts "none".
     */
    static ViewRange parseViewRange(String value) {
        switch (keywords.indexOf(value)) {
            case 7:
                return ViewRange.auto;

            case 26:
                return ViewRange.contentArea;

            case 27:
                return ViewRange.pageArea;

            case 28:
                return ViewRange.pageEven;

            case 29:
                return ViewRange.pageOdd;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts "none" at 3 and positions 30 to 32. The class orders its values differently from the
     * list: Highlight.inverted is 0 and Highlight.none is 1, although "none" comes earlier among
     * the keywords.
     */
    static Highlight parseHighlight(String value) {
        switch (keywords.indexOf(value)) {
            case 3:
                return Highlight.none;

            case 30:
                return Highlight.inverted;

            case 31:
                return Highlight.outline;

            case 32:
                return Highlight.push;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Positions 33 to 36 map in order to values 0 to 3; for example "ignore" at 35 returns
     * ValidationMode.ignore with value 2. parseFieldStatus reads 33, 34 and 36 but not 35, so
     * "ignore" is valid here only.
     */
    static ValidationMode parseValidationMode(String value) {
        switch (keywords.indexOf(value)) {
            case 33:
                return ValidationMode.disabled;

            case 34:
                return ValidationMode.error;

            case 35:
                return ValidationMode.ignore;

            case 36:
                return ValidationMode.warning;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Combines "left" and "right" at positions 1 and 2 with "bottom", "inline" and "top" at 37 to
     * 39. Values follow the class, not the list: "left" gives 0, but "right" at position 2 gives
     * 3, after bottom and inline.
     */
    static Position parsePosition(String value) {
        switch (keywords.indexOf(value)) {
            case 1:
                return Position.left;

            case 2:
                return Position.right;

            case 37:
                return Position.bottom;

            case 38:
                return Position.inline;

            case 39:
                return Position.top;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts positions 40 and 41, returning values 0 and 1. parseRequiredState reads the same two
     * positions but returns a separate class, so its results are not assignable here.
     */
    static FieldRequirement parseFieldRequirement(String value) {
        switch (keywords.indexOf(value)) {
            case 40:
                return FieldRequirement.optional;

            case 41:
                return FieldRequirement.required;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Reads the block of positions 42 to 48, and each result's value is its position minus 42.
     * Example: "diamond" at 46 gives MarkStyle.diamond with value 4. Position 47 is shared with
     * three shape and cap parsers.
     */
    static MarkStyle parseMarkStyle(String value) {
        switch (keywords.indexOf(value)) {
            case 42:
                return MarkStyle.none;

            case 43:
                return MarkStyle.check;

            case 44:
                return MarkStyle.circle;

            case 45:
                return MarkStyle.cross;

            case 46:
                return MarkStyle.diamond;

            case 47:
                return MarkStyle.square;

            case 48:
                return MarkStyle.star;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts "square" at 47 and "round" at 49. "star" at 48, between them, throws here because it
     * has no case.
     */
    static BorderShape parseBorderShape(String value) {
        switch (keywords.indexOf(value)) {
            case 47:
                return BorderShape.square;

            case 49:
                return BorderShape.round;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Maps "select" at 50 to value 0 and "exit" at 51 to value 1. Position 51 is also the exit
     * case in parseEventType.
     */
    static TriggerAction parseTriggerAction(String value) {
        switch (keywords.indexOf(value)) {
            case 50:
                return TriggerAction.select;

            case 51:
                return TriggerAction.exit;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Positions 52 to 55 map onto values 0 to 3, so each value equals its position minus 52.
     * Example: "multiSelect" at 54 gives ListMode.multiSelect with value 2.
     */
    static ListMode parseListMode(String value) {
        switch (keywords.indexOf(value)) {
            case 52:
                return ListMode.userControl;

            case 53:
                return ListMode.always;

            case 54:
                return ListMode.multiSelect;

            case 55:
                return ListMode.onEntry;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Positions 56 to 58 map in order onto values 0 to 2. Example: "importOnly" at 58 returns
     * DataTransfer.importOnly with value 2.
     */
    static DataTransfer parseDataTransfer(String value) {
        switch (keywords.indexOf(value)) {
            case 56:
                return DataTransfer.exportAndImport;

            case 57:
                return DataTransfer.exportOnly;

            case 58:
                return DataTransfer.importOnly;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Reads the same two keywords as parseBorderShape, with the same values 0 and 1. OutlineShape
     * is a separate class, though, so an OutlineShape cannot be passed where a BorderShape is
     * expected.
     */
    static OutlineShape parseOutlineShape(String value) {
        switch (keywords.indexOf(value)) {
            case 47:
                return OutlineShape.square;

            case 49:
                return OutlineShape.round;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Reads the nine line styles at positions 59 to 67, and each value is its position minus 59.
     * Example: "etched" at 65 yields LineStyle.etched with value 6.
     */
    static LineStyle parseLineStyle(String value) {
        switch (keywords.indexOf(value)) {
            case 59:
                return LineStyle.solid;

            case 60:
                return LineStyle.dashDot;

            case 61:
                return LineStyle.dashDotDot;

            case 62:
                return LineStyle.dashed;

            case 63:
                return LineStyle.dotted;

            case 64:
                return LineStyle.embossed;

            case 65:
                return LineStyle.etched;

            case 66:
                return LineStyle.lowered;

            case 67:
                return LineStyle.raised;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts "auto" at 7, "off" at 68 and "on" at 69, giving values 0, 1 and 2. parseToggle3
     * accepts the same three words by direct string comparison and returns another class.
     */
    static AutoToggle parseAutoToggle(String value) {
        switch (keywords.indexOf(value)) {
            case 7:
                return AutoToggle.auto;

            case 68:
                return AutoToggle.off;

            case 69:
                return AutoToggle.on;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts "none" at 3 and "host" at 70. StorageScope.host has value 0 and StorageScope.none
     * has value 1, the reverse of their keyword order.
     */
    static StorageScope parseStorageScope(String value) {
        switch (keywords.indexOf(value)) {
            case 3:
                return StorageScope.none;

            case 70:
                return StorageScope.host;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Does not use keywords. The input is compared with nine literal anchor names in turn through
     * StringUtils.matches with the ignoreCase mode, and the first comparison that matches returns.
     * None of these literals is in the keyword list, so the index switch could not serve them. If
     * no literal matches, FontLoadException is thrown with the input.
     */
    static Anchor parseAnchor(String value) {
        if (StringUtils.matches(value, "topleft", ignoreCase))
            return Anchor.topLeft;

        if (StringUtils.matches(value, "bottomcenter", ignoreCase))
            return Anchor.bottomCenter;

        if (StringUtils.matches(value, "bottomleft", ignoreCase))
            return Anchor.bottomLeft;

        if (StringUtils.matches(value, "bottomright", ignoreCase))
            return Anchor.bottomRight;

        if (StringUtils.matches(value, "middlecenter", ignoreCase))
            return Anchor.middleCenter;

        if (StringUtils.matches(value, "middleleft", ignoreCase))
            return Anchor.middleLeft;

        if (StringUtils.matches(value, "middleright", ignoreCase))
            return Anchor.middleRight;

        if (StringUtils.matches(value, "topcenter", ignoreCase))
            return Anchor.topCenter;

        if (StringUtils.matches(value, "topright", ignoreCase))
            return Anchor.topRight;

        throw new FontLoadException(value);
    }

    /**
     * Accepts "square" at 47, "round" at 49 and "butt" at 71. The values are square 0, butt 1 and
     * round 2, so the value order differs from both the keyword order and the case order.
     */
    static LineCap parseLineCap(String value) {
        switch (keywords.indexOf(value)) {
            case 47:
                return LineCap.square;

            case 49:
                return LineCap.round;

            case 71:
                return LineCap.butt;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Reads positions 72 to 97, plus "exit" at 51. Values run 0 to 4 for click through enter, so
     * those values equal position minus 72. Exit takes value 5, which shifts the rest by one:
     * "full" at 77 gives 6 and "validationState" at 97 gives 26, which is position minus 71.
     */
    static EventType parseEventType(String value) {
        switch (keywords.indexOf(value)) {
            case 72:
                return EventType.click;

            case 73:
                return EventType.change;

            case 74:
                return EventType.docClose;

            case 75:
                return EventType.docReady;

            case 76:
                return EventType.enter;

            // exit comes from the earlier entry at 51, which parseTriggerAction also reads, rather
            // than from the 72 to 97 block.
            case 51:
                return EventType.exit;

            case 77:
                return EventType.full;

            case 78:
                return EventType.indexChange;

            case 79:
                return EventType.initialize;

            case 80:
                return EventType.mouseDown;

            case 81:
                return EventType.mouseEnter;

            case 82:
                return EventType.mouseExit;

            case 83:
                return EventType.mouseUp;

            case 84:
                return EventType.postExecute;

            case 85:
                return EventType.postOpen;

            case 86:
                return EventType.postPrint;

            case 87:
                return EventType.postSave;

            case 88:
                return EventType.postSign;

            case 89:
                return EventType.postSubmit;

            case 90:
                return EventType.preExecute;

            case 91:
                return EventType.preOpen;

            case 92:
                return EventType.prePrint;

            case 93:
                return EventType.preSave;

            case 94:
                return EventType.preSign;

            case 95:
                return EventType.preSubmit;

            case 96:
                return EventType.ready;

            case 97:
                return EventType.validationState;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts "refOnly" at 98 and "refAndDescendents" at 99, with values 0 and 1. The keyword
     * spelling and the constant name are identical.
     */
    static ReferenceScope parseReferenceScope(String value) {
        switch (keywords.indexOf(value)) {
            case 98:
                return ReferenceScope.refOnly;

            case 99:
                return ReferenceScope.refAndDescendents;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts "nonInteractive" at 100, "open" at 21, "protected" at 101 and "readOnly" at 102.
     * protected is a reserved word in Java, so that keyword maps to the constant protectedAccess.
     * Values follow the class order: open is 0, even though its case comes second.
     */
    static AccessMode parseAccessMode(String value) {
        switch (keywords.indexOf(value)) {
            case 100:
                return AccessMode.nonInteractive;

            case 21:
                return AccessMode.open;

            case 101:
                return AccessMode.protectedAccess;

            case 102:
                return AccessMode.readOnly;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Positions 103 to 108 map onto values 0 to 5. Hyphens are not legal in Java identifiers, so
     * "lr-tb" at 104 returns lrTb (value 1) and "rl-tb" at 105 returns rlTb (value 2).
     */
    static LayoutMode parseLayoutMode(String value) {
        switch (keywords.indexOf(value)) {
            case 103:
                return LayoutMode.position;

            case 104:
                return LayoutMode.lrTb;

            case 105:
                return LayoutMode.rlTb;

            case 106:
                return LayoutMode.row;

            case 107:
                return LayoutMode.table;

            case 108:
                return LayoutMode.tb;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts "none" at 3 and "pair" at 109, giving Pairing.none with value 0 and Pairing.pair
     * with value 1.
     */
    static Pairing parsePairing(String value) {
        switch (keywords.indexOf(value)) {
            case 3:
                return Pairing.none;

            case 109:
                return Pairing.pair;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts "all" at 110 and "word" at 111. Position 110 is also read by parseFilterMode, where
     * "all" maps to value 1 instead of 0.
     */
    static TextUnit parseTextUnit(String value) {
        switch (keywords.indexOf(value)) {
            case 110:
                return TextUnit.all;

            case 111:
                return TextUnit.word;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts "normal" at 112 and "italic" at 113. parseFontWeight also reads 112 but returns
     * FontWeight.normal, a different class.
     */
    static FontStyle parseFontStyle(String value) {
        switch (keywords.indexOf(value)) {
            case 112:
                return FontStyle.normal;

            case 113:
                return FontStyle.italic;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts "normal" at 112 and "bold" at 114. "italic" at 113 lies between them and throws
     * here.
     */
    static FontWeight parseFontWeight(String value) {
        switch (keywords.indexOf(value)) {
            case 112:
                return FontWeight.normal;

            case 114:
                return FontWeight.bold;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts "link" at 115 and "embed" at 116, giving values 0 and 1.
     */
    static ObjectKind parseObjectKind(String value) {
        switch (keywords.indexOf(value)) {
            case 115:
                return ObjectKind.link;

            case 116:
                return ObjectKind.embed;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Shares positions 26 and 27 with parseViewRange and adds "none" at 3. The order of the case
     * labels has no effect; PrintRegion.none still has value 0 and the two areas have 1 and 2.
     */
    static PrintRegion parsePrintRegion(String value) {
        switch (keywords.indexOf(value)) {
            case 26:
                return PrintRegion.contentArea;

            case 27:
                return PrintRegion.pageArea;

            case 3:
                return PrintRegion.none;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts "include" at 117, "all" at 110 and "exclude" at 118, giving values 0, 1 and 2 in the
     * class's own order.
     */
    static FilterMode parseFilterMode(String value) {
        switch (keywords.indexOf(value)) {
            case 117:
                return FilterMode.include;

            case 110:
                return FilterMode.all;

            case 118:
                return FilterMode.exclude;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Compares the input with the literal strings "auto", "off" and "on" through
     * StringUtils.matches with the ignoreCase mode, instead of using the keyword positions that
     * parseAutoToggle reads. The first match returns.
     */
    static Toggle3 parseToggle3(String value) {
        if (StringUtils.matches(value, "auto", ignoreCase))
            return Toggle3.auto;

        if (StringUtils.matches(value, "off", ignoreCase))
            return Toggle3.off;

        if (StringUtils.matches(value, "on", ignoreCase))
            return Toggle3.on;

        throw new FontLoadException("val");
    }

    /**
     * Accepts "any" at 119, "blank" at 120 and "notBlank" at 121, giving values 0 to 2. Position
     * 119 is also read by parseParity and parsePagePick.
     */
    static ValueCheck parseValueCheck(String value) {
        switch (keywords.indexOf(value)) {
            case 119:
                return ValueCheck.any;

            case 120:
                return ValueCheck.blank;

            case 121:
                return ValueCheck.notBlank;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Uses three positions that are far apart: "any" at 119, "even" at 0 and "odd" at 122. They
     * give values 0, 1 and 2 respectively.
     */
    static Parity parseParity(String value) {
        switch (keywords.indexOf(value)) {
            case 119:
                return Parity.any;

            case 0:
                return Parity.even;

            case 122:
                return Parity.odd;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts "any" at 119 and positions 123 to 126. For the latter, value equals position minus
     * 122, so "rest" at 126 gives PagePick.rest with value 4. "first" at 123 is also read by
     * parseNavigation.
     */
    static PagePick parsePagePick(String value) {
        switch (keywords.indexOf(value)) {
            case 119:
                return PagePick.any;

            case 123:
                return PagePick.first;

            case 124:
                return PagePick.last;

            case 125:
                return PagePick.only;

            case 126:
                return PagePick.rest;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Positions 127 to 129 map onto values 0 to 2. Example: "simplexPaginated" at 129 returns
     * PaginationMode.simplexPaginated with value 2.
     */
    static PaginationMode parsePaginationMode(String value) {
        switch (keywords.indexOf(value)) {
            case 127:
                return PaginationMode.orderedOccurrence;

            case 128:
                return PaginationMode.duplexPaginated;

            case 129:
                return PaginationMode.simplexPaginated;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Compares the input with six literal alignment names in order through StringUtils.matches
     * with the ignoreCase mode, and returns on the first match. "justify" is tested before
     * "justifyall", so with an exact comparison the longer name still reaches its own check.
     */
    static TextAlign parseTextAlign(String value) {
        if (StringUtils.matches(value, "left", ignoreCase))
            return TextAlign.left;

        if (StringUtils.matches(value, "center", ignoreCase))
            return TextAlign.center;

        if (StringUtils.matches(value, "justify", ignoreCase))
            return TextAlign.justify;

        if (StringUtils.matches(value, "justifyall", ignoreCase))
            return TextAlign.justifyAll;

        if (StringUtils.matches(value, "radix", ignoreCase))
            return TextAlign.radix;

        if (StringUtils.matches(value, "right", ignoreCase))
            return TextAlign.right;

        throw new FontLoadException("val");
    }

    /**
     * Compares the input with "top", "bottom" and "middle" in turn using the ignoreCase mode.
     * "top" and "bottom" are also in the keyword list, but this method compares the strings
     * directly. Unmatched input throws with the value.
     */
    static VerticalAlign parseVerticalAlign(String value) {
        if (StringUtils.matches(value, "top", ignoreCase))
            return VerticalAlign.top;

        if (StringUtils.matches(value, "bottom", ignoreCase))
            return VerticalAlign.bottom;

        if (StringUtils.matches(value, "middle", ignoreCase))
            return VerticalAlign.middle;

        throw new FontLoadException(value);
    }

    /**
     * Positions 130 to 135 map onto values 0 to 5. Example: "vertical" at 134 gives
     * HatchStyle.vertical with value 4.
     */
    static HatchStyle parseHatchStyle(String value) {
        switch (keywords.indexOf(value)) {
            case 130:
                return HatchStyle.crossHatch;

            case 131:
                return HatchStyle.crossDiagonal;

            case 132:
                return HatchStyle.diagonalLeft;

            case 133:
                return HatchStyle.diagonalRight;

            case 134:
                return HatchStyle.vertical;

            case 135:
                return HatchStyle.horizontal;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts "toEdge" at 136 and "toCenter" at 137, giving values 0 and 1.
     */
    static FitMode parseFitMode(String value) {
        switch (keywords.indexOf(value)) {
            case 136:
                return FitMode.toEdge;

            case 137:
                return FitMode.toCenter;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Positions 138 to 140 map in order to values 0 to 2. Example: "verify" at 140 returns
     * SignatureAction.verify with value 2.
     */
    static SignatureAction parseSignatureAction(String value) {
        switch (keywords.indexOf(value)) {
            case 138:
                return SignatureAction.sign;

            case 139:
                return SignatureAction.clear;

            case 140:
                return SignatureAction.verify;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts "manual" at 141 and "auto" at 7. UpdateMode.manual has value 0 and UpdateMode.auto
     * has value 1.
     */
    static UpdateMode parseUpdateMode(String value) {
        switch (keywords.indexOf(value)) {
            case 141:
                return UpdateMode.manual;

            case 7:
                return UpdateMode.auto;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts "none" at 3 and "name" at 142. NamingMode.name has value 0 and NamingMode.none has
     * value 1. Position 142 is also read by parseCaptionKind.
     */
    static NamingMode parseNamingMode(String value) {
        switch (keywords.indexOf(value)) {
            case 3:
                return NamingMode.none;

            case 142:
                return NamingMode.name;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Positions 143 to 145 map onto values 0 to 2. Example: "choice" at 144 gives ListType.choice
     * with value 1.
     */
    static ListType parseListType(String value) {
        switch (keywords.indexOf(value)) {
            case 143:
                return ListType.ordered;

            case 144:
                return ListType.choice;

            case 145:
                return ListType.unordered;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Positions 146 to 151 map onto values 0 to 5, so each value is its position minus 146.
     * Example: "urlencoded" at 149 returns SubmitFormat.urlencoded with value 3.
     */
    static SubmitFormat parseSubmitFormat(String value) {
        switch (keywords.indexOf(value)) {
            case 146:
                return SubmitFormat.xdp;

            case 147:
                return SubmitFormat.formdata;

            case 148:
                return SubmitFormat.pdf;

            case 149:
                return SubmitFormat.urlencoded;

            case 150:
                return SubmitFormat.xfd;

            case 151:
                return SubmitFormat.xml;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Reads positions 152 to 155 together with "first" at 123 and "left" and "right" at 1 and 2.
     * Values follow the case order: next 0, back 1, down 2, first 3, left 4, right 5, up 6.
     * Example: "up" at 155 gives 6.
     */
    static Navigation parseNavigation(String value) {
        switch (keywords.indexOf(value)) {
            case 152:
                return Navigation.next;

            case 153:
                return Navigation.back;

            case 154:
                return Navigation.down;

            case 123:
                return Navigation.first;

            case 1:
                return Navigation.left;

            case 2:
                return Navigation.right;

            case 155:
                return Navigation.up;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts "disabled" at 33, "error" at 34 and "warning" at 36; "ignore" at 35 throws. In this
     * class warning has value 0, disabled 1 and error 2, which is not the ValidationMode order.
     */
    static FieldStatus parseFieldStatus(String value) {
        switch (keywords.indexOf(value)) {
            case 33:
                return FieldStatus.disabled;

            case 34:
                return FieldStatus.error;

            case 36:
                return FieldStatus.warning;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Same positions and values as parseFieldRequirement, but it returns the separate
     * RequiredState class.
     */
    static RequiredState parseRequiredState(String value) {
        switch (keywords.indexOf(value)) {
            case 40:
                return RequiredState.optional;

            case 41:
                return RequiredState.required;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts "base64" at 156, "package" at 157 and "none" at 3. package is a reserved word in
     * Java, so that keyword returns the constant packageEncoding. EncodingType.none has value 0.
     */
    static EncodingType parseEncodingType(String value) {
        switch (keywords.indexOf(value)) {
            case 156:
                return EncodingType.base64;

            case 157:
                return EncodingType.packageEncoding;

            case 3:
                return EncodingType.none;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts "import" at 158 and "remerge" at 159. import is a reserved word in Java, so the
     * constant is named importMode; it has value 0.
     */
    static ImportMode parseImportMode(String value) {
        switch (keywords.indexOf(value)) {
            case 158:
                return ImportMode.importMode;

            case 159:
                return ImportMode.remerge;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Positions 160 to 162 map in order onto client 0, both 1 and server 2.
     */
    static SubmitLocation parseSubmitLocation(String value) {
        switch (keywords.indexOf(value)) {
            case 160:
                return SubmitLocation.client;

            case 161:
                return SubmitLocation.both;

            case 162:
                return SubmitLocation.server;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts "fit", "actual", "height" and "width" at 163 to 166, plus "none" at 3. Values are
     * fit 0, actual 1, height 2, none 3 and width 4. "width" at 166 is therefore value 4, not 3.
     */
    static ScaleOption parseScaleOption(String value) {
        switch (keywords.indexOf(value)) {
            case 163:
                return ScaleOption.fit;

            case 164:
                return ScaleOption.actual;

            case 165:
                return ScaleOption.height;

            case 3:
                return ScaleOption.none;

            case 166:
                return ScaleOption.width;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts "filler" at 167 and "author" at 168, giving values 0 and 1.
     */
    static Role parseRole(String value) {
        switch (keywords.indexOf(value)) {
            case 167:
                return Role.filler;

            case 168:
                return Role.author;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts "portrait" at 169 and "landscape" at 170, giving values 0 and 1.
     */
    static Orientation parseOrientation(String value) {
        switch (keywords.indexOf(value)) {
            case 169:
                return Orientation.portrait;

            case 170:
                return Orientation.landscape;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Accepts "custom" at 171, "caption" at 172, "name" at 142 and "toolTip" at 173, the last
     * entry in the list. The values are 0 to 3 in that order.
     */
    static CaptionKind parseCaptionKind(String value) {
        switch (keywords.indexOf(value)) {
            case 171:
                return CaptionKind.custom;

            case 172:
                return CaptionKind.caption;

            case 142:
                return CaptionKind.name;

            case 173:
                return CaptionKind.toolTip;

            default:
                throw new FontLoadException(value);
        }
    }

    /**
     * Compares the input with four literal direction names in turn through StringUtils.matches
     * with the ignoreCase mode. None of these names is in the keyword list; input that matches
     * none of them throws with the value.
     */
    static TransitionDirection parseTransitionDirection(String value) {
        if (StringUtils.matches(value, "toright", ignoreCase))
            return TransitionDirection.toRight;

        if (StringUtils.matches(value, "tobottom", ignoreCase))
            return TransitionDirection.toBottom;

        if (StringUtils.matches(value, "toleft", ignoreCase))
            return TransitionDirection.toLeft;

        if (StringUtils.matches(value, "totop", ignoreCase))
            return TransitionDirection.toTop;

        throw new FontLoadException(value);
    }

    // Enumeration types

    static final class AccessMode extends EnumBase<AccessMode> {
        /**
         * Constants produced by parseAccessMode. Each has a fixed int passed to EnumBase, and the
         * ints are not the keyword positions: "open" sits at position 21 but has value 0.
         */
        public static final AccessMode open = new AccessMode(0);
        public static final AccessMode nonInteractive = new AccessMode(1);
        public static final AccessMode protectedAccess = new AccessMode(2);
        public static final AccessMode readOnly = new AccessMode(3);

        /**
         * This constructor takes no arguments and implicitly calls EnumBase's no-argument
         * constructor; it does not forward a value.
         */
        protected AccessMode() {
        }

        /**
         * Forwards val to EnumBase; each public constant above is built through this constructor.
         */
        protected AccessMode(int val) {
            super(val);
        }

        static {
            // Java runs static field initializers and static blocks in source order, so every
            // constant above is already assigned when the class is passed to the inherited
            // registerValues. A constant declared below this block would not yet be assigned at
            // that point.
            registerValues(AccessMode.class);
        }
    }

    static final class ActionScope extends EnumBase<ActionScope> {
        /**
         * Produced by parseActionScope. none is declared last with value 3, although its keyword
         * comes first in the list.
         */
        public static final ActionScope once = new ActionScope(0);
        public static final ActionScope dataRef = new ActionScope(1);
        public static final ActionScope global = new ActionScope(2);
        public static final ActionScope none = new ActionScope(3);

        protected ActionScope() {
        }

        protected ActionScope(int val) {
            super(val);
        }

        static {
            // Runs after the four constants above have been created, because static initialization
            // follows source order.
            registerValues(ActionScope.class);
        }
    }

    static final class Anchor extends EnumBase<Anchor> {
        /**
         * Filled only by parseAnchor's literal comparisons. The values 0 to 8 follow the order in
         * which that method tests the names.
         */
        public static final Anchor topLeft = new Anchor(0);
        public static final Anchor bottomCenter = new Anchor(1);
        public static final Anchor bottomLeft = new Anchor(2);
        public static final Anchor bottomRight = new Anchor(3);
        public static final Anchor middleCenter = new Anchor(4);
        public static final Anchor middleLeft = new Anchor(5);
        public static final Anchor middleRight = new Anchor(6);
        public static final Anchor topCenter = new Anchor(7);
        public static final Anchor topRight = new Anchor(8);

        protected Anchor() {
        }

        protected Anchor(int val) {
            super(val);
        }

        static {
            registerValues(Anchor.class);
        }
    }

    static final class AutoToggle extends EnumBase<AutoToggle> {
        /**
         * Produced by parseAutoToggle from the keyword positions 7, 68 and 69, which become values
         * 0, 1 and 2.
         */
        public static final AutoToggle auto = new AutoToggle(0);
        public static final AutoToggle off = new AutoToggle(1);
        public static final AutoToggle on = new AutoToggle(2);

        protected AutoToggle() {
        }

        protected AutoToggle(int val) {
            super(val);
        }

        static {
            registerValues(AutoToggle.class);
        }
    }

    static final class BorderShape extends EnumBase<BorderShape> {
        /**
         * Same two values as OutlineShape, but a separate type returned only by parseBorderShape.
         */
        public static final BorderShape square = new BorderShape(0);
        public static final BorderShape round = new BorderShape(1);

        protected BorderShape() {
        }

        protected BorderShape(int val) {
            super(val);
        }

        static {
            registerValues(BorderShape.class);
        }
    }

    static final class CaptionPlacement extends EnumBase<CaptionPlacement> {
        /**
         * Produced by parseCaptionPlacement. The four placements take 0 to 3, and none takes 4.
         */
        public static final CaptionPlacement below = new CaptionPlacement(0);
        public static final CaptionPlacement above = new CaptionPlacement(1);
        public static final CaptionPlacement aboveEmbedded = new CaptionPlacement(2);
        public static final CaptionPlacement belowEmbedded = new CaptionPlacement(3);
        public static final CaptionPlacement none = new CaptionPlacement(4);

        protected CaptionPlacement() {
        }

        protected CaptionPlacement(int val) {
            super(val);
        }

        static {
            registerValues(CaptionPlacement.class);
        }
    }

    static final class Compression extends EnumBase<Compression> {
        /**
         * Produced by parseCompression: "none" at position 3 becomes value 0 and "flateCompress"
         * at 8 becomes value 1.
         */
        public static final Compression none = new Compression(0);
        public static final Compression flateCompress = new Compression(1);

        protected Compression() {
        }

        protected Compression(int val) {
            super(val);
        }

        static {
            registerValues(Compression.class);
        }
    }

    static final class DataTransfer extends EnumBase<DataTransfer> {
        /**
         * Produced by parseDataTransfer; the values equal keyword position minus 56.
         */
        public static final DataTransfer exportAndImport = new DataTransfer(0);
        public static final DataTransfer exportOnly = new DataTransfer(1);
        public static final DataTransfer importOnly = new DataTransfer(2);

        protected DataTransfer() {
        }

        protected DataTransfer(int val) {
            super(val);
        }

        static {
            registerValues(DataTransfer.class);
        }
    }

    static final class EventType extends EnumBase<EventType> {
        /**
         * Produced by parseEventType. The 27 values 0 to 26 follow the keyword order from 72
         * onward, with exit inserted at value 5.
         */
        public static final EventType click = new EventType(0);
        public static final EventType change = new EventType(1);
        public static final EventType docClose = new EventType(2);
        public static final EventType docReady = new EventType(3);
        public static final EventType enter = new EventType(4);
        public static final EventType exit = new EventType(5);
        public static final EventType full = new EventType(6);
        public static final EventType indexChange = new EventType(7);
        public static final EventType initialize = new EventType(8);
        public static final EventType mouseDown = new EventType(9);
        public static final EventType mouseEnter = new EventType(10);
        public static final EventType mouseExit = new EventType(11);
        public static final EventType mouseUp = new EventType(12);
        public static final EventType postExecute = new EventType(13);
        public static final EventType postOpen = new EventType(14);
        public static final EventType postPrint = new EventType(15);
        public static final EventType postSave = new EventType(16);
        public static final EventType postSign = new EventType(17);
        public static final EventType postSubmit = new EventType(18);
        public static final EventType preExecute = new EventType(19);
        public static final EventType preOpen = new EventType(20);
        public static final EventType prePrint = new EventType(21);
        public static final EventType preSave = new EventType(22);
        public static final EventType preSign = new EventType(23);
        public static final EventType preSubmit = new EventType(24);
        public static final EventType ready = new EventType(25);
        /**
         * The highest value, 26, comes from the keyword at position 97.
         */
        public static final EventType validationState = new EventType(26);

        protected EventType() {
        }

        protected EventType(int val) {
            super(val);
        }

        static {
            registerValues(EventType.class);
        }
    }

    static final class FieldRequirement extends EnumBase<FieldRequirement> {
        /**
         * Produced by parseFieldRequirement from positions 40 and 41.
         */
        public static final FieldRequirement optional = new FieldRequirement(0);
        public static final FieldRequirement required = new FieldRequirement(1);

        protected FieldRequirement() {
        }

        protected FieldRequirement(int val) {
            super(val);
        }

        static {
            registerValues(FieldRequirement.class);
        }
    }

    static final class FontStyle extends EnumBase<FontStyle> {
        /**
         * Produced by parseFontStyle; normal and italic take values 0 and 1.
         */
        public static final FontStyle normal = new FontStyle(0);
        public static final FontStyle italic = new FontStyle(1);

        protected FontStyle() {
        }

        protected FontStyle(int val) {
            super(val);
        }

        static {
            registerValues(FontStyle.class);
        }
    }

    static final class FontWeight extends EnumBase<FontWeight> {
        /**
         * Produced by parseFontWeight. normal has the same value 0 as FontStyle.normal, but the
         * two are different types.
         */
        public static final FontWeight normal = new FontWeight(0);
        public static final FontWeight bold = new FontWeight(1);

        protected FontWeight() {
        }

        protected FontWeight(int val) {
            super(val);
        }

        static {
            registerValues(FontWeight.class);
        }
    }

    static final class Highlight extends EnumBase<Highlight> {
        /**
         * Produced by parseHighlight. inverted, not none, holds value 0.
         */
        public static final Highlight inverted = new Highlight(0);
        public static final Highlight none = new Highlight(1);
        public static final Highlight outline = new Highlight(2);
        public static final Highlight push = new Highlight(3);

        protected Highlight() {
        }

        protected Highlight(int val) {
            super(val);
        }

        static {
            registerValues(Highlight.class);
        }
    }

    static final class LayoutMode extends EnumBase<LayoutMode> {
        /**
         * Produced by parseLayoutMode. lrTb and rlTb stand for the hyphenated keywords "lr-tb" and
         * "rl-tb".
         */
        public static final LayoutMode position = new LayoutMode(0);
        public static final LayoutMode lrTb = new LayoutMode(1);
        public static final LayoutMode rlTb = new LayoutMode(2);
        public static final LayoutMode row = new LayoutMode(3);
        public static final LayoutMode table = new LayoutMode(4);
        public static final LayoutMode tb = new LayoutMode(5);

        protected LayoutMode() {
        }

        protected LayoutMode(int val) {
            super(val);
        }

        static {
            registerValues(LayoutMode.class);
        }
    }

    static final class LineCap extends EnumBase<LineCap> {
        /**
         * Produced by parseLineCap. The values are square 0, butt 1 and round 2.
         */
        public static final LineCap square = new LineCap(0);
        public static final LineCap butt = new LineCap(1);
        public static final LineCap round = new LineCap(2);

        protected LineCap() {
        }

        protected LineCap(int val) {
            super(val);
        }

        static {
            registerValues(LineCap.class);
        }
    }

    static final class LineStyle extends EnumBase<LineStyle> {
        /**
         * Produced by parseLineStyle; value equals keyword position minus 59.
         */
        public static final LineStyle solid = new LineStyle(0);
        public static final LineStyle dashDot = new LineStyle(1);
        public static final LineStyle dashDotDot = new LineStyle(2);
        public static final LineStyle dashed = new LineStyle(3);
        public static final LineStyle dotted = new LineStyle(4);
        public static final LineStyle embossed = new LineStyle(5);
        public static final LineStyle etched = new LineStyle(6);
        public static final LineStyle lowered = new LineStyle(7);
        public static final LineStyle raised = new LineStyle(8);

        protected LineStyle() {
        }

        protected LineStyle(int val) {
            super(val);
        }

        static {
            registerValues(LineStyle.class);
        }
    }

    static final class ListMode extends EnumBase<ListMode> {
        /**
         * Produced by parseListMode; value equals keyword position minus 52.
         */
        public static final ListMode userControl = new ListMode(0);
        public static final ListMode always = new ListMode(1);
        public static final ListMode multiSelect = new ListMode(2);
        public static final ListMode onEntry = new ListMode(3);

        protected ListMode() {
        }

        protected ListMode(int val) {
            super(val);
        }

        static {
            registerValues(ListMode.class);
        }
    }

    static final class ListType extends EnumBase<ListType> {
        /**
         * Produced by parseListType from positions 143 to 145.
         */
        public static final ListType ordered = new ListType(0);
        public static final ListType choice = new ListType(1);
        public static final ListType unordered = new ListType(2);

        protected ListType() {
        }

        protected ListType(int val) {
            super(val);
        }

        static {
            registerValues(ListType.class);
        }
    }

    static final class MarkStyle extends EnumBase<MarkStyle> {
        /**
         * Produced by parseMarkStyle; value equals keyword position minus 42.
         */
        public static final MarkStyle none = new MarkStyle(0);
        public static final MarkStyle check = new MarkStyle(1);
        public static final MarkStyle circle = new MarkStyle(2);
        public static final MarkStyle cross = new MarkStyle(3);
        public static final MarkStyle diamond = new MarkStyle(4);
        public static final MarkStyle square = new MarkStyle(5);
        public static final MarkStyle star = new MarkStyle(6);

        protected MarkStyle() {
        }

        protected MarkStyle(int val) {
            super(val);
        }

        static {
            registerValues(MarkStyle.class);
        }
    }

    static final class NumberStyle extends EnumBase<NumberStyle> {
        /**
         * Produced by parseNumberStyle. The names differ from their digit-led keywords, for
         * example mod2Mod10 from "2mod10".
         */
        public static final NumberStyle none = new NumberStyle(0);
        public static final NumberStyle mod10 = new NumberStyle(1);
        public static final NumberStyle mod10Mod11 = new NumberStyle(2);
        public static final NumberStyle mod2Mod10 = new NumberStyle(3);
        public static final NumberStyle auto = new NumberStyle(4);

        protected NumberStyle() {
        }

        protected NumberStyle(int val) {
            super(val);
        }

        static {
            registerValues(NumberStyle.class);
        }
    }

    static final class ObjectKind extends EnumBase<ObjectKind> {
        /**
         * Produced by parseObjectKind; link is 0 and embed is 1.
         */
        public static final ObjectKind link = new ObjectKind(0);
        public static final ObjectKind embed = new ObjectKind(1);

        protected ObjectKind() {
        }

        protected ObjectKind(int val) {
            super(val);
        }

        static {
            registerValues(ObjectKind.class);
        }
    }

    static final class OpenClose extends EnumBase<OpenClose> {
        /**
         * Produced by parseOpenClose: "close" at position 20 is 0 and "open" at 21 is 1.
         */
        public static final OpenClose close = new OpenClose(0);
        public static final OpenClose open = new OpenClose(1);

        protected OpenClose() {
        }

        protected OpenClose(int val) {
            super(val);
        }

        static {
            registerValues(OpenClose.class);
        }
    }

    static final class OutlineShape extends EnumBase<OutlineShape> {
        /**
         * Produced by parseOutlineShape from the same keywords as BorderShape.
         */
        public static final OutlineShape square = new OutlineShape(0);
        public static final OutlineShape round = new OutlineShape(1);

        protected OutlineShape() {
        }

        protected OutlineShape(int val) {
            super(val);
        }

        static {
            registerValues(OutlineShape.class);
        }
    }

    static final class PageSide extends EnumBase<PageSide> {
        /**
         * Produced by parsePageSide from positions 0 to 2, so here the values happen to equal the
         * positions.
         */
        public static final PageSide even = new PageSide(0);
        public static final PageSide left = new PageSide(1);
        public static final PageSide right = new PageSide(2);

        protected PageSide() {
        }

        protected PageSide(int val) {
            super(val);
        }

        static {
            registerValues(PageSide.class);
        }
    }

    static final class Pairing extends EnumBase<Pairing> {
        /**
         * Produced by parsePairing; none is 0 and pair is 1.
         */
        public static final Pairing none = new Pairing(0);
        public static final Pairing pair = new Pairing(1);

        protected Pairing() {
        }

        protected Pairing(int val) {
            super(val);
        }

        static {
            registerValues(Pairing.class);
        }
    }

    static final class PagePick extends EnumBase<PagePick> {
        /**
         * Produced by parsePagePick. any is 0, and first through rest take 1 to 4.
         */
        public static final PagePick any = new PagePick(0);
        public static final PagePick first = new PagePick(1);
        public static final PagePick last = new PagePick(2);
        public static final PagePick only = new PagePick(3);
        public static final PagePick rest = new PagePick(4);

        protected PagePick() {
        }

        protected PagePick(int val) {
            super(val);
        }

        static {
            registerValues(PagePick.class);
        }
    }

    static final class PaginationMode extends EnumBase<PaginationMode> {
        /**
         * Produced by parsePaginationMode; value equals keyword position minus 127.
         */
        public static final PaginationMode orderedOccurrence = new PaginationMode(0);
        public static final PaginationMode duplexPaginated = new PaginationMode(1);
        public static final PaginationMode simplexPaginated = new PaginationMode(2);

        protected PaginationMode() {
        }

        protected PaginationMode(int val) {
            super(val);
        }

        static {
            registerValues(PaginationMode.class);
        }
    }

    static final class Position extends EnumBase<Position> {
        /**
         * Produced by parsePosition. right is 3, after bottom and inline, even though its keyword
         * sits at position 2.
         */
        public static final Position left = new Position(0);
        public static final Position bottom = new Position(1);
        public static final Position inline = new Position(2);
        public static final Position right = new Position(3);
        public static final Position top = new Position(4);

        protected Position() {
        }

        protected Position(int val) {
            super(val);
        }

        static {
            registerValues(Position.class);
        }
    }

    static final class PrintRegion extends EnumBase<PrintRegion> {
        /**
         * Produced by parsePrintRegion; none is 0, although its case is listed last there.
         */
        public static final PrintRegion none = new PrintRegion(0);
        public static final PrintRegion contentArea = new PrintRegion(1);
        public static final PrintRegion pageArea = new PrintRegion(2);

        protected PrintRegion() {
        }

        protected PrintRegion(int val) {
            super(val);
        }

        static {
            registerValues(PrintRegion.class);
        }
    }

    static final class RequiredState extends EnumBase<RequiredState> {
        /**
         * Produced by parseRequiredState. Same values as FieldRequirement, but a different type.
         */
        public static final RequiredState optional = new RequiredState(0);
        public static final RequiredState required = new RequiredState(1);

        protected RequiredState() {
        }

        protected RequiredState(int val) {
            super(val);
        }

        static {
            registerValues(RequiredState.class);
        }
    }

    static final class ReferenceScope extends EnumBase<ReferenceScope> {
        /**
         * Produced by parseReferenceScope from positions 98 and 99.
         */
        public static final ReferenceScope refOnly = new ReferenceScope(0);
        public static final ReferenceScope refAndDescendents = new ReferenceScope(1);

        protected ReferenceScope() {
        }

        protected ReferenceScope(int val) {
            super(val);
        }

        static {
            registerValues(ReferenceScope.class);
        }
    }

    static final class StorageScope extends EnumBase<StorageScope> {
        /**
         * Produced by parseStorageScope. host is 0 and none is 1.
         */
        public static final StorageScope host = new StorageScope(0);
        public static final StorageScope none = new StorageScope(1);

        protected StorageScope() {
        }

        protected StorageScope(int val) {
            super(val);
        }

        static {
            registerValues(StorageScope.class);
        }
    }

    static final class SymbolSet extends EnumBase<SymbolSet> {
        /**
         * Produced by parseSymbolSet; value equals keyword position minus 13.
         */
        public static final SymbolSet usCarrier = new SymbolSet(0);
        public static final SymbolSet internationalCarrier = new SymbolSet(1);
        public static final SymbolSet secureSymbol = new SymbolSet(2);
        public static final SymbolSet standardSymbol = new SymbolSet(3);

        protected SymbolSet() {
        }

        protected SymbolSet(int val) {
            super(val);
        }

        static {
            registerValues(SymbolSet.class);
        }
    }

    static final class TextUnit extends EnumBase<TextUnit> {
        /**
         * Produced by parseTextUnit; all is 0 and word is 1.
         */
        public static final TextUnit all = new TextUnit(0);
        public static final TextUnit word = new TextUnit(1);

        protected TextUnit() {
        }

        protected TextUnit(int val) {
            super(val);
        }

        static {
            registerValues(TextUnit.class);
        }
    }

    static final class TriggerAction extends EnumBase<TriggerAction> {
        /**
         * Produced by parseTriggerAction from positions 50 and 51.
         */
        public static final TriggerAction select = new TriggerAction(0);
        public static final TriggerAction exit = new TriggerAction(1);

        protected TriggerAction() {
        }

        protected TriggerAction(int val) {
            super(val);
        }

        static {
            registerValues(TriggerAction.class);
        }
    }

    static final class VerticalAlign extends EnumBase<VerticalAlign> {
        /**
         * parseVerticalAlign returns top, bottom or middle, which have values 0, 1 and 2.
         */
        public static final VerticalAlign top = new VerticalAlign(0);
        public static final VerticalAlign bottom = new VerticalAlign(1);
        public static final VerticalAlign middle = new VerticalAlign(2);
        public static final VerticalAlign unused = new VerticalAlign(3);

        protected VerticalAlign() {
        }

        protected VerticalAlign(int val) {
            super(val);
        }

        static {
            registerValues(VerticalAlign.class);
        }
    }

    static final class ViewRange extends EnumBase<ViewRange> {
        /**
         * Produced by parseViewRange. auto is 0 and the area keywords at positions 26 to 29 take 1
         * to 4.
         */
        public static final ViewRange auto = new ViewRange(0);
        public static final ViewRange contentArea = new ViewRange(1);
        public static final ViewRange pageArea = new ViewRange(2);
        public static final ViewRange pageEven = new ViewRange(3);
        public static final ViewRange pageOdd = new ViewRange(4);

        protected ViewRange() {
        }

        protected ViewRange(int val) {
            super(val);
        }

        static {
            registerValues(ViewRange.class);
        }
    }

    static final class Visibility extends EnumBase<Visibility> {
        /**
         * parseVisibility returns visible through invisible for positions 22 to 25 and returns
         * notSpecified for anything else.
         */
        public static final Visibility visible = new Visibility(0);
        public static final Visibility hidden = new Visibility(1);
        public static final Visibility inactive = new Visibility(2);
        public static final Visibility invisible = new Visibility(3);
        public static final Visibility notSpecified = new Visibility(4);

        protected Visibility() {
        }

        protected Visibility(int val) {
            super(val);
        }

        static {
            registerValues(Visibility.class);
        }
    }

    static final class ValidationMode extends EnumBase<ValidationMode> {
        /**
         * Produced by parseValidationMode; value equals keyword position minus 33.
         */
        public static final ValidationMode disabled = new ValidationMode(0);
        public static final ValidationMode error = new ValidationMode(1);
        public static final ValidationMode ignore = new ValidationMode(2);
        public static final ValidationMode warning = new ValidationMode(3);

        protected ValidationMode() {
        }

        protected ValidationMode(int val) {
            super(val);
        }

        static {
            registerValues(ValidationMode.class);
        }
    }

    static final class FilterMode extends EnumBase<FilterMode> {
        /**
         * Produced by parseFilterMode. include is 0, all is 1 and exclude is 2.
         */
        public static final FilterMode include = new FilterMode(0);
        public static final FilterMode all = new FilterMode(1);
        public static final FilterMode exclude = new FilterMode(2);

        protected FilterMode() {
        }

        protected FilterMode(int val) {
            super(val);
        }

        static {
            registerValues(FilterMode.class);
        }
    }

    static final class ValueCheck extends EnumBase<ValueCheck> {
        /**
         * Produced by parseValueCheck from positions 119 to 121.
         */
        public static final ValueCheck any = new ValueCheck(0);
        public static final ValueCheck blank = new ValueCheck(1);
        public static final ValueCheck notBlank = new ValueCheck(2);

        protected ValueCheck() {
        }

        protected ValueCheck(int val) {
            super(val);
        }

        static {
            registerValues(ValueCheck.class);
        }
    }

    static final class Toggle3 extends EnumBase<Toggle3> {
        /**
         * Produced only by parseToggle3's literal comparisons. It has the same values as
         * AutoToggle but is a different type.
         */
        public static final Toggle3 auto = new Toggle3(0);
        public static final Toggle3 off = new Toggle3(1);
        public static final Toggle3 on = new Toggle3(2);

        protected Toggle3() {
        }

        protected Toggle3(int val) {
            super(val);
        }

        static {
            registerValues(Toggle3.class);
        }
    }

    static final class Parity extends EnumBase<Parity> {
        /**
         * Produced by parseParity. any is 0, even is 1 and odd is 2.
         */
        public static final Parity any = new Parity(0);
        public static final Parity even = new Parity(1);
        public static final Parity odd = new Parity(2);

        protected Parity() {
        }

        protected Parity(int val) {
            super(val);
        }

        static {
            registerValues(Parity.class);
        }
    }

    static final class HatchStyle extends EnumBase<HatchStyle> {
        /**
         * Produced by parseHatchStyle; value equals keyword position minus 130.
         */
        public static final HatchStyle crossHatch = new HatchStyle(0);
        public static final HatchStyle crossDiagonal = new HatchStyle(1);
        public static final HatchStyle diagonalLeft = new HatchStyle(2);
        public static final HatchStyle diagonalRight = new HatchStyle(3);
        public static final HatchStyle vertical = new HatchStyle(4);
        public static final HatchStyle horizontal = new HatchStyle(5);

        protected HatchStyle() {
        }

        protected HatchStyle(int val) {
            super(val);
        }

        static {
            registerValues(HatchStyle.class);
        }
    }

    static final class FitMode extends EnumBase<FitMode> {
        /**
         * Produced by parseFitMode from positions 136 and 137.
         */
        public static final FitMode toEdge = new FitMode(0);
        public static final FitMode toCenter = new FitMode(1);

        protected FitMode() {
        }

        protected FitMode(int val) {
            super(val);
        }

        static {
            registerValues(FitMode.class);
        }
    }

    static final class SignatureAction extends EnumBase<SignatureAction> {
        /**
         * Produced by parseSignatureAction from positions 138 to 140.
         */
        public static final SignatureAction sign = new SignatureAction(0);
        public static final SignatureAction clear = new SignatureAction(1);
        public static final SignatureAction verify = new SignatureAction(2);

        protected SignatureAction() {
        }

        protected SignatureAction(int val) {
            super(val);
        }

        static {
            registerValues(SignatureAction.class);
        }
    }

    static final class UpdateMode extends EnumBase<UpdateMode> {
        /**
         * Produced by parseUpdateMode. manual is 0 and auto is 1.
         */
        public static final UpdateMode manual = new UpdateMode(0);
        public static final UpdateMode auto = new UpdateMode(1);

        protected UpdateMode() {
        }

        protected UpdateMode(int val) {
            super(val);
        }

        static {
            registerValues(UpdateMode.class);
        }
    }

    static final class NamingMode extends EnumBase<NamingMode> {
        /**
         * Produced by parseNamingMode. name is 0 and none is 1.
         */
        public static final NamingMode name = new NamingMode(0);
        public static final NamingMode none = new NamingMode(1);

        protected NamingMode() {
        }

        protected NamingMode(int val) {
            super(val);
        }

        static {
            registerValues(NamingMode.class);
        }
    }

    static final class SubmitFormat extends EnumBase<SubmitFormat> {
        /**
         * Produced by parseSubmitFormat; value equals keyword position minus 146.
         */
        public static final SubmitFormat xdp = new SubmitFormat(0);
        public static final SubmitFormat formdata = new SubmitFormat(1);
        public static final SubmitFormat pdf = new SubmitFormat(2);
        public static final SubmitFormat urlencoded = new SubmitFormat(3);
        public static final SubmitFormat xfd = new SubmitFormat(4);
        public static final SubmitFormat xml = new SubmitFormat(5);

        protected SubmitFormat() {
        }

        protected SubmitFormat(int val) {
            super(val);
        }

        static {
            registerValues(SubmitFormat.class);
        }
    }

    static final class Navigation extends EnumBase<Navigation> {
        /**
         * Produced by parseNavigation. The values follow that method's case order rather than the
         * keyword positions.
         */
        public static final Navigation next = new Navigation(0);
        public static final Navigation back = new Navigation(1);
        public static final Navigation down = new Navigation(2);
        public static final Navigation first = new Navigation(3);
        public static final Navigation left = new Navigation(4);
        public static final Navigation right = new Navigation(5);
        public static final Navigation up = new Navigation(6);

        protected Navigation() {
        }

        protected Navigation(int val) {
            super(val);
        }

        static {
            registerValues(Navigation.class);
        }
    }

    static final class FieldStatus extends EnumBase<FieldStatus> {
        /**
         * Produced by parseFieldStatus. warning is 0, which differs from the ValidationMode order.
         */
        public static final FieldStatus warning = new FieldStatus(0);
        public static final FieldStatus disabled = new FieldStatus(1);
        public static final FieldStatus error = new FieldStatus(2);

        protected FieldStatus() {
        }

        protected FieldStatus(int val) {
            super(val);
        }

        static {
            registerValues(FieldStatus.class);
        }
    }

    static final class EncodingType extends EnumBase<EncodingType> {
        /**
         * Produced by parseEncodingType. packageEncoding stands for the keyword "package".
         */
        public static final EncodingType none = new EncodingType(0);
        public static final EncodingType base64 = new EncodingType(1);
        public static final EncodingType packageEncoding = new EncodingType(2);

        protected EncodingType() {
        }

        protected EncodingType(int val) {
            super(val);
        }

        static {
            registerValues(EncodingType.class);
        }
    }

    static final class ImportMode extends EnumBase<ImportMode> {
        /**
         * Produced by parseImportMode. importMode stands for the keyword "import".
         */
        public static final ImportMode importMode = new ImportMode(0);
        public static final ImportMode remerge = new ImportMode(1);

        protected ImportMode() {
        }

        protected ImportMode(int val) {
            super(val);
        }

        static {
            registerValues(ImportMode.class);
        }
    }

    static final class SubmitLocation extends EnumBase<SubmitLocation> {
        /**
         * Produced by parseSubmitLocation; value equals keyword position minus 160.
         */
        public static final SubmitLocation client = new SubmitLocation(0);
        public static final SubmitLocation both = new SubmitLocation(1);
        public static final SubmitLocation server = new SubmitLocation(2);

        protected SubmitLocation() {
        }

        protected SubmitLocation(int val) {
            super(val);
        }

        static {
            registerValues(SubmitLocation.class);
        }
    }

    static final class ScaleOption extends EnumBase<ScaleOption> {
        /**
         * Produced by parseScaleOption. none is 3, between height and width.
         */
        public static final ScaleOption fit = new ScaleOption(0);
        public static final ScaleOption actual = new ScaleOption(1);
        public static final ScaleOption height = new ScaleOption(2);
        public static final ScaleOption none = new ScaleOption(3);
        public static final ScaleOption width = new ScaleOption(4);

        protected ScaleOption() {
        }

        protected ScaleOption(int val) {
            super(val);
        }

        static {
            registerValues(ScaleOption.class);
        }
    }

    static final class Role extends EnumBase<Role> {
        /**
         * Produced by parseRole; filler is 0 and author is 1.
         */
        public static final Role filler = new Role(0);
        public static final Role author = new Role(1);

        protected Role() {
        }

        protected Role(int val) {
            super(val);
        }

        static {
            registerValues(Role.class);
        }
    }

    static final class Orientation extends EnumBase<Orientation> {
        /**
         * Produced by parseOrientation; portrait is 0 and landscape is 1.
         */
        public static final Orientation portrait = new Orientation(0);
        public static final Orientation landscape = new Orientation(1);

        protected Orientation() {
        }

        protected Orientation(int val) {
            super(val);
        }

        static {
            registerValues(Orientation.class);
        }
    }

    static final class CaptionKind extends EnumBase<CaptionKind> {
        /**
         * Produced by parseCaptionKind. name comes from position 142 but still takes value 2.
         */
        public static final CaptionKind custom = new CaptionKind(0);
        public static final CaptionKind caption = new CaptionKind(1);
        public static final CaptionKind name = new CaptionKind(2);
        public static final CaptionKind toolTip = new CaptionKind(3);

        protected CaptionKind() {
        }

        protected CaptionKind(int val) {
            super(val);
        }

        static {
            registerValues(CaptionKind.class);
        }
    }

    static final class TextAlign extends EnumBase<TextAlign> {
        /**
         * parseTextAlign returns left through right, with values 0 to 5, in the order it tests
         * them.
         */
        public static final TextAlign left = new TextAlign(0);
        public static final TextAlign center = new TextAlign(1);
        public static final TextAlign justify = new TextAlign(2);
        public static final TextAlign justifyAll = new TextAlign(3);
        public static final TextAlign radix = new TextAlign(4);
        public static final TextAlign right = new TextAlign(5);
        public static final TextAlign unused = new TextAlign(6);

        protected TextAlign() {
        }

        protected TextAlign(int val) {
            super(val);
        }

        static {
            registerValues(TextAlign.class);
        }
    }

    static final class TransitionDirection extends EnumBase<TransitionDirection> {
        /**
         * Produced by parseTransitionDirection's literal comparisons, with values in the order
         * they are tested.
         */
        public static final TransitionDirection toRight = new TransitionDirection(0);
        public static final TransitionDirection toBottom = new TransitionDirection(1);
        public static final TransitionDirection toLeft = new TransitionDirection(2);
        public static final TransitionDirection toTop = new TransitionDirection(3);

        protected TransitionDirection() {
        }

        protected TransitionDirection(int val) {
            super(val);
        }

        static {
            registerValues(TransitionDirection.class);
        }
    }
}
