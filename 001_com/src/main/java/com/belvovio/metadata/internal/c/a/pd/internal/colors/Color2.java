package com.belvovio.metadata.internal.c.a.pd.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc2.ColorTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.KnownColorTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ColorTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.ApiAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

import java.io.InputStream;
import java.io.Serializable;

/**
 * This type stores ARGB color.
 */
@ApiAttribute
public class Color2 extends CloneableBase<Color2> implements Serializable {

  private static final int alphaShift = 24;
  private static final int redShift = 16;
  private static final int greenShift = 8;
  private static final int blueShift = 0;

  /**
   * Shared template for getEmpty; it is handed out only as a clone, so callers never hold this
   * instance.
   */
  private static final Color2 empty = new Color2();
  private int argb;
  private int knownColor;
  private String name;
  private boolean specified;

  /**
   * Creates empty color object.
   */
  public Color2() {
    argb = 0;
    knownColor = 0;
    name = null;
    specified = false;
  }

  /**
   * Known-color constructor: ARGB and name come from the known-color table, and the result is
   * always specified.
   */
  private Color2(int knownColor) {
    this.argb = KnownColorTable.getArgb(knownColor);
    this.name = KnownColorTable.getName(knownColor);
    this.knownColor = knownColor;
    this.specified = true;
  }

  /**
   * knownColor stays 0 here, which is what makes isKnownColor false for colors built from raw ARGB
   * or an unknown name.
   */
  private Color2(int argb, String name) {
    this.argb = argb;
    this.name = name;
    this.knownColor = 0;
    this.specified = true;
  }

  /**
   * Creates the empty color object.
   */
  public static Color2 getEmpty() {
    // Cloned so a caller mutating fields through CloneTo cannot alter the shared template.
    return empty.Clone();
  }

  /**
   * Gets the transparent color.
   */
  public static Color2 getTransparent() {
    return new Color2(/* Transparent */27);
  }

  /**
   * Gets the alice blue color.
   */
  public static Color2 getAliceBlue() {
    return new Color2(/* AliceBlue */28);
  }

  /**
   * Gets the antique white color.
   */
  public static Color2 getAntiqueWhite() {
    return new Color2(/* AntiqueWhite */29);
  }

  /**
   * Gets the aqua color.
   */
  public static Color2 getAqua() {
    return new Color2(/* Aqua */30);
  }

  /**
   * Gets the aquamarine color.
   */
  public static Color2 getAquamarine() {
    return new Color2(/* Aquamarine */31);
  }

  /**
   * Gets the azure color.
   */
  public static Color2 getAzure() {
    return new Color2(/* Azure */32);
  }

  /**
   * Gets the beige color.
   */
  public static Color2 getBeige() {
    return new Color2(/* Beige */33);
  }

  /**
   * Gets the bisque color.
   */
  public static Color2 getBisque() {
    return new Color2(/* Bisque */34);
  }

  /**
   * Gets the black color.
   */
  public static Color2 getBlack() {
    return new Color2(/* Black */35);
  }

  /**
   * Gets the blanched almond color.
   */
  public static Color2 getBlanchedAlmond() {
    return new Color2(/* BlanchedAlmond */36);
  }

  /**
   * Gets the blue color.
   */
  public static Color2 getBlue() {
    return new Color2(/* Blue */37);
  }

  /**
   * Gets the blue violet color.
   */
  public static Color2 getBlueViolet() {
    return new Color2(/* BlueViolet */38);
  }

  /**
   * Gets the brown color.
   */
  public static Color2 getBrown() {
    return new Color2(/* Brown */39);
  }

  /**
   * Gets the burly wood color.
   */
  public static Color2 getBurlyWood() {
    return new Color2(/* BurlyWood */40);
  }

  /**
   * Gets the cadet blue color.
   */
  public static Color2 getCadetBlue() {
    return new Color2(/* CadetBlue */41);
  }

  /**
   * Gets the chartreuse color.
   */
  public static Color2 getChartreuse() {
    return new Color2(/* Chartreuse */42);
  }

  /**
   * Gets the chocolate color.
   */
  public static Color2 getChocolate() {
    return new Color2(/* Chocolate */43);
  }

  /**
   * Gets the coral color.
   */
  public static Color2 getCoral() {
    return new Color2(/* Coral */44);
  }

  /**
   * Gets the cornflower blue color.
   */
  public static Color2 getCornflowerBlue() {
    return new Color2(/* CornflowerBlue */45);
  }

  /**
   * Gets the cornsilk color.
   */
  public static Color2 getCornsilk() {
    return new Color2(/* Cornsilk */46);
  }

  /**
   * Gets the crimson color.
   */
  public static Color2 getCrimson() {
    return new Color2(/* Crimson */47);
  }

  /**
   * Gets the cyan color.
   */
  public static Color2 getCyan() {
    return new Color2(/* Cyan */48);
  }

  /**
   * Gets the dark blue color.
   */
  public static Color2 getDarkBlue() {
    return new Color2(/* DarkBlue */49);
  }

  /**
   * Gets the dark cyan color.
   */
  public static Color2 getDarkCyan() {
    return new Color2(/* DarkCyan */50);
  }

  /**
   * Gets the dark goldenrod color.
   */
  public static Color2 getDarkGoldenrod() {
    return new Color2(/* DarkGoldenrod */51);
  }

