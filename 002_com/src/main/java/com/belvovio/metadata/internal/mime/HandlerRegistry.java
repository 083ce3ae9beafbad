/*
 * Turns an element name plus a ContentKind and a content string into a BaseElement, choosing the
 * concrete element class by name. One shared registry is built when the class initializes. Its
 * constructor asks a private helper for a fresh nested factory for each BaseElement key constant
 * and stores each pair in handlersByName. The registry is itself a HandlerFactory: its create
 * looks the name up and hands the call to the matched factory, or builds a GenericElement when
 * nothing matches. The nested factories keep no state and never use the name they receive; all but
 * two pass kind and content to their element's constructor, and those two pass content alone.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.core.engine.mime.system.collections.generic.Dictionary2;

/**
 * Final, and its only constructor is private, so no subclass can exist and the shown code creates
 * just the INSTANCE object. Extending HandlerFactory lets that one object be passed wherever a
 * single HandlerFactory is expected, while it dispatches to many factories.
 */
final class HandlerRegistry extends HandlerFactory {
    /**
     * Lookup table from element name to the factory that builds that element. In the shown code
     * only the constructor writes to it, but it is neither private nor final, so other classes in
     * this package can reach it. Because the registry is shared, any entry added or replaced there
     * changes what create returns for that name for every caller.
     */
    Dictionary2<String, HandlerFactory> handlersByName = new Dictionary2<>();

