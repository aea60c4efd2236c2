/*
 * Reply holding a status code, a message and a list of MineUrl_1 entries.
 */
package com.wl.nah.tools;

import java.util.List;

public class MineUrl_0 {
	public String code;
	public String msg;
	public List<MineUrl_1> result;
}
