/*
 * Entry screen that shows a loading layout, clears the app cache and then chooses where to go. An
 * intent carrying a push message shows that message and closes. A link with a book code and page
 * asks the earlier reader and library screens to finish, runs BookSingleTask for the code through
 * mHandler, and then opens the single-book viewer. Any other launch opens the library after 1.5
 * seconds. mSchemeCode and mSchemePage, set by checkUrlShceme, carry the link's values through the
 * delayed handler messages to startViewer.
 */
package kr.cybevel.ebookset.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.File;

import kr.cybevel.ebook3.commondata.EBookCommonData;
import kr.cybevel.ebookset.cloud.data.EBookData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.db.EBookDB;
import kr.cybevel.ebookset.cloud.db.EBookDBManager;
import kr.cybevel.ebookset.cloud.task.BookSingleTask;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

/**
 * 스킴 클라우드 클래스
 */

public class EBookCloud extends Activity {

    final String TAG = "EBookCloud";

    /**
     * Message codes for mHandler. The same handler also receives MSG_SINGLE_OK and MSG_SINGLE_FAIL
     * from BookSingleTask.
     */
    final int MSG_LIB = 100;
    final int MSG_SINGLE_START = 103;

    /**
     * Book code and page taken from a launch link; the page stays 1 and the code stays empty when
     * no link was parsed.
     */
    int mSchemePage = 1;
    String mSchemeCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_loading);

        EBookDB.setShouldDelEpub(false);

        // Deletes the whole cache directory on every launch, before any route is chosen.
        trimCache(EBookCloud.this);

        // A push message takes priority: the screen closes right after handing it off, and no link
        // or library start follows.
        if (showGcmMsg(getIntent())) {
            finish();
        } else if (!checkUrlShceme()) {
        	
        	// Runs only when there is neither a push message nor a usable link.
        	mHandler.sendEmptyMessageDelayed(MSG_LIB, 1500);

        }

    }

    @Override
    protected void onDestroy() {
        // A loading screen left before its delayed message ran opens nothing.
        mHandler.removeMessages(MSG_LIB);
        mHandler.removeMessages(MSG_SINGLE_START);
        super.onDestroy();
    }
    
    // 이전 화면들을 종료하고 싱글번들 시작 메시지 전송
    private void startFromUrlScheme(){
    	
    	// 이전 뷰어가 백그라운드에 있으면
        if (EBookCommonData.getBridgeAct() != null)
            EBookCommonData.getBridgeAct().finishFromTop();

        // Each null check skips a screen with no registered instance.
        if (EBookCommonData.getDetailAct() != null)
            EBookCommonData.getDetailAct().finishFromTop();

        if (EBookCommonData.getEstiAct() != null) {
            EBookCommonData.getEstiAct().finishFromTop();
        }

        if (EBookCommonData.getViewer() != null) {
            EBookCommonData.getViewer().finishFromTop();
        }

        if (EBookCommonData.getEpubViewer() != null) {
            EBookCommonData.getEpubViewer().finishFromTop();
        }

        if (EBookCommonData.getEBookLib() != null) {
            EBookCommonData.getEBookLib().finishFromTop();
        }
        
        // Posted after the earlier screens are asked to finish.
        mHandler.sendEmptyMessageDelayed(MSG_SINGLE_START, 1500);
        
    }

    /**
     * Returns true only after a code and page were read from the launch intent and
     * startFromUrlScheme was called. Any parsing failure is swallowed and leaves the result false,
     * so onCreate falls back to the library.
     */
    private boolean checkUrlShceme(){
        Intent intent = getIntent();

        boolean isShcemeCode = false;

        if(intent != null){

            boolean isCatalogScheme = false;

            try {

                String scheme = intent.getScheme();
                EBookUtil.LogI(TAG,"scheme : "+scheme);
                isCatalogScheme = "catalogcloud".equals(scheme);
                Uri uri = intent.getData();

                if(uri != null) {

                    mSchemeCode = uri.getQueryParameter("code");
                    mSchemePage = Integer.parseInt(uri.getQueryParameter("page"));
                    EBookUtil.LogI(TAG, "check scheme code : " + mSchemeCode + ", page : " + mSchemePage);

                    startFromUrlScheme();
                    isShcemeCode = true;
                }
            }catch(Exception e){
            }
            // A second try runs only for the catalogcloud scheme and only when the first try gave
            // nothing.
            if(!isShcemeCode && isCatalogScheme){
                try {
                    String url = intent.getDataString();
                    // Manual parse of the form catalogcloud:code=B01&page=12:end. The code runs from
                    // after "code=" up to the next '&', giving B01. The page runs from 6 characters
                    // after that '&' (past "&page=") up to the last ':', giving 12. A link of another
                    // form throws here, and the library opens as without a link.
                    int start = url.indexOf("code=") + 5;
                    int end = url.indexOf("&", start);
                    String code = url.substring(start, end);
                    String page = url.substring(end+6, url.lastIndexOf(":"));
                    mSchemeCode = code;
                    mSchemePage = Integer.parseInt(page);

                    startFromUrlScheme();
                    isShcemeCode = true;
                }catch(Exception e){
                }
            }
        }

        return isShcemeCode;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Shows a push message that reaches an already open screen; the result is ignored, so this
        // screen stays open.
        showGcmMsg(intent);
    }

    // 푸시 알림을 눌러 온 메시지를 다이얼로그로 보여준다
    private boolean showGcmMsg(Intent intent) {
        ContentValues values = intent.getParcelableExtra("params");
        if (values == null)
            return false;
        String title = values.getAsString("title"), body = values.getAsString("body");
        // Joins the parts: both give "title\nbody", one gives just that one, and neither gives an
        // empty string.
        String msg = title == null ? (body == null ? "" : body) : body == null ? title : title + "\n" + body;
        // If the global dialog screen already exists, the text goes to its handler as message
        // 9001. Otherwise that screen is started with the text as "extragcm".
        if (EBookCommonData.getGlobalDialog() != null) {
            EBookCommonData.getGlobalDialog().getHandler().obtainMessage(9001, msg).sendToTarget();
        } else {
            Intent it = new Intent(this, EBookGlobalDialog.class);
            it.putExtra("extragcm", msg);
            startActivity(it);
        }
        return true;
    }

    /**
     * Opens the single-book bridge with the code and page. A downloaded book opens with
     * libisdownkey true; otherwise a network connection is needed and the book opens with false.
     * Without a network only an alert is shown.
     */
    private void startViewer(){

        if(EBookDBManager.getInstance(this).isDownload(mSchemeCode)) {

            Intent intent = new Intent(this,
                    EBookBridgeSingle.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("bookcodekey",
                    mSchemeCode);
            intent.putExtra("url_page", mSchemePage);
            intent.putExtra("libisdownkey", true);
            startActivity(intent);
        } else {
            if(!EBookData.getIns().isNetwork(this)) {
                showAlertDialog(R.string.msg_no_network);
            } else if(EBookData.getIns().isNetwork(this)) {
                Intent intent = new Intent(this,
                        EBookBridgeSingle.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("bookcodekey",
                        mSchemeCode);
                intent.putExtra("url_page", mSchemePage);
                intent.putExtra("libisdownkey", false);
                startActivity(intent);
            } else {
                showAlertDialog(R.string.msg_error_downinfo);
            }
        }

    }

    void startLib(){

        Intent intent = new Intent(EBookCloud.this, EBookLibCustom.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    /**
     * Runs on the main thread. Replies from the task started below come back here as the
     * BookSingleTask codes.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_LIB:

                    startLib();
                    finish();
                    break;

                // 스킴 코드 확인후 다시 코드와 페이지 정보를 응답받고 싱글번들 인텐드로 이동
                case MSG_SINGLE_START:
                	// 싱글번들 상태 초기화
                	EBookDataViewer.initIns();
                	EBookData.initIns();
                    EBookData.getIns().init();
                    // The task gets this handler, so its outcome arrives in the two cases below.
                    new BookSingleTask(EBookCloud.this, mHandler).execute(mSchemeCode);
                    break;
                // 싱글번들 통신시작하고 응답코드가 온후 코드 확인처리
                case BookSingleTask.MSG_SINGLE_OK:
                    startViewer();
                    EBookDataViewer.setIsOffline(true);
                    finish();
                    break;
                case BookSingleTask.MSG_SINGLE_FAIL:
                    // On failure the screen stays on the loading layout, and only a toast is
                    // shown.
                    showToast(R.string.msg_server_fail);
                    break;
            }
        }
    };

    private void gcmRegister() {
        try {
            registerToken();

        } catch (Exception e) {
            EBookUtil.LogI(TAG, "gcmRegister error " + e.getMessage());
        }
    }

    private void unregisterToken() {
    }

    /**
     * Asks Firebase for the instance ID asynchronously and only logs the token on success; a
     * failed task is ignored.
     */
    private void registerToken() {

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if(task.isSuccessful() == false){
                    return;
                }
                String token = task.getResult().getToken();

                EBookUtil.LogI(TAG, "registerToken " + token);
            }
        });
    }

    /**
     * Removes the cache directory and everything in it; errors are ignored so the launch goes on.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first: children first, then the entry itself, which for a plain file is just
     * the delete. It stops and returns false at the first child that cannot be deleted, leaving
     * the remaining entries in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }

    /**
     * The dialog cannot be cancelled, and its one button only closes it.
     */
    public void showAlertDialog(int resID) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false).setMessage(resID)
                .setNegativeButton(R.string.yes, null).show();
    }

    private void showToast(int resId){
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
    
}
