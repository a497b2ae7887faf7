// Stand-in for the e-book engine's file abstraction (FBReader's ZLFile, not served by any
// registry): a book file on disk.
package org.geometerplus.zlibrary.core.filesystem;

public class File {
    private final java.io.File file;

    public File(java.io.File file) {
        this.file = file;
    }

    public static File createFileByPath(String path) {
        return new File(new java.io.File(path));
    }

    public String getPath() {
        return file.getPath();
    }

    public File getPhysicalFile() {
        return file.exists() ? this : null;
    }

    public java.io.File javaFile() {
        return file;
    }
}
