/*
 * Holds the estimate feature's shared in-memory state as a process-wide singleton: item, customer,
 * selection and estimate lists, the company info loaded from the local DB and from the server, and
 * the user ids. init() must run before getIns() returns an instance, and close() empties the lists
 * and drops it. It also caches company images: processEstimate downloads the logo and both seals
 * named in the server company info, saves them as JPEG files under the app's mycom folder, and
 * records each URL in SharedPreferences so an unchanged URL is not fetched again; the get*Image
 * methods decode those files back into Bitmaps.
 */
package kr.cybevel.ebookset.cloud.estimate.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import kr.cybevel.ebookset.cloud.R;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

public class EstimateData {
	private static final String TAG = "EstimateData";
	/**
	 * Null until init() and again after close(); getIns() returns it as is.
	 */
	private static EstimateData mIns = null;
	
	public static final int MSG_GET_ESTIMATE_SUCCESS = 90001;
	public static final int MSG_GET_ESTIMATE_FAIL = 90002;
	
	private ArrayList<ItemInfo> mItemList;
	private ArrayList<CustomerInfo> mCustomerList;
	private HashMap<Integer, Integer> mItemSelMap;
	private ArrayList<ItemEstiInfo> mSelectItemList;
	private ArrayList<EstimateInfo> mEstiList;
	
	private MyComInfo mMyComInfoDb;
	private MyComInfo mMyComInfoServer;
	
	private String mUid, mEid;
	public void setUserInfo(String uid, String eid) {
		mUid = uid; mEid = eid;
	}
	
	public String getUid() {
		return mUid;
	}
	
	public String getEid() {
		return mEid;
	}
	
	public enum MyComEle {
		name, person_charge, post, address, phone, fax, company, logo, company_seal, person_seal
	}
	
	public enum ProductEle {
		name, plan, price, bigo, regdate, product
	}
	
	public enum CustomerEle {
		company_name, post, address, person_charge, phone, fax, regdate, customer
	}
	
	/**
	 * Parallel to ESTI_TEMPL_VALUE_ARRAY: entry i is the layout for the label at index i, and both
	 * hold two entries.
	 */
	public final static int [] ESTI_TEMPL_KEY_ARRAY = {R.layout.esti_form_1, R.layout.esti_form_2};
	public final static String [] ESTI_TEMPL_VALUE_ARRAY = {"横", "縦"};
	
	private EstimateData() {
		
	}
	
	public static void init() {
		// Calling init() again closes the previous instance first, so its lists are emptied before
		// a fresh instance replaces it.
		if (mIns != null)
			close();
		
		mIns = new EstimateData();
		mIns.initData();
	}
	
	public static void close() {
		if (mIns != null) {
			mIns.closeData();
			mIns = null;
		}
	}
	
	public static EstimateData getIns() {
		return mIns;
	}
	
	public void initData() {
		mItemList = new ArrayList<ItemInfo>();
		mCustomerList = new ArrayList<CustomerInfo>();
		mItemSelMap = new HashMap<Integer, Integer>();
		mSelectItemList = new ArrayList<ItemEstiInfo>();
		mEstiList = new ArrayList<EstimateInfo>();
	}
	
	public void closeData() {
		// The lists are cleared in place, so a caller still holding one returned by a getter sees
		// it emptied, not just unreferenced.
		if (mItemList != null)
			mItemList.clear();
		if (mCustomerList != null)
			mCustomerList.clear();
		if (mItemSelMap != null)
			mItemSelMap.clear();
		if (mSelectItemList != null)
			mSelectItemList.clear();
		if (mEstiList != null)
			mEstiList.clear();
		
		mItemList = null; mCustomerList = null;
		mItemSelMap = null; mSelectItemList = null;
		mEstiList = null;
	}
	
	public MyComInfo getMyComInfo() {
		// The DB copy wins when present; the server copy is used only when the DB copy is null,
		// and null comes back when neither is set.
		MyComInfo info = getIns().getMyComInfoDb();
		
		if (info == null)
			info = getIns().getMyComInfoServer();
		
		return info;
	}
	
	public MyComInfo getMyComInfoServer() {
		return mMyComInfoServer;
	}

	public void setMyComInfoServer(MyComInfo mMyComInfoServer) {
		this.mMyComInfoServer = mMyComInfoServer;
	}

	public MyComInfo getMyComInfoDb() {
		return mMyComInfoDb;
	}

	public void setMyComInfoDb(MyComInfo mMyComInfoDb) {
		this.mMyComInfoDb = mMyComInfoDb;
	}

	/**
	 * The list getters hand out the live lists, not copies, so callers' edits change the shared
	 * state.
	 */
	public ArrayList<ItemInfo> getItemList() {
		return mItemList;
	}
	
	public ArrayList<ItemEstiInfo> getSelectItemList() {
		return mSelectItemList;
	}
	
