/*
 * Holds one style of a style sheet: its identity (index, type, outline level, name), integer
 * references to its base, next and linked styles that are resolved through the owning
 * StyleCollection, a set of flags, and its own paragraph and character property sets. Formatting
 * is resolved by walking the based-on chain: the collect methods first fill in defaults or the
 * base style's result, then merge this style's own overrides on top. Single-value getters fall
 * back from direct values to list-derived values, then to inherited values, then to collection
 * fallbacks. Equivalence compares two styles structurally, recursing through base, next and linked
 * styles with a list of visited pairs that stops on cycles. The index setters call
 * clearSelfReferences, and validate runs a fixed series of repairs that report warnings to a
 * callback.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.office.document.styles.internal.ObjectHelper;
import com.belvovio.metadata.internal.office.document.styles.internal.ObjectPair;
import com.belvovio.metadata.internal.office.document.styles.internal.SplitOptions;
import com.belvovio.metadata.internal.office.document.styles.internal.StringChecks;
import com.belvovio.metadata.internal.office.document.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.office.document.styles.internal.TypedList;

public class ParagraphProps implements WriterContext, StyleEntry, Cloneable {

    /**
     * Types 1, 2 and 4 get a plain ParagraphProps and type 3 gets the ListStyle subclass, which
     * hasSameFormatting relies on when it casts type-3 styles; any other type throws.
     */
    static ParagraphProps newStyle(int type) {
        switch (type) {
            case 1:
            case 2:
            case 4:
                return new ParagraphProps(type);
            case 3:
                return new ListStyle();
            default:
                throw new IllegalStateException("Unknown style type.");
        }
    }

    /**
     * The linked index starts equal to the style's own index; getLinked passes styleIndex as the
     * second argument to findByIstd when it resolves it.
     */
    static ParagraphProps createStyle(int type, int styleIndex, int outlineLevel, String name) {
        ParagraphProps style = newStyle(type);
        style.styleIndex = styleIndex;
        style.outlineLevel = outlineLevel;
        style.styleName = name;
        style.linkedIndex = styleIndex;
        return style;
    }

    boolean isCopied;
    boolean isDirty;
    boolean isUpdated;
    private boolean autoRedefine;
    private PropertySet paragraphProperties = new PropertySet();
    private CharacterProperties characterProperties = new CharacterProperties();
    private boolean isCustom;
    private boolean keepLines;
    private boolean keepNext;
    /**
     * 12287 is the value getBasedOn, getNext and getLinked treat as no reference, returning null
     * for it.
     */
    private int linkedIndex = 12287;
    private int listIndex;
    private ListFormat listProperties;
    private boolean locked;
    private int nextIndex = 12287;
    private boolean pageBreakBefore;
    private int outlineLevel = 12287;
    private int priority;
    private boolean qFormat;
    private int styleIndex = 12287;
    private int styleType;
    private boolean semiHidden;
    private StyleCollection styleSheet;
    private PlotAreaElements tabProperties;
    private boolean unhideWhenUsed;
    private int basedOnIndex = 12287;
    /**
     * Cleared together with the tab and list property caches by clearCachedLinks.
     */
    private ParagraphStyle cachedFormat;
    /**
     * Shared by all instances and used as the defaults when bit 1 of the context is clear.
     */
    private static CharacterProperties defaultCharacterProperties = new CharacterProperties();
    private static PropertySet defaultParagraphProperties = new PropertySet();
    private boolean widowControl;
    private String styleName;
    /**
     * These ids are passed as the exception list to every equalsExcept call in hasSameFormatting.
     */
    static int[] comparedPropertyIds = {30, 40, 50, 1000, 1120, 1580, 1610, 1620, 1630, 1640, 4005, 4400};

    protected ParagraphProps(int type) {
        this.styleType = type;
    }

    public String getName() {
        return this.styleName;
    }

    /**
     * Appends the comma-separated aliases to the name, so a style named "Title" with aliases "T"
     * yields "Title,T"; with no aliases the name alone is returned.
     */
    final String getDisplayName() {
        String aliases = this.getStyles().getAliases(this, false);
        return StringChecks.hasValue(aliases) ? StringUtils2.format("{0},{1}", this.getName(), aliases) : this.getName();
    }

    /**
     * Splits the alias string on commas and drops empty pieces, so "a,,b" gives the two entries a
     * and b.
     */
    final String[] getLinkedNames() {
        String aliases = this.getStyles().getAliases(this, false);
        return StringUtils2.split(aliases, new char[]{','}, SplitOptions.REMOVE_EMPTY_ENTRIES);
    }

    /**
     * The collection is told before the field changes, so it still sees the old name next to the
     * new one; with notify set the style must be attached to a sheet.
     */
    final void setName(String value, boolean notify) {
        if (notify) {
            this.styleSheet.onNameChanged(this, this.styleName, value);
        }
        this.styleName = value;
    }

    final void renameStyle(String value) {
        this.setName(value, false);
    }

    final void notifyRenamed(String oldValue) {
        this.styleSheet.updateName(this, oldValue);
    }

    public int getOutlineLevel() {
        return this.outlineLevel;
    }

    /**
     * Only outline levels 1 to 9 inclusive count as headings; 0 and 10 do not.
     */
    public boolean isHeading() {
        return this.getOutlineLevel() > 0 && this.getOutlineLevel() <= 9;
    }

    public int getType() {
        return this.styleType;
    }

    /**
     * Returns null while the style is not attached to a collection.
     */
    public chartSettings getDocument() {
        return this.styleSheet != null ? this.styleSheet.getNode() : null;
    }

    public String getBasedOnName() {
        ParagraphProps style = this.getBasedOn();
        return null != style ? style.getName() : "";
    }

    /**
     * Any outline level other than 4094 counts as assigned; hasSameBuiltInIdentity skips its index
     * check for unassigned styles.
     */
    public boolean isAssigned() {
        return this.outlineLevel != 4094;
    }

    /**
     * Type-4 styles have no tab properties. For other types the object is built on the first call
     * and cached until clearCachedLinks; building it calls getNode on the style sheet, so the
     * style must be attached.
     */
    public PlotAreaElements getTabProperties() {
        if (this.styleType == 4) {
            return null;
        }

        if (this.tabProperties == null) {
            this.tabProperties = new PlotAreaElements(this, this.styleSheet.getNode());
        }

        return this.tabProperties;
    }

    /**
     * Only types 1 and 3 expose list properties; the object is created lazily and cached the same
     * way as the tab properties.
     */
    public ListFormat getListProperties() {
        if (this.styleType != 2 && this.styleType != 4) {
            if (this.listProperties == null) {
                this.listProperties = new ListFormat(this, this.getStyles());
            }

            return this.listProperties;
        }

        return null;
    }

    public boolean isQFormat() {
        return this.qFormat;
    }

    public void setQFormat(boolean value) {
        this.qFormat = value;
    }

    public boolean isUnhideWhenUsed() {
        return this.unhideWhenUsed;
    }

    public void setUnhideWhenUsed(boolean value) {
        this.unhideWhenUsed = value;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int value) {
        this.priority = value;
    }

    /**
     * Only type-4 styles return a template. It is looked up by the list id stored in their
     * paragraph properties, and the result is null while the style is detached.
     */
    public ListDefinition getListTemplate() {
        if (this.styleType != 4) {
            return null;
        }

        if (this.getDocument() != null) {
            return this.getDocument().getLists().getList(this.paragraphProperties.getListId());
        }

        return null;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setLocked(boolean value) {
        this.locked = value;
    }

    public boolean isSemiHidden() {
        return this.semiHidden;
    }

    public void setSemiHidden(boolean value) {
        this.semiHidden = value;
    }

    public boolean isAutoRedefine() {
        return this.autoRedefine;
    }

    public void setAutoRedefine(boolean value) {
        this.autoRedefine = value;
    }

    public StyleCollection getStyles() {
        return this.styleSheet;
    }

    public void remove() {
        this.getStyles().removeStyle(this.getName());
    }

    final PropertySet getParagraphProperties() {
        return this.paragraphProperties;
    }

    final void setParagraphProperties(PropertySet value) {
        this.paragraphProperties = value;
    }

    final CharacterProperties getCharacterProperties() {
        return this.characterProperties;
    }

    final void setCharacterProperties(CharacterProperties value) {
        this.characterProperties = value;
    }

    /**
     * True when either property set holds direct attributes.
     */
    final boolean hasDirectFormatting() {
        return this.characterProperties.hasDirectAttrs() || this.paragraphProperties.hasDirectAttrs();
    }

    final boolean hasAnyProperty() {
        return this.characterProperties.hasAnyAttrs() || this.paragraphProperties.hasAnyAttrs();
    }

    final int getStyleIndex() {
        return this.styleIndex;
    }

    /**
     * Index 10 never has a base, whatever basedOnIndex holds.
     */
    final int getBasedOnIndex() {
        if (this.styleIndex == 10) {
            return 12287;
        }
        return this.basedOnIndex;
    }

    /**
     * If the new base equals the style's own index, clearSelfReferences immediately resets it to
     * 12287.
     */
    final void setBasedOnIndex(int value) {
        this.basedOnIndex = value;
        this.clearSelfReferences();
    }

    final int getLinkedIndex() {
        return this.linkedIndex;
    }

    final void setLinkedIndex(int value) {
        this.linkedIndex = value;
    }

    final int getNextIndex() {
        return this.nextIndex;
    }

    final void setNextIndex(int value) {
        this.nextIndex = value;
        this.clearSelfReferences();
    }

    final int getListIndex() {
        return this.listIndex;
    }

    final void setListIndex(int value) {
        this.listIndex = value;
    }

    final boolean isCustom() {
        return this.isCustom;
    }

    final void setCustom(boolean value) {
        this.isCustom = value;
    }

    final boolean isKeepNext() {
        return this.keepNext;
    }

    final void setKeepNext(boolean value) {
        this.keepNext = value;
    }

    final boolean isKeepLines() {
        return this.keepLines;
    }

    final void setKeepLines(boolean value) {
        this.keepLines = value;
    }

    final boolean isPageBreakBefore() {
        return this.pageBreakBefore;
    }

    final void setPageBreakBefore(boolean value) {
        this.pageBreakBefore = value;
    }

    final boolean isWidowControl() {
        return this.widowControl;
    }

    final void setWidowControl(boolean value) {
        this.widowControl = value;
    }

    /**
     * A root paragraph style is one of type 1 whose base resolves to no index.
     */
    final boolean isRootParagraphStyle() {
        return this.getType() == 1 && this.getBasedOnIndex() == 12287;
    }

    /**
     * The clone shares every field with the original except the two property sets, which are
     * deep-cloned. The copy is detached from the sheet, and its caches are dropped because objects
     * such as the tab properties were built against the original style.
     */
    ParagraphProps copy() {
        ParagraphProps p = (ParagraphProps) this.memberwiseClone();
        PropertySet paraProps = this.paragraphProperties;
        p.paragraphProperties = (PropertySet) paraProps.deepClone();
        CharacterProperties charProps = this.characterProperties;
        p.characterProperties = (CharacterProperties) charProps.deepClone();
        p.styleSheet = null;
        p.clearCachedLinks();
        return p;
    }

    final void clearCachedLinks() {
        this.tabProperties = null;
        this.listProperties = null;
        this.cachedFormat = null;
    }

    /**
     * Starts a fresh visited list, so each top-level comparison has its own cycle tracking.
     */
    public boolean isEquivalent(ParagraphProps target) {
        return this.isEquivalentWith(target, new TypedList<ObjectPair>());
    }

    final boolean isEquivalentWith(ParagraphProps target, TypedList<ObjectPair> visited) {
        if (target == null) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, target)) {
            return true;
        }

        // A pair that is already being compared counts as equal. This ends recursion when styles
        // reference each other in a loop, for example when A is based on B and B's next style is
        // A.
        if (visited.contains(new ObjectPair(this, target))) {
            return true;
        }

        // Own properties are compared first, then the linked styles in the order base, next,
        // linked, and the first mismatch returns false.
        if (!this.isEquivalentBase(target, visited)) {
            return false;
        }

        if (!ParagraphProps.isEquivalentPair(this.getBasedOn(), target.getBasedOn(), visited)) {
            return false;
        }

        if (!ParagraphProps.isEquivalentPair(this.getNext(), target.getNext(), visited)) {
            return false;
        }

        return ParagraphProps.isEquivalentPair(this.getLinked(), target.getLinked(), visited);
    }

    private boolean isEquivalentBase(ParagraphProps target, TypedList<ObjectPair> visited) {
        if (target == null) {
            return false;
        }

        // The pair is recorded before any other check, so recursion through the numbering style or
        // the style links also finds it.
        visited.add(new ObjectPair(this, target));

        // When the target is built-in and both outline levels match, the styles are treated as
        // equivalent without comparing flags or formatting.
        if (StyleIdUtils.isBuiltIn(target) && this.getOutlineLevel() == target.getOutlineLevel()) {
            return true;
        }

        if (!this.hasSameBuiltInIdentity(target)) {
            return false;
        }

        if (!this.hasSameFlags(target)) {
            return false;
        }

        if (!this.hasSameFormatting(target)) {
            return false;
        }

        ListDefinition numberingStyle = this.getNumberingStyle();
        ListDefinition numberingStyle2 = target.getNumberingStyle();

        // One missing numbering style means not equivalent, both missing means equivalent, and
        // otherwise the two list definitions are compared with the same visited list.
        if (ObjectHelper.isOnlyOneNull(numberingStyle, numberingStyle2)) {
            return false;
        }

        return ObjectHelper.areBothNull(numberingStyle, numberingStyle2) || numberingStyle.isEquivalentWith(numberingStyle2, visited);
    }

    /**
     * Indices only have to match when both styles are assigned and at least one index is reserved;
     * in every other case this check passes.
     */
    private boolean hasSameBuiltInIdentity(ParagraphProps target) {
        if (!this.isAssigned() || !target.isAssigned()) {
            return true;
        }

        if (StyleIdUtils.isReservedIndex(this.styleIndex) || StyleIdUtils.isReservedIndex(target.styleIndex)) {
            return this.styleIndex == target.styleIndex;
        }

        return true;
    }

    /**
     * The type is compared first. Because isEquivalentBase runs this before hasSameFormatting,
     * both styles share a type by the time hasSameFormatting switches on it and casts.
     */
    private boolean hasSameFlags(ParagraphProps target) {
        if (this.getType() != target.getType()) {
            return false;
        }

        if (this.isHeading() != target.isHeading()) {
            return false;
        }

        if (this.isLocked() != target.isLocked()) {
            return false;
        }

        if (this.isSemiHidden() != target.isSemiHidden()) {
            return false;
        }

        if (this.isAutoRedefine() != target.isAutoRedefine()) {
            return false;
        }

        if (this.isUnhideWhenUsed() != target.isUnhideWhenUsed()) {
            return false;
        }

        if (this.keepNext != target.keepNext) {
            return false;
        }

        if (this.keepLines != target.keepLines) {
            return false;
        }

        if (this.pageBreakBefore != target.pageBreakBefore) {
            return false;
        }

        if (this.widowControl != target.widowControl) {
            return false;
        }

        if (this.isRootParagraphStyle() != target.isRootParagraphStyle()) {
            return false;
        }

        if (this.hasDirectFormatting() != target.hasDirectFormatting()) {
            return false;
        }
        return true;
    }

    /**
     * Picks which property sets to compare by type: type 1 compares character and paragraph sets,
     * type 2 only character, type 3 all list-style sets plus the overrides, and type 4 compares
     * nothing.
     */
    private boolean hasSameFormatting(ParagraphProps target) {
        switch (this.getType()) {
            case 1:
                return this.characterProperties.equalsExcept(target.characterProperties, comparedPropertyIds)
                        && this.paragraphProperties.equalsExcept(target.paragraphProperties, comparedPropertyIds);

            case 2:
                return this.characterProperties.equalsExcept(target.characterProperties, comparedPropertyIds);

            case 3:
                ListStyle list1 = (ListStyle) this;
                ListStyle list2 = (ListStyle) target;

                active tableStyleProps1 = ((ListStyle) list1).getStyleOverrides();
                active tableStyleProps2 = ((ListStyle) list2).getStyleOverrides();

                // Each id returned by ChartShape.getValues that appears in either style's
                // overrides must have equal entries on both sides.
                for (int i : (int[]) ChartShape.getValues()) {
                    if (tableStyleProps1.contains(i) || tableStyleProps2.contains(i)) {
                        if (!tableStyleProps1.get(i).equalsTo(tableStyleProps2.get(i))) {
                            return false;
                        }
                    }
                }

                return list1.getCharacterProperties().equalsExcept(list2.getCharacterProperties(), comparedPropertyIds)
                        && list1.getParagraphProperties().equalsExcept(list2.getParagraphProperties(), comparedPropertyIds)
                        && list1.getTableAttrs().equalsExcept(list2.getTableAttrs(), comparedPropertyIds)
                        && list1.getCellAttrs().equalsExcept(list2.getCellAttrs(), comparedPropertyIds)
                        && list1.getDefaultAttrs().equalsExcept(list2.getDefaultAttrs(), comparedPropertyIds);

            case 4:
                return true;

            default:
                throw new IllegalStateException(StringUtils2.format("Unexpected style type '{0}'.", Integer.valueOf(this.getType())));
        }
    }

    /**
     * Two nulls are equivalent and exactly one null is not; otherwise the pair is compared
     * recursively with the shared visited list.
     */
    private static boolean isEquivalentPair(ParagraphProps a, ParagraphProps b, TypedList<ObjectPair> visited) {
        if (ObjectHelper.isOnlyOneNull(a, b)) {
            return false;
        }

        if (ObjectHelper.areBothNull(a, b)) {
            return true;
        }

        return a.isEquivalentWith(b, visited);
    }

    final void setStyleSheet(StyleCollection value) {
        this.styleSheet = value;
    }

    final void setStyleIndex(int value) {
        this.changeStyleIndex(value, false);
    }

    /**
     * The collection is reindexed first, while styleIndex still holds the old value that is passed
     * along. The new index is then copied into the paragraph properties for types 1 and 4 and into
     * the character properties for type 2; type 3 stores it in neither.
     */
    final void changeStyleIndex(int value, boolean reindex) {
        if (reindex) {
            this.styleSheet.reindexStyle(this, this.styleIndex, value);
        }

        this.styleIndex = value;
        this.clearSelfReferences();

        switch (this.styleType) {
            case 1:
            case 4:
                ((PropertySet) this.paragraphProperties).setIstd(value);
                break;
            case 2:
                ((CharacterProperties) this.characterProperties).setIstd(value);
                break;
        }
    }

    final void setOutlineLevel(int value) {
        this.changeOutlineLevel(value, false);
    }

    /**
     * With reindex set, the collection receives the old and new levels before the field changes.
     */
    final void changeOutlineLevel(int value, boolean reindex) {
        if (reindex) {
            int oldIdentifier = this.getOutlineLevel();
            this.styleSheet.reindexIdentifier(this, oldIdentifier, value);
        }

        this.outlineLevel = value;
    }

    /**
     * Clearing self references first guarantees that a style whose stored base equals its own
     * index resolves to no base instead of itself.
     */
    final ParagraphProps getBasedOn() {
        this.clearSelfReferences();

        if (this.styleIndex == 10) {
            return null;
        }

        if (this.basedOnIndex != 12287) {
            return this.styleSheet.findByIstd(this.basedOnIndex, 12287);
        }

        return null;
    }

    /**
     * Unlike getBasedOn and getNext, this does not clear self references, so a linked index equal
     * to the style's own index is passed to the lookup as it is.
     */
    final ParagraphProps getLinked() {
        if (this.linkedIndex != 12287) {
            return this.styleSheet.findByIstd(this.linkedIndex, this.styleIndex);
        }
        return null;
    }

    final ParagraphProps getNext() {
        this.clearSelfReferences();

        if (this.nextIndex != 12287) {
            return this.styleSheet.findByIstd(this.nextIndex, 12287);
        }
        return null;
    }

    /**
     * Counts entries, while hasAnyProperty asks the sets whether they hold any attributes.
     */
    boolean hasProperties() {
        return this.paragraphProperties.getCount() > 0 || this.characterProperties.getCount() > 0;
    }

    // A style must not be based on or followed by itself.
    private void clearSelfReferences() {
        if (this.basedOnIndex == this.styleIndex) {
            this.basedOnIndex = 12287;
        }

        if (this.nextIndex == this.styleIndex) {
            this.nextIndex = 12287;
        }
    }

    /**
     * Indices below 14 are searched with the backward flag set. A reference the collection cannot
     * find is dropped back to 12287.
     */
    final void validateBasedOn() {
        boolean backward = this.basedOnIndex < 14;

        if ((this.basedOnIndex != 12287 && this.styleSheet.findById(this.basedOnIndex, backward) == null)) {
            this.basedOnIndex = 12287;
        }
    }

    /**
     * Runs the chain check without throwing and drops the base when the chain mixes style types or
     * leads back to this style's index.
     */
    final void clearInvalidBasedOn() {
        if (!this.checkBaseChain(this.getBasedOn(), false)) {
            this.basedOnIndex = 12287;
        }
    }

    /**
     * Walks up the based-on chain from the given style, stopping at the first style of a different
     * type or at one carrying this style's index; reaching the end of the chain passes.
     */
    private boolean checkBaseChain(ParagraphProps style, boolean throwError) {
        while (style != null) {
            if (style.styleType != this.styleType) {
                if (throwError) {
                    throw new IllegalStateException("Cannot base a style on a style of different type.");
                }
                return false;
            }

            if (style.styleIndex == this.styleIndex) {
                if (throwError) {
                    throw new IllegalStateException("This operation will create a circular reference between styles.");
                }
                return false;
            }

            style = style.getBasedOn();
        }

        return true;
    }

    /**
     * The base style's result is collected first, with bit 0x80 cleared (context 0x81 becomes 0x01
     * for the base); without a usable base, defaults are filled instead. This style's override for
     * the context is then layered on top, and bit 2 requests normalization at the end.
     */
    final void collectParagraphProperties(PropertySet paraProps, int context) {
        ParagraphProps style;

        // hasTableStyleOverrides is true for every style that is not a ListStyle, so ordinary
        // styles always inherit from an existing base. A ListStyle with no properties at all
        // starts from defaults instead.
        if ((style = this.getBasedOn()) != null && hasTableStyleOverrides()) {
            style.collectParagraphProperties(paraProps, context & ~0x80);
        } else {
            this.applyDefaultParagraphProperties(paraProps, context);
        }

        PropertySet paraOverride = this.paragraphProperties.getOrCreateOverride(context);

        // Only when bit 0x80 is clear are the list ids 1120 and 1110 copied and list formatting
        // applied before the override. The document must then be reachable, because getDocument is
        // dereferenced whenever either id is set.
        if ((context & 0x80) == 0) {
            Object paraStyleIx = (Object) paraOverride.getDirect(1120);
            Object numIx = (Object) paraOverride.getDirect(1110);

            paraProps.put(1120, paraStyleIx);
            paraProps.put(1110, numIx);

            if (paraStyleIx != null || numIx != null) {
                this.getDocument().getLists().applyListFormatting(paraProps, paraProps);
            }

            paraOverride.applyTo(paraProps);
        }

        paraOverride.mergeInto(paraProps);

        if ((context & 2) != 0) {
            paraProps.normalize();
        }
    }

    final PropertySet buildParagraphProperties(int context) {
        PropertySet paraProps = new PropertySet();
        this.collectParagraphProperties(paraProps, context);
        return paraProps;
    }

    /**
     * Mirrors collectParagraphProperties for character formatting: base or defaults first, then
     * this style's override for the context.
     */
    final void collectCharacterProperties(CharacterProperties charProps, int context) {
        ParagraphProps style;

        if ((style = this.getBasedOn()) != null && hasTableStyleOverrides()) {
            style.collectCharacterProperties(charProps, context & ~0x80);
        } else {
            this.applyDefaultCharacterProperties(charProps, context);
        }

        // At outline level 65 the style's own character properties, except id 50, are applied and
        // the method returns early, skipping the context override and the 0x80 handling.
        if (this.getOutlineLevel() == 65)
        {
            this.characterProperties.applyExcluding(charProps, 50);
            return;
        }

        CharacterProperties charOverride = this.characterProperties.getContextOverride(context);

        // The override is deep-cloned before id 400 is removed, so the stored override keeps it.
        if (charOverride.contains(400)) {
            charOverride = (CharacterProperties) charOverride.deepClone();
            charOverride.remove(400);
        }

        charOverride.mergeInto(charProps);

        // The merge has already run, so removing 190 or 350 here only affects the applyTo step
        // below. Cloning again keeps the stored override unchanged.
        if (this.outlineLevel == 0 && (context & 2) != 0) {
            charOverride = (CharacterProperties) charOverride.deepClone();

            if (charOverride.getPrimaryMode() == 24 && charProps.getPrimaryMode() != 20) {
                charOverride.remove(190);
            }

            if (charOverride.getSecondaryMode() == 24 && charProps.getSecondaryMode() != 20) {
                charOverride.remove(350);
            }
        }

        if ((context & 0x80) == 0) {
            charOverride.applyTo(charProps);
        }
    }

    final CharacterProperties buildCharacterProperties(int context) {
        CharacterProperties charProps = new CharacterProperties();
        this.collectCharacterProperties(charProps, context);
        return charProps;
    }

    /**
     * A direct character value wins unless the outline level is 65; a ColorValue is resolved
     * against this style and property id. Anything else goes to the inherited lookup.
     */
    final Object getStyleProperty(int propertyId, boolean inDocument) {
        Object result;

        if (this.outlineLevel != 65 && (result = this.characterProperties.getDirect(propertyId)) != null) {
            if (result instanceof ColorValue) {
                return ((ColorValue) result).resolve(this, propertyId);
            }

            return result;
        }

        return getInheritedProperty(propertyId, inDocument);
    }

    /**
     * Repairs run in a fixed order. syncHeadingOutlineLevel runs before validateOutlineLevel so
     * the value it writes (0 to 8 for headings) is then range-checked; setNextIndex inside the
     * next-reference check also clears self references.
     */
    final void validate(WarningCallback host) {
        this.validateIstd(host);
        this.validateNextReference(host);
        this.removeStyleLinkProperty();
        this.removeTableOverrides();
        this.validateBuiltInIstd(host);
        this.clearTableStyleProperties();
        this.syncHeadingOutlineLevel();
        this.validateOutlineLevel(host);
    }

    /**
     * For each entry given, the value is compared with what this style would inherit: equal values
     * are removed from this style, and differing ones are stored on it. For example, a size of 12
     * that the base already supplies is dropped. Entries must hold non-null values, since equals
     * is called on them.
     */
    final void removeRedundantProperties(PropertySet paraProps, CharacterProperties charProps) {
        if (paraProps != null) {
            for (int i = 0; i < paraProps.getCount(); i++) {
                int propertyId = paraProps.getKeyAt(i);
                Object valueToRemove = paraProps.getValueAt(i);
                Object inherited = this.getInheritedParagraphProperty(propertyId);

                if (valueToRemove.equals(inherited)) {
                    this.paragraphProperties.remove(propertyId);
                } else {
                    this.paragraphProperties.set(propertyId, valueToRemove);
                }
            }
        }

        if (charProps != null) {
            for (int i = 0; i < charProps.getCount(); i++) {
                int propertyId = charProps.getKeyAt(i);
                Object valueToRemove = charProps.getValueAt(i);
                Object inherited = this.getInheritedProperty(propertyId, true);

                if (valueToRemove.equals(inherited)) {
                    this.characterProperties.remove(propertyId);
                } else {
                    this.characterProperties.set(propertyId, valueToRemove);
                }
            }
        }
    }

    /**
     * Returns true for any style that is not a ListStyle. A ListStyle qualifies if its own
     * paragraph or character sets, or any override entry's sets, hold at least one entry.
     */
    private boolean hasTableStyleOverrides() {
        ListStyle list;

        if ((list = (ListStyle) ObjectHelper.asType(this, ListStyle.class)) == null) {
            return true;
        }

        if (list.getParagraphProperties().getCount() > 0 || list.getCharacterProperties().getCount() > 0) {
            return true;
        }

        for (PropertyEntry entry : list.getStyleOverrides().getEntries()) {
            PropertyEntry expanding = entry;
            if (expanding.getParagraphAttrs().getCount() > 0 || expanding.getCharacterAttrs().getCount() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Bit 1 of the context selects the collection's defaults over the static ones, and bit 0x20 is
     * passed on as the copy flag.
     */
    private void applyDefaultCharacterProperties(CharacterProperties result, int context) {
        final boolean documentLevel = (context & 1) != 0;
        CharacterProperties defaultCharProps = documentLevel ? this.getStyles().getIntProps() : defaultCharacterProperties;
        defaultCharProps.copyDefaultsTo(result, (context & 0x20) != 0);
    }

    /**
     * Same selection as for character defaults, except that bit 0x40 drives the copy flag.
     */
    private void applyDefaultParagraphProperties(PropertySet paraProps, int context) {
        final boolean documentLevel = (context & 1) != 0;
        PropertySet defaultParaProps = documentLevel ? this.getStyles().getParaProps() : defaultParagraphProperties;
        defaultParaProps.copyDefaultsTo(paraProps, (context & 0x40) != 0);
    }

    /**
     * A stored outline value outside 0 to 9 is removed (id 1280) and reported.
     */
    private void validateOutlineLevel(WarningCallback host) {
        int outlineLevel;

        if ((outlineLevel = this.paragraphProperties.getOutlineLevelValue()) < 0 || 9 < outlineLevel) {
            this.paragraphProperties.remove(1280);

            PropertyHelper.warn(host, 0, "Style '{0}' has incorrect OutlineLevel, removed.", new Object[]{this.getName()});
        }
    }

    /**
     * A paragraph style whose character properties carry its own index loses character property
     * 50, with a warning.
     */
    private void validateIstd(WarningCallback host) {
        if (this.getType() == 1 && this.characterProperties.getIstd() == this.styleIndex) {
            PropertyHelper.warn(host, 0, "Paragraph style '{0}' has incorrect Istd set.", new Object[]{this.getName()});
            this.characterProperties.remove(50);
        }
    }

    /**
     * A next reference the collection cannot find is reset through setNextIndex, which also clears
     * self references.
     */
    private void validateNextReference(WarningCallback host) {
        if (this.nextIndex != 12287 && this.getStyles().findById(this.nextIndex, false) == null) {
            PropertyHelper.warn(host, 0, "Style '{0}' refers to non-existent style, removed invalid reference.", new Object[]{this.getName()});
            this.setNextIndex(12287);
        }
    }

    private void removeStyleLinkProperty() {
        this.paragraphProperties.remove(1125);
    }

    private void removeTableOverrides() {
        removeAutoValue(this.characterProperties, 190);
        removeAutoValue(this.characterProperties, 350);
    }

    /**
     * Removes the value only when it is exactly 0x0CCC; a present value must be an Integer for the
     * cast to succeed.
     */
    private static void removeAutoValue(CharacterProperties charProps, int propertyId) {
        Object value;

        if ((value = charProps.getDirect(propertyId)) != null && (int) value == 0x0CCC) {
            charProps.remove(propertyId);
        }
    }

    /**
     * Index 0 is only accepted at outline level 0 and index 10 only at outline level 65; any other
     * combination is reported.
     */
    private void validateBuiltInIstd(WarningCallback host) {
        if (this.styleIndex == 0 && this.getOutlineLevel() != 0) {
            addValidationIssue(host, 16777216, 17,
                    StringUtils2.format("Style index reserved for built-in style '{0}' is used in style '{1}'.", "Normal",
                            this.getName()));
        }

        if (this.styleIndex == 10 && this.getOutlineLevel() != 65) {
            addValidationIssue(host, 16777216, 17,
                    StringUtils2.format("Style index reserved for built-in style '{0}' is used in style '{1}'.", "DefaultParagraphFont",
                            this.getName()));
        }
    }

    /**
     * Only styles at outline level 105 are emptied; all others keep their properties.
     */
    private void clearTableStyleProperties() {
        if (this.getOutlineLevel() != 105) {
            return;
        }

        this.characterProperties.clear();
        this.paragraphProperties.clear();
    }

    /**
     * Nothing is reported when no host is given.
     */
    private static void addValidationIssue(WarningCallback host, int warningType, int warningSource, String message) {
        if (host != null) {
            host.warning(new WarningEvent(16777216, 17, message));
        }
    }

    /**
     * Delegates to the base style's getStyleProperty, which recurses up the chain. At the root,
     * the collection's fallback is used only when the flag is set; otherwise the result is null.
     */
    final Object getInheritedProperty(int propertyId, boolean respectConversion) {
        ParagraphProps style;

        if ((style = this.getBasedOn()) != null) {
            return style.getStyleProperty(propertyId, respectConversion);
        }

        if (respectConversion) {
            return this.getStyles().getIntProps().getFallback(propertyId);
        }

        return null;
    }

    /**
     * A heading at outline level n stores n - 1 under 1280, so level 3 writes 2. The write is
     * skipped when that value is already present.
     */
    private void syncHeadingOutlineLevel() {
        if (!this.isHeading()) {
            return;
        }

        int expected = this.getOutlineLevel() - 1;

        if (this.paragraphProperties.get(1280) != null && (int) this.paragraphProperties.get(1280) == expected) {
            return;
        }

        this.paragraphProperties.setOutlineLevelValue(expected);
    }

    /**
     * A direct value found by id and sub-id wins; otherwise the list-derived or inherited value is
     * used.
     */
    final Object getParagraphValue(int propertyId, int subId) {
        Object result;
        if ((result = this.paragraphProperties.find(propertyId, subId)) != null) {
            return result;
        }

        return getInheritedValue(propertyId, subId);
    }

    @Override
    @Deprecated
    public Object getParagraphProperty(int propertyId) {
        return this.paragraphProperties.getDirect(propertyId);
    }

    @Override
    @Deprecated
    public Object getParagraphPropertyValue(int propertyId, int subId) {
        return this.paragraphProperties.find(propertyId, subId);
    }

    /**
     * Returns this style's own value if present, otherwise whatever the inherited lookup yields,
     * including the collection fallback.
     */
    @Override
    @Deprecated
    public Object getEffectiveParagraphProperty(int propertyId) {
        Object result;
        if ((result = this.paragraphProperties.get(propertyId)) != null) {
            return result;
        }

        return getInheritedParagraphProperty(propertyId);
    }

    /**
     * Checks the list-derived and base-chain value first, then the collection's paragraph
     * fallback.
     */
    @Override
    @Deprecated
    public Object getInheritedParagraphProperty(int propertyId) {
        Object value;

        if ((value = this.getInheritedValue(propertyId, 0)) != null) {
            return value;
        }

        return this.getStyles().getParaProps().getFallback(propertyId);
    }

    @Override
    @Deprecated
    public void setParagraphProperty(int propertyId, Object value) {
        this.paragraphProperties.set(propertyId, value);
    }

    @Override
    @Deprecated
    public void removeParagraphProperty(int propertyId) {
        this.paragraphProperties.remove(propertyId);
    }

    @Override
    @Deprecated
    public void clearParagraphProperties() {
        this.paragraphProperties.clear();
    }

    @Override
    @Deprecated
    public Object getCharacterProperty(int propertyId) {
        return this.characterProperties.getDirect(propertyId);
    }

    @Override
    @Deprecated
    public Object getCharacterPropertyValue(int propertyId, int subId) {
        return this.characterProperties.find(propertyId, subId);
    }

    /**
     * Goes straight to the inherited lookup with the collection fallback enabled, so this style's
     * own character values are not consulted.
     */
    @Override
    @Deprecated
    public Object getEffectiveCharacterProperty(int propertyId) {
        return getInheritedProperty(propertyId, true);
    }

    @Override
    @Deprecated
    public void setCharacterProperty(int propertyId, Object value) {
        this.characterProperties.set(propertyId, value);
    }

    @Override
    @Deprecated
    public void removeCharacterProperty(int propertyId) {
        this.characterProperties.remove(propertyId);
    }

    @Override
    @Deprecated
    public void clearCharacterProperties() {
        this.characterProperties.clear();
    }

    /**
     * The list-derived value is tried before the base chain. Each base is then queried through
     * getParagraphValue, so its direct values win over what lies further up.
     */
    private Object getInheritedValue(int propertyId, int subId) {
        Object value;

        if ((value = this.getComputedValue(propertyId)) != null) {
            return value;
        }

        ParagraphProps style;
        if ((style = this.getBasedOn()) != null) {
            return style.getParagraphValue(propertyId, subId);
        }

        return null;
    }

    /**
     * The list ids 1120 and 1110 themselves never come from a list, and this style's own paragraph
     * properties must contain one of them. A nonzero effective list id selects the list level
     * given by the effective 1110 value and returns that level's direct value. A zero id with the
     * list suppressed yields 0 for list properties.
     */
    private Object getComputedValue(int propertyId) {
        if (propertyId == 1120 || propertyId == 1110) {
            return null;
        }

        if (this.paragraphProperties.contains(1120) || this.paragraphProperties.contains(1110)) {
            int listIdentifier;

            if ((listIdentifier = (int) this.getEffectiveParagraphProperty(1120)) != 0) {
                ListDefinition listTemplate = this.getDocument().getLists().getListById(listIdentifier);
                ColumnSet columnTemplate = listTemplate.getLevel((Integer) this.getEffectiveParagraphProperty(1110));
                return columnTemplate.getParagraphFormat().getDirect(propertyId);
            } else if (this.paragraphProperties.isListSuppressed() && PropertySet.isListProperty(propertyId)) {
                return 0;
            }

        }

        return null;
    }

    /**
     * Requires a nonzero list id in this style's own paragraph properties and an attached
     * document; otherwise the result is null.
     */
    final ListDefinition getNumberingStyle() {
        int listIdentifier;

        if (this.paragraphProperties.get(1120) != null && (listIdentifier = (int) this.paragraphProperties.get(1120)) != 0 && this.getDocument() != null) {
            return this.getDocument().getLists().findList(listIdentifier);
        }

        return null;
    }

    /**
     * Uses Object.clone, which copies fields shallowly; the class implements Cloneable, and any
     * CloneNotSupportedException is rethrown as IllegalStateException.
     */
    protected Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
