/*
 * Keeps a host's styles in three indexes: stylesById by identifier, stylesByName by name plus
 * extra alias keys, and stylesByIdentifier by istd. The register, unregister, rename and reindex
 * methods update these indexes together. Lookups that miss can fall back to built-in style sets,
 * which are loaded lazily from embedded documents, and the style found there is imported into this
 * collection. Importing and cloning copy a style, give it an identifier, register it, then rewrite
 * its base, next and link references and copy its formatting and list data. Removing or
 * renumbering a style walks the host's content to rewrite or drop references to the old
 * identifier.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.CultureTags;
import com.belvovio.metadata.internal.arabic.internal.IntAliasMap;
import com.belvovio.metadata.internal.arabic.internal.KeyedList;
import com.belvovio.metadata.internal.core.office.words.internal.NameList;
import com.belvovio.metadata.internal.core.office.words.internal.ProductContext;
import com.belvovio.metadata.internal.arabic.internal.ProductKind;
import com.belvovio.metadata.internal.core.office.words.internal.ResourceStream;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.core.office.words.internal.TextUtils;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StyleCollection implements Cloneable, Iterable<ParagraphProps> {
	/**
	 * Owning host; supplies the list table and document content, and decides which built-in set
	 * getDefaultStyles picks.
	 */
	private StyleHost node;
	/**
	 * Collection-level character props; hasDirectFormatting inspects them and mergeFrom uses a
	 * source's copy as the starting point for the istd 0 style.
	 */
	private AttributeSink intProps = new AttributeSink();
	private PropertySet paraProps = new PropertySet();
	/**
	 * Primary index; getCount, getAt and the identifier allocation in getLastIdentifier all read
	 * it.
	 */
	private KeyedList<ParagraphProps> stylesById = new KeyedList();
	/**
	 * Holds each style under its own name and may hold more alias keys that point to the same
	 * style; iterator, deepCopyFor and buildNameSuffixes tell aliases apart by comparing the key
	 * with the style's name.
	 */
	private NameList<ParagraphProps> stylesByName = new NameList();
	/**
	 * Holds only styles whose hasIstdIndex() is true, keyed by getIstd().
	 */
	private KeyedList<ParagraphProps> stylesByIdentifier = new KeyedList();
	private RuleSet numbering = new RuleSet();
	/**
	 * Built-in documents are shared by all instances and loaded once each; each has its own lock,
	 * so loading one set does not block the others.
	 */
	private static DocumentContext builtIn2003;
	private static java.lang.Object lock2003 = new java.lang.Object();
	private static DocumentContext builtIn2007;
	private static java.lang.Object lock2007 = new java.lang.Object();
	private static DocumentContext builtIn2013;
	private static java.lang.Object lock2013 = new java.lang.Object();
	/**
	 * Reset to null when deepCopyFor makes a copy.
	 */
	private CachedState cachedState;
	private FieldIndex fieldIndex;
	/**
	 * Lazy cache built by buildNameSuffixes; every method that changes the name index sets it back
	 * to null.
	 */
	private HashMap<ParagraphProps, String> nameSuffixes;

	/**
	 * Starts with empty indexes; styles are added later through register or the import paths.
	 */
	StyleCollection(StyleHost node) {
		this.node = node;
	}

	public StyleHost getNode() {
		return this.node;
	}

	public int getCount() {
		return this.stylesById.getCount();
	}

	public ParagraphProps getByName(String name) {
		// Passes true, so a name missing here may be imported from the built-in sets.
		return findByName(name, true);
	}

	public ParagraphProps getById(int id) {
		// Looks up the istd index, not stylesById, and imports on a miss; an id of 4094 throws.
		return findByIdentifier(id, true);
	}

	public ParagraphProps getAt(int index) {
		return stylesById.getAt(index);
	}

	final void cleanupTableNormal() {
		// Normalizes the istd 153 style first; then drops a style named "Table Normal" unless it
		// has type 3, without importing one from the built-ins.
		fixSpecialStyles();
		ParagraphProps tableNormal;
		if ((tableNormal = findByName("Table Normal", false)) != null) {
			if (tableNormal.getType() != 3)
				unregister(tableNormal);
		}
	}

	final int getLastIdentifier() {
		// Returns -1 when empty, which computeNextId raises to 15.
		if (this.stylesById.getCount() > 0)
			return this.stylesById.getKeyAt(this.stylesById.getCount() - 1);
		return -1;
	}

	final AttributeSink getIntProps() {
		return this.intProps;
	}

	final PropertySet getParaProps() {
		return this.paraProps;
	}

	final boolean hasDirectFormatting() {
		// Any paragraph prop counts as direct formatting. An int prop counts only if its key is
		// outside the covered list; for example, intProps holding only key 230 gives false.
		if (this.paraProps.getCount() > 0)
			return true;
		int index = 0;
		while (index < this.intProps.getCount()) {
			if (!isCoveredKey(this.intProps.getKeyAt(index)))
				return true;
			++index;
		}
		return false;
	}

	// Keys that are not counted as direct formatting.
	private static boolean isCoveredKey(int key) {
		if ((key == 230) || (key == 235) || (key == 240) || (key == 270) || (key == 380)
				|| (key == 390) || (key == 340)) {
			return true;
		}
		return false;
	}

	private static StyleCollection getBuiltIn2003() {
		// Double-checked lazy load; the second null check inside the lock stops two threads from
		// both loading the resource.
		if (builtIn2003 == null) {
			synchronized (lock2003) {
				if (builtIn2003 == null)
					builtIn2003 = loadBuiltIn("Aspose.Words.Resources.AllStyles2003.docx");
			}
		}
		return builtIn2003.getStyles();
	}

	private static StyleCollection getBuiltIn2007() {
		if (builtIn2007 == null) {
			synchronized (lock2007) {
				if (builtIn2007 == null)
					builtIn2007 = loadBuiltIn("Aspose.Words.Resources.AllStyles2007.docx");
			}
		}
		return builtIn2007.getStyles();
	}

	private static StyleCollection getBuiltIn2013() {
		if (builtIn2013 == null) {
			synchronized (lock2013) {
				if (builtIn2013 == null)
					builtIn2013 = loadBuiltIn("Aspose.Words.Resources.AllStyles2013.docx");
			}
		}
		return builtIn2013.getStyles();
	}

	final StyleCollection getDefaultStyles() {
		DocumentContext doc;
		int versionId;
		// Uses the host itself when its node type is 1, otherwise the context of the structured
		// node, and switches on that document's kind id.
		if ((versionId = (doc = getNode().getNodeType() == 1
				? (DocumentContext) getNode()
				: ((StructuredNode) getNode()).getContext()).getKindInfo().getId()) != 0) {
			// Ids 8–11 pick the 2003 set, 12 and 14 the 2007 set, and 15–17 the 2013 set. Id 0 and
			// any id not listed, such as 13, fall through to selectBuiltIn.
			switch (versionId) {
				case 8:
				case 9:
				case 10:
				case 11:
					return getBuiltIn2003();
				case 12:
				case 14:
					return getBuiltIn2007();
				case 15:
				case 16:
				case 17:
					return getBuiltIn2013();
				default:
					break;
			}
		}
		return selectBuiltIn(getNodeKind());
	}

	private static StyleCollection selectBuiltIn(int nodeKind) {
		// Node kinds 20–27 use the 2007 set and all other kinds use the 2003 set; getNodeKind maps
		// hosts of node type 31 to 20.
		switch (nodeKind) {
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
				return getBuiltIn2007();
			default:
				break;
		}
		return getBuiltIn2003();
	}

	private static DocumentContext loadBuiltIn(String name) {
		try {
			// The resource is opened with DocumentContext.class as the anchor, and the finally
			// block closes it whether loading succeeds or fails.
			ResourceStream stream = CultureTags.openResource(name, DocumentContext.class);
			try {
				LoadOptions2 options;
				(options = new LoadOptions2()).setFlags(20);
				DocumentContext doc;
				(doc = new DocumentContext(stream, options, false)).getStyles()
						.stripObsoleteProps();
				return doc;
			} finally {
				if (stream != null)
					stream.close();
			}
		} catch (Exception err) {
			// Any failure while opening or parsing is rethrown as an unchecked exception with the
			// original as cause.
			throw new IllegalStateException(
					"Cannot load built in styles from an embedded resource.", err);
		}
	}

	final RuleSet getNumbering() {
		return this.numbering;
	}

	private boolean isBuiltInCollection() {
		// Compares by identity with the three cached built-in documents; a set that has not been
		// loaded yet is still null and cannot match.
		if ((getNode() != builtIn2003) && (getNode() != builtIn2007)
				&& (getNode() != builtIn2013))
			return false;
		return true;
	}

	final int nextStyleId() {
		// hasIdRoom is checked first, so no identifier at or above 12286 is ever handed out.
		if (!hasIdRoom())
			throw new IllegalStateException("There are too many styles in the document.");
		return computeNextId();
	}

	final boolean hasIdRoom() {
		int id;
		// For example, a last identifier of 12284 gives 12285, which fits; a last identifier of
		// 12285 gives 12286, which is refused.
		if ((id = computeNextId()) < 12286)
			return true;
		return false;
	}

	private int computeNextId() {
		// New identifiers never go below 15: with no styles, -1 becomes 15; with last identifier
		// 20, the result is 21.
		return Math.max(getLastIdentifier(), 14) + 1;
	}

	// Returns only the entries stored under the style's own name, sorted by name.
	@Override
	public Iterator<ParagraphProps> iterator() {
		// The list is a snapshot, so changing the collection while iterating does not disturb the
		// loop.
		ArrayList styles = new ArrayList();
		Iterator entries = this.stylesByName.iterator();
		while (entries.hasNext()) {
			Map.Entry entry;
			String key = (String) (entry = (Map.Entry) entries.next()).getKey();
			ParagraphProps style;
			if (StringUtils.equals((style = (ParagraphProps) entry.getValue()).getName(), key))
				CollectionUtil.add(styles, style);
		}
		Collections.sort(styles, new NameComparator());
		return styles.iterator();
	}

	public ParagraphProps addStyle(int type, String name) {
		TypeCaster.checkNotNull(name, "name");
		// The identifier is taken before register runs; if register throws, for example on a
		// duplicate name, nothing is added.
		ParagraphProps style = ParagraphProps.create(type, nextStyleId(), 4094, name);
		if (type == 4) {
			// A type 4 style gets a new list in the host's list table. The list's levels point
			// back at the style's identifier, and the style's paragraph props store the list
			// index.
			ListDefinition list;
			(list = BorderSprmWriter.create(getNode().getListTable(), 6)).getLevels()
					.setLinkedStyleId(style.getIdentifier());
			style.getParaProps().setListKind(list.getIndex());
		}
		register(style);
		return style;
	}

	final void removeStyle(String name) {
		String aliasName = name;
		// Each pass removes one style. If the removed style had a linked style, that style's link
		// is set to 12287 and the next pass removes it by name, so both styles of a linked pair
		// go.
		while (true) {
			ParagraphProps style;
			if ((style = findByName(aliasName, false)) == null)
				throw new IllegalArgumentException("Style not found.");
			// Styles based on the removed one get its inherited props flattened into them and a
			// default base for their type. Type 1 styles whose next style was the removed one get
			// a next id of themselves when they were based on it, and 0 otherwise.
			for (ParagraphProps s : this) {
				ParagraphProps s2;
				if ((s2 = s).getBaseId() == style.getIdentifier()) {
					copyStyleProps(s2, style);
					s2.setBaseId(getDefaultBaseId(s2.getType()));
					if ((s2.getType() == 1) && (s2.getNextId() == style.getIdentifier()))
						s2.setNextId(s2.getIdentifier());
				} else if ((s2.getType() == 1) && (s2.getNextId() == style.getIdentifier()))
					s2.setNextId(0);
			}
			// Passing -1 as the new id makes every relink helper remove the property instead of
			// rewriting it.
			relinkAfterChange(style, style.getIdentifier(), -1);
			if (style.isAttached())
				if (style.getOwner() instanceof DocumentContext)
					((DocumentContext) style.getOwner()).getLinks().removeLink(style);
			unregister(style);
			ParagraphProps linkStyle;
			if ((linkStyle = style.getLinkStyle()) == null)
				break;
			linkStyle.setLinkId(12287);
			aliasName = linkStyle.getName();
		}
	}

	final void unregister(ParagraphProps style) {
		// The istd index entry is dropped when it belongs to this style. Entries held by other
		// styles are kept.
		if (style.hasIstdIndex() && this.stylesByIdentifier.getByKey(style.getIstd()) == style)
			this.stylesByIdentifier.removeKey(style.getIstd());
		this.stylesById.removeKey(style.getIdentifier());
		// Removes every name and alias key that points to the style, not only its own name.
		removeFromNameIndex(style);
		this.nameSuffixes = null;
	}

	private void removeFromNameIndex(ParagraphProps style) {
		// Walks from the end, so removeAt does not shift entries that have not been visited yet.
		int i = this.stylesByName.getSize() - 1;
		while (i >= 0) {
			if (this.stylesByName.getValueAt(i) == style)
				this.stylesByName.removeAt(i);
			--i;
		}
	}

	private static int getDefaultBaseId(int styleType) {
		// Type 1 falls back to base 0, type 2 to 10, type 3 to 11, and any other type to 12287.
		switch (styleType) {
			case 1:
				return 0;
			case 2:
				return 10;
			case 3:
				return 11;
			default:
				return 12287;
		}
	}

	private void relinkListStyles(int oldId, int newId) {
		// Numbering props of kind 6 content whose list id equals oldId have key 4005 removed when
		// newId is -1, and set to newId otherwise; continue skips the set after a removal.
		Iterator i = getNode().getDocumentContent(6, true).iterator();
		while (i.hasNext()) {
			NumberingProps props;
			if ((props = ((BinaryWriter) i.next()).getNumbering()).getListId() == oldId) {
				if (newId == -1) {
					props.remove(4005);
					continue;
				}
				props.setValue(4005, newId);
			}
		}
	}

	private void relinkNumberedParagraphs(ParagraphProps style, int oldId, int newId) {
		Iterator i = getNode().getDocumentContent(8, true).iterator();
		while (i.hasNext()) {
			Paragraph paragraph;
			PropertySet props;
			// Only paragraphs with a nonzero list kind and a list item whose identifier equals
			// oldId are changed. With -1, keys 1120 and 1110 are removed. Otherwise key 1120 gets
			// the style's list index, not newId.
			if ((props = (paragraph = (Paragraph) i.next()).getProps()).getListKind() == 0)
				continue;
			if (paragraph.getRun().getListRef().getListItem() == null)
				continue;
			if (paragraph.getRun().getListRef().getListItem().getIdentifier() == oldId)
				if (newId == -1) {
					props.remove(1120);
					props.remove(1110);
				} else
					props.setValue(1120, style.getListRef().getIndex());
		}
	}

	private void relinkBaseStyleOf(int oldId, int newId) {
		Iterator i = getNode().getDocumentContent(8, true).iterator();
		while (i.hasNext()) {
			Paragraph paragraph;
			PropertySet props;
			// Paragraphs whose style reference equals oldId have key 1000 removed with -1 and set
			// to newId otherwise.
			if ((props = (paragraph = (Paragraph) i.next()).getProps()).getStyleRef() == oldId)
				if (newId == -1)
					props.remove(1000);
				else
					props.setValue(1000, newId);
		}
	}

	private void relinkTableStyleRefs(int oldId, int newId) {
		Iterator i = getNode().getDocumentContent(8, true).iterator();
		while (i.hasNext()) {
			Paragraph paragraph;
			// Key 50 is checked in each paragraph's table props and in the char props of each of
			// its runs.
			relinkPropertyValue((paragraph = (Paragraph) i.next()).getTableProps(), oldId, newId);
			Iterator i2 = paragraph.getRuns().iterator();
			while (i2.hasNext()) {
				TextRun run;
				relinkPropertyValue((run = (TextRun) i2.next()).getCharProps(), oldId, newId);
			}
		}
	}

	private static void relinkPropertyValue(AttributeSink props, int oldId, int newId) {
		if (props.getValueOrZero() == oldId)
			if (newId == -1)
				props.remove(50);
			else
				props.setValue(50, newId);
	}

	// Flattens the inherited formatting into a style whose base style is being removed.
	private static void copyStyleProps(ParagraphProps dstStyle, ParagraphProps srcStyle) {
		// Switches on the type of the style being removed. Each getOrCreate result is stored back
		// into dstStyle, so values dstStyle used to inherit become its own. Type 4 copies nothing,
		// and unknown types throw.
		switch (srcStyle.getType()) {
			case 1:
				dstStyle.setCharProps(dstStyle.getOrCreateCharProps(0));
				dstStyle.setParaProps(dstStyle.getOrCreateProps(1));
				return;
			case 2:
				dstStyle.setCharProps(dstStyle.getOrCreateCharProps(0));
				return;
			case 4:
				return;
			case 3:
				ListStyle style;
				(style = (ListStyle) dstStyle).setLevel1(style.getLevel1Value());
				style.setLevel2(style.getLevel2Value());
				style.setLevel3(style.getLevel3Value());
				dstStyle.setCharProps(dstStyle.getOrCreateCharProps(0));
				dstStyle.setParaProps(dstStyle.getOrCreateProps(1));
				return;
			default:
				throw new IllegalArgumentException("Unexpected style type.");
		}
	}

	final void register(ParagraphProps style) {
		// All checks run before any index changes, so a failed check leaves the three indexes and
		// the style untouched.
		if (style == null)
			throw new NullPointerException(
					"Value cannot be null.\r\nParameter name: style");
		// A style that still belongs to a collection is rejected; callers pass a fresh clone or an
		// unregistered style.
		if (style.getStyles() != null)
			throw new IllegalArgumentException(
					"Style already belongs to another collection of styles.");
		if (this.stylesByName.containsKey(style.getName()))
			throw new IllegalArgumentException(
					"Cannot add a style because a style with the same name already exists.");
		if (style.hasIstdIndex()) {
			if (this.stylesByIdentifier.containsKey(style.getIstd()))
				throw new IllegalArgumentException(
						"Cannot add a style because a style with this identifier already exists.");
		}
		this.stylesById.add(style.getIdentifier(), style);
		this.stylesByName.add(style.getName(), style);
		if (style.hasIstdIndex())
			this.stylesByIdentifier.add(style.getIstd(), style);
		// attach records this collection as the owner, which is what the getStyles() check above
		// tests on a later call.
		style.attach(this);
		this.nameSuffixes = null;
	}

	final void renameStyle(ParagraphProps style, String oldName, String newName) {
		// Only the old key is removed; alias keys of the style stay as they are.
		this.stylesByName.removeKey(oldName);
		ParagraphProps nameTaker = (ParagraphProps) this.stylesByName.getByKey(newName);
		this.stylesByName.set(newName, style);
		// If newName was another style's own name, all keys of that other style are removed from
		// the name index. If newName was only an alias of another style, set above has already
		// taken that key over.
		if ((nameTaker != null) && nameTaker != style)
			if (StringUtils.equals(nameTaker.getName(), newName))
				removeFromNameIndex(nameTaker);
		this.nameSuffixes = null;
	}

	final void reindexIdentifier(ParagraphProps style, int oldId, int newId) {
		// The old key is removed only while the style still has an istd index. A newId of 4094 is
		// left out of the index, and an existing entry under newId is overwritten.
		if (style.hasIstdIndex())
			this.stylesByIdentifier.removeKey(oldId);
		if (newId != 4094) {
			if (this.stylesByIdentifier.containsKey(newId))
				this.stylesByIdentifier.set(newId, style);
			else
				this.stylesByIdentifier.add(newId, style);
		}
	}

	final void reindexStyle(ParagraphProps style, int oldId, int newId) {
		// Any style already under newId is replaced in stylesById. References to oldId in other
		// styles and in the content are then rewritten.
		this.stylesById.removeKey(oldId);
		if (this.stylesById.containsKey(newId))
			this.stylesById.set(newId, style);
		else
			this.stylesById.add(newId, style);
		updateBaseAndCopy(style, oldId, newId);
	}

	final void rebuildIdIndex() {
		// Rebuilds the index with each entry keyed by the style's current getIdentifier(), so
		// entries whose key no longer matches are corrected.
		KeyedList index = new KeyedList(this.stylesById.getCount());
		int i = 0;
		while (i < this.stylesById.getCount()) {
			ParagraphProps style;
			index.add((style = this.stylesById.getAt(i)).getIdentifier(), style);
			++i;
		}
		this.stylesById = index;
	}

	private void updateBaseAndCopy(ParagraphProps style, int oldId, int newId) {
		relinkBaseReferences(oldId, newId);
		relinkAfterChange(style, oldId, newId);
	}

	private void relinkBaseReferences(int oldId, int newId) {
		// Base, next and link ids equal to oldId are changed to newId independently, so one style
		// can have several of them rewritten.
		for (ParagraphProps style : this) {
			ParagraphProps s;
			if ((s = style).getBaseId() == oldId)
				s.setBaseId(newId);
			if (s.getNextId() == oldId)
				s.setNextId(newId);
			if (s.getLinkId() == oldId)
				s.setLinkId(newId);
		}
	}

	private void relinkAfterChange(ParagraphProps style, int oldId, int newId) {
		// Type 1 rewrites paragraph style refs, type 2 rewrites key 50 in table and run props,
		// type 4 rewrites numbered paragraphs, and type 3 rewrites numbering props. Any other type
		// throws.
		switch (style.getType()) {
			case 1:
				relinkBaseStyleOf(oldId, newId);
				return;
			case 2:
				relinkTableStyleRefs(oldId, newId);
				return;
			case 4:
				relinkNumberedParagraphs(style, oldId, newId);
				return;
			case 3:
				relinkListStyles(oldId, newId);
				return;
			default:
				throw new IllegalStateException("Unknown style type.");
		}
	}

	final void addWithAliases(ParagraphProps style, String[] aliases) {
		// An istd of 0, 65 or 105 paired with the wrong type is not added. The call below imports
		// the matching built-in style for that istd instead.
		if (!isValidForType(style)) {
			findByIdentifier(style.getIstd(), true);
			return;
		}
		if (this.stylesByName.containsKey(style.getName()))
			style.setName(makeUniqueName(style.getName()));
		if (style.hasIstdIndex()) {
			if (this.stylesByIdentifier.containsKey(style.getIstd())) {
				style.setIstd(4094);
			}
		}
		register(style);
		if (aliases != null) {
			for (String alias : aliases) {
				// An alias of "Normal" is kept only for the istd 0 style. Each alias goes through
				// makeUniqueName, so a clashing alias gets a suffix instead of failing.
				if (!"Normal".equals(alias) || style.getIstd() == 0)
					this.stylesByName.add(makeUniqueName(alias), style);
			}
			this.nameSuffixes = null;
		}
	}

	final void addWithName(ParagraphProps style, String name) {
		TextUtils.isNotEmpty(name);
		style.getStyles();
		// Adds an extra key pointing at an existing style; a clashing name gets a numeric suffix.
		this.stylesByName.add(makeUniqueName(name), style);
		this.nameSuffixes = null;
	}

	final String makeUniqueName(String baseName) {
		String name = baseName;
		int index = 0;
		// The counter is appended to the original name each time. If "Heading" and "Heading_0" are
		// taken, the result is "Heading_1".
		while (this.stylesByName.containsKey(name)) {
			name = StringUtils.format("{0}_{1}", new Object[] { baseName, Integer.valueOf(index) });
			++index;
		}
		return name;
	}

	public ParagraphProps cloneStyle(ParagraphProps style) {
		// Copies the style into this collection with no import options; a linked style is cloned
		// along with it.
		return cloneStyleWith(style, (ImportOptions) null);
	}

	private ParagraphProps cloneStyleWith(ParagraphProps style, ImportOptions opts) {
		if (style == null)
			throw new IllegalArgumentException("Style can not be null.");
		ParagraphProps linkedStyle = copyStyleInto(style, opts);
		// When the source has a link, the source style must belong to a collection, because the
		// linked style is looked up there. If found, it is cloned too and the two clones point at
		// each other; if not, the clone's link is set to 12287.
		if (style.getLinkId() != 12287) {
			ParagraphProps dstStyle;
			if ((dstStyle = style.getStyles().findById(style.getLinkId(), false)) != null) {
				ParagraphProps clonedDst = copyStyleInto(dstStyle, opts);
				linkedStyle.setLinkId(clonedDst.getIdentifier());
				clonedDst.setLinkId(linkedStyle.getIdentifier());
			} else
				linkedStyle.setLinkId(12287);
		}
		return linkedStyle;
	}

	private static boolean isValidForType(ParagraphProps style) {
		// Istd 0 must be type 1, 65 must be type 2 and 105 must be type 3; for example, istd 65 on
		// a type 1 style gives false. Any other istd is accepted.
		switch (style.getIstd()) {
			case 0:
				if (style.getType() == 1)
					return true;
				return false;
			case 65:
				if (style.getType() == 2)
					return true;
				return false;
			case 105:
				if (style.getType() == 3)
					return true;
				return false;
			default:
				return true;
		}
	}

	private ParagraphProps copyStyleInto(ParagraphProps srcStyle, ImportOptions options) {
		ParagraphProps clone;
		(clone = srcStyle.cloneShallow()).setName(this.stylesByName.containsKey(srcStyle.getName())
				? makeUniqueName(srcStyle.getName())
				: srcStyle.getName());
		int builtInId = StyleIdUtils.getBuiltInId(clone.getName());
		boolean applied = false;
		// If the name matches a built-in style and StyleIdUtils.apply succeeds, the clone takes
		// that built-in identity. Otherwise it gets the next free identifier.
		if (builtInId != 4094) {
			applied = StyleIdUtils.apply(clone, builtInId, null, false);
		} else
			clone.setIstd(4094);
		if (!applied)
			clone.setIdentifier(nextStyleId());
		// A next id the source gives as a user id is kept, otherwise the clone is its own next
		// style. A base id that is not a user id becomes 12287.
		clone.setNextId(
				StyleIdUtils.isUserId(srcStyle.getNextId()) ? srcStyle.getNextId()
						: clone.getIdentifier());
		clone.setBaseId(
				StyleIdUtils.isUserId(srcStyle.getBaseId()) ? srcStyle.getBaseId() : 12287);
		// The clone is registered before the list import, so the clone is already in the
		// collection when list items are switched over to its identifier.
		register(clone);
		int listId = (Integer) srcStyle.getPropertyValue(1120);
		// For non-type-2 styles with a list id in key 1120 above 0, the source list is imported
		// into the host's list table. Items that referred to the source style are switched to the
		// clone.
		if ((srcStyle.getType() != 2) && (listId > 0)) {
			ListDefinition listDef = srcStyle.getOwner().getListTable().getListAt(listId);
			ListDefinition imported = getNode().getListTable().importList(listDef, false);
			clone.getParaProps().setListKind(imported.getIndex());
			Iterator i = imported.getItems().iterator();
			while (i.hasNext()) {
				ListItemRef listItem;
				if ((listItem = (ListItemRef) i.next()).getStyleId() == srcStyle.getIdentifier())
					listItem.setStyleId(clone.getIdentifier());
			}
		}
		if (clone.isAttached())
			if (clone.getOwner() instanceof DocumentContext)
				((DocumentContext) clone.getOwner()).getLinks().addLink(clone);
		DocumentContext owner;
		// Formatting is copied only when the source belongs to a DocumentContext whose styles are
		// not a built-in set.
		if (((owner = TypeCaster.as(srcStyle.getOwner(), DocumentContext.class)) != null)
				&& !owner.getStyles().isBuiltInCollection())
			copyStyleContent(srcStyle, clone, options);
		return clone;
	}

	private static void copyStyleContent(ParagraphProps srcStyle, ParagraphProps style,
			ImportOptions opts) {
		// Type 1 copies char formatting and paragraph props, type 2 only char formatting, type 4
		// nothing, and type 3 the list style with its levels. Unknown types throw.
		switch (srcStyle.getType()) {
			case 1:
				copyParagraphFormat(srcStyle, style, opts);
				copyParagraphProps(srcStyle, style, opts);
				return;
			case 2:
				copyParagraphFormat(srcStyle, style, opts);
				return;
			case 4:
				return;
			case 3:
				copyListStyle((ListStyle) srcStyle, (ListStyle) style, opts);
				return;
			default:
				throw new IllegalArgumentException("Unknown style type");
		}
	}

	private static void copyParagraphProps(ParagraphProps srcStyle, ParagraphProps dst,
			ImportOptions options) {
		PropertySet srcParaProps = srcStyle.getOrCreateProps(65);
		PropertySet destParaProps = dst.getOrCreateProps(193);
		if (srcStyle.getParaProps().getListKind() != 0)
			srcStyle.getOwner().getListTable().copyTo(srcStyle.getParaProps(), destParaProps);
		// The protected keys are empty unless options are given and either the mode is 2 or source
		// numbering is kept. For example, mode 0 with keep-source-numbering false gives an empty
		// array.
		int[] protectIntModifier = (options == null)
				|| ((options.getMode() != 2)
				&& !options.getOptions().isKeepSourceNumbering())
					? new int[0]
					: srcStyle.getParaProps().getKeys();
		srcParaProps.copyFrom(destParaProps, protectIntModifier);
		if (srcParaProps.isEmpty())
			dst.getParaProps().setValue(1120, 0);
		// copyValues runs against the destination's current props before setParaProps replaces
		// them, so keys 1000, 1120 and 1580 are handled while the old set is still in place.
		dst.getParaProps().copyValues(srcParaProps, 1000, 1120, 1580);
		dst.setParaProps(srcParaProps);
	}

	private static void copyParagraphFormat(ParagraphProps srcStyle, ParagraphProps dst,
			ImportOptions options) {
		DocumentFormat srcFormat;
		// Format conversion happens only when the two owners' formats differ and neither owner is
		// a StructuredNode.
		boolean copyFormat = ((!DocumentFormat
				.equals(srcFormat = srcStyle.getOwner().getFormat(), dst.getOwner().getFormat()))
				&& !(srcStyle.getOwner() instanceof StructuredNode))
				&& !(dst.getOwner() instanceof StructuredNode);
		// Set to true only for a type 2 source that has a link, as the two steps below show.
		boolean isHeading = srcStyle.getType() == 2 ? true : false;
		if (isHeading)
			isHeading = srcStyle.getLinkId() != 12287;
		int outlineLevel = getDefaultOutlineLevel(dst, isHeading);
		AttributeSink srcCharAttrs = srcStyle.getOrCreateCharProps(outlineLevel);
		if (copyFormat)
			DocumentFormat.apply(srcFormat, srcCharAttrs);
		boolean destAttrsWasEmpty = false;
		// For an unlinked type 2 destination with isHeading false, the destination's own char
		// attrs are not merged in.
		if (dst.getType() == 2)
			destAttrsWasEmpty = (dst.getLinkId() == 12287) && !isHeading;
		if (!destAttrsWasEmpty) {
			// Bit 0x80 is added to the level for the destination: 33 becomes 161 and 0 becomes
			// 128.
			AttributeSink destCharAttrs = dst.getOrCreateCharProps(outlineLevel | 0x80);
			int[] protectIntModifier = (options == null)
					|| ((options.getMode() != 2)
					&& !options.getOptions().isKeepSourceNumbering())
						? new int[0]
						: srcStyle.getCharProps().getKeys();
			srcCharAttrs.copyFrom(destCharAttrs, protectIntModifier);
		}
		// Keys 50, 40 and 30 are handled against the old char props before setCharProps replaces
		// them.
		dst.getCharProps().copyValues(srcCharAttrs, 50, 40, 30);
		dst.setCharProps(srcCharAttrs);
	}

	private static int getDefaultOutlineLevel(ParagraphProps dst, boolean isHeading) {
		// For example, an unlinked type 2 destination with a source that is not a linked type 2
		// style gives 0; every other case gives 33.
		int result = 33;
		if ((dst.getType() == 2) && (dst.getLinkId() == 12287))
			if (!isHeading)
				result = 0;
		return result;
	}

	private static void copyListStyle(ListStyle srcStyle, ListStyle dst, ImportOptions options) {
		// Format and paragraph props come first, then the three level values.
		copyParagraphFormat(srcStyle, dst, options);
		copyParagraphProps(srcStyle, dst, options);
		dst.setLevel1(srcStyle.getLevel1Value());
		dst.setLevel2(srcStyle.getLevel2Value());
		dst.setLevel3(srcStyle.getLevel3Value());
		ListStyle destBaseStyle;
		// When the destination's base is a ListStyle, mode 2 copies the base levels into the
		// destination using the source's level keys; any other mode calls removeFrom against the
		// base levels.
		if ((destBaseStyle = TypeCaster.as(dst.getBaseStyle(), ListStyle.class)) != null)
			if ((options != null) && (options.getMode() == 2)) {
				dst.getLevel1().copyFrom(destBaseStyle.getLevel1Value(),
						srcStyle.getLevel1().getKeys());
				dst.getLevel2().copyFrom(destBaseStyle.getLevel2Value(),
						srcStyle.getLevel2().getKeys());
				dst.getLevel3().copyFrom(destBaseStyle.getLevel3Value(),
						srcStyle.getLevel3().getKeys());
			} else {
				dst.getLevel1().removeFrom(destBaseStyle.getLevel1Value());
				dst.getLevel2().removeFrom(destBaseStyle.getLevel2Value());
				dst.getLevel3().removeFrom(destBaseStyle.getLevel3Value());
			}
	}

	final StyleCollection deepCopyFor(StyleHost node) {
		StyleCollection copy;
		(copy = (StyleCollection) memberwiseClone()).node = node;
		copy.intProps = (AttributeSink) this.intProps.deepCopy();
		copy.paraProps = (PropertySet) this.paraProps.deepCopy();
		copy.stylesById = new KeyedList();
		copy.stylesByName = new NameList();
		copy.stylesByIdentifier = new KeyedList();
		int i = 0;
		while (i < this.stylesById.getCount()) {
			// Styles are added through register, so each shallow clone gets the same checks and is
			// attached to the copy.
			copy.register(this.stylesById.getAt(i).cloneShallow());
			++i;
		}
		// Carry over the alias entries, pointing them at the copied styles.
		Iterator entries = this.stylesByName.iterator();
		while (entries.hasNext()) {
			Map.Entry entry;
			String fullName = (String) (entry = (Map.Entry) entries.next()).getKey();
			ParagraphProps style = (ParagraphProps) entry.getValue();
			// Only alias keys reach here; each alias is pointed at the copy's style with the same
			// own name, which register above has already added.
			if (!StringUtils.equals(fullName, style.getName())) {
				ParagraphProps linkTarget = copy.findByName(style.getName(), false);
				copy.stylesByName.add(fullName, linkTarget);
			}
		}
		copy.numbering = this.numbering.copy();
		copy.nameSuffixes = null;
		copy.cachedState = null;
		copy.fieldIndex = null;
		return copy;
	}

	final String getNameWithSuffix(ParagraphProps style, boolean addName) {
		// The cache is rebuilt on the first call after any change to the name index.
		if (this.nameSuffixes == null)
			buildNameSuffixes();
		String suffix;
		// A missing or empty suffix becomes "". With addName the result is the style's name
		// followed by the suffix.
		if (!TextUtils.isNotEmpty(suffix = (String) TypeCaster.get(this.nameSuffixes, style)))
			suffix = "";
		if (addName)
			return TextUtils.concat(style.getName(), suffix);
		return suffix;
	}

	private void buildNameSuffixes() {
		this.nameSuffixes = new HashMap<>(this.stylesByName.getSize());
		int i = 0;
		while (i < this.stylesByName.getSize()) {
			ParagraphProps style = this.stylesByName.getValueAt(i);
			String key = this.stylesByName.getKeyAt(i);
			// Only alias keys add to a suffix; a style's aliases are joined onto its suffix in
			// index order.
			if (!StringUtils.equals(style.getName(), key)) {
				String suffix = (String) TypeCaster.get(this.nameSuffixes, style);
				this.nameSuffixes.put(style, TextUtils.concat(suffix, key));
			}
			++i;
		}
	}

	final ParagraphProps findById(int istd, boolean analyze) {
		ParagraphProps style;
		ParagraphProps builtInStyle;
		// On a miss with analyze set, only the default built-in set is searched, by identifier,
		// and the style found there is imported.
		if ((style = this.stylesById.getByKey(istd)) == null)
			if (analyze) {
				if ((builtInStyle = getDefaultStyles().findById(istd, false)) != null)
					style = importFromDocument(builtInStyle);
			}
		return style;
	}

	final ParagraphProps findByName(String name, boolean analyze) {
		TypeCaster.requireKey(name, "name");
		ParagraphProps style;
		// On a miss with analyze set, the default set is searched first, then 2013, 2007 and 2003.
		// A built-in style is imported only if it has an istd index.
		if ((style = (ParagraphProps) this.stylesByName.getByKey(name)) == null) {
			if (!analyze)
				return style;
			ParagraphProps builtIn;
			if ((builtIn = getDefaultStyles().findByName(name, false)) == null) {
				if ((builtIn = getBuiltIn2013().findByName(name, false)) == null)
					builtIn = getBuiltIn2007().findByName(name, false);
				if (builtIn == null)
					builtIn = getBuiltIn2003().findByName(name, false);
			}
			if ((builtIn != null) && (builtIn.hasIstdIndex()))
				style = importFromDocument(builtIn);
		}
		return style;
	}

	final ParagraphProps findByIdentifier(int istd, boolean analyze) {
		// 4094 is refused before the lookup; with analyze, a miss is searched in the built-in sets
		// through findInBuiltIns.
		if (istd == 4094)
			throw new IllegalArgumentException(
					"Cannot return user defined styles by style identifier.");
		ParagraphProps style;
		ParagraphProps builtInStyle;
		if ((style = this.stylesByIdentifier.getByKey(istd)) == null)
			if (analyze) {
				if ((builtInStyle = findInBuiltIns(istd)) != null) {
					style = importFromDocument(builtInStyle);
				}
			}
		return style;
	}

	private ParagraphProps findInBuiltIns(int istd) {
		ParagraphProps builtInStyle;
		// Same order as findByName: default set first, then 2013, 2007 and 2003.
		if ((builtInStyle = getDefaultStyles().findByIdentifier(istd, false)) == null) {
			if ((builtInStyle = getBuiltIn2013().findByIdentifier(istd, false)) == null)
				builtInStyle = getBuiltIn2007().findByIdentifier(istd, false);
			if (builtInStyle == null)
				builtInStyle = getBuiltIn2003().findByIdentifier(istd, false);
		}
		return builtInStyle;
	}

	private int getNodeKind() {
		// Any host whose node type is not 31 must be a DocumentContext, or the cast throws.
		if (this.node.getNodeType() == 31)
			return 20;
		return ((DocumentContext) this.node).getKind();
	}

	final boolean containsIdentifier(int identifier) {
		return this.stylesByIdentifier.containsKey(identifier);
	}

	final ParagraphProps findByIstd(int istd, int fallbackStyleId) {
		ParagraphProps style;
		// Import is allowed only for identifiers up to 14. For example, istd 200 that is missing
		// with fallback 0 tries findById(0, true), and the call throws only if that also returns
		// null.
		if ((style = findById(istd, istd <= 14)) == null)
			if ((style = findById(fallbackStyleId, fallbackStyleId <= 14)) == null)
				throw new IllegalStateException("Cannot find a style with this istd.");
		return style;
	}

	final ParagraphProps requireById(int id) {
		ParagraphProps style;
		// Goes through getById, so it searches the istd index and may import a built-in style
		// before throwing.
		if ((style = getById(id)) == null)
			throw new IllegalStateException(
					"Cannot find a style with this style identifier.");
		return style;
	}

	final ParagraphProps importFromDocument(ParagraphProps srcStyle) {
		// Imports in mode 0 from the style's owner into this host.
		return importStyle(new ImportOptions(srcStyle.getOwner(), getNode(), 0),
				srcStyle);
	}

	final ParagraphProps importStyle(ImportOptions options, ParagraphProps srcStyle) {
		try {
			if (srcStyle == null)
				throw new NullPointerException(
						"Value cannot be null.\r\nParameter name: srcStyle");
			// A style already in this collection is returned unchanged.
			if (srcStyle.getStyles() == this)
				return srcStyle;
			// The base style has to be imported first.
			if ((srcStyle.getBaseId() != 12287) && (resolveBaseId(srcStyle, options) == 12287))
				importStyle(options, srcStyle.getBaseStyle());
			// A skipped style is not copied; the identifier it was mapped to earlier is looked up
			// instead.
			if (options.isSkipped(srcStyle))
				return findById(options.getMap().getMapping(srcStyle.getIdentifier()), false);
			ParagraphProps result;
			// Modes 0 and 2 go through importMerged, mode 1 through importNew, and any other mode
			// throws.
			switch (options.getMode()) {
				case 0:
				case 2:
					result = importMerged(options, srcStyle);
					break;
				case 1:
					result = importNew(options, srcStyle);
					break;
				default:
					throw new IllegalStateException("Unknown import format action.");
			}
			return result;
		} catch (Exception err) {
			throw new RuntimeException(err);
		}
	}

	final ParagraphProps findExisting(ParagraphProps style) {
		ParagraphProps existing;
		// A match by istd wins over a match by name.
		if (style.hasIstdIndex()) {
			if ((existing = findByIdentifier(style.getIstd(), false)) != null)
				return existing;
		}
		return findByName(style.getName(), false);
	}

	private ParagraphProps importNew(ImportOptions options, ParagraphProps srcStyle) {
		ParagraphProps dst;
		// A built-in source whose istd already exists here is reused as it is.
		if (StyleIdUtils.isBuiltIn(srcStyle))
			if ((dst = findByIdentifier(srcStyle.getIstd(), false)) != null)
				return dst;
		(dst = srcStyle.cloneShallow()).setBaseId(12287);
		dst.setNextId(12287);
		dst.setLinkId(12287);
		if (options.copyFormat())
			DocumentFormat.apply(options.getSourceFormat().getFormat(),
					dst.getCharProps());
		if (options.copyList())
			ListNumbering.apply(dst, options.getTargetFormat().getFormat());
		// If a counterpart already exists, the copy gets a unique name, a fresh identifier and
		// istd 4094. Otherwise only identifiers above 14 are replaced, so identifiers 0–14 keep
		// their values.
		if (findExisting(srcStyle) != null) {
			dst.setName(makeUniqueName(srcStyle.getName()));
			dst.setIdentifier(nextStyleId());
			dst.setIstd(4094);
		} else {
			if (srcStyle.getIdentifier() > 14)
				dst.setIdentifier(nextStyleId());
		}
		ParagraphProps result = finishImport(srcStyle, options, dst);
		// Base and content are rewritten unless the target is a built-in set.
		if (!options.getTargetCollection().isBuiltInCollection())
			updateBaseAndContent(srcStyle, result, options);
		return result;
	}

	private ParagraphProps importMerged(ImportOptions options, ParagraphProps srcStyle) {
		ParagraphProps existing;
		if ((existing = findExisting(srcStyle)) != null) {
			// Mode 0 reuses the existing counterpart without copying.
			if (options.getMode() == 0)
				return existing;
			ParagraphProps newStyle = importNew(options, srcStyle);
			// In mode 2 a new copy is made. Unless source styles are kept, the copy is removed
			// again when an equal style exists, and the source identifier and link id are mapped
			// to that style.
			if (options.getOptions().isKeepSourceStyles())
				return newStyle;
			ParagraphProps duplicate;
			if ((duplicate = findDuplicate(newStyle)) == null)
				return newStyle;
			newStyle.remove();
			options.getMap().addMapping(srcStyle.getIdentifier(), duplicate.getIdentifier());
			if (srcStyle.getLinkId() != 12287)
				options.getMap().addMapping(srcStyle.getLinkId(), duplicate.getLinkId());
			return duplicate;
		}
		return importNew(options, srcStyle);
	}

	private ParagraphProps finishImport(ParagraphProps srcStyle, ImportOptions options,
			ParagraphProps dst) {
		// The style is registered and mapped before next and link are imported recursively, so
		// findExisting and the identifier map already see it during those imports.
		register(dst);
		options.getMap().addMapping(srcStyle.getIdentifier(), dst.getIdentifier());
		if (srcStyle.getBaseId() != 12287) {
			int baseId = resolveBaseId(srcStyle, options);
			StringUtils.format("The base style for '{0}' must be already imported.",
					new Object[] { dst.getName() });
			dst.setBaseId(baseId);
		}
		// Only types 4 and 1 carry a list link that needs remapping.
		if ((srcStyle.getType() == 4) || (srcStyle.getType() == 1))
			copyListLink(options, srcStyle, dst);
		if (srcStyle.getNextId() != 12287)
			dst.setNextId(importStyle(options, srcStyle.getNextStyle()).getIdentifier());
		if (srcStyle.getLinkId() != 12287)
			dst.setLinkId(importStyle(options, srcStyle.getLinkStyle()).getIdentifier());
		return dst;
	}

	private static void copyListLink(ImportOptions options, ParagraphProps srcStyle,
			ParagraphProps dstStyle) {
		if (srcStyle.getType() != 1)
			srcStyle.getType();
		// With no list kind there is nothing to remap.
		if (srcStyle.getParaProps().getListKind() == 0)
			return;
		int listKind = srcStyle.getParaProps().getListKind();
		// The source list kind is mapped through the import's list map; a type 4 destination also
		// points its list levels back at its own identifier.
		int mappedId = options.getListMap().map(options, listKind);
		dstStyle.getParaProps().setListKind(mappedId);
		if (dstStyle.getType() == 4)
			dstStyle.getListRef().getLevels().setLinkedStyleId(dstStyle.getIdentifier());
	}

	final void ensureDefaults() {
		// Ensures a style with istd 0 named "Normal" and one with istd 65 named "Default Paragraph
		// Font".
		ensureDefault(0, "Normal");
		ensureDefault(65, "Default Paragraph Font");
	}

	// Promotes a style whose name differs from "Normal" only in case to the Normal style.
	final void fixNormalStyle() {
		// Nothing is done if "Normal" or the istd 0 style already exists.
		ParagraphProps builtIn;
		if ((builtIn = findByName("Normal", false)) != null)
			return;
		if (findByIdentifier(0, false) != null)
			return;
		Iterator i = this.stylesByName.iterator();
		while (i.hasNext()) {
			Map.Entry entry;
			String key = (String) (entry = (Map.Entry) i.next()).getKey();
			ParagraphProps existing;
			// A candidate needs no base (12287), an empty description, and a key equal to "NORMAL"
			// after upper-casing, compared ordinally; for example, "normal" matches. The key may
			// be an alias.
			if (((existing = (ParagraphProps) entry.getValue()).getBaseId() == 12287)
					&& (StringUtils.equals(existing.getDescription(), ""))
					&& (StringUtils.equalsUsing(
					StringUtils.toUpper(key, ProductContext.current()),
					"NORMAL", ProductKind.ORDINAL))) {
				builtIn = (ParagraphProps) entry.getValue();
				break;
			}
		}
		if (builtIn != null) {
			// The matched style is renamed to "Normal" and gets identifier and istd 0.
			builtIn.rename("Normal", true);
			builtIn.setIdentifierAndIstd(0, false);
		}
	}

	final void refreshAll() {
		// Works on a snapshot; links are refreshed for every style before numbering is refreshed
		// for any.
		ArrayList allStyles = new ArrayList();
		for (ParagraphProps style : this) {
			CollectionUtil.add(allStyles, style);
		}
		Iterator iterator;
		for (iterator = allStyles.iterator(); iterator.hasNext(); ((ParagraphProps) iterator.next())
				.refreshLinks()) {
		}
		for (iterator = allStyles.iterator(); iterator.hasNext(); ((ParagraphProps) iterator.next())
				.refreshNumbering()) {
		}
	}

	final void stripObsoleteProps() {
		// Removes keys 380, 340 and 390, which are among the keys isCoveredKey ignores.
		for (ParagraphProps style : this) {
			AttributeSink props;
			(props = style.getCharProps()).remove(380);
			props.remove(340);
			props.remove(390);
		}
	}

	final void mergeFrom(DocumentContext sourceDoc) {
		// A single options object is shared, so list mappings made for one style are reused for
		// later ones.
		ImportOptions options = new ImportOptions(sourceDoc, getNode(), 0);
		boolean sameFormat = DocumentFormat.equals(this.node.getFormat(),
				sourceDoc.getFormat());
		for (ParagraphProps style : getNode().getStyles()) {
			StyleCollection sourceStyles;
			ParagraphProps srcStyle;
			// A counterpart in the source is found by istd first and name second; styles with no
			// counterpart are left unchanged.
			if ((srcStyle = (sourceStyles = sourceDoc.getStyles()).findExisting(style)) != null) {
				// The istd 0 style starts from the source collection's props and then takes on the
				// source style's props; other styles take deep copies of the source style's props.
				if (style.getIstd() == 0) {
					style.setCharProps((AttributeSink) sourceStyles.intProps.deepCopy());
					style.setParaProps((PropertySet) sourceStyles.paraProps.deepCopy());
					style.getCharProps().copyFrom(srcStyle.getCharProps());
					style.getParaProps().copyFrom(srcStyle.getParaProps());
				} else {
					style.setCharProps((AttributeSink) srcStyle.getCharProps().deepCopy());
					style.setParaProps((PropertySet) srcStyle.getParaProps().deepCopy());
					// The list kind checked here is the one just copied from the source, and it is
					// remapped into this host's list numbering.
					if (style.getParaProps().getListKind() != 0)
						style.getParaProps().setListKind(options.getListMap().map(options,
								srcStyle.getParaProps().getListKind()));
					ListStyle listStyle = TypeCaster.as(style, ListStyle.class);
					ListStyle srcListStyle = TypeCaster.as(srcStyle, ListStyle.class);
					// For list styles, level 3 is deep-copied, the levels are reset and the
					// source's items are added again.
					if ((listStyle != null) && (srcListStyle != null)) {
						listStyle.setLevel3((NumberingProps) srcListStyle.getLevel3().deepCopy());
						listStyle.resetLevels();
						for (ListEntry item : srcListStyle.getItemCollection().getItems()) {
							listStyle.addItem(item.getReference());
						}
					}
				}
				if (!sameFormat)
					DocumentFormat.apply(sourceDoc.getFormat(), style.getCharProps());
			}
		}
	}

	private void ensureDefault(int istd, String name) {
		ParagraphProps style;
		// A style that has the name but another istd is renamed to free the name.
		if (((style = findByName(name, false)) != null) && (style.getIstd() != istd)) {
			style.rename(makeUniqueName(name), true);
		}
		ParagraphProps builtIn;
		// If the identifier for istd leads to a style with a different istd, that style is moved
		// to the next free identifier. The correct built-in style is then imported.
		if ((builtIn = findById(StyleIdUtils.getIdentifierFor(istd), true)).getIstd() != istd) {
			builtIn.changeIdentifier(nextStyleId(), true);
			findByIdentifier(istd, true);
		}
	}

	private static void removeIfZero(AttributeSink props, int key) {
		// The key is removed only when it is present with the value 0.
		if (props.containsKey(key))
			if (((Integer) props.get(key)).intValue() == 0)
				props.remove(key);
	}

	private ParagraphProps findDuplicate(ParagraphProps newStyle) {
		// Returns the first other style for which isSameAs is true; because the iterator is
		// sorted, ties go to the name that sorts first.
		for (ParagraphProps style : this) {
			ParagraphProps candidate;
			if (!TypeCaster.areSame(candidate = style, newStyle))
				if (newStyle.isSameAs(candidate)) {
					return candidate;
				}
		}
		return null;
	}

	private void updateBaseAndContent(ParagraphProps oldStyle, ParagraphProps dst,
			ImportOptions options) {
		// Built-in styles keep their imported base and content.
		if (StyleIdUtils.isBuiltIn(dst))
			return;
		ParagraphProps oldBaseStyle;
		if ((oldBaseStyle = oldStyle.getBaseStyle()) != null) {
			ParagraphProps newBaseStyle = findExisting(oldBaseStyle);
			// The base is pointed at the counterpart of the source's base, or at the default base
			// for the style's type when no counterpart exists.
			dst.setBaseId(newBaseStyle != null
					? newBaseStyle.getIdentifier()
					: getDefaultBaseId(dst.getType()));
		}
		copyStyleContent(oldStyle, dst, options);
	}

	// Returns 12287 when the base style has no counterpart in this collection.
	private int resolveBaseId(ParagraphProps srcStyle, ImportOptions options) {
		srcStyle.getBaseId();
		ParagraphProps srcBaseStyle = srcStyle.getBaseStyle();
		int baseId;
		// Integer.MIN_VALUE means the base has not been mapped. A built-in base is then matched by
		// istd, any other by findExisting, and in mode 2 also by findDuplicate. If none is found,
		// baseId stays at Integer.MIN_VALUE.
		if ((baseId = options.getMap().getMapping(srcBaseStyle.getIdentifier())) == Integer.MIN_VALUE) {
			ParagraphProps dstBaseStyle;
			if (StyleIdUtils.isBuiltIn(srcBaseStyle))
				dstBaseStyle = findByIdentifier(srcBaseStyle.getIstd(), false);
			else if ((dstBaseStyle = findExisting(srcBaseStyle)) == null)
				if (options.getMode() == 2)
					dstBaseStyle = findDuplicate(srcBaseStyle);
			if (dstBaseStyle != null) {
				baseId = dstBaseStyle.getIdentifier();
			}
		}
		if (IntAliasMap.isReserved(baseId))
			return 12287;
		return baseId;
	}

	private void fixSpecialStyles() {
		ParagraphProps toc3;
		// Works on the istd 153 style and then its linked style, dropping keys 190 and 350 from
		// each when they are 0.
		if ((toc3 = findByIdentifier(153, false)) == null)
			return;
		removeIfZero(toc3.getCharProps(), 190);
		removeIfZero(toc3.getCharProps(), 350);
		ParagraphProps toc3Linked;
		if ((toc3Linked = findById(toc3.getLinkId(), false)) == null)
			return;
		removeIfZero(toc3Linked.getCharProps(), 190);
		removeIfZero(toc3Linked.getCharProps(), 350);
	}

	protected java.lang.Object memberwiseClone() {
		try {
			// The class implements Cloneable, so Object.clone makes a shallow field copy here.
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Orders styles by name with an ordinal comparison; iterator uses it, so iteration order
	 * depends on names only.
	 */
	static final class NameComparator implements Comparator {
		private NameComparator() {
		}

		private static int compareNames(ParagraphProps x, ParagraphProps y) {
			return StringUtils.compare(x.getName(), y.getName(), ProductKind.ORDINAL);
		}

		@Override
		public final int compare(Object x, Object y) {
			return compareNames((ParagraphProps) x, (ParagraphProps) y);
		}
	}
}
