package app.locale;

/** One entry of a loaded profile; ResourceLoader only holds the array. */
public final class CacheEntry {
}
