/*
 * Provides create, read, update and delete for User rows through an ORMLite Dao that the
 * constructor gets from DatabaseHelper. Each method wraps a single Dao call and catches and prints
 * SQLException. When the database call fails, query methods return null and write methods return
 * normally.
 */
package com.zalmelor.gjegou.dao;

import android.content.Context;

import com.zalmelor.gjegou.bean.User;
import com.zalmelor.gjegou.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;
import java.util.List;

public class UserDao
{
  private Context context;
  private DatabaseHelper helper;
  private Dao userDaoOpe;

  public UserDao(Context context)
  {
    this.context = context;
    try
    {
      this.helper = DatabaseHelper.getHelper(context);
      this.userDaoOpe = this.helper.getDao(User.class);
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }

  public void add(User user)
  {
    try
    {
      this.userDaoOpe.create(user);
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }

  public Object get(int id)
  {
    Object user = null;
    try
    {
      // Returns Object since the Dao field is raw; queryForId gives null when no User has this id.
      user = this.userDaoOpe.queryForId(id);
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    return user;
  }
  
  public void deleteById(int id)
  {
    try
    {
      this.userDaoOpe.deleteById(id);
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }
  
  public void remove(User user)
  {
    try
    {
      this.userDaoOpe.delete(user);
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }
  
  public void update(User user)
  {
	  try
	  {
		  this.userDaoOpe.update(user);
	  }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }
  
  public List<User> queryAll()
  {
    List<User> list = null;
    try
    {
      list = this.userDaoOpe.queryForAll();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    return list;
  }
  
  public void remove(List<User> user)
  {
    try
    {
      // Deletes each User in the list by its id in a single Dao call.
      this.userDaoOpe.delete(user);
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }
  
  public List<User> queryByGoodsId(String goodsId)
  {
    List<User> list = null;
    try
    {
      // Compares the column named goods_id to the given string. No matching rows yields an empty
      // list; a failure yields null.
      PreparedQuery preparedQuery = this.userDaoOpe.queryBuilder().where().eq("goods_id", goodsId).prepare();
      list = this.userDaoOpe.query(preparedQuery);
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    return list;
  }
  
  public void clear()
  {
    try
    {
      // Reads every User first, then deletes that whole list.
      this.userDaoOpe.delete(this.userDaoOpe.queryForAll());
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }
}
