/*
 * Notification id, plus the broadcast action and extra key used by the audio notification's
 * buttons.
 */
package com.alranix.quqioffice.utils.audioPlayer;

public class AudioPlayerConstants {

    public static int NOTIFICATION_ID = -100010;

    public static String OPERATION_ACTION = "my_audio_player_operations";

    public static String OPERATION_EXTRA = "NOTIFY_OPERATION";
}
