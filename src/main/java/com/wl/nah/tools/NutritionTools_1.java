/*
 * Category row stored through xUtils DB in its own table. The unique index on id makes a second
 * row with the same id violate the index, nid is the local key, and items are not stored.
 */
package com.wl.nah.tools;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.List;

@Table(name = "NutritionTools_1", execAfterTableCreated = "CREATE UNIQUE INDEX index_name ON NutritionTools_1(id)")
public class NutritionTools_1 {
	@Id
	public int nid;
	@Column(column = "id")
	public int id;
	@Column(column = "name")
	public String name;
	@Column(column = "updated")
	public String updated;
	@Transient
	public List<NutritionTools_2> items;
}
