/*
 * Sits between the book library and a book viewer. onCreate reads the book code, type, start page
 * and download flag from the launching intent, sets the static viewer mode and per mode from the
 * book list entry, then posts message 5001 after 1.5 s. For an EPUB, 5001 opens EPubViewer for a
 * result; otherwise it runs a JsonTask whose reply messages open EBookViewer, after which
 * clearData tears down the shared book data and finishes. When the EPUB viewer returns, message
 * 6002 reopens the library unless a viewer check already finished the bridge.
 */
package kr.cybevel.ebookset.cloud;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.HashMap;

import kr.cybevel.ebook3.commondata.EBookCommonData;
import kr.cybevel.ebookset.cloud.data.EBookData;
import kr.cybevel.ebookset.cloud.data.EBookDataViewer;
import kr.cybevel.ebookset.cloud.db.EBookDBManager;
import kr.cybevel.ebookset.cloud.epub.EPubViewer;
import kr.cybevel.ebookset.cloud.epubtask.EPubTask;
import kr.cybevel.ebookset.cloud.task.EBookTask;
import kr.cybevel.ebookset.cloud.task.JsonTask;
import kr.cybevel.ebookset.cloud.utils.EBookUtil;

public class EBookBridgeSingle extends Activity
{

	/**
	 * Request code for EPubViewer; onActivityResult ignores results carrying any other code.
	 */
	static final int REQUEST_CODE_FROM_BRIDGE = 10001;

	/**
	 * Intent extra for the start page; onCreate reads it with a default of 1 and every viewer
	 * intent built here forwards it.
	 */
	public static final String EXTRA_URL_SCHEME_PAGE = "url_page";

	final String TAG = "EBookBridgeSingle";

	/**
	 * mIsDown comes from "libisdownkey" and picks the MSG_DOWN or MSG_STREAM JsonTask; mIsEpub is
	 * set only when "bookType" is exactly "EPUB".
	 */
	boolean mIsDown = false, mIsEpub = false;

	/**
	 * Set only when MSG_CHECK_VIEWER finds the viewer stopped; it keeps onActivityResult from
	 * scheduling the 6002 restart.
	 */
	private boolean mIsForceFinish = false;

	private final int MSG_CHECK_VIEWER = 9009;

	int mSchemePage = 1;

	private String mCode;

	/**
	 * Records which JsonTask mode 5001 requested, so nextProcessViewer repeats the same stream or
	 * download setup.
	 */
	int mViewerType;

