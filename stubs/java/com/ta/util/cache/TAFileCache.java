/** Stand-in for the ThinkAndroid framework's file cache (not served by any registry): byte arrays on disk by key, over DiskLruCache. */
package com.ta.util.cache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TAFileCache {
	private static final long MAX_SIZE = 10 * 1024 * 1024;

	private final File directory;
	private DiskLruCache cache;

	public TAFileCache(File directory) {
		this.directory = directory;
	}

	/** The bytes stored under key, or null. */
	public synchronized byte[] get(String key) {
		DiskLruCache c = cache();
		if (c == null) {
			return null;
		}
		InputStream in = null;
		try {
			DiskLruCache.Snapshot snapshot = c.get(TAExternalOverFroyoUtils.hashKeyForDisk(key));
			if (snapshot == null) {
				return null;
			}
			in = snapshot.getInputStream(0);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} catch (IllegalStateException e) {
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/** Stores data under key; skipped when the entry is being written elsewhere. */
	public synchronized void put(String key, byte[] data) {
		DiskLruCache c = cache();
		if (c == null || data == null) {
			return;
		}
		DiskLruCache.Editor editor = null;
		try {
			editor = c.edit(TAExternalOverFroyoUtils.hashKeyForDisk(key));
			if (editor == null) {
				return;
			}
			OutputStream out = editor.newOutputStream(0);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			editor.commit();
		} catch (IOException e) {
			abortQuietly(editor);
		} catch (IllegalStateException e) {
			abortQuietly(editor);
		}
	}

	// Opens the cache on first use, and again after it was closed
	private DiskLruCache cache() {
		if (cache == null || cache.isClosed()) {
			try {
				cache = DiskLruCache.open(directory, 1, 1, MAX_SIZE);
			} catch (IOException e) {
				cache = null;
			}
		}
		return cache;
	}

	private static void abortQuietly(DiskLruCache.Editor editor) {
		if (editor != null) {
			try {
				editor.abort();
			} catch (Exception e) {
			}
		}
	}

	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
