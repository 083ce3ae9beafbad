/*
 * Builds a DWF metadata XML tree and reads it back, using one moving cursor, currentElement. On
 * the write side, addResources, addResourceEntry, writeResource and addProperty each create a
 * container through the element factory and append it to the container stored by the step before.
 * The write* methods then put a single string attribute on whatever element the cursor holds.
 * Writing therefore runs in the order addResources, addResourceEntry, writeResource, addProperty,
 * then attribute writes, and a step throws if its parent container is missing. On the read side,
 * the list readers move the cursor onto each matching child and pass this object to the item they
 * create. Streams are looked up by a normalized href.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwf;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.xml.ElementFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.xml.XmlAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.xml.XmlElement;
import com.belvovio.metadata.internal.c.a.cd.internal.xml.XmlNode;
import com.belvovio.metadata.internal.c.a.cd.internal.metadata.ChildList;
import com.belvovio.metadata.internal.c.a.cd.internal.metadata.MetadataWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.metadata.PartItem;
import com.belvovio.metadata.internal.c.a.cd.internal.metadata.PartList;
import com.belvovio.metadata.internal.c.a.cd.internal.metadata.ResourceEntries;
import com.belvovio.metadata.internal.c.a.cd.internal.metadata.ResourceEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.Author;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.CanonicalName;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.Category;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.CharacterCode;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.Clip;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.ColorDepth;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.ResourceRefs;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.Request;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.Role;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.ScannedResolution;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.Scanned;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.Id;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.Show;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.Size2;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.TextProperty;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.Title;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.Transform;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.KeywordsProperty;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.Units;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.Value;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.ZOrder;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.CreationTime;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.Description;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.EffectiveResolution;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.Extents;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.CommentsProperty;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.InvertColors;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.Href;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.LogfontName;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.Mime;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.ModificationTime;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.NameElement;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.Orientation;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.OriginalExtents;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.ParentObjectId;
import com.belvovio.metadata.internal.c.a.cd.internal.properties.Privilege;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.Iterator;

/** 
 Base class that reads and writes DWF package metadata as XML elements and attributes.
*/
abstract class DwfMetadataWriterBase implements com.belvovio.metadata.internal.c.a.cd.internal.metadata.MetadataWriter, com.belvovio.metadata.internal.c.a.cd.internal.metadata.MetadataReader
{
	/**
	 * Attribute names shared by the matching write* and read* methods. Writers set the bare name,
	 * while findValue also accepts the same name with a dwf: prefix when reading.
	 */
	private String nameKey = "name";
        private String objectIdKey = "objectId";
	private String parentObjectIdKey = "parentObjectId";
	private String idKey = "id";
	private String categoryKey = "category";
	private String versionKey = "version";
	private String unitsKey = "units";
	private String clipKey = "clip";
	private String authorKey = "author";
	private String descriptionKey = "description";
	private String creationTimeKey = "creationTime";
	private String modificationTimeKey = "modificationTime";
	private String orientationKey = "orientation";
	private String effectiveResolutionKey = "effectiveResolution";
	private String zOrderKey = "zOrder";
	private String roleKey = "role";
	private String transformKey = "transform";
	private String extentsKey = "extents";
	private String mimeKey = "mime";
	private String titleKey = "title";
	private String typeKey = "type";
	private String hrefKey = "href";
	private String refsKey = "refs";
	private String sizeKey = "size";
	private String showKey = "show";
	private String invertColorsKey = "invertColors";
	private String scannedKey = "scanned";
	private String originalExtentsKey = "originalExtents";
	private String colorDepthKey = "colorDepth";
	private String scannedResolutionKey = "scannedResolution";
	private String requestKey = "request";
	private String privilegeKey = "privilege";
	private String characterCodeKey = "characterCode";
	private String canonicalNameKey = "canonicalName";
	private String logfontNameKey = "logfontName";

	/**
	 * Element names for the containers. writeResource creates Properties, addProperty creates
	 * Property and addResources creates Resources. readResources keeps any child whose name ends
	 * with Resource.
	 */
	private String propertiesKey = "Properties";
	private String resourceKey = "Resource";
	private String resourcesKey = "Resources";
	private String propertyKey = "Property";