  /**
   * Gets the dark gray color.
   */
  public static Color2 getDarkGray() {
    return new Color2(/* DarkGray */52);
  }

  /**
   * Gets the dark green color.
   */
  public static Color2 getDarkGreen() {
    return new Color2(/* DarkGreen */53);
  }

  /**
   * Gets the dark khaki color.
   */
  public static Color2 getDarkKhaki() {
    return new Color2(/* DarkKhaki */54);
  }

  /**
   * Gets the dark magenta color.
   */
  public static Color2 getDarkMagenta() {
    return new Color2(/* DarkMagenta */55);
  }

  /**
   * Gets the dark olive green color.
   */
  public static Color2 getDarkOliveGreen() {
    return new Color2(/* DarkOliveGreen */56);
  }

  /**
   * Gets the dark orange color.
   */
  public static Color2 getDarkOrange() {
    return new Color2(/* DarkOrange */57);
  }

  /**
   * Gets the dark orchid color.
   */
  public static Color2 getDarkOrchid() {
    return new Color2(/* DarkOrchid */58);
  }

  /**
   * Gets the dark red color.
   */
  public static Color2 getDarkRed() {
    return new Color2(/* DarkRed */59);
  }

  /**
   * Gets the dark salmon color.
   */
  public static Color2 getDarkSalmon() {
    return new Color2(/* DarkSalmon */60);
  }

  /**
   * Gets the dark sea green color.
   */
  public static Color2 getDarkSeaGreen() {
    return new Color2(/* DarkSeaGreen */61);
  }

  /**
   * Gets the dark slate blue color.
   */
  public static Color2 getDarkSlateBlue() {
    return new Color2(/* DarkSlateBlue */62);
  }

  /**
   * Gets the dark slate gray color.
   */
  public static Color2 getDarkSlateGray() {
    return new Color2(/* DarkSlateGray */63);
  }

  /**
   * Gets the dark turquoise color.
   */
  public static Color2 getDarkTurquoise() {
    return new Color2(/* DarkTurquoise */64);
  }

  /**
   * Gets the dark violet color.
   */
  public static Color2 getDarkViolet() {
    return new Color2(/* DarkViolet */65);
  }

  /**
   * Gets the deep pink color.
   */
  public static Color2 getDeepPink() {
    return new Color2(/* DeepPink */66);
  }

  /**
   * Gets the deep sky blue color.
   */
  public static Color2 getDeepSkyBlue() {
    return new Color2(/* DeepSkyBlue */67);
  }

  /**
   * Gets the dim gray color.
   */
  public static Color2 getDimGray() {
    return new Color2(/* DimGray */68);
  }

  /**
   * Gets the dodger blue color.
   */
  public static Color2 getDodgerBlue() {
    return new Color2(/* DodgerBlue */69);
  }

  /**
   * Gets the firebrick color.
   */
  public static Color2 getFirebrick() {
    return new Color2(/* Firebrick */70);
  }

  /**
   * Gets the floral white color.
   */
  public static Color2 getFloralWhite() {
    return new Color2(/* FloralWhite */71);
  }

  /**
   * Gets the forest green color.
   */
  public static Color2 getForestGreen() {
    return new Color2(/* ForestGreen */72);
  }

  /**
   * Gets the fuchsia color.
   */
  public static Color2 getFuchsia() {
    return new Color2(/* Fuchsia */73);
  }

  /**
   * Gets the gainsboro color.
   */
  public static Color2 getGainsboro() {
    return new Color2(/* Gainsboro */74);
  }

  /**
   * Gets the ghost white color.
   */
  public static Color2 getGhostWhite() {
    return new Color2(/* GhostWhite */75);
  }

  /**
   * Gets the gold color.
   */
  public static Color2 getGold() {
    return new Color2(/* Gold */76);
  }

  /**
   * Gets the goldenrod color.
   */
  public static Color2 getGoldenrod() {
    return new Color2(/* Goldenrod */77);
  }

  /**
   * Gets the gray color.
   */
  public static Color2 getGray() {
    return new Color2(/* Gray */78);
  }

  /**
   * Gets the green color.
   */
  public static Color2 getGreen() {
    return new Color2(/* Green */79);
  }

  /**
   * Gets the green yellow color.
   */
  public static Color2 getGreenYellow() {
    return new Color2(/* GreenYellow */80);
  }

  /**
   * Gets the honeydew color.
   */
  public static Color2 getHoneydew() {
    return new Color2(/* Honeydew */81);
  }

  /**
   * Gets the hot pink color.
   */
  public static Color2 getHotPink() {
    return new Color2(/* HotPink */82);
  }

  /**
   * Gets the indian red color.
   */
  public static Color2 getIndianRed() {
    return new Color2(/* IndianRed */83);
  }

  /**
   * Gets the indigo color.
   */
  public static Color2 getIndigo() {
    return new Color2(/* Indigo */84);
  }

  /**
   * Gets the ivory color.
   */
  public static Color2 getIvory() {
    return new Color2(/* Ivory */85);
  }

  /**
   * Gets the khaki color.
   */
  public static Color2 getKhaki() {
    return new Color2(/* Khaki */86);
  }

  /**
   * Gets the lavender color.
   */
  public static Color2 getLavender() {
    return new Color2(/* Lavender */87);
  }

