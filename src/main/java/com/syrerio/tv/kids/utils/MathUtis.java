/*
 * Divides filmNum by the grid's cell count and rounds up, giving at least 1 page. For example, 13
 * films on a 3 by 2 grid give 3 pages.
 */
package com.syrerio.tv.kids.utils;

public class MathUtis {
	public static int getPagesize(int filmNum, int topicHorizontalNum,
			int topicVerticalNum) {
		int pagesize;
		if (filmNum == 0) {
			pagesize = 1;
		} else if ((filmNum % (topicHorizontalNum * topicVerticalNum)) == 0) {
			pagesize = filmNum / (topicHorizontalNum * topicVerticalNum);

		} else {
			pagesize = (filmNum / (topicHorizontalNum * topicVerticalNum)) + 1;
		}
		return pagesize;
	}
}
