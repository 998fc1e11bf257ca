package com.prirara.baoyinghuancai.permission;

import java.util.List;

/**
 * 动态权限申请回调接口
 */
public interface PermissionListener {
    // 同意
    void onGranted();
    // 被拒绝,并有列表记录具体被拒绝的权限列表
    void onDenied(List<String> deniedPermissions);
}
