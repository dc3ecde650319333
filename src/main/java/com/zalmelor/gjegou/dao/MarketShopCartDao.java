/*
 * Stores and reads MarketShopCart rows through an ORMLite Dao that the constructor gets from
 * DatabaseHelper. Each public method issues one Dao call inside a try block. On SQLException it
 * prints the trace, returns null from queries and skips writes without signalling. queryByGoodsId
 * is the only method that builds its query by hand.
 */
package com.zalmelor.gjegou.dao;

import android.content.Context;

import com.zalmelor.gjegou.bean.MarketShopCart;
import com.zalmelor.gjegou.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;
import java.util.List;

public class MarketShopCartDao {
  private Context context;
  private DatabaseHelper helper;
  private Dao marketDao;
  public MarketShopCartDao(Context context)
  {
    this.context = context;
    try
    {
      this.helper = DatabaseHelper.getHelper(context);
      this.marketDao = this.helper.getDao(MarketShopCart.class);
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }
  
  public void add(MarketShopCart marketShopCart)
  {
    try
    {
      this.marketDao.create(marketShopCart);
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }

  public Object get(int id)
  {
      // Typed Object because the Dao field is raw; null means no row had that id or the lookup
      // failed.
      Object marketShopCart = null;
      try
      {
          marketShopCart = marketDao.queryForId(id);
      }
      catch (SQLException e)
      {
          e.printStackTrace();
      }

      return marketShopCart;
  }

  public void deleteById(int id)
  {
      try
      {
          marketDao.deleteById(id);
      }
      catch (SQLException e)
      {
          e.printStackTrace();
      }
  }


  public void remove(MarketShopCart marketShopCart)
  {
      try
      {
          marketDao.delete(marketShopCart);
      }
      catch (SQLException e)
      {
          e.printStackTrace();
      }
  }

  public void update(MarketShopCart marketShopCart)
  {
      // Matches the row by the object's id field; an id with no existing row updates nothing.
      try
      {
          marketDao.update(marketShopCart);
      }
      catch (SQLException e)
      {
          e.printStackTrace();
      }
  }

  /**
   * 查询全部
   */
  public List<MarketShopCart> queryAll()
  {
      List<MarketShopCart> marketShopCartList = null;
    try
    {
      marketShopCartList = this.marketDao.queryForAll();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    return marketShopCartList;
  }

  public void remove(List<MarketShopCart> marketShopCart)
  {
      try
      {
          marketDao.delete(marketShopCart);
      }
      catch (SQLException e)
      {
          e.printStackTrace();
      }
  }

  public List<MarketShopCart> queryByGoodsId(String goodsId)
  {
      List<MarketShopCart> list = null;
      try
      {
          // Builds the WHERE goods_id = ? query on every call. The column name string must match
          // the mapped column. A goodsId with no match gives an empty list.
          PreparedQuery preparedQuery = this.marketDao.queryBuilder().where().eq("goods_id", goodsId).prepare();
          list = this.marketDao.query(preparedQuery);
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
          // Deletes by first reading all rows, so the whole table is loaded into memory before
          // removal.
          this.marketDao.delete(this.marketDao.queryForAll());
        }
      catch (SQLException e)
      {

        e.printStackTrace();
      }
  }
}
