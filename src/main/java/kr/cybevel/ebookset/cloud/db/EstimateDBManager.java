package kr.cybevel.ebookset.cloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;

import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.estimate.data.CustomerInfo;
import kr.cybevel.ebookset.cloud.estimate.data.EstimateData;
import kr.cybevel.ebookset.cloud.estimate.data.EstimateInfo;
import kr.cybevel.ebookset.cloud.estimate.data.ItemEstiInfo;
import kr.cybevel.ebookset.cloud.estimate.data.ItemInfo;
import kr.cybevel.ebookset.cloud.estimate.data.MyComInfo;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

public class EstimateDBManager {
    private final String TAG = "EstimateDBManager";

    /**
     * Each public method opens mSqlDB at its start and closes it before returning. The handle is
     * not kept open between calls.
     */
    EBookDB mEbookDB;
    SQLiteDatabase mSqlDB;

    //****************************** public 특수함수 ******************************//
    public static EstimateDBManager mIns = null;

    private EstimateDBManager(Context context) {
        mEbookDB = new EBookDB(context);
    }

    /**
     * Creates one shared instance on first call. The Context passed on later calls is ignored
     * until destroy() clears the instance.
     */
    public static EstimateDBManager getInstance(Context context) {
        if (mIns != null)
            return mIns;
        mIns = new EstimateDBManager(context);
        return mIns;
    }

    private void close() {
        EBookUtil.LogI(TAG, "close !!");
        if (mSqlDB != null) mSqlDB.close();
        mSqlDB = null;
        mEbookDB.close();
        mEbookDB = null;
    }

    /**
     * Closes both the handle and the helper, so the next getInstance builds a new manager.
     */
    public static void destroy() {
        if (mIns != null)
            mIns.close();
        mIns = null;
    }


    //****************************** 나의 회사 정보 테이블 : mycom ******************************//
    // : 로컬 DB에 저장한다. 이미 있으면 업데이트한다.
    public void insertMyCom(MyComInfo info) {
        mSqlDB = mEbookDB.getWritableDatabase();

        long idx = -1;
        ContentValues values = new ContentValues();

        values.put(EstimateDB.MYCOM_IDX, EstimateDB.MYCOM_IDX_FIXED_VALUE);//고유번호 : mycom은 1개의 정보만 저장하므로 저것을 고정값으로사용
        values.put(EstimateDB.MYCOM_NAME, info.getName());//회사명
        values.put(EstimateDB.MYCOM_PERSON, info.getPerson());//담당자 이름
        values.put(EstimateDB.MYCOM_POST, info.getPosNum());//우편번호
        values.put(EstimateDB.MYCOM_ADDRESS, info.getAddress());//주소
        values.put(EstimateDB.MYCOM_PHONE, info.getPhoneNum());//전화번호
        values.put(EstimateDB.MYCOM_FAX, info.getFax());//팩스번호
        values.put(EstimateDB.MYCOM_UPTIME, (new Date()).getTime());//마지막 업데이트 시간 : 현재시간 최신값이라는 의미
        values.put(EstimateDB.MYCOM_AGENT, EBookDataViewer.getLoginUid());//uid저장

        try {
            // SQLiteDatabase.insert returns -1 when the fixed idx row already exists, so the code
            // falls through to update with the same values. Together the pair acts as an upsert of
            // the single mycom row.
            idx = mSqlDB.insert(EstimateDB.TABLE_MYCOM, null, values);
        } catch (Exception e) { }//idx값이 고정이므로 이미 있으면 인서트 오류 발생 : 무시하고 아래에서 업데이트
        if (idx == -1)//인서트 실패했다면.. 자동 업데이트처리
            mSqlDB.update(EstimateDB.TABLE_MYCOM, values, EstimateDB.MYCOM_IDX + "=" + EstimateDB.MYCOM_IDX_FIXED_VALUE, null);
        mSqlDB.close();

        // The in-memory copy is set whether or not the insert or update changed a row.
        EstimateData.getIns().setMyComInfoDb(info);

        EBookUtil.LogI(TAG, "insertMycom idx : " + idx);
    }

