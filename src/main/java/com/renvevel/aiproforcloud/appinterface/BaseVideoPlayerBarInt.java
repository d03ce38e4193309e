/*
 * Lets a player bar read play state and forward pause/play and exit clicks.
 */
package com.renvevel.aiproforcloud.appinterface;

public interface BaseVideoPlayerBarInt {
    boolean isPlay();
    void clickBarPauseOrPlay();
    void clickBarExit();
}
