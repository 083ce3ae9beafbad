/*
 * Holds a DXF drawing in memory and keeps its object and entity collections consistent as callers
 * add and remove items. Items that arrive without a handle draw one from the HANDSEED header
 * value, which is read and advanced in a single step. A raster image is tied together in three
 * places: an IMAGEDEF object entered in an ACAD_IMAGE_DICT dictionary under the root dictionary,
 * one IMAGEDEF_REACTOR object per image, and the IMAGE entity itself, with a class count kept in
 * step for each of the three. An image definition must be added through addObject before any IMAGE
 * entity that refers to it, and the root dictionary must be set before definitions are added or
 * removed.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cad;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadAcadVersion;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadApplicationCodes;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadClassEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadClassTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDef;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDefReactor;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadSymbolTableGroupCodes;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.I;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aL;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aq;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aw;
import com.belvovio.metadata.internal.conversion2.d;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.F;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.i;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;

import java.util.Iterator;
import java.util.List;

public class DxfImage extends CadImage {
    public CadAcadVersion version;
    public CadSymbolTableGroupCodes lineTypes2 = null;
    public CadSymbolTableGroupCodes layers2 = null;
    public CadSymbolTableGroupCodes textStyles = null;
    public CadSymbolTableGroupCodes views2 = null;
    public CadSymbolTableGroupCodes userCoordinateSystems = null;
    public CadSymbolTableGroupCodes viewports = null;
    public CadSymbolTableGroupCodes dimStyles = null;
    public CadBaseObject[] reservedObjects = new CadBaseObject[12];
    /**
     * Null after releaseContents and until setRootDictionary is called; the image-dictionary
     * lookup dereferences it without a check.
     */
    CadDictionary _rootDictionary_internalized;
    CadLayoutDictionary _layouts_internalized = new CadLayoutDictionary();
    /**
     * Field initializers run before the constructor body, so this is true whenever the constructor
     * tests it; changing it later has no effect on an image already built.
     */
    public boolean createDefaults = true;

    public DxfImage() {
        // Images built without an explicit version use AC1009.
        this(CadAcadVersion.AC1009);
    }

    public DxfImage(CadAcadVersion version) {
        // The entity collection is put in place before F is given this image, so the builder sees
        // a populated field rather than null.
        this.entities_internalized = new i();
        this.version = version;
        if (this.createDefaults) {
            F builder = new F(this);
            builder.a();
        }
    }

    /**
     * Reads the first parameter stored under HANDSEED, which must be a list whose first element is
     * a CadStringParameter or the casts fail.
     */
    private String linkBlockReferences() {
        return ((CadStringParameter) ((List) getHeader().getHeaderProperties().get(CadHeaderAttribute.HANDSEED)).get(0)).getValue();
    }

    /**
     * Writes through the same first parameter, so the header keeps one seed value rather than
     * gaining a second entry.
     */
    private void setHandleSeed(String value) {
        ((CadStringParameter) ((List) getHeader().getHeaderProperties().get(CadHeaderAttribute.HANDSEED)).get(0)).setValue(value);
    }

    final CadDictionary getRootDictionary_internalized() {
        return this._rootDictionary_internalized;
    }

    public final void setRootDictionary(CadDictionary value) {
        this._rootDictionary_internalized = value;
    }

    // Returns the current handle seed and advances it by one (hexadecimal)
    public final String sortLayouts() {
        // Callers get the value from before the increment and the header is left holding the next
        // one, so the seed stays ahead of the last handle handed out.
        String handleValue = linkBlockReferences();
        // The seed is read a second time here; both reads see the same value because nothing
        // changes it in between.
        setHandleSeed(aw.a(I.g(linkBlockReferences(), 16) + 1L, "X"));
        return handleValue;
    }

    public final void assignHandle(CadObjectBase cadBase) {
        if (cadBase == null) {
            throw new ArgumentNullException("cadBase");
        }

        // Replaces any handle already present; addEntity and addObject only call this when aX.b
        // rejects the current handle.
        cadBase.setObjectHandle(sortLayouts());
    }

    @Override
    protected void releaseContents() {

        // The base contents go first, then the root dictionary reference is dropped; adding or
        // removing image definitions afterwards needs setRootDictionary again.
        super.releaseContents();
        setRootDictionary(null);
    }

    // Finds the image dictionary, creating it when missing
    private CadDictionary buildPageLayouts() {
        // A one-element array lets tryGetValue fill in the handle while the anonymous matcher,
        // which may only capture effectively final locals, reads it.
        final String handle[] = { null };
        if (getRootDictionary_internalized().tryGetValue("ACAD_IMAGE_DICT", handle)) {
            // Returns the object whose handle matches the one stored under the name, cast to
            // CadDictionary without a type check.
            return (CadDictionary) objects_internalized.find(new aL<CadBaseObject>() {

                    @Override
                    public boolean a(CadBaseObject obj) {
                        return aX.e(obj.getObjectHandle(), handle[0]);
                    }

                });
        }

        // A new dictionary gets an ACAD_REACTORS application-code group holding the root
        // dictionary's handle under code 330.
        com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List < CadApplicationCodes > codesList = new com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List < CadApplicationCodes > ();
        CadApplicationCodes rootCodes = new CadApplicationCodes("ACAD_REACTORS");
        rootCodes.a().addItem(new CadCodeValue(330, getRootDictionary_internalized().getObjectHandle()));

        codesList.addItem(rootCodes);

        // Creating the dictionary consumes one handle from the seed.
        String handleValue = sortLayouts();
        CadDictionary result = new CadDictionary();
        result.setObjectHandle(handleValue);
        result.setCloningFlag((short)1);
        result.setSoftOwner(getRootDictionary_internalized().getObjectHandle());
        // The new dictionary is added to the objects and entered under ACAD_IMAGE_DICT in the
        // root, so a later lookup by name finds it.
        result.getApplicationCodesContainer().getCodes().put(aX.a, codesList);
        objects_internalized.addItem(result);
        getRootDictionary_internalized().b().addItem("ACAD_IMAGE_DICT");
        getRootDictionary_internalized().c().addItem(new KeyValuePair<Integer, String>(350, handleValue));
        return result;
    }

    /**
     * Find-or-create: repeated calls for the same type return the one registered entry, so the
     * image methods all adjust a shared count for that type.
     */
    private CadClassEntity getClassEntity(final CadClassTypeName classType) {
        CadClassEntity result = classEntities.find(new aL<CadClassEntity>() {

                @Override
                public boolean a(CadClassEntity e) {
                    return e.getType() == classType;
                }

            });
        if (result != null) {
            return result;
        }
        result = CadClassEntity.a(classType);
        classEntities.addItem(result);
        return result;
    }

    /**
     * Collects every entity that d.a yields as a CadRasterImage whose image-definition reference
     * equals the given definition's handle.
     */
    private com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List < CadEntityBase > findRasterImages(final CadRasterImageDef imageDef) {
        return entities_internalized.findAll(new aL<CadEntityBase>() {

            @Override
            public boolean a(CadEntityBase e) {
                CadRasterImage image = d.a(e, CadRasterImage.class);
                return image != null && aX.e(image.getImageDefReference(), imageDef.getObjectHandle());
            }

        });
    }

    /**
     * The definition is entered under its file name, with the image dictionary (created on first
     * use) as soft owner; no check for a repeated file name happens here, so a second definition
     * with the same name is appended too.
     */
    private void addImageDef(final CadRasterImageDef imageDef) {
        CadDictionary imageDictionary = buildPageLayouts();
        imageDef.setSoftOwner(imageDictionary.getObjectHandle());
        imageDictionary.b().addItem(imageDef.getFileName());
        imageDictionary.c().addItem(new KeyValuePair<Integer, String>(350, imageDef.getObjectHandle()));
        imageDef.a(imageDictionary);
        CadClassEntity classEntity = getClassEntity(CadClassTypeName.IMAGEDEF);
        // Each added definition raises the IMAGEDEF class count by one, matching the decrement in
        // removeImageDef.
        classEntity.setCountForCustomClass(classEntity.getCountForCustomClass() + 1);
        objects_internalized.addItem(imageDef);
    }

    private void removeImageDef(final CadRasterImageDef imageDef) {
        // Every raster image pointing at this definition is removed first, each through
        // removeRasterImage so its reactor and IMAGE count go with it, before the definition
        // leaves the dictionary.
        Iterator iterator = findRasterImages(imageDef).iterator();
        try {
            while (iterator.hasNext()) {
                removeRasterImage((CadRasterImage) (CadEntityBase) iterator.next());
            }
        } finally {
            // The iterator is disposed when it is an aq, even if a removal throws.
            if (d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }

        // If no image dictionary exists yet, this call creates one, consuming a handle, before
        // removing from it.
        CadDictionary imageDictionary = buildPageLayouts();
        imageDictionary.removeByValue(imageDef.getObjectHandle());
        CadClassEntity classEntity = getClassEntity(CadClassTypeName.IMAGEDEF);
        classEntity.setCountForCustomClass(classEntity.getCountForCustomClass() - 1);
        objects_internalized.removeItem(imageDef);
    }

    private void addRasterImage(final CadRasterImage raster) {
        // A raster rejected here or below leaves the object and entity collections unchanged.
        if (aX.b(raster.getImageDefReference())) {
            throw new ArgumentException("IMAGE_DEF must be definied", "CadRasterImage.ImageDefReference");
        }

        // The definition must already be among the objects, so addObject for the IMAGEDEF has to
        // come before addEntity for any IMAGE that uses it.
        CadRasterImageDef imageDef = (CadRasterImageDef) objects_internalized.find(new aL<CadBaseObject>() {

                @Override
                public boolean a(CadBaseObject o) {
                    return aX.e(o.getObjectHandle(), raster.getImageDefReference());
                }

            });

        if (imageDef == null) {
            throw new ArgumentException("You've tried to add IMAGE that contains unknown IMAGE_DEF", "CadRasterImage.ImageDefReference");
        } else {
            // Each raster gets its own reactor with a fresh handle; the raster's handle, assigned
            // earlier in addEntity, becomes the reactor's associated object and soft owner, the
            // reactor goes to the definition's a(), and its handle is stored on the raster.
            CadRasterImageDefReactor imageDefReactor = new CadRasterImageDefReactor();
            imageDefReactor.setObjectHandle(sortLayouts());
            imageDefReactor.setAssociatedObjectID(raster.getObjectHandle());
            imageDefReactor.setSoftOwner(raster.getObjectHandle());
            imageDef.a(imageDefReactor);
            raster.setImageDefReactorReference(imageDefReactor.getObjectHandle());
            // Two class counts rise per raster, one for IMAGEDEF_REACTOR and one for IMAGE, and
            // removeRasterImage lowers the same two.
            CadClassEntity classEntity = getClassEntity(CadClassTypeName.IMAGEDEF_REACTOR);
            classEntity.setCountForCustomClass(classEntity.getCountForCustomClass() + 1);
            objects_internalized.addItem(imageDefReactor);
            classEntity = getClassEntity(CadClassTypeName.IMAGE);
            classEntity.setCountForCustomClass(classEntity.getCountForCustomClass() + 1);
            entities_internalized.addItem(raster);
        }
    }

    private void removeRasterImage(final CadRasterImage raster) {
        // The definition is looked up by the raster's reference so the reactor can be detached
        // from it.
        CadRasterImageDef imageDef = (CadRasterImageDef) objects_internalized.find(new aL<CadBaseObject>() {

                @Override
                public boolean a(CadBaseObject o) {
                    return aX.e(o.getObjectHandle(), raster.getImageDefReference());
                }

            });

        // A raster without a reactor reference skips reactor removal, but the IMAGE count below
        // still drops by one.
        if (!aX.b(raster.getImageDefReactorReference())) {
            CadRasterImageDefReactor imageDefReactor = (CadRasterImageDefReactor) objects_internalized.find(new aL<CadBaseObject>() {

                    @Override
                    public boolean a(CadBaseObject o) {
                        return aX.e(o.getObjectHandle(), raster.getImageDefReactorReference());
                    }

                });

            imageDef.b(imageDefReactor);
            CadClassEntity classEntity = getClassEntity(CadClassTypeName.IMAGEDEF_REACTOR);
            classEntity.setCountForCustomClass(classEntity.getCountForCustomClass() - 1);
            objects_internalized.removeItem(imageDefReactor);
        }

        CadClassEntity classEntity = getClassEntity(CadClassTypeName.IMAGE);
        classEntity.setCountForCustomClass(classEntity.getCountForCustomClass() - 1);
        entities_internalized.removeItem(raster);
    }

    /**
     * Types named here are accepted by addEntity and removeEntity; any other type returns false
     * and the caller throws NotSupportedException.
     */
    private boolean isSupportedEntity(CadEntityTypeName t) {
        switch (t) {
        case ARC:
        case ATTDEF:
        case ATTRIB:
        case BODY:
        case CIRCLE:
        case COORDINATIONMODEL:
        case DIMENSION:
        case ELLIPSE:
        case FACE3D:
        case HATCH:
        case HELIX:
        case HEADER:
        case IMAGE:
        case INSERT:
        case CadCalloutLine:
        case CadCalloutData:
        case LEADER:
        case LIGHT:
        case LINE:
        case LWPOLYLINE:
        case MESH:
        case MLINE:
        case CadCallOutStyle:
        case MLEADERSTYLE:
        case MULTILEADER:
        case MTEXT:
        case NONE:
        case OLE2FRAME:
        case OLEFRAME:
        case POINT:
        case POLYLINE:
        case RAY:
        case REGION:
        case SECTION:
        case SEQEND:
        case SHAPE:
        case SOLID:
        case SOLID3D:
        case SPLINE:
        case SUN:
        case SURFACE:
        case ACAD_TABLE:
        case TEXT:
        case TRACE:
        case TOLERANCE:
        case UNDERLAY:
        case PDFUNDERLAY:
        case DWFUNDERLAY:
        case DGNUNDERLAY:
        case VERTEX:
        case VIEWPORT:
        case WIPEOUT:
        case XLINE:
        case ACAD_PROXY_ENTITY:
        case PLANESURFACE:
        case REVOLVEDSURFACE:
        case EXTRUDEDSURFACE:
        case SWEPTSURFACE:
        case LOFTEDSURFACE:
            return true;

        default:
            return false;
        }
    }

    /**
     * Every listed type except IMAGEDEF returns false, the same as the default, so IMAGEDEF is the
     * only object type addObject and removeObject accept.
     */
    private boolean isSupportedObject(CadObjectTypeName t) {
        switch (t) {
        case NONE:
        case ACSH_HISTORY_CLASS:
        case ACSH_PYRAMID_CLASS:
        case ACAD_PROXY_OBJECT:
        case ACDBNAVISWORKSMODELDEF:
        case ACMDATAENTRYBLOCK:
        case ACDB_BLOCKREPRESENTATION_DATA:
        case ACDB_ALDIMOBJECTCONTEXTDATA_CLASS:
        case ACDB_MTEXTOBJECTCONTEXTDATA_CLASS:
        case ACDB_MLEADEROBJECTCONTEXTDATA_CLASS:
        case ACDB_DYNAMICBLOCKPURGEPREVENTER_VERSION:
        case ACAD_EVALUATION_GRAPH:
        case BLOCKVISIBILITYGRIP:
        case BLOCKFLIPGRIP:
        case BLOCKLINEARGRIP:
        case BLOCKXYGRIP:
        case BLOCKALIGNMENTGRIP:
        case BLOCKSTRETCHACTION:
        case BLOCKSCALEACTION:
        case BLOCKFLIPACTION:
        case BLOCKMOVEACTION:
        case BLOCKGRIPLOCATIONCOMPONENT:
        case BLOCKROTATIONGRIP:
        case BLOCKPOINTPARAMETER:
        case ACAMGFILTERDAT:
        case ACDBASSOCPERSSUBENTMANAGER:
        case ACDBPERSSUBENTMANAGER:
        case ACDBDICTIONARYWDFLT:
        case ACDBASSOCNETWORK:
        case ACDBPLACEHOLDER:
        case BREAKDATA:
        case BLOCKVISIBILITYPARAMETER:
        case BLOCKBASEPOINTPARAMETER:
        case BLOCKALIGNMENTPARAMETER:
        case BLOCKROTATIONPARAMETER:
        case BLOCKROTATEACTION:
        case BLOCKLINEARPARAMETER:
        case BLOCKFLIPPARAMETER:
        case DATATABLE:
        case DBCOLOR:
        case DGNDEFINITION:
        case DWFDEFINITION:
        case PDFDEFINITION:
        case DICTIONARY:
        case ACMDATADICTIONARY:
        case DICTIONARYVAR:
        case DIMASSOC:
        case FIELD:
        case FIELDLIST:
        case GEODATA:
        case GROUP:
        case IDBUFFER:
        case LAYER_INDEX:
        case LAYER_FILTER:
        case LAYOUT:
        case LIGHTLIST:
        case MATERIAL:
        case MLINESTYLE:
        case OBJECT_PTR:
        case PLOTSETTINGS:
        case RASTERVARIABLES:
        case RENDERENVIRONMENT:
        case RENDERGLOBAL:
        case MENTALRAYRENDERSETTINGS:
        case RAPIDRTRENDERENVIRONMENT:
        case RAPIDRTRENDERSETTINGS:
        case SECTIONMANAGER:
        case SECTIONSETTINGS:
        case SECTION:
        case SPATIAL_INDEX:
        case SPATIAL_FILTER:
        case SORTENTSTABLE:
        case SKYLIGHT_BACKGROUND:
        case TABLESTYLE:
        case UNDERLAYDEFINITION:
        case VISUALSTYLE:
        case ACDBDETAILVIEWSTYLE:
        case VBA_PROJECT:
        case WIPEOUTVARIABLES:
        case SUNSTUDY:
        case TABLECONTENT:
        case TABLEGEOMETRY:
        case SUN:
        case XRECORD:
        case CELLSTYLEMAP:
        case TABLEFORMAT:
        case CONTENTFORMAT:
        case MARGIN:
        case GRIDFORMAT:
        case CELLMARGIN:
        case CELLSTYLE:
        case MLEADERSTYLE:
        case SCALE:
        case ACDBSECTIONVIEWSTYLE:
        case IMAGEDEF_REACTOR:
            return false;

        case IMAGEDEF:
            return true;

        default:
            return false;
        }
    }

    @Override
    public void removeEntity(CadEntityBase entity) {
        if (entity == null) {
            throw new ArgumentNullException("entity");
        }
        // No handle and not added yet: nothing to remove
        if (aX.b(entity.getObjectHandle()) && !entities_internalized.containsItem(entity)) {
            return;
        }
        // A rejected type throws before anything is removed, so the collections stay as they were.
        if (!isSupportedEntity(entity.getTypeName())) {
            throw new NotSupportedException();
        }

        // IMAGE entities go through removeRasterImage so their reactor and class counts are undone
        // along with the entity.
        if (entity.getTypeName() == CadEntityTypeName.IMAGE) {
            removeRasterImage((CadRasterImage) entity);
        } else {
            entities_internalized.removeItem(entity);
        }
    }

    public final void addEntity(CadEntityBase entity) {
        if (entity == null) {
            throw new ArgumentNullException("entity");
        }
        // Not have a handle yet, add one
        if (aX.b(entity.getObjectHandle())) {
            // Assigning a handle consumes a seed value even if a later check in this method
            // throws.
            assignHandle(entity);
        }
        // Must not be added yet
        if (entities_internalized.containsItem(entity)) {
            throw new InvalidOperationException("The entity has been already added before.");
        }
        // SoftOwner is not set
        if (aX.b(entity.getSoftOwner())) {
            // Entities without a soft owner are attached to the block of the layout named Model;
            // with no such layout the owner stays unset.
            CadLayout layout = getLayouts().get_Item("Model");
            if (layout != null) {
                entity.setSoftOwner(getBlocksTables().getBlockByLayoutHandle(layout.getObjectHandle()).getObjectHandle());
            }
        }
        // The type is checked only after the handle and soft owner have been set, so a rejected
        // entity keeps both.
        if (!isSupportedEntity(entity.getTypeName())) {
            throw new NotSupportedException();
        }

        entity.e(Short.valueOf((short)0));
        // IMAGE entities are stored by addRasterImage, which also creates their reactor; other
        // types are added directly.
        if (entity.getTypeName() == CadEntityTypeName.IMAGE) {
            addRasterImage((CadRasterImage) entity);
        } else {
            entities_internalized.addItem(entity);
        }
    }

    public final void addObject(CadBaseObject obj) {
        if (obj == null) {
            throw new ArgumentNullException("obj");
        }
        // Not have a handle yet, add one
        if (aX.b(obj.getObjectHandle())) {
            // The cast expects every object passed in to be a CadObjectBase and fails otherwise.
            assignHandle((CadObjectBase) obj);
        }

        // Must not be added yet
        if (objects_internalized.containsItem(obj)) {
            throw new InvalidOperationException("The object has been already added before.");
        }

        // Since only IMAGEDEF passes, an object of any other type has already received a handle
        // when this throws.
        if (!isSupportedObject(obj.getTypeName())) {
            throw new NotSupportedException();
        }

        // For the one accepted type, addImageDef both registers the definition in the image
        // dictionary and adds it to the objects.
        if (obj.getTypeName() == CadObjectTypeName.IMAGEDEF) {
            addImageDef((CadRasterImageDef) obj);
        }
    }

    public final void removeObject(CadBaseObject obj) {
        if (obj == null) {
            throw new ArgumentNullException("obj");
        }
        // No handle and not added yet: nothing to remove
        if (aX.b(obj.getObjectHandle()) && !objects_internalized.containsItem(obj)) {
            return;
        }
        // Rejection happens before any removal, leaving the collections as they were.
        if (!isSupportedObject(obj.getTypeName())) {
            throw new NotSupportedException();
        }

        // Removing a definition also removes every raster image that refers to it.
        if (obj.getTypeName() == CadObjectTypeName.IMAGEDEF) {
            removeImageDef((CadRasterImageDef) obj);
        }
    }
}
