/*
 * Holds a text-settings object made of three nested parts: an engine dictionary wrapped in Report,
 * and two ScalingAwareElement wrappers for resource dictionaries. These parts are tied to the
 * key/value dictionary inherited from ObjectBase under the keys EngineDict, ResourceDict and
 * DocumentResources. The object is built either from an already parsed dictionary, by reading
 * those keys, or from a bounds rectangle, in which case each part is created fresh and written
 * back under the same keys. buildDefaultSettings supplies the fallback resource tree as nested
 * Dictionary2 and GenericList values. Each part gets an update handler that forwards its update
 * events to this object's onUpdated, so a change inside any part reaches the owner.
 */
package com.belvovio.metadata.internal.psd.internal.serialization;

import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.external.imaging.psd.internal.numeric.Band;
import com.belvovio.metadata.internal.external.imaging.psd.internal.numeric.UpdateHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.external.imaging.psd.internal.textengine.Report;
import com.belvovio.metadata.internal.external.imaging.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.external.imaging.psd.system.collections.Generic.GenericList;

/**
 * Each of the three parts is a wrapper around a sub-dictionary, and this class is the one that
 * wires those wrappers to its own dictionary and to its update event.
 */
public class DefaultTextSettings extends ObjectBase {
    /**
     * Set only by the constructors through the private setter, so it cannot be replaced after
     * construction.
     */
    private Report engineDict;
    /**
     * The only part that can be replaced from outside, through the public setResourceDict, which
     * also keeps the dictionary entry and the handler in step.
     */
    private ScalingAwareElement resourceDict;
    /**
     * Like engineDict, this can only be assigned inside the constructors.
     */
    private ScalingAwareElement documentResources;

    /**
     * Reads an existing dictionary. EngineDict and ResourceDict are read without a presence check,
     * while DocumentResources falls back to the built-in defaults when the key is absent.
     */
    public DefaultTextSettings(Dictionary2<String, Object> dictionary) {
        super(dictionary);

        // The cast throws ClassCastException if the EngineDict entry is not a Dictionary2.
        this.setEngineDict(new Report(
                (Dictionary2<String, Object>) dictionary.get_Item("EngineDict")));

        // setResourceDict is used here instead of a plain field assignment. It writes the same
        // sub-dictionary back under ResourceDict and attaches the forwarding handler to the new
        // wrapper.
        this.setResourceDict(new ScalingAwareElement(
                (Dictionary2<String, Object>) dictionary.get_Item("ResourceDict")));

        // containsKey is checked first, so a dictionary without this key still yields a usable
        // DocumentResources part instead of a null wrapper.
        if (dictionary.containsKey("DocumentResources")) {
            this.setDocumentResources(new ScalingAwareElement(
                    (Dictionary2<String, Object>) dictionary.get_Item("DocumentResources")));
        } else {
            // buildDefaultSettings returns a newly built tree on each call, so this fallback
            // shares no lists or maps with any other instance.
            this.setDocumentResources(new ScalingAwareElement(buildDefaultSettings()));
        }

        // Subscribing must come after all three setters have run, because subscribeUpdates reads
        // the other getters and attaches a handler to the object present at that moment;
        // setResourceDict stores and subscribes the object it is given.
        this.subscribeUpdates();
    }

    /**
     * Delegates to the bounds constructor with a Rectangle2 made by its no-argument constructor.
     */
    public DefaultTextSettings() {
        this(new Rectangle2());
    }

