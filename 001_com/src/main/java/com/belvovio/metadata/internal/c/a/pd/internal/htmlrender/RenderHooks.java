package com.belvovio.metadata.internal.c.a.pd.internal.htmlrender;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.INodeIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.NodeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.NodeFilters;
import com.belvovio.metadata.internal.c.a.pd.internal.html.forms.FormSubmitter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.License2;
import com.belvovio.metadata.internal.c.a.pd.internal.html.LicenseType;
import com.belvovio.metadata.internal.pdf.html.rendering.DocumentRendererBase;
import com.belvovio.metadata.internal.pdf.html.rendering.IDevice;
import com.belvovio.metadata.internal.pdf.html.rendering.RendererBase;
import com.belvovio.metadata.internal.xml.DelegateRegistry;
import com.belvovio.metadata.internal.xml.EditableTuple;
import com.belvovio.metadata.internal.c.a.pd.internal.common.Tuple3;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.font.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.Action3;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.Func3;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.state.DocumentState;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Brushes;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Font2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.TextWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Randomizer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.DocumentRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.RegistryData;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.RegistryEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.RegistryEntryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.licensing.EvaluationMode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodefilters.AcceptAllFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.nodefilters.LimitFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.serializer.NodeFilterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.serializer.NodeListFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.SerializationSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.writers.DomWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.status.DocumentStatus;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.BrushDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.artificial.ArtificialElementRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.strings.TextEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.disposables.ActionDisposable;

import java.util.Iterator;

/**
 * Holds static hooks that decide, per document or renderer, whether output is left alone or marked
 * with text and altered. The decision is keyed on registry entries, which are mostly looked up by
 * hash code. The static block registers handlers in DelegateRegistry under string keys. Each
 * handler wraps one of the private hooks below in a disposable action. The class keeps no
 * per-instance state, so the singleton only gives callers a handle.
 */
public class RenderHooks {

    /**
     * Returns true as soon as one check passes, in this order: the license type is Licensed; the
     * document's hash or its browsing context's hash maps to a registry entry in state 2; the
     * renderer's hash does; or the evaluation mode is 1. A null document or renderer skips only
     * that check. So invoke(null, document), as the static block calls it, tests just the document
     * side.
     */
    public static MethodInvoker<DocumentRendererBase, HtmlDocument, Boolean> renderGate =
            new MethodInvoker<DocumentRendererBase, HtmlDocument, Boolean>() {
                @Override
                public Boolean invoke(DocumentRendererBase renderer, HtmlDocument document) {
                    // This local lookup checks only the registry entry; the license type and
                    // evaluation mode are tested around it by the enclosing method. The state is
                    // compared with equals against a boxed 2.
                    PropertyGetter<Integer, Boolean> isRegistered = new PropertyGetter<Integer, Boolean>() {
                        @Override
                        public Boolean get(Integer key) {
                            RegistryEntry entry = DocumentRegistry.getInstance().find(key);
                            if (entry != null && entry.state.equals(2))
                                return true;

                            return false;
                        }
                    };
                    if (License2.getLicenseType() == LicenseType.Licensed)
                        return true;

                    if (document != null && (isRegistered.get(document.hashCode()) || isRegistered.get(document.getBrowsingContext().hashCode())))
                        return true;
                    if (renderer != null && isRegistered.get(renderer.hashCode()))
                        return true;
                    if (EvaluationMode.getMode() == 1)
                        return true;
                    return false;
                }
            };

