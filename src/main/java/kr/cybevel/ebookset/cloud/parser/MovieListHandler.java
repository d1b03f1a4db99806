package kr.cybevel.ebookset.cloud.parser;

import java.util.HashMap;

import kr.cybevel.ebookset.cloud.data.EBookData;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Rebuilds the shared movie list: each movie end tag stores the fields gathered since the previous
 * one under its idx, keeping the server order in the idx list.
 */
public class MovieListHandler extends DefaultHandler {

	final String TAG = "MovieListHandler";

	StringBuilder mData = new StringBuilder();
	HashMap<String, String> mMovie = new HashMap<String, String>();

	public MovieListHandler() {
		EBookData.getIns().getMovieList().clear();
		EBookData.getIns().getMovieIdxList().clear();
	}

	public void characters(char ch[], int start, int length) {
		mData.append(ch, start, length);
	}

	public void endElement(String uri, String elName, String qName) {
		try {
			switch (EBookData.MovieElement.valueOf(elName)) {
			case movie:
				String idx = mMovie.get(EBookData.MovieElement.idx.toString());
				EBookData.getIns().getMovieList().put(idx, mMovie);
				EBookData.getIns().getMovieIdxList().add(idx);
				mMovie = new HashMap<String, String>();
				break;
			default:
				mMovie.put(elName, mData.toString().trim());
				break;
			}
		} catch (Exception e) {
		} finally {
			mData.delete(0, mData.length());
		}
	}
}
