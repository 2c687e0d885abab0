/*
 * Describes one kind of device that can be added, as a set of Android resource ids plus binding
 * options, and carries it between screens as a Parcelable. The connect type chooses which of two
 * resource sets the search getters return: the wifi set or the wired set. Setting the connect type
 * to wired also turns off force binding. writeToParcel and the Parcel constructor must keep the
 * same field order, because the parcel has no field names.
 */
package com.talririo.smartcall.activity.add;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.talririo.jiafeigou.R;

public class DevType implements Parcelable {
    /**
     * wifi连接方式
     */
    public static final int DEV_CONNECT_TYPE_WIFI = 0;
    /**
     * 线缆连接方式
     */
    public static final int DEV_CONNECT_TYPE_WIRE = 1;
    /**
     * 设备图标
     */
    private int iconRes;
    /**
     * 设备名称
     */
    private int devnameRes;
    /**
     * 设备索引（BindActivity要用它的值）
     */
    private int typeId;
    /**
     * 设备连接方式
     */
    private int connectType = DEV_CONNECT_TYPE_WIFI;
    /**
     * HeaderView里面的预先输入名称
     */
    private String preAlias;
    /**
     * 绑定成功后显示的图标
     */
    private int bindResultIcon;
    /**
     * bindResultTips
     */
    @StringRes
    public int bindResultTips = R.string.PLEASE_WAIT_2;
    /**
     * 是否支持强制绑定
     */
    private boolean isSupportForceBind = true;
    /**
     * 设备搜索界面->预配置的设备
     */
    private int preDevNameRes;
    //连接方式
    //wifi
    /**
     * 搜索动画
     */
    @DrawableRes
    private int searchDrawableOfWifiMode;
    /**
     * 搜索提示
     */
    @StringRes
    private int searchTipsOfWifiMode;
    /**
     * 搜索按钮文字
     */
    @StringRes
    private int searchBtnTextOfWifiMode;
    //wire
    /**
     * 搜索动画
     */
    @DrawableRes
    private int searchDrawableOfWiredMode;
    /**
     * 搜索提示
     */
    @StringRes
    private int searchTipsOfWiredMode;
    /**
     * 搜索按钮文字
     */
    @StringRes
    private int searchBtnTextOfWiredMode;
    /**
     * 是否是从二维码绑定进入的
     */
    private boolean mQRBind = false;


    /**
     * Builds a type with only the wifi-mode search resources; the wired-mode fields stay 0, so the
     * search getters return 0 if connectType later becomes wired. The other fields keep their
     * initial values: connectType wifi, force binding true, bindResultTips PLEASE_WAIT_2, preAlias
     * null and mQRBind false.
     */
    public DevType(@DrawableRes int iconRes, @StringRes int devnameRes, @StringRes int preDevNameRes,
                   @DrawableRes int bindResultIcon,
                   @DrawableRes int searchDrawableOfWifiMode, @StringRes int searchTipsOfWifiMode,
                   @StringRes int searchBtnTextOfWifiMode, int id) {
        this.typeId = id;
        this.iconRes = iconRes;
        this.devnameRes = devnameRes;
        this.preDevNameRes = preDevNameRes;
        this.bindResultIcon = bindResultIcon;

        this.searchDrawableOfWifiMode = searchDrawableOfWifiMode;
        this.searchTipsOfWifiMode = searchTipsOfWifiMode;
        this.searchBtnTextOfWifiMode = searchBtnTextOfWifiMode;
    }


    /**
     * Calls the wifi-only constructor first, so the shared fields and their initial values are set
     * the same way, then fills in the wired-mode set.
     */
    public DevType(@DrawableRes int iconRes, @StringRes int devnameRes, @StringRes int preDevNameRes,
                   @DrawableRes int bindResultIcon,
                   @DrawableRes int searchDrawableOfWifiMode, @StringRes int searchTipsOfWifiMode,
                   @StringRes int searchBtnTextOfWifiMode,
                   @DrawableRes int searchDrawableOfWiredMode, @StringRes int searchTipsOfWiredMode,
                   @StringRes int searchBtnTextOfWiredMode, int id) {
        this(iconRes, devnameRes, preDevNameRes, bindResultIcon, searchDrawableOfWifiMode, searchTipsOfWifiMode, searchBtnTextOfWifiMode, id);
        this.searchDrawableOfWiredMode = searchDrawableOfWiredMode;
        this.searchTipsOfWiredMode = searchTipsOfWiredMode;
        this.searchBtnTextOfWiredMode = searchBtnTextOfWiredMode;
    }


    public int getIconRes() {
        return iconRes;
    }

    public int getDevnameRes() {
        return devnameRes;
    }

    public int getTypeId() {
        return typeId;
    }

    /**
     * Changes typeId, which writeToParcel also sends, so the new id travels with the object to the
     * next screen.
     */
    public void setId(int id) {
        this.typeId = id;
    }

    public int getConnectType() {
        return connectType;
    }

    /**
     * Choosing wired always clears force binding. Switching back to wifi does not restore it, so a
     * caller that needs it again must call setSupportForceBind(true) itself.
     */
    public void setConnectType(int connectType) {
        this.connectType = connectType;
        if (connectType == DEV_CONNECT_TYPE_WIRE) {
            setSupportForceBind(false);
        }
    }

    /**
     * @param bindResultTips 提示文字默认,{@link R.string#PLEASE_WAIT_2}
     */
    public DevType setBindResultTips(@StringRes int bindResultTips) {
        // Returns this so the call can be chained right after construction, as in new
        // DevType(...).setBindResultTips(id).
        this.bindResultTips = bindResultTips;
        return this;
    }

