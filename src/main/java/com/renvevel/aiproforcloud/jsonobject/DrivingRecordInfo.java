/*
 * Driving record with its owner, product, resource counts and a nested trip summary. Records sort
 * by the summary's start time, newest first. The no-argument constructor leaves all of its own
 * fields null or false. It still attaches a new empty summary, so getDeviceDrivingRecord is
 * non-null, but that summary's start time is null.
 */
package com.renvevel.aiproforcloud.jsonobject;

public class DrivingRecordInfo implements Comparable<DrivingRecordInfo>{
    private Long userId;
    private Long productId;
    private String deviceDrivingRecordId;
    private boolean recording;
    private Long resourceStoreCount;
    private Long resourceCount;
    private String recordId;
    /**
     * Package-private, so classes in this package can replace it directly. It may also be null if
     * the full constructor was given null.
     */
    DeviceDrivingRecord deviceDrivingRecord;


    /**
     * The attached summary prevents a null nested record, but comparing two instances built this
     * way still fails because both start times are null.
     */
    public DrivingRecordInfo() {
        deviceDrivingRecord = new DeviceDrivingRecord();
    }

    /**
     * Stores every argument as given, including a possibly null deviceDrivingRecord, which would
     * make compareTo fail.
     */
    public DrivingRecordInfo(Long userId, Long productId, String deviceDrivingRecordId, boolean recording, Long resourceStoreCount, Long resourceCount, String recordId, DeviceDrivingRecord deviceDrivingRecord) {
        this.userId = userId;
        this.productId = productId;
        this.deviceDrivingRecordId = deviceDrivingRecordId;
        this.recording = recording;
        this.resourceStoreCount = resourceStoreCount;
        this.resourceCount = resourceCount;
        this.recordId = recordId;
        this.deviceDrivingRecord = deviceDrivingRecord;
    }

    public Long getUserId() {
        return userId;
    }

    public Long getProductId() {
        return productId;
    }

    public String getDeviceDrivingRecordId() {
        return deviceDrivingRecordId;
    }

    public boolean isRecording() {
        return recording;
    }

    public Long getResourceStoreCount() {
        return resourceStoreCount;
    }

    public Long getResourceCount() {
        return resourceCount;
    }

    public String getRecordId() {
        return recordId;
    }

    public DeviceDrivingRecord getDeviceDrivingRecord() { return deviceDrivingRecord; }

    // Orders records by start time, newest first
    @Override
    public int compareTo(DrivingRecordInfo another) {
        // Returns 1 when this record started earlier, so later starts sort first; equal times give
        // 0. Both start times must be non-null.
        return another.getDeviceDrivingRecord().getStartTime().compareTo(getDeviceDrivingRecord().getStartTime());
    }
}