    // : mycom 처리 : 업뎃종류관계없이 일단 정보 긁어와서 데이터 저장 처리누락없게 한다.
    public void processMyCom() {
        mSqlDB = mEbookDB.getReadableDatabase();
        // Only the row for the current login uid is read. When there is none, the in-memory info
        // is set to null.
        Cursor cursor = mSqlDB.rawQuery("select * from mycom where agent=?;", new String[]{EBookDataViewer.getLoginUid()});
        if (cursor == null) { mSqlDB.close(); EstimateData.getIns().setMyComInfoDb(null); return; }
        if (cursor.getCount() < 1) { cursor.close(); mSqlDB.close(); EstimateData.getIns().setMyComInfoDb(null); return; }// 조건에 맞는 레코드 없음

        MyComInfo info = null;
        if (cursor.moveToFirst()) {
            info = new MyComInfo();
            // Column 0 (idx) is skipped and the agent column is not read. These positions assume
            // the table's column order.
            info.setName(cursor.getString(1));//회사명
            info.setPerson(cursor.getString(2));//담당자 이름
            info.setPosNum(cursor.getString(3));//우편번호
            info.setAddress(cursor.getString(4));//주소
            info.setPhoneNum(cursor.getString(5));//전화번호
            info.setFax(cursor.getString(6));//팩스번호
            info.setUptime(cursor.getLong(7));//마지막 업데이트 시간
        }

        cursor.close();
        mSqlDB.close();

        EBookUtil.LogI(TAG, "getMycom name : " + info.getName());

        EstimateData.getIns().setMyComInfoDb(info);
    }


    //****************************** 고객 정보 테이블 : item_customer ******************************//
    // : 고객 정보 추가 - 성공시 키값 리턴 : - 1 - 실패시 : 인서트 실패시 리턴된다
    public long insertCustomer(CustomerInfo info) {
        mSqlDB = mEbookDB.getWritableDatabase();

        long idx = -1;
        ContentValues values = new ContentValues();

        values.put(EstimateDB.CUSTOMER_NAME, info.getCompanyName());//회사명 - 또는 이름
        values.put(EstimateDB.CUSTOMER_POST, info.getPost());//우편번호
        values.put(EstimateDB.CUSTOMER_ADDRESS, info.getAddress());//주소
        values.put(EstimateDB.CUSTOMER_PERSON, info.getPerson());//담당자 이름 - 또는 없음
        values.put(EstimateDB.CUSTOMER_PHONE, info.getPhone());//전화번호
        values.put(EstimateDB.CUSTOMER_FAX, info.getFax());//팩스번호
        values.put(EstimateDB.CUSTOMER_REGDATE, info.getRegdate()); // 등록 날짜
        values.put(EstimateDB.CUSTOMER_UPTIME, (new Date()).getTime());//마지막 업데이트 시간 : 현재시간 최신값이라는 의미
        values.put(EstimateDB.CUSTOMER_AGENT, EBookDataViewer.getLoginUid());
        idx = mSqlDB.insert(EstimateDB.TABLE_CUSTOMER, null, values);
        mSqlDB.close();

        if (idx == -1)
            EBookUtil.LogE(TAG, "error insertCustomer " + info.getCompanyName());

        return idx;
    }