  /**
   * Gets the lavender blush color.
   */
  public static Color2 getLavenderBlush() {
    return new Color2(/* LavenderBlush */88);
  }

  /**
   * Gets the lawn green color.
   */
  public static Color2 getLawnGreen() {
    return new Color2(/* LawnGreen */89);
  }

  /**
   * Gets the lemon chiffon color.
   */
  public static Color2 getLemonChiffon() {
    return new Color2(/* LemonChiffon */90);
  }

  /**
   * Gets the light blue color.
   */
  public static Color2 getLightBlue() {
    return new Color2(/* LightBlue */91);
  }

  /**
   * Gets the light coral color.
   */
  public static Color2 getLightCoral() {
    return new Color2(/* LightCoral */92);
  }

  /**
   * Gets the light cyan color.
   */
  public static Color2 getLightCyan() {
    return new Color2(/* LightCyan */93);
  }

  /**
   * Gets the light goldenrod yellow color.
   */
  public static Color2 getLightGoldenrodYellow() {
    return new Color2(/* LightGoldenrodYellow */94);
  }

  /**
   * Gets the light green color.
   */
  public static Color2 getLightGreen() {
    // LightGreen and LightGray use 96 and 95, out of the alphabetical order of the neighbouring
    // getters; keep the indexes as they are, since they select table entries.
    return new Color2(/* LightGreen */96);
  }

  /**
   * Gets the light gray color.
   */
  public static Color2 getLightGray() {
    return new Color2(/* LightGray */95);
  }

  /**
   * Gets the light pink color.
   */
  public static Color2 getLightPink() {
    return new Color2(/* LightPink */97);
  }

  /**
   * Gets the light salmon color.
   */
  public static Color2 getLightSalmon() {
    return new Color2(/* LightSalmon */98);
  }

  /**
   * Gets the light sea green color.
   */
  public static Color2 getLightSeaGreen() {
    return new Color2(/* LightSeaGreen */99);
  }

  /**
   * Gets the light sky blue color.
   */
  public static Color2 getLightSkyBlue() {
    return new Color2(/* LightSkyBlue */100);
  }

  /**
   * Gets the light slate gray color.
   */
  public static Color2 getLightSlateGray() {
    return new Color2(/* LightSlateGray */101);
  }

  /**
   * Gets the light steel blue color.
   */
  public static Color2 getLightSteelBlue() {
    return new Color2(/* LightSteelBlue */102);
  }

  /**
   * Gets the light yellow color.
   */
  public static Color2 getLightYellow() {
    return new Color2(/* LightYellow */103);
  }

  /**
   * Gets the lime color.
   */
  public static Color2 getLime() {
    return new Color2(/* Lime */104);
  }

  /**
   * Gets the lime green color.
   */
  public static Color2 getLimeGreen() {
    return new Color2(/* LimeGreen */105);
  }

  /**
   * Gets the linen color.
   */
  public static Color2 getLinen() {
    return new Color2(/* Linen */106);
  }

  /**
   * Gets the magenta color.
   */
  public static Color2 getMagenta() {
    return new Color2(/* Magenta */107);
  }

  /**
   * Gets the maroon color.
   */
  public static Color2 getMaroon() {
    return new Color2(/* Maroon */108);
  }

  /**
   * Gets the medium aquamarine color.
   */
  public static Color2 getMediumAquamarine() {
    return new Color2(/* MediumAquamarine */109);
  }

  /**
   * Gets the medium blue color.
   */
  public static Color2 getMediumBlue() {
    return new Color2(/* MediumBlue */110);
  }

  /**
   * Gets the medium orchid color.
   */
  public static Color2 getMediumOrchid() {
    return new Color2(/* MediumOrchid */111);
  }

  /**
   * Gets the medium purple color.
   */
  public static Color2 getMediumPurple() {
    return new Color2(/* MediumPurple */112);
  }

  /**
   * Gets the medium sea green color.
   */
  public static Color2 getMediumSeaGreen() {
    return new Color2(/* MediumSeaGreen */113);
  }

  /**
   * Gets the medium slate blue color.
   */
  public static Color2 getMediumSlateBlue() {
    return new Color2(/* MediumSlateBlue */114);
  }

  /**
   * Gets the medium spring green color.
   */
  public static Color2 getMediumSpringGreen() {
    return new Color2(/* MediumSpringGreen */115);
  }

  /**
   * Gets the medium turquoise color.
   */
  public static Color2 getMediumTurquoise() {
    return new Color2(/* MediumTurquoise */116);
  }

  /**
   * Gets the medium violet red color.
   */
  public static Color2 getMediumVioletRed() {
    return new Color2(/* MediumVioletRed */117);
  }

  /**
   * Gets the midnight blue color.
   */
  public static Color2 getMidnightBlue() {
    return new Color2(/* MidnightBlue */118);
  }

  /**
   * Gets the mint cream color.
   */
  public static Color2 getMintCream() {
    return new Color2(/* MintCream */119);
  }

  /**
   * Gets the misty rose color.
   */
  public static Color2 getMistyRose() {
    return new Color2(/* MistyRose */120);
  }

  /**
   * Gets the moccasin color.
   */
  public static Color2 getMoccasin() {
    return new Color2(/* Moccasin */121);
  }

