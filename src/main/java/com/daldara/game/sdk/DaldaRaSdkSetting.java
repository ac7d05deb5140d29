/*
 * Holds the SDK's configuration: app id and key, a debug flag, splash drawable ids, a skip-splash
 * flag, display orientation and two lock status codes. It is Parcelable, so it can be passed
 * between Android components. Setters store values as given, except setSplashImg, which first
 * resolves resource names to drawable ids. writeToParcel and CREATOR must use the same field order
 * and types.
 */
package com.daldara.game.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.daldara.game.common.util.UtilResources;

/**
 * SDK 设置类
 */

public class DaldaRaSdkSetting implements Parcelable {


    /**
     * Either value may be null, since Parcel writeString and readString carry null through
     * unchanged.
     */
    private String appid, appkey;
    private boolean DEBUG;
    private int splashImgH, splashImgV;
    private String gameName;
    private boolean skipSplash;
    /**
     * SDK显示方向
     */
    private int orientation;
    /**
     * These status ints are stored and parceled with no range check, so any int value survives a
     * round trip.
     */
    private int lockLoginChannelStatus;
    private int lockFloatingCannelStatus;

    public int getOrientation() {
        return orientation;
    }

    public int getLockLoginChannelStatus() {
        return lockLoginChannelStatus;
    }

    public void setLockLoginChannelStatus(int lockLoginChannelStatus) {
        this.lockLoginChannelStatus = lockLoginChannelStatus;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getLockFloatingCannelStatus() {
        return lockFloatingCannelStatus;
    }

    public void setLockFloatingCannelStatus(int lockFloatingCannelStatus) {
        this.lockFloatingCannelStatus = lockFloatingCannelStatus;
    }

    public boolean isDEBUG() {
        return DEBUG;
    }

    public void setDEBUG(boolean DEBUG) {
        this.DEBUG = DEBUG;
    }


    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }


    /**
     * Stores the ids returned by UtilResources.getDrawableId rather than the names, so the names
     * are lost and only ids are parceled.
     */
    public void setSplashImg(String splashImgH, String splashImgV) {
        this.splashImgH = UtilResources.getDrawableId(splashImgH);
        this.splashImgV = UtilResources.getDrawableId(splashImgV);
    }

    public int getSplashImgH() {
        return splashImgH;
    }

    public int getSplashImgV() {
        return splashImgV;
    }

    public boolean isSkipSplash() {
        return skipSplash;
    }

    public void setSkipSplash(boolean skipSplash) {
        this.skipSplash = skipSplash;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.DEBUG ? (byte) 1 : (byte) 0);
        dest.writeString(this.appid);
        dest.writeString(this.appkey);
        dest.writeInt(this.splashImgH);
        dest.writeInt(this.splashImgV);
        dest.writeString(this.gameName);
        dest.writeByte(this.skipSplash ? (byte) 1 : (byte) 0);
        dest.writeInt(this.orientation);
        dest.writeInt(this.lockLoginChannelStatus);
        dest.writeInt(this.lockFloatingCannelStatus);
    }

    /**
     * Reads must follow writeToParcel in the same order and types, or every later field is read
     * from the wrong offset.
     */
    public static final Creator<DaldaRaSdkSetting> CREATOR = new Creator<DaldaRaSdkSetting>() {
        @Override
        public DaldaRaSdkSetting createFromParcel(Parcel source) {
            // Fields are set directly rather than through setSplashImg, so the parceled splash
            // values are kept as ids and not resolved again.
            DaldaRaSdkSetting settings = new DaldaRaSdkSetting();
            settings.DEBUG = source.readByte() != 0;
            settings.appid = source.readString();
            settings.appkey = source.readString();
            settings.splashImgH = source.readInt();
            settings.splashImgV = source.readInt();
            settings.gameName = source.readString();
            settings.skipSplash = source.readByte() != 0;
            settings.orientation = source.readInt();
            settings.lockLoginChannelStatus = source.readInt();
            settings.lockFloatingCannelStatus = source.readInt();
            return settings;
        }

        @Override
        public DaldaRaSdkSetting[] newArray(int size) {
            // Parcel uses this to build typed arrays; every slot starts as null.
            return new DaldaRaSdkSetting[size];
        }
    };
}
