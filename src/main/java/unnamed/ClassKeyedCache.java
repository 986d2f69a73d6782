/*
 * Caches one computed CachedValue per Java class of the key in a ConcurrentHashMap. Keys that
 * ClassMapping.javaClassOf maps to the same class share the value computed for whichever key
 * arrived first.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class ClassKeyedCache implements KeyedCache {

    public final Function1 compute;

    public final ConcurrentHashMap<Class<?>, CacheEntry> cache;

    public ClassKeyedCache(Function1 compute) {
        Intrinsics.i(compute, "compute");
        this.compute = compute;
        this.cache = new ConcurrentHashMap<>();
    }

    @Override
    public CachedValue get(TypeKey key) {
        CacheEntry entry;
        Intrinsics.i(key, "key");
        ConcurrentHashMap<Class<?>, CacheEntry> concurrentHashMap = this.cache;
        Class<?> keyClass = ClassMapping.javaClassOf(key);
        CacheEntry cached = concurrentHashMap.get(keyClass);
        if (cached == null) {
            cached = new CacheEntry((CachedValue) this.compute.invoke(key));
            // compute runs before any insert, so two threads that miss together may both compute;
            // putIfAbsent keeps the first entry, and the other thread returns that one and drops
            // its own.
            CacheEntry putIfAbsent = concurrentHashMap.putIfAbsent(keyClass, cached);
            if (putIfAbsent != null) {
                cached = putIfAbsent;
            }
        }
        entry = cached;
        return entry.value;
    }
}
