package com.belvovio.metadata.internal.common.platform.core.internal.css;

import com.belvovio.metadata.internal.common.platform.core.Collections.Enumerable;
import com.belvovio.metadata.internal.common.platform.core.Collections.Generic.DeclarationList;
import com.belvovio.metadata.internal.common.platform.core.Collections.Generic.DeclarationSource;
import com.belvovio.metadata.internal.common.platform.core.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.common.platform.core.ms.System.StringExtensions;
import com.belvovio.metadata.internal.common.platform.core.internal.util.Dictionary;
import com.belvovio.metadata.internal.common.platform.core.internal.cssom.PdfObject;
import com.belvovio.metadata.internal.common.platform.core.internal.cssom.StyleDeclaration;
import com.belvovio.metadata.internal.common.platform.core.internal.cssom.StyleSheet;
import com.belvovio.metadata.internal.common.platform.core.internal.text.CssTextBuilder;

import java.util.Iterator;

/**
 * Keeps declarations in insertion order, with indexMap mapping each property id to its position in
 * the list; a value of -1 from indexMap is treated as "not declared".
 */
public abstract class AbstractCssStyle implements StyleDeclaration {
    private ParseContext context;
	private DeclarationList<Declaration> declarations;
	private Dictionary<Integer, Integer> indexMap;

	protected AbstractCssStyle(ParseContext context) {
        this.context = context;
        int capacity = context.getCapacity();
		// The context's capacity is only the initial size of the list; the list can still grow
		// past it.
		declarations = new DeclarationList<Declaration>(capacity);
		indexMap = new Dictionary(Integer.class, Integer.class, -1);

	}

	/// <summary>
	/// The number of Properties in this declaration object.
	/// </summary>
	@Override
	public final int getLength() {
		return declarations.size();
	}

	/// <summary>
	/// Returns the css text representation of all the inner declarations.
	/// </summary>
	/// <returns>The css text representation.</returns>
	@Override
	public String getCssText() {
		// An empty style yields an empty string, never null.
		if (this.getLength() == 0)
			return StringExtensions.Empty;
		Declaration declaration = this.declarations.get_Item(0);
		CssTextBuilder builder = new CssTextBuilder();
		// The first entry has no leading space and later ones do, giving e.g. "color: red
		// !important; margin: 0;".
		builder.appendFormat("{0}: {1}", getContext().getNameOf(declaration.getId()), declaration.getValue());
		if (declaration.isImportant())
			builder.append(" !important");
		builder.append(";");
		for (int i = 1; i < this.getLength(); i++) {
			Declaration d = this.declarations.get_Item(i);
			builder.appendFormat(" {0}: {1}", getContext().getNameOf(d.getId()), d.getValue());
			if (d.isImportant())
				builder.append(" !important");
			builder.append(";");
		}
		return builder.toString();
	}

	/// <summary>
	/// Appends the cssText to the existing declarations.
	/// </summary>
	/// <param name="value">The value to append.</param>
	@Override
	public void addCssText(String value) {
		// Null or empty text is ignored. Parsed declarations are merged one by one, so an id that
		// is already present is replaced in place rather than appended.
		if (!StringExtensions.isNullOrEmpty(value)) {
			AbstractCssStyle d = this.parse(value);
			if (d.getLength() != 0) {
				for (int i = 0; i < d.getLength(); i++) {
					this.putDeclarationAt(d.getIdAt(i), d.getDeclarationAt(i), d.isImportantAt(i));
				}
			}
		}
	}

	/// <summary>
	/// Gets the property value of the declaration with the given name.
	/// </summary>
	/// <param name="propertyName">The name of the Property.</param>
	/// <returns>The value if present; otherwise null.</returns>
	@Override
	public final String getPropertyValue(String propertyName) {
		int id = getContext().getIdOf(propertyName);
		int index = indexMap.get(id);
		if (index == -1)
			return null;

		return declarations.get_Item(index).getValue().getCssText();
	}

