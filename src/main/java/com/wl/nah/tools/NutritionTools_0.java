/*
 * Reply with status, message, time, a category list and a result list.
 */
package com.wl.nah.tools;

import java.util.List;

public class NutritionTools_0 {
	public String code ;
	public String msg;
	public String time;
	public List<NutritionTools_1> category;
	public List<NutritionTools_3> result;
}
