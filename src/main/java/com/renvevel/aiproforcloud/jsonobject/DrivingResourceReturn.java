/*
 * Response wrapper whose only exposed part is the array of resources.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class DrivingResourceReturn {
    boolean success;
    boolean hasErrors;
    String errorMessage;
    ResourceInfo[] data;

    public ResourceInfo[] getData() {
        return data;
    }
}
