/*
 * Plain mutable record of a request: its URL, data payload, passport_id, quqi_id, version string
 * and a long time value. The no-argument constructor leaves every field null or zero so that the
 * setters can fill it, while the full constructor sets all six at once. Fields are
 * package-private, so classes in the same package can also read and write them directly.
 */
package com.alranix.quqioffice.model;

public class JsonBean {

    String url;
    String data;
    String passport_id;
    String quqi_id;
    String version;
    long time;

    public JsonBean() {
    }

    public JsonBean(String url, String data, String passport_id, String quqi_id, String version, long time) {
        this.url = url;
        this.data = data;
        this.passport_id = passport_id;
        this.quqi_id = quqi_id;
        this.version = version;
        this.time = time;
    }

    public String getData() {
        return data;
    }

    public String getPassport_id() {
        return passport_id;
    }

    public String getQuqi_id() {
        return quqi_id;
    }

    public long getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setPassport_id(String passport_id) {
        this.passport_id = passport_id;
    }

    public void setQuqi_id(String quqi_id) {
        this.quqi_id = quqi_id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
