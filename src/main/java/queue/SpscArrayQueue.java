/*
 * Bounded ring buffer for exactly one producer thread and one consumer thread, backed by an
 * AtomicReferenceArray whose null slots mean free. Indices only grow and are masked into slots.
 * Writes use lazySet, and poll detects items by a non-null slot.
 */
package queue;

import io.reactivex.internal.fuseable.SimplePlainQueue;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

import io.reactivex.internal.util.Pow2;

/**
 * Single-producer single-consumer queue backed by an array.
 */
public final class SpscArrayQueue extends AtomicReferenceArray implements SimplePlainQueue {

    private static final long serialVersionUID = -1296597691183856449L;

    /**
     * Upper bound on the look-ahead step, read from a system property with a default of 4096.
     */
    private static final Integer maxLookAheadStep = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);

    final int lookAheadStep;

    final int mask;

    final AtomicLong producerIndex;

    /**
     * Plain field touched only by the producer. Slots below this index are known to be free.
     */
    long producerLimit;

    final AtomicLong consumerIndex;

    public SpscArrayQueue(int capacity) {
        super(Pow2.roundToPowerOfTwo(capacity));
        // A capacity of 10 gives an array of 16 and a mask of 15, so index 17 maps to slot 1.
        mask = length() - 1;
        producerIndex = new AtomicLong();
        consumerIndex = new AtomicLong();
        // Uses the requested capacity, not the rounded one: 10 gives a step of 2, and 3 gives 0.
        lookAheadStep = Math.min(capacity / 4, maxLookAheadStep);
    }

    int calcIndex(long index) {
        return (int)index & mask;
    }

    @SuppressWarnings("unchecked")
    int maskIndex(long index, int m) {
        return (int)index & m;
    }

    @SuppressWarnings("unchecked")
    Object elementAt(int offset) {
        return get(offset);
    }

    @Override
    public void clear() {
        while (poll() != null || !isEmpty()) ;
    }

    void setConsumerIndex(long newOrderedValue) {
        consumerIndex.lazySet(newOrderedValue);
    }

    void setElement(int index, Object value) {
        lazySet(index, value);
    }

    void setProducerIndex(long newOrderedValue) {
        producerIndex.lazySet(newOrderedValue);
    }

    @Override
    public boolean isEmpty() {
        return producerIndex.get() == consumerIndex.get();
    }

    @Override
    public boolean offer(Object e) {
        if (e == null) {
            throw new NullPointerException("Null is not a valid element");
        }
        int m = mask;
        long pi = producerIndex.get();
        int offset = maskIndex(pi, m);

        // Slots are freed in index order, so an empty slot at pi plus the step lets the limit jump
        // ahead. Otherwise only the current slot is checked, and a full slot means the queue is
        // full.
        if (pi >= producerLimit) {
            int lookStep = lookAheadStep;
            long lookAheadElementOffset = pi + lookStep;
            if (elementAt(maskIndex(lookAheadElementOffset, m)) == null) {
                producerLimit = lookAheadElementOffset;
            } else if (elementAt(offset) != null) {
                return false;
            }
        }
        // The element is written before the index, so isEmpty only changes once the item is in
        // place.
        setElement(offset, e);
        setProducerIndex(pi + 1);
        return true;
    }

    @Override
    public Object poll() {
        long ci = consumerIndex.get();
        int offset = calcIndex(ci);
        Object e = elementAt(offset);
        // An empty slot means nothing is queued.
        if (e == null) {
            return null;
        }
        setConsumerIndex(ci + 1);
        // Clearing the slot is what frees it for the producer's checks.
        setElement(offset, null);
        return e;
    }
}