	/**
	 * Attribute that writeValue sets and readValue reads.
	 */
	private String valueKey = "value";
	/**
	 * Given to every createElement call together with parentObjectId1, so every container this
	 * object creates gets the same pair of ids.
	 */
	private String objectId1;
	private String parentObjectId1;
	private String elementName;
	/**
	 * Used without a null check by addResources, addResourceEntry, writeResource and addProperty,
	 * so it must be set before any of them runs.
	 */
	private ElementFactory elementFactory;
	/**
	 * Maps normalized href strings to streams for readStream. While it is null, readStream returns
	 * false.
	 */
	private Dictionary<String, Stream> streams;
	/**
	 * The cursor. Attribute writers write to it, attribute readers read from it, and the add and
	 * list-read methods move it.
	 */
	private XmlElement currentElement;
	/**
	 * The Properties group that addProperty appends to and readProperties scans. writeResource
	 * sets it when writing and readPropertyLists sets it when reading.
	 */
	private XmlElement propertiesElement;
	/**
	 * Parent of the Properties groups. addResourceEntry and readResources set it to the current
	 * resource element, so each entry keeps its own groups.
	 */
	private XmlElement propertiesCollectionElement;
	/**
	 * Parent under which addResources creates the Resources element. This class changes it only
	 * through its setter.
	 */
	private XmlElement resourcesCollectionElement;
	/**
	 * The Resources container. addResourceEntry appends resource elements to it and readResources
	 * scans its children.
	 */
	private XmlElement resourcesElement;

	private XmlElement extraElement;

	protected final String getElementName()
	{
		return elementName;
	}

	protected final void setElementName(String value)
	{
		elementName = value;
	}

	protected final String getParentObjectId()
	{
		return parentObjectId1;
	}

	protected final void setParentObjectId(String value)
	{
		parentObjectId1 = value;
	}

	protected final String getObjectId()
	{
		return objectId1;
	}

	protected final void setObjectId(String value)
	{
		objectId1 = value;
	}

	protected final ElementFactory getElementFactory()
	{
		return elementFactory;
	}

	protected final void setElementFactory(ElementFactory value)
	{
		elementFactory = value;
	}

	protected final Dictionary<String, Stream> getStreams()
	{
		return streams;
	}

	protected final void setStreams(Dictionary<String, Stream> value)
	{
		streams = value;
	}

	/**
	 * Subclasses can place the cursor here before calling the attribute methods, for example on a
	 * root element that none of the add methods creates.
	 */
	protected final XmlElement getCurrentElement()
	{
		return currentElement;
	}

	protected final void setCurrentElement(XmlElement value)
	{
		currentElement = value;
	}

	protected final XmlElement getPropertiesElement()
	{
		return propertiesElement;
	}

	protected final void setPropertiesElement(XmlElement value)
	{
		propertiesElement = value;
	}

	/**
	 * Holds the resource element after addResourceEntry or readResources, and writeResource and
	 * readPropertyLists both depend on it.
	 */
	protected final XmlElement getPropertiesCollectionElement()
	{
		return propertiesCollectionElement;
	}

	protected final void setPropertiesCollectionElement(XmlElement value)
	{
		propertiesCollectionElement = value;
	}

	/**
	 * addResources throws until this has been set, because this class never creates the element
	 * itself.
	 */
	protected final XmlElement getResourcesCollectionElement()
	{
		return resourcesCollectionElement;
	}

	protected final void setResourcesCollectionElement(XmlElement value)
	{
		resourcesCollectionElement = value;
	}

	protected final XmlElement getResourcesElement()
	{
		return resourcesElement;
	}

	protected final void setResourcesElement(XmlElement value)
	{
		resourcesElement = value;
	}

	protected final String getPropertyKey()
	{
		return propertyKey;
	}

	protected final String getPropertiesKey()
	{
		return propertiesKey;
	}

