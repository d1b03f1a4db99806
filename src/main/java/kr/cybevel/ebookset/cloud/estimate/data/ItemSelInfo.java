package kr.cybevel.ebookset.cloud.estimate.data;

/**
 * Holds a position and a count. The fields are package-private with no accessors.
 */
public class ItemSelInfo {
	int pos;
	int cnt;
}
