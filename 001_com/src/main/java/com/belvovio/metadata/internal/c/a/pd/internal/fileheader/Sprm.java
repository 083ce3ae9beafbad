/*
 * Models one property modifier: a 16-bit packed SprmCode followed by an operand whose size depends
 * on the code's level. read picks the operand length from the level and, for level 6, peeks an
 * inline length prefix and keeps it inside the operand bytes; write emits the packed code, an
 * extra 16-bit length for level-6 codes outside a fixed list, and the operand. opcode holds the
 * number of prefix bytes for level-6 operands.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatUtils;

public class Sprm extends FormatElement {

    private short opcode;
    private byte[] operand = null;
    private int operandLength = 0;
    private SprmCode sprmCode = new SprmCode();

    public short getOpcode() {
        return opcode;
    }

    public void setOpcode(short opcode) {
        this.opcode = opcode;
    }

    public byte[] getOperand() {
        return operand;
    }

    public void setOperand(byte[] operand) {
        this.operand = operand;
    }

    public SprmCode getSprmCode() {
        return sprmCode;
    }

    /**
     * Derives opcode from the new code: 0 for levels other than 6, 2 for packed code 54792 and 1
     * for every other level-6 code; the cases for 50701 and 50709 repeat that 1.
     */
    public void setSprmCode(SprmCode sprmCode) {
        this.sprmCode = sprmCode;
        setOpcode((short) 0);
        switch (sprmCode.getLevel()) {
            case 6:
                setOpcode((short) 1);
                switch (sprmCode.pack()) {
                    case 50701:
                        setOpcode((short) 1);
                        break;

                    case 50709:
                        setOpcode((short) 1);
                        break;
                    case 54792:
                        setOpcode((short) 2);
                        break;
                }
        }
    }

    /**
     * A default SprmCode has level 0, so opcode is 0 and the operand stays null until read or
     * setOperandBytes supplies one.
     */
    public Sprm() {
        setSprmCode(new SprmCode());
        operand = null;
        opcode = 0;
    }

    public byte[] getOperandBytes() {
        return getOperand();
    }

    public void setOperandBytes(byte[] value) {
        setOperand(value);
    }

    /**
     * Counts the 2-byte code plus the operand, e.g. a 3-byte operand gives 5; the operand must be
     * non-null.
     */
    public short getSprmLength() {
        return (short) (getOperand().length + 2);
    }

    @Override
    protected void read(BinaryReader reader) {
        getSprmCode().readFrom(reader);
        // operand size follows from the level; level 6 operands carry their own length prefix,
        // which is read again as part of the operand
        switch (getSprmCode().getLevel()) {
            // Levels 0 and 1 take 1 byte, 2, 4 and 5 take 2, 3 takes 4 and 7 takes 3; the level
            // has 3 bits, so with case 6 every value is covered.
            case 0:
            case 1: {
                operandLength = 1;
                break;
            }
            case 2:
            case 4:
            case 5: {
                operandLength = 2;
                break;
            }
            case 3: {
                operandLength = 4;
                break;
            }
            case 6: {
                switch (getSprmCode().pack()) {
                    case 50709:
                    case 50796:
                    case 54789:
                    case 54803:
                    case 54810:
                    case 54811:
                    case 54812:
                    case 54813:
                    case 54836:
                    case 54896: {
                        // A one-byte length n is peeked and the stream moved back one, so n + 1
                        // bytes are read, e.g. n = 5 reads the prefix and five data bytes.
                        operandLength = FormatUtils.readUInt8(reader);
                        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 1L);
                        setOpcode((short) 1);
                        setOperand(reader.readBytes(operandLength + getOpcode()));
                        return;
                    }
                    case 54792: {
                        // This code has a 16-bit prefix: a prefix of 10 gives operandLength 9, the
                        // stream moves back two bytes and 11 bytes are read, prefix included.
                        operandLength = FormatUtils.readUInt16(reader) - 1;
                        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 2L);
                        setOpcode((short) 2);
                        setOperand(reader.readBytes(operandLength + getOpcode()));
                        return;
                    }
                    default: {
                        operandLength = reader.readByte() & 255;
                        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 1L);
                        setOpcode((short) 1);
                        setOperand(reader.readBytes(operandLength + getOpcode()));
                        return;
                    }
                }
            }
            case 7: {
                operandLength = 3;
                break;
            }
        }
        // opcode adds 0 here unless setSprmCode earlier set a level-6 code.
        setOperand(reader.readBytes(operandLength + getOpcode()));
    }

    @Override
    protected void write(BinaryWriter writer) {
        int buf = getSprmCode().pack();
        FormatUtils.writeUInt16(writer, buf);
        switch (getSprmCode().getLevel()) {
            case 6: {
                // codes whose operand already holds its length get no extra length field
                switch (buf) {
                    case 50701:
                    case 50709:
                    case 50796:
                    case 54789:
                    case 54792:
                    case 54803:
                    case 54810:
                    case 54811:
                    case 54812:
                    case 54813:
                    case 54836:
                    case 54896: {
                        break;
                    }
                    default: {
                        // Equals the operand length, since getSprmLength adds 2 for the code.
                        FormatUtils.writeUInt16(writer, getSprmLength() - 2);
                        break;
                    }
                }
                break;
            }
        }
        if (getOperand() != null) {
            writer.writeBytes(getOperand());
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when packed codes match and operands are both null or hold the same bytes in
        // order; opcode is not compared.
        Sprm other = ValueConverter.castTo(obj, Sprm.class);
        if (other == null)
            return false;
        if (getSprmCode().pack() != other.getSprmCode().pack())
            return false;
        if ((getOperand() != null) &&
                (other.getOperand() != null)) {
            if (getOperand().length != other.getOperand().length)
                return false;
            for (int i = 0; i < getOperand().length; i++) {
                if (getOperand()[i] != other.getOperand()[i])
                    return false;
            }
            return true;
        }
        return (getOperand() == null) && (other.getOperand() == null);
    }
}
