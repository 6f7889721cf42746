/*
 * Runs an iris capture through an installed RD service and hands the captured PID data to the
 * CustomImage singleton. onCreate rejects any device model missing from mSupportedDevicelist. If
 * the iris permission is not granted, it registers mReceiver and asks SecBiometricLicenseManager
 * to activate a license. The receiver starts the capture only after a "success" license status.
 * startCapture sends the capture intent for request code 1, and onActivityResult stores the
 * returned PID data and closes the activity.
 */
package com.evveza.corelib.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.ui.CustomImage;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.sec.biometric.license.SecBiometricLicenseManager;

import java.util.HashMap;
import java.util.List;

public class IrisAuthenticationActivity extends Activity {
	private static final String TAG = "IrisAuthenticationActivity";

	private SecBiometricLicenseManager mLicenseMgr;
	private CustomImage customImage = null;


	
	
	/**
	 * Only a key's presence is checked in onCreate; the Boolean value is never read.
	 */
	private static HashMap<String, Boolean> mSupportedDevicelist = new HashMap<String, Boolean>();
	
	private void toast(String text)
	{
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
	}
	
	static {
		mSupportedDevicelist.put("SM-T116IR", true);
	}
	
	
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			System.out.println("Received " + intent.getAction());
			if (intent.getAction().equals(
					"edm.intent.action.license.status")) {

				// The receiver unregisters itself on the first license status broadcast, so each
				// activation attempt is handled once.
				IrisAuthenticationActivity.this.unregisterReceiver(mReceiver);
				Bundle extras = intent.getExtras();  
				String status = extras.getString("edm.intent.extra.license.status");  
				int errorCode = extras.getInt("edm.intent.extra.license.errorcode");
                // The comparison is case-sensitive, so only the exact text "success" starts the
                // capture.
                if(status.equals("success"))
                {
                	toast("Licence Activated");
                	startCapture();
                }
                else{
                	toast("Licence Activation failed error code : " + errorCode);
                }
		
			}

		}

	};
	
	protected void activateIrisLicense() {
		try {
		   IntentFilter intentFilter = new IntentFilter();

		   intentFilter.addAction("edm.intent.action.license.status");
		   registerReceiver(mReceiver, intentFilter);
		   String privateKey=CommonDataHandler.getInstance().getSettingFieldValue(AppConstants.getParamString(AppConstants.GlobalParamEnum.SAMSUNG_IRIS_LICENCE_KEY));
		   String packageName = getApplicationContext().getPackageName();
           Log.i("Activation", "packageName: " + packageName);
		   mLicenseMgr.activateLicense(privateKey,packageName);
		   
		}  catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		customImage = CustomImage.getInstance();
	
		
	    String model = Build.MODEL;
	    // A null lookup means the model is not listed; the activity closes before any license or
	    // capture work.
	    if(mSupportedDevicelist.get(model)==null){
	      toast("Biometric SDK feature not supported in " + model+ " Device");
	      finish();
	      return;
	    }

		mLicenseMgr = SecBiometricLicenseManager.getInstance(this);
		
        // A missing iris permission is treated as an inactive license. Capture then waits for the
        // license broadcast instead of starting now.
        if(!hasPermission())
        {
        	activateIrisLicense();
        }
        else
        {
        	startCapture();
        }


	}
	
	private boolean hasPermission()
	{
		try{
			// Any exception while checking falls through to false, which leads to license
			// activation.
			PackageManager pm = getApplicationContext().getPackageManager();  
			  // For Samsung Iris SDK.
			  int check = pm.checkPermission("com.sec.enterprise.biometric.permission.IRIS_RECOGNITION",getApplicationContext().getPackageName());          
			  if (check ==  PackageManager.PERMISSION_GRANTED) {
			     return true;
			  }
		} catch (Exception excp) {}
		  return false;
	}

	/** ==>STARTS THE RD SERVICE IRIS CAPTURE WITH THE PID OPTIONS<== **/
	private void startCapture() {
		// The first activity that resolves this capture action is used.
		Intent intent = new Intent("in.gov.uidai.rdservice.iris.CAPTURE");
		/** The first matching RD service activity is used for the capture **/
		List<ResolveInfo> listInfo = getPackageManager().queryIntentActivities(intent, 0);
		if (listInfo.isEmpty()) {
			toast("No RD service for iris capture is installed");
			finish();
			return;
		}
		// The first resolved activity is targeted explicitly, so no chooser is shown when several
		// RD services match.
		intent.setClassName(listInfo.get(0).activityInfo.packageName, listInfo.get(0).activityInfo.name);
		final String wadh = CommonUtils.sha256WadhValue("2.1IYNNN");
		// The env attribute comes from CommonUtils.getIrisEnviornMent, and the wadh hash is
		// embedded in the PID options XML sent as the PID_OPTIONS extra.
		String str = "<PidOptions ver=\"1.0\"><Opts iCount=\"2\"  iType=\"0\"  env=\""+CommonUtils.getIrisEnviornMent(IrisAuthenticationActivity.this)+"\" format=\"0\" timeout=\"1200\" pidVer=\"2.0\"  wadh=\""+wadh+"\"/></PidOptions>";
		intent.putExtra("PID_OPTIONS", str);

		try {
			// Without a network, only a toast is shown and the activity stays open.
			if (CommonUtils.ifNetworkAvailable(IrisAuthenticationActivity.this)) {
				startActivityForResult(intent, 1);
			}else {
				Toast.makeText(IrisAuthenticationActivity.this, getString(R.string.please_check_internet_connection_and_try_again), Toast.LENGTH_LONG).show();
			}
		      
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** ==>USED FOR CALLING AFTER SUCCESS CALLBACK FROM RD SERVICE<== **/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the startActivityForResult call in startCapture. A cancelled
		// capture, or one without PID_DATA, leaves the activity open.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			String ResultisoData = data.getStringExtra("PID_DATA");
			Log.d("IndiaIdentityClient", "capture data received:" + (ResultisoData != null));
			if (ResultisoData != null) {
				// Results travel through the CustomImage singleton fetched in onCreate, not
				// through a result intent.
				customImage.setImageResource(R.drawable.iris_image);
				customImage.setPiddata(ResultisoData);
				finish();	
			}
		}
	}
	
}
