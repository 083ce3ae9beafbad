package com.belvovio.metadata.internal.c.a.pd.internal.blipstore;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * One shape-option property header: a 16-bit value whose bits 0–13 hold the property id, bit 14
 * the complex flag and bit 15 the special flag. read and write in this class handle only these two
 * bytes.
 */
public class ShapeOption extends FormatElement {
    /**
     * Stays null until setParent is called. read and write never touch it, so an option parsed on
     * its own has no parent.
     */
    private FormatElement parent = null;

    /**
     * Holds the value that getId and setId work with. The bit-14 flag is kept in complex2, not
     * here.
     */
    private int complex;
    private boolean complex2;
    private boolean special;

    /**
     * Gets PID.
     */
    public int getId() {
        // After read, this is always within 0..0x3FFF. After setId, it is whatever value was
        // passed.
        return complex;
    }

    /**
     * Sets PID.
     */
    public void setId(int value) {
        // No range check is made here: any int is stored as given. Only read limits the id to
        // 0..0x3FFF, and write ORs whatever is stored next to the flag bits.
        complex = value;
    }

    /**
     * Gets the flag stored in bit 14 of the property header.
     */
    public boolean isComplex() {
        return complex2;
    }

    /**
     * Sets the flag stored in bit 14 of the property header.
     */
    public void setComplex(boolean value) {
        complex2 = value;
    }

    /**
     * Gets the flag stored in bit 15 of the property header.
     */
    public boolean isSpecial() {
        return special;
    }

    /**
     * Sets the flag stored in bit 15 of the property header.
     */
    public void setSpecial(boolean value) {
        special = value;
    }

    /**
     * Masks the stored id to 16 bits. Ids set by read are already within 0..0x3FFF and come back
     * unchanged, so the mask only affects values given to setId. For example, after setId(-1) this
     * returns 0xFFFF (65535) while getId still returns -1.
     */
    public int getUnsignedId() {
        return getId() & 0xFFFF;
    }

    public FormatElement getParent() {
        return parent;
    }

    public void setParent(FormatElement value) {
        parent = value;
    }

    /**
     * Decodes one 16-bit header into three fields. For example, 0xC181 gives id 0x0181 with
     * complex true (0x4000 set) and special true (0x8000 set), while 0x0181 alone gives the same
     * id with both flags false. All three fields are overwritten, so reading into a reused
     * instance keeps nothing from the previous header.
     */
    @Override
    protected void read(BinaryReader reader) {
        // Consumes exactly two bytes, the whole header. Each shifted value is followed by "& 1",
        // and the id is masked, so the decoding picks the same bits whether or not the returned
        // int carries anything above bit 15.
        int value = FormatUtils.readUInt16(reader);

        // The 0x3FFF mask keeps bits 0–13 only. Without it the flag bits would leak into the id:
        // 0x4181 would give id 0x4181 instead of 0x0181.
        setId(value & 0x3FFF);
        // The outer parentheses are needed because == binds tighter than & in Java. Without them
        // "1 == 1" would be evaluated first, and int & boolean would not compile. Since >> binds
        // tighter than &, this reads as ((value >> 14) & 1) == 1.
        setComplex((value >> 14 & 1) == 1);
        // Same single-bit test for bit 15. Because of the "& 1" the result does not depend on
        // whether the shift brings in sign bits.
        setSpecial((value >> 15 & 1) == 1);
    }

    /**
     * Inverse of read: the id is ORed with 0x4000 when the complex flag is set and with 0x8000
     * when the special flag is set. For example, id 0x0181 with both flags set writes 0xC181, and
     * read turns that back into the same three fields. The id is ORed in without a mask, so the
     * flags round-trip only while the id stays within 0..0x3FFF. An id of 0x4181 with the complex
     * flag false still writes bit 14, and it reads back as complex true with id 0x0181.
     */
    @Override
    protected void write(BinaryWriter writer) {
        // The parentheses around each conditional are needed. In Java, | binds tighter than ?:, so
        // without them the whole OR chain would become the condition of the first ?:.
        FormatUtils.writeUInt16(writer, getId()
                | (isComplex() ? 1 << 14 : 0)
                | (isSpecial() ? 1 << 15 : 0));
    }

    /**
     * Property ids kept as plain int constants on an EnumUtils subclass, so they can be compared
     * directly with ShapeOption.getId(). The largest value listed is 0x07C5, well inside the
     * 14-bit id range that read produces (0..0x3FFF).
     */
    public static final class PropertyId extends EnumUtils {
        /**
         * Only holds constants, so no instances are ever created.
         */
        private PropertyId() {
        }

        /**
         * Declaration order follows property groups, not numeric order: this 0x03xx block comes
         * before the 0x07C0, 0x01xx and 0x05xx blocks below.
         */
        public static final int HSP_MASTER = 0x0301;

