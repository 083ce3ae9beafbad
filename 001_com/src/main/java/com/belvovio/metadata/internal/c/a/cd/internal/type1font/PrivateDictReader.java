/*
 * Listens for Private DICT operator names and keeps three values in the given PrivateDict: the
 * Subrs offset, defaultWidthX and nominalWidthX. Every other name in its keyword table clears the
 * whole operand stack. That way the operands of entries with several values, such as BlueValues,
 * cannot leak into the next operator. The three kept values are read only after an OperandChecker
 * test, so an operator that arrives with no operands leaves its field unchanged.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.type1font;

import com.belvovio.metadata.internal.shared.rendering.core.internal.validation.OperandChecker;
import com.belvovio.metadata.internal.shared.rendering.core.internal.fontdicts.PrivateDict;
import com.belvovio.metadata.internal.shared.rendering.core.internal.readers.DictReader;
import com.belvovio.metadata.internal.shared.rendering.core.internal.readers.DictReaderContext;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * Private dictionary reader.
 */
public class PrivateDictReader extends DictReader {

    /**
     * Wraps the operand stack obtained in the constructor; hasOperands guards each of the three
     * pops below.
     */
    private OperandChecker checker;
    private PrivateDict privateDict;

    /**
     * Creates the reader.
     *
     * @param parseContext Context.
     * @param privateDict Private dictionary.
     */
    public PrivateDictReader(DictReaderContext parseContext, PrivateDict privateDict) {
        super(parseContext);
        this.privateDict = privateDict;
        checker = new OperandChecker(getOperands());
        init();
    }

    private void init() {
    }

    /**
     * A name's index in this list is its case number in onOperator, so the two must stay in the
     * same order.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "BlueValues", // 0
            "OtherBlues", // 1
            "FamilyBlues", // 2
            "FamilyOtherBlues", // 3
            "StdHW", // 4
            "StdVW", // 5
            "Subrs", // 6
            "defaultWidthX", // 7
            "nominalWidthX", // 8
            "BlueScale", // 9
            "BlueShift", // 10
            "BlueFuzz", // 11
            "StemSnapH", // 12
            "StemSnapV", // 13
            "ForceBold", // 14
            "LanguageGroup", // 15
            "ExpansionFactor", // 16
            "initialRandomSeed" // 17
    );

    /**
     * Reads key-value pairs.
     *
     * @param key Operator name.
     */
    @Override
    public void onOperator(String key) {
        switch (keywords.indexOf(key)) {
            case 0:
                skipBlueValues();
                break;
            case 1:
                skipOtherBlues();
                break;
            case 2:
                skipFamilyBlues();
                break;
            case 3:
                skipFamilyOtherBlues();
                break;
            case 4:
                skipStdHW();
                break;
            case 5:
                skipStdVW();
                break;
            case 6:
                readSubrs();
                break;
            case 7:
                readDefaultWidthX();
                break;
            case 8:
                readNominalWidthX();
                break;
            case 9:
                skipBlueScale();
                break;
            case 10:
                skipBlueShift();
                break;
            case 11:
                skipBlueFuzz();
                break;
            case 12:
                skipStemSnapH();
                break;
            case 13:
                skipStemSnapV();
                break;
            case 14:
                skipForceBold();
                break;
            case 15:
                skipLanguageGroup();
                break;
            case 16:
                skipExpansionFactor();
                break;
            case 17:
                skipInitialRandomSeed();
                break;
        }
    }

    /**
     * Clears the stack instead of popping because this entry can carry several operands, and one
     * clear drops them all.
     */
    public final void skipBlueValues() {
        getOperands().clear();
    }

    public final void skipOtherBlues() {
        getOperands().clear();
    }

    public final void skipFamilyBlues() {
        getOperands().clear();
    }

    public final void skipFamilyOtherBlues() {
        getOperands().clear();
    }

    public final void skipStdHW() {
        getOperands().clear();
    }

    public final void skipStdVW() {
        getOperands().clear();
    }

    public final void readSubrs() {
        if (checker.hasOperands()) {
            // Pops only the last operand; anything pushed before it is dropped by the clear below.
            double value = getOperands().popDouble();
            privateDict.subrsOffset = TypeConverter.toInt64(value);
        }
        // Runs even when the stack was already empty, so this operator leaves no operands behind.
        getOperands().clear();
    }

    /**
     * Unlike readSubrs, this does not clear: only the top operand is taken, and any earlier ones
     * stay on the stack.
     */
    public final void readDefaultWidthX() {
        if (checker.hasOperands()) {
            double value = getOperands().popDouble();
            // Stored as a double without conversion, so a fractional width such as 250.5 is kept.
            privateDict.defaultWidthX = value;
        }
    }

    /**
     * Same rule as readDefaultWidthX: one guarded pop and no clear.
     */
    public final void readNominalWidthX() {
        if (checker.hasOperands()) {
            double value = getOperands().popDouble();
            privateDict.nominalWidthX = value;
        }
    }

    /**
     * Single-value entries are also cleared rather than popped, so their value is discarded.
     */
    public final void skipBlueScale() {
        getOperands().clear();
    }

    public final void skipBlueShift() {
        getOperands().clear();
    }

    public final void skipBlueFuzz() {
        getOperands().clear();
    }

    public final void skipStemSnapH() {
        getOperands().clear();
    }

    public final void skipStemSnapV() {
        getOperands().clear();
    }

    /**
     * Same handling: the operand is discarded and nothing is stored in the PrivateDict.
     */
    public final void skipForceBold() {
        getOperands().clear();
    }

    public final void skipLanguageGroup() {
        getOperands().clear();
    }

    public final void skipExpansionFactor() {
        getOperands().clear();
    }

    public final void skipInitialRandomSeed() {
        getOperands().clear();
    }
}
