/*
 * Computes 16- or 32-bit CRCs over byte arrays using a 256-entry lookup table. configure stores
 * the width, polynomial, initial value, output XOR and reflection flags for the chosen mode,
 * derives the mask and top bit, then builds the table and the starting register. compute only
 * reads these fields, so one instance can checksum many arrays. Any mode value other than the
 * three non-default CrcType constants gets the CRC32 parameters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.crypto;

/**
 * Table-driven CRC calculator with selectable parameter sets.
 */
public class CrcCalculator {
    private int mode;
    private int width = 16;
    private long polynomial = 0x1021;
    private int reflectAlgorithm = 1;
    private long initValue = 0xFFFF;
    private long xorOutput = 0x0000;
    private int reflectInput = 0;
    private int reflectOutput = 0;
    private long mask;
    private long topBit;
    private long register;
    private long shiftedValue;
    private long[] table = new long[256];

    /**
     * Constructs CRC computation engine in default CRC32 mode.
     */
    public CrcCalculator() {
        this(CrcType.CRC32);
    }

    /**
     * Constructs CRC calculation object with selected operating mode.
     *
     * @param mode CRC operation mode chosen.
     */
    public CrcCalculator(int mode) {
        configure(mode);
    }

    /**
     * Reverses the bit string.
     */
    private static long reverseBits(long crc, int width) {
        // Mirrors the low width bits of crc so the top bit lands in bit 0, ignoring bits above
        // width; reverseBits(0x01, 8) gives 0x80 and reverseBits(0x0003, 16) gives 0xC000.
        long reflection = 0x00000001;
        long temp1 = 0x00000000;
        for (long temp2 = 1L << (width - 1); temp2 != 0; temp2 >>= 1) {
            if ((crc & temp2) != 0) {
                temp1 |= reflection;
            }
            reflection <<= 1;
        }
        return temp1;
    }

    /**
     * Gets current mode selected.
     *
     * @return mode currently selected.
     */
    public int getMode() {
        return mode;
    }

    private void configure(int newMode) {
        mode = newMode;
        switch (newMode) {
            case CrcType.CRC16:
                width = 16;
                reflectAlgorithm = 1;
                polynomial = 0x8005;
                initValue = 0x0000;
                xorOutput = 0x0000;
                reflectInput = 1;
                reflectOutput = 1;
                break;
            case CrcType.CRC_CCITT:
                width = 16;
                reflectAlgorithm = 1;
                polynomial = 0x1021;
                initValue = 0xffff;
                xorOutput = 0x0000;
                reflectInput = 0;
                reflectOutput = 0;
                break;
            case CrcType.CRC_CCITT_REVERSE:
                width = 16;
                reflectAlgorithm = 1;
                polynomial = 0x1021;
                initValue = 0x0000;
                xorOutput = 0x0000;
                reflectInput = 1;
                reflectOutput = 1;
                break;
            default:
                width = 32;
                reflectAlgorithm = 1;
                polynomial = 0x4c11db7;
                initValue = 0xffffffffL;
                xorOutput = 0xffffffffL;
                reflectInput = 1;
                reflectOutput = 1;
                break;
        }

        // Sets the low width bits without shifting by width itself; width 16 gives 0x7FFF << 1 | 1
        // = 0xFFFF and width 32 gives 0xFFFFFFFF.
        this.mask = (((1L << (width - 1)) - 1L) << 1) | 1L;
        topBit = (1L << (width - 1));

        // The table depends on width, polynomial and reflectInput set above, and compute needs it.
        buildTable();
        if (reflectAlgorithm == 0) {
            shiftedValue = initValue;
            long tempInitValue = initValue;
            for (int i = 0; i < width; i++) {
                boolean z = (tempInitValue & topBit) != 0;
                tempInitValue <<= 1;
                if (z) {
                    tempInitValue ^= polynomial;
                }
            }
            register = tempInitValue & mask;
        } else {
            // With reflectAlgorithm 1, as every mode sets, the starting register is initValue
            // itself.
            register = initValue;
            long tempCRC = initValue;
            for (int i = 0; i < width; i++) {
                boolean z = (tempCRC & 1) != 0;
                if (z) {
                    tempCRC ^= polynomial;
                }
                tempCRC >>= 1;
                if (z) {
                    tempCRC |= topBit;
                }
            }
            shiftedValue = tempCRC;
        }
    }

    /**
     * Computes CRC for input byte array.
     *
     * @param input array of bytes to compute CRC from
     * @return computed CRC value
     */
    public int compute(byte[] input) {
        // Starts from the configured register each time, so earlier calls do not affect later
        // ones.
        long tempCRC = register;

        // The reflected loop consumes the low byte, so the register is first mirrored into that
        // orientation; for the initial values used here, all ones or zero, mirroring leaves it
        // unchanged.
        if (reflectInput != 0) {
            tempCRC = reverseBits(tempCRC, this.width);
        }
        if (reflectInput == 0) {
            // Top-byte form: the high byte XOR the input byte indexes the table and the register
            // shifts left. Bits pushed above width are read only through the final mask.
            for (int i = 0; i < input.length; i++) {
                tempCRC = table[(int) ((long) ((tempCRC >> (width - 8)) & 0xFF) ^ ((input[i]) & 0xFF))] ^ (tempCRC << 8);
            }
        } else {
            // Reflected form: the low byte XOR the input byte indexes the table and the register
            // shifts right.
            for (int i = 0; i < input.length; i++) {
                tempCRC = table[(int) ((tempCRC & 0xFF) ^ ((input[i]) & 0xFF))] ^ (tempCRC >> 8);
            }
        }
        // Every mode sets reflectInput equal to reflectOutput, so no final reversal happens.
        if ((reflectOutput ^ reflectInput) != 0) {
            tempCRC = reverseBits(tempCRC, width);
        }
        tempCRC ^= xorOutput;
        // For CRC32 the masked value can exceed Integer.MAX_VALUE, so the returned int may be
        // negative; & 0xFFFFFFFFL reads it back as unsigned.
        return (int) (tempCRC & mask);
    }

    /**
     * Computes lookup table for CRC calculation.
     */
    private void buildTable() {
        // Entry i is the CRC of the single byte i from a zero register. In reflected modes i is
        // mirrored, run most-significant-bit first through eight polynomial steps at the top of
        // the width, then mirrored back, so the entry suits the right-shifting loop in compute.
        for (int i = 0; i < 256; i++) {
            long tempCRC = i;
            if (reflectInput != 0) {
                tempCRC = reverseBits(tempCRC, 8);
            }
            tempCRC <<= (width - 8);
            for (int j = 0; j < 8; j++) {
                boolean z = (tempCRC & topBit) != 0;
                tempCRC <<= 1;
                if (z) {
                    tempCRC ^= polynomial;
                }
            }
            if (reflectInput != 0) {
                tempCRC = reverseBits(tempCRC, this.width);
            }
            tempCRC &= mask;
            table[i] = tempCRC;
        }
    }
}
