/**
 * Stand-in for the ThinkAndroid framework's DiskLruCache (not served by any registry): hands on
 * to the served com.jakewharton.disklrucache.DiskLruCache. Handles opened on the same directory
 * share one underlying cache, counted by reference, because two underlying caches on one
 * directory would spoil each other's files.
 */
package com.ta.util.cache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public final class DiskLruCache {
	private static final Map<String, Shared> SHARED = new HashMap<String, Shared>();

	private final String path;
	private final Shared shared;
	private boolean closed;

	// One underlying cache and the number of open handles on it
	private static final class Shared {
		final com.jakewharton.disklrucache.DiskLruCache cache;
		int handles;

		Shared(com.jakewharton.disklrucache.DiskLruCache cache) {
			this.cache = cache;
		}
	}

	private DiskLruCache(String path, Shared shared) {
		this.path = path;
		this.shared = shared;
	}

	/** A new handle on the directory's shared cache; the first open of a directory sets the sizes. */
	public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
			throws IOException {
		String path = directory.getCanonicalPath();
		synchronized (SHARED) {
			Shared shared = SHARED.get(path);
			if (shared == null || shared.cache.isClosed()) {
				shared = new Shared(com.jakewharton.disklrucache.DiskLruCache.open(directory, appVersion,
						valueCount, maxSize));
				SHARED.put(path, shared);
			}
			shared.handles++;
			return new DiskLruCache(path, shared);
		}
	}

	/** The entry for key, or null when there is none. */
	public Snapshot get(String key) throws IOException {
		com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = cache().get(key);
		return snapshot == null ? null : new Snapshot(snapshot);
	}

	/** An editor for key, or null when another edit of key is in progress. */
	public Editor edit(String key) throws IOException {
		com.jakewharton.disklrucache.DiskLruCache.Editor editor = cache().edit(key);
		return editor == null ? null : new Editor(editor);
	}

	/** Deletes the shared cache and its files; a later open starts a fresh one. */
	public void delete() throws IOException {
		synchronized (SHARED) {
			if (SHARED.get(path) == shared) {
				SHARED.remove(path);
			}
			// Under the lock, so no open on this directory runs meanwhile
			shared.cache.delete();
		}
	}

	public boolean isClosed() {
		synchronized (SHARED) {
			return closed || shared.cache.isClosed();
		}
	}

	/** Closes this handle; the shared cache closes with its last handle. */
	public void close() throws IOException {
		synchronized (SHARED) {
			if (closed) {
				return;
			}
			closed = true;
			shared.handles--;
			if (shared.handles > 0) {
				return;
			}
			if (SHARED.get(path) == shared) {
				SHARED.remove(path);
			}
			shared.cache.close();
		}
	}

	public void flush() throws IOException {
		cache().flush();
	}

	private com.jakewharton.disklrucache.DiskLruCache cache() {
		synchronized (SHARED) {
			if (closed) {
				throw new IllegalStateException("cache is closed");
			}
		}
		return shared.cache;
	}

	public static final class Snapshot {
		private final com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot;

		private Snapshot(com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot) {
			this.snapshot = snapshot;
		}

		/** The stream of value index; the FileInputStream the underlying snapshot holds. */
		public InputStream getInputStream(int index) {
			return snapshot.getInputStream(index);
		}
	}

	public static final class Editor {
		private final com.jakewharton.disklrucache.DiskLruCache.Editor editor;

		private Editor(com.jakewharton.disklrucache.DiskLruCache.Editor editor) {
			this.editor = editor;
		}

		public OutputStream newOutputStream(int index) throws IOException {
			return editor.newOutputStream(index);
		}

		public void commit() throws IOException {
			editor.commit();
		}

		public void abort() throws IOException {
			editor.abort();
		}
	}
}
