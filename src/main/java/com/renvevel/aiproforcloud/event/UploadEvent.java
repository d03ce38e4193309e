/*
 * Carries no data; posting an instance is itself the whole signal.
 */
package com.renvevel.aiproforcloud.event;

public class UploadEvent {
    public UploadEvent() {
    }
}
