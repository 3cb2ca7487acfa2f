/*
 * Pairs a list of BoWave samples with one sync flag; the list is kept by reference and defaults to
 * null.
 */
package com.brivevia.devices.xyy;

import java.util.List;

/**
 * 脉搏波对象
 * */
public class EcgWave {
	/**
	 * 脉搏波数据
	 * */
	public List<BoWave> data;
	/**
	 * 是否有脉冲同步
	 * */
	public boolean flag;

	public EcgWave() {
	}

	public EcgWave(List<BoWave> data, boolean flag) {
		super();
		this.data = data;
		this.flag = flag;
	}

	@Override
	public String toString() {
		return "BoWave [data=" + data + ", flag=" + flag + "]";
	}

}
