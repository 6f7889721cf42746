/*
 * Prints ASCII text and bitmaps on a Woosim printer by writing Woosim command bytes to the static
 * BluetoothComm.mosOut stream after opening a BluetoothComm connection by address. Connect,
 * disconnect and image printing have no try block, so their exceptions reach the caller.
 */
package com.evveza.corelib.PrintHelpers;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;

import com.evveza.corelib.bluetooth.BluetoothComm;
import com.woosim.printer.WoosimCmd;
import com.woosim.printer.WoosimImage;

import java.io.ByteArrayOutputStream;

public class WoosimPrinter implements BluetoothPrinter {

    public BluetoothComm mBTcomm = null;

    @Override
    public void connectToPrinter(BluetoothDevice bluetoothDevice){
        mBTcomm = new BluetoothComm(bluetoothDevice.getAddress());
        mBTcomm.createConn();
    }

    @Override
    public void printTextOnPrinter(String text){
        // Null or empty text sends nothing, not even the initialisation command.
        if(text == null || text.length() == 0){
            return;
        }
        try{
            // US-ASCII encoding replaces characters outside ASCII with '?'.
            byte bytes[] = text.getBytes("US-ASCII");

            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            // Set the text style and print the data
            stream.write(WoosimCmd.setTextStyle(false,false,false,1,1));
            stream.write(bytes);
            stream.write(WoosimCmd.printData());

            // The initialisation command goes out as its own write before the styled text on every
            // call.
            sendData(WoosimCmd.initPrinter());
            sendData(stream.toByteArray());
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void disconnectFromPrinter(){
        if(mBTcomm != null)
            mBTcomm.closeConn();
    }

    @Override
    public void printImageOnPrinter(Bitmap bitmap) {
        // Renders the bitmap into a 384 by 200 area at the origin; the bitmap is then recycled, so
        // the caller must not use it afterwards.
        byte[] imageData = WoosimImage.printBitmap(0,0,384,200,bitmap);
        bitmap.recycle();
        // Image bytes are framed by page mode and a return to standard mode.
        sendData(WoosimCmd.setPageMode());
        sendData(imageData);
        sendData(WoosimCmd.PM_setStdMode());
    }

    @Override
    public void setApplicationContext(Context context) {

    }

    @Override
    public void printNewLine() {
        try{
            printTextOnPrinter("\n");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    private void sendData(byte[] bytes){
        try{
            BluetoothComm.mosOut.write(bytes);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
