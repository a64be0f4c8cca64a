package com.syrerio.tv.kids.net.bean;

import java.util.List;

/**
 * Today's schedules of a live channel; num 0 means none.
 */
public class TodayOnLineProgram {
	/**
	 * schedule count
	 */
	int num;

	/**
	 * schedules
	 */
	List<ProgramList> programList;

	// schedule count //
	public int getNum() {
		return num;
	}

	// schedules //
	public List<ProgramList> getProgramList() {
		return programList;
	}
}
