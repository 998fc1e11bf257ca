/*
 * Lists the connected Bluetooth LE devices from the shared bleconfig.connected_ble_dev map,
 * turning a list position into the map entry reached after that many steps of its iteration.
 * Tapping a row's icon records the device's address in bleconfig.dk_address and disconnects it
 * through BLEManager. It then adds the device back to the scanned list bleconfig.ble_dev unless a
 * device with the same MAC is already there, and sets bleconfig.shuaxinlb.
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
import com.prirara.baoyinghuancai.ble.BLEDevice;
import com.prirara.baoyinghuancai.ble.BLEManager;
import com.prirara.baoyinghuancai.ble.bleconfig;

import java.util.List;
import java.util.Map;

public class lanyaConnectAdapter extends BaseAdapter {
    private Context context;
    private final static String TAG = "BLEMain";

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public lanyaConnectAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        if (bleconfig.connected_ble_dev == null) {
            return 0;
        } else {
            return bleconfig.connected_ble_dev.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (bleconfig.connected_ble_dev == null) {
            return null;
        } else {
            // The loop walks every entry and keeps the one whose index equals position. For
            // example, with three entries and position 1 it returns the second entry reached, and
            // a position past the end yields null.
            int xvhao = 0;
            BLEDevice device = null;

            for (Map.Entry<String, BLEDevice> entry : bleconfig.connected_ble_dev.entrySet()) {
                if (xvhao == position) {
                    device = entry.getValue();
                }
                xvhao++;
            }
            return device;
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

    @Override
    public View getView(final int xvhao, View convertView, ViewGroup parent) {
        Log.d("deviceJH", "getViewee" + xvhao);
        View view = null;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lanya_device, null);
        } else {
            view = convertView;
        }

        TextView lanya_name_tv = view.findViewById(R.id.lanya_name);
        TextView lanya_xinhao_tv = view.findViewById(R.id.lanya_xinhao);
        ImageView lanya_img_iv = view.findViewById(R.id.lanya_img);

        int id = 0;
        BLEDevice ble = null;

        // This is the same index walk as getItem, but it stops at the match. If no entry matches,
        // the name and RSSI views keep whatever text the row already had.
        for (Map.Entry<String, BLEDevice> entry : bleconfig.connected_ble_dev.entrySet()) {
            if (id == xvhao) {
                ble = entry.getValue();
                break;
            }
            id++;
        }
        if (ble != null) {
            lanya_name_tv.setText(ble.getRealName() + "-" + ble.getBluetoothDevice().getAddress());
            lanya_xinhao_tv.setText("RSSI:" + ble.getRSSI());
        }


        lanya_img_iv.setImageResource(R.mipmap.duankai1);

        // The listener captures xvhao, not the device, so a tap looks the entry up again by index
        // in the map as it is at that moment.
        lanya_img_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = 0;
                for (Map.Entry<String, BLEDevice> entry : bleconfig.connected_ble_dev.entrySet()) {
                    if (id == xvhao) {

                        // The address is recorded in dk_address before the disconnect is
                        // requested.
                        bleconfig.dk_address.add(entry.getValue().getBluetoothDevice().getAddress());
                        BLEDevice device = entry.getValue();
                        BLEManager.duankai_lanya(entry.getValue().getBLEDeviceManager());

                        // isRepeat compares MAC addresses, so a device already listed from
                        // scanning is not added a second time.
                        if (!isRepeat(bleconfig.ble_dev, device)) {
                            bleconfig.ble_dev.add(device);
                            bleconfig.shuaxinlb = true;
                        }
                        break;
                    }
                    id++;
                }
                shuaxin_dv();
            }
        });

        return view;
    }

    /**
     * 在集合list中查找是否有同样Mac地址的设备
     *
     * @param list     集合
     * @param device   设备
     * @return 如果有 返回真 如果没有 假
     */
    private boolean isRepeat(List list, BLEDevice device) {
        // An empty list returns false at once; otherwise the first address match returns true.
        int size = list.size();
        if (size == 0) {
            return false;
        } else {
            for (int i = 0; i < size; i++) {
                if (bleconfig.ble_dev.get(i).getBluetoothDevice().getAddress().equals(device.getBluetoothDevice().getAddress())) {
                    return true;
                }
            }
        }
        return false;
    }
}