	public void setSelectItemList(ArrayList<ItemEstiInfo> list) {
		// The previous list is cleared before the new one is stored, so any other holder of the
		// old reference finds it empty.
		if (mSelectItemList != null) {
			mSelectItemList.clear();
			mSelectItemList = null;
		}
		
		mSelectItemList = list;
	}
	
	public ArrayList<CustomerInfo> getCustomerList() {
		return mCustomerList;
	}
	
	public HashMap<Integer, Integer> getItemSelMap() {
		return mItemSelMap;
	}
	
	public ArrayList<EstimateInfo> getEstiList() {
		return mEstiList;
	}
	
	public File getEstimateFile() {
		// Every call returns the same path on the external storage root, and bitmapToFile on it
		// replaces the earlier file.
		File sd = Environment.getExternalStorageDirectory();
		return new File(sd, "estimate.jpg");
	}
	
	public boolean bitmapToFile(Bitmap bitmap, File file) {
		OutputStream out = null;
		boolean ret = false;
		
		try {
			// Any existing file is removed first and the bitmap is written as JPEG at quality 100;
			// any exception is logged and yields false, and the stream is closed in finally with
			// close errors ignored.
			if (file.exists())
				file.delete();
			
			file.createNewFile();
			
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			ret = true;
			
		} catch (Exception e) {
			EBookUtil.LogE(TAG, "error bitmapToFile " + e.getMessage());
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				;
			}
		}
		
