/*
 * Builds paths under Video/VideoStatus on external storage for downloaded videos and cached
 * images, creates those directories, and checks for files there. The path getters return null when
 * the storage root does not exist. The exists-checks put a slash before the name before building
 * the path.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

	public static File getCacheImageFile(String imageUri) {
		try {
			File sourceFile = new File(Environment
					.getExternalStorageDirectory().toString());

			if (!sourceFile.exists()) {
				return null;
			}
			// Only a File object is built; nothing is created on disk.
			return new File(sourceFile.getPath() + "/Video/VideoStatus/image_catch/"
					+ imageUri);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	public static void createAppDirectories() {

		File root = Environment.getExternalStorageDirectory();
		File videoDir = new File(root.getAbsoluteFile(), "Video");
		// mkdir creates a single level, so Video has to exist before Video/VideoStatus is made;
		// the order of these calls matters.
		videoDir.mkdir();

		File statusDir = new File(root.getAbsoluteFile(),
				"Video/VideoStatus");
		statusDir.mkdir();
		File tutorialthumb = new File(root.getAbsoluteFile(),
				"Video/VideoStatus");
		tutorialthumb.mkdir();

	}

	public static boolean cacheImageExists(String imageUri) {

		// The added slash gives a double slash after image_catch, which File collapses into one.
		File cacheImage = getCacheImageFile("/" + imageUri);

		String filePath = cacheImage.getAbsolutePath();
		Bitmap bitmap = null;
		try {
			if (filePath != null) {
				// A file counts as present only if BitmapFactory can decode it; a missing or
				// non-image file gives null, and the method returns false.
				bitmap = BitmapFactory.decodeFile(filePath);
			}

		} catch (Exception e) {
		}

		if (null != bitmap && !bitmap.equals("")) {

			return true;
		} else {
			return false;
		}
	}
	

	public static File getVideoFile(String fileName) {
		try {
			File sourceFile = new File(Environment
					.getExternalStorageDirectory().toString());

			if (!sourceFile.exists()) {
				return null;
			}
			return new File(sourceFile.getPath() + "/Video/VideoStatus/"
					+ fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	
	public static boolean videoFileExists(String fileName) {

		// Checks existence only, unlike cacheImageExists, which also needs content that decodes.
		File videoFile = getVideoFile("/" + fileName);

		return videoFile.exists();
	}


}
