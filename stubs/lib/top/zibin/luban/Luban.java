/*
 * Stand-in for Luban (top.zibin.luban.Luban), which no registry serves: compresses a picture into a smaller
 * JPEG (quality 60) in a target folder: the picture is decoded with a sample size that depends on its side
 * lengths and ratio, a JPEG is turned upright by its EXIF orientation, and the output is named after the
 * current time plus a random number with the source's suffix.
 * Use: Luban.with(context).setTargetDir(dir).get(path) returns the compressed file.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Luban {
    private static final String DEFAULT_DISK_CACHE_DIR = "luban_disk_cache";

    private final Context context;
    private String targetDir;

    private Luban(Builder builder) {
        this.context = builder.context;
        this.targetDir = builder.targetDir;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String targetDir;

        Builder(Context context) {
            this.context = context;
        }

        /** The folder the compressed file goes to; by default a folder in the app's cache. */
        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        /** Compresses the picture at path and returns the new file. */
        public File get(final String path) throws IOException {
            return new Luban(this).compress(new InputStreamProvider() {
                @Override
                public InputStream open() throws IOException {
                    return new FileInputStream(path);
                }

                @Override
                public String getPath() {
                    return path;
                }
            });
        }
    }

    private File compress(InputStreamProvider provider) throws IOException {
        String suffix = Checker.SINGLE.extSuffix(provider);
        if (TextUtils.isEmpty(targetDir)) {
            File cacheDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            File dir = new File(cacheDir, DEFAULT_DISK_CACHE_DIR);
            if (!dir.mkdirs() && !dir.isDirectory()) throw new IOException("cannot make " + dir);
            targetDir = dir.getAbsolutePath();
        }
        File target = new File(targetDir + "/" + System.currentTimeMillis() + (int) (Math.random() * 1000)
                + (TextUtils.isEmpty(suffix) ? ".jpg" : suffix));

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        bounds.inSampleSize = 1;
        try (InputStream in = provider.open()) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);

        Bitmap bitmap;
        try (InputStream in = provider.open()) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) throw new IOException("not a picture: " + provider.getPath());
        if (Checker.SINGLE.isJPG(provider.open())) {
            int degrees = Checker.SINGLE.getOrientation(provider.open());
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (rotated != bitmap) bitmap.recycle();
                bitmap = rotated;
            }
        }
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        }
        bitmap.recycle();
        return target;
    }

    /**
     * Near-square pictures (short/long side above 0.5625) are sampled in steps by their long side: below 1664
     * not at all, below 4990 by 2, below 10240 by 4, above by long side / 1280. Ratios in (0.5, 0.5625] are
     * sampled by long side / 1280, narrower ones by long side / (1280 / ratio), rounded up.
     */
    private static int sampleSize(int width, int height) {
        if (width % 2 == 1) width++;
        if (height % 2 == 1) height++;
        int longSide = Math.max(width, height);
        if (longSide <= 0) return 1;
        float scale = Math.min(width, height) / (float) longSide;
        if (scale <= 1f && scale > 0.5625f) {
            if (longSide < 1664) return 1;
            if (longSide < 4990) return 2;
            if (longSide > 4990 && longSide < 10240) return 4;
            return Math.max(1, longSide / 1280);
        }
        if (scale <= 0.5625f && scale > 0.5f) {
            return Math.max(1, longSide / 1280);
        }
        return Math.max(1, (int) Math.ceil(longSide / (1280.0 / scale)));
    }
}