		return ret;
	}
	
	public File getMyComDir(Context context) {
		// Creates files/mycom and a subfolder named by the login uid, but returns the mycom folder
		// itself, so logo.jpg, comseal.jpg and perseal.jpg are built directly under mycom.
		File file = new File(context.getFilesDir().getAbsolutePath() + "/mycom");
		if (!file.exists())
			file.mkdir();
		
		File comdir = new File(file.getAbsolutePath() + "/" + EBookDataViewer.getLoginUid());
		
		if (!comdir.exists())
			comdir.mkdir();
		
		return file;
	}
	
	public File getMyComLogo(Context context) {
		return new File(getMyComDir(context), "logo.jpg");
	}
	
	public File getMyComSeal(Context context) {
		return new File(getMyComDir(context), "comseal.jpg");
	}
	
	public File getMyComPerSeal(Context context) {
		return new File(getMyComDir(context), "perseal.jpg");
	}
	
	public Bitmap getLogoImage(Context context) {
		FileInputStream fis = null;
		Bitmap bitmap = null;
		// Returns null when the file is missing or cannot be read; decodeStream also gives null
		// for data it cannot decode.
		try {
			File file = getMyComLogo(context);
			fis = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(fis, null, new BitmapFactory.Options());
			fis.close();
		}catch(Exception ex) {
			EBookUtil.LogE(TAG, "error getLogoImage() " + ex.getMessage());
			bitmap = null;
		}
		return bitmap;
	}
	
	public Bitmap getMyComSealImage(Context context){
		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {
			File file = getMyComSeal(context);
			fis = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(fis, null, new BitmapFactory.Options());
			fis.close();
		}catch(Exception ex) {
			EBookUtil.LogE(TAG, "error getMyComSealImage() " + ex.getMessage());
			bitmap = null;
		}
		return bitmap;
	}
	
	public Bitmap getPerSealImage(Context context){
		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {
			File file = getMyComPerSeal(context);
			fis = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(fis, null, new BitmapFactory.Options());
			fis.close();
		}catch(Exception ex) {
			EBookUtil.LogE(TAG, "error getPerSealImage() " + ex.getMessage());
			bitmap = null;
		}
		return bitmap;
	}
	
	public void processEstimate(Context context) {
		// The server company info must already be set, or this line throws NullPointerException.
		String logo = getIns().getMyComInfoServer().getLogo();
		// A download happens only when the server URL is non-empty and differs from the one stored
		// after the last success: stored "a" with server "a" skips, server "b" downloads. With
		// nothing stored yet, any non-empty URL is downloaded.
		if (logo != null && "".equals(logo) == false && logo.equals(getIns().getLogoUrl(context)) == false) {
			// The old file is deleted before the request, so a failed download leaves no logo file
			// while the stored URL stays unchanged, and the next call tries again.
			File file = getMyComLogo(context);
			if (file.exists())
				file.delete();
			
			try {
				HttpURLConnection conn = EBookDataViewer.getIns().makeConnection(logo, "POST");
				conn.connect();
				
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();
					// The body is gathered in 2048-byte chunks into memory, decoded, then
					// re-encoded as JPEG quality 100, so the saved file is a JPEG whatever image
					// format the server sent.
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte [] buffer = new byte[2048];
					
					int readLen = 0;
					while((readLen = is.read(buffer)) != -1) {
						out.write(buffer, 0, readLen);
					}
					is.close();
					buffer = out.toByteArray();
					out.close();
					
					Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, null);
					
					FileOutputStream fileOut = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOut);
					fileOut.close();
					conn.disconnect();
					bitmap.recycle();
					// The URL is recorded only after the file is written, which is what makes a
					// later call skip this image.
					getIns().setLogoUrl(context, logo);
					EBookUtil.LogI(TAG, "success logo file");
				} else {
					EBookUtil.LogE(TAG, "processEstimate error logo null");
				}
			} catch(Exception ex) {
				EBookUtil.LogE(TAG, "processEstimate error logo : " + ex.getMessage());
			}
		}
		
		// The company seal and person seal blocks repeat the logo steps, each with its own file
		// and preference key.
		String comSeal = getIns().getMyComInfoServer().getCompanySeal();
		if (comSeal != null && "".equals(comSeal) == false && comSeal.equals(getIns().getCompanySealUrl(context)) == false) {
			File file = getMyComSeal(context);
			if (file.exists())
				file.delete();
			
			try {
				HttpURLConnection conn = EBookDataViewer.getIns().makeConnection(comSeal, "POST");
				conn.connect();
				
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte [] buffer = new byte[2048];
					
					int readLen = 0;
					while((readLen = is.read(buffer)) != -1) {
						out.write(buffer, 0, readLen);
					}
					is.close();
					buffer = out.toByteArray();
					out.close();
					
					Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, null);
					
					FileOutputStream fileOut = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOut);
					fileOut.close();
					conn.disconnect();
					bitmap.recycle();
					getIns().setCompanySealUrl(context, comSeal);
					EBookUtil.LogI(TAG, "success seal file");
				} else {
					EBookUtil.LogE(TAG, "processEstimate error seal null");
				}
			} catch(Exception ex) {
				EBookUtil.LogE(TAG, "processEstimate error seal : " + ex.getMessage());
			}
		}
		
		String perSeal = getIns().getMyComInfoServer().getPersonSeal();
		if (perSeal != null && "".equals(perSeal) == false && perSeal.equals(getIns().getPerSealUrl(context)) == false) {
			File file = getMyComPerSeal(context);
			if (file.exists())
				file.delete();
			
			try {
				HttpURLConnection conn = EBookDataViewer.getIns().makeConnection(perSeal, "POST");
				conn.connect();
				
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte [] buffer = new byte[2048];
					
					int readLen = 0;
					while((readLen = is.read(buffer)) != -1) {
						out.write(buffer, 0, readLen);
					}
					is.close();
					buffer = out.toByteArray();
					out.close();
					
					Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, null);
					
					FileOutputStream fileOut = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOut);
					fileOut.close();
					conn.disconnect();
					bitmap.recycle();
					getIns().setPerSealUrl(context, perSeal);
					EBookUtil.LogI(TAG, "success per seal file");
				} else {
					EBookUtil.LogE(TAG, "processEstimate error per seal null");
				}
			} catch(Exception ex) {
				EBookUtil.LogE(TAG, "processEstimate error per seal : " + ex.getMessage());
			}
		}
	}
	
	public static final String SHARED_COMPANY_SEAL = "mycomseal"; 
	public static final String SHARED_PER_SEAL = "perseal";
	public static final String SHARED_LOGO_URL = "logourl";
	
	public void setLogoUrl(Context context, String url) {
        // The logo URL lives in a preferences file whose name adds the login uid to SHARED_EBOOK,
        // while both seal URLs use the SHARED_EBOOK file alone.
        SharedPreferences share = context.getSharedPreferences(EBookDataViewer.SHARED_EBOOK + EBookDataViewer.getLoginUid(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString(SHARED_LOGO_URL, url);
        // commit writes synchronously, so the URL is saved before processEstimate moves on to the
        // next image.
        editor.commit();
	}
	
	public String getLogoUrl(Context context) {
        SharedPreferences share = context.getSharedPreferences(EBookDataViewer.SHARED_EBOOK + EBookDataViewer.getLoginUid(), Context.MODE_PRIVATE);
       // Null when nothing has been saved, which makes processEstimate download the logo.
       return share.getString(SHARED_LOGO_URL, null);
	}
	
	public void setCompanySealUrl(Context context, String url) {
        SharedPreferences share = context.getSharedPreferences(EBookDataViewer.SHARED_EBOOK, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString(SHARED_COMPANY_SEAL, url);
        editor.commit();
	}
	
	public String getCompanySealUrl(Context context) {
        SharedPreferences share = context.getSharedPreferences(EBookDataViewer.SHARED_EBOOK, Context.MODE_PRIVATE);
       return share.getString(SHARED_COMPANY_SEAL, null);
	}
	
	public void setPerSealUrl(Context context, String url) {
        SharedPreferences share = context.getSharedPreferences(EBookDataViewer.SHARED_EBOOK, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString(SHARED_PER_SEAL, url);
        editor.commit();
	}
	
	public String getPerSealUrl(Context context) {
        SharedPreferences share = context.getSharedPreferences(EBookDataViewer.SHARED_EBOOK, Context.MODE_PRIVATE);
       return share.getString(SHARED_PER_SEAL, null);
	}
}
