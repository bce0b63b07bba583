// Stands in for the EasyImage library (pl.aprilapps:easyimage), which cannot be had here.
// A small working replacement written from the app's calls: a gallery/documents chooser whose
// picked file is copied into the app's cache dir and handed to the callbacks.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * openChooserWithGallery keeps the type in the static lastType and starts one chooser offering
 * image and any-type content. handleActivityResult acts only on its own request code: it copies
 * the picked file into the cache dir under its display name and reports it as GALLERY, or as
 * DOCUMENTS for non-image types, sending any failure to onImagePickerError.
 */
public class EasyImage {

    public enum ImageSource { GALLERY, DOCUMENTS, CAMERA }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagesPicked(List<File> imageFiles, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    // Own request code; the app uses 2, 100, 150, 200 and 210.
    private static final int REQ_PICK_PICTURE_OR_FILE = 7459;

    private static int lastType;

    public static Configuration configuration(Context context) {
        return new Configuration();
    }

    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        lastType = type;
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        gallery.addCategory(Intent.CATEGORY_OPENABLE);
        Intent documents = new Intent(Intent.ACTION_GET_CONTENT);
        documents.setType("*/*");
        documents.addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooser = Intent.createChooser(gallery, chooserTitle);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{documents});
        activity.startActivityForResult(chooser, REQ_PICK_PICTURE_OR_FILE);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQ_PICK_PICTURE_OR_FILE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(ImageSource.GALLERY, lastType);
            return;
        }
        ImageSource source = ImageSource.GALLERY;
        try {
            Uri uri = data.getData();
            String name = displayName(activity, uri);
            String mimeType = activity.getContentResolver().getType(uri);
            if (mimeType == null) {
                mimeType = URLConnection.guessContentTypeFromName(name);
            }
            if (mimeType == null || !mimeType.startsWith("image/")) {
                source = ImageSource.DOCUMENTS;
            }
            File file = new File(activity.getCacheDir(), name);
            InputStream in = activity.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
            List<File> files = new ArrayList<>();
            files.add(file);
            callbacks.onImagesPicked(files, source, lastType);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source, lastType);
        }
    }

    private static String displayName(Context context, Uri uri) throws IOException {
        String name = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        if (name == null) {
            throw new IOException("No file name for " + uri);
        }
        return new File(name).getName();
    }

    /**
     * These settings are stored but never read in this stub, unlike the library, which uses them
     * for the images folder name, copies to the public gallery and multiple picks.
     */
    public static class Configuration {
        String imagesFolderName;
        boolean copyTakenPhotosToPublicGalleryAppFolder;
        boolean copyPickedImagesToPublicGalleryAppFolder;
        boolean allowMultiplePickInGallery;

        public Configuration setImagesFolderName(String folderName) {
            imagesFolderName = folderName;
            return this;
        }

        public Configuration setCopyTakenPhotosToPublicGalleryAppFolder(boolean copy) {
            copyTakenPhotosToPublicGalleryAppFolder = copy;
            return this;
        }

        public Configuration setCopyPickedImagesToPublicGalleryAppFolder(boolean copy) {
            copyPickedImagesToPublicGalleryAppFolder = copy;
            return this;
        }

        public Configuration setAllowMultiplePickInGallery(boolean allowMultiple) {
            allowMultiplePickInGallery = allowMultiple;
            return this;
        }
    }
}
