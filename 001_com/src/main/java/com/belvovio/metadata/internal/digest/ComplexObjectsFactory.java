/*
 * Builds field reference objects from a byte record, choosing the concrete class by the object
 * type byte at offset + 5. Types 10 to 239 all become ComplexFieldRef; other types go through
 * createObjectRefByType to one factory method per type, and types with no case yield null. Every
 * reference built here receives the same ComplexFieldsFactory. setContext must run before a
 * connection reference is requested without a shape, because that path reads the current shape
 * from the stored context.
 */
package com.belvovio.metadata.internal.digest;

import java.util.HashMap;

class ComplexObjectsFactory extends DocumentContext {
    private DrawingContext context;
    /**
     * Used as a set: only the keys are read, and every value is an empty string. It lists the
     * types outside 10 to 239 that isContainsObject accepts.
     */
    private HashMap registeredTypes = new HashMap();
    private ComplexFieldsFactory fieldsFactory = new ComplexFieldsFactory();

    /**
     * Registers 3 to 9, 240 to 247 and 1; type 2 is left out, matching createObjectRefByType
     * returning null for it.
     */
    public ComplexObjectsFactory() {
        this.registeredTypes.put(3, "");
        this.registeredTypes.put(4, "");
        this.registeredTypes.put(5, "");
        this.registeredTypes.put(6, "");
        this.registeredTypes.put(7, "");
        this.registeredTypes.put(8, "");
        this.registeredTypes.put(9, "");
        this.registeredTypes.put(240, "");
        this.registeredTypes.put(241, "");
        this.registeredTypes.put(242, "");
        this.registeredTypes.put(243, "");
        this.registeredTypes.put(244, "");
        this.registeredTypes.put(245, "");
        this.registeredTypes.put(246, "");
        this.registeredTypes.put(247, "");
        this.registeredTypes.put(1, "");
    }

    @Override
    public DrawingContext getContext() {
        return this.context;
    }

    @Override
    public FieldBase createObjectFieldRef(byte[] data, int offset) throws Exception {
        // Passes a null shape, so a type 7 record takes its shape from the context.
        return this.createObjectFieldRef(data, offset, null);
    }

    @Override
    public FieldBase createObjectFieldRef(byte[] data, int offset, Shape shape) throws Exception {
        // The object type byte sits at offset + 5; types 10..239 all use the generic field reference.
        int objectType = data[offset + 5] & 255;
        // The & 255 mask reads the byte as unsigned. A stored byte of -15 becomes 241 and goes to
        // createLayerObjectRef; unmasked, it would stay negative and match no case.
        return objectType >= 10 && objectType < 240 ? new ComplexFieldRef(data, offset, this.fieldsFactory) : this.createObjectRefByType(objectType, data, offset, shape);
    }

    @Override
    public void setContext(DrawingContext context) {
        this.context = context;
        // Forwards the context so the shared fields factory holds the same one.
        this.fieldsFactory.setContext(context);
    }

    @Override
    public boolean isContainsObject(int objectType) {
        // Uses the same 10 to 239 range test as createObjectFieldRef, so every type this reports
        // true for either gets ComplexFieldRef or has a case in createObjectRefByType.
        if (objectType >= 10 && objectType < 240) {
            return true;
        } else {
            return this.registeredTypes.containsKey(objectType);
        }
    }

    private FieldBase createObjectRefByType(int objectType, byte[] data, int offset, Shape shape) throws Exception {
        // Type 7 is tested first because it alone needs the shape argument.
        if (objectType == 7) {
            return this.createConnectionsObjectRef(data, offset, shape);
        } else {
            switch (objectType) {
                case 1:
                    return this.createTextXFormObjectRef(data, offset);
                case 2:
                // Type 2 and every type without a case, such as 248 and above, give null, so
                // callers must check the result.
                default:
                    return null;
                case 3:
                    return this.createCharObjectRef(data, offset);
                case 4:
                    return this.createParaObjectRef(data, offset);
                case 5:
                    return this.createTabObjectRef(data, offset);
                case 6:
                    return this.createScratchObjectRef(data, offset);
                case 8:
                    return this.createFieldsObjectRef(data, offset);
                case 9:
                    return this.createControlsObjectRef(data, offset);
                case 240:
                    return this.createActObjectRef(data, offset);
                case 241:
                    return this.createLayerObjectRef(data, offset);
                case 242:
                    return this.createUserObjectRef(data, offset);
                case 243:
                    return this.createPropObjectRef(data, offset);
                case 244:
                    return this.createHyperlinkObjectRef(data, offset);
                case 245:
                    return this.createReviewerObjectRef(data, offset);
                case 246:
                    return this.createAnnotationObjectRef(data, offset);
                case 247:
                    return this.createSmartTagDefObjectRef(data, offset);
            }
        }
    }

