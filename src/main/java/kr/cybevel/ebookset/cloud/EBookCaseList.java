/*
 * Shows the user's bookcases and lets them add one, delete an empty one, or pick one as the target
 * for moving books, returning the chosen name to the calling screen as the "libname" extra.
 * Bookcase names live in private SharedPreferences as a count plus indexed name keys, while book
 * counts come from EBookDBManager. drawBookCaseList rebuilds the rows from both after every
 * change. Three panels (list, create, move) share one screen, and each click handler hides or
 * shows the matching panel and menu bar pair. Tapping a row stores its name, preference key and
 * count in fields that the delete and move buttons read later.
 */
package kr.cybevel.ebookset.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.db.EBookDBManager;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

public class EBookCaseList extends Activity {

    final String TAG = "EBookCaseList";

    private float mScale = 0;
    /**
     * Set true only at the end of onCreate; until then onConfigurationChanged returns at once,
     * because the views it touches are not looked up yet.
     */
    private boolean mIsInit = false;

    View mContentBack;
    View mTopBack;
    LayoutInflater mInflater;
    LinearLayout mLinBookCaseList, mLinBookCaseGen, mLinBookCaseMove, mMyBookList;
    EditText mEditBookCaseGen;
    RelativeLayout mRellayMenuDefault, mRellayMenuGen, mRellayMenuMove;
    TextView mMyBookDefaultCnt, mTxtMoveName, mTxtMoveCount;
    InputMethodManager mIm;
    /**
     * State of the bookcase picked in the list: its shown name, its preference key and its book
     * count as displayed. mLibListener sets them, and the delete and move buttons read them.
     */
    String mMoveLibName, mMoveShareKey;
    int  mMoveLibCnt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIsInit = false;
        setContentView(R.layout.act_bookcase_list);

        EBookUtil.LogI(TAG, "onCreate()");

        // Density, for converting dp to px.
        mScale = getResources().getDisplayMetrics().density;

        mIm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mInflater = getLayoutInflater();

        findViewById(R.id.imgbtn_bookcase_back).setOnClickListener(mListener);
        findViewById(R.id.imgbtn_bookcase_generate).setOnClickListener(mListener);

        mLinBookCaseList = (LinearLayout) findViewById(R.id.linlay_bookcaselist);
        mLinBookCaseGen = (LinearLayout) findViewById(R.id.linlay_bookcase_gen);
        mLinBookCaseMove = (LinearLayout) findViewById(R.id.linlay_bookcase_move);
        mEditBookCaseGen = (EditText) findViewById(R.id.edit_bookcase_gen);

        mRellayMenuDefault = (RelativeLayout) findViewById(R.id.rellay_menu_default);
        mRellayMenuGen = (RelativeLayout) findViewById(R.id.rellay_menu_gen);
        mRellayMenuMove = (RelativeLayout) findViewById(R.id.rellay_menu_move);

        findViewById(R.id.imgbtn_menu_gen_back).setOnClickListener(mListener);
        findViewById(R.id.imgbtn_menu_gen_confirm).setOnClickListener(mListener);

        findViewById(R.id.imgbtn_menu_move_back).setOnClickListener(mListener);

        mMyBookDefaultCnt = (TextView) findViewById(R.id.txt_mybook_default_count);
        mMyBookList = (LinearLayout) findViewById(R.id.linlay_mybookList);
        findViewById(R.id.rellay_mybook1).setOnClickListener(mListener);

        mTxtMoveName = (TextView) findViewById(R.id.txt_bookcase_move_name);
        mTxtMoveCount = (TextView) findViewById(R.id.txt_bookcase_move_cnt);
        findViewById(R.id.btn_bookcase_move).setOnClickListener(mListener);
        findViewById(R.id.btn_bookcase_del).setOnClickListener(mListener);

        TextView txtTitle = (TextView) findViewById(R.id.txt_bookcase_title);
        Paint paint = txtTitle.getPaint();

        // 그라데이션 텍스트 변경
        paint.setShader(EBookDataViewer.getIns().getTitleShader());

        mTopBack = findViewById(R.id.mybook_case_top);

        drawBookCaseList();

