/*
 * Gson target for a reply holding a token, group and node ids, a URL and one FileMsg per file;
 * snake_case keys map to the id fields, and a FileMsg whose reply omits offset keeps 0.
 */
package com.alranix.quqioffice.utils.transfer.upload.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadApplyRes {

    public String token;
    @SerializedName("group_id")
    public String groupId;
    @SerializedName("node_id")
    public String nodeId;
    public String url;
    public List<FileMsg> filesRes;

    public static class FileMsg {
            public String md5;
            @SerializedName("upload_id")
            public String uploadId;

            public int status;
            public long offset = 0;
            public int type;
    }
}
