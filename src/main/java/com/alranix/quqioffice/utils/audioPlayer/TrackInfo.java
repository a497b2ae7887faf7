/*
 * Two constructors describe a track by play path, ids and type, optionally with its name.
 */
package com.alranix.quqioffice.utils.audioPlayer;

public class TrackInfo {

    public TrackInfo(String playPath, long quqiId, long nodeId, int type) {
    }

    public TrackInfo(String playPath, long quqiId, long nodeId, String trackName, int type) {
    }
}
