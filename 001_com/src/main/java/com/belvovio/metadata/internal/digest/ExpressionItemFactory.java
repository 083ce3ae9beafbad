/*
 * Turns a byte-encoded expression into Function items one token at a time. createExpressionItem
 * reads the unsigned code byte at offset i, and createItem switches on it to one create method,
 * which builds an operator or operand from the same buffer and offset. Plain operators ignore the
 * bytes. Operands and references read further bytes at fixed distances from i, and several return
 * null when those bytes fail a check. Field and object references are resolved through three
 * sub-factories that share the DrawingContext given to setContext; function calls go through the
 * FunctionsFactory chosen in the constructor.
 */
package com.belvovio.metadata.internal.digest;

import java.util.HashMap;

class ExpressionItemFactory {
    /**
     * Its keys are the same set of codes that createItem has cases for; the constructor fills it
     * once.
     */
    private HashMap knownCodes = new HashMap();
    private ComplexObjectsFactory complexFactory = new ComplexObjectsFactory();
    private SimpleObjectsFactory simpleFactory = new SimpleObjectsFactory();
    private FieldsFactory fieldFactory = new FieldsFactory();
    /**
     * Chosen once in the constructor; it serves the function-call codes 122 and 128 and the
     * optional-argument codes 123 and 129.
     */
    private FunctionsFactory functionsFactory;

    /**
     * The int argument is handed to createFunctionsFactory and used nowhere else.
     */
    public ExpressionItemFactory(int i) throws Exception {
        functionsFactory = createFunctionsFactory(i);
        knownCodes.put(98, "");
        knownCodes.put(32, "");
        knownCodes.put(96, "");
        knownCodes.put(105, "");
        knownCodes.put(229, "");
        knownCodes.put(41, "");
        knownCodes.put(54, "");
        knownCodes.put(52, "");
        knownCodes.put(69, "");
        knownCodes.put(53, "");
        knownCodes.put(50, "");
        knownCodes.put(67, "");
        knownCodes.put(70, "");
        knownCodes.put(65, "");
        knownCodes.put(73, "");
        knownCodes.put(66, "");
        knownCodes.put(37, "");
        knownCodes.put(72, "");
        knownCodes.put(71, "");
        knownCodes.put(68, "");
        knownCodes.put(74, "");
        knownCodes.put(76, "");
        knownCodes.put(51, "");
        knownCodes.put(49, "");
        knownCodes.put(75, "");
        knownCodes.put(81, "");
        knownCodes.put(82, "");
        knownCodes.put(80, "");
        knownCodes.put(83, "");
        knownCodes.put(44, "");
        knownCodes.put(45, "");
        knownCodes.put(46, "");
        knownCodes.put(47, "");
        knownCodes.put(43, "");
        knownCodes.put(33, "");
        knownCodes.put(64, "");
        knownCodes.put(3, "");
        knownCodes.put(4, "");
        knownCodes.put(5, "");
        knownCodes.put(6, "");
        knownCodes.put(7, "");
        knownCodes.put(8, "");
        knownCodes.put(228, "");
        knownCodes.put(19, "");
        knownCodes.put(9, "");
        knownCodes.put(10, "");
        knownCodes.put(13, "");
        knownCodes.put(12, "");
        knownCodes.put(14, "");
        knownCodes.put(11, "");
        knownCodes.put(97, "");
        knownCodes.put(129, "");
        knownCodes.put(123, "");
        knownCodes.put(128, "");
        knownCodes.put(122, "");
        knownCodes.put(162, "");
        knownCodes.put(163, "");
        knownCodes.put(144, "");
        knownCodes.put(149, "");
        knownCodes.put(148, "");
        knownCodes.put(160, "");
        knownCodes.put(145, "");
        knownCodes.put(161, "");
        knownCodes.put(146, "");
        knownCodes.put(117, "");
        knownCodes.put(116, "");
        knownCodes.put(114, "");
        knownCodes.put(112, "");
        knownCodes.put(118, "");
    }

    /**
     * Masks the code byte to 0–255 before dispatch, because Java bytes are signed: a stored 228
     * reads back as -28 and, unmasked, would miss its case and fall to the null default. The
     * offset i points at the code byte itself, and each builder reads its payload relative to it.
     */
    public Function createExpressionItem(byte[] bArr, int i) throws Exception {
        return createItem(bArr[i] & 255, bArr, i);
    }

