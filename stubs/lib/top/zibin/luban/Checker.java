/*
 * Stand-in for Luban (top.zibin.luban.Checker), which no registry serves: what Luban reads from a picture
 * before compressing it: its file suffix (from its image type), whether it is a JPEG and its EXIF rotation.
 */
package top.zibin.luban;

import android.graphics.BitmapFactory;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public enum Checker {
    SINGLE;

    /** ".png", ".jpeg", ... from the picture's image type; ".jpg" when it can't be read. */
    public String extSuffix(InputStreamProvider input) {
        try (InputStream in = input.open()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            if (options.outMimeType == null) return ".jpg";
            return options.outMimeType.replace("image/", ".");
        } catch (Exception e) {
            return ".jpg";
        }
    }

    /** Whether the stream starts with the JPEG start-of-image marker (FF D8). */
    public boolean isJPG(InputStream is) {
        try (InputStream in = is) {
            return in != null && in.read() == 0xFF && in.read() == 0xD8;
        } catch (IOException e) {
            return false;
        }
    }

    /** The clockwise rotation in degrees that the picture's EXIF orientation asks for. */
    public int getOrientation(InputStream is) {
        try (InputStream in = is) {
            if (in == null) return 0;
            return new ExifInterface(in).getRotationDegrees();
        } catch (IOException e) {
            return 0;
        }
    }
}
