/*
 * Maps numeric codes and subclass marker strings to factory objects, and turns a code, a type name
 * or a marker into a new CAD entity, object or table record by calling the matching factory's
 * create(). Five static ObjectMap tables are shared by every lookup: entities by code, entities by
 * name, objects by code, objects by name, and table records by code. The static initializer fills
 * all five through registerDefaults before any lookup can run, and three lookups refill a table if
 * they find it empty. The type-name lookups first turn the name into a number through the
 * CadEntityType or CadObjectType descriptor and then reuse the code lookups. An unregistered code,
 * or a RuntimeException during that conversion, ends as null rather than propagating.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxfdetect;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad.CadEntityType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad.CadObjectType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntities;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.TagStore;
import com.belvovio.metadata.internal.c.a.pd.internal.system.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.system.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.CadEntityFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.DxfEntityFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.DxfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode1Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode2Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode3Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode4Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode5Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode6Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode7Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode8Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode9Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode10Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode11Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode12Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode14Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode15Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode18Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode19Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode20Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode21Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode22Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode24Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode25Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode26Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode27Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode28Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode29Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode30Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode31Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode32Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode33Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode34Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode36Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode37Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode38Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode40Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode41Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode47Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode48Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode49Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode50Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode51Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode52Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode53Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode54Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode55Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode56Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode57Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.EntityCode58Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.SwitchEntityFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.VertexFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.Dimension2LineAngularFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.AlignedDimensionFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.RotatedDimensionFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.RadialDimensionFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.DiametricDimensionFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.OrdinateDimensionFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.Dimension3PointAngularFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.Vertex2dFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.PolylineVertex3dFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.PolyFaceMeshVertexFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.FaceRecordFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.PolygonMeshVertexFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.Polyline2dFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.Polyline3dFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.PolyFaceMeshFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.PolygonMeshFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.WipeoutFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.RasterImageFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode1Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode2Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode3Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode4Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode5Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode6Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode7Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode8Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode9Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode10Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode11Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode12Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode13Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode14Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode15Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode16Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode17Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode18Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode19Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode20Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode21Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode22Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode23Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode24Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode25Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode26Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode27Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode28Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode29Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode30Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode31Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode32Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode33Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode34Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode35Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode36Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode37Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode38Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode39Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode43Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode44Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode45Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode46Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode47Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode48Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode49Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode50Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode51Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode52Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode53Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode54Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode55Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode57Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode58Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode59Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode60Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode62Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode63Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode64Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode65Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode66Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode67Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode68Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode69Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode71Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode72Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode73Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode74Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode75Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode77Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode78Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode79Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode80Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode81Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode82Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode83Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode84Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode85Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode86Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode93Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode94Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode95Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.SwitchObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.PlotSettingsFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.LayoutFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.TableCode1Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.TableCode2Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.TableCode3Factory;

/**
 * Static registry of DXF entity, object and table factories, keyed by numeric code or by
 * subclass marker name. All tables are populated once when the class is loaded.
 */
public final class DxfObjectRegistry {

    /**
     * Entity factories keyed by boxed Integer code. getEntityByCode casts each value to
     * CadEntityFactory, so anything else stored here fails with ClassCastException when it is
     * looked up. The field is public and not final, so callers can clear or replace it;
     * getEntityByCodeAndName and createDefaultObject test for an empty table and refill it before
     * use.
     */
    public static ObjectMap entityFactoriesByCode = new ObjectMap();
    /**
     * Object factories keyed by boxed Integer code, read by getObjectByCode and, after name
     * conversion, by getObjectByTypeName; values are cast to DxfEntityFactory. This key space is
     * separate from the entity table, so the same number, such as 56, maps to different factories
     * in the two tables.
     */
    public static ObjectMap objectFactoriesByCode = new ObjectMap();
    /**
     * Entity factories keyed by subclass marker strings such as AcDbVertex, read by
     * getEntityByName and isKnownName; values are cast to CadEntityFactory.
     */
    public static ObjectMap entityFactoriesByName = new ObjectMap();
    /**
     * Factories keyed mostly by marker strings, read by getTableByName and isKnownName with a cast
     * to DxfEntityFactory; registerNamedObjects also stores two Integer keys here.
     */
    public static ObjectMap objectFactoriesByName = new ObjectMap();
    /**
     * Table-record factories keyed by boxed Integer code, read only by getTableByCode with a cast
     * to DxfObjectFactory.
     */
    public static ObjectMap tableFactoriesByCode = new ObjectMap();

