/*
 * Keeps a local queue of payment orders in the info table. Each row holds an order number, an
 * attempt count and a client id. init must run on the shared instance before any other call,
 * because it opens the writable database that every method uses. getPriorityOrder copies the row
 * with the lowest count into the orderNum, times and clientID fields, and the getters read those
 * fields back. updateInfo and the delete methods shrink the queue.
 */
package com.ct108.sdk.msdk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class PayDataManager {

	/**
	 * Created lazily by getInstance without locking.
	 */
	private static PayDataManager sInstance = null;
	private Context mContext;
	private PayDatebase payDatebase;
	private SQLiteDatabase dataBase;
	private String orderNum;
	private int times;
	private String clientID;
	
	public void initDataBase(Context context)
	{
		payDatebase = new PayDatebase(context);
		dataBase = payDatebase.getWritableDatabase();
	}
	
	public void init(Context context)
	{
		mContext = context;
		initDataBase(context);
	}
	
	public static PayDataManager getInstance() {
		if (sInstance == null) {
			sInstance = new PayDataManager();
		}
		return sInstance;
	}
	
	/**
	 * Closes the shared database and drops the instance, so the next getInstance returns a new
	 * instance that needs init again.
	 */
	public void clearInstance() {
		dataBase.close();
		if (sInstance != null) {
			sInstance = null;
		}
	}
	
	/**
	 * The null fills the autoincrement _id column. The insert commits only if execSQL does not
	 * throw.
	 */
	public void addInfo(String OrderNo,int time,String clientid){
		dataBase.beginTransaction();
		try{
			dataBase.execSQL("INSERT INTO info VALUES (null,?,?,?)",new Object[]{String.valueOf(OrderNo),time,clientid});
			dataBase.setTransactionSuccessful();
		}finally{
			dataBase.endTransaction();
		}
	}
	
	public void addInfotest(String OrderNo,int time,String clientid){
		dataBase.beginTransaction();
		try{
			dataBase.execSQL("INSERT INTO info (ordernum,times,clientid) VALUES (?,?,?)"
					,new Object[]{"'"+OrderNo+"'",time,"'"+clientid+"'"});
			dataBase.setTransactionSuccessful();
		}finally{
			dataBase.endTransaction();
		}
	}
	
	public void deleteByOrderNo(String OrderNum){
		String[] arg = new String[]{OrderNum};
		dataBase.delete(PayDatebase.DB_TABLE_NAME, "ordernum=?", arg);
	}
	
	/**
	 * Removes rows whose count has reached 5 or more.
	 */
	public void deleteOverTimes(){
		dataBase.delete(PayDatebase.DB_TABLE_NAME, "times>=5", null);
	}
	
	/**
	 * Returns true when no row has a non-null order number, including when the table is empty.
	 */
	public boolean isTableNull(){
		int count;
		Cursor cursor = dataBase.rawQuery("select * from info where ordernum is not null", null);
		count = cursor.getCount();
		Log.i("phenix", cursor.getCount() + "");
		cursor.close();
		if(count <= 0)return true;
		else return false;
	}
	
	/**
	 * Copies the row with the smallest times into the fields and returns true. On an empty table
	 * it leaves the fields unchanged and returns false.
	 */
	public boolean getPriorityOrder(){
		boolean isHad = false;
		Cursor cursor = dataBase.rawQuery("select * from info order by times asc", null);
		if(cursor.moveToFirst())
		{
			setOrderNum(cursor.getString(cursor.getColumnIndex("ordernum")));
			setTimes(cursor.getInt(cursor.getColumnIndex("times")));
			setClientID(cursor.getString(cursor.getColumnIndex("clientid")));
			cursor.close();
			isHad = true;
		}
		else
		{
			cursor.close();
			isHad = false;
		}
		return isHad;
	}
	
	/**
	 * A count of 2 or more deletes the order instead of storing the count. For example, an order
	 * queued at 1 whose retry fails arrives here with 2 and is removed.
	 */
	public void updateInfo(String orderNum,int time){
		if(time >= 2){
			deleteByOrderNo(orderNum);
		}else{
			String sql = "UPDATE info SET times = "+time+" WHERE ordernum = ?";
			dataBase.execSQL(sql, new Object[]{String.valueOf(orderNum)});
		}
	}
	
	public void clearTable(){
		dataBase.execSQL("DELETE FROM info");
	}
	
	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}
	
	public String getClientID() {
		return clientID;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}
}