    /**
     * Only the field, complex and simple factories receive the context; functionsFactory is not
     * given it here.
     */
    public void setContext(DrawingContext drawingContext) {
        fieldFactory.setContext(drawingContext);
        complexFactory.setContext(drawingContext);
        simpleFactory.setContext(drawingContext);
    }

    /**
     * Several codes share a builder: 32 and 64 give a DoubleOperand, 65 and 73 an INOperator, 122
     * and 128 a function call, and 123 and 129 optional arguments. A code without a case returns
     * null, and so do builders whose checks fail, so a null result covers both an unknown code and
     * a rejected one. Exceptions from builders propagate unchanged.
     */
    private Function createItem(int i, byte[] bArr, int i2) throws Exception {
        try {
            switch (i) {
                case 3:
                    return createAddOperator(bArr, i2);
                case 4:
                    return createSubstractOperator(bArr, i2);
                case 5:
                    return createMultiplyOperator(bArr, i2);
                case 6:
                    return createDivideOperator(bArr, i2);
                case 7:
                    return createPowerOperator(bArr, i2);
                case 8:
                    return createAmpersandOperator(bArr, i2);
                case 9:
                    return createLessOperator(bArr, i2);
                case 10:
                    return createLessOrEqualOperator(bArr, i2);
                case 11:
                    return createEqualOperator(bArr, i2);
                case 12:
                    return createMoreOrEqualOperator(bArr, i2);
                case 13:
                    return createMoreOperator(bArr, i2);
                case 14:
                    return createNotEqualOperator(bArr, i2);
                case 19:
                    return createMinus(bArr, i2);
                case 32:
                case 64:
                    return createDoubleOperand(bArr, i2);
                case 33:
                    return createPER(bArr, i2);
                case 37:
                    return createHA(bArr, i2);
                case 41:
                    return createUnit(bArr, i2);
                case 43:
                    return createEW(bArr, i2);
                case 44:
                    return createED(bArr, i2);
                case 45:
                    return createEH(bArr, i2);
                case 46:
                    return createEM(bArr, i2);
                case 47:
                    return createES(bArr, i2);
                case 49:
                    return createP_PT(bArr, i2);
                case 50:
                    return createPT(bArr, i2);
                case 51:
                    return createP(bArr, i2);
                case 52:
                    return createC_D(bArr, i2);
                case 53:
                    return createD(bArr, i2);
                case 54:
                    return createC(bArr, i2);
                case 65:
                case 73:
                    return createIN(bArr, i2);
                case 66:
                    return createFT(bArr, i2);
                case 67:
                    return createF_I(bArr, i2);
                // Codes 68 and 74 here build MIOperator; code 71 below builds MOperator.
                case 68:
                case 74:
                    return createMI(bArr, i2);
                case 69:
                    return createCM(bArr, i2);
                case 70:
                    return createMM(bArr, i2);
                case 71:
                    return createM(bArr, i2);
                case 72:
                    return createKM(bArr, i2);
                case 75:
                    return createYD(bArr, i2);
                case 76:
                    return createNM(bArr, i2);
                case 80:
                    return createDA(bArr, i2);
                case 81:
                    return createAD(bArr, i2);
                case 82:
                    return createDEG(bArr, i2);
                case 83:
                    return createRAD(bArr, i2);
                case 96:
                    return createString(bArr, i2);
                case 97:
                    return createBool(bArr, i2);
                case 98:
                    return createShortOperand(bArr, i2);
                case 105:
                    return createString2(bArr, i2);
                case 112:
                    return createObjectFieldRef2(bArr, i2);
                case 114:
                    return createObjectFieldRef(bArr, i2);
                case 116:
                    return createShapeField(bArr, i2);
                case 117:
                    return createField(bArr, i2);
                case 118:
                    return createObjectFieldRef3(bArr, i2);
                case 122:
                case 128:
                    return createFunc(bArr, i2);
                case 123:
                case 129:
                    return createOptArgs(bArr, i2);
                case 144:
                    return createIfThirdPart(bArr, i2);
                case 145:
                    return createAndLastPartPart(bArr, i2);
                case 146:
                    return createOrLastPartPart(bArr, i2);
                case 148:
                    return createIfErrorSecondPart(bArr, i2);
                case 149:
                    return createIfErrorFirstPart(bArr, i2);
                case 160:
                    return createAndCommaPartPart(bArr, i2);
                case 161:
                    return createOrCommaPartPart(bArr, i2);
                case 162:
                    return createIfFirstPart(bArr, i2);
                case 163:
                    return createIfSecondPart(bArr, i2);
                case 228:
                    return createBracket(bArr, i2);
                case 229:
                    return createEmpty(bArr, i2);
                default:
                    return null;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Ignores the argument and returns a FunctionsFactory_14 in every case.
     */
    private FunctionsFactory createFunctionsFactory(int i) throws Exception {
        return new FunctionsFactory_14();
    }

    /**
     * Operand constructors that take bArr and i read their own payload from the buffer, starting
     * at the code byte.
     */
    public Function createShortOperand(byte[] bArr, int i) {
        return new ShortOperand(bArr, i);
    }

    public Function createDoubleOperand(byte[] bArr, int i) throws Exception {
        return new DoubleOperand(bArr, i);
    }

    public Function createString(byte[] bArr, int i) {
        return new StringOperand(bArr, i);
    }

    public Function createString2(byte[] bArr, int i) {
        return new StringOperand2(bArr, i);
    }

    /**
     * Code 229 yields a fresh EmptyOperand and reads nothing from the buffer.
     */
    public Function createEmpty(byte[] bArr, int i) {
        return new EmptyOperand();
    }

    /**
     * Reads the byte right after the code: 1 gives TrueOperand, 0 gives FalseOperand, and any
     * other value, for example 2, gives null.
     */
    public Function createBool(byte[] bArr, int i) {
        int i2 = bArr[i + 1] & 255;
        return i2 == 1 ? new TrueOperand() : i2 == 0 ? new FalseOperand() : null;
    }

    /**
     * Picks the operand kind from the byte nine places after the code: 84 builds UnitOperand, 37
     * builds UnitNameOperand, and anything else returns null. The 37 branch builds the same type
     * that code 37 produces directly through createHA.
     */
    public Function createUnit(byte[] bArr, int i) throws Exception {
        Function unitOperand = null;
        int i2 = bArr[i + 9] & 255;
        if (i2 == 84) {
            unitOperand = new UnitOperand(bArr, i);
        } else if (i2 == 37) {
            unitOperand = new UnitNameOperand(bArr, i);
        }
        return unitOperand;
    }

    public Function createC(byte[] bArr, int i) throws Exception {
        return new COperator(bArr, i);
    }

    public Function createC_D(byte[] bArr, int i) throws Exception {
        return new CDOperator(bArr, i);
    }

    public Function createCM(byte[] bArr, int i) throws Exception {
        return new CMOperator(bArr, i);
    }

    public Function createD(byte[] bArr, int i) throws Exception {
        return new DOperator(bArr, i);
    }

    public Function createPT(byte[] bArr, int i) throws Exception {
        return new PTOperator(bArr, i);
    }

    public Function createF_I(byte[] bArr, int i) throws Exception {
        return new FIOperator(bArr, i);
    }

    public Function createMM(byte[] bArr, int i) throws Exception {
        return new MMOperator(bArr, i);
    }

    public Function createIN(byte[] bArr, int i) throws Exception {
        return new INOperator(bArr, i);
    }

    public Function createFT(byte[] bArr, int i) throws Exception {
        return new FTOperator(bArr, i);
    }

    /**
     * Code 37 maps here and builds a UnitNameOperand straight from the buffer, with no check of
     * further bytes.
     */
    public Function createHA(byte[] bArr, int i) throws Exception {
        return new UnitNameOperand(bArr, i);
    }

    public Function createKM(byte[] bArr, int i) throws Exception {
        return new KMOperator(bArr, i);
    }

    public Function createM(byte[] bArr, int i) throws Exception {
        return new MOperator(bArr, i);
    }

    public Function createMI(byte[] bArr, int i) throws Exception {
        return new MIOperator(bArr, i);
    }

    public Function createNM(byte[] bArr, int i) throws Exception {
        return new NMOperator(bArr, i);
    }

    public Function createP(byte[] bArr, int i) throws Exception {
        return new POperator(bArr, i);
    }

    public Function createP_PT(byte[] bArr, int i) throws Exception {
        return new PPTOperator(bArr, i);
    }

    public Function createYD(byte[] bArr, int i) throws Exception {
        return new YDOperator(bArr, i);
    }

    public Function createAD(byte[] bArr, int i) throws Exception {
        return new ADOperator(bArr, i);
    }

    public Function createDEG(byte[] bArr, int i) throws Exception {
        return new DEGOperator(bArr, i);
    }

    public Function createDA(byte[] bArr, int i) throws Exception {
        return new DAOperator(bArr, i);
    }

    public Function createRAD(byte[] bArr, int i) throws Exception {
        return new RADOperator(bArr, i);
    }

    public Function createED(byte[] bArr, int i) throws Exception {
        return new EDOperator(bArr, i);
    }

    public Function createEH(byte[] bArr, int i) throws Exception {
        return new EHOperator(bArr, i);
    }

    public Function createEM(byte[] bArr, int i) throws Exception {
        return new EMOperator(bArr, i);
    }

    public Function createES(byte[] bArr, int i) throws Exception {
        return new ESOperator(bArr, i);
    }

    public Function createEW(byte[] bArr, int i) throws Exception {
        return new EWOperator(bArr, i);
    }

    public Function createPER(byte[] bArr, int i) throws Exception {
        return new PEROperator(bArr, i);
    }

    public Function createAddOperator(byte[] bArr, int i) {
        return new XmlReaderUtil();
    }

    /**
     * This and the operator builders below ignore bArr and i, so each call gives a fresh instance
     * that carries nothing from the buffer.
     */
    public Function createSubstractOperator(byte[] bArr, int i) {
        return new SubtractOperator();
    }

    public Function createMultiplyOperator(byte[] bArr, int i) {
        return new MultiplyOperator();
    }

    public Function createDivideOperator(byte[] bArr, int i) {
        return new DivideOperator();
    }

    public Function createPowerOperator(byte[] bArr, int i) {
        return new PowerOperator();
    }

    public Function createAmpersandOperator(byte[] bArr, int i) {
        return new ConcatOperator();
    }

    public Function createBracket(byte[] bArr, int i) {
        return new BracketOperator();
    }

    public Function createMinus(byte[] bArr, int i) {
        return new MinusOperator();
    }

    public Function createLessOperator(byte[] bArr, int i) {
        return new LessOperator();
    }

    public Function createLessOrEqualOperator(byte[] bArr, int i) {
        return new LessOrEqualOperator();
    }

    public Function createMoreOperator(byte[] bArr, int i) {
        return new MoreOperator();
    }

    public Function createMoreOrEqualOperator(byte[] bArr, int i) {
        return new MoreOrEqualOperator();
    }

    public Function createEqualOperator(byte[] bArr, int i) {
        return new EqualOperator();
    }

    public Function createNotEqualOperator(byte[] bArr, int i) {
        return new NotEqualOperator();
    }

    /**
     * Both function-related codes are delegated to functionsFactory with the same buffer and
     * offset, so its parsing decides the result.
     */
    public Function createOptArgs(byte[] bArr, int i) throws Exception {
        return functionsFactory.createOptArgs(bArr, i);
    }

    public Function createFunc(byte[] bArr, int i) throws Exception {
        return functionsFactory.createFunc(bArr, i);
    }

    /**
     * Accepts the If first part only when the byte five places after the code is 160, the value
     * createItem maps to createAndCommaPartPart; otherwise returns null.
     */
    public Function createIfFirstPart(byte[] bArr, int i) {
        return (bArr[i + 5] & 255) == 160 ? new IfFirstPart() : null;
    }

    public Function createIfSecondPart(byte[] bArr, int i) {
        return new IfSecondPart();
    }

    public Function createIfThirdPart(byte[] bArr, int i) {
        return new IfThirdPart();
    }

    /**
     * Two bytes must match or null is returned: the byte six after the code must be 161, and the
     * byte eleven after it must be 163. Example: 161 at i+6 but 0 at i+11 gives null.
     */
    public Function createIfErrorFirstPart(byte[] bArr, int i) {
        return (bArr[i + 6] & 255) != 161 ? null : (bArr[i + 11] & 255) == 163 ? new IfErrorFirstPart() : null;
    }

    public Function createIfErrorSecondPart(byte[] bArr, int i) {
        return new IfErrorSecondPart();
    }

    /**
     * Codes 160 and 161 both produce a plain CommaPartPart that reads no bytes; only the last-part
     * builders differ between And and Or, and those take the buffer and offset.
     */
    public Function createAndCommaPartPart(byte[] bArr, int i) {
        return new CommaPartPart();
    }

    public Function createAndLastPartPart(byte[] bArr, int i) {
        return new AndLastPartPart(bArr, i);
    }

    public Function createOrCommaPartPart(byte[] bArr, int i) {
        return new CommaPartPart();
    }

    public Function createOrLastPartPart(byte[] bArr, int i) {
        return new OrLastPartPart(bArr, i);
    }

    /**
     * Reads an int starting one byte after the code as the field id. It builds a FieldOperand only
     * if fieldFactory reports that id as known; an unknown id gives null.
     */
    public Function createField(byte[] bArr, int i) {
        int e = ByteReader.readInt(bArr, i + 1);
        return fieldFactory.isContainsField(e) ? new FieldOperand(fieldFactory, e) : null;
    }

    /**
     * The field id is read as in createField. A second int, read five bytes after the code,
     * selects the kind: zero gives ShapeFieldOperand, and any other value gives
     * ShapeFieldWithIndexOperand, which also gets the buffer and offset. An unknown id returns
     * null before the second int is read.
     */
    public Function createShapeField(byte[] bArr, int i) {
        int e = ByteReader.readInt(bArr, i + 1);
        return fieldFactory.isContainsField(e) ? ByteReader.readInt(bArr, i + 5) == 0 ? new ShapeFieldOperand(fieldFactory, e) : new ShapeFieldWithIndexOperand(bArr, i, fieldFactory, e) : null;
    }

    public Function createObjectFieldRef(byte[] bArr, int i) throws Exception {
        return complexFactory.createObjectFieldRef(bArr, i);
    }

    /**
     * Takes the object code from the byte nine after the code and an int from one byte after it.
     * If complexFactory knows the object, a zero int gives FieldResult and any other value gives
     * ArrayOperand carrying that int. An unknown object gives null whatever the int is.
     */
    public Function createObjectFieldRef2(byte[] bArr, int i) throws Exception {
        int i2 = bArr[i + 9] & 255;
        int e = ByteReader.readInt(bArr, i + 1);
        if (complexFactory.isContainsObject(i2)) {
            return e == 0 ? new FieldResult(bArr, i, complexFactory) : new ArrayOperand(bArr, i, e, complexFactory);
        }
        return null;
    }

    /**
     * The byte fifteen after the code picks the lookup. When it is 1, the object code comes from
     * the byte eleven after the code and is resolved by simpleFactory; any other value is itself
     * the object code and goes to complexFactory. Example: 1 at i+15 and 7 at i+11 asks
     * simpleFactory about 7, while 9 at i+15 asks complexFactory about 9.
     */
    public Function createObjectFieldRef3(byte[] bArr, int i) throws Exception {
        int i2 = bArr[i + 15] & 255;
        return i2 == 1 ? createObjectFieldRef3Factory(bArr, i, bArr[i + 11] & 255, simpleFactory) : createObjectFieldRef3Factory(bArr, i, i2, complexFactory);
    }

    /**
     * Accepts an object code the context knows, and also 255 even when it is not registered;
     * anything else returns null before any byte is tested. The two bytes after the code then
     * select the item, tested in a fixed order in which the first match wins.
     */
    public Function createObjectFieldRef3Factory(byte[] bArr, int i, int i2, DocumentContext documentContext) throws Exception {
        if (!documentContext.isContainsObject(i2) && i2 != 255) {
            return null;
        }
        // Only the exact pair 4 then 0 gives DocumentReferenceFunction; without this test that
        // pair would match none of the later tests and return null.
        if ((bArr[i + 1] & 255) == 4 && bArr[i + 2] == 0) {
            return new DocumentReferenceFunction(bArr, i, documentContext);
        }
        // The reversed pair 0 then 4 is caught here, since 4 in the second byte matches neither
        // later test on that byte.
        if (bArr[i + 1] == 0 && (bArr[i + 2] & 255) == 4) {
            return new ReferenceObject(bArr, i, documentContext);
        }
        // Bit 0 of the first byte is tested before bit 1, so a first byte of 3 gives
        // ReferenceObject, not ObjectFieldRef3bOperand.
        if ((bArr[i + 1] & 255 & 1) == 1) {
            return new ReferenceObject(bArr, i, documentContext);
        }
        if ((bArr[i + 1] & 255 & 2) == 2) {
            return new ObjectFieldRef3bOperand(bArr, i, documentContext);
        }
        // Reached only when the first byte has neither low bit set, for example 0 or 8. The second
        // byte then decides: 1 gives ReferenceObject, 2 gives ObjectFieldRef3bOperand, and
        // anything else returns null.
        if ((bArr[i + 2] & 255) == 1) {
            return new ReferenceObject(bArr, i, documentContext);
        }
        if ((bArr[i + 2] & 255) == 2) {
            return new ObjectFieldRef3bOperand(bArr, i, documentContext);
        }
        return null;
    }
}
