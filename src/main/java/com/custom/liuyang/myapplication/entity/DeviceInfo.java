/*
 * Stores a device token in the deviceinfo table, whose unique index on deviceToken is created
 * right after the table and rejects a second row with the same token.
 */
package com.custom.liuyang.myapplication.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "deviceinfo", execAfterTableCreated = "CREATE UNIQUE INDEX device_info " +
        "ON deviceinfo(deviceToken)")
public class DeviceInfo extends EntityBase{

    @Column(column = "deviceToken")
    public String deviceToken;

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
