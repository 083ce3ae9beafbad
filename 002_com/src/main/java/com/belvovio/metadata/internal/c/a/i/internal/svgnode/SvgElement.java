/*
 * Represents one node of an SVG tree: tag, prefix, text, parent and depth, the element's
 * attributes, a map of defaults, a property map and named children. Every constructor ends in
 * initDefaults, which seeds a stroke-width default of "-1" and creates the ElementState bound to
 * this element. inheritStyles merges those defaults into the attributes and takes inline style
 * declarations into account. deepCopy clones the subtree recursively, including attribute maps,
 * styles, children and state.
 */
package com.belvovio.metadata.internal.c.a.i.internal.svgnode;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeEntry;
import com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeMap;
import com.belvovio.metadata.internal.c.a.i.internal.collections.IndexedNameMap;
import com.belvovio.metadata.internal.c.a.i.internal.geometry.ElementMatrix;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.system.Disposable;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ItemEntry;

import java.util.Iterator;

public class SvgElement {
	
	protected SvgElement parent = null;
	private int depth = 0;
	protected AttributeMap attributes = new AttributeMap();
	/**
	 * Filled by initDefaults; inheritStyles merges an entry into attributes only when its key is
	 * not already given directly or through the style attribute.
	 */
	private final AttributeMap defaultAttributes = new AttributeMap();
	public AttributeMap properties = new AttributeMap();
	
	public AttributeMap getAttributes() {
		return attributes;
	}

	public void setAttributes(AttributeMap value) {
		attributes = value;
	}

	public AttributeMap getDefaultAttributes() {
		return defaultAttributes;
	}

	private final com.belvovio.metadata.internal.c.a.i.system.collections.Generic.Dictionary<String, String> styleMap = new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.Dictionary<String, String>();

	/**
	 * Keyed by name; deepCopy rebuilds this map with copied children whose parent points at the
	 * copy.
	 */
	public IndexedNameMap<SvgElement> children = new IndexedNameMap<SvgElement>();
	
	public final IndexedNameMap<SvgElement> getChildren() {
		return children;
	}

	public String tagName = StringHelper.empty;
	
	public final String getTagName() {
		return tagName;
	}
	
	protected String text;
	
	public String getText() {
		return this.text;
	}
	
	public String prefix = StringHelper.empty;
	
	public final String getPrefix() {
		return prefix;
	}
	
	public com.belvovio.metadata.internal.c.a.i.system.collections.Generic.List<String> cssClasses = new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.List<String>();
	protected com.belvovio.metadata.internal.c.a.i.system.collections.Generic.List<String> allowedChildren = new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.List<String>();
	protected com.belvovio.metadata.internal.c.a.i.system.collections.Generic.List<String> requiredAttributes = new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.List<String>();
	protected com.belvovio.metadata.internal.c.a.i.system.collections.Generic.List<String> ignoredAttributes = new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.List<String>();
	protected com.belvovio.metadata.internal.c.a.i.system.collections.Generic.List<String> validAttributes = new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.List<String>();
	private int order = -1;
	
	public void setOrder(int value) {
		order = value;
	}

	/**
	 * Created by initDefaults in every constructor, so it is never null after construction;
	 * deepCopy relies on that when it calls copyState.
	 */
	private ElementState state;
	
	public final ElementState getState()
	{
		return this.state;
	}

	protected com.belvovio.metadata.internal.c.a.i.system.collections.Generic.List<String> inheritedAttributes = new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.List<String>();
	protected com.belvovio.metadata.internal.c.a.i.system.collections.Generic.List<String> nonInheritedAttributes = new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.List<String>();
	protected com.belvovio.metadata.internal.c.a.i.system.collections.Generic.List<String> presentationAttributes = new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.List<String>();
	protected com.belvovio.metadata.internal.c.a.i.system.collections.Generic.List<String> textAttributes = new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.List<String>();
	public com.belvovio.metadata.internal.c.a.i.system.collections.Generic.Dictionary<Object, ElementMatrix> matrixCache = new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.Dictionary<Object, ElementMatrix>();
	
	/**
	 * Depth stays 0 with this constructor; the given attr map replaces the field's initial empty
	 * map, and the caller keeps a reference to the same map.
	 */
	public SvgElement(String tag, AttributeMap attr, SvgElement parrent) {
		tagName = tag;
		text = StringHelper.empty;
		this.parent = parrent;
		attributes = attr;
		initDefaults();
	}
	
	public SvgElement(String tag, String text, AttributeMap attr, SvgElement parrent, int depth) {
		this.text = text;
		tagName = tag;
		parent = parrent;
		attributes = attr;
		this.depth = depth;
		initDefaults();
	}
	
	public SvgElement(String tag, AttributeMap attr, SvgElement parrent, int depth) {
		tagName = tag;
		text = StringHelper.empty;
		parent = parrent;
		attributes = attr;
		this.depth = depth;
		initDefaults();
	}
	
	/**
	 * Leaves parent null, attributes an empty map, tagName and prefix empty and text null, because
	 * only the other constructors set text.
	 */
	public SvgElement() {
		initDefaults();
	}
	
	public SvgElement getParent() {
		return this.parent;
	}
	
