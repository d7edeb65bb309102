/*
 * Acts as a bounded cache of loaded materials, oldest first, with every method locking the queue.
 * offer makes room by evicting one item, poll either takes the head or rotates it to the tail, and
 * hasReady checks whether the head may be handed out now. Readiness uses the host's last pick time
 * from getDuration, isPlaying and isExpired.
 */
package com.fenvenex.shadow.mediation.source;

import android.os.SystemClock;

import com.fenvenex.shadow.mediation.api.Material;
import com.fenvenex.shadow.mediation.api.Selectable;

import java.util.LinkedList;

public class MaterialQueue<T extends Material> implements Selectable<T> {
    protected final LinkedList<T> items;
    private final int capacity;

    public MaterialQueue(int capacity) {
        this.capacity = capacity;
        this.items = new LinkedList<>();
    }

    @Override
    public synchronized T offer(T item) {
        // At capacity one item is evicted and returned before the add, so the size never exceeds
        // capacity.
        T stale = items.size() >= capacity ? evictOne() : null;
        items.add(item);
        return stale;
    }

    @Override
    public synchronized boolean hasReady() {
        if (items.isEmpty()) {
            return false;
        }
        AdSourceHost item = (AdSourceHost) items.peek();
        long timeBeforeRelease = item.getDuration();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // For example, with the head picked at 5000 ms, this gives false at 5050 and true at 5101
        // if the head is unshown and unexpired.
        return timeBeforeRelease < elapsedRealtime - 100 && !item.isPlaying() && !item.isExpired();
    }

    @Override
    public synchronized T poll(boolean consume) {
        if (items.isEmpty()) {
            return null;
        }
        T candidate = items.peek();
        // Consuming skips every state check, so the caller has to test expiry and shows itself.
        if (candidate != null && consume) {
            items.removeFirst();
            return candidate;
        }
        AdSourceHost host = (AdSourceHost) candidate;
        if (host != null && host.getDuration() < SystemClock.elapsedRealtime() - 100) {
            // Rotate the head to the tail so the next call picks another item.
            items.removeFirst();
            items.add(candidate);
            host.resume();
            return candidate;
        }
        // A head picked within the last 100 ms gives null, even when other items are ready.
        return null;
    }

    // Evicts the last expired or already shown item, otherwise the oldest one.
    private T evictOne() {
        T evict = null;
        for (T item : items) {
            AdSourceHost host = (AdSourceHost) item;
            if (host.isExpired() || host.isPlaying()) {
                evict = item;
            }
        }
        if (evict != null) {
            items.remove(evict);
            return evict;
        } else {
            return items.removeFirst();
        }
    }
}
