package helperClass;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns images into Base64 text for the server and Base64 text back into files.
 */
public class EncodeDecode64 {

    private Context mContext;
    private String fileName;

    public EncodeDecode64(Context context) {
        this(context, "");
    }

    public EncodeDecode64(Context context, String fileName) {
        mContext = context;
        this.fileName = fileName;
    }

    public String encodeFileToBase64Bitmap(Bitmap bitmap) {
        if (bitmap == null)
            return "";
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * The app's files live under its external files folder.
     */
    public File getFile(Context context, String relativePath) {
        return new File(context.getExternalFilesDir(null), relativePath);
    }

    /**
     * Writes the Base64 data to a file named after the attachment, in the app's external files
     * folder so that the viewer FileOpen starts can read it. Without data the attachment
     * name is already the path of a file on this device.
     */
    public File decodeFile(String base64) {
        if (base64 == null || base64.isEmpty())
            return new File(fileName);
        File file = new File(mContext.getExternalFilesDir(null), new File(fileName).getName());
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(Base64.decode(base64, Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
