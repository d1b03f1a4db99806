package kr.cybevel.ebookset.cloud.db;

/**
 * 견적서 DB 데이터 저장소 매칭 클래스
 */
public class EstimateDB {

    //****************************** 고객 정보 테이블 : item_customer ******************************//
    public static final String TABLE_CUSTOMER = "item_customer";//고객 정보 테이블
    /**
     * Rows are read by position with select *, so table column order must match the order of the
     * constants in each block. Names such as idx, post and agent repeat across tables.
     */
    public static final String CUSTOMER_IDX = "idx";//고유번호
    public static final String CUSTOMER_NAME = "company_name";//회사명 - 또는 이름
    public static final String CUSTOMER_POST = "post";//우편번호
    public static final String CUSTOMER_ADDRESS = "address";//주소
    public static final String CUSTOMER_PERSON = "person_charge";//담당자 이름 - 또는 없음
    public static final String CUSTOMER_PHONE = "phone";//전화번호
    public static final String CUSTOMER_FAX = "fax";//팩스번호
    public static final String CUSTOMER_REGDATE = "regdate";//등록 날짜
    public static final String CUSTOMER_UPTIME = "uptime";//마지막 업데이트 시간
    /**
     * Set to the login uid on every write. Reads of mycom and estimate filter on it, while
     * customer and item reads do not.
     */
    public static final String CUSTOMER_AGENT = "agent";//uid

    //****************************** 나의 회사 정보 테이블 : mycom ******************************//
    public static final String TABLE_MYCOM = "mycom";//나의 회사 정보 테이블
    public static final String MYCOM_IDX = "idx";//고유번호
    /**
     * Kept as text because it goes into ContentValues and also, unquoted, into the update where
     * clause as idx=11, so it must stay a numeric literal.
     */
    public static final String MYCOM_IDX_FIXED_VALUE = "11";//고유번호 : mycom은 1개의 정보만 저장
    public static final String MYCOM_NAME = "name";//회사명
    public static final String MYCOM_PERSON = "person_charge";//담당자 이름 : 작성자란에 쓰일 성함
    public static final String MYCOM_POST = "post";//우편번호
    public static final String MYCOM_ADDRESS = "address";//주소
    public static final String MYCOM_PHONE = "phone";//전화번호
    public static final String MYCOM_FAX = "fax";//팩스번호
    public static final String MYCOM_UPTIME = "uptime";//마지막 업데이트 시간
    public static final String MYCOM_AGENT = "agent";//uid

    //****************************** 물품 정보 테이블 : item_table ******************************//
    public static final String TABLE_ITEM = "item_table";//물품을 저장하는 테이블
    public static final String ITEM_IDX = "idx";//고유번호
    public static final String ITEM_NAME = "name";//물품 관리명
    public static final String ITEM_PLAN = "plan";//물품 이름
    public static final String ITEM_PRICE = "price";//물품 가격
    public static final String ITEM_MEMO = "bigo";//물품 비고
    public static final String ITEM_REGDATE = "regdate";//물품 등록일
    public static final String ITEM_UPTIME = "uptime";//마지막 업데이트 시간
    public static final String ITEM_AGENT = "agent";//uid

    //****************************** 견적서 저장 테이블 : estimate ******************************//
    // 견적서를 저장하는 테이블 : 귀속된 개별 물품 정보는 무시되는 점 주의 (개별 물품은 item_esti_table에 저장)
    public static final String TABLE_ESTI = "estimate";
    public static final String ESTI_IDX = "idx";//고유번호

    // 귀속된 고객 정보 - 저장전용(편집 불가) : 고객 정보 테이블과 동일하지만 고유번호 없음!!
    public static final String ESTI_CUSTOMER_NAME = "esti_customer_name";//고객 회사명 - 또는 이름
    /**
     * These columns copy the customer at save time, so later edits to item_customer do not change
     * stored estimates.
     */
    public static final String ESTI_CUSTOMER_POST = "esti_customer_post";//고객 우편번호
    public static final String ESTI_CUSTOMER_ADD = "esti_customer_add";//고객 주소
    public static final String ESTI_CUSTOMER_PERSON = "esti_customer_person";//고객 담당자 이름 - 또는 없음
    public static final String ESTI_CUSTOMER_PHONE = "esti_customer_phone";//고객 전화번호
    public static final String ESTI_CUSTOMER_FAX = "esti_customer_fax";//고객 팩스번호

    public static final String ESTI_NAME = "esti_name";//견적서 이름
    /**
     * Stored and read as a long, while CUSTOMER_REGDATE and ITEM_REGDATE are read as text.
     */
    public static final String ESTI_REG_DATE = "esti_reg_date";//견적서 등록 날짜(생성 날짜)
    public static final String ESTI_NUM = "esti_num";//견적서 번호
    public static final String ESTI_FINISH_DATE = "esti_finish_date";//견적서 완료 날짜
    public static final String ESTI_PAY_DATE = "esti_pay_date";//견적서 납품 기한
    public static final String ESTI_OPINION = "esti_opinion";//견적서 특수사항
    public static final String ESTI_FORM_TYPE = "esti_form_type";//견적서 양식 타입
    public static final String ESTI_UPDATE_TIME = "esti_update_time";//견적서 마지막 업데이트 시간
    /**
     * Read back with getInt, so the value must fit in an int.
     */
    public static final String ESTI_PRICE = "esti_price";

    public static final String ESTI_PAY_DEADLINE = "esti_pay_deadline";//대금지급 기한
    public static final String ESTI_PAY_LOCATION = "esti_pay_location";//납품장소
    public static final String ESTI_EFFECTIVE_DATE = "esti_effective_date";//견적서 유효기간
    public static final String ESTI_TYPE = "esti_type";//견적서 : 1 - 거래명세서 : 2
    public static final String ESTI_AGENT = "esti_agent";//uid

    // 값 타입
    //견적서 타입
    public static final int ESTI_TYPE_VALUE_ESTI = 1;//견적서 타입값 : 1
    public static final int ESTI_TYPE_VALUE_CHARGE = 2;//거래명세서 타입값 : 2

    //****************************** 개별 물품 저장 테이블 : item_esti_table ******************************//
    public static final String TABLE_ITEM_ESTI = "item_esti_table";
    public static final String ITEM_ESTI_IDX = "idx";//고유번호
    /**
     * Links each row to estimate.idx. delEstiItemKey and delEstimate delete by this value.
     */
    public static final String ITEM_ESTI_KEY_IDX = "keyidx";//귀속된 견적서 idx값 : 이 값을 기준으로 싹다날리는 등의 처리 가능함.
    public static final String ITEM_ESTI_NAME = "name";//물품 관리명
    public static final String ITEM_ESTI_PLAN = "plan";//물품 이름
    public static final String ITEM_ESTI_MEMO = "bigo";//물품 비고
    public static final String ITEM_ESTI_PRICE = "price";//물품 가격
    public static final String ITEM_ESTI_QTY = "qty";//물품 수량
}