    /**
     * Counts the nodes that the settings filter accepts. When any match, it replaces the tuple's
     * first item with a filter capped at a share of that count. The second item is always wrapped
     * in a DocumentStatus that records whether a cap was set. If the settings are disabled, it
     * returns before touching either item.
     */
    private static final Action3<HtmlDocument, SerializationSettings, EditableTuple<DocumentState, DomWriter>> nodeCounter = new Action3<HtmlDocument, SerializationSettings, EditableTuple<DocumentState, DomWriter>>() {
        @Override
        public void accept(HtmlDocument document, SerializationSettings settings, EditableTuple<DocumentState, DomWriter> tuple) {
            if (!settings.isEnabled())
                return;

            // AcceptAllFilter is the baseline. When the settings carry a filter, it is combined
            // with a NodeListFilter over it, so the count follows what that filter passes.
            NodeFilter filter = new AcceptAllFilter();
            if (settings.getFilter() != null)
                filter = NodeFilters.combine(
                        new NodeListFilter(settings.getFilter()),
                        filter);

            // The iterator is rooted at the document itself with what-to-show mask 1. It must be
            // disposed on every path, hence the finally below.
            INodeIterator iterator =
                    document.createNodeIterator(document, 1L, filter);
            try {
                int count = 0;
                // The whole iterator is walked once only to count; the visited nodes are not used
                // otherwise.
                while (iterator.nextNode() != null)
                    count++;

                boolean isStripped = false;
                if (count != 0) {
                    isStripped = true;
                    // the node limit is the registered "Float" share of all matched nodes, at least one
                    int pageNumber = ValueConverter
                            .toIntClamped(MathHelper.ceiling(count * (float) DelegateRegistry.get("Float")), 14);
                    // With the 0.5 registered as "Float": 7 matches give ceiling(3.5) = 4, and 1
                    // match gives 1. The zero guard keeps the cap at one or more if the registered
                    // share ever yields 0.
                    if (pageNumber == 0)
                        pageNumber = 1;
                    // The original settings filter (possibly null) is passed together with a
                    // LimitFilter built from the cap, and the result replaces whatever the tuple
                    // held first.
                    tuple.setFirst(NodeFilterFactory.create(settings.getFilter(), new LimitFilter(pageNumber)));
                }

                // The previous second item is wrapped, not dropped, so the existing writer stays
                // reachable. isStripped stays false only when no node matched.
                tuple.setSecond(new DocumentStatus(tuple.getSecond(), document, isStripped));
            } finally {
                if (iterator != null)
                    iterator.dispose();
            }
        }
    };

    /**
     * Created lazily in getInstance and never reset.
     */
    private static RenderHooks instance;
    /**
     * Used only to serialize the first creation of instance.
     */
    private static Object instanceLock = new Object();

