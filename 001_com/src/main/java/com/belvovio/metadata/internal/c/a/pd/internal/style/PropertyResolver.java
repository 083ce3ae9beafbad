/*
 * Resolves style property values by numeric id for one StyleProperty context, with resolvers
 * chained to a parent so inherited values and defaults can be looked up along the chain. resolve
 * tries its sources in a fixed order: the factory's applicability test, values declared on the
 * context, alias redirection, the element's computed style for ids in a static id-to-OperatorCode
 * table, and finally the property descriptor itself. Each raw CSSValue passes through
 * computeValue, which evaluates it via the descriptor and turns evaluation failures into reported
 * errors and null results. resolveLocal follows much the same path without the applicability test,
 * while resolveAuto, resolveFromParent and resolveDefault give descriptors a way back into the
 * chain.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.style;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.evaluation.EvaluationException;
import com.belvovio.metadata.internal.c.a.pd.internal.text3.StyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.values.Value;
import com.belvovio.metadata.internal.c.a.pd.internal.descriptors.PropertyDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.StyleFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;

/**
 * Each instance serves a single StyleProperty and its element, both fixed at construction; parent
 * links form the chain that resolveFromParent walks.
 */
public abstract class PropertyResolver {
    /**
     * Private monitor for the lazy build of propertyIds, taken inside the class-level lock of
     * getPropertyIds.
     */
    private static final Object lock = new Object();
    /**
     * Decides, per OperatorCode, whether a mapped property applies to this resolver's context.
     */
    private final StyleFactory factory = StyleFactory.getInstance();
    private final StyleProperty context;
    private final Element element;
    /**
     * Shared by all resolvers and built once. Keys are full ids, compared without the 511 mask,
     * and several ids share one code, such as 86 and 57 both mapping to Constant142.
     */
    private static Dictionary2<Integer, OperatorCode> propertyIds;
    /**
     * Null at the root of the chain; resolveFromParent then falls back to the descriptor default.
     */
    protected PropertyResolver parent;

    public PropertyResolver(StyleProperty context, PropertyResolver parent) {
        this.context = context;
        // Captured once; computeStyleValue reads this field, while resolve and resolveLocal test
        // context.getElement() before calling it.
        this.element = context.getElement();
        this.parent = parent;
    }

