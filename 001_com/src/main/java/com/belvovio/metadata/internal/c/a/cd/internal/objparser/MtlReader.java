/*
 * Reads material library text into ObjMaterial objects by reflection. The static initializer pairs
 * marker values with keyword strings, and registerAnnotatedFields then scans ObjMaterial and
 * TextureOptions for annotated members to build two keyword-to-member tables. readMaterials walks
 * the stream line by line, opening a new material at each header line and passing every other line
 * to parseMaterialOption. That method looks up the leading keyword in a table and converts the
 * arguments according to the member's type. Texture-typed members recurse into the option table,
 * and unrecognised keywords that have arguments are kept as custom properties.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.objparser;

import com.belvovio.metadata.internal.shaded.lib.threed.fileformats.obj.mtl.MaterialMarkers;
import com.belvovio.metadata.internal.shaded.lib.threed.fileformats.obj.mtl.Obj2Values;
import com.belvovio.metadata.internal.shaded.lib.threed.fileformats.obj.mtl.Obj3Values;
import com.belvovio.metadata.internal.shaded.lib.threed.fileformats.obj.mtl.ObjMaterial;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.c.a.cd.internal.reflection.MemberInfo;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.lib.threed.internal.attributes.OptionAttribute;
import com.belvovio.metadata.internal.shaded.lib.threed.internal.attributes.MarkerAttribute;
import com.belvovio.metadata.internal.shaded.lib.threed.internal.textures.TextureOptions;
import com.belvovio.metadata.internal.shaded.lib.threed.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.shaded.lib.threed.system.collections.Generic.List;
import com.belvovio.metadata.internal.shaded.lib.threed.system.io.StreamReader;

import java.lang.annotation.Annotation;

class MtlReader extends TokenParser
{
     /**
      * Keyword to ObjMaterial member, filled once in the static initializer and read by
      * parseMaterialOption for every material line.
      */
     private static final Dictionary<String, MemberInfo> materialFields;
     /**
      * Keyword to TextureOptions member, used when a material member is texture-typed and
      * parseMaterialOption recurses.
      */
     private static final Dictionary<String, MemberInfo> optionFields;

     /**
      * Maps each MaterialMarkers value to the keywords that select the member carrying that
      * marker; an array with several strings, such as the bump entry, registers the same member
      * under every keyword in it.
      */
     private static final Dictionary<java.lang.Object, String [] > ambientMarkerOptions = new
    Dictionary<java.lang.Object, String [] >();
     /**
      * Same shape as ambientMarkerOptions, but keyed by the integer values of the option
      * annotations on TextureOptions.
      */
     private static final Dictionary<java.lang.Object, String [] > integerMarkerOptions;

    /**
     * Both option maps must be filled before the two registerAnnotatedFields calls below, because
     * those calls read them; the final tables are assigned only in this block.
     */
    static
    {
        ambientMarkerOptions.addItem(MaterialMarkers.Ambient, new String[] {""});
        ambientMarkerOptions.addItem(MaterialMarkers.Diffuse, new String[] {""});
        ambientMarkerOptions.addItem(MaterialMarkers.Specular, new String[] {""});
        ambientMarkerOptions.addItem(MaterialMarkers.Transmittance, new String[] {""});
        ambientMarkerOptions.addItem(MaterialMarkers.Ior, new String[] {""});
        ambientMarkerOptions.addItem(MaterialMarkers.Emission, new String[] {""});
        ambientMarkerOptions.addItem(MaterialMarkers.Shininess, new String[] {""});
        ambientMarkerOptions.addItem(MaterialMarkers.Illum, new String[] {"illum"});
        ambientMarkerOptions.addItem(MaterialMarkers.Dissolve, new String[] {"", ""});
        ambientMarkerOptions.addItem(MaterialMarkers.Roughtness, new String[] {""});
        ambientMarkerOptions.addItem(MaterialMarkers.Metallic, new String[] {""});
        ambientMarkerOptions.addItem(MaterialMarkers.Sheen, new String[] {""});
        ambientMarkerOptions.addItem(MaterialMarkers.ClearcoatThickness, new String[] {""});
        ambientMarkerOptions.addItem(MaterialMarkers.ClearcoatRoughness, new String[] {""});
        ambientMarkerOptions.addItem(MaterialMarkers.Anisotropy, new String[] {"aniso"});
        ambientMarkerOptions.addItem(MaterialMarkers.AnisotropyRotation, new String[] {"anisor"});
        ambientMarkerOptions.addItem(MaterialMarkers.AmbientTexopt, new String[] {"map_Ka"});
        ambientMarkerOptions.addItem(MaterialMarkers.DisplacementTexopt, new String[] {"disp"});
        ambientMarkerOptions.addItem(MaterialMarkers.DiffuseTexopt, new String[] {"map_Kd"});
        ambientMarkerOptions.addItem(MaterialMarkers.SpecularHighlightTextopt, new String[] {"map_Ns"});
        ambientMarkerOptions.addItem(MaterialMarkers.BumpTexopt, new String[] {"map_bump", "bump"});
        ambientMarkerOptions.addItem(MaterialMarkers.AlphaTexopt, new String[] {"map_d"});
        ambientMarkerOptions.addItem(MaterialMarkers.ReflectionTexopt, new String[] {"refl"});
        ambientMarkerOptions.addItem(MaterialMarkers.RoughnessTexopt, new String[] {"map_Pr"});
        ambientMarkerOptions.addItem(MaterialMarkers.MetallicTexopt, new String[] {"map_Pm"});
        ambientMarkerOptions.addItem(MaterialMarkers.SheenTexopt, new String[] {"map_Ps"});
        ambientMarkerOptions.addItem(MaterialMarkers.EmissiveTexopt, new String[] {"map_Ke"});
        ambientMarkerOptions.addItem(MaterialMarkers.NormalTexopt, new String[] {"norm"});
        integerMarkerOptions = new Dictionary<java.lang.Object, String [] >();
        // keys are texture option indexes
        integerMarkerOptions.addItem(7, new String[] { "-blendu" });
        integerMarkerOptions.addItem(8, new String[] { "-blendv" });
        integerMarkerOptions.addItem(5, new String[] { "-clamp" });
        integerMarkerOptions.addItem(0, new String[] { "-boost" });
        integerMarkerOptions.addItem(9, new String[] { "" });
        integerMarkerOptions.addItem(2, new String[] { "" });
        integerMarkerOptions.addItem(3, new String[] { "" });
        integerMarkerOptions.addItem(4, new String[] { "" });
        integerMarkerOptions.addItem(11, new String[] { "-type" });
        integerMarkerOptions.addItem(6, new String[] { "-imfchan" });
        integerMarkerOptions.addItem(1, new String[]{""});
        integerMarkerOptions.addItem(10, new String[] { "-colorspace" });
        integerMarkerOptions.addItem(12, new String[] { "-texres" });
        {
            // Scanning ObjMaterial builds the top-level table; a member whose marker has no entry
            // in ambientMarkerOptions gets no keyword and is never set by parsing.
            TypeInfo2 ti = TypeConverter.getTypeInfo(ObjMaterial.class);
            materialFields = new Dictionary<>();
            registerAnnotatedFields(ti, materialFields, ambientMarkerOptions);
        }

        {
            // TextureOptions gets its own table, so option keywords inside a texture line are
            // looked up separately from material keywords.
            final TypeInfo2 ti = TypeConverter.getTypeInfo(TextureOptions.class);
            optionFields = new Dictionary<>();
            registerAnnotatedFields(ti, optionFields, integerMarkerOptions);
        }
    }

    /**
     * For each member returned by tt.getMembers, reads the annotations from the field if there is
     * one, and otherwise from the property, then registers the member under every keyword that
     * options lists for its annotation value. Only the first annotation whose value is found in
     * options counts: the break leaves the annotation loop, so later annotations on the same
     * member are ignored.
     */
    private static void registerAnnotatedFields(TypeInfo2 tt,
                                                Dictionary<String, MemberInfo> table,
                                                Dictionary<java.lang.Object, String [] > options)
    {
        OptionAttribute fnf;
        MarkerAttribute fnfe;
        Annotation[] annotations;
        String [][] s;

        for (final MemberInfo mi : tt.getMembers(52))
        {
            annotations = (mi.getField() != null)
                    ? mi.getField().getAnnotatedElement().getAnnotations()
                    : mi.getProperty().getAnnotatedElement().getAnnotations();

            if (annotations != null)
            {
                if (annotations.length > 0)
                {
                    for (int z = 0; z < annotations.length; z++)
                    {
                        if (TypeConverter.isInstanceOf(annotations[z], MarkerAttribute.class))
                        {
                            fnfe = (MarkerAttribute) TypeConverter.cast(annotations[z], MarkerAttribute.class);
                            // tryGetValue writes its result into s[0], so a fresh one-slot array
                            // serves as the out parameter.
                            s = new String [][] {null};
                            if (options.tryGetValue(fnfe.value(),  s))
                            {
                                for (String p : s[0])
                                    table.addItem(p, mi);
                                break;
                            }
                        }
                        else if (TypeConverter.isInstanceOf(annotations[z], OptionAttribute.class))
                        {
                            // Mirrors the marker branch; a member carrying both kinds of
                            // annotation is registered by whichever matching annotation comes
                            // first.
                            fnf = (OptionAttribute) TypeConverter.cast(annotations[z], OptionAttribute.class);
                            s = new String [][] {null};
                            if (options.tryGetValue(fnf.value(),  s))
                            {
                                for (String p : s[0])
                                    table.addItem(p, mi);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends each completed material to materials and records its index in dictionary, so
     * name-to-index lookups match list positions: the first named material gets 0, the second gets
     * 1. Lines before the first header go into the initial material, which is dropped because only
     * materials with a non-empty name are stored.
     */
    final void readMaterials(StreamReader reader, Dictionary<String, Integer> dictionary,
                             List<ObjMaterial> materials)
    {
        String line;
        ObjMaterial material = new ObjMaterial();

        while ((line = reader.readLine()) != null)
        {
            line = StringHelper.trim(line);
            // Trimming first means that indented comment lines and whitespace-only lines are
            // skipped too.
            if (StringHelper.isNullOrEmpty(line) || StringHelper.startsWith(line, "#"))
                continue;

            // A header line is recognised by its keyword prefix followed by a space or tab at
            // index 6; the material name is everything from index 7 on.
            if (StringHelper.startsWith(line, "") && isSpaceOrTab(line.charAt(6)))
            {
                // The material built so far is stored before it is replaced; taking
                // materials.size() before addItem keeps the dictionary value equal to its list
                // position.
                if (!StringHelper.isNullOrEmpty(material.getName()))
                {
                    dictionary.addItem(material.getName(), materials.size());
                    materials.addItem(material);
                }

                material = new ObjMaterial();
                material.setName(StringHelper.substringFrom(line, 7));
                continue;
            }

            {
                // refLine lets parseMaterialOption consume tokens from the front; after the call
                // it holds the unparsed remainder.
                final String [] refLine ;
                refLine = new String [] { line };
                String res = parseMaterialOption(refLine, material, materialFields);
                line = refLine[0];

                // A null result means the keyword was handled; a non-null result is the unknown
                // keyword, and its remaining text becomes a custom property under that keyword.
                // Unknown keywords with nothing after them are dropped.
                if ((StringHelper.trim(line)).length() > 0)
                {
                    if (res != null)
                        material.getCustomProperties().addItem(res, line);
                }
            }
        }
        // The last material has no following header to trigger storing it, so it is stored here.
        if (!StringHelper.isNullOrEmpty(material.getName()))
        {
            dictionary.addItem(material.getName(), materials.size());
            materials.addItem(material);
        }
    }

    /**
     * Reads the first token as a keyword, finds the member registered for it in fields and
     * converts the following tokens according to the member's type, writing the result into item.
     * Returns null when a member was found and its type is handled, even if the value did not
     * parse; otherwise returns the keyword so the caller can keep it.
     */
    private  String parseMaterialOption(String []  refLine, Object item,
                                       Dictionary<String, MemberInfo> fields)
    {
        String strCmd = readToken(refLine);
        if (fields.containsKey(strCmd))
        {
            final MemberInfo mi = fields.get_Item(strCmd);
            final TypeInfo2 type = mi.getMemberType();
            int token = 0;
            String strToken;

            // Integer member: set only when the next token parses, so a bad number leaves the
            // previous value in place.
            if (type == TypeConverter.getTypeInfo(java.lang.Integer.TYPE))
            {
                final int [] rc = new int [] { token };
                if (this.readIntToken(refLine, rc))
                    mi.setValue(item, rc[0], null);

                return null;
            }
            else if (type == TypeConverter.getTypeInfo(java.lang.Boolean.TYPE))
            {
                // Boolean member: true only when the next token matches the literal and false for
                // anything else; unlike the other branches, this one always assigns.
                boolean opt = false;
                if ("".equals(readToken(refLine)))
                    opt = true;

                mi.setValue(item, opt, null);
                return null;
            }
            else if (type == TypeConverter.getTypeInfo(java.lang.Character.TYPE))
            {
                // Character member: takes the first character of the next token, and an empty
                // token leaves the member unchanged.
                strToken = readToken(refLine);
                if (strToken.length() > 0)
                    mi.setValue(item, strToken.charAt(0), null);

                return null;
            }
            else if (type == TypeConverter.getTypeInfo(String.class))
            {
                // String member: an empty token leaves the member unchanged.
                strToken = readToken(refLine);
                if (strToken.length() > 0)
                    mi.setValue(item, strToken, null);

                return null;
            }
            else if (type == TypeConverter.getTypeInfo(java.lang.Double.TYPE))
            {
                // Double member: parsed as a float and stored only on success; when the keyword
                // equals the literal the value is inverted, so 0.25 is stored as 0.75.
                final float [] rc = new float [] { 0 };
                boolean b = this.readFloatToken(refLine, rc);

                if (b)
                {
                    float v = rc[0];
                    if ("".equals(strCmd))
                        v = 1 - v;

                    mi.setValue(item, v, null);
                }

                return null;
            }
            else if (type == TypeConverter.getTypeInfo(TextureOptions.class))
            {
                // Texture member: a fresh TextureOptions is filled by one recursive pass over
                // optionFields, which consumes only the next option keyword and its arguments. It
                // is assigned even when that pass recognised nothing.
                TextureOptions child = new TextureOptions(false);
                this.parseMaterialOption(refLine, child, optionFields);

                mi.setValue(item, child, null);

                return null;
            }
            else if (type == TypeConverter.getTypeInfo(Obj2Values.class))
            {
                // Two-value member: both tokens are always read; b is true only if both parse, and
                // only then is the pair stored.
                float [] rc = new float [] { 0 };
                boolean b = this.readFloatToken(refLine, rc);
                float x = rc[0];
                rc = new float [] { 0 };
                // The read comes before && b, so the second token is consumed even when the first
                // failed; reversing the operands would short-circuit and leave that token on the
                // line.
                b = this.readFloatToken(refLine, rc) && b;
                float y = rc[0];

                if (b)
                    mi.setValue(item, new Obj2Values(x, y), null);

                return null;
            }
            else if (type == TypeConverter.getTypeInfo(Obj3Values.class))
            {
                // Three-value member, same rule: for 0.2 0.3 0.4 the Obj3Values gets x 0.2, y 0.3
                // and z 0.4, and if any of the three fails nothing is stored.
                float [] rc = new float [] { 0 };
                boolean b = this.readFloatToken(refLine, rc);
                float x = rc[0];
                rc = new float [] { 0 };
                b = this.readFloatToken(refLine, rc) && b;
                float y = rc[0];
                rc = new float [] { 0 };
                b = this.readFloatToken(refLine, rc) && b;
                float z = rc[0];

                if (b)
                    mi.setValue(item, new Obj3Values(x, y, z), null);

                return null;
            }
        }

        // Reached when the keyword is not in fields or the member's type matches none of the
        // branches above.
        return strCmd;
    }
}
