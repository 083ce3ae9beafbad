/*
 * Border reads and writes one border record from a binary stream. The record is a color, a short
 * weight, a short offset and one packed byte that carries the line style together with the visible
 * and emboss flags. readFrom and writeTo walk the same parts in the same order, so a record
 * written by writeTo reads back through readFrom, apart from the bit masking described below. The
 * nested LineStyle holds the style codes as int constants and registers their names with EnumUtils
 * when its class is initialized. The getters and setters only hold state; all bit packing happens
 * during reading and writing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formatting;

import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.ColorFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * Represents a border element.
 */
public class Border extends FormatElement {

    /**
     * Created eagerly so readFrom can fill it in place through getColor().read. If setColor is
     * given null, both readFrom and writeTo throw NullPointerException at their first step.
     */
    private ColorFormat color = new ColorFormat();
    /**
     * Stored and written as a short with no range check, so negative weights pass through
     * unchanged.
     */
    private short weight;
    /**
     * Held as an int but carried in the stream as a short, so only values from -32768 to 32767
     * survive writeTo. For example, 40000 is written as (short) 40000, which is -25536, and it
     * reads back as -25536.
     */
    private int offset;
    /**
     * Only the low 5 bits reach the stream, so a value produced by readFrom always lies in 0 to
     * 31. setStyle itself keeps whatever byte it is given until writeTo masks it.
     */
    private byte style;
    /**
     * Maps to bit 5 of the packed byte and is false until set or read.
     */
    private boolean visible;
    /**
     * Maps to bit 6 of the packed byte. Bit 7 is never set by writeTo and is ignored by readFrom.
     */
    private boolean emboss;

    /**
     * @return Border color.
     */
    public ColorFormat getColor() {
        // Returns the live instance rather than a copy, so changes made through it show up in the
        // next writeTo.
        return color;
    }

    /**
     * Replaces the instance used by readFrom and writeTo; no null check is made here.
     */
    public void setColor(ColorFormat value) {
        color = value;
    }

    /**
     * @return Width of the border.
     */
    public short getWeight() {
        return weight;
    }

    public void setWeight(short value) {
        weight = value;
    }

    /**
     * @return Offset of the border.
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Accepts any int, but the stream keeps only the short range shown at the offset field.
     */
    public void setOffset(int value) {
        offset = value;
    }

    /**
     * @return Style of the border.
     */
    public byte getStyle() {
        return style;
    }

