package com.evdetra.api;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Driver for serial port 2, reached through the shared Setup streams in mode 6. Public calls
 * report their outcome through returnCode instead of throwing, and the code is read back with
 * iGetReturnCode.
 */
public class SerialPort2
{

	public static final int SP2_DEMO_VERSION = -51;
	public static final int SP2_FAILED = -1;
	public static final int SP2_SUCCESS = 0;
	public static final int SP2_NO_DATA = -2;
	public static final int SP2_TIME_OUT = -6;
	public static final int SP2_PARAM_ERROR = -7;
	public static final int SP2_ILLEGAL_LIBRARY = -50;
	/**
	 * Used if the serial port is not enabled
	 */
	public static final int SP2_INACTIVE_PERIPHERAL = -52;
	public static final int SP2_INVALID_DEVICE_ID = -53;

	private static final String TAG = "Prowess SDK SerialPort";
	Setup setup;
	/**
	 * Returns last returned error code
	 */
	public int returnCode = -1;
	private InputStream inputStream;
	private OutputStream outputStream;

	/** The timeout period used for data reads */
	private long readTimeout = 3600000; // Defaults to 1 Hour
	/**
	 * Signals if the timeout read period has elapsed
	 */
	volatile boolean timedOut = false;
	/**
	 * Parameter used for checking data availability in the timeout thread
	 */
	private volatile boolean dataAvailable = false;

	/** The time period for which the junk is flushed */
	private long junkTimeout = 600;
	/**
	 * Signals if the junk data timeout period has elapsed
	 */
	volatile boolean junkFlushed = false;

	/** The internal timer used for data timeout reads */
	private Timer readTimer;
	/** The internal timer used for junk updation */
	private Timer junkTimer;
	/** Check debug */
	static volatile boolean help =Setup.help;

	DataWaitThread dataWaitThread;
	JunkThread junkThread;

	private TimerTask junkTimerTask;
	private TimerTask readTimeoutTask;

	/**
	 * All three arguments must be non-null. The streams kept here can later be replaced by
	 * reinitStreams when full access is on.
	 */
	public SerialPort2(Setup s, OutputStream outStream, InputStream inStream)
	throws Exception
	{
		if (s == null || outStream == null || inStream == null)
		{
			throw new Exception("Null Parameters");
		} else
		{
			inputStream = inStream;
			outputStream = outStream;
			setup = s;
		}
	}

	/**
	 * Takes fresh streams from Setup and clears the printer access flag, so later calls keep these
	 * streams until that flag is set again.
	 */
	private void reinitStreams()
	{
	
		
		inputStream = setup.getModeInputStream();
		outputStream= setup.getOutputStream();
		setup.setPrinterAccess(false);
		
		if (help)
			Log.d(TAG,"IO streams Serial Port re initialized");
	}
	
	/**
	 * Checks run in this order: port enabled, library activated, then license mode. Only
	 * device-list licensing talks to the hardware, and only while Setup is not ready.
	 */
	private int checkStatus()
	{
		synchronized (this)
		{
			if (!setup.isSerialPortEnabled())
				return SP2_INACTIVE_PERIPHERAL;

			if (!setup.isDemoActivated())
				return SP2_ILLEGAL_LIBRARY;
			if (setup.getLicenseMode() == Setup.ActivationMode.DEVICE_LIST)
			{
				if (setup.isReady())
					return SP2_SUCCESS;
				else
				{
					// A result of 10 from verifyDevice means the device passed; anything else is
					// reported as an invalid device.
					if (setup.verifyDevice(null, outputStream, inputStream) == 10)
						return SP2_SUCCESS;
					else
						return SP2_INVALID_DEVICE_ID;
				}

			} else if(setup.getLicenseMode() == Setup.ActivationMode.FULL_VERSION) return SP2_SUCCESS; 
			else if(setup.getLicenseMode() == Setup.ActivationMode.DEMO_MODE) return SP2_SUCCESS; 
			else	return SP2_ILLEGAL_LIBRARY;

		}
	}

	/** Creates the junk data TimerTask */
	private TimerTask createJunkTimerTask()
	{
		return new SerialPort2JunkTimerTask(this);

	}

	/** Starts the junk data timer */
	private void startJunkTimer()
	{
		try
		{
			if (help)
				Log.i(TAG, "Start Junk Timer.........");
			// The drain thread starts before the timer, so it is already reading when the 600 ms
			// junkTimeout begins counting.
			junkThread=new JunkThread();
			junkThread.start();
			junkTimer = new Timer();

			junkTimerTask = this.createJunkTimerTask();
			junkTimer.schedule(junkTimerTask, junkTimeout);
		} catch (Exception e)
		{
			returnCode = SP2_FAILED;

		}

	}

