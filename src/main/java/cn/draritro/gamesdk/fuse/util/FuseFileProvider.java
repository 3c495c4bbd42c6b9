/*
 * A read-only ContentProvider for files the SDK wrote. getUri turns a File into a content URI
 * whose path is the file's absolute path, and openFile maps it back. openFile serves only files
 * whose parent is the private apks directory or the download directory, and getType derives the
 * MIME type from the extension. All other provider operations do nothing.
 */
package cn.draritro.gamesdk.fuse.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import cn.draritro.gamesdk.fuse.http.HttpDispatcher;
import cn.draritro.tools.SDCardUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands the files the SDK wrote (the update apks and the share downloads) to other apps, read-only,
 * as content://<package>.fuse.fileprovider/<file path>. Files anywhere else are refused.
 */
public class FuseFileProvider extends ContentProvider {

	/** The content URI of file; the intent that carries it grants read permission. */
	public static Uri getUri(Context context, File file) {
		// The URI path is the absolute file path, so openFile can rebuild the File from it
		// directly.
		return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".fuse.fileprovider")
				.path(file.getAbsolutePath()).build();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(uri.getPath());
		File dir = file.getParentFile();
		// Only the immediate parent is compared, so files in subfolders of the two directories are
		// refused too.
		if (!new File(SDCardUtils.getPrivatePath(getContext(), "apks")).equals(dir)
				&& !HttpDispatcher.downloadDir(getContext()).equals(dir)) {
			throw new FileNotFoundException(uri.getPath());
		}
		// The requested mode is ignored; the descriptor is always read-only.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		String path = uri.getPath();
		// The extension is the text after the last dot, as "apk" for "a.apk". Without a dot,
		// lastIndexOf gives -1 and the whole path is looked up, which matches no extension.
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Queries, inserts, updates and deletes are not supported and return null or 0.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