	/// <summary>
	/// Gets the property value of the declaration with the given id.
	/// </summary>
	/// <param name="id">The id of the Property.</param>
	/// <returns>The declaration if present; otherwise null.</returns>
	public final PdfObject getDeclarationForId(int id) {
		int idOfIndex = getContext().getIdOfIndex(id);
		{
			int index = indexMap.get(idOfIndex);
			if (index == -1)
				return null;

			return declarations.get_Item(index).getValue();
		}
	}

	/// <summary>
	/// Gets the Property declatation.
	/// </summary>
	/// <param name="propertyName">The name of the Property.</param>
	/// <returns>The declaration if present; otherwise null.</returns>
	@Override
	public final PdfObject getPropertyDeclaration(String propertyName) {
		int id = getContext().getIdOf(propertyName);
		{
			int index = indexMap.get(id);
			if (index == -1)
				return null;

			return declarations.get_Item(index).getValue();
		}
	}

	/// <summary>
	/// Removes a Property declaration.
	/// </summary>
	/// <param name="propertyName">The name of the Property to remove.</param>
	/// <returns>The value – if any.</returns>
	@Override
	public String removeProperty(String propertyName) {
		// The name is resolved to an id first; a name with no stored declaration returns null and
		// changes nothing.
		int id = this.getContext().getIdOf(propertyName);
		int index = indexMap.get(id);
		if (index == -1) {
			return null;
		}
		String v = this.declarations.get_Item(index).getValue().getCssText();
		declarations.removeAt(index);
		indexMap.remove(id);
		for (int i = index; i < declarations.size(); i++) {
			indexMap.put(declarations.get_Item(i).getId(), i);
		}
		return v;
	}

	/// <summary>
	/// Gets the priority of a Property declaration. Either important or empty;
	/// null if the Property name is unknown.
	/// </summary>
	/// <param name="propertyName">The name of the Property.</param>
	/// <returns>The declaration priority.</returns>
	@Override
	public final String getPropertyPriority(String propertyName) {
		// Three results: null for an unknown name, empty for a known name that is not set or not
		// important, and "important" (without "!") otherwise.
		int id = getContext().getIdOf(propertyName);
		if (id == -1) {
			return null;
		}

		int index = indexMap.get(id);

		if (index == -1)
			return StringExtensions.Empty;

		if (declarations.get_Item(index).isImportant()) {
			return "important";
		}

		return StringExtensions.Empty;
	}

	/// <summary>
	/// Sets the css value for the given Property name. Unknown Property names
	/// and null or empty values are ignored.
	/// </summary>
	/// <param name="propertyName">The name of the Property.</param>
	/// <param name="value">The value that is set for the Property.</param>
	/// <param name="priority">The optional priority. Can be empty or null.</param>
	@Override
	public void setProperty(String propertyName, String value, String priority) {
		// An unknown name or an empty value returns before any parsing, so the existing
		// declaration is left untouched.
		if (getContext().getIdOf(propertyName) == -1) {
			return;
		}

		if (StringExtensions.isNullOrEmpty(value)) {
			return;
		}

		// The priority is placed after the value in the text that is parsed, with the "!" marker
		// that getPropertyPriority leaves off; null becomes empty, which leaves a trailing space,
		// e.g. "color: red ".
		if (priority == null) {
			priority = StringExtensions.Empty;
		} else if (priority.length() > 0 && !priority.startsWith("!")) {
			priority = "!" + priority;
		}
		AbstractCssStyle d = this.parse(StringExtensions.format("{0}: {1} {2}", propertyName, value, priority));
		if (d.getLength() != 0) {
			for (int i = 0; i < d.getLength(); i++) {
				this.putDeclarationAt(d.getIdAt(i), d.getDeclarationAt(i), d.isImportantAt(i));
			}
		}
	}