  /**
   * Gets the navajo white color.
   */
  public static Color2 getNavajoWhite() {
    return new Color2(/* NavajoWhite */122);
  }

  /**
   * Gets the navy color.
   */
  public static Color2 getNavy() {
    return new Color2(/* Navy */123);
  }

  /**
   * Gets the old lace color.
   */
  public static Color2 getOldLace() {
    return new Color2(/* OldLace */124);
  }

  /**
   * Gets the olive color.
   */
  public static Color2 getOlive() {
    return new Color2(/* Olive */125);
  }

  /**
   * Gets the olive drab color.
   */
  public static Color2 getOliveDrab() {
    return new Color2(/* OliveDrab */126);
  }

  /**
   * Gets the orange color.
   */
  public static Color2 getOrange() {
    return new Color2(/* Orange */127);
  }

  /**
   * Gets the orange red color.
   */
  public static Color2 getOrangeRed() {
    return new Color2(/* OrangeRed */128);
  }

  /**
   * Gets the orchid color.
   */
  public static Color2 getOrchid() {
    return new Color2(/* Orchid */129);
  }

  /**
   * Gets the pale goldenrod color.
   */
  public static Color2 getPaleGoldenrod() {
    return new Color2(/* PaleGoldenrod */130);
  }

  /**
   * Gets the pale green color.
   */
  public static Color2 getPaleGreen() {
    return new Color2(/* PaleGreen */131);
  }

  /**
   * Gets the pale turquoise color.
   */
  public static Color2 getPaleTurquoise() {
    return new Color2(/* PaleTurquoise */132);
  }

  /**
   * Gets the pale violet red color.
   */
  public static Color2 getPaleVioletRed() {
    return new Color2(/* PaleVioletRed */133);
  }

  /**
   * Gets the papaya whip color.
   */
  public static Color2 getPapayaWhip() {
    return new Color2(/* PapayaWhip */134);
  }

  /**
   * Gets the peach puff color.
   */
  public static Color2 getPeachPuff() {
    return new Color2(/* PeachPuff */135);
  }

  /**
   * Gets the peru color.
   */
  public static Color2 getPeru() {
    return new Color2(/* Peru */136);
  }

  /**
   * Gets the pink color.
   */
  public static Color2 getPink() {
    return new Color2(/* Pink */137);
  }

  /**
   * Gets the plum color.
   */
  public static Color2 getPlum() {
    return new Color2(/* Plum */138);
  }

  /**
   * Gets the powder blue color.
   */
  public static Color2 getPowderBlue() {
    return new Color2(/* PowderBlue */139);
  }

  /**
   * Gets the purple color.
   */
  public static Color2 getPurple() {
    return new Color2(/* Purple */140);
  }

  /**
   * Gets the red color.
   */
  public static Color2 getRed() {
    return new Color2(/* Red */141);
  }

  /**
   * Gets the rosy brown color.
   */
  public static Color2 getRosyBrown() {
    return new Color2(/* RosyBrown */142);
  }

  /**
   * Gets the royal blue color.
   */
  public static Color2 getRoyalBlue() {
    return new Color2(/* RoyalBlue */143);
  }

  /**
   * Gets the saddle brown color.
   */
  public static Color2 getSaddleBrown() {
    return new Color2(/* SaddleBrown */144);
  }

  /**
   * Gets the salmon color.
   */
  public static Color2 getSalmon() {
    return new Color2(/* Salmon */145);
  }

  /**
   * Gets the sandy brown color.
   */
  public static Color2 getSandyBrown() {
    return new Color2(/* SandyBrown */146);
  }

  /**
   * Gets the sea green color.
   */
  public static Color2 getSeaGreen() {
    return new Color2(/* SeaGreen */147);
  }

  /**
   * Gets the sea shell color.
   */
  public static Color2 getSeaShell() {
    return new Color2(/* SeaShell */148);
  }

  /**
   * Gets the sienna color.
   */
  public static Color2 getSienna() {
    return new Color2(/* Sienna */149);
  }

  /**
   * Gets the silver color.
   */
  public static Color2 getSilver() {
    return new Color2(/* Silver */150);
  }

  /**
   * Gets the sky blue color.
   */
  public static Color2 getSkyBlue() {
    return new Color2(/* SkyBlue */151);
  }

  /**
   * Gets the slate blue color.
   */
  public static Color2 getSlateBlue() {
    return new Color2(/* SlateBlue */152);
  }

  /**
   * Gets the slate gray color.
   */
  public static Color2 getSlateGray() {
    return new Color2(/* SlateGray */153);
  }

  /**
   * Gets the snow color.
   */
  public static Color2 getSnow() {
    return new Color2(/* Snow */154);
  }

  /**
   * Gets the spring green color.
   */
  public static Color2 getSpringGreen() {
    return new Color2(/* SpringGreen */155);
  }

  /**
   * Gets the steel blue color.
   */
  public static Color2 getSteelBlue() {
    return new Color2(/* SteelBlue */156);
  }

  /**
   * Gets the tan color.
   */
  public static Color2 getTan() {
    return new Color2(/* Tan */157);
  }

  /**
   * Gets the teal color.
   */
  public static Color2 getTeal() {
    return new Color2(/* Teal */158);
  }

  /**
   * Gets the thistle color.
   */
  public static Color2 getThistle() {
    return new Color2(/* Thistle */159);
  }

