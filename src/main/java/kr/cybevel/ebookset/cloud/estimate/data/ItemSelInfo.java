package kr.cybevel.ebookset.cloud.estimate.data;

/**
 * Holds a position and a count.
 */
public class ItemSelInfo {
	int pos;
	int cnt;
}