	protected AbstractCssStyle parse(String value) {
		// The context's parser must return an AbstractCssStyle, or this cast throws
		// ClassCastException.
		return (AbstractCssStyle) getContext().parse(value, null);
	}

	/// <summary>
	/// Gets the css text of this instance.
	/// </summary>
	/// <returns>The css text representation.</returns>
	@Override
	public String toString() {
		return getCssText();
	}

	/// <summary>
	/// Creates an enumerator that yields all css declarations.
	/// </summary>
	/// <returns>The enumerator.</returns>
	@Override
	public final Enumerator<String> getDeclarationEnumerator() {
		// The enumerator yields each declaration's value text, not its property name.
		return new Declaration.DeclarationEnumerator(declarations);
	}

	/// <summary>
	/// Gets the value of the declaration stored for the given property id.
	/// </summary>
	/// <param name="index">The property id.</param>
	/// <returns>The value if present; otherwise null.</returns>
	@Override
	public final String item(int index) {
		// The argument is used as a key into indexMap, so it is a property id, not a list
		// position.
		int id = indexMap.get(index);
		if (id == -1) {
			return null;
		}
		return declarations.get_Item(id).getValue().getCssText();
	}

	public TextOptions getOwnerRule() {
		// A free-standing style has no owning rule; subclasses bound to a rule override this.
		return null;
	}

	protected final ParseContext getContext() {
		return this.context;
	}

	public final PdfObject getDeclarationAt(int index) {
		return declarations.get_Item(index).getValue();
	}

	public final int getIdAt(int index) {
		return declarations.get_Item(index).getId();
	}

	public final boolean isImportantAt(int index) {
		return declarations.get_Item(index).isImportant();
	}

	public void putDeclarationAt(int id, PdfObject decl, boolean important) {
		Declaration item = new Declaration();
		item.setImportant(important);
		item.setId(id);
		item.setValue(decl);

		// A new id is appended at the end. A repeated id overwrites both value and importance but
		// keeps its original position, so "color, margin, color" prints as color then margin.
		if (!indexMap.containsKey(id)) {
			declarations.addItem(item);
			indexMap.put(id, declarations.size() - 1);
		} else {
			int index = indexMap.get(id);
			declarations.set_Item(index, item);
		}
	}

	public final void putDeclaration(String name, PdfObject decl, boolean important) {
		this.putDeclarationAt(this.getContext().getIdOf(name), decl, important);
	}

	private static class Declaration {
		private PdfObject value;
		private int id;
		private boolean important;

		public final PdfObject getValue() {
			return value;
		}

		public final void setValue(PdfObject value) {
			this.value = value;
		}

		public final int getId() {
			return id;
		}

		public final void setId(int id) {
			this.id = id;
		}

		public final boolean isImportant() {
			return important;
		}

		public final void setImportant(boolean important) {
			this.important = important;
		}

		/**
		 * Read-only view over the declaration list; remove is not supported.
		 */
		public static class DeclarationEnumerator implements Enumerator {
			private Enumerator<Declaration> enumerator;

			public DeclarationEnumerator(DeclarationSource<Declaration> declarationList) {
				this.enumerator = declarationList.getDeclarationEnumerator();
			}

			@Override
			public final void dispose() {
				this.enumerator.dispose();
			}

			@Override
			public final boolean hasNext() {

				return this.enumerator.hasNext();
			}

			@Override
			public final void reset() {
				this.enumerator.reset();
			}

			public final String nextValueString() {
				return this.enumerator.next().getValue().toString();
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}

			@Override
			public Object next() {
				return this.nextValueString();
			}

		}
	}
	
	@Override
	public StyleSheet getParentStyleSheet() {
		return this.getOwnerRule();
	}
	
	@Override
	public Enumerable getEnumerator() {
		return this.getDeclarationEnumerator();
	}

	@Override
	public Iterator iterator() {
		return this.getDeclarationEnumerator();
	}
}