        public static final int CXSTYLE = 0x0303;
        public static final int B_W_MODE = 0x0304; // The shape black and white mode.
        public static final int B_W_MODE_PURE_BW = 0x0305; // The shape black and white mode when the shape is pure black and white.
        public static final int B_W_MODE_BW = 0x0306; // The shape black and white mode when the shape is black and white.
        public static final int ID_DISCUSS_ANCHOR = 0x0307; //  Discussion thread ID for the shape.
        public static final int DGM_LAYOUT = 0x0309;
        public static final int DGM_NODE_KIND = 0x030A; //  The diagram node kind.
        public static final int DGM_LAYOUT_MRU = 0x030B; //  The diagram layout MRU.
        public static final int EQUATION_XML = 0x030C; //  The XML formatted equation information.
        /**
         * Ids are grouped in blocks of 64 that start at a multiple of 0x40. Where a block has a
         * boolean-properties entry, that entry takes the block's last id, the start plus 0x3F.
         * Here 0x0300 + 0x3F = 0x033F, and likewise for geometry, 0x0140 + 0x3F = 0x017F.
         */
        public static final int SHAPE_BOOL_PROPS = 0x033F;
        public static final int UNUSED_832 = 0x0340;
        public static final int DXY_CALLOUT_GAP = 0x0341; //  The callout gap.
        public static final int SPCOA = 0x0342; // The callout angle.
        public static final int SPCOD = 0x0343; // The callout drop type.
        public static final int DXY_CALLOUT_DROP_SPECIFIED = 0x0344; // The callout drop distance when the drop distance is set to a user-specified value.
        public static final int DXY_CALLOUT_LENGTH_SPECIFIED = 0x0345; //  The callout length when the length is set to a user-specified value.
        public static final int CALLOUT_BOOL_PROPS = 0x037F;
        public static final int WZ_NAME = 0x0380;
        public static final int WZ_DESCRIPTION = 0x0381;
        public static final int PIHL_SHAPE = 0x0382; //  A reference to the shape in an external storage.
        public static final int P_WRAP_POLYGON_VERTICES = 0x0383; // The wrap polygon for the shape.
        public static final int DX_WRAP_DIST_LEFT = 0x0384; // The wrap distance from the left.
        public static final int DY_WRAP_DIST_TOP = 0x0385; // The wrap distance from the top.
        public static final int DX_WRAP_DIST_RIGHT = 0x0386; // The wrap distance from the right.
        public static final int DY_WRAP_DIST_BOTTOM = 0x0387; // The wrap distance from the bottom.
        public static final int LID_REGROUP = 0x0388; // The original shape identifier.
        public static final int UNUSED_906 = 0x038A;
        public static final int WZ_TOOLTIP = 0x038D; //  The tool-tip for the shape
        public static final int WZ_SCRIPT = 0x038E;
        public static final int POSH = 0x038F; // A setting to specify the alignment, absolute position,or relative-horizontal-positioning style to be used to lay out the object.
        public static final int POSREL_H = 0x0390;
        public static final int POSV = 0x0391; // How the shape is positioned vertically.
        public static final int POSREL_V = 0x0392;
        public static final int PCT_HR = 0x0393;
        public static final int ALIGN_HR = 0x0394; //  How the shape is positioned horizontally.
        public static final int DX_HEIGHT_HR = 0x0395;
        public static final int DX_WIDTH_HR = 0x0396;
        public static final int WZ_SCRIPT_EXT_ATTR = 0x0397;
        public static final int SCRIPT_LANG = 0x0398;
        public static final int WZ_SCRIPT_LANG_ATTR = 0x039A;
        public static final int BORDER_TOP_COLOR = 0x039B; // The top border color.
        public static final int BORDER_LEFT_COLOR = 0x039C; // The Left border color.
        public static final int BORDER_BOTTOM_COLOR = 0x039D; // The Bottom border color.
        public static final int BORDER_RIGHT_COLOR = 0x039E; // The Right border color.
        public static final int TABLE_PROPERTIES = 0x039F; //  The table properties.
        public static final int TABLE_ROW_PROPERTIES = 0x03A0; // The table row properties.
        public static final int WZ_WEB_BOT = 0x03A5; // A string containing the data associated with a web-bot object.
        public static final int METRO_BLOB = 0x03A9;
        public static final int DHGT = 0x03AA;
        public static final int GROUP_SHAPE_BOOL_PROPS = 0x03BF;
        /**
         * This 0x07C0 block has no boolean-properties constant; the block's last id, 0x07FF, is
         * not listed.
         */
        public static final int PCT_HORIZ = 0x07C0;
        public static final int PCT_VERT = 0x07C1;
        public static final int PCT_HORIZ_POS = 0x07C2;
        public static final int PCT_VERT_POS = 0x07C3;
        public static final int SIZEREL_H = 0x07C4;
        public static final int SIZEREL_V = 0x07C5;
        /**
         * Geometry ids occupy 0x0140–0x017F, closed by GEOM_BOOL_PROPS at 0x017F.
         */
        public static final int GEO_LEFT = 0x0140; //  Coordinate of left side of bounding box in which object is to be drawn.
        public static final int GEO_TOP = 0x0141;
        public static final int GEO_RIGHT = 0x0142;
        public static final int GEO_BOTTOM = 0x0143;
        public static final int SHAPE_PATH = 0x0144;
        public static final int P_VERTICES = 0x0145;
        public static final int P_SEGMENT_INFO = 0x0146; // A segment table that defines path.
        public static final int ADJUST_VALUE = 0x0147;
        public static final int ADJUST2_VALUE = 0x0148;
        public static final int ADJUST3_VALUE = 0x0149;
        public static final int ADJUST4_VALUE = 0x014A;
        public static final int ADJUST5_VALUE = 0x014B;
        public static final int ADJUST6_VALUE = 0x014C;
        public static final int ADJUST7_VALUE = 0x014D;
        public static final int ADJUST8_VALUE = 0x014E;
        public static final int P_CONNECTION_SITES = 0x0151;
        public static final int P_CONNECTION_SITES_DIR = 0x0152;
        public static final int X_LIMO = 0x0153;
        public static final int Y_LIMO = 0x0154;
        public static final int P_ADJUST_HANDLES = 0x0155;
        public static final int P_GUIDES = 0x0156;
        public static final int P_INSCRIBE = 0x0157;
        public static final int CXK = 0x0158;
        public static final int GEOM_BOOL_PROPS = 0x017F;
        /**
         * The fill block covers 0x0180–0x01BF and is closed by FILL_STYLE_BOOL_PROPS at 0x0180 +
         * 0x3F.
         */
        public static final int FILL_TYPE = 0x0180; //  Type of fill for shape.
        public static final int FILL_COLOR = 0x0181; // MSOCR Foreground fill color.
        public static final int FILL_OPACITY = 0x0182;
        public static final int FILL_BACK_COLOR = 0x0183; // MSOCR Background fill color.
        public static final int FILL_BACK_OPACITY = 0x0184;
        public static final int FILL_CR_MOD = 0x0185;
        public static final int FILL_BLIP = 0x0186; //  BID Blip to display.
        public static final int FILL_BLIP_NAME = 0x0187;
        public static final int FILL_BLIP_FLAGS = 0x0188; // Blip flags.
        public static final int FILL_WIDTH = 0x0189;
        public static final int FILL_HEIGHT = 0x018A;
        public static final int FILL_ANGLE = 0x018B; // Gradient angle.
        public static final int FILL_FOCUS = 0x018C;
        public static final int FILL_TO_LEFT = 0x018D;
        public static final int FILL_TO_TOP = 0x018E;
        public static final int FILL_TO_RIGHT = 0x018F;
        public static final int FILL_TO_BOTTOM = 0x0190;
        public static final int FILL_RECT_LEFT = 0x0191;
        public static final int FILL_RECT_TOP = 0x0192;
        public static final int FILL_RECT_RIGHT = 0x0193;
        public static final int FILL_RECT_BOTTOM = 0x0194;
        public static final int FILL_DZTYPE = 0x0195;
        public static final int FILL_SHADE_PRESET = 0x0196;
        public static final int FILL_SHADE_COLORS = 0x0197; //  Gradient fill colors.
        public static final int FILL_ORIGIN_X = 0x0198;
        public static final int FILL_ORIGIN_Y = 0x0199;
        public static final int FILL_SHAPE_ORIGIN_X = 0x019A;
        public static final int FILL_SHAPE_ORIGIN_Y = 0x019B;
        public static final int FILL_SHADE_TYPE = 0x019C;
        public static final int FILL_COLOR_EXT = 0x019E; //  Extended fill color.
        /**
         * The suffix is this id in decimal: 0x019F = 256 + 9 × 16 + 15 = 415.
         */
        public static final int RESERVED_415 = 0x019F;
        public static final int FILL_COLOR_EXT_MOD = 0x01A0; //  Extended fill color modification via coloring scheme indexes.
        public static final int RESERVED_417 = 0x01A1;
        public static final int FILL_BACK_COLOR_EXT = 0x01A2; //  Extended fill background color.
        public static final int RESERVED_419 = 0x01A3;
        public static final int FILL_BACK_COLOR_EXT_MOD = 0x01A4; //  Extended fill background color modification via coloring scheme indexes.
        public static final int RESERVED_421 = 0x01A5;
        public static final int RESERVED_422 = 0x01A6;
        public static final int RESERVED_423 = 0x01A7;
        public static final int FILL_STYLE_BOOL_PROPS = 0x01BF;
        /**
         * The line block covers 0x01C0–0x01FF and is closed by LINE_STYLE_BOOL_PROPS. The four
         * border blocks further down reuse its layout at higher ids.
         */
        public static final int LINE_COLOR = 0x01C0; //  MSOCR Line color.
        public static final int LINE_OPACITY = 0x01C1; //  Line opacity.
        public static final int LINE_BACK_COLOR = 0x01C2; //  MSOCR Line background color.
        public static final int LINE_CR_MOD = 0x01C3; //  An MSOCR that shall specify a modification to the line color for the shape
        public static final int LINE_TYPE = 0x01C4; //  The type of line for the shape.
        public static final int LINE_FILL_BLIP = 0x01C5; //  The blip to use to texture the line for the shape.
        public static final int LINE_FILL_BLIP_NAME = 0x01C6; //  The name of the blip used to texture the line for the shape.
        public static final int LINE_FILL_BLIP_FLAGS = 0x01C7; //  Blip flags for the line.
        public static final int LINE_FILL_WIDTH = 0x01C8; //  A scaling factor that specifies how many EMUs correspond to one horizontal pixel in the blip.
        public static final int LINE_FILL_HEIGHT = 0x01C9; //  A scaling factor for how many EMUs are equivalent to one vertical pixel in the blip of the line.
        public static final int LINE_FILL_DZTYPE = 0x01CA; //  A setting specifying whether the scaling factors for the line blip are not to be used, are to be used to specify the size of the picture in fixed size units, or are to be used to specify a scaling percentage.
        /**
         * With 914400 EMUs per inch and 72 points per inch, 12700 EMUs make 1 point, so a 2 pt
         * line is stored as 25400.
         */
        public static final int LINE_WIDTH = 0x01CB; //  The line width in EMUs.
        public static final int LINE_MITER_LIMIT = 0x01CC; //  The line miter limit.
        public static final int LINE_STYLE = 0x01CD; //  Line style for compound lines.
        public static final int LINE_DASHING = 0x01CE; //  The line dash style.
        public static final int LINE_DASH_STYLE = 0x01CF; //  The line dash style for compound lines.
        public static final int LINE_START_ARROWHEAD = 0x01D0; //  Optional arrowhead start for the line.
        public static final int LINE_END_ARROWHEAD = 0x01D1; //  The line end arrowhead.
        public static final int LINE_START_ARROW_WIDTH = 0x01D2; //  The line start arrow width.
        public static final int LINE_START_ARROW_LENGTH = 0x01D3; //  The line start arrow length.
        public static final int LINE_END_ARROW_WIDTH = 0x01D4; //  The line end arrow width.
        public static final int LINE_END_ARROW_LENGTH = 0x01D5; //  The line end arrow length.
        public static final int LINE_JOIN_STYLE = 0x01D6; //  The line join style.
        public static final int LINE_END_CAP_STYLE = 0x01D7; //  The line end cap style.
        public static final int LINE_COLOR_EXT = 0x01D9; //  Extended line color.
        public static final int RESERVED_474 = 0x01DA;
        public static final int LINE_COLOR_EXT_MOD = 0x01DB; //  Extended line color modification via coloring scheme indexes.
        public static final int RESERVED_476 = 0x01DC;
        public static final int LINE_BACK_COLOR_EXT = 0x01DD; //  Extended line background color.
        public static final int RESERVED_478 = 0x01DE;
        public static final int LINE_BACK_COLOR_EXT_MOD = 0x01DF; //  Extended line background color modifications via coloring scheme indexes.
        public static final int RESERVED_480 = 0x01E0;
        public static final int RESERVED_481 = 0x01E1;
        public static final int RESERVED_482 = 0x01E2;
        public static final int LINE_STYLE_BOOL_PROPS = 0x01FF;
        /**
         * The left-border block at 0x0540 follows the line block at 0x01C0 shifted by 0x0380. For
         * example, LINE_COLOR 0x01C0 + 0x0380 = 0x0540, and LINE_WIDTH 0x01CB + 0x0380 = 0x054B.
         * Its boolean entry closes the block at 0x0540 + 0x3F = 0x057F.
         */
        public static final int LINE_LEFT_COLOR = 0x0540; //  The left line border color.
        public static final int LINE_LEFT_OPACITY = 0x0541; //  The opacity of the left line border.
        public static final int LINE_LEFT_BACK_COLOR = 0x0542; //  The left line border background color.
        public static final int LINE_LEFT_CR_MOD = 0x0543; //  An MSOCR that shall specify a modification to the left line border color for the shape
        public static final int LINE_LEFT_TYPE = 0x0544; //  The type of left line border for the shape.
        public static final int LINE_LEFT_FILL_BLIP = 0x0545; //  The blip to use to texture the left line border for the shape.
        public static final int LINE_LEFT_FILL_BLIP_NAME = 0x0546; //  The name of the blip used to texture the left line border for the shape.
        public static final int LINE_LEFT_FILL_BLIP_FLAGS = 0x0547; //  Blip flags for the left line border.
        public static final int LINE_LEFT_FILL_WIDTH = 0x0548; //  A scaling factor that specifies how many EMUs correspond to one horizontal pixel in the blip.
        public static final int LINE_LEFT_FILL_HEIGHT = 0x0549; //  A scaling factor for how many EMUs are equivalent to one vertical pixel in the blip of the left line border.
        public static final int LINE_LEFT_FILL_DZTYPE = 0x054A; //  A setting specifying whether the scaling factors for the left line border blip are not to be used, are to be used to specify the size of the picture in fixed size units, or are to be used to specify a scaling percentage.
        public static final int LINE_LEFT_WIDTH = 0x054B; //  The left line border width in EMUs.
        public static final int LINE_LEFT_MITER_LIMIT = 0x054C; //  The left line border miter limit.
        public static final int LINE_LEFT_STYLE = 0x054D; //  Line style for compound left line border.
        public static final int LINE_LEFT_DASHING = 0x054E; //  The left line border dash style.
        public static final int LINE_LEFT_DASH_STYLE = 0x054F; //  The left line border dash style for compound lines.
        public static final int LINE_LEFT_START_ARROWHEAD = 0x0550; //  Optional arrowhead start for the left line border.
        public static final int LINE_LEFT_END_ARROWHEAD = 0x0551; //  The left line border end arrowhead.
        public static final int LINE_LEFT_START_ARROW_WIDTH = 0x0552; //  The left line border start arrow width.
        public static final int LINE_LEFT_START_ARROW_LENGTH = 0x0553; //  The left line border start arrow length.
        public static final int LINE_LEFT_END_ARROW_WIDTH = 0x0554; //  The left line border end arrow width.
        public static final int LINE_LEFT_END_ARROW_LENGTH = 0x0555; //  The left line border end arrow length.
        public static final int LINE_LEFT_JOIN_STYLE = 0x0556; //  The left line border join style.
        public static final int LINE_LEFT_END_CAP_STYLE = 0x0557; //  The left line border end cap style.
        public static final int LINE_LEFT_COLOR_EXT = 0x0559; //  Extended left line border color.
        public static final int RESERVED_1370 = 0x055A;
        public static final int LINE_LEFT_COLOR_EXT_MOD = 0x055B; //  Extended left line border color modification via coloring scheme indexes.
        public static final int RESERVED_1372 = 0x055C;
        public static final int LINE_LEFT_BACK_COLOR_EXT = 0x055D; //  Extended left line border background color.
        public static final int RESERVED_1374 = 0x055E;
        public static final int LINE_LEFT_BACK_COLOR_EXT_MOD = 0x055F; //  Extended left line border background color modification via coloring scheme indexes.
        public static final int RESERVED_1376 = 0x0560;
        public static final int RESERVED_1377 = 0x0561;
        public static final int RESERVED_1378 = 0x0562;
        public static final int LEFT_LINE_STYLE_BOOL_PROPS = 0x057F;

