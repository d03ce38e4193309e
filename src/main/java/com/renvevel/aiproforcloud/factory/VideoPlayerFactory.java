/*
 * Creates video player objects from an int player type, with produce as the only construction
 * point and getVideoPlayerInterface using the default type.
 */
package com.renvevel.aiproforcloud.factory;

import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.function.MoboplayerVideoPlayer;

public class VideoPlayerFactory {
    public static final int MOBOPLAYER = 0;
    public static final int VLCPLAYER = 1;
    public static final int DEFAULTPLAYER = MOBOPLAYER;
    /**
     * Count of defined player types, 0 and 1.
     */
    public static final int VIDOEPLAYERNUM = 2;

    public static MoboplayerVideoPlayer getVideoPlayerInterface() {
        return produce(DEFAULTPLAYER);
    }

    public static void Logd(String str) {
        Application.Logd("VideoPlayerFactory", str);
    }

    /**
     * Both known types build a MoboplayerVideoPlayer; for example, produce(1) equals produce(0) in
     * class, while produce(2) returns null.
     */
    public static MoboplayerVideoPlayer produce(int playertype) {
        MoboplayerVideoPlayer player = null;
        switch (playertype) {
        case MOBOPLAYER:
            player = new MoboplayerVideoPlayer();
            break;
        case VLCPLAYER:
            player = new MoboplayerVideoPlayer();
            break;
        default:
        }
        return player;
    }

}