    // : 고객 업데이트 - Info에 idx값이 -1이면.. 넣는식으로 처리한다.
    public void uptimeCustomer(CustomerInfo info) {
        // -1 marks info with no local row, so it is inserted instead. The new key is not written
        // back to info.
        if (info.getIdx() == -1) {
            EBookUtil.LogI(TAG, "uptimeCustomer from server info, so insert!!");
            insertCustomer(info);
            return;//이 경우엔 insert로 대신하므로 업데이트를 안한다.
        }

        mSqlDB = mEbookDB.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(EstimateDB.CUSTOMER_NAME, info.getCompanyName());//회사명 - 또는 이름
        values.put(EstimateDB.CUSTOMER_POST, info.getPost());//우편번호
        values.put(EstimateDB.CUSTOMER_ADDRESS, info.getAddress());//주소
        values.put(EstimateDB.CUSTOMER_PERSON, info.getPerson());//담당자 이름 - 또는 없음
        values.put(EstimateDB.CUSTOMER_PHONE, info.getPhone());//전화번호
        values.put(EstimateDB.CUSTOMER_FAX, info.getFax());//팩스번호
        values.put(EstimateDB.CUSTOMER_REGDATE, info.getRegdate()); // 등록 날짜
        values.put(EstimateDB.CUSTOMER_UPTIME, (new Date()).getTime());//마지막 업데이트 시간 : 현재시간 최신값이라는 의미
        values.put(EstimateDB.CUSTOMER_AGENT, EBookDataViewer.getLoginUid());

        mSqlDB.update(EstimateDB.TABLE_CUSTOMER, values, EstimateDB.CUSTOMER_IDX + "=" + info.getIdx(), null);
        mSqlDB.close();
    }

    //고객 리스트 처리 : 전체를 불러와 목록에 채운다.
    public void processCustomerList() {
        // The list is cleared before reading, so it ends empty when the table is empty. All rows
        // are loaded whatever their agent.
        EstimateData.getIns().getCustomerList().clear();//let's clear all info
        mSqlDB = mEbookDB.getReadableDatabase();
        Cursor cursor = mSqlDB.rawQuery("select * from item_customer;", null);
        if (cursor == null) { mSqlDB.close(); return; }
        if (cursor.getCount() < 1) { cursor.close(); mSqlDB.close(); return; }// 조건에 맞는 레코드 없음

        if (cursor.moveToFirst()) {
            do {
                CustomerInfo info = new CustomerInfo();
                info.setIdx(cursor.getLong(0));//고유번호
                info.setCompanyName(cursor.getString(1));//회사명 - 또는 이름
                info.setPost(cursor.getString(2));//우편번호
                info.setAddress(cursor.getString(3));//주소
                info.setPerson(cursor.getString(4));//담당자 이름 - 또는 없음
                info.setPhone(cursor.getString(5));//전화번호
                info.setFax(cursor.getString(6));//팩스번호
                info.setRegdate(cursor.getString(7)); // 등록 날짜
                info.setUptime(cursor.getLong(8));
                EstimateData.getIns().getCustomerList().add(info);//기억해야 하므로 목록에도 추가해줌
            } while (cursor.moveToNext());
        }

        cursor.close();
        mSqlDB.close();
    }

    //고객 삭제 - 이 경우엔 DB에서 지운다.
    public void delCustomer(CustomerInfo info) {
        // -1 means there is no local row, so there is nothing to delete.
        if (info.getIdx() == -1) return;//DB에 없는 정보
        mSqlDB = mEbookDB.getWritableDatabase();
        mSqlDB.execSQL("delete from item_customer where idx=?;", new String[]{String.valueOf(info.getIdx())});
        mSqlDB.close();
    }


    //****************************** 물품 정보 테이블 : item_table ******************************//
    // : 물품 정보 추가 - 성공시 키값 리턴 - 1 - 실패시 : 인서트 실패시 리턴된다
    public long insertItem(ItemInfo info) {
        mSqlDB = mEbookDB.getWritableDatabase();

        long idx;
        ContentValues values = new ContentValues();

        values.put(EstimateDB.ITEM_NAME, info.getName());//물품 관리명
        values.put(EstimateDB.ITEM_PLAN, info.getPlan());//물품 이름
        values.put(EstimateDB.ITEM_PRICE, info.getPrice());//물품 가격
        values.put(EstimateDB.ITEM_MEMO, info.getMemo());//물품 비고
        values.put(EstimateDB.ITEM_REGDATE, info.getRegdate());//물품 등록일
        values.put(EstimateDB.ITEM_UPTIME, (new Date()).getTime());//마지막 업데이트 시간 : 현재시간 최신값이라는 의미

        values.put(EstimateDB.ITEM_AGENT, EBookDataViewer.getLoginUid());

        idx = mSqlDB.insert(EstimateDB.TABLE_ITEM, null, values);
        mSqlDB.close();

        if (idx == -1)
            EBookUtil.LogE(TAG, "error insertItem " + info.getName());

        return idx;
    }

