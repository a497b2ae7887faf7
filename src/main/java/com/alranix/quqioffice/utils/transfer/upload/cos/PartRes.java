/*
 * Gson model of the parts already uploaded for a multipart upload, with its bucket, key, upload id
 * and status.
 */
package com.alranix.quqioffice.utils.transfer.upload.cos;

import com.google.gson.annotations.SerializedName;

import app.util2.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class PartRes {

    private String bucket;

    private String key;

    @SerializedName("upload_id")
    private String uploadId;

    @SerializedName("parts")
    public List<Part> parts;

    private int status;

    /**
     * The service sends these fields as strings, so the getters parse them and fall back to 0 when
     * a value is missing or unparsable.
     */
    public static class Part {
        @SerializedName("Size")
        private String size;

        @SerializedName("LastModified")
        private String lastModified;

        @SerializedName("ETag")
        private String eTag;

        @SerializedName("PartNumber")
        private String partNumber;

        public String getLastModified() {
            return lastModified;
        }

        public int getPartNumber() {
            return NumberUtils.parseIntOrZero(partNumber);
        }

        public long getSize() {
            return NumberUtils.parseLongOrZero(size);
        }

        public String geteTag() {
            return eTag;
        }
    }

    public String getBucket() {
        return bucket;
    }

    public String getKey() {
        return key;
    }

    /**
     * A missing list yields a new empty list so callers can iterate without a null check. That
     * list is not stored, so additions to it are lost.
     */
    public List<Part> getParts() {
        if (parts == null) {
            return new ArrayList<>();
        } else {
            return parts;
        }
    }

    public int getStatus() {
        return status;
    }

    public String getUploadId() {
        return uploadId;
    }


}
