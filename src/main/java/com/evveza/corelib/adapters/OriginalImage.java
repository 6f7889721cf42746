/*
 * Runnable that, when run, sets the stored bitmap on the ImageView found in the given dialog by
 * view id 0.
 */
package com.evveza.corelib.adapters;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.ImageView;

class OriginalImage implements Runnable {
    private Dialog builder = null;
    private Bitmap resizedWithOriginal = null;

    OriginalImage(Dialog builder,Bitmap resizedWithOriginal){
        this.builder = builder;
        this.resizedWithOriginal = resizedWithOriginal;
    }

    public void run() {
        ((ImageView) builder.findViewById(0)).setImageBitmap(resizedWithOriginal);
    }
}
