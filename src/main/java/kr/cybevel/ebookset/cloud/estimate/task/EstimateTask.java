/*
 * Fetches the estimate data in the background. The company profile, the customer list and the
 * product list are requested from the server in that order, and each response is parsed by its own
 * SAX handler into the EstimateData singleton. A spinner the user can't cancel and a wake lock
 * cover the whole run, from onPreExecute on the UI thread to onPostExecute. onPostExecute then
 * posts a success or failure message to the caller's Handler.
 */
package kr.cybevel.ebookset.cloud.estimate.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import kr.cybevel.ebookset.cloud.R;
import kr.cybevel.ebookset.cloud.data.EBookAddData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.estimate.data.EstimateData;
import kr.cybevel.ebookset.cloud.estimate.parser.CustomerHandler;
import kr.cybevel.ebookset.cloud.estimate.parser.ItemHandler;
import kr.cybevel.ebookset.cloud.estimate.parser.MyComHandler;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

public class EstimateTask extends AsyncTask<String, Integer, Boolean> {

    private String TAG = "MyComTask";

    private Context mContext;
    private ProgressDialog mProgress;
    private Handler mHandler;
   
    public EstimateTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    @Override
    protected void onPreExecute() {
        EBookUtil.LogI(TAG, "onPreExecute()");
        // Setting cancelable to false stops the user from dismissing the dialog, so it stays until
        // onPostExecute.
        mProgress = new ProgressDialog(mContext, R.style.pro_trans);
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setCancelable(false);
        mProgress.show();
        
        // Paired with releaseWake in onPostExecute.
        EBookDataViewer.acquireWake(mContext);
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Every request runs even after an earlier one fails, and any failure turns the result
        // false.
        boolean result = true;
        
        // 내 정보 내역 요청
        if(!EBookUtil.connectServer(EBookAddData.getIns().getUrlEstiMyCom(), 
                                    EBookAddData.getIns().getParamEstiMyCom(), 
                                    new MyComHandler())) {
            // A failed company request also clears the stored company info.
            EstimateData.getIns().setMyComInfoServer(null);
            result = false;
        }
        
        // 거래처 내역 요청 
        if(!EBookUtil.connectServer(EBookAddData.getIns().getUrlEstiCustomer(),
                                  EBookAddData.getIns().getParamBooklistNormal(),
                                  new CustomerHandler())) {
            result = false;
        }
      
        // 상품 내역 요청
        if(!EBookUtil.connectServer(EBookAddData.getIns().getUrlEstiItem(),
                                    EBookAddData.getIns().getParamBooklistNormal(),
                                    new ItemHandler())) {
            result = false;
        }
        
        // processEstimate runs only when all three requests succeeded, and it still runs on the
        // background thread.
        if (result) {
            EstimateData.getIns().processEstimate(mContext);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        EBookUtil.LogI(TAG, "onPostExecute()");

        mProgress.dismiss();
        mProgress = null;
        EBookDataViewer.releaseWake();
        if(result) {
            // The message tells the caller whether the estimate lists are ready.
            mHandler.sendEmptyMessage(EstimateData.MSG_GET_ESTIMATE_SUCCESS);
        } else {
            mHandler.sendEmptyMessage(EstimateData.MSG_GET_ESTIMATE_FAIL);
        }

        super.onPostExecute(result);
    }
}
