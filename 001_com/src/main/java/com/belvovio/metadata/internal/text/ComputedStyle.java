/*
 * Holds one element's style within a chain of parents and resolves numeric property ids through
 * shared property definitions, which exist only for ids 1 to 301. Subclasses store locally set
 * values through findLocal and setLocal. Parsing runs from applyAttributes through applyAttribute,
 * which splits each attribute name into a property id and an optional component, parses the text
 * with the definition and stores the result with setLocal. Parse failures and unknown names go to
 * the context's error handler. Reads take the local value first, then an initial, fallback or
 * parent value, depending on which resolve method is used.
 */
package com.belvovio.metadata.internal.text;

import com.belvovio.metadata.internal.core.api.resources.internal.errors.PropertyValueException;
import com.belvovio.metadata.internal.core.api.resources.internal.naming.QualifiedName;
import com.belvovio.metadata.internal.core.api.resources.internal.parser.AttributeList;
import com.belvovio.metadata.internal.core.api.resources.internal.properties.BlockAccessor;
import com.belvovio.metadata.internal.core.api.resources.internal.properties.BoxAccessor;
import com.belvovio.metadata.internal.core.api.resources.internal.properties.CounterAccessor;
import com.belvovio.metadata.internal.core.api.resources.internal.properties.FontAccessor;
import com.belvovio.metadata.internal.core.api.resources.internal.properties.LengthAccessor;
import com.belvovio.metadata.internal.core.api.resources.internal.properties.NumberAccessor;
import com.belvovio.metadata.internal.core.api.resources.internal.properties.OffsetAccessor;
import com.belvovio.metadata.internal.core.api.resources.internal.properties.PropertyDefinition;
import com.belvovio.metadata.internal.core.api.resources.internal.properties.PropertyValue;
import com.belvovio.metadata.internal.core.api.resources.internal.properties.TabAccessor;
import com.belvovio.metadata.internal.core.api.resources.internal.properties.TextAccessor;
import com.belvovio.metadata.internal.core.api.resources.internal.properties.VisualAccessor;
import com.belvovio.metadata.internal.core.api.resources.internal.registry.NamespaceRegistry;
import com.belvovio.metadata.internal.core.api.resources.internal.util.StringUtil;
import com.belvovio.metadata.internal.core.api.resources.ms.System.IntegerConverter;

public abstract class ComputedStyle {
    /**
     * Null at the root; both methods that climb the chain stop there and use the definition's
     * fallback value.
     */
    protected ComputedStyle parent = null;
    private AbsFunction context = null;

    public ComputedStyle(AbsFunction context, ComputedStyle parent) {
        this.context = context;
        this.parent = parent;
    }

    public final AbsFunction getContext() {
        return context;
    }

    public final AbsFunction getParentContext() {
        if (parent != null) {
            return parent.getContext();
        }

        return null;
    }

    public final ComputedStyle getParent() {
        return parent;
    }

    /**
     * A local value wins; otherwise the definition's initial value is built, and an id with no
     * definition gives null.
     */
    public final PropertyValue resolveProperty(int propertyId) {
        PropertyValue result = findLocal(propertyId);
        if (result == null) {
            result = createInitial(propertyId);
        }

        return result;
    }

    public abstract PropertyValue findLocal(int propertyId);

    public abstract void setLocal(int propertyId, PropertyValue value);

    /**
     * Inherited properties take the parent's specified value and all others take the fallback
     * value; whether a property is inherited comes from the cached table below.
     */
    public final PropertyValue resolveInitial(int propertyId) {
        if (isInheritable(propertyId)) {
            return resolveFromParent(propertyId);
        }

        return createFallback(propertyId);
    }

    public final PropertyValue resolveSpecified(int propertyId) {
        return resolveWith(propertyId, true, true);
    }

    public final PropertyValue resolveComputed(int propertyId) {
        return resolveWith(propertyId, true, true);
    }

    /**
     * Example: id 0x205 looks up the definition for property 5 and passes component bits 0x200 to
     * compute. An id whose low bits fall outside 1 to 301 gives null.
     */
    public PropertyValue resolveWith(int propertyId, boolean inherit, boolean enablePrgrs) {
        // the low nine bits hold the property id, the higher bits select a component
        PropertyDefinition definition = getDescriptor(propertyId & 0x1ff);
        if (definition != null) {
            return definition.compute(propertyId & ~0x1ff, this, inherit, enablePrgrs);
        }

        return null;
    }

    /**
     * Starts at the parent, not at this style, and returns the nearest ancestor's local value;
     * only when no ancestor has one does it use this style's fallback value.
     */
    public final PropertyValue findInParents(int propertyId) {
        for (ComputedStyle current = parent; current != null; current = current.parent) {
            final PropertyValue value = current.findLocal(propertyId);
            if (value != null) {
                return value;
            }
        }

        return createFallback(propertyId);
    }

