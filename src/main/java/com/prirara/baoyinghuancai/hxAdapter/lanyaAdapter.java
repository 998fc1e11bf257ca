/*
 * Lists the scanned Bluetooth LE devices held in the shared bleconfig.ble_dev list, which this
 * adapter reads directly. Any change to that list shows up once notifyDataSetChanged runs. A null
 * list counts as empty for the count and item lookups, and each row shows the device name, MAC
 * address, RSSI and a fixed icon.
 */
package com.prirara.baoyinghuancai.hxAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirara.baoyinghuancai.R;
import com.prirara.baoyinghuancai.ble.bleconfig;

public class lanyaAdapter extends BaseAdapter {
    private Context context;
    private final static String TAG = "BLEMain";


    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public lanyaAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        if (bleconfig.ble_dev == null) {
            return 0;
        } else {
            return bleconfig.ble_dev.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (bleconfig.ble_dev == null) {
            return null;
        } else {
            return bleconfig.ble_dev.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 刷新Adapter
     */
    public void shuaxin_dv() {
        notifyDataSetChanged();
    }

    /**
     * 清空Adapter
     */
    public void clear() {
        // Clearing empties the shared list itself, so every other reader of bleconfig.ble_dev sees
        // it empty too. The refresh still runs when the list is null.
        if (bleconfig.ble_dev != null) {
            bleconfig.ble_dev.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("deviceJH", "getViewee" + position);
        View view = null;

        // A recycled row is reused as it is, and only its text and icon are overwritten. New rows
        // are inflated without a parent.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lanya_device, null);
        } else {
            view = convertView;
        }

        TextView lanya_name_tv = view.findViewById(R.id.lanya_name);
        TextView lanya_xinhao_tv = view.findViewById(R.id.lanya_xinhao);
        ImageView lanya_img_iv = view.findViewById(R.id.lanya_img);

        lanya_name_tv.setText(bleconfig.ble_dev.get(position).getRealName() + "-" + bleconfig.ble_dev.get(position).getBluetoothDevice().getAddress());
        lanya_xinhao_tv.setText("RSSI:" + bleconfig.ble_dev.get(position).getRSSI());

        lanya_img_iv.setImageResource(R.mipmap.lanya_xz);
        
        return view;
    }

}
