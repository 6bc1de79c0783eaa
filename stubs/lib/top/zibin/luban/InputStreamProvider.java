/*
 * Stand-in for Luban (top.zibin.luban.InputStreamProvider), which no registry serves: opens a fresh stream of
 * the picture to compress each time it is asked.
 */
package top.zibin.luban;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {
    InputStream open() throws IOException;

    String getPath();
}
