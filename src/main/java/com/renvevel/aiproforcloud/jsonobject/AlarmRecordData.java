/*
 * Alarm record that can be sent between Android components as a Parcel. It holds counts, id lists,
 * store paths and upload-status strings for pictures and videos, plus a nested
 * DeviceAlarmRecordDTO and status fields. The parcel constructor and writeToParcel are mirror
 * images: each field is written and read in the same order and with the same primitive type. Any
 * field added, removed or retyped must change both methods in step, or every later field would be
 * read from the wrong bytes.
 */
package com.renvevel.aiproforcloud.jsonobject;

import android.os.Parcel;
import android.os.Parcelable;

public class AlarmRecordData implements Parcelable {
    /**
     * Nested alarm details. It is written with writeParcelable, so null is allowed and comes back
     * as null.
     */
    private DeviceAlarmRecordDTO deviceAlarmRecordDTO;
    private String deviceAlarmRecordId;
    private long pictureCount;
    private String pictureResourceIdList;
    /**
     * Held as a String, unlike videoStoreCount, so it is written with writeString and must be read
     * with readString.
     */
    private String pictureStoreCount;
    private String pictureStorePathList;
    private String pictureUploadStatusList;
    private long productId;
    private String recordId;
    private long userId;
    private long videoCount;
    private String videoResourceIdList;
    /**
     * A long, so writeLong and readLong carry it. Changing it to match pictureStoreCount would
     * mean changing both parcel methods.
     */
    private long videoStoreCount;
    private String videoStorePathList;
    private String videoUploadStatusList;
    /**
     * Status fields carried across the parcel along with the record data.
     */
    private String errorMessage;
    private boolean hasErrors;
    private boolean success;

    /**
     * Rebuilds an instance by reading fields in exactly the order writeToParcel wrote them. For
     * example, the fourth read is the picture resource-id string because it was the fourth value
     * written.
     */
    public AlarmRecordData(Parcel in) {
        // The DTO's class loader lets the parcel find its CREATOR. If null was written, this
        // returns null.
        deviceAlarmRecordDTO = in.readParcelable(DeviceAlarmRecordDTO.class.getClassLoader());
        deviceAlarmRecordId = in.readString();
        pictureCount = in.readLong();
        pictureResourceIdList = in.readString();
        pictureStoreCount = in.readString();
        pictureStorePathList = in.readString();
        pictureUploadStatusList = in.readString();
        productId = in.readLong();
        recordId = in.readString();
        userId = in.readLong();
        videoCount = in.readLong();
        videoResourceIdList = in.readString();
        videoStoreCount = in.readLong();
        videoStorePathList = in.readString();
        videoUploadStatusList = in.readString();
        errorMessage = in.readString();
        // Booleans travel as one byte each: 1 for true, 0 for false. Any non-zero byte reads back
        // as true.
        hasErrors = in.readByte() != 0;
        success = in.readByte() != 0;
    }

    public DeviceAlarmRecordDTO getDeviceAlarmRecordDTO() {
        return deviceAlarmRecordDTO;
    }

    public void setDeviceAlarmRecordDTO(DeviceAlarmRecordDTO deviceAlarmRecordDTO) {
        this.deviceAlarmRecordDTO = deviceAlarmRecordDTO;
    }

    public String getDeviceAlarmRecordId() {
        return deviceAlarmRecordId;
    }

    public void setDeviceAlarmRecordId(String deviceAlarmRecordId) {
        this.deviceAlarmRecordId = deviceAlarmRecordId;
    }

    public long getPictureCount() {
        return pictureCount;
    }

    public void setPictureCount(long pictureCount) {
        this.pictureCount = pictureCount;
    }

    public String getPictureResourceIdList() {
        return pictureResourceIdList;
    }

    public void setPictureResourceIdList(String pictureResourceIdList) {
        this.pictureResourceIdList = pictureResourceIdList;
    }

    public String getPictureStoreCount() {
        return pictureStoreCount;
    }

    public void setPictureStoreCount(String pictureStoreCount) {
        this.pictureStoreCount = pictureStoreCount;
    }

    public String getPictureStorePathList() {
        return pictureStorePathList;
    }

    public void setPictureStorePathList(String pictureStorePathList) {
        this.pictureStorePathList = pictureStorePathList;
    }

    public String getPictureUploadStatusList() {
        return pictureUploadStatusList;
    }

    public void setPictureUploadStatusList(String pictureUploadStatusList) {
        this.pictureUploadStatusList = pictureUploadStatusList;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(long videoCount) {
        this.videoCount = videoCount;
    }

    public String getVideoResourceIdList() {
        return videoResourceIdList;
    }

    public void setVideoResourceIdList(String videoResourceIdList) {
        this.videoResourceIdList = videoResourceIdList;
    }

    public long getVideoStoreCount() {
        return videoStoreCount;
    }

    public void setVideoStoreCount(long videoStoreCount) {
        this.videoStoreCount = videoStoreCount;
    }

    public String getVideoStorePathList() {
        return videoStorePathList;
    }

    public void setVideoStorePathList(String videoStorePathList) {
        this.videoStorePathList = videoStorePathList;
    }

    public String getVideoUploadStatusList() {
        return videoUploadStatusList;
    }

    public void setVideoUploadStatusList(String videoUploadStatusList) {
        this.videoUploadStatusList = videoUploadStatusList;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isHasErrors() {
        return hasErrors;
    }

    public void setHasErrors(boolean hasErrors) {
        this.hasErrors = hasErrors;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Used by the Android framework to recreate instances from a Parcel or to size arrays of them.
     * It delegates to the parcel constructor.
     */
    public static final Creator<AlarmRecordData> CREATOR = new Creator<AlarmRecordData>() {
        @Override
        public AlarmRecordData createFromParcel(Parcel in) {
            return new AlarmRecordData(in);
        }

        @Override
        public AlarmRecordData[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new AlarmRecordData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero: the content includes no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The first value written must be the nested DTO, because the constructor reads it first.
        dest.writeParcelable(deviceAlarmRecordDTO, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(deviceAlarmRecordId);
        dest.writeLong(pictureCount);
        dest.writeString(pictureResourceIdList);
        dest.writeString(pictureStoreCount);
        dest.writeString(pictureStorePathList);
        dest.writeString(pictureUploadStatusList);
        dest.writeLong(productId);
        dest.writeString(recordId);
        dest.writeLong(userId);
        dest.writeLong(videoCount);
        dest.writeString(videoResourceIdList);
        dest.writeLong(videoStoreCount);
        dest.writeString(videoStorePathList);
        dest.writeString(videoUploadStatusList);
        dest.writeString(errorMessage);
        // These two bytes must stay last, matching the last two reads in the constructor.
        dest.writeByte((byte) (hasErrors ? 1 : 0));
        dest.writeByte((byte) (success ? 1 : 0));
    }
}
