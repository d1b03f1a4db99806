package kr.cybevel.ebookset.cloud;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import kr.cybevel.ebookset.cloud.data.EBookData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

/**
 * Activity that draws the library as pages of five books, either the default list or the light
 * list. Each page is filled into five fixed rows reached by child index, so the row layout must
 * keep the child order used below.
 */
public class EBookLibCustom extends Activity {
	
	private ImageButton mImgBtnPageLeft;
	private ImageButton mImgBtnPageRight;
	
	private LinearLayout mLinearLayLibrary;
	private LinearLayout mLinearLayLibraryLand;
	private LinearLayout mLinearLayLibraryList;
	
	private String mLibMode;
	/**
	 * Which book list is on screen. The light draws set LIB_LIGHT, the others LIB_DEFAULT.
	 */
	private enum LIB_TYPE {LIB_DEFAULT, LIB_LIGHT, LIB_MY};
	private LIB_TYPE mLibType;
	
	/**
	 * Codes seen here: 100 and 103 are cover views, 101 is this list view, and any other value is
	 * treated as the movie view when its images are released.
	 */
	private int mViewMode;
	private int mTotalPageList;
	private int mTotalPageListLight;
	/**
	 * One-based page in the list view. Page n shows table entries (n-1)*5 to (n-1)*5+4.
	 */
	private int mCurPageList;
	private boolean mIsLibList;
	
	
	/**
	 * Moves one light-list page forward or back. At the first or last page it returns before
	 * anything is released or hidden, so the current page stays as it is.
	 */
	private void drawLibListLight(boolean isNext){
		
		// The page total is computed before the bound check, so the check uses the current table
		// size.
		processPageListLight();
		if(isNext){
			if(mCurPageList == mTotalPageListLight) return;
			mCurPageList++;
		}else{
			if(mCurPageList == 1) return;
			mCurPageList--;
		}
		checkPageListLight();
		
		// release the images of the previous view mode
		switch(mViewMode){
		case 100 : recycleCover(); break;
		case 101 : recycleListCover(); break;
		case 103 : recycleCoverLand(); break;
		default : recycleMovie(); break;
		}
		
		mIsLibList = true;
		mViewMode = 101;

		mLibType = LIB_TYPE.LIB_LIGHT;
		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		mImgBtnPageLeft.setVisibility(View.GONE);
		mImgBtnPageRight.setVisibility(View.GONE);
		
		// The list layout's first child is a ScrollView. Its first child holds the five book rows.
		ScrollView scrollView = (ScrollView)mLinearLayLibraryList.getChildAt(0);
		LinearLayout lineLayBooks = (LinearLayout)scrollView.getChildAt(0);
		ArrayList<String> bookTable = null;
		
		// In secret mode a separate code table is shown. Page counts and indexes all refer to
		// whichever table is chosen here.
		if(EBookDataViewer.isSecretMode()){
			bookTable = EBookData.getIns().getBookListLightSecretCodeTable();
		}else{
			bookTable = EBookData.getIns().getBookListLightCodeTable();
		}		
		
		int bookNum = bookTable.size();
		
		// Going forward starts the new page at the top. Going back starts at the bottom, so
		// reading picks up at the edge next to the page just left.
		if(isNext) scrollView.fullScroll(ScrollView.FOCUS_UP);
		else scrollView.fullScroll(ScrollView.FOCUS_DOWN) ;		
		
		// Example: page 3 gives startIdx 10, so rows 0 to 4 show entries 10 to 14. Rows past the
		// end of the table are hidden.
		int startIdx = (mCurPageList - 1) * 5;
		
		for(int i = 0;  i < 5; i++){
			int bookIndex = i + startIdx;
			// Each row wraps an inner layout. In that layout, child 0 is a frame with the cover at
			// index 0, the update mark at 1, the new mark at 2 and the downloaded mark at 3. Child
			// 1 holds the title, then publisher and author rows, with their values at index 1.
			LinearLayout lineLayBook = (LinearLayout)lineLayBooks.getChildAt(i);
			LinearLayout lineLayBookIn = (LinearLayout)lineLayBook.getChildAt(0);
			
			if(bookIndex < bookNum){			
				
				FrameLayout framLayImage = (FrameLayout)lineLayBookIn.getChildAt(0);
				ImageView imgViewCover = (ImageView)framLayImage.getChildAt(0);
				LinearLayout lineLayDesc = (LinearLayout)lineLayBookIn.getChildAt(1);				
				TextView txtBookTitle = (TextView)lineLayDesc.getChildAt(0);
				LinearLayout lineLayBookPublisher = (LinearLayout)lineLayDesc.getChildAt(1);				
				TextView txtBookPublisherValue = (TextView)lineLayBookPublisher.getChildAt(1);				
				LinearLayout lineLayBookAuthor = (LinearLayout)lineLayDesc.getChildAt(2);				
				TextView txtBookAuthorValue = (TextView)lineLayBookAuthor.getChildAt(1);
				
				String coverCode = bookTable.get(bookIndex);
				
				// The book-list entry for a code is used as a String-to-String map.
				@SuppressWarnings("unchecked")
				HashMap<String, String> book = (HashMap<String, String>)EBookData.getIns().getBookList().get(coverCode);
				
				// A failure while loading the cover or reading the times is only printed. The
				// title, publisher and author are still filled in below.
				try {
					Bitmap bitmap = EBookData.getIns().getCoverImage(this, coverCode);
					imgViewCover.setImageBitmap(bitmap);
					setListListener(imgViewCover, coverCode);					
					
					String downTime = book.get(EBookData.BookListElement.updowntime.toString());
					
					// a download time that differs from the file time marks the book for refresh
					if(downTime != null){
						EBookUtil.LogI("ActLibrary", "downTime " + downTime + " code " + coverCode);
						// The update mark appears when the file time differs from the download
						// time, including when the file time is missing. With no download time, no
						// mark is shown.
						if(!downTime.equals(book.get(EBookData.BookListElement.upfiletime.toString()))){
							
							framLayImage.getChildAt(1).setVisibility(View.VISIBLE);

							EBookUtil.LogI("ActLibrary", "refresh down file " + coverCode);					
							// The tag marks the cover as needing a refresh for whatever handles it
							// later.
							imgViewCover.setTag("!@update");
						}
					}					
				}catch (Exception e) {
					e.printStackTrace();
				}
					
				try{
					String isDown = (String)book.get(EBookData.BookListElement.isdown.toString());
					
					// The comparison is written with the literal first, so a missing flag means
					// not downloaded and does not throw.
					if("Y".equals(isDown)){
						framLayImage.getChildAt(3).setVisibility(View.VISIBLE);
					}						
				}catch(Exception e){}				
				
				txtBookTitle.setText(book.get(EBookData.BookListElement.title.toString()));
				txtBookPublisherValue.setText(book.get(EBookData.BookListElement.publisher.toString()));
				txtBookAuthorValue.setText(book.get(EBookData.BookListElement.author.toString()));
				
				lineLayBookIn.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the empty row's space, so a short last page
				// keeps the same layout height.
				lineLayBookIn.setVisibility(View.INVISIBLE);
			}			
		}
		mLinearLayLibraryList.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Opens the light list at page 1. It sets the light type but leaves mLibMode as it was.
	 */
	private void drawLibListLight(){
		
		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		
		switch(mViewMode){
		case 100 : recycleCover(); break;
		case 101 : recycleListCover(); break;
		case 103 : recycleCoverLand(); break;
		default : recycleMovie(); break;
		}
		
		mIsLibList = true;
		mViewMode = 101;
		
		mLibType = LIB_TYPE.LIB_LIGHT;
		int page = 1;
		mCurPageList = page;
		mImgBtnPageLeft.setVisibility(View.GONE);
		mImgBtnPageRight.setVisibility(View.GONE);
		
		processPageListLight();
		
		checkPageListLight();
		
		ScrollView scrollView = (ScrollView)mLinearLayLibraryList.getChildAt(0);
		LinearLayout lineLayBooks = (LinearLayout)scrollView.getChildAt(0);
		
		// A fresh list starts at the top. scrollTo takes effect at once, while fullScroll in the
		// paging methods scrolls to an edge.
		scrollView.scrollTo(0, 0);		
		
		ArrayList<String> bookTable = null;
		
		if(EBookDataViewer.isSecretMode()){
			bookTable = EBookData.getIns().getBookListLightSecretCodeTable();
		}else{
			bookTable = EBookData.getIns().getBookListLightCodeTable();
		}
		
		int bookNum = bookTable.size();
		
		for(int i = 0;  i < 5; i++){
			LinearLayout lineLayBook = (LinearLayout)lineLayBooks.getChildAt(i);
			LinearLayout lineLayBookIn = (LinearLayout)lineLayBook.getChildAt(0);
			
			// On page 1 the row index equals the table index. With fewer than five books, the
			// remaining rows are hidden. With an empty table, all five are hidden.
			if(i < bookNum){		
				lineLayBookIn.setVisibility(View.VISIBLE);
				FrameLayout framLayImage = (FrameLayout)lineLayBookIn.getChildAt(0);
				ImageView imgViewCover = (ImageView)framLayImage.getChildAt(0);
				LinearLayout lineLayDesc = (LinearLayout)lineLayBookIn.getChildAt(1);				
				TextView txtBookTitle = (TextView)lineLayDesc.getChildAt(0);
				LinearLayout lineLayBookPublisher = (LinearLayout)lineLayDesc.getChildAt(1);				
				TextView txtBookPublisherValue = (TextView)lineLayBookPublisher.getChildAt(1);				
				LinearLayout lineLayBookAuthor = (LinearLayout)lineLayDesc.getChildAt(2);				
				TextView txtBookAuthorValue = (TextView)lineLayBookAuthor.getChildAt(1);
				
				String coverCode = bookTable.get(i);
				
				@SuppressWarnings("unchecked")
				HashMap<String, String> book = (HashMap<String, String>)EBookData.getIns().getBookList().get(coverCode);
				
				try {
					
					Bitmap bitmap = EBookData.getIns().getCoverImage(this, coverCode);
					imgViewCover.setImageBitmap(bitmap);
					setListListener(imgViewCover, coverCode);
					
					String downTime = book.get(EBookData.BookListElement.updowntime.toString());
					
					if(downTime != null){
						EBookUtil.LogI("ActLibrary", "downTime " + downTime + " code " + coverCode);
						if(!downTime.equals(book.get(EBookData.BookListElement.upfiletime.toString()))){
							
							framLayImage.getChildAt(1).setVisibility(View.VISIBLE);

							EBookUtil.LogI("ActLibrary", "refresh down file " + coverCode);					
							imgViewCover.setTag("!@update");
						}
					}					
				}catch (Exception e) {
					e.printStackTrace();
				}				
				
				try{
					String isDown = (String)book.get(EBookData.BookListElement.isdown.toString());
					
					if("Y".equals(isDown)){
						framLayImage.getChildAt(3).setVisibility(View.VISIBLE);
					}						
				}catch (Exception e) { }				
				
				txtBookTitle.setText(book.get(EBookData.BookListElement.title.toString()));
				txtBookPublisherValue.setText(book.get(EBookData.BookListElement.publisher.toString()));
				txtBookAuthorValue.setText(book.get(EBookData.BookListElement.author.toString()));
			}else{
				lineLayBookIn.setVisibility(View.INVISIBLE);
			}			
		}
		mLinearLayLibraryList.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Shows the default list at a given page, clamped to the available range.
	 */
	private void drawLibList(int page){
		
		processPageList();
		// The lower bound is applied last, so the result is at least 1 even when there are no
		// pages. Example: a total of 0 clamps 7 to 0 and then to 1.
		mCurPageList = page > mTotalPageList ? mTotalPageList : page;
		mCurPageList = mCurPageList < 1 ? 1 : mCurPageList;
		checkPageList();
		
		switch(mViewMode){
		case 100 : recycleCover(); break;
		case 101 : recycleListCover(); break;
		case 103 : recycleCoverLand(); break;
		default : recycleMovie(); break;
		}
		
		mIsLibList = true;
		mViewMode = 101;
		mLibMode = "lib_normal";
		mLibType = LIB_TYPE.LIB_DEFAULT;

		checkPageList();
		
		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		mImgBtnPageLeft.setVisibility(View.GONE);
		mImgBtnPageRight.setVisibility(View.GONE);

		ScrollView scrollView = (ScrollView)mLinearLayLibraryList.getChildAt(0);
		LinearLayout lineLayBooks = (LinearLayout)scrollView.getChildAt(0);
		ArrayList<String> bookTable = null;
		
		if(EBookDataViewer.isSecretMode()){
			bookTable = EBookData.getIns().getBookListSecretCodeTable();
		}else{
			bookTable = EBookData.getIns().getBookListCodeTable();
		}		
		
		int bookNum = bookTable.size();
		
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		
		int startIdx = (mCurPageList - 1) * 5;	
		// Codes in this table never show the new mark, even when the book is flagged new.
		ArrayList<String> newExcTable = EBookData.getIns().getNewExcCodeTable();
		
		for(int i = 0;  i < 5; i++){
			int bookIndex = i + startIdx;
			LinearLayout lineLayBook = (LinearLayout)lineLayBooks.getChildAt(i);
			LinearLayout lineLayBookIn = (LinearLayout)lineLayBook.getChildAt(0);
			
			if(bookIndex < bookNum){
				FrameLayout framLayImage = (FrameLayout)lineLayBookIn.getChildAt(0);
				ImageView imgViewCover = (ImageView)framLayImage.getChildAt(0);
				LinearLayout lineLayDesc = (LinearLayout)lineLayBookIn.getChildAt(1);				
				TextView txtBookTitle = (TextView)lineLayDesc.getChildAt(0);
				LinearLayout lineLayBookPublisher = (LinearLayout)lineLayDesc.getChildAt(1);
				TextView txtBookPublisherValue = (TextView)lineLayBookPublisher.getChildAt(1);
				LinearLayout lineLayBookAuthor = (LinearLayout)lineLayDesc.getChildAt(2);
				TextView txtBookAuthorValue = (TextView)lineLayBookAuthor.getChildAt(1);
				String coverCode = bookTable.get(bookIndex);
				
				@SuppressWarnings("unchecked")
				HashMap<String, String> book = (HashMap<String, String>)EBookData.getIns().getBookList().get(coverCode);
				
				try {
					
					Bitmap bitmap = EBookData.getIns().getCoverImage(this, coverCode);
					imgViewCover.setImageBitmap(bitmap);
					setListListener(imgViewCover, coverCode);
					
					String downTime = book.get(EBookData.BookListElement.updowntime.toString());
					
					if(downTime != null){
						EBookUtil.LogI("ActLibrary", "downTime " + downTime + " code " + coverCode);
						if(!downTime.equals(book.get(EBookData.BookListElement.upfiletime.toString()))){
							
							framLayImage.getChildAt(1).setVisibility(View.VISIBLE);

							EBookUtil.LogI("ActLibrary", "refresh down file " + coverCode);					
							imgViewCover.setTag("!@update");
						}
					}					
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				try{
					String isNew = (String)book.get(EBookData.BookListElement.isnew.toString());
					
					// Only the default list shows the new mark. The light variants skip this step.
					if("Y".equals(isNew) && !newExcTable.contains(coverCode)){
						framLayImage.getChildAt(2).setVisibility(View.VISIBLE);
					}						
				}catch(Exception e){}
				
				try{
					String isDown = (String)book.get(EBookData.BookListElement.isdown.toString());
					
					if("Y".equals(isDown)){
						framLayImage.getChildAt(3).setVisibility(View.VISIBLE);
					}						
				}catch(Exception e){}				
				
				txtBookTitle.setText(book.get(EBookData.BookListElement.title.toString()));
				txtBookPublisherValue.setText(book.get(EBookData.BookListElement.publisher.toString()));
				txtBookAuthorValue.setText(book.get(EBookData.BookListElement.author.toString()));
				lineLayBookIn.setVisibility(View.VISIBLE);
			}else{
				lineLayBookIn.setVisibility(View.INVISIBLE);
			}			
		}
		mLinearLayLibraryList.setVisibility(View.VISIBLE);
	}
		
	/**
	 * Moves one page forward or back in the default list. At either end it returns without
	 * changing the view.
	 */
	private void drawLibList(boolean isNext){
		
		processPageList();
		if(isNext){
			if(mCurPageList == mTotalPageList) return;
			mCurPageList++;
		}else{
			if(mCurPageList == 1) return;
			mCurPageList--;
		}		
		checkPageList();
		
		switch(mViewMode){
		case 100 : recycleCover(); break;
		case 101 : recycleListCover(); break;
		case 103 : recycleCoverLand(); break;
		default : recycleMovie(); break;
		}
		
		mIsLibList = true;
		mViewMode = 101;
		mLibMode = "lib_normal";
		mLibType = LIB_TYPE.LIB_DEFAULT;		

		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		mImgBtnPageLeft.setVisibility(View.GONE);
		mImgBtnPageRight.setVisibility(View.GONE);

		ScrollView scrollView = (ScrollView)mLinearLayLibraryList.getChildAt(0);
		LinearLayout lineLayBooks = (LinearLayout)scrollView.getChildAt(0);
		ArrayList<String> bookTable = null;
		
		if(EBookDataViewer.isSecretMode()){
			bookTable = EBookData.getIns().getBookListSecretCodeTable();
		}else{
			bookTable = EBookData.getIns().getBookListCodeTable();
		}
		
		int bookNum = bookTable.size();
		
		if(isNext) scrollView.fullScroll(ScrollView.FOCUS_UP);
		else scrollView.fullScroll(ScrollView.FOCUS_DOWN) ;		
		
		int startIdx = (mCurPageList - 1) * 5;	
		ArrayList<String> newExcTable = EBookData.getIns().getNewExcCodeTable();
		
		for(int i = 0;  i < 5; i++){
			int bookIndex = i + startIdx;
			LinearLayout lineLayBook = (LinearLayout)lineLayBooks.getChildAt(i);
			LinearLayout lineLayBookIn = (LinearLayout)lineLayBook.getChildAt(0);
			
			if(bookIndex < bookNum){
				FrameLayout framLayImage = (FrameLayout)lineLayBookIn.getChildAt(0);
				ImageView imgViewCover = (ImageView)framLayImage.getChildAt(0);
				LinearLayout lineLayDesc = (LinearLayout)lineLayBookIn.getChildAt(1);				
				TextView txtBookTitle = (TextView)lineLayDesc.getChildAt(0);
				LinearLayout lineLayBookPublisher = (LinearLayout)lineLayDesc.getChildAt(1);
				TextView txtBookPublisherValue = (TextView)lineLayBookPublisher.getChildAt(1);
				LinearLayout lineLayBookAuthor = (LinearLayout)lineLayDesc.getChildAt(2);
				TextView txtBookAuthorValue = (TextView)lineLayBookAuthor.getChildAt(1);
				String coverCode = bookTable.get(bookIndex);
				
				@SuppressWarnings("unchecked")
				HashMap<String, String> book = (HashMap<String, String>)EBookData.getIns().getBookList().get(coverCode);
				
				try {
					
					Bitmap bitmap = EBookData.getIns().getCoverImage(this, coverCode);
					imgViewCover.setImageBitmap(bitmap);
					setListListener(imgViewCover, coverCode);
					
					String downTime = book.get(EBookData.BookListElement.updowntime.toString());
					
					if(downTime != null){
						EBookUtil.LogI("ActLibrary", "downTime " + downTime + " code " + coverCode);
						if(!downTime.equals(book.get(EBookData.BookListElement.upfiletime.toString()))){
							
							framLayImage.getChildAt(1).setVisibility(View.VISIBLE);

							EBookUtil.LogI("ActLibrary", "refresh down file " + coverCode);					
							imgViewCover.setTag("!@update");
						}
					}					
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				try{
					String isNew = (String)book.get(EBookData.BookListElement.isnew.toString());
					
					if("Y".equals(isNew) && !newExcTable.contains(coverCode)){
						framLayImage.getChildAt(2).setVisibility(View.VISIBLE);
					}						
				}catch(Exception e){}
				
				try{
					String isDown = (String)book.get(EBookData.BookListElement.isdown.toString());
					
					if("Y".equals(isDown)){
						framLayImage.getChildAt(3).setVisibility(View.VISIBLE);
					}						
				}catch(Exception e){}				
				
				txtBookTitle.setText(book.get(EBookData.BookListElement.title.toString()));
				txtBookPublisherValue.setText(book.get(EBookData.BookListElement.publisher.toString()));
				txtBookAuthorValue.setText(book.get(EBookData.BookListElement.author.toString()));
				lineLayBookIn.setVisibility(View.VISIBLE);
			}else{
				lineLayBookIn.setVisibility(View.INVISIBLE);
			}			
		}
		mLinearLayLibraryList.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Opens the default list at page 1 and sets the mode to normal.
	 */
	private void drawLibList(){		
		
		mLinearLayLibrary.setVisibility(View.GONE);
		mLinearLayLibraryList.setVisibility(View.GONE);
		mLinearLayLibraryLand.setVisibility(View.GONE);
		mImgBtnPageLeft.setVisibility(View.GONE);
		mImgBtnPageRight.setVisibility(View.GONE);
		
		
		switch(mViewMode){
		case 100 : recycleCover(); break;
		case 101 : recycleListCover(); break;
		case 103 : recycleCoverLand(); break;
		default : recycleMovie(); break;
		}
		
		mIsLibList = true;
		mViewMode = 101;
		mLibMode = "lib_normal";
		mLibType = LIB_TYPE.LIB_DEFAULT;
		int page = 1;
		mCurPageList = page;
		// The page count is computed after the current page is reset, so the arrow state reflects
		// page 1 of the current table.
		processPageList();

		checkPageList();
		
		ScrollView scrollView = (ScrollView)mLinearLayLibraryList.getChildAt(0);
		LinearLayout lineLayBooks = (LinearLayout)scrollView.getChildAt(0);

		scrollView.scrollTo(0, 0);

		ArrayList<String> bookTable = null;
		
		if(EBookDataViewer.isSecretMode()){
			bookTable = EBookData.getIns().getBookListSecretCodeTable();
		}else{
			bookTable = EBookData.getIns().getBookListCodeTable();
		}
		
		int bookNum = bookTable.size();		
		ArrayList<String> newExcTable = EBookData.getIns().getNewExcCodeTable();
		
		for(int i = 0;  i < 5; i++){
			LinearLayout lineLayBook = (LinearLayout)lineLayBooks.getChildAt(i);
			LinearLayout lineLayBookIn = (LinearLayout)lineLayBook.getChildAt(0);

			if(i < bookNum){
				lineLayBookIn.setVisibility(View.VISIBLE);
				FrameLayout framLayImage = (FrameLayout)lineLayBookIn.getChildAt(0);
				ImageView imgViewCover = (ImageView)framLayImage.getChildAt(0);
				LinearLayout lineLayDesc = (LinearLayout)lineLayBookIn.getChildAt(1);
				TextView txtBookTitle = (TextView)lineLayDesc.getChildAt(0);
				LinearLayout lineLayBookPublisher = (LinearLayout)lineLayDesc.getChildAt(1);
				TextView txtBookPublisherValue = (TextView)lineLayBookPublisher.getChildAt(1);
				LinearLayout lineLayBookAuthor = (LinearLayout)lineLayDesc.getChildAt(2);
				TextView txtBookAuthorValue = (TextView)lineLayBookAuthor.getChildAt(1);
				String coverCode = bookTable.get(i);
				
				@SuppressWarnings("unchecked")
				HashMap<String, String> book = (HashMap<String, String>)EBookData.getIns().getBookList().get(coverCode);
				
				try {
					
					Bitmap bitmap = EBookData.getIns().getCoverImage(this, coverCode);
					imgViewCover.setImageBitmap(bitmap);
					setListListener(imgViewCover, coverCode);
					
					String downTime = book.get(EBookData.BookListElement.updowntime.toString());
					
					if(downTime != null){
						EBookUtil.LogI("ActLibrary", "downTime " + downTime + " code " + coverCode);
						if(!downTime.equals(book.get(EBookData.BookListElement.upfiletime.toString()))){
							
							framLayImage.getChildAt(1).setVisibility(View.VISIBLE);
							
							EBookUtil.LogI("ActLibrary", "refresh down file " + coverCode);					
							imgViewCover.setTag("!@update");
						}
					}					
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				try{
					String isNew = (String)book.get(EBookData.BookListElement.isnew.toString());
					
					if("Y".equals(isNew) && !newExcTable.contains(coverCode)){
						framLayImage.getChildAt(2).setVisibility(View.VISIBLE);
					}						
				}catch(Exception e){}
				
				try{
					String isDown = (String)book.get(EBookData.BookListElement.isdown.toString());
					
					if("Y".equals(isDown)){
						framLayImage.getChildAt(3).setVisibility(View.VISIBLE);
					}						
				}catch(Exception e){}				
				
				txtBookTitle.setText(book.get(EBookData.BookListElement.title.toString()));
				txtBookPublisherValue.setText(book.get(EBookData.BookListElement.publisher.toString()));
				txtBookAuthorValue.setText(book.get(EBookData.BookListElement.author.toString()));
			}else{
				lineLayBookIn.setVisibility(View.INVISIBLE);
			}			
		}
		mLinearLayLibraryList.setVisibility(View.VISIBLE);
	}
	
}
