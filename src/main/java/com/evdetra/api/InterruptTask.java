/*
 * Timer callback that ends a BaudChange's junk thread by interrupting it, clearing its reference
 * and setting junkDone.
 */
package com.evdetra.api;

import android.util.Log;

import java.util.TimerTask;

/** Timer task that interrupts the junk thread of a BaudChange */
class InterruptTask extends TimerTask
{
	final BaudChange baudChange;
	InterruptTask(BaudChange bc)
	{
		baudChange = bc;
	}
	@Override
	public void run()
	{
		if (BaudChange.help)
			Log.d("Prowess SDK Communication",
					"Timer Task to interrupt thread.........");

		// The handler is cleared before the interrupt, so any uncaught exception falls back to
		// default handling.
		baudChange.junkThread.setUncaughtExceptionHandler(null);
		baudChange.junkThread.interrupt();
		baudChange.junkThread = null;	
		baudChange.junkDone = true;

	}

}
