/*
 * Turns the object-reference part of a sheet formula into a typed SheetFormula object. The byte at
 * offset 5 from formulaIndex selects the kind of reference. Codes 10 through 239 all produce
 * ComplexObjectRef. Codes 1, 3 to 9 and 240 to 247 each map to a dedicated reference class, and
 * the knownTypes table records the same set for isContainsObject. Every reference it builds shares
 * one ComplexFieldsFactory. setContext hands the shape context to both this factory and that
 * fields factory, so the context should be set before references are created.
 */
package com.belvovio.metadata.internal.visio;

import java.util.HashMap;

class ComplexObjectsFactory extends FormulaContext {

    private ShapeContext context;
    /**
     * Only the keys matter, since isContainsObject checks membership; the values are left empty.
     * The key set matches the explicit cases handled in createObjectRefByType.
     */
    private HashMap knownTypes = new HashMap();
    private ComplexFieldsFactory fieldsFactory = new ComplexFieldsFactory();

    public ComplexObjectsFactory() {
        knownTypes.put(3, "");
        knownTypes.put(4, "");
        knownTypes.put(5, "");
        knownTypes.put(6, "");
        knownTypes.put(7, "");
        knownTypes.put(8, "");
        knownTypes.put(9, "");
        knownTypes.put(240, "");
        knownTypes.put(241, "");
        knownTypes.put(242, "");
        knownTypes.put(243, "");
        knownTypes.put(244, "");
        knownTypes.put(245, "");
        knownTypes.put(246, "");
        knownTypes.put(247, "");
        knownTypes.put(1, "");
    }

    @Override
    public ShapeContext getContext() {
        return context;
    }

    @Override
    public SheetFormula createObjectFieldRef(final byte[] data, final int formulaIndex) throws Exception {
        // Passes a null shape, so a connections reference falls back to the shape held by the
        // current context.
        return createObjectFieldRef(data, formulaIndex, null);
    }

    @Override
    public SheetFormula createObjectFieldRef(final byte[] data, final int formulaIndex, Shape shape) throws Exception {
        // the object type byte sits at offset 5; types 10..239 are plain field references
        int objType = (data[formulaIndex + 5] & 0xFF);
        // The & 0xFF reads the byte as unsigned, so a stored byte of -16 becomes 240 and reaches
        // createActObjectRef instead of being read as negative.
        return objType >= 0xA && objType < 0xF0 ? new ComplexObjectRef(data, formulaIndex, fieldsFactory) : createObjectRefByType(objType, data, formulaIndex, shape);
    }

    @Override
    public void setContext(ShapeContext value) {
        context = value;
        // The fields factory receives the same context, so references built later resolve fields
        // against the same shape context as this factory.
        fieldsFactory.setContext(value);
    }

    @Override
    public boolean isContainsObject(int type) {
        // Accepts the whole 10 to 239 range directly and checks the table only outside it. For
        // example, 50 gives true, 2 gives false and 245 gives true.
        return (type >= 0xA && type < 0xF0) ? true : knownTypes.containsKey(type);
    }

    private SheetFormula createObjectRefByType(int type, byte[] data, int formulaIndex, Shape shape) throws Exception {
        SheetFormula formula;
        try {
            // Type 7 is the only case that needs the shape, so it is handled before the switch,
            // and the shape is passed through.
            if (type == 7) {
                return createConnectionsObjectRef(data, formulaIndex, shape);
            } else {
                switch (type) {
                    case 1:
                        // This is the only case that assigns formula and breaks; every other case
                        // returns directly.
                        formula = createTextXFormObjectRef(data, formulaIndex);
                        break;

                    case 3:
                        return createCharObjectRef(data, formulaIndex);

                    case 4:
                        return createParaObjectRef(data, formulaIndex);

                    case 5:
                        return createTabObjectRef(data, formulaIndex);

                    case 6:
                        return createScratchObjectRef(data, formulaIndex);

                    case 8:
                        return createFieldsObjectRef(data, formulaIndex);

                    case 9:
                        return createControlsObjectRef(data, formulaIndex);

                    case 240:
                        return createActObjectRef(data, formulaIndex);

                    case 241:
                        return createLayerObjectRef(data, formulaIndex);

                    case 242:
                        return createUserObjectRef(data, formulaIndex);

                    case 243:
                        return createPropObjectRef(data, formulaIndex);

                    case 244:
                        return createHyperlinkObjectRef(data, formulaIndex);

                    case 245:
                        return createReviewerObjectRef(data, formulaIndex);

                    case 246:
                        return createAnnotationObjectRef(data, formulaIndex);

                    case 247:
                        return createSmartTagDefObjectRef(data, formulaIndex);

                    // Unlisted codes, such as 0, 2 or 248 and above, give null rather than an
                    // exception, so callers must handle a null result.
                    default:
                        return null;
                }
            }
        } catch (Exception result) {
            throw result;
        }
        return formula;
    }