    /**
     * Returns the one registry held in INSTANCE, so every caller works against the same table of
     * factories.
     */
    public static HandlerRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Runs once, from the INSTANCE initializer, and calls each create…Factory helper exactly once,
     * so the table starts with one factory object per key. Adding an element type takes four
     * things: a key constant on BaseElement, a nested factory, a helper that returns it and a
     * set_Item line here. If the set_Item line is left out, that name falls through to
     * GenericElement with no error.
     */
    private HandlerRegistry() {
        // Each registration pairs one BaseElement key constant with the factory its helper
        // returns. Later, create matches the incoming name against these keys, so a name reaches a
        // specific element class only if it equals a key as Dictionary2 compares strings.
        this.handlersByName.set_Item(BaseElement.LEVEL_KEY, createLevelFactory());
        this.handlersByName.set_Item(BaseElement.MARGIN_KEY, createMarginFactory());
        this.handlersByName.set_Item(BaseElement.TEXT_BODY_KEY, createTextBodyFactory());
        this.handlersByName.set_Item(BaseElement.SECTION_KEY, createSectionFactory());
        this.handlersByName.set_Item(BaseElement.CELL_KEY, createCellFactory());
        this.handlersByName.set_Item(BaseElement.ROW_KEY, createRowFactory());
        this.handlersByName.set_Item(BaseElement.TABLE_KEY, createTableFactory());
        this.handlersByName.set_Item(BaseElement.ADJUSTMENT_LIST_KEY, createAdjustmentListFactory());
        this.handlersByName.set_Item(BaseElement.TOGGLE_KEY, createToggleFactory());
        this.handlersByName.set_Item(BaseElement.HEADING_KEY, createHeadingFactory());
        this.handlersByName.set_Item(BaseElement.CAPTION_KEY, createCaptionFactory());
        this.handlersByName.set_Item(BaseElement.HYPERLINK_KEY, createHyperlinkFactory());
        this.handlersByName.set_Item(BaseElement.FOOTNOTE_KEY, createFootnoteFactory());
        this.handlersByName.set_Item(BaseElement.NOTE_KEY, createNoteFactory());
        this.handlersByName.set_Item(BaseElement.TERM_KEY, createTermFactory());
        this.handlersByName.set_Item(BaseElement.IMAGE_KEY, createImageFactory());
        this.handlersByName.set_Item(BaseElement.TEXT_BOX_SHAPE_KEY, createTextBoxShapeFactory());
        this.handlersByName.set_Item(BaseElement.BOOKMARK_KEY, createBookmarkFactory());
        this.handlersByName.set_Item(BaseElement.PARAGRAPH_KEY, createParagraphFactory());
        this.handlersByName.set_Item(BaseElement.REFERENCE_KEY, createReferenceFactory());
        this.handlersByName.set_Item(BaseElement.SCOPE_KEY, createScopeFactory());
        this.handlersByName.set_Item(BaseElement.TARGET_KEY, createTargetFactory());
        this.handlersByName.set_Item(BaseElement.SOURCE_KEY, createSourceFactory());
        this.handlersByName.set_Item(BaseElement.SCALE_MODEL_KEY, createScaleModelFactory());
        this.handlersByName.set_Item(BaseElement.CONTACT_KEY, createContactFactory());
        this.handlersByName.set_Item(BaseElement.FORMAT_KEY, createFormatFactory());
        this.handlersByName.set_Item(BaseElement.REVISION_KEY, createRevisionFactory());
        this.handlersByName.set_Item(BaseElement.LANGUAGE_KEY, createLanguageFactory());
        this.handlersByName.set_Item(BaseElement.VERSION_KEY, createVersionFactory());
        this.handlersByName.set_Item(BaseElement.SUBJECT_KEY, createSubjectFactory());
        this.handlersByName.set_Item(BaseElement.KEYWORD_KEY, createKeywordFactory());
        this.handlersByName.set_Item(BaseElement.AUTHOR_KEY, createAuthorFactory());
        this.handlersByName.set_Item(BaseElement.TITLE_KEY, createTitleFactory());
        this.handlersByName.set_Item(BaseElement.REFERENCE_RESOLVER_KEY, createReferenceResolverFactory());
        this.handlersByName.set_Item(BaseElement.FIELD_KEY, createFieldFactory());
        this.handlersByName.set_Item(BaseElement.GROUP_RECORD_KEY, createGroupRecordFactory());
        this.handlersByName.set_Item(BaseElement.BORDER_KEY, createBorderFactory());
        this.handlersByName.set_Item(BaseElement.SPACING_KEY, createSpacingFactory());
        this.handlersByName.set_Item(BaseElement.LAYOUT_KEY, createLayoutFactory());
        this.handlersByName.set_Item(BaseElement.STYLE_KEY, createStyleFactory());
        this.handlersByName.set_Item(BaseElement.FONT_KEY, createFontFactory());
        this.handlersByName.set_Item(BaseElement.PAGE_KEY, createPageFactory());
        this.handlersByName.set_Item(BaseElement.TAG_KEY, createTagFactory());
        this.handlersByName.set_Item(BaseElement.VALUE_KEY, createValueFactory());
        this.handlersByName.set_Item(BaseElement.NAME_KEY, createNameFactory());
        this.handlersByName.set_Item(BaseElement.PATH_KEY, createPathFactory());
        this.handlersByName.set_Item(BaseElement.COLOR_KEY, createColorFactory());
        this.handlersByName.set_Item(BaseElement.ENCODING_KEY, createEncodingFactory());
        this.handlersByName.set_Item(BaseElement.LINK_KEY, createLinkFactory());
        this.handlersByName.set_Item(BaseElement.WIDTH_KEY, createWidthFactory());
        this.handlersByName.set_Item(BaseElement.SIZE_KEY, createSizeFactory());
        this.handlersByName.set_Item(BaseElement.RELATIONSHIP_LOOKUP_KEY, createRelationshipLookupFactory());
        this.handlersByName.set_Item(BaseElement.COMMENT_KEY, createCommentFactory());
        this.handlersByName.set_Item(BaseElement.OFFSET_KEY, createOffsetFactory());
        this.handlersByName.set_Item(BaseElement.MODE_KEY, createModeFactory());
        this.handlersByName.set_Item(BaseElement.CONTENT_PART_SHAPE_KEY, createContentPartShapeFactory());
        this.handlersByName.set_Item(BaseElement.RANGE_KEY, createRangeFactory());
        this.handlersByName.set_Item(BaseElement.COUNT_KEY, createCountFactory());
        this.handlersByName.set_Item(BaseElement.FLAG_KEY, createFlagFactory());
        // The list and text keys map to the two factories that drop the ContentKind argument;
        // every other registration here leads to an element built from both kind and content.
        this.handlersByName.set_Item(BaseElement.LIST_KEY, createListFactory());
        this.handlersByName.set_Item(BaseElement.TEXT_KEY, createTextFactory());
        this.handlersByName.set_Item(BaseElement.NUMBER_KEY, createNumberFactory());
        this.handlersByName.set_Item(BaseElement.TIME_KEY, createTimeFactory());
        this.handlersByName.set_Item(BaseElement.DATE_KEY, createDateFactory());
        this.handlersByName.set_Item(BaseElement.SHAPE_MODEL_KEY, createShapeModelFactory());
        // Last registration; a name equal to none of the keys stored above is handled by the
        // GenericElement fallback in create.
        this.handlersByName.set_Item(BaseElement.CATEGORY_KEY, createCategoryFactory());
    }

