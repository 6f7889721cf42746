/*
 * Reads one framed command from a Bluetooth input stream on its own thread and hands the result to
 * a Handler through the supplied Message. run() first fills a four-byte header whose second byte
 * selects the command and whose last two bytes give a little-endian length; a length of 0xFFFF
 * means a four-byte length follows. The payload is then read in chunks, and after each chunk the
 * header and buffer are turned into hex and scanned by isWSQ, whose match writes a hex file and
 * sets DeviceBluetoothCommunication.taskFlag. End of stream, and read failures whose message lacks
 * "Try again", set what to 101 and send the Message instead. Each path sends the Message at most
 * once per run, since every send is followed by return or the end of run.
 */
package mmsl.DeviceUtility.BluetoothLibrary;

import android.content.Context;
import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import mmsl.DeviceUtility.DeviceBluetoothCommunication;

/**
 * Reads one command (header, optional extended length and payload) from the
 * input stream and delivers it to the target of the given message.
 * WSQ payloads are additionally written to a hex file.
 */
public class CommandReceiveThread extends Thread {
	

    /**
     * Input stream
     */
    private final InputStream mInput;
    /**
     * Used for every outcome: obj carries the parsed command, or what is set to 101 on disconnect.
     */
    private Message mMessage;
	/**
	 * Set by forceStop(); every read loop checks it only between reads, so a read that is already
	 * blocked finishes first.
	 */
	private boolean forceStop = false;
	int previousvalue = 0;
	int currentvalue = 0;	
	/**
	 * Destination of the hex dump written when isWSQ matches; folderpath is created on demand
	 * before the write.
	 */
	File defaultwsqpath = new File(Environment.getExternalStorageDirectory()+File.separator+"AakashWSQ"+File.separator+"hexfulldata.txt");
	File folderpath = new File(Environment.getExternalStorageDirectory()+File.separator+"AakashWSQ"); 
	/**
	 * Uppercase hex of the header plus the whole payload buffer, rebuilt after each chunk, so
	 * bytes not yet received still appear as 00.
	 */
	String wsqbytes;	
	int startpos ;
    byte[] fullwsqdata ;
	/**
	 * Once isWSQ sets this, nothing in this class clears it, so each later chunk of the same
	 * command rewrites the file again.
	 */
	boolean iswsqstatus = false;
	public static final String ACTION_EVENT_WSQDATA_RECIEVED = "deviceutility.bluetooth.WSQ_DATA_RECIEVED" ;
    Context ctx ;

    /**
     * Constructor stores the stream to read from and the message used for the response.
     */
    public CommandReceiveThread(InputStream inputStream, Message responseMessage) {

        mInput = inputStream;
        mMessage = responseMessage;

    }