    // : 물품 업데이트 - Info에 idx값이 -1이면.. 넣는식으로 처리한다.
    public void uptimeItem(ItemInfo info) {
        if (info.getIdx() == -1) {
            EBookUtil.LogI(TAG, "uptimeItem from server info, so insert!!");
            insertItem(info);
            return;//이 경우엔 insert로 대신하므로 업데이트를 안한다.
        }

        mSqlDB = mEbookDB.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(EstimateDB.ITEM_NAME, info.getName());//물품 관리명
        values.put(EstimateDB.ITEM_PLAN, info.getPlan());//물품 이름
        values.put(EstimateDB.ITEM_PRICE, info.getPrice());//물품 가격
        values.put(EstimateDB.ITEM_MEMO, info.getMemo());//물품 비고
        values.put(EstimateDB.ITEM_REGDATE, info.getRegdate());//물품 등록일
        values.put(EstimateDB.ITEM_UPTIME, (new Date()).getTime());//마지막 업데이트 시간 : 현재시간 최신값이라는 의미
        values.put(EstimateDB.ITEM_AGENT, EBookDataViewer.getLoginUid());

        mSqlDB.update(EstimateDB.TABLE_ITEM, values, EstimateDB.ITEM_IDX + "=" + info.getIdx(), null);
        mSqlDB.close();
    }

    //물품 리스트 처리 : 전체를 불러와 목록에 채운다.
    public void processItemList() {
        // The list is cleared before reading, so it ends empty when the table is empty. All rows
        // are loaded whatever their agent.
        EstimateData.getIns().getItemList().clear();//let's clear all info
        mSqlDB = mEbookDB.getReadableDatabase();
        Cursor cursor = mSqlDB.rawQuery("select * from item_table;", null);
        if (cursor == null) { mSqlDB.close(); return; }
        if (cursor.getCount() < 1) { cursor.close(); mSqlDB.close(); return; }// 조건에 맞는 레코드 없음

        if (cursor.moveToFirst()) {
            do {
                ItemInfo info = new ItemInfo();
                info.setIdx(cursor.getLong(0));//고유번호
                info.setName(cursor.getString(1));//물품 관리명
                info.setPlan(cursor.getString(2));//물품 이름
                info.setPrice(cursor.getString(3));//물품 가격
                info.setMemo(cursor.getString(4));//물품 비고
                info.setRegdate(cursor.getString(5));//물품 등록일
                info.setUptime(cursor.getLong(6));//마지막 업데이트 시간
                EstimateData.getIns().getItemList().add(info);//기억해야 하므로 목록에도 추가해줌
            } while (cursor.moveToNext());
        }

        cursor.close();
        mSqlDB.close();
    }

    //물품 삭제 - 이 경우엔 DB에서 지운다.
    public void delItem(ItemInfo info) {
        // -1 means there is no local row, so there is nothing to delete.
        if (info.getIdx() == -1) return;//DB에 없는 정보
        mSqlDB = mEbookDB.getWritableDatabase();
        mSqlDB.execSQL("delete from item_table where idx=?;", new String[]{String.valueOf(info.getIdx())});
        mSqlDB.close();
    }