    /**
     * Each create…Factory helper is private, is called only from the constructor and returns a new
     * factory object. Because construction sits behind a helper, the factory class used for one
     * key can be changed in one place, while the registration line stays as it is.
     */
    private HandlerFactory createLevelFactory() {
        return new LevelFactory();
    }

    private HandlerFactory createMarginFactory() {
        return new MarginFactory();
    }

    private HandlerFactory createTextBodyFactory() {
        return new TextBodyFactory();
    }

    private HandlerFactory createSectionFactory() {
        return new SectionFactory();
    }

    private HandlerFactory createCellFactory() {
        return new CellFactory();
    }

    private HandlerFactory createRowFactory() {
        return new RowFactory();
    }

    private HandlerFactory createTableFactory() {
        return new TableFactory();
    }

    private HandlerFactory createAdjustmentListFactory() {
        return new AdjustmentListFactory();
    }

    private HandlerFactory createToggleFactory() {
        return new ToggleFactory();
    }

    private HandlerFactory createHeadingFactory() {
        return new HeadingFactory();
    }

    private HandlerFactory createCaptionFactory() {
        return new CaptionFactory();
    }

    private HandlerFactory createHyperlinkFactory() {
        return new HyperlinkFactory();
    }

    private HandlerFactory createFootnoteFactory() {
        return new FootnoteFactory();
    }

    private HandlerFactory createNoteFactory() {
        return new NoteFactory();
    }

    private HandlerFactory createTermFactory() {
        return new TermFactory();
    }

    private HandlerFactory createImageFactory() {
        return new ImageFactory();
    }

    private HandlerFactory createTextBoxShapeFactory() {
        return new TextBoxShapeFactory();
    }

    private HandlerFactory createBookmarkFactory() {
        return new BookmarkFactory();
    }

    private HandlerFactory createParagraphFactory() {
        return new ParagraphFactory();
    }

    private HandlerFactory createReferenceFactory() {
        return new ReferenceFactory();
    }

    private HandlerFactory createScopeFactory() {
        return new ScopeFactory();
    }

    private HandlerFactory createTargetFactory() {
        return new TargetFactory();
    }

    private HandlerFactory createSourceFactory() {
        return new SourceFactory();
    }

    private HandlerFactory createScaleModelFactory() {
        return new ScaleModelFactory();
    }

    private HandlerFactory createContactFactory() {
        return new ContactFactory();
    }

    private HandlerFactory createFormatFactory() {
        return new FormatFactory();
    }

    private HandlerFactory createRevisionFactory() {
        return new RevisionFactory();
    }

    private HandlerFactory createLanguageFactory() {
        return new LanguageFactory();
    }

