/*
 * Manages a PDF document's interactive form by mirroring the catalog's AcroForm Fields array in an
 * in-memory list, a set of object numbers and a set of names, and by resolving dotted field names
 * against them. It also adds fields to pages, copies and removes fields, and redraws page content
 * for static XFA forms. The constructor loads the existing Fields entries and creates the XFA
 * wrapper only when an AcroForm already exists. Most readers call ensureFormLoaded, which builds
 * an AcroForm once from page widget annotations when neither form exists. Name lookups fill the
 * name map lazily, and some lookups also register or remove entries, so any change must keep the
 * map, the list and the catalog arrays in step.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.exceptions.InvalidStructureException;
import com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.KeyedMap;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.document.Catalog;
import com.belvovio.metadata.internal.c.a.pd.internal.document.PageRef;
import com.belvovio.metadata.internal.c.a.pd.internal.enumerators.FieldEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.AppearanceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FilterArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FontNameInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ObjectReplacer;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.operands.FontOperand;
import com.belvovio.metadata.internal.core.engine.pdf.internal.layout.FontLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlNode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Predicate;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ResourceException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.operators.AppendRectangle;
import com.belvovio.metadata.internal.c.a.pd.operators.BeginText;
import com.belvovio.metadata.internal.c.a.pd.operators.EndText;
import com.belvovio.metadata.internal.c.a.pd.operators.Fill;
import com.belvovio.metadata.internal.c.a.pd.operators.MoveText;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFillColor;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFont;
import com.belvovio.metadata.internal.c.a.pd.operators.ShowText;

import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Logger;

public final class InteractiveForm implements Iterable<WidgetAnnotation> {
	private static final Logger LOGGER = LogFactory.getLogger(InteractiveForm.class.getName());
	private Object lock = new Object();
	private Resources defaultResources = null;
	private volatile DefaultAppearance pendingState = null;
	PdfDocument document;
	/**
	 * Assigned only in the constructor, and only when the catalog already has an AcroForm, so it
	 * stays null for documents without one.
	 */
	XfaForm xfaForm;
	private final Object fieldsLock = new Object();
	/**
	 * First object number of each registered field; containsField and addFieldToFormTree test
	 * membership here, so an object is never appended to Fields twice.
	 */
	private HashSet<Integer> objectNumbers;
	/**
	 * Names of registered fields, used by addFieldToFormTree to pick a free name before a field
	 * joins the Fields array.
	 */
	private HashSet<String> fieldNames;
	/**
	 * Top-level field entries in Fields order. FieldIterator walks this same list object, so
	 * changes made here show up in live iterations.
	 */
	private final GenericList<FieldEntry> fieldList;
	/**
	 * Name cache filled lazily by getFieldByIndex, lookupField and the resolve helpers rather than
	 * by registerField, so it may hold fewer entries than fieldList.
	 */
	private final KeyedMap<String, FieldEntry> fieldsByName;
	private boolean canWrite = true;
	private boolean autoRebuild = true;
	private boolean rebuilt = false;
	String cachedName = null;
	String lastName = null;
	String tempName = null;
	int tempCount = 0;
	boolean tempFlag = false;
	private int lastIndex = 0;
	private boolean needsRendering;
	String helperName = null;
	private static int firstOption = 1;
	private static int secondOption = 2;

	/**
	 * Returns the field registered in the map under the given name, if its partial name matches that name.
	 */
	static WidgetAnnotation getFieldFromMap(KeyedMap<String, FieldEntry> hashMap, String fullName) {
		// The one-element array receives the out value of tryGetValue.
		FieldEntry[] tempField = new FieldEntry[]{null};
		boolean isNotFound = !hashMap.tryGetValue(fullName, tempField);
		FieldEntry field = tempField[0];
		if (isNotFound) {
			return null;
		}

		WidgetAnnotation widget = ((FieldEntry) field).getAnnotation();
		AcroFormField fld = (AcroFormField) CastHelper.cast(widget, AcroFormField.class);
		// A hit under the key is not enough: the cached field must still carry that partial name,
		// so an entry whose field was renamed yields null instead of a wrong match.
		if (fld != null && StringUtils.equals(fld.getPartialName(), fullName)) {
			return widget;
		}

		return null;
	}

	/**
	 * Adds the widget under partialName when the key is free. When another field already sits
	 * under that key, that field is made a child of the widget and the map entry is left
	 * unchanged.
	 */
	private static void registerWidget(KeyedMap<String, FieldEntry> hashMap, String partialName, AcroFormField widget, DocumentContext document) {
		FieldEntry[] tempField = new FieldEntry[]{null};
		boolean alreadyExists = hashMap.tryGetValue(partialName, tempField);
		FieldEntry field = tempField[0];
		if (alreadyExists) {
			AcroFormField formField = (AcroFormField) CastHelper.cast(field.getAnnotation(), AcroFormField.class);
			if (formField != widget) {
				formField.setParentField(widget);
			}
		} else {
			hashMap.put(partialName, new FieldEntry(widget, document));
		}
	}

	/**
	 * Splits at the first dot into the part before it and the text after it, for example "a.b.c"
	 * into "a" and "b.c". A name without a dot gives the whole name and an empty second part.
	 */
	private static void splitName(String fullName, String[] firstPart, String[] lastPart) {
		int pos = StringUtils.indexOf(fullName, '.');
		boolean notFound = pos == -1;
		if (notFound) {
			firstPart[0] = fullName;
			lastPart[0] = StringUtils.EMPTY;
		} else {
			firstPart[0] = StringUtils.substring(fullName, 0, pos);
			lastPart[0] = StringUtils.substring(fullName, pos + 1, fullName.length() - pos - 1);
		}
	}

	/**
	 * Tries the name cache first through resolveFieldPath. Only on a miss does it scan the given
	 * fields, which also fills the cache as a side effect.
	 */
	static WidgetAnnotation resolveField(String fullName, KeyedMap<String, FieldEntry> hashMap, Iterable<WidgetAnnotation> fieldEnumerator, DocumentContext document) {
		String head = null;
		String tail = null;
		String[] tempHead = new String[]{head};
		String[] tempTail = new String[]{tail};
		splitName(fullName, tempHead, tempTail);
		head = tempHead[0];
		tail = tempTail[0];
		WidgetAnnotation result = resolveFieldPath(hashMap, fullName, head, tail);
		return result != null ? result : resolveFieldInTree(hashMap, fieldEnumerator, document, fullName, head, tail);
	}

	/**
	 * Visits every field even after a match so that each one gets registered in the map, but
	 * returns the first match found. Fields without a partial name are skipped.
	 */
	private static WidgetAnnotation resolveFieldInTree(KeyedMap<String, FieldEntry> hashMap, Iterable<WidgetAnnotation> fieldEnumerator, DocumentContext document, String fullName, String head, String tail) {
		AcroFormField fallbackField = null;
		String trimmedHead = StringUtils.trim(head, new char[0]);
		Iterator fieldIterator = fieldEnumerator.iterator();

		try {
			while (fieldIterator.hasNext()) {
				WidgetAnnotation widget = (WidgetAnnotation) fieldIterator.next();
				AcroFormField visitedField = (AcroFormField) CastHelper.cast(widget, AcroFormField.class);
				if (visitedField == null || visitedField.getPartialName() == null) {
					continue;
				}

				AcroFormField foundField = resolveWidget(hashMap, document, visitedField, fullName, head, tail, trimmedHead);
				if (fallbackField == null && foundField != null) {
					fallbackField = foundField;
				}
			}
		} finally {
			// The iterator is disposed in finally, so the cleanup also runs when resolveWidget
			// throws.
			if (CastHelper.isInstance(fieldIterator, Disposable.class)) {
				((Disposable) fieldIterator).dispose();
			}
		}

		return fallbackField;
	}

	/**
	 * Registers the field under its partial name. If the trimmed partial name equals the trimmed
	 * head, the field is also registered under head and the tail is resolved inside it, so "a.b"
	 * finds child "b" of field "a".
	 */
	private static AcroFormField resolveWidget(KeyedMap<String, FieldEntry> hashMap, DocumentContext document, AcroFormField currentField, String fullName, String head, String tail, String trimmedHead) {
		registerWidget(hashMap, currentField.getPartialName(), currentField, document);
		if (StringUtils.equals(StringUtils.trim(currentField.getPartialName(), new char[0]), trimmedHead)) {
			registerWidget(hashMap, head, currentField, document);
			return (AcroFormField) CastHelper.cast(currentField.getField(tail), AcroFormField.class);
		} else {
			AcroFormField foundField;
			// Otherwise either the whole dotted name is this field's own partial name, or a field
			// whose name ends in "#" holds indexed children and is searched for the full name.
			if (StringUtils.equals(currentField.getPartialName(), fullName)) {
				foundField = currentField;
			} else if (StringUtils.endsWith(currentField.getPartialName(), "#")) {
				foundField = (AcroFormField) CastHelper.cast(currentField.getField(fullName), AcroFormField.class);
			} else {
				foundField = null;
			}

			return foundField;
		}
	}

	/**
	 * Resolves from the cache alone: the head field's child named by the tail, else the head
	 * itself when the name has no dot, else a cache entry stored under the whole dotted name.
	 */
	private static WidgetAnnotation resolveFieldPath(KeyedMap<String, FieldEntry> hashMap, String fullName, String head, String tail) {
		WidgetAnnotation headWidget = getFieldFromMap(hashMap, head);
		AcroFormField headField = (AcroFormField) CastHelper.cast(headWidget, AcroFormField.class);
		if (headField != null) {
			WidgetAnnotation nestedWidget = headField.getField(tail);
			if (nestedWidget != null) {
				return nestedWidget;
			}
		}

		return headWidget != null && StringUtils.equals(fullName, head) ? headWidget : getFieldFromMap(hashMap, fullName);
	}

	/**
	 * Creates the AcroForm as a new indirect object with a fresh id when the catalog lacks one. It
	 * then makes sure a Fields array exists, accepting either a direct array or a reference to
	 * one.
	 */
	private void ensureAcroForm() {
		PdfDictionary3 acroFormDict = this.document.getCore().getCatalog().getAcroForm();
		if (acroFormDict == null) {
			acroFormDict = new PdfDictionary2(this.document.getCore().getCatalog());
			PdfReference dRef = PdfObjectFactory.createIndirectObject(this.document.getCore().getCatalog(), this.document.getCore().getCatalog().getWriter().allocateId(), 0, acroFormDict);
			this.document.getCore().getCatalog().asDictionary().put("AcroForm", dRef);
		}

		FilterArray array = null;
		PdfDictionary fieldsEntry = this.document.getCore().getCatalog().getAcroForm().get("Fields");
		if (fieldsEntry != null) {
			if (fieldsEntry.isArray()) {
				array = (FilterArray) CastHelper.cast(fieldsEntry, FilterArray.class);
			}

			if (fieldsEntry.isReference()) {
				array = fieldsEntry.getResolved().getValueObject().asArray();
			}
		}

		// A missing Fields entry, or one that is neither an array nor a reference, is replaced by
		// an empty array, so later asArray calls on Fields have a value.
		if (array == null) {
			acroFormDict.put("Fields", new PdfArray(this.document.getCore().getCatalog()));
		}

	}

	/**
	 * Ensures the AcroForm and its default resource dictionary exist and registers the Helv font mapping.
	 */
	void ensureDefaults() {
		// The null check makes this run once per instance; later calls keep the existing Resources
		// and its font name list.
		if (this.defaultResources == null) {
			this.ensureAcroForm();
			// The default resource dictionary is created with an empty Font subdictionary only
			// when the entry is absent, so existing defaults are preserved.
			if (!this.document.getCore().getCatalog().getAcroForm().containsKey("")) {
				PdfDictionary2 def = new PdfDictionary2(this.document.getCore().getCatalog());
				PdfDictionary2 fontDict = new PdfDictionary2(this.document.getCore().getCatalog());
				def.put("Font", fontDict);
				this.document.getCore().getCatalog().getAcroForm().put("", def);
			}

			this.defaultResources = Resources.create(this);
			// Registers the short name Helv for Helvetica in the font name list of the freshly
			// built resources.
			this.defaultResources.getFontNames().add("Helv", "Helvetica");
		}
	}

	public final boolean isCanWrite() {
		return this.canWrite;
	}

	public final boolean isAutoRebuild() {
		return this.autoRebuild;
	}

	public final void setAutoRebuild(boolean value) {
		this.autoRebuild = value;
	}

	/**
	 * Indicates the number of fields in the form.
	 * 
	 * @return The number of fields in the document.
	 */
	public final int getFieldCount() {
		this.ensureFormLoaded();
		return this.fieldList.size();
	}

	/**
	 * Gets the default resource dictionary used when processing form fields.
	 * 
	 * @return The default resource dictionary used when processing form fields.
	 *         {@code null} if there is no default resources.
	 */
	public Resources getDefaultResources() {
		// Builds the resources lazily, and only when the AcroForm already holds the entry, so
		// reading this property never adds the entry to a document.
		if (this.defaultResources == null && this.document != null && this.document.getCore().getCatalog().getAcroForm() != null && this.document.getCore().getCatalog().getAcroForm().containsKey("")) {
			this.ensureDefaults();
		}

		return this.defaultResources;
	}

	/**
	 * Gets a XFA form.
	 * 
	 * @return A XFA form.
	 */
	public XfaForm getXfaForm() {
		return this.xfaForm;
	}

	/**
	 * Gets the default resources entry in the document catalog's form dictionary.
	 */
	private static PdfDictionary3 getDefaultResourcesDict(PdfDocument doc) {
		PdfDictionary3 acroForm = doc.getCore().getCatalog().getAcroForm();
		// Returns null when either the AcroForm or the entry is missing.
		return acroForm != null && acroForm.containsKey("") ? acroForm.get("").asDictionary() : null;
	}

	/**
	 * Gets the default resources font entry in the document catalog's form dictionary.
	 */
	static PdfDictionary3 getFontDict(PdfDocument doc) {
		PdfDictionary3 defaultResources = getDefaultResourcesDict(doc);
		return defaultResources == null ? null : (defaultResources.containsKey("Font") ? defaultResources.get("Font").asDictionary() : null);
	}

	/**
	 * Gets a flag indicating that resource rendering is required.
	 */
	public boolean isNeedsRendering() {
		return needsRendering;
	}

	/**
	 * Gets the current rendering mode, based on the XFA settings.
	 */
	public ValueSource getRenderMode() {
		// Without an XFA root the form is Standard. An XFA form with no AcroForm fields is
		// Dynamic. Otherwise it is Static, unless the config's dynamicRender text contains
		// "required" or "forbidden" and rendering is flagged on this object or by a NeedsRendering
		// catalog key.
		if (this.xfaForm != null && this.xfaForm.getXfaRoot() != null) {
			// getFieldCount runs ensureFormLoaded, so this check can trigger the one-time AcroForm
			// rebuild.
			if (this.getFieldCount() == 0) {
				return ValueSource.Dynamic;
			} else {
				if (this.xfaForm.getConfigNode() != null && this.xfaForm.getConfigNode().getDocument() != null) {
					XmlDocument document = new XmlDocument(this.getXfaForm().getConfigNode().getDocument().getNameTable());
					document.addNamespace("cfg", this.getXfaForm().getConfigNode().getNamespaceUri());
					XmlNode dynRenderNode = this.xfaForm.getConfigNode().selectSingleNode("cfg:acrobat/cfg:acrobat7/cfg:dynamicRender", document);
					if (dynRenderNode != null && (StringUtils.indexOf(dynRenderNode.getText(), "required") != -1 || StringUtils.indexOf(dynRenderNode.getText(), "forbidden") != -1)) {
						PdfDictionary3 catalog = this.document.getCore().getCatalog().asDictionary();
						if (this.isNeedsRendering() || catalog.containsKey("NeedsRendering")) {
							return ValueSource.Dynamic;
						}
					}
				}

				return ValueSource.Static;
			}
		} else {
			return ValueSource.Standard;
		}
	}

	/**
	 * Empties all four field structures; ensureFormLoaded calls this before reloading so that
	 * entries are not registered twice.
	 */
	void clearCaches() {
		this.fieldList.clear();
		this.objectNumbers.clear();
		this.fieldNames.clear();
		this.fieldsByName.clear();
	}

	/**
	 * Loads the acroform field collection, assuming the acroform exists.
	 */
	private void loadFields() {
		// Registers each entry of a non-null, non-empty Fields array in array order, so field
		// indexes follow the document's Fields order.
		if (this.document.getCore().getCatalog().getAcroForm() != null) {
			if (this.document.getCore().getCatalog().getAcroForm().containsKey("Fields") && !this.document.getCore().getCatalog().getAcroForm().get("Fields").isNull()) {
				FilterArray fields = this.document.getCore().getCatalog().getAcroForm().get("Fields").asArray();
				if (null != fields && fields.size() > 0) {
					for (PdfDictionary field : fields) {
						this.addExistingField(field);
					}
				}
			}

			if (this.document.getCore().getCatalog().getAcroForm().containsKey("")) {
				this.defaultResources = Resources.create(this);
			}

		}
	}

	/**
	 * Add an existing field to the internal data structure.
	 * 
	 * @param field The field object.
	 */
	private void addExistingField(PdfDictionary field) {
		this.registerField(new FieldEntry(field.getResolved(), (DocumentContext) this.document));
	}

	/**
	 * Only the first object number of the entry is recorded, and null numbers and names are
	 * skipped. The name map is not touched here.
	 */
	private void registerField(FieldEntry fieldEntry) {
		this.fieldList.addItem(fieldEntry);
		if (fieldEntry.getObjectNumbers()[0] != null) {
			this.objectNumbers.add(fieldEntry.getObjectNumbers()[0]);
		}

		if (fieldEntry.getName() != null) {
			this.fieldNames.add(fieldEntry.getName());
		}

	}

	private void addWidget(AcroFormField widget) {
		this.registerField(new FieldEntry(widget, (DocumentContext) this.document));
	}

	/**
	 * Fields are loaded before the XFA wrapper is built. A document without an AcroForm gets no
	 * XfaForm object and no fields until ensureFormLoaded rebuilds the form.
	 */
	public InteractiveForm(PdfDocument document) {
		this.document = document;
		this.fieldList = new GenericList<>();
		this.objectNumbers = new HashSet<>();
		this.fieldNames = new HashSet<>();
		this.fieldsByName = new KeyedMap<>();
		this.loadFields();
		if (this.document.getCore().getCatalog().getAcroForm() != null) {
			this.xfaForm = new XfaForm(this.document);
		}

	}

	/**
	 * Loads the form first, then iterates the shared field list directly rather than a snapshot.
	 */
	FieldEnumerator<WidgetAnnotation> createFieldIterator() {
		this.ensureFormLoaded();
		return new FieldIterator(this.document, this.fieldList);
	}

	/**
	 * Returns an enumerator that iterates through a collection.
	 * 
	 * @return An enumerator that can be used to iterate through a collection.
	 */
	@Override
	public Iterator<WidgetAnnotation> iterator() {
		return this.createFieldIterator();
	}

	/**
	 * Gets the form field with the fully qualified name.
	 * 
	 * @param name The fully qualified name.
	 * @return If exists - the form field {@link WidgetAnnotation} with the provided fully qualified name; otherwise - {@code null}.
	 */
	public WidgetAnnotation findField(String name) {
		// Passes the current size of the name cache to ObjectBridge.validateIndex before the form
		// is loaded.
		ObjectBridge.validateIndex((DocumentBase) this.document, this.fieldsByName.size());
		this.ensureFormLoaded();
		// Passes this form as the fallback iterable, so a cache miss scans all top-level fields.
		return resolveField(name, this.fieldsByName, this, (DocumentContext) this.document);
	}

	/**
	 * Gets the form field by the index.
	 * 
	 * @param index The index of the form field.
	 * @return The form field which location is specified by the index.
	 */
	public WidgetAnnotation getFieldByIndex(int index) {
		this.ensureFormLoaded();
		// Indexes are 1-based: index 1 maps to list item 0, and 0 or any value above the count
		// throws. A named entry is cached on access so later name lookups find it directly.
		if (index >= 1 && index <= this.getFieldCount()) {
			ObjectBridge.validateIndex((DocumentBase) this.document, index);
			FieldEntry tmpEntry = this.fieldList.get_Item(index - 1);
			WidgetAnnotation a = tmpEntry.getAnnotation();
			if (tmpEntry.getName() != null) {
				this.fieldsByName.put(tmpEntry.getName(), tmpEntry);
			}

			return a;
		} else {
			throw new ArgumentOutOfRangeException("Invalid index: index should be in the range [1..n] where n equals to the fields count.");
		}
	}

	public void removeField(AcroFormField fieldWidget) {
		// Check boxes are only removed from the page annotation arrays; their Fields entry and
		// cached number and name stay. Other named fields are dropped from both sets and then
		// deleted by full name.
		if (fieldWidget instanceof CheckBox) {
			this.removeFromPages(fieldWidget);
		} else if (fieldWidget.getPartialName() != null) {
			WidgetAnnotation field = this.findField(fieldWidget.getFullName());
			if (field != null) {
				this.fieldNames.remove(fieldWidget.getPartialName());
				this.objectNumbers.remove(fieldWidget.getReference().getObjectNumber());
				this.delete(fieldWidget.getFullName());
			}
		}

	}

	/**
	 * Deletes the field with the specified name.
	 * 
	 * @param fieldName Name of the field.
	 * @throws ResourceException if the field is not found.
	 */
	public void delete(String fieldName) {
		// Despite its name, lookupFieldPath removes the field from the Fields array or from its
		// parent. Only after that is the returned widget taken off every page.
		this.ensureAcroForm();
		WidgetAnnotation fld = this.lookupFieldPath(fieldName);
		if (fld == null) {
			throw new ResourceException("Field not found");
		} else {
			this.removeFromPages(fld);
		}
	}

	boolean hasCustomEntry(XmlNode node) {
		return node.selectSingleNode("", this.getXfaForm().getContentAreaOriginContext()) != null;
	}

	/**
	 * Refreshes the XFA data first. Every template field is then marked read-only, and fields with
	 * the extra entry are hidden when removeWidgets is set. commitXfa runs in finally, so edits
	 * made before an exception are still committed.
	 */
	void processXfaFields(FieldQueryOptions options) {
		if (this.getXfaForm() != null && this.getXfaForm().getTemplateNode() != null) {
			this.getXfaForm().refreshXfa();

			try {
				Iterator nodeIterator = this.getXfaForm().getFieldTemplate().iterator();

				while (nodeIterator.hasNext()) {
					XmlNode node = (XmlNode) nodeIterator.next();
					if (options.isRemoveWidgets() && this.hasCustomEntry(node)) {
						XfaForm.markHidden(node);
					}

					XfaForm.markReadOnly(node);
				}
			} finally {
				this.getXfaForm().commitXfa();
			}

		}
	}

	/**
	 * Not supported.
	 * 
	 * @throws NotSupportedException always.
	 */
	public void clear() {
		throw new NotSupportedException("Use form.Delete in order to delete fields");
	}

	/**
	 * Determines whether the collection contains the specified widget.
	 * 
	 * @param widget The widget.
	 * 
	 * @return {@code true} if item is found; otherwise, {@code false}.
	 */
	public boolean containsField(WidgetAnnotation widget) {
		// Matching is by object number, so a different wrapper around the same PDF object also
		// counts as contained. A null widget gives false.
		return widget != null ? this.objectNumbers.contains(widget.getReference().getObjectNumber()) : false;
	}

	/**
	 * Gets a {@link WidgetAnnotation} object representing a field with the specified <i>fieldName</i>.
	 * 
	 * @param fieldName The fully qualified name.
	 * @return The {@link WidgetAnnotation} object.
	 */
	public WidgetAnnotation getField(String fieldName) {
		// Unlike findField, a missing name raises an exception carrying the requested name instead
		// of returning null.
		WidgetAnnotation field = this.findField(fieldName);
		if (field == null) {
			throw new FontLoadException(StringUtils.concat(new String[]{"Form field not found : ", fieldName}));
		} else {
			return field;
		}
	}

	/**
	 * Gets a {@link WidgetAnnotation} object representing a field with the specified <i>fieldNumber</i>.
	 * 
	 * @param fieldNumber The ordinal number of the field in the document. The enumeration starts with 1.
	 * @return The {@link WidgetAnnotation} object.
	 */
	public WidgetAnnotation getFieldAt(int fieldNumber) {
		return this.getFieldByIndex(fieldNumber);
	}

	/**
	 * Tries the cache and then scans top-level fields by exact partial name, caching the first
	 * hit. Nested fields are not searched here.
	 */
	WidgetAnnotation lookupField(String name) {
		WidgetAnnotation result = getFieldFromMap(this.fieldsByName, name);
		if (result == null) {
			Iterator fieldIterator = this.iterator();

			while (fieldIterator.hasNext()) {
				WidgetAnnotation f = (WidgetAnnotation) fieldIterator.next();
				AcroFormField acroField = (AcroFormField) CastHelper.cast(f, AcroFormField.class);
				if (acroField != null && StringUtils.equals(acroField.getPartialName(), name)) {
					this.fieldsByName.put(name, new FieldEntry(acroField, (DocumentContext) this.document));
					result = acroField;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Resolves the head, then the whole name, then the tail as a top-level field. For "a.b" with
	 * no field "a" but a top-level "b", the field "b" is chosen and the tail becomes empty.
	 */
	WidgetAnnotation lookupFieldPath(String fullName) {
		String head = null;
		String tail = null;
		String[] tempHead = new String[]{head};
		String[] tempTail = new String[]{tail};
		splitName(fullName, tempHead, tempTail);
		head = tempHead[0];
		tail = tempTail[0];
		WidgetAnnotation headWidget = this.lookupField(head);
		boolean widgetIsNull = headWidget == null;
		if (widgetIsNull) {
			headWidget = this.lookupField(fullName);
			if (headWidget != null) {
				head = fullName;
				tail = StringUtils.EMPTY;
			} else {
				headWidget = this.lookupField(tail);
				if (headWidget != null) {
					head = tail;
					tail = StringUtils.EMPTY;
				}
			}
		}

		if (headWidget == null) {
			return null;
		}

		WidgetAnnotation result = null;
		// An empty tail means the found field is top-level: it is removed from the Fields array,
		// the cache and every list entry with the same first object number. With a non-empty tail,
		// the head field removes the named child itself.
		if (StringUtils.equals(tail, StringUtils.EMPTY)) {
			if (this.document.getCore().getCatalog().getAcroForm().get("Fields").asArray() == null) {
				// Thrown before anything is removed, so a malformed Fields entry leaves all
				// structures untouched.
				throw new InvalidStructureException("Document has invalid structure: Fields entry in AcroForm must be array, but isn't.");
			}

			this.document.getCore().getCatalog().getAcroForm().get("Fields").asArray().remove((PdfDictionary) headWidget.getReference());
			result = headWidget;
			this.fieldsByName.removeItemByKey(head);
			final int objectNumber = headWidget.getReference().getObjectNumber();
			this.fieldList.removeAll(new Predicate() {

				public boolean matches(FieldEntry f) {
					return f.getObjectNumbers() != null && f.getObjectNumbers()[0] == objectNumber;
				}

				@Override
				public boolean test(Object item) {
					return this.matches((FieldEntry) item);
				}
			});
		} else {
			AcroFormField formField = (AcroFormField) CastHelper.cast(headWidget, AcroFormField.class);
			if (formField != null) {
				result = formField.removeField(tail);
			}
		}

		return result;
	}

	/**
	 * Increments a counter until no top-level field has the partial name formed from baseName and
	 * the counter. The counter starts at 0 when isFirstZeroCount is set and at 1 otherwise. Each
	 * attempt rescans every field.
	 */
	private String makeUniqueName(String baseName, boolean isFirstZeroCount) {
		int count = isFirstZeroCount ? -1 : 0;

		boolean nameFound;
		do {
			++count;
			nameFound = false;
			Iterator fieldIterator = this.iterator();

			while (fieldIterator.hasNext()) {
				WidgetAnnotation field = (WidgetAnnotation) fieldIterator.next();
				if (field instanceof AcroFormField && StringUtils.equals(((AcroFormField) field).getPartialName(), StringUtils.format(new Object[]{baseName, count}))) {
					nameFound = true;
					break;
				}
			}
		} while (nameFound);

		return StringUtils.format(new Object[]{baseName, count});
	}

	/**
	 * Gives an existing check box without "#" the suffix "#0", then names the new one from its own
	 * name plus "#", with the counter starting at 0 so that it lines up with the existing "#0".
	 */
	private void assignIndexedName(AcroFormField fld, WidgetAnnotation existingCheckbox) {
		if (existingCheckbox != null) {
			AcroFormField existingField = (AcroFormField) existingCheckbox;
			if (!StringUtils.contains(existingField.getPartialName(), "#")) {
				existingField.setPartialName(StringUtils.concat(new String[]{existingField.getPartialName(), StringUtils.concat(new String[]{"#", "0"})}));
			}

			fld.setPartialName(this.makeUniqueName(StringUtils.concat(new String[]{fld.getPartialName(), "#"}), true));
		}
	}

	/**
	 * @param fld    A field.
	 * @param pageIx Page number.
	 */
	public void addToPage(AcroFormField fld, int pageIx) {
		this.addFieldToPage(fld, (String) null, pageIx);
	}

	/**
	 * @param fld A field.
	 */
	public void addToCurrentPage(AcroFormField fld) {
		if (fld.getPage() == null) {
			throw new FontLoadException("Page was not specified at page creation");
		} else {
			this.addFieldToPage(fld, (String) null, fld.getPageIndex());
		}
	}

	/**
	 * The page number must be 1..page count. The field is copied when it is renamed or is placed
	 * on a page other than its own, so callers must use the returned field, which may be a new
	 * object.
	 */
	public AcroFormField addFieldToPage(AcroFormField fld, String newName, int pageIx) {
		if (pageIx > 0 && pageIx <= this.document.getCore().getPageTree().getRootNode().getCount()) {
			this.ensureAcroForm();
			if (this.document.getCore().getCatalog().getAcroForm().get("Fields").asArray() == null) {
				throw new InvalidStructureException("Document has invalid structure: Fields entry in AcroForm must be array, but isn't.");
			} else {
				Page newPageRef = this.document.getPages().getPageAt(pageIx);
				// A field without a page adopts the target page, which makes pagesNotEqual false
				// and avoids a copy.
				if (fld.getPage() == null) {
					fld.setPage(newPageRef);
				}

				boolean newNameNotEqual = newName != null && fld.getPartialName() != null && !StringUtils.equals(fld.getPartialName(), newName);
				boolean pagesNotEqual = !newPageRef.equals(fld.getPage());
				if (newNameNotEqual || pagesNotEqual) {
					fld = this.copyField(fld, pagesNotEqual);
				}

				// After a move, the field and, for radio buttons and check boxes, each kid get the
				// page reference, and each kid is appended to the page's annotation array, which
				// is created on demand.
				if (pagesNotEqual) {
					fld.getDictionary().setEntry("", CastHelper.cast(newPageRef.getPageObject(), PdfReference.class));
					if (fld instanceof RadioButton || CastHelper.isInstance(fld, CheckBoxField.class)) {
						for (WidgetAnnotation kid : fld) {
							kid.getDictionary().setEntry("", CastHelper.cast(newPageRef.getPageObject(), PdfReference.class));
							if (newPageRef.getPageObject().getDictionary().getAnnotations() == null) {
								newPageRef.getPageObject().getDictionary().setAnnotations(new PdfArray(newPageRef.getPageObject()));
							}

							newPageRef.getPageObject().getDictionary().getAnnotations().add(kid.getReference());
						}
					}
				}

				if (newName != null) {
					fld.setPartialName(newName);
				}

				// Uniqueness is checked only after newName has been applied, so a requested name
				// that is already taken is still altered.
				this.ensureUniqueName(fld);
				if (newPageRef.getPageObject().getDictionary().getAnnotations() == null) {
					newPageRef.getPageObject().getDictionary().setAnnotations(new PdfArray(newPageRef.getPageObject()));
				}

				newPageRef.getPageObject().getDictionary().getAnnotations().add(fld.getReference());
				this.addFieldToFormTree(fld);
				// Clears the page's cached annotations because its annotation array changed above.
				newPageRef.clearAnnotationCache();
				// The first signature field sets SigFlags to 3 on the AcroForm; an existing
				// SigFlags value is left alone.
				if (CastHelper.isInstance(fld, SignatureField.class) && !this.document.getCore().getCatalog().getAcroForm().containsKey("SigFlags")) {
					this.document.getCore().getCatalog().getAcroForm().setEntry("SigFlags", new PdfNumber(3.0));
				}

				fld.document = this.document;
				return fld;
			}
		} else {
			throw new ArgumentOutOfRangeException("Invalid index: pageNumber should be in the range [1..n] where n equals to the pages count.");
		}
	}

	/**
	 * Ordinary fields with no name become "field_" with a counter starting at 1, and a taken name
	 * gets a counter. Check boxes may share a base name: a clash with another check box, or with a
	 * check box named with "#0", leads to indexed "#" names, and a clash with any other field type
	 * gets a counter.
	 */
	private void ensureUniqueName(AcroFormField fld) {
		if (!CastHelper.isInstance(fld, CheckBoxField.class)) {
			if (StringUtils.isNullOrEmpty(fld.getPartialName())) {
				fld.setPartialName(this.makeUniqueName("field_", false));
			} else {
				WidgetAnnotation fieldWithSameName = this.findField(fld.getPartialName());
				if (fieldWithSameName != null) {
					fld.setPartialName(this.makeUniqueName(fld.getPartialName(), false));
				}
			}
		} else {
			if (StringUtils.isNullOrEmpty(fld.getPartialName())) {
				fld.setPartialName("field_");
			}

			WidgetAnnotation existingField = this.findField(fld.getPartialName());
			if (existingField == null) {
				WidgetAnnotation existingCheckbox = this.findField(StringUtils.concat(new String[]{fld.getPartialName(), "#", "0"}));
				if (existingCheckbox != null && CastHelper.isInstance(existingCheckbox, CheckBoxField.class)) {
					this.assignIndexedName(fld, existingCheckbox);
				}
			} else if (CastHelper.isInstance(existingField, CheckBoxField.class)) {
				this.assignIndexedName(fld, existingField);
			} else {
				fld.setPartialName(this.makeUniqueName(fld.getPartialName(), false));
			}
		}

	}

	/**
	 * <p>
	 * Attaches existing widget to the page. This method is used to add widget to different pages/different locations.
	 * </p>
	 * 
	 * @param widget     The {@link AcroFormField} to attach.
	 * @param pageIx     Number of page [1..n]. The Document page added to.
	 * @param widgetRect Widget's rectangle.
	 */
	public void attachWidgetToPage(AcroFormField widget, int pageIx, Rectangle2 widgetRect) {
		// The field must already be registered under its full name. A different field with that
		// name is rejected unless it is this widget's parent or shares that parent. A widget with
		// no reference gets the "not added" error.
		if (pageIx > 0 && pageIx <= this.document.getCore().getPageTree().getRootNode().getCount()) {
			this.ensureAcroForm();
			WidgetAnnotation fieldWithSameName = this.lookupField(widget.getFullName());
			if (fieldWithSameName != null && widget.getReference() != null) {
				if (fieldWithSameName.getReference().getObjectNumber() != widget.getReference().getObjectNumber() && !isSameFieldOrParent(widget, fieldWithSameName)) {
					throw new FontLoadException("Other field with the same name exists on the form.");
				} else {
					// Creates a new widget for the rectangle, appends it to the page annotations
					// (creating the array if needed) and links the widget back to the resolved
					// page dictionary.
					widget.attachToPage();
					PdfReference widgetRef = widget.createWidget(widgetRect);
					Page page = this.document.getPages().getPageAt(pageIx);
					if (page.getPageObject().getDictionary().getAnnotations() == null) {
						page.getPageObject().getDictionary().setAnnotations(new PdfArray(page.getPageObject()));
					}

					page.getPageObject().getDictionary().getAnnotations().add(widgetRef);
					widgetRef.asDictionary().setEntry("", CastHelper.cast(page.getPageObject(), PdfDictionary.class).getResolved());
				}
			} else {
				throw new FontLoadException("Field with this name was not added on the form. Please add field to the form first with Add() method.");
			}
		} else {
			throw new ArgumentOutOfRangeException("Invalid index: pageNumber should be in the range [1..n] where n equals to the pages count.");
		}
	}

	/**
	 * True when the existing field is the widget's parent or has the same parent, both compared by
	 * object number. A widget without a parent always yields false.
	 */
	private static boolean isSameFieldOrParent(AcroFormField widget, WidgetAnnotation existingField) {
		AcroFormField parent = widget.getParentField();
		if (parent == null) {
			return false;
		} else if (existingField.getReference().getObjectNumber() == parent.getReference().getObjectNumber()) {
			return true;
		} else {
			return existingField.getParentField() != null && existingField.getParentField().getReference().getObjectNumber() == parent.getReference().getObjectNumber();
		}
	}

	public void addFieldToFormTree(AcroFormField fld) {
		this.ensureAcroForm();
		FilterArray fields = this.document.getCore().getCatalog().getAcroForm().get("Fields").asArray();
		String name = fld.getDictionary().get("").asString().getText();
		// Returns without any change when the object is already registered, which keeps repeated
		// calls from adding duplicate Fields entries.
		if (this.objectNumbers.contains(fld.getReference().getObjectNumber())) {
			return;
		}

		int i = 1;
		String newName = name;
		String ext = StringUtils.EMPTY;
		String sub = name;
		// A bracket suffix is kept at the end while the number is inserted before it, so "addr[0]"
		// becomes "addr1[0]" and then "addr2[0]" until fieldNames lacks the candidate.
		int offset = StringUtils.indexOf(name, "[");
		if (offset != -1) {
			ext = StringUtils.substring(name, offset, name.length() - offset);
			sub = StringUtils.substring(name, 0, offset);
		}

		while (this.fieldNames.contains(newName)) {
			newName = StringUtils.concat(new String[]{sub, Convert.toString(i), ext});
			++i;
		}

		// The dictionary is rewritten only when a new name was needed; otherwise the original
		// entry stays as it is.
		if (!StringUtils.equals(newName, name)) {
			fld.getDictionary().setEntry("", (new AppearanceStream(fld.getDictionary(), newName)));
		}

		fields.add(fld.getReference());
		this.addWidget(fld);
	}

	/**
	 * Deep-copies the field dictionary into the catalog's document, skipping one more key when
	 * kids are copied separately. Resources are copied afterwards with their own skip list, and
	 * the result is wrapped as a new indirect object with a fresh id.
	 */
	final AcroFormField copyField(AcroFormField fld, boolean includeKids) {
		DictionaryBase dest = this.document.getCore().getCatalog().getBase();
		ObjectCopier copier = new ObjectCopier(dest);
		copier.setSkipKeys(includeKids ? new String[]{"", "", "", ""} : new String[]{"", "", ""});
		PdfDictionary3 fieldDict = copier.copy(fld.getDictionary()).asDictionary();
		if (includeKids) {
			this.copyKids(fld, fieldDict, copier);
		}

		copier.setSkipKeys(null);
		this.copyResources(fld, fieldDict, copier);
		PdfDictionary ret = PdfObjectFactory.createIndirectObject(dest, dest.getWriter().allocateId(), 0, fieldDict);
		AcroFormField field = (AcroFormField) CastHelper.cast(AcroFormField.createField(ret, this.document), AcroFormField.class);
		// The copied kids still point at the source field, so for radio buttons and check boxes
		// each kid's Parent is redirected to the new copy.
		if (CastHelper.isInstance(field, RadioButton.class) || CastHelper.isInstance(fld, CheckBoxField.class)) {
			Iterator kidIterator = field.iterator();

			while (kidIterator.hasNext()) {
				WidgetAnnotation f = (WidgetAnnotation) kidIterator.next();
				f.getDictionary().setEntry("Parent", field.getReference());
			}
		}

		return field;
	}

	/**
	 * Copies each kid dictionary. A kid that was an indirect object in the source gets a new
	 * indirect object with a fresh id, while direct kids stay direct. With no children no Kids
	 * entry is written.
	 */
	private void copyKids(AcroFormField srcField, PdfDictionary3 destDict, ObjectCopier copier) {
		int childCount = srcField.size();
		if (childCount == 0) {
			return;
		}

		Catalog catalog = this.document.getCore().getCatalog();
		FilterArray kids = PdfObjectFactory.createArray((DictionaryBase) catalog);
		Iterator kidIterator = srcField.iterator();

		try {
			while (kidIterator.hasNext()) {
				WidgetAnnotation fld = (WidgetAnnotation) kidIterator.next();
				PdfDictionary dict = copier.copy(fld.getDictionary());
				if (fld.getReference() != null) {
					dict = PdfObjectFactory.createIndirectObject(catalog, catalog.getWriter().allocateId(), 0, dict);
				}

				kids.add(dict);
			}
		} finally {
			if (CastHelper.isInstance(kidIterator, Disposable.class)) {
				((Disposable) kidIterator).dispose();
			}

		}

		destDict.put("Kids", kids);
	}

	/**
	 * Copies the resource entry without its Font and XObject subtrees. Those two categories are
	 * then copied path by path so that matching resources can be shared with the document
	 * defaults.
	 */
	private void copyResources(AcroFormField srcField, PdfDictionary3 destDict, ObjectCopier copier) {
		PdfDictionary res = srcField.getDictionary().findEntry("");
		if (res == null) {
			return;
		}

		copier.setSkipKeys(new String[]{"", "Parent", "Font", "XObject"});
		destDict.put("", copier.copy(res));
		GenericList subDicts = res.asDictionary().getArray("Resources");
		PdfDictionary3 defaultResources = this.getDefaultAppearanceDict();

		for (int i = 0; i < subDicts.size(); ++i) {
			GenericList pathAndType = (GenericList) subDicts.get_Item(i);
			// Prefixing the path list turns each relative path into one that starts at the
			// resource entry. The path list from getArray is modified in place.
			pathAndType.insertItem(0, "");
			PdfDictionary3 fieldResources = srcField.getDictionary().getOrAdd(pathAndType).asDictionary();
			PdfDictionary3 docResources = destDict.getOrAdd(pathAndType).asDictionary();
			this.copyResourceCategory("Font", fieldResources, docResources, defaultResources, copier);
			this.copyResourceCategory("XObject", fieldResources, docResources, defaultResources, copier);
		}

	}

	/**
	 * A name absent from the defaults is copied once, and the default and document dictionaries
	 * then point to the same copy. A name present in the defaults is reused when
	 * ObjectCopier.matches accepts the pair, and gets its own copy otherwise, so the name never
	 * points at a different object than the source.
	 */
	private void copyResourceCategory(String key, PdfDictionary3 fieldResources, PdfDictionary3 docResources, PdfDictionary3 defaultResources, ObjectCopier copier) {
		PdfDictionary resourceDict = fieldResources.asDictionary().get(key);
		if (resourceDict == null) {
			return;
		}

		copier.setSkipKeys(null);
		// Creates the category dictionary in the defaults on first use, so the lookups below
		// always have a target.
		PdfDictionary defaultResDict = defaultResources.get(key);
		if (defaultResDict == null) {
			defaultResDict = PdfObjectFactory.createDictionary((DictionaryBase) this.document.getCore().getCatalog());
			defaultResources.put(key, defaultResDict);
		}

		PdfDictionary3 defaultRes = defaultResDict.asDictionary();
		PdfDictionary3 docRes = PdfObjectFactory.createDictionary((DictionaryBase) this.document.getCore().getCatalog());
		docResources.put(key, docRes);
		Iterator entryIterator = resourceDict.asDictionary().iterator();

		try {
			while (entryIterator.hasNext()) {
				KeyValuePair kvp = (KeyValuePair) entryIterator.next();
				PdfDictionary existing = defaultRes.get((String) kvp.getKey());
				if (existing == null) {
					PdfDictionary newDict = copier.copy((PdfDictionary) kvp.getValue());
					defaultRes.put((String) kvp.getKey(), newDict);
					docRes.put((String) kvp.getKey(), newDict);
				} else if (ObjectCopier.matches(existing.asDictionary(), ((PdfDictionary) kvp.getValue()).asDictionary(), 20)) {
					docRes.put((String) kvp.getKey(), existing);
				} else {
					docRes.put((String) kvp.getKey(), copier.copy((PdfDictionary) kvp.getValue()));
				}
			}
		} finally {
			if (CastHelper.isInstance(entryIterator, Disposable.class)) {
				((Disposable) entryIterator).dispose();
			}

		}

	}

	/**
	 * Returns the AcroForm's entry, creating an empty dictionary in its place when it is missing.
	 * copyResources uses it as the shared default store.
	 */
	private PdfDictionary3 getDefaultAppearanceDict() {
		PdfDictionary3 acroFormDict = this.document.getCore().getCatalog().getAcroForm().asDictionary();
		PdfDictionary appearanceDict = acroFormDict.get("");
		if (appearanceDict == null) {
			appearanceDict = PdfObjectFactory.createDictionary((DictionaryBase) this.document.getCore().getCatalog());
			acroFormDict.put("", appearanceDict);
		}

		return appearanceDict.asDictionary();
	}

	/**
	 * Removes the field's reference, and each child's reference when it has children, from the
	 * annotation array of every page. The Fields array and cached sets are left unchanged.
	 */
	void removeFromPages(WidgetAnnotation fld) {
		for (int i = 1; i <= this.document.getCore().getPageTree().getRootNode().getPageList().getCount(); ++i) {
			PageRef pageRef = this.document.getCore().getPageTree().getPage(i);
			if (pageRef.getPageDict().getAnnotations() != null) {
				pageRef.getPageDict().getAnnotations().remove((PdfDictionary) fld.getReference());
			}

			AcroFormField aff = (AcroFormField) CastHelper.cast(fld, AcroFormField.class);
			if (aff != null && aff.size() > 0 && pageRef.getPageDict().getAnnotations() != null) {
				for (PageContext kid : aff) {
					pageRef.getPageDict().getAnnotations().remove((PdfDictionary) kid.getReference());
				}
			}
		}

	}

	/**
	 * Returns whether an XFA form is present and the AcroForm dictionary holds the default appearance entry.
	 * 
	 * @return {@code true} if the default appearance is available; otherwise, {@code false}.
	 */
	public boolean hasDefaultAppearance() {
		// Returns false when no XFA form exists, without reading the catalog's AcroForm at all.
		return this.xfaForm == null ? false : this.document.getCore().getCatalog().asDictionary().get("AcroForm").asDictionary().containsKey("");
	}

	/**
	 * Depth-first: a field counts as a leaf when none of its kids is an AcroFormField. A field
	 * whose kids are only plain widgets is therefore collected itself.
	 */
	private void collectLeafWidgets(AcroFormField field, GenericList<AcroFormField> leaves) {
		int childCount = 0;
		Iterator kidIterator = field.iterator();

		while (kidIterator.hasNext()) {
			WidgetAnnotation child = (WidgetAnnotation) kidIterator.next();
			if (child instanceof AcroFormField) {
				this.collectLeafWidgets((AcroFormField) child, leaves);
				++childCount;
			}
		}

		if (childCount == 0) {
			leaves.addItem(field);
		}

	}

	private GenericList<AcroFormField> collectWidgets() {
		GenericList<AcroFormField> widgets = new GenericList<>();
		Iterator fieldIterator = this.iterator();

		while (fieldIterator.hasNext()) {
			WidgetAnnotation aff = (WidgetAnnotation) fieldIterator.next();
			// Leaves keep the order of the top-level fields, and within each field a depth-first
			// order.
			if (aff instanceof AcroFormField && aff != null) {
				this.collectLeafWidgets((AcroFormField) aff, widgets);
			}
		}

		return widgets;
	}

	private AcroFormField[] toWidgetArray(GenericList<AcroFormField> collection) {
		AcroFormField[] destArray = new AcroFormField[collection.size()];

		for (int i = 0; i < collection.size(); ++i) {
			destArray[i] = (AcroFormField) CastHelper.cast(collection.get_Item(i), AcroFormField.class);
		}

		return destArray;
	}

	/**
	 * Gets the array of all widgets which is a leaf of the field structure.
	 * 
	 * @return An array containing the widgets.
	 */
	public AcroFormField[] getWidgets() {
		return this.toWidgetArray(this.collectWidgets());
	}

	Resources recreateDefaultResources() {
		this.ensureAcroForm();
		// Unlike ensureDefaults, this replaces any existing entry with a fresh dictionary holding
		// an empty Font subdictionary, discarding earlier default resources.
		PdfDictionary acroFormDict = (PdfDictionary) CastHelper.cast(this.document.getCore().getCatalog(), PdfDictionary.class).asDictionary().get("AcroForm");
		PdfDictionary3 mainDict = null;
		if (acroFormDict != null) {
			mainDict = acroFormDict.asDictionary();
		}

		if (mainDict != null) {
			PdfDictionary3 def = (new PdfDictionary2((DictionaryBase) CastHelper.cast(mainDict, DictionaryBase.class)));
			PdfDictionary3 fontDict = (new PdfDictionary2(((DictionaryBase) CastHelper.cast(mainDict, DictionaryBase.class))));
			def.setEntry("Font", fontDict);
			mainDict.setEntry("", def);
		}

		this.defaultResources = Resources.create(this);
		return this.defaultResources;
	}

	/**
	 * Redraws the page contents for a static XFA form: a filled box for every field on the page and its caption text.
	 */
	void renderStaticPage(int pageNumber) {
		// Only Static mode redraws; the page's existing content is cleared first and fully
		// replaced by the operators built below.
		if (this.getRenderMode() != ValueSource.Static) {
			return;
		}

		Page page = this.document.getPages().getPageAt(pageNumber);
		page.getContents().clear();
		GenericList operators = new GenericList<>();
		PageOrigin origin = this.getXfaForm().getPageOrigin(page);
		Iterator widgetIterator = this.collectWidgets().iterator();

		while (widgetIterator.hasNext()) {
			AcroFormField field = (AcroFormField) widgetIterator.next();
			// Only leaf widgets on this page that have a matching XFA template node get drawn.
			if (field.getPageIndex() == pageNumber) {
				XmlNode node = this.getXfaForm().findFieldNode(field.getFullName());
				if (node != null) {
					double captionReserve = 0.0;
					XfaForm.Caption caption = new XfaForm.Caption(page, node);
					if (caption != null) {
						captionReserve = caption.getReserve();
					}

					// The caption reserve moves the box right and narrows it by the same amount,
					// leaving the caption room at the original left edge.
					double left = new XfaForm.Measurement(page, node.getAttributes().getNamedItem("").getValue()).getPoints() + origin.getY() + captionReserve;
					double top = new XfaForm.Measurement(page, node.getAttributes().getNamedItem("").getValue()).getPoints() + origin.getY();
					double width = new XfaForm.Measurement(page, node.getAttributes().getNamedItem("").getValue()).getPoints() - captionReserve;
					double height = new XfaForm.Measurement(page, node.getAttributes().getNamedItem("").getValue()).getPoints();
					// Converts the top-down XFA position to the bottom-up PDF coordinate: with
					// page height 792, top 100 and height 20, bottom is 672.
					double bottom = page.getRect().getHeight() - top - height;
					operators.addItem(new SetFillColor(ColorBuilder.getDefault().toColor().getValue()));
					operators.addItem(new AppendRectangle(left, bottom, width, height));
					operators.addItem(new Fill());
					if (caption != null) {
						operators.addItem(new BeginText());
						String text = caption.getText();
						FontNameInfo encodedText = null;
						BaseFont font = null;
						String fontName = StringUtils.EMPTY;
						FontNameInfo[] encodedTextOut = {encodedText};
						BaseFont[] fontOut = {font};
						String[] fontNameOut = {fontName};
						// FontLayout.resolve picks a font from the page's fonts and returns the
						// encoded text, the font and the resource name through the one-element
						// arrays.
						FontLayout.resolve(text, page.getResources().getFonts(), encodedTextOut, fontOut, fontNameOut);
						encodedText = encodedTextOut[0];
						font = fontOut[0];
						fontName = fontNameOut[0];
						double fontSize = 10.0;
						// The caption starts at the unshifted left edge and is centred vertically
						// for a 10-point font: with height 20 the baseline sits 5 points above
						// bottom.
						operators.addItem(new MoveText(left - captionReserve, bottom + (height - fontSize) / 2.0));
						operators.addItem(new SetFont(fontName, fontSize));
						operators.addItem(new ShowText(-1, new FontOperand(encodedText)));
						operators.addItem(new EndText());
					}
				}
			}
		}

		page.getContents().addRange(operators);
	}

	/**
	 * Builds the dotted full name of a field by walking up its Parent chain.
	 */
	private String buildFullName(PdfDictionary3 fieldDict) {
		String fullName = StringUtils.EMPTY;
		// Follows Parent links upward and prepends each named ancestor with a dot, so child "b"
		// under parent "a" gives "a.b". Unnamed levels add nothing, and the walk ends at a
		// dictionary with no Parent.
		for (; fieldDict != null; fieldDict = fieldDict.get("Parent").asDictionary()) {
			if (fieldDict.containsKey("")) {
				if (!StringUtils.equals(fullName, StringUtils.EMPTY)) {
					fullName = StringUtils.concat(new String[]{".", fullName});
				}

				fullName = StringUtils.concat(new String[]{fieldDict.get("").asString().getText(), fullName});
			}

			if (!fieldDict.containsKey("Parent")) {
				break;
			}
		}

		return fullName;
	}

	/**
	 * Repeats the field script pass while it reports changes, at most as many times as there are fields.
	 */
	final void resolveAllNames() {
		int page = 1;

		// The counter starts at 1 and rises after each pass that reports a change, so with four
		// fields the pass runs at most three times.
		while (page < this.document.getForm().getFieldCount() && this.hasPendingRender()) {
			++page;
		}

	}

	boolean hasPendingRender() {
		boolean renderedTemp = false;
		// Each listed field is resolved by its full name through getField, which throws when a
		// name is missing. The |= keeps running every field's script even after one has reported a
		// change.
		if (this.document.getCore().getCatalog().getAcroForm().containsKey("")) {
			Iterator fieldIterator = this.document.getCore().getCatalog().getAcroForm().get("").asArray().iterator();

			while (fieldIterator.hasNext()) {
				PdfDictionary field = (PdfDictionary) fieldIterator.next();
				AcroFormField acroFormField = (AcroFormField) CastHelper.cast(this.getField(buildFullName(field.asDictionary())), AcroFormField.class);
				if (acroFormField != null) {
					renderedTemp |= acroFormField.executeScript();
				}
			}
		}

		return renderedTemp;
	}

	/**
	 * Rebuilds only when the catalog has no AcroForm, no XFA form was created, auto-rebuild is on
	 * and no rebuild has happened yet; the rebuilt flag limits this to once per instance.
	 */
	private void ensureFormLoaded() {
		boolean notRebuilt = !this.document.getCore().getCatalog().asDictionary().containsKey("AcroForm") && this.getXfaForm() == null;
		if (notRebuilt && this.isAutoRebuild() && !this.rebuilt) {
			this.createAcroForm();
			this.clearCaches();
			this.loadFields();
			this.rebuilt = true;
		}

	}

	/**
	 * Creates an AcroForm with an empty Fields array and then collects, from pages that are not
	 * disposed, every Widget annotation that passes the dictionary key check. Widgets appear in
	 * page order.
	 */
	private void createAcroForm() {
		DictionaryBase catalog = this.document.getCore().getCatalog();
		PdfDictionary3 acroFormDict = new PdfDictionary2(catalog);
		ObjectReplacer handler = new ObjectReplacer(catalog, catalog.getWriter().allocateId(), 0, acroFormDict);
		FilterArray fields = new PdfArray(catalog);
		acroFormDict.setEntry("Fields", fields);
		this.document.getCore().getCatalog().asDictionary().setEntry("AcroForm", handler);
		Iterator pageIterator = this.document.getPages().iterator();

		while (true) {
			Page page;
			do {
				if (!pageIterator.hasNext()) {
					return;
				}

				page = (Page) pageIterator.next();
			} while (page.isDisposed());

			Iterator annotationIterator = page.getAnnotationList().iterator();

			while (annotationIterator.hasNext()) {
				PageContext an = (PageContext) annotationIterator.next();
				if ("Widget".equals(an.getDictionary().get("Subtype").asName().getValue()) && an.getDictionary().containsKey("")) {
					fields.add(an.getReference());
				}
			}
		}
	}

	/**
	 * Options for processing form fields.
	 */
	public static class FieldQueryOptions {
		private boolean removeWidgets = false;
		private boolean keepValues = false;
		private boolean flattenAll = true;
		private boolean updateAppearance = true;

		public boolean isKeepValues() {
			return this.keepValues;
		}

		public boolean isFlattenAll() {
			return this.flattenAll;
		}

		public boolean isRemoveWidgets() {
			return this.removeWidgets;
		}

		public final boolean isUpdateAppearance() {
			return this.updateAppearance;
		}
	}

	/**
	 * The cursor starts at -1 and advances inside hasNext, so each call to next must follow
	 * exactly one hasNext call; a second hasNext call skips an element.
	 */
	static class FieldIterator extends GenericList.Base {
		private PdfDocument document;
		private GenericList<FieldEntry> fields;
		private int index = -1;

		/**
		 * Initializes a new instance of the {@link InteractiveForm.FieldIterator} class with the specified parent document and fields list.
		 * 
		 * @param document The parent document.
		 * @param fields   The list of {@link FieldEntry} entries.
		 */
		public FieldIterator(PdfDocument document, GenericList<FieldEntry> fields) {
			this.document = document;
			this.fields = fields;
		}

		@Override
		public boolean hasNext() {
			// index + 2 is the 1-based position of the element the cursor is about to reach; from
			// index -1 the check is for position 1. Iteration stops when ObjectBridge.exceedsLimit
			// reports true or the list is null.
			if (!ObjectBridge.exceedsLimit((DocumentBase) this.document, this.index + 2) && this.fields != null) {
				++this.index;
				return this.index < this.fields.size();
			} else {
				return false;
			}
		}

		@Override
		public void reset() {
			this.index = -1;
		}

		@Override
		public void dispose() {
		}

		public WidgetAnnotation nextField() {
			// Reads the element at the current cursor, whose 1-based position index + 1 is
			// validated first.
			ObjectBridge.validateIndex((DocumentBase) this.document, this.index + 1);
			return ((FieldEntry) this.fields.get_Item(this.index)).getAnnotation();
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next() {
			return this.nextField();
		}
	}
}