    //****************************** 개별 물품 저장 테이블 : item_esti_table ******************************//
    //개별 아이템 삭제 - 이 경우엔 DB에서 지운다 : 인덱스 값으로 하나만 지우는경우
    public void delEstiItem(long idx) {
        if (idx == -1) return;
        mSqlDB = mEbookDB.getWritableDatabase();
        mSqlDB.execSQL("delete from item_esti_table where idx=?;", new String[]{String.valueOf(idx)});
        mSqlDB.close();
    }

    //개별 아이템 삭제 - 이 경우엔 DB에서 지운다 : 견적서 idx값으로 귀속된 아이템을 모두 지우는경우
    public void delEstiItemKey(long keyIdx) {
        if (keyIdx == -1) return;
        mSqlDB = mEbookDB.getWritableDatabase();
        mSqlDB.execSQL("delete from item_esti_table where keyidx=?;", new String[]{String.valueOf(keyIdx)});
        mSqlDB.close();
    }

    //견적서 삭제 : 하위 아이템까지 다 지워주자
    public void delEstimate(long idx) {
        if (idx == -1) return;
        mSqlDB = mEbookDB.getWritableDatabase();
        // Child item rows are deleted first, keyed by the estimate idx, so none are left pointing
        // at a removed estimate.
        mSqlDB.execSQL("delete from item_esti_table where keyidx=?;", new String[]{String.valueOf(idx)});
        mSqlDB.execSQL("delete from estimate where idx=?;", new String[]{String.valueOf(idx)});
        mSqlDB.close();
    }

    //견적서에 귀속된 개별 물품 모두 불러오기 : 없으면 null
    public ArrayList<ItemEstiInfo> getEstiItemList(long keyval) {
        // Returns null, not an empty list, when the estimate has no items, so callers must check
        // for null.
        mSqlDB = mEbookDB.getReadableDatabase();
        Cursor cursor = mSqlDB.rawQuery("select * from item_esti_table where keyidx=?;", new String[]{String.valueOf(keyval)});
        if (cursor == null) { mSqlDB.close(); return null; }
        if (cursor.getCount() < 1) { cursor.close(); mSqlDB.close(); return null; }// 조건에 맞는 레코드 없음

        ArrayList<ItemEstiInfo> itemList= null;

        if (cursor.moveToFirst()) {
            itemList = new ArrayList<>();
            do {
                ItemEstiInfo info = new ItemEstiInfo();
                info.setIdx(cursor.getLong(0));//고유번호
                info.setEstiIdx(cursor.getLong(1));//귀속된 견적서 idx값 : 이 값을 기준으로 싹다날리는 등의 처리 가능함.
                info.setName(cursor.getString(2));
                info.setPlan(cursor.getString(3));
                info.setPrice(cursor.getString(4));
                info.setMemo(cursor.getString(5));
                info.setQty(cursor.getInt(6));
                itemList.add(info);
            } while (cursor.moveToNext());
        }

        cursor.close();
        mSqlDB.close();

        return itemList;
    }


