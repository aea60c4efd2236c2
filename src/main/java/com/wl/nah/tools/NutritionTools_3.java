/*
 * Row type for an xUtils table that holds two parent ids, a url and an updated string beside name
 * and id, keyed by nid.
 */
package com.wl.nah.tools;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table
public class NutritionTools_3 implements Serializable{
	@Id
	public int nid;
	
	@Column(column="name")
	public String name;
	
	@Column(column="id")
	public int id;
	
	@Column(column="parent_id1")
	public int parent_id1;
	
	@Column(column="parent_id2")
	public int parent_id2;
	
	@Column(column="url")
	public String url;

	@Column(column="updated")
	public String updated;
}
