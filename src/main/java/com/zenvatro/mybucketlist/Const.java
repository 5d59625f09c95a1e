/*
 * Request codes that let the list screen tell results from the edit and view screens apart.
 */
package com.zenvatro.mybucketlist;

public class Const {
	public static final int REQ_EDIT = 11001;
	public static final int REQ_VIEW = 12001;
}
