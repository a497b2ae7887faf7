/*
 * Holds process-wide SDK settings in one lazily created shared object: the application context,
 * launch time, status, SDK and app identifiers, and user and device ids. Callers reach it through
 * getInstance and then read or write its fields. Some accessors are synchronized and others are
 * not. Module lookup is passed on to a static registry in BeaconModule.
 */
package com.tencent.beacon.runtime;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.beacon.module.BeaconModule;
import com.tencent.beacon.module.ModuleName;

public class BeaconEnvironment {
   /**
    * Declared volatile so that the double-checked locking in getInstance hands other threads a
    * fully constructed object.
    */
   private static volatile BeaconEnvironment instance;
   private Context context;
   private long launchTime;
   /**
    * The constructor always replaces this -1 with 1, and no shown method changes it afterwards.
    */
   private byte status = -1;
   private String sdkName = "";
   private String channel = "";
   private String appVersion = "";
   private String appKey = "";
   private String userId = "";
   private String deviceId = "";
   private String guid = "";
   private boolean enabled = true;

   /**
    * The other string fields keep their empty-string defaults.
    */
   public BeaconEnvironment() {
      this.status = 1;
      this.sdkName = "beacon";
      this.appVersion = "unknown";
   }

   public static BeaconEnvironment getInstance() {
      // The outer check skips locking once the instance exists; the inner check stops two racing
      // threads from both constructing one.
      if (instance == null) {
         synchronized(BeaconEnvironment.class) {
            if (instance == null) {
               instance = new BeaconEnvironment();
            }
         }
      }

      return instance;
   }

   public synchronized void setLaunchTime(long launchTime) {
      this.launchTime = launchTime;
   }

   public synchronized String getAppVersion() {
      return this.appVersion;
   }

   public synchronized Context getContext() {
      return this.context;
   }

   public String getGuid() {
      return this.guid;
   }

   @NonNull
   public String getAppKey() {
      return this.appKey;
   }

   public synchronized byte getStatus() {
      return this.status;
   }

   public synchronized String getSdkName() {
      return this.sdkName;
   }

   public synchronized long getLaunchTime() {
      return this.launchTime;
   }

   public String getDeviceId() {
      return this.deviceId;
   }

   // Only the first context is kept, stored as the application context.
   public synchronized void initContext(Context context) {
      if (this.context == null) {
         // A null context on the first call throws NullPointerException here.
         this.context = context.getApplicationContext();
      }

   }

   public String getSdkVersion() {
      // Fixed constant, independent of setAppVersion.
      return "4.1.13";
   }

   public void setAppVersion(String appVersion) {
      this.appVersion = appVersion;
   }

   public void setAppKey(String appKey) {
      this.appKey = appKey;
   }

   public void setUserId(String userId) {
      this.userId = userId;
   }

   public String getUserId() {
      return this.userId;
   }

   public BeaconModule getModule(ModuleName name) {
      // The result comes from the shared BeaconModule.modules registry alone; no field of this
      // object is used.
      return BeaconModule.modules.get(name);
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }
}