    /**
     * Type names that are translated to an entity type name before being parsed.
     */
    public static final KeywordTable solidAndMleaderTypeNames =
            new KeywordTable("3DSOLID", "3DFACE", "MLEADER");

    static {
        // Static initializers run in textual order, so the five map fields above are already
        // assigned when this block runs. If the block were moved before them, registerDefaults
        // would write into null fields and class initialization would fail.
        registerDefaults();
    }

    /**
     * Private and empty: every member is static, so no instance is needed.
     */
    private DxfObjectRegistry() {
    }

    /**
     * Boxes the code and checks the entity-by-code table, returning what the registered factory's
     * create() produces, or null when no factory is registered. For example, code 13 has no entry
     * after registerEntities, so it yields null, while code 7 goes to EntityCode7Factory.
     */
    public static CadEntity getEntityByCode(int code) {
        if (entityFactoriesByCode.containsKey(code)) {
            // containsKey relies on autoboxing and get uses Integer.valueOf explicitly; both give
            // equal Integer keys, so the test and the fetch agree.
            return ((CadEntityFactory) entityFactoriesByCode.get(Integer.valueOf(code))).create();
        }
        return null;
    }

    /**
     * Gives DxfEntities.createByCode the first chance to build an entity for the code. The
     * registry table is consulted only when that returns null, so a code both sides know is always
     * built by DxfEntities.
     */
    public static CadEntity resolveEntityByCode(int code) {
        CadEntity specialized = DxfEntities.createByCode(code);
        if (specialized != null) {
            return specialized;
        }

        return getEntityByCode(code);
    }

    /**
     * Looks up the object-by-code table and returns the registered DxfEntityFactory's product, or
     * null for an unregistered code such as 70, which registerObjects never adds.
     */
    public static DxfEntity getObjectByCode(int code) {
        if (objectFactoriesByCode.containsKey(code)) {
            return ((DxfEntityFactory) objectFactoriesByCode.get(Integer.valueOf(code))).create();
        }
        return null;
    }

    /**
     * Looks up the table-record factories; registerTables registers only codes 1, 2 and 3, so any
     * other code returns null.
     */
    public static DxfObject getTableByCode(int code) {
        if (tableFactoriesByCode.containsKey(code)) {
            return ((DxfObjectFactory) tableFactoriesByCode.get(Integer.valueOf(code))).create();
        }
        return null;
    }

