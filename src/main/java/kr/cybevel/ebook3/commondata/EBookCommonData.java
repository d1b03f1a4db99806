/*
 * Keeps one lazily created instance that builds server URLs. Static fields hold the currently
 * registered library, viewer, detail, estimate, bridge and dialog objects, so separate activities
 * can reach each other. Each URL starts from the ebook.host system property or a default host and
 * adds a fixed path; the image URLs also insert an id read from EBookAddData or EBookDataViewer.
 * Each setter only replaces the stored reference, so a registrant must clear it itself, as the
 * bridge does in onDestroy.
 */
package kr.cybevel.ebook3.commondata;

import kr.cybevel.ebook3.commonactivity.EBookViewerInterface;
import kr.cybevel.ebookset.cloud.EBookBridge;
import kr.cybevel.ebookset.cloud.EBookDetail;
import kr.cybevel.ebookset.cloud.EBookGlobalDialog;
import kr.cybevel.ebookset.cloud.EBookLibCustom;
import kr.cybevel.ebookset.cloud.data.EBookAddData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.epub.EPubImgViewer;
import kr.cybevel.ebookset.cloud.epub.EPubViewer;
import kr.cybevel.ebookset.cloud.estimate.EstimateAct;

/**
 * @see EBookCommonData
 * @brief ebook data control.
 * 
 */
public class EBookCommonData {

	final String TAG = "EBookCommonData";

	/** instance */
	private static EBookCommonData mIns = null;
	private static EBookLibCustom mEBookLib;
	private static EBookViewerInterface mSingleViewer;
	private static EPubViewer mEpubViewer;
	private static EPubImgViewer mEpubImgViewer;
	private static EstimateAct mEstiAct;
	private static EBookDetail mDetailAct;
	private static EBookBridge mBridgeAct;
	private static EBookGlobalDialog mGlobalDial;

	public static final String SECRET_UID = "YOUR_SECRET_UID";

	/** constructor */
	private EBookCommonData() {
	}

	/**
	 * getIns
	 * 
	 * get instance.
	 * 
	 * @return : instance of this.
	 */
	public static EBookCommonData getIns() {
		// Created on the first call and reused after that; the private constructor makes this the
		// only way to get an instance.
		if (mIns == null) {
			mIns = new EBookCommonData();
		}
		return mIns;
	}

	/** the server's address: the system property ebook.host, or the app's own host */
	private static String getHost() {
		// System.getProperty returns the second argument when the property is unset.
		return System.getProperty("ebook.host", "https://admin.bookhost.example");
	}

	public String getUrlServer() {
		return getHost() + "/forapp";
	}

	public String getuserId() {
		return "empty";
	}

	public String getUrlImg() {
		// With host H and uid 42 this yields H/users/42/books.
		return getHost() + "/users/" + EBookAddData.getIns().getUid() + "/books";
	}

	public String getUrlAgentImg() {
		// Same layout as getUrlImg, but keyed by the current agent from EBookDataViewer instead of
		// the user id.
		return getHost() + "/users/" + EBookDataViewer.getIns().getCurrentAgent() + "/books";
	}

	public static void setEBookLib(EBookLibCustom eBookLib) {
		mEBookLib = eBookLib;
	}

	public static EBookLibCustom getEBookLib() {
		return mEBookLib;
	}

	/**
	 * Does nothing when no library is registered. It does not clear the field, so callers follow
	 * it with setEBookLib(null).
	 */
	public static void finishEBookLib() {
		if (mEBookLib != null) {
			mEBookLib.finish();
		}
	}

	public static void setGlobalDialog(EBookGlobalDialog globalDial) {
		mGlobalDial = globalDial;
	}

	public static EBookGlobalDialog getGlobalDialog() {
		return mGlobalDial;
	}

	public static EBookViewerInterface getViewer() {
		return mSingleViewer;
	}

	public static void setViewer(EBookViewerInterface iViewer) {
		mSingleViewer = iViewer;
	}

	public static EPubViewer getEpubViewer() {
		return mEpubViewer;
	}

	public static void setEpubViewer(EPubViewer epubViewer) {
		mEpubViewer = epubViewer;
	}

	public static EPubImgViewer getEpubImgViewer() {
		return mEpubImgViewer;
	}

	public static void setEpubImgViewer(EPubImgViewer epubImgViewer) {
		mEpubImgViewer = epubImgViewer;
	}

	public static EstimateAct getEstiAct() {
		return mEstiAct;
	}

	public static void setEstiAct(EstimateAct estiAct) {
		mEstiAct = estiAct;
	}

	public static EBookDetail getDetailAct() {
		return mDetailAct;
	}

	public static void setDetailAct(EBookDetail detailAct) {
		mDetailAct = detailAct;
	}

	public static EBookBridge getBridgeAct() {
		return mBridgeAct;
	}

	public static void setBridgeAct(EBookBridge bridgeAct) {
		mBridgeAct = bridgeAct;
	}
}