        // 화면 방향에 따른 뒷 배경의 레이아웃 파라메터 변경
        Configuration config = getResources().getConfiguration();
        // Only landscape is adjusted here; portrait keeps the heights from the layout file, and
        // the content background is left alone until onConfigurationChanged.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams lp;
            // 가로
            if (EBookDataViewer.isLargeScreen()) {
                // Adding 0.5f before the int cast rounds to the nearest pixel.
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (60 * mScale + 0.5f));
            } else {
                // For example, at density 1.5 a height of 50dp becomes (int)(75 + 0.5) = 75 px;
                // large screens use 60dp, which is 90 px.
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * mScale + 0.5f));
            }
            mTopBack.setLayoutParams(lp);
            mTopBack.setBackgroundResource(R.drawable.viewer_back_bar_top_land);
        }

        // Looked up last. mIsInit turns true only after this, so onConfigurationChanged never runs
        // with this field unset.
        mContentBack = findViewById(R.id.lay_editcase_content);

        mIsInit = true;

    }

    /**
     * Sets the top bar height and both backgrounds for the new orientation. Portrait uses 60dp
     * (72dp on large screens) with the portrait images, and landscape uses 50dp (60dp) with the
     * land images. Any other orientation value leaves the views as they are.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!mIsInit) return;

        Log.i(TAG, "onConfigurationChanged() ");

        // change the background
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            int height = 60;
            LinearLayout.LayoutParams lp;
            // 큰화면
            if (EBookDataViewer.isLargeScreen())
                height = 72;
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (height * mScale + 0.5f));
            mTopBack.setLayoutParams(lp);
            mTopBack.setBackgroundResource(R.drawable.viewer_back_bar_top);
            mContentBack.setBackgroundResource(R.drawable.back_function);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int height = 50;
            LinearLayout.LayoutParams lp;
            // 가로
            if (EBookDataViewer.isLargeScreen())
                height = 60;

            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (height * mScale + 0.5f));

            mTopBack.setLayoutParams(lp);
            mTopBack.setBackgroundResource(R.drawable.viewer_back_bar_top_land);
            mContentBack.setBackgroundResource(R.drawable.back_function_land);
        }

    }

    /**
     * Handles the fixed buttons of all three panels. Each panel switch sets the same six views, so
     * the result does not depend on which panel was shown before.
     */
    View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_bookcase_back:
                    backProcess();
                    break;
                case R.id.imgbtn_bookcase_generate:
                    // 내서재 생성
                    mLinBookCaseList.setVisibility(View.GONE);
                    mRellayMenuDefault.setVisibility(View.GONE);
                    mLinBookCaseGen.setVisibility(View.VISIBLE);
                    mRellayMenuGen.setVisibility(View.VISIBLE);
                    mRellayMenuMove.setVisibility(View.GONE);
                    mLinBookCaseMove.setVisibility(View.GONE);
                    // Focus is enabled and requested before the keyboard is forced open, so the
                    // keyboard types into the name field.
                    mEditBookCaseGen.setFocusable(true);
                    mEditBookCaseGen.setFocusableInTouchMode(true);
                    mEditBookCaseGen.requestFocus();
                    mIm.showSoftInput(mEditBookCaseGen, InputMethodManager.SHOW_FORCED);
                    break;
                case R.id.btn_bookcase_del:
                    // 삭제
                    if (mLinBookCaseMove.getVisibility() == View.GONE) return;

                    // Reached only while the move panel is shown, so a row was picked and
                    // mMoveLibName, mMoveShareKey and mMoveLibCnt hold that row.
                    delMyLibCase(mMoveLibName);
                    break;
                case R.id.btn_bookcase_move:
                    // 이동
                    if (mLinBookCaseMove.getVisibility() == View.GONE) return;
                    // Any bookcase, an empty one too, can be returned as a move target.
                    moveMyLibCase(mMoveLibName);
                    break;
                case R.id.imgbtn_menu_gen_back:
                    // 내서재생성 이전으로 이동
                    mLinBookCaseList.setVisibility(View.VISIBLE);
                    mRellayMenuDefault.setVisibility(View.VISIBLE);
                    mLinBookCaseGen.setVisibility(View.GONE);
                    mRellayMenuGen.setVisibility(View.GONE);
                    mRellayMenuMove.setVisibility(View.GONE);
                    mLinBookCaseMove.setVisibility(View.GONE);
                    mIm.hideSoftInputFromWindow(mEditBookCaseGen.getWindowToken(),0);
                    break;
                case R.id.imgbtn_menu_gen_confirm:
                    // Surrounding spaces are trimmed, so a name of only spaces is ignored and the
                    // create panel stays open.
                    String input = mEditBookCaseGen.getText().toString().trim();
                    if (input.length() < 1) return;

                    // 내서재 생성
                    SharedPreferences shared = getSharedPreferences(
                            EBookDataViewer.SHARED_EBOOK, MODE_PRIVATE);
                    // The count is also the next free index, because names sit under the name key
                    // plus 0 to count-1.
                    int count = shared.getInt(EBookDataViewer.SHARED_KEY_MY_LIB_CNT, 0);

                    // 중복시 생성 금지
                    for (int i = 0; i < count; i++) {
                        // Exact, case-sensitive match against each stored name. A duplicate
                        // returns with nothing saved and leaves the create panel open.
                        String name = shared.getString(EBookDataViewer.SHARED_KEY_MY_LIB_NAME
                                + i, "emptyMyLibName");
                        if (name.equals(input)) {
                            return;
                        }
                    }

                    // The new name goes under index count and the count rises by one. Both are
                    // written in one commit before the list is redrawn. For example, with 2
                    // bookcases the name lands at index 2 and the count becomes 3.
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putInt(EBookDataViewer.SHARED_KEY_MY_LIB_CNT, count + 1);
                    editor.putString(EBookDataViewer.SHARED_KEY_MY_LIB_NAME + count, input);
                    editor.commit();

                    // 후처리 및 내서재 그리기
                    mLinBookCaseList.setVisibility(View.VISIBLE);
                    mRellayMenuDefault.setVisibility(View.VISIBLE);
                    mLinBookCaseGen.setVisibility(View.GONE);
                    mRellayMenuGen.setVisibility(View.GONE);
                    mRellayMenuMove.setVisibility(View.GONE);
                    mLinBookCaseMove.setVisibility(View.GONE);
                    mIm.hideSoftInputFromWindow(mEditBookCaseGen.getWindowToken(),0);
                    drawBookCaseList();

                    break;
                case R.id.imgbtn_menu_move_back:
                    // 내서재이동 이전으로 이동
                    mLinBookCaseList.setVisibility(View.VISIBLE);
                    mRellayMenuDefault.setVisibility(View.VISIBLE);
                    mLinBookCaseGen.setVisibility(View.GONE);
                    mRellayMenuGen.setVisibility(View.GONE);
                    mRellayMenuMove.setVisibility(View.GONE);
                    mLinBookCaseMove.setVisibility(View.GONE);
                    break;
                // The built-in bookcase row returns "MyBook1" as the target at once, without
                // opening the move panel.
                case R.id.rellay_mybook1:
                    // 기본 내서재 이동
                    moveMyLibCase("MyBook1");
                    break;
            }

        }

    };

    // 생성한 내서재 이동
    View.OnClickListener mLibListener = new View.OnClickListener() {

        // Opens the move panel for the tapped row. The row's tag holds the bookcase name, and an
        // empty or absent tag ignores the tap.
        @Override
        public void onClick(View v) {
            String libName = (String) v.getTag();
            if (libName == null || libName.equals("")) return;

            // 생성된 내서재 클릭
            mLinBookCaseList.setVisibility(View.GONE);
            mRellayMenuDefault.setVisibility(View.GONE);
            mLinBookCaseGen.setVisibility(View.GONE);
            mRellayMenuGen.setVisibility(View.GONE);
            mRellayMenuMove.setVisibility(View.VISIBLE);
            mLinBookCaseMove.setVisibility(View.VISIBLE);

            // The name TextView carries the preference key as its tag, set in drawBookCaseList;
            // the delete step uses that key to find the entry.
            TextView txt = (TextView) v.findViewById(R.id.txt_mybook_name);
            mMoveLibName = txt.getText().toString().trim();
            mMoveShareKey = (String)txt.getTag();

            mTxtMoveName.setText(mMoveLibName);
            txt = (TextView) v.findViewById(R.id.txt_mybook_count);

            // The count is read back from the row's shown text, so it is the number from when the
            // list was last drawn.
            mMoveLibCnt = Integer.parseInt(txt.getText().toString());
            mTxtMoveCount.setText(String.valueOf(mMoveLibCnt));
        }

    };

    private void delMyLibCase(String libName) {
        // Only a bookcase holding no books is removed; otherwise a dialog says it cannot be
        // deleted.
        if (mMoveLibCnt > 0) {
            // 삭제 불가
            showDelAlertDialog();
        } else {
            // 내서재 제거
            SharedPreferences shared = getSharedPreferences(
                    EBookDataViewer.SHARED_EBOOK, MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();

            // 선택된 내서재 제거
            editor.remove(mMoveShareKey);

            // 후처리
            int count = shared.getInt(EBookDataViewer.SHARED_KEY_MY_LIB_CNT, 0);
            if (count > 0) editor.putInt(EBookDataViewer.SHARED_KEY_MY_LIB_CNT, count - 1);

            // Index of the removed entry, taken as the digits after the last "!" in its key.
            int index = Integer.parseInt(mMoveShareKey.substring(mMoveShareKey.lastIndexOf("!") + 1, mMoveShareKey.length()));
            // Closes the gap by moving each later name one index down. At commit,
            // SharedPreferences.Editor applies removals before puts, so each put survives even
            // when its key was also removed. For example, with count 3 and index 0 deleted, key0
            // is removed, key1's name goes to key0, key2's name goes to key1, key2 is removed, and
            // the count becomes 2.
            for (int i = index + 1; i < count; i++) {
                String name = shared.getString(EBookDataViewer.SHARED_KEY_MY_LIB_NAME + i, "");
                if (name.equals("")) continue;
                editor.remove(EBookDataViewer.SHARED_KEY_MY_LIB_NAME + i);
                editor.putString(EBookDataViewer.SHARED_KEY_MY_LIB_NAME + (i - 1), name);
            }

            // 내서재 갱신
            editor.commit();

            // 후처리 및 내서재 그리기
            mLinBookCaseList.setVisibility(View.VISIBLE);
            mRellayMenuDefault.setVisibility(View.VISIBLE);
            mLinBookCaseGen.setVisibility(View.GONE);
            mRellayMenuGen.setVisibility(View.GONE);
            mRellayMenuMove.setVisibility(View.GONE);
            mLinBookCaseMove.setVisibility(View.GONE);
            drawBookCaseList();
            // Marks that the stored list changed, so backProcess returns a result instead of a
            // plain back.
            mIsDeleted = true;
        }
    }

    // 선택한 내서재로 책이동
    private void moveMyLibCase(String libName) {
        // Returns the name as the "libname" extra with RESULT_OK and closes this screen.
        Intent intent = new Intent();
        intent.putExtra("libname", libName);
        setResult(RESULT_OK, intent);
        finish();
    }

    // 내서재 삭제 경고
    public void showDelAlertDialog()
    {
        // The one button has no listener and only closes the dialog; nothing stored is changed.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false) // back key 막음
                .setTitle(R.string.title_bookcase_do_not_del)
                .setMessage(getString(R.string.msg_bookcase_do_not_del))
                .setNegativeButton(R.string.bookcase_accept, null).show();
    }

    // 내서재 그리기
    private void drawBookCaseList() {
        // 기본 책 개수 적용
        mMyBookDefaultCnt.setText(String.valueOf(
                EBookDBManager.getInstance(this).getMyLibCount("MyBook1")));

        // 내서재 개수
        SharedPreferences shared = getSharedPreferences(
                EBookDataViewer.SHARED_EBOOK, MODE_PRIVATE);
        // Names are read by index from 0 to count-1 under the name key plus index.
        int myLibCnt = shared.getInt(EBookDataViewer.SHARED_KEY_MY_LIB_CNT, 0);

        // 기존 내서재 삭제
        mMyBookList.removeAllViews();

        String key, name;

        // 저장된 내서재 개수만큼 추가
        for (int i = 0; i < myLibCnt; i++) {
            // 키값에 해당하는 내서재 이름 가져오기
            key = EBookDataViewer.SHARED_KEY_MY_LIB_NAME + i;
            // A missing name ends the whole loop, so no rows after that index are added.
            name = shared.getString(key, null);
            if (name == null) return;

            // 뷰 생성 및 적용
            LinearLayout linearLayout = (LinearLayout) mInflater.inflate(
                    R.layout.bookcase_list_content, null);
            TextView txt = (TextView) linearLayout.findViewById(R.id.txt_mybook_count);
            // Each row's count is queried from the database by the bookcase name.
            txt.setText(String.valueOf(EBookDBManager.getInstance(this).getMyLibCount(name)));
            txt = (TextView) linearLayout.findViewById(R.id.txt_mybook_name);
            txt.setText(name);
            // The key is tagged on the name view and the name on the clickable area, and
            // mLibListener reads both back.
            txt.setTag(key);
            RelativeLayout rellay = (RelativeLayout) linearLayout.findViewById(R.id.rellay_mybookcase_content);
            rellay.setOnClickListener(mLibListener);
            rellay.setTag(name);

            mMyBookList.addView(linearLayout);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        EBookUtil.LogI(TAG, "onResume()");

    }

    @Override
    protected void onPause() {
        super.onPause();

        EBookUtil.LogI(TAG, "onPause()");

    }

    @Override
    protected void onStop() {
        super.onStop();

        EBookUtil.LogI(TAG, "onStop()");

    }

    @Override
    protected void onDestroy() {
        EBookUtil.LogI(TAG, "onDestroy()");

        super.onDestroy();
    }

    /**
     * True after any delete during this screen's life; it makes back return a result.
     */
    boolean mIsDeleted = false;

    @Override
    public void onBackPressed() {
        backProcess();
    }

    /**
     * After a delete, back and the top back button return RESULT_OK with "MyBook1" as the libname,
     * the same as tapping the default bookcase. Otherwise the default back handling runs and no
     * result is set.
     */
    void backProcess(){
        if(mIsDeleted){
            Intent intent = new Intent();
            intent.putExtra("libname", "MyBook1");
            setResult(RESULT_OK, intent);
            finish();
        } else super.onBackPressed();
    }
}
