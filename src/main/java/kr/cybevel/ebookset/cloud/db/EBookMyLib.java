/*
 * Holds one mylibrary row in memory: library name, book code, download state, last page and title.
 * The constructor sets them once, and they are read only through getters; the agent column has no
 * field here.
 */
package kr.cybevel.ebookset.cloud.db;

public class EBookMyLib {

	private String libName;
	private String bookCode;
	private int isDown;
	private int lastPage;
	private String title;
	
	public EBookMyLib(String libName, String bookCode, int isDown,
			int lastPage, String title) {
		this.libName = libName;
		this.bookCode = bookCode;
		this.isDown = isDown;
		this.lastPage = lastPage;
		this.title = title;
	}

	public String getLibName() {
		return libName;
	}

	public String getBookCode() {
		return bookCode;
	}

	public int isDown() {
		return isDown;
	}

	public int getLastPage() {
		return lastPage;
	}

	public String getTitle() {
		return title;
	}
}
