/*
 * Alarm event details that can be parcelled for Android components. CREATOR rebuilds an instance
 * by passing parcel reads straight into the constructor. Java evaluates arguments left to right,
 * so the reads happen in parameter order. That order must match the order of writes in
 * writeToParcel. Reordering constructor parameters, reads or writes on their own would shift every
 * value that follows.
 */
package com.renvevel.aiproforcloud.jsonobject;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceAlarmRecordDTO implements Parcelable {
    private String alarmContent;
    private long alarmTime;
    private String alarmType;
    private String alarmUId;
    private int channelId;
    private int productId;
    private String recordId;
    private boolean takePicture;
    private boolean takeVideo;

    /**
     * Takes every field in the same order the parcel stores them, so CREATOR can pass reads
     * directly as arguments.
     */
    public DeviceAlarmRecordDTO(String alarmContent, long alarmTime, String alarmType, String alarmUId, int channelId, int productId, String recordId, boolean takePicture, boolean takeVideo) {
        this.alarmContent = alarmContent;
        this.alarmTime = alarmTime;
        this.alarmType = alarmType;
        this.alarmUId = alarmUId;
        this.channelId = channelId;
        this.productId = productId;
        this.recordId = recordId;
        this.takePicture = takePicture;
        this.takeVideo = takeVideo;
    }

    public static final Creator<DeviceAlarmRecordDTO> CREATOR = new Creator<DeviceAlarmRecordDTO>() {
        @Override
        public DeviceAlarmRecordDTO createFromParcel(Parcel in) {
            // The nine reads map one-to-one onto the constructor parameters. For example, the
            // fifth read is an int that becomes channelId, since channelId was the fifth value
            // written.
            return new DeviceAlarmRecordDTO(
                    in.readString(),
                    in.readLong(),
                    in.readString(),
                    in.readString(),
                    in.readInt(),
                    in.readInt(),
                    in.readString(),
                    in.readByte() != 0,
                    in.readByte() != 0
            );
        }

        @Override
        public DeviceAlarmRecordDTO[] newArray(int size) {
            return new DeviceAlarmRecordDTO[size];
        }
    };

    public String getAlarmContent() {
        return alarmContent;
    }

    public void setAlarmContent(String alarmContent) {
        this.alarmContent = alarmContent;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmUId() {
        return alarmUId;
    }

    public void setAlarmUId(String alarmUId) {
        this.alarmUId = alarmUId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public boolean isTakePicture() {
        return takePicture;
    }

    public void setTakePicture(boolean takePicture) {
        this.takePicture = takePicture;
    }

    public boolean isTakeVideo() {
        return takeVideo;
    }

    public void setTakeVideo(boolean takeVideo) {
        this.takeVideo = takeVideo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the same nine values in constructor-parameter order, with booleans last as 1 or 0
        // bytes.
        dest.writeString(alarmContent);
        dest.writeLong(alarmTime);
        dest.writeString(alarmType);
        dest.writeString(alarmUId);
        dest.writeInt(channelId);
        dest.writeInt(productId);
        dest.writeString(recordId);
        // A byte of 1 or 0 is read back with != 0, so any non-zero byte means true.
        dest.writeByte((byte) (takePicture ? 1 : 0));
        dest.writeByte((byte) (takeVideo ? 1 : 0));
    }
}