	public void inheritStyles() {
		com.belvovio.metadata.internal.c.a.i.system.collections.Generic.Dictionary styles = parseStyle(this);
		// Must run before the defaults loop below: a stroked element with no stroke-width gets "1"
		// here, which makes the loop find the key and skip the "-1" default. For example
		// style="stroke:red" yields stroke-width 1, while an element with no stroke at all
		// receives stroke-width -1.
		if ((attributes.containsKey("stroke") || styles.containsKey("stroke")) && !attributes.containsKey("stroke-width") && !styles.containsKey("stroke-width")) {
			attributes.add("stroke-width", "1");
		}
		
		Iterator iterator = defaultAttributes.iterator();
		try {
			while (iterator.hasNext()) {
				AttributeEntry entry = (AttributeEntry) iterator.next();
				// A default is skipped when its key is set directly or declared in the inline
				// style; for example style="stroke-width:3" keeps stroke-width out of attributes
				// and leaves the style value to stand.
				boolean found = false;
				if (attributes.containsKey(entry.getKey())) {
					found = true;
				} else if (attributes.containsKey("style") && styles.containsKey((String)entry.getKey())) {
					found = true;
				}
				if (!found)
					attributes.add(entry.getKey(), entry.getValue());
			}
		} finally {
			if (ObjectConverter.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}
	
	/**
	 * The new element comes from the no-argument constructor, so its defaultAttributes already
	 * hold stroke-width "-1". Each copy loop therefore sets keys that already exist and adds the
	 * rest, and the source's values override those seeds.
	 */
	public Object deepCopy() {
		SvgElement element = new SvgElement();
		Iterator iterator = this.attributes.iterator();
		try {
			while (iterator.hasNext()) {
				AttributeEntry attr = (AttributeEntry) iterator.next();
				if (!element.attributes.containsKey(attr.getKey()))
					element.attributes.add(attr.getKey(), attr.getValue());
				else 
					element.attributes.set(attr.getKey(), attr.getValue());
			}
		} finally {
			if (ObjectConverter.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		Iterator defaultsIterator = this.defaultAttributes.iterator();
		try {
			while (defaultsIterator.hasNext()) {
				AttributeEntry attr = (AttributeEntry) defaultsIterator.next();
				if (!element.defaultAttributes.containsKey(attr.getKey()))
					element.defaultAttributes.add(attr.getKey(), attr.getValue());
				else 
					element.defaultAttributes.set(attr.getKey(), attr.getValue());
			}
		} finally {
			if (ObjectConverter.isInstanceOf(defaultsIterator, Disposable.class)) {
				((Disposable) defaultsIterator).dispose();
			}
		}
		Iterator propertiesIterator = this.properties.iterator();
		try {
			while (propertiesIterator.hasNext()) {
				AttributeEntry p = (AttributeEntry) propertiesIterator.next();
				if (!element.properties.containsKey(p.getKey()))
					element.properties.add(p.getKey(), p.getValue());
				else 
					element.properties.set(p.getKey(), p.getValue());
			}
		} finally {
			if (ObjectConverter.isInstanceOf(propertiesIterator, Disposable.class)) {
				((Disposable) propertiesIterator).dispose();
			}
		}
		Iterator stylesIterator = this.styleMap.entries();
		try {
			while (stylesIterator.hasNext()) {
				ItemEntry<String, String> entry = (ItemEntry<String, String>) stylesIterator.next();
				if (!element.styleMap.containsKey(entry.getKey()))
					element.styleMap.addItem(entry.getKey(), entry.getValue());
				else 
					element.styleMap.set_Item(entry.getKey(), entry.getValue());
			}
		} finally {
			if (ObjectConverter.isInstanceOf(stylesIterator, Disposable.class)) {
				((Disposable) stylesIterator).dispose();
			}
		}
		element.tagName = this.tagName;
		element.text = this.text;
		element.prefix = this.prefix;
		// element.parent is still null from the no-argument constructor, so the copy takes the
		// source's parent; the top copy thus points at the original parent, while each copied
		// child is repointed below.
		element.parent = (element.parent != null) ? element.parent : this.parent;
		element.depth = this.depth;
		Iterator childrenIterator = this.children.iterator();
		try {
			while (childrenIterator.hasNext()) {
				IndexedNameMap.Entry<SvgElement> entry = (IndexedNameMap.Entry<SvgElement>) childrenIterator.next();
				// Recursion copies the whole subtree depth first; after the call the child's
				// parent, which was the source node, is replaced by the new copy.
				SvgElement child = (SvgElement)((SvgElement)entry.getValue()).deepCopy();
				child.parent = element;
				element.children.add(entry.getKey(), child);
			}
		} finally {
			if (ObjectConverter.isInstanceOf(childrenIterator, Disposable.class)) {
				((Disposable) childrenIterator).dispose();
			}
		}
		element.state = this.state.copyState();
		return element;
	}
	
	/**
	 * Every constructor calls this as its last step, so no constructor leaves the defaults or the
	 * state unset.
	 */
	private void initDefaults() {
		this.defaultAttributes.add("stroke-width", "-1");
		this.state = new ElementState(this);
	}
	
	/**
	 * Splits the style attribute on ";" and each declaration on ":", trimming name and value;
	 * "fill: red; stroke:blue" gives fill to red and stroke to blue, and a declaration with no
	 * colon is dropped. Without a style attribute the result is empty.
	 */
	private static com.belvovio.metadata.internal.c.a.i.system.collections.Generic.Dictionary<String, String> parseStyle(SvgElement node) {
		com.belvovio.metadata.internal.c.a.i.system.collections.Generic.Dictionary styles = new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.Dictionary<>();
		if (!node.attributes.containsKey("style"))
			return styles;
		
		for(String style : StringHelper.splitByAny(node.attributes.get("style").toString(), new String[] { ";" },  1)) {
			String[] value = StringHelper.splitByAny(style, new String[] { ":" }, 1);
			if (value.length >= 2)
				styles.addItem(StringHelper.trim(value[0]), StringHelper.trim(value[1]));
		}
		
		return styles;
	}
	

}
