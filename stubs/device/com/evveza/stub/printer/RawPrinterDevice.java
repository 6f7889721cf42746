/*
 * Stand-in for a plain Bluetooth receipt printer that only takes bytes (the MP57 raw-text
 * printer, AEM Scrybe, Woosim and Phi BP-201 as this code drives them): it reads everything the
 * host writes on the socket's stream and keeps it as the paper roll. It sends nothing back, as
 * the code reads nothing back from these printers.
 */
package com.evveza.stub.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RawPrinterDevice extends Thread {

    private final InputStream in;
    private final ByteArrayOutputStream paper = new ByteArrayOutputStream();

    public RawPrinterDevice(InputStream fromHost) {
        in = fromHost;
        setDaemon(true);
    }

    public synchronized byte[] paper() {
        return paper.toByteArray();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[512];
        try {
            int read;
            while (true) {
                awaitBytes();
                if ((read = in.read(buffer)) < 0) {
                    break;
                }
                synchronized (this) {
                    paper.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            // the host closed the link
        }
    }

    /**
     * Waits for bytes by polling: a piped stream wakes a blocked reader only on flush, or after a
     * second, and the host code does not flush.
     */
    private void awaitBytes() throws IOException {
        while (in.available() == 0) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new IOException("stopped");
            }
        }
    }
}