        /**
         * The top-border block starts 0x40 after the left-border block: 0x0540 + 0x40 = 0x0580, so
         * LINE_TOP_WIDTH is 0x0580 + 0x0B = 0x058B.
         */
        public static final int LINE_TOP_COLOR = 0x0580; //  The top line border color.
        public static final int LINE_TOP_OPACITY = 0x0581; //  The opacity of the top line border.
        public static final int LINE_TOP_BACK_COLOR = 0x0582; //  The top line border background color.
        public static final int LINE_TOP_CR_MOD = 0x0583; //  An MSOCR that shall specify a modification to the top line border color for the shape
        public static final int LINE_TOP_TYPE = 0x0584; //  The type of top line border for the shape.
        public static final int LINE_TOP_FILL_BLIP = 0x0585; //  The blip to use to texture the top line border for the shape.
        public static final int LINE_TOP_FILL_BLIP_NAME = 0x0586; //  The name of the blip used to texture the top line border for the shape.
        public static final int LINE_TOP_FILL_BLIP_FLAGS = 0x0587; //  Blip flags for the top line border.
        public static final int LINE_TOP_FILL_WIDTH = 0x0588; //  A scaling factor that specifies how many EMUs correspond to one horizontal pixel in the blip.
        public static final int LINE_TOP_FILL_HEIGHT = 0x0589; //  A scaling factor for how many EMUs are equivalent to one vertical pixel in the blip of the top line border.
        public static final int LINE_TOP_FILL_DZTYPE = 0x058A; //  A setting specifying whether the scaling factors for the top line border blip are not to be used, are to be used to specify the size of the picture in fixed size units, or are to be used to specify a scaling percentage.
        public static final int LINE_TOP_WIDTH = 0x058B; //  The top line border width in EMUs.
        public static final int LINE_TOP_MITER_LIMIT = 0x058C; //  The top line border miter limit.
        public static final int LINE_TOP_STYLE = 0x058D; //  Line style for compound top line border.
        public static final int LINE_TOP_DASHING = 0x058E; //  The top line border dash style.
        public static final int LINE_TOP_DASH_STYLE = 0x058F; //  The top line border dash style for compound lines.
        public static final int LINE_TOP_START_ARROWHEAD = 0x0590; //  Optional arrowhead start for the top line border.
        public static final int LINE_TOP_END_ARROWHEAD = 0x0591; //  The top line border end arrowhead.
        public static final int LINE_TOP_START_ARROW_WIDTH = 0x0592; //  The top line border start arrow width.
        public static final int LINE_TOP_START_ARROW_LENGTH = 0x0593; //  The top line border start arrow length.
        public static final int LINE_TOP_END_ARROW_WIDTH = 0x0594; //  The top line border end arrow width.
        public static final int LINE_TOP_END_ARROW_LENGTH = 0x0595; //  The top line border end arrow length.
        public static final int LINE_TOP_JOIN_STYLE = 0x0596; //  The top line border join style.
        public static final int LINE_TOP_END_CAP_STYLE = 0x0597; //  The top line border end cap style.
        public static final int LINE_TOP_COLOR_EXT = 0x0599; //  Extended top line border color.
        public static final int RESERVED_1434 = 0x059A;
        public static final int LINE_TOP_COLOR_EXT_MOD = 0x059B; //  Extended top line border color modification via coloring scheme indexes.
        public static final int RESERVED_1436 = 0x059C;
        public static final int LINE_TOP_BACK_COLOR_EXT = 0x059D; //  Extended top line border background color.
        public static final int RESERVED_1438 = 0x059E;
        public static final int LINE_TOP_BACK_COLOR_EXT_MOD = 0x059F; //  Extended top line border background color modification via coloring scheme indexes.
        public static final int RESERVED_1440 = 0x05A0;
        public static final int RESERVED_1441 = 0x05A1;
        public static final int RESERVED_1442 = 0x05A2;
        public static final int TOP_LINE_STYLE_PROPS = 0x05BF;

