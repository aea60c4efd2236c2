/*
 * Row type for an xUtils database table: nid is the @Id key, kept apart from the id, parent_id1,
 * name and updated columns.
 */
package com.wl.nah.tools;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table
public class NutritionTools_2 {
	
	@Id
	public int nid;
	
	@Column(column="name")
	public String name;
	
	@Column(column="id")
	public int id;
	
	@Column(column="parent_id1")
	public int parent_id1;
	
	@Column(column="updated")
	public String updated;
}