    /**
     * Converts a type name to an entity code and delegates to getEntityByCode. Names found in
     * solidAndMleaderTypeNames are first replaced by the string LineLinker.colorSpace gives for a
     * fixed CadEntityType value; other names pass through unchanged. The text is then parsed
     * against the CadEntityType descriptor and cast to int. Because the whole path, including the
     * factory's create(), sits inside the try, any RuntimeException becomes a null result, the
     * same as an unregistered code.
     */
    public static CadEntity getEntityByTypeName(String typeName) {
        try {
            String mapped = switch (solidAndMleaderTypeNames.indexOf(typeName)) {
                // The first listed keyword is rewritten to the string LineLinker.colorSpace
                // returns for CadEntityType value 2, so the parse below sees that string instead
                // of the keyword.
                case 0 -> LineLinker.colorSpace(CadEntityType.class, 2L);
                // The second keyword maps to value 1; the values are not ascending, so they follow
                // this switch and not the keyword order.
                case 1 -> LineLinker.colorSpace(CadEntityType.class, 1L);
                // The third keyword maps to value 25. A trace: MLEADER takes this branch, its
                // replacement string is parsed to a number, and that number is looked up in the
                // entity-by-code table.
                case 2 -> LineLinker.colorSpace(CadEntityType.class, 25L);
                // Any name outside the keyword table is parsed as given; if parsing throws a
                // RuntimeException, the catch below returns null.
                default -> typeName;
            };

            // The cast turns the parse result into the primitive int that getEntityByCode boxes to
            // match the Integer keys.
            int enumValue = (int) DxfHeaderKey.parse(
                    ValueConverter.getTypeDescriptor(CadEntityType.class),
                    mapped);
            // A parsed value with no registered factory yields null here without any exception.
            return getEntityByCode(enumValue);
        } catch (RuntimeException argumentException) {
            return null;
        }
    }

    /**
     * Same conversion as getEntityByTypeName, but against the CadObjectType descriptor and with no
     * keyword rewriting: the name is parsed, cast to int and passed to getObjectByCode. Any
     * RuntimeException on the way, including one thrown by the factory's create(), returns null.
     */
    public static DxfEntity getObjectByTypeName(String typeName) {
        try {
            int enumValue = (int) DxfHeaderKey.parse(
                    ValueConverter.getTypeDescriptor(CadObjectType.class),
                    typeName);
            return getObjectByCode(enumValue);
        } catch (RuntimeException argumentException) {
            return null;
        }
    }

    /**
     * Builds a key from the string LineLinker.colorSpace gives for CadEntityType and the code,
     * combined with name through StringHelper.concatAll, and looks that key up in the
     * entity-by-code table. The key is built twice, once for the test and once for the get, so
     * both calls must produce equal strings for a match.
     */
    public static CadEntity getEntityByCodeAndName(int code, String name) {
        // An empty table, for instance after a caller cleared the public field, is refilled with
        // the entity codes only; the other four tables are left as they are.
        if (entityFactoriesByCode.size() == 0) {
            registerEntities();
        }

        if (entityFactoriesByCode.containsKey(StringHelper.concatAll(new String[]{LineLinker.colorSpace(CadEntityType.class, code), name}))) {
            // The value is cast to CadEntityFactory before create(); a non-factory stored under
            // this key would throw ClassCastException here.
            return ((CadEntityFactory) entityFactoriesByCode.get(StringHelper.concatAll(new String[]{LineLinker.colorSpace(CadEntityType.class, code), name}))).create();
        }
        return null;
    }

    /**
     * Returns a new TagStore when the entity-by-code table holds key 2, otherwise null; the
     * factory stored under 2 is not called. An empty table triggers registerDefaults, which
     * rebuilds all five tables and puts code 2 with EntityCode2Factory, so after a refill the
     * result is a TagStore.
     */
    public static TagStore createDefaultObject() {
        if (entityFactoriesByCode.size() == 0) {
            registerDefaults();
        }

        // Only the presence of key 2 matters; a table that is non-empty but lacks 2, which is
        // possible since the field is public, gives null.
        if (entityFactoriesByCode.containsKey(2)) {
            return new TagStore();
        }
        return null;
    }

    /**
     * Looks up an entity factory by its subclass marker, such as AcDbRasterImage, and returns its
     * create() result, or null for an unknown marker. The keys are the strings put by
     * registerNamedEntities.
     */
    public static CadEntity getEntityByName(String name) {
        // When this table is empty, registerEntities is run before the lookup.
        if (entityFactoriesByName.size() == 0) {
            registerEntities();
        }

        // The test and the get use the same key; the cast to CadEntityFactory sits outside any
        // try, so a wrong value type surfaces to the caller as ClassCastException.
        if (entityFactoriesByName.containsKey(name)) {
            return ((CadEntityFactory) entityFactoriesByName.get(name)).create();
        }
        return null;
    }