    //****************************** 견적서 저장 테이블 : estimate ******************************//
    //전체 견적서 리스트 폼 가져오기 :(주의)개별 상세 아이템은 빠진다. 별도로 로딩해야함.
    public void processEstimateList() {
        mSqlDB = mEbookDB.getReadableDatabase();
        // Only the current uid's estimates are loaded. They are appended to the existing list,
        // which is not cleared here.
        Cursor cursor = mSqlDB.rawQuery("select * from estimate where esti_agent=?;", new String[]{EBookDataViewer.getLoginUid()});
        if (cursor == null) { mSqlDB.close(); return; }
        if (cursor.getCount() < 1) { cursor.close(); mSqlDB.close(); return; }// 조건에 맞는 레코드 없음

        if (cursor.moveToFirst()) {
            do {
                EstimateInfo info = new EstimateInfo();
                info.setIdx(cursor.getLong(0));//고유번호

                // The estimate keeps its own customer copy, so this CustomerInfo is not linked to
                // any item_customer row.
                info.setCustomerInfo(new CustomerInfo());//고객정보를 새로 생성해야한다.
                info.getCustomerInfo().setCompanyName(cursor.getString(1));//고객 회사명 - 또는 이름
                info.getCustomerInfo().setPost(cursor.getString(2));//고객 우편번호
                info.getCustomerInfo().setAddress(cursor.getString(3));//고객 주소
                info.getCustomerInfo().setPerson(cursor.getString(4));//고객 담당자 이름 - 또는 없음
                info.getCustomerInfo().setPhone(cursor.getString(5));//고객 전화번호
                info.getCustomerInfo().setFax(cursor.getString(6));//고객 팩스번호

                // Positions 7 to 19 follow the estimate column order in EstimateDB. Position 20
                // (esti_agent) is not read.
                info.setEstiName(cursor.getString(7));//견적서 이름
                info.setRegDate(cursor.getLong(8));//견적서 날짜
                info.setEstiNum(cursor.getString(9));//견적서 번호
                info.setFinishDate(cursor.getString(10));//견적서 완료 날짜
                info.setPayDate(cursor.getString(11));//견적서 납품 기한
                info.setOpinion(cursor.getString(12));//견적서 특수사항
                info.setFormType(cursor.getInt(13));//견적서 양식 타입
                info.setUpdateTime(cursor.getLong(14));
                info.setPrice(cursor.getInt(15));
                info.setPayDeadline(cursor.getLong(16));
                info.setPayLocation(cursor.getString(17));
                info.setEffectiveDate(cursor.getLong(18));
                info.setEstiType(cursor.getInt(19));

                EstimateData.getIns().getEstiList().add(info);//기억해야 하므로 목록에도 추가해줌
            } while (cursor.moveToNext());
        }

        cursor.close();
        mSqlDB.close();
    }

