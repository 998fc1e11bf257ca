/*
 * Binds a list of SystemSettingItem objects to list rows. Each row gets the item's image, its name
 * and its version text, and the version view is hidden when the version string is too short.
 */
package com.prirara.baoyinghuancai.hxAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirara.baoyinghuancai.R;
import com.prirara.baoyinghuancai.commom.SystemSettingItem;

import java.util.List;

/**
 * Each row shows one SystemSettingItem, using the row layout passed in as resource.
 */
public class SystemSettingAdapter extends ArrayAdapter<SystemSettingItem> {
    private final int resourceId;   //每一个item的layout
    private Context context;

    /**
     * resource is handed to ArrayAdapter and also kept in resourceId, which getView inflates for
     * every row.
     */
    public SystemSettingAdapter(Context context, int resource,
                                List<SystemSettingItem> objects) {
        super(context, resource, objects);
        resourceId = resource;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SystemSettingItem systemSetting = getItem(position);
        // 通过LayoutInflater为这个子项加载我们传入的布局
        View itemView = LayoutInflater.from(getContext()).inflate(resourceId,
                parent, false);

        // The ids looked up here must exist in the layout given as resourceId, or the setters
        // below fail on a null view.
        ImageView systemSettingImage = itemView
                .findViewById(R.id.setimage_id);
        systemSettingImage.setImageResource(systemSetting.getImageId());

        TextView systemSettingName = itemView
                .findViewById(R.id.setwenben);
        systemSettingName.setText(systemSetting.getSystemSettingName());

        TextView setversion = itemView
                .findViewById(R.id.set_version);


        // Only a version of two or more characters is shown. For example "V1" is set as the text,
        // while "" or "1" sets the view to GONE so it takes no space in the row.
        if (systemSetting.getsystenVersion().length()>1) {
            setversion.setText(systemSetting .getsystenVersion());
        } else {
            setversion.setVisibility(View.GONE);

        }


        return itemView;
    }
}