  /**
   * Gets the tomato color.
   */
  public static Color2 getTomato() {
    return new Color2(/* Tomato */160);
  }

  /**
   * Gets the turquoise color.
   */
  public static Color2 getTurquoise() {
    return new Color2(/* Turquoise */161);
  }

  /**
   * Gets the violet color.
   */
  public static Color2 getViolet() {
    return new Color2(/* Violet */162);
  }

  /**
   * Gets the wheat color.
   */
  public static Color2 getWheat() {
    return new Color2(/* Wheat */163);
  }

  /**
   * Gets the white color.
   */
  public static Color2 getWhite() {
    return new Color2(/* White */164);
  }

  /**
   * Gets the white smoke color.
   */
  public static Color2 getWhiteSmoke() {
    return new Color2(/* WhiteSmoke */165);
  }

  /**
   * Gets the yellow color.
   */
  public static Color2 getYellow() {
    return new Color2(/* Yellow */166);
  }

  /**
   * Gets the yellow green color.
   */
  public static Color2 getYellowGreen() {
    return new Color2(/* YellowGreen */167);
  }

  /**
   * Tests whether two <see cref="Color"/> structures are equivalent.
   *
   * @param left
   *     The <see cref="Color"/> structure that is to the left of the equality operator.
   * @param right
   *     The <see cref="Color"/> structure that is to the right of the equality operator.
   * @return <b>true</b> if the two <see cref="Color"/> structures are equal; otherwise, <b>false</b>.
   */
  public static boolean op_Equality(Color2 left, Color2 right) {
    // Equality compares only the specified flag and the packed ARGB value; name and knownColor are
    // ignored, so a known color and fromArgb with the same ARGB compare equal. Both arguments must
    // be non-null, since fields are read directly.
    return left.specified == right.specified && left.argb == right.argb;
  }

  /**
   * Tests whether two <see cref="Color"/> structures are different.
   *
   * @param left
   *     The <see cref="Color"/> structure that is to the left of the inequality operator.
   * @param right
   *     The <see cref="Color"/> structure that is to the right of the inequality operator.
   * @return <b>true</b> if the two <see cref="Color"/> structures are different; otherwise, <b>false</b>.
   */
  public static boolean op_Inequality(Color2 left, Color2 right) {
    return !op_Equality(left, right);
  }

  /**
   * Creates a <see cref="Color"/> structure from a 32-bit ARGB value.
   *
   * @param argb A value specifying the 32-bit ARGB value.
   */
  public static Color2 fromArgb(int argb) {
    // The value is stored as-is with no name, so the result is specified but neither named nor
    // known.
    return new Color2(argb, null);
  }

  /**
   * Creates a <see cref="Color"/> structure from the four ARGB component (alpha, red, green, and blue) values.
   * Although this method allows a 32-bit value to be passed for each component, the value of each component is limited
   * to 8 bits.
   */
  public static Color2 fromArgb(int alpha, int red, int green, int blue) {
    checkComponent(alpha, "alpha");
    checkComponent(red, "red");
    checkComponent(green, "green");
    checkComponent(blue, "blue");
    return new Color2(packArgb(alpha, red, green, blue), null);
  }

  /**
   * Creates a <see cref="Color"/> structure from the four ARGB component (alpha, red, green, and blue) values.
   */
  public static Color2 fromArgb(byte alpha, byte red, byte green, byte blue) {
    // The byte overload masks each component with 0xff so negative Java bytes map to 128..255
    // instead of sign-extending into the other channels; no range check is needed.
    return new Color2(packArgb((alpha & (0xff)), (red & (0xff)), (green & (0xff)), (blue & (0xff))), null);
  }

  /**
   * Creates a <see cref="Color"/> structure from the specified <see cref="Color"/> structure, but with the new
   * specified alpha value. Although this method allows a 32-bit value to be passed for the alpha value, the value is
   * limited to 8 bits.
   */
  public static Color2 fromArgb(int alpha, Color2 baseColor) {
    int iclr = baseColor.toArgb();
    // Only red, green and blue are taken from the base color; the new alpha still goes through the
    // 0..255 check in the four-int overload. Name and known-color identity are not carried over.
    return Color2.fromArgb(alpha, (iclr >> 16) & (0xff), (iclr >> 8) & (0xff), iclr & (0xff));
  }

  /**
   * Creates a <see cref="Color"/> structure from the specified 8-bit color values (red, green, and blue). The alpha
   * value is implicitly 255 (fully opaque). Although this method allows a 32-bit value to be passed for each color
   * component, the value of each component is limited to 8 bits.
   */
  public static Color2 fromArgb(int red, int green, int blue) {
    return Color2.fromArgb(255, red, green, blue);
  }

  /**
   * Creates a <see cref="Color"/> structure from the specified 8-bit color values (red, green, and blue). The alpha
   * value is implicitly 255 (fully opaque).
   */
  public static Color2 fromArgb(byte red, byte green, byte blue) {
    return new Color2(packArgb(255, (red & (0xff)), (green & (0xff)), (blue & (0xff))), null);
  }

  /**
   * Creates a <see cref="Color"/> structure from the specified predefined color.
   */
  public static Color2 fromKnownColor(int color) {
    return new Color2(color);
  }

