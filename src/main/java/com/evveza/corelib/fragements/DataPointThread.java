/*
 * Polls the server for collector positions on a background thread and passes each reply to
 * CollectorMapFragment.putMarkersOnMap. The constructor builds the request body once. run loops
 * while the static isStartPlotting flag is set, starting one async POST per pass and then sleeping
 * for the DATAPOINTTHREADTIMER setting in milliseconds. Replies arrive through the
 * ServiceCallListener callback.
 */
package com.evveza.corelib.fragements;

import android.content.Context;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.async.PerformPostAsyncTask;
import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.interfaces.ServiceCallListener;
import com.evveza.corelib.utilityclasses.WebServiceMethods;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.webservices.JsonResponse;

public class DataPointThread extends Thread implements ServiceCallListener {
    private Context mContext = null;
    private CollectorMapFragment objDataPointFragment = null;
    private String strDataPointRequest = "";
    /**
     * Shared by all instances: CollectorMapFragment sets it true in onStart and false in onStop.
     * It is volatile so the loop sees the change.
     */
    public static volatile Boolean isStartPlotting = true;

    public DataPointThread(Context context, CollectorMapFragment objFragment) {
        mContext = context;
        objDataPointFragment = objFragment;
        strDataPointRequest = WebServiceMethods.createDataPointRequest(mContext);
    }


    @Override
    public void run() {
        try {
            while (isStartPlotting) {
                PlotCollectors(false);

                String strThreadTimer = CommonDataHandler.getInstance().getSettingFieldValue(AppConstants.getParamString
                        (AppConstants.GlobalParamEnum.DATAPOINTTHREADTIMER));
                // The interval is read again on each pass, e.g. "30000" waits 30 seconds. An
                // interrupt or an unparsable value throws, is printed and ends the loop.
                Thread.sleep(Long.parseLong(strThreadTimer));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Starts one POST to the server's user-list URL, tagged with the data-point call name so the
     * fragment accepts the reply. showProgres and the wait message are passed to the task.
     */
    public void PlotCollectors(Boolean showProgres) {
        try {
            PerformPostAsyncTask objAsnc = new PerformPostAsyncTask(DataPointThread.this, mContext,
                    showProgres, mContext.getString(R.string.datapointwaitmessage),
                    AppConstants.getParamString(AppConstants.GlobalParamEnum.DATA_POINT_CALL)
                    , strDataPointRequest);
            objAsnc.execute(CommonUtils.getCurrentActiveServerURL(mContext) + AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_USER_LIST));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Forwards every reply, including failed ones, to the fragment, which filters by call name and
     * result.
     */
    @Override
    public void onAsyncCompleteResponse(JsonResponse response, String dataPointCall) {
        objDataPointFragment.putMarkersOnMap(response, dataPointCall);
    }

    @Override
    public void onAsyncCompleteResponse(JsonResponse response, String datadatapointcontractcertificatecall, String uid) {

    }

}