    public SheetFormula createTextXFormObjectRef(byte[] data, int formulaIndex) {
        // data.length is the length of the whole buffer, not the bytes remaining after
        // formulaIndex. A version byte of 2 at offset 6 selects TextXFormRef2. A 3, any other
        // value, or a buffer of 12 bytes or fewer all give TextXFormRef.
        if (data.length > 12 && data[formulaIndex + 6] == 2) {
            return new TextXFormRef2(data, formulaIndex, fieldsFactory);
        }
        if (data.length > 12 && data[formulaIndex + 6] == 3) {
            return new TextXFormRef(data, formulaIndex, fieldsFactory);
        }
        return new TextXFormRef(data, formulaIndex, fieldsFactory);
    }

    public SheetFormula createCharObjectRef(byte[] data, int formulaIndex) {
        return new CharObjectRef(data, formulaIndex, fieldsFactory);
    }

    public SheetFormula createParaObjectRef(byte[] data, int formulaIndex) {
        return new ParaObjectRef(data, formulaIndex, fieldsFactory);
    }

    public SheetFormula createTabObjectRef(byte[] data, int formulaIndex) {
        return new TabObjectRef(data, formulaIndex, fieldsFactory);
    }

    public SheetFormula createScratchObjectRef(byte[] data, int formulaIndex) {
        return new ScratchObjectRef(data, formulaIndex, fieldsFactory);
    }

    public SheetFormula createConnectionsObjectRef(byte[] data, int formulaIndex, Shape shape) {
        // An explicit shape wins. Otherwise the context's shape is used, so with a null shape the
        // context must already be set.
        Shape owner = (shape == null ? context.getShape() : shape);
        // ConnectionsObjectRef is chosen when there is no shape, the shape has no connections, or
        // its first connection has an empty name. Only a first connection with a non-empty name
        // gives ConnectsObjectRef.
        return (owner == null || owner.getConnections().getCount() <= 0 || "".equals(owner.getConnections().get(0).getName()))
                ? new ConnectionsObjectRef(data, formulaIndex, fieldsFactory)
                : new ConnectsObjectRef(data, formulaIndex, fieldsFactory);
    }

    public SheetFormula createFieldsObjectRef(byte[] data, int formulaIndex) {
        return new FieldsObjectRef(data, formulaIndex, fieldsFactory);
    }

    public SheetFormula createControlsObjectRef(byte[] data, int formulaIndex) {
        return new ControlsObjectRef(data, formulaIndex, fieldsFactory);
    }

    public SheetFormula createActObjectRef(byte[] data, int formulaIndex) {
        return new ActObjectRef(data, formulaIndex, fieldsFactory);
    }

    public SheetFormula createLayerObjectRef(byte[] data, int formulaIndex) {
        return new LayerObjectRef(data, formulaIndex, fieldsFactory);
    }

    public SheetFormula createUserObjectRef(byte[] data, int formulaIndex) {
        return new UserObjectRef(data, formulaIndex, fieldsFactory);
    }

    public SheetFormula createPropObjectRef(byte[] data, int formulaIndex) {
        return new PropObjectRef(data, formulaIndex, fieldsFactory);
    }

    public SheetFormula createHyperlinkObjectRef(byte[] data, int formulaIndex) {
        return new HyperlinkObjectRef(data, formulaIndex, fieldsFactory);
    }

    public SheetFormula createReviewerObjectRef(byte[] data, int formulaIndex) {
        return new ReviewerObjectRef(data, formulaIndex, fieldsFactory);
    }

    public SheetFormula createAnnotationObjectRef(byte[] data, int formulaIndex) {
        return new AnnotationObjectRef(data, formulaIndex, fieldsFactory);
    }

    public SheetFormula createSmartTagDefObjectRef(byte[] data, int formulaIndex) {
        return new SmartTagDefObjectRef(data, formulaIndex, fieldsFactory);
    }

}
