/*
 * Splits a 16-bit code into a 9-bit value, a flag bit, a 3-bit kind and a 3-bit level, and packs
 * them back; read and write move the packed form as two bytes. Static factories build Sprm objects
 * from a packed code and an operand, clamping the operand for a few codes before converting it to
 * bytes. OperandType names the level values that Sprm.read maps to operand sizes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class SprmCode extends FormatElement {

    private boolean flagged;
    private short valueBits;
    private int kind;
    private int level;

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public short getValueBits() {
        return valueBits;
    }

    public void setValueBits(short valueBits) {
        this.valueBits = valueBits;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Unpacks at once, so a Sprm given this code through setSprmCode derives its opcode from the
     * right level.
     */
    public SprmCode(int sprm) {
        unpack(sprm);
    }

    public SprmCode() {
    }

    @Override
    public String toString() {
        // Prints the packed code as a number, so two codes with equal fields print alike.
        return StringHelper.format("{0}", new Object[]{pack()});
    }

    @Override
    protected void read(BinaryReader reader) {
        int buf = FormatUtils.readUInt16(reader);
        unpack(buf);
    }

    @Override
    protected void write(BinaryWriter writer) {
        // This writes 2 bytes, the same size that read consumes, so a written code is read back in
        // the same size.
        writer.writeInt16((short) pack());
    }

    // bits 0-8: value, bit 9: flag, bits 10-12: kind, bits 13-15: level
    public void unpack(int code) {
        // Example: 54792 unpacks to value 8, flag set, kind 5 and level 6, and pack rebuilds 49152
        // | 5120 | 512 | 8 = 54792.
        setValueBits((short) (code & 511));
        setFlagged(((code & 512) == 512));
        setKind(code >> 10 & 7);
        setLevel(code >> 13 & 7);
    }

    public int pack() {
        // Fields are not masked, so a value above 511 or a kind or level above 7 spills into
        // neighbouring bits; unpack followed by pack returns the low 16 bits of the input.
        return getLevel() << 13 | getKind() << 10 | (isFlagged() ? 512 : 0) | getValueBits();
    }

    public static Sprm createSprm(int sprmCode, byte[] operand) {
        Sprm sprm = new Sprm();
        // setSprmCode is used rather than a plain assignment so the opcode follows the level; the
        // operand array is stored as passed.
        sprm.setSprmCode(new SprmCode(sprmCode));
        sprm.setOperandBytes(operand);
        return sprm;
    }

    /**
     * Limits the operand per code: 19011 to 2..3276, 33816 and 33817 to -31679..31681, 42003 and
     * 42004 to 0..31680; other codes pass through. Example: code 19011 with 5000 gives 3276, and
     * with 1 gives 2.
     */
    private static int clampOperand(int sprmCode, int Operand) {
        switch (sprmCode) {
            case 19011:
                if (Operand < 2) {
                    Operand = 2;
                    break;
                }
                if (Operand > 3276) {
                    Operand = 3276;
                }
                break;
            case 33816:
            case 33817:
                if (Operand < -31679) {
                    Operand = -31679;
                    break;
                }
                if (Operand > 31681) {
                    Operand = 31681;
                }
                break;
            case 42003:
            case 42004:
                if (Operand < 0) {
                    Operand = 0;
                    break;
                }
                if (Operand > 31680) {
                    Operand = 31680;
                }
                break;
            default:
                break;
        }
        return Operand;
    }

    public static Sprm createShortSprm(int sprmCode, short Operand) {
        // Every bound fits in a short, so narrowing the clamped value back cannot overflow.
        Operand = (short) clampOperand(sprmCode, Operand);
        Sprm sprm = new Sprm();
        sprm.setSprmCode(new SprmCode(sprmCode));
        sprm.setOperandBytes(FormatUtils.shortToBytes(Operand));
        return sprm;
    }

    public static Sprm createFloatSprm(int sprmCode, int Operand) {
        // Clamping acts on the int before the float conversion, e.g. code 42003 with -7 gives 0
        // and is stored as 0.0f.
        Operand = clampOperand(sprmCode, Operand);
        Sprm sprm = new Sprm();
        sprm.setSprmCode(new SprmCode(sprmCode));
        sprm.setOperandBytes(FormatUtils.floatToBytes((float) Operand));
        return sprm;
    }

    /**
     * Values match the level cases in Sprm.read: ToggleOperand and Byte1 read 1 byte, Byte2,
     * Byte24 and Byte25 read 2, Byte4 reads 4, Byte3 reads 3 and Variable reads a length-prefixed
     * operand.
     */
    public static final class OperandType extends EnumUtils {

        public static final int TOGGLE_OPERAND = 0;
        public static final int BYTE1 = 1;
        public static final int BYTE2 = 2;
        public static final int BYTE4 = 3;
        public static final int BYTE24 = 4;
        public static final int BYTE25 = 5;
        public static final int VARIABLE = 6;
        public static final int BYTE3 = 7;

        private OperandType() {
        }

        static {
            EnumUtils.register(new EnumUtils.EnumDescriptor(OperandType.class, Integer.class) {
                {
                    addConstant("ToggleOperand", 0L);
                    addConstant("Byte1", 1L);
                    addConstant("Byte2", 2L);
                    addConstant("Byte4", 3L);
                    addConstant("Byte24", 4L);
                    addConstant("Byte25", 5L);
                    addConstant("Variable", 6L);
                    addConstant("Byte3", 7L);
                }
            });
        }
    }

    public static final class SprmScope extends EnumUtils {

        public static final int PARAGRAPH = 1;
        public static final int CHARACTER = 2;
        public static final int PICTURE = 3;
        public static final int SECTION = 4;
        public static final int TABLE = 5;

        private SprmScope() {
        }

        static {
            EnumUtils.register(new EnumUtils.EnumDescriptor(SprmScope.class, Integer.class) {
                {
                    addConstant("Paragraph", 1L);
                    addConstant("Character", 2L);
                    addConstant("Picture", 3L);
                    addConstant("Section", 4L);
                    addConstant("Table", 5L);
                }
            });
        }
    }
}
