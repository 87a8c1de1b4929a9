/*
 * Holds a tab's display name, the name of the activity it opens, and two int icon values for its
 * on and off states, each with a getter and setter.
 */
package com.syterix.main;

public class TabInfo {
	private String tabName;
	private String tabActivityName;
	/**
	 * These icon ints are stored exactly as passed; nothing here checks them.
	 */
	private int tabOnIcon;
	private int tabOffIcon;
	
	public TabInfo(String tabName, String tabActivityName, int tabOnIcon, int tabOffIcon){
		this.tabName = tabName;
		this.tabActivityName = tabActivityName;
		this.tabOnIcon = tabOnIcon;
		this.tabOffIcon = tabOffIcon;
	}
	
	public String getTabName() {
		return tabName;
	}
	public void setTabName(String tabName) {
		this.tabName = tabName;
	}
	public String getTabActivityName() {
		return tabActivityName;
	}
	public void setTabActivityName(String tabActivityName) {
		this.tabActivityName = tabActivityName;
	}
	public int getTabOnIcon() {
		return tabOnIcon;
	}
	public void setTabOnIcon(int tabOnIcon) {
		this.tabOnIcon = tabOnIcon;
	}
	public int getTabOffIcon() {
		return tabOffIcon;
	}
	public void setTabOffIcon(int tabOffIcon) {
		this.tabOffIcon = tabOffIcon;
	}
}