    /**
     * Builds everything from scratch, so there is no parsed dictionary to read. The parts are
     * created first and then stored into the inherited dictionary.
     */
    public DefaultTextSettings(Rectangle2 bounds) {
        // Only the engine part depends on the bounds; both resource parts come from the same
        // default tree.
        this.setEngineDict(new Report(bounds));
        // This and the next line call buildDefaultSettings separately. That gives ResourceDict and
        // DocumentResources two independent trees, so editing one leaves the other unchanged.
        this.setResourceDict(new ScalingAwareElement(buildDefaultSettings()));
        this.setDocumentResources(new ScalingAwareElement(buildDefaultSettings()));

        // Stores each part's own sub-dictionary, not a copy made here, so the inherited dictionary
        // and the wrappers refer to the same maps.
        this.setValue("EngineDict", this.getEngineDict().getDictionary());
        this.setValue("ResourceDict", this.getResourceDict().getDictionary());
        this.setValue("DocumentResources", this.getDocumentResources().getDictionary());
        this.subscribeUpdates();
    }

    public final Report getEngineDict() {
        return engineDict;
    }

    /**
     * Assigns the field only. It neither writes the dictionary nor subscribes, which the
     * constructors do separately.
     */
    private void setEngineDict(Report value) {
        this.engineDict = value;
    }

    public final ScalingAwareElement getResourceDict() {
        return resourceDict;
    }