    /**
     * The method is static synchronized, so callers already hold the class lock; the inner lock
     * and the second null check add a further guard, and the table is filled before the method
     * returns, so readers only see it complete.
     */
    private synchronized static Dictionary2<Integer, OperatorCode> getPropertyIds() {
        if (propertyIds == null) {
            synchronized (lock) {
                if (propertyIds == null) {
                    propertyIds = new Dictionary2();
                    propertyIds.addItem(3, OperatorCode.Constant19);
                    propertyIds.addItem(4, OperatorCode.Constant21);
                    propertyIds.addItem(5, OperatorCode.Constant22);
                    propertyIds.addItem(6, OperatorCode.Constant24);
                    propertyIds.addItem(7, OperatorCode.Constant25);
                    propertyIds.addItem(18, OperatorCode.Constant35);
                    propertyIds.addItem(19, OperatorCode.Constant38);
                    propertyIds.addItem(20, OperatorCode.Constant39);
                    propertyIds.addItem(25, OperatorCode.Constant49);
                    propertyIds.addItem(26, OperatorCode.Constant50);
                    propertyIds.addItem(27, OperatorCode.Constant51);
                    propertyIds.addItem(35, OperatorCode.Constant60);
                    propertyIds.addItem(36, OperatorCode.Constant63);
                    propertyIds.addItem(37, OperatorCode.Constant64);
                    propertyIds.addItem(28, OperatorCode.Constant54);
                    propertyIds.addItem(29, OperatorCode.Constant55);
                    propertyIds.addItem(30, OperatorCode.Constant56);
                    propertyIds.addItem(21, OperatorCode.Constant40);
                    propertyIds.addItem(31, OperatorCode.Constant57);
                    propertyIds.addItem(142, OperatorCode.Constant203);
                    propertyIds.addItem(141, OperatorCode.Constant202);
                    propertyIds.addItem(144, OperatorCode.Constant204);
                    propertyIds.addItem(139, OperatorCode.Constant201);
                    propertyIds.addItem(114, OperatorCode.Constant161);
                    propertyIds.addItem(117, OperatorCode.Constant164);
                    propertyIds.addItem(115, OperatorCode.Constant162);
                    propertyIds.addItem(116, OperatorCode.Constant163);
                    propertyIds.addItem(38, OperatorCode.Constant66);
                    propertyIds.addItem(196, OperatorCode.Constant269);
                    propertyIds.addItem(108, OperatorCode.Constant149);
                    propertyIds.addItem(168, OperatorCode.Constant229);
                    propertyIds.addItem(210, OperatorCode.Constant297);
                    propertyIds.addItem(206, OperatorCode.Constant295);
                    propertyIds.addItem(194, OperatorCode.Constant261);
                    propertyIds.addItem(189, OperatorCode.Constant247);
                    propertyIds.addItem(134, OperatorCode.Constant189);
                    propertyIds.addItem(128, OperatorCode.Constant177);
                    propertyIds.addItem(129, OperatorCode.Constant178);
                    propertyIds.addItem(121, OperatorCode.Constant175);
                    propertyIds.addItem(123, OperatorCode.Constant176);
                    propertyIds.addItem(208, OperatorCode.Constant296);
                    propertyIds.addItem(234, OperatorCode.Constant294);
                    propertyIds.addItem(11, OperatorCode.Constant298);
                    propertyIds.addItem(204, OperatorCode.Constant292);
                    propertyIds.addItem(201, OperatorCode.Constant291);
                    propertyIds.addItem(200, OperatorCode.Constant281);
                    propertyIds.addItem(61, OperatorCode.Constant92);
                    propertyIds.addItem(135, OperatorCode.Constant198);
                    propertyIds.addItem(136, OperatorCode.Constant199);
                    propertyIds.addItem(237, OperatorCode.Constant26);
                    propertyIds.addItem(64, OperatorCode.Constant102);
                    propertyIds.addItem(69, OperatorCode.Constant110);
                    propertyIds.addItem(280, OperatorCode.Constant187);
                    propertyIds.addItem(74, OperatorCode.Constant113);
                    propertyIds.addItem(76, OperatorCode.Constant115);
                    propertyIds.addItem(77, OperatorCode.Constant116);
                    propertyIds.addItem(78, OperatorCode.Constant117);
                    propertyIds.addItem(79, OperatorCode.Constant118);
                    propertyIds.addItem(279, OperatorCode.Constant119);
                    propertyIds.addItem(236, OperatorCode.Constant69);
                    propertyIds.addItem(41, OperatorCode.Constant70);
                    propertyIds.addItem(49, OperatorCode.Constant71);
                    propertyIds.addItem(50, OperatorCode.Constant72);
                    propertyIds.addItem(51, OperatorCode.Constant73);
                    propertyIds.addItem(53, OperatorCode.Constant74);
                    propertyIds.addItem(54, OperatorCode.Constant76);
                    propertyIds.addItem(56, OperatorCode.Constant83);
                    propertyIds.addItem(109, OperatorCode.Constant150);
                    propertyIds.addItem(112, OperatorCode.Constant152);
                    propertyIds.addItem(238, OperatorCode.Constant187);
                    propertyIds.addItem(186, OperatorCode.Constant245);
                    propertyIds.addItem(190, OperatorCode.Constant248);
                    propertyIds.addItem(195, OperatorCode.Constant267);
                    propertyIds.addItem(242, OperatorCode.Constant270);
                    propertyIds.addItem(198, OperatorCode.Constant279);
                    propertyIds.addItem(147, OperatorCode.Constant212);
                    propertyIds.addItem(146, OperatorCode.Constant211);
                    propertyIds.addItem(145, OperatorCode.Constant210);
                    propertyIds.addItem(217, OperatorCode.Constant194);
                    propertyIds.addItem(218, OperatorCode.Constant193);
                    propertyIds.addItem(153, OperatorCode.Constant222);
                    propertyIds.addItem(81, OperatorCode.Constant127);
                    propertyIds.addItem(80, OperatorCode.Constant121);
                    propertyIds.addItem(219, OperatorCode.Constant191);
                    propertyIds.addItem(253, OperatorCode.Constant271);
                    propertyIds.addItem(230, OperatorCode.Constant36);
                    propertyIds.addItem(229, OperatorCode.Constant37);
                    propertyIds.addItem(227, OperatorCode.Constant61);
                    propertyIds.addItem(228, OperatorCode.Constant62);
                    propertyIds.addItem(192, OperatorCode.Constant253);
                    propertyIds.addItem(199, OperatorCode.Constant280);
                    propertyIds.addItem(86, OperatorCode.Constant142);
                    propertyIds.addItem(57, OperatorCode.Constant142);
                    propertyIds.addItem(205, OperatorCode.Constant293);
                    propertyIds.addItem(59, OperatorCode.Constant293);
                    propertyIds.addItem(261, OperatorCode.Constant108);
                }
            }
        }
        return propertyIds;
    }

    /**
     * Accepts ids 1 to 282 only; 0, negatives and larger values give null, which makes resolve and
     * resolveLocal return null and resolveDefault yield no default.
     */
    private static PropertyDescriptor findDescriptor(int id) {
        if (id >= 1 && id <= 282)
            return StyleProperty.getDescriptor(id);
        else
            return null;
    }

    /**
     * Asks for both inherited and computed resolution, the only combination
     * CachingPropertyResolver stores.
     */
    public Value resolveValue(int id) {
        return resolve(id, true, true);
    }

