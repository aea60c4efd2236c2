/*
 * Table row for a top-level category, keyed by sid, that can carry its StateTools_2 children in
 * memory.
 */
package com.wl.nah.tools;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.List;

@Table
public class StateTools_1 {
	@Id
	public int sid;
	
	@Column(column="name")
	public String name;
	
	@Column(column="id")
	public int id;
	
	@Column(column="updated")
	public String updated;
	

	@Transient
	public List<StateTools_2> items;
}