    /**
     * Order matters here: the field is assigned before the handler is added, because the handler
     * is attached through getResourceDict and must reach the new value. Each call attaches one
     * more handler, to whichever object is passed in.
     */
    public void setResourceDict(ScalingAwareElement value) {
        this.resourceDict = value;
        this.setValue("ResourceDict", value.getDictionary());
        // Events raised by the resource part are passed on to this object's onUpdated with the
        // original sender and arguments.
        this.getResourceDict().updatedEvent.add(new UpdateHandler() {
            @Override
            public String getDelegateId() {
                // Combines the identity hash of the owning instance with a fixed text. The three
                // handlers of one instance therefore return the same id, and handlers of different
                // instances differ only by that hash.
                return System.identityHashCode(DefaultTextSettings.this)
                        + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void invoke(final Object sender, final Band eventArgs) {
                // The qualified this refers to the enclosing settings object, not the anonymous
                // handler.
                DefaultTextSettings.this.onUpdated(sender, eventArgs);
            }
        }
        );
    }

    public final ScalingAwareElement getDocumentResources() {
        return documentResources;
    }

    /**
     * Like setEngineDict, this only stores the reference. Callers write the dictionary entry and
     * subscribe when they need to.
     */
    private void setDocumentResources(ScalingAwareElement value) {
        this.documentResources = value;
    }

    /**
     * Creates a new nested tree on every call, with no shared state. The keys map to GenericList,
     * nested Dictionary2, encoded text, or boxed numbers and booleans. Each literal's Java type
     * decides its box, so 0 becomes an Integer, 0.0d a Double and true a Boolean.
     */
    static Dictionary2<String, Object> buildDefaultSettings() {
        Dictionary2<String, Object> defaultSettings = new Dictionary2<String, Object>();

        {
            //Kinsoku set

            {
                // Two sheets are added in order, and their position in this list is their index.
                GenericList kinsokuSetSheets = new GenericList();

                {
                    Dictionary2<String, Object> kinsokuSetSheet = new Dictionary2<String, Object>();
                    // Text values go through the big-endian Unicode code-page encoding, and the
                    // encode2 result is stored, not the Java String.
                    kinsokuSetSheet.addItem("Name", CodePageEncoding.getBigEndianUnicode().encode2("\u3f3fPhotoshopKinsokuHard"));
                    kinsokuSetSheet.addItem("NoStart",
                            CodePageEncoding.getBigEndianUnicode()
                                    .encode2("\u3f3f\u3001\u3002\u3f0c\u3f0e\u303f\u3f1a\u3f1b\u3f1f\u3f01\u303f\u2015\u2019\u201d\u3f09\u3015\u3f3d\u3f5d\u3009\u300b\u300d\u300f\u3011\u303f\u303f\u303f\u303f\u3005\u3041\u3043\u3045\u3047\u3049\u3063\u303f\u303f\u303f\u303f\u303f\u303f\u303f\u303f\u303f\u303f\u303f\u303f\u303f\u303f\u303f\u303f\u303f\u303f?!)]},.:;\u2103\u2109?\u3f05\u2030"));
                    // Unlike the sibling entries, this value is given as a literal byte array
                    // instead of going through encode2.
                    kinsokuSetSheet.addItem("NoEnd", new byte[]
                                    {
                                            63, 63, 32, 24, 32, 28, 63, 8, 48, 20, 63, 59, 63,
                                            91, 48, 8, 48, 10, 48, 12, 48, 14, 48, 16, 0, 40,
                                            0, 91, 0, 123, 63, 63, 63, 4, 0, 63, 63, 32, 0, 63,
                                            48, 18, 63, 3
                                    }
                    );

                    // The Keep and Hanging values are the same in both kinsoku sheets.
                    kinsokuSetSheet.addItem("Keep", CodePageEncoding.getBigEndianUnicode().encode2("\u3f3f\u2015\u2025"));
                    kinsokuSetSheet.addItem("Hanging", CodePageEncoding.getBigEndianUnicode().encode2("\u3f3f\u3001\u3002.,"));
                    kinsokuSetSheets.addItem(kinsokuSetSheet);
                }

                {
                    Dictionary2<String, Object> kinsokuSetSheet = new Dictionary2<String, Object>();
                    // The second sheet has the same five keys as the first, but its NoStart and
                    // NoEnd values are shorter.
                    kinsokuSetSheet.addItem("Name", CodePageEncoding.getBigEndianUnicode().encode2("\u3f3fPhotoshopKinsokuSoft"));
                    kinsokuSetSheet.addItem("NoStart",
                            CodePageEncoding.getBigEndianUnicode()
                                    .encode2("\u3f3f\u3001\u3002\u3f0c\u3f0e\u303f\u3f1a\u3f1b\u3f1f\u3f01\u2019\u201d\u3f09\u3015\u3f3d\u3f5d\u3009\u300b\u300d\u300f\u3011\u303f\u303f\u303f\u303f\u3005"));
                    // Here NoEnd is encoded from a string, whereas the first sheet stores a byte
                    // literal.
                    kinsokuSetSheet.addItem("NoEnd",
                            CodePageEncoding.getBigEndianUnicode().encode2("\u3f3f\u2018\u201c\u3f08\u3014\u3f3b\u3f5b\u3008\u300a\u300c\u300e\u3010"));
                    kinsokuSetSheet.addItem("Keep", CodePageEncoding.getBigEndianUnicode().encode2("\u3f3f\u2015\u2025"));
                    kinsokuSetSheet.addItem("Hanging", CodePageEncoding.getBigEndianUnicode().encode2("\u3f3f\u3001\u3002.,"));
                    kinsokuSetSheets.addItem(kinsokuSetSheet);
                }

                // set_Item is used for top-level keys, while addItem fills the nested maps and
                // lists.
                defaultSettings.set_Item("KinsokuSet", kinsokuSetSheets);
            }

            {
                // Four sheets that differ only in the number inside their InternalName.
                GenericList mojiKumiSetSheets = new GenericList();

                {
                    Dictionary2<String, Object> mojiKumiSetSheet = new Dictionary2<String, Object>();
                    // Each of these sheets holds a single InternalName entry and no other keys.
                    mojiKumiSetSheet.addItem("InternalName", CodePageEncoding.getBigEndianUnicode().encode2("\u3f3fPhotoshop6MojiKumiSet1"));
                    mojiKumiSetSheets.addItem(mojiKumiSetSheet);
                }

                {
                    Dictionary2<String, Object> mojiKumiSetSheet = new Dictionary2<String, Object>();
                    mojiKumiSetSheet.addItem("InternalName", CodePageEncoding.getBigEndianUnicode().encode2("\u3f3fPhotoshop6MojiKumiSet2"));
                    mojiKumiSetSheets.addItem(mojiKumiSetSheet);
                }

                {
                    Dictionary2<String, Object> mojiKumiSetSheet = new Dictionary2<String, Object>();
                    mojiKumiSetSheet.addItem("InternalName", CodePageEncoding.getBigEndianUnicode().encode2("\u3f3fPhotoshop6MojiKumiSet3"));
                    mojiKumiSetSheets.addItem(mojiKumiSetSheet);
                }

                {
                    Dictionary2<String, Object> mojiKumiSetSheet = new Dictionary2<String, Object>();
                    mojiKumiSetSheet.addItem("InternalName", CodePageEncoding.getBigEndianUnicode().encode2("\u3f3fPhotoshop6MojiKumiSet4"));
                    mojiKumiSetSheets.addItem(mojiKumiSetSheet);
                }

                // The list holds the four sheets in the order 1 to 4.
                defaultSettings.set_Item("MojiKumiSet", mojiKumiSetSheets);
            }

            // ParagraphSheetSet and StyleSheetSet built below each hold exactly one sheet, which
            // sits at position 0.
            defaultSettings.set_Item("TheNormalStyleSheet", 0);
            defaultSettings.set_Item("TheNormalParagraphSheet", 0);

            // Paragraph properties

            {
                // Holds the one paragraph sheet, named the same as the style sheet below.
                GenericList paragraphSheetSet = new GenericList();

                {
                    Dictionary2<String, Object> paragraphSheet = new Dictionary2<String, Object>();
                    paragraphSheet.addItem("Name", CodePageEncoding.getBigEndianUnicode().encode2("\u3f3fNormal RGB"));
                    // 0 is the position of the single entry in StyleSheetSet.
                    paragraphSheet.addItem("DefaultStyleSheet", 0);

                    {
                        Dictionary2<String, Object> properties = new Dictionary2<String, Object>();
                        // Integers and doubles are mixed on purpose. For example, Justification is
                        // stored as Integer 0 while FirstLineIndent is Double 0.0, and changing a
                        // literal's form changes its boxed type.
                        properties.addItem("Justification", 0);
                        properties.addItem("FirstLineIndent", 0.0d);
                        properties.addItem("StartIndent", 0.0d);
                        properties.addItem("EndIndent", 0.0d);
                        properties.addItem("SpaceBefore", 0.0d);
                        properties.addItem("SpaceAfter", 0.0d);
                        properties.addItem("AutoHyphenate", true);
                        properties.addItem("HyphenatedWordSize", 6);
                        properties.addItem("PreHyphen", 2);
                        properties.addItem("PostHyphen", 2);
                        properties.addItem("ConsecutiveHyphens", 8);
                        // Zone is a double, while the hyphenation counts just above are integers.
                        properties.addItem("Zone", 36.0d);

                        {
                            // Each spacing entry is a three-element list of doubles. WordSpacing
                            // holds 0.8, 1.0 and 1.33 in that order.
                            GenericList wordSpacing = new GenericList();
                            wordSpacing.addItem(0.8d);
                            wordSpacing.addItem(1.0d);
                            wordSpacing.addItem(1.33d);

                            properties.addItem("WordSpacing", wordSpacing);
                        }

                        {
                            GenericList letterSpacing = new GenericList();
                            letterSpacing.addItem(0.0d);
                            letterSpacing.addItem(0.0d);
                            letterSpacing.addItem(0.0d);

                            properties.addItem("LetterSpacing", letterSpacing);
                        }

                        {
                            GenericList glyphSpacing = new GenericList();
                            glyphSpacing.addItem(1.0d);
                            glyphSpacing.addItem(1.0d);
                            glyphSpacing.addItem(1.0d);

                            properties.addItem("GlyphSpacing", glyphSpacing);
                        }

                        // AutoLeading is the Double 1.2 here, but in the style sheet data it is
                        // the Boolean true, so the same key carries different types in the two
                        // maps.
                        properties.addItem("AutoLeading", 1.2d);
                        properties.addItem("LeadingType", 0);
                        properties.addItem("Hanging", false);
                        properties.addItem("Burasagari", false);
                        properties.addItem("KinsokuOrder", 0);
                        properties.addItem("EveryLineComposer", false);

                        // The properties map is nested under its own key instead of being merged
                        // into the sheet.
                        paragraphSheet.addItem("Properties", properties);
                    }

                    paragraphSheetSet.addItem(paragraphSheet);
                }

                defaultSettings.set_Item("ParagraphSheetSet", paragraphSheetSet);
            }

            // Style sheets

            {
                // Like the paragraph set, this list holds one sheet named with the same encoded
                // text.
                GenericList styleSheetSet = new GenericList();

                {
                    Dictionary2<String, Object> styleSheetSheet = new Dictionary2<String, Object>();
                    styleSheetSheet.addItem("Name", CodePageEncoding.getBigEndianUnicode().encode2("\u3f3fNormal RGB"));

                    {
                        Dictionary2<String, Object> styleSheetData = new Dictionary2<String, Object>();

                        // 0 is the position of the first entry in FontSet, whose list holds three
                        // fonts.
                        styleSheetData.addItem("Font", 0);
                        styleSheetData.addItem("FontSize", 24.0d);
                        styleSheetData.addItem("FauxBold", false);
                        styleSheetData.addItem("FauxItalic", false);
                        styleSheetData.addItem("AutoLeading", true);
                        styleSheetData.addItem("Leading", 0.0d);
                        styleSheetData.addItem("HorizontalScale", 1.0d);
                        styleSheetData.addItem("VerticalScale", 1.0d);
                        styleSheetData.addItem("Tracking", 0);
                        styleSheetData.addItem("AutoKerning", true);
                        styleSheetData.addItem("Kerning", 0);
                        styleSheetData.addItem("BaselineShift", 0.0d);
                        styleSheetData.addItem("FontCaps", 0);
                        styleSheetData.addItem("FontBaseline", 0);
                        styleSheetData.addItem("Underline", false);
                        styleSheetData.addItem("Strikethrough", false);
                        styleSheetData.addItem("Ligatures", true);
                        styleSheetData.addItem("DLigatures", false);
                        // BaselineDirection and StyleRunAlignment are both 2, while the
                        // neighbouring enum-like keys are 0.
                        styleSheetData.addItem("BaselineDirection", 2);
                        styleSheetData.addItem("Tsume", 0.0d);
                        styleSheetData.addItem("StyleRunAlignment", 2);
                        styleSheetData.addItem("Language", 0);
                        styleSheetData.addItem("NoBreak", false);

                        {
                            // A color is a map with an integer Type and a four-element list of
                            // doubles under Values.
                            Dictionary2<String, Object> fillColor = new Dictionary2<String, Object>();
                            fillColor.addItem("Type", 1);

                            {
                                // The values are 1.0, 0.0, 0.0 and 0.0 in this order, and the
                                // stroke color below uses the same four.
                                GenericList values = new GenericList();
                                values.addItem(1.0d);
                                values.addItem(0.0d);
                                values.addItem(0.0d);
                                values.addItem(0.0d);

                                fillColor.addItem("Values", values);
                            }

                            styleSheetData.addItem("FillColor", fillColor);
                        }

                        {
                            // Built as a separate map and list rather than reusing fillColor, so
                            // the two colors can be changed independently.
                            Dictionary2<String, Object> strokeColor = new Dictionary2<String, Object>();
                            strokeColor.addItem("Type", 1);

                            {
                                GenericList values = new GenericList();
                                values.addItem(1.0d);
                                values.addItem(0.0d);
                                values.addItem(0.0d);
                                values.addItem(0.0d);

                                strokeColor.addItem("Values", values);
                            }

                            styleSheetData.addItem("StrokeColor", strokeColor);
                        }

                        // These flags sit beside the two colors, and FillFlag is true while
                        // StrokeFlag is false.
                        styleSheetData.addItem("FillFlag", true);
                        styleSheetData.addItem("StrokeFlag", false);
                        styleSheetData.addItem("FillFirst", true);
                        styleSheetData.addItem("YUnderline", 1);
                        styleSheetData.addItem("OutlineWidth", 1.0d);
                        styleSheetData.addItem("CharacterDirection", 0);
                        styleSheetData.addItem("HindiNumbers", false);
                        styleSheetData.addItem("Kashida", 1);
                        styleSheetData.addItem("DiacriticPos", 2);

                        styleSheetSheet.addItem("StyleSheetData", styleSheetData);
                    }

                    styleSheetSet.addItem(styleSheetSheet);
                }

                defaultSettings.set_Item("StyleSheetSet", styleSheetSet);
            }

            // Fonts

            {
                // Three fonts are added in order, at positions 0 to 2.
                GenericList fontSet = new GenericList();

                {
                    // Each font entry has the same four keys: an encoded Name and three integers.
                    Dictionary2<String, Object> font = new Dictionary2<String, Object>();
                    font.addItem("Name", CodePageEncoding.getBigEndianUnicode().encode2("\u3f3fAdobeInvisFont"));
                    font.addItem("Script", 0);
                    font.addItem("FontType", 0);
                    font.addItem("Synthetic", 0);

                    fontSet.addItem(font);
                }

                {
                    Dictionary2<String, Object> font = new Dictionary2<String, Object>();
                    // Only this font has FontType 1; the other two have 0.
                    font.addItem("Name", CodePageEncoding.getBigEndianUnicode().encode2("\u3f3fTwCenMT-Bold"));
                    font.addItem("Script", 0);
                    font.addItem("FontType", 1);
                    font.addItem("Synthetic", 0);

                    fontSet.addItem(font);
                }

                {
                    Dictionary2<String, Object> font = new Dictionary2<String, Object>();
                    font.addItem("Name", CodePageEncoding.getBigEndianUnicode().encode2("\u3f3fMyriadPro-Regular"));
                    font.addItem("Script", 0);
                    font.addItem("FontType", 0);
                    font.addItem("Synthetic", 0);

                    fontSet.addItem(font);
                }

                // The list is stored after all three fonts have been added.
                defaultSettings.set_Item("FontSet", fontSet);
            }

            // Five plain Double values at the top level, with the sizes and positions paired for
            // superscript and subscript.
            defaultSettings.set_Item("SuperscriptSize", 0.583d);
            defaultSettings.set_Item("SuperscriptPosition", 0.333d);
            defaultSettings.set_Item("SubscriptSize", 0.583d);
            defaultSettings.set_Item("SubscriptPosition", 0.333d);
            defaultSettings.set_Item("SmallCapSize", 0.7d);
        }

        // The caller receives the only reference to this tree, so the wrapper that takes it owns
        // it.
        return defaultSettings;
    }

    // Forwards update events of the nested objects to this object's update handler.
    private void subscribeUpdates() {
        // Reads through the getter, so the handler goes to whichever engine part is stored when
        // this runs.
        this.getEngineDict().updatedEvent.add(new UpdateHandler() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(DefaultTextSettings.this)
                        + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void invoke(final Object sender, final Band eventArgs) {
                DefaultTextSettings.this.onUpdated(sender, eventArgs);
            }
        }
        );

        // ResourceDict is not subscribed here, since setResourceDict already does that.
        // Subscribing it again here would deliver its events twice.
        this.getDocumentResources().updatedEvent.add(new UpdateHandler() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(DefaultTextSettings.this)
                        + "Aspose.PSD.FileFormats.Psd.Layers.Text.TyShResource.BaseComplexObject.OnUpdated(System.Object,System.EventArgs)";
            }

            @Override
            public void invoke(final Object sender, final Band eventArgs) {
                DefaultTextSettings.this.onUpdated(sender, eventArgs);
            }
        }
        );
    }
}