    public boolean insertEstimate(EstimateInfo info) {
        // An idx other than -1 means the estimate already has a row, so nothing is inserted and
        // false is returned.
        if (info.getIdx() != -1) {//이건 이미 DB에 있다는 것이지 않은가.
            return false;
        }

        mSqlDB = mEbookDB.getWritableDatabase();//DB 접근권한 열어주고...!!

        // One timestamp is taken so that the stored update time and the one set on info are equal.
        long now = (new Date()).getTime();//업데이트 시간 갱신

        long idx = -1;
        ContentValues values = new ContentValues();

        // Customer fields are copied into the estimate row, so getCustomerInfo() must be non-null.
        values.put(EstimateDB.ESTI_CUSTOMER_NAME, info.getCustomerInfo().getCompanyName());//고객 회사명 - 또는 이름
        values.put(EstimateDB.ESTI_CUSTOMER_POST, info.getCustomerInfo().getPost());//고객 우편번호
        values.put(EstimateDB.ESTI_CUSTOMER_ADD, info.getCustomerInfo().getAddress());//고객 주소
        values.put(EstimateDB.ESTI_CUSTOMER_PERSON, info.getCustomerInfo().getPerson());//고객 담당자 이름 - 또는 없음
        values.put(EstimateDB.ESTI_CUSTOMER_PHONE, info.getCustomerInfo().getPhone());//고객 전화번호
        values.put(EstimateDB.ESTI_CUSTOMER_FAX, info.getCustomerInfo().getFax());//고객 팩스번호

        values.put(EstimateDB.ESTI_NAME, info.getEstiName());//견적서 이름
        values.put(EstimateDB.ESTI_REG_DATE, info.getRegDate());//견적서 날짜
        values.put(EstimateDB.ESTI_NUM, info.getEstiNum());//견적서 번호
        values.put(EstimateDB.ESTI_FINISH_DATE, info.getFinishDate());//견적서 완료 날짜
        values.put(EstimateDB.ESTI_PAY_DATE, info.getPayDate());//견적서 납품 기한
        values.put(EstimateDB.ESTI_OPINION, info.getOpinion());//견적서 특수사항
        values.put(EstimateDB.ESTI_FORM_TYPE, info.getFormType());//견적서 양식 타입
        values.put(EstimateDB.ESTI_UPDATE_TIME, now);//업데이트 시간
        values.put(EstimateDB.ESTI_PRICE, info.getPrice());
        values.put(EstimateDB.ESTI_PAY_DEADLINE, info.getPayDeadline());
        values.put(EstimateDB.ESTI_PAY_LOCATION, info.getPayLocation());
        values.put(EstimateDB.ESTI_EFFECTIVE_DATE, info.getEffectiveDate());
        values.put(EstimateDB.ESTI_TYPE, info.getEstiType());
        values.put(EstimateDB.ESTI_AGENT, EBookDataViewer.getLoginUid());
        idx = mSqlDB.insert(EstimateDB.TABLE_ESTI, null, values);
        boolean resultVal = false;

        if (idx != -1) {//성공적으로 삽입했다면...!!
            // getItemList() must be non-null. An empty list stores an estimate with no item rows.
            ArrayList<ItemEstiInfo> itemList = info.getItemList();//잠깐 가져온다.
            int arrSize = itemList.size();
            int failCnt = 0;
            ItemEstiInfo itemEstiInfo;
            for (int i=0; i<arrSize; i++) {
                itemEstiInfo = itemList.get(i);
                values = new ContentValues();
                // Each item row is keyed by the new estimate idx.
                values.put(EstimateDB.ITEM_ESTI_KEY_IDX, idx);
                values.put(EstimateDB.ITEM_ESTI_NAME, itemEstiInfo.getName());
                values.put(EstimateDB.ITEM_ESTI_PLAN, itemEstiInfo.getPlan());
                values.put(EstimateDB.ITEM_ESTI_MEMO, itemEstiInfo.getMemo());
                values.put(EstimateDB.ITEM_ESTI_PRICE, itemEstiInfo.getPrice());
                values.put(EstimateDB.ITEM_ESTI_QTY, itemEstiInfo.getQty());
                long itemIdx = mSqlDB.insert(EstimateDB.TABLE_ITEM_ESTI, null, values);
                if (itemIdx == -1) {
                    EBookUtil.LogE(TAG, "error insert item esti : " + itemEstiInfo.getName());

                    // 1개 이상 실패 했다면... 견적서 삽입 자체를 취소한다. - delete시킨다.
                    failCnt++;
                } else {
                    itemEstiInfo.setIdx(itemIdx);//고유번호 지정
                }
            }

            // If any item fails, the whole save is undone by deleting the estimate and every item
            // row stored under it. No transaction is used, so these are separate statements. Items
            // inserted before the failure keep the idx set above, even though their rows are
            // removed here.
            if (failCnt > 0) {
                mSqlDB.delete(EstimateDB.TABLE_ESTI, EstimateDB.ESTI_IDX + "=?", new String[]{String.valueOf(idx)});
                mSqlDB.delete(EstimateDB.TABLE_ITEM_ESTI, EstimateDB.ITEM_ESTI_KEY_IDX + "=?", new String[]{String.valueOf(idx)});
            } else {
                info.setIdx(idx);//고유번호 지정
                // Items are dropped from the cached info and must be read again with
                // getEstiItemList.
                info.setItemList(null);

                info.setUpdateTime(now);//업데이트 시간 갱신
                EstimateData.getIns().getEstiList().add(info);

                resultVal = true;//성공했다는 뜻!!
            }
        }
        else {
            EBookUtil.LogE(TAG, "error insertEstimate  ");
        }

        mSqlDB.close();
        return resultVal;
    }

