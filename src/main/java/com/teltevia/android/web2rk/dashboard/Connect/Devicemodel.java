package com.teltevia.android.web2rk.dashboard.Connect;

/**
 * One row of the device list: a local sensor from devices.json or a wearable from the server.
 * connStatus is 1 when connected; statusDetail is an extra line such as "Location On".
 */
public class Devicemodel {
    private String imageUrl;
    private String displayName;
    private String connectUrl;
    private String disconnectUrl;
    private String desc;
    private int connStatus;
    private String statusDetail;

    public Devicemodel(String imageUrl, String displayName, String connectUrl, String disconnectUrl, String desc, int connStatus, String statusDetail) {
        this.imageUrl = imageUrl;
        this.displayName = displayName;
        this.connectUrl = connectUrl;
        this.disconnectUrl = disconnectUrl;
        this.desc = desc;
        this.connStatus = connStatus;
        this.statusDetail = statusDetail;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getConnectUrl() {
        return connectUrl;
    }

    public String getDisconnectUrl() {
        return disconnectUrl;
    }

    public String getDesc() {
        return desc;
    }

    public int getConnStatus() {
        return connStatus;
    }

    public String getStatusDetail() {
        return statusDetail;
    }
}