    public String getPreAlias() {
        return preAlias;
    }

    public void setPreAlias(String preAlias) {
        this.preAlias = preAlias;
    }

    public void setQRBind(boolean QRBind) {
        this.mQRBind = QRBind;
    }

    public boolean isQRBind() {
        return mQRBind;
    }

    public boolean isSupportForceBind() {
        return isSupportForceBind;
    }

    public void setSupportForceBind(boolean supportForceBind) {
        isSupportForceBind = supportForceBind;
    }

    public int getPreDevNameRes() {
        return preDevNameRes;
    }

    public void setPreDevNameRes(int preDevNameRes) {
        this.preDevNameRes = preDevNameRes;
    }

    public int getBindResultIcon() {
        return bindResultIcon;
    }

    public void setBindResultIcon(int bindResultIcon) {
        this.bindResultIcon = bindResultIcon;
    }

    /**
     * Any connectType other than DEV_CONNECT_TYPE_WIFI picks the wired resource, not just
     * DEV_CONNECT_TYPE_WIRE; for example, connectType 1 returns searchDrawableOfWiredMode. The two
     * getters below choose the same way.
     */
    public int getSearchDrawable() {
        return connectType == DEV_CONNECT_TYPE_WIFI ? searchDrawableOfWifiMode : searchDrawableOfWiredMode;
    }

    public int getSearchTips() {
        return connectType == DEV_CONNECT_TYPE_WIFI ? searchTipsOfWifiMode : searchTipsOfWiredMode;
    }

    public int getSearchBtnText() {
        return connectType == DEV_CONNECT_TYPE_WIFI ? searchBtnTextOfWifiMode : searchBtnTextOfWiredMode;
    }

    /**
     * The wired drawable is the only wired resource with a setter. Wired tips and button text come
     * only from the eleven-argument constructor or from a parcel.
     */
    public void setSearchDrawableOfWiredMode(@DrawableRes int searchDrawableOfWiredMode) {
        this.searchDrawableOfWiredMode = searchDrawableOfWiredMode;
    }

    @Override
    public String toString() {
        return "DevType{" +
                "iconRes=" + iconRes +
                ", devnameRes=" + devnameRes +
                ", typeId=" + typeId +
                ", connectType=" + connectType +
                ", preAlias='" + preAlias + '\'' +
                ", bindResultIcon=" + bindResultIcon +
                ", bindResultTips=" + bindResultTips +
                ", isSupportForceBind=" + isSupportForceBind +
                ", preDevNameRes=" + preDevNameRes +
                ", searchDrawableOfWifiMode=" + searchDrawableOfWifiMode +
                ", searchTipsOfWifiMode=" + searchTipsOfWifiMode +
                ", searchBtnTextOfWifiMode=" + searchBtnTextOfWifiMode +
                ", searchDrawableOfWiredMode=" + searchDrawableOfWiredMode +
                ", searchTipsOfWiredMode=" + searchTipsOfWiredMode +
                ", searchBtnTextOfWiredMode=" + searchBtnTextOfWiredMode +
                ", mQRBind=" + mQRBind +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors, only ints, bytes and a string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format. The Parcel constructor reads the same order back,
        // so a new field must be added at the same position in both methods, or every later value
        // is read into the wrong field.
        dest.writeInt(this.iconRes);
        dest.writeInt(this.devnameRes);
        dest.writeInt(this.typeId);
        dest.writeInt(this.connectType);
        dest.writeString(this.preAlias);
        dest.writeInt(this.bindResultIcon);
        // A boolean is written as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isSupportForceBind ? (byte) 1 : (byte) 0);
        dest.writeInt(this.preDevNameRes);
        dest.writeInt(this.searchDrawableOfWifiMode);
        dest.writeInt(this.searchTipsOfWifiMode);
        dest.writeInt(this.searchBtnTextOfWifiMode);
        dest.writeInt(this.searchDrawableOfWiredMode);
        dest.writeInt(this.searchTipsOfWiredMode);
        dest.writeInt(this.searchBtnTextOfWiredMode);
        dest.writeByte(this.mQRBind ? (byte) 1 : (byte) 0);
        // bindResultTips is written last, after mQRBind, not in the order the fields are declared;
        // the reader matches this order.
        dest.writeInt(this.bindResultTips);
    }

    /**
     * Mirrors writeToParcel step by step. Field initializers run first, then each value read from
     * the parcel replaces them. preAlias may be null, and writeString and readString carry null
     * through.
     */
    protected DevType(Parcel in) {
        this.iconRes = in.readInt();
        this.devnameRes = in.readInt();
        this.typeId = in.readInt();
        this.connectType = in.readInt();
        this.preAlias = in.readString();
        this.bindResultIcon = in.readInt();
        this.isSupportForceBind = in.readByte() != 0;
        this.preDevNameRes = in.readInt();
        this.searchDrawableOfWifiMode = in.readInt();
        this.searchTipsOfWifiMode = in.readInt();
        this.searchBtnTextOfWifiMode = in.readInt();
        this.searchDrawableOfWiredMode = in.readInt();
        this.searchTipsOfWiredMode = in.readInt();
        this.searchBtnTextOfWiredMode = in.readInt();
        this.mQRBind = in.readByte() != 0;
        this.bindResultTips = in.readInt();
    }

    /**
     * Android uses this to rebuild a DevType from a parcel, for example the "dev_serise" extra
     * that InputDeviceNameActivity puts into its intent.
     */
    public static final Creator<DevType> CREATOR = new Creator<DevType>() {
        @Override
        public DevType createFromParcel(Parcel source) {
            return new DevType(source);
        }

        @Override
        public DevType[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new DevType[size];
        }
    };
}
