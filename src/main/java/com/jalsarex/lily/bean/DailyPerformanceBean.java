/*
 * Data holder for one student's daily performance row. Every value, including counts and scores,
 * is kept as a String and passed through accessors unchanged.
 */
package com.jalsarex.lily.bean;

/**
 * 日常表现：中英文名、考勤、提问、作业、扣分
 */
public class DailyPerformanceBean {

	/**
	 * Chinese name; eName below holds the English name.
	 */
	private String cName;
	private String eName;
	/** 考勤 */
	private String check;
	/** 提问 */
	private String question;
	/** 作业，0表示已完成 */
	private String homework;
	/** 扣分 */
	private String reduction;

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String geteName() {
		return eName;
	}

	public void seteName(String eName) {
		this.eName = eName;
	}

	public String getCheck() {
		return check;
	}

	public void setCheck(String check) {
		this.check = check;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getHomework() {
		return homework;
	}

	public void setHomework(String homework) {
		this.homework = homework;
	}

	public String getReduction() {
		return reduction;
	}

	public void setReduction(String reduction) {
		this.reduction = reduction;
	}

}
