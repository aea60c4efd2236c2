// Stand-in for xUtils 2's Selector (xUtils is not served by any registry): which bean class to
// read and an optional condition "column op ?", its value bound by DbUtils.
package com.lidroid.xutils.db.sqlite;

public class Selector {
	private Class<?> entityType;
	private String where;
	private String[] whereArgs;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		where = columnName + " " + op + " ?";
		whereArgs = new String[] { String.valueOf(value) };
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String getWhere() {
		return where;
	}

	public String[] getWhereArgs() {
		return whereArgs;
	}
}
