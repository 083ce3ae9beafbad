/*
 * Supplies the dictionary operators of a PostScript-style interpreter as Runnable factories. Each
 * public method returns a fresh Runnable that, when run, pops its operands from the operand stack
 * reached through OperatorBase, then pushes results back or changes the dictionary stack. Operands
 * are popped top first, so the operand pushed last is read first. A cast to PsDictionary or
 * PsArray throws ClassCastException when a different kind of object sits in that slot. Lookups
 * pass a one-element holder array as an out parameter, and a missing key is reported either by
 * UndefinedKeyException or by a pushed false; buildDict and unwrapKey turn a marked run of
 * operands into a dictionary.
 */
package com.belvovio.metadata.internal.c.a.i.internal.operators;

import com.belvovio.metadata.internal.core.ps.engine.internal.Exceptions.UndefinedKeyException;
import com.belvovio.metadata.internal.core.ps.engine.internal.objects.PsArray;
import com.belvovio.metadata.internal.core.ps.engine.internal.objects.PsDictionary;
import com.belvovio.metadata.internal.core.ps.engine.internal.objects.PsMark;
import com.belvovio.metadata.internal.core.ps.engine.internal.objects.PsNameWrapper;
import com.belvovio.metadata.internal.core.ps.engine.internal.objects.PsObjectWrapper;
import com.belvovio.metadata.internal.core.ps.engine.internal.interpreter.InterpreterContext;
import com.belvovio.metadata.internal.core.ps.engine.internal.util.ItemHandler;
import com.belvovio.metadata.internal.core.ps.engine.internal.util.StringHelper;
import com.belvovio.metadata.internal.core.ps.engine.internal.runtime.ObjectConverter;

import java.util.Iterator;
import java.util.Map;

/**
 * Обработчики словарей
 */
public class DictOperators extends OperatorBase {
    /**
     * Hands OperatorBase a newly created InterpreterContext; the operand and dictionary stacks
     * used by every Runnable below are reached through OperatorBase.
     */
    public DictOperators() {
        super(new InterpreterContext());
    }

    public final Runnable pushMark() {
        return new Runnable() {
            @Override
            public void run() {
                // The PsMark pushed here bounds the run of operands that dictFromArray later
                // collects with popToMark.
                getOperandStack().push(new PsMark());
            }
        };
    }

    public final Runnable dictFromArray() {
        return new Runnable() {
            @Override
            public void run() {
                // The collected items are read in key/value pairs by buildDict; for example, items
                // {name a, 1, name b, 2} give a dictionary mapping a to 1 and b to 2.
                Object[] items = getOperandStack().popToMark();

                getOperandStack().push(buildDict(items));
            }
        };
    }

    public final Runnable replaceWithNewDict() {
        return new Runnable() {
            @Override
            public void run() {
                // The popped operand is discarded whatever its type, and the pushed dictionary
                // always starts empty.
                getOperandStack().pop();
                getOperandStack().push(new PsDictionary());
            }
        };
    }

    public final Runnable pushDictCapacity() {
        return new Runnable() {
            @Override
            public void run() {
                // The popped dictionary is replaced on the stack by the value its getCount
                // returns.
                PsDictionary dict = (PsDictionary) getOperandStack().pop();
                getOperandStack().push(dict.getCount());
            }
        };
    }

    public final Runnable pushMaxInt() {
        return new Runnable() {
            @Override
            public void run() {
                // Discards the top operand unread and always pushes Integer.MAX_VALUE, whatever
                // that operand was.
                getOperandStack().pop();
                getOperandStack().push(Integer.MAX_VALUE);
            }
        };
    }

    public final Runnable pushDictStack() {
        return new Runnable() {
            @Override
            public void run() {
                // Moves the dictionary from the operand stack to the dictionary stack; nothing is
                // pushed back on the operand stack.
                PsDictionary dict = (PsDictionary) getOperandStack().pop();
                getDictionaryStack().push(dict);
            }
        };
    }