	/**
	 * Built with no looper argument, so it is bound to the thread that creates the activity, and
	 * every case runs there.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage( android.os.Message msg )
		{
			switch (msg.what)
			{
			case MSG_CHECK_VIEWER :
			{
				// Re-checks every 300 ms while a viewer reports started; the first check that
				// finds none finishes the bridge.
				if (EBookDataViewer.isViewerStart())
				{
					mHandler.sendEmptyMessageDelayed( MSG_CHECK_VIEWER, 300 );
				}
				else
				{
					mIsForceFinish = true;
					finish();
				}
			}
				break;

			case 6001 :
			{
				System.gc();
				finish();
			}
				break;
			case 6002 :
			{
				// back from the epub viewer: restart and open the library
				ActivityManager am = (ActivityManager) getSystemService( Context.ACTIVITY_SERVICE );
				// Restarts the package before startLib launches the library, then the bridge
				// finishes.
				am.restartPackage( getPackageName() );

				EBookUtil.LogI( TAG, "start lib on MSG_MAIN_START" );

				startLib();

				finish();
			}
				break;

			case 8003 :
			{
				// Goes through processStreamView first, which must succeed before any viewer
				// starts.
				nextProcessViewer();
			}
				break;

			case JsonTask.MSG_DOWN_FAIL :
			{
				// The activity stays open behind a dialog whose only button dismisses it; nothing
				// here finishes the bridge.
				showAlertDialog( R.string.msg_download_error );
				EBookUtil.LogI( TAG, "success fail" );
				System.gc();
			}
				break;

			case JsonTask.MSG_DOWN_FINISH :
			{
				EBookUtil.LogI( TAG, "success down" );

				// Same as MSG_DOWN below, except it leaves the stream flag, plus mode and library
				// instance as they were.
				EBookTask.checkDir( EBookBridgeSingle.this, mCode );

				EBookDataViewer.setCurDownViewer( true );

				Intent i_Third = new Intent( getApplicationContext(), EBookViewer.class );
				i_Third.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
				i_Third.putExtra( EXTRA_URL_SCHEME_PAGE, mSchemePage );
				// Must run before clearData, which clears EBookData and nulls its instance; a code
				// missing from the book list marks the viewer with "viewernotlogkey".
				if (EBookData.getIns().getBookList().get( mCode ) == null)
				{
					i_Third.putExtra( "viewernotlogkey", true );
				}

				startActivity( i_Third );

				// Runs after startActivity so the viewer launches before the shared data is
				// dropped and the bridge finishes.
				clearData();
				System.gc();
			}
				break;

			case JsonTask.MSG_STREAM :
			{
				// streaming viewer
				EBookTask.checkDir( EBookBridgeSingle.this, mCode );

				EBookTask.setStream( true );

				EBookTask.setPlusMode( true );

				// Finishes and releases the shared library instance before the viewer takes over.
				EBookCommonData.finishEBookLib();
				EBookCommonData.setEBookLib( null );

				System.gc();

				EBookUtil.LogI( TAG, "START VIEWER" );

				EBookDataViewer.setCurDownViewer( false );

				Intent i_Third = new Intent( getApplicationContext(), EBookViewer.class );
				i_Third.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
				i_Third.putExtra( EXTRA_URL_SCHEME_PAGE, mSchemePage );
				if (EBookData.getIns().getBookList().get( mCode ) == null)
				{
					i_Third.putExtra( "viewernotlogkey", true );
				}

				clearData();

				startActivity( i_Third );
			}
				break;

			case JsonTask.MSG_DOWN :
			{
				// downloaded viewer
				EBookTask.setStream( false );

				EBookTask.setPlusMode( true );

				EBookCommonData.finishEBookLib();
				EBookCommonData.setEBookLib( null );

				EBookUtil.LogI( TAG, "success down" );

				EBookTask.checkDir( EBookBridgeSingle.this, mCode );

				EBookDataViewer.setCurDownViewer( true );

				Intent i_Third = new Intent( getApplicationContext(), EBookViewer.class );
				i_Third.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
				i_Third.putExtra( EXTRA_URL_SCHEME_PAGE, mSchemePage );
				if (EBookData.getIns().getBookList().get( mCode ) == null)
				{
					i_Third.putExtra( "viewernotlogkey", true );
				}

				startActivity( i_Third );

				clearData();
				System.gc();
			}
				break;

			case 5001 :
			{

				// Carries mCode, which onCreate put in msg.obj.
				String code = (String) msg.obj;

				if (mIsEpub)
				{
					try
					{
						// A code missing from the book list, or an empty or missing title, falls
						// back to EBookTask.getTitle.
						HashMap<String, String> map = EBookData.getIns().getBookList().get( code );
						// For example, a title of "" is treated like a missing one, so
						// EBookTask.getTitle supplies it.
						String title = map == null ? null : map.get( EBookData.BookListElement.title.toString() );
						if (title == null || "".equals( title ))
						{
							title = EBookTask.getTitle( code );
							EPubTask.setCurrentTitle( title );
						}
						else
							EPubTask.setCurrentTitle( title );
					}
					catch (Exception e)
					{}

					EBookCommonData.finishEBookLib();
					EBookCommonData.setEBookLib( null );
					// Any exception in the title lookup is swallowed, so the EPUB viewer still
					// starts.
					EPubTask.checkDir( EBookBridgeSingle.this, code );
					Intent intent = new Intent( getApplicationContext(), EPubViewer.class );
					intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
					intent.putExtra( EXTRA_URL_SCHEME_PAGE, mSchemePage );
					if (EBookData.getIns().getBookList().get( mCode ) == null)
					{
						intent.putExtra( "viewernotlogkey", true );
					}

					// Started for a result, so its return reaches onActivityResult and can
					// schedule 6002.
					startActivityForResult( intent, REQUEST_CODE_FROM_BRIDGE );
				}
				else
				{

					if (mIsDown)
					{
						// mViewerType is set here so that a later 8003 repeats the same mode.
						new JsonTask( EBookBridgeSingle.this, mHandler, JsonTask.MSG_DOWN ).execute( mCode );
						mViewerType = JsonTask.MSG_DOWN;
					}
					else
					{
						new JsonTask( EBookBridgeSingle.this, mHandler, JsonTask.MSG_STREAM ).execute( mCode );
						mViewerType = JsonTask.MSG_STREAM;
					}
				}
				break;
			}
			}
		}
	};

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		EBookUtil.LogI( TAG, "onCreate()" );

		setContentView( R.layout.act_bridge );

		Intent intent = getIntent();

		mSchemePage = intent.getIntExtra( EXTRA_URL_SCHEME_PAGE, 1 );

		mCode = intent.getStringExtra( "bookcodekey" );

		if ("EPUB".equals( intent.getStringExtra( "bookType" ) ))
		{
			mIsEpub = true;
		}

		// The map is null for a code missing from the book list; each map.get below then throws,
		// and the catch blocks handle it.
		HashMap<String, String> map = EBookData.getIns().getBookList().get( mCode );

		EBookTask.VIEWER_MODE viewerMode = null;

		if (!mIsEpub)
		{
			try
			{
				// For example, islandhold "Y" with landpagecount "1" gives LAND_1, "Y" with any
				// other count gives LAND_2, and any other islandhold gives PORT.
				String islandhold = map.get( EBookData.BookListElement.islandhold.toString() );
				if (islandhold.equals( "Y" ))
				{
					String landPageCount = map.get( EBookData.BookListElement.landpagecount.toString() );
					if (landPageCount.equals( "1" ))
						viewerMode = EBookTask.VIEWER_MODE.LAND_1;
					else
						viewerMode = EBookTask.VIEWER_MODE.LAND_2;
				}
				else
				{
					viewerMode = EBookTask.VIEWER_MODE.PORT;
				}
			}
			catch (Exception e)
			{
				EBookUtil.LogE( TAG, "error view mode set " + e.getMessage() );
			}

			// no mode from the book list: use the stored viewer mode
			if (viewerMode == null)
			{
				// PORT is preset so any failure in the lookup below still leaves a mode.
				viewerMode = EBookTask.VIEWER_MODE.PORT;

				try
				{
					// 여기서 에러나면 포트로 들어감.
					String type = EBookTask.getViewerMode( mCode );
					// The stored value is used as an index into VIEWER_MODE.values(); "0" picks
					// the first constant, while text that is not a number or an index out of range
					// throws and falls back to PORT.
					int mode = Integer.parseInt( type );
					viewerMode = EBookTask.VIEWER_MODE.values()[mode];
				}
				catch (Exception e)
				{
					// 에러처리시 포트로
					EBookUtil.LogE( TAG, "error get viewer mode " + e.getMessage() );
					viewerMode = EBookTask.VIEWER_MODE.PORT;
				}
			}
		}
		else
		{
			// EPUB books always use portrait mode.
			viewerMode = EBookTask.VIEWER_MODE.PORT;
		}

		EBookTask.setViewerMode( viewerMode );

		// Reset first because the setting is static and would otherwise carry over from the
		// previous book; only a per value of "1" turns it on, and a missing map or field leaves it
		// false.
		EBookTask.setIsPer1Mode( false );

		{
			try
			{
				String per = map.get( EBookData.BookListElement.per.toString() );
				if (per.equals( "1" ))
				{
					EBookTask.setIsPer1Mode( true );
				}

			}
			catch (Exception e)
			{
				EBookUtil.LogE( TAG, "per loading error : " + e.getMessage() );
			}

		}

		// Fixed bitmap options for the portrait, landscape and down viewers, set on every open.
		EBookDataViewer.getIns().setBitmapOptPort( 1 );
		EBookDataViewer.getIns().setBitmapOptLand( 2 );
		EBookDataViewer.getIns().setBitmapOptDown( 1 );

		// Read after the mode setup but before 5001 is posted, and 5001 is the only place that
		// reads it.
		mIsDown = intent.getBooleanExtra( "libisdownkey", false );

		Message msg = Message.obtain();
		msg.what = 5001;
		msg.obj = mCode;
		// Delayed 1.5 s; onDestroy removes a pending 5001.
		mHandler.sendMessageDelayed( msg, 1500 );
	}

	@Override
	protected void onResume()
	{
		EBookUtil.LogI( TAG, "onResume()" );

		super.onResume();
	}

	@Override
	protected void onPause()
	{
		EBookUtil.LogI( TAG, "onPause()" );

		super.onPause();

	}

	@Override
	protected void onStop()
	{
		EBookUtil.LogI( TAG, "onStop()" );

		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		EBookUtil.LogI( TAG, "onDestroy()" );

		super.onDestroy();
		// A bridge left before its load message ran starts no viewer.
		mHandler.removeMessages( 5001 );
		try
		{
			System.gc();
		}
		catch (Exception e)
		{
			EBookUtil.LogE( TAG, "error destroy " + e.getMessage() );
		}

	}

	/**
	 * Destroys the DB manager, clears and nulls the shared EBookData, then finishes; any later
	 * EBookData.getIns() call will not see this book's list.
	 */
	private void clearData()
	{
		EBookDBManager.destroy();
		if (EBookData.getIns() != null)
		{
			EBookData.getIns().clearAllData();
			EBookData.setInsNull();
		}
		finish();
	}