    private HandlerFactory createVersionFactory() {
        return new VersionFactory();
    }

    private HandlerFactory createSubjectFactory() {
        return new SubjectFactory();
    }

    private HandlerFactory createKeywordFactory() {
        return new KeywordFactory();
    }

    private HandlerFactory createAuthorFactory() {
        return new AuthorFactory();
    }

    private HandlerFactory createTitleFactory() {
        return new TitleFactory();
    }

    private HandlerFactory createReferenceResolverFactory() {
        return new ReferenceResolverFactory();
    }

    private HandlerFactory createFieldFactory() {
        return new FieldFactory();
    }

    private HandlerFactory createGroupRecordFactory() {
        return new GroupRecordFactory();
    }

    private HandlerFactory createBorderFactory() {
        return new BorderFactory();
    }

    private HandlerFactory createSpacingFactory() {
        return new SpacingFactory();
    }

    private HandlerFactory createLayoutFactory() {
        return new LayoutFactory();
    }

    private HandlerFactory createStyleFactory() {
        return new StyleFactory();
    }

    private HandlerFactory createFontFactory() {
        return new FontFactory();
    }

    private HandlerFactory createPageFactory() {
        return new PageFactory();
    }

    private HandlerFactory createTagFactory() {
        return new TagFactory();
    }

    private HandlerFactory createValueFactory() {
        return new ValueFactory();
    }

    private HandlerFactory createNameFactory() {
        return new NameFactory();
    }

    private HandlerFactory createPathFactory() {
        return new PathFactory();
    }

    private HandlerFactory createColorFactory() {
        return new ColorFactory();
    }

    private HandlerFactory createEncodingFactory() {
        return new EncodingFactory();
    }

    private HandlerFactory createLinkFactory() {
        return new LinkFactory();
    }

    private HandlerFactory createWidthFactory() {
        return new WidthFactory();
    }

    private HandlerFactory createSizeFactory() {
        return new SizeFactory();
    }

    private HandlerFactory createRelationshipLookupFactory() {
        return new RelationshipLookupFactory();
    }

    private HandlerFactory createCommentFactory() {
        return new CommentFactory();
    }

    private HandlerFactory createOffsetFactory() {
        return new OffsetFactory();
    }

    private HandlerFactory createModeFactory() {
        return new ModeFactory();
    }

    private HandlerFactory createContentPartShapeFactory() {
        return new ContentPartShapeFactory();
    }

    private HandlerFactory createRangeFactory() {
        return new RangeFactory();
    }

    private HandlerFactory createCountFactory() {
        return new CountFactory();
    }

    private HandlerFactory createFlagFactory() {
        return new FlagFactory();
    }

    private HandlerFactory createListFactory() {
        return new ListFactory();
    }

    private HandlerFactory createTextFactory() {
        return new TextFactory();
    }

    private HandlerFactory createNumberFactory() {
        return new NumberFactory();
    }

    private HandlerFactory createTimeFactory() {
        return new TimeFactory();
    }

    private HandlerFactory createDateFactory() {
        return new DateFactory();
    }

    private HandlerFactory createShapeModelFactory() {
        return new ShapeModelFactory();
    }

    private HandlerFactory createCategoryFactory() {
        return new CategoryFactory();
    }

    /**
     * Dispatch point for every element built through the registry. The name only selects the
     * factory; kind and content pass through unchanged, and the matched factory's own create
     * decides which of them it forwards. A name with no entry is not an error: it yields a
     * GenericElement, which, unlike the specific elements, is given the name itself.
     */
    @Override
    public BaseElement create(String name, ContentKind kind, String content) {
        // tryGetValue reports a hit through its boolean result and hands the matched factory back
        // through slot 0 of this one-element array, which acts as its out parameter.
        HandlerFactory[] tempOut_instance = new HandlerFactory[]{null};
        boolean tempReturnValue = this.handlersByName.tryGetValue(name, tempOut_instance);
        // Read before the check but used only inside the true branch, so whatever slot 0 holds
        // after a miss has no effect.
        HandlerFactory factory = tempOut_instance[0];
        // Example: for a name equal to BaseElement.TABLE_KEY, the lookup returns the TableFactory
        // stored by the constructor, and its create returns new TableElement(kind, content). The
        // name itself is not passed on to the element.
        if (tempReturnValue) {
            return factory.create(name, kind, content);
        }
        // Names without a registered factory get a generic element.
        return new GenericElement(name, kind, content);
    }

