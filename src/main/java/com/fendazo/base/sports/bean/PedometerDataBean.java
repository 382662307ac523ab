/*
 * Serializable holder for one day's step record, keyed by the date string. PedometerDataDao reads
 * and writes it.
 */
package com.fendazo.base.sports.bean;

import java.io.Serializable;

/**
 * 步数记录实体类
 * 
 *
 */
public class PedometerDataBean implements Serializable{

	private String sportsDate;//日期

	/**
	 * Stored in sports_step; the DAO's update adds sportsIncreaseStep to the stored value instead
	 * of writing this field.
	 */
	private int sportsStep;//运动步数记录

	/**
	 * Used only as the amount to add in the DAO update, where negatives count as 0; it is never
	 * stored or read back, so beans loaded from the database hold 0 here.
	 */
	private int sportsIncreaseStep;//步数增量

	private int sportsTotalStep;//运动步总步数

	private int shutDownFlag;//关闭标识
	
	public PedometerDataBean(){
		
	}
	
	/**
	 * Leaves sportsIncreaseStep at 0; set it separately before a DAO update.
	 */
	public PedometerDataBean(String sportsDate, int sportsStep, int sportsTotalStep, int shutDownFlag) {
		this.sportsDate = sportsDate;
		this.sportsStep = sportsStep;
		this.sportsTotalStep = sportsTotalStep;
		this.shutDownFlag = shutDownFlag;
	}

	public String getSportsDate() {
		return sportsDate;
	}

	public void setSportsDate(String sportsDate) {
		this.sportsDate = sportsDate;
	}

	public int getSportsStep() {
		return sportsStep;
	}

	public void setSportsStep(int sportsStep) {
		this.sportsStep = sportsStep;
	}

	public int getSportsIncreaseStep() {
		return sportsIncreaseStep;
	}

	public void setSportsIncreaseStep(int sportsIncreaseStep) {
		this.sportsIncreaseStep = sportsIncreaseStep;
	}

	public int getSportsTotalStep() {
		return sportsTotalStep;
	}

	public void setSportsTotalStep(int sportsTotalStep) {
		this.sportsTotalStep = sportsTotalStep;
	}

	public int getShutDownFlag() {
		return shutDownFlag;
	}

	public void setShutDownFlag(int shutDownFlag) {
		this.shutDownFlag = shutDownFlag;
	}

	@Override
	public String toString() {
		return "{sportsDate=" + this.sportsDate + ", sportsStep=" + this.sportsStep + ", sportsIncreaseStep="
				+ this.sportsIncreaseStep + ", sportsTotalStep=" + this.sportsTotalStep + ", shutDownFlag=" + this.shutDownFlag + "}";
	}
}