    public final Runnable popDictStack() {
        return new Runnable() {
            @Override
            public void run() {
                getDictionaryStack().pop();
            }
        };
    }

    public final Runnable putInCurrentDict() {
        return new Runnable() {
            @Override
            public void run() {
                // The value is on top and the key below it, so callers push the key first; the
                // pair goes into whichever dictionary getCurrent returns.
                Object value = getOperandStack().pop();
                Object key = getOperandStack().popKey();

                getDictionaryStack().getCurrent().put(key, value);
            }
        };
    }

    public final Runnable undefKey() {
        return new Runnable() {
            @Override
            public void run() {
                // Stack order is dictionary, then key on top; the key is removed from the popped
                // dictionary only, not from the dictionary stack.
                Object key = getOperandStack().popKey();
                PsDictionary dict = (PsDictionary) getOperandStack().pop();

                dict.remove(key);
            }
        };
    }

    public final Runnable lookupOnDictStack() {
        return new Runnable() {
            @Override
            public void run() {
                Object key = getOperandStack().popKey();

                // One-slot out parameter: tryLoad writes the found value into holder[0] when it
                // returns true.
                Object[] holder = new Object[] {null};
                if (getDictionaryStack().tryLoad(key, holder)) {
                    getOperandStack().push(holder[0]);
                } else {
                    // A miss is an error here, unlike findInDictStack, which pushes false instead;
                    // the key has already been popped when this throws.
                    throw new UndefinedKeyException(StringHelper.format(
                            "Key '{0}' is not found on dictionary stack",
                            new Object[] {key}));
                }
            }
        };
    }

    public final Runnable storeInDictStack() {
        return new Runnable() {
            @Override
            public void run() {
                Object value = getOperandStack().pop();
                Object key = getOperandStack().popKey();

                // Which dictionary receives the pair is decided by the dictionary stack's store,
                // unlike putInCurrentDict, which writes to getCurrent.
                getDictionaryStack().store(key, value);
            }
        };
    }

    public final Runnable getFromDict() {
        return new Runnable() {
            @Override
            public void run() {
                // Expects the dictionary below the key; on a hit the value replaces both operands,
                // and on a miss both are already popped when UndefinedKeyException is thrown.
                Object key = getOperandStack().popKey();
                PsDictionary dict = (PsDictionary) getOperandStack().pop();

                Object[] holder = new Object[] {null};
                if (dict.tryGetValue(key, holder)) {
                    getOperandStack().push(holder[0]);
                } else {
                    throw new UndefinedKeyException(StringHelper.format(
                            "Key '{0}' is not in the dictionary",
                            new Object[] {key}));
                }
            }
        };
    }

    public final Runnable putInDict() {
        return new Runnable() {
            @Override
            public void run() {
                // Three operands, with dictionary at the bottom, then key, then value on top;
                // nothing is pushed back afterwards.
                Object value = getOperandStack().pop();
                Object key = getOperandStack().popKey();
                ((PsDictionary) getOperandStack().pop()).put(key, value);
            }
        };
    }

    public final Runnable takeFromDict() {
        return new Runnable() {
            @Override
            public void run() {
                Object key = getOperandStack().popKey();
                PsDictionary dict = (PsDictionary) getOperandStack().pop();

                // Pushes only a Boolean presence test; the entry stays in the dictionary and its
                // value is not pushed.
                getOperandStack().push(dict.containsKey(key));
            }
        };
    }

    public final Runnable findInDictStack() {
        return new Runnable() {
            @Override
            public void run() {
                Object key = getOperandStack().popKey();

                // tryFindOwner fills dict[0] with the dictionary holding the key. On success the
                // dictionary and then true are pushed, leaving true on top; on failure only false
                // is pushed.
                PsDictionary[] dict = new PsDictionary[1];
                if (getDictionaryStack().tryFindOwner(key, dict)) {
                    getOperandStack().push(dict[0]);
                    getOperandStack().push(true);
                } else {
                    getOperandStack().push(false);
                }
            }
        };
    }

