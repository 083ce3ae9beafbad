/*
 * Converts between the short string tokens of a drawing markup vocabulary and the integer codes
 * the rest of the package works with, using static tables that map both ways. Every table is
 * filled once in the static initializer, which Java runs when the class is first used, so callers
 * need no set-up call and always see complete tables. For most properties a parse method turns a
 * token into its code and passes a per-property fallback code for tokens the table lacks. The
 * matching format method turns a code back into a token and passes an empty string as the
 * fallback. Shape types use two separate one-way maps, because several codes share one name. A few
 * helpers classify codes: paragraph alignments 5 and 7 are written as 3, and shape codes are split
 * by isVmlCompatible and requiresDmlGeometry.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CodePageMap;
import com.belvovio.metadata.internal.arabic.internal.ConnectorMap;
import com.belvovio.metadata.internal.arabic.internal.ExtraCultureMap;
import com.belvovio.metadata.internal.arabic.internal.IntAliasMap;

/**
 * All members are static and package-private, so the tables are shared by every caller in the
 * package. Because the fields are private and only the static initializer calls add on them, the
 * tables do not change after class initialization.
 */
final class DrawingPresetTables {
   private static IntAliasMap textShapeTypeAliases = new IntAliasMap();
   /**
    * Code-to-name direction for shape types, read only by formatShapeType. Several codes share one
    * name here (13 and 14 both give "rightArrow"), so this table cannot simply be the inverse of
    * shapeTypesByName.
    */
   private static ConnectorMap<String> shapeTypeNames = new ConnectorMap<>();
   /**
    * Name-to-code direction for shape types, read only by parseShapeType. A name that several
    * codes share in shapeTypeNames gets one chosen code here: "star16" parses to 59, although 18
    * also formats as "star16".
    */
   private static ExtraCultureMap shapeTypesByName = new ExtraCultureMap();
   /**
    * Codes 0 to 10 each have exactly one token, so formatBlackWhiteMode finds a name for every
    * code in that range.
    */
   private static CodePageMap blackWhiteModes = new CodePageMap();
   private static CodePageMap compoundLineStyles = new CodePageMap();
   private static CodePageMap lineCapStyles = new CodePageMap();
   /**
    * Width anchors; their codes match relativeHeightFrom at 0, 1, 4 and 5, while 2 and 3 mean
    * left/right margin here and top/bottom margin in the height table.
    */
   private static CodePageMap relativeWidthFrom = new CodePageMap();
   private static CodePageMap relativeHeightFrom = new CodePageMap();
   /**
    * Horizontal and vertical anchors both run 0 to 7 without gaps, and codes 0, 1, 6 and 7 carry
    * the same token in both tables.
    */
   private static CodePageMap horizontalRelativeFrom = new CodePageMap();
   private static CodePageMap verticalRelativeFrom = new CodePageMap();
   /**
    * Both alignment tables start at 1, leaving 0 free as the "no match" result of their parse
    * methods.
    */
   private static CodePageMap horizontalAlignments = new CodePageMap();
   private static CodePageMap verticalAlignments = new CodePageMap();
   private static CodePageMap wrapTextSides = new CodePageMap();
   private static CodePageMap schemeColors = new CodePageMap();
   private static CodePageMap dashStyles = new CodePageMap();
   private static CodePageMap arrowWidths = new CodePageMap();
   private static CodePageMap arrowLengths = new CodePageMap();
   private static CodePageMap arrowTypes = new CodePageMap();
   private static CodePageMap tileFlipModes = new CodePageMap();
   private static CodePageMap pathShadeTypes = new CodePageMap();
   private static CodePageMap lineCaps = new CodePageMap();
   private static CodePageMap compoundLines = new CodePageMap();
   /**
    * Eleven dash tokens; this is the only table whose parse method calls getValue rather than
    * getValueOrDefault.
    */
   private static CodePageMap presetDashes = new CodePageMap();
   private static CodePageMap textVerticalTypes = new CodePageMap();
   private static CodePageMap verticalOverflowTypes = new CodePageMap();
   private static CodePageMap horizontalOverflowTypes = new CodePageMap();
   private static CodePageMap textAnchorTypes = new CodePageMap();
   private static CodePageMap textWrappingTypes = new CodePageMap();
   /**
    * Has no entries for 5, 6 or 7; formatParagraphAlignment relies on remapParagraphAlignment to
    * give 5 and 7 a name.
    */
   private static CodePageMap paragraphAlignments = new CodePageMap();
   private static CodePageMap fontAlignments = new CodePageMap();
   private static CodePageMap capsTypes = new CodePageMap();
   private static CodePageMap strikeTypes = new CodePageMap();
   private static CodePageMap underlineTypes = new CodePageMap();
   /**
    * Pattern codes run from 1 to 55 with 35 and 0 absent, so neither of those codes formats to a
    * token.
    */
   private static CodePageMap patternTypes = new CodePageMap();
   private static CodePageMap rectangleAlignments = new CodePageMap();
   private static CodePageMap blipCompressionStates = new CodePageMap();
   private static CodePageMap blendModes = new CodePageMap();
   private static CodePageMap pathFillModes = new CodePageMap();
   /**
    * Its codes follow the string sort order of the names, not the numbers in them.
    */
   private static CodePageMap presetShadows = new CodePageMap();
   private static CodePageMap fontCollectionIndexes = new CodePageMap();
   /**
    * Holds each code from 1 to 41 once, so 0 and anything above 41 format as an empty string.
    */
   private static CodePageMap textShapeTypes = new CodePageMap();
   private static CodePageMap presetCameraTypes = new CodePageMap();
   private static CodePageMap lightRigDirections = new CodePageMap();
   private static CodePageMap lightRigTypes = new CodePageMap();
   private static CodePageMap presetMaterialTypes = new CodePageMap();
   private static CodePageMap bevelPresetTypes = new CodePageMap();
   private static CodePageMap autoNumberSchemes = new CodePageMap();
   /**
    * Only read by formatTabAlignment; no parse method reads this table.
    */
   private static CodePageMap tabAlignments = new CodePageMap();
   /**
    * The only table whose format method passes a real token as the fallback instead of an empty
    * string.
    */
   private static CodePageMap branchModes = new CodePageMap();

   /**
    * A token missing from the table yields 1, which is also the code of "auto", so "auto" and an
    * unlisted token both give 1 and can no longer be told apart.
    */
   static int parseBlackWhiteMode(String string) {
      return blackWhiteModes.getValueOrDefault(string, 1);
   }

