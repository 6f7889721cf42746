/*
 * Shows the data reset status of each module for the user stored in memory under
 * "server_user_name", and lets the user retry the failed modules or move on to MobilActivity.
 * onCreate loads the status map into the static field status, and ShowModulesStatus turns it into
 * list rows, rebuilds the static failedModules map and wires the buttons. The reset button starts
 * DownloadInitialDataAsync with this activity as listener, and each completion callback redraws
 * the screen from the static status map, which is not reloaded here.
 */
package com.evveza.corelib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.evveza.corelib.adapters.DataDownloadListAdapter;
import com.evveza.corelib.async.DownloadInitialDataAsync;
import com.evveza.corelib.handlers.LoginHandler;
import com.evveza.corelib.interfaces.ServiceCallListener;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.webservices.JsonResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FailedStatusActivity extends Activity implements ServiceCallListener{

    private Context context;
    
    //Data reset status per module
    public static HashMap<String, String> status;
    
    public HashMap<String, String> getStatus() {
        return status;
    }

    public void setStatus(HashMap<String, String> status) {
        FailedStatusActivity.status = status;
    }
   
    //Failed modules
    public static HashMap<String, String> failedModules;
    
    public static HashMap<String, String> getFailedModules() {
        return failedModules;
    }

    protected ServiceCallListener mCaller=null;
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_module);
        status=LoginHandler.getInstance().getStatusOfDataReset(SharedPrefsManager.getMemoryStringValue("server_user_name"));
        context=this;
        mCaller=this;
        ShowModulesStatus(status);
    }
    
    public void ShowModulesStatus(HashMap<String, String> hashMap)
    {
        Set<Map.Entry<String,String>> set= hashMap.entrySet(); 
        
        // One row per map entry, in HashMap iteration order, which is not guaranteed to be stable
        // between calls.
        String rows[] = new String[hashMap.size()];
        int i=0;
        Boolean failed=false;
        failedModules=new HashMap<String, String>();
        for (Map.Entry<String,String> str:set){
            String key=str.getKey();
            String value=str.getValue();
            // The adapter receives each row as "key~value", for example "Orders-12~FAIL".
            rows[i]=key+"~"+value;
            i++;
            // The match ignores case, so "fail" also counts as a failure.
            if(value.equalsIgnoreCase("FAIL"))
            {
                failed=true;
                // A failed key must contain a '-', because fvalues[1] is read next; "Orders-12"
                // stores "Orders" -> "12".
                String[] fvalues=key.split("-");
                failedModules.put(fvalues[0], fvalues[1]);
            }
        }
       ListView lv = (ListView) findViewById(R.id.lv_status_actions);
       DataDownloadListAdapter adapter= new DataDownloadListAdapter(context, rows);
       lv.setAdapter(adapter);
       Button btn=(Button) findViewById(R.id.btnnext);
       btn.setVisibility(View.VISIBLE);
       btn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent =new Intent(context,MobilActivity.class);
            startActivity(intent);
            // Finishing here keeps Back from returning to this status screen.
            finish();
        }
        });
       // The reset button is only made visible and wired when at least one module failed.
       if(failed)
       {
           (findViewById(R.id.btnreset)).setVisibility(View.VISIBLE);
           (findViewById(R.id.btnreset)).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                call();
                
            }
        });
           
       }
        
    }
        
    
    public void call()
    {
        DownloadInitialDataAsync downLoadAsync=new DownloadInitialDataAsync(context,mCaller,false,
                AppConstants.getParamString(AppConstants.GlobalParamEnum.FAILED_CALLS), null);
        downLoadAsync.execute();
    }

    @Override
    public void onAsyncCompleteResponse(JsonResponse response, String callName) {
        ShowModulesStatus(status);
    }

    @Override
    public void onAsyncCompleteResponse(JsonResponse response,
            String callName, String callingActivity) {
        onAsyncCompleteResponse(response, callName);
        
    }
    

}
