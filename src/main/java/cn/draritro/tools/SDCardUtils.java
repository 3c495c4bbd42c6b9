/*
 * Finds the app's private directory for a name, preferring external app storage. It also reports
 * the free space there and checks whether a downloaded apk is present.
 */
package cn.draritro.tools;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

/** App-private storage paths and space. */
public class SDCardUtils {

	/** The app's external files dir for dir (internal files dir when no external storage is mounted). */
	public static String getPrivatePath(Context context, String dir) {
		// getExternalFilesDir creates the directory when it returns one. The internal fallback is
		// not created here, so getFreeSpace reports -1 for it until something creates it.
		File file = context.getExternalFilesDir(dir);
		if (file == null) {
			file = new File(context.getFilesDir(), dir);
		}
		return file.getAbsolutePath();
	}

	/** Available bytes on the file system where getPrivatePath(dir) lives, or -1 if that dir does not exist. */
	public static long getFreeSpace(Context context, String dir) {
		String path = getPrivatePath(context, dir);
		// StatFs needs an existing path, hence the check. The value -1 marks a missing directory,
		// as opposed to zero free space.
		return new File(path).exists() ? new StatFs(path).getAvailableBytes() : -1;
	}

	/**
	 * True if a finished apk is at file. DownloadJob writes to a ".part" file and renames it only
	 * when complete, so a non-empty file here is whole.
	 */
	public static boolean isApkFileExists(File file) {
		// A null file, a directory, a missing file or a zero-length file all count as no apk.
		return file != null && file.isFile() && file.length() > 0;
	}
}
