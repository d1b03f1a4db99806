package kr.cybevel.ebookset.cloud.data;

import android.content.Context;
import android.provider.Settings;

import java.lang.reflect.Method;

import kr.cybevel.ebook3.commondata.EBookCommonData;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

/**
 * Process-wide singleton that builds server URLs and form POST bodies by plain concatenation, with
 * no URL encoding of values.
 */
public class EBookAddData {
	/**
	 * Rows per board page, sent as rp by getParamBoard.
	 */
	final int BOARD_PAGE_LENGTH = 13;
	
	/** ibooks url <br>
	 * url / uid / code 등 서버에서 전달해야할 기본 사항
	 */
	private String mUrl = null;
	private String mId = null;
	private static EBookAddData mIns = null;
	
	final String TAG = "EBookAddData";
	
	private EBookAddData(String url, String id) {this.mUrl = url; this.mId = id;}
	public static EBookAddData getIns() {
		if (mIns == null) mIns = new EBookAddData(EBookCommonData.getIns().getUrlServer(), EBookCommonData.getIns().getuserId());
		return mIns;
	}
	
	/*** uid 셋팅 */
	public void setUid(String id) {this.mId = id;}
	/*** Uid 얻음 
	 * @return : uid string */
	public String getUid() {return mId;}
	
	/** 고객사가 ibooks 서버 사용하는지 체크 (특정 uid 가 ibooks server 접용하는 고객사를 의미)
	 * @return : ibooks server 접용하는 고객사 true or false */
	public boolean isSecretUser() {
		return "niscom1".equals(EBookAddData.getIns().getUid());
	}
	
	/** ibooks url 얻기 
	 * @return : ibooks url */
	public String getUrlBooklist() {return mUrl + "/booklist";}			// url booklist 리스트
	public String getUrlBookSingle() {return mUrl + "/get_book";}			// single book
	public String getUrlCategory() {return mUrl + "/category_list";}	// category 리스트
	public String getUrlCount() {return mUrl + "/count";}						// 공지사항 check

	public String getUrlRegiGcm() {return mUrl + "/insert_key";}					// gcm key regist
	public String getUrlUnregiGcm() {return mUrl + "/delete_key";}				// gcm key unregist
	
	/** image zip file의 url 얻기 
	 * @return : image zip file의 url */
	public String getUrlImgZip() {return mUrl + "/zip_download_img";}
	
	/** login url 얻기 (고객사) 
	 * @return : login url(고객사) */
	public String getUrlLogin() {return mUrl + "/check_login_agent";}
	/** login url 얻기 (고객사) (New URL) */
	public String getUrlLoginNew() {return mUrl + "/check_login_agent_new";}
	/** 사용자(고객사) 로그 날림 
	 * @return : user log url*/
	public String getUrlUserLog() {return mUrl + "/user_log";}

	public String getUrlAudioZip() {return mUrl + "/zip_download_audio";}
	/** ibooks 서비스 사용여부 얻기 
	 * @return : ibooks 서버 사용 여부 */
	public String getUrlSecret() {return mUrl + "/check_secret";}
	/** 동영상 url 얻기 
	 * @return : 동영상 url */
	public String getUrlMovie() {return mUrl + "/get_list_movie";}
	/** 게시판 url 얻기 
	 * @return : 게시판 url*/
	public String getUrlBoardList() {return mUrl + "/get_list_board";}
	
	/** 검색 url 얻기 
	 * @return : 검색 url*/
	public String getUrlSearch() {return mUrl + "/search";}
	
	public String getUrlComment() {return mUrl + "/get_comment_list";}					// 댓글보는 URL 리스트
	public String getUrlCommentInsert() {return mUrl + "/insert_book_comment";}			// 댓글등록 URL
	public String getUrlCommentMod() {return mUrl + "/update_book_comment";}				// 댓글 수정
	public String getUrlCommentDel() {return mUrl + "/delete_book_comment";}				// 댓글 삭제
	
	public String getUrlMailRequest() {return mUrl + "/route";}
	
	public String getParamCommentFunc(String func) {
		return "param=" + func;
	}
	
	/** 메일 요청 param 얻기
	 * @return : 메일 요청  param 얻기 */
	public String getParamMailRequest(String emailSubName) {
		return "code=" + EBookDataViewer.getCurCode() + "&page=" + emailSubName;
	}
	
	/** 댓글갯수 param 얻기
	 * @return : 댓글갯수  param 얻기 */
	public String getParamCommentLastOne() {
		// comment_page=1 with rp=1 asks for a single row of the first page.
		return "code=" + EBookDataViewer.getCurCode() + "&comment_page=1&rp=1";
	}
	
