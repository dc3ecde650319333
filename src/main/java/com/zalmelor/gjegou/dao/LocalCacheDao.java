/*
 * Wraps an ORMLite Dao for MainPageLocal rows, obtained once in the constructor from the
 * DatabaseHelper for the given Context. Each method makes one Dao call and catches SQLException,
 * printing it. On failure, queries return null and writes do nothing instead of throwing.
 */
package com.zalmelor.gjegou.dao;

import android.content.Context;

import com.zalmelor.gjegou.bean.MainPageLocal;
import com.zalmelor.gjegou.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class LocalCacheDao {

	private DatabaseHelper helper;
	private Context context;
	private Dao localDao;

	//拿到上下文
	public LocalCacheDao(Context context){		
		this.context = context;
		try {
			//获取数据库帮助类
			helper = DatabaseHelper.getHelper(context);
			//获取对应的Dao
			localDao = helper.getDao(MainPageLocal.class);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}		
	}
	
	//添加单个
	public void add(MainPageLocal mainPageLocal){
		try {
			//创建mainPageLocal，并录入bean数据
			localDao.create(mainPageLocal);
		} catch (SQLException e) {
			e.printStackTrace();
		}		
	}
	//根据字段值查询
	public List<MainPageLocal> queryByTitle(String title, String value){
		// The first argument is used as the column name and the second as the value it must equal,
		// so queryByTitle("title", "x") returns the rows whose title column is "x".
		List<MainPageLocal> list = null;
    	try {
    		list = localDao.queryForEq(title, value);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	//获取单个
	public Object get(int id) {
        // Typed Object because the Dao field is raw, so callers must cast it; queryForId yields
        // null when no row has that id.
        Object mainPageLocal = null;
        try {
            mainPageLocal = localDao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mainPageLocal;
    }
	//根据id删除
    public void deleteById(int id) {
    	try {
			localDao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    //删除对象
    public void remove(MainPageLocal mainPageLocal) {
    	try {
			localDao.delete(mainPageLocal);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    //更新
    public void update(MainPageLocal mainPageLocal) {
    	try {
			localDao.update(mainPageLocal);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    //查询全部
    public List<MainPageLocal> queryAll() {
    	List<MainPageLocal> list = null;
    	try {
    		list = localDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
    }
    //删除多条数据
    public void remove(List<MainPageLocal> list) {
    	try {
			localDao.delete(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    //清空表
    public void clear(){
    	try {
			// Loads every row, then deletes them as one collection.
			localDao.delete(localDao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }  

}