    public FieldBase createTextXFormObjectRef(byte[] data, int offset) {
        // The length test is on the whole array, and then the byte at offset + 6 decides. A value
        // of 2 gives TextXFormRef; any other value, or an array of 12 bytes or fewer, gives
        // TextXFormBasicRef.
        if (data.length > 12 && data[offset + 6] == 2) {
            return new TextXFormRef(data, offset, this.fieldsFactory);
        } else {
            return data.length > 12 && data[offset + 6] == 3 ? new TextXFormBasicRef(data, offset, this.fieldsFactory) : new TextXFormBasicRef(data, offset, this.fieldsFactory);
        }
    }

    public FieldBase createCharObjectRef(byte[] data, int offset) {
        return new CharFieldInstruction(data, offset, this.fieldsFactory);
    }

    public FieldBase createParaObjectRef(byte[] data, int offset) {
        return new ParaObjectRef(data, offset, this.fieldsFactory);
    }

    public FieldBase createTabObjectRef(byte[] data, int offset) {
        return new TabObjectRef(data, offset, this.fieldsFactory);
    }

    public FieldBase createScratchObjectRef(byte[] data, int offset) {
        return new ScratchObjectRef(data, offset, this.fieldsFactory);
    }

    public FieldBase createConnectionsObjectRef(byte[] data, int offset, Shape shape) {
        // With no shape passed, the context's current shape is used. If setContext has not been
        // called, context is null and this line throws NullPointerException.
        if (shape == null) {
            shape = this.context.getCurrentShape();
        }

        // NamedConnectionsRef is chosen only when the shape has at least one named connection and
        // the first one has a non-empty name. A null shape or an empty first name gives
        // ConnectionsRef.
        return shape != null && shape.getNamedConnections().getCount() > 0 && !"".equals(shape.getNamedConnections().getItem(0).getName()) ? new NamedConnectionsRef(data, offset, this.fieldsFactory) : new ConnectionsRef(data, offset, this.fieldsFactory);
    }

    public FieldBase createFieldsObjectRef(byte[] data, int offset) {
        return new FieldsObjectRef(data, offset, this.fieldsFactory);
    }

    public FieldBase createControlsObjectRef(byte[] data, int offset) {
        return new ControlsObjectRef(data, offset, this.fieldsFactory);
    }

    public FieldBase createActObjectRef(byte[] data, int offset) {
        return new ActObjectRef(data, offset, this.fieldsFactory);
    }

    public FieldBase createLayerObjectRef(byte[] data, int offset) {
        return new LayerObjectRef(data, offset, this.fieldsFactory);
    }

    public FieldBase createUserObjectRef(byte[] data, int offset) {
        return new UserObjectRef(data, offset, this.fieldsFactory);
    }

    public FieldBase createPropObjectRef(byte[] data, int offset) {
        return new PropObjectRef(data, offset, this.fieldsFactory);
    }

    public FieldBase createHyperlinkObjectRef(byte[] data, int offset) {
        return new HyperlinkObjectRef(data, offset, this.fieldsFactory);
    }

    public FieldBase createReviewerObjectRef(byte[] data, int offset) {
        return new ReviewerObjectRef(data, offset, this.fieldsFactory);
    }

    public FieldBase createAnnotationObjectRef(byte[] data, int offset) {
        return new AnnotationObjectRef(data, offset, this.fieldsFactory);
    }

    public FieldBase createSmartTagDefObjectRef(byte[] data, int offset) {
        return new SmartTagDefObjectRef(data, offset, this.fieldsFactory);
    }

}