	protected final String getNameKey()
	{
		return nameKey;
	}

	protected final String getVersionKey()
	{
		return versionKey;
	}

	protected final String getObjectIdKey()
	{
		return objectIdKey;
	}

	protected final XmlElement getExtraElement()
	{
		return extraElement;
	}

	protected final void setExtraElement(XmlElement value)
	{
		extraElement = value;
	}

	/**
	 * Only records the identity values. No element, factory or stream map exists yet, so a
	 * subclass or caller has to set them before any add or read-list call.
	 */
	protected DwfMetadataWriterBase(String name, String objectId, String parentObjectId)
	{
		this.setElementName(name);
		this.setObjectId(objectId);
		this.setParentObjectId(parentObjectId);
	}


	/**
	 * Every attribute writer follows this pattern. A missing cursor or item throws, a null or
	 * empty value is skipped so that no empty attribute appears, and any other value goes onto
	 * whichever element the last add or write call left as the cursor.
	 */
	@Override
	public final void writeName(NameElement item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			// Writers throw here, whereas the readers below return false when the same cursor or
			// item is missing.
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getName()))
		{
			return;
		}

		// Setting an attribute that already exists on the cursor replaces its value, so writing
		// the same property twice keeps the later value.
		this.getCurrentElement().setAttribute(this.nameKey, item.getName());
	}

	/**
	 * Needs writeResource to have run first, because that call sets the Properties group this
	 * method appends to. The new Property element becomes the cursor, so the attribute writes that
	 * follow describe this property.
	 */
	@Override
	public final void addProperty(PartItem item)
	{
		if (this.getPropertiesElement() == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to properties element while writing data.");
		}

		// The element gets this writer's objectId and parentObjectId rather than any id carried by
		// the item.
		XmlElement element = this.getElementFactory().createElement(this.getObjectId(), this.getPropertyKey(), this.getParentObjectId());
		this.getPropertiesElement().appendChild((XmlNode) element);
		this.setCurrentElement(element);
	}

	@Override
	public final void writeShow(Show item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getShow()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.showKey, item.getShow());
	}

	@Override
	public final void writeVersion(KeywordsProperty item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getVersion()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.versionKey, item.getVersion());
	}

	/**
	 * Opens a new Properties group under propertiesCollectionElement, which addResourceEntry set
	 * to the current resource element, and makes the group both the cursor and the target for
	 * addProperty.
	 */
	@Override
	public final void writeResource(PartList item)
	{
		if (this.getPropertiesCollectionElement() == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to properties collection root element while writing resource data.");
		}

		// Each call starts a new group. Later addProperty calls go into this group and never into
		// an earlier one.
		this.setPropertiesElement(this.getElementFactory().createElement(this.getObjectId(), this.propertiesKey, this.getParentObjectId()));
		this.setCurrentElement(this.getPropertiesElement());

		this.setPropertiesElement(this.getCurrentElement());
		// The group is appended only after the cursor and properties pointers are updated. If
		// propertiesCollectionElement is null the method throws before any of that happens, and
		// the state stays unchanged.
		this.getPropertiesCollectionElement().appendChild((XmlNode) this.getPropertiesElement());
	}

	@Override
	public final void writeTransform(Transform item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getTransform()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.transformKey, item.getTransform());
	}

	/**
	 * Appends one resource element under the Resources container and names it from the entry's
	 * type code, so a type 2 entry becomes an ImageResource element. The element becomes the
	 * cursor and also propertiesCollectionElement, so the next writeResource nests its Properties
	 * group inside this entry.
	 */
	@Override
	public final void addResourceEntry(ResourceEntry item)
	{
		if (this.getResourcesElement() == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to resources root while writing resource data.");
		}

		XmlElement element = this.getElementFactory().createElement(this.getObjectId(), this.getResourceTypeName(item), this.getParentObjectId());
		this.getResourcesElement().appendChild((XmlNode) element);
		this.setCurrentElement(element);
		// If this step were dropped, the next writeResource would append to the previous entry, or
		// would throw if no entry had been added yet.
		this.setPropertiesCollectionElement(this.getCurrentElement());
	}

	@Override
	public final void writeId(Id item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getId()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.idKey, item.getId());
	}

	@Override
	public final void writeRefs(ResourceRefs item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getRefs()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.refsKey, item.getRefs());
	}

	/**
	 * The size is stored exactly as the string the item returns. No numeric formatting happens
	 * here.
	 */
	@Override
	public final void writeSize(Size2 item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getSize()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.sizeKey, item.getSize());
	}

	/**
	 * This writes the parentObjectId attribute taken from the item, which is separate from the
	 * parentObjectId1 field that goes to the element factory.
	 */
	@Override
	public final void writeParentObjectId(ParentObjectId item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getParentObjectId()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.parentObjectIdKey, item.getParentObjectId());
	}

	@Override
	public final void writeRequest(Request item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getRequest()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.requestKey, item.getRequest());
	}

	@Override
	public final void writePrivilege(Privilege item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getPrivilege()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.privilegeKey, item.getPrivilege());
	}

	@Override
	public final void writeCharacterCode(CharacterCode item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getCharacterCode()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.characterCodeKey, item.getCharacterCode());
	}

	@Override
	public final void writeCanonicalName(CanonicalName item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getCanonicalName()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.canonicalNameKey, item.getCanonicalName());
	}

	@Override
	public final void writeLogfontName(LogfontName item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getLogfontName()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.logfontNameKey, item.getLogfontName());
	}

	@Override
	public final void writeScanned(Scanned item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getScanned()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.scannedKey, item.getScanned());
	}

	@Override
	public final void writeInvertColors(InvertColors item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getInvertColors()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.invertColorsKey, item.getInvertColors());
	}

	@Override
	public final void writeOriginalExtents(OriginalExtents item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getOriginalExtents()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.originalExtentsKey, item.getOriginalExtents());
	}

	@Override
	public final void writeColorDepth(ColorDepth item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getColorDepth()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.colorDepthKey, item.getColorDepth());
	}

	@Override
	public final void writeScannedResolution(ScannedResolution item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getScannedResolution()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.scannedResolutionKey, item.getScannedResolution());
	}

	@Override
	public final void writeExtents(Extents item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getExtents()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.extentsKey, item.getExtents());
	}

	@Override
	public final void writeAuthor(Author item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getAuthor()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.authorKey, item.getAuthor());
	}

	@Override
	public final void writeDescription(Description item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getDescription()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.descriptionKey, item.getDescription());
	}

	@Override
	public final void writeCreationTime(CreationTime item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getCreationTime()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.creationTimeKey, item.getCreationTime());
	}

	@Override
	public final void writeModificationTime(ModificationTime item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getModificationTime()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.modificationTimeKey, item.getModificationTime());
	}

	@Override
	public final void writeOrientation(Orientation item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getOrientation()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.orientationKey, item.getOrientation());
	}

	@Override
	public final void writeEffectiveResolution(EffectiveResolution item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getEffectiveResolution()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.effectiveResolutionKey, item.getEffectiveResolution());
	}

	@Override
	public final void writeZOrder(ZOrder item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getZOrder()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.zOrderKey, item.getZOrder());
	}

	/**
	 * Creates the Resources container under resourcesCollectionElement and stores it for
	 * addResourceEntry. Unlike the other add methods it does not move the cursor, so attribute
	 * writes made straight after it still go to the previous element.
	 */
	@Override
	public final void addResources(ResourceEntries item)
	{
		if (this.getResourcesCollectionElement() == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to resources collection root element while writing resources data.");
		}

		// Calling this again replaces the stored container with a fresh one. Later entries go into
		// the new container, and the old one stays in the tree.
		this.setResourcesElement(this.getElementFactory().createElement(this.getObjectId(), this.resourcesKey, this.getParentObjectId()));
		this.getResourcesCollectionElement().appendChild((XmlNode) this.getResourcesElement());
	}

	@Override
	public final void writeValue(Value item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getValue()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.valueKey, item.getValue());
	}

	@Override
	public final void writeType(TextProperty item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getType()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.typeKey, item.getType());
	}

	@Override
	public final void writeTitle(Title item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getTitle()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.titleKey, item.getTitle());
	}

	@Override
	public final void writeCategory(Category item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getCategory()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.categoryKey, item.getCategory());
	}

	/**
	 * This writer skips only null, not empty strings, so an empty href is still written as an
	 * empty href attribute.
	 */
	@Override
	public final void writeHref(Href item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (item.getHref() == null)
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.hrefKey, item.getHref());
	}

	/**
	 * The objectId attribute comes from the item's own value, and the name is fetched through
	 * getObjectIdKey, which returns the same objectId constant.
	 */
	@Override
	public final void writeObjectId(CommentsProperty item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getObjectId()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.getObjectIdKey(), item.getObjectId());
	}

	@Override
	public final void writeUnits(Units item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getUnits()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.unitsKey, item.getUnits());
	}

	@Override
	public final void writeRole(Role item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getRole()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.roleKey, item.getRole());
	}

	@Override
	public final void writeMime(Mime item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getMime()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.mimeKey, item.getMime());
	}

	@Override
	public final void writeClip(Clip item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Null reference to current element or data while writing data.");
		}

		if (StringHelper.isNullOrEmpty(item.getClip()))
		{
			return;
		}

		this.getCurrentElement().setAttribute(this.clipKey, item.getClip());
	}

	/**
	 * Every attribute reader follows this pattern. It returns false only when the cursor or item
	 * is missing. Otherwise it returns true even if the attribute is absent, and then stores the
	 * null from findValue in the item, replacing any value set earlier.
	 */
	@Override
	public final boolean readName(NameElement item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setName(this.findValue(this.getCurrentElement(), this.nameKey));
		return true;
	}

	@Override
	public final boolean readUnits(Units item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setUnits(this.findValue(this.getCurrentElement(), this.unitsKey));
		return true;
	}

	@Override
	public final boolean readObjectId(CommentsProperty item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setObjectId(this.findValue(this.getCurrentElement(), this.getObjectIdKey()));
		return true;
	}

	@Override
	public final boolean readRole(Role item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setRole(this.findValue(this.getCurrentElement(), this.roleKey));
		return true;
	}

	@Override
	public final boolean readTitle(Title item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setTitle(this.findValue(this.getCurrentElement(), this.titleKey));
		return true;
	}

	@Override
	public final boolean readMime(Mime item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setMime(this.findValue(this.getCurrentElement(), this.mimeKey));
		return true;
	}

	@Override
	public final boolean readHref(Href item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setHref(this.findValue(this.getCurrentElement(), this.hrefKey));
		return true;
	}

	@Override
	public final boolean readCategory(Category item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setCategory(this.findValue(this.getCurrentElement(), this.categoryKey));
		return true;
	}

	@Override
	public final boolean readType(TextProperty item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setType(this.findValue(this.getCurrentElement(), this.typeKey));
		return true;
	}

	@Override
	public final boolean readValue(Value item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setValue(this.findValue(this.getCurrentElement(), this.valueKey));
		return true;
	}

	/**
	 * Reads the same version attribute name that writeVersion uses, fetched here through
	 * getVersionKey.
	 */
	@Override
	public final boolean readVersion(KeywordsProperty item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setVersion(this.findValue(this.getCurrentElement(), this.getVersionKey()));
		return true;
	}

	/**
	 * Turns each Property child of the current Properties group into a new item of the list. The
	 * group is whatever readPropertyLists last selected, so this must follow that call for the
	 * intended group.
	 */
	@Override
	public final boolean readProperties(PartList items)
	{
		if (items == null)
		{
			return false;
		}

		if (this.getPropertiesElement() == null)
		{
			return false;
		}

		// Child nodes come in document order, so the items are added in the order the properties
		// were written.
		Iterator iterator = this.getPropertiesElement().getChildNodes().iterator();
		try
		{
			while (iterator.hasNext())
			{
				// Every child node is cast to XmlElement, so the group is expected to contain only
				// elements. A child of any other node kind makes the cast throw
				// ClassCastException.
				XmlElement childElement = (XmlElement) iterator.next();
				if (StringHelper.equals(childElement.getName(), this.getPropertyKey()))
				{
					// The cursor moves before the item receives this object as its writer. Any
					// read* call on this object during setMetadataWriter therefore resolves
					// against this Property element.
					this.setCurrentElement(childElement);

					com.belvovio.metadata.internal.c.a.cd.internal.metadata.PartItem propertyItem = items.createItem();
					
					propertyItem.setMetadataWriter(TypeConverter.<MetadataWriter>cast(this, MetadataWriter.class));
					// One empty item stops the whole scan with false. Items added before it stay
					// in the list, and the cursor stays on the element that failed.
					if (propertyItem.isEmpty())
					{
						return false;
					}

					items.addItem(propertyItem);
				}
			}
		}
		finally
		{
			// The iterator is disposed when it implements Disposable. Because this sits in
			// finally, disposal also happens on the early false returns inside the loop.
			if (TypeConverter.isIteratorOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		// Returns true only if the list holds at least one item, and items that were already in
		// the list before the call count too. A group with no Property children returns false
		// unless the list was already non-empty.
		return items.size() > 0;
	}

	@Override
	public final boolean readId(Id item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setId(this.findValue(this.getCurrentElement(), this.idKey));
		return true;
	}

	@Override
	public final boolean readRefs(ResourceRefs item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setRefs(this.findValue(this.getCurrentElement(), this.refsKey));
		return true;
	}

	/**
	 * Builds one entry for each resource child of the Resources container, in document order,
	 * using the element name to pick the entry kind.
	 */
	@Override
	public final boolean readResources(ResourceEntries items)
	{
		if (items == null)
		{
			return false;
		}

		if (this.getResourcesElement() == null)
		{
			return false;
		}

		Iterator iterator = this.getResourcesElement().getChildNodes().iterator();
		try
		{
			while (iterator.hasNext())
			{
				XmlElement childElement = (XmlElement) iterator.next();
				// Matching is by suffix. Resource, GraphicResource, ImageResource and FontResource
				// elements are taken, and a ContentPresentation element, whose name does not end
				// in Resource, is passed over.
				if (StringHelper.endsWith(childElement.getName(), this.resourceKey))
				{
					// This mirrors addResourceEntry. The resource element becomes both the cursor
					// and propertiesCollectionElement, so a readPropertyLists call made for this
					// entry searches this element's own Properties groups.
					this.setCurrentElement(childElement);
					this.setPropertiesCollectionElement(this.getCurrentElement());

					// A null entry from createEntry ends the whole scan with false. Entries added
					// earlier stay in the list.
					ResourceEntry item = items.createEntry(childElement.getName());
					
					if (item == null)
					{
						return false;
					}

					// If the entry is still empty after it receives this object as its writer, the
					// scan stops with false in the same way as readProperties.
					item.setMetadataWriter(TypeConverter.<MetadataWriter>cast(this, MetadataWriter.class));
					if (item.isEmpty())
					{
						return false;
					}

					items.addItem(item);
				}
			}
		}
		finally
		{
			if (TypeConverter.isIteratorOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		return items.size() > 0;
	}

	/**
	 * Gives the entry the stream stored under its href. For example, /content/page.xml?v=2 is
	 * trimmed to content/page.xml?v=2 and cut at the question mark to content/page.xml, and that
	 * key is then looked up in the stream map.
	 */
	@Override
	public final boolean readStream(ResourceEntry item)
	{
		if (item == null)
		{
			return false;
		}

		if (this.getStreams() == null)
		{
			return false;
		}

		// Stream keys are the href without slashes at the edges and without a query part.
		String key = StringHelper.trim(item.getHref(), new char[] {'/' });
		// If there is no question mark, indexOf returns -1 and the key is left whole.
		int index = StringHelper.indexOf(key, '?');
		if (index != -1)
		{
			key = StringHelper.substring(key, 0, index);
		}

		// The key is first tried as it is, and only then with backslashes turned into forward
		// slashes, so content\page.xml can match a stream stored as content/page.xml. If both
		// lookups fail the method returns false and the item's stream is not touched.
		if (!this.getStreams().containsKey(key))
		{
			// Only forward slashes are trimmed above. A leading backslash therefore survives the
			// trim and becomes a leading forward slash here, and the lookup uses that slash.
			key = StringHelper.replace(key, "\\", "/");
			if (!this.getStreams().containsKey(key))
			{
				return false;
			}
		}

		item.setStream(this.getStreams().get_Item(key));
		return true;
	}

	@Override
	public final boolean readSize(Size2 item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setSize(this.findValue(this.getCurrentElement(), this.sizeKey));
		return true;
	}

	@Override
	public final boolean readParentObjectId(ParentObjectId item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setParentObjectId(this.findValue(this.getCurrentElement(), this.parentObjectIdKey));
		return true;
	}

	/**
	 * The reader returns the raw attribute string, with no parsing, matching writeTransform, which
	 * stores the string as given.
	 */
	@Override
	public final boolean readTransform(Transform item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setTransform(this.findValue(this.getCurrentElement(), this.transformKey));
		return true;
	}

	@Override
	public final boolean readExtents(Extents item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setExtents(this.findValue(this.getCurrentElement(), this.extentsKey));
		return true;
	}

	@Override
	public final boolean readClip(Clip item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setClip(this.findValue(this.getCurrentElement(), this.clipKey));
		return true;
	}

	@Override
	public final boolean readAuthor(Author item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setAuthor(this.findValue(this.getCurrentElement(), this.authorKey));
		return true;
	}

	@Override
	public final boolean readDescription(Description item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setDescription(this.findValue(this.getCurrentElement(), this.descriptionKey));
		return true;
	}

	@Override
	public final boolean readCreationTime(CreationTime item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setCreationTime(this.findValue(this.getCurrentElement(), this.creationTimeKey));
		return true;
	}

	@Override
	public final boolean readModificationTime(ModificationTime item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setModificationTime(this.findValue(this.getCurrentElement(), this.modificationTimeKey));
		return true;
	}

	@Override
	public final boolean readOrientation(Orientation item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setOrientation(this.findValue(this.getCurrentElement(), this.orientationKey));
		return true;
	}

	@Override
	public final boolean readEffectiveResolution(EffectiveResolution item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setEffectiveResolution(this.findValue(this.getCurrentElement(), this.effectiveResolutionKey));
		return true;
	}

	@Override
	public final boolean readZOrder(ZOrder item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setZOrder(this.findValue(this.getCurrentElement(), this.zOrderKey));
		return true;
	}

	@Override
	public final boolean readShow(Show item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setShow(this.findValue(this.getCurrentElement(), this.showKey));
		return true;
	}

	@Override
	public final boolean readInvertColors(InvertColors item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setInvertColors(this.findValue(this.getCurrentElement(), this.invertColorsKey));
		return true;
	}

	@Override
	public final boolean readScanned(Scanned item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setScanned(this.findValue(this.getCurrentElement(), this.scannedKey));
		return true;
	}

	/**
	 * Turns each Properties group under propertiesCollectionElement into a new sub-list. On read,
	 * readResources points that field at the current resource element.
	 */
	@Override
	public final boolean readPropertyLists(ChildList items)
	{
		if (items == null)
		{
			return false;
		}

		if (this.getPropertiesCollectionElement() == null)
		{
			return false;
		}

		Iterator iterator = this.getPropertiesCollectionElement().getChildNodes().iterator();
		try
		{
			while (iterator.hasNext())
			{
				XmlElement childElement = (XmlElement) iterator.next();

				if (StringHelper.equals(childElement.getName(), this.getPropertiesKey()))
				{
					// Each group becomes both propertiesElement and the cursor. A readProperties
					// call made for this sub-list then scans this group's Property children, and
					// attribute reads look at the group element itself.
					this.setPropertiesElement(childElement);
					this.setCurrentElement(childElement);

					PartList subItems = items.createItem();
					
					subItems.setMetadataWriter(TypeConverter.<MetadataWriter>cast(this, MetadataWriter.class));
					// The same rules as readProperties apply: an empty sub-list stops the scan
					// with false, and the final result counts everything in the list, including
					// items that were there before the call.
					if (subItems.isEmpty())
					{
						return false;
					}

					items.addItem(subItems);
				}
			}
		}
		finally
		{
			if (TypeConverter.isIteratorOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		// After the loop the cursor and propertiesElement stay on the last matching group, not on
		// the resource element where the scan began.
		return items.size() > 0;
	}

	@Override
	public final boolean readOriginalExtents(OriginalExtents item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setOriginalExtents(this.findValue(this.getCurrentElement(), this.originalExtentsKey));
		return true;
	}

	@Override
	public final boolean readColorDepth(ColorDepth item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setColorDepth(this.findValue(this.getCurrentElement(), this.colorDepthKey));
		return true;
	}

	@Override
	public final boolean readScannedResolution(ScannedResolution item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setScannedResolution(this.findValue(this.getCurrentElement(), this.scannedResolutionKey));
		return true;
	}

	@Override
	public final boolean readRequest(Request item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setRequest(this.findValue(this.getCurrentElement(), this.requestKey));
		return true;
	}

	@Override
	public final boolean readPrivilege(Privilege item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setPrivilege(this.findValue(this.getCurrentElement(), this.privilegeKey));
		return true;
	}

	@Override
	public final boolean readCharacterCode(CharacterCode item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setCharacterCode(this.findValue(this.getCurrentElement(), this.characterCodeKey));
		return true;
	}

	@Override
	public final boolean readCanonicalName(CanonicalName item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setCanonicalName(this.findValue(this.getCurrentElement(), this.canonicalNameKey));
		return true;
	}

	@Override
	public final boolean readLogfontName(LogfontName item)
	{
		if (this.getCurrentElement() == null || item == null)
		{
			return false;
		}

		item.setLogfontName(this.findValue(this.getCurrentElement(), this.logfontNameKey));
		return true;
	}

	/**
	 * Scans the attributes in order and returns the value of the first one whose name equals
	 * attributeId. Only when none matches does it try the dwf: prefixed name, so an unprefixed
	 * attribute wins when both are present. For href on an element that carries only dwf:href, the
	 * loop finds nothing and the prefixed lookup returns that value.
	 */
	protected final String findValue(XmlElement element, String attributeId)
	{
		// Callers have already checked the element for null. A null element would throw
		// NullPointerException at getAttributes.
		Iterator iterator = element.getAttributes().iterator();
		try
		{
			while (iterator.hasNext())
			{
				XmlAttribute attribute = (XmlAttribute) iterator.next();
				if (StringHelper.equals(attribute.getName(), attributeId))
				{
					return attribute.getValue();
				}
			}
		}
		finally
		{
			if (TypeConverter.isIteratorOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		// Fall back to the namespace-prefixed attribute.
		String searchKey = StringHelper.format("dwf:{0}", new Object[] {attributeId });
		if (element.hasAttribute(searchKey))
		{
			return element.getAttribute(searchKey);
		}

		// Null means neither form of the attribute exists. The read* methods store this null in
		// their items and still return true.
		return null;
	}

	// Maps the entry's resource type code to its element name.
	private String getResourceTypeName(ResourceEntry resourceEntry)
	{
		// Codes 0 through 4 each have their own element name. Any other code falls back to plain
		// Resource, so an entry of unknown type still produces an element that readResources picks
		// up by its suffix.
		switch (resourceEntry.getResourceType())
		{
			case 0:
				return "Resource";
			case 1:
				return "GraphicResource";
			case 2:
				return "ImageResource";
			case 3:
				return "FontResource";
			// Code 4 gives the only name here that lacks the Resource suffix that readResources
			// filters on.
			case 4:
				return "ContentPresentation";
			default:
				return "Resource";
		}
	}
}
