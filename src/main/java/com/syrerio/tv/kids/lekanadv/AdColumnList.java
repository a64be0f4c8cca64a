package com.syrerio.tv.kids.lekanadv;

/**
 * One ad position of a home column (KidsColumnInfo.adPositionList): the ad position id and the
 * 1-based slot in the column where its ad is put.
 */
public class AdColumnList {
	/**
	 * ad position id
	 */
	int id;

	/**
	 * slot in the column, 1-based
	 */
	int idx;

	public int getId() {
		return id;
	}

	public int getIdx() {
		return idx;
	}
}
