/*
 * Gives simple ORMLite access to the SerchHistoryBean table for add, get, update, delete, query
 * and clear. The constructor takes the shared DatabaseHelper and its Dao, and every method after
 * that goes through that one Dao. Each method catches SQLException and only prints it, so a failed
 * write does nothing and a failed read returns null.
 */
package com.zalmelor.gjegou.dao;

import android.content.Context;

import com.zalmelor.gjegou.bean.SerchHistoryBean;
import com.zalmelor.gjegou.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class SearchHistoryDao {
    private   DatabaseHelper helper;
    /**
     * Raw Dao used by every method; it is null if the lookup in the constructor failed.
     */
    private Dao historyDao;
    private Context context;

    public SearchHistoryDao(Context context) {
        this.context = context;
        try {
            // If getHelper or getDao throws, historyDao stays null and every later call fails with
            // a NullPointerException rather than a SQLException.
            helper = DatabaseHelper.getHelper(context);
            historyDao = helper.getDao(SerchHistoryBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加数据
     * @param searchHistory
     */
    public void  add(SerchHistoryBean searchHistory){
        try {
            // Inserts the bean as a new row; a failure is only printed and the caller is not told.
            historyDao.create(searchHistory);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * 通过id 获取数据
     * @param id
     */
    public  Object  get(int id){
        Object searchHistory = null;
        try {
            // Returns null both when no row has this id and when the query throws, so callers
            // cannot tell the two apart; the result is an Object and must be cast.
            searchHistory = historyDao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return searchHistory;
    }
    /**
     * 删除
     * @param id
     */
    public void deleteById(int id){
        try {
             // An id with no matching row deletes nothing and raises no error.
             historyDao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    public void remove(SerchHistoryBean searchHistory){

        try {
            // ORMLite matches the row to delete by the bean's id field.
            historyDao.delete(searchHistory);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新
     * @param searchHistory
     */
    public  void  update(SerchHistoryBean searchHistory){
        try {
            // Writes the bean's fields over the row that has the same id.
            historyDao.update(searchHistory);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有
     * @return
     */
    public List<SerchHistoryBean> queryAll(){
        List list = null;
        try {
            // Yields an empty list for an empty table but null if the query fails.
            list =   historyDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 删除
     * @param list
     */
    public void remove(List<SerchHistoryBean> list){

        try {
            // Deletes every row whose id matches an element of the list, in one call.
            historyDao.delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按照条件查询
     * @return
     */
    public   List<SerchHistoryBean> queryByGoodsName(String goodsName){
        List list = null;
        try {
            // 使用queryBuilder查询构造器查询
            QueryBuilder queryBuilder = historyDao.queryBuilder();
            Where where = queryBuilder.where();
            // goods_name等于goodsName的值
            where.eq("goods_name", goodsName);

            PreparedQuery preparedQuery = queryBuilder.prepare();
            // Empty list when nothing matches; null on failure.
            list = historyDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 清空数据
     */
    public void clear(){

        try {
            // Reads all rows and then deletes that list; if the read fails, nothing is deleted.
            List<SerchHistoryBean> list =historyDao.queryForAll();
            historyDao.delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }


    }
}