        /**
         * The right-border block is the next 64-id block: 0x0580 + 0x40 = 0x05C0, so it ends at
         * 0x05FF with RIGHT_LINE_STYLE_BOOL_PROPS.
         */
        public static final int LINE_RIGHT_COLOR = 0x05C0; //  The right line border color.
        public static final int LINE_RIGHT_OPACITY = 0x05C1; //  The opacity of the right line border.
        public static final int LINE_RIGHT_BACK_COLOR = 0x05C2; //  The right line border background color.
        public static final int LINE_RIGHT_CR_MOD = 0x05C3; //  An MSOCR that shall specify a modification to the right line border color for the shape
        public static final int LINE_RIGHT_TYPE = 0x05C4; //  The type of right line border for the shape.
        public static final int LINE_RIGHT_FILL_BLIP = 0x05C5; //  The blip to use to texture the right line border for the shape.
        public static final int LINE_RIGHT_FILL_BLIP_NAME = 0x05C6; //  The name of the blip used to texture the right line border for the shape.
        public static final int LINE_RIGHT_FILL_BLIP_FLAGS = 0x05C7; //  Blip flags for the right line border.
        public static final int LINE_RIGHT_FILL_WIDTH = 0x05C8; //  A scaling factor that specifies how many EMUs correspond to one horizontal pixel in the blip.
        public static final int LINE_RIGHT_FILL_HEIGHT = 0x05C9; //  A scaling factor for how many EMUs are equivalent to one vertical pixel in the blip of the right line border.
        public static final int LINE_RIGHT_FILL_DZTYPE = 0x05CA; //  A setting specifying whether the scaling factors for the right line border blip are not to be used, are to be used to specify the size of the picture in fixed size units, or are to be used to specify a scaling percentage.
        public static final int LINE_RIGHT_WIDTH = 0x05CB; //  The right line border width in EMUs.
        public static final int LINE_RIGHT_MITER_LIMIT = 0x05CC; //  The right line border miter limit.
        public static final int LINE_RIGHT_STYLE = 0x05CD; //  Line style for compound right line border.
        public static final int LINE_RIGHT_DASHING = 0x05CE; //  The right line border dash style.
        public static final int LINE_RIGHT_DASH_STYLE = 0x05CF; //  The right line border dash style for compound lines.
        public static final int LINE_RIGHT_START_ARROWHEAD = 0x05D0; //  Optional arrowhead start for the right line border.
        public static final int LINE_RIGHT_END_ARROWHEAD = 0x05D1; //  The right line border end arrowhead.
        public static final int LINE_RIGHT_START_ARROW_WIDTH = 0x05D2; //  The right line border start arrow width.
        public static final int LINE_RIGHT_START_ARROW_LENGTH = 0x05D3; //  The right line border start arrow length.
        public static final int LINE_RIGHT_END_ARROW_WIDTH = 0x05D4; //  The right line border end arrow width.
        public static final int LINE_RIGHT_END_ARROW_LENGTH = 0x05D5; //  The right line border end arrow length.
        public static final int LINE_RIGHT_JOIN_STYLE = 0x05D6; //  The right line border join style.
        public static final int LINE_RIGHT_END_CAP_STYLE = 0x05D7; //  The right line border end cap style.
        public static final int LINE_RIGHT_COLOR_EXT = 0x05D9; //  Extended right line border color.
        public static final int RESERVED_1498 = 0x059A;
        public static final int LINE_RIGHT_COLOR_EXT_MOD = 0x05DB; //  Extended right line border color modification via coloring scheme indexes.
        public static final int RESERVED_1500 = 0x05DC;
        public static final int LINE_RIGHT_BACK_COLOR_EXT = 0x05DD; //  Extended right line border background color.
        public static final int RESERVED_1502 = 0x05DE;
        public static final int LINE_RIGHT_BACK_COLOR_EXT_MOD = 0x05DF; //  Extended right line border background color modification via coloring scheme indexes.
        public static final int RESERVED_1504 = 0x05E0;
        public static final int RESERVED_1505 = 0x05E1;
        public static final int RESERVED_1506 = 0x05E2;
        public static final int RIGHT_LINE_STYLE_BOOL_PROPS = 0x05FF;

        /**
         * The bottom-border block is 0x05C0 + 0x40 = 0x0600, and it is closed by
         * BOTTOM_LINE_STYLE_BOOL_PROPS at 0x0600 + 0x3F = 0x063F.
         */
        public static final int LINE_BOTTOM_COLOR = 0x0600; //  The bottom line border color.
        public static final int LINE_BOTTOM_OPACITY = 0x0601; //  The opacity of the bottom line border.
        public static final int LINE_BOTTOM_BACK_COLOR = 0x0602; //  The bottom line border background color.
        public static final int LINE_BOTTOM_CR_MOD = 0x0603; //  An MSOCR that shall specify a modification to the bottom line border color for the shape
        public static final int LINE_BOTTOM_TYPE = 0x0604; //  The type of bottom line border for the shape.
        public static final int LINE_BOTTOM_FILL_BLIP = 0x0605; //  The blip to use to texture the bottom line border for the shape.
        public static final int LINE_BOTTOM_FILL_BLIP_NAME = 0x0606; //  The name of the blip used to texture the bottom line border for the shape.
        public static final int LINE_BOTTOM_FILL_BLIP_FLAGS = 0x0607; //  Blip flags for the bottom line border.
        public static final int LINE_BOTTOM_FILL_WIDTH = 0x0608; //  A scaling factor that specifies how many EMUs correspond to one horizontal pixel in the blip.
        public static final int LINE_BOTTOM_FILL_HEIGHT = 0x0609; //  A scaling factor for how many EMUs are equivalent to one vertical pixel in the blip of the bottom line border.
        public static final int LINE_BOTTOM_FILL_DZTYPE = 0x060A; //  A setting specifying whether the scaling factors for the bottom line border blip are not to be used, are to be used to specify the size of the picture in fixed size units, or are to be used to specify a scaling percentage.
        public static final int LINE_BOTTOM_WIDTH = 0x060B; //  The bottom line border width in EMUs.
        public static final int LINE_BOTTOM_MITER_LIMIT = 0x060C; //  The bottom line border miter limit.
        public static final int LINE_BOTTOM_STYLE = 0x060D; //  Line style for compound bottom line border.
        public static final int LINE_BOTTOM_DASHING = 0x060E; //  The bottom line border dash style.
        public static final int LINE_BOTTOM_DASH_STYLE = 0x060F; //  The bottom line border dash style for compound lines.
        public static final int LINE_BOTTOM_START_ARROWHEAD = 0x0610; //  Optional arrowhead start for the bottom line border.
        public static final int LINE_BOTTOM_END_ARROWHEAD = 0x0611; //  The bottom line border end arrowhead.
        public static final int LINE_BOTTOM_START_ARROW_WIDTH = 0x0612; //  The bottom line border start arrow width.
        public static final int LINE_BOTTOM_START_ARROW_LENGTH = 0x0613; //  The bottom line border start arrow length.
        public static final int LINE_BOTTOM_END_ARROW_WIDTH = 0x0614; //  The bottom line border end arrow width.
        public static final int LINE_BOTTOM_END_ARROW_LENGTH = 0x0615; //  The bottom line border end arrow length.
        public static final int LINE_BOTTOM_JOIN_STYLE = 0x0616; //  The bottom line border join style.
        public static final int LINE_BOTTOM_END_CAP_STYLE = 0x0617; //  The bottom line border end cap style.
        public static final int LINE_BOTTOM_COLOR_EXT = 0x0619; //  Extended bottom line border color.
        public static final int RESERVED_1562 = 0x061A;
        public static final int LINE_BOTTOM_COLOR_EXT_MOD = 0x061B; //  Extended bottom line border color modification via coloring scheme indexes.
        public static final int RESERVED_1564 = 0x061C;
        public static final int LINE_BOTTOM_BACK_COLOR_EXT = 0x061D; //  Extended bottom line border background color.
        public static final int RESERVED_1566 = 0x061E;
        public static final int LINE_BOTTOM_BACK_COLOR_EXT_MOD = 0x061F; //  Extended bottom line border background color modification via coloring scheme indexes.
        public static final int RESERVED_1568 = 0x0620;
        public static final int RESERVED_1569 = 0x0621;
        public static final int RESERVED_1570 = 0x0622;
        public static final int BOTTOM_LINE_STYLE_BOOL_PROPS = 0x063F;

