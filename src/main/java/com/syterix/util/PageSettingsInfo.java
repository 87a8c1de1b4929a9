/*
 * Holds the settings read for one page: its id, name and class name, an expiration time, and flags
 * for how token errors are handled, including a page to forward to. PageSettingsManager fills one
 * instance per page_settings element and stores it under its page id.
 */
package com.syterix.util;

public class PageSettingsInfo {
	/**
	 * Stays -1 until a page_id element is read; the manager keys its table by this value as text,
	 * so a record without one is stored under "-1".
	 */
	private int page_id = -1;
	private String page_name = "";
	private String class_name = "";
	private long expiration_time = 9999;
	private boolean show_token_errors_in_page = false;
	private boolean forward_page_if_error = false;
	private int forward_page_id = -1;
	private boolean refetch_token_silently = false;

	public int getPage_id() {
		return page_id;
	}

	public void setPage_id(int page_id) {
		this.page_id = page_id;
	}

	public String getPage_name() {
		return page_name;
	}

	public void setPage_name(String page_name) {
		this.page_name = page_name;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public long getExpiration_time() {
		return expiration_time;
	}

	public void setExpiration_time(long expiration_time) {
		this.expiration_time = expiration_time;
	}

	public boolean isShow_token_errors_in_page() {
		return show_token_errors_in_page;
	}

	public void setShow_token_errors_in_page(boolean show_token_errors_in_page) {
		this.show_token_errors_in_page = show_token_errors_in_page;
	}

	public boolean isForward_page_if_error() {
		return forward_page_if_error;
	}

	public void setForward_page_if_error(boolean forward_page_if_error) {
		this.forward_page_if_error = forward_page_if_error;
	}

	public int getForward_page_id() {
		return forward_page_id;
	}

	public void setForward_page_id(int forward_page_id) {
		this.forward_page_id = forward_page_id;
	}

	public boolean isRefetch_token_silently() {
		return refetch_token_silently;
	}

	public void setRefetch_token_silently(boolean refetch_token_silently) {
		this.refetch_token_silently = refetch_token_silently;
	}

}
