/*
 * Builds the body of a log post. Every constructor funnels into the six-argument one, which stamps
 * the request time and reads the passport id from AppPreferences, so that singleton must be ready
 * before any instance is created. The shorter forms fill urlType and entryType with "0" and choose
 * the visitor source flag.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;

public class LogPostData {
    @SerializedName("quqi_id")
    public long quqiId;

    @SerializedName("url_type")
    public String urlType;

    @SerializedName("entry_type")
    public String entryType;

    /**
     * 访客姓名
     */
    @SerializedName("entry_user_name")
    public String entryUserName;

    /**
     * 访客单位
     */
    @SerializedName("entry_company_name")
    public String entryCompanyName;

    /**
     * 请求时间
     */
    @SerializedName("request_time")
    public String requestTime;

    /**
     * 访客来源
     */
    @SerializedName("is_company_service")
    public int isCompanyService;

    @SerializedName("passportId")
    public long passportId;

    public LogPostData() {
        // Takes quqiId from the current team id in the session, so SessionManager must also be
        // ready.
        this(SessionManager.getInstance().getCurrentTeamId());
    }

    public LogPostData(long quqiId) {
        // Guest defaults: the name 游客 (guest), source 0 and an empty company name.
        this(quqiId, "0", "0", "游客", 0, "");
    }

    public LogPostData(long quqiId, String userName, String companyName) {
        // Sets the source flag to 1 along with the given user and company names.
        this(quqiId, "0", "0", userName, 1, companyName);
    }

    public LogPostData(long quqiId, String userName, int sourceFrom, String companyName) {
        this(quqiId, "0", "0", userName, sourceFrom, companyName);
    }


    public LogPostData(long quqiId, String urlType, String entryType, String userName, int sourceFrom, String companyName) {
        this.quqiId = quqiId;
        this.urlType = urlType;
        this.entryType = entryType;
        this.entryUserName = userName;
        this.isCompanyService = sourceFrom;
        this.entryCompanyName = companyName;
        // Unix time in whole seconds as a decimal string; 12345678 ms gives "12345".
        this.requestTime = System.currentTimeMillis() / 1000 + "";
        this.passportId = AppPreferences.getInstance().getPassportId();
    }
}
