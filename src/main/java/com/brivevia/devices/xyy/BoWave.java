/*
 * Holds one pulse-wave sample and its pulse-sync flag; the no-argument constructor leaves them at
 * 0 and false.
 */
package com.brivevia.devices.xyy;

/**
 * 脉搏波对象
 * */
public class BoWave {
	/**
	 * 当前脉搏波
	 * */
	public int data;
	/**
	 * 是否有脉冲同步
	 * */
	public boolean flag;

	public BoWave() {
	}

	public BoWave(int data, boolean flag) {
		super();
		this.data = data;
		this.flag = flag;
	}

	@Override
	public String toString() {
		return "BoWave [data=" + data + ", flag=" + flag + "]";
	}

}
