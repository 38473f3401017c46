/*
 * Models one session: a header file, a list of sets and a tail file. refactor(mode) must run
 * before playback. It builds the suffixed header and tail names and makes each set build its
 * action list, and getCurrentSet and isBodyFinish rely on those lists. The body is finished once
 * no set reports itself unfinished. The state field records which part is being shown, and callers
 * move it forward.
 */
package com.evladex.xz.renxing.gdongxl.entry.excise;

import android.text.TextUtils;

import java.util.List;

/**
 * describle : 运动 一个波次（头+多波次set+尾音）
 */

public class TrainSession {

	/**
	 * Filled only by refactor; they stay null until it runs with mode 0 or 1.
	 */
	private String headerFile, tailFile;//头尾文件带后缀名
	private String header, tail;//头尾文件不带后缀名
	private int sessionnum;
	private List<TrainSet> sets;
	/**
	 * Starts at NONE; nothing in this class changes it apart from setState.
	 */
	private SessionState state = SessionState.NONE;

	public SessionState getState() {
		return state;
	}

	public void setState(SessionState state) {
		this.state = state;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getTail() {
		return tail;
	}

	public void setTail(String tail) {
		this.tail = tail;
	}

	public int getSessionnum() {
		return sessionnum;
	}

	public void setSessionnum(int sessionnum) {
		this.sessionnum = sessionnum;
	}

	public List<TrainSet> getSets() {
		return sets;
	}

	public void setSets(List<TrainSet> sets) {
		this.sets = sets;
	}

	public String getHeaderFile() {
		return headerFile;
	}

	public String getTailFile() {
		return tailFile;
	}

	public void refactor(int mode) {
		if (this.sets != null) {
			// Only the header is checked; an empty one throws SecurityException before any file
			// name or set is touched.
			if (TextUtils.isEmpty(header)) {
				throw new SecurityException("头文件不能为空 header=" + header);
			}
			// A mode other than audio or video leaves the file names as they were, but the sets
			// are still refactored with that mode.
			if (mode == TrainAction.action_mode_audio) {
				headerFile = header + ".mp3";
				tailFile = tail + ".mp3";
			} else if (mode == TrainAction.action_mode_video) {
				headerFile = header + ".mp4";
				tailFile = tail + ".mp4";
			}
			for (int i = 0; i < sets.size(); i++) {
				TrainSet set = sets.get(i);
				set.refactor(mode);
			}
		}
	}

	/**
	 * Returns the first set, in list order, whose isSetFinish is false, or null when all are
	 * finished. It needs sets to be non-null and already refactored.
	 */
	public TrainSet getCurrentSet() {
		TrainSet currentSet = null;
		for (int i = 0; i < sets.size(); i++) {
			TrainSet set = sets.get(i);
			if (!set.isSetFinish()) {
				currentSet = set;
				break;
			}
		}
		return currentSet;
	}

	/**
	 * True once every set is finished, and also true for an empty list of sets.
	 */
	public boolean isBodyFinish() {
		return getCurrentSet() == null;
	}
}
