/*
 * Second tree level stored through xUtils DB with a parent_id1 column; its transient items list is
 * left out of the stored row.
 */
package com.wl.nah.tools;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.List;

public class HomeSTools_2 {
	@Id
	public int hsid_2;
	@Column(column = "id")
	public int id;
	@Column(column = "name")
	public String name;
	@Column(column = "parent_id1")
	public int parent_id1;
	@Transient
	public List<HomeSTools_3> items;
}