    static {
        // "Integer" is the value written as a tuple's second item when output is not allowed.
        // "Float" is the share nodeCounter uses for its cap. Both are fetched through
        // DelegateRegistry.get each time a hook runs.
        DelegateRegistry.register("Integer", 4);
        DelegateRegistry.register("Float", 0.5f);

        // Func3<Document, EditableTuple<Boolean, Integer>, IDisposable>
        DelegateRegistry.register("Func3<Document, EditableTuple<Boolean, Integer>, IDisposable>",
                new MethodInvoker<HtmlDocument, EditableTuple<Boolean, Integer>, Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument document, final EditableTuple<Boolean, Integer> tuple) {

                        // Each handler does no work in invoke itself. It returns an
                        // ActionDisposable around the work. formFieldsApplier disposes such a
                        // result right away before it reads the tuple, which shows the action runs
                        // on dispose.
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void invoke(Object obj) {
                                // renderGate is called without a renderer, so only the document,
                                // its browsing context, the license type and the evaluation mode
                                // decide.
                                tuple.setFirst(renderGate.invoke(null, document));
                                // Allowed output gives -1; otherwise the registered "Integer" is
                                // used. For example, an unlicensed, unregistered document ends as
                                // (false, 4).
                                tuple.setSecond((tuple.getFirst()) ? -1 : (int)DelegateRegistry.get("Integer"));
                            }
                        });
                    }
                });
        // Func3<Document, MemoryStream, IDisposable>
        DelegateRegistry.register("Func3<Document, MemoryStream, IDisposable>",
                new MethodInvoker<HtmlDocument, MemoryStream2, Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument document, final MemoryStream2 stream) {
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void invoke(Object arg0) {
                                // isLicensedId and the hooks used here are declared after this
                                // static block. That works because they are read only when the
                                // action runs, after class initialization has finished, not while
                                // the block executes. Licensed documents leave the stream
                                // untouched.
                                if (!isLicensedId.get(document.hashCode()))
                                    streamWatermarkRenderer.set(document, stream);
                            }
                        });
                    }
                });

        // Func3<Document, Bitmap, IDisposable>
        DelegateRegistry.register("Func3<Document, Bitmap, IDisposable>",
                new MethodInvoker<HtmlDocument, BitmapImage2, Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument document, final BitmapImage2 bitmap) {
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void invoke(Object arg0) {
                                // When the document is not licensed, the bitmap passed in is drawn
                                // on in place; no copy is returned.
                                if (!isLicensedId.get(document.hashCode()))
                                    bitmapWatermarkRenderer.set(document, bitmap);
                            }
                        });
                    }
                });

        // Func4<RendererBase, Document, ApsAdapter, IDisposable>
        DelegateRegistry.register("Func4<RendererBase, Document, ApsAdapter, IDisposable>",
                new Func3<RendererBase, HtmlDocument, ArtificialElementRenderer, Disposable>() {
                    @Override
                    public Disposable apply(final RendererBase renderer, final HtmlDocument document, final ArtificialElementRenderer elementRenderer) {
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void invoke(Object arg0) {
                                // If either the document or the renderer counts as licensed,
                                // nothing happens. rendererWatermarkRenderer repeats the same test
                                // itself.
                                if (isLicensedId.get(document.hashCode()) || isLicensedId.get(renderer.hashCode()))
                                    return;
                                rendererWatermarkRenderer.accept(renderer, document, elementRenderer);
                            }
                        });
                    }
                });

        // Func4<RendererBase, Document, EditableTuple<Boolean,Integer>, IDisposable>
        DelegateRegistry.register("Func4<RendererBase, Document, EditableTuple<Boolean,Integer>, IDisposable>",
                new Func3<RendererBase, HtmlDocument, EditableTuple<Boolean, Integer>, Disposable>() {
                    @Override
                    public Disposable apply(final RendererBase renderer, final HtmlDocument document, final EditableTuple<Boolean, Integer> tuple) {
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void invoke(Object arg0) {
                                // Same shape as the first tuple handler, but the decision uses
                                // isLicensedId on the document and the renderer instead of
                                // renderGate. The browsing context is therefore not consulted
                                // here.
                                boolean isLicensed = (isLicensedId.get(document.hashCode())) || (isLicensedId.get(renderer.hashCode()));
                                tuple.setFirst(isLicensed);
                                tuple.setSecond((tuple.getFirst()) ? -1 : (int)DelegateRegistry.get("Integer"));
                            }
                        });
                    }
                });

        // Func3<com.aspose.html.dom.Document, IDevice, IDisposable>
        DelegateRegistry.register("Func3<com.aspose.html.dom.Document, IDevice, IDisposable>",
                new MethodInvoker<HtmlDocument, IDevice, Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument document, final IDevice device) {
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void invoke(Object arg0) {
                                // The device gets the text fragment only for unlicensed documents.
                                // deviceWatermarkRenderer checks again before drawing.
                                if (!isLicensedId.get(document.hashCode()))
                                    deviceWatermarkRenderer.set(document, device);
                            }
                        });
                    }
                });

        // Func3<Document, TextWriter, IDisposable>[[Short]]
        DelegateRegistry.register("Func3<Document, TextWriter, IDisposable>Short",
                new MethodInvoker<HtmlDocument, TextWriter, Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument document, final TextWriter writer) {
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void invoke(Object arg0) {
                                // This is registered under the key ending in "Short" and runs
                                // headerTextWriter with no license test at this level. What a
                                // licensed document gets written depends on textForId's default
                                // text.
                                headerTextWriter.set(document, writer);
                            }
                        });
                    }
                });

        // Func3<Document, TextWriter, IDisposable>[[Integer]]
        DelegateRegistry.register("Func3<Document, TextWriter, IDisposable>Integer",
                new MethodInvoker<HtmlDocument, TextWriter, Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument document, final TextWriter writer) {
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void invoke(Object arg0) {
                                // This is the "Integer"-suffixed counterpart of the previous
                                // handler and runs footerTextWriter instead, also with no license
                                // test here.
                                footerTextWriter.set(document, writer);
                            }
                        });
                    }
                });

        // Func3<Document, EditableTuple<Integer,String>, IDisposable>
        DelegateRegistry.register("Func3<Document, EditableTuple<Integer,String>, IDisposable>",
                new MethodInvoker<HtmlDocument, EditableTuple<Integer, String>, Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument document, final EditableTuple<Integer, String> tuple) {
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void invoke(Object arg0) {
                                // Only the tuple's second item is set. The first item is neither
                                // read nor changed.
                                tuple.setSecond(textForId.get(document.hashCode()));
                            }
                        });
                    }
                });

        // Func4<Document, DOMSerializationSettings, EditableTuple<ILSSerializerFilter, DOMWriter>, IDisposable>
        DelegateRegistry.register("Func4<Document, DOMSerializationSettings, EditableTuple<ILSSerializerFilter, DOMWriter>, IDisposable>",
                new Func3<HtmlDocument, SerializationSettings, EditableTuple<DocumentState, DomWriter>, Disposable>() {
                    @Override
                    public Disposable apply(final HtmlDocument document, final SerializationSettings settings, final EditableTuple<DocumentState, DomWriter> tuple) {
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void invoke(Object arg0) {
                                // For a licensed document both tuple items stay as they were.
                                if (isLicensedId.get(document.hashCode()))
                                    return;
                                nodeCounter.accept(document, settings, tuple);
                            }
                        });
                    }
                });

        // Func3<Document, List<Tuple3<String, FormSubmitter.Value,String>>, IDisposable>
        DelegateRegistry.register("Func3<Document, List<Tuple3<String, FormSubmitter.Value,String>>, IDisposable>",
                new MethodInvoker<HtmlDocument, GenericList<Tuple3<String, FormSubmitter.Value, String>>, Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument document, final GenericList<Tuple3<String, FormSubmitter.Value, String>> fields) {
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void invoke(Object arg0) {
                                // For unlicensed documents formFieldsApplier edits the caller's
                                // list in place, so the caller sees the changed values afterwards.
                                if(isLicensedId.get(document.hashCode()))
                                    return;
                                formFieldsApplier.set(document, fields);
                            }
                        });
                    }
                });

        // Func3<Document,Boolean, IDisposable>
        DelegateRegistry.register("Func3<Document,Boolean, IDisposable>",
                new MethodInvoker<HtmlDocument, Boolean, Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument document, final Boolean arg) {
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void invoke(Object arg0) {
                                // The Boolean is forwarded, but contextNotifier decides only from
                                // the document's context.
                                contextNotifier.set(document, arg);
                            }
                        });
                    }
                });

    }

    //
    //--------Contexts notifier
    //

    private static final PropertySetter<HtmlDocument, Boolean> contextNotifier = new PropertySetter<HtmlDocument, Boolean>() {
        @Override
        public void set(HtmlDocument document, Boolean arg0) {
            // Only a document whose context has a parent with an active document is registered. It
            // is registered against the entry found for that active document, so a nested document
            // takes on the same entry and hence the same state and text. Here find is given the
            // document object, not its hash code.
            if (document.getContext().getParent() != null && document.getContext().getParent().getActiveDocument() != null) {
                DocumentRegistry.getInstance().register(
                        DocumentRegistry.getInstance().find(document.getContext().getParent().getActiveDocument()),
                        document);
            }
        }
    };

    //
    //--------Shared provider
    //
    private static PropertyGetter<Integer, Boolean> isLicensedId = new PropertyGetter<Integer, Boolean>() {
        // Returns true for a licensed product, for a registry entry in state 2 under the key, or
        // when the evaluation mode is 1. The key is whatever the caller passes, which in this
        // class is always a document's or renderer's hashCode.
        @Override
        public Boolean get(Integer key) {
            if (License2.getLicenseType() == LicenseType.Licensed)
                return true;
            RegistryEntry entry = DocumentRegistry.getInstance().find(key);
            if (entry != null && (int) entry.state == 2)
                return true;
            if (EvaluationMode.getMode() == 1)
                return true;
            return false;
        }
    };

    /**
     * Returns the default text when the key is licensed, has no entry, has an entry in state 2, or
     * has no readable data. An empty byte array yields the empty string. Otherwise the stored
     * bytes are unmasked and decoded.
     */
    private static PropertyGetter<Integer, String> textForId = new PropertyGetter<Integer, String>() {
        @Override
        public String get(Integer hash) {
            // Built before any test because most exits return this same value.
            String watermarkText =
                    TextEncoder.decode(StringHelper.format("", new Object[]{"", "",
                            "", "", ""}));

            if (isLicensedId.get(hash))
                return watermarkText;

            RegistryEntry entry = DocumentRegistry.getInstance().find(hash);
            if (entry == null)
                return watermarkText;
            if ((int) entry.state == 2)
                return watermarkText;
            RegistryData data = RegistryEntryReader.read(entry);
            if (data == null || data.bytes == null)
                return watermarkText;
            // An empty array and a missing array are told apart: the former yields the empty
            // string, the latter the default text.
            if (data.bytes.length > 0) {
                // the stored text is masked with a fixed XOR value
                byte[] buffer = new byte[data.bytes.length];
                // Each byte is widened with & 0xFF, XORed, then cast back to byte. Only the low
                // eight bits of the offset therefore affect the result.
                int offset = 0x1A1;
                for (int i = 0; i < data.bytes.length; i++)
                    buffer[i] = (byte)((data.bytes[i] & 0xFF) ^ offset);
                // The whole unmasked buffer is decoded as UTF-8 in one call.
                return CodePageEncoding.getUtf8().getString(buffer, 0, buffer.length);
            } else
                return StringHelper.Empty;
        }
    };

    //
    // --------Watermark providers
    //

    private static PropertySetter<HtmlDocument, MemoryStream2> streamWatermarkRenderer =
            new PropertySetter<HtmlDocument, MemoryStream2>() {
                @Override
                public void set(HtmlDocument document, MemoryStream2 stream) {
                    // The text is fetched outside the try, so a failure here propagates to the
                    // caller instead of being swallowed below.
                    final String watermarkText = textForId.get(document.hashCode());
                    try {
                        // The stream is rewound first because the caller may leave its position at
                        // the end after writing the image.
                        stream.seek(0, 0);
                        // Any RuntimeException from loading or casting is caught at the bottom,
                        // which ends the hook with the stream contents not yet replaced.
                        BitmapImage2 inputBitmap = (BitmapImage2) ImageBase.load(stream);
                        try {
                            // A 100x60 image (area 6000) gets size 7, and 100x80 (8000) gets size
                            // 8. A 200x5 image, or any area up to 5000, is left unchanged.
                            int square = inputBitmap.getWidth13() * inputBitmap.getHeight13();
                            int fontSize = 7;
                            if (square > 5000 && inputBitmap.getHeight13() > 7) {
                                if (square > 7000)
                                    fontSize = 8;
                                // Drawing goes into a new bitmap of the same size. That bitmap,
                                // not the loaded one, is what gets saved back into the stream.
                                BitmapImage2 watermarkBitmap = new BitmapImage2(inputBitmap.getWidth13(), inputBitmap.getHeight13());
                                try {
                                    GraphicsContext g = GraphicsContext.create(watermarkBitmap);
                                    try {
                                        // fillPie receives the input bitmap and the full target
                                        // rectangle, so it covers the new bitmap before any text
                                        // is drawn on top.
                                        g.fillPie(inputBitmap, new Rectangle2(0, 0, watermarkBitmap.getWidth13(), watermarkBitmap.getHeight13()), 0, 0, watermarkBitmap.getWidth13(), watermarkBitmap.getHeight13(), 2);

                                        // The font is disposed in its own finally right after the
                                        // text is drawn, before the graphics context is released.
                                        Font2 font = new Font2("Times New Roman", fontSize);
                                        try {
                                            g.drawStringRectF(watermarkText, font, Brushes.getTextBrush(),
                                                    new RectangleF2(0f, 0f, watermarkBitmap.getWidth13(), watermarkBitmap.getHeight13()));
                                        } finally {
                                            if (font != null)
                                                font.dispose();
                                        }
                                        // The stream is truncated before the copy so no bytes of
                                        // the old image remain if the PNG is shorter.
                                        stream.setLength(0);

                                        // The PNG is written to a separate stream and copied
                                        // across, then the target is rewound so the caller reads
                                        // from the start.
                                        MemoryStream2 watermarkWrapperStream = new MemoryStream2();
                                        try {
                                            watermarkBitmap.save(watermarkWrapperStream, ImageFormat2.getPng());
                                            watermarkWrapperStream.seek(0, 0);
                                            watermarkWrapperStream.copyTo(stream);
                                            stream.seek(0, 0);
                                        } finally {
                                            if (watermarkWrapperStream != null)
                                                watermarkWrapperStream.dispose();
                                        }
                                    } finally {
                                        if (g != null)
                                            g.dispose();
                                    }
                                } finally {
                                    if (watermarkBitmap != null)
                                        watermarkBitmap.dispose();
                                }
                            }
                        } finally {
                            if (inputBitmap != null)
                                inputBitmap.dispose();
                        }
                    } catch (RuntimeException e) {
                        // Runtime failures end the hook without being reported to the caller.
                        return;
                    }
                }
            };

    private static PropertySetter<HtmlDocument, BitmapImage2> bitmapWatermarkRenderer =
            new PropertySetter<HtmlDocument, BitmapImage2>() {
                @Override
                public void set(HtmlDocument document, BitmapImage2 bitmap) {
                    // Like streamWatermarkRenderer, the text is fetched outside the try, so its
                    // failures propagate.
                    final String watermarkText = textForId.get(document.hashCode());
                    try {
                        int square = bitmap.getWidth13() * bitmap.getHeight13();
                        int fontSize = 7;
                        // Uses the same size rules as the stream hook. Small or very short bitmaps
                        // are skipped.
                        if (square > 5000 && bitmap.getHeight13() > 7) {
                            if (square > 7000)
                                fontSize = 8;
                            // The context draws straight onto the caller's bitmap, so the change
                            // is visible to the caller without any save step.
                            GraphicsContext g = GraphicsContext.create(bitmap);
                            try {
                                g.setRenderingMode(4);
                                g.fillPie(bitmap, new Rectangle2(0, 0, bitmap.getWidth13(), bitmap.getHeight13()), 0, 0, bitmap.getWidth13(), bitmap.getHeight13(), 2);
                                Font2 font = new Font2("Times New Roman", fontSize);
                                try {
                                    g.drawStringRectF(watermarkText, font, Brushes.getTextBrush(),
                                            new RectangleF2(0f, 0f, bitmap.getWidth13(), bitmap.getHeight13()));
                                } finally {
                                    if (font != null)
                                        font.dispose();
                                }
                            } finally {
                                if (g != null)
                                    g.dispose();
                            }
                        }
                    } catch (RuntimeException e) {
                        return;
                    }
                }
            };

    private static Action3<RendererBase, HtmlDocument, ArtificialElementRenderer>
            rendererWatermarkRenderer = new Action3<RendererBase, HtmlDocument, ArtificialElementRenderer>() {
        @Override
        public void accept(RendererBase renderer, HtmlDocument document, ArtificialElementRenderer artificialRenderer) {
            // If either hash counts as licensed, the artificial renderer is left without a
            // fragment.
            if (isLicensedId.get(renderer.hashCode()) || isLicensedId.get(document.hashCode()))
                return;
            String watermarkText = textForId.get(document.hashCode());
            // The renderer's registry text wins when the renderer object itself is registered.
            // Otherwise the document's text is used, which is the same value as the initial
            // assignment.
            if (DocumentRegistry.getInstance().find(renderer) != null)
                watermarkText = textForId.get(renderer.hashCode());
            else if (DocumentRegistry.getInstance().find(document) != null)
                watermarkText = textForId.get(document.hashCode());
            // The font comes from FontFactory, not a disposable Font2, so nothing is disposed
            // here.
            FontDescriptor font = FontFactory.getInstance().createFont("Times New Roman", 8.0F, 0);
            // The fragment sits at (20, 15) in an 8-point font. Its width is measured from the
            // text itself, so longer text gets a wider fragment.
            TextFragment fragment = new TextFragment(font,
                    new BrushDescriptor(new Color2(0xFF, 0, 100)), null, new PointF2(20f, 15f),
                    watermarkText, font.measure(watermarkText).getWidth(), 0.0F);
            // The fragment is only handed to the artificial renderer here; this hook draws nothing
            // itself.
            artificialRenderer.setParentContext(fragment);
        }
    };

    private static PropertySetter<HtmlDocument, IDevice> deviceWatermarkRenderer =
            new PropertySetter<HtmlDocument, IDevice>() {
                @Override
                public void set(HtmlDocument document, IDevice device) {
                    // This repeats the license check its registering handler already made, so
                    // direct calls are guarded too.
                    if (isLicensedId.get(document.hashCode()))
                        return;
                    String watermarkText = textForId.get(document.hashCode());
                    FontDescriptor font = FontFactory.getInstance().createFont("Times New Roman", 8.0F, 0);
                    TextFragment fragment = new TextFragment(font,
                            new BrushDescriptor(new Color2(0xFF, 0, 100)), null, new PointF2(20f, 15f),
                            watermarkText, font.measure(watermarkText).getWidth(), 0.0F);
                    // Unlike the renderer hook, the fragment is drawn at once onto the device
                    // through a new ArtificialElementRenderer.
                    new ArtificialElementRenderer(device).render(fragment);
                }
            };

    private static PropertySetter<HtmlDocument, TextWriter> headerTextWriter =
            new PropertySetter<HtmlDocument, TextWriter>() {
                @Override
                public void set(HtmlDocument document, TextWriter writer) {
                    String watermarkText = textForId.get(document.hashCode());
                    // One builder is used for both the prefix and the suffix.
                    TextBuilder watermarkBuilder = new TextBuilder();
                    writer.write(TextEncoder.decode(watermarkBuilder.append("")
                            .append("").append("").append("")
                            .append("").append("").append("")
                            .append("").append("").append("")
                            .append("").append("").toString()));
                    // Clearing the builder is needed; without it the suffix would be decoded with
                    // the prefix still in front.
                    watermarkBuilder.setLength(0);
                    // The text goes out between the two decoded parts, written as is.
                    writer.write(watermarkText);
                    writer.write(TextEncoder.decode(watermarkBuilder.append("")
                            .append("").append("").toString()));
                }
            };

    private static PropertySetter<HtmlDocument, TextWriter> footerTextWriter =
            new PropertySetter<HtmlDocument, TextWriter>() {
                @Override
                public void set(HtmlDocument document, TextWriter writer) {
                    String watermarkText = textForId.get(document.hashCode());
                    // The footer follows the same prefix, text, suffix order as the header, but
                    // builds its parts with format strings instead of a builder.
                    writer.write(TextEncoder.decode(StringHelper.format("{0}{1}", new Object[]{"", ""})));
                    writer.write(watermarkText);
                    writer.write(TextEncoder.decode(StringHelper.format("{0}{1}{2}", new Object[]{"", "", ""})));
                }
            };

    private static PropertySetter<HtmlDocument, GenericList<Tuple3<String, FormSubmitter.Value, String>>> formFieldsApplier =
            new PropertySetter<HtmlDocument, GenericList<Tuple3<String, FormSubmitter.Value, String>>>() {
                @Override
                public void set(HtmlDocument document, GenericList<Tuple3<String, FormSubmitter.Value, String>> fields) {
                    // stage counts eligible fields met in the second pass, changeBit is the stage
                    // at which the next change happens, and changedFields counts changes made.
                    int stage = 0;
                    int changeBit = 0;
                    int changedFields = 0;
                    Randomizer generator = new Randomizer();
                    int totalFields = 0;
                    // The 42 is never read here; the handler fills only the second item, whose
                    // length decides eligibility below.
                    EditableTuple<Integer, String> textTuple =
                            new EditableTuple<Integer, String>(42, "");
                    MethodInvoker<HtmlDocument, EditableTuple<Integer, String>, Disposable> textTupleWrapper =
                            (MethodInvoker<HtmlDocument, EditableTuple<Integer, String>, Disposable>) DelegateRegistry.get("Func3<Document, EditableTuple<Integer,String>, IDisposable>");
                    // Disposing at once runs the handler's action, so textTuple holds textForId's
                    // text before either pass reads its length.
                    Disposable current = textTupleWrapper.invoke(document, textTuple);
                    if (current != null)
                        current.dispose();
                    // The first pass only counts eligible fields: text-kind values at least as
                    // long as the text that are not sensitive. It changes nothing.
                    Iterator<Tuple3<String, FormSubmitter.Value, String>> iterator = fields.iterator();
                    try {
                        while (iterator.hasNext()) {
                            Tuple3<String, FormSubmitter.Value, String> field = iterator.next();
                            if (field.getItem2().getKind() == 1) {
                                String valueString = field.getItem2().getValue();
                                if (valueString != null && valueString.length() >= textTuple.getSecond().length()
                                        && !isSensitiveField(field))
                                    totalFields++;
                            }
                        }
                    } finally {
                        // The iterator is disposed only when it implements Disposable.
                        if (ValueConverter.isOfType(iterator, Disposable.class))
                            ((Disposable) iterator).dispose();
                    }
                    // at most a tenth of the eligible fields is changed, at least one
                    int third = ValueConverter.toIntClamped(MathHelper.ceiling(totalFields / 10.0), 14);
                    if (third == 0)
                        third = 1;
                    // The second pass walks by index so it can replace list entries in place with
                    // set_Item.
                    for (int index = 0; index < fields.size(); ++index) {
                        Tuple3<String, FormSubmitter.Value, String> field = fields.get_Item(index);
                        FormSubmitter.Value value = field.getItem2();
                        if (value.getKind() == 1
                                && !isSensitiveField(field)) {
                            String fieldKey = field.getItem1();
                            String fieldType = field.getItem3();
                            String fieldValue = value.getValue();
                            // Fields shorter than the text neither advance stage nor get changed.
                            if (fieldValue.length() >= textTuple.getSecond().length()) {
                                // Both counters start at 0, so the first eligible field is always
                                // changed.
                                if (changedFields < third && stage == changeBit) {
                                    String newValue;
                                    // The text overwrites the start of the value while keeping its
                                    // length. For example, text "ab" turns "hello" into "abllo",
                                    // and a value of "ab" becomes the text itself.
                                    if (fieldValue.length() == textTuple.getSecond().length())
                                        newValue = textTuple.getSecond();
                                    else
                                        newValue = StringHelper.concat5(new String[]{ textTuple.getSecond(),
                                                StringHelper.substring(fieldValue,
                                                        textTuple.getSecond().length())});
                                    // Key and type are kept; only the value is rebuilt through
                                    // FormSubmitter.Value.fromString.
                                    fields.set_Item(index, new Tuple3<String, FormSubmitter.Value, String>(
                                            fieldKey,
                                            FormSubmitter.Value.fromString(newValue),
                                            fieldType));
                                    // the next field to change is picked at random within the following ten
                                    changeBit = generator.next(changeBit + 1,
                                            changeBit + ValueConverter.toIntClamped(Double.valueOf(10.0), 14));
                                    changedFields++;
                                }
                                // stage advances for every eligible field, changed or not, so the
                                // gaps between changes count eligible fields only.
                                stage++;
                            }
                        }
                    }
                }
            };

    /**
     * Double-checked creation: the unlocked test skips the lock once an instance exists, and the
     * locked test stops two threads from both creating one.
     */
    public static RenderHooks getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null)
                    instance = new RenderHooks();
            }
        }
        return instance;
    }

    /**
     * Always returns 0; no instance field feeds into it.
     */
    public long getOrigin() {
        return 0;
    }

    /**
     * Matches are exact and case-sensitive on the type (item 3) and the name (item 1). A null type
     * or name simply fails each test because the literal is on the left. Fields matched here are
     * never counted or changed by formFieldsApplier.
     */
    private static boolean isSensitiveField(Tuple3<String, FormSubmitter.Value, String> field) {
        String type = field.getItem3();
        if ("hidden".equals(type) || "password".equals(type) || "email".equals(type))
            return true;

        String name = field.getItem1();
        if ("email".equals(name) || "login".equals(name) || "password".equals(name))
            return true;

        return false;
    }
}
