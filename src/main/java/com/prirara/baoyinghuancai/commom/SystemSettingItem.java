/*
 * Holds the label, image resource id and version text of one side-menu row.
 */
package com.prirara.baoyinghuancai.commom;

/**
 * 侧边菜单列表项
 */
public class SystemSettingItem {
    private String systemSettingName;
    private int imageId;
    private String systenVersion;

    public SystemSettingItem(String systemSettingName, int imageId, String systenVersion) {
        this.systemSettingName = systemSettingName;
        this.imageId = imageId;
        // A null version becomes an empty string, so the row can show it without a null check.
        this.systenVersion = systenVersion == null ? "" : systenVersion;
    }

    public String getSystemSettingName() {
        return systemSettingName;
    }

    public int getImageId() {
        return imageId;
    }

    public String getsystenVersion() {
        return systenVersion;
    }
}