  /**
   * Creates a <see cref="Color"/> structure from a name of predefined color.
   */
  public static Color2 fromName(String name) {
    // A null name is rejected up front; an empty string simply falls through to the unmatched case
    // below.
    if (name == null)
      throw new ArgumentNullException("name");

    for (String knownColor : EnumBase.getNames(ValueConverter.getTypeDescriptor(KnownColorEnum.class))) {
      // Matching ignores case, so "red" and "RED" both resolve to the same enumeration member; the
      // first match in enumeration order wins.
      if (StringHelper.compareIgnoreCase(knownColor, name, true) == 0) {
        return new Color2((int) EnumBase.parse(ValueConverter.getTypeDescriptor(KnownColorEnum.class), knownColor));
      }
    }

    // An unmatched name is not rejected: the result is specified, has ARGB 0 and keeps the given
    // name, so isNamedColor is true while isKnownColor is false.
    return new Color2(0, name);
  }

  @Deprecated
  public static Cmyk[] toCmyk(Color2[] colors) {
    Cmyk[] res = new Cmyk[colors.length];
    for (int i = 0; i < colors.length; i++) {
      // Masking turns the signed byte getters back into 0..255.
      int b = colors[i].getB() & (0xff);
      int g = colors[i].getG() & (0xff);
      int r = colors[i].getR() & (0xff);
      // K is the smallest inverted channel; C, M and Y are then scaled by 255 over (255 - K). For
      // example, red 255, green 0, blue 0 gives K 0, C 0, M 255, Y 255.
      int nMinCMY = MathUtils.min(MathUtils.min(0xff - b, 0xff - g), 0xff - r);
      // A K of 255 means black; the else branch avoids dividing by zero there.
      if (nMinCMY < (0xff))
        res[i] = Cmyk.fromParams((0xff) * ((0xff) - r - nMinCMY) / ((0xff) - nMinCMY),
            (0xff) * ((0xff) - g - nMinCMY) / ((0xff) - nMinCMY),
            (0xff) * ((0xff) - b - nMinCMY) / ((0xff) - nMinCMY), nMinCMY);
      else
        res[i] = Cmyk.fromParams(0, 0, 0, nMinCMY);
    }

    return res;
  }

  @Deprecated
  public static Cmyk toCmyk(Color2 color){
    return Cmyk.toCmyk(color.toArgb());
  }

  @Deprecated
  public static Cmyk toCmykIcc(Color2 color) {
    // Uses the built-in RGB and CMYK profiles from ColorTables, opening fresh streams for each
    // call.
    return toCmykWithProfiles(color, ColorTables.getRgbProfile().openStream(), ColorTables.getCmykProfile().openStream());
  }

  @Deprecated
  public static Cmyk[] toCmykIcc(Color2[] color) {
    return toCmykWithProfiles(color, ColorTables.getRgbProfile().openStream(), ColorTables.getCmykProfile().openStream());
  }

  @Deprecated
  public static Cmyk[] toCmykIcc(Color2[] color, InputStream srcProf, InputStream destProf) {
    return toCmykWithProfiles(color,
        DataStream.fromJava(srcProf), DataStream.fromJava(destProf));
  }

  public static Cmyk[] toCmykWithProfiles(Color2[] color,
      com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream srcProf, com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream destProf) {
    // One transform is built per call and reused for every element, so the profiles are parsed
    // once per array.
    ColorTransform cm = new ColorTransform(srcProf, destProf);

    // The input and output buffers are reused across iterations; the transform writes four
    // channels into output.
    double input[] = new double[] { 0, 0, 0 };
    double output[] = new double[4];

    Cmyk[] res = new Cmyk[color.length];

    for (int i = 0; i < color.length; i++) {
      int clr = color[i].toArgb();
      // Channels are normalised to 0..1 before the transform, and the output is scaled back by 255
      // and masked into 0..255.
      input[0] = ((clr >> 16) & (0xff)) / 255d;
      input[1] = ((clr >> 8) & (0xff)) / 255d;
      input[2] = (clr & (0xff)) / 255d;
      cm.transform(input, output);
      // Each CMYK channel is scaled by 255, converted through doubleToByteMasked and masked again,
      // so the result is always in 0..255.
      res[i] = Cmyk.fromParams(ValueConverter.doubleToByteMasked(255d * output[0]) & (0xff),
          ValueConverter.doubleToByteMasked(255d * output[1]) & (0xff),
          ValueConverter.doubleToByteMasked(255d * output[2]) & (0xff),
          ValueConverter.doubleToByteMasked(255d * output[3]) & (0xff));
    }
    return res;
  }

  @Deprecated
  public static Cmyk toCmykIcc(Color2 color, InputStream srcProf, InputStream destProf) {
    return toCmykWithProfiles(color, DataStream.fromJava(srcProf), DataStream.fromJava(destProf));
  }

  public static Cmyk toCmykWithProfiles(Color2 color,
      com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream srcProf, com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream destProf) {
    // Stays null only if the transform throws, in which case nothing is returned.
    Cmyk res = null;
    ColorTransform cm = new ColorTransform(srcProf, destProf);

    double input[] = new double[] {0, 0, 0};
    double output[] = new double[4];
    int clr = color.toArgb();
    {
    // Alpha is not passed to the transform; only red, green and blue take part.
    input[0] = ((clr >> 16) & (0xff)) / 255d;
    input[1] = ((clr >> 8) & (0xff)) / 255d;
    input[2] = (clr & (0xff)) / 255d;
    cm.transform(input, output);
    res =
        Cmyk.fromParams(ValueConverter.doubleToByteMasked(255d * output[0]) & (0xff),
            ValueConverter.doubleToByteMasked(255d * output[1]) & (0xff),
            ValueConverter.doubleToByteMasked(255d * output[2]) & (0xff),
            ValueConverter.doubleToByteMasked(255d * output[3]) & (0xff));
  }
    return res;
  }

