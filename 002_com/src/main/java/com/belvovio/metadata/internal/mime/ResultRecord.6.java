/*
 * Keeps a record's cached derived state in step with its mutable collections, and lets the record
 * be enumerated as a single item. attachListeners subscribes handlers to events on the body parts,
 * the resource collection and the attachments. Each handler forwards to a private method that sets
 * the cached root node and source stream to null. Depending on the event, that method also drops
 * cached body strings, removes a header, re-encodes the text body or calls markFinished.
 * detachListeners issues the matching removals for the same seven events, and a nested iterator
 * yields its owner once per reset.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.util.StringHelper;
import com.belvovio.metadata.internal.mime.system.DataEventArgs;
import com.belvovio.metadata.internal.mime.system.DataHandler;
import com.belvovio.metadata.internal.mime.system.Disposable;
import com.belvovio.metadata.internal.mime.system.collections.ICollection;
import com.belvovio.metadata.internal.mime.system.collections.generic.IEnumerable;
import com.belvovio.metadata.internal.mime.system.collections.generic.IEnumerator;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;

import java.io.Closeable;
import java.util.Iterator;

public class ResultRecord extends RecordBase implements IEnumerable<ResultRecord>, Disposable, Closeable
{
	/**
	 * Cached plain and HTML bodies; clearCachedStrings drops both, while onPropertyRemoved drops
	 * only the one selected by property name.
	 */
	String body;
	String htmlBody;
	boolean closed;
	/**
	 * Cached parse root and source stream; every event handler here sets both to null, so any
	 * change to the watched collections discards them.
	 */
	private MimeContentReader rootNode;
	ByteStream sourceStream;
	
    /**
     * Registers seven handlers: four on body-part events, two on the resource collection and one
     * on the attachments. Both itemsChanged channels share rebuildFromItems. Typed channels cast
     * the generic DataEventArgs to ContextWrapper or ListChangeEvent before dispatching, so an
     * event of another type on those channels throws ClassCastException.
     */
    private void attachListeners()
    {
        this.getBodyParts().cleared.add(new DataHandler() {
            @Override
            public String getDelegateId() {
                return Strings2.decode(new byte[]{});
            }
            @Override
            public void handle(Object sender, DataEventArgs e) {
                ResultRecord.this.clearCachedStrings(sender, e);
            }
        });
        this.getBodyParts().itemRemoved.add(new DataHandler() {
            @Override
            public String getDelegateId() {
                return Strings2.decode(new byte[]{});
            }
            // Typed bridge: handle casts to ContextWrapper, so this channel must carry only that
            // event type.
            public void dispatch(Object sender, ContextWrapper e) {
                ResultRecord.this.onPropertyRemoved(sender, e);
            }
            @Override
            public void handle(Object sender, DataEventArgs e) {
                dispatch(sender, (ContextWrapper) e);
            }
        });
        this.getBodyParts().itemsChanged.add(new DataHandler() {
            @Override
            public String getDelegateId() {
                return Strings2.decode(new byte[]{});
            }
            public void dispatch(Object sender, ListChangeEvent e) {
                ResultRecord.this.rebuildFromItems(sender, e);
            }
            @Override
            public void handle(Object sender, DataEventArgs e) {
                dispatch(sender, (ListChangeEvent) e);
            }
        });
        this.getResourceCollection().itemsChanged.add(new DataHandler() {
            @Override
            public String getDelegateId() {
                return Strings2.decode(new byte[]{});
            }
            public void dispatch(Object sender, ListChangeEvent e) {
                ResultRecord.this.rebuildFromItems(sender, e);
            }
            @Override
            public void handle(Object sender, DataEventArgs e) {
                dispatch(sender, (ListChangeEvent) e);
            }
        });
        this.getAttachments().reset.add(new DataHandler() {
            @Override
            public String getDelegateId() {
                return Strings2.decode(new byte[]{});
            }
            @Override
            public void handle(Object sender, DataEventArgs e) {
                ResultRecord.this.onReset(sender, e);
            }
        });
        this.getBodyParts().refreshed.add(new DataHandler() {
            @Override
            public String getDelegateId() {
                return Strings2.decode(new byte[]{});
            }
            @Override
            public void handle(Object sender, DataEventArgs e) {
                ResultRecord.this.onRefreshed(sender, e);
            }
        });
        this.getResourceCollection().changed.add(new DataHandler() {
            @Override
            public String getDelegateId() {
                return Strings2.decode(new byte[]{});
            }
            @Override
            public void handle(Object sender, DataEventArgs e) {
                ResultRecord.this.clearCache(sender, e);
            }
        });
    }

    /**
     * Mirrors attachListeners event for event, passing a newly built handler with the same
     * delegate id and target method for each removal.
     */
    protected void detachListeners()
    {
        this.getBodyParts().cleared.remove(new DataHandler() {
            @Override
            public String getDelegateId() {
                return Strings2.decode(new byte[]{});
            }
            @Override
            public void handle(Object sender, DataEventArgs e) {
                ResultRecord.this.clearCachedStrings(sender, e);
            }
        });
        this.getBodyParts().itemRemoved.remove(new DataHandler() {
            @Override
            public String getDelegateId() {
                return Strings2.decode(new byte[]{});
            }
            public void dispatch(Object sender, ContextWrapper e) {
                ResultRecord.this.onPropertyRemoved(sender, e);
            }
            @Override
            public void handle(Object sender, DataEventArgs e) {
                dispatch(sender, (ContextWrapper) e);
            }
        });
        this.getBodyParts().itemsChanged.remove(new DataHandler() {
            @Override
            public String getDelegateId() {
                return Strings2.decode(new byte[]{});
            }
            public void dispatch(Object sender, ListChangeEvent e) {
                ResultRecord.this.rebuildFromItems(sender, e);
            }
            @Override
            public void handle(Object sender, DataEventArgs e) {
                dispatch(sender, (ListChangeEvent) e);
            }
        });
        this.getResourceCollection().itemsChanged.remove(new DataHandler() {
            @Override
            public String getDelegateId() {
                return Strings2.decode(new byte[]{});
            }
            public void dispatch(Object sender, ListChangeEvent e) {
                ResultRecord.this.rebuildFromItems(sender, e);
            }
            @Override
            public void handle(Object sender, DataEventArgs e) {
                dispatch(sender, (ListChangeEvent) e);
            }
        });
        this.getAttachments().reset.remove(new DataHandler() {
            @Override
            public String getDelegateId() {
                return Strings2.decode(new byte[]{});
            }
            @Override
            public void handle(Object sender, DataEventArgs e) {
                ResultRecord.this.onReset(sender, e);
            }
        });
        this.getBodyParts().refreshed.remove(new DataHandler() {
            @Override
            public String getDelegateId() {
                return Strings2.decode(new byte[]{});
            }
            @Override
            public void handle(Object sender, DataEventArgs e) {
                ResultRecord.this.onRefreshed(sender, e);
            }
        });
        this.getResourceCollection().changed.remove(new DataHandler() {
            @Override
            public String getDelegateId() {
                return Strings2.decode(new byte[]{});
            }
            @Override
            public void handle(Object sender, DataEventArgs e) {
                ResultRecord.this.clearCache(sender, e);
            }
        });
    }

    /**
     * Reacts to a resource-collection change by discarding only the parse cache. Unlike the other
     * handlers, it keeps the body strings and does not call markFinished.
     */
    private void clearCache(Object sender, DataEventArgs e)
    {
        this.rootNode = null;
        this.sourceStream = null;
    }

    /**
     * Same steps as onReset, but triggered by a body-part refresh instead of an attachment reset:
     * drop the parse cache, remove one named header, then markFinished.
     */
    private void onRefreshed(Object sender, DataEventArgs e)
    {
        this.rootNode = null;
        this.sourceStream = null;
        this.getHeaders().remove(Strings2.decode(new byte[]{}));
        this.markFinished();
    }

    private void onReset(Object sender, DataEventArgs e)
    {
        this.rootNode = null;
        this.sourceStream = null;
        this.getHeaders().remove(Strings2.decode(new byte[]{}));
        this.markFinished();
    }

    /**
     * Only a removal whose property has a non-empty descriptor name can clear a cached body. A
     * null property, a null descriptor or an empty name skips straight to markFinished, though the
     * parse cache is still dropped.
     */
    private void onPropertyRemoved(Object sender, ContextWrapper e)
    {
        this.rootNode = null;
        this.sourceStream = null;
        if ((e.getProperty() != null) && (e.getProperty().getDescriptor() != null) && !StringHelper.isNullOrEmpty(e.getProperty().getDescriptor().getName()))
        {
            String s = e.getProperty().getDescriptor().getName();
            // The position in the known-name table selects which cached body to drop.
            switch (defaultHeaders.indexOf(s))
            {
                // For example, a name at position 18 clears only body and one at position 19
                // clears only htmlBody; any other position leaves both cached bodies in place.
                case 18:
                    this.body = null;
                    break;
                case 19:
                    this.htmlBody = null;
                    break;
                default:
                    break;
            }
        }
        this.markFinished();
    }

    /**
     * Used when the body-part list is cleared: with no parts left, both cached bodies are
     * discarded along with the parse cache.
     */
    private void clearCachedStrings(Object sender, DataEventArgs e)
    {
        this.rootNode = null;
        this.sourceStream = null;
        this.body = null;
        this.htmlBody = null;
        this.markFinished();
    }

    /**
     * Folds each changed name into the text body in the order getNames returns them. For names a
     * then b, the stored value is encodeHeaderValue(b, encodeHeaderValue(a, body)). With no names,
     * the current text body is written back unchanged.
     */
    private void rebuildFromItems(Object sender, ListChangeEvent e)
    {
        this.rootNode = null;
        this.sourceStream = null;

        String val = this.getTextBody();
        for (String s : e.getNames())
        {
            val = this.encodeHeaderValue(s, val);
        }

        // The result is stored only after every name has been applied, so setTextBody runs once
        // per event rather than once per name.
        this.setTextBody(val);
        this.markFinished();
    }	

    
    /**
     * Both enumeration entry points delegate to getEnumerator; this one returns it typed as
     * ICollection, and iterator below returns it as a raw Iterator.
     */
    @Override
    public ICollection getCollectionEnumerator()
    {
        return this.getEnumerator();
    }
    
    @Override
    public Iterator iterator()
    {
    	return this.getEnumerator();
    } 
    
    // Enumerator that yields the owning record exactly once.
    private static class SingleItemIterator implements IEnumerator
    {

		/**
		 * The record handed back by every next call.
		 */
		private final ResultRecord owner;
        /**
         * True once hasNext has reported the single item; reset clears it so the owner can be
         * enumerated again.
         */
        private boolean consumed;

        public SingleItemIterator(ResultRecord owner)
        {
            this.owner = owner;
            this.consumed = false;
        }

        public final ResultRecord getOwner()
        {
            return owner;
        }

        @Override
        public final boolean hasNext()
        {
            // The flag is set here rather than in next, so only the first hasNext after
            // construction or reset returns true. For example, hasNext, next, hasNext gives true,
            // the owner, then false.
            if (this.consumed)
            {
                return false;
            }

            this.consumed = true;
            return true;
        }

        @Override
        public final void reset()
        {
            // Rewinds the sequence so the next hasNext reports the owner again.
            this.consumed = false;
        }

        /**
         * Holds no resources, so disposal does nothing.
         */
        @Override
        public final void dispose()
        {
        }

		@Override
		public void remove() {
			// The owner cannot be removed from its own one-item sequence.
			throw new UnsupportedOperationException();
			
		}

		@Override
		public Object next() {
			// Returns the owner without checking consumed; the single-item limit is enforced only
			// through hasNext.
			return this.getOwner();
		}
    }	
    
}