    /**
     * Reads the command and sends it to the message target.
     */
    public void run() {

        // Layout as used below: [0] nonzero means a bare connection command, [1] command code, [2]
        // length low byte, [3] length high byte.
        byte[] header = new byte[4];
        int headerIndex = 0;
        //while loop to get command header
        while (!forceStop) {
            if (headerIndex >= 4) {
                break;
            }
            int readSize = 0;
            try {
                // Reads into the unfilled tail, so a header split across several reads is
                // assembled in place.
                readSize = mInput.read(header, headerIndex, 4 - headerIndex);
                // Checked after every read, even a partial one, so a nonzero first byte ends the
                // thread at once with option 0 and a one-byte zero payload.
                if(header[0] != 0)
                {
                	// a non-zero first byte is a connection command without payload
                	ConnectionCommand res = ConnectionCommand.fromHeaderAndOption(header[0], (byte)0, new byte[1]);
                	
                	try{
                		mMessage.obj = res;
                		mMessage.sendToTarget();
                	}
                	catch(Exception e1){
                		e1.printStackTrace();
                	}
					return;
                }
            } catch (Exception e) {

                e.printStackTrace(); 
                // A message containing "Try again" means no data yet: readSize stays 0 and the
                // loop retries immediately, while any other failure is reported as a disconnect.
                if(!e.getMessage().contains("Try again")){
                	
                	try{

                		// 101: bluetooth disconnected
                		mMessage.what = 101;
                		mMessage.sendToTarget();
                		
                	}catch(Exception e1){
                		
                	}
                	return;
                }
            }
            if (readSize != -1)
                headerIndex += readSize;
            else {
                // end of stream: bluetooth disconnected
                try{
                    mMessage.what = 101;
                    mMessage.sendToTarget();
                }catch(Exception e1){
                }
                return;
            }
        }
        // Little-endian: header[2]=0x34 and header[3]=0x12 give 0x1234 = 4660, which becomes 4662
        // if the code in header[1] is, say, 3.
        int length = ((header[3] & 255) << 8) + ((header[2] & 255));
        //switch statement to get length of wsq or other data
        int highByte = header[3] & 255;
        int lowByte = header[2] & 255;
        switch (header[1] & 255) {

            // for these commands two more bytes follow the stated length
            case 0:
            case 2:
            case 3:
            case 16:
            case 21:
            case 24:
            case 53:
            case 55:
            case 65:
            case 108:
            case 109:
            case 110:
            case 111:
            case 125:
            case 126:
            case 127:
            case 243:
                length += 2;
                break;
            default:
                break;
        }

        // Tested on the raw header bytes; the extended length replaces the computed sum, including
        // any two bytes added by the switch.
        if (highByte == 0xff && lowByte == 0xff) {
            // the real length follows as four more bytes
            byte[] dataLength = new byte[4];
            int lengthIndex = 0;
            while (!forceStop) {
                if (lengthIndex >= 4) {
                	break;
                }
                int readSize = 0;
                try {
                    readSize = mInput.read(dataLength, lengthIndex,4 - lengthIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    if(!e.getMessage().contains("Try again")){
                    	try{
                    		 mMessage.what = 101;
                 			 mMessage.sendToTarget();
                    	}catch(Exception e2){
                    		
                    	}
                    	return;
                    }
                    readSize = 0;
                }
                if (readSize != -1)
                    lengthIndex += readSize;
                else {
                    // end of stream: bluetooth disconnected
                    try{
                        mMessage.what = 101;
                        mMessage.sendToTarget();
                    }catch(Exception e2){
                    }
                    return;
                }

                // Sleeps 50 ms only when a read returned nothing, which includes a "Try again"
                // failure, since readSize is forced to 0 there.
                if (readSize == 0) {
                	try {
						sleep(50);
					} catch (InterruptedException e) {
					}
                }
            }
            
            // dataLength[3] is the most significant byte, so bytes 10 00 00 00 give 16.
            length = byteArrayToInt(dataLength, 3);
        }

        // A length of zero sends nothing; the thread only logs its exit.
        if (length > 0) {

            int index = 0;


            byte[] finalData = new byte[length];


            while (!forceStop) {
                if (index >= length)break;

                int readSize = 0;
                try {

                    readSize = mInput.read(finalData, index, length - index);               
                   
                    // Built from the full buffer rather than just the bytes read so far, so isWSQ
                    // sees trailing zeros until the payload is complete.
                    fullwsqdata = new byte[header.length + finalData.length];
                    System.arraycopy(header, 0, fullwsqdata, 0, header.length);
                    System.arraycopy(finalData, 0, fullwsqdata, header.length, finalData.length);
                    wsqbytes = bytesToHexChars(fullwsqdata);
                		
                    // On a match, FileWriter replaces the file's earlier contents, and taskFlag is
                    // set to 1.
                    if(isWSQ() == true){
                    	    
                    	if(!folderpath.exists()){
                    		folderpath.mkdir();
                    	}	
               
                    	writeToFileHex(fullwsqdata, defaultwsqpath.getAbsolutePath());
                    	DeviceBluetoothCommunication.taskFlag = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                
                    // Same rule as for the header; since readSize is still 0 after a "Try again"
                    // failure, the 10 ms sleep below applies.
                    if(!e.getMessage().contains("Try again")){
                    	try{
                		
                    		 mMessage.what = 101;
                    		 mMessage.sendToTarget();

                    	}
                    	catch(Exception ex){
                    		ex.printStackTrace();
                    	}                     	
                        return;
                    }
                }
                if (readSize != -1)
                    index += readSize;
                else {
                    // end of stream: bluetooth disconnected
                    try{
                        mMessage.what = 101;
                        mMessage.sendToTarget();
                    }catch(Exception ex){
                    }
                    return;
                }
                

                if(readSize==0){
                	try {					
						sleep(10);
					} catch (InterruptedException e) 
					{					
					}
                }
            }

            // Header bytes 0 and 1 become the command and option; the payload excludes the header
            // and any extended length bytes.
            ConnectionCommand res = ConnectionCommand.fromHeaderAndOption(header[0], header[1], finalData);
        
            try{
            	mMessage.obj = res;
            	mMessage.sendToTarget();
            }
            catch(Exception e1){
            	e1.printStackTrace();
            }
        }
        
        System.out.println("Out of Thread");
        
    }

    /**
     * Combines the four bytes ending at start, with data[start] most significant: start 3 reads
     * indices 3, 2, 1 and 0 with shifts 24, 16, 8 and 0, so start must be at least 3.
     */
    public int byteArrayToInt(byte[] data,int start) {
        int ret = 0;
        for (int u = 0; u < 4; u++) {
            ret += (data[start - u] & 255) << (3 - u) * 8;
        }

        return ret;
    }
    /**
     * Writes lowercase hex, two characters per byte, replacing any existing file; an IOException
     * is only printed.
     */
    public  void writeToFileHex(byte[] data,String filePath) {
    	
    	File ff = new File(filePath);
       
        String strData = bytesToHex(data);
        try {
            FileWriter fw = new FileWriter(ff);
            fw.write(strData);
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    // checks the hex data for a WSQ block and its end marker
    public boolean isWSQ(){
    	
    	// Searches the lowercased hex for the bytes FF FF FF FF 6E; the two bytes after them are a
    	// little-endian length, so hex 3412 is reordered to 1234, which is 4660 bytes.
    	startpos = wsqbytes.toLowerCase (Locale.ENGLISH).indexOf("ffffffff6e");
    	if (startpos !=-1){
    		String Stlenghth1 = Character.toString(wsqbytes.charAt(startpos+10));
    		
    		String Stlenghth2 = Character.toString(wsqbytes.charAt(startpos+11));
    		String Stlenghth3 = Character.toString(wsqbytes.charAt(startpos+12));
    		String Stlenghth4 = Character.toString(wsqbytes.charAt(startpos+13));
    		String length = (Stlenghth3+Stlenghth4+Stlenghth1+Stlenghth2).trim();				
			int wsqlength = Integer.parseInt(length, 16);
			// Skips the 14 hex characters of marker and length, then wsqlength bytes, which is
			// twice as many hex characters, and takes the byte just past them; it must be 3D for a
			// match.
			int hextowsqimage = startpos+14;
			int novsqdata = wsqlength*2;
			
			String sttempdata1 = Character.toString(wsqbytes.charAt(novsqdata+hextowsqimage));				
			String sttempdata2 = Character.toString(wsqbytes.charAt(novsqdata+hextowsqimage+1));
			String fixiswsqstatus = sttempdata1+sttempdata2;
			if ((fixiswsqstatus.contains("3D"))){
				iswsqstatus = true;
			}
    	}
    
		// Returns the stored flag, so after one match this stays true even when no marker is
		// found.
		return iswsqstatus;
    }

	/**
	 * Lowercase with two digits per byte; %02x prints a negative byte as its unsigned value, so -1
	 * becomes ff.
	 */
	public static String bytesToHex(byte bytes[]) {
	    StringBuilder builder = new StringBuilder();
	    for(byte b : bytes) {
	        builder.append(String.format("%02x", b));
	    }  
	    return builder.toString();
	}
    
	/**
	 * Uppercase counterpart used for matching: each byte splits into its high and low nibble, so
	 * 0xA7 gives "A7".
	 */
	public static String bytesToHexChars(byte[] bytes) {
	    char[] hexArray = "0123456789ABCDEF".toCharArray();
	    char[] hexChars = new char[bytes.length * 2];
	    for ( int j = 0; j < bytes.length; j++ ) {
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    return new String(hexChars);
	}
	
	
	/**
	 * Only sets the flag; the thread stops at the next loop check, not during a blocked read.
	 */
	protected void forceStop() {
        forceStop = true;
    }
}
