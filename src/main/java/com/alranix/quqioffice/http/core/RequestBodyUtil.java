/*
 * Builds OkHttp request bodies that stream a local file starting at a byte offset, so an upload
 * can send only the part not yet sent.
 */
package com.alranix.quqioffice.http.core;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class RequestBodyUtil {
    /**
     * content  直接传入的文件
     * offsetPos 上传进度
     */
    public static RequestBody create(final MediaType contentType, final File content, final long offsetPos) {
        // Fails before the anonymous body is created, so contentLength and writeTo can assume a
        // file.
        if (content == null) {
            throw new NullPointerException("content == null");
        }

        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // Reports only the bytes after the offset; a 1000-byte file with offsetPos 400
                // gives 600.
                return content.length() - offsetPos;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                RandomAccessFile randomAccessFile = null;
                FileInputStream inputStream = null;
                try {
                    // RandomAccessFile allows seeking. The FileInputStream below shares its
                    // descriptor, so reading begins at offsetPos.
                    randomAccessFile = new RandomAccessFile(content, "r");
                    randomAccessFile.seek(offsetPos);
                    inputStream = new FileInputStream(randomAccessFile.getFD());
                    source = Okio.source(inputStream);
                    // Copies from the offset to end of file into the request sink.
                    sink.writeAll(source);
                } finally {
                    // The finally block releases the file handles and the Okio source even when
                    // the write throws.
                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (source != null) {
                        Util.closeQuietly(source);
                    }
                }
            }
         };
    }
}