    /**
     * A LineStyle code above 31 can be stored here, yet writeTo keeps only its low 5 bits. For
     * example, CUP (113) is written as 113 & 31 = 17, which is the code for thinThickLargeGap.
     */
    public void setStyle(byte value) {
        style = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public boolean isEmboss() {
        return emboss;
    }

    public void setEmboss(boolean value) {
        emboss = value;
    }

    /**
     * Reads color, weight, offset and then the packed byte. Each step consumes bytes the next one
     * starts after, so reordering these calls would misread every later field.
     */
    @Override
    protected void readFrom(BinaryReader reader) {
        // Fills the existing ColorFormat in place instead of creating a new one, so any reference
        // obtained earlier through getColor sees the new values.
        getColor().read(reader);
        setWeight(FormatUtils.readShort(reader));
        // The short is sign-extended into the int, so a stored 0xFFFF comes back as -1, not 65535.
        setOffset((int) FormatUtils.readShort(reader));
        // Low 5 bits hold the style, bit 5 the visibility and bit 6 the emboss flag
        int bits = FormatUtils.readByte(reader);
        // Worked example: a byte of 71 (binary 1000111) gives style 7, which is dashed; bit 5 is
        // 0, so visible is false; bit 6 is 1, so emboss is true.
        setStyle((byte) (bits & 0x1f));
        // Shifting and then masking with 1 keeps a single bit, so the result does not depend on
        // whether readByte yields a sign-extended or unsigned value.
        setVisible(((bits >> 5) & 0x1) == 1);
        // Bit 7 is not examined, so a byte of 200 (binary 11001000) reads as style 8, visible
        // false and emboss true.
        setEmboss(((bits >> 6) & 0x1) == 1);
    }

    /**
     * Writes the same four parts in the order readFrom expects them. Nothing here is skipped
     * conditionally, so every Border produces the same sequence of parts.
     */
    @Override
    protected void writeTo(BinaryWriter writer) {
        // The color bytes go first because readFrom reads the color before any numeric field.
        getColor().write(writer);
        FormatUtils.writeShort(writer, getWeight());
        // The cast keeps the low 16 bits of the int; the offset field shows a worked overflow.
        FormatUtils.writeShort(writer, (short) getOffset());
        // The style is masked to 5 bits, matching readFrom, so it never touches bits 5 to 7 of the
        // packed byte. A style above 31 keeps only its low 5 bits; for example, style 64 writes 0.
        // Style 5 with visible and emboss set writes 5 | 32 | 64 = 101.
        FormatUtils.writeByte(writer, getStyle() & 0x1f |
                (isVisible() ? 1 << 5 : 0) |
                (isEmboss() ? 1 << 6 : 0)
        );
    }

    /**
     * Line styles for border
     */
    public static final class LineStyle extends EnumUtils {
        /**
         * No border.
         */
        public static final int NONE = 0;

        /**
         * Single thin line.
         */
        public static final int SINGLE = 1;

        /**
         * Double line.
         */
        public static final int DOUBLE_LINE = 3;

        /**
         * Solid line.
         */
        public static final int SOLID = 5;

        /**
         * Series of dots.
         */
        public static final int DOTTED = 6;

        /**
         * Series of horizontal rectangles.
         */
        public static final int DASHED = 7;

        /**
         * Series of dot-horizontal rectangle sequences.
         */
        public static final int DOT_DASH = 8;

        /**
         * Series of dot-dot-horizontal rectangle sequences.
         */
        public static final int DOT_DOT_DASH = 9;

        /**
         * Three lines.
         */
        public static final int TRIPLE = 10;

        /**
         * Thin line and thick line with a small gap.
         */
        public static final int THIN_THICK_SMALL_GAP = 11;

        /**
         * Thick line and thin line with a small gap.
         */
        public static final int THICK_THIN_SMALL_GAP = 12;

        /**
         * Thin, thick and thin lines with small gaps.
         */
        public static final int THIN_THICK_THIN_SMALL_GAP = 13;

        /**
         * Thin line and thick line with a medium gap.
         */
        public static final int THIN_THICK_MEDIUM_GAP = 14;

        /**
         * Thick line and thin line with a medium gap.
         */
        public static final int THICK_THIN_MEDIUM_GAP = 15;

        /**
         * Thin, thick and thin lines with medium gaps.
         */
        public static final int THIN_THICK_THIN_MEDIUM_GAP = 16;

        /**
         * Thin line and thick line with a large gap.
         */
        public static final int THIN_THICK_LARGE_GAP = 17;

        /**
         * Thick line and thin line with a large gap.
         */
        public static final int THICK_THIN_LARGE_GAP = 18;

        /**
         * Thin, thick and thin lines with large gaps.
         */
        public static final int THIN_THICK_THIN_LARGE_GAP = 19;

        /**
         * Wavy line.
         */
        public static final int WAVE = 20;

        /**
         * Double wavy line.
         */
        public static final int DOUBLE_WAVE = 21;

        /**
         * Dashes with small gaps.
         */
        public static final int DASH_SMALL_GAP = 22;

        /**
         * Stroked dash-dot line.
         */
        public static final int DASH_DOT_STROKED = 23;

        /**
         * Three dimensional embossed.
         */
        public static final int THREE_D_EMBOSS = 24;

        /**
         * Three dimensional engraved.
         */
        public static final int THREE_D_ENGRAVE = 25;

        /**
         * Outset.
         */
        public static final int OUTSET = 26;

        /**
         * Inset.
         */
        public static final int INSET = 27;

        /**
         * Apples.
         */
        public static final int APPLES = 64;

        /**
         * Arched scallops.
         */
        public static final int ARCHED_SCALLOPS = 65;

        /**
         * Baby pacifier.
         */
        public static final int BABY_PACIFIER = 66;

        /**
         * Baby rattle.
         */
        public static final int BABY_RATTLE = 67;

        /**
         * Three colors balloons.
         */
        public static final int BALLOONS_3_COLORS = 68;

        /**
         * Hot air balloons.
         */
        public static final int BALLOONS_HOT_AIR = 69;

        /**
         * Black dashes.
         */
        public static final int BASIC_BLACK_DASHES = 70;

        /**
         * Black dots.
         */
        public static final int BASIC_BLACK_DOTS = 71;

        /**
         * Black squares.
         */
        public static final int BASIC_BLACK_SQUARES = 72;

        /**
         * Thin lines.
         */
        public static final int BASIC_THIN_LINES = 73;

        /**
         * White dashes.
         */
        public static final int BASIC_WHITE_DASHES = 74;

        /**
         * White dots.
         */
        public static final int BASIC_WHITE_DOTS = 75;

        /**
         * White squares.
         */
        public static final int BASIC_WHITE_SQUARES = 76;

        /**
         * Wide inline.
         */
        public static final int BASIC_WIDE_INLINE = 77;

        /**
         * Wide midline.
         */
        public static final int BASIC_WIDE_MIDLINE = 78;

        /**
         * Wide outline.
         */
        public static final int BASIC_WIDE_OUTLINE = 79;

        /**
         * Bats.
         */
        public static final int BATS = 80;

        /**
         * Birds.
         */
        public static final int BIRDS = 81;

        /**
         * Birds in flight.
         */
        public static final int BIRDS_FLIGHT = 82;

        /**
         * Cabins.
         */
        public static final int CABINS = 83;

        /**
         * Cake slice.
         */
        public static final int CAKE_SLICE = 84;

        /**
         * Candy corn.
         */
        public static final int CANDY_CORN = 85;

        /**
         * Celtic knotwork.
         */
        public static final int CELTIC_KNOTWORK = 86;

        /**
         * Certificate banner.
         */
        public static final int CERTIFICATE_BANNER = 87;

        /**
         * Chain link.
         */
        public static final int CHAIN_LINK = 88;

        /**
         * Champagne bottle.
         */
        public static final int CHAMPAGNE_BOTTLE = 89;

        /**
         * Black checked bar.
         */
        public static final int CHECKED_BAR_BLACK = 90;

        /**
         * Color checked bar.
         */
        public static final int CHECKED_BAR_COLOR = 91;

        /**
         * Checkered design.
         */
        public static final int CHECKERED = 92;

        /**
         * Christmas tree.
         */
        public static final int CHRISTMAS_TREE = 93;

        /**
         * Lines and circles.
         */
        public static final int CIRCLES_LINES = 94;

        /**
         * Circles and rectangles.
         */
        public static final int CIRCLES_RECTANGLES = 95;

        /**
         * Classical wave.
         */
        public static final int CLASSICAL_WAVE = 96;

        /**
         * Clocks.
         */
        public static final int CLOCKS = 97;

        /**
         * Compass.
         */
        public static final int COMPASS = 98;

        /**
         * Confetti.
         */
        public static final int CONFETTI = 99;

        /**
         * Gray-based confetti.
         */
        public static final int CONFETTI_GRAYS = 100;

        /**
         * Confetti outline.
         */
        public static final int CONFETTI_OUTLINE = 101;

        /**
         * Confetti streamers.
         */
        public static final int CONFETTI_STREAMERS = 102;

        /**
         * White confetti.
         */
        public static final int CONFETTI_WHITE = 103;

        /**
         * Corner triangles.
         */
        public static final int CORNER_TRIANGLES = 104;

        /**
         * Coupon cut out dash.
         */
        public static final int COUPON_CUTOUT_DASHES = 105;

        /**
         * Coupon cut out dots.
         */
        public static final int COUPON_CUTOUT_DOTS = 106;

        /**
         * Crazy maze.
         */
        public static final int CRAZY_MAZE = 107;

        /**
         * Butterfly.
         */
        public static final int CREATURES_BUTTERFLY = 108;

        /**
         * Fish.
         */
        public static final int CREATURES_FISH = 109;

        /**
         * Insects.
         */
        public static final int CREATURES_INSECTS = 110;

        /**
         * Lady bugs.
         */
        public static final int CREATURES_LADY_BUG = 111;

        /**
         * Cross-stitch.
         */
        public static final int CROSS_STITCH = 112;

        /**
         * Cup.
         */
        public static final int CUP = 113;

        /**
         * Deco arch.
         */
        public static final int DECO_ARCH = 114;

        /**
         * Color deco arch.
         */
        public static final int DECO_ARCH_COLOR = 115;

        /**
         * Deco blocks.
         */
        public static final int DECO_BLOCKS = 116;

        /**
         * Diamonds gray.
         */
        public static final int DIAMONDS_GRAY = 117;

        /**
         * Double D.
         */
        public static final int DOUBLE_D = 118;

        /**
         * Double diamonds.
         */
        public static final int DOUBLE_DIAMONDS = 119;

        /**
         * Earth 1.
         */
        public static final int EARTH_1 = 120;

        /**
         * Earth 2.
         */
        public static final int EARTH_2 = 121;

        /**
         * Eclipsing squares 1.
         */
        public static final int ECLIPSING_SQUARES_1 = 122;

        /**
         * Eclipsing squares 2.
         */
        public static final int ECLIPSING_SQUARES_2 = 123;

        /**
         * Black eggs.
         */
        public static final int EGGS_BLACK = 124;

        /**
         * Fans.
         */
        public static final int FANS = 125;

        /**
         * Film.
         */
        public static final int FILM = 126;

        /**
         * Firecrackers.
         */
        public static final int FIRECRACKERS = 127;

        /**
         * Flower block print.
         */
        public static final int FLOWERS_BLOCK_PRINT = 128;

        /**
         * Flower daisies.
         */
        public static final int FLOWERS_DAISIES = 129;

        /**
         * Flowers modern 1.
         */
        public static final int FLOWERS_MODERN_1 = 130;

        /**
         * Flowers modern 2.
         */
        public static final int FLOWERS_MODERN_2 = 131;

        /**
         * Flowers pansy.
         */
        public static final int FLOWERS_PANSY = 132;

        /**
         * Flowers red rose.
         */
        public static final int FLOWERS_RED_ROSE = 133;

        /**
         * Flowers roses.
         */
        public static final int FLOWERS_ROSES = 134;

        /**
         * Flowers tea cup.
         */
        public static final int FLOWERS_TEACUP = 135;

        /**
         * Flowers tiny.
         */
        public static final int FLOWERS_TINY = 136;

        /**
         * Gems.
         */
        public static final int GEMS = 137;

        /**
         * Gingerbread man.
         */
        public static final int GINGERBREAD_MAN = 138;

        /**
         * Gradient.
         */
        public static final int GRADIENT = 139;

        /**
         * Handmade 1.
         */
        public static final int HANDMADE_1 = 140;

        /**
         * Handmade 2.
         */
        public static final int HANDMADE_2 = 141;

        /**
         * Heart balloon.
         */
        public static final int HEART_BALLOON = 142;

        /**
         * Heart gray.
         */
        public static final int HEART_GRAY = 143;

        /**
         * Hearts.
         */
        public static final int HEARTS = 144;

        /**
         * Heebie jeebies.
         */
        public static final int HEEBIE_JEEBIES = 145;

        /**
         * Holly.
         */
        public static final int HOLLY = 146;

        /**
         * House funky.
         */
        public static final int HOUSE_FUNKY = 147;

        /**
         * Hypnotic.
         */
        public static final int HYPNOTIC = 148;

        /**
         * Ice cream cones.
         */
        public static final int ICE_CREAM_CONES = 149;

        /**
         * Light bulb.
         */
        public static final int LIGHT_BULB = 150;

        /**
         * Lightning 1.
         */
        public static final int LIGHTNING_1 = 151;

        /**
         * Lightning 2.
         */
        public static final int LIGHTNING_2 = 152;

        /**
         * Map pins.
         */
        public static final int MAP_PINS = 153;

        /**
         * Maple leaf.
         */
        public static final int MAPLE_LEAF = 154;

        /**
         * Maple muffins.
         */
        public static final int MAPLE_MUFFINS = 155;

        /**
         * Marquee.
         */
        public static final int MARQUEE = 156;

        /**
         * Marquee toothed.
         */
        public static final int MARQUEE_TOOTHED = 157;

        /**
         * Moons.
         */
        public static final int MOONS = 158;

        /**
         * Mosaic.
         */
        public static final int MOSAIC = 159;

        /**
         * Music notes.
         */
        public static final int MUSIC_NOTES = 160;

        /**
         * Northwest.
         */
        public static final int NORTHWEST = 161;

        /**
         * Ovals.
         */
        public static final int OVALS = 162;

        /**
         * Packages.
         */
        public static final int PACKAGES = 163;

        /**
         * Black palms.
         */
        public static final int PALMS_BLACK = 164;

        /**
         * Color palms.
         */
        public static final int PALMS_COLOR = 165;

        /**
         * Paper clips.
         */
        public static final int PAPER_CLIPS = 166;

        /**
         * Papyrus.
         */
        public static final int PAPYRUS = 167;

        /**
         * Party favor.
         */
        public static final int PARTY_FAVOR = 168;

        /**
         * Party glass.
         */
        public static final int PARTY_GLASS = 169;

        /**
         * Pencils.
         */
        public static final int PENCILS = 170;

        /**
         * People.
         */
        public static final int PEOPLE = 171;

        /**
         * People waving.
         */
        public static final int PEOPLE_WAVING = 172;

        /**
         * People hats.
         */
        public static final int PEOPLE_HATS = 173;

        /**
         * Poinsettias.
         */
        public static final int POINSETTIAS = 174;

        /**
         * Postage stamp.
         */
        public static final int POSTAGE_STAMP = 175;

        /**
         * Pumpkin 1.
         */
        public static final int PUMPKIN_1 = 176;

        /**
         * Push pin note 2.
         */
        public static final int PUSH_PIN_NOTE_2 = 177;

        /**
         * Push pin note 1.
         */
        public static final int PUSH_PIN_NOTE_1 = 178;

        /**
         * Pyramids.
         */
        public static final int PYRAMIDS = 179;

        /**
         * Pyramids above.
         */
        public static final int PYRAMIDS_ABOVE = 180;

        /**
         * Quadrants.
         */
        public static final int QUADRANTS = 181;

        /**
         * Rings.
         */
        public static final int RINGS = 182;

        /**
         * Safari.
         */
        public static final int SAFARI = 183;

        /**
         * Saw tooth.
         */
        public static final int SAWTOOTH = 184;

        /**
         * Saw tooth gray.
         */
        public static final int SAWTOOTH_GRAY = 185;

        /**
         * Scared cat.
         */
        public static final int SCARED_CAT = 186;

        /**
         * Seattle.
         */
        public static final int SEATTLE = 187;

        /**
         * Shadowed squares.
         */
        public static final int SHADOWED_SQUARES = 188;

        /**
         * Sharks teeth.
         */
        public static final int SHARKS_TEETH = 189;

        /**
         * Shorebird tracks.
         */
        public static final int SHOREBIRD_TRACKS = 190;

        /**
         * Sky rocket.
         */
        public static final int SKYROCKET = 191;

        /**
         * Snowflake fancy.
         */
        public static final int SNOWFLAKE_FANCY = 192;

        /**
         * Snowflakes.
         */
        public static final int SNOWFLAKES = 193;

        /**
         * Sombrero.
         */
        public static final int SOMBRERO = 194;

        /**
         * Southwest.
         */
        public static final int SOUTHWEST = 195;

        /**
         * Stars.
         */
        public static final int STARS = 196;

        /**
         * Stars top.
         */
        public static final int STARS_TOP = 197;

        /**
         * Stars 3D.
         */
        public static final int STARS_3D = 198;

        /**
         * Stars black.
         */
        public static final int STARS_BLACK = 199;

        /**
         * Stars shadowed.
         */
        public static final int STARS_SHADOWED = 200;

        /**
         * Sun.
         */
        public static final int SUN = 201;

        /**
         * Swirligig.
         */
        public static final int SWIRLIGIG = 202;

        /**
         * Torn paper.
         */
        public static final int TORN_PAPER = 203;

        /**
         * Torn paper black.
         */
        public static final int TORN_PAPER_BLACK = 204;

        /**
         * Trees.
         */
        public static final int TREES = 205;

        /**
         * Triangle party.
         */
        public static final int TRIANGLE_PARTY = 206;

        /**
         * Triangles.
         */
        public static final int TRIANGLES = 207;

        /**
         * Tribal 1.
         */
        public static final int TRIBAL_1 = 208;

        /**
         * Tribal 2.
         */
        public static final int TRIBAL_2 = 209;

        /**
         * Tribal 3.
         */
        public static final int TRIBAL_3 = 210;

        /**
         * Tribal 4.
         */
        public static final int TRIBAL_4 = 211;

        /**
         * Tribal 5.
         */
        public static final int TRIBAL_5 = 212;

        /**
         * Tribal 6.
         */
        public static final int TRIBAL_6 = 213;

        /**
         * Twisted lines 1.
         */
        public static final int TWISTED_LINES_1 = 214;

        /**
         * Twisted lines 2.
         */
        public static final int TWISTED_LINES_2 = 215;

        /**
         * Vine.
         */
        public static final int VINE = 216;

        /**
         * Wave line.
         */
        public static final int WAVELINE = 217;

        /**
         * Weaving angles.
         */
        public static final int WEAVING_ANGLES = 218;

        /**
         * Weaving braid.
         */
        public static final int WEAVING_BRAID = 219;

        /**
         * Weaving ribbon.
         */
        public static final int WEAVING_RIBBON = 220;

        /**
         * Weaving strips.
         */
        public static final int WEAVING_STRIPS = 221;

        /**
         * White flowers.
         */
        public static final int WHITE_FLOWERS = 222;

        /**
         * Woodwork.
         */
        public static final int WOODWORK = 223;

        /**
         * X illusions.
         */
        public static final int X_ILLUSIONS = 224;

        /**
         * Zany triangles.
         */
        public static final int ZANY_TRIANGLES = 225;

        /**
         * Zig-zag.
         */
        public static final int ZIG_ZAG = 226;

        /**
         * Zig-zag stitch.
         */
        public static final int ZIG_ZAG_STITCH = 227;

        /**
         * Ignored.
         */
        public static final int IGNORED = 255;

        static {
            // Registration runs once, in the static initializer, when LineStyle is initialized.
            // Reading a constant such as LineStyle.SOLID from other code uses a compile-time
            // constant and does not by itself initialize the class, so the names are present only
            // after something else triggers initialization. The anonymous subclass fills its table
            // in an instance initializer before the object is passed to register.
            EnumUtils.register(new EnumUtils.EnumDefinition(LineStyle.class, Integer.class) {
                {
                    // Each name is a lower camel case form paired with the same long value as the
                    // matching int field above. A value changed in one place but not the other
                    // makes the registered value and the int constant disagree.
                    addConstant("none", 0L);
                    addConstant("single", 1L);
                    // Codes 2 and 4 have no constant, so the numbering skips from single at 1 to
                    // doubleLine at 3 and then to solid at 5.
                    addConstant("doubleLine", 3L);
                    addConstant("solid", 5L);
                    addConstant("dotted", 6L);
                    addConstant("dashed", 7L);
                    addConstant("dotDash", 8L);
                    addConstant("dotDotDash", 9L);
                    addConstant("triple", 10L);
                    // The nine thin and thick entries run from 11 to 19 in three groups of three.
                    // Each group repeats the thin-thick, thick-thin, thin-thick-thin order with a
                    // larger gap: small is 11 to 13, medium is 14 to 16 and large is 17 to 19.
                    addConstant("thinThickSmallGap", 11L);
                    addConstant("thickThinSmallGap", 12L);
                    addConstant("thinThickThinSmallGap", 13L);
                    addConstant("thinThickMediumGap", 14L);
                    addConstant("thickThinMediumGap", 15L);
                    addConstant("thinThickThinMediumGap", 16L);
                    addConstant("thinThickLargeGap", 17L);
                    addConstant("thickThinLargeGap", 18L);
                    addConstant("thinThickThinLargeGap", 19L);
                    // Wave through inset take 20 to 27, the last codes that fit within the 5-bit
                    // style field used by readFrom and writeTo.
                    addConstant("wave", 20L);
                    addConstant("doubleWave", 21L);
                    addConstant("dashSmallGap", 22L);
                    addConstant("dashDotStroked", 23L);
                    // The digit three is spelled out in threeDEmboss and threeDEngrave, matching
                    // THREE_D_EMBOSS and THREE_D_ENGRAVE, whereas later names such as stars3d use
                    // the numeral.
                    addConstant("threeDEmboss", 24L);
                    addConstant("threeDEngrave", 25L);
                    addConstant("outset", 26L);
                    addConstant("inset", 27L);
                    // The picture borders start at 64, leaving 28 to 63 unassigned, and from 64 up
                    // to 227 every code is used exactly once. Codes of 64 and above no longer fit
                    // in 5 bits, so a Border holding one of them writes only its low bits. For
                    // example, 68 becomes 4, a code with no name here.
                    addConstant("apples", 64L);
                    addConstant("archedScallops", 65L);
                    addConstant("babyPacifier", 66L);
                    addConstant("babyRattle", 67L);
                    // The registered name puts the digit straight after the word, as
                    // balloons3Colors, while the field spells it BALLOONS_3_COLORS. Names compared
                    // against these strings follow the registered spelling.
                    addConstant("balloons3Colors", 68L);
                    addConstant("balloonsHotAir", 69L);
                    addConstant("basicBlackDashes", 70L);
                    addConstant("basicBlackDots", 71L);
                    addConstant("basicBlackSquares", 72L);
                    addConstant("basicThinLines", 73L);
                    addConstant("basicWhiteDashes", 74L);
                    addConstant("basicWhiteDots", 75L);
                    addConstant("basicWhiteSquares", 76L);
                    addConstant("basicWideInline", 77L);
                    addConstant("basicWideMidline", 78L);
                    addConstant("basicWideOutline", 79L);
                    addConstant("bats", 80L);
                    addConstant("birds", 81L);
                    addConstant("birdsFlight", 82L);
                    addConstant("cabins", 83L);
                    addConstant("cakeSlice", 84L);
                    addConstant("candyCorn", 85L);
                    addConstant("celticKnotwork", 86L);
                    addConstant("certificateBanner", 87L);
                    addConstant("chainLink", 88L);
                    addConstant("champagneBottle", 89L);
                    addConstant("checkedBarBlack", 90L);
                    addConstant("checkedBarColor", 91L);
                    addConstant("checkered", 92L);
                    addConstant("christmasTree", 93L);
                    addConstant("circlesLines", 94L);
                    addConstant("circlesRectangles", 95L);
                    addConstant("classicalWave", 96L);
                    addConstant("clocks", 97L);
                    addConstant("compass", 98L);
                    addConstant("confetti", 99L);
                    addConstant("confettiGrays", 100L);
                    addConstant("confettiOutline", 101L);
                    addConstant("confettiStreamers", 102L);
                    addConstant("confettiWhite", 103L);
                    addConstant("cornerTriangles", 104L);
                    addConstant("couponCutoutDashes", 105L);
                    addConstant("couponCutoutDots", 106L);
                    addConstant("crazyMaze", 107L);
                    addConstant("creaturesButterfly", 108L);
                    addConstant("creaturesFish", 109L);
                    addConstant("creaturesInsects", 110L);
                    addConstant("creaturesLadyBug", 111L);
                    addConstant("crossStitch", 112L);
                    addConstant("cup", 113L);
                    addConstant("decoArch", 114L);
                    addConstant("decoArchColor", 115L);
                    addConstant("decoBlocks", 116L);
                    addConstant("diamondsGray", 117L);
                    addConstant("doubleD", 118L);
                    addConstant("doubleDiamonds", 119L);
                    addConstant("earth1", 120L);
                    addConstant("earth2", 121L);
                    addConstant("eclipsingSquares1", 122L);
                    addConstant("eclipsingSquares2", 123L);
                    addConstant("eggsBlack", 124L);
                    addConstant("fans", 125L);
                    addConstant("film", 126L);
                    addConstant("firecrackers", 127L);
                    addConstant("flowersBlockPrint", 128L);
                    addConstant("flowersDaisies", 129L);
                    addConstant("flowersModern1", 130L);
                    addConstant("flowersModern2", 131L);
                    addConstant("flowersPansy", 132L);
                    addConstant("flowersRedRose", 133L);
                    addConstant("flowersRoses", 134L);
                    addConstant("flowersTeacup", 135L);
                    addConstant("flowersTiny", 136L);
                    addConstant("gems", 137L);
                    addConstant("gingerbreadMan", 138L);
                    addConstant("gradient", 139L);
                    addConstant("handmade1", 140L);
                    addConstant("handmade2", 141L);
                    addConstant("heartBalloon", 142L);
                    addConstant("heartGray", 143L);
                    addConstant("hearts", 144L);
                    addConstant("heebieJeebies", 145L);
                    addConstant("holly", 146L);
                    addConstant("houseFunky", 147L);
                    addConstant("hypnotic", 148L);
                    addConstant("iceCreamCones", 149L);
                    addConstant("lightBulb", 150L);
                    addConstant("lightning1", 151L);
                    addConstant("lightning2", 152L);
                    addConstant("mapPins", 153L);
                    addConstant("mapleLeaf", 154L);
                    addConstant("mapleMuffins", 155L);
                    addConstant("marquee", 156L);
                    addConstant("marqueeToothed", 157L);
                    addConstant("moons", 158L);
                    addConstant("mosaic", 159L);
                    addConstant("musicNotes", 160L);
                    addConstant("northwest", 161L);
                    addConstant("ovals", 162L);
                    addConstant("packages", 163L);
                    addConstant("palmsBlack", 164L);
                    addConstant("palmsColor", 165L);
                    addConstant("paperClips", 166L);
                    addConstant("papyrus", 167L);
                    addConstant("partyFavor", 168L);
                    addConstant("partyGlass", 169L);
                    addConstant("pencils", 170L);
                    addConstant("people", 171L);
                    addConstant("peopleWaving", 172L);
                    addConstant("peopleHats", 173L);
                    addConstant("poinsettias", 174L);
                    addConstant("postageStamp", 175L);
                    // pushPinNote2 takes 177 and pushPinNote1 takes 178, so the numeric order here
                    // reverses the digit order in the names. The field constants use the same
                    // pairing.
                    addConstant("pumpkin1", 176L);
                    addConstant("pushPinNote2", 177L);
                    addConstant("pushPinNote1", 178L);
                    addConstant("pyramids", 179L);
                    addConstant("pyramidsAbove", 180L);
                    addConstant("quadrants", 181L);
                    addConstant("rings", 182L);
                    addConstant("safari", 183L);
                    addConstant("sawtooth", 184L);
                    addConstant("sawtoothGray", 185L);
                    addConstant("scaredCat", 186L);
                    addConstant("seattle", 187L);
                    addConstant("shadowedSquares", 188L);
                    addConstant("sharksTeeth", 189L);
                    addConstant("shorebirdTracks", 190L);
                    addConstant("skyrocket", 191L);
                    addConstant("snowflakeFancy", 192L);
                    addConstant("snowflakes", 193L);
                    addConstant("sombrero", 194L);
                    addConstant("southwest", 195L);
                    addConstant("stars", 196L);
                    addConstant("starsTop", 197L);
                    // The registered name ends in a lower case d, while the field is STARS_3D;
                    // both still carry 198.
                    addConstant("stars3d", 198L);
                    addConstant("starsBlack", 199L);
                    addConstant("starsShadowed", 200L);
                    addConstant("sun", 201L);
                    addConstant("swirligig", 202L);
                    addConstant("tornPaper", 203L);
                    addConstant("tornPaperBlack", 204L);
                    addConstant("trees", 205L);
                    addConstant("triangleParty", 206L);
                    addConstant("triangles", 207L);
                    addConstant("tribal1", 208L);
                    addConstant("tribal2", 209L);
                    addConstant("tribal3", 210L);
                    addConstant("tribal4", 211L);
                    addConstant("tribal5", 212L);
                    addConstant("tribal6", 213L);
                    addConstant("twistedLines1", 214L);
                    addConstant("twistedLines2", 215L);
                    addConstant("vine", 216L);
                    // waveline at 217 is a separate code from wave at 20, even though the two
                    // names are close.
                    addConstant("waveline", 217L);
                    addConstant("weavingAngles", 218L);
                    addConstant("weavingBraid", 219L);
                    addConstant("weavingRibbon", 220L);
                    addConstant("weavingStrips", 221L);
                    addConstant("whiteFlowers", 222L);
                    addConstant("woodwork", 223L);
                    addConstant("xIllusions", 224L);
                    addConstant("zanyTriangles", 225L);
                    addConstant("zigZag", 226L);
                    // zigZagStitch at 227 is the highest of the consecutive codes. Since 227 &
                    // 0x1f is 3, writeTo would emit doubleLine for it.
                    addConstant("zigZagStitch", 227L);
                    // ignored sits apart at 255, the largest value an unsigned byte holds. Masked
                    // to 5 bits it becomes 31, a value no constant here uses.
                    addConstant("ignored", 255L);
                }
            });
        }

        /**
         * The private constructor prevents instances, so the class serves only as a holder of
         * static int codes and their registration.
         */
        private LineStyle() {
        }
    }
}