    public final PropertyValue resolveFromParent(int propertyId) {
        if (parent != null) {
            return parent.resolveSpecified(propertyId);
        }

        return createFallback(propertyId);
    }

    /**
     * Reads the specified keyword of property 267 and returns the argument paired with it: keyword
     * 79 gives the first argument, 121 the second, 140 the third and 205 the fourth.
     */
    public final int selectByKeyword(final int perCentKeywordValue, final int pixelsKeywordValue, final int hundredPixelsKeywordValue, final int inPixelsKeywordValue) {
        int result;
        try {
            switch (resolveSpecified(267).getKeyword()) {
                case 79: {
                    result = perCentKeywordValue;
                    break;
                }
                case 121: {
                    result = pixelsKeywordValue;
                    break;
                }
                case 140: {
                    result = hundredPixelsKeywordValue;
                    break;
                }
                case 205: {
                    result = inPixelsKeywordValue;
                    break;
                }
                default: {
                    // Any other keyword gives -1, which is the value of (int) 0xFFFFFFFFL.
                    result = (int) 0xFFFFFFFFL;
                    break;
                }
            }
        } catch (final PropertyValueException backingField) {
            // A failure while resolving the keyword also yields -1 instead of propagating.
            result = (int) 0xFFFFFFFFL;
        }

        return result;
    }

    /**
     * Applies the named attribute only when it is present and returns its raw text, so callers can
     * test whether it was given.
     */
    private String takeAttribute(AttributeList attributes, String localName) {
        final String value = attributes.getValue(localName);
        if (value != null) {
            applyAttribute(attributes, localName, value);
        }

        return value;
    }

    /**
     * These attributes are applied before the general loop. When the loop meets them again,
     * applyAttribute finds the local value already set and leaves it, because these names carry no
     * component suffix.
     */
    public void applyAttributes(AttributeList attributes) {
        takeAttribute(attributes, "writing-mode");
        takeAttribute(attributes, "column-number");
        takeAttribute(attributes, "number-columns-spanned");
        // font-size and font-family are taken early only when the font attribute is missing or
        // empty.
        if (IntegerConverter.isNullOrEmpty(takeAttribute(attributes, "font"))) {
            takeAttribute(attributes, "font-size");
            takeAttribute(attributes, "font-family");
        }

        final NamespaceRegistry names = getContext().getDocument().getNamespaces();
        // Each attribute is sorted by namespace: unqualified ones and xml:lang or xml:base go
        // straight to applyAttribute, attributes of a built-in namespace are skipped, and the rest
        // are checked against registered extensions.
        for (int x = 0; x < attributes.getLength(); x++) {
            final String namespaceUri = attributes.getNamespaceUri(x);
            final String qualifiedName = attributes.getQualifiedName(x);
            final String value = attributes.getValueAt(x);

            if (namespaceUri == null || namespaceUri.length() == 0 || IntegerConverter.areEqual("xml:lang", qualifiedName) || IntegerConverter.areEqual("xml:base", qualifiedName)) {
                applyAttribute(attributes, qualifiedName, value);
            } else if (!names.isBuiltIn(namespaceUri)) {
                // If an extension matches the name and has a prefix, the attribute is renamed to
                // prefix:localName and parsed as a property; otherwise the raw value is stored as
                // a foreign attribute on the context.
                final AttributeDefinition attributeInfo = names.getExtensions().find(namespaceUri);
                final QualifiedName key = new QualifiedName(namespaceUri, qualifiedName);
                if (attributeInfo != null) {
                    if (attributeInfo.matches(key) && attributeInfo.getPrefix() != null) {
                        applyAttribute(attributes, IntegerConverter.concat(attributeInfo.getPrefix(), ":", key.getLocalName()), value);
                    } else {
                        getContext().setForeignAttribute(key, value);
                    }
                } else {
                    // A namespace with no registered extension is reported as unknown, and its
                    // value is dropped.
                    reportUnknown(key);
                }
            }
        }
    }

    private void applyAttribute(AttributeList attributes, String name, String value) {
        if (!IntegerConverter.startsWith(name, "xmlns:") && !IntegerConverter.areEqual("xmlns", name)) {
            if (value != null) {
                final String prefix = getPrefix(name);
                final String localName = getLocalName(name);
                // The part before the first dot names the property and the part after it names the
                // component, as split by getPrefix and getLocalName.
                int keywordIdentifier = LayoutBase.getPropertyId(prefix);
                int valueIdentifier = LayoutBase.getComponentId(localName);

                // Reporting does not stop the method; an unknown property then ends at the
                // null-definition check below.
                if (keywordIdentifier == -1 || (valueIdentifier == -1 && localName != null)) {
                    reportUnknown(new QualifiedName(null, name));
                }

                final AbsFunction activeContext = context.getActiveContext();
                final PropertyDefinition definition = getDescriptor(keywordIdentifier);
                if (definition == null) {
                    return;
                }

                try {
                    PropertyValue value2 = null;
                    // An attribute for a whole property never overwrites a value already stored
                    // locally, so the first one applied wins.
                    if (localName == null) {
                        final PropertyValue originalValue = findLocal(keywordIdentifier);
                        if (originalValue != null) {
                            return;
                        }

                        value2 = definition.parse(this, value, activeContext);
                    } else {
                        // A component is merged into the property's current value. That value is
                        // the stored local value, or else the parsed text of the plain property
                        // attribute, or null when neither exists.
                        final PropertyValue baseValue = resolveDefinedValue(attributes, activeContext, keywordIdentifier, prefix, definition);
                        value2 = definition.parseComponent(baseValue, valueIdentifier, this, value, activeContext);
                    }

                    if (value2 != null) {
                        setLocal(keywordIdentifier, value2);
                    }
                } catch (final PropertyValueException e) {
                    // Invalid text is reported with the attribute's name and value, and the
                    // property stays as it was.
                    context.getErrorHandler().invalidValue(this, context.getLocator(), name, value, e, context.reportingMode);
                }
            }
        }
    }

