/*
 * Declares every notification that a listener passed to LibNetwork.setCallbackObject must
 * implement: GPS on and off, alarms and their cancellation, upload progress and completion, login
 * and vehicle status, device status and alarm history batches, snapshots, sharing, live stream
 * start and stop, and error reports. Where a device is involved, the method names it by its string
 * devId, so a listener that tracks several devices can route by that ID.
 */
package com.renvevel.aiproforcloud.networklibrary;

public abstract interface Callback
{
  public abstract void callbackCloseGpsInfo(String devId);
  public abstract void callbackOpenGpsInfo(String devId);
  public abstract void callbackAlarmInfo(String devId, String alarmId, short alarmType, String alarmTime, String latitude, String longitude);
  public abstract void callbackProductUploadFileCompletely(String devId, String fileName, String filePath, String fileType, String fileTime, String extra);
  public abstract void callbackProductUploadFile(String devId, String fileName, int progress, String filePath, String fileType, String fileTime);
  public abstract void callbackLoginStatus(int status);
  public abstract void callbackVehicleStatus(String devId, String status);
  public abstract void callbackGetDeviceStatus(DeviceStatusInfo[] deviceStatusInfos, int count);
  public abstract void callbackAlarmHistory(AlarmRecord[] alarmRecords, int count, int total);
  public abstract void callbackCancelAlarmInfo(String devId, String alarmId);
  public abstract void callbackDrivingFile(String fileName);
  /**
   * Failure, overtime and exception reports share a type and errorCode pair, and only the first
   * two also carry a devId.
   */
  public abstract void callbackFailue(int type, int errorCode, String devId, String message);
  public abstract void callbackUploadFile(String devId, int progress, int total, String filePath, String fileType, String fileTime);
  public abstract void callbackOvertime(int type, int errorCode, String devId, String message);
  public abstract void callbackSnapShot(String devId);
  public abstract void callbackShareFile(int result);
  public abstract void callbackException(int type, int errorCode, String message);
  public abstract void callbackStartRealMonitorVideoStream(String devId, String url);
  public abstract void callbackStopRealMonitorVideoStream(String devId);
  public abstract void callbackReqeatLogin(String devId);
}
