/*
 * Serializable holder for one media playback rate level integer.
 */
package com.alranix.quqioffice.model;

import java.io.Serializable;

public class HasMediaSpeedRate implements Serializable {

    /**
     * 媒体播放速率
     * */
    public int level;
}