	/** Cancels the junk data timer */
	private void cancelJunkTimer()
	{
		try
		{
			if (help)
				Log.i(TAG, "Cancel Junk Timer.........");
			// Interrupting makes the JunkThread's sleep throw, which ends its loop and sets
			// junkFlushed.
			junkThread.interrupt();
			junkThread=null;
			junkTimer.cancel();
			junkTimerTask = null;
			junkTimer = null;
			junkThread=null;
			junkFlushed = true;
		} catch (Exception e)
		{
			returnCode = SP2_FAILED;
		}
	}

	private void flushJunkData()
	{
		try
		{
			if (help)
				Log.i(TAG, "FlushJunkData");
			junkFlushed = false;
			startJunkTimer();
			do
			{
				if (help)
					Log.e(TAG, "Waiting for Junk......!");
				Thread.sleep(50);
			} while (!junkFlushed);
			this.cancelJunkTimer();
			this.cancelJunkTimer(); 
			if (help)
				Log.i(TAG, "Just a sleep......!");


			Thread.sleep(500);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}




	/** Creates the timeout TimerTask */
	private TimerTask createReadTimeoutTask()
	{
		return new SerialPort2ReadTimeoutTask(this);

	}

	/** Starts the read timer */
	private void startReadTimer()
	{
		try
		{
			if (help)
				Log.d(TAG, "Start Timer.........");
			// The availability thread polls every 200 ms while the timer counts down readTimeout.
			// readTimer belongs to this instance, so each port keeps its own timeout.
			dataWaitThread=new DataWaitThread();
			dataWaitThread.start();
			readTimer = new Timer();
			readTimeoutTask = this.createReadTimeoutTask();
			readTimer.schedule(readTimeoutTask, readTimeout);
		} catch (Exception e)
		{
			returnCode = SP2_FAILED;
		}

	}

	/** Cancels the read timer */
	private void cancelReadTimer()
	{
		try
		{
			if (help)
				Log.d(TAG, "Cancel Timer.........");
			readTimer.cancel();
			readTimeoutTask = null;
			readTimer = null;
			dataWaitThread=null;
			// Setting this ends any wait loop that is still polling dataAvailable.
			dataAvailable = true;
		} catch (Exception e)
		{
			returnCode = SP2_FAILED;
		}
	}

	/**
	 * Used to receive binary response of size less or equal to length from RS
	 * 232 serial port.
	 * 
	 * @param mSec
	 *            The Time out in milli seconds for the read operation
	 * 
	 * @return the read data as a byte[]. Null if failed to read or if timed
	 *         out.
	 * 
	 **/
	public byte[] bReadBinaryData(long mSec,int length)
	{

		// Returns an array of exactly length bytes even when fewer arrive, and slots past the read
		// count stay zero. For example, length 32 with 5 bytes received leaves 27 trailing zeros.
		if (!setup.isFullActivated())
		{
			returnCode = SP2_DEMO_VERSION;
			return null;
		}	
		
		if(setup.isFullAccess() && setup.isPrinterAccess())	reinitStreams();
		
		int ret = checkStatus();

		if (ret != SP2_SUCCESS)
		{
			returnCode = ret;
			return null;
		}

		if (inputStream == null || outputStream == null)
		{
			returnCode = SP2_FAILED;
			return null;
		}



		// mSec must be at least 1. It becomes the timer delay for this read.
		if (mSec < 1)
		{
			returnCode = SP2_PARAM_ERROR;
			return null;
		}

		// Switch to serial port 2 mode if it is not the current one
		if (setup.getModeNumber() != 6)
		{

			// 10 is the success result of switchMode. Any other value means the port could not be
			// selected.
			if (setup.switchMode(6, outputStream, inputStream) != 10)
			{
				returnCode = SP2_INACTIVE_PERIPHERAL;
				return null;

			}
		}

		readTimeout = mSec;
		timedOut = false;
		dataAvailable = false;
		byte[] readData = new byte[length];

		try
		{

			// Flushing and pausing 50 ms lets pending output leave before the wait begins.
			outputStream.flush();
			Thread.sleep(50);


			this.startReadTimer();

			do
			{
				if (help)
					Log.e(TAG, "I am wating for input - Rcv : " + timedOut
							+ ", Avi : " + dataAvailable);

				if (timedOut)
				{
					cancelReadTimer();
					returnCode = SP2_TIME_OUT;
					return null;
				}

				// Flags are checked every 500 ms, so a timeout can be noticed up to 500 ms after
				// the timer fires.
				SystemClock.sleep(500);
			} while (dataAvailable == false);

			cancelReadTimer();

			// Checked again because the timer can fire between the last loop check and the
			// cancellation.
			if(timedOut)
			{
				cancelReadTimer();
				returnCode = SP2_TIME_OUT;
				return null;
			}

			new ByteBuffer();
			// The extra 500 ms lets the rest of a response arrive, so the single read returns more
			// of it.
			Thread.sleep(500);

			// One read only: it returns at most length bytes and does not loop for the remainder.
			int count = inputStream.read(readData);
			if (help)
				Log.d("New Data", " Current read data length: " + count);
			returnCode = SP2_SUCCESS;

		} catch (Exception e)
		{
			if (help)
				Log.d("Exception", "generated");
			e.printStackTrace();
			// Keeps a timeout code set by DataWaitThread on interrupt instead of overwriting it
			// with a generic failure.
			if(!timedOut)returnCode = SP2_FAILED;
			return null;
		}
		return readData;
	}

	/**
	 * Returns the last returned error code for the validity of the SERIAL_2
	 * library, correct function parameters and return data validity. If return
	 * code is SP2_TIME_OUT, then the calling process should stop polling
	 * immediately.
	 */
	public int iGetReturnCode()
	{
		
		// This is not a plain getter. It may swap streams, verify the device and switch to mode 6,
		// and a failure there replaces the stored code.
		if(setup.isFullAccess() && setup.isPrinterAccess())	reinitStreams();

		int ret = checkStatus();

		if (ret != SP2_SUCCESS)
		{
			returnCode = ret;
			return ret;

		}

		if (setup.getModeNumber() != 6)
		{

			if (setup.switchMode(6, outputStream, inputStream) != 10)
			{
				returnCode = SP2_INACTIVE_PERIPHERAL;
				return SP2_INACTIVE_PERIPHERAL;

			}
		}
		return returnCode;
	}

	/**
	 * Scans a barcode from RS 232 serial port.
	 * 
	 * @param mSec
	 *            Time out in milli seconds
	 * 
	 * @return Returns the barcode as a String. Null if failed to read.
	 * 
	 **/

	public String stScanBarCode(long mSec)
	{
		if (!setup.isFullActivated())
		{
			returnCode = SP2_DEMO_VERSION;
			return null;
		}	
		
		if(setup.isFullAccess() && setup.isPrinterAccess())	reinitStreams();
		
		int ret = checkStatus();

		if (ret != SP2_SUCCESS)
		{
			returnCode = ret;
			return null;
		}

		if (inputStream == null || outputStream == null)
		{
			returnCode = SP2_FAILED;
			return null;
		}

		if (mSec < 1)
		{
			returnCode = SP2_PARAM_ERROR;
			return null;
		}

		if (setup.getModeNumber() != 6)
		{

			if (setup.switchMode(6, outputStream, inputStream) != 10)
			{
				returnCode = SP2_INACTIVE_PERIPHERAL;
				return null;

			}
		}

		readTimeout = mSec;
		timedOut = false;
		dataAvailable = false;

		// Barcodes longer than 100 bytes are cut at 100, and unread slots stay zero.
		byte[] readData = new byte[100];

		try
		{

			outputStream.flush();

			Thread.sleep(50);
			this.startReadTimer();

			do
			{
				if (help)
					Log.e(TAG, "I am wating for input - Rcv : " + timedOut
							+ ", Avi : " + dataAvailable);

				if (timedOut)
				{
					cancelReadTimer();
					returnCode = SP2_TIME_OUT;
					return null;

				}

				SystemClock.sleep(500);
			} while (dataAvailable == false);

			cancelReadTimer();

			if(timedOut)
			{
				cancelReadTimer();
				returnCode = SP2_TIME_OUT;
				return null;
			}
			
			new ByteBuffer();
			Thread.sleep(500);

			int count = inputStream.read(readData);
			if (help)
				Log.d("New Data", " Current read data length: " + count);

			String result = HexString.hexToString(HexString.bufferToHex(readData));
			returnCode = SP2_SUCCESS;
			// trim() drops leading and trailing characters at or below U+0020.
			return result.trim();
		} catch (Exception e)
		{
			if (help)
				Log.d("Exception", "generated");
			e.printStackTrace();
			if(!timedOut)returnCode = SP2_FAILED;
			return null;
		}

	}

	/**
	 * Sends information over RS232 serial port.
	 * 
	 * @param st
	 *            The Hexadecimal string to be sent to the RS232 serial port.
	 * 
	 **/

	public void vSendData(String st)
	{
		if (!setup.isFullActivated())
		{
			returnCode = SP2_DEMO_VERSION;
			return;
		}	
		
		if(setup.isFullAccess() && setup.isPrinterAccess())	reinitStreams();
		
		int ret = checkStatus();

		if (ret != SP2_SUCCESS)
		{
			returnCode = ret;
			return;

		}

		// A null hex string is reported as SP2_FAILED, and a malformed one as SP2_PARAM_ERROR.
		if (inputStream == null || outputStream == null || st == null)
		{
			returnCode = SP2_FAILED;
			return;
		}

		if (setup.getModeNumber() != 6)
		{

			if (setup.switchMode(6, outputStream, inputStream) != 10)
			{
				returnCode = SP2_INACTIVE_PERIPHERAL;
				return;

			}
		}

		byte[] buffer;

		try
		{
			buffer = HexString.hexToBuffer(st);
		} 
		catch (NumberFormatException e)
		{
			e.printStackTrace();
			returnCode = SP2_PARAM_ERROR; 
			return;
		}

		try
		{

			outputStream.flush();
			outputStream.write(buffer);
			returnCode = SP2_SUCCESS;

			if (help)
				Log.d("Send Data", " cmd" + HexString.bufferToHex(buffer));

		} 
		catch (IOException e)
		{
			returnCode = SP2_FAILED;
			e.printStackTrace();
		}
	}

	// Internal classes
	class DataWaitThread extends Thread
	{

		@Override
		public void run()
		{
			// Waits until the stream reports at least one byte. Any exception, including an
			// interrupt, is treated as a timeout and sets timedOut and the return code.
			try
			{
				if (help)
					Log.e(TAG, "Checking the availability.......!");

				int availble = -1;

				do
				{
					// Locking the stream keeps this poll from overlapping the junk thread's
					// polling.
					synchronized (inputStream)
					{
						availble = inputStream.available();
					}

					Thread.sleep(200);
				} while (availble == 0);

				dataAvailable = true;
				if (help)
					Log.d(TAG, "Something is Available.......: " + availble);

			} catch (Exception e)
			{
				if (help)
					Log.e(TAG,
							"SUCCESSFULLY INTRODUCED ARTIFICIAL INTRUPT EXCEPTION");
				dataAvailable = true;
				timedOut = true;
				returnCode = SP2_TIME_OUT;
				e.printStackTrace();
			}
			super.run();
		}

	}

	/**
	 * Reads and discards bytes until junkFlushed is set or the thread is interrupted. Both exits
	 * leave junkFlushed true.
	 */
	class JunkThread extends Thread
	{

		private JunkThread()
		{
		}

		@Override
		public void run()
		{
			try
			{
				if (help)
					Log.e(TAG, "Checking the JUNK availability.......!");

				do
				{
					int availble = 0;

					do
					{
						if (help)
							Log.i(TAG, "Check availability : " + availble);
						synchronized (inputStream)
						{
							availble = inputStream.available();
						}

						if (help)
							Log.i(TAG, "Current JUNK availabile : " + availble);
						Thread.sleep(50);
					} while (availble == 0 && !junkFlushed);

					Thread.sleep(25);
					if (help)
						Log.i(TAG, "toWaitForJunkAvailability: " + junkFlushed);

					if (junkFlushed)
					{
						if (help)
							Log.i(TAG, "Just another try to kill the thread..!");
						break;
					}

					if (availble > 0 && !junkFlushed)
					{
						// Reads exactly the count available() reported, so each pass consumes that
						// batch and no more.
						byte[] readData = new byte[availble];
						int bytesReadLength = inputStream.read(readData);
						if (help)
							Log.i(TAG, "Something Junk is Available.......: "
									+ availble + ", and read: "
									+ bytesReadLength);

					}

					Thread.sleep(50);
				} while (true);

			} catch (Exception e)
			{
				if (help)
					Log.e(TAG,
							"SUCCESSFULLY FLUSHED JUNK DATA AND INTRODUCED ARTIFICIAL INTRUPT EXCEPTION");
				junkFlushed = true;


				e.printStackTrace();
			}
			super.run();
		}

	}

}