        /**
         * The shadow block covers 0x0200–0x023F and is closed by SHADOW_STYLE_BOOL_PROPS.
         */
        public static final int SHADOW_TYPE = 0x0200; //  The type of shadow for the shape
        public static final int SHADOW_COLOR = 0x0201; //  MSOCR Shadow color.
        public static final int SHADOW_HIGHLIGHT = 0x0202; //  MSOCR Shadow highlight.
        public static final int SHADOW_CR_MOD = 0x0203; // An MSOCR that shall specify a modification to the shadow color for the shape
        public static final int SHADOW_OPACITY = 0x0204; //  Shadow opacity.
        public static final int SHADOW_OFFSET_X = 0x0205; //  Shadow offset in x direction.
        public static final int SHADOW_OFFSET_Y = 0x0206; //  Shadow offset in y direction.
        public static final int SHADOW_SECOND_OFFSET_X = 0x0207; //  Shadow second offset in x direction.
        public static final int SHADOW_SECOND_OFFSET_Y = 0x0208; //  Shadow second offset in y direction.
        public static final int SHADOW_ORIGIN_X = 0x0210; //  Shadow origin in x direction.
        public static final int SHADOW_ORIGIN_Y = 0x0211; //  Shadow origin in y direction.
        public static final int SHADOW_COLOR_EXT = 0x0212; //  Extended shadow color.
        public static final int RESERVED_531 = 0x0213;
        public static final int SHADOW_COLOR_EXT_MOD = 0x0214; //  Extended shadow color modification via coloring scheme indexes.
        public static final int RESERVED_533 = 0x0215;
        public static final int SHADOW_HIGHLIGHT_EXT = 0x0216; //  Extended shadow highlight color.
        public static final int RESERVED_535 = 0x0217;
        public static final int SHADOW_HIGHLIGHT_EXT_MOD = 0x0218; //  Extended shadow highlight color modification via coloring scheme indexes.
        public static final int RESERVED_537 = 0x0219;
        public static final int RESERVED_538 = 0x021A;
        public static final int RESERVED_539 = 0x021B;
        public static final int SHADOW_SOFTNESS = 0x021C;
        public static final int SHADOW_STYLE_BOOL_PROPS = 0x023F;
        /**
         * The perspective block covers 0x0240–0x027F and is closed by
         * PERSPECTIVE_STYLE_BOOL_PROPS.
         */
        public static final int PERSPECTIVE_TYPE = 0x0240;
        public static final int PERSPECTIVE_OFFSET_X = 0x0241;
        public static final int PERSPECTIVE_OFFSET_Y = 0x0242;
        public static final int PERSPECTIVE_SCALE_X_TO_X = 0x0243;
        public static final int PERSPECTIVE_SCALE_Y_TO_X = 0x0244;
        public static final int PERSPECTIVE_SCALE_X_TO_Y = 0x0245;
        public static final int PERSPECTIVE_SCALE_Y_TO_Y = 0x0246;
        public static final int PERSPECTIVE_PERSPECTIVE_X = 0x0247;
        public static final int PERSPECTIVE_PERSPECTIVE_Y = 0x0248;
        public static final int PERSPECTIVE_WEIGHT = 0x0249;
        public static final int PERSPECTIVE_ORIGIN_X = 0x024A;
        public static final int PERSPECTIVE_ORIGIN_Y = 0x024B;
        public static final int PERSPECTIVE_STYLE_BOOL_PROPS = 0x027F;
        /**
         * The 3D object block covers 0x0280–0x02BF and is closed by THREE_D_OBJ_BOOL_PROPS. The 3D
         * style ids follow in the next block, 0x02C0–0x02FF.
         */
        public static final int C3D_SPECULAR_AMT = 0x0280; //  3D specular amount.
        public static final int C3D_DIFFUSE_AMT = 0x0281; //  3D diffuse amount.
        public static final int C3D_SHININESS = 0x0282; //  3D shininess amount.
        public static final int C3D_EDGE_THICKNESS = 0x0283;
        public static final int C3D_EXTRUDE_FORWARD = 0x0284; //  3D extrusion depth forward.
        public static final int C3D_EXTRUDE_BACKWARD = 0x0285; //  3D extrusion depth backward.
        public static final int RESERVED_646 = 0x0286;
        public static final int C3D_EXTRUSION_COLOR = 0x0287; //  3D extrusion color.
        public static final int C3D_CR_MOD = 0x0288; //  An MSOCR that shall specify a modification to the extrusion color.
        public static final int C3D_EXTRUSION_COLOR_EXT = 0x0289; //  Extended extrusion color.
        public static final int RESERVED_650 = 0x028A;
        public static final int C3D_EXTRUSION_COLOR_EXT_MOD = 0x028B; //  Extended extrusion color modification via coloring scheme indexes.
        public static final int RESERVED_652 = 0x028C;
        public static final int RESERVED_653 = 0x028D;
        public static final int THREE_D_OBJ_BOOL_PROPS = 0x02BF;
        public static final int C3D_Y_ROTATION_ANGLE = 0x02C0; //  Rotation around y axis.
        public static final int C3D_X_ROTATION_ANGLE = 0x02C1; //  Rotation around x axis.
        public static final int C3D_ROTATION_AXIS_X = 0x02C2; //  Rotation axis x coordinate.
        public static final int C3D_ROTATION_AXIS_Y = 0x02C3; //  Rotation axis y coordinate.
        public static final int C3D_ROTATION_AXIS_Z = 0x02C4; //  Rotation axis z coordinate.
        public static final int C3D_ROTATION_ANGLE = 0x02C5; //  Rotation angle.
        public static final int C3D_ROTATION_CENTER_X = 0x02C6; //  x coordinate of rotation center
        public static final int C3D_ROTATION_CENTER_Y = 0x02C7; //  y coordinate of rotation center.
        public static final int C3D_ROTATION_CENTER_Z = 0x02C8; //  z coordinate of rotation center.
        public static final int C3D_RENDER_MODE = 0x02C9; //  3D rendering mode (e.g. flat, wireframe).
        public static final int C3D_TOLERANCE = 0x02CA; //  Tessellation tolerance (for curved surfaces), specified as the maximum allowed screen size of a primitive polygon.
        public static final int C3D_X_VIEWPOINT = 0x02CB; //  x coordinate of viewpoint.
        public static final int C3D_Y_VIEWPOINT = 0x02CC; //  y coordinate of viewpoint.
        public static final int C3D_Z_VIEWPOINT = 0x02CD; //  z coordinate of viewpoint.
        public static final int C3D_ORIGIN_X = 0x02CE; //  x coordinate of origin of object.
        public static final int C3D_ORIGIN_Y = 0x02CF; //  y coordinate of origin of object.
        public static final int C3D_SKEW_ANGLE = 0x02D0;
        public static final int C3D_SKEW_AMOUNT = 0x02D1;
        public static final int C3D_AMBIENT_INTENSITY = 0x02D2; //  3D ambient intensity.
        public static final int C3D_KEY_X = 0x02D3; //  Key light source direction, x component.
        public static final int C3D_KEY_Y = 0x02D4; //  Key light source direction, y component
        public static final int C3D_KEY_Z = 0x02D5; //  Key light source direction, z component.
        public static final int C3D_KEY_INTENSITY = 0x02D6; //  Key light source intensity.
        public static final int C3D_FILL_X = 0x02D7; //  Fill light source direction, x component.
        public static final int C3D_FILL_Y = 0x02D8; //  Fill light source direction, y component.
        public static final int C3D_FILL_Z = 0x02D9; //  Fill light source direction, z component.
        public static final int C3D_FILL_INTENSITY = 0x02DA; //  Fill light source intensity.
        public static final int THREE_D_STYLE_BOOL_PROPS = 0x02FF;
        /**
         * The diagram block covers 0x0500–0x053F and is closed by DGM_BOOL_PROPS.
         */
        public static final int DGMT = 0x0500;
        public static final int DGM_STYLE = 0x0501;
        public static final int P_RELATION_TBL = 0x0504;
        public static final int DGM_SCALE_X = 0x0505; //  The diagram x scaling factor.
        public static final int DGM_SCALE_Y = 0x0506; //  The diagram y scaling factor.
        /**
         * For example, 1200 means 12 pt.
         */
        public static final int DGM_DEFAULT_FONT_SIZE = 0x0507; //  The diagram font size in hundredths of a point.
        public static final int DGM_CONSTRAIN_BOUNDS = 0x0508; //  Indicates whether both left and top edge of the diagram are constrained.
        public static final int DGM_BASE_TEXT_SCALE = 0x0509; //  The diagram font scaling percentage.
        public static final int DGM_BOOL_PROPS = 0x053F;
        /**
         * These six sit in the 0x0000 block closed by X_FORM_BOOL_PROPS at 0x003F. They are also
         * the only constants the registration below references by name.
         */
        public static final int LEFT = 0x0000;
        public static final int TOP = 0x0001;
        public static final int RIGHT = 0x0002;
        public static final int BOTTOM = 0x0003;
        public static final int ROTATION = 0x0004;
        public static final int GV_PAGE = 0x0005;

        public static final int X_FORM_BOOL_PROPS = 0x003F;
        /**
         * These six mirror LEFT through GV_PAGE shifted by 0x03C0: 0x0000 + 0x03C0 = 0x03C0 and
         * 0x0005 + 0x03C0 = 0x03C5. Their block closes at 0x03FF with REL_X_FORM_BOOL_PROPS.
         */
        public static final int REL_LEFT = 0x03C0;
        public static final int REL_TOP = 0x03C1;
        public static final int REL_RIGHT = 0x03C2;
        public static final int REL_BOTTOM = 0x03C3;
        public static final int REL_ROTATION = 0x03C4;
        public static final int GV_REL_PAGE = 0x03C5;
        public static final int REL_X_FORM_BOOL_PROPS = 0x03FF;
        /**
         * No other constant here falls in 0x0040–0x007E, so this entry is alone in its block.
         */
        public static final int PROTECTION_BOOL_PROPS = 0x007F;
        public static final int L_TXID = 0x0080; //  Text box linking ID.
        /**
         * At 914400 EMUs per inch, 91440 is 0.1 inch.
         */
        public static final int DX_TEXT_LEFT = 0x0081; //  Text left inset in EMUs (1/914400 of inch).
        public static final int DY_TEXT_TOP = 0x0082; //  Text top inset in EMUs (1/914400 of inch).
        public static final int DX_TEXT_RIGHT = 0x0083; //  Text right inset in EMUs (1/914400 of inch).
        public static final int DY_TEXT_BOTTOM = 0x0084; //  Text bottom inset in EMUs (1/914400 of inch).
        public static final int WRAP_TEXT = 0x0085; //  Specifies the wordwrap.
        public static final int UNUSED_134 = 0x0086;
        public static final int ANCHOR_TEXT = 0x0087; //  Specifies the anchor text.
        public static final int TXFL_TEXT_FLOW = 0x0088; // txflTextFlow 136 short Text flow
        public static final int CDIR_FONT = 0x0089;
        public static final int HSP_NEXT = 0x008A;
        public static final int TXDIR = 0x008B; //  Text Direction
        public static final int UNUSED_140 = 0x008C;
        public static final int UNUSED_141 = 0x008D;