    // The low 9 bits of an id select the property; the remaining bits are passed on to the descriptor.
    public Value resolve(int id, boolean isInherited, boolean isComputed) {
        // For example id 520 (512 + 8) finds descriptor 8, yet the unmasked 520 is the key for the
        // table and the declared values below.
        PropertyDescriptor descriptor = findDescriptor(id & 511);
        if (descriptor != null) {
            // Checked before declared values, so a mapped property the factory rejects for this
            // context is evaluated from the descriptor's default CSS value even if the context
            // declares one.
            if (getPropertyIds().containsKey(id) && !this.factory.isApplicable(getPropertyIds().get_Item(id), this.context)) {
                return computeValue(descriptor.getName(), descriptor.getDefaultCssValue(), descriptor);
            } else if (this.context.getDeclaredValues().containsKey(id)) {
                return computeValue(descriptor.getName(), (CSSValue) this.context.getDeclaredValues().get_Item(id), descriptor);
            } else if (descriptor.isAlias()) {
                // The alias target depends on the keyword of property 208, resolved with both
                // flags true; the target is then resolved with the caller's flags.
                return resolve(descriptor.getAliasTarget(resolveValue(208).getKeyword()), isInherited, isComputed);
            } else if (descriptor.isSecondaryAlias()) {
                // Same as above, keyed on the keyword of property 257.
                return resolve(descriptor.getSecondaryAliasTarget(resolveValue(257).getKeyword()), isInherited, isComputed);
            } else if (this.context.getElement() != null && getPropertyIds().containsKey(id)) {
                // isComputed becomes keepValue, so a computed lookup keeps a value the element's
                // style does not specify while other lookups get null.
                return computeValue(descriptor.getName(), computeStyleValue(id, isComputed), descriptor);
            } else {
                // id & -512 clears the low 9 bits, so 520 passes 512 and a plain id such as 8
                // passes 0.
                return descriptor.compute(id & -512, this, isInherited, isComputed);
            }
        } else {
            return null;
        }
    }

    // Reads the value from the element's computed style; a value that is not specified there is only kept when asked for.
    private CSSValue computeStyleValue(int id, boolean keepValue) {
        // Callers only reach here for ids found in the table.
        OperatorCode property = getPropertyIds().get_Item(id);
        CssProperty computedStyle = this.element.getComputedStyle();
        CSSValue value = computedStyle.getCssValue(property);
        // A null result makes computeValue return null without evaluating.
        return computedStyle.getState(property).isSpecified() ? value : (keepValue ? value : null);
    }

    /**
     * Like resolve but without the applicability test; descriptors get both flags false and
     * computed style counts only where the element specifies it.
     */
    public Value resolveLocal(int id) {
        PropertyDescriptor descriptor = findDescriptor(id & 511);
        if (descriptor != null) {
            if (this.context.getDeclaredValues().containsKey(id)) {
                return computeValue(descriptor.getName(), (CSSValue) this.context.getDeclaredValues().get_Item(id), descriptor);
            } else if (descriptor.isAlias()) {
                // Alias targets stay on the local path, keyed on the keyword of property 208.
                return resolveLocal(descriptor.getAliasTarget(resolveValue(208).getKeyword()));
            } else if (descriptor.isSecondaryAlias()) {
                return resolveValue(descriptor.getSecondaryAliasTarget(resolveValue(257).getKeyword()));
            } else if (this.context.getElement() != null && getPropertyIds().containsKey(id)) {
                return computeValue(descriptor.getName(), computeStyleValue(id, false), descriptor);
            } else {
                return descriptor.compute(id & -512, this, false, false);
            }
        } else {
            return null;
        }
    }

    /**
     * Every shown caller passes descriptor.getName() as propertyName, so the error report carries
     * the same name twice.
     */
    private Value computeValue(String propertyName, CSSValue value, PropertyDescriptor descriptor) {
        try {
            return value == null ? null : descriptor.evaluate(this, value, this.context.getEvaluationContext());
        } catch (EvaluationException e) {
            // Evaluation errors are reported with the context's source and report level and
            // swallowed, so the caller sees null just as for a missing value.
            this.context.getErrorReporter().report(this, this.context.getSource(), propertyName, descriptor.getName(), e, this.context.reportLevel);
            return null;
        }
    }

    public StyleProperty getContext() {
        return this.context;
    }

    public StyleProperty getParentContext() {
        return this.parent != null ? this.parent.getContext() : null;
    }

    public PropertyResolver getParent() {
        return this.parent;
    }

    /**
     * Uses the unmasked id, so an id with high bits set, such as 520, finds no descriptor and
     * falls through to resolveDefault, which also returns null.
     */
    public Value resolveAuto(int id) {
        PropertyDescriptor descriptor = findDescriptor(id);
        // Inherited properties take the parent's value; others use the descriptor default.
        return descriptor != null && descriptor.isInherited() ? resolveFromParent(id) : resolveDefault(id);
    }

    public Value resolveFromParent(int id) {
        // The parent resolves with both flags true, so a caching parent serves repeated lookups
        // from its cache; at the root the default is used instead.
        return this.parent != null ? this.parent.resolveValue(id) : resolveDefault(id);
    }

    private Value resolveDefault(int id) {
        // Defaults are computed against this resolver, not its parent.
        PropertyDescriptor descriptor = findDescriptor(id);
        return descriptor != null ? descriptor.getDefaultValue(this) : null;
    }

}
