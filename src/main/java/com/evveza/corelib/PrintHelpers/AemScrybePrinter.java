/*
 * Wraps a vendor printer SDK device object behind the BluetoothPrinter interface, connecting by
 * device name and printing text, images and line breaks through the SDK's printer object. Every
 * method catches any exception and only prints its stack trace, so callers get no signal of
 * failure. Image printing reads the context stored by setApplicationContext, so that call should
 * come first.
 */
package com.evveza.corelib.PrintHelpers;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;

import com.aem.api.AEMScrybeDevice;

public class AemScrybePrinter implements BluetoothPrinter{

    private AEMScrybeDevice aemScrybePrinter = null;

    private Context mContext = null;

    public AemScrybePrinter(){
        aemScrybePrinter = new AEMScrybeDevice(null);
    }

    @Override
    public void connectToPrinter(BluetoothDevice printerDevice) {
        try{
            // The SDK is given the device's name, not its MAC address.
            aemScrybePrinter.connectToPrinter(printerDevice.getName());
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void printTextOnPrinter(String printableText)  {

       try{
           aemScrybePrinter.getAemPrinter().print(printableText);
       }catch (Exception ex){
           ex.printStackTrace();
       }

    }

    @Override
    public void disconnectFromPrinter() {

        try{
            aemScrybePrinter.disConnectPrinter();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void printImageOnPrinter(Bitmap printableImage) {
        try{
            // mContext stays null until setApplicationContext is called.
            aemScrybePrinter.getAemPrinter().printImage(printableImage,mContext,(byte)0x28);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void setApplicationContext(Context context) {
        try{
            mContext = context;
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void printNewLine() {
        try{
            printTextOnPrinter("\n");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
