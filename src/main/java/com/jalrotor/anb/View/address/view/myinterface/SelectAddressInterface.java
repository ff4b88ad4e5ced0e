package com.jalrotor.anb.View.address.view.myinterface;

/**
 * 选择地址的监听接口
 * 
 */
public interface SelectAddressInterface {
	/**
	 * @param text 地址字符串
	 */
	public void setAreaString(String text);

}
