package com.alranix.quqioffice.model;

/**
 * 音频描述
 */
public class AudioDesc {
    /**
     * 标题
     */
    public String title;
    /**
     * 作者
     */
    public String author;
    /**
     *时长
     */
    public String duration;

}