    /**
     * Resolves a marker against objectFactoriesByName with a cast to DxfEntityFactory; for example
     * AcDbLayout reaches LayoutFactory. Unlike the entity lookups, it never refills its table, so
     * after a caller clears it every name returns null.
     */
    public static DxfEntity getTableByName(String name) {
        if (objectFactoriesByName.containsKey(name)) {
            return ((DxfEntityFactory) objectFactoriesByName.get(name)).create();
        }
        return null;
    }

    /**
     * Reports whether a marker has a non-null factory in either name table, without creating
     * anything. The entity table is checked first and the object table only when the entity table
     * lacks the key, so a key present in the entity table with a null value yields false even if
     * the object table has a factory for it.
     */
    public static boolean isKnownName(String name) {
        boolean result = false;
        if (entityFactoriesByName.containsKey(name)) {
            // containsKey alone is not enough: a key mapped to null counts as unknown.
            if (entityFactoriesByName.get(name) != null) {
                result = true;
            }
        } else if (objectFactoriesByName.containsKey(name)) {
            if (objectFactoriesByName.get(name) != null) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Fills all five tables. Each register method clears its table before putting, so repeated
     * calls rebuild the same contents instead of accumulating entries. Runs from the static
     * initializer and from createDefaultObject when the entity-by-code table is empty.
     */
    private static void registerDefaults() {
        registerEntities();
        registerNamedEntities();
        registerObjects();
        registerNamedObjects();
        registerTables();
    }

    /**
     * Puts one factory for each of 51 codes between 1 and 58; codes 13, 16, 17, 23, 35, 39 and 42
     * are left out, so getEntityByCode returns null for them. Each key is boxed with
     * Integer.valueOf to match the int boxing done by the lookups.
     */
    private static void registerEntities() {
        // Clearing first makes a refill from getEntityByCodeAndName or getEntityByName replace old
        // entries rather than mix with them.
        entityFactoriesByCode.clear();
        entityFactoriesByCode.put(Integer.valueOf(49), new EntityCode49Factory());
        entityFactoriesByCode.put(Integer.valueOf(51), new EntityCode51Factory());
        entityFactoriesByCode.put(Integer.valueOf(4), new EntityCode4Factory());
        entityFactoriesByCode.put(Integer.valueOf(7), new EntityCode7Factory());
        entityFactoriesByCode.put(Integer.valueOf(3), new EntityCode3Factory());
        entityFactoriesByCode.put(Integer.valueOf(32), new EntityCode32Factory());
        entityFactoriesByCode.put(Integer.valueOf(24), new EntityCode24Factory());
        // Codes 45, 44 and 43 share SwitchEntityFactory; each instance is given its own code,
        // which is the only thing that tells them apart here.
        entityFactoriesByCode.put(Integer.valueOf(45), new SwitchEntityFactory(45));
        entityFactoriesByCode.put(Integer.valueOf(44), new SwitchEntityFactory(44));
        entityFactoriesByCode.put(Integer.valueOf(43), new SwitchEntityFactory(43));
        entityFactoriesByCode.put(Integer.valueOf(48), new EntityCode48Factory());
        entityFactoriesByCode.put(Integer.valueOf(38), new EntityCode38Factory());
        entityFactoriesByCode.put(Integer.valueOf(30), new EntityCode30Factory());
        // Code 46 uses VertexFactory, the same class registerNamedEntities puts under AcDbVertex,
        // though the two tables hold separate instances.
        entityFactoriesByCode.put(Integer.valueOf(46), new VertexFactory());
        entityFactoriesByCode.put(Integer.valueOf(10), new EntityCode10Factory());
        entityFactoriesByCode.put(Integer.valueOf(41), new EntityCode41Factory());
        entityFactoriesByCode.put(Integer.valueOf(26), new EntityCode26Factory());
        entityFactoriesByCode.put(Integer.valueOf(31), new EntityCode31Factory());
        entityFactoriesByCode.put(Integer.valueOf(33), new EntityCode33Factory());
        entityFactoriesByCode.put(Integer.valueOf(29), new EntityCode29Factory());
        entityFactoriesByCode.put(Integer.valueOf(28), new EntityCode28Factory());
        entityFactoriesByCode.put(Integer.valueOf(50), new EntityCode50Factory());
        entityFactoriesByCode.put(Integer.valueOf(34), new EntityCode34Factory());
        entityFactoriesByCode.put(Integer.valueOf(20), new EntityCode20Factory());
        entityFactoriesByCode.put(Integer.valueOf(19), new EntityCode19Factory());
        entityFactoriesByCode.put(Integer.valueOf(12), new EntityCode12Factory());
        entityFactoriesByCode.put(Integer.valueOf(37), new EntityCode37Factory());
        // Code 2 is the key createDefaultObject tests for.
        entityFactoriesByCode.put(Integer.valueOf(2), new EntityCode2Factory());
        entityFactoriesByCode.put(Integer.valueOf(8), new EntityCode8Factory());
        entityFactoriesByCode.put(Integer.valueOf(21), new EntityCode21Factory());
        entityFactoriesByCode.put(Integer.valueOf(9), new EntityCode9Factory());
        entityFactoriesByCode.put(Integer.valueOf(11), new EntityCode11Factory());
        entityFactoriesByCode.put(Integer.valueOf(15), new EntityCode15Factory());
        entityFactoriesByCode.put(Integer.valueOf(22), new EntityCode22Factory());
        entityFactoriesByCode.put(Integer.valueOf(5), new EntityCode5Factory());
        entityFactoriesByCode.put(Integer.valueOf(27), new EntityCode27Factory());
        entityFactoriesByCode.put(Integer.valueOf(6), new EntityCode6Factory());
        entityFactoriesByCode.put(Integer.valueOf(40), new EntityCode40Factory());
        entityFactoriesByCode.put(Integer.valueOf(47), new EntityCode47Factory());
        entityFactoriesByCode.put(Integer.valueOf(1), new EntityCode1Factory());
        entityFactoriesByCode.put(Integer.valueOf(18), new EntityCode18Factory());
        entityFactoriesByCode.put(Integer.valueOf(25), new EntityCode25Factory());
        entityFactoriesByCode.put(Integer.valueOf(54), new EntityCode54Factory());
        entityFactoriesByCode.put(Integer.valueOf(55), new EntityCode55Factory());
        entityFactoriesByCode.put(Integer.valueOf(56), new EntityCode56Factory());
        entityFactoriesByCode.put(Integer.valueOf(58), new EntityCode58Factory());
        entityFactoriesByCode.put(Integer.valueOf(57), new EntityCode57Factory());
        entityFactoriesByCode.put(Integer.valueOf(14), new EntityCode14Factory());
        entityFactoriesByCode.put(Integer.valueOf(36), new EntityCode36Factory());
        entityFactoriesByCode.put(Integer.valueOf(52), new EntityCode52Factory());
        entityFactoriesByCode.put(Integer.valueOf(53), new EntityCode53Factory());
    }

    /**
     * Registers 19 marker strings, each with its own factory class; this table receives no numeric
     * keys.
     */
    private static void registerNamedEntities() {
        entityFactoriesByName.clear();
        entityFactoriesByName.put("AcDb2LineAngularDimension", new Dimension2LineAngularFactory());
        entityFactoriesByName.put("AcDbAlignedDimension", new AlignedDimensionFactory());
        entityFactoriesByName.put("AcDbRotatedDimension", new RotatedDimensionFactory());
        entityFactoriesByName.put("AcDbRadialDimension", new RadialDimensionFactory());
        entityFactoriesByName.put("AcDbDiametricDimension", new DiametricDimensionFactory());
        entityFactoriesByName.put("AcDbOrdinateDimension", new OrdinateDimensionFactory());
        entityFactoriesByName.put("AcDb3PointAngularDimension", new Dimension3PointAngularFactory());
        entityFactoriesByName.put("AcDbVertex", new VertexFactory());
        entityFactoriesByName.put("AcDb2dVertex", new Vertex2dFactory());
        entityFactoriesByName.put("AcDb3dPolylineVertex", new PolylineVertex3dFactory());
        entityFactoriesByName.put("AcDbPolyFaceMeshVertex", new PolyFaceMeshVertexFactory());
        entityFactoriesByName.put("AcDbFaceRecord", new FaceRecordFactory());
        entityFactoriesByName.put("AcDbPolygonMeshVertex", new PolygonMeshVertexFactory());
        entityFactoriesByName.put("AcDb2dPolyline", new Polyline2dFactory());
        entityFactoriesByName.put("AcDb3dPolyline", new Polyline3dFactory());
        entityFactoriesByName.put("AcDbPolyFaceMesh", new PolyFaceMeshFactory());
        entityFactoriesByName.put("AcDbPolygonMesh", new PolygonMeshFactory());
        entityFactoriesByName.put("AcDbWipeout", new WipeoutFactory());
        entityFactoriesByName.put("AcDbRasterImage", new RasterImageFactory());
    }

    /**
     * Puts one factory for each of 88 codes between 1 and 95; code 70 and codes 87 to 92 get none,
     * so getObjectByCode returns null for them. Most codes map to a matching ObjectCode factory
     * class, except the PlotSettings and switch entries.
     */
    private static void registerObjects() {
        objectFactoriesByCode.clear();
        // Codes 56 and 61 both use PlotSettingsFactory, each constructed with its own code;
        // registerNamedObjects uses the no-argument constructor for AcDbPlotSettings.
        objectFactoriesByCode.put(Integer.valueOf(56), new PlotSettingsFactory(56));
        objectFactoriesByCode.put(Integer.valueOf(61), new PlotSettingsFactory(61));
        objectFactoriesByCode.put(Integer.valueOf(93), new ObjectCode93Factory());
        objectFactoriesByCode.put(Integer.valueOf(52), new ObjectCode52Factory());
        objectFactoriesByCode.put(Integer.valueOf(53), new ObjectCode53Factory());
        objectFactoriesByCode.put(Integer.valueOf(45), new ObjectCode45Factory());
        objectFactoriesByCode.put(Integer.valueOf(43), new ObjectCode43Factory());
        objectFactoriesByCode.put(Integer.valueOf(44), new ObjectCode44Factory());
        objectFactoriesByCode.put(Integer.valueOf(73), new ObjectCode73Factory());
        objectFactoriesByCode.put(Integer.valueOf(62), new ObjectCode62Factory());
        objectFactoriesByCode.put(Integer.valueOf(85), new ObjectCode85Factory());
        objectFactoriesByCode.put(Integer.valueOf(27), new ObjectCode27Factory());
        objectFactoriesByCode.put(Integer.valueOf(78), new ObjectCode78Factory());
        objectFactoriesByCode.put(Integer.valueOf(58), new ObjectCode58Factory());
        objectFactoriesByCode.put(Integer.valueOf(4), new ObjectCode4Factory());
        objectFactoriesByCode.put(Integer.valueOf(66), new ObjectCode66Factory());
        objectFactoriesByCode.put(Integer.valueOf(59), new ObjectCode59Factory());
        objectFactoriesByCode.put(Integer.valueOf(29), new ObjectCode29Factory());
        objectFactoriesByCode.put(Integer.valueOf(94), new ObjectCode94Factory());
        objectFactoriesByCode.put(Integer.valueOf(95), new ObjectCode95Factory());
        objectFactoriesByCode.put(Integer.valueOf(75), new ObjectCode75Factory());
        objectFactoriesByCode.put(Integer.valueOf(77), new ObjectCode77Factory());
        objectFactoriesByCode.put(Integer.valueOf(86), new ObjectCode86Factory());
        objectFactoriesByCode.put(Integer.valueOf(3), new ObjectCode3Factory());
        objectFactoriesByCode.put(Integer.valueOf(38), new ObjectCode38Factory());
        objectFactoriesByCode.put(Integer.valueOf(67), new ObjectCode67Factory());
        objectFactoriesByCode.put(Integer.valueOf(64), new ObjectCode64Factory());
        objectFactoriesByCode.put(Integer.valueOf(63), new ObjectCode63Factory());
        objectFactoriesByCode.put(Integer.valueOf(65), new ObjectCode65Factory());
        objectFactoriesByCode.put(Integer.valueOf(83), new ObjectCode83Factory());
        objectFactoriesByCode.put(Integer.valueOf(82), new ObjectCode82Factory());
        objectFactoriesByCode.put(Integer.valueOf(84), new ObjectCode84Factory());
        objectFactoriesByCode.put(Integer.valueOf(5), new ObjectCode5Factory());
        objectFactoriesByCode.put(Integer.valueOf(72), new ObjectCode72Factory());
        objectFactoriesByCode.put(Integer.valueOf(49), new ObjectCode49Factory());
        objectFactoriesByCode.put(Integer.valueOf(69), new ObjectCode69Factory());
        objectFactoriesByCode.put(Integer.valueOf(68), new ObjectCode68Factory());
        objectFactoriesByCode.put(Integer.valueOf(81), new ObjectCode81Factory());
        objectFactoriesByCode.put(Integer.valueOf(79), new ObjectCode79Factory());
        // Codes 76, 40, 41 and 42 share SwitchObjectFactory, distinguished only by the code passed
        // in.
        objectFactoriesByCode.put(Integer.valueOf(76), new SwitchObjectFactory(76));
        objectFactoriesByCode.put(Integer.valueOf(40), new SwitchObjectFactory(40));
        objectFactoriesByCode.put(Integer.valueOf(41), new SwitchObjectFactory(41));
        objectFactoriesByCode.put(Integer.valueOf(42), new SwitchObjectFactory(42));
        objectFactoriesByCode.put(Integer.valueOf(80), new ObjectCode80Factory());
        objectFactoriesByCode.put(Integer.valueOf(7), new ObjectCode7Factory());
        objectFactoriesByCode.put(Integer.valueOf(1), new ObjectCode1Factory());
        objectFactoriesByCode.put(Integer.valueOf(2), new ObjectCode2Factory());
        objectFactoriesByCode.put(Integer.valueOf(74), new ObjectCode74Factory());
        objectFactoriesByCode.put(Integer.valueOf(8), new ObjectCode8Factory());
        objectFactoriesByCode.put(Integer.valueOf(9), new ObjectCode9Factory());
        objectFactoriesByCode.put(Integer.valueOf(47), new ObjectCode47Factory());
        objectFactoriesByCode.put(Integer.valueOf(17), new ObjectCode17Factory());
        objectFactoriesByCode.put(Integer.valueOf(20), new ObjectCode20Factory());
        objectFactoriesByCode.put(Integer.valueOf(14), new ObjectCode14Factory());
        objectFactoriesByCode.put(Integer.valueOf(37), new ObjectCode37Factory());
        objectFactoriesByCode.put(Integer.valueOf(36), new ObjectCode36Factory());
        objectFactoriesByCode.put(Integer.valueOf(23), new ObjectCode23Factory());
        objectFactoriesByCode.put(Integer.valueOf(33), new ObjectCode33Factory());
        objectFactoriesByCode.put(Integer.valueOf(34), new ObjectCode34Factory());
        objectFactoriesByCode.put(Integer.valueOf(22), new ObjectCode22Factory());
        objectFactoriesByCode.put(Integer.valueOf(19), new ObjectCode19Factory());
        objectFactoriesByCode.put(Integer.valueOf(71), new ObjectCode71Factory());
        objectFactoriesByCode.put(Integer.valueOf(60), new ObjectCode60Factory());
        objectFactoriesByCode.put(Integer.valueOf(57), new ObjectCode57Factory());
        objectFactoriesByCode.put(Integer.valueOf(55), new ObjectCode55Factory());
        objectFactoriesByCode.put(Integer.valueOf(50), new ObjectCode50Factory());
        objectFactoriesByCode.put(Integer.valueOf(6), new ObjectCode6Factory());
        objectFactoriesByCode.put(Integer.valueOf(21), new ObjectCode21Factory());
        objectFactoriesByCode.put(Integer.valueOf(15), new ObjectCode15Factory());
        objectFactoriesByCode.put(Integer.valueOf(13), new ObjectCode13Factory());
        objectFactoriesByCode.put(Integer.valueOf(32), new ObjectCode32Factory());
        objectFactoriesByCode.put(Integer.valueOf(18), new ObjectCode18Factory());
        objectFactoriesByCode.put(Integer.valueOf(35), new ObjectCode35Factory());
        objectFactoriesByCode.put(Integer.valueOf(31), new ObjectCode31Factory());
        objectFactoriesByCode.put(Integer.valueOf(12), new ObjectCode12Factory());
        objectFactoriesByCode.put(Integer.valueOf(16), new ObjectCode16Factory());
        objectFactoriesByCode.put(Integer.valueOf(46), new ObjectCode46Factory());
        objectFactoriesByCode.put(Integer.valueOf(30), new ObjectCode30Factory());
        objectFactoriesByCode.put(Integer.valueOf(11), new ObjectCode11Factory());
        objectFactoriesByCode.put(Integer.valueOf(28), new ObjectCode28Factory());
        objectFactoriesByCode.put(Integer.valueOf(24), new ObjectCode24Factory());
        objectFactoriesByCode.put(Integer.valueOf(25), new ObjectCode25Factory());
        objectFactoriesByCode.put(Integer.valueOf(26), new ObjectCode26Factory());
        objectFactoriesByCode.put(Integer.valueOf(39), new ObjectCode39Factory());
        objectFactoriesByCode.put(Integer.valueOf(10), new ObjectCode10Factory());
        objectFactoriesByCode.put(Integer.valueOf(48), new ObjectCode48Factory());
        objectFactoriesByCode.put(Integer.valueOf(54), new ObjectCode54Factory());
        objectFactoriesByCode.put(Integer.valueOf(51), new ObjectCode51Factory());
    }

    /**
     * Fills the object name table read by getTableByName and isKnownName: two marker strings plus
     * two Integer-keyed entries.
     */
    private static void registerNamedObjects() {
        objectFactoriesByName.clear();
        objectFactoriesByName.put("AcDbPlotSettings", new PlotSettingsFactory());
        objectFactoriesByName.put("AcDbLayout", new LayoutFactory());
        // These two entries use boxed Integer keys 45 and 43, the same codes those factory classes
        // have in objectFactoriesByCode; a lookup reaches them only with an equal Integer key, not
        // with the String "45" or "43".
        objectFactoriesByName.put(Integer.valueOf(45), new ObjectCode45Factory());
        objectFactoriesByName.put(Integer.valueOf(43), new ObjectCode43Factory());
    }

    /**
     * Registers three table-record factories under codes 1, 2 and 3; getTableByCode is the only
     * method that reads this table.
     */
    private static void registerTables() {
        tableFactoriesByCode.clear();
        tableFactoriesByCode.put(Integer.valueOf(1), new TableCode1Factory());
        tableFactoriesByCode.put(Integer.valueOf(2), new TableCode2Factory());
        tableFactoriesByCode.put(Integer.valueOf(3), new TableCode3Factory());
    }
}
