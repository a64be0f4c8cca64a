package com.syrerio.tv.kids.net.bean;

/**
 * One programme of a live schedule: type 1 is an episode (programId, programIdx), type 2 an ad
 * played from playUrl. Also stored in the local database.
 */
public class Programs {
	/**
	 * programme id
	 */
	int id;

	/**
	 * programme index
	 */
	int idx;

	/**
	 * programme type
	 */
	int type;

	/**
	 * video id
	 */
	int programId;

	/**
	 * episode index
	 */
	String programIdx;

	/**
	 * schedule id
	 */
	int programListId;

	/**
	 * video name
	 */
	String programName;

	/**
	 * ad file path
	 */
	String playUrl;

	/**
	 * character id
	 */
	int characterId;

	/**
	 * character name
	 */
	String characterName;

	/**
	 * character picture
	 */
	String characterPicture;

	/**
	 * start time
	 */
	String startTime;

	/**
	 * length
	 */
	String timelen;

	/**
	 * collect state
	 */
	int collect;

	// programme id //
	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	// programme index //
	public void setIdx(int idx) {
		this.idx = idx;
	}

	public int getIdx() {
		return idx;
	}

	// programme type //
	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	// video id //
	public void setProgramId(int programId) {
		this.programId = programId;
	}

	public int getProgramId() {
		return programId;
	}

	// episode index //
	public void setProgramIdx(String programIdx) {
		this.programIdx = programIdx;
	}

	public String getProgramIdx() {
		return programIdx;
	}

	// schedule id //
	public void setProgramListId(int programListId) {
		this.programListId = programListId;
	}

	public int getProgramListId() {
		return programListId;
	}

	// video name //
	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getProgramName() {
		return programName;
	}

	// ad file path //
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	// character id //
	public void setCharacterId(int characterId) {
		this.characterId = characterId;
	}

	public int getCharacterId() {
		return characterId;
	}

	// character name //
	public void setCharacterName(String characterName) {
		this.characterName = characterName;
	}

	public String getCharacterName() {
		return characterName;
	}

	// character picture //
	public void setCharacterPicture(String characterPicture) {
		this.characterPicture = characterPicture;
	}

	public String getCharacterPicture() {
		return characterPicture;
	}

	// start time //
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStartTime() {
		return startTime;
	}

	// length //
	public void setTimelen(String timelen) {
		this.timelen = timelen;
	}

	public String getTimelen() {
		return timelen;
	}

	// collect state //
	public void setCollect(int collect) {
		this.collect = collect;
	}

	public int getCollect() {
		return collect;
	}
}