  private static void checkComponent(int elem, String name) {
    // Accepts only 0..255; masking with 0xff and comparing rejects both negatives and values above
    // 255, e.g. 256 masks to 0 and -1 masks to 255, neither equal to the input.
    if ((elem & (0xff)) != elem)
      throw new ArgumentOutOfRangeException(name);
  }

  private static long packArgbLong(byte alpha, byte red, byte green, byte blue) {
    return packArgb(alpha & (0xff), red & (0xff), green & (0xff), blue & (0xff));
  }

  private static int packArgb(int alpha, int red, int green, int blue) {
    // Alpha lands in the sign bit, so alpha values of 128 and above give a negative int, e.g.
    // alpha 255 with red, green and blue 0 gives 0xFF000000.
    return (red << 16) | (green << 8) | (blue << 0) | (alpha << 24);
  }

  /**
   * Tests whether the specified object is an Color2 structure and is
   * equivalent to this Color2 structure.
   */
  public static boolean isEquals(Color2 left, Color2 right) {
    // Throws if left is null; right may be null and then gives false.
    return left.equals(right);
  }

  /**
   * Gets the red component value of this Color2 structure.
   */
  public byte getR() {
    // Component getters return signed bytes, so values above 127 come out negative; mask with 0xff
    // for 0..255.
    return (byte)((argb >> 16) & (0xff));
  }

  /**
   * Gets the green component value of this Color2 structure.
   */
  public byte getG() {
    return (byte) ((argb >> 8) & (0xff));
  }

  /**
   * Gets the blue component value of this Color2 structure.
   */
  public byte getB() {
    return (byte) ((argb >> 0) & (0xff));
  }

  /**
   * Gets the alpha component value of this Color2 structure.
   */
  public byte getA() {
    return (byte) ((argb >> 24) & (0xff));
  }

  /**
   * Gets a value indicating whether this Color2 structure is a predefined
   * color. Predefined colors are represented by the elements of the KnownColor enumeration.
   */
  public boolean isKnownColor() {
    // Only positive indexes count as known; 0 marks colors built from ARGB values or unmatched
    // names.
    return knownColor > 0;
  }

  /**
   * Gets a value indicating whether this Color2 structure is uninitialized.
   */
  public boolean isEmpty() {
    return !specified;
  }

  /**
   * Gets a value indicating whether this Color2 structure is a named color or a member of the {@link KnownColorEnum} enumeration.
   */
  public boolean isNamedColor() {
    return name != null;
  }

  /**
   * Gets the name of this Color2 structure.
   */
  public String getName() {
    if (name == null) {
      // Unnamed colors report their ARGB as lowercase hexadecimal without leading zeros, e.g.
      // opaque red 0xFFFF0000 gives "ffff0000" and argb 0 gives "0".
      return IntFormatter.format(argb, "x", CultureInfo.getInvariantCulture());
    }
    return name;
  }

  /**
   * Gets the brightness of this Color2 structure.
   */
  public float getBrightness() {
    Hsb hsb = toHsb();
    // This is the HSL lightness, the midpoint of the largest and smallest channel on a 0..1 scale,
    // e.g. red 255, green 0, blue 0 gives (0 + 1) / 2 = 0.5.
    return (hsb.getMinimum() + hsb.getMaximum()) / 2f;
  }

  /**
   * Gets the hue-saturation-brightness (HSB) hue value, in degrees,
   * for this Color2 structure.
   */
  public float getHue() {
    float h = 0;

    int r = (argb >> 16) & (0xff);
    int g = (argb >> 8) & (0xff);
    int b = (argb >> 0) & (0xff);

    // Grays, where all three channels are equal, keep hue 0; skipping them also avoids dividing by
    // a zero delta.
    if ((r != g) || (g != b)) {
      Hsb hsb = toHsb();

      float delta = hsb.getMaximum() - hsb.getMinimum();
      // Ties go in red, green, blue order, so the branch for the first channel equal to the
      // maximum wins.
      if (hsb.getRed2() == hsb.getMaximum())
        h = ((hsb.getGreen2() - hsb.getBlue2()) / delta);
      else if (hsb.getGreen2() == hsb.getMaximum())
        h = (2 + (hsb.getBlue2() - hsb.getRed2()) / delta);
      else if (hsb.getBlue2() == hsb.getMaximum())
        h = (4 + (hsb.getRed2() - hsb.getGreen2()) / delta);

      h *= 60;
      // The red branch can be negative when blue exceeds green; adding 360 keeps the result in
      // 0..360, e.g. red 255, green 0, blue 128 gives about -0.5 sextant, -30, then 330.
      if (h < 0)
        h += 360;
    }

    return h;
  }