	/** uid 가 post 방식을 넘어가는 데이터임
	 * @return : Uid 가 post data 형식으로 리턴 */
	public String getParamBooklistNormal() {return "uid=" + mId;}
	/** uid 가 post 방식을 넘어가는 데이터임
	 * @return : Uid(인기도순) 가 post data 형식으로 리턴 */
	public String getParamBooklistSortPopDesc() {
		return "uid=" + mId + "&sort=download_count&order=desc";
	}
	public String getParamBooklistSortDateDesc() {
		return "uid=" + mId + "&sort=registed_date&order=desc";
	}
	public String getParamBooklistSortTitleAsc() {
		return "uid=" + mId + "&sort=title&order=asc";
	}
	/** uid 가 post 방식을 넘어가는 데이터임
	 * @return : Uid(검색이 가능하도록) 가 post data 형식으로 리턴 */
	public String getParamBooklistSearch() {return "uid=" + mId + "&search=";}
	/**
	 * The caller appends the agent value after "&agent=".
	 */
	public String getParamBooklistSearchId() {return "uid=" + mId + "&agent=";}
	/** uid 가 post 방식을 넘어가는 데이터임
	 * @return : Uid(카테고리 검색 가능하도록) 가 post data 형식으로 리턴 */
	public String getParamCategorySearch() {return "uid=" + mId + "&category=";}
	/** uid 가 post 방식을 넘어가는 데이터임
	 * @return : Uid 가 post data 형식으로 리턴 */
	public String getParamCategoryNormal() {return "uid=" + mId;}
	public String getParamComment() {return "code=" + EBookDataViewer.getCurCode();}			// 현재 책의 code param
	/**
	 * Builds "uid=...&device=android&key=<gcmKey>", plus "&sn=<id>" when a device id is found.
	 * ANDROID_ID comes first, with ro.serialno read via reflection as a fallback.
	 */
	public String getParamGcm(Context context, String gcmKey) {
		String uid = "uid=" + EBookDataViewer.getLoginUid();
		String device = "&device=android";
		String key = "&key=" + gcmKey;
		String sn = "";
		
		String strSerial = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (strSerial == null || "".equals(strSerial)) {
			try {
				Class<?> clazz = Class.forName("android.os.SystemProperties");
				Method get = clazz.getMethod("get", String.class);
				strSerial = (String) get.invoke(clazz, "ro.serialno");
			} catch (Exception e) {
				EBookUtil.LogE(TAG, "serialno error " + e.getMessage());
			}
		}
		
		if (strSerial == null || "".equals(strSerial)) sn = "";
		else {
			sn = "&sn=" + strSerial;
		}
		EBookUtil.LogI(TAG, "serial number : " + strSerial);
		
		return uid + device + key + sn;
	}

	/** 유저 아이디를 단말의 Serial 정보로 넣는다.
	 * @return : GCM key Param(* 이부분은 삭제되어야 함 예전형식) */
	public String getParamGcm() {
		return "uid=" + EBookCommonData.getIns().getuserId() + "&device=android" + "&key=";
	}
	/** uid 가 post data 로 넘어갈 때 param 형식
	 * @return : Uid 가 post data 로 넘어갈 때 param 형식 */
	public String getParamSecret() {
		// The caller appends the value after "&p=".
		return "uid=" + mId + "&p=";
	}
	/** 검색 data 가 post data 로 넘어갈 때 param 형식
	 * @param search
	 * @return : 검색 data 가 post data 로 넘어갈 때 param 형식 */
	public String getParamSearch(String search) {
		return "uid=" + mId + "&code=" + EBookDataViewer.getCurCode() + "&keyword=" + search;
	}
	// 기업용 상품분석이용 시, 직원 ID를 PARAM에 추가
	public String getParamEmId() {
		String emId = EBookDataViewer.getEmIdStr();
		return (emId != null) ? "&employee_id=" + emId : "";
	}
	/** image zip download data 가 post data 로 넘어갈 때 param 형식
	 * @return : image zip download data 가 post data 로 넘어갈 때 param 형식 */
	public String getParamImgZip() {
		return "uid=" + mId + "&code=";
	}
	/**  part Id 가 post data 로 넘어갈 때 param 형식
	 * @param agent : part Id
	 * @return : part Id 가 post data 로 넘어갈 때 param 형식 */
	public String getParamLogin(String agent) {
		return "agent=" + agent;
	}
	public String getParamLogin(String userId, String userPw) {
		// userPw is sent as agent_code.
		return "agent=" + userId + "&agent_code=" + userPw;
	}
	/** ibooks 회원 아이디가 post data 로 넘어갈 때 param 형식
	 * @return : ibooks 회원 아이디가 post data 로 넘어갈 때 param 형식 */
	public String getParamMovie() {
		return "agent=" + mId;
	}
	/** 글번호 및 ibooks 회원 아이디가 post data 로 넘어갈 때 param 형식
	 * @param page : 현재의 page id 
	 * @return : 글번호 및 ibooks 회원 아이디가 post data 로 넘어갈 때 param 형식 */
	public String getParamBoard(int page) {
		EBookData.setCurBoardPage(page);
		return "agent=" + mId + "&page=" + page + "&contents=yes&rp=" + BOARD_PAGE_LENGTH;
	}
	
	public String getUrlEstiMyCom() {return mUrl + "/estimate_company";}
	public String getParamEstiMyCom() {return "uid=" + mId + getParamEmId();}
	
	public String getUrlEstiItem() {return mUrl + "/estimate_product";}
	
	public String getUrlEstiCustomer() {return mUrl + "/estimate_customer";}
	
	public String getParamBookSingle(String id) {
		return "code=" + id;
	}
	
	
	// ============================================================================================================
	public static final String PARAM_COUNT_PHONE = "device=android_phone&code=";
	/**
	 * The caller appends the book code after "code=".
	 */
	public static final String PARAM_COUNT_TAB = "device=android_tab&code=";
	/**
	 * These suffixes start with "&", so they go after another body such as
	 * getParamBooklistNormal().
	 */
	public String getParamPlusAll() {return "&bookmode=3";}
	public String getParamPlusSecret() {return "&bookmode=2";}
}
