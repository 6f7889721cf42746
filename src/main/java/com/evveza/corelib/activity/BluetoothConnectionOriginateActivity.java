package com.evveza.corelib.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.evdetra.api.Setup;
import com.evveza.corelib.bluetooth.BluetoothComm;
import com.evveza.corelib.utils.GlobalPool;

import java.util.ArrayList;

/**
 * Connects the handheld terminal: activates the terminal SDK once (the SDK accepts this only from
 * an onCreate; the licence resource decides full or demo mode), lists the paired devices and opens
 * the serial link to the one chosen. The user then starts the capture again.
 */
public class BluetoothConnectionOriginateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GlobalPool.setupInstance == null) {
            try {
                Setup setup = new Setup();
                setup.blActivateLibrary(this, R.raw.licence);
                GlobalPool.setupInstance = setup;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Toast.makeText(this, R.string.bt_unavailable, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        setTitle(R.string.bt_select_device);
        final ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>(adapter.getBondedDevices());
        ArrayList<String> names = new ArrayList<String>();
        for (BluetoothDevice device : devices)
            names.add(device.getName() + "\n" + device.getAddress());
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                connect(devices.get(position).getAddress());
            }
        });
        setContentView(listView);
    }

    /**
     * createConn blocks until the socket is open, so it runs off the UI thread.
     */
    private void connect(final String mac) {
        final ProgressDialog progress = ProgressDialog.show(this, null, getString(R.string.please_wait_), true, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean connected = new BluetoothComm(mac).createConn();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Toast.makeText(BluetoothConnectionOriginateActivity.this,
                                connected ? R.string.bt_connected : R.string.bt_not_connected, Toast.LENGTH_LONG).show();
                        if (connected)
                            finish();
                    }
                });
            }
        }).start();
    }
}