        /**
         * The text block covers 0x0080–0x00BF; 0x0080 + 0x3F = 0x00BF.
         */
        public static final int TX_BOOL_PROPS = 0x00BF;
        public static final int GTEXT_UNICODE = 0x00C0; //   Text unicode
        public static final int GTEXT_ALIGN = 0x00C2; //  Text alignment
        public static final int GTEXT_SIZE = 0x00C3; //  Font size
        public static final int GTEXT_SPACING = 0x00C4; //  Character spacing
        public static final int GTEXT_FONT = 0x00C5; //  Font name
        public static final int GTEXT_CSS_FONT = 0x00C6;
        public static final int GTEXT_BOOL_PROPS = 0x00FF;
        /**
         * The picture block covers 0x0100–0x013F and is closed by BLIP_BOOL_PROPS.
         */
        public static final int CROP_FROM_TOP = 0x0100;
        public static final int CROP_FROM_BOTTOM = 0x0101;
        public static final int CROP_FROM_LEFT = 0x0102;
        public static final int CROP_FROM_RIGHT = 0x0103;
        public static final int PIB = 0x0104; //  BID Blip to display
        public static final int PIB_NAME = 0x0105;
        public static final int PIB_FLAGS = 0x0106; //  Blip flag
        public static final int PICTURE_TRANSPARENT = 0x0107;
        public static final int PICTURE_CONTRAST = 0x0108;
        public static final int PICTURE_BRIGHTNESS = 0x0109;
        public static final int PICTURE_ID = 0x010B;
        public static final int PICTURE_DBL_CR_MOD = 0x010C;
        public static final int PICTURE_FILL_CR_MOD = 0x010D;
        public static final int PICTURE_LINE_CR_MOD = 0x010E;
        public static final int PIB_PRINT = 0x010F;
        public static final int PIB_PRINT_NAME = 0x0110;
        public static final int PIB_PRINT_FLAGS = 0x0111;
        public static final int MOVIE = 0x0112;
        public static final int PICTURE_TRANSPARENT_EXT = 0x0115;
        public static final int RESERVED_278 = 0x0116;
        public static final int PICTURE_TRANSPARENT_EXT_MOD = 0x0117;
        public static final int RESERVED_280 = 0x0118;
        public static final int RESERVED_281 = 0x0119;
        public static final int PICTURE_RECOLOR = 0x011A;
        public static final int PICTURE_RECOLOR_EXT = 0x011B;
        public static final int RESERVED_284 = 0x011C;
        public static final int PICTURE_RECOLOR_EXT_MOD = 0x011D;
        public static final int RESERVED_286 = 0x011E;
        public static final int RESERVED_287 = 0x011F;
        public static final int BLIP_BOOL_PROPS = 0x013F;
        /**
         * This block covers 0x0400–0x043F; WZ_BOOL_PROPS takes its last id.
         */
        public static final int WZ_LINE_ID = 0x0402;
        public static final int WZ_FILL_ID = 0x0403;
        public static final int WZ_PICTURE_ID = 0x0404;
        public static final int WZ_PATH_ID = 0x0405;
        public static final int WZ_SHADOW_ID = 0x0406;
        public static final int WZ_PERSPECTIVE_ID = 0x0407;
        public static final int WZ_GTEXT_ID = 0x0408;
        public static final int WZ_FORMULAE_ID = 0x0409;
        public static final int WZ_HANDLES_ID = 0x040A;
        public static final int WZ_CALLOUT_ID = 0x040B;
        public static final int WZ_LOCK_ID = 0x040C;
        public static final int WZ_TEXT_ID = 0x040D;
        public static final int WZ_THREE_D_ID = 0x040E;
        public static final int WZ_BOOL_PROPS = 0x043F;
        /**
         * The web-component block is 0x0680–0x06BF; the ink block follows at 0x0700–0x073F and the
         * signature block at 0x0780–0x07BF.
         */
        public static final int WEB_COMPONENT_WZ_HTML = 0x0680;
        public static final int WEB_COMPONENT_WZ_NAME = 0x0681;
        public static final int WEB_COMPONENT_WZ_URL = 0x0682;
        public static final int WEB_COMPONENT_BOOL_PROPS = 0x06BF;
        public static final int P_INK_DATA = 0x0700;
        public static final int PINK_BOOL_PROPS = 0x073F;
        public static final int WZ_SIG_SETUP_ID = 0x0781;
        public static final int WZ_SIG_SETUP_PROV_ID = 0x0782;
        public static final int WZ_SIG_SETUP_SUGG_SIGNER = 0x0783;
        public static final int WZ_SIG_SETUP_SUGG_SIGNER2 = 0x0784;
        public static final int WZ_SIG_SETUP_SUGG_SIGNER_EMAIL = 0x0785;
        public static final int WZ_SIG_SETUP_SIGN_INST = 0x0786;
        public static final int WZ_SIG_SETUP_ADDL_XML = 0x0787;
        public static final int WZ_SIG_SETUP_PROV_URL = 0x0788;
        public static final int WZ_SIG_BOOL_PROPS = 0x07BF;