    private PropertyValue resolveDefinedValue(AttributeList attributes, AbsFunction activeContext, int keywordIdentifier, String prefix, PropertyDefinition definition) {
        final PropertyValue baseValue = findLocal(keywordIdentifier);
        if (baseValue != null) {
            return baseValue;
        }

        final String localValue = attributes.getValue(prefix);
        if (localValue != null && definition != null) {
            return definition.parse(this, localValue, activeContext);
        }

        return null;
    }

    /**
     * Ignores any name beginning with xmlns; every other name goes to the error handler as an
     * unknown attribute.
     */
    protected final void reportUnknown(QualifiedName name) {
        if (!IntegerConverter.startsWith(name.getQualifiedName(), "xmlns")) {
            context.getErrorHandler().unknownAttribute(this, context.getLocator(), name, true, context.reportingMode);
        }
    }

    /**
     * Splits at the first dot, so a.b.c gives a; a name without a dot is returned whole.
     */
    protected static String getPrefix(String name) {
        int index = IntegerConverter.indexOfChar(name, '.');
        String prefix = name;
        if (index > -1) {
            prefix = StringUtil.slice(name, 0, index);
        }

        return prefix;
    }

    /**
     * Returns everything after the first dot, so a.b.c gives b.c. A name without a dot gives null,
     * which applyAttribute treats as an attribute for a whole property.
     */
    protected static String getLocalName(String name) {
        int index = IntegerConverter.indexOfChar(name, '.');
        String memberName = null;
        if (index > -1) {
            memberName = IntegerConverter.substring(name, index + 1);
        }

        return memberName;
    }

    private PropertyValue createInitial(int propertyId) {
        PropertyDefinition definition = getDescriptor(propertyId);
        if (definition != null) {
            return definition.initialValue(this);
        }

        return null;
    }

    private PropertyValue createFallback(int propertyId) {
        PropertyDefinition definition = getDescriptor(propertyId);
        if (definition != null) {
            return definition.fallbackValue(this);
        }

        return null;
    }

    /**
     * Shared by all instances and filled once on first use; slot 0 is never set and stays false.
     */
    private static boolean[] inheritableCache = null;

    private static boolean isInheritable(int propertyId) {
        if (inheritableCache == null) {
            inheritableCache = new boolean[302];

            PropertyDefinition definition = null;
            // Each id from 1 to 301 is marked true only when a definition exists and reports
            // itself as inherited.
            for (int x = 1; x <= 301; x++) {
                definition = getDescriptor(x);
                inheritableCache[x] = definition != null && definition.isInherited();
            }
        }

        return inheritableCache[propertyId];
    }

    /**
     * Any id outside 1 to 301, including -1 from an unknown name, gives null instead of reaching
     * the definition table.
     */
    private static PropertyDefinition getDescriptor(int kval) {
        if (kval >= 1 && kval <= 301) {
            return AbsFunction.getPropertyDefinition(kval);
        }

        return null;
    }

    public final BoxAccessor getBoxAccessor() {
        return BoxAccessor.of(this);
    }

    public final FontAccessor getFontAccessor() {
        return FontAccessor.of(this);
    }

    public final LengthAccessor getLengthAccessor() {
        return LengthAccessor.of(this);
    }

    public final TextAccessor getTextAccessor() {
        return new TextAccessor(this);
    }

    public final BlockAccessor getBlockAccessor() {
        return new BlockAccessor(this);
    }

    public final OffsetAccessor getOffsetAccessor() {
        return new OffsetAccessor(this);
    }

    public final VisualAccessor getVisualAccessor() {
        return new VisualAccessor(this);
    }

    public final NumberAccessor getNumberAccessor() {
        return NumberAccessor.of(this);
    }

    public final CounterAccessor getCounterAccessor() {
        return CounterAccessor.of(this);
    }

    public final TabAccessor getTabAccessor() {
        return TabAccessor.of(this);
    }
}
