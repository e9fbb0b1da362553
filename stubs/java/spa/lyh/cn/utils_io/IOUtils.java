// Stand-in for the maker's IO library (spa.lyh.cn.utils_io): file name, stream and MIME type of a
// picked file, given as a path or a content:// URI.
package spa.lyh.cn.utils_io;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class IOUtils {

    /** The part after the last '/', e.g. "a.jpg" for "/sdcard/DCIM/a.jpg". */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Null when the file cannot be opened. */
    public static FileInputStream getFileInputStream(Context context, String path) {
        try {
            if (path != null && path.startsWith("content://")) {
                ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(Uri.parse(path), "r");
                return pfd == null ? null : new ParcelFileDescriptor.AutoCloseInputStream(pfd);
            }
            return new FileInputStream(path);
        } catch (FileNotFoundException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** From the file name's extension; application/octet-stream when unknown. */
    public static String getMimeType(String fileName) {
        String mime = null;
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot >= 0) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase());
        }
        return mime != null ? mime : "application/octet-stream";
    }
}
