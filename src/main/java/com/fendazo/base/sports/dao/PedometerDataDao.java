/*
 * Reads and writes daily step rows in the c_pedometer_data table of DbSQLiteHelper's database.
 * Each method opens its own database handle and closes it in finally, so the calls do not depend
 * on one another's order. Write methods run inside a transaction, so a failed statement is logged
 * and rolled back. Lookup methods log failures and return whatever was built so far.
 */
package com.fendazo.base.sports.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendazo.base.database.DbSQLiteHelper;
import com.fendazo.base.sports.bean.PedometerDataBean;
import com.fendazo.base.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PedometerDataDao {

	protected DbSQLiteHelper pedometerTableHelper;
	protected Context mContext;
	private final String TAG = getClass().getName();
	
	public PedometerDataDao(Context context) {
		this.mContext = context;
		this.pedometerTableHelper = new DbSQLiteHelper(context);
	}

	/**
	 * 保存步数记录
	 * @param pedometerDataBean
	 */
	public void insertPedometerData(PedometerDataBean pedometerDataBean) {
		if(pedometerDataBean == null || pedometerDataBean.getSportsDate() == null){
			Logger.e(TAG, "保存【运动记录】对象参数不能为空");
			return;
		}
		SQLiteDatabase db = pedometerTableHelper.getWritableDatabase();
		// REPLACE drops any row that clashes on a uniqueness constraint and inserts this one; the
		// first save of a day stores its increase (sportsIncreaseStep) as the day's steps.
		String sql = "replace into c_pedometer_data(sports_date, sports_step, sports_total_step, shut_down_flag) values (?,?,?,?)";
		try {
			db.beginTransaction();
			
			db.execSQL(sql, new Object[]{pedometerDataBean.getSportsDate(), pedometerDataBean.getSportsIncreaseStep(),
					pedometerDataBean.getSportsTotalStep(), pedometerDataBean.getShutDownFlag()});
			// Reached only if execSQL succeeded; without it endTransaction rolls the insert back.
			db.setTransactionSuccessful();

		} catch (Exception e) {
			Logger.e(TAG, "数据库操作异常", e);
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 获取步数记录
	 * @param sportsDate
	 */
	public PedometerDataBean findPedometerData(String sportsDate){
		if(sportsDate == null){
			Logger.e(TAG, "获取【运动记录】对象参数不能为空");
			return null;
		}
		// Stays null when no row matches the date or the query fails.
		PedometerDataBean pedometerDataBean = null;
		SQLiteDatabase db = pedometerTableHelper.getReadableDatabase();
		String sql = "select sports_date, sports_step, sports_total_step,shut_down_flag from c_pedometer_data where sports_date = ?";
		try {
			Cursor cursor = db.rawQuery(sql, new String[]{sportsDate});
			if (cursor != null) {
				// Only the first matching row is read; any further rows for the same date are
				// ignored.
				if(cursor.moveToFirst()){
					pedometerDataBean = new PedometerDataBean();
					String _sportsDate = cursor.getString(0);
					int _sportsStep = cursor.getInt(1);
					int _sportsTotalStep = cursor.getInt(2);
					int _shutDownFlag = cursor.getInt(3);

					pedometerDataBean.setSportsDate(_sportsDate);
					pedometerDataBean.setSportsStep(_sportsStep);
					pedometerDataBean.setSportsTotalStep(_sportsTotalStep);
					pedometerDataBean.setShutDownFlag(_shutDownFlag);
				}
				cursor.close();
			}

		} catch (Exception e) {
			Logger.e(TAG, "数据库操作异常", e);
		} finally {
			db.close();
		}
		return pedometerDataBean;
	}

	/**
	 * 按照日期获取步数记录
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public List<PedometerDataBean> findPedometerList(String startDate,String endDate){
		// Both bounds null returns null rather than a list. With one bound, the range is open on
		// the other side, and both bounds are inclusive.
		if(startDate == null && endDate == null){
			Logger.e(TAG, "获取【运动记录】对象参数不能为空");
			return null;
		}
		List<PedometerDataBean> pedometerDataList = new ArrayList<>();
		SQLiteDatabase db = pedometerTableHelper.getReadableDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("select sports_date, sports_step, sports_total_step,shut_down_flag from c_pedometer_data where 1=1 ");

		try {
			Cursor cursor;
			if(startDate == null && endDate != null){
				sql.append("and sports_date <= ?");
				cursor = db.rawQuery(sql.toString(), new String[]{endDate});
			}else if(startDate != null && endDate == null){
				sql.append("and sports_date >= ?");
				cursor = db.rawQuery(sql.toString(), new String[]{startDate});
			}else{
				// Reached only when both dates are set; the comparison follows SQLite ordering for
				// the column, which is lexical for text dates.
				sql.append("and sports_date >= ? and sports_date <= ? ");
				cursor = db.rawQuery(sql.toString(), new String[]{startDate,endDate});
			}
			if (cursor != null) {
				while (cursor.moveToNext()) {
					PedometerDataBean pedometerDataBean = new PedometerDataBean();
					String _sportsDate = cursor.getString(0);
					int _sportsStep = cursor.getInt(1);
					int _sportsTotalStep = cursor.getInt(2);
					int _shutDownFlag = cursor.getInt(3);
					pedometerDataBean.setSportsDate(_sportsDate);
					pedometerDataBean.setSportsStep(_sportsStep);
					pedometerDataBean.setSportsTotalStep(_sportsTotalStep);
					pedometerDataBean.setShutDownFlag(_shutDownFlag);
					pedometerDataList.add(pedometerDataBean);
				}
				cursor.close();
			}

		} catch (Exception e) {
			Logger.e(TAG, "数据库操作异常", e);
		} finally {
			db.close();
		}
		// May be empty when nothing matches, and may be partly filled if reading failed midway.
		return pedometerDataList;
	}

	/**
	 * 更新步数记录
	 * @param pedometerDataBean
	 */
	public void updatePedometerData(PedometerDataBean pedometerDataBean) {
		if(pedometerDataBean == null || pedometerDataBean.getSportsDate() == null){
			Logger.e(TAG, "保存【运动记录】对象参数不能为空");
			return;
		}
		SQLiteDatabase db = pedometerTableHelper.getWritableDatabase();
		// Adds the increment to the stored steps but overwrites the total. For example, stored
		// 1000 with increase 50 and total 8000 becomes 1050 and 8000. If no row exists for the
		// date, nothing changes.
		String sql = "update c_pedometer_data set sports_step = sports_step + ?, sports_total_step = ?  where sports_date = ?";
		try {
			db.beginTransaction();

			// A negative increment is replaced by 0, so the stored step count never goes down
			// through this method.
			db.execSQL(sql, new Object[]{
					pedometerDataBean.getSportsIncreaseStep() >= 0 ? pedometerDataBean.getSportsIncreaseStep() : 0,
					pedometerDataBean.getSportsTotalStep(),
					pedometerDataBean.getSportsDate()
			});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.e(TAG, "数据库操作异常", e);
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 更新运动服务退出标志
	 * @param sportsDate
	 * @param shutDownFlag
	 */
	public void updateShutDownFlag(String sportsDate,int shutDownFlag) {
		if(sportsDate == null){
			Logger.e(TAG, "保存【运动记录】对象参数不能为空");
			return;
		}
		SQLiteDatabase db = pedometerTableHelper.getWritableDatabase();
		// Changes only the flag; if no row exists for sportsDate, nothing is updated and no error
		// is raised.
		String sql = "update c_pedometer_data set shut_down_flag = ? where sports_date = ?";
		try {
			db.beginTransaction();

			db.execSQL(sql, new Object[]{shutDownFlag, sportsDate});
			db.setTransactionSuccessful();

		} catch (Exception e) {
			Logger.e(TAG, "数据库操作异常", e);
		} finally {
			db.endTransaction();
			db.close();
		}
	}
}
