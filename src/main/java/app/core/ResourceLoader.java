/*
 * Opens, checks for and finds resources by folder, name, extension or name alone.
 */
package app.core;

import java.io.InputStream;

public interface ResourceLoader {
    InputStream open(String folder, String name);
    boolean exists(String folder, String name, String extension);
    ResourceEntry find(String name);
}