    public final Runnable copyDictInto() {
        return new Runnable() {
            @Override
            public void run() {
                // With operands d1 then d2 (d2 on top), copyTo is called on d1 with d2 as
                // argument, and d2 is pushed back, so the result is the upper dictionary.
                PsDictionary dict = (PsDictionary) getOperandStack().pop();
                ((PsDictionary) getOperandStack().pop()).copyTo(dict);
                getOperandStack().push(dict);
            }
        };
    }

    public final Runnable forEachDictEntry() {
        return new Runnable() {
            @Override
            public void run() {
                // The procedure array is on top and the dictionary below it; array is final so the
                // anonymous handler can use it.
                final PsArray array = (PsArray) getOperandStack().pop();
                PsDictionary dict = (PsDictionary) getOperandStack().pop();

                getContext().getIterator().forEach(dict, new ItemHandler<Map.Entry<Object, Object>>() {
                    public void copyEntry(Map.Entry<Object, Object> item) {
                        // Key is pushed before value, so the value is on top when the procedure
                        // runs; an entry a to 1 leaves a then 1 for the procedure.
                        getOperandStack().push(item.getKey());
                        getOperandStack().push(item.getValue());

                        getContext().execute(array);
                    }

                    @Override
                    public void invoke(Map.Entry<Object, Object> item) {
                        // Only delegates to copyEntry, once per entry the iterator hands over.
                        copyEntry(item);
                    }
                });
            }
        };
    }

    public final Runnable pushCurrentDict() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(getDictionaryStack().getCurrent());
            }
        };
    }

    public final Runnable pushNewDict() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(new PsDictionary());
            }
        };
    }

    public final Runnable pushTopState() {
        return new Runnable() {
            @Override
            public void run() {
                // The top operand is discarded and replaced by whatever getCurrentState returns.
                getOperandStack().pop();
                getOperandStack().push(getCurrentState());
            }
        };
    }

    public final Runnable pushDictCount() {
        return new Runnable() {
            @Override
            public void run() {
                // Counts the dictionaries on the dictionary stack; no operand is popped first.
                getOperandStack().push(getDictionaryStack().size());
            }
        };
    }

    public final Runnable dictStackToArray() {
        return new Runnable() {
            @Override
            public void run() {
                // The popped array is filled from index 0 in the order iterateDictionaries yields
                // the dictionaries.
                PsArray array = (PsArray) getOperandStack().pop();
                int index = 0;

                Iterator iterator = getDictionaryStack().iterateDictionaries();
                while (iterator.hasNext()) {
                    array.set(index, (PsDictionary) iterator.next());
                    index++;
                }

                // index now equals the number of dictionaries written; with three dictionaries and
                // a five-slot array, the result is built from array with start 0 and count 3.
                getOperandStack().push(new PsArray(array, 0, index));
            }
        };
    }

    /**
     * Reads items as alternating key and value, passing keys through unwrapKey and storing values
     * as they are. An empty array gives an empty dictionary. An odd count makes items[i + 1] read
     * past the end and throw ArrayIndexOutOfBoundsException.
     */
    private static PsDictionary buildDict(Object[] items) {
        PsDictionary dict = new PsDictionary();
        for (int i = 0; i < items.length; i += 2) {
            dict.put(unwrapKey(items[i]), items[i + 1]);
        }
        return dict;
    }

    /**
     * A name wrapper becomes its name and an object wrapper becomes its value; any other key is
     * returned unchanged.
     */
    private static Object unwrapKey(Object key) {
        if (ObjectConverter.isInstanceOf(key, PsNameWrapper.class)) {
            return ((PsNameWrapper) key).getName();
        } else if (ObjectConverter.isInstanceOf(key, PsObjectWrapper.class)) {
            return ((PsObjectWrapper) key).getValue();
        } else {
            return key;
        }
    }
}
