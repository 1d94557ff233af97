/*
 * Wraps one FinalDb database, named by dbName and opened for a Context in the constructor, and
 * forwards each save, update, delete and query call straight to it.
 */
package com.cydavio.student.db;

import android.content.Context;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class DbHelper {
	private FinalDb finalDb;
	private static String dbName = "studentapp_db";

	public DbHelper(Context context) {
		finalDb = FinalDb.create(context, dbName);
	}

	public void save(Object entity) {
		finalDb.save(entity);
	}

	public void update(Object entity) {
		finalDb.update(entity);
	}

	public void delete(Object entity) {
		finalDb.delete(entity);
	}
	
	public List findAll(Class clazz){
		return finalDb.findAll(clazz);
	}
	
	public List findAll(Class clazz, String sort){
		return finalDb.findAll(clazz, sort);
	}
	
	/**
	 * where is not escaped here; OpenImageCallback and UpdateManager double single quotes in the
	 * key before calling.
	 */
	public List findAllByWhere(Class clazz, String where){
		return finalDb.findAllByWhere(clazz, where);
	}
	
	public void deleteByWhere(Class clazz, String where){
		finalDb.deleteByWhere(clazz, where);
	}
	
	public void deleteAll(Class clazz){
		finalDb.deleteAll(clazz);
	}
	
	public void update(Object bean, String where){
		finalDb.update(bean, where);
	}
	
}
