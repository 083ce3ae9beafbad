/*
 * Builds a table of formatting rules and picks one for each task. initRules fills the built-in
 * table under ids 0 to 18. For each id it prefers a rule from the render settings and otherwise
 * calls a create method. Each create method in turn prefers a named format from the context over
 * its hard-coded colours and levels. The constructor then resolves a rule for every unique task,
 * caches it by the task's styleId, and ORs indent flags into version. resolveRule tries
 * conditional formats matched by styleId first, then named formats, then a priority chain over the
 * task's heading, title, list, numbering, visibility and caption attributes.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.collections.Dictionary;
import com.aspose.tasks.private_.collections.ItemCollection;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.font2.Color2;
import com.aspose.tasks.private_.runtime.TypeChecks;
import com.aspose.tasks.private_.system.Disposable;
import com.aspose.tasks.private_.system.Strings;
import java.util.Iterator;

final class StyleSetBuilder {
	/**
	 * Bit set built from computeFlags: bit 2 is always set, bit 1 marks some left indent or left
	 * format, bit 4 some right indent or right format.
	 */
	private int version;
	/**
	 * Built-in rules keyed 0 to 18; the key-5 entry is null when the settings have no custom
	 * headings.
	 */
	private final Dictionary<Integer, Rule> rules = new Dictionary<Integer, Rule>();
	/**
	 * Conditional formats from the context, read by findMatchingFormat; null when there is no
	 * context.
	 */
	private ItemList<Format> formats;
	private final Matcher2 matcher = new Matcher2();
	private final Context context;
	private final RenderOptions settings;
	/**
	 * Rules resolved in the constructor for each unique task, keyed by that task's styleId;
	 * lookupFragmentRule reads them back by the same key.
	 */
	private final Dictionary<Integer, Rule> fragmentRules;

	public StyleSetBuilder(Context context, RenderOptions renderOptions,
			ItemCollection<ProjectTask> uniqueTasks) {
		this.context = context;
		this.settings = renderOptions;
		// Must run after context and settings are assigned and before the task loop, because
		// resolveRule reads both formats and rules.
		initRules();
		this.fragmentRules = new Dictionary<Integer, Rule>(
				uniqueTasks.size());

		// Starts at 2 so that bit stays set even when there are no tasks.
		int newVersion = 2;
		Iterator iterator = uniqueTasks.getEnumerator();
		try {
			while (iterator.hasNext()) {
				ProjectTask task = (ProjectTask) iterator.next();
				Rule rule = resolveRule(task);
				fragmentRules.addItem(task.getAttributeWithClass(
						Integer.class, DateFieldId.styleId.key()),
						resolveRule(task));
				// Flags accumulate across tasks: one rule with a left indent gives 3, and another
				// with a right format then raises version to 7.
				newVersion |= computeFlags(rule);
			}
		} finally {
			// the enumerator may hold resources that must be released
			if (TypeChecks.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		setVersion(newVersion);
	}

	/**
	 * A conditional format matching the task's styleId wins, then a named format chosen by the
	 * matcher; only if neither matches does the attribute chain pick a built-in rule.
	 */
	final Rule resolveRule(ProjectTask task) {
		Format format = findMatchingFormat(task);
		if (format != null) {
			return format.toRule();
		}
		format = matcher.match(context.getNamedFormats(), task);
		if (format != null) {
			return format.toRule();
		}

		// Rule 0 is the fallback when no branch of the chain below matches.
		Rule rule = rules.get_Item(0);
		// Branches are tested top to bottom and the first true one wins: a heading task with
		// isTitle false skips to rule 9, and a non-heading task with styleId 0 gets rule 2
		// whatever its other flags.
		if (((Boolean) task.getAttributeWithClass(Boolean.class,
				DateFieldId.isHeading.key()))
				&& ((BoolProperty) task.getAttributeWithClass(
						BoolProperty.class, DateFieldId.isTitle.key()))
						.getValue()) {
			rule = rules.get_Item(10);
		} else if (((Boolean) task.getAttributeWithClass(Boolean.class,
				DateFieldId.isHeading.key()))) {
			rule = rules.get_Item(9);
		} else if (((Integer) task.getAttributeWithClass(Integer.class,
				DateFieldId.styleId.key())) == 0) {
			rule = rules.get_Item(2);
		} else if (((BoolProperty) task.getAttributeWithClass(
				BoolProperty.class, DateFieldId.isTitle.key())).getValue()) {
			rule = rules.get_Item(6);
		} else if (((Boolean) task.getAttributeWithClass(Boolean.class,
				DateFieldId.isList.key()))
				&& ((BoolProperty) task.getAttributeWithClass(
						BoolProperty.class, DateFieldId.isNumbered.key()))
						.getValue()) {
			rule = rules.get_Item(7);
		} else if (((Boolean) task.getAttributeWithClass(Boolean.class,
				DateFieldId.isList.key()))) {
			rule = rules.get_Item(1);
		} else if (!((BoolProperty) task.getAttributeWithClass(
				BoolProperty.class, DateFieldId.isVisible.key())).getValue()) {
			rule = rules.get_Item(4);
		}

		else if ((settings.hasCustomHeadings() && (((BoolProperty) task
				.getAttributeWithClass(BoolProperty.class,
						DateFieldId.isCaption.key())).getValue()))) {
			// Reached only when custom headings are on, which is exactly when initRules stored a
			// non-null rule under key 5.
			rule = rules.get_Item(5);
		} else if (((BoolProperty) task.getAttributeWithClass(
				BoolProperty.class, DateFieldId.isNumbered.key())).getValue()) {
			rule = rules.get_Item(3);
		} else if (((BoolProperty) task.getAttributeWithClass(
				BoolProperty.class, DateFieldId.isCaption.key())).getValue()) {
			// Reached only with custom headings off, so a caption falls back to the settings' rule
			// 5 and, failing that, to built-in rule 0.
			rule = Rule.find(settings.getRules(), 5);
			if (rule == null) {
				rule = rules.get_Item(0);
			}
		}

		return rule;
	}

	/**
	 * May return null for id 5 when custom headings are off.
	 */
	final Rule getRule(int id) {
		return rules.get_Item(id);
	}

	/**
	 * Key-5 fallback when custom headings are on but the settings carry no rule 5.
	 */
	private Rule createDefaultRule() {
		Rule rule = new Rule();
		rule.setFormat(Color2.customHeadingColor().duplicate());
		return rule;
	}

	/**
	 * Converted to a rule and stored as rule 11 when no matching named format exists.
	 */
	private Format createDefaultFormat() {
		Format format = new Format();
		format.setKind(14);
		format.setForeground(Color2.defaultFormatColor().duplicate());
		return format;
	}

	/**
	 * A matching named format replaces the built-in heading rule, but if its rule type is 7 its
	 * main format is copied into the leading and trailing formats, as the built-in rule also does.
	 */
	private Rule createHeadingRule() {
		Rule rule = new Rule();
		Format base = findFormatByName(ByteStringDecoder.decode(new byte[]{}));
		if (base != null) {
			Rule baseRule = base.toRule();
			// Only type-7 rules get copies of the main format as leading and trailing formats.
			if (baseRule.getType() == 7) {
				baseRule.setLeadingFormat(baseRule.getFormat().duplicate());
				baseRule.setTrailingFormat(baseRule.getFormat().duplicate());
			}
			return baseRule;
		}
		rule.setFormat(Color2.headingColor().duplicate());
		rule.setType(7);
		rule.setSubType(8);
		rule.setLeadingFormat(rule.getFormat().duplicate());
		rule.setTrailingFormat(rule.getFormat().duplicate());
		return rule;
	}

	private Rule createTitleRule() {
		// Starts from createPlainRule, which may already be a named-format rule; its format is
		// replaced only if no title format is found.
		Rule rule = createPlainRule();
		Format base = findFormatByName(ByteStringDecoder.decode(new byte[]{}));
		if (base != null) {
			return base.toRule();
		}
		rule.setFormat(Color2.bodyColor().duplicate());
		return rule;
	}

	private Rule createBodyRule() {
		Rule rule = new Rule();
		Format base = findFormatByName(ByteStringDecoder.decode(new byte[]{}));
		if (base != null) {
			return base.toRule();
		}
		rule.setFormat(Color2.bodyColor().duplicate());
		return rule;
	}

	/**
	 * Without a named format the footer rule sets level, type and subtype and only a trailing
	 * format, leaving the main format unset.
	 */
	private Rule createFooterRule() {
		Rule rule = new Rule();
		Format base = findFormatByName(ByteStringDecoder.decode(new byte[]{}));
		if (base != null) {
			return base.toRule();
		}
		rule.setLevel(3);
		rule.setType(0);
		rule.setSubType(5);
		rule.setTrailingFormat(Color2.headingColor().duplicate());
		return rule;
	}

	private Rule createCaptionRule() {
		Rule rule = new Rule();
		Format base = findFormatByName(ByteStringDecoder.decode(new byte[]{}));
		if (base != null) {
			return base.toRule();
		}
		rule.setFormat(Color2.captionColor().duplicate());
		return rule;
	}

	/**
	 * Level, type and subtype are set first but are discarded when a named format is found, since
	 * its own rule is returned instead.
	 */
	private Rule createListRule() {
		Rule rule = new Rule();
		rule.setLevel(1);
		rule.setType(2);
		rule.setSubType(2);
		Format base = findFormatByName(ByteStringDecoder
				.decode(new byte[]{}));
		if (base != null) {
			return base.toRule();
		}
		rule.setFormat(Color2.listColor().duplicate());
		rule.setLeadingFormat(Color2.listColor().duplicate());
		rule.setTrailingFormat(Color2.listColor().duplicate());
		return rule;
	}

	private Rule createQuoteRule() {
		Rule rule = new Rule();
		Format base = findFormatByName(ByteStringDecoder
				.decode(new byte[]{}));
		if (base != null) {
			return base.toRule();
		}
		rule.setFormat(Color2.quoteColor().duplicate());
		return rule;
	}

	private Rule createNoteRule() {
		Format base = findFormatByName(ByteStringDecoder.decode(new byte[]{}));
		// Without a matching named format this falls back to createSmallRule, which may itself
		// return another named format's rule.
		return base != null ? base.toRule() : createSmallRule();
	}

	private Rule createCodeRule() {
		Rule rule = new Rule();
		rule.setType(4);
		rule.setSubType(5);
		Format base = findFormatByName(ByteStringDecoder.decode(new byte[]{}));
		if (base != null) {
			return base.toRule();
		}
		rule.setFormat(Color2.codeColor().duplicate());
		return rule;
	}

	private Rule createPlainRule() {
		Rule rule = new Rule();
		Format base = findFormatByName(ByteStringDecoder
				.decode(new byte[]{}));
		if (base != null) {
			return base.toRule();
		}
		rule.setFormat(Color2.plainColor().duplicate());
		return rule;
	}

	/**
	 * Converted to a rule and stored as rule 12; initRules raises its level to 4 if it is 0.
	 */
	private Format createPlainFormat() {
		Format format = new Format();
		format.setBackground(Color2.plainColor().duplicate());
		format.setAlignment(3);
		format.setIndentLevel(1);
		return format;
	}

	private Rule createEmphasisRule() {
		Rule rule = new Rule();
		rule.setLevel(1);
		rule.setType(2);
		rule.setSubType(2);
		Format base = findFormatByName(ByteStringDecoder
				.decode(new byte[]{}));
		if (base != null) {
			return base.toRule();
		}
		rule.setFormat(Color2.listColor().duplicate());
		rule.setLeadingFormat(Color2.listColor().duplicate());
		rule.setTrailingFormat(Color2.listColor().duplicate());
		return rule;
	}

	private Rule createLinkRule() {
		Rule rule = new Rule();
		Format base = findFormatByName(ByteStringDecoder.decode(new byte[]{}));
		if (base != null) {
			return base.toRule();
		}
		rule.setFormat(Color2.linkColor().duplicate());
		rule.setLevel(5);
		return rule;
	}

	private Rule createTableRule() {
		Rule rule = new Rule();
		Format base = findFormatByName(ByteStringDecoder.decode(new byte[]{}));
		if (base != null) {
			return base.toRule();
		}
		rule.setLevel(3);
		rule.setSubType(0);
		rule.setType(4);
		rule.setLeadingFormat(Color2.headingColor().duplicate());
		return rule;
	}

	private Rule createSubtitleRule() {
		Rule rule = new Rule();
		rule.setLevel(2);
		Format base = findFormatByName(ByteStringDecoder.decode(new byte[]{}));
		if (base != null) {
			return base.toRule();
		}
		rule.setFormat(Color2.linkColor().duplicate());
		return rule;
	}

	private Rule createSmallRule() {
		Rule rule = new Rule();
		rule.setLevel(1);
		rule.setType(2);
		rule.setSubType(2);
		Format base = findFormatByName(ByteStringDecoder.decode(new byte[]{}));
		if (base != null) {
			return base.toRule();
		}
		rule.setFormat(Color2.smallColor().duplicate());
		rule.setLeadingFormat(Color2.smallColor().duplicate());
		rule.setTrailingFormat(Color2.smallColor().duplicate());
		return rule;
	}

	private Rule createMinorRule() {
		Rule rule = new Rule();
		Format base = findFormatByName(ByteStringDecoder.decode(new byte[]{}));
		if (base != null) {
			return base.toRule();
		}
		rule.setFormat(Color2.linkColor().duplicate());
		rule.setLevel(0);
		return rule;
	}

	/**
	 * Returns the first named format in enumeration order whose name matches, or null with no
	 * context or no match.
	 */
	private Format findFormatByName(String name) {
		if (context == null) {
			return null;
		}
		Iterator iterator = context.getNamedFormats().getEnumerator();
		// The finally block disposes the enumerator even when a match returns early.
		try {
			while (iterator.hasNext()) {
				Format format = (Format) iterator.next();
				if (format.matchesName(name)) {
					return format;
				}
			}
			return null;
		} finally {
			if (TypeChecks.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	private Format findFormatByNormalizedName(String name) {
		if (context == null) {
			return null;
		}
		// Both sides pass through Strings.normalize, so names that differ only in what
		// normalization removes still match.
		String normalized = Strings.normalize(name);
		Iterator iterator = context.getNamedFormats().getEnumerator();
		try {
			while (iterator.hasNext()) {
				Format format = (Format) iterator.next();
				if (Strings.areEqual(Strings.normalize(format.getName()), normalized)) {
					return format;
				}
			}
			return null;
		} finally {
			if (TypeChecks.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	/**
	 * Always includes bit 2; for example a rule with right indent 5 and no left indent or left
	 * format yields 2|4 = 6.
	 */
	private static int computeFlags(Rule rule) {
		int flags = 2;
		if (rule.getLeftIndent() != 0 || rule.getLeftFormat() != null) {
			flags |= 1;
		}
		if (rule.getRightIndent() != 0 || rule.getRightFormat() != null) {
			flags |= 4;
		}
		return flags;
	}

	/**
	 * Skips named-format matching and the attribute chain: a conditional format for the task's
	 * styleId, otherwise the built-in rule for the given id.
	 */
	final Rule resolveRuleOrDefault(ProjectTask task, int ruleIdForDefault) {
		Format format = findMatchingFormat(task);
		if (format != null) {
			return format.toRule();
		}
		return rules.get_Item(ruleIdForDefault);
	}

	/**
	 * Reads the rule that the constructor cached under the task's styleId.
	 */
	final Rule lookupFragmentRule(ProjectTask task) {
		return DictionaryLookup.find(fragmentRules, task
				.getAttributeWithClass(Integer.class,
						DateFieldId.styleId.key()));
	}

	final int getVersion() {
		return version;
	}

	private void setVersion(int value) {
		version = value;
	}

	/**
	 * Collects formats whose condition is set and equals the task's styleId; for styleId 4 and
	 * conditions 4, unset, 7 and 4 the list gets the first and last, and the matcher picks between
	 * them.
	 */
	private Format findMatchingFormat(ProjectTask task) {
		ItemList filtered = null;
		int styleId = (Integer) task.getAttributeWithClass(Integer.class,
				DateFieldId.styleId.key());
		Iterator iterator = formats.getEnumerator();
		try {
			while (iterator.hasNext()) {
				Format format = (Format) iterator.next();
				if (!format.getCondition().hasValue()) {
					continue;
				}
				if ((Integer) format.getCondition().getValue() != styleId) {
					continue;
				}
				// The list is created lazily, so null afterwards means no format matched and the
				// method returns null.
				if (filtered == null) {
					filtered = new ItemList<Format>();
				}
				filtered.addItem(format);
			}
		} finally {
			if (TypeChecks.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		if (filtered != null) {
			return matcher.match(filtered, task);
		}
		return null;
	}

	/**
	 * Each id takes the settings' rule if present, else a created default; the key-5 entry stays
	 * null unless custom headings are enabled.
	 */
	private void initRules() {
		formats = context != null ? context.getConditionalFormats() : null;
		Rule minorRule = Rule.find(settings.getRules(), 0);
		if (minorRule == null) {
			minorRule = createMinorRule();
		}
		Rule smallRule = Rule.find(settings.getRules(), 1);
		if (smallRule == null) {
			smallRule = createSmallRule();
		}
		Rule emphasisRule = Rule.find(settings.getRules(), 4);
		if (emphasisRule == null) {
			emphasisRule = createQuoteRule();
		}
		Rule codeRule = Rule.find(settings.getRules(), 3);
		if (codeRule == null) {
			codeRule = createCodeRule();
		}
		Rule quoteRule = Rule.find(settings.getRules(), 2);
		if (quoteRule == null) {
			quoteRule = createEmphasisRule();
		}
		Rule plainRule = Rule.find(settings.getRules(), 6);
		if (plainRule == null) {
			plainRule = createPlainRule();
		}
		// The plain rule is always re-identified as 6, even when it came from the settings or a
		// named format.
		plainRule.setId(6);
		Rule customHeadingRule = null;
		if (settings.hasCustomHeadings()) {
			Rule customHeading = Rule.find(settings.getRules(), 5);
			if (customHeading == null) {
				customHeading = createDefaultRule();
			}
			customHeadingRule = customHeading;
		}
		Format base = findFormatByNormalizedName(ByteStringDecoder.decode(new byte[]{}));
		Rule fontRule = base == null ? createDefaultFormat().toRule() : base
				.toRule();
		Format spacingBase = findFormatByNormalizedName(ByteStringDecoder.decode(new byte[]{}));
		Rule spacingRule = spacingBase == null ? createPlainFormat().toRule()
				: spacingBase.toRule();
				// A spacing rule with level 0, including the built-in one from createPlainFormat,
				// gets level 4.
				if (spacingRule.getLevel() == 0) {
					spacingRule.setLevel(4);
				}
				Rule bodyRule = Rule.find(settings.getRules(), 9);
				if (bodyRule == null) {
					bodyRule = createBodyRule();
				}
				Rule titleRule = Rule.find(settings.getRules(), 10);
				if (titleRule == null) {
					titleRule = createTitleRule();
				}
				Rule tableRule = Rule.find(settings.getRules(), 13);
				if (tableRule == null) {
					tableRule = createTableRule();
				}
				Rule footerRule = Rule.find(settings.getRules(), 14);
				if (footerRule == null) {
					footerRule = createFooterRule();
				}
				Rule headingRule = Rule.find(settings.getRules(), 15);
				if (headingRule == null) {
					headingRule = createHeadingRule();
				}
				Rule linkRule = Rule.find(settings.getRules(), 8);
				if (linkRule == null) {
					linkRule = createLinkRule();
				}
				Rule noteRule = Rule.find(settings.getRules(), 7);
				if (noteRule == null) {
					noteRule = createNoteRule();
				}
				Rule captionRule = Rule.find(settings.getRules(), 16);
				if (captionRule == null) {
					captionRule = createCaptionRule();
				}
				Rule listRule = Rule.find(settings.getRules(), 1);
				if (listRule == null) {
					listRule = createListRule();
				}
				Rule subtitleRule = Rule.find(settings.getRules(), 18);
				if (subtitleRule == null) {
					subtitleRule = createSubtitleRule();
				}
				// The 19 insertions cover every key from 0 to 18 exactly once; key 17 holds the
				// rule looked up under settings id 1 or built by createListRule.
				rules.addItem(Integer.valueOf(0), minorRule);
				rules.addItem(Integer.valueOf(1), smallRule);
				rules.addItem(Integer.valueOf(4), emphasisRule);
				rules.addItem(Integer.valueOf(3), codeRule);
				rules.addItem(Integer.valueOf(2), quoteRule);
				rules.addItem(Integer.valueOf(6), plainRule);
				rules.addItem(Integer.valueOf(5), customHeadingRule);
				rules.addItem(Integer.valueOf(11), fontRule);
				rules.addItem(Integer.valueOf(12), spacingRule);
				rules.addItem(Integer.valueOf(9), bodyRule);
				rules.addItem(Integer.valueOf(10), titleRule);
				rules.addItem(Integer.valueOf(13), tableRule);
				rules.addItem(Integer.valueOf(14), footerRule);
				rules.addItem(Integer.valueOf(15), headingRule);
				rules.addItem(Integer.valueOf(8), linkRule);
				rules.addItem(Integer.valueOf(7), noteRule);
				rules.addItem(Integer.valueOf(16), captionRule);
				rules.addItem(Integer.valueOf(17), listRule);
				rules.addItem(Integer.valueOf(18), subtitleRule);
	}
}