    public void updateEstimate(EstimateInfo info) {
        long idx = info.getIdx();
        if (idx == -1) { EBookUtil.LogE(TAG, "error updateEstimate : idx is -1"); return; }

        mSqlDB = mEbookDB.getWritableDatabase();

        long now = (new Date()).getTime();//업데이트 시간 갱신

        ContentValues values = new ContentValues();

        values.put(EstimateDB.ESTI_CUSTOMER_NAME, info.getCustomerInfo().getCompanyName());//고객 회사명 - 또는 이름
        values.put(EstimateDB.ESTI_CUSTOMER_POST, info.getCustomerInfo().getPost());//고객 우편번호
        values.put(EstimateDB.ESTI_CUSTOMER_ADD, info.getCustomerInfo().getAddress());//고객 주소
        values.put(EstimateDB.ESTI_CUSTOMER_PERSON, info.getCustomerInfo().getPerson());//고객 담당자 이름 - 또는 없음
        values.put(EstimateDB.ESTI_CUSTOMER_PHONE, info.getCustomerInfo().getPhone());//고객 전화번호
        values.put(EstimateDB.ESTI_CUSTOMER_FAX, info.getCustomerInfo().getFax());//고객 팩스번호

        values.put(EstimateDB.ESTI_NAME, info.getEstiName());//견적서 이름
        values.put(EstimateDB.ESTI_REG_DATE, info.getRegDate());//견적서 날짜
        values.put(EstimateDB.ESTI_NUM, info.getEstiNum());//견적서 번호
        values.put(EstimateDB.ESTI_FINISH_DATE, info.getFinishDate());//견적서 완료 날짜
        values.put(EstimateDB.ESTI_PAY_DATE, info.getPayDate());//견적서 납품 기한
        values.put(EstimateDB.ESTI_OPINION, info.getOpinion());//견적서 특수사항
        values.put(EstimateDB.ESTI_FORM_TYPE, info.getFormType());//견적서 양식 타입
        values.put(EstimateDB.ESTI_UPDATE_TIME, now);//업데이트 시간
        values.put(EstimateDB.ESTI_PRICE, info.getPrice());

        values.put(EstimateDB.ESTI_PAY_DEADLINE, info.getPayDeadline());
        values.put(EstimateDB.ESTI_PAY_LOCATION, info.getPayLocation());
        values.put(EstimateDB.ESTI_EFFECTIVE_DATE, info.getEffectiveDate());
        values.put(EstimateDB.ESTI_TYPE, info.getEstiType());
        info.setUpdateTime(now);//업데이트 시간 적용.!
        values.put(EstimateDB.ESTI_AGENT, EBookDataViewer.getLoginUid());

        // The update is by idx alone, and esti_agent is rewritten with the current login uid.
        mSqlDB.update(EstimateDB.TABLE_ESTI, values, EstimateDB.ESTI_IDX + "=?", new String[] {String.valueOf(idx)});

        // 개별 물품은 새로 삽입한다.
        ArrayList<ItemEstiInfo> itemList = info.getItemList();//잠깐 가져온다.
        int arrSize = itemList.size();
        ItemEstiInfo itemEstiInfo;
        for (int i=0; i<arrSize; i++) {
            itemEstiInfo = itemList.get(i);
            values = new ContentValues();
            values.put(EstimateDB.ITEM_ESTI_KEY_IDX, idx);
            values.put(EstimateDB.ITEM_ESTI_NAME, itemEstiInfo.getName());
            values.put(EstimateDB.ITEM_ESTI_PLAN, itemEstiInfo.getPlan());
            values.put(EstimateDB.ITEM_ESTI_MEMO, itemEstiInfo.getMemo());
            values.put(EstimateDB.ITEM_ESTI_PRICE, itemEstiInfo.getPrice());
            values.put(EstimateDB.ITEM_ESTI_QTY, itemEstiInfo.getQty());
            long itemIdx = mSqlDB.insert(EstimateDB.TABLE_ITEM_ESTI, null, values);
            itemEstiInfo.setIdx(itemIdx);//고유번호 지정
        }

        // As in insertEstimate, the item list is dropped after saving.
        info.setItemList(null);
        mSqlDB.close();
    }
}