    /**
     * Created during static initialization of HandlerRegistry, and getInstance does no lazy check.
     * The whole table is therefore built at that point, and its cost is paid on the class's first
     * use.
     */
    private static final HandlerRegistry INSTANCE = new HandlerRegistry();

    /**
     * Like every nested factory below, it is static, declares no fields and ignores name. The
     * single instance stored for its key can therefore serve any number of calls, and each call
     * returns a new element.
     */
    private static class LevelFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new LevelElement(kind, content);
        }
    }

    private static class MarginFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new MarginElement(kind, content);
        }
    }

    /**
     * The constructed class here is spelled textBody, in lower case unlike the other element
     * classes, and it still takes both kind and content.
     */
    private static class TextBodyFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new textBody(kind, content);
        }
    }

    private static class SectionFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new SectionElement(kind, content);
        }
    }

    private static class CellFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new CellElement(kind, content);
        }
    }

    private static class RowFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new RowElement(kind, content);
        }
    }

    private static class TableFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new TableElement(kind, content);
        }
    }

    /**
     * AdjustmentList carries no Element suffix, and neither do TextBoxShape, ScaleModel,
     * ReferenceResolver, GroupRecord, RelationshipLookup, ContentPartShape and ShapeModel further
     * down. Create only needs each one to be a BaseElement, so the naming makes no difference to
     * dispatch.
     */
    private static class AdjustmentListFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new AdjustmentList(kind, content);
        }
    }

    private static class ToggleFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new ToggleElement(kind, content);
        }
    }

    private static class HeadingFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new HeadingElement(kind, content);
        }
    }

    private static class CaptionFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new CaptionElement(kind, content);
        }
    }

    /**
     * HyperlinkFactory is registered under HYPERLINK_KEY and LinkFactory under LINK_KEY, as
     * separate entries with separate element classes. The same holds for FootnoteFactory and
     * NoteFactory, and for ReferenceFactory and ReferenceResolverFactory, so a name reaches one
     * member of each pair only by matching that member's key.
     */
    private static class HyperlinkFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new HyperlinkElement(kind, content);
        }
    }

    private static class FootnoteFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new FootnoteElement(kind, content);
        }
    }

    private static class NoteFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new NoteElement(kind, content);
        }
    }

    private static class TermFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new TermElement(kind, content);
        }
    }

    private static class ImageFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new ImageElement(kind, content);
        }
    }

    private static class TextBoxShapeFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new TextBoxShape(kind, content);
        }
    }

    private static class BookmarkFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new BookmarkElement(kind, content);
        }
    }

    private static class ParagraphFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new ParagraphElement(kind, content);
        }
    }

    private static class ReferenceFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new ReferenceElement(kind, content);
        }
    }

    private static class ScopeFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new ScopeElement(kind, content);
        }
    }

    private static class TargetFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new TargetElement(kind, content);
        }
    }

    private static class SourceFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new SourceElement(kind, content);
        }
    }

    private static class ScaleModelFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new ScaleModel(kind, content);
        }
    }

    private static class ContactFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new ContactElement(kind, content);
        }
    }

    private static class FormatFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new FormatElement(kind, content);
        }
    }

    private static class RevisionFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new RevisionElement(kind, content);
        }
    }

    private static class LanguageFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new LanguageElement(kind, content);
        }
    }

    private static class VersionFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new VersionElement(kind, content);
        }
    }

    private static class SubjectFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new SubjectElement(kind, content);
        }
    }

    private static class KeywordFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new KeywordElement(kind, content);
        }
    }

    private static class AuthorFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new AuthorElement(kind, content);
        }
    }

    private static class TitleFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new TitleElement(kind, content);
        }
    }

    private static class ReferenceResolverFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new ReferenceResolver(kind, content);
        }
    }

    private static class FieldFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new FieldElement(kind, content);
        }
    }

    private static class GroupRecordFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new GroupRecord(kind, content);
        }
    }

    /**
     * The border, spacing, layout, style, font and page factories follow the common two-argument
     * pattern. They pass the content string through untouched, so any checking of it happens, if
     * at all, inside the element constructors.
     */
    private static class BorderFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new BorderElement(kind, content);
        }
    }

    private static class SpacingFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new SpacingElement(kind, content);
        }
    }

    private static class LayoutFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new LayoutElement(kind, content);
        }
    }

    private static class StyleFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new StyleElement(kind, content);
        }
    }

    private static class FontFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new FontElement(kind, content);
        }
    }

    private static class PageFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new PageElement(kind, content);
        }
    }

    private static class TagFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new TagElement(kind, content);
        }
    }

    /**
     * The value, name and path factories forward content unchanged like the rest, and none of them
     * tests it for null or empty. Any handling of such content happens in the element classes or
     * not at all.
     */
    private static class ValueFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new ValueElement(kind, content);
        }
    }

    private static class NameFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new NameElement(kind, content);
        }
    }

    private static class PathFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new PathElement(kind, content);
        }
    }

    private static class ColorFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new ColorElement(kind, content);
        }
    }

    private static class EncodingFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new EncodingElement(kind, content);
        }
    }

    private static class LinkFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new LinkElement(kind, content);
        }
    }

    private static class WidthFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new WidthElement(kind, content);
        }
    }

    private static class SizeFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new SizeElement(kind, content);
        }
    }

    private static class RelationshipLookupFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new RelationshipLookup(kind, content);
        }
    }

    private static class CommentFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new CommentElement(kind, content);
        }
    }

    private static class OffsetFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new OffsetElement(kind, content);
        }
    }

    private static class ModeFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new ModeElement(kind, content);
        }
    }

    private static class ContentPartShapeFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new ContentPartShape(kind, content);
        }
    }

    private static class RangeFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new RangeElement(kind, content);
        }
    }

    private static class CountFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new CountElement(kind, content);
        }
    }

    private static class FlagFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new FlagElement(kind, content);
        }
    }

    /**
     * ListFactory is one of only two factories, with TextFactory below, that call a one-argument
     * constructor. The ContentKind given to create is dropped, so two calls that differ only in
     * kind build a ListElement from the same input.
     */
    private static class ListFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new ListElement(content);
        }
    }

    /**
     * Also content-only. Making TextElement depend on kind would mean changing this call along
     * with that constructor, since nothing else in the registry forwards kind to it.
     */
    private static class TextFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new TextElement(content);
        }
    }

    /**
     * From here on the factories forward kind again, unlike the two content-only ones just above.
     */
    private static class NumberFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new NumberElement(kind, content);
        }
    }

    private static class TimeFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new TimeElement(kind, content);
        }
    }

    private static class DateFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new DateElement(kind, content);
        }
    }

    private static class ShapeModelFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new ShapeModel(kind, content);
        }
    }

    /**
     * Last factory, matching the final registration in the constructor. Each nested factory, its
     * helper and its set_Item line must stay in step, because a factory class that no helper
     * returns is never reached by create.
     */
    private static class CategoryFactory extends HandlerFactory {
        @Override
        public BaseElement create(String name, ContentKind kind, String content) {
            return new CategoryElement(kind, content);
        }
    }
}