	void startLib()
	{
		// CLEAR_TOP brings an existing library activity forward and drops whatever is above it.
		Intent i = new Intent( this, EBookLibCustom.class );
		i.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		startActivity( i );
	}

	/**
	 * Each branch acts only when processStreamView returns true; on false nothing starts and the
	 * bridge stays open.
	 */
	private void nextProcessViewer()
	{
		if (mViewerType == JsonTask.MSG_STREAM)
		{
			if (EBookDataViewer.getIns().processStreamView( this, mCode ))
			{
				EBookTask.checkDir( this, mCode );

				EBookTask.setStream( true );

				EBookTask.setPlusMode( true );

				EBookCommonData.finishEBookLib();
				EBookCommonData.setEBookLib( null );

				System.gc();

				EBookUtil.LogI( TAG, "START VIEWER" );

				EBookDataViewer.setCurDownViewer( false );

				Intent i_Third = new Intent( getApplicationContext(), EBookViewer.class );
				i_Third.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
				i_Third.putExtra( EXTRA_URL_SCHEME_PAGE, mSchemePage );
				if (EBookData.getIns().getBookList().get( mCode ) == null)
				{
					i_Third.putExtra( "viewernotlogkey", true );
				}

				startActivity( i_Third );

				clearData();
			}
		}
		else
		{

			// The download branch repeats the MSG_DOWN setup once processStreamView succeeds.
			if (EBookDataViewer.getIns().processStreamView( this, mCode ))
			{
				EBookTask.setStream( false );

				EBookTask.setPlusMode( true );

				EBookCommonData.finishEBookLib();
				EBookCommonData.setEBookLib( null );

				EBookUtil.LogI( TAG, "success down" );

				EBookTask.checkDir( this, mCode );

				EBookDataViewer.setCurDownViewer( true );

				Intent i_Third = new Intent( getApplicationContext(), EBookViewer.class );
				i_Third.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
				i_Third.putExtra( EXTRA_URL_SCHEME_PAGE, mSchemePage );
				if (EBookData.getIns().getBookList().get( mCode ) == null)
				{
					i_Third.putExtra( "viewernotlogkey", true );
				}

				startActivity( i_Third );

				clearData();
				System.gc();
			}
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );

		EBookUtil.LogI( TAG, "onActivityResult " + requestCode + " result " + resultCode );

		// Only the EPubViewer result counts; any other request code returns at once.
		if (requestCode != REQUEST_CODE_FROM_BRIDGE)
			return;

		// The 1.5 s delay runs before 6002 restarts the package and reopens the library.
		if (!mIsForceFinish)
			mHandler.sendEmptyMessageDelayed( 6002, 1500 );
	}

	public void showAlertDialog( int msgID )
	{
		// Not cancelable, so only its single button closes it; the button has no listener and only
		// dismisses.
		new AlertDialog.Builder( EBookBridgeSingle.this ).setCancelable( false ).setMessage( msgID ).setNegativeButton( R.string.yes, null ).show();
	}

	/**
	 * Deletes the whole cache directory, including the directory itself, and swallows any
	 * exception.
	 */
	public static void trimCache( Context context )
	{
		try
		{
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory())
			{
				deleteDir( dir );
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Depth-first delete: a plain file goes straight to delete, and a directory empties its
	 * children before deleting itself; the first child that fails stops the walk and returns
	 * false, leaving the rest in place.
	 */
	public static boolean deleteDir( File dir )
	{
		if (dir != null && dir.isDirectory())
		{
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++)
			{
				boolean success = deleteDir( new File( dir, children[i] ) );
				if (!success)
				{
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}

}
