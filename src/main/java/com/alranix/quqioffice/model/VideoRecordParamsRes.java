/*
 * Maps the video recording limits; the snake_case field names are used as the keys directly.
 */
package com.alranix.quqioffice.model;

public class VideoRecordParamsRes {
    public int vod_size;
    public int vod_time;
    public int vod_quality;
}