        static {
            // Registration runs once, when PropertyId is initialized. The constants above are
            // compile-time constants, which javac copies into the code that uses them, so reading
            // something like PropertyId.FILL_COLOR from another class does not by itself run this
            // block. The add calls run in the instance initializer of an anonymous EnumEntry
            // subclass (the double-brace form), so the entry is fully populated before register
            // receives it.
            register(new EnumUtils.EnumEntry(PropertyId.class, Integer.class) {{
                // Apart from the six entries that reference LEFT through GV_PAGE, every value here
                // is a literal rather than a reference to the constant above. Changing a
                // constant's value does not change what is registered, so each constant and its
                // add line must be edited together. The registered string, such as "hspMaster" for
                // HSP_MASTER, is separate from the Java constant name, so renaming either one
                // leaves the other unchanged.
                add("hspMaster", 0x0301);

                add("cxstyle", 0x0303);
                add("bWMode", 0x0304);
                add("bWModePureBW", 0x0305);
                add("bWModeBW", 0x0306);
                add("idDiscussAnchor", 0x0307);
                add("dgmLayout", 0x0309);
                add("dgmNodeKind", 0x030A);
                add("dgmLayoutMRU", 0x030B);
                add("equationXML", 0x030C);

                // The registered names use mixed leading case, for example "ShapeBoolProps" and
                // "GeomBoolProps" beside "dgmBoolProps" and "txBoolProps". Each string is stored
                // exactly as written, so any code that matches these names must use the same
                // spelling.
                add("ShapeBoolProps", 0x033F);

                add("unused832", 0x0340);
                add("dxyCalloutGap", 0x0341);
                add("spcoa", 0x0342);
                add("spcod", 0x0343);
                add("dxyCalloutDropSpecified", 0x0344);
                add("dxyCalloutLengthSpecified", 0x0345);

                add("CalloutBoolProps", 0x037F);

                add("wzName", 0x0380);
                add("wzDescription", 0x0381);
                add("pihlShape", 0x0382);
                add("pWrapPolygonVertices", 0x0383);
                add("dxWrapDistLeft", 0x0384);
                add("dyWrapDistTop", 0x0385);
                add("dxWrapDistRight", 0x0386);
                add("dyWrapDistBottom", 0x0387);
                add("lidRegroup", 0x0388);
                add("unused906", 0x038A);

                add("wzTooltip", 0x038D);
                add("wzScript", 0x038E);

                add("posh", 0x038F);
                add("posrelh", 0x0390);
                add("posv", 0x0391);
                add("posrelv", 0x0392);
                add("pctHR", 0x0393);
                add("alignHR", 0x0394);
                add("dxHeightHR", 0x0395);
                add("dxWidthHR", 0x0396);
                add("wzScriptExtAttr", 0x0397);
                add("scriptLang", 0x0398);

                add("wzScriptLangAttr", 0x039A);
                add("borderTopColor", 0x039B);
                add("borderLeftColor", 0x039C);
                add("borderBottomColor", 0x039D);
                add("borderRightColor", 0x039E);
                add("tableProperties", 0x039F);
                add("tableRowProperties", 0x03A0);

                add("wzWebBot", 0x03A5);

                add("metroBlob", 0x03A9);
                add("dhgt", 0x03AA);

                add("GroupShapeBoolProps", 0x03BF);

                add("pctHoriz", 0x07C0);
                add("pctVert", 0x07C1);
                add("pctHorizPos", 0x07C2);
                add("pctVertPos", 0x07C3);
                add("sizerelh", 0x07C4);
                add("sizerelv", 0x07C5);

                add("geoLeft", 0x0140);
                add("geoTop", 0x0141);
                add("geoRight", 0x0142);
                add("geoBottom", 0x0143);
                add("shapePath", 0x0144);
                add("pVertices", 0x0145);
                add("pSegmentInfo", 0x0146);
                add("adjustValue", 0x0147);
                add("adjust2Value", 0x0148);
                add("adjust3Value", 0x0149);
                add("adjust4Value", 0x014A);
                add("adjust5Value", 0x014B);
                add("adjust6Value", 0x014C);
                add("adjust7Value", 0x014D);
                add("adjust8Value", 0x014E);

                add("pConnectionSites", 0x0151);
                add("pConnectionSitesDir", 0x0152);
                add("xLimo", 0x0153);
                add("yLimo", 0x0154);
                add("pAdjustHandles", 0x0155);
                add("pGuides", 0x0156);
                add("pInscribe", 0x0157);
                add("cxk", 0x0158);

                add("GeomBoolProps", 0x017F);

                add("fillType", 0x0180);
                add("fillColor", 0x0181);
                add("fillOpacity", 0x0182);
                add("fillBackColor", 0x0183);
                add("fillBackOpacity", 0x0184);
                add("fillCrMod", 0x0185);
                add("fillBlip", 0x0186);
                add("fillBlipName", 0x0187);
                add("fillBlipFlags", 0x0188);
                add("fillWidth", 0x0189);
                add("fillHeight", 0x018A);
                add("fillAngle", 0x018B);
                add("fillFocus", 0x018C);
                add("fillToLeft", 0x018D);
                add("fillToTop", 0x018E);
                add("fillToRight", 0x018F);
                add("fillToBottom", 0x0190);
                add("fillRectLeft", 0x0191);
                add("fillRectTop", 0x0192);
                add("fillRectRight", 0x0193);
                add("fillRectBottom", 0x0194);
                add("fillDztype", 0x0195);
                add("fillShadePreset", 0x0196);
                add("fillShadeColors", 0x0197);
                add("fillOriginX", 0x0198);
                add("fillOriginY", 0x0199);
                add("fillShapeOriginX", 0x019A);
                add("fillShapeOriginY", 0x019B);
                add("fillShadeType", 0x019C);

                add("fillColorExt", 0x019E);
                add("reserved415", 0x019F);
                add("fillColorExtMod", 0x01A0);
                add("reserved417", 0x01A1);
                add("fillBackColorExt", 0x01A2);
                add("reserved419", 0x01A3);
                add("fillBackColorExtMod", 0x01A4);
                add("reserved421", 0x01A5);
                add("reserved422", 0x01A6);
                add("reserved423", 0x01A7);

                add("FillStyleBoolProps", 0x01BF);

                add("lineColor", 0x01C0);
                add("lineOpacity", 0x01C1);
                add("lineBackColor", 0x01C2);
                add("lineCrMod", 0x01C3);
                add("lineType", 0x01C4);
                add("lineFillBlip", 0x01C5);
                add("lineFillBlipName", 0x01C6);
                add("lineFillBlipFlags", 0x01C7);
                add("lineFillWidth", 0x01C8);
                add("lineFillHeight", 0x01C9);
                add("lineFillDztype", 0x01CA);
                add("lineWidth", 0x01CB);
                add("lineMiterLimit", 0x01CC);
                add("lineStyle", 0x01CD);
                add("lineDashing", 0x01CE);
                add("lineDashStyle", 0x01CF);
                add("lineStartArrowhead", 0x01D0);
                add("lineEndArrowhead", 0x01D1);
                add("lineStartArrowWidth", 0x01D2);
                add("lineStartArrowLength", 0x01D3);
                add("lineEndArrowWidth", 0x01D4);
                add("lineEndArrowLength", 0x01D5);
                add("lineJoinStyle", 0x01D6);
                add("lineEndCapStyle", 0x01D7);

                add("lineColorExt", 0x01D9);
                add("reserved474", 0x01DA);
                add("lineColorExtMod", 0x01DB);
                add("reserved476", 0x01DC);
                add("lineBackColorExt", 0x01DD);
                add("reserved478", 0x01DE);
                add("lineBackColorExtMod", 0x01DF);
                add("reserved480", 0x01E0);
                add("reserved481", 0x01E1);
                add("reserved482", 0x01E2);

                add("LineStyleBoolProps", 0x01FF);

                add("lineLeftColor", 0x0540);
                add("lineLeftOpacity", 0x0541);
                add("lineLeftBackColor", 0x0542);
                add("lineLeftCrMod", 0x0543);
                add("lineLeftType", 0x0544);
                add("lineLeftFillBlip", 0x0545);
                add("lineLeftFillBlipName", 0x0546);
                add("lineLeftFillBlipFlags", 0x0547);
                add("lineLeftFillWidth", 0x0548);
                add("lineLeftFillHeight", 0x0549);
                add("lineLeftFillDztype", 0x054A);
                add("lineLeftWidth", 0x054B);
                add("lineLeftMiterLimit", 0x054C);
                add("lineLeftStyle", 0x054D);
                add("lineLeftDashing", 0x054E);
                add("lineLeftDashStyle", 0x054F);
                add("lineLeftStartArrowhead", 0x0550);
                add("lineLeftEndArrowhead", 0x0551);
                add("lineLeftStartArrowWidth", 0x0552);
                add("lineLeftStartArrowLength", 0x0553);
                add("lineLeftEndArrowWidth", 0x0554);
                add("lineLeftEndArrowLength", 0x0555);
                add("lineLeftJoinStyle", 0x0556);
                add("lineLeftEndCapStyle", 0x0557);

                add("lineLeftColorExt", 0x0559);
                add("reserved1370", 0x055A);
                add("lineLeftColorExtMod", 0x055B);
                add("reserved1372", 0x055C);
                add("lineLeftBackColorExt", 0x055D);
                add("reserved1374", 0x055E);
                add("lineLeftBackColorExtMod", 0x055F);
                add("reserved1376", 0x0560);
                add("reserved1377", 0x0561);
                add("reserved1378", 0x0562);

                add("LeftLineStyleBoolProps", 0x057F);

                add("lineTopColor", 0x0580);
                add("lineTopOpacity", 0x0581);
                add("lineTopBackColor", 0x0582);
                add("lineTopCrMod", 0x0583);
                add("lineTopType", 0x0584);
                add("lineTopFillBlip", 0x0585);
                add("lineTopFillBlipName", 0x0586);
                add("lineTopFillBlipFlags", 0x0587);
                add("lineTopFillWidth", 0x0588);
                add("lineTopFillHeight", 0x0589);
                add("lineTopFillDztype", 0x058A);
                add("lineTopWidth", 0x058B);
                add("lineTopMiterLimit", 0x058C);
                add("lineTopStyle", 0x058D);
                add("lineTopDashing", 0x058E);
                add("lineTopDashStyle", 0x058F);
                add("lineTopStartArrowhead", 0x0590);
                add("lineTopEndArrowhead", 0x0591);
                add("lineTopStartArrowWidth", 0x0592);
                add("lineTopStartArrowLength", 0x0593);
                add("lineTopEndArrowWidth", 0x0594);
                add("lineTopEndArrowLength", 0x0595);
                add("lineTopJoinStyle", 0x0596);
                add("lineTopEndCapStyle", 0x0597);

                add("lineTopColorExt", 0x0599);
                add("reserved1434", 0x059A);
                add("lineTopColorExtMod", 0x059B);
                add("reserved1436", 0x059C);
                add("lineTopBackColorExt", 0x059D);
                add("reserved1438", 0x059E);
                add("lineTopBackColorExtMod", 0x059F);
                add("reserved1440", 0x05A0);
                add("reserved1441", 0x05A1);
                add("reserved1442", 0x05A2);

                add("TopLineStyleProps", 0x05BF);

                add("lineRightColor", 0x05C0);
                add("lineRighOpacity", 0x05C1);
                add("lineRightBackColor", 0x05C2);
                add("lineRightCrMod", 0x05C3);
                add("lineRightType", 0x05C4);
                add("lineRightFillBlip", 0x05C5);
                add("lineRightFillBlipName", 0x05C6);
                add("lineRightFillBlipFlags", 0x05C7);
                add("lineRightFillWidth", 0x05C8);
                add("lineRightFillHeight", 0x05C9);
                add("lineRightFillDztype", 0x05CA);
                add("lineRightWidth", 0x05CB);
                add("lineRightMiterLimit", 0x05CC);
                add("lineRightStyle", 0x05CD);
                add("lineRightDashing", 0x05CE);
                add("lineRightDashStyle", 0x05CF);
                add("lineRightStartArrowhead", 0x05D0);
                add("lineRightEndArrowhead", 0x05D1);
                add("lineRightStartArrowWidth", 0x05D2);
                add("lineRightStartArrowLength", 0x05D3);
                add("lineRightEndArrowWidth", 0x05D4);
                add("lineRightEndArrowLength", 0x05D5);
                add("lineRightJoinStyle", 0x05D6);
                add("lineRightEndCapStyle", 0x05D7);

                add("lineRightColorExt", 0x05D9);
                add("reserved1498", 0x059A);
                add("lineRightColorExtMod", 0x05DB);
                add("reserved1500", 0x05DC);
                add("lineRightBackColorExt", 0x05DD);
                add("reserved1502", 0x05DE);
                add("lineRightBackColorExtMod", 0x05DF);
                add("reserved1504", 0x05E0);
                add("reserved1505", 0x05E1);
                add("reserved1506", 0x05E2);

                add("RightLineStyleBoolProps", 0x05FF);

                add("lineBottomColor", 0x0600);
                add("lineBottomOpacity", 0x0601);
                add("lineBottomBackColor", 0x0602);
                add("lineBottomCrMod", 0x0603);
                add("lineBottomType", 0x0604);
                add("lineBottomFillBlip", 0x0605);
                add("lineBottomFillBlipName", 0x0606);
                add("lineBottomFillBlipFlags", 0x0607);
                add("lineBottomFillWidth", 0x0608);
                add("lineBottomFillHeight", 0x0609);
                add("lineBottomFillDztype", 0x060A);
                add("lineBottomWidth", 0x060B);
                add("lineBottomMiterLimit", 0x060C);
                add("lineBottomStyle", 0x060D);
                add("lineBottomDashing", 0x060E);
                add("lineBottomDashStyle", 0x060F);
                add("lineBottomStartArrowhead", 0x0610);
                add("lineBottomEndArrowhead", 0x0611);
                add("lineBottomStartArrowWidth", 0x0612);
                add("lineBottomStartArrowLength", 0x0613);
                add("lineBottomEndArrowWidth", 0x0614);
                add("lineBottomEndArrowLength", 0x0615);
                add("lineBottomJoinStyle", 0x0616);
                add("lineBottomEndCapStyle", 0x0617);

                add("lineBottomColorExt", 0x0619);
                add("reserved1562", 0x061A);
                add("lineBottomColorExtMod", 0x061B);
                add("reserved1564", 0x061C);
                add("lineBottomBackColorExt", 0x061D);
                add("reserved1566", 0x061E);
                add("lineBottomBackColorExtMod", 0x061F);
                add("reserved1568", 0x0620);
                add("reserved1569", 0x0621);
                add("reserved1570", 0x0622);

                add("BottomLineStyleBoolProps", 0x063F);

                add("shadowType", 0x0200);
                add("shadowColor", 0x0201);
                add("shadowHighlight", 0x0202);
                add("shadowCrMod", 0x0203);
                add("shadowOpacity", 0x0204);
                add("shadowOffsetX", 0x0205);
                add("shadowOffsetY", 0x0206);
                add("shadowSecondOffsetX", 0x0207);
                add("shadowSecondOffsetY", 0x0208);

                add("shadowOriginX", 0x0210);
                add("shadowOriginY", 0x0211);
                add("shadowColorExt", 0x0212);
                add("reserved531", 0x0213);
                add("shadowColorExtMod", 0x0214);
                add("reserved533", 0x0215);
                add("shadowHighlightExt", 0x0216);
                add("reserved535", 0x0217);
                add("shadowHighlightExtMod", 0x0218);
                add("reserved537", 0x0219);
                add("reserved538", 0x021A);
                add("reserved539", 0x021B);
                add("shadowSoftness", 0x021C);

                add("ShadowStyleBoolProps", 0x023F);

                add("perspectiveType", 0x0240);
                add("perspectiveOffsetX", 0x0241);
                add("perspectiveOffsetY", 0x0242);
                add("perspectiveScaleXToX", 0x0243);
                add("perspectiveScaleYToX", 0x0244);
                add("perspectiveScaleXToY", 0x0245);
                add("perspectiveScaleYToY", 0x0246);
                add("perspectivePerspectiveX", 0x0247);
                add("perspectivePerspectiveY", 0x0248);
                add("perspectiveWeight", 0x0249);
                add("perspectiveOriginX", 0x024A);
                add("perspectiveOriginY", 0x024B);

                add("PerspectiveStyleBoolProps", 0x027F);

                add("c3DSpecularAmt", 0x0280);
                add("c3DDiffuseAmt", 0x0281);
                add("c3DShininess", 0x0282);
                add("c3DEdgeThickness", 0x0283);
                add("c3DExtrudeForward", 0x0284);
                add("c3DExtrudeBackward", 0x0285);
                add("reserved646", 0x0286);
                add("c3DExtrusionColor", 0x0287);
                add("c3DCrMod", 0x0288);
                add("c3DExtrusionColorExt", 0x0289);
                add("reserved650", 0x028A);
                add("c3DExtrusionColorExtMod", 0x028B);
                add("reserved652", 0x028C);
                add("reserved653", 0x028D);

                // The registered name "_3dObjBoolProps" shares no text with the constant
                // THREE_D_OBJ_BOOL_PROPS, so a search for one will not find the other. The same
                // holds for "_3dStyleBoolProps" further down.
                add("_3dObjBoolProps", 0x02BF);

                add("c3DYRotationAngle", 0x02C0);
                add("c3DXRotationAngle", 0x02C1);
                add("c3DRotationAxisX", 0x02C2);
                add("c3DRotationAxisY", 0x02C3);
                add("c3DRotationAxisZ", 0x02C4);
                add("c3DRotationAngle", 0x02C5);
                add("c3DRotationCenterX", 0x02C6);
                add("c3DRotationCenterY", 0x02C7);
                add("c3DRotationCenterZ", 0x02C8);
                add("c3DRenderMode", 0x02C9);
                add("c3DTolerance", 0x02CA);
                add("c3DXViewpoint", 0x02CB);
                add("c3DYViewpoint", 0x02CC);
                add("c3DZViewpoint", 0x02CD);
                add("c3DOriginX", 0x02CE);
                add("c3DOriginY", 0x02CF);
                add("c3DSkewAngle", 0x02D0);
                add("c3DSkewAmount", 0x02D1);
                add("c3DAmbientIntensity", 0x02D2);
                add("c3DKeyX", 0x02D3);
                add("c3DKeyY", 0x02D4);
                add("c3DKeyZ", 0x02D5);
                add("c3DKeyIntensity", 0x02D6);
                add("c3DFillX", 0x02D7);
                add("c3DFillY", 0x02D8);
                add("c3DFillZ", 0x02D9);
                add("c3DFillIntensity", 0x02DA);

                add("_3dStyleBoolProps", 0x02FF);

                add("dgmt", 0x0500);
                add("dgmStyle", 0x0501);

                add("pRelationTbl", 0x0504);
                add("dgmScaleX", 0x0505);
                add("dgmScaleY", 0x0506);
                add("dgmDefaultFontSize", 0x0507);
                add("dgmConstrainBounds", 0x0508);
                add("dgmBaseTextScale", 0x0509);

                add("dgmBoolProps", 0x053F);

                // These six entries are the only ones that take their values from the constants
                // (LEFT through GV_PAGE). A change to those constants carries over here, unlike
                // the literal-valued entries around them.
                add("left", LEFT);
                add("top", TOP);
                add("right", RIGHT);
                add("bottom", BOTTOM);
                add("rotation", ROTATION);
                add("gvPage", GV_PAGE);

                add("XFormBoolProps", 0x003F);

                add("relLeft", 0x03C0);
                add("relTop", 0x03C1);
                add("relRight", 0x03C2);
                add("relBottom", 0x03C3);
                add("relRotation", 0x03C4);
                add("gvRelPage", 0x03C5);

                add("relXFormBoolProps", 0x03FF);

                add("ProtectionBoolProps", 0x007F);

                add("lTxid", 0x0080);
                add("dxTextLeft", 0x0081);
                add("dyTextTop", 0x0082);
                add("dxTextRight", 0x0083);
                add("dyTextBottom", 0x0084);
                // Registered as "WrapText", with a capital W, while its neighbours start in lower
                // case.
                add("WrapText", 0x0085);
                add("unused134", 0x0086);
                add("anchorText", 0x0087);
                add("txflTextFlow", 0x0088);
                add("cdirFont", 0x0089);
                add("hspNext", 0x008A);
                add("txdir", 0x008B);
                add("unused140", 0x008C);
                add("unused141", 0x008D);

                add("txBoolProps", 0x00BF);

                add("gtextUNICODE", 0x00C0);

                add("gtextAlign", 0x00C2);
                add("gtextSize", 0x00C3);
                add("gtextSpacing", 0x00C4);
                add("gtextFont", 0x00C5);
                add("gtextCSSFont", 0x00C6);

                add("gtextBoolProps", 0x00FF);

                add("cropFromTop", 0x0100);
                add("cropFromBottom", 0x0101);
                add("cropFromLeft", 0x0102);
                add("cropFromRight", 0x0103);
                add("pib", 0x0104);
                add("pibName", 0x0105);
                add("pibFlags", 0x0106);
                add("pictureTransparent", 0x0107);
                add("pictureContrast", 0x0108);
                add("pictureBrightness", 0x0109);

                add("pictureId", 0x010B);
                add("pictureDblCrMod", 0x010C);
                add("pictureFillCrMod", 0x010D);
                add("pictureLineCrMod", 0x010E);
                add("pibPrint", 0x010F);
                add("pibPrintName", 0x0110);
                add("pibPrintFlags", 0x0111);
                add("movie", 0x0112);

                add("pictureTransparentExt", 0x0115);
                add("reserved278", 0x0116);
                add("pictureTransparentExtMod", 0x0117);
                add("reserved280", 0x0118);
                add("reserved281", 0x0119);
                add("pictureRecolor", 0x011A);
                add("pictureRecolorExt", 0x011B);
                add("reserved284", 0x011C);
                add("pictureRecolorExtMod", 0x011D);
                add("reserved286", 0x011E);
                add("reserved287", 0x011F);

                add("BlipBoolProps", 0x013F);

                add("wzLineId", 0x0402);
                add("wzFillId", 0x0403);
                add("wzPictureId", 0x0404);
                add("wzPathId", 0x0405);
                add("wzShadowId", 0x0406);
                add("wzPerspectiveId", 0x0407);
                add("wzGtextId", 0x0408);
                add("wzFormulaeId", 0x0409);
                add("wzHandlesId", 0x040A);
                add("wzCalloutId", 0x040B);
                add("wzLockId", 0x040C);
                add("wzTextId", 0x040D);
                add("wzThreeDId", 0x040E);

                add("wzBoolProps", 0x043F);

                add("webComponentWzHtml", 0x0680);
                add("webComponentWzName", 0x0681);
                add("webComponentWzUrl", 0x0682);

                add("webComponentBoolProps", 0x06BF);

                add("pInkData", 0x0700);

                add("pinkBoolProps", 0x073F);

                add("wzSigSetupId", 0x0781);
                add("wzSigSetupProvId", 0x0782);
                add("wzSigSetupSuggSigner", 0x0783);
                add("wzSigSetupSuggSigner2", 0x0784);
                add("wzSigSetupSuggSignerEmail", 0x0785);
                add("wzSigSetupSignInst", 0x0786);
                add("wzSigSetupAddlXml", 0x0787);
                add("wzSigSetupProvUrl", 0x0788);

                add("wzSigBoolProps", 0x07BF);
            }});
        }
    }
}
