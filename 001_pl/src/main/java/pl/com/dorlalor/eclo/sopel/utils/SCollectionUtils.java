/*
 * Static helpers that treat null like empty, so callers can test, stream or take the first element
 * without a separate null check.
 */
package pl.com.dorlalor.eclo.sopel.utils;

import java.util.Collection;
import java.util.stream.Stream;

/**
 * Null-safe checks and streams over collections, texts and byte arrays.
 */
public class SCollectionUtils {

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	/** The collection's stream; an empty one for null. */
	public static <T> Stream<T> collectionAsStream(Collection<T> collection) {
		return collection == null ? Stream.empty() : collection.stream();
	}

	/** The first element, or null for a null or empty collection. */
	public static <T> T getFirst(Collection<T> collection) {
		// Returns the first element in the collection's iteration order, which for a hash-based
		// set is not insertion order.
		return isEmpty(collection) ? null : collection.iterator().next();
	}

	/** Whether the bytes start with the prefix. */
	public static boolean isPrefixOf(byte[] prefix, byte[] bytes) {
		// A null on either side, or a prefix longer than the data, never matches. An empty prefix
		// matches any non-null array, because the loop never runs.
		if (prefix == null || bytes == null || prefix.length > bytes.length) {
			return false;
		}
		for (int i = 0; i < prefix.length; i++) {
			if (prefix[i] != bytes[i]) {
				return false;
			}
		}
		return true;
	}
}