  /**
   * Gets the hue-saturation-brightness (HSB)
   * saturation value for this Color2 structure.
   */
  public float getSaturation() {
    float s = 0;
    Hsb hsb = toHsb();
    // Equal minimum and maximum means a gray, which keeps saturation 0 and avoids a zero
    // denominator.
    if (hsb.getMinimum() != hsb.getMaximum()) {
      // Uses the HSL saturation formula, split on whether lightness is at most one half; the other
      // branch keeps the denominator from reaching zero when the maximum is 1 and the minimum
      // below it.
      if (((hsb.getMaximum() + hsb.getMinimum()) / 2f) <= 0.5)
        s = (hsb.getMaximum() - hsb.getMinimum()) / (hsb.getMaximum() + hsb.getMinimum());
      else
        s = (hsb.getMaximum() - hsb.getMinimum()) / (2 - hsb.getMaximum() - hsb.getMinimum());
    }
    return s;
  }

  /**
   * Gets the 32-bit ARGB value of this Color2 structure.
   */
  public int toArgb() {
    return argb;
  }

  /**
   * Gets the value of predefined color.
   */
  public int toKnownColor() {
    return knownColor;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(ObjectUtils.getType(this).getName());
    sb.append(" [");
    // Named colors print their name, unnamed specified colors print their components, and only
    // unspecified colors print "Empty".
    if (name != null) {
      sb.append(name);
    } else if (specified) {
      int alpha = (argb >> 24) & (0xff);
      int red = (argb >> 16) & (0xff);
      int green = (argb >> 8) & (0xff);
      int blue = (argb >> 0) & (0xff);
      sb.append("A=");
      sb.append(alpha);
      sb.append(", R=");
      sb.append(red);
      sb.append(", G=");
      sb.append(green);
      sb.append(", B=");
      sb.append(blue);
    } else {
      sb.append("Empty");
    }
    sb.append("]");
    return sb.toString();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof Color2) {
      // Other subclasses of Color2 are also compared, using only their specified flag and ARGB.
      return op_Equality((Color2) obj, this);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Consistent with equality because it uses only argb and specified. Flipping the low bit when
    // specified keeps the empty color (argb 0, not specified, hash 0) apart from an opaque-zero
    // fromArgb(0) (argb 0, specified, hash 1).
    return specified ? argb ^ 1 : argb;
  }

  private Hsb toHsb() {
    int r = (argb >> 16) & (0xff);
    int g = (argb >> 8) & (0xff);
    int b = (argb >> 0) & (0xff);

    float hr = r / 255f;
    float hg = g / 255f;
    float hb = b / 255f;
    // Values are on a 0..1 scale; red, green and blue are kept alongside so getHue can tell which
    // channel is the maximum by exact float comparison.
    float mx = MathUtils.max(MathUtils.max(hg, hr), hb);
    float mn = MathUtils.min(MathUtils.min(hg, hr), hb);
    Hsb res = new Hsb(mn, mx, hr, hg, hb);
    return res;
  }

  @Override
  public void CloneTo(Color2 copy) {
    copy.argb = argb;
    copy.knownColor = knownColor;
    copy.name = name;
    copy.specified = specified;
  }

  @Override
  public Color2 Clone() {
    Color2 clone = new Color2();
    CloneTo(clone);
    return clone;
  }

  /**
   * Holds per-call channel extremes for the hue, saturation and brightness getters; it is created
   * fresh each time and never stored.
   */
  private static class Hsb extends CloneableBase {
    private float minimum;
    private float maximum;
    private float red;
    private float green;
    private float blue;

    public Hsb() {
      minimum = 0;
      maximum = 0;
      red = 0;
      green = 0;
      blue = 0;
    }

    public Hsb(float minimum, float maximum, float red, float green, float blue) {
      this.minimum = minimum;
      this.maximum = maximum;
      this.red = red;
      this.green = green;
      this.blue = blue;
    }

    public float getMinimum() {
      return minimum;
    }

    public float getMaximum() {
      return maximum;
    }

    public float getRed2() {
      return red;
    }

    public float getGreen2() {
      return green;
    }

    public float getBlue2() {
      return blue;
    }

    public void copyTo(Hsb hsb) {
      hsb.minimum = this.minimum;
      hsb.maximum = this.maximum;
      hsb.red = this.red;
      hsb.green = this.green;
      hsb.blue = this.blue;
    }

    public Hsb copy() {
      Hsb hsb = new Hsb();
      this.copyTo(hsb);
      return hsb;
    }

    private boolean equalsComponents(Hsb obj) {
      return obj.minimum == this.minimum &&
          obj.maximum == this.maximum &&
          obj.red     == this.red &&
          obj.green   == this.green &&
          obj.blue    == this.blue;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (!(obj instanceof Hsb)) {
        return false;
      }
      return this.equalsComponents((Hsb) obj);
    }

    @Override
    public int hashCode() {
      // Hash uses raw float bits, matching equals, which compares fields with ==.
      return Float.floatToRawIntBits(this.minimum) ^
          Float.floatToRawIntBits(this.maximum) ^
          Float.floatToRawIntBits(this.red) ^
          Float.floatToRawIntBits(this.green) ^
          Float.floatToRawIntBits(this.blue);
    }

    @Override
    public Object Clone() {
      return this.copy();
    }

    @Override
    public void CloneTo(Object copy) {
      this.copyTo((Hsb) copy);
    }
  }
}
