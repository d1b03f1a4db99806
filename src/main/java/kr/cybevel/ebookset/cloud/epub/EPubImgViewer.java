package kr.cybevel.ebookset.cloud.epub;

import kr.cybevel.ebook3.commondata.EBookCommonData;

/*****************************************************************************
 * EPUB 뷰어 (fixed layout)
 * Same reading as EPubViewer; each page is fitted to the screen and can be zoomed.
 *****************************************************************************/
public class EPubImgViewer extends EPubViewer {

	@Override
	protected void initWeb() {
		super.initWeb();
		mWeb.getSettings().setUseWideViewPort(true);
		mWeb.getSettings().setLoadWithOverviewMode(true);
		mWeb.getSettings().setBuiltInZoomControls(true);
		mWeb.getSettings().setDisplayZoomControls(false);
	}

	@Override
	protected void register(boolean isOn) {
		EBookCommonData.setEpubImgViewer(isOn ? this : null);
	}
}