   /**
    * Every code from 0 to 10 has a token, e.g. 8 gives "black"; anything else gives the
    * empty-string fallback.
    */
   static String formatBlackWhiteMode(int value) {
      return blackWhiteModes.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens yield 2, the code of "column", so the fallback and a real "column" produce
    * the same result.
    */
   static int parseHorizontalRelativeFrom(String string) {
      return horizontalRelativeFrom.getValueOrDefault(string, 2);
   }

   /**
    * A null argument stands for 2, so passing null formats as "column". A non-null argument must
    * be an Integer, or the cast throws ClassCastException. Unlike the int-taking formatters, this
    * one calls getKey and passes no fallback token.
    */
   static String formatHorizontalRelativeFrom(Object object) {
      int value = object != null ? (Integer)object : 2;
      return horizontalRelativeFrom.getKey(value);
   }

   /**
    * Unlisted tokens yield 2, which is the code "paragraph" has in this table.
    */
   static int parseVerticalRelativeFrom(String string) {
      return verticalRelativeFrom.getValueOrDefault(string, 2);
   }

   /**
    * A null argument is replaced by 2, so it formats like "paragraph". Any other argument has to
    * be an Integer for the cast and unboxing to succeed.
    */
   static String formatVerticalRelativeFrom(Object object) {
      int value = object != null ? (Integer)object : 2;
      return verticalRelativeFrom.getKey(value);
   }

   /**
    * Unlisted tokens yield 1, the code of "page".
    */
   static int parseRelativeWidthFrom(String string) {
      return relativeWidthFrom.getValueOrDefault(string, 1);
   }

   /**
    * A null argument is read as 1 and therefore formats as "page". Codes 0 to 5 are all listed.
    */
   static String formatRelativeWidthFrom(Object object) {
      int value = object != null ? (Integer)object : 1;
      return relativeWidthFrom.getKey(value);
   }

   /**
    * Unlisted tokens yield 1, which "page" also has here, as in the width table.
    */
   static int parseRelativeHeightFrom(String string) {
      return relativeHeightFrom.getValueOrDefault(string, 1);
   }

   /**
    * A null argument becomes 1, i.e. "page". A non-Integer argument fails at the cast before any
    * lookup.
    */
   static String formatRelativeHeightFrom(Object object) {
      int value = object != null ? (Integer)object : 1;
      return relativeHeightFrom.getKey(value);
   }

   /**
    * Unlisted tokens give 0, a code no entry uses (the table holds 1 to 5). A 0 result therefore
    * marks a token that matched nothing, e.g. "justify" gives 0 while "left" gives 1.
    */
   static int parseHorizontalAlignment(String string) {
      return horizontalAlignments.getValueOrDefault(string, 0);
   }

   /**
    * A null argument is treated as 0, a code no entry holds, so null and 0 reach getKey with the
    * same value.
    */
   static String formatHorizontalAlignment(Object object) {
      int value = object != null ? (Integer)object : 0;
      return horizontalAlignments.getKey(value);
   }

   /**
    * Same scheme as the horizontal table: listed tokens give 1 to 5 and anything else gives 0.
    */
   static int parseVerticalAlignment(String string) {
      return verticalAlignments.getValueOrDefault(string, 0);
   }

   /**
    * A null argument becomes 0, which no vertical alignment entry uses. A non-null value must be
    * an Integer.
    */
   static String formatVerticalAlignment(Object object) {
      int value = object != null ? (Integer)object : 0;
      return verticalAlignments.getKey(value);
   }

   /**
    * Unlisted tokens give 0, the code of "bothSides".
    */
   static int parseWrapTextSide(String string) {
      return wrapTextSides.getValueOrDefault(string, 0);
   }

   /**
    * Codes 0 to 3 are listed, e.g. 3 gives "largest"; other codes give the empty-string fallback.
    */
   static String formatWrapTextSide(int value) {
      return wrapTextSides.getKeyOrDefault(value, "");
   }

   /**
    * The fallback 1 is "med"; "sm", "med" and "lg" are 0, 1 and 2.
    */
   static int parseArrowWidth(String string) {
      return arrowWidths.getValueOrDefault(string, 1);
   }

   /**
    * Reads arrowWidths, which has the same tokens and codes as arrowLengths but is a separate
    * table.
    */
   static String formatArrowWidth(int value) {
      return arrowWidths.getKeyOrDefault(value, "");
   }

   /**
    * Falls back to 1, the code of "med", as parseArrowWidth does.
    */
   static int parseArrowLength(String string) {
      return arrowLengths.getValueOrDefault(string, 1);
   }

   /**
    * Codes 0 to 2 give "sm", "med" and "lg"; other codes give an empty string.
    */
   static String formatArrowLength(int value) {
      return arrowLengths.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 0, the code of "none".
    */
   static int parseArrowType(String string) {
      return arrowTypes.getValueOrDefault(string, 0);
   }

   /**
    * Codes 0 to 5 are listed, e.g. 1 gives "triangle" and 5 gives "arrow".
    */
   static String formatArrowType(int value) {
      return arrowTypes.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 0, "none". The code of "xy" (3) is the sum of the codes of "x" (1) and
    * "y" (2).
    */
   static int parseTileFlipMode(String string) {
      return tileFlipModes.getValueOrDefault(string, 0);
   }

   /**
    * Codes 0 to 3 are listed; 3 formats as "xy".
    */
   static String formatTileFlipMode(int value) {
      return tileFlipModes.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 0, which is the code of "shape", not of a "none" token.
    */
   static int parsePathShadeType(String string) {
      return pathShadeTypes.getValueOrDefault(string, 0);
   }

   /**
    * Codes 0 to 2 give "shape", "circle" and "rect".
    */
   static String formatPathShadeType(int value) {
      return pathShadeTypes.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 2, the code of "flat"; "rnd" is 0 and "sq" is 1.
    */
   static int parseLineCap(String string) {
      return lineCaps.getValueOrDefault(string, 2);
   }

   /**
    * Codes 0 to 2 are listed; any other code gives an empty string.
    */
   static String formatLineCap(int value) {
      return lineCaps.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 0, the code of "sng".
    */
   static int parseCompoundLine(String string) {
      return compoundLines.getValueOrDefault(string, 0);
   }

   /**
    * Codes 0 to 4 are listed; 2 is "thickThin" and 3 is "thinThick".
    */
   static String formatCompoundLine(int value) {
      return compoundLines.getKeyOrDefault(value, "");
   }

   /**
    * Unlike its neighbours, this calls getValue and passes no fallback code. The result for a
    * token outside the eleven listed ones is whatever getValue returns for a missing key.
    */
   static int parsePresetDash(String string) {
      return presetDashes.getValue(string);
   }

   /**
    * Codes 0 to 10 are all listed, e.g. 3 gives "sysDashDot" and 8 gives "dashDot".
    */
   static String formatPresetDash(int value) {
      return presetDashes.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 0, the code of "horz".
    */
   static int parseTextVerticalType(String string) {
      return textVerticalTypes.getValueOrDefault(string, 0);
   }

   /**
    * Codes 0 to 6 are listed, e.g. 6 gives "wordArtVertRtl".
    */
   static String formatTextVerticalType(int value) {
      return textVerticalTypes.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 0, "overflow". Here "clip" is 1, whereas the vertical table gives "clip"
    * 2, so the horizontal and vertical methods must not be swapped.
    */
   static int parseHorizontalOverflow(String string) {
      return horizontalOverflowTypes.getValueOrDefault(string, 0);
   }

   /**
    * Only 0 and 1 are listed; any other code gives an empty string.
    */
   static String formatHorizontalOverflow(int value) {
      return horizontalOverflowTypes.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 0, "overflow"; "ellipsis" is 1 and "clip" is 2.
    */
   static int parseVerticalOverflow(String string) {
      return verticalOverflowTypes.getValueOrDefault(string, 0);
   }

   /**
    * Codes 0 to 2 are listed; 2 formats as "clip".
    */
   static String formatVerticalOverflow(int value) {
      return verticalOverflowTypes.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 0, the code of "t".
    */
   static int parseTextAnchor(String string) {
      return textAnchorTypes.getValueOrDefault(string, 0);
   }

   /**
    * Codes 0 to 4 are listed, e.g. 4 gives "dist" and 2 gives "b".
    */
   static String formatTextAnchor(int value) {
      return textAnchorTypes.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 0, the code of "square".
    */
   static int parseTextWrapping(String string) {
      return textWrappingTypes.getValueOrDefault(string, 0);
   }

   /**
    * Only 0 ("square") and 2 ("none") are listed, so 1 formats as an empty string.
    */
   static String formatTextWrapping(int value) {
      return textWrappingTypes.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 0, "l". Parsing can never yield 5, 6 or 7, since the table has no token
    * for those codes.
    */
   static int parseParagraphAlignment(String string) {
      return paragraphAlignments.getValueOrDefault(string, 0);
   }

   /**
    * The code passes through remapParagraphAlignment before the lookup. For example, 7 becomes 3
    * and is written as "just", 6 stays 6 and finds no entry so it gives an empty string, and 9
    * gives "thaiDist".
    */
   static String formatParagraphAlignment(int value) {
      return paragraphAlignments.getKeyOrDefault(remapParagraphAlignment(value), "");
   }

   /**
    * True only for 5 and 7, the codes remapParagraphAlignment changes. It lets a caller see that
    * formatParagraphAlignment will write a token that parses back to 3 rather than to the original
    * code: 5 gives "just", which parses to 3.
    */
   static boolean isRemappedParagraphAlignment(int value) {
      if (remapParagraphAlignment(value) != value) {
         return true;
      } else {
         return false;
      }
   }

   // Alignments 5 and 7 have no name of their own and are written as "just" (3).
   static int remapParagraphAlignment(int value) {
      // 5 falls through to the case for 7, so both take the same branch. Every other code,
      // including negatives and codes with no table entry, comes back unchanged.
      switch (value) {
         case 5:
         case 7:
            return 3;
         default:
            return value;
      }
   }

   /**
    * Unlisted tokens give 3, which is the code of "base", not of "auto" (0).
    */
   static int parseFontAlignment(String string) {
      return fontAlignments.getValueOrDefault(string, 3);
   }

   /**
    * Codes 0 to 4 are listed, e.g. 4 gives "b".
    */
   static String formatFontAlignment(int value) {
      return fontAlignments.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 0, the code of "none".
    */
   static int parseCaps(String string) {
      return capsTypes.getValueOrDefault(string, 0);
   }

   /**
    * Codes 0 to 2 give "none", "small" and "all".
    */
   static String formatCaps(int value) {
      return capsTypes.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 0, the code of "noStrike".
    */
   static int parseStrike(String string) {
      return strikeTypes.getValueOrDefault(string, 0);
   }

   /**
    * Codes 0 to 2 give "noStrike", "sngStrike" and "dblStrike".
    */
   static String formatStrike(int value) {
      return strikeTypes.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 0, the code of "none".
    */
   static int parseUnderline(String string) {
      return underlineTypes.getValueOrDefault(string, 0);
   }

   /**
    * Codes are sparse, e.g. 55 gives "dashLongHeavy", while a gap such as 5 gives an empty string.
    */
   static String formatUnderline(int value) {
      return underlineTypes.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 0, a code no pattern entry uses, so 0 marks a token that matched
    * nothing.
    */
   static int parsePattern(String string) {
      return patternTypes.getValueOrDefault(string, 0);
   }

   /**
    * Codes 0 and 35 have no entry and format as an empty string; 50 gives "vert".
    */
   static String formatPattern(int value) {
      return patternTypes.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 0, the code of "tl".
    */
   static int parseRectangleAlignment(String string) {
      return rectangleAlignments.getValueOrDefault(string, 0);
   }

   /**
    * Codes 0 to 9 are listed; 9 gives "none".
    */
   static String formatRectangleAlignment(int value) {
      return rectangleAlignments.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 0, the code of "email".
    */
   static int parseBlipCompression(String string) {
      return blipCompressionStates.getValueOrDefault(string, 0);
   }

   /**
    * Codes 0 to 4 are listed, with 4 giving "none".
    */
   static String formatBlipCompression(int value) {
      return blipCompressionStates.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 3, the code of "over".
    */
   static int parseBlendMode(String string) {
      return blendModes.getValueOrDefault(string, 3);
   }

   /**
    * Codes 0 to 4 are listed, e.g. 2 gives "mult".
    */
   static String formatBlendMode(int value) {
      return blendModes.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 5, the code of "norm", not of "none" (4).
    */
   static int parsePathFillMode(String string) {
      return pathFillModes.getValueOrDefault(string, 5);
   }

   /**
    * Codes 0 to 5 are listed; 4 formats as "none" and 5 as "norm".
    */
   static String formatPathFillMode(int value) {
      return pathFillModes.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 0, the code of "shdw1".
    */
   static int parsePresetShadow(String string) {
      return presetShadows.getValueOrDefault(string, 0);
   }

   /**
    * Codes 0 to 19 are listed, but not in numeric order: 11 gives "shdw2", not "shdw11".
    */
   static String formatPresetShadow(int value) {
      return presetShadows.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 0, the code of "major".
    */
   static int parseFontCollectionIndex(String string) {
      return fontCollectionIndexes.getValueOrDefault(string, 0);
   }

   /**
    * Codes 0 to 2 give "major", "minor" and "none".
    */
   static String formatFontCollectionIndex(int value) {
      return fontCollectionIndexes.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 1, the code of "textNoShape".
    */
   static int parseTextShapeType(String string) {
      return textShapeTypes.getValueOrDefault(string, 1);
   }

   /**
    * Codes 1 to 41 are listed; 0 gives an empty string.
    */
   static String formatTextShapeType(int value) {
      return textShapeTypes.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 18, the code of "orthographicFront".
    */
   static int parsePresetCamera(String string) {
      return presetCameraTypes.getValueOrDefault(string, 18);
   }

   /**
    * Codes 0 to 61 are all listed, e.g. 47 gives "perspectiveFront".
    */
   static String formatPresetCamera(int value) {
      return presetCameraTypes.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 13, the code of "balanced".
    */
   static int parseLightRigType(String string) {
      return lightRigTypes.getValueOrDefault(string, 13);
   }

   /**
    * Codes 0 to 26 are listed, e.g. 12 gives "threePt".
    */
   static String formatLightRigType(int value) {
      return lightRigTypes.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 1, the code of "t".
    */
   static int parseLightRigDirection(String string) {
      return lightRigDirections.getValueOrDefault(string, 1);
   }

   /**
    * Codes 0 to 7 are listed; there is no centre entry, so "r" is 4 and "br" is 7.
    */
   static String formatLightRigDirection(int value) {
      return lightRigDirections.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 7, the code of "warmMatte".
    */
   static int parsePresetMaterial(String string) {
      return presetMaterialTypes.getValueOrDefault(string, 7);
   }

   /**
    * Codes 0 to 14 are listed, e.g. 14 gives "softmetal".
    */
   static String formatPresetMaterial(int value) {
      return presetMaterialTypes.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 1, the code of "circle".
    */
   static int parseBevelPreset(String string) {
      return bevelPresetTypes.getValueOrDefault(string, 1);
   }

   /**
    * Codes 0 to 11 are listed, e.g. 0 gives "relaxedInset".
    */
   static String formatBevelPreset(int value) {
      return bevelPresetTypes.getKeyOrDefault(value, "");
   }

   /**
    * Unlisted tokens give 11, the code of "arabicPeriod".
    */
   static int parseAutoNumberScheme(String string) {
      return autoNumberSchemes.getValueOrDefault(string, 11);
   }

   /**
    * Codes 3 to 43 are listed, so 0, 1 and 2 give an empty string.
    */
   static String formatAutoNumberScheme(int value) {
      return autoNumberSchemes.getKeyOrDefault(value, "");
   }

   /**
    * Codes 0 to 3 give "l", "ctr", "r" and "dec".
    */
   static String formatTabAlignment(int value) {
      return tabAlignments.getKeyOrDefault(value, "");
   }

   /**
    * A name not in shapeTypesByName gives 100, a code no entry uses. Since isVmlCompatible(100) is
    * false, such a shape is also reported by requiresDmlGeometry.
    */
   static int parseShapeType(String string) {
      if (!shapeTypesByName.containsKey(string)) {
         return 100;
      } else {
         return shapeTypesByName.get(string);
      }
   }

   /**
    * A code with no name falls back to "rect", the name of code 1. So 0, 100 and 201 all format as
    * "rect" and parse back as 1.
    */
   static String formatShapeType(int value) {
      if (!shapeTypeNames.containsKey(value)) {
         return "rect";
      } else {
         return shapeTypeNames.get(value);
      }
   }

   /**
    * The fallback is "sib" (code 0), so an unknown code such as 5 comes out as "sib" rather than
    * as an empty string.
    */
   static String formatBranchMode(int value) {
      return branchModes.getKeyOrDefault(value, "sib");
   }

   /**
    * Unlisted tokens give 0, "sib", which matches the fallback of formatBranchMode.
    */
   static int parseBranchMode(String string) {
      return branchModes.getValueOrDefault(string, 0);
   }

   // False for special shape types and for the shapes numbered 203 to 246.
   static boolean isVmlCompatible(int value) {
      // 100 is parseShapeType's result for unknown names, so those are rejected too. The named
      // shapes "snip1Rect" (203) and "heptagon" (210) fall in the rejected range, while "star24"
      // at 92 is accepted. Every code from 1 to 200 except 100 is accepted, as are 202 and other
      // negatives.
      switch (value) {
         case -2:
         case 0:
         case 100:
         case 201:
         case 203:
         case 204:
         case 205:
         case 206:
         case 207:
         case 208:
         case 209:
         case 210:
         case 211:
         case 212:
         case 213:
         case 214:
         case 215:
         case 216:
         case 217:
         case 218:
         case 219:
         case 220:
         case 221:
         case 222:
         case 223:
         case 224:
         case 225:
         case 226:
         case 227:
         case 228:
         case 229:
         case 230:
         case 231:
         case 232:
         case 233:
         case 234:
         case 235:
         case 236:
         case 237:
         case 238:
         case 239:
         case 240:
         case 241:
         case 242:
         case 243:
         case 244:
         case 245:
         case 246:
            return false;
         default:
            return true;
      }
   }

   // True for the listed shape types and for every type that isVmlCompatible rejects.
   static boolean requiresDmlGeometry(int value) {
      // Each listed code belongs to a shape in shapeTypesByName: trapezoid 8, star5 12, arc 19,
      // heart 74, quadArrow 76, quadArrowCallout 83, leftUpArrow 89, bentUpArrow 90, bentArrow 91,
      // blockArc 95, circularArrow 99, uturnArrow 101 and leftRightUpArrow 182. All of these pass
      // isVmlCompatible, yet this method still returns true for them.
      switch (value) {
         case 8:
         case 12:
         case 19:
         case 74:
         case 76:
         case 83:
         case 89:
         case 90:
         case 91:
         case 95:
         case 99:
         case 101:
         case 182:
            return true;
         default:
            // Any code that isVmlCompatible rejects, such as 100 or 215, is true here as well.
            // "rect" (1) passes both checks and gives false.
            if (!isVmlCompatible(value)) {
               return true;
            } else {
               return false;
            }
      }
   }

   static {
      // Java runs static initialisers in textual order, so the field initialisers above have
      // created every empty table before these add calls run. Any first call to a lookup method
      // triggers this block, so no lookup sees a partly filled table. Each add binds a token to a
      // code, which parse reads by token and format reads by code.
      blackWhiteModes.add("auto", 1);
      blackWhiteModes.add("black", 8);
      blackWhiteModes.add("blackGray", 6);
      blackWhiteModes.add("blackWhite", 7);
      blackWhiteModes.add("clr", 0);
      blackWhiteModes.add("gray", 2);
      blackWhiteModes.add("grayWhite", 5);
      blackWhiteModes.add("hidden", 10);
      blackWhiteModes.add("invGray", 4);
      blackWhiteModes.add("ltGray", 3);
      blackWhiteModes.add("white", 9);
      compoundLineStyles.add("sng", 0);
      compoundLineStyles.add("dbl", 1);
      compoundLineStyles.add("thinThick", 3);
      compoundLineStyles.add("thickThin", 2);
      compoundLineStyles.add("tri", 4);
      lineCapStyles.add("flat", 2);
      lineCapStyles.add("sq", 1);
      lineCapStyles.add("rnd", 0);
      // leftMargin and rightMargin take 2 and 3 here, the same codes that topMargin and
      // bottomMargin take in relativeHeightFrom below.
      relativeWidthFrom.add("insideMargin", 4);
      relativeWidthFrom.add("leftMargin", 2);
      relativeWidthFrom.add("margin", 0);
      relativeWidthFrom.add("outsideMargin", 5);
      relativeWidthFrom.add("page", 1);
      relativeWidthFrom.add("rightMargin", 3);
      relativeHeightFrom.add("bottomMargin", 3);
      relativeHeightFrom.add("insideMargin", 4);
      relativeHeightFrom.add("margin", 0);
      relativeHeightFrom.add("outsideMargin", 5);
      relativeHeightFrom.add("page", 1);
      relativeHeightFrom.add("topMargin", 2);
      // Codes run 0 to 7 with no gaps; "column" at 2 is the fallback used by both horizontal
      // methods.
      horizontalRelativeFrom.add("character", 3);
      horizontalRelativeFrom.add("column", 2);
      horizontalRelativeFrom.add("insideMargin", 6);
      horizontalRelativeFrom.add("leftMargin", 4);
      horizontalRelativeFrom.add("margin", 0);
      horizontalRelativeFrom.add("outsideMargin", 7);
      horizontalRelativeFrom.add("page", 1);
      horizontalRelativeFrom.add("rightMargin", 5);
      // "paragraph" at 2 is the fallback for the vertical methods, as "column" is for the
      // horizontal ones.
      verticalRelativeFrom.add("bottomMargin", 5);
      verticalRelativeFrom.add("insideMargin", 6);
      verticalRelativeFrom.add("line", 3);
      verticalRelativeFrom.add("margin", 0);
      verticalRelativeFrom.add("outsideMargin", 7);
      verticalRelativeFrom.add("page", 1);
      verticalRelativeFrom.add("paragraph", 2);
      verticalRelativeFrom.add("topMargin", 4);
      // No token has 0, so parse results of 0 can only come from the fallback.
      horizontalAlignments.add("center", 2);
      horizontalAlignments.add("inside", 4);
      horizontalAlignments.add("left", 1);
      horizontalAlignments.add("outside", 5);
      horizontalAlignments.add("right", 3);
      verticalAlignments.add("bottom", 3);
      verticalAlignments.add("center", 2);
      verticalAlignments.add("inside", 4);
      verticalAlignments.add("outside", 5);
      verticalAlignments.add("top", 1);
      // "bothSides" is 0 and is what parseWrapTextSide returns for unknown tokens.
      wrapTextSides.add("bothSides", 0);
      wrapTextSides.add("largest", 3);
      wrapTextSides.add("left", 1);
      wrapTextSides.add("right", 2);
      schemeColors.add("accent1", 0);
      schemeColors.add("accent2", 1);
      schemeColors.add("accent3", 2);
      schemeColors.add("accent4", 3);
      schemeColors.add("accent5", 4);
      schemeColors.add("accent6", 5);
      schemeColors.add("bg1", 6);
      schemeColors.add("bg2", 7);
      schemeColors.add("dk1", 8);
      schemeColors.add("dk2", 9);
      schemeColors.add("folHlink", 10);
      schemeColors.add("hlink", 11);
      schemeColors.add("lt1", 12);
      schemeColors.add("lt2", 13);
      schemeColors.add("phClr", 14);
      schemeColors.add("tx1", 15);
      schemeColors.add("tx2", 16);
      dashStyles.add("dash", 6);
      dashStyles.add("dashDot", 8);
      dashStyles.add("dot", 5);
      dashStyles.add("lgDash", 7);
      dashStyles.add("lgDashDot", 9);
      dashStyles.add("lgDashDotDot", 10);
      dashStyles.add("solid", 0);
      dashStyles.add("sysDash", 1);
      dashStyles.add("sysDashDot", 3);
      dashStyles.add("sysDashDotDot", 4);
      dashStyles.add("sysDot", 2);
      // "none" at 0 is the fallback for parseArrowType.
      arrowTypes.add("arrow", 5);
      arrowTypes.add("diamond", 3);
      arrowTypes.add("none", 0);
      arrowTypes.add("oval", 4);
      arrowTypes.add("stealth", 2);
      arrowTypes.add("triangle", 1);
      // Both size tables hold the same three tokens and codes. Because they are separate objects,
      // a change to one does not alter the other.
      arrowLengths.add("lg", 2);
      arrowLengths.add("med", 1);
      arrowLengths.add("sm", 0);
      arrowWidths.add("lg", 2);
      arrowWidths.add("med", 1);
      arrowWidths.add("sm", 0);
      // "none" is 0 and "xy" (3) combines the codes of "x" (1) and "y" (2).
      tileFlipModes.add("none", 0);
      tileFlipModes.add("x", 1);
      tileFlipModes.add("y", 2);
      tileFlipModes.add("xy", 3);
      pathShadeTypes.add("circle", 1);
      pathShadeTypes.add("rect", 2);
      pathShadeTypes.add("shape", 0);
      // "flat" at 2 is the fallback of parseLineCap.
      lineCaps.add("flat", 2);
      lineCaps.add("rnd", 0);
      lineCaps.add("sq", 1);
      compoundLines.add("sng", 0);
      compoundLines.add("dbl", 1);
      compoundLines.add("thickThin", 2);
      compoundLines.add("thinThick", 3);
      compoundLines.add("tri", 4);
      // "solid" is 0, the four "sys" dashes take 1 to 4, and the remaining six take 5 to 10.
      presetDashes.add("solid", 0);
      presetDashes.add("dot", 5);
      presetDashes.add("dash", 6);
      presetDashes.add("lgDash", 7);
      presetDashes.add("dashDot", 8);
      presetDashes.add("lgDashDot", 9);
      presetDashes.add("lgDashDotDot", 10);
      presetDashes.add("sysDash", 1);
      presetDashes.add("sysDot", 2);
      presetDashes.add("sysDashDot", 3);
      presetDashes.add("sysDashDotDot", 4);
      // "horz" at 0 is the fallback; codes 0 to 6 are each used once.
      textVerticalTypes.add("eaVert", 4);
      textVerticalTypes.add("horz", 0);
      textVerticalTypes.add("mongolianVert", 5);
      textVerticalTypes.add("vert", 1);
      textVerticalTypes.add("vert270", 2);
      textVerticalTypes.add("wordArtVert", 3);
      textVerticalTypes.add("wordArtVertRtl", 6);
      // The same token "clip" has code 1 in the horizontal table and 2 in the vertical table.
      horizontalOverflowTypes.add("overflow", 0);
      horizontalOverflowTypes.add("clip", 1);
      verticalOverflowTypes.add("overflow", 0);
      verticalOverflowTypes.add("ellipsis", 1);
      verticalOverflowTypes.add("clip", 2);
      // "t" at 0 is the fallback for parseTextAnchor.
      textAnchorTypes.add("b", 2);
      textAnchorTypes.add("ctr", 1);
      textAnchorTypes.add("dist", 4);
      textAnchorTypes.add("just", 3);
      textAnchorTypes.add("t", 0);
      // Only two entries, leaving 1 without a token.
      textWrappingTypes.add("none", 2);
      textWrappingTypes.add("square", 0);
      // 5, 6 and 7 are left out. remapParagraphAlignment makes 5 and 7 format as "just" (3).
      paragraphAlignments.add("ctr", 1);
      paragraphAlignments.add("dist", 4);
      paragraphAlignments.add("just", 3);
      paragraphAlignments.add("justLow", 8);
      paragraphAlignments.add("l", 0);
      paragraphAlignments.add("r", 2);
      paragraphAlignments.add("thaiDist", 9);
      // "base" at 3 is the fallback for parseFontAlignment, even though "auto" is 0.
      fontAlignments.add("auto", 0);
      fontAlignments.add("base", 3);
      fontAlignments.add("b", 4);
      fontAlignments.add("ctr", 2);
      fontAlignments.add("t", 1);
      // "none" at 0 is the fallback for parseCaps.
      capsTypes.add("all", 2);
      capsTypes.add("none", 0);
      capsTypes.add("small", 1);
      // "noStrike" at 0 is the fallback for parseStrike.
      strikeTypes.add("dblStrike", 2);
      strikeTypes.add("noStrike", 0);
      strikeTypes.add("sngStrike", 1);
      // "none" at 0 is the fallback for parseUnderline.
      underlineTypes.add("none", 0);
      underlineTypes.add("words", 2);
      underlineTypes.add("sng", 1);
      underlineTypes.add("dbl", 3);
      underlineTypes.add("heavy", 6);
      underlineTypes.add("dotted", 4);
      // Each heavy variant is its light form plus 16: "dotted" 4 becomes 20, "dash" 7 becomes 23,
      // "dashLong" 39 becomes 55, and "wavy" 11 becomes 27. "wavyDbl" at 43 is "wavy" plus 32.
      underlineTypes.add("dottedHeavy", 20);
      underlineTypes.add("dash", 7);
      underlineTypes.add("dashHeavy", 23);
      underlineTypes.add("dashLong", 39);
      underlineTypes.add("dashLongHeavy", 55);
      underlineTypes.add("dotDash", 9);
      underlineTypes.add("dotDashHeavy", 25);
      underlineTypes.add("dotDotDash", 10);
      underlineTypes.add("dotDotDashHeavy", 26);
      underlineTypes.add("wavy", 11);
      underlineTypes.add("wavyHeavy", 27);
      underlineTypes.add("wavyDbl", 43);
      // Codes are not assigned in name order; 0 and 35 are left without a pattern.
      patternTypes.add("pct5", 7);
      patternTypes.add("pct10", 1);
      patternTypes.add("pct20", 2);
      patternTypes.add("pct25", 3);
      patternTypes.add("pct30", 4);
      patternTypes.add("pct40", 5);
      patternTypes.add("pct50", 6);
      patternTypes.add("pct60", 8);
      patternTypes.add("pct70", 9);
      patternTypes.add("pct75", 10);
      patternTypes.add("pct80", 11);
      patternTypes.add("pct90", 12);
      patternTypes.add("horz", 28);
      patternTypes.add("vert", 50);
      patternTypes.add("ltHorz", 34);
      patternTypes.add("ltVert", 37);
      patternTypes.add("dkHorz", 15);
      patternTypes.add("dkVert", 17);
      patternTypes.add("narHorz", 38);
      patternTypes.add("narVert", 39);
      patternTypes.add("dashHorz", 19);
      patternTypes.add("dashVert", 21);
      patternTypes.add("cross", 13);
      patternTypes.add("dnDiag", 27);
      patternTypes.add("upDiag", 49);
      patternTypes.add("ltDnDiag", 33);
      patternTypes.add("ltUpDiag", 36);
      patternTypes.add("dkDnDiag", 14);
      patternTypes.add("dkUpDiag", 16);
      patternTypes.add("wdDnDiag", 53);
      patternTypes.add("wdUpDiag", 54);
      patternTypes.add("dashDnDiag", 18);
      patternTypes.add("dashUpDiag", 20);
      patternTypes.add("diagCross", 23);
      patternTypes.add("smCheck", 43);
      patternTypes.add("lgCheck", 30);
      patternTypes.add("smGrid", 45);
      patternTypes.add("lgGrid", 32);
      patternTypes.add("dotGrid", 26);
      patternTypes.add("smConfetti", 44);
      patternTypes.add("lgConfetti", 31);
      patternTypes.add("horzBrick", 29);
      patternTypes.add("diagBrick", 22);
      patternTypes.add("solidDmnd", 46);
      patternTypes.add("openDmnd", 40);
      patternTypes.add("dotDmnd", 25);
      patternTypes.add("plaid", 41);
      patternTypes.add("sphere", 47);
      patternTypes.add("weave", 52);
      patternTypes.add("divot", 24);
      patternTypes.add("shingle", 42);
      patternTypes.add("wave", 51);
      patternTypes.add("trellis", 48);
      patternTypes.add("zigZag", 55);
      // A 3 by 3 grid in row-major order, with code equal to row times 3 plus column: "br" is
      // 2*3+2 = 8. "none" is added after the grid as 9.
      rectangleAlignments.add("tl", 0);
      rectangleAlignments.add("t", 1);
      rectangleAlignments.add("tr", 2);
      rectangleAlignments.add("l", 3);
      rectangleAlignments.add("ctr", 4);
      rectangleAlignments.add("r", 5);
      rectangleAlignments.add("bl", 6);
      rectangleAlignments.add("b", 7);
      rectangleAlignments.add("br", 8);
      rectangleAlignments.add("none", 9);
      // "email" at 0 is the fallback for parseBlipCompression.
      blipCompressionStates.add("email", 0);
      blipCompressionStates.add("screen", 1);
      blipCompressionStates.add("print", 2);
      blipCompressionStates.add("hqprint", 3);
      blipCompressionStates.add("none", 4);
      // "over" at 3 is the fallback for parseBlendMode.
      blendModes.add("darken", 0);
      blendModes.add("lighten", 1);
      blendModes.add("mult", 2);
      blendModes.add("over", 3);
      blendModes.add("screen", 4);
      // "norm" at 5 is the fallback, and it is added after "none" at 4.
      pathFillModes.add("darken", 0);
      pathFillModes.add("darkenLess", 1);
      pathFillModes.add("lighten", 2);
      pathFillModes.add("lightenLess", 3);
      pathFillModes.add("norm", 5);
      pathFillModes.add("none", 4);
      // Codes follow the string sort order of the names: "shdw1" is 0, "shdw10" to "shdw19" are 1
      // to 10, "shdw2" is 11, "shdw20" is 12, and "shdw3" to "shdw9" are 13 to 19.
      presetShadows.add("shdw1", 0);
      presetShadows.add("shdw10", 1);
      presetShadows.add("shdw11", 2);
      presetShadows.add("shdw12", 3);
      presetShadows.add("shdw13", 4);
      presetShadows.add("shdw14", 5);
      presetShadows.add("shdw15", 6);
      presetShadows.add("shdw16", 7);
      presetShadows.add("shdw17", 8);
      presetShadows.add("shdw18", 9);
      presetShadows.add("shdw19", 10);
      presetShadows.add("shdw2", 11);
      presetShadows.add("shdw20", 12);
      presetShadows.add("shdw3", 13);
      presetShadows.add("shdw4", 14);
      presetShadows.add("shdw5", 15);
      presetShadows.add("shdw6", 16);
      presetShadows.add("shdw7", 17);
      presetShadows.add("shdw8", 18);
      presetShadows.add("shdw9", 19);
      // "major" at 0 is the fallback for parseFontCollectionIndex.
      fontCollectionIndexes.add("major", 0);
      fontCollectionIndexes.add("minor", 1);
      fontCollectionIndexes.add("none", 2);
      // Forty-one entries covering codes 1 to 41 once each; "textNoShape" at 1 is the fallback.
      textShapeTypes.add("textArchDown", 11);
      textShapeTypes.add("textArchDownPour", 15);
      textShapeTypes.add("textArchUp", 10);
      textShapeTypes.add("textArchUpPour", 14);
      textShapeTypes.add("textButton", 13);
      textShapeTypes.add("textButtonPour", 17);
      textShapeTypes.add("textCascadeDown", 21);
      textShapeTypes.add("textCanUp", 20);
      textShapeTypes.add("textCanDown", 41);
      textShapeTypes.add("textCascadeUp", 40);
      textShapeTypes.add("textChevron", 6);
      textShapeTypes.add("textChevronInverted", 7);
      textShapeTypes.add("textCircle", 12);
      textShapeTypes.add("textCirclePour", 16);
      textShapeTypes.add("textCurveDown", 19);
      textShapeTypes.add("textCurveUp", 18);
      textShapeTypes.add("textDeflate", 27);
      textShapeTypes.add("textDeflateBottom", 29);
      textShapeTypes.add("textDeflateInflate", 32);
      textShapeTypes.add("textDeflateInflateDeflate", 33);
      textShapeTypes.add("textDeflateTop", 31);
      textShapeTypes.add("textDoubleWave1", 24);
      textShapeTypes.add("textFadeDown", 37);
      textShapeTypes.add("textFadeLeft", 35);
      textShapeTypes.add("textFadeRight", 34);
      textShapeTypes.add("textFadeUp", 36);
      textShapeTypes.add("textInflate", 26);
      textShapeTypes.add("textInflateBottom", 28);
      textShapeTypes.add("textInflateTop", 30);
      textShapeTypes.add("textNoShape", 1);
      textShapeTypes.add("textPlain", 2);
      textShapeTypes.add("textRingInside", 8);
      textShapeTypes.add("textRingOutside", 9);
      textShapeTypes.add("textSlantDown", 39);
      textShapeTypes.add("textSlantUp", 38);
      textShapeTypes.add("textStop", 3);
      textShapeTypes.add("textTriangle", 4);
      textShapeTypes.add("textTriangleInverted", 5);
      textShapeTypes.add("textWave1", 22);
      textShapeTypes.add("textWave2", 23);
      textShapeTypes.add("textWave4", 25);
      // Codes run 0 to 61. The legacy sets are 3 by 3 grids, and each legacyPerspective code is
      // the matching legacyOblique code plus 9, e.g. "legacyObliqueFront" 4 and
      // "legacyPerspectiveFront" 13.
      presetCameraTypes.add("legacyObliqueTopLeft", 0);
      presetCameraTypes.add("legacyObliqueTop", 1);
      presetCameraTypes.add("legacyObliqueTopRight", 2);
      presetCameraTypes.add("legacyObliqueLeft", 3);
      presetCameraTypes.add("legacyObliqueFront", 4);
      presetCameraTypes.add("legacyObliqueRight", 5);
      presetCameraTypes.add("legacyObliqueBottomLeft", 6);
      presetCameraTypes.add("legacyObliqueBottom", 7);
      presetCameraTypes.add("legacyObliqueBottomRight", 8);
      presetCameraTypes.add("legacyPerspectiveTopLeft", 9);
      presetCameraTypes.add("legacyPerspectiveTop", 10);
      presetCameraTypes.add("legacyPerspectiveTopRight", 11);
      presetCameraTypes.add("legacyPerspectiveLeft", 12);
      presetCameraTypes.add("legacyPerspectiveFront", 13);
      presetCameraTypes.add("legacyPerspectiveRight", 14);
      presetCameraTypes.add("legacyPerspectiveBottomLeft", 15);
      presetCameraTypes.add("legacyPerspectiveBottom", 16);
      presetCameraTypes.add("legacyPerspectiveBottomRight", 17);
      presetCameraTypes.add("orthographicFront", 18);
      presetCameraTypes.add("isometricTopUp", 19);
      presetCameraTypes.add("isometricTopDown", 20);
      presetCameraTypes.add("isometricBottomUp", 21);
      presetCameraTypes.add("isometricBottomDown", 22);
      presetCameraTypes.add("isometricLeftUp", 23);
      presetCameraTypes.add("isometricLeftDown", 24);
      presetCameraTypes.add("isometricRightUp", 25);
      presetCameraTypes.add("isometricRightDown", 26);
      presetCameraTypes.add("isometricOffAxis1Left", 27);
      presetCameraTypes.add("isometricOffAxis1Right", 28);
      presetCameraTypes.add("isometricOffAxis1Top", 29);
      presetCameraTypes.add("isometricOffAxis2Left", 30);
      presetCameraTypes.add("isometricOffAxis2Right", 31);
      presetCameraTypes.add("isometricOffAxis2Top", 32);
      presetCameraTypes.add("isometricOffAxis3Left", 33);
      presetCameraTypes.add("isometricOffAxis3Right", 34);
      presetCameraTypes.add("isometricOffAxis3Bottom", 35);
      presetCameraTypes.add("isometricOffAxis4Left", 36);
      presetCameraTypes.add("isometricOffAxis4Right", 37);
      presetCameraTypes.add("isometricOffAxis4Bottom", 38);
      presetCameraTypes.add("obliqueTopLeft", 39);
      presetCameraTypes.add("obliqueTop", 40);
      presetCameraTypes.add("obliqueTopRight", 41);
      presetCameraTypes.add("obliqueLeft", 42);
      presetCameraTypes.add("obliqueRight", 43);
      presetCameraTypes.add("obliqueBottomLeft", 44);
      presetCameraTypes.add("obliqueBottom", 45);
      presetCameraTypes.add("obliqueBottomRight", 46);
      presetCameraTypes.add("perspectiveFront", 47);
      presetCameraTypes.add("perspectiveLeft", 48);
      presetCameraTypes.add("perspectiveRight", 49);
      presetCameraTypes.add("perspectiveAbove", 50);
      presetCameraTypes.add("perspectiveBelow", 51);
      presetCameraTypes.add("perspectiveAboveLeftFacing", 52);
      presetCameraTypes.add("perspectiveAboveRightFacing", 53);
      presetCameraTypes.add("perspectiveContrastingLeftFacing", 54);
      presetCameraTypes.add("perspectiveContrastingRightFacing", 55);
      presetCameraTypes.add("perspectiveHeroicLeftFacing", 56);
      presetCameraTypes.add("perspectiveHeroicRightFacing", 57);
      presetCameraTypes.add("perspectiveHeroicExtremeLeftFacing", 58);
      presetCameraTypes.add("perspectiveHeroicExtremeRightFacing", 59);
      presetCameraTypes.add("perspectiveRelaxed", 60);
      presetCameraTypes.add("perspectiveRelaxedModerately", 61);
      // The same layout as rectangleAlignments without the centre. Entries after "l" are one
      // lower: "r" is 4 here against 5 there, and "br" is 7 against 8.
      lightRigDirections.add("tl", 0);
      lightRigDirections.add("t", 1);
      lightRigDirections.add("tr", 2);
      lightRigDirections.add("l", 3);
      lightRigDirections.add("r", 4);
      lightRigDirections.add("bl", 5);
      lightRigDirections.add("b", 6);
      lightRigDirections.add("br", 7);
      // Codes 0 to 11 are the legacy rigs in groups of four (flat, normal, harsh). "balanced" at
      // 13 is the fallback.
      lightRigTypes.add("legacyFlat1", 0);
      lightRigTypes.add("legacyFlat2", 1);
      lightRigTypes.add("legacyFlat3", 2);
      lightRigTypes.add("legacyFlat4", 3);
      lightRigTypes.add("legacyNormal1", 4);
      lightRigTypes.add("legacyNormal2", 5);
      lightRigTypes.add("legacyNormal3", 6);
      lightRigTypes.add("legacyNormal4", 7);
      lightRigTypes.add("legacyHarsh1", 8);
      lightRigTypes.add("legacyHarsh2", 9);
      lightRigTypes.add("legacyHarsh3", 10);
      lightRigTypes.add("legacyHarsh4", 11);
      lightRigTypes.add("threePt", 12);
      lightRigTypes.add("balanced", 13);
      lightRigTypes.add("soft", 14);
      lightRigTypes.add("harsh", 15);
      lightRigTypes.add("flood", 16);
      lightRigTypes.add("contrasting", 17);
      lightRigTypes.add("morning", 18);
      lightRigTypes.add("sunrise", 19);
      lightRigTypes.add("sunset", 20);
      lightRigTypes.add("chilly", 21);
      lightRigTypes.add("freezing", 22);
      lightRigTypes.add("flat", 23);
      lightRigTypes.add("twoPt", 24);
      lightRigTypes.add("glow", 25);
      lightRigTypes.add("brightRoom", 26);
      // Codes 0 to 3 are the legacy materials; "warmMatte" at 7 is the fallback.
      presetMaterialTypes.add("legacyMatte", 0);
      presetMaterialTypes.add("legacyPlastic", 1);
      presetMaterialTypes.add("legacyMetal", 2);
      presetMaterialTypes.add("legacyWireframe", 3);
      presetMaterialTypes.add("matte", 4);
      presetMaterialTypes.add("plastic", 5);
      presetMaterialTypes.add("metal", 6);
      presetMaterialTypes.add("warmMatte", 7);
      presetMaterialTypes.add("translucentPowder", 8);
      presetMaterialTypes.add("powder", 9);
      presetMaterialTypes.add("dkEdge", 10);
      presetMaterialTypes.add("softEdge", 11);
      presetMaterialTypes.add("clear", 12);
      presetMaterialTypes.add("flat", 13);
      presetMaterialTypes.add("softmetal", 14);
      // Codes 0 to 11; "circle" at 1 is the fallback.
      bevelPresetTypes.add("relaxedInset", 0);
      bevelPresetTypes.add("circle", 1);
      bevelPresetTypes.add("slope", 2);
      bevelPresetTypes.add("cross", 3);
      bevelPresetTypes.add("angle", 4);
      bevelPresetTypes.add("softRound", 5);
      bevelPresetTypes.add("convex", 6);
      bevelPresetTypes.add("coolSlant", 7);
      bevelPresetTypes.add("divot", 8);
      bevelPresetTypes.add("riblet", 9);
      bevelPresetTypes.add("hardEdge", 10);
      bevelPresetTypes.add("artDeco", 11);
      // Codes start at 3 and run to 43; "arabicPeriod" at 11 is the fallback.
      autoNumberSchemes.add("alphaLcParenBoth", 3);
      autoNumberSchemes.add("alphaUcParenBoth", 4);
      autoNumberSchemes.add("alphaLcParenR", 5);
      autoNumberSchemes.add("alphaUcParenR", 6);
      autoNumberSchemes.add("alphaLcPeriod", 7);
      autoNumberSchemes.add("alphaUcPeriod", 8);
      autoNumberSchemes.add("arabicParenBoth", 9);
      autoNumberSchemes.add("arabicParenR", 10);
      autoNumberSchemes.add("arabicPeriod", 11);
      autoNumberSchemes.add("arabicPlain", 12);
      autoNumberSchemes.add("romanLcParenBoth", 13);
      autoNumberSchemes.add("romanUcParenBoth", 14);
      autoNumberSchemes.add("romanLcParenR", 15);
      autoNumberSchemes.add("romanUcParenR", 16);
      autoNumberSchemes.add("romanLcPeriod", 17);
      autoNumberSchemes.add("romanUcPeriod", 18);
      autoNumberSchemes.add("circleNumDbPlain", 19);
      autoNumberSchemes.add("circleNumWdBlackPlain", 20);
      autoNumberSchemes.add("circleNumWdWhitePlain", 21);
      autoNumberSchemes.add("arabicDbPeriod", 22);
      autoNumberSchemes.add("arabicDbPlain", 23);
      autoNumberSchemes.add("ea1ChsPeriod", 24);
      autoNumberSchemes.add("ea1ChsPlain", 25);
      autoNumberSchemes.add("ea1ChtPeriod", 26);
      autoNumberSchemes.add("ea1ChtPlain", 27);
      autoNumberSchemes.add("ea1JpnChsDbPeriod", 28);
      autoNumberSchemes.add("ea1JpnKorPlain", 29);
      autoNumberSchemes.add("ea1JpnKorPeriod", 30);
      autoNumberSchemes.add("arabic1Minus", 31);
      autoNumberSchemes.add("arabic2Minus", 32);
      autoNumberSchemes.add("hebrew2Minus", 33);
      autoNumberSchemes.add("thaiAlphaPeriod", 34);
      autoNumberSchemes.add("thaiAlphaParenR", 35);
      autoNumberSchemes.add("thaiAlphaParenBoth", 36);
      autoNumberSchemes.add("thaiNumPeriod", 37);
      autoNumberSchemes.add("thaiNumParenR", 38);
      autoNumberSchemes.add("thaiNumParenBoth", 39);
      autoNumberSchemes.add("hindiAlphaPeriod", 40);
      autoNumberSchemes.add("hindiNumPeriod", 41);
      autoNumberSchemes.add("hindiNumParenR", 42);
      autoNumberSchemes.add("hindiAlpha1Period", 43);
      // Codes 0 to 3, read only by formatTabAlignment.
      tabAlignments.add("ctr", 1);
      tabAlignments.add("dec", 3);
      tabAlignments.add("l", 0);
      tabAlignments.add("r", 2);
      // Name-to-code entries for shapes, read by parseShapeType. Each name is added once; names
      // that several codes share keep only the code given here.
      shapeTypesByName.add("accentBorderCallout1", 50);
      shapeTypesByName.add("accentBorderCallout2", 51);
      shapeTypesByName.add("accentBorderCallout3", 52);
      // These two branch-mode entries sit among the shape adds but go to their own table, so their
      // position has no effect on either table.
      branchModes.add("sib", 0);
      branchModes.add("tree", 1);
      shapeTypesByName.add("accentCallout1", 44);
      shapeTypesByName.add("accentCallout2", 45);
      shapeTypesByName.add("accentCallout3", 46);
      shapeTypesByName.add("actionButtonBackPrevious", 194);
      shapeTypesByName.add("actionButtonBeginning", 196);
      shapeTypesByName.add("actionButtonBlank", 189);
      shapeTypesByName.add("actionButtonDocument", 198);
      shapeTypesByName.add("actionButtonEnd", 195);
      shapeTypesByName.add("actionButtonForwardNext", 193);
      shapeTypesByName.add("actionButtonHelp", 191);
      shapeTypesByName.add("actionButtonHome", 190);
      shapeTypesByName.add("actionButtonInformation", 192);
      shapeTypesByName.add("actionButtonMovie", 200);
      shapeTypesByName.add("actionButtonReturn", 197);
      shapeTypesByName.add("actionButtonSound", 199);
      shapeTypesByName.add("bentConnector2", 33);
      shapeTypesByName.add("bentConnector3", 34);
      shapeTypesByName.add("bentConnector4", 35);
      shapeTypesByName.add("bentConnector5", 36);
      shapeTypesByName.add("bevel", 84);
      shapeTypesByName.add("borderCallout1", 47);
      shapeTypesByName.add("borderCallout2", 48);
      shapeTypesByName.add("borderCallout3", 49);
      shapeTypesByName.add("bracePair", 186);
      shapeTypesByName.add("bracketPair", 185);
      shapeTypesByName.add("callout1", 41);
      shapeTypesByName.add("callout2", 42);
      shapeTypesByName.add("callout3", 43);
      shapeTypesByName.add("can", 22);
      shapeTypesByName.add("chevron", 55);
      shapeTypesByName.add("cloudCallout", 106);
      shapeTypesByName.add("cube", 16);
      shapeTypesByName.add("curvedConnector2", 37);
      shapeTypesByName.add("curvedConnector3", 38);
      shapeTypesByName.add("curvedConnector4", 39);
      shapeTypesByName.add("curvedConnector5", 40);
      shapeTypesByName.add("curvedDownArrow", 105);
      shapeTypesByName.add("curvedLeftArrow", 103);
      shapeTypesByName.add("curvedRightArrow", 102);
      shapeTypesByName.add("curvedUpArrow", 104);
      shapeTypesByName.add("diamond", 4);
      shapeTypesByName.add("donut", 23);
      shapeTypesByName.add("doubleWave", 188);
      shapeTypesByName.add("downArrow", 67);
      shapeTypesByName.add("downArrowCallout", 80);
      shapeTypesByName.add("ellipse", 3);
      shapeTypesByName.add("ellipseRibbon", 107);
      shapeTypesByName.add("ellipseRibbon2", 108);
      shapeTypesByName.add("flowChartAlternateProcess", 176);
      shapeTypesByName.add("flowChartCollate", 125);
      shapeTypesByName.add("flowChartConnector", 120);
      shapeTypesByName.add("flowChartDecision", 110);
      shapeTypesByName.add("flowChartDelay", 135);
      shapeTypesByName.add("flowChartDisplay", 134);
      shapeTypesByName.add("flowChartDocument", 114);
      shapeTypesByName.add("flowChartExtract", 127);
      shapeTypesByName.add("flowChartInputOutput", 111);
      shapeTypesByName.add("flowChartInternalStorage", 113);
      shapeTypesByName.add("flowChartMagneticDisk", 132);
      shapeTypesByName.add("flowChartMagneticDrum", 133);
      shapeTypesByName.add("flowChartMagneticTape", 131);
      shapeTypesByName.add("flowChartManualInput", 118);
      shapeTypesByName.add("flowChartManualOperation", 119);
      shapeTypesByName.add("flowChartMerge", 128);
      shapeTypesByName.add("flowChartMultidocument", 115);
      shapeTypesByName.add("flowChartOfflineStorage", 129);
      shapeTypesByName.add("flowChartOffpageConnector", 177);
      shapeTypesByName.add("flowChartOnlineStorage", 130);
      shapeTypesByName.add("flowChartOr", 124);
      shapeTypesByName.add("flowChartPredefinedProcess", 112);
      shapeTypesByName.add("flowChartPreparation", 117);
      shapeTypesByName.add("flowChartProcess", 109);
      shapeTypesByName.add("flowChartPunchedCard", 121);
      shapeTypesByName.add("flowChartPunchedTape", 122);
      shapeTypesByName.add("flowChartSort", 126);
      shapeTypesByName.add("flowChartSummingJunction", 123);
      shapeTypesByName.add("flowChartTerminator", 116);
      shapeTypesByName.add("foldedCorner", 65);
      shapeTypesByName.add("hexagon", 9);
      shapeTypesByName.add("homePlate", 15);
      shapeTypesByName.add("horizontalScroll", 98);
      shapeTypesByName.add("irregularSeal1", 71);
      shapeTypesByName.add("irregularSeal2", 72);
      shapeTypesByName.add("leftArrow", 66);
      shapeTypesByName.add("leftArrowCallout", 77);
      shapeTypesByName.add("leftBrace", 87);
      shapeTypesByName.add("leftBracket", 85);
      shapeTypesByName.add("leftRightArrow", 69);
      shapeTypesByName.add("leftRightArrowCallout", 81);
      shapeTypesByName.add("lightningBolt", 73);
      shapeTypesByName.add("line", 20);
      shapeTypesByName.add("moon", 184);
      shapeTypesByName.add("noSmoking", 57);
      shapeTypesByName.add("notchedRightArrow", 94);
      shapeTypesByName.add("octagon", 10);
      shapeTypesByName.add("parallelogram", 7);
      shapeTypesByName.add("pentagon", 56);
      shapeTypesByName.add("plaque", 21);
      shapeTypesByName.add("plus", 11);
      shapeTypesByName.add("rect", 1);
      shapeTypesByName.add("ribbon", 53);
      shapeTypesByName.add("ribbon2", 54);
      shapeTypesByName.add("rightArrow", 13);
      shapeTypesByName.add("rightArrowCallout", 78);
      shapeTypesByName.add("rightBrace", 88);
      shapeTypesByName.add("rightBracket", 86);
      shapeTypesByName.add("smileyFace", 96);
      shapeTypesByName.add("star16", 59);
      shapeTypesByName.add("star32", 60);
      shapeTypesByName.add("star4", 187);
      shapeTypesByName.add("star8", 58);
      shapeTypesByName.add("straightConnector1", 32);
      shapeTypesByName.add("stripedRightArrow", 93);
      shapeTypesByName.add("sun", 183);
      shapeTypesByName.add("triangle", 5);
      shapeTypesByName.add("upArrow", 68);
      shapeTypesByName.add("upArrowCallout", 79);
      shapeTypesByName.add("upDownArrow", 70);
      shapeTypesByName.add("upDownArrowCallout", 82);
      shapeTypesByName.add("verticalScroll", 97);
      shapeTypesByName.add("wave", 64);
      shapeTypesByName.add("wedgeEllipseCallout", 63);
      shapeTypesByName.add("wedgeRectCallout", 61);
      shapeTypesByName.add("wedgeRoundRectCallout", 62);
      shapeTypesByName.add("roundRect", 2);
      shapeTypesByName.add("rtTriangle", 6);
      shapeTypesByName.add("quadArrowCallout", 83);
      shapeTypesByName.add("quadArrow", 76);
      shapeTypesByName.add("leftUpArrow", 89);
      shapeTypesByName.add("bentArrow", 91);
      shapeTypesByName.add("bentUpArrow", 90);
      shapeTypesByName.add("star5", 12);
      shapeTypesByName.add("uturnArrow", 101);
      shapeTypesByName.add("trapezoid", 8);
      shapeTypesByName.add("leftRightUpArrow", 182);
      shapeTypesByName.add("heart", 74);
      shapeTypesByName.add("circularArrow", 99);
      shapeTypesByName.add("blockArc", 95);
      // "arc" at 19 is one of the codes requiresDmlGeometry lists explicitly.
      shapeTypesByName.add("arc", 19);
      // From here on, most codes lie in 203 to 246, the range that isVmlCompatible rejects.
      shapeTypesByName.add("heptagon", 210);
      shapeTypesByName.add("cloud", 211);
      shapeTypesByName.add("star6", 212);
      shapeTypesByName.add("star7", 213);
      shapeTypesByName.add("star10", 214);
      shapeTypesByName.add("star12", 215);
      // "star24" uses 92, outside the rejected range, so unlike "star12" (215) it passes
      // isVmlCompatible.
      shapeTypesByName.add("star24", 92);
      shapeTypesByName.add("swooshArrow", 216);
      shapeTypesByName.add("teardrop", 217);
      shapeTypesByName.add("squareTabs", 218);
      shapeTypesByName.add("plaqueTabs", 219);
      shapeTypesByName.add("pie", 220);
      shapeTypesByName.add("pieWedge", 221);
      shapeTypesByName.add("lineInv", 222);
      shapeTypesByName.add("mathDivide", 226);
      shapeTypesByName.add("mathEqual", 227);
      shapeTypesByName.add("mathMinus", 224);
      shapeTypesByName.add("mathMultiply", 225);
      shapeTypesByName.add("mathNotEqual", 228);
      shapeTypesByName.add("mathPlus", 223);
      shapeTypesByName.add("nonIsoscelesTrapezoid", 229);
      shapeTypesByName.add("leftRightCircularArrow", 230);
      shapeTypesByName.add("leftRightRibbon", 231);
      shapeTypesByName.add("leftCircularArrow", 232);
      shapeTypesByName.add("frame", 233);
      shapeTypesByName.add("funnel", 235);
      shapeTypesByName.add("gear6", 236);
      shapeTypesByName.add("gear9", 237);
      shapeTypesByName.add("halfFrame", 234);
      shapeTypesByName.add("decagon", 238);
      shapeTypesByName.add("diagStripe", 240);
      shapeTypesByName.add("dodecagon", 239);
      shapeTypesByName.add("corner", 241);
      shapeTypesByName.add("cornerTabs", 242);
      shapeTypesByName.add("chord", 243);
      shapeTypesByName.add("chartPlus", 244);
      shapeTypesByName.add("chartStar", 245);
      shapeTypesByName.add("chartX", 246);
      // The snip and round rectangle shapes take 203 to 209, also inside the range isVmlCompatible
      // rejects.
      shapeTypesByName.add("snip1Rect", 203);
      shapeTypesByName.add("snip2DiagRect", 205);
      shapeTypesByName.add("snip2SameRect", 204);
      shapeTypesByName.add("snipRoundRect", 206);
      shapeTypesByName.add("round1Rect", 207);
      shapeTypesByName.add("round2DiagRect", 209);
      shapeTypesByName.add("round2SameRect", 208);
      // Code-to-name entries for formatShapeType. They mostly mirror shapeTypesByName, plus extra
      // codes that reuse an existing name.
      shapeTypeNames.add(50, "accentBorderCallout1");
      shapeTypeNames.add(51, "accentBorderCallout2");
      shapeTypeNames.add(52, "accentBorderCallout3");
      shapeTypeNames.add(44, "accentCallout1");
      shapeTypeNames.add(45, "accentCallout2");
      shapeTypeNames.add(46, "accentCallout3");
      shapeTypeNames.add(194, "actionButtonBackPrevious");
      shapeTypeNames.add(196, "actionButtonBeginning");
      shapeTypeNames.add(189, "actionButtonBlank");
      shapeTypeNames.add(198, "actionButtonDocument");
      shapeTypeNames.add(195, "actionButtonEnd");
      shapeTypeNames.add(193, "actionButtonForwardNext");
      shapeTypeNames.add(191, "actionButtonHelp");
      shapeTypeNames.add(190, "actionButtonHome");
      shapeTypeNames.add(192, "actionButtonInformation");
      shapeTypeNames.add(200, "actionButtonMovie");
      shapeTypeNames.add(197, "actionButtonReturn");
      shapeTypeNames.add(199, "actionButtonSound");
      shapeTypeNames.add(19, "arc");
      // Both 14 and 13 format as "rightArrow", but parseShapeType("rightArrow") gives 13. So 14
      // becomes 13 after a format-then-parse round trip.
      shapeTypeNames.add(14, "rightArrow");
      shapeTypeNames.add(13, "rightArrow");
      shapeTypeNames.add(91, "bentArrow");
      shapeTypeNames.add(33, "bentConnector2");
      shapeTypeNames.add(34, "bentConnector3");
      shapeTypeNames.add(35, "bentConnector4");
      shapeTypeNames.add(36, "bentConnector5");
      shapeTypeNames.add(90, "bentUpArrow");
      shapeTypeNames.add(84, "bevel");
      shapeTypeNames.add(95, "blockArc");
      shapeTypeNames.add(47, "borderCallout1");
      // 180 and 181 format as "borderCallout1", which parses to 47.
      shapeTypeNames.add(180, "borderCallout1");
      shapeTypeNames.add(181, "borderCallout1");
      shapeTypeNames.add(48, "borderCallout2");
      shapeTypeNames.add(49, "borderCallout3");
      shapeTypeNames.add(186, "bracePair");
      shapeTypeNames.add(185, "bracketPair");
      shapeTypeNames.add(41, "callout1");
      // 178 and 179 format as "callout1", which parses to 41.
      shapeTypeNames.add(178, "callout1");
      shapeTypeNames.add(179, "callout1");
      shapeTypeNames.add(42, "callout2");
      shapeTypeNames.add(43, "callout3");
      shapeTypeNames.add(22, "can");
      shapeTypeNames.add(55, "chevron");
      shapeTypeNames.add(99, "circularArrow");
      shapeTypeNames.add(106, "cloudCallout");
      shapeTypeNames.add(16, "cube");
      shapeTypeNames.add(37, "curvedConnector2");
      shapeTypeNames.add(38, "curvedConnector3");
      shapeTypeNames.add(39, "curvedConnector4");
      shapeTypeNames.add(40, "curvedConnector5");
      shapeTypeNames.add(105, "curvedDownArrow");
      shapeTypeNames.add(103, "curvedLeftArrow");
      shapeTypeNames.add(102, "curvedRightArrow");
      shapeTypeNames.add(104, "curvedUpArrow");
      shapeTypeNames.add(4, "diamond");
      shapeTypeNames.add(23, "donut");
      shapeTypeNames.add(188, "doubleWave");
      shapeTypeNames.add(67, "downArrow");
      shapeTypeNames.add(80, "downArrowCallout");
      shapeTypeNames.add(3, "ellipse");
      shapeTypeNames.add(107, "ellipseRibbon");
      shapeTypeNames.add(108, "ellipseRibbon2");
      shapeTypeNames.add(176, "flowChartAlternateProcess");
      shapeTypeNames.add(125, "flowChartCollate");
      shapeTypeNames.add(120, "flowChartConnector");
      shapeTypeNames.add(110, "flowChartDecision");
      shapeTypeNames.add(135, "flowChartDelay");
      shapeTypeNames.add(134, "flowChartDisplay");
      shapeTypeNames.add(114, "flowChartDocument");
      shapeTypeNames.add(127, "flowChartExtract");
      shapeTypeNames.add(111, "flowChartInputOutput");
      shapeTypeNames.add(113, "flowChartInternalStorage");
      shapeTypeNames.add(132, "flowChartMagneticDisk");
      shapeTypeNames.add(133, "flowChartMagneticDrum");
      shapeTypeNames.add(131, "flowChartMagneticTape");
      shapeTypeNames.add(118, "flowChartManualInput");
      shapeTypeNames.add(119, "flowChartManualOperation");
      shapeTypeNames.add(128, "flowChartMerge");
      shapeTypeNames.add(115, "flowChartMultidocument");
      shapeTypeNames.add(129, "flowChartOfflineStorage");
      shapeTypeNames.add(177, "flowChartOffpageConnector");
      shapeTypeNames.add(130, "flowChartOnlineStorage");
      shapeTypeNames.add(124, "flowChartOr");
      shapeTypeNames.add(112, "flowChartPredefinedProcess");
      shapeTypeNames.add(117, "flowChartPreparation");
      shapeTypeNames.add(109, "flowChartProcess");
      shapeTypeNames.add(121, "flowChartPunchedCard");
      shapeTypeNames.add(122, "flowChartPunchedTape");
      shapeTypeNames.add(126, "flowChartSort");
      shapeTypeNames.add(123, "flowChartSummingJunction");
      shapeTypeNames.add(116, "flowChartTerminator");
      shapeTypeNames.add(65, "foldedCorner");
      shapeTypeNames.add(74, "heart");
      shapeTypeNames.add(9, "hexagon");
      shapeTypeNames.add(15, "homePlate");
      shapeTypeNames.add(98, "horizontalScroll");
      shapeTypeNames.add(71, "irregularSeal1");
      shapeTypeNames.add(72, "irregularSeal2");
      shapeTypeNames.add(66, "leftArrow");
      shapeTypeNames.add(77, "leftArrowCallout");
      shapeTypeNames.add(87, "leftBrace");
      shapeTypeNames.add(85, "leftBracket");
      shapeTypeNames.add(69, "leftRightArrow");
      shapeTypeNames.add(81, "leftRightArrowCallout");
      shapeTypeNames.add(182, "leftRightUpArrow");
      shapeTypeNames.add(89, "leftUpArrow");
      shapeTypeNames.add(73, "lightningBolt");
      shapeTypeNames.add(20, "line");
      shapeTypeNames.add(184, "moon");
      shapeTypeNames.add(57, "noSmoking");
      shapeTypeNames.add(94, "notchedRightArrow");
      shapeTypeNames.add(10, "octagon");
      shapeTypeNames.add(7, "parallelogram");
      shapeTypeNames.add(56, "pentagon");
      shapeTypeNames.add(21, "plaque");
      shapeTypeNames.add(11, "plus");
      shapeTypeNames.add(76, "quadArrow");
      shapeTypeNames.add(83, "quadArrowCallout");
      shapeTypeNames.add(1, "rect");
      shapeTypeNames.add(53, "ribbon");
      shapeTypeNames.add(54, "ribbon2");
      shapeTypeNames.add(78, "rightArrowCallout");
      shapeTypeNames.add(88, "rightBrace");
      shapeTypeNames.add(86, "rightBracket");
      shapeTypeNames.add(2, "roundRect");
      shapeTypeNames.add(6, "rtTriangle");
      shapeTypeNames.add(96, "smileyFace");
      shapeTypeNames.add(12, "star5");
      shapeTypeNames.add(32, "straightConnector1");
      shapeTypeNames.add(93, "stripedRightArrow");
      shapeTypeNames.add(183, "sun");
      // 18 formats as "star16", but parsing "star16" gives 59, the code added just below.
      shapeTypeNames.add(18, "star16");
      shapeTypeNames.add(187, "star4");
      shapeTypeNames.add(58, "star8");
      shapeTypeNames.add(59, "star16");
      shapeTypeNames.add(92, "star24");
      shapeTypeNames.add(60, "star32");
      shapeTypeNames.add(8, "trapezoid");
      shapeTypeNames.add(5, "triangle");
      shapeTypeNames.add(68, "upArrow");
      shapeTypeNames.add(79, "upArrowCallout");
      shapeTypeNames.add(70, "upDownArrow");
      shapeTypeNames.add(82, "upDownArrowCallout");
      shapeTypeNames.add(101, "uturnArrow");
      shapeTypeNames.add(97, "verticalScroll");
      shapeTypeNames.add(64, "wave");
      shapeTypeNames.add(63, "wedgeEllipseCallout");
      shapeTypeNames.add(61, "wedgeRectCallout");
      shapeTypeNames.add(62, "wedgeRoundRectCallout");
      // 17 formats as "wedgeRoundRectCallout", which parses to 62.
      shapeTypeNames.add(17, "wedgeRoundRectCallout");
      // Codes 210 to 246 match the shapeTypesByName entries one to one, so each of them survives a
      // round trip unchanged.
      shapeTypeNames.add(210, "heptagon");
      shapeTypeNames.add(211, "cloud");
      shapeTypeNames.add(212, "star6");
      shapeTypeNames.add(213, "star7");
      shapeTypeNames.add(214, "star10");
      shapeTypeNames.add(215, "star12");
      shapeTypeNames.add(216, "swooshArrow");
      shapeTypeNames.add(217, "teardrop");
      shapeTypeNames.add(218, "squareTabs");
      shapeTypeNames.add(219, "plaqueTabs");
      shapeTypeNames.add(220, "pie");
      shapeTypeNames.add(221, "pieWedge");
      shapeTypeNames.add(222, "lineInv");
      shapeTypeNames.add(226, "mathDivide");
      shapeTypeNames.add(227, "mathEqual");
      shapeTypeNames.add(224, "mathMinus");
      shapeTypeNames.add(225, "mathMultiply");
      shapeTypeNames.add(228, "mathNotEqual");
      shapeTypeNames.add(223, "mathPlus");
      shapeTypeNames.add(229, "nonIsoscelesTrapezoid");
      shapeTypeNames.add(230, "leftRightCircularArrow");
      shapeTypeNames.add(231, "leftRightRibbon");
      shapeTypeNames.add(232, "leftCircularArrow");
      shapeTypeNames.add(233, "frame");
      shapeTypeNames.add(235, "funnel");
      shapeTypeNames.add(236, "gear6");
      shapeTypeNames.add(237, "gear9");
      shapeTypeNames.add(234, "halfFrame");
      shapeTypeNames.add(238, "decagon");
      shapeTypeNames.add(240, "diagStripe");
      shapeTypeNames.add(239, "dodecagon");
      shapeTypeNames.add(241, "corner");
      shapeTypeNames.add(242, "cornerTabs");
      shapeTypeNames.add(243, "chord");
      shapeTypeNames.add(244, "chartPlus");
      shapeTypeNames.add(245, "chartStar");
      shapeTypeNames.add(246, "chartX");
      // 203 to 209 mirror the snip and round rectangle names; here 204 and 205 are added in
      // numeric order, although the name table adds "snip2DiagRect" (205) before "snip2SameRect"
      // (204).
      shapeTypeNames.add(203, "snip1Rect");
      shapeTypeNames.add(204, "snip2SameRect");
      shapeTypeNames.add(205, "snip2DiagRect");
      shapeTypeNames.add(206, "snipRoundRect");
      shapeTypeNames.add(207, "round1Rect");
      shapeTypeNames.add(208, "round2SameRect");
      shapeTypeNames.add(209, "round2DiagRect");
      textShapeTypeAliases.add(24, 2);
      textShapeTypeAliases.add(25, 3);
      textShapeTypeAliases.add(26, 4);
      textShapeTypeAliases.add(27, 41);
      textShapeTypeAliases.add(28, 22);
      textShapeTypeAliases.add(29, 14);
      textShapeTypeAliases.add(30, 41);
      textShapeTypeAliases.add(31, 10);
      textShapeTypeAliases.add(136, 2);
      textShapeTypeAliases.add(137, 3);
      textShapeTypeAliases.add(138, 4);
      textShapeTypeAliases.add(139, 5);
      textShapeTypeAliases.add(140, 6);
      textShapeTypeAliases.add(141, 7);
      textShapeTypeAliases.add(142, 8);
      textShapeTypeAliases.add(143, 9);
      textShapeTypeAliases.add(144, 10);
      textShapeTypeAliases.add(145, 11);
      textShapeTypeAliases.add(146, 12);
      textShapeTypeAliases.add(147, 13);
      textShapeTypeAliases.add(148, 14);
      textShapeTypeAliases.add(149, 15);
      textShapeTypeAliases.add(150, 16);
      textShapeTypeAliases.add(151, 17);
      textShapeTypeAliases.add(152, 18);
      textShapeTypeAliases.add(153, 19);
      textShapeTypeAliases.add(154, 40);
      textShapeTypeAliases.add(155, 21);
      textShapeTypeAliases.add(156, 22);
      textShapeTypeAliases.add(157, 23);
      textShapeTypeAliases.add(158, 24);
      textShapeTypeAliases.add(159, 25);
      textShapeTypeAliases.add(160, 26);
      textShapeTypeAliases.add(161, 27);
      textShapeTypeAliases.add(162, 28);
      textShapeTypeAliases.add(163, 29);
      textShapeTypeAliases.add(164, 30);
      textShapeTypeAliases.add(165, 31);
      textShapeTypeAliases.add(166, 32);
      textShapeTypeAliases.add(167, 33);
      textShapeTypeAliases.add(168, 34);
      textShapeTypeAliases.add(169, 35);
      textShapeTypeAliases.add(170, 36);
      textShapeTypeAliases.add(171, 37);
      textShapeTypeAliases.add(172, 38);
      textShapeTypeAliases.add(173, 39);
      textShapeTypeAliases.add(174, 20);
      textShapeTypeAliases.add(175, 41);
   }
}
