/*
 * Read-only driving trip summary with no setters or explicit constructor. A new instance holds
 * null for every Long and for recordId, false for recording, and 0.0 for each speed and the
 * mileage.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class DeviceDrivingRecord {
    private Long productId;
    /**
     * A boxed Long that can be null. DrivingRecordInfo.compareTo calls compareTo on it, which
     * fails when it is null.
     */
    private Long startTime;
    private Long endTime;
    private boolean recording;
    private double mileage;
    private double minSpeed;
    private double averageSpeed;
    private double maxSpeed;
    private Long userRecordCount;
    private Long gpsDataCount;
    private String recordId;

    public Long getProductId() {
        return productId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public boolean isRecording() {
        return recording;
    }

    public double getMileage() {
        return mileage;
    }

    public double getMinSpeed() {
        return minSpeed;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public Long getUserRecordCount() {
        return userRecordCount;
    }

    public Long getGpsDataCount() {
        return gpsDataCount;
    }

    public String getRecordId() {
        return recordId;
    }
}
