/*
 * put writes each value to a temporary file and renames it into place, and get reads the whole
 * file back and touches its modification time. After each successful put, trimToSize deletes the
 * files touched longest ago until the folder fits maxBytes. Every public method is synchronized on
 * the instance, so calls through one object run one at a time.
 */
package app.util2.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * String values kept as files in a folder of the app's cache directory, one file per key (the
 * md5 of the key). When the folder grows past maxBytes, the least recently used files go first.
 */
public class DiskCache {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final File directory;
    private final long maxBytes;

    /**
     * Throws IOException when the folder neither exists nor can be made; an existing folder is
     * reused together with its files.
     */
    public DiskCache(Context context, String name, long maxBytes) throws IOException {
        this.directory = new File(context.getCacheDir(), name);
        this.maxBytes = maxBytes;
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public synchronized String get(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length; if the stream ends early the loop stops,
            // and only the bytes read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Touching the file on each read makes it the newest, so trimToSize keeps it over
            // files that were not read since.
            file.setLastModified(System.currentTimeMillis());
            return new String(data, 0, read, UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void put(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
        File file = fileOf(key);
        // Writing to a side file first means that a failed write leaves any earlier value under
        // the key unchanged.
        File tmp = new File(directory, file.getName() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(value.getBytes(UTF_8));
        } catch (IOException e) {
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            return;
        }
        trimToSize();
    }

    public synchronized boolean remove(String key) {
        File file = fileOf(key);
        return file.isFile() && file.delete();
    }

    public synchronized boolean contains(String key) {
        return fileOf(key).isFile();
    }

    private void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        // Example: with maxBytes 100 and files of 60, 30 and 40 bytes, oldest first, the total of
        // 130 is over the limit, so the 60-byte file goes and 70 bytes remain.
        if (size <= maxBytes) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (size <= maxBytes) {
                break;
            }
            long length = f.length();
            // Only a file that was really deleted lowers the running total, so after a failed
            // delete the loop moves on to the next oldest file.
            if (f.delete()) {
                size -= length;
            }
        }
    }

    private File fileOf(String key) {
        return new File(directory, md5(key));
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each digest byte becomes two lowercase hex digits, which gives 32-character file
                // names.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the key's hashCode names the file, so two keys with the same hash share
            // one file.
            return String.valueOf(key.hashCode());
        }
    }
}
